/*
 * Lets the user edit one field, which is sent to the server as the real name and stored locally
 * once the server accepts it. The caller supplies the title and hint through intent extras.
 * Tapping submit checks the trimmed text, oksubmit builds the update from the saved token, school
 * and subject, and onSuccess writes the new name into the stored user and closes the screen.
 */
package com.evnerex.footprint.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.evnerex.footprint.R;
import com.evnerex.footprint.api.ResultCode;
import com.evnerex.footprint.api.UserApi;
import com.evnerex.footprint.api.param.UserParam;
import com.evnerex.footprint.base.FFBaseActivity;
import com.evnerex.footprint.bean.FPUser;
import com.evnerex.footprint.http.VolleyListener;
import com.evnerex.footprint.util.FFToast;
import com.evnerex.footprint.util.FPUserPrefUtils;
import com.evnerex.footprint.utils.util.JSONHelper;
import com.evnerex.footprint.utils.util.StringUtils;

import zuo.biao.library.interfaces.OnBottomDragListener;

public class FpChangeUserinfoctivity extends FFBaseActivity implements  View.OnClickListener, VolleyListener, OnBottomDragListener {
    private EditText userinfo;
    private Button submit;
    private FPUserPrefUtils userPrefUtils;
    private FPUser user;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fp_activity_changeuserinfo, this);
        initView();
        initData();
    }

    @Override
    public void initView() {
        userinfo = (EditText) findViewById(R.id.userinfo);
        submit = (Button) findViewById(R.id.submit);
        submit.setOnClickListener(this);
    }

    @Override
    public void initData() {
        userPrefUtils=new FPUserPrefUtils(this);
        // Loaded once here. oksubmit reads school and subject from it, and onSuccess saves it back
        // with the new name.
        user=userPrefUtils.getUser();
        tvBaseTitle.setText(getIntent().getStringExtra("title"));
        userinfo.setHint(getIntent().getStringExtra("hit"));
    }

    @Override
    public void initEvent() {

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit:
                hideSoftKeyboard();
                // Whitespace-only input counts as empty, so nothing is sent.
                if (TextUtils.isEmpty(userinfo.getText().toString().trim())) {
                    FFToast.makeText(FpChangeUserinfoctivity.this, "请输入修改内容", Toast.LENGTH_SHORT).show();
                } else {
                    oksubmit();
                }
                break;
        }
    }



    public void oksubmit() {
        // Checks again, so a direct call with empty input also sends nothing.
        if (TextUtils.isEmpty(userinfo.getText().toString().trim())) {
            FFToast.makeText(FpChangeUserinfoctivity.this, "请输入姓名", Toast.LENGTH_SHORT).show();
        } else {

            final String info = userinfo.getText().toString().trim();
            UserParam param = new UserParam();
            // Only the name changes; school and subject are copied from the stored user so the
            // update carries their current values.
            param.setRealName(info);
            param.setToken(userPrefUtils.getToken());
            param.setSchoolId(user.getSchoolId());
            param.setSubjectId(user.getSubjectId());
            new UserApi(this).userInfoUpdate(param, this);
        }
    }


    @Override
    public void onStart(String tag) {
        showDialog(StringUtils.getString(R.string.get_login), false);
    }

    @Override
    public void onSuccess(String response, String tag) {
        dismissDialog();
        // If the server reports failure, the dialog closes but the screen stays open with the
        // typed text intact.
        if (JSONHelper.isSuccess(response)) {
            Toast.makeText(FpChangeUserinfoctivity.this,"修改成功",Toast.LENGTH_SHORT).show();
            // Updates the stored user so later reads of it return the new name without another
            // request.
            user.setRealName(userinfo.getText().toString().trim());
            userPrefUtils.saveUser(user);
            finish();
        }
    }

    @Override
    public void onFaile(VolleyError volleyError, String tag) {
        dismissDialog();
        ResultCode.toastVolleyError(this, volleyError);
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
}
