/*
 * Shows the teachers of one class in a pull-to-refresh list, fetched page by page from the server.
 * The class arrives through startActivity, and initData reads it and fires the first request.
 * Every request goes through getData, which reads currPage and does nothing while dataLoading is
 * true. The VolleyListener callbacks fill dataList, advance the page, end the refresh spinner, and
 * switch between the list and an empty or network-error panel whose tap sends the request again.
 */
package com.evnerex.footprint.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.evnerex.footprint.R;
import com.evnerex.footprint.adapter.MoreTeacherListAdapter;
import com.evnerex.footprint.api.PFImplApi;
import com.evnerex.footprint.api.ResultCode;
import com.evnerex.footprint.api.param.UserParam;
import com.evnerex.footprint.base.FFBaseActivity;
import com.evnerex.footprint.bean.FPUser;
import com.evnerex.footprint.http.VolleyListener;
import com.evnerex.footprint.model.Aclass;
import com.evnerex.footprint.model.Evaluate;
import com.evnerex.footprint.model.FFUser;
import com.evnerex.footprint.model.result.MoreParentListData;
import com.evnerex.footprint.util.FFUserPrefUtils;
import com.evnerex.footprint.util.FPUserPrefUtils;
import com.evnerex.footprint.utils.util.JSONHelper;
import com.evnerex.footprint.utils.util.JsonUtil;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;

import zuo.biao.library.interfaces.OnBottomDragListener;

public class FFMoreTeacherListActivity extends FFBaseActivity implements View.OnClickListener, VolleyListener, OnBottomDragListener {
    private Activity mActivity;
    private XRecyclerView recyclerView;
    /**
     * The adapter is handed this same list, so onSuccess changes it in place and then notifies the
     * adapter.
     */
    private ArrayList<FPUser> dataList;
    private MoreTeacherListAdapter adapter;
    private Aclass aclass;
    /**
     * Set in onStart and cleared in both onSuccess and onFaile, so getData ignores calls while a
     * request is in flight.
     */
    private boolean dataLoading = false;
    private LinearLayout layout_empty;
    private TextView text_empty;
    private ImageView imageView_empty;
    /**
     * Next page to request, starting at 1. onSuccess increments it after each non-empty page, and
     * a pull-to-refresh resets it to 1.
     */
    private int currPage = 1;
    FFUser user;
    FFUserPrefUtils userPrefUtils;
    private Evaluate evaluate;
    private int pageSize=20;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ff_activity_more_teacher_list, this);
        initView();
        initData();
    }
    @Override
    public void initView() {
        mActivity = this;
        layout_empty = (LinearLayout) findViewById(R.id.layout_empty);
        text_empty = (TextView) findViewById(R.id.text_empty);
        imageView_empty = (ImageView) findViewById(R.id.imageView_empty);
        imageView_empty.setVisibility(View.VISIBLE);
        imageView_empty.setImageResource(R.drawable.ff_nomess);
        text_empty.setText("没有老师");
        recyclerView = (XRecyclerView) findViewById(R.id.recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Resetting to page 1 makes onSuccess clear the old rows before adding the fresh
                // first page.
                currPage = 1;
                getData();
            }

            @Override
            public void onLoadMore() {
                getData();
            }
        });
    }

    @Override
    public void initData() {
        // getData reads the class id from this value, so it must be set before the first request;
        // startActivity below is what puts it in the intent.
        aclass = (Aclass) getIntent().getSerializableExtra("aclass");
        dataList = new ArrayList<FPUser>();
        userPrefUtils = new FFUserPrefUtils(mActivity);
        user = userPrefUtils.getUser();
        adapter = new MoreTeacherListAdapter(mActivity);
        adapter.setDatas(dataList);
        recyclerView.setAdapter(adapter);
        recyclerView.setPullRefreshEnabled(true);
        // Pull-to-refresh is on here, but loading triggered by scrolling to the end is switched
        // off.
        recyclerView.setLoadingMoreEnabled(false);
        // dismissDialog in either callback closes this dialog.
        showDialog("正在加载", true);
        getData();
    }

    @Override
    public void initEvent() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_back:
                finish();
                break;
        }
    }

    private void getData() {
        // A request is sent only when no earlier one is pending, and the page and token are read
        // at the moment it is sent.
        if (!dataLoading) {
            UserParam param = new UserParam();
            param.setId(aclass.getClassId());
            param.setPage("" + currPage);
            param.setToken(new FPUserPrefUtils(mActivity).getToken());
            new PFImplApi(mActivity).classInfoTeacher(param, this);
        }
    }

    @Override
    public void onStart(String tag) {
        dataLoading = true;
    }

    @Override
    public void onSuccess(String response, String tag) {
        dismissDialog();
        dataLoading = false;
        recyclerView.refreshComplete();
        recyclerView.loadMoreComplete();
        if (JSONHelper.isSuccess(response)) {
            MoreParentListData teacherListData = JsonUtil.getMode(response, MoreParentListData.class);
            // Page 1 replaces the list instead of appending, so a refresh never duplicates rows.
            if (currPage == 1) {
                dataList.clear();
            }
            // Example: page 1 returning 20 teachers appends them and moves currPage to 2. A later
            // empty page leaves currPage unchanged and tells the view there are no more rows.
            if (teacherListData != null && teacherListData.getData() != null && teacherListData.getData() != null && teacherListData.getData().size() > 0) {
                currPage++;
                dataList.addAll(teacherListData.getData());
            } else {
                recyclerView.noMoreLoading();
            }
            adapter.setDatas(dataList);
            adapter.notifyDataSetChanged();
        } else {
            Toast.makeText(mActivity, "" + JSONHelper.getResultMsg(response), Toast.LENGTH_SHORT).show();
        }
        // With no rows, the empty panel is shown and pull-to-refresh is turned off. Tapping the
        // panel then becomes the only way to retry, and it requests the current currPage.
        if (!"".equals(dataList) && dataList.size() > 0) {
            layout_empty.setVisibility(View.GONE);
            recyclerView.setPullRefreshEnabled(true);
        } else {
            layout_empty.setVisibility(View.VISIBLE);
            recyclerView.setPullRefreshEnabled(false);
            layout_empty.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDialog("正在加载", true);
                    getData();
                }
            });
        }
    }

    @Override
    public void onFaile(VolleyError volleyError, String tag) {
        dismissDialog();
        recyclerView.refreshComplete();
        recyclerView.loadMoreComplete();
        dataLoading = false;
        // Reuses the empty panel for the network error, replacing the image and text that initView
        // set.
        layout_empty.setVisibility(View.VISIBLE);
        recyclerView.setPullRefreshEnabled(false);
        imageView_empty.setVisibility(View.VISIBLE);
        imageView_empty.setImageResource(R.drawable.mf_nonet);
        text_empty.setText("网络你去哪里了呀");
        layout_empty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog("正在加载", true);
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
 * Entry point that stores the class under the key initData reads.
 */
public static void startActivity(Activity activity,Aclass aclass){
        Intent intent=new Intent(activity,FFMoreTeacherListActivity.class);
    intent.putExtra("aclass",aclass);
        activity.startActivity(intent);
}
}
