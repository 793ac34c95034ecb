/*
 * Walks left and confirms to start the tutorial over the item screen, then taps through every
 * hint. It checks that play resumes and that the first sprite can walk right again.
 */
package com.alnebex.shengmozhanji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TeachTest extends Host {
	@Test
	public void theTutorialsHintsShowOverTheBagAndThePlayGoesOnAfterThem() throws Exception {
		newGame();
		walk(-60, 0);
		confirm();
		assertTrue(until(() -> GCanvas.systemEvent == GCanvas.SYS_TEACH, 2000));
		assertEquals(GCanvas.ST_ITEM, GCanvas.gameStatus);
		assertTrue(until(() -> Teach.showInfo, 5000));
		// Taps the screen centre until no system event remains, so teachIndex must end equal to
		// the number of hints.
		assertTrue(repeat("tap 240 160", () -> GCanvas.systemEvent == 0, 60000));
		assertEquals(Teach.teachContent.length, Teach.teachIndex);
		run("tap 450 295");
		assertEquals(GCanvas.ST_PLAY, GCanvas.gameStatus);
		// The start x is kept so the walk stops once the sprite has moved more than 32 pixels
		// right.
		int x = Engine.sprite[0].x;
		walk(60, 0, () -> Engine.sprite[0].x > x + 32);
		assertTrue(Engine.sprite[0].x > x + 32);
	}
}
