/*
 * Stand-in for WiEngine's EventDispatcher, which hands touches and gestures to the native scene.
 * There is no scene here, so every event is taken and dropped.
 */
package com.wiyun.engine.events;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Each touch method is empty and each gesture callback returns false, so a GestureDetector using
 * this listener reports no event as handled.
 */
public class EventDispatcher implements GestureDetector.OnGestureListener {
    private static EventDispatcher sInstance;

    public static synchronized EventDispatcher getInstance() {
        if (sInstance == null) {
            sInstance = new EventDispatcher();
        }
        return sInstance;
    }

    public void touchesBegan(MotionEvent event) {
    }

    public void touchesMoved(MotionEvent event) {
    }

    public void touchesEnded(MotionEvent event) {
    }

    public void touchesCancelled(MotionEvent event) {
    }

    public void touchesPointerBegan(MotionEvent event) {
    }

    public void touchesPointerEnded(MotionEvent event) {
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }
}
