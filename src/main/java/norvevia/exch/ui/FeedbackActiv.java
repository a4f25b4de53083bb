/*
 * Lets the user write feedback text plus a contact and submit them. Tapping the title bar's submit
 * button with non-empty content copies both fields into TradeSession and asks for confirmation.
 * The confirm listener sendFeedback issues the request, and the result comes back through
 * responseExchCallBack or errorExchCallBack. The static instance set in onCreate is the context
 * for the toasts and the context and callback used by SendFeedbackListener, so onCreate must run
 * before either. On success the session fields are cleared, the keyboard is hidden and the screen
 * closes.
 */
package norvevia.exch.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.cyvodor.stock.trade.ExchCallback;
import com.cyvodor.stock.trade.TradeLog;
import com.cyvodor.stock.trade.TradeSession;

import java.util.Timer;
import java.util.TimerTask;

import norvevia.ExchCmd;
import norvevia.myview.MTTitleRLayout;
import norvevia.skin.MainActivity;
import norvevia.skin.SkinManagerObservable;
import norvevia.util.DialogTool;

public class FeedbackActiv extends MainActivity implements View.OnClickListener, View.OnTouchListener, ExchCallback {
	/**
	 * Set in onCreate and never cleared here; it holds the most recently created screen.
	 */
	public static FeedbackActiv instance = null;
	private MTTitleRLayout titleLayout; // 标题栏
	public DialogTool dialogTool;
	private Button submitButton; // 标题右按钮，提交按钮
	EditText contentEditText; // 内容
	private EditText contactEditText;
	InputMethodManager inputMethodManager;

	private void initViews() {
		this.titleLayout.setMainTitleText("意见反馈");
		this.titleLayout.setRightButtonVisibility(View.VISIBLE);
		this.submitButton = this.titleLayout.getRightButton();
		this.submitButton.setText("提交");
		this.submitButton.setOnClickListener(this);
	}

	@Override
	public void errorExchCallBack(String message, ExchCmd cmd) {
		this.dialogTool.showToast(instance, message);
	}

	@Override
	public void onClick(View view) {
		if (view == this.submitButton) {
			// Empty content does nothing and shows no message; the contact may be empty.
			if (this.contentEditText.getText().toString().length() > 0) {
				TradeSession.getInstance().feedbackContact = contactEditText.getText().toString();
				TradeSession.getInstance().feedbackContent = contentEditText.getText().toString();
				this.dialogTool.showTwoButtonDialog(this, "提示", "确定提交吗？", "确定", "取消", this.sendFeedback, null);
			}
		}
	}

	/**
	 * A field initializer, so the listener exists before onCreate and is handed to the
	 * confirmation dialog on each submit.
	 */
	public DialogInterface.OnClickListener sendFeedback = new SendFeedbackListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(MainActivity.getElementID("xct_lthj_feedback_portrait", "layout"));
		instance = this;
		this.dialogTool = new DialogTool(instance);
		this.titleLayout = (MTTitleRLayout) findViewById(MainActivity.getElementID("xct_lthj_mt_id_title_rlayout", "id"));
		initViews();
		this.contentEditText = (EditText) findViewById(MainActivity.getElementID("xct_lthj_texthint", "id"));
		this.contentEditText.setOnTouchListener(this);
		// Minimum lines scale with screen height: 800 gives 16, reduced by 6 to 10; 400 gives 8,
		// raised by 2 to 10; 1280 gives 25, reduced to 19.
		int i = TradeSession.getInstance().screenHeight / 50;
		TradeLog.write("**************" + i);
		if (i > 10) {
			i -= 6;
		}
		if (i < 10 && i > 6) {
			i += 2;
		}
		this.contentEditText.setMinLines(i);
		// Content is capped at 160 characters and the contact at 150.
		this.contentEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(160) });

		this.contactEditText = (EditText) findViewById(MainActivity.getElementID("xct_lthj_contactway_hint", "id"));
		this.contactEditText.setOnTouchListener(this);
		this.contactEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(150) });
		// The field is still null on a fresh instance, so this fetches the manager and toggles the
		// soft keyboard once as the screen opens.
		if (inputMethodManager == null) {
			inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		}

		updateUI(SkinManagerObservable.getInstance().getCurrentContext());
	}

	/**
	 * 重新定义按键事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Search is swallowed. Back finishes and then still reaches the default handler, and Home
		// is passed to the default handler before the shared call at the end.
		if (KeyEvent.KEYCODE_SEARCH == keyCode) { // 屏蔽搜索键
			return true;
		} else {
			if (KeyEvent.KEYCODE_BACK == keyCode) { // 监听用户按下返回键,
				finish();
			} else if (KeyEvent.KEYCODE_HOME == keyCode) { // 监听用户按下Home键
				super.onKeyDown(keyCode, event); // 让系统进行处理
			}
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Touching either field toggles the soft keyboard: it is shown when the input method
		// reports inactive, and otherwise hidden unless it was shown explicitly. The touch is
		// consumed only when the input method is inactive afterwards, so normal focus handling
		// proceeds otherwise.
		if (v == this.contentEditText || v == this.contactEditText) {
			if (inputMethodManager == null) {
				inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			}
			if (!inputMethodManager.isActive()) {
				inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			} else {
				if (inputMethodManager != null) {
					inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
				}
			}
			return !inputMethodManager.isActive();
		}
		return false;
	}

	@Override
	public void responseExchCallBack(ExchCmd cmd) {
		TradeSession.getInstance().feedbackContact = "";
		TradeSession.getInstance().feedbackContent = "";
		this.dialogTool.showToast(instance, "提交成功，感谢您的宝贵意见");
		Timer timer = new Timer();
		// The timer fires on its own thread after one second, before the 1.5 second wait below
		// ends and finish runs.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				if (inputMethodManager != null) {
					inputMethodManager.hideSoftInputFromWindow(contentEditText.getWindowToken(), 0);
				}
			}
		}, 1000);
		try {
			Log.i("info", "1-");
			Thread.sleep(1500);
			finish();
			Log.i("info", "-2-");
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void updateUI(Context context) {
		// Skin mode 1 ignores the passed context and skins from the base context instead.
		if ("1".equals(TradeSession.getInstance().skinMode)) {
			context = SkinManagerObservable.getInstance().getBaseContext();
		}
		// 标题栏
		setElementSkin(context, this.titleLayout, "xct_lthj_skin_draw_title_back", "drawable", 0);
		// 标题栏 -> 右按钮
		setElementSkin(context, this.submitButton, "xct_lthj_skin_color_font_button_comm", "color", 1);
		setElementSkin(context, this.submitButton, "xct_lthj_skin_button", "drawable", 0);
	}
}
