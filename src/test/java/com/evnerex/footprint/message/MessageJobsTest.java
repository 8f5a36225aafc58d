/*
 * Drives the main message tab and the compose screen through Robolectric against the TestSupport
 * server. Tests log in, create classes and messages through call(), then tap through
 * FpMainActivity and CreateMessageActivity to cover paging and pull-to-refresh, the teacher's
 * tips, composing with emoji, photos and a recorded clip, drafts, input checks, a resend and a
 * recycled list row. startMain() waits until the application holds the expected number of classes,
 * and compose() then opens the composer through the "+" dialog. Microphone makes recordings write
 * a file, and settle() lets late replies land before the server is checked.
 */
package com.evnerex.footprint.message;

import android.app.*;
import android.content.Intent;
import android.content.pm.*;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaRecorder;
import android.os.*;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.*;
import android.widget.*;

import com.evnerex.footprint.GuZhiApplication;
import com.evnerex.footprint.R;
import com.evnerex.footprint.activity.FpMainActivity;
import com.evnerex.footprint.activity.comment.*;
import com.evnerex.footprint.activity.message.CreateMessageActivity;
import com.evnerex.footprint.activity.message.MessageDetailActivity;
import com.evnerex.footprint.adapter.FFMessageAdapter;
import com.evnerex.footprint.model.Message;
import com.evnerex.footprint.model.result.MessageData;
import com.evnerex.footprint.util.FPUserPrefUtils;
import com.evnerex.footprint.utils.util.JsonUtil;
import com.evnerex.footprint.utils.util.MediaPlayerUtil;
import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;

