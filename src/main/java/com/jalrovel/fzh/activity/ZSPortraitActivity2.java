/*
 * Shows a portrait quote screen for one security, and lets the user add it to or remove it from
 * the watchlist. onCreate reads code, setcode and name from the launching intent, then builds an
 * EComView chart inside the stock_layout frame. It wires the tabs and two popups so that they send
 * period and indicator messages to that chart, and then starts the quote request and the watchlist
 * check. Replies arrive later through refreshUI: it passes raw bytes or timer ticks to the chart's
 * control, or fills the header fields from a sim_hqinfo. The watchlist button keeps its state in
 * addLayout's tag, where "0" means listed (a tap deletes) and "1" means not listed (a tap adds).
 */
package com.jalrovel.fzh.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TableRow;
import android.widget.TextView;

import com.jalrovel.fzh.entity.PopTypeData;
import com.jalrovel.fzh.service.StockService;
import com.jalrovel.fzh.service.Type;
import com.jalrovel.fzh.service.UIListener;
import com.jalrovel.fzh.stock.CONST;
import com.jalrovel.fzh.stock.EComView;
import com.jalrovel.fzh.stock.IMsgControl;
import com.jalrovel.fzh.stock.EGetData;
import com.jalrovel.fzh.stock.Global;
import com.jalrovel.fzh.stock.bean.sim_codeinfo;
import com.jalrovel.fzh.stock.bean.sim_hqinfo;
import com.jalrovel.fzh.utils.IntentUtil;
import com.jalrovel.fzh.utils.NetStateUtil;
import com.jalrovel.fzh.utils.UIHelper;
import com.jalrovel.fzh.views.AnimationTab;
import com.jalrovel.fzh.views.MACDWindow;
import com.jalrovel.fzh.views.TimeWindow;
import com.jalrovel.fzh.volume.BaseVolume;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.garnorio.material.dialog.SimpleHUD;
import com.fenlelin.android.Interface.ICallBack;
import com.fenlelin.android.R;
import com.fenlelin.android.activity.BaseActivity;
import com.fenlelin.android.db.Configuration;
import com.fenlelin.android.json.JsonString;
import com.fenlelin.android.json.JsonUtil;
import com.fenlelin.android.pojo.SecurityPojo;
import com.fenlelin.android.util.AsynTaskUtil;
import com.fenlelin.android.util.PushServerUtil;
import com.fenlelin.android.util.StockUtil;
import com.fenlelin.android.util.update.S_HttpUtils;
import com.fenlelin.android.util.update.S_StringUtils;
import com.fenlelin.android.view.ToastInfo;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.util.List;

