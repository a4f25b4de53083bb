/*
 * Collects brokerage login details, or edits stored ones, then sends an import request to the
 * server and shows its progress through an ImportAnimView. onCreate reads the mode and the broker
 * from the intent, getViews wires the listeners, and init shows or hides the shop, finance and
 * communication password sections from the broker's fields. The login button, or an "importStar"
 * of 1 at creation, calls startImport, which checks the form, copies it into the broker and sends
 * the request on a worker thread. On a good reply ImportBrokerUtil takes over and posts numbered
 * messages to the handler, which maps each one to an animation state. The broker object and the
 * isRequesting flag are shared by all these paths.
 */
package com.fenlelin.android.activity;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.fenrador.magicviews.views.MagicTextView;
import com.garnorio.material.widget.LButton;
import com.umeng.analytics.MobclickAgent;
import com.fenlelin.android.Interface.ICallBack;
import com.fenlelin.android.R;
import com.fenlelin.android.db.Configuration;
import com.fenlelin.android.json.JsonString;
import com.fenlelin.android.json.JsonUtil;
import com.fenlelin.android.logic.ImportBrokerUtil;
import com.fenlelin.android.model.CommonManager;
import com.fenlelin.android.model.JumpActivityUtil;
import com.fenlelin.android.pojo.BrokerPojo;
import com.fenlelin.android.sqlite.BrokerManager;
import com.fenlelin.android.util.AsynTaskUtil;
import com.fenlelin.android.util.Logg;
import com.fenlelin.android.util.PushServerUtil;
import com.fenlelin.android.util.ReceiverUtil;
import com.fenlelin.android.util.StakerUtil;
import com.fenlelin.android.util.update.S_HttpMode;
import com.fenlelin.android.view.ImportAnimView;
import com.fenlelin.android.view.ToastInfo;
import com.zcw.togglebutton.ToggleButton;

import libs.umeng.UmengUtil;

import org.json.JSONObject;

public class ImportSingleActivity extends BaseActivity implements View.OnClickListener {

