/*
 * Shows one stock's club page, taking the symbol, name, holder count, cost and position ratios and
 * follow state from Intent extras and the watchlist state from the local table. Two toggle buttons
 * send watchlist add/delete and follow/unfollow commands to the server. Each request raises the
 * shared isRequesting flag and shows the loading dialog, then sends in run(). In over() it hides
 * the dialog, clears the flag and relabels its button only on a SUCCESS return type. The trade
 * button either offers a choice between two trade channels or opens the default one directly.
 */
package com.fenlelin.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.fenlelin.android.R;
import com.fenlelin.android.db.Configuration;
import com.fenlelin.android.json.JsonString;
import com.fenlelin.android.json.JsonUtil;
import com.fenlelin.android.model.JumpActivityUtil;
import com.fenlelin.android.model.XCTUtil;
import com.fenlelin.android.pojo.BrokerPojo;
import com.fenlelin.android.sqlite.BrokerManager;
import com.fenlelin.android.sqlite.ContactsManager;
import com.fenlelin.android.sqlite.MessageManager;
import com.fenlelin.android.sqlite.WatchlistManager;
import com.fenlelin.android.util.AsynTaskUtil;
import com.fenlelin.android.util.DialogUtil;
import com.fenlelin.android.util.Logg;
import com.fenlelin.android.util.NumberUtil;
import com.fenlelin.android.util.PushServerUtil;
import com.fenlelin.android.view.LoadingDialog;

import java.util.ArrayList;

import libs.zhongshan.ZhongShanUtil;

import org.json.JSONObject;

public class StockClubInfoActivity extends BaseActivity implements View.OnClickListener {
	private TextView txtTitle;
	private Button btn01, btn02;
	private String sSymbol;
	private String sSymbolName;
	private LoadingDialog loadingDialog;
	/**
	 * Shared by all four request methods, so while any watchlist or follow request is pending
	 * every further click on either button is ignored; only the over() callbacks reset it.
	 */
	private boolean isRequesting = false;
	
	/**
	 * Starts from the followed extra and flips only after a successful follow or unfollow;
	 * addOrCancelFollow picks the request by this flag, not by btn02's label.
	 */
	private boolean followed;
	
	private TextView txtBuyCost, txtPosCount, txtStockholderCount;

