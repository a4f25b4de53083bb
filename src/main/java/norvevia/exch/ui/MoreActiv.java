/*
 * Runs three screens from one activity, chosen by the "key" extra read in onCreate: a paged
 * login-record list, a message center, and an options page. The message center is filled from the
 * local MessageStore through messageHandler, and tapping a row sends a detail request through
 * ExchRequester. Server replies come back through responseExchCallBack, which posts message
 * replies to the handler and appends login pages to loginRecords before rebinding the list. The
 * shared state is the static instance, pageKey, data, and the pageIndex/hasMoreRecords pair that
 * the load-more click depends on.
 */
package norvevia.exch.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvodor.norvevia.async.task.AbsAsyncWaitTask;
import com.cyvodor.stock.trade.AccountStore;
import com.cyvodor.stock.trade.AppConfig;
import com.cyvodor.stock.trade.ExchCallback;
import com.cyvodor.stock.trade.ExchRequester;
import com.cyvodor.stock.trade.MessageStore;
import com.cyvodor.stock.trade.TradeLog;
import com.cyvodor.stock.trade.TradeSession;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import norvevia.ExchCmd;
import norvevia.adapter.LthjMessageCenterAdapter;
import norvevia.exch.protocol.CmdDownloadTraderLoginInfo;
import norvevia.exch.protocol.CmdMessageCenter;
import norvevia.myview.MTTitleRLayout;
import norvevia.skin.MainActivity;
import norvevia.skin.SkinManagerObservable;
import norvevia.util.DialogTool;

/**
 * Acts as the click listener for its own views and as the ExchCallback for every request it sends,
 * so both interfaces have to tell calls apart by view identity or by command type.
 */
public class MoreActiv extends MainActivity implements View.OnClickListener,ExchCallback {

	/**
	 * Page size for the login-record screen; onCreate sets it to 20 again before InitLoginRecord
	 * compares the list size against it.
	 */
	private static int pageSize=20;
	private MTTitleRLayout titleLayout;
	/**
	 * Set in onCreate to the newest instance, which then serves as the Context for MessageStore,
	 * dialogs, intents and adapters.
	 */
	public static MoreActiv instance=null;
	/**
	 * Holds message rows (maps with _id, infoId, title, updateTime, isRead) on the message page;
	 * the login page clears it.
	 */
	public List data=new ArrayList();
	/**
	 * Set from the intent extra in onCreate; updateUI and onKeyDown read it, so it must be set
	 * before either runs.
	 */
	private String pageKey;
	private ListView loginRecordListView;
	/**
	 * Matched by index with loginRecordViewIds for the SimpleAdapter: key i fills view i, so both
	 * arrays must keep the same order and length.
	 */
	private String loginRecordKeys[]={
			"date",
			"weektime",
			"place"};
	/**
	 * Looked up by resource name when the object is constructed, so a renamed layout id breaks
	 * binding without a compile error.
	 */
	private int loginRecordViewIds[]={
			MoreActiv.getElementID("xct_lthj_id_loginrecord_lview_item_date", "id"), 
			MoreActiv.getElementID("xct_lthj_id_loginrecord_lview_item_weektime", "id"), 
			MoreActiv.getElementID("xct_lthj_id_loginrecord_lview_item_place", "id")
			};
	
	private LinearLayout loadMoreLayout;
	TextView loginRecordTip;
	public DialogTool dialogTool;
	
	ListView messageListView;
	Button editButton;
	MessageStore messageStore;
	TextView detailTitle;
	TextView detailDate;
	TextView detailContent;
	public String _id;
	View detailView;
	
	public TextView OGroup;
	public TextView MicroBlog;
	public TextView VaeCN;
	public TextView relief;
	public TextView hisVesion;
	public TextView userPhone;
	 
