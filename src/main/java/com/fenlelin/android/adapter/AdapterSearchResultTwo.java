/*
 * Lists security search results for SearchSecurityTwoActivity showing only symbol and name;
 * getView hides the plus icon and the already-added button on every row and sets no click
 * listener. addWatch follows the same request flow as the watch-list search adapter: show the
 * loading dialog, send MobileAddWatchList with the user's token on a background task, and on a
 * SUCCESS return type log an analytics event, swap the icon for the added button and close the
 * activity. The isRequesting flag keeps one request running at a time.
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

import com.umeng.analytics.MobclickAgent;
import com.fenlelin.android.R;
import com.fenlelin.android.activity.SearchSecurityActivity;
import com.fenlelin.android.activity.SearchSecurityTwoActivity;
import com.fenlelin.android.db.Configuration;
import com.fenlelin.android.json.JsonString;
import com.fenlelin.android.json.JsonUtil;
import com.fenlelin.android.pojo.SecurityPojo;
import com.fenlelin.android.util.AsynTaskUtil;
import com.fenlelin.android.util.Logg;
import com.fenlelin.android.util.PushServerUtil;
import com.fenlelin.android.view.LoadingDialog;

import java.util.ArrayList;

public class AdapterSearchResultTwo extends BaseAdapter {
	private SearchSecurityTwoActivity context;
	private ArrayList<SecurityPojo> listSecurity;
	private int searchType = 0;// 1 关注搜索，2买入搜索
	private LoadingDialog loadingDialog;

	private boolean isRequesting = false;

	public AdapterSearchResultTwo(Context context,ArrayList<SecurityPojo> listSecurity, int searchType) {
		// The context has to be a SearchSecurityTwoActivity or this cast throws
		// ClassCastException.
		this.context= (SearchSecurityTwoActivity) context;
		this.listSecurity = listSecurity;
		this.searchType = searchType;
		loadingDialog = LoadingDialog.getInstance();;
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

		// GONE rather than INVISIBLE, so the icons take no space; set on each bind so recycled
		// rows never show them.
		holder.imgAdd.setVisibility(View.GONE);
		holder.btnAlreadyAdd.setVisibility(View.GONE);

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
		// A request already running makes this call do nothing; the flag is cleared in over.
		if (!isRequesting) {
			loadingDialog.showDialogLoading(true, context, null);
			isRequesting = true;
			new AsynTaskUtil().startTaskOnThread(new AsynTaskUtil.IAsynTask() {

				@Override
				public Object run() {
					try {
						String json = JsonString.getAddWatchJson(
								security.symbol,
								security.name,
								SearchSecurityActivity.securityType);
						String result = PushServerUtil.sendRemoteCommand(
								"MobileAddWatchList", json, Configuration
										.getInstance(context).getUserToken(),
								10000);
						Logg.e("add  result=" + result);
						String type = JsonUtil.getReturnType(result);
						return type;
					} catch (Exception e) {
						// Any failure in building, sending or parsing ends as null, which over
						// treats as not successful.
						return null;
					}
				}

				@Override
				public void over(Object object) {
					String result = (String) object;
					// Dialog and flag are reset for every result, so a failed request lets the
					// user try again.
					loadingDialog.showDialogLoading(false, context, null);
					isRequesting = false;
					// Only an exact "SUCCESS" updates the row; unlike the watch-list search
					// adapter, no refresh broadcast is sent here.
					if ("SUCCESS".equals(result)) {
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
