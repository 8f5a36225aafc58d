/*
 * Lets the user create a class by choosing a stage from their own grade, typing a name and picking
 * one image. A submit click does not send the form at once. uploadFile compresses each selected
 * image on a worker thread and hands the resulting path to the main-thread handler, which uploads
 * it. Each upload response stores a server key in selectPathMap, and once every selected image has
 * a key, submit() sends classAdd with that key as the avatar. The dataLoading flag blocks a second
 * upload while one is in progress, and the error branches clear it and hide the dialog.
 */
package com.evnerex.footprint.activity.aclass;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.evnerex.footprint.Constant;
import com.evnerex.footprint.R;
import com.evnerex.footprint.api.PFImplApi;
import com.evnerex.footprint.api.ResultCode;
import com.evnerex.footprint.api.UserApi;
import com.evnerex.footprint.api.param.UserParam;
import com.evnerex.footprint.base.FFBaseActivity;
import com.evnerex.footprint.bean.FPUser;
import com.evnerex.footprint.event.EventBus;
import com.evnerex.footprint.http.VolleyListener;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.evnerex.footprint.mamager.GradeManger;
import com.evnerex.footprint.model.Grade;
import com.evnerex.footprint.model.Stage;
import com.evnerex.footprint.model.result.FFFileData;
import com.evnerex.footprint.uc.addresspick.OptionsPickerView;
import com.evnerex.footprint.uc.addresspick.WheelView;
import com.evnerex.footprint.util.FFToast;
import com.evnerex.footprint.util.FPUserPrefUtils;
import com.evnerex.footprint.utils.GlideUtil.GlideUtils;
import com.evnerex.footprint.utils.util.BitmapUtility;
import com.evnerex.footprint.utils.util.JSONHelper;
import com.evnerex.footprint.utils.util.JsonUtil;
import com.squareup.otto.ThreadEnforcer;
import com.yuyh.library.imgsel.ISNav;
import com.yuyh.library.imgsel.config.ISListConfig;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.nereo.multi_image_selector.bean.Image;

import zuo.biao.library.interfaces.OnBottomDragListener;

/**
 * 创建班级
 */
public class FFEditClassActivity extends FFBaseActivity implements View.OnClickListener, OnBottomDragListener {
    /**
     * Assigned in initView and used as the context for preferences and toasts, so initData only
     * works after initView has run.
     */
    private Activity mActivity;
    private EditText name;
    private RelativeLayout submit;
    private ArrayList<Grade> grades;
    /**
     * Stages of the grade whose id matches the logged-in user's grade; it stays null if no grade
     * matches, and the picker indexes into it.
     */
    private ArrayList<Stage> stage;
    private FPUser user;
    private FPUserPrefUtils userPrefUtils;
    private OptionsPickerView pvOptions;

    private TextView stage_subject;
    /**
     * Set only when the user picks an option in the picker; until then it is null, and submit()
     * sends it as it is.
     */
    private String stageId;
    private RelativeLayout stage_subject_layout;

    /**
     * Passed to the image list screen and checked again in onActivityResult to recognise its
     * result.
     */
    private static final int REQUEST_LIST_CODE=0;
    private static final int REQUEST_IMAGE=2;
    /**
     * Images chosen in the last pick; a non-empty list is the precondition for uploadFile to
     * start.
     */
    private ArrayList<Image> selectPathList;
    private RelativeLayout select_class_img;
    private ImageView class_image;
    private GlideUtils glideUtils;

    /**
     * True from the start of an upload until a failure branch resets it or the screen finishes;
     * while true, further submit clicks are ignored.
     */
    private boolean dataLoading = false;
    private final int HANDLE_update_file = 1;

    /**
     * Maps each selected Image object to the server key its upload returned; its size reaching
     * selectPathList's size is the signal that all uploads are done.
     */
    private HashMap<Image, String> selectPathMap = new HashMap<>();

    @Override
    public void initView() {
        mActivity = this;
        stage_subject_layout = (RelativeLayout) findViewById(R.id.stage_subject_layout);
        stage_subject_layout.setOnClickListener(this);
        submit = (RelativeLayout) findViewById(R.id.submit);
        submit.setOnClickListener(this);
        stage_subject = (TextView) findViewById(R.id.stage_subject);
        name = (EditText) findViewById(R.id.name);
        select_class_img  = (RelativeLayout) findViewById(R.id.select_class_img);
        select_class_img.setOnClickListener(this);
        class_image = (ImageView) findViewById(R.id.class_image);
    }

