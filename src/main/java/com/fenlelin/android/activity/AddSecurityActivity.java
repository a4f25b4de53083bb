/*
 * Lets the user submit a stock recommendation, either personally or into a group identified by the
 * groupId extra. Once the views are bound, init fetches the stock named by the code extra on a
 * background task and fills in its code, name and current price. A result with requestCode 0 that
 * carries a symbol runs init again. Send validates the inputs, then addRecommendStock builds a
 * JSON body from the fetched stock and the typed fields and posts it, finishing the screen only on
 * a SUCCESS reply. The loading dialog is shown before each background task and hidden when it
 * completes.
 */
package com.fenlelin.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlelin.android.R;
import com.fenlelin.android.db.Configuration;
import com.fenlelin.android.http.HttpUpdate;
import com.fenlelin.android.json.JsonUtil;
import com.fenlelin.android.model.JumpActivityWuUtil;
import com.fenlelin.android.pojo.SecurityPojo;
import com.fenlelin.android.util.AsynTaskUtil;
import com.fenlelin.android.util.AsynTaskUtil.IAsynTask;
import com.fenlelin.android.util.PushServerUtil;
import com.fenlelin.android.util.ReceiverUtil;
import com.fenlelin.android.util.SearchWatherUtil;
import com.fenlelin.android.view.LoadingDialog;
import com.fenlelin.android.view.ToastInfo;

import libs.umeng.UmengUtil;

import org.json.JSONObject;

public class AddSecurityActivity extends BaseActivity implements OnClickListener {
	private TextView edtCode;// 推荐的股票代码
	private EditText edtMinPrice, edtMaxPrice;// 最低目标，最高目标
	private TextView edtNowPrice;// 当前股价
	private RelativeLayout serchLayout, offLayout;
	private EditText edtContent;

