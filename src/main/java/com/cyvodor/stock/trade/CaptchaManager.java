/*
 * Produces a four-digit picture code and keeps its digits, so the login screen can compare what
 * the user types with getCode.
 */
package com.cyvodor.stock.trade;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

/** The picture code some brokers ask for on the login screen: four digits drawn on a small bitmap. */
public class CaptchaManager {

	private static final CaptchaManager instance = new CaptchaManager();

	private final Random random = new Random();
	/**
	 * Empty until the first createBitmap; each call replaces it, so only the newest picture
	 * matches.
	 */
	private String code = "";

	public static CaptchaManager getInstance() {
		return instance;
	}

	/** A new code, drawn. */
	public Bitmap createBitmap() {
		StringBuilder digits = new StringBuilder();
		// Each digit is drawn from 0 to 9 on its own, so codes with leading zeros such as "0427"
		// occur.
		for (int i = 0; i < 4; i++)
			digits.append(random.nextInt(10));
		code = digits.toString();
		Bitmap bitmap = Bitmap.createBitmap(120, 40, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);
		Paint paint = new Paint();
		paint.setColor(Color.BLACK);
		paint.setTextSize(28);
		canvas.drawText(code, 16, 30, paint);
		return bitmap;
	}

	public String getCode() {
		return code;
	}
}
