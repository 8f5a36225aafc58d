/*
 * Shows the signed-in user's classes in a three-column grid, with an empty or network-error layer
 * that reloads the list when tapped. The view is built first and then filled: initData reads the
 * user from preferences and makes the first request through getData, which calls the teacher or
 * the parent class-list endpoint depending on the role. The VolleyListener callbacks rebuild the
 * shared dataList, always ending it with a blank Aclass, and pass it to the adapter and the
 * application. The dataLoading flag, set in onStart and cleared in both outcome callbacks, keeps
 * getData from starting a second request while one is open. An event-bus subscription reloads the
 * list when a class is added elsewhere.
 */
package com.evnerex.footprint.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.evnerex.footprint.GuZhiApplication;
import com.evnerex.footprint.R;
import com.evnerex.footprint.activity.aclass.FFAddClassActivity;
import com.evnerex.footprint.adapter.FpClassAdapter;
import com.evnerex.footprint.api.ResultCode;
import com.evnerex.footprint.api.UserApi;
import com.evnerex.footprint.api.param.UserParam;
import com.evnerex.footprint.bean.FPUser;
import com.evnerex.footprint.event.EventBus;
import com.evnerex.footprint.http.VolleyListener;
import com.evnerex.footprint.model.Aclass;
import com.evnerex.footprint.model.result.AClassListData;
import com.evnerex.footprint.util.FPUserPrefUtils;
import com.evnerex.footprint.utils.util.JSONHelper;
import com.evnerex.footprint.utils.util.JsonUtil;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.squareup.otto.Subscribe;
import com.squareup.otto.ThreadEnforcer;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * @Description 班级管理
 */
public class FpClassFragment extends GzBaseFragment implements View.OnClickListener, VolleyListener {

    /**
     * Set in onCreate; used as the Context for the grid, the toasts and each UserApi request.
     */
    private Activity mActivity;
    /**
     * Arguments are an empty Bundle, so the fragment takes no parameters and everything it loads
     * comes from stored preferences.
     */
    public static FpClassFragment newInstance() {
        FpClassFragment f = new FpClassFragment();
        Bundle b = new Bundle();

        f.setArguments(b);
        return f;
    }

    private FpClassAdapter adapter;
    private XRecyclerView recyclerView;
    /**
     * The adapter holds this list; onSuccess edits it in place and ends it with one blank Aclass
     * after every successful response.
     */
    private ArrayList<Aclass> dataList;
    private boolean isFirstLoad = true;
    /**
     * True from onStart until onSuccess or onFaile; while it is true, getData sends nothing.
     */
    private boolean dataLoading = false;
    /**
     * A value of 1 makes the next successful response replace the list rather than add to it, so
     * every reload path sets it back to 1 first.
     */
    private int currPage = 1;
    private LinearLayout layout_empty;
    private TextView text_empty;
    private ImageView imageView_empty;
    private TextView add_class;
    private FPUser user;
    private FPUserPrefUtils userPrefUtils;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fp_fragment_class, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so add-class events still arrive while
        // only the view is destroyed. ThreadEnforcer.MAIN requires posts on this bus to come from
        // the main thread.
        EventBus.getEventBus("EVENTBUS_COMMON", ThreadEnforcer.MAIN).register(this);
        mActivity = getActivity();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initData();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void initView(View view) {
        add_class = (TextView) view.findViewById(R.id.add_class);
        add_class.setOnClickListener(this);
        layout_empty = (LinearLayout) view.findViewById(R.id.layout_empty);
        text_empty = (TextView) view.findViewById(R.id.text_empty);
        imageView_empty = (ImageView) view.findViewById(R.id.imageView_empty);
        imageView_empty.setVisibility(View.VISIBLE);
        imageView_empty.setImageResource(R.drawable.ff_nomess);
        text_empty.setText("没有班级数据");

        recyclerView = (XRecyclerView) view.findViewById(R.id.recyclerview);

        GridLayoutManager layoutManager = new GridLayoutManager(mActivity, 3);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        // Pull-to-refresh stays off until onSuccess finds items. Load-more is off, so onLoadMore
        // below is never triggered.
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingMoreEnabled(false);

        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                currPage = 1;
                getData();
            }

