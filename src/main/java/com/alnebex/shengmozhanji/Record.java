/*
 * Saves and loads game state to app-private files through DataInput and DataOutput streams opened
 * from GMIDlet.context. readSmsDB and writeSmsDB handle one format: GMessage.PPData, then
 * achievement flags and counters. readDB and writeDB handle slot files: a header of time, team,
 * levels and map name, followed by full play state that readDB restores only when isRMS is set.
 * writeDB type 1 or 2 fills the static header arrays, and type 4 writes whatever they hold, so the
 * two are used in that order. Every reader must match its writer field for field.
 */
package com.alnebex.shengmozhanji;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;

public final class Record
{

	static String rmsName = "sg_smzj";
	static int saveX;
	static int saveY;
	static short saveDir;

	/**
	 * Sets the number of save slots; every index argument must be 0 or 1.
	 */
	static byte RECORDMAX = 2;
	/**
	 * Each slot's four bytes hold month (1 to 12), day, hour and minute, as set by setRecordInfo.
	 */
	static byte[][] saveTime = new byte[RECORDMAX][4]; //保存时间
	static short[][] saveTeam = new short[RECORDMAX][]; //保存队伍
	static byte[][] saveLevel = new byte[RECORDMAX][]; //保存等级
	static String[] saveRankName = new String[RECORDMAX]; //保存地图名

	/**
	 * Each temp array has one entry, so saveSprite and creatSprite need role.ID to be 0. A
	 * tempProp row holds level, hp, mp, ep, exp, exHp, exMp, exAtk and exDef in that order.
	 */
	static int[][] tempProp = new int[1][9];
	static short[][][] tempItem = new short[1][][];
	static short[][][] tempSkill = new short[1][][];
	static short[][][] tempPassiveSkill = new short[1][][];
	static short[][][] tempBuff = new short[1][][];
	static short[][] tempEquipSkill = new short[1][3];

	/**
	 * Any exception, such as a missing or short file, stops the read and closes the stream, and
	 * fields already read keep their new values.
	 */
	static void readSmsDB(String filename)
	{
		FileInputStream fis = null;
		try
		{
			fis = GMIDlet.context.openFileInput(filename);
			DataInputStream dis = new DataInputStream(fis);
			// buf is the GMessage.PPData array itself, so readFully overwrites it in place with
			// exactly its length in bytes.
			byte[] buf = GMessage.PPData;
			dis.readFully(buf);

			for (int i = 0; i < 4; i++)
			{
				for (int j = 0; j < Achievement.ach[i].length; j++)
				{
					Achievement.ach[i][j].isAchieve = dis.readBoolean();
				}
			}

			Achievement.treasureNum = dis.readShort();
			Achievement.treaMonNum = dis.readShort();

			Achievement.healNum = dis.readShort();
			Achievement.backNum = dis.readShort();
			Achievement.craftNum = dis.readShort();

			Achievement.killNum = dis.readShort();
			Achievement.breakNum = dis.readShort();

			Achievement.rmbCost = dis.readShort();
			Achievement.refresh();
			dis.close();
		}
		catch (Exception e)
		{
			close(fis);
		}
	}
	
	/**
	 * Writes in readSmsDB's order. If the open fails, FileNotFoundException reaches the caller; a
	 * later write error is caught and only closes the file stream.
	 */
	public static void writeSmsDB(String filename) throws FileNotFoundException
	{
		FileOutputStream fos = GMIDlet.context.openFileOutput(filename, 0);
		DataOutputStream dos = new DataOutputStream(fos);
	
		try
		{
			dos.write(GMessage.PPData);
			for (int i = 0; i < 4; i++)
			{
				for (int j = 0; j < Achievement.ach[i].length; j++)
				{
					dos.writeBoolean(Achievement.ach[i][j].isAchieve);
				}
			}

			dos.writeShort(Achievement.treasureNum);
			dos.writeShort(Achievement.treaMonNum);
			dos.writeShort(Achievement.healNum);
			dos.writeShort(Achievement.backNum);
			dos.writeShort(Achievement.craftNum);

			dos.writeShort(Achievement.killNum);
			dos.writeShort(Achievement.breakNum);
			dos.writeShort(Achievement.rmbCost);
			
			dos.close();
			fos.close();
		}
		catch (Exception e)
		{
			close(fos);
		}
	}