	/**
	 * Matched by index with messageViewIds, just as the login-record keys are.
	 */
	private String messageKeys[]={
			"title",
			"updateTime",
			"isRead"};
	private int messageViewIds[]={
			MoreActiv.getElementID("xct_lthj_id_more_messagecenter_titlelview_item_title", "id"), 
			MoreActiv.getElementID("xct_lthj_id_more_messagecenter_titlelview_item_time", "id"), 
			MoreActiv.getElementID("xct_lthj_id_more_messagecenter_titlelview_item_state", "id")
			};
	/**
	 * Built with no Looper argument, so it runs on the thread that created the activity;
	 * responseExchCallBack posts here, and the view changes therefore happen on that thread. what
	 * 0 builds the message page from local storage, and what 1 shows one message's detail.
	 */
	Handler messageHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) { 
			switch(msg.what){
			case 0:
				// messageStore is created only here; delete, mark-read and the back-key reload all
				// use it, so what 0 must be handled before any of them.
				messageStore=new MessageStore(instance);
				data=messageStore.listMessages();
				MoreActiv.this.InitAllMessage(data);
				updateUI(SkinManagerObservable.getInstance()
						.getCurrentContext());
				break;
			case 1:
				detailView.setVisibility(View.VISIBLE);
				CmdMessageCenter msgResp=(CmdMessageCenter) msg.obj;
				// Treats the first map of the reply's list as the message, so an empty list throws
				// IndexOutOfBoundsException.
				HashMap map=(HashMap) msgResp.messageList.get(0);
				detailTitle.setText((CharSequence) map.get("title"));
				detailDate.setText((CharSequence) map.get("updateTime"));
				String s=(String)map.get("content");
				// Turns each carriage return into a newline, so "a\r\nb" displays as "a", a blank
				// line, then "b".
				s=s.replaceAll("\r", "\n");
				detailContent.setText(s);
				// Marks the message read using the _id saved by the row click that started this
				// detail request.
				messageStore.markRead(_id, "1");
				break;
			}
			
		}
	};
	/**
	 * Login-record page number, starting at 1; the load-more click increments it before asking for
	 * the next page.
	 */
	int pageIndex=1;
	/**
	 * Set true when a reply has non-null records and false when a reply has none; the load-more
	 * click reads it.
	 */
	boolean hasMoreRecords=false;
	private TextView replaceSkinText; 
	private RelativeLayout refreshTimesLayout;
	private RelativeLayout themeChangeLayout;
	private RelativeLayout helpLayout;
	private RelativeLayout hotNumberLayout;
	private RelativeLayout qqLayout;
	private RelativeLayout userAgreementLayout;
	private RelativeLayout historyLayout;
	
	public TextView supportAndAdvices;
	public TextView refreshTimes;
	public TextView refreshTimesResult;
	public TextView themeChange;
	public TextView themeChangeResult;
	public Button micro_channel;
	public Button microblogging;
	public Button officialwebsite;
	public RadioButton noRefreshRa;
	public RadioButton fifteenSecRa;
	public RadioButton thirtySecRa;
	public RadioButton sixtySecRa;
	public TextView noRefresh;
	public TextView fifteenSec;
	public TextView thirtySec;
	public TextView sixtySec;
	/**
	 * Collects every login-record page received so far; it stays null until the first successful
	 * page.
	 */
	List loginRecords=null;
	/**
	 * Binds the options page and registers this activity as the click handler for its rows and
	 * buttons.
	 */
	private void initOptionView()
	{
		titleLayout=(MTTitleRLayout) findViewById(getElementID("xct_lthj_mt_id_title_rlayout",
				"id"));
		titleLayout.setMainTitleText("更多");
		relief= (TextView) findViewById(getElementID("xct_lthj_relief","id")); 
		hisVesion= (TextView) findViewById(getElementID("xct_lthj_hisVesion","id")); 
		userPhone= (TextView) findViewById(getElementID("xct_lthj_userPhone","id")); 
		

		OGroup = (TextView) findViewById(getElementID("xct_lthj_OGroup",
				"id"));
		OGroup.setOnClickListener(this);
		
		supportAndAdvices= (TextView) findViewById(getElementID("xct_lthj_more_supportAndAdvices",
	                "id"));  


		refreshTimes= (TextView) findViewById(getElementID("xct_lthj_more_hangqingRefreshTimes",
                "id"));  
		refreshTimesResult= (TextView) findViewById(getElementID("xct_lthj_more_quotrefreshtext",
                "id"));  
		// Shows the session refresh rate without one leading zero: "06秒" shows as "6秒", "30秒"
		// stays as it is because its zero is not first, and null or empty shows "12秒".
		if(TradeSession.getInstance().refreshRate!=null&&!"".equals(TradeSession.getInstance().refreshRate))
		{
			if(TradeSession.getInstance().refreshRate.indexOf("0")==0)
			{
				refreshTimesResult.setText(TradeSession.getInstance().refreshRate.
						substring(1, TradeSession.getInstance().refreshRate.length()));
			}else {
				refreshTimesResult.setText(TradeSession.getInstance().refreshRate);
			}
		}else {
			refreshTimesResult.setText("12秒");
		}
		

		themeChange= (TextView) findViewById(getElementID("xct_lthj_more_theme_change",
                "id"));
		

		themeChangeResult= (TextView) findViewById(getElementID("xct_lthj_more_theme_changeText",
                "id")); 
		

		micro_channel = (Button) findViewById(getElementID("xct_lthj_more_mChannel",
                "id"));
		microblogging = (Button) findViewById(getElementID("xct_lthj_more_mBlog",
                "id"));
		officialwebsite = (Button) findViewById(getElementID("xct_lthj_more_oWebsite",
                "id"));
		micro_channel.setOnClickListener(this);
		microblogging.setOnClickListener(this);
		officialwebsite.setOnClickListener(this);
		
		replaceSkinText = (TextView) findViewById(getElementID("xct_lthj_replaceskin",
                "id"));
		replaceSkinText.setOnClickListener(this);

		refreshTimesLayout=(RelativeLayout) findViewById(getElementID("xct_lthj_id_more_optioni_rela_refreshtimes", "id"));
		themeChangeLayout=(RelativeLayout) findViewById(getElementID("xct_lthj_id_more_optioni_rela_themechange", "id"));
		helpLayout=(RelativeLayout) findViewById(getElementID("xct_lthj_id_more_optioni_rela_help", "id"));
		hotNumberLayout = (RelativeLayout) findViewById(getElementID("xct_lthj_id_more_optioni_rela_hotnumber",
                "id"));
		
		qqLayout=(RelativeLayout) findViewById(getElementID("xct_lthj_id_more_optioni_rela_qq", "id"));
		userAgreementLayout=(RelativeLayout) findViewById(getElementID("xct_lthj_id_more_optioni_rela_useragreement", "id"));
		historyLayout=(RelativeLayout) findViewById(getElementID("xct_lthj_id_more_optioni_rela_history", "id"));
		
		refreshTimesLayout.setOnClickListener(this);
		themeChangeLayout.setOnClickListener(this);
		helpLayout.setOnClickListener(this);
		hotNumberLayout.setOnClickListener(this);
		qqLayout.setOnClickListener(this);
		userAgreementLayout.setOnClickListener(this);
		historyLayout.setOnClickListener(this);
	}


	/**
	 * Asks for one message by infoId, since isMessageListRequest is false. The reply arrives in
	 * responseExchCallBack as what 1, or in errorExchCallBack.
	 */
	final void requestMessageDetail(String infoId){
		CmdMessageCenter msgReq=new CmdMessageCenter(this);
		msgReq.isMessageListRequest=false;
		msgReq.infoId=infoId;
		ExchRequester.request(this, msgReq , this, AbsAsyncWaitTask.ShowProgressDialog.AT_START, false);
	}
	
	/**
	 * Sends the current pageIndex as a string together with the stored credentials.
	 */
	private void requestLoginRecords(){
		CmdDownloadTraderLoginInfo loginReq = new CmdDownloadTraderLoginInfo();
		loginReq.pageIndex = String.valueOf(pageIndex);
		
		AccountStore accountStore = new AccountStore(this);
		Map account;
		try {
			account = accountStore.loadAccount();
			// With no stored account, falls back to the configured default account and an empty
			// password.
			if(account!=null){
				loginReq.xctAcc=(String)account.get("xctAcc");
				loginReq.xctPass=(String)account.get("xctPass");
			} else {
				loginReq.xctAcc=AppConfig.defaultAccount;
				loginReq.xctPass="";
			}  
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		 
		try{
			ExchRequester.request(this, loginReq, this, AbsAsyncWaitTask.ShowProgressDialog.AT_START, false);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	} 
	/**
	 * Binds the about-page views; in onClick only VaeCN and MicroBlog open dialogs, and OGroup has
	 * an empty branch.
	 */
	public void InitAbout(){
        
	    titleLayout=(MTTitleRLayout) findViewById(getElementID("xct_lthj_mt_id_title_rlayout", "id"));
        titleLayout.setMainTitleText("关于");
        userPhone= (TextView) findViewById(getElementID("xct_lthj_userPhone","id")); 
        userPhone.setOnClickListener(this);

        VaeCN= (TextView) findViewById(getElementID("xct_lthj_VaeCN","id")); 
        VaeCN.setOnClickListener(this);


		OGroup= (TextView) findViewById(getElementID("xct_lthj_OGroup","id")); 
		OGroup.setOnClickListener(this);
		MicroBlog= (TextView) findViewById(getElementID("xct_lthj_MicroBlog","id")); 
		MicroBlog.setOnClickListener(this);
		

		relief= (TextView) findViewById(getElementID("xct_lthj_relief","id")); 
		relief.setOnClickListener(this);


		hisVesion= (TextView) findViewById(getElementID("xct_lthj_hisVesion","id")); 
		hisVesion.setOnClickListener(this);
        
    }
	 
	 /**
	  * Rebuilds the message page from the given list: title bar, edit button, detail views, row
	  * adapter, and the row and edit-button listeners.
	  */
	 public void InitAllMessage(List data){ 
		 titleLayout=(MTTitleRLayout) findViewById(getElementID("xct_lthj_mt_id_title_rlayout",
		                "id"));
		        titleLayout.setMainTitleText("消息中心");
		        titleLayout.setRightButtonVisibility(View.VISIBLE);
		        editButton = titleLayout.getRightButton();
		        editButton.setText("编辑");
		        
		        detailTitle=(TextView) findViewById(getElementID("xct_lthj_id_more_messagecenter_detailinfo_title", "id"));
		        detailDate=(TextView) findViewById(getElementID("xct_lthj_id_more_messagecenter_detailinfo_date", "id"));
		        detailContent=(TextView) findViewById(getElementID("xct_lthj_id_more_messagecenter_detailinfo_content", "id"));
		        detailView=findViewById(getElementID("xct_lthj_id_more_messagecenter_detailinfo_sView", "id"));
		        this.data=data;
		        messageListView=(ListView) this.findViewById(getElementID("xct_lthj_MyListView", "id"));
		        
		        List onClickBeans = new ArrayList();
		        Map onclickMap=new HashMap();
		        // Maps the per-row delete view id to its listener; the adapter receives this map
		        // inside onClickBeans.
		        onclickMap.put(
	            		getElementID("xct_lthj_id_more_messagecenter_titlelview_item_edite", 
	            				"id"), new OnClickListener() {
	            			
	            			// Time of the last accepted tap; it starts at 0, so the first tap
	            			// always passes. Taps at 5000, 5600 and 6100 ms accept the first and
	            			// third only.
	            			long times;
	            			public void onClick(View v) { 
	            				long now=System.currentTimeMillis();
	            				if((now-times)>1000){
	            					LthjMessageCenterAdapter adapter=(LthjMessageCenterAdapter) 
	            							messageListView.getAdapter();
	            					if(adapter!=null){
	            						// Finds the row that holds the tapped child, and that
	            						// position indexes into data.
	            						int click_position = messageListView.getPositionForView(v);
	            						messageStore.deleteMessage((String)((HashMap)MoreActiv.this.data.get(click_position)).get("_id")); 
	            						// Reloads the whole list from the store after the delete,
	            						// so data, the adapter and the store stay in step.
	            						MoreActiv.this.data=messageStore.listMessages();
	            						adapter.setData(MoreActiv.this.data); 
	                					adapter.notifyDataSetChanged();  
	            					} 
	            					times = now;
	            				}  
	            			}

						} );

		        onClickBeans.add(onclickMap);
		        LthjMessageCenterAdapter adapter=new LthjMessageCenterAdapter(this, data,
					getElementID("xct_lthj_layout_more_accmanager2_messagecenter_titlelview_item", 
							"layout"), 
					messageKeys,
					messageViewIds,
					onClickBeans); 
		        
		        
		        
		        // With no messages, disables editing and shows an empty-list prompt as a header.
		        if(data!=null&&data.size()>0){
		        	editButton.setEnabled(true);
		        	
		        }else{
		        	editButton.setEnabled(false);
		        	LayoutInflater inflater=(LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
					View xctItem = inflater.inflate(getElementID("xct_lthj_layout_pulldown_nodata", "layout"), null);
					// Adds the prompt only when the list has no header yet, so a second call does
					// not stack another one.
					if(messageListView.getHeaderViewsCount() > 0){
						messageListView.removeView(xctItem);
					}else{
						TextView prompt = (TextView)xctItem.findViewById(getElementID("xct_lthj_id_pulldown_nodata_prompt", "id"));
						prompt.setText("抱歉,当前消息为空!"); 
						messageListView.addHeaderView(xctItem); 
					} 
		        }
		        
				// The Boolean tag holds edit mode. A null tag becomes false, and later calls flip
				// it, so the first build shows "编辑" with delete views hidden.
				Object tag_obj=editButton.getTag();
				if(tag_obj==null){
					editButton.setTag(false);
				}else{
					editButton.setTag(!((Boolean)tag_obj));
				} 
				if((Boolean)editButton.getTag()){
					adapter.setStateStyle(getElementID("xct_lthj_id_more_messagecenter_titlelview_item_edite", 
		            				"id"), View.VISIBLE);
					editButton.setText("完成");
				}else{
					adapter.setStateStyle(getElementID("xct_lthj_id_more_messagecenter_titlelview_item_edite", 
		            				"id"), View.GONE);
					editButton.setText("编辑");
				}  
				messageListView.setAdapter(adapter);
				// A tap hides the list and requests the detail, saving _id for markRead and hiding
				// the edit button until back or an error restores them. A row with no map, such as
				// the header, brings the list back.
				messageListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						TextView read=(TextView) view.findViewById(getElementID("xct_lthj_id_more_messagecenter_titlelview_item_state", 
								"id"));
						messageListView.setVisibility(View.GONE);
						Map map=(Map) parent.getItemAtPosition(position);
						if(map!=null){
							String infoId=(String) map.get("infoId");
							requestMessageDetail(infoId);
							_id=(String)map.get("_id");
							editButton.setVisibility(View.GONE);
						}else{
							messageListView.setVisibility(View.VISIBLE); 
						} 
					}
					
				});
				// Flips edit mode, reloads from the store and shows a dialog if no messages are
				// left.
				editButton.setOnClickListener(new OnClickListener() {
					public void onClick(View v) { 
						Object tag_obj=editButton.getTag();
						if(tag_obj==null){
							editButton.setTag(false);
						}else{
							editButton.setTag(!((Boolean)tag_obj));
						} 
						LthjMessageCenterAdapter adapter=(LthjMessageCenterAdapter) 
								messageListView.getAdapter();
						if((Boolean)editButton.getTag()){
							adapter.setStateStyle(getElementID("xct_lthj_id_more_messagecenter_titlelview_item_edite", 
				            				"id"), View.VISIBLE);
							editButton.setText("完成");
						}else{
							adapter.setStateStyle(getElementID("xct_lthj_id_more_messagecenter_titlelview_item_edite", 
				            				"id"), View.GONE);
							editButton.setText("编辑");
						} 
						MoreActiv.this.data=messageStore.listMessages(); 
						adapter.setData(MoreActiv.this.data); 
    					adapter.notifyDataSetChanged();   
    					if(MoreActiv.this.data!=null&&MoreActiv.this.data.size()==0){
    			    		dialogTool.showMessage(MoreActiv.this, "抱歉，当前信息为空！");
    			    	}
					}
				});
	}
	

	/**
	 * Clears data, binds the load-more row and sends the first page request. The tip set here is
	 * overwritten when the reply arrives.
	 */
	public void InitLoginRecord() {
            
	        titleLayout=(MTTitleRLayout) findViewById(getElementID("xct_lthj_mt_id_title_rlayout", "id"));
            titleLayout.setMainTitleText("登录记录");
            loginRecordTip=(TextView) findViewById(getElementID("xct_lthj_more_loginrecord_tip","id"));
            data.clear();
            loadMoreLayout=(LinearLayout) findViewById(getElementID("xct_lthj_id_loginrecord_llayout_more", "id"));
            loadMoreLayout.setOnClickListener(this);
            loginRecordListView=(ListView) this.findViewById(getElementID("xct_lthj_MyListView", "id"));
            requestLoginRecords();
            Log.i("info", "len:"+data.size());
            if(data.size()<pageSize ){
            	loginRecordTip.setText("没有更多记录");
            }else{
            	loginRecordTip.setText("查看更多");
            }
	 }
    /**
     * Handles failed requests. After a detail failure it shows the list and edit button again,
     * because the row click hid them.
     */
    @Override 
	public void  errorExchCallBack(String content,ExchCmd cmd){ 
		if (cmd instanceof CmdMessageCenter && messageListView != null) {
			messageListView.setVisibility(View.VISIBLE);
			editButton.setVisibility(View.VISIBLE);
		}
		// Replies whose text contains "408" use the overload with a null dismiss listener, and the
		// tip stays unchanged.
		if (content.contains("408")) {
			dialogTool.showMessage((Context) instance, content, (PopupWindow.OnDismissListener) null);
		} else {
			dialogTool.showMessage(instance, content);
			// the tip only exists on the login record page
			if (loginRecordTip != null) {
				loginRecordTip.setText("无更多记录");
			}
		}
	}
  /**
   * Picks the action by comparing the view's identity with the stored fields; fields not bound on
   * the current page are null and never equal a real view.
   */
  @Override
