/*
 * Wraps common Glide requests that load images into ImageViews, and others that fetch bitmaps or
 * cached files synchronously. Most String sources pass through judgeIslineImageToHead, which
 * returns them unchanged. The ImageView loaders differ in scaling, caching, transformation and
 * placeholder choices, and most of them catch exceptions thrown while building the request. The
 * bitmap and path methods block on future.get() until loading ends, returning null for bitmaps or
 * "" for paths on failure.
 */
package com.evnerex.footprint.utils.GlideUtil;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.target.Target;
import com.evnerex.footprint.R;

import java.io.File;
import java.util.concurrent.ExecutionException;

public class GlideUtils {

    /**
     * 使用ApplicationContext进行Glide加载
     *
     * @param mContext
     * @param imageUrl
     * @param imageView
     */
    private void loadImageSimpleTargetApplicationContext(Context mContext, String imageUrl, ImageView imageView) {
        // The application context ties the request to the app's lifetime instead of an Activity's,
        // so it is not cancelled when a screen stops.
        Glide.with(mContext.getApplicationContext())
                .load(judgeIslineImageToHead(imageUrl))
                .asBitmap()
                .into(imageView);
    }

    /**
     * 使用缩略图功能进行Glide加载，.thumbnail()
     *
     * @param mContext
     * @param imageUrl
     * @param imageView
     */
    public void loadImageThumbnailRequest(Context mContext, String imageUrl, ImageView imageView) {
        // The thumbnail request loads the same URL without the helper; Glide shows its result
        // until the main request completes.
        DrawableRequestBuilder<String> thumbnailRequest = Glide
                .with(mContext)
                .load(imageUrl);

        Glide.with(mContext)
                .load(judgeIslineImageToHead(imageUrl))
                .thumbnail(thumbnailRequest)
                .into(imageView);
    }

