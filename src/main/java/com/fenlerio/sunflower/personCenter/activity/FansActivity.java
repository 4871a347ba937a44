/*
 * Shows the signed-in member's fans in a pull-to-refresh list with a text filter. Fans come from
 * the member object held by SunflowerApp, from SunflowerDB through a background AsyncTask, or from
 * the server through JsonObjectRequestForResponse. The DB tasks and the server requests all report
 * back through the one FansHandler, which routes DB results by message code and server replies by
 * the reply's url field. mFanslist is the shared list that every handler rewrites or merges into,
 * and the adapter, searchData and onItemClick read from it or from the filtered mShownFans.
 * onCreate must build the handler before any fetch starts, and must find ptrl before it registers
 * the broadcast receiver.
 */
package com.fenlerio.sunflower.personCenter.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlerio.sunflower.R;
import com.fenlerio.sunflower.application.SunflowerApp;
import com.fenlerio.sunflower.db.SunflowerDB;
import com.fenlerio.sunflower.im.IMActivity;
import com.fenlerio.sunflower.im.entity.Attentions;
import com.fenlerio.sunflower.im.entity.Fans;
import com.fenlerio.sunflower.im.entity.Group;
import com.fenlerio.sunflower.im.entity.Member;
import com.fenlerio.sunflower.im.ui.CharacterParser;
import com.fenlerio.sunflower.im.ui.ClearEditText;
import com.fenlerio.sunflower.im.ui.FansListViewAdapter;
import com.fenlerio.sunflower.main.BaseActivity;
import com.fenlerio.sunflower.net.JsonObjectRequestForResponse;
import com.fenlerio.sunflower.net.JsonUtil;
import com.fenlerio.sunflower.ui.pullToRefresh.PullToRefreshLayout;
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
 * Also acts as the list's item-click listener, the pull-to-refresh listener and the search target,
 * so the list, the refresh layout and the search box all call back into this one instance.
 */
public class FansActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        PullToRefreshLayout.OnRefreshLoadingMoreListener, IMActivity.SearchToFragmentListener {
    private static final String Tag = "FansFragment";
    private FansHandler handler;
    /**
     * Message codes for results read from SunflowerDB. Server replies arrive with code 0, so these
     * codes must stay distinct from 0 and from each other.
     */
    private static final int WHAT_Get_Groups_from_DB = 98; 
    private static final int WHAT_Get_Attentions_from_DB = 99;
    private static final int WHAT_Get_Fans_from_DB = 100;
    
    private ClearEditText search;

    private PullToRefreshLayout ptrl;
    private boolean iRefresh = false;//标识是否下拉刷新
    /**
     * Set by onLoadMore and cleared by whichever path ends the load, so loadmoreFinish only runs
     * for a load the user started.
     */
    private boolean iLoadMore = false; 
    
    /**
     * Untyped because the handlers fill it with Fans, Attentions or Group objects. searchData and
     * onItemClick cast its entries to Fans.
     */
    List<?> mFanslist ;

    /**
     * Null until the first searchData call. After that it holds the filtered list given to the
     * adapter, so onItemClick looks up click positions here instead of in mFanslist.
     */
    private List<Fans> mShownFans;

    private FansListViewAdapter adapter;
    private ListView                 flView                             ;
    
 // 广播接收者
    private BroadcastReceiver broadcastReceiver;
    

    private ImageView topLeftImg ;
    private TextView topMiddleTxt ;
    private TextView topRightTxt ;
    
    public List<?> getmFanslist() {
        return mFanslist;
    }

    public void setmFanslist(List<?> mFanslist) {
        this.mFanslist = mFanslist;
    }

    public ListView getFlView() {
        return flView;
    }

    public void setFlView(ListView flView) {
        this.flView = flView;
    }

    public FansListViewAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(FansListViewAdapter adapter) {
        this.adapter = adapter;
    }
    
