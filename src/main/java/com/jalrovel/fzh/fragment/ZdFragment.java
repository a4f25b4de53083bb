/*
 * Shows a ranked, paged list of quotes for one market and keeps it refreshed. loadData sends the
 * market, sort column code, start row, page size and order to StockService with this fragment as
 * the listener, and refreshUI takes the returned rows, fills in display names and hands them to
 * the adapter. Header taps through SortListener, pull gestures through onRefresh and onLoad, and a
 * timer started in onResume all change the shared paging and sort fields and then call loadData,
 * so every request uses whatever those fields hold at that moment.
 */
package com.jalrovel.fzh.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalrovel.fzh.adapter.StockAdapter;
import com.jalrovel.fzh.service.AppContext;
import com.jalrovel.fzh.service.StockService;
import com.jalrovel.fzh.service.Type;
import com.jalrovel.fzh.service.UIListener;
import com.jalrovel.fzh.stock.CONST;
import com.jalrovel.fzh.stock.EGetData;
import com.jalrovel.fzh.stock.bean.sim_codeinfo;
import com.jalrovel.fzh.stock.bean.sim_hqinfo;
import com.jalrovel.fzh.utils.IntentUtil;
import com.jalrovel.fzh.utils.UIHelper;
import com.jalrovel.fzh.views.PullDownListView;
import com.fenlelin.android.R;

import java.io.UnsupportedEncodingException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 涨跌
 */
@SuppressLint("NewApi")
public class ZdFragment extends Fragment implements UIListener , PullDownListView.OnLoadListener, PullDownListView.OnRefreshListener {
	/**
	 * DESC and ASC serve both as the header state kept in sortType and as the order code sent in
	 * stype; sortType can also be 0, which the header shows with the white icon and which requests
	 * column 0 ascending.
	 */
	private static final short DESC = 1;    // 从大到小排序
	private static final short ASC = 2;     // 从小到大排序
	private sim_hqinfo[] hqinfo;
	//交易接口层
	private EGetData mEgetData = new EGetData();
	private sim_codeinfo mSimcodeinfo ;
	/**
	 * Holds only the usable front of the last page: the rows before the first blank code, capped
	 * at wantnum.
	 */
	private sim_hqinfo[] tempDataBuf;
	private PullDownListView listView;
	private StockAdapter adapter;
	private Activity context;
	//列表中的 名称,价格,涨幅,涨跌 控件
	private TextView tvMC, tvXJ, tvZDF, tvZD;
	private ProgressBar progressBar;
	//开启线程池处理定时排序操作
	private ScheduledExecutorService mScheduledExecutorService;
	//默认按照 涨幅列 从大到小排序
	private int sortColumn = R.id.stock_amout;
	private int lastColumn = 0;
	private int sortType = DESC;//默认是先 降序,紧接着是升序
	
    /**
     * Starts at 14, the code the amount header sends for its descending state, so the first
     * request matches the default sortColumn.
     */
    private short coltype = 14;	// 排序的列
    private short stype = DESC;	// 排序顺序-降序
    private short setDomain = 6;	// 市场
    /**
     * Can shrink to the size of a short page in refreshUI; the timer, header taps and onRefresh
     * reset it to 30, while onLoad advances startxh by its current value.
     */
    private int wantnum = 30;	// 每次向上多加载多少条数据		
    