public void onClick(View view) {
	    
	  if(view == hotNumberLayout){
          // The call listener sits on the second button, "确定", and the first button does nothing.
          dialogTool.showTwoButtonDialog(this, "提示", "是否拨打客服电话", "取消", "确定", null,
			            callPhoneListener);
	  }else if(view == VaeCN){
		  // This dialog has its buttons in the opposite order, so the browse listener sits on the
		  // first button.
		  dialogTool.showTwoButtonDialog(this, "提示", "是否进入官方网站", "确定", "取消",
					browseListener,null);
	  }else if(view == OGroup){
	  }else if(view == MicroBlog){
		  dialogTool.showTwoButtonDialog(this, "提示", "是否进入官方网站", "确定", "取消",
					MicroBlogListener,null);
	  }
	  else if(view == userAgreementLayout){
          Intent intent = new Intent(instance, AboutReliefActiv.class);
          intent.putExtra("key", "Relief");
          startActivity(intent);
      }else if(view == historyLayout){
          Intent intent = new Intent(instance, AboutReliefActiv.class);
          intent.putExtra("key", "hisVesion");
          startActivity(intent);
      }else if(view == noRefresh){  
		  noRefreshRa.setChecked(true); 
	  }else if(view == fifteenSec){
		  fifteenSecRa.setChecked(true); 
	  }else if(view == thirtySec){  
		  thirtySecRa.setChecked(true); 
	  }else if(view == sixtySec){  
		  sixtySecRa.setChecked(true); 
	  }else if(view == helpLayout){
		  startActivity(new Intent(instance,HelpActiv.class));
	  }else if (view == refreshTimesLayout) {
		  Intent intent = new Intent();
		  intent.setClass(this, QuotRefreshActiv.class);
		  startActivity(intent);
	  }else if (view == themeChangeLayout) {
		  Intent intent = new Intent();
		  intent.setClass(this, ThemeChangeActiv.class);
		  startActivity(intent);
	  }else if (view == microblogging) { 
		  dialogTool.showTwoButtonDialog(this, "提示", "是否进入微博收听", "取消", "确定",
					null,MicroBlogListener);
	  }else if (view == micro_channel) { 
		  Intent intent = new Intent();
		  intent.setClass(this, MicroChannel.class);
		  startActivity(intent);
	  }else if (view == officialwebsite) {
		  dialogTool.showTwoButtonDialog(this, "提示", "是否进入官方网站", "取消", "确定",
					null,browseListener); 
	  }else if(view == loadMoreLayout){
		  if(hasMoreRecords){ 
			  pageIndex++;
			  requestLoginRecords();
		  }else{
			  dialogTool.showMessage(MoreActiv.instance, "没有更多的记录了");
		  }
	  } 
  }
  /**
   * ACTION_CALL dials the service number at once rather than opening the dialer, which on Android
   * needs the CALL_PHONE permission.
   */
  public DialogInterface.OnClickListener callPhoneListener=new DialogInterface.OnClickListener(){

	@Override
	public void onClick(DialogInterface dialog, int which) {
		  Intent phone = new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+AppConfig.servicePhone )); 
		  startActivity(phone); 

	}
	  
  };
  /**
   * Opens the website in whatever app handles ACTION_VIEW for the address.
   */
  public DialogInterface.OnClickListener browseListener=new DialogInterface.OnClickListener(){

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Uri uri = Uri.parse("http://www.stocktrader.example");  
		 Intent it = new Intent(Intent.ACTION_VIEW, uri);  
		 startActivity(it); 
	}
	  
  };
  public DialogInterface.OnClickListener MicroBlogListener=new DialogInterface.OnClickListener(){

		@Override
		public void onClick(DialogInterface dialog, int which) {
			Uri uri = Uri.parse("http://weibo.cn/stocktraderapp");  
			 Intent it = new Intent(Intent.ACTION_VIEW, uri);  
			 startActivity(it); 
		}
		  
	  };
	  
	  
  /**
   * Makes the four refresh radio buttons exclusive by hand. Checking one stores its label text as
   * the session refresh rate and unchecks the others; those uncheck callbacks arrive with
   * isChecked false and do nothing, so there is no loop. Checking thirtySecRa, for example, stores
   * thirtySec's text.
   */
  public CompoundButton.OnCheckedChangeListener onCheckListener =
	      new CompoundButton.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			if (isChecked) {
                if(buttonView == noRefreshRa){ 
                	TradeSession.getInstance().refreshRate=noRefresh.getText().toString();
                	fifteenSecRa.setChecked(false);
                	thirtySecRa.setChecked(false);
                	sixtySecRa.setChecked(false);
                }
                else if(buttonView == fifteenSecRa){
                	TradeSession.getInstance().refreshRate=fifteenSec.getText().toString();
                	noRefreshRa.setChecked(false);
                	thirtySecRa.setChecked(false);
                	sixtySecRa.setChecked(false);
                }
                else if(buttonView == thirtySecRa){
                	TradeSession.getInstance().refreshRate=thirtySec.getText().toString();
                	noRefreshRa.setChecked(false);
                	fifteenSecRa.setChecked(false);
                	sixtySecRa.setChecked(false);}
                else if(buttonView == sixtySecRa){
                	TradeSession.getInstance().refreshRate=sixtySec.getText().toString();
                	noRefreshRa.setChecked(false);
                	fifteenSecRa.setChecked(false);
                	thirtySecRa.setChecked(false);
                	}
				// Passes the new rate to MoreManageActiv.instance after any of the four buttons is
				// checked.
				MoreManageActiv.instance.setQuotRefreshRate();
			}

		}
	};

