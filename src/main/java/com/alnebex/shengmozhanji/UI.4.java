package com.alnebex.shengmozhanji;

import java.util.Vector;

public class UI {
    // thumbnail map cell (row, column) of thumbnailIndex
    static byte ai;
    static byte aj;
    static int allPrice;
    static int chooseIndex;
    static int hpIndex;
    static boolean isLast;
    static Vector item;
    static short[] itemList;
    static int itemNum;
    static byte[][] mapData;
    static int strListOff;
    static int thumbnailIndex;
    static int[][] shopClipArrows;
    static int clipFlag;
    static byte moveDir;
    static byte stW;
    static byte stH;
    static byte stOffX;
    static byte stCharW;
    static byte stCharH;
    static short[] prop;
    static byte proW;
    static byte proH;
    static int disBgCol;
    static int disBdCol;
    static String[] taskDis;
    static byte scrollW;
    static byte scrollH;
    static int bossID;
    static int[][] iconPos;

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

    private static void drawProperty(Sprite sprite, int x, int y, int offX, int offY, int className) {
        short[] ss = prop;
        ss[0] = sprite.atk;
        ss[1] = sprite.def;
        ss[2] = sprite.critical;
        ss[3] = sprite.miss;
        for (int i = 0; i < ss.length; i++) {
            Tools.addGridImage(11, 13, x + (i % 2 * offX), y + (i / 2 * offY), proW, proH, i, 0, (byte) 0, (byte) 0, 10000);
            Tools.addNum(ss[i], 11, 29, x + (i % 2 * offX) + className, y + (i / 2 * offY) + 2, 10, 0, (byte) 0, 10000);
        }
    }

