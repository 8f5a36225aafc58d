/*
 * Holds the addresses the app talks to: static bases for the main API, a recharge service and
 * hosted web pages, page addresses built from the web-page base, and, in APIURL, relative endpoint
 * paths. GuZhiApi joins a base and a path into a full request address on each call. The paths
 * therefore carry no leading slash, and each base ends in one. Nothing here sends a request
 * itself.
 */
package com.evnerex.footprint.api;

public class ApiConfig {
    /**
     * Prefix for every GuZhiApi call except postCharge and postByUrl. It is not final and is read
     * at call time, so reassigning it redirects later requests.
     */
    public static String BASE_URL = "https://203.0.113.10:2406/";//公网

    /**
     * Prefix used by GuZhiApi.postCharge for recharge endpoints.
     */
    public static String CHARGE_BASE_URL = "http://203.0.113.20:8088/edg_recharge/";

    /**
     * Base for the hosted page fields below. Those fields are concatenated once, when the class
     * initialises, so reassigning this field later leaves them pointing at the old base. Detail
     * and share pages end in an id query key, so callers append the id.
     */
    public static String H5_URL = "http://203.0.113.20:8088/h5/";
    public static String PAY_KEY = "123456";
    public static String HTTP_KEY = "123456";
    public static String SHOUP_ADRR = "https://wap.koudaitong.com/v2/showcase/homepage?alias=ise5lmnc";
    public static String YOUKU_URL = "https://openapi.youku.com/";
    /**
     * Reverse geocoding queries end in the latlng key, so callers append the coordinates. The two
     * fields differ only in the language parameter used for the returned place names.
     */
    public static String MAP_LOCATION_URL = "http://maps.google.cn/maps/api/geocode/json?language=CN&latlng=";
    public static String MAP_LOCATION_URL2 = "http://maps.google.cn/maps/api/geocode/json?language=EN&latlng=";

    public static String found_near_url = "http://wap.koudaitong.com/v2/showcase/homepage?alias=ise5lmnc&ps=360";

    /**
     * 用户协议
     */

    public static String USER_PROTOCOL_URL = ApiConfig.H5_URL + "agreement/index.html";

    /**
     * EDG3.0 我的金币
     */
    public static String USER_MY_GOLD = ApiConfig.H5_URL + "EDG3.0/levi_edg/mygold.html";

    /**
     * EDG3.0 签到
     */
    public static String USER_SIGN_IN = ApiConfig.H5_URL + "EDG3.0/levi_edg/sign.html";
    /**
     * EDG3.0 我的任务
     */
    public static String USER_MY_TASK = ApiConfig.H5_URL + "EDG3.0/levi_edg/index.html";
    /**
     * 我的经验
     */
    public static String USER_MY_EXPERIENCE = ApiConfig.H5_URL + "EDG3.0/experience/experience.html";
    /**
     * 用户详情
     */
    public static String USER_PLAYER_DETAIL = ApiConfig.H5_URL + "EDG3.0/member/detail.html?toUserId=";
    /**
     * 消息中心
     */
    public static String USER_INFORMATION = ApiConfig.H5_URL + "EDG3.0/message/message.html";
    /**
     * 分享动态
     */
    public static String USER_POST_SHARE = ApiConfig.H5_URL + "EDG3.0/newShare/index.html?id=";
    /**
     * 游戏分享
     */
    public static String GAME_SHARE_URL = ApiConfig.H5_URL + "game_share/page.html";

    /**
     * Used only as a namespace. Every member is a static final string constant, so members are
     * read as ApiConfig.APIURL.name without an instance of the inner class. Each value is a path
     * that GuZhiApi appends to BASE_URL.
     */
    public class APIURL {

        /**
         * 获取用户 token
         */
        public static final String url_user_token = "user/token";
        /**
         * 更新用户信息
         */
        public static final String url_user_info_update = "user/info/update";
        /**
         * 个人中心-我的、获取用户信息
         */
        public static final String user_info = "user/info";

        /**
         * Same user/info prefix as user_info, with a teacher segment added.
         */
        public static final String url_user_info_teacher = "user/info/teacher";


        /**
         * 设置角色
         */
        public static final String url_set_role = "user/role";

        /**
         * 完成个人信息
         */
        public static final String url_teacher_complete = "signup/teacher/complete";

        /**
         * 上传头像
         */
        public static final String url_avatar_upload = "user/avatar/update";

        /**
         * 获取家长班级信息
         */
        public static final String url_class_info_parent = "class/info/parent";

        /**
         * 获取老师班级信息
         */
        public static final String url_class_info_teacher = "class/info/teacher";

        /**
         * 创建班级
         */
        public static final String url_classes_add = "class/add";

        /**
         * 家长加入班级
         */
        public static final String evneRex = "class/join";


        /**
         * parentclassJoin and url_parent_class_list hold the same path, so either name reaches the
         * same endpoint.
         */
        public static final String classSearch = "parent/class/search";

        public static final String parentclassJoin = "parent/class/list";

        public static final String url_parent_class_list = "parent/class/list";

        /**
         * 删除家长班级
         */
        public static final String url_class_user_del = "class/user/del";

        /**
         * 班级详情
         */
        public static final String url_class_info = "class/info";

        /**
         * 邀请家长加入班级
         */
        public static final String url_class_invite_parent_request = "class/invite/parent/request";

