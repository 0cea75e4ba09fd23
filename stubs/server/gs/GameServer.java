// Stand-in for the game's server (not part of this project): an HTTP server on 127.0.0.1 that answers
// GET /gs/ddservice.jsp?uid=U with the notification schedule it holds for user U, the file U.info of its folder.
// Start: java stubs/server/gs/GameServer.java FOLDER [PORT]
package gs;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class GameServer {

	public static HttpServer start(final File folder, int port) throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/gs/ddservice.jsp", exchange -> {
			String query = exchange.getRequestURI().getQuery();
			File info = new File(folder, (query == null ? "" : query.replaceFirst("^uid=", "")) + ".info");
			boolean found = info.isFile();
			byte[] body = found ? Files.readAllBytes(info.toPath()) : new byte[0];
			exchange.sendResponseHeaders(found ? 200 : 404, body.length == 0 ? -1 : body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		return server;
	}

	public static void main(String[] args) throws Exception {
		HttpServer server = start(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 8099);
		System.out.println("game server on http://127.0.0.1:" + server.getAddress().getPort() + "/gs/ddservice.jsp?uid=");
	}
}
