/*
 * Lists security search results and, depending on searchType, lets the user add a result to the
 * watch list or pick it for a buy. For searchType 1, each bound row looks in the local
 * S_WatchlistPojo table for an undeleted entry of the current user and symbol and shows either the
 * already-added button or the plus icon. Tapping plus calls addWatch, which sends a
 * MobileAddWatchList command on a background task; on a SUCCESS return type it broadcasts a
 * refresh, logs an analytics event and closes the activity. For searchType 2, tapping plus writes
 * the pick into EditPorBuyPosActivity's static fields and closes the activity.
 */
package com.fenlelin.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.daltafen.activity.EditPorBuyPosActivity;
import com.umeng.analytics.MobclickAgent;
import com.fenlelin.android.R;
import com.fenlelin.android.activity.SearchSecurityActivity;
import com.fenlelin.android.db.Configuration;
import com.fenlelin.android.db.FenlelinApplication;
import com.fenlelin.android.json.JsonString;
import com.fenlelin.android.json.JsonUtil;
import com.fenlelin.android.pojo.SecurityPojo;
import com.fenlelin.android.pojo.update.S_WatchlistPojo;
import com.fenlelin.android.util.AsynTaskUtil;
import com.fenlelin.android.util.Logg;
import com.fenlelin.android.util.PushServerUtil;
import com.fenlelin.android.util.ReceiverUtil;
import com.fenlelin.android.util.update.S_DatabaseUtils;
import com.fenlelin.android.view.LoadingDialog;

import java.util.ArrayList;

public class AdapterSearchResult extends BaseAdapter {
	private SearchSecurityActivity context;
	private ArrayList<SecurityPojo> listSecurity;
	private int searchType = 0;// 1 关注搜索，2买入搜索
	private LoadingDialog loadingDialog;

	/**
	 * Set before an add request starts and cleared in over, so taps made while a request runs are
	 * ignored.
	 */
	private boolean isRequesting = false;

	private   DbUtils db;
	/**
	 * Read once at construction; every watch-list lookup in getView matches rows against this id.
	 */
	private long userId;

	public AdapterSearchResult(Context context,ArrayList<SecurityPojo> listSecurity, int searchType) {
		// The context has to be a SearchSecurityActivity or this cast throws ClassCastException;
		// finish and overridePendingTransition are later called on it.
		this.context= (SearchSecurityActivity) context;
		this.listSecurity = listSecurity;
		this.searchType = searchType;
		loadingDialog = LoadingDialog.getInstance();

		userId= Configuration.getInstance(FenlelinApplication.getContext()).getUserId();
		db= S_DatabaseUtils.getInstance(context).getDB();
		db.configAllowTransaction(true);
	}

	@Override
	public int getCount() {
		return listSecurity.size();
	}

	@Override
	public Object getItem(int position) {
		return listSecurity.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_search_security, null);
			holder = new Holder();
			holder.txt_symbol = (TextView) convertView
					.findViewById(R.id.txt_symbol);
			holder.txt_name = (TextView) convertView.findViewById(R.id.txt_name);
			holder.imgAdd=(ImageView) convertView.findViewById(R.id.img_plus);
			holder.btnAlreadyAdd= (Button) convertView.findViewById(R.id.btn_already_add);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		final SecurityPojo security= listSecurity.get(position);
		holder.txt_symbol.setText(security.numberSymbol);
		holder.txt_name.setText(security.name);

		if(searchType==1){//搜索的页面

			try {
				// Runs on every bind of a row: the first row with this userId, isDelete 0 and the
				// row's symbol. A hit means the security is already watched.
				S_WatchlistPojo sWatchlistPojo= (S_WatchlistPojo) db.findFirst(Selector.from(S_WatchlistPojo.class).where("userId","=",userId).and("isDelete","=",0).and("symbol","=",security.symbol));
				if(sWatchlistPojo!=null){
					holder.btnAlreadyAdd.setVisibility(View.VISIBLE);
					holder.imgAdd.setVisibility(View.INVISIBLE);
				}else{
					holder.btnAlreadyAdd.setVisibility(View.INVISIBLE);
					holder.imgAdd.setVisibility(View.VISIBLE);
					// Final copies let the click listener reach this row's two views when the
					// request finishes.
					final Button btnAlreadyAdd=holder.btnAlreadyAdd;
					final ImageView imgAdd= holder.imgAdd;
					holder.imgAdd.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							addWatch(security, btnAlreadyAdd, imgAdd);
						}
					});
				}
			} catch (DbException e) {
				// On a database error only the stack trace is printed, and the row keeps the
				// visibility and listener its recycled view already had.
				e.printStackTrace();
			}

		} else if(searchType==2){//买入
				// Buy search: the pick is handed over through static fields on
				// EditPorBuyPosActivity, then this activity closes with a slide-down animation.
				holder.imgAdd.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						EditPorBuyPosActivity.symbolCode= security.symbol;
						EditPorBuyPosActivity.symbolName= security.name;
						// The type comes from SearchSecurityActivity's static securityType, not
						// from the security row.
						EditPorBuyPosActivity.securityType=SearchSecurityActivity.securityType;
						context.finish();
						context. overridePendingTransition(0,R.anim.screen_up_to_down);
					}
				});
		}
		return convertView;
	}

	static class Holder {
		TextView txt_symbol;
		TextView txt_name;
		ImageView imgAdd;
		Button btnAlreadyAdd;
	}

    /**
     * 添加自选股票
     */
	private void addWatch(final SecurityPojo security, final Button btnAlreadyAdd, final ImageView imgAdd) {
		// Only one add request at a time; the loading dialog is shown before the flag is set, and
		// both are undone in over.
		if (!isRequesting) {
			loadingDialog.showDialogLoading(true, context, null);
			isRequesting = true;
			new AsynTaskUtil().startTaskOnThread(new AsynTaskUtil.IAsynTask() {

				@Override
				public Object run() {
					try {
						// Any exception while building the JSON, sending the command or reading
						// the return type makes run return null.
						String json = JsonString.getAddWatchJson(
								security.symbol,
								security.name,
								SearchSecurityActivity.securityType);
						// The command carries the user token from Configuration; 10000 is passed
						// as the last argument.
						String result = PushServerUtil.sendRemoteCommand(
								"MobileAddWatchList", json, Configuration
										.getInstance(context).getUserToken(),
								10000);
						Logg.e("add  result=" + result);
						String type = JsonUtil.getReturnType(result);
						return type;
					} catch (Exception e) {
						return null;
					}
				}

				@Override
				public void over(Object object) {
					String result = (String) object;
					// The dialog is hidden and the flag cleared for every outcome, including null.
					// The check uses the literal as receiver, so a null result only skips the
					// success steps.
					loadingDialog.showDialogLoading(false, context, null);
					isRequesting = false;
					if ("SUCCESS".equals(result)) {
						// Success order: broadcast the refresh action, log the event, swap the
						// plus icon for the added button, then close the activity.
						ReceiverUtil.sendBroadcast(context,"action_hold_position_date_reflash");
						MobclickAgent.onEvent(context,"add_watch_list");
						btnAlreadyAdd.setVisibility(View.VISIBLE);
						imgAdd.setVisibility(View.INVISIBLE);
						context.finish();
						context. overridePendingTransition(0,R.anim.screen_up_to_down);
					}
				}
			});
		}
	}

}
