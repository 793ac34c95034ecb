/*
 * Tracks game achievements as five rows of entries that init builds from the parallel name, info
 * and point tables: four achievement categories, then a last row of reward tiers that depend on
 * the point total or on finishing a whole category. checkAchieve tests one entry against player
 * stats, the static counters and script variables; on success setAchieve marks it, adds its points
 * to achPoint and queues its name on GCanvas.tempAchieve. isAward and updateAward decide which
 * reward-row entries can be claimed, and refresh rebuilds achPoint from the flags. init must run
 * first, since the public methods read ach.
 */
package com.alnebex.shengmozhanji;

public class Achievement {
	static final byte A_GROW = 0;
	static final byte A_COLLECTION = 1;
	static final byte A_ACTION = 2;
	static final byte A_TASK = 3;
	
	/**
	 * Row index is the category (0 to 3 use the A_ constants, 4 is the reward row); column index
	 * is the id used by every method here.
	 */
	static Achievement[][] ach;	// 成就
	static short achPoint;										// 成就点
	static boolean achieveOpen = true;				// 游戏是否开放成就
	static boolean hasAward = false;				// 是否有未领取的奖励
	
	/** 计数变量 */
	static short treasureNum,	// 开启宝箱数量
				 treaMonNum,	// 发现宝箱怪数量
				 healNum,		// 使用恢复药数量
				 craftNum,		// 使用必杀次数
				 killNum,		// 总共击杀
				 rmbCost,		// 购买道具花rmb
				 breakNum,		// 打碎木箱数量
				 backNum;
	
	/**
	 * nameData, infoData and pointData must have identical row and column lengths, because init
	 * copies them index by index.
	 */
	static String[][] nameData = {
		{"初出茅庐","小有所成","驾轻就熟","技压群雄","驱魔大师","震古烁今","一代传奇",
			"攻无不克","坚不可摧","必杀必中","神出鬼没"},
			
		{"初涉魔道","侵略如火","不动如山","套装","武器迷","盔甲狂","武器大师",
			"盔甲达人","盆满钵满","富二代1","富二代2","富二代3","富二代4"},

		{"淘金者1","淘金者2","淘金者3","大发现","虚不胜补","原地复活","刀刀致命",
			"一击必杀","神技在手","魔猎人1","魔猎人2","魔猎人3","魔猎人4","魔猎人5",
			"破坏王"},
			
		{"宝物猎人","助人为乐","幻影移形","老好人","魔兽杀手","魔兽克星"},
			
		{"钢铁铠","生命秘药","银蛇护腕","生命秘药","生命秘药","火焰头盔",
			"虎头刀","生命秘药","虎王刀","圣魔武器2","圣魔护腕","生命秘药",
			"运动1","运动2","运动3","黄泉镰刀"}};
	
	static String[][] infoData = {
		{"等级达到5级","等级达到10级","等级达到20级","等级达到30级","等级达到40级",
				"等级达到50级","等级达到60级","攻击达到3000","防御达到1000","暴击率达到50",
				"回避率达到40"},
				
		{"一只魔兽达到3星","获得所有主动系魔兽","获得所有被动系魔兽","集齐一件套装",
			"收藏所有武器","收藏所有防具","收藏所有+3武器","收藏所有+3防具","金钱达到100000",
			"发送短信6元","发送短信10元","发送短信16元","发送短信20元"},

		{"开启10个宝箱","开启50个宝箱","开启100个宝箱","发现10个宝箱怪","使用50个小红","游戏中复活一次",
			"单发伤害达到999","单发伤害达到9999","使用100次必杀","杀死50个敌人","杀死200个敌人","杀死600个敌人",
			"杀死2000个敌人","杀死5000个敌人","打破100个木箱"},

		{"打败所有的宝箱守卫","完成一个支线任务","开启所有的传送点","完成所有的支线任务",
			"完成封魔塔4层","完成封魔塔7层"},

		{"成就点达到20","成就点达到50","成就点达到100","成就点达到200","成就点达到300","成就点达到400",
			"成就点达到500","成就点达到600","成就点达到700","成就点达到800","成就点达到900","成就点达到1000",
			"完成所有的成长成就","完成所有的收集成就","完成所有的任务成就","完成所有的行动成就"}};
	
