/*
 * Callback that takes a payment's status, order number, subject, body and total fee, all as
 * strings.
 */
package com.evvevia.zhushen.alipay;

/**
 * Receives a payment result that passed the signature check (see J2ABMIDletActivity.mHandler)
 * so that it can be reported to the game server.
 */
public interface IAliPayMessage {

	void sendAliPay_MessageAuthenticat(String tradeStatus, String outTradeNo, String subject, String body, String totalFee);
}
