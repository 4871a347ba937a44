// Stand-in for the IM SDK's com.easemob.chat.EMConversation (the messages exchanged with one user, group or chat room).
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {

	public enum EMConversationType {
		Chat, GroupChat, ChatRoom
	}

	private final String userName;
	private final EMConversationType type;
	private final List<EMMessage> messages = new ArrayList<EMMessage>();

	EMConversation(String userName, EMConversationType type) {
		this.userName = userName;
		this.type = type;
	}

	synchronized void addMessage(EMMessage message) {
		messages.add(message);
	}

	/**
	 * The user name of the other party, or the group or chat room id.
	 */
	public String getUserName() {
		return userName;
	}

	public EMConversationType getType() {
		return type;
	}

	public boolean isGroup() {
		return type != EMConversationType.Chat;
	}

	public synchronized EMMessage getLastMessage() {
		if (messages.isEmpty()) {
			return null;
		}
		return messages.get(messages.size() - 1);
	}

	public synchronized List<EMMessage> getAllMessages() {
		return messages;
	}

	/**
	 * Received messages not yet marked as read.
	 */
	public synchronized int getUnreadMsgCount() {
		int count = 0;
		for (EMMessage message : messages) {
			if (message.isUnread()) {
				count++;
			}
		}
		return count;
	}

	public synchronized void markAllMessagesAsRead() {
		for (EMMessage message : messages) {
			message.setUnread(false);
		}
	}
}
