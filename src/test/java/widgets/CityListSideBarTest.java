package widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;

import com.fenlelin.android.R;
import com.fenlelin.android.activity.CityListActivity;

import libs.sortbar.SideBar;
import libs.sortbar.SortAdapter;
import libs.sortbar.SortModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CityListSideBarTest {

	@Test
	public void touchingALetterScrollsTheProvincesToTheFirstOneUnderIt() throws InterruptedException {
		CityListActivity activity = Robolectric.buildActivity(CityListActivity.class).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.list_city);
		for (int i = 0; i < 200 && list.getAdapter() == null; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		SortAdapter adapter = (SortAdapter) list.getAdapter();
		int g = adapter.getPositionByChar('G');
		assertTrue(g > 0);
		assertEquals("G", ((SortModel) adapter.getItem(g)).getFirstChar());
		assertEquals(false, "G".equals(((SortModel) adapter.getItem(g - 1)).getFirstChar()));

		SideBar bar = (SideBar) activity.findViewById(R.id.sidrbar);
		float y = bar.getHeight() * (6 + 0.5f) / SideBar.CHARS.length; // A..F, then G
		long t = SystemClock.uptimeMillis();
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(g, list.getSelectedItemPosition());
	}
}
