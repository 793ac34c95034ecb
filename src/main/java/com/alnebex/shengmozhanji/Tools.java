package com.alnebex.shengmozhanji;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Static helpers: the per-frame draw queue flushed by GCanvas.drawAll, the image store keyed by
 * group*1000+index, asset access, and small numeric helpers.
 */
public final class Tools {
	private static final String TAG = "Tools";

	// ---- draw queue: one record per object, flushed and emptied by GCanvas.drawAll ----
	private static final int MAX_OBJ = 700;
	static int objCount;
	static int[] drawObj = new int[MAX_OBJ];
	static int[] drawLevel = new int[MAX_OBJ];
	static Vector<Object> drawRefs = new Vector<Object>();
	// rec[id] = {kind, ref index in drawRefs or -1, values...}
	private static final int[][] rec = new int[MAX_OBJ][];
	private static final byte IMAGE = 0, FRAME = 1, SPFRAME = 2, NUM = 3, STRING = 4,
			CSTRING = 5, CHARS = 6, RECT = 7, RRECT = 8, ARC = 9, MASK = 10, PANE = 11,
			CLIP = 12, RESTORE = 13;
	// image source modes
	private static final int WHOLE = 0, PART = 1, GRID = 2;
	private static int openClips; // queued clips waiting for their restore (a slot is kept for it)
	private static int clipSave = -1; // canvas save count of the clip being drawn
	private static boolean full; // the queue overflowed this frame (logged once)
	private static final Paint bmpPaint = new Paint();
	static {
		bmpPaint.setFilterBitmap(false); // pixels stay sharp when a pane part is stretched
	}
	private static final int CHAR_SIZE = 18, STRING_SIZE = 20;

	// Queues one record; a level below 0 is never drawn, and more than 700 objects are dropped.
	private static void put(int kind, int level, Object ref, int... v) {
		if (level < 0) {
			return;
		}
		if (objCount == 0) {
			openClips = 0;
			full = false;
		}
		// a queued clip keeps one slot free for its restore
		if (objCount >= MAX_OBJ - (kind == RESTORE ? 0 : kind == CLIP ? openClips + 1 : openClips)) {
			if (!full) {
				Log.w(TAG, "draw queue full, objects dropped this frame");
			}
			full = true;
			return;
		}
		if (kind == CLIP) {
			openClips++;
		} else if (kind == RESTORE) {
			if (openClips == 0) {
				return;
			}
			openClips--;
		}
		int id = objCount++;
		int[] r = new int[v.length + 2];
		r[0] = kind;
		r[1] = -1;
		if (ref != null) {
			r[1] = drawRefs.size();
			drawRefs.addElement(ref);
		}
		System.arraycopy(v, 0, r, 2, v.length);
		rec[id] = r;
		drawObj[id] = id;
		drawLevel[id] = level;
	}

	static void addImage(int group, int index, int x, int y, byte anchor, byte trans, int level) {
		put(IMAGE, level, null, group, index, x, y, anchor, trans, WHOLE, 0, 0, 0, 0);
	}

	static void addImage(int group, int index, int x, int y, byte[] clip, byte anchor,
			byte trans, int level) {
		if (clip != null && clip.length >= 4) {
			addImage(group, index, x, y, clip[0] & 0xFF, clip[1] & 0xFF, clip[2] & 0xFF,
					clip[3] & 0xFF, anchor, trans, level);
		}
	}

	static void addImage(int group, int index, int x, int y, int[] clip, byte anchor,
			byte trans, int level) {
		if (clip != null && clip.length >= 4) {
			addImage(group, index, x, y, clip[0], clip[1], clip[2], clip[3], anchor, trans, level);
		}
	}

	static void addImage(int group, int index, int x, int y, int clipX, int clipY, int clipW,
			int clipH, byte anchor, byte trans, int level) {
		put(IMAGE, level, null, group, index, x, y, anchor, trans, PART, clipX, clipY, clipW, clipH);
	}

