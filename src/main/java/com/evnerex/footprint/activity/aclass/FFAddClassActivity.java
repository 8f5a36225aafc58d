/*
 * Lets a user look up a class by the code typed into a text field, show the class found, and then
 * join it in a role chosen from a picker. submit() sends a class search and, on success, stores
 * the returned class in aclass, fills the name, creator and avatar views and makes the result
 * layouts visible. Tapping add_class opens a role picker whose choice either opens
 * FFFillClassInfoActivity for that class or calls submitTeacher(). A successful join posts an
 * "add_class_success" map on the common event bus, and the subscriber methods close the screen
 * when they receive such a map.
 */
package com.evnerex.footprint.activity.aclass;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.evnerex.footprint.model.Aclass;
import com.evnerex.footprint.model.result.ClassSearchData;
import com.evnerex.footprint.uc.addresspick.OptionsPickerView;
import com.evnerex.footprint.uc.addresspick.WheelView;
import com.evnerex.footprint.util.FFToast;
import com.evnerex.footprint.util.FPUserPrefUtils;
import com.evnerex.footprint.utils.GlideUtil.GlideUtils;
import com.evnerex.footprint.utils.util.JSONHelper;
import com.evnerex.footprint.utils.util.JsonUtil;
import com.squareup.otto.Subscribe;
import com.squareup.otto.ThreadEnforcer;

import java.util.ArrayList;
import java.util.HashMap;

import zuo.biao.library.interfaces.OnBottomDragListener;

/**
 * Screen activity that also serves as its own click listener and bottom-drag listener; a bottom
 * drag and the return button both close it.
 */
public class FFAddClassActivity extends FFBaseActivity implements View.OnClickListener, OnBottomDragListener{

    private Activity mActivity;
    private EditText username;
    private RelativeLayout submit, add_class, classinfo_layout, add_layout;
    private ImageView class_image;
    private TextView className, creatorName;

    private FPUserPrefUtils userPrefUtils;
    private FPUser user;
    /**
     * Checked before each network request; a request is sent only while it is false.
     */
    private boolean dataLoading = false;
    /**
     * Set only in the search success path; the picker listener and submitTeacher() both read its
     * class id from here.
     */
    private Aclass aclass;
    /**
     * Entries shown by the role picker; their order matters because the picker listener branches
     * on index 0 versus any other index.
     */
    ArrayList<String> roles = new ArrayList<>();
    private OptionsPickerView pvOptions;

    @Override
    public void initView() {
        mActivity = this;
        submit = (RelativeLayout) findViewById(R.id.submit);
        username = (EditText) findViewById(R.id.username);
        submit.setOnClickListener(this);

        className = (TextView) findViewById(R.id.className);
        creatorName = (TextView) findViewById(R.id.creatorName);
        class_image = (ImageView) findViewById(R.id.class_image);
        add_class = (RelativeLayout) findViewById(R.id.add_class);
        classinfo_layout = (RelativeLayout) findViewById(R.id.classinfo_layout);
        add_layout = (RelativeLayout) findViewById(R.id.add_layout);

        add_class.setOnClickListener(this);

    }

    @Override
    public void initData() {
        // Uses mActivity, which initView() assigns, so initView() has to run first. Both requests
        // later read the token from this object.
        userPrefUtils = new FPUserPrefUtils(mActivity);
        user = userPrefUtils.getUser();
        roles.add("学生家长");
        roles.add("任课老师");
        // roles has to be filled before this call because initOptionPicker() ends with
        // setPicker(roles).
        initOptionPicker();
    }

