package com.evnerex.footprint;

import android.os.Looper;

import com.evnerex.footprint.api.ApiConfig;
import com.evnerex.footprint.bean.FPUser;
import com.evnerex.footprint.model.result.FPUserData;
import com.evnerex.footprint.util.FPUserPrefUtils;
import com.evnerex.footprint.utils.util.JsonUtil;

import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import footprint.server.FakeServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Starts the backend stand-in once for the test run and lets tests wait on the main looper. */
public final class TestSupport {

    private static FakeServer server;

    private TestSupport() {
    }

    /** The backend stand-in on a free loopback port, with the app pointed at it. */
    public static synchronized FakeServer server() {
        if (server == null) {
            try {
                server = FakeServer.start(0);
            } catch (java.io.IOException e) {
                throw new AssertionError(e);
            }
        }
        ApiConfig.BASE_URL = server.baseUrl();
        return server;
    }

    /** Runs the main looper until the condition holds (network replies arrive on it), at most 10 s. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A test's own call on the stand-in: a form POST (or GET) of key, value pairs; returns the reply text. */
    public static String call(String method, String path, String... keyValues) {
        try {
            StringBuilder form = new StringBuilder();
            for (int i = 0; i < keyValues.length; i += 2) {
                form.append(i == 0 ? "" : "&").append(keyValues[i]).append('=')
                        .append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
            }
            boolean get = "GET".equals(method);
            HttpURLConnection c = (HttpURLConnection) new URL(server().baseUrl() + path
                    + (get ? "?" + form : "")).openConnection();
            c.setRequestMethod(method);
            if (!get) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = c.getOutputStream()) {
                    out.write(form.toString().getBytes(StandardCharsets.UTF_8));
                }
            }
            try (InputStream in = c.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Logs a phone number in at the stand-in as the login screen does and saves the user and token
     * where the app keeps them. Role 1 (teacher) also completes the profile with the first school
     * and subject; 0 leaves the identity unchosen. Returns the token.
     */
    public static String loginAs(String phone, int role) {
        call("POST", "mobile/code/send", "phone", phone);
        FPUserData.DataBean data = JsonUtil.getMode(call("POST", "user/login/phone", "phone", phone,
                "code", server().codeFor(phone)), FPUserData.class).getData();
        String token = data.getToken();
        if (role > 0) {
            call("POST", "user/role", "token", token, "role", "" + role);
        }
        if (role == 1) {
            call("POST", "user/info/teacher", "token", token, "realName", "王老师" + phone.substring(phone.length() - 2),
                    "schoolId", "1", "subjectId", "11");
        }
        data = JsonUtil.getMode(call("GET", "user/info", "token", token), FPUserData.class).getData();
        FPUser user = data.getUserInfo();
        user.setRole(data.getRole());
        user.setStatus(data.getStatus());
        user.setPhone(phone);
        user.setId(data.getId());
        FPUserPrefUtils prefs = new FPUserPrefUtils(RuntimeEnvironment.getApplication());
        prefs.saveToken(token);
        prefs.saveUser(user);
        return token;
    }
}
