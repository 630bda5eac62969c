/*
 * Collects a name, description, tags and logo for a DIY wallpaper and returns them to the activity
 * that launched this screen. launch starts it for a result and passes a wallpaper id and a
 * suggested name. onCreate reads the intent and the saved tag labels before it builds the tag
 * buttons. Tag presses update the keys set. The logo goes through a gallery pick (request 1) and
 * then a system crop (request 2), which writes logo.png into the wallpaper's editing folder.
 * Pressing the make view returns RESULT_CODE with the trimmed text and the selected tags, but only
 * once a name is typed and a logo is set.
 */
package com.telrara.diy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixdetro.glide.GlideUtil;
import com.ixdetro.util.ToastUtil;
import com.telrara.livewallpaper.AwpActivity;
import com.telrara.livewallpaper.Const;
import com.telrara.livewallpaper.R;
import com.telrara.livewallpaper.custom.FlowLayout;
import com.telrara.livewallpaper.manager.PrefManager;
import com.telrara.livewallpaper.utils.ColorUtil;
import com.telrara.livewallpaper.utils.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the logo, make and back views; each tag button gets its own
 * anonymous listener instead.
 */
public class MakeAppInfoActivity extends AwpActivity implements View.OnClickListener {

    private static final String tag = "MakeAppInfoActivity";

    /**
     * Request code that launch passes to startActivityForResult; the caller matches it in its own
     * onActivityResult.
     */
    public static final int REQUEST_CODE = 0x1111;
    /**
     * Set on a successful submit in place of RESULT_OK, so the caller must compare against this
     * value before reading the app_name, app_desc and tags extras.
     */
    public static final int RESULT_CODE = 0x1112;


    private EditText mNameEt;
    private EditText mDescEt;
    private View mMakeView;
    private String mAppName;
    /**
     * Wallpaper id that names the folder Const.DIR.DIY_EDITING/<id>.zip, where the cropped
     * logo.png is written.
     */
    private String mLwpId;
    private FlowLayout mFlowLayout;
    private ImageView mLogoIv;
    /**
     * The "无" button, which shows the gray filter whenever no tag is selected; btnPressed
     * dereferences it, and it is always set because "无" is always in mTagList.
     */
    private Button clearBtn;

    /**
     * Set only when the crop output file exists, cleared when a new pick starts, and checked
     * before submitting.
     */
    private boolean isLogoSet;

    /**
     * Tag labels in display order, filled from prefs or from names, with "无" always first.
     */
    private List<String> mTagList = new ArrayList<>();
    /**
     * Default tags used when no saved labels exist; the first entry, "无", doubles as the clear
     * button.
     */
    private static String[] names = {"无", "风景", "动漫", "美女", "古风", "游戏", "自拍", "宝宝秀", "明星", "卡通", "插画", "物语", "机械"};
    /**
     * Every tag button created; clearTags walks this set to remove the filters.
     */
    private HashSet<Button> tagButton = new HashSet<>();
    /**
     * Labels of the selected tags; on submit its contents become the tags extra, in HashSet
     * iteration order.
     */
    private HashSet<String> keys = new HashSet<>();

