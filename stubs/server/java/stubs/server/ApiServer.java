// Stand-in for the app's own API server, which can't be had here: a small HTTP server on
// 127.0.0.1 that keeps users (their seconds balance, GCM token, settings and keys), the country
// table of countries.txt and the calls, and answers each request from that content. Requests are
// form posts whose "message" field is the AES/CBC, Base64 JSON of the parameters (keys handed out
// at registration, the user told by the Remote-Data header); replies to them are encoded the same
// way. Before registration there are no keys: the request is empty and the reply plain JSON.
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiServer {

    /** The port, from the api.port property; the app's api_base_url setting names 8089. */
    public static final int PORT = Integer.getInteger("api.port", 8089);
    /**
     * Balance in seconds that every new user starts with; calls spend it and rewarded videos add
     * to it.
     */
    static final int INITIAL_SECONDS = 60;

    /**
     * One row of countries.txt; any code that countryOfNumber can match begins with + because it
     * is compared against + followed by digits.
     */
    static class Country {
        String iso, code, name;
        boolean allowed;
        int secondsPerVideo;
    }

    /**
     * dataK and dataI are the Base64 AES key and IV for this client's messages, and dataT is the
     * value it sends in Remote-Data, so dataT also keys usersByDataT.
     */
    static class User {
        int id;
        String dataI, dataK, dataT, token, phoneNumber = "", countryIsoToCall;
        boolean verified;
        int seconds = INITIAL_SECONDS;
        /**
         * Only inputGain, listenMyVoice and recordCall can be changed later by the settings
         * request, so soundsVolume keeps its default.
         */
        Map<String, String> settings = new HashMap<>(Map.of("soundsVolume", "0.8", "inputGain", "0.5"));
        /**
         * callId is the user's latest call; callConnectedAt is when the current connected stretch
         * began, with 0 meaning no clock is running.
         */
        int callId;
        long callConnectedAt;
    }

    /**
     * Table order matters: the first country becomes the call country of every new user.
     */
    final List<Country> countries = new ArrayList<>();
    /**
     * A plain HashMap, guarded by the lock on this server that handle and tokenOf take.
     */
    final Map<String, User> usersByDataT = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private HttpServer server;
    /**
     * Ids count up from 1 and live only in memory, like all users, so a restart forgets every
     * registration.
     */
    private int nextUserId = 1, nextCallId = 1;

    public ApiServer() throws IOException {
        // The table is read from the class path beside this class; a missing resource makes the
        // reader constructor throw.
        InputStream in = ApiServer.class.getResourceAsStream("countries.txt");
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // Each data line is iso|code|allowed|secondsPerVideo|name, and only the exact text
                // 1 in the third field marks a country allowed.
                if (line.startsWith("#") || line.trim().isEmpty()) continue;
                // A line with fewer than five fields, or a non-number in the fourth, throws and
                // aborts construction.
                String[] f = line.split("\\|");
                Country c = new Country();
                c.iso = f[0];
                c.code = f[1];
                c.allowed = f[2].equals("1");
                c.secondsPerVideo = Integer.parseInt(f[3]);
                c.name = f[4];
                countries.add(c);
            }
        }
    }

    /** Starts serving on 127.0.0.1 at PORT; returns this. */
    public ApiServer start() throws IOException {
        // Bound to the loopback address only; a backlog of 0 leaves the queue size to the system.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        // No executor is set, so requests run one at a time on the server's own dispatcher thread.
        server.createContext("/api/", this::handle);
        server.start();
        return this;
    }

    /** The GCM token the user with that Remote-Data value last sent, or null. */
    public synchronized String tokenOf(String dataT) {
        User user = usersByDataT.get(dataT);
        return user == null ? null : user.token;
    }

    public static void main(String[] args) throws IOException {
        new ApiServer().start();
        System.out.println("API server on http://127.0.0.1:" + PORT + "/api/");
    }

    /**
     * Every request, with all its changes to users and call state, runs under one lock on this
     * server.
     */
    private synchronized void handle(HttpExchange exchange) throws IOException {
        // The endpoint name is the path after /api/, so /api/seconds gives seconds.
        String path = exchange.getRequestURI().getPath().substring("/api/".length());
        // A missing or unknown Remote-Data header gives null, which only register accepts.
        User user = usersByDataT.get(exchange.getRequestHeaders().getFirst("Remote-Data"));
        String reply;
        try {
            Map<String, String> form = parseForm(readAll(exchange.getRequestBody()));
            String message = form.get("message");
            JSONObject params = new JSONObject();
            // Parameters are decrypted only when there is both a message field and a known user;
            // otherwise they stay empty and the reply goes out as plain JSON, which is how
            // register works before the client has keys.
            boolean encoded = message != null && user != null;
            if (encoded) {
                params = new JSONObject(new String(cipher(Cipher.DECRYPT_MODE, user, Base64.getDecoder().decode(message)), StandardCharsets.UTF_8));
            }
            JSONObject answer = answer(path, user, params);
            // The reply is encoded with the user's keys exactly when the request was.
            reply = encoded ? Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE, user, answer.toString().getBytes(StandardCharsets.UTF_8))) : answer.toString();
        } catch (Exception e) {
            reply = "{\"error\":\"BAD_REQUEST\"}";
        }
        byte[] body = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        // Status is always 200, errors included, so clients must look for the error field; the
        // length is the UTF-8 byte count.
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    JSONObject answer(String path, User user, JSONObject params) throws JSONException {
        // register is the only endpoint that works without a known user.
        if (path.equals("register")) {
            return register(user);
        }
        if (user == null) {
            return error("INVALID_ID_USER");
        }
        switch (path) {
            case "initialData": return initialData();
            case "verify": return verify(user, params);
            case "seconds": return seconds(user, params.optString("countryIso"));
            case "validate": return validate(params.optString("phoneNumber"), params.optString("countryIso"));
            case "call": return call(user, params.optString("phoneNumber"), params.optString("status"));
            case "ad": return ad(user, params.optString("outcome"));
            case "settings":
                // Only these keys are copied, each only when present; any other key is ignored.
                for (String key : new String[]{"inputGain", "listenMyVoice", "recordCall"}) {
                    if (params.has(key)) user.settings.put(key, params.getString(key));
                }
                return new JSONObject();
            case "token":
                // A request without a token field stores null, so tokenOf then returns null.
                user.token = params.optString("token", null);
                return new JSONObject();
            default: return error("UNKNOWN_REQUEST");
        }
    }

    private JSONObject register(User user) throws JSONException {
        // A caller that is already known gets its record back unchanged, so repeating register
        // makes no second user and returns the same keys.
        if (user == null) {
            user = new User();
            user.id = nextUserId++;
            user.dataI = randomKey();
            user.dataK = randomKey();
            user.dataT = randomKey();
            // countries.get(0) throws on an empty table, which handle turns into BAD_REQUEST.
            user.countryIsoToCall = countries.get(0).iso;
            usersByDataT.put(user.dataT, user);
        }
        // The keys go out here in plain JSON and every later encoded request uses them; countryIso
        // repeats countryIsoToCall.
        return new JSONObject()
                .put("idUser", user.id)
                .put("secondsToCall", user.seconds)
                .put("secondsPerFyberVideo", country(user.countryIsoToCall).secondsPerVideo)
                .put("countryIsoToCall", user.countryIsoToCall)
                .put("countryIso", user.countryIsoToCall)
                .put("phoneNumber", user.phoneNumber)
                .put("url", "market://details?id=net.syravan.android.funnycalls.darkfather")
                .put("forceNewUpdate", 0)
                .put("advertisersOrder", "fyber")
                .put("shareOrder", "whatsapp,facebook,messenger,twitter,email,sms")
                .put("verified", user.verified ? 1 : 0)
                .put("soundsVolume", Double.parseDouble(user.settings.get("soundsVolume")))
                .put("inputGain", Double.parseDouble(user.settings.get("inputGain")))
                .put("dataI", user.dataI)
                .put("dataK", user.dataK)
                .put("dataT", user.dataT);
    }

    private JSONObject initialData() throws JSONException {
        JSONArray list = new JSONArray();
        for (Country c : countries) {
            list.put(new JSONObject().put("country", c.name).put("countryCode", c.code).put("countryIso", c.iso));
        }
        return new JSONObject().put("countries", list);
    }

    private JSONObject verify(User user, JSONObject params) throws JSONException {
        String phoneNumber = params.optString("phoneNumber");
        if (phoneNumber.isEmpty()) return error("RESPONSE_LENGTH_0");
        // Any non-empty accessToken is accepted; only its presence is checked.
        if (params.optString("accessToken").isEmpty()) return error("INCORRECT_OAUTH");
        user.phoneNumber = phoneNumber;
        user.verified = true;
        // callsAllowedInMyCountry is 1 when the number matches no table code or matches an allowed
        // country.
        Country home = countryOfNumber(phoneNumber);
        return new JSONObject()
                .put("idUser", user.id)
                .put("verified", 1)
                .put("callsAllowedInMyCountry", home == null || home.allowed ? 1 : 0);
    }

    private JSONObject seconds(User user, String iso) throws JSONException {
        // An unknown or missing countryIso gives INVALID_COUNTRY; a known, allowed one becomes the
        // call country whose rate ad uses.
        Country c = country(iso);
        if (c == null) return error("INVALID_COUNTRY");
        if (!c.allowed) return error("ERROR_VALIDATE_COUNTRY_NOT_ALLOWED");
        user.countryIsoToCall = c.iso;
        return new JSONObject().put("seconds", user.seconds).put("secondsPerFyberVideo", c.secondsPerVideo).put("countryIso", c.iso);
    }

    /** Checks a number dialed for a country; a number with another country's code moves to it. */
    JSONObject validate(String number, String iso) throws JSONException {
        String trimmed = number.trim();
        if (trimmed.isEmpty()) return error("EMPTY_NUMBER");
        // Only digits, spaces, parentheses, hyphens and one leading plus pass.
        if (!trimmed.matches("\\+?[0-9 ()-]+")) return error("NOT_VALID");
        Country c = country(iso);
        String digits = trimmed.replaceAll("[^0-9]", "");
        // An international number takes its country from its code and ignores iso; with a code
        // +44, "+44 20 7946 0000" gives digits 442079460000, substring(2) leaves 2079460000, and
        // the reply number is +442079460000.
        if (trimmed.startsWith("+")) {
            c = countryOfNumber(trimmed);
            if (c == null) return error("INVALID_COUNTRY_CODE");
            digits = digits.substring(c.code.length() - 1);
        } else if (c == null) {
            return error("INVALID_COUNTRY_CODE");
        }
        // The limits count only the national digits, 6 to 12.
        if (digits.length() < 6) return error("TOO_SHORT");
        if (digits.length() > 12) return error("TOO_LONG");
        // The allowed check comes last, so a malformed number reports its own error first.
        if (!c.allowed) return error("ERROR_VALIDATE_COUNTRY_NOT_ALLOWED");
        return new JSONObject().put("countryIso", c.iso).put("phoneNumber", c.code + digits);
    }

    private JSONObject call(User user, String number, String status) throws JSONException {
        long now = System.currentTimeMillis();
        switch (status) {
            // Starting needs a positive balance and an allowed country for the number; it opens a
            // new call id and clears any running clock.
            case "llamar": {
                if (user.seconds <= 0) return error("NOT_ENOUGH_EARNINGS_TO_CALL");
                Country c = countryOfNumber(number);
                if (c == null || !c.allowed) return error("COUNTRY_NOT_AVAILABLE");
                user.callId = nextCallId++;
                user.callConnectedAt = 0;
                // data carries the Base64 of a string built from the user id, a fresh random key
                // and a fixed host.
                String sip = "user" + user.id + ":" + randomKey() + ":sip.funnycalls.example";
                return new JSONObject()
                        .put("idCall", user.callId)
                        .put("statusCall", status)
                        .put("secondsToCall", String.valueOf(user.seconds))
                        .put("alertSendSms", 0)
                        .put("alertSendSmsText", "")
                        .put("textAlertReferal", "Invite your friends and earn seconds.")
                        .put("ip", "127.0.0.1")
                        .put("data", Base64.getEncoder().encodeToString(sip.getBytes(StandardCharsets.UTF_8)));
            }
            case "enllamada":
            case "colgado":
                // Both states charge the whole seconds since the clock started, never below 0,
                // then enllamada restarts the clock and colgado stops it, so repeated enllamada
                // reports charge each stretch once; 75.4 s connected against 60 seconds floors to
                // 0.
                if (user.callConnectedAt > 0) {
                    user.seconds = Math.max(0, user.seconds - (int) ((now - user.callConnectedAt) / 1000));
                }
                user.callConnectedAt = status.equals("enllamada") ? now : 0;
                break;
            // These states change nothing and only report the current call and balance.
            case "llamando":
            case "norespondido":
            case "error":
                break;
            // Statuses match exactly; a missing status arrives as an empty string and lands here.
            default:
                return error("NOT_VALID");
        }
        // secondsToCall is a string in call replies but a number in register and ad replies.
        return new JSONObject().put("idCall", user.callId).put("statusCall", status).put("secondsToCall", String.valueOf(user.seconds));
    }

    private JSONObject ad(User user, String outcome) throws JSONException {
        if (outcome.equals("success")) {
            // Only outcome success pays, at the current call country's rate, so 60 seconds with a
            // rate of 30 becomes 90; other outcomes just report the balance.
            user.seconds += country(user.countryIsoToCall).secondsPerVideo;
        }
        return new JSONObject().put("secondsToCall", user.seconds);
    }

    Country country(String iso) {
        for (Country c : countries) {
            // Case-insensitive; the first match wins, and a null or unmatched iso gives null.
            if (c.iso.equalsIgnoreCase(iso)) return c;
        }
        return null;
    }

    /** The country whose dialing code begins the international number, the longest code first. */
    Country countryOfNumber(String number) {
        // Non-digits are dropped and a plus put in front, so "+1 (242) 555" and "1242555" both
        // become +1242555; with codes +1 and +1242 in the table, the longer +1242 wins.
        String digits = "+" + number.replaceAll("[^0-9]", "");
        Country best = null;
        for (Country c : countries) {
            if (digits.startsWith(c.code) && (best == null || c.code.length() > best.code.length())) best = c;
        }
        return best;
    }

    private static JSONObject error(String code) throws JSONException {
        // An error is an ordinary reply object with only an error field, encoded like any other
        // answer.
        return new JSONObject().put("error", code);
    }

    private String randomKey() {
        // 16 random bytes, 24 characters in Base64; that size serves as an AES-128 key, as a CBC
        // IV and as the dataT lookup value.
        byte[] key = new byte[16];
        random.nextBytes(key);
        return Base64.getEncoder().encodeToString(key);
    }

    private static byte[] cipher(int mode, User user, byte[] data) throws Exception {
        // A fresh Cipher on each call, using the user's fixed key and IV for both directions.
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(Base64.getDecoder().decode(user.dataK), "AES"),
                new IvParameterSpec(Base64.getDecoder().decode(user.dataI)));
        return cipher.doFinal(data);
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toString(StandardCharsets.UTF_8);
    }

    /**
     * Pairs without = or with an empty name are dropped, a repeated name keeps its last value, and
     * URLDecoder turns + into a space, so a Base64 message must have its + percent-encoded or its
     * decoding fails.
     */
    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }
}
