/*
 * Goes to the field and checks that a shot passing through two overlapping monsters leaves a later
 * shot queued. It then checks that monsters wound the hero, and that holding a touch at 450,280
 * brings task 0 to state 2 with experience or a level gained, ending back in play.
 */
package com.alnebex.shengmozhanji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class BattleTest extends Host {
	@Test
	public void theMonstersHurtTheHeroAndAttacksKillThemForTheTask() throws Exception {
		toField();
		// a shot that passes through two monsters at once is removed once: the next shot stays
		Sprite a = null, b = null;
		for (Sprite m : Engine.sprite) {
			if (m.visible && m.camp == 3) {
				b = a;
				a = m;
			}
		}
		short[] far;
		// b is stacked on a, and both shots are queued under the holder lock, so no code taking
		// that lock sees them half set up. far is the off-map shot that must survive.
		synchronized (BitmapSurfaceView.holder) {
			b.x = a.x;
			b.y = a.y;
			Engine.addShot(1, a.x + a.w / 2, a.y - a.h / 2, 0, 0, 8, 100, 1, 0, 0);
			Engine.addShot(1, -500, -500, 0, 0, 8, 100, 1, 0, 0);
			far = (short[]) Engine.shot.lastElement();
		}
		run("wait 300");
		assertTrue(Engine.shot.contains(far));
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
