/*
 * Base of every cached data piece, carrying its kind and id.
 */
package com.evvevia;

/** A piece of game data loaded by GDataManager; type is one of its DATATYPE_ constants. */
public class GBaseData {

	public byte type;

	public String id;
}
