/*
 * Stand-in for the payment service, written for this project. It takes no money and answers
 * every order as not paid (status 6001, cancelled): the result goes to the given handler as
 *   resultStatus={6001};memo={...};result={ORDER}
 * where ORDER is the order string as given (out_trade_no="..."&subject="..."&body="..."&
 * total_fee="..."&notify_url="...").
 */
package j2ab.android.alipay;

import android.app.Activity;
import android.os.Handler;

public class MobileSecurePayer {

	/** Starts the payment; the answer comes later, as a message with what = myWhat. */
	public boolean pay(String orderInfo, final Handler callback, final int myWhat, Activity activity) {
		final String result = "resultStatus={6001};memo={操作已经取消。};result={" + orderInfo + "}";
		new Thread() {
			public void run() {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
				}
				callback.sendMessage(callback.obtainMessage(myWhat, result));
			}
		}.start();
		return true;
	}
}
