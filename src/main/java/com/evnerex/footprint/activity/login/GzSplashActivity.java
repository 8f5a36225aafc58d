/*
 * Launch screen that shows a static image, requests runtime permissions where needed and, after a
 * short delay, routes the user according to saved state. onCreate caches the stored user's token,
 * status and role from FPUserPrefUtils. enterApp then picks the guide, a status-specific screen or
 * the login screen, and finishes the splash. On newer platforms enterApp runs only from
 * onRequestPermissionsResult, once permissionsDelegate reports the request granted.
 */
package com.evnerex.footprint.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.widget.ImageView;

import com.evnerex.footprint.GuZhiApplication;
import com.evnerex.footprint.R;
import com.evnerex.footprint.activity.FpMainActivity;
import com.evnerex.footprint.activity.GzBaseActivity;
import com.evnerex.footprint.activity.PermissionsDelegate;
import com.evnerex.footprint.bean.FPUser;
import com.evnerex.footprint.util.FPUserPrefUtils;
import com.evnerex.footprint.utils.GlideUtil.GlideUtils;
import com.evnerex.footprint.utils.util.CommAppPrefUtils;

public class GzSplashActivity extends GzBaseActivity {

    private FPUser user;
    private GlideUtils glideUtils;
    private Activity mActivity;
    private FPUserPrefUtils userPrefUtils;
    private CommAppPrefUtils appPrefUtils;
    int id = -1;
    private ImageView ll_shanp;
    private String token = "";
    private int status = -1;
    private int role = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gz_splash);
        ll_shanp = (ImageView) findViewById(R.id.shanp);
        glideUtils = new GlideUtils();
        ll_shanp.setImageResource(R.drawable.shanp);
        userPrefUtils = new FPUserPrefUtils(this);
        user = userPrefUtils.getUser();
        token = userPrefUtils.getToken();
        status = user.getStatus();
        role = user.getRole();
        mActivity = this;
        appPrefUtils = new CommAppPrefUtils(this);
        // Only releases above API 16 go through the permission request; if it is not granted,
        // enterApp is never called and the splash stays on screen.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            permissionsDelegate.requestPermission();
        }else {
            enterApp();
        }
    }

    private void enterApp() {
        GuZhiApplication.reInitPush(this);
        Handler handler = new Handler();
        // The Handler is created on the calling main thread, so the delayed routing runs there
        // after 1500 ms.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (appPrefUtils.isGuide()) {
                    startActivity(new Intent(GzSplashActivity.this, GzGuideActivity.class));
                } else if (!"".equals(token) && status != -1) {
                    switch (status) {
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
                }else{
                    startActivity(new Intent(GzSplashActivity.this, LoginActivity.class));
                    finish();
                }
                finish();
            }
        }, 1500);

    }

    /**
     * Initialised at construction, before onCreate runs, so the delegate already holds this
     * activity when onCreate requests permissions.
     */
    private final PermissionsDelegate permissionsDelegate = new PermissionsDelegate(this);

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permissionsDelegate.resultGranted(requestCode, permissions, grantResults)) {
            enterApp();
        }
    }
}
