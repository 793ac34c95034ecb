/*
 * Loads SMS pay points from payPoint.txt and runs the purchase dialog as a state machine over
 * sendState. initPPData fills parallel arrays indexed by pay point. toSendState selects a point
 * and enters READY. ctrl reacts to taps and to the SUCCESS or FAIL states, and paint draws the
 * screen for the current state. This file moves READY to WAIT itself but never sets SUCCESS or
 * FAIL.
 */
package com.alnebex.shengmozhanji;

import android.util.Log;

import com.tencent.webnet.PreSMSReturn;
import com.tencent.webnet.WebNetInterface;

import java.io.FileNotFoundException;
import java.io.IOException;

//短信计费
public class GMessage {
	static final String filename_pp="td_ppdata";
	static byte[] PPData;//计费是否开放
	static byte[] reBuy;//能否重复购买
	static byte[] PPPrice;//计费费用
	static byte[] PPid;//计费点ID
	static String[] PPName;//计费显示名字
	static String[] PPInfo;
	static String[] PPMark;//计费标记
	 public static  int PPIndex;//计费点
	 public static final byte PP_CONTEXT=0;
	 public static final byte PP_REBUY=1;
	 public static final byte PP_NAME=2;
	 public static final byte PP_INFO=3;
	 public static final byte PP_多倍经验=1;
	 public static final byte PP_开启关卡或模式1=0;
	 public static final byte PP_购买金钱=3;
	 public static final byte PP_购买等级=2;
	 public static final byte PP_购买道具1=4;				//道具1
	 public static final byte PP_死亡复活=6;
	 public static final byte PP_不遇敌或无敌=5;
	static int[] PPindex;//下标
	public static final byte FORMAT_ID = 0;
	public static final byte FORMAT_CANBUY = 1;
	public static final byte FORMAT_PRICE = 2;
	public static final byte FORMAT_NAME = 3;
	public static final byte FORMAT_INFO = 4;
//========================			
	static final byte SS_READY=0;
	static final byte SS_WAIT=1;
	static final byte SS_SUCCESS=2;
	static final byte SS_FAIL=3;
	static int sendState=0;
//============================
	static int[] sendSms={410,270,480,320};
	static int[] smsReturn={0,270,70,320};
	public GMessage() throws IOException{
		initPPData();
	}
	private void initPPData() throws IOException{
		// The first two lines are skipped, so the point count is the line count minus two. Each
		// later line splits on # into id, rebuy flag, price, name and info, in that column order.
		// Any value outside the byte range makes Byte.parseByte throw.
		String[] context=Variable.splitString(Script.loadTxt("payPoint.txt"), "\n");
		PPData=new byte[context.length-2];
		PPid=new byte[PPData.length];
		 reBuy=new byte[PPData.length];
		 PPPrice=new byte[PPData.length];
		 PPindex=new int[PPData.length];
		 PPName=new String[PPData.length];
		 PPInfo=new String[PPData.length];
		 PPMark=new String[PPData.length];
		for(int i=0;i<PPData.length;i++){
			String[] content=Variable.splitString(context[i+2],"#");
			PPid[i]=(byte) Byte.parseByte(content[0]);
			reBuy[i]=(byte) Byte.parseByte(content[1]);
			PPName[i]=content[3];
			PPInfo[i]=content[4];
			PPPrice[i]=(byte) Byte.parseByte(content[2]);
			// Every point starts open with an identity index, so PPindex[i] equals i.
			PPMark[i]="PPMark"+i;
			PPData[i]=1;
			PPindex[i]=i;
		}
	}
	/**
	 * Free mode always refuses. Otherwise a point can be bought while its open flag is above zero.
	 */
	static boolean canSendAgian(int index){
		if(GCanvas.isFree)return false;
		else return PPData[index]>0;
	}
	/**
	 * Only a rebuyable point is reopened; a one-time point stays at 0 after SUCCESS.
	 */
	static void reSetPP(){
		if(reBuy[PPIndex]!=0)PPData[PPIndex]=1;
	}
	private void send(){
		GMIDlet.sendSms(PPid[PPIndex], PPMark[PPIndex]);
	}
	static int flag=0;
	public void ctrl(int[] point){
		switch(sendState){
		case SS_READY:
			// Both rectangles are checked against the same tap, and the state moves to WAIT before
			// the SMS is sent.
			if(UI.comparePosition(sendSms, point)){
				sendState=SS_WAIT;
					send();
			}
			if(UI.comparePosition(smsReturn, point)){
				GCanvas.sendfail(PPindex[PPIndex]);
			}
			break;
		case SS_WAIT:
		break;
		// SUCCESS and FAIL act on every ctrl call while the state holds, whatever the point.
		// SUCCESS closes the point and writes the purchase record.
		case SS_SUCCESS:
			PPData[PPIndex]=0;
			GCanvas.sendSucess(PPindex[PPIndex]);
			{
				try {
					Record.writeSmsDB("songgeppdata_shengmo.txt");
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			}
			break;
		case SS_FAIL:
			GCanvas.sendfail(PPindex[PPIndex]);
			break;
		}
	}
	public void paint(int xx,int yy,int w){
		int tx=xx+109;int ty=yy+53;
		Tools.addImage(11, 141/*号码*/, xx, yy, (byte)0, (byte) 0, 10000);
		switch(sendState){
		case SS_READY:
				// The pre-billing text is fetched on every paint. Its first line break becomes a
				// comma and a question mark is appended. The buttons are drawn only when the query
				// succeeds.
				PreSMSReturn info=WebNetInterface.PreSMSBillingPoint(PPid[PPIndex]);
				String context;
				if(info.m_bSuccess){
					context=PPInfo[PPIndex]+info.m_contents;
					int index1=context.indexOf("\n");
					String top=context.substring(0, index1);
					String bottom=context.substring(index1+1, context.length());
					context=top+","+bottom;
					context=context+"?";
					System.out.println("context:"+context);
				UI.drawStrList(new String[]{context}, tx, ty, 274, 238, 30, 10000);
				Tools.addImage(11, 109, xx+480-45, yy+320-27, (byte)0, (byte) 0, 10000);
				Tools.addImage(11, 99, xx+2, yy+320-27, (byte)0, (byte) 0, 10000);
				}else{Log.v("ret",info.m_contents);}
			break;
		case SS_WAIT:
			flag++;
			if(flag>100)flag=0;
			String str="正在发送";
			// The number of dots cycles from 0 to 3, e.g. gameIndex 13 gives 13 % 8 = 5 and 5 / 2
			// = 2 dots.
			int c=GMIDlet.gameIndex%8/2;
				for(int i=1;i<=c;i++){
					str=str.concat(".");
				}
			UI.drawString(str, xx+ 198, yy+ 156, 25, 0xff561202, w, 10, (byte)0);
			break;
		case SS_SUCCESS:
			UI.drawString("发送成功！", xx+ 198, yy+ 156, 25, 0xff561202, w, 10, (byte)0);
			Tools.addImage(11, 109,xx+86, yy+277, (byte)0, (byte) 0, 10000);//确定
			break;
		case SS_FAIL:
			UI.drawString("发送失败", xx+ 198, yy+ 156, 25, 0xff561202, w, 10, (byte)0);
			Tools.addImage(11, 109,xx+86, yy+277, (byte)0, (byte) 0, 10000);//确定
			break;
		}
	}
	//通知计费点
	public boolean toSendState(int index){
		// A negative index is refused without changing any state. Otherwise the canvas state is
		// switched and the dialog restarts at READY.
		if(index<0)return false;
		else {
			GCanvas.setST((byte) 99);
			PPIndex=index;		
			sendState=GMessage.SS_READY;
			return true;
		}
	}
}
