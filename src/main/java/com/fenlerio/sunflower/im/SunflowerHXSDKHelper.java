/*
 * Keeps the app's news lists (group invites, game invites, orders, comments and system notices) in
 * memory and in the database, and fills them from custom command messages that arrive through a
 * global chat event listener. That listener broadcasts "NewsComing" and calls
 * filtNeedAckCmdMessage, which turns each known command action into a list entry and, for most
 * kinds, a database row, returning false once it has done so. Messages it does not handle go on to
 * a switch that opens ChatActivity for a "start" command, forwards other commands as broadcasts,
 * or updates ack flags. getNewsCount adds the SDK's unread chat count to the unread entries in the
 * lists, whose getters reload from DBHelper while empty. Overridden SDK hooks build notification
 * intents and a notifier that honours mute lists, reopen MainActivity on conflict, account removal
 * or some disconnect codes, and clear all this state after a successful logout.
 */
package com.fenlerio.sunflower.im;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.EMChatRoomChangeListener;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.applib.model.HXNotifier;
import com.easemob.applib.model.HXNotifier.HXNotificationInfoProvider;
import com.easemob.applib.model.HXSDKModel;
import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatOptions;
import com.easemob.chat.EMMessage;
import com.easemob.chat.EMMessage.ChatType;
import com.easemob.exceptions.EaseMobException;
import com.easemob.util.EasyUtils;
import com.fenlerio.sunflower.application.SunflowerApp;
import com.fenlerio.sunflower.db.ControlApp;
import com.fenlerio.sunflower.db.DBHelper;
import com.fenlerio.sunflower.db.SunflowerDB;
import com.fenlerio.sunflower.greendao.InviteGameMessage;
import com.fenlerio.sunflower.greendao.InviteGroupMessage;
import com.fenlerio.sunflower.greendao.OrderMessage;
import com.fenlerio.sunflower.greendao.SystemMessage;
import com.fenlerio.sunflower.im.activity.ChatActivity;
import com.fenlerio.sunflower.im.cmd.HXCommand;
import com.fenlerio.sunflower.im.entity.Attentions;
import com.fenlerio.sunflower.im.entity.CommentMessage;
import com.fenlerio.sunflower.im.entity.Fans;
import com.fenlerio.sunflower.main.MainActivity;
import com.fenlerio.sunflower.preference.SunflowerPreference;
import com.fenlerio.sunflower.utils.HXSDKUtil;
import com.fenlerio.sunflower.utils.SPUtils;
import com.fenlerio.sunflower.utils.YKLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 封装的sdk 帮助类
 */
public class SunflowerHXSDKHelper extends HXSDKHelper {
    /**
     * Log tag passed to every YKLog call in this class.
     */
    private static final String Tag = "SunflowerHXSDKHelper";


    /**
     * Each news list keeps the newest entry at index 0, because filtNeedAckCmdMessage inserts with
     * add(0, ...), and logout empties it in place.
     */
    private List<InviteGroupMessage> inviteGroupMessages = new ArrayList<InviteGroupMessage>();
    private List<InviteGameMessage> inviteGameMessages = new ArrayList<InviteGameMessage>();
    private List<OrderMessage> orderMessages = new ArrayList<OrderMessage>();
    private List<CommentMessage> commentMessages = new ArrayList<CommentMessage>();
    private List<SystemMessage> systemMessages = new ArrayList<SystemMessage>();
    private Map<String, Fans> fansList;
    private Map<String, Attentions> attentionsList;
    /**
     * EMEventListener
     */
    protected EMEventListener eventListener = null;
    /**
     * Activities registered through pushActivity, newest first; when it is empty, offline messages
     * raise a notification in the event listener.
     */
    private List<Activity> activityList = new ArrayList<Activity>();


    /**
     * Reloads every stored system message whenever the list is empty, and, unlike the other
     * getters, does not require a logged-in member; if the database also returns nothing, each
     * call queries again.
     */
    public List<SystemMessage> getSystemMessages() {
        if (this.systemMessages.isEmpty()) {
            this.systemMessages = DBHelper.getInstance().loadAllSystemMessage();
        }
        return systemMessages;
    }

