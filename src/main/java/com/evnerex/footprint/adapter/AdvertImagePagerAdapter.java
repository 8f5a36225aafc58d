/*
 * Supplies a ViewPager with banner pages, creating a new Glide-loaded ImageView each time a page
 * is made and removing it when the page is destroyed. setImageIdList must run before the pager
 * first asks getCount(), because banners starts null. A click listener must be set before any tap.
 */
package com.evnerex.footprint.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evnerex.footprint.model.Banner;
import com.evnerex.footprint.utils.GlideUtil.GlideUtils;

import java.util.List;

/**
 * Banner pages that repeat without end once there are two or more banners: page n shows banner
 * n % size. A tap reports the banner shown.
 */
public class AdvertImagePagerAdapter extends PagerAdapter {

    private final Activity activity;
    private final GlideUtils glideUtils = new GlideUtils();
    private List<Banner> banners;
    private ImageOnclickListener imageOnclickListener;

    public AdvertImagePagerAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setImageIdList(List<Banner> banners) {
        this.banners = banners;
    }

    public void setImageOnclickListener(ImageOnclickListener imageOnclickListener) {
        this.imageOnclickListener = imageOnclickListener;
    }

    @Override
    public int getCount() {
        int size = banners.size();
        // Two or more banners give Integer.MAX_VALUE pages, so the pager never reaches an end. One
        // banner gives one page, and an empty list gives none.
        return size > 1 ? Integer.MAX_VALUE : size;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Turns the page index into a banner index: with 3 banners, page 7 shows banner 7 % 3 = 1.
        // The pager only asks for pages when getCount() > 0, so size is never zero here.
        final Banner banner = banners.get(position % banners.size());
        ImageView imageView = new ImageView(activity);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        glideUtils.Glidde_loadImageBanner(activity, banner.getImage(), imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at tap time and is not null-checked.
                imageOnclickListener.onImageclick(banner);
            }
        });
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes notifyDataSetChanged() drop and rebuild every page, so a new banner
        // list shows at once.
        return POSITION_NONE;
    }

    public interface ImageOnclickListener {
        void onImageclick(Banner banner);
    }
}
