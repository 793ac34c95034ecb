/*
 * Uses the save point right of and above the start to save into slot 1, whose file and saved scene
 * are checked. It then shows the system tab refusing to save while a boss id is set or while
 * canSave is false.
 */
package com.alnebex.shengmozhanji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SavePointTest extends Host {
	@Test
	public void theSavePointSavesAndABossFightOrTheScriptRefusesSaving() throws Exception {
		newGame();
		walk(60, 0);
		walk(0, -60);
		confirm();
		assertTrue(until(() -> GCanvas.gameStatus == GCanvas.ST_SAVE, 2000));
		run("tap 227 220");
		run("tap 227 220");
		assertTrue(until(() -> !UI.isSaving, 5000));
		assertTrue(GMIDlet.context.getFileStreamPath("alnebex2_shengmo.txt").exists());
		assertEquals(1, Record.saveLevel[1][0]);
		run("tap 385 290");
		assertEquals(GCanvas.ST_PLAY, GCanvas.gameStatus);
		// no saving while a boss's bar is up, nor where the script forbids it
		UI.bossID = 1;
		openMenu();
		tab(6);
		run("tap 145 105");
		assertEquals(GCanvas.ST_SYSTEM, GCanvas.gameStatus);
		assertEquals("现在不能存档！", info());
		settle();
		// bossID goes back to -1 so that only canSave blocks the second save.
		UI.bossID = -1;
		UI.canSave = false;
		run("tap 145 105");
		assertEquals(GCanvas.ST_SYSTEM, GCanvas.gameStatus);
		assertEquals("现在不能存档！", info());
	}
}
