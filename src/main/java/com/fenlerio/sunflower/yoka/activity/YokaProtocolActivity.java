/*
 * Shows the play agreement from a bundled HTML asset in a YokaWebView. The agree button stays
 * unclickable with a plain background until the web view reports through scrollBottom that it was
 * scrolled to the end. Agreeing opens YokaApplicationActivity, and back closes the page.
 */
package com.fenlerio.sunflower.yoka.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlerio.sunflower.R;
import com.fenlerio.sunflower.main.BaseActivity;
import com.fenlerio.sunflower.yoka.ui.YokaWebView;

/**
 * <p>
 * Title: YokaProtocolActivity
 * </p>
 * <p>
 * Description: 游咖公司协议类
 * </p>
 */
public class YokaProtocolActivity extends BaseActivity implements
		View.OnClickListener, YokaWebView.ScrollBottomListener {
	private Button agree;
	private YokaWebView protocol_web;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yoka_protocol);
		View protocol_header = findViewById(R.id.protocol_header);
		ImageView topLeftImg = (ImageView) protocol_header
				.findViewById(R.id.default_goback);
		topLeftImg.setOnClickListener(this);
		TextView topMiddleTxt = (TextView) protocol_header
				.findViewById(R.id.default_middle_txt);
		TextView topRightTxt = (TextView) protocol_header
				.findViewById(R.id.default_right_text);
		topMiddleTxt.setText("陪玩协议");
		topRightTxt.setText("");

		agree = (Button) findViewById(R.id.yoka_agree);
		agree.setOnClickListener(this);
		// Must come after setOnClickListener, which on Android makes a view clickable again; this
		// keeps the button inert until scrollBottom enables it.
		agree.setClickable(false);
		agree.setBackgroundResource(R.drawable.default_button);
		protocol_web = (YokaWebView) findViewById(R.id.protocol_webview);

		// 支持javascript
		protocol_web.getSettings().setJavaScriptEnabled(true);
		// Loaded from the app's assets folder, so the page works offline; JavaScript is enabled
		// just before the load.
		protocol_web.loadUrl("file:///android_asset/yoka_company_protocal.html");
		protocol_web.setScrollBottomListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.yoka_agree:
			// This screen is not finished, so back from the application screen returns here.
			startActivity(new Intent(this, YokaApplicationActivity.class));
			break;
		case R.id.default_goback:
			finish();
			break;

		}
	}

	@Override
	public void scrollBottom() {
		// 用户能够操作,开启按钮
		agree.setClickable(true);
		// The selector background shows the button as active once clicking is allowed.
		agree.setBackgroundResource(R.drawable.bt_creatroom_bg_selector);
	}

}
