/*
 * Crops a picture picked in the image selector to a square and returns the saved result. onCreate
 * runs initView (1:1 crop mode) and initData, which reads the chosen Image and selectType from the
 * intent and decodes the picture off the main thread at screen size into the crop view. The
 * forward button saves the crop to a timestamped file. For selectType 1 (avatar, the default) it
 * checks the network, uploads the file, registers the returned key as the avatar and only then
 * returns the path; other types return the path at once. The progress dialog stays up across the
 * upload and avatar calls until either finishes or fails.
 */
package com.evnerex.footprint.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.evnerex.footprint.Constant;
import com.evnerex.footprint.R;
import com.evnerex.footprint.api.ResultCode;
import com.evnerex.footprint.api.UserApi;
import com.evnerex.footprint.api.param.UserParam;
import com.evnerex.footprint.base.FFBaseActivity;
import com.evnerex.footprint.bean.FPUser;
import com.evnerex.footprint.http.VolleyListener;
import com.evnerex.footprint.model.result.FFFileData;
import com.evnerex.footprint.uc.CropImageView;
import com.evnerex.footprint.util.FFToast;
import com.evnerex.footprint.util.FPUserPrefUtils;
import com.evnerex.footprint.utils.GlideUtil.GlideUtils;
import com.evnerex.footprint.utils.util.BitmapUtility;
import com.evnerex.footprint.utils.util.DensityUtils;
import com.evnerex.footprint.utils.util.JSONHelper;
import com.evnerex.footprint.utils.util.JsonUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.IOException;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;
import me.nereo.multi_image_selector.bean.Image;

import zuo.biao.library.interfaces.OnBottomDragListener;

public class CutPhotoActivity extends FFBaseActivity implements OnBottomDragListener {

    private static final String KEY_IMG_INDEX = "img_index";

    private int mImageIndex = 5;

    private CropImageView mCropView;

	/**
	 * 图片数据
	 */
    private Image selectImage;

	/**
	 * 选择类型: 1:头像
	 */
    private int selectType;

    /**
     * Path of the last saved crop; empty until onForwardClick saves one, and returned to the
     * caller under the "userPath" extra.
     */
    private String userPath = "";

