/*
 * Walks to the card shop and buys the first passive card with gold. It then checks that an upgrade
 * priced above the remaining gold is refused with a message and keeps the level.
 */
package com.alnebex.shengmozhanji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CardShopTest extends Host {
	@Test
	public void goldBuysAPassiveCardAndTooLittleGoldCantUpgradeIt() throws Exception {
		newGame();
		walk(-60, 0);
		walk(0, 60);
		confirm();
		assertTrue(until(() -> GCanvas.gameStatus == GCanvas.ST_CARDSHOP, 2000));
		run("tap 120 126");
		assertEquals(1, UI.cardType);
		short[] card = Engine.sprite[0].passiveSkill[0];
		// card[2] is 0 until the card is bought and 1 after. card[1] is its level, and
		// cardPrice[1][0][card[1] + 1] is the price of the next level.
		assertEquals(0, card[2]);
		int money = Engine.money;
		run("tap 193 100");
		assertEquals(3, UI.subST);
		run("tap 240 147");
		assertEquals(1, card[2]);
		assertEquals(money - UI.cardPrice[1][0][0], Engine.money);
		// the next level costs more than what is left
		assertTrue(Engine.money < UI.cardPrice[1][0][card[1] + 1]);
		int level = card[1];
		run("tap 193 100");
		run("tap 240 147");
		assertEquals("金钱不足！", info());
		assertEquals(level, card[1]);
	}
}
