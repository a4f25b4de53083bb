/*
 * Opens the news screen after sign-in and waits until both the channel names and the first item's
 * title appear anywhere in the decor view's texts. The item title is derived from the sh600000
 * entry's name in CodeTable. A click on list position 1 must start the web page screen. That
 * screen must show the expected title and load an article URL built from that entry's position in
 * CodeTable.ALL.
 */
package com.fenlelin.android.investing;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlelin.android.R;
import com.fenlelin.android.activity.WebViewProActivity;
import com.fenlelin.android.activity.ZakerNewsActivity;
import com.fenlelin.android.test.AppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.CodeTable;

/** The news channels and their items from the Zaker stand-in; an item opens its page. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {

	@Test
	public void showsTheChannelsItemsAndOpensOne() throws Exception {
		Steps.signIn();
		ZakerNewsActivity news = Steps.start(ZakerNewsActivity.class);
		AppRunner.runUntil("channels", () -> AppRunner.texts(news.getWindow().getDecorView()).contains("沪市要闻"), 10000);
		// The expected title is the stock's name followed by the fixed suffix, so it follows
		// whatever name CodeTable holds for sh600000.
		String first = CodeTable.find("sh600000").name + "今日";
		AppRunner.runUntil("items", () -> AppRunner.texts(news.getWindow().getDecorView()).toString().contains(first), 10000);

		ListView list = (ListView) news.findViewById(R.id.list_view);
		// Position 1 is the row whose page the test expects to be the sh600000 article.
		list.performItemClick(list.getChildAt(1), 1, 0);
		Intent page = shadowOf(news).getNextStartedActivity();
		assertEquals(WebViewProActivity.class.getName(), page.getComponent().getClassName());
		WebViewProActivity web = AppRunner.open(page);
		AppRunner.runUntil("the page", () -> "ZAKER资讯".equals(((TextView) web.findViewById(R.id.txt_title)).getText().toString()), 5000);
		String url = shadowOf((WebView) web.findViewById(R.id.wv_view)).getLastLoadedUrl();
		// The article key is the 1-based index of sh600000 in CodeTable.ALL; if it were the first
		// entry, the URL would end in pk=1.
		assertEquals("http://iphone.myzaker.com/zaker/article.php?pk=" + (CodeTable.ALL.indexOf(CodeTable.find("sh600000")) + 1), url);
	}
}
