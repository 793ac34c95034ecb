package com.alnebex.shengmozhanji;

/**
 * A consumable of db.pak (Engine.initConsumable). type: 0 HP, 1 MP, 2 HP and MP, 3 cure, 4 revive,
 * 5 permanent stat, 6 not chased, 7 attachment, 8 town, 10 learn skill, 11 battle skill, 12 full
 * rage, 13 forging material, 14 key.
 */
class Consumable extends Item {
	byte type;
	byte range; // 3 = whole party
	byte useCondition; // 0 = never usable
	short property1; // percent, or the stat chosen by type 5
	short property2; // flat amount
	byte skillIndex;
	byte removeBuff;
}
