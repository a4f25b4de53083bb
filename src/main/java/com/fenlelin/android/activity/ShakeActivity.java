/*
 * Lets the user shake the phone to get one stock pick, which then slides up on a card.
 * Accelerometer readings start a round, and each round moves the screen through setShakeState's
 * three states (idle, searching, showing) with a sound for each. On a worker thread the round asks
 * the push server for a symbol and fills in that symbol's name and change rate, then shakeEnd
 * shows the card. The isShaking flag is set when a round starts and cleared by states 0 and 2, so
 * further shakes are ignored until the round ends.
 */
package com.fenlelin.android.activity;

import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.umeng.analytics.MobclickAgent;
import com.fenlelin.android.R;
import com.fenlelin.android.db.Configuration;
import com.fenlelin.android.db.FenlelinApplication;
import com.fenlelin.android.http.HttpManager;
import com.fenlelin.android.http.HttpUpdate;
import com.fenlelin.android.json.JsonParser;
import com.fenlelin.android.logic.MissionUtil;
import com.fenlelin.android.model.JumpActivityUtil;
import com.fenlelin.android.model.JumpActivityWuUtil;
import com.fenlelin.android.model.StockRecommendUtil;
import com.fenlelin.android.model.update.S_JumpActivityUtil;
import com.fenlelin.android.pojo.SecurityPojo;
import com.fenlelin.android.util.AsynTaskUtil;
import com.fenlelin.android.util.NumberUtil;
import com.fenlelin.android.util.PushServerUtil;
import com.fenlelin.android.view.LoadingDialog;
import com.fenlelin.android.view.ToastInfo;

import java.util.ArrayList;
import java.util.Random;

import org.json.JSONObject;
import com.fenlelin.android.constants.ConstantInteger.SecurityType;

public class ShakeActivity extends BaseActivity implements View.OnClickListener {

	private ImageView imgBack;
	private ImageView imgSelect;

	private ViewFlipper flipper = null;

	private TextView txtSummary;

	private LinearLayout layoutWrapText;

	private ProgressBar barLoading;

	private TextView txtStockName;
	private TextView txtStockSysbol;

	private ImageView imgUpDown;

	private TextView txtFloatRate;
	// 是否处于摇一摇的动画中
	private boolean isShaking = false;

	private TextView txtZs;

	private SensorManager sensorManager;
	private MediaPlayer player = null;

	/**
	 * Stock list used by the list-based round in shakeStart; null until it has been fetched, and
	 * reset to null if the fetch fails.
	 */
	private ArrayList<SecurityPojo> listSecurity = null;

	private Random random;

	/**
	 * Indexes into listSecurity already shown in the current cycle, so randomShakeEnd does not
	 * repeat a stock until every one has appeared.
	 */
	private ArrayList<Integer> listRandom;

	private RelativeLayout layoutShake;

	/**
	 * Stock last shown by shakeEnd; the card's click opens its detail page with this name and
	 * symbol, so it stays null until a round has succeeded.
	 */
	private SecurityPojo security;

	/**
	 * Written on the worker thread in shakeSelfStart and handed back to the UI thread through
	 * over().
	 */
	private SecurityPojo shakePojo;

	/**
	 * Sent with every shake request and replaced by the response's "count" (optInt yields 0 when
	 * the key is absent), so each request carries the value the previous response returned.
	 */
	private int count;

