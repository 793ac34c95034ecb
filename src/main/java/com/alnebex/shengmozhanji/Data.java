/*
 * Loads game resource tables from pak archives into static arrays that the rest of the game
 * indexes by numeric id. openPack parses an archive header into the shared files and offsetArray
 * fields. Each loader then reads the stream forward only: strOrder lists the requested entries in
 * ascending position so the gaps can be skipped, and getSpecialData decodes the tagged sections of
 * each entry. files, offsetArray and tempArea are shared scratch state, so openPack must run
 * before any loop that reads them, and two loads must not run at once.
 */
package com.alnebex.shengmozhanji;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

public final class Data {
	/** 特殊数据的下标 **/
	static final byte DATA_CLIP = 0;
	static final byte DATA_FRAME = 1;
	static final byte DATA_MOTION = 2;
	static final byte DATA_OFFSET = 3;
	static final byte DATA_SCRIPT = 4;
	/** 帧脚本类型 **/
	public static final byte FE_AREA = 0;
	public static final byte FE_DEFAREA = 1;
	public static final byte FE_ATTACK = 2;
	public static final byte FE_COMBO = 3;
	public static final byte FE_MOVE = 4;
	public static final byte FE_SHOT = 5;
	public static final byte FE_SHAKE = 6;
	/** 战斗数值下标 **/
	static final byte FV_FM = 0;
	static final byte FV_SKILL = 1;
	static final byte FV_CRIT = 2;
	static final byte FV_PIMM = 3;
	static final byte FV_MIMM = 4;
	static final byte FV_AI = 5;
	static String[] files; // pak文件所有文件的地址
	static int[] offsetArray; // 按顺序存储pak文件解包后文件的偏移量
	/**
	 * Five fixed rows of four bytes, the same row width that readClipData produces for clip
	 * tables.
	 */
	static byte[][] uiClipDat21 = {
		{0, 0, 60, 6},
		{1, 6, 59, 4},
		{1, 10, 59, 4},
		{1, 14, 59, 4},
		{1, 18, 59, 4} };
	/** 精灵数据 **/
	static byte[][][] spriteClipData; // 精灵裁剪数据
	static byte[][][] spriteFrameData; // 精灵帧绘制数据
	static byte[][][][] spriteMotionData;
	/** 脚本数据 **/
	static short[][][][][] frameScript;
	/** 默认碰撞区域，帧区域不能用的时候使用 **/
	static short[][][] defaultArea;
	/** 人物帧绘制数据 **/
	static byte[][] roleFrameData;
	/** 人物裁剪数据 **/
	static byte[][][] roleClipData;
	/** 角色可装备类型 [角色][栏位0..3][装备类型] **/
	static byte[][][] roleEquipType;
	/** 效果精灵数据 **/
	static byte[][][] effectClipData; // 效果的裁剪数据
	static byte[][][] effectFrameData; // 效果的帧绘制数据
	static byte[][][][] effectMotionData; // 效果的动作数据
	/** 效果精灵组脚本数据 **/
	static short[][][] effectGroupScript;
	/** 掉落物数据 **/
	static short[][][] dropItemData;
	/** 头顶精灵裁剪数据 **/
	static byte[][][] headClipData;
	/** 头顶精灵帧绘制数据 **/
	static byte[][][] headFrameData;
	/** 头像精灵裁剪数据 **/
	static byte[][][] faceClipData;
	/** 头像精灵帧绘制数据 **/
	static byte[][][] faceFrameData;
	/** 最小地图数据 **/
	static byte[][] thumbnailData;
	/** 最小地图名字数据 **/
	static String[] thumbnailName;
	/** 战斗精灵数据 **/
	static byte[][][] fighterClipData; // 角色的裁剪数据
	static byte[][][] fighterFrameData; // 角色的帧绘制数据
	static byte[][][] fighterOffsetData; // 角色的位置偏移数据
	static byte[][] fighterSkillData; // 角色技能数值
	static byte[][] fighterVauleData; // 主要是对战的数值
	static int[][] fighterFormula; // 一些计算公式的数值
	/** 被动技能数据 **/
	static final byte PS_ICON = 0;
	static final byte PS_TYPE = 1;
	static final byte PS_BASE = 2;
	static final byte PS_PER = 3;
	static short[][] pSkill;
	static String[] pSkillName; // 被动技能名字
	static String[] pSkillDis; // 被动技能描述
	/** 射击系统 **/
	static short[][] shotData;