    private int taskViewType = 0;
    /**
     * Index of the first row requested; moved by onLoad, onRefresh and header taps, and rolled
     * back when a next page arrives empty.
     */
    private short startxh = 0;   // 开始序号
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context = getActivity();
		return inflater.inflate(R.layout.jcl_activity_rank, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Market and order come from AppContext each time the view is built, overriding the field
		// defaults; coltype keeps its default.
		setDomain=AppContext.rankDomain;
		stype=AppContext.stype;
		progressBar = (ProgressBar)view.findViewById(R.id.loading_bar);
		//自定义pulldownListView
		listView = (PullDownListView)view.findViewById(R.id.listView1_flan);
		//listview监听器控制 加载下一页
		listView.setOnRefreshListener(this);
		listView.setOnLoadListener(this);
		
    	
    	//股票名称 价格 涨幅 涨跌 控件点击 监听
		tvMC = (TextView)view.findViewById(R.id.stock_name);
		tvXJ = (TextView)view.findViewById(R.id.stock_price);
		tvZDF = (TextView)view.findViewById(R.id.stock_amout);
		tvZD = (TextView)view.findViewById(R.id.stock_diff);
		setSortListener();
		//adapter 显示数据
		adapter = new StockAdapter(context, hqinfo);
		listView.setAdapter(adapter);
		
		//list 中的 股票名字可点击跳转
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView,
					int position, long id) {
				// Each row view carries a StockAdapter.TextViewColumn tag whose hg field is the
				// quote to open; a row without a tag or quote does nothing.
				Object obj = itemView.getTag();
				
	        	if(obj != null){
	        		StockAdapter.TextViewColumn tx = (StockAdapter.TextViewColumn)obj;
	            	sim_hqinfo hq = tx.hg;
	            	if(hq != null){
	            		IntentUtil.toActivity(hq, context);
	            	}            	
	        	}
			}
		});
		// The first request goes out at once, because the timer started in onResume only fires
		// after one full interval.
		loadData();
	}
	//定时调用 loadData 后回调此方法刷新列表
	@Override
	public void refreshUI(Object... params) {
		progressBar.setVisibility(View.GONE);
		// Nothing is touched once the hosting activity is finishing.
		if(!context.isFinishing()){
			//listView每次重新获取结果的时候要重新设置可见性
			listView.setVisibility(View.GONE);
			listView.onRefreshComplete();	// 下拉刷新完成
	    	listView.onLoadComplete();		// 上拉加载完成
	    	
	    	// params[0] selects the kind of result: 2 carries a reply code in params[1] and rows
	    	// in params[2], 10000 marks a timeout, and any other kind only makes the list visible
	    	// again.
	    	int type = (Integer) params[0];
	    	
	    	if(type == 2){
	    		Short handlerBack = (Short) params[1];
				if (handlerBack == CONST.EMB_MULTIHQ_NREQ) {
					int i=0;
					sim_hqinfo[] stockDataBuf = (sim_hqinfo[]) params[2];
					// a next page past the last row comes back empty: the page shown stays, and is the last
					if (stockDataBuf.length == 0 && startxh > 0) {
						startxh -= wantnum;
						listView.setResultSize(0);
						listView.setVisibility(View.VISIBLE);
						return;
					}
					//判断返回数据和wantnum的大小
					if(stockDataBuf.length<wantnum){
						wantnum=stockDataBuf.length ;
					}
					listView.setResultSize(wantnum);
					// Walks the rows until wantnum are taken or a row with an all-blank code
					// appears, counting usable rows in i and giving each a display name: the
					// GBK-decoded name from GetMemStkInfo, or else the raw code.
					for (sim_hqinfo hqinfo : stockDataBuf){
						if(i==wantnum){
							break;
						}
						if(new String(hqinfo.code).trim().length()!=0){
							mSimcodeinfo = mEgetData.GetMemStkInfo(hqinfo.setcode,new String(hqinfo.code));
							try{
								if(mSimcodeinfo!=null){
									hqinfo.codeName=new String(mSimcodeinfo.Name,"GBK");
								}else{
									hqinfo.codeName=new String(hqinfo.code);
								}
							}catch(UnsupportedEncodingException e){
								// On a decoding failure the row keeps its previous codeName and is
								// still counted in i.
								e.printStackTrace();
							}
							i++;
						}else{
							break;
						}
					}
					// Only the first i rows are shown; rows after a blank code are dropped even if
					// more follow.
					tempDataBuf = new sim_hqinfo[i];
					for(int x=0;x<i;x++){
						tempDataBuf[x]=stockDataBuf[x];
					}
					listView.setAdapter(adapter);
					adapter.setDate(tempDataBuf);
					listView.setVisibility(View.VISIBLE);
					// Redraws the sort arrow once the new rows are in place.
					setSortRow(sortColumn, lastColumn,sortType);
				}
	    	}else if(type == 10000){
        		//请求超时弹出提示
        		UIHelper.showCustomToast(context, "行情数据请求超时",
        				R.drawable.jcl_icon_warning);	
        	}
	    	listView.setVisibility(View.VISIBLE);
		}
		
		
	}
	 //股票名称 价格 涨幅 涨跌 控件点击 监听
	private void setSortListener(){
		tvMC.setOnClickListener(new SortListener());
		tvXJ.setOnClickListener(new SortListener());
		tvZDF.setOnClickListener(new SortListener());
		tvZD.setOnClickListener(new SortListener());	
	}
	
	//当前TextView中的active锁定
    private void setSortRow(int sortColumn, int lastColumn, int sortType){
    	TextView tempView = null;
    	TextView lastView = null;
    	
    	switch (lastColumn) {// 去掉上一个列表的选择
		case R.id.stock_name:
			lastView = tvMC;
			break;
		case R.id.stock_price:
			lastView = tvXJ;
			break;
		case R.id.stock_diff:
			lastView = tvZD;
			break;
		case R.id.stock_amout:
			lastView = tvZDF;
			break;	
		}
    	
    	switch (sortColumn) {
		case R.id.stock_name:
			tempView = tvMC;
			break;
		case R.id.stock_price:
			tempView = tvXJ;
			break;
		case R.id.stock_diff:
			tempView = tvZD;
			break;
		case R.id.stock_amout:
			tempView = tvZDF;
			break;			
		}
    	if(lastView != null && lastView != tempView){
    		lastView.setText(lastView.getText().toString().replace("[sortrow]", ""));
    	}
    	if(tempView != null){
        	tempView.setText(tempView.getText().toString().replace("[sortrow]", ""));
        	
        	Drawable drawable;
        	if(sortType == DESC){
        		drawable= context.getResources().getDrawable(R.drawable.jcl_down);
        	}else if(sortType == ASC){                
                drawable= context.getResources().getDrawable(R.drawable.jcl_up);
        	}else {
        		drawable= context.getResources().getDrawable(R.drawable.jcl_white);
			}
        	// The drawable needs bounds before the span can draw it; the intrinsic size keeps the
        	// icon unscaled.
        	drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        	SpannableString sp = new SpannableString(tempView.getText().toString() + "[sortrow]");
        	ImageSpan is = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
        	// The span covers exactly the appended marker, from the old text length to that length
        	// plus nine characters.
        	sp.setSpan(is, tempView.getText().length(), tempView.getText().length() + "[sortrow]".length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE); 
        	tempView.setText(sp);    		
    	}        	
    }
	
	 /**
	  * Runs RankTask every hqRefreshRate seconds on one background thread, with the first run
	  * after one full interval; stopping first keeps a single timer even if startTask runs twice.
	  */
	 private void startTask(){
		 //先停止再开启
		 stopTask();
			//刷新间隔(秒)
			int time = AppContext.hqRefreshRate;
    	    //开启 java5 自带的线程池处理定时排序操作
			mScheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
			//按刷新间隔执行 RankTask 任务
			mScheduledExecutorService.scheduleAtFixedRate(new RankTask(),time, time, TimeUnit.SECONDS);			
	    }
	 private void stopTask(){
			if(mScheduledExecutorService != null){
				// shutdownNow also cancels the periodic task; clearing the field lets startTask
				// build a fresh executor, since a shut-down one cannot be reused.
				mScheduledExecutorService.shutdownNow();
				mScheduledExecutorService = null;
			}		
	    }

	@Override
	public void onPause() {
		super.onPause();
		stopTask();
	}

	@Override
	public void onResume() {
		super.onResume();
		startTask();
	}

	    //RankTask 重写的run函数每次刷新时间到就执行 sendEmptyMessage(0);
		private class RankTask implements Runnable{
			//不断发送消息到主线程 进行UI更新
			public void run() {
				// No request is made here: the empty message passes the work to handler, whose
				// loadData runs on the thread the handler was created on.
				synchronized (mScheduledExecutorService) {
					//发送消息 触发下面定义的 handler 回调方法
					handler.sendEmptyMessage(0);
				}
			}
		}
		
		@SuppressLint("HandlerLeak")
		private Handler handler = new Handler(){
			@Override
			//handle 接到 sendEmptyMessage(0); 消息后 触发的方法
			public void handleMessage(Message msg) {
				// Each timed refresh asks again for a full page of 30 at the current startxh,
				// undoing any shrink from a short page.
				wantnum=30;
				loadData();
			}};
		
	 /**
		     * 排序点击监听器
		     *
		     */
		    private class SortListener implements View.OnClickListener{

		        @Override
		        public void onClick(View v) {
		        	// A header tap restarts at the first row with a page of 30 and remembers the
		        	// previous column so that setSortRow can clear its arrow.
		        	startxh=0;
		        	wantnum=30;
		        	lastColumn=sortColumn;
                    sortColumn = v.getId();
                    //重新点击是现在是先 降序, 紧接着是升序 
                    sortType = sortType + 1;
                    // Tapping the same header cycles sortType from DESC (1) to ASC (2) to 0 and
                    // back to DESC, since 0 plus one is 1; a different header always starts at
                    // DESC.
                    if(sortColumn==lastColumn){
                    	if(sortType >= 3){
                    		//大于等于3的时候,表示 循环了 降序 ->升序 一个循环
                    		sortType = 0; //0默认表示 第一次进来后的数据
                    		}	
                    }else if(sortColumn!=lastColumn){
                    	//切换到新的列(缺省第一次默认降序)
                    	sortType = DESC;
                    }
                    // Maps header and state to the column code and order sent to the server: name
                    // 0, price 6, diff 12, amount 14; state 0 always sends column 0 ascending.
                    switch (sortColumn) {
					case R.id.stock_name: {
						if (sortType == DESC){
							coltype = 0;
			                stype = DESC;
			                // 默认从高到底
						}else if(sortType == ASC){
							coltype = 0;
			                stype = ASC;
			                //升序
						}else{
			                //sortType == 0
							coltype = 0;
			                stype = ASC;
						}  
						break;
					}
					case R.id.stock_price: {
						if (sortType == DESC){
							coltype = 6;
			                stype = DESC;
			                // 默认从高到底
						}else if(sortType == ASC){
							coltype = 6;
			                stype = ASC;
			                //升序
						}else{
			                //sortType == 0
							coltype = 0;
			                stype = ASC;
						}       			                
						break;
					}
					
					case R.id.stock_diff: {
						if (sortType == DESC){
							coltype = 12;
			                stype = DESC;
			                // 默认从高到底
						}else if(sortType == ASC){
							coltype = 12;
			                stype = ASC;
			                //升序
						}else{
			                //sortType == 0
							coltype = 0;
			                stype = ASC;
						}   
						break;
					}
					case R.id.stock_amout: {
						if (sortType == DESC){
							coltype = 14;
			                stype = DESC;
			                //降序
						}else if(sortType == ASC){
							coltype = 14;
			                stype = ASC;
			                //升序
						}else{
			                 //从新加载数据
							coltype = 0;
			                stype = ASC;
						}      
						break;
					}

					default:
						break;
					}
                  
     				progressBar.setVisibility(View.GONE);
     				loadData();
		        }
		    }


			/**
			 * Sends the current setDomain, coltype, startxh, wantnum and stype with this fragment
			 * as the listener, so callers set those fields before calling it.
			 */
			private void loadData() {
				StockService.getMultiCurrStockDataEx(this, setDomain,
		                coltype, startxh, (short)wantnum,
		                stype, taskViewType, Type.RankAssignId);
			}


			/**
			 * Pulling down steps back one page of 30 and stops at 0: startxh 45 becomes 15, and
			 * startxh 20 becomes 0.
			 */
			@Override
			public void onRefresh() {
				//复位
				if(startxh>=30){
					startxh-=30;
				}else{
					startxh = 0;
				}
				wantnum=30;
				loadData();
				
			}


			@Override
			public void onLoad() {
				// Pulling up asks for the rows after the current page; if they come back empty,
				// refreshUI subtracts wantnum again.
				startxh += wantnum;
				loadData();				
			}

			}
