/*
 * Runs scripted tutorials as a step machine driven once per frame. initTeach or initTeachEvent
 * picks a script and prepares the screen it needs. drawTeach then calls runTeach each frame, which
 * counts teachTime down and executes teachContent[teachIndex]. Text steps halt the countdown until
 * ctrlTeach records a tap and drawTeachInfo pages or closes the text. All state is static and
 * shared between these calls.
 */
package com.alnebex.shengmozhanji;

public final class Teach {

	/**
	 * Action codes held in the first element of each script step. For example, { 5, 3 } waits
	 * three frames, { 1, s, p } shows teachString[s] with pos p, and { 2, k } uses entry k of the
	 * key table in runTeach.
	 */
	static final byte TEACH_FLAG = 0, TEACH_INFO = 1, TEACH_KEY = 2,
			TEACH_RECT = 3, TEACH_FLASH = 4, TEACH_DELAY = 5,
			TEACH_WAIT = 6;
	static final byte TC_装备教学 = 0, TC_灵魂教学 = 1, TC_技能教学 = 2,
			TC_成就教学 = 3;
	// each step: { action, arguments... }
	static short[][] equipTeach = { { 5, 3 }, { 1, 0, 1 }, { 5, 5 }, { 2, 1 },
			{ 5, 5 }, { 2, 4 }, { 5, 5 }, { 1, 1, 1 }, { 5, 5 }, { 2, 4 },
			{ 1, 2, 1 }, { 5, 5 }, { 2, 5 }, { 5, 5 }, { 2, 5 }, { 1, 3, 1 } },
			soulTeach = { { 5, 3 }, { 1, 4, 1 }, { 5, 3 }, { 2, 1 }, { 5, 3 },
					{ 2, 1 }, { 5, 3 }, { 2, 4 }, { 1, 5, 1 }, { 5, 5 },
					{ 2, 3 }, { 1, 6, 1 }, { 5, 5 }, { 2, 5 }, { 5, 5 },
					{ 2, 5 }, { 1, 3, 1 } },
			skillTeach = { { 5, 3 }, { 1, 4, 1 }, { 5, 5 }, { 2, 1 }, { 5, 5 },
					{ 2, 1 }, { 5, 5 }, { 2, 4 }, { 1, 7, 1 }, { 5, 5 },
					{ 2, 1 }, { 5, 5 }, { 2, 1 }, { 5, 5 }, { 2, 1 },
					{ 5, 5 }, { 2, 4 }, { 5, 5 }, { 2, 4 }, { 5, 5 },
					{ 5, 5 }, { 2, 5 }, { 5, 5 }, { 2, 5 }, { 1, 3, 1 } },
			achieveTeach = { { 5, 3 }, { 1, 9, 1 }, { 5, 5 }, { 2, 1 },
					{ 5, 3 }, { 2, 1 }, { 5, 3 }, { 2, 1 }, { 5, 3 },
					{ 2, 1 }, { 5, 3 }, { 2, 1 }, { 5, 5 }, { 2, 4 },
					{ 1, 10, 1 }, { 5, 5 }, { 2, 1 }, { 5, 3 }, { 2, 1 },
					{ 5, 3 }, { 2, 1 }, { 5, 3 }, { 2, 1 }, { 5, 5 },
					{ 2, 4 }, { 5, 5 }, { 1, 11, 1 }, { 5, 5 }, { 2, 4 },
					{ 5, 5 }, { 2, 5 }, { 5, 5 }, { 2, 5 }, { 5, 5 },
					{ 2, 5 }, { 1, 3, 1 } },
			teachContent;

	static int teachTime, teachIndex, flashIndex;
	static boolean showTeach, showInfo, talkkeyPressed;
	static short flagX = -1, flagY = -1, rx = -1, ry = -1, rw = -1, rh = -1,
			flashX = -1, flashY = -1, pos;
	static char[][] talk = new char[2][];
	static boolean kepress = false, isBreak = false;
	static int startIndex;
	static int endIndex;

	/**
	 * A text page holds COL_MAX * ROW_MAX = 46 characters in two rows of 23.
	 */
	final static byte COL_MAX = 23, ROW_MAX = 2;

