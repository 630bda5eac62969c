package com.telrara.livewallpaper.utils;

import android.content.Context;
import android.net.wifi.WifiManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * The device's IPv4 address: the Wi-Fi one when there is one, else the first one of any other
 * interface that is up, else "".
 */
public class PublicIp {
	private static final String tag = "PublicIp";

	private final Context mContext;

	public PublicIp(Context ctx) {
		mContext = ctx.getApplicationContext();
	}

	public String getIP() {
		try {
			WifiManager wm = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
			int ip = wm.getConnectionInfo().getIpAddress();
			if (ip != 0) {
				return (ip & 0xff) + "." + (ip >> 8 & 0xff) + "." + (ip >> 16 & 0xff) + "." + (ip >> 24 & 0xff);
			}
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				if (!ni.isUp() || ni.isLoopback()) {
					continue;
				}
				for (InetAddress address : Collections.list(ni.getInetAddresses())) {
					if (address instanceof Inet4Address) {
						return address.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			LogUtil.e(tag, "getIP", e);
		}
		return "";
	}
}
