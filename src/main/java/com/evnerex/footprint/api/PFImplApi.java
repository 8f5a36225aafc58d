package com.evnerex.footprint.api;

import android.content.Context;

import com.evnerex.footprint.api.param.FPParam;
import com.evnerex.footprint.api.param.PFApi;
import com.evnerex.footprint.api.param.UserParam;
import com.evnerex.footprint.http.VolleyListener;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.evnerex.footprint.util.FPUserPrefUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

/**
 * Endpoint wrappers for the backend. Plain requests go through the get/post helpers inherited from
 * PFApi, which are given a path relative to the API base. Only the image upload uses this class's
 * own asyncHttpClient.
 */
public class PFImplApi extends PFApi {
    private Context mContext;

    private AsyncHttpClient asyncHttpClient;

    public PFImplApi(Context context) {
        super(context);
        // Keeps the application context rather than the caller's, so holding this object does not
        // hold an Activity. PFApi still receives the caller's context. The argument must not be
        // null, because getApplicationContext is called on it.
        this.mContext = context.getApplicationContext();
        // One client per instance. userFile sends through it and cancelAsyncHttp cancels through
        // it, so both must use this same field.
        asyncHttpClient = new AsyncHttpClient();
    }

    /**
     * 注册
     * @param userParam
     * @param listener
     */
    public void registerPhone(UserParam userParam, VolleyListener listener) {
        // Every wrapper in this class passes the same endpoint path as both of the first two
        // arguments. When an endpoint moves, change both strings together.
        post("user/signup", "user/signup", userParam, listener);
    }

    /**
     * 找回密码
     * @param userParam
     * @param listener
     */
    public void forgetPsw(UserParam userParam, VolleyListener listener) {
        post("user/pwd/reset", "user/pwd/reset", userParam, listener);
    }

    /**
     * 获取验证码
     * @param userParam
     * @param listener
     */
    public void registerGetcode(UserParam userParam, VolleyListener listener) {
        post("mobile/code/send", "mobile/code/send", userParam, listener);
    }

    /**
     * 验证验证码
     * @param userParam
     * @param listener
     */
    public void registerCode(UserParam userParam, VolleyListener listener) {
        post("mobile/code/validation", "mobile/code/validation", userParam, listener);
    }

    /**
     * 登录
     * @param param
     * @param listener
     */
    public void login(FPParam param, VolleyListener listener) {
        // Unlike most wrappers here, login takes an FPParam rather than a UserParam.
        // userInfoTeacher, userTtoken, classSearch and evneRex do the same.
        post("user/login/phone", "user/login/phone", param, listener);
    }

    /**
     * 取消该context里所有的asyncHttpClient
     * @param context
     */
    public void cancelAsyncHttp(Context context) {
        // This only reaches requests made through asyncHttpClient, which in this class means
        // uploads from userFile. Requests sent by the inherited get/post helpers are not cancelled
        // here.
        asyncHttpClient.cancelRequests(context, true);
    }

    /**
     * 学科列表
     * @param volleyListener
     */
    public void getSubject(VolleyListener volleyListener) {
        get("subject/list", "subject/list", volleyListener);
    }

    /**
     * 老师完善个人资料
     * @param userParam
     * @param listener
     */
    public void teacherComplete(UserParam userParam, VolleyListener listener) {
        post("signup/teacher/complete", "signup/teacher/complete", userParam, listener);
    }

    /**
     * 家长完善个人资料
     * @param userParam
     * @param listener
     */
    public void signupParentComplete(UserParam userParam, VolleyListener listener) {
        post("signup/parent/complete", "signup/parent/complete", userParam, listener);
    }

