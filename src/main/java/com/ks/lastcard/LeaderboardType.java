package com.ks.lastcard;

/** The weekly top 10 and the overall board, each kept offline under its own key */
public enum LeaderboardType {
	WEEKLY, OVERALL
}
