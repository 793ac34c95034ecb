/*
 * Shared static state plus draw and touch routines for the game's menu screens: pause tabs, bag
 * and equipment, skill cards and skill shop, tasks, achievements, map thumbnails, buy and sell
 * shops, forging, save slots, system, setup, help and upload. Each draw method queues images and
 * text through Tools, offset by Map.setOffX and Map.setOffY. Each control method hit-tests a touch
 * point {x, y} against fixed rectangle tables with comparePosition. List screens share item,
 * itemList, itemIndex, itemFirst and taskPage, set by init, and screens switch through
 * GCanvas.setST. Most actions take two taps: the first stores the index in a flag field, and a
 * second tap on the same index acts.
 */
package com.alnebex.shengmozhanji;
import java.util.Vector;
import android.media.AudioManager;
import java.io.IOException;
import java.io.FileNotFoundException;
import android.util.Log;

public class UI {
	/**
	 * ARGB text colours for list rows. drawItem, drawShop, drawTask and drawEquip use the first
	 * for unselected rows and the second for the selected one; -16777216 is 0xFF000000, opaque
	 * black.
	 */
	static final int COL_CHAR_NORMAL = -16777216;
	static final int COL_CHAR_SELECT = -4468094;
	static int CurVol;
	/**
	 * Panel width and height; the same values appear as the literals 176 and 204 that drawUIBg,
	 * drawUIFg, drawYesOrNo2 and drawMoney use to place a panel's right half and bottom edge.
	 */
	static final int H = 204;
	/**
	 * List kinds. drawList's type switch handles 0, 2 and 3, which match LT_ITEM, LT_TASK and
	 * LT_SHOP, and draws no row text for any other value.
	 */
	static final byte LT_BSKILL = 4;
	static final byte LT_ITEM = 0;
	static final byte LT_SHOP = 3;
	static final byte LT_SKILL = 1;
	static final byte LT_TASK = 2;
	/**
	 * Section codes for init(): a line holding "<help", "<about", "<game", "<dis" or "<load"
	 * selects one of them, and STR_NULL means no section is open.
	 */
	static final byte STR_ABOUT = 2;
	static final byte STR_DIS = 4;
	static final byte STR_GAME = 3;
	static final byte STR_HELP = 1;
	static final byte STR_LOAD = 5;
	static final byte STR_NULL = 0;
	/**
	 * Frames drawUpString waits after a key press before it scrolls again; the value is copied
	 * into waitTime and counted down once per call.
	 */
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
	/**
	 * Total shown in the quantity dialog. Each change recomputes it as price * itemNum, so it must
	 * change together with those two fields.
	 */
	static int allPrice;
	static short[] buyList;
	/**
	 * Upper bound for itemNum in the quantity dialog: the item's repeatMax when buying, and the
	 * stack count of the bag entry when selling.
	 */
	static int buyMax;
	static String[] cardDetail;
	static int cardType;
	/**
	 * Row highlighted in every drawSure dialog. It is one shared field, so each control method
	 * resets it to 0 when its dialog closes.
	 */
	static int chooseIndex;
	static final byte colOff = 17;
	static String[] dis;
	static final int disH = 40;
	/**
	 * Only the value 0 lets cardDraw show the skill details panel.
	 */
	static byte disType;
	/**
	 * Screen position of the thumbnail grid's top-left cell. initMap snaps it into place, and
	 * drawThumbnail_Tile eases it toward its target 12 px per frame.
	 */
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
	/**
	 * Five image codes built by updateMaker for the forge preview, or null when no equipment is
	 * selected.
	 */
	static short[] imgs;
	/**
	 * On the achievement screen, true when an entry (not a tab) was touched last; it decides
	 * whether the feather marks that entry or the current tab.
	 */
	static boolean isDetail;
	/**
	 * Set by drawStrList once the scroll offset has reached the end of the text.
	 */
	static boolean isLast;

	/**
	 * While true, recordDraw writes one save step per frame and recordCtrl ignores every touch.
	 */
	static boolean isSaving = false;
	static boolean isUpload;
	/**
	 * Vector that itemList indexes into. It may be Engine.bag, Task.myTask or a list built by
	 * getBuyList, so its entries are short[] records whose [1] is a packed item code and [2] a
	 * count.
	 */
	static Vector item;
	/**
	 * Absolute index of the first visible list entry. itemIndex, the selected entry, is absolute
	 * too; on the bag screen a negative value -(n + 1) names equipment slot n.
	 */
	static int itemFirst;
	static int itemIndex;
	static final byte itemLeft = 3;
	/**
	 * Indices into item for the current screen, in display order; drawList, drawShop, shopDraw and
	 * taskDraw all read item.elementAt(itemList[k]).
	 */
	static short[] itemList;
	/**
	 * Quantity in the buy/sell dialog; drawShopSure shows it as two digits, tens and units.
	 */
	static int itemNum;
	static final int itemRow = 5;
	static final byte itemRowOff = 2;
	static final byte itemTop = 6;
	static int itemType;
	static final int itemW = 170;
	/**
	 * Thumbnail grid, row by row, built by initThumbnail. -1 marks an empty cell, ids 100 to 107
	 * are connector cells, and other values are map ids into Data.thumbnailData and
	 * Data.thumbnailName.
	 */
	static byte[][] mapData;
	/**
	 * Per-rank {x, y} offsets inside the big map image, filled by initMapLocation and indexed by
	 * Engine.gameRank and Map.infoMapId.
	 */
	static int[][] mapLocationData;
	static int midIndex;
	static final byte moveSpeed = 1;
	static byte numPos;
	/**
	 * Vertical scroll offset shared by both drawUpString overloads; a key press resets it to 0.
	 */
	static int offY;
	static int price;
	/**
	 * Percent applied by getPrice: 100 keeps the list price, and 150 adds half.
	 */
	static int priceRate;
	/**
	 * Selected save slot, 0 or 1; recordIndex counts save steps from 0 to 10 while isSaving is
	 * set.
	 */
	static int record;
	static int recordIndex;
	static int roleIndex;
	static final int rowH = 19;
	static byte setupIndex;
	static int shopType;
	static int smsIndex;
	static final byte smsShopOffY = 120;
	static final byte step = 5;
	/**
	 * Pixels scrolled by drawStrList, kept between 0 and the text height minus the view height.
	 */
	static int strListOff;
	static int systemIndex;
	static final int taskCol = 2;
	static final int taskRow = 4;
	static int taskType;
	static int thumbnailIndex;
	static int useIndex;
	/**
	 * Countdown before drawUpString starts scrolling.
	 */
	static byte waitTime;
	/**
	 * Panel origin used by the panel screens (setupDraw, skillDraw, useItemDraw, drawMoney,
	 * drawYesOrNo2), added to the map offset.
	 */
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
	 * Eight tabs across the top strip. The index of the touched rectangle is the case run in
	 * midMenuCtrl and midmenuChange; tab 7 is handled only in midmenuChange.
	 */
	static int[][] midMenuArray = new int[][]{{40, 0, 98, 50}, {98, 0, 145, 50}, {145, 0, 192, 50},
			{192, 0, 239, 50}, {239, 0, 286, 50}, {286, 0, 333, 50}, {333, 0, 380, 50}, {380, 0, 440, 50}};
	/**
	 * Labels for the shop screen. Entry 0 is empty because that choice is drawn only as a feather;
	 * entries 1 to 4 are drawn in two columns.
	 */
	static String[] smsShop = new String[]{"", "\u53cc\u500d\u7ecf\u9a8c", "\u8fde\u5347\u4e09\u7ea7",
			"\u8d2d\u4e70\u91d1\u94b1", "\u98de\u884c\u529f\u80fd"};
	static int[] smsPic = new int[]{104};
	/**
	 * Five touch areas whose index is the case run in smsShopCtrl; index 0 is the centre area.
	 */
	static int[][] smsArray = new int[][]{{200, 100, 320, 220}, {0, 50, 150, 160}, {0, 170, 150, 280},
			{380, 50, 480, 160}, {380, 170, 480, 280}};
	static byte[] itemTitle = new byte[]{0, 1, 2, 3};
	static byte[] typeMotion = new byte[]{0, 1, 2, 3};
	static boolean useSure = false;
	/**
	 * Fifteen bag cells, five per row over three rows; touching cell i selects bag entry itemFirst
	 * + i.
	 */
	static int[][] itemsArray = new int[][]{{27, 53, 70, 105}, {70, 53, 113, 105}, {113, 53, 156, 105},
			{156, 53, 199, 105}, {199, 53, 242, 105}, {27, 105, 70, 153}, {70, 105, 113, 153}, {113, 105, 156, 153},
			{156, 105, 199, 153}, {199, 105, 242, 153}, {27, 153, 70, 201}, {70, 153, 113, 201},
			{113, 153, 156, 201}, {156, 153, 199, 201}, {199, 153, 242, 201}};
	/**
	 * Page-up and page-down areas of the bag, active only with more than 15 entries.
	 */
	static int[][] itemArrows = new int[][]{{242, 53, 289, 116}, {242, 150, 289, 220}};
	/**
	 * Four equipment slots; touching slot i sets itemIndex to -(i + 1).
	 */
	static int[][] equipItemArray = new int[][]{{289, 53, 330, 120}, {330, 53, 370, 120}, {370, 53, 410, 120},
			{410, 53, 460, 120}};
	/**
	 * Yes and no rows of the confirm dialogs; index 0 is yes.
	 */
	static int[][] sureArray = new int[][]{{190, 130, 290, 165}, {190, 165, 290, 210}};
	/**
	 * Last touched index for the two-tap rule. A touch acts only when its index equals the stored
	 * one, so a first tap just selects.
	 */
	static int itemFlag = 0;
	static int chooseFlag = 0;
	/**
	 * Wrap width in characters for consumable descriptions built by getConsumDis.
	 */
	static byte maxChar = 12;
	// image clips {x, y, w, h}
	static final int[][] taskArrows = new int[][]{{0, 0, 19, 16}, {0, 17, 19, 16}, {19, 0, 19, 16},
			{38, 0, 19, 17}, {19, 16, 19, 17}, {38, 16, 19, 17}};
	/**
	 * Current page, counted from 1, shared by the task, achievement, bag and shop screens; it is 0
	 * only when a task list opens with no entries.
	 */
	static int taskPage = 0;
	static final int[][] taskTypeArray = new int[][]{{20, 60, 72, 145}, {20, 145, 72, 240}};
	/**
	 * Eight task cells, two columns of four; touching cell i selects itemFirst + i, which matches
	 * taskDraw's column-first order.
	 */
	static final int[][] tasksArray = new int[][]{{80, 58, 205, 98}, {80, 98, 205, 138}, {80, 138, 205, 178},
			{80, 178, 205, 218}, {251, 58, 376, 98}, {251, 98, 376, 138}, {251, 138, 376, 178},
			{251, 178, 376, 218}};
	static final int[][] taskArrowsArray = new int[][]{{390, 55, 460, 130}, {390, 160, 460, 250}};
	static byte[] systemMotion = new byte[]{0, 1, 5, 2, 3, 4};
	/**
	 * Background image per system button. systemDraw shows sysPic[sysPicIndex], so the image
	 * follows the last touched button.
	 */
	static int[] sysPic = new int[]{93, 94, 95, 96, 97};
	static int sysPicIndex = 0;
	static int sysFlag = 0;
	/**
	 * Save, load, setup, help and back buttons, in the order of systemCtrl's cases.
	 */
	static int[][] sysArray = new int[][]{{50, 70, 240, 140}, {240, 70, 450, 140}, {50, 140, 240, 200},
			{240, 140, 450, 200}, {125, 230, 360, 290}};
	static byte[] achieveMotion = new byte[]{3, 4, 6, 5, 7};
	/**
	 * Five achievement tabs; tab 4 holds the awards that can be claimed.
	 */
	static int[][] achieveTypeArray = new int[][]{{10, 58, 75, 97}, {10, 97, 75, 127}, {10, 127, 75, 157},
			{10, 157, 75, 187}, {10, 187, 75, 227}};
	static int[][] achievesArray = new int[][]{{80, 57, 230, 97}, {80, 97, 230, 137}, {80, 137, 230, 177},
			{80, 177, 230, 217}, {250, 57, 380, 97}, {250, 97, 380, 137}, {250, 137, 380, 177},
			{250, 177, 380, 217}};
	static int[][] achieveArrowsArray = new int[][]{{390, 56, 460, 108}, {390, 180, 460, 240}};
	static boolean setKey = false;
	/**
	 * Names per skill, indexed [cardType][skill id]. Row 0, for active skills, has 8 entries; row
	 * 1, for passive skills, has 14. cardDraw and drawCardShopDis look them up.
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
	/**
	 * The first three areas choose key slot 0, 1 or 2 for the selected active skill; the fourth
	 * closes the dialog.
	 */
	static int[][] cardChooseArray = new int[][]{{190, 170, 280, 201}, {190, 201, 280, 226}, {190, 226, 280, 262},
			{280, 235, 340, 300}};
	/**
	 * Last touched card, for the two-tap rule on the skill screens.
	 */
	static int cardsFlag = 0;
	/**
	 * Sub-state of the skill shop and shop screens: 0 browsing, 1 set briefly by shopCtrl during a
	 * confirm, 2 the card detail overlay, 3 the confirm dialog.
	 */
	static byte subST = 0;
	/**
	 * Prices indexed [cardType][skill][step]. Step 0 buys the skill, and steps 1 and 2 raise it to
	 * level 2 and 3. The two rows have 8 and 14 skills, like bossName.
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
	/**
	 * Line spacing used by drawCardShopDis; charCD is the wrap width of the card detail text and
	 * sets the width of that box.
	 */
	static byte charH = 22;
	static byte charCD = 6;
	/**
	 * Saving needs this flag set and no boss on screen (bossID == -1).
	 */
	static boolean canSave = true;
	static int[][] recordArray = new int[][]{{105, 51, 350, 160}, {105, 170, 350, 276}};
	static int recordFlag = 0;
	static byte[] shopMotion = new byte[]{1, 2, 0};
	/**
	 * Clips {x, y, w, h} for the quantity arrows; drawShopSure picks 0 + clipFlag for the up
	 * arrows and 2 + clipFlag for the down ones.
	 */
	static int[][] shopClipArrows = new int[][]{{45, 0, 15, 15}, {45, 15, 15, 15}, {30, 0, 15, 15},
			{30, 15, 15, 15}, {0, 0, 15, 15}, {0, 15, 15, 15}, {15, 0, 15, 15}, {15, 15, 15, 15}};
	static int clipFlag = 0;
	/**
	 * Three shop tabs: consumables, materials (consumable type 13) and equipment.
	 */
	static int[][] shopTypeArray = new int[][]{{60, 30, 130, 100}, {60, 100, 130, 155}, {60, 155, 130, 230}};
	/**
	 * Fifteen shop cells, five per row; cell i selects itemFirst + i.
	 */
	static int[][] shopItemsArray = new int[][]{{129, 40, 172, 100}, {172, 40, 215, 100}, {215, 40, 258, 100},
			{258, 40, 301, 100}, {301, 40, 344, 100}, {129, 100, 172, 150}, {172, 100, 215, 150},
			{215, 100, 258, 150}, {258, 100, 301, 150}, {301, 100, 344, 150}, {129, 150, 172, 220},
			{172, 150, 215, 220}, {215, 150, 258, 220}, {258, 150, 301, 220}, {301, 150, 344, 220}};
	static int[][] shopArrows = new int[][]{{344, 40, 414, 120}, {344, 150, 414, 240}};
	static int[] shopBuyReturn = new int[]{305, 205, 355, 255};
	/**
	 * Quantity dialog buttons, in shopCtrl's order: +10, +1, -10, -1, cancel, confirm.
	 */
	static int[][] shopSureArray = new int[][]{{175, 75, 240, 148}, {240, 75, 315, 148}, {182, 162, 240, 220},
			{240, 162, 295, 220}, {295, 185, 355, 260}, {120, 180, 182, 240}};
	/**
	 * Starts at -1 so the first tap on any cell never counts as a second tap.
	 */
	static int shopItemFlag = -1;
	static boolean shopFlag = false;
	/**
	 * Forge page, counted from 1. makerId is the recipe row for the selected equipment or -1.
	 * isSure is 0 while browsing, 1 for the confirm, and 2 for the confirm with paid materials.
	 * makeCost is the price shown.
	 */
	static int makePage = 1;
	static short makerId = -1;
	static byte isSure = 0;
	static int makeCost = 0;
	/**
	 * Ten forge cells, five per row; cell i selects itemFirst + i.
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
	 * Read once, when the class is first used, from the Android music stream, so
	 * GMIDlet.audiomanage must be set before then.
	 */
	static final int MaxVol = GMIDlet.audiomanage.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
	/**
	 * Scroll direction for drawStrList: -1, 0 or 1. Each call moves the text 5 px times this
	 * value, and helpCtrlRelease sets it back to 0.
	 */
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
	 * Scratch array reused by drawProperty on every call.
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
	/**
	 * Index into Engine.sprite of the boss whose bar drawRoleUI shows, or -1 for none; while it is
	 * set, systemCtrl refuses to save.
	 */
	static int bossID = -1;
	static byte useSkillId = 0;
	static byte skillFlash = 0;
	/**
	 * Screen positions of the three skill buttons drawn by drawSkillUI.
	 */
	static int[][] iconPos = new int[][]{{430, 186}, {368, 214}, {336, 270}};
	/**
	 * Thumbnail cell size; with the gaps the grid pitch is 12 px both ways.
	 */
	static byte ThumbnailW = 9;
	static byte ThumbnailH = 9;
	static byte ThumbnailGapX = 3;
	static byte ThumbnailGapY = 3;
	static byte connectPonitW = 2;
	static byte connectPonitH = 2;
	static byte connectNum = 1;

	/**
	 * Draws the world map image, a green 10x10 square at the current rank's spot, an optional
	 * guide pin and the map name. mapLocationData must be filled by initMapLocation first, and the
	 * entry for Engine.gameRank must hold two values.
	 */
	static void MapDraw(){
		int setOffX = Map.setOffX;
		int setOffY = Map.setOffY;
		Tools.addImage(11, 136, setOffX, setOffY, (byte) 0, (byte) 0, 10000);
		// marker for the current rank
		Tools.addRect(setOffX + mapLocationData[Engine.gameRank][0], setOffY + mapLocationData[Engine.gameRank][1], 10,
				10, true, (byte) 0, 0xff007400, 10000);
		// When infoMapId is -1 (no guide), no pin is drawn and mapLocationData is not read.
		if (Map.infoMapId != -1) {
			Tools.addImage(11, 15, mapLocationData[Map.infoMapId][0] + setOffX + 2,
					mapLocationData[Map.infoMapId][1] + setOffY - 4, 27, 0, 6, 14, (byte) 0, (byte) 0, 10000);
		}
		Tools.addString(Engine.map.mapName, setOffX + 244, setOffY + 69, (byte) 4, -532311, 10000, 20);
	}

	/**
	 * The about screen only needs the close area, so it reuses the help screen's handling.
	 */
	static void aboutCtrl(int[] keyState){
		helpCtrl(keyState);
	}

	static void aboutDraw(){
		int setOffX = Map.setOffX;
		int setOffY = Map.setOffY;
		Tools.addImage(11, 103, setOffX, setOffY, (byte) 0, (byte) 0, 10000);
		// The offsets net to 52 px below the top, as on the help screen, inside a 370 px wide and
		// 250 px high text view.
		drawStrList(aboutInfo, setOffX + 105, setOffY + 52 - 15 + 15, 270 + 100, 250, 25, 10000, 20);
	}

	/**
	 * Confirm screen for leaving. The close area returns to the screen that opened it. The back
	 * button quits the game when the screen was opened from the main menu, and otherwise goes back
	 * to the main menu through sourceManager.
	 */
	static void backCtrl(int[] m) {
		if (comparePosition(GCanvas.info2Array, m)) {
			GCanvas.setST(GCanvas.lastStatus);
		}
		if (comparePosition(backReturn, m)) {
			if (GCanvas.lastStatus == GCanvas.ST_MENU) {
				GCanvas.setST(GCanvas.ST_QUIT);
			} else {
				Engine.me.sourceManager(Engine.SM_GAME_MENU, GCanvas.ST_MENU);
			}

		}
	}

	/**
	 * Draws the frame, the question that matches where the screen was opened from, and the confirm
	 * button image.
	 */
	static void backDraw() {
		final int dax = Map.setOffX;
		final int day = Map.setOffY;
		Tools.addImage((byte) 11, 103, dax, day, (byte) 0, (byte) 0, 10000);
		if (GCanvas.lastStatus == GCanvas.ST_MENU) {
			Tools.addString("是否退出游戏？", 153 + 88 + dax, 55 + 102 + day, (byte) 4, 0xff561202, 10000, 24);
		} else {
			Tools.addString("是否返回主菜单？", 153 + 88 + dax, -10 + 67 + 102 + day, (byte) 4, 0xff561202, 10000, 24);
			Tools.addString("未保存进度将丢失", 153 + 88 + dax, 10 + 74 + 102 + day, (byte) 4, 0xff561202, 10000, 24);
		}
		Tools.addImage((byte) 11, 109, 86 + dax, 277 + day, (byte) 0, (byte) 0, 10000);
	}

	/**
	 * Handles the achievement screen: tab changes, entry taps, paging by 8 and award claims.
	 * midmenuChange runs first, so a touch on the top strip leaves this screen.
	 */
	static void achieveCtrl(int[] m) {
		midmenuChange(m);
		final int len = Achievement.ach[achieveIndex].length;
		for (int i = 0; i < achievesArray.length; i++) {
			if (comparePosition(achievesArray[i], m)) {
				itemIndex = itemFirst + i;
				isDetail = true;

				// 奖励
				if (achieveIndex == 4) {
					if (Achievement.isAward(itemIndex)) {
						Achievement.ach[4][itemIndex].isAchieve = true;
						short[] data = { 0, Achievement.awardData[itemIndex], 1 };
						Engine.getItem(data, true);
						Achievement.updateAward();
					}
				}
			}
		}
		for (int i = 0; i < achieveArrowsArray.length; i++) {// arrows
			if (comparePosition(achieveArrowsArray[i], m)) {
				// Paging needs at least 8 entries. The last page is (len + 7) / 8: with 20 entries
				// that is 3, and page 3 starts at itemFirst 16. The selection jumps to the page's
				// first entry.
				if (len >= 8) {
					switch (i) {
					case 0:// 上一页
						if (taskPage > 1) {
							taskPage--;
						}
						break;
					case 1:// 下一页
						if (taskPage < (len + 7) / 8) {
							taskPage++;
						}
						break;
					}
					itemFirst = (taskPage - 1) * 8;
					itemIndex = itemFirst;
				}
			}
		}
		// A new tab starts on page 1 with no entry in detail.
		for (int i = 0; i < achieveTypeArray.length; i++) {
			if (comparePosition(achieveTypeArray[i], m)) {
				achieveIndex = i;
				itemIndex = 0;
				itemFirst = 0;
				taskPage = 1;
				isDetail = false;
			}
		}
	}

