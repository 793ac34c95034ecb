/*
 * Keeps the quest table read by loadTask and the player's log of accepted quests, and updates
 * quest progress from game events. loadTask must run first, because every other method indexes
 * task, payItem and taskState by quest id. addTask appends a log entry. enemyIsKilled and
 * itemIsGot advance it. finishTask takes the hand-in items, grants the rewards and removes the
 * entry.
 */
package com.alnebex.shengmozhanji;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

public final class Task {

	public static final byte T_TYPE = 0,
			T_MAP = 1,
			T_EMY = 2,
			T_ITEM = 3,
			T_DROPRATE = 4,
			T_NUM = 5,
			T_MONEY = 6,
			T_EXP = 7;
	public static final byte TT_NULL = 0,
			TT_KILL = 1,
			TT_GET = 2;
	static final byte LOG_TYPE = 0, 
			LOG_ID = 1, 
			LOG_PROGRESS = 2;
	/**
	 * Per-quest states stored in taskState, indexed by quest id. A quest becomes done when its
	 * progress reaches T_NUM and becomes payed in finishTask.
	 */
	public static final byte TS_NULL = 0,
			TS_ACCEPTED = 1,
			TS_DONE = 2,
			TS_PAYED = 3;
	public static final byte TT_ROB = 3;
	static String[][] taskInfo;//任务名称，任务说明
	static short[][] task;//type，地图，敌人编号，物品，掉落率，需求数量,金钱，经验
	static short[][] payItem;//上交物品
	static byte[] taskState;
	static Vector myTask = new Vector();//type ,id，进度

	/**
	 * Starts a quest with progress 0 in the accepted state. A quest of type TT_NULL is done at
	 * once, and a gather or rob quest is done at once if items already held meet the count.
	 */
	static void addTask(int type, int Taskid) {
		myTask.addElement(new short[] { (short) type, (short) Taskid, 0 });
		taskState[Taskid] = TS_ACCEPTED;
		switch (task[Taskid][T_TYPE]) {
		case TT_NULL:
			taskState[Taskid] = TS_DONE;
			break;
		case TT_GET:
		case TT_ROB:
			// Items already in the bag count toward the quest. For example, needing 5 while
			// holding 7 gives progress min(5, 7) = 5, which equals T_NUM and marks the quest done.
			short num = Engine.getItemNum(Engine.getType(task[Taskid][T_ITEM]),
					Engine.getID(task[Taskid][T_ITEM]));
			if (num > 0) {
				((short[]) myTask.lastElement())[LOG_PROGRESS] = (short) Math.min(
						task[Taskid][T_NUM], num);
				if (((short[]) myTask.lastElement())[LOG_PROGRESS] == task[Taskid][T_NUM])
					taskState[((short[]) myTask.lastElement())[LOG_ID]] = TS_DONE;
			}
			break;
		}

	}

	static void enemyIsKilled(int mapID, int enemyID) {
		short[] log = null;
		for (int num = myTask.size(), i = 0; i < num; i++) {
			log = (short[]) myTask.elementAt(i);

			switch (task[log[LOG_ID]][T_TYPE]) {
			case TT_KILL:
				// a map of -1 matches every map
				if ((task[log[LOG_ID]][T_MAP] == mapID || task[log[LOG_ID]][T_MAP] == -1)
						&& task[log[LOG_ID]][T_EMY] == enemyID) {
					// Progress rises by one per matching kill and is capped at T_NUM, so extra
					// kills leave it unchanged.
					log[LOG_PROGRESS] = (short) Math.min(task[log[LOG_ID]][T_NUM],
							log[LOG_PROGRESS] + 1);
					if (log[LOG_PROGRESS] == task[log[LOG_ID]][T_NUM])
						taskState[log[LOG_ID]] = TS_DONE;

				}
				break;
			// Rob quests roll the drop rate only while not yet done. A successful roll gives one
			// of the quest item through Engine.getItem.
			case TT_ROB:
				if ((task[log[LOG_ID]][T_MAP] == mapID || task[log[LOG_ID]][T_MAP] == -1)
						&& task[log[LOG_ID]][T_EMY] == enemyID
						&& taskState[log[LOG_ID]] != TS_DONE
						&& Tools.percent(task[log[LOG_ID]][T_DROPRATE]))
					Engine.getItem(Engine.getType(task[log[LOG_ID]][T_ITEM]),
							Engine.getID(task[log[LOG_ID]][T_ITEM]), 1, true);
			}
		}
	}

