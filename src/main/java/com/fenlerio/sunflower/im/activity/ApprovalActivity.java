/*
 * Shows a list of invitations, either game-room invites or group join requests depending on the
 * title passed in, and lets the user accept, reject or delete them. Entries come from the
 * hxSDKHelper lists, every status or read change is written back through DBHelper, and the adapter
 * is then refreshed. Accepting a game invite starts a chain of server requests: enter the room,
 * and on certain error codes fetch the user's own room, leave it and enter again. The JSON replies
 * all arrive in ApprovalHandler and are routed by their "url" field. Group decisions post to the
 * approve_join endpoint, and its reply triggers a command message to the applicant. A "NewsComing"
 * broadcast reloads the list while the screen is alive.
 */
package com.fenlerio.sunflower.im.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fenlerio.sunflower.R;
import com.fenlerio.sunflower.application.SunflowerApp;
import com.fenlerio.sunflower.db.DBHelper;
import com.fenlerio.sunflower.greendao.InviteGameMessage;
import com.fenlerio.sunflower.greendao.InviteGroupMessage;
import com.fenlerio.sunflower.im.cmd.HXCommand;
import com.fenlerio.sunflower.im.entity.Group;
import com.fenlerio.sunflower.main.BaseActivity;
import com.fenlerio.sunflower.net.JsonObjectRequestForResponse;
import com.fenlerio.sunflower.net.JsonUtil;
import com.fenlerio.sunflower.preference.SharePreferenceUtil;
import com.fenlerio.sunflower.searchMatch.activity.MatchActivity;
import com.fenlerio.sunflower.searchMatch.entity.PlayerMatchInfo;
import com.fenlerio.sunflower.searchMatch.entity.Room;
import com.fenlerio.sunflower.ui.RefreshAndSwipListView.PullToRefreshSwipeMenuListView;
import com.fenlerio.sunflower.ui.RefreshAndSwipListView.SwipeMenu;
import com.fenlerio.sunflower.ui.RefreshAndSwipListView.SwipeMenuCreator;
import com.fenlerio.sunflower.ui.RefreshAndSwipListView.SwipeMenuItem;
import com.fenlerio.sunflower.ui.RefreshAndSwipListView.SwipeMenuLayout;
import com.fenlerio.sunflower.utils.CommonUtils;
import com.fenlerio.sunflower.utils.FrescoUtils;
import com.fenlerio.sunflower.utils.TimeConversion;
import com.fenlerio.sunflower.utils.ViewTools;
import com.fenlerio.sunflower.utils.YKLog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApprovalActivity extends BaseActivity {
	private static final String Tag = "ApprovalActivity";
	private TextView tv_title,tv_more;
	private PullToRefreshSwipeMenuListView newsList;
	private ImageView rl_goback;
	private mAdapter adapter;
	/**
	 * Only the list matching activityType is ever assigned and the other stays null, so every
	 * access checks activityType first.
	 */
	private List<InviteGameMessage> inviteGameMessages;
	private List<InviteGroupMessage> inviteGroupMessages;
	private BroadcastReceiver broadcastReceiver;
	/** true为游戏房间邀请，false为群邀请 */
	private boolean activityType;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.invite_approval_activity);
		// The launching Intent must carry an extras bundle with the title under this exact key;
		// with no extras getExtras returns null and the next line throws.
		Bundle b = getIntent().getExtras();
		String title = b.getString("AcitityTitle");
		// handler and room exist before any request can go out, since every request is given
		// handler and handleLeaveFromRoomFromServer iterates room's players.
		handler = new ApprovalHandler();
		room = new Room();
		// The mode must be decided before initData and initTitle, which both branch on
		// activityType; initView must come before initData because initData attaches the adapter
		// to newsList. refreshView then loads the data a second time.
		judgeActivityType(title);
		initView();
		initData();
		initTitle(title);
		refreshView();
		initMyBroadcastSeceiver();
	}
	
	/**
	 * Registers a receiver for the "NewsComing" action that reloads the list; the null check keeps
	 * repeated calls from registering twice, and onDestroy unregisters it and clears the field.
	 */
	private void initMyBroadcastSeceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("NewsComing");
		if(broadcastReceiver == null){
			broadcastReceiver = new BroadcastReceiver() {

				@Override
				public void onReceive(Context arg0, Intent arg1) {
					refreshView();
				}
			};
			this.registerReceiver(broadcastReceiver, filter);
		}
	}
	
	/**
	 * The title doubles as the mode switch: only the exact match-invite string selects game
	 * invites, and any other title, including null, selects group requests.
	 */
	private void judgeActivityType(String title) {
		if("匹配邀请".equals(title))
			activityType = true;
		else
			activityType = false;
	}

	private void initView() {
		tv_title = (TextView)findViewById(R.id.tv_title);
		rl_goback = (ImageView)findViewById(R.id.iv_goback);
		tv_more = (TextView)findViewById(R.id.tv_more);
		mOnClickListener listener = new mOnClickListener();
		rl_goback.setOnClickListener(listener);
		newsList = (PullToRefreshSwipeMenuListView)findViewById(R.id.lv_news_list);
		newsList.setPullRefreshEnable(false);
		newsList.setPullLoadEnable(false);
		// Every row gets two swipe buttons in this order, index 0 reject and index 1 delete, each
		// 80dp wide; onMenuItemClick and onSwipeStart both rely on that order.
		SwipeMenuCreator creator = new SwipeMenuCreator() {
			
			@Override
			public void create(SwipeMenu menu) {
				SwipeMenuItem RefusedItem = new SwipeMenuItem(
						ApprovalActivity.this);
				RefusedItem.setBackground(new ColorDrawable(Color.rgb(0xC7, 0xC7, 0xCD)));
				RefusedItem.setWidth(ViewTools.dip2px(getApplicationContext(), 80));
				RefusedItem.setTitle("拒绝");
				RefusedItem.setTitleSize(18);
				RefusedItem.setTitleColor(Color.WHITE);
				menu.addMenuItem(RefusedItem);
				SwipeMenuItem deleteItem = new SwipeMenuItem(
						ApprovalActivity.this);
						deleteItem.setBackground(new ColorDrawable(Color.rgb(0xFF,0x39,0x30)));
						deleteItem.setWidth(ViewTools.dip2px(getApplicationContext(), 80));
						deleteItem.setTitle("删除");
						deleteItem.setTitleSize(18);
						deleteItem.setTitleColor(Color.WHITE);
				menu.addMenuItem(deleteItem);
			}
		};
		newsList.setMenuCreator(creator);
		newsList.setOnMenuItemClickListener(new PullToRefreshSwipeMenuListView.OnMenuItemClickListener() {

			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {
				// Index 0 marks the entry rejected with status -3 and persists it; for a group
				// request it also posts approve_join with pass "0", and the reply lands in
				// handleApproveJoin. Index 1 deletes the entry from the database and from the
				// in-memory list, which shifts every later position down by one.
				switch(index){
				case 0:
					if(activityType){
						InviteGameMessage inviteGameMessage = inviteGameMessages.get(position);
						inviteGameMessage.setStatus(-3);
						DBHelper.getInstance().insertInviteGameMessage(inviteGameMessage);
					}
					else{
						InviteGroupMessage inviteGroupMessage = inviteGroupMessages.get(position);
						inviteGroupMessage.setStatus(-3);
						DBHelper.getInstance().insertInviteGroupMessage(inviteGroupMessage);
						Map<String, String> param = new HashMap<String, String>();
						param.put("fgId", inviteGroupMessage.getGroupId());
						param.put("userId", inviteGroupMessage.getFromId());
						param.put("pass", "0");
						new JsonObjectRequestForResponse(ApprovalActivity.this,
								1,
								"/users/fgroup/approve_join", param,
								handler, false);
					}
					break;
				case 1:
					if(activityType){
						DBHelper.getInstance().deleteInviteGameMessageByKey(inviteGameMessages.get(position));
						inviteGameMessages.remove(position);
					}
					else{
						DBHelper.getInstance().deleteInviteGroupMessageByKey(inviteGroupMessages.get(position));
						inviteGroupMessages.remove(position);
					}
					break;
				}
				// Runs for both buttons, so the row redraws with its new status or disappears.
				adapter.notifyDataSetChanged();
			}
		});
		
		newsList.setOnSwipeListener(new PullToRefreshSwipeMenuListView.OnSwipeListener() {
			
			@Override
			public void onSwipeStart(int position) {
				// Hides the reject button, child 0 of the menu view, for entries already accepted
				// (-2) or rejected (-3). It is also hidden for group entries whose fromId is "3",
				// which setData shows as group items without an agree button. Unlike
				// onMenuItemClick, this handler reads the entry at position-1.
				if(position!=-1){
					SwipeMenuLayout layout = newsList.getmTouchView();
					if(layout == null)
						return;
					View viewOne = layout.getMenuView().getChildAt(0);
					if(activityType){
						InviteGameMessage inviteGameMessage = inviteGameMessages.get(position-1);
						if(inviteGameMessage.getStatus()==-2||inviteGameMessage.getStatus()==-3)
							viewOne.setVisibility(View.GONE);
						else
							viewOne.setVisibility(View.VISIBLE);
					}
					else{
						InviteGroupMessage inviteGroupMessage = inviteGroupMessages.get(position-1);
						if(inviteGroupMessage.getFromId().equals("3")||inviteGroupMessage.getStatus()==-2||inviteGroupMessage.getStatus()==-3)
							viewOne.setVisibility(View.GONE);
						else
							viewOne.setVisibility(View.VISIBLE);
					}
				}
			}
			
			@Override
			public void onSwipeEnd(int position) {
				
			}
		});
	}

	/**
	 * Re-reads the current list from hxSDKHelper and builds a fresh adapter on each call, so
	 * refreshView picks up entries that arrived after the screen opened.
	 */
	private void initData() {
		if(activityType)
			inviteGameMessages = SunflowerApp.hxSDKHelper.getInviteGameMessages();
		else
			inviteGroupMessages = SunflowerApp.hxSDKHelper.getInviteGroupMessages();
		adapter = new mAdapter();
		newsList.setAdapter(adapter);
	}
	
	/**
	 * In game mode the right-hand title button rejects, in one pass, every entry still at status
	 * -1 and persists each one it changes; entries at -2 or -3 are left alone. In group mode the
	 * button is made invisible but keeps its layout space.
	 */
	private void initTitle(String title){
		tv_title.setText(title);
		if(activityType){
			tv_more.setText("一键拒绝");
			tv_more.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					for(InviteGameMessage p:inviteGameMessages){
						if(p.getStatus()==-1){
							p.setStatus(-3);
							DBHelper.getInstance().insertInviteGameMessage(p);
						}
					}
					adapter.notifyDataSetChanged();
				}
			});
		}
		else
			tv_more.setVisibility(View.INVISIBLE);
	}
	
	private void refreshView(){
		initData();
		adapter.notifyDataSetChanged();
	}
	
	private class mOnClickListener implements View.OnClickListener{

		@Override
		public void onClick(View arg0) {
			ApprovalActivity.this.finish();
		}
		
	}
	
	/**
	 * Adapts whichever list activityType selects; item ids are plain positions, so they change
	 * when an entry is deleted.
	 */
	private class mAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return activityType?inviteGameMessages.size():inviteGroupMessages.size();
		}

		@Override
		public Object getItem(int position) {
			return activityType?inviteGameMessages.get(position):inviteGroupMessages.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final Holder holder;
			// Row views are looked up once per inflated row and cached in the view's tag, so
			// recycled rows skip findViewById.
			if(convertView==null){
				convertView = LayoutInflater.from(ApprovalActivity.this).inflate(R.layout.approval_item_message, parent,false);
				holder = new Holder();
				holder.photo = (SimpleDraweeView)convertView.findViewById(R.id.iv_photo);
				holder.nickName = (TextView)convertView.findViewById(R.id.tv_nicename);
				holder.content = (TextView)convertView.findViewById(R.id.tv_content);
				holder.time = (TextView)convertView.findViewById(R.id.tv_time);
				holder.agree = (TextView)convertView.findViewById(R.id.tv_agree);
				holder.reject = (TextView)convertView.findViewById(R.id.tv_regect);
				holder.is_agree = (TextView)convertView.findViewById(R.id.tv_is_agree);
				convertView.setTag(holder);
			}
			else
				holder = (Holder)convertView.getTag();
			if(activityType){
				InviteGameMessage inviteGameMessage = inviteGameMessages.get(position);
				setData(inviteGameMessage, holder);
			}
			else{
				InviteGroupMessage inviteGroupMessage = inviteGroupMessages.get(position);
				setData(inviteGroupMessage, holder);
			}
			// Listeners are attached after setData, so setAgreeOnClickListener sees the agree
			// visibility that setData just chose for this entry.
			setPhotoOnClickListener(holder, position);
			setAgreeOnClickListener(holder, position);
			return convertView;
		}

		/**
		 * Accepting a game invite sends an enter-room request for the invite's room and marks the
		 * entry -2. Accepting a group request posts approve_join with pass "1" and marks it -2.
		 * Either way the row's buttons switch at once instead of waiting for a redraw.
		 */
		private void setAgreeOnClickListener(final Holder holder, final int position) {
			// A listener is attached only while the agree button is showing, that is, when the
			// entry is neither accepted nor rejected and, for groups, not from "3".
			if(holder.agree.getVisibility()==View.VISIBLE)
			holder.agree.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					if(activityType){
						InviteGameMessage inviteGameMessage = inviteGameMessages.get(position);
							enterRoom(inviteGameMessage.getRoomId());
							inviteGameMessage.setStatus(-2);
							DBHelper.getInstance().insertInviteGameMessage(inviteGameMessage);
					}
					else{
						try {
							Map<String, String> param = new HashMap<String, String>();
							InviteGroupMessage inviteGroupMessage = inviteGroupMessages.get(position);
							param.put("fgId", inviteGroupMessage.getGroupId());
							param.put("userId", inviteGroupMessage.getFromId());
							param.put("pass", "1");
							new JsonObjectRequestForResponse(ApprovalActivity.this,
									1,
									"/users/fgroup/approve_join", param,
									handler, false);
							inviteGroupMessages.get(position).setStatus(-2);
							DBHelper.getInstance().insertInviteGroupMessage(inviteGroupMessage);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					holder.agree.setVisibility(View.GONE);
					holder.is_agree.setVisibility(View.VISIBLE);
				}
			});
		}

		/**
		 * Tapping the avatar opens the sender's profile, except for group entries from "3", which
		 * open the group's detail screen by group id instead.
		 */
		private void setPhotoOnClickListener(final Holder holder,
				final int position) {
			holder.photo.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					if(activityType){
						CommonUtils.goToPersonDetails(inviteGameMessages.get(position).getFromId(),ApprovalActivity.this);
					}
					else{
						if(inviteGroupMessages.get(position).getFromId().equals("3")){
							Intent i = new Intent();
							i.setClass(ApprovalActivity.this, GroupDetailActivity.class);
							i.putExtra("group_id", inviteGroupMessages.get(position).getGroupId());
							ApprovalActivity.this.startActivity(i);
						}
						else
							CommonUtils.goToPersonDetails(inviteGroupMessages.get(position).getFromId(),ApprovalActivity.this);
					}
				}
			});
		}

		/**
		 * fromId must be non-null, since isEmpty is called on it. Visibility is first reset to the
		 * default, with agree shown and the other two labels hidden, because a recycled row still
		 * holds the state of the entry it showed before.
		 */
		private void setData(final InviteGroupMessage inviteGroupMessage,
				Holder holder) {
			String fromId = inviteGroupMessage.getFromId();
			holder.agree.setVisibility(View.VISIBLE);
			holder.is_agree.setVisibility(View.GONE);
			holder.reject.setVisibility(View.GONE);
			// Entries from "3" show the group's name and picture and never offer an agree button;
			// handleApproveJoin sends its acknowledgement with userId "3".
			if(!fromId.isEmpty()&&fromId.equals("3")){
				holder.nickName.setText(inviteGroupMessage.getGroupName());
				FrescoUtils.setBitmapFromYouKa(holder.photo, inviteGroupMessage.getGroupUrl());
				holder.agree.setVisibility(View.GONE);
			}
			else{
				holder.nickName.setText(inviteGroupMessage.getFromName());
				FrescoUtils.setBitmapFromYouKa(holder.photo, inviteGroupMessage.getFromUserUrl());
				if (inviteGroupMessage.getStatus() == -2) {
					holder.agree.setVisibility(View.GONE);
					holder.is_agree.setVisibility(View.VISIBLE);
				} else if (inviteGroupMessage.getStatus() == -3) {
					holder.agree.setVisibility(View.GONE);
					holder.reject.setVisibility(View.VISIBLE);
				}
			}
			holder.content.setText(inviteGroupMessage.getContent());
			holder.time.setText(TimeConversion.getTimestampString(new Date(inviteGroupMessage.getTime())));
			// Drawing an entry counts as reading it, so the unread flag is cleared and saved the
			// first time the row is shown.
			if (inviteGroupMessage.getUnread()) {
				inviteGroupMessage.setUnread(false);
				DBHelper.getInstance().insertInviteGroupMessage(inviteGroupMessage);
			}
		}

		private void setData(InviteGameMessage inviteGameMessage, Holder holder) {
			holder.nickName.setText(inviteGameMessage.getFromName());
			holder.content.setText(inviteGameMessage.getContent());
			FrescoUtils.setBitmapFromYouKa(holder.photo, inviteGameMessage.getFromUserUrl());
			long time = inviteGameMessage.getTime();
			long current = System.currentTimeMillis();
			long a_day = 24*60*60*1000;
			// Ages over one full day show whole days, truncated: 30 hours ago gives 1 and 50 hours
			// gives 2. An age of exactly 24 hours or less shows the send time as HH:mm.
			if(current-time>a_day){
				int day = (int) ((current-time)/a_day);
				holder.time.setText(day+"天前");
			}
			else{
				SimpleDateFormat f = new SimpleDateFormat("HH:mm");
				String s = f.format(new Date(time));
				holder.time.setText(s);
			}
			if (inviteGameMessage.getUnread()) {
				inviteGameMessage.setUnread(false);
				DBHelper.getInstance().insertInviteGameMessage(inviteGameMessage);
			}
			// Same reset-then-override as the group version: -2 shows the accepted label, -3 the
			// rejected label, and any other status the agree button.
			holder.agree.setVisibility(View.VISIBLE);
			holder.is_agree.setVisibility(View.GONE);
			holder.reject.setVisibility(View.GONE);
			if (inviteGameMessage.getStatus() == -2) {
				holder.agree.setVisibility(View.GONE);
				holder.is_agree.setVisibility(View.VISIBLE);
			} else if (inviteGameMessage.getStatus() == -3) {
				holder.agree.setVisibility(View.GONE);
				holder.reject.setVisibility(View.VISIBLE);
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Undoes the registration made in initMyBroadcastSeceiver; the field is nulled so the
		// check here passes at most once.
		if(broadcastReceiver != null){
			unregisterReceiver(broadcastReceiver);
			broadcastReceiver = null;
		}
	}
	
	/**
	 * Holds one row's views so getView can refill a recycled row without looking them up again.
	 */
	static class Holder{
		SimpleDraweeView photo;
		TextView nickName;
		TextView content;
		TextView time;
		TextView agree,is_agree;
		TextView reject;
	}
	
	/**
	 * Set by enterRoom so the same room can be entered again after handleLeaveFromRoomFromServer
	 * has left the old one.
	 */
	private String newRoomId;  //进入房间的ID
	
	private Handler handler;
	/**
	 * Starts as the empty Room made in onCreate and is replaced only by a successful enter reply;
	 * handleLeaveFromRoomFromServer notifies the players of whatever room this holds.
	 */
	private Room room;
	
	
	private class ApprovalHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Only what 0 is handled. The reply's "url" value matches one of the request paths and
			// picks the handler; any other url is ignored.
			switch (msg.what) {
			case 0:
				try{
					if ("/match/room/leave".equals(((JSONObject) msg.obj).getString("url"))) {
						handleLeaveFromRoomFromServer(msg);
					} else if ("/match/room/enter".equals(((JSONObject) msg.obj).getString("url"))) {
						handleEnterRoomFromServer(msg);
					}else if ("/match/room/my_room".equals(((JSONObject) msg.obj).getString("url"))) {
						handleGetMyRoomFromServer(msg);
					}else if("/users/fgroup/approve_join".equals(((JSONObject) msg.obj).getString("url"))){
						handleApproveJoin(msg);
					}
				}catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}
		}
	}
	
	/**
	 * 获取自己的房间
	 */
	private void getMyRoom() {
		try {
			Map<String, String> param = new HashMap<String, String>();
			new JsonObjectRequestForResponse(ApprovalActivity.this, 0,
					"/match/room/my_room", param, handler, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取自己的房间   成功回调
	 * @param msg
	 */
	private void handleGetMyRoomFromServer(Message msg) {
		JSONObject json = (JSONObject) msg.obj;
		String id=null;
		try {
			// As in every handler here, success needs "ret" to be the string "0", because a
			// numeric 0 would not equal it. If several rows carry a roomId the last non-null one
			// wins; with none, null is passed on to leaveFromRoom.
			if (json.get("ret").equals("0")) {
				JSONArray ja = (JSONArray) json.get("rows");
				for (int i = 0; i < ja.length(); i++) {
					JSONObject joid = (JSONObject) ja.get(i);
					if (joid.has("roomId")) {
						if (!joid.isNull("roomId")) {
							id = joid.getString("roomId");
						}
					}
				}
				leaveFromRoom(id);
			} else {
				Toast.makeText(ApprovalActivity.this.getApplicationContext(),
						json.getString("msg"), Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 离开房间
	 */
	private void leaveFromRoom(String id) {
		try {
			Map<String, String> param = new HashMap<String, String>();
			param.put("roomId", id);
			new JsonObjectRequestForResponse(ApprovalActivity.this, 1,
					"/match/room/leave", param, handler, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 离开房间的回调
	 * @param msg
	 */
	public void handleLeaveFromRoomFromServer(Message msg) {
		JSONObject json = (JSONObject) msg.obj;
		try {
			if (json.get("ret").equals("0")) {
				// Each other player in the current room, skipping the user's own id, gets an exit
				// command, and send results are ignored. After the toast the room saved in
				// newRoomId is entered again, closing the leave-and-retry loop started by codes
				// 601, 604 and 605.
				for (PlayerMatchInfo player : room.getPlayers()) {
					if (!SharePreferenceUtil.getInstance().getUserId().equals(player.getUserId())) {
						Map<String, String> attrs = new HashMap<String, String>();
						HXCommand.sendHXCmdMessage(player.getUserId(),
								"com.fenlerio.sunflower.im.cmd.exit", attrs,
								new EMCallBack() {
									@Override
									public void onSuccess() {
									}

									@Override
									public void onProgress(int arg0,
											String arg1) {
									}

									@Override
									public void onError(int arg0,
											String arg1) {
									}
								});
					}
				}
				Toast.makeText(ApprovalActivity.this.getApplicationContext(),
						json.getString("msg"), Toast.LENGTH_SHORT).show();
				enterRoom(newRoomId);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 请求进入房间
	 */
	protected void enterRoom(String roomId) {
		try {
			// Saved before the request so a later leave-and-retry can re-enter this same room.
			newRoomId = roomId;
			Map<String, String> param = new HashMap<String, String>();
			param.put("roomId", roomId);
			new JsonObjectRequestForResponse(ApprovalActivity.this, 1,
					"/match/room/enter", param, handler, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 进入房间的回调
	 * @param msg
	 */
	private void handleEnterRoomFromServer(Message msg) {
		JSONObject json = (JSONObject) msg.obj;
		try {
			if (json.get("ret").equals("0")) {
				// When rows holds several objects, each one overwrites room, so only the last
				// parsed room is kept.
				JSONArray ja = (JSONArray) json.get("rows");
				for (int i = 0; i < ja.length(); i++) {
					JSONObject joid = ja.getJSONObject(i);
					room = JsonUtil.jsonToRoom(joid);
				}
				// The joined room is stored on the member, and each other player gets a join
				// command carrying the room id, own player id, trimmed avatar URL and status "0".
				// MatchActivity then opens with the room and this screen finishes.
				SunflowerApp.getMember().setRoom(room);
				Map<String, String> attrs = new HashMap<String, String>();
				attrs.put("roomid", room.getRoomId());
				attrs.put("fromUserId", SunflowerApp.getMember().getPlayerId());
				attrs.put("avatar", SharePreferenceUtil.getInstance().getFigureUrl().trim());
				attrs.put("status", "0");
				List<PlayerMatchInfo> players = room.getPlayers();
				for (int i = 0; i < players.size(); i++) {
					if (!SharePreferenceUtil.getInstance().getUserId().equals(players.get(i).getUserId()))
						HXCommand.sendHXCmdMessage(players.get(i).getUserId(),
								"com.fenlerio.sunflower.im.cmd.join", attrs, new EMCallBack() {
									@Override
									public void onSuccess() {
									}

									@Override
									public void onProgress(int arg0, String arg1) {
									}

									@Override
									public void onError(int arg0, String arg1) {
									}
								});
				}
				Intent intent = new Intent();
				intent.putExtra("matchtype", "个人匹配");
				Bundle bundle = new Bundle();
				bundle.putParcelable("Room", room);
				intent.putExtras(bundle);
				intent.setClass(ApprovalActivity.this, MatchActivity.class);
				startActivity(intent);
				finish();
			} else if (json.get("ret").equals("604") || json.get("ret").equals("601") || (json.get("ret").equals("605"))) {
				getMyRoom();
			} else if (json.get("ret").equals("602")) {
				Toast.makeText(ApprovalActivity.this.getApplicationContext(), "房间已满", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(ApprovalActivity.this.getApplicationContext(), "房间不存在", Toast.LENGTH_SHORT).show();
				adapter.notifyDataSetChanged();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Reads fgId, userId and pass from the reply rows, with later rows overwriting earlier ones.
	 * pass defaults to false, so a missing field or a non-"0" ret produces the rejection text.
	 * With a non-"0" ret fgId also stays null, no joined group matches it, and nothing is sent.
	 */
	public void handleApproveJoin(Message msg){
		String fgId = null,userId = null;
		boolean pass = false;
		JSONObject json = (JSONObject) msg.obj;
		YKLog.i(Tag, json.toString());
		try {
			if (json.get("ret").equals("0")) {
				YKLog.i(Tag, json.toString());
				JSONArray ja = (JSONArray) json.get("rows");
				for (int i = 0; i < ja.length(); i++) {
					JSONObject joid = (JSONObject) ja.get(i);
					if (joid.has("fgId")) {
						if (!joid.isNull("fgId")) {
							fgId = joid.getString("fgId");
						}
					}
					
					if (joid.has("userId")) {
						if (!joid.isNull("userId")) {
							userId = joid.getString("userId");
						}
					}
					if (joid.has("pass")) {
						if (!joid.isNull("pass")) {
							pass = joid.getBoolean("pass");
						}
					}
				}
			}
			
			String contentString;
			if(pass){
				contentString = "同意了你的加入申请";
			}else{
				contentString = "拒绝了你的加入申请";
			}
			
			Group mGroup = null;
			List<Group> groups = SunflowerApp.getMember().getJoinedGroup().getGroups();
			YKLog.i(Tag, "fgId:"+fgId);
			// Only groups the current member has joined are searched, matching on group id.
			for(Group group:groups){
				if(group.getGroupId().equals(fgId)){
					mGroup = group;
					break;
				}
			}
			//发送CMD消息提醒用户群等
			if(mGroup!=null){
				// The acknowledgement goes to the applicant as a command message carrying the
				// group's id, name and image, plus userId "3", the value setData uses to show an
				// entry as coming from a group.
				Map<String, String> attrs = new HashMap<String, String>();
				attrs.put("com.fenlerio.sunflower.im.cmd.param.content", contentString);
				attrs.put("roomId", mGroup.getGroupId());
				attrs.put("nickName", mGroup.getGroupName());
				attrs.put("avatar", mGroup.getGroupImageURL());
				attrs.put("userId", "3");
				HXCommand.sendHXCmdMessage(userId, "com.fenlerio.sunflower.im.cmd.groupapplication.ack",
						attrs, new EMCallBack() {
							@Override
							public void onSuccess() {
							}

							@Override
							public void onProgress(int arg0,
									String arg1) {
							}

							@Override
							public void onError(int arg0,
									String arg1) {
							}
						});
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
}
