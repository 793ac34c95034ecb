/*
 * Runs one scripted game event. init turns a flat list of short-array commands into a tree of
 * Vector nodes, and run is then called repeatedly to test the trigger condition and move through
 * that tree. Each node holds its block type, state and current child index as strings, followed by
 * commands and nested nodes. Step nodes run one child at a time; sync nodes run all their children
 * on each call. Each parsed command stores its status and an index into path, and setEnd follows
 * that route string to mark the command ended and pass completion up through its parents, while
 * parseOrder applies single commands to the game's engine, canvas and UI state.
 */
package com.alnebex.shengmozhanji;

import java.io.IOException;
import java.util.Vector;

public class Event {
	/**
	 * Status kept in element 0 of each parsed command: ready to run, started, finished. Node state
	 * strings use the same numbers.
	 */
	static final byte ORDER_READY = 0;
	static final byte ORDER_GO = 1;
	static final byte ORDER_END = 2;

	//节点类型
	static final int BLOCK_SYNC = 0;	//同步
	static final int BLOCK_STEP = 1;	//顺序

	//数据类型
	static final byte DT_0 = 0;
	static final byte DT_1 = 1;

	//方向
	static final byte up = 0;
	static final byte right = 1;
	static final byte down = 2;
	static final byte left = 3;

	//增减
	static final byte add = 9;
	static final byte reduce = 10;

	//逻辑命令
	static final short L_IF = 0xff;	
	static final short L_SYNC = 0xf9;
	static final short L_ENDSYNC = 0xf8;
	static final short L_ELSE = 0xf7;
	static final short L_ENDIF = 0xfe;
	static final short L_LOOP = 0xfd;
	static final short L_ENDLOOP = 0xfc;
	static final short L_LEFT = 0xfb;
	static final short L_RIGHT = 0xfa;
	
	//游戏流程类型
	static final short g_team = 0x20;
	static final short g_enemy = 0x21;
	static final short g_battle = 0x22;
	static final short g_addLog = 0x23;
	static final short g_delLog = 0x24;
	static final short g_item = 0x25;
	static final short g_equip = 0x26;
	static final short g_other = 0x27;
	static final short g_money = 0x28;
	static final short g_exp = 0x29;
	static final short g_level = 0x2a;
	static final short g_skill = 0x2b;
	static final short g_defaultEquip = 0x2c;
	static final short g_rest = 0x2d;
	static final short g_buyEquip = 0x2e;
	static final short g_buyItem = 0x2f;
	static final short g_sellEquip = 0x30;
	static final short g_sellItem = 0x31;
	static final short g_acceptTask = 0x32;
	static final short g_removeTask = 0x33;
	static final short g_addSubTask = 0x34;
	static final short g_make = 0x35;
	static final short g_makeList = 0x36;
	static final short g_cardShop = 0x37;
	static final short g_reborn = 0x38;
	static final short g_judge = 0x39;
	static final short g_allStop = 0x3a;
	static final short g_setSkill = 0x3b;
	//游戏设置
	static final short g_mapName = 0x3c;
	static final short g_midmenu = 0x3d;
	static final short g_bossHP = 0x3e;
	static final short g_clean = 0x3f;
	
	
	//移动变量相关
	static final short n_move = 0x40;
	static final short n_step = 0x41;
	static final short n_appear = 0x42;
	static final short n_show = 0x43;
	static final short n_flash = 0x44;
	static final short n_dir = 0x45;
	static final short n_face = 0x46;
	static final short n_act = 0x47;
	static final short n_status = 0x48;
	static final short n_speed = 0x49;
	static final short n_frequency = 0x4a;
	static final short n_path = 0x4b;
	static final short n_modle = 0x4c;
	static final short n_stop = 0x4d;
	static final short n_addEff = 0x59;

	static final short n_layer = 0x52;
	static final short n_removeBuff = 0x53;
	static final short n_perHP = 0x54;
	static final short n_hp1 = 0x55;
	static final short n_change = 0x56;
	static final short n_buff = 0x57;
	static final short n_changeEx = 0x58;
	static final short n_task = 0x4f;
	static final short n_AI = 0x4e;
	static final short n_fly = 0x50;
	static final short n_skill = 0x51;

	
	//机关
	static final short p_0 = 0x03;
	static final short p_1 = 0x04;
	static final short p_2 = 0x05;
	static final short p_3 = 0x06;
	static final short p_4 = 0x07;
	static final short p_5 = 0x08;
	static final short p_6 = 0x09;
	static final short p_7 = 0x0a;
	
	//特效
	static final short e_camera = 0x01;
	static final short e_film = 0x02;
	static final short e_addEff = 0x03;
	static final short e_removeEff = 0x04;
	static final short e_openCG = 0x05;
	static final short e_closeCG = 0x06;
	static final short e_showLayer = 0x07;
	static final short e_flash = 0x08;
	static final short e_shake = 0x09;
	static final short e_setBGM = 0x0b;
	static final short e_weather = 0x0a;
	static final short e_effGroup = 0x0c;
	static final short e_mask = 0x0d;
	static final short e_comboEff = 0x0e;
	static final short e_critical = 0x0f;
	static final short e_colorMask = 0x10;

	//剧本模块
	static final short s_complete = 0x60;
	static final short s_setScene = 0x61;
	static final short s_text = 0x62;
	static final short s_ctrl = 0x63;
	static final short s_set = 0x64;
	static final short s_wait = 0x65;
	static final short s_choose = 0x66;
	static final short s_over = 0x67;
	static final short s_defaultNpc = 0x68;
	static final short s_random = 0x69;
	static final short s_aside = 0x6a;
	static final short s_save = 0x6b;
	static final short s_guide = 0x6c;
	static final short s_teach = 0x6d;
	static final short s_payPoint = 0x6e;
	static final short s_reset = 0x6f;
	static final short s_textArea = 0x70;
	static final short s_addOption = 0x71;
	static final short s_chooseEx = 0x72;
	static final short s_textArea2 = 0x73;
	static final short s_canSave = 0x74;
	static final short s_canFly = 0x75;
	static final short s_keepUI = 0x76;
	static final short s_achieve = 0x77;
	static final short s_info = 0x78;
	
	//同步行为参数
	static final short b_break = 0x80;
	static final short b_skill = 0x81;
	
	//卡牌及其他
	static final short g_gameOver = 0x86;
	static final short g_card = 0x85;
	static final short g_flashWord = 0x87;
	static final short g_epCost = 0x88;
	
