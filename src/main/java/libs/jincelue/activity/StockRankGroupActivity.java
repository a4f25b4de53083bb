/*
 * Hosts five StockRankActivity pages in an AnimationTabHost, one per market category, each started
 * with its index, category name, category value and the sort type read from the launching intent.
 * Only the shown page loads data: the first page right after setup, any other when it is selected.
 * Every page change also broadcasts action "rank" with the new tab index.
 */
package libs.jincelue.activity;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;

import com.fenlelin.android.R;

import java.util.ArrayList;
import java.util.List;

import libs.jincelue.util.UIHelper;
import libs.jincelue.views.AnimationTabHost;

/**
 * 
 * @Description:涨跌排行
 * 
 */
public class StockRankGroupActivity extends ActivityGroup implements
		AnimationTabHost.onPageChangedListener {
	private AnimationTabHost animationTabHost;// 动画切换

	private Intent intent;

	/**
	 * Defaults to 1 and is replaced in onCreate by the "sorttype" extra when there is an intent;
	 * every child page receives this value.
	 */
	private int sorttype = 1;

	/**
	 * Parallel to rankCatvals: entry i of each goes into the same child intent, so both arrays
	 * must keep the same length and order, since the loop is bounded only by rankCats.length.
	 */
	private final String[] rankCats = new String[] { "沪深", "沪A", "深A", "中小板",
			"创业板" };
	private final String[] rankCatvals = new String[] { "6", "0", "2", "12",
			"13" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stock_activity_stocktgroup_rank);
		UIHelper.activities.add(this);

		intent = this.getIntent();
		if (intent != null) {
			sorttype = intent.getIntExtra("sorttype", 1);
		}
		animationTabHost = (AnimationTabHost) findViewById(R.id.stockrank_tabs);
		// Runs after sorttype is read and the tab host is found, because each child intent copies
		// sorttype and the host receives the intents.
		setActivitys();
		animationTabHost.setOnPageChnageListener(this);
	}

	/**
	 * 设置Activity到切换组件中
	 */
	private void setActivitys() {
		List<Intent> intents = new ArrayList<Intent>();
		// 市场类别

		for (int i = 0; i < rankCats.length; i++) {
			String tempName = rankCats[i];
			String tempValue = rankCatvals[i];
			Intent ywjhIntent = new Intent(this, StockRankActivity.class);
			ywjhIntent.putExtra("index", i);
			ywjhIntent.putExtra("categoryname", tempName);
			ywjhIntent.putExtra("categoryvalue", tempValue);
			ywjhIntent.putExtra("sorttype", sorttype);
			intents.add(ywjhIntent);
		}

		animationTabHost.setActivities(intents, false);
		// The first page's data is loaded here directly after the tab index 0 broadcast.
		tabChange(0);

		List<Activity> listActivity = animationTabHost.listActivity;
		if (listActivity != null && listActivity.size() > 0) {
			// The cast holds because every intent built above targets StockRankActivity.
			StockRankActivity sra = (StockRankActivity) listActivity.get(0);
			sra.initData();
		}
	}

	@Override
	public void onPageChange(int index) {
		List<Activity> listActivity = animationTabHost.listActivity;
		// Guards against an index outside the child list so a bad index skips loading but still
		// broadcasts.
		if (index < listActivity.size() && index >= 0 && listActivity.size() > 0) {
			StockRankActivity sra = (StockRankActivity) listActivity
					.get(index);
			sra.initData();
		}
		tabChange(index);
	}

	/**
	 * tab切换
	 * 
	 * @param index
	 */
	private void tabChange(int index) {
		Intent intent = new Intent("rank");
		intent.putExtra("tab", index);
		sendBroadcast(intent);
	}

	/**
	 * 切换到activity
	 * 
	 * @param clazz
	 */
	private void toActivity(Class<?> clazz) {
		this.startActivity(new Intent(StockRankGroupActivity.this, clazz));
	}

}
