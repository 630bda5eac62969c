package com.telrara.diy;

/**
 * Called on every connectivity broadcast, without checking that the state actually changed.
 */
public interface DiySelectBgActivity$ConnectListener {
	
	public void onConnected();
	
	public void onDisconnected();

}
