/*
 * Animates four progress bars from zero up to fixed targets (100, 30, 60 and 80) the first time
 * the view is shown to the user. Both onResume (when the hint is already visible) and
 * setUserVisibleHint(true) reach showData, and the isInit flag makes only the first of these calls
 * per inflated view do anything. Each bar is driven by its own Timer, which posts one-step
 * increments to the UI thread. The stock bar lives in a static field set by newInstance, so every
 * instance sees whichever bar was passed last.
 */
package com.fenlelin.android.fragment.update;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.fenlelin.android.R;
import com.fenlelin.android.activity.BaseActivity;
import com.fenlelin.android.db.Configuration;
import com.fenlelin.android.db.FenlelinApplication;
import com.fenlelin.android.json.JsonUtil;
import com.fenlelin.android.pojo.update.S_BarPojo;
import com.fenlelin.android.util.update.S_HttpUtils;
import com.fenlelin.android.util.update.S_ToastUtils;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 单只股票动态界面
 */
public class S_SingleStockFragment02CopyOf extends Fragment
{
	/**
	 * Static, so it is shared by all instances; each newInstance call replaces it for every
	 * fragment of this class.
	 */
	private static S_BarPojo bar;
	private Context context;
	private View rootView;
	/**
	 * Set in onCreateView and cleared by the first showData. A visibility callback that arrives
	 * before the view exists finds it false and does nothing.
	 */
	private boolean isInit;

	public static S_SingleStockFragment02CopyOf newInstance(S_BarPojo bar){
		S_SingleStockFragment02CopyOf fragment = new S_SingleStockFragment02CopyOf();
		S_SingleStockFragment02CopyOf.bar = bar;
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		rootView = inflater.inflate(R.layout.s_fragment_single_stock02_copy, null);
		isInit = true;
		return rootView;
	}

    @Override
	public void onResume() {
		super.onResume();
		// Covers the page that is already visible when it resumes; pager switches go through
		// setUserVisibleHint instead.
		if(getUserVisibleHint()){
			showData();
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if(isVisibleToUser){
			showData();
		}
	}

	private void showData() {
		if(isInit){
			isInit = false;
			// Kept in a field because the timer tasks in setProgress cast it to Activity to reach
			// the UI thread. It must be set before any setProgress call.
			context = getActivity();
			ProgressBar progress1 = (ProgressBar)rootView.findViewById(R.id.progressBar1);
			ProgressBar progress2 = (ProgressBar)rootView.findViewById(R.id.progressBar2);
			ProgressBar progress3 = (ProgressBar)rootView.findViewById(R.id.progressBar3);
			ProgressBar progress4 = (ProgressBar)rootView.findViewById(R.id.progressBar4);
			setProgress(progress1,100);
			setProgress(progress2,30);
			setProgress(progress3,60);
			setProgress(progress4,80);
		}
	}


	/**
	 * Resets the bar to 0, then after a 1000 ms delay adds 1 every 5 ms on the UI thread until the
	 * value equals maxProgress. For example, a target of 30 takes 30 ticks, about 150 ms after the
	 * first second.
	 */
	public void setProgress(final ProgressBar progress,final int maxProgress) {
		progress.setProgress(0);
		final Timer timer = new java.util.Timer();
		timer.schedule(new TimerTask() {

			public void run() {
				((Activity) context).runOnUiThread(new Runnable() {

					public void run() {
						progress.incrementProgressBy(1);
						if (progress.getProgress() == maxProgress) {

							// Stops the timer once the target is reached, so the bar stays at
							// maxProgress.
							timer.cancel();
						}
					}
				});

			}

		}, 1000, 5);
	}
	
	/**
	 * Sends the bar's stockId with the stored user token to MobileGetMomentList. On a SUCCESS
	 * reply it only reads the return code; a null result shows a retry toast. Replies that arrive
	 * after the context is no longer valid are ignored.
	 */
	private void getNetInfos(int indexPage,final boolean isRefeshTop) {
		try {
			JSONObject obj = new JSONObject();
			obj.put("stockId", bar.stockId);
			String token = Configuration.getInstance(FenlelinApplication.getContext())
					.getUserToken();
			S_HttpUtils.httpGetInfo("MobileGetMomentList",obj.toString(),token,
					new S_HttpUtils.OnHttpResult(){

						@Override
						public void httpOnSuccess(
								ResponseInfo<String> responseInfo) {
							if (BaseActivity.isContextValid(context)) {
								if(responseInfo.result!=null){
									String type = JsonUtil.getReturnType(responseInfo.result);
									if (type.equals("SUCCESS")) {
										JsonUtil.getReturnCode(responseInfo.result);
									} 
								}else{
			    					S_ToastUtils.toast("服务器连接失败,请重试!!!",(Activity) context);
			    				}
							}
						}

						@Override
						public void httpOnStart() {
							
						}

						@Override
						public void httpOnLoading(long total, long current,
								boolean isUploading) {
							
						}

						@Override
						public void httpOnFailure(HttpException error,
								String msg) {
							
						}
				
			});
		} catch (Exception e) {
		
		}
	}
}
