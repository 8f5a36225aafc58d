// Stand-in for the app's REST backend: evaluations of students, the teacher's daily evaluation task
// and parents' invitations to evaluate their child.
package footprint.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import static footprint.server.FakeServer.refuse;

final class EvaluateApi {

    /** Random evaluations a day that earn points, and the points each earns. */
    static final int DAILY = 5;
    static final int BONUS = 2;
    private static final String[] WORDS = {"", "需努力", "较差", "一般", "较好", "好"};

    private EvaluateApi() {
    }

    static void register(FakeServer server) {
        Store st = server.store;

        server.route("GET", "parent/evaluate/list", r -> {
            Store.User u = r.user();
            Store.Student s = visibleStudent(r, u, r.need("studentId", "请选择学生"));
            String labelId = r.get("labelId");
            // subjectId 0 is the subject picker's "全部".
            String subjectId = r.get("subjectId");
            boolean mine = "1".equals(r.get("mine"));
            List<Store.Evaluation> found = st.evaluations.stream()
                    .filter(e -> e.studentId == s.id)
                    .filter(e -> labelId == null || hasLabel(st, e, Integer.parseInt(labelId)))
                    .filter(e -> subjectId == null || "0".equals(subjectId) || subjectId.equals(e.subjectId))
                    .filter(e -> !mine || e.authorId == u.id)
                    .sorted(Comparator.comparingLong((Store.Evaluation e) -> e.createTime).thenComparingInt(e -> e.id).reversed())
                    .collect(Collectors.toList());
            List<Object> result = new ArrayList<>();
            Store.page(found, r.num("page", 1)).forEach(e -> result.add(st.evaluation(e)));
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("result", result);
            data.put("total", found.size());
            return data;
        });

        // The watering value sums the student's stars: each label's of an evaluation with labels, else its own.
        server.route("GET", "teacher/evaluate/base", r -> {
            Store.Student s = visibleStudent(r, r.user(), r.need("studentId", "请选择学生"));
            int watering = 0;
            for (Store.Evaluation e : st.evaluations) {
                if (e.studentId == s.id) {
                    watering += e.subs.isEmpty() ? e.stars : e.subs.stream().mapToInt(x -> x.stars).sum();
                }
            }
            return Map.of("wateringValue", watering);
        });

        server.route("GET", "teacher/evaluate/detail", r -> {
            Store.User u = r.user();
            Store.Evaluation e = evaluation(st, r.need("id", "请选择点评"));
            if (e.authorId != u.id) {
                visibleStudent(r, u, String.valueOf(e.studentId));
            }
            Map<String, Object> data = st.evaluation(e);
            List<Object> subs = new ArrayList<>();
            e.subs.forEach(x -> subs.add(st.sub(x)));
            data.put("subEvaluates", subs);
            r.top.put("time", e.createTime);
            return data;
        });

        server.route("POST", "teacher/evaluate/create", r -> {
            Store.User u = r.user();
            Store.Student s = student(r, u, r.need("studentId", "请选择学生"));
            Store.Evaluation e = newEvaluation(st, u, s);
            e.stars = stars(Math.round(Double.parseDouble(r.need("stars", "请打分"))));
            e.labelId = label(st, Integer.parseInt(r.need("labelId", "请选择点评维度")));
            e.content = r.get("content");
            if (r.get("subEvaluates") != null) {
                for (JsonElement item : JsonParser.parseString(r.get("subEvaluates")).getAsJsonArray()) {
                    JsonObject o = item.getAsJsonObject();
                    e.subs.add(sub(st, o.get("labelId").getAsInt(), Math.round(o.get("stars").getAsDouble())));
                }
            }
            st.evaluations.add(e);
            return null;
        });

        // A student of the teacher's classes (one not yet evaluated today if any), or the given one, and five labels.
        server.route("GET", "task/teacher/evaluate/random", r -> {
            Store.User u = r.user();
            Store.Student s;
            if (r.get("studentId") != null) {
                s = student(r, u, r.get("studentId"));
            } else {
                if (u.role != 1) {
                    throw refuse("只有老师可以点评学生");
                }
                List<Store.Student> mine = st.students.values().stream().filter(x -> st.isTeacher(u, x.classId)).collect(Collectors.toList());
                if (mine.isEmpty()) {
                    throw refuse("你的班级里还没有学生");
                }
                List<Store.Student> fresh = mine.stream().filter(x -> st.evaluations.stream()
                        .noneMatch(e -> e.authorId == u.id && e.studentId == x.id && Store.today(e.createTime))).collect(Collectors.toList());
                List<Store.Student> pool = fresh.isEmpty() ? mine : fresh;
                s = pool.get(st.random.nextInt(pool.size()));
            }
            List<Store.Item> labels = new ArrayList<>();
            st.seed.labels.forEach(g -> labels.addAll(g.subList));
            Collections.shuffle(labels, st.random);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("student", Map.of("id", s.id, "name", s.name));
            data.put("labelList", labels.subList(0, Math.min(5, labels.size())));
            return data;
        });

        // labelList [{id, star}] becomes one evaluation with a sub-evaluation per label.
        server.route("POST", "task/teacher/evaluate/random", r -> {
            Store.User u = r.user();
            Store.Student s = student(r, u, r.need("studentId", "请选择学生"));
            JsonArray list = JsonParser.parseString(r.need("labelList", "请为每个维度打分")).getAsJsonArray();
            if (list.size() == 0) {
                throw refuse("请为每个维度打分");
            }
            Store.Evaluation e = newEvaluation(st, u, s);
            e.task = true;
            List<String> summary = new ArrayList<>();
            int sum = 0;
            for (JsonElement item : list) {
                JsonObject o = item.getAsJsonObject();
                Store.Sub sub = sub(st, o.get("id").getAsInt(), o.get("star").getAsInt());
                e.subs.add(sub);
                sum += sub.stars;
                summary.add(st.labelName(sub.labelId) + "：" + WORDS[sub.stars]);
            }
            e.labelId = e.subs.get(0).labelId;
            e.stars = Math.round((float) sum / e.subs.size());
            e.content = String.join("；", summary);
            boolean open = doneToday(st, u) < DAILY;
            st.evaluations.add(e);
            if (open) {
                u.point += BONUS;
            }
            st.invitations.stream().filter(i -> !i.done && i.teacherId == u.id && i.studentId == s.id).forEach(i -> i.done = true);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("taskStatus", open ? 0 : 1);
            data.put("taskBonus", open ? BONUS : 0);
            return data;
        });

        server.route("POST", "parent/evaluate/read", r -> {
            Store.User u = r.user();
            Store.Evaluation e = evaluation(st, r.need("id", "请选择点评"));
            if (!st.students.get(e.studentId).parents.contains(u.id)) {
                throw refuse("只有学生家长可以标记已读");
            }
            e.read = !"false".equals(r.get("read"));
            return null;
        });

        server.route("POST", "task/parent/evaluate/invitation", r -> {
            Store.User u = r.user();
            Store.Student s = st.student(r.need("studentId", "请选择孩子"));
            if (!s.parents.contains(u.id)) {
                throw refuse("只能为自己的孩子邀请老师点评");
            }
            Store.Klass k = st.klass(r.get("classId") == null ? s.classId : r.get("classId"));
            if (!k.id.equals(s.classId)) {
                throw refuse("孩子不在该班级");
            }
            int teacherId = Integer.parseInt(r.need("teacherId", "请选择老师"));
            if (!k.teachers.contains(teacherId)) {
                throw refuse("该老师不在班级中");
            }
            if (st.invitations.stream().anyMatch(i -> !i.done && i.teacherId == teacherId && i.studentId == s.id)) {
                throw refuse("已邀请过该老师，请耐心等待");
            }
            Store.Invitation i = new Store.Invitation();
            i.studentId = s.id;
            i.teacherId = teacherId;
            st.invitations.add(i);
            return null;
        });

        server.route("GET", "task/teacher/evaluate/invitation/list", r -> {
            Store.User u = r.user();
            List<Object> found = new ArrayList<>();
            for (int n = st.invitations.size() - 1; n >= 0; n--) {
                Store.Invitation i = st.invitations.get(n);
                if (!i.done && i.teacherId == u.id) {
                    found.add(Map.of("studentId", i.studentId, "studentName", st.students.get(i.studentId).name));
                }
            }
            return Map.of("result", Store.page(found, r.num("page", 1)));
        });

        server.route("GET", "task/teacher/rcm", r -> {
            Store.User u = r.user();
            long invited = st.invitations.stream().filter(i -> !i.done && i.teacherId == u.id).count();
            return Map.of("dailyTask", Map.of("status", u.role == 1 && doneToday(st, u) < DAILY ? 0 : 1),
                    "invitationTask", Map.of("status", invited > 0 ? 0 : 1, "count", invited));
        });
    }

