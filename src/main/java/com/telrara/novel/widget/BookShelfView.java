/*
 * A titled row of three horizontal book cells with a "more" text and an icon, used in two modes.
 * The SDKBookInfo list overload is shelf mode: the title and more text are fixed and a click on
 * the more controls opens page 7. The ContentEntity overload is content mode: title, books and a
 * more-URL come from the entity, and a click opens page 2 with that URL. isShelf and skipUrl
 * record the mode for onClick. setMainPresenter must come before bindData, because bindData copies
 * the presenter into the cells.
 */
package com.telrara.novel.widget;

import android.content.Context;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrara.livewallpaper.R;
import com.telrara.novel.bean.BooksEntity;
import com.telrara.novel.bean.ContentEntity;
import com.telrara.novel.mvp.PresenterHome;
import com.tormedex.sdk.bean.SDKBookInfo;

import java.util.HashMap;
import java.util.List;

/**
 * 类描述：首页-书架
 */
public class BookShelfView extends LinearLayout implements View.OnClickListener {

    private BookItemViewH mBookViewLeft;

    private BookItemViewH mBookViewCenter;

    private BookItemViewH mBookViewRight;

    private TextView mTextViewTitle;

    private TextView mTextViewMore;

    private ImageView mImageViewLeft;

    /**
     * Chooses the action of the more controls; only the bindData overloads change it.
     */
    private boolean isShelf = false;

    /**
     * Used only in content mode; an empty or null value makes the more click do nothing.
     */
    private String skipUrl = "";

    private PresenterHome mPresenter;