	// cols x rows equal cells; the cell (col, row) is drawn
	static void addGridImage(int group, int index, int x, int y, int cols, int rows, int col,
			int row, byte anchor, byte trans, int level) {
		put(IMAGE, level, null, group, index, x, y, anchor, trans, GRID, cols, rows, col, row);
	}

	// frames[frame] = {0,W,0,H} + 5 bytes per part {clip, x, y, xWhenMirrored, partTrans}
	static void addFrame(int group, int index, byte[][] frames, byte[][] clips, int x, int y,
			int frame, int trans, byte anchor, int level) {
		if (frames == null || clips == null || frame < 0 || frame >= frames.length
				|| frames[frame] == null) {
			return;
		}
		put(FRAME, level, new Object[] { frames[frame], clips }, group, index, x, y, trans, anchor);
	}

	// hero: 6 bytes per part {slot, clip, x, y, xWhenMirrored, partTrans}, image key imgs[slot]
	static void addSpFrame(short[] imgs, byte[][] frames, byte[][][] clips, int x, int y,
			int frame, boolean mirror, byte anchor, int level) {
		if (imgs == null || frames == null || clips == null || frame < 0
				|| frame >= frames.length || frames[frame] == null) {
			return;
		}
		put(SPFRAME, level, new Object[] { imgs, frames[frame], clips }, x, y, mirror ? 1 : 0,
				anchor);
	}

	// a panel of w x h at (x, y), 9-slice skinned from the image
	static void addPane(int group, int index, int x, int y, int w, int h, boolean fill,
			int level) {
		put(PANE, level, null, group, index, x, y, w, h, fill ? 1 : 0);
	}

	// |num| in digits cut from a strip of glyphCount equal glyphs, glyphW + spacing apart
	static void addNum(int num, int group, int index, int x, int y, int glyphCount,
			int spacing, byte anchor, int level) {
		put(NUM, level, String.valueOf(Math.abs((long) num)), group, index, x, y, glyphCount,
				spacing, anchor);
	}

	static void addString(String s, int x, int y, byte anchor, int color, int level, int size) {
		if (s != null) {
			put(STRING, level, s, x, y, anchor, color, size);
		}
	}

	// text in textColor outlined in borderColor
	static void addColorString(String s, int x, int y, byte anchor, int borderColor,
			int textColor, int level) {
		if (s != null) {
			put(CSTRING, level, s, x, y, anchor, borderColor, textColor);
		}
	}

	// chars[0] = characters, chars[1] = colour codes; perLine characters per row
	static void addChars(char[][] chars, int x, int y, int charW, int lineH, int perLine,
			byte anchor, int level) {
		if (chars != null && chars[0] != null) {
			addChars(chars, x, y, charW, lineH, 0, chars[0].length, perLine, anchor, level);
		}
	}

	static void addChars(char[][] chars, int x, int y, int charW, int lineH, int start,
			int end, int perLine, byte anchor, int level) {
		if (chars != null && chars.length >= 2 && chars[0] != null && chars[1] != null) {
			put(CHARS, level, chars, x, y, charW, lineH, start, end, perLine, anchor);
		}
	}

	// shapes: colours without alpha are drawn opaque; addMask keeps the alpha as given
	static void addRect(int x, int y, int w, int h, boolean fill, byte anchor, int color,
			int level) {
		put(RECT, level, null, x, y, w, h, fill ? 1 : 0, anchor, color, 0, 0);
	}

	static void addRoundRect(int x, int y, int w, int h, int arcW, int arcH, boolean fill,
			byte anchor, int color, int level) {
		put(RRECT, level, null, x, y, w, h, fill ? 1 : 0, anchor, color, arcW, arcH);
	}

	static void addARC(int x, int y, int w, int h, int startAngle, int arcAngle, boolean fill,
			byte anchor, int color, int level) {
		put(ARC, level, null, x, y, w, h, fill ? 1 : 0, anchor, color, startAngle, arcAngle);
	}