	/**
	 * In row 4 these are point thresholds for isAward rather than points earned; ids 12 to 15 use
	 * 0 because they depend on category completion instead.
	 */
	static short[][] pointData = {{10,10,20,30,40,50,60,30,30,30,30},
								  {20,40,40,20,30,50,40,60,60,20,40,60,80},
								  {20,30,40,40,30,30,20,30,40,10,20,40,60,80,40},
								  {50,30,50,60,50,90},
								  {20,50,100,200,300,400,500,600,700,800,900,1000,0,0,0,0}};
	
	/**
	 * Holds one entry per reward-row achievement, in the same order as row 4.
	 */
	static short[] awardData = {1108,4,1112,4,4,1095,1049,4,1053,1103,9,21,
								1132,1136,1140,1128};
	
	String name;			// 成就名称
	String info;			// 成就内容
	short point;	// 成就点
	
	boolean isAchieve;		// 是否达成
	
	/** 检查是否达成成就 */
	public static boolean checkAchieve(int kind, int id) {
		// The flag starts true, so an id with no case below (such as action ids 5 to 7) is awarded
		// as soon as it is checked.
		boolean isAchieve = false;
		
		// 防止重复达成
		if(ach[kind][id].isAchieve == false && Variable.scriptVar[2] != 0 && achieveOpen) {
			isAchieve = true;
			Sprite sprite = Engine.sprite[0];
			
			switch(kind) {
			// 成长成就
			case A_GROW:
				switch(id) {
				case 7:
					if(sprite.atk >= 3000)
						isAchieve = true;
					else
						isAchieve = false;
					break;
				case 8:
					if(sprite.def >= 1000)
						isAchieve = true;
					else
						isAchieve = false;
					break;
				case 9:
					if(sprite.critical >= 50)
						isAchieve = true;
					else
						isAchieve = false;
					break;
				case 10:
					if(sprite.miss >= 40)
						isAchieve = true;
					else
						isAchieve = false;
					break;
				default:
					// Ids 0 to 6 index this level table, so id 2 needs level 20.
					if(sprite.level >= new byte[]{5,10,20,30,40,50,60}[id])
						isAchieve = true;
					else
						isAchieve = false;
					break;
				}
				break;
			// 收集成就
			case A_COLLECTION:
				switch(id) {
				case 0:
					isAchieve = false;
					
					// The last activeSkill entry is left out, as in case 1; a column-1 value of 2
					// in either skill list is enough.
					for(int i = 0; i < sprite.activeSkill.length-1; i++)
						if(sprite.activeSkill[i][1] == 2) {
							isAchieve = true;
							break;
						}
					
					for(int i = 0; isAchieve == false && i < sprite.passiveSkill.length; i++)
						if(sprite.passiveSkill[i][1] == 2) {
							isAchieve = true;
							break;
						}
					break;
				case 1:
					// Cases 1 and 2 keep the initial true and turn it false on the first skill
					// whose column 2 is 0.
					for(int i = 0; i < sprite.activeSkill.length-1; i++)
						if(sprite.activeSkill[i][2] == 0) {
							isAchieve = false;
							break;
						}
					break;
				case 2:
					for(int i = 0; i < sprite.passiveSkill.length; i++)
						if(sprite.passiveSkill[i][2] == 0) {
							isAchieve = false;
							break;
						}
					break;
				case 3:
					isAchieve = sprite.isSuit;
					break;
				case 4:
					isAchieve = checkEquip(0);
					break;
				case 5:
					isAchieve = checkEquip(1);
					break;
				case 6:
					isAchieve = checkEquip_3(0);
					break;
				case 7:
					isAchieve = checkEquip_3(1);
					break;
				case 8:
					if(Engine.money >= 100000)
						isAchieve = true;
					else
						isAchieve = false;
					break;
				case 9:
					if(rmbCost >= 6)
						isAchieve = true;
					else
						isAchieve = false;
					break;
				case 10:
					if(rmbCost >= 10)
						isAchieve = true;
					else
						isAchieve = false;
					break;
				case 11:
					if(rmbCost >= 16)
						isAchieve = true;
					else
						isAchieve = false;
					break;
				case 12:
					if(rmbCost >= 20)
						isAchieve = true;
					else
						isAchieve = false;
					break;
				}
				break;
				// 行动成就
			case A_ACTION:
				switch(id) {
				case 0:
					if(treasureNum >= 10)
						isAchieve = true;
					else
						isAchieve = false;
					break;
				case 1:
					if(treasureNum >= 50)
						isAchieve = true;
					else
						isAchieve = false;
					break;
				case 2:
					if(treasureNum >= 100)
						isAchieve = true;
					else
						isAchieve = false;
					break;
				case 3:
					if(treaMonNum >= 10)
						isAchieve = true;
					else
						isAchieve = false;
					break;
				case 4:
					if(healNum >= 50)
						isAchieve = true;
					else
						isAchieve = false;
					break;
				case 8:
					if(craftNum >= 100)
						isAchieve = true;
					else
						isAchieve = false;
					break;
				case 9:
					if(killNum >= 50)
						isAchieve = true;
					else
						isAchieve = false;
					break;
				case 10:
					if(killNum >= 200)
						isAchieve = true;
					else
						isAchieve = false;
					break;
				case 11:
					if(killNum >= 600)
						isAchieve = true;
					else
						isAchieve = false;
					break;
				case 12:
					if(killNum >= 2000)
						isAchieve = true;
					else
						isAchieve = false;
					break;
				case 13:
					if(killNum >= 5000)
						isAchieve = true;
					else
						isAchieve = false;
					break;
				case 14:
					if(breakNum >= 100)
						isAchieve = true;
					else
						isAchieve = false;
					break;
				}
				break;
			case A_TASK:
				switch(id) {
				case 0: {
					// All seven script variables must be nonzero.
					byte[] treasureBoss = {63,65,67,69,71,73,75};
					
					for(int i = 0; i < treasureBoss.length; i++)
						if(Variable.scriptVar[treasureBoss[i]] == 0) {
							isAchieve = false;
							break;
						}
					break;
				}
				case 1: {
					isAchieve = false;
					
					// Unlike case 0, a single variable equal to 1 is enough here.
					short[] subTaskID = {307,310,311,312,318,321,329};
					
					for(int i = 0; i < subTaskID.length; i++)
						if(Variable.scriptVar[subTaskID[i]] == 1) {
							isAchieve = true;
							break;
						}
					break;
				}
				case 2:
					// Script variables 100 to 114, fifteen in all, must each be nonzero.
					for(int i = 100; i < 115; i++)
						if(Variable.scriptVar[i] == 0) {
							isAchieve = false;
							break;
						}
					break;
				case 3: {
					short[] subTaskID = {307,318,321,329};
					
					for(int i = 0; i < subTaskID.length; i++)
						if(Variable.scriptVar[subTaskID[i]] == 0) {
							isAchieve = false;
							break;
						}
					
					// Besides the four listed variables, at least one of 310, 311 or 312 must be
					// set.
					if(Variable.scriptVar[310] == 0 && Variable.scriptVar[311] == 0 && Variable.scriptVar[312] == 0)
						isAchieve = false;
					break;
				}
				case 4:
					if(Variable.scriptVar[119] == 1)
						isAchieve = true;
					else
						isAchieve = false;
					break;
				case 5:
					if(Variable.scriptVar[120] == 1)
						isAchieve = true;
					else
						isAchieve = false;
					break;
				}
				break;
			}
			
			if(isAchieve)
				Achievement.setAchieve(kind, id);
		}
		
		return isAchieve;
	}
	
