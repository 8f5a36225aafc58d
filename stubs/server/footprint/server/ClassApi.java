// Stand-in for the app's REST backend: classes, their teachers, parents and students, and the roster.
// A class's id, classId and classCode are one six-digit class number.
package footprint.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static footprint.server.FakeServer.refuse;

final class ClassApi {

    private ClassApi() {
    }

    static void register(FakeServer server) {
        Store st = server.store;

        server.route("POST", "class/add", r -> {
            Store.User u = r.user();
            if (u.role != 1) {
                throw refuse("只有老师可以创建班级");
            }
            Store.Klass k = new Store.Klass();
            k.name = r.need("name", "请输入班级名称");
            k.stageId = r.get("stageId");
            if (k.stageId != null && st.stageName(k.stageId) == null) {
                throw refuse("年级不存在");
            }
            k.avatar = r.get("avatar") == null ? null : st.fileUrl(r.get("avatar"));
            k.id = st.newClassId();
            k.creatorId = u.id;
            k.teachers.add(u.id);
            st.classes.put(k.id, k);
            return st.klassInfo(k);
        });

        server.route("GET", "teacher/class/list", r -> {
            Store.User u = r.user();
            List<Object> list = new ArrayList<>();
            st.classes.values().stream().filter(k -> k.teachers.contains(u.id)).forEach(k -> list.add(st.klassInfo(k)));
            return list;
        });

        server.route("GET", "parent/class/list", r -> {
            Store.User u = r.user();
            List<Object> list = new ArrayList<>();
            st.classes.values().stream().filter(k -> st.isParent(u, k)).forEach(k -> list.add(st.klassInfo(k)));
            return list;
        });

        // Not found is data null: the app then says so itself.
        server.route("GET", "parent/class/search", r -> {
            r.user();
            Store.Klass k = st.classes.get(r.need("classCode", "请输入班级号"));
            return k == null ? null : st.klassInfo(k);
        });

        // With childName the user joins as that child's parent (the child becomes, or already is, a student
        // of the class); without it a teacher joins as a teacher.
        server.route("POST", "class/join", r -> {
            Store.User u = r.user();
            Store.Klass k = st.klass(r.need("id", "请选择班级"));
            String childName = r.get("childName");
            if (childName == null) {
                if (u.role != 1) {
                    throw refuse("家长加入班级请填写孩子名称");
                }
                if (k.teachers.contains(u.id)) {
                    throw refuse("你已经是该班级的老师");
                }
                k.teachers.add(u.id);
            } else {
                Store.Student s = st.students.values().stream()
                        .filter(x -> k.id.equals(x.classId) && x.name.equals(childName)).findFirst().orElse(null);
                if (s != null && s.parents.contains(u.id)) {
                    throw refuse("你已经加入该班级");
                }
                if (s == null) {
                    s = new Store.Student();
                    s.id = st.newId();
                    s.name = childName;
                    s.classId = k.id;
                    st.students.put(s.id, s);
                }
                s.parents.add(u.id);
                Store.Guardian g = new Store.Guardian();
                g.userId = u.id;
                g.studentId = s.id;
                g.guardianship = r.get("guardianship") == null ? "3" : r.get("guardianship");
                k.guardians.add(g);
            }
            return null;
        });

        server.route("GET", "class/info", r -> st.klassInfo(memberClass(r, r.get("id"))));

        server.route("GET", "class/info/teacher", r -> {
            Store.Klass k = memberClass(r, r.get("id"));
            List<Object> list = new ArrayList<>();
            k.teachers.forEach(id -> list.add(st.teacher(st.users.get(id))));
            return r.get("page") == null ? list : Store.page(list, r.num("page", 1));
        });

        server.route("GET", "class/info/parent", r -> {
            Store.Klass k = memberClass(r, r.get("id"));
            List<Object> list = new ArrayList<>();
            st.parentIds(k).forEach(id -> list.add(st.parent(k, id, null)));
            return list;
        });

        server.route("POST", "teacher/class/roster", r -> {
            Store.Klass k = teacherClass(r, r.get("classId"));
            List<String> roster = new ArrayList<>();
            for (JsonElement name : JsonParser.parseString(r.need("roster", "请输入学生名单")).getAsJsonArray()) {
                if (!name.getAsString().trim().isEmpty()) {
                    roster.add(name.getAsString().trim());
                }
            }
            k.roster = roster;
            return null;
        });

        server.route("GET", "teacher/class/roster", r -> Map.of("roster", memberClass(r, r.get("classId")).roster));

        server.route("GET", "teacher/student/list", r -> {
            Store.User u = r.user();
            List<Object> list = new ArrayList<>();
            st.students.values().stream().filter(s -> st.isTeacher(u, s.classId)).forEach(s -> list.add(st.studentInfo(s)));
            return list;
        });

        server.route("GET", "parent/child/list", r -> {
            Store.User u = r.user();
            List<Object> list = new ArrayList<>();
            st.students.values().stream().filter(s -> s.parents.contains(u.id)).forEach(s -> list.add(st.studentInfo(s)));
            return list;
        });
    }

    static Store.Klass memberClass(FakeServer.Request r, String id) {
        Store.User u = r.user();
        Store.Klass k = r.store.klass(id);
        if (!k.teachers.contains(u.id) && !r.store.isParent(u, k)) {
            throw refuse("你不是该班级的成员");
        }
        return k;
    }

    static Store.Klass teacherClass(FakeServer.Request r, String id) {
        Store.User u = r.user();
        Store.Klass k = r.store.klass(id);
        if (!k.teachers.contains(u.id)) {
            throw refuse("你不是该班级的老师");
        }
        return k;
    }
}
