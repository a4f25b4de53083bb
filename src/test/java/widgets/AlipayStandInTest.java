package widgets;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

import libs.alipay.PayResult;
import libs.alipay.PayUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AlipayStandInTest {

	private String pay() throws InterruptedException {
		final List<Message> got = new ArrayList<Message>();
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				got.add(Message.obtain(msg));
			}
		};
		PayUtil.getOrderResult(RuntimeEnvironment.getApplication(), handler, "points", 1.0, "T1");
		for (int i = 0; i < 100 && got.isEmpty(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(1, got.get(0).what);
		return new PayResult((String) got.get(0).obj).getResultStatus();
	}

	@After
	public void unpaidAgain() {
		PayUtil.setAnswerStatus("6001");
	}

	@Test
	public void anOrderIsUnpaidUnlessTheTestSaysPaid() throws InterruptedException {
		assertEquals("6001", pay());
		PayUtil.setAnswerStatus("9000");
		assertEquals("9000", pay());
	}
}
