/*
 * Lets a user rate one student at a time on five labels, choosing bad, common or good for each,
 * and submits the ratings once all five are chosen. onCreate binds the views, then initData builds
 * five Label holders and calls getData. getData asks UserApi for a student and five label ids,
 * fills the header and label names, and resets the choices. Each rating click in onClick stores 1,
 * 3 or 5 stars on that row's Label and calls checkComment, which calls createComment once no star
 * is -1. A successful submission shows a toast and calls getData again for the next student, so
 * the screen loops until the user leaves.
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
 * Each of the five rows is kept as separate fields: a name text, three choice icons and a Label
 * holder. Because of this, each row's handling is written out five times in getData and onClick,
 * and a change to one row has to be repeated for the other four.
 */
public class CreateCommentActivity2 extends FFBaseActivity implements View.OnClickListener, OnBottomDragListener {

    private RelativeLayout top_layout;
    private RelativeLayout bottom_layout;
    private RelativeLayout back;
    private RelativeLayout next;
    private ImageView logo;
    private TextView name;


    /**
     * label1 to label5 are the same objects as the five entries of labelList, in order. onClick
     * writes stars through these fields while createComment serializes the list, so both must keep
     * pointing at the same instances.
     */
    private Label label1;
    private TextView label1_name;
    private ImageView label1_bad;
    private ImageView label1_common;
    private ImageView label1_good;

    private Label label2;
    private TextView label2_name;
    private ImageView label2_bad;
    private ImageView label2_common;
    private ImageView label2_good;

    private Label label3;
    private TextView label3_name;
    private ImageView label3_bad;
    private ImageView label3_common;
    private ImageView label3_good;

    private Label label4;
    private TextView label4_name;
    private ImageView label4_bad;
    private ImageView label4_common;
    private ImageView label4_good;

    private Label label5;
    private TextView label5_name;
    private ImageView label5_bad;
    private ImageView label5_common;
    private ImageView label5_good;


    /**
     * Set in initView. getData and createComment read the token through it, so initView must run
     * before initData.
     */
    private Activity mActivity;

    private GlideUtils glideUtils = new GlideUtils();

    private FpEvaluate fpEvaluate;

    /**
     * Starts as the intent extra, then is overwritten with the id of each student the server
     * returns. createComment submits whatever value it holds.
     */
    private int studentId;

    private int labelStar1 = -1;
    private int labelStar2 = -1;
    private int labelStar3 = -1;
    private int labelStar4 = -1;
    private int labelStar5 = -1;


    /**
     * Holds the five Label objects in row order and is serialized as JSON into the submission's
     * label list.
     */
    private ArrayList<Label> labelList = new ArrayList<>();

