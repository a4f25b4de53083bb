/*
 * Shows a short toast whose view is inflated from s_toast_layout, with the message placed in its
 * simplehud_message text view.
 */
package com.fenlelin.android.util.update;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.fenrador.magicviews.views.MagicTextView;
import com.fenlelin.android.R;

public class S_ToastUtils {

	/**
	 * A null context shows nothing.
	 */
	public static void toast(String info, Context context) {
		if (context != null) {
			View view = LayoutInflater.from(context).inflate(
					R.layout.s_toast_layout, null);
			MagicTextView txt = (MagicTextView) view
					.findViewById(R.id.simplehud_message);
			// Appending "" turns a null message into the text "null".
			txt.setText(info + "");

			Toast toast = new Toast(context);
			// Centred at the bottom, 120 pixels above it.
			toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 120);
			toast.setDuration(Toast.LENGTH_SHORT);
			toast.setView(view);
			toast.show();
		}
	}

}
