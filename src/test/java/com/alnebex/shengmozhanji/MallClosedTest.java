/*
 * With script variable 44 cleared, the mall tab does not open the mall: play resumes with a toast
 * saying the mall is not yet open.
 */
package com.alnebex.shengmozhanji;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MallClosedTest extends Host {
	@Test
	public void theMallTabWhileTheMallIsClosedSaysSoAndReturnsToPlay() throws Exception {
		newGame();
		Variable.scriptVar[44] = 0;
		openMenu();
		tab(7);
		assertEquals(GCanvas.ST_PLAY, GCanvas.gameStatus);
		assertEquals(GCanvas.SYS_INFO, GCanvas.systemEvent);
		assertEquals("商城尚未开启", info());
	}
}