	static void achieveDraw() {
		final int dax = Map.setOffX;
		final int day = Map.setOffY;
		// Each tab has its own background, images 118 to 122.
		Tools.addImage((byte) 11, 118 + achieveIndex, dax, day, (byte) 0, (byte) 0, 10000);
		Tools.addNum(Achievement.achPoint, (byte) 11, 28, 64 + dax, 290 + day, 11, 0xffffffff, (byte) 5, 10000);
		// Blinks a notice every 2 frames while an award is waiting and the award tab is not open.
		if (achieveIndex != 4 && Achievement.hasAward) {
			if (GCanvas.gameTime / 2 % 2 == 0) {
				Tools.addImage((byte) 11, 101, dax, day, (byte) 0, (byte) 0, 10000);
			}
		}
		int a = 0, b = 0;
		final int len = Achievement.ach[achieveIndex].length;
		// The arrows animate only with more than 8 entries and a page in that direction; with
		// exactly 8 entries both are drawn still.
		if (len > 8) {
			if (taskPage > 1) {
				a = 1;
			}
			if (taskPage < (len + 7) / 8) {
				b = 1;
			}
		}
		// 内容
		Achievement tmp;
		boolean disable;
		String txt;
		// Eight rows. Slots 0 to 3 form the left column and 4 to 7 sit 170 px to the right, 40 px
		// apart by i % 4; slot 5 lands at x + 170, y + 40.
		for (int i = 0; i < 8; i++) {
			if (itemFirst + i < len) {
				tmp = Achievement.ach[achieveIndex][itemFirst + i];
				disable = false;
				txt = tmp.name;
				// On the award tab the row shows the award item's name instead, grey while it is
				// neither achieved nor claimable; achieved rows are green with a check image.
				if (achieveIndex == 4) {
					if (!tmp.isAchieve && !Achievement.isAward(itemFirst + i)) {
						disable = true;
					}
					short[] data = { 0, Achievement.awardData[itemFirst + i], 1 };
					txt = Engine.getItemObj(data).name;
				}
				Tools.addString(txt, dax + 82 + (i < 4 ? 0 : 170), day + 85 + (i < 4 ? i * 40 : i % 4 * 40), (byte) 0, disable ? 0xffaaaaaa : tmp.isAchieve ? 0xff00ce13 : disCharCol, 10000, 20);
				if (tmp.isAchieve) {
					Tools.addImage((byte) 11, 55, dax + 173 + (i < 4 ? 0 : 170), day + 62 + (i < 4 ? i * 40 : i % 4 * 40), (byte) 0, (byte) 0, 10000);
				}
			}
		}
		if (len >= 8) {
			Tools.addImage((byte) 11, 113, dax + 410, day + 65, a != 0 ? taskArrows[2 + GCanvas.gameTime / 3 % 2] : taskArrows[0], (byte) 0, (byte) 0, 10000);
			Tools.addImage((byte) 11, 113, dax + 410, day + 206, b != 0 ? taskArrows[4 + GCanvas.gameTime / 3 % 2] : taskArrows[1], (byte) 0, (byte) 0, 10000);
		}
		// With an entry in detail, the feather marks it and its info text shows, plus its points
		// one line lower on tabs 0 to 3. Otherwise the feather marks the current tab, 30 px per
		// tab.
		if (itemIndex < len) {
			final int k = (itemIndex - itemFirst);
			if (isDetail) {
				UI.drawFeather(166 + dax + (k < 4 ? 0 : 170), day + 67 + (k < 4 ? k * 40 : k % 4 * 40), 10001);
				Achievement ach = Achievement.ach[achieveIndex][itemIndex];
				if (achieveIndex < 4) {
					Tools.addString(ach.point + "点", dax + 107, day + 266 + (GCanvas.strHeight + 10), (byte) 0, 0xff561202, 10000, 20);
				}
				Tools.addString(ach.info, dax + 107, day + 266, (byte) 0, 0xff561202, 10000, 20);

			} else {
				drawFeather(65 + dax, 68 + day + achieveIndex * 30, 10001);
			}
		}

	}

	// 技能列表
	static void cardCtrl(int[] m) {
		// Handles the skill list screen: either the key-slot dialog, while setKey is set, or tab,
		// arrow and card touches.
		midmenuChange(m);

		final int len = cardsArray.length;
		// Number of entries that can be shown: every passive skill, but the active list leaves out
		// its last entry.
		int ll;
		if (cardType == 0) {// 0主动
			ll = Engine.sprite[0].activeSkill.length - 1;
		} else {// 1被动
			ll = Engine.sprite[0].passiveSkill.length;
		}
		if (setKey) {// 键 3个
			// In the key dialog, two taps on the same slot assign the skill at itemIndex to it and
			// clear buff[0][0] and buff[1][0]; the fourth area closes the dialog without a change.
			for (int i = 0; i < cardChooseArray.length; i++) {
				if (comparePosition(cardChooseArray[i], m)) {
					if (i == 3) {
						setKey = false;
						chooseFlag = 0;
						return;
					}
					chooseIndex = i;
					if (chooseFlag == chooseIndex) {
						Engine.sprite[0].equipSkill(chooseIndex, itemIndex);

						Engine.sprite[0].buff[0][0] = 0;
						Engine.sprite[0].buff[1][0] = 0;
						setKey = false;
						chooseIndex = 0;
					}
					chooseFlag = chooseIndex;
				}
			}
		} else {
			for (int i = 0; i < cardTypeArray.length; i++) {// type
				if (comparePosition(cardTypeArray[i], m)) {
					cardType = i;
					itemIndex = 0;
					itemFirst = 0;
					UI.upDateSkillDis();
				}
			}
			// The single arrow steps one skill right and wraps to the first after the last. The
			// window keeps five cards: stepping from itemIndex 4 to 5 with itemFirst 0 gives
			// itemFirst 1.
			for (int i = 0; i < cardTwoArrowsArray.length; i++) {// arrows
				if (comparePosition(cardTwoArrowsArray[i], m)) {
					switch (i) {
					case 0:
						if (itemIndex == ll - 1) {
							itemIndex = 0;
							itemFirst = 0;
						} else {
							itemIndex = Math.min(ll - 1, itemIndex + 1);
							itemFirst = Math.max(itemIndex - 4, itemFirst);
						}

						cardsFlag = itemIndex;
						UI.upDateSkillDis();
						break;
					}
				}
			}
			// A card past the list ends the loop. A second tap on an owned active skill (flag [2]
			// above 0) opens the key dialog, and any tap refreshes the description.
			for (int i = 0; i < len; i++) {
				if (comparePosition(cardsArray[i], m)) {
					itemIndex = itemFirst + i;
					if (itemIndex > ll - 1) {
						break;
					}

					if (cardsFlag == itemIndex) {
						switch (cardType) {
						case 0:
							if (Engine.sprite[0].activeSkill[itemIndex][2] > 0) {
								setKey = true;
								chooseIndex = 0;
							}

							break;
						}
					}
					cardsFlag = itemIndex;
					UI.upDateSkillDis();
				}
			}
		}

	}

	/**
	 * Draws five skill cards from itemFirst, the key number on each equipped card, the arrow and
	 * the feather. For an owned skill it adds the name, level pips, cost or effect and
	 * description, and then the key dialog when it is open.
	 */
	static void cardDraw() {
		final int dax = Map.setOffX;
		final int day = Map.setOffY;
		// 技能管理
		Tools.addImage((byte) 11, 123 + cardType, dax, day, (byte) 0, (byte) 0, 10000);

		short id = 23;
		short lv = 0;

		Sprite spr = Engine.sprite[0];
		int ll;
		if (cardType == 0) {
			ll = spr.activeSkill.length - 1;
		} else {
			ll = spr.passiveSkill.length;
		}

		// 寄存区
		for (int i = 0; i < 5; i++) {
			id = 23;
			if (cardType == 0) {
				if (spr.activeSkill[itemFirst + i][2] > 0) {
					id = Engine.sk[spr.activeSkill[itemFirst + i][0]].icon;
				}
				drawCardIcon(0, dax + 116 + i * 58, day + 80, id, 10000);

			} else {
				if (spr.passiveSkill[itemFirst + i][2] > 0) {
					id = Data.pSkill[spr.passiveSkill[itemFirst + i][0]][0];
				}
				drawCardIcon(0, dax + 116 + i * 58, day + 80, id, 10000);

			}

		}

		// key
		if (cardType == 0) {
			// Shows key number 1 to 3 under each equipped skill that is on screen; equipSkill
			// holds skill list indices, with -1 for an empty key.
			byte[] table = { 1, 2, 3 };
			for (int i = 0; i < 3; i++) {
				if (spr.equipSkill[i] != -1) {
					if (spr.equipSkill[i] >= itemFirst && spr.equipSkill[i] < itemFirst + 5) {
						Tools.addNum(table[i], (byte) 11, 73, dax + 152 + (spr.equipSkill[i] - itemFirst) * 58, day + 112, 10, 0, (byte) 0, 10000);
					}
				}
			}
		}

		// The arrow is shown once there are 5 or more entries, and it always uses the animated
		// frames.
		if (ll >= 5) {
			Tools.addImage((byte) 11, 117, dax + 303 + 105, day + 95, 1 != 0 ? cardArrowsArray[4 + GCanvas.gameTime / 3 % 2] : cardArrowsArray[1], (byte) 0, (byte) 0, 10000);
		}

		UI.drawFeather(dax + 152 + (itemIndex - itemFirst) * 58, day + 88, 10000);
		short[] sk;
		if (cardType == 0) {
			sk = Engine.sprite[0].activeSkill[itemIndex];
		} else {
			sk = Engine.sprite[0].passiveSkill[itemIndex];
		}
		// Flag [2] marks ownership and [1] is the level counted from 0, so lv is 1 to 3 for owned
		// skills and 0 otherwise.
		if (sk[2] != 0) {
			lv = (short) (sk[1] + 1);
		}

		// 显示
		if (lv > 0) {
			if (disType == 0) {// 技能
				Tools.addColorString(UI.bossName[cardType][itemIndex], dax + 94 + 34, day + 50 + 131, (byte) 1, 0xff000000, 0xffff0000, 10000);

				// Three pips, frame 0 for levels reached and frame 1 for the rest: lv 2 fills the
				// first two.
				for (byte j = 0; j < 3; j++) {
					Tools.addGridImage((byte) 11, 72, dax + 80 + 133 + j * 25, day + 61 + 103, 2, 1, j + 1 <= lv ? 0 : 1, 0, (byte) 0, (byte) 0, 10000);
				}

				Tools.addString("技能：", dax + 94 + 34, day + 90 + 115, (byte) 1, 0xffffffff, 10000, 20);
				if (cardType == 0) {
					Tools.addString(Engine.sk[sk[0]].name, dax + 48 + 84 + 60, day + 110 + 95, (byte) 1, 0xff00ed00, 10000, 20);
					Tools.addString("消耗：", dax + 94 + 34, day + 130 + 75 + 26, (byte) 1, 0xffffffff, 10000, 20);

					// MP cost at the current level; skill id 6 shows it as a percent.
					Tools.addString(Engine.sk[sk[0]].lossMP[sk[1]] + (sk[0] == 6 ? "%" : ""), dax + 74 + (GCanvas.strWidth + 9) * 3 + 58, day + 130 + 75 + 26, (byte) 1, 0xff00ed00, 10000, 20);
					// Damage is shown only for skill ids below 6. It comes from perHurt when that
					// array has 3 or more values and from numHurt otherwise, at index lv - 1.
					if (sk[0] < 6) {
						Tools.addString("威力：", dax + 74 + 34 + 118, day + 150 + 55 + 26, (byte) 1, 0xffffffff, 10000, 20);
						short hurt;
						if (Engine.sk[sk[0]].perHurt.length >= 3) {// per
							hurt = Engine.sk[sk[0]].perHurt[lv - 1];
						} else {
							hurt = Engine.sk[sk[0]].numHurt[lv - 1];
						}
						Tools.addString(hurt + "", dax + 74 + (GCanvas.strWidth + 9) * 3 + 118 + 39, day + 150 + 81, (byte) 1, 0xff00ed00, 10000, 20);
					}
				} else {
					Tools.addString(Data.pSkillName[sk[0]], dax + 48 + 84 + 60, day + 110 + 95, (byte) 1, 0xff00ed00, 10000, 20);
					Tools.addString("效果：", dax + 94 + 34, day + 130 + 75 + 26, (byte) 1, 0xffffffff, 10000, 20);
					// Effect names indexed by pSkill[..][1]. The value is base + (lv - 1) * step,
					// so base 5 and step 3 at level 3 give 11. Effect 11 shows only its name.
					String[] va = { "生命", "法力", "攻击", "防御", "暴击", "闪避", "吸血", "灼烧", "麻痹", "回蓝", "怒气", "运气提升", "必杀" };
					short base = Data.pSkill[sk[0]][2];
					int addV = base + (lv - 1) * Data.pSkill[sk[0]][3];
					if (Data.pSkill[sk[0]][1] == 11) {
						Tools.addString(va[Data.pSkill[sk[0]][1]], dax + 74 + (GCanvas.strWidth + 9) * 3 + 58, day + 130 + 75 + 26, (byte) 1, 0xff00ed00, 10000, 20);
					} else {
						Tools.addString(va[Data.pSkill[sk[0]][1]] + "+" + addV, dax + 74 + (GCanvas.strWidth + 9) * 3 + 58, day + 130 + 75 + 26, (byte) 1, 0xff00ed00, 10000, 20);
					}
				}
				if (dis != null) {
					drawUpString(dis, dax + 48 + 80, day + 180 + 62, 215, 50, disCharCol, 10000);
				}
			}
		}

		if (setKey) {
			UI.drawSure("技能设置", new String[] { "技能1", "技能2", "技能3" }, 10000, dax, day);
		}

	}

	// 技能开发
	static void cardShopCtrl(final int[] m) {
		// Handles the skill shop. In state 0 it takes exit, tabs, the arrow, cards and the detail
		// area; state 2 waits for the close area; state 3 runs the buy or upgrade confirm.
		int ll;
		if (cardType == 0) {// 0主动
			ll = Engine.sprite[0].activeSkill.length - 1;
		} else {// 1被动
			ll = Engine.sprite[0].passiveSkill.length;
		}
		switch (subST) {
		// Exit puts the game back in play and clears this screen's selection state.
		case 0:
			if (comparePosition(GCanvas.info2Array, m)) {
				GCanvas.setST(GCanvas.ST_PLAY);
				cardType = 0;
				cardsFlag = 0;
				chooseFlag = 0;
				subST = 0;
				GCanvas.stIndex = 2;

			}
			for (int i = 0; i < cardShopType.length; i++) {
				if (comparePosition(cardShopType[i], m)) {
					cardType = i;
					itemFirst = 0;
					itemIndex = 0;
					cardsFlag = 0;
				}

			}
			// arrow
			if (comparePosition(cardShopArrow, m)) {
				if (itemIndex < ll) {
					itemIndex += 1;
				}
				if (itemIndex > 2) {
					itemFirst = itemIndex - 2;
				}

				if (itemIndex == ll) {
					itemIndex = 0;
					itemFirst = itemIndex;
				}
				cardsFlag = itemIndex;
			}
			// A second tap on the same card opens the confirm dialog unless the skill is at its
			// top level (index 2), which shows a message instead.
			for (int j = 0; j < cardShopItems.length; j++) {
				if (comparePosition(cardShopItems[j], m)) {
					itemIndex = itemFirst + j;
					if (itemIndex == cardsFlag) {
						if (itemIndex >= ll) {
							return;
						}
						short[] a;
						if (cardType == 0) {
							a = Engine.sprite[0].activeSkill[itemIndex];
						} else {
							a = Engine.sprite[0].passiveSkill[itemIndex];
						}
						if (a[1] < 2) {
							subST = 3;
						} else {
							GCanvas.setInfo(new String[] { "已达到最高等级，无需升级" });
						}
					}
					cardsFlag = itemIndex;
				}

			}
			// Builds cardDetail before entering state 2 so drawCardDetail has text to show.
			if (comparePosition(cardShopDetail, m)) {
				if (itemIndex >= ll) {
					return;
				}
				UI.updateCardDetail();
				subST = 2;
			}
			break;
		case 2:
			if (comparePosition(GCanvas.textAreaArray[1], m)) {
				subST = 0;
				return;
			}
			break;
		case 3:
			for (byte j = 0; j < sureArray.length; j++) {
				if (comparePosition(sureArray[j], m)) {
					chooseIndex = j;
					if (chooseIndex == chooseFlag) {
						Sprite spr = Engine.sprite[0];
						if (chooseIndex == 0) {// confirm
							short[] a;
							if (cardType == 0) {// active
								a = spr.activeSkill[itemIndex];
							} else {
								a = spr.passiveSkill[itemIndex];
							}
							final short price;
							// An unowned skill costs step 0 and an owned one costs the next step,
							// so a skill at level index 1 costs cardPrice[..][2].
							if (a[2] == 0) {
								price = cardPrice[cardType][itemIndex][0];
							} else {
								price = cardPrice[cardType][itemIndex][a[1] + 1];
							}
							// Short of money, only a message shows and nothing changes. Otherwise
							// the skill is granted at level [1] or one higher and the price is
							// paid. exp is saved and restored so the recount in getFighterVaule
							// leaves it unchanged.
							if (Engine.money >= price) {
								if (a[2] == 0) {// no get
									spr.getSkill(cardType, a[0], a[1]);

								} else {// add
									spr.getSkill(cardType, a[0], a[1] + 1);
								}
								Engine.money -= price;

								int exp = spr.exp;
								spr.getFighterVaule();// after get sk
								spr.exp = exp;
							} else {
								GCanvas.setInfo(new String[] { "金钱不足！" });
							}
						}
						// Either answer closes the dialog after its second tap.
						subST = 0;
						chooseIndex = 0;
					}
					chooseFlag = chooseIndex;
				}
			}

			break;
		}
	}

	/**
	 * Draws up to three shop cards from itemFirst, the arrow and feather unless an overlay is
	 * open, the selected skill's price text, the detail or confirm overlay, and the money total.
	 */
	static void cardShopDraw() {
		int baseX = Map.setOffX;
		int baseY = Map.setOffY;
		Tools.addImage(11, cardType + 131, baseX, baseY, (byte) 0, (byte) 0, 10000);
		int count;
		if (cardType == 0) {
			count = Engine.sprite[0].activeSkill.length - 1;
		} else {
			count = Engine.sprite[0].passiveSkill.length;
		}
		for (int slot = 0; slot < 3; slot++) {
			int index = itemFirst + slot;
			if (index < count) {
				short icon = cardType == 0 ? Engine.sk[Engine.sprite[0].activeSkill[index][0]].icon
						: Data.pSkill[Engine.sprite[0].passiveSkill[index][0]][0];
				drawCardIcon(0, baseX + 175 + slot % 3 * 59, baseY + 81, icon, 10000);
			}
		}
		if (subST != 2 && subST != 3) {
			Tools.addImage(11, 117, baseX + 355, baseY + 95, cardArrowsArray[GCanvas.gameTime / 3 % 2 + 4],
					(byte) 0, (byte) 0, 10000);
		}
		if (subST != 2 && subST != 3) {
			drawFeather(baseX + 212 + (itemIndex - itemFirst) * 59, baseY + 84, 10000);
		}
		if (itemIndex < count) {
			drawCardShopDis(baseX + 25 + 122, baseY + 117 + 63);
		}
		if (subST == 2) {
			drawCardDetail(10002);
		}
		if (subST == 3) {
			// The question text switches on whether flag [2] shows the skill as already owned.
			drawSure("\u662f\u5426" + ((cardType == 0 ? Engine.sprite[0].activeSkill[itemIndex]
					: Engine.sprite[0].passiveSkill[itemIndex])[2] == 0 ? "\u8d2d\u4e70" : "\u5347\u7ea7") + "\uff1f",
					new String[] { "\u662f", "\u5426" }, 10002);
		}
		if (subST != 2 && subST != 3) {
			Tools.addColorString("\u70b9\u51fb\u67e5\u770b\u8be6\u7ec6", baseX + 191, baseY + 248, (byte) 0, -67703,
					GCanvas.gameTime / 4 % 2 == 0 ? -9748695 : -67703, 10000);
		}
		Tools.addNum(Engine.money, 11, 28, baseX + 275, baseY + 289, 11, -1, (byte) 5, 10000);
	}

	// Splits s into characters (cs[0]) and their color codes (cs[1]);
	// "#x" sets the color code x for the characters that follow.
	public static void changeString(String s, char[][] cs) {
		int length = s.length();
		int count = length;
		for (int pos = 0; pos < length; pos++) {
			if (s.charAt(pos) == '#') {
				count -= 2;
			}
		}
		cs[0] = new char[count];
		cs[1] = new char[count];
		int out = 0;
		char color = 'A';
		for (int pos = 0; pos < length; pos++) {
			char ch = s.charAt(pos);
			if (ch == '#') {
				pos++;
				color = s.charAt(pos);
			} else {
				cs[0][out] = ch;
				cs[1][out] = color;
				out++;
			}
		}
	}

	/**
	 * The bounds are strict, so a touch exactly on an edge misses: {40, 0, 98, 50} rejects (40,
	 * 10) and accepts (41, 10).
	 */
	public static boolean comparePosition(int[] rect, int[] point) {
		return point[0] > rect[0] && point[0] < rect[2] && point[1] > rect[1] && point[1] < rect[3];
	}

	/**
	 * Appends s wrapped at 4 characters to vector, which keeps the new lines, then returns every
	 * element of vector as an array.
	 */
	private static String[] concatString(Vector vector, String s) {
		String[] lines = GCanvas.changeString(s, 4);
		for (int i = 0; i < lines.length; i++) {
			vector.addElement(lines[i]);
		}
		String[] result = new String[vector.size()];
		vector.copyInto(result);
		return result;
	}

	/**
	 * Draws a mirrored pair of 9x13 arrows gap px to either side of x. The frame is 0 while
	 * gameIndex % 6 is 0 to 2 and 1 while it is 3 to 5; frame 0 sits 1 px farther out, so the
	 * arrows pulse.
	 */
	private static void drawArrow(int x, int y, int gap) {
		int frame = GMIDlet.gameIndex % 6 / 3;
		int offset = gap + (frame == 0 ? 1 : 0);
		Tools.addImage(11, 26, x - offset - 9, y - 7, frame * 9, 0, 9, 13, (byte) 0, (byte) 0, 10000);
		Tools.addImage(11, 26, x + offset, y - 7, frame * 9, 0, 9, 13, (byte) 0, (byte) 1, 10000);
	}

	/**
	 * Draws the bar frame from two mirrored halves, a fill scaled to value/max, and the value/max
	 * text centred on it; a max of 0 draws only the frame. Each fill half is (width - 2) * value /
	 * max / 2: width 100, value 50, max 100 gives 24 px per half.
	 */
	static void drawBar(int clip, int x, int y, int width, int height, int value, int max) {
		int half = width / 2;
		Tools.addImage(11, 21, x, y, Data.uiClipDat21[0][0], Data.uiClipDat21[0][1], half, Data.uiClipDat21[0][3],
				(byte) 2, (byte) 0, 10000);
		Tools.addImage(11, 21, x + half, y, Data.uiClipDat21[0][0], Data.uiClipDat21[0][1], half,
				Data.uiClipDat21[0][3], (byte) 2, (byte) 1, 10000);
		if (max != 0) {
			int fill = (width - barFrameOffX * 2) * value / max / 2;
			Tools.addImage(11, 21, barFrameOffX + x, y - barFrameOffY, Data.uiClipDat21[clip][0],
					Data.uiClipDat21[clip][1], fill, Data.uiClipDat21[clip][3], (byte) 2, (byte) 0, 10000);
			Tools.addImage(11, 21, barFrameOffX + x + fill, y - barFrameOffY, Data.uiClipDat21[clip][0],
					Data.uiClipDat21[clip][1], fill, Data.uiClipDat21[clip][3], (byte) 2, (byte) 1, 10000);
			drawFraction(value, max, 11, 32, x + width / 2, y - height / 2, 0, 11, 10000);
		}
	}

