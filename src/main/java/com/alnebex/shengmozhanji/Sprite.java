/*
 * Models one on-map actor (the hero, an NPC, an ordinary enemy or a boss) as a tick-driven state
 * machine with its own stats, equipment, skills, buffs, AI and drawing. run() is the per-tick
 * entry: it counts down invulnerability and flashing and handles respawn, scripted steps and path
 * walking. It then reads keys for the controlled sprite or runs AI for the others, and finishes
 * with runSkill, runBuff and move(). Callers only request changes through setStates and setDir,
 * which write nextStates and nextDir; move() commits them at its start, restarts the frame
 * counter, advances the motion frame, applies frame-script events and computes the draw anchor
 * sx/sy that paint() uses. Stats are rebuilt from scratch by getFighterVaule in a fixed order, and
 * static state such as the floating hit-number queue, the pending card drop and the level-up
 * animation is shared by every sprite.
 */
package com.alnebex.shengmozhanji;

import java.util.Vector;

public class Sprite {

	/**
	 * Cardinal directions are numbered clockwise from up, so (d + 2) % 4 and d ^ 2 both give the
	 * opposite direction; the turning, wandering and path code rely on this.
	 */
	public static final byte DIR_UP = 0;

	public static final byte DIR_RIGHT = 1;

	public static final byte DIR_DOWN = 2;

	public static final byte DIR_LEFT = 3;

	public static final byte DIR_LEFT_UP = 4;

	public static final byte DIR_RIGHT_UP = 5;

	public static final byte DIR_LEFT_DOWN = 6;

	public static final byte DIR_RIGHT_DOWN = 7;

	/**
	 * Non-negative ST_ values are motion rows in Data.spriteMotionData[modle], grouped in
	 * down/up/left triples; a right-facing sprite reuses the left row drawn mirrored. move() can
	 * also hold one of these directly as a state, which its default branch plays.
	 */
	public static final byte ST_STOPDOWN = 0;

	public static final byte ST_STOPUP = 1;

	public static final byte ST_STOPLEFT = 2;

	public static final byte ST_MOVEDOWN = 3;

	public static final byte ST_MOVEUP = 4;

	public static final byte ST_MOVELEFT = 5;

	public static final byte ST_ATTDOWN = 6;

	public static final byte ST_ATTUP = 7;

	public static final byte ST_ATTLEFT = 8;

	public static final byte ST_DEADDOWN = 9;

	public static final byte ST_DEADUP = 10;

	public static final byte ST_DEADLEFT = 11;

	public static final byte ST_FLYDOWN = 12;

	public static final byte ST_FLYUP = 13;

	public static final byte ST_FLYLEFT = 14;

	public static final byte ST_RUSHDOWN = 15;

	public static final byte ST_RUSHUP = 16;

	public static final byte ST_RUSHLEFT = 17;

	public static final byte ST_SKILLDOWN = 18;

	public static final byte ST_SKILLUP = 19;

	public static final byte ST_SKILLLEFT = 20;

	public static final byte ST_ROTATEDOWN = 21;

	public static final byte ST_ROTATEUP = 22;

	public static final byte ST_ROTATELEFT = 23;

	public static final byte ST_CUTDOWN = 24;

	public static final byte ST_CUTUP = 25;

	public static final byte ST_CUTLEFT = 26;

	public static final byte ST_STOREDOWN = 27;

	public static final byte ST_STOREUP = 28;

	public static final byte ST_STORELEFT = 29;

	public static final byte ST_ATT2DOWN = 30;

	public static final byte ST_ATT2UP = 31;

	public static final byte ST_ATT2LEFT = 32;

	public static final byte ST_FLYHIGH = 33;

	public static final byte ST_FLYLAND = 34;

	public static final byte ST_BLANKDOWN = 35;

	public static final byte ST_BLANKUP = 36;

	public static final byte ST_BLANKLEFT = 37;

	/**
	 * Negative ST_ values are logical states kept in curStates/nextStates; move() maps each one to
	 * the directional motion row for the current faceDir.
	 */
	public static final byte ST_BLANK = -15;

	public static final byte ST_CUT = -13;

	public static final byte ST_STORE = -14;

	public static final byte ST_ROTATE = -12;

	public static final byte ST_SKILL = -10;

	public static final byte ST_RUSH = -9;

	public static final byte ST_INJURE = -8;

	public static final byte ST_JUMP = -7;

	public static final byte ST_FLYSTOP = -6;

	public static final byte ST_FLY = -5;

	public static final byte ST_DEAD = -4;

	public static final byte ST_ATTACK = -3;

	public static final byte ST_MOVE = -2;

	public static final byte ST_STOP = -1;

	/**
	 * Row indexes into buff, where buff[i][0] is the remaining ticks and buff[i][1] a strength
	 * value. runBuff only counts positive timers down, so a negative timer stays active until
	 * something sets it to 0.
	 */
	static final byte BUFF_攻击 = 0;

	static final byte BUFF_防御 = 1;

	static final byte BUFF_麻痹 = 4;

	static final byte BUFF_灼烧 = 3;

	static final byte BUFF_魂 = 5;

	/**
	 * checkLevelUp raises the level only while it is below this; from this level on, gained exp is
	 * thrown away.
	 */
	static final byte LEVELMAX = 60;

	/**
	 * Ticks from an enemy's death to its respawn; reborn() counts bornTime down from this, shows
	 * the respawn effect at 5 and places the sprite at 0.
	 */
	static final int REBORN_DELAY = 330;

	/**
	 * Hit reactions passed to injure as injureType; only ATM_BACK changes behaviour there, pushing
	 * the sprite by the hit direction.
	 */
	public static final byte ATM_NORMAL = 0, ATM_FALL = 1, ATM_BACK = 2,
			ATM_HOLD = 3, ATM_FLOAT = 4;

	/**
	 * Field selectors for Tools.getMotionValue on one motion-table entry; setMotionVaules uses
	 * M_ADJUSTXDGX instead of M_ADJUSTX when the row is drawn mirrored.
	 */
	public static final byte M_CURINDEX = 0, M_TRANS = 1, M_FRAMETIMES = 2,
			M_ADJUSTX = 3, M_ADJUSTXDGX = 4, M_ADJUSTY = 5, M_ADJUSTYDGX = 6;

	/**
	 * Digit styles for floating numbers in drawHitNum; NUMTYPE_CTRHIT also draws an extra image
	 * above the digits, and NUMTYPE_MAIN rises half as far.
	 */
	public static final byte NUMTYPE_COMHIT = 0, NUMTYPE_CRUE = 1,
			NUMTYPE_CTRHIT = 2, NUMTYPE_MAIN = 3, NUMTYPE_MISS = 5;

	public static final byte CAMP_NEUTRAL = 0, CAMP_SELF = 1, CAMP_FRIEND = 2,
			CAMP_ENEMY = 3;

	public static final byte SK_ID = 0, EQU_ADD = 2, EQU_ID = 1;

	/**
	 * Values of aiMode that AI() dispatches on; AI_range1 and AI_range2 share one routine, and
	 * AI_STOP or any unknown value does nothing.
	 */
	public static final byte AI_STOP = 0, AI_RANDOM = 1, AI_PATH = 2,
			AI_melee = 3, AI_melee2 = 4, AI_range1 = 5, AI_range2 = 6,
			AI_melee_blank = 14, AI_boss1_bianfu = 7, AI_boss2_鹰身女妖 = 8,
			AI_boss3_炎魔 = 9, AI_boss4_迅鬼 = 10, AI_boss5_石像鬼 = 11,
			AI_boss6_贝纳雷斯 = 12, AI_boss7_螃蟹 = 13, AI_boss8_巨魔 = 15;

	/**
	 * x is the left edge and y is one pixel below the bottom edge, so the body covers x..x+w-1 and
	 * y-h..y-1; AI and effects use the centre x + w/2, y - h/2.
	 */
	int x, y;

	/**
	 * Per-tick shake or jump offsets added to the draw anchor; move() zeroes them first on each
	 * tick.
	 */
	int offX, offY;

	short w = 16, h = 16;

	/**
	 * Six buff rows of {remaining ticks, value}, indexed by the BUFF_ constants.
	 */
	short[][] buff = new short[6][2];

	/**
	 * Model id: selects motion, frame, clip and area data in Data, and many special cases key off
	 * it; model 0 gets the hero handling in dead, injure, paint and the sound calls.
	 */
	short modle;

	/**
	 * Draw anchor computed by move(): the current frame's adjust values, negated, plus the body
	 * centre and the shake offsets.
	 */
	int sx, sy;

	byte type, level = 1, camp;

	short atk, def;

	int hp_max, hp;

	short mp_max, mp;

	/**
	 * Flat bonuses that getExProp adds on top of the formula values at every stat rebuild.
	 */
	short exHp, exMp, exAtk, exDef;

	/**
	 * Row of Data.fighterFormula; dead(), the respawn rule, injure and paint() also test this
	 * number by range to choose exp multipliers, flinching and an aura.
	 */
	byte formula;

	int exp, exp_max, getMoney;

	/**
	 * Rows of {item id, chance per mille}, read by itemDrop.
	 */
	short[][] dropItem;

	byte aiMode;

	/**
	 * Extra effect drawn by paint(): effType -1 means none, effLayer picks the draw-level slot,
	 * effMotion the motion row, and effSpeed divides the game time to get the frame, so it must
	 * not be 0 while effType is set.
	 */
	short effType;

	byte effLayer;

	byte effMotion;

	byte effSpeed;

	short effOffX;

	short effOffY;

	/**
	 * Index into paint()'s level table {2, y + 1000, 2000, 2998, 3002}; the value 1 sorts the
	 * sprite by its y.
	 */
	byte drawLevel;

	/**
	 * Hero layer image ids, built by setRoleImage from the equipped items.
	 */
	short[] imgs;

	String name;

	/**
	 * Shared switch: when false, reborn() returns at once for every sprite, so no killed enemy
	 * comes back.
	 */
	static boolean isReborn = true;

	/**
	 * dir and faceDir are the committed move and facing directions; nextDir and nextFaceDir are
	 * the requested ones, which move() copies over at the start of its step.
	 */
	int dir;

	int nextDir;

	/**
	 * Hurt box (d*) and hit box (a*) offsets and sizes, rebuilt by runFrameEvent on each tick from
	 * the frame script; aw is 0 on frames without a hit box.
	 */
	int dx, dy, dw, dh;

	int ax, ay, aw, ah;

	/**
	 * Mirror flag passed to the draw calls; setMotionVaules flips the motion's own flag when the
	 * row is mirrored.
	 */
	byte trans = 0;

	int faceDir;

	int nextFaceDir;

	/**
	 * Unit movement per axis (-1, 0 or 1), worked out from dir in the moving states.
	 */
	int mx = 0, my = 0;

	/**
	 * Frame number within the model's frame data, read from the current motion entry.
	 */
	byte curIndex;

	boolean visible = true;

	/**
	 * Ticks left on the current motion frame; when it runs out, the next setMotionVaules reloads
	 * it and the state code advances index.
	 */
	byte frameTimes = 0;

	/**
	 * Ticks during which injure ignores new hits; run() counts it down.
	 */
	int injureTime;

	/**
	 * Ticks the life bar stays drawn; drawLife counts it down.
	 */
	byte showLifeTime;

	byte changeP;

	/**
	 * A buff row that drawBuff draws even when its timer is 0; -1 draws none.
	 */
	byte eventBuff;

	/**
	 * While flashTime is positive, run() toggles visibility whenever flashTime / flashFreq is even
	 * and calls finish() when it runs out, so flashFreq must be non-zero then.
	 */
	short flashTime, flashFreq;

	/**
	 * Set when the motion gives a negative frame time: the frame lasts that many ticks, but
	 * paint() draws nothing.
	 */
	boolean noFrame;

	/**
	 * Divisor of the tile width: STEP = Map.tileWidth / speed pixels per walk frame. changeSpeed
	 * writes nextSpeed and move() applies it, so a 16-wide tile at the default speed 4 gives STEP
	 * 4.
	 */
	int speed;

	int STEP;

	/**
	 * Waypoints as {x, y} rows; autoMove walks them for scripts, and AI_PATH walks them in a loop.
	 */
	short[][] path;

	/**
	 * Passed back to the event in finish() to say which step ended.
	 */
	short pathIndex;

	int nextSpeed;

	/**
	 * frequency is the tick count of each walk frame. index is the frame within the current
	 * motion; injure also reads it on the attacker to spot late combo frames. bornTime counts down
	 * to a respawn at bornX/bornY.
	 */
	int frequency, bornTime, bornX, bornY, index;

	/**
	 * Crit chance in percent, capped at 100 by getFighterVaule.
	 */
	byte critical;

	byte miss;

	byte pimm;

	byte mimm;

	/**
	 * Rage points: the KEY_1 ultimate needs ep at ep_max unless epCost is false, and each landed
	 * hit adds the attacker's epAdd.
	 */
	short ep;

	short ep_max;

	/**
	 * Only the hero's luck (sprite 0) is read; it scales luckPer and item drop chances by (luck +
	 * 100) / 100.
	 */
	short luck;

	/**
	 * HP that the attacker regains through restore on each landed hit.
	 */
	short absorb;

	/**
	 * Set when attack is pressed again mid-swing; breakCombo consumes it to let the combo
	 * continue.
	 */
	boolean pressed;

	/**
	 * fire and light are percent chances to burn or paralyse a target on hit. comboMode is set
	 * from the weapon id and selects the alternate attack rows and the finisher effect.
	 */
	byte curStates, nextStates, fire, light, mpRecover, epAdd,
			craftPower, comboMode;

	/**
	 * Lookup tables for changeSpeed and changeFreq: input 0..4 maps to speed 16..1 and to frame
	 * ticks 5..1.
	 */
	static byte[] speeds = new byte[] { 16, 8, 4, 2, 1 };

	static byte[] Freq = new byte[] { 5, 4, 3, 2, 1 };

	/**
	 * Remaining ticks of a step(): ST_MOVE counts it down, and run() stops the step at 0.
	 */
	int steps;

	int restTime;

	byte faceFrame;

	/**
	 * skillID -1 means no skill is running; AI, key handling and injure on the hero all check it.
	 * runIndex is the running skill's progress and restarts at 0 on each cast.
	 */
	int skillID = -1, skillLevel, runIndex;

	/**
	 * Set by roleMove when a blocked move finds the sprite already flush with the wall; spriteMove
	 * then tries corner sliding.
	 */
	boolean beToside;

	/**
	 * Marks a scripted action in progress; whatever code ends the action calls finish() so the
	 * waiting event can continue.
	 */
	boolean isAction;

	/**
	 * Ticks to stand in ST_STOP before roleWait's action ends.
	 */
	int waitTime;

	boolean isStep;

	/**
	 * Set on key release; on the next step move() turns walking into stopping and flying into
	 * hovering.
	 */
	boolean keyIsRelease;

	/**
	 * True on frames whose script opens a combo window for the player, and right after an attack
	 * motion ends; for models with a default area, runFrameEvent clears it on every tick.
	 * breakCombo acts only while it is true.
	 */
	boolean isCombo;

	byte attMode;

	/**
	 * Random wandering alternates: out in a random direction when true, back the opposite way when
	 * false, so the sprite drifts around its post.
	 */
	boolean isInBase = true;

	/**
	 * Rows of {skill id, level, owned flag}; init gives the hero 9 active and 14 passive rows.
	 */
	short[][] passiveSkill;

	short[][] activeSkill;

	/**
	 * Three hotkey slots holding active-skill row indexes, -1 when empty.
	 */
	short[] equipSkill;

	/**
	 * Four equipment slots; each row's [1] is the id given to Engine.getID. Slot 0 decides
	 * comboMode and the suit name.
	 */
	short[][] itemData = new short[4][];

	Event event;

	/**
	 * attW/attH and alarmW/alarmH are half extents, compared with |dx| and |dy| to the target;
	 * setDefaultArea halves the model's box sizes to fill them. runSkill refreshes damage from
	 * getAttack on every tick.
	 */
	short attX, attY, attW = 30, attH = 30, damage;

	short alarmX, alarmY, alarmW = 200, alarmH = 200;

	/**
	 * While set, collision is off and run() walks the path through autoMove.
	 */
	boolean autoMove;

	/**
	 * Task ids whose states pick the flag drawn over the sprite.
	 */
	short[] taskId;

	/**
	 * Teleport target picked at frame 3 of ST_BLANK and applied at frame 5; it is shared by all
	 * sprites.
	 */
	static int tmpX, tmpY;

	/**
	 * spd is the main AI cooldown: most routines count it down each tick, and every hit cuts it by
	 * 10. living is the percent chance that a ranged enemy backs off while its cooldown runs.
	 */
	int spd = 40, living = 50;

	static byte[] jumpY = new byte[] { 0, -4, -8, -4, 0 };

	/**
	 * When false, the ultimate skips its rage check and leaves ep untouched.
	 */
	static boolean epCost = true;

	byte jumpIndex;

	/**
	 * Ticks spent chasing; after 20 or 30 of them the chase pauses for a short random cooldown.
	 */
	int followTime;

	/**
	 * Percent thresholds: a melee or ranged enemy attacks only when a roll from Tools.nextInt(100)
	 * is not above these.
	 */
	int meleefrequency = 33 * 2, rangefrequency = 10 * 3;

	/**
	 * Index of the next waypoint in path.
	 */
	byte toStep;

	boolean isPass;

	boolean isDrawShandow;

	/**
	 * Tick delay between the crab boss's side steps.
	 */
	byte moveCD;

	/**
	 * Ticks until the next random wander step; it is reset to a value between 20 and 40.
	 */
	byte walkTime;

	/**
	 * How many of the crab boss's three hp-phase skills have fired.
	 */
	byte isUseSpeSkillNum;

	/**
	 * Teleport cooldown of the AI_boss4 routine; right after a teleport it is 100, and while it
	 * stays above 50 the boss may attack from outside its attack box.
	 */
	int BlankCD = 10;

	/**
	 * Frame count of the motion last read by setMotionVaules; the state code wraps index with it.
	 */
	private int motionLen;

	/**
	 * True when all four slots hold one set; equipment values then get 10% more.
	 */
	boolean isSuit;

	/**
	 * How many of the three hp thresholds the AI_boss2 routine has already answered.
	 */
	int useSkillPD;

	/**
	 * A card waiting to be shown: cardType 0 is an active-skill card and 1 a passive one, and
	 * cardId is its row, -1 when none.
	 */
	static byte cardType;

	static short cardId = -1;

	/**
	 * ID of a sprite whose hp injure never takes below 1.
	 */
	static byte spriteHp1;

	/**
	 * ID of a sprite that always drops its card, cleared once that card is given; -1 means none.
	 */
	static byte hunPerId = -1;

	/**
	 * Casts of skill 11 already made in the current burst of the AI_boss3 routine.
	 */
	int yanmoUseSkill;

	public static byte deadIndex = -1;

