// Stands in for the app's backend (api.nursing.example, api.service.example): its data and answers.
package backend;

import com.dralatec.nursing.utils.PhoneEncrypt;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.time.Period;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

/**
 * The backend's data, kept in memory, and the answer of each call: JSON objects shaped like the
 * app's entity classes (code and message, then data or user/work/hire). Not thread-safe: the
 * server calls it under a lock.
 */
class Store {
    static final int OK = 200;
    /** Publish*Activity: required content missing. */
    static final int CONTENT_ERROR = 205;
    static final int BAD_REQUEST = -1000;
    static final int FK_MISMATCH = -1001;
    static final int TOKEN_INVALID = -1002;
    static final int VERIFY_WRONG = -2001;
    /** RegisterActivity: the phone is already registered. */
    static final int PHONE_REGISTERED = -2002;
    static final int PHONE_UNKNOWN = -2003;
    static final int PASSWORD_WRONG = -2004;
    static final int NOT_FOUND = -2005;

    /** Where uploaded images are served, under the app's host. */
    static final String IMAGE_URL = "http://api.nursing.example/a/img/";

    /** A registered user; the JSON objects use the field names of UserInfo, WorkInfo, HireInfo. */
    static class Account {
        final long id;
        final String phone;
        String password;
        final JsonObject user = new JsonObject();
        JsonObject work;
        JsonObject hire;

        Account(long id, String phone, String password) {
            this.id = id;
            this.phone = phone;
            this.password = password;
            user.addProperty("phone", phone);
        }
    }

    /** An uploaded image. */
    static class Image {
        final byte[] data;
        final String type;

        Image(byte[] data, String type) {
            this.data = data;
            this.type = type;
        }
    }

    /** Accounts by phone, in the order they registered (id = 1, 2, ...). */
    private final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
    private final Map<String, Account> tokens = new HashMap<String, Account>();
    /** Verify codes sent and not yet used, by phone + "/" + type. */
    private final Map<String, String> codes = new HashMap<String, String>();
    private final Map<String, Image> images = new HashMap<String, Image>();
    final List<String> feedback = new ArrayList<String>();
    private final Random random = new SecureRandom();
    int maxcnt;
    int newVersionCode;
    String newVersionName;
    String newVersionUrl;

    static JsonObject answer(int code, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("message", message);
        return answer;
    }

    private static JsonObject answer(JsonElement data) {
        JsonObject answer = answer(OK, "ok");
        answer.add("data", data);
        return answer;
    }

    Account account(String token) {
        return token == null ? null : tokens.get(token);
    }

    String code(String phone, String type) {
        return codes.get(phone + "/" + type);
    }

    Image image(String name) {
        return images.get(name);
    }

    /** /a/fk/script/kid/code/send: phone, type (register, password, message), fk. */
    JsonObject sendCode(Map<String, String> q) {
        String phone = q.get("phone");
        String type = q.get("type");
        if (phone == null || type == null) {
            return answer(BAD_REQUEST, "phone and type are required");
        }
        if (!fkMatches(phone, q.get("fk"))) {
            return answer(FK_MISMATCH, "fk does not match the phone");
        }
        if ("password".equals(type) && !accounts.containsKey(phone)) {
            return answer(PHONE_UNKNOWN, "phone not registered");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone + "/" + type, code);
        // No SMS is sent: the code goes to the log.
        System.out.println("[backend] SMS to " + phone + " (" + type + "): verify code " + code);
        return answer(OK, "code sent");
    }

    /** /a/user: phone, verify, password, fk. Logs the new user in. */
    JsonObject register(Map<String, String> q) {
        String phone = q.get("phone");
        String password = q.get("password");
        if (phone == null || password == null) {
            return answer(BAD_REQUEST, "phone and password are required");
        }
        if (!fkMatches(phone, q.get("fk"))) {
            return answer(FK_MISMATCH, "fk does not match the phone");
        }
        if (accounts.containsKey(phone)) {
            return answer(PHONE_REGISTERED, "phone already registered");
        }
        if (!useCode(phone, "register", q.get("verify"))) {
            return answer(VERIFY_WRONG, "wrong verify code");
        }
        Account account = new Account(accounts.size() + 1, phone, password);
        accounts.put(phone, account);
        return loggedIn(account);
    }

