/*
 * Runs HttpHelper's static request methods against a local HttpServer on a loopback port. The
 * server echoes "METHOD body", so each result shows both the verb used and the exact body sent.
 * The tests cover how GET treats the response status, JSON, plain and form POST encoding, the
 * exception thrown for an unreachable port, a download written to external storage followed by a
 * Handler message, and regex joining.
 */
package com.au.velratix.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.rentetor.multisdklibrary.sdk.utils.HttpHelper;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class HttpHelperTest extends AppTestBase {
    private HttpServer echo;
    private String base;
    /**
     * volatile because the server's handler thread writes these fields and the test thread reads
     * them.
     */
    private volatile String receivedType;
    private volatile String receivedBody;

    /** Answers "METHOD body", or 404 for /missing, and keeps the last request's body and type. */
    @Before
    public void startEcho() throws Exception {
        // Port 0 takes any free port, and backlog 0 uses the system default.
        echo = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        echo.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            receivedType = exchange.getRequestHeaders().getFirst("Content-Type");
            receivedBody = body;
            byte[] answer = (exchange.getRequestMethod() + " " + body).getBytes(StandardCharsets.UTF_8);
            boolean missing = exchange.getRequestURI().getPath().equals("/missing");
            // Sending the exact byte length keeps the response from being chunked.
            exchange.sendResponseHeaders(missing ? 404 : 200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        echo.start();
        base = "http://127.0.0.1:" + echo.getAddress().getPort();
    }

    @After
    public void stopEcho() {
        echo.stop(0);
    }

    @Test
    public void urlGetAnswersTheBodyOnlyFor200() {
        // A GET with no body echoes "GET "; a 404 gives null instead of the body.
        assertEquals("GET ", HttpHelper.URLGET(base + "/config"));
        assertNull(HttpHelper.URLGET(base + "/missing"));
    }

    @Test
    public void postsSendTheirBodiesAndFailLoudlyWhenNothingAnswers() throws Exception {
        assertEquals("POST {\"a\":1}", HttpHelper.POSTJSON(base + "/json", new JSONObject().put("a", 1)));
        assertEquals("POST plain", HttpHelper.URLPost(base + "/post", "plain"));
        assertEquals("POST timed", HttpHelper.URLPost(base + "/post", "timed", 5));
        Map<String, String> form = new LinkedHashMap<>();
        form.put("a", "1");
        form.put("b", "2");
        assertEquals("POST a=1&b=2", HttpHelper.URLPost(base + "/post", form));
        form.put("c", "x&y=z");
        // Entries are joined in LinkedHashMap insertion order, and values are URL-encoded: "x&y=z"
        // becomes "x%26y%3Dz".
        assertEquals("POST a=1&b=2&c=x%26y%3Dz", HttpHelper.URLPost(base + "/post", form));
        assertTrue(receivedType.startsWith("application/x-www-form-urlencoded"));
        HttpHelper.POSTJSON(base + "/json", new JSONObject().put("role", "深圳一区"));
        assertEquals("{\"role\":\"深圳一区\"}", receivedBody);
        int closed;
        // Opening and closing a server socket gives a free port that normally has nothing
        // listening on it.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        try {
            HttpHelper.URLPost("http://127.0.0.1:" + closed + "/post", "x");
            fail();
        } catch (RuntimeException e) {
            // URLPost throws a RuntimeException with a fixed message rather than returning null.
            assertEquals("网络异常", e.getMessage());
        }
    }

    @Test
    public void downloadWritesTheFileThenSendsFileDownload() throws Exception {
        // The download writes under the external storage directory, which needs the mounted state.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        List<Integer> received = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                received.add(msg.what);
            }
        };
        HttpHelper.downloadFileRequest(base + "/file", "download.bin", 5, handler);
        idle();
        File file = new File(Environment.getExternalStorageDirectory(), "download.bin");
        // The file holds "POST ", which shows the download request is a POST with an empty body.
        assertEquals("POST ", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        assertEquals(List.of(HttpHelper.MSG_FILEDOWNLOAD), received);
    }

    @Test
    public void getStringByRegexJoinsEachFirstGroup() {
        // Concatenates group 1 of every match, so "a1b2" gives "1" + "2" = "12", and no match
        // gives "".
        assertEquals("12", HttpHelper.getStringByRegex("a1b2", "([0-9])"));
        assertEquals("", HttpHelper.getStringByRegex("ab", "([0-9])"));
    }
}
