/*
 * Opens StockStudyActivity, waits until the fragment found by tag "stock_study_fragment" has a
 * view and a list adapter, and sets the list header twice. A click on the header's title must then
 * start TopicDetailActivity with the second topic's id.
 */
package com.fenlelin.android.fragment;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.fenlelin.android.R;
import com.fenlelin.android.activity.StockStudyActivity;
import com.fenlelin.android.activity.TopicDetailActivity;
import com.fenlelin.android.pojo.TopicPojo;
import com.fenlelin.android.test.AppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The stock-study list's header shows the recommended topic and opens it. */
@RunWith(RobolectricTestRunner.class)
public class StockStudyFragmentTest {

	@Test
	public void afterARefreshTheHeaderOpensTheTopicItShows() {
		AppRunner.reset("study-phone");
		StockStudyActivity screen = Robolectric.buildActivity(StockStudyActivity.class).setup().visible().get();
		// A one-element array lets the wait's lambda store the fragment it finds, since a captured
		// local cannot be reassigned.
		StockStudyFragment[] study = new StockStudyFragment[1];
		AppRunner.runUntil("the list", () -> (study[0] = (StockStudyFragment) screen.getSupportFragmentManager()
				.findFragmentByTag("stock_study_fragment")) != null && study[0].getView() != null
				&& ((ListView) study[0].getView().findViewById(R.id.list_view)).getAdapter() != null, 10000);
		// Two headers in a row: the click must follow the latest topic (12), not the first one set
		// (11).
		study[0].initListViewHeader(topic(11, "第一次推荐"));
		study[0].initListViewHeader(topic(12, "刷新后的推荐"));

		ListView list = (ListView) study[0].getView().findViewById(R.id.list_view);
		list.getAdapter().getView(0, null, list).findViewById(R.id.layout_title).performClick();
		// getLongExtra falls back to 0 when no topicId was sent, which also fails the comparison
		// with 12.
		assertEquals(12, AppRunner.runUntilStarted(TopicDetailActivity.class, 10000).getLongExtra("topicId", 0));
	}

	private static TopicPojo topic(long id, String title) {
		TopicPojo t = new TopicPojo();
		t.topicId = id;
		t.title = title;
		t.contentImgUrl = "";
		return t;
	}
}
