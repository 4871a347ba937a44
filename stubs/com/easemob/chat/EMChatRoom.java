// Stand-in for the IM SDK's com.easemob.chat.EMChatRoom (a chat room known to this process).
package com.easemob.chat;

public class EMChatRoom {

	private final String id;
	private final String nick;

	EMChatRoom(String id, String nick) {
		this.id = id;
		this.nick = nick;
	}

	String getId() {
		return id;
	}

	public String getNick() {
		return nick;
	}
}
