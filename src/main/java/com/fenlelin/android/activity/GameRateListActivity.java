/*
 * Shows the players of one game step and lets a signed-in user sign up for the game or share it.
 * onCreate reads views and intent extras through AsynTaskUtil, and only then runs init, which
 * registers a broadcast receiver, sets the main button from the intent flags and loads players
 * through refreshData. The poster is drawn from the shared game object after that request's
 * callback. applyGame needs a phone number and a broker account id; when either is missing it
 * shows a dialog whose listener sets isShowPop, so onResume retries sign-up when the user comes
 * back. A successful sign-up broadcasts "action_refalsh_game", which the receiver here and the one
 * in GameStepListActivity both use to mark the game as applied.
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
import android.widget.ImageView;
import android.widget.ListView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.fenlelin.android.Interface.ICallBack;
import com.fenlelin.android.R;
import com.fenlelin.android.adapter.AdapterGamePlayer;
import com.fenlelin.android.constants.WebUrlsWu;
import com.fenlelin.android.db.Configuration;
import com.fenlelin.android.model.BaiduShareUtil;
import com.fenlelin.android.model.JumpActivityUtil;
import com.fenlelin.android.model.JumpActivityWuUtil;
import com.fenlelin.android.model.ShipanGameUtil;
import com.fenlelin.android.model.update.S_JumpActivityUtil;
import com.fenlelin.android.pojo.BrokerPojo;
import com.fenlelin.android.pojo2.GamePlayerPojo;
import com.fenlelin.android.pojo2.GameStepInfo;
import com.fenlelin.android.sqlite.BrokerManager;
import com.fenlelin.android.util.AsynTaskUtil;
import com.fenlelin.android.util.DialogUtil;
import com.fenlelin.android.util.ReceiverUtil;
import com.fenlelin.android.view.LoadingDialog;
import com.fenlelin.android.view.ToastInfo;

import java.util.ArrayList;

public class GameRateListActivity extends BaseActivity implements View.OnClickListener {
	private ListView listview;
	private AdapterGamePlayer adapter;
	private ArrayList<GamePlayerPojo> list;
	private LoadingDialog loadingDialog;
	/**
	 * While true, refreshData does nothing; it is set during getViews and during the player
	 * request, and cleared in that request's callback.
	 */
	private boolean isRequesting = false;

	private Button btn01;
	private Button btn02;
	/**
	 * Passed into getGamePlayerList, and its stepPosterUrl is read only in initRefreshData, after
	 * that request's callback.
	 */
	private GameStepInfo game = new GameStepInfo();

	private ImageView imgPoster;

	private long gameId;
	private long gameStepId;
	private boolean isApplied;// 是否报名
	public boolean isCanApplied;// 是否可以报名
	private String gameSymbol;// 股票代码

	/**
	 * Counts onResume calls, so the first resume right after creation never triggers a sign-up
	 * retry.
	 */
	private int indexCount = 0;
	/**
	 * Set by the dialog listeners in applyGame and cleared by onResume just before it retries.
	 */
	private boolean isShowPop = false;// 此时的弹出框是否是实盘报名弹出的弹出框
	/**
	 * Zero means no account is chosen yet; applyGame sets it when exactly one active broker
	 * exists, and the receiver sets it from the account-select broadcast.
	 */
	private long brokerAccountId = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_game_rate_list);
		// init runs only in over(), after getViews has filled the view fields and the intent
		// values it reads.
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

	/**
	 * 获取布局控件
	 */
	protected void getViews() {
		findViewById(R.id.img_back).setOnClickListener(this);
		listview = (ListView) findViewById(R.id.list_view);
		imgPoster = (ImageView) findViewById(R.id.img_poster);

		btn01 = (Button) findViewById(R.id.btn_01);
		btn02 = (Button) findViewById(R.id.btn_02);
		btn01.setOnClickListener(this);
		btn02.setOnClickListener(this);

		// Missing extras give ids of -1, false flags and a null symbol.
		gameId = getIntent().getLongExtra("gameId", -1);
		gameStepId = getIntent().getLongExtra("gameStepId", -1);
		isApplied = getIntent().getBooleanExtra("isApplied", false);
		isCanApplied = getIntent().getBooleanExtra("isCanApplied", false);
		gameSymbol = getIntent().getStringExtra("gameSymbol");
	}

	/**
	 * 初始化
	 */
	protected void init() {
		// The receiver registered here is unregistered in onDestroy.
		ReceiverUtil.registerReceiver2(mContext, receiver,
				"action_mobile_select_account_id", "action_refalsh_game");
		// An applied game wins over the open flag, e.g. isApplied true with isCanApplied false
		// still gives an enabled "我要拉票" button.
		if (isApplied) {
			btn01.setText("我要拉票");
			btn01.setEnabled(true);
		} else if (isCanApplied) {
			btn01.setText("报名");
			btn01.setEnabled(true);
		} else {
			btn01.setText("报名结束");
			btn01.setEnabled(false);
		}

		loadingDialog = LoadingDialog.getInstance();
		list = new ArrayList<GamePlayerPojo>();
		adapter = new AdapterGamePlayer(mContext, list);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The tapped row's userId and displayName open that user's home screen.
				S_JumpActivityUtil.showS_UserHomeActivityTool(list
						.get(position).userId, list.get(position).displayName,
						mContext);
			}
		});

		// Runs last because it needs loadingDialog, list and adapter set up above.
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
				// The button text carries the state set by init, by a successful sign-up or by the
				// receiver, so the branch is chosen from it.
				if ("我要拉票".equals(btn01.getText())) {
					BaiduShareUtil.showShareShipanGame(mContext, "股票赢家-实盘大赛",
							"股票赢家实盘大赛，来报名一起参加吧，牛不牛这里说了算，实盘资金操作，玩的不是模拟，是真实！",
							0, gameId, gameStepId);
				} else if ("报名".equals(btn01.getText())) {
					applyGame();
				}
			} else {
				S_JumpActivityUtil.showLoginCheck(mContext);
			}
			break;
		case R.id.btn_02:
			// A null, empty or literal "null" symbol falls back to the fixed topic code.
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
		// A call made while a request is running is dropped rather than queued.
		if (!isRequesting) {
			isRequesting = true;
			loadingDialog.showDialogLoading(true, this, null);
			ShipanGameUtil.getGamePlayerList(game, gameId, gameStepId,
					new ICallBack() {
						@Override
						public void result(Object object, int resultType) {
							ArrayList<GamePlayerPojo> temp = (ArrayList<GamePlayerPojo>) object;
							isRequesting = false;
							loadingDialog.showDialogLoading(false, mContext,
									null);
							if (temp != null) {
								// Rows are appended, so a second successful load would add to the
								// list instead of replacing it.
								list.addAll(temp);
								adapter.notifyDataSetChanged();
							}
							// The poster is tried even when the result is null, since the game
							// object was passed in separately.
							initRefreshData();
						}
					});
		}
	}

	protected void initRefreshData() {
		if (game != null && game.stepPosterUrl != null) {
			ImageLoader.getInstance().displayImage(
					"http://api.stockgame.example/include/image/" + game.stepPosterUrl, imgPoster);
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
		// The phone counts as missing when it is null, empty or the literal "null".
		boolean isInvestPhone = true;

		if (investPhone == null || investPhone.equals("")
				|| investPhone.equals("null")) {
			isInvestPhone = false;
		}
		int brokerState = 0;
		// brokerState is 0 for no active broker, 1 for exactly one (its id is taken) and 2 for two
		// or more, where the id stays as it was until the user picks one.
		ArrayList<BrokerPojo> listBroker = BrokerManager.getActiveBrokerlist();
		if (listBroker.size() == 0) {
			brokerState = 0;
		} else if (listBroker.size() >= 2) {
			brokerState = 2;
		} else {
			brokerState = 1;
			brokerAccountId = listBroker.get(0).brokerAccountId;
		}
		// Example: two brokers and no account-select broadcast yet leaves brokerAccountId at 0, so
		// the dialog opens with brokerState 2.
		if (isInvestPhone && brokerAccountId != 0) {
			loadingDialog.showDialogLoading(true, mContext, null);
			ShipanGameUtil.applyShipanGameNew(gameId, brokerAccountId,
					new ICallBack() {
						@Override
						public void result(Object object, int resultType) {
							loadingDialog.showDialogLoading(false, mContext,
									null);
							if (resultType == ICallBack.Get_Data_Success) {
								ToastInfo.toastInfo("报名成功", 0, mContext);
								btn01.setText("我要拉票");
								isApplied = true;
								btn01.setEnabled(false);
								// The broadcast also reaches this activity's own receiver, which
								// sets the same applied state.
								ReceiverUtil.sendBroadcast(mContext,
										"action_refalsh_game");
							} else {
								// Failures come as "code~message". "UnGet" with a message shows a
								// dialog; any result falls back to a generic toast when the message
								// is missing.
								String[] results = object.toString()
										.split("~");
								// "UnGet~msg" opens a dialog with msg, "Other~msg" toasts msg, and
								// a string with no "~" gets the generic failure toast.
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
													// Index 2 opens the phone binding screen and marks
													// isShowPop, so the return to this screen retries
													// applyGame.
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
			// The dialog gets the phone flag, broker state and current account id so it can ask
			// for what is missing.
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
		// The 300 ms delay lets the resume finish before the retry starts, and isShowPop is
		// cleared first so one dialog causes one retry.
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
	 * The account-select action sets brokerAccountId from the "data01" string extra, and the
	 * refresh action switches the button to the applied state.
	 */
	BroadcastReceiver receiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("action_mobile_select_account_id")) {
				String data = intent.getStringExtra("data01");
				brokerAccountId = Long.parseLong(data);
			} else if (action.equals("action_refalsh_game")) {
				btn01.setText("我要拉票");
				btn01.setEnabled(false);
				isApplied = true;
			}
		};

	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the receiver that init registered.
		unregisterReceiver(receiver);
	}

}
