/*
 * Plays a new game from the menu through loading, the start effect and the ready state into play.
 * It checks the hero's start position and the opening's money, potions and quest state. It then
 * destroys and recreates the surface and checks that the frame loop keeps counting.
 */
package com.alnebex.shengmozhanji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.SurfaceHolder;

import org.junit.Test;

public class NewGameTest extends Host {
	@Test
	public void newGamePutsTheHeroOnTheVillageAndRunsTheOpening() throws Exception {
		toMenu(true);
		run("tap 85 39");
		assertEquals(GCanvas.ST_LOAD, GCanvas.gameStatus);
		assertTrue(until(() -> GCanvas.gameStatus == GCanvas.ST_START_EFFECT, 30000));
		assertTrue(until(() -> GCanvas.gameStatus == GCanvas.ST_READY, 5000));
		assertTrue(until(() -> GCanvas.gameStatus == GCanvas.ST_PLAY, 5000));
		assertEquals(0, Engine.gameRank);
		assertEquals(224, Engine.sprite[0].x);
		assertEquals(144, Engine.sprite[0].y);
		// Money, potions and the first quest are checked only after settle has closed the
		// opening's talks and toasts.
		settle();
		assertEquals(500, Engine.money);
		assertEquals(5, Engine.getItemNum(0, 0));
		assertEquals(1, Task.taskState[0]);
		// the surface comes back in play (as after Home) and is not ready for its first locks
		for (SurfaceHolder.Callback callback : BitmapSurfaceView.holder.getCallbacks()) {
			callback.surfaceDestroyed(BitmapSurfaceView.holder);
		}
		// Three null locks make the draw thread meet a surface with no canvas yet; a frame counter
		// rising by more than five shows it kept drawing past them.
		BitmapSurfaceView.holder.notReady = 3;
		for (SurfaceHolder.Callback callback : BitmapSurfaceView.holder.getCallbacks()) {
			callback.surfaceCreated(BitmapSurfaceView.holder);
		}
		int frames = GMIDlet.gameIndex;
		assertTrue(until(() -> GMIDlet.gameIndex > frames + 5, 5000));
	}
}
