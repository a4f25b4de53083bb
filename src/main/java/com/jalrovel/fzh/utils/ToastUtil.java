/*
 * Shows a toast-like message by adding one shared view to the window manager as a system alert
 * window near the bottom of the screen. The view is inflated once and reused. Each call updates
 * the text, sets a rotating animation on the icon, and adds the view only when it is not already
 * attached. The view stays on screen until cancelCurrentToast runs or the handler receives a
 * message.
 */
package com.jalrovel.fzh.utils;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlelin.android.R;

public class ToastUtil {
	// 所有的toast要显示在一个view上，不同于Toast
	static View view;
	/**
	 * Reassigned on every showMessage call, so removal goes through the window manager of the most
	 * recent context.
	 */
	static WindowManager mWindowManager;
	
	/**
	 * Any message this handler receives removes the shared view if it is attached. It relies on
	 * view having been created first.
	 */
	static Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if( view.getParent()!=null){
				mWindowManager.removeView(view);
			}
		}
	};
	/** 弹出一个提示框 */
	public static void showMessage(Context act, int msg) {
		showMessage(act, act.getString(msg));
	}

	public static void showMessage(Context context, String msg) {
		mWindowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		LayoutInflater inflater = LayoutInflater.from(context);
		
		if(view==null){
			view=inflater.inflate(R.layout.jcl_toast_frame, null);
			view.setBackgroundResource(R.drawable.jcl_toast_frame);
		} 

		TextView tv = (TextView) view.findViewById(R.id.message);
		tv.setText(msg);
		
		RotateAnimation rotateAnimation = (RotateAnimation) AnimationUtils.loadAnimation(context, R.anim.jcl_icon_wait);
        ImageView img_loading = (ImageView) view.findViewById(R.id.icon);
        img_loading.setAnimation(rotateAnimation);
        
        if(view.getParent()==null){
        	WindowManager.LayoutParams mParams = new WindowManager.LayoutParams();
    	    mParams.gravity=Gravity.BOTTOM;
    	    mParams.alpha = 0.85f;
    	    mParams.height = LayoutParams.WRAP_CONTENT;
    	    mParams.width = LayoutParams.WRAP_CONTENT;
    	    mParams.type=WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;//使用系统的
    	    mParams.flags = 2008;
    	    mParams.format = PixelFormat.TRANSLUCENT;//实现背景的透明
    	    mParams.verticalMargin=0.2f;  
    	    mParams.windowAnimations = 0;// 消失的动画也取消掉，即默认是0
    	    mWindowManager.addView(view, mParams);
        }else{
        	// When the view is already showing, pending messages with what 101 are dropped, so a
        	// queued removal does not hide the newly set text.
        	handler.removeMessages(101);
        }
	}
	
	/**
	 * Does nothing when no view has been created or the view is not attached.
	 */
	public static void cancelCurrentToast(){
		if(view!=null&&view.getParent()!=null){
			mWindowManager.removeView(view);
		}
	}
}
