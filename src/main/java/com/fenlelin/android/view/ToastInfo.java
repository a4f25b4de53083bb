/*
 * Static helpers that show a toast with the toast_info layout at the bottom center, raised by 120.
 * There are four overloads: text or string resource, with an Activity or any Context. With a null
 * context nothing is shown.
 */
package com.fenlelin.android.view;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlelin.android.R;

public class ToastInfo {

	/**
	 * time goes to Toast.setDuration, which expects Toast.LENGTH_SHORT or Toast.LENGTH_LONG.
	 */
	public static void toastInfo(String info, int time, Activity context) {
		if (context != null) {
			View view = context.getLayoutInflater().inflate(
					R.layout.toast_info, null);
			TextView txt = (TextView) view.findViewById(R.id.txt_tips);
			// String concatenation turns a null info into the text "null" instead of passing null.
			txt.setText(info + "");
			Toast toast = new Toast(context);
			toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 120);
			toast.setDuration(time);
			toast.setView(view);
			toast.show();
		}

	}

	/**
	 * The Activity's own inflater is used here; the Context overloads use LayoutInflater.from.
	 */
	public static void toastInfo(int stringId, int time, Activity context) {
		if (context != null) {
			View view = context.getLayoutInflater().inflate(
					R.layout.toast_info, null);
			TextView txt = (TextView) view.findViewById(R.id.txt_tips);
			txt.setText(stringId);
			Toast toast = new Toast(context);
			toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 120);
			toast.setDuration(time);
			toast.setView(view);
			toast.show();
		}

	}

	/**
	 * Same toast, inflated through LayoutInflater.from so any Context works.
	 */
	public static void toastInfo(int stringId, int time, Context context) {
		if (context != null) {
			View view = LayoutInflater.from(context).inflate(
					R.layout.toast_info, null);
			TextView txt = (TextView) view.findViewById(R.id.txt_tips);
			txt.setText(stringId);
			Toast toast = new Toast(context);
			toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 120);
			toast.setDuration(time);
			toast.setView(view);
			toast.show();
		}

	}

	public static void toastInfo(String info, int time, Context context) {
		if (context != null) {
			View view = LayoutInflater.from(context).inflate(
					R.layout.toast_info, null);
			TextView txt = (TextView) view.findViewById(R.id.txt_tips);
			txt.setText(info  + "");
			Toast toast = new Toast(context);
			toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 120);
			toast.setDuration(time);
			toast.setView(view);
			toast.show();
		}

	}
}
