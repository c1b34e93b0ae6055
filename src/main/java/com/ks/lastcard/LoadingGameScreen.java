package com.ks.lastcard;

public class LoadingGameScreen {
	/** Set in LastcardScreen.onCreateEngineOptions; its scales fit the cards to the screen */
	public static CustomRatioResolutionPolicy policy;
}
