/*
 * Handles payment-result messages on the looper of the thread that built it. For what == 1 it
 * reads msg.obj as the raw result string, cuts out the resultStatus value and runs the signature
 * check. If either step throws, it shows the raw string in a dialog through the shared activity.
 */
package j2ab.android.app;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.evvevia.R;

import j2ab.android.alipay.BaseHelper;
import j2ab.android.alipay.ResultChecker;

public class AliPayHandler extends Handler  {

    private Activity activity;
    
    public AliPayHandler(Activity activity) {
		super();
		this.activity = activity;
	}

	public void handleMessage(Message msg) {
        super.handleMessage(msg);
        try {
            String ret = (String) msg.obj;
            switch (msg.what) {
                case 1:
                    try {
                        // 获取交易状态码，具体状态代码请参看文档
                        String tradeStatus = "resultStatus=";
                        // The status runs from just past "resultStatus=" to ";memo=". If either
                        // marker is missing, indexOf gives -1, substring throws, and the
                        // raw-string dialog is shown.
                        int imemoStart = ret.indexOf("resultStatus=");
                        imemoStart += tradeStatus.length();
                        int imemoEnd = ret.indexOf(";memo=");
                        tradeStatus = ret.substring(imemoStart, imemoEnd);

                        // 先验签通知
                        ResultChecker resultChecker = new ResultChecker(ret);
                        resultChecker.checkSign();
                    } catch (Exception e) {
                        e.printStackTrace();
                        BaseHelper.showDialog(J2ABMIDletActivity.DEFAULT_ACTIVITY, "提示", ret, R.drawable.infoicon);
                    }
                    break;
            }
            super.handleMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
