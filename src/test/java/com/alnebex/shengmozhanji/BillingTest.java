/*
 * Walks to a billing point and opens it, checks that it is point 4 with its image drawn, then taps
 * through without paying. The SMS shop must open with PPData[4] at 1 and rmbCost still 0.
 */
package com.alnebex.shengmozhanji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class BillingTest extends Host {
	@Test
	public void theBillingPointFailsUnpaidAndGrantsNothing() throws Exception {
		newGame();
		walk(60, 0);
		walk(0, 60);
		confirm();
		assertTrue(until(() -> GCanvas.gameStatus == GCanvas.ST_PP, 2000));
		assertEquals(4, GMessage.PPIndex);
		assertTrue(shows(11, 141, 5, 5));
		run("tap 445 295");
		assertEquals(3, GMessage.sendState);
		run("tap 240 160");
		assertEquals(GCanvas.ST_SMSSHOP, GCanvas.gameStatus);
		assertEquals(1, GMessage.PPData[4]);
		assertEquals(0, Achievement.rmbCost);
	}
}
