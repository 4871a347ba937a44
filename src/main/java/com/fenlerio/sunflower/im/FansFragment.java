/*
 * Shows a pull-to-refresh list of either followed users and friends (type 0) or joined groups (any
 * other type), and opens a chat when a row is tapped. The constructor fills mFanslist from the
 * cached Member, from the local database, or from the server. Network replies and database reads
 * both arrive on FansHandler, which dispatches by message code and, for network replies, by the
 * reply's "url" to a matching handle method. Refresh goes to the server and replaces the list
 * contents, while load-more reads the database and only appends missing entries. The iRefresh and
 * iLoadMore flags tie each request to the matching finish call on the refresh layout.
 */
package com.fenlerio.sunflower.im;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.fenlerio.sunflower.R;
import com.fenlerio.sunflower.application.SunflowerApp;
import com.fenlerio.sunflower.community.activity.AboutYokaOfficialActivity;
import com.fenlerio.sunflower.db.SunflowerDB;
import com.fenlerio.sunflower.im.activity.ChatActivity;
import com.fenlerio.sunflower.im.entity.Attentions;
import com.fenlerio.sunflower.im.entity.Fans;
import com.fenlerio.sunflower.im.entity.Group;
import com.fenlerio.sunflower.im.entity.Member;
import com.fenlerio.sunflower.im.ui.FansListViewAdapter;
import com.fenlerio.sunflower.net.JsonObjectRequestForResponse;
import com.fenlerio.sunflower.net.JsonUtil;
import com.fenlerio.sunflower.ui.pullToRefresh.PullToRefreshLayout;
import com.fenlerio.sunflower.ui.pullToRefresh.PullableListView;
import com.fenlerio.sunflower.utils.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists followed users (type 0) or joined groups (other types).
 */
