/*
 * Shows a market-quote screen with three index cells, six hot-plate tiles and two ten-row ranking
 * lists, all filled from quote requests sent through StockService. loadStock runs on a background
 * thread and fires five requests in turn, each tagged with an assign id. Results come back through
 * refreshUI, which picks a branch by response type, request kind and the AssisID in the bundle.
 * The hot tiles take two rounds: ids 10013 and 10014 fill slots 0-2 and 3-5, then 10014 asks for
 * quotes of all six under id 10015. A timer started in onResume and stopped in onPause posts to a
 * handler that reruns the load.
 */
package com.jalrovel.fzh.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.jalrovel.fzh.adapter.StockAdapter;
import com.jalrovel.fzh.adapter.StockHotAdapter;
import com.jalrovel.fzh.adapter.StockItemAdapter;
import com.jalrovel.fzh.entity.StockHotItem;
import com.jalrovel.fzh.entity.StockItem;
import com.jalrovel.fzh.service.AppContext;
import com.jalrovel.fzh.service.StockService;
import com.jalrovel.fzh.service.Type;
import com.jalrovel.fzh.service.UIListener;
import com.jalrovel.fzh.stock.CONST;
import com.jalrovel.fzh.stock.EGetData;
import com.jalrovel.fzh.stock.bean.sim_codeinfo;
import com.jalrovel.fzh.stock.bean.sim_hqinfo;
import com.jalrovel.fzh.utils.IntentUtil;
import com.jalrovel.fzh.utils.NetStateUtil;
import com.jalrovel.fzh.utils.UIHelper;
import com.fenlelin.android.R;

