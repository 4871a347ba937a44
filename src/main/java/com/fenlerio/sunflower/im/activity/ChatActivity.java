/*
 * Shows a conversation as text lines and sends text messages to it, keyed by toChatId in the IM
 * conversation list. onCreate works out the chat type, target and peer from the intent. send
 * builds and sends a message with profile attributes. refresh rebuilds the shared lines list after
 * a send succeeds or fails and whenever the NewsComing broadcast arrives.
 */
package com.fenlerio.sunflower.im.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.fenlerio.sunflower.R;
import com.fenlerio.sunflower.application.SunflowerApp;
import com.fenlerio.sunflower.im.entity.Member;
import com.fenlerio.sunflower.main.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天界面：chatType 1 单聊(userId)，2 群聊(groupId，yk_groupId 为应用自己的群号)，3 匹配聊天室(groupId)。
 * 没有 chatType 时(开播推送打开的群聊)按有无 userId 判断。
 * 显示与对方的会话消息，发送文字消息；收到新消息("NewsComing")时刷新。
 * 打开界面的附加信息描述的是会话里的某条消息：来自对方的消息里 from* 是对方，所以对方的昵称、头像按此取。
 */
public class ChatActivity extends BaseActivity {

	private int chatType;
	private String toChatId;
	private ListView chatList;
	private EditText chatInput;
	private ArrayAdapter<String> adapter;
	/**
	 * Backs the adapter. refresh clears and refills this same list, so the adapter has to be given
	 * this list itself, not a copy.
	 */
	private List<String> lines = new ArrayList<String>();
	private String peerName;
	private String peerUrl;

	private BroadcastReceiver newsReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			refresh();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
		Intent intent = getIntent();
		// A missing chatType falls back to 1 when userId is present and to 2 otherwise. Both
		// chatType 2 and 3 read groupId.
		chatType = intent.getIntExtra("chatType", intent.hasExtra("userId") ? 1 : 2);
		toChatId = chatType == 1 ? intent.getStringExtra("userId") : intent.getStringExtra("groupId");
		String fromName = intent.getStringExtra("fromNickname");
		// Example: with fromNickname "A" and the current nickname "B", the peer is the sender, so
		// the from* fields are used. When fromNickname equals the current nickname, or is absent,
		// the to* fields are used.
		boolean peerIsFrom = fromName != null && !fromName.equals(SunflowerApp.getMember().getNickname());
		peerName = intent.getStringExtra(peerIsFrom ? "fromNickname" : "toNickname");
		peerUrl = intent.getStringExtra(peerIsFrom ? "fromFigureUrl" : "toFigureUrl");
		// The title is the peer's name for a single chat and the group name otherwise. When that
		// is empty, toChatId is shown.
		String title = chatType == 1 ? peerName : intent.getStringExtra("groupNickname");
		((TextView) findViewById(R.id.chat_title)).setText(TextUtils.isEmpty(title) ? toChatId : title);
		chatList = (ListView) findViewById(R.id.chat_list);
		chatInput = (EditText) findViewById(R.id.chat_input);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, lines);
		chatList.setAdapter(adapter);
		((Button) findViewById(R.id.chat_send)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send(chatInput.getText().toString().trim());
			}
		});
		registerReceiver(newsReceiver, new IntentFilter("NewsComing"));
		refresh();
	}

	private void send(String text) {
		Member me = SunflowerApp.getMember();
		// Nothing is sent for blank text, a missing target or when no member is logged in.
		if (TextUtils.isEmpty(text) || toChatId == null || me == null) {
			return;
		}
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		// Any chatType other than 1 or 2 is sent as a chat room message.
		message.setChatType(chatType == 1 ? EMMessage.ChatType.Chat
				: chatType == 2 ? EMMessage.ChatType.GroupChat : EMMessage.ChatType.ChatRoom);
		message.addBody(new TextMessageBody(text));
		message.setReceipt(toChatId);
		attribute(message, "fromUserId", me.getPlayerId());
		attribute(message, "fromNickname", me.getNickname());
		attribute(message, "fromFigureUrl", me.getThmPhotoURL());
		attribute(message, "toNickname", peerName);
		attribute(message, "toFigureUrl", peerUrl);
		attribute(message, "groupNickname", getIntent().getStringExtra("groupNickname"));
		attribute(message, "groupFigureUrl", getIntent().getStringExtra("groupFigureUrl"));
		attribute(message, "groupId", getIntent().getStringExtra("yk_groupId"));
		EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
			@Override
			public void onSuccess() {
				// View updates go through runOnUiThread so they run on the main thread whatever
				// thread the callback uses. The input is cleared only on success, so text that
				// failed to send stays for another try.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						chatInput.setText("");
						refresh();
					}
				});
			}

			@Override
			public void onError(int code, String msg) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(ChatActivity.this, "发送失败", Toast.LENGTH_SHORT).show();
						refresh();
					}
				});
			}

			@Override
			public void onProgress(int progress, String status) {
			}
		});
	}

	/** 昵称、头像、群号放进消息属性，对方的通知与会话列表(MessageFragment 每个都读)读取它们；不知道的记空串。 */
	private void attribute(EMMessage message, String key, String value) {
		message.setAttribute(key, value == null ? "" : value);
	}

	private void refresh() {
		lines.clear();
		EMConversation conversation = EMChatManager.getInstance().getAllConversations().get(toChatId);
		if (conversation != null) {
			for (EMMessage message : conversation.getAllMessages()) {
				// Only text messages are listed. Each line starts with the sender's fromNickname
				// attribute, or the sender's IM id when that attribute is missing, followed by the
				// text.
				if (message.getBody() instanceof TextMessageBody) {
					lines.add(message.getStringAttribute("fromNickname", message.getFrom()) + ": "
							+ ((TextMessageBody) message.getBody()).getMessage());
				}
			}
			// Showing the messages marks the whole conversation as read.
			conversation.markAllMessagesAsRead();
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registerReceiver call in onCreate.
		unregisterReceiver(newsReceiver);
		super.onDestroy();
	}
}
