/*
 * Lets a user join a class by entering a child's name and choosing one of three relationship
 * buttons. The submit click sends the evneRex request with the stored token, the class id from the
 * launching intent, the user's role, a guardianship number and the child name. On success it posts
 * "add_class_success" on the shared event bus and closes. Callers open the screen through
 * startActivity, which puts the classId extra.
 */
package com.evnerex.footprint.activity.aclass;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.evnerex.footprint.R;
import com.evnerex.footprint.api.PFImplApi;
import com.evnerex.footprint.api.ResultCode;
import com.evnerex.footprint.api.param.FPParam;
import com.evnerex.footprint.base.FFBaseActivity;
import com.evnerex.footprint.bean.FPUser;
import com.evnerex.footprint.event.EventBus;
import com.evnerex.footprint.http.VolleyListener;
import com.evnerex.footprint.util.FFToast;
import com.evnerex.footprint.util.FPUserPrefUtils;
import com.evnerex.footprint.utils.util.JSONHelper;
import com.squareup.otto.ThreadEnforcer;

import java.util.ArrayList;
import java.util.HashMap;

import zuo.biao.library.interfaces.OnBottomDragListener;

/**
 * 填写班级信息
 */

public class FFFillClassInfoActivity extends FFBaseActivity implements View.OnClickListener,OnBottomDragListener{

    private EditText username;
    private TextView mama;
    private TextView baba;
    private TextView other;
    private RelativeLayout submit;
    private Activity mActivity;
    /**
     * Holds the buttons in the order mama, baba, other, which matches currentPosition 0, 1 and 2
     * and setCheck's indexing.
     */
    private ArrayList<TextView> textViews = new ArrayList<>();
    /**
     * Index of the highlighted relationship, always 0, 1 or 2; it is sent as position plus one.
     */
    private int currentPosition;
    private FPUserPrefUtils userPrefUtils;
    private FPUser user;
    private boolean dataLoading = false;
    private String classId = "";


    @Override
    public void initView() {
        mActivity = this;
        username = (EditText) findViewById(R.id.username);
        mama = (TextView) findViewById(R.id.mama);
        baba = (TextView) findViewById(R.id.baba);
        other = (TextView) findViewById(R.id.other);
        mama.setOnClickListener(this);
        baba.setOnClickListener(this);
        other.setOnClickListener(this);
        textViews.add(mama);
        textViews.add(baba);
        textViews.add(other);
        submit = (RelativeLayout) findViewById(R.id.submit);
        submit.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // Replaces the "" default with the intent extra; this is null when the screen is launched
        // without a classId.
        classId = getIntent().getStringExtra("classId");
        userPrefUtils = new FPUserPrefUtils(mActivity);
        user = userPrefUtils.getUser();
        currentPosition = 0;
        // The first option (mama) is highlighted by default, so guardianship is "1" unless the
        // user picks another.
        setCheck(currentPosition);
    }

    @Override
    public void initEvent() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ff_activity_fill_class,this);
        initView();
        initData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.submit:
                submit();
                break;
            case R.id.mama:
                currentPosition=0;
                setCheck(currentPosition);
                break;
            case R.id.baba:
                currentPosition=1;
                setCheck(currentPosition);
                break;
            case R.id.other:
                currentPosition=2;
                setCheck(currentPosition);
                break;
        }
    }

    /**
     * Resets every button to the unselected background, then highlights the one at position, so
     * exactly one appears selected.
     */
    private void setCheck(int position){
        for (TextView textView:textViews){
            textView.setBackgroundResource(R.drawable.ff_shape_bg1);
        }
        textViews.get(position).setBackgroundResource(R.drawable.ff_shape_bg2);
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

    private void submit(){
        String name = username.getText().toString().trim();
        // The trimmed name is compared with "", so input that is only spaces counts as empty.
        if ("".equals(name)) {
            FFToast.makeText(this,"请输入孩子名称", Toast.LENGTH_SHORT).show();
        } else {
            // The flag is raised in the listener's onStart, not here, so this guard relies on that
            // callback firing.
            if (!dataLoading) {
                FPParam u = new FPParam();
                u.setToken(userPrefUtils.getToken());
                u.setId(classId);
                u.setRole(user.getRole() + "");
                // For example, choosing baba sets currentPosition to 1, which is sent as "2".
                u.setGuardianship((currentPosition+1)+"");
                u.setChildName(username.getText().toString().trim());

                PFImplApi api = new PFImplApi(mActivity);
                api.evneRex(u, new VolleyListener() {
                    @Override
                    public void onStart(String tag) {
                        dataLoading = true;
                        showDialog("正在提交", true);
                    }

                    @Override
                    public void onSuccess(String result, String tag) {
                        dataLoading = false;
                        dismissDialog();
                        if (JSONHelper.isSuccess(result)) {
                            Toast.makeText(mActivity, "加入成功", Toast.LENGTH_SHORT).show();
                            HashMap<String, Object> data = new HashMap<>();
                            data.put("event", "add_class_success");
                            EventBus.getEventBus("EVENTBUS_COMMON", ThreadEnforcer.MAIN).post(data);
                            finish();
                        } else {
                            // The flag and the dialog were already reset above, so the user can
                            // correct the input and submit again.
                            Toast.makeText(mActivity, "" + JSONHelper.getResultMsg(result), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFaile(VolleyError error, String tag) {
                        dataLoading = false;
                        dismissDialog();
                        ResultCode.toastVolleyError(mActivity, error);
                    }
                });
            }
        }
    }

    /**
     * Starts this screen with the class id as the "classId" extra that initData reads.
     */
    public static void startActivity(Activity _this, String classId) {
        Intent intent = new Intent(_this, FFFillClassInfoActivity.class);
        intent.putExtra("classId", classId);
        _this.startActivity(intent);
    }
}
