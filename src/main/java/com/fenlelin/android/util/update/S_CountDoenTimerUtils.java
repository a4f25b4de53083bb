/*
 * Runs the same countdown as the styled button version but on an LButton, changing only its text
 * and clickability, not its background or colour.
 */
package com.fenlelin.android.util.update;

import android.os.CountDownTimer;

import com.garnorio.material.widget.LButton;

public class S_CountDoenTimerUtils extends CountDownTimer
{
	LButton	btn;
	
	public S_CountDoenTimerUtils(long millisInFuture, long countDownInterval, LButton btn)
	{
		super(millisInFuture, countDownInterval);
		this.btn = btn;
	}
	
	@Override
	public void onFinish()
	{
		btn.setText("重新发送");
		btn.setClickable(true);
	}
	
	@Override
	public void onTick(long millisUntilFinished)
	{
		// 防止计时过程中重复点击
		btn.setText(millisUntilFinished / 1000 + "秒后重发");
		btn.setClickable(false);
	}
	
}
