/*
 * Loads scene and global event scripts from binary asset files into static tables, then runs the
 * loaded events once per frame. loadScript and loadGlobalScript both parse through loadScriptDat,
 * which fills the tmp* fields and also writes bEventIndex and initEventIndex directly. Each caller
 * copies what it keeps into its own fields, and freeTemp then drops the temporaries. runScript
 * counts down Event.waitTime and then, through curGEvent and curEvent, lets an alive global event
 * block scene events and an alive scene event block global events.
 */
package com.alnebex.shengmozhanji;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

public final class Script {

	static byte eventIndex[];// 一般事件的索引
	static byte bEventIndex[];// 战斗事件的索引
	static byte gEventIndex[];// 全局事件的索引
	static Event gEvents[];
	/**
	 * Indexes of the type 1 and 3 events from the last parse, copied into eventIndex or
	 * gEventIndex by the caller.
	 */
	static byte tmpIndex[];
	static Event events[];
	static Event tmpEvent[];
	static byte curBattleEvent[];
	/**
	 * Position in events of the type 0 event, or -1 when the scene has none, in which case
	 * runInitEvent reports true at once.
	 */
	static int initEventIndex = -1;
	static boolean isUserCtrl = true;
	static short tmpMapDat[];
	static short tmpSpriteDat[][];
	/**
	 * Resource rows of the current scene: element 0 is a type character, and the remaining numbers
	 * become file names in loadRes.
	 */
	static short resData[][];

	static String exp[];
	static int bInt[];
	static short array[][];

	static String tmpExp[];
	static int tmpBInt[];
	static short tmpArray[][];

	static String gExp[];
	static int gBInt[];
	static short gArray[][];

	/**
	 * Drops the scene's events and temporaries, while gEvents, gExp and the other global tables
	 * stay loaded.
	 */
	public static void free() {
		freeTemp();
		eventIndex = null;
		events = null;
	}

	private static void freeTemp() {
		tmpMapDat = null;
		tmpSpriteDat = null;
		tmpEvent = null;
		tmpIndex = null;

		tmpExp = null;
		tmpBInt = null;
		tmpArray = null;
	}

	public static void initScriptVar() {
		for (int i = 0; i < Variable.scriptVar.length; i++) {
			Variable.scriptVar[i] = 0;
		}
	}
	
	/**
	 * Three flag bytes, where 1 means present, say which of the map, sprite and event sections
	 * global.dat holds; if openFile gives null, every global field stays as it was.
	 */
	public static void loadGlobalScript() throws Exception {
		DataInputStream dis = Tools.openFile("scene/global.dat");
		if (dis == null) {
			return;
		}

		boolean executeMap, executeSprite, executeEvents;
		executeMap = (dis.readByte() == 1 ? true : false);
		executeSprite = (dis.readByte() == 1 ? true : false);
		executeEvents = (dis.readByte() == 1 ? true : false);
		loadScriptDat(dis, executeMap, executeSprite, executeEvents);

		gExp = tmpExp;
		gBInt = tmpBInt;
		gArray = tmpArray;

		if (executeMap) {
			Engine.initGame(tmpMapDat);
		}

		if (executeSprite) {
			String name[] = new String[tmpSpriteDat.length];
			short p[] = new short[name.length];

			for (int i = 0; i < name.length; i++) {
				name[i] = Variable.getString(tmpSpriteDat[i][0], gExp);

				p[i] = (short) Variable.getInt(tmpSpriteDat[i][1], gExp, gBInt);
			}
		}

		if (executeEvents) {
			gEvents = tmpEvent;
			for (int i = 0; i < gEvents.length; i++) {
				gEvents[i].dataType = Event.DT_1;
				gEvents[i].endInit();
			}
			gEventIndex = tmpIndex;
		}

		dis.close();
		freeTemp();

	}