    /**
     * 上传图片
     * @param mFile
     * @param responseHandler
     */
    public void userFile(File mFile, ResponseHandlerInterface responseHandler) {
        // Multipart upload built by hand. The token is read from FPUserPrefUtils at call time.
        RequestParams params = new RequestParams();
        params.put("token", new FPUserPrefUtils(mContext).getToken());
        try {
            // The part is always labelled image/jpeg whatever the file's real type. The stream
            // opened here is handed to params and is not closed in this method.
            params.put("file", new FileInputStream(mFile), mFile.getName(), "image/jpeg");
        } catch (FileNotFoundException e) {
            // A missing file is reported to the handler as a failure, and nothing is sent.
            e.printStackTrace();
            responseHandler.sendFailureMessage(0, null, null, e);
            return;
        }
        // Builds the full URL from ApiConfig.BASE_URL, because this request does not go through
        // the inherited helpers. The response goes to the ResponseHandlerInterface.
        asyncHttpClient.post(ApiConfig.BASE_URL + "file/upload", params, responseHandler);
    }

    /**
     * 更新用户头像
     * @param userParam
     * @param volleyListener
     */
    public void avatarUpdate(UserParam userParam, VolleyListener volleyListener) {
        post("user/avatar/update", "user/avatar/update", userParam, volleyListener);
    }

    /**
     * 消息列表 老师
     * @param userParam
     * @param volleyListener
     */
    public void teacherMsgList(UserParam userParam, VolleyListener volleyListener){
        get("teacher/msg/list", "teacher/msg/list", userParam, volleyListener);
    }

    /**
     * 消息列表 家长
     * @param userParam
     * @param volleyListener
     */
    public void parentMsgList(UserParam userParam, VolleyListener volleyListener){
        get("parent/msg/list", "parent/msg/list", userParam, volleyListener);
    }

    /**
     * 创建消息
     * @param userParam
     * @param volleyListener
     */
    public void teacherMsgCreate(UserParam userParam, VolleyListener volleyListener){
        post("teacher/msg/create", "teacher/msg/create", userParam, volleyListener);
    }

    /**
     * 班级列表
     * @param userParam
     * @param volleyListener
     */
    public void teacherClassList(UserParam userParam, VolleyListener volleyListener){
        get("teacher/class/list", "teacher/class/list", userParam, volleyListener);
    }

    /**
     * 返回学校信息列表
     * @param userParam
     * @param volleyListener
     */
    public void schoolList(UserParam userParam, VolleyListener volleyListener){
        get("school/list", "school/list", userParam, volleyListener);
    }
    /**
     * 获取老师历史发布次数
     * @param userParam
     * @param volleyListener
     */
    public void teacherMsgStats(UserParam userParam, VolleyListener volleyListener){
        get("teacher/msg/stats", "teacher/msg/stats", userParam, volleyListener);
    }
    /**
     * 返回老师对应班级下【平台用户】学生列表（只包含家长）
     * @param userParam
     * @param volleyListener
     */
    public void teacherStudentList(UserParam userParam, VolleyListener volleyListener){
        get("teacher/student/list", "teacher/student/list", userParam, volleyListener);
    }

    /**
     * 返回用于选择的全部年级信息
     * @param volleyListener
     */
    public void gradeLlist(VolleyListener volleyListener){
        get("grade/list", "grade/list", volleyListener);
    }

    /**
     * 在校老师针对早教老师点评 历史列表
     * @param userParam  pageindex=0&pagesize=1
     * @param volleyListener
     */
    public void teacherEvaluateList(UserParam userParam, VolleyListener volleyListener){
        get("teacher/evaluate/list", "teacher/evaluate/list", userParam, volleyListener);
    }

    /**
     * 创建老师和家长点评模块
     * @param userParam
     * @param volleyListener
     */
    public void evaluateCreate(UserParam userParam, VolleyListener volleyListener){
        post("teacher/evaluate/create", "teacher/evaluate/create", userParam, volleyListener);
    }

    /**
     * 家长端的老师点评列表
     * @param userParam
     * @param volleyListener
     */
    public void parentEevaluatellist(UserParam userParam, VolleyListener volleyListener){
        get("parent/evaluate/list", "parent/evaluate/list", userParam, volleyListener);
    }

    /**
     * 家长端点评页面的老师列表
     * @param userParam
     * @param volleyListener
     */
    public void parentEvaluateTeacherList(UserParam userParam, VolleyListener volleyListener){
        get("parent/evaluate/teacher/list", "parent/evaluate/teacher/list", userParam, volleyListener);
    }