            @Override
            public void onLoadMore() {
            }
        });
        add_class = (TextView) view.findViewById(R.id.add_class);
    }

    private void initData() {
        dataList = new ArrayList<>();
        userPrefUtils = new FPUserPrefUtils(getActivity());
        user = userPrefUtils.getUser();
        // Role 1 shows the add-class button and role 2 hides it; any other role leaves the
        // layout's own visibility.
        role = user.getRole();
        if(role == 1) {
            add_class.setVisibility(View.VISIBLE);
        }else if(role == 2) {
            add_class.setVisibility(View.GONE);
        }
        adapter = new FpClassAdapter(getActivity());
        adapter.setDatas(dataList);
        recyclerView.setAdapter(adapter);

        // Each view loads once: onDestroyView sets isFirstLoad again, so a recreated view, which
        // starts with a new empty list, loads it too.
        if (isFirstLoad) {
            isFirstLoad = false;
            showDialog("正在加载", true);
            getData();
        }
    }
    private int role;
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 跳转到添加班级页面
            case  R.id.add_class:
                Intent intent = new Intent(getActivity(), FFAddClassActivity.class);
                startActivity(intent);

                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isFirstLoad = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getEventBus("EVENTBUS_COMMON", ThreadEnforcer.MAIN).unregister(this);
    }

    @Override
    public void onStart(String tag) {
        dataLoading = true;
    }

    @Override
    public void onSuccess(String response, String tag) {
        dismissDialog();
        recyclerView.refreshComplete();
        recyclerView.loadMoreComplete();
        dataLoading = false;

        if (JSONHelper.isSuccess(response)) {

            AClassListData data = JsonUtil.getMode(response, AClassListData.class);

            // Example: list [A, B, blank] with currPage 2 and a response holding [C] is not
            // cleared. The blank is dropped, giving [A, B, C]. currPage becomes 3, and a new blank
            // makes [A, B, C, blank].
            if (currPage == 1) dataList.clear();

            // Drops the blank entry added by the previous response, so only one is ever present.
            if (dataList.size() > 0) {
                dataList.remove(dataList.size() - 1);
            }

            // currPage advances only when the response had items, so an empty page leaves the next
            // request on the same page.
            if (data != null && data.getData() != null && data.getData().size() > 0) {
                currPage ++;
                dataList.addAll(data.getData());
            }

            dataList.add(new Aclass());
            adapter.setDatas(dataList);
            // The application receives the classes without the trailing placeholder, which the
            // message composer would list as a class.
            GuZhiApplication.getInstance().setAclasses(new ArrayList<>(dataList.subList(0, dataList.size() - 1)));

        } else {
            Toast.makeText(mActivity, "" + JSONHelper.getResultMsg(response), Toast.LENGTH_SHORT).show();
        }
        // A successful response always leaves at least the blank entry, so this else branch runs
        // only after a non-success response while the list is still empty.
        if(!"".equals(dataList) && dataList.size() > 0) {
            layout_empty.setVisibility(View.GONE);
            recyclerView.setPullRefreshEnabled(true);
        } else {
            // 展示默认层
            layout_empty.setVisibility(View.VISIBLE);
            recyclerView.setPullRefreshEnabled(false);

            // Tapping the empty layer reloads from page 1 with the loading dialog shown.
            layout_empty.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDialog("正在加载", true);
                    currPage = 1;
                    getData();
                }
            });
        }
    }

    @Override
    public void onFaile(VolleyError volleyError, String tag) {
        // Existing items stay in dataList; the error layer is shown over them, and its image and
        // text replace the no-data defaults set in initView.
        dismissDialog();
        recyclerView.refreshComplete();
        recyclerView.loadMoreComplete();
        dataLoading = false;
        // 展示默认层
        layout_empty.setVisibility(View.VISIBLE);
        recyclerView.setPullRefreshEnabled(false);
        imageView_empty.setVisibility(View.VISIBLE);
        imageView_empty.setImageResource(R.drawable.mf_nonet);
        text_empty.setText("网络你去哪里了呀");
        layout_empty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 重新加载数据
                showDialog("正在加载", true);
                currPage = 1;
                getData();
            }
        });
        ResultCode.toastVolleyError(mActivity, volleyError);
    }

    private void getData() {
        // Only one request is sent at a time. The stored token is the only parameter, and roles
        // other than 1 or 2 send no request.
        if (!dataLoading) {
            UserParam param = new UserParam();
            param.setToken(userPrefUtils.getToken());

            if(user.getRole() == 1) {
                new UserApi(mActivity).teacherClassList(
                        param, FpClassFragment.this);
            }else if(user.getRole() == 2) {
                new UserApi(mActivity).parentClassList(
                        param, FpClassFragment.this);
            }
        }
    }

    /**
     * Otto delivers every HashMap posted on the common bus here, and only an "event" value of
     * "add_class_success" reloads the list from page 1.
     */
    @Subscribe
    public void addClassSuccess(HashMap<String, Object> map) {
        String event = (String) map.get("event");
        if( "add_class_success".equals(event)) {
            currPage = 1;
            getData();
        }
    }

}
