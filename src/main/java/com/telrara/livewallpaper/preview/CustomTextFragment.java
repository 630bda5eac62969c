/*
 * Lets the user edit the text items of a live wallpaper's configuration and pick a font for each
 * item. onCreate reads user.data as JSON and builds two index-aligned lists: CustomTextBean values
 * for display, and the raw text_info objects that stay inside the parsed root. The list adapter
 * draws each text as a preview bitmap with a strip of optional fonts. EditDialog edits and font
 * taps write to both lists, and fonts that are not yet downloaded open DownloadFontDialog. The
 * complete button writes the JSON back to config/user.data and redraws every text into its image
 * files, unless the user has just reset to the packaged defaults.
 */
package com.telrara.livewallpaper.preview;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.os.Bundle;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdetro.glide.GlideUtil;
import com.ixdetro.util.ToastUtil;
import com.telrara.dialog.CommonDialog;
import com.telrara.dialog.DownloadFontDialog;
import com.telrara.dialog.EditDialog;
import com.telrara.livewallpaper.AwpFragment;
import com.telrara.livewallpaper.Const;
import com.telrara.livewallpaper.R;
import com.telrara.livewallpaper.data.CustomTextBean;
import com.telrara.livewallpaper.data.FontBean;
import com.telrara.livewallpaper.db.FontDbAdapter;
import com.telrara.livewallpaper.task.ResponseFontDataTask;
import com.telrara.livewallpaper.utils.CommonUtil;
import com.telrara.livewallpaper.utils.DeviceUtil;
import com.telrara.livewallpaper.utils.EngineUtil;
import com.telrara.livewallpaper.utils.FileUtil;
import com.telrara.livewallpaper.utils.LogUtil;
import com.telrara.livewallpaper.utils.VersionUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the key listener for back handling, the EditDialog text callback, the font-metadata task
 * listener and the font-download listener of ConfigActivity.
 */
