/*
 * Sets the HP threshold to its top from the in-game setup, then shows a potion is drunk once hp
 * drops one below its maximum. It also shows that the volume keys move both the game's volume and
 * the music stream one step per press.
 */
package com.alnebex.shengmozhanji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.media.AudioManager;

import org.junit.Test;

public class SettingsInPlayTest extends Host {
	@Test
	public void theHpThresholdUsesAPotionInPlayAndTheVolumeKeysRaiseAndLower() throws Exception {
		newGame();
		openMenu();
		tab(6);
		run("tap 145 170");
		run("tap 145 170");
		assertEquals(GCanvas.ST_SETUP, GCanvas.gameStatus);
		run("down 200 90");
		// Dragging the first slider to x=354 sets perHP to 100.
		run("move 354 90");
		run("up 354 90");
		assertEquals(100, Engine.perHP);
		run("tap 385 290");
		run("tap 450 295");
		assertEquals(GCanvas.ST_PLAY, GCanvas.gameStatus);
		Sprite hero = Engine.sprite[0];
		int potions = Engine.getItemNum(0, 0);
		hero.hp = hero.hp_max - 1;
		assertTrue(until(() -> Engine.getItemNum(0, 0) == potions - 1, 3000));
		assertEquals(hero.hp_max, hero.hp);
		// Key codes 24 and 25 are Android's volume up and down: one raise gives 11, then two
		// lowers give 9.
		run("key 24");
		assertEquals(11, UI.currentVol);
		assertEquals(11, GMIDlet.audiomanage.getStreamVolume(AudioManager.STREAM_MUSIC));
		run("key 25");
		run("key 25");
		assertEquals(9, UI.currentVol);
		assertEquals(9, GMIDlet.audiomanage.getStreamVolume(AudioManager.STREAM_MUSIC));
	}
}
