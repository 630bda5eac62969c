/*
 * Base presenter that holds its view and context only through weak references, so a presenter that
 * outlives its screen does not keep that screen from being collected. onAttachMvpView sets both
 * references and onDetachMvpView clears them and sets them to null. The getters return null before
 * attach, after detach, or once the referent has been collected.
 */
package com.telrara.livewallpaper.mvpkit.presenter;

import android.content.Context;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.telrara.livewallpaper.mvpkit.view.MvpView;

import java.lang.ref.WeakReference;

/**
 * <p>
 * 基础的P层，其他的P层需要继承于此
 * </p>
 */
public class MvpPresenter<V extends MvpView> {
    private WeakReference<Context> mWeakCtx;
    private WeakReference<V> mWeakView;
    //--------------生命周期回调------------------//

    public void onCreatePresenter(@Nullable Bundle savedState) {
    }

    public void onAttachMvpView(@NonNull V mvpView, @NonNull Context context) {
        mWeakView = new WeakReference<>(mvpView);
        mWeakCtx = new WeakReference<>(context);
    }

    /**
     * Can be called before any attach or more than once, because each reference is null-checked
     * before it is cleared.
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

    /**
     * No-op hook; subclasses override it to write their own state into outState.
     */
    public void onSaveInstanceState(Bundle outState) {
    }

    //----------------让子Presenter获取的方法----------------//

    /**
     * 获取该presenter绑定的View对象
     *
     * @return 绑定的View对象，可能为Null
     */
    @Nullable
    public V getMvpView() {
        return mWeakView == null ? null : mWeakView.get();
    }

    /**
     * 获取该presenter绑定的context对象。Presenter中一般是传入ActivityContext
     *
     * @return 绑定的Context对象，可能为Null
     */
    @Nullable
    public Context getMvpCtx() {
        return mWeakCtx == null ? null : mWeakCtx.get();
    }
}
