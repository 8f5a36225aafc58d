/*
 * Lets a teacher rate one student under one evaluation label and send the rating to the server.
 * The label id and student come from the launching intent, and the label and its sub-labels are
 * looked up in the data cached by EvaluateLableManger. The label becomes a header item with its
 * own stars and text. Each sub-label becomes a list row that starts at five stars and is shown
 * through CreateCommentAdapter. Submit packs the header values and the rows, as a JSON string,
 * into one request; on success it posts an event on a shared bus and closes the screen.
 */
package com.evnerex.footprint.activity.comment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.evnerex.footprint.R;
import com.evnerex.footprint.activity.comment.adapter.CreateCommentAdapter;
import com.evnerex.footprint.api.ResultCode;
import com.evnerex.footprint.api.UserApi;
import com.evnerex.footprint.api.param.UserParam;
import com.evnerex.footprint.base.FFBaseActivity;
import com.evnerex.footprint.bean.FPUser;
import com.evnerex.footprint.event.EventBus;
import com.evnerex.footprint.http.VolleyListener;
import com.evnerex.footprint.mamager.EvaluateLableManger;
import com.evnerex.footprint.model.FFUser;
import com.evnerex.footprint.model.FpEvaluate;
import com.evnerex.footprint.model.result.EvaluateLableData;
import com.evnerex.footprint.util.FFUserPrefUtils;
import com.evnerex.footprint.util.FPUserPrefUtils;
import com.evnerex.footprint.utils.GlideUtil.GlideUtils;
import com.evnerex.footprint.utils.util.JSONHelper;
import com.evnerex.footprint.utils.util.JsonUtil;
import com.jcodecraeer.xrecyclerview.XRecyclerView2;
import com.squareup.otto.ThreadEnforcer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import zuo.biao.library.interfaces.OnBottomDragListener;

/**
 * 创建评论
 */
