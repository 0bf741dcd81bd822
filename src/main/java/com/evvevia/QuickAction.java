/*
 * Stores one quick-bar slot's kind and its ids; the shorts start at -1 like type, so an unset slot
 * carries no id.
 */
package com.evvevia;

/** One slot of the quick bar (GameWorld.quickUse1): goods or a skill, -1 where unset. */
public class QuickAction {

	/** -1 empty, 0 goods, 1 skill. */
	public byte type = -1;

	public short QUICK_OTHOR_ICONID = -1;

	public short QUICK_SKILL_ID = -1;

	public short QUICK_SKILL_ICONID = -1;
}
