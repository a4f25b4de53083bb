/*
 * Shows one stock's discussion page: a quote header, up/down sentiment counts with proportion
 * bars, holder statistics and a pull-to-refresh list of topics that supports paging and posting.
 * onCreate runs getViews and then init, which wires the listeners and calls refreshData; that
 * fetches the live quote into security for initStockData, and the stock detail plus topics for
 * initRefreshedData and the adapter. The isRequesting flag is shared by refreshing, paging and
 * posting, so none of them starts while another is pending. isDataEnd stops paging until the next
 * successful refresh, and a broadcast receiver re-runs refreshData until onDestroy unregisters it.
 */
package com.fenlelin.android.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.fenlelin.android.Interface.ICallBack;
import com.fenlelin.android.R;
import com.fenlelin.android.adapter.AdapterTopic;
import com.fenlelin.android.db.Configuration;
import com.fenlelin.android.db.FenlelinApplication;
import com.fenlelin.android.http.HttpUpdate;
import com.fenlelin.android.model.JumpActivityUtil;
import com.fenlelin.android.model.SameStockUtil;
import com.fenlelin.android.pojo.SameStockPojo;
import com.fenlelin.android.pojo.SecurityPojo;
import com.fenlelin.android.pojo.TopicPojo;
import com.fenlelin.android.util.AsynTaskUtil;
import com.fenlelin.android.util.NumberUtil;
import com.fenlelin.android.util.ReceiverUtil;
import com.fenlelin.android.util.StakerUtil;
import com.fenlelin.android.view.LineProgressView;
import com.fenlelin.android.view.LoadingDialog;
import com.fenlelin.android.view.PullDownListView;
import com.fenlelin.android.view.ToastInfo;

import java.util.ArrayList;

import libs.umeng.UmengUtil;
import com.fenlelin.android.constants.ConstantInteger.SecurityType;

