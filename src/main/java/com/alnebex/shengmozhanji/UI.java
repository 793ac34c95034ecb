package com.alnebex.shengmozhanji;
import java.util.Vector;

import android.media.AudioManager;

public class UI {
	/**
	 * Colors are signed ints holding ARGB hex values. For example, -16777216 is 0xFF000000.
	 */
	static final int COL_CHAR_NORMAL = -16777216;
	static final int COL_CHAR_SELECT = -4468094;
	static int CurVol;
	static final int H = 204;
	static final byte LT_BSKILL = 4;
	static final byte LT_ITEM = 0;
	static final byte LT_SHOP = 3;
	static final byte LT_SKILL = 1;
	static final byte LT_TASK = 2;
	static final byte STR_ABOUT = 2;
	static final byte STR_DIS = 4;
	static final byte STR_GAME = 3;
	static final byte STR_HELP = 1;
	static final byte STR_LOAD = 5;
	static final byte STR_NULL = 0;
	static final byte STR_WAIT_TIME = 20;
	static final byte S_DETAIL = 2;
	static final byte S_LOOK = 1;
	static final byte S_SURE = 3;
	static final byte S_TYPE = 0;
	static final int W = 176;
	static String[] aboutInfo;
	static int achieveIndex;
	static byte ai;
	static byte aj;
	static int allPrice;
	static short[] buyList;
	static int buyMax;
	static String[] cardDetail;
	static int cardType;
	static int chooseIndex;
	static final byte colOff = 17;
	static String[] dis;
	static final int disH = 40;
	static byte disType;
	static int drawX;
	static int drawY;
	static int equipIndex;
	static final byte equipLeft = 3;
	static final int equipRow = 4;
	static final byte equipRowOff = 1;
	static final byte equipTop = 2;
	static final int equipW = 170;
	static String[] helpInfo;
	static int hpIndex;
	static short[] imgs;
	static boolean isDetail;
	static boolean isLast;
	static boolean isSaving;
	static boolean isUpload;
	static Vector item;
	static int itemFirst;
	static int itemIndex;
	static final byte itemLeft = 3;
	static short[] itemList;
	static int itemNum;
	static final int itemRow = 5;
	static final byte itemRowOff = 2;
	static final byte itemTop = 6;
	static int itemType;
	static final int itemW = 170;
	static byte[][] mapData;
	static int[][] mapLocationData;
	static int midIndex;
	static final byte moveSpeed = 1;
	static byte numPos;
	static int offY;
	static int price;
	static int priceRate;
	static int record;
	static int recordIndex;
	static int roleIndex;
	static final int rowH = 19;
	static byte setupIndex;
	static int shopType;
	static int smsIndex;
	static final byte smsShopOffY = 120;
	static final byte step = 5;
	static int strListOff;
	static int systemIndex;
	static final int taskCol = 2;
	static final int taskRow = 4;
	static int taskType;
	static int thumbnailIndex;
	static int useIndex;
	static byte waitTime;
	public static int posx = 152;
	public static int posy = 58;
	static int itemH = 115;
	static int equipH = 83;
	static int disX = 3;
	static int disY = 147;

