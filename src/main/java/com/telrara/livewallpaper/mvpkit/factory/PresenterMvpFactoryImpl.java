/*
 * Makes presenters by reflection from the class named in a view's CreatePresenter annotation;
 * createFactory reads the annotation once and each createMvpPresenter call builds a new instance.
 */
package com.telrara.livewallpaper.mvpkit.factory;

import com.telrara.livewallpaper.mvpkit.presenter.MvpPresenter;
import com.telrara.livewallpaper.mvpkit.view.MvpView;

/**
 * <p>
 * 由注解{@link CreatePresenter}创建Presenter的工厂
 * </p>
 */
public class PresenterMvpFactoryImpl<V extends MvpView, P extends MvpPresenter<V>> implements PresenterMvpFactory<V, P> {

    private final Class<P> mPresenterClass;

    private PresenterMvpFactoryImpl(Class<P> presenterClass) {
        mPresenterClass = presenterClass;
    }

    /**
     * 根据View类上的注解创建工厂，没有注解时返回null
     */
    public static <V extends MvpView, P extends MvpPresenter<V>> PresenterMvpFactoryImpl<V, P> createFactory(Class<?> viewClazz) {
        CreatePresenter annotation = viewClazz.getAnnotation(CreatePresenter.class);
        Class<P> aClass = null;
        if (annotation != null) {
            aClass = (Class<P>) annotation.value();
        }
        // No annotation means no factory, so callers must handle a null result.
        return aClass == null ? null : new PresenterMvpFactoryImpl<V, P>(aClass);
    }

    @Override
    public P createMvpPresenter() {
        try {
            // newInstance needs an accessible no-argument constructor; any failure, including an
            // exception thrown by that constructor, is rethrown as a RuntimeException carrying the
            // cause.
            return mPresenterClass.newInstance();
        } catch (Exception e) {
            throw new RuntimeException("Presenter创建失败，检查是否声明了@CreatePresenter(xx.class)注解", e);
        }
    }
}