	/**
	 * Darkens the screen, then boxes the cardDetail lines plus three per-level lines, centred in
	 * 480x320. The height counts cardDetail.length + 3 rows and the width fits charCD characters.
	 * While cardDetail is null only the mask is drawn.
	 */
	static void drawCardDetail(int layer) {
		Tools.addMask(Map.setOffX, Map.setOffY, 480, 320, Integer.MIN_VALUE, layer);
		if (cardDetail != null) {
			int width = (GCanvas.strWidth + 15) * charCD + 10;
			int height = (GCanvas.strHeight + 9) * (cardDetail.length + 3) + 10;
			int x = Map.setOffX + (480 - width) / 2;
			int y = Map.setOffY + (320 - height) / 2;
			Tools.addString("\u8fd4\u56de", Map.setOffX + 480 - 58, Map.setOffY + 320 - 20, (byte) 0,
					GCanvas.gameTime / 3 % 2 == 0 ? -1 : -16777216, layer, 24);
			Tools.addRoundRect(x, y, width, height, 4, 4, true, (byte) 0, disBgCol, layer);
			Tools.addRoundRect(x, y, width, height, 4, 4, false, (byte) 0, disBdCol, layer);
			for (int line = 0; line < cardDetail.length; line++) {
				Tools.addString(cardDetail[line], x + 23, y + 23 + (GCanvas.strHeight + 8) * line, (byte) 0, -532311,
						layer, 20);
			}
			short[] values;
			// Level values: active skills use perHurt when it has 3 or more values and numHurt
			// otherwise; passive skills use base, base + step and base + 2 * step.
			if (cardType == 0) {
				short[] skill = Engine.sprite[0].activeSkill[itemIndex];
				values = Engine.sk[skill[0]].perHurt.length >= 3 ? Engine.sk[skill[0]].perHurt
						: Engine.sk[skill[0]].numHurt;
			} else {
				short[] skill = Engine.sprite[0].passiveSkill[itemIndex];
				short base = Data.pSkill[skill[0]][2];
				short step = Data.pSkill[skill[0]][3];
				values = new short[] { base, (short) (base + step), (short) (base + step * 2) };
			}
			for (int level = 0; level < 3; level++) {
				// passive skills of type 11 show size names instead of values
				if (cardType != 0 && Data.pSkill[Engine.sprite[0].passiveSkill[itemIndex][0]][1] == 11) {
					String[] sizes = { "\u5c0f", "\u4e2d", "\u5927" };
					Tools.addString((level + 1) + "\u7ea7\uff1a" + sizes[level], x + 23,
							y + 23 + (cardDetail.length + level) * (GCanvas.strHeight + 8), (byte) 0, -532311, layer,
							20);
				} else {
					Tools.addString((level + 1) + "\u7ea7\uff1a" + values[level], x + 23,
							y + 23 + (cardDetail.length + level) * (GCanvas.strHeight + 8), (byte) 0, -532311, layer,
							20);
				}
			}
			return;
		}
	}

	/**
	 * Icons sit in a 12-column grid, so icon 14 is column 2, row 1. Types 0 and -1 pick two
	 * different sheets; any other type draws nothing.
	 */
	public static void drawCardIcon(int type, int x, int y, int icon, int layer) {
		if (type == 0) {
			Tools.addGridImage(11, 58, x + 2, y + 2, 12, 2, icon % 12, icon / 12, (byte) 0, (byte) 0, layer);
		} else if (type == -1) {
			Tools.addGridImage(11, 137, x + 2, y + 2, 12, 2, icon % 12, icon / 12, (byte) 0, (byte) 0, layer);
		}
	}

	/**
	 * Shows the selected skill's name, then either its level and next upgrade price (left out at
	 * the top level) or the unowned note and the buy price.
	 */
	static void drawCardShopDis(int x, int y) {
		if (cardType == 0) {
			short[] skill = Engine.sprite[0].activeSkill[itemIndex];
			Tools.addColorString(bossName[0][skill[0]], x, y, (byte) 0, -1, -16745798, 10000);
			if (skill[2] > 0) {
				Tools.addString("\u5f53\u524d\u7b49\u7ea7:" + (skill[1] + 1), x, y + charH, (byte) 0, -532311, 10000,
						20);
				if (skill[1] < 2) {
					Tools.addString("\u5347\u7ea7\u4ef7\u683c:" + cardPrice[0][itemIndex][skill[1] + 1], x,
							y + charH * 2, (byte) 0, -532311, 10000, 20);
				}
			} else {
				Tools.addString("\u672a\u62e5\u6709 ", x, y + charH, (byte) 0, -532311, 10000, 20);
				Tools.addString("\u8d2d\u4e70\u4ef7\u683c:" + cardPrice[0][itemIndex][0], x, y + charH * 2,
						(byte) 0, -532311, 10000, 20);
			}
		} else {
			short[] skill = Engine.sprite[0].passiveSkill[itemIndex];
			Tools.addColorString(bossName[1][skill[0]], x, y, (byte) 0, -1, -16745798, 10000);
			if (skill[2] > 0) {
				Tools.addString("\u5f53\u524d\u7b49\u7ea7:" + (skill[1] + 1), x, y + charH, (byte) 0, -532311, 10000,
						20);
				if (skill[1] < 2) {
					Tools.addString("\u5347\u7ea7\u4ef7\u683c:" + cardPrice[1][itemIndex][skill[1] + 1], x,
							y + charH * 2, (byte) 0, -532311, 10000, 20);
				}
			} else {
				Tools.addString("\u672a\u62e5\u6709 ", x, y + charH, (byte) 0, -532311, 10000, 20);
				if (skill[1] < 2) {
					Tools.addString("\u8d2d\u4e70\u4ef7\u683c:" + cardPrice[1][itemIndex][0], x, y + charH * 2,
							(byte) 0, -532311, 10000, 20);
				}
			}
		}
	}

	/**
	 * Draws four two-digit fields as tens and units, with separator glyphs between them and a
	 * blank slot in the middle, 14 px per slot; bs[0] = 7 gives digits 0 and 7. Glyph 11 comes
	 * from its own image, and the other glyphs are 14x12 cells of one strip.
	 */
	static void drawDataTime(byte[] bs, int x, int y, int layer, boolean z) {
		// 10 and 11 are separator glyphs, -1 is a blank slot
		int[] glyphs = { bs[0] / 10, bs[0] % 10, 10, bs[1] / 10, bs[1] % 10, -1, bs[2] / 10, bs[2] % 10, 11,
				bs[3] / 10, bs[3] % 10 };
		for (int slot = 0; slot < glyphs.length; slot++) {
			if (glyphs[slot] >= 0) {
				if (glyphs[slot] == 11) {
					Tools.addImage(11, 82, slot * 14 + x + 18, y + 58, (byte) 0, (byte) 0, layer);
				} else {
					Tools.addImage(11, 28, slot * 14 + x + 16, y + 58, glyphs[slot] * 14, 0, 14, 12, (byte) 0,
							(byte) 0, layer);
				}
			}
		}
	}

	/**
	 * Insets the description by 1 px on each side of the given box.
	 */
	private static void drawDis(int x, int y, int width, int height) {
		if (dis != null) {
			drawUpString(dis, x + 1, y + 1, width - 2, height - 2, disCharCol, 10000);
		}
	}

	/**
	 * Four equipment rows 20 px apart, each with its slot icon, a highlighted bar for the selected
	 * slot, and the name of what is worn.
	 */
	private static void drawEquip(Sprite sprite, int selected, int x, int y) {
		Tools.addRoundRect(x, y, 170, 83, 4, 4, true, (byte) 0, bgCol, 10000);
		for (int slot = 0; slot < 4; slot++) {
			Tools.addRect(x + 3, y + 2 + slot * 20 + 2, 15, 15, true, (byte) 0, equipBGcol, 10000);
			Tools.addGridImage(11, 15, x + 3, y + 2 + slot * 20 + 2, 4, 1, slot, 0, (byte) 0, (byte) 0, 10000);
			drawListBar(11, slot == selected ? 22 : 19, x + 21, slot * 20 + (y + 2), 146, 19, 10000);
			if (sprite.itemData[slot] != null) {
				Tools.addString(Engine.getItemObj(sprite.itemData[slot]).name, x + 21 + 73, y + 2 + slot * 20 + 9,
						(byte) 4, slot == selected ? COL_CHAR_SELECT : COL_CHAR_NORMAL, 10000, 20);
			}
		}
	}

	/**
	 * Draws at most two special properties left to right, advancing x. Type 3 is a wide label
	 * only. Types below 9 use 34 px icons whose rows shift down one above 3, so type 4 uses row 3;
	 * the second of two moves up 29 px and back 70. Types 9 and up draw a wide label one row up.
	 * Each then gets a plus sign and its flat amount, or its percent when the amount is not
	 * positive.
	 */
	static void drawEquipSP(Equipment equipment, int x, int y, int layer) {
		if (equipment.specialProperty != null) {
			for (int index = 0; index < 2; index++) {
				if (index < equipment.specialProperty.length) {
					short type = equipment.specialProperty[index][0];
					short percent = equipment.specialProperty[index][1];
					short amount = equipment.specialProperty[index][2];
					if (type == 3) {
						Tools.addImage(11, 65, x - 5, y, 0, 40, 77, 20, (byte) 0, (byte) 0, layer);
						x += 60;
					} else {
						if (type < 9) {
							if (type > 3) {
								type--;
							}
							if (equipment.specialProperty.length == 2 && index == 1) {
								y -= 29;
								x -= 70;
							}
							Tools.addImage(11, 64, x, y, 0, type * 20, 34, 20, (byte) 0, (byte) 0, layer);
							x += 34;
						} else {
							y -= 29;
							int labelX = x - 3;
							Tools.addImage(11, 65, labelX, y, 0, (type - 9) * 20, 77, 20, (byte) 0, (byte) 0, layer);
							y += 29;
							x = labelX - 32 + 77;
						}
						Tools.addImage(11, 68, x, y + 2, 90, 0, 9, 16, (byte) 0, (byte) 0, layer);
						if (amount > 0) {
							Tools.addNum(amount, 11, 68, x + 9, y + 2, 12, 0, (byte) 0, layer);
						} else {
							drawPerNum(percent, 1, x + 9, y + 2, layer);
							x += 7;
						}
						x += 36;
					}
				}
			}
		}
	}

	/**
	 * Draws the pointer with a six-frame bob of 0, -1, -2, -1, 0, 1 px.
	 */
	public static void drawFeather(int x, int y, int layer) {
		// vertical bobbing offsets per frame
		byte[] bs = new byte[6];
		bs[1] = -1;
		bs[2] = -2;
		bs[3] = -1;
		bs[5] = 1;
		Tools.addImage(11, 41, x, y + bs[GCanvas.gameTime % 6], (byte) 0, (byte) 0, layer);
	}

	/**
	 * Draws "numerator/denominator" around x. The slash is glyph 10 of the strip, and glyph width
	 * is image width / glyphCount. The numerator sits left of the slash and the denominator right
	 * of it.
	 */
	private static void drawFraction(int numerator, int denominator, int group, int id, int x, int y, int spacing,
			int glyphCount, int layer) {
		int glyphW = Tools.getImage(group, id).getWidth() / glyphCount;
		int height = Tools.getImage(group, id).getHeight();
		Tools.addImage(group, id, x - glyphW / 2, y, glyphW * 10, 0, glyphW, height, (byte) 2, (byte) 0, layer);
		Tools.addNum(numerator, group, id, x - glyphW / 2 - spacing, y, glyphCount, spacing, (byte) 8, layer);
		Tools.addNum(denominator, group, id, x - glyphW / 2 + glyphW + spacing, y, glyphCount, spacing, (byte) 2,
				layer);
	}

	private static void drawHead(int x, int y, int width, int height) {
		Tools.addImage(11, 16, x, y, (byte) 0, (byte) 0, 10000);
	}

	/**
	 * Quantity box: the count between animated arrows, with an icon and the total below.
	 */
	private static void drawInput(int x, int y, int count, int total) {
		int left = x - ipw / 2;
		Tools.addPane(11, 27, left, y, ipw, iph, true, 10000);
		Tools.addRoundRect(left + 36, y + 14, 32, 16, 4, 4, true, (byte) 0, -3173823, 10000);
		Tools.addNum(count, 11, 28, left + 36 + 16, y + 14 + 8, 10, 1, (byte) 4, 10000);
		Tools.addRoundRect(left + 15, y + 39, 74, 17, 4, 4, true, (byte) 0, -4021925, 10000);
		Tools.addRoundRect(left + 15 + 1, y + 39 + 1, 72, 15, 4, 4, true, (byte) 0, -12049664, 10000);
		drawArrow(left + 52, y + 22, 18);
		Tools.addGridImage(11, 23, left + 20, y + 41, 3, 1, 0, 0, (byte) 0, (byte) 0, 10000);
		Tools.addNum(total, 11, 30, left + 40, y + 43, 10, 1, (byte) 0, 10000);
	}

	/**
	 * Row text for a bag list. An itemList value of -1 shows the unequip label in red instead of
	 * an item.
	 */
	private static void drawItem(int x, int y, int index, boolean selected, int layer) {
		if (itemList[index] == -1) {
			Tools.addString("\u5378\u4e0b", x + 2, y + 9, (byte) 1, -65536, 10000, 20);
		} else {
			short[] data = (short[]) item.elementAt(itemList[index]);
			Item itemObj = Engine.getItemObj(data);
			short count = data[2];
			Tools.addString(itemObj.name, x + 2, y + 9, (byte) 1, selected ? COL_CHAR_SELECT : COL_CHAR_NORMAL, layer, 20);
			Tools.addNum(count, 11, 28, x + 170 - 22, y + 9, 10, 1, (byte) 7, layer);
		}
	}

	/**
	 * Icon 53 plays three 38x38 frames, one step every 2 game ticks. All other icons come from a
	 * 9x6 grid, so icon 20 is column 2, row 2.
	 */
	public static void drawItemIcon(int x, int y, int icon, int layer) {
		if (icon == 53) {
			Tools.addImage(11, 140, x, y, GCanvas.gameTime / 2 % 3 * 38 + 0, 0, 38, 38, (byte) 0, (byte) 0, layer);
		} else {
			Tools.addGridImage(11, 116, x, y, 9, 6, icon % 9, icon / 9, (byte) 0, (byte) 0, layer);
		}
	}

	public static void drawItemIcon1(int x, int y, int icon, int layer) {
		Tools.addGridImage(11, 9, x, y, 9, 6, icon % 9, icon / 9, (byte) 0, (byte) 0, layer);
	}

	static void drawLineH(int x, int y, int count) {
		for (int n = 0; n < count; n++) {
			Tools.addImage(11, 11, x + n * 9, y, (byte) 0, (byte) 0, 10000);
		}
	}

	static void drawLineV(int x, int y, int count) {
		for (int n = 0; n < count; n++) {
			Tools.addImage(11, 12, x, y + n * 9, (byte) 0, (byte) 0, 10000);
		}
	}

	/**
	 * Draws a rounded panel sized for rows rows, with padY above and below and gap between rows. A
	 * 7 px strip is kept for the scroll bar when itemList holds more entries than rows. The
	 * selected row's bar is highlighted, and each row's text is drawn according to type.
	 */
	private static void drawList(int x, int y, int padX, int padY, int gap, int rows, int type) {
		Tools.addRoundRect(x, y, 170, padY * 2 + rows * 19 + (rows - 1) * gap, 4, 4, true, (byte) 0, bgCol, 10000);
		int length = itemList.length;
		int scrollW = length > rows ? 7 : 0;
		for (int row = 0; row < rows; row++) {
			int rowX = x + padX;
			int rowY = y + padY + (gap + 19) * row;
			drawListBar(11, row == itemIndex - itemFirst ? 22 : 19, rowX, rowY, 170 - padX * 2 - scrollW, 19, 10000);
			int index = itemFirst + row;
			if (index < length) {
				boolean selected;
				if (index == itemIndex) {
					selected = true;
				} else {
					selected = false;
				}
				switch (type) {
				case 0:
					drawItem(rowX, rowY, index, selected, 10000);
					break;
				case 2:
					drawTask(rowX, rowY, index, selected, 10000);
					break;
				case 3:
					drawShop(rowX, rowY, index, selected, 10000);
					break;
				default:
					break;
				}
			}
		}
		drawScrollBar(x + 170 - padX, y + padY, rows * 19 + (rows - 1) * gap, rows, length, itemIndex, 10000);
	}

	/**
	 * Draws the bar image and a mirrored copy at x + width so the two halves form one bar.
	 */
	private static void drawListBar(int group, int id, int x, int y, int width, int height, int layer) {
		Tools.addImage(group, id, x, y, (byte) 0, (byte) 0, layer);
		Tools.addImage(group, id, x + width, y, (byte) 6, (byte) 1, layer);
	}

	/**
	 * Money readout at the bottom of the posx/posy panel.
	 */
	private static void drawMoney() {
		int x = Map.setOffX + posx + 88;
		int y = Map.setOffY + posy + 204 - 6;
		Tools.addImage(11, 13, x - 41, y, (byte) 2, (byte) 0, 10000);
		Tools.addNum(Engine.money, 11, 28, x + 12, y - 2, 10, -1, (byte) 5, 10000);
	}

	private static void drawMoney(int x, int y) {
		Tools.addImage(11, 13, x, y, (byte) 2, (byte) 0, 10000);
		Tools.addNum(Engine.money, 11, 28, x + 53, y - 2, 10, -1, (byte) 5, 10000);
	}

	private static void drawName(int x, int y, int row) {
		Tools.addGridImage(11, 12, x, y, nameW, nameH, 0, row, (byte) 0, (byte) 0, 10000);
	}

    /**
     * Draws number followed by a percent sign placed after the digits: 250 has 3 digits, so the
     * sign sits 24 px right in type 0 (8 px steps) or 27 px in type 1 (9 px steps). Values below
     * 10, including 0, count as one digit.
     */
    static void drawPerNum(int number, int type, int x, int y, int id) {
        int len = 1;
        // count the decimal digits of number
        for (int n = 10; number >= n; n *= 10, len++);
        if (type == 0) {
            Tools.addNum(number, 11, 6, x, y, 11, 0, (byte) 0, id);
            Tools.addImage(11, 6, x + len * 8, y, 80, 0, 8, 14, (byte) 0, (byte) 0, id);
        } else {
            Tools.addNum(number, 11, 68, x, y, 12, 0, (byte) 0, id);
            Tools.addImage(11, 68, x + len * 9, y, 99, 0, 9, 16, (byte) 0, (byte) 0, id);
        }
    }

    /**
     * Shows attack, defence, critical and dodge in a 2x2 grid, offX and offY apart, each number
     * numOffX to the right of its label.
     */
    private static void drawProperty(Sprite sprite, int x, int y, int offX, int offY, int numOffX) {
        short[] ss = prop;
        ss[0] = sprite.atk;
        ss[1] = sprite.def;
        ss[2] = sprite.critical;
        ss[3] = sprite.miss;
        for (int i = 0; i < ss.length; i++) {
            Tools.addGridImage(11, 13, x + (i % 2 * offX), y + (i / 2 * offY), proW, proH, i, 0, (byte) 0, (byte) 0, 10000);
            Tools.addNum(ss[i], 11, 29, x + (i % 2 * offX) + numOffX, y + (i / 2 * offY) + 2, 10, 0, (byte) 0, 10000);
        }
    }

    /**
     * Draws the in-game status overlay: level; HP, MP and exp bars; hit bonus; rage gauge; two
     * quick items; and the boss bar.
     */
    static void drawRoleUI() {
        int offX = Map.setOffX;
        int offY = Map.setOffY;
        int x = offX + 480;
        int y = offY + 320;
        int pass_barW = 0;
        Sprite sprite = Engine.sprite[0];
        Tools.addImage(11, 34, offX, offY, (byte) 0, (byte) 0, 10000);
        Tools.addNum(sprite.level, 11, 111, offX + 11, offY + 40, 10, -1, (byte) 3, 10000);
        // Bars scale to fixed widths: HP 121 px, MP 111 and exp 118, with exp capped when it
        // exceeds exp_max. A maximum of 0 skips the bar. HP at or below a quarter is drawn over in
        // another colour on even frames.
        if (sprite.hp_max != 0) {
            Tools.addRect(offX + 49, offY + 17, sprite.hp * 121 / sprite.hp_max, 4, true, (byte) 0, -49664, 10000);
            if (sprite.hp <= sprite.hp_max / 4) {
                // low hp: blink the bar
                if (GCanvas.gameTime % 2 == 0) {
                    Tools.addRect(offX + 49, offY + 17, sprite.hp * 121 / sprite.hp_max, 4, true, (byte) 0, -256, 10000);
                }
            }
        }
        if (sprite.mp_max != 0) {
            Tools.addRect(offX + 49, offY + 30, sprite.mp * 111 / sprite.mp_max, 4, true, (byte) 0, -8986130, 10000);
        }
        if (sprite.exp_max != 0) {
            Tools.addRect(offX + 28, offY + 44, sprite.exp > sprite.exp_max ? 118 : sprite.exp * 118 / sprite.exp_max, 4, true, (byte) 0, -3998396, 10000);
        }
        // Bonus percent shown while hits are counted below level 60: (hitCount + 4) / 5 + 100,
        // capped at 200, so 12 hits show 103.
        if (Engine.hitCount > 0 && Engine.sprite[0].level < 60) {
            Tools.addNum(Math.min((Engine.hitCount + 4) / 5 + 100, 200), 11, 53, offX + 65, offY + 38, 11, 0, (byte) 6, 10000);
            Tools.addImage(11, 53, offX + 65, offY + 38, 50, 0, 5, 7, (byte) 0, (byte) 0, 10000);
        }
        // With script flag 5 set, the rage gauge fills 31 * ep / ep_max px from the bottom, so
        // ep_max must be non-zero then. A full gauge blinks and animates the button.
        if (Variable.scriptVar[5] == 1) {
            pass_barW = 31 * sprite.ep / sprite.ep_max;
            Tools.addImage(11, 37, offX + 24, offY + 41 - pass_barW, 0, 33 - pass_barW, 24, pass_barW, (byte) 0, (byte) 0, 10000);
            if (sprite.ep >= sprite.ep_max) {
                if (GCanvas.gameTime / 2 % 2 == 0) {
                    Tools.addImage(11, 37, offX + 23, offY + 9, 24, 0, 24, 31, (byte) 0, (byte) 0, 10000);
                }
                Tools.addGridImage(11, 36, offX + 222 + 80, offY + 4, 3, 1, GCanvas.gameTime % 2, 0, (byte) 0, (byte) 0, 10000);
            } else {
                Tools.addImage(11, 36, offX + 222 + 80, offY + 4, 100, 0, 50, 55, (byte) 0, (byte) 0, 10000);
            }
        }
        // Stack counts show modulo 99 with 0 read as 99: 99 and 198 show 99, and 100 shows 1.
        if (Engine.defaultItem[0][1] > 0) {
            drawItemIcon1(offX + 129 + 43, offY + 13, Engine.consum[Engine.defaultItem[0][0]].icon, 10000);
            pass_barW = Engine.defaultItem[0][1] % 99;
            Tools.addNum(pass_barW == 0 ? 99 : pass_barW, 11, 59, offX + 144 + 43, offY + 22, 10, -1, (byte) 6, 10000);
        }
        if (Engine.defaultItem[1][1] > 0) {
            byte icon = Engine.consum[Engine.defaultItem[1][0]].icon;
            pass_barW = Engine.defaultItem[1][1] % 99;
            int count = pass_barW == 0 ? 99 : pass_barW;
            drawItemIcon1(offX + 120 + 43, offY + 22, icon, 10000);
            Tools.addNum(count, 11, 59, offX + 135 + 43, offY + 31, 10, -1, (byte) 6, 10000);
        }
        // Boss icon: the position in bArr of the boss's model picks the skill whose icon is shown,
        // and with no match icon 23 stays.
        if (bossID != -1) {
            int skillIndex;
            byte skill_iconIndex = 23;
            // boss models whose card icon comes from the skill with the same index
            byte[] bArr = new byte[]{16, 17, 19, 20, 21, 22, 38, 42};
            for (skillIndex = 0; skillIndex < bArr.length; skillIndex++) {
                if (Engine.sprite[bossID].modle == bArr[skillIndex]) {
                    skill_iconIndex = Engine.sk[skillIndex].icon;
                }
            }
            drawCardIcon(-1, offX + 133, y - 54 - 22, skill_iconIndex, 10000);
            Tools.addImage(11, 76, offX + 135, y - 30 - 22, 0, 0, 23, 22, (byte) 2, (byte) 0, 10000);
            Tools.addRect(offX + 158, y - 38 - 22, 158, 1, true, (byte) 0, -34, 10000);
            Tools.addRect(offX + 158, y - 37 - 22, 158, 1, true, (byte) 0, -16777216, 10000);
            Tools.addRect(offX + 158, y - 32 - 22, 158, 1, true, (byte) 0, -34, 10000);
            Tools.addRect(offX + 158, y - 31 - 22, 158, 1, true, (byte) 0, -16777216, 10000);
            Tools.addImage(11, 76, offX + 316, y - 30 - 22, 23, 0, 29, 22, (byte) 2, (byte) 0, 10000);
            Tools.addRect(offX + 158, y - 32 - 22, 185, 4, true, (byte) 2, -16777216, 10000);
            // The bar switches to the first colour once hp * 4 / hp_max is 0, which is below a
            // quarter of full.
            int bossHp_barColor = Engine.sprite[bossID].hp * 4 / Engine.sprite[bossID].hp_max == 0 ? -2220032 : -8415;
            // For the first 15 frames the bar grows in proportion to hpIndex and the method
            // returns early. After that it shows the plain HP width, 185 px when full.
            if (hpIndex < 15) {
                // bar grows in over the first 15 frames
                Tools.addRect(offX + 158, y - 32 - 22, ((Engine.sprite[bossID].hp * 185) / Engine.sprite[bossID].hp_max) * hpIndex / 15,
                        4, true, (byte) 2, bossHp_barColor, 10000);
                hpIndex++;
                return;
            }
            Tools.addRect(offX + 158, y - 32 - 22, ((Engine.sprite[bossID].hp * 185) / Engine.sprite[bossID].hp_max),
                    4, true, (byte) 2, bossHp_barColor, 10000);
        }
    }

