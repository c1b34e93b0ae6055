// Stand-in for weberknecht's WebSocketEventHandler: the events a WebSocket reports.
package de.roderick.weberknecht;

public interface WebSocketEventHandler {
	void onOpen();

	void onMessage(WebSocketMessage message);

	void onClose();

	void onPing();

	void onPong();
}
