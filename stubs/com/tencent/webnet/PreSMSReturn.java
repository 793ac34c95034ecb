/*
 * Stand-in for Tencent's webnet SDK (billing and game centre), which can't be had here.
 * What PreSMSBillingPoint answers: whether a prompt can be shown, and its text.
 */
package com.tencent.webnet;

public class PreSMSReturn {
	public boolean m_bSuccess;
	public String m_contents;
}
