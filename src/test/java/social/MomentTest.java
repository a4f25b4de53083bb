/*
 * Exercises UserHomeActivity with its posting and question screens, and EditMomentActivity's share
 * to the square. Each send is first tried with no usable content: the test checks the toast and
 * that no request of that name went out. It is then sent with text, after which the stored row is
 * checked and the list on the page counted. The signed-in user is switched mid-test, so the answer
 * to the question is stored with the master as sender.
 */
package social;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlelin.android.R;
import com.fenlelin.android.activity.EditDongtaiActivity;
import com.fenlelin.android.activity.EditMomentActivity;
import com.fenlelin.android.activity.MomentActivity;
import com.fenlelin.android.activity.EditQuestionActivity;
import com.fenlelin.android.activity.QuestionDetailActivity;
import com.fenlelin.android.activity.UserHomeActivity;
import com.fenlelin.android.activity.WelcomeActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.AppApiStore;

/**
 * The user home page: post a moment on one's own page, ask another user a question, open it and answer; share a
 * holding's picture to the moments square and see it there.
 */
@RunWith(RobolectricTestRunner.class)
public class MomentTest {

	/**
	 * Counts data rows in the list on the given page of view_pager: the adapter count minus header
	 * and footer views, or -1 while no adapter is set. getChildAt takes the pager's child by
	 * index, so that page's view must already exist.
	 */
	static int rows(UserHomeActivity home, int page) {
		ListView list = (ListView) ((android.support.v4.view.ViewPager) home.findViewById(R.id.view_pager))
				.getChildAt(page).findViewById(R.id.list_view);
		// For example, an adapter count of 2 with one header and no footer gives 1.
		return list.getAdapter() == null ? -1 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/**
	 * Reads txt_tips from the latest toast's view; null when no toast has been shown, and a throw
	 * if that view has no txt_tips TextView.
	 */
	static String toast() {
		return ShadowToast.getLatestToast() == null ? null
				: ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.txt_tips)).getText().toString();
	}

	@Test
	public void postMomentAndAskQuestion() throws Exception {
		AppApiStore store = Ui.server().store();
		JSONObject me = store.addUser("13900000120", "secret", "老张", "INVESTOR");
		JSONObject master = store.addUser("13900000121", "secret", "高手", "INVESTOR");
		long meId = me.getLong("userId"), masterId = master.getLong("userId");
		Ui.signIn(me);

		// my own page (as the Me tab opens it): the menu writes a moment; it shows in the moments page
		UserHomeActivity mine = Ui.open(UserHomeActivity.class, new Intent().putExtra("user_id", meId));
		Ui.until(() -> Ui.text(mine, R.id.txt_display_name).equals("老张"));
		Ui.click(mine, R.id.img_menu);
		EditDongtaiActivity post = Ui.follow(mine, EditDongtaiActivity.class);
		Ui.click(post, R.id.txt_send);
		Ui.settle();
		// An empty send must show 内容不能为空 (content must not be empty) and send no
		// MobileAddHomePageActivity request.
		assertEquals("内容不能为空", toast());
		assertEquals(0, Ui.sent("MobileAddHomePageActivity"));
		Ui.type(post, R.id.edt_content, "今天满仓白酒");
		Ui.click(post, R.id.txt_send);
		Ui.until(() -> post.isFinishing());
		assertEquals("今天满仓白酒", store.find("homeMoments", "senderId", meId).getString("content"));
		Ui.until(() -> rows(mine, 0) == 1);

		// the master's page: ask a question; the questions page lists it and opens it
		UserHomeActivity his = Ui.open(UserHomeActivity.class, new Intent().putExtra("user_id", masterId));
		Ui.click(his, R.id.txt_ask);
		EditQuestionActivity ask = Ui.follow(his, EditQuestionActivity.class);
		// Three spaces must count as empty as well, giving the same toast and no request.
		Ui.type(ask, R.id.edt_content, "   ");
		Ui.click(ask, R.id.txt_send);
		Ui.settle();
		assertEquals("内容不能为空", toast());
		assertEquals(0, Ui.sent("MobileAddQuestion"));
		Ui.type(ask, R.id.edt_content, "茅台还能拿吗?");
		Ui.click(ask, R.id.txt_send);
		Ui.until(() -> ask.isFinishing());
		// The question is filed with the asker as senderId and the page's owner as masterId.
		assertEquals(masterId, store.find("questions", "senderId", meId).getLong("masterId"));
		Ui.until(() -> rows(his, 1) == 1);
		ListView questions = (ListView) ((android.support.v4.view.ViewPager) his.findViewById(R.id.view_pager))
				.getChildAt(1).findViewById(R.id.list_view);
		questions.performItemClick(null, 1, 1);
		QuestionDetailActivity detail = Ui.follow(his, QuestionDetailActivity.class);
		Ui.until(() -> Ui.text(detail, R.id.txt_content).equals("茅台还能拿吗?"));
		assertEquals("老张", Ui.text(detail, R.id.txt_name));

		// the master answers it
		Ui.signIn(master);
		// The detail screen stays open across the sign-in switch, and the reply sent from it must
		// carry the master's id as senderId.
		Ui.type(detail, R.id.edt_comment, "长期持有");
		Ui.click(detail, R.id.btn_send);
		Ui.until(() -> store.table("questionReplies").size() == 1);
		assertEquals(masterId, store.table("questionReplies").get(0).getLong("senderId"));
	}

	@Test
	public void shareToMomentSquare() throws Exception {
		AppApiStore store = Ui.server().store();
		JSONObject me = store.addUser("13900000122", "secret", "晒股达人", "INVESTOR");
		Ui.signIn(me);
		// the position screen hands over its screenshot and symbol; without a picture nothing is sent
		EditMomentActivity.bmpContent = null;
		EditMomentActivity empty = Ui.open(EditMomentActivity.class, new Intent());
		Ui.click(empty, R.id.txt_send);
		Ui.settle();
		// The failed share shows 分享失败 (share failed), and no MobileUserAddMoment request goes out.
		assertEquals("分享失败", toast());
		assertEquals(0, Ui.sent("MobileUserAddMoment"));

		// A blank 40x40 ARGB_8888 bitmap serves as the screenshot; only its presence matters to
		// the send.
		EditMomentActivity.bmpContent = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		EditMomentActivity.sSymbol = "sh600519";
		EditMomentActivity share = Ui.open(EditMomentActivity.class, new Intent());
		Ui.type(share, R.id.edt_content, "茅台赚了两成");
		Ui.click(share, R.id.txt_send);
		Ui.until(() -> share.isFinishing());
		JSONObject m = store.find("squareMoments", "senderId", me.getLong("userId"));
		assertEquals("茅台赚了两成", m.getString("content"));
		assertEquals("sh600519", m.getString("symbol"));

		// the welcome screen's third button opens the square
		WelcomeActivity welcome = Ui.open(WelcomeActivity.class, new Intent());
		// The click needs the button's listener attached first, hence this condition before
		// clicking.
		Ui.until(() -> welcome.findViewById(R.id.btn_welcome03).hasOnClickListeners());
		Ui.click(welcome, R.id.btn_welcome03);
		MomentActivity square = Ui.follow(welcome, MomentActivity.class);
		ListView list = (ListView) square.findViewById(R.id.list_moment);
		// The square must list exactly one moment, the one just shared, and its row must show the
		// shared text.
		Ui.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		TextView text = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.txt_content);
		assertEquals("茅台赚了两成", text.getText().toString());
	}
}