	static byte[] midMotion = new byte[]{0, 1, 2, 3, 4, 5, 6};
	private static byte gmOffY = 23;
	private static byte midR = 7;
	static boolean isIn = false;
	static byte aniIndex = 0;
	// touch areas are {left, top, right, bottom}
	static int[] midmenuReturn = new int[]{420, 270, 480, 320};
	/**
	 * Eight tabs sit side by side from x 40 to 440. Each tab's right edge is the next tab's left
	 * edge, so the strip has no gaps.
	 */
	static int[][] midMenuArray = new int[][]{{40, 0, 98, 50}, {98, 0, 145, 50}, {145, 0, 192, 50},
			{192, 0, 239, 50}, {239, 0, 286, 50}, {286, 0, 333, 50}, {333, 0, 380, 50}, {380, 0, 440, 50}};
	static String[] smsShop = new String[]{"", "\u53cc\u500d\u7ecf\u9a8c", "\u8fde\u5347\u4e09\u7ea7",
			"\u8d2d\u4e70\u91d1\u94b1", "\u98de\u884c\u529f\u80fd"};
	static int[] smsPic = new int[]{104};
	/**
	 * Five touch areas, one for each entry of smsShop.
	 */
	static int[][] smsArray = new int[][]{{200, 100, 320, 220}, {0, 50, 150, 160}, {0, 170, 150, 280},
			{380, 50, 480, 160}, {380, 170, 480, 280}};
	static byte[] itemTitle = new byte[]{0, 1, 2, 3};
	static byte[] typeMotion = new byte[]{0, 1, 2, 3};
	static boolean useSure = false;
	/**
	 * Fifteen item cells in a 5 x 3 grid, each about 43 px wide, with rows at y 53, 105, 153 and
	 * 201.
	 */
	static int[][] itemsArray = new int[][]{{27, 53, 70, 105}, {70, 53, 113, 105}, {113, 53, 156, 105},
			{156, 53, 199, 105}, {199, 53, 242, 105}, {27, 105, 70, 153}, {70, 105, 113, 153}, {113, 105, 156, 153},
			{156, 105, 199, 153}, {199, 105, 242, 153}, {27, 153, 70, 201}, {70, 153, 113, 201},
			{113, 153, 156, 201}, {156, 153, 199, 201}, {199, 153, 242, 201}};
	static int[][] itemArrows = new int[][]{{242, 53, 289, 116}, {242, 150, 289, 220}};
	static int[][] equipItemArray = new int[][]{{289, 53, 330, 120}, {330, 53, 370, 120}, {370, 53, 410, 120},
			{410, 53, 460, 120}};
	static int[][] sureArray = new int[][]{{190, 130, 290, 165}, {190, 165, 290, 210}};
	static int itemFlag = 0;
	static int chooseFlag = 0;
	static byte maxChar = 12;
	// image clips {x, y, w, h}
	static final int[][] taskArrows = new int[][]{{0, 0, 19, 16}, {0, 17, 19, 16}, {19, 0, 19, 16},
			{38, 0, 19, 17}, {19, 16, 19, 17}, {38, 16, 19, 17}};
	static int taskPage = 0;
	static final int[][] taskTypeArray = new int[][]{{20, 60, 72, 145}, {20, 145, 72, 240}};
	/**
	 * Eight task slots in two columns of four. This matches taskCol * taskRow = 2 * 4 = 8 per
	 * page, so changing those constants means changing this table too.
	 */
	static final int[][] tasksArray = new int[][]{{80, 58, 205, 98}, {80, 98, 205, 138}, {80, 138, 205, 178},
			{80, 178, 205, 218}, {251, 58, 376, 98}, {251, 98, 376, 138}, {251, 138, 376, 178},
			{251, 178, 376, 218}};
	static final int[][] taskArrowsArray = new int[][]{{390, 55, 460, 130}, {390, 160, 460, 250}};
	static byte[] systemMotion = new byte[]{0, 1, 5, 2, 3, 4};
	static int[] sysPic = new int[]{93, 94, 95, 96, 97};
	static int sysPicIndex = 0;
	static int sysFlag = 0;
	static int[][] sysArray = new int[][]{{50, 70, 240, 140}, {240, 70, 450, 140}, {50, 140, 240, 200},
			{240, 140, 450, 200}, {125, 230, 360, 290}};
	static byte[] achieveMotion = new byte[]{3, 4, 6, 5, 7};
	static int[][] achieveTypeArray = new int[][]{{10, 58, 75, 97}, {10, 97, 75, 127}, {10, 127, 75, 157},
			{10, 157, 75, 187}, {10, 187, 75, 227}};
	/**
	 * Same 2 x 4 layout as tasksArray, giving eight achievements per page.
	 */
	static int[][] achievesArray = new int[][]{{80, 57, 230, 97}, {80, 97, 230, 137}, {80, 137, 230, 177},
			{80, 177, 230, 217}, {250, 57, 380, 97}, {250, 97, 380, 137}, {250, 137, 380, 177},
			{250, 177, 380, 217}};
	static int[][] achieveArrowsArray = new int[][]{{390, 56, 460, 108}, {390, 180, 460, 240}};
	static boolean setKey = false;
	/**
	 * There are two groups of names, eight in the first and fourteen in the second. These counts
	 * match the row counts of the two groups in cardPrice, so both tables must grow together.
	 */
	static String[][] bossName = new String[][]{{"\u9b54\u87f9", "\u706b\u708e\u5973\u738b", "\u5e7b\u9b54",
			"\u708e\u9b54", "\u5f71\u9b54", "\u5de8\u50cf", "\u5de8\u9b54", "\u90aa\u6076\u9762\u5177"},
			{"\u68ee\u7cbe\u7075", "\u732b\u9b54", "\u90aa\u773c", "\u5730\u72f1\u4e4b\u773c", "\u571f\u722a",
			"\u72f1\u5c60", "\u50f5\u5c38\u5251\u58eb", "\u4e0d\u6b7b\u9a91\u58eb", "\u9e1f\u4eba",
			"\u706b\u8759\u8760", "\u5b9d\u7bb1\u602a", "\u5de8\u4eba", "\u5f71\u6b66\u8005", "\u86c7\u5973"}};
	static int[][] cardArrowsArray = new int[][]{{0, 0, 17, 19}, {17, 0, 17, 19}, {0, 19, 17, 19},
			{0, 38, 17, 19}, {17, 19, 17, 19}, {17, 38, 17, 19}};
	static int[][] cardTypeArray = new int[][]{{5, 60, 78, 102}, {5, 102, 78, 170}};
	static int[][] cardsArray = new int[][]{{113, 60, 171, 148}, {171, 60, 229, 148}, {229, 60, 287, 148},
			{287, 60, 345, 148}, {345, 60, 398, 148}};
	static int[][] cardTwoArrowsArray = new int[][]{{398, 60, 460, 148}};
	static int[][] cardChooseArray = new int[][]{{190, 170, 280, 201}, {190, 201, 280, 226}, {190, 226, 280, 262},
			{280, 235, 340, 300}};
	static int cardsFlag = 0;
	static byte subST = 0;
	/**
	 * Prices are grouped like bossName: group 0 has 8 rows, group 1 has 14, and every row holds
	 * three prices. All values fit in a short, with 15000 as the largest.
	 */
	static short[][][] cardPrice = new short[][][]{{{2000, 3000, 5000}, {3000, 4000, 7000}, {4000, 5000, 9000},
			{5000, 6000, 10000}, {6000, 8000, 12000}, {7000, 10000, 15000}, {8000, 9000, 10000},
			{8000, 9000, 10000}},
			{{300, 500, 700}, {1600, 3200, 5000}, {400, 600, 800}, {2000, 4000, 6000}, {500, 1000, 1500},
			{2000, 4000, 6000}, {750, 1500, 2400}, {3000, 6000, 10000}, {3000, 6000, 9000}, {2500, 5000, 7500},
			{5000, 10000, 15000}, {4000, 8000, 12000}, {3500, 7000, 10500}, {5000, 10000, 15000}}};
	static int[][] cardShopType = new int[][]{{80, 40, 160, 102}, {80, 102, 160, 150}};
	static int[][] cardShopItems = new int[][]{{160, 60, 226, 140}, {226, 60, 286, 140}, {286, 60, 348, 140}};
	static int[] cardShopArrow = new int[]{348, 60, 400, 140};
	static int[] cardShopDetail = new int[]{180, 220, 340, 270};
	static byte charH = 22;
	static byte charCD = 6;
	static boolean canSave = true;
	static int[][] recordArray = new int[][]{{105, 51, 350, 160}, {105, 170, 350, 276}};
	static int recordFlag = 0;
	static byte[] shopMotion = new byte[]{1, 2, 0};
	static int[][] shopClipArrows = new int[][]{{45, 0, 15, 15}, {45, 15, 15, 15}, {30, 0, 15, 15},
			{30, 15, 15, 15}, {0, 0, 15, 15}, {0, 15, 15, 15}, {15, 0, 15, 15}, {15, 15, 15, 15}};
	static int clipFlag = 0;
	static int[][] shopTypeArray = new int[][]{{60, 30, 130, 100}, {60, 100, 130, 155}, {60, 155, 130, 230}};
	/**
	 * Fifteen shop cells in a 5 x 3 grid, from x 129 to 344.
	 */
	static int[][] shopItemsArray = new int[][]{{129, 40, 172, 100}, {172, 40, 215, 100}, {215, 40, 258, 100},
			{258, 40, 301, 100}, {301, 40, 344, 100}, {129, 100, 172, 150}, {172, 100, 215, 150},
			{215, 100, 258, 150}, {258, 100, 301, 150}, {301, 100, 344, 150}, {129, 150, 172, 220},
			{172, 150, 215, 220}, {215, 150, 258, 220}, {258, 150, 301, 220}, {301, 150, 344, 220}};
	static int[][] shopArrows = new int[][]{{344, 40, 414, 120}, {344, 150, 414, 240}};
	static int[] shopBuyReturn = new int[]{305, 205, 355, 255};
	static int[][] shopSureArray = new int[][]{{175, 75, 240, 148}, {240, 75, 315, 148}, {182, 162, 240, 220},
			{240, 162, 295, 220}, {295, 185, 355, 260}, {120, 180, 182, 240}};
	static int shopItemFlag = -1;
	static boolean shopFlag = false;
	static int makePage = 1;
	static short makerId = -1;
	static byte isSure = 0;
	static int makeCost = 0;
	/**
	 * Ten craftable-item cells in a 5 x 2 grid, from x 121 to 342.
	 */
	static int[][] makeItemArray = new int[][]{{121, 50, 170, 96}, {170, 50, 213, 96}, {213, 50, 256, 96},
			{256, 50, 299, 96}, {299, 50, 342, 96}, {121, 96, 170, 150}, {170, 96, 213, 150}, {213, 96, 256, 150},
			{256, 96, 299, 150}, {299, 96, 342, 150}};
	static int[][] makeChooseArray = new int[][]{{180, 130, 290, 180}, {180, 180, 290, 230}};
	static int[][] makeArrowArray = new int[][]{{342, 40, 400, 100}, {342, 100, 400, 170}};
	static int makeItemFlag = 0;
	static int makeChooseFlag = 0;
	static int currentVol = 10;
	/**
	 * MaxVol is read once, when the class is first loaded, so GMIDlet.audiomanage must already be
	 * set before anything touches UI. If it is still null, the static initializer throws and the
	 * whole class fails to load.
	 */
	static final int MaxVol = GMIDlet.audiomanage.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
	static byte moveDir = 0;
	static int[] backReturn = new int[]{80, 270, 150, 320};
	static byte tCharW = 1;
	static byte tCharH = 7;
	static byte[] sellTitle = new byte[]{1};
	static byte stW = 2;
	static byte stH = 1;
	static byte stOffX = 30;
	static byte stCharW = 2;
	static byte stCharH = 6;
	static byte ynCharW = 1;
	static byte ynCharH = 2;
	static byte[] mmotion = new byte[]{0, 1, 2, 1};
	static byte barFrameOffX = 1;
	static byte barFrameOffY = 1;
	static byte headW = 3;
	static byte headH = 1;
	static byte nameW = 1;
	static byte nameH = 3;
	static int lvPosx = 25;
	static int lvPosy = 50;
	static int namePosx = 50;
	static int namePosy = 4;
	/**
	 * Four slots, filled elsewhere.
	 */
	static short[] prop = new short[4];
	static byte proW = 4;
	static byte proH = 1;
	static int equipY = 68;
	static int equipBGcol = -12049664;
	static int bgCol = -7381458;
	static int disCharCol = -532311;
	static int disBgCol = -6919096;
	static int disBdCol = -10929628;
	static String[] taskDis = null;
	static int objW = 137;
	static int objH = 92;
	static int objOffY = 26;
	static int ipw = 104;
	static int iph = 65;
	static byte scrollW = 4;
	static byte scrollH = 9;
	static int bossID = -1;
	static byte useSkillId = 0;
	static byte skillFlash = 0;
	static int[][] iconPos = new int[][]{{430, 186}, {368, 214}, {336, 270}};
	static byte ThumbnailW = 9;
	static byte ThumbnailH = 9;
	static byte ThumbnailGapX = 3;
	static byte ThumbnailGapY = 3;
	static byte connectPonitW = 2;
	static byte connectPonitH = 2;
	static byte connectNum = 1;

