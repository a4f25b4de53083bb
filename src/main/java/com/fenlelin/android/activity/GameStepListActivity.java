/*
 * Lists the steps of one game and lets a signed-in user sign up for that game. As in
 * GameRateListActivity, onCreate reads views and intent extras on AsynTaskUtil and then calls
 * init, which registers the receiver, sets the sign-up button from the intent flags and loads the
 * steps through refreshData. Tapping a step whose status is not 3 opens GameRateListActivity with
 * this game's id, flags and symbol plus that step's id. applyGame sends the request only with a
 * phone number and a broker account id; otherwise a dialog asks for them, and onResume retries
 * once the user returns. A successful sign-up broadcasts "action_refalsh_game", which both screens
 * use to show the game as applied.
 */
package com.fenlelin.android.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.fenlelin.android.Interface.ICallBack;
import com.fenlelin.android.R;
import com.fenlelin.android.adapter.AdapterGameStepList;
import com.fenlelin.android.constants.WebUrlsWu;
import com.fenlelin.android.db.Configuration;
import com.fenlelin.android.model.JumpActivityUtil;
import com.fenlelin.android.model.JumpActivityWuUtil;
import com.fenlelin.android.model.ShipanGameUtil;
import com.fenlelin.android.model.update.S_JumpActivityUtil;
import com.fenlelin.android.pojo.BrokerPojo;
import com.fenlelin.android.pojo2.GameStepInfo;
import com.fenlelin.android.sqlite.BrokerManager;
import com.fenlelin.android.util.AsynTaskUtil;
import com.fenlelin.android.util.DialogUtil;
import com.fenlelin.android.util.Logg;
import com.fenlelin.android.util.ReceiverUtil;
import com.fenlelin.android.view.LoadingDialog;
import com.fenlelin.android.view.ToastInfo;

import java.util.ArrayList;

/**
 * 财经赛PPT
 */
public class GameStepListActivity extends BaseActivity implements View.OnClickListener {
	private ListView listview;
	private AdapterGameStepList adapter;
	private ArrayList<GameStepInfo> list;
	private LoadingDialog loadingDialog;
	/**
	 * Guards refreshData; set during getViews and the step request, cleared in that request's
	 * callback.
	 */
	private boolean isRequesting = false;

	private Button btn01;
	private Button btn02;

	private long gameId;
	private boolean isApplied;// 是否报名
	public boolean isCanApplied;// 是否可以报名
	private String gameSymbol;// 股票代码

