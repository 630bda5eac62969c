/*
 * Owns one presenter per view, created lazily through the factory, and passes the view's attach,
 * detach and save calls on to it. State goes out through onSaveInstanceState under PRESENTER_KEY
 * and back through onRestoreInstanceState, which must run before the presenter is first created
 * for that state to reach it.
 */
package com.telrara.livewallpaper.mvpkit.proxy;

import android.content.Context;
import android.os.Bundle;

import com.telrara.livewallpaper.mvpkit.factory.PresenterMvpFactory;
import com.telrara.livewallpaper.mvpkit.presenter.MvpPresenter;
import com.telrara.livewallpaper.mvpkit.view.MvpView;

/**
 * <p>
 * 代理实现类，用来管理Presenter的生命周期，还有和view之间的关联
 * </p>
 */
public class ViewProxy<V extends MvpView, P extends MvpPresenter<V>> implements PresenterProxyInterface<V, P> {

    private static final String PRESENTER_KEY = "presenter_key";
    private PresenterMvpFactory<V, P> mFactory;
    private P mPresenter;
    private Bundle mBundle;

    public ViewProxy(PresenterMvpFactory<V, P> presenterMvpFactory) {
        this.mFactory = presenterMvpFactory;
    }

    @Override
    public void setPresenterFactory(PresenterMvpFactory<V, P> presenterFactory) {
        this.mFactory = presenterFactory;
    }

    @Override
    public PresenterMvpFactory<V, P> getPresenterFactory() {
        return mFactory;
    }

    /**
     * 第一次调用时由工厂创建Presenter，并交给它恢复的状态
     */
    @Override
    public P getMvpPresenter() {
        // Created at most once; without a factory the presenter stays null and the calls below do
        // nothing.
        if (mFactory != null && mPresenter == null) {
            mPresenter = mFactory.createMvpPresenter();
            mPresenter.onCreatePresenter(mBundle == null ? null : mBundle.getBundle(PRESENTER_KEY));
        }
        return mPresenter;
    }

    public void onAttachMvpView(V mvpView, Context context) {
        getMvpPresenter();
        if (mPresenter != null) {
            mPresenter.onAttachMvpView(mvpView, context);
        }
    }

    public void onDetachMvpView() {
        // Detaching keeps the presenter, so a later attach reuses the same instance.
        if (mPresenter != null) {
            mPresenter.onDetachMvpView();
        }
    }

    public Bundle onSaveInstanceState() {
        Bundle bundle = new Bundle();
        // May create the presenter here if it was never attached, so it can add its state.
        getMvpPresenter();
        if (mPresenter != null) {
            Bundle presenterBundle = new Bundle();
            mPresenter.onSaveInstanceState(presenterBundle);
            bundle.putBundle(PRESENTER_KEY, presenterBundle);
        }
        return bundle;
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
        // Only stored; it reaches a presenter created after this call, not one that already
        // exists.
        mBundle = savedInstanceState;
    }
}