	static void addMask(int x, int y, int w, int h, int argb, int level) {
		put(MASK, level, null, x, y, w, h, 1, 0, argb, 0, 0);
	}

	// clip the objects queued after it on the same level, until restoreClip(level)
	static void addClip(int x, int y, int w, int h, int level) {
		put(CLIP, level, null, x, y, w, h);
	}

	static void restoreClip(int level) {
		put(RESTORE, level, null);
	}

	// ---- drawing one queued object (world coordinates less the camera) ----
	static void drawMe(Canvas can, Paint paint, int obj) {
		if (can == null || obj < 0 || obj >= objCount || rec[obj] == null) {
			return;
		}
		int[] r = rec[obj];
		Object ref = r[1] >= 0 && r[1] < drawRefs.size() ? drawRefs.elementAt(r[1]) : null;
		int ox = Map.setOffX, oy = Map.setOffY;
		switch (r[0]) {
		case IMAGE:
			drawImage(can, r, ox, oy);
			break;
		case FRAME: {
			Object[] o = (Object[]) ref;
			drawFrame(can, getImage(r[2], r[3]), null, (byte[]) o[0], (byte[][]) o[1], null,
					r[4] - ox, r[5] - oy, r[6], r[7], 5);
			break;
		}
		case SPFRAME: {
			Object[] o = (Object[]) ref;
			drawFrame(can, null, (short[]) o[0], (byte[]) o[1], null, (byte[][][]) o[2],
					r[2] - ox, r[3] - oy, r[4], r[5], 6);
			break;
		}
		case NUM:
			drawNum(can, (String) ref, r, ox, oy);
			break;
		case STRING:
			text(can, paint, (String) ref, r[2] - ox, r[3] - oy, r[4], opaque(r[5]), r[6]);
			break;
		case CSTRING:
			for (int i = 0; i < 9; i++) {
				if (i != 4) {
					text(can, paint, (String) ref, r[2] - ox + i % 3 - 1, r[3] - oy + i / 3 - 1,
							r[4], opaque(r[5]), STRING_SIZE);
				}
			}
			text(can, paint, (String) ref, r[2] - ox, r[3] - oy, r[4], opaque(r[6]),
					STRING_SIZE);
			break;
		case CHARS:
			drawChars(can, paint, (char[][]) ref, r, ox, oy);
			break;
		case RECT:
		case RRECT:
		case ARC:
		case MASK:
			drawShape(can, paint, r, ox, oy);
			break;
		case PANE:
			drawPane(can, paint, getImage(r[2], r[3]), r[4] - ox, r[5] - oy, r[6], r[7], r[8] != 0);
			break;
		case CLIP:
			if (clipSave >= 0) {
				can.restoreToCount(clipSave);
			}
			clipSave = can.save();
			can.clipRect(r[2] - ox, r[3] - oy, r[2] - ox + Math.max(r[4], 0),
					r[3] - oy + Math.max(r[5], 0));
			break;
		case RESTORE:
			if (clipSave >= 0) {
				can.restoreToCount(clipSave);
				clipSave = -1;
			}
			break;
		}
	}

	// r = {kind, ref, group, index, x, y, anchor, trans, mode, a, b, c, d}
	private static void drawImage(Canvas can, int[] r, int ox, int oy) {
		Bitmap b = getImage(r[2], r[3]);
		if (b == null) {
			return;
		}
		int sx = 0, sy = 0, sw = b.getWidth(), sh = b.getHeight();
		if (r[8] == PART) {
			sx = r[9];
			sy = r[10];
			sw = r[11];
			sh = r[12];
		} else if (r[8] == GRID) {
			if (r[9] <= 0 || r[10] <= 0) {
				return;
			}
			sw /= r[9];
			sh /= r[10];
			sx = r[11] * sw;
			sy = r[12] * sh;
		}
		blit(can, b, sx, sy, sw, sh, r[4] - ox, r[5] - oy, r[6], r[7]);
	}

