/*
 * Callback for ad requests that receives either a parsed list of ads or a bare failure signal.
 */
package com.ixdetro.ad.http;

import com.ixdetro.ad.ixdetro.bean.BaseAd;

import java.util.List;

public interface OnHttpResponseListener<T extends BaseAd>{
	public void onSuccessed(List<T> ads);
	public void onFailed();
}
