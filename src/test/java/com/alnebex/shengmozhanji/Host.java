package com.alnebex.shengmozhanji;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The game's host: a 480x320 landscape display, native graphics, a surface that draws on one
 * bitmap, playable raw sounds. start() brings the activity up and creates its surface; run()
 * plays one script line (see Play).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h320dp-land-mdpi", shadows = Host.BitmapSurfaceView.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class Host {
	/** The surface: a holder whose canvas draws on one 480x320 bitmap. */
	@Implements(SurfaceView.class)
	public static class BitmapSurfaceView extends ShadowSurfaceView {
		static final BitmapHolder holder = new BitmapHolder();

		@Implementation
		@Override
		protected SurfaceHolder getHolder() {
			return holder;
		}
	}

	static class BitmapHolder extends ShadowSurfaceView.FakeSurfaceHolder {
		Bitmap frame;
		boolean gone;
		/** How many locks still find the surface not ready (no canvas), as a real one may. */
		int notReady;

		/** Once the surface is gone the draw thread waits here for good. */
		@Override
		public synchronized Canvas lockCanvas() {
			while (gone) {
				try {
					wait();
				} catch (InterruptedException e) {
					return null;
				}
			}
			if (notReady > 0) {
				notReady--;
				return null;
			}
			if (frame == null) {
				frame = Bitmap.createBitmap(480, 320, Bitmap.Config.ARGB_8888);
			}
			return new Canvas(frame);
		}

		@Override
		public void unlockCanvasAndPost(Canvas canvas) {
		}
	}

	GMIDlet activity;

	/** Starts the game as the host does: the activity, then its surface. */
	void start() {
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		activity = Robolectric.buildActivity(GMIDlet.class).setup().get();
		for (SurfaceHolder.Callback callback : BitmapSurfaceView.holder.getCallbacks()) {
			callback.surfaceCreated(BitmapSurfaceView.holder);
		}
	}

	/** Takes the surface away, so the frame loop draws no more. */
	void stop() {
		synchronized (BitmapSurfaceView.holder) {
			BitmapSurfaceView.holder.gone = true;
		}
	}

	/** Lets the game run until cond holds; false when it still fails after ms milliseconds. */
	boolean until(BooleanSupplier cond, long ms) throws InterruptedException {
		for (long end = System.currentTimeMillis() + ms; !cond.getAsBoolean();) {
			if (System.currentTimeMillis() > end) {
				return false;
			}
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		return true;
	}

	/** Plays the line again and again until cond holds; false when it still fails after ms milliseconds. */
	boolean repeat(String line, BooleanSupplier cond, long ms) throws Exception {
		for (long end = System.currentTimeMillis() + ms; !cond.getAsBoolean();) {
			if (System.currentTimeMillis() > end) {
				return false;
			}
			run(line);
		}
		return true;
	}

	/** Starts the game and plays it to the live main menu: sound on (tap 40 280) or off (440 280). */
	void toMenu(boolean sound) throws Exception {
		start();
		assertTrue(until(() -> GCanvas.gameStatus == GCanvas.ST_ISSOUND, 30000));
		run(sound ? "tap 40 280" : "tap 440 280");
		assertTrue(until(() -> GCanvas.gameStatus == GCanvas.ST_MENU && GCanvas.menuIndex == -1, 30000));
		run("tap 440 280");
		assertTrue(until(() -> GCanvas.menuIndex == 0, 2000));
	}

	/** A new game from the menu, played until the village's opening talk and toasts are closed. */
	void newGame() throws Exception {
		toMenu(true);
		run("tap 85 39");
		assertTrue(until(() -> GCanvas.gameStatus == GCanvas.ST_PLAY, 30000));
		settle();
		assertEquals(1, Variable.scriptVar[20]);
	}

	/** A new game, then up through the village gate into the field (scene 1). */
	void toField() throws Exception {
		newGame();
		walk(0, -60, () -> Engine.gameRank == 1);
		assertTrue(until(() -> GCanvas.gameStatus == GCanvas.ST_PLAY && Engine.gameRank == 1, 20000));
	}

	/** In the field with no potion drunk at low HP, the hero falls until the revive choice (ST_OVER2). */
	void dieInField() throws Exception {
		toField();
		Engine.perHP = 0;
		Engine.sprite[0].hp = 1;
		assertTrue(until(() -> GCanvas.gameStatus == GCanvas.ST_OVER2, 30000));
	}

	/** The HUD's menu icon: the in-game menu opens on the stats tab. */
	void openMenu() throws Exception {
		run("tap 235 290");
		assertTrue(until(() -> GCanvas.gameStatus == GCanvas.ST_PROPERTY, 2000));
	}

	/** Tab i of the in-game menu's strip: stats, bag, cards, quests, map, achievements, system, mall. */
	void tab(int i) throws Exception {
		run("tap " + new int[] { 70, 120, 168, 215, 262, 310, 356, 410 }[i] + " 25");
	}

	/**
	 * Whether the latest frame shows image group/index (drawn at the screen's origin) at (x,y): each
	 * colour channel within 16, as the game's frame bitmap is RGB 565.
	 */
	boolean shows(int group, int index, int x, int y) throws Exception {
		return shows(group, index, x, y, x, y);
	}

	/** Whether the latest frame shows the pixel (ix,iy) of image group/index at (x,y). */
	boolean shows(int group, int index, int ix, int iy, int x, int y) throws Exception {
		run("wait 300");
		int a, b = Tools.getImage(group, index).getPixel(ix, iy);
		synchronized (BitmapSurfaceView.holder) {
			a = BitmapSurfaceView.holder.frame.getPixel(x, y);
		}
		for (int shift = 0; shift < 24; shift += 8) {
			if (Math.abs((a >> shift & 255) - (b >> shift & 255)) > 16) {
				return false;
			}
		}
		return true;
	}

	/** Bag cell of the first row holding the packed item code, as "tap X Y". */
	String cell(int code) {
		int i = 0;
		while (((short[]) Engine.bag.elementAt(i))[1] != code) {
			i++;
		}
		return "tap " + (48 + i % 5 * 43) + " " + (79 + i / 5 * 50);
	}

	/** The first line of the latest toast. */
	String info() {
		return new String(GCanvas.infoStr[0][0]);
	}

	/**
	 * Taps the screen until no talk, toast or choice has been open and, in play, no script has held
	 * the hero for a second (30 s at most).
	 */
	void settle() throws Exception {
		long end = System.currentTimeMillis() + 30000;
		for (long quiet = System.currentTimeMillis(); System.currentTimeMillis() - quiet < 1000 && System.currentTimeMillis() < end;) {
			run("wait 300");
			if (GCanvas.systemEvent != 0 || GCanvas.gameStatus == GCanvas.ST_PLAY && !Script.isUserCtrl) {
				run("tap 240 160");
				quiet = System.currentTimeMillis();
			}
		}
	}

	/** Holds the joystick toward (dx,dy) until the hero stops moving or cond holds. */
	void walk(int dx, int dy, BooleanSupplier cond) throws Exception {
		run("down 80 250");
		run("move " + (80 + dx) + " " + (250 + dy));
		Sprite hero = Engine.sprite[0];
		for (int x = -1, y = -1; !cond.getAsBoolean() && (hero.x != x || hero.y != y);) {
			x = hero.x;
			y = hero.y;
			run("wait 400");
			hero = Engine.sprite[0];
		}
		run("up " + (80 + dx) + " " + (250 + dy));
	}

	void walk(int dx, int dy) throws Exception {
		walk(dx, dy, () -> false);
	}

	/** The attack (confirm) button, held as a finger does. */
	void confirm() throws Exception {
		run("down 450 280");
		run("wait 200");
		run("up 450 280");
	}

	/** Plays one script line. */
	void run(String line) throws Exception {
		String[] w = line.trim().split("\\s+");
		switch (w[0]) {
		case "tap":
			touch(MotionEvent.ACTION_DOWN, w);
			run("wait 100");
			touch(MotionEvent.ACTION_UP, w);
			break;
		case "down":
			touch(MotionEvent.ACTION_DOWN, w);
			break;
		case "move":
			touch(MotionEvent.ACTION_MOVE, w);
			break;
		case "up":
			touch(MotionEvent.ACTION_UP, w);
			break;
		case "wait":
			for (long end = System.currentTimeMillis() + Long.parseLong(w[1]); System.currentTimeMillis() < end;) {
				Thread.sleep(20);
				ShadowLooper.idleMainLooper();
			}
			break;
		case "back":
			key(KeyEvent.KEYCODE_BACK);
			break;
		case "key":
			key(Integer.parseInt(w[1]));
			break;
		case "shot":
			shot(w[1]);
			System.out.println("shot " + w[1] + " gameStatus=" + GCanvas.gameStatus);
			break;
		default:
			break;
		}
		ShadowLooper.idleMainLooper();
	}

	void touch(int action, String[] w) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, Float.parseFloat(w[1]), Float.parseFloat(w[2]), 0);
		GCanvas.me.dispatchTouchEvent(event);
		event.recycle();
	}

	void key(int code) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
	}

	void shot(String name) throws IOException {
		File dir = new File("target/play");
		dir.mkdirs();
		Bitmap copy;
		synchronized (BitmapSurfaceView.holder) {
			copy = BitmapSurfaceView.holder.frame.copy(Bitmap.Config.ARGB_8888, false);
		}
		try (OutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
			copy.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