	// a frame of parts; single image (img) or hero layers (imgs + clip tables per slot)
	private static void drawFrame(Canvas can, Bitmap img, short[] imgs, byte[] f,
			byte[][] clips, byte[][][] slotClips, int x, int y, int trans, int anchor,
			int partLen) {
		if (f.length < 4) {
			return;
		}
		int w = (f[0] & 0xFF) << 8 | (f[1] & 0xFF);
		int h = (f[2] & 0xFF) << 8 | (f[3] & 0xFF);
		int left = ax(x, w, anchor), top = ay(y, h, anchor);
		int s = partLen - 5; // 1 when a slot byte leads the part
		for (int p = 4; p + partLen <= f.length; p += partLen) {
			Bitmap b = img;
			byte[][] cl = clips;
			if (s == 1) {
				int slot = f[p] & 0xFF;
				if (slot >= imgs.length || slot >= slotClips.length) {
					continue;
				}
				b = getImage(imgs[slot] / 1000, imgs[slot] % 1000);
				cl = slotClips[slot];
			}
			int ci = f[p + s] & 0xFF;
			if (b == null || cl == null || ci >= cl.length || cl[ci] == null || cl[ci].length < 4) {
				continue;
			}
			byte[] c = cl[ci];
			int ch = c[3] & 0xFF;
			int px = (trans & 1) != 0 ? f[p + s + 3] & 0xFF : f[p + s + 1] & 0xFF;
			int py = (trans & 2) != 0 ? h - (f[p + s + 2] & 0xFF) - ch : f[p + s + 2] & 0xFF;
			blit(can, b, c[0] & 0xFF, c[1] & 0xFF, c[2] & 0xFF, ch, left + px, top + py, 0,
					(f[p + s + 4] & 0xFF) ^ trans);
		}
	}

	// r = {kind, ref, group, index, x, y, glyphCount, spacing, anchor}
	private static void drawNum(Canvas can, String digits, int[] r, int ox, int oy) {
		Bitmap b = getImage(r[2], r[3]);
		if (b == null || r[6] <= 0) {
			return;
		}
		int gw = b.getWidth() / r[6], gh = b.getHeight(), n = digits.length();
		int x = ax(r[4] - ox, n * gw + (n - 1) * r[7], r[8]), y = ay(r[5] - oy, gh, r[8]);
		for (int i = 0; i < n; i++) {
			blit(can, b, (digits.charAt(i) - '0') * gw, 0, gw, gh, x + i * (gw + r[7]), y, 0, 0);
		}
	}

	// r = {kind, ref, x, y, charW, lineH, start, end, perLine, anchor}
	private static void drawChars(Canvas can, Paint paint, char[][] cs, int[] r, int ox, int oy) {
		int start = Math.max(r[6], 0), end = Math.min(r[7], Math.min(cs[0].length, cs[1].length));
		int adv = r[4] + 7, per = Math.max(r[8], 1), pitch = Math.max(r[5], CHAR_SIZE);
		paint.setTextSize(CHAR_SIZE);
		paint.setStyle(Paint.Style.FILL);
		paint.setTextAlign(Paint.Align.LEFT);
		for (int k = start; k < end; k += per) {
			int n = Math.min(per, end - k);
			int row = (k - start) / per;
			int x = ax(r[2] - ox, n * adv, r[9]);
			float y = baseline(paint, r[3] - oy + row * pitch, r[9]);
			for (int i = 0; i < n; i++) {
				paint.setColor(getColor(cs[1][k + i]));
				can.drawText(cs[0], k + i, 1, x + i * adv, y, paint);
			}
		}
	}

