package com.alnebex.shengmozhanji;

import java.io.IOException;
import java.util.Vector;

public class UI {
	static short[] itemList;
	static Vector item;// 列表项
	static int itemFirst;
	static int itemIndex;

	static byte waitTime;
	static int offY;

	static String[] helpInfo;
	static String[] aboutInfo;

	static int thumbnailIndex;
	static byte[][] mapData;

	static byte moveDir;

	static short[] buyList;
	static int priceRate;
	static String[] taskDis;
	static int drawX, drawY;
	static byte curRow, curCol;

	/**
	 * 480 - 240 - 88 gives 152; posy is 58.
	 */
	public static int posx = 480 - 240 - 88;
	public static int posy = 26 + 32;
	static byte ThumbnailW;
	static byte ThumbnailH;
	static byte ThumbnailGapX;
	static byte ThumbnailGapY;
	static byte connectPonitW;
	static byte connectPonitH;
	static byte maxChar;
	static byte tCharW;
	static byte tCharH;

	static void drawThumbnail_BG(int layer) {
		Tools.addRect(Map.setOffX, Map.setOffY, Map.screenWidth, Map.screenHeight, true, (byte) 0, 0xff33261e, layer);
	}

	static void drawThumbnail_SingleTile(int x, int y, int layer, int index, boolean flash) {
		// Connectors are drawn first so the tile box covers their inner ends.
		drawThumbnail_TileConnect(x, y, layer, index, 0xfffeda5b, 0xffffdf9a);
		// The current rank's tile is green; other tiles below 100 get a brown box, tiles from 100
		// up get connectors only.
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
			// Alternates the two highlight frames every 2 ticks.
			if (GCanvas.gameTime / 2 % 2 == 0)
				Tools.addImage(11, 15, x - ThumbnailW / 2 - 2, y - ThumbnailH / 2 - 2, 0, 0, 14, 14, (byte) 0, (byte) 0, layer);
			else
				Tools.addImage(11, 15, x - ThumbnailW / 2 - 1, y - ThumbnailH / 2 - 1, 14, 1, 12, 12, (byte) 0, (byte) 0, layer);
		}
	}

	static void drawThumbnail_Tile(int layer) {
		int paddingW = ThumbnailW + ThumbnailGapX;
		int paddingH = ThumbnailH + ThumbnailGapY;
		int pivotX = Map.setOffX + Map.screenWidth / 2;
		int pivotY = Map.setOffY + Map.screenHeight / 2;
		int targetX = pivotX - curCol * (paddingW);
		int targetY = pivotY - curRow * (paddingH);
		// The view eases toward the selected cell 12 px per frame and stops once within 12 px, so
		// it can rest short of the target; target 150 from 100 goes 112, 124, 136, 148 and stays 2
		// px off.
		if (Math.abs(targetX - drawX) > 12)
			drawX += targetX > drawX ? 12 : -12;
		if (Math.abs(targetY - drawY) > 12)
			drawY += targetY > drawY ? 12 : -12;
		for (int i = 0; i < mapData.length; i++) {
			for (int j = 0; j < mapData[i].length; j++) {
				if (mapData[i][j] == -1) continue;
				int index = mapData[i][j];
				// The row-major cell number uses each row's own length, so it matches
				// thumbnailIndex only when all rows are equally long; with 5 columns, row 2 col 3
				// gives 13.
				boolean flash = ((mapData[i].length) * i + j == thumbnailIndex);
				drawThumbnail_SingleTile(drawX + j * (paddingW), drawY + i * (paddingH), layer, index, flash);
			}
		}
	}
	
	static void drawThumbnail_TileConnect(int x, int y, int layer, int index, int color1, int color2) {
		// Flags 1 to 4 extend a bar from the tile centre up, down, left and right; index must be a
		// valid row of thumbnailData.
		if (Data.thumbnailData[index][1] == 1)
			Tools.addRect(x, y - ThumbnailH / 2 - connectPonitH, connectPonitW, ThumbnailH / 2 + connectPonitH * 2, true, (byte) 0, color1, layer);
		if (Data.thumbnailData[index][2] == 1)
			Tools.addRect(x, y, connectPonitW, (ThumbnailH + 1) / 2 + connectPonitH * 2, true, (byte) 0, color1, layer);
		if (Data.thumbnailData[index][3] == 1)
			Tools.addRect(x - ThumbnailW / 2 - connectPonitW, y, ThumbnailW / 2 + connectPonitW * 2, connectPonitH, true, (byte) 0, color1, layer);
		if (Data.thumbnailData[index][4] == 1) 
			Tools.addRect(x, y, ThumbnailW / 2 + connectPonitW * 2, connectPonitH, true, (byte) 0, color1, layer);
	}

	static void drawThumbnail_Title(int layer) {
		Tools.addRect(Map.setOffX, Map.setOffY, Map.screenWidth, 27, true, (byte) 0, 0xff4f6775, layer);
		// curRow and curCol must lie inside mapData; -1 marks an empty cell and shows no name.
		byte id = mapData[curRow][curCol];
		if (id != -1) {
			Tools.addString(Data.thumbnailName[id], Map.setOffX + Map.screenWidth / 2, Map.setOffY + 12, (byte) 4, 0xffffffc5, layer, 20);
		}
	}

	private static void drawTitle(int layer, int x, int y) {
		Tools.addGridImage(11, 19, x, y, tCharW, tCharH, 0, layer, (byte) 0, (byte) 0, 10000);
	}

	private static void drawTitle2(int layer, int x, int y) {
		Tools.addGridImage(11, 70, x, y, 1, 3, 0, layer, (byte) 0, (byte) 0, 10000);
	}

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
		int originMaxLine = h / 17;
		int maxSize = str.length;
		int toupMaX = maxSize;
		int distance = 17;
		// A key press restarts from the top and holds for 20 frames before scrolling resumes;
		// waitTime and offY are shared by both overloads.
		if (GCanvas.keyPressed) {
			waitTime = 20;
			offY = 0;
		}
		if (toupMaX > originMaxLine - 1) {
			if (waitTime > 0) waitTime--;
			if (waitTime == 0) {
				offY++;
				// After the last line has scrolled past, the offset jumps to -h-5 so the text
				// re-enters from below the clip area.
				if (offY >= toupMaX * distance) {
					offY = -h - 5;
				}
			}
		}
		for (int i = 0; i < str.length; i++) {
			// A line starting with '#' carries a colour code in its second char and the text from
			// index 2; every line must be non-empty or charAt(0) throws.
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
		// Line count is the ceiling of chars per line; 45 chars at len 14 gives 4 lines.
		int maxSize = (ch[0].length + len - 1) / len;
		int toupMaX = maxSize;
		int distance = 17;
		if (GCanvas.keyPressed) {
			waitTime = 20;
			offY = 0;
		}
		if (toupMaX > originMaxLine) {
			if (waitTime > 0) waitTime--;
			if (waitTime == 0) {
				offY++;
				if (offY >= toupMaX * distance) {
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

	public static void drawYesOrNo(boolean leftA, boolean rightA, int offX) {
		int x = Map.setOffX;
		int y = Map.setOffY + 320 - 3;
		if (leftA) {
			// offX pushes both buttons outward by 7 px per unit.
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

	static void getBuyList(int tab) {
		Vector list = new Vector<Object>();
		for (int i = 0; i < buyList.length; i++) {
			byte type = Engine.getType(buyList[i]);
			short id = Engine.getID(buyList[i]);
			// Tab 0 takes consumables other than type 13, tab 1 only type 13, tab 2 equipment.
			if ((tab == 0 && type == 0 && Engine.consum[id].type != 13) || (tab == 1 && type == 0 && Engine.consum[id].type == 13)
					|| (tab == 2 && type == 1)) {
				list.addElement(Engine.creatItem(type, id, 1));
			}
		}
		itemList = new short[list.size()];
		for (int i = 0; i < itemList.length; i++) {
			// Entries map one to one onto the freshly built vector, 0 to n-1.
			itemList[i] = (short) i;
		}
		init(list, itemList, true);
	}

	private static String getConsumAddProperty(int id) {
		String[] str = new String[] {
			"生命上限", "法力上限", "攻击", "防御"
		};
		return id >= 0 && id < str.length ? str[id] : "";
	}

	private static String[] getConsumDis(Consumable con) {
		String[] middle = GCanvas.changeString(getConsumRange(con) + getConsumType(con) + getConsumVaule(con), maxChar);
		String[] dis = new String[middle.length + 1];
		String hightBegin = "#D";
		// The "#D" prefix is read as a colour code when the lines are drawn.
		dis[0] = hightBegin + con.name;
		for (int i = 0; i < middle.length; i++) {
			dis[1 + i] = middle[i];
		}
		return dis;
	}

	private static String getConsumRange(Consumable con) {
		// "全体" is added only for restore types 0 to 2 with range 3.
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

	private static String getConsumVaule(Consumable con) {
		short p1 = con.property1;
		short p2 = con.property2;
		byte skillindex = con.skillIndex;
		String s = "";
		switch (con.type) {
			case 0:
			case 1:
				// Percent and flat parts are each optional; p1=30, p2=50 gives "30%+50的生命", p1=0,
				// p2=50 gives "50的生命".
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

	static char getEquipCol(Equipment equip) {
		int col = 'D';
		// These four entries are matched by reference, not by name, and take colour 'F'.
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
		// Suit bonus applies only when the lead sprite wears a suit and no list entry is selected;
		// values show 10% higher, truncated, so atk 25 shows 27.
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
		// Kinds outside the name table yield an empty line; kind 3 shows its name with no number.
		if (sp[0] < 0 || sp[0] >= str.length) return "";
		else{
			if (sp[0] == 3) //掉宝率增加
				return str[sp[0]];
			
			boolean suitShare = (Engine.sprite[0].isSuit && itemIndex < 0);
			// sp[1] is shown as a percent and sp[2] as a flat value; either part is omitted when
			// zero.
			return suitShare ? "#B"+ str[sp[0]] + "+" + (sp[1] == 0 ? "" : (sp[1] * 11 / 10 + "%")) + (sp[2] == 0 ? "" : (sp[2] * 11 / 10 + "")) : str[sp[0]]
					+ "+"
					+ (sp[1] == 0 ? "" : (sp[1] + "%"))
					+ (sp[2] == 0 ? "" : (sp[2] + ""));
		}
	}

	static String[] getItemDis(short[] item) {
		// item[1] packs type and id; an unknown type returns null.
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

	static int getPrice(Item item) {
		// Integer division truncates; price 75 at rate 50 gives 37.
		return item.price * priceRate / 100;
	}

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

	static void getTaskDis(short[] task) {
		short id = (short) task[1];
		// Task text wraps at 14 chars per line.
		taskDis = GCanvas.changeString(Task.taskInfo[id][1], 14);
	}

	static void helpCtrl(int[] c) {
		if (comparePosition(GCanvas.info2Array, c)) {
			GCanvas.setST(GCanvas.lastStatus);
		}
	}

	static void helpCtrlRelease() {
		moveDir = 0;
	}

	static void helpDraw() {
		int sx = Map.setOffX, sy = Map.setOffY;
		Tools.addImage(11, 103, sx, sy, (byte) 0, (byte) 0, 10000);
		drawStrList(helpInfo, sx + 105, sy + 52, 270, 250, 21, 10000, 20);
	}

	/**
	 * Sections open on a line containing a tag such as "<help" and close on a line containing
	 * "/>"; neither tag line is kept, and a section left open at end of file is dropped.
	 */
	static void init() throws IOException {
		int type = 0;// 0=nothing,1=help...
		Vector v = new Vector();
		String[] list = Variable.splitString(Script.loadTxt("gameInfo.txt"), "\n");
		for(int i=0;i<list.length;i++) {
			if (type != 0) {
				if (list[i].indexOf("/>") != -1) {
					switch (type) {
					case 1:
						helpInfo = new String[v.size()];
						v.copyInto(helpInfo);
						break;

					case 2:
						aboutInfo = new String[v.size()];
						v.copyInto(aboutInfo);
						break;

					case 3:
						GCanvas.gamename = new String[v.size()];
						v.copyInto(GCanvas.gamename);
						break;
					case 4:
						GCanvas.gameInfo = new String[v.size()];
						v.copyInto(GCanvas.gameInfo);
						break;
					case 5:
						GCanvas.loadInfo = new String[v.size()];
						v.copyInto(GCanvas.loadInfo);
						break;
					default:
						break;
					}
					v.removeAllElements();
					type = 0;
				}
				else
					v.addElement(list[i]);
			}
			else {
				if (list[i].indexOf("<help") != -1) {
					type = 1;
				}
				else if (list[i].indexOf("<about") != -1) {
					type = 2;
				}
				else if (list[i].indexOf("<game") != -1) {
					type = 3;
				}
				else if (list[i].indexOf("<dis") != -1) {
					type = 4;
				}
				else if (list[i].indexOf("<load") != -1) {
					type = 5;
				}
			}
		}
	}

	static void init(Vector item, short[] idList, boolean reset) {
		UI.item = item;
		itemList = idList;
		if (reset) {
			itemFirst = 0;
			itemIndex = 0;
		}
		else {
			// The list length and 5 go in with the old positions; resetIndex writes the new index
			// and first row back into the array.
			int[] p = new int[] {
				itemIndex, itemFirst, itemList.length, 5
			};
			resetIndex(p);
			itemIndex = p[0];
			itemFirst = p[1];
		}
	}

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
			// Unlike init, the old index and first row are kept as they were even if the new list
			// is shorter.
			itemIndex = p[0];
			itemFirst = p[1];
		}
	}
}
