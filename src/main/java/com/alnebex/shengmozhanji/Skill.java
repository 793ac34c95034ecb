/*
 * Holds one skill: its costs and damage values, resolved from the shared tables exp, bInt and
 * array, plus a step script played against the sprite using it. init must run after those static
 * tables are set, and it reads prop by fixed position. run is called once per step, with the
 * sprite's runIndex as the step counter. Every script row [op, step, args...] whose step matches
 * fires, then runIndex advances, and a super skill adds a fixed cinematic through runSuperSkill
 * until SS_END clears it.
 */
package com.alnebex.shengmozhanji;

public class Skill {
	// 技能作用范围
	public static final byte R_SELF = 0;	// 0:自身
	public static final byte R_ONEOS = 1;	// 1:单体同阵营
	public static final byte R_MULTIOS = 2;	// 2:多体同阵营
	public static final byte R_ALLOS = 3;	// 3:全体同阵营
	public static final byte R_ONEES = 4;	// 4:单体敌人
	public static final byte R_MULTIES = 5;	// 5:多体敌人
	public static final byte R_ALLES = 6;	// 6:全体敌人
	public static final byte R_DEADOS = 7;	// 7:死亡的同阵营
	public static final byte R_ALL = 8;		// 8:全部

	// 技能使用频率
	public static final byte UC_NO = 0;	// 0:不使用
	public static final byte UC_MAP = 1;	// 1:地图使用
	public static final byte UC_BATTLE = 2;	// 2:战斗使用
	public static final byte UC_ALL = 3;	// 3:地图、战斗都使用

	// 技能作用方式
	public static final byte SAM_CLOSE = 0;	// 0:近距离
	public static final byte SAM_LONG = 1;	// 1:远距离

	// 技能计算类型
	public static final byte SF_FIX = 0;		// 0:固定
	public static final byte SF_PHYSICAL = 1;	// 1:物理
	public static final byte SF_MAGIC = 2;		// 2:法术
	public static final byte SF_ASSIST = 3;		// 3:仙术

	// 技能脚本指令
	static final short SS_SELFACT = 0;
	static final short SS_ADDCOMEFTTOSELF = 5;
	static final short SS_SELFBUFF = 16;
	static final short SS_AIMBUFF = 17;
	static final short SS_PAUSE = 18;
	static final short SS_SETBG = 20;
	static final short SS_BLINK = 21;
	static final short SS_SHAKE = 22;
	static final short SS_END = 23;
	static final short SS_SHOT = 24;
	static final short SS_SUPERSKILL = 25;

	String name;	// 0.ss_exp
	String info;	// 1.ss_exp
	byte formula;	// 2.ss_bInt
	short numHurt[];// 4.
	short perHurt[];// 3.
	short lossMP[];	// 5.
	byte lossEP;	// 6.
	short lossHP;	// 7.
	byte icon;		// 8.
	short[][] skillScript;
	short prop[];
	boolean superSkill;
	
	/**
	 * Tables shared by all skills; the static getters resolve prop values against them through
	 * Variable.
	 */
	static int[] bInt;
	static String[] exp;
	static short[][] array;
	
	static short[] getArray(short var) {
		return Variable.getArray(var, array);
	}
	
	static boolean getBool(short var) {
		return Variable.getBool(var, exp);
	}
	
	static int getInt(short var) {
		return Variable.getInt(var, exp, bInt);
	}
	
	static String getString(short var) {
		return Variable.getString(var, exp);
	}

	/**
	 * Each field takes the prop position noted beside it, and prop is released afterwards.
	 */
	void init() {
		name = getString(prop[0]);
		info = getString(prop[1]);
		formula = (byte) getInt(prop[2]);
		perHurt = getArray(prop[3]);
		numHurt = getArray(prop[4]);
		lossMP = getArray(prop[5]);
		lossEP = (byte) getInt(prop[6]);
		lossHP = (short) getInt(prop[7]);
		icon = (byte) getInt(prop[8]);
		prop = null;
	}

