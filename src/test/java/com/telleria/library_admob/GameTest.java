package com.telleria.library_admob;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;
import com.telleria.library_core.LibraryCoreAPI;
import com.telleria.library_core.utils.OkHttpUtils;
import com.telleria.library_oauthsdk.module.MPlatformConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import okhttp3.OkHttpClient;

/**
 * Plays the game: starts U3DActivity as the game does, reads what the game receives through
 * UnityPlayer.UnitySendMessage, and answers the services on this machine (the hosts file maps their
 * names to 127.0.0.1): HTTP on port 80, HTTPS on 443 with src/test/resources/localhost.p12, which
 * the JVM trusts (Conscrypt off, so the JDK's trust store setting applies).
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public abstract class GameTest {

    /** Answers by path: "/sns/userinfo" -> body. Requests seen, path and query, "https:" before those over TLS. */
    protected static final Map<String, String> ANSWERS = shared("gametest.answers", new ConcurrentHashMap<>());
    protected static final List<String> REQUESTS = shared("gametest.requests", new CopyOnWriteArrayList<>());

    protected U3DActivity activity;
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private PrintStream systemOut;

    @Before
    public void startGame() throws Exception {
        serve();
        ANSWERS.clear();
        REQUESTS.clear();
        httpCallsRunning(); // builds the shared client now, not on a background thread mid-test
        systemOut = System.out;
        System.setOut(new PrintStream(out, true, "UTF-8"));
        MPlatformConfig.SetWeixin("wx_test_id", "wx_test_secret");
        MPlatformConfig.SetQQ("100000001");
        MPlatformConfig.SetTouTiao("5000001", "GameCenter");
        activity = Robolectric.buildActivity(U3DActivity.class).setup().get();
    }

    @After
    public void stopOut() {
        System.setOut(systemOut);
    }

    protected static void grantAll() throws Exception {
        String[] permissions = RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), PackageManager.GET_PERMISSIONS)
                .requestedPermissions;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
        // LibraryCoreAPI keeps the first test's application
        shadowOf(((android.app.Application) LibraryCoreAPI.getContext())).grantPermissions(permissions);
    }

    /** What the game received so far, e.g. "code=12&msg=...". */
    protected List<String> callbacks() {
        List<String> list = new ArrayList<>();
        for (String line : out.toString(StandardCharsets.UTF_8).split("\n")) {
            if (line.startsWith("UnitySendMessage: GameCenter.ListenerCallBack: ")) {
                list.add(line.substring("UnitySendMessage: GameCenter.ListenerCallBack: ".length()));
            }
        }
        return list;
    }

    /** Settles until the game has received count answers, or gives up after 50 tries. */
    protected List<String> awaitCallbacks(int count) throws Exception {
        for (int i = 0; i < 50 && callbacks().size() < count; i++) {
            settle();
        }
        return callbacks();
    }

    /** Runs the main looper until it and the HTTP calls have been quiet for 300 ms. */
    protected static void settle() throws Exception {
        long quietSince = System.currentTimeMillis();
        long end = quietSince + 15000;
        while (System.currentTimeMillis() < end && System.currentTimeMillis() - quietSince < 300) {
            if (httpCallsRunning() > 0) {
                quietSince = System.currentTimeMillis();
            } else if (!shadowOf(Looper.getMainLooper()).isIdle()) {
                shadowOf(Looper.getMainLooper()).idle();
                quietSince = System.currentTimeMillis();
            }
            Thread.sleep(10);
        }
    }

    private static int httpCallsRunning() throws Exception {
        Field client = OkHttpUtils.class.getDeclaredField("CLIENT");
        client.setAccessible(true);
        return ((OkHttpClient) client.get(null)).dispatcher().runningCallsCount();
    }

    /** One object for all sandboxes: java.util is shared by their class loaders. */
    @SuppressWarnings("unchecked")
    private static <T> T shared(String key, T value) {
        Object old = System.getProperties().putIfAbsent(key, value);
        return old == null ? value : (T) old;
    }

    private static synchronized void serve() throws Exception {
        // bound once per JVM, for every sandbox (a test in another graphics mode has its own)
        if (System.getProperty("gametest.serving") != null) {
            return;
        }
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream("src/test/resources/localhost.p12")) {
            keyStore.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, "changeit".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        for (HttpServer server : new HttpServer[]{http, https}) {
            server.createContext("/", exchange -> {
                REQUESTS.add((exchange instanceof HttpsExchange ? "https:" : "") + exchange.getRequestURI());
                String body = ANSWERS.get(exchange.getRequestURI().getPath());
                byte[] bytes = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
                exchange.getResponseBody().write(bytes);
                exchange.close();
            });
            server.start();
        }
        System.setProperty("gametest.serving", "true");
    }
}