import java.io.*;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static com.evnerex.footprint.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MessageJobsTest {

    /**
     * The application shared by every test here, used for files, the package manager and
     * preferences.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Checks the teacher's tips, the empty view, paging of sent messages and refresh, then the
     * parent's received list, and then a teacher logged in as a parent.
     */
    @Test
    public void messageTabShowsTipsAnEmptyViewThenPagesAndRefreshesSentAndReceivedMessages() {
        String teacher = loginAs("13900081001", 1);
        // The teacher's user id is read from preferences right after login, because the invitation
        // below needs it.
        int teacherId = new FPUserPrefUtils(app).getUser().getId();
        String classId = addClass(teacher, "一年级一班");
        String parent = loginAs("13900081002", 2);
        call("POST", "class/join", "token", parent, "id", classId, "childName", "小明", "guardianship", "1");
        String studentId = JsonParser.parseString(call("GET", "parent/child/list", "token", parent))
                .getAsJsonObject().getAsJsonArray("data").get(0).getAsJsonObject().get("id").getAsString();
        // One parent invites the teacher to evaluate their child, which gives the tip 1位家长向您发起了邀请.
        call("POST", "task/parent/evaluate/invitation", "token", parent, "studentId", studentId, "teacherId", "" + teacherId);
        // Logs in as the teacher again, because the parent's login replaced the current user.
        loginAs("13900081001", 1);

        FpMainActivity main = startMain(1).get();
        ViewFlipper flipper = main.findViewById(R.id.filpper);
        View empty = main.findViewById(R.id.layout_empty);
        // With no messages the tab shows the empty view, and both tips flip in the flipper.
        await(() -> flipper.getChildCount() == 2 && empty.getVisibility() == View.VISIBLE);
        assertTrue(flipper.getVisibility() == View.VISIBLE && flipper.isFlipping());
        assertEquals("1位家长向您发起了邀请|暂时没有消息数据", texts(main.getWindow().getDecorView(), R.id.invate_num, R.id.text_empty));
        main.findViewById(R.id.tips).performClick();
        assertEquals(CreateCommentActivity2.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.tips2).performClick();
        assertEquals(FFParentInviteTeacherListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        String last = "";
        // Eleven messages, one more than the first page of ten; only the last, 通知11, is homework
        // (type "1").
        for (int i = 1; i <= 11; i++) {
            last = send(teacher, classId, "通知" + i, i == 11 ? "1" : "0");
        }
        call("POST", "parent/msg/read", "token", parent, "id", last);
        // Tapping the empty view reloads the list.
        empty.performClick();
        XRecyclerView list = main.findViewById(R.id.recyclerview);
        await(() -> rows(list) == 10);
        // Row 1 is the newest message; row 0 is the draft header. The one parent has read it, so
        // the stats show 1/1.
        assertEquals("通知11|家庭作业|一年级一班|已读：1/1",
                texts(row(list, 1), R.id.title, R.id.message_type, R.id.className, R.id.read_stats_text));
        // Scrolling to the end loads page 2, which holds the oldest message, 通知1.
        list.scrollToPosition(10);
        await(() -> rows(list) == 11);
        assertEquals("通知1", text(row(list, 11).findViewById(R.id.title)));
        send(teacher, classId, "通知12", "0");
        // The list is scrolled back to the top first, so the drag that follows pulls the refresh
        // header down.
        row(list, 0);
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 20, 0));
        // A 380px drag down over 300 ms releases the pull, which loads page 1 again with the new
        // 通知12 on top.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 50, 400, 0));
        await(() -> rows(list) == 10);
        assertEquals("通知12", text(row(list, 1).findViewById(R.id.title)));

        loginAs("13900081002", 2);
        FpMainActivity parentMain = Robolectric.buildActivity(FpMainActivity.class).setup().get();
        XRecyclerView received = parentMain.findViewById(R.id.recyclerview);
        await(() -> rows(received) == 10);
        assertEquals("通知12", text(row(received, 1).findViewById(R.id.title)));
        assertEquals(View.GONE, parentMain.findViewById(R.id.filpper).getVisibility());

        loginAs("13900081001", 2); // the invited teacher as a parent: no teacher's tips
        View tips = Robolectric.buildActivity(FpMainActivity.class).setup().get().findViewById(R.id.filpper);
        // Waits for the replies before checking, so a late reply cannot show the tips after the
        // assertion.
        settle();
        assertEquals(View.GONE, tips.getVisibility());
    }

    /**
     * Composes a homework message for both classes with emoji, a gallery photo, a camera photo and
     * a 3-second clip, then publishes it.
     */
    @Test
    @Config(shadows = Microphone.class)
    public void teacherWritesAHomeworkWithEmojiPhotosAndAVoiceClipAndPublishesItToTwoClasses() {
        String token = loginAs("13900082001", 1);
        addClass(token, "二年级一班");
        addClass(token, "二年级二班");
        FpMainActivity main = startMain(2).get();
        CreateMessageActivity cma = compose(main, R.id.message_homework, "周末作业", "背诵第三课", 0, 1);
        // The class field lists every picked class, each followed by a space.
        assertEquals("家庭作业|二年级一班 二年级二班 ", texts(cma.getWindow().getDecorView(), R.id.message_type, R.id.select_class));
        cma.findViewById(R.id.iv_emoji1).performClick();
        assertEquals(View.VISIBLE, cma.findViewById(R.id.emojicons).getVisibility());
        // The emoji panel holds a grid; the grid's sibling at index 1 is tapped after two grid
        // items, and the title then ends with a single emoji.
        GridView grid = (GridView) ((ViewGroup) ((ViewGroup) cma.findViewById(R.id.emojicons)).getChildAt(0)).getChildAt(0);
        grid.performItemClick(null, 0, 0);
        grid.performItemClick(null, 1, 1);
        ((ViewGroup) grid.getParent()).getChildAt(1).performClick();
        assertEquals("周末作业\uD83D\uDE00", text(cma.findViewById(R.id.title)));

        cma.findViewById(R.id.btn_photo).performClick();
        // The gallery returns one new file through the activity result.
        shadowOf(cma).receiveResult(shadowOf(cma).getNextStartedActivityForResult().intent, Activity.RESULT_OK, picked("a.jpg"));
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.name = camera.activityInfo.packageName = "com.example.camera";
        // A camera activity is registered for the capture intent, so the camera button can start
        // one.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        cma.findViewById(R.id.btn_camera).performClick();
        Intent shot = shadowOf(cma).getNextStartedActivityForResult().intent;
        // The capture target is the first file in the app's pictures directory; it gets content
        // before the result comes back.
        write(app.getExternalFilesDir(Environment.DIRECTORY_PICTURES).listFiles()[0], "photo");
        shadowOf(cma).receiveResult(shot, Activity.RESULT_OK, null);
        // Three items for two photos: with one photo the list holds two, as in the draft and
        // resend tests.
        assertEquals(3, ((RecyclerView) cma.findViewById(R.id.horizontal_listView)).getAdapter().getItemCount());

        cma.findViewById(R.id.btn_voice).performClick();
        View record = cma.findViewById(R.id.record_btn);
        long t = SystemClock.uptimeMillis();
        record.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // The record button is held for three seconds of main-looper time, which gives 3" as the
        // length.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        record.dispatchTouchEvent(MotionEvent.obtain(t, t + 3000, MotionEvent.ACTION_UP, 10, 10, 0));
        assertEquals("3\"", text(cma.findViewById(R.id.tv_voice_time)));
        ImageView voice = cma.findViewById(R.id.iv_voice);
        cma.findViewById(R.id.ll_voice).performClick(); // the player can't read the clip yet
        assertFalse(voice.getDrawable() instanceof AnimationDrawable);
        // From here every source reports a 2000 ms clip, so the player can prepare it.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        cma.findViewById(R.id.ll_voice).performClick();
        assertTrue(((AnimationDrawable) voice.getDrawable()).isRunning());
        // Taps alternate between play and stop. After the second play, three seconds outlast the
        // 2000 ms clip, so playback ends and the animation is removed.
        cma.findViewById(R.id.ll_voice).performClick();
        assertFalse(voice.getDrawable() instanceof AnimationDrawable);
        cma.findViewById(R.id.ll_voice).performClick();
        assertTrue(((AnimationDrawable) voice.getDrawable()).isRunning());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(voice.getDrawable() instanceof AnimationDrawable);
        MediaPlayerUtil player = new MediaPlayerUtil(cma); // a clip that ended unheard is released by the next call
        player.playVoice("clip.amr");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        player.playVoice("clip.amr");
        assertNull(player.getMediaPlayer());

        cma.findViewById(R.id.submit).performClick();
        await(cma::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        List<Message> sent = messages(token);
        // One message for each of the two picked classes, each with both photos and the 3-second
        // clip.
        assertEquals(2, sent.size());
        for (Message m : sent) {
            assertEquals("周末作业\uD83D\uDE00", m.getTitle());
            assertTrue(m.getMessageType() == 1 && m.getMyImages().size() == 2 && m.getAudioLength() == 3);
        }
        XRecyclerView list = main.findViewById(R.id.recyclerview);
        await(() -> rows(list) == 2);
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.image_more).getVisibility());
        ShadowMediaPlayer.setMediaInfoProvider(source -> null); // the row's clip can't be read
        row(list, 1).findViewById(R.id.iv_voice_bg).performClick();
        // A tap on a clip that cannot be read still leaves the row's voice icon visible.
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.iv_voice).getVisibility());
    }

    /**
     * The first submit fails on the empty image; after that entry is closed, a second submit
     * publishes exactly one message.
     */
    @Test
    public void aSecondSubmitAfterAFailedImageUploadPublishesOnce() {
        String token = loginAs("13900087001", 1);
        addClass(token, "七年级一班");
        CreateMessageActivity cma = compose(startMain(1).get(), R.id.message_other, "运动会", "请穿校服", 0);
        File empty = new File(app.getCacheDir(), "e.gif");
        // A zero-byte file, picked third, so it is at index 2.
        write(empty, "");
        for (Intent pick : List.of(picked("d.jpg"), picked("f.jpg"),
                new Intent().putStringArrayListExtra("result", new ArrayList<>(List.of(empty.getAbsolutePath()))))) {
            cma.findViewById(R.id.btn_photo).performClick();
            shadowOf(cma).receiveResult(shadowOf(cma).getNextStartedActivityForResult().intent, Activity.RESULT_OK, pick);
        }
        cma.findViewById(R.id.submit).performClick();
        // The failing upload ends the first submit with a network error, and the activity stays
        // open.
        await(() -> "网络异常，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        settle(); // the two other images are uploaded too
        // Index 2 is the empty file's entry, in the order picked: d.jpg, f.jpg, then the empty
        // file.
        cma.close(2);
        cma.findViewById(R.id.submit).performClick();
        await(cma::isFinishing);
        // Late replies are let in before counting, so a duplicate publish would be seen.
        settle();
        assertEquals(1, messages(token).size());
    }

    /** A list row bound to one message, then (recycled) to another with two images and no stats. */
    @Test
    public void aRecycledRowShowsOnlyItsOwnMessage() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        FFMessageAdapter adapter = new FFMessageAdapter(host);
        adapter.setDatas(List.of(new Gson().fromJson("{sender:{},images:'a.jpg,b.jpg,c.jpg',stat:{read:1,total:2}}", Message.class),
                new Gson().fromJson("{sender:{},images:'a.jpg,b.jpg'}", Message.class)));
        RecyclerView.ViewHolder row = adapter.onCreateViewHolder(new FrameLayout(host), 0);
        adapter.onBindViewHolder(row, 0);
        // Running the looper between the binds lets work started by the first bind finish before
        // the row is bound again.
        shadowOf(Looper.getMainLooper()).idle();
        adapter.onBindViewHolder(row, 1);
        assertNull(((ImageView) row.itemView.findViewById(R.id.image3)).getDrawable());
    }

    /** Lets the main looper run for a second, so replies still on their way arrive. */
    private static void settle() {
        long end = System.currentTimeMillis() + 1000;
        await(() -> System.currentTimeMillis() > end);
    }

    /**
     * With no class the class picker refuses at once; after that, each submit names the first
     * thing missing: class, then title, then content.
     */
    @Test
    public void publishingWithoutAClassATitleOrContentIsRefused() {
        String token = loginAs("13900085001", 1);
        CreateMessageActivity cma = compose(startMain(0).get(), R.id.message_other, "", "");
        cma.findViewById(R.id.select_class).performClick();
        assertEquals("请先创建或加入班级", ShadowToast.getTextOfLatestToast());
        addClass(token, "五年级一班");
        cma = compose(startMain(1).get(), R.id.message_other, "", "");
        // Confirming with no rows picked leaves the class field showing 请选择班级.
        pickClasses(cma);
        assertEquals("请选择班级", text(cma.findViewById(R.id.select_class)));
        cma.findViewById(R.id.submit).performClick();
        assertEquals("请先创建或加入班级", ShadowToast.getTextOfLatestToast());
        pickClasses(cma, 0);
        cma.findViewById(R.id.submit).performClick();
        assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
        type(cma, R.id.title, "通知");
        cma.findViewById(R.id.submit).performClick();
        assertEquals("请输入消息", ShadowToast.getTextOfLatestToast());
        // None of the refused submits reached the server.
        assertEquals(0, messages(token).size());
    }

    /**
     * Leaving the composer by its back button or the back key saves a draft; the tab's header
     * shows it, reopens it and deletes it.
     */
    @Test
    public void leavingSavesADraftThatTheTabShowsReopensAndDeletes() {
        String token = loginAs("13900083001", 1);
        addClass(token, "三年级一班");
        addClass(token, "三年级二班");
        ActivityController<FpMainActivity> main = startMain(2);
        // Homework for class row 1, 三年级二班, with one photo added below.
        CreateMessageActivity cma = compose(main.get(), R.id.message_homework, "春游通知", "周五春游", 1);
        cma.findViewById(R.id.btn_photo).performClick();
        shadowOf(cma).receiveResult(shadowOf(cma).getNextStartedActivityForResult().intent, Activity.RESULT_OK, picked("b.jpg"));
        // The main screen is paused before leaving and resumed after, so its resume comes after
        // the draft is saved.
        main.pause();
        cma.findViewById(R.id.main_back).performClick();
        main.resume();
        View head = head(main);
        assertEquals("春游通知|家庭作业|三年级二班 ", texts(head, R.id.title, R.id.message_type, R.id.className));
        assertEquals(View.VISIBLE, head.findViewById(R.id.image_single).getVisibility());
        head.findViewById(R.id.root).performClick();
        // Tapping the draft reopens the composer with its title, content, type, class and photo.
        cma = next(main.get());
        assertEquals("春游通知|周五春游|家庭作业|三年级二班 ", texts(cma.getWindow().getDecorView(),
                R.id.title, R.id.content, R.id.message_type, R.id.select_class));
        assertEquals(2, ((RecyclerView) cma.findViewById(R.id.horizontal_listView)).getAdapter().getItemCount());
        cma.findViewById(R.id.submit).performClick();
        await(cma::isFinishing);
        Message published = messages(token).get(0);
        assertTrue(published.getClassName().equals("三年级二班") && published.getMessageType() == 1);
        main.pause().resume();
        // Once the draft is published, the header is hidden.
        assertEquals(View.GONE, head(main).findViewById(R.id.root).getVisibility());

        // A second draft with empty content, left with the hardware back key, is still saved.
        cma = compose(main.get(), R.id.message_other, "家长会", "", 0);
        main.pause();
        cma.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        cma.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        main.resume();
        assertEquals("家长会|三年级一班 ", texts(head(main), R.id.title, R.id.className));
        // The header's draft control asks to delete the draft; confirming removes it, and the
        // header collapses to zero height.
        head(main).findViewById(R.id.draft).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("是否删除这条草稿", text(ask.findViewById(R.id.tv_content)));
        ask.findViewById(R.id.tv_ok).performClick();
        main.pause().resume();
        assertEquals(View.GONE, head(main).findViewById(R.id.root).getVisibility());
        assertEquals(0, head(main).getHeight());
    }

    /**
     * A published message's detail opens the composer again with its text and image; republishing
     * creates a new message.
     */
    @Test
    public void resendShowsAMessagesTextAndImagesAndPublishesThemAgain() {
        String token = loginAs("13900086001", 1);
        addClass(token, "六年级一班");
        FpMainActivity main = startMain(1).get();
        CreateMessageActivity cma = compose(main, R.id.message_other, "运动会", "请穿校服", 0);
        cma.findViewById(R.id.btn_photo).performClick();
        shadowOf(cma).receiveResult(shadowOf(cma).getNextStartedActivityForResult().intent, Activity.RESULT_OK, picked("c.jpg"));
        cma.findViewById(R.id.submit).performClick();
        await(cma::isFinishing);
        Message original = messages(token).get(0);

        Activity detail = Robolectric.buildActivity(MessageDetailActivity.class,
                new Intent(app, MessageDetailActivity.class).putExtra("id", original.getId() + "")).setup().get();
        await(() -> detail.findViewById(R.id.title) != null && !text(detail.findViewById(R.id.title)).isEmpty());
        // On the teacher's own message this tap opens the composer and not comments.
        detail.findViewById(R.id.tv_comment).performClick();
        cma = next(detail);
        assertEquals("运动会|请穿校服", texts(cma.getWindow().getDecorView(), R.id.title, R.id.content));
        RecyclerView images = cma.findViewById(R.id.horizontal_listView);
        await(() -> images.getVisibility() == View.VISIBLE);
        assertEquals(2, images.getAdapter().getItemCount());
        // The classes are not carried over, so one has to be picked again.
        pickClasses(cma, 0);
        cma.findViewById(R.id.submit).performClick();
        await(cma::isFinishing);
        Message again = messages(token).get(0);
        assertTrue(again.getId() != original.getId() && "运动会".equals(again.getTitle()) && again.getMyImages().size() == 1);
        // The new message has its own images value, different from the original's.
        assertNotEquals(original.getImages(), again.getImages());
    }

    /** The microphone: a recording writes its sound to the recorder's output file. */
    @Implements(MediaRecorder.class)
    public static class Microphone extends ShadowMediaRecorder {

        @Implementation
        @Override
        protected void stop() {
            super.stop();
            write(new File(getOutputPath()), "amr");
        }
    }

    /**
     * Creates a class for the token and returns its id as a string.
     */
    private static String addClass(String token, String name) {
        return JsonParser.parseString(call("POST", "class/add", "token", token, "name", name))
                .getAsJsonObject().getAsJsonObject("data").get("id").getAsString();
    }

    /** A teacher's own message to one class, its content the title + "内容"; returns its id. */
    private static String send(String token, String classId, String title, String type) {
        return JsonParser.parseString(call("POST", "teacher/msg/create/batch", "token", token, "classIds", classId,
                "title", title, "content", title + "内容", "messageType", type))
                .getAsJsonObject().getAsJsonArray("data").get(0).getAsJsonObject().get("id").getAsString();
    }

    /**
     * The teacher's first page of sent messages, parsed with the app's own model classes.
     */
    private static List<Message> messages(String token) {
        return JsonUtil.getMode(call("GET", "teacher/msg/list", "token", token, "page", "1"),
                MessageData.class).getData().getResult();
    }

    /**
     * The class count to wait for must match what the server holds, or the wait never ends.
     */
    private static ActivityController<FpMainActivity> startMain(int classes) {
        server();
        ActivityController<FpMainActivity> main = Robolectric.buildActivity(FpMainActivity.class).setup();
        await(() -> GuZhiApplication.getInstance().getAclasses().size() == classes);
        return main;
    }

    /** "+" on the main screen, a message type, then a title, content and the classes at the given rows. */
    private static CreateMessageActivity compose(FpMainActivity main, int type, String title, String content, int... classes) {
        main.findViewById(R.id.add).performClick();
        ShadowDialog.getLatestDialog().findViewById(type).performClick();
        CreateMessageActivity cma = next(main);
        type(cma, R.id.title, title);
        type(cma, R.id.content, content);
        if (classes.length > 0) {
            pickClasses(cma, classes);
        }
        return cma;
    }

    /**
     * Builds the activity that the given activity most recently started, so a start must come
     * first.
     */
    private static CreateMessageActivity next(Activity from) {
        return Robolectric.buildActivity(CreateMessageActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    /**
     * Each row view is made anew by the adapter and clicked; with no rows, only OK is pressed.
     */
    private static void pickClasses(Activity cma, int... rows) {
        cma.findViewById(R.id.select_class).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = dialog.findViewById(R.id.list_view);
        for (int row : rows) {
            list.getAdapter().getView(row, null, list).findViewById(R.id.class_layout).performClick();
        }
        dialog.findViewById(R.id.ok).performClick();
    }

    /**
     * Puts the cursor at the end, as after typing.
     */
    private static void type(Activity activity, int id, String text) {
        EditText edit = activity.findViewById(id);
        edit.setText(text);
        edit.setSelection(text.length());
    }

    /** The image picker's answer: one new image file. */
    private Intent picked(String name) {
        File file = new File(app.getCacheDir(), name);
        write(file, "image " + name);
        return new Intent().putStringArrayListExtra("result", new ArrayList<>(List.of(file.getAbsolutePath())));
    }

    /**
     * Creates any missing parent directories; an I/O failure is rethrown unchecked so it fails the
     * test.
     */
    private static void write(File file, String content) {
        try {
            Files.createDirectories(file.getParentFile().toPath());
            Files.write(file.toPath(), content.getBytes());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * The draft header is adapter position 0 of the main list.
     */
    private static View head(ActivityController<FpMainActivity> main) {
        return row(main.get().findViewById(R.id.recyclerview), 0);
    }

    /**
     * One less than the adapter's count, leaving out the header at position 0.
     */
    private static int rows(XRecyclerView list) {
        return list.getAdapter().getItemCount() - 1;
    }

    /** The list's row at an adapter position (0 is the draft header), laid out on screen. */
    private static View row(XRecyclerView list, int position) {
        list.scrollToPosition(position);
        View[] row = new View[1];
        await(() -> {
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
            row[0] = holder == null ? null : holder.itemView;
            return row[0] != null;
        });
        return row[0];
    }

    /**
     * Fails with ClassCastException when the view is not a TextView.
     */
    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** The texts of a screen's or row's views, joined with "|". */
    private static String texts(View in, int... ids) {
        StringBuilder all = new StringBuilder();
        for (int id : ids) {
            all.append(all.length() == 0 ? "" : "|").append(text(in.findViewById(id)));
        }
        return all.toString();
    }
}