	/**
	 * Trigger rule that checkEventCondition applies, chosen by setCondition.
	 */
	private int occurType;
	public static final int OCCUR_ERROR = -1;
	public static final int OCCUR_AREA = 0;
	public static final int OCCUR_SPRITE = 1;
	public static final int OCCUR_NULL = 2;
	public static final int OCCUR_NEXT_AREA = 3;
	public static final int OCCUR_EXPRESSION = 4;
	/**
	 * Sprite indices whose contact or confirm-key check can trigger a sprite event.
	 */
	private int[] occurNpcs;
	/**
	 * Rectangle for area triggers: the first value minus one, then three values unchanged, all
	 * passed to Tools.hit.
	 */
	private int[] area;
	private String expression;
	/**
	 * When true, a trigger also needs GCanvas.confirmKey. endInit sets it after setCondition, so
	 * its value is the one that holds.
	 */
	public boolean isKeyAlive;
	/**
	 * Index into Variable.scriptVar that holds this event's completion value; a negative index
	 * means there is none, so the event can repeat.
	 */
	public int sVar;
	public String typeName;
	//array util
	short[] prop;
	byte dataType;
	/**
	 * Route strings such as "|4|3"; element 1 of each parsed command holds its position in this
	 * list.
	 */
	Vector path = new Vector();
	private Vector vRoot = new Vector();
	/**
	 * Set by checkEventCondition, cleared by run once the tree finishes.
	 */
	boolean eventIsAlive;//事件是否启动
	boolean isOver = false;//事件是否完成
	/**
	 * Starts true, so an area trigger whose probe is already inside the area waits until the probe
	 * leaves and comes back.
	 */
	boolean inEventArea = true;
	/**
	 * Static, so one value is shared by every event.
	 */
	static int waitTime;
	/**
	 * Destination queued by toMap and applied by changeMap when s_complete finds isChangeMap set.
	 */
	static int mapID, posX, posY, dir;
	static boolean isChangeMap;
	/**
	 * GMIDlet.gameIndex and the player's state, both recorded at trigger time; the state is put
	 * back at the end only if gameIndex has not changed.
	 */
	int enterTime;
	byte spriteSt;
	
	/**
	 * 设置方向
	 * @param sprite
	 */
	public static void setSpriteDir(Sprite sprite) {		
		sprite.aiMode = 0;
		int curDir = Event.getMirrorDir(Engine.sprite[Engine.spriteIndex].dir);
		if (sprite.curStates == -1 || sprite.curStates == -2) {
			sprite.curStates = -1;
			sprite.nextStates = -1;
			sprite.index = 0;
			sprite.frameTimes = 0;
			sprite.nextFaceDir = curDir;
			sprite.faceDir = sprite.nextFaceDir;
			sprite.nextDir = curDir;
			sprite.dir = sprite.nextDir;
		}
	}
	
	/**
	 * Resets a node tree so the event can run again. Element 0 is kept, the state goes back to
	 * "0", the current index goes back to "3" (the first child after the three header slots), and
	 * every command's status goes back to ORDER_READY, through all nested nodes.
	 */
	private void initVector(Vector vec) {
		for (int i = 0; i < vec.size(); i++) {
			Object obj = vec.elementAt(i);
			switch (i) {
			case 0:
				
				break;
			case 1:
				vec.setElementAt("0", 1);//ORDER_READY
				break;
			case 2:
				vec.setElementAt("3", 2);//首个命令的索引
				break;
			default:
				if (obj instanceof Vector) {
					initVector((Vector)obj);
				} else {
					short[] order = (short[])obj;
					order[0] = ORDER_READY;
				}
				break;

			}
		}
	}
	
	
	static int getMirrorDir(int dir) {
		// XOR with 2 swaps 0 with 2 and 1 with 3, e.g. down 2 ^ 2 = 0 (up).
		return dir ^ 2;//左变右，右变左，上变下，下变上
	}
	

	/**
	 * 设置人物状态
	 */
	private void setLastSpriteState() {
		if (curSprite != -1) {
			Sprite sprite = Engine.sprite[curSprite];
			sprite.aiMode = aiMode;
			if (sprite.curStates == -1) {
				sprite.curStates = curStates;
				sprite.nextStates = nextStates;
				sprite.index = index;
				sprite.frameTimes = frameTimes;
				sprite.dir = sDir;
				sprite.nextDir = nextDir;
				sprite.faceDir = faceDir;
				sprite.nextFaceDir = nextFaceDir;
			}
			curSprite = -1;
		}
	}

	/**
	 * Saved copy of one NPC's state. It is static and shared by every event, so only one NPC can
	 * be saved at a time; curSprite -1 means none is saved.
	 */
	static byte aiMode = 0;
	static int index = 0;
	static byte frameTimes = 0;
	static byte curStates;
	static byte nextStates;
	static int sDir;
	static int nextDir;
	static int faceDir;
	static int nextFaceDir;
	static byte curSprite = -1;
	/**
	 * 保存状态
	 * @param sprite
	 */
	public static void saveState(Sprite sprite) {
		aiMode = sprite.aiMode;
		frameTimes = sprite.frameTimes;
		curStates = sprite.curStates;
		nextStates = sprite.nextStates;
		index = sprite.index;
		sDir = sprite.dir;
		nextDir = sprite.nextDir;
		faceDir = sprite.faceDir;
		nextFaceDir = sprite.nextFaceDir;
		Event.setSpriteDir(sprite);
	}
	
	/**
	 * 停止主角行走
	 */
	public static void stopCurSprite() {
		if (Engine.isFly) {
			Engine.sprite[Engine.spriteIndex].nextStates = -6;
			Engine.sprite[Engine.spriteIndex].curStates = -6;
		} else {
			Engine.sprite[Engine.spriteIndex].nextStates = -1;
			Engine.sprite[Engine.spriteIndex].curStates = -1;
		}
		Engine.sprite[Engine.spriteIndex].index = 0;
		GCanvas.keys = 0;
	}
	
