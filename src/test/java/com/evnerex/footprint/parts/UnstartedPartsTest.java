/*
 * Robolectric tests for app parts that are reached outside the usual screen flow: starting the
 * push service, routing a notification tap, draft and chat storage, editing children in a list,
 * the auto-scrolling banner, the image preview picker, the crop screen and the voice recorder.
 * Tests that need the backend call TestSupport.server() and loginAs before touching the app, and
 * read results back through TestSupport.call. Screens are built with Robolectric controllers, and
 * the test drains the main looper with idle or idleFor before reading views. Asynchronous work is
 * awaited with TestSupport.await rather than asserted at once. The private helpers build Intents,
 * gallery pages, an uploaded GIF and Gson objects for the tests.
 */
package com.evnerex.footprint.parts;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evnerex.footprint.Constant;
import com.evnerex.footprint.R;
import com.evnerex.footprint.TestSupport;
import com.evnerex.footprint.activity.BannerComponent;
import com.evnerex.footprint.activity.CutPhotoActivity;
import com.evnerex.footprint.activity.FpMainActivity;
import com.evnerex.footprint.activity.GzImageGalleryViewPagerTopicConfirmActivity;
import com.evnerex.footprint.activity.GzWebViewActivity;
import com.evnerex.footprint.activity.message.MessageDetailActivity;
import com.evnerex.footprint.adapter.SetChildAdapter;
import com.evnerex.footprint.db.CommentDbHelper;
import com.evnerex.footprint.mamager.ChildManger;
import com.evnerex.footprint.model.Banner;
import com.evnerex.footprint.model.FFUser;
import com.evnerex.footprint.model.result.MessageDraft;
import com.evnerex.footprint.receiver.NotificationClient;
import com.evnerex.footprint.receiver.PushService;
import com.evnerex.footprint.uc.CropImageView;
import com.evnerex.footprint.uc.autoscrollviewpager.AutoScrollViewPager;
import com.evnerex.footprint.util.FPUserPrefUtils;
import com.evnerex.footprint.utils.util.VoiceRecorderUtil;
import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.hyphenate.easeui.dao.*;
import com.hyphenate.easeui.model.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import me.nereo.multi_image_selector.bean.Image;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UnstartedPartsTest {

    /**
     * shadowOf(app) records the services and activities started through the application, and the
     * push and logout-style checks read them back from it.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void mainScreenStartsTheDeclaredPushService() {
        TestSupport.server();
        TestSupport.loginAs("13911000001", 2);
        // setup() runs the main screen through create, start and resume, so anything it starts
        // during launch is already recorded when the next line reads it.
        Robolectric.buildActivity(FpMainActivity.class).setup();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(PushService.class.getName(), started.getComponent().getClassName());
        // resolveService returns null when no manifest entry matches the Intent, so this fails if
        // the service is started but not declared.
        assertNotNull(app.getPackageManager().resolveService(started, 0));
    }

    @Test
    public void notificationTapOpensTheMessage() {
        TestSupport.server();
        TestSupport.loginAs("13911000002", 2);
        // Two notifications carry different int ids, so the test can tell whether the earlier one
        // kept its own extras after the later one was posted.
        NotificationClient.create(app).show("新消息", "明天春游", new Intent(app, FpMainActivity.class).putExtra("id", 4));
        NotificationClient.create(app).show("新消息", "后天考试", new Intent(app, FpMainActivity.class).putExtra("id", 5));
        List<Notification> posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications();
        // The earlier of the two opens its own message.
        Notification n = posted.get(posted.size() - 2);
        assertEquals("新消息 明天春游", n.extras.getString(Notification.EXTRA_TITLE) + " " + n.extras.getString(Notification.EXTRA_TEXT));
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        // Building the main screen with the saved content Intent replays the tap, and the main
        // screen is expected to forward straight to the detail screen.
        FpMainActivity main = Robolectric.buildActivity(FpMainActivity.class, tap).setup().get();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(MessageDetailActivity.class.getName(), next.getComponent().getClassName());
        // The id goes in as the int 4 but comes out as the string "4", so the main screen converts
        // it while forwarding.
        assertEquals("4", next.getStringExtra("id"));
    }

    @Test
    public void messageDraftsAreStoredUpdatedAndRemoved() {
        // The helper returns the affected row count from create, both update forms and remove, and
        // each is expected to be exactly 1 for this single draft.
        CommentDbHelper<MessageDraft> db = new CommentDbHelper<>();
        MessageDraft draft = new MessageDraft();
        draft.setId(3);
        draft.setMessagejson("{\"content\":\"明天春游\"}");
        assertEquals(1, db.create(draft));
        assertEquals("{\"content\":\"明天春游\"}", db.queryForEq(MessageDraft.class, "id", 3).get(0).getMessagejson());
        ContentValues values = new ContentValues();
        values.put("messagejson", "{\"content\":\"后天春游\"}");
        // The column form matches rows where "id" equals 3 and changes only messagejson, while the
        // object form below rewrites the draft from its fields.
        assertEquals(1, db.update(MessageDraft.class, values, "id", 3));
        assertEquals("{\"content\":\"后天春游\"}", db.queryForAll(MessageDraft.class).get(0).getMessagejson());
        draft.setMessagejson("{}");
        assertEquals(1, db.update(draft));
        assertEquals("{}", db.queryForAll(MessageDraft.class).get(0).getMessagejson());
        assertEquals(1, db.remove(draft));
        // After the only row is removed, queryForAll returns an empty list, not null.
        assertTrue(db.queryForAll(MessageDraft.class).isEmpty());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void chatDatabaseKeepsUsersGroupsAndImages() {
        // Each table comes from getInstance with its own name, and one test drives users, groups,
        // topic images and reply images in turn.
        DaoHelper<UserBean> users = DaoHelper.getInstance(app, "edg_chat");
        UserBean user = json("{id:'u1',gzno:'g1',nick:'小明',imid:'im1',logo:'',username:'xm',intro:'',userauth:'0'}",
                UserBean.class);
        users.insert(user);
        // isHas looks the row up by the Imid property, so an insert that stored nothing fails here
        // before the update is tried.
        assertTrue(users.isHas(UserBeanDao.Properties.Imid, "im1"));
        user.setNick("小红");
        users.update(user);
        assertEquals("小红", users.getTypeId(UserBeanDao.Properties.Imid, "im1").getNick());
        // A user built only from id and imid keeps null in every other field through insert and
        // read-back, so getNick is null rather than an empty string.
        users.insert(json("{id:'u2',imid:'im2'}", UserBean.class));
        assertNull(users.getTypeId(UserBeanDao.Properties.Imid, "im2").getNick());

        DaoHelper<GroupChatBean> groups = DaoHelper.getInstance(app, "edg_group");
        String group = "{gno:'1',gname:'三年二班',gimid:'im',logo:'',remark:'',maxusers:'200',owner:'u1',";
        // Both groups share the prefix string, so they differ only in groupid and join, which
        // keeps the later lookups by groupid unambiguous.
        groups.saveTLists(Arrays.asList(json(group + "groupid:'g1',join:true}", GroupChatBean.class),
                json(group + "groupid:'g2',join:false}", GroupChatBean.class)));
        assertEquals(2, groups.loadAllT().size());
        assertTrue(groups.getTypeId(GroupChatBeanDao.Properties.Groupid, "g1").isJoin());
        // deleteById matches on the Groupid property, so only g1 goes and g2 becomes the first and
        // only row.
        groups.deleteById(GroupChatBeanDao.Properties.Groupid, "g1");
        assertEquals("g2", groups.loadAllT().get(0).getGroupid());
        groups.insert(json("{groupid:'g3'}", GroupChatBean.class));
        assertNull(groups.getTypeId(GroupChatBeanDao.Properties.Groupid, "g3").getRemark());

        // One JSON string feeds both image tables, because both bean types accept the same field
        // names.
        String image = "{topicId:'t1',path:'/sdcard/a.jpg',name:'a.jpg',isOri:'1',uploadstate:'0',replyId:'r1'}";
        DaoHelper<TopicImageInfo> topics = DaoHelper.getInstance(app, "edg_topic_image");
        topics.insert(json(image, TopicImageInfo.class));
        assertEquals("/sdcard/a.jpg", topics.getTypeId(TopicImageDao.Properties.topicId, "t1").getPath());
        DaoHelper<ReplyImageInfo> replies = DaoHelper.getInstance(app, "edg_reply_image");
        ReplyImageInfo reply = json(image, ReplyImageInfo.class);
        replies.insert(reply);
        // This isHas takes two property and value pairs, and the row must match both topicId t1
        // and replyId r1.
        assertTrue(replies.isHas(ReplyImageDao.Properties.topicId, "t1", ReplyImageDao.Properties.replyId, "r1"));
        replies.delete(reply);
        assertTrue(replies.loadAllT().isEmpty());
    }

    /**
     * Gson's fromJson(String) reads leniently, which is why the tests can use single quotes and
     * unquoted names; missing fields are left at their defaults.
     */
    private static <T> T json(String json, Class<T> type) {
        return new Gson().fromJson(json, type);
    }

    @Test
    public void parentEditsChildrenAndTheyAreSent() {
        TestSupport.server();
        // loginAs returns the parent's token, which is used at the end to read the child list the
        // server stored.
        String token = TestSupport.loginAs("13911000005", 2);
        ChildManger manager = ChildManger.getInstance();
        // The manager comes from getInstance, so its list is emptied first to keep earlier
        // children out of the counts awaited below.
        manager.setChildrens(new ArrayList<>());
        manager.handleChild(new ArrayList<>(Arrays.asList(json("{name:'小明',gender:'1'}", FFUser.class),
                json("{name:'小刚',gender:'1'}", FFUser.class))));
        // handleChild finishes asynchronously, so the test waits for the count instead of
        // asserting right after the call.
        TestSupport.await(() -> manager.getChildrens().size() == 2);

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SetChildAdapter adapter = new SetChildAdapter(host);
        // The adapter gets a copy of the manager's list, so the row deleted in the adapter leaves
        // the manager unchanged until handleChild is called again.
        adapter.setDatas(new ArrayList<>(manager.getChildrens()));
        // Tapping a row's date field reaches this listener; it sets a fixed birthday and redraws,
        // which is what fills the row's date text checked below.
        adapter.setListener((user, text) -> {
            user.setBirthday(1262304000000L);
            adapter.notifyDataSetChanged();
        });
        ListView list = new ListView(host);
        host.setContentView(list);
        list.setAdapter(adapter);
        // Idling lets the ListView lay out its rows, since getChildAt returns nothing before
        // layout.
        shadowOf(Looper.getMainLooper()).idle();
        // The row order is not assumed: if the adapter holds the other child first, ming is 1, the
        // edits go to row 1 and the delete goes to row 0.
        int ming = "小明".equals(adapter.getDatas().get(0).getName()) ? 0 : 1;
        View row = list.getChildAt(ming);
        ((EditText) row.findViewById(R.id.name)).setText("小明明");
        // Choosing the girl option is expected to store gender "2" on that child, as asserted two
        // lines below.
        row.findViewById(R.id.girl_layout).performClick();
        row.findViewById(R.id.time_text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2", adapter.getDatas().get(ming).getGender());
        assertNotEquals("", ((TextView) list.getChildAt(ming).findViewById(R.id.time_text)).getText().toString());

        // The delete button opens a confirm dialog; only its OK button removes the row, which
        // leaves one item.
        list.getChildAt(1 - ming).findViewById(R.id.delete).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("是否删除这个孩子", ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        dialog.findViewById(R.id.tv_ok).performClick();
        assertEquals(1, adapter.getCount());

        // Sending the edited list back through handleChild should replace the server's list, so
        // the stored reply must have the new name and not the deleted child; the reply is the
        // failure message.
        manager.handleChild(adapter.getDatas());
        TestSupport.await(() -> manager.getChildrens().size() == 1);
        String stored = TestSupport.call("GET", "parent/child/list", "token", token);
        assertTrue(stored, stored.contains("小明明") && !stored.contains("小刚"));
    }

    @Test
    public void bannerScrollsItselfAndOpensTheWebBanner() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // init2 is given the pager, an indicator layout and the index text view, and setBanners
        // fills them; the index text is read as current/total.
        AutoScrollViewPager pager = new AutoScrollViewPager(host);
        TextView index = new TextView(host);
        host.setContentView(pager);
        BannerComponent banner = new BannerComponent();
        banner.init2(host, pager, new LinearLayout(host), index);
        banner.setBanners(Arrays.asList(json("[{id:'1',title:'春季运动会',protocol:'footprint://url/http://example.com/sport',"
                + "image:'http://example.com/1.png'},{id:'2',title:'家长会',protocol:'footprint://url/http://example.com/meet',"
                + "image:'http://example.com/2.png'}]", Banner[].class)));
        shadowOf(Looper.getMainLooper()).idle();

        pager.getChildAt(0).performClick();
        Intent web = shadowOf(host).getNextStartedActivity();
        assertEquals("http://example.com/sport", web.getStringExtra("url"));
        GzWebViewActivity page = Robolectric.buildActivity(GzWebViewActivity.class, web).setup().get();
        // The banner's title reaches the web screen along with the URL and is shown as its title.
        assertEquals("春季运动会", ((TextView) page.findViewById(R.id.tvBaseTitle)).getText().toString());

        // With two banners, each five-second idle moves one page in this test: from 1/2 to 2/2,
        // then back round to 1/2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("2/2", index.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("1/2", index.getText().toString());
    }

    @Test
    public void galleryPagesSelectsUpToTheLimitAndReturnsTheSelection() {
        ArrayList<Image> urls = new ArrayList<>();
        for (String name : Arrays.asList("a", "b", "c")) {
            urls.add(new Image("/sdcard/DCIM/" + name + ".jpg", name, 0, false));
        }
        Bundle bundle = new Bundle();
        // Picture b starts selected and the limit is 2, so the counter starts at 1 of 2 while the
        // pager opens on picture a at index 0.
        bundle.putSerializable("seleteUrls", new ArrayList<>(Arrays.asList(urls.get(1))));
        bundle.putInt("number", 2);
        bundle.putStringArrayList("imageSize", new ArrayList<>());
        bundle.putSerializable("urls", urls);
        bundle.putSerializable("default_url", urls.get(0));
        bundle.putInt("index", 0);
        Intent intent = new Intent(app, GzImageGalleryViewPagerTopicConfirmActivity.class).putExtra("bundle", bundle);
        GzImageGalleryViewPagerTopicConfirmActivity gallery = Robolectric.buildActivity(
                GzImageGalleryViewPagerTopicConfirmActivity.class, intent).setup().get();
        TextView ok = gallery.findViewById(R.id.image_ok);
        assertEquals("1/3", ((TextView) gallery.findViewById(R.id.tvIndex)).getText().toString());
        assertEquals("完成(1/2)", ok.getText().toString());

        // Choosing picture a makes two of two, and any further choice must be refused.
        gallery.findViewById(R.id.image_choice).performClick();
        assertEquals("完成(2/2)", ok.getText().toString());
        ((ViewPager) gallery.findViewById(R.id.viewer)).setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("3/3", ((TextView) gallery.findViewById(R.id.tvIndex)).getText().toString());
        // On picture c, with two already chosen, the text button is refused with the limit toast
        // and nothing is added.
        gallery.findViewById(R.id.image_choice_text).performClick();
        assertEquals("最多只能选择2张", ShadowToast.getTextOfLatestToast());

        ok.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(gallery).getResultCode());
        Intent result = shadowOf(gallery).getResultIntent();
        assertTrue(result.getBooleanExtra("isfinish", false));
        // The returned list keeps selection order: b was chosen before the screen opened and a was
        // chosen here, so the result is b then a.
        assertEquals(Arrays.asList(urls.get(1), urls.get(0)), result.getSerializableExtra("seleteUrls"));
    }

    @Test
    public void aToolbarScreenKeepsItsNoNetworkPromptWhileInTheBackground() {
        ActivityController<GzImageGalleryViewPagerTopicConfirmActivity> screen = Robolectric.buildActivity(
                GzImageGalleryViewPagerTopicConfirmActivity.class, gallery("/sdcard/DCIM/a.jpg")).setup();
        screen.get().showDialog("正在加载", true);
        screen.get().setNoNetWork(() -> { });
        // setNoNetWork turns the showing overlay into the no-network prompt, so the latest dialog
        // is the one to check.
        Dialog overlay = ShadowDialog.getLatestDialog();
        assertEquals("网络你去哪里了呀", ((TextView) overlay.findViewById(R.id.tv_load)).getText().toString());
        // A full round trip to the background and back must neither finish the screen nor dismiss
        // the prompt.
        screen.pause().stop().restart().start().resume();
        assertFalse(screen.get().isFinishing());
        assertTrue(overlay.isShowing());
    }

    @Test
    public void galleryShowsPickedAndRemoteGifsAndFetchesAFailedOneAgain() throws Exception {
        // A local GIF and one uploaded to the server both have to end up in the page's GIF view,
        // faded in as a TransitionDrawable.
        File picked = new File(app.getCacheDir(), "pick.gif");
        Files.write(picked.toPath(), GIF);
        for (String path : Arrays.asList(picked.getPath(), uploadGif())) {
            ImageView gif = (ImageView) galleryPage(path).getChildAt(1);
            TestSupport.await(() -> gif.getVisibility() == View.VISIBLE && gif.getDrawable() instanceof TransitionDrawable);
        }
        // A failed download leaves nothing behind: the next opening fetches it again.
        for (int i = 0; i < 2; i++) {
            // The URL points at a file the server lacks; running it twice shows the failure text
            // and hidden GIF view each time, not only on the first opening.
            ViewGroup missing = galleryPage(TestSupport.server().baseUrl() + "file/none.gif");
            TestSupport.await(() -> "图片加载失败".contentEquals(((TextView) missing.getChildAt(2)).getText()));
            assertEquals(View.GONE, missing.getChildAt(1).getVisibility());
        }
    }

    /** The picker's preview of the given paths, none selected, opened at the first. */
    private Intent gallery(String... paths) {
        // At least one path is needed, since default_url reads urls.get(0); the limit of 9 keeps
        // selection from being refused.
        ArrayList<Image> urls = new ArrayList<>();
        for (String path : paths) {
            urls.add(new Image(path, "", 0, false));
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("seleteUrls", new ArrayList<Image>());
        bundle.putInt("number", 9);
        bundle.putStringArrayList("imageSize", new ArrayList<>());
        bundle.putSerializable("urls", urls);
        bundle.putSerializable("default_url", urls.get(0));
        return new Intent(app, GzImageGalleryViewPagerTopicConfirmActivity.class).putExtra("bundle", bundle);
    }

    /** The page of a one-image preview: its still view, its GIF view and its progress text. */
    private ViewGroup galleryPage(String path) {
        // With a single image, the pager's first child is that image's page.
        Activity gallery = Robolectric.buildActivity(GzImageGalleryViewPagerTopicConfirmActivity.class, gallery(path)).setup().get();
        return (ViewGroup) ((ViewGroup) gallery.findViewById(R.id.viewer)).getChildAt(0);
    }

    /**
     * The GIF bytes are written to the cache for the local case and sent as the file part of the
     * upload.
     */
    private static final byte[] GIF = Base64.getDecoder().decode("R0lGODlhAQABAIAAAAAAAP///yH5BAEAAAAALAAAAAABAAEAAAIBRAA7");

    /** The one-pixel GIF uploaded to the stand-in as the app's file/upload sends it; returns its URL. */
    private static String uploadGif() throws Exception {
        // The multipart body is built by hand with boundary b0: a token field, then a file field,
        // then the closing boundary with its trailing dashes.
        HttpURLConnection c = (HttpURLConnection) new URL(TestSupport.server().baseUrl() + "file/upload").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=b0");
        String part = "--b0\r\nContent-Disposition: form-data; name=";
        try (OutputStream out = c.getOutputStream()) {
            // loginAs is called while writing the body, so each upload also logs in a parent
            // account and uses that token.
            out.write((part + "\"token\"\r\n\r\n" + TestSupport.loginAs("13911000010", 2) + "\r\n" + part
                    + "\"file\"; filename=\"a.gif\"\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            out.write(GIF);
            out.write("\r\n--b0--\r\n".getBytes(StandardCharsets.UTF_8));
        }
        // The reply's data.url is the address the upload was saved under, and that address is what
        // the gallery then opens.
        return JsonParser.parseString(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8))
                .getAsJsonObject().getAsJsonObject("data").get("url").getAsString();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void cropScreenReturnsASquareCut() throws Exception {
        // A 400 by 200 source is not square, so an equal width and height in the result shows that
        // the screen cut it.
        Bitmap source = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.RED);
        File file = new File(app.getCacheDir(), "pick.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            source.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(app, CutPhotoActivity.class)
                .putExtra("select_result", new Image(file.getPath(), "pick.png", 0, false));
        // With selectType 2 the screen is expected to return the saved cut's path under userPath.
        CutPhotoActivity crop = cropAndSave(new Intent(intent).putExtra("selectType", 2));
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        Bitmap cut = BitmapFactory.decodeFile(shadowOf(crop).getResultIntent().getStringExtra("userPath"));
        assertTrue(cut.getWidth() > 0);
        assertEquals(cut.getWidth(), cut.getHeight());

        // Avatar mode, the default: the cut is uploaded, set as the avatar, saved and returned.
        String token = TestSupport.loginAs("13911000009", 2);
        CutPhotoActivity avatar = cropAndSave(intent);
        // Avatar mode finishes only after its upload is answered, so the test waits for
        // isFinishing before reading the result.
        TestSupport.await(avatar::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(avatar).getResultCode());
        assertTrue(new File(shadowOf(avatar).getResultIntent().getStringExtra("userPath")).exists());
        String url = new FPUserPrefUtils(app).getUser().getAvatar();
        // The saved avatar must be a server file/image_ address, and user/info must report the
        // same address.
        assertTrue(url, url.startsWith(TestSupport.server().baseUrl() + "file/image_"));
        assertTrue(TestSupport.call("GET", "user/info", "token", token).contains("\"avatar\":\"" + url + "\""));
    }

    /** Opens the crop screen, waits for the picked image and taps 保存. */
    private static CutPhotoActivity cropAndSave(Intent intent) {
        // The picked image loads asynchronously, so the save button is only tapped once the crop
        // view has a drawable.
        CutPhotoActivity crop = Robolectric.buildActivity(CutPhotoActivity.class, intent).setup().get();
        CropImageView view = crop.findViewById(R.id.cropImageView);
        TestSupport.await(() -> view.getDrawable() != null);
        ((ViewGroup) crop.findViewById(R.id.tvBaseTitle).getParent()).getChildAt(2).performClick(); // 保存
        return crop;
    }

    @Test
    public void voiceRecorderReportsLevelAndLengthAndDiscards() throws Exception {
        List<Integer> levels = new ArrayList<>();
        // The handler records each message's what value as one level report.
        Handler handler = new Handler(Looper.getMainLooper(), msg -> levels.add(msg.what));
        new File(Constant.DIR).mkdirs();
        VoiceRecorderUtil recorder = new VoiceRecorderUtil(handler);
        recorder.startRecording();
        assertNull(recorder.getErrorStr());
        // MediaRecorder is a shadow here and writes nothing: put the clip where it records to.
        Files.write(new File(recorder.getFilePath()).toPath(), new byte[]{'#', '!', 'A', 'M', 'R'});
        // Recording stays open until three level reports have arrived, and the length checked
        // after stopping must then be at least 0.6 seconds.
        TestSupport.await(() -> levels.size() >= 3);
        recorder.stopRecoding();
        assertEquals(Integer.valueOf(0), levels.get(0));
        assertTrue(recorder.getRecodeTime() >= 0.6f);

        // Discarding deletes the recorded file and sets the length to -1011.0f; the delta of 0
        // makes the check exact.
        recorder.discardRecording();
        assertFalse(new File(recorder.getFilePath()).exists());
        assertEquals(-1011.0f, recorder.getRecodeTime(), 0f);
    }
}
