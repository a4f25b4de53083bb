// Stand-in for the refactor colordialog library (not served by any registry): a dialog with a coloured title band for its type, a text and one button.
package cn.refactor.lib.colordialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PromptDialog extends Dialog {

	public static final int DIALOG_TYPE_INFO = 0, DIALOG_TYPE_HELP = 1, DIALOG_TYPE_WRONG = 2, DIALOG_TYPE_SUCCESS = 3,
			DIALOG_TYPE_WARNING = 4;
	private static final int[] TYPE_COLORS = { Color.rgb(0x4f, 0xa0, 0xe8), Color.rgb(0xa9, 0x7c, 0xe8),
			Color.rgb(0xe8, 0x4f, 0x4f), Color.rgb(0x4e, 0xbb, 0x7f), Color.rgb(0xf5, 0xa6, 0x23) };

	public interface OnPositiveListener {
		void onClick(PromptDialog dialog);
	}

	private int type;
	private boolean animation;
	private CharSequence title, content, positiveText = "OK";
	private OnPositiveListener positiveListener;

	public PromptDialog(Context context) {
		super(context);
	}

	public PromptDialog setDialogType(int type) {
		this.type = Math.max(0, Math.min(TYPE_COLORS.length - 1, type));
		return this;
	}

	public PromptDialog setAnimationEnable(boolean enable) {
		animation = enable;
		return this;
	}

	public PromptDialog setTitleText(CharSequence title) {
		this.title = title;
		return this;
	}

	public PromptDialog setContentText(CharSequence content) {
		this.content = content;
		return this;
	}

	public PromptDialog setPositiveListener(CharSequence text, OnPositiveListener listener) {
		positiveText = text;
		positiveListener = listener;
		return this;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout box = new LinearLayout(getContext());
		box.setOrientation(LinearLayout.VERTICAL);
		int pad = (int) (16 * getContext().getResources().getDisplayMetrics().density);
		TextView titleView = new TextView(getContext());
		titleView.setText(title);
		titleView.setTextColor(Color.WHITE);
		titleView.setBackgroundColor(TYPE_COLORS[type]);
		titleView.setGravity(Gravity.CENTER);
		titleView.setPadding(pad, pad, pad, pad);
		box.addView(titleView);
		TextView contentView = new TextView(getContext());
		contentView.setText(content);
		contentView.setPadding(pad, pad, pad, pad);
		box.addView(contentView);
		Button button = new Button(getContext());
		button.setText(positiveText);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (positiveListener != null) {
					positiveListener.onClick(PromptDialog.this);
				} else {
					dismiss();
				}
			}
		});
		box.addView(button);
		setContentView(box);
		if (animation && getWindow() != null) {
			getWindow().setWindowAnimations(android.R.style.Animation_Dialog);
		}
	}
}
