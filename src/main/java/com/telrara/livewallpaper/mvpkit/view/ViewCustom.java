package com.telrara.livewallpaper.mvpkit.view;

//自己的部分的时候通过如下类似方式设置
public interface ViewCustom extends MvpView {
}
