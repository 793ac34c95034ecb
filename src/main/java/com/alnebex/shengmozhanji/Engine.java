/*
 * Holds the game's shared static state and drives each play frame: runGame updates sprites,
 * pickups, shots and hit tests, and drawGame queues the map, sprites, effects and overlays through
 * Tools with depth values. The bag is a Vector of short stacks keyed by a packed type/id code.
 * checkBag, addToBag and the dropItem overloads fill and empty it, using item tables read from
 * binary streams by the init methods. Combat tests every pair of opposing sprites and every live
 * shot each frame, adding scenery pickups and a combo count. Loading is split into stages:
 * sourceManager runs each one on a Timer thread and then switches the canvas state.
 */
package com.alnebex.shengmozhanji;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

public final class Engine {
	/**
	 * Canvas state that the background loading task switches to after the stages that do not pick
	 * a fixed state; set by the two-argument sourceManager.
	 */
	private byte nextState;
	/**
	 * Cleared when a loading stage is scheduled, and set again only after that stage returns
	 * without an IOException.
	 */
	static boolean loadCompleted;
	static boolean load0Completed=false;
	static boolean load1Completed=false;
	static final String filename="alnebex_shengmo.txt";
	static final String filename_2="alnebex2_shengmo.txt";
	static final String filename_ppdata="songgeppdata_shengmo.txt";
	public static Engine me;
	public static final byte ROLEMAX = 1;
	public static byte spriteIndex;
	static Sprite sprite[];
	public static String [] enemyNames;
	public static byte [][] enemyTeam;
	public static byte [][] friendTeam;
	public static String [] friendNames;
	public static int posX;
	public static int posY;
	public static Map map;
	/**
	 * Stage codes for sourceManager; they are switch labels there, so each must stay distinct.
	 * SM_INIT0, SM_INIT1 and SM_INIT2 run loadInitRes stages 0, 1 and 2 in that order.
	 */
	static final byte SM_INIT0 = 13;
	static final byte SM_INIT1 = 0;// 加载初始资源
	static final byte SM_INIT2 = 1;// 加载初始资源
	static final byte SM_MENU_MORE = 2;// 菜单到更多
	static final byte SM_MORE_MENU = 3;// 更多到菜单
	static final byte SM_MENU_GAME = 4;// 菜单到游戏
	static final byte SM_RANK = 6;
	static final byte SM_GAME_MENU = 5;// 游戏到菜单
	static final byte SM_MAP_BATTLE = 7;// 地图到战斗
	static final byte SM_BATTLE_MAP = 8;// 战斗到地图
	static final byte SM_BATTLE_MENU = 11;// 战斗到菜单
	static final byte SM_TEAM = 12;
	static final byte SM_MAP_MIDMENU = 9;
	static final byte SM_MIDMENU_MAP = 10;
	
	static short guardTime;
	/**
	 * Width in pixels of each column of the black wipe in drawMask; 17 columns of 30 cover the
	 * 480-pixel screen.
	 */
	static final int size = 30;
	
	public static int money;
	/**
	 * Positions inside each bag stack: new flag, packed type/id code, and count. Equipment stacks
	 * carry a fourth element, set to -1 by creatItem.
	 */
	static final byte BAG_NEW = 0;
	static final byte BAG_INDEX = 1;
	static final byte BAG_NUM = 2;
	/**
	 * Largest number of stacks the bag may hold; checkBag and addToBag both work against this
	 * limit.
	 */
	static final int BAG_MAX = 150;
	public static boolean isFly;

	static byte gameRank=0;
	public static boolean gameFinish=false;
	public static boolean canFly = true;
	public static short[] roleTeam= new short[ROLEMAX];
	public static byte roleIndex=0;
	
	static final byte F_MAP = 0; 
	static final byte F_SPRITE = 1; 
	static final byte F_BOMB = 2; 
	static final byte F_EFF = 3; 
	static final byte F_FG = 4; 
	GCanvas gCanvas;
	/**
	 * Height in pixels that the letterbox bars in drawFilm open to.
	 */
	final static int filmHight_Max = 32;
	/**
	 * Pixels a wipe column grows per frame, so a column goes from empty to its full 30 pixels in
	 * 10 frames.
	 */
	static final int speed = 3;
	static final byte bit = 10;
	
	static String flashWord=null;
	static boolean isToPoint=false;
	static boolean isChangMap;
	static boolean isAttack=true;
	static boolean isGame=true;
	static boolean isScript=true;
	static boolean isEffect=true;
	/**
	 * Percentages of maximum HP and MP below which runGame spends the default restore item.
	 */
	static byte perHP=50;
	static byte perMP=50;
	static byte colorId;
	static int currentColor;
	/**
	 * Frame counters for the crit and injury overlays; positive values count down once per drawn
	 * frame, and a negative value keeps the overlay on until it is reset.
	 */
	static int critFlashTime;
	static int injureFlashTime;
	static int countTime;
	static int maskIndex1;
	static int maskIndex2;
	static byte maskState;
	static int filmSwitch;
	static int shakeTime;//屏幕震动时间
	/**
	 * Event and path index registered by sender; finish reports pathIndex back to this event once,
	 * when a film, wipe or similar sequence ends.
	 */
	static Event event;
	static short pathIndex;
	static boolean isVisible;
	static Skill[] sk;
	static boolean isBattle;
	/**
	 * Draw-layer switches; drawGame reads entries 0, 1, 3 and 4, and initRank turns all of them
	 * back on.
	 */
	static boolean [] layer = new boolean[10];
	private static final byte EXPSTEP = 11;
	/**
	 * Multiplier applied over 10 in getKillEnemyNum100, so the battle figure is scaled by 2.5.
	 */
	private static final byte AVEREMY = 25;
	
	static Consumable[] consum;
	static Item[] crude;
	static Equipment[] equip;
	static Item[] other;
	/**
	 * Stacks held by the player, each laid out by the BAG_ offsets; slot order is the order shown
	 * to the player.
	 */
	static Vector bag=new Vector();
	/**
	 * Pickups lying on the map, each {x, y, code, lifetime, delay}; a negative code is an amount
	 * of money, otherwise it is the packed type/id of an item.
	 */
	static Vector drop=new Vector();
	/**
	 * Scratch list that the getXxxList methods clear and refill on each call; it holds slot
	 * numbers as strings.
	 */
	static Vector tmpList=new Vector();
	/**
	 * Each row lists consumable ids in priority order. setDefaultItem writes into the same row of
	 * defaultItem the first id the bag holds, with its count. runGame spends row 0 on low HP and
	 * row 1 on low MP.
	 */
	static byte[][] itemOrder={{0,1},{2,3}};
	static short[][] defaultItem={{0,0},{0,0}};
	/**
	 * Animation frame and displayed number of the combo counter drawn by drawHitCount.
	 */
	static int hcIndex=0;
	static int hcShow=1;
	/**
	 * Live projectiles, each a short array laid out by the SHOT_ offsets below and built by
	 * addShot.
	 */
	static Vector shot = new Vector();
	static final byte SHOT_CAMP=0;//阵营
	static final byte SHOT_X=1;
	static final byte SHOT_Y=2;
	static final byte SHOT_SPX=3;
	static final byte SHOT_SPY=4;
	static final byte SHOT_MOD=5;
	static final byte SHOT_TIME=6;
	static final byte SHOT_INDEX=7;
	static final byte SHOT_DAMAGE=8;
	static final byte SHOT_ATM=9;
	static final byte SHOT_RATE=10;
	
	static String[] strInfo;
	static int infoTime=0;
	
	/**
	 * Touch rectangles of four values each, matched by UI.comparePosition; ctrlPlay maps each row
	 * of attackSKArray to a key, and menuArray opens the menu.
	 */
	static int keyBoardarray[][]={{0, 205, 110, 240}, {0,240,60,280}, {60, 240, 120, 280}, {0, 280, 120, 320}};
	static int attackSKArray[][]={{423, 240, 480,320},{290, 0, 405,50},{405, 0, 480,50},{360, 198, 423, 270},{423, 170, 480, 240},{320, 270, 390, 320}};
	static int menuArray[]={180, 260, 290, 320};
	static boolean midmenuCtrl=true;
	static int RunKey[]={-1,-2,-3,-4};
	/**
	 * Start position and facing applied by initSpirateXY; -1 in any of them means no override, and
	 * initGame resets all three.
	 */
	static short playX=-1;
	static short playY=-1;
	static short playDir=-1;
	static byte screenFlashTime =0;
	static int screenFlashColor =0xff000000;
	static int shakeWave = 2;
	static boolean keepUI = false;
	static int keyBoardIcon[]={85,86,87,88,89};
	static int keyBoardIndex=0;
	static boolean isAttacked=false;
	static boolean isPressed=false;
	static int skillIsPressed=-1;
	/**
	 * Centres and radii of the on-screen joystick base and knob, drawn by drawInterFace relative
	 * to the screen offset.
	 */
	static int RockerCircleX=80;
	static int RockerCircleY=240;
	static int RockerCircleR=60;
	static float SmallRockerCircleX=80;
	static float SmallRockerCircleY=240;
	static int SmallRockerCircleR=38;
	/**
	 * Save slot queued for initRank: 0 or 1 reads that slot's file, after which initRank sets it
	 * back to -1. While it is negative, SM_MenuToGame reloads the global script.
	 */
	static byte record=-1;
	static byte levelMax=99;
	
	/**
	 * Animation position and remaining loop count shared by every call to drawEffect.
	 */
	static int effIndex;
	static int effCount;
	/**
	 * Pickup messages, each {code, frames left}; getDropItem adds entries lasting 8 frames
	 * (1000/125), and drawDropInfo counts them down and removes them.
	 */
	static ArrayList<short[]> dropInfo = new ArrayList<short[]>();
	static int hitCount;
	int filmH;
	int shotW,shotH;
	int tmpState;
	int tmpTrans;
	byte[][] clipLianji;

	public Engine() {
		// Clip rectangles {x, y, width, height} within the combo image, indexed by drawHitCount.
		clipLianji = new byte[][] { { 0, 0, 64, 31 }, { 0, 31, 61, 30 },
				{ 0, 61, 64, 31 }, { 64, 0, 25, 19 }, { 64, 19, 20, 13 },
				{ 67, 32, 6, 11 }, { 73, 32, 5, 4 }, { 61, 42, 7, 6 },
				{ 61, 48, 3, 6 }, { 67, 49, 6, 8 }, { 73, 52, 7, 5 },
				{ 64, 57, 13, 8 } };
		// me and map are set here, so other classes can reach the engine and its 480×320 map only
		// after one Engine is built; gCanvas takes whatever GCanvas.me holds at this moment.
		me = this;
		gCanvas = GCanvas.me;
		map = new Map(this, 480, 320);
	}

	public void initEffectGroup() throws IOException
	{
		// Format: a group count, then per group a marker short, a row count and the rows. Each row
		// is its length in shorts, a command read as-is, and arguments passed through
		// Skill.getInt, so a row length must be at least 1.
		DataInputStream dis = Tools.openFile("data/eftGroup.dat");
		try
		{
			if (dis != null) {
				short len = dis.readShort();// 组数量
				Data.effectGroupScript = new short[len][][];
				for (int i = 0; i < len; i++) {
					// The marker is read only to keep the stream aligned.
					dis.readShort();// "#",标记
					short rows = dis.readShort();// 行数

					Data.effectGroupScript[i] = new short[rows][];
					for (int j = 0; j < rows; j++) {
						short len0 = dis.readShort(); // 字数

						Data.effectGroupScript[i][j] = new short[len0];// 本行字数

						Data.effectGroupScript[i][j][0] = dis.readShort(); // 指令
						// 标记
						for (int w = 1; w < len0; w++) {
							Data.effectGroupScript[i][j][w] = (short) Skill
									.getInt(dis.readShort());
						}
					}
				}
				dis.close();
			} else {
				dis.close();
			}
		}catch(IOException e)
		{
			
		}
		
	}
	public static void expForFormulaOut()
	{
	}
	
	// 按参数b四舍五入取整，保留符号
	private static int fac(int a,int b)
	{
		// Example: fac(137, 5) gives 137/5 = 27 with remainder 2, which meets 5/2 = 2, so 28 × 5 =
		// 140; fac(-44, 10) keeps 4 because 4 < 5, giving -40. Because the halfway test uses
		// integer b/2, an odd b rounds up from a remainder just below half.
		int abs = Math.abs(a);
		int result = abs/b;
		if(abs%b>=b/2)
		{
			result+=1;
		}
		result*=b;
		result *=a<=0?-1:1;
		return result;
	}
	/**
	 * Picks the rounding step for fac from the digit count Tools.getDigitCounter reports: 3 gives
	 * 5, 4 gives 10, 5 gives 50, 6 gives 100, and anything else 2.
	 */
	private static int getFacParameter(int a)
	{
		int result = 2;
		switch(Tools.getDigitCounter(a))
		{
		case 3:
			result =5;
			break;
		case 4:
			result =10;
			break;
		case 5:
			result =50;
			break;
		case 6:
			result =100;
			break;
		default:
			result =2;
			break;
		}
		return result;
	}

