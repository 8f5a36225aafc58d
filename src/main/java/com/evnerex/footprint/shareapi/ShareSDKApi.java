/*
 * Builds and launches social shares through the ShareSDK library. The Context-based showShare
 * fills the one-key share UI and starts CreatFile, a background task that downloads the share
 * image into a local cache path. The class-invite and message helpers build a link or text from
 * fixed URL prefixes plus an id. The Platform-based share methods fill ShareParams with those
 * links and the bundled logo, attach a listener that toasts the outcome, then share directly.
 */
package com.evnerex.footprint.shareapi;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.evnerex.footprint.Constant;
import com.evnerex.footprint.GuZhiApplication;
import com.evnerex.footprint.R;
import com.evnerex.footprint.bean.FPUser;
import com.evnerex.footprint.util.FFUserPrefUtils;
import com.evnerex.footprint.util.FPUserPrefUtils;
import com.evnerex.footprint.utils.GlideUtil.GlideUtils;
import com.evnerex.footprint.utils.util.BitmapUtility;

import java.util.HashMap;

public class ShareSDKApi{

    /**
     * 教师邀请链接地址
     */
    public final static String TEACHER_SHAREURL = "http://m.app.example/invitation/index.html#/login?classId=";
    /**
     * 家长邀请链接地址
     */
    public final static String PARENT_SHAREURL = "http://m.app.example/invitation/index.html#/login?classId=";
    /**
     * 消息分享链接地址
     */
    public final static String MESSAGE_SHAREURL = "http://m.app.example/invitation/index.html#/message?messageId=";
    /**
     * 默认分享图片的地址
     */
    public final static String SHAREIMAGE = "https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1535604437131&di=d0d8879213c8589fa9ccdb899b0f1ae8&imgtype=0&src=http%3A%2F%2Fpic36.photophoto.cn%2F20150804%2F0017029458743174_b.jpg";

    /**
     * Opens the one-key share UI, with an empty title or image falling back to a fixed default.
     * The image must contain '/', since its last path segment, slash included, names the local
     * cache file: an image ending in /pic.jpg maps to Constant.shareImage + "/pic.jpg".
     */
    @SuppressWarnings("deprecation")
    public static void showShare(Context context,String title, String desc, String url, String image, PlatformActionListener platformActionListener) {

        OnekeyShare oks = new OnekeyShare();

        //关闭sso授权
        oks.disableSSOWhenAuthorize();

        if (TextUtils.isEmpty(title))
            title = "小树点";
        // title标题
        oks.setTitle("" + title);
        // titleUrl是标题的网络链接

        oks.setTitleUrl(url);

        // text是分享文本
        oks.setText(desc);
        if (TextUtils.isEmpty(image))
            image = SHAREIMAGE;
        // 本地缓存的分享图片路径
        oks.setImagePath(Constant.shareImage + image.substring(image.lastIndexOf("/")));

        // url是分享链接
        oks.setUrl(url);
        // site是分享此内容的网站名称
        oks.setSite(title);
        // siteUrl是分享此内容的网站地址
        oks.setSiteUrl(url);

        //分享回调
        oks.setCallback(platformActionListener);

        // 启动分享GUI
        oks.show(context);

        // Started after show(), this task writes the downloaded image to the path given to
        // setImagePath above, so both path expressions must stay identical.
        new CreatFile(context,title,desc,url,image,platformActionListener).execute();
    }


    /**
     * Background task that loads imageUrl as a bitmap and saves it under Constant.shareImage,
     * using the same last-segment file name that showShare passes to setImagePath.
     */
    static class CreatFile extends AsyncTask<Object, String, String> {
        private String imageUrl = "";
        String title = "";
        String summary = "";
        String targetUrl = "";
        private GlideUtils glideUtils;
        Context context;
        PlatformActionListener platformActionListener;

        public CreatFile(Context context,String title, String summary, String targetUrl, String imageUrl,PlatformActionListener platformActionListener) {
            this.context = context;
            this.title = title;
            this.summary = summary;
            this.targetUrl = targetUrl;
            this.imageUrl = imageUrl;
            this.platformActionListener = platformActionListener;
            glideUtils = new GlideUtils();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Object... params) {
            String result = "";
            // Returns "1" when load and save finish and "0" on any exception, which is logged and
            // caught so it does not escape the task.
            try {
                BitmapUtility.saveFile(glideUtils.loadShareBitmap200(context, imageUrl), Constant.shareImage + imageUrl.substring(imageUrl.lastIndexOf("/")));
                result = "1";
            } catch (Exception e) {
                e.printStackTrace();
                result = "0";
            }
            return result;
        }


        @Override
        protected void onPostExecute(String result) {
            if ("0".equals(result)){
            }
            super.onPostExecute(result);
        }
    }

    /**
     * Returns the invite link for a class. roleType 2 gives the parent prefix plus classGuid,
     * while 1 and any other value give the teacher prefix plus classGuid; for example, roleType 3
     * still yields the teacher link.
     */
    public final static String getClassShare(String classGuid, String teacherName, String className, int roleType) {
        new FFUserPrefUtils(GuZhiApplication.getInstance()).getUser();
        if (roleType == 1) {
            return TEACHER_SHAREURL  + classGuid;
        } else if (roleType == 2) {
            return PARENT_SHAREURL  + classGuid;
        } else {
            return TEACHER_SHAREURL  + classGuid;
        }
    }

