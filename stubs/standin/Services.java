// Stand-in for the web services the plugin asks, which can't be reached here: the proxy-level service,
// the update service and the Mojang profile service, answered on loopback from a data file alone:
//   level <ip> <text>       GET /minecraft.php?host=<ip> gives the text as it is (0 for an IP not listed)
//   version <version>       GET /legacy/update.php?resource=N gives the version listed
//   player <name> <uuid>    GET /users/profiles/minecraft/<name> and /user/profile/<uuid> give {"id", "name"}
// Start: java -cp ... standin.Services <port> <data file>; the plugin finds it through -Dproxychecker.api.
package standin;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class Services {
	public static void main(String[] args) throws IOException {
		HttpServer server = start(Integer.parseInt(args[0]), Path.of(args[1]));
		System.out.println("Services stand-in on http://127.0.0.1:" + server.getAddress().getPort());
	}

	/** Port 0 takes a free port. */
	public static HttpServer start(int port, Path data) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", exchange -> answer(exchange, Files.readAllLines(data)));
		server.start();
		return server;
	}

	private static void answer(HttpExchange exchange, List<String> data) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String query = exchange.getRequestURI().getRawQuery();
		String body = null;
		if (path.equals("/minecraft.php")) {
			String host = "";
			for (String pair : query == null ? new String[0] : query.split("&")) {
				if (pair.startsWith("host=")) {
					host = URLDecoder.decode(pair.substring(5), StandardCharsets.UTF_8);
				}
			}
			body = find(data, "level", host, "0");
		} else if (path.equals("/legacy/update.php")) {
			for (String line : data) {
				if (line.startsWith("version ")) {
					body = line.substring(8).trim();
				}
			}
		} else if (path.startsWith("/users/profiles/minecraft/") || path.startsWith("/user/profile/")) {
			String key = path.substring(path.lastIndexOf('/') + 1);
			for (String line : data) {
				String[] player = line.trim().split(" +");
				if (player.length == 3 && player[0].equals("player")
						&& (player[1].equalsIgnoreCase(key) || player[2].replace("-", "").equalsIgnoreCase(key.replace("-", "")))) {
					body = "{\"id\": \"" + player[2].replace("-", "") + "\", \"name\": \"" + player[1] + "\"}";
				}
			}
		}
		if (body == null) {
			exchange.sendResponseHeaders(204, -1);
		} else {
			byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, bytes.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(bytes);
			}
		}
		exchange.close();
	}

	private static String find(List<String> data, String kind, String key, String otherwise) {
		for (String line : data) {
			String[] words = line.trim().split(" +", 3);
			if (words.length == 3 && words[0].equals(kind) && words[1].equals(key)) {
				return words[2];
			}
		}
		return otherwise;
	}
}