	/**
	 * Clears the slots but keeps the outer array, so the "== null" checks in the loaders stay
	 * false and a later load refills the same array, whose length was fixed by the first load of
	 * that pack.
	 */
	private static void freeData(Object[] o) {
		if (o != null) {
			for (int i = 0; i < o.length; i++) {
				o[i] = null;
			}
		}
	}

	static void freeEffectData() {
		freeData(effectClipData);
		freeData(effectFrameData);
		freeData(effectMotionData);
	}

	static void freeFighterData() {
		freeData(fighterClipData);
		freeData(fighterFrameData);
		freeData(fighterOffsetData);
	}

	static void freeSpriteData() {
		freeData(spriteClipData);
		freeData(spriteFrameData);
		freeData(spriteMotionData);
	}

	/**
	 * 根据打包后加载出来的文件名取得文件名的长度
	 **/
	static int getPackLen(String[] files) {
		// Entry names must parse as integers; the result sizes the id-indexed arrays, e.g. names
		// {"3","0","7"} give 7 + 1 = 8 slots.
		int index = 0;
		for (int i = 0; i < files.length; i++) {
			int num = Integer.parseInt(files[i]);
			if (num > index) {
				index = num;
			}
		}
		return index + 1;
	}

	/**
	 * 返回特殊数据<br>
	 * 0-裁剪数据<br>
	 * 1-帧绘制数据<br>
	 * 2-动作绘制数据<br>
	 * 3-偏移数据<br>
	 * 4-脚本数据
	 **/
	public static Object[] getSpecialData(DataInputStream dis) throws Exception {
		// The count byte says how many tagged sections follow; a tag that matches no case is
		// ignored without reading its payload, so every later read in the entry would start at the
		// wrong byte.
		int i, num = dis.readByte();
		Object temp[] = new Object[5];
		for (i = 0; i < num; i++) {
			switch (dis.readChar()) {
			case 'c':
				temp[DATA_CLIP] = readClipData(dis);
			break;
			case 'f':
				temp[DATA_FRAME] = readFrameData(dis);
			break;
			case 'm':
				temp[DATA_MOTION] = readMotionData(dis);
			break;
			case 'o':
				// Offset sections use the same layout as clip sections: a row count, then four
				// bytes per row.
				temp[DATA_OFFSET] = readClipData(dis);
			break;
			case 's':
				temp[DATA_SCRIPT] = readFrameScript(dis);
			break;
			}
		}
		return temp;
	}

	/**
	 * Set by readFrameScript as a side effect and taken by loadSpriteData straight after
	 * getSpecialData returns, so it belongs to the sprite entry most recently decoded.
	 */
	private static short[][] tempArea;

