/*
 * Mirrors MvpActivity on top of AppCompatActivity. A ViewProxy built from a factory for the
 * concrete subclass creates, attaches, detaches and saves the presenter. onCreate runs in a fixed
 * order: window hook, restore saved presenter state, set content view, attach, setUpView, then
 * loadData. Subclasses supply the layout id and those two setup steps.
 */
package com.tordavia.basekit.mvp.view;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.telrara.livewallpaper.mvpkit.factory.PresenterMvpFactory;
import com.telrara.livewallpaper.mvpkit.factory.PresenterMvpFactoryImpl;
import com.telrara.livewallpaper.mvpkit.presenter.MvpPresenter;
import com.telrara.livewallpaper.mvpkit.proxy.PresenterProxyInterface;
import com.telrara.livewallpaper.mvpkit.proxy.ViewProxy;
import com.telrara.livewallpaper.mvpkit.view.MvpView;

public abstract class MvpAppCompatActivity<V extends MvpView, P extends MvpPresenter<V>> extends AppCompatActivity implements
        PresenterProxyInterface<V, P> {

    private static final String PRESENTER_SAVE_KEY = "presenter_save_key";
    private ViewProxy<V, P> mProxy;

    public MvpAppCompatActivity() {

        // getClass() here yields the concrete subclass, so the factory targets it. The diamond
        // lets the compiler infer the generic types.
        mProxy = new ViewProxy<>(PresenterMvpFactoryImpl.createFactory(getClass()));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        handleWindowStyle();
        // Saved presenter state is restored only on re-creation, and before the attach call below.
        if (savedInstanceState != null) {
            mProxy.onRestoreInstanceState(savedInstanceState.getBundle(PRESENTER_SAVE_KEY));
        }
        setContentView(getLayoutResId());
        // The unchecked cast requires the subclass to implement V. Attaching after setContentView
        // means the presenter is attached when setUpView and loadData run.
        mProxy.onAttachMvpView((V) this, this);
        setUpView();
        loadData(savedInstanceState);

    }

    /**
     * Hook for subclasses to adjust the window before the content view is set.
     */
    protected void handleWindowStyle() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is detached when the Activity is destroyed.
        mProxy.onDetachMvpView();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The presenter's bundle is stored under PRESENTER_SAVE_KEY, matching the key onCreate
        // reads.
        outState.putBundle(PRESENTER_SAVE_KEY, mProxy.onSaveInstanceState());
    }

    @Override
    public PresenterMvpFactory<V, P> getPresenterFactory() {
        return mProxy.getPresenterFactory();
    }

    @Override
    public void setPresenterFactory(PresenterMvpFactory<V, P> presenterFactory) {
        mProxy.setPresenterFactory(presenterFactory);
    }

    @Override
    public P getMvpPresenter() {
        return mProxy.getMvpPresenter();
    }

    /**
     * setUpView runs after the layout is set and the presenter is attached.
     */
    protected abstract void setUpView();

    /**
     * loadData gets the bundle passed to onCreate, which is null on first launch.
     */
    protected abstract void loadData(@Nullable Bundle savedInstanceState);

    protected abstract int getLayoutResId();
}
