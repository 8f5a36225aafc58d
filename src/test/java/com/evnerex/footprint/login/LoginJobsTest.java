/*
 * Drives the login screens under Robolectric against the test server reached through TestSupport.
 * The tests cover requesting and entering an SMS code, choosing the teacher or parent identity,
 * completing a teacher profile through the school list and the stage-subject picker, paging and
 * searching school lists, and opening the agreement page. Each test builds activities directly,
 * clicks their views, then checks toasts, started intents, the user saved by FPUserPrefUtils and
 * the server's copy read back through account. Asynchronous results are polled with
 * TestSupport.await, and timed behaviour is advanced by idling the main looper.
 */
package com.evnerex.footprint.login;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.service.LocationService;
import com.evnerex.footprint.GuZhiApplication;
import com.evnerex.footprint.R;
import com.evnerex.footprint.TestSupport;
import com.evnerex.footprint.activity.FpMainActivity;
import com.evnerex.footprint.activity.login.FFSchoolListActivity;
import com.evnerex.footprint.activity.login.FpPerfectTeacherActivity;
import com.evnerex.footprint.activity.login.FpSchoolListActivity;
import com.evnerex.footprint.activity.login.FpSeleteIdActivity;
import com.evnerex.footprint.activity.login.LoginActivity;
import com.evnerex.footprint.bean.FPUser;
import com.evnerex.footprint.model.result.FPUserData;
import com.evnerex.footprint.util.FPUserPrefUtils;
import com.evnerex.footprint.utils.util.JsonUtil;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;
import java.util.function.Predicate;

import zuo.biao.library.ui.WebViewActivity;

