/*
 * Runs the render loop on a surface: for each frame it locks the canvas, clears it to black, bumps
 * GMIDlet.gameIndex, lets GCanvas paint while holding the holder's lock, and posts the canvas. The
 * game status read once at the start of run picks one of two pacing loops, both aiming at 50 ms
 * per frame. Drawing continues only while isViewOn is true, and this class never sets that field.
 */
package com.alnebex.shengmozhanji;

import android.graphics.Canvas;
import android.graphics.Color;
import android.view.SurfaceHolder;

public class DrawThread extends Thread {
	GCanvas father;
	SurfaceHolder surfaceHolder;
	boolean flag;

	public DrawThread(GCanvas father, SurfaceHolder surfaceHolder) {
		this.father = father;
		this.surfaceHolder = surfaceHolder;
		flag = true;
	}

	public static final int FPS = 20;
	/**
	 * 1000 / 20 = 50 ms per frame, used only by the loop for states other than ST_PLAY.
	 */
	int sleepTime = 1000 / FPS;
	long startTime;
	long curTime;
	long lastTime;
	long frameTime;
	boolean isViewOn;
	long delay;
	long lastDelay;

	@Override
	public void run() {

		Canvas c = null;
		// The status is read once, so a change of gameStatus while the loop runs does not switch
		// pacing loops.
		if(GCanvas.gameStatus==GCanvas.ST_PLAY){
			while (isViewOn) {
				if(startTime==0){
					startTime = System.currentTimeMillis();
				}
				Canvas c1 = null;
				try {
					c1 = surfaceHolder.lockCanvas();
					c1.drawColor(Color.BLACK);
					GMIDlet.gameIndex++;
					synchronized (surfaceHolder) {
						father.paint(c1);
					}
					long curTime = System.currentTimeMillis();
					long frameTime = curTime - startTime;
					startTime = curTime;
					// A frame finishing under 50 ms sleeps off the shortfall, and startTime is moved
					// forward by it.
					if(frameTime<50){
						startTime += (50-frameTime);
						// The sleep comes before the finally block posts the canvas, so each frame
						// appears only after its pacing delay.
						sleep(50-frameTime);
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (c1 != null) {
						surfaceHolder.unlockCanvasAndPost(c1);
					}
				}
			}
		}else{

		while (isViewOn) {
			try {
				curTime = System.currentTimeMillis();
				// lastTime starts at 0, so the first frame time is huge and the first frame does
				// not sleep.
				frameTime = curTime - lastTime;
				lastTime = curTime;
				if (frameTime < sleepTime) {
					Thread.sleep(sleepTime - frameTime);
					// If 30 ms passed, the thread sleeps 20 and lastTime moves to the intended
					// wake time, so oversleeping is not counted against the next frame.
					lastTime += (sleepTime - frameTime);
				}
				// delay and lastDelay keep the current and previous frame start times.
				lastDelay = delay;
				delay = lastTime;
				c = surfaceHolder.lockCanvas();
				c.drawColor(Color.BLACK);
				GMIDlet.gameIndex++;
				synchronized (surfaceHolder) {
					father.paint(c);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (c != null) {
					surfaceHolder.unlockCanvasAndPost(c);
				}
			}
		}
		}
	}

}
