/*
 * Stand-in for WiEngine's GLWallpaperService, whose engine draws the Director's scene with GL.
 * Nothing is drawn: the engine's surface events go to the Director's lifecycle listeners and
 * visibility turns into onResume/onPause.
 */
package com.wiyun.engine.opengl;

import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import com.wiyun.engine.nodes.Director;

public abstract class GLWallpaperService extends WallpaperService {

    public class GLEngine extends Engine {
        private Director mRenderer;

        public void setRenderer(Director renderer) {
            mRenderer = renderer;
        }

        /**
         * onResume and onPause are empty here, so visibility changes reach neither the Director
         * nor its listeners.
         */
        public void onResume() {
        }

        public void onPause() {
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            if (visible) {
                onResume();
            } else {
                onPause();
            }
            super.onVisibilityChanged(visible);
        }

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            super.onSurfaceCreated(holder);
            if (mRenderer != null) {
                mRenderer.onSurfaceCreated();
            }
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);
            if (mRenderer != null) {
                mRenderer.onSurfaceChanged(width, height);
            }
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            if (mRenderer != null) {
                mRenderer.onSurfaceDestroyed();
            }
            super.onSurfaceDestroyed(holder);
        }
    }
}
