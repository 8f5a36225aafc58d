/*
 * Shows a paged school list for the user to pick from, sending the device location with each
 * request once it is known. initData starts the application-wide location service, and the first
 * valid fix stores lat and lon and loads a page. Later loads come from pull-to-refresh, load-more,
 * the search button and taps on the empty view, and all of them go through getData. getData uses
 * dataLoading to avoid overlapping requests, and the replies in onSuccess and onFaile stop
 * location updates, move currPage forward and switch the empty view. The setSchool intent extra is
 * passed on to FPSchoolListAdapter, which shows the rows.
 */
package com.evnerex.footprint.activity.login;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.service.LocationService;
import com.evnerex.footprint.GuZhiApplication;
import com.evnerex.footprint.R;
import com.evnerex.footprint.adapter.FPSchoolListAdapter;
import com.evnerex.footprint.api.ResultCode;
import com.evnerex.footprint.api.UserApi;
import com.evnerex.footprint.api.param.UserParam;
import com.evnerex.footprint.base.FFBaseActivity;
import com.evnerex.footprint.bean.FPSchool;
import com.evnerex.footprint.bean.FPUser;
import com.evnerex.footprint.http.VolleyListener;
import com.evnerex.footprint.lacation.BaiduLocationUtil;
import com.evnerex.footprint.model.result.SchoolListData;
import com.evnerex.footprint.util.FPUserPrefUtils;
import com.evnerex.footprint.utils.util.JSONHelper;
import com.evnerex.footprint.utils.util.JsonUtil;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;

import zuo.biao.library.interfaces.OnBottomDragListener;

public class FpSchoolListActivity extends FFBaseActivity implements View.OnClickListener, VolleyListener, OnBottomDragListener {

    private ImageView imageView_empty;
    private TextView text_empty;
    private LinearLayout layout_empty;
    private FPSchoolListAdapter adapter;
    private ArrayList<FPSchool> dataList;
    private XRecyclerView recyclerView;
    private Activity mActivity;
    private boolean dataLoading = false;
    /**
     * Next page to request; starts at 1, is reset to 1 by refresh and search, and is advanced only
     * when a page returns rows.
     */
    private int currPage = 1;
    private int pageSize = 20;
    public EditText ssearch_src_text;
    public TextView ssearch;
    /**
     * An empty value means no name filter; it is sent as name only when non-empty.
     */
    private String schoolName = "";
    private String time;
    FPUserPrefUtils userPrefUtils;
    FPUser user;
    /**
     * lat and lon stay 0 until the first valid location fix, and while lat is 0 no location is
     * sent.
     */
    private double lat = 0;
    private double lon = 0;

