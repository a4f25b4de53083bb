/*
 * Builds the Shanghai/Shenzhen market home screen from four sections: three index quotes, six hot
 * plates, and top-ten gainer and loser lists, all filled asynchronously. onCreate wires the
 * adapters and click targets, then loadStock sends one StockService request per section, each
 * tagged with an assist id. StockService answers through refreshUI, which dispatches on the
 * request code and that id to update the matching adapter. The hot-plate section needs a chained
 * request: the concept-ranking reply reads all six plate entries and asks for their leading stocks
 * under id 10015, and that reply completes the grid. startTask repeats the same requests every six
 * seconds through a handler until stopTask is called.
 */
package libs.jincelue.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.jalrovel.service.StockService;
import com.jalrovel.service.UIListener;
import com.jalrovel.stock.EGetData;
import com.jalrovel.stock.bean.sim_codeinfo;
import com.jalrovel.stock.bean.sim_hqinfo;
import com.fenlelin.android.R;

import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import libs.jincelue.adapter.RankZfbAdapter;
import libs.jincelue.adapter.StockHotAdapter;
import libs.jincelue.adapter.StockItemAdapter;
import libs.jincelue.eneity.StockHotItem;
import libs.jincelue.eneity.StockItem;
import libs.jincelue.util.IntentUtil;
import libs.jincelue.util.UIHelper;