import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class HqStockActivity extends Activity  implements UIListener{
	
	private Context context;
	
	private GridView zsGridView,gv_hot;
	private ListView dfbListView,zfbListView;
	private ProgressBar progressBar;
	private StockItemAdapter zsAdapter;
	private StockHotAdapter hotAdapter;
	private StockAdapter dfbAdapter,zfbAdapter;
	
	private EGetData mEgetData = new EGetData();
	private DecimalFormat df = new DecimalFormat("#0.00");
	
	private StockHotItem stockHotItem;
	
	/**
	 * Raw quote behind each hot tile: slots 0-2 come from the 10013 response and 3-5 from 10014,
	 * and the tile click handler reads them by grid position.
	 */
	private sim_hqinfo[] hothqinfos = new sim_hqinfo[6];
	/**
	 * These first arrays are only what the adapters start with; each ranking response builds a new
	 * array and hands it to the adapter with setDate.
	 */
	private sim_hqinfo[] tempZfb = new sim_hqinfo[10];
	private sim_hqinfo[] tempDfb = new sim_hqinfo[10];
	
	/**
	 * The three index codes sent under StockMainAssignId; they are built once in initView and
	 * reused on every reload.
	 */
	private sim_codeinfo[] codeinfos = new sim_codeinfo[3];
	/**
	 * Keeps the timeout toast to one showing for the life of this activity, however many timeouts
	 * arrive.
	 */
	private boolean isPromote = false;
	private String code;
	private sim_codeinfo mSimcodeinfo;
	private List<StockItem> stockItems = new ArrayList<StockItem>();
	private List<StockHotItem> stockHotItems = new ArrayList<StockHotItem>();
	/**
	 * Rebuilt with six blank items at the start of each loadStock, because the responses write
	 * into it by slot with set().
	 */
	private List<StockHotItem> stockhotList;
	private ScheduledExecutorService mScheduledExecutorService;//定时执行器
	/**
	 * Counts timer ticks and is sent as the message code, though the handler does not read it.
	 */
	private int mCurrentId = 0;
	private sim_codeinfo[] hotcodeinfos;
	private Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jcl_activity_hq_stock);
		context = this;
		initView();
	}

	private void initView() {
		zsGridView = (GridView) findViewById(R.id.gridview);
		zsGridView.setSelector(new ColorDrawable(R.color.transparent));
		// Three null placeholders make the grid show three cells before data arrives, which is why
		// the click handler skips null items.
		stockItems.add(null);
		stockItems.add(null);
		stockItems.add(null);
		zsAdapter = new StockItemAdapter(context, stockItems);
		zsGridView.setAdapter(zsAdapter);
		zsGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				StockItem item = (StockItem) zsGridView.getItemAtPosition(position);
				if(item != null){
					intent = new Intent(context,ZSPortraitActivity2.class);
					intent.putExtra("code", new String(item.getCode()));
					intent.putExtra("setcode", item.getSetcode());
					startActivity(intent);
				}
			}
		});
		gv_hot = (GridView) findViewById(R.id.gv_hot);
		// Six null placeholders, one per hot tile, until the 10015 response supplies the list.
		stockHotItems.add(null);
		stockHotItems.add(null);
		stockHotItems.add(null);
		stockHotItems.add(null);
		stockHotItems.add(null);
		stockHotItems.add(null);
		hotAdapter = new StockHotAdapter(context, stockHotItems);
		gv_hot.setAdapter(hotAdapter);
		gv_hot.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// Grid position maps straight onto hothqinfos, so a tile stays inert until its
				// slot has been filled by a response.
				if(hothqinfos[position] != null){
					Intent intent = new Intent(context,
							StockPlateRankActivity.class);
					intent.putExtra("plateHq", hothqinfos[position]);
					startActivity(intent);
				}
			}
		});
		findViewById(R.id.btn_more1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				intent = new Intent();
				intent.setClass(context, ZSRankActivity.class);
				startActivity(intent);
			}
		});
		findViewById(R.id.btn_more2).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				intent = new Intent();
				intent.setClass(context, HotPlateFragment.class);
				startActivity(intent);
			}
		});
		findViewById(R.id.btn_more3).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				intent = new Intent();
				intent.setClass(context, StockRankFragment2.class);
				intent.putExtra("sorttype", 1);
				// The sort type travels both as an extra and in the shared AppContext.stype; the
				// next handler sets 2 in both places.
				AppContext.stype = 1;
				startActivity(intent);
			}
		});
		findViewById(R.id.btn_more4).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				intent = new Intent();
				intent.setClass(context, StockRankFragment2.class);
				intent.putExtra("sorttype", 2);
				AppContext.stype = 2;
				startActivity(intent);
			}
		});
		findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.search_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(context,SearchActivity.class));
			}
		});
		progressBar = (ProgressBar) findViewById(R.id.loading_bar);
		zfbListView = (ListView) findViewById(R.id.zfb_list);
		zfbListView.setFocusable(false);
		zfbAdapter = new StockAdapter(context,tempZfb);
		zfbListView.setAdapter(zfbAdapter);
		zfbListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				sim_hqinfo hqinfo = (sim_hqinfo) zfbListView.getItemAtPosition(position);
				IntentUtil.toActivity(hqinfo,context);
			}
		});
		dfbListView = (ListView) findViewById(R.id.dfb_list);
		dfbListView.setFocusable(false);
		dfbAdapter = new StockAdapter(context,tempDfb);
		dfbListView.setAdapter(dfbAdapter);
		dfbListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				sim_hqinfo hqinfo = (sim_hqinfo) dfbListView.getItemAtPosition(position);
				IntentUtil.toActivity(hqinfo,context);
			}
		});
		// Each entry pairs a market setcode with the code's bytes; refreshUI matches replies back
		// to them through setcode and code.
		sim_codeinfo codeinfosz = new sim_codeinfo();
		codeinfosz.setcode = CONST.SH;
		codeinfosz.Code = "000001".getBytes();
		codeinfos[0]= codeinfosz;
		sim_codeinfo codeinfoss = new sim_codeinfo();
		codeinfoss.setcode = CONST.SZ;
		codeinfoss.Code = "399001".getBytes();
		codeinfos[1]= codeinfoss;
		sim_codeinfo codeinfoss300 = new sim_codeinfo();
		codeinfoss300.setcode = CONST.SZ;
		codeinfoss300.Code = "399006".getBytes();
		codeinfos[2]= codeinfoss300;
		// The spinner shows only when a network is present; refreshUI hides it on any response,
		// data or timeout.
		if (NetStateUtil.isNetworkAvailable()) {
			progressBar.setVisibility(View.VISIBLE);
		}else{
			progressBar.setVisibility(View.GONE);
		}
		// The first load runs on its own thread because loadStock sleeps between requests.
		new MyThread().start();
	}
	
	class MyThread extends Thread {
		@Override
		public void run() {
			loadStock();
			super.run();
		}
	}

	/**
	 * Each timer tick posts here, and each reload runs loadStock on a new background thread, as
	 * the first load does. Ticks are skipped while offline.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if(NetStateUtil.isNetworkAvailable()){
				new MyThread().start();
			}
		}
	};
	
	private void loadStock() {
		// Requests go out one at a time with 200 ms pauses between them. An interrupt only cuts a
		// pause short, and the remaining requests are still sent.
		StockService.GetMultiCurrStockDataEx(this, codeinfos, 0, Type.StockMainAssignId);
		try {
			Thread.sleep(200);// 线程暂停200毫秒
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// Must exist with six entries before the hot-plate requests go out, since their responses
		// call set(i) for slots 0-5 and set on a shorter list would throw.
		this.stockhotList = new ArrayList<StockHotItem>();
		for (int i = 0; i < 6; i++) {
			this.stockhotList.add(new StockHotItem());
		}
		// The two hot-plate requests differ only in the fifth argument (1 versus 2) and in their
		// assign ids, which decide whether results land in slots 0-2 or 3-5.
		StockService.getMultiCurrStockDataEx(this, (short)30, (short)14, (short)0, (short)3, (short)1, 0, (short)10013);
		try {
			Thread.sleep(200);// 线程暂停200毫秒
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		StockService.getMultiCurrStockDataEx(this, (short)30, (short)14, (short)0, (short)3, (short)2, 0, (short)10014);
		try {
			Thread.sleep(200);// 线程暂停200毫秒
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// The ranking requests ask with 10 where the hot-plate requests ask with 3. Their fifth
		// argument (1 versus 2) and assign ids route results to the zfb list or the dfb list.
		StockService.getMultiCurrStockDataEx(this, (short)6, (short)14, (short)0, (short)10, (short)1, 0, Type.StockMainAssignId2);
		try {
			Thread.sleep(200);// 线程暂停200毫秒
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		StockService.getMultiCurrStockDataEx(this, (short)6, (short)14, (short)0, (short)10, (short)2, 0, Type.StockMainAssignId3);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void refreshUI(Object... objects) {
		if(this.mEgetData != null){
			progressBar.setVisibility(View.GONE);
			int type = (Integer) objects[0];
			if(type == 2){
				int req = (Short)objects[1];
				Bundle b = (Bundle) objects[4];
				int assign = b.getInt("AssisID");
				if(req == CONST.EMB_COMBHQ_NREQ){//多股行情最新数据
					// Second round for the hot tiles: it adds name, price and change to the items
					// that 10013 and 10014 placed in stockhotList. Scanning stops at the first
					// code shorter than six characters after trimming.
					if(assign == 10015){
						sim_hqinfo[] stockDataBuf = (sim_hqinfo[]) objects[2];
						if (this.stockhotList != null){
							for (int i = 0; i < this.stockhotList.size(); i++) {
								sim_hqinfo hqinfo = stockDataBuf[i];
								code = new String(hqinfo.code);
								if(code.trim().length() < 6)break;
								StockHotItem hotItem = this.stockhotList.get(i);
								int index = this.mEgetData.GetIndex(hqinfo.setcode, new String(hqinfo.code));
								this.mSimcodeinfo = this.mEgetData.GetMemStkInfo(index);
								try {
									if (this.mSimcodeinfo != null){
										hqinfo.codeName = new String(this.mSimcodeinfo.Name, "GBK");
										float gpzdf = (hqinfo.Now - hqinfo.Close) * 100 / hqinfo.Close;
										// A zero price shows "--%" in place of a change. Otherwise
										// Now 10.5 against Close 10 gives 5.00%.
										if(hqinfo.Now == 0){
											hotItem.setGpzdf("--%");
										}else{
											hotItem.setGpzdf(String.valueOf(df.format(gpzdf)) + "%");
										}
									}else{
										hqinfo.codeName = new String(hqinfo.code);
									}
									hotItem.setGpname(hqinfo.codeName);
									hotItem.setGpprice(df.format((hqinfo.Now)));
								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								}
							}
						}
						hotAdapter.setData(stockhotList);
					}else if(assign == Type.StockMainAssignId){
						sim_hqinfo[] stockDataBuf = (sim_hqinfo[]) objects[2];
						List<StockItem> itemList = new ArrayList<StockItem>();
						for (sim_hqinfo hqinfo : stockDataBuf) {
							code = new String(hqinfo.code);
							if(code.trim().length() < 6)break;
							mSimcodeinfo = mEgetData.GetMemStkInfo(hqinfo.setcode,new String(hqinfo.code));
							StockItem stockItem = new StockItem();
							stockItem.setStockPriceTv(df.format(hqinfo.Now));
							stockItem.setCode(new String(hqinfo.code));
							stockItem.setSetcode(hqinfo.setcode);
							try {
								if (mSimcodeinfo != null){
									hqinfo.codeName = new String(mSimcodeinfo.Name, "GBK");
									stockItem.setStockNameTv(hqinfo.codeName);
									stockItem.setStockChaTv(df.format((hqinfo.Now - mSimcodeinfo.Close)));
									float zdf = (hqinfo.Now - mSimcodeinfo.Close) * 100 / mSimcodeinfo.Close;
									stockItem.setStockZfTv(df.format(zdf)+"%");
									stockItem.setZdf(zdf);
								}else{
									hqinfo.codeName = new String(hqinfo.code);	
								}
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
							itemList.add(stockItem);
						}
						zsAdapter.setData(itemList);
					}
				}else if(req == CONST.EMB_MULTIHQ_NREQ){//排行数据
					// Fills hot slots 0-2. Here a short code returns from refreshUI entirely
					// rather than just ending the loop, and the raw quote is stored in hothqinfos
					// before that check.
					if(assign == 10013){
						sim_hqinfo[] stockDataBuf = (sim_hqinfo[]) objects[2];
						for (int i = 0; i < 3; i++) {
							sim_hqinfo hqinfo = stockDataBuf[i];
							hothqinfos[i] = hqinfo;
							code = new String(hqinfo.code);
							if(code.trim().length() < 6) return;
							mSimcodeinfo = mEgetData.GetMemStkInfo(hqinfo.setcode,new String(hqinfo.code));
							stockHotItem = new StockHotItem();
							stockHotItem.setOrder(i);
							stockHotItem.setIndex(hqinfo.Sellv[4]);
							stockHotItem.setCode(code);
							try {
								if (mSimcodeinfo != null) {
									hqinfo.codeName = new String(mSimcodeinfo.Name, "GBK");
									float bkzdf = 0;
									// With no positive Close the change stays 0 and shows as
									// 0.00%.
									if(hqinfo.Close > 0){
										bkzdf = (hqinfo.Now - hqinfo.Close) * 100 / hqinfo.Close;
									}
									stockHotItem.setBkzdf(String.valueOf(df.format(bkzdf)) + "%");
								} else {
									hqinfo.codeName = new String(hqinfo.code);
								}
								stockHotItem.setBkname(hqinfo.codeName.trim());
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
							this.stockhotList.set(i, stockHotItem);
						}
					}else if(assign == 10014){
						sim_hqinfo[] stockDataBuf = (sim_hqinfo[]) objects[2];
						for (int i = 0; i < 3; i++) {
							sim_hqinfo hqinfo = stockDataBuf[i];
							hothqinfos[i+3] = hqinfo;
							code = new String(hqinfo.code);
							if(code.trim().length() < 6)break;
							mSimcodeinfo = mEgetData.GetMemStkInfo(hqinfo.setcode, new String(hqinfo.code));
							stockHotItem = new StockHotItem();
							stockHotItem.setOrder(i);
							stockHotItem.setIndex(hqinfo.Sellv[4]);
							stockHotItem.setCode(code);
							stockHotItem.setSetcode(hqinfo.setcode);
							try {
								if (mSimcodeinfo != null) {
									hqinfo.codeName = new String(mSimcodeinfo.Name, "GBK");
									float bkzdf = 0;
									if(hqinfo.Close>0){
										bkzdf = (hqinfo.Now - hqinfo.Close) * 100 / hqinfo.Close;
									}
									
									stockHotItem.setBkzdf(String.valueOf(df.format(bkzdf)) + "%");
								} else {
									hqinfo.codeName = new String(hqinfo.code);
								}
								stockHotItem.setBkname(hqinfo.codeName.trim());
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
							this.stockhotList.set(i+3, stockHotItem);
						}
						hotcodeinfos = new sim_codeinfo[6];
						for (int i = 0; i < 6; i++) {
							StockHotItem hot = this.stockhotList.get(i);
							// Division by 100000 gives the setcode and the remainder gives the
							// position, reversing how the index was stored.
							sim_codeinfo codeinof = this.mEgetData.GetMemStkInfo((short)(hot.getIndex()/100000), hot.getIndex()%100000);
							hotcodeinfos[i] = codeinof;
						}
						// The six resolved codes trigger the 10015 request, which completes the
						// tile display.
						StockService.GetMultiCurrStockDataEx(this, hotcodeinfos, 0, (short)10015);
					}else if(assign == Type.StockMainAssignId2){
						sim_hqinfo[] stockDataBuf = (sim_hqinfo[]) objects[2];
						tempZfb = new sim_hqinfo[10];
						int index = 0;
						for (sim_hqinfo hqinfo : stockDataBuf) {
							mSimcodeinfo = mEgetData.GetMemStkInfo(hqinfo.setcode,new String(hqinfo.code));
							code = new String(hqinfo.code);
							if(code.trim().length() < 6) break;
							try {
								if (mSimcodeinfo != null){
									hqinfo.codeName = new String(mSimcodeinfo.Name, "GBK");	
								}else{
									hqinfo.codeName = new String(hqinfo.code);
								}
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
							tempZfb[index] = stockDataBuf[index];
							index++;
							if(index >= 10) break;
						}
						zfbAdapter.setDate(tempZfb);
						zfbAdapter.notifyDataSetChanged();
					}else if(assign == Type.StockMainAssignId3){
						sim_hqinfo[] stockDataBuf = (sim_hqinfo[]) objects[2];
						tempDfb = new sim_hqinfo[10];
						int index = 0;
						for (sim_hqinfo hqinfo : stockDataBuf) {
							mSimcodeinfo = mEgetData.GetMemStkInfo(hqinfo.setcode,new String(hqinfo.code));
							code = new String(hqinfo.code);
							if(code.trim().length() < 6) break;
							try {
								if (mSimcodeinfo != null){
									hqinfo.codeName = new String(mSimcodeinfo.Name, "GBK");	
								}else{
									hqinfo.codeName = new String(hqinfo.code);
								}
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
							tempDfb[index] = stockDataBuf[index];
							index++;
							if(index >= 10) break;
						}
						dfbAdapter.setDate(tempDfb);
						dfbAdapter.notifyDataSetChanged();
					}
				}
			}else if(type == 10000){
				UIHelper.dismissDialog();
				if (!isPromote) {
					UIHelper.showCustomToast(context, "行情数据请求超时",R.drawable.jcl_icon_warning);
					isPromote = true;
				}
				
			}
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		startTask();
	}

	@Override
	protected void onPause() {
		super.onPause();
		stopTask();
	}

	/** 开始定时刷新 */
	public void startTask() {
		this.stopTask();
		int time = AppContext.hqRefreshRate;
		this.mScheduledExecutorService = Executors
				.newSingleThreadScheduledExecutor();
		this.mScheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), time,
				time, TimeUnit.SECONDS);

	}

	/** 停止定时刷新 */
	public void stopTask() {
		if (mScheduledExecutorService != null) {
			// shutdownNow interrupts a running tick, and clearing the field makes repeated stop
			// calls harmless.
			mScheduledExecutorService.shutdownNow();
			mScheduledExecutorService = null;
		}
	}

	private class ScrollTask implements Runnable {
		@Override
		public void run() {
			synchronized (mScheduledExecutorService) {
				// Each tick only posts to the handler, which decides whether to start a reload.
				mCurrentId++;// 刷新次数+1
				handler.sendEmptyMessage(mCurrentId);
			}
		}
	}
	
}
