/*
 * Builds toasts from the mytoast layout and reuses one shared instance, so repeated showToast
 * calls update and reshow the same toast instead of queuing new ones. The inflated view is kept in
 * the static layout field, which every setText reads, so text always goes to the most recently
 * made layout.
 */
package com.telrara.livewallpaper;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.telrara.livewallpaper.utils.ScreenDensity;

public class  MyToast extends Toast {
	private Context context;
	public static MyToast mToast;
	public static View layout;
    public MyToast(Context context) {
        super(context);
        this.context = context;
    }
    
    public static MyToast makeText(Context context, int resId, int duration, int gravity, int xOffset, int yOffset, float scale) throws Resources.NotFoundException {
    	return makeText(context, context.getResources().getText(resId), duration, gravity, xOffset, yOffset, scale);
    }
    
    public static MyToast makeText(Context context, CharSequence text, int duration, int gravity, int xOffset, int yOffset, float scale) {
        MyToast result = new MyToast(context);

        LayoutInflater inflate = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Each makeText overwrites the shared layout, including for toasts made outside showToast.
        layout = inflate.inflate(R.layout.mytoast, null);
        TextView tv = (TextView)layout.findViewById(R.id.text);
        tv.setText(text);
        
        result.setView(layout);
        // yOffset is multiplied by the density scale: showToast's 80 at scale 2.0 becomes 160 px.
        result.setGravity(gravity, xOffset, (int)(yOffset*scale));

        result.setDuration(duration);

        return result;
    }
    
    public static void showToast(Context cxt, int resId) {
    	if (mToast == null) {
    		// The cast means cxt must be an Activity; the first call creates the toast and later
    		// calls only change its text.
    		mToast = makeText(cxt, resId, Toast.LENGTH_SHORT, Gravity.TOP, 0, 80, ScreenDensity.getDeviceDensity((Activity)cxt));
    	}
    	else {
    		mToast.setText(cxt, resId);
    	}
    	
    	mToast.show();
    }
    
    public static void showToast(Context cxt, String s) {
    	if (mToast == null) {
    		mToast = makeText(cxt, s, Toast.LENGTH_SHORT, Gravity.TOP, 0, 80, ScreenDensity.getDeviceDensity((Activity)cxt));
    	}
    	else {
    		mToast.setText(cxt, s);
    	}
    	
    	mToast.show();
    }

	@Override
    public void setGravity(int gravity, int xOffset, int yOffset) {
    	super.setGravity(gravity, xOffset, yOffset);
    }

    @Override
    public void setText(int resId) {
        setText(context.getText(resId));
    }
    
    public void setText(Context cxt, int resId) {
    	setText(cxt.getText(resId));
    }
    
    /**
     * The context is not used; the string goes straight to setText.
     */
    public void setText(Context cxt, String s) {
        setText(s);
    }

    @Override
    public void setText(CharSequence s) {
        // Throws until some makeText has inflated the layout, or if the layout lacks the text
        // view.
        if (layout == null) {
            throw new RuntimeException("This Toast was not created with Toast.makeText()");
        }
        TextView tv = (TextView) layout.findViewById(R.id.text);
        if (tv == null) {
            throw new RuntimeException("This Toast was not created with Toast.makeText()");
        }
        tv.setText(s);
    }
}
