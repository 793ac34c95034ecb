/*
 * Taps a blank spot of the title menu twice and checks that nothing changed. It then taps the
 * game-centre icon and expects the menu to stay, with a no-web-centre line logged under the webnet
 * tag.
 */
package com.alnebex.shengmozhanji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class MenuTest extends Host {
	@Test
	public void theGameCentreIconOpensTheWebCentreAndATapOutsideTheEntriesChangesNothing() throws Exception {
		toMenu(true);
		run("tap 300 150");
		run("tap 300 150");
		assertEquals(GCanvas.ST_MENU, GCanvas.gameStatus);
		// indexTitle stays 0, so the stray taps selected no entry.
		assertEquals(0, GCanvas.indexTitle);
		run("tap 68 261");
		assertEquals(GCanvas.ST_MENU, GCanvas.gameStatus);
		assertTrue(ShadowLog.getLogsForTag("webnet").get(0).msg.contains("no web centre"));
	}
}
