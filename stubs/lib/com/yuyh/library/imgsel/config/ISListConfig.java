// Stand-in for ImageSelector's ISListConfig: how the image picker looks and how many images it
// hands back. The picker (MultiImageSelectorActivity) reads it; crop and camera are not offered.
package com.yuyh.library.imgsel.config;

import android.graphics.Color;

import java.io.Serializable;

public class ISListConfig implements Serializable {

    public boolean multiSelect = true;
    public int maxNum = 9;
    public String title = "图片";
    public int titleColor = Color.WHITE;
    public int titleBgColor = Color.parseColor("#3F51B5");
    public int statusBarColor = Color.parseColor("#3F51B5");
    public String btnText = "确定";
    public int btnTextColor = Color.WHITE;

    public static class Builder {

        private final ISListConfig config = new ISListConfig();

        public Builder multiSelect(boolean multiSelect) {
            config.multiSelect = multiSelect;
            return this;
        }

        /**
         * Ignored here, where the library keeps earlier picks checked.
         */
        public Builder rememberSelected(boolean rememberSelected) {
            return this;
        }

        public Builder maxNum(int maxNum) {
            config.maxNum = maxNum;
            return this;
        }

        public Builder title(String title) {
            config.title = title;
            return this;
        }

        public Builder titleColor(int color) {
            config.titleColor = color;
            return this;
        }

        public Builder titleBgColor(int color) {
            config.titleBgColor = color;
            return this;
        }

        public Builder statusBarColor(int color) {
            config.statusBarColor = color;
            return this;
        }

        public Builder btnText(String text) {
            config.btnText = text;
            return this;
        }

        public Builder btnTextColor(int color) {
            config.btnTextColor = color;
            return this;
        }

        /**
         * Ignored: the back key is always a text arrow.
         */
        public Builder backResId(int resId) {
            return this;
        }

        public Builder allImagesText(String text) {
            return this;
        }

        /**
         * Ignored: unlike the library, no camera cell.
         */
        public Builder needCamera(boolean needCamera) {
            return this;
        }

        /**
         * Ignored: unlike the library, nothing is ever cropped.
         */
        public Builder needCrop(boolean needCrop) {
            return this;
        }

        public Builder cropSize(int aspectX, int aspectY, int outputX, int outputY) {
            return this;
        }

        public ISListConfig build() {
            return config;
        }
    }
}
