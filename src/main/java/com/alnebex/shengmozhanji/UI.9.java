package com.alnebex.shengmozhanji;

import android.util.Log;
import java.util.Vector;

/**
 * Static state for the in-game menu screens. Each screen has a ctrl method that takes a touch
 * position and tests it against rectangle arrays with comparePosition, and a draw method that
 * places images relative to Map.setOffX and Map.setOffY.
 */
public class UI {

    static boolean isUpload;

    static int sysFlag;

    static byte ai, aj;
    static byte[][] mapData;
    static boolean canSave; // 是否可以存档

    static int taskType; // 当前任务标签
    static int itemFirst;

    static int bossID;

    static int equipIndex;

    static int[][] sysArray;

    static int sysPicIndex;

    static int smsIndex;
    static int[] backReturn;

    static short[] itemList;

    static short[] imgs;

    public static int posx = 152;
    public static int posy = 58;

    static String[] cardDetail;
    static int cardType;
    static String[] dis;
    static Vector item;
    static int itemIndex;
    static int systemIndex;
    static int thumbnailIndex;
    static String[] smsShop;
    static int[] smsPic;
    static int[][] smsArray;
    static final int[][] taskArrows;
    static int taskPage;
    static int[] sysPic;
    static String[] taskDis;

    /**
     * 商城
     */
    static void smsShopCtrl(int[] pos) {
        midmenuChange(pos);
        for (int i = 0, len = sysArray.length; i < len; i++) {
            if (comparePosition(smsArray[i], pos)) {
                sysPicIndex = 0;
                smsIndex = i;
                // A tap only acts when it lands on the same entry as the previous tap. The first
                // tap just moves the highlight. sysFlag is updated after the switch so that the
                // comparison sees the earlier tap.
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
                            // This entry is usable only when scriptVar[10] is 1. If the message
                            // cannot be sent again while it is enabled, the player is told it was
                            // already bought.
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
                // sysFlag is shared with systemCtrl, so the first tap after switching between
                // these two screens may act at once if the indices match.
                sysFlag = smsIndex;
            }
        }
        int key = -100; // 固定值，下面的按键分支不会执行
        int smsLen = 0;
        // When scriptVar[10] is 0, the last entry is left out of cycling. smsShopDraw likewise
        // skips index 5 under the same condition.
        if (Variable.scriptVar[10] == 0) {
            smsLen = smsShop.length - 1;
        } else {
            smsLen = smsShop.length;
        }
        switch (key) {
            case -1:
                // Adding smsLen - 1 instead of subtracting 1 keeps the operand non-negative before
                // %. With smsIndex 0 and smsLen 5 the result is 4.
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
                GCanvas.setST((byte) 7);
                GCanvas.stIndex = 2;
                break;
        }
    }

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
                    // Entries 1 and 2 form the left column, and later entries are shifted 300 px
                    // right. (i - 1) % 2 picks the row, 120 px apart, so entry 3 sits at row 0 and
                    // entry 4 at row 120. Entry 0 has no text and shows only the feather when
                    // selected.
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

