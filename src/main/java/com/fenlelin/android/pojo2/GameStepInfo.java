/*
 * Adds a step id and step images to everything GameInfo holds.
 */
package com.fenlelin.android.pojo2;

public class GameStepInfo extends GameInfo {

	public long gameStepId;
	public String gameStepIconUrl;
	public String stepPosterUrl;
}
