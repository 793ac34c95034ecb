/*
 * Buys eleven potions at the shop left of and above the start and checks the cost and the stack.
 * It checks that too little money and a bag full of other stacks are refused, neither taking money
 * nor items. It then sells one potion back.
 */
package com.alnebex.shengmozhanji;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ShopTest extends Host {
	@Test
	public void buyingTakesTheMoneySellingGivesItAndTooLittleMoneyOrAFullBagAreRefused() throws Exception {
		newGame();
		walk(-60, 0);
		walk(0, -60);
		confirm();
		// (240,117) picks the shop's buy entry; (240,147) below it is the sell entry.
		run("tap 240 117");
		assertEquals(GCanvas.ST_BUY, GCanvas.gameStatus);
		// cell 0 of the consumables: the HP potion; +10, -1 and +1 make 11
		run("tap 150 70");
		run("tap 150 70");
		assertEquals(3, UI.subST);
		run("tap 207 111");
		run("tap 267 191");
		run("tap 277 111");
		assertEquals(11, UI.itemNum);
		int money = Engine.money, potions = Engine.getItemNum(0, 0), price = Engine.consum[0].price;
		run("tap 151 210");
		assertEquals(money - 11 * price, Engine.money);
		assertEquals(potions + 11, Engine.getItemNum(0, 0));
		settle();
		// too little money
		Engine.money = price - 1;
		run("tap 150 70");
		run("tap 151 210");
		assertEquals("金钱不足！", info());
		assertEquals(potions + 11, Engine.getItemNum(0, 0));
		settle();
		// a bag full of other stacks
		Engine.money = 10000;
		// Filler stacks of item (0,5) at 99 fill every slot, so buying item (0,1), which the bag
		// does not hold, finds no room.
		while (Engine.bag.size() < Engine.BAG_MAX) {
			Engine.bag.addElement(new short[] { 0, 5, 99 });
		}
		run("tap 193 70");
		run("tap 193 70");
		run("tap 151 210");
		assertEquals("空间不足！", info());
		assertEquals(10000, Engine.money);
		assertEquals(0, Engine.getItemNum(0, 1));
		settle();
		// Trimming the bag back to four entries removes the filler before the sell step.
		while (Engine.bag.size() > 4) {
			Engine.bag.removeElementAt(Engine.bag.size() - 1);
		}
		// selling one potion pays a quarter of its price
		run("tap 385 290");
		confirm();
		run("tap 240 147");
		run("tap 240 147");
		assertEquals(GCanvas.ST_SELL, GCanvas.gameStatus);
		money = Engine.money;
		potions = Engine.getItemNum(0, 0);
		run("tap 150 70");
		run("tap 150 70");
		run("tap 151 210");
		// The quarter is taken with integer division: a price of 30 pays 30*25/100 = 7.
		assertEquals(money + price * 25 / 100, Engine.money);
		assertEquals(potions - 1, Engine.getItemNum(0, 0));
	}
}
