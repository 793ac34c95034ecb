/*
 * Holds attack in the field until the first quest reaches state 2 and checks that the quest log
 * lists it. It walks back to the village chief and claims the reward of 100 gold, three potions
 * and experience. It then checks that the claimed quest left the log and that finishing it again
 * pays nothing.
 */
package com.alnebex.shengmozhanji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class QuestTest extends Host {
	@Test
	public void theLogShowsTheKillsAndTheChiefPaysTheReward() throws Exception {
		toField();
		// Attack is held down rather than tapped, so the hero keeps fighting until the quest's
		// state turns 2 or 40 seconds pass.
		run("down 450 280");
		assertTrue(until(() -> Task.taskState[0] == 2, 40000));
		run("up 450 280");
		openMenu();
		tab(3);
		assertEquals(GCanvas.ST_TASK, GCanvas.gameStatus);
		short[] logged = (short[]) Task.myTask.elementAt(UI.itemList[0]);
		assertEquals(0, logged[1]);
		assertEquals(2, logged[2]);
		run("tap 450 295");
		walk(0, 60, () -> Engine.gameRank == 0);
		assertTrue(until(() -> GCanvas.gameStatus == GCanvas.ST_PLAY && Engine.gameRank == 0, 20000));
		walk(0, 60);
		int money = Engine.money, potions = Engine.getItemNum(0, 2), exp = Engine.sprite[0].exp;
		confirm();
		settle();
		assertEquals(3, Task.taskState[0]);
		assertEquals(money + 100, Engine.money);
		assertEquals(potions + 3, Engine.getItemNum(0, 2));
		// Either more experience or a higher level passes, as a level-up may leave exp below its
		// old value.
		assertTrue(Engine.sprite[0].exp > exp || Engine.sprite[0].level > 1);
		// the paid task leaves the log, and finishing it again pays nothing
		for (Object t : Task.myTask) {
			assertNotEquals(0, ((short[]) t)[1]);
		}
		Task.finishTask(0, 0);
		assertEquals(money + 100, Engine.money);
	}
}
