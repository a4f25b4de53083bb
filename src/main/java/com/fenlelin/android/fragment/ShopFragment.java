/*
 * Loads the goods of one type from the server and lists them, with a tips area that shows either a
 * retry image or a progress bar. setGoodsType must be called before the activity is created, since
 * init builds the adapter and the request from goodsType. onActivityCreated looks up the views,
 * then init binds the adapter and starts getGoodsData. Its background part calls the remote
 * command and its over part copies the reply into listGoods, while isRequesting keeps a second
 * request from starting until over runs.
 */
package com.fenlelin.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.daltafen.pojo.GoodsPojo;
import com.fenlelin.android.R;
import com.fenlelin.android.adapter.AdapterGoods;
import com.fenlelin.android.db.Configuration;
import com.fenlelin.android.json.JsonString;
import com.fenlelin.android.json.JsonUtil;
import com.fenlelin.android.util.AsynTaskUtil;
import com.fenlelin.android.util.Logg;
import com.fenlelin.android.util.PushServerUtil;

import java.io.IOException;
import java.util.ArrayList;

public class ShopFragment extends BaseFragment implements View.OnClickListener {
	private View mRootView = null;
	private ListView listview;
	private int goodsType;
	private ArrayList<GoodsPojo> listGoods;
	private AdapterGoods adapter; 
	private RelativeLayout layoutTips;
	private ImageView imgTryAgain;
	private ProgressBar barLoading;
	private boolean isRequesting=false;//防止多次点击产生多次请求数据
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.fragment_shop, null);
		return mRootView;
	}
	
	public void setGoodsType(int goodsType) {
		this.goodsType = goodsType;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		new AsynTaskUtil().startTaskOnThread(new AsynTaskUtil.IAsynTask() {
			
			@Override
			public Object run() {
				// Cleared again before init runs, so the first getGoodsData is not blocked by this
				// flag.
				isRequesting=true;
				getViews();
				isRequesting=false;
				return null;
			}
			
			@Override
			public void over(Object object) {
				init();
			}
		});
	}
	
	private void getViews() {
		listview=(ListView) mRootView.findViewById(R.id.list_goods);
		listGoods=new ArrayList<GoodsPojo>();
		layoutTips=(RelativeLayout) mRootView.findViewById(R.id.layout_tips);
		imgTryAgain=(ImageView) mRootView.findViewById(R.id.img_try_again);
		imgTryAgain.setOnClickListener(this);
		barLoading=(ProgressBar) mRootView.findViewById(R.id.bar_tips);
	}
	
	private void init() {
		// listGoods is passed to the adapter here, and getGoodsData later refills this same list
		// and calls notifyDataSetChanged instead of handing over a new one.
		adapter=new AdapterGoods(getActivity(), listGoods, goodsType, 0L, 0L);
		listview.setAdapter(adapter);
		getGoodsData();//请求数据
	}
	/**
	 * 异步网络请求
	 */
	private void getGoodsData(){
		if (isRequesting) {
			return ;
		}
		isRequesting=true;
		new AsynTaskUtil().startTaskOnThread(new AsynTaskUtil.IAsynTask() {
			
			@Override
			public Object run() {
				// This local shadows the field; it stays null when the call throws IOException,
				// which over treats like an empty reply.
				ArrayList<GoodsPojo> listGoods = null;
				String jsonString = JsonString.getGoddsTypeJson(goodsType);
				Logg.e("jsonString="+jsonString);
				try {
					String result = PushServerUtil.sendRemoteCommand("MobileGetGoodsInfosByTypeId", jsonString,
							Configuration.getInstance(getActivity())
									.getUserToken(), 10000);
					Logg.e("result="+result);
					String returnCode = JsonUtil.getReturnCodeJson(result);
					listGoods= JsonUtil.getGoodsList(returnCode);
					Logg.e("returnCode="+returnCode);
				} catch (IOException e) {
					e.printStackTrace();
				}
				return listGoods;
			}
			
			@SuppressWarnings("unchecked")
			@Override
			public void over(Object object) {
				ArrayList<GoodsPojo> list=(ArrayList<GoodsPojo>) object;
				// The tips layout is hidden first; a null or empty list then shows it again with
				// only the retry image.
				layoutTips.setVisibility(View.GONE);
				if (list==null||list.size()==0) {//即当前返回的商品为空或则获取不到数据
					initAgainButton(true, false);
				}else{
					Logg.e("商品已经拿到最新数据");
					initAgainButton(false, false);
					listGoods.clear();
					listGoods.addAll(list);//添加数据
					adapter.notifyDataSetChanged();
				}
				// Cleared only here, so a retry tap while a request is pending shows the progress
				// bar and then returns early from getGoodsData.
				isRequesting=false;
			}
		});
	}
	/**
	 *初始化再试按钮，isAgainShow显示再试按钮,isBarShow显示ProgressBar  
	 * @param isAgainShow 
	 * @param isBarShow
	 */
	
	private void initAgainButton(boolean isAgainShow,boolean isBarShow){
		// The calls used are (true,false) for the retry image only, (false,true) for the progress
		// bar only, and (false,false) to hide everything.
		if(isAgainShow||isBarShow){
			layoutTips.setVisibility(View.VISIBLE);
		}else
			layoutTips.setVisibility(View.GONE);
		
		if(isAgainShow){
			imgTryAgain.setVisibility(View.VISIBLE);
		}else {
			imgTryAgain.setVisibility(View.GONE);
		}
		if(isBarShow)
			barLoading.setVisibility(View.VISIBLE);
		else {
			barLoading.setVisibility(View.GONE);
		}
		
		
	}

	@Override
	public void onClick(View v) {
	
		switch (v.getId()) {
		case R.id.img_try_again:
			initAgainButton(false, true);
			getGoodsData();
			break;

		default:
			break;
		}
	}

}
