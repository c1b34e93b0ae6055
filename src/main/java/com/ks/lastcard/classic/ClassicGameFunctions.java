/*
 * Starts a classic game by recording an analytics event, creating the local and droid hands,
 * dealing both, and choosing at random who moves first. The two static hands are shared with the
 * hand classes, which reach each other through them.
 */
package com.ks.lastcard.classic;

import com.ks.lastcard.CommonGameFunctions;
import com.ks.lastcard.LastcardScreen;
import com.ks.lastcard.Turn;

import ly.count.android.api.Countly;

public class ClassicGameFunctions{
	
	public static ClassicLocalHand localHand;
	public static ClassicDroidHand droidHand;
	
	public static void newGame(){
		Countly.sharedInstance().recordEvent("CLASSICGAME");

		localHand = new ClassicLocalHand();
		// The local hand is placed at y 60 and the droid's hand at 420.
		localHand.y=60;
		localHand.isLocal=true;
		
		droidHand=new ClassicDroidHand();
		droidHand.y=420;
		droidHand.isLocal=false;
				
		CommonGameFunctions.distributeCards(localHand,droidHand);				
		LastcardScreen.toggleTurn((Math.random() < 0.5)? Turn.MYTURN:Turn.DROID,false);//0.5 probability that either you start or the droid starts
	}
}
