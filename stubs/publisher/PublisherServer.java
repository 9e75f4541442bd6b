/*
 * Stand-in for the publisher's web services, which can't be had here: a small HTTP server on
 * 127.0.0.1 port 80 (the hosts file in src/test/resources points the game's host names here).
 * GET /appVersion.aspx answers with the current app version, GET /newgame with the newest game's
 * id, each the whole body and each the value the server was started with; a value not given
 * answers 404.
 */
package publisher;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class PublisherServer {

	private final HttpServer server;

	public PublisherServer(String version, String newGameId) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		server.createContext("/appVersion.aspx", exchange -> answer(exchange, version));
		server.createContext("/newgame", exchange -> answer(exchange, newGameId));
		server.start();
	}

	private static void answer(HttpExchange exchange, String value) throws IOException {
		if (value == null) {
			exchange.sendResponseHeaders(404, -1);
		} else {
			byte[] body = value.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		}
		exchange.close();
	}

	public void stop() {
		server.stop(0);
	}
}
