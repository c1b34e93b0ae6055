package com.ks.lastcard;

/** The screen showing on LastcardScreen.scene */
public enum ScreenType {
	MAIN_MENU, CLASSIC, JOKER, HELP, COINSHOP, CUSTOMIZE, LEADERBOARDS
}
