/*
 * Lets the user write a comment on a dynamic named by the intent extras, posts it to the server,
 * and on success notifies the dynamic's author with an IM command message. Pressing send reads the
 * text into content and rejects it if it is empty or if its filtered form contains the replacement
 * token. Otherwise it issues the request with PublishCommentActivityHandler as the callback. The
 * handler acts only on a response whose url echoes the comment endpoint. A ret equal to the string
 * "0" sets RESULT_OK; any other ret shows the server's msg and sets RESULT_CANCELED, and both
 * cases close the screen.
 */
package com.fenlerio.sunflower.community.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.fenlerio.sunflower.R;
import com.fenlerio.sunflower.application.SunflowerApp;
import com.fenlerio.sunflower.im.cmd.HXCommand;
import com.fenlerio.sunflower.im.entity.Member;
import com.fenlerio.sunflower.main.BaseActivity;
import com.fenlerio.sunflower.net.JsonObjectRequestForResponse;
import com.fenlerio.sunflower.utils.SensitiveWordTool;
import com.fenlerio.sunflower.utils.YKLog;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**  
 * Description: 发表评论
 */
public class PublishCommentActivity extends BaseActivity{

	private final String Tag = "PublishCommentActivity";
	
	/**
	 * Intent extra keys that the starting activity fills: the dynamic's id, and the id of the user
	 * who published it.
	 */
	public static final String Dynamic_ID = "Dynamic_ID";
	public static final String User_Id = "User_Id";

	private TextView tvLeft;
	private TextView tvRight;
	private TextView tvMid;
	private TextView tvPos;
	private ImageView ivPos;
	private RelativeLayout rlPics;
	private GridView gvPics;
	private EditText etContent;
	/**
	 * Set by the send click and read later by sendCMDMessage, so the notification carries exactly
	 * the text that was sent.
	 */
	private String content;
	private String dynamicId;//动态id
	private String userId;//动态发布者

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		dynamicId = intent.getStringExtra(Dynamic_ID);
		userId = intent.getStringExtra(User_Id);
		setContentView(R.layout.activity_publish_comments);

		initView();
	}

	public void initView() {
		tvLeft = (TextView) findViewById(R.id.default_left_txt_goback);
		tvLeft.setText("取消");
		tvLeft.setOnClickListener(new CancelOnClickListener());
		tvMid = (TextView) findViewById(R.id.default_left_txt_middle_txt);
		tvMid.setText("发表评论");
		tvRight = (TextView) findViewById(R.id.default_left_txt_right_text);
		tvRight.setText("发送");
		tvRight.setOnClickListener(new SendingOnClickListener());

		etContent = (EditText) findViewById(R.id.publish_edittext);
		etContent.setHint("写点什么吧.....");
	}
	/**
	 * 发送评论通知命令消息给动态发表者
	 */
	public void sendCMDMessage() {
		// The command's attributes hold a display line made of the nickname, 回复 and the comment
		// text, then the sender's id, name and thumbnail URL, and the dynamic id under commentId.
		Map<String, String> attrs = new HashMap<String, String>();
		Member member = SunflowerApp.getMember();
		String nickName = member.getNickname();
		String fromUserId = member.getPlayerId();
		String fromUserUrl = member.getThmPhotoURL();
		attrs.put("com.fenlerio.sunflower.im.cmd.param.content", nickName + "回复" + content);
		attrs.put("fromId", fromUserId);
		attrs.put("fromName", nickName);
		attrs.put("fromUserUrl", fromUserUrl);
		attrs.put("commentId", dynamicId);
		// Sent to the dynamic's publisher with the comment action string; the callback methods are
		// empty, so whether the send succeeds does not affect this screen.
		HXCommand.sendHXCmdMessage(userId, "com.fenlerio.sunflower.im.cmd.comment",
				attrs, new EMCallBack(){

					@Override
					public void onSuccess() {
					}

					@Override
					public void onProgress(int arg0, String arg1) {
					}

					@Override
					public void onError(int arg0, String arg1) {
					}
			
		});
	}

	/**  
	 * Description: 取消OnClick监听事件
	 */
	public class CancelOnClickListener implements View.OnClickListener {
		public void onClick(View v) {
			YKLog.d(Tag, "Cancel OnClick");
			finish();
		}
	}

	/**  
	 * Description: 发送OnClick监听事件
	 */
	public class SendingOnClickListener implements View.OnClickListener {
		public void onClick(View v) {
			YKLog.d(Tag, "Sending OnClick");

			// Only zero length is rejected, so text made only of spaces passes this check.
			content = etContent.getText().toString();
			etContent.clearFocus();

			//处理发送验证
			if (content.length() == 0) {
				Toast.makeText(getApplicationContext(), "内容不能为空！", Toast.LENGTH_SHORT).show();
			} else {
				// If the filter throws IOException, the trace is printed and the comment is still
				// sent without the check.
				try {
					//过滤后包含替换符，说明内容含有敏感词，提示用户修改
					if (SensitiveWordTool.getFilterWords(content,"(哗～)").contains("(哗～)")) {
						Toast.makeText(PublishCommentActivity.this, "发布的评论包含非法信息，请修改！", 1000).show();
						return;
					}
				} catch (IOException e) {
					e.printStackTrace();
				}

				//发送数据到服务器
				try {
					Map<String, String> param = new HashMap<String, String>();
					param.put("userNewsId",dynamicId);
					param.put("content", content);
					// Posts userNewsId and content to the comment endpoint, and the response is
					// delivered to a new PublishCommentActivityHandler.
					new JsonObjectRequestForResponse(PublishCommentActivity.this,
							1,
							"/community/user_news/comment/write", param,
							new PublishCommentActivityHandler(),true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Description: 处理发表评论的服务器返回结果
	 */
	public class PublishCommentActivityHandler extends Handler {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Only what 0 is handled, with obj treated as the parsed JSONObject response; any
			// other what value is ignored.
			switch (msg.what) {
			case 0:
				YKLog.d(Tag, "handleMessage Publish_Dynamic");
				final JSONObject json = (JSONObject) msg.obj;
				try {
					// Checking the echoed url keeps this handler from acting on a response to a
					// different request.
					if (json.getString("url").equals(
							"/community/user_news/comment/write")) {
						if (json.get("ret").equals("0")) {
							// 跟登录人不相同 发送通知给动态发表者
							if (!userId.equals(SunflowerApp.getMember()
									.getPlayerId())) {
								// No notification is sent when the commenter is the dynamic's own
								// publisher.
								sendCMDMessage();
							}
							runOnUiThread(new Runnable() {
								public void run() {
									Toast.makeText(PublishCommentActivity.this,
											"发表评论成功", Toast.LENGTH_SHORT)
											.show();
									// The result is set before finish so the caller receives it in
									// its onActivityResult.
									setResult(RESULT_OK);
									finish();
								}
							});
						} else {
							runOnUiThread(new Runnable() {
								public void run() {
									try {
										Toast.makeText(
												PublishCommentActivity.this,
												json.getString("msg"),
												Toast.LENGTH_SHORT).show();
									} catch (JSONException e) {
										e.printStackTrace();
									}
									// If reading msg throws JSONException, the toast is skipped,
									// but the screen still sets RESULT_CANCELED and closes.
									setResult(RESULT_CANCELED);
									finish();
								}
							});
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}
		}
	}
}
