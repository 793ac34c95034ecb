/*
 * Checks both ways out of the title menu. The back key asks in a dialog first. The quit entry
 * opens a screen whose back button returns to the menu and whose confirm button ends the process.
 */
package com.alnebex.shengmozhanji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Process;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

public class QuitTest extends Host {
	@Test
	public void quitAsksFirstThenEndsTheProcess() throws Exception {
		toMenu(true);
		run("back");
		assertEquals("确定要退出吗?", Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// Dismissing the dialog without confirming keeps the game running for the rest of the
		// test.
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		run("tap 85 225");
		run("tap 85 225");
		assertEquals(GCanvas.ST_BACK, GCanvas.gameStatus);
		run("tap 385 290");
		assertEquals(GCanvas.ST_MENU, GCanvas.gameStatus);
		run("tap 85 225");
		run("tap 85 225");
		run("tap 115 295");
		assertEquals(GCanvas.ST_QUIT, GCanvas.gameStatus);
		assertTrue(until(() -> ShadowProcess.wasKilled(Process.myPid()), 5000));
	}
}
