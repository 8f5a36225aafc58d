/*
 * Robolectric tests of the evaluation screens: the students tab, one student's evaluation list,
 * the detail and rating screens, and invitations between parents and teachers. Each test builds
 * its state through HTTP calls to the local server (klass, rate, child), opens screens via `main`,
 * `follow` or `open`, and drives them with clicks and synthetic touches. Results are then read
 * back from the server with `evaluations` and `latest`. `main` is run before the rating and detail
 * screens so that the label, subject and grade caches those screens read are loaded. The last test
 * changes ApiConfig.BASE_URL to unreachable or silent addresses and calls server() to point it
 * back.
 */
package com.evnerex.footprint.comment;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnerex.footprint.R;
import com.evnerex.footprint.activity.FpMainActivity;
import com.evnerex.footprint.activity.comment.CommentDetailActivity;
import com.evnerex.footprint.activity.comment.CommentDetailActivity2;
import com.evnerex.footprint.activity.comment.CommentListActivity;
import com.evnerex.footprint.activity.comment.CreateCommentActivity;
import com.evnerex.footprint.activity.comment.CreateCommentActivity2;
import com.evnerex.footprint.activity.comment.FFInviteTeacherListActivity;
import com.evnerex.footprint.activity.comment.FFParentInviteTeacherListActivity;
import com.evnerex.footprint.activity.comment.ParentCreateCommentActivity;
import com.evnerex.footprint.activity.comment.ParentInviteCreateCommentActivity;
import com.evnerex.footprint.api.ApiConfig;
import com.evnerex.footprint.bean.FPUser;
import com.evnerex.footprint.mamager.EvaluateLableManger;
import com.evnerex.footprint.mamager.GradeManger;
import com.evnerex.footprint.mamager.SubjectManger;
import com.evnerex.footprint.uc.addresspick.WheelView;
import com.evnerex.footprint.utils.util.JsonUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import footprint.server.FakeServer;

