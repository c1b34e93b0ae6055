/*
 * Tests the exchange with the game server through the game's static state. Pending stats written
 * encrypted are uploaded by Statistics.upload, and the server's reply replaces the local totals.
 * NetworkFunctions' connection flags are set by hand to hold messages in its queue, and the
 * leaderboards are read back from the VerticalScroller's rows. Each test starts with a new account
 * from GameTestSupport, so the server's totals for it equal what the test uploads.
 */
package com.ks.lastcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;

import java.util.ArrayList;
import java.util.List;

import org.andengine.entity.IEntity;
import org.andengine.input.touch.TouchEvent;
import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import servers.GameServer;

@RunWith(RobolectricTestRunner.class)
public class ServerSyncTest extends GameTestSupport {

	@Test
	public void pendingStatsAreUploadedAndTheServersTotalsReplaceTheLocalOnes() throws Exception {
		// The local total of 99 games has to be overwritten rather than added to: after uploading
		// 3 played, the menu shows 3 and the pending count is back to "0".
		Statistics.saveGamesPlayed(99, Statistics.PLAYED_LOCAL, Statistics.STATISTIC_TOTAL);
		upload(3, 2, 40);
		assertEquals(2, Statistics.getGamesWon());
		assertEquals("0", Utils.getDecrypted(Statistics.getCipherGamesPlayed(Statistics.PLAYED_LOCAL, Statistics.STATISTIC_PENDING_UPLOAD)));
		waitFor("the menu's labels", () -> texts().contains("3"));
		// No nickname is saved, so the one shown is the account email's local part.
		assertEquals(email.split("@")[0], Statistics.getNickname());
	}