    /**
     * Replaces the list reference, so later inserts by filtNeedAckCmdMessage go into the list
     * passed here.
     */
    public void setSystemMessages(List<SystemMessage> systemMessages) {
        this.systemMessages = systemMessages;
    }

    /**
     * Comment messages are never read from or written to the database, so this list only holds
     * what arrived since the last logout or replacement.
     */
    public List<CommentMessage> getCommentMessages() {
        return commentMessages;
    }

    public void setCommentMessages(List<CommentMessage> commentMessages) {
        this.commentMessages = commentMessages;
    }

    /**
     * Loads from the database only while the list is empty and a member is logged in, keyed by
     * that member's user number; a non-empty list is returned as is.
     */
    public List<InviteGroupMessage> getInviteGroupMessages() {

        if (this.inviteGroupMessages.isEmpty() && SunflowerApp.getMember() != null) {
            this.inviteGroupMessages = DBHelper.getInstance().loadInviteGroupMessageByUserId(SunflowerApp.getMember().getUserNo());

        }

        return inviteGroupMessages;
    }

    public void setInviteGroupMessages(List<InviteGroupMessage> inviteGroupMessages) {
        this.inviteGroupMessages = inviteGroupMessages;
    }


    /**
     * Example: 3 unread chat messages in the SDK, 2 unread game invites and 1 unread system notice
     * give 3 + 3 = 6.
     */
    public int getNewsCount() {
        int count = loadConversationsWithRecentChatNum();
        return count + loadNewsCount();

    }


    /**
     * Goes through the getters rather than the fields, so counting may first fill empty lists from
     * the database; each of the five lists adds one for every entry whose unread flag is set.
     */
    private int loadNewsCount() {
        int num = 0;

        for (InviteGameMessage status : getInviteGameMessages()) {
            if (status.getUnread()) {
                num++;
            }

        }

        for (InviteGroupMessage status : getInviteGroupMessages()) {
            if (status.getUnread()) {
                num++;
            }
        }
        for (OrderMessage order : getOrderMessages()) {
            if (order.getUnread()) {
                num++;
            }
        }
        for (CommentMessage comment : getCommentMessages()) {
            if (comment.getUnread()) {
                num++;
            }
        }
        for (SystemMessage systemMessage : getSystemMessages()) {
            if (systemMessage.getUnread()) {
                num++;
            }
        }

        return num;

    }


    /**
     * Unread total across all SDK conversations, as tracked by the chat manager.
     */
    private int loadConversationsWithRecentChatNum() {
        return EMChatManager.getInstance().getUnreadMsgsCount();
    }


