package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stands in for the app's backend, which can't be reached here: the api/2.0 endpoints on 127.0.0.1,
 * https on port 443 (stubs/hosts points the app's hosts here). Accounts live in memory.
 */
public class StubServer {
    // The server's texts, versions and colours
    public static String latestVersion = "2.1";
    static final String APP_VER = "1";
    public static final String UNIT_ID = "stub-interstitial";
    public static final String APP_ID = "stub-app";
    public static final String COLOR = "#1565C0";
    public static final String MAIN_NOTICE = "Earn points by viewing ads";
    public static final String EARN_NOTICE_1 = "Open an ad and tap it";
    public static final String EARN_NOTICE_2 = "Stay on the page for 15 seconds";
    public static final String EARN_BUTTON = "View Ad";
    public static final String APP_EMAIL = "support@rewardsapp.example";
    public static final String CALL_NUMBER = "5550100";
    static final String PENDING = "stubs/pending-otp.txt";
    // The app's key parts, as the backend shares them
    static final String POINT_KEY = "shu" + "hkju" + "vtfg";

    public static class Account {
        public final String apiKey = UUID.randomUUID().toString();
        public final String refCode = apiKey.substring(0, 6).toUpperCase();
        public final String mobile;
        public final List<String> referred = new ArrayList<>();
        final Set<String> requestIds = new HashSet<>();
        public String status = "Active";
        public String did;
        public int points;
        public boolean called;

        Account(String mobile) {
            this.mobile = mobile;
        }
    }

    static final Map<String, Account> accounts = new HashMap<>();
    static Map<String, String> pending;
    static boolean started;

    public static synchronized void start() throws Exception {
        if (started)
            return;
        pending = new HashMap<>();
        for (String line : Files.readAllLines(Paths.get(PENDING)))
            if (!line.startsWith("#") && !line.isBlank()) {
                String[] otpAndMobile = line.split(" ");
                pending.put(otpAndMobile[0], otpAndMobile[1]);
            }
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        KeyStore store = KeyStore.getInstance("PKCS12");
        char[] password = System.getProperty("stub.keyStorePassword").toCharArray();
        try (FileInputStream in = new FileInputStream(System.getProperty("stub.keyStore"))) {
            store.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance("SunX509");
        keys.init(store, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/", StubServer::handle);
        https.start();
        started = true;
    }

    public static synchronized Account account(String apiKey) {
        return accounts.get(apiKey);
    }

    /** The telephone line: records a call from a mobile to a number. */
    public static synchronized void recordCall(String from, String to) {
        if (to.equals(CALL_NUMBER))
            for (Account account : accounts.values())
                if (account.mobile.equals(from))
                    account.called = true;
    }

    /** Signs up (or in) the mobile that this OTP was sent to, or answers null for an unknown OTP. */
    public static synchronized Account verify(String otp, String ref, String did) {
        String mobile = otp == null ? null : pending.get(otp);
        if (mobile == null)
            return null;
        for (Account account : accounts.values())
            if (account.mobile.equals(mobile))
                return account;
        Account account = new Account(mobile);
        account.did = did;
        accounts.put(account.apiKey, account);
        for (Account referrer : accounts.values())
            if (referrer != account && referrer.refCode.equals(ref))
                referrer.referred.add(mobile);
        return account;
    }

    static void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        parse(exchange.getRequestURI().getRawQuery(), params);
        parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
        String path = exchange.getRequestURI().getPath();
        String page = path.substring(path.lastIndexOf('/') + 1);
        String body;
        try {
            synchronized (StubServer.class) {
                body = answer(page, params);
            }
        } catch (Exception e) {
            body = "{\"error\":true,\"message\":" + JSONObject.quote(String.valueOf(e)) + "}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(body.equals("404") ? 404 : 200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    static void parse(String text, Map<String, String> params) {
        if (text == null || text.isEmpty())
            return;
        for (String pair : text.split("&")) {
            String[] kv = pair.split("=", 2);
            params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
    }

    static String answer(String page, Map<String, String> params) throws Exception {
        if (page.equals("verify_otp.php")) {
            Account account = verify(params.get("otp"), params.get("ref"), params.get("did"));
            if (account == null)
                return new JSONObject().put("error", true).put("message", "Invalid OTP, please try again").toString();
            JSONObject profile = new JSONObject().put("amt", String.valueOf(account.points)).put("mobile", account.mobile)
                    .put("apikey", account.apiKey).put("unit_id", UNIT_ID).put("app_id", APP_ID).put("ver", APP_VER);
            return new JSONObject().put("error", false).put("message", "Welcome " + account.mobile)
                    .put("profile", profile).toString();
        }
        if (page.equals("call_nos.php"))
            return CALL_NUMBER;
        if (page.equals("point_add.php"))
            return new JSONObject().put("status", addPoint(params.get("key"))).toString();
        Account account = accounts.get(params.get("key"));
        if (account == null)
            return new JSONObject().put("error", true).put("message", "Unknown account").toString();
        switch (page) {
            case "get_info.php":
                String app = params.get("app");
                boolean old = app != null && Double.parseDouble(app) < Double.parseDouble(latestVersion);
                return new JSONObject().put("Amount", String.valueOf(account.points)).put("status", account.status)
                        .put("mobile", account.mobile).put("update", old ? "y" : "n").put("main_notice", MAIN_NOTICE)
                        .put("color", COLOR).put("earn_notice_1", EARN_NOTICE_1).put("earn_notice_2", EARN_NOTICE_2)
                        .put("earn_button", EARN_BUTTON).put("app_email", APP_EMAIL).toString();
            case "refer_info.php":
                JSONArray history = new JSONArray();
                for (String mobile : account.referred) {
                    String status = "Deleted";
                    for (Account other : accounts.values())
                        if (other.mobile.equals(mobile))
                            status = other.status;
                    history.put(new JSONObject().put("mob", mobile).put("status", status));
                }
                return new JSONObject().put("refv", account.refCode).put("refhis", history)
                        .put("refmsg", "Earn points with me: sign up with my code " + account.refCode)
                        .put("shrbtmsg", "Share your code").toString();
            case "delete.php":
                accounts.remove(account.apiKey);
                return new JSONObject().put("status", "SUCCESS").put("statusMessage", "Account deleted").toString();
            case "redeem.php":
                int amount = Integer.parseInt(params.get("Amount"));
                if (account.points < amount)
                    return new JSONObject().put("status", "FAILURE")
                            .put("statusMessage", "Not enough points: you have " + account.points).toString();
                account.points -= amount;
                return new JSONObject().put("status", "SUCCESS")
                        .put("statusMessage", amount + " points redeemed to " + account.mobile).toString();
            case "call_ver.php":
                return account.called ? "1" : "No call received yet from your mobile";
            case "pay.php":
                return new JSONObject().put("MSG", account.called ? "Payment sent to " + account.mobile
                        : "Call the number from your mobile first").toString();
            default:
                return "404";
        }
    }

    static String addPoint(String payload) {
        JSONObject request;
        try {
            byte[] data = Base64.getDecoder().decode(payload);
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(POINT_KEY.getBytes(StandardCharsets.UTF_8));
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(hash, 0, 16, "AES"), new IvParameterSpec(data, 0, 16));
            request = new JSONObject(new String(cipher.doFinal(data, 16, data.length - 16), StandardCharsets.UTF_8));
        } catch (Exception e) {
            return "Invalid request";
        }
        Account account = accounts.get(request.optString("key"));
        if (account == null)
            return "Unknown account";
        if (!account.requestIds.add(request.optString("id")))
            return "Point already added";
        account.points++;
        return "Point Added";
    }
}
