/*
 * Builds the margin-trading "更多" menu screen. onCreate inflates the layout, creates the shared
 * DialogTool, binds the views and applies the skin. After that, onClick sends each tapped row to
 * its own activity, and sends the logout button to a confirmation dialog. Views are looked up by
 * resource name through getElementID, so initViews must run after setContentView. The class also
 * receives exchange callbacks, where responses are only logged and errors are dropped.
 */
package norvevia.exch.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.cyvodor.stock.trade.ExchCallback;

import norvevia.ExchCmd;
import norvevia.exch.protocol.CmdMTUnfinishedTransaction;
import norvevia.myview.MTTitleRLayout;
import norvevia.skin.MainActivity;
import norvevia.skin.SkinManagerObservable;
import norvevia.util.DialogTool;

/**
 * 两融更多菜单Activity
 */
public class MT_More extends MainActivity implements View.OnClickListener, ExchCallback {

	private RelativeLayout collateralEntrustLayout;//担保委托
	private RelativeLayout optionLayout;
	private RelativeLayout transferLayout;
	private RelativeLayout enVReLayout;
	private RelativeLayout historyUsersLayout;
	/**
	 * Created in onCreate before initViews; the logout dialog and both of its button listeners use
	 * this one instance.
	 */
	public DialogTool dialogTool;
	private Button logoutButton;//注销
	private MTTitleRLayout titleLayout;
	/** 无操作的对话框按钮监听器 */
	public DialogInterface.OnClickListener callPhoneListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
		}
	};

	/** 相关界面控件初始化 */
	private void initViews() {
		// If a named view is not in the inflated layout, findViewById returns null and the
		// setOnClickListener call on the next line throws.
		collateralEntrustLayout = (RelativeLayout) findViewById(getElementID("xct_lthj_mt_entrust_assure_rela", "id"));
		collateralEntrustLayout.setOnClickListener(this);
		optionLayout = (RelativeLayout) findViewById(getElementID("xct_lthj_mt_more_rela_option", "id"));
		optionLayout.setOnClickListener(this);
		transferLayout = (RelativeLayout) findViewById(getElementID("xct_lthj_mt_more_rela_transfer", "id"));
		transferLayout.setOnClickListener(this);
		enVReLayout = (RelativeLayout) findViewById(getElementID("xct_lthj_EnVRe", "id"));
		enVReLayout.setOnClickListener(this);
		historyUsersLayout=(RelativeLayout) findViewById(getElementID("xct_lthj_historyUsers", "id"));
		historyUsersLayout.setOnClickListener(this);
		titleLayout = (MTTitleRLayout) findViewById(getElementID("xct_lthj_mt_id_title_rlayout", "id"));
		titleLayout.setMainTitleText("更多");
		logoutButton = (Button) findViewById(getElementID("xct_lthj_security_confirm", "id"));
		logoutButton.setOnClickListener(this);
	}

	/**
	 * Errors reported by the exchange are dropped here, with no dialog and no log.
	 */
	@Override
	public void errorExchCallBack(String errorCode, ExchCmd cmd) {	}

	@Override
	public void onClick(View view) {
		// Views are matched by reference against the fields bound in initViews, so only the six
		// views given this listener can reach a branch.
		if (logoutButton == view) {
			dialogTool.showTwoButtonDialog(this, "注销","确定注销当前账号", "取消","确定",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialogTool.dismissDialog();
						}
					},
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// closeApp runs before the logout call, and MT_FrameActivity.instance
							// must already be set or this line throws NullPointerException.
							dialogTool.closeApp();
							MT_FrameActivity.instance.logout();//注销
						}
					});
		}
		else if (view == collateralEntrustLayout) {// 担保委托
			Intent intent=new Intent();
			intent.setClass(this, MT_CollateralEntrust.class);
			startActivity(intent);
			
		} 
		else if (view == optionLayout) {// 更多选项
			Intent intent = new Intent();
			intent.setClass(this, MT_MoreOptionActiv.class);
			startActivity(intent);
		} else if (view == transferLayout) {// 资金转账
			Intent intent = new Intent();
			intent.setClass(this, TransfersActiv.class);
			startActivity(intent);
		}else if (view == enVReLayout) {//账户信息(信用账户)
			Intent intent = new Intent();
			intent.setClass(this, EnVReActiv.class);
			startActivity(intent);
		}else if(view==historyUsersLayout){//历史登陆账号列表
			Intent intent = new Intent();
			intent.setClass(this, AccManageActiv.class);
			intent.putExtra("key", "historyUsers");
			startActivity(intent);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getElementID("xct_lthj_mt_more","layout"));
		dialogTool = new DialogTool(this);
		initViews();
		// Applies the current skin once at creation; updateUI does not read the context passed to
		// it.
		updateUI(SkinManagerObservable.getInstance().getCurrentContext());
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes this screen and Home goes to the base class. True is returned for every
		// key, including these two, so no key reaches the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		} else if (KeyEvent.KEYCODE_HOME == keyCode) {
			super.onKeyDown(keyCode, event);
		}
		return true;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		Log.i("info", "RZRQ_More");
	}

	@Override
	public void responseExchCallBack(ExchCmd cmd) {
		Log.i("info", "---");
		// The cast is unconditional, so a command of any other type throws ClassCastException
		// here.
		CmdMTUnfinishedTransaction unFinish=(CmdMTUnfinishedTransaction) cmd;
		// Only these two type codes are handled, and each only logs its record count; any other
		// code produces nothing beyond the "---" line above.
		if (unFinish.cmdType == 0x06aa) {// 未完成交易
			Log.i("info", "未平仓条数"+unFinish.counter);
		} else if(unFinish.cmdType ==0x06ab) {// 完成交易
			Log.i("info", "已平仓条数"+unFinish.counter);
		}
	}

	@Override
	public void updateUI(Context context) {
		// Resources come from the skin manager's base context, not from the context argument. The
		// trailing int is 0 for the two drawable entries and 1 for the color entry.
		Context sourceContext = SkinManagerObservable.getInstance().getBaseContext();
		setElementSkin(sourceContext, titleLayout, "xct_lthj_skin_draw_title_back", "drawable", 0);
		setElementSkin(sourceContext, logoutButton, "xct_lthj_skin_draw_usermessage_button","drawable", 0);
		setElementSkin(sourceContext, logoutButton, "xct_lthj_color_font_button_white", "color", 1);
	}
}