	/** 检查是否拥有该类型的所有装备 */
	private static boolean checkEquip(int kind) {
		// Equipment is scanned in runs of consecutive entries that share an icon; a run counts as
		// owned if any member is owned. isComplete starts true and icon at -1, so the first run
		// passes the check made when a new icon begins.
		boolean isComplete = true;
		byte icon = -1;
		Sprite sprite = Engine.sprite[0];
		
		for(int i = 0; i < 104; i++) {
			Equipment equip = Engine.equip[i];
			
			// kind 0: 只看 type 为 0 的装备, kind 1: 只看其余装备
			if((kind == 0 && equip.type != 0) || (kind == 1 && equip.type == 0) || equip.img == 0)
				continue;
			
			// 同一图标的装备只需拥有其一
			if(equip.icon == icon) {
				// Once the run is satisfied, the remaining members need no ownership test.
				if(isComplete)
					continue;
			} else {
				// A new icon closes the previous run, and an unowned run fails the whole check at
				// once. With icons A, A, B and only the second A owned, the first A leaves false,
				// the second sets true, then B starts a new run.
				if(isComplete == false)
					return false;
				
				isComplete = false;
				icon = equip.icon;
			}
			
			// Ownership means the item appears in the item count for type 1, or a non-null slot of
			// sprite.itemData maps to this index through Engine.getID.
			if(Engine.getItemNum(1, i) > 0)
				isComplete = true;
			else {
				for(int j = 0; j < sprite.itemData.length; j++)
					if(sprite.itemData[j] != null && Engine.getID(sprite.itemData[j][1]) == i) {
						isComplete = true;
						break;
					}
			}
		}
		
		// The result here reflects the last run, since every earlier one already passed.
		return isComplete;
	}
	
