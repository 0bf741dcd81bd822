/*
 * Holds one soul entry, either a pattern (type 0) or a functional soul (type 1), filled field by
 * field from an IoBuffer or through its setters.
 */
package com.evvevia;

class SoulItem {

	private byte type = 0;// 0:魂魄图 1:功能魂兽
	private byte id;// ID
	private byte quality = 0;// 品质
	private int num = 0;// 数量
	private String name;// 名称
	public static final byte Type_Soul_Pattern = 0;
	public static final byte Type_Fun_Soul = 1;

	public SoulItem() {
	}

	public SoulItem(IoBuffer readBuffer) {
		read(readBuffer);
	}

	public byte getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getNum() {
		return num;
	}

	public byte getQuality() {
		return quality;
	}

	public byte getType() {
		return type;
	}

	/**
	 * Wire order is id, type and quality as single bytes, then num as an int and name as a string,
	 * which differs from the field declaration order.
	 */
	public void read(IoBuffer readBuffer) {
		id = readBuffer.getByte();
		type = readBuffer.getByte();
		quality = readBuffer.getByte();
		num = readBuffer.getInt();
		name = readBuffer.getString();
	}

	public void setId(byte id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public void setQuality(byte quality) {
		this.quality = quality;
	}

	public void setType(byte type) {
		this.type = type;
	}

}