    /**
     * Same lazy load as the other getters, but any exception from the member lookup or the query
     * is printed and the current list is returned unchanged.
     */
    public List<InviteGameMessage> getInviteGameMessages() {


        try {
            if (this.inviteGameMessages.isEmpty() && SunflowerApp.getMember() != null) {
                this.inviteGameMessages = DBHelper.getInstance().loadInviteGameMessageByUserId(SunflowerApp.getMember().getUserNo());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return inviteGameMessages;
    }

    public void setInviteGameMessages(List<InviteGameMessage> inviteGameMessages) {
        this.inviteGameMessages = inviteGameMessages;
    }

    public List<OrderMessage> getOrderMessages() {
        if (this.orderMessages.isEmpty() && SunflowerApp.getMember() != null) {
            this.orderMessages = DBHelper.getInstance().loadOrderMessageByUserId(SunflowerApp.getMember().getUserNo());
        }
        return orderMessages;
    }

    public void setOrderMessages(List<OrderMessage> orderMessages) {
        this.orderMessages = orderMessages;
    }

    /**
     * Adds at the front and ignores an activity that is already listed, so an activity appears at
     * most once.
     */
    public void pushActivity(Activity activity) {
        if (!activityList.contains(activity)) {
            activityList.add(0, activity);
        }
    }

    /**
     * Removing an activity that was never pushed leaves the list unchanged.
     */
    public void popActivity(Activity activity) {
        activityList.remove(activity);
    }

    /**
     * Runs the base option setup first, then changes the shared chat options with the model's
     * setting for chat room owners leaving.
     */
    @Override
    protected void initHXOptions() {
        super.initHXOptions();
        // you can also get EMChatOptions to set related SDK options
        EMChatOptions options = EMChatManager.getInstance().getChatOptions();
        // 设置允许聊天室的Owner 离开并不删除聊天室
        options.allowChatroomOwnerLeave(getModel().isChatroomOwnerLeaveAllowed());
    }

    /**
     * The base listeners are set up before the global event listener is registered.
     */
    @Override
    protected void initListener() {
        super.initListener();
        initEventListener();
    }


    /**
     * True only for a command whose action is the invite action while the "slipbutton_prevention"
     * preference equals 1; a message whose body is not a CmdMessageBody throws on the cast.
     */
    public boolean isHXInvite(EMMessage message) {
        CmdMessageBody cmdMsgBody = (CmdMessageBody) message.getBody();
        String action = cmdMsgBody.action;
        return action != null && SunflowerPreference.getInt(getAppContext(), "slipbutton_prevention") == 1 && action.equals("com.fenlerio.sunflower.im.cmd.invite");
    }


    /**
     * 处理自定义命令消息 已处理的返回false，否则返回true
     */
    public Boolean filtNeedAckCmdMessage(EMMessage message) {
        // Each recognised action first removes an older entry for the same sender, room or order
        // from both list and database, then adds a new unread entry at the front. A null action or
        // an unknown action leaves result true.
        DBHelper db = DBHelper.getInstance();
        Boolean result = true;
        YKLog.i(Tag, "filtNeedAckCmdMessage");
        try {
            // Read before anything else, so with no logged-in member the call throws, is caught
            // below, and the method returns true.
            String userId = SunflowerApp.getMember().getUserNo();

            // For a non-command message this cast throws, so ordinary chat messages also end with
            // true.
            CmdMessageBody cmdMsgBody = (CmdMessageBody) message.getBody();
            String action = cmdMsgBody.action;
            if (action != null) {
                //如果是群通知消息
                if (action.equals("com.fenlerio.sunflower.im.cmd.groupapplication")) {
                    YKLog.i(Tag, "filtNeedAckCmdMessage-->HX_CMD_GroupApplication");
                    // 处理新的群通知消息 通知栏消息判断
                    HXSDKHelper.getInstance().getNotifier().onNewMsg(message);
                    result = false;
                    // The loop stops right after remove, because continuing a for-each over a list
                    // that was just changed would throw ConcurrentModificationException on the
                    // next step.
                    if (inviteGroupMessages.size() > 0) {
                        for (InviteGroupMessage msg : inviteGroupMessages) {
                            if (msg.getFromId().equals(message.getFrom()) && msg.getGroupId().equals(message.getStringAttribute("roomId"))) {
                                inviteGroupMessages.remove(msg);
                                db.deleteInviteGroupMessageByKey(msg);
                                break;
                            }

                        }
                    }
                    // The new entry takes its sender from the "userId" attribute, while the match
                    // above compares against message.getFrom().
                    InviteGroupMessage msg = new InviteGroupMessage();
                    msg.setUserId(userId);
                    msg.setFromId(message.getStringAttribute("userId"));
                    msg.setFromName(message.getStringAttribute("nickName"));
                    msg.setFromUserUrl(message.getStringAttribute("avatar"));
                    // Every new invite, group application and ack entry is stored with status -1.
                    msg.setStatus(-1);
                    msg.setGroupId(message.getStringAttribute("roomId"));
                    msg.setContent(message.getStringAttribute("com.fenlerio.sunflower.im.cmd.param.content"));
                    msg.setGroupName(message.getStringAttribute("teamTitle"));
                    msg.setUnread(true);
                    msg.setTime(message.getMsgTime());

                    // Inserted at index 0 so the list stays newest first, then written to the
                    // database.
                    inviteGroupMessages.add(0, msg);
                    db.insertInviteGroupMessage(msg);
                } else if (action.equals("com.fenlerio.sunflower.im.cmd.invite")) {
                    YKLog.i(Tag, "filtNeedAckCmdMessage-->HX_CMD_Invite");

                    HXSDKHelper.getInstance().getNotifier().onNewMsg(message);
                    if (inviteGameMessages.size() > 0) {
                        for (InviteGameMessage msg : inviteGameMessages) {
                            if (msg.getFromId().equals(message.getStringAttribute("userId"))) {
                                inviteGameMessages.remove(msg);
                                db.deleteInviteGameMessageByKey(msg);
                                break;
                            }
                        }
                    }
                    // Owner is read again from SunflowerApp rather than the userId local, and
                    // gives the same value unless the member changes during the call.
                    InviteGameMessage inv = new InviteGameMessage();
                    inv.setUserId(SunflowerApp.getMember().getUserNo());
                    inv.setTime(message.getMsgTime());
                    inv.setUnread(true);
                    inv.setContent(message.getStringAttribute("com.fenlerio.sunflower.im.cmd.param.content"));
                    inv.setFromId(message.getStringAttribute("userId"));
                    inv.setFromName(message.getStringAttribute("nickName"));
                    inv.setFromUserUrl(message.getStringAttribute("avatar"));
                    inv.setStatus(-1);
                    inv.setRoomId(message.getStringAttribute("roomId"));
                    inv.setRoomTitle(message.getStringAttribute("teamTitle"));
                    inviteGameMessages.add(0, inv);
                    db.insertInviteGameMessage(inv);
                    result = false;
                } else if (action.equals("com.fenlerio.sunflower.im.cmd.groupapplication.ack")) {
                    YKLog.i(Tag, "filtNeedAckCmdMessage-->HX_CMD_GroupApplication_Ack");

                    if (inviteGroupMessages.size() > 0) {
                        for (InviteGroupMessage invitegroupmessage : inviteGroupMessages) {
                            if (invitegroupmessage.getGroupId().equals(message.getStringAttribute("roomId"))) {
                                inviteGroupMessages.remove(invitegroupmessage);
                                db.deleteInviteGroupMessageByKey(invitegroupmessage);
                                break;
                            }
                        }
                    }

                    // For this kind, the group name and picture come from the "nickName" and
                    // "avatar" attributes.
                    InviteGroupMessage invitegroupmessage = new InviteGroupMessage();
                    invitegroupmessage.setUserId(userId);
                    invitegroupmessage.setStatus(-1);
                    invitegroupmessage.setGroupId(message.getStringAttribute("roomId"));
                    invitegroupmessage.setGroupName(message.getStringAttribute("nickName"));
                    invitegroupmessage.setGroupUrl(message.getStringAttribute("avatar"));
                    invitegroupmessage.setFromId(message.getStringAttribute("userId"));
                    invitegroupmessage.setContent(message.getStringAttribute("com.fenlerio.sunflower.im.cmd.param.content"));
                    invitegroupmessage.setUnread(true);
                    invitegroupmessage.setTime(message.getMsgTime());

                    inviteGroupMessages.add(0, invitegroupmessage);
                    db.insertInviteGroupMessage(invitegroupmessage);

                    // A sender id equal to the string "3" also sends a "GroupChange" broadcast
                    // after the entry is stored.
                    if (invitegroupmessage.getFromId().equals("3")) {
                        appContext.sendBroadcast(new Intent("GroupChange"));
                    }
                    result = false;

                } else if (action.equals("com.fenlerio.sunflower.im.cmd.order")) {
                    YKLog.i(Tag, "filtNeedAckCmdMessage-->HX_CMD_OrderMessage");

                    HXSDKHelper.getInstance().getNotifier().onNewMsg(message);
                    if (orderMessages.size() > 0) {
                        for (OrderMessage msg : orderMessages) {
                            if (msg.getOrderId().equals(message.getStringAttribute("orderId"))) {
                                orderMessages.remove(msg);
                                db.deleteOrderMessageByKey(msg);
                                break;
                            }
                        }
                    }
                    OrderMessage orderMessage = new OrderMessage();

                    orderMessage.setUserId(userId);

                    orderMessage.setTime(message.getMsgTime());
                    orderMessage.setUnread(true);
                    orderMessage.setContent(message.getStringAttribute("com.fenlerio.sunflower.im.cmd.param.content"));
                    orderMessage.setFromId(message.getStringAttribute("fromId"));
                    orderMessage.setFromName(message.getStringAttribute("fromName"));
                    orderMessage.setFromUserUrl(message.getStringAttribute("fromUserUrl"));
                    orderMessage.setOrderId(message.getStringAttribute("orderId"));
                    // A missing or non-numeric toUserType throws here, after any older entry for
                    // this order has already been deleted, so the method returns true and the new
                    // entry is neither listed nor stored.
                    orderMessage.setStatus(Integer.parseInt(message.getStringAttribute("toUserType")));


                    orderMessages.add(0, orderMessage);
                    db.insertOrderMessage(orderMessage);

                    result = false;

                } else if (action.equals("com.fenlerio.sunflower.im.cmd.comment")) {
                    YKLog.i(Tag, "filtNeedAckCmdMessage-->HX_CMD_CommentMessage");

                    HXSDKHelper.getInstance().getNotifier().onNewMsg(message);
                    CommentMessage msg = new CommentMessage();
                    msg.setTime(message.getMsgTime());
                    msg.setUnread(true);
                    msg.setContent(message.getStringAttribute("com.fenlerio.sunflower.im.cmd.param.content"));
                    msg.setFromId(message.getStringAttribute("fromId"));
                    msg.setFromNickName(message.getStringAttribute("fromName"));
                    msg.setFromUserUrl(message.getStringAttribute("fromUserUrl"));
                    msg.setCommentId(message.getStringAttribute("commentId"));
                    commentMessages.add(0, msg);
                    result = false;

                } else if (action.equals("com.fenlerio.sunflower.im.cmd.system")) {
                    YKLog.i(Tag, "filtNeedAckCmdMessage-->HX_CMD_SystemMessage");

                    HXSDKHelper.getInstance().getNotifier().onNewMsg(message);
                    // System notices are stored without removing earlier ones.
                    SystemMessage msg = new SystemMessage();

                    msg.setTime(message.getMsgTime());
                    msg.setUnread(true);
                    msg.setContent(message.getStringAttribute("contentStr"));

                    // The "id" attribute falls back to "-1" when it is absent.
                    msg.setNo(message.getStringAttribute("id", "-1"));


                    // msgType must parse as an int or the catch below returns true; type -4 also
                    // sets the member's yokaer flag to true.
                    msg.setType(Integer.parseInt(message.getStringAttribute("msgType")));
                    if (String.valueOf(msg.getType()).equals("-4")) {
                        SunflowerApp.getMember().setYokaer(true);
                    }

                    systemMessages.add(0, msg);
                    db.insertSystemMessage(msg);

                    result = false;
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
            result = true;
        }
        return result;
    }

    /**
     * 全局事件监听
     * 因为可能会有UI页面先处理到这个消息，所以一般如果UI页面已经处理了，这里就不需要再次处理
     * activityList.size() <= 0 意味着所有页面都已经在后台运行，或者已经离开Activity Stack
     */
    protected void initEventListener() {
        eventListener = new EMEventListener() {

            @Override
            public void onEvent(EMNotifierEvent event) {
                YKLog.i(Tag, "onEvent");

                // Every new-message event broadcasts "NewsComing" and reaches the notifier before
                // any filtering, even one that later turns out to be a command.
                if (event.getEvent().toString().equals("EventNewMessage")) {
                    YKLog.i(Tag, "EventNewMessage");
                    Intent intent = new Intent("NewsComing");
                    appContext.sendBroadcast(intent);
                    HXSDKHelper.getInstance().getNotifier().onNewMsg((EMMessage) event.getData());
                }

                // Event data that is not a single EMMessage, such as the offline message list,
                // leaves message null here.
                EMMessage message = null;
                if (event.getData() instanceof EMMessage) {
                    message = (EMMessage) event.getData();
                }

                // Invites matched by HXSDKUtil.isHXInvite go no further: no command is stored and
                // no switch case runs.
                if (HXSDKUtil.isHXInvite(message)) {
                    YKLog.i(Tag, "拦截");

                } else {


                    // true means filtNeedAckCmdMessage stored nothing, so the event still needs
                    // handling here.
                    Boolean goOn = filtNeedAckCmdMessage(message);
                    if (goOn) {


                        switch (event.getEvent()) {
                            case EventNewMessage: {
                                // A plain new message needs no more work here, since the broadcast
                                // and notification above already ran.
                                if (!isLogined()) {
                                }

                                break;
                            }

                            // Commands the filter did not recognise end up here; a null action on
                            // the body would throw in equals.
                            case EventNewCMDMessage: {

                                //判断是否开播推送
                                CmdMessageBody cmdMsgBody = (CmdMessageBody) message.getBody();
                                // A "start" command opens ChatActivity directly;
                                // FLAG_ACTIVITY_NEW_TASK is needed because the app context is not
                                // an Activity.
                                if (cmdMsgBody.action.equals("com.fenlerio.sunflower.im.cmd.start")) {
                                    Intent intent = new Intent(appContext, ChatActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                                    ChatType chatType = message.getChatType();
                                    // From a single chat the room id comes from the "groupId"
                                    // attribute; it is saved under "ChatRoomId" and sent as both
                                    // groupId and roomId with chatType 3.
                                    if (chatType == ChatType.Chat) { // 单聊信息
                                        try {
                                            SPUtils.put(SunflowerApp.getInstance().getApplicationContext(), "ChatRoomId", message.getStringAttribute("groupId"));
                                            intent.putExtra("groupId", message.getStringAttribute("groupId"));
                                            intent.putExtra("chatType", 3);
                                            intent.putExtra("roomId", message.getStringAttribute("groupId"));

                                        } catch (EaseMobException e) {
                                            e.printStackTrace();
                                        }

                                    } else {
                                        // 群聊信息
                                        // message.getTo()为群聊id
                                        intent.putExtra("groupId", message.getTo());
                                        // A group chat gets no chatType extra here; other
                                        // non-single types get 3.
                                        if (chatType != ChatType.GroupChat) {
                                            intent.putExtra("chatType", 3);
                                        }
                                    }
                                    try {
                                        intent.putExtra("groupNickname", message.getStringAttribute("groupNickname"));
                                        intent.putExtra("groupFigureUrl", message.getStringAttribute("groupFigureUrl"));
                                    } catch (EaseMobException e) {
                                        e.printStackTrace();
                                    }

                                    // "START_CHAT_ROOM" is broadcast before the chat screen
                                    // starts, and the member's room is reset to null afterwards.
                                    Intent intent2 = new Intent("START_CHAT_ROOM");
                                    appContext.sendBroadcast(intent2);

                                    appContext.startActivity(intent);
                                    SunflowerApp.getMember().setRoom(null);

                                } else {
                                    //透传
                                    HXCommand.sendCmdBroadcast(appContext, message);

                                }
                                break;
                            }

                            // Ack events mark the message object carried by the event; the message
                            // is not saved here.
                            case EventReadAck: {
                                // 获取到message
                                message.setAcked(true);
                                break;
                            }
                            case EventDeliveryAck: {
                                message.setDelivered(true);
                                break;
                            }

                            // Offline messages are only turned into notifications when no activity
                            // is tracked, meaning no screen is in front.
                            case EventOfflineMessage: {
                                if (activityList.size() <= 0) {
                                    List<EMMessage> offlineMessages = (List<EMMessage>) event.getData();
                                    HXSDKHelper.getInstance().getNotifier().onNewMesg(offlineMessages);
                                }
                                break;
                            }
                        }
                    } else if (!event.getEvent().toString().equals("EventNewMessage")) {
                        Intent intent = new Intent("NewsComing");
                        appContext.sendBroadcast(intent);
                    }
                }
            }
        };
        // The listener receives nothing until this call.
        EMChatManager.getInstance().registerEventListener(eventListener);

        // 注册一个monitor使用来监听聊天室成员变化的
        EMChatManager.getInstance().addChatRoomChangeListener(new EMChatRoomChangeListener() {

            // Action string used both for the receiver filter and for the broadcast sent by
            // showToast.
            private static final String ROOM_CHANGE_BROADCAST = "easemob.demo.chatroom.changeevent.toast";

            private final IntentFilter filter = new IntentFilter(ROOM_CHANGE_BROADCAST);

            // Set after the first showToast so the toast receiver is registered on the app context
            // only once.
            private boolean registered = false;

            private void showToast(String value) {
                if (!registered) {
                    appContext.registerReceiver(new BroadcastReceiver() {
                        @Override
                        public void onReceive(Context context, Intent intent) {
                            Toast.makeText(appContext, intent.getStringExtra("value"), Toast.LENGTH_SHORT).show();
                        }

                    }, filter);
                    registered = true;
                }
                Intent intent = new Intent(ROOM_CHANGE_BROADCAST);
                intent.putExtra("value", value);
                // Sent with no required permission; the receiver registered above shows the
                // "value" extra as a short toast.
                appContext.sendBroadcast(intent, null);
            }

            @Override
            public void onChatRoomDestroyed(String roomId, String roomName) {
            }

            @Override
            public void onMemberJoined(String roomId, String participant) {

            }

            @Override
            public void onMemberExited(String roomId, String roomName, String participant) {
            }

            @Override
            public void onMemberKicked(String roomId, String roomName, String participant) {
            }

        });
    }


    /**
     * Title, displayed text and latest text return null and the icon returns 0; only the launch
     * intent is built here.
     */
    @Override
    protected HXNotificationInfoProvider getNotificationListener() {
        // 可以覆盖默认的取消获取消息提示方式和铃声

        return new HXNotificationInfoProvider() {
            @Override
            public String getTitle(EMMessage message) {
                //you can update title here
                return null;
            }

            @Override
            public int getSmallIcon(EMMessage message) {
                //you can update icon here
                return 0;
            }

            @Override
            public String getDisplayedText(EMMessage message) {
                return null;
            }


            @Override
            public String getLatestText(EMMessage message, int fromUsersNum, int messageNum) {
                return null;
                // here you can customize the text.
            }

            // Single chats open ChatActivity with userId and chatType 1; group chats pass the
            // group id from getTo() with chatType 2; other types use chatType 3.
            @Override
            public Intent getLaunchIntent(EMMessage message) {
                // you can set what activity you want display when user click the notification
                Intent intent = new Intent(appContext, ChatActivity.class);
                ChatType chatType = message.getChatType();
                if (chatType == ChatType.Chat) { // 单聊信息
                    intent.putExtra("userId", message.getFrom());
                    intent.putExtra("chatType", 1);


                    // Missing nickname or picture attributes are printed and skipped, so the
                    // intent is still returned without them.
                    try {
                        intent.putExtra("toNickname", message.getStringAttribute("toNickname"));
                        intent.putExtra("toFigureUrl", message.getStringAttribute("toFigureUrl"));
                        intent.putExtra("fromNickname", message.getStringAttribute("fromNickname"));
                        intent.putExtra("fromFigureUrl", message.getStringAttribute("fromFigureUrl"));
                    } catch (EaseMobException e1) {
                        e1.printStackTrace();
                    }

                } else { // 群聊信息
                    // message.getTo()为群聊id
                    intent.putExtra("groupId", message.getTo());
                    if (chatType == ChatType.GroupChat) {
                        intent.putExtra("chatType", 2);
                    } else {
                        intent.putExtra("chatType", 3);
                    }


                    try {
                        intent.putExtra("groupNickname", message.getStringAttribute("groupNickname"));
                        intent.putExtra("groupFigureUrl", message.getStringAttribute("groupFigureUrl"));
                    } catch (EaseMobException e1) {
                        e1.printStackTrace();
                    }

                }
                return intent;
            }
        };
    }

    /**
     * Opens MainActivity with "conflict" set, as a new task because only the app context is
     * available.
     */
    @Override
    protected void onConnectionConflict() {
        Intent intent = new Intent(appContext, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("conflict", true);
        appContext.startActivity(intent);
    }

    /**
     * Same launch as for a conflict, flagged "account_removed" instead.
     */
    @Override
    protected void onCurrentAccountRemoved() {
        Intent intent = new Intent(appContext, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("account_removed", true);
        appContext.startActivity(intent);
    }

    /**
     * The base handling always runs first; only error codes -1013, -1004 and -1022 also reopen
     * MainActivity with "isRelogin" set.
     */
    @Override
    protected void onConnectionDisconnected(int error) {
        super.onConnectionDisconnected(error);
        // 这些错误码需要回到主界面重新登录
        if (error == -1013 || error == -1004 || error == -1022) {
            Intent intent = new Intent(appContext, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("isRelogin", true);
            appContext.startActivity(intent);
        }
    }

    /**
     * Gives the base helper this app's model, which getModel and the notifier cast back to
     * SunflowerHXSDKModel.
     */
    @Override
    protected HXSDKModel createModel() {
        return new SunflowerHXSDKModel(appContext);
    }

    /**
     * Silent messages are dropped first. The mute list is picked by chat type and compared with
     * the sender for single chats or the recipient group otherwise. A system notification is
     * posted only when the app is in the background, while vibration and sound run for every
     * message that is not muted.
     */
    @Override
    public HXNotifier createNotifier() {
        return new HXNotifier() {
            @Override
            public synchronized void onNewMsg(final EMMessage message) {
                if (EMChatManager.getInstance().isSlientMessage(message)) {
                    return;
                }
                String chatUsename = null;
                List<String> notNotifyIds = null;
                // 获取设置的不提示新消息的用户或者群组ids
                if (message.getChatType() == ChatType.Chat) {
                    chatUsename = message.getFrom();
                    notNotifyIds = ((SunflowerHXSDKModel) hxModel).getDisabledGroups();
                } else {
                    chatUsename = message.getTo();
                    notNotifyIds = ((SunflowerHXSDKModel) hxModel).getDisabledIds();
                }

                // A null mute list means nothing is muted.
                if (notNotifyIds == null
                        || !notNotifyIds.contains(chatUsename)) {
                    // 判断app是否在后台
                    if (!EasyUtils.isAppRunningForeground(appContext)) {
                        sendNotification(message, false);

                    }

                    viberateAndPlayTone(message);
                }
            }

        };
    }

    /**
     * Safe only while createModel returns a SunflowerHXSDKModel, as it does above.
     */
    @Override
    public SunflowerHXSDKModel getModel() {
        return (SunflowerHXSDKModel) hxModel;
    }


    /**
     * Wraps the caller's callback: on success the local database is destroyed, all five news lists
     * are emptied and the DBHelper and ControlApp instances are set to null before the caller
     * hears of success. Errors and progress are passed through unchanged, and a null callback is
     * allowed.
     */
    @Override
    public void logout(final EMCallBack callback) {
        super.logout(new EMCallBack() {

            @Override
            public void onSuccess() {

                SunflowerDB.getInstance().destroyDB();
                inviteGroupMessages.clear();
                inviteGameMessages.clear();
                orderMessages.clear();
                commentMessages.clear();
                systemMessages.clear();


                DBHelper.setNull();
                ControlApp.setNull();

                if (callback != null) {
                    callback.onSuccess();
                }

            }

            @Override
            public void onError(int code, String message) {
                if (callback != null) {
                    callback.onError(code, message);
                }
            }

            @Override
            public void onProgress(int progress, String status) {
                if (callback != null) {
                    callback.onProgress(progress, status);
                }
            }
        });
    }
}
