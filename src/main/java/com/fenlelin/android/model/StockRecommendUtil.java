/*
 * Fetches the day's recommended stocks from the push server in an AsynTaskUtil task and, if any
 * come back, shows them in a dialog list. showRecommendStock can show a loading dialog. Its run
 * step sends "MobileGetDayRecommendStock" with the stored user token and a 5000 timeout, and over
 * parses the return code as a JSON array of RecommendStockPojo and hands it to showDialogStock. In
 * the dialog, tapping a row opens that stock's page, and the bottom text opens ShakeActivity or
 * only closes, depending on showMore.
 */
package com.fenlelin.android.model;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlelin.android.R;
import com.fenlelin.android.activity.ShakeActivity;
import com.fenlelin.android.activity.update.S_SingleStockActivity;
import com.fenlelin.android.adapter.AdapterRecommendStock;
import com.fenlelin.android.db.Configuration;
import com.fenlelin.android.db.FenlelinApplication;
import com.fenlelin.android.json.JsonUtil;
import com.fenlelin.android.model.update.S_JumpActivityUtil;
import com.fenlelin.android.pojo.update.S_BarPojo;
import com.fenlelin.android.pojo2.RecommendStockPojo;
import com.fenlelin.android.util.AsynTaskUtil;
import com.fenlelin.android.util.Logg;
import com.fenlelin.android.util.PushServerUtil;
import com.fenlelin.android.view.LoadingDialog;

import java.util.ArrayList;

import libs.umeng.UmengUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class StockRecommendUtil {
	//showMore标记，true表示显示“查看更多”并跳转，false表示取消
	public static void showRecommendStock(final Activity activity, final boolean showMore,final LoadingDialog loadingDialog) {
		// The loading dialog is optional; with null no spinner is shown or hidden, but the fetch
		// still runs.
		if (loadingDialog != null) {
			loadingDialog.showDialogLoading(true, activity, null);
		}

		new AsynTaskUtil().startTaskOnThread(new AsynTaskUtil.IAsynTask() {

			@Override
			public Object run() {
				// Stays null if the token lookup, the remote call or getReturnCode throws, because
				// the catch below swallows the exception.
				String returnCode2=null;
				try {
					String token=Configuration.getInstance(FenlelinApplication.getContext()).getUserToken();
					String result2 = PushServerUtil.sendRemoteCommand("MobileGetDayRecommendStock","{}", token,5000);
					 returnCode2 = JsonUtil.getReturnCode(result2);
					 Logg.e("--------------returnCode=====" + returnCode2);
				} catch (Exception e) {
				}
				return returnCode2;
			}

			@Override
			public void over(Object object) {
				try {
					// Hidden before parsing, so the spinner is cleared even when the parsing below
					// fails.
					if (loadingDialog != null) {
						loadingDialog.showDialogLoading(false, activity, null);
					}
					
					String returnCode2=(String) object;
					// A null or non-array return code makes this constructor throw, and the empty
					// catch ends over silently with no dialog.
					JSONArray arr = new JSONArray(returnCode2);
					
					ArrayList<RecommendStockPojo> list = new ArrayList<RecommendStockPojo>();
					for (int i = 0; i < arr.length(); i++) {
						// optJSONObject gives null for an element that is not an object; the next
						// optDouble then throws and the whole list is dropped by the catch.
						JSONObject ob = arr.optJSONObject(i);
						RecommendStockPojo stock = new RecommendStockPojo();
						// Missing keys do not throw: doubles become NaN, weight becomes 0 and
						// strings become "".
						stock.buyPrice = ob.optDouble("buyPrice");
						stock.rate = ob.optDouble("rate");
						stock.weight = ob.optInt("weight");
						stock.symbol = ob.optString("symbol");
						stock.stockName = ob.optString("stockName");
						list.add(stock);
					}

					// An empty array shows nothing at all.
					if (list.size() > 0) {
						showDialogStock(activity, list,showMore);
					}
				} catch (Exception e) {

				}
			}
		});
	}

	/**
	 * Reached only from over, with a non-empty list; the same list backs both the adapter and the
	 * click handler.
	 */
	private static void showDialogStock(final Activity activity, final ArrayList<RecommendStockPojo> list, final boolean showMore) {
		View v = LayoutInflater.from(activity).inflate(R.layout.dialog_view_recommend_stock, null);

		final Dialog dialog = new Dialog(activity, R.style.help_dialog);
		TextView txtMore = (TextView) v.findViewById(R.id.txt_more);
		if(showMore){
			txtMore.setText("查看更多");
		}else{
			txtMore.setText("取消");
		}

		ListView listview = (ListView) v.findViewById(R.id.list_view);
		// position is used as an index into list, the same list passed to AdapterRecommendStock
		// below.
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				//友盟******************
				UmengUtil.clickEvent(activity, "click_stock_recommend_select_item");
				S_BarPojo bar = new S_BarPojo();
				// Only name and symbol are copied from the tapped row; stockId is fixed at 0.
				bar.stockId = 0;
				bar.name = list.get(position).stockName;
				bar.symbol = list.get(position).symbol;
				S_JumpActivityUtil.showS_SingleStockActivity(activity, S_SingleStockActivity.class,bar);
				// The dialog is created before both listeners so each closure can dismiss it after
				// its action.
				if(dialog != null && dialog.isShowing()){
					dialog.dismiss();
				}
			}
		});

		txtMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// showMore picks both the label set above and this action, and each branch logs
				// its own Umeng event before the dialog closes.
				if(showMore){
					//友盟******************
					UmengUtil.clickEvent(activity, "click_stock_recommend_more");
					JumpActivityUtil.showNormalActivity(activity, ShakeActivity.class);
				}else{
					//友盟******************
					UmengUtil.clickEvent(activity, "click_stock_recommend_cancel");
				}
				if(dialog != null && dialog.isShowing()){
					dialog.dismiss();
				}	
			}
		});

		AdapterRecommendStock adapter = new AdapterRecommendStock(activity, list);
		listview.setAdapter(adapter);

		dialog.setContentView(v);
		// Tapping outside also closes the dialog, and no Umeng event is logged for it.
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}
}
