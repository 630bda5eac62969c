/*
 * Makes a Serializable copy of an AdBundleBean: the constructor copies id, target, image, title,
 * package, type, description and image size, and copies nothing when given null.
 */
package com.telrara.ad.showAdApp;

import com.ixdetro.ad.ixdetro.bean.AdBundleBean;

import java.io.Serializable;

public class AdAppBean extends AdBundleBean implements Serializable {
	
	private static final long serialVersionUID = -116549823524491830L;

	public AdAppBean(AdBundleBean app) {
		if(app == null)
			return;
		setId(app.getId());
		setTarget(app.getTarget());
		setImg(app.getImg());
		setTitle(app.getTitle());
		setPkg(app.getPkg());
		setType(app.getType());
		setDesc(app.getDesc());
		setImgw(app.getImgw());
		setImgh(app.getImgh());
	}
	

}
