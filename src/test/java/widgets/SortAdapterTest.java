package widgets;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fenlelin.android.R;

import java.util.ArrayList;
import java.util.Collections;

import libs.sortbar.PinyinComparator;
import libs.sortbar.SortAdapter;
import libs.sortbar.SortModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SortAdapterTest {

	@Test
	public void aHeaderStartsEachLetterAndAnAbsentLetterIsMinusOne() {
		ArrayList<SortModel> list = new ArrayList<SortModel>();
		for (String name : new String[] { "招商证券", "北京", "Beta", "安信证券" }) {
			list.add(new SortModel(name));
		}
		Collections.sort(list, new PinyinComparator());
		SortAdapter adapter = new SortAdapter(RuntimeEnvironment.getApplication(), list);

		assertEquals(0, adapter.getPositionByChar('A'));
		assertEquals(-1, adapter.getPositionByChar('C'));

		FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
		View first = adapter.getView(1, null, parent), second = adapter.getView(2, null, parent);
		assertEquals("B", ((TextView) first.findViewById(R.id.txt_header)).getText().toString());
		assertEquals(View.VISIBLE, first.findViewById(R.id.view_header).getVisibility());
		assertEquals(View.GONE, second.findViewById(R.id.view_header).getVisibility());
	}
}
