/*
 * Defines the 54 cards: 13 values in each of four suits plus a black and a red joker. Each card is
 * one shared constant that carries its colour, its value and three mutable flags. Because each
 * card exists only once, isOnTable, dragable and show describe where that single card stands in
 * the current game. CommonGameFunctions.distributeCards sets show and dragable when dealing, and
 * getCardSprite reads show to choose a face or a back. The weight methods turn the value into the
 * points and pick counts that the game rules use.
 */
package com.ks.lastcard;

/**
 * Each constant is one shared card, so its flags are global state that Deck and the hands reset.
 */
public enum Card {
	/**
	 * Cards are declared suit by suit and then the jokers, so Card.values() lists 13 clubs, 13
	 * hearts, 13 spades, 13 diamonds and then the two jokers. ResourceManager finds each card's
	 * image by the ordinals of its colour and value, not by the card's own ordinal.
	 */
	CLUB_ACE(Color.CLUB, Value.ACE), CLUB_TWO(Color.CLUB, Value.TWO), CLUB_THREE(Color.CLUB, Value.THREE),
	CLUB_FOUR(Color.CLUB, Value.FOUR), CLUB_FIVE(Color.CLUB, Value.FIVE), CLUB_SIX(Color.CLUB, Value.SIX),
	CLUB_SEVEN(Color.CLUB, Value.SEVEN), CLUB_EIGHT(Color.CLUB, Value.EIGHT), CLUB_NINE(Color.CLUB, Value.NINE),
	CLUB_TEN(Color.CLUB, Value.TEN), CLUB_JACK(Color.CLUB, Value.JACK), CLUB_QUEEN(Color.CLUB, Value.QUEEN),
	CLUB_KING(Color.CLUB, Value.KING),
	HEART_ACE(Color.HEART, Value.ACE), HEART_TWO(Color.HEART, Value.TWO), HEART_THREE(Color.HEART, Value.THREE),
	HEART_FOUR(Color.HEART, Value.FOUR), HEART_FIVE(Color.HEART, Value.FIVE), HEART_SIX(Color.HEART, Value.SIX),
	HEART_SEVEN(Color.HEART, Value.SEVEN), HEART_EIGHT(Color.HEART, Value.EIGHT), HEART_NINE(Color.HEART, Value.NINE),
	HEART_TEN(Color.HEART, Value.TEN), HEART_JACK(Color.HEART, Value.JACK), HEART_QUEEN(Color.HEART, Value.QUEEN),
	HEART_KING(Color.HEART, Value.KING),
	SPADE_ACE(Color.SPADE, Value.ACE), SPADE_TWO(Color.SPADE, Value.TWO), SPADE_THREE(Color.SPADE, Value.THREE),
	SPADE_FOUR(Color.SPADE, Value.FOUR), SPADE_FIVE(Color.SPADE, Value.FIVE), SPADE_SIX(Color.SPADE, Value.SIX),
	SPADE_SEVEN(Color.SPADE, Value.SEVEN), SPADE_EIGHT(Color.SPADE, Value.EIGHT), SPADE_NINE(Color.SPADE, Value.NINE),
	SPADE_TEN(Color.SPADE, Value.TEN), SPADE_JACK(Color.SPADE, Value.JACK), SPADE_QUEEN(Color.SPADE, Value.QUEEN),
	SPADE_KING(Color.SPADE, Value.KING),
	DIAMOND_ACE(Color.DIAMOND, Value.ACE), DIAMOND_TWO(Color.DIAMOND, Value.TWO), DIAMOND_THREE(Color.DIAMOND, Value.THREE),
	DIAMOND_FOUR(Color.DIAMOND, Value.FOUR), DIAMOND_FIVE(Color.DIAMOND, Value.FIVE), DIAMOND_SIX(Color.DIAMOND, Value.SIX),
	DIAMOND_SEVEN(Color.DIAMOND, Value.SEVEN), DIAMOND_EIGHT(Color.DIAMOND, Value.EIGHT), DIAMOND_NINE(Color.DIAMOND, Value.NINE),
	DIAMOND_TEN(Color.DIAMOND, Value.TEN), DIAMOND_JACK(Color.DIAMOND, Value.JACK), DIAMOND_QUEEN(Color.DIAMOND, Value.QUEEN),
	DIAMOND_KING(Color.DIAMOND, Value.KING),
	BLACK_JOKER(Color.BLACK, Value.JOKER), RED_JOKER(Color.RED, Value.JOKER);

	public final Color mColor;
	public final Value mValue;
	/**
	 * These flags belong to the single shared constant, so setting one anywhere changes it for
	 * every hand or table that holds the card. When show is false, getCardSprite hands out the
	 * theme's back sprite instead of the face.
	 */
	public boolean isOnTable = false;
	public boolean dragable = false;
	public boolean show = false;

	Card(Color color, Value value) {
		mColor = color;
		mValue = value;
	}

	/** The face value, ACE 1 to KING 13; jokers weigh nothing */
	public int getWeight() {
		// The rank follows the Value enum order: ACE, ordinal 0, gives 1; SEVEN, ordinal 6, gives
		// 7; KING, ordinal 12, gives 13.
		return mValue == Value.JOKER ? 0 : mValue.ordinal() + 1;
	}

	/** Cards a missile makes the next hand pick: TWO 2, jokers 5 */
	public int getMissleWeight() {
		// Every other value returns 0, aces included.
		if (mValue == Value.TWO) return 2;
		if (mValue == Value.JOKER) return 5;
		return 0;
	}

	/**
	 * This is true for the four sevens and for nothing else, whatever their colour.
	 */
	public boolean isCutter() {
		return mValue == Value.SEVEN;
	}
}
