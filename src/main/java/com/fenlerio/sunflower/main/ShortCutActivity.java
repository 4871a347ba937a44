/*
 * Quick-navigation screen: tapping a shortcut opens its destination, and any tap then finishes
 * this screen. initView makes this activity the click listener for six shortcut areas and the
 * lower common area. onClick picks the target by view id: nearby people, nearby groups, role
 * binding, matches, group creation or search. setAnimation separately builds a combined
 * slide-and-rotate animation for a given layout.
 */
package com.fenlerio.sunflower.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import com.fenlerio.sunflower.R;
import com.fenlerio.sunflower.application.SunflowerApp;
import com.fenlerio.sunflower.im.activity.GroupCreateActivity;
import com.fenlerio.sunflower.im.activity.NearbyGroupListActivity;
import com.fenlerio.sunflower.im.activity.NearbyUserListActivity;
import com.fenlerio.sunflower.personCenter.activity.MyMatchActivity;
import com.fenlerio.sunflower.utils.CommonUtils;

/**
 * @desc 快捷导航页面
 */
public class ShortCutActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout search, creat_group_layout, my_role_layout,
			my_match_layout, nearby_people_layout, nearby_group_layout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_short_cut);

		initView();
	}

	private void initView() {

		search = (LinearLayout) findViewById(R.id.search);
		search.setOnClickListener(this);

		nearby_people_layout = (LinearLayout) findViewById(R.id.nearby_people_layout);
		nearby_people_layout.setOnClickListener(this);

		nearby_group_layout = (LinearLayout) findViewById(R.id.nearby_group_layout);
		nearby_group_layout.setOnClickListener(this);

		creat_group_layout = (LinearLayout) findViewById(R.id.creat_group_layout);
		creat_group_layout.setOnClickListener(this);

		my_match_layout = (LinearLayout) findViewById(R.id.my_match_layout);
		my_match_layout.setOnClickListener(this);

		my_role_layout = (LinearLayout) findViewById(R.id.my_role_layout);
		my_role_layout.setOnClickListener(this);

		// 上部分布局
		LinearLayout layout = (LinearLayout) findViewById(R.id.top_layout);

		// 点击下部分退出ShortCutActivity
		LinearLayout common_layout = (LinearLayout) findViewById(R.id.common_layout);
		// The lower area also routes to onClick, where it matches no case and only reaches finish.
		common_layout.setOnClickListener(this);

	}

	/**
	 * Slides the layout in from the right while dropping it from 300 pixels above and turning it
	 * from 1 to 0.1 degrees. The set is built with shareInterpolator true, and installing it
	 * replaces the single translation installed first.
	 */
	public void setAnimation(LinearLayout layout) {
		// 示例分别是向右（正数）向下（正数）
		TranslateAnimation ta = new TranslateAnimation(200, 2, 2, 2);
		layout.setAnimation(ta);
		ta.setDuration(1000);
		ta.setStartTime(500);
		// 以下是动画加速器
		ta.setInterpolator(new AccelerateInterpolator(0.2F));
		ta.setRepeatMode(Animation.RESTART);
		ta.setRepeatCount(0);

		// 以下是组合动画，这里设置的是，在平移的同时并设置旋转
		AnimationSet as = new AnimationSet(true);
		as.addAnimation(ta);
		TranslateAnimation t1 = new TranslateAnimation(0, 0, -300, 0);
		t1 .setDuration(500);
		as.addAnimation(t1);
		RotateAnimation r1 = new RotateAnimation(1.0F, 0.1F);
		r1.setDuration(1000);
		as.addAnimation(r1);
		layout.setAnimation(as);
		as.setDuration(1000);
		as.setStartTime(500);
		as.start();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.nearby_people_layout:
			// 附近的人
			startActivity(new Intent(this, NearbyUserListActivity.class));
			break;
		case R.id.nearby_group_layout:
			// 附近的群
			startActivity(new Intent(this, NearbyGroupListActivity.class));
			break;
		case R.id.my_role_layout:
			// 我的角色
			CommonUtils.goToBindRoles(this, SunflowerApp.getMember()
					.getPlayerId(), 10);
			break;
		case R.id.my_match_layout:
			// 我的比赛
			startActivity(new Intent(this, MyMatchActivity.class));
			break;
		case R.id.creat_group_layout:
			// 创建功能性群组
			Intent intent = new Intent(this, GroupCreateActivity.class);
			intent.putExtra("group_type", 0);
			startActivity(intent);
			break;
		case R.id.search:
			// 快捷搜索
			startActivity(new Intent(this, SearchDataActivity.class));
		// The search case falls through to default, which only breaks.
		default:
			break;
		}
		// Each click handled here, matched or not, ends by closing this screen, so it works as a
		// one-shot menu.
		finish();

	}

}
