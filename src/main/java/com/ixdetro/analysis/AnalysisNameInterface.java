/*
 * Contract for producing an array of URL strings from string arguments.
 */
package com.ixdetro.analysis;

public interface AnalysisNameInterface {
	public String[] getURLs(String... args);
}
