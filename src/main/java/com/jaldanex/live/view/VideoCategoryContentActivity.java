/*
 * A page for one category. launch packs a CategoryBean into the intent as a serializable extra
 * under Category_res_key. onCreate wires the back arrow to finish, reads the bean back to set the
 * title, then adds a VideoCategoryContentFragment for that category to the container.
 */
package com.jaldanex.live.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ixdetro.util.ToastUtil;
import com.telrara.livewallpaper.AwpActivity;
import com.telrara.livewallpaper.R;
import com.jaldanex.live.model.CategoryBean;

public class VideoCategoryContentActivity extends AwpActivity {


  private static final String Category_res_key = "Detail_res_key";
  private View mBackView;
  private CategoryBean mItem;
  private TextView mTitleTv;

  @Override
  public String getClassName() {
    return "VideoCategoryContentActivity";
  }

  public static void launch(Context context, CategoryBean bean) {
    // A null context returns silently; a null bean shows a toast and starts nothing.
    if (context == null) return;
    if (bean == null) {
      ToastUtil.showToast(context, "出错了，请重试");
      return;
    }
    Intent intent = new Intent(context, VideoCategoryContentActivity.class);
    intent.putExtra(Category_res_key, bean);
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
      public void onClick(View v) {
        finish();
      }
    });
    initData();
    launchFragment();
  }

  private void initData() {
    mItem = (CategoryBean) getIntent().getSerializableExtra(Category_res_key);
    if (mItem == null) {
      ToastUtil.showToast(this, R.string.op_failed);
      finish();
      return;
    }
    if (mTitleTv != null) {
      mTitleTv.setText("" + mItem.getName());
    }
  }

  private void launchFragment() {
    FragmentManager fm = getSupportFragmentManager();
    // If a fragment already exists under this tag, for example one the FragmentManager restored
    // after recreation, no second one is added.
    if (fm.findFragmentByTag(JaldaNexListFragment.TAG) != null) return;
    FragmentTransaction ft = fm.beginTransaction();
    // The fragment is registered under JaldaNexListFragment.TAG, so lookups by that tag find this
    // fragment.
    ft.add(R.id.container, VideoCategoryContentFragment.newInstance(mItem), JaldaNexListFragment.TAG);
    // commitAllowingStateLoss lets the add go through even after the state has been saved, but the
    // change can then be lost if the activity is restored.
    ft.commitAllowingStateLoss();
  }
}
