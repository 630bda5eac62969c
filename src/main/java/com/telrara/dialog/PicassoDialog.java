/*
 * Shows a two-button dialog that also closes on outside taps. Confirming records an analytics
 * event, then either opens an app store page through a market URI or downloads the app directly,
 * and closes the dialog in both cases; cancelling only closes it. With isUseMarket true, any
 * exception from starting the store activity falls back to the direct download.
 */
package com.telrara.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.telrara.livewallpaper.R;
import com.telrara.livewallpaper.utils.AppDownloadUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * Dialog for picasso
 * 
 */
public class PicassoDialog extends Dialog{

    private Button commitBt;
    private Button cancelBt;
    /**
     * Defaults to true, so the one-argument constructor takes the store path first.
     */
    private boolean isUseMarket = true;
    
    /**
     * Kept for the analytics event, for starting the store activity and for the download, all of
     * which happen in click handlers.
     */
    private Context context;

    public PicassoDialog(Context context) {
        super(context, R.style.shareActivity);
        this.context = context;
        
    }
    
    public PicassoDialog(Context context, boolean isUseMarket) {
        super(context, R.style.shareActivity);
        this.context = context;
        this.isUseMarket = isUseMarket;
        
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.picasso_dialog);
        setCanceledOnTouchOutside(true);  

        initViews();
    }

    private void initViews() {
         commitBt = (Button) findViewById(R.id.id_dialog_commit);
         cancelBt = (Button) findViewById(R.id.id_dialog_cancel);
         
         commitBt.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(context, "downloadPicasso");
                if(isUseMarket) {
                    try {
                        Uri uri = Uri.parse("market://details?id=com.telrara");
                        Intent it = new Intent(Intent.ACTION_VIEW, uri);
                        context.startActivity(it);
                    } catch (Exception e) {
                        downloadKunbangApp();
                    }
                }else{
                    downloadKunbangApp();
                }
    
                PicassoDialog.this.dismiss();
            }
        });
         
        cancelBt.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                PicassoDialog.this.dismiss();
            }
        });
    }

    private void downloadKunbangApp() {
        // The label depends on isUseMarket; in the fallback from the store path isUseMarket is
        // true, so that case always uses the first label.
        AppDownloadUtil.donwloadApp(context, "https://downloads.example/apk/app-release.apk", isUseMarket ? "安卓壁纸" :"picasso");
    }
}
