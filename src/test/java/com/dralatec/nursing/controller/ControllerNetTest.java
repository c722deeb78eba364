/*
 * Drives the app's controllers and upload helper against an in-process HttpServer on a free
 * loopback port, set as the JVM's HTTP proxy so requests to the API host land in one handler. The
 * handler records the latest method, URI, headers and body and replies with whatever status and
 * answer the test set beforehand. The test itself is the DataChangeListener: onChange and onError
 * store the result and the delivering thread. waitForResult pumps the main looper until a result
 * arrives and asserts it came on the main thread.
 */
package com.dralatec.nursing.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Build;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.dralatec.engine.volley.VolleyError;
import com.dralatec.nursing.Loop;
import com.dralatec.nursing.model.AbstractEntity;
import com.dralatec.nursing.upload.UploadHelper;
import com.dralatec.nursing.upload.UploadTask;
import com.dralatec.nursing.utils.DataChangeListener;
import com.dralatec.nursing.utils.UserInfoHelper;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app's requests reach a loopback server (set as the JVM's HTTP proxy) and come back on the main thread. */
@RunWith(RobolectricTestRunner.class)
public class ControllerNetTest implements DataChangeListener {
    private final Context context = RuntimeEnvironment.getApplication();
    private HttpServer server;
    /**
     * volatile because the handler thread writes the request fields the test thread reads, and
     * reads the answer and status the test thread writes.
     */
    private volatile String method, uri, answer;
    private volatile Headers headers;
    private volatile byte[] body;
    /**
     * Starts at 200 in each test, since JUnit makes a new instance for every test method.
     */
    private volatile int status = 200;
    private AbstractEntity changed;
    private Integer error;
    /**
     * Set in both callbacks; a non-null value is what waitForResult waits for.
     */
    private Thread listenerThread;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, and a backlog of 0 takes the default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // The root context catches every path; the whole request body is read before the answer is
        // sent.
        server.createContext("/", exchange -> {
            method = exchange.getRequestMethod();
            uri = exchange.getRequestURI().toString();
            headers = exchange.getRequestHeaders();
            body = exchange.getRequestBody().readAllBytes();
            byte[] out = answer.getBytes(StandardCharsets.UTF_8);
            // Sends the exact length of the encoded answer, and the status as the test set it, so
            // 500 reaches the client as an HTTP error.
            exchange.sendResponseHeaders(status, out.length);
            exchange.getResponseBody().write(out);
            exchange.close();
        });
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    @After
    public void stopServer() {
        server.stop(0);
        // Cleared so later tests in the same JVM do not send to a stopped port.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    @Override
    public void onChange(AbstractEntity data) {
        // Callbacks only record, so the thread check happens in waitForResult on the test thread.
        changed = data;
        listenerThread = Thread.currentThread();
    }

    @Override
    public void onError(int code) {
        error = code;
        listenerThread = Thread.currentThread();
    }

    private void waitForResult() throws Exception {
        Loop.until(() -> listenerThread != null);
        // A result delivered on a network thread fails here.
        assertEquals(Looper.getMainLooper().getThread(), listenerThread);
    }

    @Test
    public void loginSendsQueryAndHeadersThenTokenGoesWithUserInfo() throws Exception {
        // Code 200 with data.token is the answer LoginController treats as success and takes the
        // token from.
        answer = "{\"code\":200,\"message\":\"ok\",\"data\":{\"token\":\"tk-1\"}}";
        new LoginController(this, context).login("13800000000", "secret");
        waitForResult();
        assertEquals("POST", method);
        assertTrue(uri, uri.startsWith("http://api.nursing.example/a/login?"));
        assertTrue(uri, uri.contains("phone=13800000000") && uri.contains("password=secret"));
        // The login request carries the OS release as sv and some nc value.
        assertEquals(Build.VERSION.RELEASE, headers.getFirst("sv"));
        assertNotNull(headers.getFirst("nc"));
        assertEquals(AbstractController.SUCCESS, changed.getCode());
        assertEquals("tk-1", UserInfoHelper.getHelper().getToken(context));

        // Reset so the second wait does not end at once on the first call's result.
        listenerThread = null;
        // This answer puts the user object at top level, not under data.
        answer = "{\"code\":200,\"user\":{\"phone\":\"13800000000\",\"nickname\":\"Li\"}}";
        new UserInfoController(this, context).getUserInfo();
        waitForResult();
        assertEquals("GET", method);
        assertEquals("http://api.nursing.example/a/u/my", uri);
        // The token stored by the login goes out as the token header of the next request.
        assertEquals("tk-1", headers.getFirst("token"));
        assertEquals("Li", UserInfoHelper.getHelper().getUserInfo().getNickname());
    }

    @Test
    public void httpErrorReachesListenerAsServerError() throws Exception {
        // A 500 status with a parseable body still reaches onError as ERROR_SERVER.
        status = 500;
        answer = "{}";
        new LoginController(this, context).login("13800000000", "secret");
        waitForResult();
        assertEquals(Integer.valueOf(AbstractController.ERROR_SERVER), error);
    }

    @Test
    public void refusedConnectionReachesListenerAsServerError() throws Exception {
        // With the server stopped nothing listens on the proxy port, so the connection fails and
        // that failure is mapped to ERROR_SERVER too.
        server.stop(0);
        new UserInfoController(this, context).getUserInfo();
        waitForResult();
        assertEquals(Integer.valueOf(AbstractController.ERROR_SERVER), error);
    }

    @Test
    public void uploadSendsTheWholeFileAsMultipart() throws Exception {
        answer = "{\"code\":200}";
        // 70,000 bytes of a repeating pattern; (byte) (i * 31) wraps modulo 256, so i = 9 gives
        // 279, stored as 23.
        byte[] picture = new byte[70000];
        for (int i = 0; i < picture.length; i++) {
            picture[i] = (byte) (i * 31);
        }
        File file = File.createTempFile("portrait", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(picture);
        }
        // Snapshot of live threads before any upload, so the threads the uploads add can be
        // counted.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        assertEquals(answer, upload(file));
        assertEquals("POST", method);
        assertTrue(headers.getFirst("Content-Type").startsWith("multipart/form-data; boundary="));
        // ISO-8859-1 maps each byte to one char, so the file's bytes can be searched for,
        // unbroken, inside the raw multipart body.
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String part = new String(picture, StandardCharsets.ISO_8859_1);
        assertTrue(text.contains("filename=\"" + file.getName() + "\""));
        assertTrue(text.contains(part));

        // Further uploads go through the same queue: no more threads than its pool of 4.
        for (int i = 0; i < 5; i++) {
            // Each upload waits for its answer before the next one starts.
            upload(file);
        }
        Set<Thread> added = new HashSet<>(Thread.getAllStackTraces().keySet());
        added.removeAll(before);
        // Only new threads whose name starts with Volley are counted against the pool of 4.
        assertTrue(added.toString(), added.stream().filter(t -> t.getName().startsWith("Volley")).count() <= 4);
    }

    private String upload(File file) throws Exception {
        // A one-element array lets the anonymous listener set a value that the method reads after
        // the wait.
        final String[] result = new String[1];
        UploadHelper.uploadFile(context, file, new UploadTask.UploadListener() {
            @Override
            public void onUploadSuccess(String text) {
                result[0] = text;
            }

            @Override
            public void onUploadError(VolleyError e) {
                // Any failure becomes the string "error", which then fails the comparison with the
                // expected answer.
                result[0] = "error";
            }
        });
        // Waits for either callback; the thread that delivers it is not checked here.
        Loop.until(() -> result[0] != null);
        return result[0];
    }
}
