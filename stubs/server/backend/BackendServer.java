// Stands in for the app's backend (api.nursing.example, api.service.example): the HTTP side.
package backend;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The app's backend on a free loopback port. The app reaches it as its HTTP proxy (see
 * {@link #useAsHttpProxy()}): requests come in proxy form, with the absolute URI of either host.
 */
public class BackendServer {
    private static final String APP_HOST = "api.nursing.example";
    private static final String SERVICE_HOST = "api.service.example";
    /** Calls that need the "token" header of a logged-in user. */
    private static final List<String> LOGGED_IN = Arrays.asList("GET /a/u/my", "PUT /a/u/user",
            "POST /a/u/worker", "PUT /a/u/worker", "POST /a/u/hire", "PUT /a/u/hire",
            "POST /a/u/img/photo");

    private final Store store = new Store();
    private HttpServer server;
    private ExecutorService executor;
    private boolean proxySet;

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    serve(exchange);
                } finally {
                    exchange.close();
                }
            }
        });
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.start();
    }

    public void stop() {
        if (proxySet) {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
            proxySet = false;
        }
        server.stop(0);
        executor.shutdownNow();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** Points the JVM's HTTP proxy (http.proxyHost/Port) at this server; stop() clears it. */
    public void useAsHttpProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port()));
        proxySet = true;
    }

    /** The verify code last "sent" by SMS for this phone and type, while not yet used. */
    public String lastCode(String phone, String type) {
        synchronized (store) {
            return store.code(phone, type);
        }
    }

    /** The daily-contact quota /a/maxcnt answers; 0 (unpaid) until set. */
    public void setMaxcnt(int maxcnt) {
        synchronized (store) {
            store.maxcnt = maxcnt;
        }
    }

    /** Registers a release that /a/version offers to any app whose versionCode is lower. */
    public void setNewVersion(int versionCode, String versionName, String apkUrl) {
        synchronized (store) {
            store.newVersionCode = versionCode;
            store.newVersionName = versionName;
            store.newVersionUrl = apkUrl;
        }
    }

    /** The feedback texts sent to /a/recommend, oldest first. */
    public List<String> feedback() {
        synchronized (store) {
            return new ArrayList<String>(store.feedback);
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String host = uri.getHost();
        String call = exchange.getRequestMethod() + " " + uri.getPath();
        byte[] body = readAll(exchange.getRequestBody());
        Object answer;
        synchronized (store) {
            answer = answer(host, call, query(uri.getRawQuery()),
                    exchange.getRequestHeaders().getFirst("token"),
                    exchange.getRequestHeaders().getFirst("Content-Type"), body);
        }
        System.out.println("[backend] " + call + " (" + host + ") -> "
                + (answer instanceof JsonObject ? answer : answer == null ? "404" : "image"));
        byte[] bytes;
        if (answer instanceof Store.Image) {
            bytes = ((Store.Image) answer).data;
            exchange.getResponseHeaders().set("Content-Type", ((Store.Image) answer).type);
        } else {
            bytes = String.valueOf(answer == null ? Store.answer(404, "no such call") : answer)
                    .getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        }
        exchange.sendResponseHeaders(answer == null ? 404 : 200, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    /** A JsonObject, a Store.Image, or null for an unknown call. */
    private Object answer(String host, String call, Map<String, String> q, String token,
            String contentType, byte[] body) {
        if (SERVICE_HOST.equals(host)) {
            return "GET /a/maxcnt".equals(call) ? store.maxcnt() : null;
        }
        if (!APP_HOST.equals(host)) {
            return null;
        }
        String imagePath = "GET " + URI.create(Store.IMAGE_URL).getPath();
        if (call.startsWith(imagePath)) {
            return store.image(call.substring(imagePath.length()));
        }
        Store.Account account = store.account(token);
        if (LOGGED_IN.contains(call) && account == null) {
            return Store.answer(Store.TOKEN_INVALID, "unknown token");
        }
        switch (call) {
        case "POST /a/fk/script/kid/code/send":
            return store.sendCode(q);
        case "POST /a/user":
            return store.register(q);
        case "POST /a/login":
            return store.login(q);
        case "PUT /a/password":
            return store.forgotPassword(q);
        case "POST /a/resetpasswd":
            return store.resetPassword(q);
        case "GET /a/u/my":
            return store.my(account);
        case "PUT /a/u/user":
            return store.modifyUser(account, q);
        case "POST /a/u/worker":
        case "PUT /a/u/worker":
            return store.publishWork(account, q, call.startsWith("PUT"));
        case "POST /a/u/hire":
        case "PUT /a/u/hire":
            return store.publishHire(account, q, call.startsWith("PUT"));
        case "GET /a/u/work/search":
        case "GET /a/u/work/around":
            return store.list(q, false);
        case "GET /a/u/hire/search":
        case "GET /a/u/hire/around":
            return store.list(q, true);
        case "GET /a/workInfo":
            return store.info(q, false);
        case "GET /a/hireInfo":
            return store.info(q, true);
        case "POST /a/recommend":
            return store.recommend(token, q);
        case "GET /a/version":
            return store.version(q);
        case "POST /a/u/img/photo":
            return upload(contentType, body);
        default:
            return null;
        }
    }

    /** Keeps the first file part of a multipart/form-data body. */
    private JsonObject upload(String contentType, byte[] body) {
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(String.valueOf(contentType));
        if (!boundary.find()) {
            return Store.answer(Store.BAD_REQUEST, "multipart/form-data expected");
        }
        byte[] delimiter = ("\r\n--" + boundary.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        // A leading CRLF lets the first delimiter match like the others.
        byte[] data = new byte[body.length + 2];
        data[0] = '\r';
        data[1] = '\n';
        System.arraycopy(body, 0, data, 2, body.length);
        int at = indexOf(data, delimiter, 0);
        while (at >= 0) {
            int headersStart = at + delimiter.length + 2;
            int headersEnd = indexOf(data, blank, headersStart);
            int next = indexOf(data, delimiter, headersStart);
            if (headersEnd < 0 || next < 0 || headersEnd > next) {
                break;
            }
            String headers = new String(data, headersStart, headersEnd - headersStart,
                    StandardCharsets.UTF_8);
            Matcher fileName = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            if (fileName.find()) {
                Matcher type = Pattern.compile("(?i)content-type:\\s*([^;\\s]+)").matcher(headers);
                return store.upload(Arrays.copyOfRange(data, headersEnd + blank.length, next),
                        type.find() ? type.group(1) : "application/octet-stream", fileName.group(1));
            }
            at = next;
        }
        return Store.answer(Store.BAD_REQUEST, "no file part");
    }

    private static int indexOf(byte[] data, byte[] part, int from) {
        for (int i = from; i <= data.length - part.length; i++) {
            int j = 0;
            while (j < part.length && data[i + j] == part[j]) {
                j++;
            }
            if (j == part.length) {
                return i;
            }
        }
        return -1;
    }

    /** The query's parameters; an empty value (how NursingApi writes null) counts as absent. */
    private static Map<String, String> query(String rawQuery) throws UnsupportedEncodingException {
        Map<String, String> q = new HashMap<String, String>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0 && eq < pair.length() - 1) {
                    q.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                            URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return q;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
        return out.toByteArray();
    }
}