import static com.evnerex.footprint.TestSupport.await;
import static com.evnerex.footprint.TestSupport.call;
import static com.evnerex.footprint.TestSupport.loginAs;
import static com.evnerex.footprint.TestSupport.server;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EvaluationJobsTest {

    @Test
    public void studentsTabSortsFiltersJumpsAndOpensAStudent() {
        // k holds {classId, teacher token, parent token}. The one parent joins eleven children.
        String[] k = klass("13907001000", "13907001001", "张三", "李四", "王五", "安安", "白白", "陈晨", "丁丁", "范范", "高高", "黄河", "李雷");
        loginAs("13907001000", 1);
        FpMainActivity main = main();
        View tab = studentsTab(main);
        RecyclerView list = tab.findViewById(R.id.friend_list);
        await(() -> list.getChildCount() > 0);
        // Only the rows laid out on screen are read, so the expected sorted list is cut to as many
        // names as are shown.
        List<String> shown = texts(list, R.id.nick);
        assertEquals(Arrays.asList("安安", "白白", "陈晨", "丁丁", "范范", "高高", "黄河", "李四", "李雷", "王五", "张三")
                .subList(0, shown.size()), shown);
        EditText search = tab.findViewById(R.id.search);
        // A Latin letter filters by the names' first letter. "l" keeps the two L names under one
        // catalog header.
        search.setText("l");
        idle();
        assertEquals(Arrays.asList("李四", "李雷"), texts(list, R.id.nick));
        assertEquals(Arrays.asList("L"), texts(list, R.id.catalog));
        search.setText("张");
        idle();
        assertEquals(Arrays.asList("张三"), texts(list, R.id.nick));
        // The delete button clears the search and hides itself, bringing back all 11 students.
        tab.findViewById(R.id.delete).performClick();
        idle();
        assertEquals(View.GONE, tab.findViewById(R.id.delete).getVisibility());
        assertEquals(11, list.getAdapter().getItemCount());
        // Each child joins on the server; the pull then refreshes the list, which must grow by
        // exactly one.
        for (String child : new String[]{"欧阳", "马丁"}) {
            int before = list.getAdapter().getItemCount();
            call("POST", "class/join", "token", k[2], "id", k[0], "childName", child, "guardianship", "1");
            pull(list);
            await(() -> list.getAdapter().getItemCount() == before + 1);
        }

        // With 13 students, 张三 lies below the rows laid out, so it is not yet a child of the list.
        assertNull(row(list, R.id.nick, "张三"));
        View bar = tab.findViewById(R.id.sidrbar);
        // The y position 25.5/27 of the bar's height is the middle of the 26th of 27 equal slots.
        // The assertions show the bar maps that slot to "Z", shows the letter overlay and scrolls
        // 张三 into view.
        touch(bar, MotionEvent.ACTION_DOWN, bar.getHeight() * 25.5f / 27);
        assertEquals(View.VISIBLE, tab.findViewById(R.id.letter).getVisibility());
        assertEquals("Z", text(tab, R.id.letter_text));
        await(() -> row(list, R.id.nick, "张三") != null);
        touch(bar, MotionEvent.ACTION_UP, 0);
        assertEquals(View.GONE, tab.findViewById(R.id.letter).getVisibility());
        row(list, R.id.nick, "张三").findViewById(R.id.my_friend_root).performClick();
        // The click hands the student to CommentListActivity as the serializable "user" extra.
        assertEquals("张三", ((FPUser) next(main, CommentListActivity.class).getSerializableExtra("user")).getName());
    }

    @Test
    public void studentEvaluationsShowFilterPageAndLeadToRating() {
        String[] k = klass("13907002000", "13907002001", "小明");
        int id = child(k[2], "小明").getId();
        // A second teacher, "李老师" with subjectId 12, joins the class. That subject appears as "数学"
        // in the list below.
        String b = loginAs("13907002002", 1);
        call("POST", "user/info/teacher", "token", b, "realName", "李老师", "schoolId", "1", "subjectId", "12");
        call("POST", "class/join", "token", b, "id", k[0]);
        // The class teacher rates ten times at 5 stars and the second teacher once at 3 stars, 11
        // evaluations in all.
        for (int i = 0; i < 10; i++) {
            rate(k[1], id, 5, 101, 102, 103, 201, 202);
        }
        rate(b, id, 3, 301, 302, 303, 401, 402);
        // Logging in again puts the class teacher back in prefs, since the login at 603 replaced
        // it.
        loginAs("13907002000", 1);

        Activity a = openStudent("小明");
        RecyclerView list = a.findViewById(R.id.recyclerview);
        assertEquals("收到的评论", text(a, R.id.tvBaseTitle));
        assertEquals("小明:11评论", text(a, R.id.name));
        await(() -> "265".equals(text(a, R.id.wateringValue)));
        // Child 1 holds the newest evaluation, the second teacher's. At 3 stars, every label is
        // written as "一般".
        assertEquals(Arrays.asList("李老师", "刚刚", "坚持锻炼：一般；讲究卫生：一般；情绪积极：一般；团结同学：一般；善于倾听：一般", "数学",
                "坚持锻炼、讲究卫生、情绪积极、团结同学、善于倾听", "3", "未读"), values(list.getChildAt(1),
                R.id.realName, R.id.time, R.id.content, R.id.subjectName, R.id.labelName, R.id.stars, R.id.readStatus));
        // The invite button is hidden for a teacher; a parent uses it in
        // parentInvitesATeacherOfTheClass.
        assertEquals(View.GONE, a.findViewById(R.id.invite_comment).getVisibility());
        assertEquals(11, list.getAdapter().getItemCount());
        // Scrolling far past the end asks for the next page, which adds one more item.
        list.scrollBy(0, 100000);
        await(() -> list.getAdapter().getItemCount() == 12);
        list.scrollToPosition(0);
        idle();
        // Each pick shows its result in the header count: row 1 of the evaluation type keeps 10,
        // subject row 2 keeps the 1 math evaluation, and subject row 0 restores all 11.
        pick(a, R.id.evaluate_select, 1, "小明:10评论");
        assertEquals("学习习惯", text(a, R.id.evaluate_select));
        pick(a, R.id.subject_select, 2, "小明:1评论");
        pick(a, R.id.subject_select, 0, "小明:11评论");
        // mine limits the list to the logged-in teacher's own 10 evaluations; all shows the 11
        // again.
        a.findViewById(R.id.mine).performClick();
        await(() -> "小明:10评论".equals(text(a, R.id.name)));
        a.findViewById(R.id.all).performClick();
        await(() -> "小明:11评论".equals(text(a, R.id.name)));
        // A new evaluation is added on the server, so only a pull refresh can raise the header to
        // 12.
        rate(b, id, 1, 501, 502, 503, 504, 101);
        pull(list);
        await(() -> "小明:12评论".equals(text(a, R.id.name)));
        a.findViewById(R.id.create_comment).performClick();
        assertEquals(id, next(a, CreateCommentActivity2.class).getIntExtra("studentId", 0));
    }

    @Test
    public void parentOpensAnEvaluationSeesItsStarsAndMarksItRead() {
        String[] k = klass("13907003000", "13907003001", "小红");
        int id = child(k[2], "小红").getId();
        rate(k[1], id, 1, 101, 201, 301, 401, 501);
        loginAs("13907003001", 2);
        Activity list = openStudent("小红");
        ((RecyclerView) list.findViewById(R.id.recyclerview)).getChildAt(1).findViewById(R.id.root).performClick();
        Activity a = follow(list, CommentDetailActivity2.class);
        await(() -> "团结同学".equals(text(a, R.id.label4_name)));
        assertEquals(Arrays.asList("评论详情", "小红", "认真听讲", "动手能力强"),
                values(a.getWindow().getDecorView(), R.id.tvBaseTitle, R.id.name, R.id.label1_name, R.id.label5_name));
        // A 1-star label shows its bad mark selected and its good mark not.
        assertTrue(a.findViewById(R.id.label1_bad).isSelected());
        assertFalse(a.findViewById(R.id.label1_good).isSelected());
        // next is hidden on this viewing screen.
        assertEquals(View.GONE, a.findViewById(R.id.next).getVisibility());
        // Opening the detail as the parent marks the evaluation read on the server.
        await(() -> "true".equals(latest(k[2], id, "read")));
    }

    @Test
    public void dailyTaskRatesFiveLabelsThenBringsTheNextStudent() {
        String[] k = klass("13907004000", "13907004001", "小刚", "小强");
        String t = loginAs("13907004000", 1);
        FpMainActivity main = main();
        // tips is absent until the main screen has loaded the daily task, hence the null check.
        await(() -> main.findViewById(R.id.tips) != null);
        main.findViewById(R.id.tips).performClick();
        Intent intent = next(main, CreateCommentActivity2.class);
        // studentId 0 lets the screen choose the student. Which one comes first is not fixed, so
        // the other name is derived from the first.
        assertEquals(0, intent.getIntExtra("studentId", -1));
        Activity a = open(CreateCommentActivity2.class, intent);
        await(() -> !text(a, R.id.name).isEmpty() && !text(a, R.id.label5_name).isEmpty());
        String first = text(a, R.id.name);
        String second = first.equals("小刚") ? "小强" : "小刚";
        // Rating the fifth label submits without next. The toast "积分+2" follows, the marks are
        // cleared, and the second student is loaded.
        tap(a, R.id.label1_good, R.id.label2_common, R.id.label3_bad, R.id.label4_good, R.id.label5_good);
        await(() -> second.equals(text(a, R.id.name)));
        assertEquals("积分+2", ShadowToast.getTextOfLatestToast());
        assertFalse(a.findViewById(R.id.label1_good).isSelected());
        assertEquals("4", latest(t, child(k[2], first).getId(), "stars"));
        // Rating only one label and pressing next moves on without submitting: the mark is cleared
        // and the student has no stored evaluation.
        tap(a, R.id.label1_good, R.id.next);
        await(() -> !a.findViewById(R.id.label1_good).isSelected());
        assertEquals(0, evaluations(t, child(k[2], second).getId()).size());
    }

    @Test
    public void parentInvitesATeacherOfTheClass() {
        String[] k = klass("13907005000", "13907005001", "小兰");
        loginAs("13907005001", 2);
        Activity list = openStudent("小兰");
        list.findViewById(R.id.invite_comment).performClick();
        Activity a = follow(list, FFInviteTeacherListActivity.class);
        RecyclerView rows = a.findViewById(R.id.recyclerview);
        // The class teacher from loginAs is "王老师00", with subjectId 11 shown as "语文".
        await(() -> row(rows, R.id.name, "王老师00") != null);
        assertEquals("语文", text(row(rows, R.id.name, "王老师00"), R.id.subjectName));
        row(rows, R.id.name, "王老师00").performClick();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("邀请王老师00点评", text(dialog, R.id.tv_content));
        dialog.findViewById(R.id.tv_ok).performClick();
        await(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
        // The invitation is checked on the teacher's own list, page 1, with the teacher's token.
        assertEquals("小兰", data(call("GET", "task/teacher/evaluate/invitation/list", "token", k[1], "page", "1"))
                .getAsJsonObject().getAsJsonArray("result").get(0).getAsJsonObject().get("studentName").getAsString());
    }

    @Test
    public void teacherAnswersAnInvitationFromTheMessageTab() {
        String[] k = klass("13907006000", "13907006001", "小芳");
        int id = child(k[2], "小芳").getId();
        // The invitation is sent directly to the server, addressed by the teacher's user id, so
        // the main screen starts with one pending invitation.
        String teacherId = data(call("GET", "user/info", "token", k[1])).getAsJsonObject().get("id").getAsString();
        call("POST", "task/parent/evaluate/invitation", "token", k[2], "studentId", "" + id, "teacherId", teacherId, "classId", k[0]);
        String t = loginAs("13907006000", 1);
        FpMainActivity main = main();
        await(() -> main.findViewById(R.id.invate_num) != null);
        assertEquals("1位家长向您发起了邀请", text(main, R.id.invate_num));
        main.findViewById(R.id.tips2).performClick();
        Activity inbox = follow(main, FFParentInviteTeacherListActivity.class);
        RecyclerView rows = inbox.findViewById(R.id.recyclerview);
        await(() -> row(rows, R.id.name, "小芳") != null);
        row(rows, R.id.name, "小芳").performClick();
        Intent intent = next(inbox, ParentInviteCreateCommentActivity.class);
        assertEquals("" + id, intent.getStringExtra("studentId"));
        Activity a = open(ParentInviteCreateCommentActivity.class, intent);
        await(() -> "小芳".equals(text(a, R.id.name)) && !text(a, R.id.label5_name).isEmpty());
        // With all five labels rated, next submits, closes the screen and awards "积分+2".
        tap(a, R.id.label1_good, R.id.label2_good, R.id.label3_good, R.id.label4_good, R.id.label5_good, R.id.next);
        await(a::isFinishing);
        assertEquals("积分+2", ShadowToast.getTextOfLatestToast());
        assertEquals("5", latest(t, id, "stars"));
        // Once answered, the invitation leaves the inbox, which then shows its empty state.
        await(() -> inbox.findViewById(R.id.layout_empty).getVisibility() == View.VISIBLE);
        assertEquals("没有家长邀请", text(inbox, R.id.text_empty));
    }

    @Test
    public void screensNothingStartsOpenFromTheirExtrasAndSubmit() {
        String[] k = klass("13907007000", "13907007001", "小东");
        FPUser student = child(k[2], "小东");
        int id = student.getId();
        rate(k[1], id, 3, 101, 102, 103, 104, 201);
        String evaluation = latest(k[1], id, "id");
        loginAs("13907007000", 1);
        // main() is only needed for its loaded label, subject and grade caches.
        main();

        // CommentDetailActivity takes the evaluation id and the FPUser student as extras and lists
        // each label as a row.
        Activity d = open(CommentDetailActivity.class, new Intent().putExtra("id", evaluation).putExtra("student", student));
        RecyclerView subs = d.findViewById(R.id.recyclerview);
        await(() -> row(subs, R.id.labelName, "认真听讲") != null);
        assertEquals(Arrays.asList("王老师00", "刚刚"), values(subs.getChildAt(0), R.id.name, R.id.time));
        assertEquals("3", text(row(subs, R.id.labelName, "认真听讲"), R.id.stars));
        // Submitting from this detail starts ParentInviteCreateCommentActivity with the student id
        // as a string.
        d.findViewById(R.id.submit).performClick();
        assertEquals("" + id, next(d, ParentInviteCreateCommentActivity.class).getStringExtra("studentId"));
        CommentDetailActivity2.startActivity(d, evaluation, student);
        assertEquals("小东", text(follow(d, CommentDetailActivity2.class), R.id.name));

        // Given id 1, CreateCommentActivity shows "学习习惯" as its label, and it refuses to submit
        // while the content is empty.
        Activity c = open(CreateCommentActivity.class, new Intent().putExtra("id", 1).putExtra("student", student));
        idle();
        assertEquals(Arrays.asList("小东", "学习习惯"), values(c.getWindow().getDecorView(), R.id.name, R.id.labelName));
        c.findViewById(R.id.submit).performClick();
        assertEquals("请填写内容", ShadowToast.getTextOfLatestToast());
        ((EditText) c.findViewById(R.id.create_content)).setText("上课很专心");
        // af_star4 sets the overall rating; the stored evaluation reports "4" stars.
        c.findViewById(R.id.af_star4).performClick();
        RecyclerView rows = c.findViewById(R.id.recyclerview);
        row(rows, R.id.name, "认真听讲").findViewById(R.id.af_star2).performClick();
        // The rebind redraws the row, so the assertion below shows that the row's star is kept in
        // the adapter's data and not only in the view.
        rows.getAdapter().notifyDataSetChanged(); // the row is drawn again, as after scrolling back to it
        idle();
        ImageView star2 = row(rows, R.id.name, "认真听讲").findViewById(R.id.af_star2);
        assertEquals(R.drawable.af_star2, shadowOf(star2.getDrawable()).getCreatedFromResId());
        c.findViewById(R.id.submit).performClick();
        await(c::isFinishing);
        assertEquals("上课很专心", latest(k[1], id, "content"));
        assertEquals("4", latest(k[1], id, "stars"));

        // The parent screen loads the student by its string id, and its five label names are read
        // before rating.
        Activity p = open(ParentCreateCommentActivity.class, new Intent().putExtra("studentId", "" + id));
        await(() -> "小东".equals(text(p, R.id.name)));
        List<String> labels = values(p.getWindow().getDecorView(), R.id.label1_name, R.id.label2_name, R.id.label3_name, R.id.label4_name, R.id.label5_name);
        // All five marked bad, then next, stores a 1-star evaluation.
        tap(p, R.id.label1_bad, R.id.label2_bad, R.id.label3_bad, R.id.label4_bad, R.id.label5_bad, R.id.next);
        await(p::isFinishing);
        assertEquals("1", latest(k[1], id, "stars"));
        // The rows showed the names of the labels that were rated, in order.
        assertEquals(labels, Arrays.stream(latest(k[1], id, "content").split("；")).map(l -> l.split("：")[0]).collect(Collectors.toList()));
    }

    @Test
    public void noStudentsUnratedLabelsAndASpentDailyBonusAreShown() {
        loginAs("13907008000", 1);
        // A teacher with no class gets the students tab's empty state, "没有学生数据".
        View tab = studentsTab(main());
        await(() -> tab.findViewById(R.id.layout_empty).getVisibility() == View.VISIBLE);
        assertEquals("没有学生数据", text(tab, R.id.text_empty));

        String[] k = klass("13907008100", "13907008101", "小北");
        FPUser student = child(k[2], "小北");
        // The same teacher rates five times before the task screen is used. Its full rating below
        // then shows "点评成功", not the "积分+2" seen in other tests.
        for (int i = 0; i < 5; i++) {
            rate(k[1], student.getId(), 5, 101);
        }
        loginAs("13907008100", 1);
        Activity invite = open(ParentInviteCreateCommentActivity.class, new Intent().putExtra("studentId", "" + student.getId()));
        await(() -> !text(invite, R.id.label5_name).isEmpty());
        // With only one of five labels rated, next refuses to submit, and the screen stays open.
        tap(invite, R.id.label1_good, R.id.next);
        assertEquals("点评未选择完成", ShadowToast.getTextOfLatestToast());
        assertFalse(invite.isFinishing());

        Activity task = open(CreateCommentActivity2.class, new Intent().putExtra("studentId", student.getId()));
        await(() -> !text(task, R.id.label5_name).isEmpty());
        tap(task, R.id.label1_good, R.id.label2_good, R.id.label3_good, R.id.label4_good, R.id.label5_good);
        await(() -> "点评成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void failedOrPendingLoadsEndTheirDialogAndLeaveLabelsUnrated() throws Exception {
        String[] k = klass("13907009000", "13907009001", "小西");
        FPUser student = child(k[2], "小西");
        rate(k[1], student.getId(), 5, 101);
        Intent detail = new Intent().putExtra("id", latest(k[1], student.getId(), "id")).putExtra("student", student);
        loginAs("13907009000", 1);
        main();
        // Each failing screen dismisses its loading dialog on the failure toast. The rating
        // screens, whose labels never loaded, then refuse to submit.
        ApiConfig.BASE_URL = "http://127.0.0.1:1/"; // a closed port: every load fails
        failing(CommentDetailActivity2.class, detail);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        Activity p = failing(ParentCreateCommentActivity.class, new Intent().putExtra("studentId", "" + student.getId()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        tap(p, R.id.label1_good, R.id.next);
        assertEquals("点评未选择完成", ShadowToast.getTextOfLatestToast());
        tap(failing(ParentInviteCreateCommentActivity.class, new Intent().putExtra("studentId", "" + student.getId())), R.id.label1_good, R.id.next);
        assertEquals("点评未选择完成", ShadowToast.getTextOfLatestToast());
        tap(failing(CreateCommentActivity2.class, new Intent().putExtra("studentId", student.getId())), R.id.label1_good);
        assertFalse("nothing is submitted", ShadowDialog.getLatestDialog().isShowing());

        Intent list = new Intent().putExtra("user", student);
        // The list fails to load at first. server() restores the working address, and clicking the
        // empty layout retries the load.
        Activity a = failing(CommentListActivity.class, list);
        server();
        a.findViewById(R.id.layout_empty).performClick();
        await(() -> "小西:1评论".equals(text(a, R.id.name)));
        rate(k[1], student.getId(), 3, 102);
        // A new evaluation is added on the server; the pull refresh shows 2.
        pull(a.findViewById(R.id.recyclerview));
        await(() -> "小西:2评论".equals(text(a, R.id.name)));

        FakeServer server = server();
        try (ServerSocket silent = new ServerSocket(0)) {
            ActivityController<CommentListActivity> c;
            synchronized (server) { // the header summary is answered only after the first page is asked for
                // Inside this block, create runs while BASE_URL still points at the server. The
                // address is then switched to the silent socket before start and resume, so the
                // first-page request goes to a port that accepts connections but never replies.
                c = Robolectric.buildActivity(CommentListActivity.class, list).create();
                ApiConfig.BASE_URL = "http://127.0.0.1:" + silent.getLocalPort() + "/"; // the first page never answers
                c.start().resume();
            }
            // The loading dialog still closes while the first page hangs.
            await(() -> !ShadowDialog.getLatestDialog().isShowing());
            // Pulling while the first page is pending starts no new first-page load, so no dialog
            // shows.
            pull(c.get().findViewById(R.id.recyclerview));
            assertFalse("no second first page is asked for", ShadowDialog.getLatestDialog().isShowing());
        } finally {
            // Restores BASE_URL for the tests that follow, whether or not the block above failed.
            server();
        }
    }

    // ---- state through the stand-in ----

    /** A teacher's class that one parent joined with each child: {classId, teacher token, parent token}. */
    private static String[] klass(String teacher, String parent, String... children) {
        String t = loginAs(teacher, 1);
        // Every class here is "三年二班" with stageId 3, and the class id is read from the reply.
        String classId = data(call("POST", "class/add", "token", t, "name", "三年二班", "stageId", "3")).getAsJsonObject().get("id").getAsString();
        String p = loginAs(parent, 2);
        for (String child : children) {
            // Each child joins as role 2 with guardianship 1, all under the same parent token.
            call("POST", "class/join", "token", p, "id", classId, "childName", child, "guardianship", "1", "role", "2");
        }
        return new String[]{classId, t, p};
    }

    /**
     * Gives every label in labels the same star value, sent as a JSON array of {"id","star"}
     * objects.
     */
    private static void rate(String token, int studentId, int star, int... labels) {
        JsonArray list = new JsonArray();
        for (int label : labels) {
            list.add(JsonParser.parseString("{\"id\":" + label + ",\"star\":" + star + "}"));
        }
        call("POST", "task/teacher/evaluate/random", "token", token, "studentId", "" + studentId, "labelList", list.toString());
    }

    private static JsonElement data(String reply) {
        return JsonParser.parseString(reply).getAsJsonObject().get("data");
    }

    private static FPUser child(String parentToken, String name) {
        // Returns the first child of that name in the parent's list, or fails with the name as the
        // message.
        for (JsonElement s : data(call("GET", "parent/child/list", "token", parentToken)).getAsJsonArray()) {
            if (name.equals(s.getAsJsonObject().get("name").getAsString())) {
                return JsonUtil.getMode(s.toString(), FPUser.class);
            }
        }
        throw new AssertionError(name);
    }

    private static JsonArray evaluations(String token, int studentId) {
        // Only page 1 of the list is read. The tests call this with teacher tokens too, and treat
        // element 0 as the newest evaluation.
        return data(call("GET", "parent/evaluate/list", "token", token, "studentId", "" + studentId, "page", "1"))
                .getAsJsonObject().getAsJsonArray("result");
    }

    private static String latest(String token, int studentId, String field) {
        // An empty list makes get(0) throw, so calling this before any evaluation exists fails the
        // test.
        return evaluations(token, studentId).get(0).getAsJsonObject().get(field).getAsString();
    }

    // ---- the app as a user drives it ----

    /** The main screen, once it holds the labels, subjects and grades that the evaluation screens read. */
    private static FpMainActivity main() {
        // Built without an intent, so it relies on the user saved by the last loginAs.
        FpMainActivity main = Robolectric.buildActivity(FpMainActivity.class).setup().get();
        await(() -> EvaluateLableManger.getInstance().getData() != null && SubjectManger.getInstance().getData() != null
                && GradeManger.getInstance().getData() != null);
        return main;
    }

    private static View studentsTab(FpMainActivity main) {
        main.findViewById(R.id.tab_second).performClick();
        idle();
        // tab_second holds the fragment tagged "点评学生"; idling first lets its transaction run.
        return main.getSupportFragmentManager().findFragmentByTag("点评学生").getView();
    }

    private static Activity openStudent(String name) {
        FpMainActivity main = main();
        RecyclerView students = studentsTab(main).findViewById(R.id.friend_list);
        await(() -> row(students, R.id.nick, name) != null);
        row(students, R.id.nick, name).findViewById(R.id.my_friend_root).performClick();
        Activity a = follow(main, CommentListActivity.class);
        // The header reads "name:count评论" only after loading. String.valueOf turns a missing
        // view's null into "null", which fails the check instead of throwing.
        await(() -> String.valueOf(text(a, R.id.name)).endsWith("评论"));
        return a;
    }

    private static Activity follow(Activity from, Class<? extends Activity> screen) {
        return open(screen, next(from, screen));
    }

    private static Activity open(Class<? extends Activity> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Opens a screen whose load fails and waits for the failure's toast. */
    private static Activity failing(Class<? extends Activity> screen, Intent intent) {
        // Clearing old toasts stops an earlier failure toast from satisfying the wait.
        ShadowToast.reset();
        Activity a = open(screen, intent);
        await(() -> "网络连接失败，请检查网络设置".equals(ShadowToast.getTextOfLatestToast()));
        return a;
    }

    private static Intent next(Activity from, Class<?> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails if the screen launched something else. If nothing was launched, the intent is null
        // and the dereference throws.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Picks an entry of a header picker and waits for the list header to read {@code header}. */
    private static void pick(Activity a, int selector, int index, String header) {
        a.findViewById(selector).performClick();
        ViewGroup content = a.findViewById(android.R.id.content);
        // Same view-tree walk as the wheel picker helper in ClassJobsTest: the last child of
        // content is the overlay, child 1 of the panel holds the wheel, and title-bar child 2
        // confirms.
        ViewGroup picker = (ViewGroup) ((ViewGroup) content.getChildAt(content.getChildCount() - 1)).getChildAt(0);
        ((WheelView) ((ViewGroup) picker.getChildAt(1)).getChildAt(0)).setCurrentItem(index);
        ((ViewGroup) picker.getChildAt(0)).getChildAt(2).performClick();
        await(() -> header.equals(text(a, R.id.name)));
    }

    private static void pull(View list) {
        // A down at y 10 and an up at y 400 with no move events in between is enough to start the
        // list's refresh.
        touch(list, MotionEvent.ACTION_DOWN, 10);
        touch(list, MotionEvent.ACTION_UP, 400);
    }

    private static void touch(View v, int action, float y) {
        long t = SystemClock.uptimeMillis();
        // Each event gets the same down and event time, at x 5, and the looper is idled after it
        // so its effects run.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 5, y, 0));
        idle();
    }

    private static void tap(Activity a, int... ids) {
        for (int id : ids) {
            a.findViewById(id).performClick();
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The visible texts of view {@code id} in each row of a list. */
    private static List<String> texts(ViewGroup list, int id) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(id);
            // Hidden or missing views are skipped. This is why a search shows one catalog letter
            // even when several rows share it.
            if (t != null && t.getVisibility() == View.VISIBLE) {
                out.add(t.getText().toString());
            }
        }
        return out;
    }

    private static List<String> values(View root, int... ids) {
        List<String> out = new ArrayList<>();
        for (int id : ids) {
            out.add(text(root, id));
        }
        return out;
    }

    private static View row(ViewGroup list, int id, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            // Only laid-out rows are searched. A missing view gives a null text, which never
            // equals the name, so the result is null.
            if (text.equals(text(list.getChildAt(i), id))) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    private static String text(View root, int id) {
        TextView t = root.findViewById(id);
        // Returns null, rather than throwing, when the root has no view with this id.
        return t == null ? null : t.getText().toString();
    }
}
