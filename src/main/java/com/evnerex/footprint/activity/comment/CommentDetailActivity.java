/*
 * Shows one evaluation's detail as a vertical list. On creation it reads the evaluation id and
 * student from the launching intent, binds an adapter to a shared list, and requests the detail
 * through UserApi with this activity as the VolleyListener. onStart raises a loading flag that
 * makes getData skip overlapping requests. onSuccess rebuilds or extends the list and shows or
 * hides the empty view, while onFaile switches the empty view to a network message with
 * tap-to-retry. An Otto event whose "event" value is "create_commont" resets the page and reloads,
 * and users whose role is 2 don't get the submit button.
 */
package com.evnerex.footprint.activity.comment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.evnerex.footprint.R;
import com.evnerex.footprint.activity.comment.adapter.CommentDetailAdapter;
import com.evnerex.footprint.api.ResultCode;
import com.evnerex.footprint.api.UserApi;
import com.evnerex.footprint.api.param.UserParam;
import com.evnerex.footprint.base.FFBaseActivity;
import com.evnerex.footprint.bean.FPUser;
import com.evnerex.footprint.http.VolleyListener;
import com.evnerex.footprint.model.FpEvaluate;
import com.evnerex.footprint.model.result.FpEvaluateDetailData;
import com.evnerex.footprint.util.FPUserPrefUtils;
import com.evnerex.footprint.utils.util.JSONHelper;
import com.evnerex.footprint.utils.util.JsonUtil;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;

import zuo.biao.library.interfaces.OnBottomDragListener;

public class CommentDetailActivity extends FFBaseActivity implements View.OnClickListener, VolleyListener, OnBottomDragListener {

    private Activity mActivity;
    private FPUserPrefUtils userPrefUtils;
    private FPUser user;
    private LinearLayout layout_empty;
    private ImageView imageView_empty;
    private TextView text_empty;
    private XRecyclerView recyclerView;
    private RelativeLayout submit;
    private CommentDetailAdapter adapter;
    private int lableId;//标签
    private FPUser student;
    private String id;
    private String time;
    private ArrayList<FpEvaluate> dataList;
    /**
     * Set true in onStart and back to false in onSuccess or onFaile, so a tap on the empty view
     * during a load sends no second request.
     */
    private boolean dataLoading = false;
    /**
     * A value of 1 makes onSuccess clear the list before refilling it. It rises after each
     * response carrying sub-evaluations, and only the create event sets it back to 1; the request
     * itself doesn't send it.
     */
    private int currPage = 1;
    private int pageSize = 20;
    @Override
    public void initEvent() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView and initData must run in this order, because initData uses the recycler view
        // and submit button that initView looks up.
        setContentView(R.layout.ff_activity_student_comment2, this);
        initView();
        initData();
    }

    @Override
    public void initView() {
        mActivity = this;
        layout_empty = findViewById(R.id.layout_empty);
        submit = findViewById(R.id.submit);
        submit.setOnClickListener(this);
        text_empty = findViewById(R.id.text_empty);
        imageView_empty = findViewById(R.id.imageView_empty);
        // Default empty state; onFaile swaps in the network image and text, and nothing here
        // restores these afterwards.
        imageView_empty.setVisibility(View.VISIBLE);
        imageView_empty.setImageResource(R.drawable.ff_nomess);
        text_empty.setText("没有评论");
        recyclerView = findViewById(R.id.recyclerview);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // Paging and pull-to-refresh are off, so the list reloads only through the empty-view tap
        // or the create event.
        recyclerView.setLoadingMoreEnabled(false);
        recyclerView.setPullRefreshEnabled(false);
    }

    @Override
    public void initData() {
        // The student extra must be present: the adapter gets it and the submit click reads its
        // id.
        id = getIntent().getStringExtra("id");
        student = (FPUser) getIntent().getSerializableExtra("student");
        tvBaseTitle.setText("评论详情");
        dataList = new ArrayList<>();
        userPrefUtils = new FPUserPrefUtils(mActivity);
        user = userPrefUtils.getUser();
        adapter = new CommentDetailAdapter(mActivity);
        adapter.setDatas(dataList);
        adapter.setStudent(student);
        recyclerView.setAdapter(adapter);
        getData();
        // Role 2 users can view the detail but the submit button is removed for them.
        if (user.getRole() == 2) {
            submit.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit:
                // The student's numeric id goes over as a string, e.g. 42 becomes "42".
                ParentInviteCreateCommentActivity.startActivity(mActivity, student.getId() + "");
                break;
            case R.id.main_back:
                finish();
                break;
        }
    }

    private void getData() {
        if (!dataLoading) {
            UserParam param = new UserParam();
            // The token is read fresh from preferences on every call rather than cached.
            param.setToken(new FPUserPrefUtils(mActivity).getToken());
            param.setId(id);
            new UserApi(mActivity).teacherEvaluateDetail(param, this);
        }
    }

    @Override
    public void onStart(String tag) {
        dataLoading = true;
        showDialog("正在加载",true);
    }

    @Override
    public void onSuccess(String response, String tag) {
        dismissDialog();
        dataLoading = false;
        if (JSONHelper.isSuccess(response)) {
            FpEvaluateDetailData data = JsonUtil.getMode(response, FpEvaluateDetailData.class);
            // On the first page an empty FpEvaluate takes position 0 of the list, while the full
            // response goes to the adapter separately through setData.
            if (currPage == 1) {
                dataList.clear();
                FpEvaluate evaluate = new FpEvaluate();
                dataList.add(evaluate);
                adapter.setData(data);
                lableId = data.getData().getLabelId();
            }
            // Example: a first load with 3 sub-evaluations leaves 4 items (placeholder plus 3) and
            // currPage at 2.
            if (data != null && data.getData().getSubEvaluates() != null && data.getData().getSubEvaluates() != null && data.getData().getSubEvaluates().size() > 0) {
                currPage++;
                dataList.addAll(data.getData().getSubEvaluates());
            }
            adapter.notifyDataSetChanged();
        } else {
            Toast.makeText(mActivity, "" + JSONHelper.getResultMsg(response), Toast.LENGTH_SHORT).show();
        }
        // After a successful first page the placeholder alone keeps the list non-empty, so the
        // empty view is hidden even with no sub-evaluations.
        if (!"".equals(dataList) && dataList.size() > 0) {
            layout_empty.setVisibility(View.GONE);
        } else {
            layout_empty.setVisibility(View.VISIBLE);
            recyclerView.setPullRefreshEnabled(false);
            // Tapping the empty view retries the same request; the dataLoading check in getData
            // stops repeated taps from stacking requests.
            layout_empty.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getData();
                }
            });
        }
    }

    @Override
    public void onFaile(VolleyError volleyError, String tag) {
        dismissDialog();
        // Both calls reset the XRecyclerView's refresh and load-more indicators.
        recyclerView.refreshComplete();
        recyclerView.loadMoreComplete();
        dataLoading = false;
        layout_empty.setVisibility(View.VISIBLE);
        recyclerView.setPullRefreshEnabled(false);
        imageView_empty.setVisibility(View.VISIBLE);
        imageView_empty.setImageResource(R.drawable.mf_nonet);
        text_empty.setText("网络你去哪里了呀");
        layout_empty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getData();
            }
        });
        ResultCode.toastVolleyError(mActivity, volleyError);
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
     * Receives bus events as maps keyed by "event"; any other event value is ignored.
     */
    @Subscribe
    public void createComment(HashMap<String, Object> map) {
        String event = (String) map.get("event");
        if ("create_commont".equals(event)) {
            currPage = 1;
            getData();
        }
    }
}