	// r = {kind, ref, x, y, w, h, fill, anchor, color, a, b}
	private static void drawShape(Canvas can, Paint paint, int[] r, int ox, int oy) {
		int w = r[4], h = r[5];
		boolean fill = r[6] != 0;
		if (w < 0 || h < 0 || fill && (w == 0 || h == 0)) {
			return;
		}
		float x = ax(r[2] - ox, w, r[7]), y = ay(r[3] - oy, h, r[7]);
		paint.setColor(r[0] == MASK ? r[8] : opaque(r[8]));
		paint.setStyle(fill ? Paint.Style.FILL : Paint.Style.STROKE);
		paint.setStrokeWidth(1);
		RectF rf = fill ? new RectF(x, y, x + w, y + h)
				: new RectF(x + .5f, y + .5f, x + w + .5f, y + h + .5f);
		if (r[0] == RRECT) {
			can.drawRoundRect(rf, r[9] / 2f, r[10] / 2f, paint);
		} else if (r[0] == ARC) {
			can.drawArc(rf, -r[9], -r[10], fill, paint);
		} else {
			can.drawRect(rf, paint);
		}
		paint.setStyle(Paint.Style.FILL);
	}

	// 9-slice: corners as they are, edges and centre stretched; without image a dark box
	private static void drawPane(Canvas can, Paint paint, Bitmap b, int x, int y, int w, int h,
			boolean fill) {
		if (w <= 0 || h <= 0) {
			return;
		}
		if (b == null) {
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(fill ? 0xE0202020 : 0);
			can.drawRect(x, y, x + w, y + h, paint);
			paint.setColor(0xFFFFFFFF);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(1);
			can.drawRect(x + .5f, y + .5f, x + w - .5f, y + h - .5f, paint);
			paint.setStyle(Paint.Style.FILL);
			return;
		}
		int cw = b.getWidth() / 3, ch = b.getHeight() / 3;
		int[] sx = { 0, cw, b.getWidth() - cw, b.getWidth() };
		int[] sy = { 0, ch, b.getHeight() - ch, b.getHeight() };
		int[] dx = { x, x + Math.min(cw, w / 2), x + w - Math.min(cw, w - w / 2), x + w };
		int[] dy = { y, y + Math.min(ch, h / 2), y + h - Math.min(ch, h - h / 2), y + h };
		for (int j = 0; j < 3; j++) {
			for (int i = 0; i < 3; i++) {
				if ((i != 1 || j != 1 || fill) && dx[i + 1] > dx[i] && dy[j + 1] > dy[j]) {
					can.drawBitmap(b, new Rect(sx[i], sy[j], sx[i + 1], sy[j + 1]),
							new Rect(dx[i], dy[j], dx[i + 1], dy[j + 1]), bmpPaint);
				}
			}
		}
	}

	// text with the hv anchor: horizontal on the measured width, v 0 puts the baseline at y
	private static void text(Canvas can, Paint paint, String s, int x, int y, int anchor,
			int color, int size) {
		paint.setTextSize(size);
		paint.setStyle(Paint.Style.FILL);
		paint.setTextAlign(Paint.Align.LEFT);
		paint.setColor(color);
		can.drawText(s, ax(x, (int) paint.measureText(s), anchor), baseline(paint, y, anchor),
				paint);
	}

	private static float baseline(Paint paint, int y, int anchor) {
		int v = anchor % 3;
		Paint.FontMetrics fm = paint.getFontMetrics();
		return v == 1 ? y - (fm.ascent + fm.descent) / 2 : v == 2 ? y - fm.descent : y;
	}

	// anchor = h*3 + v: h 0 left, 1 centre, 2 right; v 0 top, 1 centre, 2 bottom
	private static int ax(int x, int w, int anchor) {
		int h = anchor / 3;
		return h == 1 ? x - w / 2 : h == 2 ? x - w : x;
	}

	private static int ay(int y, int h, int anchor) {
		int v = anchor % 3;
		return v == 1 ? y - h / 2 : v == 2 ? y - h : y;
	}

	private static int opaque(int c) {
		return (c >>> 24) == 0 ? c | 0xFF000000 : c;
	}

