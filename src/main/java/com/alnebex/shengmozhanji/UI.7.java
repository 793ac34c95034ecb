package com.alnebex.shengmozhanji;
import java.util.Vector;

public class UI {

	static int smsIndex;
	static int thumbnailIndex;
	static int midIndex;
	static Vector item;
	static short[] itemList; // 不同显示需求下，物品列表的索引 
	static int itemType;
	static int itemFlag;
	static int itemIndex;
	static int itemFirst;
	static int systemIndex;
	
	static int taskType;
	static int cardType;
	static byte disType;
	static int chooseFlag;
	static byte isSure;
	
	static int makeCost;
	static int cardsFlag;
	static int makePage;
	static short makerId;
	static int sysFlag;
	static boolean isDetail;
	static int sysPicIndex;
	static boolean setKey;
	
	static byte ai,aj;
	static final int[][] taskArrows;
	static int taskPage;
	static byte[][] mapData;
	static int[] midmenuReturn;
	static int[][] midMenuArray;
	
	public static void makeDraw() {
		int tPosX = Map.setOffX;
		int tPosY = Map.setOffY;
		
		Tools.addImage(11, 130, tPosX, tPosY, (byte)0, (byte)0, 10000);
		Sprite tSprite = Engine.sprite[0];
		
		// The grid is 5 columns by 2 rows, 43 and 46 px apart. Slot 7 sits in column 2, row 1.
		// Slots past the end of the list stay empty.
		for(int i = 0; i < 10; i++) {
			if(itemFirst + i < itemList.length) {
				short[] entry = (short[])Engine.bag.elementAt(itemList[itemFirst + i]);
				Item tItem = Engine.getItemObj(entry);
				drawItemIcon(tPosX + 136 + i % 5 * 43, tPosY + 62 + i / 5 * 46, tItem.icon, 10000);
				Tools.addNum(entry[2], 11, 59, i % 5 * 43 + (tPosX + 167), i / 5 * 46 + (tPosY + 92), 10, 0, (byte)8, 10000);
			}
		}
		// The row comes from itemIndex - itemFirst, so it is relative to the page. The column uses
		// itemIndex % 5.
		drawFeather(tPosX + 159 + itemIndex % 5 * 43, tPosY + 57 + (itemIndex - itemFirst) / 5 * 46, 10000);
		
		int prevFlag = 0;
		int nextFlag = 0;
		if(itemList.length > 10) {
			int hasPrev = makePage > 1 ? 1 : prevFlag;
			// Page count uses ceiling division: 23 items give (23+9)/10 = 3 pages, so "next" shows
			// while makePage < 3.
			int hasNext = makePage < (itemList.length + 9) / 10 ? 1 : nextFlag;
			// gameTime / 3 % 2 flips between two frames every 3 ticks, so an arrow blinks only
			// when that page exists.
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
				// Subtracting 48 ('0') reads a single digit: a name ending in "+7" gives 7. Names
				// must be at least 2 characters long.
				plus = name.charAt(name.length() - 1) - 48;
				name = name.substring(0, name.length() - 2);
			} else {
				plus = 0;
			}
			Tools.addString(name, tPosX + 24 + 108, tPosY + 90 + 83, (byte)1, -16711690, 10000, 20);
			// The end of the name is estimated from its character count, not from a measured
			// width.
			int nameEnd = tPosX + 24 + name.length() * (GCanvas.strWidth + 9);
			if(plus > 0) {
				nameEnd += 2;
				// Glyphs in this strip are 9 px wide. Digit n is at n*9, and the cell at 90 is
				// drawn in front of it.
				Tools.addImage(11, 5, nameEnd + 108, tPosY + 85 + 73, 90, 0, 9, 16, (byte)0, (byte)0, 10000);
				Tools.addImage(11, 5, nameEnd + 9 + 108, tPosY + 85 + 73, plus * 9, 0, 9, 16, (byte)0, (byte)0, 10000);
				nameEnd += 18;
			}
			int arrowX = nameEnd + 4;
			// Items with atk > 0 show their attack with one label; all others show defence with
			// another.
			if(tEquip.atk > 0) {
				Tools.addImage(11, 61, tPosX + 26 + 108, tPosY + 103 + 82, (byte)0, (byte)0, 10000);
				Tools.addImage(11, 5, tPosX + 50 + 108, tPosY + 105 + 82, 90, 0, 9, 16, (byte)0, (byte)0, 10000);
				Tools.addNum(tEquip.atk, 11, 5, tPosX + 59 + 108, tPosY + 105 + 82, 11, 0, (byte)0, 10000);
			} else {
				Tools.addImage(11, 62, tPosX + 26 + 108, tPosY + 103 + 82, (byte)0, (byte)0, 10000);
				Tools.addImage(11, 5, tPosX + 50 + 108, tPosY + 105 + 82, 90, 0, 9, 16, (byte)0, (byte)0, 10000);
				Tools.addNum(tEquip.def, 11, 5, tPosX + 59 + 108, tPosY + 105 + 82, 11, 0, (byte)0, 10000);
			}
			if(makerId != -1) {
				// Columns of makeList: 0 target, 2 cost, 3 rate, 6 material id, 7 material count.
				short targetId = Maker.makeList[makerId][0];
				short rate = Maker.makeList[makerId][3];
				short cost = Maker.makeList[makerId][2];
				short materialId = Maker.makeList[makerId][6];
				short materialCount = Maker.makeList[makerId][7];
				Equipment tTarget = Engine.equip[Engine.getID(targetId)];
				Consumable tMaterial = Engine.consum[Engine.getID(materialId)];
				Tools.addImage(11, 60, arrowX + 108, tPosY + 79 + 82, (byte)0, (byte)0, 10000);
				Tools.addImage(11, 68, arrowX + 23 + 108, tPosY + 77 + 81, 90, 0, 9, 16, (byte)0, (byte)0, 10000);
				// The forging result is shown as the next level, plus + 1.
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
			// Dialogs draw at 10002, above the 10000 layer. isSure 2 offers makeCost gold to cover
			// missing materials and guarantee success.
			if(isSure == 1) {
				drawSure("确定锻造？", new String[]{"是", "否"}, 10002);
			} else if(isSure == 2) {
				drawSure(new String[]{"材料不足！花费", makeCost + "金补齐材料", "并确保锻造成功"}, new String[]{"是", "否"}, 10002);
			}
		}
		Tools.addNum(Engine.money, 11, 28, tPosX + 275, tPosY + 289, 11, -1, (byte)5, 10000);
	}
	
