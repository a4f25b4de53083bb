/*
 * Downloads the news category list from a fixed feed URL, and a category's article list from the
 * URL passed in, each on a background task. Both parsers expect an object with a "data" object
 * holding a "list" array, and turn each element into a pojo. A failed download leaves the string
 * null, and any parse failure gives the callback null. Both callbacks receive code 0.
 */
package com.fenlelin.android.model;

import com.fenlelin.android.Interface.ICallBack;
import com.fenlelin.android.http.HttpManager;
import com.fenlelin.android.pojo2.ZakerCategoryPojo;
import com.fenlelin.android.pojo2.ZakerNewsPojo;
import com.fenlelin.android.util.AsynTaskUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ZakerNewsUtil {

	public static void getZakerNewsCategory(final ICallBack callBack) {
		new AsynTaskUtil().startTaskOnThread(new AsynTaskUtil.IAsynTask() {
			String category = null;

			@Override
			public Object run() {

				try {
					// Exceptions are ignored here, so category stays null and the parser later
					// returns null.
					category = HttpManager
							.getContentFromUrl(
									"http://iphone.myzaker.com/zaker/apps_telecom.php?for=stockwinner",
									"UTF-8", "GET");

				} catch (Exception e) {
				}

				return category;
			}

			@Override
			public void over(Object object) {
				category = (String) object;
				if (callBack != null) {
					callBack.result(getZakerCategory(category), 0);
				}
			}
		});
	}

	public static void getZakerNewsContent(final String categoryUrl,
			final ICallBack callBack) {
		new AsynTaskUtil().startTaskOnThread(new AsynTaskUtil.IAsynTask() {
			String category = null;

			@Override
			public Object run() {
				category = null;
				try {
					category = HttpManager.getContentFromUrl(categoryUrl,
							"UTF-8", "GET");
				} catch (Exception e) {
				}

				return category;
			}

			@Override
			public void over(Object object) {
				category = (String) object;
				if (callBack != null) {
					callBack.result(getZakerNews(category), 0);
				}
			}
		});
	}

	private static ArrayList<ZakerCategoryPojo> getZakerCategory(String json) {
		ArrayList<ZakerCategoryPojo> list = null;
		try {
			JSONObject ob2 = new JSONObject(json);
			JSONObject ob = ob2.optJSONObject("data");
			// A missing "data" or "list" leads to a NullPointerException, which the catch turns
			// into a null result.
			JSONArray arr = ob.optJSONArray("list");
			int size = arr.length();
			list = new ArrayList<ZakerCategoryPojo>();
			for (int i = 0; i < size; i++) {
				JSONObject temp = arr.getJSONObject(i);
				ZakerCategoryPojo zaker = new ZakerCategoryPojo();
				zaker.title = temp.optString("title");

				// Categories whose title contains "i美股" are skipped entirely and never added.
				if (!zaker.title.contains("i美股")) {
					zaker.iconUrl = temp.optString("icon");
					zaker.apiUrl = temp.optString("api_url");
					// pk becomes 0 when the key is absent.
					zaker.pk = temp.optLong("pk");

					list.add(zaker);
				}
			}
		} catch (Exception e) {
			list = null;
		}
		return list;
	}
	private static ArrayList<ZakerNewsPojo> getZakerNews(String json) {
		ArrayList<ZakerNewsPojo> list = null;
		try {
			JSONObject ob2 = new JSONObject(json);
			JSONObject ob = ob2.optJSONObject("data");
			JSONArray arr = ob.optJSONArray("list");
			// Same parsing shape as the category list, but with no entries filtered out.
			int size = arr.length();
			list = new ArrayList<ZakerNewsPojo>();
			for (int i = 0; i < size; i++) {
				JSONObject temp = arr.getJSONObject(i);

				ZakerNewsPojo zaker = new ZakerNewsPojo();
				zaker.title = temp.optString("title");
				zaker.date=temp.optString("date");
				zaker.category=temp.optString("category");
				zaker.pk = temp.optLong("pk");
				zaker.authorName = temp.optString("author_name");
				
				// "thumbnail_pic", "thumbnail_pic_m" and "thumbnail_pic_s" fill thumbnail1024,
				// thumbnail640 and thumbnail320 respectively.
				zaker.thumbnail1024 = temp.optString("thumbnail_pic");
				zaker.thumbnail640 = temp.optString("thumbnail_pic_m");
				zaker.thumbnail320 = temp.optString("thumbnail_pic_s");
				zaker.url=temp.optString("url");
				
				list.add(zaker);
			}
		} catch (Exception e) {
			list = null;
		}
		return list;
	}
	
}
