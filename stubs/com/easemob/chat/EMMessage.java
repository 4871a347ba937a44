// Stand-in for the IM SDK's com.easemob.chat.EMMessage (one chat message; Parcelable so it can ride in an Intent).
package com.easemob.chat;

import android.os.Parcel;
import android.os.Parcelable;

import com.easemob.exceptions.EaseMobException;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public class EMMessage implements Parcelable {

	public enum Type {
		TXT, IMAGE, VIDEO, LOCATION, VOICE, FILE, CMD
	}

	public enum ChatType {
		Chat, GroupChat, ChatRoom
	}

	public enum Direct {
		SEND, RECEIVE
	}

	private static final AtomicLong SEQUENCE = new AtomicLong();

	public Direct direct = Direct.SEND;

	private String msgId;
	private String from;
	private String to;
	private long msgTime;
	private Type type;
	private ChatType chatType = ChatType.Chat;
	private MessageBody body;
	private final Map<String, String> attributes = new HashMap<String, String>();
	private boolean acked;
	private boolean delivered;
	private boolean unread;

	EMMessage(Type type) {
		this.type = type;
	}

	/**
	 * A new outgoing message from the signed-in user, stamped with an id and the current time.
	 */
	public static EMMessage createSendMessage(Type type) {
		EMMessage message = new EMMessage(type);
		message.direct = Direct.SEND;
		message.msgId = System.currentTimeMillis() + "-" + SEQUENCE.incrementAndGet();
		message.msgTime = System.currentTimeMillis();
		message.from = EMChatManager.getInstance().getCurrentUser();
		return message;
	}

	/**
	 * The copy that lands in the receiving party's store.
	 */
	EMMessage copyForReceiver() {
		EMMessage copy = new EMMessage(type);
		copy.direct = Direct.RECEIVE;
		copy.msgId = msgId;
		copy.from = from;
		copy.to = to;
		copy.msgTime = msgTime;
		copy.chatType = chatType;
		copy.body = body;
		copy.attributes.putAll(attributes);
		copy.unread = true;
		return copy;
	}

	public void setReceipt(String to) {
		this.to = to;
	}

	public void setAttribute(String key, String value) {
		attributes.put(key, value);
	}

	public void addBody(MessageBody body) {
		this.body = body;
	}

	public MessageBody getBody() {
		return body;
	}

	public String getFrom() {
		return from;
	}

	void setFrom(String from) {
		this.from = from;
	}

	public String getTo() {
		return to;
	}

	public String getMsgId() {
		return msgId;
	}

	public long getMsgTime() {
		return msgTime;
	}

	public void setChatType(ChatType chatType) {
		this.chatType = chatType;
	}

	public ChatType getChatType() {
		return chatType;
	}

	public Type getType() {
		return type;
	}

	public String getStringAttribute(String key) throws EaseMobException {
		String value = attributes.get(key);
		if (value == null) {
			throw new EaseMobException("attribute " + key + " not found");
		}
		return value;
	}

	public String getStringAttribute(String key, String defaultValue) {
		String value = attributes.get(key);
		return value != null ? value : defaultValue;
	}

	/**
	 * Attributes are kept as strings; "true" and "false" read as booleans, anything else
	 * (or no attribute) gives the default.
	 */
	public boolean getBooleanAttribute(String key, boolean defaultValue) {
		String value = attributes.get(key);
		if ("true".equalsIgnoreCase(value)) {
			return true;
		}
		if ("false".equalsIgnoreCase(value)) {
			return false;
		}
		return defaultValue;
	}

	public void setAcked(boolean acked) {
		this.acked = acked;
	}

	public void setDelivered(boolean delivered) {
		this.delivered = delivered;
	}

	boolean isUnread() {
		return unread;
	}

	void setUnread(boolean unread) {
		this.unread = unread;
	}

	private static final int BODY_NONE = 0;
	private static final int BODY_CMD = 1;
	private static final int BODY_TEXT = 2;
	private static final int BODY_IMAGE = 3;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(type.name());
		dest.writeString(chatType.name());
		dest.writeString(direct.name());
		dest.writeString(msgId);
		dest.writeString(from);
		dest.writeString(to);
		dest.writeLong(msgTime);
		dest.writeInt(acked ? 1 : 0);
		dest.writeInt(delivered ? 1 : 0);
		dest.writeInt(unread ? 1 : 0);
		dest.writeInt(attributes.size());
		for (Map.Entry<String, String> entry : attributes.entrySet()) {
			dest.writeString(entry.getKey());
			dest.writeString(entry.getValue());
		}
		// Only command, text and image bodies are written here, and an image keeps just its file
		// name; a message with any other body comes back from CREATOR with a null body, unlike the
		// SDK, whose message bodies are parcelled in full.
		if (body instanceof CmdMessageBody) {
			dest.writeInt(BODY_CMD);
			dest.writeString(((CmdMessageBody) body).action);
		} else if (body instanceof TextMessageBody) {
			dest.writeInt(BODY_TEXT);
			dest.writeString(((TextMessageBody) body).getMessage());
		} else if (body instanceof ImageMessageBody) {
			dest.writeInt(BODY_IMAGE);
			dest.writeString(((ImageMessageBody) body).getFileName());
		} else {
			dest.writeInt(BODY_NONE);
		}
	}

	private EMMessage(Parcel in) {
		type = Type.valueOf(in.readString());
		chatType = ChatType.valueOf(in.readString());
		direct = Direct.valueOf(in.readString());
		msgId = in.readString();
		from = in.readString();
		to = in.readString();
		msgTime = in.readLong();
		acked = in.readInt() != 0;
		delivered = in.readInt() != 0;
		unread = in.readInt() != 0;
		int count = in.readInt();
		for (int i = 0; i < count; i++) {
			String key = in.readString();
			attributes.put(key, in.readString());
		}
		switch (in.readInt()) {
			case BODY_CMD:
				body = new CmdMessageBody(in.readString());
				break;
			case BODY_TEXT:
				body = new TextMessageBody(in.readString());
				break;
			case BODY_IMAGE:
				body = new ImageMessageBody(in.readString());
				break;
			default:
				body = null;
		}
	}

	public static final Parcelable.Creator<EMMessage> CREATOR = new Parcelable.Creator<EMMessage>() {
		@Override
		public EMMessage createFromParcel(Parcel in) {
			return new EMMessage(in);
		}

		@Override
		public EMMessage[] newArray(int size) {
			return new EMMessage[size];
		}
	};
}
