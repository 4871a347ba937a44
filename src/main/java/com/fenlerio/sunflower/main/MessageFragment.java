/*
 * Builds and shows one message list that merges five categories of app notices (order, match
 * invite, group invite, comment and system) with chat conversations, and lets the user search,
 * open, mark read, leave or delete rows by swiping. updateMessageList rebuilds mMessagelist from
 * scratch: one summary row per non-empty category first, then one row per conversation newest
 * first, and records in cmdMessageNo how many summary rows came first. Click and menu handlers use
 * that count to map a row back into conversationList. refresh() runs the rebuild, notifies the
 * adapter and reapplies the search text so shownList matches the new rows. It is triggered by
 * resume, pull-to-refresh, a "NewsComing" broadcast and every swipe-menu action.
 */
package com.fenlerio.sunflower.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatRoom;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.exceptions.EaseMobException;
import com.fenlerio.sunflower.R;
import com.fenlerio.sunflower.application.SunflowerApp;
import com.fenlerio.sunflower.community.activity.OfficialYoKaActivity;
import com.fenlerio.sunflower.db.DBHelper;
import com.fenlerio.sunflower.greendao.InviteGameMessage;
import com.fenlerio.sunflower.greendao.InviteGroupMessage;
import com.fenlerio.sunflower.greendao.OrderMessage;
import com.fenlerio.sunflower.greendao.SystemMessage;
import com.fenlerio.sunflower.im.IMActivity;
import com.fenlerio.sunflower.im.activity.ApprovalActivity;
import com.fenlerio.sunflower.im.activity.ChatActivity;
import com.fenlerio.sunflower.im.activity.CommentMessageActivity;
import com.fenlerio.sunflower.im.activity.OrderMessageActivity;
import com.fenlerio.sunflower.im.activity.SystemMessageActivity;
import com.fenlerio.sunflower.im.entity.CommentMessage;
import com.fenlerio.sunflower.im.entity.SFMessage;
import com.fenlerio.sunflower.im.ui.CharacterParser;
import com.fenlerio.sunflower.im.ui.ClearEditText;
import com.fenlerio.sunflower.im.ui.MessageListViewSwipAdapter;
import com.fenlerio.sunflower.ui.RefreshAndSwipListView.PullToRefreshSwipeMenuListView;
import com.fenlerio.sunflower.ui.RefreshAndSwipListView.SwipeMenu;
import com.fenlerio.sunflower.ui.RefreshAndSwipListView.SwipeMenuCreator;
import com.fenlerio.sunflower.ui.RefreshAndSwipListView.SwipeMenuItem;
import com.fenlerio.sunflower.ui.RefreshAndSwipListView.SwipeMenuLayout;
import com.fenlerio.sunflower.utils.TimeConversion;
import com.fenlerio.sunflower.utils.ViewTools;
import com.fenlerio.sunflower.utils.YKLog;
import com.fenlerio.sunflower.utils.pinyin4j;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;

/**
 * 消息fragment
 */
public class MessageFragment extends BackHandledFragment implements PullToRefreshSwipeMenuListView.IXListViewListener{

	private View v;
	private Context context;
	private PullToRefreshSwipeMenuListView mlView;
	private MessageListViewSwipAdapter adapter;
	private Handler handler;
	private BroadcastReceiver broadcastReceiver;
	private ClearEditText filter_edit;
	/**
	 * Each of these five lists is replaced on every rebuild with what SunflowerApp.hxSDKHelper
	 * returns, and set to null when its category is deleted until the next rebuild.
	 */
	private List<CommentMessage> commentMessages;
	private List<SystemMessage> systemMessages;
	private List<InviteGameMessage> inviteGameMessages;
	private List<InviteGroupMessage> inviteGroupMessages;
	private List<OrderMessage> orderMessages;
	/**
	 * Number of summary rows at the head of mMessagelist: each category adds 1 when its list is
	 * non-empty, whatever its unread count, so the value ranges from 0 to 5. Subtracting it from a
	 * row's index in mMessagelist gives the index of its conversation in conversationList.
	 */
	private int cmdMessageNo;

	private CharacterParser characterParser;
	/**
	 * Full rebuilt row list, owned by the adapter as well; it is cleared and refilled in place,
	 * never replaced.
	 */
	List<SFMessage> mMessagelist = new ArrayList<SFMessage>();
	/**
	 * Rows currently on screen: the same object as mMessagelist when no filter is typed, otherwise
	 * a separate filtered copy made by filterData.
	 */
	private List<SFMessage> shownList = mMessagelist;

