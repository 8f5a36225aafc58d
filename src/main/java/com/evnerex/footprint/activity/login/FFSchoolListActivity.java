/*
 * Screen for picking a school from a paged, searchable server list, which can be narrowed by the
 * device's location. initData starts the shared location service and requests nothing itself: the
 * first page loads on the first usable location fix, or when the user searches or pulls to
 * refresh. getData builds a UserParam from the token, page, optional name and optional "lat,lon",
 * then calls UserApi.schoolList with this activity as the VolleyListener. onStart marks a request
 * as in flight. onSuccess and onFaile stop locating, end the spinners, and fill the list or show
 * the empty or no-network layout. currPage, schoolName, lat/lon and dataLoading are shared by
 * search, refresh, load-more and the location callback.
 */
package com.evnerex.footprint.activity.login;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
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
import com.evnerex.footprint.adapter.SchoolListAdapter;
import com.evnerex.footprint.api.ResultCode;
import com.evnerex.footprint.api.UserApi;
import com.evnerex.footprint.api.param.UserParam;
import com.evnerex.footprint.base.FFBaseActivity;
import com.evnerex.footprint.bean.FPSchool;
import com.evnerex.footprint.http.VolleyListener;
import com.evnerex.footprint.lacation.BaiduLocationUtil;
import com.evnerex.footprint.model.FFUser;
import com.evnerex.footprint.model.result.SchoolListData;
import com.evnerex.footprint.util.FFUserPrefUtils;
import com.evnerex.footprint.utils.util.JSONHelper;
import com.evnerex.footprint.utils.util.JsonUtil;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;

import zuo.biao.library.interfaces.OnBottomDragListener;

/**
 * 选择学校
 *
 */
public class FFSchoolListActivity extends FFBaseActivity implements View.OnClickListener, VolleyListener, OnBottomDragListener {