    private static int doneToday(Store st, Store.User u) {
        return (int) st.evaluations.stream().filter(e -> e.task && e.authorId == u.id && Store.today(e.createTime)).count();
    }

    /** A student this user may see: a parent of the student or a teacher of the student's class. */
    private static Store.Student visibleStudent(FakeServer.Request r, Store.User u, String id) {
        Store.Student s = r.store.student(id);
        if (!s.parents.contains(u.id) && !r.store.isTeacher(u, s.classId)) {
            throw refuse("你无权查看该学生的点评");
        }
        return s;
    }

    /** A student this teacher may evaluate: of the teacher's classes, or invited by a parent. */
    private static Store.Student student(FakeServer.Request r, Store.User u, String id) {
        if (u.role != 1) {
            throw refuse("只有老师可以点评学生");
        }
        Store.Student s = r.store.student(id);
        if (!r.store.isTeacher(u, s.classId)
                && r.store.invitations.stream().noneMatch(i -> !i.done && i.teacherId == u.id && i.studentId == s.id)) {
            throw refuse("你不是该学生的老师");
        }
        return s;
    }

    private static Store.Evaluation evaluation(Store st, String id) {
        int n = Integer.parseInt(id);
        return st.evaluations.stream().filter(e -> e.id == n).findFirst().orElseThrow(() -> refuse("点评不存在"));
    }

