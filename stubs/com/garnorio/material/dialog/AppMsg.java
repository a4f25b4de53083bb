// Stand-in for the AppMsg library (not served by any registry): an in-layout message bar queued through MsgManager.
package com.garnorio.material.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.TextView;

public class AppMsg {

	public static final int LENGTH_LONG = 5000;

	public static final Style STYLE_ALERT = new Style(LENGTH_LONG, Color.rgb(0xd3, 0x2f, 0x2f));

	public static class Style {
		final int duration;
		final int background;

		public Style(int duration, int background) {
			this.duration = duration;
			this.background = background;
		}
	}

	final Activity activity;
	final TextView view;
	final int duration;
	ViewGroup parent;

	private AppMsg(Activity activity, CharSequence text, Style style) {
		this.activity = activity;
		this.duration = style.duration;
		view = new TextView(activity);
		view.setText(text);
		view.setTextColor(Color.WHITE);
		view.setBackgroundColor(style.background);
		int pad = (int) (10 * activity.getResources().getDisplayMetrics().density);
		view.setPadding(pad, pad, pad, pad);
	}

	public static AppMsg makeText(Activity activity, CharSequence text, Style style) {
		return new AppMsg(activity, text, style);
	}

	public AppMsg setParent(ViewGroup parent) {
		this.parent = parent;
		return this;
	}

	public void show() {
		MsgManager.getInstance().add(this);
	}

	public boolean isShowing() {
		return view.getParent() != null;
	}
}