	/**
	 * Parses a condition string. Text up to the first space is dropped, the rest is split on
	 * commas, and the first token picks the type. For example "x area,5,2,3,4" gives area
	 * {4,2,3,4}. An unknown type gives OCCUR_ERROR, which checkEventCondition never fires.
	 */
	private void setCondition(String str) {
		str = str.substring(str.indexOf(' ') + 1, str.length());
		String[] con = Variable.splitString(str, ",");
		String type = con[0];
		if (type.equals("area")) {
			occurType = OCCUR_AREA;
			area = new int[4];
			area[0] = Variable.getIntValue(con[1]) - 1;
			area[1] = Variable.getIntValue(con[2]);
			area[2] = Variable.getIntValue(con[3]);
			area[3] = Variable.getIntValue(con[4]);
		} else if (type.equals("nextArea")) {
			occurType = OCCUR_NEXT_AREA;
			area = new int[4];
			area[0] = Variable.getIntValue(con[1]) - 1;
			area[1] = Variable.getIntValue(con[2]);
			area[2] = Variable.getIntValue(con[3]);
			area[3] = Variable.getIntValue(con[4]);
		} else if (type.equals("sprite")) {
			occurNpcs = new int[con.length - 1];
			for (int i = 0; i < occurNpcs.length; i++) {
				occurNpcs[i] = Variable.getIntValue(con[i + 1]);
			}
			occurType = OCCUR_SPRITE;
			// Cleared here, but endInit then overwrites it from prop[3].
			isKeyAlive = false;
		} else if (type.equals("null")) {
			occurType = OCCUR_NULL;
		} else if (type.equals("expression")) {
			occurType = OCCUR_EXPRESSION;
			expression = con[1];
		} else {
			occurType = OCCUR_ERROR;
		}
	}

	
	/**
	 * 检查事件出现的条件
	 */
	private void checkEventCondition() {
		if (Script.isUserCtrl) {
			
			short w = Engine.sprite[Engine.spriteIndex].w;
			short h = Engine.sprite[Engine.spriteIndex].h;
			int px = Engine.sprite[Engine.spriteIndex].x + w / 2;
			int py = Engine.sprite[Engine.spriteIndex].y - h / 2;
			// For sprite and next-area triggers the probe moves ahead of the player in the facing
			// direction. Walking with w=16, h=32 and facing down: px = x+8, py = y-16+16+8 = y+8.
			if (occurType == OCCUR_SPRITE || occurType == OCCUR_NEXT_AREA) {
				switch (Engine.sprite[Engine.spriteIndex].dir) {
				case up:
					//上
					if (Engine.isFly) {
						py += -h / 2 + 8;
					} else {
						py += -h / 2 - 8;
					}
					break;
				case down:
					//下
					py += h / 2 + 8;
					break;
				case right:
					//右
					if (Engine.isFly) {
						py += h / 2;
						px += w / 2;
					} else {
						px += w / 2 + 8;
					}
					break;
				case left:
					//左
					if (Engine.isFly) {
						py += h / 2;
						px += -w / 2;
					} else {
						px += -w / 2 - 8;
					}
					break;
				}
			}
			switch (occurType) {
			case OCCUR_AREA:
			case OCCUR_NEXT_AREA:
				// Area triggers fire on entry: the probe must first be outside, which clears
				// inEventArea. Without the key flag, entry sets inEventArea again, so staying
				// inside does not fire again. With the key flag, inEventArea stays false, so every
				// confirm press inside fires.
				if (inEventArea) {
					if (!Tools.hit(px, py, 0, 0, area[0], area[1], area[2], area[3])) {
						inEventArea = false;
					}
				} else {
					if (Tools.hit(px, py, 0, 0, area[0], area[1], area[2], area[3])) {
						if (!isKeyAlive) {
							inEventArea = true;
							eventIsAlive = true;
						} else {
							if (GCanvas.confirmKey) {
								eventIsAlive = true;
							}
						}
					}
				}
				break;
			case OCCUR_SPRITE:
				if (occurNpcs != null) {
					if (isKeyAlive) {
						if (GCanvas.confirmKey) {
							for (int i = 0; i < occurNpcs.length; i++) {
								Sprite sprite = Engine.sprite[occurNpcs[i]];
								// Probe used with the key flag: while walking, a strip w wide and
								// 2 high at probe height; while flying, a 16 by 16 box.
								boolean isHit = Tools.hit(px - w / 2, py, w, 2,
										sprite.x, sprite.y, sprite.w, sprite.h) && !Engine.isFly
										|| Engine.isFly && Tools.hit(px - w / 2, py, 16, 16, sprite.x, sprite.y, sprite.w, sprite.h);
								if (Engine.sprite[occurNpcs[i]].visible && isHit) {
									// A model-33 NPC that passes the changeP chance does not start
									// the event. It becomes model 14 with AI mode 3, camp 3 and
									// state -3, and counts toward an achievement.
									if (sprite.modle == 33 && Tools.percent(sprite.changeP)) {
										Effect.addEffect(sprite.x + sprite.w / 2, sprite.y, 37, 0, sprite.y + 1000);
										sprite.changeModle(14);
										sprite.aiMode = 3;
										sprite.camp = 3;
										sprite.setStates(-3);
										Achievement.treaMonNum++;
										Achievement.checkAchieve(2, 3);//击败财宝兽
										break;
									}
									// Model-14 NPCs never trigger. In both cases the loop stops at
									// the first visible NPC that is hit.
									if (sprite.modle != 14) {
										eventIsAlive = true;
										curSprite = (byte) occurNpcs[i];
										saveState(sprite);
									}
									break;
								}
							}
						}
					} else {
						// Without the key flag, contact is enough: the probe point must fall
						// inside the NPC's rectangle, shifted by 16 and grown by 32 in each
						// dimension. The first visible match wins.
						for (int i = 0; i < occurNpcs.length; i++) {
							Sprite sprite = Engine.sprite[occurNpcs[i]];
							if (sprite.visible && Tools.hit(px, py, 0, 0, sprite.x - 16, sprite.y + 16, sprite.w + 32, sprite.h + 32)) {
								eventIsAlive = true;
								curSprite = (byte) occurNpcs[i];
								saveState(sprite);
								break;
							}
						}
					}	
				}
				
				break;
			case OCCUR_NULL:
				// Fires on the first call made while the player has control.
				eventIsAlive = true;
				break;
			case OCCUR_EXPRESSION:
				if (Variable.conditionIsTrue(expression)) {
					eventIsAlive = true;
				}
				break;
			default://error;
				break;
			}
		}
	}
	

	/**
	 * 将路径索引对应的命令置为结束状态
	 * @param i	命令路径索引
	 */
	public void setEnd(int i) {
		String str = (String)path.elementAt(i);
		getOrderEnd(vRoot, str);
	}

	/**
	 * 按路径将命令置为结束状态，并更新所在节点的状态
	 * @param root 节点
	 * @param str 相对于该节点的路径
	 * @return 节点状态
	 */
	private short getOrderEnd(Vector root, String str) {
		// An empty node counts as finished.
		if (root.size() <= 0) {
			return ORDER_END;
		}
		int sepIdx = str.indexOf('|', 1);
		if (sepIdx == -1) {
			sepIdx = str.length();
		}
		short now = ORDER_END;
		int blockTag = Variable.getIntValue((String)root.elementAt(0));
		int nn = Variable.getIntValue(str.substring(1, sepIdx));
		switch (blockTag) {
		// Step node: ending a child moves the current index up by one, which assumes the ended
		// child was the current one. The node ends only when the ended child is its last element,
		// the closer.
		case BLOCK_STEP:
			Object obj = root.elementAt(nn);
			if (obj instanceof Vector) {
				now = getOrderEnd((Vector)obj
					, str.substring(sepIdx, str.length()));
				if (now == ORDER_END) {
					root.setElementAt("" + (Variable.getIntValue((String)root.elementAt(2)) + 1), 2);
					if (nn == root.size() - 1) {
						root.setElementAt("" + ORDER_END, 1);
						return ORDER_END;
					} else {
						now = ORDER_READY;
					}
				} else {
					now = ORDER_READY;
				}
			} else {
				root.setElementAt("" + (Variable.getIntValue((String)root.elementAt(2)) + 1), 2);
				short[] order = (short[])root.elementAt(nn);
				order[0] = ORDER_END;
				if (nn == root.size() - 1) {
					root.setElementAt("" + ORDER_END, 1);
					return ORDER_END;
				} else {
					now = ORDER_READY;
				}
			}
			break;
		case BLOCK_SYNC:
			// Sync node: elements 4 through size-2 are checked, which is every child between the
			// opener and the closer. The node ends only when all of them have ended, and its state
			// is stored.
			int i = 4;
			now = ORDER_END;
			for(; i < root.size() - 1; i ++) {
				obj = root.elementAt(i);
				if (obj instanceof Vector) {
					Vector vec = (Vector)obj;
					int order;
					if (i == nn) {
						order = getOrderEnd(vec, str.substring(sepIdx, str.length()));
						if (order != ORDER_END) {
							now = ORDER_READY;
						}
					} else {
						order = Variable.getIntValue((String)vec.elementAt(1));
						if (order != ORDER_END) {
							now = ORDER_READY;
						}
					}
				} else {
					short[] order = (short[])obj;
					if (i == nn) {
						order[0] = ORDER_END;
					}
					if (order[0] != ORDER_END) {
						now = ORDER_READY;
					}
				}
			}
			root.setElementAt("" + now, 1);
			break;
		default:
			break;
		}
		return now;

	}
	

