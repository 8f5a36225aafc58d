/*
 * Robolectric tests of three shared layers: reply parsing in JSONHelper, including the logout on
 * code 120; the common Otto event bus and its main-thread delivery; and user and token storage in
 * FPUserPrefUtils. Each test builds its own FPUserPrefUtils on the Robolectric application, and
 * the checks depend on the order of calls within each test.
 */
package com.evnerex.footprint;

import android.os.Looper;

import com.evnerex.footprint.activity.login.LoginActivity;
import com.evnerex.footprint.bean.FPUser;
import com.evnerex.footprint.event.BroadCastEvent;
import com.evnerex.footprint.event.EventBus;
import com.evnerex.footprint.util.FPUserPrefUtils;
import com.evnerex.footprint.utils.util.JSONHelper;
import com.squareup.otto.Subscribe;
import com.squareup.otto.ThreadEnforcer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CoreLayerTest {

    @Test
    public void repliesAreReadAndUnknownTokenLogsOut() {
        FPUserPrefUtils prefs = new FPUserPrefUtils(RuntimeEnvironment.getApplication());
        FPUser user = new FPUser();
        user.setPhone("13800000000");
        prefs.saveUser(user);
        // A stored token lets the test see whether a reply clears it.
        prefs.saveToken("t1");

        // Code 0 counts as success. A refusal's msg is returned as given, and text that is not
        // JSON yields the fixed parse-error message.
        assertTrue(JSONHelper.isSuccess("{\"code\":0,\"msg\":\"ok\",\"data\":{}}"));
        String refused = "{\"code\":3,\"msg\":\"验证码错误\"}";
        assertFalse(JSONHelper.isSuccess(refused));
        assertEquals("验证码错误", JSONHelper.getResultMsg(refused));
        assertEquals("json解析错误", JSONHelper.getResultMsg("<html>"));
        // Parsing replies with codes 0 and 3 leaves the token in place.
        assertEquals("t1", prefs.getToken());

        // Code 120 is not a success and also logs the user out: the token becomes empty, the saved
        // user loses its phone and LoginActivity is started.
        assertFalse(JSONHelper.isSuccess("{\"code\":120,\"msg\":\"token失效\"}"));
        assertEquals("", prefs.getToken());
        assertNull(prefs.getUser().getPhone());
        assertEquals(LoginActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void commonBusDeliversOnTheMainThread() throws Exception {
        final List<Thread> seen = new ArrayList<>();
        Object subscriber = new Object() {
            @Subscribe
            public void onEvent(HashMap<String, Object> event) {
                // Filters on the event name, because the bus delivers any HashMap event to this
                // method.
                if ("add_class_success".equals(event.get("event"))) {
                    seen.add(Thread.currentThread());
                }
            }
        };
        final EventBus bus = EventBus.getEventBus(BroadCastEvent.EVENTBUS_COMMON, ThreadEnforcer.MAIN);
        bus.register(subscriber);
        // Posting from a background thread checks that the bus hands delivery to the main looper
        // instead of calling the subscriber on the posting thread.
        Thread poster = new Thread(() -> {
            HashMap<String, Object> event = new HashMap<>();
            event.put("event", "add_class_success");
            bus.post(event);
        });
        poster.start();
        poster.join();
        // Nothing has arrived yet, because the main looper has not run the queued delivery.
        assertTrue(seen.isEmpty());
        // idle runs the tasks queued on the main looper, which delivers exactly one event on the
        // main thread.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, seen.size());
        assertSame(Looper.getMainLooper().getThread(), seen.get(0));
        // Unregistering means the subscriber does not stay registered on the bus after the test.
        bus.unregister(subscriber);
    }

    @Test
    public void loggedInUserAndTokenAreKept() {
        FPUserPrefUtils prefs = new FPUserPrefUtils(RuntimeEnvironment.getApplication());
        // Empty storage returns an empty token rather than null.
        assertEquals("", prefs.getToken());
        FPUser user = new FPUser();
        user.setId(7);
        user.setRole(1);
        user.setStatus(2);
        user.setRealName("王老师");
        user.setSchoolId("3");
        prefs.saveUser(user);
        prefs.saveToken("abc");

        // A second instance reads back what the first one wrote, so the values are persisted
        // rather than held in the object.
        FPUserPrefUtils again = new FPUserPrefUtils(RuntimeEnvironment.getApplication());
        FPUser saved = again.getUser();
        assertEquals(7, saved.getId());
        assertEquals(1, saved.getRole());
        assertEquals(2, saved.getStatus());
        assertEquals("王老师", saved.getRealName());
        assertEquals("3", saved.getSchoolId());
        assertEquals("abc", again.getToken());

        // Saving a null user also clears the token, as a fresh instance shows.
        again.saveUser(null);
        assertEquals("", new FPUserPrefUtils(RuntimeEnvironment.getApplication()).getToken());
    }
}
