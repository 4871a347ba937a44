/*
 * Backs the message list screen with one row per SFMessage, where rows for non-empty notification
 * categories sit ahead of rows for chat conversations. getView binds each row and counts the
 * non-empty categories from SunflowerApp.hxSDKHelper; that count, x, turns a row position into an
 * index into conversationList (position - x) for the read, delete, exit-room and open-chat
 * actions. The category lists are re-read into shared fields on every bind and read by the click
 * listeners at click time. The listeners mark messages read, delete rows, leave a chat room or
 * start a detail activity, then redraw through notifyDataSetChanged.
 */
package com.fenlerio.sunflower.im.ui;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.exceptions.EaseMobException;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fenlerio.sunflower.R;
import com.fenlerio.sunflower.application.SunflowerApp;
import com.fenlerio.sunflower.db.DBHelper;
import com.fenlerio.sunflower.greendao.InviteGameMessage;
import com.fenlerio.sunflower.greendao.InviteGroupMessage;
import com.fenlerio.sunflower.greendao.OrderMessage;
import com.fenlerio.sunflower.im.activity.ApprovalActivity;
import com.fenlerio.sunflower.im.activity.ChatActivity;
import com.fenlerio.sunflower.im.activity.CommentMessageActivity;
import com.fenlerio.sunflower.im.activity.OrderMessageActivity;
import com.fenlerio.sunflower.im.activity.SystemMessageActivity;
import com.fenlerio.sunflower.im.entity.CommentMessage;
import com.fenlerio.sunflower.im.entity.SFMessage;
import com.fenlerio.sunflower.im.entity.SystemMessage;
import com.fenlerio.sunflower.utils.FrescoUtils;
import com.fenlerio.sunflower.utils.YKLog;

import java.util.List;

/**
 * Each row is either one of five fixed categories, recognised by its sender name, or a chat
 * conversation, reached through conversationList with the category offset.
 */
public class MessageListViewAdapter extends BaseAdapter {
    /**
     * Log tag, used when a conversation's message attributes cannot be read while opening a chat.
     */
    private String Tag = "MessageListViewAdapter";
    /**
     * Row data. The offset mapping expects its first x entries to be category rows and the rest to
     * follow conversationList order, so row x + i pairs with conversation i.
     */
    private List<SFMessage> mMessagelist;
    private List<EMConversation> conversationList;
    private LayoutInflater itemInflater;
    private Context context;
    /**
     * Category lists, refreshed from hxSDKHelper on every getView call. The delete listener clears
     * one and sets the field to null, and the next bind reloads it.
     */
    private List<InviteGameMessage> inviteGameMessages;
    private List<InviteGroupMessage> inviteGroupMessages;
    private List<OrderMessage> orderMessages;
    private List<CommentMessage> commentMessages;
    private List<SystemMessage> systemMessages;

    /**
     * Stores the list references as given. The row removals done by the listeners therefore act on
     * the caller's lists.
     */
    public MessageListViewAdapter(Context context, List<SFMessage> mMessagelist, List<EMConversation> conversationList) {
        this.context = context;
        this.mMessagelist = mMessagelist;
        this.itemInflater = LayoutInflater.from(this.context);
        this.conversationList = conversationList;
    }

    @Override
    public int getCount() {
        return mMessagelist.size();
    }

