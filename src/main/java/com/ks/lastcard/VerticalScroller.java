/*
 * Shows a leaderboard as a transparent rectangle whose player rows scroll vertically under touch
 * drags. Every scene touch goes through onSceneTouchEvent to a SurfaceScrollDetector, which calls
 * back into onScrollStarted, onScroll and onScrollFinished; onScroll moves the whole rectangle,
 * and all rows move with it. addPlayers sets the height from the row count and then builds one row
 * per player through addItem, or shows an error text when the list is empty. clearAll removes the
 * rows and the error text and puts the list back where it was created.
 */
package com.ks.lastcard;

import java.util.ArrayList;

import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.IOnSceneTouchListener;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.input.touch.TouchEvent;
import org.andengine.input.touch.detector.ScrollDetector;
import org.andengine.input.touch.detector.SurfaceScrollDetector;

public class VerticalScroller extends Rectangle implements  IOnSceneTouchListener, ScrollDetector.IScrollDetectorListener{

	/**
	 * Reset to 0 on every touch event, so it reads 1 only between a scroll start and the next
	 * touch event.
	 */
	public int state=0;//0==idle, 1==scrolling
	private final int ITEM_HEIGHT=40;
	private float topBound;
	private float bottomBound;
	private SurfaceScrollDetector scrollDetector;
	
	private ArrayList<Player> players;
	private float originalX;
	private float originalY;
	private Text empty;
	
	public VerticalScroller(int x, int y, float width, final float height, float bottomBound,Scene scene) {
		super(x,y,width,height,LastcardScreen.vertexBufferObjectManager);
		this.setAnchorCenter(0.5f, 1f);

		this.topBound = y;//the rectangle is anchored at its top edge, so y is the top of the list
		this.bottomBound=bottomBound;

		this.scrollDetector = new SurfaceScrollDetector(this);
		scene.setOnSceneTouchListener(this);
		players=new ArrayList<Player>();
		this.setColor(org.andengine.util.adt.color.Color.TRANSPARENT);
		
		this.originalX=x;this.originalY=topBound;
		 
	}
	
	@Override
	public void onScrollStarted(ScrollDetector detector, int pointerId, float distanceX,
			float distanceY) {
		state=1;

	}

	@Override
	public void onScroll(ScrollDetector detector, int pointerId, float distanceX, float distanceY) {
		// Subtracts the drag distance from the current top edge, and then limits the result in
		// both directions.
		float dy=this.getY()-distanceY;
		// Stops the bottom edge (top minus height) from rising above bottomBound.
		if(dy-this.getHeight()>this.bottomBound)
			dy=this.bottomBound + this.getHeight();
		// Keeps the list from being pulled past the position it was created at; checked last, so a
		// list shorter than the space stays at its top.
		if(dy<this.topBound)
			dy=this.topBound;
		this.setY(dy);

	}

	@Override
	public void onScrollFinished(ScrollDetector detector, int pointerId, float distanceX,
			float distanceY) {
		state=0;
	}

	@Override
	public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {
		// The detector can set state back to 1 through onScrollStarted during this same call.
		state=0;
		this.scrollDetector.onTouchEvent(pSceneTouchEvent);
		// Returning false leaves the touch unconsumed for any other scene handling.
		return false;
	}

	public void addPlayers(ArrayList<Player> players, String error) {
		if(players.size()==0){
			// Attached to the scene rather than to this rectangle, so the message does not scroll.
			empty=new Text(400, 200,ResourceManager.leaderBoardListFont,error,LastcardScreen.vertexBufferObjectManager);
			LastcardScreen.scene.attachChild(empty);
		}
		else{
			if(empty!=null)
				LastcardScreen.scene.removeEntity(empty);
			// Set before any rows are added, because addItem places each row from this height.
			this.setHeight(players.size()*ITEM_HEIGHT);
			
			for (Player player:players) {
				addItem(player);
			}
		}
		
	}
	public void addItem(Player player) {
		this.players.add(player);
		// Local y grows upward, so rows fill from the top: with 3 players the height is 120 and
		// the rows sit at 80, 40 and 0.
		float itemY=this.getHeight()-players.size()*ITEM_HEIGHT;
		VerticalScrollerItem newNameItem=new VerticalScrollerItem(0,itemY,player.nickname);
		// Every second row (the 2nd, 4th and so on) gets the light overlay, which gives
		// alternating stripes.
		if(players.size()%2==0){
			Sprite overlay=new Sprite(this.getWidth()/2, ITEM_HEIGHT/2, this.getWidth(), ITEM_HEIGHT,ResourceManager.overlayTextureRegionLight,LastcardScreen.vertexBufferObjectManager);
			newNameItem.attachChild(overlay);
		}
		
		Text rank=new Text(50,ITEM_HEIGHT/2, ResourceManager.leaderBoardListFont, Integer.toString(player.rank), LastcardScreen.vertexBufferObjectManager);
		newNameItem.attachChild(rank);
		Text name=new Text(300,ITEM_HEIGHT/2, ResourceManager.leaderBoardListFont, player.nickname, LastcardScreen.vertexBufferObjectManager);
		newNameItem.attachChild(name);
		Text score=new Text(550,ITEM_HEIGHT/2, ResourceManager.leaderBoardListFont, Integer.toString(player.points), LastcardScreen.vertexBufferObjectManager);
		newNameItem.attachChild(score);
		
		this.attachChild(newNameItem);
	}
	public void clearAll() {
		this.detachChildren();
		this.clearEntityModifiers();
		if(empty!=null)
			LastcardScreen.scene.removeEntity(empty);
		players=new ArrayList<Player>();
		// originalY equals topBound, so the list goes back to its unscrolled position.
		this.setPosition(originalX, originalY);
		
	}
	

}
