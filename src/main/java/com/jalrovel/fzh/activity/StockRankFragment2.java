/*
 * Shows a ranking screen with five market tabs above one fragment container. The title reads as a
 * rising list when the intent's sorttype is 1, which is the default, and as a falling list
 * otherwise. initView binds the tab views and opens tab 0. Each later tap goes through onClick to
 * setTabIndex, which clears every tab's highlight, runs the fragment switch in setTabSelection and
 * then highlights the chosen tab. The switch hides all created ZdFragment instances, adds the
 * chosen one on first use or shows it again, and writes that tab's market code into the global
 * AppContext.rankDomain.
 */
package com.jalrovel.fzh.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrovel.fzh.fragment.ZdFragment;
import com.jalrovel.fzh.service.AppContext;
import com.jalrovel.fzh.utils.UIHelper;
import com.fenlelin.android.R;

@SuppressWarnings("deprecation")
public class StockRankFragment2 extends FragmentActivity implements View.OnClickListener {
	/**
	 * Read once from the intent; here it only picks the title text.
	 */
	private int sorttype = 1;
	private RelativeLayout layout1, layout2, layout3, layout4, layout5;
	private TextView text1, text2, text3, text4, text5,titleText;
	private View view1, view2, view3, view4, view5;
	private FragmentManager fragmentManager;
	/**
	 * Created lazily, one per tab, and kept in these fields so that a revisited tab gets back the
	 * same fragment instead of a new one.
	 */
	private ZdFragment fragment1, fragment2, fragment3, fragment4, fragment5;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jcl_activity_stocktgroup_rank);
		UIHelper.activities.add(StockRankFragment2.this);
		Intent intent = getIntent();
		if (intent != null) {
			sorttype = intent.getIntExtra("sorttype", 1);
		}
		titleText = (TextView) findViewById(R.id.title_text);
		if (sorttype == 1) {
			titleText.setText("涨幅榜");
		}else{
			titleText.setText("跌幅榜");
		}
		fragmentManager = getSupportFragmentManager();
		initView();
		findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});

	}
	private void initView() {
		layout1 = (RelativeLayout) findViewById(R.id.hq_tab1_layou);
		layout2 = (RelativeLayout) findViewById(R.id.hq_tab2_layou);
		layout3 = (RelativeLayout) findViewById(R.id.hq_tab3_layou);
		layout4 = (RelativeLayout) findViewById(R.id.hq_tab4_layou);
		layout5 = (RelativeLayout) findViewById(R.id.hq_tab5_layou);

		text1 = (TextView) findViewById(R.id.hq_tab1_text);
		text2 = (TextView) findViewById(R.id.hq_tab2_text);
		text3 = (TextView) findViewById(R.id.hq_tab3_text);
		text4 = (TextView) findViewById(R.id.hq_tab4_text);
		text5 = (TextView) findViewById(R.id.hq_tab5_text);

		view1 = findViewById(R.id.hq_tab1_view);
		view2 = findViewById(R.id.hq_tab2_view);
		view3 = findViewById(R.id.hq_tab3_view);
		view4 = findViewById(R.id.hq_tab4_view);
		view5 = findViewById(R.id.hq_tab5_view);

		// All five tabs share this activity as their click listener, and onClick tells them apart
		// by view id.
		layout1.setOnClickListener(this);
		layout2.setOnClickListener(this);
		layout3.setOnClickListener(this);
		layout4.setOnClickListener(this);
		layout5.setOnClickListener(this);

		// Opens the first tab, which sets market code 6, as soon as the screen starts.
		setTabIndex(0);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {
			// Maps each tab layout to its index 0 to 4; taps on any other id are ignored.
			switch (v.getId()) {
			case R.id.hq_tab1_layou:
				setTabIndex(0);
				break;
			case R.id.hq_tab2_layou:
				setTabIndex(1);
				break;
			case R.id.hq_tab3_layou:
				setTabIndex(2);
				break;
			case R.id.hq_tab4_layou:
				setTabIndex(3);
				break;

			case R.id.hq_tab5_layou:
				setTabIndex(4);
				break;
			}
	}
	private void setTabIndex(int index) {
		// Resets all five tabs to the unselected look before one is highlighted, so for indices 0
		// to 4 exactly one tab ends up marked. Any other index leaves none marked and hides every
		// fragment.
		text1.setTextColor(getResources().getColor(R.color.tab_unselect_bg_color));
		text2.setTextColor(getResources().getColor(R.color.tab_unselect_bg_color));
		text3.setTextColor(getResources().getColor(R.color.tab_unselect_bg_color));
		text4.setTextColor(getResources().getColor(R.color.tab_unselect_bg_color));
		text5.setTextColor(getResources().getColor(R.color.tab_unselect_bg_color));

		layout1.setBackgroundColor(getResources().getColor(R.color.item_head_color));
		layout2.setBackgroundColor(getResources().getColor(R.color.item_head_color));
		layout3.setBackgroundColor(getResources().getColor(R.color.item_head_color));
		layout4.setBackgroundColor(getResources().getColor(R.color.item_head_color));
		layout5.setBackgroundColor(getResources().getColor(R.color.item_head_color));

		view1.setVisibility(View.INVISIBLE);
		view2.setVisibility(View.INVISIBLE);
		view3.setVisibility(View.INVISIBLE);
		view4.setVisibility(View.INVISIBLE);
		view5.setVisibility(View.INVISIBLE);
 
		// Runs before the highlight switch, so AppContext.rankDomain is set by the time the fragment
		// transaction commits.
		setTabSelection(index);
		switch (index) {
		case 0:
			text1.setTextColor(getResources().getColor(R.color.red));
			layout1.setBackgroundColor(getResources().getColor(R.color.tab_select_bg_color));
			view1.setVisibility(View.VISIBLE);

			break;
		case 1:
			text2.setTextColor(getResources().getColor(R.color.red));
			view2.setVisibility(View.VISIBLE);
			layout2.setBackgroundColor(getResources().getColor(R.color.tab_select_bg_color));

			break;
		case 2:
			text3.setTextColor(getResources().getColor(R.color.red));
			layout3.setBackgroundColor(getResources().getColor(R.color.tab_select_bg_color));
			view3.setVisibility(View.VISIBLE);
			break;
		case 3:
			text4.setTextColor(getResources().getColor(R.color.red));
			layout4.setBackgroundColor(getResources().getColor(R.color.tab_select_bg_color));
			view4.setVisibility(View.VISIBLE);
			break;
		case 4:
			text5.setTextColor(getResources().getColor(R.color.red));
			layout5.setBackgroundColor(getResources().getColor(R.color.tab_select_bg_color));
			view5.setVisibility(View.VISIBLE);
			break;			
		default:
			break;
		}

	}
	private void setTabSelection(int index) {
		// One transaction per switch: every existing fragment is hidden, then the chosen one is
		// added or shown, so only that fragment is visible once the transaction runs.
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		hideFragments(transaction);
		
		switch (index) {
			case 0:
				if (fragment1 == null) {
					fragment1 = new ZdFragment();
					// The first selection adds a new instance to fragment_container; later
					// selections only show the kept instance.
					transaction.add(R.id.fragment_container, fragment1);
				} else {
					transaction.show(fragment1);
				}
				// The global ranking market is shared by all tabs and overwritten on each switch, so
				// it holds the last selected tab's value.
				AppContext.rankDomain = 6;
				break;
			case 1:
				if (fragment2 == null) {
					fragment2 = new ZdFragment();
					transaction.add(R.id.fragment_container, fragment2);
				} else {
					transaction.show(fragment2);
				}
				AppContext.rankDomain = 0;
				break;
			case 2:
				if (fragment3 == null) {
					fragment3 = new ZdFragment();
					transaction.add(R.id.fragment_container, fragment3);
				} else {
					transaction.show(fragment3);
				}
				AppContext.rankDomain = 2;
				break;
			case 3:
				if (fragment4 == null) {
					fragment4 = new ZdFragment();
					transaction.add(R.id.fragment_container, fragment4);
				} else {
					transaction.show(fragment4);
				}
				AppContext.rankDomain = 12;
				break;
			case 4:
				if (fragment5 == null) {
					fragment5 = new ZdFragment();
					transaction.add(R.id.fragment_container, fragment5);
				} else {
					transaction.show(fragment5);
				}
				AppContext.rankDomain = 13;
				break;
	
			default:
				break;
			}
		// commit schedules the transaction to run later on the main thread instead of running it
		// at once.
		transaction.commit();
	}
	// 将所有的Fragment都设置为隐藏状态
	private void hideFragments(FragmentTransaction transaction) {
		// The null checks skip tabs that have not been opened yet; hiding only makes a fragment
		// invisible and keeps the instance.
		if (fragment1 != null) {
			transaction.hide(fragment1);
		}
		if (fragment2 != null) {
			transaction.hide(fragment2);
		}
		if (fragment3 != null) {
			transaction.hide(fragment3);
		}
		if (fragment4 != null) {
			transaction.hide(fragment4);			
		}
		if (fragment5 != null) {
			transaction.hide(fragment5);			
		}
	}	
}
