/*
 * Stand-in for the payment SDK's result check, written for this project. There are no keys
 * here: a result counts as signed (RESULT_CHECK_SIGN_SUCCEED) only when it says the order was
 * paid (status 9000 and success="true"), which the stand-in payer never answers; any other
 * result fails the check.
 */
package j2ab.android.alipay;

public class ResultChecker {

	public static final int RESULT_CHECK_SIGN_FAILED = 1;
	public static final int RESULT_CHECK_SIGN_SUCCEED = 2;

	private final String content;

	public ResultChecker(String content) {
		this.content = content;
	}

	public int checkSign() {
		if (content.indexOf("resultStatus={9000}") >= 0 && content.indexOf("success=\"true\"") >= 0) {
			return RESULT_CHECK_SIGN_SUCCEED;
		}
		return RESULT_CHECK_SIGN_FAILED;
	}
}