	private ImportAnimView importAnimView;
	private RelativeLayout layoutImport;
	private MagicTextView brokerName, shopName, title;
	private EditText brokerAlias, accountCommunicatePwd, edtAccount, edtPwd;
	private View shopNameLayout, accountCommunicatePwdLayout, financeLayout;
	private ToggleButton tb;
	/**
	 * Static reference to the most recently created instance, set in onCreate.
	 */
	public static ImportSingleActivity instance = null;
	private boolean isLogin = true;// 是修改还是登录
	/**
	 * Changed in place by the form, the finance toggle, the shop picker result and the server
	 * reply.
	 */
	public BrokerPojo broker;
	private LButton loginBtn;
	private int importStar;// 0表示非自动导入，1表示自动导入
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null) {
			broker.shopName = data.getStringExtra("shop_name");
			broker.shopIndex = data.getIntExtra("shop_index", -1);
			if (broker.shopName != null) {
				shopName.setText(broker.shopName);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_import_single);
		instance = this;
		Intent intent = getIntent();
		importStar = intent.getIntExtra("importStar", 0);
		isLogin = intent.getBooleanExtra("isLogin", true);// 是修改还是登录
		// The broker comes from the "date" extra and may be null. Clicks, imports and the toggle
		// listener check for that.
		broker = (BrokerPojo) intent.getSerializableExtra("date");
		loginBtn = (LButton) findViewById(R.id.login_btn);
		title = (MagicTextView)findViewById(R.id.title);
		if (isLogin) {
			loginBtn.setText("登录");
			title.setText("登录股票账号");
		} else {
			loginBtn.setText("修改");
			title.setText("修改登录信息");
		}
		getViews();
		init();
		// Auto import starts at once, and startImport then skips all form checks.
		if (importStar == 1) {
			startImport();
		}
	}

	protected void getViews() {
		layoutImport = (RelativeLayout) findViewById(R.id.layoutImport);
		importAnimView = new ImportAnimView(mContext, layoutImport);
		brokerName = (MagicTextView) findViewById(R.id.brokerName);
		shopName = (MagicTextView) findViewById(R.id.shopName);
		shopNameLayout = findViewById(R.id.shopNameLayout);
		accountCommunicatePwdLayout = findViewById(R.id.accountCommunicatePwdLayout);
		financeLayout = findViewById(R.id.financeLayout);
		brokerAlias = (EditText) findViewById(R.id.brokerAlias);
		accountCommunicatePwd = (EditText) findViewById(R.id.accountCommunicatePwd);
		edtAccount = (EditText) findViewById(R.id.edtAccount);
		edtPwd = (EditText) findViewById(R.id.edtPwd);
		tb = (ToggleButton) findViewById(R.id.tb);
		tb.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
			
			@Override
			public void onToggle(boolean on) {
				if (broker != null) {
					broker.isFinancingSecurities = on;
				}
			}
		});
		shopNameLayout.setOnClickListener(this);
		findViewById(R.id.img_back).setOnClickListener(this);
		findViewById(R.id.txt_service).setOnClickListener(this);
		loginBtn.setOnClickListener(this);
	}

	/**
	 * Visibility rules: a lastTime that is set and is not "null" hides shop and finance; otherwise
	 * finance shows only when importStatus is not 1. For example, lastTime "null" with
	 * importStatus 0 shows finance, and shows the shop only if isShopNameNeed is true.
	 */
	protected void init() {
		if (broker != null) {
			if (broker.brokerName != null) {
				brokerName.setText(broker.brokerName);
			}
			if (broker.brokerAlias != null) {
				brokerAlias.setText(broker.brokerAlias);
			}
			String lastTime = broker.lastTime;
			//首先店铺名、融资融券
			if (lastTime != null && !lastTime.equals("") && !lastTime.equals("null")) {
				shopNameLayout.setVisibility(View.GONE);
				financeLayout.setVisibility(View.GONE);
			} else {
				shopNameLayout.setVisibility(View.VISIBLE);
			}
			if ((lastTime == null || lastTime.equals("") || lastTime.equals("null")) && broker.importStatus != 1) {
				financeLayout.setVisibility(View.VISIBLE);

				if (broker.isShopNameNeed()) {
					if (broker.shopName != null && !broker.shopName.equals("null")) {
						shopName.setText(broker.shopName);
					}
					shopNameLayout.setVisibility(View.VISIBLE);
				} else {
					shopNameLayout.setVisibility(View.GONE);
				}
			}
			// commcodeType 0 hides the communication password, 1 shows it as required (startImport
			// checks it), and any other value shows it with an optional hint.
			if (broker.commcodeType == 0) {
				accountCommunicatePwdLayout.setVisibility(View.GONE);
			} else if (broker.commcodeType == 1) {
				accountCommunicatePwdLayout.setVisibility(View.VISIBLE);
				if (broker.accountCommunicatePwd != null) {
					accountCommunicatePwd.setText(broker.accountCommunicatePwd);
				}
			} else {
				accountCommunicatePwdLayout.setVisibility(View.VISIBLE);
				accountCommunicatePwd.setHint("请输入通讯密码(可选)");
				if (broker.accountCommunicatePwd != null) {
					accountCommunicatePwd.setText(broker.accountCommunicatePwd);
				}
			}
			//进入修改模式
			if(!isLogin) {
				if (broker.isShopNameNeed()) {
					if (broker.shopName != null && !broker.shopName.equals("null")) {
						shopName.setText(broker.shopName);
					}
					shopNameLayout.setVisibility(View.VISIBLE);
				} else {
					shopNameLayout.setVisibility(View.GONE);
				}
				financeLayout.setVisibility(View.VISIBLE);
				if (broker.isFinancingSecurities) {
					tb.toggleOn();
				} else {
					tb.toggleOff();
				}
			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			S_HttpMode.settingMobileAddUserOpLog(mContext, 1562);
			MobclickAgent.onEvent(mContext, "into_single_broker");
			onBackPressed();
			break;
		case R.id.txt_service:
			JumpActivityUtil.showServiceActivity(mContext);
			break;
		case R.id.shopNameLayout:
			if (broker != null) {
				JumpActivityUtil.showBrokerShopListActivity(mContext, broker.brokerId);
			}
			break;
		case R.id.login_btn:
			if (broker != null) {
				importStar = 0;
				startImport();
				UmengUtil.clickEvent(this, "new_click_import_button");
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Receives progress codes from ImportBrokerUtil and ignores them when there is no broker.
	 * Codes 2 and 9 refresh data without a callback, while code 3 shows the success state and
	 * account id only after the refresh calls back.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (broker != null) {
				switch (msg.what) {
				case 0:
					importAnimView.changeAnimState(0);
					Logg.e("登录中");
					break;
				case 1:
					importAnimView.changeAnimState(1);
					Logg.e("登录成功");
					break;
				case 2:
					importAnimView.changeAnimState(2);
					CommonManager.updateData(null);
					Logg.e("导入失败");
					break;
				case 3:
					CommonManager.updateData(new ICallBack() {
						@Override
						public void result(Object object, int resultType) {
							importAnimView.changeAnimState(3);
							importAnimView.setBrokerAccountId(broker.brokerAccountId);
						}
					});
					Logg.e("导入成功了");
					break;
				case 4:
					Logg.e("开始同步");
					importAnimView.changeAnimState(4);
					ReceiverUtil.sendBroadcast(mContext, "action_bind_sp");
					break;
				case 9:
					importAnimView.changeAnimState(9);
					CommonManager.updateData(null);
					Logg.e("登录失败");
					break;
				default:
					break;
				}
			}
		};
	};
	/**
	 * Blocks a second server request while one is in flight; over() clears it.
	 */
	private boolean isRequesting = false;

	private void startImport() {
		// A running background import or a missing broker only shows a toast.
		if (ImportBrokerUtil.isImporting || broker == null) {
			ToastInfo.toastInfo("当前正在后台导入券商数据，请耐心等待！", 1, this);
		} else {
			UmengUtil.clickEvent(mContext, "click_import_single_btn");
			String userAccout = edtAccount.getText().toString().trim();
			String userPwd = edtPwd.getText().toString().trim();
			String communicatePwd = accountCommunicatePwd.getText().toString().trim();
			// Appending "" turns the label's CharSequence into a String; the text "请选择开户营业部" means
			// no shop has been chosen yet.
			String shopName = this.shopName.getText() + "";
			if (importStar != 1) {
				if (userAccout.length() == 0) {
					ToastInfo.toastInfo("请输入券商账号", 0, this);
					return;
				}

				if (isLogin) {// ----------------修改操作不用判断是否别名存在了
					boolean isExit = BrokerManager.isExsitInByBrokerAlias(brokerAlias.getText().toString());
					if (isExit) {
						ToastInfo.toastInfo("账号别名已经存在了,换一个吧", 0, mContext);
						return;
					}
				}
				// Password, communication password and shop are required only when lastTime is
				// null or the text "null"; otherwise only the account number and alias are
				// checked.
				if (broker.lastTime == null || broker.lastTime.equals("null")) {
					if (userPwd.length() == 0) {
						ToastInfo.toastInfo("请输入券商密码", 0, this);
						return;
					}

					if (broker.commcodeType == 1) {
						if (communicatePwd.length() == 0) {
							ToastInfo.toastInfo("请输入通讯密码", 0, this);
							return;
						}
					}

					if (broker.isShopNameNeed() && "请选择开户营业部".equals(shopName)) {
						ToastInfo.toastInfo("请选择开户营业部", 0, this);
						return;
					}
				}
				// Only manual imports copy the form into the broker; auto import sends the broker
				// as it came in the intent.
				broker.accountNum = userAccout;
				broker.accountPwd = userPwd;
				broker.accountCommunicatePwd = communicatePwd;
				broker.shopName = shopName;
			}

			// This check comes after validation, so a repeat tap still shows validation toasts but
			// sends no second request.
			if (isRequesting) {
				return;
			}
			StakerUtil.hidenKeyboard(this, edtAccount);
			isRequesting = true;
			if (importAnimView == null) {
				importAnimView = new ImportAnimView(mContext, layoutImport);
			}
			importAnimView.setDate(broker);
			importAnimView.startWork();
			// The animation view replaces everything in layoutImport and fills it.
			layoutImport.removeAllViews();
			layoutImport.addView(importAnimView, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
			new AsynTaskUtil().startTaskOnThread(new AsynTaskUtil.IAsynTask() {

				@Override
				public Object run() {
					String resultMsg = null;
					try {
						// Runs off the UI thread; any exception leaves resultMsg null, and over()
						// treats that the same as a failed reply.
						String token = Configuration.getInstance(mContext).getUserToken();
						String json = null;
						if(importStar == 1) {
							json = JsonString.getImportBrokerJsonAuto(broker);
						} else {
							json = JsonString.getImportBrokerJson(broker, isLogin);
						}
						resultMsg = PushServerUtil.sendRemoteCommand("MobileIBA", json, token, 10000);
					} catch (Exception e) {
					}
					return resultMsg;
				}

				@Override
				public void over(Object object) {
					String result = (String) object;
					// A good reply has returnType "SUCCESS" and a returnCode holding JSON with
					// "status" and "accountId". A missing accountId or bad JSON gives state 7,
					// "NOTSUPPORT" gives state 8 with a waiting message and importStatus 0, and
					// any other status hands the handler to ImportBrokerUtil.
					String returnType = JsonUtil.getReturnType(result);
					String returnCode = JsonUtil.getReturnCode(result);
					Logg.e("returnCode=" + returnCode);
					if ("SUCCESS".equals(returnType)) {// 发送成功
						try {
							String status = new JSONObject(returnCode).optString("status");
							int accountId = new JSONObject(returnCode).getInt("accountId");
							broker.brokerAccountId = accountId;
							if ("NOTSUPPORT".equals(status)) {

								broker.statusReason = "该券商处理时间较长，请耐心等待。小财神会在处理后第一时间通知!";
								broker.importStatus = 0;
								importAnimView.changeAnimState(8);
							} else {
								importAnimView.changeAnimState(0);
								ImportBrokerUtil.startImport(handler, broker);
							}
						} catch (Exception e) {
							importAnimView.changeAnimState(7);
						}
					} else {
						importAnimView.changeAnimState(7);
					}
					// Cleared on every path through over(), so the button can send again after
					// failures too.
					isRequesting = false;
				}
			});
		}
	}
}
