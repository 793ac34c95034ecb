/*
 * Loads a layered, column-major tile map from a packed data file and draws it. The camera offset,
 * tile arrays and decoration tables sit in static fields shared by all instances. Base tiles are
 * painted into a wrapping offscreen bitmap that only repaints newly exposed rows and columns, and
 * that bitmap is copied to the screen in up to four pieces. Flagged foreground tiles, animated
 * decorations, border bars and a task marker are then queued through Tools with ordering values.
 * initMap must run before setMap, since it loads the tiles that drawing and collision read; the
 * camera jumps or eases toward a target and can end a waiting script event on arrival.
 */
package com.alnebex.shengmozhanji;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

public final class Map {
	/**
	 * Ordering values passed as the last argument of Tools queue calls; role-range entries add a y
	 * coordinate, so nearby sprites sort by vertical position.
	 */
	static final short L_BG = 0;
	static final short L_ROLE = 1000;
	static final short L_EFECT = 2000;
	static final short L_FG = 3000;
	static final short L_MASK = 5000;
	static final short L_INTERFACE = 10000;
	static final short L_TALK = 11000;
	static final short L_INFO = 12000;
	static final short L_MAX = 20000;
	byte[] mapNameY = { -30, -24, -20, -16, -12, -8, -4,
			0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
			-4, -8, -12, -16, -20, -24, -30 };
	Paint paint = new Paint();
	/**
	 * Tile bytes per layer, column-major: index = column * mapSize[1] + row. The low 6 bits pick
	 * the tile image, the top two bits its transform, and -1 marks an empty cell.
	 */
	static byte[][] mData;
	/**
	 * Per layer, one property short per tile image, indexed by a tile's low 6 bits.
	 */
	static short[][] mProperties;
	static String[][] mName;
	/**
	 * Columns and rows; loadMap overwrites them for each layer, so the last layer read sets them.
	 */
	static int[] mapSize = new int[2];
	static byte tileWidth, tileHight;
	/**
	 * Inclusive tile range currently held in mapBuff; drawMap compares it with the new range to
	 * find exposed rows and columns.
	 */
	int lastStartX, lastEndX, lastStartY, lastEndY;
	static int mapW, mapH;
	static int layer;
	int buffWidth, buffHeight;
	public static int SCEEN_MOVE = 16;

	/**
	 * World position of the screen's top-left corner; it is negative when the map is narrower or
	 * shorter than the screen, which centres the map.
	 */
	static int setOffX, setOffY;

	public final static byte ITEM_TYPE = 0, ITEM_X = 1, ITEM_Y = 2, ITEM_TR = 3;
	static boolean isMoveScreen;
	byte mapID;
	static int screenWidth, screenHeight;
	Bitmap mapBuff;
	/**
	 * Forces drawMap to repaint the whole buffer on its next call.
	 */
	boolean isBuffNull;
	Canvas buffG;
	/**
	 * Screen point where the followed position should appear; initMap sets it to the screen
	 * centre, 40 pixels lower.
	 */
	int adjustX, adjustY;
	static Engine engine;
	Event event;
	short pathIndex;
	public static final byte OBJ_ID = 0, OBJ_IMG = 1, OBJ_DL = 2, OBJ_ADDX = 3,
			OBJ_ADDY = 4, OBJ_W = 5, OBJ_H = 6;
	String fileName;
	static short[][] decData;
	String decName;
	/**
	 * One state per decoration, reset to 0 on load; hitDecorations only reports entries still at
	 * 0.
	 */
	static byte[] decStatus;
	static short[][] objData;
	byte showIndex;

	public static void setOff(int x, int y) {
		setOffX = x;
		setOffY = y;
	}

	public Map(Engine e, int width, int height) {
		screenWidth = width;
		screenHeight = height;
		setOff(0, 0);
		engine = e;
	}

	/**
	 * Saves the canvas state before clipping, so every call must be paired with restoreClip.
	 */
	public static void setClip(Canvas canvas, int x, int y, int w, int h) {
		canvas.save();
		canvas.clipRect(x, y, x + w, y + h);
	}

	public static void restoreClip(Canvas canvas) {
		canvas.restore();
	}

