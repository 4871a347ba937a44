// Stand-in for the IM SDK's com.easemob.chat.EMChatOptions (chat settings held by EMChatManager).
package com.easemob.chat;

public class EMChatOptions {

	private boolean chatroomOwnerLeaveAllowed = true;

	EMChatOptions() {
	}

	public void allowChatroomOwnerLeave(boolean allowed) {
		this.chatroomOwnerLeaveAllowed = allowed;
	}
}