    @Override
    public Object getItem(int position) {
        return mMessagelist.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids shift after any row is removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MessageItemHolder holder;
        // A new row is inflated only when there is no recycled view. The holder caches the child
        // views on the row's tag, so reused rows skip the findViewById lookups.
        if (convertView == null) {
            convertView = itemInflater.inflate(R.layout.im_item_message, null);
            holder = new MessageItemHolder();
            holder.photo = (SimpleDraweeView) convertView
                    .findViewById(R.id.iv_photo);
            holder.nickName = (TextView) convertView
                    .findViewById(R.id.tv_mid_top);
            holder.content = (TextView) convertView
                    .findViewById(R.id.tv_mid_bottom);
            holder.time = (TextView) convertView
                    .findViewById(R.id.tv_right_top);
            holder.newsNum = (TextView) convertView
                    .findViewById(R.id.tv_newsCount);
            holder.tv_read = (TextView) convertView
                    .findViewById(R.id.tv_read);
            holder.tv_exitChatRoom = (TextView) convertView
                    .findViewById(R.id.tv_exitchatroom);
            holder.tv_delete = (TextView) convertView
                    .findViewById(R.id.tv_delete);
            holder.rl_content = (RelativeLayout)convertView.findViewById(R.id.rl_content);
            convertView.setTag(holder);
        } else {
            holder = (MessageItemHolder) convertView.getTag();
        }
        // Recomputed on each bind because a category may have become empty or gained messages
        // since the last bind. For example, with game invites and order messages present, x is 2,
        // and row 3 maps to conversationList index 1.
        int x = getCountOfMatchInventAndGroupApplication();
        inviteGameMessages = SunflowerApp.hxSDKHelper.getInviteGameMessages();
        inviteGroupMessages = SunflowerApp.hxSDKHelper.getInviteGroupMessages();
        orderMessages = SunflowerApp.hxSDKHelper.getOrderMessages();
        commentMessages = SunflowerApp.hxSDKHelper.getCommentMessages();
        systemMessages = SunflowerApp.hxSDKHelper.getSystemMessages();
        SFMessage entity = mMessagelist.get(position);
        setImageViewBg(entity.getSenderImageURL(), holder.photo);
        final String senderName = entity.getSenderName();
        holder.nickName.setText(senderName);
        holder.content.setText(entity.getContent());
        // Chat room rows are recognised by the marker value in the image URL field. Only they show
        // the exit button, so a recycled row has the button hidden again.
        if(entity.getSenderImageURL().equals("chat_Room")){
            holder.tv_exitChatRoom.setVisibility(View.VISIBLE);
            setExitChatRoom(holder, position, x);
        } else {
            holder.tv_exitChatRoom.setVisibility(View.GONE);
        }
        holder.time.setText(entity.getDate());
        String time = entity.getTime();
        // The time field carries the unread count in two formats. In the "Count" form,
        // substring(5) drops the first five characters, so "Count4" gives "4". A zero count in
        // this form also hides the content line.
        if(time != null && time.contains("Count")){
            String string = time.substring(5,time.length());
            if(!"0".equals(string)){
                holder.newsNum.setText(string);
                holder.newsNum.setVisibility(View.VISIBLE);
                holder.content.setVisibility(View.VISIBLE);
                holder.tv_read.setVisibility(View.VISIBLE);
                setReadButtonOnclickListener(holder, position, senderName, x);
            } else {
                holder.newsNum.setVisibility(View.GONE);
                holder.content.setVisibility(View.GONE);
                holder.tv_read.setVisibility(View.GONE);
            }
        } else {
            // In the plain form the field itself is the unread count and the content line always
            // shows. A value of "0" hides the badge and the read button.
            holder.content.setVisibility(View.VISIBLE);
            if(!"0".equals(time)){
                holder.newsNum.setText(time);
                holder.newsNum.setVisibility(View.VISIBLE);
                holder.tv_read.setVisibility(View.VISIBLE);
                setReadButtonOnclickListener(holder, position, senderName, x);
            } else {
                holder.newsNum.setVisibility(View.GONE);
                holder.tv_read.setVisibility(View.GONE);
            }
        }
        // Listeners are set again on every bind because a recycled view still holds the listeners
        // of the row it showed before. The position and x captured here are those of this bind.
        setItemOnclick(holder, position, senderName, x);
        setDeleteOnclickListener(holder, position, x, senderName);
        return convertView;
    }

