package com.jaldanex.live;

public class JaldaNexUrlUtil {

	/**
	 * 推荐: res.jaldanex 为视频壁纸, res.category 为分类
	 */
	public static String getJaldaNexItemRecommendUrl() {
		return "https://service.jaldanex.example/v1/recommend";
	}

	/**
	 * 视频壁纸列表, 参数 skip, limit, order, category
	 */
	public static String getJaldaNexItemListUrl() {
		return "https://service.jaldanex.example/v1/jaldanex";
	}

}
