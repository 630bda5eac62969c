/*
 * Plain holder for one local wallpaper entry, filled and read field by field with no checks.
 */
package com.telrara.livewallpaper.data;

/**
 * A wallpaper in the local list, with its download state and progress.
 */
public class MyWallpaperBean {

	private String _id;
	private String name;
	private String imgid;
	private String url;
	/**
	 * state, progress and marked start at 0, 0 and false until set; nothing here limits progress
	 * to a range or ties it to state.
	 */
	private int state;
	private int progress;
	private boolean marked;

	public String get_id() {
		return _id;
	}

	public void set_id(String _id) {
		this._id = _id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImgid() {
		return imgid;
	}

	public void setImgid(String imgid) {
		this.imgid = imgid;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public boolean isMarked() {
		return marked;
	}

	public void setMarked(boolean marked) {
		this.marked = marked;
	}
}
