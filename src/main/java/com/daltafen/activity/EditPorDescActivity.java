/*
 * Shows one portfolio's visibility setting and unit price and lets the user change and save them.
 * onCreate reads the intent extras and binds views, wires the three visibility rows, then loads
 * the portfolio metadata on a worker thread through the remote command MobileGetPortfolioMeta. The
 * loaded JSON stays in ob, and the current choice stays in privacy. On save, the price is checked
 * and the name, description, style and period are resent as loaded, together with the chosen
 * privacy. A successful save closes the screen.
 */
package com.daltafen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.garnorio.material.dialog.SimpleHUD;
import com.garnorio.material.widget.ScrollTextView;
import com.daltafen.model.PortfolioModel;
import com.fenlelin.android.Interface.ICallBack;
import com.fenlelin.android.R;
import com.fenlelin.android.activity.BaseActivity;
import com.fenlelin.android.activity.update.S_ProtfolioListActivity;
import com.fenlelin.android.db.Configuration;
import com.fenlelin.android.json.JsonUtil;
import com.fenlelin.android.logic.ImportBrokerUtil;
import com.fenlelin.android.model.JumpActivityUtil;
import com.fenlelin.android.pojo.BrokerPojo;
import com.fenlelin.android.util.AsynTaskUtil;
import com.fenlelin.android.util.Logg;
import com.fenlelin.android.util.PushServerUtil;
import com.fenlelin.android.util.update.S_HttpMode;
import com.fenlelin.android.util.update.S_StringUtils;
import com.fenlelin.android.view.ToastInfo;

import java.io.Serializable;

import org.json.JSONObject;

public class EditPorDescActivity extends BaseActivity implements View.OnClickListener{

	private ScrollTextView scrollTextView;
	/**
	 * Read from the intent, 0 when the extra is absent, and passed unchanged to the save call.
	 */
	private int startCash;
	private TextView titleValue;
	private RadioButton radio1,radio2,radio3;
	private long porId;
	private LinearLayout radioLayout1,radioLayout2,radioLayout3,infoContentLayout;
	private EditText edtPrice;
	/**
	 * Metadata from the last successful load; null until then. Saving needs it.
	 */
	private JSONObject ob;
	/**
	 * Set from the loaded metadata, then overwritten by each row tap; always one of PUBLIC, FRIEND
	 * or PRIVATE after setValuesChange runs.
	 */
	private String privacy;
	private BrokerPojo pojo;
	private View infoLayout,timeLayout;