public class CreateCommentActivity extends FFBaseActivity implements View.OnClickListener, OnBottomDragListener{
    private FFUserPrefUtils userPrefUtils;
    private FFUser user;
    private CreateCommentAdapter adapter;
    private XRecyclerView2 recyclerView;
    private ArrayList<FpEvaluate> dataList;
    private Activity mActivity;
    private GlideUtils glideUtils;
    private LinearLayout layout_empty;
    private TextView text_empty;
    private ImageView imageView_empty;
    private boolean dataLoading = false;
    private int currPage = 1;
    private int pageSize = 20;
    private RelativeLayout submit;
    private FPUser student;
    private ImageView avatar;
    private TextView name;
    private TextView labelName;
    private ImageView af_star1;
    private ImageView af_star2;
    private ImageView af_star3;
    private ImageView af_star4;
    private ImageView af_star5;
    /**
     * Header item built in initData for the selected label. The star listeners and text watcher
     * set up in setHeadContent write into it, and createComment reads its stars and content.
     */
    private FpEvaluate fpEvaluate;//头部的详细
    private String id;
    private String time;
    private EditText create_content;
    /**
     * Label id from the intent extra "id", defaulting to 0. It selects the label in initData and
     * is sent back as the request's label id.
     */
    private int labelId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ff_activity_create_comment, this);
        // Views must be found before initData runs, because initData calls setHeadContent, which
        // fills these views and wires their listeners.
        initView();
        initData();

    }


    @Override
    public void initView() {
        mActivity = this;
        glideUtils = new GlideUtils();
        layout_empty = findViewById(R.id.layout_empty);
        text_empty = findViewById(R.id.text_empty);
        imageView_empty = findViewById(R.id.imageView_empty);
        imageView_empty.setVisibility(View.VISIBLE);
        imageView_empty.setImageResource(R.drawable.ff_nomess);
        // The empty-state view shows the no-comments image and text.
        text_empty.setText("没有评论");


        submit = findViewById(R.id.submit);
        submit.setOnClickListener(this);
        recyclerView = findViewById(R.id.recyclerview);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mActivity);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
        // All rows are built at once from local label data, so paging and pull-to-refresh are both
        // turned off.
        recyclerView.setLoadingMoreEnabled(false);//不能加载更多
        recyclerView.setPullRefreshEnabled(false);
        avatar = findViewById(R.id.avatar);
        name = findViewById(R.id.name);
        create_content = findViewById(R.id.create_content);
        labelName = findViewById(R.id.labelName);
        af_star1 = findViewById(R.id.af_star1);
        af_star2 = findViewById(R.id.af_star2);
        af_star3 = findViewById(R.id.af_star3);
        af_star4 = findViewById(R.id.af_star4);
        af_star5 = findViewById(R.id.af_star5);

    }


    @Override
    public void initData() {
        labelId = getIntent().getIntExtra("id",0);
      // The "student" extra may be null. setHeadContent then skips the avatar and names, but
      // createComment still reads the student's id.
      student = (FPUser) getIntent().getSerializableExtra("student");
        tvBaseTitle.setText("点评学生");
        dataList = new ArrayList<>();
        userPrefUtils = new FFUserPrefUtils(mActivity);
        user = userPrefUtils.getUser();
        adapter = new CreateCommentAdapter(mActivity);
        adapter.setStudent(student);
        // The label data is read from the shared cache, not fetched here, and getData() is called
        // on the result directly, so the cache must already hold data.
        EvaluateLableData data = EvaluateLableManger.getInstance().getData();
        List<EvaluateLableData.DataBean> beans = data.getData();
        EvaluateLableData.DataBean selectBean = null;
        // Linear search for the label whose id equals labelId. The first match fills the field
        // fpEvaluate, draws the header and ends the loop. For example, labelId 7 with labels 3, 7,
        // 9 stops at the second entry.
        for (EvaluateLableData.DataBean bean : beans) {
            if (labelId != bean.getId()){
                continue;
            }
            selectBean = bean;
            fpEvaluate = new FpEvaluate();
            fpEvaluate.setId(selectBean.getId());
            fpEvaluate.setName(selectBean.getName());
            //默认五星
            fpEvaluate.setStars(5.0);
            setHeadContent(fpEvaluate);
            break;
        }
        // The sub-list is read from the matched label, so labelId must match one of the cached
        // labels.
        List<EvaluateLableData.DataBean.SubListBean> subList = selectBean.getSubList();
        for (EvaluateLableData.DataBean.SubListBean bean : subList) {
            // This local variable shadows the field of the same name. Each row is a new object
            // that stores the sub-label id as labelId, while the header stores the label id as id.
            FpEvaluate fpEvaluate = new FpEvaluate();
            fpEvaluate.setLabelId(bean.getId());
            fpEvaluate.setName(bean.getName());
            //默认五星
            fpEvaluate.setStars(5.0);
            dataList.add(fpEvaluate);
        }
        adapter.setDatas(dataList);
        recyclerView.setAdapter(adapter);
    }

    /**
     * 设置头部内容
     */
    private void setHeadContent(final FpEvaluate fpEvaluate) {
        // With no student, the avatar, name and label name keep their layout state, but the text
        // watcher and stars are still wired.
        if (student != null) {
            glideUtils.Glidde_loadCropCircleImage(mActivity, student.getAvatar(), avatar);
            name.setText(student.getName());
            labelName.setText(fpEvaluate.getName());
        }
        create_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each change copies the whole current text into the header item, so createComment
                // reads the content without touching the EditText. Clearing the box leaves an
                // empty string rather than null.
                if (s.toString().equals("")) {
                    fpEvaluate.setContent("");
                } else {
                    fpEvaluate.setContent(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // The initial images match the default of five stars: only the fifth star shows its lit
        // image. Each listener below lights only its own star, grays the other four and stores its
        // number, 1 to 5, as the header's stars.
        af_star1.setImageResource(R.drawable.af_star1_gray);
        af_star2.setImageResource(R.drawable.af_star2_gray);
        af_star3.setImageResource(R.drawable.af_star3_gray);
        af_star4.setImageResource(R.drawable.af_star4_gray);
        af_star5.setImageResource(R.drawable.af_star5);
        //默认5星
        af_star1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                af_star1.setImageResource(R.drawable.af_star1);
                af_star2.setImageResource(R.drawable.af_star2_gray);
                af_star3.setImageResource(R.drawable.af_star3_gray);
                af_star4.setImageResource(R.drawable.af_star4_gray);
                af_star5.setImageResource(R.drawable.af_star5_gray);
                // Tapping the first star sets stars to 1 whatever the previous value was.
                fpEvaluate.setStars(1);
            }
        });
        af_star2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                af_star1.setImageResource(R.drawable.af_star1_gray);
                af_star2.setImageResource(R.drawable.af_star2);
                af_star3.setImageResource(R.drawable.af_star3_gray);
                af_star4.setImageResource(R.drawable.af_star4_gray);
                af_star5.setImageResource(R.drawable.af_star5_gray);
                fpEvaluate.setStars(2);
            }
        });
        af_star3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                af_star1.setImageResource(R.drawable.af_star1_gray);
                af_star2.setImageResource(R.drawable.af_star2_gray);
                af_star3.setImageResource(R.drawable.af_star3);
                af_star4.setImageResource(R.drawable.af_star4_gray);
                af_star5.setImageResource(R.drawable.af_star5_gray);
                fpEvaluate.setStars(3);
            }
        });
        af_star4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                af_star1.setImageResource(R.drawable.af_star1_gray);
                af_star2.setImageResource(R.drawable.af_star2_gray);
                af_star3.setImageResource(R.drawable.af_star3_gray);
                af_star4.setImageResource(R.drawable.af_star4);
                af_star5.setImageResource(R.drawable.af_star5_gray);
                fpEvaluate.setStars(4);
            }
        });
        af_star5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                af_star1.setImageResource(R.drawable.af_star1_gray);
                af_star2.setImageResource(R.drawable.af_star2_gray);
                af_star3.setImageResource(R.drawable.af_star3_gray);
                af_star4.setImageResource(R.drawable.af_star4_gray);
                af_star5.setImageResource(R.drawable.af_star5);
                fpEvaluate.setStars(5);
            }
        });

    }

    @Override
    public void initEvent() {

    }

    @Override
    public void onClick(View v) {

        // The submit button sends the rating and the back button closes the screen; other ids do
        // nothing.
        switch (v.getId()) {
            case R.id.submit:
                createComment();
                break;
            case R.id.main_back:
                finish();
                break;
        }
    }


    /**
     * 创建评论
     */
    private void createComment() {
        // These are the rows as the adapter holds them at submit time. They are serialized further
        // down into the subEvaluates field.
        ArrayList<FpEvaluate> datas = adapter.getDatas();
        UserParam param = new UserParam();
        // The token comes from FPUserPrefUtils, a different helper from the FFUserPrefUtils that
        // supplied user in initData.
        param.setToken(new FPUserPrefUtils(mActivity).getToken());
        // student.getId() is dereferenced here, so submitting requires the student extra.
        param.setStudentId("" + student.getId());
        // The header stars are sent as a string. An untouched header sends the default set in
        // initData, and a tapped one sends the listener's value.
        param.setStars("" + fpEvaluate.getStars());
        // This check runs before any request is built and sent. An empty or untouched (null)
        // content shows a toast and returns without calling the server.
        if (fpEvaluate.getContent() == null || "".equals(fpEvaluate.getContent())) {
            Toast.makeText(mActivity, "请填写内容", Toast.LENGTH_SHORT).show();
            return;
        }
        param.setContent(fpEvaluate.getContent());
        param.setLabelId(""+labelId);
        // JsonUtil turns the whole row list into one JSON string.
        String json = JsonUtil.getJsonStr(datas);
        param.setSubEvaluates(json);
        UserApi api = new UserApi(mActivity);
        api.teacherEvaluateCreate(param, new VolleyListener() {
            @Override
            public void onStart(String TAG) {
                // A progress dialog shows while the request runs; the success and failure
                // callbacks both dismiss it.
                showDialog("正在提交", true);
            }

            @Override
            public void onSuccess(String response, String TAG) {
                dismissDialog();
                // A received response must also pass JSONHelper.isSuccess. If it does not, the
                // server's message is shown and the screen stays open.
                if (JSONHelper.isSuccess(response)) {
                    HashMap<String,Object> hashMap = new HashMap<>();
                    // The map carries "create_commont" under the key "event" and is posted on the
                    // bus named "EVENTBUS_COMMON" with main-thread enforcement, so subscribers on
                    // that bus can tell a comment was created. finish runs only after the post.
                    hashMap.put("event","create_commont");
                    EventBus.getEventBus("EVENTBUS_COMMON", ThreadEnforcer.MAIN).post(hashMap);
                    finish();
                } else {
                    Toast.makeText(mActivity, "" + JSONHelper.getResultMsg(response), Toast.LENGTH_SHORT).show();
                }


            }

            @Override
            public void onFaile(VolleyError volleyError, String TAG) {
                dismissDialog();
                // The network error is shown as a toast, and the screen stays open so the user can
                // submit again.
                ResultCode.toastVolleyError(mActivity, volleyError);
            }
        });
    }

    @Override
    public void onDragBottom(boolean rightToLeft) {
        // Any bottom drag closes the screen, in either direction, without submitting.
        finish();
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void onReturnClick(View view) {
        // The return click closes the screen and sends nothing that was entered.
        this.finish();
    }



}