	/**
	 * Message 0 is posted two seconds after shakeStart when the list is already cached, so the
	 * searching animation runs for a while before a pick appears.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				randomShakeEnd();
				break;
			default:
				break;
			}
		}
	};

	SensorEventListener sensorListener = new SensorEventListener() {
		@Override
		public void onSensorChanged(SensorEvent event) {
			if (!isShaking) {
				float[] values = event.values;
				// The sum of the absolute axis values is in m/s²; gravity alone at rest gives at
				// most about 17 (9.8 spread evenly over three axes), so passing 22 needs real
				// motion. A round only starts when the application reports a network connection;
				// otherwise a toast is shown.
				if (Math.abs(values[0]) + Math.abs(values[1])
						+ Math.abs(values[2]) > 22.0f) {
					if(FenlelinApplication.getContext().isConnectNet){
						shakeSelfStart();
					}else{
						ToastInfo.toastInfo("请检查网络设置!", 0, mContext);
					}

				}
			}

		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_shake);
		AsynTaskUtil asynTaskUtil = new AsynTaskUtil();
		// View lookup and then init both run in over(), so sensor registration and state 0 wait
		// until all views are assigned.
		asynTaskUtil.startTaskOnThread(new AsynTaskUtil.IAsynTask() {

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

	/**
	 * Besides looking up views and wiring clicks, this creates the Random that randomShakeEnd
	 * needs.
	 */
	protected void getViews() {

		imgBack = (ImageView) findViewById(R.id.img_back);
		imgSelect = (ImageView) findViewById(R.id.img_select);
		imgBack.setOnClickListener(this);
		imgSelect.setOnClickListener(this);
		findViewById(R.id.img_stock).setOnClickListener(this);
		flipper = (ViewFlipper) findViewById(R.id.flipper);
		txtSummary = (TextView) findViewById(R.id.txt_summary);

		layoutWrapText = (LinearLayout) findViewById(R.id.layout_wrap_text);
		barLoading = (ProgressBar) findViewById(R.id.bar_loading);

		txtStockName = (TextView) findViewById(R.id.txt_stock_name);
		txtStockSysbol = (TextView) findViewById(R.id.txt_stock_symbol);

		imgUpDown = (ImageView) findViewById(R.id.img_up_down);
		txtFloatRate = (TextView) findViewById(R.id.txt_float_rate);

		txtZs = (TextView) findViewById(R.id.txt_zs);

		layoutShake = (RelativeLayout) findViewById(R.id.layout_shake);
		layoutShake.setOnClickListener(this);

		random = new Random();

	}

	/**
	 * Sets the idle state before registering the sensor, so the first shake starts from a
	 * consistent screen.
	 */
	private void init() {
		setShakeState(0);

		initSensor();
		MissionUtil.doMission(this, "SHAKE");
	}