    /**
     * Marks one row's messages as read. The category branches walk the whole category list; the
     * conversation branch delegates to the SDK conversation.
     */
    private void setReadButtonOnclickListener(final MessageItemHolder holder,final int position, final String senderName,final int x){
        holder.tv_read.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Messages in the first three categories are written back through the DBHelper
                // insert methods after their flag is cleared. The comment and system branches only
                // change the flags on the objects held in the lists.
                if ("匹配邀请".equals(senderName)) {
                    for (InviteGameMessage emMessage : inviteGameMessages) {
                        emMessage.setUnread(false);
                        DBHelper.getInstance(context).insertInviteGameMessage(emMessage);
                    }
                } else if ("群组消息".equals(senderName)) {
                    for (InviteGroupMessage emMessage : inviteGroupMessages) {
                        emMessage.setUnread(false);
                        DBHelper.getInstance(context).insertInviteGroupMessage(emMessage);
                    }
                } else if ("订单消息".equals(senderName)) {
                    for (OrderMessage orderMessage : orderMessages) {
                        orderMessage.setUnread(false);
                        DBHelper.getInstance(context).insertOrderMessage(orderMessage);
                    }
                } else if ("评论消息".equals(senderName)) {
                    for (CommentMessage commentMessage : commentMessages) {
                        commentMessage.setUnread(false);
                    }
                } else if ("系统消息".equals(senderName)) {
                    for (SystemMessage systemMessage : systemMessages) {
                        systemMessage.setUnread(false);
                    }
                } else {
                    // Only rows that match no category name reach here, and they are mapped to
                    // their conversation by subtracting the category count.
                    EMConversation emConversation = conversationList.get(position - x);
                    emConversation.markAllMessagesAsRead();
                }
                // Setting the time to "0" makes later binds take the plain-format branch with a
                // zero count, which keeps the badge and button hidden. The two visibility calls
                // hide them right away without a redraw.
                mMessagelist.get(position).setTime("0");
                holder.newsNum.setVisibility(View.GONE);
                holder.tv_read.setVisibility(View.GONE);
            }
        });

    }

    /**
     * Removes a row. A category row also drops its message list and, for the first three
     * categories, deletes the stored messages for the current member's user number.
     */
    private void setDeleteOnclickListener(MessageItemHolder holder, final int position, final int x, final String senderName) {
        holder.tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("匹配邀请".equals(senderName)) {
                    inviteGameMessages.clear();
                    inviteGameMessages = null;
                    mMessagelist.remove(position);
                    DBHelper.getInstance(context).deleteAllInviteGameMessageByUserId(SunflowerApp.getMember().getUserNo());
                } else if ("群组消息".equals(senderName)) {
                    inviteGroupMessages.clear();
                    inviteGroupMessages = null;
                    mMessagelist.remove(position);
                    DBHelper.getInstance(context).deleteAllInviteGroupMessageByUserId(SunflowerApp.getMember().getUserNo());
                } else if ("订单消息".equals(senderName)) {
                    orderMessages.clear();
                    orderMessages = null;
                    mMessagelist.remove(position);
                    DBHelper.getInstance(context).deleteAllOrderMessageByUserId(SunflowerApp.getMember().getUserNo());
                } else if ("评论消息".equals(senderName)) {
                    commentMessages.clear();
                    commentMessages = null;
                    mMessagelist.remove(position);
                } else if ("系统消息".equals(senderName)) {
                    systemMessages.clear();
                    systemMessages = null;
                    mMessagelist.remove(position);
                } else {
                    // The conversation is fetched before either removal, because removing it first
                    // would shift the position - x index.
                    EMConversation emConversation = conversationList.get(position - x);
                    String userName = emConversation.getUserName();
                    mMessagelist.remove(position);
                    conversationList.remove(position - x);
                    // Removes the conversation from the chat SDK by its user name and group flag,
                    // after both local lists have dropped it.
                    EMChatManager.getInstance().deleteConversation(userName, emConversation.isGroup(), false);
                }
                // The redraw rebinds every row, so positions and x are recomputed against the
                // shortened lists.
                notifyDataSetChanged();
            }
        });
    }

    private void setExitChatRoom(MessageItemHolder holder, final int position,final int x){
        holder.tv_exitChatRoom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row's conversation name is used as the chat room id.
                EMConversation emConversation = conversationList.get(position - x);
                String chatRoomId = emConversation.getUserName();
                //退出聊天室
                try {
                    // The rows are removed only after leaveChatRoom returns. If it throws, the row
                    // stays and the stack trace is printed.
                    EMChatManager.getInstance().leaveChatRoom(chatRoomId);
                    mMessagelist.remove(position);
                    conversationList.remove(position - x);
                    notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Opens the screen for the tapped row. Category rows go to a fixed activity; conversation rows
     * go to ChatActivity with extras taken from the conversation's last message.
     */
    private void setItemOnclick(MessageItemHolder holder, final int position, final String senderName, final int x){
        holder.rl_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both invite categories share ApprovalActivity, which receives the category name
                // under the extra key "AcitityTitle" to tell the two apart.
                if (senderName != null && senderName.length() != 0 && ("匹配邀请".equals(senderName) || "群组消息".equals(senderName))) {
                    Intent intent = new Intent(context, ApprovalActivity.class);
                    intent.putExtra("AcitityTitle", senderName);
                    context.startActivity(intent);
                } else if (senderName != null && senderName.length() != 0 && "订单消息".equals(senderName)) {
                    Intent intent = new Intent(context, OrderMessageActivity.class);
                    context.startActivity(intent);
                } else if (senderName != null && senderName.length() != 0 && "评论消息".equals(senderName)) {
                    Intent intent = new Intent(context, CommentMessageActivity.class);
                    context.startActivity(intent);
                } else if (senderName != null && senderName.length() != 0 && "系统消息".equals(senderName)) {
                    Intent intent = new Intent(context, SystemMessageActivity.class);
                    context.startActivity(intent);
                }
                else {
                    // The last message decides the chat type and supplies the display attributes.
                    // A conversation with no last message does nothing when tapped.
                    EMConversation emC = conversationList.get(position - x);
                    EMMessage message = emC.getLastMessage();
                    if(message != null) {
                        Intent intent = new Intent(context, ChatActivity.class);
                        EMMessage.ChatType chatType = message.getChatType();
                        try {
                            // chatType is passed as 1 for one-to-one chat, 2 for group chat and 3
                            // for chat room. A single chat passes the peer's user name as userId.
                            if (chatType == EMMessage.ChatType.Chat) { // 单聊信息
                                intent.putExtra("userId", emC.getUserName());
                                intent.putExtra("chatType", 1);
                            } else { // 群聊或聊天室消息
                                // Group and chat room rows both pass the conversation name as
                                // groupId. Only group chat adds yk_groupId, which is read from the
                                // message's own groupId attribute.
                                intent.putExtra("groupNickname", message.getStringAttribute("groupNickname"));
                                intent.putExtra("groupFigureUrl", message.getStringAttribute("groupFigureUrl"));
                                intent.putExtra("groupId", emC.getUserName());
                                if (chatType == EMMessage.ChatType.GroupChat) {
                                    intent.putExtra("chatType", 2);
                                    intent.putExtra("yk_groupId", message.getStringAttribute("groupId"));
                                } else if (chatType == EMMessage.ChatType.ChatRoom) {
                                    intent.putExtra("chatType", 3);
                                }
                            }
                            // startActivity sits in the same try as these attribute reads, so an
                            // EaseMobException from any read logs the error and opens nothing.
                            intent.putExtra("toNickname", message.getStringAttribute("toNickname"));
                            intent.putExtra("toFigureUrl", message.getStringAttribute(
                                    "toFigureUrl"));
                            intent.putExtra("fromNickname", message.getStringAttribute("fromNickname"));
                            intent.putExtra("fromFigureUrl", message.getStringAttribute("fromFigureUrl"));
                            context.startActivity(intent);
                        } catch (EaseMobException e) {
                            YKLog.i(Tag, "解析异常");
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    // 统计排在会话前面的非空系统消息类别数
    private int getCountOfMatchInventAndGroupApplication() {
        // Adds one for each non-empty category list and returns a value from 0 to 5. For example,
        // only system messages present gives 1.
        int x = 0;
        if (SunflowerApp.hxSDKHelper.getInviteGameMessages().size() > 0)
            x++;
        if (SunflowerApp.hxSDKHelper.getInviteGroupMessages().size() > 0)
            x++;
        if (SunflowerApp.hxSDKHelper.getOrderMessages().size() > 0)
            x++;
        if (SunflowerApp.hxSDKHelper.getCommentMessages().size() > 0)
            x++;
        if (SunflowerApp.hxSDKHelper.getSystemMessages().size() > 0)
            x++;

        return x;
    }

    // 加载联系人头像
    public void setImageViewBg(String url, SimpleDraweeView imageView) {
        if(url != null && !url.equals("") && url.equals("match_invite")){
            FrescoUtils.setBitmapFromInternet(imageView,"res:///2130837800");
        } else if (url != null && !url.equals("") && url.equals("group_invite")){
            FrescoUtils.setBitmapFromInternet(imageView,"res:///2130837720");
        } else if (url != null && !url.equals("") && url.equals("chat_Room")){
            FrescoUtils.setBitmapFromInternet(imageView,"res:///2130837764");
        } else if (url != null && !url.equals("") && url.equals("Order_Msg")) {
            FrescoUtils.setBitmapFromInternet(imageView, "res:///2130837817");
        } else if (url != null && !url.equals("") && url.equals("Comment_Msg")) {
            FrescoUtils.setBitmapFromInternet(imageView, "res:///2130837873");
        } else if (url != null && !url.equals("") && url.equals("System_Msg")) {
            FrescoUtils.setBitmapFromInternet(imageView, "res:///2130837765");
        } else {
            // Any other value, including null or empty, is passed on as a remote image address.
            FrescoUtils.setBitmapFromYouKa(imageView, url);
        }
    }

    /**
     * Replaces only the row list. conversationList keeps its reference, so the new list must keep
     * category rows first and conversations in the same order for position - x to stay correct.
     */
    public void updateListView(List<SFMessage> filterDateList) {
        this.mMessagelist = filterDateList;
        notifyDataSetChanged();
    }

    /**
     * View cache stored in each row's tag by getView.
     */
    private class MessageItemHolder {
        /** 头像 */
        SimpleDraweeView photo;
        /** 发送者 */
        TextView nickName;
        /** 内容简述 */
        TextView content;
        /** 时间 */
        TextView time;
        /** 未读消息数 */
        TextView newsNum;
        /** 设置所有消息为已读 */
        TextView tv_read;
        /** 删除选项 */
        TextView tv_delete;
        /** 离开聊天室选项 */
        TextView tv_exitChatRoom;
        /**
         * The row's main area; tapping it runs the open action set by setItemOnclick.
         */
        RelativeLayout rl_content;
    }
}
