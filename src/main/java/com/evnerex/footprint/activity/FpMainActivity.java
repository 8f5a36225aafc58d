/*
 * Hosts the main screen: a four-tab bar whose tabs swap fragments, an add button that opens a
 * dialog for creating messages, and a badge shown when the user has no classes. On start it hides
 * controls by the stored user's role, opens the message tab, may jump to a message detail named in
 * the intent, and fires five requests. Their results are cached in the application object and in
 * the grade, subject and evaluation-label managers. Fragment switching shares one pending
 * transaction: ensureTransaction creates it, attachFragment and detachFragment add steps, and
 * commitTransactions commits and clears it.
 */
package com.evnerex.footprint.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.evnerex.footprint.GuZhiApplication;
import com.evnerex.footprint.R;
import com.evnerex.footprint.activity.comment.CommentFragment;
import com.evnerex.footprint.activity.message.CreateMessageActivity;
import com.evnerex.footprint.activity.message.MessageDetailActivity;
import com.evnerex.footprint.activity.message.MessageFragment;
import com.evnerex.footprint.api.UserApi;
import com.evnerex.footprint.api.param.UserParam;
import com.evnerex.footprint.base.FFBaseActivity;
import com.evnerex.footprint.bean.FPUser;
import com.evnerex.footprint.fragment.FpClassFragment;
import com.evnerex.footprint.fragment.FpPersonFragment;
import com.evnerex.footprint.http.VolleyListener;
import com.evnerex.footprint.mamager.EvaluateLableManger;
import com.evnerex.footprint.mamager.GradeManger;
import com.evnerex.footprint.mamager.SubjectManger;
import com.evnerex.footprint.model.Aclass;
import com.evnerex.footprint.model.result.AClassListData;
import com.evnerex.footprint.model.result.EvaluateLableData;
import com.evnerex.footprint.model.result.GradeListData;
import com.evnerex.footprint.model.result.NewSubjectListData;
import com.evnerex.footprint.uc.MessageSeleteDialog;
import com.evnerex.footprint.util.FPUserPrefUtils;
import com.evnerex.footprint.utils.util.JSONHelper;
import com.evnerex.footprint.utils.util.JsonUtil;

import java.util.ArrayList;

import zuo.biao.library.interfaces.OnBottomDragListener;

public class FpMainActivity extends FFBaseActivity implements View.OnClickListener, OnBottomDragListener, MessageSeleteDialog.ItemClick, VolleyListener {
    private RadioGroup mTab_group;
    private FragmentManager mFragmentManager;
    /**
     * The pending transaction shared by the fragment helpers; null means nothing is queued.
     */
    private FragmentTransaction mFragmentTransaction;
    /**
     * Tag of the visible fragment. Because it starts empty, the first switch finds no fragment to
     * hide.
     */
    private String mCurrentFragmentTag = "";
    private int id = -1;
    private TextView red_point;
    private ImageView add;
    private RadioButton add_radio;
    private FPUserPrefUtils userPrefUtils;
    private FPUser user;

