/*
 * Shows a full-width popup with three buttons, each tied to one app-store package. A tap first
 * asks the package manager for activities in the APP_MARKET category and keeps them in infos. It
 * then either opens this app's details page inside the chosen store or shows a toast asking the
 * user to install that store. contains reads infos, so judgeHelper must run before it, as onClick
 * does.
 */
package com.fenlerio.sunflower.personCenter.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.fenlerio.sunflower.R;
import com.fenlerio.sunflower.utils.YKLog;

import java.util.List;

public class YokaCommentsBoard extends PopupWindow implements View.OnClickListener {

	/**
	 * Resolved app-market activities from the last judgeHelper call; the field stays null until
	 * that call.
	 */
	private List<ResolveInfo> infos;
	
	private String Tag = "YokaCommentsBoard";
	
	/**
	 * Store package names; onClick maps each button to one, and goToActivity compares against them
	 * with equals to pick the toast text.
	 */
	private String app_baidu = "com.baidu.appsearch";
	private String app_91 = "com.dragon.android.pandaspace";
	private String app_yingyong = "com.tencent.android.qqdownloader";

	private Activity mActivity;

	public YokaCommentsBoard(Activity activity) {
		super(activity);
		mActivity = activity;
		initView(activity);
	}

	private void initView(Context context) {

		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.yoka_comment, null);

		view.findViewById(R.id.bt_baidu).setOnClickListener(this);
		view.findViewById(R.id.bt_91).setOnClickListener(this);
		view.findViewById(R.id.bt_yingyong).setOnClickListener(this);

		setContentView(view);
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		// Giving the window a background lets the outside-touchable setting take effect, so a
		// touch outside the popup dismisses it.
		setBackgroundDrawable(new BitmapDrawable());
		setOutsideTouchable(true);
		setTouchable(true);

		// Clicks on the root view itself, rather than on one of its buttons, close the popup.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (YokaCommentsBoard.this.isShowing()) {
					YokaCommentsBoard.this.dismiss();
				}
			}
		});
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {

		int id = v.getId();
		// Refreshes infos on every click, so contains sees stores installed or removed since the
		// popup opened.
		judgeHelper();
		switch (id) {
		case R.id.bt_baidu:
			goToActivity(app_baidu);
			break;
		case R.id.bt_91:
			goToActivity(app_91);
			break;
		case R.id.bt_yingyong:
			goToActivity(app_yingyong);
			break;
		default:
			break;
		}
	}
	
	
	/**
	 * 跳转到相应的Activity
	 * @param packName
	 */
	public void goToActivity(String packName) {
		if (contains(packName)) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			// The URI names this app's own package, while setPackage limits resolution to the
			// chosen store, so that store opens this app's page.
			Uri uri = Uri.parse("market://details?id="
					+ "com.fenlerio.sunflower");
			intent.setData(uri);
			intent.setPackage(packName);
			mActivity.startActivity(intent);
			// The popup is dismissed only on success; when the store is missing, it stays open
			// behind the toast.
			dismiss();
		} else { 
			if(packName.equals(app_baidu)) {
				Toast.makeText(mActivity, "请先安装百度手机助手", Toast.LENGTH_SHORT).show();
			} else if (packName.equals(app_yingyong)) {
				Toast.makeText(mActivity, "请先安装应用宝", Toast.LENGTH_SHORT).show();
			} else if (packName.equals(app_91)) {
				Toast.makeText(mActivity, "请先安装91手机助手", Toast.LENGTH_SHORT).show();
			}
		}
	}

	public boolean contains(String packName) {
		boolean contain = false;
		// Returns true on the first activity whose package matches, and false when infos is empty
		// or has no match.
		for (ResolveInfo info : infos) {
			if (info.activityInfo.packageName.equals(packName)) {
				contain = true;
				break;
			} else { 
				contain = false;
			}
		}
		return contain;
	}
	
	public void judgeHelper() {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_MAIN);
		intent.addCategory("android.intent.category.APP_MARKET");
		// Flag 0 applies no extra match filtering to the query.
		infos = mActivity.getPackageManager().queryIntentActivities(intent, 0);
		final int s = infos.size();
		// Only logs each package name; contains reads infos directly.
		for (int i = 0; i < s; i++) {
			ResolveInfo info = infos.get(i);
			final ActivityInfo activity = info.activityInfo;
			final String packageName = activity.packageName;

			YKLog.i(Tag, "packageName : "+packageName);
			
		}
	}
	
}
