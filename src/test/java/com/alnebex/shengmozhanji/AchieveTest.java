/*
 * Starts a new game, puts equipment ids 1 to 3 in the bag, and equips the pieces with ids 0 to 3
 * from the item tab. It checks that the suit flag and achievement ach[1][3] are set, and that the
 * suit adds a tenth to the pieces' attack. Then, in the achievement screen, it checks that the
 * first award item reaches the bag only after the second tap, which also sets ach[4][0].
 */
package com.alnebex.shengmozhanji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class AchieveTest extends Host {
	@Test
	public void aWholeSuitEarnsAnAchievementWhoseRewardATapClaims() throws Exception {
		newGame();
		for (int id = 1; id <= 3; id++) {
			Engine.addToBag(1, id, 1, false);
		}
		openMenu();
		tab(1);
		Sprite hero = Engine.sprite[0];
		for (int slot = 0; slot < 4; slot++) {
			int s = slot;
			// The lambda needs an effectively final copy of slot. The cell key is the packed
			// equipment key 1024 plus id, the same form as hero.itemData rows.
			assertTrue(repeat(cell(1024 + slot), () -> hero.itemData[s] != null, 5000));
			settle();
		}
		assertTrue(hero.isSuit);
		assertTrue(Achievement.ach[1][3].isAchieve);
		// the suit adds a tenth to the pieces' attack once
		short[][] worn = hero.itemData;
		int atk = hero.atk, pieces = 0;
		for (short[] piece : worn) {
			pieces += Engine.equip[Engine.getID(piece[1])].atk;
		}
		hero.itemData = new short[worn.length][];
		hero.getFighterVaule();
		int bare = hero.atk;
		hero.itemData = worn;
		hero.getFighterVaule();
		assertEquals(atk, hero.atk);
		// Attack is recomputed bare and then worn, and the second recompute must give back the
		// first value. For example, if the pieces total 40 attack, the worn value is bare plus 44;
		// 11/10 uses integer division, so it rounds down.
		assertEquals(bare + pieces * 11 / 10, atk);
		tab(5);
		assertEquals(GCanvas.ST_ACHIEVE, GCanvas.gameStatus);
		run("tap 42 207");
		int award = Achievement.awardData[0];
		assertEquals(0, Engine.getItemNum(Engine.getType(award), Engine.getID(award)));
		// The tap at 42,207 leaves the award unclaimed, so the count is still 0. This second tap
		// claims it.
		run("tap 155 77");
		assertTrue(Achievement.ach[4][0].isAchieve);
		assertEquals(1, Engine.getItemNum(Engine.getType(award), Engine.getID(award)));
	}
}
