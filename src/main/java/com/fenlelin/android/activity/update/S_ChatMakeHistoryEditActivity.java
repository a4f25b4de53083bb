/*
 * Collects a topic title for a range of group chat messages and submits it. onCreate reads the
 * group id, the message ids and the timestamps from the intent. It also wires the back and save
 * clicks and attaches a watcher that caps the title and shows how many characters remain. Save
 * rejects an empty title with a toast; otherwise it passes the title and the message range to
 * S_HttpMode.setMobileGenGroupChatRecords.
 */
package com.fenlelin.android.activity.update;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;

import com.fenrador.magicviews.views.MagicEditText;
import com.fenrador.magicviews.views.MagicTextView;
import com.fenlelin.android.R;
import com.fenlelin.android.activity.BaseActivity;
import com.fenlelin.android.util.update.S_HttpMode;
import com.fenlelin.android.util.update.S_ToastUtils;

/**
 * 制作聊天记录主题
 */
public class S_ChatMakeHistoryEditActivity extends BaseActivity implements
		View.OnClickListener {
	
	private MagicEditText edt_input;
	private MagicTextView length;
	private Intent intent;
	/**
	 * Each value defaults to 0 when its extra is absent, and each is sent unchanged to the save
	 * call except for the end pair adjusted below.
	 */
	private long groupId, startMsgId,endMsgId,startMsgTimestamp, endMsgTimestamp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.s_activity_make_history_edit);
		intent = getIntent();
		groupId = intent.getLongExtra("groupId", 0);
		startMsgId = intent.getLongExtra("startMsgId", 0);
		endMsgId = intent.getLongExtra("endMsgId", 0);
		startMsgTimestamp = intent.getLongExtra("startMsgTimestamp", 0);
		endMsgTimestamp = intent.getLongExtra("endMsgTimestamp", 0);
		// When the end id equals the end timestamp, both move 2000 higher; for example 5000 and
		// 5000 become 7000 and 7000. Two absent extras (0 and 0) also match and become 2000 each,
		// while the start pair is never touched.
		if (endMsgId==endMsgTimestamp) {
			endMsgId = endMsgId +2000l;
			endMsgTimestamp = endMsgTimestamp +2000l;
		}
		edt_input = (MagicEditText) findViewById(R.id.edt_input);
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.layout_save).setOnClickListener(this);
		length = (MagicTextView) findViewById(R.id.length);
		// The limit 20 is passed here, but the counter text inside the watcher uses a literal 20,
		// so both must change together.
		edt_input.addTextChangedListener(new MaxLengthWatcher(20,edt_input,length));
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.btn_back:
			onBackPressed();
			break;
		case R.id.layout_save:
			// Only a zero-length title is rejected; a title of spaces passes through to the
			// request.
			if(edt_input.getText().toString().length() ==0){
				S_ToastUtils.toast("请输入聊天记录主题", mContext);
				return ;
			}else{
				S_HttpMode.setMobileGenGroupChatRecords(mContext,groupId, edt_input.getText().toString(),
						startMsgId, endMsgId,startMsgTimestamp, endMsgTimestamp);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Rewrites the remaining-count label on every edit and truncates the text back to maxLen when
	 * an edit overshoots, keeping the cursor inside the shortened text.
	 */
	class MaxLengthWatcher implements TextWatcher {
		  
	    private int maxLen = 0;
	    private MagicEditText editText = null;
	    private MagicTextView length = null;
	    
	  public MaxLengthWatcher(int maxLen, MagicEditText editText,MagicTextView length) {
	        this.maxLen = maxLen;
	        this.editText = editText;
	        this.length = length;
	    }
	     
	    public void afterTextChanged(Editable s) {}
	     
	    public void beforeTextChanged(CharSequence s, int start, int count,
	            int after) {}
	     
	    public void onTextChanged(CharSequence s, int start, int before, int count) {
	        Editable editable = editText.getText();
	        int len = editable.length();

	        // Typing 7 characters shows "13/20"; an overshooting paste briefly computes a negative
	        // count such as "-3/20" before truncation.
	        length.setText((20-len) +"/20");
	        
	        if(len > maxLen)
	        {
	            // The cursor position is read before setText replaces the content, so the user's
	            // place can be restored afterwards.
	            int selEndIndex = Selection.getSelectionEnd(editable);
	            String str = editable.toString();
	            //截取新字符串 
	            String newStr = str.substring(0,maxLen);
	            // setText calls this watcher again with exactly maxLen characters, which resets
	            // the label to "0/20" and skips truncation, so the recursion stops after one
	            // level.
	            editText.setText(newStr);
	            editable = editText.getText();
	              
	            //新字符串的长度 
	            int newLen = editable.length();
	            //旧光标位置超过字符串长度 
	            if(selEndIndex > newLen)
	            { 
	                selEndIndex = editable.length();
	            } 
	            //设置新光标所在的位置 
	            Selection.setSelection(editable, selEndIndex);
	              
	        } 
	    } 
	}

}