	/**
	 * Needs resData from loadScript. For example, row {'L', 3, 7} loads images "3" and "7" with
	 * Tools.loadImages(10, ...) plus their sprite data, while 'b' rows use 5 and head data; other
	 * types are skipped.
	 */
	public static void loadRes() throws IOException {
		for (int i = 0; i < resData.length; i++) {
			String path[] = new String[resData[i].length - 1];
			for (int j = 0; j < path.length; j++) {
				path[j] = resData[i][j + 1] + "";
			}

			switch (resData[i][0]) {
			case 'L':
				Tools.loadImages(10, path);
				Data.loadSpriteData(path);
				break;
			case 'b':
				Tools.loadImages(5, path);
				Data.loadHeadData(path);
				break;
			}
		}
	}

	public static void loadScript(int scr) throws Exception {
		// Reset before the search so that a scene which isn't found leaves no index or init event
		// behind.
		isUserCtrl = true;
		eventIndex = null;
		initEventIndex = -1;
		DataInputStream dis = Tools.openFile("scene/sPackage.dat");
		// searchFile leaves the stream at the scene's data, or returns -1 when the name is not in
		// the package.
		int start = Data.searchFile(dis, scr + "");

		if (start == -1) {
			dis.close();
			return;
		}

		int resNum = dis.readByte();
		resData = new short[resNum][];
		for (int i = 0; i < resNum; i++) {
			int snum = dis.readByte();
			resData[i] = new short[snum];
			for (int j = 0; j < snum; j++) {
				resData[i][j] = dis.readShort();
			}
		}
		loadScriptDat(dis, true, true, true);

		eventIndex = tmpIndex;

		exp = tmpExp;
		bInt = tmpBInt;
		array = tmpArray;

		Engine.map.init(tmpMapDat);

		Engine.initSprite(tmpSpriteDat);

		events = tmpEvent;

		for (int i = 0; i < events.length; i++) {
			events[i].dataType = Event.DT_0;
			events[i].endInit();
		}

		dis.close();
		freeTemp();

	}

	/**
	 * Sections are read back to back with no markers, so the flags must match what the stream
	 * holds. After the optional map, sprite and event sections, a UTF-8 string table, an int table
	 * and a table of short arrays always follow, each prefixed by a short count.
	 */
	private static void loadScriptDat(DataInputStream dis, boolean map,
			boolean sprite, boolean events) throws Exception {

		short numDat;

		if (map) {
			numDat = dis.readShort();
			tmpMapDat = new short[numDat];
			for (int i = 0; i < numDat; i++) {
				tmpMapDat[i] = dis.readShort();
			}
		}

		if (sprite) {
			numDat = dis.readShort();
			tmpSpriteDat = new short[numDat][];

			for (int i = 0; i < tmpSpriteDat.length; i++) {
				numDat = dis.readShort();
				tmpSpriteDat[i] = new short[numDat];
				for (int j = 0; j < tmpSpriteDat[i].length; j++) {
					tmpSpriteDat[i][j] = dis.readShort();
				}
			}
		}

		if (events) {
			numDat = dis.readShort();
			Vector<String> rank = new Vector<String>();
			Vector<String> battle = new Vector<String>();
			tmpEvent = new Event[numDat];
			for (int i = 0; i < numDat; i++) {
				// Each event holds a short-counted prop array and then short-counted blocks; its
				// type is resolved from prop[0] only after init(block).
				tmpEvent[i] = new Event();
				int r = dis.readShort();
				tmpEvent[i].prop = new short[r];
				for (int j = 0; j < r; j++) {
					tmpEvent[i].prop[j] = dis.readShort();
				}

				r = dis.readShort();
				short block[][] = new short[r][];
				for (int j = 0; j < block.length; j++) {
					r = dis.readShort();
					block[j] = new short[r];
					for (int k = 0; k < r; k++) {
						block[j][k] = dis.readShort();
					}
				}

				tmpEvent[i].init(block);
				// 按事件类型分类：0 初始化，1/3 一般事件，2 战斗事件
				switch (tmpEvent[i].getInt(tmpEvent[i].prop[0])) {
				case 0:
					initEventIndex = i;
					break;
				case 1:
				case 3:
					rank.addElement(i + "");
					break;
				case 2:
					battle.addElement(i + "");
					break;
				}
			}

			// Positions are stored as bytes, so Byte.parseByte accepts positions only up to 127;
			// with no type 1 or 3 events, tmpIndex is not assigned.
			if (!rank.isEmpty()) {
				tmpIndex = new byte[rank.size()];
				for (int i = 0; i < tmpIndex.length; i++) {
					tmpIndex[i] = Byte.parseByte(rank.elementAt(i).toString());
				}
			}

			if (!battle.isEmpty()) {
				bEventIndex = new byte[battle.size()];
				for (int i = 0; i < bEventIndex.length; i++) {
					bEventIndex[i] = Byte.parseByte(battle.elementAt(i)
							.toString());
				}
			}

		}

		int mData = dis.readShort();
		tmpExp = new String[mData];
		for (int i = 0; i < mData; i++) {
			int snum = dis.readShort();
			byte name[] = new byte[snum];
			dis.read(name);
			tmpExp[i] = new String(name,"UTF-8");
		}

		mData = dis.readShort();
		tmpBInt = new int[mData];
		for (int i = 0; i < mData; i++) {
			tmpBInt[i] = dis.readInt();
		}

		mData = dis.readShort();
		tmpArray = new short[mData][];
		for (int i = 0; i < mData; i++) {
			int snum = dis.readShort();
			tmpArray[i] = new short[snum];
			for (int j = 0; j < snum; j++) {
				tmpArray[i][j] = dis.readShort();
			}
		}
	}

