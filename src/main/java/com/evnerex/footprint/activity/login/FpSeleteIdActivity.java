/*
 * Lets the user pick teacher, parent or student, sends that role to the server, and on success
 * stores it in the saved user and moves on. A tap on one of the three images sets role to 1, 2 or
 * 3 and sends it at once through setRole. onSuccess reads role again to choose the next step. A
 * teacher gets status 1 and goes to FpPerfectTeacherActivity to complete the profile, while a
 * parent or student gets status 2 and goes to FpMainActivity.
 */
package com.evnerex.footprint.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.evnerex.footprint.R;
import com.evnerex.footprint.activity.FpMainActivity;
import com.evnerex.footprint.api.PFImplApi;
import com.evnerex.footprint.api.ResultCode;
import com.evnerex.footprint.api.param.UserParam;
import com.evnerex.footprint.base.FFBaseActivity;
import com.evnerex.footprint.bean.FPUser;
import com.evnerex.footprint.http.VolleyListener;
import com.evnerex.footprint.util.FFToast;
import com.evnerex.footprint.util.FPUserPrefUtils;
import com.evnerex.footprint.utils.util.JSONHelper;
import com.evnerex.footprint.utils.util.StringUtils;

import zuo.biao.library.interfaces.OnBottomDragListener;

/**
 * 选择身份
 */
public class FpSeleteIdActivity extends FFBaseActivity implements View.OnClickListener, OnBottomDragListener, VolleyListener {

    private Activity mActivity;
    private ImageView pf_imteacher;
    private ImageView pf_imparent;
    private ImageView pf_imstudent;
    private FPUserPrefUtils userPrefUtils;
    /**
     * 1 teacher, 2 parent, 3 student; it is read again in onSuccess, so another tap before the
     * reply arrives changes which branch runs.
     */
    private int role;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fp_activity_seleteid, this);
        mActivity = this;
        initView();
        initData();
    }

    @Override
    public void initView() {
        pf_imteacher = (ImageView) findViewById(R.id.pf_imteacher);
        pf_imteacher.setOnClickListener(this);
        pf_imparent = (ImageView) findViewById(R.id.pf_imparent);
        pf_imparent.setOnClickListener(this);
        pf_imstudent = (ImageView) findViewById(R.id.pf_imstudent);
        pf_imstudent.setOnClickListener(this);
    }

    @Override
    public void initData() {
        userPrefUtils = new FPUserPrefUtils(mActivity);
    }

    @Override
    public void initEvent() {

    }

    @Override
    public void onDragBottom(boolean rightToLeft) {
        finish();
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    public void back(View view) {
        finish();
    }

    @Override
    public void onClick(View view) {
        // An unmatched view id leaves role as it was but still sends it.
        switch (view.getId()) {
            case R.id.pf_imteacher:
                role = 1;
                break;
            case R.id.pf_imparent:
                role = 2;
                break;
            case R.id.pf_imstudent:
                role = 3;
                break;
        }
        setRole();
    }

    private void setRole() {
        UserParam param = new UserParam();
        // Sent as text, for example "1" for a teacher.
        param.setRole(role + "");
        param.setToken(userPrefUtils.getToken());
        new PFImplApi(mActivity).setRole(param, this);
    }

    @Override
    public void onStart(String tag) {
        showDialog(StringUtils.getString(R.string.get_login), false);
    }

    @Override
    public void onSuccess(String response, String tag) {
        dismissDialog();
        if (JSONHelper.isSuccess(response)) {
            // saveUser runs in this same main-thread callback, before the started activity is
            // created, so the next screen reads the new role and status.
            FPUser user = userPrefUtils.getUser();
            user.setRole(role);
            // Any role other than 1 to 3 is set on the user in memory, but nothing is saved or
            // started.
            switch (role) {
                case 1:
                    Intent intent = new Intent(mActivity, FpPerfectTeacherActivity.class);
                    startActivity(intent);
                    user.setStatus(1);
                    userPrefUtils.saveUser(user);
                    break;
                case 2:
                case 3:
                    Intent intent1 = new Intent(mActivity, FpMainActivity.class);
                    startActivity(intent1);
                    user.setStatus(2);
                    userPrefUtils.saveUser(user);
                    break;
            }
        } else {
            // A failed reply shows the server message; role stays set, so tapping again resends.
            FFToast.makeText(mActivity, JSONHelper.getResultMsg(response) + "", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onFaile(VolleyError volleyError, String tag) {
        dismissDialog();
        ResultCode.toastVolleyError(mActivity, volleyError);
    }
}