	/**
	 * Queues upper-layer tiles that must cover sprites, scanning the visible window plus two extra
	 * tiles each way. Example: 16-pixel tiles, 20 rows, offset (40, 50) and a 480x320 screen give
	 * start index 2*20+3 = 43, with 32 columns of 22 cells scanned.
	 */
	public void setTile() {
		// tiles are stored column by column
		int ys = (setOffX / tileWidth) * mapSize[1] + setOffY / tileHight;
		int w = screenWidth / tileWidth + 2;
		int h = screenHeight / tileHight + 2;

		for (int i = 0; i < w; i++) {
			int js = ys + (mapSize[1]) * i;
			for (int j = js; j < js + h; j++) {
				if (j >= mData[0].length || j < 0) {
					continue;
				}
				// tileX is the column index times tileHight and tileY is the row index times
				// tileWidth. They are passed to addImage in that order.
				int tileX = (j / (mapSize[1])) * tileHight;
				int tileY = (j % (mapSize[1])) * tileWidth;

				// Layer 0 only ever appears in the buffer. Higher layers are painted there too and
				// are queued again here only when flagged.
				for (int k = 1; k < layer; k++) {
					int index = getLow(mData[k][j]);
					int lay = 0;
					// Flag 14 sends the tile to the foreground range, and flag 13 sorts it among
					// roles 32 pixels below its top. Empty and unflagged tiles are skipped.
					switch (repaint(mData[k][j], k)) {
					case 1:
						lay = L_FG;
						break;
					case 2:
						lay = tileY + L_ROLE + 32;
						break;
					default:
						continue;
					}
					Tools.addImage(Tools.mapGroup + k, index,
							tileX, tileY, 0, 0,
							tileWidth, tileHight, (byte) 0,
							(byte) getTrans(mData[k][j]), lay);
				}

			}
		}
	}

	/**
	 * Returns -1 for an empty cell, 1 when property argument 14 holds, 2 when only 13 holds, else
	 * 0; 14 is tested first, so it wins when both hold.
	 */
	private int repaint(int index, int lay) {
		if (index != -1) {
			if (Tools.getProperties(mProperties[lay][getLow(index)], (byte) 14))
				return 1;
			else if (Tools.getProperties(mProperties[lay][getLow(index)],
					(byte) 13))
				return 2;
			return 0;
		}
		return -1;
	}

	public static int getIndex(int data) {
		return data & 63;
	}

	/**
	 * The arithmetic shift keeps a byte's sign, but masking with 3 still yields bits 6 and 7; for
	 * example, 0x85 read as -123 shifts to -2 and masks to 2.
	 */
	public static int getTrans(int data) {
		data = (data >> 6);
		return data & 3;
	}

	public static int getLow(int data) {
		return data & 63;
	}

	/**
	 * Maps types 0, 1 and 2 to the background, role and effect bases; any other type gets L_MAX.
	 */
	public static short getLayer(int type) {
		int r = 0;
		switch (type) {
		case 0:
			r = L_BG;
			break;
		case 1:
			r = L_ROLE;
			break;
		case 2:
			r = L_EFECT;
			break;
		default:
			r = L_MAX;
			break;
		}
		return (short) r;
	}

	/**
	 * Shifting left one and right seven leaves bit 6 of the input in the lowest place.
	 */
	public static int get2nd(int data) {
		data = (data << 1);
		data = (data >> 7);
		return data & 1;
	}

	/**
	 * Converts pixel coordinates to the column-major index; (35, 70) with 16-pixel tiles and 20
	 * rows gives 2*20+4 = 44. Indexes outside the layer array yield -1, the same as an empty cell.
	 */
	public static byte inMapData(int x, int y, int lay) {
		int index = x / (tileWidth) * mapSize[1] + y / tileHight;
		if (index < 0 || index >= mData[lay].length) return -1;
		return mData[lay][index];
	}

	public int getIndex(int x, int y, int lay) {
		return getIndex(inMapData(x, y, lay));
	}

