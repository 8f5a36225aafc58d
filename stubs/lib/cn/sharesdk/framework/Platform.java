// Stand-in for ShareSDK's Platform: a share target that takes what it is given. share() records the
// params in ShareSDK.SHARED under the platform's name and answers the listener's onComplete on the
// main thread.
package cn.sharesdk.framework;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class Platform {

    public static final int SHARE_WEBPAGE = 4;
    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;

    public static class ShareParams {

        private String title;
        private String titleUrl;
        private String text;
        private String url;
        private String imagePath;
        private Bitmap imageData;
        private int shareType;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setTitleUrl(String titleUrl) {
            this.titleUrl = titleUrl;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setImagePath(String imagePath) {
            this.imagePath = imagePath;
        }

        public void setImageData(Bitmap imageData) {
            this.imageData = imageData;
        }

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }
    }

    private final String name;
    private PlatformActionListener listener;

    Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /** Client-app login is not part of this stand-in. */
    public void SSOSetting(boolean disabled) {
    }

    /**
     * Nothing is sent anywhere, unlike ShareSDK: the params are only stored in ShareSDK.SHARED,
     * replacing any earlier share under this name.
     */
    public void share(ShareParams params) {
        ShareSDK.SHARED.put(name, params);
        complete(ACTION_SHARE);
    }

    public void showUser(String account) {
        complete(ACTION_USER_INFOR);
    }

    /**
     * Every action is reported as a success with an empty result map; onError and onCancel are
     * never called, unlike ShareSDK.
     */
    private void complete(int action) {
        PlatformActionListener current = listener;
        if (current != null) {
            new Handler(Looper.getMainLooper()).post(
                    () -> current.onComplete(this, action, new HashMap<>()));
        }
    }
}
