/*
 * Edits one block of text handed in by the caller and returns it by broadcast rather than as an
 * activity result. The intent supplies the title, the initial content, the broadcast action and a
 * character limit; init applies them after the async task's over callback has called getViews.
 * Saving from the navigation bar validates the trimmed text, broadcasts it under the given action
 * and closes the page.
 */
package com.fenlelin.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenlelin.android.R;
import com.fenlelin.android.util.AsynTaskUtil;
import com.fenlelin.android.util.ReceiverUtil;
import com.fenlelin.android.util.StakerUtil;
import com.fenlelin.android.view.ToastInfo;

/**
 * 编辑多行文本的页面
 * 广播通知前一个页面,接收修改过的数据
 */

public class EditTextActivity extends BaseActivity implements View.OnClickListener {
	
	private TextView txtTextCount,txtTitle;
	private EditText edtContent; //显示输入文本信息的EditText
	private String receiverAction; //广播Action
	
	/**
	 * Maximum character count; init reads it from the count extra with 5 as the default, and it
	 * caps input, labels the counter and bounds doSave.
	 */
	private int count=0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	
		
		setContentView(R.layout.activity_edittext);
		super.onCreate(savedInstanceState);
	
		new AsynTaskUtil().startTaskOnThread(new AsynTaskUtil.IAsynTask() {
			@Override
			public void over(Object result) {
				getViews();
				init();
			}
			
			@Override
			public Object run() {
				return null;
			}
		});
	}
	
   
	
	// 返回键单击事件
	@Override
	public void onBackPressed() 
	{
		// Hides the keyboard on every exit, including the one doSave triggers after broadcasting.
		StakerUtil.hidenKeyboard(mContext, edtContent); //隐藏键盘
		super.onBackPressed();
	}
	
	
	/**获取页面控件*/
	private void getViews() 
  {
    txtTextCount   = (TextView)  findViewById(R.id.txt_text_count);
    edtContent     = (EditText)  findViewById(R.id.edt_content);
	}
 
	
	
	
	/**初始化*/
  private void init() 
  {
    Intent temp       = getIntent();
    String title      = temp.getStringExtra("title");
    String content    = temp.getStringExtra("content");
    receiverAction    = temp.getStringExtra("action");
    count=temp.getIntExtra("count", 5);
 
    mTitleTextView.setText(title); //页面标题
    mNavRightTextView.setText("保存"); //导航栏保存按钮
    
    StakerUtil.setEditTextMaxLength(edtContent, count); //设置输入框字体限制长度
    StakerUtil.setEditTextCursorEnd(edtContent, content);
  
    // The counter reads used/limit, for example 3/5 for initial text abc with the default limit.
    txtTextCount.setText(edtContent.getText().toString().length()+"/"+count); //初始化字符数目
    
    //获取焦点,并且显示键盘
    edtContent.requestFocus(); 
    StakerUtil.showKeyBoard(mContext, edtContent);
  
    //检测输入框字符长度变化,动态更新字符数目
    edtContent.addTextChangedListener(new TextWatcher() 
    {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) 
      {
      }
    
      
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }
	
     
      @Override
      public void afterTextChanged(Editable s) 
      {
        // count here is the field, since this callback has no parameter of that name, unlike
        // onTextChanged.
        txtTextCount.setText(s.toString().length()+"/"+count);
      }
    });
		
	}
	
  
  /**页面点击事件*/
	@Override
	public void onClick(View v) {
		super.onClick(v);
	}
	
	
	/**导航栏单击事件,保存单击*/
  @Override
	public void navRightPressed() 
	{
		super.navRightPressed();
		doSave();
	}
	
	
	/**保存当前输入的内容*/
	private void doSave() 
	{
		String content = edtContent.getText().toString().trim(); //当前输入的内容
		// The checks use the trimmed text, so leading or trailing spaces neither count toward the
		// limit nor make blank input valid; with a limit of 5, input with spaces around ab passes
		// as ab.
		if (content.equals("")) 
		{
			ToastInfo.toastInfo("请输入内容", 0, this);
		}
		else if (content.length()>count)
		{
			ToastInfo.toastInfo("不能超过"+count+"个字符", 0, this);
		}
		else 
		{
			// Appending an empty string turns a missing action into the text null.
			ReceiverUtil.sendBroadcast1(mContext, content, receiverAction+""); //通过广播发送当前输入的内容
			this.onBackPressed(); //进入前一个页面
		}
	}
	
	
	
	
	
 
	
   

}
