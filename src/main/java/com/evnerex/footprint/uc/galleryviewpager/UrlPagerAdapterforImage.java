/*
 * Supplies GalleryViewPager pages from a list of image paths, one UrlTouchImageViewForImage per
 * position, held in map while that page exists. instantiateItem reuses or creates the page view.
 * Entries ending in "gif" go to the view's own setUrl, and all others are decoded off the main
 * thread by LoadBitmapTask. setPrimaryItem hands the current page's zoomable image view to the
 * pager as mCurrentView. destroyItem recycles a page's bitmap, returns it to its loading look and
 * drops it from map, while destory recycles the bitmaps of every page still in map.
 */
package com.evnerex.footprint.uc.galleryviewpager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evnerex.footprint.R;
import com.evnerex.footprint.utils.util.BitmapUtility;
import com.evnerex.footprint.utils.util.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class UrlPagerAdapterforImage extends BasePagerAdapter {

    private Context mContext;


    /**
     * The list goes to BasePagerAdapter and is read back here as mResources; map must exist before
     * the pager asks for its first page.
     */
    public UrlPagerAdapterforImage(Context context, ArrayList<String> resources) {
        super(context, resources);
        mContext = context;
        map = new HashMap<>();
    }

    /**
     * Both casts mean this adapter only works inside a GalleryViewPager and with the objects
     * returned by instantiateItem.
     */
    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);

        ((GalleryViewPager) container).mCurrentView = ((UrlTouchImageViewForImage) object)
                .getImageView();
    }

    /**
     * Page position to page view; entries are added in instantiateItem and removed in destroyItem.
     */
    HashMap<Integer, UrlTouchImageViewForImage> map ;

    @Override
    public Object instantiateItem(ViewGroup collection, int position) {
        UrlTouchImageViewForImage iv ;
        if (map.containsKey(position)) {
            iv = map.get(position);
        } else {
            iv = new UrlTouchImageViewForImage(mContext);
            map.put(position, iv);
        }
        // Case-sensitive suffix test without a dot, so "a.gif" and "agif" both go to setUrl, where
        // only "a.gif" takes the GIF branch and "agif" is loaded by Glide as a still bitmap.
        if (mResources.get(position).endsWith("gif")) {
            iv.setUrl(mResources.get(position));
        } else {
            new LoadBitmapTask(iv, mResources.get(position).replace("file://", "")).execute();
        }
        iv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        collection.addView(iv, 0);
        return iv;
    }

    @Override
    public void destroyItem(ViewGroup collection, int position, Object view) {
        if (map.containsKey(position)) {
            UrlTouchImageViewForImage v = map.get(position);

            // Expects the page's drawable to be a BitmapDrawable or null; null means nothing has
            // been shown yet, so there is nothing to recycle.
            BitmapDrawable bitmapDrawable = (BitmapDrawable) v.mImageView.getDrawable();
            Bitmap bitmap = null;
            if(bitmapDrawable !=null){
                bitmap = bitmapDrawable.getBitmap();
                if(bitmap !=null &&!bitmap.isRecycled()){
                    bitmap.recycle();
                }

            }

            // Back to the look the view's init sets up: image hidden, progress text shown.
            v.mImageView.setVisibility(View.GONE);
            v.tvProgress.setVisibility(View.VISIBLE);
            map.remove(position);
            collection.removeView((View) view);
        }
    }

    /**
     * Unlike destroyItem, views stay in map and in the pager; a second call finds their bitmaps
     * already recycled and skips them.
     */
    public void destory() {
        Iterator<Integer> iterator = map.keySet().iterator();

        int i;
        while(iterator.hasNext()) {
            i = iterator.next();
            UrlTouchImageViewForImage v = map.get(i);
            BitmapDrawable bitmapDrawable = (BitmapDrawable)v.mImageView.getDrawable();
            Bitmap bitmap = null;
            if (bitmapDrawable != null) {
                bitmap = bitmapDrawable.getBitmap();
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
        }
    }

    public interface onItemTouchImageViewClickListener {
        void onClick(UrlTouchImageViewForImage itemUrlTouchImageView);
    }

    /**
     * Decodes one local file for a page: onPreExecute shows the loading text, doInBackground
     * builds the bitmap, and onPostExecute on the main thread shows it zoomable or shows the
     * failure text.
     */
    private class LoadBitmapTask extends AsyncTask<Void, Void, Bitmap> {
        private UrlTouchImageViewForImage iv;
        private String path;

        public LoadBitmapTask(UrlTouchImageViewForImage iv, String path) {
            this.iv = iv;
            this.path = path;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            if (result != null) {
                try {
                    iv.mImageView.setVisibility(View.VISIBLE);
                    iv.tvProgress.setVisibility(View.GONE);
                    iv.mImageView.setScaleType(ImageView.ScaleType.MATRIX);
                    iv.mImageView.setImageBitmap(result);
                } catch (Exception e) {
                    e.printStackTrace();
                    iv.mImageView.setScaleType(ImageView.ScaleType.CENTER);
                    iv.tvProgress.setText(StringUtils.getString(R.string.imageloadingcontent1));
                }
            } else {
                iv.mImageView.setScaleType(ImageView.ScaleType.CENTER);
                iv.tvProgress.setText(StringUtils.getString(R.string.imageloadingcontent1));
            }
        }

        @Override
        protected void onPreExecute() {
            iv.mImageView.setScaleType(ImageView.ScaleType.CENTER);
            iv.tvProgress.setText(StringUtils.getString(R.string.imageloadingcontent2));
            super.onPreExecute();
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            Bitmap bitmap = null;
            try {
                // Any decoding exception becomes a null result, which onPostExecute treats as a
                // failed load.
                bitmap = BitmapUtility.getBitmapFromUri2(mContext, Uri.fromFile(new File(path)));
            } catch (Exception e) {
                e.printStackTrace();
            }

            return bitmap;
        }
    }
}
