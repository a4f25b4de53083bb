/*
 * Collects the fields of a new portfolio, checks them, and sends them as JSON through the server
 * command MobileSavePortfolio. onCreate starts an empty task whose over callback calls getViews
 * and then init, so widgets are bound before the seek bar is built and initCapital queries the
 * user's capital through MobileQueryUserInfo. The seek bar writes createFund, which by default is
 * the user's capital capped at 50000. Both network calls share the isRequesting flag and the
 * returnCode field, so only one request runs at a time. On success the user can go on to
 * EditPorBuyPosActivity with the new portfolio's id and funds.
 */
package com.daltafen.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlelin.android.R;
import com.fenlelin.android.activity.BaseActivity;
import com.fenlelin.android.db.Configuration;
import com.fenlelin.android.json.JsonString;
import com.fenlelin.android.json.JsonUtil;
import com.fenlelin.android.model.JumpActivityUtil;
import com.fenlelin.android.util.AsynTaskUtil;
import com.fenlelin.android.util.DialogUtil;
import com.fenlelin.android.util.Logg;
import com.fenlelin.android.util.PushServerUtil;
import com.fenlelin.android.util.ReceiverUtil;
import com.fenlelin.android.view.LoadingDialog;
import com.fenlelin.android.view.SeekBarView;
import com.fenlelin.android.view.ToastInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 创建组合
 *
 */
