package com.telrara.diy;

/**
 * Return true to consume the key. Later listeners are then skipped.
 */
public interface DiySelectBgActivity$OnKeyListener {
	
	public boolean onBackPressed();
	
	public boolean onMenuPressed();

}
