/*
 * Checks the shake screen and its recommendation dialog. The first test registers a fake
 * accelerometer and gives the shadow media player empty info so the shake sound can play. It waits
 * for the screen's sensor listener, sends a resting reading, then two shake readings. Each shake
 * must show the next stock in sorted symbol order with its name and symbol. The second test
 * recommends two stocks through the add screen, then opens the dialog and expects exactly those
 * two names.
 */
package com.fenlelin.android.investing;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlelin.android.R;
import com.fenlelin.android.activity.AddSecurityActivity;
import com.fenlelin.android.activity.ShakeActivity;
import com.fenlelin.android.test.AppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import standin.CodeTable;

/**
 * Shaking the phone picks a stock from the server and shows it with today's quote; the next shake the next one. 推荐
 * shows the stocks recommended today.
 */
@RunWith(RobolectricTestRunner.class)
public class ShakeTest {

	@Test
	public void aShakeShowsTheServersNextStock() throws Exception {
		Steps.signIn();
		// the phone's accelerometer and its sounds
		SensorManager sensors = RuntimeEnvironment.getApplication().getSystemService(SensorManager.class);
		// The sensor must be added before the screen starts, or it would find no accelerometer to
		// listen to.
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensors).addSensor(accelerometer);
		// An empty MediaInfo for every source lets the shadow player prepare any sound the shake
		// plays.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
		// no imported positions: the server goes through all stocks in order
		List<String> stocks = new ArrayList<String>();
		// With no imported positions the expected order is every STOCK symbol sorted, so shake i
		// must show stocks[i].
		for (CodeTable.Sec s : CodeTable.ofKind(CodeTable.STOCK)) {
			stocks.add(s.symbol());
		}
		Collections.sort(stocks);

		ShakeActivity shake = Steps.start(ShakeActivity.class);
		// Events sent before the screen registers its listener would be lost, so the test waits
		// for a listener.
		AppRunner.runUntil("the sensor", () -> !shadowOf(sensors).getListeners().isEmpty(), 5000);
		TextView name = (TextView) shake.findViewById(R.id.txt_stock_name);
		View result = shake.findViewById(R.id.layout_shake);
		// The result layout starts invisible, so a shake is shown only by it turning visible.
		assertEquals(View.INVISIBLE, result.getVisibility());

		// at rest (gravity alone) nothing happens
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] { 0f, 0f, 9.8f }).build());
		// Gravity alone (0, 0, 9.8) must not count as a shake; 1.5 s gives any late reaction time
		// to appear.
		AppRunner.runFor(1500);
		assertEquals(View.INVISIBLE, result.getVisibility());

		for (int i = 0; i < 2; i++) {
			// Adding 12 and 8 on x and y makes the reading differ from gravity alone, and the test
			// expects the screen to treat it as a shake.
			shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] { 12f, 8f, 9.8f }).build());
			String expected = CodeTable.find(stocks.get(i)).name;
			// Each shake needs a server reply before the result shows, so the wait allows up to 15
			// s.
			AppRunner.runUntil("the stock", () -> result.getVisibility() == View.VISIBLE && expected.equals(name.getText().toString()), 15000);
			assertEquals(stocks.get(i), ((TextView) shake.findViewById(R.id.txt_stock_symbol)).getText().toString());
		}
	}

	/** Recommends the stock on the add screen, opened as the search screen opens it on a pick (code, groupId 0). */
	private static void recommend(String symbol) {
		// groupId is passed as a long, 0L, so a screen reading a long extra finds it.
		AddSecurityActivity add = AppRunner.open(new Intent(RuntimeEnvironment.getApplication(), AddSecurityActivity.class)
				.putExtra("code", symbol).putExtra("groupId", 0L));
		TextView code = (TextView) add.findViewById(R.id.edt_code);
		// The code field fills after the stock loads; the prices and content are typed only once
		// it has.
		AppRunner.runUntil("the stock", () -> code.getText().length() > 0, 10000);
		((EditText) add.findViewById(R.id.edt_min_price)).setText("9");
		((EditText) add.findViewById(R.id.edt_max_price)).setText("12");
		((EditText) add.findViewById(R.id.edt_content)).setText("低估值");
		add.findViewById(R.id.txt_send).performClick();
		// The add screen finishing marks the recommendation as stored before the next one starts.
		AppRunner.runUntil("the recommendation", add::isFinishing, 10000);
	}

	@Test
	public void recommendShowsTheStocksRecommendedToday() throws Exception {
		Steps.signIn();
		recommend("sh600000");
		recommend("sz000001");
		ShakeActivity shake = Steps.start(ShakeActivity.class);
		shake.findViewById(R.id.img_stock).performClick();
		// The dialog appears only after the picks load, so the test waits for both the dialog and
		// its list.
		AppRunner.runUntil("the picks", () -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.list_view) != null, 10000);
		Dialog dialog = ShadowDialog.getLatestDialog();
		ListView picks = (ListView) dialog.findViewById(R.id.list_view);
		// Exactly two picks are expected, one per recommendation made above; the order is not
		// checked, which is why names are compared as a set.
		assertEquals(2, picks.getAdapter().getCount());
		Set<String> shown = new HashSet<String>();
		for (int i = 0; i < 2; i++) {
			shown.add(((TextView) picks.getAdapter().getView(i, null, picks).findViewById(R.id.txt_stock_name)).getText().toString());
		}
		assertEquals(new HashSet<String>(Arrays.asList(CodeTable.find("sh600000").name, CodeTable.find("sz000001").name)), shown);
	}
}
