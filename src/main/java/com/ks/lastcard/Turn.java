package com.ks.lastcard;

/**
 * Whose turn
 * 
 */
public enum Turn {
	/**
	 * MYTURN is the local player; a tap on the table hands the turn to DROID.
	 */
	DROID, MYTURN, REMOTEPLAYER
};
