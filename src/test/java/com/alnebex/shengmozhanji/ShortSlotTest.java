/*
 * Writes a three-byte file under the first slot's save name before boot, then checks the boot
 * still reaches the menu and that reading either slot returns false, leaving the second slot's
 * saveTime entry at 0.
 */
package com.alnebex.shengmozhanji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.OutputStream;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ShortSlotTest extends Host {
	@Test
	public void aShortOrMissingSlotFileFailsToReadAndTheBootGoesOn() throws Exception {
		// Mode 0 is Context.MODE_PRIVATE, so this replaces any earlier file of that name in the
		// app's private storage.
		try (OutputStream out = RuntimeEnvironment.getApplication().openFileOutput("alnebex_shengmo.txt", 0)) {
			out.write(new byte[] { 12, 18, 10 });
		}
		toMenu(true);
		assertEquals(GCanvas.ST_MENU, GCanvas.gameStatus);
		assertFalse(Record.readDB("alnebex_shengmo.txt", 0, false));
		assertFalse(Record.readDB("alnebex2_shengmo.txt", 1, false));
		assertEquals(0, Record.saveTime[1][1]);
	}
}
