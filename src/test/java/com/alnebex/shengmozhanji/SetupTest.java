/*
 * Drags the three sliders of the title menu's setup screen. The HP threshold goes to its top and
 * the MP threshold to its bottom. The volume goes to a middle point that gives a game volume of 50
 * and a music stream volume of 7.
 */
package com.alnebex.shengmozhanji;

import static org.junit.Assert.assertEquals;

import android.media.AudioManager;

import org.junit.Test;

public class SetupTest extends Host {
	@Test
	public void theSlidersSetThePotionThresholdsAndTheVolume() throws Exception {
		toMenu(true);
		run("tap 85 116");
		run("tap 85 116");
		assertEquals(GCanvas.ST_SETUP, GCanvas.gameStatus);
		run("down 200 90");
		run("move 354 90");
		run("up 354 90");
		run("down 200 160");
		run("move 124 160");
		run("up 124 160");
		run("down 200 240");
		run("move 239 240");
		run("up 239 240");
		assertEquals(100, Engine.perHP);
		assertEquals(0, Engine.perMP);
		assertEquals(50, Sound.volume);
		assertEquals(7, GMIDlet.audiomanage.getStreamVolume(AudioManager.STREAM_MUSIC));
		run("tap 385 290");
		assertEquals(GCanvas.ST_MENU, GCanvas.gameStatus);
	}
}
