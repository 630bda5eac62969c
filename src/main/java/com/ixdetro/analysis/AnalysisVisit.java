/*
 * Lazily makes one random UUID per process as the visit id; synchronized so concurrent first calls
 * agree.
 */
package com.ixdetro.analysis;

import java.util.UUID;

public class AnalysisVisit {

	/** 心跳来源 */
	public enum HeartType {
		LiveWallpaper, ScreenLocker
	}

	private static String sVisitID;

	/** 本次进程的访问 id, 每条 page 记录都带上它 */
	public static synchronized String getVisitID() {
		if (sVisitID == null) {
			sVisitID = UUID.randomUUID().toString();
		}
		return sVisitID;
	}
}
