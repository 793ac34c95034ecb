/*
 * Holds crafting recipes and applies them against Engine's item counts and money. loadMakeList
 * reads every recipe as a fixed row of 12 shorts: product, quantity, fee and rate in slots 0 to 3,
 * then four ingredient/count pairs in slots 4 to 11, where a count of 0 marks a pair as unused.
 * searchMaker, make and paint index makeList directly, so loadMakeList must run first. make rolls
 * the rate unless success is forced, adds the product, and only then consumes ingredients and
 * money.
 */
package com.alnebex.shengmozhanji;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

public final class Maker {

	static short[][] makeList;
	/*
	 * 0-product 1-num 2-cost 3-rate, then item/num pairs from index 4
	 */
	static int index;
	/**
	 * Each element's toString must parse as a short row index into makeList; paint draws one line
	 * per element.
	 */
	static Vector myList = new Vector();
	
	public static final byte ML_PRODUCK = 0;
	public static final byte ML_NUM = 1;
	public static final byte ML_COST = 2;
	public static final byte ML_RATE = 3;
	public static final byte ML_ITME0 = 4;
	
	public static boolean hasEnoughItem(short[] makeItem) {
		// Steps through the pairs two slots at a time and skips pairs with count 0, so a recipe
		// with no used pairs returns true.
		for (int i = ML_ITME0; i < makeItem.length; i+=2) {
			if (makeItem[i + 1] != 0 && Engine.getItemNum(Engine
					.getType(makeItem[i]), Engine.getID(makeItem[i])) < makeItem[i + 1]) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Adds price times shortfall for each used ingredient. For example, needing 3, owning 1 at
	 * price 50 adds 100, and owning 3 or more adds nothing.
	 */
	public static int itemCost(short[] makeItem) {
		int cost = 0;
		for (int i = ML_ITME0; i < makeItem.length; i+=2) {
			if (makeItem[i + 1] != 0) {
				byte type = Engine.getType(makeItem[i]);
				short id = Engine.getID(makeItem[i]);
				short num = Engine.getItemNum(type, id);
				if(num < makeItem[i + 1])
					cost += Engine.getItemObj(type, id).price * (makeItem[i + 1]-num);
			}
		}
		return cost;
	}
	
	static void loadMakeList(DataInputStream dis){
		try{
			// The first short is the row count, and every row takes exactly 12 more shorts. If an
			// IOException occurs, the rows already read are kept and the rest stay 0.
			makeList = new short[dis.readShort()][12];
			for(int i=0;i<makeList.length;i++){
				for(int j=0;j<makeList[i].length;j++){
					makeList[i][j] = dis.readShort();
				}
			}
		}catch(IOException e){
		}
	}
	
	static void make(short[] makeItem, int cost, boolean isSuccess) {
		// The fee is checked here and is charged even when the rate roll fails.
		if(Engine.money>=cost){
			boolean canDrop = true;
			boolean isFailed = false;
			if(isSuccess || Tools.percent(makeItem[ML_RATE])){
				// If getItem returns false, canDrop stays false, so no ingredients are dropped and
				// no money is taken.
				if(Engine.getItem(Engine.getType(makeItem[ML_PRODUCK]),
						Engine.getID(makeItem[ML_PRODUCK]), makeItem[ML_NUM], true)){
					Engine.moveBag(makeItem[ML_PRODUCK], UI.itemList[UI.itemIndex]);
				}else
					canDrop = false;
			}else{
				GCanvas.setInfo(new String[]{"锻造失败！"});
				isFailed = true;	//实际上是失败了，只是检测损毁
			}
			if(canDrop){
				for (int i = ML_ITME0; i < makeItem.length; i+=2) {
					if(makeItem[i + 1] != 0){
						byte type = Engine.getType(makeItem[i]);
						short id = Engine.getID(makeItem[i]);
						// On a failed roll, ingredients of type 1 are kept while other used
						// ingredients are still dropped.
						if(!(type==1 && isFailed)){
							Engine.dropItem(type,id,makeItem[i + 1]);
						}
					}
				}
				Engine.getMoney(-cost);
			}
		}else
			GCanvas.setInfo(new String[]{"金钱不足！"});
	}
	
	/**
	 * Returns the first row that lists itemID as an ingredient with a positive count, or -1 if
	 * none does. It compares the raw ingredient code, not a split type and id.
	 */
	static int searchMaker(int itemID) {
		for (int i = 0; i < makeList.length; i++) {
			for(int j=ML_ITME0; j < makeList[i].length; j+=2){
				if(makeList[i][j] == itemID && makeList[i][j+1] > 0)
					return i;
			}
		}
		return -1;
	}
	
	/**
	 * Lists recipe names in rows 20 pixels apart, with the entry at index shown in white. For that
	 * entry it shows each used ingredient as owned / needed from y+150 (red when short), then the
	 * rate and fee.
	 */
	static void paint(int x, int y, int alpha) {
		Tools.addRect(x, y, 480, 320, true, (byte) 0, 0xFF000000, alpha);
		int num = myList.size();
		if (num > 0) {
			for (int i = 0; i < num; i++) {
				short[] item = makeList[Short.parseShort(myList.elementAt(i)
						.toString())];
				Item temp = Engine.getItemObj(Engine.getType(item[ML_PRODUCK]), Engine
						.getID(item[ML_PRODUCK]));
				Tools.addString(temp.name + "配方", x + 10, y + i * 20,
						(byte) 0, i == index ? 0xFFFFFF : 0xFF00FF00,
						alpha, 20);
			}
			// index must be a valid position in myList whenever the list is non-empty.
			short[] item = makeList[Short.parseShort(myList.elementAt(index)
					.toString())];
			int m = 0;
			for (int i = ML_ITME0; i < item.length; i ++, i++) {
				if (item[i + 1] != 0) {
					byte type = Engine.getType(item[i]);
					short id = Engine.getID(item[i]);
					Item temp = Engine.getItemObj(type, id);
					short n = Engine.getItemNum(type, id);
					Tools.addString(temp.name, x + 10, y + 150 + m * 20,
							(byte) 0, 0xFFFF0000, alpha, 20);
					Tools.addString(n + " / " + item[i + 1], x + 120, y + 150
							+ m * 20, (byte) 0,
							n < item[i + 1] ? 0xFFFF0000 : 0xFFFFFFFF, alpha,
							20);
					m++;
				}
			}
			Tools.addString("合成几率:" + item[ML_RATE], x + 10, y + 260,
					(byte) 2, 0xFFFFFF00, alpha, 20);
			Tools.addString("合成费用:" + item[ML_COST], x + 10, y + 280,
					(byte) 2, 0xFFFFFF00, alpha, 20);
		}
	}
}
