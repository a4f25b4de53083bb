package com.daltafen.pojo;

/**
 * One comment on a portfolio with author name, time, text and score.
 */
public class PorCommentPojo {

	public long commentId;
	public long portfolioId;
	public String displayName;
	public String happenTime;
	public String content;
	public int gradeScore;
}
