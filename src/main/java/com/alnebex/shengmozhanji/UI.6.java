package com.alnebex.shengmozhanji;
import java.util.Vector;

public class UI {
	static int chooseIndex, roleIndex, itemIndex, itemFirst, thumbnailIndex, shopType, priceRate, price, allPrice;
	static int itemNum, buyMax, drawX, drawY;
	static short[] buyList;
	static Vector item;
	static short[] itemList;
	static byte ThumbnailW, ThumbnailH, ThumbnailGapX, ThumbnailGapY;
	static boolean useSure;
	static String[] dis;
	static byte[][] mapData;
	static int[][] mapLocationData;
	static int[][] itemsArray;
	static int[][] itemArrows;
	static int[][] equipItemArray;
	static int[][] sureArray;
	// itemFlag: a negative value selects an equipment slot (-1 for slot 0, -2 for slot 1, ...)
	static int itemFlag;
	static int chooseFlag;
	static final int[][] taskArrows;
	static int taskPage;
	static int makePage;
	static short makerId;
	static byte isSure;
	static int makeCost;
	static int[][] makeItemArray;
	static int[][] makeChooseArray;
	static int[][] makeArrowArray;
	static int makeItemFlag;
	static int makeChooseFlag;

	static void initBuy(short[] str, int priceRate) {
		UI.priceRate = priceRate;
		buyList = str;
		shopType = 0;
		getBuyList(UI.shopType);
		dis = null;
		GCanvas.setST((byte) 53);
	}

	static void initBuySure(int index) {
		itemNum = 1;
		buyMax = 1;
		// The charge starts at one item. buyMax is then capped by the item's stack limit.
		short[] itemTemp = (short[]) item.elementAt(index);
		Item item1 = Engine.getItemObj(itemTemp);
		price = getPrice(item1);
		buyMax = item1.repeatMax;
		allPrice = price * itemNum;
	}

	/**
	 * Centres the thumbnail on the cell that matches the current rank. The first match in
	 * row-major order wins, since some values appear more than once. When nothing matches, the
	 * previous position is kept.
	 */
	static void initMap() {
		 int w = ThumbnailW + ThumbnailGapX, h = ThumbnailH + ThumbnailGapY;
        int x = Map.setOffX + Map.screenWidth / 2, y = Map.setOffY + Map.screenHeight / 2;
        for (int i = 0; i < mapData.length; i++) {
            for (int j = 0; j < mapData[i].length; j++) {
                if (rankCorrect(Engine.gameRank) == mapData[i][j]) {
                    // Row-major index with 14 columns, so row 1, column 4 gives 18.
                    thumbnailIndex = i * mapData[0].length + j;
                    drawX = x - j * w;
                    drawY = y - i * h;
                    return;
                }
            }
        }
	}

	static void initMapLocation() {
		// An empty row has no coordinates, and indexing it throws.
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

	static void initSell(int priceRate) {
		UI.priceRate = priceRate;
		shopType = 0;
		getSellList(UI.shopType);
		dis = null;
		GCanvas.setST((byte) 52);
	}

	static void initSellSure(int index) {
		short[] itemTemp = (short[]) item.elementAt(index);
		price = getPrice(Engine.getItemObj(itemTemp));
		itemNum = 1;
		// itemTemp[2] is the stack count shown in the bag, so a sale can never exceed what is
		// owned.
		buyMax = itemTemp[2];
		allPrice = price * itemNum;
	}

	static void initThumbnail() {
		// -1 marks cells with no map.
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
	 * Touch handler for the bag screen. Every target needs two taps: the first only records the
	 * index in itemFlag or chooseFlag, and a second tap on the same index acts on it.
	 */
	static void itemCtrl(int[] triggerArray) {
		int itemSize = Engine.bag.size(), pageNum = 0;
		if (useSure) {
			for (byte i = 0; i < sureArray.length; i++) {
				if (comparePosition(sureArray[i], triggerArray)) {
					chooseIndex = i;
					// A second tap on the same button closes the dialog. Index 0 uses the item;
					// any other button just closes.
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
			for (int i = 0; i < itemArrows.length; i++) {
				// Arrows only respond when the bag spans more than one page of 15. (itemSize + 14)
				// / 15 rounds up, so 31 items give 3 pages and page 3 starts at itemFirst 30.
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
			for (int i = 0; i < equipItemArray.length; i++) {
				if (comparePosition(equipItemArray[i], triggerArray)) {
					// Equipment slots are stored as negative indices so they never collide with
					// bag indices. Slot 2 becomes -3, and -itemIndex - 1 turns it back into 2.
					itemIndex = -(i + 1);

					if (itemIndex == itemFlag) {
						if (role.itemData[-itemIndex - 1] != null) {
							Engine.unEquip(role, -itemIndex - 1);
							GCanvas.setInfo(new String[] { "已卸下！" });
							upDateItemDis();
						}
					}
					itemFlag = itemIndex;
					// Selecting a slot also jumps the bag back to page 1.
					itemFirst = 0;
					taskPage = 1;
					upDateItemDis();
				}
			}
			for (int i = 0; i < itemLen; i++) {
				if (comparePosition(itemsArray[i], triggerArray)) {
					itemIndex = itemFirst + i;
					if (itemIndex == itemFlag) {
						// A second tap on an empty cell of the last page does nothing.
						if (itemIndex >= itemSize)
							return;
						short[] itemTemp = (short[]) Engine.bag.elementAt(itemIndex);
						byte type = Engine.getType(itemTemp[1]);
						short id = Engine.getID(itemTemp[1]);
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
							// Finds the first equipment slot of this role whose allowed types
							// include the item's type. temp stays -1 when the role cannot wear it,
							// and then nothing is equipped.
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
	 * Bag grid is 5 columns by 3 rows, 43 by 48 pixels per cell. Equipment slots are 40 pixels
	 * apart.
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
			// The set-bonus frame alternates white and red every 2 ticks of gameTime.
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
		// itemFirst is always a multiple of 15, so itemIndex % 5 equals the column within the
		// page. The row must still subtract itemFirst: index 22 on page 2 gives column 2, row 1.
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
			// Frames 0 and 1 are the idle up and down arrows. Frames 2-3 and 4-5 alternate every 3
			// ticks while that direction can still page.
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
	 * Crafting screen, using the same two-tap rule. isSure is 0 while browsing, 1 when the
	 * materials are in the bag, and 2 when they are not.
	 */
	static void makeCtrl(int[] triggerArray) {
		int mkItemLen = itemList.length, mkItemRow = 10, mkItemListDisLen = makeItemArray.length;
		if (comparePosition(GCanvas.info2Array, triggerArray)) {
			GCanvas.setST((byte) 7);
			makeItemFlag = 0;
			makeChooseFlag = 0;
			GCanvas.stIndex = 2;
			isSure = 0;
			chooseIndex = 0;
			makePage = 1;
		}
		// A tap in this fixed rectangle goes straight to confirmation without the second tap on
		// the list.
		if (comparePosition(new int[] { 50, 260, 150, 320 }, triggerArray)) {
			if (makerId != -1) {
				makeCost = Maker.makeList[makerId][2];
				if (Maker.hasEnoughItem(Maker.makeList[makerId])) {
					isSure = 1;
				} else {
					makeCost += Maker.itemCost(Maker.makeList[makerId]);
					// Without the materials, their cost is added and the sum doubled. A base of
					// 100 plus 50 in materials costs 300.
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

							Maker.make(Maker.makeList[makerId], makeCost, isSure == 2);
							// Clearing isSure before the refresh puts the next tap back in
							// browsing mode.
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
}
