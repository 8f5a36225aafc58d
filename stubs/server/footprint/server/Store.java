// Stand-in for the app's REST backend: the in-memory state, the seed data (seed.json beside this file)
// and the JSON shapes the app's model classes read.
package footprint.server;

import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static footprint.server.FakeServer.refuse;

class Store {

    static class School {
        String id;
        String name;
        String address;
        double lat;
        double lon;
    }

    static class Item {
        int id;
        String name;
    }

    static class Stage {
        int stageId;
        String name;
    }

    static class Subject {
        int subjectId;
        String name;
    }

    static class Grade {
        int gradeId;
        String name;
        List<Stage> stageList;
        List<Subject> subjectList;
    }

    static class LabelGroup {
        int id;
        String name;
        List<Item> subList;
    }

    static class Seed {
        List<School> schools;
        List<Grade> grades;
        List<LabelGroup> labels;
    }

    static class User {
        int id;
        String phone;
        int role;
        int status;
        String realName;
        String avatar;
        String schoolId;
        String subjectId;
        String gradeId;
        int point;
    }

    static class Student {
        int id;
        String name;
        String classId;
        final Set<Integer> parents = new LinkedHashSet<>();
    }

    /** A parent's place in a class, through one child. guardianship: 1 mama, 2 baba, 3 other. */
    static class Guardian {
        int userId;
        int studentId;
        String guardianship;
    }

    static class Klass {
        String id;
        String name;
        String avatar;
        String stageId;
        int creatorId;
        final List<Integer> teachers = new ArrayList<>();
        final List<Guardian> guardians = new ArrayList<>();
        List<String> roster = new ArrayList<>();
    }

    static class Sub {
        int labelId;
        int stars;
    }

    static class Evaluation {
        int id;
        int studentId;
        int authorId;
        int labelId;
        int stars;
        String content;
        String subjectId;
        long createTime;
        boolean read;
        boolean task;
        final List<Sub> subs = new ArrayList<>();
    }

    static class Msg {
        int id;
        String classId;
        int senderId;
        String title;
        String content;
        int messageType;
        List<String> images = new ArrayList<>();
        String audio;
        int audioLength;
        long createTime;
        final Set<Integer> readBy = new LinkedHashSet<>();
        final Set<Integer> likedBy = new LinkedHashSet<>();
        final List<String> reminders = new ArrayList<>();
    }

    static class Invitation {
        int studentId;
        int teacherId;
        boolean done;
    }

    static class Upload {
        String contentType;
        byte[] bytes;
    }

    static final int PAGE = 10;
    final Seed seed;
    final SecureRandom random = new SecureRandom();
    String base;
    final Map<String, String> codes = new LinkedHashMap<>();
    final Set<String> usedCodes = new LinkedHashSet<>();
    final Map<String, Integer> tokens = new LinkedHashMap<>();
    final Map<Integer, User> users = new LinkedHashMap<>();
    final Map<Integer, Student> students = new LinkedHashMap<>();
    final Map<String, Klass> classes = new LinkedHashMap<>();
    final List<Evaluation> evaluations = new ArrayList<>();
    final List<Msg> messages = new ArrayList<>();
    final List<Invitation> invitations = new ArrayList<>();
    final Map<String, Upload> uploads = new LinkedHashMap<>();
    private int nextId = 1;

