/*
 * Lists positions that have been sold, read from the local PositionManager store, and opens a
 * position's detail screen when a row is tapped. The title is set at once, while the list and its
 * adapter are built in over() and then attached by init().
 */
package com.fenlelin.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlelin.android.R;
import com.fenlelin.android.adapter.AdapterHisPosition;
import com.fenlelin.android.model.JumpActivityUtil;
import com.fenlelin.android.pojo.PositionPojo;
import com.fenlelin.android.sqlite.PositionManager;
import com.fenlelin.android.util.AsynTaskUtil;

import java.util.ArrayList;

public class HistoryPositionActivity extends BaseActivity implements
		View.OnClickListener {
	private ListView listviewPos;
	private ArrayList<PositionPojo> listPos;
	private AdapterHisPosition adapter;
	private TextView title;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_history_position);
		title = (TextView) findViewById(R.id.txt_title);
		title.setText("历史持仓");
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
		this.findViewById(R.id.img_back).setOnClickListener(this);
		listviewPos = (ListView) findViewById(R.id.list_position);
		// Read in over() together with the adapter, just before init attaches the list.
		listPos = PositionManager.getSelledPosition();
		adapter = new AdapterHisPosition(this, listPos);
	}

	protected void init() {
		listviewPos.setAdapter(adapter);
		listviewPos.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The tapped position's name, symbol, id and security type go to the detail
				// screen, along with fixed flag values and 0L.
				PositionPojo pos = listPos.get(arg2);
				JumpActivityUtil.showPositionDetialActivity(
						mContext, pos.name,
						pos.symbol, pos.positionId,
						pos.securityType, true, 0L, false, true);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			onBackPressed();
			break;
		}
	}
}
