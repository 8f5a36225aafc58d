/*
 * Pages through a list of PostsAlbum images, with one ImageFragment per item, starting at the
 * intent's position and showing a 1-based n/total counter. The list comes from the urls extra and
 * is empty when that extra is missing, which leaves the pager with no pages.
 */
package com.evnerex.footprint.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evnerex.footprint.R;
import com.evnerex.footprint.fragment.ImageFragment;
import com.evnerex.footprint.model.PostsAlbum;
import com.evnerex.footprint.uc.ExtendedViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片列表的滚动显示
 * 
 */
public class ImageViewPagerActivity extends GzBaseActivity implements View.OnClickListener{
    ExtendedViewPager mViewPager;
    private LinearLayout viewGroup;
    private int preEnablePositon = 0;
    private int currentPosition;
    private List<PostsAlbum> imageList = new ArrayList<PostsAlbum>();
    private TextView pass_tag;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gz_llimage);
        imageList = (List<PostsAlbum>) getIntent().getSerializableExtra("urls");
        if (imageList == null) {
            imageList = new ArrayList<PostsAlbum>();
        }
        // Defaults to 0 when the extra is absent.
        currentPosition = getIntent().getIntExtra("position", 0);
        initView();
    }

    protected void initView() {
        mViewPager = (ExtendedViewPager) findViewById(R.id.view_pager);
        viewGroup = (LinearLayout) findViewById(R.id.viewGroup);
        pass_tag = (TextView) findViewById(R.id.pass_tag);
        // The adapter must be set before setCurrentItem, because the pager ignores the position
        // while it has no adapter.
        mViewPager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager()));
        mViewPager.setCurrentItem(currentPosition);
        mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
        // The counter is set here because the listener is attached after setCurrentItem and never
        // sees the starting page. Position 2 of 5 shows 3/5, and an empty list shows 1/0.
        pass_tag.setText((currentPosition+1) + "/" + imageList.size());
    }

    private void initDot() {
        viewGroup.removeAllViews();
        preEnablePositon = 0;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        for (int i = 0; i < imageList.size(); i++) {
            ImageView dot = new ImageView(ImageViewPagerActivity.this);
            dot.setId(i);
            dot.setScaleType(ImageView.ScaleType.FIT_CENTER);
            dot.setLayoutParams(layoutParams);
            dot.setPadding(5, 5, 5, 5);
            dot
                    .setImageResource(R.drawable.gallery_page_indicator_selector);
            if ((i == 0)) {
                dot.setEnabled(true);

            } else {
                dot.setEnabled(false);

            }
            viewGroup.addView(dot);
        }

    }

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Keeps the counter in step with swipes: index 0 of 4 pages reads 1/4.
            pass_tag.setText((position + 1) + "/" + imageList.size());
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

    }

    /**
     * FragmentPagerAdapter keeps created fragments in the FragmentManager, so getItem runs only
     * for positions that have no fragment yet.
     */
    class MyFragmentPagerAdapter extends FragmentPagerAdapter {

        public MyFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Builds a new ImageFragment from the album entry at that position.
            return ImageFragment
                    .newInstance(imageList.get(position));
        }

        @Override
        public int getCount() {
            // The page count follows the list, which is not changed after onCreate.
            return imageList.size();
        }
    }

    @Override
    public void onClick(View view) {
    }
}