	/**
	 * Moves the map cursor one cell: -1 up, -2 down, -3 left, -4 right. It moves only if the
	 * current cell's thumbnailData allows that exit and the neighbour is not -1. Landing on a
	 * passage cell (100 to 105) makes it keep moving.
	 */
	static void mapCorrect(int dir) {
		while(true) {
			switch(dir) {
			case -4:
				if(Data.thumbnailData[mapData[ai][aj]][4] != 0 && aj != mapData[0].length && mapData[ai][aj + 1] != -1) {
					thumbnailIndex++;
				}
				break;
			case -3:
				if(Data.thumbnailData[mapData[ai][aj]][3] != 0 && aj != 0 && mapData[ai][aj - 1] != -1) {
					thumbnailIndex--;
				}
				break;
			case -2:
				if(Data.thumbnailData[mapData[ai][aj]][2] != 0 && ai + 1 != mapData.length - 1 && mapData[ai + 1][aj] != -1) {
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
			// thumbnailIndex is row-major: with a width of 8, index 19 gives ai 2 and aj 3. The
			// byte casts require fewer than 128 rows and columns.
			ai = (byte)(thumbnailIndex / mapData[0].length);
			aj = (byte)(thumbnailIndex % mapData[0].length);
			if(mapData[ai][aj] < 100 || mapData[ai][aj] > 105) {
				return;
			}
			// 100~105 为通道格，按通道方向继续移动
			switch(mapData[ai][aj]) {
			// Corner cells turn the cursor. A 102 entered while moving down turns left; entered
			// any other way it goes up.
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
			// Cells 100 and 101 keep the current direction, so the cursor slides straight through
			// them.
			default:
				continue;
			}
		}
	}
	
	static void mapCtrl(int[] position) {
		midmenuChange(position);
		switch(-100) {
		case -7:
			GCanvas.setST((byte)3);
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
	
	static void midMenuCtrl(int[] position) {
		int length = midMenuArray.length;
		if(comparePosition(midmenuReturn, position)) {
			GCanvas.setST((byte)7);
		} else {
			for(int i = 0; i < length; i++) {
				if(comparePosition(midMenuArray[i], position)) {
					midIndex = i;
					switch(midIndex) {
					case 0:
						GCanvas.setST((byte)31);
						break;
					case 1:
						itemType = 0;
						itemIndex = 0;
						itemFirst = 0;
						upDateItemDis();
						GCanvas.setST((byte)32);
						break;
					case 2:
						itemIndex = 0;
						itemFirst = 0;
						cardType = 0;
						disType = 0;
						GCanvas.setST((byte)39);
						upDateSkillDis();
						break;
					case 3:
						taskType = 0;
						init(Task.myTask, Task.getTaskList(taskType), true);
						// Same cursor search as below, but itemFirst keeps the cursor within the
						// top 4 rows of the view.
						for(int j = 0; j < Task.myTask.size(); j++) {
							short[] tTask = (short[])item.elementAt(itemList[j]);
							itemIndex = j;
							itemFirst = Math.max(j - 3, 0);
							if(Task.taskState[tTask[1]] != 3) {
								break;
							}
						}
						upDateTaskDis();
						GCanvas.setST((byte)30);
						break;
					case 4:
						initMap();
						GCanvas.setST((byte)35);
						break;
					case 5:
						Achievement.updateAward();
						itemIndex = 0;
						itemFirst = 0;
						GCanvas.setST((byte)38);
						break;
					case 6:
						systemIndex = 0;
						GCanvas.setST((byte)29);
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
			GCanvas.setST((byte)7);
		} else {
			for(int i = 0; i < length; i++) {
				if(comparePosition(midMenuArray[i], position)) {
					midIndex = i;
					switch(midIndex) {
					case 0:
						GCanvas.setST((byte)31);
						break;
					case 1:
						itemType = 0;
						itemIndex = 0;
						itemFirst = 0;
						taskPage = 1;
						upDateItemDis();
						GCanvas.setST((byte)32);
						break;
					case 2:
						itemIndex = 0;
						itemFirst = 0;
						cardType = 0;
						disType = 0;
						taskPage = 1;
						GCanvas.setST((byte)39);
						upDateSkillDis();
						break;
					case 3:
						taskType = 0;
						init(Task.myTask, Task.getTaskList(taskType), true);
						// Opens on the last page of 8 tasks: 17 tasks give (17+7)/8 = 3, so
						// itemFirst is 16.
						taskPage = (itemList.length + 7) / 8;
						// The cursor stops on the first task whose state is not 3, or on the last
						// one if all are 3. itemList needs at least myTask.size() entries.
						for(int j = 0; j < Task.myTask.size(); j++) {
							short[] tTask = (short[])item.elementAt(itemList[j]);
							itemIndex = j;
							itemFirst = (taskPage - 1) * 8;
							if(Task.taskState[tTask[1]] != 3) {
								break;
							}
						}
						upDateTaskDis();
						GCanvas.setST((byte)30);
						break;
					case 4:
						initMap();
						GCanvas.setST((byte)35);
						break;
					case 5:
						Achievement.updateAward();
						itemIndex = 0;
						itemFirst = 0;
						taskPage = 1;
						GCanvas.setST((byte)38);
						break;
					case 6:
						systemIndex = 0;
						GCanvas.setST((byte)29);
						break;
					case 7:
						// Button 7 does nothing while isFree is set. It opens state 59 only when
						// scriptVar[44] is 1; otherwise it returns to state 7 with a notice.
						if(!GCanvas.isFree) {
							if(Variable.scriptVar[44] == 1) {
								smsIndex = 0;
								GCanvas.setST((byte)59);
								break;
							}
							GCanvas.setST((byte)7);
							GCanvas.setInfo(new String[]{"商城尚未开启"});
						}
						break;
					default:
						break;
					}
					// These resets run after any button hit, including button 7, because its break
					// leaves only the switch.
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
	
	static void propCtrl(int[] position) {
		midmenuChange(position);
	}
	
	static void propDraw() {
		int tPosX = Map.setOffX;
		int tPosY = Map.setOffY;
		
		Tools.addImage(11, 92, tPosX, tPosY, (byte)0, (byte)0, 9999);
		Sprite tSprite = Engine.sprite[0];
		Tools.addNum(tSprite.level, 11, 28, tPosX + 58, tPosY + 163, 11, -1, (byte)4, 10000);
		// The guard avoids division by zero. The bar scales to 116 px: hp 30 of 120 draws 29 px.
		if(tSprite.hp_max != 0) {
			Tools.addImage(11, 24, tPosX + 331, tPosY + 60, 0, 0, tSprite.hp * 116 / tSprite.hp_max, 12, (byte)0, (byte)0, 10000);
		}
		Tools.addNum(tSprite.hp, 11, 28, tPosX + 386, tPosY + 54, 11, -1, (byte)6, 10000);
		// The cell at x 140 is drawn between the current and maximum values.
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
		// Four equipment slots, 40 px apart; empty (null) slots are skipped.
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
	 * Maps script ids onto shared ones: 42 to 45 and 72 to 81 become 40, 47 becomes 46, and 1 and
	 * 3 to 6 become 2. Other ids are returned unchanged.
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
		// messageState: 0 connecting, 2 failed, 1 data ready.
		if(GCanvas.messageState == 0) {
			Tools.addString("正在连接", x + 240, y + 160, (byte)3, -532311, 10000, 20);
		} else if(GCanvas.messageState == 2) {
			Tools.addString("获取数据失败", x + 240, y + 160, (byte)3, -532311, 10000, 20);
		} else if(GCanvas.messageState == 1) {
			Tools.addString("排名", x + 50, y + 60, (byte)3, -532311, 10000, 20);
			Tools.addString("积分", x + 90, y + 60, (byte)3, -532311, 10000, 20);
			Tools.addString("昵称", x + 130, y + 60, (byte)0, -532311, 10000, 20);
			// Records are separated by "|#|" and fields by "|": field 0 is the score and field 1
			// the nickname. Drawing stops at the first record with fewer than two fields.
			String[] userList = Variable.splitString(GCanvas.qqInfo, "|#|");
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
		// Shifting x by the 480 px width anchors "返回" at the right edge.
		x += 480;
		Tools.addColorString("返回", x - 4, y + 320 - 4, (byte)8, -10929628, -1, 10000);		
	}
	
	public static void rankCtrl(int id) {
		// Only key -7 is handled; it returns to state 2.
		switch (id) {
		case -7:
			GCanvas.setST((byte)2);
			break;
		}
	}
}
