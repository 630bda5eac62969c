/*
 * Callbacks through which a presenter hands this view module content tagged with an int source,
 * and the user's shelf books.
 */
package com.telrara.livewallpaper.novel;

import com.telrara.livewallpaper.mvpkit.view.MvpView;
import com.telrara.livewallpaper.novel.bean.DataEntity;
import com.tormedex.sdk.bean.SDKBookInfo;

import java.util.List;

public interface ViewHome extends MvpView {
  void addModuleAndContents(DataEntity dataEntity, int source);

  void addMyShelfData(List<SDKBookInfo> books);


}