	/**
	 * Rows are indexed 0, 1, 2 to match setValuesChange; each string becomes one inflated info
	 * line, so index 1 shows three lines and index 2 shows one.
	 */
	private String[][] lineValue = new String[][] {
			{
					"其他用户可以在牛人榜、您的个人主页，查看此账户的收益曲线",
					"其他用户可以付费订阅此账户，订阅后可以查看此账户的当前持仓个股、买卖记录",
					"任何情况下，股票赢家都不会公开显示此账户的资金情况" },
			{
					"仅好友在您个人主页，查看此账户的收益曲线",
					"好友付费后可以查看此账户的当前持仓个股、买卖记录",
					"任何情况下，股票赢家都不会公开显示此账户的资金情况"},
			{ "此账户仅自己可见" } };
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_por_desc);
		// Must come first: init and refreshData use the views and porId bound here.
		getView();
		init();
		refreshData();
	}

	private void getView(){
		
		Intent temp = getIntent();
		startCash = temp.getIntExtra("porStartCash",0);
		// Defaults to -1 when missing, and that value is still sent in the load request.
		porId = temp.getLongExtra("porId", -1);
		Serializable s =temp.getSerializableExtra("date");
		if(s != null){
			pojo = (BrokerPojo) s;
		}
		findViewById(R.id.img_back).setOnClickListener(this);
		findViewById(R.id.txt_save).setOnClickListener(this);
		findViewById(R.id.close).setOnClickListener(this);
		titleValue = (TextView) findViewById(R.id.titleValue);
		radioLayout1 = (LinearLayout) findViewById(R.id.radioLayout1);
		radioLayout2 = (LinearLayout) findViewById(R.id.radioLayout2);
		radioLayout3 = (LinearLayout) findViewById(R.id.radioLayout3);
		infoContentLayout = (LinearLayout) findViewById(R.id.infoContentLayout);
		edtPrice = (EditText) findViewById(R.id.edt_price);
		scrollTextView = (ScrollTextView) findViewById(R.id.scrollTextView);
		radio1 = (RadioButton) findViewById(R.id.radio1);
		radio2 = (RadioButton) findViewById(R.id.radio2);
		radio3 = (RadioButton) findViewById(R.id.radio3);
		infoLayout = findViewById(R.id.infoLayout);
		timeLayout = findViewById(R.id.timeLayout);
	}
	private void init(){
		radioLayout1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//公开
				S_HttpMode.settingMobileAddUserOpLog(mContext, 1529);
				setValuesChange(0);
			}
		});
		radioLayout2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//好友可见
				S_HttpMode.settingMobileAddUserOpLog(mContext, 1530);
				setValuesChange(1);
			}
		});
		radioLayout3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//隐私
				S_HttpMode.settingMobileAddUserOpLog(mContext, 1531);
				setValuesChange(2);
			}
		});
	}
	/**
	 * Callers pass only 0, 1 or 2; any other index than 0 or 1 takes the private branch for the
	 * title and privacy.
	 */
	private void setValuesChange(int index){
		if(index == 0){
			titleValue.setText("开放");
			radio1.setChecked(true);
			privacy="PUBLIC";
		}else if(index == 1){
			titleValue.setText("朋友可见");
			radio2.setChecked(true);
			privacy="FRIEND";
		}else{
			titleValue.setText("私密");
			radio3.setChecked(true);
			privacy="PRIVATE";
		}
		
		// Clears the previous lines so switching options does not stack their descriptions.
		infoContentLayout.removeAllViews();
		infoContentLayout.removeAllViewsInLayout();
		
		String[] valueName = lineValue[index];
		for(int i=0;i<valueName.length;i++){
			View view = View.inflate(mContext, R.layout.s_item_por_edit_layout, null);
			TextView name = (TextView) view.findViewById(R.id.name);
			name.setText(valueName[i]);
			infoContentLayout.addView(view);
		}
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			S_HttpMode.settingMobileAddUserOpLog(mContext, 1527);
			onBackPressed();
			break;
		case R.id.txt_save:
			//保存
			S_HttpMode.settingMobileAddUserOpLog(mContext, 1528);
			savePorfolio();
			break;
		case R.id.close:
			// Blocks reopening the import screen while a broker import is running in the
			// background.
			if(ImportBrokerUtil.isImporting){
				ToastInfo.toastInfo("当前正在后台导入券商数据，请耐心等待！",Toast.LENGTH_LONG, EditPorDescActivity.this);
				return;
			}
			S_ProtfolioListActivity.proIndex=false;
			// pojo is null here if the intent carried no "date" extra.
			JumpActivityUtil.showImportSingleActivity(mContext, 1, pojo,false);
			break;
		default:
			break;
		}
	}
	private void refreshData() {
		SimpleHUD.showLoadingMessage(mContext, "Loading...", true);
		AsynTaskUtil asynTaskUtil = new AsynTaskUtil(); // 异步
		asynTaskUtil.startTaskOnThread(new AsynTaskUtil.IAsynTask() {
			private String returnCode;

			// Runs off the UI thread; any exception, including a network failure within the 5000
			// timeout argument, yields null.
			public Object run() {
				try {
					String data = "{\"por_id\":\"" + porId + "\"}";
					String token = Configuration.getInstance(mContext).getUserToken();
					String mob_result = PushServerUtil.sendRemoteCommand("MobileGetPortfolioMeta",
							data, token, 5000);
					returnCode = JsonUtil.getReturnCode(mob_result);
					Logg.e("returnCode=" + returnCode);
				} catch (Exception e) {
					e.printStackTrace();
					returnCode = null;
				}
				return returnCode;
			}

			// Runs with run's result; a null result makes the JSONObject constructor throw, which
			// is caught, leaving ob null.
			public void over(Object object) {
				String mResult = (String) object;
				try {
					ob = new JSONObject(mResult);
					// optInt gives 0 when "price" is missing, so the field then shows "0".
					int unitPrice = ob.optInt("price");
					privacy = ob.optString("privacy");
					edtPrice.setText(unitPrice+"");
					
					if("FRIEND".equals(privacy)){
						setValuesChange(1);
					}else if("PRIVATE".equals(privacy)){
						setValuesChange(2);
					}else{
						setValuesChange(0);
					}
					// The time row is shown only for a non-empty lastTime and otherwise keeps its
					// layout visibility.
					if(!S_StringUtils.isNil(ob.optString("lastTime"))){
						scrollTextView.setText("上次更新时间：\t\t"+ob.optString("lastTime"));
						timeLayout.setVisibility(View.VISIBLE);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Outside the try so the loading dialog closes and the info layout appears even
				// when parsing failed.
				SimpleHUD.dismiss();
				//显示数据。
				infoLayout.setVisibility(View.VISIBLE);
			}
		});
	}
	
	private void savePorfolio(){
		String content = edtPrice.getText().toString();
		double unitPrice = 0;
		try {
			// For example, "0.5" parses but fails the check below, while "abc" or an empty field
			// throws and shows the input error.
			unitPrice = Double.parseDouble(content);
			if (unitPrice < 1) {
				ToastInfo.toastInfo("实盘价格必须大于1",Toast.LENGTH_SHORT,this);
				return;
			}
		} catch (Exception e) {
			ToastInfo.toastInfo("请输入正确的实盘价格",Toast.LENGTH_SHORT,this);
			return;
		}
		// Saving after a failed load shows a toast, since the other fields were never loaded.
		if (ob == null) {
			ToastInfo.toastInfo("实盘修改失败,请稍后尝试",Toast.LENGTH_SHORT,this);
			return;
		}
		// Only the price and privacy come from this screen; notify is always false.
		editPorfolioDesc(porId, ob.optString("name"), startCash, ob.optString("desc"), ob.optString("style"), ob.optString("period"), privacy, false, unitPrice);
	}
	
	
	/**
	 * 修改组合信息
	 */
	private void editPorfolioDesc(long portfolioId,String portfolioName,int startCash,String desc,String style,String periods,String privacy,boolean notify,double assetPrice){
		SimpleHUD.showLoadingMessage(mContext, "Loading...", true);
		
		PortfolioModel.editPorfolioDesc(mContext, portfolioId, portfolioName, startCash, desc, style, periods, privacy, notify, assetPrice,new ICallBack() {
			@Override
			public void result(Object object, int result) {
				SimpleHUD.dismiss();
				// 403 表示修改成功
				if(result == ICallBack.Get_Data_Success){
					ToastInfo.toastInfo("实盘修改成功",Toast.LENGTH_SHORT,mContext);
					// Leaves only on success; on failure the screen stays so the user can retry.
					onBackPressed();
				}else{
					ToastInfo.toastInfo("实盘修改失败,请稍后尝试",Toast.LENGTH_SHORT,mContext);
				}
			}
		});
	}

}