    public BookShelfView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // initView must run before setListener, because setListener finds the icon and more text
        // inside the inflated layout.
        initView();
        setListener();
    }

    public BookShelfView(Context context){
        this(context,null);
    }

    public void setMainPresenter(PresenterHome presenter){
        mPresenter = presenter;
    }

    private void setListener() {
        findViewById(R.id.imageview_left).setOnClickListener(this);
        findViewById(R.id.textview_more).setOnClickListener(this);
    }

    private void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_book_shelf,this);
        mBookViewLeft = view.findViewById(R.id.bookview_left);
        mBookViewCenter = view.findViewById(R.id.bookview_center);
        mBookViewRight = view.findViewById(R.id.bookview_right);
        mTextViewTitle = view.findViewById(R.id.contenttype_title);
        mTextViewMore = view.findViewById(R.id.textview_more);
        mImageViewLeft = view.findViewById(R.id.imageview_left);
    }

    @Override
    public void onClick(View v) {
        // The left icon and the more text share one action.
        switch (v.getId()){
            case R.id.imageview_left:
            case R.id.textview_more:
                if(isShelf){
                    // Shelf mode opens page code 7 with no extra parameters.
                    mPresenter.skipToSDKPage(7,null);
                }else {
                    // TextUtils.isEmpty also treats null as empty, so an entity without a more-URL
                    // produces no navigation.
                    if (!TextUtils.isEmpty(skipUrl)){

                        HashMap<String,String> messageKey = new HashMap<String,String>();
                        // The URL is passed under the key sdk_skipweb_key_url with page code 2.
                        messageKey.put("sdk_skipweb_key_url",skipUrl);

                        mPresenter.skipToSDKPage(2,messageKey);
                    }
                }
                break;
        }
    }

    //书架
    public void bindData(List<SDKBookInfo> shelfs) {

        // shelfs must be non-null. An empty list matches no branch below, so all three cells keep
        // their earlier books and visibility.
        int size = shelfs.size();
        isShelf = true;
        mTextViewTitle.setText("我的书架");
        // Only the first three entries are shown; with 5 books, indices 0 to 2 are bound and the
        // rest are ignored.
        if (size>=3){
            SDKBookInfo leftBook = shelfs.get(0);
            mBookViewLeft.bindData(leftBook,isShelf);
            SDKBookInfo centerBook = shelfs.get(1);
            mBookViewCenter.bindData(centerBook,isShelf);
            SDKBookInfo rightBook = shelfs.get(2);
            mBookViewRight.bindData(rightBook,isShelf);

            mBookViewLeft.setVisibility(View.VISIBLE);
            mBookViewCenter.setVisibility(View.VISIBLE);
            mBookViewRight.setVisibility(View.VISIBLE);
        }else if (size==2){
            SDKBookInfo leftBook = shelfs.get(0);
            mBookViewLeft.bindData(leftBook,isShelf);
            SDKBookInfo centerBook = shelfs.get(1);
            mBookViewCenter.bindData(centerBook,isShelf);

            mBookViewLeft.setVisibility(View.VISIBLE);
            mBookViewCenter.setVisibility(View.VISIBLE);
            mBookViewRight.setVisibility(View.GONE);
        }else if (size==1){
            SDKBookInfo leftBook = shelfs.get(0);
            mBookViewLeft.bindData(leftBook,isShelf);

            mBookViewLeft.setVisibility(View.VISIBLE);
            mBookViewCenter.setVisibility(View.GONE);
            mBookViewRight.setVisibility(View.GONE);
        }

        // Shelf mode always shows the more controls, whatever the list size.
        mTextViewMore.setText("进入书架");
        mImageViewLeft.setVisibility(View.VISIBLE);
        mTextViewMore.setVisibility(View.VISIBLE);
        // The cells receive the presenter after binding; this works because the cells read it only
        // when clicked.
        mBookViewLeft.setHomePresenter(mPresenter);
        mBookViewCenter.setHomePresenter(mPresenter);
        mBookViewRight.setHomePresenter(mPresenter);
    }

    /**
     * 内容分类绑定数据
     * @param contentType 内容分类
     */
    public void bindData(ContentEntity contentType) {
        mTextViewTitle.setText(contentType.getContentName());
        // Uses the horizontal book list; the vertical list is handled by BookContentView.
        List<BooksEntity> list = contentType.getHBooks();
        isShelf = false;
        skipUrl = contentType.getMoreUrl();
        // The size cases match shelf mode: three or more fill all cells, and zero leaves the cells
        // unchanged.
        int size = list.size();
        if (size>=3){
            BooksEntity leftBook = list.get(0);
            mBookViewLeft.bindData(leftBook,isShelf);
            BooksEntity centerBook = list.get(1);
            mBookViewCenter.bindData(centerBook,isShelf);
            BooksEntity rightBook = list.get(2);
            mBookViewRight.bindData(rightBook,isShelf);
            mBookViewLeft.setVisibility(View.VISIBLE);
            mBookViewCenter.setVisibility(View.VISIBLE);
            mBookViewRight.setVisibility(View.VISIBLE);
        }else if (size==2){
            BooksEntity leftBook = list.get(0);
            mBookViewLeft.bindData(leftBook,isShelf);
            BooksEntity centerBook = list.get(1);
            mBookViewCenter.bindData(centerBook,isShelf);
            mBookViewLeft.setVisibility(View.VISIBLE);
            mBookViewCenter.setVisibility(View.VISIBLE);
            mBookViewRight.setVisibility(View.GONE);
        }else if (size==1){
            BooksEntity leftBook = list.get(0);
            mBookViewLeft.bindData(leftBook,isShelf);

            mBookViewLeft.setVisibility(View.VISIBLE);
            mBookViewCenter.setVisibility(View.GONE);
            mBookViewRight.setVisibility(View.GONE);
        }
        // The more controls show only when the entity reports more content; otherwise both are
        // hidden.
        if (contentType.hasMore()){
            mTextViewMore.setText("查看更多");
            mImageViewLeft.setVisibility(View.VISIBLE);
            mTextViewMore.setVisibility(View.VISIBLE);
        }
        else {
            mImageViewLeft.setVisibility(View.GONE);
            mTextViewMore.setVisibility(View.GONE);
        }
        // mPresenter is null here if setMainPresenter was not called first, and the cells then
        // have no presenter for clicks.
        mBookViewLeft.setHomePresenter(mPresenter);
        mBookViewCenter.setHomePresenter(mPresenter);
        mBookViewRight.setHomePresenter(mPresenter);
    }

}
