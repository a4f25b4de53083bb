/*
 * Shows the progress and outcome of a broker account import as a three-step display. startWork
 * resets every step to its gray, unlabeled start. changeAnimState then advances the display one
 * state code at a time. The failure, delay and success codes hide the step layout and show a
 * result text and a single button. That button's label, set by those final codes, decides what a
 * click does, together with the id from setBrokerAccountId. setDate supplies the record whose
 * reason message codes 2 and 9 display.
 */
package com.fenlelin.android.view;

import android.app.Activity;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenlelin.android.R;
import com.fenlelin.android.db.Configuration;
import com.fenlelin.android.db.ConfigurationWu;
import com.fenlelin.android.db.FenlelinApplication;
import com.fenlelin.android.logic.ImportBrokerUtil;
import com.fenlelin.android.model.JumpActivityUtil;
import com.fenlelin.android.pojo.BrokerPojo;
import com.fenlelin.android.util.update.S_HttpMode;

public class ImportAnimView extends LinearLayout implements View.OnClickListener{

	private ImageView imgImport01;
	private ImageView imgImport02;
	private ImageView imgImport03;
	private ImageView imgStep;
	private ImageView imgImportResult;
	private TextView txtImport01;
	private TextView txtImport02;
	private TextView txtImport03;
	
	private TextView txtImportBot;
	private TextView txtImportResult;
	private RelativeLayout layoutAnim;
	private ProgressBar barLoading;
	private Activity context;
	private Button btnLookResult;
	/**
	 * Set only by the RelativeLayout constructor; every click on the result button clears all of
	 * its children.
	 */
	private RelativeLayout layoutWrap;
	/**
	 * Read only by codes 2 and 9 of changeAnimState, for the failure reason text.
	 */
	private BrokerPojo pojo;
	
	public void setDate(BrokerPojo p){
		pojo = p;
	}
	
	public ImportAnimView(Activity context,AttributeSet set) {
		super(context, set);
		this.context = context;
		init();
	}

	public ImportAnimView(Activity context,RelativeLayout layoutWrap) {
		super(context, null);
		this.context = context;
		this.layoutWrap = layoutWrap;
		init();
	}


	private void init()
	{
		LayoutInflater.from(context).inflate(R.layout.view_show_import_anim, this, true);
		imgImport01 = (ImageView)findViewById(R.id.img_import01);
		imgImport02 = (ImageView)findViewById(R.id.img_import02);
		imgImport03 = (ImageView)findViewById(R.id.img_import03);
		imgStep = (ImageView)findViewById(R.id.img_step);
		imgImportResult = (ImageView)findViewById(R.id.img_import_result);
		
		txtImport01 = (TextView)findViewById(R.id.txt_import01);
		txtImport02 = (TextView)findViewById(R.id.txt_import02);
		txtImport03 = (TextView)findViewById(R.id.txt_import03);
		txtImportBot = (TextView)findViewById(R.id.txt_import_bot);
		txtImportResult = (TextView)findViewById(R.id.txt_import_result);
		layoutAnim = (RelativeLayout)findViewById(R.id.layout_anim);
		
		barLoading = (ProgressBar)findViewById(R.id.bar_loading);
		
		btnLookResult = (Button)findViewById(R.id.btn_look_result);
		btnLookResult.setOnClickListener(this);
	}
	
	
	/**
	 * Call this before sending state codes so the icons, step labels and result area start from a
	 * known state. It leaves txtImportBot's text and the result button's label as an earlier run
	 * set them; only the button's visibility is reset.
	 */
	public void startWork()
	{
		layoutAnim.setVisibility(View.VISIBLE);
		
		imgImportResult.setVisibility(View.GONE);
		txtImportResult.setVisibility(View.GONE);

		btnLookResult.setVisibility(View.GONE);
		
		imgStep.setBackgroundResource(R.drawable.ling_purple);
		
		imgImport01.setBackgroundResource(R.drawable.ling_gray);
		txtImport01.setVisibility(View.INVISIBLE);

		imgImport02.setBackgroundResource(R.drawable.import_gray);
		txtImport02.setVisibility(View.INVISIBLE);

		
		imgImport03.setBackgroundResource(R.drawable.synch_gray);
		txtImport03.setVisibility(View.INVISIBLE);
	}
	
	
	