/**
 * Picks the layout and set-up path from the "key" extra; an unknown key sets no content view.
 */
@Override
protected void onCreate(Bundle arg0) { 
	super.onCreate(arg0); 
	TradeLog.debug("moreActivity", getIntent()+"");
	// Comes before any setContentView call, as Android requires when requesting window features.
	requestWindowFeature(Window.FEATURE_NO_TITLE);
	instance=this; 
	dialogTool=new DialogTool(this);
	// getExtras() returns null when the intent carries no extras, so this call needs the "key"
	// extra to be present.
	pageKey=(String) getIntent().getExtras().get("key");
	if(pageKey.equals("loginRecord")){
		pageSize=20;
		setContentView(MoreActiv.getElementID("xct_lthj_layout_more_accmanager2_loginrecord", "layout"));
		InitLoginRecord();
		updateUI(SkinManagerObservable.getInstance().getCurrentContext());
	}else if(pageKey.equals("AllMessage")){
		setContentView(MoreActiv.getElementID("xct_lthj_layout_more_accmanager2_messagecenter_titlelview", "layout"));
		// The message page is built later, when the handler processes what 0, and updateUI runs
		// there once editButton exists.
		messageHandler.sendEmptyMessage(0);
	}else if("option".equals(pageKey)){
        setContentView(MoreActiv.getElementID("xct_lthj_myoption_portrait", "layout"));
        initOptionView();
        updateUI(SkinManagerObservable.getInstance().getCurrentContext());
    }
}

