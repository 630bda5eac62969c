/*
 * Callback for reaching the last page; GuideFragment registers one that only logs.
 */
package com.telrara.guide;

public interface OnLastPageListener {

	public void onLastPage();
}
