package com.dralatec.nursing;

import backend.BackendServer;

import com.dralatec.nursing.model.LoginInfoEntity;
import com.dralatec.nursing.utils.PhoneEncrypt;
import com.dralatec.nursing.utils.UserInfoHelper;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * Runs the backend stand-in for one test, as the JVM's HTTP proxy, and reaches it directly for the
 * steps a test takes as another user (signing up, publishing). Each test starts as a new process of
 * the app would: no user, lists or location are kept from an earlier test.
 */
public class Backend extends ExternalResource {
    public final BackendServer server = new BackendServer();

    @Override
    protected void before() throws Throwable {
        ReflectionHelpers.setStaticField(UserInfoHelper.class, "HELPER", null);
        server.start();
        server.useAsHttpProxy();
    }

    @Override
    protected void after() {
        server.stop();
    }

    /** Sends one request to http://api.nursing.example and returns the answer's JSON. */
    public JSONObject call(String method, String pathAndQuery, String token, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://api.nursing.example" + pathAndQuery).openConnection();
        connection.setRequestMethod(method);
        if (token != null) {
            connection.setRequestProperty("token", token);
        }
        if (body != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        try (InputStream in = connection.getInputStream()) {
            in.transferTo(text);
        }
        return new JSONObject(text.toString("UTF-8"));
    }

    /** Registers the phone with a verify code the stand-in sent, and returns its token. */
    public String signUp(String phone, String password) throws Exception {
        String fk = PhoneEncrypt.encode(phone);
        call("POST", "/a/fk/script/kid/code/send?phone=" + phone + "&type=register&fk=" + fk, null, null);
        String code = server.lastCode(phone, "register");
        return call("POST", "/a/user?phone=" + phone + "&verify=" + code + "&password=" + password + "&fk=" + fk, null, null)
                .getJSONObject("data").getString("token");
    }

    /** Signs the phone up and keeps its token as LoginController keeps a login's; returns the token. */
    public String logIn(String phone) throws Exception {
        String token = signUp(phone, "secret1");
        keepToken(token);
        return token;
    }

    public static void keepToken(String token) {
        UserInfoHelper.getHelper().setInfo(RuntimeEnvironment.getApplication(),
                new Gson().fromJson("{token:'" + token + "'}", LoginInfoEntity.LoginInfo.class));
    }

    /** Entry i of a search list (/a/u/work/search, /a/u/hire/search) as the stand-in answers it and the list hands it on. */
    public <T> T row(String search, int i, Class<T> type) throws Exception {
        return new Gson().fromJson(call("GET", search, null, null).getJSONArray("data").get(i).toString(), type);
    }
}
