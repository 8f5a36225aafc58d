/*
 * Lists the evaluations received by one student, who is passed in the intent extra user, in a
 * paged list with pull-to-refresh and load-more. getData builds each request from the stored
 * token, the student id, the label or subject filter, the mine flag and currPage. The activity's
 * own VolleyListener methods set and clear dataLoading, rebuild or extend dataList, and advance
 * currPage. getTopData fetches base data for the adapter once. onResume, pull-to-refresh, the
 * adapter's filter callbacks and two bus events all reset currPage to 1 and reload. Buttons open
 * evaluation creation or teacher invitation, and initOptionPicker builds a label picker that opens
 * CreateCommentActivity for the chosen label.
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
import com.evnerex.footprint.activity.comment.adapter.CommentListAdapter;
import com.evnerex.footprint.api.ResultCode;
import com.evnerex.footprint.api.UserApi;
import com.evnerex.footprint.api.param.UserParam;
import com.evnerex.footprint.base.FFBaseActivity;
import com.evnerex.footprint.bean.FPUser;
import com.evnerex.footprint.http.VolleyListener;
import com.evnerex.footprint.mamager.EvaluateLableManger;
import com.evnerex.footprint.model.Aclass;
import com.evnerex.footprint.model.FpEvaluate;
import com.evnerex.footprint.model.result.EvaluateLableData;
import com.evnerex.footprint.model.result.FpEvaluateBaseData;
import com.evnerex.footprint.model.result.FpEvaluateListData;
import com.evnerex.footprint.uc.addresspick.OptionsPickerView;
import com.evnerex.footprint.uc.addresspick.WheelView;
import com.evnerex.footprint.util.FPUserPrefUtils;
import com.evnerex.footprint.utils.util.JSONHelper;
import com.evnerex.footprint.utils.util.JsonUtil;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import zuo.biao.library.interfaces.OnBottomDragListener;

/**
 * Implements CommentListAdapter.SelectListener, so the adapter's filter taps arrive in lableClick,
 * subjectClick, all and mine.
 */
public class CommentListActivity extends FFBaseActivity implements View.OnClickListener, VolleyListener, OnBottomDragListener, CommentListAdapter.SelectListener {


    private Activity mActivity;

    /**
     * Given to the adapter with setDatas in initData, so changes here appear after
     * notifyDataSetChanged. After a page-1 success its first item is a blank FpEvaluate.
     */
    private ArrayList<FpEvaluate> dataList;

    private XRecyclerView recyclerView;
    private CommentListAdapter adapter;

    private FPUser student;

    private LinearLayout layout_empty;//无数据与无网络都用这个layout
    private TextView invite_comment;
    private TextView create_comment;

    private TextView text_empty;
    private ImageView imageView_empty;
    /**
     * Next page to request. It is reset to 1 for a fresh load and raised by one after each
     * response that returns entries. For example, a page-1 response with entries makes it 2, so
     * the next load-more asks for page 2.
     */
    private int currPage=1;
    private int pageSize=20;
    private boolean dataLoading=false;

    private String lableId;
    private String subjectId;
    /**
     * Only the value 1 adds mine=1 to the request; the initial 0 and the -1 set by the other
     * filters leave it out.
     */
    private int mine;
    private FPUserPrefUtils userPrefUtils;
    private FPUser user;

