/*
 * Lists the teachers of one class and lets a parent invite one of them to comment on a student.
 * The class and the student id arrive as Intent extras set by startActivity, and the list request
 * reads the class id from them. initView wires the views and the pull-to-refresh callbacks, and
 * initData then reads the extras and makes the first request. The list request reports back to
 * this activity's own VolleyListener methods, which share the dataLoading flag and currPage with
 * getData. A tap on a row opens a confirmation dialog, and its submit sends the invitation through
 * a separate listener.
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
import com.evnerex.footprint.activity.comment.adapter.InviteTeacherListAdapter;
import com.evnerex.footprint.adapter.MyItemClickListener;
import com.evnerex.footprint.api.PFImplApi;
import com.evnerex.footprint.api.ResultCode;
import com.evnerex.footprint.api.param.UserParam;
import com.evnerex.footprint.base.FFBaseActivity;
import com.evnerex.footprint.bean.FPUser;
import com.evnerex.footprint.http.VolleyListener;
import com.evnerex.footprint.model.Aclass;
import com.evnerex.footprint.model.result.MoreParentListData;
import com.evnerex.footprint.uc.CommentDialog;
import com.evnerex.footprint.util.FPUserPrefUtils;
import com.evnerex.footprint.utils.util.JSONHelper;
import com.evnerex.footprint.utils.util.JsonUtil;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;

import zuo.biao.library.interfaces.OnBottomDragListener;

public class FFInviteTeacherListActivity extends FFBaseActivity implements View.OnClickListener, VolleyListener, OnBottomDragListener {
    private Activity mActivity;
    private XRecyclerView recyclerView;
    private ArrayList<FPUser> dataList;
    private LinearLayout layout_empty;
    private TextView text_empty;
    private ImageView imageView_empty;
    /**
     * Only onStart sets this to true, and a list or invitation success clears it. While it is
     * true, getData and inviteTeacher send nothing, so a second pull or tap during a load is
     * dropped.
     */
    private boolean dataLoading = false;
    private InviteTeacherListAdapter adapter;
    /**
     * This only decides whether a success replaces or appends rows: at 1 the list is cleared
     * first, and each non-empty response moves it up by one. The request in getData does not send
     * it.
     */
    private int currPage = 1;
    private int pageSize = 20;

    private Aclass aclass;
    private String studentId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run before initData, because initData uses mActivity and recyclerView,
        // which initView assigns.
        setContentView(R.layout.ff_activity_invite_teacher_list, this);
        initView();
        initData();
    }

    @Override
    public void initView() {
        mActivity = this;
        layout_empty = findViewById(R.id.layout_empty);
        text_empty = findViewById(R.id.text_empty);
        imageView_empty = findViewById(R.id.imageView_empty);
        // The empty view starts with the no-content image and text. onFaile swaps them for the
        // no-network ones, and an empty success puts these back.
        imageView_empty.setVisibility(View.VISIBLE);
        imageView_empty.setImageResource(R.drawable.ff_nomess);
        text_empty.setText("没有老师");
        recyclerView = findViewById(R.id.recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Resetting to 1 makes the next success clear the list before adding, so a refresh
                // replaces the old rows instead of appending to them.
                currPage = 1;
                getData();
            }

            @Override
            public void onLoadMore() {
                // initData turns loading more off, so scrolling does not trigger this.
                getData();
            }
        });
    }

    /**
     * The dialog is closed by either button, and only submit goes on to inviteTeacher with the
     * same tapped user.
     */
    private void showInviteDialog(final FPUser fpUser) {
        final CommentDialog dialog = CommentDialog.create(getActivity());
        dialog.setTitle("邀请点评");
        dialog.setContent("邀请" + fpUser.getName() + "点评");
        dialog.show();
        dialog.setCancelListener(new CommentDialog.CancelClickListener() {
            @Override
            public void cancelClick() {
                dialog.dismiss();
            }
        });
        dialog.setSubmitListener(new CommentDialog.SubmitClickListener() {
            @Override
            public void submitClick() {
                dialog.dismiss();
                inviteTeacher(fpUser);
            }
        });
    }

    /**
     * Builds the invitation from the student id extra, the tapped teacher's id as a string, the
     * class id and the stored token. Its own listener handles the answer, so the reply never
     * touches the list or currPage. A success shows a fixed toast, and a refusal shows the
     * server's message.
     */
    private void inviteTeacher(FPUser fpUser) {
        if (!dataLoading) {
            UserParam userParam = new UserParam();
            userParam.setStudentId(studentId);
            userParam.setTeacherId(fpUser.getId() + "");
            userParam.setClassId(aclass.getClassId());

            userParam.setToken(new FPUserPrefUtils(mActivity).getToken());
            new PFImplApi(mActivity).taskParentEvaluateInvitation(userParam, new VolleyListener() {
                @Override
                public void onStart(String url) {
                    showDialog("正在提交", true);
                }

                @Override
                public void onSuccess(String jsonObject, String url) {
                    dismissDialog();
                    dataLoading = false;
                    if (JSONHelper.isSuccess(jsonObject)) {
                        Toast.makeText(mActivity, "提交成功", Toast.LENGTH_SHORT).show();
                    } else
                        Toast.makeText(mActivity, JSONHelper.getResultMsg(jsonObject) + "", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onFaile(VolleyError volleyError, String url) {
                    dismissDialog();
                    ResultCode.toastVolleyError(mActivity, volleyError);
                }
            });
        }
    }

    @Override
    public void initData() {
        // Both extras are read without checks. If the aclass extra is missing the field stays
        // null, and getData then throws when it reads the class id.
        aclass = (Aclass) getIntent().getSerializableExtra("aclass");
        studentId = getIntent().getStringExtra("studentId");
        dataList = new ArrayList<>();
        adapter = new InviteTeacherListAdapter(mActivity);

        adapter.setDatas(dataList);
        recyclerView.setAdapter(adapter);
        recyclerView.setPullRefreshEnabled(true);
        recyclerView.setLoadingMoreEnabled(false);

        // The dialog is closed by dismissDialog in either list callback.
        showDialog("正在加载", true);
        getData();
        adapter.setOnItemClickListener(new MyItemClickListener() {
            @Override
            public void onItemClick(View v, int postion) {
                // The adapter's position is used directly as an index into dataList.
                FPUser fpUser = dataList.get(postion);
                showInviteDialog(fpUser);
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
     * Requests the class's teachers with the token, and the answer comes back to this activity's
     * onStart, onSuccess and onFaile. A call from refresh or from the empty view is skipped while
     * dataLoading is true.
     */
    private void getData() {
        if (!dataLoading) {
            UserParam userParam = new UserParam();
            userParam.setId(aclass.getClassId());
            userParam.setToken(new FPUserPrefUtils(mActivity).getToken());
            new PFImplApi(mActivity).classInfoTeacher(userParam, this);
        }
    }

    @Override
    public void onStart(String url) {
        // Marks the list request as running; this is the only place the flag becomes true.
        dataLoading = true;
    }

    @Override
    public void onSuccess(String jsonObject, String url) {
        dismissDialog();
        dataLoading = false;
        // Both the refresh and load-more indicators are finished on every response, whichever one
        // started it.
        recyclerView.refreshComplete();
        recyclerView.loadMoreComplete();
        if (JSONHelper.isSuccess(jsonObject)) {
            MoreParentListData teacherListData = JsonUtil.getMode(jsonObject, MoreParentListData.class);

            // Example: the first load returns three teachers, so the list is cleared, three are
            // added and currPage becomes 2. A later pull-to-refresh sets it back to 1, and the
            // next success clears those three before adding the new ones.
            if (currPage == 1) {
                dataList.clear();
            }
            if (teacherListData != null && teacherListData.getData() != null && teacherListData.getData() != null && teacherListData.getData().size() > 0) {
                currPage++;
                dataList.addAll(teacherListData.getData());
            } else {
                // An empty or missing data list leaves currPage unchanged, so a retry from the
                // empty view still clears before adding.
                recyclerView.noMoreLoading();
            }
            adapter.notifyDataSetChanged();
        } else {
            Toast.makeText(mActivity, JSONHelper.getResultMsg(jsonObject) + "", Toast.LENGTH_SHORT).show();
        }
        // What is shown here depends on the list size. An empty list also turns off
        // pull-to-refresh, so the only way to reload is a tap on the empty view, which shows the
        // loading dialog and calls getData again.
        if (!"".equals(dataList) && dataList.size() > 0) {
            layout_empty.setVisibility(View.GONE);
            recyclerView.setPullRefreshEnabled(true);
        } else {
            layout_empty.setVisibility(View.VISIBLE);
            imageView_empty.setImageResource(R.drawable.ff_nomess);
            text_empty.setText("没有老师");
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
        // The flag is cleared here so that the retry tap can send a new request.
        dismissDialog();
        recyclerView.refreshComplete();
        recyclerView.loadMoreComplete();
        dataLoading = false;
        // A failure shows the empty view even if items are already listed. It also swaps in the
        // no-network image and text until a later success shows the empty view again.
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
     * Puts in the two extras that initData reads; the key names must match the ones read there.
     */
    public static void startActivity(Activity activity, Aclass aclass,String studentId) {
        Intent intent = new Intent(activity, FFInviteTeacherListActivity.class);
        intent.putExtra("aclass", aclass);
        intent.putExtra("studentId",studentId);
        activity.startActivity(intent);
    }


}
