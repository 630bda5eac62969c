package com.ixdetro.ad.third.manager;

/**
 * des:用于返回view给回调的接口<br/>
 */
public interface OnResponseListener<T> {

	/**
	 * des:请求成功时返回的view<br/>
	 */
	public void onSuccessed(T view);

	/**
	 * des:请求失败<br/>
	 */
	public void onFailed();
}
