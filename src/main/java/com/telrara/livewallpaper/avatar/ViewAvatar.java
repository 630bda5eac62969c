/*
 * View callbacks that hand non-null avatar lists to the screen, on refresh and on loading more.
 */
package com.telrara.livewallpaper.avatar;

import androidx.annotation.NonNull;

import com.telrara.livewallpaper.mvpkit.view.MvpView;

import java.util.List;

public interface ViewAvatar extends MvpView {
    void onRefresh(@NonNull List<AvatarBean> avatars);

    void onLoadMore(@NonNull List<AvatarBean> avatars);
}