    /**
     * Shown only when there are more entries than fit. The thumb moves down from y + 5 by (h -
     * scrollH - 10) * index / (totalNum - 1), so the last entry puts it at its lowest point.
     */
    public static void drawScrollBar(int x, int y, int h, int showNum, int totalNum, int index, int layer) {
        if (showNum < totalNum) {
            Tools.addImage(11, 21, x - scrollW, y, 0, 0, 4, 9, (byte) 0, (byte) 0, layer);
            Tools.addImage(11, 21, x - scrollW, y + h - scrollH, 0, 0, 4, 9, (byte) 0, (byte) 2, layer);
            Tools.addRect(x - scrollW, y + scrollH, scrollW, h - scrollH * 2, true, (byte) 0, -9943511, layer);
            Tools.addImage(11, 21, x - scrollW, y + 5 + (h - scrollH - 10) * index / (totalNum - 1), 4, 0, 4, 9, (byte) 0, (byte) 0, layer);
        }
    }

    /**
     * Draws the three skill buttons, each frame picked from the equipped skill's icon. Icon 0 uses
     * frame 7, icons 1 to 4 frames 0 to 3, icon 6 frame 4, icon 13 frame 5, icon 17 frame 6;
     * anything else, and an empty key, uses frame 8.
     */
    static void drawSkillUI() {
        int offX = Map.setOffX;
        int offY = Map.setOffY;
        Sprite sprite = Engine.sprite[0];
        for (int i = 0; i < 3; i++) {
            int frame;
            if (sprite.equipSkill[i] == -1) {
                frame = 8;
            } else {
                frame = Engine.sk[sprite.equipSkill[i]].icon;
            }
            int pressed = i == Engine.skillIsPressed ? 1 : 0;
            // map the skill icon to its frame in the skill button strip
            switch (frame) {
                case 0:
                    frame = 7;
                    break;
                case 1:
                case 2:
                case 3:
                case 4:
                    frame--;
                    break;
                case 6:
                    frame = 4;
                    break;
                case 13:
                    frame = 5;
                    break;
                case 17:
                    frame = 6;
                    break;
                default:
                    frame = 8;
                    break;
            }
            Tools.addGridImage(11, pressed != 0 ? 115 : 114, iconPos[i][0] + offX, iconPos[i][1] + offY, 9, 1, frame, 0,
                    (byte) 0, (byte) 0, 10000);
        }
        // Cleared after drawing, so the pressed look lasts one frame unless input sets it again.
        Engine.skillIsPressed = -1;
    }

    /**
     * Stacks the HP, MP, rage and exp bars upward from offY, offY2 apart.
     */
    private static void drawStateBar(Sprite sprite, int y, int offY, int L, int H, int offY2) {
        drawBar(1, y, offY - (offY2 * 3), L, H, sprite.hp, sprite.hp_max);
        drawBar(2, y, offY - (offY2 * 2), L, H, sprite.mp, sprite.mp_max);
        drawBar(3, y, offY - offY2, L, H, sprite.ep, sprite.ep_max);
        drawBar(4, y, offY, L, H, sprite.exp, sprite.exp_max);
    }

    /**
     * Draws strs inside a clip, wrapping each at (w - 4) / (strWidth + 9) characters and offset by
     * strListOff, then moves strListOff by 5 * moveDir. isLast is taken before clamping. The clamp
     * to [0, text height - h] applies the lower bound last, so text shorter than h stays at 0.
     * Example: 30 lines at 25 px with h 250 cap the offset at 500.
     */
    public static void drawStrList(String[] strs, int x, int y, int w, int h, int distance, int layer) {
        int n_str = (w - 2 * 2) / (GCanvas.strWidth + 9);
        Tools.addClip(x, y, w, h, layer);
        int startY = y - strListOff;
        int bH = 0;
        for (int j = 0; j < strs.length; j++) {
            bH += drawString(strs[j], x, (bH * distance) + (startY + 14), distance, -11136510, layer, n_str, (byte) 0);
        }
        Tools.restoreClip(layer);
        int len = (bH * distance);
        strListOff += 5 * moveDir;
        isLast = strListOff >= len - h;
        strListOff = Math.min(len - h, strListOff);
        strListOff = Math.max(0, strListOff);
    }

    /**
     * Same as the overload above, but the anchor is passed to every line.
     */
    public static void drawStrList(String[] strs, int x, int y, int w, int h, int distance, int layer, int anchor) {
        int n_str = (w - 2 * 2) / (GCanvas.strWidth + 9);
        Tools.addClip(x, y, w, h, layer);
        int startY = y - strListOff;
        int bH = 0;
        for (int j = 0; j < strs.length; j++) {
            bH += drawString(strs[j], x, (bH * distance) + (startY + 14), distance, -11136510, layer, n_str, (byte) 0, anchor);
        }
        Tools.restoreClip(layer);
        int len = (bH * distance);
        strListOff += 5 * moveDir;
        isLast = strListOff >= len - h;
        strListOff = Math.min(len - h, strListOff);
        strListOff = Math.max(0, strListOff);
    }

    // draws str wrapped every nStr chars and returns the line count
    public static int drawString(String str, int x, int y, int offY, int color, int layer, int nStr, byte hv) {
        int len = str.length();
        int idex = 0;
        int H = 0;
        while (true) {
            int MIN = Math.min(idex + nStr, len);
            Tools.addString(str.substring(idex, MIN), x, y + (H * offY), hv, color, layer, 20);
            H++;
            if (MIN >= len) {
                return H;
            }
            idex = MIN;
        }
    }

    /**
     * Same as the overload above, with the anchor passed through to Tools.addString.
     */
    public static int drawString(String str, int x, int y, int offY, int color, int layer, int nStr, byte hv, int anchor) {
        int len = str.length();
        int H = 0;
        int idex = 0;
        while (true) {
            int MIN = Math.min(idex + nStr, len);
            Tools.addString(str.substring(idex, MIN), x, y + (H * offY), hv, color, layer, anchor);
            H++;
            if (MIN >= len) {
                return H;
            }
            idex = MIN;
        }
    }

    /**
     * Shop row: the item name and its price after priceRate.
     */
    private static void drawShop(int x, int y, int i, boolean b, int layer) {
        Item item = Engine.getItemObj((short[]) UI.item.elementAt(itemList[i]));
        int price = getPrice(item);
        Tools.addString(item.name, x + 2, y + 9, (byte) 1, b ? COL_CHAR_SELECT : COL_CHAR_NORMAL, layer, 20);
        Tools.addNum(price, 11, 30, x + 170 - 22, y + 9, 10, 1, (byte) 7, layer);
    }

    /**
     * Draws one tab per subChars entry, stOffX apart, with tab i in its selected frame.
     */
    private static void drawSubTitle(byte[] subChars, int i, int x, int y) {
        for (int j = 0; j < subChars.length; j++) {
            Tools.addGridImage(11, 4, (j * stOffX) + x, y, stW, stH, j == i ? 1 : 0, 0, (byte) 2, (byte) 0, 10000);
            Tools.addGridImage(11, 20, (j * stOffX) + x + 2, y - 2, stCharW, stCharH, j == i ? 1 : 0, subChars[j], (byte) 2, (byte) 0, 10000);
        }
    }

    /**
     * Quantity dialog. It darkens the screen at layer 10002 and shows buy or sell wording from the
     * game state, itemNum as two digit images (up to 99), the arrow pairs whose clips follow
     * clipFlag, and allPrice.
     */
    static void drawShopSure(int layer) {
        Tools.addMask(Map.setOffX, Map.setOffY, 480, 320, Integer.MIN_VALUE, 10002);
        int x = Map.setOffX + 141;
        int y = Map.setOffY + 78;
        int w = 200;
        int h = 160;
        Tools.addRoundRect(x, y, w, h, 4, 4, true, (byte) 0, -6919096, layer);
        Tools.addRoundRect(x, y, w, h, 4, 4, false, (byte) 0, -10929628, layer);
        Tools.addString(GCanvas.gameStatus == GCanvas.ST_BUY ? "买入多少？" : "卖出多少？", (w / 2) + x, y + 15, (byte) 4, -532311, layer, 20);
        Tools.addGridImage(11, 129, (x + (w / 2)) - 32, y + 70, 11, 1, itemNum / 10, 0, (byte) 0, (byte) 0, layer);
        Tools.addGridImage(11, 129, (x + (w / 2)) + 18, y + 70, 11, 1, itemNum % 10, 0, (byte) 0, (byte) 0, layer);
        Tools.addImage(11, 128, x + 65, y + 33, shopClipArrows[0 + clipFlag], (byte) 0, (byte) 0, layer);
        Tools.addImage(11, 128, x + 65, y + 105, shopClipArrows[2 + clipFlag], (byte) 0, (byte) 0, layer);
        Tools.addImage(11, 128, x + 115, y + 33, shopClipArrows[0 + clipFlag], (byte) 0, (byte) 0, layer);
        Tools.addImage(11, 128, x + 115, y + 105, shopClipArrows[2 + clipFlag], (byte) 0, (byte) 0, layer);
        Tools.addImage(11, 29, (x + (w / 2)) - 25, y + 140, (byte) 6, (byte) 0, layer);
        Tools.addNum(allPrice, 11, 28, x + (w / 2) + 17, y + 144, 11, -2, (byte) 3, layer);
        Tools.addImage(11, 99, x + w - 1, (y + h) - 1, (byte) 8, (byte) 0, layer);
        Tools.addImage(11, 109, x, (y + h) - 1, (byte) 2, (byte) 0, layer);
    }

    /**
     * Confirm box placed at a fixed point from offX and offY rather than centred. Its width fits
     * the title length and its height the options; the chooseIndex row gets the marker and the
     * highlight colours.
     */
    static void drawSure(String str, String[] strs, int layer, int offX, int offY) {
        int w = ((GCanvas.strWidth + 9) * str.length()) + 106;
        int h = ((GCanvas.strHeight + 7) * (strs.length + 1)) + 55;
        int x = offX + 145;
        int y = offY + 143;
        int sx = x + (w / 2);
        int sy = y + 12;
        Tools.addRoundRect(x, y, w, h, 4, 4, true, (byte) 0, disBgCol, layer);
        Tools.addRoundRect(x, y, w, h, 4, 4, false, (byte) 0, disBdCol, layer);
        Tools.addString(str, x + 35 + 17, y + 15, (byte) 0, -532311, layer, 20);
        Tools.addImage(11, 99, x + 144, y + 110, (byte) 0, (byte) 0, layer);
        for (int i = 0; i < strs.length; i++) {
            if (i == chooseIndex) {
                Tools.addImage(11, 40, sx, (sy + ((GCanvas.strHeight + 13) * (i + 1))) + (GCanvas.strHeight / 2) + 4, (byte) 4, (byte) 0, layer);
                Tools.addColorString(strs[i], w / 2 + x, (sy + ((GCanvas.strHeight + 13) * (i + 1))) + 18, (byte) 3, -1, -16745798, layer);
            } else {
                Tools.addString(strs[i], w / 2 + x, (sy + ((GCanvas.strHeight + 13) * (i + 1))) + 18, (byte) 3, -532311, layer, 20);
            }
        }
    }

    /**
     * Centred confirm box over a screen mask, sized from the title length and the option count;
     * the chooseIndex row is highlighted.
     */
    static void drawSure(String str, String[] strs, int layer) {
        Tools.addMask(Map.setOffX, Map.setOffY, 480, 320, Integer.MIN_VALUE, layer);
        int mRoleBlock_w = ((GCanvas.strWidth + 9) * str.length()) + 106;
        int mRoleBlock_h = ((GCanvas.strHeight + 7) * (strs.length + 1)) + 55;
        int bOx = Map.setOffX + ((480 - mRoleBlock_w) / 2);
        int bOy = Map.setOffY + ((320 - mRoleBlock_h) / 2);
        Tools.addRoundRect(bOx, bOy, mRoleBlock_w, mRoleBlock_h, 4, 4, true, (byte) 0, disBgCol, layer);
        Tools.addRoundRect(bOx, bOy, mRoleBlock_w, mRoleBlock_h, 4, 4, false, (byte) 0, disBdCol, layer);
        Tools.addString(str, bOx + 35 + 17, bOy + 15, (byte) 0, -532311, layer, 20);
        for (int i = 0; i < strs.length; i++) {
            if (i == chooseIndex) {
                Tools.addImage(11, 40, (mRoleBlock_w / 2) + bOx, bOy + 12 + ((GCanvas.strHeight + 13) * (i + 1)) + (GCanvas.strHeight / 2) + 4, (byte) 4, (byte) 0, layer);
                Tools.addColorString(strs[i], (mRoleBlock_w / 2) + bOx, bOy + 12 + ((GCanvas.strHeight + 13) * (i + 1)) + 18, (byte) 3, -1, -16745798, layer);
            } else {
                Tools.addString(strs[i], (mRoleBlock_w / 2) + bOx, bOy + 12 + ((GCanvas.strHeight + 13) * (i + 1)) + 18, (byte) 3, -532311, layer, 20);
            }
        }
    }

    /**
     * Centred box 8 characters wide, with several text lines followed by the options; no mask is
     * drawn.
     */
    static void drawSure(String[] textStr, String[] choiceStr, int layer) {
        int mRoleBlock_w = ((GCanvas.strWidth + 9) * 8) + 10;
        int mRoleBlock_h = ((GCanvas.strHeight + 7) * (choiceStr.length + textStr.length)) + 30;
        int bOx = Map.setOffX + ((480 - mRoleBlock_w) / 2);
        int bOy = (Map.setOffY + ((320 - mRoleBlock_h) / 2)) - 10;
        Tools.addRoundRect(bOx, bOy, mRoleBlock_w, mRoleBlock_h, 4, 4, true, (byte) 0, disBgCol, layer);
        Tools.addRoundRect(bOx, bOy, mRoleBlock_w, mRoleBlock_h, 4, 4, false, (byte) 0, disBdCol, layer);
        for (int i = 0; i < textStr.length; i++) {
            Tools.addString(textStr[i], bOx + 12, bOy + 15 + ((GCanvas.strHeight + 7) * i), (byte) 0, -532311, layer, 20);
        }
        for (int j = 0; j < choiceStr.length; j++) {
            if (j == chooseIndex) {
                Tools.addImage(11, 40, (mRoleBlock_w / 2) + bOx, (textStr.length + j) * (GCanvas.strHeight + 13) + bOy + (GCanvas.strHeight / 2), (byte) 4, (byte) 0, layer);
                Tools.addColorString(choiceStr[j], bOx + (mRoleBlock_w / 2), (bOy + 15) + (textStr.length + j) * (GCanvas.strHeight + 13), (byte) 3, -1, -16745798, layer);
            } else {
                Tools.addString(choiceStr[j], (mRoleBlock_w / 2) + bOx, (bOy + 15) + ((textStr.length + j) * (GCanvas.strHeight + 13)), (byte) 3, -532311, layer, 20);
            }
        }
    }

    /**
     * Lines are 24 px apart, and nothing is drawn when taskDis is null.
     */
    private static void drawTaskDis(int x, int y, int w, int h) {
        if (taskDis != null) {
            for (int k = 0; k < taskDis.length; k++) {
                Tools.addString(taskDis[k], x, (k * 24) + y + 12, (byte) 0, -1, 10000, 20);
            }
        }
    }

    /**
     * Task row: the task's name, looked up in Task.taskInfo by the task id in [1].
     */
    private static void drawTask(int x, int y, int i, boolean b, int layer) {
        short[] sTemp = (short[]) item.elementAt(itemList[i]);
        Tools.addString(Task.taskInfo[sTemp[1]][0], x + 2, y + 9, (byte) 1, b ? COL_CHAR_SELECT : COL_CHAR_NORMAL, layer, 20);
    }

    /**
     * After drawing, ai and aj are set to the row and column of thumbnailIndex, which mapCorrect
     * and ctrlThumbnail read.
     */
    static void drawThumbnail() {
        drawThumbnail_Tile(10000);
        ai = (byte) (thumbnailIndex / mapData[0].length);
        aj = (byte) (thumbnailIndex % mapData[0].length);
    }
	/**
	 * Cell the grid centres on, and whose name drawThumbnail_Title shows.
	 */
	static byte curRow, curCol;

	static void drawThumbnail_BG(int layer) {
		Tools.addRect(Map.setOffX, Map.setOffY, Map.screenWidth, Map.screenHeight, true, (byte) 0, 0xff33261e, layer);
	}

	/**
	 * Draws one cell centred at x, y. Link lines come first. The current rank, after rankCorrect,
	 * gets a green box, other ids below 100 a brown box, and connector ids nothing more. A pin
	 * marks the guide target, and the selected cell blinks between two frame clips every 2 ticks.
	 */
	static void drawThumbnail_SingleTile(int x, int y, int layer, int index, boolean flash) {
		drawThumbnail_TileConnect(x, y, layer, index, 0xfffeda5b, 0xffffdf9a);
		if (rankCorrect(Engine.gameRank) == index) {
			Tools.addRect(x - ThumbnailW / 2, y - ThumbnailH / 2, ThumbnailW, ThumbnailH, true, (byte) 0, 0xff007400, layer);
			Tools.addRect(x - ThumbnailW / 2, y - ThumbnailH / 2, ThumbnailW, ThumbnailH, false, (byte) 0, 0xfffeda5c, layer);
		} else if (index < 100) {
			Tools.addRect(x - ThumbnailW / 2, y - ThumbnailH / 2, ThumbnailW, ThumbnailH, true, (byte) 0, 0xff593a24, layer);
			Tools.addRect(x - ThumbnailW / 2, y - ThumbnailH / 2, ThumbnailW, ThumbnailH, false, (byte) 0, 0xffdd8334, layer);
		}
		if (Map.infoMapId != -1) {
			if (rankCorrect(Map.infoMapId) == index)
				Tools.addImage(11, 15, x + 1, y + 4, 27, 0, 6, 14, (byte) 5, (byte) 0, 10000);
		}
		if (flash) {
			if (GCanvas.gameTime / 2 % 2 == 0)
				Tools.addImage(11, 15, x - ThumbnailW / 2 - 2, y - ThumbnailH / 2 - 2, 0, 0, 14, 14, (byte) 0, (byte) 0, layer);
			else
				Tools.addImage(11, 15, x - ThumbnailW / 2 - 1, y - ThumbnailH / 2 - 1, 14, 1, 12, 12, (byte) 0, (byte) 0, layer);
		}
	}

	/**
	 * Eases drawX and drawY toward the position that centres curRow and curCol, 12 px per frame
	 * while more than 12 px away, so the grid stops within 12 px. Non-empty cells are placed 12 px
	 * apart; the cell whose row * width + column equals thumbnailIndex flashes.
	 */
	static void drawThumbnail_Tile(int layer) {
		int paddingW = ThumbnailW + ThumbnailGapX;
		int paddingH = ThumbnailH + ThumbnailGapY;
		int pivotX = Map.setOffX + Map.screenWidth / 2;
		int pivotY = Map.setOffY + Map.screenHeight / 2;
		int targetX = pivotX - curCol * (paddingW);
		int targetY = pivotY - curRow * (paddingH);
		if (Math.abs(targetX - drawX) > 12)
			drawX += targetX > drawX ? 12 : -12;
		if (Math.abs(targetY - drawY) > 12)
			drawY += targetY > drawY ? 12 : -12;
		for (int i = 0; i < mapData.length; i++) {
			for (int j = 0; j < mapData[i].length; j++) {
				if (mapData[i][j] == -1) continue;
				int index = mapData[i][j];
				boolean flash = ((mapData[i].length) * i + j == thumbnailIndex);
				drawThumbnail_SingleTile(drawX + j * (paddingW), drawY + i * (paddingH), layer, index, flash);
			}
		}
	}
	
	/**
	 * Draws a link from the cell centre for each flag set in thumbnailData[index][1..4]: up, down,
	 * left and right, the same order mapCorrect uses.
	 */
	static void drawThumbnail_TileConnect(int x, int y, int layer, int index, int color1, int color2) {
		if (Data.thumbnailData[index][1] == 1)
			Tools.addRect(x, y - ThumbnailH / 2 - connectPonitH, connectPonitW, ThumbnailH / 2 + connectPonitH * 2, true, (byte) 0, color1, layer);
		if (Data.thumbnailData[index][2] == 1)
			Tools.addRect(x, y, connectPonitW, (ThumbnailH + 1) / 2 + connectPonitH * 2, true, (byte) 0, color1, layer);
		if (Data.thumbnailData[index][3] == 1)
			Tools.addRect(x - ThumbnailW / 2 - connectPonitW, y, ThumbnailW / 2 + connectPonitW * 2, connectPonitH, true, (byte) 0, color1, layer);
		if (Data.thumbnailData[index][4] == 1) 
			Tools.addRect(x, y, ThumbnailW / 2 + connectPonitW * 2, connectPonitH, true, (byte) 0, color1, layer);
	}

	/**
	 * Title bar with the name of the map at curRow, curCol; an empty cell shows no name.
	 */
	static void drawThumbnail_Title(int layer) {
		Tools.addRect(Map.setOffX, Map.setOffY, Map.screenWidth, 27, true, (byte) 0, 0xff4f6775, layer);
		byte id = mapData[curRow][curCol];
		if (id != -1) {
			Tools.addString(Data.thumbnailName[id], Map.setOffX + Map.screenWidth / 2, Map.setOffY + 12, (byte) 4, 0xffffffc5, layer, 20);
		}
	}

	private static void drawTitle(int row, int x, int y) {
		Tools.addGridImage(11, 19, x, y, tCharW, tCharH, 0, row, (byte) 0, (byte) 0, 10000);
	}

	private static void drawTitle2(int row, int x, int y) {
		Tools.addGridImage(11, 70, x, y, 1, 3, 0, row, (byte) 0, (byte) 0, 10000);
	}

