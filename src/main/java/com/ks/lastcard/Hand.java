/*
 * The base of a player's hand. It holds the card sprites, lays them out in a row at y, and carries
 * turn state such as pendingMissles, the pending flags and points. Subclasses decide which moves
 * are legal and best. This class handles taking and drawing cards, playing one onto the table, and
 * the end-of-game check, which runs one second after the last card leaves the hand.
 */
package com.ks.lastcard;

import com.ks.lastcard.classic.ClassicGameFunctions;

import java.util.ArrayList;

public abstract class Hand {

	public int x;
	public int y;
	/**
	 * The number of cards the next pick must draw. Zero means a single card.
	 */
	public int pendingMissles = 0;
	public boolean hasPendingAsk = false;
	public boolean hasPendingPlay = false;
	public boolean hasPendingTopUp = false;
	public int multiplier=0;
	public boolean isLocal = false;
	public int points = 0;

	public ArrayList<CardSprite> sprites = new ArrayList<CardSprite>();

	/**
	 * The sprite is created hidden at 480,240 and becomes visible only when reorganizeCards places
	 * it. With reorganise false it stays hidden until a later layout.
	 */
	public void take(Card card, boolean reorganise){
		
		final CardSprite sprite = CommonGameFunctions.getCardSprite(card, 480, 240);
		sprite.setVisible(false);
		sprites.add(sprite);
		sprite.attach();
		if(reorganise){
			reorganizeCards(0.5f);
		}
	}

	public abstract CardSprite getBestCard();

	public abstract boolean hasValidMove();

	public void remove(CardSprite sprite){
		sprites.remove(sprite);
		reorganizeCards(0.5f);
	}

	/**
	 * Runs on a background thread. It draws pendingMissles cards, or 1 when none are pending, 200
	 * ms apart. It then clears the penalty and passes the turn to opponentTurn.
	 */
	public void pick(final Turn turn, final Turn opponentTurn, final boolean show, final boolean notify){
		final Hand hand = this;
		Thread trd = new Thread(new Runnable() {
			
			@Override
			public void run() {
				int max = hand.pendingMissles == 0 ? 1:hand.pendingMissles;
				for(int i = 0; i< max;i++){
					final Card picked = LastcardScreen.deck.draw();
					picked.show = show;
					picked.dragable = show;
					// The hand and the scene change on the update thread, as in CustomScene.removeEntity.
					LastcardScreen.getInstance().runOnUpdateThread(new Runnable() {
						public void run() {
							hand.take(picked, true);
						}
					});
					try {
						Thread.sleep(200);
					} catch (InterruptedException e) {
						Utils.log("Error sleeping Thread");
					}
				}
				// The penalty is cleared and the turn toggled on this background thread, not the
				// update thread.
				hand.pendingMissles = 0;
				LastcardScreen.toggleTurn(opponentTurn, notify);
				hand.hasPendingPlay = false;
			}
		});
		trd.start();
	}
	
	public int getCount(){
		int count = 0;
		for(CardSprite sprite: sprites){
			// Cutter cards add nothing to the count.
			if(sprite.card.isCutter()){

			}else{
				count = count +sprite.card.getWeight();
			}
		}
		return count;
	}
	
	/**
	 * Each card adds 1 to its colour's score, plus its weight unless it is an ace, a two or a
	 * joker. Strict > means ties go to the colour with the lower ordinal. The scores are kept in
	 * the shared Color.count field, which is reset here first.
	 */
	public Color getBestColor(){
		if(sprites.isEmpty()){
			return null;
		}
		if(sprites.size() == 1){
			return sprites.get(0).card.mColor;
		}
		Color bestColor = Color.HEART;
		ArrayList<Color> colors = new ArrayList<Color>();
		for(Color color: Color.values()){
			color.count = 0;
			// Adding at each ordinal in order keeps list index equal to ordinal, which the lookup
			// below relies on.
			colors.add(color.ordinal(), color);
		}
		
		for(int i = 0; i< sprites.size();i++){
			Card card = sprites.get(i).card;
			Color color = colors.get(card.mColor.ordinal());
			if(card.mValue != Value.ACE && card.mValue != Value.TWO&& card.mValue!=Value.JOKER){
				color.count= color.count+card.getWeight();
			}
			color.count++;
		}
		int max = 0;
		for(int i = 0; i< colors.size();i++){
			Color color = colors.get(i);
			if(color.count > max){
				max = color.count;
				bestColor = color;
			}
		}
		return bestColor;
	}

