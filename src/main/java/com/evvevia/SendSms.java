/*
 * Sends one text, repeated count times, through the platform's default SmsManager and turns any
 * runtime failure into the result code 1.
 */
package com.evvevia;

import android.telephony.SmsManager;

/** Sends the top-up text messages through Android's SMS service (needs SEND_SMS). */
public class SendSms {

	/**
	 * Sends text count times to number (a number, or an address "sms://number").
	 * 
	 * @return 0 when all went out, 1 when the service refused one
	 */
	public byte sendMessage(String number, String text, int count) {
		try {
			SmsManager sms = SmsManager.getDefault();
			if (number.startsWith("sms://")) {
				number = number.substring(6);
			}
			for (int i = 0; i < count; i++) {
				sms.sendTextMessage(number, null, text, null, null);
			}
			// A count of 0 sends nothing yet returns 0; a failure after some sends returns 1
			// although those messages went out.
			return 0;
		} catch (RuntimeException e) {
			System.out.println("SendSms: " + e);
			return 1;
		}
	}
}
