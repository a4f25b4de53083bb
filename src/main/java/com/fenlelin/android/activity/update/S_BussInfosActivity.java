/*
 * Shows one history entry passed in through intent extras. "type" picks the heading, "time" is
 * split into two date parts by S_BussHistoryListAdapter.strToDateLong, and "content" fills the
 * body.
 */
package com.fenlelin.android.activity.update;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.fenrador.magicviews.views.MagicTextView;
import com.fenlelin.android.R;
import com.fenlelin.android.activity.BaseActivity;
import com.fenlelin.android.adapter.update.S_BussHistoryListAdapter;

public class S_BussInfosActivity extends BaseActivity implements
		View.OnClickListener {
	private MagicTextView title,year,month,contentText;
	private Intent intent;
	private String time,content;
	private int type;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.s_activity_buss_info);
		
		intent=getIntent();
		time=intent.getStringExtra("time");
		content=intent.getStringExtra("content");
		// A missing type defaults to 0, so the trade-record heading is shown.
		type=intent.getIntExtra("type", 0);
		findViewById(R.id.back_btn).setOnClickListener(this);
		title=(MagicTextView) findViewById(R.id.title);
		year=(MagicTextView) findViewById(R.id.year);
		month=(MagicTextView) findViewById(R.id.month);
		contentText=(MagicTextView) findViewById(R.id.content);
		if(type==0){
			title.setText("买卖记录");
		}else{
			title.setText("群公告");
		}
		String[] date=S_BussHistoryListAdapter.strToDateLong(time);
		// When strToDateLong returns null, the raw time goes in the first field and the second
		// stays blank; time+"" turns a missing extra into the text "null".
		if(date==null){
			date=new String[]{time+"",""};
		}
		year.setText(date[0]);
		month.setText(date[1]);
		contentText.setText(content);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back_btn:
			onBackPressed();
			break;
		default:
			break;
		}
	}

}
