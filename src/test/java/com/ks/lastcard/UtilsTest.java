/*
 * Robolectric-run checks of the game's static helpers: reversible text encryption, the coin
 * balance, saved statistics, text formatting, parsing ranked players from JSON, collecting account
 * e-mails, random test data and building a socket factory. Each test calls the helpers directly
 * and asserts on values traced by hand. The coin and points tests expect to start from an empty
 * store (2000 coins, no points), which relies on stored state not carrying over between tests.
 */
package com.ks.lastcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest extends GameTestSupport {

	@Test
	public void encryptionIsStableAndBadCipherTextReadsAsZero() {
		// The same input must give the same cipher text, and that text must differ from the input,
		// so encryption has no random part.
		String cipher = Utils.getEncrypted("2000");
		assertNotEquals("2000", cipher);
		assertEquals(cipher, Utils.getEncrypted("2000"));
		assertEquals("2000", Utils.getDecrypted(cipher));
		// Input that is not a valid cipher text decrypts to "0" instead of throwing, so a damaged
		// stored number reads as zero.
		assertEquals("0", Utils.getDecrypted("not a cipher"));
	}

	@Test
	public void coinsStartAt2000AndHaveNoFloor() {
		assertEquals(2000, Utils.getCoins());
		Utils.incrementCoins(150);
		assertEquals(2150, Utils.getCoins());
		// 2150 - 3000 = -850: incrementCoins does not clamp the balance at zero.
		Utils.incrementCoins(-3000);
		assertEquals(-850, Utils.getCoins());
	}

	@Test
	public void statisticsFloorPointsAndDeriveLosses() {
		Statistics.savePoints(-5, Statistics.STATISTIC_TOTAL);
		// A negative save of -5 reads back as 0, so points are floored at zero.
		assertEquals(0, Statistics.getPoints(Statistics.STATISTIC_TOTAL));
		Statistics.saveGamesPlayed(10, Statistics.PLAYED_LOCAL, Statistics.STATISTIC_TOTAL);
		Statistics.saveGamesWon(4, Statistics.WON_LOCAL, Statistics.STATISTIC_TOTAL);
		// Losses are derived, not stored: 10 played - 4 won = 6.
		assertEquals(6, Statistics.getGamesLost());
	}

	@Test
	public void textHelpers() {
		// 3725 s = 1 h, 2 min, 5 s; 360000 s gives 100 hours, so the hour field grows past two
		// digits instead of wrapping.
		assertEquals("01:02:05", Utils.formatIntoHHMMSS(3725));
		assertEquals("100:00:00", Utils.formatIntoHHMMSS(360000));
		// With a limit of 6, "abcdefgh" keeps 3 characters and adds "...", so the result is 6
		// characters long; a string already within the limit comes back unchanged.
		assertEquals("abc...", Utils.shortenStringByChars("abcdefgh", 6));
		assertEquals("abc", Utils.shortenStringByChars("abc", 6));
		// The digest is written as 32 lowercase hex characters.
		assertEquals("900150983cd24fb0d6963f7d28e17f72", Utils.md5("abc"));
		// Lowercased, with the space replaced by an underscore.
		assertEquals("new_zealand", Utils.getCleanString("New Zealand"));
	}

	@Test
	public void playersAreReadUntilTheFirstMalformedEntry() throws Exception {
		JSONArray json = new JSONArray("[{\"rank\":1,\"points\":50,\"nickname\":\"ann\"},{\"rank\":2},{\"rank\":3,\"points\":9,\"nickname\":\"bo\"}]");
		ArrayList<Player> players = Utils.getPlayersFromJSON(json);
		// The second entry has no points or nickname, so reading stops there and the well-formed
		// third entry is dropped as well, leaving only the first.
		assertEquals(1, players.size());
		assertEquals("ann", players.get(0).nickname);
		ArrayList<Player> samples = Utils.getSamplePlayers(3);
		// For the third sample, the rank is its position plus one.
		assertEquals(3, samples.get(2).rank);
		assertTrue(samples.get(2).nickname.length() > 0);
	}

	@Test
	public void accountEmailsKeepValidAddressesOnce() {
		AccountManager accounts = AccountManager.get(RuntimeEnvironment.getApplication());
		shadowOf(accounts).addAccount(new Account("not an email", "com.google"));
		shadowOf(accounts).addAccount(new Account("ann@mail.com", "com.other"));
		// The address is expected to be kept even though its account type is not com.google, while
		// the name that is not an address is expected to be left out. The expected size of 2
		// therefore counts one more address besides the one added here.
		ArrayList<String> emails = Utils.getAccountEmails();
		assertEquals(2, emails.size());
		assertTrue(emails.contains("ann@mail.com"));
		assertEquals("the first Google account", email, Utils.getEmail());
	}

	@Test
	public void testManagerMakesRandomValues() {
		assertTrue(TestManager.getRandomNickname().length() > 0);
		// Exactly ten digits and nothing else.
		assertTrue(TestManager.getRandomPhone().matches("[0-9]{10}"));
		// Twelve printable ASCII characters, from space through tilde.
		assertTrue(TestManager.getRandomString(12).matches("[ -~]{12}"));
	}

	@Test
	public void theBundledKeystoreGivesASocketFactory() {
		// Building the factory from the bundled keystore must succeed and return a non-null
		// factory.
		assertNotNull(NetworkFunctions.getSocketFactory());
	}
}
