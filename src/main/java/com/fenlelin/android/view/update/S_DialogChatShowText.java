/*
 * Full-screen transparent dialog that shows one fixed text and closes on any tap. The text is
 * given at construction and bound in initView after the layout is set. Taps on the root layout,
 * the scroll view or the text go to onClick, touches that no view handles reach onTouchEvent, and
 * both paths dismiss the dialog.
 */
package com.fenlelin.android.view.update;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.TextView;

import com.fenlelin.android.R;

public class S_DialogChatShowText extends Dialog implements android.view.View.OnClickListener{

	Context context;// 上下文
	String text; // 要显示的文字
	View contentView; // Dialog布局
	
	public S_DialogChatShowText(Context context,String text) {
		super(context);
		this.context = context;
		this.text = text;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// This must come before setContentView; the window rejects feature requests once content
		// has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(R.layout.s_dialog_chat_show_text, null);
		setContentView(contentView);
		// Set after setContentView so the window covers the whole screen instead of wrapping its
		// content.
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		initView();
		
	}
	
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Dismisses on any touch that the content views leave unhandled, then lets the default
		// handling run.
		dismiss();
		return super.onTouchEvent(event);
	}

	private void initView(){
		TextView textView = (TextView) contentView.findViewById(R.id.text);
		textView.setText(text);
		contentView.findViewById(R.id.layout).setOnClickListener(this);
		// The scroll view also gets the listener, so tapping its blank area closes the dialog, not
		// only tapping the text.
		contentView.findViewById(R.id.scrollView).setOnClickListener(this);
		textView.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		dismiss();
	}

}