    @Override
    public void initEvent() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fp_activity_main, this);
        initView();
        initData();

    }

    @Override
    public void initView() {
        mFragmentManager = getSupportFragmentManager();
        mTab_group = (RadioGroup) findViewById(R.id.tab_group);
        add_radio = (RadioButton) findViewById(R.id.add_radio);
        // Each tab id maps to one of the four tags that getFragment knows how to build.
        mTab_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (i) {
                    case R.id.tab_first:
                        switchFragmen("消息管理");
                        break;
                    case R.id.tab_second:
                        switchFragmen("点评学生");
                        break;
                    case R.id.tab_three:
                        switchFragmen("班级管理");
                        break;
                    case R.id.tab_four:
                        switchFragmen("个人中心");
                        break;


                }

            }
        });
        red_point = (TextView) findViewById(R.id.red_point);
        add = (ImageView) findViewById(R.id.add);
        add.setOnClickListener(this);
    }

    @Override
    public void initData() {
        userPrefUtils =new FPUserPrefUtils(getActivity());
        user=userPrefUtils.getUser();
        // getClassData treats role 2 as a parent. For that role both add controls are hidden, so
        // the message dialog cannot be opened.
        if (user.getRole()==2){
            add_radio.setVisibility(View.GONE);
            add.setVisibility(View.GONE);
        }

        switchFragmen("消息管理");
        // An id in the launching intent opens that message's detail right after the main screen is
        // set up; -1 means none.
        id = getIntent().getIntExtra("id", -1);
        if (id != -1) {
            MessageDetailActivity.startActivityFromId(this, id + "");
        }

        // These five requests are sent one after another without waiting for each other. Each has
        // an empty failure callback, so failures are ignored.
        getData();
        getStageList();
        getEvaluateLable();
        getSubjectist();
        getClassData();

    }

    private void getData() {
        FPUserPrefUtils userPrefUtils = new FPUserPrefUtils(this);
        UserParam param = new UserParam();
        param.setToken(userPrefUtils.getToken());
        // Always asks for the teacher class list, whatever the role. The application's class list
        // is replaced only when the reply is non-empty, so an empty reply keeps the old cache.
        new UserApi(this).teacherClassList(param, new VolleyListener() {
            @Override
            public void onStart(String tag) {
            }

            @Override
            public void onSuccess(String response, String tag) {
                if (JSONHelper.isSuccess(response)) {
                    AClassListData aClassListData = JsonUtil.getMode(response, AClassListData.class);
                    if (aClassListData != null && aClassListData.getData() != null && aClassListData.getData().size() > 0) {
                        ArrayList<Aclass> classArrayList = new ArrayList<Aclass>();
                        classArrayList.addAll(aClassListData.getData());
                        GuZhiApplication.getInstance().setAclasses(classArrayList);
                    }
                } else {
                    Toast.makeText(FpMainActivity.this, "" + JSONHelper.getResultMsg(response), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFaile(VolleyError volleyError, String tag) {
            }
        });
    }

    private void getStageList() {
        new UserApi(this).stageList(new VolleyListener() {
            @Override
            public void onStart(String tag) {
            }

            @Override
            public void onSuccess(String response, String tag) {
                if (JSONHelper.isSuccess(response)) {
                    GradeListData gradeListData = JsonUtil.getMode(response, GradeListData.class);
                    if (gradeListData != null && gradeListData.getData() != null && gradeListData.getData().size() > 0) {
                        // Grades are cached only when at least one comes back.
                        GradeManger.getInstance().setData(gradeListData.getData());
                    }
                } else {
                    Toast.makeText(FpMainActivity.this, "" + JSONHelper.getResultMsg(response), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFaile(VolleyError volleyError, String tag) {
            }
        });
    }

    private void getSubjectist() {
        new UserApi(this).getSubject(new VolleyListener() {
            @Override
            public void onStart(String tag) {
            }

            @Override
            public void onSuccess(String response, String tag) {
                if (JSONHelper.isSuccess(response)) {
                    NewSubjectListData subjectListData = JsonUtil.getMode(response, NewSubjectListData.class);
                    if (subjectListData != null && subjectListData.getData() != null) {
                        // Unlike grades, the whole result object is handed to the manager, and an
                        // empty list is still stored.
                        SubjectManger.getInstance().setData(subjectListData);
                    }
                } else {
                    Toast.makeText(FpMainActivity.this, "" + JSONHelper.getResultMsg(response), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFaile(VolleyError volleyError, String tag) {
            }
        });
    }

    private void getEvaluateLable() {
        UserParam param = new UserParam();
        param.setToken(userPrefUtils.getToken());
        new UserApi(this).evaluateLabelList(param, new VolleyListener() {
            @Override
            public void onStart(String tag) {
            }

            @Override
            public void onSuccess(String response, String tag) {
                if (JSONHelper.isSuccess(response)) {
                    EvaluateLableData evaluateLableData = JsonUtil.getMode(response, EvaluateLableData.class);
                    if (evaluateLableData != null && evaluateLableData.getData() != null) {
                        EvaluateLableManger.getInstance().setData(evaluateLableData);
                    }
                } else {
                    Toast.makeText(FpMainActivity.this, "" + JSONHelper.getResultMsg(response), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFaile(VolleyError volleyError, String tag) {
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.add:
                showMessageSeleteDialog();
                break;
        }
    }


    private void switchFragmen(String tag) {
        try {
            // Switching to the current tag does nothing. Otherwise the old fragment is hidden and
            // the new one shown or added in the same transaction, which is then committed once.
            // Any exception is printed and not rethrown.
            if (!TextUtils.equals(mCurrentFragmentTag, tag)) {
                if (mCurrentFragmentTag != null) {
                    detachFragment(getFragment(mCurrentFragmentTag));
                }
                attachFragment(R.id.fragment_container,
                        getFragment(tag), tag);
                mCurrentFragmentTag = tag;
                commitTransactions();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts a transaction with no animation only when none is pending. It returns that same one
     * until commitTransactions clears it.
     */
    protected FragmentTransaction ensureTransaction() {
        if (mFragmentTransaction == null) {
            mFragmentTransaction = mFragmentManager.beginTransaction();
            mFragmentTransaction.setTransition(FragmentTransaction.TRANSIT_NONE);
        }

        return mFragmentTransaction;
    }

    protected void attachFragment(int layout, Fragment f, String tag) {
        if (f != null) {
            // A fragment seen before was hidden rather than removed, so it is only shown again. A
            // new one is added under its tag so getFragment can find it later. A fragment already
            // visible needs no step.
            if (f.isHidden()) {
                ensureTransaction();
                mFragmentTransaction.show(f);
            } else if (!f.isAdded()) {

                ensureTransaction();
                mFragmentTransaction.add(layout, f, tag);
            }
        }
    }

    protected void detachFragment(Fragment f) {
        // Hides rather than detaches, which keeps the fragment and its views alive for a quick
        // return to the tab.
        if (f != null && !f.isDetached()) {
            ensureTransaction();
            mFragmentTransaction.hide(f);
        }
    }

    protected void commitTransactions() {
        // Empty transactions are skipped. Committing while allowing state loss lets a switch go
        // through even after the activity state is saved, and clearing the field makes the next
        // switch start a fresh transaction.
        if (mFragmentTransaction != null
                && !mFragmentTransaction.isEmpty()) {
            mFragmentTransaction.commitAllowingStateLoss();
            mFragmentTransaction = null;
        }
    }

    private Fragment getFragment(String tag) {
        // Reuses the fragment the manager already holds under that tag, so each tab is built once.
        // An unknown tag yields null, which attachFragment and detachFragment skip.
        Fragment f = mFragmentManager.findFragmentByTag(tag);

        if (f == null) {
            if ("消息管理".equals(tag)) {
                f = MessageFragment.newInstance();
            } else if ("点评学生".equals(tag)) {
                f = CommentFragment.newInstance();
            } else if ("班级管理".equals(tag)) {
                f = FpClassFragment.newInstance();
            } else if ("个人中心".equals(tag)) {
                f = FpPersonFragment.newInstance();
            }
        }
        return f;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen, not only on creation.
        GuZhiApplication.getInstance().login();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back sends the whole task to the background instead of finishing this activity,
                // and the key is reported as handled.
                this.moveTaskToBack(true);
                result = true;
                break;
            default:
                result = false;
        }
        return result;
    }

    @Override
    public void onDragBottom(boolean rightToLeft) {
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    private void showMessageSeleteDialog() {
        MessageSeleteDialog dialog = MessageSeleteDialog.create(this);
        dialog.setListener(this);
        dialog.show();
    }


    @Override
    public void homeWork() {
        // Both dialog choices open the message editor with a message-type label and empty
        // remaining arguments.
        CreateMessageActivity.startActivity(this, "家庭作业", "", "", "");
    }

    @Override
    public void homeOther() {
        CreateMessageActivity.startActivity(this, "其他消息", "", "", "");
    }

    private void getClassData() {
        UserParam param = new UserParam();
        param.setToken(userPrefUtils.getToken());
        // Role 1 is teacher and role 2 is parent. Any other role sends no request, so the badge
        // keeps its layout state.
        if (user.getRole() == 1) {//老师
            new UserApi(this).teacherClassList(param, this);
        } else if (user.getRole() == 2) {//家长
            new UserApi(this).parentClassList(param, this);
        }
    }

    @Override
    public void onStart(String tag) {

    }

    @Override
    public void onSuccess(String response, String tag) {

        // The badge appears only when the request succeeds with no classes; a failed or
        // unsuccessful reply leaves it as it was.
        if (JSONHelper.isSuccess(response)) {
            AClassListData aClassListData = JsonUtil.getMode(response, AClassListData.class);
            if (aClassListData != null && aClassListData.getData() != null && aClassListData.getData().size() > 0) {
                red_point.setVisibility(View.GONE);
            } else {
                red_point.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onFaile(VolleyError volleyError, String tag) {

    }
}