    @Override
    public void initEvent() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ff_activity_create_comment2, this);
        // Views must be found before initData, because the first response writes the avatar, the
        // name and the label names into them.
        initView();
        initData();
    }

    @Override
    public void initView() {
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
        // A missing extra gives 0, which the code treats as asking for a random student rather
        // than a given one.
        studentId = getIntent().getIntExtra("studentId",0);
        if (studentId == 0) {
            isRondom = true;
        }
        // Created before the first request so that a click arriving before any response still has
        // a Label to write to, starting at star -1.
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
        // This loading dialog is closed by getData's success or failure callback.
        showDialog("正在加载", true);
        getData();
    }

    /**
     * True from the request's onStart until its success or failure callback. While it is true,
     * getData returns without sending anything.
     */
    private boolean dataLoading = false;

    /**
     * Once true, getData no longer sends a student id. It starts true when no id came with the
     * intent, and becomes true after the first request that sends the given id. So only that first
     * request targets a student, and later ones leave the choice to the server.
     */
    private boolean isRondom = false;

    /**
     * Fetches a student and the labels to rate, shows the avatar, the name and the label names,
     * and clears any previous choices.
     */
    private void getData() {
        if (!dataLoading) {
            UserParam param = new UserParam();
            param.setToken(new FPUserPrefUtils(mActivity).getToken());
            // Example: opened with studentId 42, the first call sends "42" and sets isRondom.
            // Pressing next later sends no id.
            if (studentId != 0 && !isRondom) {
                isRondom = true;
                param.setStudentId(studentId + "");
            }
            new UserApi(mActivity).teacherEvaluateRandom(param, new VolleyListener() {
                @Override
                public void onStart(String tag) {
                    dataLoading = true;
                }

                @Override
                public void onSuccess(String response, String tag) {
                    dismissDialog();
                    dataLoading = false;
                    if (JSONHelper.isSuccess(response)) {
                        // A null result, student or label list throws inside the try below. The
                        // catch stops the update at that step, so any view set before it keeps its
                        // new value.
                        FpEvaluateRandomData randomData = JsonUtil.getMode(response, FpEvaluateRandomData.class);
                        try {
                            FpEvaluateRandomData.DataBean dataBean = randomData.getData();
                            FpEvaluateRandomData.DataBean.StudentBean studentBean = dataBean.getStudent();
                            List<FpEvaluateRandomData.DataBean.LabelListBean> labelListBeans = dataBean.getLabelList();
                            // From here on, createComment submits for this student.
                            studentId = studentBean.getId();
                            glideUtils.Glidde_loadCropCircleImage(getActivity(), studentBean.getAvatar(), logo);
                            name.setText(studentBean.getName());

                            // Ids are only set when exactly five labels arrive. Otherwise the
                            // stars go back to -1, so the previous student's ratings cannot be
                            // sent for this one.
                            if (labelListBeans.size() == 5) {
                                // Reassigning label1 to labelList.get(0) keeps the field and the
                                // list on the same object. Each row gets the server's label id and
                                // an unrated star.
                                FpEvaluateRandomData.DataBean.LabelListBean labelListBean = labelListBeans.get(0);
                                label1 = labelList.get(0);
                                label1.setId(labelListBean.getId());
                                label1.setStar(-1);

                                labelListBean = labelListBeans.get(1);
                                label2 = labelList.get(1);
                                label2.setId(labelListBean.getId());
                                label2.setStar(-1);

                                labelListBean = labelListBeans.get(2);
                                label3 = labelList.get(2);
                                label3.setId(labelListBean.getId());
                                label3.setStar(-1);

                                labelListBean = labelListBeans.get(3);
                                label4 = labelList.get(3);
                                label4.setId(labelListBean.getId());
                                label4.setStar(-1);

                                labelListBean = labelListBeans.get(4);
                                label5 = labelList.get(4);
                                label5.setId(labelListBean.getId());
                                label5.setStar(-1);
                            } else {
                                for (Label label : labelList) {
                                    label.setStar(-1);
                                }
                                Toast.makeText(mActivity, "数据错误", Toast.LENGTH_SHORT).show();
                            }

                            label1_name.setText(labelListBeans.get(0).getName());
                            label2_name.setText(labelListBeans.get(1).getName());
                            label3_name.setText(labelListBeans.get(2).getName());
                            label4_name.setText(labelListBeans.get(3).getName());
                            label5_name.setText(labelListBeans.get(4).getName());

                            // Clears the icon highlights so the view matches the -1 stars just
                            // set.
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
                        Toast.makeText(mActivity, JSONHelper.getResultMsg(response) + "", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFaile(VolleyError volleyError, String tag) {
                    dismissDialog();
                    dataLoading = false;
                    // dataLoading is cleared on failure too, so pressing next can retry.
                    ResultCode.toastVolleyError(mActivity, volleyError);
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // Each rating icon selects itself, deselects the other two in its row and stores 1 (bad),
        // 3 (common) or 5 (good) stars on that row's Label. checkComment then decides whether to
        // submit.
        switch (v.getId()) {
            case R.id.back:
            case R.id.main_back:
                finish();
                break;
            // Skips the current student without submitting. If a fetch is already running, getData
            // returns early and that request's callback closes this dialog.
            case R.id.next:
                showDialog("正在加载", true);
                getData();
                break;
            case R.id.label1_bad:
                label1_bad.setSelected(true);
                label1_common.setSelected(false);
                label1_good.setSelected(false);
                label1.setStar(1);
                checkComment();
                break;
            case R.id.label1_common:
                label1_bad.setSelected(false);
                label1_common.setSelected(true);
                label1_good.setSelected(false);
                label1.setStar(3);
                checkComment();
                break;
            case R.id.label1_good:
                label1_bad.setSelected(false);
                label1_common.setSelected(false);
                label1_good.setSelected(true);
                label1.setStar(5);
                checkComment();
                break;
            case R.id.label2_bad:
                label2_bad.setSelected(true);
                label2_common.setSelected(false);
                label2_good.setSelected(false);
                label2.setStar(1);
                checkComment();
                break;
            case R.id.label2_common:
                label2_bad.setSelected(false);
                label2_common.setSelected(true);
                label2_good.setSelected(false);
                label2.setStar(3);
                checkComment();
                break;
            case R.id.label2_good:
                label2_bad.setSelected(false);
                label2_common.setSelected(false);
                label2_good.setSelected(true);
                label2.setStar(5);
                checkComment();
                break;
            case R.id.label3_bad:
                label3_bad.setSelected(true);
                label3_common.setSelected(false);
                label3_good.setSelected(false);
                label3.setStar(1);
                checkComment();
                break;
            case R.id.label3_common:
                label3_bad.setSelected(false);
                label3_common.setSelected(true);
                label3_good.setSelected(false);
                label3.setStar(3);
                checkComment();
                break;
            case R.id.label3_good:
                label3_bad.setSelected(false);
                label3_common.setSelected(false);
                label3_good.setSelected(true);
                label3.setStar(5);
                checkComment();
                break;
            case R.id.label4_bad:
                label4_bad.setSelected(true);
                label4_common.setSelected(false);
                label4_good.setSelected(false);
                label4.setStar(1);
                checkComment();
                break;
            case R.id.label4_common:
                label4_bad.setSelected(false);
                label4_common.setSelected(true);
                label4_good.setSelected(false);
                label4.setStar(3);
                checkComment();
                break;
            case R.id.label4_good:
                label4_bad.setSelected(false);
                label4_common.setSelected(false);
                label4_good.setSelected(true);
                label4.setStar(5);
                checkComment();
                break;
            case R.id.label5_bad:
                label5_bad.setSelected(true);
                label5_common.setSelected(false);
                label5_good.setSelected(false);
                label5.setStar(1);
                checkComment();
                break;
            case R.id.label5_common:
                label5_bad.setSelected(false);
                label5_common.setSelected(true);
                label5_good.setSelected(false);
                label5.setStar(3);
                checkComment();
                break;
            case R.id.label5_good:
                label5_bad.setSelected(false);
                label5_common.setSelected(false);
                label5_good.setSelected(true);
                label5.setStar(5);
                checkComment();
                break;
            default:
                break;
        }
    }

    /**
     * Submits only when all five rows hold a star other than -1. Example: stars 5, 3, 1, 5, -1 do
     * nothing. Choosing good on row five makes them 5, 3, 1, 5, 5 and createComment runs. Changing
     * a choice before the next student loads submits again with the new stars, since only
     * getData's response resets them.
     */
    private void checkComment(){
        if (label1.getStar() != -1&&label2.getStar() != -1&&label3.getStar() != -1&&label4.getStar() != -1&&label5.getStar() != -1) {
            //提交数据
            createComment();
        }
    }

    /**
     * Sends the token, the current studentId and the five Labels as JSON. It does not check
     * dataLoading, so each call sends its own request.
     */
    private void createComment() {
        UserParam param = new UserParam();
        param.setToken(new FPUserPrefUtils(mActivity).getToken());
        param.setStudentId(studentId + "");
        // Each entry carries its label id from the latest getData response and its star from the
        // clicks since then.
        param.setLabelList(JsonUtil.getJsonStr(labelList));
        new UserApi(mActivity).taskTteacherEvaluateRandomC(param, new VolleyListener() {
            @Override
            public void onStart(String tag) {
                // The submitting dialog opens when the request starts and is closed in both
                // callbacks below.
                showDialog("正在提交", true);
            }

            @Override
            public void onSuccess(String response, String tag) {
                dismissDialog();
                // After a success, getData loads the next student, which clears the stars and
                // highlights.
                dataLoading = false;
                if (JSONHelper.isSuccess(response)) {
                    FpEvaluateRandomResultData data = JsonUtil.getMode(response, FpEvaluateRandomResultData.class);
                    // A taskStatus of 0 shows a toast with the bonus points earned. Any other
                    // status shows a plain success toast.
                    if (data.getData().getTaskStatus() == 0) {
                        Toast.makeText(mActivity, "积分+" + data.getData().getTaskBonus(), Toast.LENGTH_SHORT).show();
                    }else {
                        Toast.makeText(mActivity, "点评成功", Toast.LENGTH_SHORT).show();
                    }
                    getData();
                } else {
                    Toast.makeText(mActivity, JSONHelper.getResultMsg(response) + "", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFaile(VolleyError volleyError, String tag) {
                // On failure the stars stay set, so choosing any rating again resubmits for the
                // same student.
                dismissDialog();
                ResultCode.toastVolleyError(mActivity, volleyError);
            }
        });
    }

    @Override
    public void onDragBottom(boolean rightToLeft) {
        finish();
    }


    /**
     * Returns the activity itself. getData passes it to the avatar loader.
     */
    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void onReturnClick(View v) {
        finish();
    }

    /**
     * One row's rating as sent to the server. id is the label id from the latest response. star is
     * -1 until a choice is made, then 1, 3 or 5.
     */
    class Label {
        private int id;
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
     * Opens this screen for a given student. Passing 0 behaves like passing no id, so every load
     * fetches a random student.
     */
    public static void startActivity(Activity activity,int studentId){
        Intent starter = new Intent(activity, CreateCommentActivity2.class);
        starter.putExtra("studentId",studentId);
        activity.startActivity(starter);
    }
}