	/**
	 * Frame of the shared level-up animation, -1 when idle; levelUpEffect runs it for 12 ticks.
	 */
	static byte levelUpIndex = -1;

	/**
	 * Offset added to the target before chasing; every wander resets it to 0.
	 */
	int posx, posy;

	/**
	 * Position at the last reSearch; searchPath uses it to notice the target's direction changing.
	 */
	int bx, by;

	/**
	 * Queue of floating numbers, each an int[] of {value, type, x, y, age, drawLevel}; addHitNum
	 * fills it, and drawHitNum draws and ages it.
	 */
	static Vector VhitNum = new Vector();

	/**
	 * Per-age offsets of a floating number: row 0 is x and stays 0, row 1 lifts it. The rows have
	 * nine entries, so each number is drawn nine times.
	 */
	static byte[][] adNum = new byte[][] { { 0, 0, 0, 0, 0, 0, 0, 0, 0 },
			{ 0, -12, -18, -26, -30, -32, -35, -35, -35 } };

	public static void addHitNum(int value, int type, int x, int y,
			int drawLevel) {
		// A zero value is not queued, so zero damage shows no number.
		if (value != 0) {
			VhitNum.addElement(new int[] { value, type, x, y, 0, drawLevel });
		}
	}

	/**
	 * All four slots must hold items whose names share a two-character set prefix. A few name
	 * prefixes on slot 0 are first translated to another set prefix, so a weapon can belong to a
	 * set named differently; then each other slot's first two characters must equal that prefix.
	 * Names need at least two characters for substring.
	 */
	private boolean checkSuit() {
		if (itemData != null) {
			String name1 = "", name2;
			for (int i = 0; i < itemData.length; i++) {
				// One empty slot means no suit.
				if (itemData[i] == null)
					return false;
				if (i == 0) {
					name1 = Engine.equip[Engine.getID(itemData[0][1])].name;
					if (name1.startsWith("斩铁")) {
						name1 = "钢铁";
					} else if (name1.startsWith("盘龙")) {
						name1 = "银蛇";
					} else if (name1.startsWith("红莲")) {
						name1 = "火焰";
					} else if (name1.startsWith("战神")) {
						name1 = "狂战";
					} else if (name1.startsWith("死亡")) {
						name1 = "圣魔";
					} else if (name1.startsWith("圣战")) {
						name1 = "运动";
					} else {
						name1 = name1.substring(0, 2);
					}

				} else {
					name2 = Engine.equip[Engine.getID(itemData[i][1])].name;
					if (!name1.equals(name2.substring(0, 2))) {
						return false;
					}
				}
			}
			return true;
		}
		return false;
	}

	static void drawHitNum() {
		int[] t;
		// Iterates by index because finished entries are removed in place; the i-- after a removal
		// keeps the next entry from being skipped.
		for (int i = 0; i < VhitNum.size(); i++) {
			t = (int[]) VhitNum.elementAt(i);
			// The number of draws an entry gets: 9.
			int index = adNum[0].length;

			switch (t[1]) {
			case NUMTYPE_COMHIT:
				// Values are capped at 99999 so they fit in five digits.
				t[0] = Math.min(99999, t[0]);
				Tools.addNum(t[0], 9, 6, t[2] + adNum[0][t[4]], t[3]
						+ adNum[1][t[4]], 10, -2, (byte) 5, t[5]);
				break;
			case NUMTYPE_CRUE:
				t[0] = Math.min(99999, t[0]);
				Tools.addNum(t[0], 9, 5, t[2] + adNum[0][t[4]], t[3]
						+ adNum[1][t[4]], 10, -2, (byte) 5, t[5]);
				break;
			case NUMTYPE_CTRHIT:
				t[0] = Math.min(99999, t[0]);
				Tools.addImage(11, 51, t[2], t[3] + 15 + adNum[1][t[4]],
						(byte) 5, (byte) 0, t[5]);
				Tools.addNum(t[0], 9, 7, t[2] + adNum[0][t[4]], t[3]
						+ adNum[1][t[4]], 10, -2, (byte) 5, t[5]);
				break;

			// The hero's own damage uses its own digit style and rises half as far: at age 4 it
			// sits 15 px up instead of 30.
			case NUMTYPE_MAIN:
				t[0] = Math.min(99999, t[0]);
				Tools.addNum(t[0], 11, 28, t[2] + adNum[0][t[4]],
						t[3] + (adNum[1][t[4]] / 2), 11, 0, (byte) 5, t[5]);
				break;
			default:
				break;
			}

			// Every entry ages once per draw, unknown types included, so none stays queued.
			t[4]++;
			if (t[4] >= index) {
				VhitNum.removeElementAt(i);
				i--;
			}

		}
	}

	/**
	 * Eight sparkles, each {x, y, clip 0..5, age}; initStar sets them and drawStar animates them.
	 */
	short[][] starData = new short[8][4];

	byte starSpeed = 2;

	boolean showStar = false;

	/**
	 * Only the id and the engine are set here; init() fills in everything else from script data.
	 */
	public Sprite(Engine e, int id) {
		ID = (byte) id;
		engine = e;

	}

	private void emyAI_Range_1(int aimX, int aimY) {
		// AI only steers when the sprite is idle or walking, so attacks and other states finish
		// before it chooses again.
		if (nextStates == ST_MOVE || nextStates == ST_STOP) {
			this.aimX = aimX;
			this.aimY = aimY;
			// Own centre, to match the target point passed in by run(), which is the controlled
			// sprite's centre.
			int x = this.x + w / 2;
			int y = this.y - h / 2;

			int absX = Math.abs(x - aimX);

			int absY = Math.abs(y - aimY);

			// Chase band: inside the alarm box, outside the attack box, and only once the cooldown
			// is over. A chase of 21 ticks ends in a short random pause (spd = Tools.nextInt(3) +
			// 3).
			if (absX < alarmW && absX > attW && absY < alarmH && absY > attH
					&& spd <= 0) {
				simpleSearch(posx + aimX, posy + aimY);
				setStates(ST_MOVE);

				if (++followTime > 20) {
					followTime = 0;
					spd = Tools.nextInt(3) + 3;
					setStates(ST_STOP);
				}
			} else if (absX <= attW && absY <= attH) {
				// In range but still cooling down: with the chance given by living it backs off
				// and spends 2 of the cooldown, otherwise it just counts down by 1.
				if (spd > 0) {
					if (Tools.nextInt(100) < living) {
						spriteAI(AI_RANDOM);
						posx = posy = 0;
						spd -= 2;
						spd = Math.max(0, spd);
					} else {
						spd--;
						spd = Math.max(0, spd);
					}

				} else if (Tools.nextInt(100) > rangefrequency) {
					spriteAI(AI_RANDOM);
					posx = posy = 0;
					spd = 20;
				} else {
					if (Math.abs(x - aimX) < Math.abs(y - aimY)) {
						setDir(y < aimY ? DIR_DOWN : DIR_UP);
					} else {
						setDir(x < aimX ? DIR_RIGHT : DIR_LEFT);
					}

					setStates(ST_ATTACK);
					spd = 100;
				}
			} else {
				spriteAI(AI_RANDOM);
				posx = posy = 0;
			}
		}
	}

	byte AItype;

	/**
	 * Boss pattern for AI_boss6. Both timers tick on every call but act only while the target is
	 * inside the alarm box: apd casts skill 14 whenever it drops below 0, and spd casts one of
	 * skills 23, 24 or 25, chosen by a roll biased by distance; wandering fills the gaps.
	 */
	private void emyAI_beina(int aimX, int aimY) {
		if (nextStates == ST_MOVE || nextStates == ST_STOP) {
			this.aimX = aimX;
			this.aimY = aimY;
			int x = this.x + w / 2;
			int y = this.y - h / 2;

			int absX = Math.abs(x - aimX);

			int absY = Math.abs(y - aimY);

			spd--;
			apd--;

			if (absX < alarmW && absY < alarmH) {
				if (apd < 0) {
					bossUseSkill(14, 0);
					apd = 50;
				}
				// bossUseSkill overwrites skillID, so if both timers expire on the same tick, a
				// cast here replaces skill 14.
				if (spd < 0) {
					// Example: a roll of 2 at close range becomes 5 and picks skill 25 (4..7);
					// 0..3 picks 24, and above 7 picks 23. Beyond 100 px on both axes the roll is
					// redone with Tools.nextInt(7).
					int ra = Tools.nextInt(10);
					setDir(Sprite.DIR_DOWN);
					if (absX < 40 && absY < 40) {
						ra += 3;
					}
					if (absX > 100 && absY > 100) {
						ra = Tools.nextInt(7);
					}
					if (ra <= 3) {
						bossUseSkill(24, 0);
						spd = 70;
						apd = 50;
					} else if (ra > 3 && ra <= 7) {
						bossUseSkill(25, 0);
						spd = 70;
						apd += 50;
					} else {
						bossUseSkill(23, 0);
						spd = 60;
						apd = 50;
					}

				} else {
					spriteAI(AI_RANDOM);
					posx = posy = 0;
					setStates(ST_MOVE);
				}
			}
		}
	}

	/**
	 * Secondary AI cooldown, used by the boss routines alongside spd.
	 */
	int apd;

	/**
	 * AI_boss1 routine: it wanders while spd is 10 or more, chases below 10, and attacks whenever
	 * apd runs out. Inside the attack box, nearly lined up on one axis (under 5 px) and with spd
	 * below 0, it casts skill 9.
	 */
	private void emyAI_bianfu(int aimX, int aimY) {
		if (nextStates == ST_MOVE || nextStates == ST_STOP) {
			this.aimX = aimX;
			this.aimY = aimY;
			int x = this.x + w / 2;
			int y = this.y - h / 2;

			int absX = Math.abs(x - aimX);

			int absY = Math.abs(y - aimY);

			spd--;

			// apd is lowered here and again below while the target is in the alarm box, so it runs
			// down twice as fast then.
			apd--;
			if (spd >= 10) {
				spriteAI(AI_RANDOM);
				posx = posy = 0;
			}
			if (absX < alarmW && absY < alarmH) {

				if (--apd < 0) {
					if (absX < absY) {
						setDir(y < aimY ? DIR_DOWN : DIR_UP);
					} else {
						setDir(x < aimX ? DIR_RIGHT : DIR_LEFT);
					}
					setStates(ST_ATTACK);
					apd = 100;
				}

				if (spd < 10) {
					simpleSearch(posx + aimX, posy + aimY);
					setStates(ST_MOVE);

					if (++followTime > 30) {
						followTime = 0;
						spd = Tools.nextInt(3) + 3;
						setStates(ST_STOP);
					}
				}
				if (absX < attW && absY < attH && spd < 0 && (absX < 5 || absY < 5)) {
					if (absX < absY) {
						setDir(y < aimY ? DIR_DOWN : DIR_UP);
					} else {
						setDir(x < aimX ? DIR_RIGHT : DIR_LEFT);
					}
					bossUseSkill(9, 0);
					spd = 100;
				}
			} else {
				spriteAI(AI_RANDOM);
				posx = posy = 0;
			}
		}
	}

	/**
	 * AI_boss8 routine: wanders while apd is positive and chases otherwise. When spd runs out it
	 * faces down, casts skill 15 and then wanders for 10 ticks; a close target with apd spent gets
	 * ST_SKILL.
	 */
	private void emyAI_jumo(int aimX, int aimY) {
		if (nextStates == ST_MOVE || nextStates == ST_STOP) {
			this.aimX = aimX;
			this.aimY = aimY;
			int x = this.x + w / 2;
			int y = this.y - h / 2;

			int absX = Math.abs(x - aimX);

			int absY = Math.abs(y - aimY);

			spd--;

			apd--;
			if (apd > 0) {
				spriteAI(AI_RANDOM);
				posx = posy = 0;
			} else {
				simpleSearch(posx + aimX, posy + aimY);
				setStates(ST_MOVE);
			}

			if (absX < alarmW && absY < alarmH) {

				if (spd < 0) {
					setDir(DIR_DOWN);
					// A motion row used directly as a state; move()'s default branch plays it.
					setStates(ST_STOPDOWN);
					bossUseSkill(15, 0);
					spd = 100;
					apd = 10;
				}
				if (absX < attW && absY < attH && apd < 0) {
					if (absX < absY) {
						setDir(y < aimY ? DIR_DOWN : DIR_UP);
					} else {
						setDir(x < aimX ? DIR_RIGHT : DIR_LEFT);
					}
					setStates(ST_SKILL);
					apd = 50;
				}
			} else {
				spriteAI(AI_RANDOM);
				posx = posy = 0;
			}
		}
	}

	/**
	 * Plain melee AI: it attacks when the target is in the attack box and the cooldown is spent,
	 * chases inside the alarm box, and wanders otherwise.
	 */
	private void emyAI_melee_1(int aimX, int aimY) {
		if (nextStates == ST_MOVE || nextStates == ST_STOP) {
			this.aimX = aimX;
			this.aimY = aimY;
			int x = this.x + w / 2;
			int y = this.y - h / 2;

			if (Math.abs(x - aimX) < attW && Math.abs(y - aimY) < attH) {
				// Cooling down next to the target: wander and count the cooldown down.
				if (spd > 0) {

					spriteAI(AI_RANDOM);
					posx = posy = 0;
					spd--;
				} else if (Tools.nextInt(100) > meleefrequency) {
					spd = 15;
				} else {
					if (Math.abs(x - aimX) < Math.abs(y - aimY)) {
						setDir(y < aimY ? DIR_DOWN : DIR_UP);
					} else {
						setDir(x < aimX ? DIR_RIGHT : DIR_LEFT);
					}
					setStates(ST_ATTACK);
					spd = 20;
				}

			} else if (Math.abs(x - aimX) < alarmW
					&& Math.abs(y - aimY) < alarmH) {
				simpleSearch(posx + aimX, posy + aimY);
				setStates(ST_MOVE);

				if (++followTime > 20) {
					followTime = 0;
					spd = Tools.nextInt(3) + 3;
					setStates(ST_STOP);
				}
			} else {
				spriteAI(AI_RANDOM);
				posx = posy = 0;
			}
		}
	}

	/**
	 * Same as emyAI_melee_1, but with shorter waits of 10 after a rest roll or an attack.
	 */
	private void emyAI_melee_2(int aimX, int aimY) {
		if (nextStates == ST_MOVE || nextStates == ST_STOP) {
			this.aimX = aimX;
			this.aimY = aimY;
			int x = this.x + w / 2;
			int y = this.y - h / 2;

			if (Math.abs(x - aimX) < attW && Math.abs(y - aimY) < attH) {
				if (spd > 0) {

					spriteAI(AI_RANDOM);
					posx = posy = 0;
					spd--;
				} else if (Tools.nextInt(100) > meleefrequency) {
					spd = 10;
				} else {
					if (Math.abs(x - aimX) < Math.abs(y - aimY)) {
						setDir(y < aimY ? DIR_DOWN : DIR_UP);
					} else {
						setDir(x < aimX ? DIR_RIGHT : DIR_LEFT);
					}
					setStates(ST_ATTACK);
					spd = 10;
				}

			} else if (Math.abs(x - aimX) < alarmW
					&& Math.abs(y - aimY) < alarmH) {
				simpleSearch(posx + aimX, posy + aimY);
				setStates(ST_MOVE);

				if (++followTime > 20) {
					followTime = 0;
					spd = Tools.nextInt(3) + 3;
					setStates(ST_STOP);
				}
			} else {
				spriteAI(AI_RANDOM);
				posx = posy = 0;
			}
		}
	}

	/**
	 * Like emyAI_melee_2, except that instead of walking to a target in the alarm box it uses
	 * ST_BLANK to vanish and reappear beside the controlled sprite.
	 */
	private void emyAI_melee_3(int aimX, int aimY) {
		if (nextStates == ST_MOVE || nextStates == ST_STOP) {
			this.aimX = aimX;
			this.aimY = aimY;
			int x = this.x + w / 2;
			int y = this.y - h / 2;

			if (Math.abs(x - aimX) < attW && Math.abs(y - aimY) < attH) {
				if (spd > 0) {

					spriteAI(AI_RANDOM);
					posx = posy = 0;
					spd--;
				} else if (Tools.nextInt(100) > meleefrequency) {
					spd = 10;
				} else {
					if (Math.abs(x - aimX) < Math.abs(y - aimY)) {
						setDir(y < aimY ? DIR_DOWN : DIR_UP);
					} else {
						setDir(x < aimX ? DIR_RIGHT : DIR_LEFT);
					}
					setStates(ST_ATTACK);
					spd = 10;
				}

			} else if (Math.abs(x - aimX) < alarmW
					&& Math.abs(y - aimY) < alarmH) {

				// If the pause below triggers, it overrides this teleport on the same tick, since
				// only the last setStates counts.
				setStates(ST_BLANK);
				if (++followTime > 20) {
					followTime = 0;
					spd = Tools.nextInt(3) + 3;
					setStates(ST_STOP);
				}
			} else {
				spriteAI(AI_RANDOM);
				posx = posy = 0;
			}
		}
	}

	/**
	 * AI_boss2 routine: it casts skill 10 once at each of 3/4, 1/2 and 1/4 hp and skill 19
	 * whenever spd runs out, chases or wanders depending on apd, and strikes at close range.
	 */
	private void emyAI_nvyao(int aimX, int aimY) {
		if (nextStates == ST_MOVE || nextStates == ST_STOP) {
			this.aimX = aimX;
			this.aimY = aimY;
			int x = this.x + w / 2;
			int y = this.y - h / 2;

			int absX = Math.abs(x - aimX);

			int absY = Math.abs(y - aimY);

			// Stages advance in order within one call, so a big hit can pass several at once. With
			// hp_max 1000 and hp falling to 400, stages 1 and 2 both trigger here, and the second
			// call only restarts the same skill.
			if (hp < hp_max * 3 / 4 && useSkillPD == 0) {
				bossUseSkill(10, 0);
				useSkillPD = 1;
			}
			if (hp < hp_max * 1 / 2 && useSkillPD == 1) {
				bossUseSkill(10, 0);
				useSkillPD = 2;
			}
			if (hp < hp_max * 1 / 4 && useSkillPD == 2) {
				bossUseSkill(10, 0);
				useSkillPD = 3;
			}
			spd--;
			apd--;

			if (absX < alarmW && absY < alarmH) {
				if (spd < 0) {
					bossUseSkill(19, 0);
					spd = 100;
				} else if (apd < 0) {
					simpleSearch(posx + aimX, posy + aimY);
					setStates(ST_MOVE);
				} else {
					spriteAI(AI_RANDOM);
					posx = posy = 0;
				}

				// Chase and attack can both be set on this tick; setStates keeps the last one, so
				// the attack wins.
				if (absX < attW && absY < attH) {
					if (absX < absY) {
						setDir(y < aimY ? DIR_DOWN : DIR_UP);
					} else {
						setDir(x < aimX ? DIR_RIGHT : DIR_LEFT);
					}
					if (apd < 0) {
						setStates(ST_ATTACK);
						apd = 30;
					}

				}
			} else {
				spriteAI(AI_RANDOM);
				posx = posy = 0;
			}
		}
	}