	/**
	 * Draws the world map page. mapLocationData must be loaded before this runs. It needs a row
	 * for the current Engine.gameRank and a row for every infoMapId except 71.
	 */
	static void MapDraw(){
		int setOffX = Map.setOffX;
		int setOffY = Map.setOffY;
		Tools.addImage(11, 136, setOffX, setOffY, (byte) 0, (byte) 0, 10000);
		// marker for the current rank
		Tools.addRect(setOffX + mapLocationData[Engine.gameRank][0], setOffY + mapLocationData[Engine.gameRank][1], 10,
				10, true, (byte) 0, 0xff007400, 10000);
		// When infoMapId is 71, no pin is drawn and mapLocationData is not read for that id.
		if (Map.infoMapId != 71) {
			Tools.addImage(11, 15, mapLocationData[Map.infoMapId][0] + setOffX + 2,
					mapLocationData[Map.infoMapId][1] + setOffY - 4, 27, 0, 6, 14, (byte) 0, (byte) 0, 10000);
		}
		Tools.addString(Engine.map.mapName, setOffX + 244, setOffY + 69, (byte) 4, -532311, 10000, 20);
	}

	static void aboutCtrl(int[] keyState){
		// The about screen takes input exactly as the help screen does.
		helpCtrl(keyState);
	}

	static void aboutDraw(){
		int setOffX = Map.setOffX;
		int setOffY = Map.setOffY;
		Tools.addImage(11, 103, setOffX, setOffY, (byte) 0, (byte) 0, 10000);
		// The y offset works out to 52 (52 - 15 + 15), and the fourth argument to 370.
		drawStrList(aboutInfo, setOffX + 105, setOffY + 52 - 15 + 15, 270 + 100, 250, 25, 10000, 20);
	}
}
