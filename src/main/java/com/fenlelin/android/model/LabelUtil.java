package com.fenlelin.android.model;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.fenlelin.android.R;
import com.fenlelin.android.db.Configuration;
import com.fenlelin.android.db.FenlelinApplication;
import com.fenlelin.android.json.JsonUtil;
import com.fenlelin.android.util.AsynTaskUtil;
import com.fenlelin.android.util.PushServerUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches a user's tags from the server on a background task. On completion it adds one white-text
 * TextView per tag to layoutLabel and gives the first eight numbered background selectors. It also
 * stores "1" or "0" as the tag of layout_home, depending on whether the tag list's JSON text
 * contains a fixed escaped string. Finally it attaches a click listener to layout_home that
 * records an analytics event.
 */
public class LabelUtil {
	// 用户的标签
	public static void getUserLabel(final Activity actvity,
			final LinearLayout layoutLabel, final long userId,final RelativeLayout layout_home) {
		new AsynTaskUtil()
				.startTaskOnThread(new AsynTaskUtil.IAsynTask() {

					@Override
					public Object run() {
						String result = null;
						try {
							String command = "MobileShowTags";
							// The body is built by hand with the id quoted as a string, for
							// example userId 42 gives {"tagUserId":"42"}.
							String params = "{\"tagUserId\":" + "\"" + userId
									+ "\"" + "}";
							String token = Configuration.getInstance(
									FenlelinApplication.getContext())
									.getUserToken();
							// Any exception here is swallowed, so result stays null and over()
							// still runs with it.
							result = PushServerUtil.sendRemoteCommand(command, params, token, 5000);
						} catch (Exception e) {

						}
						return result;
					}

					@Override
					public void over(Object object) {
						String result = (String) object;
						String json = JsonUtil.getReturnCode(result);
						try {
							// When no return code can be extracted, nothing is added and
							// layout_home gets neither a tag nor the click listener.
							if (json != null) {
								JSONObject jsonObject = new JSONObject(json);
								JSONArray jsonArray = jsonObject.optJSONArray("tagNames");

								// A missing tagNames array counts as zero tags, so the loop is
								// skipped but the tag and the listener are still set.
								int length = jsonArray != null ? jsonArray.length() : 0;
								// The check runs on the array's whole JSON text, so a match
								// anywhere inside any tag name sets "1".
								if (jsonArray != null && jsonArray.toString().contains("\u5b9e\u76d8")) {
									layout_home.setTag("1");
								}else{
									layout_home.setTag("0");
								}
								for (int i = 0; i < length; i++) {
									TextView textView = new TextView(actvity);
									textView.setText(jsonArray.getString(i)+"");
									textView.setTextColor(Color.WHITE);

									LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
											LinearLayout.LayoutParams.WRAP_CONTENT,
											LinearLayout.LayoutParams.WRAP_CONTENT);
									// setMargins takes pixels, so the left margin of 8 is not
									// scaled for screen density.
									params.setMargins(8, 0, 0, 0);
									textView.setLayoutParams(params);

									// Indexes 0 to 7 pick selector_color_label01 to 08, and a
									// ninth or later tag keeps the TextView's default background.
									switch (i) {
									case 0:
										textView.setBackgroundResource(R.drawable.selector_color_label01);
										break;
									case 1:
										textView.setBackgroundResource(R.drawable.selector_color_label02);
										break;
									case 2:
										textView.setBackgroundResource(R.drawable.selector_color_label03);
										break;
									case 3:
										textView.setBackgroundResource(R.drawable.selector_color_label04);
										break;
									case 4:
										textView.setBackgroundResource(R.drawable.selector_color_label05);
										break;
									case 5:
										textView.setBackgroundResource(R.drawable.selector_color_label06);
										break;
									case 6:
										textView.setBackgroundResource(R.drawable.selector_color_label07);
										break;
									case 7:
										textView.setBackgroundResource(R.drawable.selector_color_label08);
										break;

									default:
										break;
									}

									// Views are only appended and nothing is removed first, so
									// calling this twice for the same layout shows the tags twice.
									layoutLabel.addView(textView);
								}
								
								layout_home.setOnClickListener(new View.OnClickListener() {
									
									@Override
									public void onClick(View v) {
										MobclickAgent.onEvent(actvity, "click_other_home");
										if (layout_home.getTag().equals("1")) {
										}
									}
								});

							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});

	}
}
