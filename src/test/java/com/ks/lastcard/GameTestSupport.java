package com.ks.lastcard;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.os.Looper;
import android.view.KeyEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.andengine.entity.IEntity;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.region.TextureRegion;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLog.LogItem;

import servers.GameServer;
import servers.ThemeServer;

/** Starts the game as a phone would (a Google account, the stand-in servers) and taps like a finger */
public abstract class GameTestSupport {

	protected LastcardScreen activity;
	protected String email;

	/** Starts the game and waits for the start's registration and stats exchange with the server */
	@Before
	public void startGame() throws Exception {
		GameServer.start();
		ThemeServer.start();
		email = "player" + System.nanoTime() + "@gmail.com";
		shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(new Account(email, "com.google"));
		launch();
		settle();
	}

	protected void launch() {
		activity = Robolectric.buildActivity(LastcardScreen.class).setup().get();
	}

	protected static void touch(float x, float y, int action) {
		LastcardScreen.scene.onSceneTouchEvent(TouchEvent.obtain(x, y, action));
	}

	protected static void tap(IEntity entity) {
		float[] centre = entity.getSceneCenterCoordinates();
		touch(centre[0], centre[1], TouchEvent.ACTION_DOWN);
		touch(centre[0], centre[1], TouchEvent.ACTION_UP);
	}

	protected void pressBack() {
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	/** Every entity on the scene and its child scene */
	protected static List<IEntity> entities() {
		List<IEntity> found = new ArrayList<IEntity>();
		collect(LastcardScreen.scene, found);
		return found;
	}

	private static void collect(IEntity entity, List<IEntity> found) {
		found.add(entity);
		for (int i = 0; i < entity.getChildCount(); i++)
			collect(entity.getChildByIndex(i), found);
		if (entity instanceof Scene && ((Scene) entity).hasChildScene())
			collect(((Scene) entity).getChildScene(), found);
	}

	protected static List<String> texts() {
		List<String> texts = new ArrayList<String>();
		for (IEntity entity : entities())
			if (entity instanceof Text)
				texts.add(((Text) entity).getText().toString());
		return texts;
	}

	/** The last sprite showing the region, or null */
	protected static Sprite sprite(TextureRegion region) {
		Sprite found = null;
		for (IEntity entity : entities())
			if (entity instanceof Sprite && ((Sprite) entity).getTextureRegion() == region)
				found = (Sprite) entity;
		return found;
	}

	/**
	 * Waits until no thread that the game started (the droid, a pick, the game over, a message's
	 * send: plain "Thread-N" threads) is alive and every message sent to the game server has had
	 * its reply handled, so no reply lands in a later step or test. A thread that starts the next
	 * one and ends can fall between one look's list and its stacks, so two looks apart must both
	 * find none.
	 */
	@After
	public void settle() throws Exception {
		waitFor("the game's threads and the server's replies", () -> {
			if (busy())
				return false;
			Thread.sleep(30);
			return !busy();
		});
	}

	/** Sends and replies are counted in the game's log; a reply is handled in processMessage */
	private static boolean busy() {
		int sent = 0, answered = 0;
		for (LogItem item : ShadowLog.getLogsForTag("LASTCARD"))
			if (item.msg.startsWith("Sending message -> "))
				sent++;
			else if (item.msg.equals("New Message: "))
				answered++;
		if (sent != answered)
			return true;
		for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
			if (thread.getKey().getName().startsWith("Thread-") && thread.getKey().isAlive())
				return true;
			for (StackTraceElement frame : thread.getValue())
				if (frame.getClassName().equals(NetworkFunctions.class.getName()) && frame.getMethodName().equals("processMessage"))
					return true;
		}
		return false;
	}

	protected static void waitFor(String what, Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 30000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end)
				fail("Timed out waiting for " + what);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}
}
