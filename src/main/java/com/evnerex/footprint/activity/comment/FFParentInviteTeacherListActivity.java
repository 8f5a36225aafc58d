/*
 * Shows a teacher the comment invitations sent by parents, fetched page by page, and opens the
 * comment form for the student on a tapped row. initView sets up the views and pull-to-refresh,
 * and initData makes the first request, whose answer comes to this activity's own VolleyListener
 * methods. getData sends currPage as the page number, and onSuccess clears the list when the page
 * is 1 and moves the page up after each non-empty answer. An Otto event whose event value is
 * parent_invite_teacher_create_comment resets the page and reloads the list.
 */
package com.evnerex.footprint.activity.comment;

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
import com.evnerex.footprint.adapter.MyItemClickListener;
import com.evnerex.footprint.adapter.ParentInviteTeacherListAdapter;
import com.evnerex.footprint.api.PFImplApi;
import com.evnerex.footprint.api.ResultCode;
import com.evnerex.footprint.api.param.UserParam;
import com.evnerex.footprint.base.FFBaseActivity;
import com.evnerex.footprint.http.VolleyListener;
import com.evnerex.footprint.model.result.ParentInviteTeacherListData;
import com.evnerex.footprint.util.FPUserPrefUtils;
import com.evnerex.footprint.utils.util.JSONHelper;
import com.evnerex.footprint.utils.util.JsonUtil;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;

import zuo.biao.library.interfaces.OnBottomDragListener;

public class FFParentInviteTeacherListActivity extends FFBaseActivity implements View.OnClickListener, VolleyListener, OnBottomDragListener {
    private Activity mActivity;
    private XRecyclerView recyclerView;
    private ArrayList<ParentInviteTeacherListData.DataBean.ResultBean> dataList;
    private LinearLayout layout_empty;
    private TextView text_empty;
    private ImageView imageView_empty;
    /**
     * True from onStart until a response arrives, and getData sends nothing while it is set.
     */
    private boolean dataLoading = false;
    private ParentInviteTeacherListAdapter adapter;
    /**
     * The page number sent with the next request, starting at 1.
     */
    private int currPage = 1;
    private int pageSize = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ff_activity_parent_invite_teacher_list, this);
        initView();
        initData();
    }

    @Override
    public void initView() {
        mActivity = this;
        layout_empty = findViewById(R.id.layout_empty);
        text_empty = findViewById(R.id.text_empty);
        imageView_empty = findViewById(R.id.imageView_empty);
        imageView_empty.setVisibility(View.VISIBLE);
        imageView_empty.setImageResource(R.drawable.ff_nomess);
        // The empty text is set only here. onFaile replaces it, and a later empty success does not
        // put it back.
        text_empty.setText("没有家长邀请");
        recyclerView = findViewById(R.id.recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Going back to page 1 makes the request ask for the first page, and the success
                // handler then clears the old rows.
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
        dataList = new ArrayList<>();
        adapter = new ParentInviteTeacherListAdapter(mActivity);
        adapter.setDatas(dataList);
        recyclerView.setAdapter(adapter);
        recyclerView.setPullRefreshEnabled(true);
        // Loading more is off, so scrolling does not call onLoadMore, and pages normally come from
        // a refresh that starts at 1.
        recyclerView.setLoadingMoreEnabled(false);

        showDialog("正在加载", true);
        getData();
        adapter.setOnItemClickListener(new MyItemClickListener() {
            @Override
            public void onItemClick(View v, int postion) {
                // The student id is turned into a string, and only that id is passed to the
                // comment form, not the whole row.
                String studentId = dataList.get(postion).getStudentId() + "";
                ParentInviteCreateCommentActivity.startActivity(mActivity,studentId);
            }
        });
    }

    @Override
    public void initEvent() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_back:
                this.finish();
                break;
        }
    }

    /**
     * Sends the current page and the stored token. Nothing is sent while a request is running,
     * whether the call comes from refresh, the event handler or the empty view.
     */
    private void getData() {
        if (!dataLoading) {
            UserParam userParam = new UserParam();
            userParam.setPage(currPage + "");
            userParam.setToken(new FPUserPrefUtils(mActivity).getToken());
            new PFImplApi(mActivity).taskTeacherEvaluateInvitationList(userParam, this);
        }
    }

    @Override
    public void onStart(String url) {
        dataLoading = true;
    }

    @Override
    public void onSuccess(String jsonObject, String url) {
        dismissDialog();
        dataLoading = false;
        // Both indicators are finished on every answer, whichever gesture started the request.
        recyclerView.refreshComplete();
        recyclerView.loadMoreComplete();
        if (JSONHelper.isSuccess(jsonObject)) {
            ParentInviteTeacherListData parentInviteTeacherListData = JsonUtil.getMode(jsonObject, ParentInviteTeacherListData.class);

            // Example: page 1 returns 20 rows, so the list is cleared and filled and currPage
            // becomes 2. A later answer with no rows calls noMoreLoading and leaves currPage at 2.
            if (currPage == 1) {
                dataList.clear();
            }
            if (parentInviteTeacherListData != null && parentInviteTeacherListData.getData() != null && parentInviteTeacherListData.getData().getResult() != null && parentInviteTeacherListData.getData().getResult().size() > 0) {
                currPage++;
                dataList.addAll(parentInviteTeacherListData.getData().getResult());
            } else {
                recyclerView.noMoreLoading();
            }
            adapter.notifyDataSetChanged();
        } else {
            Toast.makeText(mActivity, JSONHelper.getResultMsg(jsonObject) + "", Toast.LENGTH_SHORT).show();
        }
        // The visible state depends on the list size. This branch does not reset the image or
        // text, so after an earlier failure the no-network content stays on the empty view.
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
    public void onFaile(VolleyError volleyError, String url) {
        // A failure shows the empty view over any listed rows with the no-network image and text.
        // currPage is not changed, so a tap on the empty view asks for the same page again.
        dismissDialog();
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
     * Opens the screen with no extras, so everything it shows comes from the server.
     */
    public static void startActivity(Activity activity) {
        Intent intent = new Intent(activity, FFParentInviteTeacherListActivity.class);
        activity.startActivity(intent);
    }

    @Subscribe
    public void dataUpdate(HashMap<String, Object> result) {
        String type = (String) result.get("event");
        if ("parent_invite_teacher_create_comment".equals(type)) {
            // reload the list from the first page
            currPage = 1;
            getData();
        }
    }

}