    /** /a/login: phone, password. */
    JsonObject login(Map<String, String> q) {
        Account account = accounts.get(q.get("phone"));
        if (account == null) {
            return answer(PHONE_UNKNOWN, "phone not registered");
        }
        if (!account.password.equals(q.get("password"))) {
            return answer(PASSWORD_WRONG, "wrong password");
        }
        return loggedIn(account);
    }

    /** /a/password (forgotten): phone, verify, newpwd, fk. */
    JsonObject forgotPassword(Map<String, String> q) {
        String phone = q.get("phone");
        if (phone == null || q.get("newpwd") == null) {
            return answer(BAD_REQUEST, "phone and newpwd are required");
        }
        if (!fkMatches(phone, q.get("fk"))) {
            return answer(FK_MISMATCH, "fk does not match the phone");
        }
        Account account = accounts.get(phone);
        if (account == null) {
            return answer(PHONE_UNKNOWN, "phone not registered");
        }
        if (!useCode(phone, "password", q.get("verify"))) {
            return answer(VERIFY_WRONG, "wrong verify code");
        }
        account.password = q.get("newpwd");
        return answer(OK, "password set");
    }

    /** /a/resetpasswd: phone, oldpwd, newpwd. */
    JsonObject resetPassword(Map<String, String> q) {
        Account account = accounts.get(q.get("phone"));
        if (account == null) {
            return answer(PHONE_UNKNOWN, "phone not registered");
        }
        if (!account.password.equals(q.get("oldpwd"))) {
            return answer(PASSWORD_WRONG, "wrong password");
        }
        if (q.get("newpwd") == null) {
            return answer(BAD_REQUEST, "newpwd is required");
        }
        account.password = q.get("newpwd");
        return answer(OK, "password changed");
    }

    /** /a/u/my: the user, work and hire of the token's account (UserInfoEntity). */
    JsonObject my(Account account) {
        JsonObject answer = answer(OK, "ok");
        answer.add("user", account.user.deepCopy());
        if (account.work != null) {
            answer.add("work", account.work.deepCopy());
        }
        if (account.hire != null) {
            answer.add("hire", account.hire.deepCopy());
        }
        return answer;
    }

    /** /a/u/user: photo, nickname, birthday, location, academic, sex; absent ones stay. */
    JsonObject modifyUser(Account account, Map<String, String> q) {
        for (String key : new String[] { "nickname", "location", "academic", "sex" }) {
            setUser(account, key, q.get(key));
        }
        setPhoto(account, q.get("photo"));
        setBirthday(account, q.get("birthday"));
        return answer(OK, "user changed");
    }

    /**
     * /a/u/worker: work (WorkInfo as JSON), nickname, birthday, img, interview. POST publishes
     * the resume (it shows in searches), PUT updates it, publish flag included.
     */
    JsonObject publishWork(Account account, Map<String, String> q, boolean update) {
        JsonObject work = object(q.get("work"));
        if (work == null || text(work, "price") == null || noPlace(work)) {
            return answer(CONTENT_ERROR, "price and place are required");
        }
        account.work = update ? merge(account.work, work) : work;
        if (!update) {
            account.work.addProperty("publish", true);
        }
        setUser(account, "nickname", q.get("nickname"));
        setUser(account, "interview", q.get("interview"));
        setPhoto(account, q.get("img"));
        setBirthday(account, q.get("birthday"));
        return answer(OK, update ? "resume updated" : "resume published");
    }

    /** /a/u/hire: hire (HireInfo as JSON). POST publishes the job, PUT updates it. */
    JsonObject publishHire(Account account, Map<String, String> q, boolean update) {
        JsonObject hire = object(q.get("hire"));
        if (hire == null || text(hire, "alias") == null || text(hire, "price") == null
                || noPlace(hire)) {
            return answer(CONTENT_ERROR, "name, price and place are required");
        }
        account.hire = update ? merge(account.hire, hire) : hire;
        if (!update) {
            account.hire.addProperty("publish", true);
        }
        return answer(OK, update ? "job updated" : "job published");
    }