public class CustomTextFragment extends AwpFragment implements ConfigActivity.OnKeyListener, EditDialog.TextListener,
        ResponseFontDataTask.Listener, ConfigActivity.OnFontDownloadListener {

    private static final String TAG = "CustomTextFragment";
    /**
     * These defaults style every row preview, and initData uses them to fill missing orientation
     * and align values; FONT_DEFAULT_SIZE also replaces a size of 0 in createBitmapByText.
     */
    public static final String FONT_DEFAULT_ALIGN= "left";
    public static final String FONT_DEFAULT_COLOR = "#404040";
    public static final String FONT_DEFAULT_ORIENTATION = "horizontal";
    public static final int FONT_DEFAULT_SIZE = 30;

	public ConfigActivity mActivity;

    private LinearLayout customTextRoot;
    private ImageView backBtn;
    private Button completeBtn;
    private Button repristinationBtn;
    
    /**
     * Subfolder "config" under mLwpPath; saveImgFile reads image sizes from it and writes the
     * redrawn images back into it.
     */
    private String confolderPath;
    
    /**
     * textList and mList stay index-aligned: position i in both is the same text_info entry, and
     * they are always appended and cleared together in initData.
     */
    private List<CustomTextBean> textList = new ArrayList<CustomTextBean>();
    /**
     * org.json hands back the stored element, so these are the live objects inside json; a put()
     * on them changes what saveJsonFile later writes.
     */
    private List<JSONObject> mList = new ArrayList<JSONObject>();
    
    private MyListViewAdapter mAdapter;
    
    /**
     * Parsed root of user.data, assigned only when parsing succeeds; saveJsonFile writes nothing
     * while it is null.
     */
    public JSONObject json = null;
    
    /**
     * Screen density used to turn dp sizes into pixels; at density 2 the preview becomes 400x60 px
     * and a font thumbnail 100x50 px.
     */
    private float mDensity;

    private int mImgWidth;
    private int mImgHeight;
    private int fontImgWidth;
    private int fontImgHeight;

    /**
     * Font names that can be drawn right now: a fixed first entry plus each font the database
     * marks as downloaded. A font tile shows its download icon, and a tap either applies or
     * downloads the font, depending on membership here.
     */
    private List<String> fontList = new ArrayList<String>();

    /**
     * Holds the latest font metadata result; each new result replaces the previous contents.
     */
    private List<FontBean> fontBeanList = new ArrayList<FontBean>();
    
    /**
     * Set by reset() so the complete button skips saving and keeps the restored files; any text or
     * font change clears it again.
     */
    public boolean isReset = false;

    /**
     * commitAllowingStateLoss lets the replacement run even after the activity state was saved,
     * where a plain commit would throw.
     */
    public static void launch(ConfigActivity activity) {
		FragmentManager fragmentManager = activity.getSupportFragmentManager();
		FragmentTransaction ft = fragmentManager.beginTransaction();
		ft.replace(R.id.root, new CustomTextFragment(), TAG);
		ft.commitAllowingStateLoss();
	}
    
	/**
	 * Order matters: initFont fills fontList before the adapter reads it, and initData fills
	 * textList before createDefaultFolder and initFontInfo walk it. The download listener added
	 * here is removed in onDestroy.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.i(this, "onCreate");
		mActivity = (ConfigActivity) getActivity();
		confolderPath = mActivity.mLwpPath + File.separator + "config";
		mDensity = DeviceUtil.getDisplayDensity(mActivity);
		mImgWidth = (int) (200 * mDensity);
		mImgHeight = (int) (30 * mDensity);
        fontImgWidth = (int) (50 * mDensity);
        fontImgHeight = (int) (25 * mDensity);
		initFont();
		initData(mActivity.mLwpPath + File.separator + "config");
		createDefaultFolder();
        initFontInfo();
        // The returned dimension is not stored.
        getResources().getDimensionPixelSize(R.dimen.image_thumbnail_size);
        mActivity.addFontDownloadListener(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LogUtil.i(this, "onCreateView");
		View view = inflater.inflate(R.layout.preview_custom_text, container, false);
		initView(view);
		return view;
	}
	
	@Override
    public void onResume() {
		LogUtil.i(this, "onResume");
		super.onResume();
		// The key listener is registered only between onResume and onPause, so back presses reach
		// this fragment only while it is in front.
		mActivity.addKeyListener(this);
	}
	
	@Override
	public void onPause() {
		LogUtil.i(this, "onPause");
		super.onPause();
		mActivity.removeKeyListener(this);
	}

	@Override
	public void onStop() {
		LogUtil.i(this, "onStop");
		super.onStop();
	}
	
	@Override
	public void onDestroy() {
		LogUtil.i(this, "onDestroy");
		mActivity.removerFontDownloadListener(this);
		super.onDestroy();
	}
	
    /**
     * Rebuilds fontList from scratch on every call; downloadCompleted calls it again so a newly
     * downloaded font becomes selectable. The cursor is closed once it has been read.
     */
    private void initFont() {
        if(!fontList.isEmpty()){
            fontList.clear();
        }
        fontList.add("默认");

		Cursor cursor = mActivity.getFontDb().getAllContents();
        if (cursor != null) {
			for (; cursor.moveToNext();) {
                int state = cursor.getInt(cursor.getColumnIndex("download_state"));
				// 2 marks a font that has been downloaded
				if (state == FontDbAdapter.DOWNLOADED) {
					String fontName = cursor.getString(cursor.getColumnIndex("name"));
                    fontList.add(fontName);
				}
			}
			cursor.close();
		}
    }
	
	/**
	 * Prefers the editable copy in config/user.data and falls back to user.data in the mLwpPath
	 * root. Missing fields fall back: orientation to horizontal, align to left, while size and
	 * maxLength come back as 0 from optInt.
	 */
	public void initData(String foldrPath) {
		if (textList != null) {
			textList.clear();
		}

		// The path is rebuilt here from mLwpPath rather than taken from the argument.
		File configFile = new File(mActivity.mLwpPath + File.separator + "config", "user.data");
		if (!configFile.exists()) {
			configFile = new File(mActivity.mLwpPath, "user.data");
		}
		String configData = null;
		if (configFile.exists()) {
			configData = FileUtil.readFileWhetherBOM(configFile);
			JSONArray items = null;
			try {
				json = new JSONObject(configData);
				initCustomData(json);
				// Without a text_info array both lists keep what they held, but textList was
				// already emptied above.
				items = json.optJSONArray("text_info");
				if (items != null) {
					textList.clear();
					mList.clear();
					int count = items.length();
					for (int i = 0; i < count; i++) {
						JSONObject item = items.optJSONObject(i);
						if (item == null) {
							continue;
						}
						String name = item.optString("name");
						String description = item.optString("description");
						String orientation = item.optString("orientation");
						if (TextUtils.isEmpty(orientation)) {
							orientation = FONT_DEFAULT_ORIENTATION;
						}
						String align = item.optString("align");
						if (TextUtils.isEmpty(align)) {
							align = FONT_DEFAULT_ALIGN;
						}
						String color = item.optString("color");
						String defFont = item.optString("def_font");
						String font = item.optString("font");
						int size = item.optInt("size");

						String textPaths[] = null;
						JSONArray textPathArray = item.optJSONArray("textPaths");
						if (textPathArray != null) {
							int textPathArrayCount = textPathArray.length();
							textPaths = new String[textPathArrayCount];
							for (int j = 0; j < textPathArrayCount; j++) {
								// Each element is cast straight to String, so textPaths must hold
								// strings.
								textPaths[j] = (String) textPathArray.get(j);
							}
						}

						int[] lengths = null;
						JSONArray lengthArray = item.optJSONArray("lengths");
						if (lengthArray != null) {
							int lengthArrayCount = lengthArray.length();
							lengths = new int[lengthArrayCount];
							for (int j = 0; j < lengthArrayCount; j++) {
								// lengths[j] is the number of characters of the text that
								// saveImgFile draws into textPaths[j].
								lengths[j] = (Integer) lengthArray.get(j);
							}
						}

						int maxLength = item.optInt("maxLength");

						String[] optionalFonts = null;
						JSONArray optionalFontArray = item.optJSONArray("optional_font");
						if (optionalFontArray != null) {
							int optionalFontCount = optionalFontArray.length();
							optionalFonts = new String[optionalFontCount];
							for (int j = 0; j < optionalFontCount; j++) {
								optionalFonts[j] = optionalFontArray.getString(j);
							}
						}

						List<float[]> pointList = null;
						// Each point is an object with X and Y, measured from the bottom edge
						// (createBitmapByText adds the image height). A point that lacks X or Y is
						// dropped by the inner catch while the rest still load.
						JSONArray points = item.optJSONArray("points");
						if (points != null) {
							pointList = new ArrayList<float[]>();
							int pointsCount = points.length();
							for (int j = 0; j < pointsCount; j++) {
								JSONObject jsonObject = (JSONObject) points.opt(j);
								try {
									float x = (float) jsonObject.getDouble("X");
									float y = (float) jsonObject.getDouble("Y");
									float[] point = { x, y };
									pointList.add(point);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}

						CustomTextBean data = new CustomTextBean();
						data.setName(name);
						data.setDescription(description);
						data.setOrientation(orientation);
						data.setAlign(align);
						data.setColor(color);
						data.setDefFont(defFont);
						data.setFont(font);
						data.setSize(size);
						data.setTextPaths(textPaths);
						data.setLengths(lengths);
						data.setMaxLength(maxLength);
						data.setOptionalFonts(optionalFonts);
						data.setPointList(pointList);

						// Appending to both lists in the same step keeps them index-aligned.
						textList.add(data);
						mList.add(item);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Has no body in this class; initData calls it with the freshly parsed root before text_info
	 * is read, and reset calls it again.
	 */
	public void initCustomData (JSONObject jsonObject) {
		
	}

    /**
     * Collects each optional font name that is not yet in the font database, once only. Items
     * [f1,f2] and [f2,f3] with f1 known give [f2,f3]. An item without optional fonts adds none.
     */
    private void initFontInfo() {
        List<String> list = new ArrayList<String>();
        LogUtil.i(this, "initFontInfo", "textList.size = "+textList.size());
        for(int i=0; i<textList.size(); i++){
            String[] optionalFonts = textList.get(i).getOptionalFonts();
            for(int j=0; optionalFonts != null && j<optionalFonts.length; j++){
                String fName = optionalFonts[j];
                if(!mActivity.getFontDb().hasContent(fName) && !list.contains(fName)){
                    list.add(fName);
                }
            }
        }
        LogUtil.i(this, "initFontInfo", "list.size = "+list.size());
        // Runs even when the list is empty; its result arrives in onFontDataDownloaded.
        new ResponseFontDataTask(mActivity, list).execute(this);
    }

    /**
     * Passes the packaged user.data and every image named in textPaths to the activity's
     * copyFileToFolder; it needs textList to be loaded already.
     */
    private void createDefaultFolder() {
		File configFile = new File(mActivity.mLwpPath, "user.data");
		if (configFile.exists()) {
			mActivity.copyFileToFolder("user.data");
		}
		for (int i = 0; i < textList.size(); i++) {
			String[] textPaths = textList.get(i).getTextPaths();
			for (int j = 0; j < textPaths.length; j++) {
				mActivity.copyFileToFolder(textPaths[j]);
			}
		}
	}

    /**
     * Restores the packaged user.data and each text image through copyFile, reloads from config,
     * and refreshes the list. isReset stops the complete button from overwriting the restored
     * files, and isChangedFlag records that something changed.
     */
    private void reset() {
        File configFile = new File(mActivity.mLwpPath, "user.data");
        if (configFile.exists()) {
            mActivity.copyFile("user.data");
        }
        for (int i = 0; i < textList.size(); i++) {
            String[] textPaths = textList.get(i).getTextPaths();
            for (int j = 0; j < textPaths.length; j++) {
                mActivity.copyFile(textPaths[j]);
            }
        }
        initData(mActivity.mLwpPath + File.separator + "config");
        if(mAdapter != null){
            mAdapter.notifyDataSetChanged();
        }
        initCustomData(json);
        refreshCustomView();
        isReset = true;
        mActivity.isChangedFlag = true;
    }

    /**
     * Has no body in this class; reset calls it after reloading the data.
     */
    public void refreshCustomView() {

    }
	
	/**
	 * The adapter holds textList itself rather than a copy, so notifyDataSetChanged shows later
	 * edits without passing the list again.
	 */
	public void initView(View view) {
		this.customTextRoot = (LinearLayout) view.findViewById(R.id.customTextRoot);
		this.backBtn = (ImageView) view.findViewById(R.id.backBtn);
		this.completeBtn = (Button) view.findViewById(R.id.completeBtn);
        this.repristinationBtn = (Button) view.findViewById(R.id.repristinationBtn);

        // On Meizu devices the same action comes from the options menu item created in
        // onCreateOptionsMenu.
        if(VersionUtil.isMeizu(mActivity)){
            repristinationBtn.setVisibility(View.GONE);
        }

		ListView listView = (ListView) view.findViewById(R.id.listView);
		mAdapter = new MyListViewAdapter(mActivity, textList);
		listView.setAdapter(mAdapter);
		
		backBtn.setOnClickListener(new MyOnClickListener());
		completeBtn.setOnClickListener(new MyOnClickListener());
        repristinationBtn.setOnClickListener(new MyOnClickListener());
	}

    /**
     * OK dismisses the dialog and then runs reset(); Cancel only dismisses it.
     */
    private void clickDefaultBtn() {
        final CommonDialog msgDialog = new CommonDialog(mActivity,
                mActivity.getString(R.string.tip), mActivity.getString(R.string.resume_setting));
        msgDialog.setPositiveButton(mActivity.getString(R.string.ok), new View.OnClickListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onClick(View v) {
                msgDialog.dismiss();
                reset();
            }
        });
        msgDialog.setNegativeButton(mActivity.getString(R.string.cancel),
                new View.OnClickListener() {
                    @SuppressWarnings("deprecation")
                    @Override
                    public void onClick(View v) {
                        msgDialog.dismiss();
                    }
                });
    }
	
	/**
	 * Rows are addressed only by position into mData; getItem and getItemId return fixed values.
	 */
	public class MyListViewAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private List<CustomTextBean> mData;
        /**
         * Row whose font strip was opened last, so opening another row closes it; it starts at 0.
         */
        private int oldScrollViewPosition = 0;;

		public MyListViewAdapter(Context context, List<CustomTextBean> data) {
			this.mInflater = LayoutInflater.from(context);
			this.mData = data;
		}

		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.preview_custom_text_item, null);
				holder.textLayout = (LinearLayout) convertView.findViewById(R.id.textLayout);
				holder.textImg = (ImageView) convertView.findViewById(R.id.textImg);
                holder.fontScrollView = (HorizontalScrollView) convertView.findViewById(R.id.fontScrollView);
				holder.fontLayout = (RelativeLayout) convertView.findViewById(R.id.fontLayout);
				holder.fontBtn = (TextView) convertView.findViewById(R.id.fontBtn);
                holder.fontArrow = (ImageView) convertView.findViewById(R.id.font_arrow);
                holder.chooseFontLayout = (LinearLayout) convertView.findViewById(R.id.chooseFontLayout);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			/*********************************** text *******************************************/
			setView(holder,position);
			
			return convertView;
		}

        /**
         * The preview uses the default orientation, align, color and size, but the item's own
         * font, at mImgWidth x mImgHeight and with no path points.
         */
        private void setView(final ViewHolder holder, final int position){
            String text = mData.get(position).getName();
            String font = mData.get(position).getFont();
            LogUtil.e(this, "setView", "text = " + text);
            LogUtil.e(this, "setView", "mImgWidth = " + mImgWidth + ", mImgHeight = " + mImgHeight);
            Bitmap bm = createBitmapByText(text, FONT_DEFAULT_ORIENTATION, FONT_DEFAULT_ALIGN, FONT_DEFAULT_COLOR, font, FONT_DEFAULT_SIZE, mImgWidth, mImgHeight, null);
            holder.textImg.setImageBitmap(bm);

            /*************************** font ****************************************/
            boolean visible = mData.get(position).isFontViewVisible();
            LogUtil.e(this, "getView", "position = " + position + ", visible = " + visible);

            // Visibility comes from the bean rather than from the recycled view, so a reused row
            // shows its own state.
            if (visible) {
                holder.fontScrollView.setVisibility(View.VISIBLE);
                holder.fontArrow.setBackgroundResource(R.drawable.arrow_up);
            } else {
                holder.fontScrollView.setVisibility(View.GONE);
                holder.fontArrow.setBackgroundResource(R.drawable.arrow_down);
            }

            holder.textLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    String name = mData.get(position).getName();
                    int maxLength = mData.get(position).getMaxLength();
                    // The edited text comes back through textChanged together with this position.
                    new EditDialog(mActivity, customTextRoot, name, position, maxLength,
                            CustomTextFragment.this);
                }
            });

            holder.fontLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Example: row 2 is open and row 5 is tapped, so row 2's flag is cleared, row
                    // 5's is set and oldScrollViewPosition becomes 5. Tapping row 5 again toggles
                    // it closed. The redraw then updates the arrows of both rows.
                    if (oldScrollViewPosition == position) {
                        boolean visible = mData.get(position).isFontViewVisible();
                        mData.get(position).setFontViewVisible(!visible);
                        if (visible) {
                            holder.fontScrollView.setVisibility(View.GONE);
                        } else {
                            holder.fontScrollView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        holder.fontScrollView.setVisibility(View.VISIBLE);
                        mData.get(oldScrollViewPosition).setFontViewVisible(false);;
                        mData.get(position).setFontViewVisible(true);
                        oldScrollViewPosition = position;;
                    }
                    mAdapter.notifyDataSetChanged();
                }
            });

            String[] optionalFonts = mData.get(position).getOptionalFonts();
            // Clears tiles left by the row this recycled view showed before.
            holder.chooseFontLayout.removeAllViews();
            for (int i = 0; optionalFonts != null && i < optionalFonts.length; i++) {
                final String fontName = optionalFonts[i];

                // The small thumbnail URL comes from the font database; it stays null when the
                // font has no row.
                Cursor cursor = mActivity.getFontDb().getContent(fontName);
                String sThumbUrl = null;
                if (cursor != null && cursor.getCount() > 0) {
                    sThumbUrl = cursor.getString(cursor.getColumnIndex("small_thumb"));
                }
                if (cursor != null) {
                    cursor.close();
                }

                RelativeLayout fontItemLayout = new RelativeLayout(mActivity);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) (80 * mDensity), (int) (50 * mDensity));
                lp.gravity = Gravity.CENTER_HORIZONTAL;
                fontItemLayout.setLayoutParams(lp);
                fontItemLayout.setBackgroundColor(getResources().getColor(R.color.page_bg));

                ImageView sThumbView = new ImageView(mActivity);
                RelativeLayout.LayoutParams sThumbLp = new RelativeLayout.LayoutParams(fontImgWidth, fontImgHeight);
                sThumbLp.addRule(RelativeLayout.CENTER_IN_PARENT);
                sThumbView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                sThumbView.setLayoutParams(sThumbLp);

                TextView stv = null;
                // Only the first optional font gets a fixed text label instead of a thumbnail,
                // whatever its name is.
                if(i==0){
                    stv = new TextView(mActivity);
                    stv.setLayoutParams(sThumbLp);
                    stv.setGravity(Gravity.CENTER);
                    stv.setText("默认字体");
                    stv.setTextColor(getResources().getColor(R.color.red_one));
                    stv.setTextSize(DeviceUtil.px2sp(mActivity, 24));
                }else{
                    GlideUtil.loadImage(mActivity, sThumbUrl, sThumbView, R.drawable.empty_static_photo);
                }

                ImageView downloadImg = new ImageView(mActivity);
                downloadImg.setBackgroundResource(R.drawable.download);
                RelativeLayout.LayoutParams downloadImgLp = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                downloadImgLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                downloadImg.setLayoutParams(downloadImgLp);
                // The download icon shows only for fonts not in fontList, meaning not yet
                // downloaded.
                if (fontList.contains(fontName)) {
                    downloadImg.setVisibility(View.GONE);
                } else {
                    downloadImg.setVisibility(View.VISIBLE);
                }

                ImageView underLineImg = new ImageView(mActivity);
                underLineImg.setBackgroundColor(getResources().getColor(R.color.red_one));
                RelativeLayout.LayoutParams underLineLp = new RelativeLayout.LayoutParams(fontImgWidth, (int)(3*mDensity));
                underLineLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                underLineLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
                underLineLp.bottomMargin = (int)(3*mDensity);
                underLineImg.setLayoutParams(underLineLp);
                // The underline marks the tile whose name equals the item's current font.
                String fontNameString = textList.get(position).getFont();
                if (fontNameString.equals(fontName)) {
                    underLineImg.setVisibility(View.VISIBLE);
                } else {
                    underLineImg.setVisibility(View.GONE);
                }

                if(stv == null){
                    fontItemLayout.addView(sThumbView);
                }else{
                    fontItemLayout.addView(stv);
                }
                fontItemLayout.addView(downloadImg);
                fontItemLayout.addView(underLineImg);
                // The tag carries the font name into the click handler.
                fontItemLayout.setTag(fontName);
                fontItemLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        RelativeLayout layout = (RelativeLayout) v;
                        String tag = (String) layout.getTag();
                        // A downloaded font redraws the preview, then updates the bean and its
                        // JSON item so the choice is saved. Otherwise the big thumbnail, URL and
                        // size are read from the database and DownloadFontDialog opens; if the URL
                        // is empty, only a toast is shown.
                        if(fontList.contains(tag)){
                            String name = mData.get(position).getName();
                            Bitmap bm = createBitmapByText(name, FONT_DEFAULT_ORIENTATION, FONT_DEFAULT_ALIGN, FONT_DEFAULT_COLOR, tag, FONT_DEFAULT_SIZE, mImgWidth, mImgHeight, null);
                            holder.textImg.setImageBitmap(bm);
                            // Choosing a font, like textChanged, clears isReset and sets
                            // isChangedFlag.
                            isReset = false;
                            textList.get(position).setFont(tag);
                            try {
                                mList.get(position).put("font", tag);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            mAdapter.notifyDataSetChanged();
                            mActivity.isChangedFlag = true;
                        } else {
                            Cursor cursor = mActivity.getFontDb().getContent(tag);
                            String bThumbUrl = null;
                            String url = null;
                            float size = 0;
                            if (cursor != null && cursor.getCount() > 0) {
                                bThumbUrl = cursor.getString(cursor.getColumnIndex("big_thumb"));
                                url = cursor.getString(cursor.getColumnIndex("font"));
                                size = cursor.getFloat(cursor.getColumnIndex("font_size"));
                            }
                            if (cursor != null) {
                                cursor.close();
                            }
                            if(TextUtils.isEmpty(url)){
                                ToastUtil.showGeneralToast(mActivity, "字体下载地址为空");
                            } else {
                                DownloadFontDialog.getInstance()
                                        .init(mActivity, tag, url, size, mActivity.fontDownloadManager, bThumbUrl);
                            }
                        }
                    }
                });

                holder.chooseFontLayout.addView(fontItemLayout);
            }
        }

	}
	
	/**
	 * Creates config/user.data if it is missing, lets saveCustomData run, then writes the whole
	 * root JSON. Returns the written string, or null when json was never parsed.
	 */
	public String saveJsonFile() {
		File file = new File(mActivity.mLwpPath + File.separator + "config", "user.data");
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
        saveCustomData();
        String jsonStr = null;
        if (json != null) {
            jsonStr = json.toString();
            FileUtil.saveFileFromString(jsonStr, file);
        }

        return jsonStr;
    }
	
	public void saveCustomData () {
		
	}
	
	/**
	 * Splits each trimmed text, capped at maxLength, across its textPaths. Example: "ABCDE",
	 * maxLength 6, lengths [2,4]: part 0 covers 0..2, giving "AB"; the last part runs to maxLength
	 * 6, clipped to 5, giving "CDE". With text "A", part 1 starts at 2, past the end, so its image
	 * is drawn with "".
	 */
	private void saveImgFile() {
		for (int i = 0; i < textList.size(); i++) {
			CustomTextBean data = textList.get(i);
			
			String orientation = data.getOrientation();
			String align = data.getAlign();
			String color = data.getColor();
			String font = data.getFont();
			int size = data.getSize();
			String textStr = data.getName().trim();
			String[] textPaths = data.getTextPaths();
			int[] lengths = data.getLengths();
			int maxLength = data.getMaxLength();
			List<float[]> pointList = data.getPointList();
			
			int textLength = textStr.length();
			if (textLength > maxLength) {
				textLength = maxLength;
			}
			int startIndex = 0;
			for (int j = 0; j < textPaths.length; j++) {
				// Each part starts where the previous one ended; the last part ignores its own
				// length and ends at maxLength.
				startIndex = j == 0 ? 0 : startIndex + lengths[j - 1];
				int endIndex = j == textPaths.length - 1 ? maxLength : startIndex + lengths[j];
				String subText = "";
				if (startIndex < textLength) {
					endIndex = endIndex > textLength ? textLength : endIndex;
					subText = textStr.substring(startIndex, endIndex);
				}
				String path = textPaths[j];
				
				// Decodes only the bounds, so each redrawn image keeps the width and height of the
				// file it replaces; parts whose file is missing are skipped.
				BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inJustDecodeBounds = true;
				File subFile = new File(confolderPath, path);
				if (subFile.exists()) {
					byte[] b = FileUtil.getByte(subFile);
					// The bytes pass through EngineUtil.decodeLwpToIs before the bounds are read,
					// and the new PNG bytes pass through EngineUtil.encodeLwp before they are
					// written.
					EngineUtil.decodeLwpToIs(b, mActivity.mLwpPath);
					BitmapFactory.decodeByteArray(b, 0, b.length, opts);
					int width = opts.outWidth;
					int height = opts.outHeight;
					opts.inJustDecodeBounds = false;
					Bitmap bitmap = createBitmapByText(subText, orientation, align, color, font, size, width, height, pointList);
					File file = new File(confolderPath, path);
					if (!file.exists()) {
						try {
							file.createNewFile();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					// PNG is lossless, so the quality value of 100 has no effect.
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
					byte[] newByte = baos.toByteArray();
					EngineUtil.encodeLwp(newByte, mActivity.mLwpPath);
					FileUtil.saveFileFromByte(newByte, file);
				}
			}
		}
	}
	
	@Override
	public boolean onBackPressed() {
		LogUtil.e(this, "onBackPressed", "onBackPressed");
		// Back closes the whole activity, not just this fragment.
		mActivity.exit();
		return false;
	}
	
	/**
	 * A size of 0 becomes 30. The font is loaded from Const.DIR.CONFIG_FONT; a missing or
	 * unreadable file leaves the default typeface. An empty color uses FONT_DEFAULT_COLOR.
	 */
	private Bitmap createBitmapByText(String text, String orientation, String align, String color, String font, int size, int width, int height, List<float[]> pointList) {
		LogUtil.e(this, "createBitmapByText", "width = "+width+", height = "+height);
		size = size == 0 ? FONT_DEFAULT_SIZE : size;
        Bitmap bm = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bm);
        String fontPath = Const.DIR.CONFIG_FONT + File.separator + font;
        Paint paint = new Paint();
        File file = new File(fontPath);
        if (file.exists()) {
			try {
				Typeface typeFace = Typeface.createFromFile(fontPath);
				paint.setTypeface(typeFace);
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
        }
        paint.setAntiAlias(true);
        paint.setTextSize(size);
        paint.setColor(Color.parseColor(TextUtils.isEmpty(color) ? FONT_DEFAULT_COLOR : color));
        Paint.FontMetrics fm = paint.getFontMetrics();
        float left = 0.0f;

        // Puts the baseline at |top| so the tallest glyph fits inside the bitmap.
        float top = Math.abs(fm.top);
        float descent = (float) Math.ceil(fm.descent - fm.ascent);
        // Points are shifted down by height: in a 100 px tall bitmap, point (0,-10) lands at
        // (0,90). The text is drawn along the closed path starting 10 px in.
        if (pointList != null && pointList.size() > 0) {
            Path path = new Path();
            for (int i = 0; i < pointList.size(); i++) {
                if (i == 0) {
                    path.moveTo(pointList.get(i)[0], pointList.get(i)[1] + height);
                }
                path.lineTo(pointList.get(i)[0], pointList.get(i)[1] + height);
            }
            path.close();
            canvas.drawTextOnPath(text, path, 10, 0, paint);
        } else {
            if (orientation.equals("horizontal")) {
                // Centres the line box vertically when there is room: height 90 with a line height
                // of 40 gives dy = 25, which moves the baseline down 25 px.
                if (height > descent) {
                    float dy = (height - descent) / 2;
                    top = top + dy;
                }
                if (align.equals("left")) {
                    canvas.drawText(text, left, top, paint);
                } else if (align.equals("center")) {
                    // Example: width 400 and text width 100 put the text at x = 150; right
                    // alignment would put it at 300. An unknown align value draws from x = 0.
                    float textLength = paint.measureText(text);
                    left = (width - textLength) / 2 + left;
                    canvas.drawText(text, left, top, paint);
                } else if (align.equals("right")) {
                    float textLength = paint.measureText(text);
                    left = width - textLength;
                    canvas.drawText(text, left, top, paint);
                } else {
                    canvas.drawText(text, left, top, paint);
                }
            } else if (orientation.equals("vertical")) {
                Paint.FontMetricsInt fmi = paint.getFontMetricsInt();
                int lineHeight = fmi.descent - fmi.ascent;
                int lineWidth = 0;
                String[] lines = null;
            	int textWidth = size;
                if (textWidth <= 0) {
                	lineWidth = (int) paint.measureText(text);
                	lines = new String[1];
                	lines[0] = text;
                } else {
                	lineWidth = textWidth;
                	lines = CommonUtil.breakIntoLines(paint, text, textWidth);
                }
                LogUtil.i(this, "createBitmapByText", "lines = "+Arrays.toString(lines));
                float startx = 0.0F;
                float starty = -fmi.ascent;
                for (String item : lines) {
                    canvas.drawText(item, startx, starty, paint);
                    starty += lineHeight;
                }
            }
        }
        canvas.save(Canvas.ALL_SAVE_FLAG);
        return bm;
    }

	/**
	 * Cached child views of one row, stored as the row's tag.
	 */
	static class ViewHolder {
		LinearLayout textLayout;
        HorizontalScrollView fontScrollView;
		RelativeLayout fontLayout;
		TextView fontBtn;
        ImageView fontArrow;
		ImageView textImg;
        LinearLayout chooseFontLayout;
	}

	class MyOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.backBtn:
				mActivity.exit();
				break;

			// Saves the JSON and then the images only when no reset has happened since the last
			// edit; the activity exits in either case.
			case R.id.completeBtn:
                if(!isReset) {
                    saveJsonFile();
                    saveImgFile();
                }
                mActivity.exit();
                break;

            case R.id.repristinationBtn:
                clickDefaultBtn();
                break;

			default:
				break;
			}
		}
	}
	
	/**
	 * Cuts the text to maxLength, so "HELLO" with maxLength 4 becomes "HELL". It then updates the
	 * bean and the JSON item at the same position and marks the activity as changed.
	 */
	@Override
	public void textChanged(String text, int position) {
        mActivity.isChangedFlag = true;
        isReset = false;
		int maxLength = textList.get(position).getMaxLength();
		int[] lengths = textList.get(position).getLengths();
		int len = text.length();
		if(len > maxLength) {
			text = text.substring(0,maxLength);
		}
		textList.get(position).setName(text);
		try {
			mList.get(position).put("name", text);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
		
		LogUtil.i(this, "textChanged", "text = "+text);
	}


    /**
     * Stores the newest metadata and inserts each non-null font into the database as UNDOWNLOAD
     * with -1, so tiles can find thumbnails and URLs. The list is then redrawn; an empty or null
     * list changes nothing.
     */
    @Override
    public void onFontDataDownloaded(List<FontBean> list, boolean success) {
        if (list == null || list.isEmpty()) {
            return;
        }
        if (fontBeanList != null && !fontBeanList.isEmpty()) {
            fontBeanList.clear();
        }
        fontBeanList.addAll(list);
        for (int i = 0; i < list.size(); i++) {
            FontBean fontBean = list.get(i);
            if (fontBean != null) {
                String name = fontBean.getName();
                String sThumb = fontBean.getThumb();
                String bThumb = fontBean.getOrigin();
                String font = fontBean.getFontUrl();
                float size = fontBean.getSize();
                mActivity.getFontDb().insertContentSafely(name, sThumb, bThumb, font, size, FontDbAdapter.UNDOWNLOAD, -1);
            }
        }

        if(mAdapter != null){
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void downloadCompleted(String name) {
        initFont();
        if(mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        DownloadFontDialog.getInstance().dismiss(name);
    }

    @Override
    public void downloadProgressUpdate(String name, int progress) {
        DownloadFontDialog.getInstance().notifyProgress(name, progress);
    }

    /**
     * Shows the same reset confirmation as the reset button, then still passes the item on to
     * super.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_default:
                clickDefaultBtn();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu with the reset item is added only on Meizu, where initView hides the reset
        // button instead.
        if(VersionUtil.isMeizu(mActivity)) {
            mActivity.getMenuInflater().inflate(R.menu.mz_config_default, menu);
        }
    }

    @Override
	public String getClassName() {
		return TAG;
	}
	
}
