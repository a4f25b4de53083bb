/*
 * Shows a list of GoodsPojo items as rows with a name, the price in points, a description, an
 * image and a buy button. The constructor's goodType sets the button's label and where a tap
 * leads: the points-payment screen or the recharge screen. Tapping anywhere else on the row opens
 * S_TopicInfoShopActivity with an S_TopicPojo built from the item. por_id and ownerId are given
 * once at construction and passed unchanged to both screens. Each recycled row keeps its looked-up
 * views in a Holder, so findViewById runs only when a row is first inflated.
 */
package com.fenlelin.android.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.garnorio.material.widget.ScrollTextView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.daltafen.activity.PayJifenActivity;
import com.daltafen.pojo.GoodsPojo;
import com.umeng.analytics.MobclickAgent;
import com.fenlelin.android.R;
import com.fenlelin.android.activity.update.S_TopicInfoShopActivity;
import com.fenlelin.android.db.FenlelinApplication;
import com.fenlelin.android.model.JumpActivityUtil;
import com.fenlelin.android.model.update.S_JumpActivityUtil;
import com.fenlelin.android.pojo.update.S_TopicPojo;
import com.fenlelin.android.util.DialogUtil;
import com.fenlelin.android.util.Logg;
import com.fenlelin.android.util.update.S_StringUtils;

import java.util.ArrayList;

public class AdapterGoods extends BaseAdapter {
	private Activity context;
	private ArrayList<GoodsPojo> listGoods;
	/**
	 * The value 1 labels the button "充值" and a tap opens recharge. The value 2 labels it "兑换" and
	 * a tap opens points payment. Any other value labels it "兑换" and a tap opens recharge.
	 */
	private int goodType;
	private long por_id;
	private long ownerId;

	public AdapterGoods(Activity context, ArrayList<GoodsPojo> listGoods, int goodType, long por_id, long ownerId) {
		this.context = context;
		this.listGoods = listGoods;
		this.goodType = goodType;
		this.por_id = por_id;
		this.ownerId = ownerId;
		Logg.e("goodType=" + goodType);
	}

	@Override
	public int getCount() {
		return listGoods.size();
	}

	@Override
	public Object getItem(int position) {
		return listGoods.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// Final so the click listeners below can capture it; they are replaced on every bind, so
		// they always refer to the item now shown in this row.
		final GoodsPojo goods = listGoods.get(position);
		// Inflate and look up views only for a new row; a recycled row reuses the Holder stored in
		// its tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_goods, null);
			holder = new Holder();
			holder.imgGoods = (ImageView) convertView.findViewById(R.id.img_goods);
			holder.txtName = (ScrollTextView) convertView.findViewById(R.id.txt_name);
			holder.txtInfo = (ScrollTextView) convertView.findViewById(R.id.txt_info);
			holder.btnBuy = (Button) convertView.findViewById(R.id.btn_buy);
			holder.points = (TextView) convertView.findViewById(R.id.points);
			holder.itemlayout = convertView.findViewById(R.id.itemlayout);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		try {
			holder.txtName.setText(goods.mer_name);
			// The int cast drops any fractional part, so a price of 99.9 shows as 99 followed by
			// the points suffix.
			holder.points.setText((int) goods.mer_price + "积分");
			holder.txtInfo.setText(goods.mer_desc);

			String imgUrl = S_StringUtils.getFenlelin_Pic_ChatList(goods.mer_img, "GROUP");
			ImageLoader.getInstance().displayImage(imgUrl, holder.imgGoods, FenlelinApplication.sInterViewHeand);
			if (goodType == 1) {
				holder.btnBuy.setText("充值");
			} else {
				holder.btnBuy.setText("兑换");
			}

			// The listener is cleared explicitly because a recycled row may still carry the
			// listener set while it showed an enabled item.
			if (goods.isdisable == 1) {
				holder.btnBuy.setOnClickListener(null);
				holder.btnBuy.setBackgroundResource(R.drawable.selector_color_line_btn2);
			} else {
				holder.btnBuy.setBackgroundResource(R.drawable.selector_color_line_btn3);
				holder.btnBuy.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						MobclickAgent.onEvent(context, "click_goods_buy");
						if (goodType == 2) {
							toPayJifenActivity(goods, por_id, ownerId);
						} else {
							S_JumpActivityUtil.showRechargeActivity(context, goods.mer_price);
						}
					}
				});
			}
			// Set on every bind so a recycled row never opens the topic of the item it showed
			// before.
			holder.itemlayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					S_TopicPojo topic = new S_TopicPojo();
					topic.momentId = goods.topidId;
					topic.name = goods.mer_name;
					topic.mer_name = goods.mer_name;
					topic.mer_id = goods.mer_id;
					topic.mer_type = goods.mer_type;
					topic.mer_price = goods.mer_price;
					topic.por_id = por_id;
					topic.ownerId = ownerId;

					Intent intent = new Intent();
					intent.setClass(context, S_TopicInfoShopActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("topic", topic);
					bundle.putInt("index", 0);
					intent.putExtras(bundle);
					context.startActivity(intent);
				}
			});

		} catch (Exception e) {
			// Any exception while binding is only logged; the row is returned with whatever fields
			// were set before the failure.
			Logg.e("interverTime=异常");
		}

		return convertView;
	}

	/**
	 * Requires an Activity context because overridePendingTransition must be called right after
	 * startActivity for the custom animation to apply to that launch.
	 */
	private void toPayJifenActivity(GoodsPojo goods, long por_id, long ownerId) {
		Intent i = new Intent(context, PayJifenActivity.class);
		i.putExtra("goods_name", goods.mer_name);
		i.putExtra("goods_id", goods.mer_id);
		i.putExtra("goods_type", goods.mer_type);
		i.putExtra("goods_price", goods.mer_price);
		i.putExtra("por_id", por_id);

		i.putExtra("ownerId", ownerId);
		context.startActivity(i);
		context.overridePendingTransition(R.anim.screen_2_1, R.anim.screen_1_0);
	}

	/**
	 * Shows a two-button dialog; only a callback with index 2 opens the customer-service screen,
	 * and any other index just closes the dialog.
	 */
	private void toConvertPrize() {
		DialogUtil.showDialogNormal(context, "提示", "对不起,您没有收到免费体验卡。请联系客服,谢谢。", "取消", "联系客服",
				new DialogUtil.OnIndexButtonListener() {
					@Override
					public void onClickIndex(int buttonIndex) {
						if (buttonIndex == 2) {
							JumpActivityUtil.showServiceActivity(context);
						}
					}
				});
	}

	/**
	 * Caches one row's views; each field matches an id in R.layout.item_goods.
	 */
	static class Holder {
		ImageView imgGoods;
		ScrollTextView txtName, txtInfo;
		Button btnBuy;
		TextView points;
		View itemlayout;
	}

}
