/*
 * After the hero falls in the field, the revive choice leads to billing point 6. Left unpaid it
 * fails, and closing the result leaves the game over with hp 0 and the potions untouched.
 */
package com.alnebex.shengmozhanji;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ReviveTest extends Host {
	@Test
	public void reviveGoesToItsBillingPointWhichFailsUnpaid() throws Exception {
		dieInField();
		int potions = Engine.getItemNum(0, 0);
		run("tap 400 190");
		assertEquals(GCanvas.ST_PP, GCanvas.gameStatus);
		assertEquals(6, GMessage.PPIndex);
		run("wait 300");
		run("tap 445 295");
		assertEquals(3, GMessage.sendState);
		run("tap 240 160");
		assertEquals(GCanvas.ST_OVER, GCanvas.gameStatus);
		assertEquals(0, Engine.sprite[0].hp);
		assertEquals(potions, Engine.getItemNum(0, 0));
	}
}
