/*
 * Builds the "more" menu screen: each row opens another screen through FrameActiv.instance, and a
 * button logs out after a confirmation dialog. onCreate only stores the static instance and
 * creates the dialog and preference helpers. The layout is set and wired up again on every
 * onResume; when AppConfig.apkMode is "1", a reduced layout with a single full-version button is
 * used instead. Two badges stay visible while a boolean in the "shared_pre" preferences is still
 * unset, and clicking the matching row stores false so the badge stays hidden afterwards. The
 * screen also acts as an ExchCallback and shows exchange replies and errors as toasts.
 */
package norvevia.exch.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.cyvodor.stock.trade.AppConfig;
import com.cyvodor.stock.trade.ExchCallback;
import com.cyvodor.stock.trade.PrefStore;
import com.cyvodor.stock.trade.TradeLog;
import com.cyvodor.stock.trade.TradeSession;

import norvevia.ExchCmd;
import norvevia.myview.MTTitleRLayout;
import norvevia.skin.MainActivity;
import norvevia.skin.SkinManagerObservable;
import norvevia.util.DialogTool;

public class MoreManageActiv extends MainActivity implements View.OnClickListener,ExchCallback{
	/**
	 * Set in onCreate to the most recently created screen; it serves as the Context for helpers
	 * and intents and as the click listener for the rows.
	 */
	public static MoreManageActiv instance;
	private RelativeLayout historyUsersLayout,marketOrderLayout,capitalManageLayout,aboutSetLayout;
	private Button confirmButton;
	private RelativeLayout envReLayout,newSharesSubLayout,loanLayout,idleTreasureLayout;
	private Button fullVersionButton;
	private MTTitleRLayout titleLayout;
	public DialogTool dialogTool;
	public String quotRefreshTime,capitalDefaultIden;
	
