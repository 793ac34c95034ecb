package com.alnebex.shengmozhanji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class WorldMapTest extends Host {
	@Test
	public void theMapMarksTheGuidesPinAndStillShowsWithoutAGuide() throws Exception {
		newGame();
		openMenu();
		tab(4);
		assertEquals(GCanvas.ST_MAP, GCanvas.gameStatus);
		assertEquals(1, Map.infoMapId);
		// the pin (clip 27,0 of 11/15) at the guide's map location, the bare map elsewhere
		int[] pin = UI.mapLocationData[1];
		assertTrue(shows(11, 15, 29, 7, pin[0] + 4, pin[1] + 3));
		assertTrue(shows(11, 136, 100, 250));
		// with no guide (-1) the map is still drawn
		Map.infoMapId = -1;
		tab(0);
		tab(4);
		assertTrue(shows(11, 136, 100, 250));
		assertTrue(shows(11, 136, pin[0] + 4, pin[1] + 3));
	}
}
