/*
 * A horizontal-row book cell that shows a cover and a title, bound either from an SDKBookInfo
 * (shelf mode) or from a BooksEntity (content mode). The constructor inflates the layout, sets
 * vertical orientation and installs a click listener, in that order. A click is debounced and
 * passes the bound book's id to the presenter's skipToSDKPage: page code 1 in shelf mode, 3
 * otherwise. setHomePresenter must be called before the first click.
 */
package com.telrara.novel.widget;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrara.livewallpaper.R;
import com.telrara.novel.bean.BooksEntity;
import com.telrara.novel.mvp.PresenterHome;
import com.telrara.novel.utils.GlideUtils;
import com.tormedex.sdk.bean.SDKBookInfo;

import java.util.HashMap;

/**
 * 类描述：首页-图书横向
 */
public class BookItemViewH extends LinearLayout {


    private ImageView mImageView;

    private TextView mTextView;

    private PresenterHome mPresenter;

    public BookItemViewH(Context context, AttributeSet attrs){
        super(context, attrs);
        initView();
        initData();

        setListener();
    }

    public void setHomePresenter(PresenterHome presenter){
        mPresenter = presenter;
    }

    public BookItemViewH(Context context){
        this(context,null);
    }

    //设置点击监听，跳转到图书页面
    private void setListener() {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Debounce: lastClickTime is updated on every click, including ignored ones. Taps
                // at T, T+800 and T+1600 ms fire only at T, because each later tap comes within
                // 1000 ms of the previous tap.
                long currentClickTime = System.currentTimeMillis();
                if (currentClickTime - lastClickTime > 1000) {
                    // Which object is read depends on the last bindData call; the object of the
                    // other type stays null unless it was bound earlier.
                    if (isShelf) {
                        if (!TextUtils.isEmpty(sdkBookInfo.getBookId())) {
                            HashMap<String,String> messageKey = new HashMap<String,String>();
                            messageKey.put("sdk_skip_key_bookid", sdkBookInfo.getBookId());
                            // Shelf books open with page code 1; content books below use code 3.
                            // Both send the id under the key sdk_skip_key_bookid.
                            mPresenter.skipToSDKPage(1,messageKey);
                        }
                    } else {
                        if (!TextUtils.isEmpty(bookInfo.getBookId())){
                            HashMap<String, String> messageKey = new HashMap<String, String>();
                            messageKey.put("sdk_skip_key_bookid",bookInfo.getBookId());
                            mPresenter.skipToSDKPage(3,messageKey);
                        }
                    }
                }
                lastClickTime = currentClickTime;
            }
        });
    }

    //设置纵向排列
    private void initData() {

        setOrientation(VERTICAL);
    }

    // 加载布局并获取子视图
    private void initView() {

        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_book_item_h,this);
        mImageView = (ImageView) view.findViewById(R.id.imageview_icon_h);
        mTextView = (TextView) view.findViewById(R.id.textview_name_h);
    }

    /**
     * Zero makes the first click always pass the 1000 ms check.
     */
    private long lastClickTime = 0;

    private BooksEntity bookInfo;

    private SDKBookInfo sdkBookInfo;

    /**
     * Set by both bindData overloads; it chooses both the id source and the page code on click.
     */
    private boolean isShelf;

    /**
     * 书架绑定数据
     *
     * @param sdkBookInfo 实体数据类
     */
    public void bindData(SDKBookInfo sdkBookInfo,boolean isShelf) {
        this.sdkBookInfo = sdkBookInfo;
        this.isShelf = isShelf;
        // Casts the context to Activity, so this cell must be inflated or created with an Activity
        // context.
        GlideUtils.glideImageLoadFromUrl((Activity)getContext(),mImageView,sdkBookInfo.getBookIcon(),R.drawable.aa_default_icon);
        mTextView.setText(sdkBookInfo.getBookName());
    }

    /**
     * 绑定数据
     * @param bookInfo 实体数据类
     */
    public void bindData(BooksEntity bookInfo, boolean isShelf) {
        // Content mode stores only the BooksEntity; any SDKBookInfo from an earlier bind remains
        // but is unused while isShelf is false.
        this.bookInfo = bookInfo;
        this.isShelf = isShelf;
        GlideUtils.glideImageLoadFromUrl((Activity)getContext(),mImageView,bookInfo.getBookIcon(),R.drawable.aa_default_icon);
        mTextView.setText(bookInfo.getBookName());
    }
}
