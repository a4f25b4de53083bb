package com.fenlelin.android.util.update;

import android.content.Context;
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
			txt.setText(info + "");

			Toast toast = new Toast(context);
			// 81 is Gravity.BOTTOM | CENTER_HORIZONTAL, 120 pixels above the bottom; duration 0 is
			// Toast.LENGTH_SHORT.
			toast.setGravity(81, 0, 120);
			toast.setDuration(0);
			toast.setView(view);
			toast.show();
		}
	}

}
