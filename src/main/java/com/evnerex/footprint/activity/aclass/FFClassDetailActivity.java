/*
 * Shows one class's detail screen. It takes an Aclass passed by the launching screen, shows its
 * name and image, and asks the server for the full class info using the stored login token. When
 * the reply arrives, it swaps in the server's Aclass and fills in the creator, the member counts,
 * the class id label, and up to four avatar and name slots each for parents and teachers. Which
 * slots become invite buttons depends on the stored user's role. An invite button opens a share
 * dialog that sends a class link through WeChat, Moments, QQ, the clipboard or SMS. The share
 * actions and the "more" lists all read the aclass field as it stands at click time.
 */
package com.evnerex.footprint.activity.aclass;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.android.volley.VolleyError;
import com.evnerex.footprint.R;
import com.evnerex.footprint.activity.FFMoreParentListActivity;
import com.evnerex.footprint.activity.FFMoreTeacherListActivity;
import com.evnerex.footprint.api.PFImplApi;
import com.evnerex.footprint.api.ResultCode;
import com.evnerex.footprint.api.param.UserParam;
import com.evnerex.footprint.base.FFBaseActivity;
import com.evnerex.footprint.bean.FPUser;
import com.evnerex.footprint.http.VolleyListener;
import com.evnerex.footprint.model.Aclass;
import com.evnerex.footprint.model.result.AClassDetailData;
import com.evnerex.footprint.model.result.RosterData;
import com.evnerex.footprint.shareapi.ShareSDKApi;
import com.evnerex.footprint.uc.ShareDialog;
import com.evnerex.footprint.util.FPUserPrefUtils;
import com.evnerex.footprint.utils.GlideUtil.GlideUtils;
import com.evnerex.footprint.utils.util.JSONHelper;
import com.evnerex.footprint.utils.util.JsonUtil;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;

import zuo.biao.library.interfaces.OnBottomDragListener;

/**
 * Serves as the click listener for the list and "more" layouts, as the VolleyListener for the
 * class-info request, and as the OnBottomDragListener whose callback closes the screen.
 */
public class FFClassDetailActivity extends FFBaseActivity implements View.OnClickListener, VolleyListener, OnBottomDragListener {

    private ImageView class_image;
    private ImageView parent_avatar1;
    private ImageView parent_avatar2;
    private ImageView parent_avatar3;
    private ImageView parent_add;
    private ImageView teacher_avatar1;
    private ImageView teacher_avatar2;
    private ImageView teacher_avatar3;
    private ImageView teacher_add;
    private TextView className;
    private TextView creatorName;
    private TextView teacher_name1;
    private TextView teacher_name2;
    private TextView teacher_name3;
    private TextView teacher_name4;
    private TextView parent_name1;
    private TextView parent_name2;
    private TextView parent_name3;
    private TextView parent_name4;
    private TextView classId;
    private TextView roster_status;
    private TextView red_point;
    private TextView parentCount;
    private TextView teacherCount;
    private RelativeLayout more_teacher;
    private RelativeLayout more_parent;
    private RelativeLayout list_layout;
    private View line;
    /**
     * Set in initView and used as the Context for every load, request, toast and launch. For that
     * reason initView has to run before anything else uses it.
     */
    private Activity mActivity;
    private GlideUtils glideUtils;
    /**
     * Starts as the copy from the intent extra and is replaced by the server's copy in onSuccess.
     * From then on, the share and "more" actions see the server data.
     */
    private Aclass aclass;
    /**
     * Taken once from the intent copy in initData. It is not refreshed when onSuccess replaces
     * aclass.
     */
    private String classCode;
    /**
     * Stays null until getRosterData succeeds. The list_layout click sends it to the roster screen
     * as JSON.
     */
    private ArrayList<String> roster;
    /**
     * Read from preferences in initData. Its role picks which avatar slots become invite buttons
     * and whether a fourth member is shown.
     */
    private FPUser user;


