/*
 * Keeps two shared lists of running visual effects, each stored as a bare int array. drawEffect
 * steps through the single effects on every call, drawing each one through drawEffectModle. It
 * handles delays and per-frame hold times, and calls advance to loop or drop an effect when its
 * pass ends. runEffectGroup steps a tick counter through a scripted table. At each scripted tick
 * it spawns single effects, removes them by tag, flashes or shakes the screen, or ends the group.
 * Removing an entry during a loop steps the index back so that no entry is skipped.
 */
package com.alnebex.shengmozhanji;

import java.util.Vector;

//效果类
//备注：此类只能用 int[]存取当前效果信息
public final class Effect {
	//效果数据
	public static final byte EFT_X = 0;		//x
	public static final byte EFT_Y = 1;		//y
	public static final byte EFT_INDEX = 2;		//效果索引
	public static final byte EFT_TYPE = 3;		//效果类型
	public static final byte EFT_TRANS = 4;		//翻转
	public static final byte EFT_LEVEL = 5;		//偏移图层
	public static final byte EFT_FRAME = 6;		//效果帧时间
	public static final byte EFT_COUNT = 7;		//播放次数
	public static final byte EFT_DELFLAG = 8;		//删除标签
	public static final byte EFT_DELAY = 9;		//延时播放
	public static final byte EFT_TIME = 10;		//总帧数
//标识
//组合效果1
	public static final byte EFTGROUP_PILLARFOUNTAIN = 0; 	//石柱喷发//组合效果第0行
	//组合效果2
	public static final byte EFTGROUP_THUNDER = 1;			//雷电术
	//组合效果3
	public static final byte EFTGROUP_PILLARBOMB = 2;		//石柱爆炸
	//单一效果
	public static final byte EFFECT_MAGIC = 0; 		//刺激效果0
	public static final byte EFFECT_CUT1 = 1;			//刺击效果
	public static final byte EFFECT_BLOOD = 2;			//血滴效果
	public static final byte EFFECT_PILLAR = 3;			//石柱
	public static final byte EFFECT_BLUECORONA = 4;		//蓝色1
	public static final byte EFFECT_LIGHT_BIG = 5; 		//发光效果2
	public static final byte EFFECT_CRUE = 6;			//十字星2
	public static final byte EFFECT_CUT2 = 7;			//玩具锤
	public static final byte EFFECT_DUST = 8;			//尘土
	public static final byte EFFECT_TYPHOON = 9;		//龙卷风
    //组合效果标识 
	private static final byte EG_ADDCOMEFT = 0;//添加单一效果
	private static final byte EG_ADDSPEEFT = 1;//添加动态效果
	private static final byte EG_ADDGRAIN = 2;	//添加帧显示
	private static final byte EG_REMOVEEFT = 3;//按删除标签清除单一效果
	private static final byte EG_REMOVEGRAIN = 4;//清除帧显示
	private static final byte EG_BLINK = 5;	//闪屏
	private static final byte EG_SHANKE = 6;	//震屏
	private static final byte EG_END = 7;	//结束
// 单一特效容器
	public static Vector EffectV = new Vector();
// 组合特效容器
	public static Vector EffectGroupV = new Vector();
//=====================================================================================
// 单一特效显示
	public static void addEffect(int x,int y,int type,int trans,int level){
		// Defaults give a one-shot effect: count 1, tag -1, no delay, and time 0, so a pass ends
		// after the last motion frame.
		addEffect(x, y, type, trans, level,1,-1,0,0);
	}
	/**
	 * Values go in EFT_ slot order, with the frame index and hold countdown starting at 0. A count
	 * of -1 loops forever. time sets the minimum number of frame steps in a pass, so a pass lasts
	 * the larger of time and the motion length.
	 */
	public static void addEffect(int x,int y,int type,int trans,int level,int count,int delFlag,int delay,int time){
		EffectV.addElement(new int[]{x,y,0,type,trans,level,0,count,delFlag,delay,time});// 数组中数据是效果显示的参数
	}
// 添加组合特效
	public static void addEffectGroup(int x,int y,int type,int trans,int level){
		// Slot 2 is the tick counter, slot 3 the script row, and slot 4 the flip flag, where only
		// 1 means mirrored.
		EffectGroupV.addElement(new int[]{x,y,0,type,trans,level});// 数组中数据是效果显示的参数
	}
	public static void drawEffect(){
		for(int i=0;i<EffectV.size();i++){
			int e[]=(int[])EffectV.elementAt(i);//取出单一特效
			// A delayed effect is neither drawn nor animated, and its delay only counts down while
			// Engine.isEffect is true.
			if(e[EFT_DELAY]>0){//判断延时
				if(Engine.isEffect){
					e[EFT_DELAY]--;
				}
				continue;
			}
// 选取要显示的内容
			short index = (short) e[EFT_TYPE];// 取出效果的类型
			byte[][] motiondata;//动作数据
			// Types of 1000 and above use the alternate motion set in column 3, e.g. 1005 reads
			// effectMotionData[5][3] while 5 reads effectMotionData[5][0].
			if(index>=1000){
				index %= 1000;
				motiondata = Data.effectMotionData[index][3];
			}
			else motiondata = Data.effectMotionData[index][0];
//====================================================================================
			if(e[EFT_INDEX] >= motiondata.length) {
				if(++e[EFT_INDEX] >= e[EFT_TIME]){i=advance(e,i);}//如果已经播放完毕
				continue;
			}
			//效果
			if(Tools.getImage(3, (index==12?11:(index==35?34:(index==50?49:index)))/*效果图索引*/)==null){//检查图像存在不并删除
				EffectV.removeElementAt(i);
				i--;
				continue;
			}
			drawEffectModle(3, index,e[EFT_INDEX], e[EFT_TRANS], e[EFT_X], e[EFT_Y], e[EFT_LEVEL],//位置
					Data.effectClipData[index], Data.effectFrameData[index], motiondata);
			
			if(e[EFT_FRAME] <= 0){
				e[EFT_FRAME] = Tools.getMotionValue(motiondata[e[EFT_INDEX]], 2);
				}
			//效果暂停时不更新
			if(!Engine.isEffect) continue;
			if(--e[EFT_FRAME]<=0){
				//更新
				if(++e[EFT_INDEX] >= Math.max(e[EFT_TIME],motiondata.length)){ i=advance(e,i);}
			}
		}
	}
	//效果模块
	static void drawEffectModle(int gf,int id,int frame,int trans,int x,int y,int level,byte[][] Clip,byte[][] Frame,byte[][] Motion){
		// The frame's own flip bits are XORed with trans. hx1 is used when trans is even, and hy1
		// when the combined flip is 0 or 1. A null Clip draws the whole image, a null Frame draws
		// one clip rectangle, and otherwise a composed frame is drawn.
		frame = frame%Motion.length;
		int index = Tools.getMotionValue(Motion[frame],0);
		byte tf = (byte)(Tools.getMotionValue(Motion[frame], 1) ^ trans);//翻转
		// 每帧偏移
		int hx1= Tools.getMotionValue(Motion[frame], 3)*-1,hx2= Tools.getMotionValue(Motion[frame], 4)*-1,
		    hy1= Tools.getMotionValue(Motion[frame], 5)*-1,hy2= Tools.getMotionValue(Motion[frame], 6)*-1;
		int ID=id==12?11:(id==35?34:(id==50?49:id));
		if (Clip == null) {// 切图
			Tools.addImage(gf, ID/*图像索引*/, x+(trans%2==0?hx1:hx2), y+(tf/2==0?hy1:hy2),
					(byte) 2, tf, level);
		} else if (Frame == null) {// 帧
			Tools.addImage(gf, ID,x+(trans%2==0?hx1:hx2), y+(tf/2==0?hy1:hy2),           // 图像索引
					Clip[index], (byte) 2, tf,level);
		} else {// 模块
			Tools.addFrame(gf, ID, Frame, Clip, x+(trans%2==0?hx1:hx2), y+(tf/2==0?hy1:hy2),// 图像索引
					index, tf, (byte) 2, level);
		}
	}
	public static void removeEff(int delFlag){
		// Walks backward so that removals do not shift entries that have not been checked yet.
		for(int i=EffectV.size()-1;i>=0;i--){
			if(((int[])EffectV.elementAt(i))[EFT_DELFLAG]==delFlag){
				EffectV.removeElementAt(i);
			}
		}
	}
//组合效果
	public static void runEffectGroup(){
		for(int i=0;i<EffectGroupV.size();i++){
			int eg[] = (int[])EffectGroupV.elementAt(i);//取出组合特效参数
			short script[][] = Data.effectGroupScript[eg[3]];//取出组合特效
			int tf = eg[4]==1?1:0;//翻转
			int level = eg[5];//偏移图层
			// Every row whose time equals the counter fires on this tick. A row whose time has
			// already passed never fires.
			for(int k=0;k<script.length;k++){
				int action = script[k][0];
				int time = script[k][1];//时间
				if(eg[2]==time){
					switch(action){
					case EG_ADDCOMEFT://添加单一效果
						short index = script[k][2];//取出单一效果
						// Mirroring negates the x offset and toggles the flip bit, e.g. base 100
						// with offset 20 gives 80 when mirrored and 120 otherwise.
						int x = eg[0] + script[k][3]*(tf!=0?-1:1);
						int y = eg[1] + script[k][4];
						int t = (script[k][5]==1?1:0)^tf;
						addEffect(x,y,index,t!=0?1:0,level+script[k][6]);
						break;
					case EG_ADDSPEEFT: //动态特效
						short speIndex = script[k][2];//取出单一效果
						int speX = eg[0] + script[k][3]*(tf!=0?-1:1);
						int speY = eg[1] + script[k][4];
						int speT = (script[k][5]==1?1:0)^tf;
						addEffect(speX,speY, speIndex, speT!=0?1:0, level+script[k][6], script[k][7], script[k][8], script[k][9], script[k][10]);			
						break;
					case EG_END://结束
						EffectGroupV.removeElementAt(i);
						i--;
						break;
					case EG_REMOVEEFT: //删除特效
						removeEff(script[k][2]);
						break;
					case EG_BLINK: //闪屏
						Engine.setScreenFlash(script[k][3], script[k][2]);
						break;
					case EG_SHANKE: //震屏
						Engine.shakeTime = script[k][2];
						Engine.shakeWave = script[k][3];
					}
				}
			}
			eg[2]++;
		}
	}
	/**
	 * The count is decremented on each pass. At 0 the record is removed and i - 1 is returned, so
	 * the caller's i++ reaches the element that slid into this slot.
	 */
	private static int advance(int e[],int i){
		if(e[EFT_COUNT]==-1){
			e[EFT_INDEX]=0;
		}else if(--e[EFT_COUNT]==0){
			EffectV.removeElementAt(i);i--;
		}else e[EFT_INDEX]=0;
		return i;
	}
}