    @Override
    public void initEvent() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ff_activity_student_comment, this);
        initView();
        initData();
    }

    @Override
    public void initView() {
        mActivity = this;
        create_comment = findViewById(R.id.create_comment);
        create_comment.setOnClickListener(this);

        invite_comment = findViewById(R.id.invite_comment);
        invite_comment.setOnClickListener(this);
        layout_empty = findViewById(R.id.layout_empty);
        text_empty = findViewById(R.id.text_empty);
        imageView_empty = findViewById(R.id.imageView_empty);
        imageView_empty.setVisibility(View.VISIBLE);
        imageView_empty.setImageResource(R.drawable.ff_nomess);
        text_empty.setText("没有评论");

        recyclerView = findViewById(R.id.recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // Both gestures go through getData. Refresh resets currPage first, while load-more asks
        // for currPage as the last response left it.
        recyclerView.setLoadingMoreEnabled(true);
        recyclerView.setPullRefreshEnabled(true);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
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
        // getData, getTopData and both buttons read this student, so the starting intent must
        // carry it.
        student = (FPUser) getIntent().getSerializableExtra("user");
        tvBaseTitle.setText("收到的评论");
        dataList = new ArrayList<>();
        userPrefUtils=new FPUserPrefUtils(mActivity);
        user=userPrefUtils.getUser();
        // Role 1 users do not get the invite-teacher button.
        if(user.getRole()==1){
            invite_comment.setVisibility(View.GONE);
        }
        adapter = new CommentListAdapter(mActivity);
        adapter.setStudent(student);
        adapter.setDatas(dataList);
        adapter.setSelectListener(this);
        recyclerView.setAdapter(adapter);
        // The header summary is fetched only once here. Its callback also dismisses the dialog,
        // which is shared with the list request; dataLoading belongs to the list request alone.
        getTopData();
        // Reads label data already held by EvaluateLableManger, so that data must be loaded before
        // this activity opens.
        initOptionPicker();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs after onCreate, so the first list load starts here. Returning from
        // the create or invite screens also reloads page 1.
        currPage = 1;
        getData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.invite_comment:
                //邀请老师评论
                Aclass aclass = new Aclass();
                aclass.setClassId(student.getClassId());
                // Passes the student's class id inside an Aclass, and the student id as a string.
                FFInviteTeacherListActivity.startActivity(mActivity,aclass,"" + student.getId());
                break;
            case R.id.create_comment://发表评论
                CreateCommentActivity2.startActivity(mActivity,student.getId());
                break;
            case R.id.main_back:
                finish();
                break;
        }
    }

    private void getData() {
        if(!dataLoading){
            UserParam param = new UserParam();
            param.setToken(new FPUserPrefUtils(mActivity).getToken());
            param.setStudentId("" + student.getId());
            // A label or subject is sent only when it is neither empty nor -1. lableClick and
            // subjectClick set the other one to empty, so after such a click at most one of them
            // is sent.
            if(!"".equals(lableId)&&!"-1".equals(lableId)){
                param.setLabelId(lableId);
            }

            if(!"".equals(subjectId)&&!"-1".equals(subjectId)){
                param.setSubjectId(subjectId);
            }

            if(mine==1){
                param.setMine("1");
            }

            param.setPage(currPage + "");
            // Both branches send the same request, so the role does not change it.
            if (user.getRole() == 1) {
                new UserApi(mActivity).parentEevaluatellist(param, this);
            }else {
                new UserApi(mActivity).parentEevaluatellist(param, this);
            }
        }
    }

    private void getTopData() {
        UserParam param = new UserParam();
        param.setToken(new FPUserPrefUtils(mActivity).getToken());
        param.setStudentId("" + student.getId());
        new UserApi(mActivity).teacherEvaluateBase(param, new VolleyListener() {
            @Override
            public void onStart(String tag) {

            }

            @Override
            public void onSuccess(String response, String tag) {
                dismissDialog();
                if (JSONHelper.isSuccess(response)) {
                    FpEvaluateBaseData data = JsonUtil.getMode(response, FpEvaluateBaseData.class);
                    adapter.setBaseData(data);
                    adapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(mActivity, ""+JSONHelper.getResultMsg(response), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFaile(VolleyError volleyError, String tag) {

            }
        });
    }

    @Override
    public void onStart(String tag) {
        dataLoading=true;
        // The dialog is shown from onStart, so every list request shows it, including refresh and
        // load-more.
        showDialog("正在加载",true);
    }

    @Override
    public void onSuccess(String response, String tag) {
        // Both end calls run on every response, because the request may have come from a pull, a
        // load-more, onResume or a filter.
        recyclerView.refreshComplete();
        recyclerView.loadMoreComplete();
        dismissDialog();
        dataLoading=false;
        if(JSONHelper.isSuccess(response)){
            FpEvaluateListData data= JsonUtil.getMode(response, FpEvaluateListData.class);
            // On page 1 the list is rebuilt: it is cleared, a blank FpEvaluate is put first, and
            // the parsed response goes to the adapter through setData. Later pages only append.
            if(currPage==1){
                dataList.clear();
                dataList.add(new FpEvaluate());
                adapter.setData(data);
            }

            // A response with entries appends them and moves to the next page; an empty one calls
            // noMoreLoading. Because the blank item is added first, a successful page-1 load
            // always leaves dataList non-empty, so the empty view below shows only after an error
            // response that found no earlier items.
            if(data!=null&&data.getData().getResult()!=null&&data.getData().getResult()!=null&&data.getData().getResult().size()>0){
                currPage++;
                dataList.addAll(data.getData().getResult());
            }else {
                recyclerView.noMoreLoading();
            }
            adapter.notifyDataSetChanged();
        }else {
            Toast.makeText(mActivity,""+JSONHelper.getResultMsg(response),Toast.LENGTH_SHORT).show();
        }


        // While the empty view shows, pull-to-refresh is turned off and a tap repeats the request
        // for the current page. Once entries show, it is on again.
        if ("".equals(dataList) || dataList.size() <= 0) {
            layout_empty.setVisibility(View.VISIBLE);
            recyclerView.setPullRefreshEnabled(false);
            layout_empty.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getData();
                }
            });

        } else {
            layout_empty.setVisibility(View.GONE);
            recyclerView.setPullRefreshEnabled(true);
        }
    }

    @Override
    public void onFaile(VolleyError volleyError, String tag) {
        dismissDialog();

        recyclerView.refreshComplete();
        recyclerView.loadMoreComplete();
        dataLoading=false;
        // Entries already shown stay; the no-network view only takes an empty list's place.
        if (dataList.size() <= 0) {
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
        }
        // The error toast shows on every failure, whether or not the empty view changed.
        ResultCode.toastVolleyError(mActivity,volleyError);
    }

    @Override
    public void onDragBottom(boolean rightToLeft) {
        // Dragging from the bottom closes the screen, like the back button in onReturnClick.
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

    @Override
    public void lableClick(String id) {
        // Choosing a label clears the subject and the mine flag and reloads page 1; subjectClick
        // does the same for a subject and clears the label.
        mine=-1;
        lableId=id;
        subjectId="";
        currPage=1;
        getData();
    }

    @Override
    public void subjectClick(String id) {
        mine=-1;
        lableId="";
        subjectId=id;
        currPage=1;
        getData();
    }

    @Override
    public void all() {
        // Only the mine flag is cleared. lableId and subjectId keep their last values, so a label
        // or subject chosen earlier is still sent.
        mine=-1;
        currPage=1;
        getData();
    }

    @Override
    public void mine() {
        // Keeps the current label or subject filter and adds mine=1 to the request.
        mine=1;
        currPage=1;
        getData();
    }



    private OptionsPickerView pvOptions;
    private List<EvaluateLableData.DataBean> evaluateLableDataList;

    private void initOptionPicker(){
        ArrayList<String>evaluates =new ArrayList<>();
        EvaluateLableData evaluateLableData = EvaluateLableManger.getInstance().getData();
        // The picker shows the label names in list order, so the index the picker returns also
        // indexes evaluateLableDataList.
        evaluateLableDataList = evaluateLableData.getData();

        for(EvaluateLableData.DataBean bean :evaluateLableDataList){
            evaluates.add(bean.getName());
        }


        pvOptions = new OptionsPickerView.Builder(mActivity, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                int lableId=evaluateLableDataList.get(options1).getId();

                //选完之后跳转到评论
                Intent intent=new Intent(mActivity,CreateCommentActivity.class);
                // Passes the label id as an int extra and the student as a serializable extra to
                // the create screen.
                intent.putExtra("id",lableId);
                intent.putExtra("student",student);
                startActivity(intent);

            }
        })
                .setTitleBgColor(getResources().getColor(R.color.fce6e6e6))
                .setBgColor(getResources().getColor(R.color.white))
                .setSubmitColor(getResources().getColor(R.color.c1))
                .setCancelColor(getResources().getColor(R.color.c1))
                .setTitleText("选择点评的维度")
                .setDividerType(WheelView.DividerType.FILL)
                .setDividerColor(getResources().getColor(R.color.fc4))
                .setTextColorCenter(getResources().getColor(R.color.c1)) //设置选中项文字颜色
                .setContentTextSize(18)
                .setSelectOptions(0, 0, 0)  //设置默认选中项
                .isDialog(false)
                .setOutSideCancelable(true)//点击屏幕，点在控件外部范围时，是否取消显示
                .build();

        // Only a first-level list is set, so only options1 in the select callback carries a
        // choice.
        pvOptions.setPicker(evaluates);//一级选择器
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Subscribe
    public void createComment(HashMap<String, Object> map) {
        // Events arrive as maps with the name under the key event. create_commont reloads page 1
        // so the new evaluation is listed.
        String event = (String) map.get("event");
        if ("create_commont".equals(event)) {
            currPage = 1;
            getData();
        }
    }

    @Subscribe
    public void dataUpdate(HashMap<String, Object> map) {
        // Both subscriber methods receive every HashMap event, and each one acts only on its own
        // event name.
        String event = (String) map.get("event");
        if("parent_invite_teacher_create_comment".equals(event)){
            // Reloads from page 1, so the new evaluation shows at the top.
            currPage = 1;
            getData();
        }
    }
}