	/** Closes a stream that an error left open. */
	private static void close(Closeable stream)
	{
		try
		{
			if (stream != null)
			{
				stream.close();
			}
		}
		catch (IOException e)
		{
		}
	}

	/**
	 * Always reads the slot header into saveTime, saveTeam, saveLevel and saveRankName at index.
	 * Returns true only if every read succeeds; on failure, fields already read stay changed.
	 */
	static boolean readDB(String filename, int index, boolean isRMS)
	{
		FileInputStream fis = null;
		DataInputStream dis;
		try
		{
			fis = GMIDlet.context.openFileInput(filename);
			dis = new DataInputStream(fis);

			for (int j = 0; j < saveTime[index].length; j++)
			{
				saveTime[index][j] = dis.readByte();
			}

			// The team size comes from one signed byte and also sets the size of saveLevel,
			// because the file holds no separate level count.
			saveTeam[index] = new short[dis.readByte()];
			saveLevel[index] = new byte[saveTeam[index].length];
			for (int j = 0; j < saveTeam[index].length; j++)
			{
				saveTeam[index][j] = dis.readShort();
			}
			for (int j = 0; j < saveLevel[index].length; j++)
			{
				saveLevel[index][j] =  dis.readByte();
			}

			saveRankName[index] = dis.readUTF();
			if (isRMS)
			{
				// The count must match the one written by writeDB.
				Variable.scriptVar = new byte[Variable.SCRIPTVARMAX];
				for (int j = 0; j < Variable.scriptVar.length; j++)
				{
					Variable.scriptVar[j] = dis.readByte();
				}

				Engine.playX = dis.readShort();
				saveX = Engine.playX;
				Engine.playY = dis.readShort();
				saveY = Engine.playY;
				Engine.playDir = dis.readShort();
				saveDir = Engine.playDir;
				Engine.isVisible = dis.readBoolean();
				Engine.spriteIndex = dis.readByte();
				Engine.gameRank = dis.readByte();

				int taskNum;
				// The list is cleared first so it ends up holding exactly the tasks stored in the
				// file.
				Task.myTask.removeAllElements();

				taskNum = dis.readShort();
				for (int j = 0; j < taskNum; j++)
				{
					short[] task = new short[3];
					for (int k = 0; k < task.length; k++)
					{
						task[k] = dis.readShort();
					}
					Task.myTask.addElement(task);
					// The state byte follows each task's three shorts. task[Task.LOG_ID] must be a
					// valid taskState index.
					Task.taskState[task[Task.LOG_ID]] = dis.readByte();
				}

				Engine.money = dis.readInt();

				Map.infoMapId = dis.readByte();
				Map.infoX = dis.readShort();
				Map.infoY = dis.readShort();
				Map.curMusic = dis.readByte();

				short[][] itemData = readArray(dis);
				Engine.bag.removeAllElements();
				if (itemData != null)
				{
					for (int j = 0; j < itemData.length; j++)
					{
						Engine.bag.addElement(itemData[j]);
					}
				}
				Engine.setDefaultItem(0,0);
				for (int j = 0; j < Achievement.ach[4].length; j++)
				{
					Achievement.ach[4][j].isAchieve = dis
							.readBoolean();
				}
				// Members are stored as single bytes, so an id round-trips only within -128 to
				// 127.
				Engine.roleTeam = new short[dis.readByte()];
				for (int j = 0; j < Engine.roleTeam.length; j++)
				{
					Engine.roleTeam[j] = dis.readByte();
				}

				// Fills only entry 0, which matches writeDB writing a single sprite. The nine
				// stats are read as shorts into ints.
				for (int j = 0; j < 1; j++)
				{
					for (int k = 0; k < tempProp[j].length; k++)
					{
						tempProp[j][k] = dis.readShort();
					}
					tempItem[j] = readArray(dis);
					tempSkill[j] = readArray(dis);
					tempPassiveSkill[j] = readArray(dis);
					tempBuff[j] = readArray(dis);
					for (int k = 0; k < 3; k++)
					{
						tempEquipSkill[j][k] = dis.readShort();
					}
				}
			}
			fis.close();
			dis.close();
			return true;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			close(fis);
		}
		return false;
	}

