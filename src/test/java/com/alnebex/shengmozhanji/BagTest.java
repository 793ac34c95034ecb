package com.alnebex.shengmozhanji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class BagTest extends Host {
	@Test
	public void aPotionHealsTheSwordIsEquippedAndTakenOffAndAPieceAboveTheLevelIsRefused() throws Exception {
		newGame();
		Sprite hero = Engine.sprite[0];
		hero.hp = 150;
		openMenu();
		tab(1);
		assertEquals(GCanvas.ST_ITEM, GCanvas.gameStatus);
		// cell 0 holds the five HP potions: a tap asks, 是 uses one
		run("tap 48 79");
		assertTrue(UI.useSure);
		run("tap 240 147");
		settle();
		assertTrue(hero.hp > 150);
		assertEquals(4, Engine.getItemNum(0, 0));
		// cell 2 holds the sword: the second tap equips it
		int atk = hero.atk;
		run("tap 134 79");
		run("tap 134 79");
		settle();
		assertEquals(1024, hero.itemData[0][1]);
		assertEquals(0, Engine.getItemNum(1, 0));
		assertTrue(hero.atk > atk);
		// its slot, tapped twice, takes it off again
		run("tap 309 86");
		run("tap 309 86");
		settle();
		assertNull(hero.itemData[0]);
		assertEquals(1, Engine.getItemNum(1, 0));
		assertEquals(atk, hero.atk);
		// a piece above the hero's level is refused and stays in the bag
		int id = 116;
		Engine.equip[id].level = 10;
		Engine.addToBag(1, id, 1, false);
		tab(1);
		run(cell(1024 + id));
		run(cell(1024 + id));
		assertEquals("等级不足！", info());
		assertEquals(1, Engine.getItemNum(1, id));
		assertNull(hero.itemData[0]);
	}
}
