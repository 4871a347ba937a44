/*
 * Shows one news article: a fixed header title with a back button, the date from the "date" extra,
 * and the article body loaded into a WebView from the server host and port stored in
 * SharePreferenceUtil plus the "articleId" extra. Tapping the news photo opens
 * AboutYokaOfficialActivity.
 */
package com.fenlerio.sunflower.community.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlerio.sunflower.R;
import com.fenlerio.sunflower.main.BaseActivity;
import com.fenlerio.sunflower.preference.SharePreferenceUtil;

@SuppressLint("DefaultLocale")
public class NewsDetailsActivity extends BaseActivity implements View.OnClickListener {
	private final String Tag = "NewsDetailsActivity";

	private ImageView topLeftImg;
	private TextView topMiddleTxt;
	private TextView topRightTxt;
	private ImageView news_photo;
	private WebView web;
	private TextView dateTime;
	private SharePreferenceUtil sf;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		Intent intent = this.getIntent();
		// 传递的新闻Id
		String articleId = intent.getStringExtra("articleId");
		// 新闻的日期
		String dateString = intent.getStringExtra("date");
		setContentView(R.layout.activity_news);
		sf = SharePreferenceUtil.getInstance();
		initHeader();
		dateTime = (TextView) findViewById(R.id.date_time);

		
		// 用webview显示新闻内容
		web = (WebView) findViewById(R.id.news_content);
		web.getSettings().setJavaScriptEnabled(true); // 启用JavaScript
		web.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.SINGLE_COLUMN);// 单列布局
		dateTime.setText(dateString);
		// The URL is built by plain string concatenation of ip, ":", port and path, so the
		// articleId is not encoded and a missing extra becomes the text "null".
		web.loadUrl(sf.getIp()+":"+sf.getPort()+"/community/official/article/detail?articleId="+articleId);

	}

	public void initHeader() {
		View v = this.findViewById(R.id.news_header);

		topLeftImg = (ImageView) v.findViewById(R.id.default_goback);
		topMiddleTxt = (TextView) v.findViewById(R.id.default_middle_txt);
		topRightTxt = (TextView) v.findViewById(R.id.default_right_text);
		topLeftImg.setOnClickListener(this);
		topMiddleTxt.setText("今日头条");
		topRightTxt.setText("");
		
		news_photo=(ImageView)findViewById(R.id.news_photo);
		news_photo.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// The back button and the news photo both use this one listener, and the view id picks the
		// action.
		switch (v.getId()) {
		case R.id.news_photo:
			startActivity(new Intent(this,AboutYokaOfficialActivity.class));
		break;
		case R.id.default_goback:
			finish();
			break;

		default:
			break;
		}

	}
	

}
