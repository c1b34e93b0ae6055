package com.ks.lastcard;

/** Face values in rank order; getBestCard prefers the highest ordinal. */
public enum Value {
	ACE, TWO, THREE, FOUR, FIVE, SIX, SEVEN, EIGHT, NINE, TEN, JACK, QUEEN, KING, JOKER
}
