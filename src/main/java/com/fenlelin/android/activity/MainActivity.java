package com.fenlelin.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.widget.RadioGroup;

import com.fenlelin.android.R;
import com.fenlelin.android.db.FenlelinApplication;
import com.fenlelin.android.fragment.update.S_HomeFragment01;
import com.fenlelin.android.fragment.update.S_HomeFragment02New;
import com.fenlelin.android.fragment.update.S_HomeFragment03;
import com.fenlelin.android.fragment.update.S_HomeFragment04New;
import com.fenlelin.android.receiver.getui.PushDemoReceiver;
import com.jalrovel.fzh.entity.ServerInfo;
import com.jalrovel.fzh.service.AppContext;
import com.jalrovel.fzh.service.CommonService;
import com.jalrovel.fzh.service.HqCodeService;
import com.jalrovel.fzh.service.StockService;
import com.jalrovel.fzh.service.UIListener;
import com.jalrovel.fzh.stock.EGetData;

import java.util.ArrayList;

/**
 * The main screen: four tabs of home fragments (intent extra "fragmentType" picks one). It starts the quote
 * engine as StartActivity did and shows the push messages that came before it was up.
 */
public class MainActivity extends BaseActivity implements UIListener {

	/** The quote code table has loaded; quote screens open only then. */
	public static boolean isFinshLoadData = false;
	/** A screen was opened from the main screen's tabs. */
	public static boolean isTabInMain = false;
	/** The holdings screen shows the rank screen once (beaten users and rate, from S_HttpMode). */
	public static boolean isShowRank = false;
	public static double rank;
	public static double rate;
	/** The edit-profile row of the "me" tab shows a red dot. */
	public static boolean isShowEditProfile = false;

	/**
	 * The position in this array is the tab index used by "fragmentType", newTab and the "tab" + i
	 * tags, so keep all four in the same order.
	 */
	private static final int[] TAB_IDS = { R.id.main_tab_chat, R.id.main_tab_home, R.id.main_tab_find,
			R.id.main_tab_me };
	private final EGetData m_pGetData = new EGetData();
	private RadioGroup tabs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		tabs = (RadioGroup) findViewById(R.id.main_tabs);
		tabs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				for (int i = 0; i < TAB_IDS.length; i++) {
					if (TAB_IDS[i] == checkedId) {
						showTab(i);
					}
				}
			}
		});
		// The listener is set above first, so this check builds the chosen tab.
		selectTab(getIntent());
		showQueuedPushes();
		startQuoteEngine();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent current once the activity is reused.
		setIntent(intent);
		selectTab(intent);
	}

	private void selectTab(Intent intent) {
		int type = intent.getIntExtra("fragmentType", 0);
		// A missing or out-of-range fragmentType falls back to tab 0. For example, 7 shows the
		// first tab.
		tabs.check(TAB_IDS[type >= 0 && type < TAB_IDS.length ? type : 0]);
	}

	private Fragment newTab(int index) {
		switch (index) {
		case 1:
			return new S_HomeFragment02New();
		case 2:
			return new S_HomeFragment03();
		case 3:
			return new S_HomeFragment04New();
		default:
			// Index 0 and any unknown index give the first home fragment.
			return new S_HomeFragment01();
		}
	}

	/**
	 * Shows tab index, keeping the tabs already made (hidden) so their state stays. RadioGroup.check reports the
	 * change twice, so the transaction runs at once and the second report finds the tab made.
	 */
	private void showTab(int index) {
		FragmentManager fm = getSupportFragmentManager();
		android.support.v4.app.FragmentTransaction ft = fm.beginTransaction();
		for (int i = 0; i < TAB_IDS.length; i++) {
			// The "tab0".."tab3" tags let the manager find fragments restored after recreation, so
			// they are not added twice.
			Fragment f = fm.findFragmentByTag("tab" + i);
			if (i == index) {
				if (f == null) {
					ft.add(R.id.main_content, newTab(i), "tab" + i);
				} else {
					ft.show(f);
				}
			} else if (f != null) {
				ft.hide(f);
			}
		}
		// AllowingStateLoss lets a tab switch after onSaveInstanceState go through instead of
		// throwing. That switch may be lost on restore.
		ft.commitNowAllowingStateLoss();
	}

	/** Push messages that came before the main screen (PushDemoReceiver queued them) are shown now. */
	private void showQueuedPushes() {
		FenlelinApplication.intoMainActivity = true;
		// The loop runs over a copy, and the shared list is cleared right after copying.
		ArrayList<String> queued = new ArrayList<String>(FenlelinApplication.pushReceiver);
		FenlelinApplication.pushReceiver.clear();
		for (String data : queued) {
			PushDemoReceiver.initJsonData(FenlelinApplication.getContext(), data);
		}
	}

	/**
	 * As StartActivity: the quote server (setting "fenlelin.quote.server", host:port) and the quote services;
	 * refreshUI follows the connection and sets isFinshLoadData when the code table is in.
	 */
	private void startQuoteEngine() {
		// A server is added only when none is listed yet. Existing entries are kept.
		if (AppContext.serverInfos.isEmpty()) {
			String[] server = System.getProperty("fenlelin.quote.server", "127.0.0.1:8899").split(":");
			ServerInfo serverInfo = new ServerInfo();
			serverInfo.setHost(server[0]);
			serverInfo.setPort(server[1]);
			AppContext.serverInfos.add(serverInfo);
		}
		// Both listeners are registered before the services start, so the first reports reach
		// refreshUI.
		StockService.setInitActivity(this);
		HqCodeService.setUIListener(this);
		startService(new Intent(this, StockService.class));
		startService(new Intent(this, CommonService.class));
	}

	@Override
	public void refreshUI(Object... params) {
		// params[0] must be a Short and the checked params Integers, or the unboxing casts throw.
		short req = (Short) params[0];
		if (req == 5566 && (Integer) params[1] == 0) {
			// connected: ask for the host's information, which starts the code download
			m_pGetData.GetHostMoreInfo(this, (byte) 1);
		} else if (req == 5567 && (Integer) params[2] == 100) {
			// the code table is downloaded
			stopService(new Intent(this, HqCodeService.class));
			// The flag is set on either path, a fresh download or the saved files.
			isFinshLoadData = true;
		} else if (req == 5568 && (Integer) params[1] == 0) {
			// the code table was read from the saved files
			isFinshLoadData = true;
		}
	}
}
