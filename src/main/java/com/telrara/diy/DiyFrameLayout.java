/*
 * Builds an editing panel for a live wallpaper with two horizontal lists. The top list shows one
 * tab per entry of mAttributes. The bottom list shows mItemList: resources of the selected type
 * read from the local resource database, plus a leading "more" entry and, for some types, a
 * "clear" entry. Clicking a tab toggles mCurrType and reloads the list. Clicking a resource
 * applies it through AwpNative, clears the applied one, or opens the category fragment, whose
 * results come back through the listener callbacks. Engine callbacks (doEditingChanged,
 * doEditingContent) can select the Text or Chartlet tab or open the inline text editor. Both
 * adapters read the shared mCurrType, mItemList and mCurSelectedResPath each time they draw.
 */
package com.telrara.diy;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdetro.analysis.IxdetroAnalysis;
import com.ixdetro.glide.GlideUtil;
import com.ixdetro.horizontallistview.AbsHListView;
import com.ixdetro.horizontallistview.AdapterView;
import com.ixdetro.horizontallistview.HListView;
import com.telrara.livewallpaper.AwpNative;
import com.telrara.livewallpaper.AwpPreviewActivity;
import com.telrara.livewallpaper.R;
import com.telrara.livewallpaper.data.diy.DiyAttribute;
import com.telrara.livewallpaper.data.diy.DiyLocalResBean;
import com.telrara.livewallpaper.data.diy.DiyTemplateBean;
import com.telrara.livewallpaper.db.DiyResDbAdapter;
import com.telrara.livewallpaper.db.DiyResThumbDbAdapter;
import com.telrara.livewallpaper.manager.PrefManager;
import com.telrara.livewallpaper.newbieguide.NewbieGuideFragment;
import com.telrara.livewallpaper.utils.DeviceUtil;
import com.telrara.livewallpaper.utils.LogUtil;
import com.telrara.livewallpaper.utils.ToastS;
import com.telrara.livewallpaper.utils.VersionUtil;
import com.wiyun.engine.nodes.Director;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DiyFrameLayout extends FrameLayout implements
		DiyResWithCategoryFragment.DiyResWithCategoryListener {

	public static final int HANDLER_EDIT_CHANGED = 1000;
	public static final int HANDLER_EDIT_CONTENT = 1001;
	public static final int HANDLER_UNZIP_FILE_FINISH = 1002;

	public static final int HANDLER_SCREENSHOT_SUCC = 1006;
	public static final int HANDLER_SHARE_LWP = 1005;

 /**
  * Receives the back and save clicks; while null, those two buttons do nothing.
  */
 private LayoutListener mListener;
 private Director mDirector;

 private HListView mTabListview;
 private HListView mResListView;
 /**
  * Tab descriptors supplied by setTabItems; while null the tab list has zero items.
  */
 private DiyAttribute[] mAttributes;
 private TabListviewAdapter mTabListviewAdapter;
 private ResListviewAdapter mResListviewAdapter;
 /**
  * Backing list of the resource adapter: index 0 is the "more" entry (loadType 1), then the
  * "clear" entry (loadType 2) for some types, then database rows in reverse cursor order.
  */
 private List<DiyLocalResBean> mItemList = new ArrayList<DiyLocalResBean> ();
 private RelativeLayout mEditLayout;
 private EditText mEditText;
 private ImageView mEditOkImg;
 private ImageView mEditCancelImg;
 private ImageView mClearEditImg;
 private ProgressBar mLoadingBar;
 private ImageView mBackImg;
 private Button mSaveBtn;
 
 private String mLwpPath;
 private DiyResDbAdapter mDiyResDb;
 private DiyResThumbDbAdapter mDiyResThumbDb;
 /**
  * Counts database rows only, without the synthetic entries; clickedTab opens the category
  * fragment when it is zero.
  */
 private int mResCount = 0;
 /**
  * -1 means no tab is selected; set by clickedTab and parsePath.
  */
 private int mCurrType = -1;
 /**
  * Path relative to mLwpPath whose row gets the underline; null underlines the "clear" entry
  * instead.
  */
 private String mCurSelectedResPath;
 /**
  * Holds ResType.Text while the engine reports editing non-empty text, else -1; changeRes reads it
  * to choose between replacing and adding a text layer.
  */
 private int mSelection = -1;
 private boolean mAlreadyInit = false;
 
	public DiyFrameLayout(Context context) {
		super(context);
	}

	public DiyFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DiyFrameLayout(Context context, AttributeSet attrs,
					int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Sets up the databases, the adapters and then the views.
	 */
	public void init() {
		initDb();
		initAdapter();
		initViews();
		mAlreadyInit = true;
	}
	
	/**
	 * Lets initResData run before an explicit init call, initialising at most once.
	 */
	private void checkInit() {
		if (!mAlreadyInit) {
			init();
		}
	}
	
	public void setLayoutListener(LayoutListener listener) {
		this.mListener = listener;
	}

	public void setDirector(Director director) {
		this.mDirector = director;
	}

	public void setLwpPath(String path) {
		this.mLwpPath = path;
	}
	
	public void setTabItems(DiyAttribute[] attributes) {
		this.mAttributes = attributes;
	}

	private void initDb() {
		mDiyResDb = new DiyResDbAdapter(getContext());
		mDiyResThumbDb = new DiyResThumbDbAdapter(getContext());
	}

	/**
	 * Rebuilds mItemList for one resource type and sets mResCount to the number of database rows.
	 * Example: a Particle type with 3 rows gives [more, clear, row3, row2, row1], so mResCount is
	 * 3 and the size is 5.
	 */
	public void initResData(int type) {
		checkInit();

		Cursor cursor = mDiyResDb.getContentByType(type);
		try {
			if (cursor != null) {
				// The list is emptied and the adapter told at once, so the view never draws rows
				// of the previous type while the cursor is read.
				if (!mItemList.isEmpty())
					mItemList.clear();
				notifyResDataSetChanged();
				int length = cursor.getCount();
				if (length > 0) {
					// The cursor is walked from last to first, so the row the cursor returns last
					// is shown first.
					cursor.moveToLast();
					do {
						String id = cursor.getString(cursor
							.getColumnIndex("cid"));
						String name = cursor
							.getString(cursor.getColumnIndex("name"));
						String path = cursor
							.getString(cursor.getColumnIndex("path"));
						LogUtil.e(this, "initResData", "id = " + id);
						DiyLocalResBean bean = new DiyLocalResBean();
						bean.setId(id);
						bean.setName(name);
						bean.setPath(path);
						bean.setType(type);
						bean.setLoadType(0);
						Cursor thumbCursor = null;
						try {
							// Each row gets its own thumbnail lookup by id. A failure is only
							// printed: the bean keeps no thumb and the adapter falls back to its
							// placeholder image.
							thumbCursor = mDiyResThumbDb.getContent(id);
							if (thumbCursor != null && thumbCursor.getCount() > 0) {
								String thumb = thumbCursor.getString(thumbCursor
										.getColumnIndex("thumb"));
								if (thumb != null) {
									bean.setThumb(thumb);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							if (thumbCursor != null) {
								thumbCursor.close();
							}
						}
						mItemList.add(bean);
					} while (cursor.moveToPrevious());
				}
			}
		} catch (Exception e) {
			// An exception here keeps the rows read so far, and the synthetic entries below are
			// still added.
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		mResCount = mItemList.size();

		// these types get a "clear" entry
		if (type == DiyTemplateBean.ResType.Particle || type == DiyTemplateBean.ResType.FILTER || type == DiyTemplateBean.ResType.Slide || type == DiyTemplateBean.ResType.Frame) {
			DiyLocalResBean clearBean = new DiyLocalResBean();
			clearBean.setType(type);
			clearBean.setLoadType(2);
			mItemList.add(0, clearBean);
		}

		// Inserted at index 0 after the "clear" entry, so "more" always ends up first.
		DiyLocalResBean moreBean = new DiyLocalResBean();
		moreBean.setType(type);
		moreBean.setLoadType(1);
		mItemList.add(0, moreBean);

		notifyResDataSetChanged();
	}

	private void initAdapter() {
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Density sizes the resource thumbnails and screen width sizes the tabs.
		float density = DeviceUtil.getDisplayDensity(getContext());
		int screenW = DeviceUtil.getDisplayW(getContext());
		mTabListviewAdapter = new TabListviewAdapter(getContext(), inflater,
				screenW);
		mResListviewAdapter = new ResListviewAdapter(getContext(), inflater,
				density);
	}

	private void notifyTabDataSetChanged() {
		if (mTabListviewAdapter != null) {
			mTabListviewAdapter.notifyDataSetChanged();
		}
	}

	private void notifyResDataSetChanged() {
		if (mResListviewAdapter != null) {
			mResListviewAdapter.notifyDataSetChanged();
		}
	}

	private void initViews() {
		mEditLayout = (RelativeLayout) findViewById(R.id.editLayout);
		mEditText = (EditText) findViewById(R.id.editText);
		mEditOkImg = (ImageView) findViewById(R.id.editOk);
		mEditCancelImg = (ImageView) findViewById(R.id.editCancel);
		mClearEditImg = (ImageView) findViewById(R.id.clearEditImg);
		// Each clickable view gets its own MyOnClickListener, which dispatches on the view id.
		mEditOkImg.setOnClickListener(new MyOnClickListener());
		mEditCancelImg.setOnClickListener(new MyOnClickListener());
		mClearEditImg.setOnClickListener(new MyOnClickListener());

		mLoadingBar = (ProgressBar) findViewById(R.id.loadingBar);
		mBackImg = (ImageView) findViewById(R.id.backImg);
		mSaveBtn = (Button) findViewById(R.id.saveBtn);
		mBackImg.setOnClickListener(new MyOnClickListener());
		mSaveBtn.setOnClickListener(new MyOnClickListener());

		mTabListview = (HListView) findViewById(R.id.tabListview);
		mTabListview.setAdapter(mTabListviewAdapter);
		mTabListview.setOnItemClickListener(new OnTabItemClickListener());

		mResListView = (HListView) findViewById(R.id.resListview);
		mResListView.setAdapter(mResListviewAdapter);
		mResListView.setOnItemClickListener(new OnResItemClickListener());
	}

	private void showResLayout() {
		mResListView.setVisibility(View.VISIBLE);
	}

	private void hideResLayout() {
		mResListView.setVisibility(View.GONE);
	}

	/**
	 * Returns the path of the first item that is currently applied, or null.
	 */
	private String queryDb2(List<DiyLocalResBean> list) {
		// Linear scan in list order; the synthetic entries have a null path and are skipped.
		String path = null;
		for (int i = 0; i < list.size(); i++) {
			DiyLocalResBean bean = list.get(i);
			path = bean.getPath();
			if (path != null && AwpNative.hasExtLwp(path)) {
				return path;
			}
		}
		return null;
	}

	/**
	 * Maps an engine path to a tab. Example: "<mLwpPath>/res/diy/text/a/adklwp.lwp" gives cutStr
	 * "text/a". Its first segment, "text", goes to resNameToType, and selectedResPath becomes
	 * "res/diy/text/a/adklwp.lwp". That is the same relative form that changeRes stores.
	 */
	private void parsePath(String path) {
		if (path != null) {
			String selectedResPath = null;
			int index = path.indexOf(mLwpPath);
			if (index != -1) {
				// Stays null when the path does not contain mLwpPath, so no row is underlined.
				selectedResPath = path.replace(mLwpPath+"/", "");
			}		
			String regex1 = "res/diy/";
			String regex2 = "/adklwp.lwp";
			int startIndex = path.indexOf(regex1);
			int endIndex = path.indexOf(regex2);
			if (startIndex != -1 && endIndex != -1) {
				String cutStr = path.substring(startIndex + regex1.length(), endIndex);
				if (cutStr != null) {
					// mCurrType is assigned for every recognised type, but the panel is opened and
					// refreshed only for Text and Chartlet.
					mCurrType = DiyTemplateBean.resNameToType(cutStr.split("/")[0]);
					if (mCurrType == DiyTemplateBean.ResType.Text || mCurrType == DiyTemplateBean.ResType.Chartlet) {
						mCurSelectedResPath = selectedResPath;
						showResLayout();
						initResData(mCurrType);
						notifyTabDataSetChanged();
						notifyResDataSetChanged();
					}
				}
			}
		}
	}

	/**
	 * Called with the engine's edited path: any text content switches later Text applications to
	 * replace mode.
	 */
	public void doEditingChanged(String path, String textContent) {
		LogUtil.i(this, "doEditingChanged", "path = " + path + ", textContent = " + textContent);
		if (!TextUtils.isEmpty(textContent)) {
			mSelection = DiyTemplateBean.ResType.Text;
		} else {
			mSelection = -1;
		}
		parsePath(path);
	}

	/**
	 * Null or empty text leaves the editor closed.
	 */
	public void doEditingContent(String path, String textContent) {
		LogUtil.i(this, "doEditingContent", "path = " + path + ", textContent = " + textContent);
		if (!TextUtils.isEmpty(textContent)) {
			showEditText(path, textContent);
		}
	}

	private void showEditText(String path, String textContent) {
		LogUtil.i(this, "editText");
		mEditLayout.setVisibility(View.VISIBLE);
		if (textContent != null) {
			mEditText.setText(textContent);
			// All of the text is selected, so typing replaces it in full.
			mEditText.setSelection(0, textContent.length());
		}
		// The tag carries the path to the OK handler, where it is only logged.
		mEditText.setTag(path);
		mEditText.setFocusable(true);
		mEditText.setFocusableInTouchMode(true);
		mEditText.requestFocus();
		InputMethodManager inputManager = (InputMethodManager) mEditText
							.getContext().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		inputManager.showSoftInput(mEditText, 0);
	}

	private void hideEditText() {
		mEditLayout.setVisibility(View.GONE);
		InputMethodManager inputManager = (InputMethodManager) mEditText
						.getContext().getSystemService(
			Context.INPUT_METHOD_SERVICE);
		inputManager.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
	}

	/**
	 * Precondition: path is relative to mLwpPath and contains "/adklwp.lwp", otherwise substring
	 * throws. Example: "res/diy/scene/s1/adklwp.lwp" gives resFolderPath mLwpPath +
	 * "/res/diy/scene/s1".
	 */
	public void changeRes(int type, String path) {
		LogUtil.e(this, "changeRes", "-------------> type=" + type + ", path=" + path);
		
		String resFolderPath = mLwpPath + File.separator + path.substring(0, path.indexOf("/adklwp.lwp"));
		int resVer = VersionUtil.getVersion(resFolderPath);
		int lwpVer = VersionUtil.getEngineVersionCode(getContext());
		LogUtil.i(this, "changeRes", "resVer = " + resVer + ", lwpVer = " + lwpVer);
		// A resource that needs a newer engine version than the installed one only shows a toast;
		// nothing is applied or selected.
		if (resVer > lwpVer) {
			ToastS.makeText(getContext(), "需要升级");
		} else {
			switch (type) {
				// Scene: with none applied, the scene is replaced in place. With a different one
				// applied, that one is removed before the new one is added. Clicking the applied
				// one again does nothing.
				case DiyTemplateBean.ResType.Scene:
					String effectLwpPath = queryDb2(mItemList);
					LogUtil.i(this, "onClick", "effectLwpPath = "
					+ effectLwpPath);
					if (effectLwpPath == null) {
						AwpNative.replaceExtLwp(path, false, false /*not text*/,
						true /*not auto text*/);
					} else if (!effectLwpPath.equals(path)) {
						AwpNative.removeExtLwp(effectLwpPath, 0);
						AwpNative.addExtLwp(path, false, false);
					}
					break;
				// Same rules as Scene, except that with none applied the resource is simply added.
				case DiyTemplateBean.ResType.Particle:
				case DiyTemplateBean.ResType.Slide:
				case DiyTemplateBean.ResType.Frame:
				case DiyTemplateBean.ResType.FILTER:
					String effectLwpPath2 = queryDb2(mItemList);
					LogUtil.i(this, "onClick", "effectLwpPath = "
							+ effectLwpPath2);
					if (effectLwpPath2 == null) {
						AwpNative.addExtLwp(path, false, false);
					} else if (!effectLwpPath2.equals(path)) {
						AwpNative.removeExtLwp(effectLwpPath2, 0);
						AwpNative.addExtLwp(path, false, false);
					}
					break;
				case DiyTemplateBean.ResType.Text:
					// While a text is being edited, the new text style replaces it; otherwise a
					// new text layer is added.
					if (mSelection == DiyTemplateBean.ResType.Text) {
						AwpNative.replaceExtLwp(path, false, true, true);
					} else {
						AwpNative.addExtLwp(path, false, true);
					}
					showGuideText();
					break;
				// Chartlet and SEffect are always added, so repeated clicks stack layers.
				case DiyTemplateBean.ResType.Chartlet:
				case DiyTemplateBean.ResType.SEffect:
					AwpNative.addExtLwp(path, false, true);
					break;
				default:
					break;
			}

			// Moves the underline to the applied resource and redraws the list.
			mCurSelectedResPath = path;
			notifyResDataSetChanged();

			File f =new File(resFolderPath);
			// The folder name serves as the resource id in the analytics event. For the example
			// above it is "s1".
			if(f.exists()){
				String resId=f.getName();
				IxdetroAnalysis.event("res_apply",type+"","res",resId);
			}
		}
	}
	
	/**
	 * The pref defaults to true, so the guide shows until its onFinish stores false. The host
	 * context must be an AwpPreviewActivity for the cast to succeed.
	 */
	private void showGuideText() {
		if (PrefManager.getInstance().getBooleanFromPrefs(getContext(), "NewbieDiyText", true)) {
			NewbieGuideFragment.launch((AwpPreviewActivity) getContext(), R.layout.newbie_guide_diy_text_fragment, new NewbieGuideFragment.NewbieGuideListener() {
				@Override
				public void onFinish() {
					PrefManager.getInstance().setBooleanToPrefs(DiyFrameLayout.this.getContext(), "NewbieDiyText", false);
				}
			});
		}
	}

	/**
	 * Clicking the selected tab collapses the list and clears the selection. Clicking another tab
	 * selects it and reloads its resources.
	 */
	public void clickedTab(int clickType) {
		if (mCurrType == clickType) {
			mCurrType = -1;
			hideResLayout();
			mCurSelectedResPath = null;
		} else {
			mCurrType = clickType;
			showResLayout();
			initResData(mCurrType);
			// For these types the underline follows whatever the engine currently has applied.
			// Text and Chartlet keep the path that parsePath or changeRes set.
			if (mCurrType != DiyTemplateBean.ResType.Text && mCurrType != DiyTemplateBean.ResType.Chartlet) {
				mCurSelectedResPath = queryDb2(mItemList);
			}
			AwpNative.selectExtLwp("", 0);
			// A type with no local rows opens the category fragment directly instead of showing
			// only the synthetic entries.
			if (mResCount == 0) {
				DiyResWithCategoryFragment.launch((AwpPreviewActivity) getContext(), mCurrType, this);
			}
			// Scrolls the resource list back to its first entry.
			mResListView.setSelection(0);
		}
		// Redraws the tabs so the highlight follows mCurrType.
		notifyTabDataSetChanged();
	}

	@Override
	public void onResClicked(int type, String path) {
		changeRes(type, path);
	}
	
	@Override
	public void onDiyResWithCategoryDestory() {
		LogUtil.i(this, "onDiyResWithCategoryDestory", "DiyResFragment closed");
		initResData(mCurrType);
	}
	
	/**
	 * Draws one tab per DiyAttribute and highlights the one whose type equals mCurrType.
	 */
	class TabListviewAdapter extends BaseAdapter {
		private Context mContext;
		private LayoutInflater mInflater;
		private int mScreenWidth;

		public TabListviewAdapter(Context context, LayoutInflater inflater,
				int screenWidth) {
			this.mContext = context;
			this.mInflater = inflater;
			this.mScreenWidth = screenWidth;
		}

		@Override
		public int getCount() {
			return mAttributes == null ? 0 : mAttributes.length;
		}

		@Override
		public Object getItem(int position) {
			return mAttributes[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.diy_layout_tab_item,
						null);
				holder = new ViewHolder();
				holder.itemRoot = (LinearLayout) convertView.findViewById(R.id.itemRoot);
				holder.icon = (ImageView) convertView.findViewById(com.ishugui.R.id.icon);
				holder.tv = (TextView) convertView.findViewById(com.fingermobi.vj.R.id.tv);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			setView(holder, position);

			return convertView;
		}

		private void setView(ViewHolder holder, int position) {
			DiyAttribute attribute = mAttributes[position];

			int size = mAttributes.length;
			String name = attribute.getName();
			int type = attribute.getType();
			
			AbsHListView.LayoutParams lp;
			// Up to 3 tabs share the width evenly; 3 tabs on 1080 px are 360 px each. With more
			// tabs each takes 3/10 of the width (324 px), so about three fit and the list scrolls.
			// size is at least 1 here because positions only exist when the count is positive.
			if (size <= 3) {
				lp = new AbsHListView.LayoutParams(mScreenWidth / size,
						LayoutParams.MATCH_PARENT);
			} else {
				lp = new AbsHListView.LayoutParams(mScreenWidth * 3 / 10,
						LayoutParams.MATCH_PARENT);
			}
			
			holder.itemRoot.setLayoutParams(lp);
			holder.tv.setText(name);
			
			// Red text and the selected icon mark the active type; all others get white text and
			// the unselected icon.
			if (type == mCurrType) {
				holder.tv.setTextColor(getContext().getResources().getColor(
						R.color.red_one));
				holder.icon.setImageResource(attribute.getSelectedIcon());
			} else {
				holder.tv.setTextColor(getContext().getResources().getColor(
						com.just.agentweb.R.color.white));
				holder.icon.setImageResource(attribute.getUnSelectedIcon());
			}
		}

		class ViewHolder {
			LinearLayout itemRoot;
			ImageView icon;
			TextView tv;
		}
	}
	
	/**
	 * Draws mItemList entries in three forms chosen by loadType: 2 is "clear", 1 is "more",
	 * anything else is a database resource.
	 */
	class ResListviewAdapter extends BaseAdapter {
		private Context mContext;
		private LayoutInflater mInflater;
		private int mThumbWidth;
		private int mMoreThumbWidth;

		public ResListviewAdapter(Context context, LayoutInflater inflater,
								  float density) {
			this.mContext = context;
			this.mInflater = inflater;

			// Dp values are converted to pixels; at density 3.0 these are 135 and 105 px.
			this.mThumbWidth = (int) (45 * density);
			this.mMoreThumbWidth = (int) (35 * density);
		}

		@Override
		public int getCount() {
			return mItemList.size();
		}

		@Override
		public Object getItem(int position) {
			return mItemList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.diy_layout_res_item,
						null);
				holder = new ViewHolder();
				holder.thumbImg = (ImageView) convertView
						.findViewById(R.id.thumbImg);
				holder.tv = (TextView) convertView
						.findViewById(com.fingermobi.vj.R.id.tv);
				holder.underLine = convertView
						.findViewById(R.id.underLine);
				holder.diyMark = (ImageView) convertView
						.findViewById(R.id.diy_center_mark);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			setView(holder, position);

			return convertView;
		}

		private void setView(ViewHolder holder, int position) {
			final DiyLocalResBean bean = mItemList.get(position);
			int loadType = bean.getLoadType();
			final String path = bean.getPath();
			// The "clear" entry is underlined exactly when no resource path is selected.
			if (loadType == 2) {
				holder.thumbImg.setVisibility(View.VISIBLE);
				holder.thumbImg.setLayoutParams(new LinearLayout.LayoutParams(
						mThumbWidth, mThumbWidth));
				holder.tv.setVisibility(View.GONE);
				holder.thumbImg.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				holder.thumbImg.setImageResource(R.drawable.diy_clear_icon);

				if (mCurSelectedResPath == null)
					holder.underLine.setVisibility(View.VISIBLE);
				else
					holder.underLine.setVisibility(View.GONE);
				holder.diyMark.setVisibility(View.GONE);

			} else if (loadType == 1) {
				holder.thumbImg.setVisibility(View.VISIBLE);
				holder.thumbImg.setLayoutParams(new LinearLayout.LayoutParams(
						mMoreThumbWidth, mMoreThumbWidth));
				holder.thumbImg.setImageResource(R.drawable.diy_res_more);
				holder.tv.setVisibility(View.VISIBLE);
				holder.tv.setText(mContext.getResources().getString(
						R.string.diy_more_res));
				holder.tv.setTextSize(12);
				holder.underLine.setVisibility(View.GONE);
				// A red mark appears while the pref "SourceStatus_type_<type>" is true. Clicking
				// the "more" entry resets it to false.
				boolean isRed = PrefManager.getInstance()
						.getBooleanFromPrefs(
								mContext,
								"SourceStatus_type_" + bean.getType(), false);
				if (isRed) {
					holder.diyMark.setVisibility(View.VISIBLE);
				} else {
					holder.diyMark.setVisibility(View.GONE);
				}

			} else {
				holder.diyMark.setVisibility(View.GONE);
				holder.thumbImg.setVisibility(View.VISIBLE);
				holder.thumbImg.setLayoutParams(new LinearLayout.LayoutParams(
						mThumbWidth, mThumbWidth));
				holder.tv.setVisibility(View.GONE);
				bean.getId();
				String thumb = bean.getThumb();
				// Loads the stored thumb and shows the placeholder when it is missing.
				GlideUtil.loadImage(mContext, thumb, holder.thumbImg, R.drawable.empty_static_photo);
				// Matching ignores case. A null selection removes the underline from every
				// resource row.
				if (mCurSelectedResPath == null
						|| !path.equalsIgnoreCase(mCurSelectedResPath)) {
					holder.underLine.setVisibility(View.GONE);
				} else {
					holder.underLine.setVisibility(View.VISIBLE);
				}
			}
		}

		class ViewHolder {
			View underLine;
			ImageView thumbImg;
			TextView tv;
			ImageView diyMark;
		}
	}

	class OnTabItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// The position indexes mAttributes directly, matching the tab adapter's item order.
			DiyAttribute attribute = mAttributes[position];
			final int clickType = attribute.getType();

			clickedTab(clickType);
		}
	}
	
	class OnResItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			LogUtil.i(this, "onItemClick", "position = " + position);
			DiyLocalResBean bean = mItemList.get(position);
			int type = bean.getType();
			int loadType = bean.getLoadType();
			String path = bean.getPath();
			String name = bean.getName();
			if (name != null) {
				LogUtil.i(this, "onItemClick", "name = " + name);
			}

			// loadType selects the action: 2 removes the applied resource, 1 opens more resources,
			// and every other value applies the clicked one.
			switch (loadType) {
			case 2:
				String effectLwpPath = queryDb2(mItemList);
				LogUtil.i(this, "onClick", "remove path: "
						+ effectLwpPath);
				// With nothing applied, only the underline moves to the "clear" entry.
				if (effectLwpPath != null) {
					AwpNative.removeExtLwp(effectLwpPath, 0);
				}
				mCurSelectedResPath = null;
				notifyResDataSetChanged();
				break;
			case 1:
				PrefManager.getInstance().setBooleanToPrefs(
						getContext(),
						"SourceStatus_type_" + type, false);
				DiyResWithCategoryFragment.launch((AwpPreviewActivity) getContext(),
						type, DiyFrameLayout.this);
				break;
			default:
				changeRes(type, path);
				break;
			}
		}
	}
	
	class MyOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.backImg:
				if (mListener != null) {
					mListener.onBack();
				}
				break;
			case R.id.saveBtn:
				if (mListener != null) {
					// The engine call happens only when a listener exists, and always before
					// onSave.
					AwpNative.selectExtLwp("", 0);
					mListener.onSave();
				}
				break;
			case R.id.editCancel:
				hideEditText();
				break;
			case R.id.editOk:
				String path = (String) mEditText.getTag();
				String textStr = mEditText.getEditableText().toString().trim();
				LogUtil.i(this, "editOk", "path = " + path);
				LogUtil.i(this, "editOk", "textStr = " + textStr);
				hideEditText();

				// The trimmed text goes to the engine without any path; the tag read above is only
				// logged.
				AwpNative.replaceExtText(textStr);
				break;
			case R.id.clearEditImg:
				mEditText.setText("");
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Implemented by the host to handle the back and save buttons.
	 */
	public interface LayoutListener {
		public void onSave();
		public void onBack();
	}
}
