/*
 * Phone-number login: the user requests a verification code, enters it, and the server's reply
 * decides where the app goes next. Button taps go through onClick to getCode or login, which send
 * requests via PFImplApi with this activity as the VolleyListener. Replies come back to onStart,
 * onSuccess and onFaile, keyed by the tags "mobile/code/send" and "user/login/phone". A successful
 * code request disables the code button and starts a Timer whose ticks are posted to handler,
 * which counts down on the UI thread. A successful login stores the token and user for
 * GzSplashActivity to read later.
 */
package com.evnerex.footprint.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.evnerex.footprint.R;
import com.evnerex.footprint.activity.FpMainActivity;
import com.evnerex.footprint.api.PFImplApi;
import com.evnerex.footprint.api.ResultCode;
import com.evnerex.footprint.api.param.FPParam;
import com.evnerex.footprint.api.param.UserParam;
import com.evnerex.footprint.base.FFBaseActivity;
import com.evnerex.footprint.bean.FPUser;
import com.evnerex.footprint.http.VolleyListener;
import com.evnerex.footprint.model.result.FPUserData;
import com.evnerex.footprint.util.FFToast;
import com.evnerex.footprint.util.FPUserPrefUtils;
import com.evnerex.footprint.utils.util.JSONHelper;
import com.evnerex.footprint.utils.util.JsonUtil;
import com.evnerex.footprint.utils.util.StringUtils;

import java.util.Timer;
import java.util.TimerTask;

import zuo.biao.library.interfaces.OnBottomDragListener;
import zuo.biao.library.ui.WebViewActivity;
import zuo.biao.library.util.CommonUtil;

public class LoginActivity extends FFBaseActivity implements View.OnClickListener,VolleyListener, OnBottomDragListener {