	/**
	 * AI_boss7 routine, which moves only left and right. At 2/3, 1/2 and 1/3 hp it walks until
	 * within 3 px of the target's x and casts skill 17, one stage per threshold. Between stages,
	 * when spd runs out, it lines up the same way for skill 16 or 20; otherwise it side-steps on a
	 * moveCD timer.
	 */
	private void emyAI_panxie(int aimX, int aimY) {
		if (nextStates == ST_MOVE || nextStates == ST_STOP) {
			this.aimX = aimX;
			this.aimY = aimY;
			int x = this.x + w / 2;
			int y = this.y - h / 2;

			int absX = Math.abs(x - aimX);

			int absY = Math.abs(y - aimY);
			spd--;

			apd--;
			if (hp < hp_max * 2 / 3 && isUseSpeSkillNum == 0) {
				if (absX > 3) {
					if (x > aimX) {
						setDir(DIR_LEFT);
						setStates(ST_MOVE);
					} else {
						setDir(DIR_RIGHT);
						setStates(ST_MOVE);
					}
				} else {
					bossUseSkill(17, 0);
					isUseSpeSkillNum++;
				}

			} else if (hp < hp_max / 2 && isUseSpeSkillNum == 1) {
				if (absX > 3) {
					if (x > aimX) {
						setDir(DIR_LEFT);
						setStates(ST_MOVE);
					} else {
						setDir(DIR_RIGHT);
						setStates(ST_MOVE);
					}
				} else {
					bossUseSkill(17, 0);
					isUseSpeSkillNum++;
				}

			} else if (hp < hp_max / 3 && isUseSpeSkillNum == 2) {
				if (absX > 3) {
					if (x > aimX) {
						setDir(DIR_LEFT);
						setStates(ST_MOVE);
					} else {
						setDir(DIR_RIGHT);
						setStates(ST_MOVE);
					}
				} else {
					bossUseSkill(17, 0);
					isUseSpeSkillNum++;
				}
			} else if (spd < 0) {
				if (absX > 3) {
					if (x > aimX) {
						setDir(DIR_LEFT);
						setStates(ST_MOVE);
					} else {
						setDir(DIR_RIGHT);
						setStates(ST_MOVE);
					}
				} else {
					setDir(DIR_DOWN);
					setStates(ST_STOPDOWN);
					// A roll above 70 picks skill 20; anything else picks skill 16.
					if (Tools.nextInt(100) > 70) {
						bossUseSkill(20, 0);
					} else {
						bossUseSkill(16, 0);
					}
					spd = 50;
				}

			} else {
				// A side step starts every 7 ticks (moveCD 6 counted down past 0). A target more
				// than 80 px away sideways overrides the random direction and stretches the wait
				// to the next step to 19 ticks.
				if (--moveCD < 0) {
					byte[] appearDir = new byte[2];
					appearDir[0] = DIR_LEFT;
					appearDir[1] = DIR_RIGHT;
					setDir(appearDir[Tools.nextInt(appearDir.length - 1)]);
					posx = posy = 0;
					setStates(ST_MOVE);
					moveCD = 6;

					if (absX > 80) {
						if (x > aimX) {
							setDir(DIR_LEFT);
						} else {
							setDir(DIR_RIGHT);
						}
						setStates(ST_MOVE);
						moveCD = 18;
					}
				}

			}
		}
	}

	/**
	 * AI_boss5 routine: it acts only with the target inside the alarm box, casting skill 26 each
	 * time apd runs out and skill 13 each time spd does; below 1/3 hp spd is refilled to 30
	 * instead of 100. Between casts it wanders.
	 */
	private void emyAI_shixianggui(int aimX, int aimY) {
		if (nextStates == ST_MOVE || nextStates == ST_STOP) {
			this.aimX = aimX;
			this.aimY = aimY;
			int x = this.x + w / 2;
			int y = this.y - h / 2;

			int absX = Math.abs(x - aimX);

			int absY = Math.abs(y - aimY);

			if (absX < alarmW && absY < alarmH) {

				if (--apd < 0) {
					bossUseSkill(26, 0);
					apd = 50;
				}

				// Skill 13 replaces skill 26 when both fire on the same tick, because each cast
				// overwrites skillID.
				if (--spd < 0) {
					bossUseSkill(13, 0);
					spd = 100;
					if (hp < hp_max / 3) {
						spd = 30;
					}
				} else {
					spriteAI(AI_RANDOM);
					posx = posy = 0;
					setStates(ST_MOVE);
				}
			}
		}
	}

	/**
	 * AI_boss4 routine, which also keeps running while a teleport is queued. It wanders while all
	 * three timers are positive, casts skill 12 when spd runs out, attacks or chases when apd runs
	 * out, and teleports with ST_BLANK when BlankCD runs out.
	 */
	private void emyAI_xungui(int aimX, int aimY) {
		if (nextStates == ST_MOVE || nextStates == ST_STOP
				|| nextStates == ST_BLANK) {
			this.aimX = aimX;
			this.aimY = aimY;
			int x = this.x + w / 2;
			int y = this.y - h / 2;

			int absX = Math.abs(x - aimX);

			int absY = Math.abs(y - aimY);

			spd--;
			apd--;
			BlankCD--;
			// Leaves an ongoing teleport alone; only the timers keep falling.
			if (curStates == ST_BLANK) {

			} else {
				if (apd > 0 && spd > 0 && BlankCD > 0) {
					spriteAI(AI_RANDOM);
					posx = posy = 0;
				}
				if (spd < 0) {
					bossUseSkill(12, 0);
					spd = 100;
				}
				if (apd < 0) {
					// In the first 50 ticks after a teleport (BlankCD still above 50) it attacks
					// even from outside the attack box, then sets BlankCD to 30 so this happens
					// only once per teleport.
					if (BlankCD > 50 && (absX > attW || absY > attH)) {
						if (absX < absY) {
							setDir(y < aimY ? DIR_DOWN : DIR_UP);
						} else {
							setDir(x < aimX ? DIR_RIGHT : DIR_LEFT);
						}
						setStates(ST_ATTACK);
						BlankCD = 30;
						apd = 5;
					} else if (absX < attW && absY < attH) {
						if (absX < absY) {
							setDir(y < aimY ? DIR_DOWN : DIR_UP);
						} else {
							setDir(x < aimX ? DIR_RIGHT : DIR_LEFT);
						}
						setStates(ST_ATTACK);
						apd = 30;
					} else {
						simpleSearch(posx + aimX, posy + aimY);
						setStates(ST_MOVE);
					}
				}
				if (BlankCD < 0) {
					setStates(ST_BLANK);
					BlankCD = 100;
					apd = 0;
				}
			}
		}
	}

	/**
	 * AI_boss3 routine: it wanders while apd is positive and chases otherwise; in alarm range it
	 * fires skill 11 in bursts and strikes at close range.
	 */
	private void emyAI_yanmo(int aimX, int aimY) {
		if (nextStates == ST_MOVE || nextStates == ST_STOP) {
			this.aimX = aimX;
			this.aimY = aimY;
			int x = this.x + w / 2;
			int y = this.y - h / 2;

			int absX = Math.abs(x - aimX);

			int absY = Math.abs(y - aimY);

			spd--;

			if (--apd > 0) {
				spriteAI(AI_RANDOM);
				posx = posy = 0;
			} else {
				simpleSearch(posx + aimX, posy + aimY);
				setStates(ST_MOVE);
			}

			if (absX < alarmW && absY < alarmH) {

				// Three casts 20 ticks apart, then a 200-tick rest: yanmoUseSkill counts 0, 1, 2,
				// and at 3 it resets instead of casting.
				if (spd <= 0) {
					if (yanmoUseSkill < 3) {
						bossUseSkill(11, 0);
						spd = 20;
						yanmoUseSkill++;
					} else {
						spd = 200;
						yanmoUseSkill = 0;
					}

				}

				if (absX < attW && absY < attH && apd < 0) {
					if (absX < absY) {
						setDir(y < aimY ? DIR_DOWN : DIR_UP);
					} else {
						setDir(x < aimX ? DIR_RIGHT : DIR_LEFT);
					}
					setStates(ST_ATTACK);
					apd = 30;
				}
			} else {
				spriteAI(AI_RANDOM);
				posx = posy = 0;
			}
		}
	}

	/**
	 * Adds equipment stats on top of the formula values. It must run after checkSuit so isSuit
	 * applies, and after getFighterBaseVaule, which zeroes the stats this adds to.
	 * Special-property codes: 8 hp, 7 mp, 2 critical, 1 miss, 0 mp recovery, 3 luck, 4 fire, 5
	 * light, 6 absorb, 9 ep gain and 10 craftPower, each read from the first value, the second or
	 * both.
	 */
	private void equipmentAddition() {
		if (itemData != null) {
			// This first call also sets showStar.
			atk += getBaseVauleFromEquipment(0);
			def += getBaseVauleFromEquipment(1);
			// The percent part is applied first through Tools.conversionRatio and the flat part
			// afterwards, so the flat bonus is not scaled.
			hp_max += Tools.conversionRatio(hp_max, getSpecialVauleFromEquipment(
					8, 0));
			hp_max += getSpecialVauleFromEquipment(8, 1);

			mp_max += Tools.conversionRatio(mp_max, getSpecialVauleFromEquipment(
					7, 0));
			mp_max += getSpecialVauleFromEquipment(7, 1);
			critical += getSpecialVauleFromEquipment(2, 0);
			miss += getSpecialVauleFromEquipment(1, 0);

			mpRecover += getSpecialVauleFromEquipment(0, 1);
			luck += getSpecialVauleFromEquipment(3, 0);
			luck += getSpecialVauleFromEquipment(3, 1);
			fire += getSpecialVauleFromEquipment(4, 0);
			fire += getSpecialVauleFromEquipment(4, 1);
			light += getSpecialVauleFromEquipment(5, 0);
			light += getSpecialVauleFromEquipment(5, 1);
			absorb += getSpecialVauleFromEquipment(6, 1);
			epAdd += getSpecialVauleFromEquipment(9, 1);
			craftPower += getSpecialVauleFromEquipment(10, 0);
			// Weapon id ranges pick the combo style: 1041-1048 gives 1, 1049-1056 gives 2, and
			// 1057-1064 and 1128-1131 give 3; any other weapon leaves the 0 set by
			// getFighterBaseVaule.
			if (itemData[0] != null) {
				if (itemData[0][1] >= 1041 && itemData[0][1] <= 1048)
					comboMode = 1;
				else if (itemData[0][1] >= 1049 && itemData[0][1] <= 1056)
					comboMode = 2;
				else if ((itemData[0][1] >= 1057 && itemData[0][1] <= 1064)
						|| (itemData[0][1] >= 1128 && itemData[0][1] <= 1131)) {
					comboMode = 3;
				}
			}
		}
	}

	/**
	 * Sums one base stat (0 atk, 1 def, 2 mga, 3 mgd, 4 speed) over the filled slots, plus 10% for
	 * a suit, rounded down: 55 becomes 60. As a side effect, showStar ends true only when all
	 * slots are filled and every item's name ends in +3.
	 */
	private int getBaseVauleFromEquipment(int type) {
		int vaule = 0;
		short id;
		showStar = true;
		for (int i = 0; i < itemData.length; i++) {
			if (itemData[i] == null)
				showStar = false;
			else {

				id = Engine.getID(itemData[i][1]);
				switch (type) {
				case 0:
					vaule += Engine.equip[id].atk;
					break;
				case 1:
					vaule += Engine.equip[id].def;
					break;
				case 2:
					vaule += Engine.equip[id].mga;
					break;
				case 3:
					vaule += Engine.equip[id].mgd;
					break;
				case 4:
					vaule += Engine.equip[id].speed;
					break;
				default:
					break;
				}
				if (showStar) {
					id = Engine.getID(itemData[i][1]);
					if (!Engine.equip[id].name.endsWith("+3")) {
						showStar = false;
					}
				}
			}
		}
		if (isSuit) {
			vaule = vaule * 11 / 10;
		}
		return vaule;
	}

	/**
	 * Must follow getVauleFromFormula, which overwrites these stats.
	 */
	private void getExProp() {
		hp_max += exHp;
		mp_max += exMp;
		atk += exAtk;
		def += exDef;
	}

	/**
	 * Resets every derived stat before the rebuild, so repeated getFighterVaule calls do not pile
	 * up bonuses. Critical, miss and the two immunity values come from
	 * Data.fighterVauleData[type].
	 */
	private void getFighterBaseVaule() {
		formula = Data.fighterVauleData[type][0];
		critical = Data.fighterVauleData[type][1];
		miss = Data.fighterVauleData[type][2];
		pimm = Data.fighterVauleData[type][3];
		mimm = Data.fighterVauleData[type][4];
		dropItem = Data.dropItemData[type];
		ep_max = 1000;
		absorb = 0;
		fire = 0;
		light = 0;
		mpRecover = 0;
		epAdd = 10;
		luck = 0;
		// Script variable 312 set to 1 grants a base luck of 20.
		if (Variable.scriptVar[312] == 1) {
			luck = 20;
		}
		craftPower = 0;
		comboMode = 0;
	}

	/**
	 * Start of the tile holding location. Adding one tile first makes Java's truncating division
	 * also floor small negatives: with tile 16, 37 gives 32 and -5 gives -16.
	 */
	private int getGridValue(int location, int tileSize) {
		return (tileSize + location) / tileSize * tileSize - tileSize;
	}

	/**
	 * Reads one field of a motion frame. A model with no motion data gives 0; a missing motion row
	 * falls back to row 0, with index wrapped to its length, while a present row is indexed as
	 * given.
	 */
	private byte getMotinVaule(byte motion, byte field, int index) {
		byte motinVaule;
		if (Data.spriteMotionData[modle] == null) {
			motinVaule = 0;
		} else if (Data.spriteMotionData[modle][motion] == null) {
			index = index % (Data.spriteMotionData[modle][0].length);
			motinVaule = (byte) Tools.getMotionValue(
					Data.spriteMotionData[modle][0][index], field);
		} else {
			motinVaule = (byte) Tools.getMotionValue(
					Data.spriteMotionData[modle][motion][index], field);
		}
		return motinVaule;
	}

	/**
	 * Uses the same row-0 fallback as getMotinVaule, so motionLen matches the row actually read.
	 */
	private int getMotionLength(byte index) {
		if (Data.spriteMotionData[modle] == null) {
			return 0;
		} else if (Data.spriteMotionData[modle][index] == null) {
			return Data.spriteMotionData[modle][0].length;
		} else {
			return Data.spriteMotionData[modle][index].length;
		}
	}

	/**
	 * Picks the most urgent state among this sprite's tasks. Each state's position in stateList is
	 * its priority, lowest first, and a state not in the list counts as the last one. Example:
	 * tasks in states 1 and 0 sit at positions 2 and 1, so 0 is returned.
	 */
	private byte getTaskFlag() {
		int index = stateList.length - 1;
		for (int i = 0; i < taskId.length; i++) {
			int n = getTaskIndex(Task.taskState[taskId[i]]);
			if (n < index)
				index = n;
		}
		return stateList[index];
	}

	private int getTaskIndex(int n2) {
		int n;
		for (n = 0; n < stateList.length; ++n) {
			if (n2 == stateList[n])
				return n;
		}
		return stateList.length - 1;
	}

	/**
	 * Computes absolute stats for one level from pairs of formula entries (0/1 hp, 2/3 mp, 4/5
	 * atk, 6/7 def); exp and money come from entries 12 and 13.
	 */
	private void getVauleFromFormula(int formulaIndex, int level2) {
		int[] tempFormula = Data.fighterFormula[formulaIndex];
		hp_max = Tools.simpleFormula(tempFormula[0], tempFormula[1], level2);
		mp_max = (short) Tools
				.simpleFormula(tempFormula[2], tempFormula[3], level2);
		atk = (short) Tools.simpleFormula(tempFormula[4], tempFormula[5], level2);
		def = (short) Tools.simpleFormula(tempFormula[6], tempFormula[7], level2);
		exp = tempFormula[12];
		getMoney = tempFormula[13];
		// getFighterVaule passes level - 1, so this asks Engine.getExpmax for the sprite's current
		// level.
		exp_max = Engine.getExpmax(level2 + 1);
	}

	/**
	 * Luck-scaled percent roll using the hero's luck: the threshold is a * 10 * (luck + 100) / 100
	 * against Tools.nextInt(0, 999), so a = 1 with luck 20 gives 12.
	 */
	static boolean luckPer(int a) {
		if (Tools.nextInt(0, 999) < a * 10 * (Engine.sprite[0].luck + 100) / 100)
			return true;
		return false;
	}

	/**
	 * Loads the current frame of one motion row into curIndex, trans and the sx/sy adjust;
	 * mirrored rows flip trans and use the mirrored x adjust. It runs on every tick, but
	 * frameTimes is only reloaded once the previous frame has run out.
	 */
	private void setMotionVaules(byte index, boolean isDegrir, int motionIndex) {
		curIndex = getMotinVaule(index, M_CURINDEX, motionIndex);
		trans = isDegrir ? (byte) (getMotinVaule(index, M_TRANS, motionIndex) ^ 1)
				: getMotinVaule(index, M_TRANS, motionIndex);
		sx += getMotinVaule(index, isDegrir ? M_ADJUSTXDGX : M_ADJUSTX,
				motionIndex)
				* (-1);
		sy += getMotinVaule(index, M_ADJUSTY, motionIndex) * (-1);
		if (frameTimes <= 0) {
			noFrame = false;
			// Walk rows ignore the motion's frame time and use frequency instead, so changeFreq
			// sets the walking animation speed.
			switch (index) {
			case ST_MOVEDOWN:
			case ST_MOVEUP:
			case ST_MOVELEFT:
				frameTimes = (byte) frequency;
				break;
			default:
				frameTimes = getMotinVaule(index, M_FRAMETIMES, motionIndex);
				// A negative frame time marks a hidden frame lasting that many ticks.
				if (frameTimes < 0) {
					noFrame = true;
					frameTimes = (byte) -frameTimes;
				}
				break;
			}
		}
		motionLen = getMotionLength(index);
		// Frame events fire on every tick the frame is shown, not once, so a frame held for three
		// ticks moves or fires three times.
		runFrameEvent(index, motionIndex, isDegrir);
	}

	int aimX, aimY;

