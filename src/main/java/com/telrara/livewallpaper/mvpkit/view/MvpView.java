package com.telrara.livewallpaper.mvpkit.view;

/**
 * <p>
 * MVP 模式View层的基础接口
 * </p>
 */
public interface MvpView {
}