    /**
     * /a/u/work|hire/search and /around: the published entries that pass the filters given:
     * distance (metres from x = longitude, y = latitude), room, level, ageMin, ageMax, patient;
     * nearest first when x and y are given; then start and limit.
     */
    JsonObject list(Map<String, String> q, boolean hires) {
        Double x = number(q.get("x"));
        Double y = number(q.get("y"));
        Double distance = number(q.get("distance"));
        Double ageMin = number(q.get("ageMin"));
        Double ageMax = number(q.get("ageMax"));
        final Map<JsonObject, Double> distances = new IdentityHashMap<JsonObject, Double>();
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (Account account : accounts.values()) {
            JsonObject entry = hires ? employer(account) : nurse(account);
            if (entry == null || !"true".equals(text(entry, "publish"))) {
                continue;
            }
            if (x != null && y != null) {
                distances.put(entry, metres(x, y, entry));
                if (distance != null && distances.get(entry) > distance) {
                    continue;
                }
            }
            double age = entry.has("age") ? entry.get("age").getAsDouble() : 0;
            if (!same(q.get("room"), entry, "room") || !same(q.get("level"), entry, "level")
                    || !same(q.get("patient"), entry, "patient")
                    || ageMin != null && age < ageMin || ageMax != null && age > ageMax) {
                continue;
            }
            found.add(entry);
        }
        if (!distances.isEmpty()) {
            Collections.sort(found, new Comparator<JsonObject>() {
                @Override
                public int compare(JsonObject a, JsonObject b) {
                    return Double.compare(distances.get(a), distances.get(b));
                }
            });
        }
        Double start = number(q.get("start"));
        Double limit = number(q.get("limit"));
        int from = Math.min(found.size(), start == null ? 0 : start.intValue());
        int to = limit == null ? found.size() : Math.min(found.size(), from + limit.intValue());
        JsonArray data = new JsonArray();
        for (JsonObject entry : found.subList(from, to)) {
            data.add(entry);
        }
        return answer(data);
    }

    /** /a/workInfo and /a/hireInfo: id (the account's id). */
    JsonObject info(Map<String, String> q, boolean hire) {
        for (Account account : accounts.values()) {
            if (String.valueOf(account.id).equals(q.get("id"))) {
                JsonObject entry = hire ? employer(account) : nurse(account);
                return entry == null ? answer(NOT_FOUND, "nothing published") : answer(entry);
            }
        }
        return answer(NOT_FOUND, "unknown id");
    }

    /** /a/recommend: content; the token, when sent, names the user. */
    JsonObject recommend(String token, Map<String, String> q) {
        Account account = account(token);
        if (token != null && account == null) {
            return answer(TOKEN_INVALID, "unknown token");
        }
        if (q.get("content") == null) {
            return answer(BAD_REQUEST, "content is required");
        }
        feedback.add(q.get("content"));
        System.out.println("[backend] feedback from " + (account == null ? "guest" : account.phone)
                + ": " + q.get("content"));
        return answer(OK, "thanks");
    }

    /** /a/version: versionCode, versionName. A newer version answers its name and apk url. */
    JsonObject version(Map<String, String> q) {
        Double versionCode = number(q.get("versionCode"));
        if (newVersionUrl == null || versionCode != null && newVersionCode <= versionCode) {
            return answer(OK, "no newer version");
        }
        JsonObject answer = answer(OK, "newer version");
        answer.addProperty("versionName", newVersionName);
        answer.addProperty("url", newVersionUrl);
        return answer;
    }

    /** /a/u/img/photo: keeps the image and answers the url it is served at (UploadEntity). */
    JsonObject upload(byte[] data, String type, String fileName) {
        String ext = fileName != null && fileName.lastIndexOf('.') > 0
                ? fileName.substring(fileName.lastIndexOf('.')) : "";
        String name = (images.size() + 1) + ext;
        images.put(name, new Image(data, type));
        JsonObject info = new JsonObject();
        info.addProperty("url", IMAGE_URL + name);
        return answer(info);
    }

    /** api.service.example/a/maxcnt: the paid daily-contact quota (no code/message). */
    JsonObject maxcnt() {
        JsonObject answer = new JsonObject();
        answer.addProperty("maxcnt", maxcnt);
        return answer;
    }

