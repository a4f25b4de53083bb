/*
 * Presents a checklist of profile tasks plus the user's points; each row has an icon shown pressed
 * or unpressed according to stored settings. After the deferred getViews and init, initOtherTips
 * reads Configuration for name, broker account, password change and phone, and fetches user info
 * for the points text. onResume repeats it so the icons reflect changes made in the screens the
 * rows open. The shake row's icon is set only in init and in clickIndex(5), which also stores its
 * flag, and row taps log an analytics event and go through clickIndex.
 */
package com.fenlelin.android.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlelin.android.Interface.ICallBack;
import com.fenlelin.android.R;
import com.fenlelin.android.activity.update.S_MyIntegralActivity;
import com.fenlelin.android.db.Configuration;
import com.fenlelin.android.model.ContactsUtil;
import com.fenlelin.android.model.JumpActivityUtil;
import com.fenlelin.android.pojo.UserPojo;
import com.fenlelin.android.util.AsynTaskUtil;
import com.fenlelin.android.util.AsynTaskUtil.IAsynTask;

import libs.umeng.UmengUtil;

public class GuideActivity extends BaseActivity implements OnClickListener {
	private ImageView img01, img02, img03, img04, img05;
	private TextView txtNext;
	private TextView jifenView;
	private ImageView imgBack;
	private UserPojo mUser;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		new AsynTaskUtil().startTaskOnThread(new IAsynTask() {

			@Override
			public Object run() {
				return null;
			}

			@Override
			public void over(Object object) {
				getViews();
				init();
			}
		});
	}

	private void getViews() {
		imgBack = (ImageView) findViewById(R.id.img_back);
		imgBack.setOnClickListener(this);
		findViewById(R.id.layout01).setOnClickListener(this);
		findViewById(R.id.layout02).setOnClickListener(this);
		findViewById(R.id.layout03).setOnClickListener(this);
		findViewById(R.id.layout04).setOnClickListener(this);
		findViewById(R.id.layout05).setOnClickListener(this);
		findViewById(R.id.btn_01).setOnClickListener(this);
		findViewById(R.id.btn_02).setOnClickListener(this);
		findViewById(R.id.layout05).setOnClickListener(this);
		img01 = (ImageView) findViewById(R.id.img_01);
		img02 = (ImageView) findViewById(R.id.img_02);
		img03 = (ImageView) findViewById(R.id.img_03);
		img04 = (ImageView) findViewById(R.id.img_04);
		img05 = (ImageView) findViewById(R.id.img_05);
		txtNext = (TextView) findViewById(R.id.txt_next);
		txtNext.setOnClickListener(this);
		jifenView = (TextView) findViewById(R.id.jifen_view);
	}
	
	protected void init() {
		boolean shakeTips = Configuration.getInstance(mContext)
				.havingShakeTips();
		// This icon is not refreshed by initOtherTips, so onResume leaves it unchanged;
		// clickIndex(5) keeps it current.
		if (!shakeTips) {
			img05.setBackgroundResource(R.drawable.agree_unpress);
		} else {
			img05.setBackgroundResource(R.drawable.agree_press);
		}
		// A new user, arriving with the isNewUser extra true, sees the next text instead of the
		// back arrow; both call onBackPressed, so only the control shown differs.
		boolean isNewUser=getIntent().getBooleanExtra("isNewUser", false);
		if(isNewUser){
			imgBack.setVisibility(View.GONE);
			txtNext.setVisibility(View.VISIBLE);
		}else{
			imgBack.setVisibility(View.VISIBLE);
			txtNext.setVisibility(View.GONE);
		}
		
		initOtherTips();
	}
	
	private void initOtherTips() {
		// Any exception ends the method silently, leaving the icons after the failing step with
		// their previous background. If this runs from onResume before getViews has assigned
		// img01, that exception is caught the same way and init sets the icons later.
		try {
			/* icon01 */
			String name = Configuration.getInstance(mContext)
					.getUserDisplayName();
			// An empty name, or one containing 小赢家, counts as not filled in; a null name would
			// throw here and end the method.
			if (name.contains("小赢家") || name.equals("")) {
				img01.setBackgroundResource(R.drawable.agree_unpress);
			} else {
				img01.setBackgroundResource(R.drawable.agree_press);
			}
			
			/* icon02 */
			long broId=Configuration.getInstance(mContext)
					.getBrokerAccountId();
			// A zero or negative broker account id means no broker is bound.
			if (broId<=0) {
				img02.setBackgroundResource(R.drawable.agree_unpress);
			} else {
				img02.setBackgroundResource(R.drawable.agree_press);
			}
			
			/* icon03 */
			boolean pwd = Configuration.getInstance(mContext).havingChangePwd();
			if (!pwd) {
				img03.setBackgroundResource(R.drawable.agree_unpress);
			} else {
				img03.setBackgroundResource(R.drawable.agree_press);
			}

			/* icon04 */
			String phone = Configuration.getInstance(mContext)
					.getUserPhoneNumber();
			// The stored number may be the text "null" as well as null or empty; all three count
			// as unbound.
			if (phone == null || phone.equals("null") || phone.equals("")) {
				img04.setBackgroundResource(R.drawable.agree_unpress);
			} else {
				img04.setBackgroundResource(R.drawable.agree_press);
			}

			/* jifen */
			long userId = Configuration.getInstance(mContext).getUserId();
			// The points text is set only when a user comes back; a null result leaves the
			// previous text in place.
			ContactsUtil.getUserInfo(userId, new ICallBack() {

				@Override
				public void result(Object object,int resultType) {
					mUser = (UserPojo) object;
					if(mUser!=null){
						jifenView.setText("已有积分： " + mUser.jifen);
					}
				}
			});
		} catch (Exception e) {
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes icons and points each time the screen returns to the front, after the user may
		// have finished a task elsewhere.
		initOtherTips();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
		case R.id.txt_next:
			onBackPressed();
			break;
		case R.id.btn_01:
			UmengUtil.clickEvent(mContext, "click_level_in_help");
			JumpActivityUtil.showWebViewActivity(mContext, "升级攻略", "http://www.stockapp.example/dailytasks.html");
			break;
		case R.id.btn_02:
			UmengUtil.clickEvent(mContext, "click_jifen_in_help");
			JumpActivityUtil.showNormalActivity(mContext, S_MyIntegralActivity.class);
			break;
		case R.id.layout01:
			UmengUtil.clickEvent(mContext, "click_user_info_in_help");
			clickIndex(1);
			break;
		case R.id.layout02:
			UmengUtil.clickEvent(mContext, "click_bind_broker_in_help");
			clickIndex(2);
			break;
		case R.id.layout03:
			UmengUtil.clickEvent(mContext, "click_change_pwd_in_help");
			clickIndex(3);
			break;
		case R.id.layout04:
			UmengUtil.clickEvent(mContext, "click_bind_phone_in_help");
			clickIndex(4);
			break;
		case R.id.layout05:
			UmengUtil.clickEvent(mContext, "click_shake_in_help");
			clickIndex(5);
			break;
		}
	}

	private void clickIndex(int index) {
		switch (index) {
		case 1:
			JumpActivityUtil.showNormalActivity(mContext, MeActivity.class);
			break;
		case 2:
			JumpActivityUtil.showNormalActivity(mContext,
					ImportListActivity.class);
			break;
		case 3:
			JumpActivityUtil.showNormalActivity(mContext,
					ChangePwdActivity.class);
			break;
		case 4:
			JumpActivityUtil.showNormalActivity(mContext,
					BindPhoneActivity.class);
			break;
		case 5:
			// The flag is stored and the icon pressed on the first tap only; later taps just open
			// the shake screen.
			if (!Configuration.getInstance(mContext).havingShakeTips()) {
				Configuration.getInstance(mContext).setHavingShakeTips(true);
				img05.setBackgroundResource(R.drawable.agree_press);
			}
			JumpActivityUtil.showNormalActivity(mContext, ShakeActivity.class);
			break;
		}
	}
}
