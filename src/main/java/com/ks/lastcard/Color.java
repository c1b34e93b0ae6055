package com.ks.lastcard;

/** Color of Cards */
public enum Color {

	/**
	 * Each constant is a single shared instance, so its count is global state.
	 */
	CLUB, HEART, SPADE, DIAMOND, BLACK, RED;

	/** Counter kept for this color */
	public int count = 0;
}