	/**
	 * Returns true only for type 8. Types 1, 2 and 4 and unknown types return false whether or not
	 * anything was written. Type 1 or 2 copies the current sprite's position through setPlayXY and
	 * fills the header at index.
	 */
	static boolean writeDB(String filename, int index, int type)
	{
		switch (type)
		{
			case 8:
				return true;
			case 1:
			case 2:
			Engine.setPlayXY(Engine.sprite[Engine.spriteIndex].x, Engine.sprite[Engine.spriteIndex].y, Engine.sprite[Engine.spriteIndex].dir,
				Engine.sprite[Engine.spriteIndex].visible);
				setRecordInfo(index);
				break;
			case 4:
				FileOutputStream fos = null;
				DataOutputStream dos;
				try
				{

					fos = GMIDlet.context.openFileOutput(filename, 0);
					dos = new DataOutputStream(fos);
					for (int j = 0; j < saveTime[index].length; j++)
					{
						dos.writeByte(saveTime[index][j]);
					}
					// Writes the team count as a byte; the levels that follow carry no count of
					// their own.
					dos.writeByte(saveTeam[index].length);
					for (int j = 0; j < saveTeam[index].length; j++)
					{
						dos.writeShort(saveTeam[index][j]);
					}
					for (int j = 0; j < saveLevel[index].length; j++)
					{
						dos.writeByte(saveLevel[index][j]);
					}
					dos.writeUTF(saveRankName[index]);

					// Writes SCRIPTVARMAX bytes, the same count readDB reads back.
					for (int j = 0; j < Variable.SCRIPTVARMAX; j++)
					{
						dos.writeByte(Variable.scriptVar[j]);
					}

					dos.writeShort(saveX);
					dos.writeShort(saveY);
					dos.writeShort(saveDir);
					dos.writeBoolean(Engine.isVisible);
					dos.writeByte(Engine.spriteIndex);
					dos.writeByte(Engine.gameRank);

					int taskNum = Task.myTask.size();
					dos.writeShort(taskNum);
					for (int j = 0; j < taskNum; j++)
					{
						short[] task = (short[]) Task.myTask.elementAt(j);

						for (int k = 0; k < task.length; k++)
						{
							dos.writeShort(task[k]);
						}
						// Each task's state byte follows its shorts and is looked up by the task's
						// LOG_ID slot.
						dos.writeByte(Task.taskState[task[Task.LOG_ID]]);
					}
					dos.writeInt(Engine.money);

					dos.writeByte(Map.infoMapId);
					dos.writeShort(Map.infoX);
					dos.writeShort(Map.infoY);
					dos.writeByte(Map.curMusic);

					// copyInto puts the bag's entries into an array for writeArray; the inner
					// arrays are the bag's own.
					short[][] itemData = new short[Engine.bag.size()][];
					Engine.bag.copyInto(itemData);
					writeArray(dos, itemData);

					for (int j = 0; j < Achievement.ach[4].length; j++)
					{
						dos.writeBoolean(Achievement.ach[4][j].isAchieve);
					}
					dos.writeByte(Engine.roleTeam.length);
					for (int j = 0; j < Engine.roleTeam.length; j++)
					{
						dos.writeByte(Engine.roleTeam[j]);
					}

					// Writes sprite 0's nine stats in tempProp order. writeShort keeps only the
					// low 16 bits of each value.
					for (int j = 0; j < 1; j++)
					{
						dos.writeShort(Engine.sprite[j].level);
						dos.writeShort(Engine.sprite[j].hp);
						dos.writeShort(Engine.sprite[j].mp);
						dos.writeShort(Engine.sprite[j].ep);
						dos.writeShort(Engine.sprite[j].exp);
						dos.writeShort(Engine.sprite[j].exHp);
						dos.writeShort(Engine.sprite[j].exMp);
						dos.writeShort(Engine.sprite[j].exAtk);
						dos.writeShort(Engine.sprite[j].exDef);
						writeArray(dos, Engine.sprite[j].itemData);
						writeArray(dos, Engine.sprite[j].activeSkill);
						writeArray(dos, Engine.sprite[j].passiveSkill);
						writeArray(dos, Engine.sprite[j].buff);
						for (int k = 0; k < 3; k++)
						{
							dos.writeShort(Engine.sprite[j].equipSkill[k]);
						}
					}

					fos.close();
					dos.close();
					break;
				}
				catch (Exception e)
				{
					e.printStackTrace();
					close(fos);
					return false;
				}
			default:
				break;
		}
		return false;
	}