import libs.umeng.UmengUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ZSPortraitActivity2 extends Activity implements UIListener,View.OnClickListener{
	
	private AnimationTab animationTab;
	
	/**
	 * Set true only around setCurrentItem(4) in setTimeMenu, so that the tab listener does not
	 * reopen the time popup when the switch is made in code rather than by a tap.
	 */
	private boolean isShowTime = false;
	/**
	 * 价格格式化
	 */
	private DecimalFormat df = new DecimalFormat("#0.00");
	/**
	 * The "#" pattern prints no decimals, so a value of 12.6 shows as "13".
	 */
	private DecimalFormat dfint=new DecimalFormat("#");
	private TextView tv_djs, tv_zjs, tv_high, tv_low,tv_volumn, tv_open, tv_syl, tv_sjl;
	private TextView tv_lclose, tv_money, tv_hsl, tv_zhangfu, tv_price, tv_code, tv_name, tv_zhenfu,chajiaText;
	/**
	 * Looks up security records in the in-memory table, by setcode and code or by table index.
	 */
	private EGetData mEgetData = new EGetData();
	private int taskViewType = 0;
	/**
	 * Used only when the intent carries no "code" extra. setcode stays -1 unless the intent
	 * supplies it, and -1 takes the "sh" prefix because it is not CONST.SZ.
	 */
	private String code = "600812";
	private short setcode = -1;
	private ProgressBar progressBar;
	/**
	 * 0 while tab 0 is shown. It becomes 2 the first time another tab is picked, and returning to
	 * tab 0 calls SetPad(ZST_PAD) only when it was above 0.
	 */
	private int mCurPad = 0; // 记录视图是否在副图
	private int stockIndex = 0;
	/**
	 * Replaced in onCreate by the "code" extra, and later cast to String for the landscape intent,
	 * so that extra is expected to be a String.
	 */
	private Object codeObject="000001".getBytes();
	private Button btn_macd;
	private Intent intent;
	private EComView mEComView;
	private MACDWindow macdWindow;
	private TimeWindow timeWindow;
	
	private TableRow priceLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UIHelper.activities.add(this);
		intent = this.getIntent();
		// These globals are set before the chart view is built. 19 is the same value that
		// doChangeZb sends for indicator type 0.
		Global.g_nCurentPad= 1;	
		Global.g_nLastZb=19;

		codeObject = intent.getSerializableExtra("code");
		Serializable setcodeObject = intent.getSerializableExtra("setcode");
		codeName=intent.getStringExtra("name");
		// setcode is parsed only when a code is also given. String.valueOf lets the extra arrive
		// either as a Short or as a numeric String.
		if (codeObject != null) {
			code = ((String) codeObject).trim();
			if (setcodeObject != null)
				setcode = Short.parseShort(String.valueOf(setcodeObject));
		}
		setContentView(R.layout.jcl_activity_zs_hq);
		progressBar = (ProgressBar) findViewById(R.id.loading_bar);
		animationTab= (AnimationTab) findViewById(R.id.stock_tabs);
		addImg = (ImageView) findViewById(R.id.add_img);
		addText = (TextView) findViewById(R.id.add_text);
	
		String symbol ="";
		if(setcode == CONST.SZ){
			symbol = "sz"+code;
		}else{
			symbol ="sh"+code;
		}
		
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_code = (TextView) findViewById(R.id.tv_code);
		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_zhangfu = (TextView) findViewById(R.id.tv_zhangfu);
		tv_high = (TextView) findViewById(R.id.tv_high);
		tv_open = (TextView) findViewById(R.id.tv_open);
		tv_volumn = (TextView) findViewById(R.id.tv_volumn);
		tv_zjs = (TextView) findViewById(R.id.tv_zjs);
		tv_djs = (TextView) findViewById(R.id.tv_djs);
		tv_low = (TextView) findViewById(R.id.tv_low);
		tv_hsl = (TextView) findViewById(R.id.tv_hsl);
		tv_money = (TextView) findViewById(R.id.tv_money);
		chajiaText = (TextView)findViewById(R.id.tv_chajia);
		priceLayout = (TableRow) findViewById(R.id.price_layout);
		
		tv_lclose = (TextView) findViewById(R.id.tv_lclose);
		tv_zhenfu = (TextView) findViewById(R.id.tv_zhenfu);
		tv_syl = (TextView) findViewById(R.id.tv_syl);
		tv_sjl = (TextView) findViewById(R.id.tv_sjl);
		btn_macd = (Button) findViewById(R.id.btn_macd);
		
		lastBtn= (ImageView) this.findViewById(R.id.last_btn);
		nextBtn = (ImageView) this.findViewById(R.id.next_btn);
		searchBtn =  (ImageView) this.findViewById(R.id.search_btn);
		lastBtn.setOnClickListener(this);
		nextBtn.setOnClickListener(this);
		searchBtn.setOnClickListener(this);
		
		
		
		// The chart view is created here but attached to the layout later, in setTab.
		mEComView = new EComView(this, this);
		mEComView.setZOrderOnTop(true);
		
		// The one table index both fills mSimcodeinfo and goes with the first message sent to the
		// chart.
		int index = mEgetData.GetIndex(setcode, code);
		mSimcodeinfo  = mEgetData.GetMemStkInfo(index);
		mEComView.PadMsg(5084, index, 0);
		addLayout=(LinearLayout) findViewById(R.id.add_position);
		setTab();
		btn_macd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// macdWindow is assigned further down in onCreate, but a click can only happen
				// after onCreate returns, so the field is set by then.
				macdWindow.showAsDropDown(v);
			}
		});
		findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		addLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				addAndDelete();
			}
		});

		final List<PopTypeData> datas = BaseVolume.getMacdPop();
		macdWindow = new MACDWindow(this, datas);
		macdWindow.setOnPopupWindowClickListener(new MACDWindow.OnPopupWindowClickListener(){

			@Override
			public void onPopupWindowItemClick(int position) {
				// position indexes the same list that was handed to the popup, so the label and
				// the type always come from one entry.
				PopTypeData data = datas.get(position);
				btn_macd.setText(data.getName());
				doChangeZb(data.getType());
			}
		});

		final List<PopTypeData> times = BaseVolume.getTimePop();
		timeWindow = new TimeWindow(this, times);
		timeWindow.setOnPopupWindowClickListener(new MACDWindow.OnPopupWindowClickListener() {
			
			@Override
			public void onPopupWindowItemClick(int position) {
				PopTypeData data = times.get(position);
				setTimeMenu(data.getType());
			}
		});
		
		// Starts on tab 0, whose listener branch hides the indicator button. The quote request and
		// the watchlist check then run in that order.
		animationTab.setCurrentItem(0, isShowTime);
		getData();
		getNetInfos();
	}
	
	/**
	 * Uses the tag to choose delete or add, and flips the icon, text and tag only on success. Both
	 * paths show a loading HUD first and dismiss it once the result is in, whether it succeeded or
	 * failed.
	 */
	private void addAndDelete(){
		String tag=addLayout.getTag()+"";
		if(S_StringUtils.isNil(tag))return;
		// Tags written by this class are only "0" or "1", so parseInt gets a digit in those cases.
		if(Integer.parseInt(tag)==0){//去删除自选
			SimpleHUD.showLoadingMessage(ZSPortraitActivity2.this, "Loading...", true);
			UmengUtil.clickEvent(this,"send_delete_watchlist");
			AsynTaskUtil asynTaskUtil = new AsynTaskUtil();
			asynTaskUtil.startTaskOnThread(new AsynTaskUtil.IAsynTask() {
				@Override
				public Object run() {
					String returnType = null;
					try {
						String myCode ="";
						// "sz" is used only when setcode equals CONST.SZ, and every other setcode
						// gets "sh". For example, SZ with code "000001" gives "sz000001".
						if(setcode == CONST.SZ){
							myCode = "sz"+code;
						}else{
							myCode ="sh"+code;
						}
						String stringJson = JsonString.getDeleteWatchJson(myCode);
						String token = Configuration.getInstance(ZSPortraitActivity2.this).getUserToken();
						// The last argument is a 10000 timeout passed to the remote call. Any
						// exception, including getReturnType returning null, drops into the catch,
						// and over() then shows the failure toast.
						String result = PushServerUtil.sendRemoteCommand("MobileDeleteWatchList", stringJson, token, 10000);
						returnType=JsonUtil.getReturnType(result);
						if(returnType.equals("SUCCESS")){

						}
					}
					catch(Exception e){
						returnType = null;
					}
					return returnType;
				}
				@Override
				public void over(Object object) {
					// Receives the String that run() returned, or null when run() failed.
					String returnType=(String)object;
					if("SUCCESS".equals(returnType)){
						 ToastInfo.toastInfo("删除自选成功", 1, ZSPortraitActivity2.this);
						 addImg.setBackgroundResource(R.drawable.jcl_add_optional_normal);
						 addText.setText("加自选");
						 addLayout.setTag("1");
					}else{
						 ToastInfo.toastInfo("删除自选失败", 1, ZSPortraitActivity2.this);
					}
					SimpleHUD.dismiss();
				}
			});
		}else{
			SecurityPojo security=new SecurityPojo();
			if(setcode == CONST.SZ){
				security.symbol = "sz"+code;
			}else{
				security.symbol = "sh"+code;
			}
			security.name=codeName;
			SimpleHUD.showLoadingMessage(ZSPortraitActivity2.this, "Loading...", true);
 			// Success here is decided only by the callback object equalling "SUCCESS"; resultType
 			// is not read.
 			StockUtil.addWatch(security, ZSPortraitActivity2.this, new ICallBack(){
				public void result(Object object,int resultType) {
				 if(object!=null&& object.equals("SUCCESS")){
					 ToastInfo.toastInfo("添加自选成功", 1, ZSPortraitActivity2.this);
					 addImg.setBackgroundResource(R.drawable.jcl_hq_del_hq_option_img);
					 addText.setText("删自选");
					 addLayout.setTag("0");
				 }else{
					 ToastInfo.toastInfo("添加自选失败", 1, ZSPortraitActivity2.this);
				 }
				 SimpleHUD.dismiss();
				}
			});
		}
		
	}
	
	/**
	 * Maps time-menu entries 0 to 4 to period values. When the chart's pad is not 2, SetPad is
	 * called with 7, 8, 1, 2 and 3; when it is 2, only PERIOD messages are sent, with 7, 0, 1, 2
	 * and 3.
	 */
	private void setTimeMenu(int index){
		switch(index){
		case 0:
			if(mEComView.getPad() != 2)
				mEComView.SetPad(IMsgControl.FXT_PAD,7);
			else
				mEComView.PadMsg(PERIOD,7, 0);
			break;
		case 1:
			if(mEComView.getPad() != 2)
				mEComView.SetPad(IMsgControl.FXT_PAD,8);
			else
				mEComView.PadMsg(PERIOD,0, 0);
			break;
		case 2:
			if(mEComView.getPad() != 2)
				mEComView.SetPad(IMsgControl.FXT_PAD,1);
			else
				mEComView.PadMsg(PERIOD,1, 0);
			break;
		case 3:
			if(mEComView.getPad() != 2)
				mEComView.SetPad(IMsgControl.FXT_PAD,2);
			else
				mEComView.PadMsg(PERIOD,2, 0);
			break;
		case 4:
			if(mEComView.getPad() != 2)
				mEComView.SetPad(IMsgControl.FXT_PAD,3);
			else
				mEComView.PadMsg(PERIOD,3, 0);
			break;
		}
		
		// isShowTime is raised only for this one call, so the tab-4 branch of the listener skips
		// showing timeWindow again.
		btn_macd.setVisibility(View.VISIBLE);
		isShowTime = true;
		animationTab.setCurrentItem(4, isShowTime);
		isShowTime = false;
	}
	
	/**
	 * Attaches the chart to the frame, fills the tab titles from stock_zs_tick, and reacts to tab
	 * changes. Tabs 1 to 3 send periods 4, 5 and 6, and tab 4 opens the time popup.
	 */
	private void setTab() {
		FrameLayout frameLayout = (FrameLayout) findViewById(R.id.stock_layout);
		frameLayout.addView(mEComView);
		mEComView.setVisibility(View.VISIBLE);
		animationTab.initTab(getResources().getStringArray(R.array.stock_zs_tick));
		animationTab.setOnTabChangeListener(new AnimationTab.OnTabChangeListener() {
			@Override
			public void tabChange(int index, View v) {
				if(index == 0){
					btn_macd.setVisibility(View.GONE);
					mEComView.setVisibility(View.VISIBLE);
					if(mCurPad >0){
						mEComView.SetPad(IMsgControl.ZST_PAD,0); 
					}
					mCurPad = 0;
				}else {
					// The first switch away from tab 0 sets the chart's current pad to 2. Later
					// switches then take the pad-2 branch, which sends PERIOD messages instead of
					// calling SetPad.
					if(mCurPad == 0){
						mCurPad = 2;
						mEComView.setCurPad(2);
					}
					if(index == 1){
						btn_macd.setVisibility(View.VISIBLE);
						if(mEComView.getPad() != 2)
							mEComView.SetPad(IMsgControl.FXT_PAD,4);
						else
							mEComView.PadMsg(PERIOD,4, 0);
					}else if(index == 2){
						btn_macd.setVisibility(View.VISIBLE);
						if(mEComView.getPad() != 2)
							mEComView.SetPad(IMsgControl.FXT_PAD,5);
						else
							mEComView.PadMsg(PERIOD,5, 0);
					}else if(index == 3){
						btn_macd.setVisibility(View.VISIBLE);
						if(mEComView.getPad() != 2)
							mEComView.SetPad(IMsgControl.FXT_PAD,6);
						else
							mEComView.PadMsg(PERIOD,6, 0);
					}else if(index == 4){
						// Tapping tab 4 does not show the indicator button here; setTimeMenu shows
						// it after a period is chosen.
						if(!isShowTime)
							timeWindow.showAsDropDown(v);
					}
				}
			}
		});
	}
	private void getData() {
		// With no network, nothing is requested, and the progress bar stays until some later
		// refreshUI call hides it.
		if (NetStateUtil.isNetworkAvailable()){
			mSimcodeinfo = mEgetData.GetMemStkInfo(setcode, code.getBytes());
			// The reply comes back asynchronously through refreshUI, tagged with
			// Type.StockHqAssignId.
			StockService.GetCurrStockData(this, setcode,code,taskViewType, Type.StockHqAssignId);
		}
	}
	
	@Override
	public void onConfigurationChanged(android.content.res.Configuration newConfig) {
		// The orientation is read from the resources, not from newConfig. Portrait does nothing;
		// landscape starts ZSLandActivity with the same code and setcode, and this activity is not
		// finished.
		int orient = this.getResources().getConfiguration().orientation;
    	switch (orient) {
    	case android.content.res.Configuration.ORIENTATION_PORTRAIT:
    		break;
    	case android.content.res.Configuration.ORIENTATION_LANDSCAPE:
    		Intent intent = new Intent();
    		intent.setClass(this, ZSLandActivity.class);
    		intent.putExtra("code", (String)codeObject);
    		intent.putExtra("setcode", setcode);
    		startActivity(intent);
    		break;
    	}
    	
    	super.onConfigurationChanged(newConfig);
	}
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops the references to the chart and tab views once the activity is torn down.
		mEComView = null;
		animationTab = null;
        
		System.gc();
	}
	
	
	private sim_codeinfo mSimcodeinfo;
	
	
	
	
	/**
	 * Maps indicator-popup types 0 to 5 to a pair of values sent with the ZBINDEX message. Any
	 * other type sends nothing.
	 */
	private void doChangeZb(int type) {
		switch (type) {
			case 0:
				mEComView.PadMsg(ZBINDEX, 19, 0);
				break;
			case 1:
				mEComView.PadMsg(ZBINDEX, 0, 0);
				break;
			case 2:
				mEComView.PadMsg(ZBINDEX, 14, 0);
				break;
			case 3:
				mEComView.PadMsg(ZBINDEX, 11, 10);
				break;
			case 4:
				mEComView.PadMsg(ZBINDEX, 18, 13);
				break;
			case 5:
				mEComView.PadMsg(ZBINDEX, 15, 15);
				break;
			default:
				break;
		}
	}
	private ImageView lastBtn, nextBtn, searchBtn;
	private ImageView addImg;// 添加自选按钮
	private LinearLayout addLayout;// 添加自选按钮
	private TextView addText;// 添加自选中的文字
	@Override
	public void onClick(View v) {
		// Search opens SearchActivity. Last and next re-derive the table index from mSimcodeinfo
		// and step it by one; for example, index 10 becomes 9 for last.
		switch (v.getId()) {
		case R.id.search_btn:
			startActivity(new Intent(ZSPortraitActivity2.this,SearchActivity.class));
			break;
		case R.id.last_btn:
			if(mSimcodeinfo == null)return;
			stockIndex = mEgetData.GetIndex(mSimcodeinfo.setcode,mSimcodeinfo.Code);
			stockIndex--;
			sim_codeinfo tmpinfo = mEgetData.GetMemStkInfo(stockIndex);
			
			// A null record, such as one past either end of the table, leaves the screen
			// unchanged. Otherwise the new security is opened and this activity finishes.
			if(tmpinfo!=null){
				mSimcodeinfo = tmpinfo;
				IntentUtil.toActivity(mSimcodeinfo, this);
				finish();
			}
			break;
		case R.id.next_btn:
			if(mSimcodeinfo == null)return;
			stockIndex = mEgetData.GetIndex(mSimcodeinfo.setcode,mSimcodeinfo.Code);
			stockIndex++;
			sim_codeinfo tmpinfo1 = mEgetData.GetMemStkInfo(stockIndex);
			
			if(tmpinfo1!=null){
				mSimcodeinfo = tmpinfo1;
				IntentUtil.toActivity(mSimcodeinfo, this);
				finish();
			}
			break;
		}
	}
	private String codeName;
	/**
	 * Message ids passed as the first argument of PadMsg: ZBINDEX for indicator changes and PERIOD
	 * for period changes.
	 */
	private final int ZBINDEX=6046;
	private final int PERIOD=6025;
	@Override
	public synchronized void refreshUI(Object... params) {
		// The progress bar is hidden on every callback, even when the activity is finishing and
		// nothing else runs.
		progressBar.setVisibility(View.GONE);
		if (!isFinishing()) {
			int type = (Integer) params[0];
		// For type 0, params holds the request id at [1], the data bytes at [2] and a Bundle at
		// [4]. The buffer is handed to the view before onReceiveData is told which request it
		// answers.
		if (type == 0) {
			short req = (Short) params[1];
			byte[] data = (byte[]) params[2];
			Bundle bundle = (Bundle) params[4];
			mEComView.setSyn_buf(data, bundle);
			mEComView.m_thControl.onReceiveData(req);
		} else if (type == 1) {
			// For timer callbacks, the two timer arguments sit at params[2] and params[3].
			int wParam = (Integer) params[2];
			int lParam = (Integer) params[3];
			mEComView.m_thControl.OnTimer(wParam, lParam);
		} else if (type == 2) {
			int req = (Short) params[1];
			switch (req) {
			case CONST.EMB_GGHQ_NREQ: {
				sim_hqinfo m_Hq = (sim_hqinfo) params[2];
				int buff_len = (Integer) params[3];
				
				// The header is filled only when buff_len is 0. The name and the derived fields
				// also need the security to be found in the table.
				if (buff_len == 0) {
					tv_code.setText(code);
					tv_price.setText(df.format(m_Hq.Now));
					
				  // Buyv[0] and Sellv[0] are shown as the counts of rising and falling members,
				  // and a 0 is shown as "--".
				  tv_zjs.setText(Html.fromHtml("<font color='#818286'>涨 </font><font color='white'>"+ (m_Hq.Buyv[0] == 0 ? "--":m_Hq.Buyv[0])+ "家</font>"));
				  tv_djs.setText(Html.fromHtml("<font color='#818286'>跌 </font><font color='white'>" + (m_Hq.Sellv[0] == 0 ? "--" :m_Hq.Sellv[0]) + "家</font>"));
				
					tv_open.setText(Html.fromHtml("<font color='#818286'>开 </font><font color='white'>"+ df.format(m_Hq.Open) + "</font>"));
					// Volume is divided by 10000 and labelled 万, so 1234567 becomes "123万".
					tv_volumn.setText(Html.fromHtml("<font color='#818286'>量 </font><font color='white'>"+ dfint.format(m_Hq.Inside / 10000)+ "万</font>"));
					stockIndex = mEgetData.GetIndex(setcode, code);
					mSimcodeinfo = mEgetData.GetMemStkInfo(stockIndex);
					if (mSimcodeinfo != null) {
					try {
							if (mSimcodeinfo != null) {
								codeName = new String(mSimcodeinfo.Name, "GBK");
							}
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						
						// Percent change from the previous close. With Now 10.5 and Close 10.0, zf
						// is 0.5 / 10 * 100 = 5.0, shown as "5.00%", while tv_zhangfu shows
						// "0.50".
						final double zf = (m_Hq.Now - m_Hq.Close) / m_Hq.Close * 100.0F;
						tv_name.setText(codeName);
						tv_zhangfu.setText(df.format(m_Hq.Now - m_Hq.Close));
						chajiaText.setText(df.format(zf) + "%");
						tv_hsl.setText(Html.fromHtml("<font color='#818286'>换 --</font>"));// 换手
						
						// Turnover is shown in units of 1E08 (亿). For example, 2.5E9 shows as
						// "25.00亿".
						tv_money.setText(Html.fromHtml("<font color='#818286'>额 </font><font color='white'>"+ df.format(m_Hq.Amount / 1E08F)+ "亿</font>"));
						tv_lclose.setText(Html.fromHtml("<font color='#818286'>昨 </font><font color='white'>"+ m_Hq.Close + "</font>"));
						tv_high.setText(Html.fromHtml("<font color='#818286'>高 </font><font color='white'>" + df
								.format(m_Hq.Max) + "</font>"));
						tv_low.setText(Html.fromHtml("<font color='#818286'>低 </font><font color='white'>"+ df.format(m_Hq.Min) + "</font>"));
						
						// Amplitude is the day's range over the previous close. With Max 11, Min
						// 10 and Close 10, it is 10.00%.
						tv_zhenfu.setText(Html.fromHtml("<font color='#818286'>振 </font><font color='white'>"+ df.format((m_Hq.Max - m_Hq.Min) / m_Hq.Close* 100.0F) + "%</font>"));
						tv_syl.setText(Html.fromHtml("<font color='#818286'>市盈 </font><font color='white'>--</font>"));
						tv_sjl.setText(Html.fromHtml("<font color='#818286'>市净 </font><font color='white'>--</font>"));
						
						// Red when above the previous close, green when below, and the neutral
						// colour when equal.
						if (m_Hq.Now > m_Hq.Close) {
							priceLayout.setBackgroundColor(this.getResources().getColor(R.color.red));
						} else if (m_Hq.Now < m_Hq.Close) {
							priceLayout.setBackgroundColor(this.getResources().getColor(R.color.green));
						}else{
							priceLayout.setBackgroundColor(this.getResources().getColor(R.color.hq_info_price_bg_color));
						}
					}
				}
				break;
			}
			}
		}else if(type==10000){
			// The timeout toast appears at most once per activity, because isPromote is never
			// reset.
			if(!isPromote){
				UIHelper.showCustomToast(this, "行情数据请求超时", R.drawable.jcl_icon_warning);
				isPromote=true;
			}
		}
		
		}
	}
	
	private boolean isPromote=false;
	
	/**
	 * Asks MobileCheckSymbolIsFollow, with the user token, whether the symbol is on the watchlist.
	 * It then sets the button to the delete state (tag "0") when result is 1, and to the add state
	 * (tag "1") otherwise.
	 */
	private void getNetInfos(){
		try {
			JSONObject obj = new JSONObject();
			String myCode="";
			if(setcode == CONST.SZ){
				myCode = "sz"+code;
			}else{
				myCode = "sh"+code;
			}
			obj.put("symbol", myCode);
			String token = Configuration.getInstance(this).getUserToken();
			S_HttpUtils.httpGetInfo("MobileCheckSymbolIsFollow", obj.toString(),
					token, new S_HttpUtils.OnHttpResult() {

				@Override
				public void httpOnSuccess(ResponseInfo<String> responseInfo) {
					System.out.println("result===="+responseInfo.result);
					// Stops before touching any view if the activity is no longer valid by the
					// time the reply arrives.
					if (!BaseActivity.isContextValid(ZSPortraitActivity2.this)){
						return;
					}
					if (responseInfo.result != null) {
						String returnType = JsonUtil.getReturnType(responseInfo.result);
						if (returnType.equals("SUCCESS")) {
							// The return code holds a JSON text whose "result" field carries the
							// follow flag; optInt gives 0 when that field is absent.
							String result = JsonUtil.getReturnCode(responseInfo.result);
							try {
								JSONObject jsonObject = new JSONObject(result);
								if (jsonObject.optInt("result") == 1) {
									// 删除
									addImg.setBackgroundResource(R.drawable.jcl_hq_del_hq_option_img);
									addText.setText("删自选");
									addLayout.setTag("0");
								} else {
									// 添加自选
									addImg.setBackgroundResource(R.drawable.jcl_add_optional_normal);
									addText.setText("加自选");
									addLayout.setTag("1");
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				}
				@Override
				public void httpOnStart() {
				}

				@Override
				public void httpOnLoading(long total, long current,
						boolean isUploading) {
				}

				// A failed check leaves the button as the layout first set it, with whatever tag
				// it started with.
				@Override
				public void httpOnFailure(HttpException error, String msg) {
				}
			});
		} catch (Exception e) {
	}
	}
}
