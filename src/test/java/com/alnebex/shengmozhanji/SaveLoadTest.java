/*
 * Saves slot 0 in the field after setting money, a stack of seven and exp, wipes them and returns
 * to the title. From there an unsaved slot 1 is refused with a toast, and slot 0 loads back the
 * scene, money, bag, exp and quest state.
 */
package com.alnebex.shengmozhanji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SaveLoadTest extends Host {
	@Test
	public void aSlotSavedInTheFieldLoadsBackFromTheMenuAndAnEmptySlotIsRefused() throws Exception {
		toField();
		Engine.money = 1234;
		Engine.addToBag(0, 3, 7, false);
		Engine.sprite[0].exp = 5;
		openMenu();
		tab(6);
		run("tap 145 105");
		assertEquals(GCanvas.ST_SAVE, GCanvas.gameStatus);
		run("tap 227 105");
		assertTrue(until(() -> !UI.isSaving, 5000));
		// The 400-byte floor only shows that the save holds real content; it says nothing of its
		// layout.
		assertTrue(GMIDlet.context.getFileStreamPath("alnebex_shengmo.txt").length() > 400);
		assertTrue(Record.saveTime[0][1] != 0);
		// lose it all, back to the title
		Engine.money = 0;
		Engine.dropItem(0, 3, 7);
		run("tap 385 290");
		// The system tab's return-to-title entry is tapped twice and then confirmed at (115,295).
		run("tap 242 260");
		run("tap 242 260");
		run("tap 115 295");
		assertTrue(until(() -> GCanvas.gameStatus == GCanvas.ST_MENU, 20000));
		run("tap 85 80");
		run("tap 85 80");
		assertEquals(GCanvas.ST_READ, GCanvas.gameStatus);
		// slot 1 was never saved
		run("tap 227 220");
		run("tap 227 220");
		assertEquals("没有存档", info());
		assertEquals(GCanvas.ST_READ, GCanvas.gameStatus);
		settle();
		run("tap 227 105");
		run("tap 227 105");
		assertTrue(until(() -> GCanvas.gameStatus == GCanvas.ST_PLAY, 20000));
		assertEquals(1, Engine.gameRank);
		assertEquals(1234, Engine.money);
		assertEquals(7, Engine.getItemNum(0, 3));
		assertEquals(5, Engine.sprite[0].exp);
		assertEquals(1, Task.taskState[0]);
	}
}
