// Stand-in for ShareSDK's OnekeyShare: show() lists the platforms (WeChat Moments, WeChat, QQ) in a
// dialog and shares the page to the one tapped, reporting to the callback.
package cn.sharesdk.onekeyshare;

import android.app.AlertDialog;
import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class OnekeyShare {

    private static final String[] PLATFORMS = {WechatMoments.NAME, Wechat.NAME, QQ.NAME};
    private static final String[] LABELS = {"微信朋友圈", "微信好友", "QQ"};

    private final Platform.ShareParams params = new Platform.ShareParams();
    private PlatformActionListener callback;

    /** Client-app login is not part of this stand-in. */
    public void disableSSOWhenAuthorize() {
    }

    public void setTitle(String title) {
        params.setTitle(title);
    }

    public void setTitleUrl(String titleUrl) {
        params.setTitleUrl(titleUrl);
    }

    public void setText(String text) {
        params.setText(text);
    }

    public void setImagePath(String imagePath) {
        params.setImagePath(imagePath);
    }

    public void setUrl(String url) {
        params.setUrl(url);
    }

    /** The site name and address only label the share on QZone, which is not offered. */
    public void setSite(String site) {
    }

    public void setSiteUrl(String siteUrl) {
    }

    public void setCallback(PlatformActionListener callback) {
        this.callback = callback;
    }

    public void show(Context context) {
        params.setShareType(Platform.SHARE_WEBPAGE);
        new AlertDialog.Builder(context)
                .setTitle("分享")
                .setItems(LABELS, (dialog, which) -> {
                    Platform platform = ShareSDK.getPlatform(PLATFORMS[which]);
                    platform.setPlatformActionListener(callback);
                    platform.share(params);
                })
                .show();
    }
}