	private RelativeLayout layoutStockHolder;	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_stock_club_info);
		
		// The views are looked up in over(), on the UI thread, just before init() runs, so init()
		// always sees the fields getViews() has filled.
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

	private void getViews() {
		findViewById(R.id.img_back).setOnClickListener(this);
		findViewById(R.id.btn_trade).setOnClickListener(this);

		layoutStockHolder = (RelativeLayout) findViewById(R.id.layout_stockholder);
		layoutStockHolder.setOnClickListener(this);

		txtTitle = (TextView) findViewById(R.id.txt_title);
		btn01 = (Button) findViewById(R.id.btn_01);
		btn01.setOnClickListener(this);
		btn02 = (Button) findViewById(R.id.btn_02);
		btn02.setOnClickListener(this);
		
		txtPosCount = (TextView) findViewById(R.id.txt_pos_count);
		txtStockholderCount = (TextView) findViewById(R.id.txt_stockholder);
		txtBuyCost = (TextView) findViewById(R.id.txt_buy_cost);
	}

	private void init() {
		Intent i = getIntent();
		sSymbol = i.getStringExtra("symbol");
		sSymbolName = i.getStringExtra("name");
		
		// Missing extras default to 0 or false, which shows a holder count of 0, rates of 0% and
		// the unfollowed state.
		int stockholderCount = i.getIntExtra("stockholderCount", 0);
		double buyCost = i.getDoubleExtra("buyCost", 0);
		double posCount = i.getDoubleExtra("posCount", 0);
		
		followed = i.getBooleanExtra("followed", false);
		
		// With no holders the row is disabled, so tapping it cannot open an empty holder list.
		if (stockholderCount <= 0)
			layoutStockHolder.setEnabled(false);
		
		if (followed) {
			btn02.setText("取消关注");
		} else {
			btn02.setText("添加关注");
		}
		
		txtStockholderCount.setText("" + stockholderCount);
		// Ratios arrive as fractions: a buyCost of 0.1234 is passed as 12.34 to be kept at two
		// decimals, and the percent sign is appended afterwards.
		txtBuyCost.setText(NumberUtil.keepDecimalString(buyCost * 100, 2) + "%");
		txtPosCount.setText(NumberUtil.keepDecimalStringWan(posCount * 100, 1) + "%");

		loadingDialog = LoadingDialog.getInstance();

		// Without a name extra the title keeps whatever the layout set.
		if (sSymbolName != null)
			txtTitle.setText(sSymbolName + "吧");
		
		//是否自选
		boolean isExsit =  WatchlistManager.isExsitInSqlite(sSymbol);
		if (isExsit) {
			btn01.setText("删除自选");
		} else {
			btn01.setText("添加自选");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) 
		{
		case R.id.img_back:
			onBackPressed();
			break;
		case R.id.btn_01:
			addOrDelWatchlist();
			break;
		case R.id.btn_02:
			addOrCancelFollow();
			break;
		case R.id.layout_stockholder:
			JumpActivityUtil.showStockHolderListActivity(mContext, sSymbol);
			break;
		case R.id.btn_trade:
			//先判断是否绑定中山的
			ArrayList<BrokerPojo> listBroker = BrokerManager.getSuccessBrokerlist();
			// With no list of bound brokers the default trade channel opens at once, without a
			// dialog.
			if (listBroker != null) {
				{
					boolean flag = false;
					// One bound broker whose name contains the checked substring is enough to
					// offer the choice.
					for (BrokerPojo b : listBroker) {
						if (b.brokerName.contains("中山")) {
							flag = true;
							break;
						}
					}
					if (flag) {
						DialogUtil.showDialogNormal(mContext, "交易选择", "您当前绑定了中山证券，" +
								"是否直接使用中山交易通道?", "中山交易", "鑫财通交易", new DialogUtil.OnIndexButtonListener() {
							
							@Override
							public void onClickIndex(int buttonIndex) {
								// Index 1 opens the bound broker's own trade view and 2 the
								// default channel; any other index does nothing.
								switch (buttonIndex) {
								case 1:
									ZhongShanUtil.toZhongShanView(mContext);
									break;

								case 2:
									XCTUtil.showTrade(mContext, "com.android.fenlelin.MainActivity");
									break;
								}
							}
						});
					} else 
						XCTUtil.showTrade(mContext, "com.android.fenlelin.MainActivity");
				}
			} 
			else  {
				XCTUtil.showTrade(mContext, "com.android.fenlelin.MainActivity");
			}
			break;
		}
	}
	
	private void addOrCancelFollow() {
		if (followed)
			deleteFollowed();
		else
			addFollowed();
	}
	
	/**
	 * 设置自选
	 */
	private void addOrDelWatchlist() {
		// Decides by the local table rather than by btn01's label, so the request sent matches the
		// stored state even if the label is out of date.
		boolean isExsit = WatchlistManager.isExsitInSqlite(sSymbol);//是否自选
		if(isExsit) {
			//删除自选
			deleteWatch();
		} else {
			//添加自选
			addWatch();
		}
	}
	
	
	/**
	 * 添加自选
	 */
	private void addWatch() {
		// A click while a request is in flight is dropped, not queued.
		if (!isRequesting) {
			loadingDialog.showDialogLoading(true, this, null);
			isRequesting = true;
			new AsynTaskUtil().startTaskOnThread(new AsynTaskUtil.IAsynTask() {

				@Override
				public Object run() {
					String returnType = null;
					String result;
					try {
						String stringJson = JsonString.getAddWatchJson(sSymbol, sSymbolName,1);
						result = PushServerUtil.sendRemoteCommand("MobileAddWatchList",
								stringJson,Configuration.getInstance(mContext).getUserToken(), 10000);
						// If the return type is null, equals throws; the catch turns that, like
						// any send failure, into null, which over() treats as failure.
						returnType = JsonUtil.getReturnType(result);
						if(returnType.equals("SUCCESS"))
							PushServerUtil.updateDataFromServer();
					} catch (Exception e) {
						returnType = null;
					}
					return returnType;
				}

				@Override
				public void over(Object object) {
					String returnType = (String) object;
					// Dialog and flag are released on every outcome, so a failed request leaves
					// the button usable with its label unchanged.
					loadingDialog.showDialogLoading(false, mContext, null);
					isRequesting = false;
					if ("SUCCESS".equals(returnType)) {
						// The analytics event is recorded only for a successful add.
						MobclickAgent.onEvent(mContext, "add_watch_list");
						btn01.setText("删除自选");
					}
				}
			});
		}
	}
	
	/**
	 * 删除自选
	 */
	private void deleteWatch() {
		if (!isRequesting) {
			loadingDialog.showDialogLoading(true, this, null);
			isRequesting = true;
			new AsynTaskUtil().startTaskOnThread(new AsynTaskUtil.IAsynTask() {

				@Override
				public Object run() {
					String returnType = null;
					String result;
					try {
						String stringJson = JsonString.getDeleteWatchJson(sSymbol);
						String token = Configuration.getInstance(mContext).getUserToken();
						result = PushServerUtil.sendRemoteCommand(
								"MobileDeleteWatchList", stringJson, token, 10000);
						returnType = JsonUtil.getReturnType(result);
						if(returnType.equals("SUCCESS"))
							PushServerUtil.updateDataFromServer();
					} catch (Exception e) {
						returnType = null;
					}
					return returnType;
				}

				@Override
				public void over(Object object) {
					String returnType = (String) object;
					loadingDialog.showDialogLoading(false, mContext, null);
					isRequesting = false;
					if ("SUCCESS".equals(returnType)) {
						MobclickAgent.onEvent(mContext, "delete_watch_list");
						btn01.setText("添加自选");
					}
				}
			});
		}
	}
	
	/**
	 * 添加关注
	 */
	private void addFollowed() {
		if (!isRequesting) {
			loadingDialog.showDialogLoading(true, this, null);
			isRequesting = true;
			new AsynTaskUtil().startTaskOnThread(new AsynTaskUtil.IAsynTask() {

				@Override
				public Object run() {
					String returnType = null;
					String result;
					try {
						// The body is a one-field JSON object holding just the symbol, e.g.
						// {"symbol":"600000"}.
						String stringJson = "{\"symbol\":\"" + sSymbol + "\"}";
		
						result = PushServerUtil.sendRemoteCommand(
								"MobileUserFollowStock",
								stringJson,
								Configuration.getInstance(mContext)
										.getUserToken(), 10000);
						returnType = JsonUtil.getReturnType(result);
						Logg.e("result=" + result);
					} catch (Exception e) {
						returnType = null;
					}
					return returnType;
				}

				@Override
				public void over(Object object) {
					String returnType = (String) object;
					loadingDialog.showDialogLoading(false, mContext, null);
					isRequesting = false;
					// Unlike the watchlist calls, no server refresh follows a successful follow;
					// only the label and followed change.
					if ("SUCCESS".equals(returnType)) {
						btn02.setText("取消关注");
						followed = true;
					}
				}
			});
		}
	}
	
	/**
	 * 取消关注
	 */
	private void deleteFollowed() {
		if (!isRequesting) {
			loadingDialog.showDialogLoading(true, this, null);
			isRequesting = true;
			new AsynTaskUtil().startTaskOnThread(new AsynTaskUtil.IAsynTask() {

				@Override
				public Object run() {
					// Unlike the other requests, run() hands back the raw response, because over()
					// needs more from it than the return type.
					String result = null;
					try {
						String stringJson = "{\"symbol\":\"" + sSymbol + "\"}";
		
						result = PushServerUtil.sendRemoteCommand(
								"MobileUserCancelFollowStock",
								stringJson,
								Configuration.getInstance(mContext)
										.getUserToken(), 10000);
						Logg.e("result=" + result);
					} catch (Exception e) {
						result = null;
					}
					return result;
				}

				@Override
				public void over(Object object) {
					String result = (String) object;
					String returnType = JsonUtil.getReturnType(result);
					
					loadingDialog.showDialogLoading(false, mContext, null);
					isRequesting = false;
					if ("SUCCESS".equals(returnType)) {
						
						//移除该联系人及其消息
						try {
							// The return code field holds a JSON object whose user_id names the
							// contact tied to this stock; that contact and its messages are
							// removed locally.
							String stringUserId = JsonUtil.getReturnCode(result);
							// optLong gives 0 when user_id is absent, so the deletions are then
							// run for id 0.
							long user_id = new JSONObject(stringUserId).optLong("user_id");
							ContactsManager.deleteContactsByContactsId(user_id);
							MessageManager.deleteMsgByContactsId(user_id, mContext);
							
							// Relabelling sits inside the try, so if the return code cannot be
							// parsed the page keeps showing the followed state although the server
							// reported success.
							btn02.setText("添加关注");
							followed = false;
						} catch (Exception e) {
						}
					}
				}
			});
		}
	}
}
