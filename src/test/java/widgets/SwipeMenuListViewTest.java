package widgets;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SwipeMenuListViewTest {

	@Test
	public void swipingARowShowsItsMenuAndTheButtonNamesTheRow() {
		final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final List<String> calls = new ArrayList<String>();
		final SwipeMenuListView list = new SwipeMenuListView(activity);
		list.addHeaderView(new TextView(activity));
		list.setMenuCreator(new SwipeMenuCreator() {
			public void create(SwipeMenu menu) {
				SwipeMenuItem delete = new SwipeMenuItem(activity);
				delete.setBackground(new ColorDrawable(0xffff5534));
				delete.setWidth(90);
				menu.addMenuItem(delete);
			}
		});
		list.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {
			public void onSwipeStart(int position) {
				calls.add("start " + position);
			}

			public void onSwipeEnd(int position) {
				calls.add("end " + position);
			}
		});
		list.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
				calls.add("menu " + position + " " + index);
				return false;
			}
		});
		list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, new String[] { "a", "b", "c" }));
		activity.setContentView(list, new FrameLayout.LayoutParams(300, 600));
		list.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 300, 600);

		ViewGroup row = (ViewGroup) list.getChildAt(2); // header, a, b
		float y = row.getTop() + row.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 250, y, 0));
		for (int x = 240; x >= 130; x -= 10) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + 300 - x, MotionEvent.ACTION_MOVE, x, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 130, y, 0));

		ViewGroup buttons = (ViewGroup) row.getChildAt(1);
		assertEquals(View.VISIBLE, buttons.getVisibility());
		buttons.getChildAt(0).performClick();
		assertEquals("[start 1, end 1, menu 1 0]", calls.toString());
	}
}