    private JsonObject loggedIn(Account account) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, account);
        JsonObject info = new JsonObject();
        info.addProperty("token", token);
        return answer(info);
    }

    private static boolean fkMatches(String phone, String fk) {
        return PhoneEncrypt.encode(phone).equals(fk);
    }

    /** A code is good once. */
    private boolean useCode(String phone, String type, String code) {
        if (code == null || !code.equals(codes.get(phone + "/" + type))) {
            return false;
        }
        codes.remove(phone + "/" + type);
        return true;
    }

    /** A nurse (Nurse, WorkInfo): the account's work with the user's details, null if none. */
    private static JsonObject nurse(Account account) {
        if (account.work == null) {
            return null;
        }
        JsonObject nurse = listing(account, account.work);
        copy(account.user, "nickname", nurse, "name");
        copy(account.user, "sex", nurse, "sex");
        copy(account.user, "interview", nurse, "interview");
        JsonElement birthday = account.user.get("birthday");
        if (birthday != null && birthday.getAsLong() != 0) {
            LocalDate born = Instant.ofEpochMilli(birthday.getAsLong())
                    .atZone(ZoneId.systemDefault()).toLocalDate();
            nurse.addProperty("age", Period.between(born, LocalDate.now()).getYears());
        }
        return nurse;
    }

    /** An employer (Employer, HireInfo): the account's hire with the user's details. */
    private static JsonObject employer(Account account) {
        if (account.hire == null) {
            return null;
        }
        JsonObject employer = listing(account, account.hire);
        copy(account.user, "nickname", employer, "nickname");
        return employer;
    }

    /** What nurses and employers share: id, phone, photo, location (address, else the user's). */
    private static JsonObject listing(Account account, JsonObject entry) {
        JsonObject listing = entry.deepCopy();
        listing.addProperty("id", account.id);
        listing.addProperty("phone", account.phone);
        copy(account.user, "photo", listing, "photo");
        copy(account.user, "location", listing, "location");
        copy(entry, "address", listing, "location");
        return listing;
    }

    private static void copy(JsonObject from, String fromKey, JsonObject to, String toKey) {
        if (text(from, fromKey) != null) {
            to.add(toKey, from.get(fromKey));
        }
    }

    private static void setUser(Account account, String key, String value) {
        if (value != null) {
            account.user.addProperty(key, value);
        }
    }

    /** UserInfo's photo and img name the same picture. */
    private static void setPhoto(Account account, String url) {
        setUser(account, "photo", url);
        setUser(account, "img", url);
    }

    private static void setBirthday(Account account, String birthday) {
        Double millis = number(birthday);
        if (millis != null && millis != 0) {
            account.user.addProperty("birthday", millis.longValue());
        }
    }

    private static JsonObject merge(JsonObject old, JsonObject changes) {
        JsonObject merged = old == null ? new JsonObject() : old;
        for (Map.Entry<String, JsonElement> e : changes.entrySet()) {
            merged.add(e.getKey(), e.getValue());
        }
        return merged;
    }

    private static JsonObject object(String json) {
        try {
            JsonElement e = JsonParser.parseString(json);
            return e.isJsonObject() ? e.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** A field's text, null when absent, null or empty. */
    private static String text(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() || e.getAsString().isEmpty() ? null : e.getAsString();
    }

    /** The app treats both coordinates 0 as "no address". */
    private static boolean noPlace(JsonObject o) {
        return number(text(o, "xheight")) == null || number(text(o, "yheight")) == null
                || o.get("xheight").getAsDouble() == 0 && o.get("yheight").getAsDouble() == 0;
    }

    private static boolean same(String wanted, JsonObject entry, String key) {
        return wanted == null || wanted.equals(text(entry, key));
    }

    private static Double number(String s) {
        try {
            return s == null ? null : Double.valueOf(s);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Great-circle distance in metres from (x = longitude, y = latitude) to an entry. */
    private static double metres(double x, double y, JsonObject entry) {
        double lat1 = Math.toRadians(y);
        double lat2 = Math.toRadians(entry.get("yheight").getAsDouble());
        double dLon = Math.toRadians(entry.get("xheight").getAsDouble() - x);
        double h = Math.pow(Math.sin((lat2 - lat1) / 2), 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }
}
