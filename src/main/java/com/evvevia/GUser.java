package com.evvevia;

/** The player's role: here only its level; the rest of the class comes with the game issue. */
public class GUser {

	public int grade;
}
