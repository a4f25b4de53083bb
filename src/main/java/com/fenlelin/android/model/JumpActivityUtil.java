/*
 * Static helpers that open the app's screens from a caller Activity. Each one builds an Intent for
 * one activity class, stores its arguments as extras under fixed string keys, starts it and, in
 * most cases, sets the slide animation pair. No state is kept between calls. The contract is that
 * each receiving activity reads the same key names, with the same extra types, as written here. A
 * few methods hand a prepared pojo to S_JumpActivityUtil instead of building an Intent,
 * showSecurityActivity first resolves the symbol in EGetData's in-memory code table, and the later
 * methods share the private start helper for the launch-plus-animation step.
 */
package com.fenlelin.android.model;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.jalrovel.fzh.stock.EGetData;
import com.jalrovel.fzh.stock.bean.sim_codeinfo;
import com.jalrovel.fzh.stock.bean.sim_hqinfo;
import com.jalrovel.fzh.utils.IntentUtil;
import com.daltafen.activity.EditPorDescActivity;
import com.daltafen.activity.EditPorHoldingOrderActivity;
import com.fenlelin.android.R;
import com.fenlelin.android.activity.AgentListActivity;
import com.fenlelin.android.activity.BrokerHomeActivity;
import com.fenlelin.android.activity.ChatInterviewActivity;
import com.fenlelin.android.activity.EditQuestionActivity;
import com.fenlelin.android.activity.FindPwdActivity;
import com.fenlelin.android.activity.GuideActivity;
import com.fenlelin.android.activity.MasterCommentActivity;
import com.fenlelin.android.activity.QuestionDetailActivity;
import com.fenlelin.android.activity.RegisterActivity;
import com.fenlelin.android.activity.StockClubInfoActivity;
import com.fenlelin.android.activity.StockHolderListActivity;
import com.fenlelin.android.activity.StockTopicActivity2;
import com.fenlelin.android.activity.StockTopicActivity3;
import com.fenlelin.android.activity.TopicDetailActivity;
import com.fenlelin.android.activity.TranLogPlayerActivity;
import com.fenlelin.android.activity.UserHomeActivity;
import com.fenlelin.android.activity.UserInfoActivity;
import com.daltafen.activity.PortfolioListActivity2;
import com.daltafen.activity.PortfolioSubscribeActivity;
import com.daltafen.pojo.PortfolioDetailPojo;
import com.fenlelin.android.activity.BrokerSettingActivity;
import com.fenlelin.android.activity.BrokerShopListActivity;
import com.fenlelin.android.activity.ContactsActivity;
import com.fenlelin.android.activity.EditCashFlowActivity;
import com.fenlelin.android.activity.EditPositionActivity;
import com.fenlelin.android.activity.EditTextActivity;
import com.fenlelin.android.activity.EditTopicActivity;
import com.fenlelin.android.activity.EditTranLogActivity;
import com.fenlelin.android.activity.GameRateListActivity;
import com.fenlelin.android.activity.GameStepListActivity;
import com.fenlelin.android.activity.GroupSettingActivity;
import com.fenlelin.android.activity.ImagePagerActivity;
import com.fenlelin.android.activity.ImportSingleActivity;
import com.fenlelin.android.activity.InterviewAgainActivity;
import com.fenlelin.android.activity.MainActivity;
import com.fenlelin.android.activity.MasterInfoActivity;
import com.fenlelin.android.activity.PositionDetialActivity;
import com.fenlelin.android.activity.RankActivity;
import com.fenlelin.android.activity.RechargeActivity;
import com.fenlelin.android.activity.SearchSecurityActivity;
import com.fenlelin.android.activity.ShopActivity;
import com.fenlelin.android.activity.TopicKaihuDetailActivity;
import com.fenlelin.android.activity.WebViewProActivity;
import com.fenlelin.android.activity.update.S_ChatActivity;
import com.fenlelin.android.activity.update.S_PortfolioDetailActivity;
import com.fenlelin.android.activity.update.S_ProAdvertisementActivity;
import com.fenlelin.android.activity.update.S_SingleStockActivity;
import com.fenlelin.android.model.update.S_JumpActivityUtil;
import com.fenlelin.android.pojo.BrokerPojo;
import com.fenlelin.android.pojo.CashFlowPojo;
import com.fenlelin.android.pojo.PositionPojo;
import com.fenlelin.android.pojo.TranLogPojo;
import com.fenlelin.android.pojo.update.S_BarPojo;
import com.fenlelin.android.pojo.update.S_ChatListPojo;
import com.fenlelin.android.view.ToastInfo;