	/**
	 * Counts onResume calls so the first resume after creation never retries sign-up.
	 */
	private int indexCount = 0;
	private boolean isShowPop = false;// 此时的弹出框是否是实盘报名弹出的弹出框
	/**
	 * Zero means no account chosen; filled by applyGame from a single active broker or by the
	 * account-select broadcast.
	 */
	private long brokerAccountId = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_game_step_list);
		// init waits for over(), so the button and list fields and the intent values are set
		// before it uses them.
		new AsynTaskUtil().startTaskOnThread(new AsynTaskUtil.IAsynTask() {

			@Override
			public Object run() {
				isRequesting = true;
				getViews();
				isRequesting = false;
				return null;
			}

			@Override
			public void over(Object object) {
				init();
			}
		});
	}

	protected void getViews() {
		findViewById(R.id.img_back).setOnClickListener(this);
		listview = (ListView) findViewById(R.id.list_view);

		btn01 = (Button) findViewById(R.id.btn_01);
		btn02 = (Button) findViewById(R.id.btn_02);
		btn01.setOnClickListener(this);
		btn02.setOnClickListener(this);

		// A missing gameId gives -1, and a missing symbol gives null.
		gameId = getIntent().getLongExtra("gameId", -1);
		isApplied = getIntent().getBooleanExtra("isApplied", false);
		isCanApplied = getIntent().getBooleanExtra("isCanApplied", false);
		gameSymbol = getIntent().getStringExtra("gameSymbol");
	}

	/**
	 * 初始化
	 */
	protected void init() {
		ReceiverUtil.registerReceiver2(mContext, receiver,
				"action_mobile_select_account_id", "action_refalsh_game");
		// Unlike the player list, an applied game shows a disabled "已报名" button here, so it cannot
		// be tapped again.
		if (isApplied) {
			btn01.setText("已报名");
			btn01.setEnabled(false);
		} else if (isCanApplied) {
			btn01.setText("报名");
			btn01.setEnabled(true);
		} else {
			btn01.setText("报名结束");
			btn01.setEnabled(false);
		}

		loadingDialog = LoadingDialog.getInstance();
		list = new ArrayList<GameStepInfo>();
		adapter = new AdapterGameStepList(mContext, list);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				GameStepInfo game = list.get(position);
				// Rows with status 3 do nothing when tapped.
				if (game.status != 3) {
					JumpActivityUtil.showGameRateListActivity(mContext, gameId,
							game.gameStepId, isApplied, isCanApplied,
							gameSymbol);
					Logg.e("game.gameStepId=" + game.gameStepId);
				}

			}
		});

		refreshData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			onBackPressed();
			break;
		case R.id.btn_01:
			if (Configuration.getInstance(mContext).checkIsLogin()) {
				// The button only reaches this case while enabled, which init and the success
				// paths allow only before sign-up.
				applyGame();
			} else {
				S_JumpActivityUtil.showLoginCheck(mContext);
			}
			break;
		case R.id.btn_02:
			// A null, empty or "null" symbol falls back to the fixed topic code.
			if (gameSymbol == null || gameSymbol.equals("")
					|| gameSymbol.equals("null")) {
				JumpActivityUtil.showStockTopicActivity(mContext, "cx000002",
						"大赛新闻报道");
			} else {
				JumpActivityUtil.showStockTopicActivity(mContext, gameSymbol,
						"大赛新闻报道");
			}
			break;
		}
	}

	/**
	 * 刷新列表
	 */
	private void refreshData() {
		// A second call while loading is dropped, not queued.
		if (!isRequesting) {
			isRequesting = true;
			loadingDialog.showDialogLoading(true, this, null);
			ShipanGameUtil.getGameStepList(gameId, new ICallBack() {
				@Override
				public void result(Object object, int resultType) {
					ArrayList<GameStepInfo> temp = (ArrayList<GameStepInfo>) object;
					isRequesting = false;
					loadingDialog.showDialogLoading(false, mContext, null);
					// A null result leaves the list unchanged; otherwise the steps are appended to
					// it.
					if (temp != null) {
						list.addAll(temp);
						adapter.notifyDataSetChanged();
					}
				}
			});
		}
	}

	/**
	 * 报名
	 */
	private void applyGame() {
		String investPhone = Configuration.getInstance(mContext)
				.getUserPhoneNumber();
		Configuration.getInstance(mContext).getUserInvestAge();
		Configuration.getInstance(mContext).getUserInvestStyle();
		Configuration.getInstance(mContext).getUserInvestExperience();
		Configuration.getInstance(mContext).getUserInvestDeclaration();
		boolean isInvestPhone = true;

		// The phone is missing when it is null, empty or the literal "null".
		if (investPhone == null || investPhone.equals("")
				|| investPhone.equals("null")) {
			isInvestPhone = false;
		}
		int brokerState = 0;
		// Zero brokers gives state 0, one gives state 1 and takes its id, and two or more gives
		// state 2 and keeps the current id.
		ArrayList<BrokerPojo> listBroker = BrokerManager.getActiveBrokerlist();
		if (listBroker.size() == 0) {
			brokerState = 0;
		} else if (listBroker.size() >= 2) {
			brokerState = 2;
		} else {
			brokerState = 1;
			brokerAccountId = listBroker.get(0).brokerAccountId;
		}
		// Example: one active broker with id 5 and a bound phone sends the request straight away;
		// no phone opens the dialog even with that id.
		if (isInvestPhone && brokerAccountId != 0) {
			loadingDialog.showDialogLoading(true, mContext, null);
			ShipanGameUtil.applyShipanGameNew(gameId, brokerAccountId,
					new ICallBack() {
						@Override
						public void result(Object object, int resultType) {
							loadingDialog.showDialogLoading(false, mContext,
									null);
							// Success disables the button and broadcasts so an open
							// GameRateListActivity also switches to applied.
							if (resultType == ICallBack.Get_Data_Success) {
								ToastInfo.toastInfo("报名成功", 0, mContext);
								btn01.setText("已报名");
								isApplied = true;
								btn01.setEnabled(false);
								ReceiverUtil.sendBroadcast(mContext,
										"action_refalsh_game");
							} else {
								// Failure text is "code~message"; "UnGet" with a message shows a
								// dialog, and a missing message falls back to a generic toast.
								String[] results = object.toString()
										.split("~");
								// "UnGet~msg" shows msg in a dialog, "Other~msg" toasts msg, and
								// text without "~" toasts a generic failure.
								if (results[0].equals("UnGet") && results.length >= 2) {

									DialogUtil.showDialogNormal(
											mContext,
											"温馨提示",
											results[1],
											"取消",
											"去修改",
											new DialogUtil.OnIndexButtonListener() {
												@Override
												public void onClickIndex(
														int buttonIndex) {
													// Index 2 opens phone binding and sets isShowPop, so
													// the next resume calls applyGame again.
													if (buttonIndex == 2) {
														// 去修改
														JumpActivityWuUtil
																.showBindPhoneActivity(
																		mContext,
																		3,
																		0,
																		0);
														isShowPop = true;
													}
												}
											});
								} else {
									if (results.length >= 2) {
										ToastInfo.toastInfo(
												results[1] + "", 0, mContext);
									} else {
										ToastInfo.toastInfo("报名失败!", 0,
												mContext);
									}

								}
							}
						}
					});
		} else {
			// The dialog is given the phone flag, broker state and account id, and its listener
			// arms the retry in onResume.
			DialogUtil.showDialogShiPanGame1(
					findViewById(R.id.btn_01),
					findViewById(R.id.list_view),
					mContext,
					isInvestPhone,
					brokerState,
					brokerAccountId,
					new WebUrlsWu.OnPoPListening() {
						@Override
						public void PoPListening() {
							isShowPop = true;
						}
					});

		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The flag is cleared before the 300 ms delayed retry, so each armed dialog causes a
		// single retry.
		if (indexCount != 0) {
			if (isShowPop) {
				isShowPop = false;
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						applyGame();
					}
				}, 300);
			}
		}
		indexCount++;
	}

	/**
	 * The account-select action parses the "data01" extra as the account id; the refresh action
	 * marks the game as applied.
	 */
	BroadcastReceiver receiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("action_mobile_select_account_id")) {
				String data = intent.getStringExtra("data01");
				brokerAccountId = Long.parseLong(data);
			} else if (action.equals("action_refalsh_game")) {
				btn01.setText("已报名");
				btn01.setEnabled(false);
				isApplied = true;
			}
		};

	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// init registers the receiver only once the background task is done.
		try {
			// unregisterReceiver throws IllegalArgumentException for a receiver that was never
			// registered, e.g. when the activity is destroyed before init ran, and that case is
			// ignored here.
			unregisterReceiver(receiver);
		} catch (IllegalArgumentException e) {
		}
	}

}
