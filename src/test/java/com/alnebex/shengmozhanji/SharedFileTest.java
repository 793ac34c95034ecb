/*
 * Opens the village chest so the treasure counter reads 1, saves, returns to the title and clears
 * the counter; a new game then reads the counter back from the shared file.
 */
package com.alnebex.shengmozhanji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SharedFileTest extends Host {
	@Test
	public void theCountersSavedInTheSharedFileComeBackForANewGame() throws Exception {
		newGame();
		walk(0, 60);
		walk(-60, 0);
		settle();
		assertEquals(1, Achievement.treasureNum);
		openMenu();
		tab(6);
		run("tap 145 105");
		run("tap 227 105");
		assertTrue(until(() -> !UI.isSaving, 5000));
		assertTrue(GMIDlet.context.getFileStreamPath("songgeppdata_shengmo.txt").exists());
		run("tap 385 290");
		run("tap 242 260");
		run("tap 242 260");
		run("tap 115 295");
		assertTrue(until(() -> GCanvas.gameStatus == GCanvas.ST_MENU, 20000));
		Achievement.treasureNum = 0;
		run("tap 85 39");
		// The counter is back already after the new-game tap and still 1 once play starts, so
		// starting the game does not reset it.
		assertEquals(1, Achievement.treasureNum);
		assertTrue(until(() -> GCanvas.gameStatus == GCanvas.ST_PLAY, 30000));
		assertEquals(1, Achievement.treasureNum);
	}
}
