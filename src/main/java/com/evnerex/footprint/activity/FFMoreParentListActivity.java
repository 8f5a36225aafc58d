/*
 * Lists the parents of one class. Callers open it with startActivity, which puts the class in the
 * "aclass" extra; initData reads it, attaches an adapter over dataList and fetches at once. The
 * activity is its own VolleyListener: getData sends the class id and saved token, onStart marks a
 * load in flight, and onSuccess or onFaile clears the mark, fills or keeps the list and toggles
 * the empty view. Pull-to-refresh is the only reload path in the list, since load-more is
 * disabled, and both the empty and no-network views retry on tap.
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
import com.evnerex.footprint.adapter.MoreParentListAdapter;
import com.evnerex.footprint.api.PFImplApi;
import com.evnerex.footprint.api.ResultCode;
import com.evnerex.footprint.api.param.UserParam;
import com.evnerex.footprint.base.FFBaseActivity;
import com.evnerex.footprint.bean.FPUser;
import com.evnerex.footprint.http.VolleyListener;
import com.evnerex.footprint.model.Aclass;
import com.evnerex.footprint.model.result.MoreParentListData;
import com.evnerex.footprint.util.FPUserPrefUtils;
import com.evnerex.footprint.utils.util.JSONHelper;
import com.evnerex.footprint.utils.util.JsonUtil;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;

import zuo.biao.library.interfaces.OnBottomDragListener;

public class FFMoreParentListActivity extends FFBaseActivity  implements View.OnClickListener, VolleyListener , OnBottomDragListener{

    private XRecyclerView recyclerView;

    private LinearLayout layout_empty;
    private TextView text_empty;
    private ImageView imageView_empty;

    private MoreParentListAdapter adapter;



    /**
     * Shared with the adapter: onSuccess edits this list and then notifies the adapter.
     */
    private ArrayList<FPUser> dataList;
    /**
     * Set in onStart and cleared in both callbacks; while it is set, getData drops new requests,
     * so a refresh during a load is ignored.
     */
    private boolean dataLoading=false;

    /**
     * Only decides whether a successful reply replaces or extends the list; e.g. refresh resets it
     * to 1, the reply clears the list and refills it, and a non-empty reply moves it to 2.
     */
    private int currPage=1;
    private int pageSize=20;

    private Activity mActivity;

    private Aclass aclass;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ff_activity_more_parent_list,this);
        initView();
        initData();
    }

    @Override
    public void initView() {
        mActivity=this;
        layout_empty = (LinearLayout) findViewById(R.id.layout_empty);
        text_empty= (TextView) findViewById(R.id.text_empty);
        imageView_empty = (ImageView) findViewById(R.id.imageView_empty);
        imageView_empty.setVisibility(View.VISIBLE);

        imageView_empty.setImageResource(R.drawable.ff_nomess);
        text_empty.setText("没有家长");
        recyclerView = (XRecyclerView) findViewById(R.id.recyclerview);
        LinearLayoutManager layoutManager=new LinearLayoutManager(mActivity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        recyclerView.setLayoutManager(layoutManager);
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
        aclass = (Aclass) getIntent().getSerializableExtra("aclass");
        dataList = new ArrayList<>();

        adapter = new MoreParentListAdapter(mActivity);
        adapter.setDatas(dataList);
        recyclerView.setAdapter(adapter);

        recyclerView.setPullRefreshEnabled(true);
        // With load-more off, fetches come from the first load, pull-to-refresh or an empty-view
        // tap.
        recyclerView.setLoadingMoreEnabled(false);




        showDialog("正在加载",true);
        getData();

    }

    @Override
    public void initEvent() {

    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        switch (viewId){
            case R.id.main_back:
                finish();
                break;

            default:
                break;

        }


    }

    public static void startActivity(Activity activity,Aclass aclass){
        Intent starter = new Intent(activity, FFMoreParentListActivity.class);
        starter.putExtra("aclass", aclass);
        activity.startActivity(starter);
    }


    /**
     * ------------------------volley Http----------------------------------
     */
    private void getData() {

        // A second call while a reply is pending returns without sending; the dialog shown by a
        // retry tap is then closed by the pending reply's callback.
        if (dataLoading) {
            return;
        }

        UserParam param = new UserParam();
        param.setId(aclass.getClassId());
        param.setToken(new FPUserPrefUtils(mActivity).getToken());
        // Passing this routes onStart, onSuccess and onFaile back to the activity.
        new PFImplApi(mActivity).classInfoParent(param, this);
    }

    @Override
    public void onStart(String tag) {
        dataLoading = true;
    }

    @Override
    public void onSuccess(String response, String tag) {
        dismissDialog();
        dataLoading = false;
        // Both spinners are stopped whatever the reply, so a failed result still ends the pull
        // gesture.
        recyclerView.refreshComplete();
        recyclerView.loadMoreComplete();

        if (JSONHelper.isSuccess(response)) {

            final MoreParentListData moreParentListData= JsonUtil.getMode(response,MoreParentListData.class);

            // Cleared only on a success reply, so an error reply keeps the rows already shown.
            if (currPage==1){
                dataList.clear();
            }
            // An empty or missing data block marks the list as fully loaded and leaves currPage
            // unchanged.
            if (moreParentListData != null && moreParentListData.getData()!=null && moreParentListData.getData() != null && moreParentListData.getData().size() > 0) {
                currPage++;
                dataList.addAll(moreParentListData.getData());
            }else{
                recyclerView.noMoreLoading();
            }

            adapter.setDatas(dataList);
            adapter.notifyDataSetChanged();

        } else {
            Toast.makeText(mActivity, "" + JSONHelper.getResultMsg(response), Toast.LENGTH_SHORT).show();
        }

        // The empty check runs after both success and error replies; with no rows the empty view
        // is shown, pull-to-refresh is turned off and a tap on the view retries instead.
        if ("".equals(dataList) || dataList.size() <= 0) {
            imageView_empty.setImageResource(R.drawable.ff_nomess);
            text_empty.setText("没有家长");
            layout_empty.setVisibility(View.VISIBLE);
            recyclerView.setPullRefreshEnabled(false);
            layout_empty.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDialog("正在加载",true);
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
        dataLoading = false;
        // A network failure shows the no-network view whether or not rows are loaded, and turns
        // off pull-to-refresh so only a tap retries.
        layout_empty.setVisibility(View.VISIBLE);

        recyclerView.setPullRefreshEnabled(false);

        imageView_empty.setVisibility(View.VISIBLE);
        imageView_empty.setImageResource(R.drawable.mf_nonet);
        text_empty.setText("网络你去哪里了呀");

        layout_empty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog("正在加载",true);
                getData();
            }
        });

        ResultCode.toastVolleyError(mActivity, volleyError);

    }


    @Override
    public void onDragBottom(boolean isRight2Left) {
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
}
