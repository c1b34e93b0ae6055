/*
 * Drives classic games through simulated touches under Robolectric and checks the rules, the
 * scores and the saved statistics. deal sets up a game with chosen hands and table card on the
 * local player's turn. It starts a classic game if needed, replaces both hands and the table, and
 * marks the local hand as due to play. Card constants are shared, so replace resets each card's
 * show and isOnTable flags before handing it out. tapCard and tapAt turn entity-local points into
 * scene touches, while drawPile and top find the draw pile and the table's top card.
 */
package com.ks.lastcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ks.lastcard.classic.ClassicDroidHand;
import com.ks.lastcard.classic.ClassicGameFunctions;
import com.ks.lastcard.classic.ClassicLocalHand;

import org.andengine.entity.IEntity;
import org.andengine.input.touch.TouchEvent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ClassicGameTest extends GameTestSupport {

	/**
	 * deal sets these to the hands ClassicGameFunctions created for the current game.
	 */
	private ClassicLocalHand local;
	private ClassicDroidHand droid;

	@Test
	public void aGamePlayedByTapsEndsWithPointsAndStatistics() throws Exception {
		// The classic button on the main menu starts a game with seven cards a side: the local
		// faces show and the droid's cards are hidden.
		tap(sprite(ResourceManager.classicTextureRegion));
		local = ClassicGameFunctions.localHand;
		assertEquals(7, local.sprites.size());
		assertEquals(7, ClassicGameFunctions.droidHand.sprites.size());
		assertTrue(local.sprites.get(0).card.show && !ClassicGameFunctions.droidHand.sprites.get(0).card.show);
		// Each local move follows this order: answer an ask with asker 1, else play the best card,
		// else tap the draw pile while a play is due, else tap the table. The cap of 500 bounds
		// the loop, and the assertion after it fails if the game has not ended.
		for (int moves = 0; moves < 500 && !LastcardScreen.gameOver; moves++) {
			settle();
			if (LastcardScreen.gameOver)
				break;
			assertEquals(Turn.MYTURN, LastcardScreen.turn);
			if (local.hasPendingAsk)
				tap(sprite(ResourceManager.askerTextureRegions.get(1)));
			else if (local.getBestCard() != null)
				tapCard(local.getBestCard());
			else if (local.hasPendingPlay)
				tap(drawPile());
			else
				tapAt(LastcardScreen.theme.table, 30, 125);
		}
		settle();
		assertTrue(LastcardScreen.gameOver);
		// "You won!" must appear exactly when the local hand is empty.
		boolean won = texts().contains("You won!");
		assertEquals(won, local.sprites.isEmpty());
		assertTrue(texts().contains("Points: " + local.points));
		// These counts assume the statistics start at zero in each test.
		assertEquals(1, Statistics.getGamesPlayed());
		assertEquals(won ? 1 : 0, Statistics.getGamesWon());

		tap(sprite(ResourceManager.mainMenuTextureRegion));
		assertEquals(ScreenType.MAIN_MENU, LastcardScreen.screen);
		// After one game, some text on the main menu reads "1".
		assertTrue(texts().contains("1"));
	}

	@Test
	public void cardsFollowTheTablesColourOrValue() throws Exception {
		deal(new Card[] { Card.HEART_FIVE }, new Card[] { Card.CLUB_NINE }, Card.HEART_KING);
		// With no colour and no value on the table, any card is valid.
		LastcardScreen.colorOnTable = null;
		LastcardScreen.valueOnTable = null;
		assertTrue("any card opens the table", local.isValidMove(Card.SPADE_NINE));
		LastcardScreen.colorOnTable = Color.HEART;
		LastcardScreen.valueOnTable = Value.KING;
		assertTrue(local.isValidMove(Card.HEART_FIVE));
		assertTrue(local.isValidMove(Card.SPADE_KING));
		// CLUB_ACE is accepted on a heart king although neither its colour nor its value matches.
		assertTrue(local.isValidMove(Card.CLUB_ACE));
		assertFalse(local.isValidMove(Card.SPADE_FIVE));
		LastcardScreen.valueOnTable = Value.ACE;
		assertTrue("an ace asks for its colour", local.isValidMove(Card.HEART_NINE));
		assertFalse(local.isValidMove(Card.CLUB_NINE));
		LastcardScreen.valueOnTable = Value.TWO;
		// With two missiles pending and a TWO on the table, only a missile can answer; a matching
		// colour, and even an ace, are refused.
		local.pendingMissles = 2;
		assertTrue("missiles are answered by missiles", local.isValidMove(Card.SPADE_TWO));
		assertFalse(local.isValidMove(Card.HEART_FIVE));
		assertFalse(local.isValidMove(Card.HEART_ACE));

		// The local hand holds only HEART_FIVE, which is refused while missiles are pending. The
		// invalid sound plays once more, and the card keeps its place in the hand.
		int refused = ResourceManager.invalidSound.getPlayCount();
		CardSprite card = local.sprites.get(0);
		float x = card.container.getX();
		tapCard(card);
		assertEquals(refused + 1, ResourceManager.invalidSound.getPlayCount());
		assertEquals(x, card.container.getX(), 0);
		assertEquals(1, local.sprites.size());
	}

	@Test
	public void missilesStackAndTheHandThatCannotAnswerPicksThemAll() throws Exception {
		deal(new Card[] { Card.HEART_TWO, Card.CLUB_NINE }, new Card[] { Card.SPADE_TWO, Card.DIAMOND_KING }, Card.HEART_FIVE);
		// HEART_TWO on HEART_FIVE makes the droid answer with SPADE_TWO. The local hand then owes
		// 2 + 2 = 4 cards, and the droid owes none.
		tapCard(local.sprites.get(0));
		settle();
		assertEquals(Card.SPADE_TWO, top().card);
		assertEquals(4, local.pendingMissles);
		assertEquals(0, droid.pendingMissles);

		// CLUB_NINE is refused. Drawing picks up all four missile cards, so the hand grows from 1
		// to 5 cards and the count returns to 0.
		tapCard(local.sprites.get(0));
		assertEquals("a nine can't answer missiles", 1, local.sprites.size());
		tap(drawPile());
		settle();
		assertEquals(5, local.sprites.size());
		assertEquals(0, local.pendingMissles);
	}

	@Test
	public void anAceAsksForAColourOnBothSides() throws Exception {
		deal(new Card[] { Card.CLUB_ACE, Card.SPADE_FIVE, Card.DIAMOND_NINE },
				new Card[] { Card.SPADE_ACE, Card.SPADE_KING, Card.SPADE_NINE }, Card.CLUB_SIX);
		// CLUB_ACE on CLUB_SIX leaves the local hand owing an ask, with the askers shown. Any card
		// tapped before the ask is answered is refused.
		tapCard(local.sprites.get(0));
		assertTrue(local.hasPendingAsk);
		assertTrue(LastcardScreen.askersShowing);
		int refused = ResourceManager.invalidSound.getPlayCount();
		tapCard(local.sprites.get(0));
		assertTrue("no card while asking", ResourceManager.invalidSound.getPlayCount() > refused);
		assertEquals(2, local.sprites.size());

		// The droid holds no heart and answers the heart ask with SPADE_ACE. That card asks for
		// spades, so the table shows the spade ace and the droid's single asker.
		tap(sprite(ResourceManager.askerTextureRegions.get(Color.HEART.ordinal())));
		assertFalse(local.hasPendingAsk);
		settle();
		assertEquals("the droid answers a heart ask with its ace", Card.SPADE_ACE, top().card);
		assertEquals(Color.SPADE, LastcardScreen.colorOnTable);
		assertEquals(Value.ACE, LastcardScreen.valueOnTable);
		assertTrue(LastcardScreen.askersShowing);

		// SPADE_FIVE answers the spade ask, and the asker is removed.
		tapCard(local.sprites.get(0));
		assertEquals(Card.SPADE_FIVE, top().card);
		assertFalse(LastcardScreen.askersShowing);
	}

	@Test
	public void tensGiveAnotherTurnAndGrowTheMultiplier() throws Exception {
		deal(new Card[] { Card.HEART_TEN, Card.CLUB_TEN, Card.CLUB_FIVE, Card.DIAMOND_KING },
				new Card[] { Card.SPADE_NINE }, Card.HEART_SIX);
		// HEART_TEN and then CLUB_TEN keep the turn and raise the multiplier to 2. CLUB_FIVE then
		// passes the turn, resets the multiplier and scores 3 points, which the points text shows.
		tapCard(local.sprites.get(0));
		tapCard(local.sprites.get(0));
		assertEquals(Turn.MYTURN, LastcardScreen.turn);
		assertEquals(2, local.multiplier);
		tapCard(local.sprites.get(0));
		assertEquals(Turn.DROID, LastcardScreen.turn);
		assertEquals(0, local.multiplier);
		assertEquals(3, local.points);
		assertEquals("3", LastcardScreen.pointsText.getText().toString());
	}

	@Test
	public void theDeckRefillsFromTheTableAndATableTapSpreadsIt() throws Exception {
		deal(new Card[] { Card.HEART_TWO }, new Card[] { Card.SPADE_NINE }, Card.HEART_SIX);
		// Three cards are laid on the table by hand, making four with HEART_SIX. Released at the
		// table's spot, the touch spreads them so that the first card lies to the left of the top
		// one.
		for (Card card : new Card[] { Card.CLUB_FOUR, Card.CLUB_SEVEN, Card.CLUB_QUEEN }) {
			card.show = true;
			CardSprite sprite = CommonGameFunctions.getCardSprite(card, 250, 240);
			sprite.attach();
			LastcardScreen.theme.table.spriteList.add(sprite);
			card.isOnTable = true;
		}
		touch(250, 240, TouchEvent.ACTION_UP);
		float first = LastcardScreen.theme.table.spriteList.get(0).container.getX();
		float last = top().container.getX();
		assertTrue(first + " < " + last, first < last);

		// With only DIAMOND_JACK in the deck, draw returns the jack and the deck is refilled from
		// the table. The three cards under the top go back with isOnTable cleared, and only the
		// top card stays.
		LastcardScreen.deck.cardList.clear();
		LastcardScreen.deck.cardList.add(Card.DIAMOND_JACK);
		assertEquals(Card.DIAMOND_JACK, LastcardScreen.deck.draw());
		assertEquals(3, LastcardScreen.deck.cardList.size());
		assertTrue(LastcardScreen.deck.cardList.contains(Card.CLUB_FOUR));
		assertFalse(Card.CLUB_FOUR.isOnTable);
		assertEquals("the top card stays", Card.CLUB_QUEEN, top().card);
		assertEquals(1, LastcardScreen.theme.table.spriteList.size());
	}

	@Test
	public void theBestColourWeighsCardsAboveAcesAndTwos() throws Exception {
		deal(new Card[] { Card.HEART_FIVE, Card.HEART_THREE, Card.CLUB_ACE, Card.CLUB_TWO, Card.CLUB_FOUR },
				new Card[] { Card.SPADE_NINE }, Card.HEART_SIX);
		assertEquals(Color.HEART, local.getBestColor());
		deal(new Card[] { Card.CLUB_ACE, Card.CLUB_TWO, Card.CLUB_FOUR, Card.DIAMOND_SIX },
				new Card[] { Card.SPADE_NINE }, Card.HEART_SIX);
		assertEquals("ties keep the lower colour", Color.CLUB, local.getBestColor());
		assertEquals(Color.SPADE, droid.getBestColor());
		// An empty hand has no best colour.
		deal(new Card[] {}, new Card[] { Card.SPADE_NINE }, Card.HEART_SIX);
		assertNull(local.getBestColor());
	}

	@Test
	public void simulatePlayPlaysTheBestCardElsePicks() throws Exception {
		// simulatePlay puts HEART_KING on HEART_SIX rather than HEART_FIVE. Holding only
		// CLUB_NINE, which cannot follow HEART_SIX, it draws a card instead, leaving two.
		deal(new Card[] { Card.HEART_FIVE, Card.HEART_KING, Card.CLUB_NINE }, new Card[] { Card.SPADE_NINE }, Card.HEART_SIX);
		local.simulatePlay();
		assertEquals(Card.HEART_KING, top().card);
		settle();
		deal(new Card[] { Card.CLUB_NINE }, new Card[] { Card.SPADE_NINE }, Card.HEART_SIX);
		local.simulatePlay();
		settle();
		assertEquals(2, local.sprites.size());
	}

	@Test
	public void gameOverSavesTotalsAndPendingUploads() throws Exception {
		// A win with 12 points and a loss with 3 add up to played 2, won 1, lost 1 and points 15.
		// The encrypted pending counters decrypt to the same numbers.
		CommonGameFunctions.showGameOver(true, 12);
		CommonGameFunctions.showGameOver(false, 3);
		assertTrue(texts().contains("You lost!"));
		assertTrue(texts().contains("Points: 3"));
		assertEquals(2, Statistics.getGamesPlayed());
		assertEquals(1, Statistics.getGamesWon());
		assertEquals(1, Statistics.getGamesLost());
		assertEquals(15, Statistics.getPoints(Statistics.STATISTIC_TOTAL));
		String pending = Statistics.STATISTIC_PENDING_UPLOAD;
		assertEquals("2", Utils.getDecrypted(Statistics.getCipherGamesPlayed(Statistics.PLAYED_LOCAL, pending)));
		assertEquals("1", Utils.getDecrypted(Statistics.getCipherGamesWon(Statistics.WON_LOCAL, pending)));
		assertEquals("15", Utils.getDecrypted(Statistics.getCipherPoints(pending)));
	}

	/** A classic game whose hands and table card are set, on the local player's turn */
	private void deal(Card[] localCards, Card[] droidCards, Card onTable) throws Exception {
		// A new classic game starts only when none is showing; later deals reuse the same game and
		// its deck.
		if (LastcardScreen.screen != ScreenType.CLASSIC)
			tap(sprite(ResourceManager.classicTextureRegion));
		settle();
		local = ClassicGameFunctions.localHand;
		droid = ClassicGameFunctions.droidHand;
		// The table is emptied of both its sprites and its list, so only onTable lies there
		// afterwards.
		for (CardSprite sprite : LastcardScreen.theme.table.spriteList)
			sprite.remove();
		LastcardScreen.theme.table.spriteList.clear();
		replace(local, true, localCards);
		replace(droid, false, droidCards);
		onTable.show = true;
		CardSprite table = CommonGameFunctions.getCardSprite(onTable, 250, 240);
		table.attach();
		LastcardScreen.theme.table.spriteList.add(table);
		// Each dealt card is taken out of the deck, so no card can be both held and drawn.
		LastcardScreen.deck.remove(onTable);
		LastcardScreen.colorOnTable = onTable.mColor;
		LastcardScreen.valueOnTable = onTable.mValue;
		// This lets the local player play at once.
		local.hasPendingPlay = true;
	}

	private static void replace(Hand hand, boolean show, Card[] cards) {
		for (CardSprite sprite : hand.sprites)
			sprite.remove();
		hand.sprites.clear();
		hand.pendingMissles = 0;
		for (Card card : cards) {
			LastcardScreen.deck.remove(card);
			// A card the droid opened the game with is still marked as on the table
			card.isOnTable = false;
			card.show = show;
			hand.take(card, false);
		}
		// The hand is laid out with 0 as the argument, where distributeCards passes 0.5f.
		hand.reorganizeCards(0);
	}

	/** Touches a card near its left edge, which overlapping neighbours leave free */
	private static void tapCard(CardSprite card) {
		// 3,55 is a card-local point near the card's left edge.
		tapAt(card, 3, 55);
	}

	private static void tapAt(IEntity entity, float localX, float localY) {
		// The point is converted to scene coordinates so the touch lands where the entity is
		// drawn. A tap is an ACTION_DOWN followed by an ACTION_UP at the same point.
		float[] point = entity.convertLocalCoordinatesToSceneCoordinates(localX, localY);
		touch(point[0], point[1], TouchEvent.ACTION_DOWN);
		touch(point[0], point[1], TouchEvent.ACTION_UP);
	}

	private static CardSprite drawPile() {
		// The draw pile is the one CardSprite that newGame builds with a null card.
		for (IEntity entity : entities())
			if (entity instanceof CardSprite && ((CardSprite) entity).card == null)
				return (CardSprite) entity;
		return null;
	}

	private static CardSprite top() {
		// The last sprite in the table list is the card on top.
		return LastcardScreen.theme.table.spriteList.get(LastcardScreen.theme.table.spriteList.size() - 1);
	}
}
