/*
 * Feeds an ExpandableListView with three fixed groups: portfolio cards, at most three bar rows,
 * and interview programme cards, each with its own child layout. The group position doubles as the
 * child view type, so getChildType, getChildTypeCount, getChildrenCount and getChildView all rely
 * on groups 0, 1 and 2 mapping to the portfolio, bar and interview lists in that order.
 * getChildView inflates a layout only when no recycled view is supplied, caches its widgets in a
 * holder stored as the view's tag, then binds the entry at childPosition. The lists are kept as
 * passed in, so counts and bindings reflect their contents at the moment the list view asks.
 */
package com.fenlelin.android.adapter.update;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrador.magicviews.views.MagicTextView;
import com.garnorio.material.widget.BadgeView;
import com.garnorio.material.widget.RatingBar;
import com.garnorio.material.widget.RoundImageViewByXfermode;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.fenlelin.android.R;
import com.fenlelin.android.activity.update.S_SingleStockActivity;
import com.fenlelin.android.db.FenlelinApplication;
import com.fenlelin.android.model.update.S_JumpActivityUtil;
import com.fenlelin.android.pojo.update.S_BarPojo;
import com.fenlelin.android.pojo.update.S_HomeInterviewPojo;
import com.fenlelin.android.pojo.update.S_HomeInterviewUserPojo;
import com.fenlelin.android.pojo.update.S_HomeMasterPojo;
import com.fenlelin.android.pojo.update.S_HomeProtfolioPojo;
import com.fenlelin.android.util.update.S_HttpMode;
import com.fenlelin.android.util.update.S_ModeTools;
import com.fenlelin.android.util.update.S_StringUtils;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class S_HomeMainListAdapter extends BaseExpandableListAdapter {
	/**
	 * Used for inflating, for the HTTP call behind the buy button, and cast to Activity when
	 * opening the single stock screen, so it must be an Activity instance for that click to work.
	 */
	protected Context activity;
	
	private LayoutInflater mLayoutInflater;
	private List<S_HomeProtfolioPojo> listProtfolio;
	private List<S_HomeInterviewPojo> listInterview;
	private List<S_BarPojo> listBar;
	
	/**
	 * The three stored lists must not be null, because getChildrenCount calls size() on them for
	 * every group.
	 */
	public S_HomeMainListAdapter(Context activity,List<S_HomeMasterPojo> listMaster,List<S_HomeProtfolioPojo> listProtfolio,List<S_HomeInterviewPojo> listInterview, List<S_BarPojo> listBar) {
		super();
		this.activity = activity;
		this.listProtfolio = listProtfolio;
		this.listInterview = listInterview;
		this.listBar=listBar;
		mLayoutInflater = LayoutInflater.from(activity);
	}
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return null;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// The child position is the id, which matches hasStableIds returning false.
		return childPosition;
	}

	@Override
	public int getChildType(int groupPosition, int childPosition) {
		// Group 0 gives type 0 (portfolio), 1 gives type 1 (bar), 2 gives type 2 (interview); the
		// value must stay below getChildTypeCount.
		return groupPosition;
	}

	@Override
	public int getChildTypeCount() {
		
		// One view type per group, so recycled views are only handed back to children of the same
		// group.
		return 3;   
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Any group position other than 0 to 2 reports no children.
		int i=0;
		switch (groupPosition) {
		case 0:
			i=listProtfolio.size();
			break;
		case 1:
			// The bar group shows at most three rows: 5 bars give 3 children, 2 bars give 2.
			if(listBar.size()<3){
				i=listBar.size();
			}else{
				i=3;
			}
			break;
		case 2:
			i=listInterview.size();
			break;
		}
		return i;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		HolderProtfolio holderProtfolio = null;
		HolderInterview holderInterview = null;
		HolderBar holderBar=null;
		// The type picks both the layout to inflate and the holder class stored in the tag, so the
		// cast in the reuse branch matches.
		int type = getChildType(groupPosition, childPosition);
		if (convertView == null) {
			if (type == 0) {
				holderProtfolio = new HolderProtfolio();
				convertView = mLayoutInflater.inflate(
						R.layout.s_item_main_mode02, null);
				holderProtfolio.portfolioName = (MagicTextView) convertView.findViewById(R.id.portfolioName);//中听签策略名称
				holderProtfolio.sectorView = (RatingBar) convertView.findViewById(R.id.sectorView);//中听签评级星级
				holderProtfolio.porStyle = (MagicTextView) convertView.findViewById(R.id.porStyle);//中听签的风格
				holderProtfolio.subscriptionCount = (MagicTextView) convertView.findViewById(R.id.subscriptionCount);//订阅人数
				holderProtfolio.winRate = (MagicTextView) convertView.findViewById(R.id.winRate);//胜率
				holderProtfolio.drawdownRate = (MagicTextView) convertView.findViewById(R.id.drawdownRate);//回撤率
				holderProtfolio.rateForMonth = (MagicTextView) convertView.findViewById(R.id.rateForMonth);//月收益率
				holderProtfolio.lastTimeBuy = (MagicTextView) convertView.findViewById(R.id.lastTimeBuy);//最近买入股票
				holderProtfolio.porStyleLayout = (LinearLayout) convertView.findViewById(R.id.porStyleLayout);//策略风格层
				holderProtfolio.accountId = convertView.findViewById(R.id.accountId);//实盘时显示的标志
				holderProtfolio.symbolLayout = convertView.findViewById(R.id.symbolLayout);
				holderProtfolio.txt_buy = (TextView) convertView.findViewById(R.id.txt_buy);
				convertView.setTag(holderProtfolio);
			} else if (type == 1) {
				holderBar = new HolderBar();
				convertView = mLayoutInflater.inflate(R.layout.s_item_topic_theme, null);
				holderBar.name = (MagicTextView) convertView.findViewById(R.id.name);//贴吧名称
				holderBar.lastMomentTime = (MagicTextView) convertView.findViewById(R.id.lastMomentTime);
				holderBar.momentInfo1 = (MagicTextView) convertView.findViewById(R.id.momentInfo1);
				holderBar.momentInfo2 = (MagicTextView) convertView.findViewById(R.id.momentInfo2);
				holderBar.momentInfo3 = (MagicTextView) convertView.findViewById(R.id.momentInfo3);
				holderBar.shortTitle = (MagicTextView) convertView.findViewById(R.id.shortTitle);//副标题
				holderBar.unreadCount = (BadgeView) convertView.findViewById(R.id.unreadCount);//未读消息数量，大于99时隐藏
				holderBar.stockUserAvatar=(RoundImageViewByXfermode)convertView.findViewById(R.id.stockUserAvatar);//头像
				holderBar.unreadCountMore= convertView.findViewById(R.id.unreadCountMore);
				
				
				convertView.setTag(holderBar);
			} else if (type == 2) {
				holderInterview = new HolderInterview();
				convertView = mLayoutInflater.inflate(R.layout.s_item_main_mode03, null);
				holderInterview.topic = (MagicTextView) convertView.findViewById(R.id.topic);//访谈节目主题
				holderInterview.groupDisplayName = (MagicTextView) convertView.findViewById(R.id.groupDisplayName);//访谈节目中用户分组一的用户列表
				holderInterview.interviewDisplayNameLists = (MagicTextView) convertView.findViewById(R.id.interviewDisplayNameLists);//访谈节目中用户分组二的用户列表
				holderInterview.interviewTag = (MagicTextView) convertView.findViewById(R.id.interviewTag);//节目标签
				holderInterview.startTimeDay = (MagicTextView) convertView.findViewById(R.id.startTimeDay);//节目开始日期
				holderInterview.startTimeHour = (MagicTextView) convertView.findViewById(R.id.startTimeHour);//节目开始时间
				holderInterview.status = (MagicTextView) convertView.findViewById(R.id.status);//节目状态：未开始、进行中、重播
				holderInterview.avatar=(RoundImageViewByXfermode)convertView.findViewById(R.id.avatar);
				convertView.setTag(holderInterview);
			}

		} else {
			// A recycled view comes from the same type, so its tag already holds the matching
			// holder and no lookups are repeated.
			if (type == 0) {
				holderProtfolio = (HolderProtfolio) convertView.getTag();
			} else if (type == 1) {
				holderBar = (HolderBar) convertView.getTag();
			} else if (type == 2) {
				holderInterview = (HolderInterview) convertView.getTag();
			}
		}
		if (type == 0) {
			final S_HomeProtfolioPojo protfolioPojo = listProtfolio.get(childPosition);
			holderProtfolio.portfolioName.setText(protfolioPojo.portfolioName + "");
			holderProtfolio.sectorView.setRatingBarSrc(protfolioPojo.grade);
			holderProtfolio.porStyle.setText(protfolioPojo.porStyle + "");
			holderProtfolio.porStyle.setTextColor(protfolioPojo.textColor);
			holderProtfolio.subscriptionCount.setText(protfolioPojo.subscriptionCount + "");
			// A value of 62.5 is shown as "62.5%".
			holderProtfolio.winRate.setText(protfolioPojo.winRate + "%");
			// The drawdown field shows beforeThreeMonthsRate, and the same value drives its colour
			// below.
			holderProtfolio.drawdownRate.setText(protfolioPojo.beforeThreeMonthsRate +"%");
			holderProtfolio.lastTimeBuy.setText(protfolioPojo.lastTimeBuy);
			// Both branches set visibility, so a recycled view never keeps the marker from a
			// previous account.
			if (protfolioPojo.accountId > 0) {
				holderProtfolio.accountId.setVisibility(View.VISIBLE);
			} else {
				holderProtfolio.accountId.setVisibility(View.GONE);
			}

			// S_ModeTools picks each text colour from the numeric value; the month rate text is
			// set after its colour.
			float rate = protfolioPojo.monthRate;
			// 根据月收益率判断颜色
			S_ModeTools.setTextViewColor(rate,holderProtfolio.rateForMonth);

			// 根据回撤率和胜率判断颜色
			S_ModeTools.setTextViewColor(protfolioPojo.beforeThreeMonthsRate,holderProtfolio.drawdownRate);
			S_ModeTools.setTextViewColor(protfolioPojo.winRate,holderProtfolio.winRate);
			holderProtfolio.rateForMonth.setText(rate + "%");
			holderProtfolio.porStyleLayout.setBackgroundResource(protfolioPojo.color);
			// A new listener is attached on every bind so it captures the current protfolioPojo
			// rather than the one the recycled view last showed.
			holderProtfolio.txt_buy.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					String str = protfolioPojo.lastTimeBuy;// 获取股票的标识
					// For "Foo(SZ000001)" the group is "SZ000001" and the digits-only result is
					// "000001"; with several bracketed parts the last one wins, and with none str
					// stays the whole lastTimeBuy text.
					Pattern pattern = Pattern.compile("\\((.*?)\\)");// 匹配括号内的内容
					Matcher matcher = pattern.matcher(str);
					while (matcher.find()) {
						str = Pattern.compile("[^0-9]").matcher(matcher.group(1)).replaceAll("");// 取出股票的代码
					}
					
					S_HttpMode.getMobileVerifyXsd(activity, str);
					
				}
			});
			
			holderProtfolio.symbolLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					//texts[0]为股票名称，texts[1]为括号中的股票代码
					String[] texts = protfolioPojo.lastTimeBuy.replace("(", "~").replace(")", "").split("~");
					if (texts.length < 2) {
						return;
					}
					S_BarPojo bar=new S_BarPojo();//贴吧数据
					bar.stockId=0;//此处传0
					bar.name=texts[0];
					bar.symbol=texts[1];
					// stockId is fixed at 0, so the target screen only gets the name and the code
					// from the split.
					S_JumpActivityUtil.showS_SingleStockActivity((Activity)activity, S_SingleStockActivity.class,bar);
				}
			});
			
		} else if (type == 1) {
			// The bar list index is safe because getChildrenCount caps this group at three rows,
			// never more than the list size.
			S_BarPojo pojo=listBar.get(childPosition);
			holderBar.name.setText(pojo.name+"");
			
			holderBar.lastMomentTime.setText(pojo.lastMomentTime);
			holderBar.momentInfo1.setText("帖子:"+pojo.momentCount+"条");
			holderBar.momentInfo2.setText("回复:"+pojo.commentCount+"条");
			//未读数量设置
			if(pojo.unreadCount!=0){
				//未读消息大于99条时，显示未读：xx条
				if(pojo.unreadCount>99){
					holderBar.unreadCount.setVisibility(View.GONE);
					holderBar.unreadCountMore.setVisibility(View.VISIBLE);
					
					holderBar.momentInfo3.setVisibility(View.VISIBLE);
					holderBar.momentInfo3.setText("未读:"+pojo.unreadCount+"条");
				}else{
					holderBar.momentInfo3.setVisibility(View.GONE);
					
					holderBar.unreadCount.setVisibility(View.VISIBLE);
					holderBar.unreadCount.setText(pojo.unreadCount+"");
					
					holderBar.unreadCountMore.setVisibility(View.GONE);
				}
			}else{
				holderBar.unreadCount.setVisibility(View.GONE);
				holderBar.unreadCountMore.setVisibility(View.GONE);
				holderBar.momentInfo3.setVisibility(View.GONE);
			}
			// The avatar URL is loaded with the shared display options held by
			// FenlelinApplication.
			ImageLoader.getInstance().displayImage(pojo.stockUserAvatar, holderBar.stockUserAvatar, FenlelinApplication.sUserHeand);
		} else if (type == 2) {
			S_HomeInterviewPojo pojo = listInterview.get(childPosition);
			holderInterview.topic.setText(pojo.topic + "");

			String disName1 = "";
			String disName2 = "";
			S_HomeInterviewUserPojo pojoUser=null;
			// Users of type 1 go to the first string and all other types to the second, each
			// followed by a tab: A(1), B(2), C(1) give "A\tC\t" and "B\t".
			for (int j = 0; j < pojo.interviewConfigs.size(); j++) {
				 pojoUser = pojo.interviewConfigs.get(j);
				 System.out.println("pojo.interviewUserType=="+pojoUser.interviewUserType);
				if (pojoUser.interviewUserType == 1) {
					disName1 += pojoUser.interviewDisplayName + "\t";
				} else {
					disName2 += pojoUser.interviewDisplayName + "\t";
				}
			}
			
			holderInterview.groupDisplayName.setText(disName1);//节目中第一组主持人
			holderInterview.interviewDisplayNameLists.setText(disName2);//节目中第二组主持人

			holderInterview.interviewTag.setText(pojo.interviewTag + "");

			// Day and hour both come from the same startTime string, formatted by S_StringUtils.
			holderInterview.startTimeDay.setText(S_StringUtils.strToChinaDD(pojo.startTime));
			holderInterview.startTimeHour.setText(S_StringUtils.strToHH(pojo.startTime));

			String statusStr="";
			// Status 0, 1 and 2 each get a label and a background; any other code is shown like 0.
			switch (pojo.status) {
				case 0:
					statusStr = "未开始";
					holderInterview.status.setBackgroundResource(R.drawable.s_main_over_icon_bg4);
					break;
				case 1:
					statusStr = "进行中";
					holderInterview.status.setBackgroundResource(R.drawable.s_main_over_icon_bg5);
					break;
				case 2:
					statusStr = "看重播";
					holderInterview.status.setBackgroundResource(R.drawable.s_main_over_icon_bg6);
					break;
				default:
					statusStr = "未开始";
					holderInterview.status.setBackgroundResource(R.drawable.s_main_over_icon_bg4);
					break;
			}
			holderInterview.status.setText(statusStr);
			
			// The stored avatar value is turned into a picture path by S_StringUtils before
			// loading.
			ImageLoader.getInstance().displayImage(S_StringUtils.getFenlelin_Pic_Dri(pojo.avatar), holderInterview.avatar, FenlelinApplication.sInterViewHeand);
	
		}
		
		return convertView;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return null;
	}

	@Override
	public int getGroupCount() {
		// Always three groups, even when a list is empty; such a group shows its header with no
		// children.
		return 3;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupViewHolder holder;
		if (convertView == null) {
			holder = new GroupViewHolder();
			convertView = mLayoutInflater.inflate(
					R.layout.s_item_main_mode_group, null);

			holder.title = (MagicTextView) convertView.findViewById(R.id.title);
			holder.moreText =convertView.findViewById(R.id.moreText);
			holder.moreImg =convertView.findViewById(R.id.moreImg);
			
			convertView.setTag(holder);
		} else {
			holder = (GroupViewHolder) convertView.getTag();
		}
		
		// Titles follow the same 0, 1, 2 order as the child lists; moreText and moreImg are looked
		// up but not changed here.
		switch (groupPosition) {
		case 0:
			holder.title.setText("股票实盘");
			break;
		case 1:
			holder.title.setText("贴吧");
			break;
		case 2:
			holder.title.setText("牛人说股");
			break;
		default:
			holder.title.setText("");
			break;
		}
		
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are plain positions, so they cannot identify items across data changes.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Widgets of the group header layout, cached in the header view's tag.
	 */
	class GroupViewHolder {
		MagicTextView title;
		View moreText;
		View moreImg;
	}

	/**
	 * Widgets of the portfolio card layout, looked up once per inflated view.
	 */
	class HolderProtfolio {
		MagicTextView portfolioName;//中听签策略名称
		RatingBar sectorView;//中听签评级星级
		MagicTextView porStyle;//中听签的风格
		MagicTextView subscriptionCount;//订阅人数
		MagicTextView winRate;//胜率
		MagicTextView drawdownRate;//回撤率
		MagicTextView rateForMonth;//月收益率
		MagicTextView lastTimeBuy;//最近买入股票
		LinearLayout porStyleLayout;//策略风格层
		View accountId;//实盘时显示的标志
		View symbolLayout;
		TextView txt_buy;
	}

	/**
	 * Widgets of the interview card layout, same set as the RecyclerView holder in
	 * S_InterViewListAdapter.
	 */
	class HolderInterview {
		MagicTextView topic;//访谈节目主题
		MagicTextView groupDisplayName;//访谈节目第一组用户列表
		MagicTextView interviewDisplayNameLists;//访谈节目第二组用户列表
		MagicTextView interviewTag;//节目标签
		MagicTextView startTimeDay;//节目开始日期
		MagicTextView startTimeHour;//节目开始时间
		MagicTextView status;//节目状态：未开始、进行中、重播
		RoundImageViewByXfermode avatar;
	}
	
	/**
	 * Widgets of the bar row layout; static, so it holds no reference to the adapter.
	 */
	static class HolderBar{
		MagicTextView name;//贴吧名称
		MagicTextView lastMomentTime;
		MagicTextView momentInfo1;
		MagicTextView momentInfo2;
		MagicTextView momentInfo3;
		MagicTextView shortTitle;
		BadgeView unreadCount;
		RoundImageViewByXfermode stockUserAvatar;//头像
		View unreadCountMore;
	}
	
}
