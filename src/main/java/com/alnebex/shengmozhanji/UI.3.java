package com.alnebex.shengmozhanji;
import java.util.Vector;

public class UI {
	static String[] cardDetail;
	static int cardType;
	static String[] dis;
	static Vector item;
	static int itemFirst;
	static int itemIndex;
	static short[] itemList;
	public static int posx = 152;
	public static int posy = 58;
	static String[][] bossName;
	static int[][] cardArrowsArray;
	static byte subST;
	static short[][][] cardPrice;
	static byte charH;
	static byte charCD;
	static byte barFrameOffX;
	static byte barFrameOffY;
	static byte nameW;
	static byte nameH;
	static int equipBGcol;
	static int bgCol;
	static int disCharCol;
	static int disBgCol;
	static int disBdCol;
	static int ipw;
	static int iph;

	/**
	 * Draws the card shop page; subST 2 is the detail overlay and subST 3 the confirmation dialog,
	 * and both hide the arrows, feather and hint.
	 */
	static void cardShopDraw() {
		int baseX = Map.setOffX;
		int baseY = Map.setOffY;
		Tools.addImage(11, cardType + 131, baseX, baseY, (byte) 0, (byte) 0, 10000);
		int count;
		if (cardType == 0) {
			// The last active-skill entry is never listed, so the shop offers one card fewer than
			// the array holds.
			count = Engine.sprite[0].activeSkill.length - 1;
		} else {
			count = Engine.sprite[0].passiveSkill.length;
		}
		// Three cards are visible, starting at itemFirst; itemIndex has to stay within
		// itemFirst..itemFirst+2 for the feather to land on a slot.
		for (int slot = 0; slot < 3; slot++) {
			int index = itemFirst + slot;
			if (index < count) {
				short icon = cardType == 0 ? (short) Engine.sk[Engine.sprite[0].activeSkill[index][0]].icon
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
			// Entry [2] of 0 marks a card not yet owned, which picks the first verb over the
			// second.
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
		// Each '#' consumes itself and the next character, so count shrinks by 2 per '#'. "a#Bcd"
		// gives cs[0] = "acd" and cs[1] = "ABB". A trailing '#' throws, since there is no color
		// character to read.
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
		// Characters before the first '#' get color code 'A'.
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

	public static boolean comparePosition(int[] rect, int[] point) {
		// The rect is {left, top, right, bottom}, and the bounds are strict, so a point on an edge
		// counts as outside.
		return point[0] > rect[0] && point[0] < rect[2] && point[1] > rect[1] && point[1] < rect[3];
	}

	/**
	 * Appends the wrapped lines to the caller's vector and returns every element it now holds,
	 * earlier ones included.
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

	private static void drawArrow(int x, int y, int gap) {
		// The frame flips between 0 and 1 every 3 ticks; frame 0 pushes both arrows 1px further
		// out.
		int frame = GMIDlet.gameIndex % 6 / 3;
		int offset = gap + (frame == 0 ? 1 : 0);
		// The left arrow is shifted by its 9px width so both arrows sit the same distance from x.
		Tools.addImage(11, 26, x - offset - 9, y - 7, frame * 9, 0, 9, 13, (byte) 0, (byte) 0, 10000);
		Tools.addImage(11, 26, x + offset, y - 7, frame * 9, 0, 9, 13, (byte) 0, (byte) 1, 10000);
	}

	static void drawBar(int clip, int x, int y, int width, int height, int value, int max) {
		int half = width / 2;
		Tools.addImage(11, 21, x, y, Data.uiClipDat21[0][0], Data.uiClipDat21[0][1], half, Data.uiClipDat21[0][3],
				(byte) 2, (byte) 0, 10000);
		Tools.addImage(11, 21, x + half, y, Data.uiClipDat21[0][0], Data.uiClipDat21[0][1], half,
				Data.uiClipDat21[0][3], (byte) 2, (byte) 1, 10000);
		// A max of 0 skips the fill and the numbers, which avoids a division by zero.
		if (max != 0) {
			// The fill is split into two mirrored halves. Width 100, barFrameOffX 5, value 45 and
			// max 90 give 90 * 45 / 90 / 2 = 45 / 2 = 22px each. Multiplying first keeps
			// precision.
			int fill = (width - barFrameOffX * 2) * value / max / 2;
			Tools.addImage(11, 21, barFrameOffX + x, y - barFrameOffY, Data.uiClipDat21[clip][0],
					Data.uiClipDat21[clip][1], fill, Data.uiClipDat21[clip][3], (byte) 2, (byte) 0, 10000);
			Tools.addImage(11, 21, barFrameOffX + x + fill, y - barFrameOffY, Data.uiClipDat21[clip][0],
					Data.uiClipDat21[clip][1], fill, Data.uiClipDat21[clip][3], (byte) 2, (byte) 1, 10000);
			drawFraction(value, max, 11, 32, x + width / 2, y - height / 2, 0, 11, 10000);
		}
	}

	static void drawCardDetail(int layer) {
		Tools.addMask(Map.setOffX, Map.setOffY, 480, 320, Integer.MIN_VALUE, layer);
		if (cardDetail != null) {
			int width = (GCanvas.strWidth + 15) * charCD + 10;
			// The 3 extra rows hold the three level lines drawn below the description.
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
			if (cardType == 0) {
				short[] skill = Engine.sprite[0].activeSkill[itemIndex];
				// Whichever array is chosen needs at least 3 entries, because levels 0..2 are all
				// read.
				values = Engine.sk[skill[0]].perHurt.length >= 3 ? Engine.sk[skill[0]].perHurt
						: Engine.sk[skill[0]].numHurt;
			} else {
				short[] skill = Engine.sprite[0].passiveSkill[itemIndex];
				short base = Data.pSkill[skill[0]][2];
				short step = Data.pSkill[skill[0]][3];
				// Levels grow linearly: base 10 and step 5 give 10, 15, 20.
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

	public static void drawCardIcon(int type, int x, int y, int icon, int layer) {
		if (type == 0) {
			// The sheet is 12 columns by 2 rows, so icons run 0..23; icon 14 is column 2, row 1.
			// Types other than 0 and -1 draw nothing.
			Tools.addGridImage(11, 58, x + 2, y + 2, 12, 2, icon % 12, icon / 12, (byte) 0, (byte) 0, layer);
		} else if (type == -1) {
			Tools.addGridImage(11, 137, x + 2, y + 2, 12, 2, icon % 12, icon / 12, (byte) 0, (byte) 0, layer);
		}
	}

	static void drawCardShopDis(int x, int y) {
		if (cardType == 0) {
			short[] skill = Engine.sprite[0].activeSkill[itemIndex];
			Tools.addColorString(bossName[0][skill[0]], x, y, (byte) 0, -1, -16745798, 10000);
			// Entry [2] > 0 means the card is owned. Entry [1] is the 0-based level, so the price
			// for the next level is only shown below level 2.
			if (skill[2] > 0) {
				Tools.addString("\u5f53\u524d\u7b49\u7ea7:" + (skill[1] + 1), x, y + charH, (byte) 0, -532311, 10000,
						20);
				if (skill[1] < 2) {
					// Prices are indexed by the level being bought: [0] buys the card, and [level
					// + 1] upgrades it.
					Tools.addString("\u5347\u7ea7\u4ef7\u683c:" + (int) cardPrice[0][itemIndex][skill[1] + 1], x,
							y + charH * 2, (byte) 0, -532311, 10000, 20);
				}
			} else {
				Tools.addString("\u672a\u62e5\u6709 ", x, y + charH, (byte) 0, -532311, 10000, 20);
				Tools.addString("\u8d2d\u4e70\u4ef7\u683c:" + (int) cardPrice[0][itemIndex][0], x, y + charH * 2,
						(byte) 0, -532311, 10000, 20);
			}
		} else {
			short[] skill = Engine.sprite[0].passiveSkill[itemIndex];
			Tools.addColorString(bossName[1][skill[0]], x, y, (byte) 0, -1, -16745798, 10000);
			if (skill[2] > 0) {
				Tools.addString("\u5f53\u524d\u7b49\u7ea7:" + (skill[1] + 1), x, y + charH, (byte) 0, -532311, 10000,
						20);
				if (skill[1] < 2) {
					Tools.addString("\u5347\u7ea7\u4ef7\u683c:" + (int) cardPrice[1][itemIndex][skill[1] + 1], x,
							y + charH * 2, (byte) 0, -532311, 10000, 20);
				}
			} else {
				Tools.addString("\u672a\u62e5\u6709 ", x, y + charH, (byte) 0, -532311, 10000, 20);
				if (skill[1] < 2) {
					Tools.addString("\u8d2d\u4e70\u4ef7\u683c:" + (int) cardPrice[1][itemIndex][0], x, y + charH * 2,
							(byte) 0, -532311, 10000, 20);
				}
			}
		}
	}

	static void drawDataTime(byte[] bs, int x, int y, int layer, boolean z) {
		// 10 and 11 are separator glyphs, -1 is a blank slot
		int[] glyphs = { bs[0] / 10, bs[0] % 10, 10, bs[1] / 10, bs[1] % 10, -1, bs[2] / 10, bs[2] % 10, 11,
				bs[3] / 10, bs[3] % 10 };
		for (int slot = 0; slot < glyphs.length; slot++) {
			if (glyphs[slot] >= 0) {
				if (glyphs[slot] == 11) {
					Tools.addImage(11, 82, slot * 14 + x + 18, y + 58, (byte) 0, (byte) 0, layer);
				} else {
					// Glyph 10 comes from the digit strip at x = 140, so that strip needs 11
					// glyphs of 14px.
					Tools.addImage(11, 28, slot * 14 + x + 16, y + 58, glyphs[slot] * 14, 0, 14, 12, (byte) 0,
							(byte) 0, layer);
				}
			}
		}
	}

	private static void drawDis(int x, int y, int width, int height) {
		if (dis != null) {
			drawUpString(dis, x + 1, y + 1, width - 2, height - 2, disCharCol, 10000);
		}
	}

	private static void drawEquip(Sprite sprite, int selected, int x, int y) {
		Tools.addRoundRect(x, y, 170, 83, 4, 4, true, (byte) 0, bgCol, 10000);
		for (int slot = 0; slot < 4; slot++) {
			Tools.addRect(x + 3, y + 2 + slot * 20 + 2, 15, 15, true, (byte) 0, equipBGcol, 10000);
			Tools.addGridImage(11, 15, x + 3, y + 2 + slot * 20 + 2, 4, 1, slot, 0, (byte) 0, (byte) 0, 10000);
			drawListBar(11, slot == selected ? 22 : 19, x + 21, slot * 20 + (y + 2), 146, 19, 10000);
			if (sprite.itemData[slot] != null) {
				Tools.addString(Engine.getItemObj(sprite.itemData[slot]).name, x + 21 + 73, y + 2 + slot * 20 + 9,
						(byte) 4, slot == selected ? -4468094 : -16777216, 10000, 20);
			}
		}
	}

	static void drawEquipSP(Equipment equipment, int x, int y, int layer) {
		if (equipment.specialProperty != null) {
			// Only the first two special properties are drawn.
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
							// Type 3 has no row in image 64, so types 4..8 move up one row; type 5
							// reads srcY 80.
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
							// Types 9 and above use wide labels from image 65, drawn 29px higher;
							// x then lands 45px past the label start.
							y -= 29;
							int labelX = x - 3;
							Tools.addImage(11, 65, labelX, y, 0, (type - 9) * 20, 77, 20, (byte) 0, (byte) 0, layer);
							y += 29;
							x = labelX - 32 + 77;
						}
						Tools.addImage(11, 68, x, y + 2, 90, 0, 9, 16, (byte) 0, (byte) 0, layer);
						// A positive amount is shown as a plain number; otherwise the percentage
						// is shown, with 7px more spacing.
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

	public static void drawFeather(int x, int y, int layer) {
		// vertical bobbing offsets per frame
		byte[] bs = new byte[6];
		bs[1] = -1;
		bs[2] = -2;
		bs[3] = -1;
		bs[5] = 1;
		Tools.addImage(11, 41, x, y + bs[GCanvas.gameTime % 6], (byte) 0, (byte) 0, layer);
	}

	private static void drawFraction(int numerator, int denominator, int group, int id, int x, int y, int spacing,
			int glyphCount, int layer) {
		// The image is split evenly into glyphCount glyphs, and glyph 10 is the separator drawn
		// between the two numbers, so glyphCount must exceed 10.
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

	private static void drawItem(int x, int y, int index, boolean selected, int layer) {
		// An itemList entry of -1 is a fixed text row rather than an item; any other value indexes
		// into the item vector.
		if (itemList[index] == -1) {
			Tools.addString("\u5378\u4e0b", x + 2, y + 9, (byte) 1, -65536, 10000, 20);
		} else {
			short[] data = (short[]) item.elementAt(itemList[index]);
			Item itemObj = Engine.getItemObj(data);
			short count = data[2];
			Tools.addString(itemObj.name, x + 2, y + 9, (byte) 1, selected ? -4468094 : -16777216, layer, 20);
			Tools.addNum(count, 11, 28, x + 170 - 22, y + 9, 10, 1, (byte) 7, layer);
		}
	}

	public static void drawItemIcon(int x, int y, int icon, int layer) {
		// Icon 53 is animated: 3 frames of 38px, advancing every 2 ticks. Other icons come from a
		// 9x6 grid, so they run 0..53.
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

	private static void drawList(int x, int y, int padX, int padY, int gap, int rows, int type) {
		// Rows 5, gap 2 and padY 4 give a height of 8 + 95 + 8 = 111.
		Tools.addRoundRect(x, y, 170, padY * 2 + rows * 19 + (rows - 1) * gap, 4, 4, true, (byte) 0, bgCol, 10000);
		int length = itemList.length;
		// Room for the 7px scroll bar is reserved only when there are more entries than rows.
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
				// Type 1 and unknown types draw only the bars.
				default:
					break;
				}
			}
		}
		drawScrollBar(x + 170 - padX, y + padY, rows * 19 + (rows - 1) * gap, rows, length, itemIndex, 10000);
	}

	private static void drawListBar(int group, int id, int x, int y, int width, int height, int layer) {
		Tools.addImage(group, id, x, y, (byte) 0, (byte) 0, layer);
		Tools.addImage(group, id, x + width, y, (byte) 6, (byte) 1, layer);
	}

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
}