import java.io.UnsupportedEncodingException;

/**
 * 跳转时传递相关参数 ---> 通用函数
 * 
 */
public class JumpActivityUtil {
	/**
	 * 跳转到新页面的公用部分
	 * 
	 * @param context
	 *            当前activity的上下文
	 * @param t
	 *            目标activity类
	 * 
	 */
	public static void showNormalActivity(Activity context, final Class<?> t) {
		// Plain launch with no extras, flags or transition override, so the system's default
		// animation plays.
		Intent i = new Intent(context, t);
		context.startActivity(i);
	}

	/**
	 * Starts t, plays the slide pair, then finishes the caller so that Back does not return to it.
	 * The order matters: startActivity comes first, then overridePendingTransition, then finish.
	 */
	public static void showNormalActivityFinishSelf(Activity context,
			final Class<?> t) {
		Intent i = new Intent(context, t);
		// FLAG_ACTIVITY_CLEAR_TOP means that if t already has an instance in the task, the
		// activities above it are closed and that instance comes forward instead of a new copy
		// being stacked.
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(i);
		// overridePendingTransition applies to the transition just requested, so it must come
		// right after startActivity; every method below that animates keeps this order.
		context.overridePendingTransition(R.anim.screen_2_1, R.anim.screen_1_0);
		context.finish();
	}

	public static void showServiceActivity(Activity context) {
		// Opens the chat screen with a fixed contact. friendId 3, category "CSR" and the display
		// name are hard-coded here, and the same pojo fields are filled from arguments in
		// showChatActivity.
		S_ChatListPojo mChatListPojo = new S_ChatListPojo();
		mChatListPojo.friendId = 3;
		mChatListPojo.category = "CSR";
		mChatListPojo.displayName = "客服";
		mChatListPojo.avatar = "";
		S_JumpActivityUtil.showS_ChatActivity(context, S_ChatActivity.class,
				mChatListPojo);

	}

	// 通讯录
	public static void showContactsActivity(Activity context, String category) {
		// The category string is passed through unchanged, and ContactsActivity reads it under the
		// key "category".
		Intent i = new Intent(context, ContactsActivity.class);
		i.putExtra("category", category);
		context.startActivity(i);
		context.overridePendingTransition(R.anim.screen_2_1, R.anim.screen_1_0);
	}

	// 单次导入
	public static void showImportSingleActivity(Activity context,
			int importStar, BrokerPojo data, boolean isLogin) {
		Intent i = new Intent(context, ImportSingleActivity.class);
		i.putExtra("importStar", 1);
		i.putExtra("isLogin", isLogin);
		// The BrokerPojo travels under the key "date", so ImportSingleActivity must read that key
		// to get it; showEditPorDescActivity uses the same key for its BrokerPojo.
		i.putExtra("date", data);

		context.startActivity(i);
		context.overridePendingTransition(R.anim.screen_2_1, R.anim.screen_1_0);
	}

	/**
	 * 跳转到聊天页面
	 */
	public static void showChatActivity(Activity context, String chatType, String targetName, long targetId) {
		// Convenience overload that passes false for isSplitScreen.
		showChatActivity(context, chatType, targetName, targetId, false);
	}

	public static void showChatActivity(Activity context, String chatType,
			String targetName, long targetId, boolean isSplitScreen) {
		// Maps the arguments onto the pojo that S_ChatActivity is opened with: targetId becomes
		// friendId, chatType becomes category and targetName becomes displayName, and then the
		// launch is delegated to S_JumpActivityUtil.
		S_ChatListPojo mChatListPojo = new S_ChatListPojo();
		mChatListPojo.friendId = targetId;
		mChatListPojo.category = chatType;
		mChatListPojo.displayName = targetName;
		mChatListPojo.avatar = "";
		S_JumpActivityUtil.showS_ChatActivity(context, S_ChatActivity.class,
				mChatListPojo);
	}