	/**
	 * Dims everything below layer 9999, then draws the left panel half and a mirrored right half
	 * 176 px over.
	 */
	public static void drawUIBg(int x, int y, int zOrder) {
		Tools.addMask(Map.setOffX, Map.setOffY, 480, 320, 0x78000000, 9999);
		Tools.addImage(11, 31, x + 12, y + 19, (byte) 0, (byte) 0, zOrder);
		Tools.addImage(11, 30, x, y, (byte) 0, (byte) 0, zOrder);
		Tools.addImage(11, 30, x + 176, y, (byte) 6, (byte) 1, zOrder);
	}

	public static void drawUIFg(int x, int y, int zOrder) {
		Tools.addImage(11, 17, x, y + 5, (byte) 0, (byte) 0, zOrder);
		Tools.addImage(11, 18, x + 176 + 1 + 1, y + 204, (byte) 8, (byte) 0, zOrder);
	}

	// 上下滚动显示文字
	public static void drawUpString(String[] str, int x, int y, int w, int h, int textcolor, int layer) {
		Tools.addClip(x, y, w, h, layer);
		// Scrolls only when there are more lines than fit, one px per frame once waitTime reaches
		// 0. Past the last line offY jumps to -h - 5, so the text comes back in from below. A key
		// press restarts at the top.
		int originMaxLine = h / 17;
		int maxSize = str.length;
		int distance = 17;
		if (GCanvas.keyPressed) {
			waitTime = STR_WAIT_TIME;
			offY = 0;
		}
		if (maxSize > originMaxLine - 1) {
			if (waitTime > 0) waitTime--;
			if (waitTime == 0) {
				offY++;
				if (offY >= maxSize * distance) {
					offY = -h - 5;
				}
			}
		}
		// A line starting with '#' takes its colour from the next character and is drawn from the
		// third one. Every line must be non-empty for charAt(0). Lines are drawn 20 px apart,
		// while the scroll limit counts 17 px per line.
		for (int i = 0; i < str.length; i++) {
			if (str[i].charAt(0) == '#') {
				Tools.addString(str[i].substring(2), x, y + 10 + i * 20 - offY, (byte) 0, Tools.getColor(str[i].charAt(1)), layer, 20);
			} else
				Tools.addString(str[i], x, y + 10 + i * 20 - offY, (byte) 0, textcolor, layer, 20);
		}
		Tools.restoreClip(layer);
	}

	// 上下滚动显示文字
	public static void drawUpString(char[][] ch, int x, int y, int w, int h, int len, int layer) {
		Tools.addClip(x, y, w, h, layer);
		int originMaxLine = h / 17;
		// The character block has (count + len - 1) / len lines: 25 characters at 10 per line make
		// 3.
		int maxSize = (ch[0].length + len - 1) / len;
		int distance = 17;
		if (GCanvas.keyPressed) {
			waitTime = STR_WAIT_TIME;
			offY = 0;
		}
		if (maxSize > originMaxLine) {
			if (waitTime > 0) waitTime--;
			if (waitTime == 0) {
				offY++;
				if (offY >= maxSize * distance) {
					offY = -h - 5;
				}
			}
		}
		Tools.addChars(ch, x + 22, -offY + y + 20, GCanvas.strWidth, distance, len, (byte) 0, layer);
		Tools.restoreClip(layer);
	}

	public static void drawYesOrNo(boolean leftA, boolean rightA) {
		drawYesOrNo(leftA, rightA, 0);
	}

	/**
	 * offX pushes both arrows outward by 7 px per unit.
	 */
	public static void drawYesOrNo(boolean leftA, boolean rightA, int offX) {
		int x = Map.setOffX;
		int y = Map.setOffY + 320 - 3;
		if (leftA) {
			Tools.addImage(11, 33, x - 7 * offX, y, 15, 0, 37, 19, (byte) 2, (byte) 0, 10000);
			Tools.addImage(11, 32, x + 2 - 7 * offX, y - 2, 15, 0, 19, 14, (byte) 2, (byte) 0, 10000);
		}
		if (rightA) {
			Tools.addImage(11, 33, x + 480 + 7 * offX, y, 15, 0, 37, 19, (byte) 8, (byte) 1, 10000);
			Tools.addImage(11, 32, x + 480 + 7 * offX - 4, y - 2, 0, 0, 15, 14, (byte) 8, (byte) 0, 10000);
		}
	}
	
	public static void drawYesOrNo2(boolean leftA, boolean rightA) {
		int x = Map.setOffX + posx;
		int y = Map.setOffY + posy + 204 - 4;
		if (leftA) {
			Tools.addImage(11, 32, x + 8, y, 15, 0, 19, 14, (byte) 2, (byte) 0, 10000);
		}
		if (rightA) {
			Tools.addImage(11, 32, x + 176 - 8, y, 0, 0, 15, 14, (byte) 8, (byte) 0, 10000);
		}
	}

	/**
	 * Builds buy rows from buyList: tab 0 takes consumables other than type 13, tab 1 type-13
	 * materials, tab 2 equipment. Each row is a new record with count 1, itemList is 0 to n - 1 in
	 * order, and the cursor resets.
	 */
	static void getBuyList(int tab) {
		Vector list = new Vector<Object>();
		for (int i = 0; i < buyList.length; i++) {
			byte type = Engine.getType(buyList[i]);
			short id = Engine.getID(buyList[i]);
			if ((tab == 0 && type == 0 && Engine.consum[id].type != 13) || (tab == 1 && type == 0 && Engine.consum[id].type == 13)
					|| (tab == 2 && type == 1)) {
				list.addElement(Engine.creatItem(type, id, 1));
			}
		}
		itemList = new short[list.size()];
		for (int i = 0; i < itemList.length; i++) {
			itemList[i] = (short) i;
		}
		init(list, itemList, true);
	}

	/**
	 * Stat names for the raising consumable; an id out of range gives an empty string.
	 */
	private static String getConsumAddProperty(int id) {
		String[] str = new String[] {
			"生命上限", "法力上限", "攻击", "防御"
		};
		return id >= 0 && id < str.length ? str[id] : "";
	}

	/**
	 * The first line is the name tagged "#D" for its colour; the rest is range, effect and value
	 * joined and wrapped at maxChar.
	 */
	private static String[] getConsumDis(Consumable con) {
		String[] middle = GCanvas.changeString(getConsumRange(con) + getConsumType(con) + getConsumVaule(con), maxChar);
		String[] dis = new String[middle.length + 1];
		dis[0] = "#D" + con.name;
		for (int i = 0; i < middle.length; i++) {
			dis[1 + i] = middle[i];
		}
		return dis;
	}

	private static String getConsumRange(Consumable con) {
		// Only restoring items (types 0 to 2) with range 3 get the range prefix.
		return (con.type == 0 || con.type == 1 || con.type == 2) && (con.range == 3) ? "全体"
				: "";
	}

	private static String getConsumType(Consumable con) {
		String s = "";
		switch (con.type) {
			case 0:
			case 1:
			case 2:
				s = "恢复";
				break;
			case 3:
				s = "解除所有不良状态";
				break;
			case 4:
				s = "复活并恢复";
				break;
			case 5:
				s = "提升";
				break;
			case 6:
				s = "有效时间内不会被敌人追赶";
				break;
			case 7:
				s = "附加物，提高某些属性";
				break;
			case 8:
				s = "使用后立即回到城镇";
				break;
			case 10:
				s = "使用后学会技能";
				break;
			case 11:
				s = "战斗中可以施放";
				break;
			case 12:
				s = "使用后怒气回满";
				break;
			case 13:
				s = "锻造装备所需的原料";
				break;
			case 14:
			s = "可以打开上锁的宝箱";
			break;
			default:
				break;
		}
		return s;
	}

	/**
	 * For types 0 and 1, p1 is a percent and p2 a flat amount, each shown only when positive: p1
	 * 30 with p2 50 reads "30%+50", and p1 0 with p2 100 reads "100". Types 10 and 11 name the
	 * item's skill.
	 */
	private static String getConsumVaule(Consumable con) {
		short p1 = con.property1;
		short p2 = con.property2;
		byte skillindex = con.skillIndex;
		String s = "";
		switch (con.type) {
			case 0:
			case 1:
				s = (p1 > 0 ? (p1 + "%" + (p2 > 0 ? "+" : "")) : "") + (p2 > 0 ? p2 + "" : "") + "的"
						+ (con.type == 0 ? "生命" : "法力");
				break;
			case 2:
				s = p1 + "%的生命和" + p2 + "的法力";
				break;
			case 4:
				s = p1 + "%的生命";
				break;
			case 5:
				s = p2 + "点" + getConsumAddProperty(p1);
				break;
			case 10:
				s = Engine.sk[skillindex].name;
				break;
			case 11:
				s = Engine.sk[skillindex].name;
				break;
			default:
				break;
		}
		return s;
	}

	/**
	 * Colour code for an equipment name: four base entries get 'F', names ending "+1", "+2" or
	 * "+3" get 'H', 'I' or 'J', and the rest get 'D'. Tools.getColor turns the code into a colour.
	 */
	static char getEquipCol(Equipment equip) {
		int col = 'D';
		if (equip == Engine.equip[0] || equip == Engine.equip[41] 
				|| equip == Engine.equip[0+62] || equip == Engine.equip[0+83])
			col = 'F';
		else {
			if (equip.name.endsWith("+1")) {
				col = 'H';
			} else if (equip.name.endsWith("+2")) {
				col = 'I';
			} else if (equip.name.endsWith("+3")) {
				col = 'J';
			}
		}
		return (char) col;
	}

	static String[] getEquipDis(Equipment equip) {
		Vector dis = new Vector();
		dis.addElement("#" + getEquipCol(equip) + equip.name + "  等级：" + equip.level);
		// With a full suit, a worn piece (itemIndex below 0) shows attack and defence times 1.1,
		// truncated, in colour B: 25 attack shows as 27.
		boolean suitShare = (Engine.sprite[0].isSuit && itemIndex < 0);
		if (equip.atk != 0) {
			dis.addElement(suitShare ? "#B攻击+" + (equip.atk * 11 / 10) : "攻击+" + equip.atk);
		}
		if (equip.def != 0) {
			dis.addElement(suitShare ? "#B防御+" + (equip.def * 11 / 10) : "防御+" + equip.def);
		}
		if (equip.specialProperty != null) {
			for (int j = 0; j < equip.specialProperty.length; j++) {
				dis.addElement(getEquipSpecialProperty(equip.specialProperty[j]));
			}
		}
		String[] s = new String[dis.size()];
		for (int j = 0; j < s.length; j++) {
			s[j] = (String) dis.elementAt(j);
		}
		return s;
	}

	private static String getEquipSpecialProperty(short[] sp) {
		String[] str = new String[] {
			"回魔", "闪避", "暴击", "掉宝率增加", "灼烧", "击晕", "吸血", "法力", "生命", "怒气获得", "必杀威力"
		};
		// Type 3 shows only its name. Other types append a percent and/or a flat value, each only
		// when non-zero, scaled by 1.1 under the same suit rule as getEquipDis.
		if (sp[0] < 0 || sp[0] >= str.length) return "";
		else{
			if (sp[0] == 3) //掉宝率增加
				return str[sp[0]];
			
			boolean suitShare = (Engine.sprite[0].isSuit && itemIndex < 0);
			return suitShare ? "#B"+ str[sp[0]] + "+" + (sp[1] == 0 ? "" : (sp[1] * 11 / 10 + "%")) + (sp[2] == 0 ? "" : (sp[2] * 11 / 10 + "")) : str[sp[0]]
					+ "+"
					+ (sp[1] == 0 ? "" : (sp[1] + "%"))
					+ (sp[2] == 0 ? "" : (sp[2] + ""));
		}
	}

	/**
	 * Description lines for an item record, chosen by the type in its code: consumable or
	 * equipment; any other type gives null.
	 */
	static String[] getItemDis(short[] item) {
		byte type = Engine.getType(item[1]);
		short id = Engine.getID(item[1]);
		String[] s = null;
		switch (type) {
			case 0:
				s = getConsumDis(Engine.consum[id]);
				break;
			case 1:
				s = getEquipDis(Engine.equip[id]);
				break;
			default:
				break;
		}
		return s;
	}

	/**
	 * Integer result, truncated: price 199 at rate 150 gives 298.
	 */
	static int getPrice(Item item) {
		return item.price * priceRate / 100;
	}

	/**
	 * Sell rows point straight into Engine.bag: tab 0 holds consumable types 0, 1, 5, 8 and 12,
	 * tab 1 type 13, and other tabs equipment.
	 */
	static void getSellList(int tab) {
		if (tab == 0) {
			init(Engine.bag, Engine.getConList(new byte[] {
				0, 1, 5, 8, 12
			}), true);
		}
		else if( tab==1){//材料
			init(Engine.bag, Engine.getConList(new byte[] {
				13
			}), true);

		}
		else {
			init(Engine.bag, Engine.getItemList(1), true);
		}
	}

	/**
	 * Task description from Task.taskInfo, wrapped at 14 characters.
	 */
	static void getTaskDis(short[] task) {
		taskDis = GCanvas.changeString(Task.taskInfo[task[1]][1], 14);
	}

	static void helpCtrl(int[] c) {
		if (comparePosition(GCanvas.info2Array, c)) {
			GCanvas.setST(GCanvas.lastStatus);
		}
	}

	/**
	 * Called when the touch ends, so the help text stops scrolling.
	 */
	static void helpCtrlRelease() {
		moveDir = 0;
	}

	static void helpDraw() {
		int sx = Map.setOffX, sy = Map.setOffY;
		Tools.addImage(11, 103, sx, sy, (byte) 0, (byte) 0, 10000);
		drawStrList(helpInfo, sx + 105, sy + 52, 270, 250, 21, 10000, 20);
	}

	/**
	 * Reads gameInfo.txt line by line. A line containing an opening tag opens a section, and the
	 * lines after it are collected until a line containing "/>" stores them in that section's
	 * array and closes it. Tag lines are not stored, lines outside a section are skipped, and a
	 * section still open at the end of the file is dropped. An IOException from loading passes to
	 * the caller.
	 */
	static void init() throws IOException {
		int type = STR_NULL;// 0=nothing,1=help...
		Vector v = new Vector();
		String[] list = Variable.splitString(Script.loadTxt("gameInfo.txt"), "\n");
		for(int i=0;i<list.length;i++) {
			if (type != STR_NULL) {
				if (list[i].indexOf("/>") != -1) {
					switch (type) {
					case STR_HELP:
						helpInfo = new String[v.size()];
						v.copyInto(helpInfo);
						break;

					case STR_ABOUT:
						aboutInfo = new String[v.size()];
						v.copyInto(aboutInfo);
						break;

					case STR_GAME:
						GCanvas.gamename = new String[v.size()];
						v.copyInto(GCanvas.gamename);
						break;
					case STR_DIS:
						GCanvas.gameInfo = new String[v.size()];
						v.copyInto(GCanvas.gameInfo);
						break;
					case STR_LOAD:
						GCanvas.loadInfo = new String[v.size()];
						v.copyInto(GCanvas.loadInfo);
						break;
					default:
						break;
					}
					v.removeAllElements();
					type = STR_NULL;
				}
				else
					v.addElement(list[i]);
			}
			else {
				if (list[i].indexOf("<help") != -1) {
					type = STR_HELP;
				}
				else if (list[i].indexOf("<about") != -1) {
					type = STR_ABOUT;
				}
				else if (list[i].indexOf("<game") != -1) {
					type = STR_GAME;
				}
				else if (list[i].indexOf("<dis") != -1) {
					type = STR_DIS;
				}
				else if (list[i].indexOf("<load") != -1) {
					type = STR_LOAD;
				}
			}
		}
	}

	/**
	 * Points the list screens at a vector and its index list. With reset the cursor and window go
	 * to 0; otherwise resetIndex pulls them back inside the new list for a 5-row window.
	 */
	static void init(Vector item, short[] idList, boolean reset) {
		UI.item = item;
		itemList = idList;
		if (reset) {
			itemFirst = 0;
			itemIndex = 0;
		}
		else {
			// Example: index 7, first 4 and length 6 give index 5 and first 1.
			int[] p = new int[] {
				itemIndex, itemFirst, itemList.length, 5
			};
			resetIndex(p);
			itemIndex = p[0];
			itemFirst = p[1];
		}
	}

	/**
	 * Like init, but without reset the cursor and window stay as they were even if the list
	 * shrank.
	 */
	static void init1(Vector item, short[] idList, boolean reset) {
		UI.item = item;
		itemList = idList;
		if (reset) {
			itemFirst = 0;
			itemIndex = 0;
		}
		else {
			int[] p = new int[] {
				itemIndex, itemFirst, itemList.length, 5
			};
			itemIndex = p[0];
			itemFirst = p[1];
		}
	}

	/**
	 * Opens the buy screen on tab 0 for the packed item codes in str, priced at priceRate percent.
	 */
	static void initBuy(short[] str, int priceRate) {
		UI.priceRate = priceRate;
		buyList = str;
		shopType = 0;
		getBuyList(UI.shopType);
		dis = null;
		GCanvas.setST(GCanvas.ST_BUY);
	}

	/**
	 * Prepares the quantity dialog for buying item entry index: quantity 1, the unit price after
	 * priceRate, and the item's repeatMax as the limit.
	 */
	static void initBuySure(int index) {
		itemNum = 1;
		buyMax = 1;
		Item item1 = Engine.getItemObj((short[]) item.elementAt(index));
		price = getPrice(item1);
		buyMax = item1.repeatMax;
		allPrice = price * itemNum;
	}

	/**
	 * Finds the first cell, scanning row by row, that holds the current rank after rankCorrect,
	 * selects it, and snaps the grid so that cell sits at the screen centre. With no match nothing
	 * changes.
	 */
	static void initMap() {
		 int w = ThumbnailW + ThumbnailGapX, h = ThumbnailH + ThumbnailGapY;
        int x = Map.setOffX + Map.screenWidth / 2, y = Map.setOffY + Map.screenHeight / 2;
        for (int i = 0; i < mapData.length; i++) {
            for (int j = 0; j < mapData[i].length; j++) {
                if (rankCorrect(Engine.gameRank) == mapData[i][j]) {
                    thumbnailIndex = i * mapData[0].length + j;
                    drawX = x - j * w;
                    drawY = y - i * h;
                    return;
                }
            }
        }
	}

	/**
	 * Entry n is the {x, y} spot of rank n in the map image; empty entries mark ranks with no
	 * spot.
	 */
	static void initMapLocation() {
		mapLocationData = new int[][] {{223, 100},
		{345, 187},
		{345, 187},
		{369, 139},
		{345, 187},
		{345, 187},
		{345, 187},
		{345, 175},
		{369, 175},
		{369, 163},
		{357, 175},
		{357, 187},
		{369, 187},
		{369, 199},
		{381, 199},
		{393, 199},
		{333, 187},
		{333, 175},
		{333, 163},
		{333, 151},
		{333, 139},
		{321, 139},
		{321, 127},
		{321, 115},
		{345, 211},
		{333, 211},
		{261, 201},
		{261, 189},
		{249, 213},
		{273, 213},
		{273, 225},
		{273, 237},
		{145, 252},
		{},
		{133, 240},
		{145, 240},
		{157, 228},
		{},
		{145, 228},
		{133, 228},
		{133, 216},
		{133, 204},
		{133, 216},
		{133, 216},
		{133, 216},
		{121, 216},
		{121, 204},
		{121, 204},
		{},
		{121, 192},
		{109, 168},
		{133, 168},
		{109, 156},
		{121, 132},
		{133, 156},
		{121, 120},
		{121, 108},
		{121, 96},
		{109, 96},
		{97, 96},
		{97, 108},
		{109, 120},
		{109, 108},
		{211, 148},
		{211, 136},
		{199, 136},
		{199, 112},
		{211, 112},
		{223, 112},
		{},
		{369, 151},
		{},
		{133, 216},
		{133, 216},
		{133, 216},
		{133, 216},
		{133, 216},
		{133, 216},
		{133, 216},
		{133, 216},
		{133, 216},
		{133, 216},
		{199, 124}};
	}

	/**
	 * Opens the sell screen on tab 0 at priceRate percent of the list price.
	 */
	static void initSell(int priceRate) {
		UI.priceRate = priceRate;
		shopType = 0;
		getSellList(UI.shopType);
		dis = null;
		GCanvas.setST(GCanvas.ST_SELL);
	}

	/**
	 * Prepares the quantity dialog for selling: quantity 1, the unit price after priceRate, and
	 * the stack count [2] as the limit.
	 */
	static void initSellSure(int index) {
		short[] itemTemp = (short[]) item.elementAt(index);
		price = getPrice(Engine.getItemObj(itemTemp));
		itemNum = 1;
		buyMax = itemTemp[2];
		allPrice = price * itemNum;
	}

	/**
	 * 21 rows of 14 columns. Row 0, column 2 stays selected until initMap moves the selection, and
	 * drawX and drawY start at 0.
	 */
	static void initThumbnail() {
		mapData = new byte[][] { { -1, -1, -1, -1, -1, -1, 0, -1, -1, -1, -1, -1, -1, -1 },
				{ 105, 100, 104, -1, 66, 67, 68, -1, -1, -1, -1, -1, -1, -1 },
				{ 59, 58, 57, -1, 82, -1, -1, -1, -1, -1, -1, -1, -1, -1 },
				{ 60, 62, 56, -1, 65, 64, -1, -1, -1, -1, -1, -1, -1, -1 },
				{ 103, 61, 55, -1, -1, 63, -1, -1, -1, -1, -1, -1, -1, -1 },
				{ -1, -1, 53, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1 },
				{ -1, 105, 106, 104, -1, -1, -1, 23, -1, -1, -1, -1, -1, -1 },
				{ -1, 52, -1, 54, -1, -1, -1, 22, -1, -1, -1, -1, -1, -1 },
				{ -1, 50, -1, 51, -1, -1, -1, 21, 20, -1, -1, 3, -1, -1 },
				{ -1, 103, 107, 102, -1, -1, -1, -1, 19, -1, -1, 70, -1, -1 },
				{ -1, -1, 49, -1, -1, -1, -1, -1, 18, -1, -1, 9, -1, -1 },
				{ -1, -1, 46, 41, -1, -1, -1, -1, 17, 7, 10, 8, -1, -1 },
				{ -1, -1, 45, 40, -1, -1, -1, -1, 16, 2, 11, 12, -1, -1 },
				{ -1, -1, -1, 39, 38, 36, -1, -1, -1, 101, -1, 13, 14, 15 },
				{ -1, -1, -1, 34, 35, 102, -1, -1, 25, 24, -1, -1, -1, -1 },
				{ -1, -1, -1, 103, 32, -1, -1, -1, -1, -1, -1, -1, -1, -1 },
				{ -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 27, -1, -1, -1 },
				{ -1, -1, -1, -1, -1, -1, -1, -1, -1, 105, 26, -1, -1, -1 },
				{ -1, -1, -1, -1, -1, -1, -1, -1, -1, 28, 100, 29, -1, -1 },
				{ -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 30, -1, -1 },
				{ -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 31, -1, -1 }, };
		thumbnailIndex = 2;
		drawX = drawY = 0;
	}

