/*
 * Clickable span over a user name: its type sets the colour, and only type 1 opens the user's home
 * screen with the stored name and id.
 */
package com.fenlelin.android.util.update;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.fenlelin.android.model.update.S_JumpActivityUtil;

public class S_TopicClickableSpan extends ClickableSpan {
	public static int modeType1 = 1;
	public static int modeType2 = 2;
	public static int modeType3 = 3;
	String uName = "";
	long userId = 0;
	Context context;
	int type = 1;

	public S_TopicClickableSpan(String uName, long userId, int type,
			Context context) {
		this.uName = uName;
		this.userId = userId;
		this.type = type;
		this.context = context;
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		// Without a super call no underline is set, only this colour.
		if (type == modeType1 || type == modeType2) {
			ds.setColor(Color.parseColor("#4BAAEE"));
		} else {
			ds.setColor(Color.parseColor("#9B9FA5"));
		}
	}

	@Override
	public void onClick(View widget) {
		if (type == modeType1) {
			// The context is cast to Activity, so type 1 spans need an Activity context.
			S_JumpActivityUtil.showS_UserHomeActivityTool(userId, uName,
					(Activity) context);
		}
	}

}
