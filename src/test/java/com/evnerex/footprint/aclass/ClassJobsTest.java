/*
 * Robolectric tests of the main screen and the class screens, driven as a user would. Each test
 * first sets up users and classes on the local server through TestSupport, then starts
 * FpMainActivity or a class screen and works it with clicks, synthetic touches and wheel pickers.
 * Robolectric only records the activity a click would launch, so `next` reads that intent and
 * `start` builds the screen from it. Assertions check both the views and what the server then
 * returns. Each test logs in with its own phone numbers, so the users and classes it creates
 * belong to it alone.
 */
package com.evnerex.footprint.aclass;

import android.app.Activity;
import android.content.*;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.*;
import android.widget.*;

import com.evnerex.footprint.GuZhiApplication;
import com.evnerex.footprint.R;
import com.evnerex.footprint.activity.*;
import com.evnerex.footprint.activity.aclass.*;
import com.evnerex.footprint.activity.message.CreateMessageActivity;
import com.evnerex.footprint.mamager.*;
import com.evnerex.footprint.uc.addresspick.WheelView;
import com.evnerex.footprint.util.FPUserPrefUtils;
import com.google.gson.*;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.io.*;
import java.util.ArrayList;
import java.util.List;

import cn.sharesdk.framework.*;

import static com.evnerex.footprint.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Part 5: the main screen, the class grid, creating and joining classes, details, invitations, members, roster. */
@RunWith(RobolectricTestRunner.class)
public class ClassJobsTest {

    @Test
    public void mainScreenLoadsDataSwitchesTabsAndOpensMessageTypes() {
        // Clearing the three singleton caches first means the await below can only pass if opening
        // the main screen loads them again, not because an earlier test left them filled.
        GradeManger.getInstance().setData(null);
        EvaluateLableManger.getInstance().setData(null);
        SubjectManger.getInstance().setData(null);
        FpMainActivity main = startMain("13900060001", 1);
        await(() -> GradeManger.getInstance().getData() != null && EvaluateLableManger.getInstance().getData() != null
                && SubjectManger.getInstance().getData() != null);
        // A teacher with no class yet gets a visible red_point; in
        // classGridListsTheTeachersClassesAndRefreshesOnPull, where a class exists, it is GONE.
        await(() -> main.findViewById(R.id.red_point).getVisibility() == View.VISIBLE);

        // tabs and tags are paired by index: after clicking tabs[i], only the fragment tagged
        // tags[i] may be visible, and every other tag must be hidden or absent. The loop ends back
        // on tab_first, the "消息管理" tab.
        int[] tabs = {R.id.tab_second, R.id.tab_three, R.id.tab_four, R.id.tab_first};
        String[] tags = {"点评学生", "班级管理", "个人中心", "消息管理"};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            // The click posts the fragment transaction to the main looper, so it has to run before
            // the fragments are checked.
            shadowOf(Looper.getMainLooper()).idle();
            for (String tag : tags) {
                Fragment f = main.getSupportFragmentManager().findFragmentByTag(tag);
                // The tag is the assertion message, so a failure names the fragment whose
                // visibility was wrong.
                assertEquals(tag, tag.equals(tags[i]), f != null && f.isVisible());
            }
        }