    private EditText username;
    private EditText mess_code;
    private Button get_code_btn;
    private Button btn_login;
    private Activity mActivity;
    private TextView agreement;
    private PFImplApi pfImplApi;
    private FPUserPrefUtils userPrefUtil;
    //验证码 倒计时
    private TimerTask timerTask;
    private Timer timer;
    /**
     * Seconds left in the code countdown; startTimer resets it to 60 before each run, so this
     * initial value is replaced before it is ever shown.
     */
    private int time = 120;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fp_activity_login, this);
        mActivity = this;
        initView();
        initData();

    }

    @Override
    public void initView() {
        username = (EditText) findViewById(R.id.username);
        mess_code = (EditText) findViewById(R.id.mess_code);
        get_code_btn = (Button) findViewById(R.id.get_code_btn);
        get_code_btn.setOnClickListener(this);
        btn_login = (Button) findViewById(R.id.btn_login);
        agreement = (TextView) findViewById(R.id.agreement);
        agreement.setOnClickListener(this);
        btn_login.setOnClickListener(this);

    }

    @Override
    public void initData() {
        pfImplApi = new PFImplApi(this);
        userPrefUtil = new FPUserPrefUtils(this);
    }

    @Override
    public void initEvent() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.agreement:
                CommonUtil.toActivity(context, WebViewActivity.createIntent(context
                        , "本应用《用户协议》《隐私协议》", "http://m.app.example/user_protocol.html"));
                break;
            case R.id.get_code_btn:
                getCode();
                break;
            case R.id.btn_login:
                // Both fields are trimmed and checked in order, so an empty phone number is
                // reported first; login() runs only when neither field is blank.
                if ("".equals(username.getText().toString().trim())){
                    FFToast.makeText(this, "请输入手机号码", Toast.LENGTH_SHORT).show();
                }else if ("".equals(mess_code.getText().toString().trim())){
                    FFToast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
                }else login();
                break;
        }
    }

    private void login() {
        FPParam params = new FPParam();
        params.setPhone(username.getText().toString().trim());
        params.setCode(mess_code.getText().toString().trim());
        pfImplApi.login(params,this);

    }

    private void getCode() {
        String strPhone = username.getText().toString().trim();
        if (TextUtils.isEmpty(strPhone)) {
            FFToast.makeText(mActivity,"请输入你的手机号",Toast.LENGTH_SHORT).show();
        }else{
            UserParam param = new UserParam();
            param.setPhone(strPhone);
            // TextUtils.isEmpty on the trimmed text rejects empty and all-whitespace input before
            // any request is sent.
            pfImplApi.registerGetcode(param,this);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back sends the whole task to the background instead of finishing this activity, and
            // returning true consumes the key. Other keys return false without reaching the
            // superclass.
            moveTaskToBack(true);
            return true;
        }
        return false;
    }

    @Override
    public void onDragBottom(boolean rightToLeft) {

    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void onStart(String tag) {
        switch (tag) {
            case "mobile/code/send":
                showDialog(StringUtils.getString(R.string.get_identifying), false);
                break;
            case "user/login/phone":
                showDialog(StringUtils.getString(R.string.logining), false);
                break;
        }
    }

    @Override
    public void onSuccess(String response, String tag) {
        dismissDialog();
        // JSONHelper.isSuccess checks each response body. Any reply that is not a success shows
        // the server's message, whichever request produced it.
        if (JSONHelper.isSuccess(response)) {
            switch (tag) {
                case "mobile/code/send":
                    FFToast.makeText(mActivity, StringUtils.getString(R.string.checkverification), Toast.LENGTH_LONG).show();
                    // The button stays disabled until the countdown reaches zero, so no second
                    // code request can be made during the wait.
                    get_code_btn.setEnabled(false);
                    startTimer();
                    break;
                case "user/login/phone":
                    FPUserData userData = JsonUtil.getMode(response, FPUserData.class);
                    if (userData!=null){
                        // Role, status and id come from the outer data object and the phone from
                        // the input field, so they are copied onto the user before it is saved.
                        FPUser user = userData.getData().getUserInfo();
                        user.setRole(userData.getData().getRole());
                        user.setStatus(userData.getData().getStatus());
                        user.setPhone(username.getText().toString().trim());
                        user.setId(userData.getData().getId());
                        // Token and user are saved before navigating because GzSplashActivity
                        // rebuilds the session from these preferences on the next launch.
                        userPrefUtil.saveToken(userData.getData().getToken());
                        userPrefUtil.saveUser(user);
                        int status = user.getStatus();
                        // Same routing as the splash: status 0, 1 and 2 open FpSeleteIdActivity,
                        // FpPerfectTeacherActivity and FpMainActivity. This activity is not
                        // finished here, and any other status leaves the user on this screen.
                        switch (status){
                            case 0:
                                Intent intent = new Intent(mActivity, FpSeleteIdActivity.class);
                                startActivity(intent);
                                break;
                            case 1:
                                Intent intent1 = new Intent(mActivity, FpPerfectTeacherActivity.class);
                                startActivity(intent1);
                                break;
                            case 2:
                                Intent intent3 = new Intent(mActivity, FpMainActivity.class);
                                startActivity(intent3);
                                break;
                        }
                    }
                    break;
            }
        }else{
            FFToast.makeText(mActivity, "" + JSONHelper.getResultMsg(response), Toast.LENGTH_SHORT).show();

        }
    }

    @Override
    public void onFaile(VolleyError volleyError, String tag) {

        dismissDialog();
        // The dialog shown in onStart is dismissed first so that a failed request does not leave
        // it covering the screen.
        ResultCode.toastVolleyError(mActivity, volleyError);
    }

    //---------------------------验证码倒计时--------------------------------

    //开始倒计时
    private void startTimer() {
        time = 60;
        get_code_btn.setText("" + time);
        // A cancelled Timer cannot schedule new tasks, so stopTimer discards it and a fresh one is
        // created here for the next countdown.
        if (timer == null) {
            timer = new Timer();
        }
        timerTask = new CountDownTimerTask();
        // The first tick comes after one second, then one every second. Starting from 60, the
        // label reads 59 after one second and 0 after sixty.
        timer.schedule(timerTask, 1000, 1000);
    }

    //结束倒计时
    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
        }
    }

    class CountDownTimerTask extends TimerTask {
        @Override
        public void run() {
            // A TimerTask runs on the Timer's background thread, so it only posts message 0 and
            // leaves the view updates to handler.
            handler.sendEmptyMessage(0);
        }
    }

    /**
     * Created with the activity on the main thread, so its messages are handled there and may
     * update get_code_btn.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    time--;
                    get_code_btn.setText("" + time);
                    // At zero the timer is cancelled, the count is reset and the button is
                    // restored, so the user can request a new code.
                    if (time == 0) {
                        stopTimer();
                        time = 60;
                        get_code_btn.setEnabled(true);
                        get_code_btn.setText("获取验证码");
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };
}