/**
 * Key 3 is Android's HOME code and goes to the superclass; key 4 is BACK. Every key returns true
 * and counts as consumed.
 */
@Override
public boolean onKeyDown(int keyCode, KeyEvent event) {
	switch(keyCode){
	case 3 : 
		super.onKeyDown(keyCode, event);
		break;
	case 4 : 
		if(this.pageKey.equals("AllMessage")){
			if(messageListView!=null){
				// When a detail is open, back returns to the list and reloads it so new read marks
				// appear. When the list is showing, back closes the page. In any other state, such
				// as while a detail request is pending, it does nothing.
				if(messageListView.getVisibility()==View.GONE && detailView.getVisibility()==View.VISIBLE){
					messageListView.setVisibility(View.VISIBLE);
					detailView.setVisibility(View.GONE);
					LthjMessageCenterAdapter adapter=(LthjMessageCenterAdapter) 
							messageListView.getAdapter();
					data=messageStore.listMessages();					
					adapter.setData(data);											
					adapter.notifyDataSetChanged();
					this.editButton.setVisibility(View.VISIBLE);
					
				}else if(messageListView.getVisibility()==View.VISIBLE && detailView.getVisibility()==View.GONE){										
					finish();
				}
			}else{
				finish();
			}
		}else{
			finish();
		}
		break;
	}
	return true;
}

