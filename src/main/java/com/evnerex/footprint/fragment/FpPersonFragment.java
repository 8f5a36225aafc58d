/*
 * Shows the signed-in user's profile from the locally stored user record and lets the user change
 * avatar, name, school and stage, view the avatar, open the invite and about pages, or log out.
 * Profile text is filled in initData and read again from FPUserPrefUtils whenever the fragment
 * becomes visible (onResume, setUserVisibleHint, onHiddenChanged), and each of those also asks the
 * server for the current points. An avatar change takes two requests: the picked file is uploaded,
 * then the key it returns is sent by avatarUpdate. Most edits are saved to the stored user before
 * the server answers. The user, userPrefUtils and setSchool fields carry state between these
 * steps, and initData must run before any refresh reads userPrefUtils.
 */
package com.evnerex.footprint.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.baidu.location.service.GpsUtil;
import com.evnerex.footprint.GuZhiApplication;
import com.evnerex.footprint.R;
import com.evnerex.footprint.activity.FFAboutActivity;
import com.evnerex.footprint.activity.FpChangeUserinfoctivity;
import com.evnerex.footprint.activity.GzWebViewActivity;
import com.evnerex.footprint.activity.ImageViewPagerActivity;
import com.evnerex.footprint.activity.login.FpSchoolListActivity;
import com.evnerex.footprint.api.PFImplApi;
import com.evnerex.footprint.api.ResultCode;
import com.evnerex.footprint.api.UserApi;
import com.evnerex.footprint.api.param.UserParam;
import com.evnerex.footprint.bean.FPUser;
import com.evnerex.footprint.event.EventBus;
import com.evnerex.footprint.http.VolleyListener;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.evnerex.footprint.model.PostsAlbum;
import com.evnerex.footprint.model.result.FFFileData;
import com.evnerex.footprint.model.result.FPUserData;
import com.evnerex.footprint.uc.CommentDialog;
import com.evnerex.footprint.uc.DeleteDialog;
import com.evnerex.footprint.uc.addresspick.OptionsPickerView;
import com.evnerex.footprint.uc.addresspick.ProvinceBean;
import com.evnerex.footprint.uc.addresspick.WheelView;
import com.evnerex.footprint.util.FPUserPrefUtils;
import com.evnerex.footprint.utils.GlideUtil.GlideUtils;
import com.evnerex.footprint.utils.util.JSONHelper;
import com.evnerex.footprint.utils.util.JsonUtil;
import com.evnerex.footprint.utils.util.StringUtils;
import com.squareup.otto.ThreadEnforcer;
import com.yuyh.library.imgsel.ISNav;
import com.yuyh.library.imgsel.config.ISListConfig;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself on the common event bus for its whole lifetime and handles every row tap in
 * onClick.
 */
public class FpPersonFragment extends GzBaseFragment implements View.OnClickListener {
    /**
     * Request code given to the image picker; onActivityResult acts only on results that carry
     * this code.
     */
    private static final int REQUEST_LIST_CODE = 0;
    private static final int REQUEST_CAMERA_CODE = 1;
    private LinearLayout change_icon;
    private RelativeLayout change_name, change_phone, change_school, person_verification, welcome_register, about_foot, login_out,change_xueduan;
    private ImageView userIocn,default_icon;
    private TextView name, phone, verification_text,xueduan;

    /**
     * Holds the local path of the picked image. After a successful upload it holds the server URL
     * from the response, which avatarUpdate then stores.
     */
    private String userPath = "";
    private TextView integral_tv,school;
    private GlideUtils glideUtils = new GlideUtils();
    /**
     * Set when the upload starts and cleared on success or failure. While it is set, uploadImage
     * does nothing, so only one upload runs at a time.
     */
    private boolean isload = false;
    /**
     * Set when the school list is opened. The next refresh sends the school update once and clears
     * the flag.
     */
    private boolean setSchool;
    private OptionsPickerView pvOptions;
    /**
     * Filled in initOptionPicker with three stages. A picker position indexes straight into this
     * list.
     */
    ArrayList<ProvinceBean> stageList = new ArrayList<>();
    /**
     * Id of the last picked stage, as a string.
     */
    String stage;
    FPUserPrefUtils userPrefUtils;
    /**
     * Working copy of the stored user. Edits change this object and then save it through
     * userPrefUtils.
     */
    FPUser user;

