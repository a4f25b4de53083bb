package widgets;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.garnorio.swipyrefresh.layout.PullToRefreshLayout;
import com.garnorio.swipyrefresh.layout.PullableListView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PullToRefreshLayoutTest {

	private final List<String> calls = new ArrayList<String>();
	private PullToRefreshLayout layout;
	private PullableListView list;

	@Before
	public void setUp() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		layout = new PullToRefreshLayout(activity);
		list = new PullableListView(activity);
		layout.addView(list);
		activity.setContentView(layout);
		layout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
			public void onRefresh(PullToRefreshLayout l) {
				calls.add("refresh");
			}

			public void onLoadMore(PullToRefreshLayout l) {
				calls.add("more");
			}
		});
	}

	private void drag(float fromY, float toY) {
		long t = SystemClock.uptimeMillis();
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, fromY, 0));
		for (int i = 1; i <= 10; i++) {
			layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE, 10, fromY + (toY - fromY) * i / 10, 0));
		}
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 11, MotionEvent.ACTION_UP, 10, toY, 0));
	}

	@Test
	public void pullDownRefreshesAndFinishingPutsTheListBack() {
		drag(0, 400);
		assertEquals("[refresh]", calls.toString());
		assertEquals(true, list.getTranslationY() > 0);

		layout.refreshFinish(PullToRefreshLayout.SUCCEED);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(0f, list.getTranslationY(), 0);
	}

	@Test
	public void pullUpLoadsMoreUntilTheLastPageCame() {
		drag(400, 0);
		layout.loadmoreFinish(PullToRefreshLayout.FAIL);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		list.setLoadEnd(true);
		drag(400, 0);
		assertEquals("[more]", calls.toString());
		assertEquals(0f, list.getTranslationY(), 0);
	}
}