    @Override
    public void initEvent() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ff_activity_add_class,this);
        // Order matters: initData() relies on mActivity from initView(). initEvent() is not called
        // here.
        initView();
        initData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit:
                submit();
                break;
            case R.id.add_class:
                pvOptions.show();
                break;
        }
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

    private void submit() {
        // validate
        String classCode = username.getText().toString().trim();
        // The input is trimmed first, so an empty or whitespace-only code shows a toast and sends
        // no request.
        if (TextUtils.isEmpty(classCode)) {
            FFToast.makeText(this, "请输入班级号", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!dataLoading) {
            FPParam param = new FPParam();
            param.setToken(userPrefUtils.getToken());
            // The class code is read and trimmed again here rather than reusing classCode; both
            // give the same value.
            param.setClassCode(username.getText().toString().trim());
            new PFImplApi(mActivity).classSearch(param, new VolleyListener() {
                @Override
                public void onStart(String tag) {
                    showDialog("正在搜索", true);
                }

                @Override
                public void onSuccess(String result, String tag) {
                    dismissDialog();
                    // There are three outcomes: a success with class data fills the views, a
                    // success with no data shows a "not found" toast, and a failure shows the
                    // server's message.
                    if (JSONHelper.isSuccess(result)) {
                        ClassSearchData classData = JsonUtil.getMode(result, ClassSearchData.class);
                        if (classData != null && classData.getData() != null) {
                            add_layout.setVisibility(View.VISIBLE);
                            classinfo_layout.setVisibility(View.VISIBLE);

                            // Keeps the class for the later join step, and the picker listener
                            // needs its id.
                            aclass = classData.getData();
                            GlideUtils imageLoade = new GlideUtils();
                            className.setText(aclass.getClassName());
                            // The creator name gets a fixed suffix appended, so a name such as
                            // "Li" is shown with that suffix after it.
                            creatorName.setText(aclass.getCreatorName() + "创建");
                            imageLoade.Glidde_loadImage(mActivity, aclass.getAvatar(), class_image);
                        } else {
                            Toast.makeText(mActivity, "没有相关班级的信息", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // Concatenating with "" means a null message is displayed as the text
                        // "null" instead of throwing.
                        Toast.makeText(mActivity, "" + JSONHelper.getResultMsg(result), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFaile(VolleyError error, String tag) {
                    dismissDialog();
                    // On a network or HTTP error, the progress dialog is closed first and then an
                    // error toast is shown.
                    ResultCode.toastVolleyError(mActivity, error);
                }
            });
        }
    }

    @Subscribe
    public void classSelect(HashMap<String, Object> eventParams) {
        // The cast throws if the "event" value is not a String. A missing key gives null, and that
        // safely fails the equals check below.
        String event = (String) eventParams.get("event");
        // Calling equals on the constant avoids a NullPointerException when the event is null. Any
        // other event name is ignored.
        if ("add_class_success".equals(event)) {
            finish();
        }
    }


    private void initOptionPicker() {//条件选择器初始化
        pvOptions = new OptionsPickerView.Builder(getActivity(), new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3 ,View v) {

                // options1 is the index into roles. Index 0 opens the class-info screen with the
                // class id, and any other index (only 1 with two roles) sends the join request
                // directly.
                if (options1 == 0){
                  FFFillClassInfoActivity.startActivity(mActivity,aclass.getClassId());
                }else{
                    submitTeacher();
                }
            }
        })
                .setTitleBgColor(getResources().getColor(R.color.fce6e6e6))
                .setBgColor(getResources().getColor(R.color.white))
                .setSubmitColor(getResources().getColor(R.color.c1))
                .setCancelColor(getResources().getColor(R.color.c1))
                .setTitleText("你在本班的身份是")
                .setDividerType(WheelView.DividerType.FILL)
                .setDividerColor(getResources().getColor(R.color.fc4))
                .setTextColorCenter(getResources().getColor(R.color.c1))
                .setContentTextSize(18)
                .setSelectOptions(0, 0, 0)  //设置默认选中项
                .isDialog(false)//是否显示为对话框样式
                .setOutSideCancelable(true)//点击屏幕，点在控件外部范围时，是否取消显示
                .build();
        pvOptions.setPicker(roles);


    }

    private void submitTeacher() {
        if (!dataLoading) {
            FPParam param = new FPParam();
            param.setToken(userPrefUtils.getToken());
            // The join request targets the class found by the last successful search.
            param.setId(aclass.getClassId());
            // The role sent comes from the stored user and not from the picker choice; for
            // example, a stored role of 2 is sent as the text "2".
            param.setRole(user.getRole() + "");
            new PFImplApi(mActivity).evneRex(param, new VolleyListener() {
                @Override
                public void onStart(String tag) {
                    showDialog("正在提交", true);
                }

                @Override
                public void onSuccess(String result, String tag) {
                    dismissDialog();
                    if (JSONHelper.isSuccess(result)) {
                        Toast.makeText(mActivity, "加入成功", Toast.LENGTH_SHORT).show();
                        HashMap<String, Object> map = new HashMap<>();
                        map.put("event", "add_class_success");
                        // Posted on the main thread of the common bus. Both classSelect() and
                        // addClassSuccess() react to this map by calling finish(), so one success
                        // can trigger finish() twice.
                        EventBus.getEventBus("EVENTBUS_COMMON", ThreadEnforcer.MAIN).post(map);

                    } else {
                        Toast.makeText(mActivity, "" + JSONHelper.getResultMsg(result), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFaile(VolleyError error, String tag) {
                    dismissDialog();
                    ResultCode.toastVolleyError(mActivity, error);
                }
            });
        }
    }

    @Subscribe
    public void addClassSuccess(HashMap<String, Object> eventParams) {
        String event = (String) eventParams.get("event");
        if ("add_class_success".equals(event)) {
            finish();
        }
    }




    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
}
