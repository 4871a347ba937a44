package com.fenlerio.sunflower.im.entity;

/**
 * One row of the message list: either a summary of a notice category or one IM conversation.
 * senderImageURL holds an avatar address or a fixed key (match_invite, group_invite, chat_Room,
 * Order_Msg, Comment_Msg, System_Msg). time holds the unread count, plain for a conversation
 * ("3") or prefixed for a category ("Count3"); date holds the formatted time of the last message.
 */
public class SFMessage {
	private String senderID;
	private String senderName;
	private String senderImageURL;
	private String content;
	private String date;
	private String time;
	private String sortLetters;	// 名称拼音首字母

	public void setSenderID(String senderID) {
		this.senderID = senderID;
	}
	public String getSenderName() {
		return senderName;
	}
	public void setSenderName(String senderName) {
		this.senderName = senderName;
	}
	public String getSenderImageURL() {
		return senderImageURL;
	}
	public void setSenderImageURL(String senderImageURL) {
		this.senderImageURL = senderImageURL;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}
}
