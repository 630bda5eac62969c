/*
 * Callbacks the account pages use to close the flow, switch pages, or show or hide text.
 */
package com.telrara.livewallpaper.user;

public interface UserOutListener {
    void dismiss();

    void setCurrentPage(int position);

    /**
     * @param isShow 是否显示directions
     */
    void controlText(boolean isShow);
}
