/*
 * Stand-in for the token server that the app asks for its account's access token at start
 * (res/values/config.xml token_server_url). POST /token with the form fields appKey and appSecret
 * answers {"appKey":..., "AccessToken":...}, issuing one token per key and secret; a missing
 * field answers 400. Run: java -cp target/classes tokenserver.TokenServer [port] (default 8765).
 */
package tokenserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public final class TokenServer {
    private final HttpServer server;
    private final Map<String, String> tokens = new HashMap<>();

    public TokenServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/token", this::handle);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** The form fields of a request's body (name=value pairs joined by &, URL-encoded). */
    public static Map<String, String> readForm(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = readForm(exchange);
        String appKey = form.get("appKey");
        String appSecret = form.get("appSecret");
        int status = 400;
        String reply = "{\"error\":\"appKey and appSecret are required\"}";
        if ("POST".equals(exchange.getRequestMethod()) && appKey != null && !appKey.isEmpty()
                && appSecret != null && !appSecret.isEmpty()) {
            String token;
            synchronized (tokens) {
                token = tokens.computeIfAbsent(appKey + "\n" + appSecret, k -> "at." + UUID.randomUUID());
            }
            status = 200;
            reply = "{\"appKey\":\"" + appKey.replace("\\", "\\\\").replace("\"", "\\\"")
                    + "\",\"AccessToken\":\"" + token + "\"}";
        }
        byte[] body = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        new TokenServer(args.length > 0 ? Integer.parseInt(args[0]) : 8765).start();
    }
}
