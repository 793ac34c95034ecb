/*
 * Walks up from the field until a choice event appears, picks the option, and checks that the
 * pass-game screen and then the menu follow.
 */
package com.alnebex.shengmozhanji;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class EndingTest extends Host {
	@Test
	public void thePortalsEndingShowsThePassScreenThenTheMenu() throws Exception {
		toField();
		// The condition stops the walk as soon as the choice shows, so no more input is sent while
		// it waits.
		walk(0, -60, () -> GCanvas.systemEvent == GCanvas.SYS_CHOOSE);
		assertTrue(until(() -> GCanvas.systemEvent == GCanvas.SYS_CHOOSE, 5000));
		// near the left edge of the drawn option box
		run("tap 172 133");
		assertTrue(until(() -> GCanvas.gameStatus == GCanvas.ST_PASS_GAME, 10000));
		assertTrue(until(() -> GCanvas.gameStatus == GCanvas.ST_MENU, 20000));
	}
}