    /**
     * 获取label列表
     * @param userParam
     * @param volleyListener
     */
    public void parentEvaluateLabelList(UserParam userParam, VolleyListener volleyListener){
        get("parent/evaluate/label/list", "parent/evaluate/label/list", userParam, volleyListener);
    }

    /**
     * 获取某个点评的labelid列表
     * @param userParam
     * @param volleyListener
     */
    public void parentEvaluateLabelIdList(UserParam userParam, VolleyListener volleyListener){
        get("parent/evaluate/label/id/list", "parent/evaluate/label/id/list", userParam, volleyListener);
    }
    /**
     * 家长消息阅读操作
     * @param userParam
     * @param volleyListener
     */
    public void msgReadAction(UserParam userParam, VolleyListener volleyListener){
        post("parent/msg/read", "parent/msg/read", userParam, volleyListener);
    }
    /**
     * 家长代理后的点评阅读action
     * @param userParam
     * @param volleyListener
     */
    public void parentEvaluateReadAction(UserParam userParam, VolleyListener volleyListener){
        post("parent/evaluate/read/action", "parent/evaluate/read/action", userParam, volleyListener);
    }
    /**
     * 编辑状态下返回对应AID对应LABEL其余老师的点评信息
     * @param userParam
     * @param volleyListener
     */
    public void teacherEvaluateOtherbylabel(UserParam userParam, VolleyListener volleyListener){
        get("teacher/evaluate/other/by/label", "teacher/evaluate/other/by/label", userParam, volleyListener);
    }

    /**
     * 更新用户信息
     * @param userParam
     * @param volleyListener
     */
    public void userInfoUpdate(UserParam userParam, VolleyListener volleyListener){
        post("user/info/update", "user/info/update", userParam, volleyListener);
    }
    /**
     * 设置推送
     * @param userParam
     * @param volleyListener
     */
    public void deviceUpdate(UserParam userParam, VolleyListener volleyListener){
        post("user/device/update", "user/device/update", userParam, volleyListener);
    }

    /**
     * 返回班级对应的老师、家长、邀请链接等信息
     * @param userParam
     * @param volleyListener
     */
    public void classInfo(UserParam userParam, VolleyListener volleyListener){
        get("class/info", "class/info", userParam, volleyListener);
    }

    /**
     * 返回班级对应的老师信息
     * @param userParam
     * @param volleyListener
     */
    public void classInfoTeacher(UserParam userParam, VolleyListener volleyListener){
        get("class/info/teacher", "class/info/teacher", userParam, volleyListener);
    }

    /**
     * 返回班级对应的家长信息
     * @param userParam
     * @param volleyListener
     */
    public void classInfoParent(UserParam userParam, VolleyListener volleyListener){
        get("class/info/parent", "class/info/parent", userParam, volleyListener);
    }
    /**
     * 邀请老师
     * @param userParam
     * @param volleyListener
     */
    public void classInviteTeacherRequest(UserParam userParam, VolleyListener volleyListener){
        post("class/invite/teacher/request", "class/invite/teacher/request", userParam, volleyListener);
    }

    /**
     * 邀请家长
     * @param userParam
     * @param volleyListener
     */
    public void classInviteParentRequest(UserParam userParam, VolleyListener volleyListener){
        post("class/invite/parent/request", "class/invite/parent/request", userParam, volleyListener);
    }

    /**
     * 家长更新宝贝信息
     * @param userParam
     * @param volleyListener
     */
    public void parentStudentUpdate(UserParam userParam, VolleyListener volleyListener){
        post("parent/student/update", "parent/student/update", userParam, volleyListener);
    }
    /**
     * 家长对应宝贝add
     * @param userParam
     * @param volleyListener
     */
    public void parentStudentAdd(UserParam userParam, VolleyListener volleyListener){
        post("parent/student/add", "parent/student/add", userParam, volleyListener);
    }

    /**
     * 家长对应宝贝del
     * @param userParam
     * @param volleyListener
     */
    public void parentStudentDel(UserParam userParam, VolleyListener volleyListener){
        post("parent/student/del", "parent/student/del", userParam, volleyListener);
    }

