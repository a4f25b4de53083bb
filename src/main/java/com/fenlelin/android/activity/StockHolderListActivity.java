/*
 * Lists the holders of one stock in pages fetched through SameStockUtil and appends each page to
 * the single list the adapter shows. init() requests the first page, and the adapter's callback
 * requests each later one. Both paths go through getStockHolderList, which the isRequesting and
 * isDataEnd flags guard. Tapping a row opens a master page or a user page, depending on the
 * holder's category.
 */
package com.fenlelin.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fenlelin.android.Interface.ICallBack;
import com.fenlelin.android.R;
import com.fenlelin.android.adapter.AdapterStockHolder;
import com.fenlelin.android.model.JumpActivityUtil;
import com.fenlelin.android.model.SameStockUtil;
import com.fenlelin.android.pojo.StockHolderPojo;
import com.fenlelin.android.util.AsynTaskUtil;
import com.fenlelin.android.util.Logg;
import com.fenlelin.android.view.ToastInfo;

import java.util.ArrayList;

public class StockHolderListActivity extends BaseActivity implements View.OnClickListener {
	private ListView listview;
	private AdapterStockHolder adapter;
	private String sSymbol;
	private ArrayList<StockHolderPojo> list;
	private boolean isRequesting = false;
	/**
	 * Last page asked for: it is raised before each request, so the first asks for page 1, and
	 * lowered again on an error or null result so a retry asks for the same page.
	 */
	private int page = 0;
	private boolean isDataEnd;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_stock_holder_list);
		
		new AsynTaskUtil().startTaskOnThread(new AsynTaskUtil.IAsynTask() {

			@Override
			public Object run() {
				return null;
			}

			@Override
			public void over(Object object) {
				getViews();
				init();
			}
		});
	}
	
	private void getViews() {
		findViewById(R.id.img_back).setOnClickListener(this);
		
		listview = (ListView)findViewById(R.id.list_view);
		
		sSymbol = getIntent().getStringExtra("symbol");
		
		list = new ArrayList<StockHolderPojo>();

		adapter = new AdapterStockHolder(mContext, list, new ICallBack() {
			
			@Override
			public void result(Object object, int resultType) {
				//加载下一页
				getStockHolderList();
			}
		});
	}
	
	private void init() {
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// arg2 indexes the same list the adapter was built on, so the tapped row and the
				// holder read here match.
				StockHolderPojo pojo = list.get(arg2);
				if ("CSR".equals(pojo.category) || 
						"MASTER".equals(pojo.category)) {
					JumpActivityUtil.showMasterInfoActivity(mContext, pojo.contactsId, true);
				} else {
					JumpActivityUtil.showUserInfoActivity(mContext, pojo.contactsId, pojo.displayName, pojo.avatarUrl, pojo.category, false);
				}
			}
		});
		page = 0;
		getStockHolderList();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) 
		{
		case R.id.img_back:
			onBackPressed();
			break;
		}
	}
	
	/**
	 * 获取持股人列表
	 */
	private void getStockHolderList() {
		// Either flag blocks a request: one already pending, or the last page already seen.
		if (!isRequesting && !isDataEnd) {
			isRequesting = true;
			page++;
			SameStockUtil.getStockHolderList(sSymbol, page, new ICallBack() {
				
				@Override
				public void result(Object object, int resultType) {
					isRequesting = false;
					Logg.e(" resultType="+resultType);
					switch(resultType) {
					case ICallBack.Get_Data_Eror:
						ToastInfo.toastInfo("数据获取失败，请稍后尝试",0,mContext);
						page--;
						break;
					case ICallBack.Get_Data_End:
						isDataEnd = true;
						break;
					case ICallBack.Get_Data_Success:
						ArrayList<StockHolderPojo> temp = (ArrayList<StockHolderPojo>) object;
						if (temp == null) {
							page--;
							break;
						}
						// A page shorter than 20 rows counts as the last: with 15 rows on page 2,
						// page 3 is never requested.
						if (temp.size() < 20) {
							isDataEnd = true;
						}
						list.addAll(temp);
						adapter.notifyDataSetChanged();
						break;
					}
				}
			});
		}
	}
}
