package com.telrara.screenlocker;

/**
 * One app in the lock-screen notification app list. Picked apps carry their pick order as weight;
 * the list sorts by weight, so picked apps come first in the order they were picked.
 */
public class AppBean implements Comparable<AppBean> {

	private String pckName;
	private String actName;
	private boolean selected;
	private int weight = Integer.MAX_VALUE;

	public AppBean(String pckName, String actName) {
		this.pckName = pckName;
		this.actName = actName;
	}

	public String getPckName() {
		return pckName;
	}

	public String getActName() {
		return actName;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public int getWeight() {
		return weight;
	}

	public void setWeight(int weight) {
		this.weight = weight;
	}

	@Override
	public int compareTo(AppBean another) {
		return weight < another.weight ? -1 : (weight == another.weight ? 0 : 1);
	}
}