	/**
	 * 跳转到交易记录编辑
	 * 
	 * @param symbolName
	 *            股票名称
	 * @param tranId
	 *            交易记录的id
	 */
	public static void showEditTranLogActivity(Activity context,
			String symbolName, long tranId) {
		Intent i = new Intent(context, EditTranLogActivity.class);
		// Passes only the record id (long, "tran_id") and the stock name ("symbol_name"), so the
		// editor has to look the record up itself. The overload below sends the whole record under
		// "tran" instead, so EditTranLogActivity receives one key set or the other.
		i.putExtra("tran_id", tranId);
		i.putExtra("symbol_name", symbolName);
		// CLEAR_TOP brings an existing EditTranLogActivity forward instead of stacking another
		// editor.
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(i);
		context.overridePendingTransition(R.anim.screen_2_1, R.anim.screen_1_0);
	}

	/**
	 * 跳转到交易记录编辑 传给model
	 * 
	 * @param tran
	 *            交易记录
	 */
	public static void showEditTranLogActivity(Activity context, TranLogPojo tran) {
		Intent i = new Intent(context, EditTranLogActivity.class);
		Bundle bundle = new Bundle();
		// putSerializable only compiles because TranLogPojo is Serializable. This overload sets no
		// transition override, so it animates differently from the id-based one.
		bundle.putSerializable("tran", tran);
		i.putExtras(bundle);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(i);
	}

	/**
	 * 跳转到充值界面
	 * 
	 * @param activity
	 */
	public static void showRechargeActivity(Activity activity, long goodsId,
			long por_id) {
		Intent intent = new Intent(activity, RechargeActivity.class);
		// Both ids go in as long extras. A receiver that reads them with getIntExtra instead of
		// getLongExtra gets its default value, not the id.
		intent.putExtra("goodsId", goodsId);
		intent.putExtra("por_id", por_id);
		activity.startActivity(intent);
	}

	/**
	 * 跳转到搜索股票页面
	 * 
	 * @param activity
	 */
	public static void showSearchScurityActivity(Activity activity,
			int searchType) {
		Intent intent = new Intent(activity, SearchSecurityActivity.class);
		// search_type is an int extra. CLEAR_TOP reuses an existing search screen.
		intent.putExtra("search_type", searchType);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(intent);
		// Uses the slide-up pair (screen_down_to_up for the incoming screen, screen_nothing for
		// the outgoing one) instead of the usual sideways pair.
		activity.overridePendingTransition(R.anim.screen_down_to_up,
				R.anim.screen_nothing);
	}

	public static void showPositionDetialActivity(Activity context,
			String name, String symbol, long positionId, int type,
			boolean isLocalLoadData, long brokerID, boolean isNowPostion,
			boolean isNeedsShareBtn) {
		Intent i = new Intent(context, PositionDetialActivity.class);
		// The extra keys are fixed strings that differ from the parameter names, such as
		// "symbol_name", "isLocalLoadDate" and "brokerAccountId". Renaming a parameter leaves the
		// keys unchanged, but changing a key breaks PositionDetialActivity's lookup.
		i.putExtra("symbol_name", name);
		i.putExtra("symbol_code", symbol);
		i.putExtra("position_id", positionId);
		i.putExtra("security_type", type);
		i.putExtra("isLocalLoadDate", isLocalLoadData);
		i.putExtra("brokerAccountId", brokerID);
		i.putExtra("isNowPostion", isNowPostion);
		i.putExtra("isNeedsShareBtn", isNeedsShareBtn);
		context.startActivity(i);
		context.overridePendingTransition(R.anim.screen_2_1, R.anim.screen_1_0);
	}

	/**
	 * 跳转到组合简介编辑页面
	 */
	public static void showEditPorDescActivity(Activity context,
			String porName, String porDesc, String porStyle,
			String porExpectPos, long porId, int porStartCash, BrokerPojo data) {
		Intent intent = new Intent(context, EditPorDescActivity.class);
		// porId is a long extra and porStartCash an int, so the receiver must read each with the
		// matching getter.
		intent.putExtra("porId", porId);
		intent.putExtra("porName", porName);
		intent.putExtra("porDesc", porDesc);
		intent.putExtra("porStyle", porStyle);
		intent.putExtra("porStartCash", porStartCash);
		intent.putExtra("porExpectPos", porExpectPos);
		intent.putExtra("date", data);
		context.startActivity(intent);
		context.overridePendingTransition(R.anim.screen_2_1, R.anim.screen_1_0);
	}