	public static int getExpmax(int level)
	{
		// The factor is 10 below level 7, 11 for 7–19, 12 for 20–27, 13 for 28–35, 14 for 36–43
		// and 15 from 44. Levels up to 2 return a flat 20. Above that the result is the difference
		// of consecutive cubes times the factor: level 10 gives (729 − 512) × 11 = 2387, and level
		// 3 gives (8 − 1) × 10 = 70.
		int factor = 10;
		if (level >= 7 && level < 20) {
			factor = 11;
		} else if (level >= 20 && level < 28) {
			factor = 12;
		} else if (level >= 28 && level < 36) {
			factor = 13;
		} else if (level >= 36 && level < 44) {
			factor = 14;
		} else if (level >= 44) {
			factor = 15;
		}
		if (level <= 2) {
			return 20;
		}
		return ((level - 1) * (level - 1) * (level - 1) - (level - 2) * (level - 2) * (level - 2)) * factor;
	}

	public static int getKillEnemyNum100(int level)
	{
		// Level 23 gives 970 × 25 / 10 = 2425.
		return getPerLevelBattleTimes100(level) * AVEREMY / 10;
	}

	public static int getNormalEnemyExp(int level)
	{
		// Level 5 gives 36 / 2 = 18; for even levels integer division drops the half, so level 4
		// gives 12.
		return (level + 1) * (level + 1) / 2;
	}

	public static int getPerLevelBattleTimes100(int level)
	{
		// Each completed block of ten levels adds ten times that block's rate (35, 40, 45, …), and
		// the current block adds its rate for each level past the last multiple of ten, plus 85.
		// Level 23: tens 2, rate 45, blocks 350 + 400 = 750, plus 3 × 45 + 85, total 970.
		byte tens = (byte) (level / 10);
		short perLevel = (short) (tens * 5 + 35);
		int sum = 0;
		for (int i = 1; i < tens + 1; i++) {
			sum += ((i - 1) * 5 + 35) * 10;
		}
		return sum + ((level - tens * 10) * perLevel + 85);
	}

	/**
	 * Values are cast to short without range checks; SHOT_INDEX starts at 0 as the animation frame
	 * that moveShot advances.
	 */
	static void addShot(int camp, int x, int y, int spx, int spy, int mod, int time, int damage, int atm, int rate) {
		shot.addElement(new short[]{(short) camp, (short) x, (short) y, (short) spx, (short) spy, (short) mod, (short) time, 0, (short) damage, (short) atm, (short) rate});
	}

	static void drawColorMask(int layAer) {
		// Skips only when the colour is opaque black (-16777216 is 0xff000000) and no tint is
		// requested. With colorId above 0, alpha climbs 8 per frame up to 128 and the RGB comes
		// from the two-entry table, so colorId must be 1 or 2; colorId 2 reaches half-opaque red
		// after 16 frames. With colorId 0, alpha drops 8 per frame and the current RGB is kept;
		// once alpha would go negative, colorId is cleared and nothing is drawn.
		if (currentColor != -16777216 || colorId != 0) {
			int[] color = { 0, 16711680 };
			int a = (currentColor>>>24);
			if (colorId <= 0) {
				a = a - 8;
			} else {
				a = Math.min(a + 8, 128);
			}
			if (a < 0) {
				colorId = 0;
				return;
			}
			if (colorId > 0) {
				currentColor = a << 24 | color[colorId - 1];
			} else {
				currentColor = a << 24 | currentColor & 0x00ffffff;
			}
			Tools.addMask(Map.setOffX, Map.setOffY, 480, 320, currentColor, layAer);
		}
	}

	static void drawColorScreenBG(int color, int layAer) {
		// Extends 20 pixels past the top and bottom of the visible screen.
		Tools.addRect(Map.setOffX, Map.setOffY - 20, Map.screenWidth,Map.screenHeight + 20 * 2, true, (byte) 0, color, layAer);
	}
	/**
	 * A positive time counts down once per drawInfo call, a negative time keeps the banner until
	 * setInfo is called again, and 0 hides it.
	 */
	public static void setInfo(String[] str,int time)
	{
		strInfo = str;
		infoTime = time;
	}
	public static void drawInfo()
	{
		if(infoTime!=0&&strInfo!=null)
		{
			if(infoTime>0)
				infoTime--;
			// The banner is a 2-pixel bar, then a half-transparent band 14 pixels taller than the
			// text, then a second bar. Lines are centred at x 240 and spaced strHeight apart, all
			// at depth 12000.
			Tools.addRect(Map.setOffX, Map.setOffY+10,480,2, true, (byte)0, -3173823, 12000);
			Tools.addMask(Map.setOffX, Map.setOffY+12,480,14+GCanvas.strHeight*strInfo.length, 0x80000000, 12000);
			Tools.addRect(Map.setOffX, Map.setOffY+26+GCanvas.strHeight*strInfo.length,480,2, true, (byte)0, -3173823, 12000);
			for(int i = 0 ;i<strInfo.length;i++)
			{
				Tools.addColorString(strInfo[i], Map.setOffX+240,Map.setOffY+14+(i*2+1)*GCanvas.strHeight/2, (byte)4, -0x01000000, -0x01, 12000);
			}
		}
	}
	static void drawMask(int layAer) {
		if (maskState != 0) {
			for (int i = 0; i < 17; i++) {
				int w = 0, h = 320;
				// Column i grows from 0 to 30 pixels once maskIndex1 passes i, minus whatever
				// maskIndex2 has uncovered, so columns start one frame apart and form a sweeping
				// wipe. With maskIndex1 at 20, column 16 is 12 pixels wide and column 10 is full.
				w = Math.max(0, Math.min(size, ((maskIndex1 - i) * speed)));
				w = Math.max(0,w - Math.max(0, Math.min(size, ((maskIndex2 - i) * speed))));
				Tools.addRect(Map.setOffX + i * size,Map.setOffY + (0), w, h, true, (byte) 0,0xff000000, layAer);
			}
			switch (maskState) {
			case 1: // 屏幕黑色屏幕向中间合拢
				maskIndex1++;
				// Column 16 is full once the counter reaches 26, so passing 27 means the whole
				// screen is black. State 1 is left set, so the screen stays black and finish keeps
				// being called; after the first call it has no event left to notify.
				if (maskIndex1 > 17 + 10) {
					finish();
				}
				break;
			case 2: // 黑色屏幕向中间扩散
				maskIndex2++;
				// Opening clears maskState once the last column has emptied, ending the wipe.
				if (maskIndex2 > 17 + 10) {
					finish();
					maskState = 0;
				}
				break;
			}
		}
	}

	/**
	 * Closing restarts both counters from 0. Opening only switches state and keeps maskIndex1, so
	 * it uncovers a screen that mask(false) has already blacked out.
	 */
	static void mask(boolean open) {
		if (open) {
			maskState = 2;
		} else {
			maskState = 1;
			maskIndex1 = 0;
			maskIndex2 = 0;
		}
	}
	
	static void setScreenFlash(int times,int color)
	{
		// Each flash takes two frames, one drawn and one blank, so times 3 gives 6 frames with 3
		// visible. color picks from six fixed colours, so it must be 0 to 5, and the doubled count
		// must fit in a byte.
		screenFlashTime = (byte)(times*2);
		screenFlashColor = new int[]{0xffffffff,0xffff0000,0xff0000ff,0xffffff00,0xff00ff00,0xff000000}[color];
	}
	static void drawScreenFlash()
	{
		if(screenFlashTime!=0)
		{
			if(screenFlashTime>0)
				screenFlashTime--;
			if(screenFlashTime%2!=0)
				Tools.addRect(Map.setOffX, Map.setOffY, Map.screenWidth,Map.screenHeight, true, (byte)0, screenFlashColor, 5000);
		}
	}
	static void drawShandow(int x, int y, int w, int h, int color, int depth)
	{
		// Fills an ellipse 2 pixels larger than w × h and centred on x, y.
		Tools.addARC(x - w / 2 - 1, y - h / 2 - 1, w + 2, h + 2, 0, 360, true, (byte) 0, color, depth);
	}
	public static void drawDropInfo()
	{
		int rowCount=4;
		int num = dropInfo.size()-1;
		int count=0;
		// Walks back from the newest message and shows at most five rows, going up from 155 pixels
		// above the bottom edge. A negative code is shown as that much money, 1023 shows a fixed
		// line, and any other code is read as a consumable id. Each shown entry loses one frame,
		// and entries already at 0 are removed; walking backwards keeps the indices still to visit
		// intact.
		for(int i = num;i>=0;i--)
		{
			if((count>rowCount))
				break;
			short[] info = dropInfo.get(i);
			if(info[1]>0)
			{
				int id = info[0];
				int xPos = Map.setOffX+2;
				int yPos = Map.setOffY+320-155-(GCanvas.strHeight+8)*count;
				if(id<0)
				{
					Tools.addColorString("获得"+(-id)+"金", xPos,yPos, (byte)2, 0xff000000, 0xffffffff, 10000);
				}else if(id==1023)
				{
					Tools.addColorString("怒气不足！", xPos,yPos, (byte)2, 0xff000000, 0xffffffff, 10000);
				}else
				{
					Tools.addColorString("获得", xPos,yPos, (byte)2, 0xff000000, 0xffffffff, 10000);
					Tools.addColorString(consum[id].name, xPos+(GCanvas.strWidth+11)*2,yPos, (byte)2, 0xff000000, 0xff00ed00, 10000);
				}
				info[1]--;
				count++;
			}else
			{
				dropInfo.remove(i);
			}
		}
	}

	public static void drawDropItem() {
		for (int i = drop.size() - 1; i >= 0; i--) {
			short[] item = (short[]) drop.elementAt(i);
			short x = item[0];
			short y = item[1];
			byte type = getType(item[2]);
			short id = getID(item[2]);
			// item[4] starts negative and rises by one per drawn frame. The lifetime in item[3]
			// ticks down only while item[4] is exactly 0. Once item[4] reaches 0, getDropItem
			// starts pulling the pickup in and keeps item[4] positive.
			if (item[4] == 0) {
				item[3]--;
			}
			// 即将消失时闪烁
			if (item[3] >= 15 || item[4] != 0 || GCanvas.gameTime % 2 != 0) {
				if (item[4] < 0) {
					item[4]++;
				}
				// Money uses icon 53; for items, types 0 and 1 take their icon from the consumable
				// or equipment table. Depth y + 1000 makes pickups sort by their map y.
				if (item[2] < 0) {
					UI.drawItemIcon(x - 7, y - 14, 53, y + 1000);
				} else if (type == 0) {
					UI.drawItemIcon(x - 7, y - 14, consum[id].icon, y + 1000);
				} else if (type == 1) {
					UI.drawItemIcon(x - 7, y - 14, equip[id].icon, y + 1000);
				}
				// Removal happens only in a frame where the pickup was drawn, so an expired pickup
				// can linger one blink frame.
				if (item[3] <= 0) {
					drop.removeElementAt(i);
				}
			}
		}
	}

	public static void drawEffect(int effID, int x, int y, int depth) {
		byte[][] motion = Data.effectMotionData[effID][0];
		// effCount 0 disables drawing, -1 loops forever, and a positive count plays that many
		// loops. effIndex and effCount are static, so calls for different effects share one frame
		// counter.
		if (effCount != 0) {
			int offX = Tools.getMotionValue(motion[effIndex], 3) * -1;
			int offY = Tools.getMotionValue(motion[effIndex], 5) * -1;
			int frame = Tools.getMotionValue(motion[effIndex], 0);
			Tools.addFrame(3, effID, Data.effectFrameData[effID], Data.effectClipData[effID], x + offX, offY + y, frame, 0,
					(byte) 2, depth);
			effIndex++;
			if (effIndex >= motion.length) {
				effIndex = 0;
				if (effCount != -1) {
					effCount--;
				}
			}
		}
	}
	
	static void addToBag(int a, int b,int c,boolean isChallge) {
		int NUM=c;
		// Walks up to BAG_MAX slots: existing stacks with the same type and id are topped up to
		// repeatMax, and past the end of the bag new stacks are appended. With repeatMax 99 and an
		// existing stack of 95, adding 10 puts 4 there and 6 in a new stack. If the slots run out
		// first, the message and Task.itemIsGot are skipped; getItem runs checkBag beforehand.
		short max = getItemObj(a, b).repeatMax;
		int i;
		for (i = 0; i < BAG_MAX; i++) {
			if (i < bag.size()) {
				short[] preItem = (short[]) bag.elementAt(i);
				byte type = getType(preItem[BAG_INDEX]);
				short id = getID(preItem[BAG_INDEX]);
				if (type == a && id == b) {
					int add = Math.min(c, max - preItem[BAG_NUM]);
					preItem[BAG_NUM] += add;
					c -= add;
				}
			} else {
				int add = Math.min(c, max);
				bag.addElement(creatItem(a, b, add));
				c -= add;
			}
			if (c == 0) {
				// NUM keeps the original amount for the message and the task record, since c has
				// been counted down by then.
				if(isChallge)
				GCanvas.setInfo(new String[]{"获得"+Engine.getItemObj(a, b).name+"x"+NUM});
				Task.itemIsGot(a, b,NUM);
				break;
			}
		}
		// Runs whether or not anything was added; it only acts for consumables.
		setDefaultItem(a, b);
		if(a==1)
		{
			Achievement.checkAchieve(1, 4);
			Achievement.checkAchieve(1, 5);
			Achievement.checkAchieve(1, 6);
			Achievement.checkAchieve(1, 7);
		}
	}

