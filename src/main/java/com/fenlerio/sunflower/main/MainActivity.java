/*
 * Hosts the five tab fragments in one container and keeps them in arrays indexed by tab: TAB_TAGS,
 * tabs and fragments. onCreate either sends a recreated instance straight to login after a forced
 * logout, or builds the tab bar, reattaches fragments the system restored and selects the visible
 * one. selectTab is where fragments are hidden, added or shown and the tabs recoloured. The unread
 * badge is refreshed on resume and on each "NewsComing" broadcast, and intents from both onCreate
 * and onNewIntent go through handleIntent.
 */
package com.fenlerio.sunflower.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.fenlerio.sunflower.R;
import com.fenlerio.sunflower.application.SunflowerApp;
import com.fenlerio.sunflower.ui.CustomDialog;
import com.fenlerio.sunflower.utils.YKLog;

/**
 * 主界面：底部五个标签（游咖、匹配、社区、消息、我的），对应的 Fragment 放在 R.id.content 中，
 * 切换时 hide/show。IM 账号在别处登录（conflict）、被移除（account_removed）或连接断开需要重新登录
 * （isRelogin）时，SunflowerHXSDKHelper 带着这些 extra 打开本页面，提示后回到登录注册页。
 */
public class MainActivity extends BaseActivity implements BackHandledInterface, View.OnClickListener {

	private static final String Tag = "MainActivity";
	/**
	 * The tags are also the fragment-manager tags, so a tab's index here must match its TextView
	 * in initView and its case in createFragment.
	 */
	private static final String[] TAB_TAGS = { "yoka", "searchMatch", "community", "message", "personCenter" };
	private static final int COLOR_TAB_DEFAULT = Color.parseColor("#999999");
	private static final int COLOR_TAB_PRESSED = Color.parseColor("#ff8800");

	/** 账号在别处登录 */
	public boolean isConflict = false;
	/** 账号被移除 */
	private boolean isCurrentAccountRemoved = false;
	private CustomDialog conflictDialog;

	private TextView[] tabs;
	private TextView unreadLabel;
	private Fragment[] fragments = new Fragment[TAB_TAGS.length];
	/**
	 * Starts at -1 so the first selectTab call in onCreate never matches and always runs.
	 */
	private int currentTabIndex = -1;
	/**
	 * Set by selectTab and also by BackHandledFragment.onStart; onBackPressed asks it first.
	 */
	private BackHandledFragment selectedFragment;
	private BroadcastReceiver newsReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restored after the account was removed or logged in elsewhere: go back to login.
		if (savedInstanceState != null
				&& (savedInstanceState.getBoolean("account_removed", false)
						|| savedInstanceState.getBoolean("isConflict", false))) {
			// Clears the account, finishes and opens the login screen without building any views,
			// which leaves unreadLabel and newsReceiver null.
			SunflowerApp.getInstance().logout(null);
			finish();
			startActivity(new Intent(this, LoginAndRegisterActivity.class));
			return;
		}
		// The analytics events' duration counts from the start of the user's session here.
		SunflowerApp.initDuration();
		setContentView(R.layout.activity_main);
		initView();

		// With no visible restored fragment, as on a first launch, tab 0 is selected; if several
		// are visible, the last one in the loop wins.
		int index = 0;
		FragmentManager fm = getSupportFragmentManager();
		for (int i = 0; i < TAB_TAGS.length; i++) {
			// Fragments the system restored are reused.
			fragments[i] = fm.findFragmentByTag(TAB_TAGS[i]);
			if (fragments[i] != null && !fragments[i].isHidden()) {
				index = i;
			}
		}
		selectTab(index);