	@Test
	public void messagesWaitOnePerActionAndNeedAnAccount() throws Exception {
		// Offline, two getTop10 calls and one getLeaderboards call leave only 2 queued messages,
		// so a repeated request does not queue twice. Once the accounts are removed, an upload
		// queues nothing.
		offline();
		NetworkFunctions.getTop10();
		NetworkFunctions.getTop10();
		NetworkFunctions.getLeaderboards();
		assertEquals(2, NetworkFunctions.messageQueue.size());
		shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).removeAllAccounts();
		Statistics.upload();
		assertEquals("nothing is sent without an account", 2, NetworkFunctions.messageQueue.size());
		online();
	}

	@Test
	public void leaderboardsListTheBestByPointsAndShowThemOfflineNextTime() throws Exception {
		String stamp = Long.toString(System.nanoTime());
		// Eleven players are uploaded with points 900,000 plus 1,000 times i. The top 10 therefore
		// runs from p10 (910,000) down to p1, and p0 falls below it.
		for (int i = 0; i <= 10; i++) {
			Statistics.saveEmail("p" + i + "." + stamp + "@gmail.com");
			Statistics.saveNickname("p" + i + "." + stamp);
			upload(1, 1, 900000 + 1000 * i);
		}
		offline();
		// On the first visit made offline nothing has been fetched yet, so the board shows its
		// empty message.
		tap(sprite(ResourceManager.leaderboardsTextureRegion));
		assertTrue(texts().contains("No players on this board yet"));
		CommonGameFunctions.loadTop10Boards(new JSONArray("[{rank:1,nickname:a,points:9},{rank:2,nickname:b,points:8}]"));
		// A list of two rows is dragged from y 200 to 320 and has to stay at y 380, its top.
		drag(200, 260, 320);
		assertEquals("a short list stays at its top", 380, scroller().getY(), 0);
		online();
		NetworkFunctions.getTop10();
		waitFor("the top 10", () -> rows().size() == 10);
		assertEquals("p10." + stamp, rows().get(0));
		assertEquals("p1." + stamp, rows().get(9));

		VerticalScroller scroller = scroller();
		drag(200, 260, 320);
		assertTrue("dragging up shows the lower rows", scroller.getY() > 380);
		// After the ten-row list has been scrolled, dragging the other way past the start clamps
		// it back to y 380.
		drag(320, 200, 100, 0);
		assertEquals("the list stops at its top", 380, scroller.getY(), 0);

		tap(sprite(ResourceManager.overallTextureRegion));
		waitFor("the overall board", () -> rows().size() >= 11);
		assertEquals("p10." + stamp, rows().get(0));

		// After leaving and returning offline, the board is rebuilt from the ten rows of the last
		// top-10 reply.
		MainMenuFunctions.showMainMenu();
		offline();
		tap(sprite(ResourceManager.leaderboardsTextureRegion));
		assertEquals(10, rows().size());
		assertEquals("p10." + stamp, rows().get(0));
		online();
	}

	@Test
	public void aFailedConnectIsTriedAgainOnTheNextMessage() throws Exception {
		// With the server down, closing the socket makes the game reconnect and log a refused
		// connect. The next message after the restart has to start a new connect rather than stay
		// stuck.
		GameServer.stop();
		NetworkFunctions.websocket.close();
		waitFor("the refused reconnect", () -> ShadowLog.getLogsForTag("LASTCARD").stream()
				.anyMatch(item -> item.msg.startsWith("WebSocketException during connection")));
		GameServer.start();
		NetworkFunctions.getTop10();
		waitFor("a new connection", () -> NetworkFunctions.isConnected);
	}

	/**
	 * Returns the first VerticalScroller on the scene, or null when no board is shown.
	 */
	private static VerticalScroller scroller() {
		for (IEntity entity : entities())
			if (entity instanceof VerticalScroller)
				return (VerticalScroller) entity;
		return null;
	}

	/**
	 * Reads each child of the scroller as a VerticalScrollerItem and returns their nicknames in
	 * order, top row first.
	 */
	private static List<String> rows() {
		List<String> rows = new ArrayList<String>();
		VerticalScroller scroller = scroller();
		for (int i = 0; i < scroller.getChildCount(); i++)
			rows.add(((VerticalScrollerItem) scroller.getChildByIndex(i)).nickname);
		return rows;
	}

	/**
	 * The first y is the down, the ones between are moves, and the last y is repeated for the up.
	 * With a single y, the drag is just a tap at x 400.
	 */
	private static void drag(float... ys) {
		touch(400, ys[0], TouchEvent.ACTION_DOWN);
		for (int i = 1; i < ys.length; i++)
			touch(400, ys[i], TouchEvent.ACTION_MOVE);
		touch(400, ys[ys.length - 1], TouchEvent.ACTION_UP);
	}

	/**
	 * The pending values are stored encrypted, as the game stores them. The wait ends only when
	 * the totals match the upload and the pending points have been reset to "0", which shows that
	 * the reply was handled.
	 */
	private static void upload(int played, int won, int points) throws Exception {
		String pending = Statistics.STATISTIC_PENDING_UPLOAD;
		Statistics.saveCipherGamesPlayed(Utils.getEncrypted("" + played), Statistics.PLAYED_LOCAL, pending);
		Statistics.saveCipherGamesWon(Utils.getEncrypted("" + won), Statistics.WON_LOCAL, pending);
		Statistics.saveCipherPoints(Utils.getEncrypted("" + points), pending);
		Statistics.upload();
		waitFor("the server's totals", () -> Statistics.getPoints(Statistics.STATISTIC_TOTAL) == points
				&& Statistics.getGamesPlayed() == played && "0".equals(Utils.getDecrypted(Statistics.getCipherPoints(pending))));
	}

	/** The socket looks closed with a connect under way, so messages wait in the queue */
	private static void offline() {
		// With isConnecting true, a message finds a connect already under way and stays in the
		// queue.
		NetworkFunctions.isConnected = false;
		NetworkFunctions.isConnecting = true;
	}

	private static void online() {
		NetworkFunctions.isConnecting = false;
		NetworkFunctions.isConnected = true;
		// Whatever was queued while offline is dropped so that it is not sent in a later step.
		if (NetworkFunctions.messageQueue != null)
			NetworkFunctions.messageQueue.clear();
	}
}