	/**
	 * Handles the bag screen: the use confirm, paging, equipment slots and bag cells, each acting
	 * on a second tap.
	 */
	static void itemCtrl(int[] triggerArray) {
		int itemSize = Engine.bag.size(), pageNum = 0;
		if (useSure) {
			// Yes uses the bag entry at itemIndex on the player and refreshes the text; either
			// answer closes the dialog.
			for (byte i = 0; i < sureArray.length; i++) {
				if (comparePosition(sureArray[i], triggerArray)) {
					chooseIndex = i;
					if (chooseIndex == chooseFlag) {
						if (chooseIndex == 0) {
							short[] itemTemp = (short[]) Engine.bag.elementAt(itemIndex);
							Consumable consumable = (Consumable) Engine.getItemObj(itemTemp);
							Engine.useItem(itemTemp, Engine.sprite[0]);
							upDateItemDis();
						}
						chooseIndex = 0;
						useSure = false;
					}
					chooseFlag = chooseIndex;
				}
			}
		} else {
			Sprite role = Engine.sprite[0];
			int itemLen = itemsArray.length;
			midmenuChange(triggerArray);
			// Paging works only with more than 15 items, 15 per page: 31 items give (31 + 14) / 15
			// = 3 pages, and page 3 starts at 30.
			for (int i = 0; i < itemArrows.length; i++) {
				if (itemSize > 15 && comparePosition(itemArrows[i], triggerArray)) {
					if (i == 0 && taskPage > 1) {
						taskPage--;
					} else if (i == 1 && taskPage < (itemSize + 14) / 15) {
						taskPage++;
					}
					pageNum = taskPage - 1;
					itemFirst = pageNum * 15;
					itemIndex = itemFirst;
					upDateItemDis();
				}
			}
			// A second tap on a filled slot unequips it; any slot tap resets the bag view to page
			// 1.
			for (int i = 0; i < equipItemArray.length; i++) {
				if (comparePosition(equipItemArray[i], triggerArray)) {
					itemIndex = -(i + 1);

					if (itemIndex == itemFlag) {
						if (role.itemData[-itemIndex - 1] != null) {
							Engine.unEquip(role, -itemIndex - 1);
							GCanvas.setInfo(new String[] { "已卸下！" });
							upDateItemDis();
						}
					}
					itemFlag = itemIndex;
					itemFirst = 0;
					taskPage = 1;
					upDateItemDis();
				}
			}
			for (int i = 0; i < itemLen; i++) {
				if (comparePosition(itemsArray[i], triggerArray)) {
					itemIndex = itemFirst + i;
					if (itemIndex == itemFlag) {
						if (itemIndex >= itemSize)
							return;
						short[] itemTemp = (short[]) Engine.bag.elementAt(itemIndex);
						byte type = Engine.getType(itemTemp[1]);
						short id = Engine.getID(itemTemp[1]);
						// Consumables open the confirm only if Engine.canUseItem allows. Equipment
						// above the player's level is refused. Otherwise the first slot group in
						// Data.roleEquipType[roleIndex] that lists its type takes it, and the
						// message says whether a suit is now complete.
						if (type == 0) {
							if (Engine.canUseItem(itemTemp)) {
								useSure = true;
								chooseIndex = 0;
							}
						} else if (type == 1) {
							byte equipType = Engine.equip[id].type, temp = -1;// temp为装备的下标
							if (Engine.equip[id].level > role.level) {
								GCanvas.setInfo(new String[] { "等级不足！" });
								return;
							}
							for (byte j = 0; j < Data.roleEquipType[roleIndex].length; j++) {
								for (byte k = 0; k < Data.roleEquipType[roleIndex][j].length; k++) {
									if (equipType == Data.roleEquipType[roleIndex][j][k]) {
										temp = j;
										break;
									}
								}
								if (temp != -1)
									break;
							}
							if (temp != -1) {
								Engine.equip(role, temp, itemIndex);
								if (role.isSuit)
									GCanvas.setInfo(new String[] { "套装集齐(装备效果提升)" });
								else
									GCanvas.setInfo(new String[] { "已装备" });
							}
							upDateItemDis();
						}
					}
					itemFlag = itemIndex;
					upDateItemDis();
				}
			}
		}
	}

	/**
	 * Draws the bag: worn equipment icons, with blinking borders for a full suit; up to 15 bag
	 * icons with counts; the feather; page arrows; the description; and the use confirm.
	 */
	static void itemDraw() {
		int stX = Map.setOffX, stY = Map.setOffY;
		Sprite role = Engine.sprite[0];
		Tools.addImage(11, 98, stX, stY, (byte) 0, (byte) 0, 10000);
		if (role.isSuit)
			Tools.addImage(11, GCanvas.gameTime / 2 % 2 + 138, stX, stY, (byte) 0, (byte) 0, 10000);
		for (byte i = 0; i < 4; i++) {
			if (role.itemData[i] != null) {
				drawItemIcon(stX + 294 + i * 40, stY + 71, Engine.equip[Engine.getID(role.itemData[i][1])].icon, 10000);
			}
			if (role.isSuit)
				Tools.addRoundRect(stX + 290 + i * 40, stY + 67, 38, 38, 2, 2, false, (byte) 0,
						GCanvas.gameTime / 2 % 2 == 0 ? 0xffffffff : 0xffff0000, 10000);
		}
		int iconGapX = 43, iconGapY = 48, iconDisX;
		for (byte i = 0; i < 15; i++) {
			if (itemFirst + i < Engine.bag.size()) {
				short[] itemTemp = (short[]) Engine.bag.elementAt(itemFirst + i);
				Item item = Engine.getItemObj(itemTemp);
				drawItemIcon(stX + 37 + i % 5 * iconGapX, stY + 72 + i / 5 * iconGapY, item.icon, 10000);
				iconDisX = i % 5 * iconGapX;
				Tools.addNum(itemTemp[2], 11, 59, stX + 66 + iconDisX, stY + 100 + i / 5 * iconGapY, 10, 0, (byte) 8,
						10000);
			}
		}
		// itemIndex % 5 gives the column because itemFirst is always a multiple of 15; a slot
		// index -n puts the feather on slot n - 1.
		if (itemIndex >= 0)
			drawFeather(stX + 56 + itemIndex % 5 * iconGapX,
					stY + 68 + (itemIndex - itemFirst) / 5 * iconGapY, 10000);
		else
			drawFeather(stX + 311 + (-1 - itemIndex) * 40, stY + 67, 10000);
		if (Engine.bag.size() > 15) {
			byte up = 0, down = 0;
			if (taskPage > 1)
				up = 1;
			if (taskPage < (Engine.bag.size() + 14) / 15)
				down = 1;
			int imgIndex = 113;
			Tools.addImage(11, imgIndex, stX + 254, stY + 68,
					up != 0 ? taskArrows[GCanvas.gameTime / 3 % 2 + 2] : taskArrows[0], (byte) 0, (byte) 0, 10000);
			Tools.addImage(11, imgIndex, stX + 254, stY + 187,
					down != 0 ? taskArrows[GCanvas.gameTime / 3 % 2 + 4] : taskArrows[1], (byte) 0, (byte) 0, 10000);
		}
		drawDis(stX + 30, stY + 239, 235, 60);
		if (useSure)
			drawSure("确认使用？", new String[] { "是", "否" }, 10000);
	}

	/**
	 * Handles the forge screen: exit, the forge button, cell taps and paging in state 0, and the
	 * yes/no dialog in states 1 and 2.
	 */
	static void makeCtrl(int[] triggerArray) {
		int mkItemLen = itemList.length, mkItemRow = 10, mkItemListDisLen = makeItemArray.length;
		if (comparePosition(GCanvas.info2Array, triggerArray)) {
			GCanvas.setST(GCanvas.ST_PLAY);
			makeItemFlag = 0;
			makeChooseFlag = 0;
			GCanvas.stIndex = 2;
			isSure = 0;
			chooseIndex = 0;
			makePage = 1;
		}
		// When a recipe exists, the forge button (like a second tap on the selected cell) prices
		// it. The price is the base cost with enough materials; otherwise it is (base + material
		// cost) * 2 in the paid-materials dialog, so base 500 with materials 300 gives 1600.
		if (comparePosition(new int[] { 50, 260, 150, 320 }, triggerArray)) {
			if (makerId != -1) {
				makeCost = Maker.makeList[makerId][2];
				if (Maker.hasEnoughItem(Maker.makeList[makerId])) {
					isSure = 1;
				} else {
					makeCost += Maker.itemCost(Maker.makeList[makerId]);
					makeCost *= 2;
					isSure = 2;
				}
			}
		}

		switch (isSure) {
		case 0:
			for (int i = 0; i < mkItemListDisLen; i++) {
				if (comparePosition(makeItemArray[i], triggerArray)) {
					itemIndex = itemFirst + i;
					if (makeItemFlag == itemIndex) {
						if (makerId != -1) {
							makeCost = Maker.makeList[makerId][2];
							if (Maker.hasEnoughItem(Maker.makeList[makerId])) {
								isSure = 1;
							} else {
								makeCost += Maker.itemCost(Maker.makeList[makerId]);
								makeCost *= 2;
								isSure = 2;
							}
						}

					} else
						updateMaker();
					makeItemFlag = itemIndex;
				}
			}

			// Paging needs more than 10 items, 10 per page: 23 items give (23 + 9) / 10 = 3 pages.
			// The cursor and flag move to the page's first item.
			for (int i = 0; i < makeArrowArray.length; i++) {
				if (mkItemLen > mkItemRow && comparePosition(makeArrowArray[i], triggerArray)) {
					int pageNum;
					if (i == 0 && makePage > 1) {
						makePage--;
					} else if (i == 1 && makePage < (mkItemLen + 9) / 10) {
						makePage++;
					}
					pageNum = makePage - 1;
					itemFirst = pageNum * mkItemRow;
					itemIndex = itemFirst;
					makeItemFlag = itemFirst;
					updateMaker();

				}
			}
			break;
		case 1:
		case 2:
			for (int i = 0; i < makeChooseArray.length; i++) {
				if (comparePosition(makeChooseArray[i], triggerArray)) {
					chooseIndex = i;
					if (makeChooseFlag == chooseIndex) {

						if (chooseIndex == 0) { // 合成

							// Forges for the cost shown, passing true when the materials were paid
							// for. The list is then reloaded without resetting the cursor, and the
							// recipe is looked up again.
							Maker.make(Maker.makeList[makerId], makeCost, isSure == 2);
							isSure = 0;
							chooseIndex = 0;
							init1(Engine.bag, Engine.getItemList(1), false);

							updateMaker();

						} else {
							isSure = 0;
							chooseIndex = 0;
						}
					}
					makeChooseFlag = chooseIndex;
				}
			}

			break;
		default:
			break;
		}
	}
	
	/**
	 * Draws the forge screen: ten bag cells through itemList, the feather, page arrows and the
	 * selected equipment's stats. When a recipe exists it adds the target's stats, the material,
	 * the success rate and the cost, followed by any confirm dialog.
	 */
	public static void makeDraw() {
		int tPosX = Map.setOffX;
		int tPosY = Map.setOffY;
		
		Tools.addImage(11, 130, tPosX, tPosY, (byte)0, (byte)0, 10000);
		Sprite tSprite = Engine.sprite[0];
		
		for(int i = 0; i < 10; i++) {
			if(itemFirst + i < itemList.length) {
				short[] entry = (short[])Engine.bag.elementAt(itemList[itemFirst + i]);
				Item tItem = Engine.getItemObj(entry);
				drawItemIcon(tPosX + 136 + i % 5 * 43, tPosY + 62 + i / 5 * 46, tItem.icon, 10000);
				Tools.addNum(entry[2], 11, 59, i % 5 * 43 + (tPosX + 167), i / 5 * 46 + (tPosY + 92), 10, 0, (byte)8, 10000);
			}
		}
		drawFeather(tPosX + 159 + itemIndex % 5 * 43, tPosY + 57 + (itemIndex - itemFirst) / 5 * 46, 10000);
		
		int prevFlag = 0;
		int nextFlag = 0;
		if(itemList.length > 10) {
			int hasPrev = makePage > 1 ? 1 : prevFlag;
			int hasNext = makePage < (itemList.length + 9) / 10 ? 1 : nextFlag;
			Tools.addImage(11, 113, tPosX + 347, tPosY + 61, hasPrev != 0 ? 
				taskArrows[GCanvas.gameTime / 3 % 2 + 2] : taskArrows[0], (byte)0, (byte)0, 10000);
			Tools.addImage(11, 113, tPosX + 347, tPosY + 120, hasNext != 0 ? 
				taskArrows[GCanvas.gameTime / 3 % 2 + 4] : taskArrows[1], (byte)0, (byte)0, 10000);
		}
		
		if(itemIndex < itemList.length) {
			short[] entry = (short[])item.elementAt(itemList[itemIndex]);
			Equipment tEquip = Engine.equip[Engine.getID(entry[1])];
			String name = tEquip.name;
			int plus;
			// 名称以 "+n" 结尾时拆出强化等级
			if(name.charAt(name.length() - 2) == '+') {
				// '0' is 48, so a name ending "+2" gives plus 2 and the name without its suffix;
				// the name needs at least two characters.
				plus = name.charAt(name.length() - 1) - 48;
				name = name.substring(0, name.length() - 2);
			} else {
				plus = 0;
			}
			Tools.addString(name, tPosX + 24 + 108, tPosY + 90 + 83, (byte)1, -16711690, 10000, 20);
			int nameEnd = tPosX + 24 + name.length() * (GCanvas.strWidth + 9);
			if(plus > 0) {
				nameEnd += 2;
				Tools.addImage(11, 5, nameEnd + 108, tPosY + 85 + 73, 90, 0, 9, 16, (byte)0, (byte)0, 10000);
				Tools.addImage(11, 5, nameEnd + 9 + 108, tPosY + 85 + 73, plus * 9, 0, 9, 16, (byte)0, (byte)0, 10000);
				nameEnd += 18;
			}
			int arrowX = nameEnd + 4;
			if(tEquip.atk > 0) {
				Tools.addImage(11, 61, tPosX + 26 + 108, tPosY + 103 + 82, (byte)0, (byte)0, 10000);
				Tools.addImage(11, 5, tPosX + 50 + 108, tPosY + 105 + 82, 90, 0, 9, 16, (byte)0, (byte)0, 10000);
				Tools.addNum(tEquip.atk, 11, 5, tPosX + 59 + 108, tPosY + 105 + 82, 11, 0, (byte)0, 10000);
			} else {
				Tools.addImage(11, 62, tPosX + 26 + 108, tPosY + 103 + 82, (byte)0, (byte)0, 10000);
				Tools.addImage(11, 5, tPosX + 50 + 108, tPosY + 105 + 82, 90, 0, 9, 16, (byte)0, (byte)0, 10000);
				Tools.addNum(tEquip.def, 11, 5, tPosX + 59 + 108, tPosY + 105 + 82, 11, 0, (byte)0, 10000);
			}
			// Recipe row fields: [0] target code, [2] cost, [3] success rate, [6] material code,
			// [7] material count. The level digit shown for the target is plus + 1.
			if(makerId != -1) {
				short targetId = Maker.makeList[makerId][0];
				short rate = Maker.makeList[makerId][3];
				short cost = Maker.makeList[makerId][2];
				short materialId = Maker.makeList[makerId][6];
				short materialCount = Maker.makeList[makerId][7];
				Equipment tTarget = Engine.equip[Engine.getID(targetId)];
				Consumable tMaterial = Engine.consum[Engine.getID(materialId)];
				Tools.addImage(11, 60, arrowX + 108, tPosY + 79 + 82, (byte)0, (byte)0, 10000);
				Tools.addImage(11, 68, arrowX + 23 + 108, tPosY + 77 + 81, 90, 0, 9, 16, (byte)0, (byte)0, 10000);
				Tools.addImage(11, 68, arrowX + 32 + 108, tPosY + 77 + 81, (plus + 1) * 9, 0, 9, 16, (byte)0, (byte)0, 10000);
				Tools.addImage(11, 60, tPosX + 88 + 108 + 11, tPosY + 105 + 85, (byte)0, (byte)0, 10000);
				Tools.addImage(11, 68, tPosX + 110 + 108 + 11, tPosY + 105 + 83, 90, 0, 9, 16, (byte)0, (byte)0, 10000);
				if(tTarget.atk > 0) {
					Tools.addNum(tTarget.atk, 11, 68, tPosX + 119 + 108 + 11, tPosY + 105 + 83, 12, 0, (byte)0, 10000);
				} else {
					Tools.addNum(tTarget.def, 11, 68, tPosX + 119 + 108 + 11, tPosY + 105 + 83, 12, 0, (byte)0, 10000);
				}
				drawEquipSP(tTarget, tPosX + 26 + 268, tPosY + 121 + 64, 10000);
				drawItemIcon(tPosX + 26 + 119, tPosY + 145 + 70, tMaterial.icon, 10000);
				Tools.addString(tMaterial.name + " x " + materialCount, tPosX + 64 + 119, tPosY + 152 + 84, (byte)1, -16711690, 10000, 20);
				drawPerNum(rate, 0, tPosX + 72 + 137, tPosY + 170 + 77, 10000);
				Tools.addNum(cost, 11, 6, tPosX + 135 + 190, tPosY + 168 + 79, 11, 0, (byte)3, 10000);
			} else {
				drawEquipSP(tEquip, tPosX + 26 + 268, tPosY + 121 + 64, 10000);
			}
			if(isSure == 1) {
				drawSure("确定锻造？", new String[]{"是", "否"}, 10002);
			} else if(isSure == 2) {
				drawSure(new String[]{"材料不足！花费", makeCost + "金补齐材料", "并确保锻造成功"}, new String[]{"是", "否"}, 10002);
			}
		}
		Tools.addNum(Engine.money, 11, 28, tPosX + 275, tPosY + 289, 11, -1, (byte)5, 10000);
	}
	
	/**
	 * Moves thumbnailIndex one cell in dir (-1 up, -2 down, -3 left, -4 right) when the cell's
	 * link flag allows, the edge is not reached and the neighbour is not empty, then recomputes ai
	 * and aj. It repeats while the new cell is a connector, 100 to 105, turning according to its
	 * kind.
	 */
	static void mapCorrect(int dir) {
		while(true) {
			switch(dir) {
			case -4:
				if(Data.thumbnailData[mapData[ai][aj]][4] != 0 && aj != mapData[0].length - 1 && mapData[ai][aj + 1] != -1) {
					thumbnailIndex++;
				}
				break;
			case -3:
				if(Data.thumbnailData[mapData[ai][aj]][3] != 0 && aj != 0 && mapData[ai][aj - 1] != -1) {
					thumbnailIndex--;
				}
				break;
			case -2:
				if(Data.thumbnailData[mapData[ai][aj]][2] != 0 && ai != mapData.length - 1 && mapData[ai + 1][aj] != -1) {
					thumbnailIndex += mapData[0].length;
				}
				break;
			case -1:
				if(Data.thumbnailData[mapData[ai][aj]][1] != 0 && ai != 0 && mapData[ai - 1][aj] != -1) {
					thumbnailIndex -= mapData[0].length;
				}
				break;
			default:
				break;
			}
			ai = (byte)(thumbnailIndex / mapData[0].length);
			aj = (byte)(thumbnailIndex % mapData[0].length);
			if(mapData[ai][aj] < 100 || mapData[ai][aj] > 105) {
				return;
			}
			// 100~105 为通道格，按通道方向继续移动
			switch(mapData[ai][aj]) {
			// 102 and 103 turn a downward move left or right and send any other move up; 104 and
			// 105 turn an upward move left or right and send any other move down; 100 and 101 keep
			// the direction.
			case 102:
				if(dir == -2) {
					dir = -3;
					continue;
				}
				dir = -1;
				continue;
			case 103:
				if(dir == -2) {
					dir = -4;
					continue;
				}
				dir = -1;
				continue;
			case 104:
				if(dir == -1) {
					dir = -3;
					continue;
				}
				dir = -2;
				continue;
			case 105:
				if(dir == -1) {
					dir = -4;
					continue;
				}
				dir = -2;
				continue;
			default:
				continue;
			}
		}
	}
	