    /**
     * 处理@动作
     * @param userParam
     * @param volleyListener
     */
    public void notifyAt(UserParam userParam, VolleyListener volleyListener){
        post("notify/at", "notify/at", userParam, volleyListener);
    }

    /**
     * 家长获取单条信息详情
     * @param userParam
     * @param volleyListener
     */
    public void parentMsgInfo(UserParam userParam, VolleyListener volleyListener){
        get("parent/msg/info", "parent/msg/info", userParam, volleyListener);
    }
    /**
     * 退出账号
     * @param userParam
     * @param volleyListener
     */
    public void userSignout(UserParam userParam, VolleyListener volleyListener){
        post("user/signout", "user/signout", userParam, volleyListener);
    }

    /**
     * 创建班级
     * @param userParam
     * @param volleyListener
     */
    public void classAdd(UserParam userParam, VolleyListener volleyListener){
        post("class/add", "class/add", userParam, volleyListener);
    }

    /**
     * 班级删除家长或老师
     * @param userParam
     * @param volleyListener
     */
    public void classUserDel(UserParam userParam, VolleyListener volleyListener){
        post("class/user/del", "class/user/del", userParam, volleyListener);
    }

    /**
     * 老师班级更新
     * @param userParam
     * @param volleyListener
     */
    public void teacherClassUpdate(UserParam userParam, VolleyListener volleyListener){
        post("teacher/class/update", "teacher/class/update", userParam, volleyListener);
    }

    /**
     * 设置用户身份
     * @param userParam
     * @param volleyListener
     */
    public void setRole(UserParam userParam, VolleyListener volleyListener){
        post("user/role", "user/role", userParam, volleyListener);
    }

    /**
     * 设置老师基本信息
     * @param param
     * @param volleyListener
     */
    public void userInfoTeacher(FPParam param, VolleyListener volleyListener){
        post("user/info/teacher", "user/info/teacher", param, volleyListener);
    }

    /**
     * 获取token
     * @param param
     * @param volleyListener
     */
    public void userTtoken(FPParam param, VolleyListener volleyListener){
        post("user/token", "user/token", param, volleyListener);
    }

    /**
     * 根据code邀请码查询班级信息
     * @param param
     * @param volleyListener
     */
    public void classSearch(FPParam param, VolleyListener volleyListener){
        get("parent/class/search", "parent/class/search", param, volleyListener);
    }

    /**
     * 验证并加入班级
     * @param param
     * @param volleyListener
     */
    public void evneRex(FPParam param, VolleyListener volleyListener){
        // classSearch reads the class by invitation code with GET; this call joins it with POST.
        // Callers are expected to search before joining.
        post("class/join", "class/join", param, volleyListener);
    }

    /**
     * 批量获取待点评记录
     * @param param
     * @param volleyListener
     */
    public void taskTeacherEvaluateInvitationList(UserParam param, VolleyListener volleyListener){
        get("task/teacher/evaluate/invitation/list", "task/teacher/evaluate/invitation/list", param, volleyListener);
    }

    /**
     * 当天获取班级全部签到情况
     * @param param
     * @param volleyListener
     */
    public void teacherClassRoster(UserParam param, VolleyListener volleyListener){
        // Same path as getTeacherClassRoster. Only the HTTP method, POST here and GET there, tells
        // the server which operation is meant, so neither method can be switched without changing
        // the behaviour.
        post("teacher/class/roster", "teacher/class/roster", param, volleyListener);
    }

    /**
     * 编辑状态下 返回用户的签到详细
     * @param param
     * @param volleyListener
     */
    public void getTeacherClassRoster(UserParam param, VolleyListener volleyListener){
        get("teacher/class/roster", "teacher/class/roster", param, volleyListener);
    }

    /**
     * 家长点评邀请
     * @param param
     * @param volleyListener
     */
    public void taskParentEvaluateInvitation(UserParam param, VolleyListener volleyListener){
        post("task/parent/evaluate/invitation", "task/parent/evaluate/invitation", param, volleyListener);
    }

    /**
     * 个人信息
     * @param param
     * @param volleyListener
     */
    public void getUserPoint(UserParam param, VolleyListener volleyListener){
        get("user/info", "user/info", param, volleyListener);
    }

}
