/*
 * Hosts two order lists in a ViewPager, each a MyOrderFragment built with 1 or 2. A tab label sits
 * above each page and a bottom bar slides under the selected tab. Clicking a tab only pages the
 * ViewPager; the page change reported by FragmentViewPagerAdapter then moves the bar and restyles
 * the labels, so tab styling follows the pager. initView must run before initViewPager, which uses
 * the views and position_one it sets.
 */
package com.fenlerio.sunflower.personCenter.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlerio.sunflower.R;
import com.fenlerio.sunflower.main.BaseActivity;
import com.fenlerio.sunflower.personCenter.fragment.MyOrderFragment;
import com.fenlerio.sunflower.ui.FragmentViewPagerAdapter;
import com.fenlerio.sunflower.utils.ViewTools;

import java.util.ArrayList;
import java.util.List;

public class MyOrderActicity extends BaseActivity {
	private ViewPager mViewPager;
	private TextView tabIn, tabCompleted;
	private ImageView ivBottomLine;
	private int position_one;// 底部图片移动条点1距离左侧的距离

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_order_activity);
		initView();
		initViewPager();
	}

	private void initView() {
		findViewById(R.id.iv_goback).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		
		mViewPager = (ViewPager) findViewById(R.id.im_fragment_vpager);

		tabIn = (TextView) findViewById(R.id.im_tab_in);
		// Tab indexes 0 and 1 match the order the fragments are added in initViewPager.
		tabIn.setOnClickListener(new TabOnClickListener(0));
		
		tabCompleted = (TextView) findViewById(R.id.im_tab_Completed);
		tabCompleted.setOnClickListener(new TabOnClickListener(1));

		ivBottomLine = (ImageView) findViewById(R.id.iv_bottom_line);
		
		// 设置点1到左侧80dp距离
		position_one = ViewTools.dip2px(this, 80);
	}

	/** 切换标签 */
	public class TabOnClickListener implements View.OnClickListener {
		/**
		 * The page index this tab selects in mViewPager.
		 */
		private int index = 0;

		public TabOnClickListener(int position) {
			index = position;
		}

		@Override
		public void onClick(View v) {
			mViewPager.setCurrentItem(index);
		}
	};

	private void initViewPager() {
		List<Fragment> fragments = new ArrayList<Fragment>();

		Fragment orderInFragment = new MyOrderFragment(1);
		Fragment myOrderCompletedFragment = new MyOrderFragment(2);

		fragments.add(orderInFragment);
		fragments.add(myOrderCompletedFragment);

		// Page 0 starts selected, so the first tab is bolded by hand here. Later changes come from
		// the page-selected listener.
		mViewPager.setCurrentItem(0);
		tabIn.getPaint().setFakeBoldText(true);
		tabIn.invalidate();

		FragmentViewPagerAdapter fvpAdapter = new FragmentViewPagerAdapter(
				getSupportFragmentManager(), mViewPager, fragments);
		fvpAdapter
				.setOnExtraPageChangeListener(new FragmentViewPagerAdapter.OnExtraPageChangeListener() {
					// Starts at 0, matching the initial page, so the first move to page 1 slides
					// the bar from 0 to position_one.
					private int currentIndex;
					@Override
					public void onExtraPageSelected(int i) {
						Animation animation = null;
						switch (i) {
						case 0:
							if (currentIndex == 1) {
								// Slides the bar from the second tab's offset back to the left
								// edge.
								animation = new TranslateAnimation(
										position_one, 0, 0, 0);
							}
							setTabTxtColor(0);
							break;
						case 1:
							if(currentIndex == 0){
								animation = new TranslateAnimation(0, position_one,0,0);
							}
							setTabTxtColor(1);
							break;
						}
						currentIndex = i;
						animation.setFillAfter(true);// true:图片停在动画结束位置
						animation.setDuration(300);
						ivBottomLine.startAnimation(animation);
					};

					@Override
					public void onExtraPageScrolled(int position,
							float positionOffset, int positionOffsetPixels) {
						super.onExtraPageScrolled(position, positionOffset,
								positionOffsetPixels);
					}

					@Override
					public void onExtraPageScrollStateChanged(int state) {
						super.onExtraPageScrollStateChanged(state);
					}
				});
	}

	// 设置文本颜色
	private void setTabTxtColor(int index) {
		
		// Array order matches page index, so index 0 is tabIn and index 1 is tabCompleted.
		TextView [] tabs = {tabIn,tabCompleted};
		
		for (int i = 0; i < tabs.length; i++) {
			// The selected tab is drawn at full opacity and bold; the other at 0.7 opacity and not
			// bold.
			tabs[i].setAlpha(index == i ? 1:0.7f);
			tabs[i].getPaint().setFakeBoldText(index == i);
			tabs[i].invalidate();
		}
	}
}