	/**
	 * Only the tab-strip and return touches act here, through midmenuChange.
	 */
	static void mapCtrl(int[] position) {
		midmenuChange(position);
		switch(-100) {
		case -7:
			GCanvas.setST(GCanvas.ST_MIDMENU);
			break;
		case -4:
		case -3:
		case -2:
		case -1:
			mapCorrect(-100);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Tab handling for the pause menu: return resumes play, and each other tab prepares its
	 * screen's state and switches to it.
	 */
	static void midMenuCtrl(int[] position) {
		int length = midMenuArray.length;
		if(comparePosition(midmenuReturn, position)) {
			GCanvas.setST(GCanvas.ST_PLAY);
		} else {
			for(int i = 0; i < length; i++) {
				if(comparePosition(midMenuArray[i], position)) {
					midIndex = i;
					switch(midIndex) {
					case 0:
						GCanvas.setST(GCanvas.ST_PROPERTY);
						break;
					case 1:
						itemType = 0;
						itemIndex = 0;
						itemFirst = 0;
						upDateItemDis();
						GCanvas.setST(GCanvas.ST_ITEM);
						break;
					case 2:
						itemIndex = 0;
						itemFirst = 0;
						cardType = 0;
						disType = 0;
						GCanvas.setST(GCanvas.ST_CARD);
						upDateSkillDis();
						break;
					case 3:
						taskType = 0;
						init(Task.myTask, Task.getTaskList(taskType), true);
						// Puts the cursor on the first task whose state is not 3, or on the last
						// task, keeping it within a 4-row window.
						for(int j = 0; j < Task.myTask.size(); j++) {
							short[] tTask = (short[])item.elementAt(itemList[j]);
							itemIndex = j;
							itemFirst = Math.max(j - 3, 0);
							if(Task.taskState[tTask[1]] != 3) {
								break;
							}
						}
						upDateTaskDis();
						GCanvas.setST(GCanvas.ST_TASK);
						break;
					case 4:
						initMap();
						GCanvas.setST(GCanvas.ST_MAP);
						break;
					case 5:
						Achievement.updateAward();
						itemIndex = 0;
						itemFirst = 0;
						GCanvas.setST(GCanvas.ST_ACHIEVE);
						break;
					case 6:
						systemIndex = 0;
						GCanvas.setST(GCanvas.ST_SYSTEM);
						break;
					default:
						break;
					}
				}
			}
		}
	}
	
	static void midMenuDraw() {
		Tools.addImage(11, 92, Map.setOffX, Map.setOffY, (byte)0, (byte)0, 10000);
	}
	
	/**
	 * Shared tab strip for the pause screens. Return resumes play and clears selection and two-tap
	 * state. A tab prepares and opens its screen, and any tab touch then clears the two-tap flags
	 * so the new screen starts clean.
	 */
	static void midmenuChange(int[] position) {
		int length = midMenuArray.length;
		if(comparePosition(midmenuReturn, position)) {
			sysPicIndex = 0;
			sysFlag = 0;
			systemIndex = 0;
			smsIndex = 0;
			itemFlag = 0;
			cardsFlag = 0;
			isDetail = false;
			setKey = false;
			chooseFlag = 0;
			GCanvas.setST(GCanvas.ST_PLAY);
		} else {
			for(int i = 0; i < length; i++) {
				if(comparePosition(midMenuArray[i], position)) {
					midIndex = i;
					switch(midIndex) {
					case 0:
						GCanvas.setST(GCanvas.ST_PROPERTY);
						break;
					case 1:
						itemType = 0;
						itemIndex = 0;
						itemFirst = 0;
						taskPage = 1;
						upDateItemDis();
						GCanvas.setST(GCanvas.ST_ITEM);
						break;
					case 2:
						itemIndex = 0;
						itemFirst = 0;
						cardType = 0;
						disType = 0;
						taskPage = 1;
						GCanvas.setST(GCanvas.ST_CARD);
						upDateSkillDis();
						break;
					case 3:
						taskType = 0;
						init(Task.myTask, Task.getTaskList(taskType), true);
						// Pages hold 8 tasks; with none it stays on (0+7)/8 = 0.
						taskPage = (itemList.length + 7) / 8;
						// The cursor stops on the first task whose state is not 3, or on the last
						// one if all are 3, and the view opens on its page: task 9 gives page 2,
						// so itemFirst is 8. itemList needs at least myTask.size() entries.
						for(int j = 0; j < Task.myTask.size(); j++) {
							short[] tTask = (short[])item.elementAt(itemList[j]);
							itemIndex = j;
							taskPage = j / 8 + 1;
							itemFirst = (taskPage - 1) * 8;
							if(Task.taskState[tTask[1]] != 3) {
								break;
							}
						}
						upDateTaskDis();
						GCanvas.setST(GCanvas.ST_TASK);
						break;
					case 4:
						initMap();
						GCanvas.setST(GCanvas.ST_MAP);
						break;
					case 5:
						Achievement.updateAward();
						itemIndex = 0;
						itemFirst = 0;
						taskPage = 1;
						GCanvas.setST(GCanvas.ST_ACHIEVE);
						break;
					case 6:
						systemIndex = 0;
						GCanvas.setST(GCanvas.ST_SYSTEM);
						break;
					// Tab 7 does nothing while GCanvas.isFree is set. Otherwise it opens the shop
					// screen when script flag 44 is 1, or resumes play with a message.
					case 7:
						if(!GCanvas.isFree) {
							if(Variable.scriptVar[44] == 1) {
								smsIndex = 0;
								GCanvas.setST(GCanvas.ST_SMSSHOP);
								break;
							}
							GCanvas.setST(GCanvas.ST_PLAY);
							GCanvas.setInfo(new String[]{"商城尚未开启"});
						}
						break;
					default:
						break;
					}
					setKey = false;
					sysPicIndex = 0;
					sysFlag = 0;
					itemFlag = 0;
					isDetail = false;
					cardsFlag = 0;
					chooseFlag = 0;
				}
			}
		}
	}
	
	static void noEnoughMoney() {
		GCanvas.setInfo(new String[]{"#A\u91d1#B\u94b1#C\u4e0d#D\u8db3#W#A\u91d1#B\u94b1#C\u4e0d#D\u8db3#Wyy#A\u91d1#B\u94b1#C\u4e0d#D\u8db3#W\uff01xxxxxxxx"});
	}
	
	/**
	 * The property screen only has the tab strip to handle.
	 */
	static void propCtrl(int[] position) {
		midmenuChange(position);
	}
	
	/**
	 * Draws level; HP and MP bars scaled to 116 px with current/max numbers; attack, defence,
	 * critical and dodge; money; and the four worn items in their name colours.
	 */
	static void propDraw() {
		int tPosX = Map.setOffX;
		int tPosY = Map.setOffY;
		
		Tools.addImage(11, 92, tPosX, tPosY, (byte)0, (byte)0, 9999);
		Sprite tSprite = Engine.sprite[0];
		Tools.addNum(tSprite.level, 11, 28, tPosX + 58, tPosY + 163, 11, -1, (byte)4, 10000);
		if(tSprite.hp_max != 0) {
			Tools.addImage(11, 24, tPosX + 331, tPosY + 60, 0, 0, tSprite.hp * 116 / tSprite.hp_max, 12, (byte)0, (byte)0, 10000);
		}
		Tools.addNum(tSprite.hp, 11, 28, tPosX + 386, tPosY + 54, 11, -1, (byte)6, 10000);
		Tools.addImage(11, 28, tPosX + 386, tPosY + 54, 140, 0, 14, 12, (byte)0, (byte)0, 10000);
		Tools.addNum(tSprite.hp_max, 11, 28, tPosX + 400, tPosY + 54, 11, -2, (byte)0, 10000);
		if(tSprite.mp_max != 0) {
			Tools.addImage(11, 24, tPosX + 331, tPosY + 95, 0, 12, tSprite.mp * 116 / tSprite.mp_max, 12, (byte)0, (byte)0, 10000);
		}
		Tools.addNum(tSprite.mp, 11, 28, tPosX + 386, tPosY + 88, 11, -1, (byte)6, 10000);
		Tools.addImage(11, 28, tPosX + 386, tPosY + 88, 140, 0, 14, 12, (byte)0, (byte)0, 10000);
		Tools.addNum(tSprite.mp_max, 11, 28, tPosX + 400, tPosY + 88, 11, -2, (byte)0, 10000);
		Tools.addNum(tSprite.atk, 11, 28, tPosX + 92, tPosY + 263, 11, -1, (byte)4, 10000);
		Tools.addNum(tSprite.def, 11, 28, tPosX + 202, tPosY + 263, 11, -1, (byte)4, 10000);
		Tools.addNum(tSprite.critical, 11, 28, tPosX + 92, tPosY + 290, 11, -1, (byte)4, 10000);
		Tools.addNum(tSprite.miss, 11, 28, tPosX + 202, tPosY + 290, 11, -1, (byte)4, 10000);
		Tools.addNum(Engine.money, 11, 28, tPosX + 385, tPosY + 309, 11, 1, (byte)5, 10000);
		for(int i = 0; i < 4; i++) {
			if(tSprite.itemData[i] != null) {
				Equipment tEquip = Engine.equip[Engine.getID(tSprite.itemData[i][1])];
				int color = Tools.getColor(getEquipCol(tEquip));
				drawItemIcon(tPosX + 278, tPosY + 130 + i * 40, tEquip.icon, 10000);
				Tools.addString(tEquip.name, tPosX + 316, i * 40 + (tPosY + 152), (byte)0, color, 10000, 20);
			}
		}
	}
	
	/**
	 * Maps ranks that share a thumbnail cell onto the id in the grid: 42 to 45 and 72 to 81 become
	 * 40, 47 becomes 46, and 1 and 3 to 6 become 2. Others stay as they are.
	 */
	static int rankCorrect(int scriptID) {
		switch(scriptID) {
		case 42:
		case 43:
		case 44:
		case 45:
		case 72:
		case 73:
		case 74:
		case 75:
		case 76:
		case 77:
		case 78:
		case 79:
		case 80:
		case 81:
			return 40;
		case 47:
			return 46;
		case 1:
		case 3:
		case 4:
		case 5:
		case 6:
			return 2;
		default:
			return scriptID;
		}
	}
	
	/**
	 * Draws the ranking panel according to GCanvas.messageState: 0 connecting, 2 failed, 1 the
	 * list parsed from GCanvas.qqInfo.
	 */
	static void rankDraw() {
		int x = Map.setOffX;
		int y = Map.setOffY;
		
		Tools.addRect(x, y, 480, 320, true, (byte)0, -16777216, 10000);
		Tools.addRoundRect(x + 2, y + 2, 235, 315, 8, 8, true, (byte)0, -6919096, 10000);
		Tools.addRoundRect(x + 2, y + 2, 235, 315, 8, 8, false, (byte)0, -10929628, 10000);
		Tools.addRect(x + 3, y + 10, 234, 25, true, (byte)0, -10929628, 10000);
		Tools.addString("本周排行榜", x + 240, y + 23, (byte)4, -1, 10000, 20);
		for(int i = 0; i < 11; i++) {
			Tools.addRect(x + 10, y + 80 + i * 20, 220, 1, true, (byte)0, -5865119, 10000);
		}
		if(GCanvas.messageState == 0) {
			Tools.addString("正在连接", x + 240, y + 160, (byte)3, -532311, 10000, 20);
		} else if(GCanvas.messageState == 2) {
			Tools.addString("获取数据失败", x + 240, y + 160, (byte)3, -532311, 10000, 20);
		} else if(GCanvas.messageState == 1) {
			Tools.addString("排名", x + 50, y + 60, (byte)3, -532311, 10000, 20);
			Tools.addString("积分", x + 90, y + 60, (byte)3, -532311, 10000, 20);
			Tools.addString("昵称", x + 130, y + 60, (byte)0, -532311, 10000, 20);
			String[] userList = Variable.splitString(GCanvas.qqInfo, "|#|");
			// Entries are split by "|#|" and fields by "|"; field 0 goes in the score column and
			// field 1 in the name column. The first entry with fewer than two fields ends the
			// list.
			for(int i =0; i < userList.length; i++) {
				String[] userInfo = Variable.splitString(userList[i], "|");		
				if(userInfo.length < 2) {
					break;
				}
				Tools.addString(i + 1 + "", x + 50, y + 80 + i * 20, (byte)3, -532311, 10000, 20);
				Tools.addString(userInfo[0], x + 90, y + 80 + i * 20, (byte)3, -532311, 10000, 20);
				Tools.addString(userInfo[1], x + 130, y + 80 + i * 20, (byte)0, -532311, 10000, 20);
				
			}
		}
		Tools.addColorString("更多战况", x + 4, y + 320 - 4, (byte)2, -10929628, -1, 10000);
		x += 480;
		Tools.addColorString("返回", x - 4, y + 320 - 4, (byte)8, -10929628, -1, 10000);		
	}
	
	public static void rankCtrl(int id) {
		switch (id) {
		case -7:
			GCanvas.setST(GCanvas.ST_MENU);
			break;
		}
	}
	
	/**
	 * Handles the save and load slots, and ignores touches while a save is being written. A second
	 * tap on the same slot starts saving, or loads the slot if it holds a save.
	 */
	static void recordCtrl(int[]position,boolean isSave) {
		if(isSaving){
			return;
		}
		
		if(comparePosition(GCanvas.info2Array, position)){
			record=0;
			recordIndex=0;
			recordFlag=0;
			GCanvas.setST(GCanvas.lastStatus);
		}
		
		for (int i = 0; i < recordArray.length; ++i) {
			if (comparePosition(recordArray[i], position)) {
				record = i;
				if(recordFlag == record){
					if(isSave){
						isSaving = true;
					}else {
						// Loading needs saveTime[slot][1] to be non-zero; otherwise a message
						// shows. Loading frees transient images, switches resources, drops image
						// group 8 and sets the map-change flag.
						if (Record.saveTime[record][1] == 0) {
							GCanvas.setInfo(new String[] { "没有存档" });
							return;
						}
						Engine.record = (byte)record;
						Tools.freeTranImage();
						Engine.me.sourceManager(Engine.SM_MENU_GAME);
						GCanvas.setST(GCanvas.ST_LOAD);
						Tools.removeImageGroup(8);
						Engine.isChangMap = true;
						record = 0;
					}
				}
				recordFlag = record;
			}
		}
	}
	/**
	 * Draws two slots 116 px apart, highlighting the selected one with a blinking border. A slot
	 * whose saveTime[i][0] is 0 shows the empty label.
	 */
	static void recordDraw(){
		int offX = Map.setOffX;
		int offY = Map.setOffY;
		Tools.addImage((byte) 11, 103, offX, offY, (byte) 0, (byte) 0,
				10000); 
		int x=offX+105;
		int y=offY+54;
		int w = 270;
		int h = 106;
		for (int i = 0; i < Record.RECORDMAX; ++i) {
			boolean isFocus = (i == record);
			Tools.addRoundRect(x, y+116*i, w, h, 4, 4, true, (byte) 0, isFocus?-12049664:-3173823,10000);
			if (isFocus) {
				if((GCanvas.gameTime/2)%2==0){
				Tools.addRoundRect(x+2, y+1+116*i, w-5, h-3, 4, 4, false, (byte) 0, -3721,10000);
				}
			}
			if (Record.saveTime[i][0] == 0) {
				Tools.addString("无记录", x+w/2, y
						+ h / 2 +116*i, (byte) 4, -1, 10000,20);
				continue;
			}
			int offset2 = 10;
			Tools.addImage((byte) 11, 16, x+offset2, y+offset2+5+116*i,(byte)0, (byte)0,10000);
			// single-digit levels are shifted right a little
			offset2=Record.saveLevel[i][0]>=10?0:3;
			Tools.addImage((byte) 11, 46, x + 14+offset2, y+58+5+116*i, (byte) 0,
					(byte) 0, 10000);
			Tools.addNum(Record.saveLevel[i][0], 11, 28,x+42+offset2, y+62+5+116*i,
					11, -2, (byte) 0, 10000);
			String name = Record.saveRankName[i];
			// Names up to 8 characters take one line; longer names show the first 5 characters on
			// one line and the rest on the next.
			if(name.length()<=8){
			Tools.addString(name, x + 115,  y+31+13+116*i , (byte) 1, isFocus?disCharCol:disBdCol,
					10000,20);
			}else{
				Tools.addString(name.substring(0, 5), x + 105,  y+35+116*i -GCanvas.strHeight/2, (byte) 1, isFocus?disCharCol:disBdCol,
						10000,20);
				name = name.substring(5);
				Tools.addString(name, x + 105,  y+35+116*i +GCanvas.strHeight/2, (byte) 1, isFocus?disCharCol:disBdCol,
						10000,20);
			}
			
			drawDataTime(Record.saveTime[i], x, y + 28
					+116*i, 10000,isFocus);
		}
		// Saving runs over 11 frames. Each frame draws progress of recordIndex * 214 / 10 px,
		// calls Record.writeDB for the slot's file with step recordIndex, and calls
		// Record.writeSmsDB. After step 10 it stops.
		if(isSaving){
			w = 218;
			Tools.addRect(offX+130, offY+294, w, 12, true, (byte) 2, -3962821,
					10000);
			w -= 4;
			Tools.addRect(offX+132, offY+292, recordIndex * w/10,
					8, true, (byte) 2, -12049664,10000);
			
			if(record==0){
				Record.writeDB("alnebex_shengmo.txt", record,recordIndex);
			}else if(record==1){
				Record.writeDB("alnebex2_shengmo.txt", record,recordIndex);
			}
			try {
				Record.writeSmsDB("songgeppdata_shengmo.txt");
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			recordIndex++;
			if(recordIndex>10){
				recordIndex = 0;
				isSaving = false;
			}
		}
	}
	/**
	 * Clamps {index, first, count, window}: index to count - 1 and first so the window fits, both
	 * kept at 0 or more. A count of 0 gives index 0 and first 0.
	 */
	public static void resetIndex(int[] index){
		if(index[0]>=index[2]){
			index[0] = Math.max(0, index[2]-1);
		}
		if(index[1]+index[3]>index[2]){
			index[1] = Math.max(0, index[2]-index[3]);
		}
	}
	static void setupCtrl(int[]position){
		
	}
	/**
	 * Draws HP percent, MP percent and volume, each with a bar 232 px wide at 100.
	 */
	static void setupDraw(){

		int offX = Map.setOffX + posx;
		int offY = Map.setOffY + posy;
		Tools.addImage((byte) 11, 103, offX-posx, offY-posy, (byte) 0, (byte) 0,
				10000);
		Tools.addImage((byte) 11, 69, offX + 40-60-8, offY + 40-30-9, 0, 0, 94, 22,
				(byte) 0, (byte) 0, 10000);
		Tools.addImage((byte) 11, 69, offX + 110, offY + 40-30-9, 0, 44, 94, 22,
				(byte) 0, (byte) 0, 10000);
		Tools.addNum(Engine.perHP, 11, 68, offX + 93 - 10, offY + 35-30, 12,
				0, (byte) 3, 10000);
		Tools.addImage((byte) 11, 68, offX + 93 + 6, offY + 35-30, 99, 0, 9,
				16, (byte) 3, (byte) 0, 10000);
		Tools.addRect(offX + 30+2-60, offY + 56-30,
				Engine.perHP * 116*2 / 100, 13, true, (byte) 0, 0xffef3232,
				10000);
		Tools.addRoundRect(offX + 30-60, offY + 55-30, 115+120, 15, 6, 6,
				false, (byte) 0, 0xff000000, 10000);
		
		Tools.addImage((byte) 11, 69, offX + 40-60-8, offY + 85-5, 0, 22, 94, 22,
				(byte) 0, (byte) 0, 10000);
		Tools.addImage((byte) 11, 69, offX + 110, offY + 85-5, 0, 66, 94, 22,
				(byte) 0, (byte) 0, 10000);
		Tools.addNum(Engine.perMP, 11, 68, offX + 93 - 10, offY + 85, 12, 0,
				(byte) 3, 10000);
		Tools.addImage((byte) 11, 68, offX + 93 + 6, offY + 85, 99, 0, 9, 16,
				(byte) 3, (byte) 0, 10000);
		Tools.addRect(offX + 30+2-60, offY + 106, Engine.perMP * 116*2 / 100, 13,
				true, (byte) 0, 0xff009cff, 10000);
		Tools.addRoundRect(offX + 30-60, offY + 105, 115+120, 15, 6, 6, false, (byte) 0, 0xff000000,
				10000);
		
		Tools.addImage((byte) 11, 69, offX + 40-60-8, offY + 135+30-5, 0, 88, 94, 22,
				(byte) 0, (byte) 0, 10000);
		Tools.addNum(Sound.volume, 11, 68, offX + 93 - 10, offY + 135+30, 12,
				0, (byte) 3, 10000);
		Tools.addImage((byte) 11, 68, offX + 93 + 6, offY + 135+30, 99, 0, 9, 16,
				(byte) 3, (byte) 0, 10000);
		Tools.addRect(offX + 30+2-60, offY + 156+30, Sound.volume * 116*2 / 100,
				13, true, (byte) 0, 0xff2dff00, 10000);
		Tools.addRoundRect(offX + 30-60, offY + 155+30, 115+120, 15, 6, 6, false, (byte) 0, 0xff000000,
				10000);
	}
	/**
	 * Handles the buy and sell screens: exit, tabs, cells and paging while browsing, and the
	 * quantity dialog in state 3.
	 */
	static void shopCtrl(int[]position){
		int listNum = itemList.length;
		int total = shopItemsArray.length;
		int sureNum = shopSureArray.length;
		if (comparePosition(GCanvas.info2Array, position)) {
			GCanvas.stIndex = 2;
			shopItemFlag = -1;
			shopFlag = false;
			subST = 0;
			taskPage = 1;
			GCanvas.setST(GCanvas.ST_PLAY);
		}
		switch (subST) {
		case 0:
			// A tab rebuilds the list for the current mode and drops the cell selection.
			for (int i = 0; i < shopTypeArray.length; ++i) {
				if (comparePosition(shopTypeArray[i], position)) {
					shopType = i;
					itemFirst = 0;
					itemIndex = 0;
					taskPage = 1;
					if(GCanvas.gameStatus == GCanvas.ST_BUY){
						getBuyList(shopType);
					}else {
						getSellList(shopType);
					}
					shopFlag = false;
				}
			}
			// Any cell tap shows that cell's description; a second tap on a cell inside the list
			// opens the quantity dialog.
			for (int i = 0; i < total; ++i) {
				if (comparePosition(shopItemsArray[i], position)) {
					itemIndex = itemFirst+i;
					upDateItemDis2();
					shopFlag = true;
					
					// a second touch on the same item opens the confirm dialog
					if(shopItemFlag == itemIndex){
						if(itemIndex>=itemList.length){
							return;
						}
						if(GCanvas.gameStatus == GCanvas.ST_BUY){
							initBuySure(itemList[itemIndex]);
						}else {
							initSellSure(itemList[itemIndex]);
						}
						numPos=0;
						subST = 3;
					}
					shopItemFlag = itemIndex;
				}
			}
			// Paging appears at 15 or more items, with (listNum + 14) / 15 pages, so 31 items give
			// 3.
			if (itemList.length >= 15) {
				for (int i = 0; i < shopArrows.length; ++i) {
					if (comparePosition(shopArrows[i], position)) {
						if (i == 0 && taskPage > 1) {
							--taskPage;
						} else if (i == 1 && taskPage < ((listNum+15-1)/15)) {
							++taskPage;
						}
						itemFirst = 15*(taskPage-1);
						itemIndex = itemFirst;
						shopItemFlag = itemIndex;
						upDateItemDis2();
					}
				}
			}
			break;
		case 1:
			// the key code is fixed, so none of the key branches below is taken
			int keyCode = -100;
			switch(keyCode){
			case -7:
				subST = 0;
				dis = null;
				break;
			case -6:
			case -5:
				if(itemIndex>=itemList.length){
					return;
				}
				if(GCanvas.gameStatus == GCanvas.ST_BUY){
					initBuySure(itemList[itemIndex]);
				}else {
					initSellSure(itemList[itemIndex]);
				}
				numPos=0;
				subST = 3;
				break;
			case -4:itemIndex = (itemIndex/6)*6+(itemIndex+1)%6;upDateItemDis2();break;
			case -3:itemIndex = (itemIndex/6)*6+(itemIndex+6-1)%6;upDateItemDis2();break;
			case -2:
				if(itemIndex<Math.max(((listNum-1)/6)*6,12)){itemIndex+=6;}if(itemIndex>=itemFirst+12){itemFirst=(itemIndex-12)/6*6;}upDateItemDis2();break;
			case -1:if(itemIndex>6-1){itemIndex-=6;}if(itemIndex<itemFirst){itemFirst=itemIndex/6*6;}upDateItemDis2();break;
			}
			
			break;
		case 3:
			for (int i = 0; i < sureNum; ++i) {
				if (comparePosition(shopSureArray[i], position)) {
					// The four step buttons keep itemNum between 1 and buyMax. With buyMax 5, +10
					// from 1 gives 5, and -10 from 5 gives 1.
					switch(i){
					case 0:
							itemNum = Math.min(buyMax, itemNum+10);
							allPrice = price*itemNum;
							clipFlag = 1;
						break;
					case 1:
							itemNum = Math.min(buyMax, itemNum+1);
							allPrice = price*itemNum;
							clipFlag = 1;
						break;
					case 2:
							itemNum = Math.min(buyMax, itemNum-10);
							if(itemNum<=0){
								itemNum = 1;
							}
							allPrice = price*itemNum;
							clipFlag = 1;
						break;
					case 3:
							itemNum = Math.min(buyMax, itemNum-1);
							if(itemNum<=0){
								itemNum = 1;
							}
							allPrice = price*itemNum;
							clipFlag = 1;
						break;
					case 4:
						subST = 0;
						break;
					// Buying needs enough money and room in the bag (Engine.checkBag); then the
					// items are added and the price is paid. Selling caps the quantity at the
					// stack count, removes that many, reloads the list on page 1 and pays out.
					// Either way the state returns to browsing.
					case 5:
						if(itemNum == 0){
							GCanvas.setInfo(new String[]{"数量不能为0！"});
							return ;
						}
						subST = 1;
						if(GCanvas.gameStatus == GCanvas.ST_BUY){
							if(Engine.money<allPrice){
								GCanvas.setInfo(new String[]{"金钱不足！"});
							}else {
								short[] shortArr = (short[]) item.elementAt(itemList[itemIndex]);
								byte btype = Engine.getType(shortArr[1]);
								short bid = Engine.getID(shortArr[1]);
								if(Engine.checkBag(btype, bid, itemNum)){
									Engine.addToBag(btype,
											bid, itemNum,true );
									Engine.getMoney(-allPrice);
									Item item = Engine.getItemObj(btype, bid);
									GCanvas.setInfo(new String[]{"购入"+itemNum+"个"+item.name,
											"消费"+allPrice+"金"
											});
								}
							}
						}else {
							short[] shortArr = (short[]) item.elementAt(itemList[itemIndex]);
							itemNum = Math.min(itemNum, shortArr[2]);
							allPrice = itemNum*price;
							Engine.dropItem(itemList[itemIndex], itemNum);
							taskPage = 1;
							// Back on page 1, the cursor keeps its cell.
							itemIndex -= itemFirst;
							itemFirst = 0;
							getSellList(shopType);
							upDateItemDis2();
							Engine.getMoney(allPrice);
							Item item = Engine.getItemObj(shortArr);
							GCanvas.setInfo(new String[]{"卖出"+itemNum+"个"+item.name,
									"得到"+allPrice+"金"
									});
						}
						subST=0;
						break;
					}
				}
			}
			break;
		}
	}
	
	/**
	 * Draws the shop: tab background; up to 15 icons, with counts only when selling; a price tag
	 * at layer 10001 over the selected cell; page arrows; the feather on the tab or cell; the
	 * quantity dialog; money; and the description.
	 */
	static void shopDraw(){
		int offX = Map.setOffX ;
		int offY = Map.setOffY ;
		
		Tools.addImage((byte) 11, 125+shopType, offX, offY, (byte) 0, (byte) 0,
				10000);

		for (int i = 0; i < 15; ++i) {
			if (itemFirst + i >= itemList.length) {
				break;
			}
			short[] shortArr = (short[]) item.elementAt(itemList[itemFirst + i]);
			Item item = Engine
					.getItemObj(shortArr);
			int x=offX+139+ i % 5 * 43;
			int y=offY+66 + i / 5 * 50;
			drawItemIcon(x, y, item.icon, 10000);
			if(GCanvas.gameStatus == GCanvas.ST_SELL){
			Tools.addNum(shortArr[2], 11, 59, x+30, y+30, 10, 0, (byte) 8, 10000);
			}
			if (itemFirst + i == itemIndex && shopFlag) {
				Tools.addRoundRect(offX+ 10+i % 5 * 43+119, offY+26+69 + i / 5 * 50, 50, 16, 4, 4,
						true, (byte) 0, -11528168,10001);
				Tools.addRoundRect(offX+ 10+119+i % 5 * 43, offY+69 + 26 + i / 5 * 50, 50, 16, 4, 4,
						false, (byte) 0, -1254518,10001);
				
				Tools.addImage((byte) 11, 29, offX+ 11+119+i % 5 * 43, offY+85 + 26 + i / 5 * 50, (byte) 2,
						(byte) 0,  10001);
				Tools.addNum(item.price*priceRate/100, 11, 59, offX+59+119+i % 5 * 43,
						offY+26+83 + i / 5 * 50, 11, -1, (byte) 8, 10001);
			}
		}
		if (itemList.length >= 15) {
			boolean is0 = taskPage > 1, is1 = taskPage < ((itemList.length+15-1)/15);
			Tools.addImage((byte) 11, 113, offX+355, offY+65, is0 ? taskArrows[(GCanvas.gameTime/3)%2+2]
					: taskArrows[0], (byte) 0, (byte) 0,
					10000);
			Tools.addImage((byte) 11, 113, offX+355, offY+181+4, is1 ? taskArrows[(GCanvas.gameTime/3)%2+4]
					: taskArrows[1], (byte) 0, (byte) 0,
					10000);

		}
		if(subST == 0){
			if(!shopFlag){
			drawFeather(offX+56+66, offY+20+38+shopType*51,10001);
			}else {
			drawFeather(offX+30+134+itemIndex%5*43,offY+40+22+(itemIndex-itemFirst)/5*50,10000);
			}
		}
		if(subST == 3){
			drawShopSure(10002);
		}
		
		Tools.addNum(Engine.money, 11, 28, offX+275, offY+289, 11, -1, (byte) 5,
				10000);
		if(shopFlag){
			drawDis(offX+135,offY+226,228,40);
		}
		
	}

	/**
	 * Key -7 goes back to the pause menu.
	 */
	static void skillCtrl(int keyCode){
		switch (keyCode) {
		case -7:
			GCanvas.setST(GCanvas.ST_MIDMENU);
			return;
		}
	}
	static void skillDraw(){
		int offX = Map.setOffX + posx;
		int offY = Map.setOffY + posy;
		
		drawUIBg(offX,offY,10000);
		
		
		drawTitle(3, 5+48, offY);
	}

    /**
     * 商城
     */
    static void smsShopCtrl(int[] pos) {
        // Two taps on the same area act. Area 0 opens buying of a fixed list of item codes at 150%
        // price. Areas 1 to 4 start message purchases through GCanvas.me.msg, with a level-60 cap
        // for area 2 and script flag 10 required for area 4.
        midmenuChange(pos);
        for (int i = 0, len = sysArray.length; i < len; i++) {
            if (comparePosition(smsArray[i], pos)) {
                sysPicIndex = 0;
                smsIndex = i;
                if (sysFlag == smsIndex) {
                    switch (smsIndex) {
                        case 0:
                            short[] shopItemID = { 0, 1, 2, 3, 4, 5, 6, 7, 9, 21, 1128 };
                            initBuy(shopItemID, 150);
                            break;
                        case 1:
                            if (GMessage.canSendAgian(1)) {
                                GCanvas.me.msg.toSendState(1);
                            }
                            break;
                        case 2:
                            if (Engine.sprite[0].level >= 60) {
                                GCanvas.setInfo(new String[] { "等级已达到上限！" });
                                break;
                            }
                            GCanvas.me.msg.toSendState(2);
                            break;
                        case 3:
                            GCanvas.me.msg.toSendState(3);
                            break;
                        case 4:
                            if (GMessage.canSendAgian(5) && Variable.scriptVar[10] == 1) {
                                GCanvas.me.msg.toSendState(5);
                            } else if (Variable.scriptVar[10] == 1) {
                                GCanvas.setInfo(new String[] { "已经购买！" });
                            } else {
                                GCanvas.setInfo(new String[] { "此功能尚未开启！" });
                            }
                            break;
                    }
                }
                sysFlag = smsIndex;
            }
        }
        int key = -100; // 固定值，下面的按键分支不会执行
        int smsLen = 0;
        if (Variable.scriptVar[10] == 0) {
            smsLen = smsShop.length - 1;
        } else {
            smsLen = smsShop.length;
        }
        switch (key) {
            case -1:
                smsIndex = (smsIndex + smsLen - 1) % smsLen;
                break;
            case -2:
                smsIndex = (smsIndex + 1) % smsLen;
                break;
            case -6:
            case -5:
                switch (smsIndex) {
                    case 0:
                        short[] shopItemID = { 0, 1, 2, 3, 4, 5, 6, 7, 9, 21, 1128 };
                        initBuy(shopItemID, 150);
                        break;
                    case 1:
                        if (GMessage.canSendAgian(1)) {
                            GCanvas.me.msg.toSendState(1);
                        }
                        break;
                    case 2:
                        if (Engine.sprite[0].level >= 60) {
                            GCanvas.setInfo(new String[] { "等级已达到上限！" });
                            break;
                        }
                        GCanvas.me.msg.toSendState(2);
                        break;
                    case 3:
                        GCanvas.me.msg.toSendState(3);
                        break;
                    case 4:
                        if (GMessage.canSendAgian(5)) {
                            GCanvas.me.msg.toSendState(5);
                        }
                        break;
                }

                break;
            case -7:
                GCanvas.setST(GCanvas.ST_PLAY);
                GCanvas.stIndex = 2;
                break;
        }
    }

    /**
     * Draws the shop options: mark images when PPData[1] or PPData[5] is not positive, the
     * selected option highlighted with a feather, and option 0 shown only as a feather at the
     * centre.
     */
    static void smsShopDraw() {
        int drawx = Map.setOffX;
        int drawy = Map.setOffY;
        Tools.addImage(11, smsPic[0], drawx, drawy, (byte) 0, (byte) 0, 10000);
        int textx = drawx + 88 - 85;
        int texty = drawy + 80 + 20;
        for (int i = 0; i < smsShop.length; i++) {
            if (Variable.scriptVar[10] == 0 && i == 5) {
                continue;
            }
            if (GMessage.PPData[1] <= 0) {
                Tools.addImage(11, 55, drawx + 124, drawy + 124, (byte) 2, (byte) 0, 10000);
            }
            if (GMessage.PPData[5] <= 0) {
                Tools.addImage(11, 55, drawx + 424, drawy + 244, (byte) 2, (byte) 0, 10000);
            }
            if (i == smsIndex) {
                if (i == 0) {
                    drawFeather(drawx + 230, texty + 9 + 80, 10000);
                } else {
                    // Options 1 and 2 sit in the left column and 3 and 4 300 px to the right. Rows
                    // alternate by (i - 1) % 2 * 120, so option 3 is on the top row and option 4
                    // on the bottom.
                    Tools.addColorString(smsShop[i], drawx + 88 + (i > 2 ? 300 : 0), texty + 9 + (i - 1) % 2 * 120,
                            (byte) 4, 0xffffffff, 0xff007aba, 10000);
                    drawFeather(drawx + 130 + (i > 2 ? 300 : 0), texty + 9 + (i - 1) % 2 * 120 - 15, 10000);
                }
            } else if (i != 0) {
                Tools.addString(smsShop[i], drawx + 88 + (i > 2 ? 300 : 0), texty + 9 + (i - 1) % 2 * 120,
                        (byte) 4, i == 0 ? 0xffff0000 : 0xff561202, 10000, 20);
            }
        }
    }

    /**
     * Two taps on a system button act: save (only with no boss and canSave set), load, setup, help
     * or back. The background follows the touched button.
     */
    static void systemCtrl(int[] pos) {
        midmenuChange(pos);
        for (int i = 0, len = sysArray.length; i < len; i++) {
            if (comparePosition(sysArray[i], pos)) {
                sysPicIndex = i;
                systemIndex = i;
                if (sysFlag == systemIndex) {
                    switch (systemIndex) {
                        case 0:
                            if (UI.bossID == -1 && UI.canSave) {
                                GCanvas.setST(GCanvas.ST_SAVE);
                            } else {
                                GCanvas.setInfo(new String[] { "现在不能存档！" });
                            }
                            break;
                        case 1:
                            GCanvas.setST(GCanvas.ST_READ);
                            break;
                        case 2:
                            GCanvas.setST(GCanvas.ST_SETUP);
                            break;
                        case 3:
                            GCanvas.setST(GCanvas.ST_HELP);
                            break;
                        case 4:
                            GCanvas.setST(GCanvas.ST_BACK);
                            break;
                    }
                }
                sysFlag = systemIndex;
            }
        }
    }

    static void systemDraw() {
        int drawx = Map.setOffX;
        int drawy = Map.setOffY;
        Tools.addImage(11, sysPic[sysPicIndex], drawx, drawy, (byte) 0, (byte) 0, 10000);
    }

    /**
     * Handles the task screen: tabs reload the list on page 1, arrows page by 8, and cells select
     * itemFirst + i; every change refreshes the description.
     */
    static void taskCtrl(int[] pos) {
        midmenuChange(pos);
        int len1 = tasksArray.length;
        int len2 = itemList.length;
        for (int i = 0, len = taskTypeArray.length; i < len; i++) {
            if (comparePosition(taskTypeArray[i], pos)) {
                taskType = i;
                Log.v("Task   ", "taskType = " + taskType);
                init(Task.myTask, Task.getTaskList(taskType), true);
                Log.v("Task   ", "itemIndex = " + itemIndex);
                Log.v("Task   ", "itemFirst = " + itemFirst);
                taskPage = 1;
                upDateTaskDis();
            }
        }
        for (int i = 0, len = taskArrowsArray.length; i < len; i++) {
            if (comparePosition(taskArrowsArray[i], pos)) {
                switch (i) {
                    case 0:
                        if (taskPage > 1) {
                            taskPage--;
                        }
                        break;
                    case 1:
                        // The last page is (len2 - 1) / 8 + 1, so 17 tasks give 3 and an empty
                        // list still allows page 1.
                        if (taskPage < (len2 - 1) / 8 + 1) {
                            taskPage++;
                        }
                        break;
                }
                itemFirst = 0;
                itemFirst += (taskPage - 1) * 8;
                itemIndex = itemFirst;
                upDateTaskDis();
            }
        }
        for (int i = 0; i < len1; i++) {
            if (comparePosition(tasksArray[i], pos)) {
                itemIndex = itemFirst + i;
                upDateTaskDis();
            }
        }
    }

    /**
     * Draws two columns of four tasks from itemFirst, filled column by column. Each name is
     * coloured by its state, state 3 gets a mark, and the selected task gets a box and the
     * feather; page arrows and the description follow.
     */
    static void taskDraw() {
        int drawx = Map.setOffX;
        int drawy = Map.setOffY;
        Tools.addImage(11, taskType == 0 ? 100 : 112, drawx, drawy, (byte) 0, (byte) 0, 9999);

        int len = itemList.length;
        boolean shangye = false;
        boolean xiaye = false;
        if (len > 8) {
            if (taskPage > 1) {
                shangye = true;
            }
            if (taskPage < (len + 8 - 1) / 8) {
                xiaye = true;
            }
        }
        // Colour by task state 0 to 3, with states 2 and 3 sharing the second colour, so state
        // must stay in that range.
        int[] color = { disCharCol, disCharCol, 0xff69f8fd, 0xff69f8fd };
        for (int i = 0; i < 2; i++) {
            for (int j = 0; j < 4; j++) {
                int index = i * 4 + j + itemFirst;
                boolean isSelect = i * 4 + j + itemFirst == itemIndex ? true : false;
                if (index < len) {
                    if (isSelect) {
                        Tools.addRect(drawx + 16 + 60 + i * 174, drawy + 40 + 30 + j * 40, 133, 33, true,
                                (byte) 0, 0xff593a24, 10000);
                        drawFeather(drawx + 139 + 70 + i * 174, drawy + 35 + 35 + j * 40, 10001);
                    }
                    Log.v("task******************", "index = " + index);
                    short[] task = (short[]) item.elementAt(itemList[index]);
                    byte state = Task.taskState[task[1]];
                    String name = Task.taskInfo[task[1]][0];
                    Log.v("task******************", "title = " + name);
                    Tools.addString(name, drawx + 12 + 70 + i * 174, drawy + 35 + 53 + j * 40, (byte) 0,
                            color[state], 10000, 20);
                    if (state == 3) {
                        Tools.addImage(11, 10, i * 174 + (drawx + 80 + 112), j * 40 + (drawy + 35 + 40), (byte) 0,
                                (byte) 0, 10000);
                    }
                }
            }
        }

        if (len > 8) {
            Tools.addImage(11, 113, drawx + 410, drawy + 65,
                    shangye ? taskArrows[(GCanvas.gameTime / 3) % 2 + 2] : taskArrows[0], (byte) 0, (byte) 0, 10000);
            Tools.addImage(11, 113, drawx + 410, drawy + 206,
                    xiaye ? taskArrows[(GCanvas.gameTime / 3) % 2 + 4] : taskArrows[1], (byte) 0, (byte) 0, 10000);
        }
        drawTaskDis(drawx + 108, drawy + 249, 290, 61);
    }

    private static void upDateEquipDis() {
        short[] item = Engine.sprite[0].itemData[equipIndex];
        if (item == null) {
            dis = null;
        } else {
            dis = UI.getItemDis(item);
        }
    }

    /**
     * A negative itemIndex shows worn slot -itemIndex - 1 through a record {0, index, 1} built
     * with Engine.getIndex; otherwise it shows the bag entry, or nothing past the end of the bag.
     */
    static void upDateItemDis() {
        dis = null;
        if (itemIndex < 0) {
            if (Engine.sprite[0].itemData[-itemIndex - 1] != null) {
                short id = Engine.getIndex(1, Engine.sprite[0].itemData[-itemIndex - 1][1]);
                dis = UI.getItemDis(new short[] { 0, id, 1 });
            }
        } else {
            if (itemIndex < Engine.bag.size()) {
                dis = UI.getItemDis((short[]) Engine.bag.elementAt(itemIndex));
            }
        }
    }

    /**
     * Description for the selected shop or forge row; null when the cursor is past the list.
     */
    static void upDateItemDis2() {
        if (itemIndex < itemList.length) {
            dis = UI.getItemDis((short[]) item.elementAt(itemList[itemIndex]));
        } else {
            dis = null;
        }
    }

    /**
     * Fills the selected skill's text for its level and wraps it at 10 characters. "\per" becomes
     * a percent value, "\num" a flat value and "\mp" the MP cost, each replaced once, so "deals
     * \per" with 150 becomes "deals 150%". A tag at position 0 is left unchanged. Passive skills
     * use base + step * level for both of their tags.
     */
    static void upDateSkillDis() {
        int len = 0;
        switch (cardType) {
            case 0:
                short[] sk1 = Engine.sprite[0].activeSkill[itemIndex];
                String str = new String(Engine.sk[sk1[0]].info);
                len = str.indexOf("\\per");
                if (len > 0) {
                    short a = Engine.sk[sk1[0]].perHurt[sk1[1]];
                    str = str.substring(0, len) + a + "%" + str.substring(len + 4);
                }
                len = str.indexOf("\\num");
                if (len > 0) {
                    short a = Engine.sk[sk1[0]].numHurt[sk1[1]];
                    str = str.substring(0, len) + a + str.substring(len + 4);
                }
                len = str.indexOf("\\mp");
                if (len > 0) {
                    short a = Engine.sk[sk1[0]].lossMP[sk1[1]];
                    str = str.substring(0, len) + a + str.substring(len + 3);
                }
                dis = GCanvas.changeString(str, 10);
                break;
            case 1:
                short[] sk2 = Engine.sprite[0].passiveSkill[itemIndex];
                int num = Data.pSkill[sk2[0]][2] + Data.pSkill[sk2[0]][3] * sk2[1];
                str = new String(Data.pSkillDis[sk2[0]]);
                len = str.indexOf("\\per");
                if (len > 0) {
                    str = str.substring(0, len) + num + "%" + str.substring(len + 4);
                }
                len = str.indexOf("\\num");
                if (len > 0) {
                    str = str.substring(0, len) + num + str.substring(len + 4);
                }
                dis = GCanvas.changeString(str, 10);
                break;
        }
    }

    private static void upDateTaskDis() {
        if (itemList.length > 0 && itemIndex < itemList.length) {
            getTaskDis((short[]) item.elementAt(itemList[itemIndex]));
        } else {
            taskDis = null;
        }
    }

    /**
     * Same replacement as upDateSkillDis, wrapped at charCD for the detail overlay.
     */
    static void updateCardDetail() {
        if (cardType == 0) {
            short[] sk1 = Engine.sprite[0].activeSkill[itemIndex];
            String str = Engine.sk[sk1[0]].info;
            int len = str.indexOf("\\per");
            if (len > 0) {
                short a = Engine.sk[sk1[0]].perHurt[sk1[1]];
                str = str.substring(0, len) + a + "%" + str.substring(len + 4);
            }
            len = str.indexOf("\\num");
            if (len > 0) {
                short a = Engine.sk[sk1[0]].numHurt[sk1[1]];
                str = str.substring(0, len) + a + str.substring(len + 4);
            }
            len = str.indexOf("\\mp");
            if (len > 0) {
                short a = Engine.sk[sk1[0]].lossMP[sk1[1]];
                str = str.substring(0, len) + a + str.substring(len + 3);
            }
            cardDetail = GCanvas.changeString(str, charCD);
        } else {
            short[] sk2 = Engine.sprite[0].passiveSkill[itemIndex];
            int num = Data.pSkill[sk2[0]][2] + Data.pSkill[sk2[0]][3] * sk2[1];
            String str = new String(Data.pSkillDis[sk2[0]]);
            int len = str.indexOf("\\per");
            if (len > 0) {
                str = str.substring(0, len) + num + "%" + str.substring(len + 4);
            }
            len = str.indexOf("\\num");
            if (len > 0) {
                str = str.substring(0, len) + num + str.substring(len + 4);
            }
            cardDetail = GCanvas.changeString(str, charCD);
        }
    }

    /**
     * Looks up the recipe for the selected forge equipment and builds five preview image codes.
     * The selected piece's slot group comes from Data.roleEquipType[0]. Groups 0, 2 and 1 fill
     * imgs[2], [3] and [0], taking the selected piece when it belongs to that group and the worn
     * item otherwise (0 when the slot is empty), each with its own base offset. imgs[1] and [4]
     * are fixed.
     */
    static void updateMaker() {
        if (itemIndex < itemList.length) {
            short[] equip = (short[]) item.elementAt(itemList[itemIndex]);
            makerId = (short) Maker.searchMaker(equip[1]);
            Sprite me = Engine.sprite[0];
            UI.imgs = null;
            imgs = new short[5];
            Equipment itemData = (Equipment) Engine.getItemObj(equip);
            byte equipType = itemData.type;
            int typeGroup = -1;
            for (byte type = 0; type < Data.roleEquipType[0].length; type++) {
                for (byte j = 0; j < Data.roleEquipType[0][type].length; j++) {
                    if (Data.roleEquipType[0][type][j] == equipType) {
                        typeGroup = type;
                        break;
                    }
                }
                if (typeGroup != -1) {
                    break;
                }
            }

            int img2 = 0;
            if (typeGroup != 0) {
                if (me.itemData[0] != null) {
                    img2 = ((Equipment) Engine.getItemObj(me.itemData[0])).img;
                } else {
                    img2 = 0;
                }
            } else {
                img2 = itemData.img;
            }
            imgs[2] = (short) (img2 + 14000);

            int img3 = 0;
            if (typeGroup != 2) {
                if (me.itemData[2] != null) {
                    img3 = ((Equipment) Engine.getItemObj(me.itemData[2])).img;
                } else {
                    img3 = 0;
                }
            } else {
                img3 = itemData.img;
            }
            imgs[3] = (short) (img3 + 15000);

            int imgWEAPON = 0;
            if (typeGroup != 1) {
                if (me.itemData[1] != null) {
                    imgWEAPON = ((Equipment) Engine.getItemObj(me.itemData[1])).img;
                } else {
                    imgWEAPON = 0;
                }
            } else {
                imgWEAPON = itemData.img;
            }
            imgs[0] = (short) (imgWEAPON + 12000);
            imgs[1] = 13000;
            imgs[4] = 16000;
        } else {
            makerId = -1;
            imgs = null;
        }
    }

    /**
     * The back button uploads the achievement points the first time and leaves after an upload;
     * the close area always leaves and clears the upload flag.
     */
    public static void uploadCtrl(int[] pos) {
        if (comparePosition(backReturn, pos)) {
            if (!isUpload) {
                GCanvas.upDataScore(Achievement.achPoint, "");
            } else {

                GCanvas.setST(GCanvas.lastStatus);
                isUpload = false;
            }
        }
        if (comparePosition(GCanvas.info2Array, pos)) {
            GCanvas.setST(GCanvas.lastStatus);
            isUpload = false;
        }
    }

    /**
     * Before an upload, shows the points and the question. After it, shows the result from
     * GCanvas.messageState: 0 time-out, 2 failure, 1 the returned text.
     */
    public static void uploadDraw() {
        int drawx = Map.setOffX;
        int drawy = Map.setOffY;
        int texDrawx = drawx + 109;
        int texDrawy = drawy + 53;
        Tools.addImage(11, 103, drawx, drawy, (byte) 0, (byte) 0, 10000);
        if (isUpload) {
            if (GCanvas.messageState == 0) {
                Tools.addString("连接超时", drawx + 88, drawy + 102 - 10, (byte) 3, 0xff000000, 10000, 20);
            } else if (GCanvas.messageState == 2) {
                Tools.addString("上传失败", drawx + 88, drawy + 102 - 10, (byte) 3, 0xff000000, 10000, 20);
            } else if (GCanvas.messageState == 1) {
                String[] str = { GCanvas.qqInfo, "是否进入QQ社区？" };
                drawStrList(str, texDrawx, texDrawy, 274, 221, 30, 10000, 20);
            }
        } else {
            String[] str = { "你获得的积分为", "", "上传积分即可保存至社区并与其他QQ玩家分享！", "是否免费上传？" };
            str[1] = Achievement.achPoint + "";
            drawStrList(str, texDrawx, texDrawy, 274, 221, 30, 10000, 20);
        }
        Tools.addImage(11, 109, drawx + 86, drawy + 277, (byte) 0, (byte) 0, 10000);
    }

    /**
     * Key -7 returns to the bag screen.
     */
    static void useItemCtrl(int key) {
        switch (key) {
            case -7:
                GCanvas.setST(GCanvas.ST_ITEM);
                break;
        }
    }

    static void useItemDraw() {
        int drawx = Map.setOffX + posx;
        int drawy = Map.setOffY + posy;
        itemDraw();
    }

    /**
     * Moves the selection one cell using only the current cell's link flags; unlike mapCorrect it
     * does not follow connectors.
     */
    void ctrlThumbnail(int key) {
        switch (key) {
            case -1:// 上
                if (Data.thumbnailData[mapData[ai][aj]][1] != 0) {
                    thumbnailIndex -= mapData[0].length;
                }
                break;
            case -3:// 左
                if (Data.thumbnailData[mapData[ai][aj]][3] != 0) {
                    thumbnailIndex--;
                }
                break;
            case -2:// 下
                if (Data.thumbnailData[mapData[ai][aj]][2] != 0) {
                    thumbnailIndex += mapData[0].length;
                }
                break;
            case -4:// 右
                if (Data.thumbnailData[mapData[ai][aj]][4] != 0) {
                    thumbnailIndex++;
                }
                break;
        }
    }
}
