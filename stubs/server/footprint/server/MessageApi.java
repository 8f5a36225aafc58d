// Stand-in for the app's REST backend: class messages from teachers to parents, their reads, likes
// and reminders.
package footprint.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import static footprint.server.FakeServer.refuse;

final class MessageApi {

    private MessageApi() {
    }

    static void register(FakeServer server) {
        Store st = server.store;

        // One message per class in classIds.
        server.route("POST", "teacher/msg/create/batch", r -> {
            Store.User u = r.user();
            String title = r.get("title");
            String content = r.get("content");
            if (title == null && content == null) {
                throw refuse("请输入消息内容");
            }
            List<Store.Klass> classes = new ArrayList<>();
            for (String id : r.need("classIds", "请选择班级").split(",")) {
                if (!id.trim().isEmpty()) {
                    classes.add(ClassApi.teacherClass(r, id.trim()));
                }
            }
            if (classes.isEmpty()) {
                throw refuse("请选择班级");
            }
            List<String> images = new ArrayList<>();
            if (r.get("images") != null) {
                for (String key : r.get("images").split(",")) {
                    if (!key.trim().isEmpty()) {
                        st.fileUrl(key.trim());
                        images.add(key.trim());
                    }
                }
            }
            String audio = r.get("audio");
            if (audio != null) {
                st.fileUrl(audio);
            }
            List<Object> created = new ArrayList<>();
            for (Store.Klass k : classes) {
                Store.Msg m = new Store.Msg();
                m.id = st.newId();
                m.classId = k.id;
                m.senderId = u.id;
                m.title = title;
                m.content = content;
                m.messageType = r.num("messageType", 0);
                m.images = images;
                m.audio = audio;
                m.audioLength = audio == null ? 0 : r.num("audioLength", 0);
                m.createTime = System.currentTimeMillis();
                st.messages.add(m);
                created.add(st.message(m, u));
            }
            return created;
        });

        server.route("GET", "teacher/msg/list", r -> list(r, k -> k.teachers.contains(r.user().id)));
        server.route("GET", "parent/msg/list", r -> list(r, k -> st.isParent(r.user(), k)));

        server.route("GET", "teacher/msg/info", r -> st.message(teacherMessage(r, r.get("id")), r.user()));
        server.route("GET", "parent/msg/info", r -> st.message(memberMessage(r), r.user()));

        // The class's parents who have (read=true) or have not (read=false) read the message.
        server.route("GET", "teacher/msg/read/list", r -> {
            Store.Msg m = teacherMessage(r, r.get("id"));
            Store.Klass k = st.classes.get(m.classId);
            boolean read = Boolean.parseBoolean(r.get("read"));
            List<Object> list = new ArrayList<>();
            for (int id : st.parentIds(k)) {
                boolean done = m.readBy.contains(id);
                if (read == done) {
                    list.add(st.parent(k, id, done));
                }
            }
            return list;
        });

        server.route("GET", "msg/like/list", r -> {
            Store.Msg m = memberMessage(r);
            Store.Klass k = st.classes.get(m.classId);
            List<Object> list = new ArrayList<>();
            for (int id : m.likedBy) {
                list.add(k.teachers.contains(id) ? st.teacher(st.users.get(id)) : st.parent(k, id, m.readBy.contains(id)));
            }
            return list;
        });

        server.route("POST", "parent/msg/read", r -> {
            Store.Msg m = memberMessage(r);
            m.readBy.add(r.user().id);
            return null;
        });

        // Once per user: data.like is true for a new like and false when the user had liked it already.
        server.route("POST", "parent/msg/like", r -> {
            return Map.of("like", memberMessage(r).likedBy.add(r.user().id));
        });

        // A reminder to one parent, or to every parent who has not read it when parentId is empty.
        server.route("PUT", "teacher/msg/notice", r -> {
            Store.Msg m = teacherMessage(r, r.get("messageId"));
            Store.Klass k = st.classes.get(m.classId);
            List<Integer> to = new ArrayList<>();
            String parentId = r.get("parentId");
            if (parentId != null) {
                int id = Integer.parseInt(parentId);
                if (!st.parentIds(k).contains(id)) {
                    throw refuse("该家长不在班级中");
                }
                to.add(id);
            } else {
                st.parentIds(k).stream().filter(id -> !m.readBy.contains(id)).forEach(to::add);
            }
            if (to.isEmpty()) {
                throw refuse("家长都已阅读");
            }
            for (int id : to) {
                m.reminders.add(System.currentTimeMillis() + " " + st.parentName(k, id));
                System.out.println("[FakeServer] 提醒 " + st.users.get(id).phone + " 阅读消息 " + m.id + "：" + m.title);
            }
            return null;
        });
    }

    /** MessageData.data: the messages of the matching classes, newest first, a page of 10. */
    private static Map<String, Object> list(FakeServer.Request r, Predicate<Store.Klass> classes) {
        Store st = r.store;
        Store.User u = r.user();
        List<Store.Msg> found = new ArrayList<>();
        for (int n = st.messages.size() - 1; n >= 0; n--) {
            Store.Msg m = st.messages.get(n);
            if (classes.test(st.classes.get(m.classId))) {
                found.add(m);
            }
        }
        List<Object> result = new ArrayList<>();
        Store.page(found, r.num("page", 1)).forEach(m -> result.add(st.message(m, u)));
        return Map.of("result", result);
    }

    private static Store.Msg message(FakeServer.Request r, String id) {
        int n = Integer.parseInt(id == null ? "0" : id);
        return r.store.messages.stream().filter(m -> m.id == n).findFirst().orElseThrow(() -> refuse("消息不存在"));
    }

    private static Store.Msg teacherMessage(FakeServer.Request r, String id) {
        Store.Msg m = message(r, id);
        ClassApi.teacherClass(r, m.classId);
        return m;
    }

    private static Store.Msg memberMessage(FakeServer.Request r) {
        Store.Msg m = message(r, r.get("id"));
        ClassApi.memberClass(r, m.classId);
        return m;
    }
}
