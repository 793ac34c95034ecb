/*
 * After dying in the field with hp at 0, a tap on the decline option gives the game-over state,
 * and a further tap leads to the menu.
 */
package com.alnebex.shengmozhanji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class DeathTest extends Host {
	@Test
	public void decliningTheReviveEndsTheGameAndLeadsToTheMenu() throws Exception {
		dieInField();
		assertEquals(0, Engine.sprite[0].hp);
		run("tap 80 190");
		assertEquals(GCanvas.ST_OVER, GCanvas.gameStatus);
		run("tap 240 160");
		assertTrue(until(() -> GCanvas.gameStatus == GCanvas.ST_MENU, 20000));
	}
}
