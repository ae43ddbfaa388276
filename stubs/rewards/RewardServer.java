package rewards;

import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the game's reward server that Cubepuzzle.doReward asks. It answers
 * POST /GameData/GameReward.aspx (idx, gameid) with the gold waiting for that idx in rewards.txt,
 * once, and 0 otherwise. It listens on this machine; the host name in the code is pointed here
 * by the hosts file stubs/hosts (-Djdk.net.hosts.file).
 */
public class RewardServer {
	public static HttpServer start(int port) throws IOException {
		Map<String, String> waiting = new ConcurrentHashMap<>();
		try (BufferedReader table = new BufferedReader(new InputStreamReader(
				RewardServer.class.getResourceAsStream("rewards.txt"), StandardCharsets.UTF_8))) {
			for (String line; (line = table.readLine()) != null; ) {
				String[] fields = line.trim().split("\\s+");
				if (fields.length == 2 && !line.startsWith("#")) {
					waiting.put(fields[0], fields[1]);
				}
			}
		}
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/GameData/GameReward.aspx", exchange -> {
			String amount = null;
			if ("POST".equals(exchange.getRequestMethod())) {
				String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
				for (String pair : body.split("&")) {
					String[] kv = pair.split("=", 2);
					if (kv.length == 2 && kv[0].equals("idx")) {
						amount = waiting.remove(URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
					}
				}
			}
			byte[] answer = (amount == null ? "0" : amount).getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, answer.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(answer);
			}
		});
		server.start();
		return server;
	}
}
