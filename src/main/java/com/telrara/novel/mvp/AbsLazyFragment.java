/*
 * Inflates the subclass's layout, attaches this fragment to its presenter through a ViewProxy, and
 * loads data according to the pager's visibility hint. Both onCreateView, for a page already
 * visible when its view is built, and setUserVisibleHint, for later shows, go through loadData,
 * and mDataLoaded turns only the very first call into a first load. onDestroyView detaches the
 * presenter and clears mRootView, so visibility changes are ignored until the view is built again.
 */
package com.telrara.novel.mvp;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telrara.livewallpaper.AwpFragment;
import com.telrara.livewallpaper.mvpkit.factory.PresenterMvpFactory;
import com.telrara.livewallpaper.mvpkit.factory.PresenterMvpFactoryImpl;
import com.telrara.livewallpaper.mvpkit.presenter.MvpPresenter;
import com.telrara.livewallpaper.mvpkit.proxy.PresenterProxyInterface;
import com.telrara.livewallpaper.mvpkit.proxy.ViewProxy;
import com.telrara.livewallpaper.mvpkit.view.MvpView;

/**
 * An MVP page of a pager that loads lazily: its data loads when the page is first shown to the user
 * (onLoadData(true)), again each time it is shown (onLoadData(false)), and onUserInVisible runs
 * when it is hidden. The presenter comes from the subclass's @CreatePresenter.
 */
public abstract class AbsLazyFragment<V extends MvpView, P extends MvpPresenter<V>> extends AwpFragment
        implements PresenterProxyInterface<V, P> {

    /**
     * getClass() returns the concrete subclass at runtime, so the factory reads that subclass's
     * presenter declaration.
     */
    private final ViewProxy<V, P> mProxy = new ViewProxy<V, P>(PresenterMvpFactoryImpl.<V, P>createFactory(getClass()));
    private View mRootView;
    private boolean mDataLoaded;

    protected abstract int getLayoutResId();

    protected abstract void setUpView();

    public abstract void onLoadData(boolean isFirstLoadData);

    public void onUserInVisible() {
    }

    /**
     * Works only between onCreateView and onDestroyView; outside that span mRootView is null.
     */
    public View findViewById(int id) {
        return mRootView.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(getLayoutResId(), container, false);
        // The presenter is attached before setUpView and before any first load, so both can
        // already reach it through getMvpPresenter.
        mProxy.onAttachMvpView((V) this, getActivity());
        setUpView();
        // A hint that arrives before the view exists is skipped in setUserVisibleHint, so a page
        // that is already visible loads here.
        if (getUserVisibleHint()) {
            loadData();
        }
        return mRootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // With no view yet there is nothing to fill; onCreateView checks the hint itself once the
        // view exists.
        if (mRootView == null) {
            return;
        }
        if (isVisibleToUser) {
            loadData();
        } else {
            onUserInVisible();
        }
    }

    private void loadData() {
        // The first call passes true and every later one passes false: shown, hidden, then shown
        // again gives onLoadData(true), onUserInVisible(), onLoadData(false).
        onLoadData(!mDataLoaded);
        mDataLoaded = true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mProxy.onDetachMvpView();
        // mDataLoaded is kept, so a view rebuilt after this loads with onLoadData(false).
        mRootView = null;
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
}
