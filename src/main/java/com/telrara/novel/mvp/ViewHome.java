/*
 * Callbacks that PresenterHome uses to deliver shelf books, home pages with their page index, and
 * the indexes of failed pages.
 */
package com.telrara.novel.mvp;

import com.telrara.novel.bean.DataEntity;
import com.telrara.livewallpaper.mvpkit.view.MvpView;
import com.tormedex.sdk.bean.SDKBookInfo;

import java.util.List;

public interface ViewHome extends MvpView {
    void addMyShelfData(List<SDKBookInfo> data);

    void addModuleAndContents(DataEntity data,int index);

    /**
     * The page index could not be fetched.
     */
    void onLoadFailed(int index);

}
