/*
 * Shows the youka user agreement: a header with a back button and fixed title, and a WebView with
 * JavaScript enabled that loads an HTML page bundled in the app's assets. Tapping back finishes
 * the activity.
 */
package com.fenlerio.sunflower.main;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlerio.sunflower.R;

/**
 * 游咖协议
 */
public class ProtocolActivity extends BaseActivity implements View.OnClickListener {

	private WebView protocol_web;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_protocol);
		View view = findViewById(R.id.protocol_header);
		ImageView topLeftImg = (ImageView) view.findViewById(R.id.default_goback);
		topLeftImg.setOnClickListener(this);
		TextView tv_middle = (TextView) view.findViewById(R.id.default_middle_txt);
		tv_middle.setText("游咖用户协议");
		TextView tv_right = (TextView) view.findViewById(R.id.default_right_text);
		tv_right.setText("");
		protocol_web=(WebView) findViewById(R.id.protocol_webview);
		protocol_web.getSettings().setJavaScriptEnabled(true);
		// The page is read from the APK's assets folder, so it loads without a network connection.
		protocol_web.loadUrl("file:///android_asset/youka.html");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.default_goback:
			finish();
			break;

		default:
			break;
		}
	}

}