    /**
     * The list handed to the adapter; replies are cleared into and appended to this same instance,
     * so notifyDataSetChanged is enough.
     */
    private ArrayList<FPSchool> dataList;
    private Activity mActivity;
    private XRecyclerView recyclerView;
    private SchoolListAdapter adapter;
    private boolean dataLoading = false;
    /**
     * The next page to request, not the last one loaded; it only grows after a non-empty page
     * arrives.
     */
    private int currPage = 1; // 当前页数
    private int pageSize = 20; // 每页的个数
    /**
     * An empty string means no name filter is sent.
     */
    private String schoolName = "";
    private LinearLayout layout_empty;
    private TextView text_empty;
    private ImageView imageView_empty;
    public EditText ssearch_src_text;
    public TextView ssearch;
    private ImageView simgv_delete;
    FFUser user;
    FFUserPrefUtils userPrefUtils;
    private String time;
    private Button startLocation;
    private TextView LocationResult;
    /**
     * Zero means no fix yet; getData tests only lat before sending a location.
     */
    private double lat = 0;
    private double lon = 0;
    BaiduLocationUtil baiduLocationUtil;
    /**
     * Set on the first accepted fix, so later fixes cannot trigger more loads.
     */
    boolean isGetLoacation = false;
    private LocationService locationService;
    /**
     * Read from the intent and passed on to SchoolListAdapter; this activity does not otherwise
     * use it.
     */
    private boolean setSchool = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ff_activity_school_list, this);
        initView();
        initData();

    }

    @Override
    public void initView() {
        tvBaseTitle.setText("学校列表");
        mActivity = this;
        layout_empty = (LinearLayout) findViewById(R.id.layout_empty);
        text_empty = (TextView) findViewById(R.id.text_empty);
        imageView_empty = (ImageView) findViewById(R.id.imageView_empty);
        // The empty layout starts with the no-data image and text, and the reply handlers later
        // switch it between these and the no-network variants.
        imageView_empty.setVisibility(View.VISIBLE);
        imageView_empty.setImageResource(R.drawable.ff_nomess);
        text_empty.setText("没有学校数据");
        recyclerView = (XRecyclerView) findViewById(R.id.recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        ssearch_src_text = (EditText) findViewById(R.id.ssearch_src_text);
        ssearch = (TextView) findViewById(R.id.ssearch);
        ssearch.setOnClickListener(this);
        simgv_delete = (ImageView) findViewById(R.id.simgv_delete);
        simgv_delete.setOnClickListener(this);


        // Refresh resets to page 1, so the cancel rule in getData applies and onSuccess replaces
        // the list instead of appending to it.
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {

            @Override
            public void onRefresh() {
                currPage = 1;
                time = "0";
                getData();
            }

            // Load-more requests currPage as last advanced by a successful reply.
            @Override
            public void onLoadMore() {
                getData();
            }
        });
        ssearch_src_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // The delete icon is shown only while the search box holds text.
                if (s.toString().equals("")) {
                    simgv_delete.setVisibility(View.GONE);
                } else {
                    simgv_delete.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public void initData() {
        // Defaults to false when the caller sets no extra.
        setSchool = getIntent().getBooleanExtra("setSchool", false);
        dataList = new ArrayList<>();
        userPrefUtils = new FFUserPrefUtils(mActivity);
        user = userPrefUtils.getUser();
        adapter = new SchoolListAdapter(mActivity);
        adapter.setSetSchool(setSchool);
        adapter.setDatas(dataList);
        recyclerView.setAdapter(adapter);
        // The dialog stays up until onSuccess or onFaile dismisses it.
        showDialog("正在加载", true);
        // The location service belongs to the application object; the listener is registered
        // before start so the first fix reaches it.
        locationService = ((GuZhiApplication) getApplication()).locationService;
        locationService.registerListener(mListener);
        locationService.setLocationOption(locationService.getDefaultLocationClientOption());
        locationService.start();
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
            case R.id.ssearch:
                // schoolName is kept after a search, so refresh and load-more keep filtering by the
                // last searched name.
                schoolName = ssearch_src_text.getText().toString().trim();
                // schoolName is already overwritten before this check, so an empty search shows
                // the toast and also drops the filter. Example: after searching a name, clearing
                // the box and tapping search, the next refresh lists all schools.
                if ("".equals(schoolName)) {
                    Toast.makeText(this, "输入学校名字", Toast.LENGTH_SHORT).show();
                    return;
                }
                currPage = 1;
                showDialog("加载中", true);
                getData();
                break;

            case R.id.simgv_delete:
                ssearch_src_text.setText("");
                break;
            default:
                break;
        }

    }


    private void getData() {
        // dataLoading is set in onStart and cleared in onSuccess and onFaile. A load-more made
        // while a request is in flight is dropped; a page 1 request (refresh, search, the location
        // callback) cancels the one in flight, whose reply would be taken for page 1.
        if (dataLoading && currPage == 1) {
            GuZhiApplication.getInstance().mRequestQueue.cancelAll("school/list");
            dataLoading = false;
        }
        if (dataLoading) {
            return;
        }
        UserParam param = new UserParam();
        param.setToken(user.getToken());
        param.setPage("" + currPage);
        // The name is sent only when a search term is set.
        if (!"".equals(schoolName)) {
            param.setName(schoolName);
        }
        // Location goes out as "lat,lon". Example: lat 31.2 and lon 121.5 give "31.2,121.5".
        if (lat != 0) {
            param.setLocation(lat + "," + lon);
        }
        // The call is asynchronous, and its result comes back through onStart, onSuccess or
        // onFaile on this activity.
        new UserApi(mActivity).schoolList(param, this);
    }


    @Override
    public void onStart(String tag) {
        dataLoading = true;
    }

    @Override
    public void onSuccess(String response, String tag) {
        // Locating stops after any reply, so combined with isGetLoacation at most one fix feeds a
        // request.
        locationService.stop();
        dismissDialog();
        dataLoading = false;
        recyclerView.refreshComplete();
        recyclerView.loadMoreComplete();
        if (JSONHelper.isSuccess(response)) {
            SchoolListData data = JsonUtil.getMode(response, SchoolListData.class);
            // Example: a refresh at page 3 sets currPage to 1, this reply replaces the list, and
            // currPage becomes 2 below.
            if (currPage == 1) {
                dataList.clear();
            }
            if (data != null && data.getData() != null && data.getData().getResult() != null && data.getData().getResult().size() > 0) {

                // An empty page leaves currPage unchanged and calls noMoreLoading instead.
                currPage++;
                dataList.addAll(data.getData().getResult());
            } else {
                recyclerView.noMoreLoading();
            }
            adapter.notifyDataSetChanged();

        } else {
            Toast.makeText(mActivity, "" + JSONHelper.getResultMsg(response), Toast.LENGTH_SHORT).show();
        }
        // The empty layout is shown only when no rows remain after this reply, and pull-to-refresh
        // is turned off while it shows.
        if (("").equals(dataList) || dataList.size() <= 0) {
            imageView_empty.setImageResource(R.drawable.ff_nomess);
            text_empty.setText("没有学校数据");
            layout_empty.setVisibility(View.VISIBLE);
            recyclerView.setPullRefreshEnabled(false);
            // Tapping the empty layout retries with the current page and name filter.
            layout_empty.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    showDialog("正在加载", true);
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
        locationService.stop();
        dismissDialog();
        recyclerView.refreshComplete();
        recyclerView.loadMoreComplete();
        dataLoading = false;
        // A failure reuses the empty layout but swaps in the no-network image and text, replacing
        // the ones set in initView. Rows already shown stay, with pull-to-refresh.
        if (dataList.size() <= 0) {
            layout_empty.setVisibility(View.VISIBLE);
            recyclerView.setPullRefreshEnabled(false);
        }
        imageView_empty.setVisibility(View.VISIBLE);
        imageView_empty.setImageResource(R.drawable.mf_nonet);
        text_empty.setText("网络你去哪里了呀");
        // The retry handler is set even when rows remain, but the layout is only shown when the
        // list is empty.
        layout_empty.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showDialog("正在加载", true);
                getData();
            }
        });
        // The Volley error is also shown as a toast.
        ResultCode.toastVolleyError(mActivity, volleyError);
    }


    /**
     * Dragging from the bottom closes the screen, like the back button.
     */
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
     * Registered in initData and unregistered in onDestroy.
     */
    private BDAbstractLocationListener mListener = new BDAbstractLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // Only GPS, network and offline fixes are taken; failure types (server error and the
            // others) carry no position, and the listener keeps waiting for the next callback.
            if (location != null && (location.getLocType() == BDLocation.TypeGpsLocation
                    || location.getLocType() == BDLocation.TypeNetWorkLocation
                    || location.getLocType() == BDLocation.TypeOffLineLocation)) {
                // 此处的BDLocation为定位结果信息类，通过它的各种get方法可获取定位相关的全部结果
                // 只在第一次定位成功时取经纬度并加载数据
                if (isGetLoacation) {
                    return;
                }
                // lat and lon are stored before getData runs, so this first request already
                // carries the location.
                lat = location.getLatitude();
                lon = location.getLongitude();
                // Shows the resolved address and location description as a long toast.
                Toast.makeText(mActivity, "" + location.getAddrStr() + location.getLocationDescribe(), Toast.LENGTH_LONG).show();
                isGetLoacation = true;
                getData();
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The listener is unregistered before the service stops, so no callback reaches this
        // finished activity.
        locationService.unregisterListener(mListener); //注销掉监听
        locationService.stop(); //停止定位服务
    }

}