	/**
	 * saveTeam shares the Engine.roleTeam array rather than copying it, so later changes to that
	 * array show in the header.
	 */
	static void setRecordInfo(int index)
	{
		Calendar cal = Calendar.getInstance();
		// Calendar.MONTH counts from 0, so 1 is added; for example, March is stored as 3.
		saveTime[index][0] = (byte) (cal.get(Calendar.MONTH) + 1);
		saveTime[index][1] = (byte) cal.get(Calendar.DAY_OF_MONTH);
		saveTime[index][2] = (byte) cal.get(Calendar.HOUR_OF_DAY);
		saveTime[index][3] = (byte) cal.get(Calendar.MINUTE);

		saveTeam[index] = Engine.roleTeam;
		saveLevel[index] = new byte[Engine.roleTeam.length];
		for (int j = 0; j < Engine.roleTeam.length; j++)
		{
			saveLevel[index][j] =  Engine.sprite[Engine.roleTeam[j]].level;
		}

		saveRankName[index] = Engine.map.mapName;
	}

	/**
	 * The ex stats are set before getFighterVaule, and the saved hp, mp, ep and exp are set after
	 * it, so the stored values are the ones left in place.
	 */
	static void creatSprite(Sprite role)
	{
		int index = role.ID;
		role.level = (byte) tempProp[index][0];
		role.itemData = tempItem[index];
		role.activeSkill = tempSkill[index];
		role.passiveSkill = tempPassiveSkill[index];
		role.buff = tempBuff[index];
		role.equipSkill = tempEquipSkill[index];
		role.exHp = (short) (tempProp[index][5]);
		role.exMp = (short) (tempProp[index][6]);
		role.exAtk = (short) (tempProp[index][7]);
		role.exDef = (short) (tempProp[index][8]);
		role.getFighterVaule();
		role.hp = tempProp[index][1];
		role.mp = (short) tempProp[index][2];
		role.ep = (short) tempProp[index][3];
		role.exp = tempProp[index][4];
		role.setRoleImage();
		if (Engine.isFly)
		{
			role.setStates(-6);
		}
	}

	/**
	 * hp passes through a short cast, so only values from -32768 to 32767 keep their value. The
	 * arrays are stored by reference.
	 */
	static void saveSprite(Sprite role)
	{
		int index = role.ID;
		tempProp[index][0] = role.level;
		tempProp[index][1] = (short) role.hp;
		tempProp[index][2] = role.mp;
		tempProp[index][3] = role.ep;
		tempProp[index][4] = role.exp;
		tempProp[index][5] = role.exHp;
		tempProp[index][6] = role.exMp;
		tempProp[index][7] = role.exAtk;
		tempProp[index][8] = role.exDef;
		tempItem[index] = role.itemData;
		tempSkill[index] = role.activeSkill;
		tempPassiveSkill[index] = role.passiveSkill;
		tempBuff[index] = role.buff;
		tempEquipSkill[index] = role.equipSkill;
	}

	/**
	 * A count of 0 yields null for the whole array or for a row. So a null and a zero-length array
	 * both read back as null, and lengths must stay within 0 to 127 because each one is one signed
	 * byte.
	 */
	private static short[][] readArray(DataInputStream dis) throws IOException
	{
		short[][] tempArray = null;
		int tempNum = dis.readByte();
		if (tempNum != 0)
		{
			tempArray = new short[tempNum][];
			for (int i = 0; i < tempArray.length; i++)
			{
				int num = dis.readByte();
				if (num != 0)
				{
					tempArray[i] = new short[num];
					for (int j = 0; j < tempArray[i].length; j++)
					{
						tempArray[i][j] = dis.readShort();
					}
				}
			}
		}
		return tempArray;
	}

	/**
	 * For example, {{5, 7}, null} is written as the bytes 2, 2, then shorts 5 and 7, then byte 0.
	 */
	private static void writeArray(DataOutputStream dos, short[][] array) throws IOException
	{
		if (array == null)
		{		
			dos.writeByte(0);
		}
		else
		{
			dos.writeByte(array.length);
			for (int i = 0; i < array.length; i++)
			{
				if (array[i] == null)
				{
					dos.writeByte(0);
				}
				else
				{
					dos.writeByte(array[i].length);
					for (int j = 0; j < array[i].length; j++)
					{
						dos.writeShort(array[i][j]);
					}
				}
			}
		}
	}
}
