/*
 * Counts down on a button. It shows the seconds left and makes the button unclickable with a grey
 * style until the time runs out, then restores it as clickable resend text.
 */
package com.fenlelin.android.util.update;

import android.graphics.Color;
import android.os.CountDownTimer;
import android.widget.Button;

import com.fenlelin.android.R;

public class S_CountDoenTimerButtonUtils extends CountDownTimer  
{  
	Button btn;
	
    public S_CountDoenTimerButtonUtils(long millisInFuture, long countDownInterval,Button btn)   
    {  
        super(millisInFuture, countDownInterval);
        this.btn = btn;
    }  
    
    @Override  
    public void onFinish()   
    {  
    	btn.setText("重新发送");
    	btn.setClickable(true);
    	btn.setBackgroundResource(R.drawable.s_edit_bg_right);
    	btn.setTextColor(Color.parseColor("#ac3c33"));
    }  
	@Override  
    public void onTick(long millisUntilFinished)   
    {  
    	//防止计时过程中重复点击
    	btn.setText(millisUntilFinished / 1000+"秒后重发");
    	btn.setClickable(false);
    	btn.setBackgroundResource(R.drawable.s_edit_bg_right_ed);
    	btn.setTextColor(Color.parseColor("#999999"));
    }  

}