	private void initSensor() {
		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		Sensor sensorJiasudu = sensorManager
				.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		// On a device without an accelerometer nothing is registered and a round can never start,
		// while the buttons still work.
		if (sensorJiasudu != null) {
			// 注册监听器
			sensorManager.registerListener(sensorListener, sensorJiasudu,
					SensorManager.SENSOR_DELAY_NORMAL);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			MobclickAgent.onEvent(mContext, "into_shake_stock");
			onBackPressed();
			break;
		case R.id.img_stock:
			if (Configuration.getInstance(mContext).checkIsLogin()) {
				StockRecommendUtil.showRecommendStock(mContext, false, LoadingDialog.getInstance());
			} else {
				S_JumpActivityUtil.showLoginCheck(mContext);
			}
			break;
		case R.id.img_select:
			if (Configuration.getInstance(mContext).checkIsLogin()) {
				JumpActivityWuUtil.showSearchScurityTwoActivity(mContext, 1, false, 0L);
			} else {
				S_JumpActivityUtil.showLoginCheck(mContext);
			}
			break;
		case R.id.layout_shake:
			// Opening the detail page waits until MainActivity reports its market data loaded; it
			// uses the security stored by the last successful shakeEnd.
			if (MainActivity.isFinshLoadData) {
				JumpActivityUtil.showSecurityActivity(this, security.name,
						security.symbol, 1);
			} else {
				ToastInfo.toastInfo("正在加载行情数据,请稍等", 1, this);
			}
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		initSensor();
	}

	@Override
	public void onStop() {
		if (player != null) {
			player.release();
			player = null;
		}
		// Unregistering here stops readings while the screen is hidden; onResume registers again
		// through initSensor.
		sensorManager.unregisterListener(sensorListener);
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		sensorManager.unregisterListener(sensorListener);
		super.onDestroy();
	}

	private void shakeSelfStart() {
		isShaking = true;
		setShakeState(1);
		playSound(0);
		AsynTaskUtil asynTaskUtil = new AsynTaskUtil();
		asynTaskUtil.startTaskOnThread(new AsynTaskUtil.IAsynTask() {

			@Override
			public Object run() {
				SecurityPojo result = null;
				String userToken = Configuration.getInstance(mContext)
						.getUserToken();
				try {
					// 先停留1秒再向服务器请求
					Thread.sleep(1000);
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("count", count);
					// The request body is a JSON object holding only the current count, sent
					// together with the user token.
					String sendRemoteComman = PushServerUtil
							.sendRemoteCommand("MobileShakeGenuisStock",
									jsonObject.toString(), userToken, 10000);
					System.out.println("Mobile_Shake_Genuis_Stock="
							+ sendRemoteComman);
					JSONObject json = new JSONObject(sendRemoteComman);
					String returnCode = json.getString("returnCode");
					// The returnCode value is itself a JSON string, so it is parsed a second time
					// to reach symbol and count.
					JSONObject jsonStock = new JSONObject(returnCode);
					// 摇一摇的symbol
					shakePojo = new SecurityPojo();
					String symbol = jsonStock.getString("symbol");
					count = jsonStock.optInt("count");
					shakePojo.symbol = symbol;
					shakePojo.securityType = SecurityType.Type_Stock;
					shakePojo.numberSymbol = symbol;
					SecurityPojo  pojo = new SecurityPojo();
					// The quote lookup gets the symbol in lower case, while shakePojo keeps it
					// exactly as the server returned it.
					pojo.symbol = symbol.toLowerCase();
					// 根据摇一摇返回的symbol更新相关行情的信息
					HttpUpdate.updateStockSecurity(pojo);
					String name = pojo.name;
					// Only a non-empty name after the update counts as a hit; otherwise, or on any
					// exception above, result stays null and over() returns to state 0 with the
					// no-match sound.
					if (name != null && !name.equals("")) {
						shakePojo.name = pojo.name;
						shakePojo.floatRate = pojo.floatRate;
						result = shakePojo;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return result;
			}

			@Override
			public void over(Object object) {
				if (object != null) {
					shakeEnd((SecurityPojo) object, true);
				} else {
					setShakeState(0);
					playSound(2);
				}
			}

		});
	
	}

	/**
	 * List-based round: with a cached list it waits for the handler's delayed message; otherwise
	 * it fetches a stock list over HTTP, decoded as GBK, and parses it with
	 * JsonParser.shakeNiuStock. If the fetch fails, shakeEnd(null) resets the screen.
	 */
	private void shakeStart() {
		isShaking = true;
		setShakeState(1);
		playSound(0);
		if (listSecurity != null) {
			handler.sendEmptyMessageDelayed(0, 2000);
		} else {
			AsynTaskUtil asynTaskUtil = new AsynTaskUtil();
			asynTaskUtil.startTaskOnThread(new AsynTaskUtil.IAsynTask() {

				@Override
				public Object run() {
					try {
						String url = "http://vip.stock.finance.sina.com.cn/quotes_service/api/json_v2.php/Market_Center.getHQNodeData?page=1&num=100&sort=changepercent&asc=0&node=hs_a&_s_r_a=init";
						String jsonResult = HttpManager.getContentFromUrl(url,
								"GBK", "GET");
						listSecurity = JsonParser.shakeNiuStock(jsonResult);
					} catch (Exception e) {
						listSecurity = null;
					}
					return null;
				}

				@Override
				public void over(Object object) {
					if (listSecurity != null) {
						randomShakeEnd();
					} else {
						shakeEnd(null, false);
					}
				}

			});
		}
	}

	/**
	 * Draws indexes until one not yet in listRandom turns up. With three stocks: picks 2, then 0,
	 * then 1 fill the list to size 3, so it is cleared and the next round may pick any index
	 * again, including the one just shown.
	 */
	private void randomShakeEnd() {
		int nextInt = -1;
		while (true) {
			nextInt = random.nextInt(listSecurity.size());
			if (listRandom == null) {
				listRandom = new ArrayList<Integer>();
				listRandom.add(nextInt);
				break;
			} else {
				if (listRandom.contains(nextInt)) {
					continue;
				} else {
					listRandom.add(nextInt);
					if (listRandom.size() == listSecurity.size()) {
						listRandom.clear();
					}
					break;
				}
			}
		}
		shakeEnd(listSecurity.get(nextInt), false);
	}

	/**
	 * A null security returns to idle with the no-match sound; otherwise the card is filled, the
	 * match sound plays and it slides in.
	 */
	private void shakeEnd(SecurityPojo security, boolean isOne) {
		if (security == null) {
			setShakeState(0);
			playSound(2);
		} else {
			this.security = security;
			txtZs.setText("牛人持股");
			txtStockName.setText(security.name);
			txtStockSysbol.setText(security.numberSymbol);
			txtFloatRate.setText(NumberUtil.keepDecimalString(security
					.floatRate, 2) + "%");
			// Rising stocks are shown in red, and zero or falling ones in green.
			if (security.floatRate > 0) {
				txtFloatRate.setTextColor(Color.parseColor("#BC151C"));
			} else {
				txtFloatRate.setTextColor(Color.parseColor("#15BC2C"));
			}
			playSound(1);
			showStock(true);
			setShakeState(2);
		}
	}

	private void showStock(boolean isShow) {
		if (isShow) {
			// Starting the slide at the layout's bottom coordinate places the card below its
			// resting spot; OvershootInterpolator(2) carries it slightly past the end before it
			// settles.
			int height = layoutShake.getBottom();
			TranslateAnimation animation = new TranslateAnimation(
					0, 0, height, 0);
			animation.setFillAfter(false);
			animation.setDuration(500);
			animation.setInterpolator(new OvershootInterpolator(
					2));
			layoutShake.setVisibility(View.VISIBLE);
			layoutShake.startAnimation(animation);
		} else {
			int height = layoutShake.getBottom();
			TranslateAnimation animation = new TranslateAnimation(
					0, 0, 0, height + 10);
			animation.setFillAfter(false);
			animation.setDuration(500);
			layoutShake.startAnimation(animation);
			// The view is hidden right after the slide-out starts, not when it ends.
			layoutShake.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 
	 * @param state
	 *            0 摇一摇结束 默认 1 进行中 2 摇到了，显示出来
	 */
	private void setShakeState(int state) {
		// Before getViews has run, layoutShake is null and any state change is ignored.
		if (layoutShake != null) {
			switch (state) {
			case 0:
				layoutShake.setVisibility(View.INVISIBLE);
				layoutWrapText.setVisibility(View.VISIBLE);
				isShaking = false;
				txtSummary.setText(R.string.shake_stock);
				flipper.stopFlipping();// ViewFlipper停止切换
				barLoading.setVisibility(View.GONE);
				break;
			case 1:
				layoutShake.setVisibility(View.INVISIBLE);
				layoutWrapText.setVisibility(View.VISIBLE);
				isShaking = true;
				txtSummary.setText(R.string.shake_choose);
				barLoading.setVisibility(View.VISIBLE);
				flipper.startFlipping();// ViewFlipper开始切换
				break;
			case 2:
				layoutShake.setVisibility(View.VISIBLE);
				layoutWrapText.setVisibility(View.INVISIBLE);
				isShaking = false;
				flipper.stopFlipping();// ViewFlipper停止切换
				break;
			}
		}

	}

	/**
	 * 
	 * @param whichSound
	 *            0 摇一摇音效 1 摇到个股的音效 2 没有摇到
	 */
	private void playSound(int whichSound) {
		// Each call creates a new player and overwrites the previous one; each player releases
		// itself when playback completes, and the last is also released in onStop.
		switch (whichSound) {
		case 0:
			player = MediaPlayer.create(this, R.raw.shake_sound_male);
			player.start();
			break;
		case 1:
			player = MediaPlayer.create(this, R.raw.shake_match);
			player.start();
			break;
		case 2:
			player = MediaPlayer.create(this, R.raw.shake_nomatch);
			player.start();
			break;
		}
		// The listener goes on the newest player, and that player releases itself once playback
		// completes.
		if (player != null) {
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					mp.release();
				}
			});
		}

	}

}
