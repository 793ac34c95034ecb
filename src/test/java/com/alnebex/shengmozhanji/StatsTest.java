/*
 * Starts a new game, opens the menu, checks that its screen matches shows(11, 92, 150, 150), and
 * checks that tapping 450,295 returns to play.
 */
package com.alnebex.shengmozhanji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StatsTest extends Host {
	@Test
	public void theMenuIconOpensTheStatsAndReturnLeadsBackToPlay() throws Exception {
		newGame();
		openMenu();
		assertTrue(shows(11, 92, 150, 150));
		run("tap 450 295");
		assertEquals(GCanvas.ST_PLAY, GCanvas.gameStatus);
	}
}
