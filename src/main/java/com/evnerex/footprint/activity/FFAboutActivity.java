/*
 * Shows the about screen from the ff_activity_about layout; its one active control is the
 * agreement row, which opens the shared in-app web view on the user and privacy agreement page. A
 * bottom drag and the return button both close the screen.
 */
package com.evnerex.footprint.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.evnerex.footprint.R;
import com.evnerex.footprint.base.FFBaseActivity;

import zuo.biao.library.interfaces.OnBottomDragListener;
import zuo.biao.library.ui.WebViewActivity;
import zuo.biao.library.util.CommonUtil;

public class FFAboutActivity extends FFBaseActivity implements View.OnClickListener , OnBottomDragListener {

    private LinearLayout agreement;

    @Override
    public void initView() {

        agreement= (LinearLayout) findViewById(R.id.agreement);

        // The web view takes its title and page address from this call, so changing the agreement
        // page means editing both here.
        agreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtil.toActivity(context, WebViewActivity.createIntent(context, "示例应用《用户协议》《隐私协议》", "http://m.sample-app.example/user_protocol.html"));
            }
        });
    }

    @Override
    public void initData() {

    }

    @Override
    public void initEvent() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ff_activity_about,this);
        initView();
        initData();
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        switch (viewId){

        }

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
