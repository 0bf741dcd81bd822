/*
 * Stand-in for the payment SDK's result check, written for this project. There are no keys
 * here: a result counts as signed (RESULT_CHECK_SIGN_SUCCEED) when it has the form the payment
 * service answers in, resultStatus={...};memo={...};result={ORDER}, whether paid or not (the game
 * server judges the status, and no top-up is paid here); any other text fails the check.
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
		if (content.startsWith("resultStatus={") && content.indexOf("};memo={") > 0
				&& content.indexOf("};result={") > 0 && content.endsWith("}")) {
			return RESULT_CHECK_SIGN_SUCCEED;
		}
		return RESULT_CHECK_SIGN_FAILED;
	}
}
