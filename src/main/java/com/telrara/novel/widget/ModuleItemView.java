/*
 * A clickable tile that shows one module's icon and title. When tapped, it logs an analytics event
 * chosen by the module's type id and asks the home presenter to open the module's URL in the SDK
 * web page. bindData stores the entity that the click listener reads later, so a tap before any
 * bind does nothing. setHomePresenter must have been called before a tap that reaches the URL
 * step.
 */
package com.telrara.novel.widget;

import android.app.Activity;
import android.content.Context;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrara.livewallpaper.R;
import com.telrara.livewallpaper.video.UmengAnaUtil;
import com.telrara.novel.bean.ModuleEntity;
import com.telrara.novel.mvp.PresenterHome;
import com.telrara.novel.utils.GlideUtils;

import java.util.HashMap;

public class ModuleItemView extends LinearLayout {

    private ImageView mImageView;
    private TextView mTextView;

    /**
     * Entity from the latest bindData call. It stays null until then, which turns clicks into
     * no-ops.
     */
    private ModuleEntity moduleType;
    private PresenterHome mPresenter;

    public ModuleItemView(Context context) {
        this(context, null);
    }

    /**
     * Both constructors inflate the layout and wire the click listener, so the tile is ready for
     * bindData right after it is built.
     */
    public ModuleItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
        setListener();
    }

    public void setHomePresenter(PresenterHome presenter) {
        mPresenter = presenter;
    }

    private void setListener() {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click counts only when an entity is bound and its URL is non-empty; otherwise
                // nothing is logged or opened.
                if (moduleType != null && !TextUtils.isEmpty(moduleType.getTypeUrl())) {
                    // The numeric type id is turned into a string to match the string cases. Ids
                    // outside 45 to 49 log no event but still open the URL below.
                    switch (String.valueOf(moduleType.getTypeId())) {
                        case "45":
                            UmengAnaUtil.anaNovelCategory(getContext());
                            break;

                        case "46":
                            UmengAnaUtil.anaNovelSell(getContext());
                            break;

                        case "47":
                            UmengAnaUtil.anaNovelFree(getContext());
                            break;

                        case "48":
                            UmengAnaUtil.anaNovelBoy(getContext());
                            break;

                        case "49":
                            UmengAnaUtil.anaNovelGirl(getContext());
                            break;
                    }
                    // The URL travels to the presenter under the "sdk_skipweb_key_url" key.
                    HashMap<String, String> map = new HashMap<>();
                    map.put("sdk_skipweb_key_url", moduleType.getTypeUrl());
                    // 2: open the module url in the SDK web page
                    mPresenter.skipToSDKPage(2, map);
                }
            }
        });
    }

    private void initView() {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // Inflating with this view as root attaches the layout's children directly inside this
        // LinearLayout, which is why the lookups below find them.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_module_item, this);
        mImageView = (ImageView) view.findViewById(R.id.imageview_icon);
        mTextView = (TextView) view.findViewById(R.id.textview_title);
    }

    public void bindData(ModuleEntity moduleType) {
        this.moduleType = moduleType;
        // getContext is cast to Activity, so the tile must be created with an Activity context.
        GlideUtils.glideImageLoadFromUrl((Activity) getContext(), mImageView,
                moduleType.getTypeIcon(), com.ishugui.R.drawable.shape_module);
        mTextView.setText(moduleType.getTypeName());
    }
}
