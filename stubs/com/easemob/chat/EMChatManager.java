// Stand-in for the IM SDK's com.easemob.chat.EMChatManager: sign-in, sending, conversations and chat events,
// all kept inside this process (one hub per JVM, no server).
package com.easemob.chat;

import android.os.Handler;
import android.os.Looper;

import com.easemob.EMCallBack;
import com.easemob.EMChatRoomChangeListener;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatManager {

	/** The SDK's general error code. */
	private static final int ERROR_GENERAL = -1;
	/** The SDK's code for a call made while not connected. */
	private static final int ERROR_NOT_CONNECTED = -1001;

	private static final EMChatManager instance = new EMChatManager();

	/**
	 * The hub: each user's conversations keyed by the other party (user name, group id or room id).
	 * It stands for the server and every user's local store, so a message sent to a user who is
	 * not signed in waits there until that user signs in.
	 */
	private static final Map<String, Hashtable<String, EMConversation>> stores = new HashMap<String, Hashtable<String, EMConversation>>();

	/** Chat rooms that messages have been sent to, by id. */
	private static final Map<String, EMChatRoom> chatRooms = new HashMap<String, EMChatRoom>();

	private volatile String currentUser;
	private final EMChatOptions chatOptions = new EMChatOptions();
	private final List<EMEventListener> eventListeners = new CopyOnWriteArrayList<EMEventListener>();
	/** Kept as the SDK does; rooms here have no member lists, so no membership change is raised. */
	private final List<EMChatRoomChangeListener> chatRoomChangeListeners = new CopyOnWriteArrayList<EMChatRoomChangeListener>();

	private EMChatManager() {
	}

	public static EMChatManager getInstance() {
		return instance;
	}

	/**
	 * Signs the user in. There is no account server, so any name and password are accepted.
	 */
	public void login(String userName, String password, EMCallBack callback) {
		currentUser = userName;
		if (callback != null) {
			callback.onSuccess();
		}
	}

	/**
	 * Signs the current user out; their conversations stay in the hub.
	 */
	public void logout(EMCallBack callback) {
		currentUser = null;
		if (callback != null) {
			callback.onSuccess();
		}
	}

	String getCurrentUser() {
		return currentUser;
	}

	public boolean isConnected() {
		return currentUser != null;
	}

	/**
	 * The SDK reads its stored conversations into memory here. They already live in this
	 * process's hub, so there is nothing to read.
	 */
	public void loadAllConversations() {
	}

	public EMChatOptions getChatOptions() {
		return chatOptions;
	}

	/**
	 * The signed-in user's conversations; an empty table when nobody is signed in.
	 */
	public Hashtable<String, EMConversation> getAllConversations() {
		String user = currentUser;
		if (user == null) {
			return new Hashtable<String, EMConversation>();
		}
		synchronized (stores) {
			return storeOf(user);
		}
	}

	public int getUnreadMsgsCount() {
		int count = 0;
		Hashtable<String, EMConversation> conversations = getAllConversations();
		synchronized (conversations) {
			for (EMConversation conversation : conversations.values()) {
				count += conversation.getUnreadMsgCount();
			}
		}
		return count;
	}

	public boolean deleteConversation(String userName, boolean isGroup, boolean deleteMessages) {
		return getAllConversations().remove(userName) != null;
	}

	public EMChatRoom getChatRoom(String roomId) {
		synchronized (stores) {
			return chatRooms.get(roomId);
		}
	}

	/**
	 * Leaves the room: it is no longer known here, and the signed-in user's conversation with it is
	 * dropped.
	 */
	public void leaveChatRoom(String roomId) {
		synchronized (stores) {
			chatRooms.remove(roomId);
		}
		getAllConversations().remove(roomId);
	}

	public void registerEventListener(EMEventListener listener) {
		if (!eventListeners.contains(listener)) {
			eventListeners.add(listener);
		}
	}

	public void addChatRoomChangeListener(EMChatRoomChangeListener listener) {
		if (!chatRoomChangeListeners.contains(listener)) {
			chatRoomChangeListeners.add(listener);
		}
	}

	/**
	 * A message flagged "em_ignore_notification" raises no notification.
	 */
	public boolean isSlientMessage(EMMessage message) {
		return message.getBooleanAttribute("em_ignore_notification", false);
	}

	/**
	 * Sends from the signed-in user. Except for command messages (which, as in the SDK, are passed
	 * to listeners and never kept), the message is stored in the sender's conversation with the
	 * receiving party and a received copy goes to the receiving party's store. When the copy is
	 * addressed to the signed-in user (a one-to-one message to them, or a group or room message
	 * from someone else) the event listeners get it on the main looper, as EventNewMessage or
	 * EventNewCMDMessage.
	 */
	public void sendMessage(EMMessage message, EMCallBack callback) {
		String user = currentUser;
		if (user == null) {
			if (callback != null) {
				callback.onError(ERROR_NOT_CONNECTED, "not logged in");
			}
			return;
		}
		if (message.getTo() == null) {
			if (callback != null) {
				callback.onError(ERROR_GENERAL, "no receiver");
			}
			return;
		}
		if (message.getFrom() == null) {
			message.setFrom(user);
		}
		String from = message.getFrom();
		String to = message.getTo();
		boolean keep = message.getType() != EMMessage.Type.CMD;
		EMMessage received = message.copyForReceiver();
		boolean reachesUser;
		synchronized (stores) {
			if (message.getChatType() == EMMessage.ChatType.ChatRoom && !chatRooms.containsKey(to)) {
				// No room name travels with a message, so a room is named by its id.
				chatRooms.put(to, new EMChatRoom(to, to));
			}
			if (message.getChatType() == EMMessage.ChatType.Chat) {
				if (keep) {
					if (!to.equals(from)) {
						add(from, to, message);
					}
					add(to, from, received);
				}
				reachesUser = to.equals(user);
			} else {
				if (keep) {
					add(from, to, message);
				}
				reachesUser = !user.equals(from);
				if (keep && reachesUser) {
					add(user, to, received);
				}
			}
		}
		if (callback != null) {
			callback.onSuccess();
		}
		if (reachesUser) {
			dispatch(new EMNotifierEvent(keep ? EMNotifierEvent.Event.EventNewMessage
					: EMNotifierEvent.Event.EventNewCMDMessage, received));
		}
	}

	private static Hashtable<String, EMConversation> storeOf(String owner) {
		Hashtable<String, EMConversation> store = stores.get(owner);
		if (store == null) {
			store = new Hashtable<String, EMConversation>();
			stores.put(owner, store);
		}
		return store;
	}

	private static void add(String owner, String party, EMMessage message) {
		Hashtable<String, EMConversation> store = storeOf(owner);
		synchronized (store) {
			EMConversation conversation = store.get(party);
			if (conversation == null) {
				conversation = new EMConversation(party, typeOf(message.getChatType()));
				store.put(party, conversation);
			}
			conversation.addMessage(message);
		}
	}

	private static EMConversation.EMConversationType typeOf(EMMessage.ChatType chatType) {
		switch (chatType) {
			case GroupChat:
				return EMConversation.EMConversationType.GroupChat;
			case ChatRoom:
				return EMConversation.EMConversationType.ChatRoom;
			default:
				return EMConversation.EMConversationType.Chat;
		}
	}

	/**
	 * Hands the event to every registered listener, posted on the main looper when there is one.
	 */
	private void dispatch(final EMNotifierEvent event) {
		Runnable delivery = new Runnable() {
			@Override
			public void run() {
				for (EMEventListener listener : eventListeners) {
					listener.onEvent(event);
				}
			}
		};
		Looper mainLooper = Looper.getMainLooper();
		if (mainLooper == null) {
			delivery.run();
		} else {
			new Handler(mainLooper).post(delivery);
		}
	}
}
