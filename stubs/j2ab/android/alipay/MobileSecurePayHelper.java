/*
 * Stand-in for the payment SDK's installer check, written for this project: the stand-in pay
 * service (MobileSecurePayer) is always present.
 */
package j2ab.android.alipay;

import android.content.Context;

public class MobileSecurePayHelper {

	public MobileSecurePayHelper(Context context) {
	}

	public boolean detectMobile_sp() {
		return true;
	}
}
