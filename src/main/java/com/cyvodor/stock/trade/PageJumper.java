/*
 * Starts an activity of the given class from the given one, with an explicit intent and no extras.
 */
package com.cyvodor.stock.trade;

import android.app.Activity;
import android.content.Intent;

/** Opens another trading screen. */
public class PageJumper {

	public void jump(Activity from, Class<?> to) {
		from.startActivity(new Intent(from, to));
	}
}
