/*
 * Tests two Tools helpers under a 480x320 landscape mdpi Robolectric setup. Native graphics are
 * used so that drawn pixels can be read back. Queued rectangles are painted by GCanvas's private
 * drawAll, called through reflection, and the resulting bitmap is then checked pixel by pixel,
 * along with the queue count. The hit checks test point-in-box and box-overlap cases in which y is
 * the bottom edge.
 */
package com.alnebex.shengmozhanji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h320dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ToolsTest {
	static final int RED = 0xFFFF0000, GREEN = 0xFF00FF00, BLUE = 0xFF0000FF;

	@Test
	public void queueDrawsLevelsAscendingAndEqualLevelsInTheOrderAdded() throws Exception {
		Robolectric.buildActivity(GMIDlet.class).setup();
		Bitmap bitmap = Bitmap.createBitmap(40, 10, Bitmap.Config.ARGB_8888);
		// Traced: red spans x 0..20 and green spans 10..30 on the mask level, and blue spans 0..40
		// on the role level. Pixel 5 shows red over blue, so L_ROLE is drawn before L_MASK, and
		// pixel 15 shows green over red, so equal levels keep the order they were added in.
		Tools.addRect(0, 0, 20, 10, true, (byte) 0, RED, Map.L_MASK);
		Tools.addRect(0, 0, 40, 10, true, (byte) 0, BLUE, Map.L_ROLE);
		Tools.addRect(10, 0, 20, 10, true, (byte) 0, GREEN, Map.L_MASK);
		// Level -1 is painted first and stays hidden wherever later levels paint.
		Tools.addRect(0, 0, 40, 10, true, (byte) 0, BLUE, -1);
		Method drawAll = GCanvas.class.getDeclaredMethod("drawAll", Canvas.class);
		drawAll.setAccessible(true);
		drawAll.invoke(GCanvas.me, new Canvas(bitmap));
		assertEquals(RED, bitmap.getPixel(5, 5));
		assertEquals(GREEN, bitmap.getPixel(15, 5));
		assertEquals(GREEN, bitmap.getPixel(25, 5));
		assertEquals(BLUE, bitmap.getPixel(35, 5));
		// Drawing empties the queue, so objCount is back at 0.
		assertEquals(0, Tools.objCount);
	}

	@Test
	public void hitTakesYAsTheBottomEdge() {
		// The box with bottom y 20 and height 10 covers y 10 to 19, so points at 10 and 19 hit
		// while 20 and 9 miss.
		assertTrue(Tools.hit(5, 10, 0, 20, 10, 10));
		assertTrue(Tools.hit(5, 19, 0, 20, 10, 10));
		assertFalse(Tools.hit(5, 20, 0, 20, 10, 10));
		assertFalse(Tools.hit(5, 9, 0, 20, 10, 10));
		// Boxes with bottoms at 20 and 15 span y 10..19 and 5..14 and overlap, while a bottom of
		// 35 gives 25..34, which misses.
		assertTrue(Tools.hit(0, 20, 10, 10, 5, 15, 10, 10));
		assertFalse(Tools.hit(0, 20, 10, 10, 5, 35, 10, 10));
	}
}
