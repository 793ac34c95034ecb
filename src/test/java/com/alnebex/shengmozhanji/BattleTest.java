package com.alnebex.shengmozhanji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class BattleTest extends Host {
	@Test
	public void theMonstersHurtTheHeroAndAttacksKillThemForTheTask() throws Exception {
		toField();
		Sprite hero = Engine.sprite[0];
		int exp = hero.exp;
		assertTrue(until(() -> hero.hp < hero.hp_max, 20000));
		run("down 450 280");
		assertTrue(until(() -> Task.taskState[0] == 2, 40000));
		run("up 450 280");
		assertTrue(hero.exp > exp || hero.level > 1);
		assertEquals(GCanvas.ST_PLAY, GCanvas.gameStatus);
	}
}