	/**
	 * Known codes are 0 connecting, 1 connected, 4 imported and syncing, 3 all done, and 2, 7, 8
	 * and 9 for failure or delay; any other code changes nothing. The step icons are marked done
	 * in the order 1, 4, 3. Each case runs in its own try that discards exceptions, so a throw
	 * partway keeps the changes made before it.
	 */
	public void changeAnimState(int animSate)
	{
		// 根据导入进度切换界面状态
			
			switch (animSate) {
			case 0:
				try
				{
				
				// Only the result text changes here; the step icons keep the gray look from
				// startWork.
				txtImportResult.setVisibility(View.VISIBLE);
				txtImportResult.setText("得令！小财神正全力连接账户中...");}catch(Exception ec){}
				
				break;
			case 1:
				try
				{
				
				//连接成功
				imgImport01.setBackgroundResource(R.drawable.import_success);
				txtImport01.setText("连接成功");
				txtImport01.setVisibility(View.VISIBLE);
				
				// imgStep switches from ling_purple to import_purple once step one is marked done.
				imgStep.setBackgroundResource(R.drawable.import_purple);
				
				txtImportResult.setText("连接成功，小财神开足马力导入中...");}
				catch(Exception ec){}
				
				break;
			case 2:
				try
				{
				
				
				//全部失败
				layoutAnim.setVisibility(View.GONE);
				imgImportResult.setVisibility(View.VISIBLE);
				imgImportResult.setBackgroundResource(R.drawable.import_error);
				txtImportResult.setVisibility(View.VISIBLE);
				btnLookResult.setVisibility(View.VISIBLE);
				
				
				// If setDate was never called, pojo is null. The exception is then swallowed here,
				// after the error image and button are already visible but before the button label
				// and hotline text are set.
				txtImportResult.setText(pojo.statusReasonMessage);
				btnLookResult.setText("联系客服");
				txtImportBot.setText("热线电话：000-55501234\n服务时间：工作日9:00-18:30");}catch(Exception ec){}
				
				break;
			case 3:
				try{
				
				//全部成功
				imgImport03.setBackgroundResource(R.drawable.import_success);
				txtImport03.setVisibility(View.VISIBLE);
				layoutAnim.setVisibility(View.GONE);
				
				imgImportResult.setVisibility(View.GONE);
				txtImportResult.setVisibility(View.VISIBLE);
				
				btnLookResult.setVisibility(View.VISIBLE);
				// importResult is a static field on ImportBrokerUtil; when it is null, a default
				// success message is shown instead.
				if (ImportBrokerUtil.importResult != null) {
					txtImportResult.setText(ImportBrokerUtil.importResult);
				} else {
					txtImportResult.setText("数据导入成功!");
				}
				// This runs before the label is set. If it throws, the button keeps its earlier
				// label and a click would not take the view path.
				ConfigurationWu.getInstance(context).setProflioShowAdvTipsCount(333333);
				// onClick compares against exactly this label to open the imported account.
				btnLookResult.setText("查看");}catch(Exception ec){}
				break;
			case 4:
				try{
				
				
				//导入成功,正在同步中
				imgImport02.setBackgroundResource(R.drawable.import_success);
				txtImport02.setVisibility(View.VISIBLE);
				
				imgStep.setBackgroundResource(R.drawable.synch_purple);
				
				txtImportResult.setText("导入成功，小财神冲刺同步数据中...");}catch(Exception ec){}
				break;
			case 7:
				try{
				
				layoutAnim.setVisibility(View.GONE);
				imgImportResult.setVisibility(View.VISIBLE);
				imgImportResult.setBackgroundResource(R.drawable.import_error);
				txtImportResult.setVisibility(View.VISIBLE);
				btnLookResult.setVisibility(View.VISIBLE);
				
				// Unlike codes 2 and 9, this fixed message does not depend on pojo.
				txtImportResult.setText("链接失败,请稍后尝试!");
				btnLookResult.setText("联系客服");
				
				txtImportBot.setText("热线电话：000-55501234\n服务时间：工作日9:00-18:30");
				}catch(Exception ec){}
				break;
			case 8:
				try{
				
				layoutAnim.setVisibility(View.GONE);
				imgImportResult.setVisibility(View.VISIBLE);
				imgImportResult.setBackgroundResource(R.drawable.import_error);
				txtImportResult.setVisibility(View.VISIBLE);
				btnLookResult.setVisibility(View.VISIBLE);
				
				// Same layout as code 7, with a waiting message in place of the failure text.
				txtImportResult.setText("该券商处理时间较长，请耐心等待。小财神会在处理后第一时间通知!");
				btnLookResult.setText("联系客服");
				
				txtImportBot.setText("热线电话：000-55501234\n服务时间：工作日9:00-18:30");
				}catch(Exception ec){}
				
				break;
			case 9:
				try{

				layoutAnim.setVisibility(View.GONE);
				imgImportResult.setBackgroundResource(R.drawable.import_error);
				imgImportResult.setVisibility(View.VISIBLE);
				txtImportResult.setVisibility(View.VISIBLE);
				btnLookResult.setVisibility(View.VISIBLE);
				
				
				// Same as code 2, except that the image background is set before the image is made
				// visible.
				txtImportResult.setText(pojo.statusReasonMessage);
				btnLookResult.setText("联系客服");
				txtImportBot.setText("热线电话：000-55501234\n服务时间：工作日9:00-18:30");}catch(Exception ec){}
				
				break;

			default:
				break;
			}
			
			
		
	}
	
	
	
	/**
	 * Stays 0 until setBrokerAccountId is called; a value of 0 or less blocks the view branch in
	 * onClick.
	 */
	private long broker_acount_id = 0;

	
	public void setBrokerAccountId(long brokerAcountId)
	{
		broker_acount_id = brokerAcountId;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_look_result:
			// The container is cleared before the label check, so every click removes this view,
			// even when neither branch below runs.
			layoutWrap.removeAllViews();
			
			// Worked case: after changeAnimState(3) and setBrokerAccountId(42), the label matches
			// and 42 is above 0. The op log call, the saved account id, the intoHomePos flag and
			// the exchange info request then run in that order.
			if(btnLookResult.getText().equals("查看") && broker_acount_id >0l)
			{
				
				S_HttpMode.settingMobileAddUserOpLog(context, 1563);
				
				
				Configuration.getInstance(context).setBrokerAccountId(broker_acount_id);
				
				
				FenlelinApplication.getContext().intoHomePos = true;
				S_HttpMode.getMobileGetExchangeInfoWhenImportAmount(context, broker_acount_id);
				
			}else if(btnLookResult.getText().equals("联系客服"))
			{
				// Reached with the label that codes 2, 7, 8 and 9 set.
				JumpActivityUtil.showServiceActivity(context);
			}
			
			break;
		default:
			break;
		}
		
	}

}
