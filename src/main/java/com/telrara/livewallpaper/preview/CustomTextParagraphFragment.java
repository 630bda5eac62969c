/*
 * Edits the paragraph-text slots of a live wallpaper and shows each slot as a rendered preview in
 * a list where the user changes the text and picks a font. onCreate builds the font list, then
 * loads user.data (from the config folder, or the wallpaper root if it is not there) into two
 * lists with matching indices: beans in textList and the raw JSON items in mList. The JSON items
 * are objects inside json, so each edit is written to both the bean and its item, and saving only
 * has to serialize json. The complete button writes user.data and redraws every text image at its
 * existing pixel size, unless reset has reloaded the files since the last edit. Font metadata and
 * downloads arrive later through the task and activity listener callbacks, which rebuild the font
 * list and refresh the rows.
 */
package com.telrara.livewallpaper.preview;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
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
import com.telrara.dialog.TextModelDialog;
import com.telrara.livewallpaper.AwpFragment;
import com.telrara.livewallpaper.Const;
import com.telrara.livewallpaper.R;
import com.telrara.livewallpaper.data.CustomTextParagraphBean;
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
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomTextParagraphFragment extends AwpFragment implements ConfigActivity.OnKeyListener, EditDialog.TextListener, ResponseFontDataTask.Listener, TextModelDialog.Listener, ConfigActivity.OnFontDownloadListener {

    private static final String TAG = "CustomTextParagraphFragment";

    /**
     * Replaces whatever is in R.id.root with a new instance tagged TAG; commitAllowingStateLoss
     * keeps the commit from throwing if the activity has already saved its state.
     */
    public static void launch(ConfigActivity activity) {
        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.root, new CustomTextParagraphFragment(), TAG);
        ft.commitAllowingStateLoss();
    }

    private ConfigActivity mActivity;
    /**
     * One bean per non-null text_info entry. The same index is used in mList, for the list row
     * positions, and in the index passed back by EditDialog and TextModelDialog.
     */
    private List<CustomTextParagraphBean> textList = new ArrayList<CustomTextParagraphBean>();
    private String confolderPath;
    private MyListViewAdapter mAdapter;
    private FontDbAdapter fontDb;
    /**
     * The raw JSON object behind each bean, at the same index. These objects belong to json, so
     * put() calls on them change what saveJsonFile writes.
     */
    private List<JSONObject> mList = new ArrayList<JSONObject>();
    /**
     * The whole parsed user.data. It stays null if no file was found or parsing failed before
     * assignment, and then saveJsonFile writes nothing.
     */
    private JSONObject json = null;
    /**
     * Names of fonts that can be applied right away: a default label first, then every font marked
     * DOWNLOADED in the font database. A row shows a download icon for any optional font not in
     * this list, and tapping that font starts a download instead of applying it.
     */
    private List<String> fontList = new ArrayList<String>();
    private int mImgWidth;
    private int mImgHeight;
    private float mDensity;
    /**
     * Font thumbnail size in pixels, taken from 50 x 25 dp; at density 2.0 this gives 100 x 50.
     */
    private int fontImgWidth;
    private int fontImgHeight;
    private List<FontBean> fontBeanList = new ArrayList<FontBean>();
    /**
     * Set by reset() and cleared by any later edit. While it is true, the complete button exits
     * without saving, so reloaded files are not written over.
     */
    private boolean isReset = false;
    private LinearLayout customTextRoot;

    public static final String FONT_DEFAULT_COLOR = "#404040";
    public static final String FONT_DEFAULT_ORIENTATION = "horizontal";
    public static final String FONT_DEFAULT_ALIGN = "left";
    public static final int FONT_DEFAULT_SIZE = 30;
    public static final int FONT_DEFAULT_MARGIN = 10;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.i(this, "onCreate");
        // The cast requires the hosting activity to be a ConfigActivity; any other host throws
        // ClassCastException here.
        mActivity = (ConfigActivity) getActivity();
        confolderPath = mActivity.mLwpPath + File.separator + "config";
        fontDb = new FontDbAdapter(mActivity);
        mDensity = DeviceUtil.getDisplayDensity(mActivity);
        fontImgWidth = (int) (50 * mDensity);
        fontImgHeight = (int) (25 * mDensity);
        mImgWidth = (int) getResources().getDimension(R.dimen.custom_text_model_width);
        mImgHeight = (int) getResources().getDimension(R.dimen.custom_text_model_height);
        // Order matters: initData must fill textList before createDefaultFolder and initFontInfo,
        // because both walk textList.
        initFont();
        initData(mActivity.mLwpPath + File.separator + "config");
        createDefaultFolder();
        initFontInfo();
        getResources().getDimensionPixelSize(R.dimen.image_thumbnail_size);
        // Registered for the fragment's whole lifetime and removed in onDestroy, so download
        // progress still reaches a paused fragment. The key listener, by contrast, is only held
        // while the fragment is resumed.
        mActivity.addFontDownloadListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtil.i(this, "onCreateView");
        View view = inflater.inflate(R.layout.preview_custom_paragraph_text, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onResume() {
        LogUtil.i(this, "onResume");
        super.onResume();
        // Paired with removeKeyListener in onPause, so key events are delivered only while this
        // fragment is resumed.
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
     * Rebuilds fontList from scratch, with the default label at index 0 and then every database
     * row whose download_state equals DOWNLOADED. A null cursor leaves only the default entry.
     * downloadCompleted calls this again to pick up new fonts.
     */
    private void initFont() {
        if (!fontList.isEmpty()) {
            fontList.clear();
        }
        fontList.add("默认");
        Cursor cursor = fontDb.getAllContents();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                int downloadState = cursor.getInt(cursor.getColumnIndex("download_state"));
                if (downloadState == FontDbAdapter.DOWNLOADED) {
                    String name = cursor.getString(cursor.getColumnIndex("name"));
                    fontList.add(name);
                }
            }
            cursor.close();
        }
    }

    /**
     * The argument is not read; the path is rebuilt below. A JSONException partway through ends
     * the loop, which leaves the entries parsed so far and keeps json set.
     */
    private void initData(String foldrPath) {
        if (textList != null) {
            textList.clear();
        }
        File configFile = new File(mActivity.mLwpPath + File.separator + "config", "user.data");
        if (!configFile.exists()) {
            configFile = new File(mActivity.mLwpPath, "user.data");
        }
        if (configFile.exists()) {
            String configData = FileUtil.readFileWhetherBOM(configFile);
            try {
                // json is assigned before text_info is read, so a file that parses but has no
                // text_info array still gets saved back as it was.
                json = new JSONObject(configData);
                JSONArray items = json.optJSONArray("text_info");
                if (items != null) {
                    textList.clear();
                    mList.clear();
                    for (int i = 0, len = items.length(); i < len; i++) {
                        final JSONObject item = items.optJSONObject(i);
                        // Null entries are skipped without adding to either list. The indices
                        // therefore count only valid items, and mList and textList stay the same
                        // length.
                        if (item != null) {
                            String name = item.optString("name");
                            String description = item.optString("description");
                            String orientation = item.optString("orientation");
                            if (TextUtils.isEmpty(orientation)) {
                                orientation = FONT_DEFAULT_ORIENTATION;
                            }
                            // optInt gives 0 when the key is absent. With maxLength 0, textChanged
                            // and selectedModel cut any input down to an empty string.
                            int maxLength = item.optInt("maxLength");
                            String align = item.optString("align");
                            if (TextUtils.isEmpty(align)) {
                                align = FONT_DEFAULT_ALIGN;
                            }
                            String color = item.optString("color");
                            String defFont = item.optString("def_font");
                            String font = item.optString("font");
                            // A missing size becomes 0, and createBitmapByText replaces 0 with
                            // FONT_DEFAULT_SIZE (30).
                            int size = item.optInt("size");
                            String textPath = item.optString("textPath");

                            String[] optionalFonts = null;
                            JSONArray optionalFontArray = item.optJSONArray("optional_font");
                            if (optionalFontArray != null) {
                                int optionalFontCount = optionalFontArray.length();
                                optionalFonts = new String[optionalFontCount];
                                for (int j = 0; j < optionalFontCount; j++) {
                                    String fontName = optionalFontArray.getString(j);
                                    optionalFonts[j] = fontName;
                                }
                            }

                            String[] textModels = null;
                            JSONArray textModelArray = item.optJSONArray("text_model");
                            if (textModelArray != null) {
                                int textModelCount = textModelArray.length();
                                textModels = new String[textModelCount];
                                for (int j = 0; j < textModelCount; j++) {
                                    String model = textModelArray.getString(j);
                                    textModels[j] = model;
                                }
                            }

                            CustomTextParagraphBean data = new CustomTextParagraphBean();
                            data.setName(name);
                            data.setDescription(description);
                            data.setOrientation(orientation);
                            data.setMaxLength(maxLength);
                            data.setAlign(align);
                            data.setColor(color);
                            data.setDefFont(defFont);
                            data.setFont(font);
                            data.setSize(size);
                            data.setTextPath(textPath);
                            data.setOptionalFonts(optionalFonts);
                            data.setTextModels(textModels);
                            textList.add(data);
                            mList.add(item);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Collects, without duplicates, each optional font named by any slot that has no row in the
     * font database. It hands them to ResponseFontDataTask with this fragment as listener, and the
     * result comes back in onFontDataDownloaded. An empty list still starts the task.
     */
    private void initFontInfo() {
        List<String> list = new ArrayList<String>();
        LogUtil.i(this, "initFontInfo", "textList.size = " + textList.size());
        for (int i = 0; i < textList.size(); i++) {
            String[] optionalFonts = textList.get(i).getOptionalFonts();
            for (int j = 0; optionalFonts != null && j < optionalFonts.length; j++) {
                String fontName = optionalFonts[j];
                if (!fontDb.hasContent(fontName)) {
                    if (!list.contains(fontName)) {
                        list.add(fontName);
                    }
                }
            }
        }

        LogUtil.i(this, "initFontInfo", "list.size = " + list.size());
        new ResponseFontDataTask(mActivity, list).execute(this);
    }

    /**
     * Passes root-level user.data, if it exists, and each text image path that resolves inside the
     * config folder to the activity's copyFileToFolder. Paths that escape the folder are never
     * passed on.
     */
    private void createDefaultFolder() {
        File configFile = new File(mActivity.mLwpPath, "user.data");
        if (configFile.exists()) {
            mActivity.copyFileToFolder("user.data");
        }
        for (int i = 0; i < textList.size(); i++) {
            String textPath = textList.get(i).getTextPath();
            if (isInConfigFolder(textPath)) {
                mActivity.copyFileToFolder(textPath);
            }
        }
    }

    /**
     * Compares canonical paths, so ".." segments and symbolic links are resolved first. With
     * confolderPath /w/config, "img/t.png" gives /w/config/img/t.png and returns true, while
     * "../t.png" gives /w/t.png and returns false. Appending the separator keeps /w/config2/x from
     * matching, and an IOException counts as outside.
     */
    private boolean isInConfigFolder(String path) {
        try {
            String base = new File(confolderPath).getCanonicalPath();
            String target = new File(confolderPath, path).getCanonicalPath();
            return target.equals(base) || target.startsWith(base + File.separator);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Passes user.data and each in-folder text path to the activity's copyFile, then reloads
     * textList, mList and json from disk. The adapter holds the same textList object, so notifying
     * it is enough to show the reloaded data.
     */
    private void reset() {
        File configFile = new File(mActivity.mLwpPath, "user.data");
        if (configFile.exists()) {
            mActivity.copyFile("user.data");
        }
        for (int i = 0; i < textList.size(); i++) {
            String textPath = textList.get(i).getTextPath();
            if (isInConfigFolder(textPath)) {
                mActivity.copyFile(textPath);
            }
        }
        initData(mActivity.mLwpPath + File.separator + "config");
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        isReset = true;
        mActivity.isChangedFlag = true;
    }

    private ListView listView;

    /**
     * The adapter is given textList itself, not a copy, so initData reloading and edits from the
     * dialogs show up after notifyDataSetChanged.
     */
    private void initView(View view) {
        customTextRoot = (LinearLayout) view.findViewById(R.id.customTextRoot);
        backBtn = (ImageView) view.findViewById(R.id.backBtn);
        completeBtn = (Button) view.findViewById(R.id.completeBtn);
        repristinationBtn = (Button) view.findViewById(R.id.repristinationBtn);
        listView = (ListView) view.findViewById(R.id.listView);
        mAdapter = new MyListViewAdapter(mActivity, textList);
        listView.setAdapter(mAdapter);

        backBtn.setOnClickListener(new MyOnClickListener());
        completeBtn.setOnClickListener(new MyOnClickListener());
        // All three buttons share one listener class, which dispatches on the view id.
        repristinationBtn.setOnClickListener(new MyOnClickListener());
    }

    /**
     * Asks for confirmation; only the positive button runs reset(), and the negative button just
     * dismisses the dialog.
     */
    private void clickDefaultBtn() {
        final CommonDialog msgDialog = new CommonDialog(mActivity, mActivity.getString(R.string.tip), mActivity.getString(R.string.resume_setting));
        msgDialog.setPositiveButton(mActivity.getString(R.string.ok), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                msgDialog.dismiss();
                reset();
            }
        });
        msgDialog.setNegativeButton(mActivity.getString(R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                msgDialog.dismiss();
            }
        });
    }

    /**
     * Back leaves without saving. Complete writes the JSON first and then the images, and skips
     * both while isReset is true. The restore button only opens the confirmation dialog.
     */
    class MyOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.backBtn:
                    mActivity.exit();
                    break;
                case R.id.completeBtn:
                    if (!isReset) {
                        saveJsonFile();
                        saveImgFile();
                    }
                    mActivity.exit();
                    break;
                case R.id.repristinationBtn:
                    clickDefaultBtn();
                    break;
            }

        }

    }

    /**
     * Always writes to config/user.data, even when initData read the root-level file. Returns the
     * string written, or null when json is null. A failed createNewFile is only logged, and the
     * write is still attempted.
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
        String s = null;
        if (json != null) {
            s = json.toString();
            FileUtil.saveFileFromString(s, file);
        }

        return s;
    }

    /**
     * For each slot whose path lies inside the config folder and whose file exists, reads the
     * current image only to learn its pixel size. It then redraws the text at that size using the
     * slot's own orientation, alignment, color, font and size, and writes the PNG bytes back over
     * the same file. Slots with outside paths or missing files are left untouched.
     */
    private void saveImgFile() {
        for (int i = 0; i < textList.size(); i++) {
            CustomTextParagraphBean data = textList.get(i);
            String orientation = data.getOrientation();
            String align = data.getAlign();
            // An empty color in the JSON falls back to #404040 before Color.parseColor sees it.
            String color = TextUtils.isEmpty(data.getColor()) ? FONT_DEFAULT_COLOR : data.getColor();
            String font = data.getFont();
            int size = data.getSize();
            // optString never returns null, so trim() is applied to an empty string at worst.
            String textStr = data.getName().trim();
            String path = data.getTextPath();
            if (!isInConfigFolder(path)) {
                continue;
            }
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // With inJustDecodeBounds set, decodeByteArray allocates no bitmap and only fills
            // outWidth and outHeight, which become the size of the new image.
            opts.inJustDecodeBounds = true;
            File subFile = new File(confolderPath, path);
            if (subFile.exists()) {
                byte[] b = FileUtil.getByte(subFile);
                EngineUtil.decodeLwpToIs(b, mActivity.mLwpPath);
                BitmapFactory.decodeByteArray(b, 0, b.length, opts);
                int width = opts.outWidth;
                int height = opts.outHeight;
                opts.inJustDecodeBounds = false;
                Bitmap bitmap = createBitmapByText(textStr, orientation, align, color, font, size, width, height, null);
                File file = new File(confolderPath, path);
                if (!file.exists()) {
                    try {
                        file.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // Quality 100 is ignored for PNG, which is lossless. The bytes pass through
                // EngineUtil.encodeLwp before they are written.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                byte[] newByte = baos.toByteArray();
                EngineUtil.encodeLwp(newByte, mActivity.mLwpPath);
                FileUtil.saveFileFromByte(newByte, file);
            }
        }
    }

    /**
     * Leaves without saving, the same as the back button.
     */
    @Override
    public boolean onBackPressed() {
        mActivity.exit();
        return false;
    }

    /**
     * Binds each row of the list; mData is the fragment's textList, so rows reflect every change
     * made to the beans.
     */
    public class MyListViewAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private List<CustomTextParagraphBean> mData;

        public MyListViewAdapter(Context context,
                                 List<CustomTextParagraphBean> data) {
            mInflater = LayoutInflater.from(context);
            mData = data;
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

        /**
         * Standard ViewHolder reuse: child views are looked up only when a row is inflated, and
         * then fetched from the tag on recycled rows.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.preview_custom_paragraph_text_item, null);
                holder.textLayout = (LinearLayout) convertView.findViewById(R.id.textLayout);
                holder.textImg = (ImageView) convertView.findViewById(R.id.textImg);
                holder.fontScrollView = (HorizontalScrollView) convertView.findViewById(R.id.fontScrollView);
                holder.chooseFontLayout = (LinearLayout) convertView.findViewById(R.id.chooseFontLayout);
                holder.modelLayout = (LinearLayout) convertView.findViewById(R.id.modelLayout);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The row position is stored on modelLayout each bind, because a recycled row may now
            // show a different slot.
            holder.modelLayout.setTag(Integer.valueOf(position));
            setView(holder, position);
            return convertView;
        }

        /**
         * The preview always uses the default orientation, alignment, color and size at mImgWidth
         * x mImgHeight, so only the font differs between rows. An empty name is shown as the
         * placeholder "enter no more than N characters", with N = maxLength.
         */
        private void setView(final ViewHolder holder, final int position) {
            String text = mData.get(position).getName();
            String font = mData.get(position).getFont();
            int maxLength = mData.get(position).getMaxLength();
            LogUtil.e(this, "setView", "text = " + text);
            LogUtil.e(this, "setView", "mImgWidth = " + mImgWidth + ", mImgHeight = " + mImgHeight);
            if (text == null || text.length() == 0) {
                text = "请输入不超过" + maxLength + "个字";
            }

            Bitmap bm = createBitmapByText(text, FONT_DEFAULT_ORIENTATION, FONT_DEFAULT_ALIGN, FONT_DEFAULT_COLOR, font, FONT_DEFAULT_SIZE, mImgWidth, mImgHeight, null);
            holder.textImg.setImageBitmap(bm);

            // Listeners are replaced on every bind and capture this bind's position, so a recycled
            // row acts on the slot it now shows.
            holder.textLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String name = mData.get(position).getName();
                    int maxLength = mData.get(position).getMaxLength();
                    // EditDialog reports the result through textChanged(text, position).
                    new EditDialog(mActivity, customTextRoot, name, position, maxLength, CustomTextParagraphFragment.this);
                }
            });

            holder.modelLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LinearLayout btn = (LinearLayout) v;
                    // Within one bind this tag equals position, because getView sets it right
                    // before calling setView.
                    int index = (Integer) btn.getTag();
                    LogUtil.e(this, "additionalBtn", "---------------> index = " + index);
                    String[] textModels = mData.get(position).getTextModels();
                    // The chosen model comes back through selectedModel(textModel, index).
                    new TextModelDialog(mActivity, textModels, index, CustomTextParagraphFragment.this);
                }
            });

            String[] optionalFonts = mData.get(position).getOptionalFonts();
            // The font strip is rebuilt on every bind, so recycled rows never keep cells added for
            // another slot.
            holder.chooseFontLayout.removeAllViews();
            for (int i = 0; optionalFonts != null && i < optionalFonts.length; i++) {
                final String fontName = optionalFonts[i];
                // The small thumbnail URL comes from the font's database row; if there is no row,
                // the URL stays null and Glide shows the placeholder drawable.
                Cursor cursor = fontDb.getContent(fontName);
                String sThumbUrl = null;
                if (cursor != null && cursor.getCount() > 0) {
                    sThumbUrl = cursor.getString(cursor.getColumnIndex("small_thumb"));
                }
                if (cursor != null) {
                    cursor.close();
                }

                final RelativeLayout fontItemLayout = new RelativeLayout(mActivity);
                // Each font cell is 80 x 50 dp, and the thumbnail is centered inside it at
                // fontImgWidth x fontImgHeight.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) (80 * mDensity), (int) (50 * mDensity));
                lp.gravity = Gravity.CENTER_HORIZONTAL;
                fontItemLayout.setLayoutParams(lp);

                ImageView sThumbView = new ImageView(mActivity);
                RelativeLayout.LayoutParams sThumbLp = new RelativeLayout.LayoutParams(fontImgWidth, fontImgHeight);
                sThumbLp.addRule(RelativeLayout.CENTER_IN_PARENT);
                sThumbView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                sThumbView.setLayoutParams(sThumbLp);

                // The first optional font is shown as a text label instead of a thumbnail
                TextView stv = null;
                if (i == 0) {
                    stv = new TextView(mActivity);
                    stv.setLayoutParams(sThumbLp);
                    stv.setGravity(Gravity.CENTER);
                    stv.setText("默认字体");
                    stv.setTextSize(DeviceUtil.px2sp(mActivity, 24));
                } else {
                    GlideUtil.loadImage(mActivity, sThumbUrl, sThumbView, R.drawable.empty_static_photo);
                }

                ImageView downloadImg = new ImageView(mActivity);
                downloadImg.setBackgroundResource(R.drawable.download);
                RelativeLayout.LayoutParams downloadImgLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                downloadImgLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                downloadImg.setLayoutParams(downloadImgLp);
                // The download badge sits at the top right and is hidden only when the font is
                // already in fontList.
                if (fontList.contains(fontName)) {
                    downloadImg.setVisibility(View.GONE);
                } else {
                    downloadImg.setVisibility(View.VISIBLE);
                }

                ImageView underLineImg = new ImageView(mActivity);
                underLineImg.setBackgroundColor(getResources().getColor(R.color.red_one));
                RelativeLayout.LayoutParams underLineLp = new RelativeLayout.LayoutParams(fontImgWidth, (int) (3 * mDensity));
                underLineLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                underLineLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
                underLineLp.bottomMargin = (int) (3 * mDensity);
                underLineImg.setLayoutParams(underLineLp);
                // A 3 dp red underline marks the font the slot currently uses. Because
                // notifyDataSetChanged rebinds every row, the underline moves after a new font is
                // picked.
                if (textList.get(position).getFont().equals(fontName)) {
                    underLineImg.setVisibility(View.VISIBLE);
                } else {
                    underLineImg.setVisibility(View.GONE);
                }

                if (stv == null) {
                    fontItemLayout.addView(sThumbView);
                } else {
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
                        String fontName = (String) layout.getTag();
                        // For an installed font, the handler redraws the preview, stores the font
                        // in both the bean and the JSON item, marks the config as changed and
                        // clears isReset so the complete button saves again.
                        if (fontList.contains(fontName)) {
                            String text = mData.get(position).getName();
                            Bitmap bm = CustomTextParagraphFragment.this.createBitmapByText(text, FONT_DEFAULT_ORIENTATION, FONT_DEFAULT_ALIGN, FONT_DEFAULT_COLOR, fontName, FONT_DEFAULT_SIZE, mImgWidth, mImgHeight, null);
                            holder.textImg.setImageBitmap(bm);
                            textList.get(position).setFont(fontName);
                            try {
                                mList.get(position).put("font", fontName);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            mAdapter.notifyDataSetChanged();
                            mActivity.isChangedFlag = true;
                            isReset = false;
                        } else {
                            // For a font that is not installed, the handler reads the big
                            // thumbnail, download URL and size from the font row. If there is no
                            // row, the URL stays null and the user gets the "font download URL is
                            // empty" toast. Otherwise the download dialog opens, and progress and
                            // completion return through downloadProgressUpdate and
                            // downloadCompleted.
                            Cursor cursor = fontDb.getContent(fontName);
                            String bThumbUrl = null;
                            String fontUrl = null;
                            float size = 0;
                            if (cursor != null && cursor.getCount() > 0) {
                                bThumbUrl = cursor.getString(cursor.getColumnIndex("big_thumb"));
                                fontUrl = cursor.getString(cursor.getColumnIndex("font"));
                                size = cursor.getFloat(cursor.getColumnIndex("font_size"));
                            }
                            if (cursor != null) {
                                cursor.close();
                            }
                            if (TextUtils.isEmpty(fontUrl)) {
                                ToastUtil.showGeneralToast(mActivity, "字体下载地址为空");
                            } else {
                                DownloadFontDialog.getInstance().init(mActivity, fontName, fontUrl, size, mActivity.fontDownloadManager, bThumbUrl);
                            }
                        }
                    }

                });
                holder.chooseFontLayout.addView(fontItemLayout);
            }
        }
    }

    // Renders the text into a bitmap of the given size; only the horizontal orientation is drawn
    private Bitmap createBitmapByText(String text, String orientation, String align, String color, String fontName, int size, int width, int height, List<float[]> pointList) {
        LogUtil.e(this, "createBitmapByText", "width = " + width + ", height = " + height);
        // Size 0 means the JSON had no size, so the 30 px default is used.
        if (size == 0) {
            size = FONT_DEFAULT_SIZE;
        }

        Bitmap bm = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bm);
        Paint paint = new Paint();
        // The font file is looked up by name in the font directory. If the file is missing or
        // cannot be loaded, the paint keeps the default typeface, which is also what the default
        // label produces.
        String ttfPath = Const.DIR.CONFIG_FONT + File.separator + fontName;
        File ttfFile = new File(ttfPath);
        if (ttfFile.exists()) {
            try {
                Typeface typeface = Typeface.createFromFile(ttfPath);
                paint.setTypeface(typeface);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        paint.setAntiAlias(true);
        paint.setTextSize(size);
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse.
        paint.setColor(Color.parseColor(color));
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        float baseX = 0;
        float baseY = Math.abs(fontMetrics.top);
        // fontHeight is the full ascent-to-descent height rounded up; for example, ascent -28 and
        // descent 7 give 35.
        float fontHeight = (float) Math.ceil(fontMetrics.descent - fontMetrics.ascent);

        if (orientation.equals("horizontal")) {

            Paint.FontMetricsInt fm = paint.getFontMetricsInt();
            int lineHeight = fm.descent - fm.ascent;
            // 10 px of the width is held back before line breaking. If the bitmap is 10 px wide or
            // less, the whole text is drawn as a single unbroken line.
            int lineWidth = width - FONT_DEFAULT_MARGIN;
            int textWidth = -1;
            String lines[] = null;
            if (lineWidth <= 0) {
                textWidth = (int) paint.measureText(text);
                lines = new String[1];
                lines[0] = text;
            } else {
                lines = CommonUtil.breakIntoLines(paint, text, lineWidth);
            }

            // The first baseline starts at -ascent, so an uncentered first line touches the top
            // edge.
            float y = -fm.ascent;
            float th;
            float tw;
            // The height is split into one equal band per line, and every line is shifted by the
            // same centering offset. For example, height 200 with 2 lines gives bands of 100; with
            // fontHeight 35 the offset is 32.5, so the baselines fall at 28 + 32.5 = 60.5 and then
            // 60.5 + lineHeight.
            float baseLineHeight = (float) (height) / lines.length;
            for (String line : lines) {
                if (baseLineHeight > fontHeight) {
                    th = y + (baseLineHeight - fontHeight) / 2;
                } else {
                    th = y;
                }

                // An alignment other than left, center or right draws at baseX 0, the same as
                // left. Right alignment sits flush against the edge, without the 10 px margin.
                if (align.equals("left")) {
                    canvas.drawText(line, 0, th, paint);
                } else if (align.equals("center")) {
                    tw = paint.measureText(line);
                    canvas.drawText(line, (width - tw) / 2, th, paint);
                } else if (align.equals("right")) {
                    tw = paint.measureText(line);
                    canvas.drawText(line, width - tw, th, paint);
                } else {
                    canvas.drawText(line, baseX, th, paint);
                }

                // Lines advance by the integer line height, not by the band height, so the text
                // block keeps its natural spacing inside the bitmap.
                y += lineHeight;
            }
        } else if (orientation.equals("vertical")) {

        }

        canvas.save(Canvas.ALL_SAVE_FLAG);
        return bm;
    }

    /**
     * Cuts the text to maxLength (maxLength 8 keeps the first 8 of a 10-character input), then
     * writes it to both the bean and the JSON item at index. Clearing isReset makes the complete
     * button save again.
     */
    @Override
    public void textChanged(String text, int index) {
        mActivity.isChangedFlag = true;
        isReset = false;
        int maxLength = textList.get(index).getMaxLength();
        if (text.length() > maxLength) {
            text = text.substring(0, maxLength);
        }
        textList.get(index).setName(text);
        try {
            mList.get(index).put("name", text);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        LogUtil.i(this, "textChanged", "text = " + text);
    }

    /**
     * Applies a chosen template the same way textChanged applies typed text: it cuts the template
     * to maxLength and writes it to the bean and the JSON item at index.
     */
    @Override
    public void selectedModel(String textModel, int index) {
        LogUtil.i(this, "selectedModel", "textModel = " + textModel);
        mActivity.isChangedFlag = true;
        isReset = false;
        int maxLength = textList.get(index).getMaxLength();
        if (textModel.length() > maxLength) {
            textModel = textModel.substring(0, maxLength);
        }
        textList.get(index).setName(textModel);
        try {
            mList.get(index).put("name", textModel);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Caches one row's child views; it is stored as the row view's tag in getView.
     */
    class ViewHolder {
        public LinearLayout textLayout;
        public ImageView textImg;
        public HorizontalScrollView fontScrollView;
        public LinearLayout chooseFontLayout;
        public LinearLayout modelLayout;
    }

    private ImageView backBtn;
    private Button completeBtn;
    private Button repristinationBtn;

    /**
     * Nothing happens when the list is null or empty. Otherwise each non-null bean is inserted
     * into the font database as UNDOWNLOAD with -1, and the rows are refreshed so their thumbnails
     * and download URLs can be read from the new rows.
     */
    @Override
    public void onFontDataDownloaded(List<FontBean> list, boolean downloadSuccess) {
        if (list != null && !list.isEmpty()) {
            if (fontBeanList != null && !fontBeanList.isEmpty()) {
                fontBeanList.clear();
                fontBeanList.addAll(list);
            }
            for (int i = 0; i < list.size(); i++) {
                FontBean bean = list.get(i);
                if (bean != null) {
                    String name = bean.getName();
                    String sThumb = bean.getThumb();
                    String bThumb = bean.getOrigin();
                    String font = bean.getFontUrl();
                    float size = bean.getSize();
                    fontDb.insertContentSafely(name, sThumb, bThumb, font, size, FontDbAdapter.UNDOWNLOAD, -1);
                }
            }
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Rebuilding fontList makes the new font count as installed. The refresh then hides its
     * download badge and lets a tap apply it, and finally the dialog for that font is closed.
     */
    @Override
    public void downloadCompleted(String name) {
        initFont();
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        DownloadFontDialog.getInstance().dismiss(name);
    }

    @Override
    public void downloadProgressUpdate(String name, int progress) {
        DownloadFontDialog.getInstance().notifyProgress(name, progress);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        switch (itemId) {
            // The menu item leads to the same confirmation as the restore button, and the call
            // then falls through to the superclass.
            case R.id.menu_default:
                clickDefaultBtn();
                break;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The default menu is inflated only when the VersionUtil check passes; otherwise this
        // fragment adds no menu items.
        if (VersionUtil.isMeizu(mActivity)) {
            mActivity.getMenuInflater().inflate(R.menu.mz_config_default, menu);
        }
    }

    @Override
    public String getClassName() {
        // Returns the same tag that launch uses for the fragment transaction.
        return TAG;
    }
}