    private GlideUtils glideUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cut_photo, this);

        initView();
        initData();
    }

    @Override
    public void onForwardClick(View v) {
        // When the crop view yields no bitmap the click does nothing.
        Bitmap cropped = mCropView.getCroppedBitmap();
        if (cropped != null) {
            // The current millisecond count makes the file name, so each save gets a new file
            // under the user icon directory rather than overwriting the last.
            userPath = Constant.userIconDir + System.currentTimeMillis();
            try {
                BitmapUtility.saveFile(cropped, userPath);
				//头像：先检查网络
				if (selectType == 1) {
					// The returned flag is not used here; checkNetworkState itself starts the
					// upload when a network is available and otherwise only shows a toast.
					checkNetworkState();
				} else {
					//设置结果，并且结束当前的activity
					Intent intent = new Intent(this, MultiImageSelectorActivity.class);
					if (!"".equals(userPath)) {
						intent.putExtra("userPath", userPath);
					}
					// The intent only carries data back to the caller; its target class is not
					// started.
					setResult(RESULT_OK, intent);
					finish();
				}


            } catch (IOException e) {
                e.printStackTrace();
                FFToast.makeText(this, "图片保存失败，请重试", Toast.LENGTH_SHORT).show();
            }
        }

    }

    @Override
    public void initView() {
        tvBaseTitle.setText("选择图片");
        mCropView = (CropImageView) findViewById(R.id.cropImageView);

        mCropView.setCropMode(CropImageView.CropMode.RATIO_1_1);
        mCropView.setScaleType(ImageView.ScaleType.FIT_CENTER);

    }

    @Override
    public void initData() {
        // Defaults to 1, so a caller that omits selectType gets the avatar upload path.
        selectType = getIntent().getIntExtra("selectType", 1);
        selectImage = (Image) getIntent().getSerializableExtra("select_result");
        glideUtils = new GlideUtils();
        // Without a selected image there is nothing to crop, so the screen closes right away.
        if (selectImage == null) {
            FFToast.makeText(this, "图片加载失败，请重新选择", Toast.LENGTH_SHORT).show();
            finish();
        } else {
            new LoadImageAsyncTask().execute(selectImage.path);
        }


    }

    @Override
    public void initEvent() {

    }


    /**
     * 网络监测
     *
     * @return 网络是否可用
     */
    private boolean checkNetworkState() {
        boolean flag = false;
        //得到网络连接信息
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        //去进行判断网络是否连接
        if (manager.getActiveNetworkInfo() != null) {

            flag = manager.getActiveNetworkInfo().isAvailable();
        }
        if (!flag) {
            FFToast.makeText(this, "网络异常，请稍后再试", Toast.LENGTH_SHORT).show();
        } else {
            uploadImage();

        }

        return flag;
    }

    /**
     * Only runs with a saved path; a missing file shows the reload toast instead of sending. The
     * dialog shown here is dismissed by the failure handler or by the avatarUpdate callbacks, not
     * on upload success.
     */
    private void uploadImage() {
        if (!"".equals(userPath)) {
            File file = new File(userPath);
            if (!file.exists()) {
                FFToast.makeText(this, "图片加载失败，请重新选择", Toast.LENGTH_SHORT).show();
            } else {
                showDialog("保存中，请稍后...", false);
                new UserApi(this).userFile(file, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        String reply = new String(responseBody);
                        FFFileData ffFileData = JsonUtil.getMode(reply, FFFileData.class);
                        // Success needs both the result flag in the reply and a data block
                        // carrying the key and URL; the key goes to avatarUpdate, and the URL is
                        // kept for the stored user.
                        if (JSONHelper.isSuccess(reply) && ffFileData != null && ffFileData.getData() != null) {
                            avatarUpdate(ffFileData.getData().getKey(), ffFileData.getData().getUrl());
                        } else {
                            // Reuses the failure path so a rejected reply also dismisses the
                            // dialog and shows the network toast.
                            onFailure(statusCode, headers, responseBody, null);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        dismissDialog();
                        Toast.makeText(CutPhotoActivity.this, "网络异常，请稍后再试", Toast.LENGTH_SHORT).show();
                    }
                }, "image");
            }
        }
    }

    /**
     * Sets the uploaded file as the avatar, saves its URL in the saved user and returns userPath.
     */
    private void avatarUpdate(String key, final String url) {
        final FPUserPrefUtils userPrefUtils = new FPUserPrefUtils(this);
        UserParam param = new UserParam();
        param.setToken(userPrefUtils.getToken());
        param.setKey(key);
        new UserApi(this).avatarUpdate(param, new VolleyListener() {
            @Override
            public void onStart(String tag) {

            }

            @Override
            public void onSuccess(String response, String tag) {
                dismissDialog();
                // A server-side rejection shows its message and keeps the screen open; the stored
                // user is left unchanged.
                if (!JSONHelper.isSuccess(response)) {
                    Toast.makeText(CutPhotoActivity.this, "" + JSONHelper.getResultMsg(response), Toast.LENGTH_SHORT).show();
                    return;
                }
                // The stored user is read, given the uploaded URL and saved back, so later reads
                // of the preferences return the new avatar.
                FPUser user = userPrefUtils.getUser();
                user.setAvatar(url);
                userPrefUtils.saveUser(user);
                Intent intent = new Intent(CutPhotoActivity.this, MultiImageSelectorActivity.class);
                intent.putExtra("userPath", userPath);
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void onFaile(VolleyError volleyError, String tag) {
                dismissDialog();
                ResultCode.toastVolleyError(CutPhotoActivity.this, volleyError);
            }
        });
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


    private void incrementImageIndex() {
        mImageIndex++;
        if (mImageIndex > 5) {
            mImageIndex -= 5;
        }
    }

    /**
     * Builds a mipmap resource name from the index, e.g. 3 gives "sample3", and decodes it after
     * looking its id up at run time.
     */
    public Bitmap getImageForIndex(int index) {
        String name = "sample" + index;
        int resource = getResources().getIdentifier(name, "mipmap", getPackageName());
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), resource);
        return bitmap;
    }

    /**
     * Runs the decode off the main thread, with the loading dialog shown before and dismissed
     * after.
     */
    class LoadImageAsyncTask extends AsyncTask<String, Void, Bitmap> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showDialog("正在加载", true);
        }

        @Override
        protected Bitmap doInBackground(String... uri) {
            // Screen width and height are passed as the target size for the decoded bitmap.
            int w = DensityUtils.getScreenW(CutPhotoActivity.this);
            int h = DensityUtils.getScreenH(CutPhotoActivity.this);
            return glideUtils.Glide_getBitmap(CutPhotoActivity.this, selectImage.path, w, h);
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            // A null bitmap means decoding failed; the screen then closes after the toast, and the
            // dialog is still dismissed.
            if (result != null) {
                mCropView.setImageBitmap(result);
            } else {
                FFToast.makeText(CutPhotoActivity.this, "图片加载失败，请重新选择", Toast.LENGTH_SHORT).show();
                finish();
            }
            dismissDialog();


        }
    }
}
