/*
 * Drives an auto-scrolling advert pager. init or init2 binds the activity, pager and dot
 * container, then initdata creates the pager adapter over an empty banner list, sets a 5-second
 * auto-scroll interval and installs the page-change and click listeners. setBanners later swaps in
 * real data and restarts scrolling, so it must follow init or init2, which create the adapter.
 * Clicking a banner parses its protocol string to pick an action: open a web view, or post a
 * Taobao jump event on the common event bus. Only init2 supplies the page counter text view, so
 * only it gets "n/total" updates.
 */
package com.evnerex.footprint.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evnerex.footprint.R;
import com.evnerex.footprint.adapter.AdvertImagePagerAdapter;
import com.evnerex.footprint.event.EventBus;
import com.evnerex.footprint.model.Banner;
import com.evnerex.footprint.uc.autoscrollviewpager.AutoScrollViewPager;
import com.squareup.otto.ThreadEnforcer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BannerComponent {

    private LinearLayout viewGroup;//图片索引点容器
    private AutoScrollViewPager viewPager;//广告栏
    private Activity mAct;

    private int preEnablePositon = 0;

    private AdvertImagePagerAdapter advertImagePagerAdapter;
    private List<Banner> banners;
    /**
     * Set only by init2; it stays null after init, which turns page-change handling into a no-op.
     */
    private TextView viewGroupText;


    /**
     * 初始化
     *
     * @param viewPager
     */
    public void init(Activity mAct, AutoScrollViewPager viewPager, LinearLayout viewGroup) {
        this.mAct = mAct;
        this.viewPager = viewPager;
        this.viewGroup = viewGroup;
        this.banners = new ArrayList<Banner>();
        initdata();
    }

    /**
     * 初始化
     *
     * @param viewPager
     */
    public void init2(Activity mAct, AutoScrollViewPager viewPager, LinearLayout viewGroup, TextView viewGroupText) {
        this.mAct = mAct;
        this.viewPager = viewPager;
        this.viewGroup = viewGroup;
        this.viewGroupText = viewGroupText;
        this.banners = new ArrayList<Banner>();
        initdata();
    }


    /**
     * 初始化图片相关
     */
    private void initdata() {

        advertImagePagerAdapter = new AdvertImagePagerAdapter(mAct);
        advertImagePagerAdapter.setImageIdList(banners);
        viewPager.setAdapter(advertImagePagerAdapter);
        viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
        // Auto-scroll interval in milliseconds; the adapter starts out empty, so there is nothing
        // to scroll until setBanners supplies data.
        viewPager.setInterval(5000);

        //给广告添加点击事件
        advertImagePagerAdapter.setImageOnclickListener(new AdvertImagePagerAdapter.ImageOnclickListener() {
            @Override
            public void onImageclick(final Banner banner) {
                try {
                    HashMap<String, String> event_map = new HashMap<String, String>();
                    event_map.put("tid", banner.getId());
                    event_map.put("title", banner.getTitle());

                    String m = banner.getProtocol();
                    String model = m.substring(m.indexOf("//") + 2);//得到类型
                    // The segment before the first '/', or the whole string when there is none:
                    // "url/page" becomes "url".
                    String model_name = model.indexOf("/") < 0 ? model : model.substring(0, model.indexOf("/"));//得到类型名称
                    // With no '/', indexOf is -1, so this yields the whole model; e.g. "groups"
                    // stays "groups", while "url/page" gives "page".
                    String model_value = model.substring(model.indexOf("/") + 1);
                    if (model_name.equals("url")) {
                        Intent intent = new Intent(mAct, GzWebViewActivity.class);
                        intent.putExtra("url", model_value);
                        intent.putExtra("actbarTitle", banner.getTitle());
                        mAct.startActivity(intent);

                    } else if (model_name.equals("posts")) {

                    } else if (m.contains("tb.cn") || m.contains("taobao.com")) {
                        HashMap<String, Object> hashMap = new HashMap<>();
                        hashMap.put("event", "jumptaobao");
                        // The shop is not opened here; a map with event "jumptaobao" is posted for
                        // main-thread subscribers of the common bus to act on.
                        EventBus.getEventBus("EVENTBUS_COMMON", ThreadEnforcer.MAIN).post(hashMap);

                    } else if (model_name.equals("groups")) {
                    }
                } catch (Exception ex) {

                }
            }
        });
    }


    /**
     * Rebuilds one indicator dot per banner inside viewGroup, giving each dot its index as id;
     * only the first starts enabled. A null activity stops the loop, leaving the dots added so
     * far.
     */
    private void initDot() {
        viewGroup.removeAllViews();
        preEnablePositon = 0;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        for (int i = 0; i < banners.size(); i++) {
            if (this.mAct == null)
                break;
            ImageView dot = new ImageView(mAct);
            dot.setId(i);
            dot.setScaleType(ImageView.ScaleType.FIT_CENTER);
            dot.setLayoutParams(layoutParams);
            dot.setPadding(5, 5, 5, 5);
            dot.setImageResource(R.drawable.gallery_page_indicator_selector);

            if (i == 0) {
                dot.setEnabled(true);
            } else {
                dot.setEnabled(false);
            }
            viewGroup.addView(dot);
        }
    }

    public class MyOnPageChangeListener implements android.support.v4.view.ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageSelected(int position) {
            // init() leaves no page text view
            if (viewGroupText == null) {
                return;
            }
            // Folds the pager position into the banner range; e.g. position 7 with 3 banners gives
            // 1, shown as "2/3".
            position = position % banners.size();
            viewGroupText.setText((position + 1) + "/" + banners.size());

        }

    }

    public void stopAutoScroll() {
        viewPager.stopAutoScroll();
    }

    public void startAutoScroll() {
        viewPager.startAutoScroll();
    }

    /**
     * 广告banner数据
     *
     * @return the banners
     */
    public List<Banner> getBanners() {
        return banners;
    }

    /**
     * 广告banner 数据
     *
     * @param banners the banners to set
     */
    public void setBanners(List<Banner> banners) {
        this.banners = banners;
        advertImagePagerAdapter.setImageIdList(banners);
        advertImagePagerAdapter.notifyDataSetChanged();

        // Stopping then starting restarts auto-scroll after the data change.
        viewPager.stopAutoScroll();
        viewPager.startAutoScroll();
    }

}