    public static FpPersonFragment newInstance() {
        FpPersonFragment f = new FpPersonFragment();
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fp_fragment_person, container, false);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy, on the same named bus and with main-thread
        // enforcement.
        EventBus.getEventBus("EVENTBUS_COMMON", ThreadEnforcer.MAIN).register(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 初始化基本控件及事件
        initView(view);
        // Must follow initView because it writes into the views found there.
        initData();
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    private void initView(View view) {
        change_icon = (LinearLayout) view.findViewById(R.id.change_icon);
        change_name = (RelativeLayout) view.findViewById(R.id.change_name);
        change_phone = (RelativeLayout) view.findViewById(R.id.change_phone);
        change_school = (RelativeLayout) view.findViewById(R.id.change_school);
        person_verification = (RelativeLayout) view.findViewById(R.id.person_verification);
        welcome_register = (RelativeLayout) view.findViewById(R.id.welcome_register);
        about_foot = (RelativeLayout) view.findViewById(R.id.about_foot);
        login_out = (RelativeLayout) view.findViewById(R.id.login_out);
        change_xueduan = (RelativeLayout) view.findViewById(R.id.change_xueduan);

        change_icon.setOnClickListener(this);
        change_name.setOnClickListener(this);
        change_phone.setOnClickListener(this);
        change_school.setOnClickListener(this);
        person_verification.setOnClickListener(this);
        welcome_register.setOnClickListener(this);
        about_foot.setOnClickListener(this);
        login_out.setOnClickListener(this);
        change_xueduan.setOnClickListener(this);
        userIocn = (ImageView) view.findViewById(R.id.userIocn);
        userIocn.setOnClickListener(this);
        default_icon = (ImageView) view.findViewById(R.id.default_icon);
        default_icon.setOnClickListener(this);
        name = (TextView) view.findViewById(R.id.name);
        phone = (TextView) view.findViewById(R.id.phone);
        school = (TextView) view.findViewById(R.id.school);
        xueduan = (TextView) view.findViewById(R.id.xueduan);
        verification_text = (TextView) view.findViewById(R.id.verification_text);
        integral_tv = (TextView) view.findViewById(R.id.integral_tv);
    }

    private void initData() {
        // The refresh methods use userPrefUtils, so none of them may run before this line.
        userPrefUtils = new FPUserPrefUtils(getActivity());
        user = userPrefUtils.getUser();
        name.setText(user.getRealName());
        phone.setText(user.getPhone());
        school.setText(user.getSchoolName());
        // An avatar counts only if it is non-null and non-empty. Otherwise the placeholder is
        // shown and the photo view hidden, which also decides the tap action: the placeholder
        // opens the picker and the photo opens the viewer.
        if (user.getAvatar()!=null&&!user.getAvatar().equals("")) {
            default_icon.setVisibility(View.GONE);
            userIocn.setVisibility(View.VISIBLE);
            glideUtils.Glidde_loadCropCircleImage(getActivity(),user.getAvatar(),userIocn);

        } else {
            default_icon.setVisibility(View.VISIBLE);
            userIocn.setVisibility(View.GONE);

        }
        // Grade and subject names are joined by two spaces.
        xueduan.setText(user.getGradeName() + "  " + user.getSubjectName());
        // Builds the stage picker so that the change_xueduan tap can show it.
        initOptionPicker();
        // For role 2 the school and stage rows are hidden, so their click branches cannot be
        // reached.
        if(user.getRole()==2){
            change_school.setVisibility(View.GONE);
            change_xueduan.setVisibility(View.GONE);
        }
        // Shows the stored points until getPoint replaces them with the server value.
        integral_tv.setText(user.getPoint() + "");

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getEventBus("EVENTBUS_COMMON", ThreadEnforcer.MAIN).unregister(this);
        //注销eventBus
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.change_icon:
            case R.id.default_icon:

                // Single-image picker with a camera option and a square crop of 200 by 200. The
                // chosen path comes back in onActivityResult under REQUEST_LIST_CODE.
                ISListConfig config = new ISListConfig.Builder()
                        // 是否多选
                        .multiSelect(false)
                        .btnText("Confirm")
                        .btnTextColor(Color.WHITE)
                        .statusBarColor(Color.parseColor("#3F51B5"))
                        .backResId(R.drawable.back)
                        .title("Images")
                        .titleColor(Color.WHITE)
                        .titleBgColor(Color.parseColor("#3F51B5"))
                        .allImagesText("All Images")
                        .needCrop(true)
                        .cropSize(1, 1, 200, 200)
                        .needCamera(true)
                        .maxNum(9)
                        .build();

// 跳转到图片选择器
                ISNav.getInstance().toListActivity(this, config, REQUEST_LIST_CODE);
                break;
            case R.id.userIocn: {
                // Builds a one-item album from the stored avatar and opens the viewer at position
                // 0. Right after picking, the stored avatar is still the local path until
                // avatarUpdate succeeds.
                ArrayList<PostsAlbum> postsAlbums=new ArrayList<>();
                PostsAlbum postsAlbum=new PostsAlbum();
                postsAlbum.setUrl(userPrefUtils.getUser().getAvatar());
                postsAlbums.add(postsAlbum);
                Intent intent = new Intent(getActivity(), ImageViewPagerActivity.class);
                intent.putExtra("urls", postsAlbums);
                intent.putExtra("position", 0);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            }
            case R.id.change_name:
                // The edit screen gets its title and hint through extras. The new name shows up
                // when onResume reads the stored user again.
                Intent intent1 = new Intent(getActivity(), FpChangeUserinfoctivity.class);
                intent1.putExtra("title", "修改姓名");
                intent1.putExtra("hit", "请输入姓名");
                startActivity(intent1);
                break;
            case R.id.welcome_register:
                Intent i = new Intent(getActivity(), GzWebViewActivity.class);
                i.putExtra("url", "http://www.baidu.com");
                i.putExtra("actbarTitle", "邀请注册");
                startActivity(i);
                break;

            case R.id.about_foot:
                Intent intent5 = new Intent(getActivity(), FFAboutActivity.class);
                startActivity(intent5);
                break;
            case R.id.login_out:
                showLoginOutDialog();
                break;
            case R.id.change_school:
                // The school list opens only when GPS is on. setSchool makes the next refresh send
                // the chosen school; when GPS is off, the user is asked to turn it on instead.
                if(com.baidu.location.service.GpsUtil.isOPen(getActivity())) {
                    Intent intent = new Intent(getActivity(), FpSchoolListActivity.class);
                    startActivity(intent);
                    setSchool = true;
                    break;
                }else{
                    showOpenGpsDialog();
                }
                break;
            case R.id.change_xueduan:
                // pvOptions is built in initData, so this relies on the view having been created.
                pvOptions.show();
                break;
            default:
                break;
        }
    }
    /**
     * Confirm opens the system location settings under request code 10000. onActivityResult does
     * not handle that code, so returning from settings triggers nothing here.
     */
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
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivityForResult(intent, 10000);
                dialog.dismiss();
            }
        });
    }
    /**
     * Asks before logging out. Only the confirm button calls the application's logout.
     */
    private void showLoginOutDialog() {
        final CommentDialog dialog = CommentDialog.create(getActivity());
        dialog.setTitle("注销登录");
        dialog.setContent("是否注销登录?");
        dialog.show();
        dialog.setCancelListener(new CommentDialog.CancelClickListener() {
            @Override
            public void cancelClick() {
                dialog.dismiss();
            }
        });
        dialog.setSubmitListener(new CommentDialog.SubmitClickListener() {
            @Override
            public void submitClick() {
                dialog.dismiss();
                GuZhiApplication.getInstance().logout();
            }
        });

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result from the image picker is handled. Cancelled picks and any other
        // request codes are ignored.
        if (Activity.RESULT_OK == resultCode) {
            if (requestCode == REQUEST_LIST_CODE) {
                List<String> pathList = data.getStringArrayListExtra("result");

                // The picker is single-select, so only the first path is used. This assumes the
                // result list is not empty.
                userPath = pathList.get(0);
                default_icon.setVisibility(View.GONE);
                userIocn.setVisibility(View.VISIBLE);
                // The local image is shown and saved at once, before the upload. If the upload
                // fails, the stored avatar stays as the local path.
                glideUtils.Glidde_loadCropCircleImage(getActivity(),userPath,userIocn);
                user.setAvatar(userPath);
                userPrefUtils.saveUser(user);
                uploadImage();

            }
        }
    }

    private void uploadImage() {
        // Skips the call while an upload is running or when no path has been picked.
        if (!isload) {
            if (!"".equals(userPath)) {

                File file = new File(userPath);
                // A path that no longer points to a file is reported and nothing is sent.
                if (!file.exists()) {
                    Toast.makeText(getActivity(), "图片加载失败，请重新选择", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The progress dialog closes as soon as the upload answers, either in onSuccess or
                // in onFailure.
                showDialog("正在提交头像", false);

                new UserApi(getActivity()).userFile(file, new AsyncHttpResponseHandler() {
                    @Override
                    public void onStart() {
                        isload = true;
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody){
                        dismissDialog();
                        isload = false;
                        String recString = null;
                        try {
                            recString = new String(responseBody, "UTF-8");
                            Log.d("recString",recString);
                            // Only a success response is parsed. A refused upload closes the
                            // dialog with no message.
                            if (JSONHelper.isSuccess(recString)) {
                                FFFileData ffFileData = JsonUtil.getMode(recString, FFFileData.class);

                                if (ffFileData != null && ffFileData.getData() != null) {
                                    // The returned URL replaces the local path, and the returned
                                    // key goes to the server in a second request.
                                    userPath = ffFileData.getData().getUrl();
                                    avatarUpdate(ffFileData.getData().getKey());
                                }

                            }
                        } catch (Exception e) {
                            // Any exception while decoding or parsing the body is shown as the
                            // network-error toast.
                            Toast.makeText(getActivity(), "网络异常，请稍后再试", Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        dismissDialog();
                        isload = false;
                        Toast.makeText(getActivity(), "网络异常，请稍后再试", Toast.LENGTH_SHORT).show();
                    }
                }, "image");
            }

        }
    }

    //更新头像
    public void avatarUpdate(String key) {

        // Sends the token and the key returned by the upload to register the new avatar.
        UserParam param = new UserParam();
        param.setToken(userPrefUtils.getToken());
        param.setKey(key);
        new UserApi(getActivity()).avatarUpdate(param, new VolleyListener() {
            @Override
            public void onStart(String tag) {

            }

            @Override
            public void onSuccess(String response, String tag) {
                dismissDialog();
                // On a refused response, the server's own message is shown and the stored user is
                // left unchanged.
                if (!JSONHelper.isSuccess(response)) {
                    Toast.makeText(getActivity(), "" + JSONHelper.getResultMsg(response), Toast.LENGTH_SHORT).show();
                    return;
                }
                Toast.makeText(getActivity(), "头像上传成功", Toast.LENGTH_SHORT).show();
                default_icon.setVisibility(View.GONE);
                userIocn.setVisibility(View.VISIBLE);
                // userPath now holds the uploaded URL, so it overwrites the local path saved in
                // onActivityResult.
                user.setAvatar(userPath);
                userPrefUtils.saveUser(user);

            }
            @Override
            public void onFaile(VolleyError volleyError, String tag) {
                dismissDialog();
                ResultCode.toastVolleyError(getActivity(),volleyError);
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reads the stored user again because the edit screens save their changes there.
        user = userPrefUtils.getUser();
        name.setText(user.getRealName());
        school.setText(user.getSchoolName());
        // One-shot: the flag is cleared before the request, so returning again does not resend the
        // school.
        if(setSchool){
            setSchool=false;
            updateSchool();
        }
        getPoint();
    }
    /**
     * Sends school, subject and name. The user is saved locally first, whatever the server result;
     * a failed request is toasted.
     */
    private void updateSchool() {
        UserParam param = new UserParam();

        // The values come from the stored user, which the school list screen is expected to have
        // updated before this refresh.
        param.setSchoolId(user.getSchoolId());
        param.setSubjectId(user.getSubjectId());
        param.setRealName(user.getRealName());
        param.setToken(userPrefUtils.getToken());
        userPrefUtils.saveUser(user);
        new UserApi(getActivity()).userInfoUpdate(param, new VolleyListener() {
            @Override
            public void onStart(String tag) {
                showDialog(StringUtils.getString(R.string.get_login), false);
            }

            @Override
            public void onSuccess(String response, String tag) {
                dismissDialog();
                // A refused response only closes the dialog; no message is shown.
                if (JSONHelper.isSuccess(response)) {
                    Toast.makeText(getActivity(), "修改成功", Toast.LENGTH_SHORT).show();

                }

            }

            @Override
            public void onFaile(VolleyError volleyError, String tag) {
                dismissDialog();
                ResultCode.toastVolleyError(getActivity(),volleyError);
            }
        });
    }
    /**
     * Fetches the current points. On failure or a refused request the label keeps its previous
     * value.
     */
    private void getPoint() {
        UserParam param = new UserParam();
        param.setToken(userPrefUtils.getToken());
        new PFImplApi(getActivity()).getUserPoint(param, new VolleyListener() {
            @Override
            public void onStart(String tag) {

            }

            @Override
            public void onSuccess(String response, String tag) {
                // The local user shadows the field, so only the points label changes and the
                // cached user keeps its old points.
                FPUserData userData = JsonUtil.getMode(response, FPUserData.class);
                if (userData != null && userData.getData() != null) {
                    FPUser user = userData.getData().getUserInfo();
                    integral_tv.setText(user.getPoint()+"");
                }
            }

            @Override
            public void onFaile(VolleyError volleyError, String tag) {

            }
        });
    }
    private void initOptionPicker() {//条件选择器初始化

        //条件选择器
        pvOptions = new OptionsPickerView.Builder(getActivity(), new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                if (stageList.size() > 0) {
                    // Only the first level is used. For example, options1 = 1 gives the second
                    // entry, whose id 2 becomes stage "2".
                    xueduan.setText(stageList.get(options1)
                            .getPickerViewText());
                    stage= stageList.get(options1).getId()+"";
                    UserParam param = new UserParam();
                    // The picked id is sent as the subject id, while the local copy stores it as
                    // the grade id and grade name.
                    param.setSubjectId(stage);
                    param.setSchoolId(user.getSchoolId());
                    param.setRealName(user.getRealName());
                    param.setToken(userPrefUtils.getToken());
                    user.setGradeId(stage);
                    user.setGradeName(stageList.get(options1).getPickerViewText());
                    // The local copy is saved before the request, so it keeps the new stage even
                    // if the server refuses.
                    userPrefUtils.saveUser(user);
                    new UserApi(getActivity()).userInfoUpdate(param, new VolleyListener() {
                        @Override
                        public void onStart(String tag) {
                            showDialog(StringUtils.getString(R.string.get_login), false);
                        }

                        @Override
                        public void onSuccess(String response, String tag) {
                            dismissDialog();
                            if (JSONHelper.isSuccess(response)) {
                                Toast.makeText(getActivity(), "修改成功", Toast.LENGTH_SHORT).show();

                            }

                        }

                        @Override
                        public void onFaile(VolleyError volleyError, String tag) {
                            dismissDialog();
                            ResultCode.toastVolleyError(getActivity(),volleyError);
                        }
                    });

                }
            }
        })

                .setTitleText("选择学段")
                .setDividerType(WheelView.DividerType.FILL)
                .setDividerColor(getResources().getColor(R.color.c4))
                .setTextColorCenter(getResources().getColor(R.color.c1))
                .setContentTextSize(18)
                .setSelectOptions(0, 1, 2)  //设置默认选中项
                .isDialog(false)//是否显示为对话框样式
                .setOutSideCancelable(true)
                .setLineSpacingMultiplier(2.0f)
                .build();

        // The list is replaced after the picker is built. The listener reads the field when a
        // selection happens, so it sees this new list.
        stageList = new ArrayList<>();
        ProvinceBean p = new ProvinceBean(1, "小学", "", "");
        stageList.add(p);
        ProvinceBean p1 = new ProvinceBean(2, "初中", "", "");
        stageList.add(p1);
        ProvinceBean p2 = new ProvinceBean(3, "高中", "", "");
        stageList.add(p2);
        pvOptions.setPicker(stageList, null, null);

    }

    /**
     * Same refresh as onResume, for when paging makes the fragment visible. Before the view
     * exists nothing is refreshed; onResume does it then.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The view check also covers userPrefUtils, which is only set once onViewCreated has run
        // initData.
        if (isVisibleToUser && getView() != null) {
            user = userPrefUtils.getUser();
            name.setText(user.getRealName());
            school.setText(user.getSchoolName());
            if(setSchool){
                setSchool=false;
                updateSchool();
            }
            getPoint();
        }

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Runs the same refresh as onResume when the fragment is shown again through show/hide.
        if (!hidden) {
            user = userPrefUtils.getUser();
            name.setText(user.getRealName());
            school.setText(user.getSchoolName());
            if(setSchool){
                setSchool=false;
                updateSchool();
            }
            getPoint();
        }

    }
}
