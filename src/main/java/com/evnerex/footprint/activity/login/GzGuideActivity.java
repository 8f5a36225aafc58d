/*
 * Shows a swipeable introduction of three full-screen images, then hands off to the login screen.
 * onCreate builds one ImageView per drawable in pics, passes that list to GzGuideViewPagerAdapter
 * and registers the activity as the pager's page listener. onPageSelected feeds setCurDot, which
 * shows the gotoapp button only on the final page. Tapping that button starts LoginActivity and
 * finishes this activity, so Back does not return to the guide.
 */
package com.evnerex.footprint.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evnerex.footprint.R;
import com.evnerex.footprint.adapter.GzGuideViewPagerAdapter;
import com.evnerex.footprint.base.FFBaseActivity;
import com.evnerex.footprint.utils.util.BitmapUtility;
import com.evnerex.footprint.utils.util.CommAppPrefUtils;

import java.util.ArrayList;
import java.util.List;

public class GzGuideActivity extends FFBaseActivity implements View.OnClickListener,ViewPager.OnPageChangeListener{
	private GzGuideViewPagerAdapter vpAdapter;
	private List<View> views;
	private Button gotoapp;
	/**
	 * Page images in display order; its length sets the page count (three) and the valid range
	 * checked in setCurView.
	 */
	private static final int[] pics = {
			R.drawable.guide1,
			R.drawable.guide2,
			R.drawable.guide3
	};

	private ViewPager vp;
	private ImageView[] dots;
	private int currentIndex;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gz_guide);
		views = new ArrayList<>();
		gotoapp = (Button) findViewById(R.id.gotoapp);
		gotoapp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(GzGuideActivity.this,LoginActivity.class));
				finish();
			}
		});
		LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		//初始化引导图片列表
		for(int i=0; i<pics.length; i++) {
			ImageView iv = new ImageView(this);
			iv.setLayoutParams(mParams);
			//防止图片不能填满屏幕
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				// API 16 and above use setBackground, while older releases only offer
				// setBackgroundDrawable. A background drawable is stretched to the view's bounds,
				// so each image fills its page.
				iv.setBackground(new BitmapDrawable(BitmapUtility.readBitmap(this,pics[i])));
			}else {
				iv.setBackgroundDrawable(new BitmapDrawable(BitmapUtility.readBitmap(this,pics[i])));
			}
			views.add(iv);

		}

		vp = (ViewPager) findViewById(R.id.viewpager);
		//初始化Adapter
		vpAdapter = new GzGuideViewPagerAdapter(views,this,first);
		vp.setAdapter(vpAdapter);
		//绑定回调
		vp.setOnPageChangeListener(this);
		// Runs on every creation of this screen, before any page is viewed; GzSplashActivity reads
		// the same preferences through isGuide() to decide whether to route here.
		new CommAppPrefUtils(this).saveGuide();
		vp.setOnClickListener(this);
	}


	/**
	 * 设置当前的引导页
	 */
	private void setCurView(int position)
	{
		if (position < 0 || position >= pics.length) {
			return;
		}
		vp.setCurrentItem(position);
	}
	/**
	 * 这只当前引导小点的选中
	 */
	private void setCurDot(int positon)
	{

		currentIndex = positon;
		// Position 2 is the last of the three pages, so the enter button appears only there;
		// changing the length of pics needs this index changed to match.
		if(positon==2){
			gotoapp.setVisibility(View.VISIBLE);
		}else{
			gotoapp.setVisibility(View.GONE);
		}

	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		setCurDot(position);
	}


	@Override
	public void onClick(View v) {

	}

	boolean first = false;

	@Override
	public Activity getActivity() {
		return null;
	}

	@Override
	public void initView() {

	}

	@Override
	public void initData() {

	}

	@Override
	public void initEvent() {

	}
}