    /**
     * Builds plain-text invite copy from the stored user's school name, className, teacherName and
     * a role-specific group name, then appends the same link getClassShare would return. As there,
     * roleType 2 selects the parent wording and every other value selects the teacher wording.
     */
    public final static String getClassShare2(String classGuid, String teacherName, String className, int roleType) {
        FPUser user = new FPUserPrefUtils(GuZhiApplication.getInstance()).getUser();
        String url = "";
        String text = "";
        if (roleType == 1) {
            text = user.getSchoolName() + className + "的班主任" + teacherName + "老师邀请您加入【小树点教师群】——家校互动、信息必达、便捷组班、多维点评，尽在小树点APP。点击注册、下载使用小树点APP。";
            url = TEACHER_SHAREURL + classGuid;
            text += url;
        } else if (roleType == 2) {
            text = user.getSchoolName() + className + "的班主任" + teacherName + "老师邀请您加入【小树点家长群】——家校互动、信息必达、便捷组班、多维点评，尽在小树点APP。点击注册、下载使用小树点APP。";
            url = PARENT_SHAREURL + classGuid;
            text += url;
        } else {
            text = user.getSchoolName() + className + "的班主任" + teacherName + "老师邀请您加入【小树点教师群】——家校互动、信息必达、便捷组班、多维点评，尽在小树点APP。点击注册、下载使用小树点APP。";
            url = TEACHER_SHAREURL + classGuid;
            text += url;
        }
        return text;
    }

    /**
     * Shares a class invite straight to one platform without the share UI. Title and text come
     * from teacherName and className, both URLs come from getClassShare, and the image is the
     * bundled logo decoded from resources.
     */
    public static void showShare(Platform.ShareParams sharedParams, Platform sharePlatform, String teacherName, String className, final Context context, int roleType,String classGuid) {

        sharedParams.setText("邀您加入" + className + "小树点班级群，让了解学生成为可能。");
        sharedParams.setTitle("来自" + teacherName + "老师的邀请");
        sharedParams.setTitleUrl(ShareSDKApi.getClassShare(classGuid, teacherName, className, roleType));
        sharedParams.setUrl(ShareSDKApi.getClassShare(classGuid, teacherName, className, roleType));
        sharedParams.setShareType(Platform.SHARE_WEBPAGE);
        Bitmap bitmap = BitmapFactory.decodeResource(
                GuZhiApplication.getInstance().getResources(),
                R.drawable.ff_logo);
        sharedParams.setImageData(bitmap);
        // The listener is set before share() so that each outcome (success, error or cancel)
        // reaches it, and each one shows a short toast on the captured context.
        sharePlatform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                Toast.makeText(context,
                        "分享成功",
                        Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {

                Toast.makeText(context,
                        "分享失败",
                        Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel(Platform platform, int i) {
                Toast.makeText(context,
                        "分享取消",
                        Toast.LENGTH_SHORT).show();
            }
        });
        sharePlatform.share(sharedParams);
    }


    /**
     * Message link: the message prefix with messageId appended.
     */
    public final static String getMessageShare(String messageId) {
        return MESSAGE_SHAREURL + messageId;
    }

    /**
     * Returns share text built from className, fixed connecting text, teacherName and a fixed
     * new-message phrase, followed directly by the getMessageShare link.
     */
    public final static String getMessageShare2(String teacherName, String className, String messageId) {
        new FFUserPrefUtils(GuZhiApplication.getInstance()).getUser();
        String text = "";
        text = className + "的" + teacherName + "发布了新消息";
        String url = MESSAGE_SHAREURL + messageId;
        text += url;
        return text;
    }

    /**
     * Shares one message to a platform. The title uses the same wording as getMessageShare2
     * without the link, the text is messageContent, and both title URL and URL are the
     * getMessageShare link for messageGuid.
     */
    public static void showMessageShare(Platform.ShareParams sharedParams, Platform sharePlatform, String teacherName, String className, final Context context, String messageContent,String messageGuid) {

        sharedParams.setTitle(className + "的" + teacherName + "发布了新消息");
        sharedParams.setText(messageContent);
        sharedParams.setTitleUrl(ShareSDKApi.getMessageShare(messageGuid));
        sharedParams.setShareType(Platform.SHARE_WEBPAGE);
        // Registered before the final share() call, with the same three toasts as the class-invite
        // share.
        sharePlatform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                Toast.makeText(context,
                        "分享成功",
                        Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {

                Toast.makeText(context,
                        "分享失败",
                        Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel(Platform platform, int i) {
                Toast.makeText(context,
                        "分享取消",
                        Toast.LENGTH_SHORT).show();
            }
        });
        Bitmap bitmap = BitmapFactory.decodeResource(
                GuZhiApplication.getInstance().getResources(),
                R.drawable.ff_logo);
        sharedParams.setImageData(bitmap);
        sharedParams.setUrl(ShareSDKApi.getMessageShare(messageGuid));
        sharedParams.setShareType(Platform.SHARE_WEBPAGE);
        sharePlatform.share(sharedParams);
    }


}