    static void systemCtrl(int[] pos) {
        midmenuChange(pos);
        for (int i = 0, len = sysArray.length; i < len; i++) {
            if (comparePosition(sysArray[i], pos)) {
                sysPicIndex = i;
                systemIndex = i;
                if (sysFlag == systemIndex) {
                    switch (systemIndex) {
                        case 0:
                            // Saving needs both no active boss (bossID == -1) and canSave set.
                            if (UI.bossID == -1 && UI.canSave) {
                                GCanvas.setST((byte) 12);
                            } else {
                                GCanvas.setInfo(new String[] { "现在不能存档！" });
                            }
                            break;
                        case 1:
                            GCanvas.setST((byte) 27);
                            break;
                        case 2:
                            GCanvas.setST((byte) 4);
                            break;
                        case 3:
                            GCanvas.setST((byte) 5);
                            break;
                        case 4:
                            GCanvas.setST((byte) 101);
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

    static byte charCD;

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
                        // There are 8 tasks per page, so the page count is (len2 - 1) / 8 + 1, and
                        // 17 tasks give 3 pages. An empty list still counts as 1 page, because -1
                        // / 8 truncates to 0.
                        if (taskPage < (len2 - 1) / 8 + 1) {
                            taskPage++;
                        }
                        break;
                }
                // itemFirst is the index of the first task on the page, and selection jumps to it:
                // page 3 gives 16.
                itemFirst = 0;
                itemFirst += (taskPage - 1) * 8;
                itemIndex = itemFirst;
                upDateTaskDis();
            }
        }
        for (int i = 0; i < len1; i++) {
            if (comparePosition(tasksArray[i], pos)) {
                // Slot i on screen maps to itemFirst + i. This can pass the end of itemList on a
                // short last page, and upDateTaskDis then clears taskDis.
                itemIndex = itemFirst + i;
                upDateTaskDis();
            }
        }
    }

    static final int[][] tasksArray;

    static final int[][] taskTypeArray;
    static final int[][] taskArrowsArray;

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
            // (len + 7) / 8 is the same ceiling page count as in taskCtrl. For example 9 tasks
            // give 2 pages.
            if (taskPage < (len + 8 - 1) / 8) {
                xiaye = true;
            }
        }
        // The colour is indexed by task state, so states must stay within 0..3. States 0 and 1 use
        // disCharCol, and 2 and 3 use cyan.
        int[] color = { disCharCol, disCharCol, 0xff69f8fd, 0xff69f8fd };
        for (int i = 0; i < 2; i++) {
            for (int j = 0; j < 4; j++) {
                // Tasks are laid out as two columns of four rows starting at itemFirst. Columns
                // are 174 px apart and rows 40 px apart.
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
                    // State 3 also gets image 10 drawn beside the name.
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
        // An empty equipment slot clears the description.
        short[] item = Engine.sprite[0].itemData[equipIndex];
        if (item == null) {
            dis = null;
        } else {
            dis = UI.getItemDis(item);
        }
    }

    static void upDateItemDis() {
        dis = null;
        if (itemIndex < 0) {
            // A negative itemIndex refers to an equipped slot: -1 is slot 0 and -2 is slot 1. A
            // non-negative index refers to the bag. An empty slot or an index past the bag's end
            // leaves dis null.
            if (Engine.sprite[0].itemData[-itemIndex - 1] != null) {
                short id = (short) Engine.getIndex(1, Engine.sprite[0].itemData[-itemIndex - 1][1]);
                dis = UI.getItemDis(new short[] { 0, id, 1 });
            }
        } else {
            if (itemIndex < Engine.bag.size()) {
                dis = UI.getItemDis((short[]) Engine.bag.elementAt(itemIndex));
            }
        }
    }

    static void upDateItemDis2() {
        // An index past the end of itemList clears the description.
        if (itemIndex < itemList.length) {
            dis = UI.getItemDis((short[]) item.elementAt(itemList[itemIndex]));
        } else {
            dis = null;
        }
    }

    static void upDateSkillDis() {
        int len = 0;
        switch (cardType) {
            case 0:
                short[] sk1 = Engine.sprite[0].activeSkill[itemIndex];
                String str = new String(Engine.sk[sk1[0]].info);
                // Each description may hold the tokens \per, \num and \mp. The first occurrence of
                // each is replaced with the skill value for level sk1[1]; \per also gets a "%"
                // after it. The 4 and 3 added to len skip the token's own characters.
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
                // The passive value is column 2 plus column 3 times sk2[1]. For example 5 + 2 * 3
                // gives 11, which replaces \per (followed by "%") or \num.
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
        // An empty list or an index past its end clears the task text.
        if (itemList.length > 0 && itemIndex < itemList.length) {
            getTaskDis((short[]) item.elementAt(itemList[itemIndex]));
        } else {
            taskDis = null;
        }
    }

    static void updateCardDetail() {
        String cardDis2 = null;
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
            cardDis2 = str;
            cardDetail = GCanvas.changeString(cardDis2, charCD);
        } else {
            short[] sk2 = Engine.sprite[0].passiveSkill[itemIndex];
            int num = 0;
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

    static short makerId;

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
            // This finds which group of roleEquipType[0] holds the selected item's type. It stays
            // -1 when no group matches.
            for (byte type = 0; type < Data.roleEquipType[0].length; type++) {
                for (byte j = 0; j < Data.roleEquipType[0][type].length; j++) {
                    if (Data.roleEquipType[0][type][j] == equipType) {
                        typeGroup = type;
                        // This break leaves only the inner loop. The check below stops the outer
                        // loop at the first matching group.
                        break;
                    }
                }
                if (typeGroup != -1) {
                    break;
                }
            }

            int img2 = 0;
            // Each preview layer shows the selected item if it belongs to that layer's group.
            // Otherwise it shows what slot 0 currently holds, or image 0 when the slot is empty.
            if (typeGroup != 0) {
                if (me.itemData[0] != null) {
                    img2 = ((Equipment) Engine.getItemObj(me.itemData[0])).img;
                } else {
                    img2 = 0;
                }
            } else {
                img2 = itemData.img;
            }
            // Each layer adds its own base offset. An item with img 7 in group 0 gives 14007.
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
            // Layers 1 and 4 always use fixed bases with no item image.
            imgs[1] = 13000;
            imgs[4] = 16000;
        } else {
            // With no valid selection, the maker id is -1 and no preview images are kept.
            makerId = -1;
            imgs = null;
        }
    }

    public static void uploadCtrl(int[] pos) {
        // The first back tap before uploading sends the score. Once isUpload is set, back returns
        // to the previous screen and clears the flag.
        if (comparePosition(backReturn, pos)) {
            if (!isUpload) {
                GCanvas.upDataScore(Achievement.achPoint, "");
            } else {

                GCanvas.setST(GCanvas.lastStatus);
                isUpload = false;
            }
        }
        // Tapping this area always leaves the screen and resets the upload flag.
        if (comparePosition(GCanvas.info2Array, pos)) {
            GCanvas.setST(GCanvas.lastStatus);
            isUpload = false;
        }
    }

    public static void uploadDraw() {
        int drawx = Map.setOffX;
        int drawy = Map.setOffY;
        int texDrawx = drawx + 109;
        int texDrawy = drawy + 53;
        Tools.addImage(11, 103, drawx, drawy, (byte) 0, (byte) 0, 10000);
        if (isUpload) {
            // messageState 0 shows the timeout text and 2 the failure text. 1 shows the reply info
            // and a prompt.
            if (GCanvas.messageState == 0) {
                String str = "连接超时";
                Tools.addString(str, drawx + 88, drawy + 102 - 10, (byte) 3, 0xff000000, 10000, 20);
            } else if (GCanvas.messageState == 2) {
                String str = "上传失败";
                Tools.addString(str, drawx + 88, drawy + 102 - 10, (byte) 3, 0xff000000, 10000, 20);
            } else if (GCanvas.messageState == 1) {
                String[] str = { GCanvas.qqInfo, "是否进入QQ社区？" };
                drawStrList(str, texDrawx, texDrawy, 274, 221, 30, 10000, 20);
            }
        } else {
            String[] str = { "你获得的积分为", "", "上传积分即可保存至社区并与其他QQ玩家分享！", "是否免费上传？" };
            // Slot 1 of the prompt is filled with the current point total.
            str[1] = Achievement.achPoint + "";
            drawStrList(str, texDrawx, texDrawy, 274, 221, 30, 10000, 20);
        }
        Tools.addImage(11, 109, drawx + 86, drawy + 277, (byte) 0, (byte) 0, 10000);
    }

    static void useItemCtrl(int key) {
        switch (key) {
            case -7:
                GCanvas.setST((byte) 32);
                break;
        }
    }

    static void useItemDraw() {
        int drawx = Map.setOffX + posx;
        int drawy = Map.setOffY + posy;
        itemDraw();
    }

    void ctrlThumbnail(int key) {
        switch (key) {
            case -1:// 上
                // Movement is allowed only when the current cell's thumbnailData column for that
                // direction is non-zero: 1 up, 2 down, 3 left, 4 right. Up and down move the index
                // by one map row, mapData[0].length, while ai and aj are left unchanged here.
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

    static int disCharCol;

}