	/**
	 * Resets the step machine and all marker positions, then selects the script for con. Only the
	 * first two cases also switch the canvas state and set up UI lists.
	 */
	static void initTeach(int con) {
		UI.midIndex = 0;
		showTeach = true;
		teachIndex = 0;
		teachTime = 0;
		showInfo = false;
		flagX = flagY = -1;
		flashIndex = 0;
		flashX = flashY = -1;
		switch (con) {
		case TC_装备教学:
			GCanvas.setST(GCanvas.ST_ITEM);

			UI.midIndex = 1;

			UI.itemType = 0;
			UI.itemIndex = 0;
			UI.itemFirst = 0;
			UI.taskPage = 1;

			UI.upDateItemDis();

			teachContent = equipTeach;
			// Moves the bag entry whose BAG_INDEX is 1025 to position 0 by swapping it with the
			// first entry.
			for (int i = 0; i < Engine.bag.size(); i++) {
				short[] item = (short[]) Engine.bag.elementAt(i);
				if (item[Engine.BAG_INDEX] == 1025) {
					Engine.bag.setElementAt(Engine.bag.elementAt(0), i);
					Engine.bag.setElementAt(item, 0);
					break;
				}
			}

			break;
		case TC_灵魂教学:
			GCanvas.setST(GCanvas.ST_CARD);
			UI.itemIndex = 0;
			UI.itemFirst = 0;
			UI.cardType = 1;
			UI.disType = 0;
			UI.taskPage = 1;
			UI.upDateSkillDis();

			teachContent = soulTeach;
			break;
		case TC_技能教学:

			teachContent = skillTeach;
			break;
		case TC_成就教学:

			teachContent = achieveTeach;
			break;
		}
	}

	/**
	 * Does nothing once Achievement.ach[4][0] is achieved. Because teachTime is set to 10 after
	 * initTeach, the countdown ends by moving teachIndex to 1, so step 0 is not executed on this
	 * path.
	 */
	static void initTeachEvent(int num) {
		if (Achievement.ach[4][0].isAchieve == false) {
			GCanvas.systemEvent = GCanvas.SYS_TEACH;
			GCanvas.menuIndex = 0;
			initTeach(num);
			teachTime = 10;
			UI.isIn = true;
			UI.aniIndex = 0;
		}

	}

	static void runTeach() {
		if (showTeach) {
			if (isBreak == true) {
				isBreak = false;
				return;
			}
			// A positive teachTime counts down one per frame and advances to the next step on
			// reaching zero. A negative value halts stepping, and zero runs the current step.
			if (teachTime != 0) {
				if (teachTime > 0) {
					teachTime--;
					if (teachTime == 0) {
						teachIndex++;
						kepress = false;
					}
				}
			} else {
				if (teachIndex >= teachContent.length) {
					GCanvas.systemEvent = GCanvas.SYS_NULL;
					showTeach = false;
					return;
				}
				switch (teachContent[teachIndex][0]) {
				case TEACH_FLAG:
					flagX = teachContent[teachIndex][1];
					flagY = teachContent[teachIndex][2];
					// Coordinates of -1, -1 clear the marker and move on after one frame. Any
					// other position is held for ten frames.
					teachTime = (flagX == -1 && flagY == -1) ? 1 : 10;
					break;
				case TEACH_INFO:
					showInfo = true;
					// The value -1 holds this step until drawTeachInfo sees a tap after the whole
					// text is shown; it then sets teachTime to 0 and advances teachIndex itself.
					teachTime = -1;
					startIndex = 0;
					endIndex = 0;
					UI.changeString(teachString[teachContent[teachIndex][1]],
							talk);
					pos = teachContent[teachIndex][2];
					break;
				case TEACH_KEY:
					showInfo = false;
					int[] key = { -1, -2, -3, -4, -6, -7, 48 };
					if (kepress == false) {
						GCanvas.tempKey = (byte) key[teachContent[teachIndex][1]];
						GCanvas.tempKey = -1;
						kepress = true;
					}
					// A teachTime of 1 advances on the next frame, which also clears kepress for
					// the following key step.
					teachTime = 1;
					break;
				case TEACH_RECT:
					rx = teachContent[teachIndex][1];
					ry = teachContent[teachIndex][2];
					rw = teachContent[teachIndex][3];
					rh = teachContent[teachIndex][4];
					teachTime = (rx == -1 && ry == -1) ? 1 : 10;
					break;
				case TEACH_FLASH:
					flashX = teachContent[teachIndex][1];
					flashY = teachContent[teachIndex][2];
					teachTime = (flashX == -1 && flashY == -1) ? 1 : 10;
					break;
				case TEACH_DELAY:
					teachTime = teachContent[teachIndex][1];
					break;
				case TEACH_WAIT:
					teachTime = -1;
					// isBreak makes the next runTeach call return at once, and teachTime -1 stops
					// later calls from stepping.
					isBreak = true;
					break;
				}

			}
		}

	}

