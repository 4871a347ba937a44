// Stand-in for the IM SDK's com.easemob.EMChatRoomChangeListener (chat room membership changes).
package com.easemob;

public interface EMChatRoomChangeListener {

	void onChatRoomDestroyed(String roomId, String roomName);

	void onMemberJoined(String roomId, String participant);

	void onMemberExited(String roomId, String roomName, String participant);

	void onMemberKicked(String roomId, String roomName, String participant);
}
