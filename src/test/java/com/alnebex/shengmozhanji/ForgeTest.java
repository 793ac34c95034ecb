package com.alnebex.shengmozhanji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ForgeTest extends Host {
	@Test
	public void theRecipeForgesFromTheMaterialsOrForDoubleGoldUnlessThatCantBePaid() throws Exception {
		newGame();
		walk(60, 0);
		confirm();
		assertTrue(until(() -> GCanvas.gameStatus == GCanvas.ST_MAKE, 2000));
		short[] recipe = Maker.makeList[0];
		// with the sword and the ore: the cost is taken, the ore used, the sword made better or kept
		run("tap 100 290");
		assertEquals(1, UI.isSure);
		int money = Engine.money;
		run("tap 235 155");
		assertEquals(money - recipe[2], Engine.money);
		assertEquals(0, Engine.getItemNum(0, 13));
		assertEquals(1, Engine.getItemNum(1, 4) + Engine.getItemNum(1, 0));
		settle();
		// without the ore: twice the cost and the ore's price, a sure success, if it can be paid
		if (Engine.getItemNum(1, 0) == 0) {
			Engine.addToBag(1, 0, 1, false);
			run("tap 385 290");
			settle();
			confirm();
			assertTrue(until(() -> GCanvas.gameStatus == GCanvas.ST_MAKE, 2000));
			// the forged sword comes first: select the plain one beside it
			run("tap 191 73");
		}
		int cost = (recipe[2] + Engine.consum[13].price) * 2;
		Engine.money = cost - 1;
		run("tap 100 290");
		assertEquals(2, UI.isSure);
		assertEquals(cost, UI.makeCost);
		run("tap 235 155");
		assertEquals("金钱不足！", info());
		assertEquals(1, Engine.getItemNum(1, 0));
		settle();
		Engine.money = cost;
		run("tap 100 290");
		run("tap 235 155");
		assertEquals(0, Engine.money);
		assertEquals(0, Engine.getItemNum(1, 0));
		assertTrue(Engine.getItemNum(1, 4) >= 1);
	}
}
