/*
 * Full-screen pager that previews the images passed in the "bundle" extra and lets the user mark
 * or unmark the current page, up to a limit, then returns the chosen list. initView reads the
 * bundle, builds the adapter from the image paths and keeps index in step with the visible page.
 * setSelectMeth redraws the check icon for index, and onClick changes which images are marked.
 * Both the back button and the finish button return seleteUrls with RESULT_OK, and the isfinish
 * extra tells them apart. It registers with the shared event bus in setTitleBarView and
 * unregisters in onDestroy.
 */
package com.evnerex.footprint.activity;

import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evnerex.footprint.R;
import com.evnerex.footprint.event.EventBus;
import com.evnerex.footprint.uc.galleryviewpager.BasePagerAdapter;
import com.evnerex.footprint.uc.galleryviewpager.GalleryViewPager;
import com.evnerex.footprint.uc.galleryviewpager.UrlPagerAdapterforImage;
import com.evnerex.footprint.utils.util.StringUtils;
import com.squareup.otto.ThreadEnforcer;

import java.text.DecimalFormat;
import java.util.ArrayList;

import me.nereo.multi_image_selector.bean.Image;

/**
 * 让专题用的选图片界面
 */
public class GzImageGalleryViewPagerTopicConfirmActivity extends GzBaseTooolBarActivity implements View.OnClickListener {

    private ImageView image_choice;
    public static final String tag = "-ori";

    private UrlPagerAdapterforImage pagerAdapter;
    public static final String SAVEIMAGEPATH = Environment.getExternalStorageDirectory() + "/guzhi/saveImages/";
    private GalleryViewPager mViewPager;
    private TextView tvIndex;
    private TextView image_ok;
    private TextView image_choice_text;
    private TextView send_picture;

    private LinearLayout back;
    private ArrayList<Image> seleteUrls = new ArrayList<Image>();//选中的图片集合
    /**
     * Selection limit; the 8 is replaced by the bundle's "number" value.
     */
    private int number = 8;
    private Image default_url;
    private ArrayList<String> imageSize = new ArrayList<>();

    /**
     * Position of the visible page, written by the page listener and read by the selection toggle
     * in onClick.
     */
    private int index = 0;
    private ArrayList<Image> urlsList;
    private ArrayList<String> list = new ArrayList<>();

    private DecimalFormat df = new DecimalFormat("#0.00");


    @Override
    public int getContentView() {
        return R.layout.activity_gz_imagegallery_topic_confirmation;
    }

    @Override
    public void setTitleBarView() {
        // Registration sits in this hook because the base onCreate calls it during creation;
        // onDestroy undoes it.
        EventBus.getEventBus("EVENTBUS_COMMON", ThreadEnforcer.MAIN)
                .register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getEventBus("EVENTBUS_COMMON", ThreadEnforcer.MAIN)
                .unregister(this);
        try {
            // Wrapped so a failure while releasing the adapter does not escape onDestroy.
            pagerAdapter.destory();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void initView() {
        findview();
        initInstance();
    }

    @Override
    public void initData() {

    }

    private void findview() {
        tvIndex = (TextView) findViewById(R.id.tvIndex);
        mViewPager = (GalleryViewPager) findViewById(R.id.viewer);
        image_ok = (TextView) findViewById(R.id.image_ok);
        image_ok.setOnClickListener(this);
        image_choice = (ImageView) findViewById(R.id.image_choice);
        image_choice.setOnClickListener(this);
        image_choice_text = (TextView) findViewById(R.id.image_choice_text);
        image_choice_text.setOnClickListener(this);
        back = (LinearLayout) findViewById(R.id.back);
        back.setOnClickListener(this);
    }

    private void initInstance() {
        // The caller must supply the keys seleteUrls, number, imageSize, urls, default_url and
        // index inside this bundle.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        seleteUrls = (ArrayList<Image>) bundle.getSerializable("seleteUrls");
        number = bundle.getInt("number");
        // The count appears on the finish button only when something is already marked, for
        // example "(3/9)" after the localized finish text.
        if (seleteUrls.size() > 0) {
            image_ok.setText(StringUtils.getString(R.string.finish) + "(" + seleteUrls.size() + "/" + number + ")");
        }
        imageSize = bundle.getStringArrayList("imageSize");
        urlsList = (ArrayList<Image>) bundle.getSerializable("urls");
        default_url = (Image) bundle.getSerializable("default_url");
        index = bundle.getInt("index");

        try {
            //在指定位置开始浏览时调选中位置的图片
            setSelectMeth(index);
        } catch (Exception e) {
            e.printStackTrace();
        }
        for (int i = 0; i < urlsList.size(); i++) {
            list.add(urlsList.get(i).path);
        }
        pagerAdapter = new UrlPagerAdapterforImage(this, list);
        pagerAdapter.setOnItemChangeListener(new BasePagerAdapter.OnItemChangeListener() {
            @Override
            public void onItemChange(int currentPosition) {
                // Shown 1-based, so position 0 of 5 images reads "1/5".
                tvIndex.setText((currentPosition + 1) + "/" + urlsList.size());
            }
        });
        // Keeps two pages on each side of the current one loaded.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.setAdapter(pagerAdapter);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {

                index = position;
                setSelectMeth(index);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        mViewPager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        mViewPager.setCurrentItem(index);
    }


    /**
     * 改变选中张数状态
     */
    private void setSelectMeth(int index) {
        // contains relies on Image.equals; the loop then compares paths, resetting the icon to
        // unmarked for each entry until a path matches, which sets it marked and returns.
        Image image = urlsList.get(index);
        if (seleteUrls.contains(image)) {
            for (int i = 0; i < seleteUrls.size(); i++) {
                if (image.path.equals(seleteUrls.get(i).path)) {
                    image_choice.setImageResource(R.drawable.ic_gz_image_select);
                    return;
                } else {
                    image_choice.setImageResource(R.drawable.ic_gz_image_unselect);
                }
            }
        } else {
            image_choice.setImageResource(R.drawable.ic_gz_image_unselect);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                // Back returns the current marks with isfinish false; the finish button below
                // returns them with isfinish true.
                setResult(RESULT_OK, getIntent().putExtra("seleteUrls", seleteUrls).putExtra("isfinish", false));
                finish();
                break;

            case R.id.image_ok:
                setResult(RESULT_OK, getIntent().putExtra("seleteUrls", seleteUrls).putExtra("isfinish", true));
                finish();
                break;
            case R.id.image_choice:
            case R.id.image_choice_text:
                Image image = urlsList.get(index);
                if (seleteUrls.contains(image)) {
                    image_choice.setImageResource(R.drawable.ic_gz_image_unselect);
                    seleteUrls.remove(image);
                } else {
                    // At the limit a new mark is refused with a toast, and break skips the count
                    // update. For example, with number 9 and 9 marked, a tenth tap only shows the
                    // toast.
                    if (seleteUrls.size() == number) {
                        showToast(StringUtils.getString(R.string.canchooseto) + number + StringUtils.getString(R.string.zhang));
                        break;
                    }
                    image_choice.setImageResource(R.drawable.ic_gz_image_select);
                    seleteUrls.add(image);
                }
                image_ok.setText(StringUtils.getString(R.string.finish) + "(" + seleteUrls.size() + "/" + number + ")");
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // System back goes through the back button path, so the marks are still returned.
        onClick(back);
    }

}
