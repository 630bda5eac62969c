/*
 * Full-screen activity that hosts a NewsFragment in its container, with a titled header and a back
 * arrow that finishes the activity.
 */
package com.telrara.livewallpaper;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class NewsActivity extends AwpActivity implements View.OnClickListener {
	
	@Override
	public String getClassName() {
		return "NewsActivity";
	}
	
	public static void launch(Context ctx) {
		Intent intent = new Intent(ctx, NewsActivity.class);
		ctx.startActivity(intent);
	}
	
	/**
	 * FLAG_ACTIVITY_NEW_TASK is needed when the context is not an Activity, such as a service,
	 * because Android refuses to start an activity from such a context without it.
	 */
	public static void lanchByService(Context ctx){
		Intent intent = new Intent(ctx, NewsActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ctx.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_list);
		// On recreation, the fragment manager restores the earlier NewsFragment itself, so a
		// second one is added only on a fresh start.
		if (savedInstanceState == null) {
			NewsFragment newsFragment = NewsFragment.newInstance();
			getSupportFragmentManager().beginTransaction()
					.add(R.id.container, newsFragment).commit();
		}
		ImageView backBtn = (ImageView)findViewById(R.id.arrow_left);
		backBtn.setOnClickListener(this);
		((TextView)findViewById(R.id.title)).setText("热点新闻");
	}
	
	@Override
    public void onClick(View v) { 
		switch (v.getId()) {
		case R.id.arrow_left:			
			finish();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
