package com.telrara.diy;

/**
 * Every registered listener is notified by notifyAddSelectedBg and notifyRemoveSelectedBg.
 */
public interface DiySelectBgActivity$SelectBgListener {
	
	public void onAddSelectedBg();
	
	public void onRemoveSelectedBg();

}
