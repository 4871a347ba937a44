/*
 * Sends a reply to one comment of a dynamic and, once the server accepts it, pushes a command
 * message to the comment's writer. send checks the text and posts it with the dynamic id and the
 * answered comment id. ReplyHandler receives the server's answer and, on success, calls
 * sendCMDMessage, which reads the content field that send stored. The activity closes after any
 * answer that matches this request's URL.
 */
package com.fenlerio.sunflower.community.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.fenlerio.sunflower.R;
import com.fenlerio.sunflower.application.SunflowerApp;
import com.fenlerio.sunflower.im.cmd.HXCommand;
import com.fenlerio.sunflower.im.entity.Member;
import com.fenlerio.sunflower.main.BaseActivity;
import com.fenlerio.sunflower.net.JsonObjectRequestForResponse;
import com.fenlerio.sunflower.net.Url;
import com.fenlerio.sunflower.utils.SensitiveWordTool;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 回复评论
 * Like PublishCommentActivity, on the same path, but the reply names the comment it answers
 * (refUncId) and notifies that comment's writer. Extras: Dynamic_ID, comment_id, user_id (the
 * comment's writer). RESULT_OK after a stored reply.
 */
public class ReplyCommentActivity extends BaseActivity {

	private String dynamicId;
	private String commentId;
	private String userId;
	private String content;
	private EditText etContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		dynamicId = intent.getStringExtra("Dynamic_ID");
		commentId = intent.getStringExtra("comment_id");
		userId = intent.getStringExtra("user_id");
		setContentView(R.layout.activity_publish_comments);

		TextView tvLeft = (TextView) findViewById(R.id.default_left_txt_goback);
		tvLeft.setText("取消");
		tvLeft.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.default_left_txt_middle_txt)).setText("回复评论");
		TextView tvRight = (TextView) findViewById(R.id.default_left_txt_right_text);
		tvRight.setText("发送");
		tvRight.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				send();
			}
		});
		etContent = (EditText) findViewById(R.id.publish_edittext);
		etContent.setHint("回复评论.....");
	}

	private void send() {
		content = etContent.getText().toString();
		// Only an empty string is refused; text of only spaces passes this check.
		if (content.length() == 0) {
			Toast.makeText(getApplicationContext(), "内容不能为空！", Toast.LENGTH_SHORT).show();
			return;
		}
		try {
			// The filter replaces sensitive words with the marker (哗～), so finding the marker in
			// the result means the text held one. An IOException from the check is printed and the
			// reply is still sent.
			if (SensitiveWordTool.getFilterWords(content, "(哗～)").contains("(哗～)")) {
				Toast.makeText(this, "发布的评论包含非法信息，请修改！", Toast.LENGTH_SHORT).show();
				return;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		Map<String, String> param = new HashMap<String, String>();
		// These keys are the server's form fields: userNewsId is the dynamic and refUncId is the
		// comment being answered.
		param.put("userNewsId", dynamicId);
		param.put("refUncId", commentId);
		param.put("content", content);
		new JsonObjectRequestForResponse(this, 1, Url.REPLAY_COMMENT, param, new ReplyHandler(), true);
	}

	/**
	 * 发送回复通知命令消息给评论者
	 */
	private void sendCMDMessage() {
		Map<String, String> attrs = new HashMap<String, String>();
		Member member = SunflowerApp.getMember();
		// The attributes carry the notice text and the sender's id, nickname and avatar. commentId
		// carries dynamicId, the dynamic the reply belongs to. The callback does nothing for any
		// outcome, so a failed notice has no effect on the stored reply.
		attrs.put("com.fenlerio.sunflower.im.cmd.param.content", member.getNickname() + "回复" + content);
		attrs.put("fromId", member.getPlayerId());
		attrs.put("fromName", member.getNickname());
		attrs.put("fromUserUrl", member.getThmPhotoURL());
		attrs.put("commentId", dynamicId);
		HXCommand.sendHXCmdMessage(userId, "com.fenlerio.sunflower.im.cmd.comment", attrs, new EMCallBack() {
			public void onSuccess() {
			}

			public void onProgress(int arg0, String arg1) {
			}

			public void onError(int arg0, String arg1) {
			}
		});
	}

	private class ReplyHandler extends Handler {
		public void handleMessage(Message msg) {
			// Only what == 0 is handled; any other message is dropped and the screen stays open.
			if (msg.what != 0)
				return;
			JSONObject json = (JSONObject) msg.obj;
			try {
				// Answers for other URLs are ignored.
				if (!Url.REPLAY_COMMENT.equals(json.getString("url")))
					return;
				if ("0".equals(json.get("ret"))) {
					// No notice is sent when the comment's writer is unknown or is the current
					// user.
					if (userId != null && !userId.equals(SunflowerApp.getMember().getPlayerId()))
						sendCMDMessage();
					Toast.makeText(ReplyCommentActivity.this, "回复成功", Toast.LENGTH_SHORT).show();
					setResult(RESULT_OK);
				} else {
					Toast.makeText(ReplyCommentActivity.this, json.getString("msg"), Toast.LENGTH_SHORT).show();
					// When the server refuses, its msg is shown and the caller gets
					// RESULT_CANCELED.
					setResult(RESULT_CANCELED);
				}
				finish();
			} catch (JSONException e) {
				// A malformed answer is only printed, and the screen stays open.
				e.printStackTrace();
			}
		}
	}
}
