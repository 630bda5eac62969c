/*
 * Stand-in for WiEngine's Director, the scene renderer whose native libraries are built for
 * Android devices. Nothing is drawn: it keeps the settings, runs GL-thread work on a thread of
 * its own and tells its lifecycle listeners about surface, pause, resume and end.
 */
package com.wiyun.engine.nodes;

import android.content.Context;
import android.graphics.Bitmap;

import com.wiyun.engine.opengl.WYGLSurfaceView;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class Director {

    public interface IDirectorLifecycleListener {
        void onSurfaceCreated();

        void onSurfaceChanged(int w, int h);

        void onSurfaceDestroyed();

        void onDirectorPaused();

        void onDirectorResumed();

        void onDirectorEnded();

        void onDirectorScreenCaptured(String path);
    }

    private static Director sInstance;

    private final List<IDirectorLifecycleListener> mListeners = new ArrayList<>();
    /**
     * Work passed to runOnGLThread runs here in order on one daemon thread that has no GL context.
     */
    private final ExecutorService mGLThread = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "GLThread");
            t.setDaemon(true);
            return t;
        }
    });
    private WYGLSurfaceView mGLView;
    private int mBaseWidth = 480;
    private int mBaseHeight = 800;

    public static synchronized Director getInstance() {
        if (sInstance == null) {
            sInstance = new Director();
        }
        return sInstance;
    }

    public void attachContext(Context context) {
    }

    public void setOpenGLView(WYGLSurfaceView view) {
        mGLView = view;
    }

    public WYGLSurfaceView getOpenGLView() {
        return mGLView;
    }

    public synchronized void addLifecycleListener(IDirectorLifecycleListener l) {
        if (!mListeners.contains(l)) {
            mListeners.add(l);
        }
    }

    private synchronized List<IDirectorLifecycleListener> listeners() {
        return new ArrayList<>(mListeners);
    }

    public void setScaleMode(int mode) {
    }

    public void setMaxFrameRate(int fps) {
    }

    public void setFontSearchPath(String path) {
    }

    public void setDisplayFPS(boolean show) {
    }

    public void setDisplayVersion(boolean show) {
    }

    public void setShowFloatingScene(boolean show) {
    }

    public void setBaseSize(int w, int h) {
        mBaseWidth = w;
        mBaseHeight = h;
    }

    public void changeBaseSize(int w, int h) {
        setBaseSize(w, h);
    }

    public void runOnGLThread(Runnable r) {
        mGLThread.execute(r);
    }

    public void onSurfaceCreated() {
        for (IDirectorLifecycleListener l : listeners()) {
            l.onSurfaceCreated();
        }
    }

    public void onSurfaceChanged(int w, int h) {
        for (IDirectorLifecycleListener l : listeners()) {
            l.onSurfaceChanged(w, h);
        }
    }

    public void onSurfaceDestroyed() {
        for (IDirectorLifecycleListener l : listeners()) {
            l.onSurfaceDestroyed();
        }
    }

    public void pause() {
        for (IDirectorLifecycleListener l : listeners()) {
            l.onDirectorPaused();
        }
    }

    public void resume() {
        for (IDirectorLifecycleListener l : listeners()) {
            l.onDirectorResumed();
        }
    }

    public void pauseUI() {
    }

    public void resumeUI() {
    }

    /**
     * Nothing is rendered here, so the captured frame is an empty one of the base size.
     */
    public void makeScreenshot(final String path) {
        runOnGLThread(new Runnable() {
            @Override
            public void run() {
                // The blank frame is 480 by 800 unless setBaseSize changed it. Listeners hear of
                // the capture only after the PNG is written, and not at all if writing fails.
                Bitmap frame = Bitmap.createBitmap(mBaseWidth, mBaseHeight, Bitmap.Config.ARGB_8888);
                try (FileOutputStream out = new FileOutputStream(path)) {
                    frame.compress(Bitmap.CompressFormat.PNG, 100, out);
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                } finally {
                    frame.recycle();
                }
                for (IDirectorLifecycleListener l : listeners()) {
                    l.onDirectorScreenCaptured(path);
                }
            }
        });
    }

    /**
     * After end, getInstance builds a new Director with no listeners and the default base size.
     */
    public void end() {
        for (IDirectorLifecycleListener l : listeners()) {
            l.onDirectorEnded();
        }
        synchronized (this) {
            mListeners.clear();
        }
        synchronized (Director.class) {
            if (sInstance == this) {
                sInstance = null;
            }
        }
    }
}
