/*
 * Shows one gallery page on a black background, stacking a zoomable TouchImageView1, a plain
 * ImageView for GIFs and a centered progress TextView. UrlPagerAdapterforImage creates these
 * views, calls setUrl for GIF entries, and for other entries sets the children's visibility, text
 * and bitmap itself. setUrl sends GIFs to mGifImageView through GlideUtils. A remote GIF is
 * fetched once into Constant.gifDir by LoadGifTask, and any other address is loaded by Glide as a
 * bitmap into mImageView. On success one image view becomes visible and the other view and the
 * text are hidden. On failure only the text changes.
 */
package com.evnerex.footprint.uc.galleryviewpager;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.evnerex.footprint.Constant;
import com.evnerex.footprint.R;
import com.evnerex.footprint.utils.GlideUtil.GlideUtils;
import com.evnerex.footprint.utils.util.FileUtility;
import com.evnerex.footprint.utils.util.StringUtils;

import java.io.File;

public class UrlTouchImageViewForImage extends RelativeLayout {
    /**
     * Zoomable view for still images; the adapter also writes to it directly and recycles its
     * bitmap.
     */
    protected TouchImageView1 mImageView;
    protected ImageView mGifImageView;
    /**
     * Loading and failure messages; the adapter shows or hides it as well.
     */
    protected TextView tvProgress;
    private GlideUtils imageLoaderClient;
    protected Context mContext;
    /**
     * Decoding options prepared in init.
     */
    private BitmapFactory.Options opt;
    /**
     * Address setUrl settled on: the webp-rewritten URL, a local GIF path, or the cache file path
     * of a remote GIF.
     */
    private String imageUrl;

    public UrlTouchImageViewForImage(Context ctx) {
        super(ctx);
        mContext = ctx;
        init();
    }

    /**
     * Used when the view is inflated from layout XML; both constructors end in init.
     */
    public UrlTouchImageViewForImage(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
        mContext = ctx;
        init();
    }

    public TouchImageView1 getImageView() {
        return mImageView;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    protected void init() {
        imageLoaderClient = new GlideUtils();
        // RGB_565 stores two bytes per pixel instead of four. The decoder rounds inSampleSize 50
        // down to the power of two 32, so a 6400x3200 image would decode to 200x100.
        opt = new BitmapFactory.Options();
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        opt.inSampleSize = 50;
        mImageView = new TouchImageView1(mContext);
        mGifImageView = new ImageView(mContext);
        // The GIF click handler finishes mContext, so it must be an Activity. The view's tag is
        // left to Glide, which refuses a view carrying another tag.
        setBackgroundColor(Color.BLACK);
        // The two image views share one LayoutParams object and both fill the page.
        LayoutParams p = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mImageView.setLayoutParams(p);
        mGifImageView.setLayoutParams(p);
        addView(mImageView);
        addView(mGifImageView);
        mImageView.setVisibility(View.GONE);
        mGifImageView.setVisibility(View.GONE);
        tvProgress = new TextView(mContext);
        tvProgress.setGravity(Gravity.CENTER);
        tvProgress.setTextSize(20);
        // Full width, own height, centered, so the message sits mid-page above both image views.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        tvProgress.setLayoutParams(params);
        tvProgress.setText(StringUtils.getString(R.string.imageloadingcontent2));
        addView(tvProgress);
    }

    public void setUrl(String imageUrl) {
        // GIFs keep their address, so the check below sees them and the animation is downloaded.
        if (imageUrl.startsWith("http://") && !imageUrl.endsWith(".gif")) {
            if (!imageUrl.contains("x-oss-process")) {
                imageUrl = imageUrl + (imageUrl.contains("?") ? "&" : "?") + "x-oss-process=image/format,webp";
            } else {
                imageUrl = imageUrl + "/format,webp";
            }
        }
        this.imageUrl = imageUrl;
        // Local GIFs ("file:" or a plain path) load straight into the GIF view. Remote ones are
        // cached in Constant.gifDir under the URL's hashCode, e.g. 12345 maps to gifDir/12345.gif,
        // and an existing file is reused without downloading.
        if (imageUrl.endsWith(".gif")) {
            if (imageUrl.startsWith("file:") || imageUrl.startsWith("/")) {
                mGifImageView.setVisibility(View.VISIBLE);

                mGifImageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping the GIF finishes the hosting screen.
                        Activity activity = (Activity) mContext;
                        activity.finish();
                    }
                });

                mImageView.setVisibility(View.GONE);
                tvProgress.setVisibility(View.GONE);
                imageLoaderClient.Glidde_loadImage(mContext, imageUrl, mGifImageView);
            } else {
                File dirf = new File(Constant.gifDir);
                if (!dirf.exists()) {
                    // The app folder above gifDir may not exist yet either.
                    dirf.mkdirs();
                }
                // Distinct URLs map to one file only if their hashCode values match; negative
                // values give names such as -42.gif.
                File f = new File(Constant.gifDir + "/" + imageUrl.hashCode() + ".gif");
                // Stored before the download finishes, so getImageUrl returns the cache path at
                // once.
                this.imageUrl = Constant.gifDir + "/" + imageUrl.hashCode() + ".gif";
                if (f.exists()) {
                    mGifImageView.setVisibility(View.VISIBLE);

                    mGifImageView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Activity activity = (Activity) mContext;
                            activity.finish();
                        }
                    });

                    mImageView.setVisibility(View.GONE);
                    tvProgress.setVisibility(View.GONE);
                    imageLoaderClient.Glidde_loadImage(mContext, "file://" + f.getPath(), mGifImageView);
                } else {
                    // The remote URL, not the cache path, is passed to the task.
                    new LoadGifTask(f).execute(imageUrl);
                }

            }
        } else {
            // Any address not ending in ".gif" lands here; skipMemoryCache keeps the bitmap out of
            // Glide's memory cache, although the adapter's destroyItem may later recycle it.
            Glide.with(mContext).load(imageUrl).asBitmap().skipMemoryCache(true).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    // A failure while showing the bitmap is printed and otherwise ignored.
                    try {
                        mImageView.setVisibility(View.VISIBLE);
                        mGifImageView.setVisibility(View.GONE);
                        tvProgress.setVisibility(View.GONE);
                        mImageView.setScaleType(ImageView.ScaleType.MATRIX);
                        mImageView.setImageBitmap(resource);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    super.onLoadFailed(e, errorDrawable);
                    tvProgress.setText(StringUtils.getString(R.string.imageloadingcontent1));
                }
            });
        }
    }


    /**
     * Fetches a remote GIF into its cache file off the main thread and, on success, shows it from
     * that file.
     */
    public class LoadGifTask extends AsyncTask<String, Void, Boolean> {
        private File f;

        public LoadGifTask(File f) {
            this.f = f;
        }

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                String url = params[0];
                if (!f.exists()) {
                    // An empty file is created first, then filled by the download.
                    f.createNewFile();
                }
                // true here means only that loadFileFromUrl did not throw.
                FileUtility.loadFileFromUrl(url, f.getPath());
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                // No partial file is left, so a later setUrl downloads again.
                f.delete();
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Displays the GIF like a cache hit does, but without attaching the click listener.
            if (result) {
                mGifImageView.setVisibility(View.VISIBLE);
                tvProgress.setVisibility(View.GONE);
                mImageView.setVisibility(View.GONE);
                imageLoaderClient.Glidde_loadImage(mContext, "file://" + f.getPath(), mGifImageView);
            } else {
                tvProgress.setText(StringUtils.getString(R.string.imageloadingcontent1));
            }
        }
    }
}