public class CreatePortfolioActivity extends BaseActivity implements
		View.OnClickListener {
	
	private TextView txtPorFund,txtService;
	private EditText edtPorName,edtPrice,edtPorDescripe;
	private Button btnPorType,btnExpectPos;
	private TextView txtUserAssets;
	private ImageView imgFriendVisible;
	/**
	 * Flipped by switchFriendVisible and passed unchanged into the create JSON; starts false.
	 */
	private boolean isFriendVisible;
	/**
	 * Holds the payload of the latest server reply. It is written in each task's run and read in
	 * that task's over, so it belongs to whichever request finished last.
	 */
	private String returnCode;
	private LinearLayout layoutSeekbar;
	private SeekBarView seekBar;
	/**
	 * Opening capital in yuan. init, initCapital and the seek bar listener set it, and it must be
	 * at least 10000 for savePorfolio to go on.
	 */
	private int createFund;
	/**
	 * Guard shared by both requests: it is set before a task starts and cleared in that task's
	 * over, so a call made while another request is in flight does nothing.
	 */
	private boolean isRequesting=false;
	private LoadingDialog loadingDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_portfolio);
		// run does no work and returns null; getViews and init run in over, so views are bound
		// only once that callback fires.
		new AsynTaskUtil().startTaskOnThread(new AsynTaskUtil.IAsynTask() {
			
			@Override
			public Object run() {
				return null;
			}
			
			@Override
			public void over(Object object) {
				getViews();
				 init();
				
			}
		});
	}

	protected void getViews() {
		layoutSeekbar=(LinearLayout) findViewById(R.id.layout_seekbar);
		txtPorFund = (TextView) findViewById(R.id.txt_portfolio_fund);
		txtService = (TextView) findViewById(R.id.txt_service);
		txtUserAssets = (TextView) findViewById(R.id.txt_user_assets);
		edtPorName = (EditText) findViewById(R.id.edt_por_name);
		edtPrice = (EditText) findViewById(R.id.edt_price);
		edtPorDescripe = (EditText) findViewById(R.id.edt_por_descripe);
		
		findViewById(R.id.img_back).setOnClickListener(this);
		findViewById(R.id.txt_save).setOnClickListener(this);
		imgFriendVisible = (ImageView) findViewById(R.id.img_friend_visible);
		imgFriendVisible.setOnClickListener(this);
		btnPorType = (Button) findViewById(R.id.btn_por_type);
		btnExpectPos = (Button) findViewById(R.id.btn_expect_pos);
		btnPorType.setOnClickListener(this);
		btnExpectPos.setOnClickListener(this);
		txtService.setOnClickListener(this);
	}

	protected void init() {
		
		loadingDialog=LoadingDialog.getInstance();
		seekBar=new SeekBarView(this);
		layoutSeekbar.addView(seekBar);
		
		// The cached capital from Configuration gives the seek bar a range before the server
		// replies; initCapital overwrites it later.
		final int capital=Configuration.getInstance(this).getUserTotalAssets();
		txtUserAssets.setText("个人总资金:"+capital+"元");
		seekBar.setMaxValue(capital);
		// The default fund is the smaller of capital and 50000: capital 80000 gives 50000, capital
		// 30000 gives 30000, and capital 8000 gives 8000, which savePorfolio then rejects as below
		// 10000.
		if(capital>50000){
			seekBar.setProgress(50000);
			createFund=50000;
			txtPorFund.setText("建仓资金:50000元");
		}else{
			seekBar.setProgress(capital);
			createFund=capital;
			txtPorFund.setText("建仓资金:"+capital+"元");
		}
		
		seekBar.setSeekBarChangeListener(new SeekBarView.SeekBarChangeListener() {
				
				@Override
				public void onProgressChanged(int newProgress) {
					createFund=newProgress;
					txtPorFund.setText("建仓资金:"+createFund+"元");
				}
			});
		
		//获取总资产
		initCapital();
	}

	@Override
	public void onClick(View v) {
		// Dispatches on the clicked view's id; only views given this listener in getViews reach
		// here.
		switch (v.getId()) {
		case R.id.img_back:
			onBackPressed();
			break;
		case R.id.txt_save:
			savePorfolio();
			break;
		case R.id.btn_por_type:
			choosePorType();
			Logg.e("组合风格");
			break;
		case R.id.btn_expect_pos:
			showExpectFund();
			Logg.e("预期持仓");
			break;
		case R.id.img_friend_visible:
			//设置好友可见
			switchFriendVisible();
			break;
		case R.id.txt_service:
			// 跳转至客服
			JumpActivityUtil.showServiceActivity(mContext);
			break;
		default:
			break;
		}
	}

	// 保存组合
	private void savePorfolio() {
		// Checks run in this order and stop at the first failure with a toast: name, fund,
		// description, style, expected holding, then price.
		String porName = edtPorName.getText().toString();
		porName=porName.trim();
		// Length is counted after trimming, so "  abc  " counts as 3 characters; a name longer
		// than 10 is rejected.
		if (porName.equals("")) {
			ToastInfo.toastInfo("组合名字不能为空", Toast.LENGTH_SHORT, this);
			return;
		}else if(porName.length()>10){
			ToastInfo.toastInfo("组合名字不能超过10个字符", Toast.LENGTH_SHORT, this);
			return;
		}
		
		
		int porFund = createFund;// portfolio_fund
		if (porFund < 10000) {
			ToastInfo.toastInfo("建仓资金至少需要10000", Toast.LENGTH_SHORT, this);
			return;
		}
		String porDesc = edtPorDescripe.getText().toString();
		porDesc=porDesc.trim();
		if(porDesc.equals("")){
			ToastInfo.toastInfo("还没有写组合描述呢", Toast.LENGTH_SHORT, this);
			return;
		}else if(porDesc.length()>150){
			ToastInfo.toastInfo("组合描述不能超过150个字符", Toast.LENGTH_SHORT, this);
			return;
		}
		
		// Style and expected holding are read back from the button text. Text still equal to the
		// prompt string means nothing was picked in the dialog.
		String porStyle = btnPorType.getText() + "";
		if(porStyle.equals("组合风格")){
			Logg.e("没有选择组合风格");
			ToastInfo.toastInfo("请选择组合风格！", Toast.LENGTH_SHORT, this);
			return;
		}
		String expectPos = btnExpectPos.getText() + "";
		if(expectPos.equals("预期持仓")){
			ToastInfo.toastInfo("请选择预期持仓！",Toast.LENGTH_SHORT, this);
			return;
		}
		double price;
		// Empty or non-numeric input throws and ends in the price toast. "0.5" parses but fails
		// the below-1 check, while "1" passes.
		try {
			price = Double.parseDouble(edtPrice.getText().toString());
			if(price<1){
				ToastInfo.toastInfo("组合价格必须大于1",Toast.LENGTH_SHORT, this);
				return;
			}
		} catch (Exception e) {
			ToastInfo.toastInfo("请输入正确的组合价格",Toast.LENGTH_SHORT, this);
			return;
		}

		// Visibility is fixed to "PRIVATE" here, and the friend-visible flag is sent as a separate
		// value.
		String porJson = JsonString.getCreatePortfolioJson(porName, porFund,
				porDesc, porStyle, expectPos,"PRIVATE",isFriendVisible,price);
		Logg.e("porJson=" + porJson);

		startCreatePorfolio(porJson);
	}

	private void startCreatePorfolio(final String json) {
		// If the capital query is still running, the save tap returns silently without any toast.
		if(!isRequesting){
			isRequesting=true;
			loadingDialog.showDialogLoading(true, this, "创建中...");
			new AsynTaskUtil().startTaskOnThread(new AsynTaskUtil.IAsynTask() {

				@Override
				public Object run() {
					String json2 = json;
					String returnType=null;
					String returnJson = null;
					// Any exception leaves returnType null, which over treats as failure.
					try {
						String token=Configuration.getInstance(mContext).getUserToken();
						returnJson = PushServerUtil
								.sendRemoteCommand("MobileSavePortfolio", json2,token,10000);
						// returnType decides success, and returnCode keeps the payload that over
						// parses for the new portfolio.
						returnType=JsonUtil.getReturnType(returnJson);
						returnCode=JsonUtil.getReturnCode(returnJson);
						Logg.e("returnType="+returnType);
						Logg.e("returnCode="+returnCode);
					} catch (Exception e) {
						e.printStackTrace();
					} 
					return returnType;
				}

				@Override
				public void over(Object object) {
					loadingDialog.showDialogLoading(false, mContext, null);
					String returnType=(String) object;
					// Only the exact string SUCCESS counts as success. Any other type, or null,
					// shows the failure toast with returnCode appended; returnCode is null if the
					// request threw before it was set.
					if(returnType!=null&&returnType.equals("SUCCESS")){
						ToastInfo.toastInfo("组合创建成功", Toast.LENGTH_SHORT, CreatePortfolioActivity.this);
						try {
							// A missing por_id, balance, longLimit or leverage throws
							// JSONException here. That skips the follow-up dialog and the refresh
							// broadcast, although the success toast has already been shown.
							JSONObject ob=new JSONObject(returnCode);
							final long porId=ob.getLong("por_id");
							final String name=ob.optString("name");
							// balance and longLimit are truncated to int by the cast, so 49999.9
							// becomes 49999.
							final int active_fund=(int) ob.getDouble("balance");
							final int long_fund=(int) ob.getDouble("longLimit");
							final double long_leverage=ob.getDouble("leverage");
							DialogUtil.showDialogNormal(mContext, "我的持仓", "组合创建成功，当前持仓为空，是否需要立即购入股票？", null, null, new DialogUtil.OnIndexButtonListener() {
								
								@Override
								public void onClickIndex(int buttonIndex) {
									// Button 1 just leaves this screen. Button 2 opens the buy
									// screen with the new portfolio's values and finishes this
									// one, so going back does not return to the filled form.
									switch (buttonIndex) {
									case 1:
										onBackPressed();
										break;
									case 2:
										Intent i=new Intent(mContext,EditPorBuyPosActivity.class);
										i.putExtra("porId", porId);
										i.putExtra("porfolio_name", name);
										i.putExtra("active_fund", active_fund);
										i.putExtra("long_fund", long_fund);
										i.putExtra("long_leverage", long_leverage);
										startActivity(i);
										overridePendingTransition(R.anim.screen_2_1,R.anim.screen_1_0);
										finish();
										break;
									default:
										break;
									}
								}
							});
							//发广播，刷新全部组合
							ReceiverUtil.sendBroadcast(mContext, "update_portfolio_all");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}else{
						ToastInfo.toastInfo("组合创建失败,"+returnCode, Toast.LENGTH_SHORT, CreatePortfolioActivity.this);
					}
					// The flag is reset on every outcome, including a JSON failure, so the next
					// save tap can send again.
					isRequesting=false;
				}
			});
			
		}
	}

	private void initCapital() {
		// This shares the guard with saving, so a save tap made during this query is dropped.
		if(!isRequesting){
			isRequesting=true;
			loadingDialog.showDialogLoading(true, this, null);
			new AsynTaskUtil().startTaskOnThread(new AsynTaskUtil.IAsynTask() {
				
				@Override
				public Object run() {
					String returnType=null;
					// The request body is an empty JSON object.
					String json="{}";
					try {
						String token=Configuration.getInstance(mContext).getUserToken();
						String returnJson = PushServerUtil.sendRemoteCommand("MobileQueryUserInfo", json,token,5000);
						JSONObject object;
						object = new JSONObject(returnJson);
						returnType=object.getString("returnType");
						returnCode=JsonUtil.getReturnCodeJson(returnJson);
						Logg.e("returnType="+returnType);
						Logg.e("returnCode="+returnCode);
					} catch (Exception e) {
						e.printStackTrace();
					}
					return returnType;
				}
				
				@Override
				public void over(Object object) {
					String returnType=(String) object;
					// On success the server's capital replaces the cached value in Configuration,
					// so the next time this screen opens it starts from that value.
					if(returnType!=null&&returnType.equals("SUCCESS")){
						try {
							JSONObject jsonObject=new JSONObject(returnCode);
							// A missing or non-integer capital throws here and the exception is
							// swallowed, so the values set by init stay in place.
							int userAssets=jsonObject.getInt("capital");
							txtUserAssets.setText("个人总资金:"+userAssets+"元");
							seekBar.setMaxValue(userAssets);
							Configuration.getInstance(mContext).setUserTotalAssets(userAssets);
							// Same 50000 cap as init. It overrides any seek bar move the user made
							// before the reply arrived.
							if(userAssets>50000){
								seekBar.setProgress(50000);
								createFund=50000;
								txtPorFund.setText("建仓资金:50000元");
							}else{
								seekBar.setProgress(userAssets);
								createFund=userAssets;
								txtPorFund.setText("建仓资金:"+userAssets+"元");
							}
							
						} catch (Exception e) {
						}
					}else{
						ToastInfo.toastInfo("个人总资产获取失败,请稍后尝试", Toast.LENGTH_SHORT, mContext);
					}
					// The flag is cleared before the loading dialog is hidden, on both branches.
					isRequesting=false;
					loadingDialog.showDialogLoading(false, mContext, null);
				}
			});
			
		}
	}

	// 设置好友可见
	private void switchFriendVisible() {
		// Flips the flag and the switch image together, so the image on screen matches what save
		// sends.
		if (isFriendVisible) {
			imgFriendVisible.setImageResource(R.drawable.btn_switch_off);
			isFriendVisible = false;
		} else {
			imgFriendVisible.setImageResource(R.drawable.btn_switch_on);
			isFriendVisible = true;
		}
	}
	//预期持仓
	private void showExpectFund(){
		DialogUtil.showDialogEditBtn6(this, "选择预期持仓", "短线,快进快出", "短中结合",
				"1~3个月", "3~6个月", "6~12个月","1年以上", new DialogUtil.OnIndexButtonListener() {
					@Override
					public void onClickIndex(int buttonIndex) {
						// Indexes 1 to 6 map to the six labels in the order they are passed to the
						// dialog; any other index leaves the button text unchanged.
						switch (buttonIndex) {
						case 1:
							btnExpectPos.setText("短线,快进快出");
							break;
						case 2:
							btnExpectPos.setText("短中结合");
							break;
						case 3:
							btnExpectPos.setText("1~3个月");
							break;
						case 4:
							btnExpectPos.setText("3~6个月");
							break;
						case 5:
							btnExpectPos.setText("6~12个月");
							break;
						case 6:
							btnExpectPos.setText("1年以上");
							break;
						default:
							break;
						}
					}
				});
	}
	// 组合风格
	private void choosePorType() {

		DialogUtil.showDialogEditBtn3(this, "选择组合风格", "稳健型",
				"激进型", "稳健成长型",
				new DialogUtil.OnIndexButtonListener() {
					@Override
					public void onClickIndex(int buttonIndex) {
						// Indexes 1 to 3 map to the three style labels in the order they are
						// passed to the dialog; any other index leaves the button text unchanged.
						switch (buttonIndex) {
						case 1:
							btnPorType.setText("稳健型");
							break;
						case 2:
							btnPorType.setText("激进型");
							break;
						case 3:
							btnPorType.setText("稳健成长型");
							break;
						default:
							break;
						}
					}
				});
	}

	
	// 点击空白隐藏软键盘
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean isHide;
		InputMethodManager inputManeger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// When the input method is active, the keyboard is hidden through edtPorName's window
		// token and the touch is consumed. Otherwise the event goes to the default handling.
		if (inputManeger.isActive()) {
			inputManeger.hideSoftInputFromWindow(edtPorName.getWindowToken(), 0);
			isHide = true;
		} else
			isHide = super.onTouchEvent(event);
		return isHide;
	}

}
