/*
 * Plain holder for one category entry: API url, numeric pk, icon url and title.
 */
package com.fenlelin.android.pojo2;

public class ZakerCategoryPojo {
	public String apiUrl;
	public long pk;
	public String iconUrl;
	public String title;
}