	// draws region (sx,sy,sw,sh) of b anchored at (x, y) in its sw x sh box, trans bit 0 mirrors
	// and bit 1 flips inside that box; the region is cut to the bitmap first
	private static void blit(Canvas can, Bitmap b, int sx, int sy, int sw, int sh, int x, int y,
			int anchor, int trans) {
		if (b == null || sw <= 0 || sh <= 0) {
			return;
		}
		int left = ax(x, sw, anchor), top = ay(y, sh, anchor);
		int x0 = Math.max(sx, 0), y0 = Math.max(sy, 0);
		int x1 = Math.min(sx + sw, b.getWidth()), y1 = Math.min(sy + sh, b.getHeight());
		if (x1 <= x0 || y1 <= y0) {
			return;
		}
		int dx = (trans & 1) != 0 ? left + sx + sw - x1 : left + x0 - sx;
		int dy = (trans & 2) != 0 ? top + sy + sh - y1 : top + y0 - sy;
		Rect dst = new Rect(dx, dy, dx + x1 - x0, dy + y1 - y0);
		Rect src = new Rect(x0, y0, x1, y1);
		if ((trans & 3) == 0) {
			can.drawBitmap(b, src, dst, bmpPaint);
			return;
		}
		can.save();
		can.scale((trans & 1) != 0 ? -1 : 1, (trans & 2) != 0 ? -1 : 1, dst.exactCenterX(),
				dst.exactCenterY());
		can.drawBitmap(b, src, dst, bmpPaint);
		can.restore();
	}

	// ---- image store: key group*1000+index; bitmaps are dropped, never recycled ----
	static final int mapGroup = 20;
	private static final ConcurrentHashMap<Integer, Bitmap> images =
			new ConcurrentHashMap<Integer, Bitmap>();

	static Bitmap getImage(int group, int index) {
		if (group < 0 || index < 0 || index >= 1000) {
			return null;
		}
		return images.get(group * 1000 + index);
	}

	// every <int>.png in assets img/<group>/
	static void loadImages(int group) throws IOException {
		AssetManager am = assets();
		String[] files = null;
		try {
			files = am == null ? null : am.list("img/" + group);
		} catch (IOException e) {
			// treated as empty
		}
		if (files == null || files.length == 0) {
			Log.w(TAG, "no images in img/" + group);
			return;
		}
		for (String f : files) {
			if (f.endsWith(".png")) {
				try {
					int i = Integer.parseInt(f.substring(0, f.length() - 4));
					load(group, i, "img/" + group + "/" + f);
				} catch (NumberFormatException e) {
					// not an image of the group
				}
			}
		}
	}

	// names are decimal indices: img/<group>/<index>.png
	static void loadImages(int group, String[] names) throws IOException {
		if (names == null) {
			return;
		}
		for (String n : names) {
			try {
				int i = Integer.parseInt(n.trim());
				load(group, i, "img/" + group + "/" + i + ".png");
			} catch (RuntimeException e) {
				Log.w(TAG, "bad image name " + n + " in group " + group);
			}
		}
	}

	// map tiles: names[layer][j] -> group mapGroup+layer, index j, from img/tile/<name>.png
	static void createImage(String[][] names) throws IOException {
		for (int k = 0; k < 16 || names != null && k < names.length; k++) {
			removeImageGroup(mapGroup + k);
		}
		if (names == null) {
			return;
		}
		for (int k = 0; k < names.length; k++) {
			for (int j = 0; names[k] != null && j < names[k].length && j < 1000; j++) {
				String n = names[k][j] == null ? "" : names[k][j].trim();
				if (n.length() > 0) {
					load(mapGroup + k, j, "img/tile/" + n + (n.endsWith(".png") ? "" : ".png"));
				}
			}
		}
	}

	// loads one image unless it is there already; a missing file is logged and skipped
	private static void load(int group, int index, String path) {
		if (index < 0 || index >= 1000 || images.containsKey(group * 1000 + index)) {
			return;
		}
		AssetManager am = assets();
		Bitmap b = null;
		try {
			InputStream in = am.open(path);
			b = BitmapFactory.decodeStream(in);
			in.close();
		} catch (Exception e) {
			// missing
		}
		if (b == null) {
			Log.w(TAG, "image missing: " + path);
		} else {
			images.put(group * 1000 + index, b);
		}
	}

