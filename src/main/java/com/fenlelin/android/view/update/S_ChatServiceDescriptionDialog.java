/*
 * Bottom-anchored dialog where the user picks a stock, types a price and chooses one of three
 * preset questions, then hands the choice to a positive-button callback. Callers set the button
 * text and listener before the first show, because onCreate reads them. The magnifier row opens a
 * stock search from the hosting Activity, and the caller feeds the chosen stock back with
 * setEditText. When the listener fires, it reads the answer with getAskStockInfo; the close button
 * resets the fields through onDismiss before closing.
 */
package com.fenlelin.android.view.update;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.refactor.lib.colordialog.DisplayUtil;

import com.fenrador.magicviews.views.MagicTextView;
import com.fenlelin.android.R;
import com.fenlelin.android.model.JumpActivityWuUtil;
import com.fenlelin.android.util.SearchWatherUtil;
import com.fenlelin.android.util.update.S_ModeTools;
import com.fenlelin.android.util.update.S_StringUtils;
import com.fenlelin.android.util.update.S_ToastUtils;

/**   
 * @Description:聊天框服务对话框
 */
public class S_ChatServiceDescriptionDialog extends Dialog implements
		android.view.View.OnClickListener {

	/**
	 * DEFAULT and INFO share the value 0, so getDialogType cannot tell them apart; this class only
	 * stores and returns the type and never reads it.
	 */
	public static final int DIALOG_TYPE_DEFAULT = 0;
	public static final int DIALOG_TYPE_INFO = 0;
	public static final int DIALOG_TYPE_HELP = 1;
	public static final int DIALOG_TYPE_WRONG = 2;
	public static final int DIALOG_TYPE_SUCCESS = 3;
	public static final int DIALOG_TYPE_WARNING = 4;
	private TextView mPositiveBtn;
	private CharSequence mBtnText;
	private boolean mIsShowAnim;
	private Context context;
	private RadioButton radio1, radio2, radio3;
	private LinearLayout radioLayout1,radioLayout2,radioLayout3;
	private int mDialogType;
	private MagicTextView symbolCode; // 股票代码
	private EditText price; // 买卖价格
	private String nameValue, symbolValue; // 股票名字和代码
	/**
	 * It stays 0 only until initView's performClick sets it to 1.
	 */
	private int questionIndex; // 问题索引，1表示可以买吗，2表示可以卖吗，3表示这支股票怎么样

	private OnPositiveListener mOnPositiveListener;

	public static interface OnPositiveListener {
		public void onClick(S_ChatServiceDescriptionDialog chatServiceDescriptionDialog);
	}
	public S_ChatServiceDescriptionDialog(Context context) {
		this(context, 0);
	}

	/**
	 * The theme argument is not passed on, so R.style.color_dialog is always applied. The context
	 * is later cast to Activity in onCreate, in the toast and in the search jump, so it must be an
	 * Activity.
	 */
	public S_ChatServiceDescriptionDialog(Context context, int theme) {
		super(context, R.style.color_dialog);
		this.context=context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView must run before initListener, because the listener is attached to mPositiveBtn,
		// which is found there.
		initView();
		initListener();
		this.setCanceledOnTouchOutside(false);
		Window win = getWindow();
		// Pads the decor view by 20dp on the left and right so the full-width window keeps a
		// margin from the screen edges.
		win.getDecorView().setPadding(S_ModeTools.dp2px((Activity)context,20.0F),0,S_ModeTools.dp2px((Activity)context,20.0F), 0);
		WindowManager.LayoutParams lp = win.getAttributes();
		// This runs after resizeDialog inside initView, so it replaces the 70% width; the final
		// window is full width minus the decor padding.
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		win.setAttributes(lp);
		win.setGravity(Gravity.BOTTOM);
	}

	private void initView() {
		View contentView = View.inflate(getContext(),
				R.layout.s_pro_service_description_dialog, null);
		LinearLayout content = (LinearLayout) contentView.findViewById(R.id.content);
		View contentLayout;
		contentLayout = View.inflate(context,R.layout.s_pro_service_content_type04,null);
		content.addView(contentLayout);
		setContentView(contentView);
		resizeDialog();
		mPositiveBtn = (TextView) contentView.findViewById(R.id.btnPositive);
		// mBtnText is read only here, so a label set after the dialog is first created never
		// reaches the button.
		mPositiveBtn.setText(mBtnText);
		contentView.findViewById(R.id.close).setOnClickListener(this);
		contentView.findViewById(R.id.stockWindown).setOnClickListener(this);
		
		symbolCode = (MagicTextView) contentView.findViewById(R.id.symbolCode);
		price = (EditText) contentView.findViewById(R.id.price);
		new SearchWatherUtil(price);
		radioLayout1 = (LinearLayout) contentView.findViewById(R.id.radioLayout1);
		radioLayout2 = (LinearLayout) contentView.findViewById(R.id.radioLayout2);
		radioLayout3 = (LinearLayout) contentView.findViewById(R.id.radioLayout3);
		radio1 = (RadioButton) contentView.findViewById(R.id.radio1);
		radio2 = (RadioButton) contentView.findViewById(R.id.radio2);
		radio3 = (RadioButton) contentView.findViewById(R.id.radio3);
		radioLayout1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				questionIndex = 1;
				radio1.setChecked(true);
			}
		});
		radioLayout2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				questionIndex = 2;
				radio2.setChecked(true);
			}
		});
		radioLayout3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				questionIndex = 3;
				radio3.setChecked(true);
				
			}
		});
		// Preselects the first question so that questionIndex is 1 and getAskStockInfo returns a
		// question even if the user never taps a row.
		radioLayout1.performClick();
	}
	
	// 需要跳转到下一个界面，重新回到这个界面时，做的一系列控件变化
	public void setEditText(String name,String symbol){
		nameValue = name;
		symbolValue = symbol;
		// Example: name "ABC" and symbol "123" show as "ABC 123". Because of the space, the text
		// is never empty after this call, so the positive button's empty check passes.
		symbolCode.setText(nameValue+" "+symbolValue);
	}

	private void resizeDialog() {
		android.view.WindowManager.LayoutParams params = getWindow()
				.getAttributes();
		// Example: a 1080px-wide screen gives a width of 756px.
		params.width = (int) (DisplayUtil.getScreenSize(getContext()).x * 0.7);
		getWindow().setAttributes(params);
	}

	@Override
	protected void onStart() {
		super.onStart();
		startWithAnimation(mIsShowAnim);
	}

	@Override
	public void dismiss() {
		// Every close goes through dismissWithAnimation, including the close button's call.
		dismissWithAnimation(mIsShowAnim);
	}

	/**
	 * 弹出显示动画
	 * 
	 * @param showInAnimation
	 *            弹出动画
	 */
	private void startWithAnimation(boolean showInAnimation) {

	}

	private void dismissWithAnimation(boolean showOutAnimation) {
		if (showOutAnimation) {

		} else {
			super.dismiss();
    	}
	}

	/**
	 *  重置对话框中的股票、价格和问题选择
	 */
	public void onDismiss(){
		// Clearing symbolCode blocks the positive button until setEditText is called again;
		// nameValue and symbolValue keep their old values.
		symbolCode.setText(null);
		price.setText(null);
		
		// Re-runs the first row's listener, which resets questionIndex to 1.
		radioLayout1.performClick();
	}
	private void initListener() {
		mPositiveBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Without a listener a tap does nothing. With one, it fires only when symbolCode
				// shows a stock; otherwise a toast asks the user to pick one with the magnifier.
				if(mOnPositiveListener!=null){
					if(S_StringUtils.isNil(symbolCode.getText().toString())){
						S_ToastUtils.toast("请点击放大镜选择股票代码",((Activity)context));
					}
					else{
					// The listener receives this dialog so it can call getAskStockInfo and dismiss
					// it; the dialog does not close itself here.
					mOnPositiveListener.onClick(S_ChatServiceDescriptionDialog.this);
					}
				}
			}
		});
	}
	
	// 返回股票信息（名称，代码，问题，价格）
	public String[] getAskStockInfo(){
		String question = "";
		// Any index other than 1 to 3 leaves the question empty. Example: after the second row is
		// tapped, the result is {name, symbol, "可以卖吗？", price text}.
		switch(questionIndex){
		case 1:
			question = "可以买吗？";
			break;
		case 2:
			question = "可以卖吗？";
			break;
		case 3:
			question = "这支股票怎么样？";
			break;
		}
		// nameValue and symbolValue are null until setEditText has been called.
		String[] result = {nameValue,symbolValue,question,price.getText().toString()};
		return result;
	}
	

	/**
	 * 设置动画显示或隐藏
	 * 
	 * @param enable
	 * @return
	 */
	public S_ChatServiceDescriptionDialog setAnimationEnable(boolean enable) {
		mIsShowAnim = enable;
		return this;
	}

	public S_ChatServiceDescriptionDialog setDialogType(int type) {
		mDialogType = type;
		return this;
	}

	public int getDialogType() {
		return mDialogType;
	}



	public S_ChatServiceDescriptionDialog setPositiveListener(CharSequence btnText,
			OnPositiveListener l) {
		mBtnText = btnText;
		// The text and string-id overloads both end in the listener-only overload below.
		return setPositiveListener(l);
	}

	public S_ChatServiceDescriptionDialog setPositiveListener(int strId, OnPositiveListener l) {
		return setPositiveListener(getContext().getString(strId), l);
	}

	public S_ChatServiceDescriptionDialog setPositiveListener(OnPositiveListener l) {
		mOnPositiveListener = l;
		return this;
	}

	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.close:
			// Resets the fields before closing so the next show starts empty with the first
			// question selected.
			onDismiss();
			dismiss();
			break;
		case R.id.stockWindown:
			// Starts the stock search from the hosting Activity; the chosen stock comes back
			// through setEditText.
			JumpActivityWuUtil.showSearchScurityTwoActivityResult((Activity)context,1,true,true);
			break;
		}
	}

}
