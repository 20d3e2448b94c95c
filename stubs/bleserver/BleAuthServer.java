/*
 * Stand-in for the platform that authenticates BLE devices (res/values/config.xml ble_api_domain).
 * A device is made with a key the platform can work out: HMAC-SHA256 of "productId/devName" under
 * the product secret. Form posts, each answered {"meta":{"code":..,"message":..},"data":{..}}:
 * - /api/ble/random (productId, devName): a new random (32 hex digits) for that device.
 * - /api/ble/checkCipher (devCipher, productId, devName, devDeviceId, ...): the device's cipher
 *   must be HMAC(key, random + devDeviceId) for the device's last random, which it uses up (404
 *   without one, 401 when it differs). Answers the platform's cipher, HMAC(key, devCipher), and
 *   the session key, the first 16 bytes of HMAC(key, random + "session"); all hex.
 * - /api/ble/profile (productId): the product's profile, read from <profileDir>/<productId>.json,
 *   with its MD5 (404 when there is none).
 * Run: java -cp target/classes bleserver.BleAuthServer [port] [productSecret] [profileDir]
 * (defaults 8766, demoProductSecret, profiles).
 */
package bleserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import tokenserver.TokenServer;

public final class BleAuthServer {
    private final HttpServer server;
    private final byte[] productSecret;
    private final File profileDir;
    private final Map<String, String> randoms = new HashMap<>();
    private final SecureRandom secureRandom = new SecureRandom();

    public BleAuthServer(int port, String productSecret, File profileDir) throws IOException {
        this.productSecret = productSecret.getBytes(StandardCharsets.UTF_8);
        this.profileDir = profileDir;
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/api/ble/", this::handle);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** The key a device of the product with the name is made with. */
    public static byte[] deviceKey(String productSecret, String productId, String devName) {
        return hmac(productSecret.getBytes(StandardCharsets.UTF_8), productId + "/" + devName);
    }

    public static byte[] hmac(byte[] key, String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key, "HmacSHA256"));
            return mac.doFinal(text.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static String hex(byte[] data) {
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            sb.append(String.format("%02X", b & 0xFF));
        }
        return sb.toString();
    }

    private static String quote(String s) {
        return '"' + s.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = TokenServer.readForm(exchange);
        String productId = form.getOrDefault("productId", "");
        String device = productId + "/" + form.getOrDefault("devName", "");
        byte[] key = hmac(productSecret, device);
        int code = 200;
        String message = "ok";
        String data = null;
        switch (exchange.getRequestURI().getPath()) {
            case "/api/ble/random": {
                byte[] random = new byte[16];
                secureRandom.nextBytes(random);
                randoms.put(device, hex(random));
                data = "{\"random\":" + quote(randoms.get(device)) + "}";
                break;
            }
            case "/api/ble/checkCipher": {
                String random = randoms.remove(device);
                if (random == null) {
                    code = 404;
                    message = "no random for the device";
                } else if (!hex(hmac(key, random + form.getOrDefault("devDeviceId", ""))).equalsIgnoreCase(form.getOrDefault("devCipher", ""))) {
                    code = 401;
                    message = "cipher mismatch";
                } else {
                    data = "{\"cipher\":" + quote(hex(hmac(key, form.get("devCipher").toUpperCase())))
                            + ",\"sessionKey\":" + quote(hex(Arrays.copyOf(hmac(key, random + "session"), 16))) + "}";
                }
                break;
            }
            case "/api/ble/profile": {
                File file = new File(profileDir, productId + ".json");
                if (productId.isEmpty() || !file.isFile()) {
                    code = 404;
                    message = "no profile for the product";
                } else {
                    byte[] profile = Files.readAllBytes(file.toPath());
                    try {
                        data = "{\"productId\":" + quote(productId) + ",\"version\":" + quote(String.valueOf(file.lastModified()))
                                + ",\"md5\":" + quote(hex(MessageDigest.getInstance("MD5").digest(profile)))
                                + ",\"profile\":" + new String(profile, StandardCharsets.UTF_8) + "}";
                    } catch (Exception e) {
                        throw new IOException(e);
                    }
                }
                break;
            }
            default:
                code = 404;
                message = "no such call";
        }
        byte[] body = ("{\"meta\":{\"code\":" + code + ",\"message\":" + quote(message) + "}"
                + (data == null ? "" : ",\"data\":" + data) + "}").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        new BleAuthServer(args.length > 0 ? Integer.parseInt(args[0]) : 8766,
                args.length > 1 ? args[1] : "demoProductSecret",
                new File(args.length > 2 ? args[2] : "profiles")).start();
    }
}