	/**
	 * Preference keys for the two badges, kept in the file named by prefsName; each reads true
	 * until saveFirstPrompt stores false under it.
	 */
	private String firstIdlePromptKey = "isFirstIdlePrompt";
	private String firstPromptKey = "isFirstPrompt";
	private String prefsName = "shared_pre";
	private PrefStore tradeConfig;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TradeLog.d("onCreate", "MoreManage");
		// Must run before setContentView, which this class only calls in onResume, so the request
		// is still in time here.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE); // 去标题
		instance = this;
		dialogTool = new DialogTool(instance);
		tradeConfig = new PrefStore(instance);
	}

	protected void onResume() {
		// The layout is inflated on every resume, so the view fields and their listeners are
		// rebound each time the screen comes back.
		if (AppConfig.apkMode.equals("1")) {
			// In this mode only fullVersionButton is wired up, and initView is not called, so the
			// menu row fields and titleLayout are not assigned here.
			setContentView(getElementID("xct_lthj_apk_more_portrait", "layout"));
			fullVersionButton = (Button)findViewById(getElementID("xct_lthj_goFullVersion_Btn", "id"));
			fullVersionButton.setOnClickListener(instance);
		}else {
			setContentView(getElementID("xct_lthj_more_portrait", "layout"));			
			initView();
		}
		updateUI(SkinManagerObservable.getInstance().getCurrentContext());
		
		super.onResume();
	}
	
	private void initTitleBar(){
		titleLayout = (MTTitleRLayout)findViewById(getElementID("xct_lthj_mt_id_title_rlayout", "id"));
		titleLayout.setMainTitleText("更多");
	}
	
	public void initView() {
		this.initTitleBar();
		historyUsersLayout = (RelativeLayout) findViewById(getElementID(
				"xct_lthj_historyUsers", "id"));
		historyUsersLayout.setOnClickListener(instance);

		marketOrderLayout = (RelativeLayout) findViewById(getElementID(
				"xct_lthj_MarketOrder", "id"));
		marketOrderLayout.setOnClickListener(instance);

		capitalManageLayout = (RelativeLayout) findViewById(getElementID(
				"xct_lthj_capitalManage", "id"));
		capitalManageLayout.setOnClickListener(instance);

		envReLayout = (RelativeLayout) findViewById(getElementID(
				"xct_lthj_EnVRe", "id"));
		envReLayout.setOnClickListener(instance);

		aboutSetLayout = (RelativeLayout) findViewById(getElementID(
				"xct_lthj_AboutSet", "id"));
		aboutSetLayout.setOnClickListener(instance);

		newSharesSubLayout = (RelativeLayout) findViewById(getElementID(
				"xct_lthj_NewSharesSub", "id"));
		newSharesSubLayout.setOnClickListener(instance);

		loanLayout = (RelativeLayout) findViewById(getElementID(
				"xct_lthj_iwantloan", "id"));
		loanLayout.setOnClickListener(instance);
		
		idleTreasureLayout = (RelativeLayout) findViewById(getElementID(
				"xct_lthj_idleTreasure", "id"));
		idleTreasureLayout.setOnClickListener(instance);
		
		// Each badge is shown or hidden from its stored flag as soon as the rows are bound.
		this.updatePromptVisibility(firstIdlePromptKey);
		this.updatePromptVisibility(firstPromptKey);
		
		confirmButton = (Button)findViewById(getElementID("xct_lthj_security_confirm", "id"));
		confirmButton.setOnClickListener(this);
	}
	
	/**
	 * key must be firstPromptKey or firstIdlePromptKey, compared ignoring case; the badge is
	 * VISIBLE while isFirstPrompt is true, otherwise GONE so it takes no space.
	 */
	private void updatePromptVisibility(String key) {
		View v = null;
		if(firstPromptKey.equalsIgnoreCase(key)) {
			v = this.findViewById(this.getElementID("xct_lthj_prompt", "id"));
		}else if(firstIdlePromptKey.equalsIgnoreCase(key)){
			v = this.findViewById(this.getElementID("xct_lthj_idleTreasureprompt", "id"));
		}
		if(this.isFirstPrompt(key)) {
			v.setVisibility(View.VISIBLE);
		}else {
			v.setVisibility(View.GONE);
		}
	}
	
	public boolean isFirstPrompt(String key) {
		SharedPreferences sp = this.getSharedPreferences(this.prefsName, Context.MODE_PRIVATE);
		// A key that was never saved reads as true, so both badges show until their rows are first
		// used.
		return sp.getBoolean(key, true);
	}
	
	public void saveFirstPrompt(String key) {
		SharedPreferences.Editor sp = this.getSharedPreferences(this.prefsName, Context.MODE_PRIVATE).edit();
		sp.putBoolean(key, false);
		// commit writes synchronously and the value persists, so the badge stays hidden on later
		// launches as well.
		sp.commit();
	}

	@Override
	public void onClick(View v) {
		// A single Intent is filled in by whichever branch matches. Views are compared by
		// identity, and activities are started through FrameActiv.instance rather than through
		// this screen.
		Intent intent = new Intent();
		if (v == historyUsersLayout) {

			intent.setClass(instance, AccManageActiv.class);
			// The same "key" extra name carries "historyUsers" here and "option" for
			// aboutSetLayout.
			intent.putExtra("key", "historyUsers");
			FrameActiv.instance
					.startActivity(intent);
		} else if (v == marketOrderLayout) {

			intent.setClass(instance, MyMarket.class);
			FrameActiv.instance
					.startActivity(intent);
		} else if (v == capitalManageLayout) {
			
			intent.setClass(instance, CapitalManageActiv.class);
			FrameActiv.instance.startActivity(intent);
			
		} else if (v == envReLayout) {
			
			intent.setClass(instance, EnVReActiv.class);
			FrameActiv.instance.startActivity(intent);
		} else if (v == aboutSetLayout) {
			
			intent.setClass(instance, MoreActiv.class);
			intent.putExtra("key", "option");
			FrameActiv.instance.startActivity(intent);
			
		} else if (v == newSharesSubLayout) {
			
			intent.setClass(instance, NewSharesSubActiv.class);
			FrameActiv.instance.startActivity(intent);
		} else if (v == fullVersionButton) { //全功能
			FrameActiv.instance.ToMore();		

		} else if (v == loanLayout) {
			// The loan badge is cleared before the support check, so it disappears even when
			// loanSupported is false and only the notice dialog appears.
			this.saveFirstPrompt(firstPromptKey);
			this.updatePromptVisibility(firstPromptKey);
			
			if(TradeSession.getInstance().loanSupported){
				intent.setClass(this,LoanFrameActvity.class);
				FrameActiv.instance.startActivity(intent);
			}else{
				new AlertDialog.Builder(this).setTitle("提示").setCancelable(true)
				.setMessage("您的券商暂不支持此功能，敬请期待！").setPositiveButton("确定", null).show();
			}
			
		}else if (v == idleTreasureLayout) { //闲钱宝
			// Unlike the loan row, the idle badge is cleared only when idleTreasureFlag equals 1;
			// any other value leaves it showing and opens the notice dialog.
			if (TradeSession.getInstance().idleTreasureFlag == 1) {
				this.saveFirstPrompt(firstIdlePromptKey);
				this.updatePromptVisibility(firstIdlePromptKey);
				intent.setClass(this, IdleFrameActivity.class);
				FrameActiv.instance.startActivity(intent);
			} else {
				new AlertDialog.Builder(this).setTitle("提示").setCancelable(true)
						.setMessage("您的券商暂不支持此功能，敬请期待！")
						.setPositiveButton("确定", null).show();
				
			}
		} else if(v == confirmButton) {//注销
			// In this two-button dialog the cancel button only dismisses the dialog; the confirm
			// button hands off to FrameActiv.instance.logout().
			dialogTool.showTwoButtonDialog(instance, "注销", "确定注销当前账号", "取消", "确定",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							dialogTool.dismissDialog();
						}
					}, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {

							FrameActiv.instance.logout();
						}
					});
		}
	}
	
	public void setQuotRefreshRate() {
		try {
			// Copies TradeSession's refreshRate into the PrefStore under "quotRefreshRate"; any
			// exception is printed and swallowed.
			tradeConfig.saveValue("quotRefreshRate", TradeSession.getInstance().refreshRate);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void responseExchCallBack(ExchCmd exchCmd) {
		// Shows the same fixed text for every reply, whatever exchCmd holds, while
		// errorExchCallBack shows the message it receives.
		Toast.makeText(this, "xcsdcsd", Toast.LENGTH_LONG).show();
	}

	@Override
	public void errorExchCallBack(String msg, ExchCmd exchCmd) {
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
	}

	@Override
	public void updateUI(Context c){
		
		// Applies the skinned title background from the given skin context; onResume calls this
		// after each layout rebuild so the title follows the current skin.
		MainActivity.setElementSkin(c, titleLayout, "xct_lthj_skin_draw_title_back", "drawable", 0);//标题栏绘图
	}
}
