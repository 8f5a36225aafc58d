/*
 * Loads one student and five rating labels from the server, lets the user rate each label, and
 * submits the ratings. initData reads the "studentId" intent extra and calls getData. getData
 * fills in the student's name and avatar, then gives each Label its server id and writes the label
 * names into the five rows. Each row has three buttons that set a star of 1, 3 or 5. checkComment
 * allows submission only when all five labels have a star, and createComment then posts labelList
 * as JSON. On success it broadcasts an event on the common bus and closes the screen.
 */
package com.evnerex.footprint.activity.comment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.evnerex.footprint.R;
import com.evnerex.footprint.api.ResultCode;
import com.evnerex.footprint.api.UserApi;
import com.evnerex.footprint.api.param.UserParam;
import com.evnerex.footprint.base.FFBaseActivity;
import com.evnerex.footprint.event.EventBus;
import com.evnerex.footprint.http.VolleyListener;
import com.evnerex.footprint.model.FpEvaluate;
import com.evnerex.footprint.model.result.FpEvaluateRandomData;
import com.evnerex.footprint.model.result.FpEvaluateRandomResultData;
import com.evnerex.footprint.util.FPUserPrefUtils;
import com.evnerex.footprint.utils.GlideUtil.GlideUtils;
import com.evnerex.footprint.utils.util.JSONHelper;
import com.evnerex.footprint.utils.util.JsonUtil;
import com.squareup.otto.ThreadEnforcer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import zuo.biao.library.interfaces.OnBottomDragListener;

/**
 * Acts as the click listener for every registered view and as the bottom-drag listener, so each
 * row button is handled by the one switch in onClick.
 */
public class ParentInviteCreateCommentActivity extends FFBaseActivity implements View.OnClickListener, OnBottomDragListener {

    private RelativeLayout top_layout;
    private RelativeLayout back;
    private RelativeLayout next;
    private ImageView logo;
    private TextView name;
    private RelativeLayout bottom_layout;
    private TextView label1_name;
    private ImageView label1_bad;
    private ImageView label1_common;
    private ImageView label1_good;
    private TextView label2_name;
    private ImageView label2_bad;
    private ImageView label2_common;
    private ImageView label2_good;
    private TextView label3_name;
    private ImageView label3_bad;
    private ImageView label3_common;
    private ImageView label3_good;
    private TextView label4_name;
    private ImageView label4_bad;
    private ImageView label4_common;
    private ImageView label4_good;
    private TextView label5_name;
    private ImageView label5_bad;
    private ImageView label5_common;
    private ImageView label5_good;
    private FpEvaluate fpEvaluate;
    private Activity mActivity;
    /**
     * Student id taken from the load response in getData, and the value that createComment
     * submits.
     */
    private int studentId;
    /**
     * Raw "studentId" intent extra, used only as the id in the load request.
     */
    private String studentIdString;
    private GlideUtils glideUtils = new GlideUtils();

    /**
     * These are the same five objects held in labelList, so a star set through label1 in onClick
     * is what createComment later serializes from labelList.
     */
    private Label label1, label2, label3, label4, label5;

    private int labelStar1 = -1;
    private int labelStar2 = -1;
    private int labelStar3 = -1;
    private int labelStar4 = -1;
    private int labelStar5 = -1;

