// Stand-in for the game's servers, which can't be had here: the account API (UniuConfigBean's
// apiUrl), the pay verification (BuildConfig.BillServerUrl), the update config (package_config's
// ftpServer + assetURL) and the media that a share fetches. JDK HTTP servers on 127.0.0.1 answer
// them, computed from each request: the account and pay APIs over TLS only (standin.p12, a
// self-signed certificate for user-api.example and billing.example), the rest over plain HTTP.
// useAsProxy() points the JVM's http and https proxies at it and trusts that certificate, so the
// app's own URLs reach it without a code change.
package standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.KeyStore;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.imageio.ImageIO;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class StandInServer {
    /** Files served under /config/, by name; update.json is the shipped update config. */
    public final Map<String, String> configFiles = Collections.synchronizedMap(new HashMap<String, String>());
    private final Map<String, JsonObject> accounts = new HashMap<>();
    private final Set<String> creditedOrders = new HashSet<>();
    private final Set<String> creditedTokens = new HashSet<>();
    private final HttpServer server;
    private final HttpsServer tls;
    private final ServerSocket tunnels;
    private final SSLContext trusting;
    private int nextUid = 10001;

    public StandInServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        try (InputStream in = StandInServer.class.getResourceAsStream("update.json")) {
            configFiles.put("update.json", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = StandInServer.class.getResourceAsStream("standin.p12")) {
            keys.load(in, "standin".toCharArray());
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, "standin".toCharArray());
        SSLContext serving = SSLContext.getInstance("TLS");
        serving.init(keyManagers.getKeyManagers(), null, null);
        TrustManagerFactory trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trustManagers.init(keys);
        trusting = SSLContext.getInstance("TLS");
        trusting.init(null, trustManagers.getTrustManagers(), null);
        tls = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        tls.setHttpsConfigurator(new HttpsConfigurator(serving));
        tls.createContext("/api/", handler(this::account));
        tls.createContext("/pay/", handler(this::pay));
        tls.start();
        tunnels = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        daemon(() -> {
            while (!tunnels.isClosed()) {
                try {
                    Socket client = tunnels.accept();
                    daemon(() -> tunnel(client));
                } catch (IOException e) {
                    return;
                }
            }
        });
        // Used as the plain HTTP proxy, this server answers the request itself from its path
        // alone, unlike a real HTTP proxy, which forwards the request to the host in its absolute
        // URL. So /config/ and /media/ get the same answer whichever host the app named.
        server.createContext("/config/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String name = exchange.getRequestURI().getPath().substring("/config/".length());
                String file = configFiles.get(name);
                send(exchange, file == null ? 404 : 200, file == null ? new byte[0] : file.getBytes(StandardCharsets.UTF_8));
            }
        });
        server.createContext("/media/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                byte[] media = media(exchange.getRequestURI().getPath());
                send(exchange, media == null ? 404 : 200, media == null ? new byte[0] : media);
            }
        });
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void useAsProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port()));
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(tunnels.getLocalPort()));
        // The default socket factory is replaced for every HttpsURLConnection in the JVM. From
        // then on only certificates in standin.p12 pass the TLS check, so connections that do not
        // go through the tunnel also fail verification.
        HttpsURLConnection.setDefaultSSLSocketFactory(trusting.getSocketFactory());
    }

    public void stop() throws IOException {
        server.stop(0);
        tls.stop(0);
        tunnels.close();
    }

    private static void daemon(Runnable work) {
        Thread thread = new Thread(work);
        thread.setDaemon(true);
        thread.start();
    }

    /** Answers a proxy's CONNECT and joins the client to the TLS server, whatever host it named. */
    private void tunnel(Socket client) {
        // The CONNECT request's target host and port are never read: every tunnel goes to this
        // loopback TLS server, unlike a real HTTPS proxy, which connects to the host the request
        // names. That is why the account and pay contexts answer whatever host the app asked for.
        try (Socket from = client; Socket to = new Socket(InetAddress.getLoopbackAddress(), tls.getAddress().getPort())) {
            InputStream in = from.getInputStream();
            // The CONNECT request's head ends with an empty line.
            for (int matched = 0; matched < 4; ) {
                int b = in.read();
                if (b < 0) {
                    return;
                }
                matched = b == "\r\n\r\n".charAt(matched) ? matched + 1 : b == '\r' ? 1 : 0;
            }
            from.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            daemon(() -> pipe(to, from));
            pipe(from, to);
        } catch (IOException e) {
            // the client or the server went away
        }
    }

    private static void pipe(Socket from, Socket to) {
        try {
            from.getInputStream().transferTo(to.getOutputStream());
            to.shutdownOutput();
        } catch (IOException e) {
            // the other side closed
        }
    }

    private interface JsonCall {
        JsonObject answer(String name, JsonObject request);
    }

    private HttpHandler handler(final JsonCall call) {
        return new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath();
                String name = path.substring(path.lastIndexOf('/') + 1);
                JsonObject answer;
                try {
                    String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                    JsonObject request = JsonParser.parseString(body).getAsJsonObject();
                    synchronized (StandInServer.this) {
                        answer = call.answer(name, request);
                    }
                } catch (RuntimeException e) {
                    send(exchange, 400, ("bad request: " + e).getBytes(StandardCharsets.UTF_8));
                    return;
                }
                send(exchange, answer == null ? 404 : 200, answer == null ? new byte[0] : answer.toString().getBytes(StandardCharsets.UTF_8));
            }
        };
    }

    private static String text(JsonObject request, String key) {
        return request.has(key) && !request.get(key).isJsonNull() ? request.get(key).getAsString() : "";
    }

    private static JsonObject refusal(String code, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("Code", code);
        answer.addProperty("Message", message);
        return answer;
    }

    private JsonObject newAccount(String key, String userName, String userType, String bindType) {
        JsonObject user = new JsonObject();
        user.addProperty("UId", String.valueOf(nextUid++));
        user.addProperty("UserName", userName);
        user.addProperty("UserType", userType);
        user.addProperty("BindType", bindType);
        user.addProperty("ChangedPassword", "1");
        accounts.put(key, user);
        return user;
    }

    /** A signed-in answer: the account without its password, with a new token. */
    private static JsonObject signedIn(JsonObject user) {
        JsonObject answer = user.deepCopy();
        answer.remove("Password");
        answer.addProperty("Token", UUID.randomUUID().toString());
        return answer;
    }

    private JsonObject account(String name, JsonObject request) {
        String userName = text(request, "UserName");
        String password = text(request, "Password");
        switch (name) {
            case "register": {
                if (userName.isEmpty() || password.isEmpty()) {
                    return refusal("1", "user name and password are required");
                }
                if (accounts.containsKey("1:" + userName)) {
                    return refusal("2", "user name is taken");
                }
                JsonObject user = newAccount("1:" + userName, userName, "1", "1");
                user.addProperty("Password", password);
                return signedIn(user);
            }
            case "login": {
                JsonObject user = accounts.get("1:" + userName);
                if (user == null || !password.equals(text(user, "Password"))) {
                    return refusal("3", "wrong user name or password");
                }
                return signedIn(user);
            }
            case "guest": {
                String deviceId = text(request, "DeviceId");
                if (deviceId.isEmpty()) {
                    return refusal("1", "device id is required");
                }
                JsonObject user = accounts.get("50:" + deviceId);
                if (user == null) {
                    user = newAccount("50:" + deviceId, "guest" + nextUid, "50", "0");
                }
                return signedIn(user);
            }
            case "thirdlogin": {
                String type = text(request, "UserType");
                String uid = text(request, "UId");
                if (uid.isEmpty() || text(request, "AccessToken").isEmpty() || !("4".equals(type) || "5".equals(type))) {
                    return refusal("4", "third-party sign-in refused");
                }
                JsonObject user = accounts.get(type + ":" + uid);
                if (user == null) {
                    user = newAccount(type + ":" + uid, uid, type, type);
                    user.addProperty("Email", text(request, "Email"));
                }
                return signedIn(user);
            }
            case "bind": {
                JsonObject visitor = null;
                for (JsonObject user : accounts.values()) {
                    if (text(user, "UId").equals(text(request, "UId")) && "50".equals(text(user, "UserType"))) {
                        visitor = user;
                    }
                }
                if (visitor == null || userName.isEmpty() || password.isEmpty() || accounts.containsKey("1:" + userName)) {
                    return refusal("5", "this account can't be bound");
                }
                accounts.values().remove(visitor);
                visitor.addProperty("UserName", userName);
                visitor.addProperty("Password", password);
                visitor.addProperty("UserType", "1");
                visitor.addProperty("BindType", "1");
                accounts.put("1:" + userName, visitor);
                return signedIn(visitor);
            }
            default:
                return null;
        }
    }

    /** Checks that the purchase is the one the order names, and credits each order and purchase once. */
    private JsonObject pay(String name, JsonObject request) {
        JsonObject answer = new JsonObject();
        String message;
        try {
            JsonObject purchase = JsonParser.parseString(text(request, "originalJson")).getAsJsonObject();
            if (!text(purchase, "orderId").equals(text(request, "orderId"))
                    || !text(purchase, "purchaseToken").equals(text(request, "purchaseToken"))
                    || !text(purchase, "productId").equals(text(request, "sku"))) {
                message = "purchase does not match the order";
            } else if (text(request, "cpOrderId").isEmpty() || creditedOrders.contains(text(request, "cpOrderId"))
                    || creditedTokens.contains(text(request, "purchaseToken"))) {
                message = "order already paid";
            } else {
                creditedOrders.add(text(request, "cpOrderId"));
                creditedTokens.add(text(request, "purchaseToken"));
                message = null;
            }
        } catch (RuntimeException e) {
            message = "purchase is not readable";
        }
        answer.addProperty("result", message == null ? 0 : 1);
        answer.addProperty("message", message == null ? "ok" : message);
        return answer;
    }

    /** A generated image for .png and .jpg, video bytes for .mp4; null for anything else. */
    private static byte[] media(String path) throws IOException {
        if (path.endsWith(".png") || path.endsWith(".jpg")) {
            BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < 16; x++) {
                for (int y = 0; y < 16; y++) {
                    image.setRGB(x, y, path.hashCode());
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            return out.toByteArray();
        }
        return path.endsWith(".mp4") ? ("video " + path + "\n").repeat(64).getBytes(StandardCharsets.UTF_8) : null;
    }

    private static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
