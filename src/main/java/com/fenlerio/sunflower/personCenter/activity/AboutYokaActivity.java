/*
 * Fills the shared header layout and reads the app's own package info once in onCreate; a single
 * click listener then dispatches by view id.
 */
package com.fenlerio.sunflower.personCenter.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fenlerio.sunflower.R;
import com.fenlerio.sunflower.main.BaseActivity;

/**
 * About the app: the installed version, and rows to the feedback and contact-us screens.
 */
public class AboutYokaActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pc_about_yoka);
		View v = findViewById(R.id.about_header);
		v.findViewById(R.id.default_goback).setOnClickListener(this);
		((TextView) v.findViewById(R.id.default_middle_txt)).setText("关于游咖");
		((TextView) v.findViewById(R.id.default_right_text)).setText("");
		String versionName;
		try {
			// Flag 0 asks for no extra package data, since only versionName is used.
			PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
			versionName = pi.versionName;
		} catch (Exception e) {
			// Any failure, such as the package not being found, shows a fixed placeholder instead
			// of failing the screen.
			versionName = "暂无版本号";
		}
		((TextView) findViewById(R.id.about_version)).setText("版本 " + versionName);
		findViewById(R.id.about_feedback).setOnClickListener(this);
		findViewById(R.id.about_talk_with_us).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Ids not listed here do nothing.
		switch (v.getId()) {
		case R.id.default_goback:
			finish();
			break;
		case R.id.about_feedback:
			startActivity(new Intent(this, FeedBackActivity.class));
			break;
		case R.id.about_talk_with_us:
			startActivity(new Intent(this, TalkWithUsActivity.class));
			break;
		}
	}
}