	/**
	 * Queues every decoration for this frame. Each decData row holds an object id, x, y and
	 * transform, and the id is looked up in objData for the image, draw-layer code, offset and
	 * size. Most animations step every two game ticks, and several add the row index so that
	 * copies run out of phase.
	 */
	public void drawDecorations() {
		if (decData == null)
			return;
		for (int i = 0; i < decData.length; i++) {
			short x = decData[i][1];
			short y = decData[i][2];
			byte trans = (byte) decData[i][3];
			int index = decData[i][0];
			index = getObjIndex(index);
			if (clearDec(index) || index == -1)
				continue;
			short xadj = objData[index][OBJ_ADDX];
			short yadj = objData[index][OBJ_ADDY];
			short id = objData[index][OBJ_IMG];
			short imgLayer = objData[index][OBJ_DL];
			// Draw-layer code -1 becomes 2, 0 sorts with roles by y, 1 goes to the foreground, and
			// any other code uses y itself.
			switch (imgLayer) {
			case -1:
				imgLayer = 2;
				break;
			case 0:
				imgLayer = (short) (Map.L_ROLE + y);
				break;
			case 1:
				imgLayer = Map.L_FG;
				break;
			default:
				imgLayer = y;
				break;
			}
			// Object row 16 is hidden only while the script variable and the game rank both match
			// the listed values.
			if (index != 16 || Variable.scriptVar[340] != 1 || Engine.gameRank != 82) {
				switch (index) {
				case 6:
				case 17:
				case 18:
					Tools.addGridImage(2, id, x + xadj, y + yadj, 3, 1,
							GCanvas.gameTime / 2 % 3, 0, (byte) 2, trans, imgLayer);
					break;
				case 19:
				case 20: {
					// source rectangles of the animation parts
					byte[][] clips = { { 0, 0, 51, 55 }, { 76, 61, 14, 10 },
							{ 51, 0, 46, 49 }, { 0, 55, 71, 30 },
							{ 0, 85, 27, 32 }, { 27, 85, 30, 33 } };
					// frame layouts built from the parts above
					byte[][] frames = { { 0, 30, 0, 33, 5, 0, 0, 0, 0 },
							{ 0, 27, 0, 32, 4, 0, 0, 0, 0 },
							{ 0, 46, 0, 49, 2, 0, 0, 0, 0 },
							{ 0, 65, 0, 55, 0, 14, 0, 0, 0, 1, 0, 26, 51, 0 },
							{ 0, 71, 0, 30, 3, 0, 0, 0, 0 } };
					byte[][] offsets = { { 0, 0 }, { 0, 0 }, { -10, 3 },
							{ -24, 10 }, { -24, 2 } };
					// Status 0 holds a still frame chosen by the image id. Statuses 1 to 3 each
					// draw one later frame with its offset and then advance, so the sequence plays
					// once and status 4 draws nothing; status 2, for example, draws frame argument
					// 3 shifted by (-10, 3).
					switch (decStatus[i]) {
					case 0:
						Tools.addFrame(2, 19, frames, clips, x + xadj, y + yadj,
								20 - id, 0, (byte) 2, imgLayer);
						break;
					case 1:
					case 2:
					case 3:
						// plays through the remaining frames once
						Tools.addFrame(2, 19, frames, clips,
								x + xadj + offsets[decStatus[i]][0],
								y + yadj + offsets[decStatus[i]][1],
								decStatus[i] + 1, 0, (byte) 2, imgLayer);
						decStatus[i]++;
						break;
					default:
						break;
					}
					break;
				}
				case 22:
					Tools.addGridImage(2, id, x + xadj, y + yadj, 4, 1,
							GCanvas.gameTime / 2 % 4, 0, (byte) 2, trans, imgLayer);
					break;
				case 25:
					Tools.addGridImage(2, id, x + xadj, y + yadj, 2, 1,
							GCanvas.gameTime / 2 % 2, 0, (byte) 2, trans, imgLayer);
					break;
				case 27:
				case 28: {
					byte[][] rects = { { 0, 0, 8, 11 }, { 9, 2, 12, 8 },
							{ 21, 1, 7, 10 } };
					// positions along the flight path
					byte[][] path = { { 0, 8 }, { 16, 3 }, { 32, 0 }, { 46, 4 },
							{ 64, 12 }, { 43, 13 }, { 11, 15 } };
					// Seven path points are shown for two ticks each, shifted by four ticks per
					// row. The source rectangle cycles through three images in step with the
					// point.
					int fr = (GCanvas.gameTime + i * 4) / 2 % 7;
					Tools.addImage(2, id, x + xadj + path[fr][0],
							y + yadj + path[fr][1] - 24, rects[(fr + 1) % 3],
							(byte) 2, trans, imgLayer);
					break;
				}
				case 34:
					Tools.addGridImage(2, id, x + xadj, y + yadj, 3, 1,
							(GCanvas.gameTime + i * 3) / 2 % 3, 0, (byte) 2, trans, imgLayer);
					break;
				case 35: {
					// a alternates between 0 and 1, picking the upper or lower half of the sheet
					// and raising the third piece by 8 pixels.
					int a = ((GCanvas.gameTime + i) / 2) % 2;
					Tools.addImage(2, id, x + xadj, y + yadj, 0, a * 27,
							24, 26, (byte) 2, (byte) 0, imgLayer);
					Tools.addImage(2, id, x + xadj, y + yadj, 24, a * 27,
							24, 26, (byte) 2, (byte) 1, imgLayer);
					Tools.addImage(2, id, x + xadj + 17, y + yadj - 16 - a * 8,
							25, 0, 12, 26, (byte) 2, (byte) 0, imgLayer);
					break;
				}
				case 36:
					Tools.addGridImage(2, id, x + xadj, y + yadj, 4, 1,
							(GCanvas.gameTime + i * 3) / 2 % 4, 0, (byte) 2, trans, imgLayer);
					break;
				case 40: {
					int[][] jet = { { 1, 15, 12, 10 }, { 0, 0, 15, 14 },
							{ 15, 0, 20, 18 }, { 35, 0, 24, 22 } };
					Tools.addImage(2, id, x + xadj + 12, y + yadj - 11,
							jet[(GCanvas.gameTime + i * 3) / 2 % 4], (byte) 4, trans, imgLayer);
					break;
				}
				case 41:
					// Sorts 48 above the decoration's draw-layer value.
					Tools.addImage(2, id, x + xadj, y + yadj, (byte) 2, trans, imgLayer + 48);
					break;
				default:
					Tools.addImage(2, id, x + xadj, y + yadj, (byte) 2, trans, imgLayer);
					break;
				}
			}
		}
	}