	/**
	 * Reads the whole asset in 2048-byte chunks and decodes it as UTF-8. Errors while reading are
	 * printed and give null, while a failure to open the asset is thrown to the caller.
	 */
	static String loadTxt(String src) throws IOException {
		InputStream dis = GCanvas.res.getAssets().open(src);
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);
		byte bData[] = new byte[2048];
		int count = -1;
		String result = null;

		try {
			while (true) {

				if ((count = dis.read(bData)) <= 0) {
					break;
				} else {
					dos.write(bData, 0, count);
				}
			}

			bData = bos.toByteArray();
			result = new String(bData,"UTF-8");

			dis.close();
			dos.close();
			bos.close();
			bData = null;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Positions within eventIndex and gEventIndex, not event numbers, of the event found alive on
	 * the last run, or -1 when none was.
	 */
	static int curEvent = -1;
	static int curGEvent = -1;

	/**
	 * The first alive global event in index order runs alone; when none is alive, every global
	 * event runs in order.
	 */
	private static void runGlobalScript() throws IOException {
		if (gEvents == null || gEventIndex == null) {
			return;
		}

		curGEvent = -1;
		for (int i = 0; i < gEventIndex.length; i++) {
			if (gEvents[gEventIndex[i]].eventIsAlive) {
				curGEvent = i;
				break;
			}
		}

		if (curGEvent == -1) {
			// 判断主循环事件
			for (int i = 0; i < gEventIndex.length; i++) {
				gEvents[gEventIndex[i]].run();
			}
		} else {
			gEvents[gEventIndex[curGEvent]].run();
		}

	}

	public static boolean runInitEvent() throws IOException {
		return (initEventIndex == -1 ? true : events[initEventIndex]
				.runInitEvent());
	}

	private static void runRankScript() throws IOException {
		curEvent = -1;
		// A scene with no type 1 or 3 events, or not found, has no index: nothing runs.
		if (eventIndex == null) {
			return;
		}
		for (int i = 0; i < eventIndex.length; i++) {
			if (events[eventIndex[i]].eventIsAlive) {
				curEvent = i;
				break;
			}
		}

		if (curEvent == -1) {
			// 判断主循环事件
			for (int i = 0; i < eventIndex.length; i++) {
				events[eventIndex[i]].run();
			}
		} else {
			events[eventIndex[curEvent]].run();
		}
	}

	/**
	 * With waitTime 3, the next three calls only count down and the fourth runs events. curGEvent
	 * comes from the previous frame; curEvent keeps its old value whenever runRankScript is
	 * skipped.
	 */
	public static void runScript() throws IOException {
		if (Event.waitTime > 0) {
			Event.waitTime--;
			return;
		}

		if (curGEvent == -1) {
			runRankScript();
		}

		if (curEvent == -1) {
			runGlobalScript();
		}

	}

}