/**
 * Refreshes the option page's labels after QuotRefreshActiv or ThemeChangeActiv returns. The null
 * checks skip pages where initOptionView never ran.
 */
@Override
protected void onResume(){
	super.onResume();
	if (refreshTimesResult != null) {
	    if(TradeSession.getInstance().refreshRate!=null&&!"".equals(TradeSession.getInstance().refreshRate)){
    	    refreshTimesResult.setText(TradeSession.getInstance().refreshRate);
        }else{
            // With no stored rate this label falls back to "06秒", which differs from the fallback
            // in initOptionView.
            refreshTimesResult.setText("06秒");
        }
	}
	 Context context = SkinManagerObservable.getInstance()
	            .getCurrentContext();
	 if (themeChangeResult != null) {
        // Reads the skin name by resource name from the current skin context, so each skin package
        // must define that string.
        String currentSkinName = context.getResources().getString(
                context.getResources().getIdentifier(
                        "xct_lthj_skin_string_skinname",
                        "string", context.getPackageName()));
        themeChangeResult.setText(currentSkinName);
    }
	
}


/**
 * Routes replies by command type. Message replies go to the handler so the detail is shown from
 * there.
 */
@Override
public void responseExchCallBack(ExchCmd cmd) {
	if(cmd instanceof CmdMessageCenter){
		Message msg=new Message();
		msg.what=1;
		msg.obj=cmd;
		messageHandler.sendMessage(msg);
	}
	 else if (cmd instanceof CmdDownloadTraderLoginInfo) {
		CmdDownloadTraderLoginInfo info = (CmdDownloadTraderLoginInfo) cmd;
		// resCode 0 means success. Null record data means no records, which also clears
		// hasMoreRecords.
		if (info.resCode == 0) {
			if (info.loginRecordData == null) {
				hasMoreRecords=false;
				Toast.makeText(this, "无登录记录", Toast.LENGTH_LONG).show();
				loginRecordTip.setText("无更多记录");
			} else {
				hasMoreRecords=true;
				// A page of exactly 10 records shows the "more" tip, and any other size shows the
				// end tip.
				if(info.loginRecordData.size()==10){
					loginRecordTip.setText("查看更多记录");
				}else{
					loginRecordTip.setText("无更多记录");
				}
				// Appends the page to the records collected so far and rebinds the whole list.
				if(loginRecords!=null){
					loginRecords.addAll(info.loginRecordData);
					setData(loginRecords);
				}else{
					loginRecords=new ArrayList();
					loginRecords.addAll(info.loginRecordData);
					setData(loginRecords);					
				}
			}
		} else {
			Toast.makeText(this, "查数据异常", Toast.LENGTH_LONG).show();
		}

	}	
}


	/**
	 * Sorts records into four groups against today's midnight: today, under 7 days ago, under 30
	 * days ago, and everything else. The list shown is ld itself, with each map supplying date,
	 * weektime and place to the three row views.
	 */
	public void setData(List ld) {
		List headLst = new ArrayList();
		List contentlst = new ArrayList();
		Date nowDate = Calendar.getInstance().getTime();
		SimpleDateFormat sb = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		SimpleDateFormat sbformat = new SimpleDateFormat("yyyy-MM-dd");
		String today = sbformat
				.format(nowDate);
		// Formats the current time and parses it back to get today's midnight, which each record's
		// midnight is measured against.
		String todaydte = today + " " + "00:00:00";
		long tddte = 0;
		try {
			tddte = sb.parse(todaydte).getTime();
			List listone = new ArrayList();
			List listTwo = new ArrayList();
			List listThr = new ArrayList();
			List listFour = new ArrayList();
			// group records into today, the last week, the last month and older
			for (Object obj : ld) {
				Map objMap = (Map) obj;
				// Expects "date" as yyyy-MM-dd and parses it at midnight. A record that fails to
				// parse ends the grouping, but the adapter below is still set.
				String longTime = (String) objMap.get("date") + " 00:00:00";
				long time = sb.parse(longTime).getTime();
				if (today.equals(objMap.get("date"))) {
					listone.add(objMap);
				}
				else if ((tddte - time > 0)
						&& (tddte - time < 1000L * 60 * 60 * 24 * 7)) {
					listTwo.add(objMap);
				}
				else if ((tddte - time > 0)
						&& (tddte - time < 1000L * 60 * 60 * 24 * 30)) {
					listThr.add(objMap);
				}
				else {
					listFour.add(objMap);
				}
			}
			Map map = new HashMap();
			map.put("week", "登录时间"); 
			headLst.add(map);
			if (listone.size() > 0) {
				contentlst.add(listone);
			}

			if (listTwo.size() > 0) {
				contentlst.add(listTwo);
			}
			if (listThr.size() > 0) {
				contentlst.add(listThr);
			}
			if (listFour.size() > 0) {
				contentlst.add(listFour);
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}

SimpleAdapter adapter=new SimpleAdapter(instance, ld,
		MoreActiv.getElementID("xct_lthj_layout_more_accmanager2_loginrecord_item_content", "layout"), loginRecordKeys, loginRecordViewIds);
	
	loginRecordListView.setAdapter(adapter); 
		
	}

/**
 * Uses the skin manager's base context when skinEnabled is "1", and the given context otherwise.
 */
@Override
public void updateUI(Context newContext) {
	 Context skinContext = newContext;
	    if ("1".equals(TradeSession.getInstance().skinEnabled)) {
	        skinContext = SkinManagerObservable.getInstance().getBaseContext();
	    }

	    if (!pageKey.equals("loginRecord")) {
			// Only the message page restyles the edit button's background and font color, so
			// editButton must already be bound when this runs.
			if (pageKey.equals("AllMessage")) {
				setElementSkin(skinContext, editButton,
						   "xct_lthj_skin_button", "drawable",0);
					setElementSkin(skinContext, editButton, "xct_lthj_skin_color_font_button_comm", "color", 1);
			}else if("option".equals(pageKey)) {
	        	
	        }
		}
	    // The title background is restyled on every page, so titleLayout must already be bound.
	    setElementSkin(skinContext, titleLayout, "xct_lthj_skin_draw_title_back",
                "drawable", 0);
}
}