	public void reorganizeCards(float time){
		
		// With scaleX 1: gap 2, step 82, span 7*82-2 = 572. Four cards start at x = 50 +
		// (572-326)/2 = 173. Ten cards squeeze to a step of 57.2 from x = 50, so they overlap.
		float gap = 2*LoadingGameScreen.policy.scaleX;
		float incrementer = 80 + gap;
		int max_cards = 7;
		float distance = max_cards*incrementer - gap;
		float x = 50;
		if(sprites.size() >max_cards){
			incrementer = distance/sprites.size();
		}else{
			// center the hand within the space of max_cards cards
			x = x + (distance - (sprites.size()*incrementer - gap))/2;
		}
		for(int i = 0; i<sprites.size();i++){
			final CardSprite sprite = sprites.get(i);
			sprite.setVisible(true);
			// The index sets the z order, so later cards lie over earlier ones.
			sprite.setZIndex(i);
			sprite.animate(x, y, time, false);
			sprite.initialX = x;
			sprite.initialY = y;
			// Only face-up cards become draggable again.
			sprite.card.dragable = sprite.card.show;
			x+= incrementer;
		}
		LastcardScreen.playSound(ResourceManager.cardDrawSound);
	}

	public abstract boolean isValidMove(Card card);

	public abstract void play(CardSprite onSprite);

	public void playCard(CardSprite sprite){
		final Card card = sprite.card;
		if(card.mValue != Value.ACE){
			if(LastcardScreen.askersShowing){
				CommonGameFunctions.hideAskers();
			}
		}
		final CardSprite tableSprite;
		// A face-down card gets a new face-up sprite at the old container's position, and the
		// hidden sprite is removed.
		if(!sprite.card.show){
			card.show = true;
			tableSprite = CommonGameFunctions.getCardSprite(card, sprite.container.getX(), sprite.container.getY());
			tableSprite.setVisible(true);
			tableSprite.attach();
			sprite.remove();
		}
		else{
			tableSprite = sprite;
		}
		this.remove(sprite);
		LastcardScreen.theme.table.spriteList.add(tableSprite);
		card.isOnTable = true;
		
		// A random tilt, a move to 250,240 and a raise above every earlier z make the card sit on
		// top of the pile.
		tableSprite.setRotation((int)(Math.random()*360));
		tableSprite.animate(250, 240, 0.5f, true);
		tableSprite.container.setZIndex(++LastcardScreen.scene.highestZ);
		LastcardScreen.playSound(ResourceManager.cardOnTableSound);
        try{
    		LastcardScreen.scene.sortChildren();
        }catch(Exception e){
        	Utils.log("Error sorting children");
        }
		// gameOver is set at once. The status check waits one second on another thread, longer
		// than the 0.5 s move.
		if (this.sprites.size() == 0) {
			LastcardScreen.gameOver = true;
			final Hand hand = this;
			Thread trd = new Thread(new Runnable() {
				
				@Override
				public void run() {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						Utils.log("Erro sleeping");
					}
					hand.checkGameStatus(card);
				}
			});
			trd.start();
		}
	}
	
	public void checkGameStatus(Card card){
		Hand localHand = null;
		// The local hand, whose points are shown at game over, is looked up only for the CLASSIC
		// screen.
		switch (LastcardScreen.screen) {
		case CLASSIC:
			localHand = ClassicGameFunctions.localHand;
			break;
		default:
			break;
		}
		if (sprites.size() == 0) {
			if(isLocal){
				// A local win adds 5 points before the game-over screen shows the local hand's
				// total.
				LastcardScreen.updatePoints(5, this);
			}
			CommonGameFunctions.showGameOver(isLocal, localHand.points);
		}
	}
}