	/**
	 * 初始化被动技能数据
	 * 
	 * @param:dis - 已定位到被动技能数据的输入流
	 * **/
	static void initPassiveSkill(DataInputStream dis) {
		try {
			// Each record is a name and a description, each prefixed by a short byte length, then
			// the icon and type bytes and the base and per shorts, in the order of the PS_
			// constants.
			short length = dis.readShort();
			pSkill = new short[length][4];
			pSkillName = new String[length];
			pSkillDis = new String[length];
			for (int i = 0; i < length; i++) {
				byte[] temp = new byte[dis.readShort()];
				dis.read(temp);
				pSkillName[i] = new String(temp, "UTF-8");
				temp = new byte[dis.readShort()];
				dis.read(temp);
				pSkillDis[i] = new String(temp, "UTF-8");
				pSkill[i][PS_ICON] = dis.readByte();
				pSkill[i][PS_TYPE] = dis.readByte();
				pSkill[i][PS_BASE] = dis.readShort();
				pSkill[i][PS_PER] = dis.readShort();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 加载db数据
	 **/
	static void loadDB() throws IOException {
		DataInputStream dis = Tools.openFile("data/db.pak");
		try {
			openPack(dis);
			// Known entries are decoded in place and must consume exactly their own bytes, because
			// only unknown entries are skipped by size.
			for (int i = 0; i < files.length; i++) {
				if (files[i].equals("equip")) {
					Engine.initEquipment(dis);
				} else if (files[i].equals("consumable")) {
					Engine.initConsumable(dis);
				} else if (files[i].equals("fighter")) {
					Engine.initFighterData(dis);
				} else if (files[i].equals("formula")) {
					Engine.initFighterFormula(dis);
				} else if (files[i].equals("other")) {
					Engine.initOther(dis);
				} else if (files[i].equals("crude")) {
					Engine.initCrude(dis);
				} else if (files[i].equals("passiveSkill")) {
					initPassiveSkill(dis);
				} else if (files[i].equals("roleEquipType")) {
					Engine.initRoleEquipType(dis);
				} else if (files[i].equals("makeList")) {
					Maker.loadMakeList(dis);
				} else if (files[i].equals("task")) {
					Task.loadTask(dis);
				} else if (files[i].equals("shot")) {
					Engine.initShot(dis);
				} else if (files[i].equals("miniMap")) {
					Engine.initThumbnailData(dis);
				} else {
					// offsetArray holds each entry's end offset from the start of the data, so an
					// entry's size is its end minus the previous entry's end.
					int start = 0;
					if (i != 0) {
						start = offsetArray[i - 1];
					}
					dis.skip((offsetArray[i] - start));
				}
			}
			dis.close();
		} catch (Exception e) {
		}
		files = null;
		offsetArray = null;
	}

	/**
	 * 加载效果精灵的数据
	 **/
	static void loadEffData() throws IOException {
		DataInputStream dis = Tools.openFile("data/effect.pak");
		Object temp[];
		int key;
		int len;
		try {
			openPack(dis);
			if (effectClipData == null) {
				len = getPackLen(files);
				effectClipData = new byte[len][][];
				effectFrameData = new byte[len][][];
				effectMotionData = new byte[len][][][];
			}
			// Every entry is decoded in pack order with no skipping, so each one must be fully
			// consumed for the next to start at the right byte.
			for (int i = 0; i < files.length; i++) {
				temp = getSpecialData(dis);
				key = Integer.parseInt(files[i]);
				effectClipData[key] = (byte[][]) temp[DATA_CLIP];
				effectFrameData[key] = (byte[][]) temp[DATA_FRAME];
				effectMotionData[key] = (byte[][][]) temp[DATA_MOTION];
			}
			dis.close();
		} catch (Exception e) {
		}
		files = null;
		offsetArray = null;
	}

	/**
	 * 加载选中的头像数据
	 **/
	static void loadFaceData(String[] fileNames) throws IOException {
		DataInputStream dis = Tools.openFile("data/face.pak");
		Object temp[];
		int index, old = 0;
		try {
			openPack(dis);
			if (faceClipData == null) {
				int len = getPackLen(files);
				faceClipData = new byte[len][][];
				faceFrameData = new byte[len][][];
			}
			// old tracks the end offset of the last entry read; skipping need - old moves the
			// stream from there to the start of the next requested entry, which is why the indices
			// must be ascending.
			int[] strNum = strOrder(files, fileNames);
			for (int i = 0; i < strNum.length; i++) {
				index = strNum[i];
				int key = Integer.parseInt(files[index]);
				int need;
				if (index == 0) {
					need = 0;
				} else {
					need = offsetArray[index - 1];
				}
				dis.skip(need - old);
				temp = getSpecialData(dis);
				faceClipData[key] = (byte[][]) temp[DATA_CLIP];
				faceFrameData[key] = (byte[][]) temp[DATA_FRAME];
				old = offsetArray[index];
			}
			dis.close();
		} catch (Exception e) {
		}
		files = null;
		offsetArray = null;
	}

	/**
	 * 加载选中的角色数据
	 **/
	static void loadFighterData(String[] fileNames) throws IOException {
		DataInputStream dis = Tools.openFile("data/fighter.pak");
		Object temp[];
		int index, old = 0;
		int len;
		try {
			openPack(dis);
			if (fighterClipData == null) {
				len = getPackLen(files);
				fighterClipData = new byte[len][][];
				fighterFrameData = new byte[len][][];
				fighterOffsetData = new byte[len][][];
			}
			int[] strNum = strOrder(files, fileNames);
			for (int i = 0; i < strNum.length; i++) {
				index = strNum[i];
				int key = Integer.parseInt(files[index]);
				int need;
				if (index == 0) {
					need = 0;
				} else {
					need = offsetArray[index - 1];
				}
				dis.skip(need - old);
				temp = getSpecialData(dis);
				fighterClipData[key] = (byte[][]) temp[DATA_CLIP];
				fighterFrameData[key] = (byte[][]) temp[DATA_FRAME];
				fighterOffsetData[key] = (byte[][]) temp[DATA_OFFSET];
				old = offsetArray[index];
			}
			dis.close();
		} catch (Exception e) {
		}
		files = null;
		offsetArray = null;
	}

	/**
	 * 加载选中的头顶精灵数据
	 **/
	static void loadHeadData(String[] fileNames) throws IOException {
		DataInputStream dis = Tools.openFile("data/head.pak");
		Object temp[];
		int index, old = 0;
		try {
			openPack(dis);
			if (headClipData == null) {
				int len = getPackLen(files);
				headClipData = new byte[len][][];
				headFrameData = new byte[len][][];
			}
			int[] strNum = strOrder(files, fileNames);
			for (int i = 0; i < strNum.length; i++) {
				index = strNum[i];
				int key = Integer.parseInt(files[index]);
				int need;
				if (index == 0) {
					need = 0;
				} else {
					need = offsetArray[index - 1];
				}
				dis.skip(need - old);
				temp = getSpecialData(dis);
				headClipData[key] = (byte[][]) temp[DATA_CLIP];
				headFrameData[key] = (byte[][]) temp[DATA_FRAME];
				old = offsetArray[index];
			}
			dis.close();
		} catch (Exception e) {
		}
		files = null;
		offsetArray = null;
	}

	/**
	 * 加载人物的相关数据
	 **/
	static void loadRoleData() throws IOException {
		DataInputStream dis = Tools.openFile("data/roleClip.pak");
		try {
			openPack(dis);
			if (roleClipData == null) {
				// Only five slots exist, and entries fill them by position in the pack, not by
				// name, so the pack may hold at most five entries.
				roleClipData = new byte[5][][];
			}
			for (int i = 0; i < files.length; i++) {
				roleClipData[i] = readClipData(dis);
			}
			dis.close();
		} catch (Exception e) {

		}
		files = null;
		offsetArray = null;
		// Frame rows for characters come from a separate plain file, not the pack.
		roleFrameData = readRoleFrameData("data/roleFrame.dat");
	}

	/**
	 * 加载选中的精灵数据
	 **/
	static void loadSpriteData(String[] fileNames) throws IOException {
		DataInputStream dis = Tools.openFile("data/sprite.pak");
		Object temp[];
		int index, old = 0;
		try {
			openPack(dis);
			if (spriteClipData == null) {
				int len = getPackLen(files);
				spriteClipData = new byte[len][][];
				spriteFrameData = new byte[len][][];
				spriteMotionData = new byte[len][][][];
				frameScript = new short[len][][][][];
				defaultArea = new short[len][][];
			}
			int[] strNum = strOrder(files, fileNames);
			int need;
			for (int i = 0; i < strNum.length; i++) {
				index = strNum[i];
				int key = Integer.parseInt(files[index]);
				if (index == 0) {
					need = 0;
				} else {
					need = offsetArray[index - 1];
				}
				dis.skip(need - old);
				temp = getSpecialData(dis);
				spriteClipData[key] = (byte[][]) temp[DATA_CLIP];
				spriteFrameData[key] = (byte[][]) temp[DATA_FRAME];
				spriteMotionData[key] = (byte[][][]) temp[DATA_MOTION];
				frameScript[key] = (short[][][][]) temp[DATA_SCRIPT];
				// An entry with no script section leaves tempArea null, so its default area is
				// null too; resetting it here keeps one sprite's area from leaking into the next.
				defaultArea[key] = tempArea;
				tempArea = null;
				old = offsetArray[index];
			}
			dis.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		files = null;
		offsetArray = null;
	}

	/**
	 * 打开一个Pak文件
	 * 
	 * @param:in - 加载pak文件的输入流
	 * @return int - 返回加载文件的数目,-1表示加载失败
	 * **/
	public static int openPack(DataInputStream in) throws Exception {
		// A pak starts with a short that must equal 'A', then a short entry count, the names (each
		// a single unsigned length byte, 0 to 255, then UTF-8 bytes), then one int end offset per
		// entry.
		char ch = (char) in.readShort();
		if (ch != 'A') {
			return -1;
		} else {
			int num = in.readShort();
			files = new String[num];
			offsetArray = new int[num];
			for (int i = 0; i < num; i++) {
				byte[] ch1 = new byte[in.read()];
				in.read(ch1);
				files[i] = new String(ch1, "UTF-8");
			}
			for (int i = 0; i < num; i++) {
				offsetArray[i] = in.readInt();
			}
			return num;
		}
	}

	/**
	 * 读取二维short数组数据
	 **/
	static short[][] readArray(String file) throws IOException {
		DataInputStream in = Tools.openFile(file);
		short[][] temp = null;
		try {
			if (in == null) {
				return null;
			}
			byte w, h;
			int i, j;
			// The width and height are single signed bytes, followed by the shorts row by row.
			temp = new short[w = in.readByte()][h = in.readByte()];
			for (i = 0; i < w; i++) {
				for (j = 0; j < h; j++) {
					temp[i][j] = in.readShort();
				}
			}
			in.close();
		} catch (IOException ex) {
			in = null;
			return null;
		}
		return temp;
	}

	/**
	 * 在打开的文件流中读取某类型的文件
	 **/
	static short[][] readArray(String file, String type) throws IOException {
		DataInputStream in = Tools.openFile(file);
		short[][] temp = null;
		if (in == null) {
			return null;
		}
		// searchFile re-reads the header through openPack and leaves the stream at the start of
		// the named entry.
		int len = searchFile(in, type);
		if (len == -1) {
			in.close();
			return null;
		}
		try {
			// A short row count, then for each row a byte length and that many shorts, so rows can
			// differ in length.
			short num1 = in.readShort();
			int i, j;
			temp = new short[num1][];
			for (i = 0; i < num1; i++) {
				byte num2 = in.readByte();
				temp[i] = new short[num2];
				for (j = 0; j < num2; j++) {
					temp[i][j] = in.readShort();
				}
			}
			in.close();
		} catch (Exception ex) {
			ex.printStackTrace();
			in.close();
		}
		return temp;
	}

	/**
	 * 读取裁剪数据
	 **/
	static byte[][] readClipData(DataInputStream dis) {
		byte[][] temp = null;
		try {
			short num;
			temp = new byte[num = dis.readShort()][4];
			for (int i = 0; i < num; i++) {
				for (int j = 0; j < 4; j++) {
					temp[i][j] = dis.readByte();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return temp;
	}

	/**
	 * 读取帧绘制数据
	 **/
	static byte[][] readFrameData(DataInputStream dis) {
		byte[][] temp = null;
		try {
			byte num = dis.readByte();
			temp = new byte[num][];
			for (int i = 0; i < num; i++) {
				// A count byte b gives (b - 4) * 5 + 4 bytes, e.g. b = 6 gives 14: four leading
				// bytes plus five bytes for each unit above four.
				int num2 = (dis.readByte() - 4) * 5 + 4;
				temp[i] = new byte[num2];
				for (int j = 0; j < num2; j++)
					temp[i][j] = dis.readByte();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return temp;
	}

	/**
	 * 读取帧脚本数据
	 **/
	static short[][][][] readFrameScript(DataInputStream dis) {
		short[][][][] temp = null;
		try {
			char ch = dis.readChar();
			if (ch != 'A') {
				return null;
			} else {
				short x, y;
				x = dis.readShort();
				y = dis.readShort();
				dis.readShort();
				dis.readShort();
				// Four rows of four shorts follow the two reference shorts x and y; the two shorts
				// read just before are discarded.
				tempArea = new short[4][4];

				for (int i = 0; i < tempArea.length; i++) {
					for (int j = 0; j < tempArea[i].length; j++) {
						tempArea[i][j] = dis.readShort();
					}
					// Column 0 is made relative to x and column 1 relative to y minus column 3,
					// e.g. x = 10, y = 50, row {30, 20, _, 15} becomes {20, -15, _, 15}.
					tempArea[i][0] -= x;
					tempArea[i][1] -= (y - tempArea[i][3]);
				}
				byte num1 = dis.readByte();
				// There are 38 group slots, so any group id must be below 38; a group that is
				// never listed stays null.
				temp = new short[38][][][];
				int groupID, frameNum, frameScriptNum, scriptNum, data;
				for (int i = 0; i < num1; i++) {
					groupID = dis.readByte();
					frameNum = dis.readByte();
					temp[groupID] = new short[frameNum][][];
					for (int j = 0; j < frameNum; j++) {
						// A frame with no scripts stays null rather than becoming an empty array.
						if ((frameScriptNum = dis.readShort()) == 0)
							continue;
						temp[groupID][j] = new short[frameScriptNum][];
						for (int k = 0; k < frameScriptNum; k++) {
							scriptNum = dis.readShort();
							temp[groupID][j][k] = new short[scriptNum];
							for (int l = 0; l < scriptNum; l++) {
								data = dis.readShort();
								// Element 0 is the script type and is kept as read; every other
								// element is first passed through Variable.getInt.
								temp[groupID][j][k][l] = (short) (l == 0 ? data : Variable
										.getInt((short) data));
							}
							// Types 0 to 2 (FE_AREA, FE_DEFAREA, FE_ATTACK) carry coordinates and
							// are shifted like tempArea, with element 4 in the role of column 3;
							// the shift applies to the values after Variable.getInt.
							switch (temp[groupID][j][k][0]) {
							case 0: // 碰撞区域
							case 1: // 碰撞区域
							case 2: // 帧效果区域信息;
								temp[groupID][j][k][1] -= x;
								temp[groupID][j][k][2] -= (y - temp[groupID][j][k][4]);
							break;
							}
						}
					}
				}
				// Three trailing shorts are read and dropped so the stream ends at the close of
				// the script section.
				dis.readShort();
				dis.readShort();
				dis.readShort();
			}
		} catch (Exception e) {
			return null;
		}
		return temp;
	}

	/**
	 * 读取动作绘制数据
	 **/
	static byte[][][] readMotionData(DataInputStream dis) {
		byte[][][] temp = null;
		try {
			byte num1 = dis.readByte();
			// There are 38 motion slots, as in readFrameScript; each frame row holds exactly seven
			// bytes.
			temp = new byte[38][][];
			for (int i = 0; i < num1; i++) {
				int motionID = dis.readByte();
				byte frameCount = dis.readByte();
				temp[motionID] = new byte[frameCount][7];
				for (int j = 0; j < frameCount; j++) {
					for (int k = 0; k < 7; k++) {
						temp[motionID][j][k] = dis.readByte();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return temp;
	}

	/**
	 * 专门读取人物帧的函数
	 **/
	static byte[][] readRoleFrameData(String file) throws IOException {
		DataInputStream dis = Tools.openFile(file);
		byte[][] temp = null;
		try {
			if (dis == null) {
				return null;
			} else {
				byte num = dis.readByte();
				temp = new byte[num][];
				for (int i = 0; i < num; i++) {
					// Like readFrameData but with six bytes per unit above four, e.g. b = 6 gives
					// 16 bytes.
					int num2 = (dis.readByte() - 4) * 6 + 4;
					temp[i] = new byte[num2];
					for (int j = 0; j < num2; j++) {
						temp[i][j] = dis.readByte();
					}
				}
				dis.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return temp;
	}

	/**
	 * 加载文件,并把指针跳到该文件的起始位置
	 * 
	 * @return:int - 返回文件的长度,-1表示没有找到该文件
	 * **/
	public static int searchFile(DataInputStream in, String file) {
		int need = -1;
		try {
			// This replaces the shared files and offsetArray; any exception, or a name not in the
			// pack, gives -1.
			openPack(in);
			int id = -1;
			for (int i = 0; i < files.length; i++) {
				if (files[i].equals(file)) {
					id = i;
					break;
				}
			}
			if (id == -1) {
				return -1;
			}
			int old;
			if (id == 0) {
				old = 0;
			} else {
				old = offsetArray[id - 1];
			}
			need = offsetArray[id] - old;
			// The header has just been read, so skipping the previous entry's end offset lands on
			// the first byte of this entry.
			in.skip(old);
		} catch (Exception ex) {
			return -1;
		}
		return need;
	}

	/**
	 * 解决从pak文件无序读取的解决方案,返回值从小到达进行排列,以方便使用skip方法
	 * **/
	static int[] strOrder(String[] srcFile, String[] targetFile) {
		Vector<String> v = new Vector<String>();
		for (int i = 0; i < targetFile.length; i++) {
			for (int j = 0; j < srcFile.length; j++) {
				// Names are compared as integers, so "07" matches "7"; a requested name listed
				// twice yields its index twice.
				if (Integer.parseInt(srcFile[j]) == Integer
						.parseInt(targetFile[i])) {
					v.addElement(j + "");
				}
			}
		}
		int[] temp = new int[v.size()];
		for (int i = 0; i < temp.length; i++) {
			temp[i] = Integer.parseInt(v.elementAt(i).toString());
		}
		// Sorting by pack position lets callers reach every entry by forward skips; e.g. src
		// {"5","2","9"} and target {"9","5"} give [2, 0], sorted to [0, 2].
		for (int i = 0; i < temp.length; i++) {
			for (int j = i + 1; j < temp.length; j++) {
				if (temp[i] > temp[j]) {
					// XOR swap without a temporary; it works because i and j are always different.
					temp[i] ^= temp[j];
					temp[j] = temp[i] ^ temp[j];
					temp[i] ^= temp[j];
				}
			}
		}
		return temp;
	}
}
