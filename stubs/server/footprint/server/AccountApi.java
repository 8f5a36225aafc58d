// Stand-in for the app's REST backend: login by SMS code, the user's own profile, the seeded
// schools, stages, subjects and evaluation labels, file upload and a parent's children.
package footprint.server;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import static footprint.server.FakeServer.refuse;

final class AccountApi {

    private AccountApi() {
    }

    static void register(FakeServer server) {
        Store st = server.store;

        server.route("POST", "mobile/code/send", r -> {
            String phone = r.need("phone", "请输入手机号码");
            if (!phone.matches("1\\d{10}")) {
                throw refuse("手机号码格式不正确");
            }
            String code = String.format("%06d", st.random.nextInt(1000000));
            st.codes.put(phone, code);
            st.usedCodes.remove(phone);
            // The code only goes to the console and no SMS is sent, so the tester reads it there
            // to log in.
            System.out.println("[FakeServer] 短信验证码 " + phone + ": " + code);
            return null;
        });

        server.route("POST", "user/login/phone", r -> {
            String phone = r.need("phone", "请输入手机号码");
            String code = r.need("code", "请输入验证码");
            if (!code.equals(st.codes.get(phone)) || st.usedCodes.contains(phone)) {
                throw refuse("验证码错误");
            }
            st.usedCodes.add(phone);
            Store.User u = st.users.values().stream().filter(x -> x.phone.equals(phone)).findFirst().orElse(null);
            if (u == null) {
                u = new Store.User();
                u.id = st.newId();
                u.phone = phone;
                st.users.put(u.id, u);
            }
            String token = new BigInteger(128, st.random).toString(16);
            st.tokens.put(token, u.id);
            Map<String, Object> data = st.account(u);
            data.put("token", token);
            return data;
        });

        server.route("POST", "user/role", r -> {
            Store.User u = r.user();
            int role = r.num("role", 0);
            if (role < 1 || role > 3) {
                throw refuse("请选择你的身份");
            }
            u.role = role;
            u.status = role == 1 && (u.realName == null || u.schoolId == null || u.subjectId == null) ? 1 : 2;
            return null;
        });

        server.route("POST", "user/info/teacher", r -> {
            Store.User u = r.user();
            if (u.role != 1) {
                throw refuse("请先选择老师身份");
            }
            String realName = r.need("realName", "请输入真实姓名");
            String schoolId = r.need("schoolId", "请选择学校");
            String subjectId = r.need("subjectId", "请选择学段");
            if (st.school(schoolId) == null) {
                throw refuse("学校不存在");
            }
            Store.Grade grade = st.gradeOfSubject(subjectId);
            if (grade == null) {
                throw refuse("学科不存在");
            }
            u.realName = realName;
            u.schoolId = schoolId;
            u.subjectId = subjectId;
            u.gradeId = String.valueOf(grade.gradeId);
            u.status = 2;
            return null;
        });

        server.route("GET", "user/info", r -> st.account(r.user()));

        // FpPersonFragment sends a 学段 (a grade id 1-3) as subjectId: that sets only the user's
        // grade; a subject id sets only the subject.
        server.route("POST", "user/info/update", r -> {
            Store.User u = r.user();
            String schoolId = r.get("schoolId");
            if (schoolId != null && st.school(schoolId) == null) {
                throw refuse("学校不存在");
            }
            String subjectId = r.get("subjectId");
            if (subjectId != null) {
                if (st.gradeOfSubject(subjectId) != null) {
                    u.subjectId = subjectId;
                } else if (st.grade(subjectId) != null) {
                    u.gradeId = subjectId;
                } else {
                    throw refuse("学科不存在");
                }
            }
            if (schoolId != null) {
                u.schoolId = schoolId;
            }
            if (r.get("realName") != null) {
                u.realName = r.get("realName");
            }
            return null;
        });

        server.route("POST", "user/avatar/update", r -> {
            Store.User u = r.user();
            u.avatar = st.fileUrl(r.need("key", "请先上传头像"));
            return null;
        });

        // Nearest first when "lat,lon" is given; name filters; pages of 10.
        server.route("GET", "school/list", r -> {
            String name = r.get("name");
            List<Store.School> schools = st.seed.schools.stream()
                    .filter(s -> name == null || s.name.contains(name))
                    .collect(Collectors.toList());
            String location = r.get("location");
            if (location != null) {
                String[] latLon = location.split(",");
                double lat = Double.parseDouble(latLon[0].trim());
                double lon = Double.parseDouble(latLon[1].trim());
                schools.sort(Comparator.comparingDouble(s -> distance(lat, lon, s.lat, s.lon)));
            }
            List<Object> result = new ArrayList<>();
            Store.page(schools, r.num("page", 1)).forEach(s -> result.add(Map.of("id", s.id, "name", s.name, "address", s.address)));
            return Map.of("result", result);
        });

        // One list for both FPGradeSubjectData and NewSubjectListData (ids are JSON numbers), and GradeListData.
        server.route("GET", "subject/list", r -> st.seed.grades);
        server.route("GET", "stage/list", r -> st.seed.grades);
        server.route("GET", "evaluate/label/list", r -> st.seed.labels);

        server.route("POST", "file/upload", r -> {
            r.user();
            FakeServer.Part file = r.files.get("file");
            if (file == null || file.bytes.length == 0) {
                throw refuse("请选择要上传的文件");
            }
            String type = r.get("type") == null ? "image" : r.get("type");
            String name = file.filename;
            String ext = name.lastIndexOf('.') >= 0 ? name.substring(name.lastIndexOf('.')).toLowerCase() : "";
            String key = type + "_" + new BigInteger(64, st.random).toString(16) + ext;
            Store.Upload upload = new Store.Upload();
            upload.bytes = file.bytes;
            upload.contentType = ".amr".equals(ext) ? "audio/amr" : file.contentType == null ? "application/octet-stream" : file.contentType;
            st.uploads.put(key, upload);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("key", key);
            data.put("url", st.fileUrl(key));
            return data;
        });

        // ChildManger: a parent's children; a new child is answered as FFUser.
        server.route("POST", "parent/student/add", r -> {
            Store.User u = r.user();
            Store.Student s = new Store.Student();
            s.id = st.newId();
            s.name = r.need("name", "请输入孩子姓名");
            s.parents.add(u.id);
            st.students.put(s.id, s);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", String.valueOf(s.id));
            m.put("name", s.name);
            m.put("gender", r.get("gender"));
            m.put("birthday", r.get("birthday") == null ? 0 : Long.parseLong(r.get("birthday")));
            return m;
        });

        server.route("POST", "parent/student/update", r -> {
            Store.Student s = ownChild(r, r.need("childId", "请选择孩子"));
            if (r.get("name") != null) {
                s.name = r.get("name");
            }
            return null;
        });

        server.route("POST", "parent/student/del", r -> {
            Store.Student s = ownChild(r, r.need("id", "请选择孩子"));
            st.students.remove(s.id);
            st.classes.values().forEach(k -> k.guardians.removeIf(g -> g.studentId == s.id));
            return null;
        });
    }

    private static Store.Student ownChild(FakeServer.Request r, String id) {
        Store.User u = r.user();
        Store.Student s = r.store.student(id);
        if (!s.parents.contains(u.id)) {
            throw refuse("这不是你的孩子");
        }
        return s;
    }

    private static double distance(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a));
    }
}
