// Stand-in for the material LAlertDialog (not served by any registry): an AlertDialog whose empty-labelled buttons are left out.
package com.garnorio.material.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class LAlertDialog extends AlertDialog {

	protected LAlertDialog(Context context) {
		super(context);
	}

	public static class Builder {
		private final Context context;
		private CharSequence title, message, positive, negative;
		private DialogInterface.OnClickListener positiveListener, negativeListener;
		private boolean cancelable = true;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(CharSequence title) {
			this.title = title;
			return this;
		}

		public Builder setMessage(CharSequence message) {
			this.message = message;
			return this;
		}

		public Builder setCancelable(boolean cancelable) {
			this.cancelable = cancelable;
			return this;
		}

		public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
			positive = text;
			positiveListener = listener;
			return this;
		}

		public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
			negative = text;
			negativeListener = listener;
			return this;
		}

		public LAlertDialog create() {
			LAlertDialog dialog = new LAlertDialog(context);
			if (title != null && title.length() > 0) {
				dialog.setTitle(title);
			}
			dialog.setMessage(message);
			dialog.setCancelable(cancelable);
			if (positive != null && positive.length() > 0) {
				dialog.setButton(BUTTON_POSITIVE, positive, positiveListener);
			}
			if (negative != null && negative.length() > 0) {
				dialog.setButton(BUTTON_NEGATIVE, negative, negativeListener);
			}
			return dialog;
		}

		public LAlertDialog show() {
			LAlertDialog dialog = create();
			dialog.show();
			return dialog;
		}
	}
}
