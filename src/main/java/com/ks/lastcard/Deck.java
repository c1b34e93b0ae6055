/*
 * Holds the cards still available to draw. It is built from every Card, with jokers only on the
 * JOKER screen, and draws at random. When the last card is drawn, the cards on the table other
 * than the top one are returned to it.
 */
package com.ks.lastcard;

import java.util.ArrayList;
import java.util.Random;

public class Deck {

	public ArrayList<Card> cardList = null;
	private Random random = null;

	public Deck() {
		cardList = new ArrayList<Card>();
		random = new Random();
		for (Card card : Card.values()) {
			if(LastcardScreen.screen ==  ScreenType.JOKER){
				card.isOnTable = false;
				cardList.add(card);
			}else if (card.mValue != Value.JOKER) {
				card.isOnTable = false;
				cardList.add(card);
			}
		}
	}

	public Card draw() {
		int random =this.random.nextInt(cardList.size());
		Card card = cardList.get(random);
		cardList.remove(random);

		// The refill happens right after the last card is taken, so the next draw finds cards if
		// the table had more than one.
		if (cardList.isEmpty()) {
			resetCards();
		}
		return card;
	}
	
	public void remove(Card card){
		cardList.remove(card);
	}
	
	public void resetCards(){
		Utils.log("Reseting Cards : "+LastcardScreen.theme.table.spriteList.size());
		ArrayList<CardSprite> spriteList = new ArrayList<CardSprite>();
		// The loop stops before the last entry so the top card stays on the table. Sprites are
		// gathered and removed from the table list after the loop so the indices don't shift while
		// iterating.
		for(int i = 0; i<LastcardScreen.theme.table.spriteList.size()-1;i++){
			CardSprite sprite = LastcardScreen.theme.table.spriteList.get(i);
			Card card = sprite.card;
			card.isOnTable = false;
			card.dragable = false;
			sprite.remove();
			cardList.add(card);
			spriteList.add(sprite);
		}
		for(int i = 0; i<spriteList.size();i++){
			LastcardScreen.theme.table.spriteList.remove(spriteList.get(i));
		}
	}
}
