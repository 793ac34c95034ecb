package com.alnebex.shengmozhanji;

public class UI {

	static int[][] cardTypeArray;
	static boolean setKey;

	static int[] backReturn;
	static int achieveIndex;
	static int itemFirst;
	static int itemIndex;
	static boolean isDetail;
	static int taskPage;
	static int[][] sureArray;
	static String[][] bossName;
	static int cardType;
	static int[][] achieveTypeArray;
	static final int[][] taskArrows;
	static int[][] achievesArray;
	static int[][] achieveArrowsArray;

	static void backCtrl(int[] m) {
		if (comparePosition(GCanvas.info2Array, m)) {
			GCanvas.setST(GCanvas.lastStatus);
		}
		if (comparePosition(backReturn, m)) {
			// From status 2, the dialog asks about leaving the game and goes to status 17.
			// Elsewhere it returns to the main menu, warning that unsaved progress is lost.
			if (GCanvas.lastStatus == 2) {
				GCanvas.setST((byte) 17);
			} else {
				Engine.me.sourceManager((byte) 5, (byte) 2);
			}

		}
	}

	static void backDraw() {
		final int dax = Map.setOffX;
		final int day = Map.setOffY;
		Tools.addImage((byte) 11, 103, dax, day, (byte) 0, (byte) 0, 10000);
		if (GCanvas.lastStatus == 2) {
			Tools.addString("是否退出游戏？", 153 + 88 + dax, 55 + 102 + day, (byte) 4, 0xff561202, 10000, 24);
		} else {
			Tools.addString("是否返回主菜单？", 153 + 88 + dax, -10 + 67 + 102 + day, (byte) 4, 0xff561202, 10000, 24);
			Tools.addString("未保存进度将丢失", 153 + 88 + dax, 10 + 74 + 102 + day, (byte) 4, 0xff561202, 10000, 24);
		}
		Tools.addImage((byte) 11, 109, 86 + dax, 277 + day, (byte) 0, (byte) 0, 10000);
	}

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
				if (len >= 8) {
					switch (i) {
					case 0:// 上一页
						if (taskPage > 1) {
							taskPage--;
						}
						break;
					case 1:// 下一页
						// The page count rounds up. For example, 17 entries give (17 + 7) / 8 = 3
						// pages.
						if (taskPage < (len + 7) / 8) {
							taskPage++;
						}
						break;
					}
					// Each page starts 8 entries on, so page 3 starts at entry 16.
					itemFirst = (taskPage - 1) * 8;
					itemIndex = itemFirst;
				}
			}
		}
		for (int i = 0; i < achieveTypeArray.length; i++) {
			if (comparePosition(achieveTypeArray[i], m)) {
				// Switching tabs resets paging and selection so indexes from the old tab cannot
				// run past the new list.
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
		Tools.addImage((byte) 11, 118 + achieveIndex, dax, day, (byte) 0, (byte) 0, 10000);
		Tools.addNum(Achievement.achPoint, (byte) 11, 28, 64 + dax, 290 + day, 11, 0xffffffff, (byte) 5, 10000);
		if (achieveIndex != 4 && Achievement.hasAward) {
			// Blinks every other 2-tick span while an unclaimed reward exists on another tab.
			if (GCanvas.gameTime / 2 % 2 == 0) {
				Tools.addImage((byte) 11, 101, dax, day, (byte) 0, (byte) 0, 10000);
			}
		}
		int a = 0, b = 0;
		final int len = Achievement.ach[achieveIndex].length;
		// The page arrows light up only above 8 entries. At exactly 8 they are drawn but both stay
		// in their idle frame.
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
		for (int i = 0; i < 8; i++) {
			if (itemFirst + i < len) {
				tmp = Achievement.ach[achieveIndex][itemFirst + i];
				disable = false;
				txt = tmp.name;
				if (achieveIndex == 4) {
					// Reward rows are greyed only when neither claimed nor claimable.
					if (!tmp.isAchieve && !Achievement.isAward(itemFirst + i)) {
						disable = true;
					}
					short[] data = { 0, Achievement.awardData[itemFirst + i], 1 };
					txt = Engine.getItemObj(data).name;
				}
				// Entries 0 to 3 fill the left column and 4 to 7 the right column, 170 px over.
				// Rows are 40 px apart, so i = 5 lands in the right column, second row.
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

	/*************************** 技能 *******************************/
	static int[][] cardsArray;
	static int[][] cardTwoArrowsArray;
	static byte subST;
	static String[] dis;

	static int cardsFlag;
	static int chooseFlag;
	static int[][] cardChooseArray;

	// 技能列表
	static void cardCtrl(int[] m) {
		midmenuChange(m);

		final int len = cardsArray.length;
		int ll;
		if (cardType == 0) {// 0主动
			// Only length - 1 active skills are listed, so the last row of activeSkill is never
			// selectable here.
			ll = Engine.sprite[0].activeSkill.length - 1;
		} else {// 1被动
			ll = Engine.sprite[0].passiveSkill.length;
		}
		if (setKey) {// 键 3个
			for (int i = 0; i < cardChooseArray.length; i++) {
				if (comparePosition(cardChooseArray[i], m)) {
					// Entry 3 of cardChooseArray cancels key setting without equipping anything.
					if (i == 3) {
						setKey = false;
						chooseFlag = 0;
						return;
					}
					chooseIndex = i;
					// Same two-tap rule: equipping to a key slot happens only on a repeat tap of
					// the slot already flagged.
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
			for (int i = 0; i < cardTwoArrowsArray.length; i++) {// arrows
				if (comparePosition(cardTwoArrowsArray[i], m)) {
					switch (i) {
					case 0:
						// The arrow wraps to the first skill after the last one. Otherwise
						// itemFirst trails by at most 4, keeping the selection inside the 5-slot
						// strip. For example, itemIndex 6 forces itemFirst to at least 2.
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
			for (int i = 0; i < len; i++) {
				if (comparePosition(cardsArray[i], m)) {
					itemIndex = itemFirst + i;
					if (itemIndex > ll - 1) {
						break;
					}

					// A second tap on the flagged card opens key setting, but only for an owned
					// active skill. Passive cards just stay selected.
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

	static byte disType;
	static int[][] cardArrowsArray;
	static int disCharCol;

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
			byte[] table = { 1, 2, 3 };
			for (int i = 0; i < 3; i++) {
				if (spr.equipSkill[i] != -1) {
					// An equipped key label is drawn only while its skill is inside the visible
					// 5-slot window. It sits at slot equipSkill - itemFirst.
					if (spr.equipSkill[i] >= itemFirst && spr.equipSkill[i] < itemFirst + 5) {
						Tools.addNum(table[i], (byte) 11, 73, dax + 152 + (spr.equipSkill[i] - itemFirst) * 58, day + 112, 10, 0, (byte) 0, 10000);
					}
				}
			}
		}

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
		if (sk[2] != 0) {
			// lv stays 0 for skills not owned, which hides the whole detail panel below.
			lv = (short) (sk[1] + 1);
		}

		// 显示
		if (lv > 0) {
			if (disType == 0) {// 技能
				Tools.addColorString(UI.bossName[cardType][itemIndex], dax + 94 + 34, day + 50 + 131, (byte) 1, 0xff000000, 0xffff0000, 10000);

				for (byte j = 0; j < 3; j++) {
					// Grid frame 0 marks reached levels and frame 1 the rest. At lv 2 that is two
					// reached and one not.
					Tools.addGridImage((byte) 11, 72, dax + 80 + 133 + j * 25, day + 61 + 103, 2, 1, j + 1 <= lv ? 0 : 1, 0, (byte) 0, (byte) 0, 10000);
				}

				Tools.addString("技能：", dax + 94 + 34, day + 90 + 115, (byte) 1, 0xffffffff, 10000, 20);
				if (cardType == 0) {
					Tools.addString(Engine.sk[sk[0]].name, dax + 48 + 84 + 60, day + 110 + 95, (byte) 1, 0xff00ed00, 10000, 20);
					Tools.addString("消耗：", dax + 94 + 34, day + 130 + 75 + 26, (byte) 1, 0xffffffff, 10000, 20);

					Tools.addString(Engine.sk[sk[0]].lossMP[sk[1]] + (sk[0] == 6 ? "%" : ""), dax + 74 + (GCanvas.strWidth + 9) * 3 + 58, day + 130 + 75 + 26, (byte) 1, 0xff00ed00, 10000, 20);
					if (sk[0] < 6) {
						Tools.addString("威力：", dax + 74 + 34 + 118, day + 150 + 55 + 26, (byte) 1, 0xffffffff, 10000, 20);
						short hurt;
						if (Engine.sk[sk[0]].perHurt.length >= 3) {// per
							// perHurt is used when it has at least 3 values. Either table is
							// indexed by lv - 1.
							short per = Engine.sk[sk[0]].perHurt[lv - 1];
							hurt = per;
						} else {
							hurt = Engine.sk[sk[0]].numHurt[lv - 1];
						}
						Tools.addString(hurt + "", dax + 74 + (GCanvas.strWidth + 9) * 3 + 118 + 39, day + 150 + 81, (byte) 1, 0xff00ed00, 10000, 20);
					}
				} else {
					Tools.addString(Data.pSkillName[sk[0]], dax + 48 + 84 + 60, day + 110 + 95, (byte) 1, 0xff00ed00, 10000, 20);
					Tools.addString("效果：", dax + 94 + 34, day + 130 + 75 + 26, (byte) 1, 0xffffffff, 10000, 20);
					String[] va = { "生命", "法力", "攻击", "防御", "暴击", "闪避", "吸血", "灼烧", "麻痹", "回蓝", "怒气", "运气提升", "必杀" };
					short base = Data.pSkill[sk[0]][2];
					// The effect grows linearly with level. For example, base 10, step 5, lv 3
					// gives 10 + 2 * 5 = 20.
					int addV = base + (lv - 1) * Data.pSkill[sk[0]][3];
					// Effect type 11 is shown as a name only, without a "+value".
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

	static int chooseIndex;
	static int[][] cardShopType;
	static int[][] cardShopItems;
	static int[] cardShopArrow;
	static int[] cardShopDetail;
	static short[][][] cardPrice;

	// 技能开发
	static void cardShopCtrl(final int[] m) {
		int ll;
		if (cardType == 0) {// 0主动
			ll = Engine.sprite[0].activeSkill.length - 1;
		} else {// 1被动
			ll = Engine.sprite[0].passiveSkill.length;
		}
		switch (subST) {
		case 0:
			if (comparePosition(GCanvas.info2Array, m)) {
				GCanvas.setST((byte) 7);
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
				// The shop strip shows 3 items, so itemFirst follows at itemIndex - 2. For
				// example, index 3 gives itemFirst 1. Reaching ll wraps both back to 0.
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
						// Levels run 0 to 2, matching the three level marks drawn in cardDraw, so
						// upgrades stop at 2.
						if (a[1] < 2) {
							subST = 3;
						} else {
							GCanvas.setInfo(new String[] { "已达到最高等级，无需升级" });
						}
					}
					cardsFlag = itemIndex;
				}

			}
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
					// Choices need two taps. The first tap only records chooseFlag, and the action
					// runs when the same option is tapped again. Any chosen option, including
					// cancel, then returns to subST 0.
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
							// a[2] == 0 means the skill is not owned yet. It is bought at its
							// current level a[1] for price column 0. An owned skill goes up one
							// level for column a[1] + 1, so an owned skill at level 1 costs column
							// 2.
							if (a[2] == 0) {
								price = cardPrice[cardType][itemIndex][0];
							} else {
								price = cardPrice[cardType][itemIndex][a[1] + 1];
							}
							if (Engine.money >= price) {
								if (a[2] == 0) {// no get
									spr.getSkill(cardType, a[0], a[1]);

								} else {// add
									spr.getSkill(cardType, a[0], a[1] + 1);
								}
								Engine.money -= price;

								// getFighterVaule runs after getSkill so the recomputed stats
								// include the new skill. exp is saved before and written back
								// after, so the recompute leaves it unchanged.
								int exp = spr.exp;
								spr.getFighterVaule();// after get sk
								spr.exp = exp;
							} else {
								GCanvas.setInfo(new String[] { "金钱不足！" });
							}
						}
						subST = 0;
						chooseIndex = 0;
					}
					chooseFlag = chooseIndex;
				}
			}

			break;
		}
	}

}