import static com.evnerex.footprint.TestSupport.await;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Issue 5: logging in, choosing an identity, a teacher's profile, picking a school, the agreement. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    /** LoginActivity's countdown Timer, run on main-looper time so idleFor drives it. */
    static class LooperTimer extends Timer {
        /**
         * Posting to the main looper means a scheduled task runs only when the Robolectric main
         * looper is idled, so the countdown follows idleFor instead of a background Timer thread.
         */
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void schedule(TimerTask task, long delay, long period) {
            // Each run reposts itself with period as the new delay, so with a 1000 ms period one
            // tick fires per idled second; the task is never handed to the real Timer.
            handler.postDelayed(() -> {
                task.run();
                schedule(task, period, period);
            }, delay);
        }

        @Override
        public void cancel() {
            // A null token removes every pending callback, including the next repost, which ends
            // the self-scheduling chain.
            handler.removeCallbacksAndMessages(null);
            super.cancel();
        }
    }

    @Test
    public void smsCodeIsSentAndTheButtonCountsDownFrom60() throws Exception {
        String phone = "13900000501";
        TestSupport.server();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The private timer field is swapped after setup but before the click, so any countdown
        // the click schedules goes through LooperTimer.
        Field timer = LoginActivity.class.getDeclaredField("timer");
        timer.setAccessible(true);
        timer.set(login, new LooperTimer());
        ((EditText) login.findViewById(R.id.username)).setText(phone);
        Button button = login.findViewById(R.id.get_code_btn);
        button.performClick();
        // The send completes asynchronously, so the toast is polled rather than read once; it also
        // shows the server issued a code for this phone.
        await(() -> "验证码已发送，请注意查收".equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(TestSupport.server().codeFor(phone));
        // Trace: the label reads 60 right after the click, 59 after one idled second, 1 after 58
        // more, and after the last second it reverts to the default label and is enabled again.
        assertEquals("60 disabled", state(button));
        idle(1000);
        assertEquals("59 disabled", state(button));
        idle(58000);
        assertEquals("1 disabled", state(button));
        idle(1000);
        assertEquals("获取验证码 enabled", state(button));
    }

    @Test
    public void newPhoneLogsInToChooseIdentity() {
        String phone = "13900000502";
        // The code is requested straight from the server API and read back with codeFor, so the
        // test types the code the server actually issued.
        TestSupport.call("POST", "mobile/code/send", "phone", phone);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.username)).setText(phone);
        ((EditText) login.findViewById(R.id.mess_code)).setText(TestSupport.server().codeFor(phone));
        login.findViewById(R.id.btn_login).performClick();
        assertEquals(FpSeleteIdActivity.class.getName(), awaitStarted(login).getComponent().getClassName());
        FPUserPrefUtils prefs = new FPUserPrefUtils(login);
        // A phone with no earlier account is saved with status 0, the case that leads to the
        // identity screen asserted above.
        assertEquals(phone + " 0", prefs.getUser().getPhone() + " " + prefs.getUser().getStatus());
        // The id saved locally must match the account the server returns for the saved token.
        assertEquals(prefs.getUser().getId(), account(prefs.getToken()).getId());
    }

    @Test
    public void loginScreenToastsMissingFieldsAndTheStandInsRefusal() {
        TestSupport.server();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Validation runs in this order: the code button with no phone, login with no phone, login
        // with a phone but no code, then a wrong code; only the last toast depends on the server,
        // so only it is awaited.
        login.findViewById(R.id.get_code_btn).performClick();
        assertEquals("请输入你的手机号", ShadowToast.getTextOfLatestToast());
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
        ((EditText) login.findViewById(R.id.username)).setText("13900000503");
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        ((EditText) login.findViewById(R.id.mess_code)).setText("1234567");
        login.findViewById(R.id.btn_login).performClick();
        await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A refused login must leave the user on this screen, so no intent is queued.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void teacherGoesOnToTheProfileAndParentToTheMainScreen() {
        // Teacher maps to role 1 and status 1 and goes to the profile screen; parent maps to role
        // 2 and status 2 and goes straight to the main screen.
        assertEquals(FpPerfectTeacherActivity.class.getName(), chooseIdentity("13900000504", R.id.pf_imteacher, 1, 1));
        assertEquals(FpMainActivity.class.getName(), chooseIdentity("13900000505", R.id.pf_imparent, 2, 2));
    }

    /** Taps an identity; checks role and status as saved and as the stand-in stored them; returns the next screen. */
    private static String chooseIdentity(String phone, int id, int role, int status) {
        String token = TestSupport.loginAs(phone, 0);
        FpSeleteIdActivity select = Robolectric.buildActivity(FpSeleteIdActivity.class).setup().get();
        select.findViewById(id).performClick();
        String next = awaitStarted(select).getComponent().getClassName();
        FPUser saved = new FPUserPrefUtils(select).getUser();
        FPUserData.DataBean stored = account(token);
        // One four-element comparison reports local and server values together in a single failure
        // message.
        assertEquals(Arrays.asList(role, status, role, status),
                Arrays.asList(saved.getRole(), saved.getStatus(), stored.getRole(), stored.getStatus()));
        return next;
    }

    @Test
    public void teacherCompletesTheProfileWithTheChosenSchool() {
        String token = TestSupport.loginAs("13900000506", 0);
        // Role 1 is set on the server and mirrored into the saved user, so the profile screen
        // opens for a teacher who has chosen an identity but not finished the profile.
        TestSupport.call("POST", "user/role", "token", token, "role", "1");
        FPUserPrefUtils prefs = new FPUserPrefUtils(RuntimeEnvironment.getApplication());
        FPUser user = prefs.getUser();
        user.setRole(1);
        user.setStatus(1);
        prefs.saveUser(user);
        ActivityController<FpPerfectTeacherActivity> controller = Robolectric.buildActivity(FpPerfectTeacherActivity.class).setup();
        FpPerfectTeacherActivity teacher = controller.get();
        View submit = teacher.findViewById(R.id.submit);
        // Submit checks the name, then the school, then the stage and subject, toasting for the
        // first one missing.
        submit.performClick();
        assertEquals("请输入真实姓名", ShadowToast.getTextOfLatestToast());
        ((EditText) teacher.findViewById(R.id.username)).setText("李老师");
        submit.performClick();
        assertEquals("请选择学校", ShadowToast.getTextOfLatestToast());

        teacher.findViewById(R.id.school_layout).performClick();
        Intent toList = awaitStarted(teacher);
        assertEquals(FpSchoolListActivity.class.getName(), toList.getComponent().getClassName());
        // The list is built from the very intent the profile screen started, so it carries
        // whatever extras the profile screen set.
        FpSchoolListActivity list = Robolectric.buildActivity(FpSchoolListActivity.class, toList).setup().get();
        RecyclerView rows = list.findViewById(R.id.recyclerview);
        await(() -> rows.getChildCount() > 0);
        String school = nameAt(rows, 0);
        rows.getChildAt(0).performClick();
        // Tapping a row finishes the list at once; the school reaches the profile screen only
        // after the main looper runs its pending work.
        assertTrue(list.isFinishing());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(school, ((TextView) teacher.findViewById(R.id.school_text)).getText().toString());
        submit.performClick();
        assertEquals("请选择学段", ShadowToast.getTextOfLatestToast());

        View subjects = teacher.findViewById(R.id.stage_subject_layout);
        View decor = teacher.getWindow().getDecorView();
        Predicate<View> ok = v -> v instanceof TextView && "确定".contentEquals(((TextView) v).getText());
        // The click is repeated inside the poll because the confirm view may not be in the window
        // yet on the first attempt.
        await(() -> {
            subjects.performClick();
            return find(decor, ok) != null;
        });
        // Confirming the picker's default choice shows the first stage and subject and is expected
        // to store subject id "11" below.
        find(decor, ok).performClick();
        assertEquals("小学语文", ((TextView) teacher.findViewById(R.id.stage_subject)).getText().toString());
        submit.performClick();
        assertEquals(FpMainActivity.class.getName(), awaitStarted(teacher).getComponent().getClassName());

        FPUser stored = account(token).getUserInfo();
        assertEquals(Arrays.asList("李老师", school, "11"),
                Arrays.asList(stored.getRealName(), stored.getSchoolName(), stored.getSubjectId()));
        FPUser saved = prefs.getUser();
        // After a successful submit the saved status becomes 2, and the saved school id must equal
        // the one the server stored.
        assertEquals(Arrays.asList(2, "李老师", stored.getSchoolId(), school, "11"), Arrays.asList(saved.getStatus(),
                saved.getRealName(), saved.getSchoolId(), saved.getSchoolName(), saved.getSubjectId()));

        // Later the name is changed on the profile, then another school picked while this screen is still on the bus.
        saved.setRealName("李雷");
        // The rename is saved before the second pick, so the check at the end proves the pick
        // changes only the school and keeps the new name instead of an older copy of the user.
        prefs.saveUser(saved);
        FpSchoolListActivity again = Robolectric.buildActivity(FpSchoolListActivity.class, toList).setup().get();
        RecyclerView againRows = again.findViewById(R.id.recyclerview);
        await(() -> againRows.getChildCount() > 1);
        String other = nameAt(againRows, 1);
        againRows.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("李雷 " + other, prefs.getUser().getRealName() + " " + prefs.getUser().getSchoolName());
        // The profile screen stays alive until here, so it is still present while the second list
        // delivers its choice.
        controller.destroy();
    }

    @Test
    public void schoolListsStartNearestThenSearchAndLoadMore() throws Exception {
        // These properties fix the device position for the location lookup; the finally block
        // clears them so later tests do not inherit them.
        System.setProperty("footprint.lat", "31.2304");
        System.setProperty("footprint.lon", "121.4737");
        try {
            TestSupport.loginAs("13900000507", 1);
            Application app = RuntimeEnvironment.getApplication();
            FpSchoolListActivity list = Robolectric.buildActivity(FpSchoolListActivity.class,
                    new Intent(app, FpSchoolListActivity.class)).setup().get();
            RecyclerView rows = list.findViewById(R.id.recyclerview);
            await(() -> rows.getChildCount() > 0);
            assertEquals("上海市静安区育英中学", nameAt(rows, 0));
            // The first page holds 10 schools; scrolling to the last row loads the second page,
            // giving 20.
            assertEquals(10, rows.getAdapter().getItemCount());
            rows.scrollToPosition(9);
            await(() -> rows.getAdapter().getItemCount() == 20);

            // The search is made while the third page is still loading.
            Field loading = XRecyclerView.class.getDeclaredField("loadingListener");
            // Calling the private loading listener directly starts a third-page request without
            // scrolling, so the search below races with it and must still end with exactly 4 rows.
            loading.setAccessible(true);
            ((XRecyclerView.LoadingListener) loading.get(rows)).onLoadMore();
            ((EditText) list.findViewById(R.id.ssearch_src_text)).setText("杭州");
            list.findViewById(R.id.ssearch).performClick();
            await(() -> rows.getAdapter().getItemCount() == 4);
            // Only rows currently attached as children are checked.
            for (int i = 0; i < rows.getChildCount(); i++) {
                assertTrue(nameAt(rows, i).startsWith("杭州市"));
            }

            // A list closed before its fix hears no later fix of the app-wide service.
            GuZhiApplication guzhi = (GuZhiApplication) app;
            // The list is created and destroyed without ever resuming; the unchanged toast count
            // after the service starts and the looper idles shows the destroyed list did not react
            // to that fix.
            Robolectric.buildActivity(FpSchoolListActivity.class, new Intent(app, FpSchoolListActivity.class)).create().destroy();
            int toasts = ShadowToast.shownToastCount();
            guzhi.locationService.start();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(toasts, ShadowToast.shownToastCount());

            // A failed fix (no position) comes first; the list waits for the next one.
            guzhi.locationService = new LocationService(app) {
                @Override
                public void registerListener(BDAbstractLocationListener listener) {
                    super.registerListener(listener);
                    listener.onReceiveLocation(new BDLocation(62, Double.MIN_VALUE, Double.MIN_VALUE, "", ""));
                }
            };
            FFSchoolListActivity other = Robolectric.buildActivity(FFSchoolListActivity.class,
                    new Intent(app, FFSchoolListActivity.class)).setup().get();
            RecyclerView otherRows = other.findViewById(R.id.recyclerview);
            await(() -> otherRows.getChildCount() > 0);
            assertEquals("学校列表", ((TextView) other.findViewById(R.id.tvBaseTitle)).getText().toString());
            // Despite the failed first fix, the list still begins with the same nearest school as
            // before.
            assertEquals("上海市静安区育英中学", nameAt(otherRows, 0));
        } finally {
            System.clearProperty("footprint.lat");
            System.clearProperty("footprint.lon");
        }
    }

    @Test
    public void agreementOpensWithItsTitleAndUrl() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.agreement).performClick();
        // The click starts the page synchronously, so the intent is read without waiting;
        // getNextStartedActivity also removes it from the queue.
        Intent intent = shadowOf(login).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        View decor = page.getWindow().getDecorView();
        assertNotNull(find(decor, v -> v instanceof TextView
                && "本应用《用户协议》《隐私协议》".contentEquals(((TextView) v).getText())));
        WebView web = (WebView) find(decor, v -> v instanceof WebView);
        // The WebView must have loaded the agreement address passed through the intent.
        assertEquals("http://m.app.example/user_protocol.html", shadowOf(web).getLastLoadedUrl());
    }

    private static FPUserData.DataBean account(String token) {
        // Fetches user/info for the token and parses it with JsonUtil, giving the server's view of
        // the account to compare with the saved user.
        return JsonUtil.getMode(TestSupport.call("GET", "user/info", "token", token), FPUserData.class).getData();
    }

    private static String state(Button button) {
        // Joins label and enabled flag into one string, for example "59 disabled", so a single
        // assertion covers both.
        return button.getText() + (button.isEnabled() ? " enabled" : " disabled");
    }

    private static String nameAt(RecyclerView rows, int i) {
        // getChildAt counts only attached rows, so i must be a row currently laid out.
        return ((TextView) rows.getChildAt(i).findViewById(R.id.name)).getText().toString();
    }

    private static void idle(long millis) {
        // idleFor advances the main looper's clock and runs every task that falls due within the
        // span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static Intent awaitStarted(Activity activity) {
        // A one-element array lets the lambda keep the intent; each poll removes an intent from
        // the queue, so the first non-null one is returned.
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /**
     * Depth-first search from view, checking each view before its children and returning the first
     * match or null; leaves skip the loop because the instanceof test fails.
     */
    private static View find(View view, Predicate<View> test) {
        if (test.test(view)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), test);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
