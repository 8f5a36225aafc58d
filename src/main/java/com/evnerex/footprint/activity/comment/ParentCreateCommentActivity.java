/*
 * A screen that loads a student's avatar, name and five rating labels from the server, lets the
 * user rate each label, and submits the ratings. onCreate binds the views in initView and then
 * starts the fetch in initData, and the fetch callback writes into those views. Each label row is
 * a trio of bad, common and good image views that act like a radio group and store a star value of
 * 1, 3 or 5 in the matching Label. labelList holds the five Label objects and is shared between
 * the fetch, which fills in ids, and the submit, which serializes the whole list. Submission runs
 * only after checkComment finds no label still at the unrated value -1.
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
import com.evnerex.footprint.http.VolleyListener;
import com.evnerex.footprint.model.FpEvaluate;
import com.evnerex.footprint.model.result.FpEvaluateRandomData;
import com.evnerex.footprint.model.result.FpEvaluateRandomResultData;
import com.evnerex.footprint.util.FPUserPrefUtils;
import com.evnerex.footprint.utils.GlideUtil.GlideUtils;
import com.evnerex.footprint.utils.util.JSONHelper;
import com.evnerex.footprint.utils.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import zuo.biao.library.interfaces.OnBottomDragListener;

/**
 * Registers itself as the click listener for every bound view, and as the bottom-drag listener so
 * that a drag or return click closes the screen.
 */
public class ParentCreateCommentActivity extends FFBaseActivity implements View.OnClickListener, OnBottomDragListener {

    /**
     * Assigned in initView and used as the Context for preferences, API objects and toasts, so it
     * must be set before getData runs.
     */
    private Activity mActivity;

    private ImageView logo;
    private RelativeLayout next;
    private RelativeLayout top_layout;
    private RelativeLayout bottom_layout;
    private RelativeLayout back;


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

    private TextView name;


    /**
     * Replaced by a new instance in initView. It is used only to load the student avatar as a
     * circle-cropped image into logo.
     */
    private GlideUtils glideUtils = new GlideUtils();

    private FpEvaluate fpEvaluate;

    /**
     * 点评分类1
     */
    private Label label1;
    /**
     * 点评分类2
     */
    private Label label2;
    /**
     * 点评分类3
     */
    private Label label3;
    /**
     * 点评分类4
     */
    private Label label4;
    /**
     * 点评分类5
     */
    private Label label5;

    /**
     * 标签评分
     */
    private int labelStar1 = -1;
    private int labelStar2 = -1;
    private int labelStar3 = -1;
    private int labelStar4 = -1;
    private int labelStar5 = -1;

    /**
     * Filled in initData in the order label1 to label5. Index i therefore matches the views named
     * labelN with N = i + 1, and the fetch callback relies on that when it assigns ids by
     * position.
     */
    private ArrayList<Label> labelList = new ArrayList<>();

    /**
     * True only while a fetch request is in flight.
     */
    private boolean dataLoading = false;

