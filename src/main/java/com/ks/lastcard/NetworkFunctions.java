/*
 * Keeps one WebSocket connection to the game server and routes JSON messages over it.
 * initializeConnection opens the socket on a background thread, and onOpen sends a registration
 * message. The server's registration reply, handled in processMessage, replays any messages that
 * were queued while offline. sendMessage stamps each outgoing message with the shared gameId,
 * opponent, nickname and email, encrypts it with Utils.getEncrypted and sends it on its own
 * thread. Incoming messages are dispatched by their action field to Statistics or the leaderboard
 * loaders, and the isConnected and isConnecting flags guard every path against opening a second
 * connection.
 */
package com.ks.lastcard;

import de.roderick.weberknecht.WebSocket;
import de.roderick.weberknecht.WebSocketEventHandler;
import de.roderick.weberknecht.WebSocketException;
import de.roderick.weberknecht.WebSocketMessage;

import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.security.KeyStore;
import java.util.ArrayList;

import org.apache.http.conn.ssl.SSLSocketFactory;
import org.json.JSONException;
import org.json.JSONObject;

public class NetworkFunctions {
	
	/**
	 * The single shared socket, replaced on each new connection attempt; sendMessage writes to
	 * whichever socket is current.
	 */
	public static WebSocket websocket = null;
	
	/**
	 * isConnecting is true from just before the connect thread starts until onOpen, onClose or a
	 * connect failure. Together with isConnected, it stops initializeConnection from starting a
	 * second attempt.
	 */
	public static boolean isConnected = false, isConnecting = false;
	
	/**
	 * Holds messages while offline. It is created on first queueing and emptied after the
	 * registration reply replays it.
	 */
	public static ArrayList<JSONObject> messageQueue;
	
	/**
	 * Copied into every outgoing message; opponent is copied only when the message does not carry
	 * its own.
	 */
	public static String gameId = "", opponent = "";
	
	public static void initializeConnection() {
		
		Utils.log("Initializing connection");
		
		// Does nothing if a connection exists or is in progress, or if Utils reports no internet.
		if (!isConnected && !isConnecting && Utils.hasInternetConnection()) {
			Utils.log("Connecting....");
			
			try {
				
				websocket = new WebSocket(new URI("wss://game-server.example:8082/"));
				websocket.setEventHandler(new WebSocketEventHandler() {
					
					@Override
					public void onPong() {
						Utils.log("onPong()");
					}
					
					@Override
					public void onPing() {
						Utils.log("onPing()");
					}
					
					@Override
					public void onOpen() {
						Utils.log("onOpen()");
						// The flags are set before register(), so its sendMessage call takes the
						// sending branch instead of trying to reconnect.
						isConnected = true;
						isConnecting = false;
						register();
					}

					@Override
					public void onMessage(WebSocketMessage message) {
						processMessage(message.getText());								
					}
					
					@Override
					public void onClose() {
						Utils.log("onClose()");
						
						// Both flags are cleared before reconnecting, otherwise the guard in
						// initializeConnection would reject the retry. Reconnection happens only
						// while LastcardScreen.isActivityVisible is true.
						isConnected = false;
						isConnecting = false;
						
						if (LastcardScreen.isActivityVisible)
							initializeConnection();
					}
				});
				
				isConnecting = true;
				
				// connect on a background thread
				new Thread(new Runnable() {
					public void run() {
						try {
							websocket.connect();
						}
						catch (WebSocketException e) {
							isConnecting = false;
							Utils.log("WebSocketException during connection " + e.getMessage());
						}
						catch (Exception e) {
							isConnecting = false;
							Utils.log("Error connecting: " + e.getMessage());
						}
					}
				}).start();
				
			}
			catch(WebSocketException e) {
				Utils.log("WebSocketException " + e.getMessage());
			}
			catch(URISyntaxException e) {
				Utils.log("URISyntaxException " + e.getMessage());
			}
		}
	}
	
