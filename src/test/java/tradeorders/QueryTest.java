/*
 * Checks the query tab and the statement screen against two buys placed before each test. The buy
 * of 1000 600000 at 9.00 stays reported; the buy of 200 000001 at 12.50 is dealt at 12.00. The
 * test switches tabs and radio buttons and reads each screen through describe. It then drives the
 * statement's filter: ScreenActiv and its DataActiv calendar are built by hand from the intents
 * the screens started. Each result is passed back with receiveResult, since Robolectric does not
 * deliver it by itself.
 */
package tradeorders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import norvevia.data.DateWidgetDayCell;
import norvevia.exch.ui.DataActiv;

import norvevia.exch.ui.EnVReActiv;
import norvevia.exch.ui.FrameActiv;
import norvevia.exch.ui.MoreManageActiv;
import norvevia.exch.ui.QueryActiv;
import norvevia.exch.ui.ScreenActiv;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.TradeServer;
import tradingscreens.TradeSteps;

/** The query tab's deals and orders, the statement's capital flow and delivery slips, the filter's date range. */
@RunWith(RobolectricTestRunner.class)
public class QueryTest {
	/**
	 * A new server per test, so each test sees only the two buys placed in start.
	 */
	private TradeServer server;
	private TradeServer.Account account;

	@Before
	public void start() throws Exception {
		server = TradeSteps.server();
		account = server.accounts.get("880001");
		server.placeOrder(account, "B", "600000", 9.00, 1000);
		server.placeOrder(account, "B", "000001", 12.50, 200);
	}

	@After
	public void stop() throws Exception {
		server.stop();
	}

	@Test
	public void dealsOrdersAndTheStatementAreShown() throws Exception {
		FrameActiv frame = TradeSteps.frame();
		TradeSteps.view(frame, "xct_lthj_queryButton").performClick();
		TradeSteps.settle();
		QueryActiv query = QueryActiv.instance;
		String deals = TradeSteps.describe(query);
		// One deal of 200 at 12.00, with a time of day in place of a date.
		assertTrue(deals, deals.contains("今日共1条成交记录") && deals.contains("stockname=平安银行") && deals.contains("knockdownprice=12.00")
				&& deals.contains("knockdowncount=200") && deals.matches("(?s).*knockdowndate=\\d\\d:\\d\\d:\\d\\d.*"));
		TradeSteps.view(query, "xct_lthj_radio_button1").performClick();
		TradeSteps.settle();
		String orders = TradeSteps.describe(query);
		// Both orders are listed, with the 600000 order still reported.
		assertTrue(orders, orders.contains("今日共2条委托记录") && orders.contains("stockcode=600000") && orders.contains("state=已报"));

		TradeSteps.view(frame, "xct_lthj_moreButton").performClick();
		TradeSteps.view(MoreManageActiv.instance, "xct_lthj_EnVRe").performClick();
		EnVReActiv statement = (EnVReActiv) TradeSteps.next(frame);
		String flow = TradeSteps.describe(statement);
		// The outlay is 200 × 12.00 = 2400, and the balance shown is 100000 − 2400 = 97600. The
		// 9000 held by the reported order does not appear in the flow.
		assertTrue(flow, flow.contains("共1条数据, 支出") && flow.contains("outlay=2400.00元") && flow.contains("entrustcount=97600.00"));
		TradeSteps.view(statement, "xct_lthj_radio_button1").performClick();
		TradeSteps.settle();
		String slips = TradeSteps.describe(statement);
		// The delivery slip shows the dealt buy of 200.
		assertTrue(slips, slips.contains("transfer_direction=证券买入") && slips.contains("transfer_money=200"));

		// the filter: a range of the two days before today (chosen on the calendar) holds no money moves
		TradeSteps.view(statement, "xct_lthj_radio_button0").performClick();
		TradeSteps.settle();
		Orders.click(statement.getWindow().getDecorView(), "筛选");
		// The statement is started with the intent it sent, so its result can be matched back to
		// the statement.
		Intent filter = Orders.started(statement, ScreenActiv.class);
		ScreenActiv screen = Robolectric.buildActivity(ScreenActiv.class, filter).setup().get();
		Calendar day = Calendar.getInstance();
		// The range runs from two days back to one day later, which is yesterday.
		day.add(Calendar.DAY_OF_MONTH, -2);
		pickDate(screen, "xct_lthj_StarDateET", day);
		day.add(Calendar.DAY_OF_MONTH, 1);
		pickDate(screen, "xct_lthj_EndDateET", day);
		// The end date is formatted as yyyy-MM-dd to compare with the field's text.
		String yesterday = new SimpleDateFormat("yyyy-MM-dd").format(day.getTime());
		assertEquals(yesterday, ((TextView) TradeSteps.view(screen, "xct_lthj_EndDateET")).getText().toString());
		Orders.click(screen.getWindow().getDecorView(), "完成");
		// The filter's result code and intent go back to the statement, which then queries the
		// chosen range.
		shadowOf(statement).receiveResult(filter, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		TradeSteps.settle();
		flow = TradeSteps.describe(statement);
		// substring(5) drops the year and its dash, leaving the MM-dd form the summary uses for
		// the end date.
		assertTrue(flow, flow.contains("到" + yesterday.substring(5) + "共0条数据"));
	}

	/** Taps the date field, and on the calendar the day. */
	private static void pickDate(ScreenActiv screen, String field, Calendar day) throws Exception {
		// Both events share one timestamp. The field is tapped with ACTION_DOWN and the day cell
		// with ACTION_UP.
		long now = SystemClock.uptimeMillis();
		TradeSteps.view(screen, field).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
		Intent pick = Orders.started(screen, DataActiv.class);
		DataActiv calendar = Robolectric.buildActivity(DataActiv.class, pick).setup().get();
		DateWidgetDayCell cell = cell(calendar.getWindow().getDecorView(), day);
		// The wanted day can fall in the previous month, for example two days before the 1st. One
		// tap on the left button then shows that month.
		if (cell == null) {
			TradeSteps.view(calendar, "xct_lthj_data_btnLeft").performClick();
			cell = cell(calendar.getWindow().getDecorView(), day);
		}
		cell.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
		// The calendar's result code goes back to the filter screen with no intent.
		shadowOf(screen).receiveResult(pick, shadowOf(calendar).getResultCode(), null);
	}

	/**
	 * Searches the view tree depth first and returns the first DateWidgetDayCell whose date
	 * matches day, or null if none matches.
	 */
	private static DateWidgetDayCell cell(View view, Calendar day) {
		if (view instanceof DateWidgetDayCell) {
			Calendar d = ((DateWidgetDayCell) view).getDate();
			// Comparing year and day of year ignores the time of day both Calendar objects carry.
			return d.get(Calendar.YEAR) == day.get(Calendar.YEAR) && d.get(Calendar.DAY_OF_YEAR) == day.get(Calendar.DAY_OF_YEAR)
					? (DateWidgetDayCell) view : null;
		}
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				DateWidgetDayCell found = cell(((ViewGroup) view).getChildAt(i), day);
				if (found != null)
					return found;
			}
		return null;
	}
}
