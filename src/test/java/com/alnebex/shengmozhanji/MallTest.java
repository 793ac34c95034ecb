/*
 * Opens the mall tab after a new game. It checks that the gold entry opens the buy screen at a
 * rate of 150. It checks that each paid entry reaches its own billing point, which the cancel tap
 * at (35,295) leaves for the mall again.
 */
package com.alnebex.shengmozhanji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MallTest extends Host {
	@Test
	public void theMallsGoldShopOpensTheShopAndItsPaidEntriesLeadToTheirBillingPoints() throws Exception {
		newGame();
		openMenu();
		tab(7);
		assertEquals(GCanvas.ST_SMSSHOP, GCanvas.gameStatus);
		run("tap 260 160");
		assertEquals(GCanvas.ST_BUY, GCanvas.gameStatus);
		assertEquals(150, UI.priceRate);
		run("tap 385 290");
		openMenu();
		tab(7);
		// double exp, +3 levels, 40000 gold: each its billing point, cancelled back to the mall
		String[] entries = { "tap 75 105", "tap 75 225", "tap 430 105" };
		int[] points = { 1, 2, 3 };
		for (int i = 0; i < entries.length; i++) {
			run(entries[i]);
			// A first tap may only select the entry and leave the mall showing, so a second tap
			// opens it; the loop works either way.
			if (GCanvas.gameStatus == GCanvas.ST_SMSSHOP) {
				run(entries[i]);
			}
			assertEquals(GCanvas.ST_PP, GCanvas.gameStatus);
			// The three entries map in order to points 1, 2 and 3.
			assertEquals(points[i], GMessage.PPIndex);
			run("tap 35 295");
			assertEquals(GCanvas.ST_SMSSHOP, GCanvas.gameStatus);
		}
		// flight is not open in this world
		run("tap 430 225");
		run("tap 430 225");
		assertEquals("此功能尚未开启！", info());
	}
}
