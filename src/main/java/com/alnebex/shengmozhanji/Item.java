package com.alnebex.shengmozhanji;

/**
 * An item row of db.pak: name, price and icon, read by Engine.initCrude, initOther and (for the
 * subclasses) initConsumable and initEquipment. Bag rows refer to it by its packed type and id.
 */
class Item {
	String name;
	short price;
	byte icon; // cell of the 9x6 item icon grid (image 11/116)
	short repeatMax = 99; // stack limit of one bag slot; no file sets it
}
