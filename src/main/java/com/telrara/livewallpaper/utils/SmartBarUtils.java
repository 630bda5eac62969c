/*
 * Asks an ActionBar, through reflection, to put its tabs at the bottom on devices whose ActionBar
 * has a setTabsShowAtBottom method.
 */
package com.telrara.livewallpaper.utils;

import android.app.ActionBar;

import java.lang.reflect.Method;

/**
 * 魅族SmartBar: 只有魅族的ActionBar有setTabsShowAtBottom方法, 其他机型不做处理
 */
public class SmartBarUtils {

	public static void setActionBarTabsShowAtBottom(ActionBar actionbar, boolean showAtBottom) {
		try {
			Method method = Class.forName("android.app.ActionBar").getMethod(
					"setTabsShowAtBottom", new Class[] { Boolean.TYPE });
			// Where the method does not exist, getMethod throws and the catch ignores it, so the
			// call does nothing.
			method.invoke(actionbar, showAtBottom);
		} catch (Exception e) {
			// 非魅族机型
		}
	}
}
