// Stand-in for the Alipay SDK payment: no payment service here, so every order answers unpaid (6001, cancelled) unless a test sets the answer.
package libs.alipay;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

public class PayUtil {

	public static final int SDK_PAY_FLAG = 1;

	private static String answerStatus = "6001";
	private static final List<String> orders = new ArrayList<String>();

	/** For tests: the resultStatus the next payments answer ("9000" paid, "8000" confirming). */
	public static void setAnswerStatus(String resultStatus) {
		answerStatus = resultStatus;
	}

	/** For tests: the orders asked for, as the order text sent to the payment service. */
	public static List<String> getOrders() {
		return orders;
	}

	/** Asks for payment of an order and posts the result text to the handler as message 1. */
	public static void getOrderResult(Context context, final Handler handler, String subject, double price, String outTradeNo) {
		final String order = "out_trade_no=\"" + outTradeNo + "\"&subject=\"" + subject + "\"&total_fee=\"" + price + "\"";
		new Thread(new Runnable() {
			@Override
			public void run() {
				String status;
				synchronized (PayUtil.class) {
					orders.add(order);
					status = answerStatus;
				}
				String memo = "9000".equals(status) ? "" : "用户中途取消";
				String result = "9000".equals(status) ? order + "&success=\"true\"" : "";
				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = "resultStatus={" + status + "};memo={" + memo + "};result={" + result + "}";
				handler.sendMessage(msg);
			}
		}).start();
	}
}
