/*
 * Fights in the field until activeSkill[1][2] turns 1, binds that card to skill key 1 through the
 * card menu, and checks that holding that key spends MP.
 */
package com.alnebex.shengmozhanji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CardTest extends Host {
	@Test
	public void aCardWonInBattleIsBoundToASkillKeyThatThenUsesIt() throws Exception {
		toField();
		Sprite hero = Engine.sprite[0];
		assertEquals(0, hero.activeSkill[1][2]);
		// hold attack; a toast stops the play until a tap closes it
		for (long end = System.currentTimeMillis() + 40000; hero.activeSkill[1][2] == 0 && System.currentTimeMillis() < end;) {
			run(GCanvas.systemEvent == GCanvas.SYS_INFO ? "tap 240 160" : "down 450 280");
			run("wait 300");
		}
		assertEquals(1, hero.activeSkill[1][2]);
		run("up 450 280");
		settle();
		openMenu();
		tab(2);
		assertEquals(GCanvas.ST_CARD, GCanvas.gameStatus);
		run("tap 200 104");
		run("tap 200 104");
		assertTrue(UI.setKey);
		// Each target is tapped twice: first the card at 200,104, which sets UI.setKey, then the
		// key at 235,213, which stores the card in equipSkill[1].
		run("tap 235 213");
		run("tap 235 213");
		assertEquals(1, hero.equipSkill[1]);
		run("tap 450 295");
		int mp = hero.mp;
		run("down 391 234");
		run("wait 200");
		run("up 391 234");
		// The key at 391,234 is held for 200 before release, and MP must fall below its earlier
		// value within a 2000 limit.
		assertTrue(until(() -> hero.mp < mp, 2000));
	}
}