	static void setDefaultItem(int a, int b) {
		if (a != 0) {
			return;
		}

		// If no id in a row is held, the count is set to 0 but the old id is left in place, and
		// runGame's count > 0 test then skips that row.
		for (int i = 0; i < itemOrder.length; i++) {
			defaultItem[i][1] = 0;
			for (int j = 0; j < itemOrder[i].length; j++) {
				short num = getItemNum(a, itemOrder[i][j]);
				if (num > 0) {
					defaultItem[i][0] = itemOrder[i][j];
					defaultItem[i][1] = num;
					break;
				}
			}
		}
	}

	static short getItemNum(int a, int b) {
		short num = 0;
		int i;
		// Sums every matching stack, since one item can span several stacks.
		for (i = 0; i < bag.size(); i++) {
			short[] tempItem = (short[]) bag.elementAt(i);
			byte type = getType(tempItem[BAG_INDEX]);
			short id = getID(tempItem[BAG_INDEX]);
			if (type == a && id == b) {
				num = (short) (num + tempItem[BAG_NUM]);
			}
		}
		return num;
	}

	static boolean checkBag(int a, int b, int c) {
		short max = getItemObj(a, b).repeatMax;
		// First counts only whole free slots. Only if that falls short does it add the headroom of
		// matching stacks, returning as soon as c fits. Example: 149 stacks, repeatMax 10, c 15
		// gives 10 free; a matching stack at 7 adds 3 for 13, so another matching stack is still
		// needed. On failure a notice is shown.
		int room = (BAG_MAX-bag.size())*max;
		int i;
		if (room < c) {
			for (i = 0; i < bag.size(); i++) {
				short[] preItem = (short[]) bag.elementAt(i);
				byte type = getType(preItem[BAG_INDEX]);
				short id = getID(preItem[BAG_INDEX]);
				if (type == a && id == b) {
					room += max-preItem[BAG_NUM];
				}
				if (room >= c) {
					return true;
				}
			}
			GCanvas.setInfo(new String[] { "空间不足！" });
			return false;
		} else {
			return true;
		}
	}

	public static void dropItem(int index, int num) {
		short[] item = (short[]) bag.elementAt(index);
		// Removing the whole slot shifts later slot numbers down by one, so slot lists from
		// getItemList and its siblings must be rebuilt afterwards.
		if (item[BAG_NUM] > num) {
			item[BAG_NUM] -= num;
			setDefaultItem(getType(item[BAG_INDEX]), getID(item[BAG_INDEX]));
		} else {
			bag.removeElementAt(index);
			setDefaultItem(getType(item[BAG_INDEX]), getID(item[BAG_INDEX]));
		}
	}

	public static boolean dropItem(int type, int id, int num){
		// Only the last matching stack is changed. Returns true when that stack was emptied and
		// removed or nothing matched, and false when part of it remains. The task record is given
		// the full num even if the stack held fewer.
		for (int i = bag.size() - 1; i >= 0; i--) {
			short[] item = (short[]) bag.elementAt(i);
			byte itemType = getType(item[BAG_INDEX]);
			short itemID = getID(item[BAG_INDEX]);
			if (itemType == type && itemID == id) {
				Task.itemIsGot(type, id, -num);
				if (item[BAG_NUM] <= num) {
					bag.removeElementAt(i);
					setDefaultItem(getType(item[BAG_INDEX]), getID(item[BAG_INDEX]));
					return true;
				} else {
					item[BAG_NUM] = (short) Math.max(0, item[BAG_NUM] - num);
					setDefaultItem(getType(item[BAG_INDEX]), getID(item[BAG_INDEX]));
					return false;
				}
			}
		}
		return true;
	}

	public static void moveBag(int index, int pos) {
		// index is the packed type/id code, not a slot number; the first stack with that code is
		// moved to slot pos, counted after it has been taken out.
		for (int i = 0; i < bag.size(); i++) {
			short[] item = (short[]) bag.elementAt(i);
			if (item[BAG_INDEX] == index) {
				bag.removeElementAt(i);
				bag.insertElementAt(item, pos);
				break;
			}
		}
	}
	
	/**
	 * Codes pack the id in the low 10 bits and the type above them: getIndex(1, 5) is 1029, and
	 * 1029 splits back into type 1 and id 5. Ids must stay below 1024, and negative codes give a
	 * negative type.
	 */
	public static short getID(int id) {
		return (short) (id & 0x3ff);
	}

	public static short getIndex(int type, int id) {
		return (short) ((type << 10) | id);
	}

	public static byte getType(int id) {
		return (byte) (id >> 10);
	}
	static void finish()//结束地图动画流程
	{

		// Notifies the registered event once and forgets it, so further calls do nothing until
		// sender registers another event.
		if(event!=null)
		{
			event.setEnd(pathIndex);
			event =null;
		}
	}
	static void sender(Event event, short pathIndex)
	{
		Engine.event = event;
		Engine.pathIndex = pathIndex;
	}
	public static void getMoney(int a)
	{
		// Negative amounts spend money; the balance stops at 0 rather than going negative.
		money = Math.max(0,money+a);
		Achievement.checkAchieve(1, 8);
	}

	public static void iSaw(Vector vec) {
		// Clears the new flag on every stack in vec.
		for (int i = 0; i < vec.size(); i++) {
			short[] tempItem = (short[]) vec.elementAt(i);
			tempItem[BAG_NEW] = 0;
		}
	}

	public static short[] getItemList(int type) {
		// Returns slot numbers, not item codes, of every stack of the given type in bag order.
		// Slot numbers stay below BAG_MAX, so they fit in a short.
		tmpList.removeAllElements();
		for (int i = 0; i < bag.size(); i++) {
			short[] item = (short[]) bag.elementAt(i);
			if (getType(item[BAG_INDEX]) == type) {
				tmpList.addElement("" + i);
			}
		}
		int length = tmpList.size();
		short[] list = new short[length];
		for (int i = 0; i < length; i++) {
			list[i] = Short.parseShort((String)tmpList.elementAt(i));
		}
		return list;
	}
	public static short[] getConList(byte[] con) {
		// Same as getItemList, but keeps only consumables whose table type appears in con.
		tmpList.removeAllElements();
		for (int i = 0; i < bag.size(); i++) {
			short[] item = (short[]) bag.elementAt(i);
			byte type = getType(item[BAG_INDEX]);
			short id = getID(item[BAG_INDEX]);
			if (type == 0) {
				for (int j = 0; j < con.length; j++) {
					if (consum[id].type == con[j]) {
						tmpList.addElement("" + i);
						break;
					}
				}
			}
		}
		int length = tmpList.size();
		short[] list = new short[length];
		for (int i = 0; i < length; i++) {
			list[i] = Short.parseShort((String)tmpList.elementAt(i));
		}
		return list;	
	}
	public static short[] getEquipList(byte[] type) {
		tmpList.removeAllElements();
		// The list always begins with -1, which is not a slot, followed by the slots of equipment
		// whose type appears in the given set.
		tmpList.addElement(""+(-1));
		for (int i = 0; i < bag.size(); i++) {
			short[] item = (short[]) bag.elementAt(i);
			if (getType(item[BAG_INDEX]) == 1) {
				Equipment eq = equip[getID(item[BAG_INDEX])];
				for (int j = 0; j < type.length; j++) {
					if (eq.type == type[j]) {
						tmpList.addElement("" + i);
						break;
					}
				}
			}
		}
		int length = tmpList.size();
		short[] list = new short[length];
		for (int i = 0; i < length; i++) {
			list[i] = Short.parseShort((String)tmpList.elementAt(i));
		}
		return list;	
	}
	public static Item getItemObj(int a, int b) {
		// Types 0 to 3 select the consumable, equipment, crude and other tables; any other type
		// returns null.
		switch (a) {
		case 0:
			return consum[b];
		case 1:
			return equip[b];
		case 2:
			return crude[b];
		case 3:
			return other[b];
		}
		return null;
	}
	
	public static Item getItemObj(short[] item) {
		return getItemObj(getType(item[BAG_INDEX]),getID(item[BAG_INDEX]));
	}
	
	public static short[] creatItem(int a, int b, int c) {
		// Builds a stack with the new flag set and count c.
		switch (a) {
		case 1:
			return new short[] {1, getIndex(a, b), (short)c, -1};
		default:
			return new short[] {1, getIndex(a, b), (short)c};
		}
	}
	static boolean getItem(int a, int b, int c,boolean isChallge) {
		// Adds only when checkBag confirms the whole amount fits, so this path never adds part of
		// an amount.
		if (checkBag(a, b, c)) {
			addToBag(a, b, c,isChallge);
			return true;
		}
		return false;
	}
	static boolean getItem(short[] item,boolean isChallge) {
		int a = getType(item[BAG_INDEX]);
		int b = getID(item[BAG_INDEX]);
		int c = item[BAG_NUM];
		if (checkBag(a, b, c)) {
			addToBag(a, b, c,isChallge);
			return true;
		}
		return false;
	}
	public static void getDropItem() {
		for (int i = drop.size() - 1; i >= 0; i--) {
			short[] item = (short[]) drop.elementAt(i);
			// Each tick a pickup closes 1/5 of its distance to a point 8 pixels right of and above
			// sprite 0: 50 pixels away becomes 40, then 32. It is collected after 10 ticks of
			// pulling, or once it starts a tick within 5 pixels (distance squared under 25).
			int startX = sprite[0].x+8;
			int startY = sprite[0].y-8;
			byte type = getType(item[2]);
			short id = getID(item[2]);
			int length = (startX - item[0])*(startX -item[0])
					+(startY - item[1])*(startY - item[1]);
			if(item[4]>=0)
			{
				item[0]=(short) ((item[0] -startX)*4/5+startX);
				item[1]=(short) ((item[1] -startY)*4/5+startY);
				item[4]+=1;
				if(item[4]>=10||length<(5*5))
				{
					if(item[2]<0)
					{
						// Money is doubled when this entry of GMessage.PPData is 0, and the pickup
						// message shows the doubled amount.
						if(GMessage.PPData[4]==0)
						{
							item[2]*=2;
						}
						getMoney(-item[2]);
					}else
					{
						// Items are added one unit at a time, with no banner.
						getItem(type, id, 1,false);
					}
					dropInfo.add(new short[]{item[2],1000/125});
					drop.removeElementAt(i);
				}
			}
		}
	}

	
	public static void unEquip(Sprite sprite,int index)
	{
		if(sprite.itemData[index] != null)
			{
				// The gear goes back to the bag as a count of 1, and the slot is cleared only if
				// the bag accepts it. exp is saved and restored around getFighterVaule so the stat
				// recalculation leaves it unchanged.
				short[] item = new short[3];
				item[BAG_INDEX] = sprite.itemData[index][BAG_INDEX];
				item[BAG_NUM] = 1;
				if(getItem(item,false))
				{
					sprite.itemData[index] = null;
					int exp = sprite.exp;
					sprite.getFighterVaule();
					sprite.exp = exp;
					sprite.setRoleImage();
				}
			}
	}
	public static void equip(Sprite sprite,int index,int sel)
	{
		// unEquip only tops up stacks or appends new ones, so slot sel still refers to the chosen
		// item when it is copied and then taken from the bag.
		unEquip(sprite,index);
		equip(sprite,index,(short[]) bag.elementAt(sel));
		dropItem(sel, 1);
	}
	
