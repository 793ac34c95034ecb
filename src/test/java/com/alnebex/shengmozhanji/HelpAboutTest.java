/*
 * Drives the title menu to its help and about screens, checks that each screen shows a line the
 * packaged gameInfo.txt also contains, then checks that the back button returns to the menu.
 */
package com.alnebex.shengmozhanji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class HelpAboutTest extends Host {
	@Test
	public void helpAndAboutShowTheGameInfoTextAndReturnToTheMenu() throws Exception {
		toMenu(true);
		String info = new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("src/main/assets/gameInfo.txt")), "UTF-8");
		// Each entry is tapped twice before its screen is checked, as the other title menu entries
		// are in these tests.
		run("tap 85 153");
		run("tap 85 153");
		assertEquals(GCanvas.ST_HELP, GCanvas.gameStatus);
		// Only the first line is matched, and as a substring, so the check holds however the rest
		// of the text is split.
		assertTrue(UI.helpInfo.length > 0 && info.contains(UI.helpInfo[0]));
		run("tap 385 290");
		assertEquals(GCanvas.ST_MENU, GCanvas.gameStatus);
		run("tap 85 190");
		run("tap 85 190");
		assertEquals(GCanvas.ST_ABOUT, GCanvas.gameStatus);
		assertTrue(UI.aboutInfo.length > 0 && info.contains(UI.aboutInfo[0]));
		run("tap 385 290");
		assertEquals(GCanvas.ST_MENU, GCanvas.gameStatus);
	}
}
