/*
 * Boots with sound declined and checks that the game's own volume and the device's music stream
 * both stay at 0.
 */
package com.alnebex.shengmozhanji;

import static org.junit.Assert.assertEquals;

import android.media.AudioManager;

import org.junit.Test;

public class SoundOffTest extends Host {
	@Test
	public void soundOffKeepsTheMusicMuted() throws Exception {
		toMenu(false);
		assertEquals(0, UI.currentVol);
		assertEquals(0, GMIDlet.audiomanage.getStreamVolume(AudioManager.STREAM_MUSIC));
	}
}