        // The add button opens a dialog, and its homework entry starts CreateMessageActivity with
        // message_type set to "家庭作业".
        main.findViewById(R.id.add).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.message_homework).performClick();
        Intent next = next(main);
        assertEquals(CreateMessageActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("家庭作业", next.getStringExtra("message_type"));
    }

    @Test
    public void classGridListsTheTeachersClassesAndRefreshesOnPull() {
        // The class exists on the server before the main screen opens, so the grid's first load
        // already contains it.
        addClass(loginAs("13900060002", 1), "一年级1班");
        FpMainActivity main = startMain("13900060002", 1);
        await(() -> main.findViewById(R.id.red_point).getVisibility() == View.GONE);
        // Two cells: the one class and the trailing "创建班级" cell.
        XRecyclerView grid = classTab(main, 2);
        assertEquals("一年级1班", text(grid.getChildAt(0).findViewById(R.id.class_name)));
        assertEquals(View.VISIBLE, grid.getChildAt(0).findViewById(R.id.red_point).getVisibility());
        assertEquals("创建班级", text(grid.getChildAt(1).findViewById(R.id.add_create_text)));
        // The class tab also stores the loaded classes on the GuZhiApplication instance, which is
        // checked here as well as the grid.
        assertEquals(1, GuZhiApplication.getInstance().getAclasses().size());
        assertEquals("一年级1班", GuZhiApplication.getInstance().getAclasses().get(0).getName());

        // This second class is created directly on the server, behind the open screen's back, so
        // the grid shows it only after a refresh.
        addClass(new FPUserPrefUtils(main).getToken(), "一年级2班");
        long t = SystemClock.uptimeMillis();
        // Down at y 10, move to y 300, up at y 600 over 200 ms is a downward drag from the top of
        // the list. It triggers the XRecyclerView pull-to-refresh, after which the grid holds
        // three cells.
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 50, 300, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 50, 600, 0));
        await(() -> grid.getChildCount() == 3);
        assertEquals("一年级2班", text(grid.getChildAt(1).findViewById(R.id.class_name)));

        // The tab's view is destroyed and made again (the fragment is kept): the classes load again.
        Fragment tab = main.getSupportFragmentManager().findFragmentByTag("班级管理");
        // commitNow runs the detach and the attach synchronously. This destroys the tab's view and
        // builds a new one while keeping the same fragment instance.
        main.getSupportFragmentManager().beginTransaction().detach(tab).commitNow();
        main.getSupportFragmentManager().beginTransaction().attach(tab).commitNow();
        // The old `grid` belongs to the destroyed view, so the new list is looked up through the
        // fragment.
        XRecyclerView again = tab.getView().findViewById(R.id.recyclerview);
        await(() -> again.getChildCount() == 3);
    }

    @Test
    public void teacherCreatesAClass() throws Exception {
        // The new teacher has no class, so the grid's single cell is the create cell that is
        // clicked below.
        FpMainActivity main = startMain("13900060003", 1);
        String token = new FPUserPrefUtils(main).getToken();
        XRecyclerView grid = classTab(main, 1);
        // Grade data must be present before the edit screen opens; its stage picker must read
        // "二年级" at row 1.
        await(() -> GradeManger.getInstance().getData() != null);
        grid.getChildAt(0).performClick();
        FFEditClassActivity edit = start(FFEditClassActivity.class, next(main));

        // The avatar comes first. Without one, submit only shows "请选择班级头像", as
        // missingFieldsAndUnknownClassShowTheirToasts checks.
        pickAvatar(edit);
        edit.findViewById(R.id.stage_subject_layout).performClick();
        // Row 1 shows "二年级", and the stored class later reports stageId "2".
        pick(edit, 1);
        assertEquals("二年级", text(edit.findViewById(R.id.stage_subject)));
        ((EditText) edit.findViewById(R.id.name)).setText("二年级3班");
        edit.findViewById(R.id.submit).performClick();
        // The screen finishes after the server accepts the class. The grid then refreshes to the
        // new class plus the create cell.
        await(edit::isFinishing);
        assertEquals("创建成功", ShadowToast.getTextOfLatestToast());
        await(() -> grid.getChildCount() == 2);
        assertEquals("二年级3班", text(grid.getChildAt(0).findViewById(R.id.class_name)));

        // The server's list shows the class as stored: the chosen stage, and an avatar URL under
        // the server's own "file/image_" path, meaning the picked PNG was uploaded.
        JsonObject stored = data(call("GET", "teacher/class/list", "token", token)).getAsJsonArray().get(0).getAsJsonObject();
        assertEquals("2", stored.get("stageId").getAsString());
        assertTrue(stored.get("avatar").getAsString().startsWith(server().baseUrl() + "file/image_"));
    }

    @Test
    public void parentOrTeacherFindsAClassByNumberAndJoins() {
        // loginAs names a teacher "王老师" plus the last two phone digits, so this creator becomes
        // "王老师04". The detail screen appends "创建" to that name.
        String classId = addClass(loginAs("13900060004", 1), "三年级1班");
        // A parent (role 2) gets no add button, and the grid's only cell is the "加入班级" join cell.
        FpMainActivity main = startMain("13900060005", 2);
        assertEquals(View.GONE, main.findViewById(R.id.add).getVisibility());
        XRecyclerView grid = classTab(main, 1);
        assertEquals("加入班级", text(grid.getChildAt(0).findViewById(R.id.add_create_text)));
        grid.getChildAt(0).performClick();
        FFAddClassActivity add = search(next(main), classId);
        assertEquals("三年级1班", text(add.findViewById(R.id.className)));
        assertEquals("王老师04创建", text(add.findViewById(R.id.creatorName)));
        add.findViewById(R.id.add_class).performClick();
        // For the parent, row 0 of the join picker leads to FFFillClassInfoActivity for the
        // child's details. The teacher below picks row 1 and joins without that screen.
        pick(add, 0);
        FFFillClassInfoActivity fill = start(FFFillClassInfoActivity.class, next(add));
        // Choosing baba together with the child name "小红" is stored as the parent name "小红爸爸". The
        // creator's view of the class checks for it further down.
        fill.findViewById(R.id.baba).performClick();
        ((EditText) fill.findViewById(R.id.username)).setText("小红");
        fill.findViewById(R.id.submit).performClick();
        // A successful join closes both the fill screen and the search screen.
        await(() -> fill.isFinishing() && add.isFinishing());
        assertEquals("加入成功", ShadowToast.getTextOfLatestToast());
        await(() -> grid.getChildCount() == 2);
        assertEquals("三年级1班", text(grid.getChildAt(0).findViewById(R.id.class_name)));
        // loginAs is called again only to get the creator's token. It also saves the creator to
        // prefs, which the open screens no longer read in this test.
        assertTrue(call("GET", "class/info/parent", "token", loginAs("13900060004", 1), "id", classId).contains("小红爸爸"));

        // A teacher's main screen has its own add_class button, used here instead of the grid's
        // join cell.
        FpMainActivity teacherMain = startMain("13900060006", 1);
        XRecyclerView teacherGrid = classTab(teacherMain, 1);
        teacherMain.findViewById(R.id.add_class).performClick();
        FFAddClassActivity join = search(next(teacherMain), classId);
        join.findViewById(R.id.add_class).performClick();
        pick(join, 1);
        await(join::isFinishing);
        assertEquals("加入成功", ShadowToast.getTextOfLatestToast());
        await(() -> teacherGrid.getChildCount() == 2);
        assertEquals("三年级1班", text(teacherGrid.getChildAt(0).findViewById(R.id.class_name)));
    }

    @Test
    public void classDetailShowsCreatorMembersCountsAndNumber() {
        String classId = classWithMembers("13900060008", "13900060009", "13900060010");
        // openDetail returns only after the server's details have filled creatorName.
        FFClassDetailActivity detail = openDetail("13900060008", 1);
        assertEquals("四年级1班", text(detail.findViewById(R.id.className)));
        assertEquals("王老师08创建", text(detail.findViewById(R.id.creatorName)));
        assertEquals("王老师08", text(detail.findViewById(R.id.teacher_name1)));
        assertEquals("王老师09", text(detail.findViewById(R.id.teacher_name2)));
        assertEquals("小明妈妈", text(detail.findViewById(R.id.parent_name1)));
        // The creator counts as a teacher, so two teachers and one parent are shown.
        assertEquals("2", text(detail.findViewById(R.id.teacherCount)));
        assertEquals("1", text(detail.findViewById(R.id.parentCount)));
        assertEquals("班级号：" + classId, text(detail.findViewById(R.id.classId)));
        // The slot after the last shown member is visible. For this teacher it acts as the invite
        // button, which inviteSharesCopiesAndTextsTheClassLink clicks.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.parent_avatar2).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.teacher_avatar3).getVisibility());

        // With four parents a teacher sees three and the invite slot; a parent sees all four.
        String[] more = {"13900060101", "13900060102", "13900060103"};
        for (String phone : more) {
            // childName takes the phone's last character, e.g. "13900060101".charAt(10) is '1',
            // giving "小明1". Guardianship 1 is shown as "妈妈", so this row reads "小明1妈妈".
            call("POST", "class/join", "token", loginAs(phone, 2), "id", classId, "role", "2",
                    "guardianship", "1", "childName", "小明" + phone.charAt(10));
        }
        // With four parents, a teacher sees three parent names, parent_name4 hidden, and the
        // invite slot parent_add.
        FFClassDetailActivity teacher = openDetail("13900060008", 1);
        assertEquals("小明妈妈 小明1妈妈 小明2妈妈", text(teacher.findViewById(R.id.parent_name1)) + " "
                + text(teacher.findViewById(R.id.parent_name2)) + " " + text(teacher.findViewById(R.id.parent_name3)));
        assertEquals(View.GONE, teacher.findViewById(R.id.parent_name4).getVisibility());
        teacher.findViewById(R.id.parent_add).performClick();
        assertEquals("邀请学生家长", text(ShadowDialog.getLatestDialog().findViewById(R.id.share_title)));
        // A parent's detail of the same class shows the fourth name too, here "小明3妈妈".
        assertEquals("小明3妈妈", text(openDetail(more[2], 2).findViewById(R.id.parent_name4)));
    }

    @Test
    public void inviteSharesCopiesAndTextsTheClassLink() {
        String classId = classWithMembers("13900060011", "13900060012", "13900060013");
        FFClassDetailActivity detail = openDetail("13900060011", 1);
        String link = "http://m.app.example/invitation/index.html#/login?classId=" + classId;
        // The shared record is cleared first, so the key check below sees only this test's three
        // shares, in the order the channels are clicked.
        ShareSDK.SHARED.clear();
        // The dialog is opened again before each channel, so every share starts from a freshly
        // shown invite dialog.
        for (int channel : new int[]{R.id.share_circle, R.id.share_weixin, R.id.share_qq}) {
            detail.findViewById(R.id.parent_avatar2).performClick();
            assertEquals("邀请学生家长", text(ShadowDialog.getLatestDialog().findViewById(R.id.share_title)));
            ShadowDialog.getLatestDialog().findViewById(channel).performClick();
        }
        // Running the main looper delivers the share callbacks, which post the "分享成功" toast.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        assertEquals("[WechatMoments, Wechat, QQ]", ShareSDK.SHARED.keySet().toString());
        for (Platform.ShareParams sp : ShareSDK.SHARED.values()) {
            assertEquals("邀您加入四年级1班小树点班级群，让了解学生成为可能。", sp.getText());
            assertEquals("来自王老师11老师的邀请", sp.getTitle());
            assertEquals(link, sp.getUrl());
        }
        detail.findViewById(R.id.parent_avatar2).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.share_copy).performClick();
        // Copying from the parent invite puts the "家长群" text on the clipboard. The text starts
        // with the school, class and teacher and ends with the class link.
        String parents = ((ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString();
        assertTrue(parents, parents.startsWith("北京市朝阳实验小学四年级1班的班主任王老师11老师邀请您加入【小树点家长群】") && parents.endsWith(link));

        // teacher_avatar3 is the teacher invite slot. Its dialog title and copied text both name
        // the "教师群" instead.
        detail.findViewById(R.id.teacher_avatar3).performClick();
        assertEquals("邀请任教老师", text(ShadowDialog.getLatestDialog().findViewById(R.id.share_title)));
        ShadowDialog.getLatestDialog().findViewById(R.id.share_copy).performClick();
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        String copied = ((ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString();
        assertTrue(copied, copied.startsWith("北京市朝阳实验小学四年级1班的班主任王老师11老师邀请您加入【小树点教师群】") && copied.endsWith(link));

        detail.findViewById(R.id.teacher_avatar3).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.share_message).performClick();
        // The SMS entry launches ACTION_SENDTO to "smsto:" with no number. Its body is the same
        // teacher invitation text that was copied.
        Intent sms = next(detail);
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:", sms.getDataString());
        assertEquals(copied, sms.getStringExtra("sms_body"));
    }

    @Test
    public void allParentsAndAllTeachersAreListed() {
        classWithMembers("13900060014", "13900060015", "13900060016");
        // The parent (the third phone) opens the detail, so its more lists are checked from the
        // parent's side.
        FFClassDetailActivity detail = openDetail("13900060016", 2);
        detail.findViewById(R.id.more_parent).performClick();
        XRecyclerView parents = start(FFMoreParentListActivity.class, next(detail)).findViewById(R.id.recyclerview);
        await(() -> parents.getChildCount() == 1);
        assertEquals("小明妈妈", text(parents.getChildAt(0).findViewById(R.id.name)));

        detail.findViewById(R.id.more_teacher).performClick();
        XRecyclerView teachers = start(FFMoreTeacherListActivity.class, next(detail)).findViewById(R.id.recyclerview);
        // The teacher list holds the creator first, then the teacher who joined.
        await(() -> teachers.getChildCount() == 2);
        assertEquals("王老师14", text(teachers.getChildAt(0).findViewById(R.id.name)));
        assertEquals("王老师15", text(teachers.getChildAt(1).findViewById(R.id.name)));
    }

    @Test
    public void rosterCountsTypedNamesAndIsStored() {
        String token = loginAs("13900060017", 1);
        String classId = addClass(token, "五年级1班");
        // The roster is sent as a JSON string array, which is the format the screen's rosterString
        // extra holds.
        call("POST", "teacher/class/roster", "token", token, "classId", classId, "roster", "[\"张三\"]");
        // The starter hands on the JSON list that FFClassDetailActivity.getRosterData keeps.
        String roster = data(call("GET", "teacher/class/roster", "token", token, "classId", classId)).getAsJsonObject().get("roster").toString();
        // classId tells the screen where to submit; rosterString pre-fills the text box.
        Intent intent = intent(FFRosterClassActivity.class).putExtra("classId", classId).putExtra("rosterString", roster);
        FFRosterClassActivity screen = start(FFRosterClassActivity.class, intent);
        EditText names = screen.findViewById(R.id.oster_text);
        // Each stored name is shown on its own line with a trailing newline, and num counts the
        // names: 1 here.
        assertEquals("张三\n", names.getText().toString());
        assertEquals("1", text(screen.findViewById(R.id.num)));

        // The count follows the text as it is typed: three names give "3", and the trailing
        // newline adds no name.
        names.setText("张三\n李四\n王五\n");
        assertEquals("3", text(screen.findViewById(R.id.num)));
        screen.findViewById(R.id.submit).performClick();
        await(screen::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // On submit, the lines are stored back as a JSON array in the typed order.
        assertEquals("[\"张三\",\"李四\",\"王五\"]", data(call("GET", "teacher/class/roster", "token", token,
                "classId", classId)).getAsJsonObject().get("roster").toString());
    }

    @Test
    public void missingFieldsAndUnknownClassShowTheirToasts() throws Exception {
        loginAs("13900060018", 2);
        FFAddClassActivity add = start(FFAddClassActivity.class, intent(FFAddClassActivity.class));
        // The empty class number is rejected before any request, so the toast can be asserted at
        // once.
        add.findViewById(R.id.submit).performClick();
        assertEquals("请输入班级号", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.username)).setText("000000");
        add.findViewById(R.id.submit).performClick();
        await(() -> "没有相关班级的信息".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, add.findViewById(R.id.classinfo_layout).getVisibility());

        // The fill screen rejects a missing child name locally, even with a classId present.
        Intent fillIntent = intent(FFFillClassInfoActivity.class).putExtra("classId", "1");
        start(FFFillClassInfoActivity.class, fillIntent).findViewById(R.id.submit).performClick();
        assertEquals("请输入孩子名称", ShadowToast.getTextOfLatestToast());

        loginAs("13900060019", 1);
        FFEditClassActivity edit = start(FFEditClassActivity.class, intent(FFEditClassActivity.class));
        edit.findViewById(R.id.submit).performClick();
        assertEquals("请选择班级头像", ShadowToast.getTextOfLatestToast());
        // With the avatar set, the empty name is the next check that fails, and the screen stays
        // open.
        pickAvatar(edit);
        edit.findViewById(R.id.submit).performClick();
        await(() -> "请输入班级名称".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(edit.isFinishing());
    }

    /**
     * setup drives the activity through create, start, resume and visible, so its views can be
     * found and clicked at once.
     */
    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static Intent intent(Class<?> type) {
        return new Intent(RuntimeEnvironment.getApplication(), type);
    }

    /**
     * Returns null when no activity was started since the last call. Callers dereference the
     * result, so a missing launch fails there.
     */
    private static Intent next(Activity screen) {
        return shadowOf(screen).getNextStartedActivity();
    }

    private static FpMainActivity startMain(String phone, int role) {
        // Logging in first saves the token and user to prefs, which the main screen reads when it
        // is created.
        loginAs(phone, role);
        return start(FpMainActivity.class, intent(FpMainActivity.class));
    }

    /** Opens the class tab and waits for the grid to show this many cells. */
    private static XRecyclerView classTab(FpMainActivity main, int cells) {
        // tab_three is the class tab. Idling commits its fragment, and the wait covers the grid's
        // network load.
        main.findViewById(R.id.tab_three).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        XRecyclerView grid = main.getSupportFragmentManager().findFragmentByTag("班级管理").getView().findViewById(R.id.recyclerview);
        await(() -> grid.getChildCount() == cells);
        return grid;
    }

    private static FFAddClassActivity search(Intent intent, String classId) {
        FFAddClassActivity add = start(FFAddClassActivity.class, intent);
        ((EditText) add.findViewById(R.id.username)).setText(classId);
        add.findViewById(R.id.submit).performClick();
        // classinfo_layout becomes visible only once the server has found the class.
        await(() -> add.findViewById(R.id.classinfo_layout).getVisibility() == View.VISIBLE);
        return add;
    }

    /** A class "四年级1班" of the first teacher, joined by the second as a teacher and by the parent as 小明's mother. */
    private static String classWithMembers(String creator, String teacher, String parent) {
        // The teacher joins without a child; the parent joins with guardianship 1, shown later as
        // "小明妈妈".
        String classId = addClass(loginAs(creator, 1), "四年级1班");
        call("POST", "class/join", "token", loginAs(teacher, 1), "id", classId, "role", "1");
        call("POST", "class/join", "token", loginAs(parent, 2), "id", classId, "role", "2",
                "guardianship", "1", "childName", "小明");
        return classId;
    }

    /** Logs the phone in, opens its class tab and taps its one class. */
    private static FFClassDetailActivity openDetail(String phone, int role) {
        FpMainActivity main = startMain(phone, role);
        // Two cells are expected, the one class and the trailing create or join cell, so the
        // helper needs a user with exactly one class.
        classTab(main, 2).getChildAt(0).performClick();
        FFClassDetailActivity detail = start(FFClassDetailActivity.class, next(main));
        await(() -> text(detail.findViewById(R.id.creatorName)).length() > 0);
        return detail;
    }

    private static String addClass(String token, String name) {
        // Every class made here gets stageId 1. The new class's id is read from the reply's data
        // object.
        return data(call("POST", "class/add", "token", token, "name", name, "stageId", "1")).getAsJsonObject().get("id").getAsString();
    }

    private static JsonElement data(String reply) {
        // Replies wrap their payload under "data", and callers take the element type they expect
        // from it.
        return JsonParser.parseString(reply).getAsJsonObject().get("data");
    }

    /** Answers the image picker with a small PNG written into the app's cache dir. */
    private static void pickAvatar(Activity screen) throws Exception {
        screen.findViewById(R.id.select_class_img).performClick();
        // The click opens the picker with startActivityForResult. The test answers it directly,
        // with RESULT_OK and a "result" path list, as the picker would.
        Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
        File png = new File(screen.getCacheDir(), "avatar.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // A real 16 by 16 PNG is written, so the screen has an actual image file to read and
            // upload.
            Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("result", new ArrayList<>(List.of(png.getPath()))));
    }

    /** Turns the shown wheel picker (overlay > panel > [title bar: 取消, title, 确定], [wheels]) and confirms. */
    private static void pick(Activity screen, int row) {
        ViewGroup content = screen.findViewById(android.R.id.content);
        // The shown picker is the last child added to the content view. The fixed indexes follow
        // its view tree, so a change in that layout breaks this helper.
        ViewGroup panel = (ViewGroup) ((ViewGroup) content.getChildAt(content.getChildCount() - 1)).getChildAt(0);
        ((WheelView) ((ViewGroup) panel.getChildAt(1)).getChildAt(0)).setCurrentItem(row);
        ((ViewGroup) panel.getChildAt(0)).getChildAt(2).performClick();
    }

    private static String text(View view) {
        // Casts to TextView, so it fails with a ClassCastException for any other view.
        return ((TextView) view).getText().toString();
    }
}
