// Stand-in for weberknecht's WebSocket client: hands on to org.java-websocket's WebSocketClient
// (ws, and wss over the JVM's default SSL) and passes its events to the WebSocketEventHandler.
package de.roderick.weberknecht;

import java.net.URI;
import java.nio.ByteBuffer;
import javax.net.ssl.SSLContext;
import org.java_websocket.client.WebSocketClient;
import org.java_websocket.framing.Framedata;
import org.java_websocket.handshake.ServerHandshake;

public class WebSocket {
	private final WebSocketClient client;
	private volatile WebSocketEventHandler handler;
	private volatile boolean opened;
	private volatile Exception error;

	public WebSocket(URI uri) throws WebSocketException {
		String scheme = uri.getScheme();
		if (!"ws".equals(scheme) && !"wss".equals(scheme))
			throw new WebSocketException("unsupported scheme: " + uri);
		client = new WebSocketClient(uri) {
			public void onOpen(ServerHandshake handshake) {
				opened = true;
				if (handler != null) handler.onOpen();
			}

			public void onMessage(String message) {
				if (handler != null) handler.onMessage(new WebSocketMessage(message));
			}

			public void onMessage(ByteBuffer bytes) {
			}

			// Only a connection that was open reports a close; a failed connect throws from connect().
			public void onClose(int code, String reason, boolean remote) {
				if (opened && handler != null) handler.onClose();
				opened = false;
			}

			public void onError(Exception e) {
				error = e;
			}

			public void onWebsocketPing(org.java_websocket.WebSocket conn, Framedata f) {
				super.onWebsocketPing(conn, f);
				if (handler != null) handler.onPing();
			}

			public void onWebsocketPong(org.java_websocket.WebSocket conn, Framedata f) {
				if (handler != null) handler.onPong();
			}
		};
		if ("wss".equals(scheme)) {
			try {
				client.setSocketFactory(SSLContext.getDefault().getSocketFactory());
			} catch (Exception e) {
				throw new WebSocketException("no SSL: " + e.getMessage(), e);
			}
		}
	}

	public void setEventHandler(WebSocketEventHandler handler) {
		this.handler = handler;
	}

	/** Blocks until the connection is open. */
	public void connect() throws WebSocketException {
		try {
			if (!client.connectBlocking())
				throw new WebSocketException("connect failed: " + (error == null ? "closed" : error.getMessage()), error);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			throw new WebSocketException("connect interrupted", e);
		}
	}

	public void send(String data) throws WebSocketException {
		try {
			client.send(data);
		} catch (RuntimeException e) {
			throw new WebSocketException("send failed: " + e, e);
		}
	}

	public void close() {
		client.close();
	}
}
