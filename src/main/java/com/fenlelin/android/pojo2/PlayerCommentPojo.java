/*
 * Holds one comment's id, period text, integer score, author name and body.
 */
package com.fenlelin.android.pojo2;

public class PlayerCommentPojo {
	public long commentId;
	public String periodTime; //周期
	public int gradeScore;
	public String displayName;
	public String content;
}
