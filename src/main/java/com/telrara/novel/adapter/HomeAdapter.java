/*
 * Feeds a paged RecyclerView with the home screen. The rows are an optional shelf row, an optional
 * module row, one row per content section, and a loading footer that is always last. Three lists
 * hold the data, and the add methods replace or extend them and then refresh the whole list.
 * getHeaderNum drives both getItemViewType and onBindViewHolder, which must agree on how many rows
 * sit above the first content row. Every bind passes the stored presenter on to the row view, so
 * setHomePresenter should be called before rows are bound.
 */
package com.telrara.novel.adapter;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.telrara.novel.bean.ContentEntity;
import com.telrara.novel.bean.DataEntity;
import com.telrara.novel.bean.ModuleEntity;
import com.telrara.novel.mvp.PresenterHome;
import com.telrara.novel.widget.BookContentView;
import com.telrara.novel.widget.BookShelfView;
import com.telrara.novel.widget.ModuleView;
import com.telrara.novel.widget.PageLoadingView;
import com.tormedex.sdk.bean.SDKBookInfo;

import java.util.ArrayList;
import java.util.List;

public class HomeAdapter extends PageRecyclerAdapter<RecyclerView.ViewHolder> {
    /**
     * Handed to every row view at bind time; null until setHomePresenter is called.
     */
    private PresenterHome mPresenter;

    /**
     * Row kinds returned by getItemViewType. onCreateViewHolder treats the content kind as its
     * default, so any other id also gets a BookContentView.
     */
    private static final int VIEW_TYPE_SHELF = 1;//书架
    private static final int VIEW_TYPE_MODULE = 2;
    private static final int VIEW_TYPE_CONTENT = 3;
    private static final int VIEW_FOOTER = 4;



    public void setHomePresenter(PresenterHome p) {
        mPresenter = p;
    }

    /**
     * Replaces the whole shelf list. A null argument leaves the old shelf in place, while an empty
     * list removes the shelf row.
     */
    public void addShelfData(List<SDKBookInfo> datas) {
        if (datas != null) {
            this.shelfs.clear();
            this.shelfs.addAll(datas);
            notifyDataSetChanged();
        }
    }

    /**
     * Used for the first page. Each part is replaced only when the entity flags it as present, so
     * a page without modules keeps the earlier modules. A null entity changes nothing and skips
     * the refresh.
     */
    public void addModuleAndContentData(DataEntity data) {
        if (data != null) {
            if (data.isContailModule()) {
                this.modules.clear();
                this.modules.addAll(data.getModuleList());
            }
            if (data.isContailContent()) {
                this.contents.clear();
                this.contents.addAll(data.getContentList());
            }

            notifyDataSetChanged();
        }
    }

