// Stand-in for weberknecht's WebSocketException: a failed WebSocket connect or send.
package de.roderick.weberknecht;

public class WebSocketException extends Exception {
	public WebSocketException(String message) {
		super(message);
	}

	public WebSocketException(String message, Throwable cause) {
		super(message, cause);
	}
}