    private static Store.Evaluation newEvaluation(Store st, Store.User u, Store.Student s) {
        Store.Evaluation e = new Store.Evaluation();
        e.id = st.newId();
        e.studentId = s.id;
        e.authorId = u.id;
        e.subjectId = u.subjectId;
        e.createTime = System.currentTimeMillis();
        return e;
    }

    private static Store.Sub sub(Store st, int labelId, long stars) {
        Store.Sub sub = new Store.Sub();
        sub.labelId = label(st, labelId);
        sub.stars = stars(stars);
        return sub;
    }

    private static int label(Store st, int labelId) {
        if (st.labelName(labelId) == null) {
            throw refuse("点评维度不存在");
        }
        return labelId;
    }

    private static int stars(long stars) {
        if (stars < 1 || stars > 5) {
            throw refuse("请为每个维度打分");
        }
        return (int) stars;
    }

    /** The label filter matches a label, its group, or any sub-evaluation's label or group. */
    private static boolean hasLabel(Store st, Store.Evaluation e, int labelId) {
        List<Integer> ids = new ArrayList<>();
        ids.add(e.labelId);
        e.subs.forEach(x -> ids.add(x.labelId));
        for (int id : ids) {
            Store.LabelGroup g = st.groupOf(id);
            if (id == labelId || g != null && g.id == labelId) {
                return true;
            }
        }
        return false;
    }
}
