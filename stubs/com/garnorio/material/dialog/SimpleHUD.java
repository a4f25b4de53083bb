// Stand-in for the SimpleHUD library (not served by any registry): one loading dialog shown at a time.
package com.garnorio.material.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class SimpleHUD {

	private static Dialog dialog;

	public static void showLoadingMessage(Context context, String msg, boolean cancelable) {
		dismiss();
		if (context instanceof Activity && ((Activity) context).isFinishing()) {
			return;
		}
		LinearLayout box = new LinearLayout(context);
		box.setOrientation(LinearLayout.VERTICAL);
		box.setGravity(Gravity.CENTER);
		int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
		box.setPadding(pad, pad, pad, pad);
		box.addView(new ProgressBar(context));
		TextView text = new TextView(context);
		text.setText(msg);
		box.addView(text);
		dialog = new Dialog(context);
		dialog.setContentView(box);
		dialog.setCancelable(cancelable);
		dialog.show();
	}

	public static void dismiss() {
		if (dialog != null && dialog.isShowing()) {
			try {
				dialog.dismiss();
			} catch (RuntimeException e) {
				// the window's activity is gone
			}
		}
		dialog = null;
	}
}
