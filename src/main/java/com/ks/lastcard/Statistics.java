/*
 * Stores the player's statistics, profile fields and rank in the shared "Preferences" file, using
 * keys built from a prefix and a table suffix. Lifetime totals are kept as plain ints under the
 * "total" suffix. Counters still waiting to be sent are kept as encrypted strings under the
 * "pending_upload" suffix. upload decrypts those pending counters and sends them as a JSON message
 * through NetworkFunctions. updateFromServer then saves the server's totals and either resends the
 * pending counters once or zeroes them through resetPendingStats. Most accessors load preferences
 * from LastcardScreen.getInstance(), so that instance must exist; only the days-since-last-played
 * pair takes its own Context.
 */
package com.ks.lastcard;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

public class Statistics {
	/**
	 * Table suffix for counters not yet sent. These values are stored as encrypted strings, unlike
	 * the plain int totals kept under STATISTIC_TOTAL.
	 */
	public static final String STATISTIC_PENDING_UPLOAD = "pending_upload";
	public static final String STATISTIC_TOTAL = "total";
	/**
	 * Key prefixes that are joined to a table suffix: PLAYED_LOCAL + STATISTIC_TOTAL gives
	 * "playedLocaltotal", and WON_LOCAL + STATISTIC_PENDING_UPLOAD gives "wonLocalpending_upload".
	 */
	static final String PLAYED_LOCAL = "playedLocal";
	static final String WON_LOCAL = "wonLocal";
	/**
	 * Every accessor reassigns this before using it, so it only holds the most recent lookup and
	 * never needs to be set up in advance.
	 */
	private static SharedPreferences preferences;
	public static String newEmail;
	public static String temporaryEmail;
	public static String newNickname;
	/**
	 * Set once updateFromServer has resent the pending stats. Nothing in this class clears it, so
	 * the resend happens at most once while the class stays loaded.
	 */
	private static boolean updateResent;

