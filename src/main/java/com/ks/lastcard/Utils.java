/*
 * Static helpers for preference storage, encryption of stored values, device accounts,
 * connectivity, formatting and hashing. Coins and purchases are saved as Base64 text of
 * AES256Cipher output and read back through getDecrypted, whose "0" fallback decides what an
 * unreadable value becomes. Each preference helper reloads the "Preferences" file through
 * LastcardScreen.getInstance() into one shared static field, so that activity must exist before
 * any of them is called. getAccountEmails and getEmail read device accounts through
 * AccountManager, and getDataFromUrl checks hasInternetConnection before opening a stream.
 */
package com.ks.lastcard;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.googlecode.jeneratedata.people.NameGenerator;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.codec.binary.Base64;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Utils {

	/**
	 * The local part allows letters, digits, '_' and '-' in dot-separated runs. The domain needs
	 * alphanumeric labels and must end in a label of at least two letters.
	 */
	private static final String EMAIL_PATTERN = "^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
	public static void log(String txt) {
		// Null messages are dropped; everything else is logged at debug level under the tag
		// "LASTCARD".
		if (txt == null)
			return;
		Log.d("LASTCARD", txt);
	}
	/**
	 * Both getEncrypted and getDecrypted use this key, so values saved with one key must be read
	 * back with the same key.
	 */
	static final String ENCRYPTION_KEY = "YOUR_32_BYTE_ENCRYPTION_KEY_HERE";
	/**
	 * The single preferences file shared by Utils and Statistics.
	 */
	public static final String PREFS_NAME = "Preferences";
	public static final String KEY_FRAGMENT = "YOUR_LICENSE_KEY_FRAGMENT";
	
	

	public static String getEncrypted(String value) {
		// The UTF-8 bytes are encrypted and then Base64-encoded with DEFAULT flags. If either step
		// throws, the original plain text is returned unchanged.
		try {
			byte[] encrypted = AES256Cipher.encrypt(ENCRYPTION_KEY.getBytes("UTF-8"),
					value.getBytes("UTF-8"));
			value = android.util.Base64.encodeToString(encrypted, android.util.Base64.DEFAULT);
		} catch (Exception e) {
			log("Exception while Encrypting " + e.getMessage());
		}
		return value;
	}

	public static String getDecrypted(String value) {
		// Reverses getEncrypted: Base64-decode, decrypt, then read as UTF-8. Any failure returns
		// "0", which numeric callers such as getCoins and Statistics.upload parse as zero.
		try {
			byte[] encrypted = android.util.Base64.decode(
					value.getBytes("UTF-8"), android.util.Base64.DEFAULT);
			byte[] decrypted = AES256Cipher.decrypt(ENCRYPTION_KEY.getBytes("UTF-8"),
					encrypted);
			return new String(decrypted, "UTF-8");
		} catch (Exception e) {
			log("Error while decrypting: " + e.getMessage());
			return "0";
		}
	}

	/**
	 * Return all the emails registered on the device
	 * 
	 * @return
	 */
	public static ArrayList<String> getAccountEmails() {
		// Keeps only account names that match EMAIL_PATTERN, skipping duplicates, since several
		// account types can share a name. Calling this also reassigns the shared pattern and
		// matcher fields.
		Account[] accounts = AccountManager.get(LastcardScreen.getInstance())
				.getAccounts();
		ArrayList<String> list = new ArrayList<String>();
		pattern = Pattern.compile(EMAIL_PATTERN);
		for (int i = 0; i < accounts.length; i++) {
			Account account = accounts[i];
			matcher = pattern.matcher(account.name);
			if (matcher.matches() && !list.contains(account.name))
				list.add(account.name);
		}
		return list;
	}

	public static boolean hasInternetConnection() {
		// Returns false when the activity, the connectivity service or an active network is
		// missing. Otherwise the active network must be both available and connected.
		if (LastcardScreen.getInstance() == null)
			return false;

		ConnectivityManager connectivityManager = (ConnectivityManager) LastcardScreen
				.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);

		if (connectivityManager == null)
			return false;

		if (connectivityManager.getActiveNetworkInfo() == null)
			return false;

		return (connectivityManager.getActiveNetworkInfo() != null
				&& connectivityManager.getActiveNetworkInfo().isAvailable() && connectivityManager
					.getActiveNetworkInfo().isConnected());
	}

	private static SharedPreferences preferences;

	/**
	 * Save the game for later playing Basically used to store incomplete games
	 * whenever one move to the next screen
	 * 
	 * @param gameJSON
	 * @param gameType
	 */
	public static boolean saveGame(String gameJSON, ScreenType gameType) {
		// The key is "savedGame" plus the lowercased type name; for example, MAIN_MENU is stored
		// under "savedGamemain_menu". Returns whether the commit succeeded.
		preferences = LastcardScreen.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = preferences.edit();
		edit.putString("savedGame" + gameType.toString().toLowerCase(Locale.getDefault()), gameJSON);
		return edit.commit();
	}

	/**
	 * Retrieve the game saved from the given game type
	 * 
	 * @param gameType
	 * @return String
	 */
	public static String getSavedGame(ScreenType gameType) {
		preferences = LastcardScreen.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		// Returns "" when nothing has been saved for this type.
		return preferences.getString("savedGame" + gameType.toString().toLowerCase(Locale.getDefault()),
				"");
	}
	/**
	 * Save the given leaderboard
	 * @param leaderboard
	 * @param type
	 */
	public static void saveOfflineLeaderboard(String leaderboard, LeaderboardType type) {
		preferences = LastcardScreen.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = preferences.edit();
		edit.putString("offlineLeaderboard" + type.toString().toLowerCase(Locale.getDefault()), leaderboard);
		edit.commit();
	}

	/**
	 * Retrieve the leaderboard of the given type
	 * @param type
	 * @return
	 */
	public static String getOfflineLeaderboard(LeaderboardType type) {
		preferences = LastcardScreen.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		// Defaults to "[]", so a caller parsing the result gets an empty JSON array when nothing
		// has been stored.
		return preferences.getString("offlineLeaderboard" + type.toString().toLowerCase(Locale.getDefault()),
				"[]");
	}
	
	public static void saveInitialSetupDone(boolean param)
	{
		preferences = LastcardScreen.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = preferences.edit();
		edit.putBoolean("initial_setup", param);
		edit.commit();
	}
	
	public static boolean getInitialSetupDone()
	{
		preferences = LastcardScreen.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		return preferences.getBoolean("initial_setup", false);
	}
	
	public static void saveFacebookPromtStatus(boolean param)
	{
		preferences = LastcardScreen.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = preferences.edit();
		edit.putBoolean("facebook_prompt_shown", param);
		edit.commit();
	}
	public static boolean getFacebookPromtStatus()
	{
		preferences = LastcardScreen.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		return preferences.getBoolean("facebook_prompt_shown", false);
	}
	public static boolean tipShown(String type) {
		preferences = LastcardScreen.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		// The caller's type string is used directly as the preference key, so saveTipStatus must
		// be given the same string.
		return preferences.getBoolean(type, false);		
	}
	
	public static void saveTipStatus(boolean param, String type)
	{
		preferences = LastcardScreen.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = preferences.edit();
		edit.putBoolean(type, param);
		edit.commit();
	}
	public static boolean newThemesAvailable() {
		preferences = LastcardScreen.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		return preferences.getBoolean("new_themes", false);
	}
	public static void saveNewThemesStatus(boolean param)
	{
		Utils.log("Saving new themes status: "+param);
		preferences = LastcardScreen.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = preferences.edit();
		edit.putBoolean("new_themes", param);
		edit.commit();
	}
	/**
	 * Save the given purchases
	 * @param purchases
	 */
	public static void savePurchases(JSONArray purchases) {
		preferences = LastcardScreen.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = preferences.edit();
		// The JSON text is stored encrypted rather than as plain JSON.
		edit.putString("purchases", Utils.getEncrypted(purchases.toString()));
		edit.commit();		
	}
	/**
	 * Return the purchases saved
	 * @return
	 */
	public static JSONArray getPurchases() {
		preferences = LastcardScreen.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		// The default is an encrypted "[]", so a missing entry yields an empty array. If
		// decryption fails, getDecrypted returns "0", new JSONArray("0") throws JSONException, and
		// this method returns null.
		String purchasesC = preferences.getString("purchases", Utils.getEncrypted("[]"));
		JSONArray result = null;
		try {
			result = new JSONArray(Utils.getDecrypted(purchasesC));
		} catch (JSONException e) {
			Utils.log("Error getting purchases: "+e.getMessage());
		}
		return result;
	}
	/**
	 * Return the number of coins a player has
	 */
	public static int getCoins() {
		preferences = LastcardScreen.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		// With no stored value a player starts with 2000 coins. A value that cannot be decrypted
		// or parsed yields 0.
		String coinsC = preferences.getString("coins", Utils.getEncrypted("2000"));
		int coins = 0;
		try {
			coins = Integer.parseInt(Utils.getDecrypted(coinsC));
		} catch (Exception e) {
			Utils.log("Error getting coins");
		}
		return coins;
	}
	/**
	 * Increment the number of coins a player has
	 * @param amount
	 */
	public static void incrementCoins(int amount) {
		Utils.log("Incrementing coins: "+amount);
		preferences = LastcardScreen.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);		
		// A read-modify-write through getCoins, so a negative amount subtracts; for example, 2000
		// plus 150 stores the encrypted "2150".
		int coins = getCoins();
		coins += amount;
		SharedPreferences.Editor edit = preferences.edit();
		edit.putString("coins", Utils.getEncrypted(Integer.toString(coins)));
		edit.commit();
	}
	/**
	 * Get the google account
	 */
	public static String getEmail() {
		Account[] accounts = AccountManager.get(LastcardScreen.getInstance()).getAccounts();
		// Returns the name of the first account of type "com.google", or "" when there is none.
		for (Account account : accounts) {
		    if (account.type.equalsIgnoreCase("com.google")) {
		    	return account.name;
		    }
		}
		return "";
	}
	private static Pattern pattern;
	private static Matcher matcher;
	public static String formatIntoHHMMSS(int duration) {

		// 3725 seconds gives 1 hour, a remainder of 125, 2 minutes and 5 seconds, formatted as
		// "01:02:05". Hours above 99 are printed with more digits.
		int hours = duration / 3600, remainder = duration % 3600, minutes = remainder / 60, seconds = remainder % 60;

		return ( ( hours < 10 ? "0" : "" ) + hours + ":" + ( minutes < 10 ? "0" : "" ) + minutes + ":" + ( seconds < 10 ? "0" : "" ) + seconds );

	}
	public static String encodeTobase64(Bitmap image) {
		ByteArrayOutputStream byteArrayOS = new ByteArrayOutputStream();
		// Compressed as JPEG at quality 100 before Base64 encoding.
		image.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOS);
		return android.util.Base64.encodeToString(byteArrayOS.toByteArray(), android.util.Base64.DEFAULT);
	}

	public static Bitmap decodeBase64(String input) {
		// The result is null when the bytes are not a decodable image.
		byte[] decodedBytes = android.util.Base64.decode(input, android.util.Base64.DEFAULT);
	    return BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);
	}

	public static String shortenStringByChars(String str, int limit) {
		if (str.length()>limit)
		{
			// The result is exactly limit characters long: with a limit of 10, a 12-character
			// string becomes its first 7 characters followed by "...".
			str = str.substring(0,limit-3)+"...";
		}
		return str;
	}
	
	public static String getDeviceId() {
		TelephonyManager mTelephonyMgr;
		mTelephonyMgr = (TelephonyManager) LastcardScreen.getInstance().getSystemService(
		    Context.TELEPHONY_SERVICE); 
		return mTelephonyMgr.getDeviceId();
	}
	
	public static String getKeyHash() {
		String key = "";
		try {
			PackageInfo info = LastcardScreen.getInstance().getPackageManager().getPackageInfo(
					"com.matatu.common",
		            PackageManager.GET_SIGNATURES);
		    // A SHA digest is taken of each signature, and only the last one's Base64 text is
		    // kept. On any exception the method returns whatever key was built so far, "" when
		    // none was.
		    for (Signature signature : info.signatures) {
		        MessageDigest md = MessageDigest.getInstance("SHA");
		        md.update(signature.toByteArray());
		        key = new String(Base64.encodeBase64(md.digest(), false));
		    }
		} catch (PackageManager.NameNotFoundException e) {
		    Log.e("name not found", e.toString());
		} catch (NoSuchAlgorithmException e) {
		    Log.e("no such an algorithm", e.toString());
		} catch (Exception e) {
		    Log.e("exception", e.toString());
		}
		return key;
	}
	
	public static String getCleanString(String input) {
		// Spaces become underscores before lowercasing; for example, "High Score" becomes
		// "high_score".
		return input.replace(" ", "_").toLowerCase(Locale.getDefault());
	}



	public static String md5(String string) {
	    try {
	        MessageDigest md = MessageDigest.getInstance("MD5");
	        md.reset();
	        // The string is encoded with the platform's default charset.
	        md.update(string.getBytes());
	        byte[] digest = md.digest();
	        int count = digest.length;
	        StringBuilder sb = new StringBuilder(count << 1);
	        // Each byte gives two lowercase hex digits, high nibble first, so the 16-byte digest
	        // becomes 32 characters. The method returns null when MD5 is unavailable.
	        for (int i = 0; i < count; i++) {
	            sb.append(Character.forDigit((digest[i] & 0xf0) >> 4, 16));
	            sb.append(Character.forDigit((digest[i] & 0x0f), 16));
	        }
	        return sb.toString();
	    } catch (NoSuchAlgorithmException e) {
	        e.printStackTrace();
	    }
	    return null;
	}
	public static String getTotalRAM() {
	    RandomAccessFile reader = null;
	    String load = null;
	    try {
	        reader = new RandomAccessFile("/proc/meminfo", "r");
	        // Reads only the first line of /proc/meminfo; for example, "MemTotal: 1024 kB" becomes
	        // "1024". The method returns null on an IOException.
	        load = reader.readLine();

	        // Keep only the digits of the first line
	        load = load.replaceAll("[^\\d]", "");
	        reader.close();
	    } catch (IOException ex) {
	        ex.printStackTrace();
	    }
	    return load;
	}


	public static String getDataFromUrl(URL url, Context context) {
		Utils.log("Fetching from url ->"+url.toString());
		// Returns null when offline, when the body is empty, or when any exception occurs.
		if(!hasInternetConnection())
		{
			log("No internet connection!");			
			return null;
		}
		String result = null;
		try (BufferedReader connectionReader = new BufferedReader(new InputStreamReader(url.openStream()))) {
			String tmpStr;
			StringBuilder sb = new StringBuilder();
			// Lines are joined without separators, so line breaks in the response are lost.
			while((tmpStr = connectionReader.readLine())!=null)
				sb.append(tmpStr);
			if(sb.length()==0)
				return null;
			result = sb.toString();
		} catch (Exception e) {
			log("Exception while fetching from server");
		}
		return result;
	}

	public static ArrayList<Player> getSamplePlayers(int count)
	{
		ArrayList<Player> list = new ArrayList<Player>();
		Random r=new Random(); 
		for(int i=0;i<count;i++)
		{
			Player p = new Player();
			// Ranks run from 1 to count, and points are random values from 0 to 99999.
			p.rank = i+1;
			p.points=r.nextInt(100000);
			p.nickname = (new NameGenerator()).generate();
			list.add(p);
		}
		return list;
	}
	public static ArrayList<Player> getPlayersFromJSON(JSONArray result) {
		ArrayList<Player> playersList = new ArrayList<Player>();
		// Stops at the first entry that is malformed or missing a field, logs the error and
		// returns the players parsed so far.
		try {
			int len = result.length() ;
			for(int i=0;i<len;i++)
			{
				Player player = new Player();
				JSONObject obj = result.getJSONObject(i);
				player.rank = obj.getInt("rank");
				player.points = obj.getInt("points");
				player.nickname = obj.getString("nickname");
				playersList.add(player);
			}			
		} catch (Exception e) {
			log("Error preparing players: "+e.getMessage());
		}
		return playersList;
	}
}
