/*
 * Shows one content block: a three-book horizontal shelf row on top and a vertical list of book
 * items below, both filled from a ContentEntity. setHomePresenter must be called before bindData,
 * because bindData hands the presenter to the shelf row and to each list item it creates, and
 * those use it when clicked.
 */
package com.telrara.novel.widget;

import android.content.Context;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.telrara.livewallpaper.R;
import com.telrara.novel.bean.BooksEntity;
import com.telrara.novel.bean.ContentEntity;
import com.telrara.novel.mvp.PresenterHome;

import java.util.List;

/**
 * 类描述：广场
 */
public class BookContentView extends LinearLayout{

    private LinearLayout mLinearLayoutV;

    private View mViewV;

    private BookShelfView mShelfView;

    private PresenterHome mPresenter;

    public BookContentView(Context context) {
        this(context,null);
    }

    public BookContentView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public void setHomePresenter(PresenterHome presenter){
        mPresenter = presenter;
    }

    private void initView() {

        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_content,this);
        mShelfView = view.findViewById(R.id.bookTopView);
        mLinearLayoutV = view.findViewById(R.id.linearlayout_v);
        mViewV = view.findViewById(R.id.view_v);
    }

    /**
     * The shelf row is bound only when horizontal data exists; otherwise it keeps whatever it
     * showed before.
     */
    public void bindData(ContentEntity contentType) {
        if (contentType.isExistHData())
        {
            mShelfView.setMainPresenter(mPresenter);
            mShelfView.bindData(contentType);
        }

        if (contentType.isExistVData())
        {
            // Old items are removed first, so rebinding replaces the list instead of appending to
            // it.
            mLinearLayoutV.removeAllViews();
            List<BooksEntity> list = contentType.getVBooks();
            for (int i = 0; i < list.size(); i++) {
                BooksEntity bookInfo = list.get(i);
                // Null entries are skipped but still count toward the index. For the list [A,
                // null], A is not at the last index, so A keeps its divider.
                if (bookInfo!=null)
                {
                    BookItemViewV bookItemViewV = new BookItemViewV(getContext());
                    // Only the item at the last index is bound without its divider line.
                    if (i == list.size() - 1) {
                        bookItemViewV.bindData(bookInfo,false);
                    } else {
                        bookItemViewV.bindData(bookInfo,true);
                    }
                    bookItemViewV.setMainPresenter(mPresenter);
                    mLinearLayoutV.addView(bookItemViewV);
                }
            }
            mLinearLayoutV.setVisibility(VISIBLE);
            mViewV.setVisibility(VISIBLE);
        }
        else {
            // Without vertical data, both the list and the view_v view are hidden.
            mLinearLayoutV.setVisibility(GONE);
            mViewV.setVisibility(GONE);
        }
    }
}
