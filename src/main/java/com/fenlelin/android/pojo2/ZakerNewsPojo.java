/*
 * Plain holder for one news item: category, three thumbnail sizes, title, pk, url, author and
 * date.
 */
package com.fenlelin.android.pojo2;

public class ZakerNewsPojo {
	public String category;
	public String thumbnail1024;
	public String thumbnail640;
	public String thumbnail320;
	public String title;
	public long pk;
	public String url;
	public String authorName;
	public String date;
}
