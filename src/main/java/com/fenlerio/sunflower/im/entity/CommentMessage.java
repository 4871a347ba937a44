package com.fenlerio.sunflower.im.entity;

/**
 * A comment notice built from an IM command message (action com.fenlerio.sunflower.im.cmd.comment).
 * It is kept in memory only. commentId is the id of the commented dynamic; the notice screen
 * opens that dynamic with it.
 */
public class CommentMessage {
	private String commentId;
	private String content;
	private String fromId;
	private String fromNickName;
	private String fromUserUrl;
	private long time;	// 消息时间(毫秒)
	private boolean unread;

	public String getCommentId() {
		return commentId;
	}
	public void setCommentId(String commentId) {
		this.commentId = commentId;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getFromId() {
		return fromId;
	}
	public void setFromId(String fromId) {
		this.fromId = fromId;
	}
	public String getFromNickName() {
		return fromNickName;
	}
	public void setFromNickName(String fromNickName) {
		this.fromNickName = fromNickName;
	}
	public String getFromUserUrl() {
		return fromUserUrl;
	}
	public void setFromUserUrl(String fromUserUrl) {
		this.fromUserUrl = fromUserUrl;
	}
	public long getTime() {
		return time;
	}
	public void setTime(long time) {
		this.time = time;
	}
	public boolean getUnread() {
		return unread;
	}
	public void setUnread(boolean unread) {
		this.unread = unread;
	}
}
