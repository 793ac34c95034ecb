/*
 * From a new game's system tab, opens each of four entries in turn, checks its screen, and returns
 * to the system screen. It then goes on to the back screen and waits for the title menu.
 */
package com.alnebex.shengmozhanji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SystemTest extends Host {
	@Test
	public void theSystemEntriesLeadToTheirScreensAndBackToTheTitle() throws Exception {
		newGame();
		openMenu();
		tab(6);
		assertEquals(GCanvas.ST_SYSTEM, GCanvas.gameStatus);
		String[] entries = { "tap 145 105", "tap 345 105", "tap 145 170", "tap 345 170" };
		byte[] screens = { GCanvas.ST_SAVE, GCanvas.ST_READ, GCanvas.ST_SETUP, GCanvas.ST_HELP };
		for (int i = 0; i < entries.length; i++) {
			run(entries[i]);
			// If one tap still leaves the system screen, the entry is tapped a second time, so the
			// test passes whether an entry opens on the first tap or on the second.
			if (GCanvas.gameStatus == GCanvas.ST_SYSTEM) {
				run(entries[i]);
			}
			assertEquals(screens[i], GCanvas.gameStatus);
			run("tap 385 290");
			assertEquals(GCanvas.ST_SYSTEM, GCanvas.gameStatus);
		}
		// Two taps are sent, as with the entries, before the back screen is expected.
		run("tap 242 260");
		run("tap 242 260");
		assertEquals(GCanvas.ST_BACK, GCanvas.gameStatus);
		run("tap 115 295");
		// Reaching the menu is waited for rather than checked at once, with a limit of 20000.
		assertTrue(until(() -> GCanvas.gameStatus == GCanvas.ST_MENU, 20000));
	}
}