	static void removeImage(int group, int index) {
		if (group >= 0 && index >= 0 && index < 1000) {
			images.remove(group * 1000 + index);
		}
	}

	static void removeImageGroup(int group) {
		for (Integer key : images.keySet()) {
			if (key / 1000 == group) {
				images.remove(key);
			}
		}
	}

	// flipped images are drawn with a transform, so there is no cache of them to free
	static void freeTranImage() {
	}

	// draws at once onto g (the map buffer), no camera offset
	static void drawClipImage(Canvas g, int id, int x, int y, int clipX, int clipY, int clipW,
			int clipH, int anchor, int trans) {
		if (g != null && id >= 0) {
			blit(g, images.get(id), clipX, clipY, clipW, clipH, x, y, anchor, trans);
		}
	}

	// ---- assets ----
	private static AssetManager assets() {
		if (GMIDlet.context != null) {
			return GMIDlet.context.getAssets();
		}
		return GCanvas.res == null ? null : GCanvas.res.getAssets();
	}

	// the whole asset in memory; null when it does not exist
	static DataInputStream openFile(String name) {
		AssetManager am = assets();
		if (am == null || name == null) {
			return null;
		}
		try {
			InputStream in = am.open(name);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			in.close();
			return new DataInputStream(new ByteArrayInputStream(out.toByteArray()));
		} catch (IOException e) {
			Log.w(TAG, "asset missing: " + name);
			return null;
		}
	}

	// ---- numbers ----
	private static final Random random = new Random();

	// uniform in [0, n]; 0 when n <= 0
	static int nextInt(int n) {
		return n <= 0 ? 0 : random.nextInt(n + 1);
	}

	// uniform in [min(a,b), max(a,b)]
	static int nextInt(int a, int b) {
		int lo = Math.min(a, b), hi = Math.max(a, b);
		return lo + random.nextInt(hi - lo + 1);
	}

	// true with probability p%
	static boolean percent(int p) {
		return nextInt(0, 99) < p;
	}

	// rects overlap; each rect spans [x, x+w] x [y-h, y] (y is the bottom edge)
	static boolean hit(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2) {
		return x1 < x2 + w2 && x2 < x1 + w1 && y1 - h1 < y2 && y2 - h2 < y1;
	}

	// point in a rect whose y is its bottom edge: rows y-h .. y-1, as sprite boxes
	static boolean hit(int px, int py, int x, int y, int w, int h) {
		return px >= x && px < x + w && py >= y - h && py < y;
	}

	static int simpleFormula(int base, int inc, int n) {
		return base + inc * n;
	}

	static int conversionRatio(int value, int percent) {
		return value * percent / 100;
	}

	// decimal digits of |a|, at least 1
	static int getDigitCounter(int a) {
		return String.valueOf(Math.abs((long) a)).length();
	}

	// signed motion field: 0 frame, 1 trans, 2 time, 3/4 adjustX, 5/6 adjustY
	static int getMotionValue(byte[] row, int field) {
		return row == null || field < 0 || field >= row.length ? 0 : row[field];
	}

	static boolean getProperties(short props, byte bit) {
		return ((props >> bit) & 1) != 0;
	}

	// colour codes of "#X" in text
	static int getColor(char code) {
		switch (code) {
		case 'B':
			return 0xFF00ED00;
		case 'C':
			return 0xFFFF0000;
		case 'D':
			return 0xFFFFF2A0;
		case 'F':
			return 0xFFFF9900;
		case 'H':
			return 0xFF00FF00;
		case 'I':
			return 0xFF3399FF;
		case 'J':
			return 0xFFCC55FF;
		case 'K':
			return 0xFF561202;
		default:
			return 0xFFFFFFFF;
		}
	}
}