	/**
	 * Conversations in the same order as the chat rows in mMessagelist, so both lists must be
	 * rebuilt together.
	 */
	private List<EMConversation> conversationList = new ArrayList<EMConversation>();

	private static final String Tag="MessageFragment";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflate must come before initView, and initView must run before updateMessageList,
		// because the rebuild posts to handler and mlView, which initView creates.
		v = inflater.inflate(R.layout.im_list_message, container, false);
		
		this.context = getActivity();
		initView(v);
		updateMessageList();
		initMyBroadcastSeceiver();
		return v;
	}

	private void initView(View v) {

		// Shared parser used by setSortLetters and filterData to get the spelling of names.
		characterParser = CharacterParser.getInstance();

		ImageView iv_detail=(ImageView) v.findViewById(R.id.iv_detail);
		iv_detail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				context.startActivity(new Intent(context,IMActivity.class));
			}
		});
		// The adapter is given mMessagelist itself, so adapter.notifyDataSetChanged sees rows
		// added by updateMessageList until filterData hands it another list.
		adapter=new MessageListViewSwipAdapter(context,mMessagelist);
		mlView=(PullToRefreshSwipeMenuListView) v.findViewById(R.id.messagelistview);
		mlView.setPullRefreshEnable(true);
		// Loading more is turned off, which is why onLoadMore can stay empty.
		mlView.setPullLoadEnable(false);
		mlView.setXListViewListener(this);
		// step 1. create a MenuCreator
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				// create "退出" item
				SwipeMenuItem logOutItem = new SwipeMenuItem(
						context);
				// set item background
				logOutItem.setBackground(new ColorDrawable(Color.rgb(0xC7, 0xC7,
						0xCD)));
				// set item width
				logOutItem.setWidth(ViewTools.dip2px(context,100));
				// set item title
				logOutItem.setTitle("退出讨论");
				// set item title fontsize
				logOutItem.setTitleSize(18);
				// set item title font color
				logOutItem.setTitleColor(Color.WHITE);
				// add to menu
				menu.addMenuItem(logOutItem);
				
				// create "标为已读" item
				SwipeMenuItem setReadItem = new SwipeMenuItem(
						context);
				// The three menu items are added in a fixed order, exit then mark-read then
				// delete. onSwipeStart reads children 0 and 1 and onMenuItemClick switches on
				// index 0 to 2 by this same order, so reordering them would break both.
				setReadItem.setBackground(new ColorDrawable(Color.rgb(0xFF, 157, 2)));
				setReadItem.setWidth(ViewTools.dip2px(context,100));
				setReadItem.setTitle("标为已读");
				setReadItem.setTitleSize(18);
				setReadItem.setTitleColor(Color.WHITE);
				menu.addMenuItem(setReadItem);

				// create "delete" item
				SwipeMenuItem deleteItem = new SwipeMenuItem(
						context);
				// set item background
				deleteItem.setBackground(new ColorDrawable(Color.rgb(0xFF, 0x39,
						0x30)));
				// set item width
				deleteItem.setWidth(ViewTools.dip2px(context,80));
				deleteItem.setTitle("删除");
				deleteItem.setTitleSize(18);
				deleteItem.setTitleColor(Color.WHITE);
				menu.addMenuItem(deleteItem);
			}
		};
		// set MenuCreator
		mlView.setMenuCreator(creator);

		// step 2. listener swipe event
		mlView.setOnSwipeListener(new PullToRefreshSwipeMenuListView.OnSwipeListener() {
			@Override
			public void onSwipeStart(int position) {
			   // 滑动开始时
				if(position!=-1){
					// The list holds two rows ahead of the first entry of shownList, one of
					// them newsHeader, so position 2 is message index 0.
					SFMessage entity=shownList.get(position-2);
					SwipeMenuLayout touchView=mlView.getmTouchView();
					if(touchView!=null){
						// Child 0 is the "退出讨论" item; it is shown only for chat-room rows, which
						// transEMConversation2SFMessage tags with the image key "chat_Room".
						View viewOne=touchView.getMenuView().getChildAt(0);
						if(entity.getSenderImageURL().equals("chat_Room")){
							viewOne.setVisibility(View.VISIBLE);
						}else{
							viewOne.setVisibility(View.GONE);
						}
						
						// The time field carries the unread count: summary rows store "Count" plus
						// the number and chat rows store the bare number. Dropping the 5
						// characters of "Count" turns "Count3" into "3", which shows the mark-read
						// item, while "Count0" or "0" hides it.
						String time=entity.getTime();
						View viewTwo=touchView.getMenuView().getChildAt(1);
						if(time!=null && time.contains("Count")){
							String newsCount=time.substring(5, time.length());
							if(!"0".equals(newsCount)){
								viewTwo.setVisibility(View.VISIBLE);
							}else{
								viewTwo.setVisibility(View.GONE);
							}
						}else{
							if(!"0".equals(time)){
								viewTwo.setVisibility(View.VISIBLE);
							}else{
								viewTwo.setVisibility(View.GONE);
							}
						}
					}
					
				}
			    
			}

			@Override
			public void onSwipeEnd(int position) {
			   // 滑动结束时
			}

		});

		// listener item click event
		mlView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row is taken from shownList, so the lookup follows the current filter.
				SFMessage entity=shownList.get(position-2);
				String senderName=entity.getSenderName();
				// Summary rows are recognised by their fixed sender names; both invite kinds open
				// ApprovalActivity, which receives the name as its title.
				if(senderName!=null && senderName.length()!=0 && ("匹配邀请".equals(senderName) || "群组消息".equals(senderName))){
					Intent intent=new Intent(context,ApprovalActivity.class);
					intent.putExtra("AcitityTitle", senderName);
					context.startActivity(intent);
				}else if(senderName!=null && senderName.length()!=0 && "订单消息".equals(senderName)){
					context.startActivity(new Intent(context,OrderMessageActivity.class));
				}else if(senderName!=null && senderName.length()!=0 && "评论消息".equals(senderName)){
					context.startActivity(new Intent(context,CommentMessageActivity.class));
				}else if(senderName!=null && senderName.length()!=0 && "系统消息".equals(senderName)){
					context.startActivity(new Intent(context,SystemMessageActivity.class));
				}else{
					// Any other row is a chat row. Its index in the full mMessagelist, not in
					// shownList, minus the summary count gives the conversation. With 2 summary
					// rows, a chat row at index 3 maps to conversationList index 1. Rows whose
					// name is null, such as a chat room whose EMChatRoom was not found, also land
					// here.
					EMConversation emC =conversationList.get(mMessagelist.indexOf(entity)-cmdMessageNo);
					EMMessage message = emC.getLastMessage();
					if(message!=null){
						Intent intent=new Intent(context,ChatActivity.class);
						EMMessage.ChatType chatType = message.getChatType();
						try {
							
							// Group chats and chat rooms both take the group extras; chatType is 1
							// for single, 2 for group and 3 for chat room. A single chat passes
							// the conversation's user name as userId.
							if(chatType!=EMMessage.ChatType.Chat){
								intent.putExtra("groupNickname", message.getStringAttribute("groupNickname"));
								intent.putExtra("groupFigureUrl", message.getStringAttribute("groupFigureUrl"));
								intent.putExtra("groupId", emC.getUserName());
								if(chatType==EMMessage.ChatType.GroupChat){
									 intent.putExtra("chatType", 2);
									 intent.putExtra("yk_groupId", message.getStringAttribute("groupId"));
								}else if(chatType==EMMessage.ChatType.ChatRoom){
									 intent.putExtra("chatType", 3);
								}
							 }else{
								 //单聊
								 intent.putExtra("userId", emC.getUserName());
								 intent.putExtra("chatType", 1);
							 }
							 intent.putExtra("toNickname", message.getStringAttribute("toNickname"));
							 intent.putExtra("toFigureUrl", message.getStringAttribute("toFigureUrl"));
							 intent.putExtra("fromNickname", message.getStringAttribute("fromNickname"));
							 intent.putExtra("fromFigureUrl", message.getStringAttribute("fromFigureUrl"));
							 
							 context.startActivity(intent);
						} catch (EaseMobException e) {
							e.printStackTrace();
						}
					}
				}
			}
			
		});
		
		// step 3. listener menu item click event
		mlView.setOnMenuItemClickListener(new PullToRefreshSwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {
				try {
					// Here position is used as an index into shownList without the header
					// offset.
					SFMessage entity=shownList.get(position);
					String senderName=entity.getSenderName();
					switch (index) {
					case 0: //退出
						// Leaves the chat room by the conversation's user name, found through the
						// same index mapping as a click, then drops the row.
						EMChatManager.getInstance().leaveChatRoom(conversationList.get(mMessagelist.indexOf(entity)-cmdMessageNo).getUserName());
						mMessagelist.remove(position);
						break;
					case 1: //标为已读
						// Category rows are marked read by clearing the flag on every item in that
						// category. Order and both invite kinds are then written back through
						// DBHelper's insert methods.
						if("匹配邀请".equals(senderName)){
							for(InviteGameMessage emMessage:inviteGameMessages){
								emMessage.setUnread(false);
								DBHelper.getInstance().insertInviteGameMessage(emMessage);
							}
						}else if("群组消息".equals(senderName)){
							for(InviteGroupMessage emMessage:inviteGroupMessages){
								emMessage.setUnread(false);
								DBHelper.getInstance().insertInviteGroupMessage(emMessage);
							}
						}else if("订单消息".equals(senderName)){//订单
							for(OrderMessage orderMessage:orderMessages){
								orderMessage.setUnread(false);
								DBHelper.getInstance().insertOrderMessage(orderMessage);
							}
						}else if("评论消息".equals(senderName)){//评论消息
							for(CommentMessage commentMessage:commentMessages){
								commentMessage.setUnread(false);
							}
						}else if("系统消息".equals(senderName)){//系统消息
							for(SystemMessage systemMessage:systemMessages){
								systemMessage.setUnread(false);
							}
						}else{
							EMConversation emConversation=conversationList.get(mMessagelist.indexOf(entity)-cmdMessageNo);
							emConversation.markAllMessagesAsRead();
						}
						// Setting the time to "0" zeroes the visible count at once; the refresh
						// below rebuilds the row from the stored data anyway.
						entity.setTime("0");
						break;
					case 2://删除
						if("匹配邀请".equals(senderName)){
							// Deleting a category clears and drops its in-memory list, removes its
							// row, and (except for comments) deletes its stored rows, for the
							// current member where DBHelper takes a user number.
							inviteGameMessages.clear();
							inviteGameMessages=null;
							mMessagelist.remove(position);
							DBHelper.getInstance().deleteAllInviteGameMessageByUserId(SunflowerApp.getMember().getUserNo());
						}else if("群组消息".equals(senderName)){
							inviteGroupMessages.clear();
							inviteGroupMessages=null;
							mMessagelist.remove(position);
							DBHelper.getInstance().deleteAllInviteGroupMessageByUserId(SunflowerApp.getMember().getUserNo());
						}else if("订单消息".equals(senderName)){
							orderMessages.clear();
							orderMessages=null;
							mMessagelist.remove(position);
							DBHelper.getInstance().deleteAllOrderMessageByUserId(SunflowerApp.getMember().getUserNo());
						}else if("评论消息".equals(senderName)){
							commentMessages.clear();
							commentMessages=null;
							mMessagelist.remove(position);
						}else if("系统消息".equals(senderName)){
							systemMessages.clear();
							systemMessages=null;
							mMessagelist.remove(position);
							DBHelper.getInstance().deleteAllSystemMessage();
						}else{
							EMConversation emConversation=conversationList.get(mMessagelist.indexOf(entity)-cmdMessageNo);
							String userName=emConversation.getUserName();
							mMessagelist.remove(position);
							// A chat row is deleted by removing the conversation from the chat
							// manager; the false argument is passed straight to
							// deleteConversation.
							EMChatManager.getInstance().deleteConversation(userName,emConversation.isGroup(),false);
						}
						break;
					}
					
					// Rebuilds the list after any action and then asks the host to update its
					// unread badge. This assumes the host activity is MainActivity. Any exception
					// here, such as an out-of-range position, is only printed.
					refresh();
					((MainActivity)context).showNewsCount();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
		// Inflated without a parent, so the header has no layout params of its own; they are set
		// below before it is added to the list.
		final View newsHeader=getActivity().getLayoutInflater().inflate(R.layout.item_header_news, null);
		
		newsHeader.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(context,OfficialYoKaActivity.class));
			}
		});
		
		AbsListView.LayoutParams layoutParams=new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
		newsHeader.setLayoutParams(layoutParams);
		// The header must be added before setAdapter. Together with the list's own pull-to-refresh
		// row, it is why item clicks subtract 2 from the position.
		mlView.addHeaderView(newsHeader);
		
		mlView.setAdapter(adapter);
		
		filter_edit=(ClearEditText)v.findViewById(R.id.filter_edit);
		// Every keystroke refilters through filterData.
		filter_edit.addTextChangedListener(new mTextWacher());
		handler=new Handler();
		
	}


	/**
	 * Registers at most one receiver, so calling this twice does not register twice. A
	 * "NewsComing" broadcast triggers a full refresh until onDestroyView unregisters it.
	 */
	private void initMyBroadcastSeceiver() {
		IntentFilter filter=new IntentFilter();
		filter.addAction("NewsComing");
		if(broadcastReceiver==null){
			broadcastReceiver=new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					refresh();
				}
			};
			context.registerReceiver(broadcastReceiver, filter);
		}
	}

	/**
	 * 更新消息列表
	 */
	private void updateMessageList() {
		try {
			YKLog.i(Tag,"updateMessageList");
			// The list is cleared first, so the order of the inserts below decides the row order:
			// order, match invite, group invite, comment, system, then chats.
			mMessagelist.clear();
			//更新订单消息
			orderMessages=SunflowerApp.hxSDKHelper.getOrderMessages();
			int unReadOrderMsgCount=insertOrderMessage(orderMessages);
			
			//更新匹配入队消息
			inviteGameMessages=SunflowerApp.hxSDKHelper.getInviteGameMessages();
			int unReadInviteGameMsgCount=insertMatchInviteMessage(inviteGameMessages);
			
			//更新群邀请消息
			inviteGroupMessages=SunflowerApp.hxSDKHelper.getInviteGroupMessages();
			int unReadInviteGroupMsgCount=insertGroupApplicationMessage(inviteGroupMessages);
			
			//更新评论消息
			commentMessages=SunflowerApp.hxSDKHelper.getCommentMessages();
			int unReadCommentMsgCount=insertCommentMessage(commentMessages);
			
			//更新系统消息
			systemMessages=SunflowerApp.hxSDKHelper.getSystemMessages();
			int unReadSystemMsgCount=insertSystemMessage(systemMessages);
			
			// Sums the 0-or-1 results of the five inserts. For example, with only order and system
			// messages present it is 2, and chat rows start at index 2.
			cmdMessageNo=unReadOrderMsgCount+unReadInviteGameMsgCount+unReadInviteGroupMsgCount+unReadCommentMsgCount+unReadSystemMsgCount;
			conversationList.clear();
			//要显示的在线交流消息
			conversationList.addAll(loadConversationsWithRecentChat());
			transEMConversation2SFMessage(conversationList);
			// Pull-to-refresh is reported as finished one second after the rebuild, not at once.
			handler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					mlView.refreshSuccess();
				}
			}, 1000);
			
		} catch (Exception e) {
			e.printStackTrace();
			handler.post(new Runnable() {											
				@Override
				public void run() {
					mlView.refreshFail();
				}
			});
		}
	}

	/**
	 * 插入系统消息
	 * @param systemMessages
	 */
	private int insertSystemMessage(List<SystemMessage> systemMessages) {
		// An empty or null list adds no row and returns 0. Otherwise one summary row is built from
		// the first message's time and content plus the number of unread messages. Two unread out
		// of five give the time field "Count2". This pattern is shared by the four methods below.
		if(systemMessages!=null && systemMessages.size()>0){
			SFMessage msg=new SFMessage();
			SystemMessage message=systemMessages.get(0);
			int newsCount=0;
			for(SystemMessage sysMessage:systemMessages){
				if(sysMessage.getUnread()){
					newsCount++;
				}
			}
			msg.setDate(TimeConversion.getTimestampString(new Date(message.getTime())));
			msg.setSenderImageURL("System_Msg");
			msg.setSenderName("系统消息");
			msg.setTime("Count"+newsCount);
			msg.setContent(message.getContent());
			setSortLetters(msg,"系统消息");
			mMessagelist.add(msg);
			return 1;
		}
		return 0;
	}

	/**
	 * 插入评论消息
	 * @param commentMessages
	 */
	private int insertCommentMessage(List<CommentMessage> commentMessages) {
		// Unlike the other category inserts, this one logs both on entry and when the list is
		// empty.
		YKLog.i(Tag,"updateMessageList-->insertCommentMessage");
		if(commentMessages!=null && commentMessages.size()>0){
			SFMessage msg=new SFMessage();
			CommentMessage message=commentMessages.get(0);
			int newsCount=0;
			for(CommentMessage commentMessage:commentMessages){
				if(commentMessage.getUnread()){
					newsCount++;
				}
			}
			msg.setDate(TimeConversion.getTimestampString(new Date(message.getTime())));
			msg.setSenderImageURL("Comment_Msg");
			msg.setSenderName("评论消息");
			msg.setTime("Count"+newsCount);
			msg.setContent(message.getContent());
			setSortLetters(msg,"评论消息");
			mMessagelist.add(msg);
			return 1;
		}else{
			YKLog.i(Tag,"updateMessageList-->insertCommentMessage-->size==0");
		}
		return 0;
	}

	/**
	 * 插入比赛邀请消息
	 * @param inviteGameMessages
	 */
	private int insertMatchInviteMessage(List<InviteGameMessage> inviteGameMessages) {
		if(inviteGameMessages!=null && inviteGameMessages.size()>0){
			SFMessage msg=new SFMessage();
			InviteGameMessage message=inviteGameMessages.get(0);
			int newsCount=0;
			for(InviteGameMessage inviteGameMessage:inviteGameMessages){
				if(inviteGameMessage.getUnread()){
					newsCount++;
				}
			}
			msg.setDate(TimeConversion.getTimestampString(new Date(message.getTime())));
			msg.setSenderImageURL("match_invite");
			msg.setSenderName("匹配邀请");
			msg.setTime("Count"+newsCount);
			msg.setContent(message.getContent());
			setSortLetters(msg,"匹配邀请");
			mMessagelist.add(msg);
			return 1;
		}
		return 0;
	}

	/**
	 * 插入群邀请
	 * @param inviteGroupMessages
	 */
	private int insertGroupApplicationMessage(List<InviteGroupMessage> inviteGroupMessages) {
		if(inviteGroupMessages!=null && inviteGroupMessages.size()>0){
			SFMessage msg=new SFMessage();
			InviteGroupMessage message=inviteGroupMessages.get(0);
			int newsCount=0;
			for(InviteGroupMessage inviteGroupMessage:inviteGroupMessages){
				if(inviteGroupMessage.getUnread()){
					newsCount++;
				}
			}
			msg.setDate(TimeConversion.getTimestampString(new Date(message.getTime())));
			msg.setSenderImageURL("group_invite");
			msg.setSenderName("群组消息");
			msg.setTime("Count"+newsCount);
			msg.setContent(message.getContent());
			setSortLetters(msg,"群组消息");
			mMessagelist.add(msg);
			return 1;
		}
		return 0;
	}
	
	/**
	 * 插入订单消息
	 * @param orderMesList
	 */
	private int insertOrderMessage(List<OrderMessage> orderMesList) {
		if(orderMesList!=null && orderMesList.size()>0){
			SFMessage msg=new SFMessage();
			OrderMessage message=orderMesList.get(0);
			int newsCount=0;
			for(OrderMessage orderMessage:orderMesList){
				if(orderMessage.getUnread()){
					newsCount++;
				}
			}
			msg.setDate(TimeConversion.getTimestampString(new Date(message.getTime())));
			msg.setSenderImageURL("Order_Msg");
			msg.setSenderName("订单消息");
			msg.setTime("Count"+newsCount);
			msg.setContent(message.getContent());
			setSortLetters(msg,"订单消息");
			mMessagelist.add(msg);
			return 1;
		}
		return 0;
	}

	
	/**
	 *  设置 character
	 * 
	 * @param msg
	 * @param name
	 */
	private void setSortLetters(SFMessage msg,String name){
		// The sort letter is the upper-cased first character of the name's spelling when it is an
		// ASCII letter, and "#" otherwise. A spelling starting with "x" gives "X"; one starting
		// with a digit, or an empty spelling, gives "#".
		String pinyin = characterParser.getSelling(name);
		if(!TextUtils.isEmpty(pinyin)){
			String sortString = pinyin.substring(0, 1).toUpperCase();
			// 正则表达式，判断首字母是否是英文字母
			if (sortString.matches("[A-Z]")) {
				msg.setSortLetters(sortString.toUpperCase());
			} else {
				msg.setSortLetters("#");
			}
		}else{
			msg.setSortLetters("#");
		}
	}
	
	
	/**
	 * 为ListView填充数据
	 * 
	 * @param filterStr
	 */
	private void filterData(String filterStr) {
		List<SFMessage> filterDateList = new ArrayList<SFMessage>();

		// An empty filter shows mMessagelist itself rather than a copy.
		if (TextUtils.isEmpty(filterStr)) {
			filterDateList = mMessagelist;
		} else {
			filterDateList.clear();
			for (SFMessage sortModel : mMessagelist) {
				String name = sortModel.getSenderName();
				if (name == null) {
					continue;
				}
				// A row matches if its name contains the filter text, or its spelling starts with
				// it. Failing both, it matches if the pinyin4j string of the name contains that of
				// the filter. A pinyin failure only skips that row.
				if (name.indexOf(filterStr) != -1
						|| characterParser.getSelling(name).startsWith(
								filterStr.toString())) {
					filterDateList.add(sortModel);
				} else {
					try {
						String nameStr = pinyin4j.makeStringByStringSet(pinyin4j.getPinyin(name));
						String filterPinyin=pinyin4j.makeStringByStringSet(pinyin4j.getPinyin(filterStr));
						if(nameStr.contains(filterPinyin)){
							filterDateList.add(sortModel);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		// shownList must be updated together with the adapter, because click and swipe handlers
		// index into it.
		shownList = filterDateList;
		adapter.updateListView(filterDateList);
	}
    
	private class mTextWacher implements TextWatcher {

		@Override
		public void onTextChanged(CharSequence text, int start, int before, int count) {
			filterData(text.toString());
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	}   

	public void refresh(){
		updateMessageList();
		// Reapplying the current search text after the rebuild makes shownList point at fresh
		// rows. Without it, a filtered shownList would keep rows from before the refresh.
		if(adapter!=null){
			adapter.notifyDataSetChanged();
		}
		if(filter_edit!=null){
			filterData(filter_edit.getText().toString());
		}
	}
	
	
	/**
	 * 获取所有会话
	 */
	private List<EMConversation> loadConversationsWithRecentChat() throws Exception {
		// 获取所有会话，包括陌生人
		Hashtable<String, EMConversation> conversations = EMChatManager.getInstance().getAllConversations();
		// 过滤掉messages size为0的conversation
		/**
		 * 如果在排序过程中有新消息收到，lastMsgTime会发生变化
		 * 影响排序过程，Collection.sort会产生异常
		 * 保证Conversation在Sort过程中最后一条消息的时间不变 
		 * 避免并发问题
		 */
		List<Pair<Long, EMConversation>> sortList = new ArrayList<Pair<Long, EMConversation>>();
		// Each conversation's last-message time is captured once into a Pair while holding the
		// table's lock. The sort then compares fixed values even if new messages arrive meanwhile.
		// Conversations with no messages are left out.
		synchronized (conversations) {
			for (EMConversation conversation : conversations.values()) {
				if (conversation.getAllMessages().size() != 0) {
					sortList.add(new Pair<Long, EMConversation>(conversation.getLastMessage().getMsgTime(), conversation));
				}
			}
		}
		sortConversationByLastChatTime(sortList);
		List<EMConversation> list = new ArrayList<EMConversation>();
		for (Pair<Long, EMConversation> sortItem : sortList) {
			list.add(sortItem.second);
		}
		return list;
	}
	
	/**
	 * 根据最后一条消息的时间排序
	 * @param conversationList
	 */
	private void sortConversationByLastChatTime(List<Pair<Long, EMConversation>> conversationList) {
		Collections.sort(conversationList, new Comparator<Pair<Long, EMConversation>>() {
			@Override
			public int compare(final Pair<Long, EMConversation> con1, final Pair<Long, EMConversation> con2) {	
                // Sorts newest first: times 100 and 200 return 1 when compared as (100, 200),
                // putting 200 ahead; equal times return 0.
                if (con1.first.longValue() == con2.first.longValue()) {
                    return 0;
                } else if (con2.first > con1.first) {
                    return 1;
                } else {
                    return -1;
                }
			}
		});
	}
	
	/**
	 * 在线交流消息转换
	 * @param conversationList
	 * @throws Exception 
	 */
	private void transEMConversation2SFMessage(List<EMConversation> conversationList) throws Exception{
		// Builds one row per conversation from its last message. The title and image depend on the
		// type: a chat room uses its nick with a "讨论组" prefix, a group uses the groupNickname and
		// groupFigureUrl attributes, and a single chat uses the attributes for the other person.
		for (EMConversation c : conversationList) {
			SFMessage m=new SFMessage();
			EMMessage em= c.getLastMessage();
			m.setSenderID(em.getFrom());
			if(c.getType().equals(EMConversation.EMConversationType.ChatRoom)){
				m.setSenderImageURL("chat_Room");
				EMChatRoom emChatRoom=EMChatManager.getInstance().getChatRoom(c.getUserName());
				if(emChatRoom!=null){
					m.setSenderName("讨论组  "+emChatRoom.getNick());
					setSortLetters(m,"讨论组  "+emChatRoom.getNick());
				}
			}else if(c.getType().equals(EMConversation.EMConversationType.GroupChat)){
				m.setSenderImageURL(em.getStringAttribute("groupFigureUrl"));
				String groupName=em.getStringAttribute("groupNickname");
				m.setSenderName(groupName);
				setSortLetters(m,groupName);
			}else if(c.getType().equals(EMConversation.EMConversationType.Chat)){
				// If the last message was sent by the current member, the row shows the
				// recipient's name and image, otherwise the sender's.
				if(em.getStringAttribute("fromUserId").equals(SunflowerApp.getMember().getPlayerId())){
					m.setSenderImageURL(em.getStringAttribute("toFigureUrl"));
					String toName=em.getStringAttribute("toNickname");
					m.setSenderName(toName);
					setSortLetters(m,toName);
				}else{
					m.setSenderImageURL(em.getStringAttribute("fromFigureUrl"));
					String fromName=em.getStringAttribute("fromNickname");
					m.setSenderName(fromName);
					setSortLetters(m,fromName);
				}
			}
			m.setContent(getMessageDigest(em));
			m.setDate(TimeConversion.getTimestampString(new Date(em.getMsgTime())));
			// Chat rows store the bare unread count, for example "4", with no "Count" prefix;
			// onSwipeStart relies on that difference.
			m.setTime(c.getUnreadMsgCount()+"");
			mMessagelist.add(m);
		}
	}

	/**
	 * Looks up a string resource through the given context's resources.
	 */
	String getStrng(Context context, int resId) {
		return context.getResources().getString(resId);
	}

	/**
	 * 根据消息内容和消息类型获取消息内容提示
	 * 
	 * @param message
	 * @return
	 */
	private String getMessageDigest(EMMessage message) {
		// Message types with no case below keep this empty digest.
		String digest = "";
		switch (message.getType()) {
			case LOCATION: // 位置消息
				// A received location formats the resource with the sender id and returns at once;
				// a sent one gets only the prefix.
				if (message.direct == EMMessage.Direct.RECEIVE) {
					digest = getStrng(context, R.string.location_recv);
					digest = String.format(digest, message.getFrom());
					return digest;
				} else {
					digest = getStrng(context, R.string.location_prefix);
				}
				break;
			case IMAGE: // 图片消息
				ImageMessageBody imageBody = (ImageMessageBody) message.getBody();
				digest = getStrng(context, R.string.picture) + imageBody.getFileName();
				break;
			case VOICE:// 语音消息
				digest = getStrng(context, R.string.voice);
				break;
			case VIDEO: // 视频消息
				digest = getStrng(context, R.string.video);
				break;
			case TXT: // 文本消息
				// A text message flagged "is_voice_call" gets the voice-call label before its
				// text; when the flag is absent it defaults to false.
				if (!message.getBooleanAttribute("is_voice_call", false)) {
					TextMessageBody txtBody = (TextMessageBody) message.getBody();
					digest = txtBody.getMessage();
				} else {
					TextMessageBody txtBody = (TextMessageBody) message.getBody();
					digest = getStrng(context, R.string.voice_call) + txtBody.getMessage();
				}
				break;
			case FILE: // 普通文件消息
				digest = getStrng(context, R.string.file);
				break;
			default:
		}

		return digest;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Every return to this fragment rebuilds the list from the stored messages and
		// conversations.
		refresh();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		//注销监听
		if (broadcastReceiver != null) {
			// The registration context is also used for unregistering, and the field is reset so
			// the receiver can be registered again if the view is recreated.
			context.unregisterReceiver(broadcastReceiver);
			broadcastReceiver=null;
		}
	}

	
	@Override
	protected boolean onBackPressed() {
		// Returning false leaves the back press unhandled by this fragment.
		return false;
	}

	@Override
	public void onRefresh() {
		refresh();
	}

	@Override
	public void onLoadMore() {
	}
}
