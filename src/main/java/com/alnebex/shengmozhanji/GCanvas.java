/*
 * Runs the game's whole frame loop and touch input on a SurfaceView. Nearly all state lives in
 * static fields, so Engine, UI and other classes read and change it through this class. Each paint
 * call picks drawing code by gameStatus and adds the overlay chosen by systemEvent; then drawAll
 * sorts the objects queued through Tools by draw level and renders them into a fixed 480x320
 * bitmap, which is copied, scaled if needed, onto the device canvas. onTouchEvent maps touches
 * back into that 480x320 space and hands them to keyPressed, where an active overlay claims them
 * through systemEventCtrl before the per-state handler. setST changes state here: it resets the
 * per-state frame counter index and keeps the previous state in lastStatus, which several screens
 * use to go back or to pick their background.
 */
package com.alnebex.shengmozhanji;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.AudioManager;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

public final class GCanvas extends SurfaceView implements
		SurfaceHolder.Callback, View.OnTouchListener, GestureDetector.OnGestureListener {
	public static final int INFO2_MAX = 15;
	public static final int INFO_MAX = 11;
	/**
	 * Number of frames resetKeywordIndex allows between keyword keys before the progress in
	 * keywordIndex is dropped.
	 */
	static final byte INPUTDELAY = 100;
	/**
	 * Digit, star and pound codes equal their ASCII characters ('0' is 48). The negative codes are
	 * direction and soft keys. getKeyIndex gives each of them its own bit in keys.
	 */
	public static final byte KEY_0 = 48;
	public static final byte KEY_1 = 49;
	public static final byte KEY_2 = 50;
	public static final byte KEY_3 = 51;
	public static final byte KEY_4 = 52;
	public static final byte KEY_5 = 53;
	public static final byte KEY_6 = 54;
	public static final byte KEY_7 = 55;
	public static final byte KEY_8 = 56;
	public static final byte KEY_9 = 57;
	public static final int KEY_BACK = -11;
	public static final int KEY_DOWN = -2;
	public static final int KEY_LEFT = -3;
	public static final int KEY_LS = -6;
	public static final int KEY_OK = -5;
	public static final byte KEY_POUND = 35;
	public static final int KEY_RIGHT = -4;
	public static final int KEY_RS = -7;
	public static final byte KEY_STAR = 42;
	public static final int KEY_UP = -1;
	static final byte RES_TEAM = 0;
	/**
	 * Logical resolution. Every layout coordinate, hit rectangle and touch position in this class
	 * is in this 480x320 space, and paint scales the finished bitmap to the device afterwards.
	 */
	public static final int SCREEN_HEIGHT = 320;
	public static final int SCREEN_WIDTH = 480;
	public static final int SLEEPTIME = 45;
	/**
	 * Values for gameStatus. The negative ones are startup states (logos, loading, sound prompt),
	 * which is why onKeyDown handles volume keys only once gameStatus is above ST_LOADOPEN.
	 */
	protected static final byte ST_ABOUT = 6;
	protected static final byte ST_ACHIEVE = 38;
	protected static final byte ST_BACK = 101;
	protected static final byte ST_BUY = 53;
	protected static final byte ST_BUYSURE = 54;
	protected static final byte ST_CARD = 39;
	protected static final byte ST_CARDSHOP = 40;
	protected static final byte ST_CP = -3;
	protected static final byte ST_EQUIPMENT = 36;
	protected static final byte ST_EQUREPLACE = 37;
	protected static final byte ST_HELP = 5;
	protected static final byte ST_ISSOUND = -2;
	protected static final byte ST_ITEM = 32;
	protected static final byte ST_ITEMUSE = 34;
	protected static final byte ST_LOAD = 1;
	protected static final byte ST_LOADIMG = -6;
	protected static final byte ST_LOADOPEN = -1;
	protected static final byte ST_M = -5;
	protected static final byte ST_MAKE = 100;
	protected static final byte ST_MAP = 35;
	protected static final byte ST_MENU = 2;
	protected static final byte ST_MIDMENU = 3;
	protected static final byte ST_MOREGAME = 115;
	protected static final byte ST_OVER = 8;
	protected static final byte ST_OVER2 = 10;
	protected static final byte ST_PASS_EFFECT = 14;
	protected static final byte ST_PASS_GAME = 16;
	protected static final byte ST_PAUSE = 9;
	protected static final byte ST_PLAY = 7;
	protected static final byte ST_PP = 99;
	protected static final byte ST_PROPERTY = 31;
	protected static final byte ST_QUIT = 17;
	protected static final byte ST_RANK = 103;
	protected static final byte ST_READ = 27;
	protected static final byte ST_READY = 15;
	protected static final byte ST_REBORN = 24;
	protected static final byte ST_SAVE = 12;
	protected static final byte ST_SELL = 52;
	protected static final byte ST_SELLSURE = 58;
	protected static final byte ST_SETUP = 4;
	protected static final byte ST_SKILL = 33;
	protected static final byte ST_SKILLUSE = 41;
	protected static final byte ST_SMSSHOP = 59;
	protected static final byte ST_SP = -4;
	protected static final byte ST_START_EFFECT = 13;
	protected static final byte ST_SYSTEM = 29;
	protected static final byte ST_TASK = 30;
	protected static final byte ST_UPLOAD = 102;
	/**
	 * Values for systemEvent: the overlay drawn on top of the current state, which also gets first
	 * claim on touches.
	 */
	static final byte SYS_ACHIEVE = 9;
	static final byte SYS_CARD = 6;
	static final byte SYS_CHOOSE = 4;
	static final byte SYS_INFO = 1;
	static final byte SYS_INFO2 = 10;
	static final byte SYS_LOADRES = 5;
	static final byte SYS_NULL = 0;
	static final byte SYS_TALK = 2;
	static final byte SYS_TEACH = 8;
	static final byte SYS_TEXT = 3;
	static final byte SYS_TEXT2 = 7;
	/**
	 * Device view size, read in surfaceCreated. paint uses it as the target size of the scaled
	 * frame.
	 */
	public static int ScreenH;
	public static int ScreenW;
	static final byte TA_MAX = 11;
	static boolean canPass;// 能否跳过
	static boolean canSpeedUp;// 能否加速
	static boolean canUseRS;
	/**
	 * Shift register of recent key bytes with the newest in the low byte. A long keeps the last
	 * eight keys, more than the longest cheat sequence needs.
	 */
	static long cheatPool;
	static int choice; // 特定选项的选择
	static int chooseIndex;
	public static final int chooseMax = 7;
	static int colIndex;// 列数索引
	static int endIndex;
	static int faceID;
	static int fin;
	static String[] gameInfo;
	static String[] gamename;
	static byte getCardIndex;
	static int iconID;
	static int iconPos;
	/**
	 * One entry per message, each holding the two char arrays UI.changeString fills. [i][0].length
	 * is the character count used for wrapping.
	 */
	static char[][][] infoStr;
	/**
	 * Step of the info panel's slide, used as an index into addX.
	 */
	public static byte infoTime;
	static boolean isInit;
	static boolean isNewGame;
	static int keyDelayIndex;
	static boolean keyPressed;// 一次按键是否结束
	/**
	 * Bit mask of held keys, one bit per code as given by getKeyIndex.
	 */
	static int keys;
	static int keywordIndex;
	static String[] loadInfo;
	/**
	 * The single instance, set by the constructor, so static methods and other classes can reach
	 * instance members such as msg.
	 */
	static GCanvas me;
	static byte messageState;
	static final byte moveSpeed = 1;
	static final byte offH = 23;
	static byte openIndex;
	static String[] option;
	static String qqInfo;
	public static Resources res;
	static String resInfo;
	static int rowIndex;// 行数索引
	/**
	 * Device pixels per logical pixel, computed once in the constructor. onTouchEvent divides
	 * touch coordinates by these.
	 */
	static float scaleHeightPercent;
	static float scaleWidthPercent;
	public static String[] showText;// 剧情文本
	static int skipCol;// 跳过颜色
	public static Sound sound;
	static int spX;
	static int spY;
	static String speaker;
	static int startIndex;
	/**
	 * Current overlay; SYS_NULL means none.
	 */
	static byte systemEvent = SYS_NULL;// 特殊事件
	static boolean talkkeyPressed;
	public static char[][] textContent;
	static int textIndex;
	static String title;
	static byte[] value;// 选项的值
	public static boolean asideChars = false;
	static boolean isFree = false;
	public static int strHeight = 13;
	public static int strWidth = 11;
	protected static final GFont FONT_SMALL = GFont.getFont(0, 0, 8);
	protected static final GFont FONT_MEDIUM = GFont.getFont(0, 0, 0);
	protected static final GFont FONT_LARGE = GFont.getFont(0, 0, 16);
	/**
	 * gameStatus is the current screen state and lastStatus the one before the latest setST. Both
	 * start at the first logo state.
	 */
	static byte gameStatus = ST_SP;
	static byte lastStatus = ST_SP;
	/**
	 * Per-state frame counter. setST sets it to 0 and most draw methods count it up to time their
	 * steps; moreGameCtrl reuses it as the selected entry.
	 */
	static int index = 0;
	static int gameTime = 0;
	static boolean stopTime = false;
	/**
	 * Off-screen frame at logical size. All drawing goes through can into this bitmap, and paint
	 * copies it to the surface at the end.
	 */
	static Bitmap bit = Bitmap.createBitmap(SCREEN_WIDTH, SCREEN_HEIGHT,
			Bitmap.Config.RGB_565);
	static Canvas can = new Canvas(bit);
	public static boolean isScaled = false;
	/**
	 * Scaled copy of bit. When the device size is not 480x320, it is built and recycled within
	 * each paint call.
	 */
	public static Bitmap bitm = null;
	// 绘制层级分组的下限
	static short[] layer = new short[] { 0, 2000, 3000, 1000, 5000, 10000,
			12000, 11000, 20000 };
	/**
	 * Per-layer arrays of queued object ids, filled by sort, with gIndex holding how many slots
	 * are in use. A layer takes at most 700 ids per frame; more would index past the array.
	 */
	static short[][] group = new short[layer.length][700];
	static short[] gIndex = new short[layer.length];
	/**
	 * Key sequences checked by cheat, written oldest key first.
	 */
	static byte[][] cheat = { { KEY_7, KEY_6, KEY_6, KEY_4, KEY_4, KEY_3 },
			{ KEY_STAR, KEY_STAR }, { KEY_STAR, KEY_2 }, };
	static int myIndex = 0;
	static byte[] keyword = { 80 };
	public static boolean confirmKey = false;
	static short stIndex = 0;
	/**
	 * Tap rectangles written as left, top, right, bottom. The bottom-left and bottom-right corners
	 * answer the sound prompt; isSoundArray2 holds the No and Yes areas of the rebirth prompt.
	 */
	static int[][] isSoundArray = { { 0, 240, 80, 320 }, { 400, 240, 480, 320 } };
	static int[][] isSoundArray2 = { { 40, 160, 120, 220 }, { 360, 160, 440, 220 } };
	static int indexTitle = 0;
	static int menuIndex = -2;
	static int alpha = 255;
	static int[][] menuArray = {
			{ 130, 210, 190, 320 },
			{ 190, 210, 290, 320 },
			{ 290, 210, 370, 320 },
	};
	static int[] moreGameArray = {
			410, 265, 480, 320
	};
	static int[] info2Array = {
			350, 260, 420, 320
	};
	static int[][] menuIndexArray = {
			{ 0, 15, 170, 63 },
			{ 0, 63, 170, 98 },
			{ 0, 98, 170, 135 },
			{ 0, 135, 170, 172 },
			{ 0, 172, 170, 207 },
			{ 0, 207, 170, 244 },
	};
	static int indexFlag = 0;
	static boolean qqFlag = false;
	static byte side = 30;
	static byte tempKey = -1;
	static byte achieveIndex = 0;
	static Vector tempAchieve = new Vector();
	static byte textMargin = 50;// 区域描边
	/**
	 * Bottom-corner buttons for scrolling text: index 0 speeds up and index 1 skips. menuCtrl also
	 * uses index 1 to skip the menu intro.
	 */
	static int[][] textAreaArray = { { 0, 240, 80, 320 }, { 400, 240, 480, 320 } };
	static byte COL_MAX = 23;
	/**
	 * COL_MAX characters per row times ROW_MAX rows make one 46-character talk page.
	 */
	static byte ROW_MAX = 2;
	/**
	 * Title or talk text split by UI.changeString into its two arrays; [0].length is the character
	 * count.
	 */
	static char[][] talkInfo = new char[2][];
	/**
	 * Full-screen rectangle, so any tap advances a talk.
	 */
	static int[] systemArray = { 0, 0, 480, 320 };
	/**
	 * Options collected by addOption until initChoose turns them into option and value.
	 */
	static Vector optionV = new Vector();
	static int qqScores = 40;
	static String qqString = "1:富甲天下";
	/**
	 * rockerArray is the area where a moving touch steers. rockerStartArray is the bottom-left
	 * area where a touch must begin to activate the rocker.
	 */
	static int[] rockerArray = { -10, -10, 380, 340 };
	static boolean rockerActive = false;
	static int[] rockerStartArray = { -10, 170, 150, 340 };
	/**
	 * Slider bars on the setup screen for HP percent, MP percent and volume, selected by index on
	 * touch down.
	 */
	static int[][] sliderArray = { { 120, 60, 356, 120 }, { 120, 130, 356, 200 },
			{ 120, 205, 356, 270 } };
	static int sliderIndex = -1;
	public static boolean gameOver = true;

	private DrawThread dt;
	String help;
	int loadIndex;
	byte moreTimeIndex;
	int qqIndex;
	int tempIndex;
	private byte[] menuMotion = { 0, 1, 2, 3, 4, 5, 6, 7, 8 };
	private String[] menuTitle = { "读取游戏", "开始游戏", "QQ社区", "积分榜单", "游戏设置",
			"游戏帮助", "游戏关于", "退出游戏", "QQ游戏中心" };
	byte drawOverIndex = 0;
	/**
	 * Horizontal offsets of the info panel per infoTime. The panel slides in from the right over
	 * steps 0 to 3, rests at 0 until a tap, then slides out to the left; reaching index 8 ends it.
	 */
	int[] addX = { 240, 120, 60, 0, -60, -120, -240, -480 };
	int[][] pointPos = { { 123, 7, 42, 15 }, { 19, 8, 50, 14 },
			{ 0, 280, 40, 40 }, { 200, 280, 40, 40 }, { 100, 280, 40, 40 } };
	public Engine engine;
	private SurfaceHolder sfh;
	public Paint paint;
	private GestureDetector detector;
	public GMessage msg;

	public GCanvas(Context context)
		throws IOException, IllegalArgumentException, SecurityException,
			IllegalAccessException, NoSuchFieldException {
		super(context);
		// Published first so static code can reach this instance.
		me = this;
		engine = new Engine();
		sound = new Sound(context);
		res = this.getResources();
		sfh = this.getHolder();
		// Registering the callback is what starts drawing: surfaceCreated creates and starts the
		// DrawThread.
		sfh.addCallback(this);

		paint = new Paint();
		paint.setColor(Color.RED);
		paint.setAntiAlias(true);
		this.detector = new GestureDetector(this);
		this.setKeepScreenOn(true);
		this.setFocusable(true);
		this.setFocusableInTouchMode(true);
		this.setLongClickable(true);
		setOnTouchListener(this);
		detector.setIsLongpressEnabled(true);
		// Example: a 960x640 screen gives 2.0 on both axes, so a touch at device x 600 maps to
		// logical x 300.
		scaleWidthPercent = (float) GMIDlet.screenWidth / 1 / SCREEN_WIDTH;
		scaleHeightPercent = (float) GMIDlet.screenHeight / 1 / SCREEN_HEIGHT;
		// msg backs the purchase and rebirth screens (ST_PP, ST_REBORN, ST_OVER2). It stays null
		// when isFree is set.
		if (!isFree) {
			msg = new GMessage();
		}
	}

	static void addOption(int value, String info) {
		// The value travels as text and is parsed back in initChoose, where it is cast to byte, so
		// only -128..127 survive unchanged.
		optionV.addElement(new String[] { value + "", info });
	}

	/**
	 * 
	 * @param str
	 *            要切割的字符串
	 * 
	 * @param toListNo
	 *            每行的字符数
	 * 
	 * @return 切割后的数组
	 */
	public static String[] changeString(String str, int toListNo) {
		// Ceiling division. A 25-character string at 11 per row gives (25+10)/11 = 3 rows of 11,
		// 11 and 3 characters, and an empty string yields an empty array. The count is a byte, so
		// more than 127 rows would wrap.
		byte row_max = (byte) ((str.length() + toListNo - 1) / toListNo);
		String[] aside_lineString = new String[row_max];
		for (int i = 0; i < row_max; i++) {
			aside_lineString[i] = str.substring(i * toListNo,
					Math.min(i * toListNo + toListNo, str.length()));
		}
		return aside_lineString;
	}

	// 按键组合作弊
	private static void cheat(int event) {
		// Makes room for the new key in the low byte. The byte cast sign-extends, so a negative
		// code sets every higher byte to 0xFF and erases the older history.
		cheatPool <<= 8;
		cheatPool |= (byte) event;
		// Every sequence is tested after each key, so two sequences that share an ending would
		// fire together.
		for (int i = 0; i < cheat.length; i++) {
			if (isCheat(cheatPool, cheat[i])) {
				switch (i) {
				// Adds one of every equipment entry and ten of every consumable to the bag.
				case 0:
					for (int idx = 0; idx < Engine.equip.length; idx++) {
						Engine.addToBag(1, idx, 1, false);
					}
					for (int idx = 0; idx < Engine.consum.length; idx++) {
						Engine.addToBag(0, idx, 10, false);
					}
					break;
				case 2:
					Engine.sprite[0].buff[5][0] = 100;
					myIndex++;
					break;
				}
			}
		}
	}

	private void chooseCtrl(int[] position) {
		int left_hand = 0;
		int top = 0;
		int count = 0;
		// Must match chooseDraw. With strWidth 11 and strHeight 13 the box is 144 wide and each
		// row 30 high. For three options the box is 94 high, so x is 168 and y is 103, and rows
		// are hit-tested from (170, 105).
		int width = (strWidth + 9) * 7 + 4;
		int height = option.length * (strHeight + 17) + 4;
		int x = left_hand + (480 - width) / 2;
		int y = (320 - height) / 2 + top + -10;
		count = touchGrid(position[0], position[1], x + 2, y + 2, width - 4,
				strHeight + 17, 0, 0, 1, option.length);

		// A first tap on a row only moves the highlight. A second tap on the highlighted row
		// copies its value into choice and closes the overlay. A tap outside every row (-1)
		// changes nothing.
		if (count >= 0) {
			if (chooseIndex == count) {
				systemEvent = SYS_NULL;
				choice = value[chooseIndex];
			} else {
				chooseIndex = count;
			}
		}
	}

	public static void drawAchieve() {
		int x = Map.setOffX + 240;
		int y = Map.setOffY;
		// Shows the oldest queued achievement for 25 frames. Frames 0 to 9 slide the banner down
		// by 196/10 per frame (176 px by frame 9), frames 10 to 13 add a bounce of 2, -2, 1 and
		// -1, and the remaining frames hold it still.
		if (tempAchieve.size() != 0) {
			String s = (String) tempAchieve.elementAt(0);
			if (achieveIndex < 10) {
				Tools.addImage(11, 0x4f, x - 83, y - 72 + achieveIndex * 196 / 10, (byte) 0,
						(byte) 0, 12000);
				Tools.addImage(11, 0x4f, x, y + achieveIndex * 196 / 10
						- 72, (byte) 0, (byte) 1, 12000);
				Tools.addImage(11, 0x4e, x - 54, y - 77 + achieveIndex * 196 / 10, (byte) 0,
						(byte) 0, 12000);
				// The text sits 36 px below the banner top, so it follows the slide.
				Tools.addColorString(s, x, y - 72 + 36 + achieveIndex * 196 / 10,
						(byte) 4, -16777216, -1, 12000);
			} else {
				int[] bounce = { 2, -2, 1, -1 };
				int bounceY = 0;
				if (achieveIndex < 14) {
					bounceY = bounce[achieveIndex - 10];
				}
				Tools.addImage(11, 0x4f, x - 83, y + 160 - 36 + bounceY, (byte) 0,
						(byte) 0, 12000);
				Tools.addImage(11, 0x4f, x, y + 160 - 36 + bounceY, (byte) 0, (byte) 1, 12000);
				Tools.addImage(11, 0x4e, x - 54, y + 160 - 41 + bounceY, (byte) 0,
						(byte) 0, 12000);
				Tools.addColorString(s, x, y + 160 + bounceY,
						(byte) 4, -16777216, -1, 12000);
			}

			achieveIndex++;
			// When the last banner is done, award state is refreshed and the overlay ends. If more
			// are queued, the next one starts at frame 0.
			if (achieveIndex >= 25) {
				tempAchieve.removeElementAt(0);
				achieveIndex = 0;
				if (tempAchieve.size() == 0) {
					Achievement.updateAward();
					if (Achievement.hasAward) {
						Engine.setInfo(new String[] { "可以领取新的奖励！" }, 20);
					}
					systemEvent = SYS_NULL;
				}
			}
		}
	}

	/**
	 * The frame queue is flushed here: it is sorted, drawn, then emptied by zeroing the group
	 * counts, Tools.objCount and Tools.drawRefs. Every object must be queued again on each frame, or
	 * it disappears.
	 */
	private void drawAll(Canvas canvas) {
		sort();
		for (int i = 0; i < group.length; i++) {
			for (int j = 0; j < gIndex[i]; j++) {
				Tools.drawMe(canvas, paint, group[i][j]);
			}
		}
		for (int i = 0; i < gIndex.length; i++) {
			gIndex[i] = 0;
		}
		Tools.objCount = 0;
		Tools.drawRefs.clear();
	}

	public static void drawGetCard() {
		Sprite sp = Engine.sprite[0];
		// Timeline driven by getCardIndex, one step per frame. Step 0 changes the sprite's
		// drawLevel, steps 1 to 14 darken the screen and play effect 61 above the mask, step 15
		// onward covers the screen with black at level 3000, and step 32 grants the card.
		if (getCardIndex == 0) {
			sp.drawLevel = 4;
		} else if (getCardIndex < 15) {
			// Alpha in the top byte grows by 17 per step; step 14 gives 238.
			Tools.addMask(Map.setOffX, Map.setOffY, SCREEN_WIDTH, SCREEN_HEIGHT,
					(getCardIndex * 17) << 24, 3000);
			Effect.drawEffectModle(3,
					61, getCardIndex, 0, spX + 8, spY - 20, 3005, Data.effectClipData[61], Data.effectFrameData[61], Data.effectMotionData[61][0]);
			if (getCardIndex == 13) {
				Engine.setScreenFlash(2, 0);
			}
		} else {
			Tools.addRect(Map.setOffX, Map.setOffY, SCREEN_WIDTH, SCREEN_HEIGHT,
					true, (byte) 0, -16777216, 3000);
			if (getCardIndex == 16) {
				Effect.addEffect(sp.x, sp.y, 30, 0, 3005);
			} else if (getCardIndex == 28) {
				Engine.setScreenFlash(2, 1);
			} else if (getCardIndex == 32) {
				setInfo(new String[] { "获得魔兽#B"
						+ UI.bossName[Sprite.cardType][Sprite.cardId] });
				short[] skill = Sprite.cardType == 0 ? sp.activeSkill[Sprite.cardId]
						: sp.passiveSkill[Sprite.cardId];
				// A zero in skill[2] grants level skill[1]; any other value grants one level
				// higher.
				if (skill[2] == 0) {
					sp.getSkill(Sprite.cardType, skill[0], skill[1]);
				} else {
					sp.getSkill(Sprite.cardType, skill[0], skill[1] + 1);
				}
				// cardId is cleared after use so the next card starts fresh.
				Sprite.cardId = -1;
				sp.drawLevel = 1;
			}
		}
		getCardIndex++;
	}

	private static void drawHeadIcon(int x, int y, int level) {
		// Nothing is drawn without a positive id or while the image is not loaded.
		if (iconID > 0 && Tools.getImage(5, iconID) != null) {
			int trans;
			// Ids 1 and 2 take the opposite transform from the other ids on the same side.
			if (iconID != 1 && iconID != 2) {
				trans = iconPos == 0 ? 0 : 1;
			} else {
				trans = iconPos == 0 ? 1 : 0;
			}
			// Uses animated frames when head frame data is loaded and a single image otherwise.
			// iconPos 0 anchors to the left edge; any other value anchors to the right edge at x +
			// 480.
			if (Data.headClipData != null) {
				Tools.addFrame(5, iconID,
						Data.headFrameData[iconID],
						Data.headClipData[iconID], x + (iconPos == 0 ? 0 : 480), y + SCREEN_HEIGHT - 58, faceID, trans,
						iconPos == 0 ? (byte) 2 : (byte) 8, level);
			} else {
				Tools.addImage(5, iconID, x + (iconPos == 0 ? 0 : 480), y
						+ SCREEN_HEIGHT - 58, iconPos == 0 ? (byte) 2
						: (byte) 8, (byte) trans, level);
			}
		}
	}

	/**
	 * Rows wrap at 15 characters with 31 px spacing. rows counts wrapped rows, so the next entry
	 * starts below the previous one.
	 */
	static void drawInfo2() {
		if (infoStr == null) {
			return;
		}
		int x = Map.setOffX;
		int y = Map.setOffY;
		Tools.addImage(11, 0x67, x, y, (byte) 0, (byte) 0, 10000);
		x += 96;
		y += 41;
		// Clipped to the 290x222 body, so entries past its bottom are cut off. The clip must be
		// restored at the same level.
		Tools.addClip(x, y, 290, 222, 10000);
		int rows = 0;
		for (int i = 0; i < infoStr.length; i++) {
			Tools.addChars(infoStr[i], x + 17,
					y + 28 + rows * 31, strWidth, 22, 15, (byte) 0, 10000);
			// Example: a 20-character entry takes (20+14)/15 = 2 rows, so the next one starts 62
			// px lower.
			rows += (infoStr[i][0].length + 15 - 1) / 15;
		}
		Tools.restoreClip(10000);
	}

	private void drawInitBattle() {
		// Frames 0 to 5 draw nothing. Frame 6 starts loading battle resources once, and from then
		// on the loading text shows.
		if (index == 6) {
			engine.sourceManager(Engine.SM_MAP_BATTLE);
		}
		index++;
		if (index >= 6) {
			drawLoad(Map.setOffX, Map.setOffY);
		}
	}

	private void drawLoad(int x, int y) {
		// The first call picks a random tip. It is drawn from the next call on, wrapped at 11
		// characters per 20 px row.
		if (loadIndex == 0) {
			help = loadInfo[Tools.nextInt(loadInfo.length - 1)];
		} else {
			String[] helpStr = changeString(help, 11);
			for (int i = 0; i < helpStr.length; i++) {
				Tools.addString(helpStr[i], x + 240, y + 30 + i * 20,
						(byte) 4, -1879, 12000, 20);
			}
		}
		String s = "载入中";
		// The dots cycle from 0 to 3 every two frames over an 8-frame period; loadIndex 5 gives 5
		// % 8 / 2 = 2 dots. Spaces pad to four places so the centred string keeps its width.
		int dots = loadIndex % 8 / 2;
		for (int i = 1; i <= 4; i++) {
			s = s.concat(i <= dots ? "." : " ");
		}
		Tools.addString(s, x + 240, y + 160, (byte) 4, -1, 12000, 20);
		loadIndex++;
	}

	private void drawLogo(Canvas canvas, int state) throws IOException {
		switch (state) {
		case ST_SP: {
			drawCleanScreen(canvas, new Paint(), -1);
			// The logo is read from assets and decoded on every frame, then recycled at once, so
			// no bitmap is kept between frames.
			InputStream in = getResources().getAssets().open("sp.png");
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			canvas.drawBitmap(bitmap, (480 - bitmap.getWidth()) / 2,
					(320 - bitmap.getHeight()) / 2, null);
			bitmap.recycle();
			// The first logo frame starts the first resource stage. After 30 frames the second
			// logo follows.
			if (index == 0) {
				engine.sourceManager(Engine.SM_INIT0);
			}
			index++;
			if (index >= 30) {
				setST(ST_CP);
			}
			break;
		}
		case ST_CP: {
			InputStream in = getResources().getAssets().open("cp.png");
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			canvas.drawBitmap(bitmap, (480 - bitmap.getWidth()) / 2,
					(320 - bitmap.getHeight()) / 2, null);
			bitmap.recycle();
			index++;
			// The second logo stays until 30 frames have passed and Engine.loadCompleted is also
			// set.
			if (index >= 30 && Engine.loadCompleted) {
				setST(ST_LOADIMG);
			}
			break;
		}
		}
	}

	private void drawMoreIcon() {
		Tools.addGridImage(8, 1, 480,
				320, 2, 1,
				(gameTime / 2) % 2, 0, (byte) 8, (byte) 0, 10);
	}

	static boolean drawOpenEft() {
		// Splits the screen into 480/30+1 = 17 black strips and opens them left to right. Strip i
		// keeps full width until openIndex reaches i, then becomes 12 px, then 6, then nothing,
		// moving 6 px right per step. Calls with openIndex up to 30/6+17 = 22 return false, so the
		// 24th call returns true and resets openIndex for reuse.
		byte s = (byte) (SCREEN_WIDTH / side + 1);
		if (openIndex <= side / 6 + s) {
			for (int i = 0; i < s; i++) {
				if (openIndex >= i) {
					Tools.addRect(Map.setOffX + side * i + 6
							* (openIndex - i), Map.setOffY, Math.max(0,
							12 - (openIndex - i) * 6), (SCREEN_HEIGHT), true,
							(byte) 0, -16777216, 9999);
				} else {
					Tools.addRect(Map.setOffX + side * i, Map.setOffY, side,
							(SCREEN_HEIGHT), true, (byte) 0, -16777216, 9999);
				}
			}
			openIndex++;
			return false;
		}
		openIndex = 0;
		return true;
	}

	private void drawOver(int x, int y) {
		drawMenuBG();
		int top = 148;
		Tools.addPane(11, 0x32, x + 190, top + y, 100, 24, true, 2);
		Tools.addString("游戏失败", x + SCREEN_WIDTH / 2, y + top
				+ 24 / 2, (byte) 4,
				-16777216, 2, 20);
		// The hint flashes: white on every third frame, grey on the others.
		Tools.addString("点击屏幕回主菜单", x + SCREEN_WIDTH / 2, y + SCREEN_HEIGHT - 30, (byte) 4,
				(gameTime % 3 == 0) ? -1 : -4475723, 2, 20);
	}

	private void drawOver2(int x, int y) {
		drawMenuBG();
		Tools.addPane(11, 0x32, x + 72, 148 + y - 22, 340, 24, true, 2);
		Tools.addString("游戏角色死亡，是否购买原地复活", x + 240, y + 148 - 10,
				(byte) 4, -16777216, 2, 20);
		// Yes sits on the right and No on the left, matching isSoundArray2[1] and [0] in
		// keyPressed.
		Tools.addString("是", x + 480 - 80, y + 160 + 40, (byte) 4, -256, 2, 20);
		Tools.addString("否", x + 80, y + 160 + 40, (byte) 4, -256, 2, 20);
	}

	private void drawPassEffect() {
		// For index 0 to 8, black squares grow from the centres of 60 px cells by 4 px per frame
		// (32 px at index 8). On the next frame the screen is filled and the state changes.
		if (index <= 8) {
			int cell = side * 2;
			int width = SCREEN_WIDTH / cell + 1;
			int height = SCREEN_HEIGHT / cell + 1;
			for (int i = 0; i < height; i++) {
				for (int j = 0; j < width; j++) {
					Tools.addRect(Map.setOffX + j * cell + cell / 2
							- index * 2, Map.setOffY + i * cell + cell / 2 - index
							* 2, index * 4, index * 4, true, (byte) 0,
							-16777216, 20000);
				}
			}
		} else {
			Tools.addRect(Map.setOffX, Map.setOffY, SCREEN_WIDTH,
					SCREEN_HEIGHT, true, (byte) 0, -16777216, 20000);
			// setST sets index to 0 before the index++ below runs, so the next state's first frame
			// sees index 1.
			if (Engine.gameFinish) {
				setST(ST_PASS_GAME);
			} else {
				setST(ST_LOAD);
				engine.sourceManager(Engine.SM_RANK);
			}
		}
		index++;
	}

	private void drawPassGame() {
		Map.setOff(0, 0);
		drawMenuBG();
		String[] s = {
				"辛苦了",
				"敬请期待下一部",
				"感谢使用！",
		};

		int y = 130;
		for (int i = 0; i < s.length; i++) {
			Tools.addString(s[i], 240, y, (byte) 4, -1, 20, 20);

			y += 20;
		}

		index++;
		// After 30 frames, saving and flying are re-enabled and the game returns to the main menu.
		if (index >= 30) {
			UI.canSave = true;
			Engine.canFly = true;
			Engine.me.sourceManager(Engine.SM_GAME_MENU, ST_MENU);
		}
	}

	private void drawQQ(Canvas canvas) throws IOException {
		InputStream isA = null, isB = null;
		Bitmap bitmapA = null, bitmapB = null;
		try {
			isA = this.getResources().getAssets().open("qqA.png");
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			isB = this.getResources().getAssets().open("qqB.png");
		} catch (IOException e) {
			e.printStackTrace();
		}

		if (isA != null) {
			bitmapA = BitmapFactory.decodeStream(isA);
			isA.close();
		}
		if (isB != null) {
			bitmapB = BitmapFactory.decodeStream(isB);
			isB.close();
		}
		// qqFlag is set while a touch is held on the button rectangle in the menu and cleared on
		// release, so image B shows while the finger is down and A otherwise. Both images are
		// centred on (80, 274); a 48 px image lands at (56, 250).
		if (bitmapA != null && !qqFlag) {
			canvas.drawBitmap(bitmapA, Map.setOffX + (160 - bitmapA.getWidth()) / 2,
					Map.setOffY + (548 - bitmapA.getHeight()) / 2, null);
		}
		if (bitmapB != null && qqFlag) {
			canvas.drawBitmap(bitmapB, Map.setOffX + (160 - bitmapB.getWidth()) / 2,
					Map.setOffY + (548 - bitmapB.getHeight()) / 2, null);
		}
		// Both are decoded again on the next frame, so free them now.
		if (bitmapA != null) {
			bitmapA.recycle();
		}
		if (bitmapB != null) {
			bitmapB.recycle();
		}
	}

	private void drawQiut(int x, int y) {
		drawMenuBG();
		int top = 148;
		int left = (GCanvas.SCREEN_WIDTH - 140) / 2;
		Tools.addPane(11, 0x32, x + left, top + y, 140, 24, true, 20000);
		Tools.addString("正在退出游戏", x + left + 140 / 2, y + top
				+ 24 / 2, (byte) 4,
				UI.disCharCol, 20000, 20);
		index++;
		// Quits after the 11th frame, so the message shows first.
		if (index > 10) {
			GMIDlet.quitApp();
		}
	}

	private void drawReady() {
		// Shows the map name once on entry. The third frame switches to play.
		if (index == 0)
			Engine.map.showMapName();
		index++;
		if (index >= 3) {
			setST(ST_PLAY);
		}
	}

	private static void drawSpeaker(int x, int y, int level) {
		// The literal text "null" hides the name plate.
		if (!speaker.equals("null")) {
			// i is 0 (left) when there is no head icon or the icon is on the right, so the plate
			// sits opposite the portrait.
			int i = iconID == 0 ? 0 : (iconPos == 0 ? 1 : 0);
			Tools.addImage(11, 0x50, i == 0 ? x : x + 480 - 179, y,
					(byte) 2, i == 0 ? (byte) 0 : (byte) 1, level);
			Tools.addImage(11, 0x11, i == 0 ? x : x + 480 - 31, y - 39, (byte) 0, i == 0 ? (byte) 0 : (byte) 1, level);
			Tools.addColorString(speaker, i == 0 ? x + 70 : x + 480 - 70, y - 20, (byte) 4, -13686016, -3485, level + 1);
		}
	}

	private void drawStartEffect() {
		if (drawOpenEft()) {
			setST(ST_READY);
		}
	}

	public static void drawTalk(int x, int y, int level) {
		// Paged typewriter. Each page holds COL_MAX*ROW_MAX = 46 characters, and endIndex grows by
		// one per frame until the page is full. A tap closes the talk when all text is shown,
		// completes the page if it is still typing, or else starts the next page at endIndex.
		// Example with 60 characters: a tap at endIndex 10 jumps to 46, the next tap starts a page
		// at 46 that types to 60, and a third tap closes.
		int strLength = talkInfo[0].length;
		if (talkkeyPressed) {
			talkkeyPressed = false;
			if (endIndex >= strLength) {
				systemEvent = SYS_NULL;
				return;
			} else if (endIndex < startIndex + COL_MAX * ROW_MAX) {
				endIndex = Math.min(startIndex + COL_MAX * ROW_MAX, strLength);
			} else {
				startIndex = endIndex;
			}
		}
		// The box sits on the bottom edge, and the text starts 35 px in.
		drawTalkBox(x, y + SCREEN_HEIGHT, 5000);
		drawHeadIcon(x, y, level);
		int bottom = y + SCREEN_HEIGHT;
		drawSpeaker(x, bottom - 54, level);
		Tools.addChars(talkInfo, x + 35, bottom - 29 - strHeight / 2,
				strWidth, 13, startIndex, endIndex,
				COL_MAX, (byte) 0, level);
		if (endIndex < Math.min(startIndex
				+ COL_MAX * ROW_MAX, strLength)) {
			endIndex++;
		}
	}

	static void drawTalkBox(int x, int y, int level) {
		// The same image, anchored at each edge with different transform values, forms the
		// full-width box.
		Tools.addImage(11, 0x31, x, y, (byte) 2, (byte) 1, level);
		Tools.addImage(11, 0x31, x + 480, y, (byte) 8, (byte) 0,
				level);
	}

	private void drawTextArea(int x, int y, int level) {
		if (textContent != null) {
			// The clip hides the 50 px margins, so text rises in from the bottom margin and
			// vanishes into the top one.
			Tools.addClip(x, y + textMargin,
					SCREEN_WIDTH, SCREEN_HEIGHT - textMargin - textMargin, level);
			Tools.addChars(textContent, x + SCREEN_WIDTH / 2, y + SCREEN_HEIGHT - textMargin
					+ 10 - textIndex, strWidth, 23, 0,
					textContent[0].length, 11, (byte) 4, level);
			// Scrolls one pixel per frame, or three once UI.moveDir is non-zero (the speed-up
			// button sets it to 1).
			textIndex += (UI.moveDir == 0 ? 1 : 3) * moveSpeed;

			Tools.restoreClip(level);
			// Skipping is allowed after 10 px of scroll, or at the end if fin is smaller.
			if (textIndex >= Math.min(fin, 10)) {
				canPass = true;
			}
			// fin is the visible height plus the text height plus 10, so the text has fully left
			// the view once it is exceeded.
			if (textIndex > fin) {
				systemEvent = SYS_NULL;
			}
		}
		if (canPass) {
			Tools.addString("跳过", x + SCREEN_WIDTH - 20, y + SCREEN_HEIGHT - 16 + strHeight / 2, (byte) 8,
					skipCol, level, 20);
		}
		if (canSpeedUp) {
			Tools.addString("快进", x + 20, y + SCREEN_HEIGHT - 16 + strHeight / 2, (byte) 2,
					skipCol, level, 20);
		}
	}

	private void drawTextArea2(int level) {
		int xx = Map.setOffX + 140;
		// Lines are centred vertically at 23 px each and typed one character per third frame.
		// Finished lines draw in full and the current one up to colIndex.
		int yy = Map.setOffY + (320 - showText.length * 23) / 2;
		for (int i = 0; i < rowIndex; i++) {
			Tools.addColorString(showText[i], xx, yy + i * 23, (byte) 0, -65536, -1, level);
		}
		if (rowIndex < showText.length) {
			Tools.addColorString(showText[rowIndex].substring(0,
					Math.min(colIndex + 1, showText[rowIndex].length())),
					xx, yy + rowIndex * 23, (byte) 0, -65536, -1, level);
		}
		if (gameTime % 3 == 0) {
			colIndex++;
		}
		if (rowIndex < showText.length &&
				colIndex >= showText[rowIndex].length()) {
			colIndex = 0;
			rowIndex++;
			// Clamped so rowIndex never passes the line count, which keeps the typing branch from
			// reading past the array.
			rowIndex = Math.min(rowIndex, showText.length);
		}
		if (rowIndex >= showText.length) {
			canPass = true;
		}
		if (canPass) {
			Tools.addColorString("跳过", Map.setOffX + SCREEN_WIDTH - 44, Map.setOffY + SCREEN_HEIGHT - 10 + strHeight / 2, (byte) 8,
					-16777216, -1, level);
		}
	}

	public static int getKey(int code) {
		// Maps keypad digits to directions: 5 to OK, 6 right, 4 left, 8 down, 2 up. Any other code
		// is returned unchanged.
		switch (code) {
		case KEY_OK:
		case '5':
			code = KEY_OK;
			break;
		case KEY_RIGHT:
		case '6':
			code = KEY_RIGHT;
			break;
		case KEY_LEFT:
		case '4':
			code = KEY_LEFT;
			break;
		case KEY_DOWN:
		case '8':
			code = KEY_DOWN;
			break;
		case KEY_UP:
		case '2':
			code = KEY_UP;
			break;
		}
		return code;
	}

	public static int getKeyIndex(int keycode) {
		// Bits 0 to 3 are up, down, left and right; bits 4 to 6 are the two soft keys and OK; bits
		// 7 to 16 are digits 0 to 9. Unknown codes give 0, so press ignores them and isPressed
		// reports false.
		switch (keycode) {
		case KEY_UP:
			return 1;
		case KEY_DOWN:
			return 1 << 1;
		case KEY_LEFT:
			return 1 << 2;
		case KEY_RIGHT:
			return 1 << 3;
		case KEY_OK:
			return 1 << 6;
		case KEY_LS:
			return 1 << 4;
		case KEY_RS:
			return 1 << 5;
		case KEY_0:
			return 1 << 7;
		case KEY_1:
			return 1 << 8;
		case KEY_2:
			return 1 << 9;
		case KEY_3:
			return 1 << 10;
		case KEY_4:
			return 1 << 11;
		case KEY_5:
			return 1 << 12;
		case KEY_6:
			return 1 << 13;
		case KEY_7:
			return 1 << 14;
		case KEY_8:
			return 1 << 15;
		case KEY_9:
			return 1 << 16;
		}
		return 0;
	}

	static void initChoose(String info, boolean canUseRS) {
		// Drains optionV into the parallel option and value arrays and empties it, so the next
		// dialog starts with no leftover options.
		int size = optionV.size();
		option = new String[size];
		value = new byte[size];
		for (int i = 0; i < size; i++) {
			String[] s = (String[]) optionV.elementAt(i);
			value[i] = (byte) Integer.parseInt(s[0]);
			option[i] = s[1];
		}
		optionV.removeAllElements();
		GCanvas.title = info;
		UI.changeString(GCanvas.title, talkInfo);
		// choice stays 0 until chooseCtrl confirms a row.
		choice = 0;
		chooseIndex = 0;
		GCanvas.canUseRS = canUseRS;
		systemEvent = SYS_CHOOSE;
	}

	static void initChoose(String info, String[] option,
			byte[] value, boolean canUseRS) {
		GCanvas.title = info;
		UI.changeString(GCanvas.title, talkInfo);
		// The arrays are kept as given, not copied. value must be at least as long as option,
		// since chooseCtrl indexes it by row.
		GCanvas.option = option;
		GCanvas.value = value;
		choice = 0;
		chooseIndex = 0;
		GCanvas.canUseRS = canUseRS;
		systemEvent = SYS_CHOOSE;
	}

	private void initDebugIndex() {
		keywordIndex = 0;
		keyDelayIndex = 0;
	}

	public static void initTalk(int iconId, int pos, int faceId, String name,
			String info, boolean canspeedup, boolean text) {
		iconID = iconId;
		iconPos = pos;
		faceID = faceId;
		// Paging restarts at the first character.
		startIndex = 0;
		endIndex = 0;
		speaker = name;
		UI.changeString(info, talkInfo);
		systemEvent = SYS_TALK;
	}

	private static boolean isCheat(long cheatPool, byte[] b) {
		int l = b.length;
		// Compares the sequence's last element with the newest byte, then shifts to the older one.
		// Example: after star then 2, the low byte is 50 (KEY_2) and the next is 42 (KEY_STAR),
		// which matches entry 2.
		for (int i = 0; i < l; i++) {
			if (b[l - 1 - i] != (byte) (0xFF & cheatPool)) {
				return false;
			} else {
				cheatPool >>= 8;
			}
		}
		return true;
	}

	public static boolean isPressed(int keycode) { // 判断键盘是否按下
		return (keys & getKeyIndex(keycode)) != 0;
	}

	private void isSoundCtrl(int[] position) {
		for (int i = 0; i < isSoundArray.length; i++) {
			// The left corner plays at the current volume and the right corner mutes. Both start
			// the music loop, set Sound.volume on a 0..100 scale from the 0..15 level (9 gives
			// 60), and move to the next loading stage.
			if (UI.comparePosition(isSoundArray[i], position)) {
				switch (i) {
				case 0:
					Sound.playmusic(R.raw.music3, true);
					Sound.volume = UI.currentVol * 100 / 15;
					GMIDlet.audiomanage.setStreamVolume(AudioManager.STREAM_MUSIC, UI.currentVol,
							AudioManager.FLAG_PLAY_SOUND);
					UI.CurVol = GMIDlet.audiomanage.getStreamVolume(AudioManager.STREAM_MUSIC);
					setST(ST_LOADOPEN);
					engine.sourceManager(Engine.SM_INIT2);
					break;
				case 1:
					Sound.playmusic(R.raw.music3, true);
					UI.currentVol = 0;
					Sound.volume = UI.currentVol * 100 / 15;
					GMIDlet.audiomanage.setStreamVolume(AudioManager.STREAM_MUSIC, UI.currentVol,
							AudioManager.FLAG_PLAY_SOUND);
					UI.CurVol = GMIDlet.audiomanage.getStreamVolume(AudioManager.STREAM_MUSIC);
					setST(ST_LOADOPEN);
					engine.sourceManager(Engine.SM_INIT2);
					break;
				}
			}
		}
	}

	private void isSoundDraw() {
		Tools.addImage(9, 0, 240, 160, (byte) 4, (byte) 0, 10000);

		// The two choices are drawn in the bottom corners that isSoundArray hit-tests.
		Tools.addGridImage(9, 2, 5, 320 - 10, 2, 1, 0, 0, (byte) 2, (byte) 0,
				10000);

		Tools.addGridImage(9, 2, 475, 320 - 10, 2, 1, 1, 0, (byte) 8, (byte) 0,
				10000);
	}

	private void loadImgDraw() {
		Tools.addRect(Map.setOffX, Map.setOffY, SCREEN_WIDTH,
				SCREEN_HEIGHT, true, (byte) 0, -16777216, 10000);
		Tools.addRect(Map.setOffX + 40, Map.setOffY + 280, 400, 6,
				false, (byte) 0, -1, 10000);

		// The bar is 4 px per index, so 400 px at 100. index is held at 99 while loading continues
		// and allowed to reach 100 once Engine.loadCompleted is set. The ++ below then makes it
		// 101 and the state moves on.
		if (index >= 100) {
			if (Engine.loadCompleted) {
				index = 100;
			} else {
				index = 99;
			}
		}
		Tools.addString("加载游戏资源请耐心等待", Map.setOffX + 130,
				Map.setOffY + SCREEN_HEIGHT / 2, (byte) 0,
				-1, 10000, 20);

		Tools.addRect(Map.setOffX + 40, Map.setOffY + 280, 4 * index, 6,
				true, (byte) 0, -1823186, 10000);
		// The first frame starts the second resource stage once.
		if (index == 0) {
			engine.sourceManager(Engine.SM_INIT1);
		}
		index++;
		if (index >= 100 && Engine.loadCompleted) {
			setST(ST_ISSOUND);
		}
	}

	static void loadRes(int index) {
		// resInfo holds the text loadResDraw shows while the team resources reload.
		systemEvent = SYS_LOADRES;
		resInfo = "";
		switch (index) {
		case RES_TEAM:
			resInfo = "队伍变更中";
			Engine.me.sourceManager(Engine.SM_TEAM);
			break;
		}
	}

	private void menuCtrl(int[] position) {
		// A tap in the bottom-right corner skips the intro and enables the entries.
		if (UI.comparePosition(textAreaArray[1], position)) {
			menuIndex = 0;
		}
		if (menuIndex == 0) {
			int length = menuIndexArray.length;
			// Purchase data is re-read on every menu touch.
			Record.readSmsDB("songgeppdata_shengmo.txt");
			for (int i = 0; i < length; i++) {
				if (UI.comparePosition(menuIndexArray[i], position)) {
					indexTitle = i;
					// Entries need two taps: the first highlights (menuDraw shows image
					// indexTitle+1) and a second tap on the same entry runs it. indexFlag starts
					// at 0, so the first tap on entry 0 starts a new game at once.
					if (indexFlag == indexTitle) {
						switch (indexTitle) {
						case 0:
							isNewGame = true;
							Engine.isFly = false;
							// A new game resets items, clears achievement group 4, starts loading
							// the game and frees the menu images in group 8.
							Engine.setDefaultItem(0, 0);
							for (int j = 0; j < Achievement.ach[4].length; j++) {
								Achievement.ach[4][j].isAchieve = false;
							}
							engine.sourceManager(Engine.SM_MENU_GAME);
							setST(ST_LOAD);
							Tools.removeImageGroup(8);
							Engine.isChangMap = true;
							break;
						case 1:
							setST(ST_READ);
							break;
						case 2:
							setST(ST_SETUP);
							break;
						case 3:
							setST(ST_HELP);
							break;
						case 4:
							setST(ST_ABOUT);
							break;
						case 5:
							setST(ST_BACK);
							break;
						}
						indexTitle = 0;
					}
					indexFlag = indexTitle;
				}
			}
			return;
		}
	}

	private void menuCtrl2(int[] position) {
		if (UI.comparePosition(new int[] { 44, 237, 44 + 48, 237 + 48 }, position)) {
			for (int i = 0; i < 5000; i++) {

			}
			GMIDlet.download();
			return;
		}
	}

	private void menuDraw(Canvas canvas) {
		Map.setOff(0, 0);
		int x = Map.setOffX;
		int y = Map.setOffY;
		// Stage -2 sets up the intro scroll once. Stage -1 scrolls it while the dark mask fades
		// from 255 to 127 by 1 per frame. Stage 0 is the live menu, where the mask fades by 16 per
		// frame down to 0, about 8 frames from 127.
		if (menuIndex == -2) {
			textIndex = 0;
			textContent = new char[2][];
			String str = "自上古时代开始，圣魔一族便久存于世。然拥有神秘力量、几近于神的圣魔一族，却在一夕之间消失殆尽，湮没在历史长河当中……";
			UI.changeString(str, textContent);
			// fin is 220 visible px, plus 23 px per row of 11 characters, plus 10; a 66-character
			// text gives 220 + 138 + 10 = 368.
			fin = (SCREEN_HEIGHT - textMargin - textMargin)
					+ (textContent[0].length + 11 - 1) / 11
					* 23 + 10;
			skipCol = -1;
			menuIndex++;
			if (Record.saveTime[0][0] == 0 && Record.saveTime[0][0] == 0) {
				index = 1;
			}
		} else if (menuIndex == -1) {
			drawTextArea(x, y, 15);
			if (textIndex >= fin) {
				menuIndex++;
			}
			alpha = alpha - 1 < 127 ? 127 : alpha - 1;
		}
		// The background is at level 0, the mask at 10, the highlight at 14 and the intro text at
		// 15, so text and highlight sit above the mask.
		Tools.addImage(8, 0, x, y, (byte) 0, (byte) 0, 0);

		if (alpha > 0) {
			Tools.addMask(Map.setOffX, Map.setOffY, SCREEN_WIDTH, SCREEN_HEIGHT, alpha << 24, 10);
		}
		if (menuIndex >= 0) {
			alpha = alpha - 16 < 0 ? 0 : alpha - 16;
		}
		if (menuIndex == 0) {
			Tools.addImage(8, indexTitle + 1, x, y, (byte) 0,
					(byte) 0, 14);
		}
	}

	public static void press(int keycode) {
		// ORs in the key's bit, so several held keys keep several bits.
		keys |= getKeyIndex(keycode);
	}

	public static void release(int keycode) {
		// Ignores its argument and clears every bit, so releasing one key drops all of them.
		keys = 0;
	}

	public static void scaleBitmap() {
		if (!isScaled) {
			// Creates a new scaled bitmap on each call; paint recycles it right after drawing.
			bitm = Bitmap.createScaledBitmap(bit, ScreenW, ScreenH, true);
		}
	}

	static void sendSucess(int state) {
		// Applies a completed purchase by item index. Then, for every index, it adds the price to
		// the spending total, rechecks achievements 9 to 12 of group 1, clears that item's pending
		// flag and saves the purchase file. state must be a valid index into GMessage.PPPrice and
		// PPData.
		switch (state) {
		case 0:
			setST(ST_PLAY);
			break;
		case 1:
			setInfo(new String[] { "两倍经验状态开启" });
			setST(ST_SMSSHOP);
			break;
		case 2: {
			Sprite sp = Engine.sprite[0];
			// The level is capped at 60 and stats are recomputed before HP and MP are refilled, so
			// they refill to the new maxima.
			sp.level = (byte) Math.min(60, sp.level + 3);
			sp.getFighterVaule();
			sp.hp = sp.hp_max;
			sp.mp = sp.mp_max;
			setInfo(new String[] { "已提升3级", "请尽快保存游戏" });
			for (int i = 0; i < 7; i++) {
				Achievement.checkAchieve(0, i);
			}
			setST(lastStatus);
			break;
		}
		case 3:
			Engine.getMoney(40000);
			setInfo(new String[] { "获得40000金", "请尽快保存游戏" });
			setST(lastStatus);
			break;
		case 4:
			setInfo(new String[] { "已获取万能钥匙" });
			setST(ST_SMSSHOP);
			break;
		case 5:
			setInfo(new String[] { "您获得[飞行]功能", "飞行图标开启/取消" });
			setST(ST_SMSSHOP);
			break;
		// Revival: states reset, HP and MP full, 20 and 10 of two consumables, and guardTime set
		// to 160.
		case 6: {
			Sprite sp2 = Engine.sprite[0];
			sp2.setStates(-1);
			sp2.hp = sp2.hp_max;
			sp2.mp = sp2.mp_max;
			setST(ST_PLAY);
			Engine.addToBag(0, 0, 20, false);
			Engine.addToBag(0, 2, 10, false);
			setInfo(new String[] { "获得治疗剂x20", "还神露x10" });
			Engine.guardTime = 160;
			Achievement.checkAchieve(2, 5);
			break;
		}
		default:
			break;
		}
		Achievement.rmbCost += GMessage.PPPrice[state];
		for (int i = 9; i <= 12; i++) {
			Achievement.checkAchieve(1, i);
		}

		GMessage.PPData[state] = 0;
		GMessage.reSetPP();
		try {
			Record.writeSmsDB("songgeppdata_shengmo.txt");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	static void sendfail(int state) {
		// Routes back after a failed purchase. State 0 returns to the previous state; 3 does too,
		// but goes on to the pass effect when it came from rebirth. State 6 goes to game over or
		// back to play, depending on gameOver. All others return to the shop.
		switch (state) {
		case 0:
			setST(lastStatus);
			break;
		case 3:
			if (lastStatus == ST_REBORN) {
				setST(ST_PASS_EFFECT);
			} else {
				setST(lastStatus);
			}
			break;
		case 6:
			if (gameOver) {
				setST(ST_OVER);
			} else {
				setST(ST_PLAY);
			}
			break;
		default:
			setST(ST_SMSSHOP);
			break;
		}
	}

	public static void setInfo(String[] info) {
		// infoTime 0 restarts the slide-in.
		infoTime = 0;
		infoStr = new char[info.length][2][];
		for (int i = 0; i < info.length; i++) {
			UI.changeString(info[i], infoStr[i]);
		}
		// An active tutorial keeps its overlay; the text is stored but not shown until drawInfo
		// runs.
		if (systemEvent != SYS_TEACH) {
			systemEvent = SYS_INFO;
		}
	}

	public static void setInfo2(String[] info) {
		infoTime = 0;
		infoStr = new char[info.length][2][];
		for (int i = 0; i < info.length; i++) {
			UI.changeString(info[i], infoStr[i]);
			for (int j = 0; j < infoStr[i][1].length; j++) {
				if (infoStr[i][1][j] == 'A') {
					infoStr[i][1][j] = 'K';
				}
			}
		}
		if (systemEvent != SYS_TEACH) {
			systemEvent = SYS_INFO2;
		}
	}

	public static void setST(byte st) {
		// lastStatus keeps only one step. Two setST calls in a row lose the older state, and
		// calling setST with the current state makes both fields equal.
		index = 0;
		lastStatus = gameStatus;
		gameStatus = st;
		confirmKey = false;
		UI.strListOff = 0;
		stIndex = 0;
	}

	public static void showTextArea(String text) {
		// The text "null" clears the area without changing systemEvent.
		if (text.equals("null")) {
			textContent = null;
		} else {
			textIndex = 0;
			textContent = new char[2][];
			UI.changeString(text, textContent);
			canPass = false;
			canSpeedUp = true;
			textMargin = 50;
			// Same fin formula as menuDraw. For 33 characters, 3 rows give 220 + 69 + 10 = 299 px
			// of scroll, which is 299 frames at normal speed.
			fin = (SCREEN_HEIGHT - textMargin - textMargin)
					+ (textContent[0].length + 11 - 1) / 11
					* 23 + 10;
			skipCol = -1;
			systemEvent = SYS_TEXT;
		}
	}

	public static void showTextArea2(String text) {
		showText = Variable.splitString(text, "\\n");
		rowIndex = 0;
		colIndex = 0;
		canPass = false;
		systemEvent = SYS_TEXT2;
	}

	// 按绘制层级把待绘制对象分组，组内再按层级排序
	private static void sort() {
		for (int i = 0; i < Tools.objCount; i++) {
			// The scan goes from the last bound backwards and stops at the first bound not above
			// the level. layer is not ascending, so a level of 3005 lands in group 3 (bound 1000)
			// and 12000 in group 7 (bound 11000); groups are still drawn in rising level order.
			// Levels below 0 match no group and are not drawn.
			for (int j = layer.length - 1; j >= 0; j--) {
				if (Tools.drawLevel[Tools.drawObj[i]] >= layer[j]) {
					group[j][gIndex[j]] = (short) Tools.drawObj[i];
					gIndex[j]++;
					break;
				}
			}
		}
		for (int i = 0; i < group.length; i++) {
			sortIngroup(group[i], gIndex[i]);
		}
	}

	private static void sortIngroup(short[] cur, int len) {
		int i, j;
		short t;
		for (i = 1; i < len; i++) {
			// Insertion sort. It is stable because it only moves an entry past strictly higher
			// levels, so equal levels keep the order they were queued in.
			if (Tools.drawLevel[cur[i]] < Tools.drawLevel[cur[i - 1]]) {
				t = cur[i];
				j = i - 1;
				do {
					cur[j + 1] = cur[j];
					j--;
				} while (j >= 0 && Tools.drawLevel[t] < Tools.drawLevel[cur[j]]);

				cur[j + 1] = t;
			}
		}
	}

	// 返回 false 表示没有特殊事件处理该触摸
	private boolean systemEventCtrl(int[] position) {
		switch (systemEvent) {
		case SYS_NULL:
			return false;
		case SYS_INFO:
			// Info taps count only once the panel rests at step 3; step 4 starts the slide-out.
			if (infoTime == 3) {
				infoTime = 4;
			}
			break;
		case SYS_TALK:
			talkCtrl(position);
			break;
		case SYS_TEXT:
			textAreaCtrl(position);
			break;
		case SYS_CHOOSE:
			chooseCtrl(position);
			break;
		case SYS_TEXT2:
			textAreaCtrl2(position);
			break;
		case SYS_TEACH:
			// The tutorial lets the touch through once its steps are done, or on a step of type 2
			// while tempKey holds a key.
			if (Teach.teachIndex >= Teach.teachContent.length) {
				return false;
			}
			if (Teach.teachContent[Teach.teachIndex][0] == 2
					&& tempKey != -1) {
				return false;
			}
			if (Teach.teachContent[Teach.teachIndex][0] == 6) {
				int allKey[] = { GCanvas.KEY_UP, GCanvas.KEY_DOWN,
						GCanvas.KEY_LEFT, GCanvas.KEY_RIGHT, GCanvas.KEY_LS,
						GCanvas.KEY_5, GCanvas.KEY_OK, };
				for (int i = 0; i < allKey.length; i++) {
					if (0 == allKey[i])
						return false;
				}
			}
			if (Teach.showInfo) {
				Teach.ctrlTeach(position);
			}
			break;
		case SYS_INFO2:
			// Tapping the close area ends the panel.
			if (UI.comparePosition(info2Array, position)) {
				systemEvent = SYS_NULL;
			}
			switch (getKey(0)) {
			case KEY_UP:
				UI.moveDir = -1;
				break;
			case KEY_DOWN:
				UI.moveDir = 1;
				break;
			case KEY_RS:
				systemEvent = SYS_NULL;
				break;
			}
			break;
		}
		// Every other overlay, including ones with no case here such as SYS_CARD and SYS_ACHIEVE,
		// reports the touch as handled, so the state below gets nothing.
		return true;
	}

	private void systemEventDraw() {
		switch (systemEvent) {
		// Overlays queue at level 11000 or 12000, above game content. drawAll runs after this, so
		// they are sorted together with everything else.
		case SYS_INFO:
			drawInfo(Map.setOffX, Map.setOffY, 12000);
			break;
		case SYS_TALK:
			drawTalk(Map.setOffX, Map.setOffY, 11000);
			break;
		case SYS_TEXT:
			drawTextArea(Map.setOffX, Map.setOffY, 11000);
			break;
		case SYS_CHOOSE:
			chooseDraw(Map.setOffX, Map.setOffY, 11000);
			break;
		case SYS_CARD:
			drawGetCard();
			break;
		case SYS_TEXT2:
			drawTextArea2(11000);
			break;
		case SYS_TEACH:
			Teach.drawTeach(Map.setOffX, Map.setOffY, 11000);
			break;
		case SYS_ACHIEVE:
			drawAchieve();
			break;
		case SYS_INFO2:
			drawInfo2();
			break;
		}
	}

	// 返回触点所在的格子序号，不在任何格子内时返回 -1
	public static int touchGrid(int px, int py, int x, int y, int w, int h,
			int gapX, int gapY, int cols, int rows) {
		// Example with chooseCtrl's three-row grid at (170, 105) and 140x30 cells: a touch at
		// (200, 140) is in column 0 and row 35/30 = 1, so it returns 1. A touch at y 200 is past
		// 105 + 90 and returns -1, as does a point in a gap between cells.
		if (px >= x && py >= y && px < (w + gapX) * cols + x
				&& py < rows * (h + gapY) + y) {
			if ((px - x) % (w + gapX) < w && (py - y) % (h + gapY) < h) {
				return (px - x) / (w + gapX) + (py - y) / (h + gapY) * cols;
			}
		}
		return -1;
	}

	static void upDataScore(int qqScores, String qqString) {
		// isInit makes drawQQCenter show the upload screen or, with no points, a message.
		isInit = true;
		GCanvas.qqScores = qqScores;
		GCanvas.qqString = qqString;
	}

	public void Initial() {
	}

	public void chooseDraw(int x, int y, int level) {
		// Same geometry as chooseCtrl; the highlight rectangle sits at row chooseIndex, 30 px per
		// row.
		int width = (strWidth + 9) * 7 + 4;
		int height = option.length * (strHeight + 17) + 4;
		int x_pic = x + (480 - width) / 2;
		int y_pic = (320 - height) / 2 + y + -10;
		Tools.addPane(11, 0x32, x_pic, y_pic, width, height, true, level);
		Tools.addRect(x_pic + 2, y_pic + 2 + chooseIndex
				* (strHeight + 17), width - 4, strHeight + 17, true, (byte) 0, -6010821, level);

		for (int j = 0; j < option.length; j++) {
			Tools.addString(option[j], x_pic + width / 2,
					y_pic + 9 + strHeight / 2 + j * (strHeight + 17), (byte) 0x04,
					j == chooseIndex ? -1 : -532311, level, 20);
		}
		// A title of "null" hides the talk box under the options.
		if (!title.equals("null")) {
			drawTalkBox(x, y + 320, level);
			Tools.addChars(talkInfo, x + 35, y + 320 - 27 - strHeight / 2, strWidth, 23, 0,
					talkInfo[0].length, COL_MAX, (byte) 0x0, level);
		}
	}

	public void drawCleanScreen(Canvas canvas, Paint paint, int color) {
		// Sets the passed Paint's color and style, so passing the shared paint leaves them changed
		// for later users.
		paint.setColor(color);
		paint.setStyle(Paint.Style.FILL);
		canvas.drawRect(0.0F, 0.0F, 480.0F, 320.0F, paint);
	}

	public void drawInfo(int x, int y, int level) {
		if (infoStr == null) {
			return;
		} else {
			int length = infoStr.length;
			// The height is 16 plus 24 per row. A single message wraps at 11 characters, so 30
			// characters give 3 rows and 88 px; with several messages each takes one row.
			int height = 8 * 2 + (length == 1 ? (infoStr[0][0].length
					+ 11 - 1)
					/ 11 : length) * (24);
			y = y + 160;
			Tools.addPane(11, 50, addX[infoTime] + x, y - height / 2, 480,
					height, true, level);
			// The panel and its text shift together by addX[infoTime].
			x = x + 240 + addX[infoTime];
			y = y - height / 2 + 8 + 5 - strHeight / 2;
			for (int i = 0; i < infoStr.length; i++) {
				Tools.addChars(
						infoStr[i],
						x,
						y + (strHeight + 8) * i + 17, strWidth, (strHeight + 4), infoStr.length == 1 ?
								11 : 99, (byte) 3,
						level);
			}
			// The panel waits at step 3 until a tap in systemEventCtrl moves it on. At step 8 the
			// overlay ends, returning to the tutorial if one is showing.
			if (infoTime != 3) {
				infoTime++;
			}
			if (infoTime == addX.length) {
				if (Teach.showTeach) {
					systemEvent = SYS_TEACH;
				} else {
					systemEvent = SYS_NULL;
				}
			}
		}
	}

	public void drawMenuBG() {
	}

	void drawQQCenter() {
		if (isInit) {
			// With no points, a message replaces the upload screen and isInit is cleared.
			// Otherwise the upload screen stays for as long as isInit is set.
			if (qqScores <= 0) {
				setInfo(new String[] { "当前未获得任何积分" });
				isInit = false;
			} else {
				String s[] = { "正在上传" };
				Tools.addRect(Map.setOffX, Map.setOffY, SCREEN_WIDTH,
						SCREEN_HEIGHT, true, (byte) 0, -16777216, 9999 - 9);
				Tools.addString(s[0], Map.setOffX + SCREEN_WIDTH / 2, Map.setOffY
						+ SCREEN_HEIGHT / 2, (byte) 5,
						-1, 9999, 20);
			}
		}
	}

	public void drawYesNo(String left, String right, int level) {
		if (left != null) {
			Tools.addString(left, Map.setOffX + 2, Map.setOffY + SCREEN_HEIGHT - 2, (byte) 2, -1879, level, 20);
		}
		if (right != null) {
			Tools.addString(right, Map.setOffX + SCREEN_WIDTH - 2, Map.setOffY + SCREEN_HEIGHT - 2, (byte) 8, -1879, level, 20);
		}
	}

	public double getRad(float px1, float py1, float px2, float py2) {
		// 得到两点X的距离
		float x = px2 - px1;
		// 得到两点Y的距离
		float y = py1 - py2;
		// 算出斜边长
		float xie = (float) Math.sqrt(Math.pow(x, 2) + Math.pow(y, 2));
		// 得到这个角度的余弦值（邻边/斜边=角度余弦值）
		float cosAngle = x / xie;
		// acos gives 0 to pi from the horizontal, and the angle is negated when the touch is above
		// the centre, which matches screen coordinates where y grows downward. Example: centre
		// (80, 240) and touch (80, 180) give -pi/2, so getXY puts the knob straight above. Equal
		// points would give NaN, but onTouchEvent calls this only at a distance of at least the
		// radius.
		float rad = (float) Math.acos(cosAngle);
		// 注意：当触屏的位置Y坐标<摇杆的Y坐标我们要取反值-0~-180
		if (py2 < py1) {
			rad = -rad;
		}
		return rad;
	}

	public void getXY(float rockerCircleX, float rockerCircleY, float d,
			double rad) {
		// 获取圆周运动的X坐标
		Engine.SmallRockerCircleX = (float) (d * Math.cos(rad)) + rockerCircleX;
		// 获取圆周运动的Y坐标
		Engine.SmallRockerCircleY = (float) (d * Math.sin(rad)) + rockerCircleY;
	}

	void inputKeyword(int key) {
		// Each matching key advances keywordIndex and restarts the timeout, and a wrong key resets
		// progress. Completing the sequence on the menu marks a new game.
		if (key == keyword[keywordIndex]) {
			keywordIndex++;
			keyDelayIndex = 0;
			if (keywordIndex >= keyword.length) {
				if (gameStatus == ST_MENU) {
					isNewGame = true;
				}
				initDebugIndex();
			}
		} else {
			initDebugIndex();
		}
	}

	public void keyPressed(int[] position) {
		int key = getKey(0);
		inputKeyword(key);
		// A paused game or an active overlay takes the touch before anything else.
		if (gameStatus == ST_PAUSE || systemEventCtrl(position)) {
			return;
		}
		// A touch on the attack button sets confirmKey until release.
		if (UI.comparePosition(Engine.attackSKArray[0], position)) {
			confirmKey = true;
		}
		keyPressed = true;
		switch (gameStatus) {
		case ST_ISSOUND:
			isSoundCtrl(position);
			break;
		case ST_MENU:
			// Holding the QQ button shows its pressed image until release.
			if (UI.comparePosition(new int[] { 44, 237, 92, 285 }, position)) {
				qqFlag = true;
			}
			menuCtrl(position);
			break;
		case ST_MIDMENU:
			UI.midMenuCtrl(position);
			break;
		case ST_SETUP:
			UI.setupCtrl(position);
			break;
		case ST_HELP:
			UI.helpCtrl(position);
			break;
		case ST_ABOUT:
			UI.aboutCtrl(position);
			break;
		case ST_PLAY:
			engine.ctrlPlay(position);
			break;
		case ST_OVER:
			Engine.me.sourceManager(Engine.SM_GAME_MENU, ST_MENU);
			break;
		case ST_OVER2:
			if (UI.comparePosition(isSoundArray2[1], position)) {
				me.msg.toSendState(6);
			} else if (UI.comparePosition(isSoundArray2[0], position)) {
				setST(ST_OVER);
			}
			break;
		case ST_READ:
		case ST_SAVE:
			UI.recordCtrl(position, gameStatus == ST_SAVE);
			break;
		case ST_SYSTEM:
			UI.systemCtrl(position);
			break;
		case ST_TASK:
			UI.taskCtrl(position);
			break;
		case ST_PROPERTY:
			UI.propCtrl(position);
			break;
		case ST_ITEM:
			UI.itemCtrl(position);
			break;
		case ST_ITEMUSE:
			UI.useItemCtrl(key);
			break;
		case ST_MAP:
			UI.mapCtrl(position);
			break;
		case ST_ACHIEVE:
			UI.achieveCtrl(position);
			break;
		case ST_CARD:
			UI.cardCtrl(position);
			break;
		case ST_CARDSHOP:
			UI.cardShopCtrl(position);
			break;
		case ST_SELL:
		case ST_BUY:
			UI.shopCtrl(position);
			break;
		case ST_SMSSHOP:
			UI.smsShopCtrl(position);
			break;
		case ST_PP:
			msg.ctrl(position);
			break;
		case ST_MAKE:
			UI.makeCtrl(position);
			break;
		case ST_BACK:
			UI.backCtrl(position);
			break;
		case ST_UPLOAD:
			UI.uploadCtrl(position);
			break;
		case ST_RANK:
			UI.rankCtrl(key);
			break;
		case ST_MOREGAME:
			this.moreGameCtrl(key);
			break;
		}
	}

	public void keyReleased(int[] position) {
		// release clears all key bits.
		release(getKey(0));
		keyPressed = false;
		confirmKey = false;
		UI.clipFlag = 0;
		switch (gameStatus) {
		case ST_MENU:
			qqFlag = false;
			// The download button acts on release, in the same rectangle that shows the pressed QQ
			// image.
			menuCtrl2(position);
			break;
		case ST_PLAY:
			Engine.isAttacked = false;
			Engine.isPressed = false;
			Engine.keyBoardIndex = 0;
			engine.ctrlReleased();
			break;
		}
		UI.helpCtrlRelease();
	}

	public void loadResDraw(int x, int y, int level) {
		x += 240;
		y += 160;
		int w = 100;
		int h = 30;
		// A 100x30 pane centred on the screen, with resInfo in its middle.
		Tools.addPane(11, 50, x - w / 2, y - h / 2, w, h, true, level);
		Tools.addString(resInfo, x, y, (byte) 4, -16777216, level, 20);
	}

	void moreGameCtrl(int keyCode) {
		switch (keyCode) {
		case KEY_RS:
			engine.sourceManager(Engine.SM_MORE_MENU, ST_MENU);
			break;
		case KEY_RIGHT:
			moreTimeIndex = 0;
			// Here index is the shown game, wrapping at both ends.
			index = index == gamename.length - 1 ? 0 : index + 1;
			break;
		case KEY_LEFT:
			moreTimeIndex = 0;
			index = index == 0 ? gamename.length - 1 : index - 1;
			break;
		}
	}

	public void moreGameDraw(Canvas canvas, Paint paint, int x, int y) {
		drawCleanScreen(canvas, paint, Color.BLACK);
		Tools.addImage(7, index + 3, x + 180 - 28, y + 30, (byte) 0, (byte) 0, 1);
		Tools.addString(gamename[index], x + 240, y + 90, (byte) 0x03, -1, 1, 20);
		String[] info = changeString(gameInfo[index], 10);
		for (int i = 0; i < info.length; i++) {
			Tools.addString(info[i], x + 240, y + 90 + 20 + i * 20, (byte) 0x03, -1, 1, 20);
		}

		Tools.addImage(7, 2, x + 160, y + 30 + 165 + 10, (byte) 0, (byte) 0, 1);
		Tools.addImage(7, 1, x + 187, y + 255, (byte) 0, (byte) 0, 1);
		// The bar grows 2 px per frame. After 51 frames the next game shows automatically and the
		// bar restarts.
		Tools.addRect(x + 190, y + 258, moreTimeIndex * 2, 3, true, (byte) 0, -65536, 1);
		// The arrows shift 1 px outward on alternate pairs of frames.
		if (gameTime % 4 < 2) {
			Tools.addImage(7, 0, x + 3, y + 220, (byte) 0, (byte) 0, 1);
			Tools.addImage(7, 0, x + 480 - 18, y + 220, (byte) 0, (byte) 1, 1);
		} else {
			Tools.addImage(7, 0, x + 3 - 1, y + 220, (byte) 0, (byte) 0, 1);
			Tools.addImage(7, 0, x + 480 - 18 + 1, y + 220, (byte) 0, (byte) 1, 1);
		}
		moreTimeIndex++;
		if (moreTimeIndex > 50) {
			moreTimeIndex = 0;
			index = index == gamename.length - 1 ? 0 : index + 1;
		}

		drawYesNo("免费下载", "返回菜单", 1);
	}

	@Override
	public boolean onDown(MotionEvent event) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY) {
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Volume keys act only above ST_LOADOPEN, not in the negative startup states. The 0..15
		// level is clamped and mirrored into Sound.volume (12 gives 80) and into the music stream.
		if (gameStatus > ST_LOADOPEN) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_VOLUME_UP:
				UI.currentVol++;
				if (UI.currentVol > 15) {
					UI.currentVol = 15;
				}
				Sound.volume = UI.currentVol * 100 / 15;
				GMIDlet.audiomanage.setStreamVolume(AudioManager.STREAM_MUSIC, UI.currentVol,
						AudioManager.FLAG_PLAY_SOUND);
				UI.CurVol = GMIDlet.audiomanage.getStreamVolume(AudioManager.STREAM_MUSIC);
				break;
			case KeyEvent.KEYCODE_VOLUME_DOWN:
				UI.currentVol--;
				if (UI.currentVol < 0) {
					UI.currentVol = 0;
				}
				Sound.volume = UI.currentVol * 100 / 15;
				GMIDlet.audiomanage.setStreamVolume(AudioManager.STREAM_MUSIC, UI.currentVol,
						AudioManager.FLAG_PLAY_SOUND);
				UI.CurVol = GMIDlet.audiomanage.getStreamVolume(AudioManager.STREAM_MUSIC);
				break;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onLongPress(MotionEvent event) {
	}

	@Override
	public boolean onScroll(MotionEvent event1, MotionEvent event2, float distanceX, float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent event) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent event) {
		return false;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Converted to logical coordinates first, so every hit test works in 480x320.
		int[] position = { (int) (event.getX() / scaleWidthPercent),
				(int) (event.getY() / scaleHeightPercent) };
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			if (gameStatus == ST_PLAY) {
				if (rockerActive) {
					// 摇杆：超出半径时把小圆限制在圆周上
					if (Math.sqrt(Math.pow(Engine.RockerCircleX - position[0], 2)
							+ Math.pow(Engine.RockerCircleY - position[1], 2)) >= Engine.RockerCircleR) {
						double rad = getRad(Engine.RockerCircleX, Engine.RockerCircleY,
								position[0], position[1]);
						getXY(Engine.RockerCircleX, Engine.RockerCircleY, Engine.RockerCircleR, rad);
					} else {
						Engine.SmallRockerCircleX = position[0];
						Engine.SmallRockerCircleY = position[1];
					}
					int key = -100;
					if (UI.comparePosition(rockerArray, position)) {
						// Picks the direction by the larger offset from (80, 250). A knob at (120,
						// 245) is 40 across but only 5 down, so it picks RunKey[3].
						if (Math.abs(80.0F - Engine.SmallRockerCircleX) > Math.abs(250.0F - Engine.SmallRockerCircleY)) {
							if (80.0F > Engine.SmallRockerCircleX) {
								key = Engine.RunKey[2];
							} else {
								key = Engine.RunKey[3];
							}
						} else if (250.0F > Engine.SmallRockerCircleY) {
							key = Engine.RunKey[0];
						} else {
							key = Engine.RunKey[1];
						}
						// release clears all bits, so after press below only the chosen direction
						// is held.
						for (int i = 0; i < Engine.RunKey.length; i++) {
							if (Engine.RunKey[i] != key) {
								release(Engine.RunKey[i]);
							}
						}
					}
					// While a script has control, the move is consumed without steering.
					if (!Script.isUserCtrl) {
						return false;
					}
					press(key);
					Engine.sprite[Engine.spriteIndex].ctrl(key);
				}
			} else if (gameStatus == ST_SETUP) {
				if (sliderIndex == 0) {
					int offset = position[0] - 124;
					if (offset >= -5 && offset <= 235) {
						// Example: x 239 gives offset 115 and 115*100/230 = 50 percent. The
						// accepted band of -5..235 maps to -2..102 before clamping.
						Engine.perHP = (byte) (offset * 100 / 230);
						if (Engine.perHP > 100) {
							Engine.perHP = 100;
						} else if (Engine.perHP < 0) {
							Engine.perHP = 0;
						}
					}
				} else if (sliderIndex == 1) {
					int offset = position[0] - 124;
					if (offset >= -5 && offset <= 235) {
						Engine.perMP = (byte) (offset * 100 / 230);
						if (Engine.perMP > 100) {
							Engine.perMP = 100;
						} else if (Engine.perMP < 0) {
							Engine.perMP = 0;
						}
					}
				} else if (sliderIndex == 2) {
					int offset = position[0] - 124;
					if (offset >= -5 && offset <= 235) {
						Sound.volume = (byte) (offset * 100 / 230);
						if (Sound.volume > 100) {
							Sound.volume = 100;
						} else if (Sound.volume <= 0) {
							Sound.volume = 0;
						}
						// Maps back to the 0..15 scale; 50 percent gives 7.
						UI.currentVol = Sound.volume * 15 / 100;
					}
					GMIDlet.audiomanage.setStreamVolume(AudioManager.STREAM_MUSIC, UI.currentVol,
							AudioManager.FLAG_PLAY_SOUND);
					UI.CurVol = GMIDlet.audiomanage.getStreamVolume(AudioManager.STREAM_MUSIC);
				}
			}
		} else if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// The rocker activates only when a touch starts in its area during play.
			if (UI.comparePosition(rockerStartArray, position) && gameStatus == ST_PLAY) {
				rockerActive = true;
			}
			if (gameStatus == ST_SETUP) {
				if (UI.comparePosition(info2Array, position)) {
					// The close area leaves setup for the previous state.
					setST(lastStatus);
				}
				for (int i = 0; i < 3; i++) {
					if (UI.comparePosition(sliderArray[i], position)) {
						sliderIndex = i;
					}
				}
			}
			keyPressed(position);
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			// Lifting the finger recentres the knob at (80, 240) and ends any slider drag.
			rockerActive = false;
			sliderIndex = -1;
			Engine.SmallRockerCircleX = 80.0F;
			Engine.SmallRockerCircleY = 240.0F;
			keyReleased(position);
		}
		// All touch events are reported as consumed.
		return true;
	}

	protected void paint(Canvas canvas) throws IOException {
		can.save();
		// Drawing is confined to the logical screen inside the save and restore pair.
		can.clipRect(0, 0, 480, 320);
		if (Engine.isGame) {
			// gameTime, which drives blinking and pacing, advances only during a game.
			gameTime++;
		}
		// Capped at 1000 so the short cannot overflow.
		stIndex = (short) Math.min(stIndex + 1, 1000);

		Engine.drawScreenFlash();
		// Direct canvas draws here, such as clearing or logos, land under everything drawAll
		// renders later in the frame.
		switch (gameStatus) {
		case ST_LOADIMG:
			loadImgDraw();
			break;
		case ST_M:
			drawCleanScreen(can, paint, -16777216);
			drawLogo(can, ST_M);
			break;
		case ST_SP:
			drawCleanScreen(can, paint, -16777216);
			drawLogo(can, ST_SP);
			break;
		case ST_CP:
			drawCleanScreen(can, paint, -16777216);
			drawLogo(can, ST_CP);
			break;
		case ST_ISSOUND:
			drawCleanScreen(can, paint, -16777216);
			isSoundDraw();
			break;
		case ST_LOADOPEN:
			drawCleanScreen(can, paint, -16777216);
			drawLoad(Map.setOffX, Map.setOffY);
			break;
		case ST_LOAD:
			drawCleanScreen(can, paint, -16777216);
			drawLoad(Map.setOffX, Map.setOffY);
			break;
		case ST_MENU:
			drawCleanScreen(can, paint, -16777216);
			menuDraw(can);
			break;
		case ST_MIDMENU:
			UI.midMenuDraw();
			break;
		case ST_SETUP:
			if (lastStatus == ST_MENU) {
				drawCleanScreen(can, paint, -16777216);
			} else {
				engine.drawGame(can, paint);
			}
			UI.setupDraw();
			break;
		case ST_HELP:
			if (lastStatus == ST_MENU) {
				drawCleanScreen(can, paint, -16777216);
			} else {
				engine.drawGame(can, paint);
			}
			UI.helpDraw();
			break;
		case ST_ABOUT:
			drawCleanScreen(can, paint, -16777216);
			UI.aboutDraw();
			break;
		case ST_PLAY:
			drawCleanScreen(can, paint, -16777216);
			engine.runGame();
			engine.drawGame(can, paint);
			break;
		case ST_OVER:
			drawCleanScreen(can, paint, -16777216);
			drawOver(Map.setOffX, Map.setOffY);
			break;
		case ST_OVER2:
			drawCleanScreen(can, paint, -16777216);
			drawOver2(Map.setOffX, Map.setOffY);
			break;
		case ST_SAVE:
		case ST_READ:
			if (lastStatus == ST_MENU) {
				drawCleanScreen(can, paint, -16777216);
			} else {
				engine.drawGame(can, paint);
			}
			UI.recordDraw();
			break;
		case ST_START_EFFECT:
			engine.moveSprite();
			engine.drawGame(can, paint);
			drawStartEffect();
			break;
		case ST_PASS_EFFECT:
			drawPassEffect();
			break;
		case ST_READY:
			drawReady();
			engine.drawGame(can, paint);
			break;
		case ST_PASS_GAME:
			drawCleanScreen(can, paint, -16777216);
			drawPassGame();
			break;
		case ST_QUIT:
			drawCleanScreen(can, paint, -16777216);
			drawQiut(Map.setOffX, Map.setOffY);
			break;
		case ST_REBORN:
		case ST_PP:
			drawCleanScreen(can, paint, -16777216);
			msg.paint(Map.setOffX, Map.setOffY, 12000);
			break;
		case ST_SYSTEM:
			UI.systemDraw();
			break;
		case ST_TASK:
			UI.taskDraw();
			break;
		case ST_PROPERTY:
			UI.propDraw();
			break;
		case ST_ITEM:
			UI.itemDraw();
			break;
		case ST_ITEMUSE:
			UI.useItemDraw();
			break;
		case ST_MAP:
			engine.drawGame(can, paint);
			UI.MapDraw();
			break;
		case ST_ACHIEVE:
			engine.drawGame(can, paint);
			UI.achieveDraw();
			break;
		case ST_CARD:
			UI.cardDraw();
			break;
		case ST_CARDSHOP:
			drawCleanScreen(can, paint, -16777216);
			UI.cardShopDraw();
			break;
		case ST_SELL:
		case ST_BUY:
			engine.drawGame(can, paint);
			UI.shopDraw();
			break;
		case ST_BUYSURE:
			engine.drawGame(can, paint);
			break;
		case ST_SMSSHOP:
			UI.smsShopDraw();
			break;
		case ST_MAKE:
			engine.drawGame(can, paint);
			UI.makeDraw();
			break;
		case ST_BACK:
			if (lastStatus == ST_MENU) {
				drawCleanScreen(can, paint, -16777216);
			} else {
				engine.drawGame(can, paint);
			}
			UI.backDraw();
			break;
		case ST_UPLOAD:
			engine.drawGame(can, paint);
			UI.uploadDraw();
			break;
		case ST_RANK:
			UI.rankDraw();
			break;
		case ST_MOREGAME:
			moreGameDraw(can, paint, Map.setOffX, Map.setOffY);
			break;
		}
		// Overlays are not drawn while paused, matching keyPressed, which returns on pause before
		// they see touches.
		if (gameStatus != ST_PAUSE) {
			systemEventDraw();
		}
		drawAll(can);
		// The QQ button is drawn directly after drawAll, so it lies above all queued objects.
		if (gameStatus == ST_MENU && menuIndex >= 0) {
			drawQQ(can);
		}
		can.restore();
		// At native 480x320 the bitmap is copied as is. Otherwise a scaled copy is made for this
		// frame and recycled at once.
		if (GMIDlet.screenWidth == SCREEN_WIDTH && GMIDlet.screenHeight == SCREEN_HEIGHT) {
			canvas.drawBitmap(bit, 0, 0, null);
		} else {
			scaleBitmap();
			canvas.drawBitmap(bitm, 0, 0, null);
			bitm.recycle();
			bitm = null;
		}
	}

	public void pointerPressed(int x, int y) {
		for (int i = 0; i < pointPos.length; i++) {
			if (x >= pointPos[i][0] && x <= pointPos[i][0] + pointPos[i][2] && y >= pointPos[i][1]
					&& y > pointPos[i][1] + pointPos[i][3]) {
			}
		}
	}

	void resetKeywordIndex() {
		if (keywordIndex > 0)
			keyDelayIndex++;
		if (keyDelayIndex >= INPUTDELAY) {
			initDebugIndex();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format,
			int width, int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The view size used for scaling is read once the surface exists.
		ScreenW = getWidth();
		ScreenH = getHeight();
		// A new thread is made for each new surface; isViewOn is the flag surfaceDestroyed clears.
		dt = new DrawThread(this, this.getHolder());
		dt.isViewOn = true;
		if (!dt.isAlive()) {
			dt.start();
		}
		// Music resumes if the game was paused.
		if (GMIDlet.pauseGameFlag) {
			Sound.playCurMusic();
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Clearing isViewOn is how the draw thread learns the surface is gone.
		dt.isViewOn = false;
		Sound.pauseCurMusic();
	}

	void talkCtrl(int[] position) {
		if (UI.comparePosition(systemArray, position)) {
			talkkeyPressed = true;
		}
	}

	void textAreaCtrl(int[] position) {
		for (int i = 0; i < textAreaArray.length; i++) {
			if (UI.comparePosition(textAreaArray[i], position)) {
				switch (i) {
				case 0:
					// The left corner switches to fast scrolling when allowed. UI.moveDir is not
					// reset here, so scrolling stays fast.
					if (canSpeedUp) {
						UI.moveDir = 1;
					}
					break;
				case 1:
					// The right corner closes the text once skipping is allowed.
					if (canPass) {
						systemEvent = SYS_NULL;
					}
					break;
				}
			}
		}
	}

	void textAreaCtrl2(int[] position) {
		if (UI.comparePosition(textAreaArray[1], position) && canPass) {
			systemEvent = SYS_NULL;
			// Resets the typing position so the next text starts at its first line.
			colIndex = 0;
			rowIndex = 0;
		}
	}
}