    /**
     * Index i holds the Label for row i+1, matching the server's label list order, so entry 0 is
     * label1.
     */
    private ArrayList<Label> labelList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ff_activity_create_comment_parent, this);
        // Views must be bound before initData, because getData's success callback writes to name,
        // logo and the label name views.
        initView();
        initData();
    }

    @Override
    public void initView() {
        // Set first because getData and the Toasts use mActivity as their Context.
        mActivity = this;
        glideUtils = new GlideUtils();
        logo = findViewById(R.id.logo);
        logo.setOnClickListener(this);
        top_layout = findViewById(R.id.top_layout);
        top_layout.setOnClickListener(this);
        back = findViewById(R.id.back);
        back.setOnClickListener(this);
        next = findViewById(R.id.next);
        next.setOnClickListener(this);
        bottom_layout = findViewById(R.id.bottom_layout);
        bottom_layout.setOnClickListener(this);
        label1_name = findViewById(R.id.label1_name);
        label1_name.setOnClickListener(this);
        label1_bad = findViewById(R.id.label1_bad);
        label1_bad.setOnClickListener(this);
        label1_common = findViewById(R.id.label1_common);
        label1_common.setOnClickListener(this);
        label1_good = findViewById(R.id.label1_good);
        label1_good.setOnClickListener(this);
        label2_name = findViewById(R.id.label2_name);
        label2_name.setOnClickListener(this);
        label2_bad = findViewById(R.id.label2_bad);
        label2_bad.setOnClickListener(this);
        label2_common = findViewById(R.id.label2_common);
        label2_common.setOnClickListener(this);
        label2_good = findViewById(R.id.label2_good);
        label2_good.setOnClickListener(this);
        label3_name = findViewById(R.id.label3_name);
        label3_name.setOnClickListener(this);
        label3_bad = findViewById(R.id.label3_bad);
        label3_bad.setOnClickListener(this);
        label3_common = findViewById(R.id.label3_common);
        label3_common.setOnClickListener(this);
        label3_good = findViewById(R.id.label3_good);
        label3_good.setOnClickListener(this);
        label4_name = findViewById(R.id.label4_name);
        label4_name.setOnClickListener(this);
        label4_bad = findViewById(R.id.label4_bad);
        label4_bad.setOnClickListener(this);
        label4_common = findViewById(R.id.label4_common);
        label4_common.setOnClickListener(this);
        label4_good = findViewById(R.id.label4_good);
        label4_good.setOnClickListener(this);
        label5_name = findViewById(R.id.label5_name);
        label5_name.setOnClickListener(this);
        label5_bad = findViewById(R.id.label5_bad);
        label5_bad.setOnClickListener(this);
        label5_common = findViewById(R.id.label5_common);
        label5_common.setOnClickListener(this);
        label5_good = findViewById(R.id.label5_good);
        label5_good.setOnClickListener(this);
        name = findViewById(R.id.name);
        name.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // The labels must exist before getData and before any click: onSuccess reads
        // labelList.get(0..4), and onClick calls label1 to label5 directly.
        label1 = new Label();
        label2 = new Label();
        label3 = new Label();
        label4 = new Label();
        label5 = new Label();
        labelList.add(label1);
        labelList.add(label2);
        labelList.add(label3);
        labelList.add(label4);
        labelList.add(label5);

        // The loading dialog stays up until onSuccess or onFaile dismisses it.
        showDialog("正在加载", true);
        // Set by the static startActivity helper below; the value is null if the screen is started
        // without that extra.
        studentIdString = getIntent().getStringExtra("studentId");
        getData();
    }

    /**
     * Guards against overlapping loads. It is set true in onStart and false in both onSuccess and
     * onFaile, so a getData call during a running request sends nothing.
     */
    private boolean dataLoading = false;

    private void getData() {
        if (dataLoading) {
            // 如果正在重新加载
        } else {
            UserParam param = new UserParam();
            // The request authenticates with the token stored in user preferences, plus the
            // student id from the intent.
            param.setToken(new FPUserPrefUtils(mActivity).getToken());
            param.setStudentId(studentIdString);
            new UserApi(mActivity).teacherEvaluateRandom(param, new VolleyListener() {
                @Override
                public void onStart(String tag) {
                    // 开始加载
                    dataLoading = true;
                }

                @Override
                public void onSuccess(String response, String tag) {
                    // 加载成功
                    dismissDialog();
                    dataLoading = false;
                    // When the response is not marked a success, nothing is parsed and the
                    // server's message is shown as a Toast.
                    if (JSONHelper.isSuccess(response)) {
                        FpEvaluateRandomData fpEvaluateRandomData = JsonUtil.getMode(response, FpEvaluateRandomData.class);
                        // A null anywhere in data, student or labelList ends up here. The stack
                        // trace is printed and the steps after the failing line are skipped, but
                        // the dialog is already dismissed.
                        try {
                            FpEvaluateRandomData.DataBean data = fpEvaluateRandomData.getData();
                            FpEvaluateRandomData.DataBean.StudentBean student = data.getStudent();
                            List<FpEvaluateRandomData.DataBean.LabelListBean> labelList = data.getLabelList();
                            // 显示名字和头像
                            studentId = student.getId();
                            glideUtils.Glidde_loadCropCircleImage(getActivity(), student.getAvatar(), logo);
                            name.setText(student.getName());

                            // The screen has exactly five label rows. With any other count no
                            // label ids are set.
                            if (labelList.size() == 5) {
                                // 开始动态设置UI标签
                                for (int i = 0; i < 5; i++) {
                                    FpEvaluateRandomData.DataBean.LabelListBean labelListBean = labelList.get(i);
                                    Label label = ParentInviteCreateCommentActivity.this.labelList.get(i);
                                    label.setId(labelListBean.getId());
                                    label.setStar(-1);
                                }

                                // Row i shows the name of server label i-1, which keeps each
                                // displayed name paired with the id set in the loop above.
                                label1_name.setText(labelList.get(0).getName());
                                label2_name.setText(labelList.get(1).getName());
                                label3_name.setText(labelList.get(2).getName());
                                label4_name.setText(labelList.get(3).getName());
                                label5_name.setText(labelList.get(4).getName());
                            } else {
                                // 列表长度异常
                                Toast.makeText(mActivity, "数据错误", Toast.LENGTH_SHORT).show();
                            }

                            // Clears all fifteen buttons so that no row looks rated, matching the
                            // -1 stars set in the loop.
                            label1_bad.setSelected(false);
                            label1_common.setSelected(false);
                            label1_good.setSelected(false);
                            label2_bad.setSelected(false);
                            label2_common.setSelected(false);
                            label2_good.setSelected(false);
                            label3_bad.setSelected(false);
                            label3_common.setSelected(false);
                            label3_good.setSelected(false);
                            label4_bad.setSelected(false);
                            label4_common.setSelected(false);
                            label4_good.setSelected(false);
                            label5_bad.setSelected(false);
                            label5_common.setSelected(false);
                            label5_good.setSelected(false);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(mActivity, "" + JSONHelper.getResultMsg(response), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFaile(VolleyError volleyError, String tag) {
                    dismissDialog();
                    dataLoading = false;
                    // Network or HTTP failures are turned into a Toast; the screen stays open with
                    // whatever it had already shown.
                    ResultCode.toastVolleyError(mActivity, volleyError);
                }
            });
        }
    }

    @Override
    public void initEvent() {

    }

    @Override
    public void onClick(View v) {
        // Within each row the three buttons are exclusive. The tapped one is selected, the other
        // two are cleared, and the row's Label gets its star: bad is 1, common is 3, good is 5.
        // For example, tapping label4_common selects it, deselects label4_bad and label4_good, and
        // sets label4's star to 3.
        switch (v.getId()) {
            case R.id.back:
            case R.id.main_back:
                finish();
                break;
            // Submission goes through validation first and never calls createComment directly.
            case R.id.next:
                checkComment();
                break;
            case R.id.label1_bad:
                label1_bad.setSelected(true);
                label1_common.setSelected(false);
                label1_good.setSelected(false);
                label1.setStar(1);
                break;
            case R.id.label1_common:
                label1_bad.setSelected(false);
                label1_common.setSelected(true);
                label1_good.setSelected(false);
                label1.setStar(3);
                break;
            case R.id.label1_good:
                label1_bad.setSelected(false);
                label1_common.setSelected(false);
                label1_good.setSelected(true);
                label1.setStar(5);
                break;
            case R.id.label2_bad:
                label2_bad.setSelected(true);
                label2_common.setSelected(false);
                label2_good.setSelected(false);
                label2.setStar(1);
                break;
            case R.id.label2_common:
                label2_bad.setSelected(false);
                label2_common.setSelected(true);
                label2_good.setSelected(false);
                label2.setStar(3);
                break;
            case R.id.label2_good:
                label2_bad.setSelected(false);
                label2_common.setSelected(false);
                label2_good.setSelected(true);
                label2.setStar(5);
                break;
            case R.id.label3_bad:
                label3_bad.setSelected(true);
                label3_common.setSelected(false);
                label3_good.setSelected(false);
                label3.setStar(1);
                break;
            case R.id.label3_common:
                label3_bad.setSelected(false);
                label3_common.setSelected(true);
                label3_good.setSelected(false);
                label3.setStar(3);
                break;
            case R.id.label3_good:
                label3_bad.setSelected(false);
                label3_common.setSelected(false);
                label3_good.setSelected(true);
                label3.setStar(5);
                break;
            case R.id.label4_bad:
                label4_bad.setSelected(true);
                label4_common.setSelected(false);
                label4_good.setSelected(false);
                label4.setStar(1);
                break;
            case R.id.label4_common:
                label4_bad.setSelected(false);
                label4_common.setSelected(true);
                label4_good.setSelected(false);
                label4.setStar(3);
                break;
            case R.id.label4_good:
                label4_bad.setSelected(false);
                label4_common.setSelected(false);
                label4_good.setSelected(true);
                label4.setStar(5);
                break;
            case R.id.label5_bad:
                label5_bad.setSelected(true);
                label5_common.setSelected(false);
                label5_good.setSelected(false);
                label5.setStar(1);
                break;
            case R.id.label5_common:
                label5_bad.setSelected(false);
                label5_common.setSelected(true);
                label5_good.setSelected(false);
                label5.setStar(3);
                break;
            case R.id.label5_good:
                label5_bad.setSelected(false);
                label5_common.setSelected(false);
                label5_good.setSelected(true);
                label5.setStar(5);
                break;
        }
    }

    private void checkComment() {
        // Every one of the five stars must be set; a single -1 blocks the submit. For example,
        // stars 5, 3, 1, -1, 5 show the "not finished" Toast and send nothing.
        if ((label1.getStar() != -1) && (label2.getStar() != -1) && (label3.getStar() != -1) && (label4.getStar() != -1) && (label5.getStar() != -1)) {
            // 所有标签都已点评
            createComment();
        } else {
            // 点评没有完成
            Toast.makeText(mActivity, "点评未选择完成", Toast.LENGTH_SHORT).show();
        }
    }

    private void createComment() {
        UserParam param = new UserParam();
        // The submit request uses the same stored token as the load request.
        param.setToken(new FPUserPrefUtils(mActivity).getToken());
        // Uses the int id from the load response, turned into a string, not the "studentId" intent
        // extra.
        param.setStudentId(studentId + "");
        // Serializes all five Label objects in row order, with each one's id, star and content.
        // Content is never set anywhere in this class.
        param.setLabelList(JsonUtil.getJsonStr(labelList));
        new UserApi(mActivity).taskTteacherEvaluateRandomC(param, new VolleyListener() {
            @Override
            public void onStart(String tag) {
                // The dialog opens only when the request starts and is closed in both onSuccess
                // and onFaile.
                showDialog("正在提交", true);
            }

            @Override
            public void onSuccess(String response, String tag) {
                dismissDialog();
                dataLoading = false;
                if (JSONHelper.isSuccess(response)) {
                    FpEvaluateRandomResultData fpEvaluateRandomResultData = JsonUtil.getMode(response, FpEvaluateRandomResultData.class);
                    // A taskStatus of 0 shows the bonus points from taskBonus in the Toast; any
                    // other status shows a plain success message.
                    if (fpEvaluateRandomResultData.getData().getTaskStatus() == 0) {
                        Toast.makeText(mActivity, "积分+" + fpEvaluateRandomResultData.getData().getTaskBonus(), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(mActivity, "点评成功", Toast.LENGTH_SHORT).show();
                    }

                    // 点评成功，发送事件通知
                    HashMap<String, Object> map = new HashMap<String, Object>();
                    map.put("event", "parent_invite_teacher_create_comment");
                    EventBus.getEventBus("EVENTBUS_COMMON", ThreadEnforcer.MAIN).post(map);
                    finish();
                } else {
                    // On a server-side failure the screen and the chosen ratings stay in place, so
                    // the user can press next again.
                    Toast.makeText(mActivity, "" + JSONHelper.getResultMsg(response), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFaile(VolleyError volleyError, String tag) {
                dismissDialog();
                // On a network failure the ratings also stay in place, because nothing here resets
                // the stars.
                ResultCode.toastVolleyError(mActivity, volleyError);
            }
        });
    }

    @Override
    public void onDragBottom(boolean rightToLeft) {
        finish();
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void onReturnClick(View v) {
        finish();
    }

    /**
     * Holds one rated label: the server's label id and the chosen star. Stars are 1, 3 or 5 once
     * chosen and -1 while unrated.
     */
    class Label {

        private int id;
        /**
         * Starts at -1, the unrated value that checkComment tests for.
         */
        private int star = -1;
        /**
         * Only the getter and setter touch this field; it is sent as whatever value it holds.
         */
        private String content;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getStar() {
            return star;
        }

        public void setStar(int star) {
            this.star = star;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }

    /**
     * @param studentId 学生Id
     */
    public static void startActivity(Activity activity, String studentId) {
        // Puts the id under the "studentId" key, the same key initData reads back through
        // getStringExtra.
        Intent intent = new Intent(activity, ParentInviteCreateCommentActivity.class);
        intent.putExtra("studentId", studentId);
        activity.startActivity(intent);
    }
}
