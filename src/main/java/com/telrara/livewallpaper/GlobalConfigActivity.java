/*
 * Shows the stored global config as pretty-printed, selectable text inside a scroll view; launch()
 * starts it from any Context.
 */
package com.telrara.livewallpaper;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * 查看服务器下发的全局配置(关于页连点 logo 打开)
 */
public class GlobalConfigActivity extends AwpActivity {

	public static void launch(Context ctx) {
		ctx.startActivity(new Intent(ctx, GlobalConfigActivity.class));
	}

	@Override
	public String getClassName() {
		return "GlobalConfigActivity";
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The view tree is built in code with no layout file, and the config is read once here, so
		// a later update is not shown until the activity is recreated.
		TextView tv = new TextView(this);
		// Selectable so the config text can be copied from the screen.
		tv.setTextIsSelectable(true);
		tv.setText(GlobalConfig.getInstance(this).toString());
		ScrollView sv = new ScrollView(this);
		sv.addView(tv);
		setContentView(sv);
	}
}
