/*
 * A plain entity that holds one leaderboard row's children and keeps the player's nickname.
 */
package com.ks.lastcard;

import org.andengine.entity.Entity;

public class VerticalScrollerItem extends Entity {
	public String nickname;
		
	public VerticalScrollerItem(float x, float y, String nickname) {
		super(x, y);
		this.nickname=nickname;
	}
	

}
