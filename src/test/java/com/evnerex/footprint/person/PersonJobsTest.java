/*
 * Robolectric tests for the main screen's profile tab and the screens it opens: the points and
 * user details, avatar upload and full-screen viewing, name, stage and school changes, the
 * invitation page with sharing, the about screen, logout and a few refused or interrupted paths.
 * openProfile builds the main screen, opens the fourth tab and stores the controller in main and
 * the fragment's view in tab. start, pickAvatar and text(int) read those two fields, so each test
 * that uses them calls openProfile first. Server-side results are read back with call and
 * userInfo, and asynchronous results are awaited rather than asserted at once.
 */
package com.evnerex.footprint.person;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.evnerex.footprint.GuZhiApplication;
import com.evnerex.footprint.R;
import com.evnerex.footprint.TestSupport;
import com.evnerex.footprint.activity.FFAboutActivity;
import com.evnerex.footprint.activity.FpChangeUserinfoctivity;
import com.evnerex.footprint.activity.FpMainActivity;
import com.evnerex.footprint.activity.GzWebViewActivity;
import com.evnerex.footprint.activity.ImageViewPagerActivity;
import com.evnerex.footprint.activity.login.FpSchoolListActivity;
import com.evnerex.footprint.activity.login.GzSplashActivity;
import com.evnerex.footprint.activity.login.LoginActivity;
import com.evnerex.footprint.api.ApiConfig;
import com.evnerex.footprint.bean.FPUser;
import com.evnerex.footprint.fragment.FpPersonFragment;
import com.evnerex.footprint.model.PostsAlbum;
import com.evnerex.footprint.uc.TouchImageView;
import com.evnerex.footprint.uc.addresspick.WheelView;
import com.evnerex.footprint.util.FPUserPrefUtils;
import com.evnerex.footprint.utils.util.CommAppPrefUtils;
import com.evnerex.footprint.utils.util.JsonUtil;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.function.Predicate;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import me.nereo.multi_image_selector.MultiImageSelectorActivity;
import zuo.biao.library.ui.WebViewActivity;

