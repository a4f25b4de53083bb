/*
 * Hosts three tabs (guide, query and revoke) inside one screen. Each tab click starts a child
 * activity through the LocalActivityManager under a fixed id, swaps that child's window decor view
 * into contentLayout, and restyles the tab bar through selectTab. The revoke screen reaches the
 * static instance and its public dialogTool, so onCreate sets both before the first tab opens.
 * onCreate wires the three buttons, simulates a click on the guide tab, and only then calls
 * updateUI, which later re-reads whichever tab is selected when the skin changes.
 */
package norvevia.exch.ui;

import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvodor.stock.trade.TradeLog;

import norvevia.skin.MainActivityGroup;
import norvevia.skin.SkinManagerObservable;
import norvevia.util.DialogTool;

public class LoanFrameActvity extends MainActivityGroup implements View.OnClickListener {
	private final String tag = "LoanFrameActvity";
	private LinearLayout contentLayout;
	private LocalActivityManager localActivityManager;
	public static LoanFrameActvity instance;
	public DialogTool dialogTool;
	private View guideButton, queryButton, revokeButton;
	private TextView capitalText, entrustText, revokeText;
	private Resources resources;
	private LinearLayout menuLayout;

	/**
	 * Each branch starts its child under its own id ("guide", "query", "revoke"), so the manager
	 * keeps one child per tab, and clears contentLayout first so exactly one child view is shown
	 * at a time.
	 */
	@Override
	public void onClick(View v) {
		if (v == guideButton) {
			TradeLog.debug(tag, "点击导购");
			Intent intent = new Intent(LoanFrameActvity.this, GuideBuyActivityNew.class);
			Window w = localActivityManager.startActivity("guide", intent);
			contentLayout.removeAllViews();
			contentLayout.addView(w.getDecorView());

			// Fresh resources come from the current skin context at click time; this local shadows
			// the field, which the query branch uses as it was last set in onCreate or updateUI.
			Resources resources = SkinManagerObservable.getInstance().getCurrentContext().getResources();
			selectTab(guideButton, resources);
		} else if (v == queryButton) {
			TradeLog.debug(tag, "点击查询");
			Intent intent = new Intent(LoanFrameActvity.this, RRCBQueryActivity.class);
			Window w = localActivityManager.startActivity("query", intent);
			contentLayout.removeAllViews();
			contentLayout.addView(w.getDecorView());
			selectTab(queryButton, resources);
		} else if (v == revokeButton) {
			TradeLog.debug(tag, "点击撤单");
			Intent intent = new Intent(this, LoanRevokeActiv.class);
			Window w = localActivityManager.startActivity("revoke", intent);
			contentLayout.removeAllViews();
			contentLayout.addView(w.getDecorView());
			// LoanRevokeActiv sets its static instance in its own onCreate, which runs inside
			// startActivity on the first visit, so the list is re-requested every time this tab is
			// chosen.
			LoanRevokeActiv.instance.requestData();

			Resources resources = SkinManagerObservable.getInstance().getCurrentContext().getResources();
			selectTab(revokeButton, resources);
		}
	}

	/**
	 * setContentView must run before any findViewById call, and every view field must be assigned
	 * before performClick, because the click path calls selectTab, which styles all three buttons
	 * and texts.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getElementID("xct_lthj_reverse_repo_frame", "layout"));
		
		dialogTool = new DialogTool(this);

		resources = SkinManagerObservable.getInstance().getCurrentContext().getResources();

		// Set before the first tab opens so the revoke screen can reach dialogTool through
		// instance.
		instance = this;
		localActivityManager = this.getLocalActivityManager();

		contentLayout = (LinearLayout) findViewById(getElementID("xct_lthj_theWholeLinearLayout", "id"));

		guideButton = findViewById(getElementID("xct_lthj_guideBtn", "id"));
		queryButton = findViewById(getElementID("xct_lthj_queryButton", "id"));
		revokeButton = findViewById(getElementID("xct_lthj_revokeButton", "id"));
		guideButton.setOnClickListener(this);
		queryButton.setOnClickListener(this);
		revokeButton.setOnClickListener(this);
		menuLayout = (LinearLayout) findViewById(getElementID("xct_lthj_mainmenuLayout", "id"));

		capitalText = (TextView) findViewById(getElementID("xct_lthj_capitalText", "id"));
		entrustText = (TextView) findViewById(getElementID("xct_lthj_entrustText", "id"));
		revokeText = (TextView) findViewById(getElementID("xct_lthj_revokeText", "id"));

		// Opens the guide tab through the normal click path and marks it selected; updateUI must
		// follow it, because with no tab selected updateUI would pass null and every tab would be
		// styled as unselected.
		guideButton.performClick();
		this.updateUI(SkinManagerObservable.getInstance().getCurrentContext());
	}

	/**
	 * Buttons and texts are parallel arrays, so button i pairs with text i. The tab equal to v
	 * gets the skin's bottom drawable, selected state and selected text colour; every other tab
	 * loses its background and gets the gray colour. A null v leaves all three unselected.
	 */
	private void selectTab(View v, Resources r) {
		View[] buttonArr = { guideButton, queryButton, revokeButton };
		TextView[] textArr = { capitalText, entrustText, revokeText };
		int topSelectedColor = r.getColor(getElementID("xct_lthj_skin_color_font_frame_bgtab_selected_white", "color"));
		int topUnSelectedColor = r.getColor(getElementID("xct_lthj_skin_color_font_bgtab_gray", "color"));
		int len = buttonArr.length;
		Drawable d = r.getDrawable(getElementID("xct_lthj_skin_draw_frame_bottom_but", "drawable"));
		for (int i = 0; i < len; i++) {
			if (v == buttonArr[i]) {
				buttonArr[i].setBackgroundDrawable(d);
				buttonArr[i].setSelected(true);
				textArr[i].setTextColor(topSelectedColor);
			} else {
				buttonArr[i].setBackgroundDrawable(null);
				buttonArr[i].setSelected(false);
				textArr[i].setTextColor(topUnSelectedColor);
			}
		}
	}

	/**
	 * Called with the new skin context: it stores that context's resources, finds the tab whose
	 * selected flag is set and restyles the bar with the new colours, then reskins the menu
	 * background. The casts require the three tab views to be LinearLayouts.
	 */
	@Override
	public void updateUI(Context c) {
		resources = c.getResources();
		LinearLayout v = null;
		if (guideButton.isSelected()) {
			v = (LinearLayout) guideButton;
		} else if (queryButton.isSelected()) {
			v = (LinearLayout) queryButton;
		} else if (revokeButton.isSelected()) {
			v = (LinearLayout) revokeButton;
		}
		selectTab(v, resources);
		setElementSkin(c, menuLayout, "xct_lthj_skin_draw_tab_back", "drawable", 0);
	}

}
