/*
 * Lets the user choose the quote refresh interval from four options and stores the choice as a
 * string in TradeSession.refreshRate. Each option is a RadioButton paired with a TextView label.
 * Checking a button or tapping its label sets refreshRate, and the code unchecks the other three
 * buttons itself. InitQuotRefreshRate restores the checked button from the stored string, and
 * checks the second option when none is stored. The second option stores the literal "06秒"; the
 * others store their label's text.
 */
package norvevia.exch.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.cyvodor.stock.trade.TradeSession;

import norvevia.myview.MTTitleRLayout;
import norvevia.skin.MainActivity;
import norvevia.skin.SkinManagerObservable;

/**
 *设置行情刷新速率 
 *
 */
public class MT_QuotRefreshActiv extends  MainActivity  implements View.OnClickListener{
	
	public RadioButton noRefreshRa,fifteenSecRa,thirtySecRa,sixtySecRa;
	
	public TextView noRefresh,fifteenSec,thirtySec,sixtySec;
	
	private MTTitleRLayout titleLayout; // 标题布局
	
	/**
	 * Acts only on isChecked true. The setChecked(false) calls it makes fire this listener again
	 * with false and are ignored. Button IDs are resolved through getElementID on every call.
	 */
	public CompoundButton.OnCheckedChangeListener onCheckListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if(isChecked){
				if (buttonView.getId() == getElementID("xct_lthj_noRefreshRa", "id")){
					// Stores the label's current text, so the saved value follows whatever text
					// the layout gives that label.
					TradeSession.getInstance().refreshRate = noRefresh.getText().toString();
					fifteenSecRa.setChecked(false);
					thirtySecRa.setChecked(false);
					sixtySecRa.setChecked(false);
				}else if(buttonView.getId() == getElementID("xct_lthj_fifteenSecRa", "id")){
					TradeSession.getInstance().refreshRate = "06秒";
					noRefreshRa.setChecked(false);
					thirtySecRa.setChecked(false);
					sixtySecRa.setChecked(false);
				}else if(buttonView.getId() == getElementID("xct_lthj_thirtySecRa", "id")){
					TradeSession.getInstance().refreshRate = thirtySec.getText().toString();
					noRefreshRa.setChecked(false);
					fifteenSecRa.setChecked(false);
					sixtySecRa.setChecked(false);
				}else if(buttonView.getId() == getElementID("xct_lthj_sixtySecRa", "id")){
					TradeSession.getInstance().refreshRate = sixtySec.getText().toString();
					noRefreshRa.setChecked(false);
					fifteenSecRa.setChecked(false);
					thirtySecRa.setChecked(false);
				}
			}
		}
	};


	/**
	 * Must run after setContentView, since it looks up the views in the inflated layout.
	 */
	public void InitQuotRefreshRate(){
		
		noRefresh = (TextView)findViewById(getElementID("xct_lthj_noRefresh", "id"));
		noRefresh.setOnClickListener(this);
		noRefreshRa = (RadioButton)findViewById(getElementID("xct_lthj_noRefreshRa", "id"));
		noRefreshRa.setOnCheckedChangeListener(onCheckListener);
		fifteenSec = (TextView)findViewById(getElementID("xct_lthj_fifteenSec", "id"));
		fifteenSec.setOnClickListener(this);
		fifteenSecRa = (RadioButton)findViewById(getElementID("xct_lthj_fifteenSecRa", "id"));
		fifteenSecRa.setOnCheckedChangeListener(onCheckListener);
		thirtySec = (TextView)findViewById(getElementID("xct_lthj_thirtySec", "id"));
		thirtySec.setOnClickListener(this);
		thirtySecRa = (RadioButton)findViewById(getElementID("xct_lthj_thirtySecRa", "id"));
		thirtySecRa.setOnCheckedChangeListener(onCheckListener);
		sixtySec = (TextView)findViewById(getElementID("xct_lthj_sixtySec", "id"));
		sixtySec.setOnClickListener(this);
		sixtySecRa = (RadioButton)findViewById(getElementID("xct_lthj_sixtySecRa", "id"));
		sixtySecRa.setOnCheckedChangeListener(onCheckListener);
		// First pass matches the stored rate against the label texts.
		if(TradeSession.getInstance().refreshRate != null){
			if(TradeSession.getInstance().refreshRate.equals(noRefresh.getText().toString())){
				noRefreshRa.setChecked(true);
			}else if(TradeSession.getInstance().refreshRate.equals("06秒")){
				fifteenSecRa.setChecked(true);
			}else if(TradeSession.getInstance().refreshRate.equals(thirtySec.getText().toString())){
				thirtySecRa.setChecked(true);
			}else if(TradeSession.getInstance().refreshRate.equals(sixtySec.getText().toString())){
				sixtySecRa.setChecked(true);
			}
		}
		
		
		
		noRefresh.setOnClickListener(this);
		fifteenSec.setOnClickListener(this);
		thirtySec.setOnClickListener(this);
		sixtySec.setOnClickListener(this);
		// Second pass matches fixed strings. A null or empty rate checks the second button, and
		// the listener attached above then stores "06秒" as the rate.
		if(TradeSession.getInstance().refreshRate != null && 
				!"".equals(TradeSession.getInstance().refreshRate)){
			if("不刷新".equals(TradeSession.getInstance().refreshRate)){
				noRefreshRa.setChecked(true);
			}else if("06秒".equals(TradeSession.getInstance().refreshRate)){
				fifteenSecRa.setChecked(true);
			}else if("12秒".equals(TradeSession.getInstance().refreshRate)){
				thirtySecRa.setChecked(true);
			}else if("18秒".equals(TradeSession.getInstance().refreshRate)){
				sixtySecRa.setChecked(true);
			}
			
		}else{
			fifteenSecRa.setChecked(true);
		}
		// The title is set here, so updateUI, which skins titleLayout, must run after this method.
		titleLayout = (MTTitleRLayout)findViewById(getElementID("xct_lthj_mt_id_title_rlayout", "id")); // 取得标题布局
		titleLayout.setMainTitleText("行情刷新设置"); 
		
	}

	@Override
	public void onClick(View v) {
		// Unchecks the others before checking the tapped option. Checking also fires
		// onCheckListener, which stores the same value again.
		if(v == noRefresh){
			TradeSession.getInstance().refreshRate = noRefresh.getText().toString();
			fifteenSecRa.setChecked(false);
			thirtySecRa.setChecked(false);
			sixtySecRa.setChecked(false);
			noRefreshRa.setChecked(true);
		}else if(v == fifteenSec){
			TradeSession.getInstance().refreshRate = "06秒";
			noRefreshRa.setChecked(false);
			thirtySecRa.setChecked(false);
			sixtySecRa.setChecked(false);
			fifteenSecRa.setChecked(true);
		}else if(v == thirtySec){
			TradeSession.getInstance().refreshRate = thirtySec.getText().toString();
			noRefreshRa.setChecked(false);
			fifteenSecRa.setChecked(false);
			sixtySecRa.setChecked(false);
			thirtySecRa.setChecked(true);
		}else if(v == sixtySec){
			TradeSession.getInstance().refreshRate = sixtySec.getText().toString();
			noRefreshRa.setChecked(false);
			fifteenSecRa.setChecked(false);
			thirtySecRa.setChecked(false);
			sixtySecRa.setChecked(true);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去掉程序标题栏
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 设置布局
		setContentView(getElementID("xct_lthj_quotrefreshrate_portrait", "layout"));
		// Runs before the second label's text is changed to "6秒", so restoring uses the label
		// texts from the layout.
		InitQuotRefreshRate();
		// 设置显示
		fifteenSec.setText("6秒");
		updateUI(SkinManagerObservable.getInstance().getCurrentContext());
	}
	/**
	 * 处理物理按键点击事件
	 * 
	 * @param keyCode
	 * @param event
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the screen and Home goes to the superclass. Every key returns true, so all
		// other keys are consumed and do nothing.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			break;
		case KeyEvent.KEYCODE_HOME:
			super.onKeyDown(keyCode, event);
			break;
		default:
			break;
		}
		return true;
	}

	/**
	 * 刷新UI
	 */
	@Override
	public void updateUI(Context context) {
		// 设置标题的皮肤
		setElementSkin(SkinManagerObservable.getInstance().getCurrentContext(), titleLayout,
				"xct_lthj_skin_draw_title_back", "drawable", 0);
	}

}