	/**
	 * 事件运行
	 */
	public void run() throws IOException {
		if (sVar >= 0 && Variable.scriptVar[sVar] != 0) {
			return;
		}
		if (!eventIsAlive) {
			checkEventCondition();
			if (eventIsAlive) {
				// On trigger: take control from the player, record entry time and player state,
				// and stop the player.
				Script.isUserCtrl = false;
				enterTime = GMIDlet.gameIndex;
				spriteSt = Engine.sprite[Engine.spriteIndex].curStates;
				Event.stopCurSprite();
			}
		}
		if (eventIsAlive) {
			runOrder(vRoot);
			// Finished when s_complete set isOver or the root has ended. The tree is reset only
			// when no completion value is set, so a completed event stays finished.
			if (isOver || Variable.getIntValue((String)vRoot.elementAt(1)) == ORDER_END) {
				if (sVar < 0 || Variable.scriptVar[sVar] == 0) {
					initVector(vRoot);
				}
				setLastSpriteState();
				eventIsAlive = false;
				isOver = false;
				Script.isUserCtrl = true;
				// The player's earlier state comes back only if gameIndex is the same as at
				// trigger time.
				if (GMIDlet.gameIndex == enterTime) {
					Engine.sprite[Engine.spriteIndex].setStates(spriteSt);
				}
					
			}
		}
	
	}

	

	/**
	 * 初始化事件开关
	 * @return
	 * @throws IOException
	 */
	public boolean runInitEvent() throws IOException {
		runOrder(vRoot);
		if (Variable.getIntValue((String)vRoot.elementAt(1)) == ORDER_END) {
			return true;
		} else {
			return false;
		}
	}

	
	/**
	 * 执行节点中的命令
	 * @param root	节点
	 */
	private void runOrder(Vector root) throws IOException {
		if (root.size() <= 0) {
			return;
		}
		if (Variable.getIntValue((String)root.elementAt(1)) == ORDER_END) {
			return;
		}
		
		int blockTag;
		int nowIdx;
		blockTag = Variable.getIntValue((String)root.elementAt(0));
		switch (blockTag) {
		case BLOCK_STEP:
			nowIdx = Variable.getIntValue((String)root.elementAt(2));
			Object obj = root.elementAt(nowIdx);
			if (obj instanceof Vector) {
				runOrder((Vector)obj);
			} else {
				short[] order = (short[])obj;
				switch (getCommand(order)) {
				// Opener at index 3 of its own node: skip to the first body element.
				case L_SYNC:
				case L_LEFT:
					root.setElementAt("" + (Variable.getIntValue((String)root.elementAt(2)) + 1), 2);
					runOrder(root);
					break;
				// Closer reached: advance, then end it, which ends this node and advances its
				// parent.
				case L_RIGHT:
				case L_ENDIF:
				case L_ENDSYNC:
					root.setElementAt("" + (Variable.getIntValue((String)root.elementAt(2)) + 1), 2);
					setEnd(order[1]);
					break;
				// IF reads its condition from operand 3. True goes to the next element. False goes
				// to the element after ELSE, or, with no ELSE, jumps to ENDIF and ends the node.
				case L_IF:
					if (getBool(order[3])) {
						nowIdx += 1;
					} else {
						int elseIdx = getElseIndex(root);
						if (elseIdx == -1) {
							nowIdx = root.size() - 1;
							root.setElementAt("" + nowIdx, 2);
							setEnd(((short[])root.elementAt(nowIdx))[1]);
							break;
						} else {
							nowIdx = elseIdx + 1;
						}
					}
					root.setElementAt("" + nowIdx, 2);
					runOrder(root);
					break;
				// Reaching ELSE means the true branch is done, so jump to the closer and end the
				// node.
				case L_ELSE:
					nowIdx = root.size() - 1;
					root.setElementAt("" + nowIdx, 2);
					setEnd(((short[])root.elementAt(nowIdx))[1]);
					break;
				// True resets the whole node (initVector puts the index back to 3) and starts the
				// body at 4. False jumps to ENDLOOP and ends the node.
				case L_LOOP:
					if (getBool(order[3])) {
						initVector(root);
						nowIdx += 1;
						root.setElementAt("" + nowIdx, 2);
						runOrder(root);
					} else {
						nowIdx = root.size() - 1;
						root.setElementAt("" + nowIdx, 2);
						setEnd(((short[])root.elementAt(nowIdx))[1]);
					}
					break;
				// Going back to the LOOP command at index 3 re-tests the condition; the node ends
				// only once it is false.
				case L_ENDLOOP:
					root.setElementAt("3", 2);
					runOrder(root);
					break;
				default:
					parseOrder((short[])obj);
					break;
				}
			}
			break;
		case BLOCK_SYNC:
			// Every child between the opener (index 3) and the closer (last) runs on each call.
			// parseOrder's status check stops commands that have already started from running
			// again.
			for(int i = 4; i < root.size() - 1; i ++) {
				obj = root.elementAt(i);
				if (obj instanceof Vector) {
					runOrder((Vector)obj);
				} else {
					parseOrder((short[])obj);
				}
			}
			break;
		default:
			break;
		}
	}


	/**
	 * Depth counter: starting at the opener gives depth 1, nested openers add one and closers take
	 * one away. Returns the closer where depth returns to 0, or -1 if it never does. For IF, IF,
	 * ENDIF, ENDIF from 0 the result is 3.
	 */
	private int getEndIndex(short[][] order, int start, short begin, short end) {
		int nextStopIndex = 0;
		for (int i = start; i < order.length; i++) {
			if (getOrder(order[i][0]) == begin) {
				nextStopIndex++;
			} else if (getOrder(order[i][0]) == end) {
				nextStopIndex--;
				if (nextStopIndex == 0) {
					return i;
				}
			}
		}
		return -1;
	}

