package com.jaldanex.live;

public class JaldaNexUrlUtil {

	/**
	 * 推荐页：res.category 分类列表和 res.jaldanex 推荐视频
	 */
	public static String getJaldaNexItemRecommendUrl() {
		return "https://service.jaldanex.example/v1/jaldanex/recommend";
	}

	/**
	 * 视频列表，参数 skip、limit、order、category，返回 res.jaldanex
	 */
	public static String getJaldaNexItemListUrl() {
		return "https://service.jaldanex.example/v1/jaldanex/list";
	}

}
