/*
 * Holds experience progress and a variable-length list of attribute rows for a soul role, decoded
 * from an IoBuffer by read.
 */
package com.evvevia;

class SoulRoleGood {

	private String[][] attributeStrings;// 每条属性3个字符串，末尾另有2行各1个字符串
	private byte[][] attributeQualitys;// 每条属性2个品质值
	private int exp_now = 0;// 当前经验
	private int exp_all = 0;// 下级所需总经验

	public SoulRoleGood(IoBuffer readBuffer) {
		read(readBuffer);
	}

	public byte[][] getAttributeQualitys() {
		return attributeQualitys;
	}

	public String[][] getAttributeStrings() {
		return attributeStrings;
	}

	public int getExp_all() {
		return exp_all;
	}

	public int getExp_now() {
		return exp_now;
	}

	/**
	 * For a count byte of 2, qualities become 2x2 and strings 4x3. Rows 0 and 1 each get their two
	 * quality bytes and then three strings, and the two trailing strings land in column 0 of rows
	 * 2 and 3, leaving columns 1 and 2 of those rows null. A count of 0 still reads the two
	 * trailing strings.
	 */
	public void read(IoBuffer readBuffer) {
		int i;
		exp_now = readBuffer.getInt();
		exp_all = readBuffer.getInt();

		i = readBuffer.getByte();
		attributeStrings = new String[i + 2][3];
		attributeQualitys = new byte[i][2];

		for (int j = 0; j < i; j++) {
			attributeQualitys[j][0] = readBuffer.getByte();
			attributeQualitys[j][1] = readBuffer.getByte();

			attributeStrings[j][0] = readBuffer.getString();
			attributeStrings[j][1] = readBuffer.getString();
			attributeStrings[j][2] = readBuffer.getString();
		}
		attributeStrings[i][0] = readBuffer.getString();
		attributeStrings[i + 1][0] = readBuffer.getString();
	}

	public void setAttributeQualitys(byte[][] attributeQualitys) {
		this.attributeQualitys = attributeQualitys;
	}

	public void setAttributeStrings(String[][] attributeStrings) {
		this.attributeStrings = attributeStrings;
	}

	public void setExp_all(int exp_all) {
		this.exp_all = exp_all;
	}

	public void setExp_now(int exp_now) {
		this.exp_now = exp_now;
	}

}
