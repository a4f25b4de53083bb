/*
 * Notification settings screen with three switches. The first switch reflects and stores a local
 * push flag in Configuration. The second and third mirror two server-side switches: their initial
 * state is fetched with the MobileGetUserPushSwitch request, and every later flip posts both
 * values back through S_HttpMode. The server encodes these two values as 0 for on and 1 for off,
 * so both the toggle handlers and the response handler invert the boolean.
 */
package com.fenlelin.android.activity.update;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.fenlelin.android.R;
import com.fenlelin.android.activity.BaseActivity;
import com.fenlelin.android.db.Configuration;
import com.fenlelin.android.json.JsonUtil;
import com.fenlelin.android.util.update.S_HttpMode;
import com.fenlelin.android.util.update.S_HttpUtils;
import com.zcw.togglebutton.ToggleButton;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息通知设置滑动界面
 */
public class S_SettingToggleActivity extends BaseActivity implements View.OnClickListener {
    private ToggleButton tb1,tb2,tb3;
    private float size;
    /**
     * Values last chosen on the second and third switches, in the server's encoding (0 on, 1 off).
     * Both start at 0, and each switch handler sends the pair together, so flipping one switch
     * also resends the other's stored value.
     */
    private int selfPush,portfolioPush;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.s_activity_setting_toggle);
        getViews();
        init();
    }

    protected void getViews() {
        findViewById(R.id.btn_back).setOnClickListener(this);
        tb1 = (ToggleButton) findViewById(R.id.tb1);
        tb2 = (ToggleButton) findViewById(R.id.tb2);
        tb3 = (ToggleButton) findViewById(R.id.tb3);
    }

    protected void init() {
    	// The first switch's initial state comes only from the locally stored flag, with no
    	// network call.
    	if(Configuration.getInstance(this).isPushSwitchOpen()==true){ //消息推送开
    	      tb1.toggleOn();
    	}else{
    		   tb1.toggleOff();
    	}
    	// Requests the server state for the second and third switches; their UI is set in the
    	// response callback.
    	settingMobileFollowStocks(mContext);
        tb1.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
			
			@Override
			public void onToggle(boolean on) {
				if(on){
					Configuration.getInstance(S_SettingToggleActivity.this).setpushSwitch(true);
				}else{
					Configuration.getInstance(S_SettingToggleActivity.this).setpushSwitch(false);
				}
			}
		});
       tb2.setOnToggleChanged(new  ToggleButton.OnToggleChanged() {
		
			@Override
			public void onToggle(boolean on) {
				if(on){
					selfPush=0;
				}else{
					selfPush=1;
				}
				// Example: turning the second switch off while the third's stored value is 0 sends
				// selfPush=1 and portfolioPush=0.
				S_HttpMode.setMobileSaveUserPushSwitch(mContext, selfPush, portfolioPush);
				
			}
		});
       tb3.setOnToggleChanged(new  ToggleButton.OnToggleChanged() {
   		
  			@Override
  			public void onToggle(boolean on) {
  				if(on){
  					portfolioPush=0;
  				}else{
  					portfolioPush=1;
  				}
  				S_HttpMode.setMobileSaveUserPushSwitch(mContext, selfPush, portfolioPush);
  				
  			}
  		});
    }
    private void settingMobileFollowStocks(final Context context){
		try {
			String token=Configuration.getInstance(context).getUserToken();
			S_HttpUtils.httpGetInfo("MobileGetUserPushSwitch", "{}", token, new S_HttpUtils.OnHttpResult() {
				
				@Override
				public void httpOnStart() {
				}
				
				@Override
				public void httpOnSuccess(ResponseInfo<String> responseInfo) {
					System.out.println("responseInfo="+responseInfo.result);
					// Drops the response if the activity context is no longer valid, before any
					// view is touched.
					if(!isContextValid(context)){
						return;
					}
					if(responseInfo.result==null){
						return;
					}
					String type=JsonUtil.getReturnType(responseInfo.result);
					// Only a SUCCESS return type updates the switches; any other type, an HTTP
					// failure or a JSON error leaves them as they were.
					if(type.equals("SUCCESS")){
						String result= JsonUtil.getReturnCode(responseInfo.result);
						try {
							JSONObject obj=new JSONObject(result);
							// optInt yields 0 when the key is missing, and 0 here means the switch
							// is shown as on.
							int selfPush=obj.optInt("selfPush");
							if(selfPush==0){
								tb2.toggleOn();
							}else{
								tb2.toggleOff();
							}
							int portfolioPush=obj.optInt("portfolioPush");
							if(portfolioPush==0){
								tb3.toggleOn();
							}else{
								tb3.toggleOff();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
				
				@Override
				public void httpOnLoading(long total, long current, boolean isUploading) {
				}
				
				@Override
				public void httpOnFailure(HttpException error, String msg) {
				}
			});
		} catch (Exception e) {
		}
	}
  

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                onBackPressed();
                break;
            default:
                break;
        }

    }

}
