/*
 * A scene that puts each newly attached child above earlier ones by raising the highestZ counter,
 * which Hand.playCard also raises before sorting. It also fans out the table cards, detaches
 * everything including every deck card's sprite, and removes single entities on the update thread.
 */
package com.ks.lastcard;

import java.util.ArrayList;

import org.andengine.entity.IEntity;
import org.andengine.entity.scene.Scene;

public class CustomScene extends Scene {

    /**
     * Only ever increases. getHighestZ scans the current children instead, so the two values
     * differ once children are detached or re-indexed elsewhere.
     */
    public int highestZ = 0;

    public CustomScene(){
        highestZ = 0;
    }

    @Override
    public void attachChild(IEntity pEntity) {
        super.attachChild(pEntity);
        // The new index affects drawing order only after sortChildren runs.
        pEntity.setZIndex(++highestZ);
    }

    /**
     * Lays the table's cards side by side over the table, the top card last, at most a card's
     * width apart.
     */
    public void spreadCardsOnTable(){
        ArrayList<CardSprite> cards = new ArrayList<CardSprite>(LastcardScreen.theme.table.spriteList);
        // Cards are spaced 80 apart, or closer so the row stays within 480 wide, and the row is
        // centred on x = 300. Three cards: step 80, x = 220, 300, 380. Ten cards: step 48, first x
        // = 84.
        float step = Math.min(80, 480f / Math.max(1, cards.size()));
        float x = 300 - step * (cards.size() - 1) / 2;
        for(CardSprite sprite: cards){
            sprite.animate(x, 240, 0.5f, false);
            // Raising each container in list order leaves the last card, the top card, drawn above
            // the rest.
            sprite.container.setZIndex(++highestZ);
            x += step;
        }
        sortChildren();
    }

    public void clearScene(){
        detachChildren();
        clearChildScene();
        clearEntityModifiers();
        clearTouchAreas();
        clearUpdateHandlers();
        if(LastcardScreen.deck!= null){
            for(Card card: LastcardScreen.deck.cardList){
                CardSprite sprite = CommonGameFunctions.getCardSprite(card, 0, 0);
                sprite.detachSelf();
                if(sprite.container!=null){
                    sprite.container.detachSelf();
                }
            }
        }
    }

    public int getHighestZ() {
        int z = 0;
        for(IEntity entity : mChildren){
            if(entity.getZIndex() > z){
                z = entity.getZIndex();
            }
        }
        return z;
    }

    public void removeEntity(final IEntity entity){
        // The detach is queued to the update thread, and failures are only logged. It always acts
        // on LastcardScreen.scene, whichever scene this method is called on.
        LastcardScreen.getInstance().runOnUpdateThread(new Runnable() {
            public void run() {
                try{
                    LastcardScreen.scene.unregisterTouchArea(entity);
                    LastcardScreen.scene.detachChild(entity);
                }catch(Exception e){
                    Utils.log("Exception while removing entity");
                }
            }
        });
    }
}