    Store() {
        try (Reader in = new InputStreamReader(Store.class.getResourceAsStream("/footprint/server/seed.json"), StandardCharsets.UTF_8)) {
            seed = new Gson().fromJson(in, Seed.class);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    int newId() {
        return nextId++;
    }

    String newClassId() {
        String id;
        do {
            id = String.valueOf(100000 + random.nextInt(900000));
        } while (classes.containsKey(id));
        return id;
    }

    static <T> List<T> page(List<T> all, int page) {
        int from = Math.max(page - 1, 0) * PAGE;
        return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + PAGE)));
    }

    static boolean today(long time) {
        return Instant.ofEpochMilli(time).atZone(ZoneId.systemDefault()).toLocalDate().equals(LocalDate.now());
    }

    // ---- lookups ----

    School school(String id) {
        return seed.schools.stream().filter(s -> s.id.equals(id)).findFirst().orElse(null);
    }

    Grade grade(String id) {
        return seed.grades.stream().filter(g -> String.valueOf(g.gradeId).equals(id)).findFirst().orElse(null);
    }

    Grade gradeOfSubject(String subjectId) {
        for (Grade g : seed.grades) {
            for (Subject s : g.subjectList) {
                if (String.valueOf(s.subjectId).equals(subjectId)) {
                    return g;
                }
            }
        }
        return null;
    }

    String subjectName(String subjectId) {
        Grade g = gradeOfSubject(subjectId);
        return g == null ? null : g.subjectList.stream().filter(s -> String.valueOf(s.subjectId).equals(subjectId)).findFirst().get().name;
    }

    String stageName(String stageId) {
        for (Grade g : seed.grades) {
            for (Stage s : g.stageList) {
                if (String.valueOf(s.stageId).equals(stageId)) {
                    return s.name;
                }
            }
        }
        return null;
    }

    /** The label group holding this sub-label id, or null. */
    LabelGroup groupOf(int labelId) {
        for (LabelGroup g : seed.labels) {
            if (g.subList.stream().anyMatch(l -> l.id == labelId)) {
                return g;
            }
        }
        return null;
    }

    String labelName(int labelId) {
        for (LabelGroup g : seed.labels) {
            if (g.id == labelId) {
                return g.name;
            }
            for (Item l : g.subList) {
                if (l.id == labelId) {
                    return l.name;
                }
            }
        }
        return null;
    }

    Klass klass(String id) {
        Klass k = id == null ? null : classes.get(id);
        if (k == null) {
            throw refuse("班级不存在");
        }
        return k;
    }

    Student student(String id) {
        Student s = id == null ? null : students.get(Integer.valueOf(id));
        if (s == null) {
            throw refuse("学生不存在");
        }
        return s;
    }

    boolean isTeacher(User u, String classId) {
        Klass k = classId == null ? null : classes.get(classId);
        return k != null && k.teachers.contains(u.id);
    }

    boolean isParent(User u, Klass k) {
        return k.guardians.stream().anyMatch(g -> g.userId == u.id);
    }

    List<Integer> parentIds(Klass k) {
        List<Integer> ids = new ArrayList<>();
        k.guardians.forEach(g -> {
            if (!ids.contains(g.userId)) {
                ids.add(g.userId);
            }
        });
        return ids;
    }

    String fileUrl(String key) {
        if (!uploads.containsKey(key)) {
            throw refuse("文件不存在，请重新上传");
        }
        return base + "file/" + key;
    }

    /** A parent's name in a class: the child's name and the relation, e.g. 小明妈妈. */
    String parentName(Klass k, int userId) {
        for (Guardian g : k.guardians) {
            if (g.userId == userId) {
                String relation = "1".equals(g.guardianship) ? "妈妈" : "2".equals(g.guardianship) ? "爸爸" : "家长";
                return students.get(g.studentId).name + relation;
            }
        }
        return displayName(users.get(userId));
    }

    static String displayName(User u) {
        return u.realName != null ? u.realName : u.phone.substring(u.phone.length() - 4) + "用户";
    }

    // ---- JSON shapes ----

    /** FPUser as the logged-in user sees it. */
    Map<String, Object> userInfo(User u) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("realName", u.realName);
        m.put("avatar", u.avatar);
        m.put("schoolId", u.schoolId);
        School school = u.schoolId == null ? null : school(u.schoolId);
        m.put("schoolName", school == null ? null : school.name);
        m.put("subjectId", u.subjectId);
        m.put("subjectName", subjectName(u.subjectId));
        m.put("gradeId", u.gradeId);
        Grade grade = grade(u.gradeId);
        m.put("gradeName", grade == null ? null : grade.name);
        m.put("point", u.point);
        return m;
    }

    /** FPUserData.data: userInfo, role, status, id. */
    Map<String, Object> account(User u) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("userInfo", userInfo(u));
        m.put("role", u.role);
        m.put("status", u.status);
        m.put("id", u.id);
        return m;
    }

    /** FPUser for a class's teacher list. */
    Map<String, Object> teacher(User u) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", u.id);
        m.put("name", displayName(u));
        m.put("realName", displayName(u));
        m.put("avatar", u.avatar);
        m.put("subjectName", subjectName(u.subjectId));
        return m;
    }

    /** FPUser for a class's parent lists, with read for a message's read list. */
    Map<String, Object> parent(Klass k, int userId, Boolean read) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("parentId", String.valueOf(userId));
        m.put("name", parentName(k, userId));
        m.put("avatar", users.get(userId).avatar);
        if (read != null) {
            m.put("read", read);
        }
        return m;
    }

    /** FPUser for a student (teacher/student/list, parent/child/list). */
    Map<String, Object> studentInfo(Student s) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", s.id);
        m.put("name", s.name);
        m.put("classId", s.classId);
        Klass k = s.classId == null ? null : classes.get(s.classId);
        m.put("className", k == null ? null : k.name);
        return m;
    }

    /** Aclass; the counts are strings as the model has them. */
    Map<String, Object> klassInfo(Klass k) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", k.id);
        m.put("classId", k.id);
        m.put("classCode", k.id);
        m.put("name", k.name);
        m.put("className", k.name);
        m.put("avatar", k.avatar);
        m.put("stageId", k.stageId);
        m.put("creatorName", displayName(users.get(k.creatorId)));
        List<Object> teachers = new ArrayList<>();
        k.teachers.forEach(id -> teachers.add(teacher(users.get(id))));
        List<Object> parents = new ArrayList<>();
        parentIds(k).forEach(id -> parents.add(parent(k, id, null)));
        m.put("teacherCount", String.valueOf(teachers.size()));
        m.put("parentCount", String.valueOf(parents.size()));
        m.put("teacherList", teachers);
        m.put("parentList", parents);
        return m;
    }

    /** FpEvaluate as a list row; the author is the name and avatar. */
    Map<String, Object> evaluation(Evaluation e) {
        Map<String, Object> m = new LinkedHashMap<>();
        User author = users.get(e.authorId);
        m.put("id", e.id);
        m.put("labelId", e.labelId);
        m.put("labelName", e.task ? joinLabels(e) : labelName(e.labelId));
        m.put("stars", e.stars);
        m.put("content", e.content);
        m.put("name", displayName(author));
        m.put("avatar", author.avatar);
        m.put("subjectName", subjectName(e.subjectId));
        m.put("createTime", e.createTime);
        m.put("read", e.read);
        return m;
    }

    private String joinLabels(Evaluation e) {
        List<String> names = new ArrayList<>();
        e.subs.forEach(s -> names.add(labelName(s.labelId)));
        return String.join("、", names);
    }

    Map<String, Object> sub(Sub s) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("labelName", labelName(s.labelId));
        m.put("stars", s.stars);
        return m;
    }

    /** Message as the given user sees it: images as full URLs, stat over the class's parents. */
    Map<String, Object> message(Msg msg, User viewer) {
        Map<String, Object> m = new LinkedHashMap<>();
        Klass k = classes.get(msg.classId);
        m.put("id", msg.id);
        m.put("title", msg.title);
        m.put("content", msg.content);
        m.put("className", k.name);
        m.put("messageType", msg.messageType);
        m.put("createTime", msg.createTime);
        List<String> urls = new ArrayList<>();
        msg.images.forEach(key -> urls.add(base + "file/" + key));
        m.put("images", String.join(",", urls));
        m.put("myImages", urls);
        m.put("audio", msg.audio == null ? null : base + "file/" + msg.audio);
        m.put("audioLength", msg.audioLength);
        m.put("sender", teacher(users.get(msg.senderId)));
        List<Integer> parents = parentIds(k);
        Map<String, Object> stat = new LinkedHashMap<>();
        stat.put("read", parents.stream().filter(msg.readBy::contains).count());
        stat.put("total", parents.size());
        stat.put("like", msg.likedBy.size());
        m.put("stat", stat);
        m.put("liked", msg.likedBy.contains(viewer.id));
        return m;
    }
}