    @Override
    public void initData() {
        glideUtils = new GlideUtils();
        selectPathList = new ArrayList<Image>();
        // Must run after initView, because it needs mActivity.
        userPrefUtils = new FPUserPrefUtils(mActivity);
        user = userPrefUtils.getUser();

        grades = GradeManger.getInstance().getData();
        // The loop has no break, so if several grades match the user's grade id, the last one's
        // stage list wins.
        for (Grade grade:grades){
            if (user.getGradeId().equals(grade.getGradeId())) {
                stage = grade.getStageList();
            }
        }
        // Built after stage is resolved, because setPicker takes the stage list as it is at that
        // moment.
        initOptionPicker();
    }

    @Override
    public void initEvent() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ff_activity_edit_class,this);
        // initView runs before initData so that mActivity and the views exist when the data and
        // picker are set up.
        initView();
        initData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.submit:
                // The click starts with the upload, and the form is sent later from the upload
                // callback.
                uploadFile();
                break;
            case R.id.stage_subject_layout:
                if (pvOptions!=null) pvOptions.show();
                break;
            case R.id.select_class_img:
                jumpSelectImage();
                break;
        }
    }

    /**
     * Opens the image list for a single pick (maxNum 1, camera allowed); the chosen path comes
     * back through onActivityResult under REQUEST_LIST_CODE.
     */
    private void jumpSelectImage(){
        ISListConfig config = new ISListConfig.Builder()
                // 是否多选
                .multiSelect(false)
                // 确定按钮文字
                .btnText("Confirm")
                // 确定按钮文字颜色
                .btnTextColor(Color.WHITE)
                // 使用沉浸式状态栏
                .statusBarColor(Color.parseColor("#3F51B5"))
                // 返回图标ResId
                .backResId(R.drawable.back)
                .title("Images")
                .titleColor(Color.WHITE)
                .titleBgColor(Color.parseColor("#3F51B5"))
                .allImagesText("All Images")
                .needCamera(true)
                // 最大选择图片数量
                .maxNum(1)
                .build();
        ISNav.getInstance().toListActivity(this, config, REQUEST_LIST_CODE);

    }
    /**
     * Reached only from the upload callback, so the progress dialog is already showing and
     * dataLoading is true; the empty-name branch therefore has to undo both.
     */
    private void submit(){
        String name = this.name.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            dismissDialog();
            dataLoading = false;
            FFToast.makeText(mActivity,"请输入班级名称",Toast.LENGTH_SHORT).show();
        } else {
            UserParam u = new UserParam();
            u.setToken(userPrefUtils.getToken());
            u.setStageId(stageId);
            u.setName(name);

            // Safe to index because uploadFile refuses to start with an empty selection and the
            // list is only replaced on a new pick.
            Image image = selectPathList.get(0);

            // Looked up by the same Image object that travelled through the upload message, so the
            // key matches this exact selection.
            String key = selectPathMap.get(image);
            u.setAvatar(key);

            PFImplApi api = new PFImplApi(this);
            api.classAdd(u, new VolleyListener() {
                @Override
                public void onStart(String tag) {

                }

                @Override
                public void onSuccess(String result, String tag) {
                    dismissDialog();
                    if (JSONHelper.isSuccess(result)) {
                        Toast.makeText(mActivity, "创建成功", Toast.LENGTH_SHORT).show();
                        HashMap<String, Object> data = new HashMap<>();
                        data.put("event", "add_class_success");
                        // Subscribers on the shared EVENTBUS_COMMON bus receive a map whose
                        // "event" entry is "add_class_success".
                        EventBus.getEventBus("EVENTBUS_COMMON", ThreadEnforcer.MAIN).post(data);

                        finish();
                    } else {
                        // On a server-side error the screen stays open, so the flag is cleared to
                        // allow another submit click.
                        dataLoading = false;
                        FFToast.makeText(mActivity,"" + JSONHelper.getResultMsg(result),Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFaile(VolleyError error, String tag) {
                    dismissDialog();
                    dataLoading = false;
                    ResultCode.toastVolleyError(mActivity, error);
                }
            });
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

    /**
     * Builds a one-column picker over stage. For example, choosing the second row gives options1 =
     * 1, so both the label and stageId come from stage.get(1).
     */
    private void initOptionPicker() {
        pvOptions = new OptionsPickerView.Builder(getActivity(), new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                stage_subject.setText(stage.get(options1).getName());
                stageId = stage.get(options1).getStageId();
            }
        })
                .setTitleText("选择班级")
                .setDividerType(WheelView.DividerType.FILL)
                .setDividerColor(getResources().getColor(R.color.c4))
                .setTextColorCenter(getResources().getColor(R.color.c1)) //设置选中项文字颜色
                .setContentTextSize(18)
                .setSelectOptions(0, 0, 0)
                .isDialog(false)
                .setOutSideCancelable(true)
                .setLineSpacingMultiplier(2f)
                .build();

        // Only the first level is filled; the second and third levels are null.
        pvOptions.setPicker(stage,null,null);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick fails the RESULT_OK test and keeps the previous selection and preview.
        if (requestCode == REQUEST_LIST_CODE && resultCode == RESULT_OK) {
            List<String> pathList =
                    data.getStringArrayListExtra("result");
            // 只保留最新选择的头像
            selectPathList.clear();
            // Keys from an earlier upload are dropped too, so they cannot count toward the
            // completion check for the new selection.
            selectPathMap.clear();
            for (String key:pathList){
                Image image = new Image();
                image.path = key;
                selectPathList.add(image);
            }
            glideUtils.Glidde_loadImage(mActivity,selectPathList.get(0).path,class_image);

        }
    }
    /** 上传图片 */
    private void uploadFile() {
        // With nothing selected, it only shows a toast; no dialog is shown and the flag is not
        // touched.
        if (selectPathList.size() == 0) {
            Toast toast = Toast.makeText(mActivity, "请选择班级头像", Toast.LENGTH_SHORT);
            toast.show();
        } else {
            if (!dataLoading) {
                showDialog("正在创建", true);
                dataLoading = true;

                // 压缩文件
                if (selectPathList.size() > 0) {
                    // One worker thread is started per selected image; the picker allows one
                    // image, so normally a single thread runs.
                    for (final Image image : selectPathList) {
                        new Thread(new Runnable() {

                            public void run() {
                                String pic0 = image.path;
                                // The target name is derived from the source path's hashCode, so
                                // picking the same path again writes to the same target file name.
                                String userImageFileName = Constant.TOPICIMAGEPATH + pic0.hashCode();
                                // The suffix tests are case-sensitive; for example "photo.PNG"
                                // matches neither test and is uploaded unchanged.
                                if (pic0.endsWith("png")) {
                                    /* 生成缩略图 */
                                    BitmapUtility.compressPNGFromBitmap(pic0, userImageFileName,
                                            100);

                                } else if (pic0.endsWith("jpg") || pic0.endsWith("jpeg")) {
                                    BitmapUtility.compressImage(pic0, userImageFileName);
                                } else {
                                    // Files that are neither png nor jpg/jpeg skip compression,
                                    // and the original path is uploaded.
                                    userImageFileName = pic0;

                                }

                                // The upload is started through the handler rather than from this
                                // worker thread; the message carries both the file path and the
                                // Image so the response can be tied back to its selection.
                                Message m = new Message();
                                HashMap<String, Object> map = new HashMap<String, Object>();
                                map.put("path", userImageFileName);
                                map.put("image", image);
                                m.obj = map;
                                m.what = HANDLE_update_file;
                                handler.sendMessage(m);
                            }
                        }).start();
                    }
                }

            }
        }
    }

    /**
     * Created with no Looper argument while the activity is being constructed, so it runs on the
     * main thread's Looper.
     */
    Handler handler = new Handler() {
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLE_update_file: {
                    HashMap<String, Object> map = (HashMap<String, Object>) msg.obj;
                    String path = (String) map.get("path");
                    Image image = (Image) map.get("image");
                    // Each upload gets its own AsyncHttpHandler bound to the Image, and its
                    // callbacks fill selectPathMap.
                    new UserApi(getActivity()).userFile(new File(path), new AsyncHttpHandler(image), "image");
                }
                break;

            }
            super.handleMessage(msg);
        }

    };

    /**
     * Keeps the Image whose file is being uploaded, so the returned key is stored under the right
     * entry.
     */
    class AsyncHttpHandler extends AsyncHttpResponseHandler {
        Image image;

        public AsyncHttpHandler(Image image) {
            this.image = image;
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            try {
                // The response bytes are decoded as UTF-8; any failure while decoding or parsing
                // falls into the catch below.
                String recString = new String(responseBody, "UTF-8");
                Log.d("recString",recString);
                if (JSONHelper.isSuccess(recString)) {
                    FFFileData fileResult = JsonUtil.getMode(recString, FFFileData.class);
                    if (fileResult != null && fileResult.getData() != null) {
                        selectPathMap.put(image,fileResult.getData().getKey());
                        // With the usual single image, the first successful upload makes both
                        // sizes 1 and triggers submit().
                        if (selectPathMap.size() == selectPathList.size()) {
                            submit();
                        }
                    }
                } else {
                    // The server reported a failure, so the flow stops here: the flag is cleared
                    // and the dialog is hidden so the user can retry.
                    dataLoading = false;
                    dismissDialog();
                    FFToast.makeText(mActivity,"网络异常，请稍后再试", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                dismissDialog();
                dataLoading = false;
                FFToast.makeText(mActivity,"网络异常，请稍后再试", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            // A transport failure ends the flow the same way as a server error.
            dismissDialog();
            dataLoading = false;
            FFToast.makeText(mActivity,"网络异常，请稍后再试", Toast.LENGTH_SHORT).show();
        }
    }
}