		// Registered only after the views exist, because onReceive writes to unreadLabel; it is
		// unregistered in onDestroy.
		newsReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				showNewsCount();
			}
		};
		registerReceiver(newsReceiver, new IntentFilter("NewsComing"));

		// Handled last, so any dialog opens over a fully built screen; later intents to the
		// running instance arrive through onNewIntent.
		handleIntent(getIntent());
	}

	private void initView() {
		tabs = new TextView[] { (TextView) findViewById(R.id.main_tab_yoka),
				(TextView) findViewById(R.id.main_tab_match),
				(TextView) findViewById(R.id.main_tab_community),
				(TextView) findViewById(R.id.main_tab_message),
				(TextView) findViewById(R.id.main_tab_me) };
		for (TextView tab : tabs) {
			tab.setOnClickListener(this);
		}
		unreadLabel = (TextView) findViewById(R.id.main_unread_count);
	}

	@Override
	public void onClick(View v) {
		// Matches the clicked view by identity against the five tab views; any other view is
		// ignored.
		for (int i = 0; i < tabs.length; i++) {
			if (tabs[i] == v) {
				selectTab(i);
				break;
			}
		}
	}

	private Fragment createFragment(int index) {
		switch (index) {
		case 0:
			return new YokaFragment();
		case 1:
			return new SearchMatchFragment();
		case 2:
			return new CommunityFragment();
		case 3:
			return new MessageFragment();
		// Index 4 and any other value fall through to the personal-centre tab.
		default:
			return new PersonCenterFragment();
		}
	}

	/**
	 * 切换标签：第一次打开时创建对应的 Fragment，其余的隐藏
	 */
	private void selectTab(int index) {
		if (index == currentTabIndex) {
			return;
		}
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// Every other fragment is hidden, not just the previous tab, which also covers restored
		// fragments the system re-added as visible.
		for (int i = 0; i < fragments.length; i++) {
			if (i != index && fragments[i] != null) {
				ft.hide(fragments[i]);
			}
		}
		// A fragment is created only on its first visit and is added under its tag, so
		// findFragmentByTag finds it after the activity is recreated.
		if (fragments[index] == null) {
			fragments[index] = createFragment(index);
			ft.add(R.id.content, fragments[index], TAB_TAGS[index]);
		} else {
			ft.show(fragments[index]);
		}
		ft.commit();
		for (int i = 0; i < tabs.length; i++) {
			tabs[i].setTextColor(i == index ? COLOR_TAB_PRESSED : COLOR_TAB_DEFAULT);
		}
		currentTabIndex = index;
		// The cast requires each tab fragment to extend BackHandledFragment; any other fragment
		// type would throw ClassCastException here.
		selectedFragment = (BackHandledFragment) fragments[index];
	}

	@Override
	public void setSelectedFragment(BackHandledFragment selectedFragment) {
		this.selectedFragment = selectedFragment;
	}

	@Override
	public void onBackPressed() {
		// When no fragment is selected, or it returns false, the activity's default back handling
		// runs.
		if (selectedFragment == null || !selectedFragment.onBackPressed()) {
			super.onBackPressed();
		}
	}

	/**
	 * 消息标签上显示未读数（会话未读消息 + 各类未读通知）
	 */
	public void showNewsCount() {
		// A count of zero or less hides the badge but keeps its space, because it uses INVISIBLE
		// rather than GONE.
		int count = SunflowerApp.hxSDKHelper.getNewsCount();
		YKLog.i(Tag, "showNewsCount " + count);
		if (count > 0) {
			unreadLabel.setText(String.valueOf(count));
			unreadLabel.setVisibility(View.VISIBLE);
		} else {
			unreadLabel.setVisibility(View.INVISIBLE);
		}
	}

	public boolean getCurrentAccountRemoved() {
		return isCurrentAccountRemoved;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		handleIntent(intent);
	}

	private void handleIntent(Intent intent) {
		// Only the first flag set is acted on, in the order conflict, removed, relogin; only the
		// first two are kept in the saved state.
		if (intent.getBooleanExtra("conflict", false)) {
			isConflict = true;
			showReloginDialog("下线通知", "同一账号已在其他设备登录");
		} else if (intent.getBooleanExtra("account_removed", false)) {
			isCurrentAccountRemoved = true;
			showReloginDialog("移除通知", "此账号已被移除");
		} else if (intent.getBooleanExtra("isRelogin", false)) {
			showReloginDialog("提示", "与服务器的连接已断开，请重新登录");
		}
	}

	/**
	 * 退出当前账号，确定后回到登录注册页
	 */
	private void showReloginDialog(String title, String message) {
		// While a dialog is open, later notices do nothing, so repeated intents neither stack
		// dialogs nor log out twice.
		if (conflictDialog != null && conflictDialog.isShowing()) {
			return;
		}
		// Logout happens as soon as the dialog is shown, not when it is confirmed.
		SunflowerApp.getInstance().logout(null);
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setPositiveButton(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				conflictDialog = null;
				finish();
				startActivity(new Intent(MainActivity.this, LoginAndRegisterActivity.class));
			}
		});
		conflictDialog = builder.create(false);
		// Neither back nor an outside touch closes it, so the button is the only way out.
		conflictDialog.setCancelable(false);
		conflictDialog.setCanceledOnTouchOutside(false);
		conflictDialog.show();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with popActivity in onStop.
		SunflowerApp.hxSDKHelper.pushActivity(this);
		// unreadLabel is null when onCreate took the early return, because initView never ran.
		if (unreadLabel != null) {
			showNewsCount();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		SunflowerApp.hxSDKHelper.popActivity(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The match tab starts the bound-roles screen through this activity, so its result is
		// passed on. Codes with high bits set were started by a fragment itself and have already
		// been delivered by super.
		if ((requestCode >> 16) == 0 && fragments[1] != null) {
			fragments[1].onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// These flags are what onCreate checks to send a recreated instance straight to login.
		outState.putBoolean("isConflict", isConflict);
		outState.putBoolean("account_removed", isCurrentAccountRemoved);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Null on the early-return path of onCreate, where the receiver was never registered.
		if (newsReceiver != null) {
			unregisterReceiver(newsReceiver);
		}
	}
}
