/*
 * Handles the local player's card plays in the classic game. It scores the move, passes missiles
 * to the droid, opens the colour choice on an ace, and sets the table card and the turn for any
 * other card. simulatePlay makes the same move automatically, or draws a card when no move is
 * valid.
 */
package com.ks.lastcard.classic;

import com.ks.lastcard.Card;
import com.ks.lastcard.CardSprite;
import com.ks.lastcard.CommonGameFunctions;
import com.ks.lastcard.LastcardScreen;
import com.ks.lastcard.Turn;
import com.ks.lastcard.Value;

public class ClassicLocalHand extends ClassicHand {

	@Override
	public void play(CardSprite spriteToPlay) {	
		playCard(spriteToPlay);
		if(LastcardScreen.gameOver)
			return;
		
		// Pays out the current run of tens before the multiplier changes: with two tens then a 5,
		// the awards are 0, 1 and then 2, after which the multiplier resets.
		LastcardScreen.updatePoints(multiplier,this);
		Card cardToPlay=spriteToPlay.card;
		hasPendingPlay=false;
		if(cardToPlay.getMissleWeight()>0)
		{
			LastcardScreen.updatePoints(cardToPlay.getMissleWeight(),this);
			ClassicGameFunctions.droidHand.pendingMissles=cardToPlay.getMissleWeight()+pendingMissles;
			pendingMissles=0;
		}
		// An ace scores one point and waits for the player's colour choice; the table and the turn
		// are not updated here.
		if(cardToPlay.mValue==Value.ACE)
		{
			LastcardScreen.updatePoints(1, this);
			hasPendingAsk=true;
			CommonGameFunctions.showAskers(null);
		}
		else
		{
			if(cardToPlay.mValue==Value.TEN){
				multiplier+=1;
				LastcardScreen.toggleTurn(Turn.MYTURN,false);
			}
			else{
				multiplier=0;
				LastcardScreen.toggleTurn(Turn.DROID,false);
			}
			LastcardScreen.colorOnTable=cardToPlay.mColor;
			LastcardScreen.valueOnTable=cardToPlay.mValue;
		}	
	}
	
	/**
	 * Plays the highest-value valid card, or draws a card and passes the turn to the droid when
	 * none fits.
	 */
	public void simulatePlay(){
		CardSprite simulatedCardSprite=getBestCard();
		if(simulatedCardSprite==null)
			pick(Turn.MYTURN, Turn.DROID,true,false);
		else
			play(simulatedCardSprite);
		
	}

}
