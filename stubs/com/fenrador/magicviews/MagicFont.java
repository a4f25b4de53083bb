// Stand-in for the MagicViews library (not served by any registry): loads a typeface from assets/fonts by name, once.
package com.fenrador.magicviews;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

public class MagicFont {

	private static MagicFont instance;
	private final Map<String, Typeface> cache = new HashMap<String, Typeface>();

	public static synchronized MagicFont getInstance(Context context) {
		if (instance == null) {
			instance = new MagicFont();
		}
		return instance;
	}

	/** The font assets/fonts/&lt;name&gt; (name with its extension); the default typeface if there is none. */
	public synchronized Typeface getTypeface(Context context, String name) {
		Typeface tf = cache.get(name);
		if (tf == null) {
			try {
				tf = Typeface.createFromAsset(context.getAssets(), "fonts/" + name);
			} catch (RuntimeException e) {
				tf = Typeface.DEFAULT;
			}
			cache.put(name, tf);
		}
		return tf;
	}
}