    static void drawRoleUI() {
        int offX = Map.setOffX;
        int offY = Map.setOffY;
        int x = offX + 480;
        int y = offY + 320;
        int pass_barW = 0;
        Sprite sprite = Engine.sprite[0];
        Tools.addImage(11, 34, offX, offY, (byte) 0, (byte) 0, 10000);
        Tools.addNum(sprite.level, 11, 111, offX + 11, offY + 40, 10, -1, (byte) 3, 10000);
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
            // Experience above exp_max is clamped to the full 118 px width, so the bar never
            // overflows after a level-up.
            Tools.addRect(offX + 28, offY + 44, sprite.exp > sprite.exp_max ? 118 : sprite.exp * 118 / sprite.exp_max, 4, true, (byte) 0, -3998396, 10000);
        }
        if (Engine.hitCount > 0 && Engine.sprite[0].level < 60) {
            // Hit bonus percentage is shown only below level 60: one point per 5 hits, rounded up,
            // capped at 200, e.g. 12 hits show 103 and 496 or more hits show 200.
            Tools.addNum(Math.min((Engine.hitCount + 4) / 5 + 100, 200), 11, 53, offX + 65, offY + 38, 11, 0, (byte) 6, 10000);
            Tools.addImage(11, 53, offX + 65, offY + 38, 50, 0, 5, 7, (byte) 0, (byte) 0, 10000);
        }
        if (Variable.scriptVar[5] == 1) {
            // Energy bar fills upward: its height is 31 * ep / ep_max, and source and destination
            // shift up by that height, e.g. ep 50 of 100 draws the bottom 15 px.
            pass_barW = 31 * sprite.ep / sprite.ep_max;
            Tools.addImage(11, 37, offX + 24, offY + 41 - pass_barW, 0, 33 - pass_barW, 24, pass_barW, (byte) 0, (byte) 0, 10000);
            // Full energy flashes the frame every second pair of frames and alternates frames 0
            // and 1 of the ready button.
            if (sprite.ep >= sprite.ep_max) {
                if (GCanvas.gameTime / 2 % 2 == 0) {
                    Tools.addImage(11, 37, offX + 23, offY + 9, 24, 0, 24, 31, (byte) 0, (byte) 0, 10000);
                }
                Tools.addGridImage(11, 36, offX + 222 + 80, offY + 4, 3, 1, GCanvas.gameTime % 2, 0, (byte) 0, (byte) 0, 10000);
            } else {
                Tools.addImage(11, 36, offX + 222 + 80, offY + 4, 100, 0, 50, 55, (byte) 0, (byte) 0, 10000);
            }
        }
        if (Engine.defaultItem[0][1] > 0) {
            drawItemIcon1(offX + 129 + 43, offY + 13, Engine.consum[Engine.defaultItem[0][0]].icon, 10000);
            // Quick-slot counts show modulo 99, with 0 shown as 99, e.g. 99 shows 99 and 150 shows
            // 52; pass_barW is only reused as scratch here.
            pass_barW = Engine.defaultItem[0][1] % 99;
            Tools.addNum(pass_barW == 0 ? 99 : pass_barW, 11, 59, offX + 144 + 43, offY + 22, 10, -1, (byte) 6, 10000);
        }
        if (Engine.defaultItem[1][1] > 0) {
            byte icon = Engine.consum[Engine.defaultItem[1][0]].icon;
            pass_barW = Engine.defaultItem[1][1] % 99;
            // className holds the displayed count here, not a layer.
            int className = pass_barW == 0 ? 99 : pass_barW;
            drawItemIcon1(offX + 120 + 43, offY + 22, icon, 10000);
            Tools.addNum(className, 11, 59, offX + 135 + 43, offY + 31, 10, -1, (byte) 6, 10000);
        }
        // bossID of -1 means no boss bar is drawn.
        if (bossID != -1) {
            int skillIndex;
            byte skill_iconIndex = 23;
            // boss models whose card icon comes from the skill with the same index
            byte[] bArr = new byte[]{16, 17, 19, 20, 21, 22, 38, 42};
            // No break, so the last matching model wins; unmatched models keep icon 23.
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
            // Bar turns to the second colour when hp is under a quarter of hp_max, since hp * 4 /
            // hp_max is then 0.
            int bossHp_barColor = Engine.sprite[bossID].hp * 4 / Engine.sprite[bossID].hp_max == 0 ? -2220032 : -8415;
            // During grow-in the width is scaled by hpIndex / 15, e.g. hp 300 of 600 gives 92 px,
            // and 30 px at hpIndex 5; the early return skips only the full-width draw below.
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

    public static void drawScrollBar(int x, int y, int h, int showNum, int totalNum, int index, int className) {
        // Nothing is drawn when every entry fits.
        if (showNum < totalNum) {
            Tools.addImage(11, 21, x - scrollW, y, 0, 0, 4, 9, (byte) 0, (byte) 0, className);
            // The bottom cap reuses the top cap image with a different transform.
            Tools.addImage(11, 21, x - scrollW, y + h - scrollH, 0, 0, 4, 9, (byte) 0, (byte) 2, className);
            Tools.addRect(x - scrollW, y + scrollH, scrollW, h - scrollH * 2, true, (byte) 0, -9943511, className);
            // Thumb moves from the top to the bottom of the track as index goes from 0 to totalNum
            // - 1.
            Tools.addImage(11, 21, x - scrollW, y + 5 + (h - scrollH - 10) * index / (totalNum - 1), 4, 0, 4, 9, (byte) 0, (byte) 0, className);
        }
    }

    static void drawSkillUI() {
        int offX = Map.setOffX;
        int offY = Map.setOffY;
        Sprite sprite = Engine.sprite[0];
        for (int i = 0; i < 3; i++) {
            int frame;
            // An empty slot (-1) uses frame 8.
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
        // Cleared after drawing so the pressed look lasts a single frame.
        Engine.skillIsPressed = -1;
    }

    private static void drawStateBar(Sprite sprite, int y, int offY, int L, int H, int offY2) {
        // Bars stack upward offY2 apart, with experience at offY and hp highest.
        drawBar(1, y, offY - (offY2 * 3), L, H, sprite.hp, sprite.hp_max);
        drawBar(2, y, offY - (offY2 * 2), L, H, sprite.mp, sprite.mp_max);
        drawBar(3, y, offY - offY2, L, H, sprite.ep, sprite.ep_max);
        drawBar(4, y, offY, L, H, sprite.exp, sprite.exp_max);
    }

    public static void drawStrList(String[] strs, int x, int y, int w, int h, int distance, int className) {
        // Characters per line from the box width less 4 px, e.g. w 200 and strWidth 12 give 196 /
        // 21 = 9.
        int n_str = (w - 2 * 2) / (GCanvas.strWidth + 9);
        Tools.addClip(x, y, w, h, className);
        int startY = y - strListOff;
        int bH = 0;
        for (int j = 0; j < strs.length; j++) {
            int len = drawString(strs[j], x, (bH * distance) + (y + 14), distance, -11136510, className, n_str, (byte) 0);
            bH += len;
        }
        Tools.restoreClip(className);
        int len = (bH * distance);
        // Scrolls 5 px per frame in moveDir.
        strListOff += 5 * moveDir;
        // isLast is taken before clamping, so it is true whenever the offset reached or passed the
        // end.
        isLast = strListOff >= len - h;
        strListOff = Math.min(len - h, strListOff);
        // Max is applied last, so text shorter than the box leaves the offset at 0.
        strListOff = Math.max(0, strListOff);
    }

    public static void drawStrList(String[] strs, int x, int y, int w, int h, int distance, int className, int anchor) {
        int n_str = (w - 2 * 2) / (GCanvas.strWidth + 9);
        Tools.addClip(x, y, w, h, className);
        int startY = y - strListOff;
        int bH = 0;
        for (int j = 0; j < strs.length; j++) {
            int len = drawString(strs[j], x, (bH * distance) + (y + 14), distance, -11136510, className, n_str, (byte) 0, anchor);
            bH += len;
        }
        Tools.restoreClip(className);
        int len = (bH * distance);
        // Same scrolling rules as the other drawStrList.
        strListOff += 5 * moveDir;
        isLast = strListOff >= len - h;
        strListOff = Math.min(len - h, strListOff);
        strListOff = Math.max(0, strListOff);
    }

    // draws str wrapped every nStr chars and returns the line count
    public static int drawString(String str, int x, int y, int offY, int color, int className, int nStr, byte hv) {
        int len = str.length();
        int idex = 0;
        int H = 0;
        while (true) {
            int MIN = Math.min(idex + nStr, len);
            Tools.addString(str.substring(idex, MIN), x, y + (H * offY), hv, color, className, 20);
            H++;
            if (MIN >= len) {
                return H;
            }
            idex = MIN;
        }
    }

    /**
     * Same as the other drawString but with a caller-chosen anchor instead of 20.
     */
    public static int drawString(String str, int x, int y, int offY, int color, int className, int nStr, byte hv, int anchor) {
        int len = str.length();
        int H = 0;
        int idex = 0;
        while (true) {
            int MIN = Math.min(idex + nStr, len);
            Tools.addString(str.substring(idex, MIN), x, y + (H * offY), hv, color, className, anchor);
            H++;
            if (MIN >= len) {
                return H;
            }
            idex = MIN;
        }
    }

    private static void drawShop(int x, int y, int i, boolean b, int className) {
        // itemList maps the visible row to an index in the item vector.
        Item item = Engine.getItemObj((short[]) UI.item.elementAt(itemList[i]));
        int price = getPrice(item);
        Tools.addString(item.name, x + 2, y + 9, (byte) 1, b ? -4468094 : -16777216, className, 20);
        Tools.addNum(price, 11, 30, x + 170 - 22, y + 9, 10, 1, (byte) 7, className);
    }

    private static void drawSubTitle(byte[] subChars, int i, int x, int y) {
        for (int j = 0; j < subChars.length; j++) {
            Tools.addGridImage(11, 4, (j * stOffX) + x, y, stW, stH, j == i ? 1 : 0, 0, (byte) 2, (byte) 0, 10000);
            Tools.addGridImage(11, 20, (j * stOffX) + x + 2, y - 2, stCharW, stCharH, j == i ? 1 : 0, subChars[j], (byte) 2, (byte) 0, 10000);
        }
    }

    static void drawShopSure(int className) {
        Tools.addMask(Map.setOffX, Map.setOffY, 480, 320, Integer.MIN_VALUE, 10002);
        int x = Map.setOffX + 141;
        int y = Map.setOffY + 78;
        int w = 200;
        int h = 160;
        Tools.addRoundRect(x, y, w, h, 4, 4, true, (byte) 0, -6919096, className);
        Tools.addRoundRect(x, y, w, h, 4, 4, false, (byte) 0, -10929628, className);
        // Status 53 is the buy prompt; anything else is sell.
        Tools.addString(GCanvas.gameStatus == 53 ? "买入多少？" : "卖出多少？", (w / 2) + x, y + 15, (byte) 4, -532311, className, 20);
        // Count is drawn as two digit frames, tens then units, so only 0 to 99 show correctly.
        Tools.addGridImage(11, 129, (x + (w / 2)) - 32, y + 70, 11, 1, itemNum / 10, 0, (byte) 0, (byte) 0, className);
        Tools.addGridImage(11, 129, (x + (w / 2)) + 18, y + 70, 11, 1, itemNum % 10, 0, (byte) 0, (byte) 0, className);
        // clipFlag selects between the two variants of each arrow, with up arrows at rows 0 and 1
        // and down arrows at rows 2 and 3.
        Tools.addImage(11, 128, x + 65, y + 33, shopClipArrows[0 + clipFlag], (byte) 0, (byte) 0, className);
        Tools.addImage(11, 128, x + 65, y + 105, shopClipArrows[2 + clipFlag], (byte) 0, (byte) 0, className);
        Tools.addImage(11, 128, x + 115, y + 33, shopClipArrows[0 + clipFlag], (byte) 0, (byte) 0, className);
        Tools.addImage(11, 128, x + 115, y + 105, shopClipArrows[2 + clipFlag], (byte) 0, (byte) 0, className);
        Tools.addImage(11, 29, (x + (w / 2)) - 25, y + 140, (byte) 6, (byte) 0, className);
        Tools.addNum(allPrice, 11, 28, x + (w / 2) + 17, y + 144, 11, -2, (byte) 3, className);
        Tools.addImage(11, 99, x + w - 1, (y + h) - 1, (byte) 8, (byte) 0, className);
        Tools.addImage(11, 109, x, (y + h) - 1, (byte) 2, (byte) 0, className);
    }

    static void drawSure(String str, String[] strs, int className, int offX, int offY) {
        // Width grows with the title, e.g. strWidth 12 and a 4-character title give 21 * 4 + 106 =
        // 190.
        int w = ((GCanvas.strWidth + 9) * str.length()) + 106;
        int h = ((GCanvas.strHeight + 7) * (strs.length + 1)) + 55;
        // This variant is placed at a fixed offset instead of centred.
        int x = offX + 145;
        int y = offY + 143;
        int sx = x + (w / 2);
        int sy = y + 12;
        Tools.addRoundRect(x, y, w, h, 4, 4, true, (byte) 0, disBgCol, className);
        Tools.addRoundRect(x, y, w, h, 4, 4, false, (byte) 0, disBdCol, className);
        Tools.addString(str, x + 35 + 17, y + 15, (byte) 0, -532311, className, 20);
        Tools.addImage(11, 99, x + 144, y + 110, (byte) 0, (byte) 0, className);
        for (int i = 0; i < strs.length; i++) {
            if (i == chooseIndex) {
                // Only the chosen option gets the highlight image and coloured text.
                Tools.addImage(11, 40, sx, (sy + ((GCanvas.strHeight + 13) * (i + 1))) + (GCanvas.strHeight / 2) + 4, (byte) 4, (byte) 0, className);
                Tools.addColorString(strs[i], w / 2 + x, (sy + ((GCanvas.strHeight + 13) * (i + 1))) + 18, (byte) 3, -1, -16745798, className);
            } else {
                Tools.addString(strs[i], w / 2 + x, (sy + ((GCanvas.strHeight + 13) * (i + 1))) + 18, (byte) 3, -532311, className, 20);
            }
        }
    }

    static void drawSure(String str, String[] strs, int className) {
        Tools.addMask(Map.setOffX, Map.setOffY, 480, 320, Integer.MIN_VALUE, className);
        int mRoleBlock_w = ((GCanvas.strWidth + 9) * str.length()) + 106;
        int mRoleBlock_h = ((GCanvas.strHeight + 7) * (strs.length + 1)) + 55;
        // Centred on the 480 x 320 screen, e.g. a 190 px box starts 145 px in.
        int bOx = Map.setOffX + ((480 - mRoleBlock_w) / 2);
        int bOy = Map.setOffY + ((320 - mRoleBlock_h) / 2);
        Tools.addRoundRect(bOx, bOy, mRoleBlock_w, mRoleBlock_h, 4, 4, true, (byte) 0, disBgCol, className);
        Tools.addRoundRect(bOx, bOy, mRoleBlock_w, mRoleBlock_h, 4, 4, false, (byte) 0, disBdCol, className);
        Tools.addString(str, bOx + 35 + 17, bOy + 15, (byte) 0, -532311, className, 20);
        for (int i = 0; i < strs.length; i++) {
            if (i == chooseIndex) {
                Tools.addImage(11, 40, (mRoleBlock_w / 2) + bOx, bOy + 12 + ((GCanvas.strHeight + 13) * (i + 1)) + (GCanvas.strHeight / 2) + 4, (byte) 4, (byte) 0, className);
                Tools.addColorString(strs[i], (mRoleBlock_w / 2) + bOx, bOy + 12 + ((GCanvas.strHeight + 13) * (i + 1)) + 18, (byte) 3, -1, -16745798, className);
            } else {
                Tools.addString(strs[i], (mRoleBlock_w / 2) + bOx, bOy + 12 + ((GCanvas.strHeight + 13) * (i + 1)) + 18, (byte) 3, -532311, className, 20);
            }
        }
    }

    static void drawSure(String[] textStr, String[] choiceStr, int className) {
        // Fixed width of eight characters; text rows come first and choices follow below them.
        int mRoleBlock_w = ((GCanvas.strWidth + 9) * 8) + 10;
        int mRoleBlock_h = ((GCanvas.strHeight + 7) * (choiceStr.length + textStr.length)) + 30;
        int bOx = Map.setOffX + ((480 - mRoleBlock_w) / 2);
        int bOy = (Map.setOffY + ((320 - mRoleBlock_h) / 2)) - 10;
        Tools.addRoundRect(bOx, bOy, mRoleBlock_w, mRoleBlock_h, 4, 4, true, (byte) 0, disBgCol, className);
        Tools.addRoundRect(bOx, bOy, mRoleBlock_w, mRoleBlock_h, 4, 4, false, (byte) 0, disBdCol, className);
        for (int i = 0; i < textStr.length; i++) {
            Tools.addString(textStr[i], bOx + 12, bOy + 15 + ((GCanvas.strHeight + 7) * i), (byte) 0, -532311, className, 20);
        }
        for (int j = 0; j < choiceStr.length; j++) {
            if (j == chooseIndex) {
                // Choice rows are numbered after the text rows so they sit below them.
                Tools.addImage(11, 40, (mRoleBlock_w / 2) + bOx, (textStr.length + j) * (GCanvas.strHeight + 13) + bOy + (GCanvas.strHeight / 2), (byte) 4, (byte) 0, className);
                Tools.addColorString(choiceStr[j], bOx + (mRoleBlock_w / 2), (bOy + 15) + (textStr.length + j) * (GCanvas.strHeight + 13), (byte) 3, -1, -16745798, className);
            } else {
                Tools.addString(choiceStr[j], (mRoleBlock_w / 2) + bOx, (bOy + 15) + ((textStr.length + j) * (GCanvas.strHeight + 13)), (byte) 3, -532311, className, 20);
            }
        }
    }

    /**
     * str is the x position; lines are 24 px apart, and nothing is drawn when taskDis is null.
     */
    private static void drawTaskDis(int str, int bH, int i, int j) {
        if (taskDis != null) {
            for (int k = 0; k < taskDis.length; k++) {
                Tools.addString(taskDis[k], str, (k * 24) + bH + 12, (byte) 0, -1, 10000, 20);
            }
        }
    }

    private static void drawTask(int x, int y, int i, boolean b, int className) {
        // sTemp[1] selects the task row in taskInfo.
        short[] sTemp = (short[]) item.elementAt(itemList[i]);
        Tools.addString(Task.taskInfo[sTemp[1]][0], x + 2, y + 9, (byte) 1, b ? -4468094 : -16777216, className, 20);
    }

    static void drawThumbnail() {
        drawThumbnail_Tile(10000);
        // Row-major split by the row length of mapData, e.g. a width of 10 and index 23 give row
        // 2, column 3.
        ai = (byte) (thumbnailIndex / mapData[0].length);
        aj = (byte) (thumbnailIndex % mapData[0].length);
    }
}
