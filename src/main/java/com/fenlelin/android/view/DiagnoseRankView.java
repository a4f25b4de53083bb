/*
 * Shows a diagnosis result as a score, a rank percentage, one of five result images and two
 * buttons. setData fills the two texts, and its index picks the image and the right button's
 * label. The left button clears the container given to the constructor. The right button hides
 * both buttons, calls showShareScreen and posts a delayed message; the handler shows the buttons
 * again one second later.
 */
package com.fenlelin.android.view;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenlelin.android.R;
import com.fenlelin.android.model.BaiduShareUtil;
import com.fenlelin.android.util.NumberUtil;

public class DiagnoseRankView extends LinearLayout implements View.OnClickListener {

	private TextView txtRankRate;
	private TextView txtScore;
	private Button btnLeft;
	private Button btnRight;
	private ImageView imgResult;
	
	
	private Activity context;
	private RelativeLayout layoutWrap;

	public DiagnoseRankView(Activity context, AttributeSet set) {
		super(context, set);
		this.context = context;
		init();
	}

	/**
	 * Only this constructor sets layoutWrap, the container whose children the left button's click
	 * removes; views built from XML leave it null.
	 */
	public DiagnoseRankView(Activity context, RelativeLayout layoutWrap) {
		super(context, null);
		this.context = context;
		this.layoutWrap = layoutWrap;
		init();
	}


	private void init() {
		LayoutInflater.from(context).inflate(R.layout.view_diagnose_rank, this,
				true);
		
		txtRankRate=(TextView)findViewById(R.id.txt_rank_rate);
		txtScore=(TextView)findViewById(R.id.txt_score);
		
		btnLeft=(Button)findViewById(R.id.btn_01);
		btnLeft.setOnClickListener(this);
		
		
		btnRight=(Button)findViewById(R.id.btn_02);
		btnRight.setOnClickListener(this);
		
		
		imgResult=(ImageView)findViewById(R.id.img_result);
		
		

	}

	/**
	 * Score and ratio both go through NumberUtil.keepDecimalString with argument 2, and the ratio
	 * gets a trailing "%". Index 1 to 5 maps in reverse to niu_05 down to niu_01, so index 2 shows
	 * niu_04. Any other index leaves the image and the right button's label as they were.
	 */
	public void setData(double ratio,double score,int index)
	{
		
		txtScore.setText(NumberUtil.keepDecimalString(score, 2));
		txtRankRate.setText(NumberUtil.keepDecimalString(ratio, 2) + "%");
		
		
		switch (index) {
		case 1:
			imgResult.setImageResource(R.drawable.niu_05);
			btnRight.setText("求挑战");
			break;
		case 2:
			imgResult.setImageResource(R.drawable.niu_04);
			btnRight.setText("得瑟一下");
			break;
		case 3:
			imgResult.setImageResource(R.drawable.niu_03);
			btnRight.setText("晒一晒");
			break;
		case 4:
			imgResult.setImageResource(R.drawable.niu_02);
			btnRight.setText("求安慰");
			break;
		case 5:
			imgResult.setImageResource(R.drawable.niu_01);
			btnRight.setText("求转运");
			break;

		}
	}
	
	
	/**
	 * Any message shows both buttons again; onClick sends what 0 after 1000 ms, which undoes the
	 * GONE it set just before sharing.
	 */
	Handler handler=new Handler()
	{
		public void handleMessage(Message msg) {
			btnLeft.setVisibility(View.VISIBLE);
			btnRight.setVisibility(View.VISIBLE);
		}
	};
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_01:
			layoutWrap.removeAllViews();
			break;
		case R.id.btn_02:

			// Both buttons are gone before showShareScreen runs and stay hidden until the delayed
			// message arrives.
			btnLeft.setVisibility(View.GONE);
			btnRight.setVisibility(View.GONE);
			
			BaiduShareUtil.showShareScreen(context);
			handler.sendEmptyMessageDelayed(0, 1000);
			
			break;

		default:
			break;
		}

	}

}
