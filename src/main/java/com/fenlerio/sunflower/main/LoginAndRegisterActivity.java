/*
 * Hosts the login and registration fragments in one container and switches between them from two
 * tabs. initFtagment places the login fragment first. Each tab tap highlights its tab with an
 * animated image and a larger label, then changeFragment hides the current fragment and shows or
 * adds the chosen one by tag. fromFragment tracks which fragment is visible, and the back key ends
 * the whole process rather than popping fragments.
 */
package com.fenlerio.sunflower.main;

import android.os.Bundle;
import android.os.Process;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenlerio.sunflower.R;
import com.fenlerio.sunflower.utils.ViewTools;

public class LoginAndRegisterActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout appLogin, appRegister;
	private ImageView login_img, register_img;
	private TextView login_txt, register_txt;

	private LoginFragment loginFragment;
	private RegisterFragment registerFragment;
	/**
	 * Replaced by a new transaction on each change, because a committed transaction cannot be
	 * reused.
	 */
	private FragmentManager fragmentManager;
	private FragmentTransaction transaction;
	/**
	 * The fragment shown now; changeFragment hides it before showing the next one.
	 */
	private Fragment fromFragment;
	private final String Tag = "LoginAndRegisterActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_register);

		initFtagment();
		initView();

	}

	private void initView() {
		appLogin = (LinearLayout) findViewById(R.id.app_login);
		login_img = (ImageView) findViewById(R.id.login_img);
		login_txt = (TextView) findViewById(R.id.login_txt);

		appRegister = (LinearLayout) findViewById(R.id.app_register);
		register_img = (ImageView) findViewById(R.id.register_img);
		register_txt = (TextView) findViewById(R.id.register_txt);

		appLogin.setOnClickListener(this);
		appRegister.setOnClickListener(this);
	}

	private void initFtagment() {
		loginFragment = new LoginFragment();
		registerFragment = new RegisterFragment();

		fragmentManager = getSupportFragmentManager();
		transaction = fragmentManager.beginTransaction();
		// 默认显示登陆页面
		fromFragment = loginFragment;
		// The initial replace is put on the back stack and tagged "login", so changeFragment later
		// finds it by that tag instead of adding it again.
		transaction.addToBackStack(null);
		transaction.replace(R.id.login_register_content,
				fromFragment, "login");
		transaction.commit();
	}

	@Override
	public void onClick(View v) {
		// The same enter animation is loaded on each tap and played on whichever tab image becomes
		// visible.
		Animation anim = AnimationUtils.loadAnimation(this,
				R.anim.anim_yoka_in);
		switch (v.getId()) {
		case R.id.app_login:
			login_img.setVisibility(View.VISIBLE);
			register_img.setVisibility(View.INVISIBLE);
			login_img.startAnimation(anim);
			changeTxtbg(login_txt, register_txt);
			changeFragment("login");
			break;

		case R.id.app_register:
			login_img.setVisibility(View.INVISIBLE);
			register_img.setVisibility(View.VISIBLE);
			register_img.startAnimation(anim);
			changeTxtbg(register_txt, login_txt);
			changeFragment("register");
			break;
		}
	}

	private void changeFragment(String string) {
		transaction = fragmentManager.beginTransaction();

		// 已添加过的直接显示，否则按标签添加
		Fragment fragment = fragmentManager.findFragmentByTag(string);
		if (fragment == null) {
			// Any tag other than "login" maps to the register fragment.
			if (string.equals("login")) {
				fragment = loginFragment;
			} else {
				fragment = registerFragment;
			}
			transaction.hide(fromFragment)
					.add(R.id.login_register_content,
							fragment, string).commit();
		} else {
			transaction.hide(fromFragment).show(fragment).commit();
		}
		// Updated after the commit, so the next switch hides the fragment shown now.
		fromFragment = fragment;
	}

	// 改变文字的背景
	@SuppressWarnings("deprecation")
	private void changeTxtbg(TextView bigBg, TextView smallBg) {
		bigBg.setBackgroundResource(R.drawable.bg_login_btn);
		smallBg.setBackgroundResource(R.drawable.bg_register_btn);

		// -设置文字的大小
		bigBg.setTextSize(18);
		smallBg.setTextSize(14);
		// -设置大小
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				ViewTools.dip2px(getApplicationContext(), 74),
				ViewTools.dip2px(getApplicationContext(), 30));// 定义宽高值(px)
		bigBg.setLayoutParams(lp);// 替换布局
		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
				ViewTools.dip2px(getApplicationContext(), 51),
				ViewTools.dip2px(getApplicationContext(), 24));// 定义宽高值(px)
		smallBg.setLayoutParams(lp2);// 替换布局
	}
	

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back kills the app's own process and calls System.exit(0) rather than finishing or
        // popping the fragment back stack; super is reached only for other keys.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Process.killProcess(Process.myPid());
            System.exit(0);
        }
        return super.onKeyDown(keyCode, event);
    }
}
