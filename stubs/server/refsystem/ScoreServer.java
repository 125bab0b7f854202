// Stand-in for the score server that the app posts its form to (POST /refsystem/post-score.php).
// It keeps each submission and forwards the detailed score to the given email address; there is
// no mail host here, so it writes the mail out on its standard output.
// Run: java stubs/server/refsystem/ScoreServer.java [port, 8089 by default]
package refsystem;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class ScoreServer {
	public final BlockingQueue<Map<String, String>> submissions = new LinkedBlockingQueue<>();
	private final HttpServer server;

	public ScoreServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/refsystem/post-score.php", this::handle);
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		if (!"POST".equals(exchange.getRequestMethod())) {
			exchange.sendResponseHeaders(405, -1);
			exchange.close();
			return;
		}
		Map<String, String> form = new LinkedHashMap<>();
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String pair : body.split("&")) {
			String[] kv = pair.split("=", 2);
			if (kv.length == 2)
				form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
		}
		submissions.add(form);
		System.out.println("To: " + form.get("email_id") + "\nSubject: Your toxin level score\n\nDear " + form.get("first_name")
				+ ",\n\nYour toxin level score is " + form.get("score") + " (20 questions, 3 to 5 points each).\n"
				+ "Your details: phone " + form.get("phone") + ", post code " + form.get("post_code") + ", "
				+ form.get("state") + ", " + form.get("country") + ".\n");
		byte[] reply = "OK".getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(200, reply.length);
		exchange.getResponseBody().write(reply);
		exchange.close();
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
		new ScoreServer(port);
		System.out.println("Score server on http://127.0.0.1:" + port + "/refsystem/post-score.php");
	}
}
