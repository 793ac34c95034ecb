package com.alnebex.shengmozhanji;

import java.io.FileNotFoundException;
import java.util.Vector;

public class UI {
	static byte subST = 0;
	public static int posx = 128 + 24;
	public static int posy = 58;

	static int shopType,recordIndex,record;
	static byte numPos;
	static Vector item;
	static short[] itemList;
	static int price,itemIndex,itemFirst,itemNum,allPrice,buyMax,priceRate;
	static String[] dis;
	static final int[][] taskArrows;
	static int[][] recordArray,
			shopTypeArray,
			shopItemsArray,
			shopArrows,
			shopSureArray;

	static boolean isSaving = false;
	static int taskPage,recordFlag,shopItemFlag;
	static boolean shopFlag;
	static int clipFlag;
	static int disCharCol;
	static int disBdCol;
	
	static void recordCtrl(int[]info2Array,boolean isSave) {
		// While a save is running, touches are ignored until recordDraw finishes the progress bar
		// and clears isSaving.
		if(isSaving){
			return;
		}
		
		if(comparePosition(GCanvas.info2Array, info2Array)){
			record=0;
			recordIndex=0;
			recordFlag=0;
			GCanvas.setST(GCanvas.lastStatus);
		}
		
		// A slot acts only when it is touched while already selected. The first touch just moves
		// recordFlag to it.
		for (int i = 0; i < recordArray.length; ++i) {
			if (comparePosition(recordArray[i], info2Array)) {
				record = i;
				if(recordFlag == record){
					if(isSave){
						isSaving = true;
					}else {
						// A zero in saveTime[slot][1] means the slot holds no save, so loading is
						// refused with a message.
						if (Record.saveTime[record][1] == 0) {
							GCanvas.setInfo(new String[] { "没有存档" });
							return;
						}
						Engine.record = (byte)record;
						Tools.freeTranImage();
						Engine.me.sourceManager((byte) 4);
						GCanvas.setST((byte) 1);
						Tools.removeImageGroup(8);
						Engine.isChangMap = true;
						record = 0;
					}
				}
				recordFlag = record;
			}
		}
	}
	static void recordDraw(){
		int offX = Map.setOffX;
		int offY = Map.setOffY;
		Tools.addImage((byte) 11, 103, offX, offY, (byte) 0, (byte) 0,
				10000); 
		int x=offX+105;
		int y=offY+54;
		int w = 270;
		int h = 106;
		for (int i = 0; i < Record.RECORDMAX; ++i) {
			boolean isFocus = (i == record);
			// Slots are stacked 116 px apart with a height of 106, which leaves a 10 px gap.
			Tools.addRoundRect(x, y+116*i, w, h, 4, 4, true, (byte) 0, isFocus?-12049664:-3173823,10000);
			if (isFocus) {
				// The focus border blinks, drawn for two frames and then hidden for two.
				if((GCanvas.gameTime/2)%2==0){
				Tools.addRoundRect(x+2, y+1+116*i, w-5, h-3, 4, 4, false, (byte) 0, -3721,10000);
				}
			}
			if (Record.saveTime[i][0] == 0) {
				Tools.addString("无记录", x+w/2, y
						+ h / 2 +116*i, (byte) 4, -1, 10000,20);
				continue;
			}
			int offset2 = 10;
			Tools.addImage((byte) 11, 16, x+offset2, y+offset2+5+116*i,(byte)0, (byte)0,10000);
			// single-digit levels are shifted right a little
			offset2=Record.saveLevel[i][0]>=10?0:3;
			Tools.addImage((byte) 11, 46, x + 14+offset2, y+58+5+116*i, (byte) 0,
					(byte) 0, 10000);
			Tools.addNum(Record.saveLevel[i][0], (int) 11, 28,x+42+offset2, y+62+5+116*i,
					11, -2, (byte) 0, 10000);
			String name = Record.saveRankName[i];
			// Names longer than 8 characters are split into the first 5 characters and the rest,
			// on two lines centred around y+35.
			if(name.length()<=8){
			Tools.addString(name, x + 115,  y+31+13+116*i , (byte) 1, isFocus?disCharCol:disBdCol,
					10000,20);
			}else{
				String name1 = name.substring(0, 5);
				Tools.addString(name1, x + 105,  y+35+116*i -GCanvas.strHeight/2, (byte) 1, isFocus?disCharCol:disBdCol,
						10000,20);
				name = name.substring(5);
				Tools.addString(name, x + 105,  y+35+116*i +GCanvas.strHeight/2, (byte) 1, isFocus?disCharCol:disBdCol,
						10000,20);
			}
			
			drawDataTime(Record.saveTime[i], x, y + 28
					+116*i, 10000,isFocus);
		}
		if(isSaving){
			w = 218;
			Tools.addRect(offX+130, offY+294, w, 12, true, (byte) 2, -3962821,
					10000);
			w -= 4;
			// The fill grows by a tenth of the 214 px track per frame. For example, recordIndex 5
			// gives 5*214/10 = 107 px.
			Tools.addRect(offX+132, offY+292, recordIndex * w/10,
					8, true, (byte) 2, -12049664,10000);
			
			// The save is written again on every frame with the current step. Only slots 0 and 1
			// have a file here.
			if(record==0){
				Record.writeDB("alnebex_shengmo.txt", record,recordIndex);
			}else if(record==1){
				Record.writeDB("alnebex2_shengmo.txt", record,recordIndex);
			}
			// A missing file is only printed, so the progress bar still runs to the end.
			try {
				Record.writeSmsDB("songgeppdata_shengmo.txt");
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			recordIndex++;
			// Saving takes eleven frames (steps 0 to 10) before input is accepted again.
			if(recordIndex>10){
				recordIndex = 0;
				isSaving = false;
			}
		}
	}
	/**
	 * Clamps index[0] below index[2] and index[1] so that index[1]+index[3] does not pass
	 * index[2]. An empty count gives 0 for both. For example, count 20, window 15 and start 10
	 * become start 5.
	 */
	public static void resetIndex(int[] index){
		if(index[0]>=index[2]){
			index[0] = Math.max(0, index[2]-1);
		}
		if(index[1]+index[3]>index[2]){
			index[1] = Math.max(0, index[2]-index[3]);
		}
	}
	static void setupCtrl(int[]info2Array){
		
	}
	static void setupDraw(){

		int offX = Map.setOffX + posx;
		int offY = Map.setOffY + posy;
		Tools.addImage((byte) 11, 103, offX-posx, offY-posy, (byte) 0, (byte) 0,
				10000);
		Tools.addImage((byte) 11, 69, offX + 40-60-8, offY + 40-30-9, 0, 0, 94, 22,
				(byte) 0, (byte) 0, 10000);
		Tools.addImage((byte) 11, 69, offX + 110, offY + 40-30-9, 0, 44, 94, 22,
				(byte) 0, (byte) 0, 10000);
		Tools.addNum(Engine.perHP, (int) 11, 68, offX + 93 - 10, offY + 35-30, 12,
				0, (byte) 3, 10000);
		Tools.addImage((byte) 11, 68, offX + 93 + 6, offY + 35-30, 99, 0, 9,
				16, (byte) 3, (byte) 0, 10000);
		// Bar width is value*232/100, so 100 fills 232 px inside the 235 px outline. Values above
		// 100 overflow it.
		Tools.addRect(offX + 30+2-60, offY + 56-30,
				Engine.perHP * 116*2 / 100, 13, true, (byte) 0, 0xffef3232,
				10000);
		Tools.addRoundRect(offX + 30-60, offY + 55-30, 115+120, 15, 6, 6,
				false, (byte) 0, 0xff000000, 10000);
		
		Tools.addImage((byte) 11, 69, offX + 40-60-8, offY + 85-5, 0, 22, 94, 22,
				(byte) 0, (byte) 0, 10000);
		Tools.addImage((byte) 11, 69, offX + 110, offY + 85-5, 0, 66, 94, 22,
				(byte) 0, (byte) 0, 10000);
		Tools.addNum(Engine.perMP, (int) 11, 68, offX + 93 - 10, offY + 85, 12, 0,
				(byte) 3, 10000);
		Tools.addImage((byte) 11, 68, offX + 93 + 6, offY + 85, 99, 0, 9, 16,
				(byte) 3, (byte) 0, 10000);
		Tools.addRect(offX + 30+2-60, offY + 106, Engine.perMP * 116*2 / 100, 13,
				true, (byte) 0, 0xff009cff, 10000);
		Tools.addRoundRect(offX + 30-60, offY + 105, 115+120, 15, 6, 6, false, (byte) 0, 0xff000000,
				10000);
		
		Tools.addImage((byte) 11, 69, offX + 40-60-8, offY + 135+30-5, 0, 88, 94, 22,
				(byte) 0, (byte) 0, 10000);
		Tools.addNum(Sound.volume, (int) 11, 68, offX + 93 - 10, offY + 135+30, 12,
				0, (byte) 3, 10000);
		Tools.addImage((byte) 11, 68, offX + 93 + 6, offY + 135+30, 99, 0, 9, 16,
				(byte) 3, (byte) 0, 10000);
		Tools.addRect(offX + 30+2-60, offY + 156+30, Sound.volume * 116*2 / 100,
				13, true, (byte) 0, 0xff2dff00, 10000);
		Tools.addRoundRect(offX + 30-60, offY + 155+30, 115+120, 15, 6, 6, false, (byte) 0, 0xff000000,
				10000);
	}
	static void shopCtrl(int[]info2Array){
		int listNum = itemList.length;
		int total = shopItemsArray.length;
		int sureNum = shopSureArray.length;
		// shopItemFlag is reset to -1 so the first item touch after re-entering cannot open the
		// confirm dialog.
		if (comparePosition(GCanvas.info2Array, info2Array)) {
			GCanvas.stIndex = 2;
			shopItemFlag = -1;
			shopFlag = false;
			subST = 0;
			taskPage = 1;
			GCanvas.setST((byte) 7);
		}
		switch (subST) {
		case 0:
			for (int i = 0; i < shopTypeArray.length; ++i) {
				if (comparePosition(shopTypeArray[i], info2Array)) {
					shopType = i;
					itemFirst = 0;
					itemIndex = 0;
					taskPage = 1;
					// Status 53 loads the buy list and any other status loads the sell list.
					if(GCanvas.gameStatus == 53){
						getBuyList(shopType);
					}else {
						getSellList(shopType);
					}
					shopFlag = false;
				}
			}
			for (int i = 0; i < total; ++i) {
				if (comparePosition(shopItemsArray[i], info2Array)) {
					itemIndex = itemFirst+i;
					upDateItemDis2();
					shopFlag = true;
					
					// a second touch on the same item opens the confirm dialog
					if(shopItemFlag == itemIndex){
						// An empty cell on the last page gives an index past the list, so no
						// dialog is opened.
						if(itemIndex>=itemList.length){
							return;
						}
						if(GCanvas.gameStatus == 53){
							initBuySure(itemList[itemIndex]);
						}else {
							initSellSure(itemList[itemIndex]);
						}
						numPos=0;
						subST = 3;
					}
					shopItemFlag = itemIndex;
				}
			}
			if (itemList.length >= 15) {
				for (int i = 0; i < shopArrows.length; ++i) {
					if (comparePosition(shopArrows[i], info2Array)) {
						if (i == 0 && taskPage > 1) {
							--taskPage;
						} else if (i == 1 && taskPage < ((listNum+15-1)/15)) {
							++taskPage;
						}
						itemFirst = 15*(taskPage-1);
						itemIndex = itemFirst;
						shopItemFlag = itemIndex;
						upDateItemDis2();
					}
				}
			}
			break;
		case 1:
			// the key code is fixed, so none of the key branches below is taken
			int keyCode = -100;
			switch(keyCode){
			case -7:
				subST = 0;
				dis = null;
				break;
			case -6:
			case -5:
				if(itemIndex>=itemList.length){
					return;
				}
				if(GCanvas.gameStatus == 53){
					initBuySure(itemList[itemIndex]);
				}else {
					initSellSure(itemList[itemIndex]);
				}
				numPos=0;
				subST = 3;
				break;
			case -4:itemIndex = (itemIndex/6)*6+(itemIndex+1)%6;upDateItemDis2();break;
			case -3:itemIndex = (itemIndex/6)*6+(itemIndex+6-1)%6;upDateItemDis2();break;
			case -2:
				if(itemIndex<Math.max(((listNum-1)/6)*6,12)){itemIndex+=6;}if(itemIndex>=itemFirst+12){itemFirst=(itemIndex-12)/6*6;}upDateItemDis2();break;
			case -1:if(itemIndex>6-1){itemIndex-=6;}if(itemIndex<itemFirst){itemFirst=itemIndex/6*6;}upDateItemDis2();break;
			}
			
			break;
		case 3:
			for (int i = 0; i < sureNum; ++i) {
				if (comparePosition(shopSureArray[i], info2Array)) {
					switch(i){
					case 0:
							// Every quantity change is capped at buyMax. The two decrease buttons
							// also keep it at 1 or more, and the total price is recomputed each
							// time.
							itemNum = Math.min(buyMax, itemNum+10);
							allPrice = price*itemNum;
							clipFlag = 1;
						break;
					case 1:
							itemNum = Math.min(buyMax, itemNum+1);
							allPrice = price*itemNum;
							clipFlag = 1;
						break;
					case 2:
							itemNum = Math.min(buyMax, itemNum-10);
							if(itemNum<=0){
								itemNum = 1;
							}
							allPrice = price*itemNum;
							clipFlag = 1;
						break;
					case 3:
							itemNum = Math.min(buyMax, itemNum-1);
							if(itemNum<=0){
								itemNum = 1;
							}
							allPrice = price*itemNum;
							clipFlag = 1;
						break;
					case 4:
						subST = 0;
						break;
					case 5:
						if(itemNum == 0){
							GCanvas.setInfo(new String[]{"数量不能为0！"});
							return ;
						}
						subST = 1;
						if(GCanvas.gameStatus == 53){
							if(Engine.money<allPrice){
								GCanvas.setInfo(new String[]{"金钱不足！"});
							}else {
								short[] shortArr = (short[]) item.elementAt(itemList[itemIndex]);
								byte btype = Engine.getType(shortArr[1]);
								short bid = Engine.getID(shortArr[1]);
								// The bag is checked before anything is added or charged, so a
								// full bag leaves the money unchanged.
								if(Engine.checkBag(btype, bid, itemNum)){
									Engine.addToBag(btype,
											bid, itemNum,true );
									Engine.getMoney(-allPrice);
									Item item = Engine.getItemObj(btype, bid);
									GCanvas.setInfo(new String[]{"购入"+itemNum+"个"+item.name,
											"消费"+allPrice+"金"
											});
								}
							}
						}else {
							short[] shortArr = (short[]) item.elementAt(itemList[itemIndex]);
							// A sale never exceeds the stack owned (shortArr[2]). The list is
							// reloaded afterwards because the item may be gone.
							itemNum = Math.min(itemNum, shortArr[2]);
							allPrice = itemNum*price;
							Engine.dropItem(itemList[itemIndex], itemNum);
							taskPage = 1;
							getSellList(shopType);
							upDateItemDis2();
							Engine.getMoney(allPrice);
							Item item = Engine.getItemObj(shortArr);
							GCanvas.setInfo(new String[]{"卖出"+itemNum+"个"+item.name,
									"得到"+allPrice+"金"
									});
						}
						// The dialog always closes back to subST 0, overriding the 1 set above.
						subST=0;
						break;
					}
				}
			}
			break;
		}
	}
	
	static void shopDraw(){
		int offX = Map.setOffX ;
		int offY = Map.setOffY ;
		
		Tools.addImage((byte) 11, 125+shopType, offX, offY, (byte) 0, (byte) 0,
				10000);

		for (int i = 0; i < 15; ++i) {
			if (itemFirst + i >= itemList.length) {
				break;
			}
			short[] shortArr = (short[]) item.elementAt(itemList[itemFirst + i]);
			Item item = Engine
					.getItemObj(shortArr);
			// The grid has 5 columns and 3 rows, spaced 43 by 50 px. For example, i=7 is column 2,
			// row 1.
			int x=offX+139+ i % 5 * 43;
			int y=offY+66 + i / 5 * 50;
			drawItemIcon(x, y, item.icon, 10000);
			if(GCanvas.gameStatus == 52){
			Tools.addNum(shortArr[2], 11, 59, x+30, y+30, 10, 0, (byte) 8, 10000);
			}
			if (itemFirst + i == itemIndex && shopFlag) {
				Tools.addRoundRect(offX+ 10+i % 5 * 43+119, offY+26+69 + i / 5 * 50, 50, 16, 4, 4,
						true, (byte) 0, -11528168,10001);
				Tools.addRoundRect(offX+ 10+119+i % 5 * 43, offY+69 + 26 + i / 5 * 50, 50, 16, 4, 4,
						false, (byte) 0, -1254518,10001);
				
				Tools.addImage((byte) 11, 29, offX+ 11+119+i % 5 * 43, offY+85 + 26 + i / 5 * 50, (byte) 2,
						(byte) 0,  10001);
				// The shown price is scaled by priceRate percent. For example, 200 at rate 50
				// shows 100.
				Tools.addNum(item.price*priceRate/100, 11, 59, offX+59+119+i % 5 * 43,
						offY+26+83 + i / 5 * 50, 11, -1, (byte) 8, 10001);
			}
		}
		if (itemList.length >= 15) {
			boolean is0 = taskPage > 1, is1 = taskPage < ((itemList.length+15-1)/15);
			// Enabled arrows alternate between two frames every three ticks, and disabled ones use
			// the static frames 0 and 1.
			Tools.addImage((byte) 11, 113, offX+355, offY+65, is0 ? taskArrows[(GCanvas.gameTime/3)%2+2]
					: taskArrows[0], (byte) 0, (byte) 0,
					10000);
			Tools.addImage((byte) 11, 113, offX+355, offY+181+4, is1 ? taskArrows[(GCanvas.gameTime/3)%2+4]
					: taskArrows[1], (byte) 0, (byte) 0,
					10000);

		}
		if(subST == 0){
			if(!shopFlag){
			drawFeather(offX+56+66, offY+20+38+shopType*51,10001);
			}else {
			// itemIndex%5 matches the column on screen because itemFirst is always a multiple of
			// 15.
			drawFeather(offX+30+134+itemIndex%5*43,offY+40+22+(itemIndex-itemFirst)/5*50,10000);
			}
		}
		if(subST == 3){
			drawShopSure(10002);
		}
		
		Tools.addNum(Engine.money, (int) 11, 28, offX+275, offY+289, 11, -1, (byte) 5,
				10000);
		if(shopFlag){
			drawDis(offX+135,offY+226,228,40);
		}
		
	}

	static void skillCtrl(int keyCode){
		switch (keyCode) {
		case -7:
			GCanvas.setST((byte) 3);
			return;
		}
	}
	static void skillDraw(){
		int offX = Map.setOffX + posx;
		int offY = Map.setOffY + posy;
		
		drawUIBg(offX,offY,10000);
		
		
		drawTitle(3, 5+48, offY);
	}
}
