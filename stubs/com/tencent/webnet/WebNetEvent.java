/*
 * Stand-in for Tencent's webnet SDK (billing and game centre), which can't be had here.
 * The callbacks the game's GameCenterEvent implements.
 */
package com.tencent.webnet;

public interface WebNetEvent {
	boolean BillingPointCB(int type, int value1, String value2);

	boolean GetAchievementCB(int type, int value1, int value2, String value3);

	boolean GetPrivateDataCB(int type, String value1, String value2);

	boolean GetScoreCB(int type, int value1, int value2, String value3);

	boolean SavePrivateDataCB(int type, String value1);

	/** type 1040 means the SMS was sent and paid; any other type is a failure. */
	boolean SendSMSCB(int type, String value1);

	boolean SyncMicBlogCB(int type, String value1);
}
