/*
 * Base Activity that wires an MVP presenter into the activity lifecycle through a ViewProxy. The
 * constructor builds the proxy from a factory created for the concrete subclass. onCreate restores
 * saved presenter state, sets the subclass layout, attaches this activity as the view, and then
 * calls setUpView and loadData in that order. onSaveInstanceState stores the proxy's state under
 * one key, and onDestroy detaches the view. Because this activity is cast to V when attached,
 * subclasses must implement their view interface.
 */
package com.telrara.livewallpaper.mvpkit.view;

import android.app.Activity;
import android.os.Bundle;
import androidx.annotation.Nullable;

import com.telrara.livewallpaper.mvpkit.factory.PresenterMvpFactory;
import com.telrara.livewallpaper.mvpkit.factory.PresenterMvpFactoryImpl;
import com.telrara.livewallpaper.mvpkit.presenter.MvpPresenter;
import com.telrara.livewallpaper.mvpkit.proxy.PresenterProxyInterface;
import com.telrara.livewallpaper.mvpkit.proxy.ViewProxy;

/**
 * <p>
 * 基础的Activity,带MVP模式 必须继承这个
 * </p>
 */

public abstract class MvpActivity<V extends MvpView, P extends MvpPresenter<V>>
        extends Activity implements PresenterProxyInterface<V, P> {
    private ViewProxy<V, P> mProxy;
    private static final String PRESENTER_SAVE_KEY = "presenter_save_key";

    public MvpActivity() {
        // getClass() returns the runtime subclass, so the factory is built for the concrete
        // activity rather than for MvpActivity.
        mProxy = new ViewProxy<>(PresenterMvpFactoryImpl.<V, P>createFactory(getClass()));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        handleWindowStyle();
        // 1. 设置P层
        if (savedInstanceState != null) {
            // Runs only on re-creation, and before the view is attached. The proxy's state comes
            // from the bundle saved under PRESENTER_SAVE_KEY.
            mProxy.onRestoreInstanceState(savedInstanceState
                    .getBundle(PRESENTER_SAVE_KEY));
        }
        // 2. 设置布局
        setContentView(getLayoutResId());
        // 3. 剩下的留给子类实现
        mProxy.onAttachMvpView((V) this, this);
        // By this point setContentView and the attach call have both run, so subclasses can look
        // up their views and reach the presenter.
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
        // Detach tells the proxy to drop the presenter's view binding as the activity is
        // destroyed.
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
     * 设置布局 {@link Activity#setContentView(int)}Resource Id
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
     * @param savedInstanceState {@link Activity#onCreate(Bundle)}的Bundle参数
     * @see MvpActivity#onCreate
     */
    protected abstract void loadData(@Nullable Bundle savedInstanceState);
}
