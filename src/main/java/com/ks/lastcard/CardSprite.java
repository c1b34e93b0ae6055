package com.ks.lastcard;

import com.ks.lastcard.classic.ClassicGameFunctions;

import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.MoveModifier;
import org.andengine.entity.sprite.Sprite;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.util.modifier.IModifier;

public class CardSprite extends Sprite {

	public Card card = null;
	public Entity container = null;
	public float initialX = 0;
	public float initialY = 0;
	public int initialZIndex;

	/** Create a sprite at a given position */
	public CardSprite(float x, float y, TextureRegion tr, Card linkedCard) {
		// 40 and 55 are half of 80 and 110, so the sprite sits at the centre of its 80x110
		// container.
		super(40.0f, 55.0f, 80.0f, 110.0f, tr, LastcardScreen.vertexBufferObjectManager);
		card = linkedCard;
		// The int cast drops fractions, so an x of 12.7 is stored as 12.0.
		initialX = (int) x;
		initialY = (int) y;
		setTag(1);
		container = new Entity(initialX, initialY, 80.0f, 110.0f);
	}

	/** If not already attached this card is attached to the scene and ready to play */
	public void attach() {
		if (!hasParent()) {// Attach this card to its container, which is then attached to the scene
			container.attachChild(this);
		}
		// Attaching an entity that already has a parent throws in AndEngine, so the container is
		// detached first.
		container.setScale(LoadingGameScreen.policy.scaleX, LoadingGameScreen.policy.scaleY);
		if (container.hasParent()) container.detachSelf();
		LastcardScreen.scene.attachChild(container);
		LastcardScreen.scene.registerTouchArea(this);
	}

	/** Removes this card and its container from the scene */
	public void remove() {
		LastcardScreen.scene.removeEntity(this);
		LastcardScreen.scene.removeEntity(container);
	}

	/**
	 * Animates the card from its current position to the destination point
	 * 
	 * @param duration
	 *            animation time in seconds
	 * @param ease
	 *            to ease the movement or not
	 */
	public void animate(final float toX, final float toY, float duration, final boolean ease) {
		final Entity ref = container;
		// Clearing first stops an earlier move from running against the new one.
		ref.clearEntityModifiers();
		ref.registerEntityModifier(new MoveModifier(duration, ref.getX(), ref.getY(), toX, toY,
				new IEntityModifier.IEntityModifierListener() {
					@Override
					public void onModifierStarted(IModifier<IEntity> modifier, IEntity item) {}

					@Override
					public void onModifierFinished(IModifier<IEntity> modifier, IEntity item) {
						// After arriving, the card shifts up to 20 units on each axis, in a random
						// direction, over 0.2 seconds. For example, arriving at x 100 with an
						// offset of 7.3 and op1 0.8 ends at x 107.3.
						if (ease) {
							double offsetX = Math.random() * 20;
							double offsetY = Math.random() * 20;

							double tempX = 0;
							double tempY = 0;

							double op1 = Math.random();
							double op2 = Math.random();

							/** Moves the motion into left or right randomly */
							if (op1 <= 0.5) tempX = (ref.getX() - offsetX);
							else tempX = (ref.getX() + offsetX);

							/** Moves the motion into top or bottom randomly */
							if (op2 <= 0.5) tempY = (ref.getY() - offsetY);
							else tempY = (ref.getY() + offsetY);

							ref.registerEntityModifier(new MoveModifier(0.2f, ref.getX(), ref.getY(), (float) tempX,
									(float) tempY));
						}
					}
				}));
	}

	@Override
	public boolean onAreaTouched(TouchEvent touchEvent, float localX, float localY) {
		// Returning true swallows the touch while the game is paused or over.
		if (LastcardScreen.gameOver || LastcardScreen.gamePaused) return true;

		// Releasing a table card spreads the table, whatever the turn.
		if (card != null && card.isOnTable && touchEvent.getAction() == TouchEvent.ACTION_UP) {
			LastcardScreen.scene.spreadCardsOnTable();
			return true;
		}

		switch (LastcardScreen.screen) {
		case CLASSIC:
			if (ClassicGameFunctions.localHand.hasPendingAsk) {
				LastcardScreen.playSound(ResourceManager.invalidSound);
				break;
			}
			// A sprite without a card is the draw pile
			if (card != null) {
				if (card.dragable == false || LastcardScreen.turn != Turn.MYTURN) {
					Utils.log("Card not draggable or not my turn. Turn " + LastcardScreen.turn + " Draggable "
							+ card.dragable);
					return true;
				}
				switch (touchEvent.getAction()) {
				case TouchEvent.ACTION_DOWN:
					initialZIndex = container.getZIndex();
					// One above the hand's sprite count, so with 7 sprites the held card gets
					// z-index 8.
					container.setZIndex(ClassicGameFunctions.localHand.sprites.size() + 1);
					setScale(1.25f);
					break;
				case TouchEvent.ACTION_UP:
					setScale(1);
					container.setZIndex(initialZIndex);
					if (ClassicGameFunctions.localHand.isValidMove(card)) {
						// Once cleared, the check above ignores further touches on this card.
						card.dragable = false;
						ClassicGameFunctions.localHand.play(this);
					} else {
						LastcardScreen.playSound(ResourceManager.invalidSound);
						container.setPosition(initialX, initialY);
					}
					break;
				case TouchEvent.ACTION_OUTSIDE:
					break;
				}
			} else {
				// The draw pile only answers when a play is pending.
				if (ClassicGameFunctions.localHand.hasPendingPlay) {
					switch (touchEvent.getAction()) {
					case TouchEvent.ACTION_DOWN:
						setAlpha(0.5f);
						break;
					case TouchEvent.ACTION_UP:
						setAlpha(1f);
						ClassicGameFunctions.localHand.pick(Turn.MYTURN, Turn.DROID, true, false);
						break;
					case TouchEvent.ACTION_OUTSIDE:
						break;
					}
				} else {
					LastcardScreen.playSound(ResourceManager.invalidSound);
				}
			}
			break;
		default:
			break;
		}
		return true;
	}
}
