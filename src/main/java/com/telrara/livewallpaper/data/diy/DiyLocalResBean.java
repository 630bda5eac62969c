package com.telrara.livewallpaper.data.diy;

/**
 * A DIY resource in the editor's list: a downloaded one (loadType 0, with its path under
 * Const.DIR.DIY_RES), or the "more" (1) or "clear" (2) entry of a type.
 */
public class DiyLocalResBean {
	private String id;
	private String name;
	private String path;
	private String thumb;
	private int type;
	private int loadType;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getLoadType() {
		return loadType;
	}

	public void setLoadType(int loadType) {
		this.loadType = loadType;
	}
}