	private TextView txtSend;
	private ImageView imgBack, imgOff;
	private String code;
	private LoadingDialog loadingDialog;
	/**
	 * Filled by init's background task. addRecommendStock reads its symbol and marketPrice, so it
	 * stays null until the first fetch runs.
	 */
	private SecurityPojo security;
	/**
	 * 0 means a personal recommendation; any other value is a group id, and -52 is a group whose
	 * access switch is hidden.
	 */
	private long groupId;
	private boolean isAccess = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_security);
		new AsynTaskUtil().startTaskOnThread(new IAsynTask() {

			@Override
			public Object run() {
				return null;
			}

			@Override
			public void over(Object object) {
				getViews();
				init(getIntent().getStringExtra("code"));
			}
		});

	}

	private void getViews() {
		// Read here so that init, which runs right after, can decide whether to show the access
		// switch.
		groupId = getIntent().getLongExtra("groupId", 0);

		imgBack = (ImageView) findViewById(R.id.img_back);
		imgBack.setOnClickListener(this);
		imgOff = (ImageView) findViewById(R.id.img_off);
		imgOff.setOnClickListener(this);
		txtSend = (TextView) findViewById(R.id.txt_send);
		txtSend.setOnClickListener(this);
		edtCode = (TextView) findViewById(R.id.edt_code);
		edtNowPrice = (TextView) findViewById(R.id.edt_now_price);
		serchLayout = (RelativeLayout) findViewById(R.id.serch_layout);
		serchLayout.setOnClickListener(this);

		offLayout = (RelativeLayout) findViewById(R.id.off_layout);

		edtMinPrice = (EditText) findViewById(R.id.edt_min_price);
		edtMaxPrice = (EditText) findViewById(R.id.edt_max_price);
		edtContent = (EditText) findViewById(R.id.edt_content);
		loadingDialog = LoadingDialog.getInstance();
		new SearchWatherUtil(edtMinPrice);
		new SearchWatherUtil(edtMaxPrice);
	}

	private void init(final String symbolCode) {
		// The access switch is hidden for personal recommendations (0) and for group -52, where
		// access is fixed.
		if (groupId == 0 || groupId == -52) {
			offLayout.setVisibility(View.GONE);
		} else {
			offLayout.setVisibility(View.VISIBLE);
		}
		loadingDialog.showDialogLoading(true, mContext, null);
		new AsynTaskUtil().startTaskOnThread(new IAsynTask() {

			@Override
			public Object run() {
				security = new SecurityPojo();
				security.symbol = symbolCode;
				HttpUpdate.updateStockSecurity(security);
				return security;
			}

			@Override
			public void over(Object object) {
				loadingDialog.showDialogLoading(false, mContext, null);
				if (object != null) {
					// Takes the six characters after a two-character prefix, so an eight-character
					// symbol xy123456 shows as 123456. A symbol shorter than eight characters
					// would throw StringIndexOutOfBoundsException here.
					code = security.symbol.substring(2, 8);
					edtCode.setText(code + "/" + security.name);
					edtNowPrice.setText(security.marketPrice + "");
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only requestCode 0 with a returned Intent is handled. The old code and price are cleared
		// so stale values don't show while the new stock loads.
		if (requestCode == 0 && data != null) {
			String symbol = data.getStringExtra("symbol");

			edtCode.setText("");
			edtNowPrice.setText("");
			init(symbol);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			break;
		case R.id.txt_send:
			int min = edtMinPrice.getText().toString().trim().length();
			// The min and max targets are required only for personal recommendations; the reason
			// text is required in every case.
			if (groupId == 0) {
				if (min == 0) {
					edtMinPrice.setError("请输入最小目标价格");
					return;
				}
				int max = edtMaxPrice.getText().toString().trim().length();
				if (max == 0) {
					edtMaxPrice.setError("请输入最大目标价格");
					return;

				}
			}

			int coutent = edtContent.getText().toString().trim().length();
			if (coutent == 0) {
				edtContent.setError("请输入您买入这只股票的理由");
				return;
			}

			UmengUtil.clickEvent(mContext, "shake_add_security");

			loadingDialog.showDialogLoading(true, mContext, null);
			addRecommendStock();
			break;
		case R.id.serch_layout:
			JumpActivityWuUtil.showSearchScurityTwoActivityReturn(mContext, 1,
					true);
			break;
		case R.id.img_off:
			// Sets the image for the new state before toggling: tapping while isAccess is true
			// shows the off image and makes isAccess false, so access 1 is sent.
			if (isAccess) {
				imgOff.setImageResource(R.drawable.btn_switch_off);
			} else {
				imgOff.setImageResource(R.drawable.btn_switch_on);

			}
			isAccess = isAccess ? false : true;
			break;
		default:
			break;
		}
	}

	private void addRecommendStock() {
		new AsynTaskUtil().startTaskOnThread(new IAsynTask() {
			@Override
			public Object run() {
				try {

					// If security is still null or the request fails, the exception is caught and
					// run returns null, which over reports as a failure.
					String token = Configuration
							.getInstance(mContext).getUserToken();
					JSONObject obj = new JSONObject();
					obj.put("symbol", security.symbol);
					obj.put("buyPrice", security.marketPrice);

					obj.put("minPrice", edtMinPrice.getText());
					obj.put("maxPrice", edtMaxPrice.getText());
					obj.put("remark", edtContent.getText());

					String method;
					if (groupId == 0) {

						method = "MobileAddStockRecommend";
					} else {
						obj.put("groupId", groupId);
						// Group -52 always sends access 0 and ignores the switch. Other groups
						// send 0 when isAccess is true and 1 when it is false.
						if (groupId == -52) {
							obj.put("access", 0);
						} else if (isAccess) {
							obj.put("access", 0);
						} else {
							obj.put("access", 1);
						}
						method = "MobileAddGroupStockRecommend";
					}
					String result = PushServerUtil.sendRemoteCommand(
							method, obj.toString(), token, 10000);

					return JsonUtil.getReturnType(result);

				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			public void over(Object object) {
				loadingDialog.showDialogLoading(false, mContext, null);
				if (object != null && object.equals("SUCCESS")) {
					ToastInfo.toastInfo("添加成功。", Toast.LENGTH_LONG, mContext);
					// Group additions broadcast action_ddd_info_by_group before finishing, so any
					// receiver registered for that action is notified; personal additions just
					// finish.
					if (groupId != 0) {
						ReceiverUtil.sendBroadcast(AddSecurityActivity.this,
								"action_ddd_info_by_group");

					}
					finish();
				} else {
					ToastInfo.toastInfo("添加失败。", Toast.LENGTH_LONG, mContext);

				}

			}
		});
	}
}
