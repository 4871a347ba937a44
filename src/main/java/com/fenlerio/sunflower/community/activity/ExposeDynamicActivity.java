/*
 * Lets the user report a post or a comment. Seven reason rows act as a single-choice group: each
 * tap writes the shared fields type, des and selectFlag, which SendingOnClickListener reads when
 * submit is pressed. The intent extras decide what is reported: Dynamic_ID supplies the id, and
 * COMMENT set to 2 switches to the comment endpoint. Replies arrive in
 * ExposeDynamicActivityHandler. It shows a toast with the outcome, removes a reported post from
 * the member's cached post lists or returns the reported comment id with result code 10, and then
 * closes the activity.
 */
package com.fenlerio.sunflower.community.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlerio.sunflower.R;
import com.fenlerio.sunflower.application.SunflowerApp;
import com.fenlerio.sunflower.community.entity.Dynamic;
import com.fenlerio.sunflower.main.BaseActivity;
import com.fenlerio.sunflower.net.JsonObjectRequestForResponse;
import com.fenlerio.sunflower.utils.YKLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ExposeDynamicActivity extends BaseActivity implements View.OnClickListener {
	private final String Tag = "ExposeDynamicActivity";
	private ImageView tvLeft;
	private TextView tvMid;
	private TextView tvRight;
	private LinearLayout sex;
	private ImageView sex_img;
	private TextView sex_txt;
	private LinearLayout adv;
	private ImageView adv_img;
	private TextView adv_txt;
	private LinearLayout slander;
	private ImageView slander_img;
	private TextView slander_txt;
	private LinearLayout vio;
	private ImageView vio_img;
	private TextView vio_txt;
	private LinearLayout cheat;
	private ImageView cheat_img;
	private TextView cheat_txt;
	private LinearLayout ille;
	private ImageView ille_img;
	private TextView ille_txt;
	private LinearLayout tort;
	private ImageView tort_img;
	private TextView tort_txt;
	private Button report_submit;

	private List<String> pics;

	public static final String Dynamic_ID = "Dynamic_ID";
	public static final String COMMENT = "type_comment";
	private String dynamicId;
	/**
	 * Type 2 matches the first row, whose image initView marks as selected. Submitting without
	 * tapping a row therefore reports type 2 with the fallback content text.
	 */
	private int type = 2;// 默认色情、暴力
	private final int iReqPics = 1;

	/**
	 * Stays false until a reason row is tapped. While it is false, the sender ignores des and
	 * sends a fixed content text instead.
	 */
	private boolean selectFlag = false;
	private String des = "";
	/**
	 * Read from the COMMENT extra and defaults to 0. Only the value 2 sends a comment report; any
	 * other value reports a post.
	 */
	public int typeComment = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		dynamicId = intent.getStringExtra(ExposeDynamicActivity.Dynamic_ID);
		typeComment = intent.getIntExtra(ExposeDynamicActivity.COMMENT, 0);
		setContentView(R.layout.expose_dynamic);
		initView();
	}

	public void initView() {
		View v = findViewById(R.id.expose_dynamic_header);
		tvLeft = (ImageView) v.findViewById(R.id.default_goback);
		tvLeft.setOnClickListener(new CancelOnClickListener());
		tvMid = (TextView) v.findViewById(R.id.default_middle_txt);
		tvMid.setText("举报");

		tvRight = (TextView) v.findViewById(R.id.default_right_text);
		tvRight.setText(""); // 不需要显示

		sex = (LinearLayout) findViewById(R.id.radio_exp_sex_layout);
		sex_img = (ImageView) findViewById(R.id.radio_exp_sex);
		sex_img.setImageResource(R.drawable.pressed_select);  //默认选中状态为性暴利
		sex_txt = (TextView) findViewById(R.id.txt_radio_exp_sex);
		sex.setOnClickListener(this);

		adv = (LinearLayout) findViewById(R.id.radio_exp_adv_layout);
		adv_img = (ImageView) findViewById(R.id.radio_exp_adv);
		adv_txt = (TextView) findViewById(R.id.txt_radio_exp_adv);
		adv.setOnClickListener(this);

		slander = (LinearLayout) findViewById(R.id.radio_exp_slander_layout);
		slander_img = (ImageView) findViewById(R.id.radio_exp_slander);
		slander_txt = (TextView) findViewById(R.id.txt_radio_exp_slander);
		slander.setOnClickListener(this);
		
		vio = (LinearLayout) findViewById(R.id.radio_exp_vio_layout);
		vio_img = (ImageView) findViewById(R.id.radio_exp_vio);
		vio_txt = (TextView) findViewById(R.id.txt_radio_exp_vio);
		vio.setOnClickListener(this);
		
		cheat = (LinearLayout) findViewById(R.id.radio_exp_cheat_layout);
		cheat_img = (ImageView) findViewById(R.id.radio_exp_cheat);
		cheat_txt = (TextView) findViewById(R.id.txt_radio_exp_cheat);
		cheat.setOnClickListener(this);
		
		ille = (LinearLayout) findViewById(R.id.radio_exp_ille_layout);
		ille_img = (ImageView) findViewById(R.id.radio_exp_ille);
		ille_txt = (TextView) findViewById(R.id.txt_radio_exp_ille);
		ille.setOnClickListener(this);
		
		tort = (LinearLayout) findViewById(R.id.radio_exp_tort_layout);
		tort_img = (ImageView) findViewById(R.id.radio_exp_tort);
		tort_txt = (TextView) findViewById(R.id.txt_radio_exp_tort);
		tort.setOnClickListener(this);
		
		
		report_submit = (Button) findViewById(R.id.radio_exp_report);
		report_submit.setClickable(true);
	    report_submit.setOnClickListener(new SendingOnClickListener());
	}

	/**
	 * Clears the mark on all seven reason images by setting resource 0, then marks only the image
	 * with the given id, so at most one row looks selected. The id must belong to a view in this
	 * layout; otherwise findViewById returns null and setImageResource throws.
	 */
	private void changeIamge(int id) {
		sex_img.setImageResource(0);
		adv_img.setImageResource(0);
		slander_img.setImageResource(0);
		vio_img.setImageResource(0);
        cheat_img.setImageResource(0);
		ille_img.setImageResource(0);
		tort_img.setImageResource(0);
		ImageView iv = (ImageView) findViewById(id);
		iv.setImageResource(R.drawable.pressed_select);
	}

	@Override
	public void onClick(View v) {
		// Each row maps to a type code and a description: adv 1, sex 2, slander 3, vio 4, cheat 5,
		// ille 6, tort 7. For example, tapping the vio row marks its image, sets type to 4, sets
		// des to its text and sets selectFlag, so the next submit sends type "4".
		switch (v.getId()) {
		case R.id.radio_exp_sex_layout:
			changeIamge(R.id.radio_exp_sex);
			des = "色情、骚扰";
			selectFlag = true;
			type = 2;
			break;
		case R.id.radio_exp_adv_layout:
			YKLog.e(Tag, "垃圾广告");
			changeIamge(R.id.radio_exp_adv);
			des = "垃圾广告";
			selectFlag = true;
			type = 1;
			break;
		case R.id.radio_exp_slander_layout:
			changeIamge(R.id.radio_exp_slander);
			des = "诽谤骚扰";
			selectFlag = true;
			type = 3;
			break;
		case R.id.radio_exp_vio_layout:
			changeIamge(R.id.radio_exp_vio);
			des = "血腥暴力";
			type = 4;
			selectFlag = true;		
			break;
		case R.id.radio_exp_cheat_layout:
			changeIamge(R.id.radio_exp_cheat);
			des = "欺诈";
			type = 5;
			selectFlag = true;
			break;
		case R.id.radio_exp_ille_layout:
			changeIamge(R.id.radio_exp_ille);
			des = "违法行为";
			type = 6;
			selectFlag = true;
			break;
		case R.id.radio_exp_tort_layout:
			changeIamge(R.id.radio_exp_tort);
			des = "侵权举报";
			type = 7;
			selectFlag = true;
			break;
		}
	}

	public class ExposeDynamicActivityHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Expects a JSONObject in msg.obj whose "url" names the endpoint that answered;
			// messages with any what other than 0 are ignored.
			case 0:
				YKLog.i(Tag, "handleMessage Expose_Dynamic");
				JSONObject json = (JSONObject) msg.obj;
				try {
					if ("/community/user_news/impeach".equals(json.getString("url"))) {
						// A ret of "0" is success, and "10" shows the already-reported toast. Any
						// other value shows the server's msg text.
						if (json.get("ret").equals("0")) {
							Toast.makeText(ExposeDynamicActivity.this, "举报成功", Toast.LENGTH_SHORT).show();
							//从热门动态和附近动态中找到此条动态，从列表中删除
							if(SunflowerApp.getMember() != null){
								// Each of the three loops removes at most the first post whose id
								// matches, then breaks at once. This stops the for-each from
								// advancing its iterator over a list it just changed, which
								// standard java.util lists reject with
								// ConcurrentModificationException.
								for (Dynamic dy : SunflowerApp.getMember().getHotDynamics()) {
									if(dy.getDynamicId().equals(dynamicId)){
										YKLog.e(Tag, "237 getHotDynamics entered");
										SunflowerApp.getMember().getHotDynamics().remove(dy);
										break;
									}
								}
								for (Dynamic dy : SunflowerApp.getMember().getNearbyDynamics()) {
									if(dy.getDynamicId().equals(dynamicId)){
										YKLog.e(Tag, "250 getNearbyDynamics entered");
										SunflowerApp.getMember().getNearbyDynamics().remove(dy);
										break;
									}
								}
								for (Dynamic dy : SunflowerApp.getMember().getAttentionDynamics()) {
									if(dy.getDynamicId().equals(dynamicId)){
										YKLog.e(Tag, "261 getAttentionDynamics entered");
										SunflowerApp.getMember().getAttentionDynamics().remove(dy);
										break;
									}
								}
							}
						} else if(json.get("ret").equals("10")){
							Toast.makeText(ExposeDynamicActivity.this, "不要重复举报同一条动态", Toast.LENGTH_SHORT).show();
						}else {
							Toast.makeText(ExposeDynamicActivity.this, json.getString("msg"), Toast.LENGTH_SHORT).show();
						}
					}else if("/community/user_news/comment/impeach".equals(json.getString("url"))){
						Intent intent = new Intent();
						// The comment id comes from the first element of the "rows" array. Result
						// code 10 with the extra "commentId" is what the calling screen receives.
						intent.putExtra("commentId", json.getJSONArray("rows").getJSONObject(0).getString("commentId"));
						setResult(10, intent);
					}
					// Runs after a reply from either endpoint, and also for any other url. A
					// JSONException skips it and leaves the activity open.
					finish();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}

		}
	}

	/**
	 * Closes the activity without sending anything.
	 */
	public class CancelOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			YKLog.i(Tag, "Cancel OnClick");
			finish();
		}
	}

	public class SendingOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			YKLog.i(Tag, "Sending OnClick");
			try {
				// All values are sent as strings: type as its decimal text and black as "false".
				Map<String, String> param = new HashMap<String, String>();
				param.put("userNewsId", dynamicId);
				param.put("type", type + "");
				if (selectFlag == true) {
					param.put("content", des);
				} else {
					param.put("content", "色情、暴力");
				}
				param.put("black", String.valueOf(false));
				
				// For comment reports, the same id from Dynamic_ID is sent both as userNewsId and
				// as commentId.
				if(typeComment == 2){
					param.put("commentId", dynamicId);
					JsonObjectRequestForResponse jorfr = new JsonObjectRequestForResponse(
							ExposeDynamicActivity.this, 1, "/community/user_news/comment/impeach", param,
							new ExposeDynamicActivityHandler(), true);
					// comment reports leave closing to the response handler
					return;
				}else{
					// The post path falls through to finish right after constructing the request,
					// without waiting for the reply. An exception on either path is printed and
					// also reaches that finish.
					JsonObjectRequestForResponse jorfr = new JsonObjectRequestForResponse(
							ExposeDynamicActivity.this, 1, "/community/user_news/impeach", param,
							new ExposeDynamicActivityHandler(), true);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			finish();
		}

	}
}
