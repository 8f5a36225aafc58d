/*
 * Collects a teacher's real name, school and grade with subject, then submits them and opens the
 * main screen. At start it requests the grade/subject list, and the reply fills fpGradeSubjects
 * and the index-aligned fpSubjects and builds the two-level picker. The school arrives from
 * FpSchoolListActivity through the @Subscribe handler schoolSelect, which keeps schoolId. Both the
 * picker and the school handler write their choice into the saved user at once. submit() sends the
 * data only when name, schoolId and subjectId are all set, and the callbacks tell the two requests
 * apart by their tags "subject/list" and "user/info/teacher".
 */
package com.evnerex.footprint.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.baidu.location.service.GpsUtil;
import com.evnerex.footprint.R;
import com.evnerex.footprint.activity.FpMainActivity;
import com.evnerex.footprint.api.PFImplApi;
import com.evnerex.footprint.api.ResultCode;
import com.evnerex.footprint.api.param.FPParam;
import com.evnerex.footprint.base.FFBaseActivity;
import com.evnerex.footprint.bean.FPGradeSubject;
import com.evnerex.footprint.bean.FPSchool;
import com.evnerex.footprint.bean.FPSubject;
import com.evnerex.footprint.bean.FPUser;
import com.evnerex.footprint.http.VolleyListener;
import com.evnerex.footprint.model.result.FPGradeSubjectData;
import com.evnerex.footprint.uc.DeleteDialog;
import com.evnerex.footprint.uc.addresspick.OptionsPickerView;
import com.evnerex.footprint.uc.addresspick.WheelView;
import com.evnerex.footprint.util.FPUserPrefUtils;
import com.evnerex.footprint.utils.util.JSONHelper;
import com.evnerex.footprint.utils.util.JsonUtil;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;

import zuo.biao.library.interfaces.OnBottomDragListener;

/**
 * 完善个人信息
 */
public class FpPerfectTeacherActivity extends FFBaseActivity implements View.OnClickListener, OnBottomDragListener, VolleyListener {

