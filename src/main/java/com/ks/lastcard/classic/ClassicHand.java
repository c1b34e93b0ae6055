package com.ks.lastcard.classic;

import com.ks.lastcard.Card;
import com.ks.lastcard.CardSprite;
import com.ks.lastcard.Color;
import com.ks.lastcard.Hand;
import com.ks.lastcard.LastcardScreen;
import com.ks.lastcard.Value;

public class ClassicHand extends Hand{

	@Override
	public boolean isValidMove(Card cardToPlay) {
		Color colorOnTable=LastcardScreen.colorOnTable;
		boolean validMove=true;
		if(colorOnTable==null && LastcardScreen.valueOnTable==null)//this is the first card to be played
			validMove= true;
		else if(pendingMissles>0)
			if((cardToPlay.getMissleWeight()>0 && (cardToPlay.mValue==LastcardScreen.valueOnTable || cardToPlay.mColor==LastcardScreen.colorOnTable)))
				validMove= true;
			else
				validMove= false;
		else if(cardToPlay.mValue==Value.ACE)//its an ace
			validMove= true;
		else if(LastcardScreen.valueOnTable==Value.ACE)
			if(cardToPlay.mColor==LastcardScreen.colorOnTable)//the presence of an ace says that the next color to be played has to be this color
				validMove= true;
			else 
				validMove= false;
		else if(LastcardScreen.valueOnTable==cardToPlay.mValue||LastcardScreen.colorOnTable==cardToPlay.mColor)//same value or same color
			validMove= true;
		else
			validMove= false;	
		
		return validMove;
	}

	@Override
	public CardSprite getBestCard() {
		hasPendingTopUp=false;
		CardSprite bestCard=null;
		for(int i=0;i<sprites.size();i++){
			CardSprite sprite=sprites.get(i);
			if(bestCard==null && isValidMove(sprite.card)){
				bestCard=sprite;
				continue;
			}
			if(isValidMove(sprite.card) && (sprite.card.mValue.ordinal()>bestCard.card.mValue.ordinal()))
				bestCard=sprite;
		}
		return bestCard;
	}

	@Override
	public boolean hasValidMove() {
		return (getBestCard()!=null);
	}

	@Override
	public void play(CardSprite sprite) {
		
	}

}
