package com.tencent.peng;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.os.Looper;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import nativegame.NativeGame;

/** J9: HttpHelper against an HTTPS server on 127.0.0.1 whose certificate only this test trusts. */
@RunWith(RobolectricTestRunner.class)
public class HttpHelperTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private HttpsServer server;
    private SSLSocketFactory defaultFactory;
    private HostnameVerifier defaultVerifier;
    /**
     * Filled from Random(7), so every run serves the same 100000 bytes.
     */
    private final byte[] body = new byte[100_000];
    /**
     * These fields are volatile because the server's handler thread writes them and the test
     * thread reads them.
     */
    private volatile byte[] uploaded;
    private volatile Headers uploadHeaders;
    private RedGame game;

    @Before
    public void startServer() throws Exception {
        File store = new File(folder.getRoot(), "local.p12");
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-alias", "local", "-keyalg", "RSA", "-keysize", "2048", "-dname", "CN=127.0.0.1",
                "-ext", "SAN=ip:127.0.0.1", "-validity", "1", "-storetype", "PKCS12",
                "-keystore", store.getPath(), "-storepass", "secret", "-keypass", "secret").inheritIO().start();
        assertEquals(0, keytool.waitFor());
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store)) {
            keys.load(in, "secret".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, "secret".toCharArray());
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // The same keystore serves as the trust store, so the client accepts this certificate and
        // no other.
        tmf.init(keys);
        SSLContext serverContext = SSLContext.getInstance("TLS");
        serverContext.init(kmf.getKeyManagers(), null, null);
        SSLContext clientContext = SSLContext.getInstance("TLS");
        clientContext.init(null, tmf.getTrustManagers(), null);
        // The defaults are JVM-wide static state, so they are saved here for stopServer to put
        // back for later tests.
        defaultFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
        defaultVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
        HttpsURLConnection.setDefaultSSLSocketFactory(clientContext.getSocketFactory());
        HttpsURLConnection.setDefaultHostnameVerifier((host, session) -> "127.0.0.1".equals(host));

        new Random(7).nextBytes(body);
        // Port 0 lets the system pick a free port, and url reads the real port back from the
        // server.
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(serverContext));
        server.createContext("/file", exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.createContext("/missing", exchange -> {
            // A length of -1 sends the 404 with no response body.
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        server.createContext("/upload", exchange -> {
            uploadHeaders = exchange.getRequestHeaders();
            try (InputStream in = exchange.getRequestBody()) {
                uploaded = in.readAllBytes();
            }
            // Only PUT gets 200 and any other method gets 405, so a silent success shows that
            // HttpHelper used PUT.
            exchange.sendResponseHeaders("PUT".equals(exchange.getRequestMethod()) ? 200 : 405, -1);
            exchange.close();
        });
        server.start();
        game = GameHost.launch();
    }

    @After
    public void stopServer() {
        server.stop(0);
        HttpsURLConnection.setDefaultSSLSocketFactory(defaultFactory);
        HttpsURLConnection.setDefaultHostnameVerifier(defaultVerifier);
    }

    private String url(String path) {
        return "https://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /** Runs the main looper until the native game has heard the end of the request. */
    private static List<NativeGame.Call> awaitFinish() throws InterruptedException {
        // Polls up to 500 rounds of 20 ms, about 10 s, idling the main looper each round so posted
        // results reach NativeGame. The loop stops early once the finish call has arrived.
        for (int i = 0; i < 500 && NativeGame.calls("nativeGetFinish").isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return NativeGame.calls();
    }

    private static byte[] callbackData(List<NativeGame.Call> calls) {
        // Exactly two calls are allowed, callback then finish, and args[1] of the callback holds
        // the data.
        assertEquals("[nativeGetCallback, nativeGetFinish]", NativeGame.names().toString());
        return (byte[]) calls.get(0).args[1];
    }

    @Test
    public void downloadHandsTheBodyToTheNativeGame() throws Exception {
        NativeGame.clear();
        HttpHelper.httpDownload(url("/file"), 11L);
        List<NativeGame.Call> calls = awaitFinish();
        assertArrayEquals(body, callbackData(calls));
        // Both calls carry the request id that was passed in, 11.
        assertEquals(11L, calls.get(0).args[0]);
        assertEquals(11L, calls.get(1).args[0]);
    }

    @Test
    public void uploadPutsTheBodyWithTheFiveHeaders() throws Exception {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/octet-stream");
        headers.put("Accept", "*/*");
        headers.put("Authorization", "Bearer abc");
        headers.put("Host", "127.0.0.1");
        headers.put("Content-Length", "5");
        // Six headers are passed, but X-Extra must not reach the server, while Authorization and
        // Content-Type must.
        headers.put("X-Extra", "dropped");
        NativeGame.clear();
        HttpHelper.httpUpload(url("/upload"), headers, "hello".getBytes(), 12L);
        List<NativeGame.Call> calls = awaitFinish();

        // A successful upload sends only nativeGetFinish, with no callback before it.
        assertEquals("[nativeGetFinish(12)]", calls.toString());
        assertEquals("hello", new String(uploaded));
        assertEquals("Bearer abc", uploadHeaders.getFirst("Authorization"));
        assertEquals("application/octet-stream", uploadHeaders.getFirst("Content-Type"));
        assertNull(uploadHeaders.getFirst("X-Extra"));
    }

    @Test
    public void failuresAreReported() throws Exception {
        NativeGame.clear();
        HttpHelper.httpDownload(url("/missing"), 1L);
        // A 404 download gives null data, while a 404 upload gives text that contains 404.
        assertNull(callbackData(awaitFinish()));

        NativeGame.clear();
        HttpHelper.httpUpload(url("/missing"), new HashMap<>(), new byte[1], 2L);
        assertTrue(new String(callbackData(awaitFinish())).contains("404"));

        int port = server.getAddress().getPort();
        // With the server stopped, the connection fails, and the download is again expected to
        // give null data.
        server.stop(0);
        NativeGame.clear();
        HttpHelper.httpDownload("https://127.0.0.1:" + port + "/file", 3L);
        assertNull(callbackData(awaitFinish()));

        // With no active network, both calls answer at once without any idling: the download with
        // null data and the upload with the text "No Conectivity".
        shadowOf(game.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        NativeGame.clear();
        HttpHelper.httpDownload(url("/file"), 4L);
        assertEquals("[nativeGetCallback(4, null), nativeGetFinish(4)]", NativeGame.calls().toString());
        NativeGame.clear();
        HttpHelper.httpUpload(url("/upload"), new HashMap<>(), new byte[1], 5L);
        assertEquals("No Conectivity", new String(callbackData(NativeGame.calls())));

        // After init(null), neither call produces any native call, even once the looper has been
        // idled.
        HttpHelper.init(null);
        NativeGame.clear();
        HttpHelper.httpDownload(url("/file"), 6L);
        HttpHelper.httpUpload(url("/upload"), new HashMap<>(), new byte[1], 7L);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(NativeGame.calls().isEmpty());
    }
}
