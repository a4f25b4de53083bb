package com.cyvodor.stock.trade;

import android.app.Activity;

import norvevia.skin.SkinManagerObservable;

/**
 * Applies the built-in skin (the app's own resources), the first entry of the skin list.
 */
public class ThemeApplier {
	private final Activity activity;

	public ThemeApplier(Activity activity) {
		this.activity = activity;
	}

	public void apply() {
		SkinManagerObservable skins = SkinManagerObservable.getInstance();
		// The base context's own package name selects the built-in skin, not a downloaded one.
		skins.switchSkin(activity, skins.getBaseContext().getPackageName());
	}
}