	/**
	 * 跳转到编辑组合调仓记录页面
	 * 
	 * @param porId
	 *            组合的id
	 */
	public static void showEditPorHoldingOrderActivity(Activity context,
			long porId) {
		Intent intent = new Intent(context, EditPorHoldingOrderActivity.class);
		intent.putExtra("porId", porId);
		context.startActivity(intent);
		context.overridePendingTransition(R.anim.screen_2_1, R.anim.screen_1_0);
	}

	// 组合详情界面
	public static void showPortfolioDetailActivity2(Activity context, long porId) {
		// The portfolio id goes under "portfolioId", the same key used by
		// showS_ProAdvertisementActivity. No transition override is set.
		Intent intent = new Intent(context,
				S_PortfolioDetailActivity.class);
		intent.putExtra("portfolioId", porId);
		context.startActivity(intent);
	}

	public static void showS_ProAdvertisementActivity(Activity context, long porId) {
		Intent intent = new Intent(context,
				S_ProAdvertisementActivity.class);
		intent.putExtra("portfolioId", porId);
		context.startActivity(intent);
	}
	
	/**
	 * 跳转到商家列表界面
	 * 
	 * @param brokerId
	 *            券商的id
	 */
	public static void showBrokerShopListActivity(Activity context, int brokerId) {
		// brokerId is passed as an int, unlike the long ids used elsewhere.
		Intent intent = new Intent(context, BrokerShopListActivity.class);
		intent.putExtra("broker_id", brokerId);
		// Started for a result with request code 1, so whatever BrokerShopListActivity returns
		// through setResult reaches the caller's onActivityResult with requestCode 1. The caller
		// must handle that code.
		context.startActivityForResult(intent, 1);
		context.overridePendingTransition(R.anim.screen_down_to_up,
				R.anim.screen_nothing);
	}

	/**
	 * 跳转到商家和场外界面
	 * 
	 * @param showIndex
	 */
	public static void showShopActivity(Activity context, int showIndex) {
		Intent intent = new Intent(context, ShopActivity.class);
		// show_index is an int extra that ShopActivity reads to choose what to display.
		intent.putExtra("show_index", showIndex);
		context.startActivity(intent);
		context.overridePendingTransition(R.anim.screen_2_1, R.anim.screen_1_0);
	}

	/**
	 * 跳转到文字编辑页面
	 * 
	 * @param text
	 *            修改的文字
	 * @param action
	 *            动作
	 * @param count
	 *            最大长度控制
	 */
	public static void showEditTextActivity(Activity context, String title,
			String text, String action, int count) {
		Intent i = new Intent(context, EditTextActivity.class);
		i.putExtra("title", title);
		i.putExtra("content", text);
		i.putExtra("action", action);
		// The length limit is only passed along as the int extra "count"; nothing here enforces
		// it.
		i.putExtra("count", count);
		context.startActivity(i);
		context.overridePendingTransition(R.anim.screen_2_1, R.anim.screen_1_0);
	}