@SuppressLint("ValidFragment")
public class FansFragment extends Fragment implements AdapterView.OnItemClickListener,PullToRefreshLayout.OnRefreshLoadingMoreListener{
	String tag="FansFragment";
	private FansListViewAdapter adapter;
	/**
	 * Holds Attentions for type 0 and Group otherwise, while the fans methods put Fans into it;
	 * every add goes through an unchecked cast, so a wrong element type only fails when a row is
	 * later read with a cast.
	 */
	List<?> mFanslist;
	private PullToRefreshLayout ptrl;
	private PullableListView flView;   
    private BroadcastReceiver broadcastReceiver;
	private int type;
	/**
	 * Built in the constructor on the constructing thread's looper; background database tasks and
	 * JsonObjectRequestForResponse deliver results to it.
	 */
	private FansHandler handler;
	/**
	 * Set by onRefresh and cleared by the network reply handlers after they call refreshFinish.
	 */
	private boolean iRefresh = false;
	/**
	 * Set by onLoadMore and cleared either by a database result handler or by the empty-result
	 * runnable in the FromDB methods.
	 */
	private boolean iLoadMore = false;
	/**
	 * These codes must differ from 0, which FansHandler treats as a JSON reply from the server.
	 */
	private final static int WHAT_Get_Groups_from_DB = 98;
	private final static int WHAT_Get_Attentions_from_DB = 99;
	private final static int WHAT_Get_Fans_from_DB = 100;
	/**
	 * Used when the system recreates the fragment. The host makes new pages itself, so the
	 * recreated copy is never shown.
	 */
	public FansFragment() {
		// Runs the type 0 branch, so a recreated copy still loads followed users.
		this(0);
	}
	@SuppressLint("ValidFragment")
	public FansFragment(int type) { 
		// The list is filled before any view exists; loads started here report to handler later,
		// and getActivity() is still null at this point when it is passed to the network request.
		this.type = type;
		handler=new FansHandler();
		if(type==0){  //我关注的
			mFanslist = new ArrayList<Attentions>();
			Member member = SunflowerApp.getMember();
			if(member!=null){
				// A null or empty attentions list on the member counts as no cache, so the
				// database is tried next.
				if(member.getAttentions()!=null&&member.getAttentions().size()!=0){
					for(Attentions a:member.getAttentions()){
						((List<Attentions>)mFanslist).add(a);
					}
				}else{
					getAttentionsFromDB();
				}
			}else{
				getAttentions();
			}
		}else{   //我的加入的群
			mFanslist = new ArrayList<Group>();
			Member member = SunflowerApp.getMember();
			if(member!=null){
				// Each link of the joined-group chain is checked, so a member without groups falls
				// back to the database instead of throwing.
				if(member.getJoinedGroup()!=null&&member.getJoinedGroup().getGroups()!=null&&member.getJoinedGroup().getGroups().size()!=0){
					for(Group g:member.getJoinedGroup().getGroups()){
						((List<Group>)mFanslist).add(g);
					}
				}else{
					getGroupsFromDB();
				}
			}else{
				getGroups();//拿取自己加入的群
			}
		}
	}
	public List<?> getmFanslist() {
		return mFanslist;
	}
	public void setmFanslist(List<?> mFanslist) {
		this.mFanslist = mFanslist;
	}
	public ListView getFlView() {
		return flView;
	}
	public void setFlView(PullableListView flView) {
		this.flView = flView;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public FansListViewAdapter getAdapter() {
		return adapter;
	}
	public void setAdapter(FansListViewAdapter adapter) {
		this.adapter = adapter;
	}
	public PullToRefreshLayout getPtrl() {
		return ptrl;
	}
	public void setPtrl(PullToRefreshLayout ptrl) {
		this.ptrl = ptrl;
	}
	/**
	 * The reply comes back on handler as code 0 with url "/users/me/myfanslist" and is parsed by
	 * handleFansJson.
	 */
	public void getFans(){//拿取粉丝们
		try {
			Map<String, String> param = new HashMap<String, String>();
			param.put("lng", String.valueOf(SunflowerApp.getLng()));
			param.put("lat", String.valueOf(SunflowerApp.getLat()));
			param.put("map", String.valueOf(0));
			new JsonObjectRequestForResponse(getActivity(), 0, "/users/me/myfanslist", param, handler,false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * The database is read on a background thread and the rows are passed to the main thread
	 * through handler; an empty result sends no message, so the load-more spinner is stopped
	 * directly on the UI thread.
	 */
	public void getFansFromDB(){
		AsyncTask<Void, Void, Boolean> async = new AsyncTask<Void, Void, Boolean>() {
			@Override
			protected Boolean doInBackground(Void... params) {
				List<Fans> list = SunflowerDB.getInstance().getFansList();
				if (list != null && list.size() > 0) {
					Bundle b = new Bundle();
					b.putParcelableArrayList("fanslist", (ArrayList<Fans>) list);
					Message msg = Message.obtain();
					msg.what = WHAT_Get_Fans_from_DB;
					msg.setData(b);
					handler.sendMessage(msg);
				} else {
					// With no attached activity the spinner reset is skipped, and iLoadMore stays
					// true.
					if (getActivity() == null) {
						return true;
					}
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (iLoadMore) {
								if(getFlView()!=null){
									ptrl.loadmoreFinish(0);
								}
								iLoadMore = false;
								
							}
						}

					});
				}
				return true;
			}
		};
		async.execute();
	}
	/**
	 * The reply carries both "follows" and "friends" arrays, which handleAttentionsJson merges.
	 */
	public void getAttentions(){//拿取关注列表，限制为网络访问,服务器端同时拿取好友和关注的人
		try {
			Map<String, String> param = new HashMap<String, String>();
			param.put("lng", String.valueOf(SunflowerApp.getLng()));
			param.put("lat", String.valueOf(SunflowerApp.getLat()));
			param.put("map", String.valueOf(0));
			new JsonObjectRequestForResponse(getActivity(), 0, "/users/me/IfollowsUserlist", param, handler,false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Same pattern as getFansFromDB, using the bundle key "attentionslist" and code
	 * WHAT_Get_Attentions_from_DB.
	 */
	public void getAttentionsFromDB(){
		AsyncTask<Void, Void, Boolean> async = new AsyncTask<Void, Void, Boolean>() {
			@Override
			protected Boolean doInBackground(Void... params) {
				List<Attentions> list = SunflowerDB.getInstance().getAttentionsList();
				if (list != null && list.size() > 0) {
					Bundle b = new Bundle();
					b.putParcelableArrayList("attentionslist", (ArrayList<Attentions>) list);
					Message msg = Message.obtain();
					msg.what = WHAT_Get_Attentions_from_DB;
					msg.setData(b);
					handler.sendMessage(msg);
				} else {
					if (getActivity() == null) {
						return true;
					}
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (iLoadMore) {
								if(getFlView()!=null){
									ptrl.loadmoreFinish(0);
								}
								iLoadMore = false;
							}
						}

					});
				}
				return true;
			}
		};
		async.execute();
	}
	/**
	 * "p" is fixed at 1 and "s" at 20, so every refresh sends the same request; handleGroupsJson
	 * parses the reply.
	 */
	public void getGroups(){//拿取群列表
		try {
			Map<String, String> param = new HashMap<String, String>();
			param.put("p", "1");
			param.put("s", "20");
			param.put("lng", String.valueOf(SunflowerApp.getLng()));
			param.put("lat", String.valueOf(SunflowerApp.getLat()));
			param.put("map", String.valueOf(0));
			new JsonObjectRequestForResponse(getActivity(), 0, "/users/fgroup/userjoins", param, handler,false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Same pattern as getFansFromDB, using the bundle key "groupslist" and code
	 * WHAT_Get_Groups_from_DB.
	 */
	public void getGroupsFromDB(){
		AsyncTask<Void, Void, Boolean> async = new AsyncTask<Void, Void, Boolean>() {
			@Override
			protected Boolean doInBackground(Void... params) {
				List<Group> list = SunflowerDB.getInstance().getJoinedGroups();
				if (list != null && list.size() > 0) {
					Bundle b = new Bundle();
					b.putParcelableArrayList("groupslist", (ArrayList<Group>) list);
					Message msg = Message.obtain();
					msg.what = WHAT_Get_Groups_from_DB;
					msg.setData(b);
					handler.sendMessage(msg);
				} else {
					if (getActivity() == null) {
						return true;
					}
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (iLoadMore) {
								if(getFlView()!=null){
									ptrl.loadmoreFinish(0);
								}
								iLoadMore = false;
							}
						}

					});
				}
				return true;
			}
		};
		async.execute();
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.im_list_contacts, container, false);
		// The adapter must exist before initView attaches it; the handlers change mFanslist in
		// place rather than replacing it, then call notifyDataSetChanged.
		adapter = new FansListViewAdapter(getActivity(), type,handler);
		adapter.setTypeSelected(type);
		adapter.setData(getmFanslist());
		initView(v);
		// Must come after initView, because registration requires ptrl to be set.
		initMyBroadcastSeceiver();
		return v;
	}
	private void initMyBroadcastSeceiver(){
		IntentFilter filter = new IntentFilter();
        filter.addAction("com.fenlerio.sunflower.im.cmd.follow_or_unfollow");
		// Only the followed-users list listens, and the null check keeps a second onCreateView
		// from registering twice.
		if(type==0&&broadcastReceiver==null&&ptrl!=null){
			broadcastReceiver = new BroadcastReceiver(){

				@Override
				public void onReceive(Context context, Intent intent) {
					// A follow or unfollow broadcast reloads the followed list from the server.
					if("com.fenlerio.sunflower.im.cmd.follow_or_unfollow".equals(intent.getAction())){
						onRefresh(ptrl);
					}
				}
	        };
	        getActivity().registerReceiver(broadcastReceiver, filter);
		}
	}
	private void initView(View v) {
		View contract=v.findViewById(R.id.list_contract);  
        ptrl = (PullToRefreshLayout) contract.findViewById(R.id.refresh_view);
		flView = (PullableListView) contract.findViewById(R.id.contactslistview);
		flView.setScollMode(2);
		flView.setAdapter(adapter);
		flView.setOnItemClickListener(this);
		ptrl.setOnRefreshListener(this);
	}
	@Override
	public void onRefresh(PullToRefreshLayout refreshView) {
		iRefresh = true;
		if(type==0){
			getAttentions();
		}else{
			getGroups();
		}
	}
	@Override
	public void onLoadMore(PullToRefreshLayout refreshView) {
		iLoadMore = true;
		if(type==0){
			getAttentionsFromDB();
		}else{
			getGroupsFromDB();
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (type == 0) {
			Attentions a = (Attentions) mFanslist.get(position);
			String userId = a.getUserId();
			Intent intent = new Intent();
			// A userId shorter than 4 characters marks an official account (for example "12",
			// length 2), which opens the about page instead of a chat.
			if (userId.length() < 4) {
				//如果用户id的长度小于最大值，说明不是真实的用户资料，而yoka官方的
				intent.setClass(getActivity(), AboutYokaOfficialActivity.class);
				startActivity(intent);
			} else {
				intent.setClass(getActivity(), ChatActivity.class);
				// chatType 1 goes with a userId, and chatType 2 with the group ids below.
				intent.putExtra("chatType", 1);
				intent.putExtra("userId", userId);
				intent.putExtra("toNickname", a.getNickName());
				intent.putExtra("toFigureUrl", a.getPhoto());
				// When no member is cached, the sender extras are passed as null.
				Member me = SunflowerApp.getMember();
				intent.putExtra("fromNickname", me == null ? null : me.getNickname());
				intent.putExtra("fromFigureUrl", me == null ? null : me.getThmPhotoURL());
				startActivity(intent);
			}
		} else {
			Group g = (Group) mFanslist.get(position);
			Intent intent = new Intent();
			intent.setClass(getActivity(), ChatActivity.class);
			intent.putExtra("chatType", 2);
			// getChatgroupId goes into "groupId" and getGroupId into "yk_groupId"; these are
			// separate ids.
			intent.putExtra("groupId", g.getChatgroupId());
			intent.putExtra("yk_groupId", g.getGroupId());
			intent.putExtra("creatorId", g.getCreatorId());
			intent.putExtra("groupNickname", g.getGroupName());
			intent.putExtra("groupFigureUrl", g.getGroupImageURL());
			startActivity(intent);
		}
	}
	/**
	 * Code 0 is a JSON reply and is dispatched by its "url" field, and a reply with an unmatched
	 * url is ignored; the other codes carry database rows in the message bundle.
	 */
	private class FansHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				JSONObject json=(JSONObject) msg.obj;
				try {
					// The adapter was given this handler in onCreateView, so follow_user replies
					// can arrive here as well.
					if("/users/me/follow_user".equals(json.getString("url"))){
						// "ret" must be the String "0", because Object.equals returns false for a
						// numeric 0.
						if(json.get("ret").equals("0")){  
							Toast.makeText(SunflowerApp.getInstance().getApplicationContext(), "关注成功", Toast.LENGTH_SHORT).show();
							if(json.has("rows")){
								// Only the first row's target userId receives the
								// follow_or_unfollow command message.
								JSONObject object = (JSONObject) json.getJSONArray("rows").get(0);
								if(object.has("target")){
									JSONObject jsonObject = object.getJSONObject("target");
									if(jsonObject.has("userId")){
										CommonUtils.sendCMDMsg(jsonObject.getString("userId"), "com.fenlerio.sunflower.im.cmd.follow_or_unfollow");
									}
								}
							}
							// After 500 ms the refresh runs on the Timer's own thread, not the
							// main thread; cancelling inside the task lets that thread end after
							// one run.
							final Timer timer = new Timer();
							timer.schedule(new TimerTask() {
								
								@Override
								public void run() {
									timer.cancel();
									onRefresh(ptrl);
								}
							}, 500);
							
						}else{
							Toast.makeText(SunflowerApp.getInstance().getApplicationContext(), json.getString("msg"), Toast.LENGTH_SHORT).show();
						}
					}else if("/users/me/myfanslist".equals(json.getString("url"))){
						handleFansJson(msg);
					}else if("/users/me/IfollowsUserlist".equals(json.getString("url"))){
						handleAttentionsJson(msg);
					}else if("/users/fgroup/userjoins".equals(json.getString("url"))){
						handleGroupsJson(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case WHAT_Get_Groups_from_DB:
				handleGroupsDataFromDB(msg);
				break;
			case WHAT_Get_Attentions_from_DB:
				handleAttentionsDataFromDB(msg);
				break;
			case WHAT_Get_Fans_from_DB:
				handleFansDataFromDB(msg);
				break;
			}
		}
	}
	/**
	 * The list is replaced with "rows", skipping entries that equal one already added, and the
	 * result is then mirrored into the member's fans. When ret is not "0", the server's msg is
	 * shown and the list is left as it was.
	 */
	public void handleFansJson(Message msg){
		JSONObject json=(JSONObject) msg.obj;
		try {
			if(json.get("ret").equals("0")){
				JSONArray ja = (JSONArray) json.get("rows");
				getmFanslist().clear();
				for(int i=0;i<ja.length();i++){
					JSONObject joid=(JSONObject) ja.get(i);
					Fans fans = JsonUtil.jsonToFans(joid);
					if(!getmFanslist().contains(fans)){
						((List<Fans>)getmFanslist()).add(fans);
					}
				}
				if(adapter!=null){
					adapter.notifyDataSetChanged();
				}
				Member curUser = SunflowerApp.getMember();
				if(curUser!=null){
					curUser.getFans().clear();
					for(Fans f:(List<Fans>) mFanslist){
						curUser.getFans().add(f);
					}
				}
			}else{
				Toast.makeText(SunflowerApp.getInstance().getApplicationContext(), json.getString("msg"), Toast.LENGTH_SHORT).show();
			}
			// The pending refresh is finished whether or not ret was "0", so the spinner never
			// stays up after a reply.
			if(iRefresh){
				ptrl.refreshFinish(0);
				iRefresh = false;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	public void handleAttentionsJson(Message msg){
		JSONObject json=(JSONObject) msg.obj;
		try {
			if(json.get("ret").equals("0")){
				JSONArray ja = (JSONArray) json.get("follows");
				getmFanslist().clear();
				for(int i=0;i<ja.length();i++){
					Attentions attentions = JsonUtil.jsonToAttentions(ja.getJSONObject(i));
					// Entries from "follows" get attention 0 and entries from "friends" get 1; a
					// friend already present from follows is skipped, so the follows entry is
					// kept.
					attentions.setAttention(0);
					if(!getmFanslist().contains(attentions)){
						((List<Attentions>)getmFanslist()).add(attentions);
					}
				}
				ja = (JSONArray) json.get("friends");
				for(int i=0;i<ja.length();i++){
					Attentions attentions = JsonUtil.jsonToAttentions(ja.getJSONObject(i));
					attentions.setAttention(1);
					if(!getmFanslist().contains(attentions)){
						// Short-id friends are inserted at index 0, so later ones come first: ids
						// "7" then "15" end up as "15", "7", followed by the rest.
						if(attentions.getUserId().length()<4){
							((List<Attentions>)getmFanslist()).add(0, attentions);
						}else{
							((List<Attentions>)getmFanslist()).add(attentions);
						}
					}
				}
				
				if(adapter!=null){
					adapter.notifyDataSetChanged();
				}
				// The member cache is refreshed, so a later constructor can fill the list without
				// the database or the network.
				Member curUser = SunflowerApp.getMember();
				if(curUser!=null){
					curUser.getAttentions().clear();
					for(Attentions a:(List<Attentions>) mFanslist){
						curUser.getAttentions().add(a);
					}
				}
			}else{
				Toast.makeText(SunflowerApp.getInstance().getApplicationContext(), json.getString("msg"), Toast.LENGTH_SHORT).show();
			}
			if(iRefresh){
				if(getFlView()!=null){
					ptrl.refreshFinish(0);
				}
				iRefresh = false;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	public void handleGroupsJson(Message msg){
		JSONObject json=(JSONObject) msg.obj;
		try {
			if(json.get("ret").equals("0")){
				JSONArray ja = (JSONArray) json.get("rows");
				getmFanslist().clear();
				// JsonUtil.JsonToGroup parses the whole array at once; duplicates are then dropped
				// by the contains check.
				List<Group> groups = JsonUtil.JsonToGroup(ja);
				for(Group group:groups){
					if(!getmFanslist().contains(group)){
						((List<Group>)getmFanslist()).add(group);
					}
				}
				if(adapter!=null){
					adapter.notifyDataSetChanged();
				}
				Member curUser = SunflowerApp.getMember();
				if(curUser!=null){
					// Requires getJoinedGroup() to be non-null for a cached member.
					curUser.getJoinedGroup().getGroups().clear();
					for(Group g : (List<Group>) mFanslist){
						curUser.getJoinedGroup().addGroups(g);
					}
				}
			}else{
				Toast.makeText(SunflowerApp.getInstance().getApplicationContext(), json.getString("msg"), Toast.LENGTH_SHORT).show();
			}
			if(iRefresh){
				if(getFlView()!=null){
					ptrl.refreshFinish(0);
				}
				iRefresh = false;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Database rows are merged into the current list without clearing it, so load-more never
	 * removes entries.
	 */
	public void handleFansDataFromDB(Message msg){
		ArrayList<Fans> d = msg.getData().getParcelableArrayList("fanslist");
		for (Fans f : d) {
			if(!getmFanslist().contains(f)){
				((List<Fans>)getmFanslist()).add(f);
			}
		}
		if (iLoadMore) {
			if(getFlView()!=null){
				ptrl.loadmoreFinish(0);
			}
			iLoadMore = false;
		}
		if(adapter!=null){
			adapter.notifyDataSetChanged();
		}
	}
	public void handleAttentionsDataFromDB(Message msg){
		ArrayList<Attentions> d = msg.getData().getParcelableArrayList("attentionslist");
		for (Attentions a : d) {
			if(!getmFanslist().contains(a)){
				// Short ids go to the front, as in handleAttentionsJson, so the official accounts
				// stay at the top after a merge.
				if(a.getUserId().length()<4){
					((List<Attentions>)getmFanslist()).add(0, a);
				}else{
					((List<Attentions>)getmFanslist()).add(a);
				}
			}
		}
		if (iLoadMore) {
			if(getFlView()!=null){
				ptrl.loadmoreFinish(0);
			}
			iLoadMore = false;
		}
		if(adapter!=null){
			adapter.notifyDataSetChanged();
		}
	}
	public void handleGroupsDataFromDB(Message msg){
		ArrayList<Group> d = msg.getData().getParcelableArrayList("groupslist");
		for (Group g : d) {
			if(!getmFanslist().contains(g)){
				((List<Group>)getmFanslist()).add(g);
			}
		}
		if (iLoadMore) {
			if(getFlView()!=null){
				ptrl.loadmoreFinish(0);
			}
			iLoadMore = false;
		}
		if(adapter!=null){
			adapter.notifyDataSetChanged();
		}
	}
	@Override
	public void onStart() {
		super.onStart();
		// Each start queues a server refresh on the main looper, so the list is reloaded every
		// time the fragment starts again.
		new Handler().post(new Runnable() {
			
			@Override
			public void run() {
				onRefresh(ptrl);
			}
		});
	}
	@Override
	public void onDestroy() {
		// Balances the registration in initMyBroadcastSeceiver, which happens only for type 0.
		if(broadcastReceiver!=null){
            getActivity().unregisterReceiver(broadcastReceiver);
        }
		super.onDestroy();
	}
}