        /**
         * 邀请老师加入班级
         */
        public static final String url_class_invite_teacher_request = "class/invite/teacher/request";

        /**
         * 手机号登录
         */
        public static final String URL_LOGIN = "user/login/phone";

        /**
         * 退出
         */
        public static final String url_user_signout = "user/signout";

        /**
         * 学校列表
         */
        public static final String url_school_list = "school/list";

        /**
         * 学段列表
         */
        public static final String stageList = "stage/list";

        /**
         * 年级列表
         */
        public static final String url_grade_list = "grade/list";

        /**
         * 科目列表
         */
        public static final String url_subject_list = "subject/list";

        /**
         * 老师班级列表
         */
        public static final String url_teacher_class_list = "teacher/class/list";

        /**
         * 文件上传
         */
        public static final String url_file_upload = "file/upload";

        /**
         * 老师更新班级
         */
        public static final String url_teacher_class_update = "teacher/class/update";

        /**
         * 推送token
         */
        public static final String url_user_device_update = "user/device/update";

        /**
         * 获取家长孩子列表
         */
        public static final String url_parent_child_list = "parent/child/list";
        /**
         * 添加小孩
         */
        public static final String url_parent_student_add = "parent/student/add";
        /**
         * 删除小孩
         */
        public static final String url_parent_student_del = "parent/student/del";
        /**
         * 更新小孩
         */
        public static final String url_parent_student_update = "parent/student/update";
        /**
         * 获取评价标签
         */
        public static final String url_parent_evaluate_label_list = "parent/evaluate/label/list";
        /**
         * 获取老师评价
         */
        public static final String url_parent_evaluate_teacher_list = "parent/evaluate/teacher/list";
        /**
         * 提交评价
         */
        public static final String teacher_evaluate_create = "teacher/evaluate/create";

        /**
         * 获取小孩评价
         */
        public static final String url_parent_evaluate_label_id_list = "parent/evaluate/label/id/list";

        /**
         * 根据标签查询其它老师评语
         */
        public static final String url_teache_evaluate_other_by_label = "teacher/evaluate/other/by/label";


        /**
         * The teacher evaluation endpoints share the teacher/evaluate prefix and differ by their
         * last segment: base, list, detail and create.
         */
        public static final String url_teacher_evaluate_base = "teacher/evaluate/base";

        public static final String url_teacher_evaluate_list = "teacher/evaluate/list";

        public static final String url_teacher_evaluate_detail = "teacher/evaluate/detail";

        /**
         * Same path as teacher_evaluate_create above, so the two names are interchangeable.
         */
        public static final String url_teacher_evaluate_create = "teacher/evaluate/create";

        public static final String url_teacher_student_list = "teacher/student/list";

        /**
         * Teacher message endpoints for listing, reading one, creating and viewing stats.
         */
        public static final String url_teacher_msg_list = "teacher/msg/list";

        public static final String url_teacher_msg_info = "teacher/msg/info";

        public static final String url_teacher_msg_create = "teacher/msg/create";
        /**
         * Batch form of url_teacher_msg_create, differing only in the trailing segment.
         */
        public static final String url_teacher_msg_create_more = "teacher/msg/create/batch";

        public static final String url_teacher_msg_stats = "teacher/msg/stats";

        public static final String url_signup_parent_complete = "signup/parent/complete";

        /**
         * Parent-side message endpoints, which mirror the teacher ones under the parent prefix.
         */
        public static final String url_parent_msg_list = "parent/msg/list";

        public static final String url_parent_msg_info = "parent/msg/info";

        public static final String url_msg_read_action = "parent/msg/read";

        public static final String parent_evaluate_read = "parent/evaluate/read";
        /**
         * 教师 发送的评价 家长给予响应
         */
        public static final String url_parent_evaluate_read_actionn = "parent/evaluate/read/action";

        public static final String url_parent_evaluate_list = "parent/evaluate/list";


        /**
         * Task endpoints sit under their own task prefix, apart from the teacher and parent
         * groups.
         */
        public static final String task_parent_evaluate_invitation = "task/parent/evaluate/invitation";
        public static final String task_teacher_rcm = "task/teacher/rcm";
        public static final String evaluate_label_list = "evaluate/label/list";
        public static final String task_teacher_evaluate_invitation_list = "task/teacher/evaluate/invitation/list";


        public static final String parent_msg_like = "parent/msg/like";
        public static final String msg_like_list = "msg/like/list";


        public static final String teacher_msg_read_list = "teacher/msg/read/list";
        public static final String teacher_msg_notice = "teacher/msg/notice";

        public static final String task_teacher_evaluate_random = "task/teacher/evaluate/random";
        /**
         * Same path as task_teacher_evaluate_random, so both names reach one endpoint.
         */
        public static final String task_teacher_evaluate_random_c = "task/teacher/evaluate/random";
        public static final String url_notify_at = "notify/at";


        public static final String teacher_class_roster = "teacher/class/roster";


        /**
         * Phone sign-up, code validation, code sending and password reset each have their own
         * path.
         */
        public static final String URL_REGISTER_PHONE = "user/signup";
        public static final String URL_REGISTER_CODE1 = "mobile/code/validation";

        public static final String URL_REGISTER_CODE = "mobile/code/send";
        public static final String URL_FORGET_PSW = "user/pwd/reset";

    }
}
