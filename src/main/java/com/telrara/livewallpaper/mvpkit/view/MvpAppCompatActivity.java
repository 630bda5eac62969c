/*
 * Same MVP lifecycle wiring as MvpActivity, but for AppCompatActivity subclasses. A ViewProxy
 * built from a factory for the concrete class owns the presenter. onCreate restores saved
 * presenter state, sets the layout, attaches this activity as view V, then calls setUpView and
 * loadData in that order. Saved state travels in a nested bundle under one key, onDestroy
 * detaches, and the factory and presenter accessors delegate to the proxy. Subclasses must
 * implement their view interface because this activity is cast to V.
 */
package com.telrara.livewallpaper.mvpkit.view;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.telrara.livewallpaper.mvpkit.factory.PresenterMvpFactory;
import com.telrara.livewallpaper.mvpkit.factory.PresenterMvpFactoryImpl;
import com.telrara.livewallpaper.mvpkit.presenter.MvpPresenter;
import com.telrara.livewallpaper.mvpkit.proxy.PresenterProxyInterface;
import com.telrara.livewallpaper.mvpkit.proxy.ViewProxy;

public abstract class MvpAppCompatActivity<V extends MvpView, P extends MvpPresenter<V>>
        extends AppCompatActivity implements PresenterProxyInterface<V, P> {
    private ViewProxy<V, P> mProxy;
    private static final String PRESENTER_SAVE_KEY = "presenter_save_key";

    public MvpAppCompatActivity() {
        // getClass() yields the concrete subclass, so a presenter declared on that subclass can be
        // found when the factory is created.
        mProxy = new ViewProxy<>(PresenterMvpFactoryImpl.<V, P>createFactory(getClass()));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        handleWindowStyle();
        // 1. 设置P层
        if (savedInstanceState != null) {
            // Only a re-created activity has saved state; the nested bundle is restored before the
            // layout is set and the view is attached.
            mProxy.onRestoreInstanceState(savedInstanceState
                    .getBundle(PRESENTER_SAVE_KEY));
        }
        // 2. 设置布局
        setContentView(getLayoutResId());
        // 3. 剩下的留给子类实现
        mProxy.onAttachMvpView((V) this, this);
        // Called after the layout and the attach call, so views exist and the presenter is already
        // bound when subclasses configure them; loadData then receives the same saved bundle.
        setUpView();
        loadData(savedInstanceState);
    }

    /**
     * 处理Window样式，子类可以重写 用于添加flag等
     */
    protected void handleWindowStyle() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinds the view from the presenter via the proxy when the activity is destroyed.
        mProxy.onDetachMvpView();
    }

    // --------------实现父类方法------------------//

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBundle(PRESENTER_SAVE_KEY, mProxy.onSaveInstanceState());
    }

    //-----------对外方法-------------//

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

    //-----------extend for activity-------------//

    /**
     * 设置布局 {@link AppCompatActivity#setContentView(int)}Resource Id
     *
     * @return R.layout.*
     */
    protected abstract int getLayoutResId();

    /**
     * 设置view的属性都放在这个方法里面，如view.onClick(),view.setText()
     */
    protected abstract void setUpView();

    /**
     * 加载数据，一般交给P层执行
     *
     * @param savedInstanceState {@link AppCompatActivity#onCreate(Bundle)}的Bundle参数
     * @see MvpAppCompatActivity#onCreate
     */
    protected abstract void loadData(@Nullable Bundle savedInstanceState);
}
