/*
 * Shows a contest introduction page in a WebView, a horizontally scrolling row of judges for the
 * given game, and an apply action. After a no-op async task completes, getViews() binds the views
 * and init() reads gameId from the intent. init() then derives pixel sizes scaled from a 480-wide
 * design, starts the page load and fetches the judge list. The judge callback appends to list and
 * builds the grid, sizing its width so all judges fit in one row. Applying requires a bound phone
 * number and a linked broker account; if either is missing, a dialog offers to open the matching
 * screen.
 */
package com.fenlelin.android.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.fenlelin.android.Interface.ICallBack;
import com.fenlelin.android.R;
import com.fenlelin.android.adapter.AdapterJudge;
import com.fenlelin.android.db.Configuration;
import com.fenlelin.android.model.JumpActivityUtil;
import com.fenlelin.android.model.ShipanGameUtil;
import com.fenlelin.android.pojo2.GamePlayerPojo;
import com.fenlelin.android.util.AsynTaskUtil;
import com.fenlelin.android.util.DialogUtil;
import com.fenlelin.android.util.Logg;
import com.fenlelin.android.view.LoadingDialog;
import com.fenlelin.android.view.ToastInfo;

import java.util.ArrayList;

public class GameApplyActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Fixed introduction page loaded into the WebView in init().
	 */
	private String webUrl = "http://www.stockgame.example/game_intro_one.html";
	/**
	 * Replaced in init() by the "gameId" extra, which falls back to 1 when absent.
	 */
	private long gameId = 1l;
	private WebView webview;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_game_apply);
		
		new AsynTaskUtil().startTaskOnThread(new AsynTaskUtil.IAsynTask() {
			
			@Override
			public Object run() {
				return null;
			}
			
			@Override
			public void over(Object data) {
				getViews();
				init();
			}
		});
	}
	
	//加载组件
	private HorizontalScrollView horView;
	private GridView gridview;
	/**
	 * Must run before init(), which reads webview and btnApply and later the grid fields.
	 */
	protected void getViews() {
		webview = (WebView) findViewById(R.id.wv_view);
		findViewById(R.id.img_back).setOnClickListener(this);
		btnApply = (Button) findViewById(R.id.btn_apply);
		btnApply.setOnClickListener(this);
		
		horView = (HorizontalScrollView)findViewById(R.id.hor_view);
		gridview = (GridView)findViewById(R.id.grid_view);
	}
	
	private int screenW;
	private int columnWidth;
	private int horizontalSpacing;
	private LoadingDialog loadingDialog;
	private Button btnApply;
	/**
	 * list is created here, before refreshData(), because the judge callback calls list.size() and
	 * addAll on it.
	 */
	protected void init() {
		btnApply.setVisibility(View.GONE);
		gameId = getIntent().getLongExtra("gameId", 1);
		loadingDialog = LoadingDialog.getInstance();
		// screenW is the display width in pixels that getNewX scales against.
		screenW = getWindowManager().getDefaultDisplay().getWidth();
		columnWidth = (int)getNewX(90);
        horizontalSpacing = (int)getNewX(20);
        list = new ArrayList<GamePlayerPojo>();
        
        webview.loadUrl(webUrl);
        // Returning true after loadUrl keeps each clicked link inside this WebView.
        webview.setWebViewClient(new WebViewClient(){
        	@Override
        	public boolean shouldOverrideUrlLoading(WebView view, String url) {
        		view.loadUrl(url);
        		return true;
        	}
        });
        //加入JavaScript支持
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setDomStorageEnabled(true);
        webview.setWebChromeClient(new WebChromeClient(){
        	@Override
        	public void onProgressChanged(WebView view, int newProgress) {
        		// The loading dialog shown by refreshData is hidden at 100% progress as well as
        		// when the judge list returns.
        		if(newProgress == 100){//页面加载完毕
        			loadingDialog.showDialogLoading(false, mContext, null);
        		}
        		super.onProgressChanged(view, newProgress);
        	}
        });
        refreshData();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			onBackPressed();
			break;
		case R.id.btn_apply:
			applyGame();
			break;
		}
	}
	
	private boolean isRequesting = false;
	private ArrayList<GamePlayerPojo> list;
	/**
	 * Only one fetch runs at a time, and results are appended to list rather than replacing it. A
	 * null or empty result leaves the grid unbuilt.
	 */
	private void refreshData() {
		if(!isRequesting){
			isRequesting = true;
			loadingDialog.showDialogLoading(true,this, null);
			ShipanGameUtil.getJudgeList(gameId,new ICallBack(){
				@Override
				public void result(Object data, int resultType) {
					ArrayList<GamePlayerPojo> temp = (ArrayList<GamePlayerPojo>) data;
					Logg.e("list="+list.size());
					isRequesting = false;
					loadingDialog.showDialogLoading(false, mContext, null);
					if(temp != null && temp.size() > 0){
						list.addAll(temp);
						initRefreshedData();
					}
				}
			});
		}
	}
	
	private AdapterJudge adapter;
	/**
	 * Lays out a single row: the column count equals the judge count and the grid width is set to
	 * fit them exactly, so the HorizontalScrollView scrolls instead of the grid wrapping.
	 */
	private void initRefreshedData(){
        adapter = new AdapterJudge(mContext,list);
        
		horView.setSmoothScrollingEnabled(true);
        gridview.setColumnWidth(columnWidth);
        int size = list.size();
        gridview.setNumColumns(size);
        gridview.setHorizontalSpacing(horizontalSpacing);
        // For example, screenW 1080 gives columnWidth 202 and spacing 45, so three judges need
        // 3*202 + 2*45 = 696 px.
        int width = columnWidth * size + (size-1) * horizontalSpacing;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
        gridview.setLayoutParams(params);
        gridview.setAdapter(adapter);
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Tapping a judge opens their profile with the role "INVESTOR"; position indexes
				// the same list the adapter shows.
				GamePlayerPojo player = list.get(position);
				JumpActivityUtil.showUserInfoActivity(mContext, player.userId,player.displayName,player.avatarUrl,"INVESTOR",false);
            }

        });
	}
	
	
	/**
	 * The phone check comes first, then the broker account; each missing prerequisite shows a
	 * dialog and returns without applying.
	 */
	private void applyGame() {
		String number = Configuration.getInstance(mContext).getUserPhoneNumber();
		// The string "null" counts as unbound, as does a real null.
		if(number == null || number.equals("null")){
			DialogUtil.showDialogNormal(mContext, "提示", "   报名实盘大赛需要绑定手机号码,方便与您取得联系!", "暂不", "现在绑定", new DialogUtil.OnIndexButtonListener() {
				@Override
				public void onClickIndex(int buttonIndex) {
					switch (buttonIndex) {
					case 2:
						JumpActivityUtil.showNormalActivity(mContext,BindPhoneActivity.class);
						break;
					}
				}
			});
			return;
		}
		
		// An id of zero or below means no broker account is linked.
		if(Configuration.getInstance(mContext).getBrokerAccountId() <= 0){
			DialogUtil.showDialogNormal(mContext, "提示","   报名实盘大赛需要关联实盘账户,方便统计历史收益进行排名", "暂不", "现在关联", new DialogUtil.OnIndexButtonListener() {
				@Override
				public void onClickIndex(int buttonIndex) {
					switch (buttonIndex) {
					case 2:
						JumpActivityUtil.showNormalActivity(mContext,ImportListActivity.class);
						break;
					}
				}
			});
			return;
		}
		ShipanGameUtil.applyShipanGame(gameId, new ICallBack() {
			@Override
			public void result(Object data, int resultType) {
				Logg.e("resultType="+resultType);
				// On success the button is relabelled and disabled to block repeat applications;
				// otherwise data is taken as the server's return code and shown as it is.
				if(ICallBack.Get_Data_Success == resultType){
					ToastInfo.toastInfo("报名成功", Toast.LENGTH_SHORT, mContext);
					btnApply.setText("报名成功");
					btnApply.setEnabled(false);
				}else{
					String returnCode = (String) data;
					ToastInfo.toastInfo(returnCode+"", Toast.LENGTH_SHORT, mContext);
				}
			}
		});
	}
	
	/**
	 * Scales a length from a 480-pixel-wide design to this screen. screenW * oldX is integer math
	 * before the float division, e.g. 1080 * 90 / 480f = 202.5, which callers cast to 202.
	 */
	private float getNewX(int oldX){
		
		return screenW * oldX /480f;
	}
}