    /**
     * 从网络获取粉丝列表
     */
    public void getFans() {
        try {
            // Sends the app's current longitude and latitude with map=0. The reply reaches
            // FansHandler as message 0 carrying url "/users/me/myfanslist", which routes it to
            // handleFansJson.
            Map<String, String> param = new HashMap<String, String>();
            param.put("lng", String.valueOf(SunflowerApp.getLng()));
            param.put("lat", String.valueOf(SunflowerApp.getLat()));
            param.put("map", String.valueOf(0));
            new JsonObjectRequestForResponse(this, 0, "/users/me/myfanslist", param, handler, false);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * 从DB中获取Fans列表
     */
    public void getFansFromDB(){
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                 // Runs on the AsyncTask's worker thread, so the DB read stays off the UI thread.
                 // Results reach the UI through the handler instead of touching views here.
                 List<Fans> list = SunflowerDB.getInstance().getFansList();
                 if(list!=null && list.size()>0){
                     Bundle b = new Bundle();
                     // The cast requires getFansList to return an ArrayList so the list can be put
                     // into the Bundle as parcelables.
                     b.putParcelableArrayList("fanslist", (ArrayList<Fans>) list);
                     Message msg = Message.obtain();
                     msg.what=WHAT_Get_Fans_from_DB;
                     msg.setData(b);
                     handler.sendMessage(msg);
                 }
                 else{
                     if(FansActivity.this==null)
                         return true;
                    // With nothing in the DB there is no message to send, so the load-more
                    // animation is ended here on the UI thread instead of in handleFansDataFromDB.
                    FansActivity.this.runOnUiThread(new Runnable() {
                         
                         @Override
                         public void run() {
                             if (iLoadMore) {
                                 if (getFlView() != null) {
                                     ptrl.loadmoreFinish(0);
                                 }
                                 iLoadMore = false;
                             }	
                         }
                    });
                 }
                 return true;
            }        
        }.execute();
    }
    /**
     * 从网络获取关注列表
     */
    public void getAttentions() {
        try {
            Map<String, String> param = new HashMap<String, String>();
            // Same parameters as getFans. The reply is routed by its url to handleAttentionsJson.
            param.put("lng", String.valueOf(SunflowerApp.getLng()));
            param.put("lat", String.valueOf(SunflowerApp.getLat()));
            param.put("map", String.valueOf(0));
            new JsonObjectRequestForResponse(this, 0, "/users/me/IfollowsUserlist", param, handler, false);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * 从DB中获取Attentions列表
     */
    public void getAttentionsFromDB(){
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... arg0) {
                 // Same flow as getFansFromDB, but it reads the attentions table and posts
                 // WHAT_Get_Attentions_from_DB, which handleAttentionsDataFromDB handles.
                 List<Attentions> list = SunflowerDB.getInstance().getAttentionsList();
                 if(list!=null && list.size()>0){
                     Bundle b = new Bundle();
                     b.putParcelableArrayList("attentionslist", (ArrayList<Attentions>) list);
                     Message msg = Message.obtain();
                     msg.what=WHAT_Get_Attentions_from_DB;
                     msg.setData(b);
                     handler.sendMessage(msg);
                 }
                 else{
                    if(FansActivity.this==null)
                        return true;
                    FansActivity.this.runOnUiThread(new Runnable() {
                         
                         @Override
                         public void run() {
                             if (iLoadMore) {
                                 if (getFlView() != null) {
                                     ptrl.loadmoreFinish(0);
                                 }
                                 iLoadMore = false;
                             }
                         }
                    });
                 }
                 return true;
            }        
        }.execute();
    }
    /**
     * 从网络获取群组列表
     */
    public void getGroups() {
        try {
            Map<String, String> param = new HashMap<String, String>();
            // Unlike the other two requests, this one also sends p=1 and s=20 before the location
            // fields. The reply goes to handleGroupsJson.
            param.put("p", "1");
            param.put("s", "20");
            param.put("lng", String.valueOf(SunflowerApp.getLng()));
            param.put("lat", String.valueOf(SunflowerApp.getLat()));
            param.put("map", String.valueOf(0));
            new JsonObjectRequestForResponse(this, 0, "/users/fgroup/userjoins", param, handler, false);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 从DB中获取已参与的群组
     */
    public void getGroupsFromDB(){
    	new AsyncTask<Void, Void, Boolean>() {

			@Override
			protected Boolean doInBackground(Void... params) {
				// Same flow as getFansFromDB for joined groups, posted as WHAT_Get_Groups_from_DB
				// to handleGroupsDataFromDB.
				List<Group> list = SunflowerDB.getInstance().getJoinedGroups();
                if(list!=null && list.size()>0){
                    Bundle b = new Bundle();
                    b.putParcelableArrayList("groupslist", (ArrayList<Group>) list);
                    Message msg = Message.obtain();
                    msg.what=WHAT_Get_Groups_from_DB;
                    msg.setData(b);
                    handler.sendMessage(msg);
                }
                else{
                    if(FansActivity.this==null)
                        return true;
                    FansActivity.this.runOnUiThread(new Runnable() {
                         
                         @Override
                         public void run() {
                             if (iLoadMore) {
                                 if (getFlView() != null) {
                                     ptrl.loadmoreFinish(0);
                                 }
                                 iLoadMore = false;
                             }
                         }
                    });
                }
				return true;
			}    		
    	}.execute();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.person_center_funs_reward);
        // Created first because getFans and getFansFromDB below post their results to it.
        handler = new FansHandler();
        // Must exist before the member's cached fans are copied in and before the adapter is given
        // the list.
        mFanslist = new ArrayList<Object>();
        Member member = SunflowerApp.getMember();
        // A member with cached fans fills the list at once, a member with none reads the DB, and
        // with no member at all the list is fetched from the server. In every case onResume later
        // schedules a server refresh.
        if (member != null) {
        	if (member.getFans() == null || member.getFans().size() == 0) {
        		getFansFromDB();
        	}
        	else {
        		for (Fans f : member.getFans()) {
        			((List)mFanslist).add(f);
        		}
        	}
        } else {
        	getFans();
        }
          
        initView();
        
        int id = R.id.list_pc_fans;
        // Adapter type 2 matches the only case that searchData handles.
        adapter = new FansListViewAdapter(this, 2, handler);
        adapter.setTypeSelected(2);
        adapter.setData(getmFanslist());
        View contract = findViewById(id);
        // ptrl must be set before initMyBroadcastSeceiver runs, because that method registers
        // nothing while ptrl is null.
        ptrl = ((PullToRefreshLayout) contract.findViewById(R.id.refresh_view));
        flView = (ListView) contract.findViewById(R.id.fr_listview);
        flView.setAdapter(adapter);
        flView.setOnItemClickListener(this);
        ptrl.setOnRefreshListener(this);  
        
        // 接收关注取消关注的指令
        initMyBroadcastSeceiver();
    }
    
    private void initMyBroadcastSeceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.fenlerio.sunflower.im.cmd.follow_or_unfollow");
        // Registers at most once per instance: the non-null receiver field blocks repeats, and
        // onDestroy unregisters it.
        if (broadcastReceiver == null && ptrl!=null) {
            broadcastReceiver = new BroadcastReceiver() {
                //收到关注或取消关注指令后刷新列表
                @Override
                public void onReceive(Context context, Intent intent) {
                    if ("com.fenlerio.sunflower.im.cmd.follow_or_unfollow".equals(intent.getAction())) {
                        // Any follow or unfollow broadcast refetches the fans list from the
                        // server, as if the user had pulled to refresh.
                        onRefresh(ptrl);
                    }
                }
            };
            
            registerReceiver(broadcastReceiver, filter);
        }
    }
    
