/*
 * Shows a fixed about page. onCreate inflates the layout, and initView sets up the shared header
 * and registers this activity as the click listener for the back arrow and the contact row.
 * Tapping the contact row opens a confirmation dialog that only its buttons can close; confirming
 * hands an ACTION_CALL intent to CommonUtils.callOrDial. getVersion separately reads the app's own
 * version name.
 */
package com.fenlerio.sunflower.community.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenlerio.sunflower.R;
import com.fenlerio.sunflower.main.BaseActivity;
import com.fenlerio.sunflower.ui.CustomDialog;
import com.fenlerio.sunflower.utils.CommonUtils;

public class AboutYokaOfficialActivity extends BaseActivity implements View.OnClickListener{
	private ImageView topLeftImag;
	private TextView topMiddleTxt,topRightTxt;
	private LinearLayout talk_with_us;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yoka_official);
		initView();
	}

	public void initView() {
		// Header widgets are looked up inside the included header view, so generic ids such as
		// default_goback resolve within it rather than across the whole layout.
		View v = findViewById(R.id.recharge_header);
		RelativeLayout layout = (RelativeLayout)v.findViewById(R.id.default_relayout);
		topLeftImag = (ImageView) v.findViewById(R.id.default_goback);
		
		topLeftImag.setOnClickListener(this);
		topMiddleTxt = (TextView) v.findViewById(R.id.default_middle_txt);
		topMiddleTxt.setText("游咖主页");
		
		topRightTxt = (TextView) v.findViewById(R.id.default_right_text);
		// With empty right text and header_view gone, the header shows no right-side text and no
		// header_view.
		topRightTxt.setText("");
		
		View heaView = (View) v.findViewById(R.id.header_view);
		heaView.setVisibility(View.GONE);
		
		talk_with_us = (LinearLayout)findViewById(R.id.talk_with_us);
		talk_with_us.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		// Only the two views registered in initView send clicks here; any other id falls through
		// with no effect.
		switch(v.getId()){
		case R.id.default_goback:
			finish();
			break;
		case R.id.talk_with_us:
			callUs();
			break;
			
		}
	}

	//拨打电话
	public void callUs(){
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setMessage("确认拨打？");
		builder.setTitle("提示");
		builder.setPositiveButton(
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int which) {
						dialog.dismiss();
						Intent intent = new Intent(
								Intent.ACTION_CALL);
						Uri data = Uri
								.parse("tel:01000000000");
						intent.setData(data);
						CommonUtils.callOrDial(AboutYokaOfficialActivity.this, intent);
					}
				});
		builder.setNegativeButton(
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int which) {
						dialog.dismiss();
					}
				});
		CustomDialog alertDialog = builder.create(true);
        // Outside touches and the back key are both disabled, so the dialog closes only through
        // its positive or negative button, and each of those dismisses it first.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setCancelable(false);
        alertDialog.show();
	}
	/**
	 * Looks up this package with flags 0. Any exception is printed and replaced by a fixed
	 * placeholder text, so callers get a string rather than an exception.
	 */
	public String getVersion() {
		String versionName = null;
		try {
			// ---get the package info---
			PackageManager pm = getPackageManager();
			PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
			versionName = pi.versionName;
		} catch (Exception e) {
			e.printStackTrace();
			versionName = "暂无版本号";
		}
		return versionName;
	}
}
