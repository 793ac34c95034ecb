/*
 * Stand-in for Tencent's webnet SDK (billing and game centre), which can't be had here.
 * It sends nothing and always answers unpaid: every SMS billing point fails at once.
 */
package com.tencent.webnet;

import android.content.Context;
import android.util.Log;

public class WebNetInterface {
	/** The code SendSMSCB is given for every billing point: a failure (paid would be 1040). */
	public static final int SMS_NOT_PAID = -1;

	private static WebNetEvent event;
	private static Context activity;

	public static void Init(Context context, WebNetEvent webNetEvent) {
		activity = context;
		event = webNetEvent;
	}

	public static void SetCurActivity(Context context) {
		activity = context;
	}

	public static void Destroy() {
		activity = null;
		event = null;
	}

	public static void StartWeb(Context context) {
		Log.i("webnet", "no web centre is available in this build");
	}

	/** Sends nothing: reports the billing point unpaid to the registered event, once, at once. */
	public static void SMSBillingPoint(int appid, String mark) {
		if (event != null) {
			event.SendSMSCB(SMS_NOT_PAID, "billing point " + appid + " (" + mark + ") not paid: no billing service");
		}
	}

	/** The prompt text shown before sending; it starts on a new line after the point's own info. */
	public static PreSMSReturn PreSMSBillingPoint(int appid) {
		PreSMSReturn ret = new PreSMSReturn();
		ret.m_bSuccess = true;
		ret.m_contents = "\n离线版本：计费服务不可用，发送将失败。";
		return ret;
	}
}