	public static void sendMessage(final JSONObject json, boolean saveMessage) {
		
		// Nothing is sent or queued without a stored email, and that includes the registration
		// message.
		if (Statistics.getEmail().length() == 0)
			return;		
		
		// When offline with internet, the message is queued if saveMessage is set, then a
		// connection is started; the message is not sent on this call.
		if (!isConnected && Utils.hasInternetConnection()) {
			
			// if save, save the message to be send later
			if (saveMessage) {
				if (messageQueue == null)
					messageQueue = new ArrayList<JSONObject>();
				
				// remove previous messages with the same serverAction
				try {
					// Queued messages with the same serverAction as the new one are removed before
					// it is appended. For example, two getTop10 calls while offline leave one
					// action-14 request queued.
					int serverAction = json.getInt("serverAction");
					for(int i = 0; i < messageQueue.size(); ++i)
						if (messageQueue.get(i).getInt("serverAction") == serverAction)
							messageQueue.remove(i);
				}
				catch(JSONException e) {
					Utils.log("Error checking for duplicate entry");
				}
				
				messageQueue.add(json);
			}
			
			initializeConnection();
			
			return;
		}
		else {

			try {
				
				if (json.has("serverAction") && json.getInt("serverAction") == 6 && !LastcardScreen.isActivityVisible)
					return;
				
				// These fields are put into the caller's JSONObject itself, so a queued message is
				// stamped with the gameId and opponent current at replay time.
				json.put("gameId", gameId);
				json.put("nickname", Statistics.getNickname());
				if (!json.has("opponent"))
					json.put("opponent", opponent);
				json.put("email", Statistics.getEmail());
				json.put("version", 5);
								
				// send the message on a background thread
				new Thread(new Runnable() {
					public void run() {
						try {
				
							// wrap the encrypted payload
							JSONObject data = new JSONObject();
							// The server receives only an object with a single data field holding
							// the encrypted JSON text.
							data.put("data", Utils.getEncrypted(json.toString()));
							
							Utils.log("Sending message -> " + data.toString());
							websocket.send(data.toString());
						}
						catch(Exception e) {
							Utils.log("Web socket exception while sending message");
						}
					}
				}).start();
			}
			catch(Exception e) {
				Utils.log("Exception while sending message " + e.getMessage());
			}
		}
	}
	
	public static void processMessage(String message) {

		Utils.log("New Message: ");
		Utils.log(message);
		
		try {
			JSONObject obj = new JSONObject(message);
			// The action is read via toString and parseInt, so it may arrive as a number or a
			// numeric string. Actions not listed are ignored.
			int action = Integer.parseInt(obj.get("action").toString());
			
			switch(action) {
			case ClientAction.SUCCESSFULL_REGISTRATION:
				onSuccessfullRegistration(obj); break;
			case ClientAction.ACCOUNT_STATS:
				Statistics.updateFromServer(obj.getJSONObject("player"), true); break;
			case ClientAction.TOP_10_RESULTS:
				CommonGameFunctions.loadTop10Boards(obj.getJSONArray("weeklyleaderboards")); break;
			case ClientAction.LEADERBOARDS_RESULTS:
				CommonGameFunctions.loadLeaderBoards(obj.getJSONArray("leaderboards")); break;							
			}
		}
		catch(JSONException e) {
			Utils.log("Error processing server response");
		}
	}
	
	public static void register() {
		try {
			JSONObject message = new JSONObject();
			message.put("serverAction", 0);
			
			sendMessage(message, false);
		}
		catch(JSONException e) {
			Utils.log("Error while registering " + e.getMessage());
		}
	}
	
	public static void onSuccessfullRegistration(JSONObject obj) {
		try {
			Statistics.saveNickname(obj.getString("nickname"));
			
			// Queued messages are sent only after the server confirms registration, not on onOpen.
			// They are sent with saveMessage false, so the loop never changes the list it
			// iterates.
			if (messageQueue != null && messageQueue.size() > 0) {
				
				for (JSONObject json : messageQueue)
					sendMessage(json, false);
				
				messageQueue.clear();
			}
		}
		catch(JSONException e) {
			Utils.log("Error on connection Open : " + e.getMessage());
		}
	}
	
	/**
	 * Asks for the full leaderboards with serverAction 15. The request is queued if offline,
	 * replacing any earlier queued request of the same action.
	 */
	public static void getLeaderboards() {
		JSONObject json = new JSONObject();
		
		try {
			json.put("serverAction", 15);
			sendMessage(json, true);
		}
		catch(JSONException e) {
			Utils.log("Error fetching leaderboards " + e.getMessage());
		}
	}
	
	public static void getTop10() {
		JSONObject json = new JSONObject();
		
		try {
			json.put("serverAction", 14);
			sendMessage(json, true);
		}
		catch(JSONException e) {
			Utils.log("Error fetching leaderboards " + e.getMessage());
		}
	}
	
	/**
	 * Builds an Apache SSLSocketFactory whose trust store is the keystore in the raw resource
	 * mykeystore, using the browser-compatible hostname verifier. Returns null if loading or
	 * construction fails, and the resource stream is closed in every case.
	 */
	public static SSLSocketFactory getSocketFactory() {
		
		SSLSocketFactory socketFactory = null;
		
		try {
			KeyStore ks = KeyStore.getInstance(KeyStore.getDefaultType());
			InputStream in = LastcardScreen.gs.getResources().openRawResource(R.raw.mykeystore);
			try {
				ks.load(in, "KEYSTORE_PASSWORD".toCharArray());
			} finally {
				try {in.close();} catch (Exception e) {}
			}
			
			socketFactory = new SSLSocketFactory(ks);
			socketFactory.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
		}
		catch(Exception e) {
			Utils.log("exception while initializing ssl socket factory: " + e.getMessage());
		}
		
		return socketFactory;
	}
}