    /**
     * The student id as received in the Intent extra and sent with the fetch request.
     */
    private String studentIdString;
    /**
     * The id returned by the server in the fetch response. The submit request sends this value,
     * not studentIdString.
     */
    private int studentId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ff_activity_create_comment_parent, this);
        // initView must come first because initData triggers getData, whose callback uses
        // mActivity and writes to the bound views.
        initView();
        initData();
    }

    @Override
    public void initView() {
        mActivity = this;
        glideUtils = new GlideUtils();

        logo = findViewById(R.id.logo);
        // logo, top_layout, bottom_layout, the five label name views and name all get this
        // listener, but onClick has no case for their ids, so their clicks reach the default
        // branch and do nothing.
        logo.setOnClickListener(this);

        top_layout = findViewById(R.id.top_layout);
        top_layout.setOnClickListener(this);

        back = findViewById(R.id.back);
        back.setOnClickListener(this);

        next = findViewById(R.id.next);
        next.setOnClickListener(this);

        bottom_layout = findViewById(R.id.bottom_layout);
        bottom_layout.setOnClickListener(this);


        /**
         * 标签1初始化
         */

        label1_name = findViewById(R.id.label1_name);
        label1_name.setOnClickListener(this);

        label1_bad = findViewById(R.id.label1_bad);
        label1_bad.setOnClickListener(this);
        label1_common = findViewById(R.id.label1_common);
        label1_common.setOnClickListener(this);
        label1_good = findViewById(R.id.label1_good);
        label1_good.setOnClickListener(this);


        /**
         * 标签2初始化
         */

        label2_name = findViewById(R.id.label2_name);
        label2_name.setOnClickListener(this);

        label2_bad = findViewById(R.id.label2_bad);
        label2_bad.setOnClickListener(this);
        label2_common = findViewById(R.id.label2_common);
        label2_common.setOnClickListener(this);
        label2_good = findViewById(R.id.label2_good);
        label2_good.setOnClickListener(this);


        /**
         * 标签3初始化
         */

        label3_name = findViewById(R.id.label3_name);
        label3_name.setOnClickListener(this);

        label3_bad = findViewById(R.id.label3_bad);
        label3_bad.setOnClickListener(this);
        label3_common = findViewById(R.id.label3_common);
        label3_common.setOnClickListener(this);
        label3_good = findViewById(R.id.label3_good);
        label3_good.setOnClickListener(this);


        /**
         * 标签4初始化
         */

        label4_name = findViewById(R.id.label4_name);
        label4_name.setOnClickListener(this);

        label4_bad = findViewById(R.id.label4_bad);
        label4_bad.setOnClickListener(this);
        label4_common = findViewById(R.id.label4_common);
        label4_common.setOnClickListener(this);
        label4_good = findViewById(R.id.label4_good);
        label4_good.setOnClickListener(this);

        /**
         * 标签5初始化
         */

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
        // Each new Label starts with star -1, which checkComment reads as not yet rated.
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


        // This dialog is dismissed in getData's onSuccess or onFaile.
        showDialog("正在加载", true);
        // getStringExtra returns null when the extra is absent. startActivity at the bottom of the
        // class always puts it under this key.
        studentIdString = this.getIntent().getStringExtra("studentId");
        getData();
    }

    @Override
    public void initEvent() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_back:
            case R.id.back:
                finish();
                break;
            case R.id.next:
                checkComment();
                break;
            // In each row, tapping one view selects it and deselects the other two, and the row's
            // Label stores bad = 1, common = 3, good = 5. For example, tapping label2_good and
            // then label2_bad leaves only label2_bad selected and label2's star at 1.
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
            default:
                break;
        }
    }

    /**
     * Requests a student and its labels, authenticated by the stored token and keyed by the
     * Intent's student id. The results fill the header views and label rows and clear every
     * selection.
     */
    private void getData() {
        // Prevents a second request while one is in flight. The flag is set in onStart and cleared
        // in onSuccess or onFaile.
        if (!dataLoading) {
            UserParam param = new UserParam();
            FPUserPrefUtils userPrefUtils = new FPUserPrefUtils(mActivity);
            param.setToken(userPrefUtils.getToken());
            param.setStudentId(studentIdString);
            UserApi userApi = new UserApi(mActivity);

            userApi.teacherEvaluateRandom(param, new VolleyListener() {
                @Override
                public void onStart(String tag) {
                    dataLoading = true;
                }

                @Override
                public void onSuccess(String result, String tag) {
                    // The loading dialog opened in initData is closed before parsing, so a parse
                    // failure cannot leave it showing.
                    dismissDialog();
                    dataLoading = false;
                    // When the response does not report success, the server's message is toasted
                    // and no view or Label changes.
                    if (JSONHelper.isSuccess(result)) {
                        FpEvaluateRandomData fpEvaluateRandomData = JsonUtil.getMode(result, FpEvaluateRandomData.class);
                        // If the data, student or label list in the response is null, the
                        // resulting exception is caught below and only printed. The screen then
                        // keeps its earlier content without any toast.
                        try {
                            FpEvaluateRandomData.DataBean dataBean = fpEvaluateRandomData.getData();
                            FpEvaluateRandomData.DataBean.StudentBean studentBean = dataBean.getStudent();
                            List<FpEvaluateRandomData.DataBean.LabelListBean> labelListBeans = dataBean.getLabelList();

                            // Stored for createComment, which sends this id rather than the one
                            // from the Intent.
                            studentId = studentBean.getId();
                            glideUtils.Glidde_loadCropCircleImage(getActivity(), studentBean.getAvatar(), logo);
                            name.setText(studentBean.getName());

                            // Label ids and names are set only when exactly five labels come back.
                            // The response entry at index i goes to labelList.get(i), which is the row
                            // built from the labelN_ views with N = i + 1. With any other count a
                            // toast is shown, the ids keep their previous values, and the
                            // selection reset below still runs.
                            if (labelListBeans.size() == 5) {
                                for (int i = 0; i < 5; i++) {
                                    FpEvaluateRandomData.DataBean.LabelListBean labelListBean = labelListBeans.get(i);
                                    Label label = labelList.get(i);
                                    label.setId(labelListBean.getId());
                                    // Resetting the star together with the view deselection below
                                    // keeps checkComment consistent with the UI, so every freshly
                                    // loaded label must be rated again.
                                    label.setStar(-1);
                                }

                                label1_name.setText(labelListBeans.get(0).getName());
                                label2_name.setText(labelListBeans.get(1).getName());
                                label3_name.setText(labelListBeans.get(2).getName());
                                label4_name.setText(labelListBeans.get(3).getName());
                                label5_name.setText(labelListBeans.get(4).getName());
                            } else {
                                Toast.makeText(mActivity, "数据错误", Toast.LENGTH_SHORT).show();
                            }

                            // This deselection runs in both branches above. In the mismatch
                            // branch, stars set earlier stay in the Label objects even though no
                            // view looks selected.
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
                        // Concatenating with an empty string turns a null message into the text
                        // "null" instead of failing.
                        Toast.makeText(mActivity, "" + JSONHelper.getResultMsg(result), Toast.LENGTH_SHORT).show();
                    }

                }

                @Override
                public void onFaile(VolleyError error, String tag) {
                    dismissDialog();
                    dataLoading = false;
                    // Clearing the flag lets a later getData call send a new request.
                    ResultCode.toastVolleyError(mActivity, error);
                }
            });
        }
    }

    /**
     * 判断是否所有标签都已点评
     */
    private void checkComment() {
        // A single -1 blocks submission. For example, with labels 1 to 4 rated and label5 still at
        // -1, only the toast appears and no request is sent.
        if (label1.getStar() == -1 || label2.getStar() == -1 || label3.getStar() == -1 || label4.getStar() == -1 || label5.getStar() == -1) {
            Toast.makeText(mActivity, "点评未选择完成", Toast.LENGTH_SHORT).show();
        } else {
            createComment();
        }
    }

    /**
     * Sends the server-side student id as a string, together with labelList serialized to JSON.
     * Each element carries its id, its star of 1, 3 or 5, and its content field.
     */
    private void createComment() {
        UserParam param = new UserParam();
        FPUserPrefUtils userPrefUtils = new FPUserPrefUtils(mActivity);
        param.setToken(userPrefUtils.getToken());
        param.setStudentId(studentId + "");
        param.setLabelList(JsonUtil.getJsonStr(labelList));
        UserApi userApi = new UserApi(mActivity);

        userApi.taskTteacherEvaluateRandomC(param, new VolleyListener() {
            @Override
            public void onStart(String tag) {
                // This dialog opens in the listener's onStart, unlike the fetch, whose dialog
                // opens before the request is made.
                showDialog("正在提交", true);
            }

            @Override
            public void onSuccess(String result, String tag) {
                dismissDialog();
                dataLoading = false;
                if (JSONHelper.isSuccess(result)) {
                    FpEvaluateRandomResultData fpEvaluateRandomResultData = JsonUtil.getMode(result, FpEvaluateRandomResultData.class);
                    // A taskStatus of 0 shows the returned bonus as "积分+" followed by the number.
                    // Any other status shows a plain success toast. Both cases close the screen.
                    if (fpEvaluateRandomResultData.getData().getTaskStatus() == 0) {
                        Toast.makeText(mActivity, "积分+" + fpEvaluateRandomResultData.getData().getTaskBonus(), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(mActivity, "点评成功", Toast.LENGTH_SHORT).show();
                    }
                    // The screen closes only when the server reports success. On an error message
                    // or a network failure it stays open with the ratings kept, so the user can
                    // press next again.
                    finish();
                } else {
                    Toast.makeText(mActivity, "" + JSONHelper.getResultMsg(result), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFaile(VolleyError error, String tag) {
                dismissDialog();
                // Shows a toast describing the network error. The activity stays open.
                ResultCode.toastVolleyError(mActivity, error);
            }
        });
    }

    /**
     * A return click closes the screen without submitting anything.
     */
    @Override
    public void onReturnClick(View v) {
        finish();
    }

    /**
     * A bottom drag in either direction closes the screen without submitting anything.
     */
    @Override
    public void onDragBottom(boolean rightToLeft) {
        finish();
    }

    /**
     * Returns this activity, which the fetch callback passes as the context for loading the avatar
     * image.
     */
    @Override
    public Activity getActivity() {
        return this;
    }

    /**
     * Holds one label's server id and the user's rating. It is serialized as part of labelList
     * when the ratings are submitted.
     */
    class Label {
        private int id;
        /**
         * -1 means unrated. onClick sets only 1, 3 or 5, and getData puts -1 back when a new set
         * of labels is loaded.
         */
        private int star = -1;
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
     * Starts this screen with the given id under the "studentId" extra, the key that initData
     * reads.
     */
    public static void startActivity(Activity activity, String id) {
        Intent intent = new Intent(activity, ParentCreateCommentActivity.class);
        intent.putExtra("studentId", id);
        activity.startActivity(intent);
    }
}