	/**
	 * Applies a change of getNum to a bag item's count. Progress is recomputed for each gather or
	 * rob quest whose item index equals Engine.getIndex(page, num).
	 */
	static void itemIsGot(int page, int num, int getNum) {
		short[] log = null;
		for (int size = myTask.size(), i = 0; i < size; i++) {
			log = (short[]) myTask.elementAt(i);
			switch (task[log[LOG_ID]][T_TYPE]) {
			case TT_GET:
			case TT_ROB:
				short id = Engine.getIndex(page, num);
				if (task[log[LOG_ID]][T_ITEM] == id) {
					log[LOG_PROGRESS] = (short) Math.min(task[log[LOG_ID]][T_NUM],
							log[LOG_PROGRESS] + getNum);
					// getNum may be negative, which lowers progress but never below zero. For
					// example, need 3, progress 3 and getNum -2 gives 1, and the state falls back
					// to accepted.
					log[LOG_PROGRESS] = (short) Math.max(0, log[LOG_PROGRESS]);
					if (log[LOG_PROGRESS] == task[log[LOG_ID]][T_NUM])
						taskState[log[LOG_ID]] = TS_DONE;
					else
						taskState[log[LOG_ID]] = TS_ACCEPTED;

				}
			}
		}
	}

	/**
	 * Turns in quest Taskid, searching the log from its end. Rewards follow only if every hand-in
	 * through Engine.getItem succeeds.
	 */
	static void finishTask(int index, int Taskid) {
		boolean payed = true;
		for (int i = myTask.size() - 1, id = 0; i >= 0; i--) {

			id = ((short[]) myTask.elementAt(i))[LOG_ID];
			if (id == Taskid) {
				// Each payItem row is a flat run of item index and count pairs, so n steps by 2.
				if (payItem[Taskid] != null)
					for (int n = 0; n < payItem[Taskid].length; n += 2)
						payed &= Engine.getItem(
								Engine.getType(payItem[Taskid][n]),
								Engine.getID(payItem[Taskid][n]),
								payItem[Taskid][n + 1], true);
				if (payed) {
					switch (task[Taskid][T_TYPE]) {
					case TT_GET:
					case TT_ROB:
						// Gather and rob quests also consume T_NUM of the collected item.
						Engine.dropItem(Engine.getType(task[Taskid][T_ITEM]),
								Engine.getID(task[Taskid][T_ITEM]),
								task[Taskid][T_NUM]);
						break;
					}
					Engine.getMoney(task[Taskid][T_MONEY]);
					Engine.sprite[0].exp += task[Taskid][T_EXP];
					Engine.sprite[0].checkLevelUp();
					taskState[Taskid] = TS_PAYED;
					myTask.removeElementAt(i);
				}
				break;
			}

		}
		// payed stays true when no log entry has this id, so the state is set to payed in that
		// case as well.
		if (payed)
			taskState[Taskid] = TS_PAYED;
	}

	/**
	 * Returns the positions in myTask of entries whose log type equals type. Engine.tmpList is
	 * cleared and reused as scratch, so its earlier contents are lost.
	 */
	static short[] getTaskList(int type) {
		Engine.tmpList.removeAllElements();
		for (int i = 0; i < myTask.size(); i++)
			if (((short[]) myTask.elementAt(i))[LOG_TYPE] == type)
				Engine.tmpList.addElement("" + i);
		short[] ret = new short[Engine.tmpList.size()];
		for (int i = 0; i < ret.length; i++)
			ret[i] = Short.parseShort((String) Engine.tmpList.elementAt(i));
		return ret;
	}

	/**
	 * Reads a short count of quests, then for each quest: the name and description as
	 * length-prefixed UTF-8 bytes, then the eight task columns, with type, drop rate and count
	 * read as bytes and the rest as shorts, then a hand-in string.
	 */
	static void loadTask(DataInputStream in) {
		try {
			short num = in.readShort();
			taskInfo = new String[num][2];
			task = new short[num][8];
			payItem = new short[num][];
			taskState = new byte[num];
			for (int i = 0; i < num; i++) {
				byte[] temp = new byte[in.readShort()];
				in.read(temp);
				taskInfo[i][0] = new String(temp, "UTF-8");
				temp = new byte[in.readShort()];
				in.read(temp);
				taskInfo[i][1] = new String(temp, "UTF-8");
				task[i][T_TYPE] = in.readByte();
				task[i][T_MAP] = in.readShort();
				task[i][T_EMY] = in.readShort();
				task[i][T_ITEM] = in.readShort();
				task[i][T_DROPRATE] = in.readByte();
				task[i][T_NUM] = in.readByte();
				task[i][T_MONEY] = in.readShort();
				task[i][T_EXP] = in.readShort();
				temp = new byte[in.readShort()];
				in.read(temp);
				String payTemp = new String(temp, "UTF-8");
				// The text "Null" means no hand-in items. Otherwise the comma-separated numbers
				// become that quest's payItem row.
				if (!payTemp.equals("Null")) {
					String[] payS = Variable.splitString(payTemp, ",");
					payItem[i] = new short[payS.length];
					for (int n = 0; n < payS.length; n++)
						payItem[i][n] = Short.parseShort(payS[n]);
				}

			}

		} catch (IOException e) {
		}

	}

}