	/**
	 * When no nickname has been saved, this falls back to the part before '@' of the device
	 * account name returned by Utils.getEmail.
	 */
	public static String getNickname() {
		preferences = LastcardScreen.getInstance().getSharedPreferences(
				Utils.PREFS_NAME, Context.MODE_PRIVATE);
		return preferences.getString("nickname", Utils.getEmail().split("@")[0]);
	}
	public static void saveNickname(String nick)
	{
		// commit() blocks until the write finishes. Its success flag is ignored here, as it is in
		// every save method of this class.
		Utils.log("saving nickname... "+nick);
		preferences = LastcardScreen.getInstance().getSharedPreferences(
				Utils.PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = preferences.edit();
		ed.putString("nickname", nick);
		ed.commit();
	}
	public static String getEmail() {
		preferences = LastcardScreen.getInstance().getSharedPreferences(
				Utils.PREFS_NAME, Context.MODE_PRIVATE);
		// Defaults to the first device account of type "com.google" when no email has been saved.
		return preferences.getString("email", Utils.getEmail());
	}
	public static void saveEmail(String email) {
		Utils.log("Saving email..."+email);
		preferences = LastcardScreen.getInstance().getSharedPreferences(
				Utils.PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = preferences.edit();
		ed.putString("email", email);
		ed.commit();
	}
	public static int getPoints(String table) {
		preferences = LastcardScreen.getInstance().getSharedPreferences(
				Utils.PREFS_NAME, Context.MODE_PRIVATE);
		// A plain int under "points" + table, or 0 when the key is absent.
		return preferences.getInt("points" + table, 0);
	}

	public static void savePoints(int points, String table) {
		// Negative values are stored as 0; for example savePoints(-5, STATISTIC_TOTAL) writes 0 to
		// "pointstotal".
		if (points < 0)
			points = 0;
		preferences = LastcardScreen.getInstance().getSharedPreferences(
				Utils.PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = preferences.edit();
		ed.putInt("points" + table, points);
		ed.commit();
	}

	public static String getCipherPoints(String table) {
		preferences = LastcardScreen.getInstance().getSharedPreferences(
				Utils.PREFS_NAME, Context.MODE_PRIVATE);
		// Uses the same "points" + table key scheme as getPoints but reads a string. The default
		// is an encrypted "0", so a counter that was never set decrypts to 0.
		return preferences.getString("points" + table,
				Utils.getEncrypted("0"));
	}

	public static void saveCipherPoints(String value, String table) {
		preferences = LastcardScreen.getInstance().getSharedPreferences(
				Utils.PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = preferences.edit();
		ed.putString("points" + table, value);
		ed.commit();
	}

	public static int getGamesPlayed(String prefix, String table) {
		Utils.log("Getting games played: " + prefix + table);
		preferences = LastcardScreen.getInstance().getSharedPreferences(
				Utils.PREFS_NAME, Context.MODE_PRIVATE);
		return preferences.getInt(prefix + table, 0);
	}

	public static int getGamesPlayed() {
		// Lifetime games played, read from "playedLocaltotal".
		return getGamesPlayed(PLAYED_LOCAL, STATISTIC_TOTAL);
	}

	public static String getCipherGamesPlayed(String prefix,
			String table) {
		preferences = LastcardScreen.getInstance().getSharedPreferences(
				Utils.PREFS_NAME, Context.MODE_PRIVATE);
		// When the key is absent, this returns the encryption of "0", which upload decrypts and
		// parses as zero.
		return preferences.getString(prefix + table,
				Utils.getEncrypted("0"));
	}

	/**
	 * Save the games played
	 * 
	 * @param value
	 * @param prefix
	 * @param table
	 */
	public static void saveGamesPlayed(int value, String prefix, String table) {
		// Stores a plain int. The pending counters are written through saveCipherGamesPlayed
		// instead.
		preferences = LastcardScreen.getInstance().getSharedPreferences(
				Utils.PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = preferences.edit();
		ed.putInt(prefix + table, value);
		ed.commit();
	}

	/**
	 * Save the encrypted games played
	 * 
	 * @param value
	 * @param prefix
	 * @param table
	 */
	public static void saveCipherGamesPlayed(String value, String prefix,
			String table) {
		preferences = LastcardScreen.getInstance().getSharedPreferences(
				Utils.PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = preferences.edit();
		ed.putString(prefix + table, value);
		ed.commit();
	}

	public static int getGamesWon() {
		return getGamesWon(WON_LOCAL, STATISTIC_TOTAL);
	}

	public static int getGamesLost() {
		// Derived rather than stored: 10 games played with 4 won gives 6 lost.
		return getGamesPlayed() - getGamesWon();
	}

	public static int getGamesWon(String prefix, String table) {
		preferences = LastcardScreen.getInstance().getSharedPreferences(
				Utils.PREFS_NAME, Context.MODE_PRIVATE);
		return preferences.getInt(prefix + table, 0);
	}

	public static String getCipherGamesWon(String prefix,
			String table) {
		preferences = LastcardScreen.getInstance().getSharedPreferences(
				Utils.PREFS_NAME, Context.MODE_PRIVATE);
		return preferences.getString(prefix + table,
				Utils.getEncrypted("0"));
	}

	public static void saveGamesWon(int value, String prefix, String table) {
		preferences = LastcardScreen.getInstance().getSharedPreferences(
				Utils.PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = preferences.edit();
		ed.putInt(prefix + table, value);
		ed.commit();
	}

	public static void saveCipherGamesWon(String value, String prefix, String table) {
		preferences = LastcardScreen.getInstance().getSharedPreferences(
				Utils.PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = preferences.edit();
		ed.putString(prefix + table, value);
		ed.commit();
	}
	public static int getRank() {
		preferences = LastcardScreen.getInstance().getSharedPreferences(
				Utils.PREFS_NAME, Context.MODE_PRIVATE);
		// Returns -1 until a rank has been saved from a server reply.
		return preferences.getInt("rank", -1);
	}
	public static void saveRank(int rank)
	{
		preferences = LastcardScreen.getInstance().getSharedPreferences(
				Utils.PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = preferences.edit();
		ed.putInt("rank", rank);
		ed.commit();
	}

	public static int getTotalPlayers() {
		
		preferences = LastcardScreen.getInstance().getSharedPreferences(
				Utils.PREFS_NAME, Context.MODE_PRIVATE);
		// Returns 0 when no player count has been saved.
		return preferences.getInt("total_players", 0);
	}
	public static void saveTotalPlayers(int total)
	{
		preferences = LastcardScreen.getInstance().getSharedPreferences(
				Utils.PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = preferences.edit();
		ed.putInt("total_players", total);
		ed.commit();
	}
	public static int getDaysSinceLastPlayed(Context context) {
		// shared preferences
		preferences = context.getSharedPreferences(Utils.PREFS_NAME, Context.MODE_PRIVATE);
		// Takes an explicit Context, so it works even when LastcardScreen's instance is not
		// available.
		return preferences.getInt("days-since-last-played", 0);
	}

	public static void saveDaysSinceLastPlayed(int days, Context context) {
		// shared preferences
		preferences = context.getSharedPreferences(Utils.PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = preferences.edit();
		ed.putInt("days-since-last-played", days);
		ed.commit();
	}

	/**
	 * Upload the pending stats
	 */
	public static void upload() {
		try {
			Utils.log("uploading stats");
			JSONObject msg = new JSONObject();
			// Each pending counter is decrypted and then parsed. A value that fails to decrypt
			// comes back as "0" and counts as zero, while decrypted text that is not a number
			// throws and the message is never sent.
			int points = Integer.parseInt(Utils
					.getDecrypted(Statistics.getCipherPoints(STATISTIC_PENDING_UPLOAD)));
			int pendingWins = Integer.parseInt(Utils
					.getDecrypted(getCipherGamesWon(WON_LOCAL,
							STATISTIC_PENDING_UPLOAD)));
			int pendingGames = Integer.parseInt(Utils
					.getDecrypted(getCipherGamesPlayed(PLAYED_LOCAL,
							STATISTIC_PENDING_UPLOAD)));

			msg.put("serverAction", 8);
			msg.put("playedLocal", pendingGames);
			msg.put("wonLocal", pendingWins);
			// The loss count is derived: 5 pending games with 3 wins sends lostLocal 2. This
			// method does not clear the pending counters; updateFromServer does that through
			// resetPendingStats.
			msg.put("lostLocal", pendingGames - pendingWins);
			msg.put("points", points);
			msg.put("source", "lastcard");
			Utils.log("Stats message: " + msg);
			NetworkFunctions.sendMessage(msg, true);
		} catch (Exception e) {
			// Log error on sending stats to server
			Utils.log("Exeception while sending stats to server "
					+ e.getMessage());
		}
	}

	/**
	 * This updates the stats from the server. If the server has no games
	 * recorded, the pending stats are sent once more; otherwise they are reset
	 * 
	 * @param arguments
	 */
	public static void updateFromServer(JSONObject arguments, boolean force) {
		Utils.log("Updating from server " + arguments.toString());
		// The server's totals overwrite the local ones in this order. If a field is missing,
		// getInt throws, the saves already made remain, and the pending counters are neither
		// resent nor reset.
		try {
				Statistics.saveRank(arguments
						.getInt("rank"));
				Statistics.saveNickname(arguments
						.getString("nickname"));

				Statistics.saveGamesWon(
						arguments.getInt("wonLocal"),
						WON_LOCAL, STATISTIC_TOTAL);
				Statistics.saveGamesPlayed(
						arguments.getInt("playedLocal"),
						PLAYED_LOCAL, STATISTIC_TOTAL);
				Statistics.savePoints(arguments.getInt("points"),
						STATISTIC_TOTAL);
				
				// When the server reports no games in the local, Joker and online counts, the
				// pending stats are sent once more; for example, 0 + 0 + 0 with updateResent false
				// calls upload. Any non-zero sum, or a second reply of zero, zeroes the pending
				// counters instead.
				if (arguments.getInt("playedLocal")
						+ arguments.getInt("playedJoker")
						+ arguments.getInt("playedOnline") == 0
						&& !updateResent) {
					Utils.log("Sending stats again");
					upload();
					updateResent = true;
				} else
					resetPendingStats();
				// The account display is refreshed only when the main menu is the current screen.
				if(LastcardScreen.screen == ScreenType.MAIN_MENU)
					MainMenuFunctions.refreshAccountInfo();
		} catch (Exception e) {
			// log stats exception
			Utils.log("Exception while updating: " + e.getMessage());
		}
	}

	/**
	 * Reset the pending stats to zero
	 * 
	 */
	public static void resetPendingStats() {
		Utils.log("Reseting Stats");
		// Each pending counter is replaced with the encryption of "0", the same form the cipher
		// getters return for a key that is absent.
		Statistics.saveCipherGamesWon(
				Utils.getEncrypted("" + 0), WON_LOCAL,
				Statistics.STATISTIC_PENDING_UPLOAD);
		Statistics.saveCipherGamesPlayed(Utils
				.getEncrypted("" + 0), PLAYED_LOCAL,
				Statistics.STATISTIC_PENDING_UPLOAD);
		Statistics.saveCipherPoints(Utils.getEncrypted("" + 0),
				Statistics.STATISTIC_PENDING_UPLOAD);
	}
}
