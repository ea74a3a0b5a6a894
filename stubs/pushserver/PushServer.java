// Stand-in for the game's push server: it only keeps the set of registered push tokens.
// JDK only, so it also runs outside Android.
package pushserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Token store on 127.0.0.1. POST /api/gcm/token/add adds every JSON string in the body and
 * POST /api/gcm/token/delete removes them; both answer 200 with an empty body.
 */
public final class PushServer {

	private static final Pattern STRING = Pattern.compile("\"((?:[^\"\\\\]|\\\\.)*)\"");
	private static final Pattern ESCAPE = Pattern.compile("\\\\([\"\\\\])");

	private final Set<String> tokens = ConcurrentHashMap.newKeySet();
	private final HttpServer server;
	private boolean verbose;

	/** Port 0 picks any free port; see getPort. */
	public PushServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
	}

	public void start() {
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public Set<String> tokens() {
		return new TreeSet<String>(tokens);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		boolean add = path.equals("/api/gcm/token/add");
		int status = 200;
		if (!add && !path.equals("/api/gcm/token/delete")) {
			status = 404;
		} else if (!exchange.getRequestMethod().equals("POST")) {
			status = 405;
		} else {
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			Matcher m = STRING.matcher(body);
			while (m.find()) {
				String token = ESCAPE.matcher(m.group(1)).replaceAll("$1");
				if (add)
					tokens.add(token);
				else
					tokens.remove(token);
			}
		}
		exchange.sendResponseHeaders(status, -1);
		exchange.close();
		if (verbose)
			System.out.println(tokens());
	}

	public static void main(String[] args) throws IOException {
		PushServer s = new PushServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		s.verbose = true;
		s.start();
		System.out.println("push server on http://127.0.0.1:" + s.getPort());
	}
}