    private Activity mActivity;
    private TextView submit;
    private EditText username;
    private RelativeLayout stage_subject_layout;
    private RelativeLayout school_layout;
    private TextView school_text;
    private TextView stage_subject;
    private ArrayList<FPGradeSubject> fpGradeSubjects;
    /**
     * Entry i holds the subject list of fpGradeSubjects entry i, so the two lists serve as the
     * first and second picker levels; entries are only appended, on each successful subject/list
     * reply.
     */
    ArrayList<ArrayList<FPSubject>> fpSubjects = new ArrayList<>();
    /**
     * Stays null until the subject list has loaded, so a tap on the grade/subject row before then
     * does nothing.
     */
    private OptionsPickerView pvOptions;
    private FPUserPrefUtils userPrefUtils;
    /**
     * Changes are written back with saveUser; schoolSelect replaces this object with a fresh copy
     * from prefs.
     */
    private FPUser user;
    /**
     * Set only by schoolSelect; submit() refuses to send while it is empty.
     */
    private String schoolId;
    /**
     * Set only by the picker's select callback; submit() refuses to send while it is empty.
     */
    private String subjectId;
    private FPSchool school;
    private boolean isOpenGps = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fp_activity_perfect_teacher, this);
        mActivity = this;
        initView();
        initData();
    }

    @Override
    public void initView() {
        username = (EditText) findViewById(R.id.username);
        username.setOnClickListener(this);
        stage_subject_layout = (RelativeLayout) findViewById(R.id.stage_subject_layout);
        stage_subject_layout.setOnClickListener(this);
        school_text = (TextView) findViewById(R.id.school_text);
        school_layout = (RelativeLayout) findViewById(R.id.school_layout);
        school_layout.setOnClickListener(this);
        stage_subject = (TextView) findViewById(R.id.stage_subject);
        submit = (TextView) findViewById(R.id.submit);
        submit.setOnClickListener(this);
    }

    @Override
    public void initData() {
        userPrefUtils = new FPUserPrefUtils(this);
        user = userPrefUtils.getUser();
        // The reply arrives in onSuccess under tag "subject/list", which builds the picker.
        getSubject();
    }

    @Override
    public void initEvent() {
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.submit:
                submit();
                break;
            case R.id.stage_subject_layout:
                hideSoftKeyboard();
                if (pvOptions != null) {
                    pvOptions.show();
                }
                break;
            case R.id.school_layout:
                // Choosing a school needs GPS; when it is off, a dialog offers the system location
                // settings instead.
                if (GpsUtil.isOPen(mActivity)) {
                    Intent intent = new Intent(mActivity, FpSchoolListActivity.class);
                    startActivity(intent);
                } else {
                    showOpenGpsDialog();
                }
                break;
        }
    }

    private void showOpenGpsDialog() {
        final DeleteDialog dialog = DeleteDialog.create(getActivity(), true);
        dialog.setTitle("提示");
        dialog.setContent("选择学校需要使用GPS定位，请先打开GPS");
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        dialog.setCancelListener(new DeleteDialog.CancelClickListener() {
            @Override
            public void cancelClick() {
                dialog.dismiss();
            }
        });
        dialog.setSubmitListener(new DeleteDialog.SubmitClickListener() {
            @Override
            public void submitClick() {
                //进入手机中的系统界面
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                // GPS_REQUEST_CODE (1000) tags this settings request.
                startActivityForResult(intent, GPS_REQUEST_CODE);
                dialog.dismiss();

            }
        });
    }

    private int GPS_REQUEST_CODE = 1000;

    @Override
    protected void onResume() {
        super.onResume();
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

    /**
     * This is an Otto bus event carried as a map. Only maps whose "event" is "school_select" are
     * handled, and they must carry an FPSchool under "school". The school id and name go to prefs
     * now, on the saved user read again; schoolId is also kept for submit().
     */
    @Subscribe
    public void schoolSelect(HashMap<String, Object> map) {
        String event = (String) map.get("event");
        if ("school_select".equals(event)) {
            school = (FPSchool) map.get("school");
            schoolId = school.getId();
            school_text.setText(school.getName());
            user = userPrefUtils.getUser();
            user.setSchoolId(schoolId);
            user.setSchoolName(school.getName());
            userPrefUtils.saveUser(user);
        }
    }

    private void submit() {
        // Checks run in order name, school, grade/subject, and only the first missing one is
        // toasted; no request is sent until all three are present.
        String usernameString = username.getText().toString().trim();
        if (TextUtils.isEmpty(usernameString)) {
            Toast.makeText(FpPerfectTeacherActivity.this, "请输入真实姓名", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(schoolId)) {
            Toast.makeText(FpPerfectTeacherActivity.this, "请选择学校", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(subjectId)) {
            Toast.makeText(FpPerfectTeacherActivity.this, "请选择学段", Toast.LENGTH_SHORT).show();
        } else {
            FPParam param = new FPParam();
            param.setSchoolId(schoolId);
            param.setSubjectId(subjectId);
            param.setRealName(usernameString);
            param.setToken(userPrefUtils.getToken());
            // The reply comes back to onSuccess under tag "user/info/teacher".
            new PFImplApi(this).userInfoTeacher(param, this);
        }
    }

    private void getSubject() {
        new PFImplApi(mActivity).getSubject(this);
    }

    @Override
    public void onStart(String tag) {
        // Each request gets its own loading text; onSuccess and onFaile both close the dialog.
        switch (tag) {
            case "subject/list":
                showDialog("加载中", true);
                break;
            case "user/info/teacher":
                showDialog("正在提交", true);
                break;
        }
    }

    @Override
    public void onSuccess(String response, String tag) {
        dismissDialog();
        if (JSONHelper.isSuccess(response)) {
            // Maps the tag to a case number; an unknown tag leaves -1 and matches neither case, so
            // nothing further happens.
            int type = -1;
            switch (tag) {
                case "subject/list":
                    type = 0;
                    break;
                case "user/info/teacher":
                    type = 1;
                    break;
            }
            switch (type) {
                case 0:
                    FPGradeSubjectData subjectData = JsonUtil.getMode(response, FPGradeSubjectData.class);
                    fpGradeSubjects = subjectData.getData();
                    // Keeps fpSubjects aligned by index with fpGradeSubjects: with grades [A, B],
                    // fpSubjects.get(1) is B's subject list.
                    for (FPGradeSubject fpGradeSubject : fpGradeSubjects) {
                        fpSubjects.add(fpGradeSubject.getSubjectList());
                    }
                    initOptionPicker();
                    break;
                case 1:
                    // user may be the copy reloaded by schoolSelect, which already holds the
                    // school; status 2 is the same value FpSeleteIdActivity stores for roles sent
                    // straight to the main screen.
                    user.setRealName(username.getText().toString().trim());
                    user.setSubjectId(subjectId);
                    user.setStatus(2);
                    userPrefUtils.saveUser(user);
                    Intent intent = new Intent(mActivity, FpMainActivity.class);
                    startActivity(intent);
                    break;
            }
        } else {
            // The + "" turns a null message into the text "null" instead of passing null to the
            // toast.
            Toast.makeText(mActivity, JSONHelper.getResultMsg(response) + "", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onFaile(VolleyError volleyError, String tag) {
        dismissDialog();
        ResultCode.toastVolleyError(mActivity, volleyError);
    }

    private void initOptionPicker() {
        // options1 is the grade index and options2 the subject index inside that grade; options3
        // is unused because no third level is given.
        pvOptions = new OptionsPickerView.Builder(getActivity(), new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // Grade and subject names are joined with no separator; for options1 = 1 and
                // options2 = 2 the text is grade 1's name followed by fpSubjects.get(1).get(2)'s
                // name, and subjectId comes from that same subject.
                stage_subject.setText(fpGradeSubjects.get(options1).getName() + fpSubjects.get(options1).get(options2).getName());
                subjectId = fpSubjects.get(options1).get(options2).getSubjectId();
                user.setGradeName(fpGradeSubjects.get(options1).getName());
                user.setGradeId(fpGradeSubjects.get(options1).getGradeId());
                user.setSubjectName(fpSubjects.get(options1).get(options2).getName());
                user.setSubjectId(fpSubjects.get(options1).get(options2).getSubjectId());
                // The choice is saved to prefs at once, before submit() runs or succeeds.
                userPrefUtils.saveUser(user);
            }
        })
                .setTitleText("选择学科")
                .setDividerType(WheelView.DividerType.FILL)//分割线类型
                .setDividerColor(getResources().getColor(R.color.c4))//分割线颜色
                .setTextColorCenter(getResources().getColor(R.color.c1))
                .setContentTextSize(18)
                .setSelectOptions(0, 0, 0)//默认选中项
                .isDialog(false)//是否显示为对话框样式
                .setOutSideCancelable(true)//点击外部dismiss
                .setLineSpacingMultiplier(2)
                .build();
        // Passing null as the third level gives a two-wheel picker.
        pvOptions.setPicker(fpGradeSubjects, fpSubjects, null);
    }
}
