/*
 * A dialog whose body is inflated from a layout set by setDialogContentView, with a positive
 * button and a close control. Both setters return the dialog so they can be chained, and both must
 * be called before the dialog is first shown, because onCreate reads contentLayout and the button
 * text only once.
 */
package com.fenlelin.android.view.update;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenlelin.android.R;

/**
 * 服务说明对话框: 内容布局由 setDialogContentView 指定, 一个确定按钮
 */
public class S_ProServiceDescriptionDialog extends Dialog {

	public static interface OnPositiveListener {
		public void onClick(S_ProServiceDescriptionDialog dialog);
	}

	private int contentLayout;
	private CharSequence mBtnText;
	private OnPositiveListener mOnPositiveListener;

	public S_ProServiceDescriptionDialog(Context context) {
		super(context, R.style.color_dialog);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View contentView = View.inflate(getContext(), R.layout.s_pro_service_description_dialog, null);
		((LinearLayout) contentView.findViewById(R.id.content)).addView(View.inflate(getContext(), contentLayout, null));
		setContentView(contentView);
		TextView positive = (TextView) contentView.findViewById(R.id.btnPositive);
		positive.setText(mBtnText);
		positive.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The positive button does not close the dialog itself; the listener receives the
				// dialog and decides whether to dismiss it.
				if (mOnPositiveListener != null)
					mOnPositiveListener.onClick(S_ProServiceDescriptionDialog.this);
			}
		});
		contentView.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Close only dismisses; the positive listener is not called.
				dismiss();
			}
		});
	}

	public S_ProServiceDescriptionDialog setDialogContentView(int layoutId) {
		contentLayout = layoutId;
		return this;
	}

	public S_ProServiceDescriptionDialog setPositiveListener(CharSequence btnText, OnPositiveListener l) {
		mBtnText = btnText;
		mOnPositiveListener = l;
		return this;
	}
}
