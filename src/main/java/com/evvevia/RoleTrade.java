package com.evvevia;

/** A trade with another player: the money the role puts in. */
public class RoleTrade {

	/** In copper (gold x 10000 + silver x 100 + copper). */
	public long tradeGoodsMoney;
}
