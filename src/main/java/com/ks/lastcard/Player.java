/*
 * Plain holder for a player's points, nickname and rank.
 */
package com.ks.lastcard;

public class Player {
	
	public int points;
	public String nickname;
	
	public int rank;
}