public class StockTopicActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Null until the first successful refresh; every handler that reads it (info click, up/down
	 * vote, initRefreshedData) checks for null first.
	 */
	private SameStockPojo stock;
	private String sSymbol;
	private String sName;
	private LoadingDialog loadingDialog;
	private PullDownListView listview;
	private LineProgressView lineUp, lineDown;
	private LinearLayout layoutInput;
	private LinearLayout layoutUp, layoutDown;
	private AdapterTopic adapter;
	private ArrayList<TopicPojo> listTopic;
	private EditText edtTopicContent;
	private Button btnSendTopic;
	private TextView txtSymbol, txtPrice, txtPoint, txtRate, txtUpCount, txtDownCount, txtHotCount, txtTopicCount,
			txtInvesterCount, txtInvesterRate, txtBuyCost, txtBuyCostRate, txtPosCount, txtPosCountRate;
	private TextView txtName;
	private ImageView imgArrow;
	private LinearLayout layoutLabel;
	/**
	 * Set when a refresh, page load or post starts and cleared in that request's callback;
	 * refreshData, getMoreData and sendTopic all return without acting while it is true.
	 */
	private boolean isRequesting;
	/**
	 * Set when paging reports no more data and cleared on each successful refresh.
	 */
	private boolean isDataEnd;
	/**
	 * Only set once init has registered the receiver, so onDestroy skips unregistering if the
	 * activity closes before init ran.
	 */
	private boolean isReceiverRegistered;
	private ImageView imgInfo;
	/**
	 * Holds the quote for initStockData; symbol and type are set in getViews, and the price fields
	 * are filled by HttpUpdate.updateStockSecurity.
	 */
	private SecurityPojo security = new SecurityPojo();
	/**
	 * Read from the intent with a default of 0 and passed unchanged to refreshSameStockDetail.
	 */
	private int soureType = 0 ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_stock_topic);
		// getViews runs in run() and init in over(), so init only touches views and fields after
		// they have all been bound.
		new AsynTaskUtil().startTaskOnThread(new AsynTaskUtil.IAsynTask() {

			@Override
			public void over(Object object) {
				init();
			}

			@Override
			public Object run() {
				StockTopicActivity.this.getViews();
				return null;
			}
		});
	}

	protected void getViews() {
		Intent intent = getIntent();
		sSymbol = intent.getStringExtra("symbol");
		sName = intent.getStringExtra("name");
		// The extra key is spelled "soureType"; callers must use that exact key, or the value
		// stays 0.
		soureType = intent.getIntExtra("soureType", 0);
		security.symbol = sSymbol;
		security.securityType = SecurityType.Type_Stock;
		listTopic = new ArrayList<TopicPojo>();
		findViewById(R.id.img_back).setOnClickListener(this);
		layoutLabel = (LinearLayout) this.findViewById(R.id.layout_label);
		layoutLabel.setOnClickListener(this);
		imgInfo = (ImageView) this.findViewById(R.id.img_info);
		imgInfo.setOnClickListener(this);
		layoutInput = (LinearLayout) this.findViewById(R.id.layout_input);
		edtTopicContent = (EditText) this.findViewById(R.id.edt_content);
		btnSendTopic = (Button) this.findViewById(R.id.btn_send);
		btnSendTopic.setOnClickListener(this);
		layoutUp = (LinearLayout) this.findViewById(R.id.layout_up);
		layoutUp.setOnClickListener(this);
		layoutDown = (LinearLayout) this.findViewById(R.id.layout_dwon);
		layoutDown.setOnClickListener(this);
		txtName = (TextView) this.findViewById(R.id.txt_title);
		txtSymbol = (TextView) this.findViewById(R.id.txt_symbol);
		txtPrice = (TextView) this.findViewById(R.id.txt_price);
		txtPoint = (TextView) this.findViewById(R.id.txt_point);
		txtRate = (TextView) this.findViewById(R.id.txt_rate);
		txtUpCount = (TextView) this.findViewById(R.id.txt_up_count);
		txtDownCount = (TextView) this.findViewById(R.id.txt_down_count);
		txtHotCount = (TextView) this.findViewById(R.id.txt_hot);
		txtTopicCount = (TextView) this.findViewById(R.id.txt_topic);
		txtInvesterCount = (TextView) this.findViewById(R.id.txt_invester_count);
		txtInvesterRate = (TextView) this.findViewById(R.id.txt_invester_rate);
		txtBuyCost = (TextView) this.findViewById(R.id.txt_buy_cost);
		txtBuyCostRate = (TextView) this.findViewById(R.id.txt_buy_cost_rate);
		txtPosCount = (TextView) this.findViewById(R.id.txt_pos_count);
		txtPosCountRate = (TextView) this.findViewById(R.id.txt_pos_rate);
		findViewById(R.id.btn_stock_detail).setOnClickListener(this);

		imgArrow = (ImageView) this.findViewById(R.id.img_arrow);
		listview = (PullDownListView) this.findViewById(R.id.list_topic);
		lineUp = (LineProgressView) this.findViewById(R.id.line_up_view);
		lineDown = (LineProgressView) this.findViewById(R.id.line_down_view);
		// The button label doubles as a mode flag: sendTopic compares it against the first label
		// to decide between posting inline and opening the editor.
		edtTopicContent.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.length() > 0) {
					btnSendTopic.setText("发送");
				} else {
					btnSendTopic.setText("发帖");
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	protected void init() {
		// For sh000001 the info icon and holder label are hidden, and the input bar is hidden too
		// unless the user's category is MASTER or CSR or a broker account id above 0 is stored.
		if ("sh000001".equals(sSymbol)) {
			imgInfo.setVisibility(View.GONE);
			layoutLabel.setVisibility(View.GONE);
			String category = Configuration.getInstance(FenlelinApplication.getContext()).getUserCatetory();
			long brokerId = Configuration.getInstance(mContext).getBrokerAccountId();
			if (!category.equals("MASTER") && !category.equals("CSR") && brokerId <= 0) {
				layoutInput.setVisibility(View.GONE);
				// With the input bar gone, the list only keeps a 10 px bottom padding.
				listview.setPadding(0, 0, 0, 10);
			}
		}

		loadingDialog = LoadingDialog.getInstance();
		// Any action_update_new_topic broadcast reloads the page through refreshData.
		ReceiverUtil.registerReceiver1(mContext, receiver, "action_update_new_topic");
		isReceiverRegistered = true;

		listview.setHeaderBackground(Color.parseColor("#11000000"));
		// The adapter's callback is how more topics are requested; every call goes through
		// getMoreData and its guards.
		adapter = new AdapterTopic(mContext, listTopic, new ICallBack() {

			@Override
			public void result(Object result, int code) {
				getMoreData();
			}
		});
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The code treats row 0 as the pull-down header, so position 1 maps to listTopic
				// index 0.
				JumpActivityUtil.showTopicDetailActivity(mContext, listTopic.get(position - 1).topicId);
			}
		});
		listview.setOnRefreshListener(new PullDownListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				refreshData();
			}
		});
		if (sSymbol != null) {
			txtSymbol.setText(sSymbol);
		}
		if (sName != null) {
			txtName.setText(sName);
		}

		// The dialog shown here is dismissed by the refreshData callback, whether it succeeds or
		// fails.
		loadingDialog.showDialogLoading(true, mContext, null);
		refreshData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			MobclickAgent.onEvent(mContext, "into_stock_topic");
			onBackPressed();
			break;
		case R.id.btn_send:
			sendTopic();
			break;
		case R.id.img_info:
			if (stock != null) {
				UmengUtil.clickEvent(mContext, "click_stock_info");
				// Day-over-day rates add 0.001 to the divisor to avoid dividing by zero; e.g. cost
				// 10 against 8 yesterday gives 2 / 8.001 ≈ 0.25.
				JumpActivityUtil.showStockClubInfoActivity(mContext, sSymbol, sName,
						stock.shareholderCount,
						(stock.positionCost - stock.yesterdayPositionCost)
								/ (stock.yesterdayPositionCost + 0.001f),
						(stock.positionCount - stock.yesterdayPositionCount) / (stock.yesterdayPositionCount + 0.001f),
						stock.followed);
			}
			break;
		case R.id.btn_stock_detail:
			JumpActivityUtil.showSecurityActivity(mContext, sName, sSymbol, 1);
			break;
		case R.id.layout_up:
			MobclickAgent.onEvent(mContext, "click_look_up");
			putStockMine(true);
			break;
		case R.id.layout_dwon:
			MobclickAgent.onEvent(mContext, "click_look_down");
			putStockMine(false);
			break;
		case R.id.layout_label:
			MobclickAgent.onEvent(mContext, "click_stock_label");
			JumpActivityUtil.showStockHolderListActivity(mContext, sSymbol);
			break;
		}
	}

	private void sendTopic() {
		// A non-empty field (the send label) posts directly; otherwise the editor screen opens.
		// Whitespace-only input shows the send label but trims to empty, so nothing happens.
		if (btnSendTopic.getText().equals("发送")) {
			String content = edtTopicContent.getText().toString().trim();
			if (!content.equals("") && !isRequesting) {
				MobclickAgent.onEvent(mContext, "click_edit_topic");
				isRequesting = true;
				StakerUtil.hidenKeyboard(mContext, edtTopicContent);
				loadingDialog.showDialogLoading(true, mContext, null);
				// On success the field is cleared and refreshData reloads the list; the toast
				// shows the callback's result text in every case.
				SameStockUtil.addTopic(content, sSymbol, null, new ICallBack() {

					@Override
					public void result(Object result, int code) {
						isRequesting = false;
						loadingDialog.showDialogLoading(false, mContext, null);
						ToastInfo.toastInfo(result + "", Toast.LENGTH_SHORT, mContext);
						if (code == ICallBack.Get_Data_Success) {
							edtTopicContent.setText("");
							refreshData();
						}
					}
				});
			}
		} else {
			JumpActivityUtil.showEditTopicActivity(mContext, sSymbol);
		}
	}

	private void putStockMine(final boolean isLookUp) {
		SameStockUtil.putStockMind(isLookUp, sSymbol, new ICallBack() {

			@Override
			public void result(Object result, int code) {
				// Get_Data_End means the vote was already cast, so only a toast is shown and both
				// buttons stay enabled.
				switch (code) {
				case ICallBack.Get_Data_End:
					if (isLookUp) {
						ToastInfo.toastInfo("已经看涨了一次", Toast.LENGTH_SHORT, mContext);
					} else {
						ToastInfo.toastInfo("已经看跌了一次", Toast.LENGTH_SHORT, mContext);
					}
					break;
				case ICallBack.Get_Data_Success:
					if (stock != null) {
						if (isLookUp) {
							// Counts are bumped locally instead of refetched, so the new vote
							// shows at once.
							stock.longCount = stock.longCount + 1;
							txtUpCount.setText(NumberUtil.keepDecimalStringWan(stock.longCount) + "位  看涨");
						} else {
							stock.shortCount = stock.shortCount + 1;
							txtDownCount.setText(NumberUtil.keepDecimalStringWan(stock.shortCount) + "位  看跌");
						}
						// Both bars are recomputed from the new totals; e.g. 3 up and 1 down gives
						// 3 / 4.001 ≈ 0.75 up and ≈ 0.25 down.
						lineDown.setProgressData(
								stock.shortCount / (stock.longCount + stock.shortCount + 0.001f),
								Color.BLACK, Color.GREEN);
						lineUp.setProgressData(
								stock.longCount / (stock.longCount + stock.shortCount + 0.001f),
								Color.BLACK, Color.RED);
						// Both directions are disabled after one successful vote, so the user
						// cannot also vote the other way from this screen.
						layoutDown.setEnabled(false);
						layoutUp.setEnabled(false);
					}
					break;
				}
			}
		});
	}

	BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			refreshData();
		}
	};

	private void initRefreshedData() {
		if (stock != null) {
			txtUpCount.setText(NumberUtil.keepDecimalStringWan(stock.longCount) + "位  看涨");
			txtDownCount.setText(NumberUtil.keepDecimalStringWan(stock.shortCount) + "位  看跌");
			// The 0.001 in the divisor keeps both bars at 0 when there are no votes, instead of
			// dividing by zero.
			lineUp.setProgressData(stock.longCount / (stock.longCount + stock.shortCount + 0.001f),
					Color.BLACK, Color.RED);
			lineDown.setProgressData(
					stock.shortCount / (stock.longCount + stock.shortCount + 0.001f),
					Color.BLACK, Color.GREEN);
			txtHotCount.setText("人气 " + NumberUtil.keepDecimalStringWan(stock.getHotCount()));
			txtTopicCount.setText("帖子 " + NumberUtil.keepDecimalStringWan(stock.topicCount));

			txtInvesterCount.setText("股东 " + NumberUtil.keepDecimalStringWan(stock.shareholderCount) + "人");
			txtBuyCost.setText("成本 " + NumberUtil.keepDecimalString(stock.positionCost, 2));
			// Position count is divided by 100 before the one-decimal format.
			txtPosCount.setText("持仓 " + NumberUtil.keepDecimalStringWan(stock.positionCount / 100f, 1) + "手");

			// A change rate as a fraction; e.g. 1100 holders against 1000 yesterday gives 100 /
			// 1000.001 ≈ 0.1, shown as 10.00%.
			float investerRate = (stock.shareholderCount - stock.yesterdayShareholderCount)
					/ (stock.yesterdayShareholderCount + 0.001f);
			double buyCostRate = (stock.positionCost - stock.yesterdayPositionCost)
					/ (stock.yesterdayPositionCost + 0.001f);
			float posRate = (stock.positionCount - stock.yesterdayPositionCount)
					/ (stock.yesterdayPositionCount + 0.001f);
			txtInvesterRate.setText(NumberUtil.keepDecimalString(investerRate * 100, 2) + "%");
			txtBuyCostRate.setText("成本 " + NumberUtil.keepDecimalString(buyCostRate * 100, 2) + "%");
			txtPosCountRate.setText("持仓 " + NumberUtil.keepDecimalString(posRate * 100, 2) + "%");
		}
	}

	private void initStockData() {
		// Font size shrinks as the price gets longer: 1234.5 gets 16, 56.78 gets 22 and 5.2 gets
		// 28.
		if (security.marketPrice >= 1000) {
			txtPrice.setTextSize(16);
		} else if (security.marketPrice >= 100) {
			txtPrice.setTextSize(18);
		} else if (security.marketPrice >= 10) {
			txtPrice.setTextSize(22);
		} else {
			txtPrice.setTextSize(28);
		}
		// A zero change is shown in red like a rise; only a negative change uses green and the
		// green arrow.
		if (security.changeValue >= 0.0d) {
			txtPoint.setTextColor(Color.RED);
			txtPrice.setTextColor(Color.RED);
			txtRate.setTextColor(Color.RED);
			imgArrow.setImageResource(R.drawable.arrow_red);
		} else {
			txtPoint.setTextColor(Color.rgb(22, 165, 57));
			txtPrice.setTextColor(Color.rgb(22, 165, 57));
			txtRate.setTextColor(Color.rgb(22, 165, 57));
			imgArrow.setImageResource(R.drawable.arrow_green);
		}
		txtPrice.setText(NumberUtil.keepDecimalString(security.marketPrice, 2));
		txtPoint.setText(NumberUtil.keepDecimalString(security.changeValue, 2));
		txtRate.setText(NumberUtil.keepDecimalString(security.floatRate, 2) + "%");
	}

	private void refreshData() {
		// Both requests start only when nothing else is pending; the flag is cleared only by the
		// topic callback, not by the quote task.
		if (!isRequesting) {
			isRequesting = true;
			// 更新实时股票数据
			new AsynTaskUtil().startTaskOnThread(new AsynTaskUtil.IAsynTask() {

				@Override
				public void over(Object object) {
					initStockData();
				}

				@Override
				public Object run() {
					// Writes the latest price fields into the shared security object that
					// initStockData reads in over().
					HttpUpdate.updateStockSecurity(security);
					return null;
				}
			});
			// Passes the listTopic instance the adapter is bound to, plus soureType from the
			// intent.
			SameStockUtil.refreshSameStockDetail(sSymbol, listTopic, new ICallBack() {

				@Override
				public void result(Object result, int code) {
					// The dialog and the pull-down header are reset before the result is checked,
					// so a failure doesn't leave them showing.
					loadingDialog.showDialogLoading(false, mContext, null);
					listview.setOnRefreshComplete();
					isRequesting = false;
					if (code == ICallBack.Get_Data_Eror) {
						ToastInfo.toastInfo("数据获取失败", Toast.LENGTH_SHORT, mContext);
					} else {
						stock = (SameStockPojo) result;
						// Resetting the flag lets paging start again after a refresh.
						isDataEnd = false;
						initRefreshedData();
						adapter.notifyDataSetChanged();
					}
				}
			}, soureType);
		}
	}

	private void getMoreData() {
		if (!isRequesting && !isDataEnd) {
			// Paging needs the last loaded topic as its cursor, so an empty list makes no request.
			if (listTopic == null || listTopic.size() == 0) {
				return;
			}
			isRequesting = true;
			// The id of the last topic marks where the next page starts; new topics are appended
			// in order.
			SameStockUtil.getMoreTopic(sSymbol, listTopic.get(listTopic.size() - 1).topicId,
					new ICallBack() {

						@Override
						public void result(Object result, int code) {
							isRequesting = false;
							switch (code) {
							case ICallBack.Get_Data_Success:
								ArrayList<TopicPojo> listTemp = (ArrayList<TopicPojo>) result;
								listTopic.addAll(listTemp);
								adapter.notifyDataSetChanged();
								break;
							case ICallBack.Get_Data_End:
								// 402 means no more pages. isDataEnd is reset by a successful
								// refresh, so paging resumes after a pull-to-refresh.
								isDataEnd = true;
								break;
							}
						}
					});
		}
	}

	@Override
	protected void onDestroy() {
		// unregisterReceiver is called on this activity, while registration went through
		// ReceiverUtil with mContext.
		if (isReceiverRegistered)
			unregisterReceiver(receiver);
		super.onDestroy();
	}
}
