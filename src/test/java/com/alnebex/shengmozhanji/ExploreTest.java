package com.alnebex.shengmozhanji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ExploreTest extends Host {
	@Test
	public void theHeroWalksTalksOpensTheChestAndTakesTheGate() throws Exception {
		newGame();
		Sprite hero = Engine.sprite[0];
		// down to the chief, who stops the walk; talking opens a page that a tap closes
		walk(0, 60);
		assertEquals(224, hero.x);
		assertEquals(192, hero.y);
		confirm();
		assertTrue(until(() -> GCanvas.systemEvent == GCanvas.SYS_TALK, 2000));
		settle();
		assertEquals(0, GCanvas.systemEvent);
		// left along the road to the chest: one potion stack more, opened once
		int potions = Engine.getItemNum(0, 1);
		walk(-60, 0);
		settle();
		assertEquals(potions + 3, Engine.getItemNum(0, 1));
		assertEquals(1, Variable.scriptVar[121]);
		// up to the gate: the field
		walk(0, -60, () -> Engine.gameRank == 1);
		assertTrue(until(() -> GCanvas.gameStatus == GCanvas.ST_PLAY && Engine.gameRank == 1, 20000));
		// the field's rock wall stops the hero at column 1
		walk(-60, 0);
		hero = Engine.sprite[0];
		assertEquals(16, hero.x);
		assertFalse(Engine.map.canRun(8, hero.y - 8));
	}
}