    public Bitmap Glide_getBitmap(Context mContext, String imageUrl, int w , int h) {
        Bitmap myBitmap = null;
        // get() blocks until the bitmap is decoded at w by h, so this must run off the main
        // thread.
        try {
            myBitmap = Glide.with(mContext)
                    .load(judgeIslineImageToHead(imageUrl))
                    .asBitmap()
                    .into(w, h)
                    .get();
        } catch (InterruptedException e) {
            // Interruption is logged and the thread's interrupt flag restored before returning
            // null; a load failure (ExecutionException) also returns null.
            e.printStackTrace();
            Thread.currentThread().interrupt();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return myBitmap;
    }

    public String Glidde_getLocePath(Context mContext, String imageUrl, int w , int h) {
        String path = "";
        // downloadOnly fetches the source into Glide's disk cache without decoding it; get() then
        // waits for the cached File.
        FutureTarget<File> future = Glide.with(mContext)
                .load(judgeIslineImageToHead(imageUrl))
                .downloadOnly(w, h);
        try {
            File cacheFile = future.get();
            path = cacheFile.getAbsolutePath();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        // Stays "" when the wait is interrupted or the download fails.
        return path;
    }
    /**
     * 加载图片banner
     *
     * @param mContext
     * @param uri
     * @param imageView
     */
    public void Glidde_loadImageBanner(Context mContext, String uri, ImageView imageView) {
        // The catch covers only errors raised while building or starting the request; a failed
        // download shows default_icon through error() instead.
        try {
            Glide.with(mContext).load(judgeIslineImageToHead(uri)).crossFade().error(R.drawable.default_icon).placeholder(R.drawable.default_icon).into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void Glidde_loadImage(Context mContext, String uri, ImageView imageView) {
        try {
            // centerCrop fills the view and trims the overflow; default_icon is shown while
            // loading and if loading fails.
            Glide.with(mContext).load(judgeIslineImageToHead(uri)).centerCrop().crossFade().error(R.drawable.default_icon).placeholder(R.drawable.default_icon).into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void Glidde_loadImagefitCenter(Context mContext, String uri, ImageView imageView) {
        try {
            Glide.with(mContext).load(judgeIslineImageToHead(uri)).crossFade().error(R.drawable.default_icon).placeholder(R.drawable.default_icon).into(imageView);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 原样返回图片地址
     *
     * @param url
     * @return
     */
    private Object judgeIslineImageToHead(String url) {
        // Returns the URL unchanged, so callers' sources reach Glide as given, null included.
        return url;
    }

    /**
     * Overload for a drawable resource id rather than a URL string; it skips
     * judgeIslineImageToHead.
     */
    public void Glidde_loadImage(Context mContext, int uri, ImageView imageView) {
        try {
            Glide.with(mContext).load(uri).centerCrop().crossFade().error(R.drawable.default_icon).placeholder(R.drawable.default_icon).into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void Glidde_loadSplashImage(Context mContext, String uri, ImageView imageView) {
        try {
            // No placeholder is given, so nothing is shown in the view until the image or the
            // error icon arrives.
            Glide.with(mContext).load(judgeIslineImageToHead(uri)).centerCrop().crossFade().error(R.drawable.default_icon).into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void Glidde_loadImage1(Context mContext, String uri, ImageView imageView) {
        try {
            Glide.with(mContext).load(judgeIslineImageToHead(uri)).crossFade().error(R.drawable.default_icon).placeholder(R.drawable.default_icon).into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置缩略图大小，得到想要的效果，如下：
     * <p>
     * .override(int width, int height)
     *
     * @param mContext
     * @param uri
     */
    public void Glidde_loadOverrideImage(Context mContext, String uri, ImageView imageView, int w, int h) {
        try {
            // override decodes at exactly w by h pixels, e.g. 100 by 100, instead of the
            // ImageView's measured size; centerCrop then crops to that box.
            Glide.with(mContext).load(judgeIslineImageToHead(uri)).centerCrop().crossFade().error(R.drawable.default_icon).placeholder(R.drawable.default_icon)
                    .override(w, h)
                    .into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 跳过内存缓存:
     * <p>
     * .skipMemoryCache(true)
     *
     * @param mContext
     * @param uri
     * @param imageView
     */
    public void Glidde_load_skipMemoryCache(Context mContext, String uri, ImageView imageView) {
        try {
            // skipMemoryCache makes each call decode again from the disk cache or network instead
            // of reusing an in-memory bitmap.
            Glide.with(mContext).load(judgeIslineImageToHead(uri)).centerCrop().crossFade().error(R.drawable.default_icon).skipMemoryCache(true)
                    .placeholder(R.drawable.default_icon)
                    .into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 不使用任何磁盘缓存策略（无缓存）.diskCacheStrategy(DiskCacheStrategy.NONE)
     *
     * @param mContext
     * @param uri
     * @param imageView
     */
    public void Glidde_load_diskCacheStrategy(Context mContext, String uri, ImageView imageView) {
        try {
            Glide.with(mContext).load(judgeIslineImageToHead(uri)).centerCrop().crossFade().error(R.drawable.default_icon)
                    .diskCacheStrategy(DiskCacheStrategy.NONE) //不使用任何缓存策略（无缓存）
                    .placeholder(R.drawable.default_icon)
                    .into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 运用diskCacheStrategy和skipMemoryCache结合使用，就不会缓存任何数据
     * .skipMemoryCache(true)和.diskCacheStrategy(DiskCacheStrategy.NONE)
     *
     * @param mContext
     * @param uri
     * @param imageView
     */
    public void Glidde_load_TowNone(Context mContext, String uri, ImageView imageView) {
        try {
            // With no disk cache and no memory cache, each call fetches the source again, so an
            // image that changes behind the same URL is always fetched fresh.
            Glide.with(mContext).load(judgeIslineImageToHead(uri)).centerCrop().crossFade().error(R.drawable.default_icon)
                    .diskCacheStrategy(DiskCacheStrategy.NONE) //不使用任何缓存策略（无缓存）
                    .skipMemoryCache(true)//跳过内存缓存
                    .placeholder(R.drawable.default_icon)
                    .into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void Glidde_loadRoudImage(Context mContext, String uri, ImageView imageView, int radius) {
        try {
            // Rounded corners come from RoundedCornersTransformation, built with the given radius
            // and 0 as its third argument.
            Glide.with(mContext).load(judgeIslineImageToHead(uri)).centerCrop().crossFade().error(R.drawable.default_icon).placeholder(R.drawable.default_icon)
                    .bitmapTransform(new RoundedCornersTransformation(mContext, radius, 0))
                    .into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Delivers the decoded bitmap to a caller-supplied Target, which handles the result itself;
     * the URL is not routed through judgeIslineImageToHead, and no exceptions are caught.
     */
    public void loadImageSimpleTarget(Context mContext, String uri, Target target) {
        Glide.with(mContext)
                .load(uri)
                .asBitmap()
                .into(target);
    }

    public void Glidde_loadRoudImage2(Context mContext, String uri, ImageView imageView, int radius) {
        try {
            // Same chain as Glidde_loadRoudImage, except that RoundedCornersTransformation also
            // receives CornerType.TOP.
            Glide.with(mContext).load(judgeIslineImageToHead(uri)).centerCrop().crossFade().error(R.drawable.default_icon).placeholder(R.drawable.default_icon)
                    .bitmapTransform(new RoundedCornersTransformation(mContext, radius, 0, RoundedCornersTransformation.CornerType.TOP))
                    .into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载圆形裁剪的图片
     *
     * @param mContext
     * @param uri
     * @param imageView
     */
    public void Glidde_loadCropCircleImage(Context mContext, String uri, ImageView imageView) {
        try {
            // Uses the person placeholder rather than default_icon, and CropCircleTransformation
            // for the circular crop.
            Glide.with(mContext).load(judgeIslineImageToHead(uri)).centerCrop().crossFade()
                    .error(R.mipmap.fp_person_defult)
                    .placeholder(R.mipmap.fp_person_defult)
                    .bitmapTransform(new CropCircleTransformation(mContext))
                    .into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Glide加载gif图片
     */
    public void Glidde_loadGifImage(Context mContext, String uri, ImageView imageView) {
        try {
            // asGif requires an animated GIF source; any other format makes the load fail and
            // shows default_icon.
            Glide.with(mContext).load(judgeIslineImageToHead(uri)).asGif().error(R.drawable.default_icon).placeholder(R.drawable.default_icon).into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void Glidde_loadLocVideo(Context mContext, String filePath, ImageView imageView) {
        try {
            // A null filePath throws inside new File, which the catch absorbs, leaving the view
            // unchanged; otherwise asBitmap asks Glide for a still bitmap from the local file.
            Glide.with(mContext).load(Uri.fromFile(new File(filePath))).asBitmap().error(R.drawable.default_icon).placeholder(R.drawable.default_icon).into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * .into(int width, int height)
     * 同步获取指定分辨率的位图
     *
     * @param mContext
     * @param uri
     */
    public Bitmap loadShareBitmap200(Context mContext, String uri) {
        Bitmap myBitmap = null;
        try {
            // Blocks until a 200 by 200 centre-cropped bitmap is ready; any exception,
            // interruption included, yields null.
            myBitmap = Glide.with(mContext).load(judgeIslineImageToHead(uri))
                    .asBitmap()
                    .centerCrop()
                    .into(200, 200).get();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return myBitmap;
    }

    /**
     * 放大FitCenter
     * 一般显示小图时都会使用CenterCrop()裁剪图片，有时用户主动去查看图片时，我们可能需要其显示完整图像，这时候就需要使用FitCenter缩放图片
     *
     * @param mContext
     * @param uri
     * @param imageView
     */
    public void loadBitmapFromGidleFitCenter(Context mContext, String uri, ImageView imageView) {

        try {
            // fitCenter scales the whole image to fit inside the view, keeping its aspect ratio,
            // instead of cropping it.
            Glide.with(mContext).load(judgeIslineImageToHead(uri)).fitCenter().crossFade().error(R.drawable.default_icon).placeholder(R.drawable.default_icon)
                    .into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Bitmap loadBitmap(Context mContext, String uri, int width, int height) {
        Bitmap myBitmap = null;
        try {
            // Blocks like Glide_getBitmap but bypasses the memory cache, so each call decodes a
            // fresh bitmap; failures return null.
            myBitmap = Glide.with(mContext).load(judgeIslineImageToHead(uri)).asBitmap()
                    .skipMemoryCache(true)
                    .into(width, height).get();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return myBitmap;
    }


    /**
     * 获取Glide缓存文件路径
     * 这样子就能获取到其加载图片时所保存的图片地址了，然后我们可以对其进行一些操作
     *
     * @param mContext
     * @param url
     * @return
     */
    public String getGlidePath(Context mContext, String url) {
        // downloadOnly stores the original bytes in the disk cache, and the path returned points
        // at that cached file.
        FutureTarget<File> future = Glide.with(mContext)
                .load(url)
                .downloadOnly(500, 500);

        try {
            File cacheFile = future.get();
            return cacheFile.getAbsolutePath();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }

        // Reached only when waiting fails, so callers must treat "" as no file.
        return "";
    }


}
