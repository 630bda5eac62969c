/*
 * A vertical-list book row that shows a cover, name, author, intro and an optional divider line.
 * bindData fills the views and records the book. A debounced click passes the book id to the
 * presenter with page code 3 unless isTopic is set. setMainPresenter must be called before clicks
 * and also clears isTopic, so within this class clicks always dispatch once a presenter is set.
 */
package com.telrara.novel.widget;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrara.livewallpaper.R;
import com.telrara.novel.bean.BooksEntity;
import com.telrara.novel.mvp.PresenterHome;
import com.telrara.novel.utils.GlideUtils;

import java.util.HashMap;

/**
 * 类描述：首页-图书纵向
 */
public class BookItemViewV extends RelativeLayout {


    private ImageView mImageViewIcon;

    private TextView mTextViewAuthor;

    private TextView mTextViewIntro;

    private TextView mTextViewName;

    private ImageView mImageViewLine;

    private boolean isTopic;

    private PresenterHome mPresenter;

    public BookItemViewV(Context context, AttributeSet attrs){
        super(context, attrs);
        initView();
        initData();

        setListener();
    }

    public void setMainPresenter(PresenterHome presenter){
        mPresenter = presenter;
        // Resets isTopic to false; no other code here sets it to true.
        isTopic = false;
    }

    public BookItemViewV(Context context){
        this(context,null);
    }

    private void setListener() {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                long currentClickTime = System.currentTimeMillis();
                // Same debounce as the horizontal cell: lastClickTime advances even on ignored
                // taps, so repeated taps under one second apart keep being suppressed.
                if (currentClickTime - lastClickTime > 1000) {
                    if (!TextUtils.isEmpty(mBookInfo.getBookId())) {

                        HashMap<String,String> messageKey = new HashMap<String,String>();
                        messageKey.put("sdk_skip_key_bookid",mBookInfo.getBookId());
                        // With isTopic true the click is swallowed, though the debounce timestamp
                        // still updates.
                        if (!isTopic) {
                            mPresenter.skipToSDKPage(3,messageKey);
                        }
                    }
                }
                lastClickTime = currentClickTime;
            }
        });
    }

    /**
     * Empty; the constructor still calls it between inflating and adding the listener.
     */
    private void initData() {

    }

    // 加载布局并获取子视图
    private void initView() {

        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_book_item_v,this);
        mImageViewIcon = view.findViewById(R.id.imageview_icon);
        mTextViewAuthor = view.findViewById(R.id.textview_author);
        mTextViewIntro = view.findViewById(R.id.textview_content);
        mTextViewName = view.findViewById(R.id.textview_name);
        mImageViewLine = view.findViewById(R.id.imageview_line);
    }

    /**
     * Zero lets the first click pass the debounce check.
     */
    private long lastClickTime = 0;

    private BooksEntity mBookInfo;

    /**
     * isShowLine toggles the divider; BookContentView passes false only for the item at the last
     * index.
     */
    public void bindData(BooksEntity bookInfo,boolean isShowLine) {
        this.mBookInfo = bookInfo;
        // The context is cast to Activity, so the view needs an Activity context; the placeholder
        // drawable shows until the cover loads.
        GlideUtils.glideImageLoadFromUrl((Activity)getContext(),mImageViewIcon,bookInfo.getBookIcon(),R.drawable.aa_default_icon);
        mTextViewAuthor.setText(bookInfo.getBookAuthor());
        mTextViewIntro.setText(bookInfo.getBookIntro());
        mTextViewName.setText(bookInfo.getBookName());

        if (isShowLine)
        {
            mImageViewLine.setVisibility(VISIBLE);
        }
        else {
            mImageViewLine.setVisibility(GONE);
        }
    }
}
