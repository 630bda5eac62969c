/*
 * A base Activity that hands presenter creation, attach and detach, and state saving to a
 * ViewProxy. The proxy is built from a factory made for the concrete subclass. onCreate runs in a
 * fixed order: window hook, restore saved presenter state, set content view, attach, setUpView,
 * then loadData. Subclasses supply the layout id and those two setup steps.
 */
package com.tordavia.basekit.mvp.view;

import android.app.Activity;
import android.os.Bundle;
import androidx.annotation.Nullable;

import com.telrara.livewallpaper.mvpkit.factory.PresenterMvpFactory;
import com.telrara.livewallpaper.mvpkit.factory.PresenterMvpFactoryImpl;
import com.telrara.livewallpaper.mvpkit.presenter.MvpPresenter;
import com.telrara.livewallpaper.mvpkit.proxy.PresenterProxyInterface;
import com.telrara.livewallpaper.mvpkit.proxy.ViewProxy;
import com.telrara.livewallpaper.mvpkit.view.MvpView;

public abstract class MvpActivity<V extends MvpView, P extends MvpPresenter<V>> extends Activity implements
        PresenterProxyInterface<V, P> {

    private static final String PRESENTER_SAVE_KEY = "presenter_save_key";
    private ViewProxy<V, P> mProxy;

    public MvpActivity() {

        // getClass() in the constructor returns the concrete subclass, so the factory is made for
        // that class and not for MvpActivity.
        mProxy = new ViewProxy<V, P>(PresenterMvpFactoryImpl.<V, P>createFactory(getClass()));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        handleWindowStyle();
        // Saved presenter state goes to the proxy before the attach call, and only on re-creation.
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
        // The presenter is detached as the Activity is destroyed.
        mProxy.onDetachMvpView();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The presenter's bundle is nested under PRESENTER_SAVE_KEY, the same key onCreate reads
        // back.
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
     * setUpView runs after the content view is set and the presenter is attached.
     */
    protected abstract void setUpView();

    /**
     * loadData receives the same bundle as onCreate, which is null on a first launch.
     */
    protected abstract void loadData(@Nullable Bundle savedInstanceState);

    protected abstract int getLayoutResId();
}
