/*
 * Lets the user pick up to 10 friends to invite for the realm given in the realmid extra and
 * returns the picks to the calling activity. onCreate takes earlier picks from the Friends extra
 * and an optional playerList, then posts a request to /users/me/friends_with_realm, whose reply
 * comes back through InviteFriendsHandler. The reply is merged into friends, which backs the list
 * adapter; tapping a row adds it to or removes it from inviteFriends and adjusts inviteNum. The
 * confirm text puts inviteFriends into a Friends parcelable list as the result and closes the
 * screen.
 */
package com.fenlerio.sunflower.searchMatch.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlerio.sunflower.R;
import com.fenlerio.sunflower.application.SunflowerApp;
import com.fenlerio.sunflower.main.BaseActivity;
import com.fenlerio.sunflower.net.JsonObjectRequestForResponse;
import com.fenlerio.sunflower.net.JsonUtil;
import com.fenlerio.sunflower.searchMatch.entity.Friend;
import com.fenlerio.sunflower.searchMatch.entity.PlayerMatchInfo;
import com.fenlerio.sunflower.searchMatch.ui.FriendsListViewAdapter;
import com.fenlerio.sunflower.utils.YKLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InviteFriendsActivity extends BaseActivity {
	
	private final static String Tag="InviteFriendsActivity";
	
	private ImageView iv_goback;
	private TextView tv_title;
	private TextView tv_more;
	private ListView lv_friends;
	private FriendsListViewAdapter adapter;
	/**
	 * Rows shown in the list; a tapped position indexes straight into this list because the
	 * adapter is built over the same list.
	 */
	private List<Friend> friends;
	private List<Friend> inviteFriends;
	/**
	 * Count of picks, checked against the cap of 10 on each tap.
	 */
	private int inviteNum;
	private InviteFriendsHandler handler;
	private String realmId;
	/**
	 * Players to leave out of the list, matched by userId; when it is null or empty, earlier picks
	 * are matched against the server list instead.
	 */
	private List<PlayerMatchInfo> playerList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.searchmatch_invitefriends_view);
		Intent intent =this.getIntent();
		realmId = intent.getStringExtra("realmid");
		inviteFriends = new ArrayList<Friend>();
		// Earlier picks are copied into inviteFriends and counted, so they stay selected and count
		// toward the cap.
		friends = (List<Friend>) intent.getExtras().get("Friends");
		if(friends != null && friends.size() > 0)
		{
			inviteFriends.addAll(friends);
			inviteNum= friends.size();
		}else
		{
			friends = new ArrayList<Friend>();
			inviteNum=0;
		}
		playerList = (List<PlayerMatchInfo>) intent.getExtras().get("playerList");
		YKLog.i(Tag, friends.toString());
		// Stays null until a successful reply builds it; the confirm handler uses this to tell
		// whether the list ever loaded.
		adapter=null;
		handler = new InviteFriendsHandler();
		
		initViewHeader();
		inviteFriends();
	}
	
	private void initViewHeader(){
		iv_goback = (ImageView)this.findViewById(R.id.iv_goback);
		iv_goback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		tv_title = (TextView) this.findViewById(R.id.tv_title);
		tv_title.setText("邀请好友");
		tv_more = (TextView) this.findViewById(R.id.tv_more);
		tv_more.setText("确认");
		tv_more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// If the list never loaded, no result data is set before finishing.
				if(adapter != null)
				{
					Intent intent =new Intent();
					Bundle b = new Bundle();
					b.putParcelableArrayList("Friends",(ArrayList<Friend>) inviteFriends);
					intent.putExtras(b);
					InviteFriendsActivity.this.setResult(0, intent);
				}
				InviteFriendsActivity.this.finish();
			}
		});
	}
	
	private void initFriendsListView(){
		lv_friends = (ListView)this.findViewById(R.id.lv_friends);
		lv_friends.setAdapter(adapter);
		lv_friends.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				View box= view.findViewById(R.id.cb_select);
				Friend friend = (Friend) InviteFriendsActivity.this.friends.get(position);
				// The checkbox's visibility is the row's selection state, and INVISIBLE means not
				// picked. A new pick is refused with a toast once inviteNum reaches 10.
				if(box.getVisibility() == View.INVISIBLE)
				{
					if(inviteNum >= 10)
					{
						Toast.makeText(InviteFriendsActivity.this, "最多邀请10个好友", Toast.LENGTH_SHORT).show();
					}else
					{
						box.setVisibility(View.VISIBLE);
						friend.setInvited(true);
						inviteFriends.add(friend);
						inviteNum ++ ;
					}
				}else
				{
					box.setVisibility(View.INVISIBLE);
					friend.setInvited(false);
					inviteFriends.remove(friend);
					inviteNum -- ;
				}
			}
		});
	}
	
	private void inviteFriends(){
		// Posting defers the request until onCreate has returned and the main loop runs the task.
		handler.post(new Runnable() {
			@Override
			public void run() {
				getGameFriendsFroSer();
			}
		});
		
	}
	
	private void getGameFriendsFroSer(){
		try{
			Map<String, String> param = new HashMap<String, String>();
			param.put("realmId", realmId);
			new JsonObjectRequestForResponse(this, 0, "/users/me/friends_with_realm", param, handler, false);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	private void handleInviteFriendsFromServer(Message msg){
		JSONObject json = (JSONObject)msg.obj;
		YKLog.i(Tag, json.toString());
		try {
			// Success needs ret to equal the string "0"; otherwise the server's msg is toasted and
			// no list is built.
			if(json.get("ret").equals("0"))
			{
				JSONArray ja = (JSONArray) json.get("rows");
				for(int i=0;i<ja.length();i++)
				{
					Friend friend = new Friend();
					JSONObject joid = (JSONObject) ja.get(i);
					friend=JsonUtil.jsonToFriend(joid);
					// With no players to leave out, a server friend whose userId matches an
					// earlier pick replaces that pick in both lists and is marked invited. The
					// break ends the loop right after the removal, because continuing a for-each
					// over a list that has just changed can throw ConcurrentModificationException.
					if(playerList==null||playerList.size()==0){
						for (Friend f:friends) {
							if(friend.getUserId().equals(f.getUserId())){
								friends.remove(f);
								inviteFriends.remove(f);
								inviteFriends.add(friend);
								friend.setInvited(true);
								break;
							}
							
						}
						friends.add(friend);
					}else{
						boolean x=false;
						for (PlayerMatchInfo playerInfo : playerList) {
							if(playerInfo.getUserId().equals(friend.getUserId())){
								x=true;
								break;
							}
						}
						if(!x){
							friends.add(friend);
						}
					}
					
				}
				// The adapter is built over friends only after all rows are merged.
				adapter = new FriendsListViewAdapter(InviteFriendsActivity.this, friends);
				initFriendsListView();
			}else{
				Toast.makeText(SunflowerApp.getInstance().getApplicationContext(), json.getString("msg"), Toast.LENGTH_SHORT).show();
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	

	
	private class InviteFriendsHandler extends Handler{

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Only message code 0 carrying this request's url reaches the merge.
			case 0:
				JSONObject json = (JSONObject) msg.obj;
				try {
					if("/users/me/friends_with_realm".equals(json.getString("url")))
					{
						handleInviteFriendsFromServer(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
		
	}
	
}