	/**
	 * Linear search of objData's first column; returns the row, or -1 when the id is absent.
	 */
	int getObjIndex(int objid) {
		for (int i = 0; i < objData.length; i++) {
			if (objData[i][0] == objid) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Returns the index of the first decoration whose box contains the point according to
	 * Tools.hit and whose status is still 0; the box comes from the decoration's x, y and objData
	 * width and height. Ids in clearDec and zero-sized boxes are skipped, and -1 means no hit.
	 */
	public int hitDecorations(int x, int y) {
		if (decData == null)
			return -1;
		for (int i = 0; i < decData.length; i++) {
			short x1 = decData[i][1];
			short y1 = decData[i][2];
			short index = decData[i][0];
			if (clearDec(index))
				continue;
			index = (short) getObjIndex(index);
			if (index == -1)
				continue;
			short w1 = objData[index][OBJ_W];
			short h1 = objData[index][OBJ_H];
			if (w1 == 0 || h1 == 0) continue;
			if (Tools.hit(x, y, x1, y1, w1, h1)) {
				if (decStatus[i] == 0)
					return i;
			}
		}
		return -1;
	}

	/**
	 * Ids that drawDecorations and hitDecorations skip.
	 */
	static int[] clearDec = { 14, 17, 18, 21, 25, 26, 27, 28, 31, 37, 40 };

	public boolean clearDec(int index) {
		for (int i = 0; i < clearDec.length; i++) {
			if (index == clearDec[i]) {
				return true;
			}
		}
		return false;
	}

	/**
	 * When the map is smaller than the screen, black bars cover the uncovered margins in world
	 * coordinates. Example: a 320-pixel-wide map on a 480-pixel screen gives offx 80, and with
	 * setOffX at -80 the bars span -80..0 and 320..400.
	 */
	public void drawMapFG() {
		drawDecorations();
		int w = mapSize[0] * tileWidth;
		int h = mapSize[1] * tileHight;
		int offx = (screenWidth - w) / 2;
		int offy = (screenHeight - h) / 2;
		// black borders around a map smaller than the screen
		if (offx > 0) {
			Tools.addRect(setOffX, setOffY, offx, screenHeight, true, (byte) 0,
					0xff000000, 1111);
			Tools.addRect(setOffX + offx + w, setOffY, offx, screenHeight, true, (byte) 0,
					0xff000000, 1111);
		}
		if (offy > 0) {
			Tools.addRect(setOffX, setOffY, screenWidth, offy, true, (byte) 0,
					0xff000000, 1111);
			Tools.addRect(setOffX, setOffY + offy + h, screenWidth, offy, true, (byte) 0,
					0xff000000, 1111);
		}

	}

	/**
	 * The buffered tiles are drawn straight to the canvas first, then foreground tiles,
	 * decorations, borders and the marker are queued. Nothing happens before a map is loaded.
	 */
	public void setMap(Canvas g) {
		if (mData != null) {
			drawMap(g, setOffX, setOffY);
			setTile();
			drawMapFG();
			drawTaskInfo();
		}
	}

	static Vector cgV = new Vector();

	/**
	 * Entry layout is image id, x, y, transform and cg id; several entries may share one cg id or
	 * one image.
	 */
	static void addCG(int imgId, int x, int y, int trans, int cgid) {
		cgV.addElement(new short[] { (short) imgId, (short) x, (short) y,
				(short) trans, (short) cgid });
	}

	void drawCG() {
		int size = cgV.size();
		for (int i = 0; i < size; i++) {
			short[] s = (short[]) cgV.elementAt(i);
			// Entries are placed relative to the camera and shifted 120 pixels right.
			Tools.addImage(1, s[0], setOffX + s[1] + 120, setOffY + s[2],
					(byte) 0, (byte) s[3], L_FG);
		}
	}

	static boolean isShow = true;

	/**
	 * Restarts the name banner from its first phase, unless isShow is false.
	 */
	void showMapName() {
		if (isShow) {
			showMapName = true;
			areaIndex = 0;
		}
	}

	static int infoMapId = -1;
	static int curMusic;

	void initWeather() {

	}

	/**
	 * Queues the marker only on the map whose id matches infoMapId. It alternates between two
	 * 27-pixel-wide frames every two ticks and sorts with roles by infoY.
	 */
	private void drawTaskInfo() {
		if (infoMapId == -1)
			return;
		if (mapID == infoMapId) {

			Tools.addImage(9, 1, infoX - 5,
					infoY, (GCanvas.gameTime % 4) / 2 * 27,
					0, 27, 44, (byte) 2, (byte) 0,
					Map.L_ROLE + infoY);
		}
	}

	static int infoX, infoY;

	short battleBg;

	/**
	 * Load failures are only printed; the map's pixel size then comes from whatever mapSize and
	 * tile size were read last.
	 */
	void loadMapDat() {
		try {
			loadMap(fileName);
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			Tools.createImage(mName);
		} catch (IOException e) {

			e.printStackTrace();
		}
		mapW = mapSize[0] * tileWidth;
		mapH = mapSize[1] * tileHight;
	}

	/**
	 * Reads a byte as unsigned, so -56 becomes 200.
	 */
	static int bToi(byte b) {
		if (b < 0)
			return b + 256;
		return b;
	}

	/**
	 * Looks up the named entry in map.pak. The format is a layer count, then for each layer:
	 * columns, rows, tile width and height, columns*rows tile bytes, a count k and k records of a
	 * length-prefixed name plus a property short. An unknown name leaves the arrays as they were.
	 */
	public void loadMap(String sn) throws IOException {
		DataInputStream dis = Tools.openFile("data/map.pak");
		int offset = Data.searchFile(dis, sn);
		try {
			if (offset != -1) {
				layer = bToi(dis.readByte());
				mData = new byte[layer][];
				mProperties = new short[layer][];
				mName = new String[layer][];
				for (int i = 0; i < layer; i++) {
					mapSize[0] = bToi(dis.readByte());
					mapSize[1] = bToi(dis.readByte());
					tileWidth = dis.readByte();
					tileHight = dis.readByte();
					int len = mapSize[0] * mapSize[1];
					mData[i] = new byte[len];
					dis.readFully(mData[i]);
					short k = dis.readShort();
					mName[i] = new String[k];
					mProperties[i] = new short[k];
					for (int j = 0; j < k; j++) {
						byte l = dis.readByte();

						byte[] buf = new byte[l];
						dis.readFully(buf);
						// Decoded with the platform default charset.
						mName[i][j] = new String(buf);
						mProperties[i][j] = dis.readShort();
					}
				}
				dis.close();
				return;
			}
			dis.close();
		} catch (IOException e) {
			// a broken map file leaves whatever was read so far
		}

	}

	/**
	 * Jumps the camera so (sx, sy) sits at the anchor, clamped to the map. Example: map 800 wide,
	 * screen 480, anchor 240 and sx 700 give 460, clamped to 320; a map narrower than the screen
	 * gets a negative centring offset instead.
	 */
	public void adjustScreen(int sx, int sy) {
		setOffX = (short) (sx - adjustX);
		setOffX = (short) Math.max(setOffX, 0);
		if (mapW >= screenWidth)
			setOffX = (short) Math.min(setOffX, mapW - screenWidth);
		else
		{
			setOffX = (mapW - screenWidth) / 2;
		}
		setOffY = (short) (sy - adjustY);
		setOffY = (short) Math.max(setOffY, 0);
		if (mapH >= screenHeight)
			setOffY = (short) Math.min(setOffY, mapH - screenHeight);
		else {
			setOffY = (mapH - screenHeight) / 2;
		}

	}

	/**
	 * Eases the camera toward the same target as adjustScreen, at most SCEEN_MOVE pixels per axis
	 * per call, and snaps once within that distance. Example: offset 0, anchor 240 and sx 400
	 * leave a gap of 160, so the offset becomes 16, then 32, and so on. After clamping, a pending
	 * event is finished once checkMoveScreen sees the target reached.
	 */
	public void moveSrceen(int sx, int sy) {
		if (Math.abs(sx - setOffX - adjustX) > SCEEN_MOVE) {
			if (sx - setOffX >= adjustX) {

				setOffX += SCEEN_MOVE;
			} else
				setOffX -= SCEEN_MOVE;
		} else
			setOffX = (short) (sx - adjustX);
		setOffX = (short) Math.max(setOffX, 0);
		int limitx = mapSize[0] * tileWidth;
		if (limitx >= screenWidth)
			setOffX = (short) Math.min(setOffX, limitx
					- screenWidth);
		else
			setOffX = (limitx - screenWidth) / 2;

		if (Math.abs(sy - setOffY - adjustY) > SCEEN_MOVE) {
			if (sy - setOffY >= adjustY)
				setOffY += SCEEN_MOVE;
			else
				setOffY -= SCEEN_MOVE;
		} else
			setOffY = (short) (sy - adjustY);

		setOffY = (short) Math.max(setOffY, 0);
		int limity = mapSize[1] * tileHight;

		if (limity >= screenHeight)
			setOffY = (short) Math.min(setOffY, limity
					- screenHeight);
		else
			setOffY = (limity - screenHeight) / 2;

		if (isMoveScreen) {
			if (checkMoveScreen(sx, sy)) {
				isMoveScreen = false;
				finish();
			}
		}
	}

	/**
	 * The bitmap is created once and kept across maps; each call only flags a full redraw. Its
	 * size is the screen rounded up to whole 16-pixel tiles plus one more tile, so 480x320 gives
	 * 496x336. loadMap replaces the tile size set here.
	 */
	void initMapBuff() {
		isBuffNull = true;
		if (mapBuff == null) {
			tileWidth = 16;
			tileHight = 16;
			buffWidth = ((screenWidth + tileWidth - 1) / tileWidth + 1)
					* tileWidth;
			buffHeight = ((screenHeight + tileHight - 1) / tileHight + 1)
					* tileHight;
			mapBuff = Bitmap.createBitmap(buffWidth, buffHeight, Bitmap.Config.RGB_565);
			buffG = new Canvas(mapBuff);
		}
	}

	/**
	 * Tile ranges are inclusive, so 480 pixels of 16-pixel tiles span 31 columns, the buffer's
	 * width.
	 */
	void drawMap(Canvas g, int x, int y) {

		int startX, startY, endX, endY;
		startX = x / tileWidth;
		endX = startX + (screenWidth + tileWidth - 1) / tileWidth;
		startY = y / tileHight;
		endY = startY + (screenHeight + tileHight - 1) / tileHight;

		if (isBuffNull) {
			isBuffNull = false;
			updateBuff(buffG, startX, startY, endX, endY);
			lastStartX = startX;
			lastStartY = startY;
			lastEndX = endX;
			lastEndY = endY;
		}
		// only the newly visible columns and rows are redrawn into the buffer
		if (lastStartX != startX) {
			int ss, ee;
			// Example: scrolling from columns 2..32 to 3..33 repaints only column 33, and
			// scrolling back to 1..31 repaints only column 1.
			if (lastStartX < startX) {
				ss = lastEndX + 1;
				ee = endX;
			} else {
				ss = startX;
				ee = lastStartX - 1;
			}
			updateBuff(buffG, ss, startY, ee, endY);

			lastStartX = startX;
			lastEndX = endX;
		}
		if (lastStartY != startY) {
			int ss, ee;
			if (lastStartY < startY) {
				ss = lastEndY + 1;
				ee = endY;
			} else {
				ss = startY;
				ee = lastStartY - 1;
			}
			updateBuff(buffG, startX, ss, endX, ee);

			lastStartY = startY;
			lastEndY = endY;
		}
		// the buffer wraps around, so the screen may span up to four pieces of it
		int bx = x % buffWidth;
		int by = y % buffHeight;
		int ex = (x + screenWidth) % buffWidth;
		int ey = (y + screenHeight) % buffHeight;
		// Example: with a buffer 496 wide, a screen 480 wide and x 100, bx is 100 and ex is 84, so
		// the left 396 pixels come from buffer x 100 and the last 84 from buffer x 0.
		if (ex > bx) {
			if (ey > by)
				drawBuff(g, bx, by, screenWidth, screenHeight, 0, 0);
			else {
				drawBuff(g, bx, by, screenWidth, screenHeight - ey, 0, 0);
				drawBuff(g, bx, 0, screenWidth, ey, 0, screenHeight - ey);
			}
		} else {
			if (ey > by) {
				drawBuff(g, bx, by, screenWidth - ex, screenHeight, 0, 0);
				drawBuff(g, 0, by, ex, screenHeight, screenWidth - ex, 0);
			} else {
				drawBuff(g, bx, by, screenWidth - ex, screenHeight - ey, 0, 0);
				drawBuff(g, bx, 0, screenWidth - ex, ey, 0, screenHeight - ey);
				drawBuff(g, 0, by, ex, screenHeight - ey, screenWidth - ex, 0);
				drawBuff(g, 0, 0, ex, ey, screenWidth - ex, screenHeight - ey);
			}
		}
	}

	/**
	 * Clips to the destination rectangle and offsets the whole bitmap so that buffer point (sx,
	 * sy) lands on (dx, dy).
	 */
	void drawBuff(Canvas g, int sx, int sy, int w, int h, int dx, int dy) {
		setClip(g, dx, dy, w, h);
		g.drawBitmap(mapBuff, dx - sx, dy - sy, null);
		restoreClip(g);
	}

	/**
	 * Paints every layer of the inclusive tile range into the buffer, at positions wrapped by the
	 * buffer size. An empty base cell is filled black, while an empty upper cell leaves the tile
	 * below. Image ids are (mapGroup + layer) * 1000 plus the tile index.
	 */
	void updateBuff(Canvas gBuff, int startX, int startY,
			int endX, int endY) {
		int dy = (startY * tileHight) % buffHeight;
		for (int j = startY; j <= endY; j++) {
			int dx = (startX * tileWidth) % buffWidth;

			for (int i = startX; i <= endX; i++) {
				for (int loop = 0; loop < layer; loop++) {
					byte num = inMapData(i * tileWidth, j * tileHight, loop);
					int n = getIndex(num);
					int tr = getTrans(num);
					if (num != -1) {
						setClip(gBuff, dx, dy, tileWidth, tileHight);
						Tools.drawClipImage(gBuff, (Tools.mapGroup + loop)
								* 1000 + n, dx, dy, 0, 0, tileWidth,
								tileHight, 0, tr);
						restoreClip(gBuff);
					} else if (loop == 0) {
						setClip(gBuff, dx, dy, tileWidth, tileHight);
						paint.setColor(0xff000000);
						paint.setStyle(Paint.Style.FILL);
						gBuff.drawRect(dx, dy, dx
								+ tileWidth, dy + tileHight, paint);
						restoreClip(gBuff);
					}
				}
				dx += tileWidth;
				if (dx >= buffWidth) {
					dx -= buffWidth;
				}
			}
			dy += tileHight;
			if (dy >= buffHeight) {
				dy -= buffHeight;
			}

		}

	}

	/**
	 * Collects each distinct image id used by the decorations, as a string, and loads them into
	 * image group 2.
	 */
	void loadDeckImg() {

		if (decData == null)
			return;
		Vector vt = new Vector();
		for (int i = 0; i < decData.length; i++) {
			int index = getObjIndex(decData[i][0]);
			if (index < 0)
				continue;
			String name = "" + objData[index][OBJ_IMG];
			if (!vt.contains(name))
				vt.addElement(name);
		}
		String[] name = new String[vt.size()];
		vt.copyInto(name);
		try {
			Tools.loadImages(2, name);
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Status bytes are recreated at zero, one per decoration, before the decoration images are
	 * loaded.
	 */
	void loadDecorationDat() throws IOException {
		decData = null;
		decData = Data.readArray("data/deck.pak", decName);
		decStatus = new byte[decData.length];
		loadDeckImg();
	}

	/**
	 * Animates the banner with areaIndex, which grows by 2 per call and resets at 80, so the
	 * banner lasts 40 calls. Below 8 a thin line widens (6*145/7 = 124 pixels); then the clip
	 * grows upward to reveal the name; once the name is fully shown, its text turns dark one tick
	 * in four.
	 */
	void drawMapName(int x, int y) {
		if (showMapName) {
			byte l = (byte) mapName.length();

			int tx = x + (screenWidth - 85) / 2;
			int ty = screenHeight / 2 + y - 2;
			if (areaIndex < 8) {
				Tools.addClip(tx - 30, ty, areaIndex
						* 145 / 7, 3, L_INTERFACE - 2);
			} else if (areaIndex < 7 + GCanvas.strHeight) {
				Tools.addClip(x, ty - (areaIndex - 7),
						screenWidth, areaIndex - 7 + 3,
						L_INTERFACE - 2);
			} else {
				Tools.addClip(x,
						ty - GCanvas.strHeight - 15, screenWidth,
						areaIndex + 13, L_INTERFACE - 2);
			}
			Tools.addRect(tx, ty, 85, 3, true,
					(byte) 0, 0xff777777, L_INTERFACE - 2);
			Tools.addRect(tx + 1, ty + 1, 83,
					1, true, (byte) 0, 0xffffffff, L_INTERFACE - 2);

			int color = 0xff666969;
			if (areaIndex > GCanvas.strHeight * 2 + 10) {
				// blink while the name is fully shown
				if (GCanvas.gameTime % 4 == 0)
					color = 0xff000000;
				else
					color = 0xff666969;
			}
			if (areaIndex < 7 + GCanvas.strHeight) {
				Tools.addString(mapName, screenWidth / 2 + x,
						ty - GCanvas.strHeight + 10, (byte) 3,
						-1, L_INTERFACE - 2, 20);
			} else {
				Tools.addColorString(mapName, screenWidth / 2 + x,
						ty - GCanvas.strHeight + 10, (byte) 3,
						-1, color, L_INTERFACE - 2);
			}
			// The enemy-level line is shown only for positive levels.
			if (enemyLevel > 0) {
				if (areaIndex < GCanvas.strHeight + 3 + GCanvas.strHeight) {
					Tools.addString("敌人等级>" + enemyLevel, screenWidth / 2
							+ x, ty + 21, (byte) 3, -1,
							L_INTERFACE - 2, 20);
				} else {
					Tools.addColorString("敌人等级:" + enemyLevel, screenWidth / 2
							+ x, ty + 21, (byte) 3, -1,
							color, L_INTERFACE - 2);
				}
			}

			Tools.restoreClip(L_INTERFACE - 2);
			areaIndex += 2;
			if (areaIndex >= 80) {
				areaIndex = 0;
				showMapName = false;
			}
		}
	}

	boolean showMapName;
	byte areaIndex;
	String mapName;
	byte enemyLevel;
	String[] enemyNames;
	short[] enemys;

	/**
	 * Resolves eight script parameters: map id, name, map file, decoration table name, battle
	 * background, enemy level, enemy list and a comma-separated name list, where the literal
	 * "null" clears the names.
	 */
	public void init(short[] parm) {
		enemyLevel = 1;
		enemys = new short[] { 3 };
		enemyNames = new String[] { "蛇" };
		mapID = (byte) Variable.getInt(parm[0], Script.exp, Script.bInt);
		mapName = Variable.getString(parm[1], Script.exp);
		fileName = Variable.getString(parm[2], Script.exp);

		decName = Variable.getString(parm[3], Script.exp);
		battleBg = (short) Variable.getInt(parm[4], Script.exp, Script.bInt);
		enemyLevel = (byte) Variable.getInt(parm[5], Script.exp, Script.bInt);
		enemys = Variable.getArray(parm[6], Script.array);
		if (Variable.getString(parm[7], Script.exp).equals("null"))
			enemyNames = null;
		else
			enemyNames = Variable.splitString(Variable.getString(parm[7],
					Script.exp), ",");
	}

	/**
	 * Must run before drawing. It clears old data, prepares the buffer, sets the anchor, loads
	 * tiles and then decorations, and empties the engine's drop and shot lists.
	 */
	public void initMap() throws IOException {
		free();
		initMapBuff();
		decData = null;

		adjustX = screenWidth / 2;
		adjustY = screenHeight / 2 + 40;
		loadMapDat();
		loadDecorationDat();
		initWeather();
		Engine.drop.removeAllElements();
		Engine.shot.removeAllElements();
		Sprite.spriteHp1 = -1;
	}

	/**
	 * Drops the static tile arrays and the CG entries and requests garbage collection; decoration
	 * tables are not cleared here.
	 */
	public void free() {
		cgV.removeAllElements();
		mData = null;
		mProperties = null;
		mName = null;
		Runtime.getRuntime().gc();
	}

	/**
	 * Ends the stored event at its path index once and forgets it, so later calls do nothing.
	 */
	public void finish() {
		if (event != null) {
			event.setEnd(pathIndex);
			event = null;
		}
	}

	/**
	 * Stores an event to be finished when a camera move completes.
	 */
	public void sender(Event e, short index) {
		event = e;
		pathIndex = index;
	}

	// true when the screen already sits where it would be centred on (x, y)
	public boolean checkMoveScreen(int x, int y) {
		short sx = (short) Math.max((short) (x - adjustX), 0);
		int limitx = mapSize[0] * tileWidth;
		int targetX = limitx >= screenWidth ? (short) Math.min(sx, limitx - screenWidth)
				: (short) (limitx - screenWidth) / 2;

		short sy = (short) Math.max((short) (y - adjustY), 0);
		int limity = mapSize[1] * tileHight;
		int targetY = limity > screenHeight ? (short) Math.min(sy, mapSize[1] * tileHight
				- screenHeight)
				: (limity - screenHeight) / 2;
		return setOffX == targetX && setOffY == targetY;
	}

	/**
	 * Removes every entry with cg id i, scanning backwards so that removals do not shift unvisited
	 * entries.
	 */
	static void removeCG(int i) {
		int size = cgV.size();
		short index = -1;
		boolean f = true;
		for (int j = size - 1; j >= 0; j--) {
			short s[] = (short[]) cgV.elementAt(j);
			if (s[4] == i) {
				cgV.removeElementAt(j);
				index = s[0];
			}
		}
		// The image is freed only when no entry left still draws it.
		for (int j = 0; j < cgV.size(); j++) {
			if (((short[]) cgV.elementAt(j))[0] == index) {
				f = false;
			}
		}
		if (f && index != -1) {
			Tools.removeImage(1, index);
		}
	}

	/**
	 * A point is walkable only inside the map's pixel bounds, where the base layer has a tile and
	 * each present tile on every layer has property 15; empty upper cells are ignored.
	 */
	public boolean canRun(int i, int j) {
		if (i < 0 || i >= tileWidth * mapSize[0] || j < 0
				|| j >= tileHight * mapSize[1])
			return false;
		for (int lay = 0; lay < layer; lay++) {
			if (inMapData(i, j, lay) == -1)
			{
				if (lay == 0) return false;
				continue;
			}
			if (!canRun(i, j, lay)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * False for an empty cell; otherwise the result of the tile's property 15 test.
	 */
	public boolean canRun(int i, int j, int lay) {
		if (inMapData(i, j, lay) == -1)
			return false;
		return Tools.getProperties(
				mProperties[lay][getLow(inMapData(i, j, lay))], (byte) 15);
	}

	/**
	 * Always fills a fixed 480x320 area black, regardless of the screen size.
	 */
	public void drawMapBG(Canvas canvas, Paint paint) {
		paint.setColor(0xff000000);
		paint.setStyle(Paint.Style.FILL);
		canvas.drawRect(0, 0, 480, 320, paint);
	}

}
