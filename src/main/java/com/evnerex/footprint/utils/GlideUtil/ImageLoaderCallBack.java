/*
 * Callback pair reporting success or failure of an image load, with the target view and bitmap.
 */
package com.evnerex.footprint.utils.GlideUtil;

import android.graphics.Bitmap;
import android.view.View;

/**
 * ImageLoaderCallBack:(图片加载回调对象). <br/>
 */

public interface ImageLoaderCallBack {

public void ImageLoadComplete(View mView, Bitmap mBitmap);

public void ImageLoadFail(View mView, Bitmap mBitmap);

}