    @Override
    public void initEvent() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ff_activity_class_detail, this);
        // The order matters: initData writes into the views and uses mActivity, and both are set
        // up by initView.
        initView();
        initData();
    }

    @Override
    public void initView() {
        mActivity = this;
        class_image = (ImageView) findViewById(R.id.class_image);
        parent_avatar1 = (ImageView) findViewById(R.id.parent_avatar1);
        parent_avatar2 = (ImageView) findViewById(R.id.parent_avatar2);
        parent_avatar3 = (ImageView) findViewById(R.id.parent_avatar3);
        parent_add = (ImageView) findViewById(R.id.parent_add);
        teacher_avatar1 = (ImageView) findViewById(R.id.teacher_avatar1);
        teacher_avatar2 = (ImageView) findViewById(R.id.teacher_avatar2);
        teacher_avatar3 = (ImageView) findViewById(R.id.teacher_avatar3);
        teacher_add = (ImageView) findViewById(R.id.teacher_add);

        className = (TextView) findViewById(R.id.className);
        creatorName = (TextView) findViewById(R.id.creatorName);
        parent_name1 = (TextView) findViewById(R.id.parent_name1);
        parent_name2 = (TextView) findViewById(R.id.parent_name2);
        parent_name3 = (TextView) findViewById(R.id.parent_name3);
        parent_name4 = (TextView) findViewById(R.id.parent_name4);
        teacher_name1 = (TextView) findViewById(R.id.teacher_name1);
        teacher_name2 = (TextView) findViewById(R.id.teacher_name2);
        teacher_name3 = (TextView) findViewById(R.id.teacher_name3);
        teacher_name4 = (TextView) findViewById(R.id.teacher_name4);
        classId = (TextView) findViewById(R.id.classId);
        roster_status = (TextView) findViewById(R.id.roster_status);
        red_point = (TextView) findViewById(R.id.red_point);
        parentCount = (TextView) findViewById(R.id.parentCount);
        teacherCount = (TextView) findViewById(R.id.teacherCount);
        more_teacher = (RelativeLayout) findViewById(R.id.more_teacher);
        more_teacher.setOnClickListener(this);
        more_parent = (RelativeLayout) findViewById(R.id.more_parent);
        more_parent.setOnClickListener(this);
        line = findViewById(R.id.line);
        list_layout = (RelativeLayout) findViewById(R.id.list_layout);
        list_layout.setOnClickListener(this);
    }

    @Override
    public void initData() {
        glideUtils = new GlideUtils();
        // The key must match the one startActivity uses. If the extra is missing, aclass is null
        // and the next line throws.
        aclass = (Aclass) getIntent().getSerializableExtra("aclass");
        classCode = aclass.getClassCode();
        className.setText(aclass.getName());
        glideUtils.Glidde_loadImage(mActivity, aclass.getAvatar(), class_image);
        // Starts the class-info request. Its replies come back to this activity's onStart,
        // onSuccess and onFaile.
        getData();
        FPUserPrefUtils userPrefUtils = new FPUserPrefUtils(getActivity());
        // The reply handlers call user.getRole(), so this assignment has to have happened before
        // onSuccess runs.
        user = userPrefUtils.getUser();
        // The roster row starts hidden, so the list_layout branch in onClick only fires once
        // something makes it visible again.
        list_layout.setVisibility(View.GONE);

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.list_layout:
                // Opens the roster screen with the class id and the roster as a JSON string. The
                // roster is whatever the last successful getRosterData left, or null.
                FFRosterClassActivity.startMActivity(mActivity, aclass.getClassId(), JsonUtil.getJsonStr(roster));
                break;
            case R.id.more_parent:
                FFMoreParentListActivity.startActivity(mActivity, aclass);
                break;
            case R.id.more_teacher:
                FFMoreTeacherListActivity.startActivity(mActivity, aclass);
                break;
            // Just closes the screen. No other cleanup happens here.
            case R.id.main_back:
                finish();
                break;

        }
    }

    /**
     * Looks the class up by aclass.getId() rather than by class id or class code, and sends the
     * stored token along. The result goes to this activity's VolleyListener methods.
     */
    private void getData() {
        UserParam userParam = new UserParam();
        userParam.setId(aclass.getId());
        userParam.setToken(new FPUserPrefUtils(mActivity).getToken());
        PFImplApi impl = new PFImplApi(mActivity);
        impl.classInfo(userParam, this);
    }

    /**
     * Looks the roster up by class code (classCode), while the roster screen is opened with
     * getClassId.
     */
    private void getRosterData() {
        UserParam userParam = new UserParam();
        userParam.setClassId(classCode);
        userParam.setToken(new FPUserPrefUtils(mActivity).getToken());
        PFImplApi impl = new PFImplApi(mActivity);
        impl.getTeacherClassRoster(userParam, new VolleyListener() {
            @Override
            public void onStart(String tag) {
            }

            @Override
            public void onSuccess(String result, String tag) {
                // This listener's onStart shows no dialog. The dismiss only clears whatever dialog
                // is already showing.
                dismissDialog();
                if (JSONHelper.isSuccess(result)) {
                    RosterData data = JsonUtil.getMode(result, RosterData.class);
                    roster = data.getData().getRoster();
                    // A non-empty roster sets the status label. An empty one shows the red dot
                    // instead. Neither branch undoes the other, so a later call cannot hide a red
                    // dot that is already shown.
                    if (roster.size() > 0) {
                        roster_status.setText("已上传");
                    } else {
                        red_point.setVisibility(View.VISIBLE);
                    }
                } else {
                    Toast.makeText(mActivity, "" + JSONHelper.getResultMsg(result), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFaile(VolleyError error, String tag) {
                dismissDialog();
                ResultCode.toastVolleyError(mActivity, error);
            }
        });
    }

    @Override
    public void onStart(String tag) {
        // Shows a loading dialog; the second argument is passed as true. Both onSuccess and
        // onFaile dismiss it.
        showDialog("加载中", true);
    }

    @Override
    public void onSuccess(String result, String tag) {
        dismissDialog();
        if (JSONHelper.isSuccess(result)) {
            AClassDetailData mClass = JsonUtil.getMode(result, AClassDetailData.class);
            // Replaces the intent copy with the server's object. Everything below, and every later
            // click, reads this new value.
            aclass = mClass.getData();
            creatorName.setText(aclass.getCreatorName() + "创建");
            // The parent and teacher slot filling runs on the fresh server object. Both methods
            // depend on user having been loaded in initData.
            handParentList(aclass);
            handTeacherList(aclass);
            teacherCount.setText(aclass.getTeacherCount());
            parentCount.setText(aclass.getParentCount());
            // Shows the server's class id, whereas classCode holds the class code taken in
            // initData.
            classId.setText("班级号：" + mClass.getData().getClassId());
        } else {
            Toast.makeText(mActivity, "" + JSONHelper.getResultMsg(result), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onFaile(VolleyError error, String tag) {
        // Network errors only dismiss the dialog and show a toast. The screen keeps the name and
        // image it set from the intent copy.
        dismissDialog();
        ResultCode.toastVolleyError(mActivity, error);
    }

    /**
     * Fills four parent slots: avatars 1 to 3, with parent_add doubling as the fourth slot. Only
     * one size branch applies per call, but for role 2 with four or more members, where the last
     * one follows. With role 1 the slot right after the last member becomes an invite button. For
     * example, two parents under role 1 fill slots one and two and turn slot three into the invite
     * button, leaving parent_add untouched. An empty list always turns slot
     * one into the invite button, whatever the role. The method only ever sets views VISIBLE, so
     * it never clears a slot set by an earlier call.
     */
    private void handParentList(Aclass aclass) {
        ArrayList<FPUser> parentList = aclass.getParentList();
        if (parentList.size() == 0) {
            parent_avatar1.setVisibility(View.VISIBLE);
            setInviteButton(parent_avatar1, "parent");
        }
        if (parentList.size() == 1) {
            parent_avatar1.setVisibility(View.VISIBLE);
            parent_name1.setVisibility(View.VISIBLE);
            glideUtils.Glidde_loadCropCircleImage(mActivity, parentList.get(0).getAvatar(), parent_avatar1);
            parent_name1.setText(parentList.get(0).getName());
            if (user.getRole() == 1) {
                parent_avatar2.setVisibility(View.VISIBLE);
                setInviteButton(parent_avatar2, "parent");
            }
        }
        if (parentList.size() == 2) {
            parent_avatar1.setVisibility(View.VISIBLE);
            parent_name1.setVisibility(View.VISIBLE);
            glideUtils.Glidde_loadCropCircleImage(mActivity, parentList.get(0).getAvatar(), parent_avatar1);
            parent_name1.setText(parentList.get(0).getName());

            parent_avatar2.setVisibility(View.VISIBLE);
            parent_name2.setVisibility(View.VISIBLE);
            glideUtils.Glidde_loadCropCircleImage(mActivity, parentList.get(1).getAvatar(), parent_avatar2);
            parent_name2.setText(parentList.get(1).getName());

            if (user.getRole() == 1) {
                parent_avatar3.setVisibility(View.VISIBLE);
                setInviteButton(parent_avatar3, "parent");
            }
        }
        if (parentList.size() >= 3) {
            parent_avatar1.setVisibility(View.VISIBLE);
            parent_name1.setVisibility(View.VISIBLE);
            glideUtils.Glidde_loadCropCircleImage(mActivity, parentList.get(0).getAvatar(), parent_avatar1);
            parent_name1.setText(parentList.get(0).getName());

            parent_avatar2.setVisibility(View.VISIBLE);
            parent_name2.setVisibility(View.VISIBLE);
            glideUtils.Glidde_loadCropCircleImage(mActivity, parentList.get(1).getAvatar(), parent_avatar2);
            parent_name2.setText(parentList.get(1).getName());

            parent_avatar3.setVisibility(View.VISIBLE);
            parent_name3.setVisibility(View.VISIBLE);
            glideUtils.Glidde_loadCropCircleImage(mActivity, parentList.get(2).getAvatar(), parent_avatar3);
            parent_name3.setText(parentList.get(2).getName());
            if (user.getRole() == 1) {
                parent_add.setVisibility(View.VISIBLE);
                setInviteButton(parent_add, "parent");
            }
        }
        // Only role 2 reaches this branch. Here parent_add shows the fourth member instead of
        // inviting, and entries past index 3 are not shown. Role 1 with four or more entries
        // sees three members and the invite slot.
        if (user.getRole() == 2 && parentList.size() >= 4) {
            parent_avatar1.setVisibility(View.VISIBLE);
            parent_name1.setVisibility(View.VISIBLE);
            glideUtils.Glidde_loadCropCircleImage(mActivity, parentList.get(0).getAvatar(), parent_avatar1);
            parent_name1.setText(parentList.get(0).getName());

            parent_avatar2.setVisibility(View.VISIBLE);
            parent_name2.setVisibility(View.VISIBLE);
            glideUtils.Glidde_loadCropCircleImage(mActivity, parentList.get(1).getAvatar(), parent_avatar2);
            parent_name2.setText(parentList.get(1).getName());

            parent_avatar3.setVisibility(View.VISIBLE);
            parent_name3.setVisibility(View.VISIBLE);
            glideUtils.Glidde_loadCropCircleImage(mActivity, parentList.get(2).getAvatar(), parent_avatar3);
            parent_name3.setText(parentList.get(2).getName());

            parent_add.setVisibility(View.VISIBLE);
            parent_name4.setVisibility(View.VISIBLE);
            glideUtils.Glidde_loadCropCircleImage(mActivity, parentList.get(3).getAvatar(), parent_add);
            parent_name4.setText(parentList.get(3).getName());
        }
    }


    /**
     * Works the same way as handParentList, using the teacher views and the teacher list. For
     * example, three teachers with role 1 fill teacher_avatar1 to teacher_avatar3 and turn
     * teacher_add into an invite button. Three teachers with role 2 fill the same three slots and
     * add no invite button. An empty list makes teacher_avatar1 an invite button under any role.
     * The size branches are exclusive except for the role 2 branch for four or more. That branch
     * runs after the three-or-more branch, rewrites slots one to three and fills teacher_add.
     */
    private void handTeacherList(Aclass aclass) {
        ArrayList<FPUser> teacherList = aclass.getTeacherList();
        if (teacherList.size() == 0) {
            teacher_avatar1.setVisibility(View.VISIBLE);
            setInviteButton(teacher_avatar1, "teacher");
        }
        // Each branch below sets only VISIBLE and adds click listeners. A slot that already has an
        // invite listener keeps it even if it later shows a member.
        if (teacherList.size() == 1) {
            teacher_avatar1.setVisibility(View.VISIBLE);
            teacher_name1.setVisibility(View.VISIBLE);
            glideUtils.Glidde_loadCropCircleImage(mActivity, teacherList.get(0).getAvatar(), teacher_avatar1);
            teacher_name1.setText(teacherList.get(0).getName());
            if (user.getRole() == 1) {
                teacher_avatar2.setVisibility(View.VISIBLE);
                setInviteButton(teacher_avatar2, "teacher");
            }
        }
        if (teacherList.size() == 2) {
            teacher_avatar1.setVisibility(View.VISIBLE);
            teacher_name1.setVisibility(View.VISIBLE);
            glideUtils.Glidde_loadCropCircleImage(mActivity, teacherList.get(0).getAvatar(), teacher_avatar1);
            teacher_name1.setText(teacherList.get(0).getName());

            teacher_avatar2.setVisibility(View.VISIBLE);
            teacher_name2.setVisibility(View.VISIBLE);
            glideUtils.Glidde_loadCropCircleImage(mActivity, teacherList.get(1).getAvatar(), teacher_avatar2);
            teacher_name2.setText(teacherList.get(1).getName());
            if (user.getRole() == 1) {
                teacher_avatar3.setVisibility(View.VISIBLE);
                setInviteButton(teacher_avatar3, "teacher");
            }
        }
        if (teacherList.size() >= 3) {
            teacher_avatar1.setVisibility(View.VISIBLE);
            teacher_name1.setVisibility(View.VISIBLE);
            glideUtils.Glidde_loadCropCircleImage(mActivity, teacherList.get(0).getAvatar(), teacher_avatar1);
            teacher_name1.setText(teacherList.get(0).getName());

            teacher_avatar2.setVisibility(View.VISIBLE);
            teacher_name2.setVisibility(View.VISIBLE);
            glideUtils.Glidde_loadCropCircleImage(mActivity, teacherList.get(1).getAvatar(), teacher_avatar2);
            teacher_name2.setText(teacherList.get(1).getName());

            teacher_avatar3.setVisibility(View.VISIBLE);
            teacher_name3.setVisibility(View.VISIBLE);
            glideUtils.Glidde_loadCropCircleImage(mActivity, teacherList.get(2).getAvatar(), teacher_avatar3);
            teacher_name3.setText(teacherList.get(2).getName());
            if (user.getRole() == 1) {
                teacher_add.setVisibility(View.VISIBLE);
                setInviteButton(teacher_add, "teacher");
            }
        }
        // As with parents, only role 2 shows a fourth teacher here. Role 1 with four or more
        // teachers sees three and the invite slot.
        if (user.getRole() == 2 && teacherList.size() >= 4) {
            teacher_avatar1.setVisibility(View.VISIBLE);
            teacher_name1.setVisibility(View.VISIBLE);
            glideUtils.Glidde_loadCropCircleImage(mActivity, teacherList.get(0).getAvatar(), teacher_avatar1);
            teacher_name1.setText(teacherList.get(0).getName());

            teacher_avatar2.setVisibility(View.VISIBLE);
            teacher_name2.setVisibility(View.VISIBLE);
            glideUtils.Glidde_loadCropCircleImage(mActivity, teacherList.get(1).getAvatar(), teacher_avatar2);
            teacher_name2.setText(teacherList.get(1).getName());

            teacher_avatar3.setVisibility(View.VISIBLE);
            teacher_name3.setVisibility(View.VISIBLE);
            glideUtils.Glidde_loadCropCircleImage(mActivity, teacherList.get(2).getAvatar(), teacher_avatar3);
            teacher_name3.setText(teacherList.get(2).getName());

            teacher_add.setVisibility(View.VISIBLE);
            teacher_name4.setVisibility(View.VISIBLE);
            glideUtils.Glidde_loadCropCircleImage(mActivity, teacherList.get(3).getAvatar(), teacher_add);
            teacher_name4.setText(teacherList.get(3).getName());
        }
    }

    /**
     * Turns the given image view into an invite trigger. Each tap builds a new ShareDialog and
     * connects five channel listeners, and each of them dismisses the dialog before acting. The
     * three platform channels call ShareSDKApi.showShare with the same arguments except the
     * Platform. The copy and message channels instead build a link with getClassShare2 and hand it
     * off locally.
     */
    private void setInviteButton(ImageView imageView, final String type) {
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String title;
                // Maps "teacher" to 1 and any other type, including "parent", to 2. The same value
                // also picks the dialog title below, so the two always agree.
                final int roleType = type.equals("teacher") ? 1 : 2;
                if (type.equals("teacher")) {
                    title = "邀请任教老师";
                } else {
                    title = "邀请学生家长";
                }
                // A new dialog on each tap means the listeners below never carry over between
                // taps.
                final ShareDialog shareDialog = new ShareDialog(mActivity, title);
                shareDialog.setCanceledOnTouchOutside(true);
                shareDialog.show();
                shareDialog.setCicleListener(new ShareDialog.CicleClickListener() {
                    @Override
                    public void cicleClick() {
                        shareDialog.dismiss();
                        Platform.ShareParams sp = new Platform.ShareParams();
                        Platform wechatMoments = ShareSDK.getPlatform(WechatMoments.NAME);
                        // aclass here is the field, not a parameter, and it is read when the
                        // channel is tapped. Once onSuccess has run, the link uses the server's
                        // creator, class name and class id.
                        ShareSDKApi.showShare(sp, wechatMoments, aclass.getCreatorName(), aclass.getClassName(), mActivity, roleType, aclass.getClassId());
                    }
                });
                shareDialog.setWeixinListener(new ShareDialog.WeixinClickListener() {
                    @Override
                    public void weixinClick() {
                        shareDialog.dismiss();
                        Platform.ShareParams sp = new Platform.ShareParams();
                        Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
                        // Same call as the Moments branch, but with the WeChat friends platform.
                        ShareSDKApi.showShare(sp, wechat, aclass.getCreatorName(), aclass.getClassName(), mActivity, roleType, aclass.getClassId());
                    }
                });
                shareDialog.setQQListener(new ShareDialog.QQClickListener() {
                    @Override
                    public void qqClick() {
                        shareDialog.dismiss();
                        Platform.ShareParams sp = new Platform.ShareParams();
                        Platform qq = ShareSDK.getPlatform(QQ.NAME);
                        // Same call again, but with the QQ platform.
                        ShareSDKApi.showShare(sp, qq, aclass.getCreatorName(), aclass.getClassName(), mActivity, roleType, aclass.getClassId());
                    }
                });
                shareDialog.setCopyListener(new ShareDialog.CopyClickListener() {
                    @Override
                    public void copyClick() {
                        shareDialog.dismiss();
                        // Puts the built link on the system clipboard as plain text through
                        // android.content.ClipboardManager. After that it only shows a toast;
                        // nothing else is shared.
                        String shareUrl = ShareSDKApi.getClassShare2(aclass.getClassId(), aclass.getCreatorName(), aclass.getClassName(), roleType);
                        //剪贴板
                        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        cm.setText(shareUrl);
                        Toast.makeText(mActivity, "复制成功", Toast.LENGTH_LONG).show();
                    }
                });
                shareDialog.setMessageListener(new ShareDialog.MessageClickListener() {
                    @Override
                    public void messageClick() {
                        shareDialog.dismiss();
                        String shareUrl = ShareSDKApi.getClassShare2(aclass.getClassId(), aclass.getCreatorName(), aclass.getClassName(), roleType);
                        // An "smsto:" URI with no number opens the SMS composer with the recipient
                        // left empty. The link goes in through the sms_body extra as the message
                        // text.
                        Uri smsToUri = Uri.parse("smsto:");
                        Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
                        intent.putExtra("sms_body", shareUrl);
                        startActivity(intent);
                    }
                });
            }
        });
    }

    @Override
    public void onDragBottom(boolean rightToLeft) {
        // Closes the screen whichever way the drag went; rightToLeft is ignored.
        finish();
    }

    /**
     * An Otto subscriber method for HashMap events. Its body is empty, so a delivered event
     * changes nothing on this screen.
     */
    @Subscribe
    public void rosterUpdate(HashMap<String, Object> maps) {
    }

    @Override
    public Activity getActivity() {
        // Returns the activity itself. initData uses it to build the preferences helper that
        // supplies user.
        return this;
    }

    @Override
    public void onReturnClick(View v) {
        finish();
    }

    /**
     * Puts the Aclass under the "aclass" key, which initData reads back with getSerializableExtra.
     * Any other launcher has to use the same key with an Aclass value, or initData will fail.
     */
    public static void startActivity(Activity activity, Aclass aclass) {
        Intent intent = new Intent(activity, FFClassDetailActivity.class);
        intent.putExtra("aclass", aclass);
        activity.startActivity(intent);
    }
}
