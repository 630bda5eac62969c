/*
 * Shows the content of one category. launch packs the chosen CategoryBean into the intent.
 * onCreate sets up the title bar, reads the bean back, and adds the category fragment into the
 * container. The back view finishes the activity.
 */
package com.ixdetro.wallpaper;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.ixdetro.util.ToastUtil;
import com.ixdetro.wallpaper.model.CategoryBean;
import com.telrara.livewallpaper.AwpActivity;
import com.telrara.livewallpaper.R;
import com.jaldanex.live.view.JaldaNexListFragment;

public class WpCategoryContentActivity extends AwpActivity {
    /**
     * Intent extra key; launch writes the bean under it and initData reads it back with it.
     */
    private static final String Category_res_key = "Detail_res_key";

    private View mBackView;
    private TextView mTitleTv;

    private CategoryBean mItem;

    public static void launch(Context context, CategoryBean item){
        // A null context returns silently; a null item shows an error toast and starts nothing.
        if(context == null){
            return;
        }

        if(item == null)
        {
            ToastUtil.showToast(context, "出错了，请重试");
            return;
        }

        Intent intent = new Intent(context, WpCategoryContentActivity.class);
        // The bean travels as a Serializable extra, which initData reads back with
        // getSerializableExtra.
        intent.putExtra(Category_res_key, item);

        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_category_content_activity);

        mBackView = findViewById(R.id.back_imgv);
        mTitleTv = (TextView) findViewById(R.id.category_title_tv);

        mBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // initData runs first, so mItem is read and the title set before the fragment is created
        // with that bean.
        initData();
        launchFragment();
    }

    private void initData() {
        mItem = (CategoryBean) getIntent().getSerializableExtra(Category_res_key);
        // A missing extra shows a failure toast and finishes the activity.
        if(mItem == null){
            ToastUtil.showToast(this, R.string.op_failed);
            finish();
            return;
        }

        // Sets the title only when the layout provided a title view.
        if(mTitleTv != null){
            mTitleTv.setText(mItem.name + "");
        }

    }



    private void launchFragment() {
        // After the activity is recreated, the fragment manager restores the fragment itself.
        // Finding one by its tag means no second copy is added.
        if (getSupportFragmentManager().findFragmentByTag(JaldaNexListFragment.TAG) != null) return;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.container, WpCategoryContentFragment.newInstance(mItem), JaldaNexListFragment.TAG);
        // Commits even if the activity state was already saved, accepting that this addition may
        // be lost when state is restored.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public String getClassName() {
        return "WpCategoryContentActivity";
    }
}
