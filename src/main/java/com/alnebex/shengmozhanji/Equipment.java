package com.alnebex.shengmozhanji;

/**
 * An equipment of db.pak (Engine.initEquipment). type picks the slot through Data.roleEquipType;
 * img is the hero layer image added to 12000, 14000 or 15000.
 */
class Equipment extends Item {
	byte type;
	byte level; // required hero level
	short atk, def, mga, mgd, speed;
	short[][] specialProperty; // null, or rows {kind, percent, flat}
	byte img;
}