	public static void equip(Sprite sprite,int index,short[] item) 
	{
		// Copies the bag stack into the equipment slot with the new flag cleared, then recomputes
		// stats with exp preserved, as unEquip does.
		sprite.itemData[index] = new short[item.length];
		for (int i = 0; i < item.length; i++) {
			switch (i) {
			case 0:
				sprite.itemData[index][i] = (short) (0);
				break;
			case 2:
				sprite.itemData[index][i] = (short) (1);
			default:
				sprite.itemData[index][i] = item[i];
				break;
			}
		}

		int exp = sprite.exp;
		sprite.getFighterVaule();
		sprite.exp = exp;
		sprite.setRoleImage();
	}
	public static boolean canUseItem(short[] item)
	{
		// The packed code is used directly as the consumable index; type 0 contributes no high
		// bits, so it equals the id. A useCondition of 0 blocks use, and only types 0, 1, 5, 8 and
		// 12 count as usable.
		Consumable con = consum[item[BAG_INDEX]];
		
		if(con.useCondition==0)
		{
			return false;
		}
		return (con.type==0||con.type==1||con.type==5||con.type==12||con.type==8);
	}
	public static void useItem(short[] item,Sprite s) {
		Consumable con = consum[item[BAG_INDEX]];
		String str = "";
		// Early returns leave the item in the bag; only reaching the end spends one unit. Types 8
		// and 13 return at once, and a type not listed falls through and is spent with an empty
		// message.
		switch (con.type) 
		{
		case 0: /* 恢复生命 */		{
				if (s.hp >= s.hp_max) {

					GCanvas.setInfo(new String[] { "生命已满" });
					return;
				}
				// Restores property1 percent of the maximum plus property2, capped at what is
				// missing: with hp_max 500, hp 300, property1 20 and property2 50 the gain is 100
				// + 50 = 150, which is under the 200 missing.
				int add = Math.min(con.property1
								* s.hp_max / 100
						+ con.property2, s.hp_max
						- s.hp);
				s.hp += add;
				str = "生命恢复了" + add + "点";
				Achievement.healNum++;
				Achievement.checkAchieve(2, 4);
			}
			break;
		case 1: /* 恢复法力 */
			{
				if (s.mp >= s.mp_max) 
				{
					
					GCanvas.setInfo(new String[] { "法力已满" });
					return;
				}
				int add = Math.min(con.property1
								* s.mp_max / 100
						+ con.property2, s.mp_max
						- s.mp);
				s.mp += add;
				str = "法力恢复了" + add + "点";
			}
			break;
		case 5://固定提升玩家属性：最大血量，最大法力，攻击力，防御力
		{
				// property1 picks which bonus grows by property2: 0 the HP cap, 1 the MP cap, 2
				// attack, 3 defence. The fighter values are then recomputed with exp preserved.
				switch(con.property1)
				{
				case 0:
					s.exHp+=con.property2;
					str = "生命上限提升"+(con.property2)+"点";
					break;
				case 1:
					s.exMp+=con.property2;
					str = "法力上限提升"+(con.property2)+"点";
					break;
				case 2:
					s.exAtk+=con.property2;
					str = "攻击提升"+(con.property2)+"点";
					break;
				case 3:
					s.exDef+=con.property2;
					str = "防御提升"+(con.property2)+"点";
					break;
				}
				int exp = s.exp;
				s.getFighterVaule();
				s.exp = exp;
			}
			break;
		case 8:
			return;
		case 12:						{
			// Blocked while script variable 5 is 0; otherwise fills ep completely.
			if(Variable.scriptVar[5]==0)
			{
				GCanvas.setInfo(new String[] { "暂不能使用" });
				return;
			}
			
			if (s.ep >= s.ep_max) 
			{
				GCanvas.setInfo(new String[] { "怒气已满" });
				return;
			}
			s.ep = s.ep_max;
			str = "怒气已回满";
		}
			break;
		case 13:
			return;
		}
		int type = getType(item[BAG_INDEX]);
		int id = getID(item[BAG_INDEX]);
		dropItem(type, id, 1);
		// The result banner appears only on the item screen, so runGame's auto-use posts its own
		// line instead.
		if(GCanvas.gameStatus==GCanvas.ST_ITEM)
			GCanvas.setInfo(new String[] { "使用了#B"+con.name,str });
	}

	static void initConsumable(DataInputStream dis) {
		try {
			// Record layout: a count, then per item a UTF-8 name prefixed by its byte length,
			// type, range and use condition as bytes, two property shorts, skill and buff bytes, a
			// short price and a byte icon. Any exception is swallowed, so entries after the
			// failure point stay null.
			consum = new Consumable[dis.readShort()];
			for (int i = 0; i < consum.length; i++) {
				consum[i] = new Consumable();
				byte[] buf = new byte[dis.readShort()];
				dis.read(buf);
				consum[i].name = new String(buf, "UTF-8");
				consum[i].type = dis.readByte();
				consum[i].range = dis.readByte();
				consum[i].useCondition = dis.readByte();
				consum[i].property1 = dis.readShort();
				consum[i].property2 = dis.readShort();
				consum[i].skillIndex = dis.readByte();
				consum[i].removeBuff = dis.readByte();
				consum[i].price = dis.readShort();
				consum[i].icon = dis.readByte();
			}
		} catch (Exception e) {
		}
	}

	static void initCrude(DataInputStream dis) {
		try {
			// Raw materials use the plain name, price and icon layout that initOther also reads.
			crude = new Item[dis.readShort()];
			for (int i = 0; i < crude.length; i++) {
				crude[i] = new Item();
				byte[] buf = new byte[dis.readShort()];
				dis.read(buf);
				crude[i].name = new String(buf, "UTF-8");
				crude[i].price = dis.readShort();
				crude[i].icon = dis.readByte();
			}
		} catch (Exception e) {
		}
	}

	static void initEquipment(DataInputStream dis) {
		try {
			equip = new Equipment[dis.readShort()];
			for (int i = 0; i < equip.length; i++) {
				equip[i] = new Equipment();
				byte[] buf = new byte[dis.readShort()];
				dis.read(buf);
				equip[i].name = new String(buf, "UTF-8");
				equip[i].type = dis.readByte();
				equip[i].level = dis.readByte();
				equip[i].atk = dis.readShort();
				equip[i].def = dis.readShort();
				equip[i].mga = dis.readShort();
				equip[i].mgd = dis.readShort();
				equip[i].speed = dis.readShort();
				byte[] propBuf = new byte[dis.readShort()];
				dis.read(propBuf);
				String prop = new String(propBuf, "UTF-8");
				// The special property text is either the word null or comma-separated pairs of
				// key and value. A value ending in % goes to column 1 as a percentage, otherwise
				// to column 2 as a flat amount, so "3,15%,4,20" gives {3, 15, 0} and {4, 0, 20}.
				// An odd trailing part is ignored.
				if (prop.equals("null")) {
					equip[i].specialProperty = null;
				} else {
					String[] parts = Variable.splitString(prop, ",");
					equip[i].specialProperty = new short[parts.length / 2][3];
					for (int j = 0; j < equip[i].specialProperty.length; j++) {
						equip[i].specialProperty[j][0] = (short) Variable.getIntValue(parts[j * 2]);
						String value = parts[j * 2 + 1];
						// 以%结尾为百分比加成，否则为固定值
						if (value.charAt(value.length() - 1) == '%') {
							String percent = value.substring(0, value.length() - 1);
							equip[i].specialProperty[j][1] = (short) Variable.getIntValue(percent);
							equip[i].specialProperty[j][2] = 0;
						} else {
							equip[i].specialProperty[j][1] = 0;
							equip[i].specialProperty[j][2] = (short) Variable.getIntValue(value);
						}
					}
				}
				equip[i].price = dis.readShort();
				equip[i].icon = dis.readByte();
				equip[i].img = dis.readByte();
			}
		} catch (Exception e) {
		}
	}

	static void initFighterData(DataInputStream dis) {
		try {
			// Per fighter: a byte, a skill list string, four bytes, then a drop list string, where
			// either string may be the word null. Drop pairs are item and rate; a trailing % is
			// stripped and the number lands in the same column either way, so "7,30%" and "7,30"
			// load alike.
			short count = dis.readShort();
			Data.fighterSkillData = new byte[count][];
			Data.fighterVauleData = new byte[count][5];
			Data.dropItemData = new short[count][][];
			for (int i = 0; i < count; i++) {
				Data.fighterVauleData[i][0] = dis.readByte();
				byte[] skillBuf = new byte[dis.readShort()];
				dis.read(skillBuf);
				String skills = new String(skillBuf, "UTF-8");
				if (skills.equals("null")) {
					Data.fighterSkillData[i] = null;
				} else {
					String[] parts = Variable.splitString(skills, ",");
					Data.fighterSkillData[i] = new byte[parts.length];
					for (int j = 0; j < parts.length; j++) {
						Data.fighterSkillData[i][j] = (byte) Variable.getIntValue(parts[j]);
					}
				}
				Data.fighterVauleData[i][1] = dis.readByte();
				Data.fighterVauleData[i][2] = dis.readByte();
				Data.fighterVauleData[i][3] = dis.readByte();
				Data.fighterVauleData[i][4] = dis.readByte();
				byte[] dropBuf = new byte[dis.readShort()];
				dis.read(dropBuf);
				String drops = new String(dropBuf, "UTF-8");
				if (drops.equals("null")) {
					Data.dropItemData[i] = null;
				} else {
					String[] parts = Variable.splitString(drops, ",");
					Data.dropItemData[i] = new short[parts.length / 2][2];
					for (int j = 0; j < Data.dropItemData[i].length; j++) {
						Data.dropItemData[i][j][0] = (short) Variable.getIntValue(parts[j * 2]);
						String rate = parts[j * 2 + 1];
						if (rate.charAt(rate.length() - 1) == '%') {
							String percent = rate.substring(0, rate.length() - 1);
							Data.dropItemData[i][j][1] = (short) Variable.getIntValue(percent);
						} else {
							Data.dropItemData[i][j][1] = (short) Variable.getIntValue(rate);
						}
					}
				}
			}
		} catch (Exception e) {
		}
	}

	static void initFighterFormula(DataInputStream dis) {
		try {
			Data.fighterFormula = new int[dis.readShort()][];
			for (int i = 0; i < Data.fighterFormula.length; i++) {
				Data.fighterFormula[i] = new int[14];
				for (int j = 0; j < Data.fighterFormula[i].length; j++) {
					// Each row holds 14 values; columns 0 and 12 are 4-byte ints and the rest are
					// shorts, so the file must follow exactly that mix.
					if (j != 0 && j != 12) {
						Data.fighterFormula[i][j] = dis.readShort();
					} else {
						Data.fighterFormula[i][j] = dis.readInt();
					}
				}
			}
		} catch (Exception e) {
		}
	}

	static void initOther(DataInputStream dis) {
		try {
			other = new Item[dis.readShort()];
			for (int i = 0; i < other.length; i++) {
				other[i] = new Item();
				byte[] buf = new byte[dis.readShort()];
				dis.read(buf);
				other[i].name = new String(buf, "UTF-8");
				other[i].price = dis.readShort();
				other[i].icon = dis.readByte();
			}
		} catch (Exception e) {
			System.out.println("other data error!");
		}
	}

	static void initRoleEquipType(DataInputStream dis) {
		try {
			Data.roleEquipType = new byte[dis.readShort()][][];
			for (int i = 0; i < Data.roleEquipType.length; i++) {
				// Each role has four comma-separated byte lists.
				Data.roleEquipType[i] = new byte[4][];
				for (int j = 0; j < Data.roleEquipType[i].length; j++) {
					byte[] buf = new byte[dis.readShort()];
					dis.read(buf);
					String[] parts = Variable.splitString(new String(buf, "UTF-8"), ",");
					Data.roleEquipType[i][j] = new byte[parts.length];
					for (int k = 0; k < parts.length; k++) {
						Data.roleEquipType[i][j][k] = (byte) Variable.getIntValue(parts[k]);
					}
				}
			}
		} catch (Exception e) {
		}
	}

	static void initShot(DataInputStream dis) {
		try {
			short count = dis.readShort();
			Data.shotData = new short[count][7];
			for (int i = 0; i < count; i++) {
				// Columns 0, 5 and 6 are bytes and 1 to 4 are shorts. Column 0 is the effect drawn
				// for the shot, 1 to 4 are the hit sizes getShotSize reads, 5 is passed to injure,
				// and 6 raises the drawn and effect position.
				Data.shotData[i][0] = dis.readByte();
				Data.shotData[i][1] = dis.readShort();
				Data.shotData[i][2] = dis.readShort();
				Data.shotData[i][3] = dis.readShort();
				Data.shotData[i][4] = dis.readShort();
				Data.shotData[i][5] = dis.readByte();
				Data.shotData[i][6] = dis.readByte();
			}
		} catch (Exception e) {
		}
	}

