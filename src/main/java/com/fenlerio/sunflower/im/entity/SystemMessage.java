package com.fenlerio.sunflower.im.entity;

/**
 * In-memory system notice of the old message list adapter. Stored system notices are
 * com.fenlerio.sunflower.greendao.SystemMessage.
 */
public class SystemMessage {
	private boolean unread;

	public void setUnread(boolean unread) {
		this.unread = unread;
	}
}
