/*
 * Plays the computer's turn in the classic game. It picks the highest-value valid card, or draws
 * when it has none. It passes any missile weight on to the local hand, sets the table card or
 * calls for a colour on an ace, and then hands over the turn.
 */
package com.ks.lastcard.classic;

import com.ks.lastcard.Card;
import com.ks.lastcard.CardSprite;
import com.ks.lastcard.CommonGameFunctions;
import com.ks.lastcard.LastcardScreen;
import com.ks.lastcard.Turn;
import com.ks.lastcard.Utils;
import com.ks.lastcard.Value;

public class ClassicDroidHand extends ClassicHand {

	public void play() {
		ClassicGameFunctions.localHand.multiplier=0;
		try {
			// Blocks the calling thread for half a second before it chooses a card.
			Thread.sleep(500);
		} catch (InterruptedException e) {
			Utils.log("Error sleeping");

		}
		CardSprite cardSpriteToPlay=getBestCard();
		if(cardSpriteToPlay==null)
			pick(Turn.DROID, Turn.MYTURN,false,false);
		else{
			playCard(cardSpriteToPlay);
			Card cardToPlay=cardSpriteToPlay.card;
			if(LastcardScreen.gameOver)
				return;
			// The local hand must answer the card's weight plus the missiles this hand was already
			// facing; this hand's own count is then cleared.
			if(cardToPlay.getMissleWeight()>0){
				ClassicGameFunctions.localHand.pendingMissles=cardToPlay.getMissleWeight()+pendingMissles;
				pendingMissles=0;
			}
			// For an ace the table colour and value are not set here; showAskers gets the colour
			// this hand prefers.
			if(cardToPlay.mValue==Value.ACE)
				CommonGameFunctions.showAskers(getBestColor());
			else{
				LastcardScreen.colorOnTable=cardToPlay.mColor;
				LastcardScreen.valueOnTable=cardToPlay.mValue;
			}
			// A ten gives the droid another turn; any other card passes the turn to the local
			// player.
			if(cardToPlay.mValue==Value.TEN)
				LastcardScreen.toggleTurn(Turn.DROID, false);
			else
				LastcardScreen.toggleTurn(Turn.MYTURN, false);
			ClassicGameFunctions.localHand.hasPendingPlay=true;
			
		}
		
		
	}

}
