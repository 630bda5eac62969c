/*
 * Contract for factories that build a presenter, where the presenter must be bound to the same
 * view type V.
 */
package com.telrara.livewallpaper.mvpkit.factory;

import com.telrara.livewallpaper.mvpkit.presenter.MvpPresenter;
import com.telrara.livewallpaper.mvpkit.view.MvpView;

/**
 * <p>
 * P层的工厂类 的接口
 * </p>
 */
public interface PresenterMvpFactory<V extends MvpView, P extends MvpPresenter<V>> {
    P createMvpPresenter();
}
