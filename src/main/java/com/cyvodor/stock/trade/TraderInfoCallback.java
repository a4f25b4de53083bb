package com.cyvodor.stock.trade;

import norvevia.exch.ui.TraderSelectActiv;

/** TraderInfoManager tells the broker list that the chosen broker's details are in place. */
public class TraderInfoCallback {

	/**
	 * Set once at construction and package-visible.
	 */
	final TraderSelectActiv activity;

	public TraderInfoCallback(TraderSelectActiv activity) {
		this.activity = activity;
	}
}