	/**
	 * 获取配套的else语句的下标
	 * @param root 根Vector
	 * @return 配套的else语句的下标，不存在则返回-1
	 */
	private int getElseIndex(Vector root) {
		Object obj;
		for (int i = 3; i < root.size(); i++) {
			obj = root.elementAt(i);
			if (!(obj instanceof Vector) && getCommand((short[])obj) == L_ELSE) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * A parsed command is laid out as [status, route index, code, operand indices...].
	 */
	private int getCommand(short[] order) {
		return getOrder(order[2]);
	}

	/**
	 * Keeps the low 8 bits, e.g. 0x0123 gives 0x23.
	 */
	int getOrderLen(short order2) {
		return order2 & 0xff;
	}

	int getOrder(short order) {
		return order;
	}
	
	/**
	 * Appends the route and returns its position. The position is stored as a short, which caps it
	 * at 32767.
	 */
	short setPath(String str) {
		path.addElement(str);
		return (short)(path.size() -1);
	}
	
	
	/**
	 * 解析命令列表
	 */
	public void init(short[][] order) {
		vRoot = parseOrderGroup(order, 0, order.length, "", BLOCK_STEP);
	}


	/**
	 * 节点结构：[blockTag][状态][当前命令索引][命令或子节点]...
	 */
	private Vector parseOrderGroup(short[][] order, int begin, int end, String head, int blockType) {
		int count = 3;
		Vector block = new Vector();
		block.addElement("" + blockType);	//block type
		block.addElement("0");	//state
		block.addElement("3");	//orderIdx
		if (begin > 0) {
			addElement(block, ORDER_READY, head + "|" + count, order[begin - 1]);
			count++;
		}
		for (int i = begin; i < end; i++) {
			String idx = head + "|" + count;
			count++;
			switch (getOrder(order[i][0])) {		//嵌套的块递归解析
			case L_IF:
				int endIndex = getEndIndex(order, i, L_IF, L_ENDIF);
				block.addElement(parseOrderGroup(order, i + 1, endIndex + 1, idx, BLOCK_STEP));
				i = endIndex;
				break;
			case L_LOOP:
				endIndex = getEndIndex(order, i, L_LOOP, L_ENDLOOP);
				block.addElement(parseOrderGroup(order, i + 1, endIndex + 1, idx, BLOCK_STEP));
				i = endIndex;
				break;
			case L_SYNC:
				endIndex = getEndIndex(order, i, L_SYNC, L_ENDSYNC);
				block.addElement(parseOrderGroup(order, i + 1, endIndex + 1, idx, BLOCK_SYNC));
				i = endIndex;
				break;
			case L_LEFT:
				endIndex = getEndIndex(order, i, L_LEFT, L_RIGHT);
				block.addElement(parseOrderGroup(order, i + 1, endIndex + 1, idx, BLOCK_STEP));
				i = endIndex;
				break;
			default:	//普通节点
				addElement(block, ORDER_READY, idx, order[i]);
				break;
			}
		}
		return block;
	}


	/**
	 * 状态改变节点加入vector
	 * @param block
	 * @param readyStatus
	 * @param idx
	 * @param order
	 */
	private void addElement(Vector block, short readyStatus, String idx, short[] order) {
		// Copy with a two-slot prefix: element 0 is the status, element 1 is the route index
		// returned by setPath.
		short[] oo = new short[order.length + 2];	//status
		oo[0] = readyStatus;
		oo[1] = setPath(idx);
		System.arraycopy(order, 0, oo, 2, order.length);
		block.addElement(oo);
	}

	
	/**
	 * Runs a command once: it only acts when the status is READY, and sets it to GO first.
	 * Movement, step, flash, face, action, wait, mask, camera and film commands pass the event and
	 * route index to a sender method and return without ending. All other commands reach setEnd at
	 * the bottom and end at once.
	 */
	private void parseOrder(short order[]) throws IOException {
		if (order[0] == ORDER_READY) {
			order[0] = ORDER_GO;
		} else {
			return;
		}
		switch(getCommand(order)) {
		// 移动NPC
		case n_path:
			// Operands are indices that getInt, getString, getBool and getArray resolve against
			// the current tables.
			int idx = getInt(order[3]);
			short[] array = getArray(order[4]);
			Engine.sprite[idx].setPath(array);
			break;
		case n_move:
			idx = getInt(order[3]);  // 所要移动的NPC的 index
			array = getArray(order[4]);
			Engine.sprite[idx].setNextPoint(array); // 设置运动点
			Engine.sprite[idx].sender(this, order[1]);
			return;
		case n_step:
			Engine.isFly = false;
			idx = getInt(order[3]);  // 所要移动的NPC的 index
			boolean bDir = getBool(order[4]);  // 是否指定移动的 方向
			int stepDir = getInt(order[5]);    // 移动的方向
			if (getBool(order[6])) {
				idx = Engine.spriteIndex;
			}
			Engine.sprite[idx].step(bDir, stepDir);
			Engine.sprite[idx].sender(this, order[1]);
			return;
		case n_appear:
			idx = getInt(order[3]);
			int x = getInt(order[5]);
			int y = getInt(order[6]);
			int appearDir = getInt(order[7]);
			byte states = Engine.sprite[idx].curStates;
			// Sprites in states 9 to 11 keep their state; others are reset to -1 before appearing.
			if (states < 9 || states > 11) {
				Engine.sprite[idx].setStates(-1);
			}
			Engine.sprite[idx].setVisible(x, y, appearDir);
			break;

		case n_show:
			String str = getString(order[3]);
			String[] names = Variable.splitString(str, ",");
			// Operand string such as "1,4,true": every token but the last is a sprite index, and
			// only a last token of "true" shows them; anything else hides them.
			boolean isShow = names[names.length - 1].equals("true") ? true : false;
			for (int i = 0; i < names.length - 1; i++) {
				Engine.sprite[Variable.getIntValue(names[i])].show(isShow);
			}
			break;
		case n_flash:
			idx = getInt(order[3]);
			Engine.sprite[idx].flashTime = (short)getInt(order[4]);
			Engine.sprite[idx].flashFreq = (short)getInt(order[5]);
			// Total flash time is time × freq × 2, e.g. 3 and 4 give 24.
			Engine.sprite[idx].flashTime *= Engine.sprite[idx].flashFreq * 2;

			Engine.sprite[idx].sender(this, order[1]);
			return;
		case n_dir:
			idx = getInt(order[3]);
			int spriteDir = getInt(order[4]);
			Engine.sprite[idx].setDir(spriteDir);
			break;
		case n_face:
			idx = getInt(order[3]);
			int face = getInt(order[4]); // 获取表情索引
			// Only faces 0 to 9 are shown and waited on; any other value ends the command at once.
			if (face >= 0 && face <= 9) {
				Engine.sprite[idx].showFace(face);
			
				Engine.sprite[idx].sender(this, order[1]);
				return;
			}
			break;
		case n_act:
			idx = getInt(order[3]);
			byte act = (byte)getInt(order[4]);
			Engine.sprite[idx].showAction(act);
			Engine.sprite[idx].sender(this, order[1]);
			return;
		case n_perHP:
			idx = getInt(order[3]);
			int per = getInt(order[4]);
			// e.g. hp_max 200 and per 50 give 100; integer division truncates.
			Engine.sprite[idx].hp = Engine.sprite[idx].hp_max * per / 100;
			break;
		case n_hp1:
			Sprite.spriteHp1 = (byte)getInt(order[3]);
			break;
		case n_changeEx:
			idx = getInt(order[3]);
			Engine.sprite[idx].changeP = (byte)getInt(order[4]);
			break;
		case n_change:
			idx = getInt(order[3]);
			Engine.sprite[idx].changeP = 10;
			break;
		case n_addEff:
			idx = getInt(order[3]);
			Engine.sprite[idx].effType = (short)getInt(order[4]);
			Engine.sprite[idx].effMotion = (byte)getInt(order[5]);
			Engine.sprite[idx].effOffX = (short)getInt(order[6]);
			Engine.sprite[idx].effOffY = (short)getInt(order[7]);
			Engine.sprite[idx].effSpeed = (byte)getInt(order[8]);
			Engine.sprite[idx].effLayer = (byte)getInt(order[9]);
			break;
		case n_buff:
			idx = getInt(order[3]);
			Engine.sprite[idx].eventBuff = (byte)getInt(order[4]);
			break;
		case n_removeBuff:
			idx = getInt(order[3]);
			// Here idx is a slot in sprite 0's buff table; that slot is replaced by a new zeroed
			// pair.
			Engine.sprite[0].buff[idx] = new short[2];
			break;
		case n_layer:
			idx = getInt(order[3]);
			Engine.sprite[idx].drawLevel = (byte)getInt(order[4]);
			break;
		case n_skill:
			idx = getInt(order[3]);
			Sprite spr = Engine.sprite[idx];
			spr.skillID = getInt(order[4]);
			spr.runIndex = 0;
			break;
		case n_fly:
			idx = Engine.spriteIndex;
			// Only true has an effect; false leaves the flying state as it is.
			if (getBool(order[3])) {
				Engine.sprite[idx].setStates(-6);
				Engine.isFly = true;
			}
			break;
		case n_task:
			idx = getInt(order[3]);
			array = getArray(order[4]);
			Engine.sprite[idx].taskId = array;
			break;
		case n_AI:
			idx = getInt(order[3]);
			int motion = getInt(order[4]);
			Engine.sprite[idx].aiMode = (byte)motion;
			// Motion 0 also puts the sprite back into state -1.
			if (motion == 0) {
				Engine.sprite[idx].setStates(-1);
			}
			break;
		case n_stop:
			idx = getInt(order[3]);
			int done = getInt(order[4]);
			Engine.sprite[idx].roleWait(done);
			Engine.sprite[idx].sender(this, order[1]);
			return;
		case n_modle:
			idx = getInt(order[3]);
			int modle = getInt(order[4]);
			Engine.sprite[idx].changeModle(modle);
			break;
		case n_frequency:
			idx = getInt(order[3]);
			int freq = getInt(order[4]);
			Engine.sprite[idx].changeFreq(freq);
			break;
		case n_status:
			idx = getInt(order[3]);
			byte status = (byte)getInt(order[4]);
			Engine.sprite[idx].setStates(status);
			break;
		case n_speed:
			idx = getInt(order[3]);
			int speed = getInt(order[4]);
			Engine.sprite[idx].changeSpeed(speed);
			break;
		// 事件函数
		case s_teach:
			int teachNum = getInt(order[3]);
			Teach.initTeachEvent(teachNum);
			break;
		case s_payPoint:
			int index = getInt(order[3]);
			// Only acts when GMessage.canSendAgian allows the index.
			if (GMessage.canSendAgian(index)) {
				GCanvas.me.msg.toSendState(index);
				Event.stopCurSprite();
			}
			break;
		case g_allStop:
			boolean isStop = getBool(order[3]);
			// True pauses both isGame and isEffect; false resumes both.
			if (isStop) {
				Engine.isGame = false;
				Engine.isEffect = false;
			} else {
				Engine.isGame = true;
				Engine.isEffect = true;
			}
			break;
		case s_text:
			byte face1 = (byte)getInt(order[3]);
			byte face2 = (byte)getInt(order[4]);
			int sex = getInt(order[5]);
			String str4 = getString(order[6]);
			String info = getString(order[7]);
			GCanvas.initTalk(face1, face2, sex, str4, info, false, false);
			Engine.stopCurSprite();
			break;
		case g_sellItem:
			UI.initSell(25);
			Event.stopCurSprite();
			break;
	
		case g_sellEquip:
			UI.initSell(25);
			Event.stopCurSprite();
			break;
		case g_makeList:
			short[] makeIndex = getArray(order[3]);
			for (int i = 0; i < makeIndex.length; i++) {
				Maker.myList.addElement("" + makeIndex[i]);
			}
			break;
		case g_make:
			UI.init(Engine.bag, Engine.getItemList(1), true);
			GCanvas.setST(GCanvas.ST_MAKE);
			UI.updateMaker();
			break;
		case g_cardShop:
			UI.itemIndex = 0;
			UI.itemFirst = 0;
			UI.cardType = 0;
			GCanvas.setST(GCanvas.ST_CARDSHOP);
			break;
		case g_buyEquip:
			short[] pid = getArray(order[3]);
			UI.initBuy(pid, 100);
			break;
		case g_buyItem:
			pid = getArray(order[3]);
			UI.initBuy(pid, 100);
			break;
		case g_defaultEquip:
			idx = getInt(order[3]);
			Sprite sprite = Engine.sprite[idx];
			pid = getArray(order[4]);
			short[] equip;
			// Slot i gets a new item made from pid[i]; a negative id leaves that slot alone.
			for (int i = 0; i < pid.length; i++) {
				if (pid[i] >= 0) {
					equip = Engine.creatItem(1, pid[i], 1);
					Engine.equip(sprite, i, equip);
				}
			}
			break;
		case g_level:
			idx = getInt(order[3]);
			int level = getInt(order[4]);
			sprite = Engine.sprite[idx];
			sprite.level = (byte)level;
			// Stats are recomputed for the new level, then HP and MP are filled to their maximums.
			sprite.getFighterVaule();
			sprite.hp = sprite.hp_max;
			sprite.mp = sprite.mp_max;
			break;
		case g_exp:
			// Only the add value grants experience to sprite 0; any other value changes nothing.
			boolean get = getInt(order[3]) == add ? true : false;
			getInt(order[4]);
			int exp = getInt(order[5]);
			if (get) {
				Engine.sprite[0].exp += exp;
				GCanvas.setInfo(new String[]{"获得" + exp + "经验"});
				Engine.sprite[0].checkLevelUp();
			}
			break;
		case g_money:
			get = getInt(order[3]) == add ? true : false;
			int money = getInt(order[4]);
			// e.g. reduce with 50 calls getMoney(-50) and reports a loss of 50.
			Engine.getMoney(get ? money : -money);
			GCanvas.setInfo(new String[]{(get ? "得到" : "失去")+ "金钱" + money + "金"});
			break;
		case g_skill:
			int learn = getInt(order[3]);
			int skillIdx = getInt(order[4]);
			level = getInt(order[5]);
			Sprite spr0 = Engine.sprite[0];
			// learn 0 uses the active table, otherwise the passive one. A nonzero level is stored
			// minus one with flag 1, e.g. 3 gives [1]=2. Level 0 zeroes both, and for an active
			// skill also clears every equip slot that holds it.
			if (learn == 0) {
				array = spr0.activeSkill[skillIdx];
				if (level == 0) {
					array[1] = 0;
					array[2] = 0;
					for (int i = 0; i < spr0.equipSkill.length; i++) {
						if (spr0.equipSkill[i] == skillIdx) {
							spr0.equipSkill[i] = -1;
						}
					}
				} else {
					array[1] = (short)(level - 1);
					array[2] = 1;
				}
			} else {
				array = spr0.passiveSkill[skillIdx];
				if (level == 0) {
					array[1] = 0;
					array[2] = 0;
				} else {
					array[1] = (short)(level - 1);
					array[2] = 1;
				}
			}
			break;
		case g_reborn:
			boolean res = getBool(order[3]);
			Sprite.isReborn = res;
			break;
		case g_item:
			get = getInt(order[3]) == add ? true : false;
			int id = getInt(order[4]);
			int num = getInt(order[5]);
			if (get) {
				// Bag category 0 for items here, 3 for g_other and 1 for equipment.
				Engine.addToBag(0, id, num, true);
			} else {
				Engine.dropItem(0, id, num);
			}
			break;
		case g_other:
			get = getInt(order[3]) == add ? true : false;
			id = getInt(order[4]);
			num = getInt(order[5]);
			if (get) {
				Engine.addToBag(3, id, num, true);
			} else {
				Engine.dropItem(3, id, num);
			}
			break;
		case g_equip:
			get = getInt(order[3]) == add ? true : false;
			id = getInt(order[4]);
			num = getInt(order[5]);
			if (get) {
				Engine.addToBag(1, id, num, true);
			} else {
				Engine.dropItem(1, id, num);
			}
			break;
		case g_card:
			int tId = getInt(order[3]);
			Sprite.hunPerId = (byte)tId;
			break;
		case g_midmenu:
			Engine.midmenuCtrl = getBool(order[3]);
			break;
		case g_bossHP:
			UI.bossID = getInt(order[3]);
			UI.hpIndex = 0;
			break;
		case g_delLog:
			tId = getInt(order[3]);
			int subIdx = getInt(order[4]);
			Task.finishTask(tId, subIdx);
			break;
		case g_flashWord:
			String word = getString(order[3]);
			// The string "null" clears the word instead of storing it.
			if (word.equals("null")) {
				Engine.flashWord = null;
			} else {
				Engine.flashWord = word;
			}
			break;
		case g_addLog:
			subIdx = getInt(order[3]);
			tId = getInt(order[4]);
			Task.addTask(subIdx, tId);
			break;
		case s_canSave:
			UI.canSave = getBool(order[3]);
			break;
		case s_keepUI:
			Engine.keepUI = getBool(order[3]);
			break;	
		case s_canFly:
			Engine.canFly = getBool(order[3]);
			if (!Engine.canFly) {
				// Turning flying off also lands sprite 0 in state -1.
				if (Engine.sprite != null) {
					Engine.sprite[0].setStates(-1);
				}
				Engine.isFly = false;
			}
			break;	
		case s_ctrl:
			Script.isUserCtrl = getBool(order[3]);
			Engine.stopCurSprite();
			break;
		case g_judge:
			Engine.isAttack = getBool(order[3]);
			break;
		case g_setSkill:
			int slot = getInt(order[3]);
			int skillId = getInt(order[4]);
			Engine.sprite[0].equipSkill[slot] = (short)skillId;
			break;
		case g_mapName:
			Map.isShow = getBool(order[3]);
			if (Map.isShow) {
				Engine.map.showMapName();
			}
			break;
		case g_team:
			Engine.roleTeam = getArray(order[3]);
			GCanvas.loadRes(0);
			break;
		case g_clean:
			for (int i = 0; i < Engine.sprite[0].itemData.length; i++) {
				Engine.sprite[0].itemData[i] = null;
			}
			Engine.bag.removeAllElements();
			break;
		case e_setBGM:
			
			int music = getInt(order[3]);
			int loop = getInt(order[4]);
			int mRes = -1;
			// Music 0 to 7 map to raw resources; any other value leaves -1.
			switch(music) {
			case 0 :
				mRes = R.raw.music0;
				break;
			case 1 :
				mRes = R.raw.music1;
				break;	
			case 2 :				
				mRes = R.raw.music2;
				break;	
			case 3 :			
				mRes = R.raw.music3;
				break;	
			case 4 :
				mRes = R.raw.music4;
				break;	
			case 5 :		
				mRes = R.raw.music5;
				break;	
			case 6 :		
				mRes = R.raw.music6;
				break;	
			case 7 :	
				mRes = R.raw.music7;
				break;	
			}
			// Loop 0 stops the music. Otherwise protection is dropped so the new track can start,
			// then set again from operand 5.
			if (loop == 0) {
				Sound.stopCurMusic();
			} else {
				Sound.isProtected = false;
				Sound.playmusic(mRes, true);
				Sound.isProtected = getBool(order[5]);
			}
			break;
			
			case s_aside:
				String[] ss = Variable.splitString(getString(order[3]), "/");
				GCanvas.setInfo(ss);
				break;
			case s_info:
				ss = Variable.splitString(getString(order[3]), "/");
				GCanvas.setInfo2(ss);
				break;
			case e_flash:
				Engine.setScreenFlash(getInt(order[3]), getInt(order[4]));
				break;
			case e_showLayer:
				short[] layers = getArray(order[3]);
				// All layers are hidden first, then each listed index within range is shown;
				// out-of-range indices are ignored, and a null list leaves every layer hidden.
				for (int i = 0; i < Engine.layer.length; i++) {
					Engine.layer[i] = false;
				}
				if (layers != null) {
					for (int i = 0; i < layers.length; i++) {
						for (int j = 0; j < Engine.layer.length; j++) {
							if (layers[i] == j) {
								Engine.layer[j] = true;
								break;
							}
						}
					}
				}
				break;
			case s_guide:
				ss = Variable.splitString(getString(order[3]), ",");
				// "null" clears the guide marker; anything else is read as "map,x,y".
				if (ss[0].equals("null")) {
					Map.infoMapId = -1;
				} else {
					Map.infoMapId = Variable.getIntValue(ss[0]);
					Map.infoX = Variable.getIntValue(ss[1]);
					Map.infoY = Variable.getIntValue(ss[2]);
				}
				break;
			case s_random:
				// A random value between operands 4 and 5 is stored, as text, into the variable
				// named by operand 3.
				int rand = Tools.nextInt(getInt(order[4]), getInt(order[5]));
				Variable.set(getString(order[3]), "" + rand);
				break;
			case s_reset:
				idx = getInt(order[3]);
				// Clears another event's completion value and resets its tree so it can trigger
				// again.
				if (Script.gEvents[idx].sVar >= 0) {
					Variable.scriptVar[Script.gEvents[idx].sVar] = 0;
				}
				Script.gEvents[idx].initVector(Script.gEvents[idx].vRoot);
				break;
				
			case s_save:
				GCanvas.setST(GCanvas.ST_SAVE);
				break;
			case s_achieve:
				Achievement.achieveOpen = getBool(order[3]);
				break;
			case e_mask:
				boolean isMask = getBool(order[3]);
				Engine.mask(isMask);
				Engine.sender(this, order[1]);
				return;
			case e_shake:
				int duration = getInt(order[3]);
				Engine.shakeTime = duration;
				Engine.shakeWave = (byte)2;
				break;
			case e_openCG:
				int cgId = getInt(order[3]);
				x = getInt(order[4]);
				y = getInt(order[5]);
				int trans = getInt(order[6]);
				int closeId = getInt(order[7]);
				Map.addCG(cgId, x, y, trans, closeId);
				Tools.loadImages(1, new String[]{cgId + ""});
				break;
			case e_closeCG:
				cgId = getInt(order[3]);
				Map.removeCG(cgId);
				break;
			case s_defaultNpc:
				idx = getInt(order[3]);
				Engine.spriteIndex = (byte)idx;
				break;
			case s_set:
				String tag = getString(order[3]);
				String args = getString(order[4]);
				Variable.set(tag, args);
				break;
			case e_critical:
				int critTime = getInt(order[3]);
				Engine.critFlashTime = critTime;
				break;
			case e_colorMask:
				int colorIndex = getInt(order[3]);
				Engine.colorId = (byte)colorIndex;
				break;
			case g_gameOver:
				boolean over = getBool(order[3]);
				GCanvas.gameOver = over;
				break;
			case g_epCost:
				Sprite.epCost = getBool(order[3]);
				break;
			case s_chooseEx:
				boolean multi = getBool(order[3]);
				String title = getString(order[4]);
				GCanvas.initChoose(title, multi);
				Engine.stopCurSprite();
				break;
			case s_addOption:
				int des = getInt(order[3]);
				String opt = getString(order[4]);
				GCanvas.addOption(des, opt);
				break;
			case s_textArea:
				str4 = getString(order[3]);
				GCanvas.showTextArea(str4);
				Engine.stopCurSprite();
				break;
			case s_textArea2:
				str4 = getString(order[3]);
				GCanvas.showTextArea2(str4);
				Engine.stopCurSprite();
				break;
			case e_camera:
				String[] pos = Variable.splitString(getString(order[3]), ",");
				// One value means follow that sprite index; two values mean move to the fixed
				// point x,y.
				if (pos.length == 1) {
					Engine.spriteIndex = (byte)Variable.getIntValue(pos[0]);
					Engine.isToPoint = false;
				} else {
					Engine.posX = Variable.getIntValue(pos[0]);
					Engine.posY = Variable.getIntValue(pos[1]);
					Engine.isToPoint = true;
				}
				Engine.map.sender(this, order[1]);
				Map.isMoveScreen = true;
				Engine.stopCurSprite();
				return;
			case e_film:
				if (getBool(order[3])) {
					Engine.filmSwitch = 1;
					states = Engine.sprite[Engine.spriteIndex].curStates;
					// As with n_appear, states 9 to 11 are left alone.
					if (states < 9 || states > 11) {
						stopCurSprite();
					}
				} else {
					Engine.filmSwitch = -1;
				}
				Engine.sender(this, order[1]);
				return;
			case e_addEff:
				int type = getInt(order[3]);
				// Position shifted by half a tile. Depth l is effY + 1016 unless layerMode is 1
				// (2000) or 2 (0), e.g. effY 100 gives 1116. Direction 0 stays 0 and any other
				// value becomes 1.
				int effX = getInt(order[4]) + Map.tileWidth / 2;
				int effY = getInt(order[5]) - Map.tileWidth / 2;
				int effDir = getInt(order[6]) == 0 ? 0 : 1;
				motion = getInt(order[7]);
				int target = getInt(order[8]);
				int layerMode = getInt(order[9]);
				int num2 = getInt(order[10]);
				int l = effY + 1000;
				l += 16;
				switch (layerMode) {
				case 1:
					l = 2000;
					break;
				case 2:
					l = 0;
					break;
				}
				Effect.addEffect(effX, effY, type, effDir, l, motion, num2, 0, target);
				break;
				case e_effGroup:
					type = getInt(order[3]);
					motion = getInt(order[4]);
					target = getInt(order[5]);
					layerMode = getInt(order[6]);
					num2 = getInt(order[7]);
					int interval = getInt(order[8]);
					short[] xys = getArray(order[9]);
					
					// Entries come as triples of x, y, direction. Each effect's start offset grows
					// by interval: 0, interval, 2×interval and so on.
					int step = 0;
					for (int i = 0; i < xys.length; i += 3) {
						effX = xys[i] + Map.tileWidth / 2;
						effY = xys[i + 1] - Map.tileWidth / 2;
						effDir = xys[i + 2];
						l = effY + 1000;
						l += 16;
						switch (layerMode) {
						case 1:
							l = 2000;
							break;
						case 2:
							l = 0;
							break;
						}
						Effect.addEffect(effX, effY, type, effDir, l, motion, num2, step, target);
						step += interval;
					}
					break;
			case e_comboEff:
				type = getInt(order[3]);
				getInt(order[4]);
				layerMode = getInt(order[5]);
				
				xys = getArray(order[6]);
				// Entries come in groups of four values, of which the first three are x, y and
				// direction.
				for (int i = 0; i < xys.length; i += 4) {
					effX = xys[i] + Map.tileWidth / 2;
					effY = xys[i + 1] - Map.tileWidth / 2;
					effDir = xys[i + 2];
					l = effY + 1000;
					l += 16;
					switch (layerMode) {
					case 1:
						l = 2000;
						break;
					case 2:
						l = 0;
						break;
					}
					Effect.addEffectGroup(effX, effY, type, effDir, l);
				}
				break;
			
			case e_removeEff:
				Effect.removeEff(getInt(order[3]));
				break;
			case s_over:
				Engine.setGameFinish();
				break;
			case s_choose:
				boolean willNote = getBool(order[3]);
				str4 = getString(order[4]);
				String[] chooseName = Variable.splitString(getString(order[5]), ",");
				// Options are numbered 0 to n-1 in the order listed.
				byte[] chooseNum = new byte[chooseName.length];
				for (int i = 0; i < chooseNum.length; i++) {
					chooseNum[i] = (byte)i;
				}
				
				GCanvas.initChoose(str4, chooseName, chooseNum, willNote);
				Engine.stopCurSprite();
				break;
			case s_wait:
				waitTime = getInt(order[3]);
				break;
			case s_complete:
				//设置剧情完成
				int sv = getInt(order[3]);
				if (sVar >= 0) {
					Variable.scriptVar[sVar] = (byte)sv;
				}
				if (sv == 1) {
					// Value 1 has extras: slot 5 refills EP; slots 121 to 298, except 198, 199 and
					// 207 to 209, count as treasure and re-check achievements 0 to 2 of group 2.
					if (sVar == 5) {
						Engine.sprite[0].ep = Engine.sprite[0].ep_max;
					} else if (sVar >= 121 && sVar <= 298 && sVar != 198 && sVar != 199 && !(sVar >= 207 && sVar <= 209) ) {
						Achievement.treasureNum++;
						for (int i = 0; i <= 2; ++i) {
							Achievement.checkAchieve(2, i);
						}
					}
				}
				// A move queued by s_setScene is applied now.
				if (isChangeMap) {
					changeMap();
				}
				// isOver makes run finish the event in this call even if other nodes have not
				// ended.
				isOver = true;
				
				break;
			case s_setScene:
				int mapId = getInt(order[3]);
				x = getInt(order[4]);
				y = getInt(order[5]);
				int sceneDir = getInt(order[6]);
				// The position is also stored in Record.
				Record.saveX = x;
				Record.saveY = y;
				Record.saveDir = (short)sceneDir;
				toMap(mapId, x, y, sceneDir);
				Engine.stopCurSprite();
				break;
			default:
				break;
		}
		setEnd(order[1]);
	}
	/**
	 * Applies the destination queued by toMap.
	 */
	public static void changeMap() {
		Engine.setPlayXY(posX, posY, dir, true);
		Engine.setRankEnd(mapID);
	}
	/**
	 * For map 7 while GMessage.PPData[0] > 0, a message state is opened instead and no move is
	 * queued.
	 */
	public static void toMap(int map, int x, int y, int d) {
		mapID = map;
		if (mapID == 7 && GMessage.PPData[0] > 0) {
			GCanvas.me.msg.toSendState(0);
		} else {
			posX = x;
			posY = y;
			dir = d;
			isChangeMap = true;
		}
	}
	
	
	/**
	 * Table chosen by dataType; any other dataType gives null.
	 */
	short[][] getArray() {
		short[][] order;
		switch (dataType) {
		case DT_0:
			order = Script.array;
			break;
		case DT_1:
			order = Script.gArray;
			break;
		default:
			order = null;
			break;
		}
		return order;
	}
	
	
	/**
	 * Resolves operand idx through Variable.getArray against the current table.
	 */
	short[] getArray(short idx) {
		return Variable.getArray(idx, getArray());
	}
	
	
	
	String[] getExp() {
		String[] order;
		switch (dataType) {
		case DT_0:
			order = Script.exp;
			break;
		case DT_1:
			order = Script.gExp;
			break;
		default:
			order = null;
			break;
		}
		return order;
	}
	
	
	
	int[] getBInt() {
		int[] order;
		switch (dataType) {
		case DT_0:
			order = Script.bInt;
			break;
		case DT_1:
			order = Script.gBInt;
			break;
		default:
			order = null;
			break;
		}
		return order;
	}
	
	
	
	
	/**
	 * Int operands are resolved with both the expression table and the int table.
	 */
	int getInt(short idx) {
		return Variable.getInt(idx, getExp(), getBInt());
	}
	
	
	String getString(short idx) {
		return Variable.getString(idx, getExp());
	}
	
	
	boolean getBool(short idx) {
		return Variable.getBool(idx, getExp());
	}
	
	/**
	 * prop[1] gives the completion slot, prop[2] the trigger condition and prop[3] the key flag.
	 * The flag is read after setCondition so it wins, and prop is dropped afterwards, so this runs
	 * once, after prop and dataType are set.
	 */
	public void endInit() {
		sVar = getInt(prop[1]);
		setCondition(getString(prop[2]));
		isKeyAlive = getBool(prop[3]);
		prop = null;
	}
}
