/*
 * Common contract for classes that host a presenter: the factory can be read or replaced, and
 * getMvpPresenter returns the presenter the host holds.
 */
package com.telrara.livewallpaper.mvpkit.proxy;

import com.telrara.livewallpaper.mvpkit.factory.PresenterMvpFactory;
import com.telrara.livewallpaper.mvpkit.presenter.MvpPresenter;
import com.telrara.livewallpaper.mvpkit.view.MvpView;

/**
 * <p>
 * 统一所有的支持Presenter的类 的接口
 * </p>
 */
public interface PresenterProxyInterface<V extends MvpView, P extends MvpPresenter<V>> {
    PresenterMvpFactory<V, P> getPresenterFactory();

    void setPresenterFactory(PresenterMvpFactory<V, P> presenterFactory);

    P getMvpPresenter();
}
