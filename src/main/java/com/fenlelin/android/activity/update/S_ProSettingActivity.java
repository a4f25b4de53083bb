/*
 * Shows settings for one broker account and lets the user request certification, edit a
 * description, import, or delete the account. onCreate reads the BrokerPojo passed under "date"
 * and starts the certification query. Each click first logs a numeric op code through S_HttpMode,
 * then acts. Deleting runs in two steps: deleteRelate sends the remote delete on a worker thread,
 * and on SUCCESS startUpdateServer re-syncs broker accounts, rebuilds the local broker table,
 * resets the stored account id, closes related screens and navigates. One loading HUD spans both
 * requests.
 */
package com.fenlelin.android.activity.update;

import android.app.Activity;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.garnorio.material.dialog.LAlertDialog;
import com.garnorio.material.dialog.SimpleHUD;
import com.garnorio.material.widget.LButton;
import com.fenlelin.android.R;
import com.fenlelin.android.activity.BaseActivity;
import com.fenlelin.android.activity.ImportSingleActivity;
import com.fenlelin.android.activity.MainActivity;
import com.fenlelin.android.db.Configuration;
import com.fenlelin.android.db.FenlelinApplication;
import com.fenlelin.android.json.JsonDataSynch;
import com.fenlelin.android.json.JsonUtil;
import com.fenlelin.android.model.JumpActivityUtil;
import com.fenlelin.android.model.update.S_JumpActivityUtil;
import com.fenlelin.android.pojo.BrokerPojo;
import com.fenlelin.android.sqlite.BrokerManager;
import com.fenlelin.android.sqlite.DatabaseHelper;
import com.fenlelin.android.util.AsynTaskUtil;
import com.fenlelin.android.util.PushServerUtil;
import com.fenlelin.android.util.update.S_HttpMode;
import com.fenlelin.android.util.update.S_HttpUtils;
import com.fenlelin.android.view.ToastInfo;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class S_ProSettingActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Set to the live screen in onCreate; this class never clears it.
	 */
	public static S_ProSettingActivity instance = null;
	/**
	 * Read when opening the description editor, but never assigned in this class; it stays 0
	 * unless other code sets it.
	 */
	public static long portfolioId;
	private LButton btn;
	private BrokerPojo pojo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pro_setting);
		// S_ProtfolioListActivity sets this flag true in its onCreate and false in its onDestroy;
		// opening this screen clears it as well.
		S_ProtfolioListActivity.proIndex = false;
		instance = this;

		// May be null if the extra is missing; it is only passed on to the description and import
		// screens.
		pojo = (BrokerPojo) getIntent().getSerializableExtra("date");

		View layout01 = findViewById(R.id.layout01);
		layout01.setOnClickListener(this);
		findViewById(R.id.layout02).setOnClickListener(this);
		findViewById(R.id.layout03).setOnClickListener(this);
		findViewById(R.id.layout04).setOnClickListener(this);
		findViewById(R.id.img_back).setOnClickListener(this);

		btn = (LButton) findViewById(R.id.apply_btn);
		btn.setOnClickListener(this);

		// The stored broker account id, the apply button and the first row are handed to the query
		// together.
		S_HttpMode.getMobileAccountApplyCertification(mContext,
				Configuration.getInstance(mContext).getBrokerAccountId(), btn,
				layout01);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.img_back:
			// Every branch logs its own op code before acting, so the log entry is written even if
			// the action that follows fails.
			S_HttpMode.settingMobileAddUserOpLog(mContext, 1564);
			onBackPressed();
			break;
		case R.id.apply_btn:
			S_HttpMode.settingMobileAddUserOpLog(mContext, 1565);
			// Reads the same broker account id as onCreate, but through the application context
			// instead of the activity.
			S_HttpMode.setMobileAccountApplyCertification(
					mContext,
					Configuration.getInstance(FenlelinApplication.getContext())
							.getBrokerAccountId(), btn);
			break;
		case R.id.layout02:
			S_HttpMode.settingMobileAddUserOpLog(mContext, 1566);
			JumpActivityUtil.showEditPorDescActivity(mContext, "", "", "", "",
					portfolioId, 0, pojo);
			break;
		case R.id.layout03:
			S_HttpMode.settingMobileAddUserOpLog(mContext, 1567);
			S_JumpActivityUtil.showImportSingleActivity(mContext,
					ImportSingleActivity.class, pojo, false);
			break;
		case R.id.layout04:
			S_HttpMode.settingMobileAddUserOpLog(mContext, 1568);
			// Deletion starts only from the dialog's positive button; the negative button does
			// nothing.
			new LAlertDialog.Builder(this)
					.setTitle("股哥温馨提示")
					.setMessage("是否删除该账户?")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									deleteRelate();
								}
							})
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {

								}
							}).show();
			break;
		}
	}

	private void deleteRelate() {
		// The HUD is not dismissed here. The failure branch of over dismisses it, and on success
		// startUpdateServer dismisses it once the sync answers.
		SimpleHUD.showLoadingMessage(mContext, "Loading...", true);
		new AsynTaskUtil().startTaskOnThread(new AsynTaskUtil.IAsynTask() {

			@Override
			public Object run() {
				// Any exception is swallowed and leaves content null.
				String content = null;
				try {
					// Built by string joining, so an account id of 42 gives {"accountId":42}.
					String json = "{\"accountId\":"
							+ Configuration.getInstance(mContext)
									.getBrokerAccountId() + "}";
					String token = Configuration.getInstance(
							FenlelinApplication.getContext()).getUserToken();
					content = PushServerUtil.sendRemoteCommand(
							"MobileDeleteRelateBrokers", json, token, 10000);
				} catch (Exception ex) {
				}
				return content;
			}

			@Override
			public void over(Object result) {
				String content = (String) result;
				String type = JsonUtil.getReturnType(content);
				// On success the HUD stays up because startUpdateServer continues the flow. Every
				// other path dismisses it at the end of the else branch.
				if (type.equals("SUCCESS")) {
					startUpdateServer(mContext);
					ToastInfo.toastInfo("删除账户成功", Toast.LENGTH_LONG, mContext);
				} else {
					// A response that is null, the literal text "null" or empty gets the network
					// error text. Any other body puts the server's returned code in the message.
					if (content != null && !"null".equals(content)
							&& !"".equals(content)) {
						String msg = JsonUtil.getReturnCode(content);
						ToastInfo.toastInfo("删除账户失败," + msg,
								Toast.LENGTH_LONG, mContext);
					} else {
						ToastInfo.toastInfo("删除账户失败,请检查网络设置",
								Toast.LENGTH_LONG, mContext);
					}
					SimpleHUD.dismiss();
				}
			}
		});
	}

	public void startUpdateServer(final Activity mContext) {
		try {
			JSONObject obj = new JSONObject();
			// The sync request carries the locally stored broker account time as clientFromDate.
			obj.put("clientFromDate",
					Configuration.getInstance(mContext).getBrokerAccountTime());
			String token = Configuration.getInstance(
					FenlelinApplication.getContext()).getUserToken();
			S_HttpUtils.httpGetInfo("MobileSyncBrokerAccount", obj.toString(),
					token, new S_HttpUtils.OnHttpResult() {

						@Override
						public void httpOnSuccess(ResponseInfo<String> responseInfo) {
							System.out.println("responseInfo.result="+responseInfo.result);
							if (responseInfo.result != null) {
									String type = JsonUtil.getReturnType(responseInfo.result);
									if (type.equals("SUCCESS")) {
										try {
											// The returned code is parsed as a JSON object whose
											// "brokeraccount" array holds the accounts.
											JSONObject ob = new JSONObject(JsonUtil.getReturnCode(responseInfo.result));
											DatabaseHelper helper = DatabaseHelper
													.getInstance(FenlelinApplication.getContext());
											SQLiteDatabase db = helper
													.getWritableDatabase();
											// The broker table is emptied before the new list is
											// written, so it ends up holding only what the server
											// returned.
											BrokerManager.deleteBorker(db);
											ArrayList<BrokerPojo> listBroker = JsonDataSynch.getBrokerList(ob.optJSONArray("brokeraccount"));
											BrokerManager
													.updateBrokerList(listBroker);
											// An empty or null list stores id 0. Otherwise the
											// first entry wins, so ids [7, 9] store 7.
											if (listBroker == null
													|| listBroker.size() == 0)
												Configuration.getInstance(
														mContext)
														.setBrokerAccountId(0);
											else
												Configuration
														.getInstance(mContext)
														.setBrokerAccountId(
																listBroker
																		.get(0).brokerAccountId);

											FenlelinApplication.getContext().intoHomePos = true;
											// Other screens that may still show the deleted
											// account are finished, then this one.
											if (S_HoldPositionActivity.instance != null)
												S_HoldPositionActivity.instance
														.finish();
											if (ImportSingleActivity.instance != null)
												ImportSingleActivity.instance
														.finish();
											finish();
											// Inside the main tab host this opens tab index 2;
											// otherwise it starts S_HoldPositionActivity directly.
											if (MainActivity.isTabInMain) {
												S_JumpActivityUtil
														.showS_TabActivity(
																mContext, 2);
											} else {
												JumpActivityUtil
														.showNormalActivity(
																mContext,
																S_HoldPositionActivity.class);
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}
										
									}
									// Runs for any non-null result, whether or not the type is
									// SUCCESS.
									SimpleHUD.dismiss();
								}

						}

						@Override
						public void httpOnStart() {

						}

						@Override
						public void httpOnLoading(long total, long current,
								boolean isUploading) {

						}

						@Override
						public void httpOnFailure(HttpException error, String msg) {
							// A transport failure only dismisses the HUD; the local broker data
							// stays unchanged.
							SimpleHUD.dismiss();
						}
					});
		} catch (Exception e) {

		}
	}
}
