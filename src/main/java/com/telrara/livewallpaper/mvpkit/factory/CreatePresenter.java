/*
 * Runtime-retained annotation that names the presenter class for a view; @Inherited lets
 * subclasses of an annotated class find it through reflection.
 */
package com.telrara.livewallpaper.mvpkit.factory;

import com.telrara.livewallpaper.mvpkit.presenter.MvpPresenter;

import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * <p>
 * Presenter创建的注解
 * </p>
 */
@Inherited
@Retention(RetentionPolicy.RUNTIME)
public @interface CreatePresenter {
    Class<? extends MvpPresenter> value();
}