import static com.evnerex.footprint.TestSupport.await;
import static com.evnerex.footprint.TestSupport.call;
import static com.evnerex.footprint.TestSupport.loginAs;
import static com.evnerex.footprint.TestSupport.server;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The profile tab of the main screen and the screens it opens. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PersonJobsTest {

    /**
     * shadowOf(app) is read after logout to find the screen the app started.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The latest main screen controller; tests call pause and resume on it to make the tab reload
     * its data.
     */
    private ActivityController<FpMainActivity> main;
    /**
     * The profile fragment's root view, null until openProfile has found the fragment.
     */
    private View tab;

    @Test
    public void profileTabShowsTheUserAndThePointsFromTheServer() {
        // A pager marks its first page visible before the page's view exists.
        FpPersonFragment.newInstance().setUserVisibleHint(true);
        // Two points earned by the teacher's task evaluation of a parent's child in the teacher's class.
        String t = loginAs("13910000001", 1);
        // A teacher creates a class and a parent joins it with a child, giving the teacher one
        // student to evaluate.
        String classId = data(call("POST", "class/add", "token", t, "name", "一班")).get("classId").getAsString();
        call("POST", "class/join", "token", loginAs("13910000002", 2), "id", classId, "childName", "小明");
        t = loginAs("13910000001", 1);
        // The class is new and has one joined child, so the first student in the teacher's list is
        // that child.
        String studentId = JsonParser.parseString(call("GET", "teacher/student/list", "token", t)).getAsJsonObject()
                .getAsJsonArray("data").get(0).getAsJsonObject().get("id").getAsString();
        call("POST", "task/teacher/evaluate/random", "token", t, "studentId", studentId, "labelList", "[{\"id\":101,\"star\":5}]");
        openProfile();
        // The points come from a request made after the tab opens, so the test waits for the text
        // instead of reading it at once.
        await(() -> "2".equals(text(R.id.integral_tv)));
        assertEquals("王老师01 13910000001 北京市朝阳实验小学 小学  语文",
                text(R.id.name) + " " + text(R.id.phone) + " " + text(R.id.school) + " " + text(R.id.xueduan));

        // A points request the server refuses (the login has expired) keeps the points shown.
        boolean[] answered = {false};
        // The app's request queue reports every finished request; the array lets the lambda set a
        // flag, and the or-assign keeps it true once user/info has finished.
        GuZhiApplication.getInstance().mRequestQueue.addRequestFinishedListener(r -> answered[0] |= "user/info".equals(r.getTag()));
        new FPUserPrefUtils(app).saveToken("expired");
        // Saving a bad token and then resuming makes the tab ask for user/info again, and its
        // refusal must leave the shown points unchanged.
        main.pause().resume();
        await(() -> answered[0]);
        assertEquals("2", text(R.id.integral_tv));
    }

    @Test
    public void aPickedAvatarIsUploadedSentAndSaved() throws Exception {
        String t = loginAs("13910000011", 1);
        openProfile();
        pickAvatar();
        String url = userInfo(t).get("avatar").getAsString();
        assertTrue(url, url.startsWith(TestSupport.server().baseUrl() + "file/image_"));
        // The avatar address saved in preferences must match the one on the server.
        assertEquals(url, new FPUserPrefUtils(app).getUser().getAvatar());
        assertEquals(View.VISIBLE, tab.findViewById(R.id.userIocn).getVisibility());
    }

    @Test
    public void theAvatarOpensFullScreenZoomsAndIsSaved() throws Exception {
        loginAs("13910000021", 1);
        openProfile();
        pickAvatar();
        Activity pager = start(ImageViewPagerActivity.class, R.id.userIocn);
        // One image gives 1/1 in the counter, and the original button stays hidden because the
        // avatar has no original.
        assertEquals("1/1", text(pager, R.id.pass_tag));
        assertEquals(View.GONE, pager.findViewById(R.id.yt).getVisibility());
        TouchImageView image = pager.findViewById(R.id.touch_image);
        await(() -> loaded(image));
        float fitted = scaleOf(image);
        long t = SystemClock.uptimeMillis();
        // Down, up, down and up at the same point, 50 ms apart, make a double tap, which should
        // double the fitted scale, for example from 1.5 to 3.0.
        for (int i = 0; i < 4; i++) {
            image.dispatchTouchEvent(MotionEvent.obtain(t, t + 50 * i, i % 2 == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_UP, 20, 20, 0));
        }
        assertEquals(2 * fitted, scaleOf(image), 0.001f);
        pager.findViewById(R.id.save).performClick();
        await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("保存成功"));
        // The toast is the four-character 保存成功 followed by the saved file's path, so substring(4)
        // leaves the path, and that file must not be empty.
        assertTrue(new File(ShadowToast.getTextOfLatestToast().substring(4)).length() > 0);
    }

    @Test
    public void aNewNameIsSentSavedAndShownOnTheTab() {
        String t = loginAs("13910000031", 1);
        openProfile();
        Activity edit = start(FpChangeUserinfoctivity.class, R.id.change_name);
        assertEquals("修改姓名", text(edit, R.id.tvBaseTitle));
        assertEquals("请输入姓名", ((EditText) edit.findViewById(R.id.userinfo)).getHint().toString());
        ((EditText) edit.findViewById(R.id.userinfo)).setText(" 李雷 ");
        edit.findViewById(R.id.submit).performClick();
        await(edit::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("李雷", userInfo(t).get("realName").getAsString());
        // Pausing and resuming makes the tab read the saved name again.
        main.pause().resume();
        assertEquals("李雷", text(R.id.name));
    }

    @Test
    public void aPickedStageIsSentAndSaved() {
        String t = loginAs("13910000041", 1);
        openProfile();
        tab.findViewById(R.id.change_xueduan).performClick();
        View content = main.get().findViewById(android.R.id.content);
        ((WheelView) find(content, v -> v instanceof WheelView && v.getVisibility() == View.VISIBLE)).setCurrentItem(1);
        find(content, v -> v instanceof TextView && "确定".contentEquals(((TextView) v).getText())).performClick();
        await(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("初中", text(R.id.xueduan));
        assertEquals("初中", userInfo(t).get("gradeName").getAsString());
        FPUser saved = new FPUserPrefUtils(app).getUser();
        assertEquals("2 初中", saved.getGradeId() + " " + saved.getGradeName());

        // A later name change re-sends the cached subject: the stage and the subject both stay.
        Activity edit = start(FpChangeUserinfoctivity.class, R.id.change_name);
        ((EditText) edit.findViewById(R.id.userinfo)).setText("李雷");
        edit.findViewById(R.id.submit).performClick();
        await(edit::isFinishing);
        assertEquals("初中 语文", userInfo(t).get("gradeName").getAsString() + " " + userInfo(t).get("subjectName").getAsString());
    }

    @Test
    public void aSchoolPickedFromTheListShowsOnTheTab() throws Exception {
        // Coordinates for the school list are given as system properties and cleared in finally so
        // later tests do not see them.
        System.setProperty("footprint.lat", "31.2260");
        System.setProperty("footprint.lon", "121.4540");
        try {
            String t = loginAs("13910000051", 1);
            openProfile();
            // The GPS provider is enabled on the shadow location manager before the list screen
            // opens.
            shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
            Activity list = start(FpSchoolListActivity.class, R.id.change_school);
            // The list fills asynchronously, so the test waits for a row with id root and then
            // looks it up again to use it.
            await(() -> find(list.findViewById(R.id.recyclerview), v -> v.getId() == R.id.root) != null);
            View row = find(list.findViewById(R.id.recyclerview), v -> v.getId() == R.id.root);
            assertEquals("上海市静安区育英中学", text(row, R.id.name));
            row.performClick();
            // Tapping a school closes the list at once; the shown school updates on resume, before
            // the server's success toast arrives.
            assertTrue(list.isFinishing());
            main.pause().resume();
            assertEquals("上海市静安区育英中学", text(R.id.school));
            await(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals("上海市静安区育英中学", userInfo(t).get("schoolName").getAsString());

            // A school update that fails leaves no progress dialog over the tab and says why.
            tab.findViewById(R.id.change_school).performClick();
            // Port 0 gives a free port, and the socket is closed when the block ends, so BASE_URL
            // then points at a port where the connection fails.
            try (ServerSocket closed = new ServerSocket(0)) {
                ApiConfig.BASE_URL = "http://127.0.0.1:" + closed.getLocalPort() + "/";
            }
            main.pause().resume();
            // Resuming sends the school update again; its progress dialog is the latest one and
            // must close when the request fails.
            Dialog progress = ShadowDialog.getLatestDialog();
            await(() -> !progress.isShowing());
            assertEquals("网络连接失败，请检查网络设置", ShadowToast.getTextOfLatestToast());
        } finally {
            server();
            System.clearProperty("footprint.lat");
            System.clearProperty("footprint.lon");
        }
    }

    @Test
    public void theInvitationPageLoadsRefreshesSharesAndCloses() {
        loginAs("13910000061", 1);
        openProfile();
        Activity page = start(GzWebViewActivity.class, R.id.welcome_register);
        WebView web = page.findViewById(R.id.webview);
        // The page opens a fixed URL with its own title, and the refresh button reloads the
        // WebView exactly once.
        assertEquals("http://www.baidu.com", shadowOf(web).getLastLoadedUrl());
        assertEquals("邀请注册", text(page, R.id.tvBaseTitle));
        page.findViewById(R.id.btn_refresh1).performClick();
        assertEquals(1, shadowOf(web).getReloadInvocations());

        // The shared map is cleared so the Wechat lookup below can only see this test's share.
        ShareSDK.SHARED.clear();
        // The page hands its share image to the app through the JS bridge; here, one the stand-in serves.
        Object bridge = shadowOf(web).getJavascriptInterface("local_obj");
        try {
            // The bridge object is only known at runtime, so its method is found and called by
            // reflection; any reflection failure fails the test.
            java.lang.reflect.Method showShareImage = bridge.getClass().getMethod("showShareImage", String.class);
            showShareImage.setAccessible(true);
            showShareImage.invoke(bridge, server().baseUrl() + "file/share.png");
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        page.findViewById(R.id.btn_more_menu).performClick();
        // The page's answer to the last share script.
        shadowOf(web).getLastEvaluatedJavascriptCallback().onReceiveValue("null");
        // Item 1 of the share list is the choice whose parameters end up under Wechat.NAME, with
        // ?app=false added to the page URL.
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Platform.ShareParams shared = ShareSDK.SHARED.get(Wechat.NAME);
        assertEquals("小树点分享 http://www.baidu.com?app=false", shared.getTitle() + " " + shared.getUrl());
        // The share image is fetched on the app's serial AsyncTask queue; later tests' tasks wait behind it.
        boolean[] fetched = {false};
        // A marker task on the serial executor runs only after every task queued before it, so
        // waiting for it drains the image fetch.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> fetched[0] = true);
        await(() -> fetched[0]);

        page.findViewById(R.id.main_back).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void aboutOpensTheAgreement() {
        loginAs("13910000071", 1);
        openProfile();
        Activity about = start(FFAboutActivity.class, R.id.about_foot);
        about.findViewById(R.id.agreement).performClick();
        Intent agreement = shadowOf(about).getNextStartedActivity();
        // The agreement link starts the library's web screen with a fixed title and URL.
        assertEquals(WebViewActivity.class.getName(), agreement.getComponent().getClassName());
        assertEquals("示例应用《用户协议》《隐私协议》 http://m.sample-app.example/user_protocol.html",
                agreement.getStringExtra(WebViewActivity.INTENT_TITLE) + " " + agreement.getStringExtra(WebViewActivity.INTENT_URL));
    }

    @Test
    public void loggingOutForgetsTheUserAndTheNextLaunchIsLogin() {
        loginAs("13910000081", 1);
        openProfile();
        tab.findViewById(R.id.login_out).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("是否注销登录?", ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        dialog.findViewById(R.id.tv_ok).performClick();
        FPUserPrefUtils prefs = new FPUserPrefUtils(app);
        // Logging out leaves an empty token and a stored user with no phone, and it starts the
        // login screen.
        assertEquals("", prefs.getToken());
        assertNull(prefs.getUser().getPhone());
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // With the guide marked as seen, the splash screen's next step after permissions must be
        // login.
        new CommAppPrefUtils(app).saveGuide();
        Activity splash = Robolectric.buildActivity(GzSplashActivity.class).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(splash).getLastRequestedPermission();
        shadowOf(app).grantPermissions(asked.requestedPermissions);
        // PERMISSION_GRANTED is 0, so a fresh int array of the same length reports every requested
        // permission as granted.
        splash.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
        // Idling 1.5 seconds lets the splash screen's delayed start run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(LoginActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void refusedAndHiddenPaths() throws Exception {
        // A parent has no school or stage rows.
        loginAs("13910000091", 2);
        openProfile();
        assertEquals(View.GONE, tab.findViewById(R.id.change_school).getVisibility());
        assertEquals(View.GONE, tab.findViewById(R.id.change_xueduan).getVisibility());

        // An empty name is refused on the screen.
        Activity edit = start(FpChangeUserinfoctivity.class, R.id.change_name);
        ((EditText) edit.findViewById(R.id.userinfo)).setText("  ");
        edit.findViewById(R.id.submit).performClick();
        assertEquals("请输入修改内容", ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());

        // An image with an original offers it with its size and shows it on a tap.
        String path = photo().getPath();
        // A size of 524288 bytes is shown as 查看原图(0.51M).
        PostsAlbum album = JsonUtil.getMode("{\"url\":\"" + path + "\",\"oriUrl\":\"" + path + "\",\"size\":524288}", PostsAlbum.class);
        Activity pager = Robolectric.buildActivity(ImageViewPagerActivity.class, new Intent(app, ImageViewPagerActivity.class)
                .putExtra("urls", new ArrayList<>(Collections.singletonList(album))).putExtra("position", 0)).setup().get();
        TextView yt = pager.findViewById(R.id.yt);
        assertEquals("查看原图(0.51M)", yt.getText().toString());
        TouchImageView image = pager.findViewById(R.id.touch_image);
        await(() -> loaded(image));
        // Tapping the original button loads the original and hides the button, and the view then
        // holds a plain BitmapDrawable rather than a Glide one.
        yt.performClick();
        await(() -> yt.getVisibility() == View.GONE);
        assertTrue(image.getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void leavingTheImageWhileItIsSavedOrItsOriginalLoads() throws Exception {
        String path = photo().getPath();
        PostsAlbum album = JsonUtil.getMode("{\"url\":\"" + path + "\",\"oriUrl\":\"" + path + "\"}", PostsAlbum.class);
        ActivityController<ImageViewPagerActivity> pager = Robolectric.buildActivity(ImageViewPagerActivity.class,
                new Intent(app, ImageViewPagerActivity.class).putExtra("urls", new ArrayList<>(Collections.singletonList(album)))).setup();
        // The user taps 保存 and 查看原图, then leaves before either runs.
        CountDownLatch left = new CountDownLatch(1);
        // A task blocked on the latch holds the serial executor, so the save and original-load
        // tasks queue behind it until after the screen is destroyed.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                left.await();
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        });
        pager.get().findViewById(R.id.save).performClick();
        pager.get().findViewById(R.id.yt).performClick();
        pager.pause().stop().destroy();
        left.countDown();
        boolean[] reported = {false};
        // The marker runs after every queued task, and once it has run no toast may have been
        // shown for the destroyed screen.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> reported[0] = true);
        await(() -> reported[0]);
        assertNull(ShadowToast.getLatestToast());
    }

    private void openProfile() {
        // An explicit Intent is passed so the main screen starts with a component like a normal
        // launch.
        main = Robolectric.buildActivity(FpMainActivity.class, new Intent(app, FpMainActivity.class)).setup();
        main.get().findViewById(R.id.tab_four).performClick();
        // Idling lets the tab's fragment attach and create its view before the fragment list is
        // searched.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : main.get().getSupportFragmentManager().getFragments()) {
            // The last FpPersonFragment found supplies tab; if none is found, tab keeps its
            // earlier value.
            tab = f instanceof FpPersonFragment ? f.getView() : tab;
        }
    }

    /** Taps a row of the tab and starts the screen it asked for, with the Intent it built. */
    private <T extends Activity> T start(Class<T> screen, int row) {
        tab.findViewById(row).performClick();
        Intent started = shadowOf(main.get()).getNextStartedActivity();
        // This fails if the row asked for a different screen than the one expected.
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(screen, started).setup().get();
    }

    /** Taps the avatar placeholder and answers the image picker with a photo, as a user choosing one. */
    private void pickAvatar() throws Exception {
        tab.findViewById(R.id.default_icon).performClick();
        Intent picker = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(MultiImageSelectorActivity.class.getName(), picker.getComponent().getClassName());
        ArrayList<String> chosen = new ArrayList<>(Collections.singletonList(photo().getPath()));
        // The picker's answer is a string list under "result", delivered as if the picker had
        // returned.
        shadowOf(main.get()).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("result", chosen));
        await(() -> "头像上传成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    private File photo() throws Exception {
        // The same cache file is rewritten on every call with a 64 by 48 JPEG.
        File file = new File(app.getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    private String text(int id) {
        return text(tab, id);
    }

    private static String text(Activity screen, int id) {
        // Searching from the decor view finds views anywhere in the screen's window.
        return text(screen.getWindow().getDecorView(), id);
    }

    private static String text(View within, int id) {
        // The id must name a TextView, or the cast fails.
        return ((TextView) within.findViewById(id)).getText().toString();
    }

    private static JsonObject data(String reply) {
        // The server's reply carries its payload under "data".
        return JsonParser.parseString(reply).getAsJsonObject().getAsJsonObject("data");
    }

    private static JsonObject userInfo(String token) {
        // user/info nests the user under data.userInfo.
        return data(call("GET", "user/info", "token", token)).getAsJsonObject("userInfo");
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View view, Predicate<View> match) {
        // The search is depth-first: once the view itself matches, the loop stops and the view is
        // returned; otherwise the first matching descendant in child order wins, and null means no
        // match.
        for (int i = 0; !match.test(view) && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), match);
            if (found != null) {
                return (T) found;
            }
        }
        return match.test(view) ? (T) view : null;
    }

    /** Glide's image is in place (cross-faded in over the placeholder, or at once from its memory cache). */
    private static boolean loaded(ImageView image) {
        // Either drawable type counts as loaded, since Glide fades the image in over the
        // placeholder or sets it at once from its memory cache.
        return image.getDrawable() instanceof TransitionDrawable || image.getDrawable() instanceof GlideDrawable;
    }

    private static float scaleOf(ImageView image) {
        float[] values = new float[9];
        image.getImageMatrix().getValues(values);
        // The horizontal scale of the image matrix is used as the zoom level.
        return values[Matrix.MSCALE_X];
    }
}
