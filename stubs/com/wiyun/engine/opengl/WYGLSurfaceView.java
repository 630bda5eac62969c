/*
 * Stand-in for WiEngine's WYGLSurfaceView, the GL view that the Director draws into. Nothing is
 * drawn: the view's surface events go to the Director's lifecycle listeners.
 */
package com.wiyun.engine.opengl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.wiyun.engine.nodes.Director;

public class WYGLSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
    private final Director mDirector;

    public WYGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDirector = Director.getInstance();
        mDirector.attachContext(context);
        mDirector.setOpenGLView(this);
        getHolder().addCallback(this);
    }

    public Director getDirector() {
        return mDirector;
    }

    public void enableSystemHandleBackKey() {
    }

    public void setPreserveEGLContextOnPause(boolean preserve) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mDirector.onSurfaceCreated();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        mDirector.onSurfaceChanged(width, height);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mDirector.onSurfaceDestroyed();
    }
}