    @Override
    public void initEvent() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fp_activity_school_list, this);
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
        text_empty.setText("没有学校数据");
        recyclerView = (XRecyclerView) findViewById(R.id.recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        ssearch_src_text = (EditText) findViewById(R.id.ssearch_src_text);
        ssearch = (TextView) findViewById(R.id.ssearch);
        ssearch.setOnClickListener(this);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Going back to page 1 makes getData cancel any request in flight and makes
                // onSuccess clear the list before adding rows.
                currPage = 1;
                time = "0";
                getData();
            }

            @Override
            public void onLoadMore() {
                // Requests whatever page currPage already points at, since onSuccess advanced it
                // after the last non-empty page.
                getData();
            }
        });
    }

    private boolean setSchool = false;

    @Override
    public void initData() {
        // Defaults to false when the extra is absent; it is only passed on to the adapter.
        setSchool = getIntent().getBooleanExtra("setSchool", false);
        dataList = new ArrayList<>();
        userPrefUtils = new FPUserPrefUtils(mActivity);
        user = userPrefUtils.getUser();
        adapter = new FPSchoolListAdapter(mActivity);
        adapter.setSetSchool(setSchool);
        // The adapter is given this same list object, which onSuccess clears and fills in place
        // before notifyDataSetChanged.
        adapter.setDatas(dataList);
        recyclerView.setAdapter(adapter);
        // No request is sent here; the first load starts from the location listener once a valid
        // fix arrives.
        showDialog("正在加载", true);
        locationService = ((GuZhiApplication) getApplication()).locationService;
        locationService.registerListener(mListener);
        locationService.setLocationOption(locationService.getDefaultLocationClientOption());
        locationService.start();
    }

    BaiduLocationUtil baiduLocationUtil;
    private LocationService locationService;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ssearch:
                schoolName = ssearch_src_text.getText().toString().trim();
                // schoolName has already been set to "", so an empty search clears the filter for
                // the next refresh or load-more while leaving the list as it is.
                if ("".equals(schoolName)) {
                    Toast.makeText(FpSchoolListActivity.this, "输入学校名字", Toast.LENGTH_SHORT).show();
                    return;
                }
                currPage = 1;
                showDialog("加载中", true);
                getData();
                break;
            case R.id.simgv_delete:
                // Clears only the text box; schoolName and the list keep their current values.
                ssearch_src_text.setText("");
                break;
            case R.id.main_back:
                finish();
                break;
        }
    }

    private void getData() {
        // dataLoading is set in onStart and cleared on success or failure. A load more made while
        // a request is in flight is dropped; a page 1 request (refresh, search, the location
        // callback) cancels the one in flight, whose reply would be taken for page 1.
        if (dataLoading && currPage == 1) {
            GuZhiApplication.getInstance().mRequestQueue.cancelAll("school/list");
            dataLoading = false;
        }
        if (!dataLoading) {
            UserParam param = new UserParam();
            param.setToken(userPrefUtils.getToken());
            param.setPage(currPage + "");
            if (!"".equals(schoolName)) {
                param.setName(schoolName);
            }
            if (lat != 0) {
                // Sent as "lat,lon", for example lat 30.5 and lon 114.3 give "30.5,114.3".
                param.setLocation(lat + "," + lon);
            }
            new UserApi(mActivity).schoolList(param, this);

        }
    }

    @Override
    public void onStart(String tag) {
        dataLoading = true;
    }

    @Override
    public void onSuccess(String response, String tag) {
        dismissDialog();
        // Location updates stop after the first reply of any kind; the listener flag already
        // blocks later fixes.
        locationService.stop();
        dataLoading = false;
        recyclerView.refreshComplete();
        recyclerView.loadMoreComplete();
        if (JSONHelper.isSuccess(response)) {
            SchoolListData data = JsonUtil.getMode(response, SchoolListData.class);
            // Page 1 replaces the rows; any later page is appended.
            if (currPage == 1) {
                dataList.clear();
            }
            if (data != null && data.getData() != null && data.getData().getResult() != null && data.getData().getResult().size() > 0) {
                // currPage moves forward only when rows came back; an empty or missing page keeps
                // it and marks the end of loading.
                currPage = currPage + 1;
                dataList.addAll(data.getData().getResult());
            } else {
                recyclerView.noMoreLoading();
            }
            adapter.notifyDataSetChanged();
        } else {
            Toast.makeText(mActivity, JSONHelper.getResultMsg(response) + "", Toast.LENGTH_SHORT).show();
        }
        // The empty view appears whenever there are no rows, including after an error reply;
        // pull-to-refresh is then turned off and a tap on the empty view retries.
        if (!"".equals(dataList) && dataList.size() > 0) {
            layout_empty.setVisibility(View.GONE);
            recyclerView.setPullRefreshEnabled(true);
        } else {
            imageView_empty.setImageResource(R.drawable.ff_nomess);
            text_empty.setText("没有学校数据");
            layout_empty.setVisibility(View.VISIBLE);
            recyclerView.setPullRefreshEnabled(false);
            // A retry reuses the current currPage, schoolName and location.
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
        locationService.stop();
        recyclerView.refreshComplete();
        recyclerView.loadMoreComplete();
        dataLoading = false;
        // currPage is unchanged after a failure, so a tap on the empty view repeats the same page.
        // Rows already shown stay, with pull-to-refresh.
        if (dataList.size() <= 0) {
            layout_empty.setVisibility(View.VISIBLE);
            recyclerView.setPullRefreshEnabled(false);
        }
        // The no-network image and text are set even while rows are shown, so they are ready if
        // the empty view is shown later.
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
     * Becomes true on the first accepted fix, so only one location-driven load is made.
     */
    boolean isGetLoacation = false;

    // Loads the school list once, on the first valid location fix
    private BDAbstractLocationListener mListener = new BDAbstractLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // Only GPS, network and offline fixes are taken; failure types (167 and the others)
            // carry no position.
            if (location != null && (location.getLocType() == BDLocation.TypeGpsLocation
                    || location.getLocType() == BDLocation.TypeNetWorkLocation
                    || location.getLocType() == BDLocation.TypeOffLineLocation)) {
                if (isGetLoacation) {
                    return;
                }
                // Shows the address and location description of the accepted fix.
                Toast.makeText(mActivity,
                        location.getAddrStr() + location.getLocationDescribe(), Toast.LENGTH_SHORT)
                        .show();
                lat = location.getLatitude();
                lon = location.getLongitude();
                isGetLoacation = true;
                // Sends the request with the new location; if a page 1 request is already in
                // flight, getData cancels it first.
                getData();
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The listener belongs to the application-wide location service.
        locationService.unregisterListener(mListener);
        locationService.stop();
    }
}