/** 沪深大盘首页 */
public class StockMainActivity extends Activity implements UIListener,
		AbsListView.OnScrollListener {
	
	/**
	 * Points to the most recently created instance; onCreate overwrites it each time.
	 */
	public static StockMainActivity sActivity;
	// 刷新数据
	private EGetData mEgetData = new EGetData();
	/**
	 * Two-decimal formatter for prices and percentages, e.g. 10.5 formats as "10.50" and 0 as
	 * "0.00".
	 */
	private DecimalFormat df = new DecimalFormat("#0.00");
	/**
	 * Raw plate quotes behind the six hot-plate cells: slots 0-2 come from the industry ranking
	 * (10013) and 3-5 from the concept ranking (10014), matching grid positions.
	 */
	private sim_hqinfo[] hothqinfos = new sim_hqinfo[6];

	private StockItemAdapter adapter;// 上证，深证
	private GridView gridView;
	StockItem stockItem;

	private StockHotAdapter hotAdapter;// 热板块
	private GridView gv_hot;
	private boolean hotDateIsOk = false;
	/**
	 * Guards loaderStock so that loadStock runs only on the first call.
	 */
	private boolean isFirst= true;  //判断是否是第一次加载，防止重复加载;

	private RankZfbAdapter zfbAdapter;// 涨幅榜
	private ListView zfbListView;
	private RelativeLayout zfbLayout;
	/**
	 * Last gainer rows handed to zfbAdapter; tempDfb below holds the loser rows the same way.
	 */
	sim_hqinfo[] tempZfb;
	
	private RankZfbAdapter dfbAdapter;// 跌幅榜
	private ListView dfbListView;
	private RelativeLayout dfbLayout;
	sim_hqinfo[] tempDfb;
	
	/**
	 * Request list for the three index quotes, filled at the end of onCreate and reused by every
	 * 1011 refresh.
	 */
	sim_codeinfo[] codeinfos = new sim_codeinfo[3];
	
	Intent intent;

	// 更多按钮
	Button btnMore1;
	Button btnMore2;
	Button btnMore3;
	Button btnMore4;
	
	private int sorttype = 1; 
	/**
	 * Set after the first timeout toast so later timeouts only close the dialog.
	 */
	private boolean isPromote = false;
	private int mCurrentId = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stock_activity_stock_main);
		sActivity =this;
		setTitle(R.string.home_stock);
		UIHelper.activities.add(this);
		
		// 上证深证
		gridView = (GridView) findViewById(R.id.gridview);
		adapter = new StockItemAdapter(this);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView parent, View view, int position,
					long id) {
				StockItem item = (StockItem) gridView.getItemAtPosition(position);
				intent = new Intent(StockMainActivity.this, ZSPortraitActivity.class); 
				intent.putExtra("code", new String(item.getCode()));
				intent.putExtra("setcode", item.getSetcode());
  				StockMainActivity.this.startActivity(intent);
			}

		});

		// 热板块
		gv_hot = (GridView) findViewById(R.id.gv_hot);
		hotAdapter = new StockHotAdapter(StockMainActivity.this);
		gv_hot.setAdapter(hotAdapter);
		gv_hot.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(android.widget.AdapterView<?> parent,
					View view, int position, long id) {
					Intent intent = new Intent(StockMainActivity.this,StockPlateRankActivity.class);
					// Grid position indexes hothqinfos directly, so a cell clicked before its
					// ranking reply has arrived passes a null plate.
					intent.putExtra("plateHq", hothqinfos[position]);
					startActivity(intent);
			}
		});

		// 更多按钮
		btnMore1 = (Button) findViewById(R.id.btn_more1);
		btnMore2 = (Button) findViewById(R.id.btn_more2);
		btnMore3 = (Button) findViewById(R.id.btn_more3);
		btnMore4 = (Button) findViewById(R.id.btn_more4);
		btnMore1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				intent = new Intent();
				intent.setClass(StockMainActivity.this, ZSRankActivity.class);
				startActivity(intent);
			}
		});
		btnMore2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				intent = new Intent();
				intent.setClass(StockMainActivity.this, HotPlateActivity.class);
				startActivity(intent);
			}
		});
		btnMore3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				intent = new Intent();
				intent.setClass(StockMainActivity.this,StockRankGroupActivity.class);
				// Uses the same values 1 and 2 that loadStock passes as the sort argument for the
				// gainer (1012) and loser (1022) lists.
				intent.putExtra("sorttype", 1);
				startActivity(intent);
			}
		});
		btnMore4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				intent = new Intent();
				intent.setClass(StockMainActivity.this, StockRankGroupActivity.class);
				intent.putExtra("sorttype", 2);
				startActivity(intent);
			}
		});

		//搜索按钮
	       findViewById(R.id.img_search).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					startActivity(new Intent(StockMainActivity.this,  SearchActivity.class));
				}
			});
	
		

		// 涨幅榜
		zfbLayout = (RelativeLayout)findViewById(R.id.zfb_head);
		zfbLayout.setFocusable(true);
		zfbLayout.setClickable(true);
		zfbLayout.setBackgroundColor(Color.BLACK);
		zfbListView = (ListView) findViewById(R.id.zfb_list);
		// The adapter starts with no rows (null) and receives its array later from the 1012 reply
		// in refreshUI; the header layout is handed over with it.
		zfbAdapter = new RankZfbAdapter(StockMainActivity.this,
				R.layout.stock_list_item_stock_main, null,zfbLayout);
		zfbListView.setAdapter(zfbAdapter);
		zfbListView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(android.widget.AdapterView<?> parent,View v, int position, long id) {
				sim_hqinfo hqinfo = (sim_hqinfo) zfbAdapter.getItem(position);
				IntentUtil.toActivity(new String(hqinfo.code), String.valueOf(hqinfo.setcode), StockMainActivity.this);
			}
		});

		// 跌幅榜
		dfbLayout = (RelativeLayout)findViewById(R.id.dfb_head);
		dfbLayout.setFocusable(true);
		dfbLayout.setClickable(true);
		dfbLayout.setBackgroundColor(Color.BLACK);
		dfbListView = (ListView) findViewById(R.id.dfb_list);
		dfbAdapter = new RankZfbAdapter(StockMainActivity.this,
				R.layout.stock_list_item_stock_main, null,dfbLayout);
		dfbListView.setAdapter(dfbAdapter);
		dfbListView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(android.widget.AdapterView<?> parent,View v, int position, long id) {
				sim_hqinfo hqinfo = (sim_hqinfo) dfbAdapter.getItem(position);
				IntentUtil.toActivity(new String(hqinfo.code), String.valueOf(hqinfo.setcode), StockMainActivity.this);
			}
		});
		
		// 上证、深证、沪深300指数
		sim_codeinfo codeinfosz = new sim_codeinfo();
		// Each entry pairs a setcode with the bytes of a six-digit code; the index grid shows
		// whatever comes back in the 1011 reply, in that reply's order.
		codeinfosz.setcode = 1;
		codeinfosz.Code = "000001".getBytes();
		codeinfos[0] = codeinfosz;
		sim_codeinfo codeinfoss = new sim_codeinfo();
		codeinfoss.setcode = 0;
		codeinfoss.Code = "399001".getBytes();
		codeinfos[1] = codeinfoss;
		sim_codeinfo codeinfoss300 = new sim_codeinfo();
		codeinfoss300.setcode = 0;
		codeinfoss300.Code = "399300".getBytes();
		codeinfos[2] = codeinfoss300;
		// Must come after codeinfos is filled, since the first request sends this array.
		loaderStock();
	}
	
	
	
	public void loaderStock(){//判断是否是第一次加载，
		if(isFirst){
			loadStock();
			isFirst = false;
		}
	}
	
	/**
	 * Sends the four section requests with 200 ms pauses between them, then shows a progress
	 * dialog (unless finishing) that refreshUI closes on any type 2 reply or on a timeout.
	 */
	public void loadStock(){
		// 上证深证 1011
		StockService.GetMultiCurrStockDataEx(this, codeinfos, 0, (short) 1011);

		try {
			Thread.sleep(200);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// 热板块 4203
		initStockHotDate();

		try {
			Thread.sleep(200);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// 涨幅榜 ,默认取第一页（从第一条开始起取10）1012
		StockService.getMultiCurrStockDataEx(this,(short) 6, (short) 14, (short)0, (short) 10,(short) 1, 0,(short) 1012);

		
		try {
			Thread.sleep(200);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// 跌榜 ,默认取第一页（从第一条开始起取10）1022
		StockService.getMultiCurrStockDataEx(this,(short) 6, (short) 14, (short)0, (short) 10,(short) 2, 0,(short) 1022);

		if(!isFinishing()){	
			UIHelper.showDialog(this,"正在努力获取数据中...");
		}
	}

	private List<StockHotItem> stockhotList;

	/**
	 * Resets the hot-plate list to six blank items, then requests the top three industry plates
	 * (10013) and top three concept plates (10014); their replies overwrite slots 0-2 and 3-5.
	 */
	private void initStockHotDate() {
		//热板块排行
		stockhotList = new ArrayList<StockHotItem>();
		for (int i = 0; i < 6; i++) {
			stockhotList.add(new StockHotItem());
		}
		// (2)行业排行 4203 
		StockService.getMultiCurrStockDataEx(this, (short) 30, (short) 14, (short)0, (short) 3, (short) 1, 0,(short) 10013);
		try {
			Thread.sleep(200);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// (3)概念排行 4203
		StockService.getMultiCurrStockDataEx(this, (short) 30, (short) 14, (short)0, (short) 3, (short) 2, 0,(short) 10014);
	
	}
	
	private StockHotItem stockHotItem;
	private sim_codeinfo[] hotcodeinfos;
	private sim_codeinfo mSimcodeinfo;
	private String code;
	/**
	 * Callback from StockService: arg[0] is the message type, and for type 2 arg[1] is the request
	 * code, arg[2] the quote array and arg[4] a Bundle whose AssisID is the id sent with the
	 * request, so 4203 with 1012 routes to the gainer list. Being synchronized, two refreshUI
	 * calls never run at once on this instance.
	 */
	public synchronized void refreshUI(Object... arg) {
		if(!isFinishing() &&this != null) {
			int type = (Integer) arg[0];
			
			if (type == 2) {// 行情刷新//刷新数据
				int req = (Short) arg[1];
				Bundle b = (Bundle) arg[4];
				int assign = b.getInt("AssisID");
				if (req == 4202 && assign == 1011) {// 上证深证
					sim_hqinfo[] stockDataBuf = (sim_hqinfo[]) arg[2];
					List<StockItem> itemList = new ArrayList<StockItem>();
					for (sim_hqinfo hqinfo : stockDataBuf) {
						code = new String(hqinfo.code);
						// Stops at the first entry whose trimmed code has fewer than six
						// characters, so that entry and every later one are left out.
						if(code.trim().length()<6){
							break;
						}
						// When the stock record is found, its GBK name is used and the change
						// fields are filled; otherwise the item keeps only price and code.
						mSimcodeinfo = mEgetData.GetMemStkInfo(hqinfo.setcode,new String(hqinfo.code));
						stockItem = new StockItem();
						stockItem.setStockPriceTv(df.format(hqinfo.Now));
						stockItem.setCode(new String(hqinfo.code));
						stockItem.setSetcode(hqinfo.setcode);
						try {
							if (mSimcodeinfo != null) {
								hqinfo.codeName = new String(mSimcodeinfo.Name, "GBK");
							
								  stockItem.setStockNameTv(hqinfo.codeName);
								
								stockItem.setStockChaTv(df.format(hqinfo.Now
										- hqinfo.Close));
								// Change percent is (Now - Close) * 100 / Close, e.g. Now 3050 and
								// Close 3000 give 50 * 100 / 3000 = 1.666..., shown as "1.67%".
								stockItem
										.setStockZfTv(df.format((hqinfo.Now - hqinfo.Close)* 100 / hqinfo.Close)+ "%");
							} else {
								hqinfo.codeName = new String(hqinfo.code);
							}
					
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						itemList.add(stockItem);
					}
					
					adapter.setData(itemList);
 					adapter.notifyDataSetChanged();

				} else if (req == 4203 && assign == 10013) {// 行业排行

					sim_hqinfo[] stockDataBufa = (sim_hqinfo[]) arg[2];
					for (int i = 0; i < 3; i++) {
						sim_hqinfo hqinfo = stockDataBufa[i];
						// Stored before the code check, so a short-code entry still lands in
						// hothqinfos even though its list slot keeps the blank item.
						hothqinfos[i] = hqinfo;
						code = new String(hqinfo.code);
						if(code.trim().length()<6){
							break;
						}
						mSimcodeinfo = mEgetData.GetMemStkInfo(hqinfo.setcode, new String(hqinfo.code));
						stockHotItem = new StockHotItem();
						stockHotItem.setOrder(i);
						// Sellv[4] is kept as the plate's index value; the concept branch later
						// splits it into the two lookup arguments.
						stockHotItem.setIndex(hqinfo.Sellv[4]);
						stockHotItem.setCode(code);
						try {
							if (mSimcodeinfo != null) {
								hqinfo.codeName = new String(mSimcodeinfo.Name, "GBK");
								
								float bkzdf =0.0f;
								// A close of zero or less leaves the change at 0.00% instead of
								// dividing by it.
								if(hqinfo.Close>0.0f){
									bkzdf =(hqinfo.Now - hqinfo.Close) * 100 / hqinfo.Close;
								}
								stockHotItem.setBkzdf(df.format(bkzdf)+"%");						
							} else {
								hqinfo.codeName = new String(hqinfo.code);
								
							}
							stockHotItem.setBkname(hqinfo.codeName.trim());	

						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						// Slot i holds industry plate i; the concept branch below writes slots
						// 3-5.
						stockhotList.set(i, stockHotItem);
					}
				} else if (req == 4203 && assign == 10014) {// 概念排行

					sim_hqinfo[] stockDataBufb = (sim_hqinfo[]) arg[2];
					for (int i = 0; i < 3; i++) {
						sim_hqinfo hqinfo = stockDataBufb[i];
						// Same steps as the industry branch, offset by three, and it also records
						// the setcode.
						hothqinfos[i+3] = hqinfo;
						code = new String(hqinfo.code);
						if(code.trim().length()<6){
							break;
						}
						mSimcodeinfo = mEgetData.GetMemStkInfo(hqinfo.setcode, new String(hqinfo.code));
						stockHotItem = new StockHotItem();
						stockHotItem.setOrder(i);
						stockHotItem.setIndex(hqinfo.Sellv[4]);
						stockHotItem.setCode(code);
						stockHotItem.setSetcode(hqinfo.setcode);
						try {
							if (mSimcodeinfo != null) {
								hqinfo.codeName = new String(mSimcodeinfo.Name, "GBK");
								
								float bkzdf =0.0f;
								if(hqinfo.Close>0.0f){
									bkzdf =(hqinfo.Now - hqinfo.Close) * 100 / hqinfo.Close;
								}
								stockHotItem.setBkzdf(df.format(bkzdf)+"%");						
							} else {
								hqinfo.codeName = new String(hqinfo.code);
								
							}
							stockHotItem.setBkname(hqinfo.codeName.trim());	

						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						stockhotList.set(i+3, stockHotItem);
					}
					// Runs only after the concept reply and reads all six entries; the industry
					// slots still hold blank items if the 10013 reply has not arrived yet.
					hotcodeinfos = new sim_codeinfo[6];
					for(int j = 0 ;j<6;j++){
						StockHotItem hot = stockhotList.get(j);
						// The stored index is split by 100000: e.g. 100042 gives setcode 1 and
						// remainder 42 for the int overload of GetMemStkInfo.
						sim_codeinfo codeinof =mEgetData.GetMemStkInfo((short)(hot.getIndex()/100000),hot.getIndex()%100000);
						hotcodeinfos[j] = codeinof;
					}
					
					// Asks for quotes of the six looked-up stocks; the 4202/10015 branch handles
					// the reply.
					StockService.GetMultiCurrStockDataEx(this, hotcodeinfos,0, (short) 10015);			
				} else if (req == 4203 && assign == 1012) {// 涨幅榜	
					sim_hqinfo[] stockDataBuf = (sim_hqinfo[]) arg[2];
					// At most ten rows are kept; slots past the last valid entry stay null.
					sim_hqinfo[] codeinfos2 = new sim_hqinfo[10];
					int index = 0;
					for(sim_hqinfo hq : stockDataBuf){
						 mSimcodeinfo = mEgetData.GetMemStkInfo(hq.setcode,new String(hq.code));
						 code = new String(hq.code);
						 if(code.trim().length()<6){
								break;
							}
						 try {
							if(mSimcodeinfo!=null){
								hq.codeName = new String(mSimcodeinfo.Name, "GBK");
							}else {
								hq.codeName = new String(hq.code);
							}
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						// index equals the loop position here, so this copies the same entry hq
						// refers to.
						codeinfos2[index] = stockDataBuf[index];
						if(++index>=10){
							break;
						}
					}
					stockDataBuf = null;
					
					tempZfb = codeinfos2;
					zfbAdapter.setDate(codeinfos2);
					zfbAdapter.notifyDataSetChanged();
					
				} else if (req == 4203 && assign == 1022) {// 跌幅榜
					// Same steps as the gainer branch, writing into tempDfb and dfbAdapter.
					sim_hqinfo[] stockDataBuf = (sim_hqinfo[]) arg[2];
					sim_hqinfo[] codeinfos2 = new sim_hqinfo[10];
					int index = 0;
					for(sim_hqinfo hq : stockDataBuf){
						 mSimcodeinfo = mEgetData.GetMemStkInfo(hq.setcode, new String(hq.code));
						 code = new String(hq.code);
						 if(code.trim().length()<6){
								break;
							}
						 try {
							if(mSimcodeinfo!=null){
								hq.codeName = new String(mSimcodeinfo.Name, "GBK");
							}else {
								hq.codeName = new String(hq.code);
							}
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
							codeinfos2[index] = stockDataBuf[index];
						if(++index>=10){
							break;
						}
					}
					stockDataBuf = null;
					
					tempDfb = codeinfos2;
					dfbAdapter.setDate(codeinfos2);
					dfbAdapter.notifyDataSetChanged();
					
				} else if (req == 4202 && assign == 10015) { // 热板块
					sim_hqinfo[] stockDataBufc = (sim_hqinfo[]) arg[2];
					// Walks all six list entries and reads the reply at the same position, so
					// reply entry i supplies plate i's leading-stock name and change.
					if(stockhotList!=null){
					for(int i = 0;i<stockhotList.size();i++){
						sim_hqinfo hqinfo = stockDataBufc[i];
						code = new String(hqinfo.code);
						if(code.trim().length()<6){
							break;
						}
						StockHotItem hotItem = stockhotList.get(i);
						// Resolves the record through the position returned by GetIndex rather
						// than by setcode and code directly.
						int index = mEgetData.GetIndex(hqinfo.setcode, new String(hqinfo.code));
						mSimcodeinfo = mEgetData.GetMemStkInfo(index);
							try {
								if (mSimcodeinfo != null) {
									hqinfo.codeName = new String(mSimcodeinfo.Name, "GBK");
									// A current price of 0 shows "--%" in place of the computed
									// value.
									float gpzdf =(hqinfo.Now - hqinfo.Close) * 100 / hqinfo.Close;
									if (hqinfo.Now == 0) {
										// 百分比
										hotItem.setGpzdf("--%");
									} else {
										hotItem.setGpzdf(df.format(gpzdf)+"%");
									}
								} else {
									hqinfo.codeName = new String(hqinfo.code);
								}
								hotItem.setGpname(hqinfo.codeName);
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
					}
					}
						// Pushes the list even when the loop broke early, so the remaining entries
						// keep plate data without a leading stock.
						hotAdapter.setData(stockhotList);
						hotAdapter.notifyDataSetChanged();
					for(StockHotItem hot:stockhotList){
						System.out.println(hot.getBkname()+"  "+hot.getBkzdf()+"  "+hot.getGpname()+"  "+hot.getGpzdf());
					}
						
				} 
				// Closes the loading dialog after any type 2 reply, whether or not a branch
				// matched.
				UIHelper.dismissDialog();
			}else if(type == 10000){
				UIHelper.dismissDialog();
				// Only the first timeout shows the toast; isPromote is set true here and never set
				// back to false.
				if(!isPromote){
					UIHelper.showCustomToast(this, "行情数据请求超时",R.drawable.icon_warning);
					isPromote = true;
				}
			}
		
	}
		}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	// 定义一个任务，负责发送消息
	private class ScrollTask implements Runnable {
		public void run() {
			// Each tick increments mCurrentId under a lock on the executor and posts it as the
			// message code; handleMessage does not read that code.
			synchronized (mScheduledExecutorService) {
				mCurrentId += 1;
				handler.sendEmptyMessage(mCurrentId);
			}
		}
	}

	// 定义句柄
	private Handler handler = new Handler() {
		// Runs on the thread that created the activity and sends the same five requests as
		// loadStock, without the isFirst check or the progress dialog.
		public void handleMessage(Message msg) {
			Log.e("tag", "开始加载更新任务，stock页面。。。。。。。。。。。。。。。。。。。");
			
		 	StockService.GetMultiCurrStockDataEx(StockMainActivity.this, codeinfos, 0, (short) 1011);
			 
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			initStockHotDate();

			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			// These named values match loadStock's literals: 6, 14, start 0 and count 10; the
			// argument after count, 1 or 2, picks the gainer or loser list.
			short startxh = (short) 0,numzb = (short) 6,codestyle = (short) 14,count = (short) 10;
			int viewtype = 0;
			
			StockService.getMultiCurrStockDataEx(StockMainActivity.this,numzb, codestyle, startxh, count, (short)1, viewtype, (short) 1012);

			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			StockService.getMultiCurrStockDataEx(StockMainActivity.this,numzb, codestyle, startxh, count, (short)2, viewtype, (short) 1022);
		}

	};

	/**
	 * 开启子线程不断的刷新
	 */
	public void startTask() {
		// Stopping first keeps at most one executor alive, so repeated startTask calls do not
		// stack timers.
		stopTask();
		Log.i("tag", "开始启动定时刷新任务。。。。。。。。。。。。。。。。。。。");
		// 开启定时任务
		int time = 6;
		mScheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		// The first run comes after 6 seconds and then every 6 seconds; with one thread, a slow
		// run delays the next tick instead of overlapping it.
		mScheduledExecutorService.scheduleAtFixedRate(new ScrollTask(),time, time, TimeUnit.SECONDS);
	}

	/**
	 * 停止定时器
	 */
	public void stopTask() {
		// 停止定时器
		if (mScheduledExecutorService != null) {
			// shutdownNow interrupts a running tick and drops later ones; nulling the field lets
			// stopTask run again without effect.
			mScheduledExecutorService.shutdownNow();
			mScheduledExecutorService = null;
		}
	}

	private ScheduledExecutorService mScheduledExecutorService;

}
