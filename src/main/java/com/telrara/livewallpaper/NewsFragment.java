/*
 * Shows a vertical list of news items in a RecyclerView and opens the web page of a tapped item.
 * News is fetched by a NewsTask the first time the fragment becomes visible while its list is
 * empty. Results are added to mData, and the adapter then receives a copy of mData through
 * resetData.
 */
package com.telrara.livewallpaper;

import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ixdetro.glide.GlideUtil;
import com.telrara.livewallpaper.data.NewsBean;
import com.telrara.livewallpaper.task.NewsTask;
import com.telrara.livewallpaper.utils.LogUtil;
import com.telrara.rank.OnItemClickListener;
import com.telrara.rank.SpacesItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class NewsFragment extends AwpFragment implements OnItemClickListener{
    @Bind(R.id.listview)
    public RecyclerView recyclerView;
	private FragmentActivity mActivity;
    private LocateAdapter mAdapter;
    /**
     * Holds every fetched item. Taps are resolved against this list, so its order must match the
     * adapter's copy.
     */
    private List<NewsBean> mData = new ArrayList<>();

	public static NewsFragment newInstance() {
		return new NewsFragment();
	}
	
	@Override
	public String getClassName() {
		return "NewsFragment";
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = getActivity();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LogUtil.i(this, "onCreateView");
		View root = inflater.inflate(R.layout.fragment_news, container, false);
		ButterKnife.bind(this, root);
		initViews(root);
		// When no pager has called setUserVisibleHint before the view exists, the fragment marks
		// itself visible here so the first fetch still happens.
		if(!isCallUserVisibleHint){
			setUserVisibleHint(true);
		}
		return root;
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		ButterKnife.unbind(this);
	}
	
	private void initViews(View root){
	    recyclerView = (RecyclerView) root.findViewById(R.id.listview);
	    LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
	    recyclerView.addItemDecoration(new SpacesItemDecoration(15));
	    recyclerView.setLayoutManager(layoutManager);
	    recyclerView.setHasFixedSize(true);
	    // The adapter copies the list it is given, which is empty at this point; later results
	    // reach it only through resetData.
	    mAdapter = new LocateAdapter(mData);
	    mAdapter.setOnItemClickListener(this);
	    recyclerView.setAdapter(mAdapter);
	}

    @Override
    public void onItemClick(int position) {
        AwpWebViewActivity.launch(mActivity, mData.get(position).url);
    }
    
    /**
     * Set on every call to setUserVisibleHint, including the one onCreateView makes itself.
     */
    private boolean isCallUserVisibleHint = false;
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
    	super.setUserVisibleHint(isVisibleToUser);
    	isCallUserVisibleHint = true;
    	// mActivity is null until onCreate runs, so a hint that arrives earlier does not fetch. An
    	// empty mData limits fetching to the first visible moment that has no data yet.
    	if(mActivity != null && isVisibleToUser && mData.isEmpty()){
    		getNews();
    	}
    }
    
    private void getNews() {
    	LogUtil.e(this, "getNews");
		NewsTask task = new NewsTask() {
			@Override
			protected void onPostExecute(List<NewsBean> newsList) {
				LogUtil.e(this, "getNews onPostExecute");
				// A null or empty result leaves both lists unchanged. mAdapter may be null if the
				// view is gone, in which case the data waits in mData.
				if(newsList!=null && newsList.size()>0){
					LogUtil.e(NewsFragment.this, "getNews onPostExecute len > 0");
					mData.addAll(newsList);
					if(mAdapter != null){
						mAdapter.resetData(mData);
					}
				}
			}
		};
		task.execute("http://api.example/top/news");
	}
    
	public static class LocateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	    private List<NewsBean> mList = new ArrayList<>();
	    private OnItemClickListener mItemClickListener;

	    public LocateAdapter(List<NewsBean> list) {
	        mList.addAll(list);
	    }
	    
	    /**
	     * Replaces the adapter's copy with the given list and redraws all rows.
	     */
	    public void resetData(List<NewsBean> list){
	    	mList.clear();
	    	mList.addAll(list);
	    	notifyDataSetChanged();
	    }

	    @Override
	    public int getItemCount() {
	        return mList.size();
	    }

	    @Override
	    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
	        LocateViewHolder viewHolder = (LocateViewHolder) holder;
	        NewsBean bean = mList.get(position);
	        viewHolder.updateView(bean);
	        // The listener captures the position of this bind and passes it to mItemClickListener,
	        // if one is set.
	        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	                if (mItemClickListener != null) {
	                    mItemClickListener.onItemClick(position);
	                }
	            }
	        });
	    }

	    @Override
	    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
	        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_news_list_item, parent, false);
	        return new LocateViewHolder(view);
	    }
	    
	    public static class LocateViewHolder extends RecyclerView.ViewHolder {
	    	private ImageView image;
	    	private TextView title;
	    	private TextView source;
	    	private TextView date;
	    	
	        public LocateViewHolder(View view) {
	            super(view);
	            image = (ImageView) view.findViewById(R.id.image);
	            title = (TextView) view.findViewById(R.id.title);
	            source = (TextView) view.findViewById(R.id.source);
	            date = (TextView) view.findViewById(R.id.date);
	        }

	        public void updateView(NewsBean bean) {
	        	// The thumbnail URL, title, author name and date are copied into the row views.
	        	GlideUtil.loadImageShape(image.getContext(), bean.thumbnail_pic_s, image, 0);
	        	title.setText(bean.title);
	        	source.setText(bean.author_name);
	        	date.setText(bean.date);
	        }
	    }
	    
	    public void setOnItemClickListener(OnItemClickListener l) {
	        mItemClickListener = l;
	    }
	}
}
