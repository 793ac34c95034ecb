/*
 * Implements the WebNetEvent callbacks: each one logs its name and returns true only when its type
 * equals one fixed code, and false for any other type. SendSMSCB is the only callback with a side
 * effect: it sets GMessage.sendState to 2 for type 1040 and to 3 for any other type, so code that
 * reads sendState sees a result after every call. SyncMicBlogCB returns false without logging
 * anything.
 */
package com.alnebex.shengmozhanji;

import android.util.Log;

import com.tencent.webnet.WebNetEvent;

public class GameCenterEvent implements WebNetEvent{

	/**
	 * Returns true only for type 0; value1 and value2 are not read.
	 */
	public boolean BillingPointCB(int type, int value1, String value2) {
		Log.e("GameCenterEvent", "BillingPointCB");
		boolean ret=false;
		switch(type){
		case 0:
			Log.e("GameCenterEvent", "BillingPoint_Event_OK");
			ret=true;
			break;
		}
		return ret;
	}

	public boolean GetAchievementCB(int type, int value1, int value2, String value3) {
		Log.e("GameCenterEvent", "GetAchievementCB");
		boolean ret=false;
		switch(type){
		case 1020:
			Log.e("GameCenterEvent", "GetAchievement_Event_OK");
			ret=true;
			break;
		}
		return ret;
	}

	public boolean GetPrivateDataCB(int type, String value1, String value2) {
		Log.e("GameCenterEvent", "GetPrivateDataCB");
		boolean ret=false;
		switch(type){
		case 1060:
			Log.e("GameCenterEvent", "GetPrivateData_Event_OK");
			ret=true;
			break;
		}
		return ret;
	}

	public boolean GetScoreCB(int type, int value1, int value2, String value3) {
		Log.e("GameCenterEvent", "GetScoreCB");
		boolean ret=false;
		switch(type){
		case 1010:
			Log.e("GameCenterEvent", "GetScore_Event_OK");
			ret=true;
			break;
		}
		return ret;
	}

	public boolean SavePrivateDataCB(int type, String value1) {
		Log.e("GameCenterEvent", "SavePrivateDataCB");
		boolean ret=false;
		switch(type){
		case 1050:
			Log.e("GameCenterEvent", "SavePrivateData_Event_OK");
			ret=true;
			break;
		}
		return ret;
	}

	@Override
	public boolean SendSMSCB(int type, String value1) {
		Log.e("GameCenterEvent", "SendSMSCB");
		boolean ret=false;
		// Both branches assign sendState, so every call leaves a result there. For example, type
		// 1040 gives 2 and returns true, while type 0 gives 3 and returns false.
		switch(type){
		case 1040:
			Log.e("GameCenterEvent", "SendSMS_Event_OK");
			GMessage.sendState = 2;
			ret=true;
			break;
		default:
			GMessage.sendState = 3;
			break;
		}
		return ret;
	}

	@Override
	public boolean SyncMicBlogCB(int type, String value1) {
		return false;
	}
}