	void run(Sprite mine, int skillLv) {
		
		// The skill level indexes both tables, clamped to their last entry: damage 200, perHurt
		// {100,150}, numHurt {10,20} and level 5 give 200*150/100+20 = 320.
		mine.damage = (short) (mine.damage * perHurt[Math.min(perHurt.length - 1, skillLv)] / 100 + numHurt[Math.min(numHurt.length - 1, skillLv)]);

		// superSkill is set by an SS_SUPERSKILL row below, so this scaling starts on the following
		// call; craftPower 50, for example, multiplies damage by 1.5.
		if(superSkill){
				mine.damage =(short) (mine.damage*(mine.craftPower+100)/100);
		}
		
		for (int i = 0; i < skillScript.length; i++) {
			short op = skillScript[i][0];

			// A row fires on its own step only while the sprite lives, except SS_END, which still
			// fires at hp 0 so that the skill ends and skillID returns to -1.
			if (skillScript[i][1] == mine.runIndex && (mine.hp > 0 || op == SS_END)) {
				switch (op) {
				case SS_SELFACT:
					mine.setStates((byte) skillScript[i][2]);
					break;
				case SS_ADDCOMEFTTOSELF:
					short effect = skillScript[i][2];
					int x = mine.x + skillScript[i][3];
					int y = mine.y + skillScript[i][4];

					short time = skillScript[i][5];

					// The layer is the script's layer value offset by the sprite's y.
					int layer = Map.getLayer(skillScript[i][6]);
					layer += mine.y;

					Effect.addEffect(x, y, effect, time, layer);

					break;

				case SS_SELFBUFF:
					mine.addBuff(skillScript[i][2], skillScript[i][3], lossMP[skillLv]);
					break;
				case SS_SETBG:
					Engine.layer[0] = skillScript[i][2] != 0;
					break;
				case SS_BLINK:
					Engine.setScreenFlash(skillScript[i][3], skillScript[i][2]);
					break;
				case SS_SHAKE:
					Engine.shakeTime = skillScript[i][2];
					break;
				case SS_SHOT:
					int px = 0, py = 0, speedX = 0, speedY = 0;

					// 按朝向旋转发射位置和速度
					switch (mine.dir) {
					// DIR_DOWN uses the values as given. DIR_UP negates both axes, while DIR_RIGHT
					// and DIR_LEFT swap the axes, giving quarter turns.
					case Sprite.DIR_UP:
						px = -skillScript[i][2];
						py = -skillScript[i][3];
						speedX = -skillScript[i][4];
						speedY = -skillScript[i][5];
						break;
					// Example: facing right with args 10, 0, 5, 0 gives offset (0, -10) and speed
					// (0, -5).
					case Sprite.DIR_RIGHT:
						px = skillScript[i][3];
						py = -skillScript[i][2];
						speedX = skillScript[i][5];
						speedY = -skillScript[i][4];
						break;
					case Sprite.DIR_DOWN:
						px = skillScript[i][2];
						py = skillScript[i][3];
						speedX = skillScript[i][4];
						speedY = skillScript[i][5];
						break;
					case Sprite.DIR_LEFT:
						px = -skillScript[i][3];
						py = skillScript[i][2];
						speedX = -skillScript[i][5];
						speedY = skillScript[i][4];
						break;
					}

					short anim = skillScript[i][6];
					short state = skillScript[i][7];

					short transMode = skillScript[i][8];

					// The shot starts at the sprite's horizontal centre, half its height above y,
					// and carries its current damage and critical.
					Engine.addShot(mine.camp, mine.x + mine.w / 2 + px, mine.y - mine.h / 2 + py, speedX, speedY, anim, state, mine.damage, transMode, mine.critical);
					break;

				case SS_SUPERSKILL:
					superSkill = true;
					break;
				case SS_END:
					superSkill = false;
					mine.skillID = -1;
					break;
				}
			}
		}

		if (superSkill) {
			// Runs after this step's rows and before runIndex advances, so the cinematic sees the
			// same step number.
			runSuperSkill(mine, mine.runIndex);
		}

		mine.runIndex++;
	}

	/**
	 * At step 5 showGirl is set, step 6 adds an effect and clears Engine.layer[0], step 10
	 * restores it, step 11 fires a shot with zero speed and the sprite's damage, and step 38
	 * clears showGirl. Positions are the screen's horizontal centre, girlPos below Map.setOffY.
	 */
	void runSuperSkill(Sprite mine, int runIndex) {
		switch (runIndex) {
		case 5:
			showGirl = true;
			break;

		case 6:
			Effect.addEffect(Map.setOffX + Map.screenWidth / 2, Map.setOffY + girlPos - 30, 0, 0, 2000);
			Engine.layer[0] = false;
			break;

		case 0:
			Effect.addEffect(Map.setOffX + Map.screenWidth / 2, Map.setOffY + girlPos, 34, 0, 2000);
			break;
			
		case 10:
			Engine.layer[0] = true;
			break;
			
		case 11:
			Engine.addShot(mine.camp, Map.setOffX + Map.screenWidth / 2, Map.setOffY + girlPos / 2 - 20, 0, 0, 7, 24, mine.damage, 0, mine.critical);
			break;

		case 38:
			showGirl = !true;
			Effect.addEffect(Map.setOffX + Map.screenWidth / 2, Map.setOffY + girlPos, 35, 0, 2000);
			break;
		}
	}
	/**
	 * The shot at step 11 uses half of this minus 20, which is 130.
	 */
	static final short girlPos = 300;
	static boolean showGirl;
	
}