	/**
	 * 跳转到股票详情页
	 */
	public static void showSecurityActivity(Activity context, String name,
			String symbol, int type) {
		// Gate on the quote data: until MainActivity.isFinshLoadData is true, only the waiting
		// toast appears and no screen opens.
		if (MainActivity.isFinshLoadData) {
			EGetData mEgetData = new EGetData();
			// Drops the first two characters, the market prefix, so "sh600000" becomes "600000".
			// symbol must be at least two characters long or substring throws, and a null symbol
			// throws a NullPointerException.
			String codeStr = symbol.substring(2, symbol.length());
			// getBytes uses the platform default charset. The resulting array is both the lookup
			// key for GetMemStkInfo and the value later stored in hqinfo.code.
			byte[] code = codeStr.getBytes();

			sim_codeinfo codeinfo = mEgetData.GetMemStkInfo(code);
			// No table entry for the code: when type is 1 a toast is shown, and for any other type
			// the method returns silently. In both cases no screen opens.
			if (codeinfo == null) { // 用symbol 查出来的码表为空
				if (type == 1) {
					ToastInfo.toastInfo("该股票已退市!", 1, context);
				}
				return;
			}
			// Copies the market set number from the table entry into the quote struct.
			short setcode = codeinfo.setcode; // 是在哪个区
			sim_hqinfo hqinfo = new sim_hqinfo();
			hqinfo.setcode = setcode;
			hqinfo.code = code; // byte 的数据

			// Any symbol containing "sh" anywhere forces setcode to 1, overriding the table value.
			// For example, "sh600000" ends with setcode 1 whatever GetMemStkInfo returned, while
			// "sz000001" keeps codeinfo.setcode.
			if (symbol.contains("sh")) {
				hqinfo.setcode = 1;
			}
			// codeName is built by decoding the code bytes as GBK, so for "sh600000" it holds
			// "600000". If GBK were unsupported, the exception is printed, codeName keeps its
			// default, and the handoff below still runs.
			try {
				hqinfo.codeName = new String(code, "GBK");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// Hands the filled quote struct to IntentUtil.toActivity, which performs the
			// navigation for this path.
			IntentUtil.toActivity(hqinfo, context);
		} else {
			ToastInfo.toastInfo("正在加载行情数据,请稍等", 1, context);
		}
	}

	/**
	 * 跳转到Webview页面
	 */
	public static void showWebViewActivity(Activity context, String title,
			String webUrl, long accountId) {
		Intent intent = new Intent(context, WebViewProActivity.class);
		// Writes the URL and accountId to standard output before launching. showWebViewProActivity
		// opens the same activity with the same keys but without this output.
		System.out.println("webUrl--" + webUrl);
		intent.putExtra("title", title);
		intent.putExtra("webUrl", webUrl);
		intent.putExtra("accountId", accountId);
		System.out.println("accountId===-=" + accountId);
		context.startActivity(intent);
		context.overridePendingTransition(R.anim.screen_2_1, R.anim.screen_1_0);
	}

	public static void showWebViewActivity(Activity context, String title, String webUrl) {
		// Overload for pages without an account; it passes 0 as accountId.
		showWebViewActivity(context, title, webUrl, 0);
	}

	/**
	 * 跳转到WebviewPro页面
	 */
	public static void showWebViewProActivity(Activity context, String title,
			String webUrl, long accountId) {
		// Same target class and same "title", "webUrl" and "accountId" extras as
		// showWebViewActivity.
		Intent intent = new Intent(context, WebViewProActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("webUrl", webUrl);
		intent.putExtra("accountId", accountId);
		context.startActivity(intent);
		context.overridePendingTransition(R.anim.screen_2_1, R.anim.screen_1_0);
	}

	/**
	 * 跳转到编辑出入金页面
	 * 
	 * @param id
	 *            出入金记录的id
	 */
	public static void showEditCashFlowActivity(Activity context, long id) {
		Intent intent = new Intent(context, EditCashFlowActivity.class);
		// The record id goes under "cashflow_id" as a long. The overload below sends the whole
		// CashFlowPojo under "cash" instead.
		intent.putExtra("cashflow_id", id);
		context.startActivity(intent);
		context.overridePendingTransition(R.anim.screen_2_1, R.anim.screen_1_0);
	}
	
	/**
	 * 跳转到编辑出入金页面
	 * 
	 * @param cash
	 *            出入金记录
	 */
	public static void showEditCashFlowActivity(Activity context,CashFlowPojo cash) {
		Intent intent = new Intent(context, EditCashFlowActivity.class);
		Bundle bundle = new Bundle();
		// Requires CashFlowPojo to be Serializable. As with the record-based tran editor, no
		// transition override is set.
		bundle.putSerializable("cash", cash);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}

	/**
	 * 跳转到编辑解答页面
	 */
	public static void showInterviewAgainActivity(Activity context,
			long momentId, String audioUrl, int type, int recordId,
			String title, long groupId) {
		Intent intent = new Intent(context, InterviewAgainActivity.class);
		// Extras are mixed types: momentId and groupId are longs, while recordId and type are
		// ints. The receiver must use the matching getters.
		intent.putExtra("momentId", momentId);
		intent.putExtra("audioUrl", audioUrl);
		intent.putExtra("recordId", recordId);
		intent.putExtra("groupId", groupId);
		intent.putExtra("type", type);
		intent.putExtra("title", title);
		context.startActivity(intent);
		context.overridePendingTransition(R.anim.screen_2_1, R.anim.screen_1_0);
	}

	/**
	 * 打开图片浏览器
	 * 
	 * @param imgs
	 *            图片路径
	 */
	public static void showImagePagerActivity(Activity context, String[] imgs,
			int index, boolean isSdCard) {
		Intent intent = new Intent(context, ImagePagerActivity.class);
		// The image paths go in as a String array under "image_urls", and the starting position
		// under "image_index". No transition override is set, so the default animation plays.
		intent.putExtra("image_index", index);
		intent.putExtra("image_urls", imgs);
		intent.putExtra("isSdCard", isSdCard);
		context.startActivity(intent);
	}

	// 跳转到招教信息页面
	public static void showMasterInfoActivity(Activity context, long id,
			boolean showGroupchat) {
		Intent intent = new Intent(context, MasterInfoActivity.class);
		// "show_group_chat" carries the caller's boolean unchanged.
		intent.putExtra("user_id", id);
		intent.putExtra("show_group_chat", showGroupchat);
		context.startActivity(intent);
		context.overridePendingTransition(R.anim.screen_2_1, R.anim.screen_1_0);
	}

	/**
	 * 跳转到编辑仓位
	 * 
	 * @param positionId
	 */
	public static void showEditPositionActivity(Activity context,
			long positionId, PositionPojo position) {
		Intent intent = new Intent(context, EditPositionActivity.class);
		intent.putExtra("positionId", positionId);
		// Sends both the id and the PositionPojo under "pos". putExtra only compiles with this
		// pojo because PositionPojo is Serializable or Parcelable.
		intent.putExtra("pos", position);
		context.startActivity(intent);
		context.overridePendingTransition(R.anim.screen_2_1, R.anim.screen_1_0);

	}

	/**
	 * 跳转到个股页面
	 * 
	 * @param symbol
	 */
	public static void showStockTopicActivity(Activity context, String symbol,
			String name) {
		// Does not build an Intent. It fills an S_BarPojo with stockId 0 plus the given name and
		// symbol, then delegates to S_JumpActivityUtil.showS_SingleStockActivity.
		S_BarPojo pojo=new S_BarPojo();
		pojo.stockId=0;
		pojo.name=name;
		pojo.symbol=symbol;
		S_JumpActivityUtil.showS_SingleStockActivity(context, S_SingleStockActivity.class, pojo);
	}

	/**
	 * 专题
	 * 
	 * @param topicId
	 */
	public static void showTopicKaihuDetailActivity(Activity context, long topicId) {
		Intent intent = new Intent(context, TopicKaihuDetailActivity.class);
		// topicId goes in as a long under "topicId".
		intent.putExtra("topicId", topicId);
		context.startActivity(intent);
		context.overridePendingTransition(R.anim.screen_2_1, R.anim.screen_1_0);
	}
	/**
	 * 编辑圈子
	 * 
	 * @param symbol
	 */
	public static void showEditTopicActivity(Activity context, String symbol) {
		Intent intent = new Intent(context, EditTopicActivity.class);
		// The symbol string is passed under "symbol" for EditTopicActivity.
		intent.putExtra("symbol", symbol);
		context.startActivity(intent);
		context.overridePendingTransition(R.anim.screen_2_1, R.anim.screen_1_0);
	}

	/**
	 * 经纪公司设置
	 * 
	 * @param userId
	 */
	public static void showBrokerSettingActivity(Activity context, long userId) {
		Intent intent = new Intent(context, BrokerSettingActivity.class);
		// The user id goes under "user_id", the same key that showUserHomeActivity and
		// showEditQuestionActivity use.
		intent.putExtra("user_id", userId);
		context.startActivity(intent);
		context.overridePendingTransition(R.anim.screen_2_1, R.anim.screen_1_0);
	}

	/**
	 * 跳转到排行榜界面
	 * 
	 * @param rank
	 *            排名
	 * @param rate
	 *            收益率
	 */
	public static void showRankActivityFinishSelf(Activity context, double rank,
			double rate) {
		Intent intent = new Intent(context, RankActivity.class);
		// rank and rate are stored as double extras, so RankActivity must read them with
		// getDoubleExtra. The caller is not finished here, and no transition override is set.
		intent.putExtra("rank", rank);
		intent.putExtra("rate", rate);
		context.startActivity(intent);
	}

	public static void showGroupSettingActivity(Activity context, long groupId) {
		Intent intent = new Intent(context, GroupSettingActivity.class);
		// The group id goes in as a long under "groupId".
		intent.putExtra("groupId", groupId);
		context.startActivity(intent);
		context.overridePendingTransition(R.anim.screen_2_1, R.anim.screen_1_0);
	}

	public static void showGameStepListActivity(Activity context, long gameId,
			boolean isApplied, boolean isCanApplied, String gameSymbol) {
		Intent intent = new Intent(context, GameStepListActivity.class);
		// Uses the same four keys as showGameRateListActivity, which adds only "gameStepId".
		// Keeping the two key sets aligned lets both screens read the game context the same way.
		intent.putExtra("gameId", gameId);
		intent.putExtra("isApplied", isApplied);
		intent.putExtra("isCanApplied", isCanApplied);
		intent.putExtra("gameSymbol", gameSymbol);
		context.startActivity(intent);
		context.overridePendingTransition(R.anim.screen_2_1, R.anim.screen_1_0);
	}

	public static void showGameRateListActivity(Activity context, long gameId,
			long gameStepId, boolean isApplied, boolean isCanApplied,
			String gameSymbol) {
		Intent intent = new Intent(context, GameRateListActivity.class);
		// gameStepId is the one extra that this screen has and the step list does not.
		intent.putExtra("gameId", gameId);
		intent.putExtra("gameStepId", gameStepId);
		intent.putExtra("isApplied", isApplied);
		intent.putExtra("isCanApplied", isCanApplied);
		intent.putExtra("gameSymbol", gameSymbol);
		context.startActivity(intent);
		context.overridePendingTransition(R.anim.screen_2_1, R.anim.screen_1_0);
	}

	/**
	 * Shared launch step for the methods below: start the activity, then apply the sideways slide
	 * pair right after it.
	 */
	private static void start(Activity context, Intent intent) {
		context.startActivity(intent);
		context.overridePendingTransition(R.anim.screen_2_1, R.anim.screen_1_0);
	}

	public static void showTopicDetailActivity(Activity context, long topicId) {
		// putExtra returns the same Intent, so the target, extras and launch fit in one chained
		// expression.
		start(context, new Intent(context, TopicDetailActivity.class).putExtra("topicId", topicId));
	}

	public static void showUserInfoActivity(Activity context, long contactsId, String displayName, String avatar,
			String chatType, boolean isFriendRequest) {
		// contacts_id is a long. The other values, including the isFriendRequest flag, pass
		// through unchanged.
		start(context, new Intent(context, UserInfoActivity.class).putExtra("contacts_id", contactsId)
				.putExtra("display_name", displayName).putExtra("avatar", avatar).putExtra("chat_type", chatType)
				.putExtra("isFriendRequest", isFriendRequest));
	}

	public static void showStockTopicActivity2(Activity context, String symbol, String name) {
		// StockTopicActivity2 and StockTopicActivity3 are launched with identical "symbol" and
		// "name" extras, so callers can switch between them without changing any keys.
		start(context, new Intent(context, StockTopicActivity2.class).putExtra("symbol", symbol).putExtra("name", name));
	}

	public static void showStockTopicActivity3(Activity context, String symbol, String name) {
		start(context, new Intent(context, StockTopicActivity3.class).putExtra("symbol", symbol).putExtra("name", name));
	}

	public static void showUserHomeActivity(Activity context, long userId) {
		start(context, new Intent(context, UserHomeActivity.class).putExtra("user_id", userId));
	}

	public static void showBrokerHomeActivity(Activity context, long userId, String displayName) {
		// The display name travels under "displayName" (camel case), unlike the "display_name" key
		// used by showUserInfoActivity.
		start(context, new Intent(context, BrokerHomeActivity.class).putExtra("user_id", userId)
				.putExtra("displayName", displayName));
	}

	public static void showAgentListActivity(Activity context, long publicId, String title) {
		// publicId goes in as a long, and title as the screen's caption text.
		start(context, new Intent(context, AgentListActivity.class).putExtra("publicId", publicId)
				.putExtra("title", title));
	}

	public static void showChatInterviewActivity(Activity context, String title, long targetId) {
		// target_id is a long. The title is passed unchanged.
		start(context, new Intent(context, ChatInterviewActivity.class).putExtra("title", title)
				.putExtra("target_id", targetId));
	}

	public static void showEditQuestionActivity(Activity context, long userId) {
		// Opens the question editor for the user id given under "user_id".
		start(context, new Intent(context, EditQuestionActivity.class).putExtra("user_id", userId));
	}

	public static void showQuestionDetailActivity(Activity context, long questionId, long senderId, long receiverId) {
		// All three ids are long extras under "questionId", "senderId" and "receiverId".
		start(context, new Intent(context, QuestionDetailActivity.class).putExtra("questionId", questionId)
				.putExtra("senderId", senderId).putExtra("receiverId", receiverId));
	}

	public static void showRegisterActivity(Activity context, String userName, String userPwd) {
		// The user name and password are passed as plain String extras under "user_name" and
		// "user_pwd". showFindPwdActivity uses the same two keys.
		start(context, new Intent(context, RegisterActivity.class).putExtra("user_name", userName)
				.putExtra("user_pwd", userPwd));
	}

	public static void showFindPwdActivity(Activity context, String userName, String userPwd) {
		// Same keys as showRegisterActivity, so either screen can prefill both fields from what
		// the caller already has.
		start(context, new Intent(context, FindPwdActivity.class).putExtra("user_name", userName)
				.putExtra("user_pwd", userPwd));
	}

	public static void showGuideActivity(Activity context, boolean isNewUser) {
		// isNewUser is the only extra; GuideActivity reads it as a boolean.
		start(context, new Intent(context, GuideActivity.class).putExtra("isNewUser", isNewUser));
	}

	public static void showMasterCommentActivity(Activity context, long userId, long gameId, long gameStepId) {
		// Uses the same three long keys as showTranLogPlayerActivity: userId, gameId and
		// gameStepId.
		start(context, new Intent(context, MasterCommentActivity.class).putExtra("userId", userId)
				.putExtra("gameId", gameId).putExtra("gameStepId", gameStepId));
	}

	public static void showTranLogPlayerActivity(Activity context, long userId, long gameId, long gameStepId) {
		// Same extras as showMasterCommentActivity, so both screens address one player's record
		// for one game step.
		start(context, new Intent(context, TranLogPlayerActivity.class).putExtra("userId", userId)
				.putExtra("gameId", gameId).putExtra("gameStepId", gameStepId));
	}

	public static void showPorfolioListActivity2(Activity context, long userId) {
		// The user id goes under "userId" here, not under "user_id" as in the user-home launches.
		start(context, new Intent(context, PortfolioListActivity2.class).putExtra("userId", userId));
	}

	public static void showPortfolioSubscribeActivity(Activity context, PortfolioDetailPojo portfolio) {
		// The whole PortfolioDetailPojo goes under "portfolio". It must be Serializable or
		// Parcelable for this putExtra overload to compile.
		start(context, new Intent(context, PortfolioSubscribeActivity.class).putExtra("portfolio", portfolio));
	}

	public static void showStockClubInfoActivity(Activity context, String symbol, String name, int stockholderCount,
			double buyCost, double posCount, boolean followed) {
		// stockholderCount is an int, buyCost and posCount are doubles, and followed is a boolean.
		// StockClubInfoActivity must read each with the matching getter, or it gets the default
		// value.
		start(context, new Intent(context, StockClubInfoActivity.class).putExtra("symbol", symbol)
				.putExtra("name", name).putExtra("stockholderCount", stockholderCount).putExtra("buyCost", buyCost)
				.putExtra("posCount", posCount).putExtra("followed", followed));
	}

	public static void showStockHolderListActivity(Activity context, String symbol) {
		// Only the symbol is passed; StockHolderListActivity receives nothing else from this call.
		start(context, new Intent(context, StockHolderListActivity.class).putExtra("symbol", symbol));
	}

}