	/** 检查是否拥有该类型的所有+3装备 */
	private static boolean checkEquip_3(int kind) {
		Sprite sprite = Engine.sprite[0];
		
		for(int i = 0; i < 104; i++) {
			Equipment equip = Engine.equip[i];
			
			// Only entries whose name ends in +3 count, and each must be owned on its own, with no
			// grouping by icon.
			if((kind == 0 && equip.type != 0) || (kind == 1 && equip.type == 0) || !equip.name.endsWith("+3"))
				continue;

			if(Engine.getItemNum(1, i) > 0)
				continue;
			else {
				// The loop stops early at a matching slot; reaching the last slot while the
				// condition still holds means no slot matched.
				for(int j = 0; j < sprite.itemData.length
						&& (sprite.itemData[j] == null || Engine.getID(sprite.itemData[j][1]) != i); j++)
					if(j == sprite.itemData.length - 1)
						return false;
			}
		}

		return true;
	}
	
	/** 初始化 */
	public static void init() {
		achPoint = 0;
		ach = new Achievement[nameData.length][];
		
		for(int i = 0; i < ach.length; i++) {
			ach[i] = new Achievement[nameData[i].length];
			for(int j = 0; j < ach[i].length; j++) {
				ach[i][j] = new Achievement();
				ach[i][j].name = nameData[i][j];
				ach[i][j].info = infoData[i][j];
				ach[i][j].point = pointData[i][j];
				ach[i][j].isAchieve = false;
			}
		}
	}

	/** 查看是否有奖励可领取 */
	public static boolean isAward(int id) {
		// A reward-row entry that is already flagged as achieved can never be claimed again.
		if(ach[4][id].isAchieve)
			return false;
		
		// 完成全部成就额外奖励
		if(id > 11) {
			// Ids 12 to 15 map to rows 0 to 3 in order, so id 14 needs every entry of row 2
			// (action) achieved.
			for(int i = 0; i < ach[id-12].length; i++)
				if(!ach[id-12][i].isAchieve) {
					return false;
				}
			return true;
		}
		
		// For example, with achPoint 120, id 2 (threshold 100) is claimable but id 3 (threshold
		// 200) is not.
		return achPoint >= ach[4][id].point;
	}
	
	/** 刷新成就点 */
	public static void refresh() {
		achPoint = 0;
		// The last row is skipped, so flagged reward entries never add to the total.
		for(int i = 0; i < ach.length-1; i++)
			for(int j = 0; j < ach[i].length; j++)
				if(ach[i][j].isAchieve)
						achPoint += ach[i][j].point;
	}
	
	/** 设置成就达成 */
	public static void setAchieve(int kind, int id) {
		// There is no isAchieve check, so calling this twice for one entry adds its points twice;
		// checkAchieve guards against this before calling.
		ach[kind][id].isAchieve = true;
		achPoint += ach[kind][id].point;
		GCanvas.tempAchieve.addElement(ach[kind][id].name);
	}
	
	/** 查看是否有成就奖励可领取 */
	public static void updateAward() {
		// Stops at the first claimable reward-row entry, leaving hasAward true.
		hasAward = false;
		for(int i = 0; i < ach[4].length; i++)
			if(isAward(i)) {
				hasAward = true;
				break;
			}
	}
}
