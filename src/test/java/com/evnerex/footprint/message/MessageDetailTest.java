/*
 * Drives the message detail screen through Robolectric against the test server that TestSupport
 * provides. Each test builds a class with school(), posts a message to it with send(), logs in as
 * a teacher (role 1) or a parent (role 2), and opens the screen with open(). Assertions read the
 * views through text() and rows(), and they read server state back through call() and data().
 * Replies to taps arrive asynchronously, so checks that follow a tap poll with await(), while
 * checks of effects that appear at once assert directly.
 */
package com.evnerex.footprint.message;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnerex.footprint.R;
import com.evnerex.footprint.TestSupport;
import com.evnerex.footprint.activity.FpMainActivity;
import com.evnerex.footprint.activity.ImageViewPagerActivity;
import com.evnerex.footprint.activity.message.MessageDetailActivity;
import com.evnerex.footprint.activity.message.adapter.MessageDetailAdapter;
import com.evnerex.footprint.bean.FPUser;
import com.evnerex.footprint.model.Message;
import com.evnerex.footprint.model.PostsAlbum;
import com.evnerex.footprint.shareapi.ShareSDKApi;
import com.evnerex.footprint.utils.util.DensityUtils;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import static com.evnerex.footprint.TestSupport.await;
import static com.evnerex.footprint.TestSupport.call;
import static com.evnerex.footprint.TestSupport.loginAs;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * rows() sees only the children that are currently attached, so the tall screen size lets every
 * user row of a small class be laid out at once.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class MessageDetailTest {

    /**
     * Opening a message as a parent shows the head without the teacher's statistics, and the
     * server then lists that parent as a reader.
     */
    @Test
    public void parentOpensMessageAndIsCountedAsReader() throws Exception {
        // Gives the teacher s[0], the class id s[1] and the one parent s[2], who joined for 小明
        // with guardianship 1.
        String[] s = school("139000901", "三年级一班", "小明");
        // The extra keys follow the defaults in the form, so messageType "1" replaces "0"; two
        // image keys are joined with a comma, and one audio key with its length in seconds is
        // added.
        int id = send(s, "messageType", "1", "images", upload(s[0], "image", "a.jpg") + ","
                + upload(s[0], "image", "b.jpg"), "audio", upload(s[0], "audio", "v.amr"), "audioLength", "7");
        // This is the prefix plus "02", the first parent created by school(), so the screen is
        // seen as 小明's parent.
        loginAs("13900090102", 2);

        Activity a = open(id);
        // The type shows as 家庭作业 because messageType is 1, and the voice length shows as 7秒 from
        // audioLength "7".
        assertEquals("春游通知|周五春游，请带好午餐。|三年级一班|王老师01|家庭作业|刚刚|7秒", text(a, R.id.title,
                R.id.content, R.id.className, R.id.realName, R.id.message_type, R.id.time, R.id.tv_voice_time));
        assertEquals(View.VISIBLE, a.findViewById(R.id.image_more).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.message_status_layout).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.tv_comment).getVisibility());
        // The read list is polled as the teacher, because the read is recorded only after the
        // screen has loaded.
        await(() -> data(call("GET", "teacher/msg/read/list", "token", s[0], "id", "" + id, "read", "true"))
                .toString().contains("\"name\":\"小明妈妈\""));
    }

    /**
     * Covers the three tabs of the teacher's user list: read, unread and liked.
     */
    @Test
    public void teacherSeesReadUnreadAndLikedTabs() {
        // Two parents, with tokens s[2] (小明, guardianship 1) and s[3] (小红, guardianship 2).
        String[] s = school("139000902", "三年级二班", "小明", "小红");
        int id = send(s);
        // Only the first parent reads and likes, so read, unread and like each count 1 of 2.
        call("POST", "parent/msg/read", "token", s[2], "id", "" + id);
        call("POST", "parent/msg/like", "token", s[2], "id", "" + id);
        loginAs("13900090201", 1);

        Activity a = open(id);
        // The read tab is shown first and holds only the parent who read.
        await(() -> rows(a).size() == 1);
        assertEquals("其他消息|1/2|1|1|1", text(a, R.id.message_type, R.id.read_stats_text, R.id.read_count,
                R.id.unread_count, R.id.like_count));
        // One of two parents has read, so the bar is half of its 60dp track: dip2px(60) * 50 /
        // 100.
        assertEquals(DensityUtils.dip2px(a, 60) * 50 / 100, a.findViewById(R.id.read_bg).getLayoutParams().width);
        assertRow(rows(a).get(0), "小明妈妈|已读", View.GONE);

        // Switching tabs reloads the list, so the wait checks the name as well, and not only the
        // row count, which is 1 in both tabs.
        a.findViewById(R.id.unread_layout).performClick();
        await(() -> rows(a).size() == 1 && "小红爸爸".equals(text(rows(a).get(0), R.id.name)));
        assertRow(rows(a).get(0), "小红爸爸|未读", View.VISIBLE);
        assertEquals(View.VISIBLE, rows(a).get(0).findViewById(R.id.tixing_layout).getVisibility());

        // A second like added while the screen is open shows up only when the like tab is loaded
        // again.
        call("POST", "parent/msg/like", "token", s[3], "id", "" + id);
        a.findViewById(R.id.like_layout).performClick();
        // Both likers are listed with the earlier one first. The like tab hides the read status
        // and offers no reminder.
        await(() -> rows(a).size() == 2 && "小明妈妈".equals(text(rows(a).get(0), R.id.name)));
        assertEquals(View.GONE, rows(a).get(0).findViewById(R.id.read_status).getVisibility());
        assertEquals(View.GONE, rows(a).get(1).findViewById(R.id.tixing_text).getVisibility());

        // Returning to the read tab shows the status column again.
        a.findViewById(R.id.read_layout).performClick();
        await(() -> rows(a).get(0).findViewById(R.id.read_status).getVisibility() == View.VISIBLE);
        assertRow(rows(a).get(0), "小明妈妈|已读", View.GONE);
    }

    /**
     * Covers reminding one unread parent (cancelled, then confirmed) and then reminding every
     * unread parent.
     */
    @Test
    public void teacherRemindsOneUnreadParentThenAll() {
        // Three parents; s[4], the third one, reads, and the other two stay unread.
        String[] s = school("139000903", "三年级三班", "小明", "小红", "小刚");
        int id = send(s);
        call("POST", "parent/msg/read", "token", s[4], "id", "" + id);
        loginAs("13900090301", 1);

        Activity a = open(id);
        await(() -> rows(a).size() == 1);
        a.findViewById(R.id.unread_layout).performClick();
        // Two unread rows. Row 1 is 小红's father, and row 0 carries the remind-all control that is
        // tapped later.
        await(() -> rows(a).size() == 2);
        rows(a).get(1).findViewById(R.id.tixing_text).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("提醒家长?", text(confirm.getWindow().getDecorView(), R.id.tv_content));
        confirm.findViewById(R.id.tv_cancel).performClick();
        assertFalse(confirm.isShowing());
        // Cancelling the dialog sends nothing to the server.
        assertTrue(TestSupport.server().remindersOf(id).isEmpty());

        rows(a).get(1).findViewById(R.id.tixing_text).performClick();
        // This is a fresh dialog, so getLatestDialog() returns it and not the cancelled one.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        await(() -> "提醒成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, TestSupport.server().remindersOf(id).size());
        assertTrue(TestSupport.server().remindersOf(id).get(0).endsWith("小红爸爸"));

        // The toast is cleared so that the next wait cannot be met by the earlier 提醒成功.
        ShadowToast.reset();
        rows(a).get(0).findViewById(R.id.tixing_all_text).performClick();
        assertEquals("提醒全部家长?", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_content));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        await(() -> "提醒成功".equals(ShadowToast.getTextOfLatestToast()));
        // Reminders add up: the single one before, plus one for each of the two unread parents,
        // makes 3.
        assertEquals(3, TestSupport.server().remindersOf(id).size());
    }

    /** Also the error path: a second like only says "您已点赞", on the detail and on the list row. */
    @Test
    public void parentLikesFromDetailAndFromListRowOnce() {
        String[] s = school("139000904", "三年级四班", "小明");
        int fromList = send(s, "title", "列表点赞");
        int fromDetail = send(s);
        loginAs("13900090402", 2);

        Activity a = open(fromDetail);
        // The first tap likes and the count goes to 1; the second tap is refused at once with
        // 您已点赞.
        a.findViewById(R.id.tv_like).performClick();
        await(() -> "点赞成功".equals(ShadowToast.getTextOfLatestToast()));
        await(() -> "1".equals(text(a, R.id.like_bucount)));
        a.findViewById(R.id.tv_like).performClick();
        assertEquals("您已点赞", ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        // The main screen's list holds rows for both messages; more than two children are waited
        // for so that both can be present.
        RecyclerView list = Robolectric.buildActivity(FpMainActivity.class).setup().get().findViewById(R.id.recyclerview);
        await(() -> list.getAdapter() != null && list.getChildCount() > 2);
        rowOf(list, "列表点赞").findViewById(R.id.ff_like).performClick();
        await(() -> "点赞成功".equals(ShadowToast.getTextOfLatestToast()));
        await(() -> "1".equals(text(rowOf(list, "列表点赞"), R.id.ff_like_count)));
        rowOf(list, "列表点赞").findViewById(R.id.ff_like).performClick();
        assertEquals("您已点赞", ShadowToast.getTextOfLatestToast());
        // Each message keeps exactly one like on the server, even though each was tapped twice.
        for (int id : new int[]{fromList, fromDetail}) {
            assertEquals(1, data(call("GET", "msg/like/list", "token", s[0], "id", "" + id)).getAsJsonArray().size());
        }
    }

    /**
     * Each share target gets the same title, text and link; copy and SMS get the title followed
     * directly by the link.
     */
    @Test
    public void shareToPlatformsClipboardAndSms() {
        String[] s = school("139000905", "三年级五班");
        int id = send(s);
        loginAs("13900090501", 1);
        Activity a = open(id);
        // The share title joins the class name and the teacher's real name, as shown in the head
        // of the first test.
        String title = "三年级五班的王老师01发布了新消息";
        // The link is the share URL constant followed by the message id.
        String link = ShareSDKApi.MESSAGE_SHAREURL + id;

        int[] buttons = {R.id.share_circle, R.id.share_weixin, R.id.share_qq};
        String[] platforms = {WechatMoments.NAME, Wechat.NAME, QQ.NAME};
        for (int i = 0; i < buttons.length; i++) {
            // The toast is cleared on each pass, so that a 分享成功 left from the previous platform
            // cannot meet the wait.
            ShadowToast.reset();
            a.findViewById(R.id.tv_share).performClick();
            ShadowDialog.getLatestDialog().findViewById(buttons[i]).performClick();
            await(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
            // The shared parameters are read back per platform name.
            Platform.ShareParams sp = ShareSDK.SHARED.get(platforms[i]);
            assertEquals(title + "|周五春游，请带好午餐。|" + link, sp.getTitle() + "|" + sp.getText() + "|" + sp.getUrl());
        }

        a.findViewById(R.id.tv_share).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.share_copy).performClick();
        ClipboardManager cm = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(title + link, cm.getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());

        a.findViewById(R.id.tv_share).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.share_message).performClick();
        // Tapping SMS starts an activity instead of sharing, so its intent is checked for the
        // smsto: scheme and the body extra.
        Intent sms = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:", sms.getDataString());
        assertEquals(title + link, sms.getStringExtra("sms_body"));
    }

    @Test
    public void playVoiceThenStopAndOpenTappedImage() throws Exception {
        // The message has three images and a five-second audio.
        String[] s = school("139000906", "三年级六班");
        int id = send(s, "images", upload(s[0], "image", "a.jpg") + "," + upload(s[0], "image", "b.jpg") + ","
                + upload(s[0], "image", "c.jpg"), "audio", upload(s[0], "audio", "v.amr"), "audioLength", "5");
        // The audio and image values are read from the server, because the app plays and shows
        // these values and not the upload keys.
        JsonObject message = data(call("GET", "teacher/msg/info", "token", s[0], "id", "" + id)).getAsJsonObject();
        // The player is registered a 5000 ms clip with no preparation delay for that source, so it
        // can start.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(message.get("audio").getAsString()),
                new ShadowMediaPlayer.MediaInfo(5000, 0));
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Each MediaPlayer the screen creates is captured, so its state can be checked;
        // players.get(0) is the first one.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        loginAs("13900090601", 1);

        Activity a = open(id);
        ImageView icon = a.findViewById(R.id.iv_voice);
        a.findViewById(R.id.iv_voice_bg).performClick();
        await(() -> players.get(0).getState() == ShadowMediaPlayer.State.STARTED && icon.getVisibility() == View.VISIBLE);
        assertTrue(icon.getDrawable() instanceof AnimationDrawable);
        // A second tap while playing stops the player, ends it (END state) and drops the
        // animation.
        a.findViewById(R.id.iv_voice_bg).performClick();
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
        assertFalse(icon.getDrawable() instanceof AnimationDrawable);

        // Tapping the second image opens the pager on the message's image list; index 1 is that
        // image.
        a.findViewById(R.id.image2).performClick();
        Intent pager = shadowOf(a).getNextStartedActivity();
        assertEquals(ImageViewPagerActivity.class.getName(), pager.getComponent().getClassName());
        @SuppressWarnings("unchecked")
        List<PostsAlbum> urls = (List<PostsAlbum>) pager.getSerializableExtra("urls");
        assertEquals(message.getAsJsonArray("myImages").get(1).getAsString(), urls.get(1).getUrl());
        // Built from that intent, the pager shows position 2 of 3.
        Activity viewer = Robolectric.buildActivity(ImageViewPagerActivity.class, pager).setup().get();
        assertEquals("2/3", text(viewer, R.id.pass_tag));
    }

    /** The launcher given the message itself; taps before a message has loaded; users listed without a message. */
    @Test
    public void messageLauncherLoadsAndNothingActsWithoutAMessage() {
        String[] s = school("139000907", "三年级七班");
        // The Message carries only the id of a real message, so the screen must load the rest
        // itself.
        Message m = new Gson().fromJson("{id:" + send(s) + "}", Message.class);
        loginAs("13900090701", 1);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        MessageDetailActivity.startActivity(host, m);
        // The launcher only starts an intent from the host; the activity is built from that
        // intent.
        Activity a = Robolectric.buildActivity(MessageDetailActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        await(() -> a.findViewById(R.id.title) != null && !text(a, R.id.title).isEmpty());

        // The id "0" has no message, so the screen reports 消息不存在 and has nothing to act on.
        Activity missing = Robolectric.buildActivity(MessageDetailActivity.class, new Intent(a, MessageDetailActivity.class)
                .putExtra("id", "0")).setup().get();
        await(() -> "消息不存在".equals(ShadowToast.getTextOfLatestToast()));
        for (int tap : new int[]{R.id.tv_like, R.id.tv_share, R.id.tv_comment}) {
            missing.findViewById(tap).performClick();
        }
        // None of the three taps starts an activity when no message is loaded.
        assertNull(shadowOf(missing).getNextStartedActivity());

        // Users are bound without any message set, and the row at position 1 must still hide both
        // reminder controls.
        MessageDetailAdapter users = new MessageDetailAdapter(missing);
        users.setDetailDatas(new ArrayList<>(List.of(new FPUser(), new FPUser())));
        RecyclerView.ViewHolder second = users.onCreateViewHolder(new FrameLayout(missing), users.getItemViewType(1));
        users.onBindViewHolder(second, 1);
        assertEquals(View.GONE, second.itemView.findViewById(R.id.tixing_layout).getVisibility());
        assertEquals(View.GONE, second.itemView.findViewById(R.id.tixing_text).getVisibility());
    }

    /** Teacher prefix+"01" creates the class, parents prefix+"02", ... join for the children (mother, father):
     *  returns the teacher's token, the class id, the parents' tokens. */
    private static String[] school(String prefix, String className, String... children) {
        // Starts or reuses the test server before any login.
        TestSupport.server();
        String t = loginAs(prefix + "01", 1);
        String classId = data(call("POST", "class/add", "token", t, "name", className)).getAsJsonObject()
                .get("id").getAsString();
        List<String> out = new ArrayList<>(List.of(t, classId));
        for (int i = 0; i < children.length; i++) {
            String p = loginAs(prefix + "0" + (i + 2), 2);
            call("POST", "class/join", "token", p, "id", classId, "childName", children[i],
                    "guardianship", "" + (i + 1), "role", "2");
            out.add(p);
        }
        // For prefix "139000903" and three children the result is {teacher, classId, token of
        // 13900090302, 13900090303, 13900090304}.
        return out.toArray(new String[0]);
    }

    /** The teacher's message to the class; later keys override the defaults. */
    private static int send(String[] school, String... more) {
        List<String> form = new ArrayList<>(List.of("token", school[0], "title", "春游通知",
                "content", "周五春游，请带好午餐。", "classIds", school[1], "messageType", "0"));
        // Extra pairs are appended after the defaults, so a repeated key comes later in the form.
        form.addAll(List.of(more));
        // The batch endpoint returns one entry per class; with a single class id the first entry
        // is this message.
        return data(call("POST", "teacher/msg/create/batch", form.toArray(new String[0]))).getAsJsonArray().get(0)
                .getAsJsonObject().get("id").getAsInt();
    }

    /** A file/upload as the app sends it (multipart); returns the key. */
    private static String upload(String token, String type, String fileName) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(TestSupport.server().baseUrl() + "file/upload")
                .openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=b0");
        // Each part starts with this prefix, and the field name in quotes completes it.
        String part = "--b0\r\nContent-Disposition: form-data; name=";
        try (OutputStream out = c.getOutputStream()) {
            out.write((part + "\"token\"\r\n\r\n" + token + "\r\n" + part + "\"type\"\r\n\r\n" + type + "\r\n" + part
                    + "\"file\"; filename=\"" + fileName + "\"\r\n\r\nbytes\r\n--b0--\r\n")
                    .getBytes(StandardCharsets.UTF_8));
        }
        // The reply is checked with data(), so a non-zero code fails the test before the key is
        // read.
        return data(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject()
                .get("key").getAsString();
    }

    /**
     * Unwraps a server reply: it asserts code 0 and reports the whole reply on failure, then
     * returns the data member.
     */
    private static JsonElement data(String reply) {
        JsonObject o = JsonParser.parseString(reply).getAsJsonObject();
        assertEquals(reply, 0, o.get("code").getAsInt());
        return o.get("data");
    }

    /**
     * The id goes in as a string extra. The wait ensures the head has loaded a title before any
     * test reads the screen.
     */
    private static Activity open(int id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessageDetailActivity.class)
                .putExtra("id", id + "");
        Activity a = Robolectric.buildActivity(MessageDetailActivity.class, intent).setup().get();
        await(() -> a.findViewById(R.id.title) != null && !text(a, R.id.title).isEmpty());
        return a;
    }

    /** The user rows under the head, top to bottom. */
    private static List<View> rows(Activity a) {
        return rows(a.findViewById(R.id.recyclerview), R.id.name);
    }

    /**
     * Checks only the attached children, in screen order; rows scrolled off screen are not
     * included.
     */
    private static List<View> rows(RecyclerView list, int withId) {
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(withId) != null) {
                rows.add(list.getChildAt(i));
            }
        }
        return rows;
    }

    /**
     * Returns the first feed row whose title matches; get() throws when no attached row has that
     * title.
     */
    private static View rowOf(RecyclerView list, String title) {
        return rows(list, R.id.ff_like).stream().filter(r -> title.equals(text(r, R.id.title))).findFirst().get();
    }

    /**
     * Checks the name, then the read status, then whether the single reminder control shows.
     */
    private static void assertRow(View row, String nameAndStatus, int remind) {
        assertEquals(nameAndStatus, text(row, R.id.name, R.id.read_status));
        assertEquals(remind, row.findViewById(R.id.tixing_text).getVisibility());
    }

    /**
     * Searches the whole window, so views in the head and in list rows both count.
     */
    private static String text(Activity a, int... ids) {
        return text(a.getWindow().getDecorView(), ids);
    }

    /** The texts of the views, joined with "|". */
    private static String text(View v, int... ids) {
        StringBuilder sb = new StringBuilder();
        for (int id : ids) {
            sb.append(sb.length() > 0 ? "|" : "").append(((TextView) v.findViewById(id)).getText());
        }
        return sb.toString();
    }
}
