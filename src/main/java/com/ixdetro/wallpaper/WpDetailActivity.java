/*
 * Opens a full-screen detail page for one wallpaper item. The item travels as a Serializable
 * intent extra, and the page hosts a WpDetailFragment built from that item.
 */
package com.ixdetro.wallpaper;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ixdetro.util.ToastUtil;
import com.ixdetro.wallpaper.model.WpBean;
import com.telrara.livewallpaper.AwpActivity;
import com.telrara.livewallpaper.R;
import com.jaldanex.live.view.JaldaNexListFragment;

public class WpDetailActivity extends AwpActivity {
    private static final String tag = "WpDetailActivity";
    private static final String KEY_ITEM = "key_item_wp";

    private WpBean mItem;

    /**
     * A null item shows a failure toast instead of starting the activity.
     */
    public static void launch(Context context, WpBean item) {
        if (item == null) {
            ToastUtil.showToast(context, R.string.op_failed);
            return;
        }
        Intent i = new Intent(context, WpDetailActivity.class);
        i.putExtra(KEY_ITEM, item);
        context.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wp_detail_acitivity);
        mItem = (WpBean) getIntent().getSerializableExtra(KEY_ITEM);
        // On recreation, the fragment manager restores the fragment it already added, so adding
        // another would stack a duplicate.
        if (savedInstanceState != null) {
            return;
        }
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction tx = fm.beginTransaction();
        Fragment f = WpDetailFragment.newInstance(mItem);
        // The fragment is registered under the list fragment's tag in the R.id.container layout.
        tx.add(R.id.container, f, JaldaNexListFragment.TAG);
        tx.commitAllowingStateLoss();
    }

    @Override
    public String getClassName() {
        return tag;
    }

}
