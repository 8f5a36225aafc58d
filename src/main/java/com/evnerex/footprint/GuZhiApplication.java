/*
 * Holds the objects the whole app shares, reached through the static getInstance(). onCreate
 * builds them once per process: a main-thread Handler, the Volley request queue and the location
 * service. It also keeps the logged-in user's classes in memory. The saved user and token live in
 * FPUserPrefUtils. login() starts PushService when a token is saved, and logout() forgets the
 * user, empties the class list and opens LoginActivity.
 */
package com.evnerex.footprint;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.baidu.location.service.LocationService;
import com.evnerex.footprint.activity.login.LoginActivity;
import com.evnerex.footprint.event.EventBus;
import com.evnerex.footprint.model.Aclass;
import com.evnerex.footprint.receiver.PushService;
import com.evnerex.footprint.util.FPUserPrefUtils;
import com.evnerex.footprint.utils.util.DeviceUtil;

import java.util.ArrayList;

public class GuZhiApplication extends Application {

    /**
     * Set in onCreate, so getInstance() returns null until the application object has been
     * created.
     */
    private static GuZhiApplication instance;

    public RequestQueue mRequestQueue;
    public LocationService locationService;

    private Handler uiHandler;
    /**
     * The classes of the logged-in user, kept app-wide for the message class picker.
     */
    private ArrayList<Aclass> aclasses = new ArrayList<>();

    public static GuZhiApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before the services below are built. Code such as CommentSQLiteHelperOrm's
        // constructor reads getInstance() and needs it already set.
        instance = this;
        uiHandler = new Handler(Looper.getMainLooper());
        mRequestQueue = Volley.newRequestQueue(this);
        EventBus.registerApp(this);
        locationService = new LocationService(getApplicationContext());
    }

    public Handler getUIHandler() {
        return uiHandler;
    }

    public ArrayList<Aclass> getAclasses() {
        return aclasses;
    }

    public void setAclasses(ArrayList<Aclass> aclasses) {
        this.aclasses = aclasses;
    }

    /**
     * Called each time the main screen shows: a logged-in user gets the push service running.
     */
    public void login() {
        if (!"".equals(getToken())) {
            // Called on every login() pass. When PushService is already running, a repeated
            // startService re-delivers the start to that service rather than creating a second
            // one.
            reInitPush(this);
        }
    }

    /**
     * Forgets the saved user and token and opens the login screen as a new task, closing every
     * other screen.
     */
    public void logout() {
        new FPUserPrefUtils(this).saveUser(null);
        // A new list rather than clear(), so a list a caller got earlier from getAclasses() keeps
        // its contents.
        aclasses = new ArrayList<>();
        Intent intent = new Intent(this, LoginActivity.class);
        // NEW_TASK is required to start an activity from an application Context. CLEAR_TASK, used
        // with it, removes every screen already on the stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    public String getToken() {
        return new FPUserPrefUtils(this).getToken();
    }

    public String getUserId_2() {
        // The int id as a decimal string: an id of 42 becomes "42".
        return String.valueOf(new FPUserPrefUtils(this).getUser().getId());
    }

    public String getImei() {
        return new DeviceUtil().getIMEI(this);
    }

    public static void reInitPush(Context context) {
        context.startService(new Intent(context, PushService.class));
    }
}