	static void drawTeach(int offX, int offY, int trans) {
		runTeach();
		if (showTeach) {
			if (flashX != -1 && flashY != -1) {
				int alha = flashIndex * 50 / 100;
				flashIndex += 10;
				if (flashIndex >= 100)
					flashIndex = 0;
			}
			// The colour switches every two values of GMIDlet.gameIndex: remainders 0 and 1 mod 4
			// give the first colour, and 2 and 3 give the second.
			if (rx != -1 && ry != -1)
				Tools.addRect(rx + offX, ry + offY, rw, rh, false, (byte) 0,
						(GMIDlet.gameIndex % 4 / 2 == 0) ? 0xff415702
								: 0xffbcff00, trans);
			if (showInfo) {
				drawTeachInfo(Map.setOffX, Map.setOffY, trans);
			}
		}
	}

	/**
	 * Types the text out one character per frame and changes pages on taps. Each character is
	 * coloured from its code in talk[1], except 'A' characters, which use code 'A'.
	 */
	private static void drawTeachInfo(int offX, int offY, int trans) {
		int len = talk[0].length;
		if (talkkeyPressed) {
			talkkeyPressed = false;

			if (endIndex >= len) {
				teachTime = 0;
				showInfo = false;
				teachIndex++;
				
				return;
			}

			// A tap while the page is still typing shows the rest of it at once, and a tap on a
			// full page starts the next page at endIndex. For example, with 60 characters: a tap
			// at 20 jumps to 46, the next tap moves startIndex to 46, and a tap after 60 closes
			// the text.
			if (endIndex < startIndex + COL_MAX * ROW_MAX)
				endIndex = Math.min(startIndex + COL_MAX * ROW_MAX, len);
			else
				startIndex = endIndex;
		}

		offY += 320;
		GCanvas.drawTalkBox(offX, offY, trans);
		offX += 25;
		offY -= 34 + GCanvas.strHeight / 2;
		// Row s draws characters from i up to i + 23 or endIndex, spaced strWidth + 7 across and
		// 23 down.
		for (int i = startIndex, n = 0, j = 0, s = 0; s < ROW_MAX; s++) {
			n = Math.min(i + COL_MAX, endIndex);
			for (j = i; j < n; j++)
				if (talk[0][j] != 'A') {
					Tools.addString("" + talk[0][j], (j - i)
							* (GCanvas.strWidth + 7) + offX, offY + s
							* 23, (byte) 0, Tools
							.getColor(talk[1][j]), trans, 20);
				} else {
					Tools.addString("" + talk[0][j], (j - i)
							* (GCanvas.strWidth + 7) + offX, offY + s
							* 23, (byte) 0, Tools
							.getColor('A'), trans, 20);
				}
			i = n;
			if (n >= endIndex) {
				if (endIndex < Math
						.min(startIndex + COL_MAX * ROW_MAX, len))
					endIndex++;

				break;
			}
		}

	}

	/**
	 * Registers a tap only inside GCanvas.systemArray and only while text is shown. drawTeachInfo
	 * consumes the tap on its next call.
	 */
	static void ctrlTeach(int[] point) {
		if (UI.comparePosition(GCanvas.systemArray, point)) {
			if (showInfo)
				talkkeyPressed = true;
		}
	}

	static String[] teachString = {
			"点击#B菜单图标#A进入游戏菜单，选择第二项“#B物品#A”。",
			"这就是刚刚获得的“钢铁刀”，点击#B物品图标#A即可装备！",
			"点击#B返回#A退出。",
			"教学结束。",
			"选择菜单中的第三项“#B魔兽#A”。",
			"魔兽分为#B主动系#A和#B被动系#A，#B主动系#A魔兽允许雷云使用一些技能，#B被动系#A可以增加雷云的属性。",
			"魔兽图标下面的星星代表该魔兽的#B等级#A，可通过#B反复获得该魔兽灵魂#A来升级，最高3级。",
			"#B上下键#A移动光标，选择“炎魔”。",
			"在快捷设置菜单上，#B上下键#A选择想要设置的按键。",
			"选择菜单中的倒数第二项“#B成就#A”。",
			"选择倒数第一项“#B领奖#A”。",
			"成就点数已超过20，满足第一项奖励条件，可以领取。点击#B成就项#A领取。", };

}
