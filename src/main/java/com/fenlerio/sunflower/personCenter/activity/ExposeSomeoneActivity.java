/*
 * Builds and sends a report against another user: free text plus up to eight pictures, posted as a
 * multipart request to "/community/user/impeach" with the target taken from the intent's user_id.
 * Pictures are picked through CommunityPopmenu, and onActivityResult adds, replaces or removes
 * them. Both urlList and imageAdapter are changed at the same index, so they stay in the same
 * order. SendingOnClickListener checks and filters the text before uploading, and
 * PublishDynamicActivityHandler turns the server's ret code into a toast, closing the screen on
 * success.
 */
package com.fenlerio.sunflower.personCenter.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlerio.sunflower.R;
import com.fenlerio.sunflower.community.activity.CommunityPopmenu;
import com.fenlerio.sunflower.community.activity.PublishLocationActivity;
import com.fenlerio.sunflower.community.ui.ImageAdapter;
import com.fenlerio.sunflower.main.BaseActivity;
import com.fenlerio.sunflower.net.MultipartRequestForResponse;
import com.fenlerio.sunflower.personCenter.ui.NoScroolGridView;
import com.fenlerio.sunflower.utils.SensitiveWordTool;
import com.fenlerio.sunflower.utils.YKLog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ExposeSomeoneActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	private final String Tag = "PublishDynamicActivity";
	private TextView tvLeft, tvMid, tvRight;
	private EditText etContent;

	private RelativeLayout rlPics;
	private NoScroolGridView gvPics;
	private ImageAdapter imageAdapter;
	/**
	 * Paths of the chosen pictures, index-aligned with the images in imageAdapter; the POPMENU
	 * branch edits both at the same index.
	 */
	public List<String> urlList;

	/**
	 * Request codes passed to startActivityForResult; onActivityResult switches on them.
	 */
	private final int iReqPics = 1;
	private final int iReqPos = 2;
	private static final int POPMENU = 3;
	/**
	 * Set to false once the location picker has opened, so later clicks on that listener do
	 * nothing.
	 */
	private boolean isIReqPosClickable = true;
	/**
	 * Grid position last tapped; set in onItemClick before the popup opens, so the POPMENU result
	 * edits that picture.
	 */
	private int location = 0;
	private String user_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Sent unchanged as targetId; null if the extra is missing.
		user_id=getIntent().getStringExtra("user_id");
		YKLog.e(Tag, "96   user_id = " + user_id);
		setContentView(R.layout.pc_expose_person);
		initView();
	}

	public void initView() {
		tvLeft = (TextView) findViewById(R.id.default_left_txt_goback);
		tvLeft.setText("取消");
		tvLeft.setOnClickListener(new CancelOnClickListener());

		tvMid = (TextView) findViewById(R.id.default_left_txt_middle_txt);
		tvMid.setText("举报");

		tvRight = (TextView) findViewById(R.id.default_left_txt_right_text);
		tvRight.setText("提交");
		tvRight.setOnClickListener(new SendingOnClickListener());

		etContent = (EditText) findViewById(R.id.publish_edittext);
		
		rlPics = (RelativeLayout) findViewById(R.id.publish_add_pic);
		rlPics.setOnClickListener(new AddingPicOnClickListener());

		gvPics = (NoScroolGridView) findViewById(R.id.publish_gridView);
		gvPics.setOnItemClickListener(this);
		imageAdapter = new ImageAdapter(this);
		gvPics.setAdapter(imageAdapter);

		urlList = new ArrayList<String>();
	}

	@SuppressLint("ShowToast")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case iReqPics:
			YKLog.d(Tag, "AddingPic OnClick");
			// The cap is checked before adding, so at most eight paths are kept: with 8 already
			// chosen, a ninth result is dropped with a toast.
			if(urlList.size() >= 8){
				Toast.makeText(this, "亲，暂时只能发布8张图~", Toast.LENGTH_SHORT).show();
				return;
			}
			
			if (data != null && data.getExtras() != null) {
				Uri uri;
				String where;
				// Result code 0 reads the "photo" extra; any other code reads "album".
				if (resultCode == 0)
					where = data.getExtras().getString("photo");
				else
					where = data.getExtras().getString("album");

				// The adapter keeps the returned string, while urlList keeps only its path part,
				// which is later opened as a File for upload.
				if (where != null && !where.equals("")) {
					uri = Uri.parse(where);
					imageAdapter.addImage(where);
					urlList.add(uri.getPath());
					if (urlList.size() > 0) {
						gvPics.setVisibility(View.VISIBLE);
					}
				}
			} 
				break;
			case POPMENU:
				Uri uri;
				if (resultCode == 21) {// 在pop中点击了删除按钮
					// remove(int) removes by index; the adapter entry at the same index is deleted
					// next so both stay aligned.
					urlList.remove(location);
					if (urlList.size() == 0) {
						gvPics.setVisibility(View.GONE);
					}
					imageAdapter.deleteImage(location);
					return;
				} else {
					String imgurl;
					// Codes 0, 1 and 2 replace the picture at location; any other code, or missing
					// data, leaves it unchanged.
					if (resultCode == 0 && data != null) {
						// 拍照返回
						imgurl = data.getStringExtra("photo");

					} else if (resultCode == 1 && data != null) {
						imgurl = data.getStringExtra("album");
					} else if (resultCode == 2 && data != null) {
						imgurl = data.getStringExtra("album");
					} else {
						return;
					}
					uri = Uri.parse(imgurl);
					urlList.set(location, uri.getPath());
					imageAdapter.changeImage(location, imgurl);
				}
				break;

			default:
				return;
		}

	}

	public class AddingPicOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			YKLog.d(Tag, "AddingPic OnClick");
			
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(etContent.getWindowToken(), 0); // 强制隐藏键盘

			Intent it = new Intent();
			it.setClass(ExposeSomeoneActivity.this, CommunityPopmenu.class);
			// The popup's answer returns to onActivityResult under iReqPics.
			it.putExtra("popmenu_type", 1);
			startActivityForResult(it, iReqPics);
		}
	}

	public class AddingPosOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			YKLog.d(Tag, "AddingPos OnClick");
			if(isIReqPosClickable){
				Intent it = new Intent(ExposeSomeoneActivity.this, PublishLocationActivity.class);
				startActivityForResult(it, iReqPos);
				isIReqPosClickable = false;
			}
		}
	}

	public class SendingOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			YKLog.d(Tag, "Sending OnClick");
			Map<String,String> param=null;
			try{
		        param = new HashMap<String,String>();
				String content = etContent.getText().toString();
				etContent.clearFocus(); // 清除焦点，键盘消失
				if(content.length()==0){
					Toast.makeText(getApplicationContext(), "内容不能为空！", Toast.LENGTH_SHORT).show();
					return;
				}
				// 敏感词过滤
				try {
				   // The text is filtered with "(哗～)" as the replacement; if that marker appears
				   // in the result, the submission stops. An IOException from the filter is only
				   // logged, and the submission goes on.
				   String Words= SensitiveWordTool.getFilterWords(content,"(哗～)");
				   if (Words.contains("(哗～)")) {
					   Toast.makeText(ExposeSomeoneActivity.this, "发布的动态包含非法信息，请修改！", 1000).show();
					return;
				}
				} catch (IOException e) {
					e.printStackTrace();
				}
				// The unfiltered text is what gets sent.
				param.put("content", content);
				param.put("targetId", user_id);
				param.put("type", 1+"");
				
				List<File> fileList = new ArrayList<File>();
				// All chosen pictures go under the single form key "picUrls"; an empty list is
				// still sent when none were added.
				for(String pic: urlList){
					fileList.add(new File(pic));
					YKLog.d(Tag, pic + "");
				}
				Map<String,List<File>> fileMap=new HashMap<String,List<File>>();
				fileMap.put("picUrls", fileList);
				
				// The server's reply is delivered to a new PublishDynamicActivityHandler.
				new MultipartRequestForResponse(ExposeSomeoneActivity.this, 1, "/community/user/impeach", fileMap, param, new PublishDynamicActivityHandler());
				
			}catch(Exception e){
				// Any exception while building the request is only logged; no toast is shown.
				e.printStackTrace();
			}
		}
	}
	
	public class CancelOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			finish();
		}
	}
	
	
	public class PublishDynamicActivityHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {	
			// Re-enables the submit button on every message, before the result is checked.
			tvRight.setClickable(true);
			super.handleMessage(msg);	
			switch(msg.what){
			case 0:
				JSONObject json = (JSONObject)msg.obj;
				try {
					// ret "0" shows a success toast and closes the screen, "10" shows a
					// repeated-report toast, and any other code shows the server's "msg" text.
					if(json.getString("ret").equals("0")){
						Toast.makeText(ExposeSomeoneActivity.this, "投诉成功", Toast.LENGTH_SHORT).show();
						finish();
					}
					else if(json.getString("ret").equals("10")){
						Toast.makeText(ExposeSomeoneActivity.this, "不要重复提交统一投诉", Toast.LENGTH_SHORT).show();
					}
					else
						Toast.makeText(ExposeSomeoneActivity.this, json.getString("msg"), Toast.LENGTH_SHORT).show();
				} catch (JSONException e) {
					// A malformed response is only logged, with no message to the user.
					e.printStackTrace();
				}
				break;
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		// The grid position equals the index in both urlList and imageAdapter, which the POPMENU
		// branch relies on.
		location = position;
		Intent it = new Intent();
		it.setClass(ExposeSomeoneActivity.this, CommunityPopmenu.class);
		it.putExtra("popmenu_type", 8);
		startActivityForResult(it, POPMENU);

	}

}