	/**
	 * Steering is skipped entirely while a skill runs or the BUFF_麻痹 timer is non-zero.
	 */
	public void AI(int aimX, int aimY) {
		if (skillID == -1 && buff[BUFF_麻痹][0] == 0) {
			switch (aiMode) {
			case AI_RANDOM:
			case AI_PATH:
				spriteAI(aiMode);
				break;
			case AI_melee:
				emyAI_melee_1(aimX, aimY);
				break;
			case AI_melee2:
				emyAI_melee_2(aimX, aimY);
				break;
			case AI_range1:
			case AI_range2:
				emyAI_Range_1(aimX, aimY);
				break;
			case AI_boss1_bianfu:
				emyAI_bianfu(aimX, aimY);
				break;

			case AI_boss2_鹰身女妖:
				emyAI_nvyao(aimX, aimY);
				break;

			case AI_boss3_炎魔:
				emyAI_yanmo(aimX, aimY);
				break;

			case AI_boss4_迅鬼:
				emyAI_xungui(aimX, aimY);
				break;

			case AI_boss5_石像鬼:
				emyAI_shixianggui(aimX, aimY);
				break;
			case AI_boss6_贝纳雷斯:
				emyAI_beina(aimX, aimY);
				break;
			case AI_boss7_螃蟹:
				emyAI_panxie(aimX, aimY);
				break;
			case AI_melee_blank:
				emyAI_melee_3(aimX, aimY);
				break;
			case AI_boss8_巨魔:
				emyAI_jumo(aimX, aimY);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Overwrites any current timer and value for that buff instead of stacking.
	 */
	public void addBuff(int buffID, int time, int vaule) {
		buff[buffID][0] = (short) time;
		buff[buffID][1] = (short) vaule;
	}

	/**
	 * Aims at the aimX/aimY fields set by the last AI call, not at any argument. Buckets 1 and 3
	 * halve the minor axis: with shotSpeed 6 in bucket 1, vx is ±6 and vy ±3.
	 */
	void aimedFire(int shotMod, int shotSpeed, int shotTime, int shotAtm) {
		int vx, vy;
		vx = vy = 0;
		int x = this.x + w / 2;
		int y = this.y - h / 2;
		// getAngle buckets the slope from 0 (horizontal) to 4 (vertical); an unknown bucket leaves
		// both speeds at 0.
		switch (getAngle(x, y, aimX, aimY)) {
		case 0:
			vx = aimX > x ? shotSpeed : -shotSpeed;
			break;
		case 1:
			vx = aimX > x ? shotSpeed : -shotSpeed;
			vy = aimY > y ? shotSpeed : -shotSpeed;
			vy /= 2;
			break;
		case 2:
			vx = aimX > x ? shotSpeed : -shotSpeed;
			vy = aimY > y ? shotSpeed : -shotSpeed;
			break;
		case 3:
			vx = aimX > x ? shotSpeed : -shotSpeed;
			vx /= 2;
			vy = aimY > y ? shotSpeed : -shotSpeed;
			break;
		case 4:
			vy = aimY > y ? shotSpeed : -shotSpeed;
			break;
		default:
			break;
		}
		// Shot models 6 and 13 fan out into three shots, 5 apart across the facing axis; facings
		// other than the four cardinals fire nothing for these models.
		switch (shotMod) {
		case 6:
		case 13:
			switch (faceDir) {
			case DIR_DOWN:
			case DIR_UP:
				Engine.addShot(camp, x, y, vx, vy, shotMod, shotTime, damage, shotAtm,
						getCritical());
				Engine.addShot(camp, x, y, vx - 5, vy, shotMod, shotTime, damage, shotAtm,
						getCritical());
				Engine.addShot(camp, x, y, vx + 5, vy, shotMod, shotTime, damage, shotAtm,
						getCritical());
				break;
			case DIR_LEFT:
			case DIR_RIGHT:
				Engine.addShot(camp, x, y, vx, vy, shotMod, shotTime, damage, shotAtm,
						getCritical());
				Engine.addShot(camp, x, y, vx, vy + 5, shotMod, shotTime, damage, shotAtm,
						getCritical());
				Engine.addShot(camp, x, y, vx, vy - 5, shotMod, shotTime, damage, shotAtm,
						getCritical());
				break;

			default:
				break;
			}
			break;
		default:
			Engine.addShot(camp, x, y, vx, vy, shotMod, shotTime, damage, shotAtm,
					getCritical());
			break;
		}

	}

	/**
	 * A second press during an attack only sets pressed, which breakCombo later uses to keep the
	 * combo going; other states ignore the key.
	 */
	public void attack() {
		switch (curStates) {
		case ST_ATTACK:
			pressed = true;
			break;// 攻击
		case ST_MOVE:
		case ST_STOP:
			setStates(ST_ATTACK);
			index = 0;
			break;
		default:
			break;
		}
	}

	/**
	 * Heads for the current waypoint along x first, then y, with STEP of slack on either side. On
	 * arrival it takes the next waypoint and calls itself again at once, so the direction is right
	 * on the same tick; past the last point it stops, clears autoMove and ends the event.
	 */
	public void autoMove() {
		int aimX = path[toStep][0];
		int aimY = path[toStep][1];
		if (x < aimX - STEP) {
			setDir(DIR_RIGHT);
		} else if (x > aimX + STEP) {
			setDir(DIR_LEFT);
		} else if (y < aimY - STEP) {
			setDir(DIR_DOWN);
		} else if (y > aimY + STEP) {
			setDir(DIR_UP);
		} else {
			toStep = (byte) (toStep + 1);
			if (toStep >= path.length) {
				setStates(ST_STOP);
				autoMove = false;
				finish();
			} else {
				autoMove();
			}

		}
	}

	/**
	 * Starts a skill with no cost or level checks, unlike useSkill; AI() then stays idle until
	 * skillID is -1 again.
	 */
	public void bossUseSkill(int skillID, int skillLevel) {
		this.skillID = skillID;
		this.skillLevel = skillLevel;
		runIndex = 0;
	}

	/**
	 * Called at the end of each attack frame. Inside a combo window a pending press is consumed
	 * and the attack continues. Without one, AI- or script-driven sprites stop, and the player
	 * stops unless KEY_5 or KEY_OK is held.
	 */
	public void breakCombo() {// 断裂
		if (isCombo) {
			if (pressed) {
				pressed = false;
			} else {
				if (ID != Engine.spriteIndex || !Script.isUserCtrl) {
					setStates(ST_STOP);
					index = 0;
				} else if (!(GCanvas.isPressed(GCanvas.KEY_5))
						&& !(GCanvas.isPressed(GCanvas.KEY_OK))) {
					setStates(ST_STOP);
					index = 0;
				}

			}
		}
	}

	/**
	 * A point is walkable when it is a free map tile with no other sprite and no decoration on it;
	 * auto-moving sprites and model 16 ignore collision.
	 */
	public boolean canRun(int x, int y) {
		boolean canRun;
		if (autoMove || modle == 16) {
			canRun = true;
		} else {
			Map map = Engine.map;
			canRun = map.canRun(x, y) && engine.hitSprite(ID, x, y) == -1
					&& map.hitDecorations(x, y) == -1;
		}
		return canRun;
	}

	/**
	 * Offers at most one skill card per kill. Nothing happens while a card is pending, or when
	 * script variable 7 is 0 and this sprite is not the forced one.
	 */
	void cardDrop() {
		if (cardId >= 0 || Variable.scriptVar[7] == 0 && hunPerId != ID)
			return;
		// A model's position in these lists is the hero's skill row, so killing model 19 (position
		// 2) offers activeSkill row 2. The two lists share no model, so at most one loop can pick
		// a card.
		byte[] tempCardId = new byte[]{16, 17, 19, 20, 21, 22, 38, 42};
		byte[] tempPassiveCardId = new byte[]{8, 35, 9, 36, 15, 13,
				10, 37, 40, 39, 14, 11, 41, 12};
		Sprite heroSprite = Engine.sprite[0];
		for (int i = 0; i < tempCardId.length; i++) {
			if (tempCardId[i] == modle) {
				if (Variable.scriptVar[6] == 0 && modle == 16)
					continue;
				boolean isDrop;
				// Enemies whose formula row has 0 at entry 1 drop with luckPer(50); the rest drop
				// with luckPer(1).
				if (Data.fighterFormula[formula][1] == 0)
					isDrop = luckPer(50);
				else
					isDrop = luckPer(1);
				// A card is only offered while the hero's level in that skill is below 2.
				if (heroSprite.activeSkill[i][1] < 2) {
					if (ID == hunPerId || isDrop) {
						cardType = 0;
						cardId = (short) i;
						hunPerId = -1;
						break;
					}
				}
			}
		}
		for (int i = 0; i < tempPassiveCardId.length; i++) {
			if (tempPassiveCardId[i] == modle) {
				if (heroSprite.passiveSkill[i][1] < 2) {
					if (ID == hunPerId || luckPer(1)) {
						cardType = 1;
						cardId = (short) i;
						hunPerId = -1;
						break;
					}
				}
			}
		}
		// Hands the card to the canvas as a system event at the kill position.
		if (cardId >= 0) {
			GCanvas.getCardIndex = 0;
			GCanvas.spX = x;
			GCanvas.spY = y;
			GCanvas.systemEvent = GCanvas.SYS_CARD;
		}
	}

	/**
	 * Out-of-range indexes are ignored; the new frequency takes effect when the next walk frame
	 * starts.
	 */
	public void changeFreq(int input) {
		if (input < Freq.length)
			frequency = Freq[input];
	}

	void changeModle(int modleID) {
		modle = (short) modleID;
	}

	/**
	 * Stored in nextSpeed; move() applies it at the start of the next step.
	 */
	public void changeSpeed(int input) {
		if (input < speeds.length)
			nextSpeed = speeds[input];
	}

	/**
	 * Tests the two corners one pixel beyond the edge faced; for DIR_UP these are x and x + w - 1
	 * on row y - h - 1. Diagonal directions always fail.
	 */
	boolean checkCanPass(int dir2) {
		switch (dir2) {
		case DIR_UP:
			if (canRun(x, y - h - 1) && canRun(x + w - 1, y - h - 1)) {
				return true;
			}
			break;
		case DIR_RIGHT:
			if (canRun(x + w, y - 1) && canRun(x + w, y - h)) {
				return true;
			}
			break;
		case DIR_DOWN:
			if (canRun(x, y) && canRun(x + w - 1, y)) {
				return true;
			}
			break;
		case DIR_LEFT:
			if (canRun(x - 1, y - 1) && canRun(x - 1, y - h)) {
				return true;
			}
			break;
		default:
			break;
		}
		return false;
	}

	/**
	 * Loops so that one big gain can give several levels, each subtracting that level's exp_max.
	 * The stat rebuild resets exp from the formula, so the remainder is saved and restored; hp and
	 * mp are then refilled.
	 */
	public void checkLevelUp() {
		if (level < LEVELMAX) {
			boolean isLevelUp = false;
			while (exp >= exp_max) {
				level++;
				exp -= exp_max;
				exp_max = Engine.getExpmax(level + 1);
				isLevelUp = true;
			}
			if (isLevelUp) {
				int tempExp = exp;
				getFighterVaule();
				exp = tempExp;
				hp = hp_max;
				mp = mp_max;
				levelUpIndex = 0;
				for (int id = 0; id < 7; id++) {
					Achievement.checkAchieve(0, id);
				}
			}
		} else {
			exp = 0;
		}
	}

	/**
	 * Player input handler, ignored during scripted moves, actions, steps, skills and paralysis.
	 * Direction keys start walking from a stop or flying from a hover, and always turn the sprite;
	 * KEY_7, KEY_9 and KEY_0 cast the skills in slots 0, 1 and 2.
	 */
	public void ctrl(int key) {
		if (!autoMove && !isAction && !isStep && skillID == -1
				&& buff[BUFF_麻痹][0] == 0)
			switch (key) {
			case GCanvas.KEY_OK:// 攻击
				if (!Engine.isFly)
					attack();
				break;

			case GCanvas.KEY_UP:// 上
				switch (curStates) {
				case ST_FLYSTOP:
					setStates(ST_FLY);
					Engine.isFly = true;
					break;
				case ST_STOP:
					setStates(ST_MOVE);
					Engine.isFly = false;
					break;// 走
				default:
					break;
				}
				setDir(DIR_UP);
				resetKey();
				break;

			case GCanvas.KEY_LEFT:// 左
				switch (curStates) {
				case ST_FLYSTOP:
					setStates(ST_FLY);
					Engine.isFly = true;
					break;
				case ST_STOP:
					setStates(ST_MOVE);
					Engine.isFly = false;
					break;// 走
				default:
					break;
				}
				setDir(DIR_LEFT);
				resetKey();
				break;

			case GCanvas.KEY_RIGHT:// 右
				switch (curStates) {
				case ST_FLYSTOP:
					setStates(ST_FLY);
					Engine.isFly = true;
					break;
				case ST_STOP:
					setStates(ST_MOVE);
					Engine.isFly = false;
					break;// 走
				default:
					break;
				}
				setDir(DIR_RIGHT);
				resetKey();
				break;

			case GCanvas.KEY_DOWN:// 下
				switch (curStates) {
				case ST_FLYSTOP:
					setStates(ST_FLY);
					Engine.isFly = true;
					break;
				case ST_STOP:
					setStates(ST_MOVE);
					Engine.isFly = false;
					break;// 走
				default:
					break;
				}
				setDir(DIR_DOWN);
				resetKey();
				break;
			case GCanvas.KEY_0:// 施法
				if (equipSkill[2] >= 0 && !Engine.isFly) {
					UI.useSkillId = 2;
					UI.skillFlash = 6;
					useSkill(activeSkill[equipSkill[2]][0],
							activeSkill[equipSkill[2]][1]);
				}
				break;

			case GCanvas.KEY_7:// 施法
				if (equipSkill[0] >= 0 && !Engine.isFly) {
					UI.useSkillId = 0;
					UI.skillFlash = 6;
					useSkill(activeSkill[equipSkill[0]][0],
							activeSkill[equipSkill[0]][1]);
				}
				break;

			case GCanvas.KEY_9:// 施法
				if (equipSkill[1] >= 0 && !Engine.isFly) {
					UI.useSkillId = 1;
					UI.skillFlash = 6;
					useSkill(activeSkill[equipSkill[1]][0],
							activeSkill[equipSkill[1]][1]);
				}
				break;

			// Flight toggle, available only once script variable 44 is set: landing needs the
			// current point to be walkable, and take-off needs Engine.canFly.
			case GCanvas.KEY_3:// 飞行

				if (Variable.scriptVar[44] != 0) {
					switch (curStates) {
					case ST_FLYSTOP:
						if (canRun(x, y)) {
							setStates(ST_STOP);
							Engine.isFly = false;
						} else {
							GCanvas.setInfo(new String[] { "无法降落！" });
						}
						break;
					case ST_STOP:
						if (Engine.canFly) {
							// When script variable 10 is 1 and GMessage.PPData[5] is positive,
							// flight is refused with a message.
							if (Variable.scriptVar[10] == 1
									&& GMessage.PPData[5] > 0) {
								GCanvas.setInfo(new String[] { "飞行功能可商城购买" });
								Engine.isFly = false;
							} else {
								setStates(ST_FLYSTOP);
								Engine.isFly = true;
							}
						} else {
							GCanvas.setInfo(new String[] { "现在不能飞行" });
						}
						break;
					default:
						break;
					}

				}
				break;
			// Ultimate: casts the last active-skill row. With epCost on, it needs ep at ep_max and
			// empties it; short of that, a notice goes to Engine.dropInfo instead.
			case GCanvas.KEY_1:// 奥义
				if (!Engine.isFly && Variable.scriptVar[5] != 0) {
					if (ep < ep_max && epCost) {
						Engine.dropInfo.add(new short[] { 1023, 8 });
					} else {
						int lastIndex = activeSkill.length - 1;
						useSkill(activeSkill[lastIndex][0],
								activeSkill[lastIndex][1]);
						if (epCost) {
							ep = 0;
						}
						Achievement.craftNum++;
						Achievement.checkAchieve(2, 8);
					}
				}
				break;

			}
	}

	public void ctrlRelease() {
		if (Script.isUserCtrl) {
			keyIsRelease = true;
		}

	}

	/**
	 * Handles a death. For model 0 it ends the game. Any other sprite is hidden and stopped, plays
	 * a death sound, rolls drops and a card, pays exp to the controlled sprite and may schedule a
	 * respawn; task tracking is told about every death.
	 */
	public void dead() {// 死
		boolean beBoss = false;
		byte[] bossModles = new byte[8];
		bossModles[0] = (byte) 16;
		bossModles[1] = (byte) 17;
		bossModles[2] = (byte) 19;
		bossModles[3] = (byte) 20;
		bossModles[4] = (byte) 21;
		bossModles[5] = (byte) 22;
		bossModles[6] = (byte) 23;
		bossModles[7] = (byte) 38;
		// Bosses are these models when their formula row has 0 at entry 1; killing one sets
		// Engine.layer[0..4].
		for (int i = 0; i < bossModles.length; i++) {
			if (bossModles[i] == modle
					&& Data.fighterFormula[formula][1] == 0) {
				beBoss = true;
			}
		}
		if (modle == 0) {
			if (Variable.scriptVar[44] == 1) {
				setStates(ST_DEAD);
				GCanvas.setST(GCanvas.ST_OVER2);
			} else {
				setStates(ST_DEAD);
				GCanvas.setST(GCanvas.ST_OVER);
			}
		} else {
			visible = false;
			setStates(ST_STOP);
			// playMusicFromSoundPool can throw these; a failed sound is only printed, and the
			// death handling goes on.
			try {
				switch (modle) {
				case 9:
				case 12:
				case 15:
				case 18:
				case 40:
				case 39:
				case 16:
					GCanvas.sound.playMusicFromSoundPool(1);
					break;
				case 11:
				case 13:
				case 38:
				case 10:
				case 37:
					GCanvas.sound.playMusicFromSoundPool(0);
					break;
				case 14:
				case 17:
				case 36:
				case 35:
				case 8:
					GCanvas.sound.playMusicFromSoundPool(1);
					break;
				case 21:
				case 22:
				case 20:
					GCanvas.sound.playMusicFromSoundPool(2);
					break;
				case 41:
				case 42:
					GCanvas.sound.playMusicFromSoundPool(3);
					break;
				default:
					break;
				}
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			}
			showLifeTime = 0;
			itemDrop();
			cardDrop();
			Sprite mainSprite = Engine.sprite[Engine.spriteIndex];
			// Exp starts as the level's base. It is multiplied by 5 for formula 20..28 and by 2
			// for 41..50, or replaced by the sprite's own exp for 29..40 and 60 up. A hit-count
			// bonus of one percent per five hits, rounded up and capped at 200%, follows, and it
			// is doubled when GMessage.PPData[1] is 0. Example: base 40, formula 45 and hitCount
			// 23 give 80 * 105 / 100 = 84.
			int getExp = Engine.getNormalEnemyExp(level);
			int extraExpPercent = Math.min((Engine.hitCount + 4) / 5 + 100,
					200);
			if (formula >= 20 && formula <= 28) {
				getExp = getExp * 5;
			} else if (formula >= 41 && formula <= 50) {
				getExp = getExp * 2;
			} else if ((formula >= 29 && formula <= 40) || formula >= 60) {
				getExp = exp;
			}
			getExp = getExp * extraExpPercent / 100;
			if (GMessage.PPData[1] == 0) {
				getExp *= 2;
			}
			mainSprite.exp += getExp;
			mainSprite.checkLevelUp();
			Effect.addEffect(x + w / 2, y, 16, 0, 2000, 1, -1, 2, 0);
			if (Variable.scriptVar[2] == 1) {
				Achievement.killNum++;
			}
			for (int id = 9; id <= 13; id++) {
				Achievement.checkAchieve(2, id);
			}
			if (beBoss) {
				for (int i = 0; i <= 4; i++) {
					Engine.layer[i] = true;
				}
			}

			// A respawn is scheduled only for formula rows with a non-zero entry 1, and never for
			// model 14 or formula 20..28.
			if (Data.fighterFormula[formula][1] != 0 && modle != 14
					&& (formula < 20 || formula > 28)) {
				bornTime = REBORN_DELAY;
			}
		}

		Task.enemyIsKilled(Engine.gameRank, modle);

	}

	/**
	 * Turns held keys into ctrl calls for the controlled sprite, only while it is idle or walking;
	 * one key per tick, checked in the order OK, up, left, right, down.
	 */
	public void dealKey() {
		if (ID == Engine.spriteIndex && Script.isUserCtrl) {
			if (skillID == -1) {
				if (buff[BUFF_麻痹][0] == 0) {
					switch (curStates) {
					case ST_STOP:
					case ST_MOVE:
						if (GCanvas.isPressed(GCanvas.KEY_OK)) {
							ctrl(GCanvas.KEY_OK);
						} else if (GCanvas.isPressed(GCanvas.KEY_UP)) {
							ctrl(GCanvas.KEY_UP);
						} else if (GCanvas.isPressed(GCanvas.KEY_LEFT)) {
							ctrl(GCanvas.KEY_LEFT);
						} else if (GCanvas.isPressed(GCanvas.KEY_RIGHT)) {
							ctrl(GCanvas.KEY_RIGHT);
						} else if (GCanvas.isPressed(GCanvas.KEY_DOWN)) {
							ctrl(GCanvas.KEY_DOWN);
						}
						break;
					default:
						break;
					}
				}

			}

		}

	}

	public void drawBossDead() {
		if (deadIndex < 0) {
			return;
		}
	}

	/**
	 * Draws an effect for every buff with a running timer and for eventBuff. BUFF_攻击 is drawn at
	 * level 2 and the others at y + 1000; the local y2 is passed as the effect's draw level.
	 */
	public void drawBuff(int x, int y) {
		for (int i = 0; i < buff.length; i++) {
			if (buff[i][0] != 0 || i == eventBuff) {
				int effectID = 0;
				int y2 = y + 1000;
				switch (i) {
				case BUFF_攻击:
					effectID = 47;
					y2 = 2;
					break;
				case BUFF_防御:
					effectID = 10;
					break;
				case BUFF_麻痹:
					effectID = 18;
					break;
				case BUFF_灼烧:
					effectID = 17;
					break;
				case BUFF_魂:
					effectID = 21;
					break;
				}
				Effect.drawEffectModle(3,
						effectID, GMIDlet.gameIndex, 0, w / 2 + x, y - h / 2,
						y2, Data.effectClipData[effectID],
						Data.effectFrameData[effectID],
						Data.effectMotionData[effectID][0]);
			}
		}
	}

	/**
	 * Plays faceMotion[faceID] one entry per call, then clears faceID and ends the waiting event.
	 */
	public void drawFace(int x, int y, int drawLevel) {
		if (faceID != -1) {
			Tools.addFrame(18, 0, Data.faceFrameData[0],
					Data.faceClipData[0], x, y,
					faceMotion[faceID][faceIndex], 0, (byte)2, drawLevel);
			faceIndex++;
			if (faceIndex >= faceMotion[faceID].length) {
				faceIndex = 0;
				faceID = -1;
				finish();
			}
		}
	}

	/**
	 * Red bar, 28 px wide at full hp and scaled by hp / hp_max: hp 50 of 200 gives 7 px.
	 */
	public void drawLife(int x, int y, int drawLevel) {
		if (showLifeTime != 0) {
			showLifeTime--;
			Tools.addRect(x - 14, y - 1, hp * 28 / hp_max, 2, true, (byte)2,
					0xffff0000, drawLevel);
			Tools.addRoundRect(x - 16, y, 31, 5, 6, 6, false, (byte)2, 0xff000000,
					drawLevel);

		}
	}

	// 表情动画的帧序列
	static byte[][] faceMotion = new byte[][] {
			{ 0, 1, 2, 3, 4, 5, 4, 5, 4, 5 },
			{ 0, 1, 2, 3, 21, 22, 21, 22, 21, 22 },
			{ 0, 1, 2, 3, 34, 35, 36, 35, 36, 35, 36 },
			{ 0, 1, 2, 3, 19, 20, 19, 20, 19, 20 },
			{ 0, 1, 2, 3, 26, 27, 26, 27, 26, 27 },
			{ 0, 1, 2, 3, 10, 11, 12, 13, 14 },
			{ 0, 1, 2, 3, 23, 24, 25, 23, 24, 25 },
			{ 0, 1, 2, 3, 6, 7, 37, 7, 6, 7, 37 },
			{ 0, 1, 2, 3, 15, 15, 16, 15, 16, 15, 16 },
			{ 0, 1, 2, 3, 40, 41, 40, 41, 40, 41 },
			{ 0, 1, 2, 3, 17, 18, 17, 18, 17, 18 },
			{ 0, 1, 2, 3, 8, 9, 8, 9, 8, 9 },
			{ 0, 1, 2, 3, 28, 29, 30, 31, 32, 33 },
			{ 0, 1, 2, 3, 37, 37, 38, 38, 39, 39},
	};
	/**
	 * Expression row being played, -1 when none; set by showFace.
	 */
	int faceID = -1;

	int faceIndex;

	/**
	 * Draws the hero from the layered images in imgs, mirrored when facing right (faceDir 1).
	 */
	void drawRole(int drawLevel2) {
		Tools.addSpFrame(imgs, Data.roleFrameData, Data.roleClipData, sx, sy,
				curIndex, faceDir == 1, (byte)2, drawLevel2);
	}

	/**
	 * Sparkles rising around the hero. Each star is drawn, rises 2 px and drifts sideways every
	 * fourth age step; after age 15 it respawns at a random point near the sprite with a 20%
	 * chance per draw, and always after age 20.
	 */
	void drawStar(int lever) {
		// Clip rectangles {x, y, w, h} for the six star sizes.
		byte[][] temp = new byte[][] { { 0, 0, 7, 7 }, { 9, 0, 10, 11 },
				{ 0, 8, 9, 9 }, { 9, 13, 2, 2 }, { 12, 13, 3, 3 },
				{ 16, 13, 4, 4 } };
		int t = x;
		int t1 = y;
		for (int i = 0; i < starData.length; i++) {// 星星

			if (Tools.percent(10)) {
				starData[i][2] = (short) Tools.nextInt(0, 5);

			}
			Tools.addImage(11, 57, starData[i][0] + 0, starData[i][1],
					temp[starData[i][2]], (byte) 4, (byte) 0, lever);
			starData[i][1] -= 2;
			if (starData[i][3] % 4 == 0) {
				starData[i][0] += Tools.nextInt(-1, 1);
			}
			if (++starData[i][3] > 15 && Tools.percent(20) || starData[i][3] > 20) {
				starData[i][0] = (short) Tools.nextInt(t - 8, t + 24);
				starData[i][1] = (short) Tools.nextInt(t1, t1 - 16);
				starData[i][2] = (short) Tools.nextInt(0, 5);
				starData[i][3] = 0;
			}

		}

	}

	/**
	 * Flags 0, 1 and 2 are drawn as 33-px cells of one strip; other values draw nothing.
	 */
	void drawTaskFlag(int x, int y, int drawLevel) {
		if (taskId != null) {
			byte flag = getTaskFlag();
			switch (flag) {
			case 0:
			case 1:
			case 2:
				Tools.addImage(9, 8, x - 17, y, flag * 33, 0, 33, 24,
						(byte) 2, (byte) 0, drawLevel);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Assigns a skill to a slot, swapping if the skill is already in another slot: slots {3, 5,
	 * -1} with equipSkill(2, 3) become {-1, 5, 3}.
	 */
	public void equipSkill(int index, int skillID) {
		for (int j = 0; j < 3; j++) {
			if (j != index && equipSkill[j] == skillID)
				equipSkill[j] = equipSkill[index];
		}
		equipSkill[index] = (short) skillID;

	}

	/**
	 * Tells the waiting script event that this sprite's part is done and drops the link, so a
	 * second call does nothing.
	 */
	public void finish() {
		if (event != null) {
			event.setEnd(pathIndex);
			event = null;
		}
	}

	/**
	 * Buckets the direction from (x1, y1) to (x2, y2) by |dy * 100 / dx|: below 20 gives 0
	 * (horizontal), below 67 gives 1, below 150 gives 2, below 503 gives 3, and anything else
	 * gives 4 (vertical); dx 0 also gives 4. Example: dx 30 and dy 15 give 50, bucket 1.
	 */
	public int getAngle(int x1, int y1, int x2, int y2) {// 获得角度
		int angle = 0;
		int temp = 0;
		int dx = x2 - x1;
		int dy = y2 - y1;
		if (dx == 0) {
			angle = 4;
		} else {
			temp = dy * 100 / dx;
			temp = Math.abs(temp);
			if (temp < 20) {
				angle = 0;
				return angle;

			} else if (temp < 67) {
				angle = 1;
				return angle;
			} else if (temp < 150) {
				angle = 2;
				return angle;
			} else if (temp < 503) {
				angle = 3;
				return angle;
			} else {
				angle = 4;
				return angle;

			}
		}

		return angle;

	}

	/**
	 * The BUFF_攻击 bonus uses the hero's active skill row 6 at its current level, whichever sprite
	 * holds the buff: atk 200 with perHurt 30 gives 260.
	 */
	int getAttack() {
		if (buff[BUFF_攻击][0] == 0) {
			return atk;
		}
		short[] activeSkillInfo = Engine.sprite[0].activeSkill[6];
		return atk * (Engine.sk[activeSkillInfo[0]].perHurt[activeSkillInfo[1]] + 100) / 100;
	}

	int getCritical() {
		return critical;
	}

	/**
	 * BUFF_防御 adds 15%, rounded down.
	 */
	int getDefend() {
		if (buff[BUFF_防御][0] == 0) {
			return def;
		}
		return def * 115 / 100;
	}

	/**
	 * Writes {horizontal, vertical} directions toward the aim; an axis within 10 px gets -1.
	 */
	public void getDir(byte[] dir, int x, int y, int aimX, int aimY) {
		int xDir = x < aimX ? DIR_RIGHT : DIR_LEFT;
		int yDir = y < aimY ? DIR_DOWN : DIR_UP;
		if (Math.abs(x - aimX) < 10)
			xDir = -1;
		if (Math.abs(y - aimY) < 10)
			yDir = -1;
		dir[0] = (byte) xDir;
		dir[1] = (byte) yDir;
	}

	/**
	 * Used by moveCorrect to find an opening beside a blocked move. For k = 0 and 1 it shifts both
	 * points sideways by k times (px, py); the search stops at the first shift where the side
	 * point is blocked and succeeds where the point ahead is free. It returns the pixel distance
	 * from x1 or y1 to that opening's tile edge, or 99 when there is none. Example with px 16, x1
	 * = x2 = 20 and exit 1: 32 - 21 = 11.
	 */
	int getExit(int x1, int y1, int x2, int y2, int px, int py) {
		int exit = -1;
		for (int k = 0; k < 2; k++) {
			if (!pass(px * k + x1, py * k + y1)) {
				break;
			} else if (pass(px * k + x2, py * k + y2)) {
				exit = k;
				break;
			}
		}
		if (exit == -1) {
			return 99;
		} else if (px < 0) {
			return x1 - (16 + (px * exit + x2) / 16 * 16);
		} else if (px > 0) {
			return (px * exit + x2) / 16 * 16 - (x1 + 1);
		} else if (py < 0) {
			return y1 - (16 + (py * exit + y2) / 16 * 16);
		} else if (py > 0) {
			return (py * exit + y2) / 16 * 16 - y1 - 1;
		} else {
			return 0;
		}
	}

	/**
	 * Rebuilds all stats, and the order matters: base resets, formula values, flat extras, the
	 * suit check, equipment, passive skills, then the clamps on hp, mp and critical. It also
	 * overwrites exp with the formula's value, so callers that keep progress save exp around the
	 * call.
	 */
	public void getFighterVaule() {
		getFighterBaseVaule();
		getVauleFromFormula(formula, level - 1);
		getExProp();
		isSuit = checkSuit();
		equipmentAddition();
		getValueFromSkill();
		hp = Math.min(hp, hp_max);
		mp = (short) Math.min(mp, mp_max);
		critical = (byte) Math.min(critical, 100);
		Achievement.checkAchieve(1, 3);
		for (int id = 7; id <= 10; id++) {
			Achievement.checkAchieve(0, id);
		}
	}

	/**
	 * Learns a skill or raises its level; a lower level only replaces the current one when the
	 * skill is not yet owned. The stat rebuild afterwards keeps exp.
	 */
	void getSkill(int type, int id, int level) {
		switch (type) {
		case 0:// 主动技能
			for (int i = 0; i < activeSkill.length; i++) {
				if (activeSkill[i][0] == id) {
					if (activeSkill[i][1] < level || activeSkill[i][2] == 0) {
						activeSkill[i][1] = (short) level;
						activeSkill[i][2] = 1;
						Achievement.checkAchieve(1, 0);
						Achievement.checkAchieve(1, 1);
					}
				}
			}
			break;
		case 1:// 被动技能
			for (int i = 0; i < passiveSkill.length; i++) {
				if (passiveSkill[i][0] == id) {
					if (passiveSkill[i][1] < level || passiveSkill[i][2] == 0) {
						passiveSkill[i][1] = (short) level;
						passiveSkill[i][2] = 1;
						Achievement.checkAchieve(1, 0);
						Achievement.checkAchieve(1, 2);
					}

				}
			}
			break;

		}
		int tempExp = exp;
		getFighterVaule();
		exp = tempExp;
	}

	/**
	 * Sums either the first value (type2 0) or the second value of every special-property row with
	 * code type, over all filled slots, plus 10% for a suit.
	 */
	public int getSpecialVauleFromEquipment(int type, int type2) {
		short id;
		short propert, vaule1, vaule2;
		int value = 0;
		for (int i = 0; i < itemData.length; i++) {
			if (itemData[i] == null)
				continue;
			id = Engine.getID(itemData[i][1]);
			if (Engine.equip[id].specialProperty == null)
				continue;
			for (int j = 0; j < Engine.equip[id].specialProperty.length; j++) {

				propert = Engine.equip[id].specialProperty[j][0];
				vaule1 = Engine.equip[id].specialProperty[j][1];
				vaule2 = Engine.equip[id].specialProperty[j][2];
				if (propert == type) {
					if (type2 == 0) {
						value += vaule1;
					} else {
						value += vaule2;
					}
				}
			}
		}
		if (isSuit) {
			value = value * 11 / 10;
		}
		return value;
	}

	/**
	 * Each owned passive adds base + perLevel * level to the stat its data row names: a row with
	 * stat code 2, base 10 and 5 per level, at level 3, adds 25 to atk.
	 */
	public void getValueFromSkill() {
		int b;
		if (passiveSkill != null) {
			for (int i = 0; i < passiveSkill.length; i++) {
				short[] skillData = Data.pSkill[passiveSkill[i][0]];
				if (passiveSkill[i][2] == 0)
					continue;
				b = skillData[2] + skillData[3] * passiveSkill[i][1];
				switch (skillData[1]) {
				case 0:
					hp_max += b;
					break;
				case 1:
					mp_max += b;
					break;
				case 2:
					atk += b;
					break;
				case 3:
					def += b;
					break;
				case 4:
					critical += b;
					break;
				case 5:
					miss += b;
					break;
				case 6:
					absorb += b;
					break;
				case 7:
					fire += b;
					break;
				case 8:
					light += b;
					break;
				case 9:
					mpRecover += b;
					break;
				case 10:
					epAdd += b;
					break;
				case 11:
					luck += b;
					break;

				}
			}
		}
	}

	/**
	 * Sets the sprite up from a script record. Name, visibility, AI mode and the shadow flag come
	 * from script expressions, an array gives model, x, y, w, h and facing, and data[6..8] are
	 * type, level and camp. For enemies and model 33, type and level are replaced by the current
	 * map's enemy table and level.
	 */
	public void init(short[] data) {
		name = Variable.getString(data[0], Script.exp);
		visible = Variable.getBool(data[1], Script.exp);
		aiMode = (byte) Variable.getInt(data[2], Script.exp, Script.bInt);
		isPass = false;
		isDrawShandow = Variable.getBool(data[4], Script.exp);
		short[] tempData = Variable.getArray(data[5], Script.array);
		modle = tempData[0];
		bornX = x = tempData[1];
		// The record's y is stored as tempData[2] - h + 16 and is also kept as the respawn point.
		bornY = y = tempData[2] - tempData[4] + 16;
		w = tempData[3];
		h = tempData[4];
		dir = (nextDir = (faceDir = (nextFaceDir = tempData[5])));
		type = (byte) data[6];
		level = (byte) data[7];
		camp = (byte) data[8];
		if (camp == Sprite.CAMP_ENEMY || modle == 33) {
			if (Engine.map.enemys != null) {
				type = (byte) Engine.map.enemys[type];
			}
			if (Engine.map.enemyLevel > 0) {
				level = Engine.map.enemyLevel;
			}
		}
		// Sprite ID 0 gets fresh skill tables whose ids equal their row numbers, three empty slots
		// and its layered image.
		if (ID == 0) {
			activeSkill = new short[9][3];
			for (int i = 0; i < activeSkill.length; i++) {
				activeSkill[i][0] = (short) i;
			}
			passiveSkill = new short[14][3];
			for (int i = 0; i < passiveSkill.length; i++) {
				passiveSkill[i][0] = (short) i;
			}// 技能
			equipSkill = new short[] { -1, -1, -1 };
			setRoleImage();
		}
		// Stats are computed first so that hp and mp can start full.
		initProp(type, level);
		hp = hp_max;
		mp = mp_max;
		curStates = nextStates = ST_STOP;
		index = frameTimes = toStep = 0;
		path = null;
		speed = nextSpeed = 4;
		frequency = 1;
		injureTime = 0;
		drawLevel = 1;
		changeP = 0;
		eventBuff = -1;

		effType = -1;

	}

	/**
	 * Rebuilds the stats, then sets exp and money to the formula's values.
	 */
	public void initProp(int type, int level) {
		getFighterVaule();
		int[] tempFormula = Data.fighterFormula[formula];
		exp = tempFormula[12];
		getMoney = tempFormula[13];
	}

	/**
	 * Staggers the ages over 0..14 and shifts each star up by age * starSpeed, so the sparkles
	 * start spread along their rise.
	 */
	void initStar() {
		for (int i = 0; i < starData.length; i++) {
			starData[i][0] = (short) Tools.nextInt(x - 8, x + 24);
			starData[i][3] = (short) Tools.nextInt(0, 15);
			starData[i][1] = (short) (Tools.nextInt(y, y - 16) - starData[i][3]
					* starSpeed);
			starData[i][2] = (short) Tools.nextInt(0, 5);
		}
	}

	/**
	 * Applies one hit from enemy. Damage is damage times 3/2 on a crit (1 otherwise) minus
	 * getDefend, at least 1. Hero hits on combo frame 15 or later are doubled with comboMode 3 and
	 * multiplied by 1.5 otherwise, then a 90..110% roll applies, again at least 1. Example: damage
	 * 100, no crit and def 40 give 60; at the hero's frame 15 with comboMode 1 it becomes 90; a
	 * roll of 95 gives 85.
	 */
	public void injure(int injureType, int damage, int criRate, int dirX,
			int dirY, int injureTime2, Sprite enemy) {
		// Hits during invulnerability, and hits on model 0 while it casts, are ignored completely.
		if (injureTime > 0) {
			return;
		} else if (skillID != -1 && modle == 0) {
			return;
		}
		// Model 16 is never pushed vertically.
		if (modle == 16) {
			dirY = 0;
		}

		boolean effect = false;
		// 这些怪物不会进入受伤状态，也不会被麻痹
		byte[] cantCriHurt = new byte[8];
		cantCriHurt[0] = (byte) 16;
		cantCriHurt[1] = (byte) 17;
		cantCriHurt[2] = (byte) 19;
		cantCriHurt[3] = (byte) 20;
		cantCriHurt[4] = (byte) 21;
		cantCriHurt[5] = (byte) 22;
		cantCriHurt[6] = (byte) 23;
		cantCriHurt[7] = (byte) 38;
		// Marks bosses (models in the list whose formula row has 0 at entry 1): they skip the hurt
		// state and paralysis and get a fixed short invulnerability.
		for (int i = 0; i < cantCriHurt.length; i++) {
			if (cantCriHurt[i] == modle
					&& Data.fighterFormula[formula][1] == 0) {
				effect = true;
				if (injureTime > 0) {
					return;
				}
			}
		}
		// Non-hero sprites show their life bar for 30 ticks; bosses show it only on game rank 82.
		if (ID != 0 && Engine.isAttack) {
			if (!effect || Engine.gameRank == 82) {

				showLifeTime = 30;
			}
		}
		boolean isCri = Tools.percent(criRate);
		int b = Math.max((isCri ? 3 : 2) * damage / 2 - getDefend(), 1);

		if (enemy == Engine.sprite[0] && enemy.index >= 15) {
			if (comboMode == 3) {
				b *= 2;
			} else {
				b = b * 3 / 2;
			}
		}

		b = Math.max(Tools.nextInt(90, 110) * b / 100, 1);
		// With Engine.isAttack off, hits still cause reactions but take no hp and show no number.
		if (Engine.isAttack) {
			if (ID == spriteHp1) {
				hp = Math.max(1, hp - b);
			} else {
				hp = Math.max(0, hp - b);
			}
			if (enemy == Engine.sprite[0] && Variable.scriptVar[2] != 0) {
				if (b >= 999) {
					Achievement.checkAchieve(2, 6);
				}
				if (b >= 9999) {
					Achievement.checkAchieve(2, 7);
				}
			}

		}

		// Each hit pushes the AI cooldown back by 10.
		spd -= 10;
		// Attacker effects: absorb heals the attacker, fire gives a 50-tick burn of damage / 5 (at
		// least 1), light paralyses non-bosses for 30 ticks, and the attacker gains epAdd rage.
		if (enemy != null && Engine.isAttack) {
			if (enemy.absorb > 0) {
				enemy.restore(enemy.absorb, 0, 0, 0, 0);
			}

			if (Tools.percent(enemy.fire)) {
				addBuff(BUFF_灼烧, 50, Math.max(1, damage / 5));

			}
			if (Tools.percent(enemy.light) && !effect) {
				addBuff(BUFF_麻痹, 30, 0);
			}
			enemy.restore(0, 0, 0, 0, enemy.epAdd);
		}
		// Advances this sprite one extra move() step as part of the hit.
		move();
		Effect.addEffect(x + w / 2, y - 15, 25, trans, 2000);
		if (modle == 0) {
			Effect.addEffect(x + w / 2, y - 15, 13, trans, 2000);
		} else {
			Effect.addEffect(x + w / 2, y - 20, 3, trans, 2000);
		}
		if (Engine.isAttack) {
			addHitNum(b, ID == 0 ? NUMTYPE_MAIN : (isCri ? NUMTYPE_CTRHIT
					: NUMTYPE_COMHIT), x + w / 2, y - 30, 4999);
		}
		if (isCri && camp == CAMP_ENEMY && Engine.isAttack) {
			Effect.addEffect(x, y, 60, 0, 2000);
			Engine.critFlashTime = 2;
			Engine.shakeTime = 2;
		}
		if (camp == CAMP_SELF && Engine.isAttack) {
			Engine.injureFlashTime = 4;
		}

		// Bosses never enter ST_INJURE. They get 4 ticks of invulnerability unless the hero is
		// running skill 8, in which case hits from that skill are not blocked.
		if (effect) {
			if (hp <= 0) {
				dead();
			} else {
				if (Engine.sprite[0].skillID != 8) {// 主角未释放奥义时
					this.injureTime = 4;
				}
			}
			return;
		}
		// Non-hero sprites flinch unless formula is 20..28, and are invulnerable for injureTime2;
		// model 0 keeps attacking through hits from frame 8 of its attack on.
		if (modle != 0) {
			if (formula < 20 || formula > 28) {
				setStates(ST_INJURE);
			}

			this.injureTime = injureTime2;
		} else if (curStates != ST_ATTACK || index < 8) {
			setStates(ST_INJURE);
			this.injureTime = injureTime2;
		}

		// Faces the attacker: a push to the right (dirX > 0) turns the sprite left.
		if (dirX != 0) {
			setDir(dirX > 0 ? DIR_LEFT : DIR_RIGHT);
		} else if (dirY != 0) {
			setDir(dirY > 0 ? DIR_UP : DIR_DOWN);
		}
		index = 0;
		switch (injureType) {
		// Knock-back cancels the invulnerability and pushes the sprite by (dirX, dirY) when that
		// spot is walkable.
		case ATM_BACK:
			if (modle != 16) {
				this.injureTime = 0;
				if (canRun(x + dirX, y + dirY)) {
					roleMove(dirX, dirY);
				}
			}
			break;
		default:
			break;
		}

		if (hp <= 0) {
			dead();
		}
	}

	/**
	 * Each row rolls its per-mille chance, scaled by the hero's luck, and drops the item within 20
	 * px of the sprite.
	 */
	void itemDrop() {// 物品掉落
		if (dropItem != null) {
			for (int i = 0; i < dropItem.length; i++) {
				int temp = dropItem[i][1]
						* (Engine.sprite[0].luck + 100) / 100;
				
				if (Tools.nextInt(0, 999) < temp) {
					short dropX = (short) (x + Tools.nextInt(-20, 20));
					short dropY = (short) (y + Tools.nextInt(-20, 20));
					Engine.drop.addElement(new short[] { dropX, dropY,
							dropItem[i][0], 200, -4 });
				}
			}
		}
	}

	/**
	 * Runs for 12 calls: the effect advances every second call, and the image climbs 3 px per
	 * call.
	 */
	public void levelUpEffect() {
		if (levelUpIndex >= 0) {
			Effect.drawEffectModle(3,
					20, levelUpIndex / 2, 0,
					x + 8, y, 3000,
					Data.effectClipData[20],
					Data.effectFrameData[20],
					Data.effectMotionData[20][0]);
			Tools.addImage(11, 77, x + 8, y - 16 - levelUpIndex * 3, (byte) 5,
					(byte) 0, 3000);

			if (++levelUpIndex >= 12) {
				levelUpIndex = -1;
			}
		}

	}

	/**
	 * One state-machine step. It turns a key release into a stop or hover and commits the
	 * requested state and direction, restarting the motion when either changed. It then updates
	 * STEP, runs the current state's frame logic and finally adds the body centre and offsets to
	 * sx/sy.
	 */
	public void move() {
		offX = offY = sx = sy = 0;

		if (keyIsRelease && !autoMove && !isStep) {
			switch (curStates) {
			case ST_FLY:
				setStates(ST_FLYSTOP);

				keyIsRelease = false;
				index = 0;
				break;
			case ST_MOVE:
				setStates(ST_STOP);
				keyIsRelease = false;
				index = 0;
				break;
			default:

				break;
			}
		}

		// Because changes are committed only here, any number of setStates calls in one tick
		// collapse to the last one.
		if (curStates != nextStates) {
			curStates = nextStates;
			frameTimes = 0;
			index = 0;
		}
		if (dir != nextDir) {
			dir = nextDir;
			frameTimes = 0;
			index = 0;
		}
		faceDir = nextFaceDir;
		speed = nextSpeed;
		// Integer division; speed must be non-zero.
		STEP = Map.tileWidth / speed;
		byte[] offs;
		switch (curStates) {
		// Teleport: frame 1 hides the sprite at (-100, -100), frame 3 picks a spot 20 px from the
		// controlled sprite on a random axis and side, and frame 5 moves there; the end of the
		// motion returns to ST_STOP.
		case ST_BLANK:
			switch (faceDir) {
			case DIR_DOWN:
				setMotionVaules(ST_BLANKDOWN, false, index);
				break;
			case DIR_LEFT:
				setMotionVaules(ST_BLANKLEFT, false, index);
				break;
			case DIR_RIGHT:
				setMotionVaules(ST_BLANKLEFT, true, index);
				break;
			case DIR_UP:
				setMotionVaules(ST_BLANKUP, false, index);
				break;
			}
			if (index == 1) {
				Effect.addEffect(x + w / 2, y, 37, 0, 2000);
				Effect.addEffect(x + w / 2, y - 10, 35, 0, 2000);
				x = -100;
				y = -100;

			}
			if (index == 3) {

				int speedDirection = Tools.nextInt(100) > 50 ? 20 : -20;
				int tempTmpX = 0;
				int tempTmpY = 0;
				if (Tools.nextInt(100) > 50) {
					tempTmpX = speedDirection;
				} else {
					tempTmpY = speedDirection;
				}
				tmpX = Engine.sprite[Engine.spriteIndex].x + tempTmpX;
				tmpY = Engine.sprite[Engine.spriteIndex].y + tempTmpY;
				Effect.addEffect(tmpX + w / 2, tmpY, 34, 0, 2000);
			}
			if (index == 5) {
				x = tmpX;
				y = tmpY;
				tmpX = 0;
				tmpY = 0;
			}
			if (--frameTimes <= 0) {
				index++;
				if (index >= motionLen) {
					index = 0;
					frameTimes = 0;
					nextStates = ST_STOP;
				}
			}
			break;
		// Holds frame 0, restarting it each time its frame time ends; the state lasts until
		// changed, and a scripted action ends after the first frame.
		case ST_STORE:
			switch (faceDir) {
			case DIR_DOWN:
				setMotionVaules(ST_STOREDOWN, false, index);
				break;
			case DIR_LEFT:

				setMotionVaules(ST_STORELEFT, false, index);
				break;
			case DIR_RIGHT:
				setMotionVaules(ST_STORELEFT, true, index);
				break;
			case DIR_UP:
				setMotionVaules(ST_STOREUP, false, index);
				break;
			}

			if (--frameTimes <= 0) {
				index = 0;
				frameTimes = 0;
				if (isAction) {
					finish();
					isAction = false;
				}
			}
			break;
		// ST_CUT and ST_ROTATE play their rows once and return to ST_STOP.
		case ST_CUT:
			switch (faceDir) {
			case DIR_DOWN:
				setMotionVaules(ST_CUTDOWN, false, index);
				break;
			case DIR_LEFT:

				setMotionVaules(ST_CUTLEFT, false, index);
				break;
			case DIR_RIGHT:
				setMotionVaules(ST_CUTLEFT, true, index);
				break;
			case DIR_UP:
				setMotionVaules(ST_CUTUP, false, index);
				break;
			}
			keyIsRelease = false;
			if (--frameTimes <= 0) {
				index++;
				if (index >= motionLen) {
					index = 0;
					frameTimes = 0;
					setStates(ST_STOP);
				}
			}
			break;
		case ST_ROTATE:
			switch (faceDir) {
			case DIR_DOWN:
				setMotionVaules(ST_ROTATEDOWN, false, index);
				break;
			case DIR_LEFT:

				setMotionVaules(ST_ROTATELEFT, false, index);
				break;
			case DIR_RIGHT:
				setMotionVaules(ST_ROTATELEFT, true, index);
				break;
			case DIR_UP:
				setMotionVaules(ST_ROTATEUP, false, index);
				break;
			}
			keyIsRelease = false;
			if (--frameTimes <= 0) {
				index++;
				if (index >= motionLen) {
					index = 0;
					frameTimes = 0;
					setStates(ST_STOP);
				}
			}
			break;
		// Plays once, then stops and ends any scripted action.
		case ST_SKILL:
			switch (faceDir) {
			case DIR_DOWN:
				setMotionVaules(ST_SKILLDOWN, false, index);
				break;
			case DIR_LEFT:

				setMotionVaules(ST_SKILLLEFT, false, index);
				break;
			case DIR_RIGHT:
				setMotionVaules(ST_SKILLLEFT, true, index);
				break;
			case DIR_UP:
				setMotionVaules(ST_SKILLUP, false, index);
				break;
			}
			keyIsRelease = false;
			if (--frameTimes <= 0) {
				index++;
				if (index >= motionLen) {
					index = 0;
					setStates(ST_STOP);
					if (isAction) {
						finish();
						isAction = false;
					}
				}
			}
			break;
		// Charge: frame 0 is shown while the sprite moves 15 px per frame time over 8 steps, 120
		// px in all. For model 16 a downward charge is followed by an upward one, after which it
		// stops.
		case ST_RUSH:
			switch (faceDir) {
			case DIR_DOWN:
				setMotionVaules(ST_RUSHDOWN, false, 0);

				break;
			case DIR_LEFT:
				setMotionVaules(ST_RUSHLEFT, false, 0);
				break;
			case DIR_RIGHT:
				setMotionVaules(ST_RUSHLEFT, true, 0);
				break;

			case DIR_UP:
				setMotionVaules(ST_RUSHUP, false, 0);
				break;
			}
			if (--frameTimes <= 0) {
				mx = dir == DIR_RIGHT ? 1 : (dir == DIR_LEFT ? -1 : 0);
				my = dir == DIR_DOWN ? 1 : (dir == DIR_UP ? -1 : 0);
				spriteMove(mx * 15, my * 15);
				index++;
				if (index >= 8) {
					index = 0;
					frameTimes = 0;
					if (modle == 16) {
						if (dir == DIR_DOWN) {
							setDir(DIR_UP);
							setStates(ST_RUSH);
						} else {
							setDir(DIR_DOWN);
							setStates(ST_STOP);
						}
					} else {
						setStates(ST_STOP);
					}
				}

			}
			break;
		// A ±2 px shudder over four ticks that ignores frame times; afterwards the sprite stops,
		// or dies if its hp is gone.
		case ST_INJURE:

			switch (faceDir) {
			case DIR_DOWN:
				setMotionVaules(ST_STOPDOWN, false, 0);
				break;
			case DIR_LEFT:
				setMotionVaules(ST_STOPLEFT, false, 0);
				break;
			case DIR_RIGHT:
				setMotionVaules(ST_STOPLEFT, true, 0);
				break;

			case DIR_UP:
				setMotionVaules(ST_STOPUP, false, 0);
				break;
			}
			keyIsRelease = false;
			offs = new byte[] { -2, 2, -2, 2 };
			if (faceDir == DIR_RIGHT | faceDir == DIR_LEFT) {
				offX = offs[index];
			} else {
				offY = offs[index];
			}
			// Model 0's hurt sound plays on the second tick.
			if (modle == 0 && index == 1) {
				try {
					GCanvas.sound.playMusicFromSoundPool(7);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (SecurityException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (NoSuchFieldException e) {
					e.printStackTrace();
				}
			}
			index++;

			if (index >= offs.length) {
				index = 0;
				frameTimes = 0;
				if (hp > 0) {
					setStates(ST_STOP);
				} else {
					dead();
				}
			}
			break;
		// A hop of -10, -15, -10, 0 px over four ticks, then a stop that also ends a scripted
		// action.
		case ST_JUMP:
			switch (faceDir) {
			case DIR_DOWN:
				setMotionVaules(ST_STOPDOWN, false, 0);
				break;
			case DIR_LEFT:
				setMotionVaules(ST_STOPLEFT, false, 0);
				break;
			case DIR_RIGHT:
				setMotionVaules(ST_STOPLEFT, true, 0);
				break;

			case DIR_UP:
				setMotionVaules(ST_STOPUP, false, 0);
				break;
			}
			offs = new byte[] { -10, -15, -10, 0 };
			offY = offs[index];
			index++;
			if (index >= offs.length) {
				index = 0;
				frameTimes = 0;
				setStates(ST_STOP);
				if (isAction) {
					finish();
					isAction = false;
				}
			}
			break;
		// Loops the death motion without leaving the state.
		case ST_DEAD:
			switch (faceDir) {
			case DIR_DOWN:
				setMotionVaules(ST_DEADDOWN, false, index);
				break;
			case DIR_LEFT:
				setMotionVaules(ST_DEADLEFT, false, index);
				break;
			case DIR_RIGHT:
				setMotionVaules(ST_DEADLEFT, true, index);
				break;

			case DIR_UP:
				setMotionVaules(ST_DEADUP, false, index);
				break;
			}
			if (--frameTimes <= 0) {
				index++;
				if (index >= motionLen) {
					index = 0;
					frameTimes = 0;
				}
			}
			break;
		case ST_FLYSTOP:
			switch (faceDir) {
			case DIR_DOWN:
				setMotionVaules(ST_FLYDOWN, false, index);
				break;
			case DIR_LEFT:
				setMotionVaules(ST_FLYLEFT, false, index);
				break;
			case DIR_RIGHT:
				setMotionVaules(ST_FLYLEFT, true, index);
				break;

			case DIR_UP:
				setMotionVaules(ST_FLYUP, false, index);
				break;
			}
			// Hovering and flying are clamped to the map: x stays within 0..mapW - w and y within
			// 10..mapH.
			x = Math.max(0, x);
			x = Math.min(x, Map.mapW - w);
			y = Math.max(10, y);
			y = Math.min(y, Map.mapH);

			if (--frameTimes <= 0) {
				index++;
				if (index >= motionLen) {
					index = 0;
					frameTimes = 0;
				}
			}
			break;
		case ST_FLY:
			switch (faceDir) {
			case DIR_DOWN:
				setMotionVaules(ST_FLYDOWN, false, index);
				break;
			case DIR_LEFT:
				setMotionVaules(ST_FLYLEFT, false, index);
				break;
			case DIR_RIGHT:
				setMotionVaules(ST_FLYLEFT, true, index);
				break;

			case DIR_UP:
				setMotionVaules(ST_FLYUP, false, index);
				break;
			}
			mx = dir == DIR_RIGHT ? 1 : (dir == DIR_LEFT ? -1 : 0);
			my = dir == DIR_DOWN ? 1 : (dir == DIR_UP ? -1 : 0);
			// Flight moves 10 px per tick with no collision check.
			x += mx * 10;
			y += my * 10;
			x = Math.max(0, x);
			x = Math.min(x, Map.mapW - w);
			y = Math.max(10, y);
			y = Math.min(y, Map.mapH);

			if (--frameTimes <= 0) {
				index++;
				if (index >= motionLen) {
					index = 0;
					frameTimes = 0;
				}
			}
			break;
		// Attack: a comboMode above 0 uses the alternate rows. At frame 12 an effect is drawn
		// above the sprite, and at frame 15 an effect group chosen by comboMode (3 uses group 0)
		// is drawn 48 px ahead, with a screen shake.
		case ST_ATTACK:
			// 连击特效相对角色的偏移
			int attOffX = 0;
			int attOffY = 0;
			if (comboMode == 0) {
				switch (faceDir) {
				case DIR_DOWN:
					setMotionVaules(ST_ATTDOWN, false, index);
					attOffY = 48;
					break;
				case DIR_LEFT:
					setMotionVaules(ST_ATTLEFT, false, index);
					attOffX = -48;
					break;
				case DIR_RIGHT:
					setMotionVaules(ST_ATTLEFT, true, index);
					attOffX = 48;
					break;
				case DIR_UP:
					setMotionVaules(ST_ATTUP, false, index);
					attOffY = -48;
					break;
				}
			} else {
				switch (faceDir) {
				case DIR_DOWN:
					setMotionVaules(ST_ATT2DOWN, false, index);
					attOffY = 48;
					break;
				case DIR_LEFT:
					setMotionVaules(ST_ATT2LEFT, false, index);
					attOffX = -48;
					break;
				case DIR_RIGHT:
					setMotionVaules(ST_ATT2LEFT, true, index);
					attOffX = 48;
					break;
				case DIR_UP:
					setMotionVaules(ST_ATT2UP, false, index);
					attOffY = -48;
					break;
				}
			}
			if (comboMode > 0) {
				if (index == 12) {
					Effect.addEffect(x + w / 2, y - 80, 52, 0, 2000,
							1, -1, 1, 0);
				} else if (index == 15) {
					byte[] level = new byte[] { 2, 1, 0 };
					Effect.addEffectGroup(x + attOffX + w / 2, y + attOffY, level[comboMode-1], 0, y
							+ 1000 + attOffY);
						Engine.shakeTime=2;
						
				}
				
			}
			keyIsRelease = false;
			// Sounds for model 0's swings play on frames 2, 5, 9 and 15. At the end of the motion,
			// index wraps to 0 and isCombo opens, and breakCombo then decides whether the next
			// swing follows.
			if (--frameTimes <= 0) {
				if (modle == 0) {
					try {
						if (index == 2) {
							GCanvas.sound.playMusicFromSoundPool(4);
						} else if (index == 5) {
							GCanvas.sound.playMusicFromSoundPool(5);
						} else if (index == 9) {
							GCanvas.sound.playMusicFromSoundPool(5);
						} else if (index == 15) {
							GCanvas.sound.playMusicFromSoundPool(6);
						}
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (SecurityException e) {
						e.printStackTrace();
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					} catch (NoSuchFieldException e) {
						e.printStackTrace();
					}
				}
				index++;
				if (index >= motionLen) {
					index = 0;
					isCombo = true;
					if (isAction) {
						finish();
						isAction = false;
					}
				}
				breakCombo();

			}
			break;
		// Walking: steps counts down on every tick, and the sprite moves STEP px once per walk
		// frame.
		case ST_MOVE:
			switch (faceDir) {
			case DIR_DOWN:
				setMotionVaules(ST_MOVEDOWN, false, index);
				break;
			case DIR_LEFT:
				setMotionVaules(ST_MOVELEFT, false, index);
				break;
			case DIR_RIGHT:
				setMotionVaules(ST_MOVELEFT, true, index);
				break;

			case DIR_UP:
				setMotionVaules(ST_MOVEUP, false, index);
				break;
			}
			if (steps > 0) {
				steps--;
			}
			if (--frameTimes <= 0) {
				mx = dir == DIR_RIGHT ? 1 : (dir == DIR_LEFT ? -1 : 0);
				my = dir == DIR_DOWN ? 1 : (dir == DIR_UP ? -1 : 0);
				spriteMove(mx * STEP, my * STEP);
				index++;
				if (index >= motionLen) {
					index = 0;
					frameTimes = 0;
				}
			}
			break;
		// Idle; a roleWait counts waitTime down here and ends its action at 0.
		case ST_STOP:
			switch (faceDir) {
			case DIR_DOWN:
				setMotionVaules(ST_STOPDOWN, false, index);
				break;
			case DIR_LEFT:
				setMotionVaules(ST_STOPLEFT, false, index);
				break;
			case DIR_RIGHT:
				setMotionVaules(ST_STOPLEFT, true, index);
				break;
			case DIR_UP:
				setMotionVaules(ST_STOPUP, false, index);
				break;
			}
			keyIsRelease = false;
			if (--frameTimes <= 0) {
				index++;
				if (index >= motionLen) {
					index = 0;
					frameTimes = 0;
				}
			}
			if (waitTime > 0) {
				if (--waitTime == 0) {
					isAction = false;
					finish();
				}
			}
			break;
		// Positive states are motion rows played directly, mirrored when facing right. At the end
		// of the motion a one-frame motion holds, model 23 in state 10 and any sprite in state 33
		// loop, and the rest return to ST_STOP.
		default:
			setMotionVaules(curStates, faceDir == DIR_RIGHT ? true : false,
					index);

			if (--frameTimes <= 0) {
				index++;
				if (index >= motionLen) {
					if (motionLen == 1) {
						index = motionLen - 1;
					} else if ((modle == 23 && curStates == 10)
							|| curStates == 33) {
						index = 0;
					} else {
						index = 0;
						setStates(ST_STOP);
					}
					frameTimes = 0;
					if (isAction) {
						finish();
						isAction = false;
					}
				}
			}
			break;

		}
		// sx/sy already hold the negated frame adjusts from setMotionVaules; adding the body
		// centre and the shake offsets completes the anchor.
		sx += x + w / 2 + offX;
		sy += y - h / 2 + offY;
	}

	/**
	 * Corner sliding for the player: when a move in cdir is blocked flush against a wall, it looks
	 * one tile ahead for an opening on either side and slides toward the nearer one, at most STEP
	 * px per call. 99 marks no opening, so equal distances, including none on both sides, move
	 * nothing.
	 */
	void moveCorrect(int cdir) {
		int dx = cdir == DIR_RIGHT ? 1 : (cdir == DIR_LEFT ? -1 : 0);
		int dy = cdir == DIR_DOWN ? 1 : (cdir == DIR_UP ? -1 : 0);
		int dis = Map.tileWidth;
		int aimX = x + dx * dis;
		int aimY = y + dy * dis;
		switch (cdir) {
		case DIR_DOWN:
		case DIR_UP:
			int temp = (cdir == DIR_DOWN) ? 1 : h;
			int n0 = getExit(x, y - temp, aimX, aimY - temp, -Map.tileWidth, 0);
			int n1 = getExit(x + w - 1, y - temp, aimX + w - 1, aimY - temp,
					Map.tileWidth, 0);
			if (n0 > 0 || n1 > 0) {
				if (n0 < n1) {
					roleMove(-Math.min(STEP, n0 + w), 0);
				} else if (n0 > n1) {
					roleMove(Math.min(STEP, n1 + w), 0);
				}
			}
			break;

		case DIR_LEFT:
		case DIR_RIGHT:
			temp = (cdir == DIR_LEFT) ? 0 : w - 1;
			n0 = getExit(x + temp, y - 1, aimX + temp, aimY - 1, 0,
					Map.tileWidth);
			n1 = getExit(x + temp, y - h, aimX + temp, aimY - h, 0,
					-Map.tileWidth);
			if (n0 > 0 || n1 > 0) {
				if (n0 < n1) {
					roleMove(0, Math.min(STEP, n0 + h));
				} else if (n0 > n1) {
					roleMove(0, -Math.min(STEP, n1 + h));
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Queues this sprite's drawing: the optional effect, the shadow, the body (model 0 from
	 * layered images, others from model data), then model-specific effects, buffs, the expression,
	 * the task flag and the life bar.
	 */
	public void paint() {// 画
		if (!visible || modle == -1 || noFrame)
			return;
		short[] level = new short[] { 2, (short) (y + 1000), 2000, 2998, 3002 };
		short drawLevel2 = level[drawLevel];
		// 用于取图的模型编号，35~41 借用其他模型的图片
		short imgModle = modle;
		// Models 35..41 draw with the images of models 8, 9, 10, 11, 17, 19 and 21; for example,
		// model 37 uses model 10's images.
		if (modle >= 35 && modle <= 41) {
			byte[] tmpModle = new byte[] { 8, 9, 10, 11, 17, 19, 21 };
			imgModle = tmpModle[modle - 35];
		}
		if (effType != -1) {
			short level2;
			// Only the y-sorted layer adds effOffY to the level, so the effect sorts with its
			// drawn position.
			if (effLayer==1) {
				level2=(short) (level[effLayer] + effOffY) ;
			}else {
				level2=level[effLayer];
			}
			Effect.drawEffectModle(3,
					effType, GCanvas.gameTime / effSpeed, 0,
					x + w / 2 + effOffX, y + effOffY, level2,
					Data.effectClipData[effType], Data.effectFrameData[effType],
					Data.effectMotionData[effType][effMotion]);
		}
		if (isDrawShandow) {
			if (modle == 0) {
				if (GCanvas.gameTime / 2 % 2 == 0) {
					Tools.addARC(x + 7 - 11, y - 8 - 6, 22, 11, 0, 360, true,
							(byte)0, 0xff210820, 2);
				} else {
					Tools.addARC(x + 7 - 9, y - 8 - 5, 18, 9, 0, 360, true,
							(byte)0, 0xff210820, 2);
				}
			} else if (modle >= 1 && modle <= 7 || modle >= 24 && modle <= 31
					|| modle == 57 || modle == 58) {
				Engine.drawShandow(x + w / 2, y - h / 2 - 2, w, w / 2,
						0xff000000, 2);
			} else if (modle == 19 || modle == 21 || modle == 23 || modle == 38) {
				Engine.drawShandow(x + w / 2, y - h / 2 - 2, 37, 12, 0, 2);

			} else if (modle == 16 || modle == 18) {

			} else {
				Engine.drawShandow(x + w / 2, y - h / 2 - 2, 25, 9, 0, 2);
			}
		}
		switch (modle) {

		default:
			if (formula >= 20 && formula <= 28) {
				Effect.drawEffectModle(3,
						47, GMIDlet.gameIndex, trans, x + w
								/ 2, y - h / 2 - 2, 2,
						Data.effectClipData[47], Data.effectFrameData[47],
						Data.effectMotionData[47][0]);
			}
			// The body is skipped when the model's image is not loaded; model 53 draws from image
			// group 3 instead.
			if (Tools.getImage(10, imgModle) == null && imgModle != 53) {

				return;
			}
			// With no clip data the whole image is drawn, centred when there is no motion data
			// either; clip data without frame data draws one clip per frame; with both, a composed
			// frame is drawn.
			if (Data.spriteClipData[modle] == null) {
				if (Data.spriteMotionData[modle] == null) {
					if (imgModle == 53) {
						Tools
								.addImage(3, 5, x + w / 2
										- Tools.getImage(3, 5).getWidth() / 2, y - h
										/ 2, (byte)2, (byte)0, drawLevel2);
					} else {
						Tools.addImage(10, imgModle, x + w / 2 - Tools.getImage(10,
								imgModle).getWidth() / 2, y - h / 2, (byte)2,
								(byte)0, drawLevel2);

					}

				} else {
					if (imgModle == 53) {
						Tools.addImage(3, 5, sx, sy, (byte)2, (byte)0,
								drawLevel2);

					} else {
						Tools.addImage(10, imgModle, sx, sy, (byte)2, (byte)0,
								drawLevel2);

					}
				}

			} else {
				if (Data.spriteFrameData[modle] == null) {

					if (imgModle == 53) {
						Tools.addImage(3, 5, sx, sy,
								Data.spriteClipData[modle][curIndex], (byte)2,
								trans == 0 ? (byte)0 : (byte)1, drawLevel2);

					} else {
						Tools.addImage(10, imgModle, sx, sy,
								Data.spriteClipData[modle][curIndex], (byte)2,
								trans == 0 ? (byte)0 : (byte)1, drawLevel2);

					}
				} else {
					if (imgModle == 53) {
						Tools.addFrame(3, 5, Data.spriteFrameData[modle],
								Data.spriteClipData[modle], sx, sy, curIndex,
								trans, (byte)2, drawLevel2);
					} else {
						Tools.addFrame(10, imgModle, Data.spriteFrameData[modle],
								Data.spriteClipData[modle], sx, sy, curIndex,
								trans, (byte)2, drawLevel2);
					}

				}
			}
			break;
		case 0:
			if (Engine.isFly) {
				drawRole(4999);
			} else {
				drawRole(drawLevel2);
			}
			if (showStar) {
				drawStar(drawLevel2);
			}
			levelUpEffect();
			break;

		}
		// Model 33 blinks effect 64: it is on for 5 of every 10 two-tick periods.
		if (modle == 33 && GCanvas.gameTime/2 % 10 < 5) {
			Effect.drawEffectModle(3,
					64, GCanvas.gameTime / 2, 0,
					x + 8, y - 22, drawLevel2,
					Data.effectClipData[64],
					Data.effectFrameData[64],
					Data.effectMotionData[64][0]);
		} else if (modle == 34) {
			Effect.drawEffectModle(3,
					63, GCanvas.gameTime / 2, 0,
					x + 16, y - 20, drawLevel2,
					Data.effectClipData[63],
					Data.effectFrameData[63],
					Data.effectMotionData[63][0]);
		}
		// Charge trail for every model except 16, using motion row 0 down, 1 up and 2 sideways;
		// model 17's trail sits 20 px behind it.
		if (curStates == ST_RUSH && modle != 16) {
			int index = 0;
			switch (dir) {
			case DIR_UP:
				index = 1;
				break;
			case DIR_LEFT:
				index = 2;
				break;
			case DIR_RIGHT:
				index = 2;
				break;
			case DIR_DOWN:
				break;
			}
			int offX = 0, offY = 0;
			if (modle == 17) {
				switch (dir) {
				case DIR_DOWN:

					offY = -20;
					break;
				case DIR_LEFT:

					offX = 20;
					break;
				case DIR_RIGHT:

					offX = -20;
					break;
				case DIR_UP:
					offY = 20;
					break;
				}
			}
			Effect.drawEffectModle(3,
					2, GMIDlet.gameIndex, trans, x + w
							/ 2 + offX, y + offY, y + 1000,
					Data.effectClipData[2], Data.effectFrameData[2],
					Data.effectMotionData[2][index]);

		}
		if (modle == 16) {
			if (curStates == ST_STOP || curStates == ST_MOVE) {
				Effect.drawEffectModle(3,
						49, GMIDlet.gameIndex, trans, x + w
								/ 2, y - 44, y + 1000,
						Data.effectClipData[49], Data.effectFrameData[49],
						Data.effectMotionData[49][0]);
			}
		}

		drawBuff(x, y);

		// Tall models lift the expression and task flag: 15 px more for models 12, 19, 21 and 38,
		// and 42 px for model 23.
		int a = 0;
		switch (modle) {
		case 38:
		case 19:
		case 21:
		case 12:
			a = 15;
			break;
		case 23:
			a = 42;
			break;

		}
		drawFace(x - 8, y - 45 - a, 4999);
		drawTaskFlag(x + w / 2, y -40 - a, y + 1000);

		drawLife(x + w / 2, y , y + 1000);
	}

	/**
	 * Like canRun, but ignores other sprites; getExit uses it.
	 */
	public boolean pass(int tx, int ty) {
		boolean canRun = false;
		if (autoMove) {
			canRun = true;
		} else {
			Map map = Engine.map;
			canRun = map.canRun(tx, ty) && map.hitDecorations(tx, ty) == -1;
		}
		return canRun;
	}

	/**
	 * Forgets the detour stack and records the coarse direction to the target from the current
	 * spot, once the target's direction has changed.
	 */
	public void reSearch(int aimX, int aimY) {// 重找路程
		bx = x;
		by = y;
		getDir(checkDir, bx, by, aimX, aimY);
		hideDir.removeAllElements();
	}

	/**
	 * Runs even for hidden sprites, since run() calls it before the visibility check. Respawn
	 * animation: frames of a grid image at bornTime 11..6, an effect at 5, and at 0 the sprite
	 * returns to its birth point with buffs cleared and full hp.
	 */
	void reborn() {
		if (!isReborn || bornTime <= 0) {
			return;
		}
		bornTime--;
		if (bornTime >= 6 && bornTime <= 11) {

			Tools.addGridImage(11, 81, bornX + 8, bornY - 8, 3, 1, GCanvas.gameTime % 3, 0, (byte)4, (byte)0, 2);

		}

		switch (bornTime) {
		case 0:
			x = bornX;
			y = bornY;
			for (int i = 0; i < buff.length; i++) {
				buff[i][0] = 0;
			}
			setStates(ST_STOP);
			index = 0;
			frameTimes = 0;
			hp = hp_max;
			visible = true;
			break;
		case 5:
			Effect.addEffect(bornX + 8, bornY, 31, trans, bornY + 1000);
			break;
		}
	}

	/**
	 * Clears a pending release so a new press keeps the sprite moving; an idle sprite restarts its
	 * idle motion.
	 */
	public void resetKey() {
		keyIsRelease = false;
		if (curStates == ST_STOP) {
			index = 0;
		}
	}

	/**
	 * Adds flat and percent amounts, each clamped at its maximum: hp_max 500 with hp1 20 and hp2
	 * 10 heals 70. Only one effect is shown, and hp takes precedence over mp.
	 */
	void restore(int hp1, int hp2, int mp1, int mp2, int ep2) {
		hp += hp_max * hp2 / 100 + hp1;
		hp = Math.min(hp, hp_max);
		mp += mp_max * mp2 / 100 + mp1;
		mp = (short) Math.min(mp, mp_max);
		ep += ep2;
		ep = (short) Math.min(ep, ep_max);
		if (hp1 > 0 || hp2 > 0) {
			Effect.addEffect(x + w / 2, y, 22, trans, 2000);
		} else if (mp1 > 0 || mp2 > 0) {
			Effect.addEffect(x + w / 2, y, 19, trans, 2000);
		}
	}

	/**
	 * Moves by (xv, yv) one axis at a time, x first, then y from the new x. Each axis probes the
	 * two corners of the leading edge; when blocked, the sprite snaps flush to the tile, and if it
	 * is already flush, beToside is set. Example with 16-px tiles: x 10, w 16 and xv 4 probe 29,
	 * are blocked, and snap x to 0 so the right edge sits at 15.
	 */
	public void roleMove(int xv, int yv) {// 人物
		beToside = false;
		int tx = this.x + (xv > 0 ? w - 1 : 0) + xv;
		int ty = this.y + (yv < 0 ? -h : -1) + yv;

		if (canRun(tx, this.y - 1) && canRun(tx, this.y - h)) {
			this.x += xv;
		} else {
			int aimX = this.x;
			if (xv < 0) {
				aimX = getGridValue(tx, Map.tileWidth) + Map.tileWidth;
			} else if (xv > 0) {
				aimX = getGridValue(tx, Map.tileWidth) - w;
			}
			if (this.x == aimX) {
				beToside = true;
			} else {
				this.x = aimX;
			}
		}
		if (canRun(this.x, ty) && canRun(this.x + w - 1, ty)) {
			this.y += yv;
		} else {
			int aimY = this.y;
			if (yv < 0) {
				aimY = getGridValue(ty, Map.tileHight) + Map.tileHight + h;
			} else if (yv > 0) {
				// A downward snap puts y on the tile's top edge, so the bottom row y - 1 sits just
				// above it.
				aimY = getGridValue(ty, Map.tileHight);
			}
			if (this.y == aimY) {
				beToside = true;
			} else {
				this.y = aimY;
			}
		}

	}

	/**
	 * Holds the sprite idle for i ticks as a scripted action; move() ends it.
	 */
	public void roleWait(int i) {
		isAction = true;
		waitTime = i;
		setStates(ST_STOP);
	}

	/**
	 * Per-tick driver, and the order matters: timers and respawn come first and hidden sprites
	 * stop there, then step and path handling, input or AI, skill, buffs, and finally move(),
	 * which commits everything requested before it.
	 */
	public void run() {
		if (injureTime > 0) {
			injureTime--;
		}
		if (flashTime > 0) {
			if (flashTime / flashFreq % 2 == 0) {
				visible = !visible;
			}
			if (--flashTime == 0) {
				finish();
			}
		}
		reborn();

		if (!visible) {
			return;
		} else if (isStep) {
			if (steps == 0) {
				setStates(ST_STOP);
				isStep = false;
				nextDir = faceDir;
				finish();
			}
		} else if (autoMove) {
			autoMove();
		}

		dealKey();
		// Every sprite except the controlled one steers toward the controlled sprite's centre.
		if (ID != Engine.spriteIndex) {
			AI(Engine.sprite[Engine.spriteIndex].x
					+ Engine.sprite[Engine.spriteIndex].w / 2,
					Engine.sprite[Engine.spriteIndex].y
							- Engine.sprite[Engine.spriteIndex].h / 2);
		}

		runSkill();
		runBuff();
		move();
		// mp regenerates by mpRecover every 50 game ticks.
		if (GMIDlet.gameIndex % 50 == 0) {
			mp += mpRecover;
			mp = (short) Math.min(mp_max, mp);
		}
	}

	/**
	 * Buff timers only run while the player has control. BUFF_灼烧 hurts by its value every 5th game
	 * tick. Every 10th tick, BUFF_攻击 drains its value as a percent of mp_max and BUFF_防御 drains
	 * its value as flat mp, and either buff ends when mp runs short.
	 */
	public void runBuff() {
		if (Script.isUserCtrl) {
			for (int i = 0; i < buff.length; i++) {
				if (buff[i][0] != 0) {
					if (buff[i][0] > 0) {
						buff[i][0]--;
					}

					switch (i) {
					case BUFF_灼烧:
						if (GMIDlet.gameIndex % 5 == 0) {
							hp -= buff[i][1];
							addHitNum(buff[i][1], ID == 0 ? NUMTYPE_MAIN
									: NUMTYPE_COMHIT, x + w / 2, y - 30, 4999);
							if (hp <= 0) {
								hp = 0;
								dead();
							}
						}
						break;
					case BUFF_攻击:
						if (GMIDlet.gameIndex % 10 == 0) {

							if (mp >= mp_max * buff[i][1] / 100) {
								mp -= mp_max * buff[i][1] / 100;
							} else {
								buff[i][0] = 0;
							}
						}
						break;
					case BUFF_防御:
						if (GMIDlet.gameIndex % 10 == 0) {

							if (mp >= buff[i][1]) {
								mp -= buff[i][1];
							} else {
								buff[i][0] = 0;
							}
						}
						break;

					}

				}
			}
		}
	}

	/**
	 * Resets the hurt box to the model default, the hit box to none and the combo flag before
	 * reading the frame's script, so each frame starts clean. Mirrored frames reflect x: an attack
	 * box at 10 with width 30 moves to -40, covering -40..-10.
	 */
	void runFrameEvent(int motion, int index, boolean flip) {
		if (Data.defaultArea[modle] != null) {
			aw = 0;
			dx = Data.defaultArea[modle][0][0];
			dy = Data.defaultArea[modle][0][1];
			dw = Data.defaultArea[modle][0][2];
			dh = Data.defaultArea[modle][0][3];
			isCombo = false;
			attMode = 0;
		} else {
			return;
		}

		if (Data.frameScript[modle][motion] == null) {
			return;
		}
		short[][] s = Data.frameScript[modle][motion][index];
		if (s != null) {
			for (int i = 0; i < s.length; i++) {
				switch (s[i][0]) {
				case 1:// 防御区域
					dw = s[i][3];
					dh = s[i][4];
					dx = flip ? -s[i][1] - dw : s[i][1];
					dy = s[i][2];
					break;
				case 2:// 攻击区域
					aw = s[i][3];
					ah = s[i][4];
					ax = flip ? -s[i][1] - aw : s[i][1];
					ay = s[i][2];
					attMode = (byte) s[i][5];
					break;
				case 3:// 连击判断开始
					if (ID == Engine.spriteIndex && Script.isUserCtrl)
						isCombo = true;
					break;
				// The shove goes through roleMove, so walls still stop it.
				case 4:// 带位移移动
					roleMove(flip ? -s[i][1] : s[i][1], s[i][2]);
					break;
				// Fires an aimed shot with model, speed, lifetime and hit type taken from the
				// script entry.
				case 5:
					aimedFire(s[i][1], s[i][2], s[i][3], s[i][4]);
					break;
				case 6:// 震动
					Engine.shakeTime=s[i][1];
					break;
				}
			}
		}
	}

	/**
	 * damage is refreshed before the skill runs, so buff changes apply at once.
	 */
	public void runSkill() {
		
		damage = (short) getAttack();
		if (skillID >= 0) {
			Engine.sk[skillID].run(this, skillLevel);
		}
	}

	/**
	 * Wall-following path search. It heads along one axis (XorY) toward the target; a blocked
	 * direction is pushed onto hideDir and the axis switches. While detours are stored it retries
	 * the first stored direction, and if the current way is blocked too, it turns perpendicular
	 * toward the target, or the other way if that is also blocked.
	 */
	public void searchPath(int aimX, int aimY) {
		getDir(temp, bx, by, aimX, aimY);
		if (temp[0] != checkDir[0] || temp[1] != checkDir[1]) {
			reSearch(aimX, aimY);
		}
		getDir(aimDir, x, y, aimX, aimY);
		if (hideDir.size() == 0) {
			if (aimDir[XorY] >= 0) {
				setDir(aimDir[XorY]);
				if (!checkCanPass(aimDir[XorY])) {
					hideDir.addElement(aimDir[XorY] + "");
					XorY = 1 - XorY;
				}
			} else {
				XorY = 1 - XorY;
			}
		} else {
			byte dir2 = Byte.parseByte("" + hideDir.elementAt(0));
			if (checkCanPass(dir2)) {
				setDir(dir2);
				hideDir.removeElementAt(0);
			} else if (!checkCanPass(dir)) {
				byte temp = turn(x, y, aimX, aimY, dir);
				if (!checkCanPass(temp)) {
					temp = (byte) ((temp + 2) % 4);
				}
				hideDir.insertElementAt(dir + "", 0);
				setDir(temp);
			}

		}

	}

	/**
	 * Axis that searchPath tries first: 0 is horizontal, 1 vertical.
	 */
	int XorY = 0;

	/**
	 * Links this sprite to a script event so that finish() can report back.
	 */
	public void sender(Event event2, short index) {
		event = event2;
		pathIndex = index;
	}

	/**
	 * Alarm and attack sizes are halved into half extents, because the AI compares them with |dx|
	 * and |dy| between centres.
	 */
	void setDefaultArea() {

		if (Data.defaultArea[modle] != null) {
			alarmX = Data.defaultArea[modle][1][0];
			alarmY = Data.defaultArea[modle][1][1];
			alarmW = (short) (Data.defaultArea[modle][1][2] / 2);
			alarmH = (short) (Data.defaultArea[modle][1][3] / 2);
			attX = Data.defaultArea[modle][2][0];
			attY = Data.defaultArea[modle][2][1];
			attW = (short) (Data.defaultArea[modle][2][2] / 2);
			attH = (short) (Data.defaultArea[modle][2][3] / 2);
		}

	}

	/**
	 * Moving and facing directions change together, and the next move() commits them.
	 */
	public void setDir(int dir) {
		nextDir = dir;
		nextFaceDir = dir;
	}

	/**
	 * Converts a flat {x0, y0, x1, y1, ...} array into waypoints, dropping a trailing odd value,
	 * and starts walking, or flying when hovering.
	 */
	public void setNextPoint(short[] Point) {
		path = new short[Point.length / 2][2];
		for (int i = 0; i < path.length; i++) {
			path[i][0] = Point[i * 2];
			path[i][1] = Point[i * 2 + 1];
		}
		toStep = 0;
		if (curStates == ST_FLYSTOP) {
			setStates(ST_FLY);
		} else {
			setStates(ST_MOVE);
		}

		autoMove = true;
	}

	/**
	 * Same conversion, but hands the path to the AI_PATH routine, which loops it.
	 */
	void setPath(short[] Point) {
		aiMode = AI_PATH;
		path = new short[Point.length / 2][2];
		for (int i = 0; i < path.length; i++) {
			path[i][0] = Point[i * 2];
			path[i][1] = Point[i * 2 + 1];
		}
	}

	/**
	 * Scratch and memory arrays for searchPath: temp is the current coarse direction, checkDir the
	 * one recorded at the last reSearch, aimDir the direction from the sprite, and hideDir the
	 * stacked detour directions stored as strings.
	 */
	byte[] temp = new byte[2];

	byte[] checkDir = new byte[2];

	byte[] aimDir = new byte[2];

	Vector hideDir = new Vector();

	int ID;

	Engine engine;

	/**
	 * Only for model 0: imgs slots 2, 3 and 0 take the img of equipment slots 0, 2 and 1 (0 when
	 * empty) plus a per-layer base, and slots 1 and 4 use fixed ids.
	 */
	void setRoleImage() {
		if (modle == 0 && itemData != null) {
			imgs = null;
			imgs = new short[5];
			byte temp = itemData[0] != null ? ((Equipment) Engine
					.getItemObj(itemData[0])).img : 0;
			imgs[2] = (short) (temp + 14000);
			temp = itemData[2] != null ? ((Equipment) Engine
					.getItemObj(itemData[2])).img : 0;
			imgs[3] = (short) (temp + 15000);

			temp = itemData[1] != null ? ((Equipment) Engine
					.getItemObj(itemData[1])).img : 0;
			imgs[0] = (short) (temp + 12000);
			imgs[1] = 13000;
			imgs[4] = 16000;
		}
	}

	/**
	 * Only a request; move() commits it.
	 */
	public void setStates(int state) {

		nextStates = (byte) state;
	}

	/**
	 * Places and shows the sprite with every direction field set at once, so no turn is left
	 * pending.
	 */
	public void setVisible(int newX, int newY, int dir) {
		this.visible = true;
		x = newX;
		y = newY;
		this.dir = nextFaceDir = nextDir = faceDir = dir;
	}

	public void show(boolean isVisible) {
		visible = isVisible;
	}

	public void showAction(int state) {
		isAction = true;
		setStates(state);
	}

	public void showFace(int i) {
		faceID = i;
		faceIndex = 0;
	}

	/**
	 * Greedy chase step. It tries the horizontal way to the target, or the vertical one when
	 * horizontal is within 10 px or would reverse the sprite, and never picks a straight reversal
	 * here. If the current way is blocked, it turns perpendicular toward the target or the other
	 * way, or reverses when the current way does not lead toward the target.
	 */
	public void simpleSearch(int aimX, int aimY) {// 寻找
		int temp0 = x < aimX ? DIR_RIGHT : DIR_LEFT;
		int temp1 = y < aimY ? DIR_DOWN : DIR_UP;

		if (Math.abs(x - aimX) < 10) {
			temp0 = -1;
		}
		if (Math.abs(y - aimY) < 10) {
			temp1 = -1;
		}
		if (temp0 >= 0 && temp0 != (dir + 2) % 4) {
			if (checkCanPass(temp0)) {
				setDir(temp0);
				return;
			}

		} else if (temp1 >= 0 && temp1 != (dir + 2) % 4) {
			if (checkCanPass(temp1)) {
				setDir(temp1);
				return;
			}
		}
		if (!checkCanPass(dir)) {
			if (dir == temp0 || dir == temp1) {
				byte temp = turn(x, y, aimX, aimY, dir);
				if (checkCanPass(temp)) {
					setDir(temp);
				} else {
					setDir((temp + 2) % 4);
				}

			} else {
				setDir((dir + 2) % 4);
			}
		}

	}

	/**
	 * Task-state priority order for getTaskFlag.
	 */
	final byte[] stateList = { 2, 0, 1, 3 };

	/**
	 * AI_RANDOM makes an 8-tick step out and later one back the opposite way, every 20..40 ticks,
	 * so the sprite stays near its post. AI_PATH walks path in a loop, stopping for one tick at
	 * each point.
	 */
	void spriteAI(int mode) {
		switch (mode) {
		case AI_RANDOM:
			if (--walkTime <= 0) {
				if (isInBase) {
					byte[] appearDir2 = new byte[4];
					appearDir2[1] = DIR_DOWN;
					appearDir2[2] = DIR_LEFT;
					appearDir2[3] = DIR_RIGHT;
					setDir(Tools.nextInt(appearDir2.length - 1));
					step(false, 8);
					isInBase = false;
				} else {
					setDir(dir ^ 2);
					step(false, 8);
					isInBase = true;
				}
				walkTime = (byte) Tools.nextInt(20, 40);
			}
			break;
		case AI_PATH:
			int aimX = path[toStep][0];
			int aimY = path[toStep][1];
			if (x < aimX - STEP) {
				setDir(DIR_RIGHT);
			} else if (x > aimX + STEP) {
				setDir(DIR_LEFT);
			} else if (y < aimY - STEP) {
				setDir(DIR_DOWN);
			} else if (y > aimY + STEP) {
				setDir(DIR_UP);
			} else {
				if (curStates == ST_FLY) {
					setStates(ST_FLYSTOP);
				} else {
					setStates(ST_STOP);
				}
				// Wraps to the first point, so the path loops.
				toStep = (byte) ((toStep + 1) % path.length);
			}
			if (curStates == ST_MOVE || curStates == ST_FLY) {
				break;
			}
			if (curStates == ST_FLYSTOP) {
				setStates(ST_FLY);
			} else {
				setStates(ST_MOVE);
			}
			break;
		}
	}

	/**
	 * Dust puffs trail model 0 every 4th tick at speed 2 or less; only the player gets corner
	 * sliding after a blocked move.
	 */
	void spriteMove(int mx, int my) {
		if (modle == 0 && GMIDlet.gameIndex % 4 == 0 && speed <= 2) {
			Effect.addEffect(x + w / 2, y + h / 2, 23,
					trans, y + 1000 - 1);
		}
		roleMove(mx, my);
		if (Script.isUserCtrl && Engine.spriteIndex == ID) {
			if (beToside) {
				moveCorrect(dir);
			}
		}
	}

	/**
	 * Walks for r ticks in the current direction, or the reverse one; run() ends the step once
	 * ST_MOVE has counted steps down to 0.
	 */
	public void step(boolean isInverse, int r) {
		if (isInverse) {
			nextDir = (dir + 2) % 4;
		}
		steps = r;
		setStates(ST_MOVE);
		isStep = true;
	}

	/**
	 * Perpendicular turn toward the target: a vertical dir gives left or right, and a horizontal
	 * one gives up or down.
	 */
	public byte turn(int x, int y, int aimX, int aimY, int dir) {// 转向
		int temp = 0;
		switch (dir) {
		case DIR_DOWN:
		case DIR_UP:
			temp = x < aimX ? DIR_RIGHT : DIR_LEFT;
			break;
		case DIR_RIGHT:
		case DIR_LEFT:
			temp = y < aimY ? DIR_DOWN : DIR_UP;
			break;
		}
		return (byte) temp;// 转向指向
	}

	/**
	 * Casting skill 6 or 7 while its buff is active only cancels it, and any cast clears both
	 * buffs first. hp must stay above the skill's cost and mp and ep must cover theirs; otherwise
	 * a message is shown and nothing is cast.
	 */
	public void useSkill(int skillID, int skillLevel)// 使用技能
	{
		boolean isUseBuff = (skillID == 6 && buff[BUFF_攻击][0] != 0 || skillID == 7
				&& buff[BUFF_防御][0] != 0);
		buff[BUFF_攻击][0] = buff[BUFF_防御][0] = 0;

		if (isUseBuff) {
			return;
		}
		if (hp <= Engine.sk[skillID].lossHP) {
			GCanvas.setInfo(new String[]{"生命值过低！"});
			return;
		} else if (mp < Engine.sk[skillID].lossMP[skillLevel]) {
			GCanvas.setInfo(new String[]{"法力不足！"});
			return;
		} else if (ep < Engine.sk[skillID].lossEP) {
			GCanvas.setInfo(new String[]{"怒气不足！"});
			return;
		}
		hp -= Engine.sk[skillID].lossHP;
		mp -= Engine.sk[skillID].lossMP[skillLevel];
		ep -= Engine.sk[skillID].lossEP;
		this.skillID = skillID;
		this.skillLevel = skillLevel;
		runIndex = 0;
	}

}