    /**
     * Counts the header rows above the contents, from 0 to 2, one for each non-empty list among
     * modules and shelf.
     */
    private int getHeaderNum() {
        int headNum = 0;
        if (modules.size() > 0) {
            headNum++;
        }
        if (shelfs.size() > 0) {
            headNum++;
        }
        return headNum;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {

            case VIEW_TYPE_MODULE:
                viewHolder = new MainViewHolder(new ModuleView(parent.getContext()));
                break;
            case VIEW_FOOTER:
                PageLoadingView pageLoadingView = new PageLoadingView(parent.getContext());
                viewHolder = new LoadingFooterViewHolder(pageLoadingView);
                break;

            case VIEW_TYPE_SHELF:
                viewHolder = new MainViewHolder(new BookShelfView(parent.getContext()));
                break;

            default:
                viewHolder = new MainViewHolder(new BookContentView(parent.getContext()));
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ContentEntity contentEntity = null;
        switch (getItemViewType(position)) {

            case VIEW_TYPE_SHELF:
                if (shelfs != null && holder instanceof MainViewHolder) {
                    ((MainViewHolder) holder).bindShelfData(shelfs);
                }
                break;
            case VIEW_TYPE_MODULE:
                if (modules != null && holder instanceof MainViewHolder) {
                    ((MainViewHolder) holder).bindModuleData(modules);
                }
                break;
            case VIEW_TYPE_CONTENT:

                // Maps the adapter position to a content index by skipping the header rows. With
                // shelf and modules both shown, position 2 reads contents.get(0).
                int headNum = getHeaderNum();

                switch (headNum) {
                    case 1:
                        contentEntity = contents.get(position - 1);
                        break;
                    case 2:
                        contentEntity = contents.get(position - 2);
                        break;
                    default:
                        contentEntity = contents.get(position);
                        break;
                }


                if (contentEntity != null && holder instanceof MainViewHolder) {
                    ((MainViewHolder) holder).bindContentData(contentEntity);
                }
                break;

            case VIEW_FOOTER:
                // The footer shows the paging state last given to setState.
                if (holder instanceof LoadingFooterViewHolder) {
                    ((LoadingFooterViewHolder) holder).setState(mState);
                }
                break;
        }
    }

    /**
     * Appends a later page after the existing sections; the header rows are untouched.
     */
    public void addContentData(List<ContentEntity> datas) {
        this.contents.addAll(datas);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {

        // Layout example with both headers and 3 contents: getItemCount is 6, so position 0 is the
        // shelf, 1 is the module row, 2 to 4 are content and 5 is the footer.
        int headNum = getHeaderNum();


        switch (headNum) {
            case 0:
                if (position == getItemCount() - 1) {
                    return VIEW_FOOTER;
                } else {
                    return VIEW_TYPE_CONTENT;
                }
            case 1:
                // With one header, only one of the two lists is non-empty, so position 0 is
                // whichever one that is.
                if (position == 0) {
                    if (modules.size() > 0) {
                        return VIEW_TYPE_MODULE;
                    } else if (shelfs.size() > 0) {
                        return VIEW_TYPE_SHELF;
                    }
                } else if (position == getItemCount() - 1) {
                    return VIEW_FOOTER;
                } else {
                    return VIEW_TYPE_CONTENT;
                }
            // Reached with two headers; here the shelf row always comes before the module row.
            default:
                if (position == 0) {
                    return VIEW_TYPE_SHELF;
                } else if (position == 1) {
                    return VIEW_TYPE_MODULE;
                } else if (position == getItemCount() - 1) {
                    return VIEW_FOOTER;
                } else {
                    return VIEW_TYPE_CONTENT;
                }
        }
    }

    @Override
    public int getItemCount() {
        // The +1 is the footer, so the list has at least one row even with no data.
        int headNum = getHeaderNum();
        return contents.size() + headNum + 1;
    }

    /**
     * These lists are cleared and refilled in place, never reassigned.
     */
    private List<ModuleEntity> modules = new ArrayList<>();
    private List<ContentEntity> contents = new ArrayList<>();
    private List<SDKBookInfo> shelfs = new ArrayList<>();

    /**
     * Wraps one of the three row views. Only the field matching the wrapped view is set, and each
     * bind method does nothing for the other kinds.
     */
    class MainViewHolder extends RecyclerView.ViewHolder {
        private BookContentView mContentView;
        private ModuleView mModuleView;
        private BookShelfView mShelfView;

        public MainViewHolder(View itemView) {
            super(itemView);
            if (itemView != null) {
                if (itemView instanceof BookContentView) {
                    mContentView = (BookContentView) itemView;
                } else if (itemView instanceof ModuleView) {
                    mModuleView = (ModuleView) itemView;
                } else if (itemView instanceof BookShelfView) {
                    mShelfView = (BookShelfView) itemView;
                }
            }
        }

        public void bindShelfData(List<SDKBookInfo> data) {
            if (mShelfView != null) {
                mShelfView.setMainPresenter(mPresenter);
                mShelfView.bindData(data);
            }
        }

        public void bindModuleData(List<ModuleEntity> data) {
            if (mModuleView != null) {
                mModuleView.setHomePresenter(mPresenter);
                mModuleView.bindData(data);
            }
        }

        public void bindContentData(ContentEntity item) {
            if (mContentView != null) {
                mContentView.setHomePresenter(mPresenter);
                mContentView.bindData(item);
            }

        }

    }


}
