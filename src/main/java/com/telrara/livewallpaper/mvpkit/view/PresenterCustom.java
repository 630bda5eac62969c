package com.telrara.livewallpaper.mvpkit.view;

import com.telrara.livewallpaper.mvpkit.presenter.MvpPresenter;

//自己的部分的时候通过如下类似方式设置

public class PresenterCustom extends MvpPresenter<ViewCustom> {

}