	static void initSkill() throws IOException {
		DataInputStream dis = Tools.openFile("data/skill.dat");
		try {
			if (dis != null) {
				// Layout: a skill count; per skill a property list and script rows whose first
				// value is read raw and the rest passed through Skill.getInt; then the string
				// table Skill.exp, the int table Skill.bInt and the short arrays Skill.array.
				short count = dis.readShort();
				sk = new Skill[count];
				for (int i = 0; i < count; i++) {
					sk[i] = new Skill();
					short propLen = dis.readShort();
					sk[i].prop = new short[propLen];
					for (int j = 0; j < propLen; j++) {
						sk[i].prop[j] = dis.readShort();
					}
					short rows = dis.readShort();
					sk[i].skillScript = new short[rows][];
					for (int j = 0; j < rows; j++) {
						short len0 = dis.readShort();
						sk[i].skillScript[j] = new short[len0];
						sk[i].skillScript[j][0] = dis.readShort();
						for (int w = 1; w < len0; w++) {
							sk[i].skillScript[j][w] = (short) Skill.getInt(dis.readShort());
						}
					}
				}
				short expCount = dis.readShort();
				Skill.exp = new String[expCount];
				for (int i = 0; i < expCount; i++) {
					byte[] buf = new byte[dis.readShort()];
					dis.read(buf);
					Skill.exp[i] = new String(buf, "UTF-8");
				}
				short intCount = dis.readShort();
				Skill.bInt = new int[intCount];
				for (int i = 0; i < intCount; i++) {
					Skill.bInt[i] = dis.readInt();
				}
				short arrayCount = dis.readShort();
				Skill.array = new short[arrayCount][];
				for (int i = 0; i < arrayCount; i++) {
					short arrayLen = dis.readShort();
					Skill.array[i] = new short[arrayLen];
					for (int j = 0; j < arrayLen; j++) {
						Skill.array[i][j] = dis.readShort();
					}
				}
				// Each skill's init runs only after all the shared tables above have been read.
				for (int i = 0; i < sk.length; i++) {
					sk[i].init();
				}
				dis.close();
			} else {
				dis.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void initSprite(short[][] datas) {
		// Replaces the whole sprite array, and each Sprite gets its array position as its index;
		// null data leaves sprite null.
		sprite = null;
		if (datas != null) {
			sprite = new Sprite[datas.length];
			for (int i = 0; i < sprite.length; i++) {
				sprite[i] = new Sprite(me, i);
				sprite[i].init(datas[i]);
			}
		}
	}

	static void initThumbnailData(DataInputStream dis) {
		try {
			short count = dis.readShort();
			Data.thumbnailData = new byte[count][5];
			Data.thumbnailName = new String[count];
			for (int i = 0; i < Data.thumbnailData.length; i++) {
				Data.thumbnailData[i][0] = dis.readByte();
				byte[] buf = new byte[dis.readShort()];
				dis.read(buf);
				Data.thumbnailName[i] = new String(buf, "UTF-8");
				Data.thumbnailData[i][1] = dis.readByte();
				Data.thumbnailData[i][2] = dis.readByte();
				Data.thumbnailData[i][3] = dis.readByte();
				Data.thumbnailData[i][4] = dis.readByte();
			}
			// The thumbnail and map location setup run only after every record has been read.
			UI.initThumbnail();
			UI.initMapLocation();
		} catch (Exception e) {
		}
	}

	private void attackJudge(Sprite s)
	{
	// Breaks scenery: decoration entries with object index 19 or 20 and status 0 are tested
	// against the attack box at (x + w/2 + ax, y − h/2 + ay). A hit sets status 1 and drops a
	// pickup worth 5 money, with lifetime 200 and a 4-frame delay before it can be pulled in.
	if (s.aw == 0) {
		return;
	}
	for(int i = 0;i< Map.decData.length; i++)
	{
		short id =Map.decData[i][0];
		int index = map.getObjIndex(id);
		if ((index == 19||index==20)&& Map.decStatus[i] == 0) {
			short w = Map.objData[index][5];
			short h = Map.objData[index][6];
			if (Tools.hit(s.x+s.w/2+s.ax, s.y-s.h/2+s.ay, s.aw,
					s.ah, Map.decData[i][1], Map.decData[i][2], w, h)) {
				Map.decStatus[i] = 1;
				drop.addElement(new short[] {
						(short) (Map.decData[i][1] + w / 2),
						(short) (Map.decData[i][2] - h / 2), -5, 200 ,-4});
				
				Achievement.breakNum++;
				Achievement.checkAchieve(2, 14);
			}
			}
		}
	}
	private void attackJudge(Sprite attacker, Sprite injurer) {
		if (attacker.aw == 0) {
			return;
		}

		if (injurer.dw == 0) {
			return;
		}
		if(!(injurer.visible&&attacker.visible))
		{
			return;
		}
		if(!(attackRange(attacker, injurer)))
		{
			return;
		}
		// Knockback is 10 pixels along whichever axis separates the two centres more, pointing
		// away from the attacker. A critical is rolled only when no skill is active (skillID -1).
		int forceX=0;
		int forceY=0;
		if(Math.abs(attacker.x +attacker.w / 2-(injurer.x+injurer.w/2))<Math.abs(attacker.y -attacker.h / 2-(injurer.y-injurer.h/2)))
		{
			forceX=0;
			forceY=attacker.y -attacker.h / 2<injurer.y-injurer.h/2?10:-10;
		}else
		{
			forceY=0;
			forceX=attacker.x +attacker.w / 2<injurer.x+injurer.w/2?10:-10;
		}
		injurer.injure(attacker.attMode,attacker.damage,attacker.skillID ==-1?attacker.getCritical():0,forceX,forceY,4,attacker);
		if (injurer.camp == 3&&isAttack) {
			hitCount();
		}
	}
	private boolean attackRange(Sprite attacker, Sprite injurer) {
		int yPos=0;
		// Some injurer models have their box raised by a fixed amount before testing.
		switch(injurer.modle)
		{
		case 9:
        case 36: yPos=16;break;
		case 17:
        case 39: yPos=23;break;
		case 19:
        case 40: yPos=17;break;
		case 22:
        case 42: yPos=25;break;
		}

        // For the first sprite in combo mode 2 or 3 with index at 15 or more, extra boxes are
        // used. Mode 2 adds eight 32×32 boxes above and below both sides of the attack box; mode 3
        // widens the box by 32 and adds four 48×32 boxes. Any other mode above 1 hits nothing in
        // that window.
        if(attacker == sprite[0] && (attacker).comboMode>1 && attacker.index >=15)
        {
        	if((attacker).comboMode == 2)
            {
        		if(Tools.hit(attacker.x+attacker.w/2+attacker.ax, attacker.y -attacker.h / 2+attacker.ay, attacker.aw,attacker.ah, injurer.x, injurer.y-yPos, injurer.w, injurer.h)
        		|| Tools.hit(attacker.x+attacker.w/2+attacker.ax -16, attacker.y -attacker.h / 2+attacker.ay -32, 32, 32, injurer.x, injurer.y-yPos, injurer.w, injurer.h)
        		|| Tools.hit(attacker.x+attacker.w/2+attacker.ax -32, attacker.y -attacker.h / 2+attacker.ay -48, 32, 32, injurer.x, injurer.y-yPos, injurer.w, injurer.h)
        		|| Tools.hit(attacker.x+attacker.w/2+attacker.ax +64, attacker.y -attacker.h / 2+attacker.ay -32, 32, 32, injurer.x, injurer.y-yPos, injurer.w, injurer.h)
        		|| Tools.hit(attacker.x+attacker.w/2+attacker.ax +80, attacker.y -attacker.h / 2+attacker.ay -48, 32, 32, injurer.x, injurer.y-yPos, injurer.w, injurer.h)
        		|| Tools.hit(attacker.x+attacker.w/2+attacker.ax -16, attacker.y -attacker.h / 2+attacker.ay +16, 32, 32, injurer.x, injurer.y-yPos, injurer.w, injurer.h)
        		|| Tools.hit(attacker.x+attacker.w/2+attacker.ax -32, attacker.y -attacker.h / 2+attacker.ay +32, 32, 32, injurer.x, injurer.y-yPos, injurer.w, injurer.h)
        		|| Tools.hit(attacker.x+attacker.w/2+attacker.ax +64, attacker.y -attacker.h / 2+attacker.ay +16, 32, 32, injurer.x, injurer.y-yPos, injurer.w, injurer.h)
        		|| Tools.hit(attacker.x+attacker.w/2+attacker.ax +80, attacker.y -attacker.h / 2+attacker.ay +32, 32, 32, injurer.x, injurer.y-yPos, injurer.w, injurer.h)
        			
        			)
        		{
        			return true;
        		}
        		else
        		{
        			return false;
        		}
            }else
            if((attacker).comboMode == 3)
            {
                if(Tools.hit(attacker.x+attacker.w/2+attacker.ax -16, attacker.y -attacker.h / 2 +16+attacker.ay, attacker.aw +32, attacker.ah+32, injurer.x, injurer.y-yPos, injurer.w, injurer.h)
                		|| Tools.hit(attacker.x+attacker.w/2+attacker.ax -32, attacker.y -attacker.h / 2+attacker.ay -48, 48, 32, injurer.x, injurer.y-yPos, injurer.w, injurer.h)
                		|| Tools.hit(attacker.x+attacker.w/2+attacker.ax +64, attacker.y -attacker.h / 2+attacker.ay -48, 48, 32, injurer.x, injurer.y-yPos, injurer.w, injurer.h)
                		|| Tools.hit(attacker.x+attacker.w/2+attacker.ax -32, attacker.y -attacker.h / 2+attacker.ay +32, 48, 32, injurer.x, injurer.y-yPos, injurer.w, injurer.h)
                		|| Tools.hit(attacker.x+attacker.w/2+attacker.ax +64, attacker.y -attacker.h / 2+attacker.ay +32, 48, 32, injurer.x, injurer.y-yPos, injurer.w, injurer.h)
                		)
                {
                	return true;
                }
                else
                {
                	return false;
                }
            }
            return false;
        }
        
        // Default test: the attack box against the injurer's box, shifted by the model offset.
        return Tools.hit(attacker.x+attacker.w/2+attacker.ax, attacker.y -attacker.h / 2+attacker.ay, attacker.aw,attacker.ah, injurer.x, injurer.y-yPos, injurer.w, injurer.h);
	
	}
	void drawCritFlash(int dx, int dy, int depth) {
		if (critFlashTime != 0) {
			if (critFlashTime > 0) {
				critFlashTime--;
			}
			// Queues four copies of one image, each with its own transform value, at offsets of
			// 320 and 200 pixels.
			Tools.addImage((byte) 9, (byte) 11, dx, dy, (byte) 0, (byte) 0,
					depth);
			Tools.addImage((byte) 9, (byte) 11, dx + 320, dy, (byte) 0,
					(byte) 1, depth);
			Tools.addImage((byte) 9, (byte) 11, dx, dy + 200, (byte) 0,
					(byte) 2, depth);
			Tools.addImage((byte) 9, (byte) 11, dx + 320, dy + 200, (byte) 0,
					(byte) 3, depth);
		}
	}
	void drawInjureFlash(int dx, int dy, int depth) {
		if (injureFlashTime != 0) {
			if (injureFlashTime > 0) {
				injureFlashTime--;
			}
			// Two nested 1-pixel outlines alternate between two reds on even and odd game frames.
			int[] color={0xffff0000,0xffff6d6d};
			Tools.addRect(dx, dy, 480-1, 320-1, false, (byte)0, color[GCanvas.gameTime%color.length], depth);
			Tools.addRect(dx+1, dy+1, 480-3, 320-3, false, (byte)0, color[GCanvas.gameTime%color.length], depth);
	}
	}

	
	static void initGame(short[] datas) {
		playX=-1;
		playY=-1;
		playDir=-1;
		gameFinish = false;
		money = 0;
		Task.myTask.removeAllElements();
		for(int i = 0;i<Task.taskState.length;i++)
		{
			Task.taskState[i]=0;
		}
		bag.removeAllElements();
		// Script variables are reset before the three start values in datas are evaluated with
		// Script.gExp and Script.gBInt.
		Script.initScriptVar();
		gameRank = (byte)Variable.getInt(datas[0], Script.gExp, Script.gBInt);
		GMIDlet.sleepTime = (short)Variable.getInt(datas[1], Script.gExp, Script.gBInt);
		spriteIndex = (byte)Variable.getInt(datas[2], Script.gExp, Script.gBInt);
		Map.curMusic = 0;
	}

	public void hitCount() {
		// Capped at 9999; clearing countTime restarts the 30-frame window in attackJudeg that
		// resets the combo.
		hitCount++;
		hitCount=Math.min(hitCount, 9999);
		countTime = 0;
	}
	/**
	 * Maps the signs of a velocity to an animation state (0 level, 1 diagonal, 2 vertical) and a
	 * transform: spx 3, spy -3 gives state 1 and transform 1, and a still shot gives 0 and 0.
	 */
	void getDir(int spx, int spy) {
		if (spx < 0) {
			if (spy < 0) {
				tmpTrans = 0;
				tmpState = 1;
			} else if (spy == 0) {
				tmpTrans = 0;
				tmpState = 0;
			} else {
				tmpTrans = 2;
				tmpState = 1;
			}
		} else if (spx == 0) {
			if (spy < 0) {
				tmpTrans = 0;
				tmpState = 2;
			} else if (spy == 0) {
				tmpTrans = 0;
				tmpState = 0;
			} else {
				tmpTrans = 2;
				tmpState = 2;
			}
		} else {
			if (spy < 0) {
				tmpTrans = 1;
				tmpState = 1;
			} else if (spy == 0) {
				tmpTrans = 1;
				tmpState = 0;
			} else {
				tmpTrans = 3;
				tmpState = 1;
			}
		}
	}
	void getShotSize(int mod,int m)
	{
		// State 0 uses columns 1 and 2 of the shot's data, state 1 columns 3 and 4, and state 2
		// the first pair swapped.
		switch(m)
		{
		case 0:shotW=Data.shotData[mod][1];shotH=Data.shotData[mod][2];return;
		case 1:shotW=Data.shotData[mod][3];shotH=Data.shotData[mod][4];return;
		case 2:shotW=Data.shotData[mod][2];shotH=Data.shotData[mod][1];return;
		}
	}
	
	/**
	 * The loop runs backwards so that removing shot i leaves the indices still to visit unchanged.
	 * Knockback is 16 px along the shot's dominant axis. Enemy shots (camp 3) do nothing while
	 * guardTime is positive. Modes 3, 4, 5 and 8 are removed when they hit, and only mode 3 also
	 * stops testing further sprites that frame; the others go on hitting but are removed once.
	 * Shots break scenery the same way melee attacks do.
	 */
	private void hitShot()
	{
		for(int i =shot.size()-1;i>=0;i--)
		{
			short[] sh = (short[])shot.elementAt(i);
			// The hit box depends on direction, so getDir and getShotSize must run before any
			// test.
			getDir(sh[SHOT_SPX], sh[SHOT_SPY]);
			getShotSize(sh[SHOT_MOD], tmpState);
			int forceX=0;
			int forceY=0;
			if(Math.abs(sh[SHOT_SPX])<Math.abs(sh[SHOT_SPY]))
			{
				forceX=0;
				forceY=sh[SHOT_SPY]<0?-16:16;
			}else
			{
				forceY=0;
				forceX=sh[SHOT_SPX]<0?-16:16;
			}
			
			
			for(int j = 0 ;j< sprite.length;j++)
			{
				if(!sprite[j].visible)
				{
					continue;
				}
				boolean isDraw = false;
				// The shot box starts half a width left of the shot's x and at y plus half its
				// height; the scenery test below uses the same anchor.
				if(Tools.hit(sprite[j].x, sprite[j].y, sprite[j].w, sprite[j].h, sh[SHOT_X]-shotW/2, sh[SHOT_Y]+shotH/2, shotW, shotH))
				{
					switch(sh[SHOT_CAMP])
					{
					case 1:
					case 2:
						if(sprite[j].camp == 3)
						{
							isDraw=true;
							if(isAttack)
							{
								hitCount();
							}
						}
						break;
					case 3:
						if(guardTime>0)
							break;
						if(sprite[j].camp == 1||sprite[j].camp ==2)
							isDraw = true;
						break;
					}
				}
				if(isDraw)
				{
					sprite[j].injure(sh[SHOT_ATM],sh[SHOT_DAMAGE],0,forceX,forceY,Data.shotData[sh[SHOT_MOD]][5],null);
					if(sh[SHOT_MOD]==3)
					{
						Effect.addEffect(sh[SHOT_X], sh[SHOT_Y], 7, 0, 2000);
						shot.removeElementAt(i);
						break;						
					}else
					if(sh[SHOT_MOD]==4)
					{
						Effect.addEffect(sh[SHOT_X], sh[SHOT_Y] - Data.shotData[sh[SHOT_MOD]][6],1012, 0, 2000);
						shot.removeElement(sh);
					}else
					if(sh[SHOT_MOD]==5)
					{
						Effect.addEffect(sh[SHOT_X], sh[SHOT_Y] - Data.shotData[sh[SHOT_MOD]][6],1011, 0, 2000);
						shot.removeElement(sh);
					}else
					if(sh[SHOT_MOD]==8)
					{
						shot.removeElement(sh);
					}
				}
			}
			// Scenery is still tested for a shot removed above in this frame, using its last
			// position.
			for(int k = 0;k< Map.decData.length; k++)
			{
				short id =Map.decData[k][0];
				int index = map.getObjIndex(id);
				if ((index == 19||index==20)&& Map.decStatus[k] == 0) {
					short w = Map.objData[index][5];
					short h = Map.objData[index][6];
					if (Tools.hit(sh[SHOT_X]-shotW/2, sh[SHOT_Y]+shotH/2,shotW,shotH, Map.decData[k][1], Map.decData[k][2], w, h)) {
						Map.decStatus[k] = 1;
						drop.addElement(new short[] {
								(short) (Map.decData[k][1] + w / 2),
								(short) (Map.decData[k][2] - h / 2), -5, 200 ,-4});
						
						Achievement.breakNum++;
						Achievement.checkAchieve(2, 14);
					}
				}
			}
		}
	}
	private void hitGhost(Sprite attacker)
	{
		// Active only while buff slot 5 has a nonzero first value; it breaks scenery inside a 100
		// × 100 box placed from the attacker's centre.
		if(attacker.buff[5][0] == 0)
			return;
		for(int k = 0;k< Map.decData.length; k++)
		{
			short id =Map.decData[k][0];
			int index = map.getObjIndex(id);
			if ((index == 19||index==20)&& Map.decStatus[k] == 0) {
				short w = Map.objData[index][5];
				short h = Map.objData[index][6];
				if (Tools.hit(attacker.x+attacker.w/2-50, attacker.y-attacker.h/2+50, 100, 100, Map.decData[k][1], Map.decData[k][2], w, h)) {
					Map.decStatus[k] = 1;
					drop.addElement(new short[] {
							(short) (Map.decData[k][1] + w / 2),
							(short) (Map.decData[k][2] - h / 2), -5, 200 ,-4});
					
					Achievement.breakNum++;
					Achievement.checkAchieve(2, 14);
				}
			}
		}
	}
	private void hitGhost(Sprite attacker,Sprite injurer)
	{
		if(attacker.buff[5][0] == 0)
		{
			return;
		}
		if(Tools.hit(attacker.x+attacker.w/2-50, attacker.y-attacker.h/2+50, 100, 100, injurer.x, injurer.y, injurer.w, injurer.h))
		{
			if(injurer.dw==0)
				return;
			if(!(injurer.visible&&attacker.visible))
			{
				return;
			}
			// Damage comes from buff slot 5. With script variable 61 at 1 the hit uses attack mode
			// 2 and pushes 20 pixels vertically or 10 horizontally; otherwise it uses mode 0 with
			// no push.
			if(Variable.scriptVar[61]==1)
			{
				int forceX=0;
				int forceY=0;
				if(Math.abs(attacker.x +attacker.w / 2-(injurer.x+injurer.w/2))<Math.abs(attacker.y -attacker.h / 2-(injurer.y-injurer.h/2)))
				{
					forceX=0;
					forceY=attacker.y -attacker.h / 2<injurer.y-injurer.h/2?20:-20;
				}else
				{
					forceY=0;
					forceX=attacker.x +attacker.w / 2<injurer.x+injurer.w/2?10:-10;
				}
				injurer.injure(2, attacker.buff[5][1], 0, forceX, forceY, 4, null);
			}else
			{
				injurer.injure(0, attacker.buff[5][1], 0, 0, 0, 4, null);
			}
			if (injurer.camp == 3&&isAttack) {
				hitCount();
			}
		}
		
	}
	private void drawShotModle(int x, int y, int depth, int effID, int struct,int trans, int index)
	{
		Effect.drawEffectModle(3, effID, index, trans, x, y, depth,
				Data.effectClipData[effID], Data.effectFrameData[effID],
				Data.effectMotionData[effID][struct]);
	}

	void drawShot()
	{
		for(int i =0 ;i<shot.size();i++)
		{
			short[] sh = (short[])shot.elementAt(i);
			tmpTrans = 0;
			tmpState = 0;
			// Only modes 0, 4 and 6 turn to face their direction; the rest use state 0 without a
			// transform. Mode 7 draws at a fixed depth of 2000, and the others at y + 1000, the
			// same depth scale pickups use.
			if(sh[SHOT_MOD]==0||sh[SHOT_MOD]==4||sh[SHOT_MOD]==6)
				getDir(sh[SHOT_SPX], sh[SHOT_SPY]);
			if(sh[SHOT_MOD]==7)
				drawShotModle(sh[SHOT_X], sh[SHOT_Y]-Data.shotData[sh[SHOT_MOD]][6], 2000, Data.shotData[sh[SHOT_MOD]][0], tmpState, tmpTrans,sh[SHOT_INDEX]);	
			else
				drawShotModle(sh[SHOT_X], sh[SHOT_Y]-Data.shotData[sh[SHOT_MOD]][6], sh[SHOT_Y]+1000, Data.shotData[sh[SHOT_MOD]][0], tmpState, tmpTrans,sh[SHOT_INDEX]);
		}
	}
	void moveShot()
	{

		for(int i=0;i<shot.size();i++)
		{
			short[] sh = (short[])shot.elementAt(i);
			sh[SHOT_X] += sh[SHOT_SPX];
			sh[SHOT_Y] += sh[SHOT_SPY];
			tmpTrans = 0;
			tmpState = 0;
			if(sh[SHOT_MOD]==0||sh[SHOT_MOD]==4||sh[SHOT_MOD]==6)
				getDir(sh[SHOT_SPX], sh[SHOT_SPY]);
			// The frame wraps at the motion length for the current direction state, so the state
			// must be found before indexing.
			int l = Data.effectMotionData[Data.shotData[sh[SHOT_MOD]][0]][tmpState].length;
			sh[SHOT_INDEX]++;
			if(sh[SHOT_INDEX]>=l)
			{
				sh[SHOT_INDEX]=0;
			}
			sh[SHOT_TIME]--;
			if(sh[SHOT_TIME]<=0)
			{
				// The post-decrement keeps the next shot, which slides into slot i, from being
				// skipped.
				shot.removeElementAt(i--);
			}
		}
		
	}
	public void drawFilm()
	{
		// filmSwitch 1 opens the bars 4 pixels per frame up to 32, and -1 closes them to 0.
		// Reaching either end stops the motion and calls finish. Each bar is drawn as two images
		// 240 pixels apart.
		filmH+=filmSwitch*4;
		if(filmH<0)
		{
			filmH=0;
			filmSwitch =0;
			finish();
		}
		if(filmH>filmHight_Max)
		{
			filmH=filmHight_Max;
			filmSwitch =0;
			finish();
		}
		
				
		 Tools.addImage((byte)0xb,(byte)75, Map.setOffX, Map.setOffY-filmHight_Max+filmH, (byte)0, (byte)2,4999);
		 Tools.addImage((byte)0xb,(byte)75, Map.setOffX+480/2, Map.setOffY-filmHight_Max+filmH, (byte)0, (byte)2,4999);
		 
		 Tools.addImage((byte)0xb,(byte)75,Map.setOffX,Map.setOffY+320-filmH, (byte)0, (byte)0,4999);
		 Tools.addImage((byte)0xb,(byte)75,Map.setOffX+480/2,Map.setOffY+320-filmH, (byte)0, (byte)0,4999);
	}
	public void ctrlPlay(int[] xy)
	{
		
		int key=-100;
		// Every rectangle is tested, so when two overlap the later one sets the key; -100 means no
		// button. Buttons 3 to 5 also record which skill slot is held.
		for(int i = 0 ;i<attackSKArray.length;i++)
		{
			if(UI.comparePosition(attackSKArray[i], xy))
			{
				switch(i)
				{
				case 0:
					isAttacked=true;
					key=GCanvas.KEY_OK;
					break;
				case 1:
					key=GCanvas.KEY_1;
					break;
				case 2:
					isPressed =true;
					key=GCanvas.KEY_3;
					break;
				case 3:
					key=GCanvas.KEY_9;
					skillIsPressed = 1;
					break;
				case 4:
					key=GCanvas.KEY_7;
					skillIsPressed = 0;
					break;
				case 5:
					key=GCanvas.KEY_0;
					skillIsPressed = 2;
					break;	
				}
			}
		}
		// The menu area is ignored in rank 70.
		if(UI.comparePosition(menuArray, xy))
		{
			if(gameRank!=70)
			key=GCanvas.KEY_LS;
		}
		// Without user control the touch is dropped; with it, the key goes both to the canvas and
		// to the controlled sprite.
		if(Script.isUserCtrl)
		{
			GCanvas.press(key);
			sprite[spriteIndex].ctrl(key);
			if(midmenuCtrl)
				switch(key)
				{
				case GCanvas.KEY_LS:
					GCanvas.setST(GCanvas.ST_PROPERTY);
					UI.aniIndex = 0;
					UI.isIn=true;
						break;	
				case GCanvas.KEY_RS:
					if(!GCanvas.isFree)
					{
						if(Variable.scriptVar[3]==1)
						{
							UI.smsIndex =0;
							GCanvas.setST(GCanvas.ST_SMSSHOP);
						}else
						{
							GCanvas.setInfo(new String[]{"商城尚未开启"});
						}
					}
					break;
				}
		}
	}
	public void ctrlReleased() {
		// Checked because sprite is null between free and the next load.
		if(sprite!=null)
		{
		sprite[spriteIndex].ctrlRelease();
		}
	}
	static void screenShake() {
		if (shakeTime != 0) {
			if (shakeTime > 0) {
				shakeTime--;
			}
			// Adds ±shakeWave, by frame parity, to the offset map.moveSrceen has just set in
			// runGame, then clamps it to within shakeWave of the map's vertical bounds.
			Map.setOffY += getShakeY();
			Map.setOffY = (short) Math.max(Map.setOffY, -shakeWave);
			Map.setOffY = (short) Math.min(Map.setOffY, Map.mapSize[1]
					* Map.tileHight - Map.screenHeight + shakeWave);
		}
	}

	public static int getShakeY() {
		return GCanvas.gameTime % 2 == 0 ? shakeWave : -shakeWave;
	}

	public static void setGameFinish() {
		GCanvas.setST(GCanvas.ST_PASS_EFFECT);
		gameFinish = true;
	}

	public static void setPlayXY(int x, int y, int dir, boolean visible) {
		playX = (short) x;
		playY = (short) y;
		playDir = (short) dir;
		isVisible = visible;
	}

	public static void setRankEnd(int rank) {
		if (sprite != null) {
			// Saves the first sprite, then sets isChangMap so that initRank loads the new rank's
			// script.
			Record.saveSprite(sprite[0]);
		}
		GCanvas.setST(GCanvas.ST_PASS_EFFECT);
		isChangMap = true;
		gameRank = (byte) rank;
		Event.isChangeMap = false;
	}

	public static void stopCurSprite() {
		if (sprite[spriteIndex].curStates == -2) {
			sprite[spriteIndex].setStates(-1);
			sprite[spriteIndex].index = 0;
		}
	}

	public void initSpirateXY() {
		
		if(sprite!=null) {
				// Applies the position from setPlayXY only when none of x, y and direction is -1;
				// all four direction fields get the same value.
				if(playX!=-1&&playY!=-1&&playDir!=-1) {
					sprite[spriteIndex].x=playX;
					sprite[spriteIndex].y=playY;
					sprite[spriteIndex].nextFaceDir=sprite[spriteIndex].faceDir=sprite[spriteIndex].dir=sprite[spriteIndex].nextDir=playDir;
					sprite[spriteIndex].visible=isVisible;
				}
			}
	}
	public void initRank() throws IOException {//初始化状态
		// A queued save slot is read first, with effects cleared, flying off, and an 80-frame
		// guard during which enemy attacks are skipped.
		if(record>=0)
		{
			Effect.EffectV.removeAllElements();
			Engine.isFly =false;
			Engine.guardTime=80;
			Sprite.hunPerId =-1;
			if(record==0)
				Record.readDB(filename, record, true);
			else
			if(record==1)
				Record.readDB(filename_2, record, true);
			record=-1;
		}
		map.showIndex =0;
		map.showMapName=false;
		gameFinish=false;
		Map.setOff(0, 0);
		roleIndex= 0;
		isToPoint = false;
		GCanvas.gameTime = 0;
		spriteIndex = 0;
		isBattle = false;
		for (int i = 0; i < layer.length; i++) {
			layer[i] = true;
		}
		// The rank script loads only after a map change; failures are printed and loading goes on.
		if (isChangMap) {
			try {
				Script.loadScript(gameRank);
			} catch (Exception e) {
				e.printStackTrace();
			}
			isChangMap = false;
		}
		
		// A continued game copies saved data into the sprites; a new game just clears the flag.
		if(!GCanvas.isNewGame)
		{
			for (int i = 0; i < ROLEMAX; i++) {
				Record.creatSprite(Engine.sprite[i]);
			}
		}else
		{
			GCanvas.isNewGame=false;
		}
		initSpirateXY();
		map.initMap();
		UI.bossID = -1;
		flashWord = null;
		hitCount = 0;
		hcIndex = 0;
		hcShow = 1;
		isChangMap = false;
		
		// loadSpriteRes walks the sprite array, so the array must be set up by this point.
		loadSpriteRes();
		Script.loadRes();
		while (!(Script.runInitEvent()));
		map.adjustScreen(sprite[spriteIndex].x + 8, sprite[spriteIndex].y - 8);
		
		sprite[0].initStar();
	}

	public void sourceManager(byte state, byte nextS) {
		// Switches the canvas to its loading state, stores the state the stage may move to next,
		// and schedules the stage.
		GCanvas.setST(GCanvas.ST_LOAD);
		nextState = nextS;
		sourceManager(state);
	}
	
	public void SM_Init0() throws IOException {
		loadInitRes(0);
	}
	public void SM_Init1() throws IOException {
		loadInitRes(1);
		
	}
	public void SM_Init2() throws IOException {
		loadInitRes(2);

	}

	public void SM_MenuToMore() throws IOException {
		Tools.loadImages(7);
	}

	void loadInitRes(int statusCode) throws IOException {
		// Stage 0 loads role art, the database and skills before UI.init. Stage 2 loads effects,
		// scripts and achievements, then both save slots and the extra data file, ending with
		// image group 8.
		switch (statusCode) {
		case 0:
			loadRoleRes();
			Data.loadDB();
			initSkill();
			UI.init();
			
			break;
		case 1:
			Tools.loadImages(9);
			Tools.loadImages(18);
			Data.loadFaceData(new String[]{"0"});
			Tools.loadImages(11);
			break;
		case 2:
			Data.loadEffData();
			
			Tools.loadImages(3);
			initEffectGroup();
			Map.objData=Data.readArray("data/Def_Obj.dat");
			
			try {
				Script.loadGlobalScript();
			} catch (Exception e) {
				e.printStackTrace();
			}
			Achievement.init();
			Record.readDB(filename, 0,false);
			Record.readDB(filename_2, 1,false);
			Record.readSmsDB(filename_ppdata);
			Tools.loadImages(8);
			break;
		}
	}
	
	public void SM_MoreToMenu() {
		Tools.removeImageGroup(7);
	}

	
	public void SM_MenuToGame() {
		Tools.removeImageGroup(8);
		
		// The global script is reloaded only when no save slot is queued.
		if(record<0)
		{
			try {
			Script.loadGlobalScript();
			} catch (Exception ex) {
			}
		}
		try {
			initRank();
		} catch (IOException ex) {
			ex.printStackTrace();
		}

	}

	
	public void SM_RankToRank() {
		free();
		try {
			initRank();
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}

	public void SM_GameToMenu() throws IOException {
		free();
		map.mapBuff=null;
		Tools.loadImages(8);
	}

	void free() {
		// Drops the sprites, the enemy team, the map, the script and effect state, and the
		// per-rank image groups and sprite data, so initRank can load fresh ones.
		Tools.freeTranImage();
		
		sprite=null;
		enemyTeam=null;
		map.free();
		Script.free();
		Effect.EffectV.removeAllElements();
		
		Tools.removeImageGroup(5);
		Tools.removeImageGroup(10);
		Data.freeSpriteData();
	}

	public void SM_MapToMidMenu() {

	}

	public void SM_MidMenuToMap() {
		
	}

	public void SM_TEAM() throws IOException {
		// Replaces the fighter images and data with those needed by the role team, the friend team
		// and the map's enemies.
		Data.freeFighterData();
		Tools.removeImageGroup(4);
		
		loadFighterRes(roleTeam, friendTeam, map.enemys);
	}

	public void drawHitCount(int dephtIndex)
	{
		int hcX=Map.setOffX+Map.screenWidth;
		int hcY=Map.setOffY+170;
		// hcIndex steps once per call. Frames 0 and 1 show the old number with a burst, frame 2
		// switches hcShow to the current count, and frame 3 adds extra sparks. From frame 4 on,
		// the plain counter stays. Once hcIndex reaches 5, a changed hitCount restarts the
		// sequence, so each new hit replays the pop.
		if(hcIndex==0)
		{
			Tools.addImage((byte)9,9, hcX, hcY,clipLianji[2], (byte)8, (byte)0, dephtIndex);
			Tools.addImage((byte)9,9, hcX+33, hcY,clipLianji[1], (byte)8, (byte)0, dephtIndex);
			Tools.addNum(hcShow, (byte)9, 14, hcX-68, hcY-3, 10, 1,(byte)8, dephtIndex);
			Tools.addNum(hcShow, (byte)9, 10, hcX-70, hcY-5, 10, 1,(byte)8, dephtIndex);
		}else if(hcIndex==1)
		{
			Tools.addImage((byte)9,9, hcX, hcY,clipLianji[2], (byte)8, (byte)0, dephtIndex);
			Tools.addImage((byte)9,9, hcX+5, hcY,clipLianji[1], (byte)8, (byte)0, dephtIndex);
			Tools.addNum(hcShow, (byte)9, 15, hcX-67, hcY-2, 10, -3,(byte)8, dephtIndex);
			Tools.addImage((byte)9,9, hcX-55, hcY-42,clipLianji[5], (byte)0, (byte)0, dephtIndex);
			Tools.addImage((byte)9,9, hcX-65, hcY-35,clipLianji[7], (byte)0, (byte)0, dephtIndex);
			Tools.addImage((byte)9,9, hcX-40, hcY-38,clipLianji[6], (byte)0, (byte)0, dephtIndex);
			Tools.addImage((byte)9,9, hcX-25, hcY-39,clipLianji[8], (byte)0, (byte)0, dephtIndex);
			Tools.addImage((byte)9,9, hcX-17, hcY-38,clipLianji[9], (byte)0, (byte)0, dephtIndex);
			Tools.addImage((byte)9,9, hcX-53, hcY+5,clipLianji[11], (byte)0, (byte)0, dephtIndex);
			Tools.addImage((byte)9,9, hcX-60, hcY,clipLianji[7], (byte)0, (byte)0, dephtIndex);
			Tools.addImage((byte)9,9, hcX-38, hcY+4,clipLianji[5], (byte)0, (byte)0, dephtIndex);
			Tools.addImage((byte)9,9, hcX-22, hcY+3,clipLianji[9], (byte)0, (byte)0, dephtIndex);
		}else if(hcIndex==2)
		{
			hcShow=hitCount;
			Tools.addImage((byte)9,9, hcX+5, hcY,clipLianji[2], (byte)8, (byte)0, dephtIndex);
			Tools.addImage((byte)9,9, hcX, hcY,clipLianji[0], (byte)8, (byte)0, dephtIndex);
			Tools.addNum(hcShow, (byte)9, 14, hcX-68, hcY-3, 10, 1,(byte)8, dephtIndex);
			Tools.addNum(hcShow, (byte)9, 13, hcX-70, hcY-5, 10, 1,(byte)8, dephtIndex);
			Tools.addImage((byte)9,9, hcX-51, hcY-47,clipLianji[8], (byte)0, (byte)0, dephtIndex);
			Tools.addImage((byte)9,9, hcX-38, hcY-50,clipLianji[7], (byte)0, (byte)0, dephtIndex);
			Tools.addImage((byte)9,9, hcX-23, hcY-48,clipLianji[10], (byte)0, (byte)0, dephtIndex);
			Tools.addImage((byte)9,9, hcX-10, hcY-44,clipLianji[9], (byte)0, (byte)0, dephtIndex);
			Tools.addImage((byte)9,9, hcX-65, hcY+9,clipLianji[7], (byte)0, (byte)0, dephtIndex);
			Tools.addImage((byte)9,9, hcX-54, hcY+13,clipLianji[10], (byte)0, (byte)0, dephtIndex);
			Tools.addImage((byte)9,9, hcX-40, hcY+15,clipLianji[8], (byte)0, (byte)0, dephtIndex);
			Tools.addImage((byte)9,9, hcX-27, hcY+14,clipLianji[9], (byte)0, (byte)0, dephtIndex);
			Tools.addImage((byte)9,9, hcX-12, hcY+11,clipLianji[8], (byte)0, (byte)0, dephtIndex);
			Tools.addImage((byte)9,9, hcX-57, hcY-28,clipLianji[3], (byte)8, (byte)0, dephtIndex);
			Tools.addImage((byte)9,9, hcX-80, hcY+1,clipLianji[3], (byte)6, (byte)3, dephtIndex);
		}else if(hcIndex>=3)
		{
			if(hcIndex==3)
			{
				Tools.addImage((byte)9,9, hcX-52, hcY-35,clipLianji[4], (byte)8, (byte)0, dephtIndex);
				Tools.addImage((byte)9,9, hcX-85, hcY+15,clipLianji[4], (byte)6, (byte)3, dephtIndex);
			}
			Tools.addImage((byte)9,9, hcX+5, hcY,clipLianji[2], (byte)8, (byte)0, dephtIndex);
			Tools.addImage((byte)9,9, hcX, hcY,clipLianji[0], (byte)8, (byte)0, dephtIndex);
			Tools.addNum(hcShow, (byte)9, 14, hcX-68, hcY-3, 10, 1,(byte)8, dephtIndex);
			Tools.addNum(hcShow, (byte)9, 10, hcX-70, hcY-5, 10, 1,(byte)8, dephtIndex);
		}
		hcIndex++;
		if(hcIndex>=5&&hcShow!=hitCount)
			hcIndex=0;
	}
	
	public void attackJudeg() {
		// The guard counts down every frame, even during flight or a map change.
		if(guardTime>0)
			guardTime--;
		if (isFly ||Event.isChangeMap)
		{ 
			return;
		}
		// Each ordered pair is tested, so two sprites can hit each other in the same frame.
		// Friendly camps 1 and 2 attack camp 3, and camp 3 attacks back only after the guard time
		// runs out.
		for (int i = 0; i < sprite.length; i++) {
			for (int j = 0; j < sprite.length; j++) {
				if (j != i)
				{
					switch (sprite[i].camp) {
					case 1:
					case 2:
		              if (sprite[j].camp == 3)
		              {
		            	  attackJudge(sprite[i], sprite[j]);
		            	  hitGhost(sprite[i], sprite[j]);
		              }
						break;
					case 3:
						if(guardTime>0)
							break;
						if (sprite[j].camp == 1||sprite[j].camp ==2) {
							attackJudge(sprite[i], sprite[j]);
							hitGhost(sprite[i], sprite[j]);
						}
						break;
					}
				}
			}
		}
		// Only the first sprite breaks scenery, by melee or by aura.
		attackJudge(sprite[0]);
       hitGhost(sprite[0]);

		hitShot();
		// Thirty frames without a hit clear the combo and its display.
		countTime++;
		if (countTime >= 30) {
			countTime = 0;
			hitCount = 0;
			hcIndex=0;
			hcShow=1;
		}

	}
	
	public void sourceManager(final byte stage) {
		loadCompleted = false;
		 // The stage runs on a new Timer thread after GMIDlet.sleepTime milliseconds, not on the
		 // caller's thread. The first two init stages leave the canvas state alone, the third goes
		 // to the menu, SM_TEAM clears the system event, and most others go to nextState. An
		 // IOException is printed and leaves loadCompleted false and the state unchanged.
		 new Timer().schedule(new TimerTask() {
             public void run() {
            	 try {
		             switch (stage) {
		             case SM_INIT1:
		            	 SM_Init1();
		            	 break;
		             case SM_INIT2:
		            	 SM_Init2();
		            	 GCanvas.setST(GCanvas.ST_MENU);
		            	 break;
		             case SM_MENU_MORE:
		            	 SM_MenuToMore();
		            	 GCanvas.setST(nextState);
		            	 break;
		             case SM_MORE_MENU:
		            	 SM_MoreToMenu();
		            	 GCanvas.setST(nextState);
		            	 break;
		             case SM_MENU_GAME:
		            	 SM_MenuToGame();
		            	 GCanvas.setST(GCanvas.ST_START_EFFECT);
		            	 break;
		             case SM_GAME_MENU:
		            	 SM_GameToMenu();
		            	 GCanvas.setST(nextState);
		            	 break;
		             case SM_RANK:
		            	 SM_RankToRank();
		            	 GCanvas.setST(GCanvas.ST_START_EFFECT);
		            	 break;
		             case SM_MAP_MIDMENU:
		            	 SM_MapToMidMenu();
		            	 GCanvas.setST(nextState);
		            	 break;
		             case SM_MIDMENU_MAP:
		            	 SM_MidMenuToMap();
		            	 GCanvas.setST(nextState);
		            	 break;
		             case SM_TEAM:
		            	 SM_TEAM();
		            	 GCanvas.systemEvent=GCanvas.SYS_NULL;
		            	 break;
		             case SM_INIT0:
		            	 SM_Init0();
		            	 break;
		             default:
		            	 GCanvas.setST(nextState);
		            	 break;
		             }
		             loadCompleted = true;
            	 } catch (IOException e) {
            		 e.printStackTrace();
            	 }
			}

		}, GMIDlet.sleepTime);
	}

	public void runGame() throws IOException {
		// A queued achievement is shown only when no other system event is active.
		if(GCanvas.tempAchieve.size()>0&&GCanvas.systemEvent==GCanvas.SYS_NULL)
		{
			GCanvas.systemEvent = GCanvas.SYS_ACHIEVE;
			GCanvas.achieveIndex=0;
		}
		if(GCanvas.systemEvent==GCanvas.SYS_NULL)
		{if(isScript) {
			Script.runScript();
			}
		}
		// The world stands still while an info, choice or second info dialog is open, and hit
		// tests run only when there is no event at all.
		if (isGame&&GCanvas.systemEvent !=GCanvas.SYS_INFO&&GCanvas.systemEvent !=GCanvas.SYS_CHOOSE&&GCanvas.systemEvent !=GCanvas.SYS_INFO2) {
				moveSprite();
				getDropItem();
				moveShot();
                if(GCanvas.systemEvent==GCanvas.SYS_NULL)
                	attackJudeg();
				if(Script.isUserCtrl)
				{
					// Auto-use spends the default restore item when HP or MP falls below perHP or
					// perMP percent of the maximum and the sprite is alive; with hp_max 1000 and
					// perHP 50 it fires below 500.
					if (sprite[0].hp < sprite[0].hp_max * perHP / 100
							&& sprite[0].hp>0 
							&& defaultItem[0][1] > 0) {
						useItem(creatItem(0, defaultItem[0][0], 1), sprite[0]);
						setInfo(new String[]{"使用" + consum[defaultItem[0][0]].name},10);
					}
					if (sprite[0].mp < sprite[0].mp_max * perMP / 100
							&& sprite[0].hp > 0
							&& defaultItem[1][1] > 0) {
						useItem(creatItem(0, defaultItem[1][0], 1), sprite[0]);
						setInfo(new String[]{"使用" + consum[defaultItem[1][0]].name},10);
					}
				}
			// The camera follows the controlled sprite unless isToPoint is set. The shake is
			// applied after the camera move, so the camera does not overwrite it.
			if (!isToPoint) {
				posX = sprite[spriteIndex].x + sprite[spriteIndex].w / 2;
				posY = sprite[spriteIndex].y - Map.tileWidth / 2 + sprite[spriteIndex].h / 2;
				
			}
				map.moveSrceen(posX,posY);
			screenShake();
		}
	}

	public void moveSprite() {
		if (sprite != null) {
			for (int i = 0; i < sprite.length; i++) {
				sprite[i].run();
			}
		}
	}

	public void drawSprite(Canvas g) {
		if (sprite != null) {
			for (int i = 0; i < sprite.length; i++) {
				sprite[i].paint();
			}
		}
	}

	public int hitSprite(int spriteNumId, int x, int y) {
		// Returns the first other visible, non-passable sprite of camp 0 or of spriteNumId's camp
		// that Tools.hit reports at x, y, or -1 if none. It always returns -1 when there is one
		// sprite or no user control.
		if (sprite.length > 1 && Script.isUserCtrl) {
			for (int i = 0; i < sprite.length; i++) {
				if (i != spriteNumId) {
					if (sprite[i].visible) {
						if (!sprite[i].isPass) {
							if (sprite[i].camp == 0
									|| sprite[i].camp == sprite[spriteNumId].camp) {
								if (Tools.hit(x, y, sprite[i].x,sprite[i].y, sprite[i].w, sprite[i].h)) {
									return i;
								}
							}
						}
					}
				}
			}
		}
		return -1;
	}

	public void drawGame(Canvas g, Paint paint) {
		map.drawMapBG(g,paint);
		if (layer[0]) {
			map.setMap(g);
		}
		if (layer[1]) {
			drawSprite(g);
		}
		if(Skill.showGirl)
		{
			Tools.addImage((byte) 9,(byte)12, (short)(Map.setOffX+ Map.screenWidth / 2-13), Map.setOffY+300,
					(GMIDlet.gameIndex%3)*25, 0, 25,40, (byte) 2,(byte) 0, 2000);
		}
		drawShot();
		Sprite.drawHitNum();

		if (layer[3]) {
			Effect.drawEffect();
			Effect.runEffectGroup();
		}
		if (layer[4]) {
			map.drawCG();
		}
		drawDropItem();
		drawCritFlash(Map.setOffX, Map.setOffY, 5000);
		drawInjureFlash(Map.setOffX, Map.setOffY, 5000);
		
		drawInterFace(g, Map.setOffX, Map.setOffY);
		drawColorMask(5000);
		drawFilm();
		if (hitCount > 1) {
			drawHitCount(9998);
		}
		drawMask(5000);
		drawDropInfo();
		
		drawInfo();
		if (flashWord != null&&GCanvas.gameTime/2%2==0) {
			Tools.addColorString(flashWord, Map.setOffX+480/2, Map.setOffY+45, (byte) 3,0xffffffff, 0xffff0000, 10000);
		}
		
		if(gameRank!=0)
		{
			// Outside rank 0, black bars fill the space to the left and right of a map narrower
			// than 480; a map 400 wide gets 40-pixel bars.
			Tools.addRect(Map.setOffX, Map.setOffY, (480 - Map.mapW) / 2, 320,true, (byte) 0, 0xff000000, 4999);
			Tools.addRect(Map.setOffX + (Map.mapW + 480) / 2, Map.setOffY, (480 - Map.mapW) / 2, 320,true, (byte) 0,   0xff000000, 4999);
		}
	}
	void drawInterFace(Canvas g, int dx, int dy) {
		map.drawMapName(dx, dy);

		// Controls are drawn only while playing, with the second info dialog closed, under user
		// control or keepUI, and once stIndex has reached 2.
		if (GCanvas.systemEvent != GCanvas.SYS_INFO2 && GCanvas.gameStatus == GCanvas.ST_PLAY&&(Script.isUserCtrl||keepUI)) {
				if(GCanvas.stIndex >=2)
				{
					UI.drawRoleUI();

					// The flight button appears when script variable 44 is 1. Its clip column is 0
					// when flying is off, or when variable 10 is 1 and the PPData entry is
					// positive; otherwise it is 50, or 100 while pressed.
					if(Variable.scriptVar[44]==1)
					{
						if(canFly)
						{if(Variable.scriptVar[10]==1&&GMessage.PPData[5]>0)
						{
							Tools.addImage((byte)0xb, (byte)110, dx+343+80, dy + 4, 0, 0, 50, 55, (byte) 0, (byte)0, 20000);
						}else
						{
							Tools.addImage((byte)0xb, (byte)110, dx+343+80, dy + 4, (isPressed ? 100 : 50), 0, 50, 55, (byte) 0, (byte)0, 20000);
						}}
						else
						{
							Tools.addImage((byte)0xb, (byte)110, dx+343+80, dy + 4, 0, 0, 50, 55, (byte) 0, (byte)0, 20000);
						}
					}
					UI.drawSkillUI();
					
					Tools.addImage(11,133,RockerCircleX+dx,RockerCircleY+dy,(byte)4,(byte)0, 20000);
					Tools.addImage(11,135,Map.setOffX+(int)SmallRockerCircleX,Map.setOffY+(int)SmallRockerCircleY,(byte)4,(byte)0, 20000);
					Tools.addImage((byte)0xb, (byte)((isAttacked?91:90)), dx+480-(isAttacked?65:70), dy+320, (byte)2, (byte)0, 20000);
					
					if(midmenuCtrl&&gameRank!=70)
					Tools.addImage((byte)0xb, (byte)0, dx+240-38, dy + 320, (byte) 2, (byte)0, 20000);
					
				}
		}
		
	}
	
	static void loadFighterRes(short[] rt,byte[][] ft,short[] et)throws IOException{
		Vector resID = new Vector();
		// Collects each distinct image id from column 1 of the fighter values for the role team,
		// the first column of each friend row, and the enemy list. Group 4 images and the fighter
		// data are then both loaded from that one list.
		if (rt != null) {
			for (int i = 0; i < rt.length; i++) {
				String imgID = String.valueOf(Data.fighterVauleData[rt[i]][1]);
				if (!resID.contains(imgID)) {
					resID.addElement(imgID);
				}
			}
		}
		if (ft != null) {
			for (int i = 0; i < ft.length; i++) {
				String imgID = String.valueOf(Data.fighterVauleData[ft[i][0]][1]);
				if (!resID.contains(imgID)) {
					resID.addElement(imgID);
				}
			}
		}
		if(et!=null)
		{
			for (int i = 0; i < et.length; i++) {
				String imgID = String.valueOf(Data.fighterVauleData[et[i]][1]);
				if (!resID.contains(imgID)) {
					resID.addElement(imgID);
				}
			}
		}
		String[] file = new String[resID.size()];
		resID.copyInto(file);
		
		Tools.loadImages(4, file);
		Data.loadFighterData(file);
	}
	static void loadRoleRes() throws IOException {
		Tools.loadImages(12);
		Tools.loadImages(13);
		Tools.loadImages(14);
		Tools.loadImages(15);
		Tools.loadImages(16);
		Data.loadRoleData();
	}
	public static void loadSpriteRes() throws IOException {
		Vector resID = new Vector();
		Vector resID2 = new Vector();
		// Both lists start with 14. The data list takes each model number as it is, while the
		// image list maps models 35 to 41 through a fixed table, so several models can share one
		// image.
		resID2.addElement(""+14);
		resID.addElement(""+14);
		for (int i = 0; i < sprite.length; i++) {
			String id=""+sprite[i].modle;
			if(!resID2.contains(id)){
				resID2.addElement(id);
			}
			if(sprite[i].modle>=35&&sprite[i].modle<=41)
			{
				byte[] table = new byte[]{8,9,10,11,17,19,21};
				int index = sprite[i].modle-35;
				id=""+table[index];
			}
			if (!resID.contains(id)) {
					resID.addElement(id);
			}
		}
		String[] file = new String[resID.size()];
		String[] file2 = new String[resID2.size()];
		resID.copyInto(file);
		resID2.copyInto(file2);
		
		Tools.loadImages(10, file);
		Data.loadSpriteData(file2);
		
		// Default areas are set only after the sprite data has loaded.
		for(int i = 0 ;i<sprite.length;i++)
		{
			sprite[i].setDefaultArea();	
		}
	}
}