    /**
     * The context must be an Activity or the cast below throws; the result arrives in that
     * activity's onActivityResult.
     */
    public static void launch(Context context, String lwpId, String name) {
        Intent intent = new Intent(context, MakeAppInfoActivity.class);
        intent.putExtra("app_name", name);
        intent.putExtra("lwp_id", lwpId);
        ((Activity) context).startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    public String getClassName() {
        return getClass().getSimpleName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the layout is set so that mTagList is already filled when initViews builds
        // the tag buttons.
        initDatas();
        setContentView(R.layout.make_app_activity);
        initViews();

    }

    private void initViews() {
        mLogoIv = (ImageView) findViewById(R.id.logo_iv);
        mNameEt = (EditText) findViewById(R.id.name_et);
        mDescEt = (EditText) findViewById(R.id.app_desc_et);
        mFlowLayout = (FlowLayout) findViewById(R.id.labelLinearLayout);
        mMakeView = findViewById(R.id.make_view);
        // Pre-fills the name field only when the launch intent carried one.
        if(mAppName != null) {
            mNameEt.setText(mAppName);
        }
        initLableView();

        mLogoIv.setOnClickListener(this);
        mMakeView.setOnClickListener(this);
        findViewById(R.id.arrow_left).setOnClickListener(this);
    }

    private void initDatas() {
        mAppName = getIntent().getStringExtra("app_name");
        mLwpId = getIntent().getStringExtra("lwp_id");

        initLabelData();
    }

    /**
     * Rebuilds the tag buttons from mTagList, first resetting the buttons, the selection and
     * clearBtn. Saved labels get "无" inserted at index 0, while the defaults already start with
     * it. For example, saved [A, B] becomes [无, A, B]: "无" gets tag color index 0 and A gets index
     * 1.
     */
    private void initLableView() {
        if (mFlowLayout != null) {
            mFlowLayout.removeAllViews();
            tagButton.clear();
            keys.clear();
            clearBtn = null;

            if (mTagList.isEmpty()) {
                mTagList.addAll(Arrays.asList(names));
            } else {
                mTagList.add(0, "无");
            }

            for (int i = 0; i < mTagList.size(); i++) {
                final String tag = mTagList.get(i);
                final Button btn = new Button(this);
                btn.setText(tag);
                btn.setTextColor(getResources().getColor(R.color.text_black_87));
                btn.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                btn.setBackgroundResource(R.drawable.hot_tag_background_style);
                // mutate gives this button its own drawable state, so the per-index color and the
                // gray filters below do not spread to other buttons that share the background
                // resource; getCurrent then picks the state drawable shown now.
                final StateListDrawable slDrawable = (StateListDrawable) btn.getBackground().mutate();
                final GradientDrawable drawable = (GradientDrawable) slDrawable.getCurrent();
                drawable.setColor(ColorUtil.getTagColor(this, i));

                btn.setGravity(Gravity.CENTER);
                mFlowLayout.addView(btn);
                // The clear button starts gray, which marks that no tag is selected.
                if(tag.equals("无")) {
                    clearBtn = btn;
                    drawable.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
                }

                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Button button =(Button)v;
                        // "无" empties the selection and turns itself gray. Any other label first
                        // clears every filter and keys, then btnPressed selects it, so at most one
                        // tag stays selected after a press.
                        if(button.getText().toString().equals("无")){
                            clearTags();
                            drawable.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
                        }else {
                            clearTags();
                            btnPressed(btn);
                        }
                    }
                });


                // clearTags relies on this set to reach every button, the pressed one included.
                tagButton.add(btn);

            }
        }
    }


    /**
     * Comment:除了清除按钮，其他按钮按下的逻辑，两次触击灰色遮罩
     */

    public void btnPressed(Button btn) {
        // Toggles a tag. An unselected label turns gray, joins keys and un-grays the clear button.
        // A selected label loses its filter and leaves keys, and the clear button turns gray again
        // once keys is empty. When called from the tag listener, keys was just emptied, so the
        // first branch runs.
        final StateListDrawable slDrawable = (StateListDrawable) btn.getBackground();
        final GradientDrawable drawable = (GradientDrawable) slDrawable.getCurrent();
        String keyWord = btn.getText().toString();
        final StateListDrawable cld = (StateListDrawable) clearBtn.getBackground();
        final GradientDrawable clgd = (GradientDrawable) cld.getCurrent();

        if(!keys.contains(keyWord)) {
            drawable.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
            keys.add(keyWord);
            clgd.clearColorFilter();
        }else {
            drawable.clearColorFilter();
            keys.remove(keyWord);
            if(keys.isEmpty()){
                clgd.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
            }
        }
    }

    /**
     * Comment:快速清除所有tag的灰色遮罩
     */
    private void clearTags() {
        // The "无" button is skipped so that the caller sets its filter; keys is cleared along with
        // the other filters.
        for(Iterator<Button> iterator = tagButton.iterator(); iterator.hasNext();) {
            Button btn = iterator.next();
            if(!btn.getText().toString().equals("无")) {
                final StateListDrawable slDrawable = (StateListDrawable) btn.getBackground();
                final GradientDrawable drawable = (GradientDrawable) slDrawable.getCurrent();
                drawable.clearColorFilter();
                keys.clear();
            }
        }
    }

    /**
     * Parses the saved diy_label preference, a JSON array of objects whose name fields become
     * tags; for example, [{"name":"A"}] gives [A]. An empty or missing preference leaves mTagList
     * empty, so the defaults are used. A parse or cast failure is logged, and any names added
     * before it are kept.
     */
    private void initLabelData() {
        mTagList.clear();
        String hotLable = PrefManager.getInstance().getStringFromPrefs(this, "diy_label", "");
        if(!TextUtils.isEmpty(hotLable)) {
            try {
                JSONArray array = new JSONArray(hotLable);
                for (int i = 0; i < array.length(); i++) {
                    String name = ((JSONObject)array.opt(i)).optString("name");
                    mTagList.add(name);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (ClassCastException e) {
                e.printStackTrace();
            }

        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.arrow_left:
                finish();
                break;
            case R.id.make_view:

                // Submitting needs a non-blank name and a cropped logo; each failure shows a toast
                // and keeps the screen open.
                if(TextUtils.isEmpty(mNameEt.getText().toString().trim())) {
                    ToastUtil.showToast(this, "名字不能为空哦!");
                    return;
                }

                if(!isLogoSet){
                    ToastUtil.showToast(this, "Logo没有设置哟!");
                    return;
                }

                // keys is copied into an ArrayList because putStringArrayListExtra takes one.
                ArrayList<String> tagList = new ArrayList<>();
                tagList.addAll(keys);
                Intent intent = new Intent();
                intent.putExtra("app_desc", mDescEt.getText().toString().trim());
                intent.putExtra("app_name", mNameEt.getText().toString().trim());
                intent.putStringArrayListExtra("tags", tagList);
                setResult(RESULT_CODE, intent);
                finish();
                break;
            case R.id.logo_iv:
                try {
                    // The picked image comes back as request 1 in onActivityResult, which hands it
                    // to startPhotoZoom.
                    Intent iti = new Intent(Intent.ACTION_PICK,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(iti, 1);
                    // The ".zip" part is a directory name, since CreateTemplateTask creates the
                    // wallpaper folder with mkdirs under that name.
                    final String targetPath = Const.DIR.DIY_EDITING + File.separator + mLwpId+ ".zip" + File.separator + "logo.png";
                    File saveCropImageFile = new File(targetPath);
                    // Removes an old logo and resets isLogoSet, so submitting stays blocked until
                    // a new crop succeeds.
                    if (saveCropImageFile.exists()) {
                        FileUtil.deleteFile(saveCropImageFile.getAbsolutePath());
                        isLogoSet = false;

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.showToast(this, R.string.cannot_open_photos);
                }
                break;
        }
    }

    /**
     * 裁剪图片方法实现
     *
     * @param uri
     */
    public void startPhotoZoom(Uri uri) {
        try {
            // Asks the system crop activity to write the image straight to logo.png rather than
            // return it as data; the result comes back as request 2.
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(uri, "image/*");
            // 设置裁剪
            intent.putExtra("crop", "true");
            // aspectX aspectY是宽高的比例
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            // outputX outputY是裁剪图片宽高
            intent.putExtra("outputX", 400);
            intent.putExtra("outputY", 400);
            intent.putExtra("return-data", false);
            // 选中的图片放大或缩小, 去掉发生资源回收, 放大变形
            intent.putExtra("scale", true);

            final String targetPath = Const.DIR.DIY_EDITING + File.separator + mLwpId+ ".zip" + File.separator + "logo.png";
            File saveScalePicFile = new File(targetPath);
            // Creates the wallpaper folder if it does not exist yet, so the crop activity has a
            // place to write.
            if(!saveScalePicFile.getParentFile().exists()) {
                saveScalePicFile.getParentFile().mkdirs();
            }
            //重复选择图片的时候，需要删除文件内容
            if (saveScalePicFile.exists()) {
                saveScalePicFile.delete();
            }
            Uri imageUri = Uri.fromFile(saveScalePicFile);

            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(saveScalePicFile));
            intent.putExtra("return-data", false);
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            intent.putExtra("noFaceDetection", true); // no face detection
            startActivityForResult(intent, 2);
        } catch (Exception e) {
            // Reached when no activity handles the crop action or when the file work throws.
            e.printStackTrace();
            ToastUtil.showToast(this, R.string.system_no_image_crop);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and crops are ignored without a message.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1) {
                if (data != null) {
                    Uri imageGalleryUri = data.getData();
                    startPhotoZoom(imageGalleryUri);
                } else {
                    ToastUtil.showToast(this, R.string.image_not_exists);
                }
            } else if (requestCode == 2) {
                final String targetPath = Const.DIR.DIY_EDITING + File.separator + mLwpId+ ".zip" + File.separator + "logo.png";

                File saveCropImageFile = new File(targetPath);
                // Success is judged by whether the output file exists, not by the returned intent.
                if (saveCropImageFile.exists()) {

                    isLogoSet = true;
                    // Shows the new crop in the logo view, passing a fresh timestamp string on
                    // each load.
                    GlideUtil.loadImageShape(this, saveCropImageFile.getAbsolutePath(), System.currentTimeMillis()+ "", mLogoIv, 1, 5);

                } else {
                    ToastUtil.showToast(this, R.string.image_crop_failed);
                }
            }
        }
    }
}
