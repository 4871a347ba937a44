/*
 * Runs a screen for writing a community post with text, up to eight pictures and an optional
 * chosen position, then uploads it as a multipart request. Pictures and positions come back
 * through onActivityResult from a popup screen and a location screen, each matched by its request
 * code. Each result is mirrored into both the grid adapter and the single Dynamic object created
 * in onCreate. Sending checks the text, builds form fields and a file list from that object, and
 * disables the send button until the handler gets the reply. On success the handler fills the
 * object from the reply, puts it first in the member's dynamics list and closes the screen.
 */
package com.fenlerio.sunflower.community.activity;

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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlerio.sunflower.R;
import com.fenlerio.sunflower.application.SunflowerApp;
import com.fenlerio.sunflower.community.entity.Dynamic;
import com.fenlerio.sunflower.community.ui.ImageAdapter;
import com.fenlerio.sunflower.main.BaseActivity;
import com.fenlerio.sunflower.net.MultipartRequestForResponse;
import com.fenlerio.sunflower.personCenter.ui.NoScroolGridView;
import com.fenlerio.sunflower.preference.SharePreferenceUtil;
import com.fenlerio.sunflower.utils.SensitiveWordTool;
import com.fenlerio.sunflower.utils.YKLog;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PublishDynamicActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener{
	private final String Tag = "PublishDynamicActivity";
	private TextView tvLeft, tvMid, tvRight, tvPos;
	private NoScroolGridView gvPics;
	private EditText etContent;
	private RelativeLayout rlPics;
	private ImageView ivPos;
	/**
	 * Request codes that onActivityResult switches on: 1 adds a picture, 2 picks a position, and 3
	 * edits or deletes a picture already in the grid.
	 */
	private final int iReqPics = 1;
	private final int iReqPos = 2;
	private static final int POPMENU=3;
	private ImageAdapter imageAdapter;
	/**
	 * Stops the location screen from being launched twice; the click clears it and the position
	 * result sets it again.
	 */
	private boolean isIReqPosClickable = true;
	private Dynamic dynamic;
	private LinearLayout city_layout;
	private TextView city;
	private ImageView city_delete;
	/**
	 * These static fields are read once, when the class is initialised, so later changes to the
	 * stored ip or port are not seen here; they prefix the picture paths the server returns.
	 */
	private static SharePreferenceUtil spUtil = SharePreferenceUtil.getInstance();
	private static String ip = spUtil.getIp();
	private static String port = spUtil.getPort();
	/**
	 * Grid index of the last tapped picture, set in onItemClick and used when the POPMENU result
	 * arrives.
	 */
	private int location=0;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publish_dynamic);
		initView();
		 // Collects picture paths, address and coordinates until send, and after a successful send
		 // it becomes the entry added to the member's list.
		 dynamic = new Dynamic();
	}
	
	public void initView() {
		tvLeft = (TextView) findViewById(R.id.default_left_txt_goback);
		tvLeft.setText("取消");
		tvLeft.setOnClickListener(new CancelOnClickListener());
		tvMid = (TextView) findViewById(R.id.default_left_txt_middle_txt);
		tvMid.setText("发布动态");
		tvRight = (TextView) findViewById(R.id.default_left_txt_right_text);
		tvRight.setText("发送");
		tvRight.setOnClickListener(new SendingOnClickListener());
		etContent = (EditText) findViewById(R.id.publish_edittext);
		rlPics = (RelativeLayout) findViewById(R.id.publish_add_pic);
		rlPics.setOnClickListener(new AddingPicOnClickListener());
		ivPos = (ImageView) findViewById(R.id.publish_pos);
		ivPos.setOnClickListener(new AddingPosOnClickListener());
		tvPos = (TextView) findViewById(R.id.publish_postext);
		tvPos.setOnClickListener(new AddingPosOnClickListener());
		gvPics = (NoScroolGridView) findViewById(R.id.publish_gridView);
		gvPics.setOnItemClickListener(this);
		imageAdapter = new ImageAdapter(PublishDynamicActivity.this);
		gvPics.setAdapter(imageAdapter);
		// The city views sit inside an included layout, so they are looked up through that
		// layout's root view.
		View v = findViewById(R.id.city_include);
		city_layout = (LinearLayout) v.findViewById(R.id.city_layout); 
		city = (TextView)v.findViewById(R.id.city_name);
		city_delete = (ImageView)v.findViewById(R.id.city_delete);
		city_delete.setOnClickListener(this);
		city_layout.setOnClickListener(this);
	}
	

	@SuppressLint("ShowToast") @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case iReqPics:
			YKLog.d(Tag,"AddingPic OnClick");
			String where;
			// Limit check: with 7 paths stored a picture is added as the eighth; with 8 stored
			// only the toast is shown.
			if(dynamic.getPictureURL().size()<8)
			{
				if (data == null || data.getExtras() == null)
				break;
				// Result code 0 reads the "photo" extra; any other code reads "album".
				if (resultCode == 0)
					where = data.getExtras().getString("photo");
				else
					where = data.getExtras().getString("album");
				YKLog.e(Tag, "385" + where + ", uri path = " + (where == null ? null : Uri.parse(where).getPath()));
				// Null or empty paths are ignored; the adapter and the path list get the same path
				// at the same index, so later edits and deletes by index hit the same picture in
				// both.
				if (where != null && !where.equals("")) {
					imageAdapter.addImage(where);
					dynamic.getPictureURL().add(where);
					if (dynamic.getPictureURL().size() > 0)
						gvPics.setVisibility(View.VISIBLE);
				}
		    }
			else
			Toast.makeText(this, "亲，暂时只能发布8张图~", Toast.LENGTH_SHORT).show();
			break;
		case iReqPos:
			YKLog.d(Tag,"AddingPos Result");
			try{
				// Reset first, so the position button works again even when missing extras throw
				// and the catch below is taken.
				isIReqPosClickable = true;
				String name_position = data.getExtras().getString("position");
				if (name_position != null && !name_position.equals("")) {
					tvPos.setText(name_position);
					dynamic.setAddress(name_position);
					dynamic.setLng(data.getExtras().getDouble("longitude"));
					dynamic.setLat(data.getExtras().getDouble("latitude"));
					String city_str = data.getExtras().getString("city");
					// 8 is View.GONE and 0 is View.VISIBLE: the city row shows only when a city
					// came back.
					if(city_str == null)
						city_layout.setVisibility(8);
					else
					{
						city_layout.setVisibility(0);
						city.setText(city_str);
					}
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			break;
		case POPMENU:
			// Code 21 deletes the tapped picture from both the path list and the adapter, and
			// hides the grid once the last one is gone.
			if(resultCode==21){
				dynamic.getPictureURL().remove(location);
				if(dynamic.getPictureURL().size()==0)
					gvPics.setVisibility(View.GONE);
				imageAdapter.deleteImage(location);
				break;
			}
			String imgurl;
			// Codes 0 and 1 replace the tapped picture with a new photo or album path; code 2 only
			// shows a toast; any other code, or null data, leaves the picture unchanged.
			if(resultCode == 0 && data != null){
				 imgurl = data.getStringExtra("photo");
			}
			else if(resultCode == 1 && data != null)
			{
				imgurl=data.getStringExtra("album");
			}
			else 
			{
				if(resultCode == 2 && data != null){
					imgurl = data.getStringExtra("album");
					Toast.makeText(this, "不能上传该照片", Toast.LENGTH_SHORT).show();
				}
				break;
			}
			// set, not add, keeps the list size and its index alignment with the adapter.
			dynamic.getPictureURL().set(location,imgurl);
			imageAdapter.changeImage(location,imgurl);
			break;
				
		}
	}
	
	public class CancelOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			finish();
		}
	}
	
	public class AddingPicOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			YKLog.d(Tag,"AddingPic OnClick");
			// Hides the keyboard before the picture popup opens.
			InputMethodManager imm = (InputMethodManager)  PublishDynamicActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(etContent.getWindowToken(), 0);
			Intent intent = new Intent();
			intent.setClass(PublishDynamicActivity.this,CommunityPopmenu.class);
			// Type 1 asks the popup for a new picture; onItemClick uses type 8 for a picture
			// already added.
			intent.putExtra("popmenu_type", 1);
			intent.putExtra("popmenu_need_crop", true);
			startActivityForResult(intent,iReqPics);
		}
	}
	
	public class AddingPosOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			YKLog.d(Tag,"AddingPos OnClick");
			if (isIReqPosClickable) {
				startActivityForResult(new Intent(PublishDynamicActivity.this,
						PublishLocationActivity.class), iReqPos);
				isIReqPosClickable = false;
			}
		}
	}

	public class SendingOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			YKLog.d(Tag, "Sending OnClick");
				try {
					Map<String, String> param = new HashMap<String, String>();
					
					String content = etContent.getText().toString();
					etContent.clearFocus();
					// Empty text is rejected, and so is text longer than 2000 characters, e.g.
					// 2001.
					if (content.length() == 0) {
						Toast.makeText(getApplicationContext(), "内容不能为空！", Toast.LENGTH_SHORT).show();
					} 
					else if (content.length() > 2000) {
						Toast.makeText(getApplicationContext(), "动态发布内容过多！", Toast.LENGTH_SHORT).show();
					} 
					else 
					{
						//判断动态是否包含敏感词
						try {
							// The filter swaps sensitive words for the marker, so the marker in
							// the output means the text had one and sending stops; an IOException
							// from the filter is only logged and sending goes on.
							String sw = SensitiveWordTool.getFilterWords(content, "(哗～)");
							if(sw.contains("(哗～)")){
								Toast.makeText(PublishDynamicActivity.this, "发布的动态包含非法信息，请修改！", 1000).show();
								return ;
							}
						} catch (IOException e1) {
							e1.printStackTrace();
						}
						dynamic.setContent(content);
						// The timestamp is stored on the object only; it is not one of the request
						// fields.
						Date date = new Date(System.currentTimeMillis());
						SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						dynamic.setDate(dateformat.format(date));
						param.put("content", dynamic.getContent());
						param.put("lng", String.valueOf(dynamic.getLng()));
						param.put("lat", String.valueOf(dynamic.getLat()));
						
						// An address of exactly two space-separated parts is sent with the parts
						// swapped, e.g. "A B" becomes "B A"; any other address is sent as it is.
						String[] np = dynamic.getAddress().split(" ");
						YKLog.e(Tag, "188 " + String.valueOf(Arrays.asList(np)));
						if(np != null && np.length == 2)
							param.put("location",np[1] + " " + np[0]);
						else
							param.put("location", dynamic.getAddress());
						param.put("map", "0");
						YKLog.e(Tag, "190 PictureURL = " + dynamic.getPictureURL());
						// Each stored path becomes one File under the "pic" key; with no pictures
						// the list is empty.
						List<File> fileList = new ArrayList<File>();
						for (String pic : dynamic.getPictureURL()) {
							YKLog.e(Tag, "195" + pic);
							fileList.add(new File(pic));
							YKLog.d(Tag,""+pic);
						}
						Map<String,List<File>> fileMap = new HashMap<String, List<File>>();
						fileMap.put("pic",fileList);
						// The reply comes back through the handler passed here, which is where the
						// send button is enabled again.
						new MultipartRequestForResponse(
								PublishDynamicActivity.this, 1,
								"/community/user_news/add", fileMap,param,new PublishDynamicActivityHandler());
						// Disabled so repeated taps cannot send the same post again while the
						// request is pending.
						tvRight.setClickable(false); 
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
		}
	}
	
	public class PublishDynamicActivityHandler  extends Handler
	{
		@Override
		public void handleMessage(Message msg) {
			// Re-enabled for any message, so the user can retry after a failure.
			tvRight.setClickable(true);
			super.handleMessage(msg);
			JSONObject json;
			// Only what == 0 is parsed; any other message just re-enables the button.
			switch (msg.what) {
			case 0:
				try {
					json = (JSONObject) msg.obj;
					// The url field ties the reply to the request made in SendingOnClickListener.
					if ("/community/user_news/add".equals(json.getString("url"))) {
						YKLog.d(Tag, "handleMessage Publish_Dynamic");
						// ret "0" means success; otherwise the server's msg is shown and the
						// screen stays open for another try.
						if (json.get("ret").equals("0")) {
							Toast.makeText(PublishDynamicActivity.this, "发布成功", Toast.LENGTH_SHORT).show();
							JSONArray ja = (JSONArray) json.get("rows");
							YKLog.d(Tag, "Json array len (should be 1) = " + ja.length());
							for (int i = 0; i < ja.length(); i++) {
								JSONObject joid = (JSONObject) ja.get(i);
								// Every row updates the same Dynamic object; its total becomes the
								// current first entry's total plus one, e.g. 5 gives 6, or 1 when
								// the member has no dynamics yet.
								dynamic.setDynamicId(joid.getString("userNewsId"));
								YKLog.d(Tag, "194 + dynmic tnum = " + dynamic.getTotalNum());
								if(SunflowerApp.getMember().getMyDynamics().size()>0)
									dynamic.setTotalNum(SunflowerApp.getMember()
											.getMyDynamics().get(0).getTotalNum()+1);
								else
									dynamic.setTotalNum(1);
								// Local file paths are replaced by server paths, e.g. "/p/a.jpg"
								// becomes ip + ":" + port + "/p/a.jpg".
								dynamic.getPictureURL().clear();
								// JSONObject.NULL.equals(null) is true, so a JSON null for pics
								// skips the loop and leaves the list empty.
								if (!joid.get("pics").equals(null)) {
									JSONArray japics = (JSONArray) joid.get("pics");
									for (int j = 0; j < japics.length(); j++) {
										dynamic.getPictureURL().add(ip+":"+port+japics.get(j).toString());
									}
								}
								dynamic.setMemberName(SunflowerApp.getMember()
										.getNickname());
								dynamic.setMemberId(SunflowerApp.getMember()
										.getPlayerId());
								dynamic.setMemberImageURL(SunflowerApp.getMember().getThmPhotoURL());
								// Inserted at index 0 so the newest post comes first; the list
								// holds this same object.
								SunflowerApp.getMember().getMyDynamics().add(
										0, dynamic);
							}
							// The result code is RESULT_CANCELED even though the post has already
							// been added to the member's list.
							PublishDynamicActivity.this.setResult(RESULT_CANCELED);
							finish();
						}
						else {
							Toast.makeText(PublishDynamicActivity.this,
									json.getString("msg"), Toast.LENGTH_SHORT)
									.show();
						}
					}
				}catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Stored so the POPMENU result knows which picture to replace or remove.
		location = position;
		Intent intent = new Intent();
		intent.setClass(PublishDynamicActivity.this, CommunityPopmenu.class);
		intent.putExtra("popmenu_type", 8);
		intent.putExtra("popmenu_need_crop", true);
		startActivityForResult(intent,POPMENU);
		
	}

	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
		// Both the city row and its delete icon only hide the row; the address and coordinates
		// already stored on the post stay as they are.
		case R.id.city_layout://修改时如果点击对应城市栏，跟删除键一样
		case R.id.city_delete:	
			YKLog.e(Tag, " 499 onClick enter ");
			city_layout.setVisibility(View.GONE);
			break;
		}
	}

}
