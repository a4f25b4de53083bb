/*
 * Standalone static helpers for views and system services. None of them keeps state, so they can
 * be called in any order.
 */
package com.fenlelin.android.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
import android.text.InputFilter;
import android.text.Selection;
import android.text.Spannable;
import android.util.DisplayMetrics;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

/** Small UI helpers: keyboard, clipboard, edit boxes, screen size, browser, manifest meta-data. */
public class StakerUtil {

	/**
	 * It needs the field's window token, so the field must be attached to a window.
	 */
	public static void hidenKeyboard(Context context, EditText editText) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}

	public static void showKeyBoard(Context context, EditText editText) {
		// Focus comes first because the input method shows the keyboard only for the focused view.
		// SHOW_IMPLICIT marks the request as not made directly by the user, so the system may
		// ignore it.
		editText.requestFocus();
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
	}

	/** Sets the text and puts the cursor after it. */
	public static void setEditTextCursorEnd(EditText editText, String text) {
		editText.setText(text);
		CharSequence cs = editText.getText();
		// An EditText's text is normally Spannable; for any other kind the cursor stays where
		// setText left it.
		if (cs instanceof Spannable) {
			Selection.setSelection((Spannable) cs, cs.length());
		}
	}

	public static void setEditTextMaxLength(EditText editText, int maxLength) {
		// Replaces all of the field's existing filters with this single length limit.
		editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLength) });
	}

	/** Underlines the text (links such as the user agreement). */
	public static void setLinedTextView(TextView textView) {
		// setFlags overwrites all paint flags with underline alone, so anti-aliasing has to be
		// switched on again afterwards.
		textView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		textView.getPaint().setAntiAlias(true);
	}

	public static void recycleBitmap(Bitmap bitmap) {
		// Null and already recycled bitmaps are skipped; once recycled, the bitmap must not be
		// drawn again.
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}

	public static void copyStringToClipboard(Context context, String text) {
		ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		cm.setPrimaryClip(ClipData.newPlainText("text", text));
	}

	/** Opens the address in the phone's browser. */
	public static void showWebView(Context context, String url) {
		if (url == null || url.length() == 0) {
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// Starting an activity from a context that is not an activity needs
		// FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/** A meta-data value of the application element of the manifest, or "" when there is none. */
	public static String getManifestMetaData(Context context, String key) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			// A numeric value comes back as text, so 123 gives "123"; a missing key and a missing
			// package both give "".
			if (info.metaData != null && info.metaData.get(key) != null) {
				return String.valueOf(info.metaData.get(key));
			}
		} catch (PackageManager.NameNotFoundException e) {
			Logg.e("getManifestMetaData", e);
		}
		return "";
	}

	public static int getWindowWidth(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.widthPixels;
	}

	public static int getWindowHeigh(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.heightPixels;
	}
}
