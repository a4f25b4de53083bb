/*
 * Backs a fixed grid of function entries. resIds, names and descs are parallel arrays indexed by
 * position, and getView binds the icon, name and description for a position. toActivity maps a
 * tapped position to an analytics click event and a navigation. Some entries choose their
 * destination from stored settings: the user category from Configuration or the user type mode
 * from ConfigurationWu.
 */
package com.fenlelin.android.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlelin.android.R;
import com.fenlelin.android.activity.BrokerMomentActivity;
import com.fenlelin.android.activity.GuideTwoActivity;
import com.fenlelin.android.activity.update.S_SettingActivity;
import com.fenlelin.android.activity.ShopActivity;
import com.fenlelin.android.activity.ShopMasterActivity;
import com.fenlelin.android.activity.StockStudyActivity;
import com.fenlelin.android.db.Configuration;
import com.fenlelin.android.db.ConfigurationWu;
import com.fenlelin.android.model.BaiduShareUtil;
import com.fenlelin.android.model.JumpActivityUtil;
import com.fenlelin.android.model.JumpActivityWuUtil;

import libs.umeng.UmengUtil;

public class AdapterFunction16 extends BaseAdapter {
	/**
	 * Index i in resIds, names and descs describes one entry. getCount uses names.length (9), so
	 * only the first nine entries of each array are ever bound.
	 */
	private int[] resIds = { R.drawable.function_news, R.drawable.function_help, R.drawable.function_k_game,
			R.drawable.function_study, R.drawable.function_share,

			R.drawable.function_shop, R.drawable.function_kaihu, R.drawable.function_partner, R.drawable.function_setting };
	private String[] names = { "资讯", "新手教程", "K线游戏", "股市学堂", "分享赚积分", "商城", "开户绿色通道", "合作伙伴", "设置" };

	private String[] descs = { "掌握最新行情", "股哥教你玩转", "看比比K线功夫", "小白股民学习地", "赚钱了！别忘了分享哦", "多种优惠体验", "在线开户服务", "合作伙伴",
			"人性化设置在这里", "人性化设置在这里" };

	/**
	 * Kept as an Activity because the navigation helpers in toActivity take one.
	 */
	private Activity context;

	public AdapterFunction16(Activity context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return names.length;
	}

	@Override
	public Object getItem(int arg0) {
		// The item is the entry's name string.
		return names[arg0];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_function16, null);
			holder = new Holder();
			holder.imgFunction = (ImageView) convertView.findViewById(R.id.img_function);
			holder.txtDesc = (TextView) convertView.findViewById(R.id.txt_desc);
			holder.txtName = (TextView) convertView.findViewById(R.id.txt_name);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		holder.imgFunction.setBackgroundResource(resIds[position]);
		holder.txtName.setText(names[position]);
		holder.txtDesc.setText(descs[position]);

		return convertView;
	}

	/**
	 * index is expected to be a getView position in the same order as names. Values outside 0 to 8
	 * match no case and do nothing.
	 */
	public void toActivity(int index) {
		switch (index) {
		case 0:// 资讯
			UmengUtil.clickEvent(context, "click_zixun_in_winner");
			String userCategory = Configuration.getInstance(context).getUserCatetory();
			// equals is called on the stored category itself, so this branch needs getUserCatetory
			// to be non-null; case 5 compares the other way round and tolerates null. Editor,
			// master and CSR users get showStockTopicActivity2; everyone else gets
			// showStockTopicActivity3 with the same id and title.
			if (userCategory.equals("EDITOR") || userCategory.equals("MASTER") || userCategory.equals("CSR")) {
				JumpActivityUtil.showStockTopicActivity2(context, "cx999993", "资讯吧");
			} else {
				JumpActivityUtil.showStockTopicActivity3(context, "cx999993", "资讯吧");
			}
			break;
		case 1:// 新手教程
			UmengUtil.clickEvent(context, "click_help_in_winner");
			// User type mode 2 opens GuideTwoActivity through JumpActivityWuUtil; any other mode
			// opens the regular guide.
			if (ConfigurationWu.getInstance(context).getUserTypeMode() == 2) {
				JumpActivityWuUtil.showGuideTwoActivity(context, false, GuideTwoActivity.class);
			} else {
				JumpActivityUtil.showGuideActivity(context, false);
			}
			break;
		case 2: // K线游戏
			UmengUtil.clickEvent(context, "click_k_game_in_winner");
			JumpActivityUtil.showWebViewActivity(context, "K线游戏", "http://www.games.example:8080/KLineMaster/KLineGame.html");
			break;
		case 3:// 股市学堂
			UmengUtil.clickEvent(context, "click_study_in_winner");
			JumpActivityUtil.showNormalActivity(context, StockStudyActivity.class);
			break;
		case 4:// 分享赚积分
			UmengUtil.clickEvent(context, "click_share_in_winner");
			BaiduShareUtil.showShareApp(context);

			break;
		case 5:// 商城
			UmengUtil.clickEvent(context, "click_shop_in_winner");
			// Only the "MASTER" category gets the master shop; all other categories, including
			// null, get the regular shop.
			if ("MASTER".equals(Configuration.getInstance(context).getUserCatetory())) {
				JumpActivityUtil.showNormalActivity(context, ShopMasterActivity.class);
			} else {
				JumpActivityUtil.showNormalActivity(context, ShopActivity.class);
			}
			break;
		case 6:// 开户绿色通道
			UmengUtil.clickEvent(context, "click_kaihu_winner");
			JumpActivityUtil.showNormalActivity(context, BrokerMomentActivity.class);
			break;
		case 7:// 合作伙伴
			UmengUtil.clickEvent(context, "click_partner_winner");
			// The page address carries the current user id and a device marker as query
			// parameters.
			JumpActivityUtil.showWebViewActivity(context, "合作伙伴", "http://www.app.example/cooperation.html?userId=" + Configuration.getInstance(context).getUserId() + "&device=android");
			break;
		case 8:// 设置
			UmengUtil.clickEvent(context, "click_setting_winner");
			JumpActivityUtil.showNormalActivity(context, S_SettingActivity.class);
			break;
		}

	}

	static class Holder {
		ImageView imgFunction;
		TextView txtName, txtDesc;
	}

}
