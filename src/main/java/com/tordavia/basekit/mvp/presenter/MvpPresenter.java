/*
 * A base presenter that holds its attached view and context only through weak references, so it
 * does not keep them alive. The getters return null before attach, after detach, or once the
 * referent has been collected. onCreatePresenter and onSaveInstanceState are empty hooks for
 * subclasses.
 */
package com.tordavia.basekit.mvp.presenter;

import android.content.Context;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.telrara.livewallpaper.mvpkit.view.MvpView;

import java.lang.ref.WeakReference;

public class MvpPresenter<V extends MvpView> {

    private WeakReference<V> mWeakView;
    private WeakReference<Context> mWeakCtx;

    public void onCreatePresenter(@Nullable Bundle savedState) {

    }

    public void onAttachMvpView(@NonNull V mvpView, @NonNull Context context) {
        mWeakView = new WeakReference<V>(mvpView);
        mWeakCtx = new WeakReference<Context>(context);
    }

    /**
     * Both references are cleared and set to null, so the getters return null until the next
     * onAttachMvpView.
     */
    public void onDetachMvpView() {
        if (mWeakCtx != null) {
            mWeakCtx.clear();
            mWeakCtx = null;
        }
        if (mWeakView != null) {
            mWeakView.clear();
            mWeakView = null;
        }
    }

    public void onSaveInstanceState(Bundle outState) {

    }

    @Nullable
    public V getMvpView() {
        // Callers must null-check the result, because the view may be detached or already
        // collected.
        return mWeakView == null ? null : mWeakView.get();
    }

    @Nullable
    public Context getMvpCtx() {
        return mWeakCtx == null ? null : mWeakCtx.get();
    }
}
