/*
 * Three-tab screen of registered companies grouped by handling state: untreated, in progress and
 * completed. Each tab is a MyRecordCompanyFragment built with codes 0x1, 0x2 and 0x3, held by
 * FragmentViewPagerAdapter over the ViewPager. Tab clicks move the pager. Page selection, reported
 * through the adapter's extra listener, slides an underline image between three fixed offsets and
 * highlights the active tab's text. The page index 0 to 2 is shared by the fragment list order,
 * the TabOnClickListener indexes and the switch cases, so all three must stay in step.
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
import com.fenlerio.sunflower.personCenter.fragment.MyRecordCompanyFragment;
import com.fenlerio.sunflower.ui.FragmentViewPagerAdapter;
import com.fenlerio.sunflower.utils.ViewTools;

import java.util.ArrayList;
import java.util.List;

/**
 * @描述：备案企业
 */
public class RecordCompanyActivity extends BaseActivity {

	private int position_one;// 底部移动条移动一格的X轴位移
	private int position_two;// 底部移动条移动两格的X轴位移

	private ImageView ivBottomLine;// 底部移动条

	private TextView tabUntreated;// 未处理
	private TextView tabOnGoing;// 处理中
	private TextView tabCompleted;// 已完成

	private ViewPager mViewPager;// 主要内容

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_record_company);
		initView();
		initViewPager();
	}

	private void initView() {
		findViewById(R.id.iv_goback).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mViewPager = (ViewPager) findViewById(R.id.vp_vpager);

		tabUntreated = (TextView) findViewById(R.id.tv_tab_untreated);
		tabUntreated.setOnClickListener(new TabOnClickListener(0));
		tabOnGoing = (TextView) findViewById(R.id.tv_tab_ongoing);
		tabOnGoing.setOnClickListener(new TabOnClickListener(1));
		tabCompleted = (TextView) findViewById(R.id.tv_tab_completed);
		tabCompleted.setOnClickListener(new TabOnClickListener(2));

		// 初始化底部移动条的位移
		ivBottomLine = (ImageView) findViewById(R.id.iv_bottom_line);
		// Each tab slot is taken as 80 dp wide. For example, if dip2px returns 240 on a screen,
		// the bar's offsets for the three tabs are 0, 240 and 480 px.
		position_one = ViewTools.dip2px(this, 80f);
		position_two = position_one * 2;
	}

	private void initViewPager() {
		// 初始化数据内容
		List<Fragment> fragments = new ArrayList<Fragment>();
		// The order in which these fragments are added to the list is their page index.
		MyRecordCompanyFragment FragmentUntreated = new MyRecordCompanyFragment(0x1);// 未处理
		MyRecordCompanyFragment fragmentOnGoing = new MyRecordCompanyFragment(0x2);// 处理中
		MyRecordCompanyFragment fragmentcompleted = new MyRecordCompanyFragment(0x3);// 已完成

		fragments.add(FragmentUntreated);
		fragments.add(fragmentOnGoing);
		fragments.add(fragmentcompleted);

		// 显示内容
		mViewPager.setCurrentItem(0);
		// The first tab is made bold here because the page-selected callback is registered only
		// further down, so no selection event has styled it yet.
		tabUntreated.getPaint().setFakeBoldText(true);
		tabUntreated.invalidate();

		FragmentViewPagerAdapter fvpAdapter = new FragmentViewPagerAdapter(getSupportFragmentManager(), mViewPager, fragments);
		fvpAdapter.setOnExtraPageChangeListener(new FragmentViewPagerAdapter.OnExtraPageChangeListener() {

			// 当前展示的界面
			private int currentIndex;

			// 页面跳转完毕时调用
			@Override
			public void onExtraPageSelected(int position) {
				// 底部移动条移动的动画
				Animation animation = null;
				// The start X comes from the previous page and the end X from the new one. For
				// example, going from page 2 to page 1 slides the bar from position_two to
				// position_one. currentIndex begins at 0, which matches the initial page.
				switch (position) {
				case 0: // 进入未处理
					if (currentIndex == 1) {// 由中间滑动过来，底部移动条向左滑动
						animation = new TranslateAnimation(position_one, 0, 0, 0);
					} else if (currentIndex == 2) {// 由最右边滑动过来，底部移动条向左滑动两格
						animation = new TranslateAnimation(position_two, 0, 0, 0);
					}
					break;
				case 1: // 进入中间
					if (currentIndex == 0) {// 由左边滑动过来，底部移动条向右滑动
						animation = new TranslateAnimation(0, position_one, 0, 0);
					} else if (currentIndex == 2) {// 由右边滑动过来，底部移动条向左滑动
						animation = new TranslateAnimation(position_two, position_one, 0, 0);
					}
					break;
				case 2: // 进入最右边
					if (currentIndex == 0) {// 由左边滑动过来，底部移动条向右滑动两格
						animation = new TranslateAnimation(0, position_two, 0, 0);
					} else if (currentIndex == 1) {// 由中间滑动过来，底部移动条向右滑动
						animation = new TranslateAnimation(position_one, position_two, 0, 0);
					}
					break;
				}

				// 改变TextView的颜色
				currentIndex = position;
				// currentIndex is updated only after the switch, because the switch needs the
				// previous page.
				setTabTxtColor(currentIndex);

				// 移动底部移动条
				animation.setFillAfter(true);// 动画终止时停留在最后一帧，不然会回到没有执行前的状态
				// Each slide of the bar lasts 300 ms.
				animation.setDuration(300);
				ivBottomLine.startAnimation(animation);
			}

			@Override
			public void onExtraPageScrolled(int arg0, float arg1, int arg2) {
				// 页面在滑动过程中
				super.onExtraPageScrolled(arg0, arg1, arg2);
			}

			@Override
			public void onExtraPageScrollStateChanged(int arg0) {
				// 页面滑动状态改变时调用
				super.onExtraPageScrollStateChanged(arg0);
			}
		});

	}

	// 设置未选中时的字体颜色、粗细
	private void setTabTxtColor(int index) {
		// The array order matches the page indexes. The selected tab gets alpha 1 and bold text,
		// and the others get 0.7 and normal text; for example, index 1 highlights only the
		// in-progress tab.
		TextView[] arrTabTxt = { tabUntreated, tabOnGoing, tabCompleted };
		for (int i = 0; i < arrTabTxt.length; i++) {
			arrTabTxt[i].setAlpha((index == i) ? 1 : 0.7f);
			arrTabTxt[i].getPaint().setFakeBoldText((index == i));
			arrTabTxt[i].invalidate();
		}
	}

	public class TabOnClickListener implements View.OnClickListener {
		private int index = 0;// 点击的页卡

		public TabOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			// A click only moves the pager; the tab styling and the bar movement are left to
			// onExtraPageSelected.
			mViewPager.setCurrentItem(index);
		}
	}

}