    public void initView() {
        topLeftImg = ((ImageView) findViewById(R.id.iv_goback));
        topMiddleTxt = ((TextView) findViewById(R.id.tv_title));
        topRightTxt = ((TextView) findViewById(R.id.tv_more));
        topRightTxt.setText("");
        topMiddleTxt.setText("粉丝");
        topLeftImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                FansActivity.this.finish();
            }
        });
        search = (ClearEditText) findViewById(R.id.fr_filter_edit);
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filters on every keystroke with the trimmed text, so leading or trailing spaces
                // never change the result.
                searchData(s.toString().trim());
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            
            }
            
            @Override
            public void afterTextChanged(Editable s) {
            
            }
        }); 
    }

	@Override
	public void onRefresh(PullToRefreshLayout refreshView) {
        // Tells handleFansJson to call refreshFinish once the reply is handled.
        iRefresh=true;
    	getFans();
	}

	@Override
	public void onLoadMore(PullToRefreshLayout refreshView) {
        // Load more reads the DB rather than the server, and only entries not already in the list
        // are added.
        iLoadMore=true;
        getFansFromDB();
	}

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The entry must be a Fans. position indexes the list the adapter shows.
        Fans f = (Fans) (mShownFans != null ? mShownFans : mFanslist).get(position);
        CommonUtils.goToPersonDetails(f.getUserId(), this);
        
    }
    
    @SuppressWarnings("unchecked")
    public void handleFansJson(Message msg){
        //得到json对象
        JSONObject json = (JSONObject) msg.obj;
        try {
            // A reply counts as success only when ret equals the string "0". Otherwise the
            // server's msg is shown and the list is left unchanged.
            if(json.get("ret").equals("0")){
                JSONArray ja = (JSONArray) json.get("rows");
                // The list is cleared and rebuilt from rows, with the contains check dropping
                // repeated entries, so a refresh replaces the list rather than appending to it.
                getmFanslist().clear();
                for(int i = 0;i<ja.length();i++){
                    JSONObject joid = (JSONObject) ja.get(i);
                    Fans fans = JsonUtil.jsonToFans(joid);
                    if (!getmFanslist().contains(fans)) {
                        ((List<Fans>)getmFanslist()).add(fans);
                    }
                }
                if(adapter!=null){
                    adapter.notifyDataSetChanged();
                    // While a filter is active the adapter shows mShownFans, so the filter is
                    // rerun with the current search text against the new data.
                    if (mShownFans != null) {
                        searchData(search.getText().toString().trim());
                    }
                }
                
                // Writes the fresh list into the member's cached fans, so the next onCreate can
                // show them without a fetch.
                Member curUser = SunflowerApp.getMember();
                if (curUser != null) {
                	curUser.getFans().clear();
                	for (Fans f : (List<Fans>)mFanslist) {
                		curUser.getFans().add(f);
                	}
                }
            }else{
                Toast.makeText(this, json.getString("msg"), Toast.LENGTH_SHORT).show();
            }
            // Runs after a success and after a server error alike, so a pull-to-refresh ends once
            // the reply is parsed.
            if (iRefresh) {
                ptrl.refreshFinish(0);
                iRefresh = false;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    
    @SuppressWarnings("unchecked")
    public void handleAttentionsJson(Message msg){
        //得到json对象
        JSONObject json = (JSONObject) msg.obj;
        try {
            if(json.get("ret").equals("0")){
                // Clears the shared list and refills it with Attentions. Entries from follows are
                // marked 0 and added first.
                JSONArray ja = (JSONArray) json.get("follows");
                getmFanslist().clear();
                for(int i = 0;i<ja.length();i++){
                    Attentions attentions = JsonUtil.jsonToAttentions(ja.getJSONObject(i));
                    attentions.setAttention(0);
                    if (!getmFanslist().contains(attentions)) {
                        ((List<Attentions>)getmFanslist()).add(attentions);
                    }
                }
                
                // Entries from friends are marked 1. An entry equal to one already added from
                // follows is skipped by contains, so that entry keeps 0.
                ja = (JSONArray) json.get("friends");
                for(int i = 0;i<ja.length();i++){
                    Attentions attentions = JsonUtil.jsonToAttentions(ja.getJSONObject(i));
                    attentions.setAttention(1);
                    if (!getmFanslist().contains(attentions)) {
                        ((List<Attentions>)getmFanslist()).add(attentions);
                    }
                }
                if(adapter!=null){
                    adapter.notifyDataSetChanged();
                }
                
                // Copies the merged list into the member's attentions cache.
                Member curUser = SunflowerApp.getMember();
                if (curUser != null) {
                	curUser.getAttentions().clear();
                	for (Attentions a : (List<Attentions>)mFanslist) {
                		curUser.getAttentions().add(a);
                	}
                }
            }else{
                Toast.makeText(this, json.getString("msg"), Toast.LENGTH_SHORT).show();
            }
            if (iRefresh) {
                if (getFlView() != null) {
                    ptrl.refreshFinish(0);
                }
                iRefresh = false;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    
    @SuppressWarnings("unchecked")
    public void handleGroupsJson(Message msg){
        //得到json对象
        JSONObject json = (JSONObject) msg.obj;
        try {
            if(json.get("ret").equals("0")){
                JSONArray ja = (JSONArray) json.get("rows");
                getmFanslist().clear();
                // JsonUtil converts the whole rows array at once. Duplicates are then dropped by
                // contains before the list and the member's joined groups are refilled.
                List<Group> groups = JsonUtil.JsonToGroup(ja);
                for (Group group : groups) {
                	if (!getmFanslist().contains(group)) {
                        ((List<Group>)getmFanslist()).add(group);
                    }
				}
                if(adapter!=null){
                    adapter.notifyDataSetChanged();
                }
                
                Member curUser = SunflowerApp.getMember();
                if (curUser != null) {
                	curUser.getJoinedGroup().getGroups().clear();
                	for (Group g : (List<Group>)mFanslist) {
                		curUser.getJoinedGroup().addGroups(g);
                	}
                }
            }else{
                Toast.makeText(this, json.getString("msg"), Toast.LENGTH_SHORT).show();
            }
            if (iRefresh) {
                if (getFlView() != null) {
                    ptrl.refreshFinish(0);
                }
                iRefresh = false;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    
    
    @SuppressWarnings("unchecked")
    public void handleFansDataFromDB(Message msg){
        // Merges DB rows into the current list without clearing it. Fans already shown, for
        // example from the member cache, stay in place and only new ones are appended.
        ArrayList<Fans> d = msg.getData().getParcelableArrayList("fanslist");
        for (Fans f : d){
            if(!getmFanslist().contains(f)){
                ((List<Fans>)getmFanslist()).add(f);
            }
        }
        // Ends the load-more animation only when onLoadMore started this read.
        if(iLoadMore){
            if(getFlView()!=null){
                ptrl.loadmoreFinish(0);
            }
            iLoadMore = false;
        }
        if(adapter!=null){
            adapter.notifyDataSetChanged();
        }
    }
    
    
    @SuppressWarnings("unchecked")
    public void handleAttentionsDataFromDB(Message msg){
        // Same merge as handleFansDataFromDB, for the attentions read by getAttentionsFromDB.
        ArrayList<Attentions> d = msg.getData().getParcelableArrayList("attentionslist");
        for (Attentions a : d){
            if(!getmFanslist().contains(a)){
                ((List<Attentions>)getmFanslist()).add(a);
            }
        }
        
        if(iLoadMore){
            if(getFlView()!=null){
                ptrl.loadmoreFinish(0);
            }
            iLoadMore = false;
        }
        if(adapter!=null){
            adapter.notifyDataSetChanged();
        }
    }
    
    @SuppressWarnings("unchecked")
    public void handleGroupsDataFromDB(Message msg){
        // Same merge as handleFansDataFromDB, for the joined groups read by getGroupsFromDB.
        ArrayList<Group> d = msg.getData().getParcelableArrayList("groupslist");
        for (Group g : d){
            if(!getmFanslist().contains(g)){
                ((List<Group>)getmFanslist()).add(g);
            }
        }
        
        if(iLoadMore){
            if(getFlView()!=null){
                ptrl.loadmoreFinish(0);
            }
            iLoadMore = false;
        }
        if(adapter!=null){
            adapter.notifyDataSetChanged();
        }
    }
    
    /**
     * Created in onCreate with no looper argument, so it runs on the UI thread and the handle
     * methods can update views directly.
     */
    private class FansHandler extends Handler{
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Code 0 carries a server reply as a JSONObject whose url field names the request
                // it answers. Replies with any other url fall through and are ignored.
                case 0:
                    JSONObject json = (JSONObject) msg.obj;
                    try {
                    	//判断是否是关注关注
                    	if("/users/me/follow_user".equals(json.getString("url"))){
                    		if(json.get("ret").equals("0")){
                                Toast.makeText(FansActivity.this, "关注成功", Toast.LENGTH_SHORT).show();
                                // The followed user's id is read from rows[0].target.userId and
                                // sent a follow_or_unfollow command. Any missing key just skips
                                // the send.
                                if (json.has("rows")) {
                                    JSONArray array = (JSONArray)json.getJSONArray("rows");
                                    JSONObject object = (JSONObject) array.get(0);
                                    if (object.has("target")) {
                                        JSONObject jsonObject = object.getJSONObject("target");
                                        if (jsonObject.has("userId")) 
                                            CommonUtils.sendCMDMsg(jsonObject.getString("userId"), "com.fenlerio.sunflower.im.cmd.follow_or_unfollow");
                                    }
                                }
                                
                                // Refreshes half a second after a successful follow. The task
                                // cancels its own timer so the timer thread ends after this single
                                // run, and onRefresh runs on that timer thread rather than the UI
                                // thread.
                                final Timer timer = new Timer();
                                timer.schedule(new TimerTask() {
                                    @Override
                                    public void run() {
                                        timer.cancel();
                                        onRefresh(ptrl);
                                    }
                                }, 500);
                                
                            }else{
                                Toast.makeText(FansActivity.this, json.getString("msg"), Toast.LENGTH_SHORT).show();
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
                // DB results posted by the three AsyncTasks.
                case WHAT_Get_Fans_from_DB:
                    handleFansDataFromDB(msg);
                    break;
                case WHAT_Get_Attentions_from_DB:
                    handleAttentionsDataFromDB(msg);
                    break;
                case WHAT_Get_Groups_from_DB:
                	handleGroupsDataFromDB(msg);
                	break;
            }
        }
    }

    @Override
    public void searchData(String content) {
    	CharacterParser characterParser = CharacterParser.getInstance();	
        // type is fixed at 2, so the switch always takes case 2, the same type the adapter was
        // built with.
        int type = 2;
        switch (type) {
            case 2:
            	List<Fans> funsList = new ArrayList<Fans>(); 
        		for (Fans fan : (List<Fans>)getmFanslist()) {	
                    // A fan matches on an exact nickname, on a case-insensitive substring, or when
                    // CharacterParser.getSelling of the nickname starts with the text
                    // (case-sensitive). For example, nickname "Lily" matches "li" because "lily"
                    // contains "li", and an empty search matches every fan because any string
                    // contains "".
                    if (fan.getNickName().equals(content) 
                    		|| fan.getNickName().toLowerCase().contains(content.toLowerCase())
                            || characterParser.getSelling(fan.getNickName()).startsWith(content)) {
                        funsList.add(fan);
                    }
        		}   
                // Stores the filtered list so that onItemClick maps positions onto what the
                // adapter now shows.
                mShownFans = funsList;
                adapter.setData(funsList);
                adapter.setTypeSelected(type);
                adapter.notifyDataSetChanged();
                break;
        }
    }
    
    @Override
    public void onResume(){
    	super.onResume();
    	  // Every resume, including the first one after onCreate, schedules a server refresh 500
    	  // ms later, so cached or DB fans are replaced by the server's list. The timer thread
    	  // stops itself after one run.
    	  final Timer timer = new Timer();
    	  timer.schedule(new TimerTask() {
              @Override
              public void run() {
                  timer.cancel();
                  onRefresh(ptrl);
              }
          }, 500);
    }
    
    @Override
    protected void onDestroy() {
        // The check is needed because the receiver is only created when ptrl was found in
        // onCreate.
        if(broadcastReceiver!=null){
            unregisterReceiver(broadcastReceiver);
        }
        super.onDestroy();
    }
}
