/*
 * Boots with sound on and checks that music3 is playing at left volume 0.66, that the music stream
 * is at 10, and that the boot ends on the menu.
 */
package com.alnebex.shengmozhanji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.media.AudioManager;

import org.junit.Test;
import org.robolectric.Shadows;

public class SoundOnTest extends Host {
	@Test
	public void soundOnPlaysTheMusicAndTheSkippedIntroLeadsToTheMenu() throws Exception {
		toMenu(true);
		assertEquals(R.raw.music3, Sound.curMusic);
		assertTrue(Sound.mp.isPlaying());
		// The Robolectric shadow of the MediaPlayer reports the volume it was given, compared here
		// within 0.001.
		assertEquals(0.66f, Shadows.shadowOf(Sound.mp).getLeftVolume(), 0.001f);
		assertEquals(10, GMIDlet.audiomanage.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertEquals(GCanvas.ST_MENU, GCanvas.gameStatus);
	}
}
