package com.alnebex.shengmozhanji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The rules the world's jobs rest on, on the village's own map and sprites. */
public class RulesTest extends Host {
	@Test
	public void tilesDamageDropsAndScripts() throws Exception {
		newGame();
		// passable tiles: grass and road pass, the wall and the outside do not
		assertTrue(Engine.map.canRun(40, 40));
		assertTrue(Engine.map.canRun(232, 136));
		assertFalse(Engine.map.canRun(8, 40));
		assertFalse(Engine.map.canRun(-1, 40));
		assertFalse(Engine.map.canRun(40, 320));
		// damage: attack less defence, within a 10 % spread, at least 1
		Sprite chief = Engine.sprite[7];
		int def = chief.getDefend();
		chief.hp_max = chief.hp = 30000;
		chief.injureTime = 0;
		chief.injure(0, def + 100, 0, 0, 0, 0, Engine.sprite[0]);
		int lost = 30000 - chief.hp;
		assertTrue(lost >= 90 && lost <= 110);
		chief.injureTime = 0;
		chief.hp = 30000;
		chief.injure(0, 1, 0, 0, 0, 0, Engine.sprite[0]);
		assertEquals(29999, chief.hp);
		// drops: a rate per thousand, 1000 always drops, 0 never
		Engine.drop.removeAllElements();
		chief.dropItem = new short[][] { { 0, 1000 }, { 2, 0 } };
		chief.itemDrop();
		assertEquals(1, Engine.drop.size());
		assertEquals(0, ((short[]) Engine.drop.elementAt(0))[2]);
		// script expressions: left to right, '*' before '+', and spaced operands
		Variable.set("temp", "10-3-2");
		assertEquals(5, Variable.temp);
		Variable.set("temp", "2*3+4");
		assertEquals(10, Variable.temp);
		assertTrue(Variable.conditionIsTrue("temp = 10"));
		// a scene that the package lacks leaves no event index, and the scripts still run
		stop();
		run("wait 200");
		Event.waitTime = 0;
		Script.curGEvent = -1;
		Script.loadScript(99);
		Script.runScript();
	}
}
