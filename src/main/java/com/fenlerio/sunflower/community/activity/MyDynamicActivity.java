/*
 * Shows one user's posts as a paged list, choosing the signed-in user's own feed or another user's
 * feed by comparing the "userId" extra with the signed-in member's player id. onCreate points the
 * activity's list at the list held on the matching member object from SunflowerApp, so rows merged
 * here also stay on that member, and it requests page 1. initView then gives that same list to the
 * adapter. Pull-to-refresh and load-more set iRefresh or iLoadMore and send a request;
 * MyDynamicHandler parses the reply, skips rows already present, merges the rest, then redraws on
 * the UI thread and closes the indicator. Tapping a row opens the detail screen, and a returned
 * "newsId" removes that post.
 */
package com.fenlerio.sunflower.community.activity;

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
import com.fenlerio.sunflower.community.entity.Dynamic;
import com.fenlerio.sunflower.community.ui.DynamicListAdapter;
import com.fenlerio.sunflower.im.entity.Member;
import com.fenlerio.sunflower.main.BaseActivity;
import com.fenlerio.sunflower.net.JsonObjectRequestForResponse;
import com.fenlerio.sunflower.net.JsonUtil;
import com.fenlerio.sunflower.personCenter.activity.NoDynamicActivity;
import com.fenlerio.sunflower.ui.pullToRefresh.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyDynamicActivity extends BaseActivity implements AdapterView.OnItemClickListener, PullToRefreshLayout.OnRefreshLoadingMoreListener{
	private final String Tag = "MyDynamicActivity";
	/**
	 * Used both as the request code for the detail screen and as the result code that
	 * onActivityResult waits for before deleting a post.
	 */
	public static final int reqPop = 10;
	public static final int reqDetail = 11;
	private int curPage = 1;
	
	// activity顶部，左侧图片
	private ImageView topLeftImg;
	// activity顶部，中部文本
	private TextView topMiddleTxt;
	// activity顶部，右侧文本
	private TextView topRightTxt;
	
	private PullToRefreshLayout ptrl;
	private ListView dlView;
	private DynamicListAdapter mDynAdapter;
	
	/**
	 * Page size, sent as "s" by both requests, so each page asks for up to 20 rows.
	 */
	private static final int MAX_DYNAMICS_NUM_IN_DB = 20;
	
	/**
	 * Set to false when a load-more grows the list, and set back to true once the load-more
	 * indicator is closed.
	 */
	private boolean isOver = true;
	/**
	 * Not owned by this activity: onCreate points it at a member's list, and the adapter is given
	 * the same object.
	 */
	private List<Dynamic> dynamics = null;
	public List<Dynamic> getDynamics() {
		return dynamics;
	}
	public void setDynamics(List<Dynamic> dynamics) {
		this.dynamics = dynamics;
	}
	public ListView getDlView() {
		return dlView;
	}
	private boolean iRefresh=false, iLoadMore=false;
	private String userId = "";
	private MyDynamicHandler handler;
	
	/**
	 * Stays null when no member is signed in, so the equals checks below then pick the other-user
	 * path.
	 */
	private String my_userId;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Intent intent = getIntent();
		if(SunflowerApp.getMember() !=null){
			my_userId = SunflowerApp.getMember().getPlayerId();
		}
		// The "userId" extra must be present, because equals is called on it below and in every
		// refresh and load-more.
		userId = intent.getStringExtra("userId");
		super.onCreate(savedInstanceState);
		handler = new MyDynamicHandler();
		setContentView(R.layout.dynamic_mine);

		// The own feed clears the member's list, so page 1 starts from empty. Another user's feed
		// keeps its earlier rows and relies on the handler's duplicate check. With no member, an
		// empty list is used and no request is sent.
		if(userId.equals(my_userId)){
			Member curUsr = SunflowerApp.getMember();
			if(curUsr != null){
				if(curUsr.getMyDynamics() != null){
					curUsr.getMyDynamics().clear();
					setDynamics(curUsr.getMyDynamics());
					getMyDynamics(1);
				}else{
					curUsr.setMyDynamics(new ArrayList<Dynamic>());
					setDynamics(curUsr.getMyDynamics());
					getMyDynamics(1);
				}
			}else{
				setDynamics(new ArrayList<Dynamic>());
			}
		}else{
			Member curUsr = SunflowerApp.getOtherMember();
			if(curUsr != null){
				if(curUsr.getMyDynamics() != null){
					setDynamics(curUsr.getMyDynamics());
					getOthersDynamics(1);
				}else{
					curUsr.setMyDynamics(new ArrayList<Dynamic>());
					setDynamics(curUsr.getMyDynamics());
					getOthersDynamics(1);
				}
			}else{
				setDynamics(new ArrayList<Dynamic>());
			}
		}
		initView();
	}

	public void initView(){
		View v = findViewById(R.id.dynamic_mine_header);
		
		topLeftImg = (ImageView)v.findViewById(R.id.default_goback);
		topLeftImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				MyDynamicActivity.this.finish();
			}
		});
		
		topMiddleTxt = (TextView)v.findViewById(R.id.default_middle_txt);
		if(userId.equals(my_userId)){
			topMiddleTxt.setText("我的动态");
		}else{
			topMiddleTxt.setText("");
		}
		
		topRightTxt = (TextView)v.findViewById(R.id.default_right_text);
		topRightTxt.setText("");
		
		View dynamic = findViewById(R.id.dynamic);
		ptrl = (PullToRefreshLayout) dynamic.findViewById(R.id.refresh_view);
		dlView = (ListView) dynamic.findViewById(R.id.dynamiclistview);
		// The adapter holds the same list object the handler edits in place, so
		// notifyDataSetChanged is enough to show merged rows.
		mDynAdapter = new DynamicListAdapter(this, dynamics, 4);
		mDynAdapter.setDynamics(dynamics);
		dlView.setAdapter(mDynAdapter);

		dlView.setOnItemClickListener(this);
		ptrl.setOnRefreshListener(this);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent=new Intent();
		intent.setClass(this, DynamicDetailActivity.class);
		intent.putExtra("dynamic_type", 4);
		intent.putExtra("dynamic_id", dynamics.get(position).getDynamicId());
		intent.putExtra("dynamic", dynamics.get(position));

		// reqPop lets onActivityResult recognise a return from this screen that may carry a
		// deleted post's id.
		startActivityForResult(intent, reqPop);
	}
	
	@Override
	public void onRefresh(PullToRefreshLayout refreshView) {
		// A refresh always asks for page 1, and while iRefresh is set the handler inserts new rows
		// at the top.
		iRefresh=true;
		if(!userId.equals(my_userId)){
			getOthersDynamics(1);
		}else{
			getMyDynamics(1);
		}
	}
	
	@Override
	public void onLoadMore(PullToRefreshLayout refreshView) {
		iLoadMore=true;
			// curPage counts the pages requested so far, so the first load-more asks for page 2.
			curPage++;
			if(!userId.equals(my_userId)){
				getOthersDynamics(curPage);
			}else{
				getMyDynamics(curPage);
			}
		
	}
	
	public void getMyDynamics(int page){
		try{
			Map<String,String> param = new HashMap<String,String>();
			param.put("p", String.valueOf(page));
			param.put("s", String.valueOf(MAX_DYNAMICS_NUM_IN_DB));
			
			// The reply comes back to handler as message 0, and the handler tells the two
			// endpoints apart by the reply's "url" field.
			new JsonObjectRequestForResponse(this, 0, "/users/me/news/list", param, handler, true);


		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public void getOthersDynamics(int page){
		Map<String,String> params = new HashMap<String, String>();
		params.put("userId",userId);
		params.put("p", String.valueOf(page));
		params.put("s", String.valueOf(MAX_DYNAMICS_NUM_IN_DB));
		new JsonObjectRequestForResponse(this, 0, "/community/user_news/personal", params, handler, true);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Re-attaching and redrawing here shows changes made to the shared member list while this
		// screen was hidden.
		if(mDynAdapter != null){
			mDynAdapter.setDynamics(getDynamics());
			mDynAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case reqPop:
			// Only the first post whose dynamicId equals the returned newsId is removed. The break
			// matters because continuing the for-each after remove would throw
			// ConcurrentModificationException.
			if(resultCode==reqPop&&data!=null){
					String newsId=data.getStringExtra("newsId");
					for(Dynamic dy:getDynamics()){
						if(dy.getDynamicId().equals(newsId)){
							getDynamics().remove(dy);
							break;
						}
					}
					mDynAdapter.setDynamics(getDynamics());
					mDynAdapter.notifyDataSetChanged();
					
					// When the last post is gone, this screen is replaced by NoDynamicActivity.
					if(getDynamics().size()==0){
						startActivity(new Intent(this,NoDynamicActivity.class));
						finish();
					}
			}
			break;

		default:
			break;
		}
	}
	
	/**
	 * Created in onCreate, so it is bound to the main thread's looper and handles every request
	 * reply for this screen.
	 */
	public class MyDynamicHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The size before merging, compared after merging to tell whether a load-more added
			// anything.
			int count = getDynamics().size();
			switch (msg.what) {
			case 0:
				JSONObject jsonO = (JSONObject) msg.obj;
				try{
					if("/community/user_news/personal".equals(jsonO.getString("url"))){
						if("0".equals(jsonO.getString("ret"))){
							// 成功获取数据，下面对其进行解析
							int dynTotal = 0;
							// "total" is optional and defaults to 0, and it is copied onto every
							// parsed row.
							if(jsonO.has("total")){
								dynTotal = jsonO.getInt("total");
							}
							
							// Rows from this endpoint carry no author fields, so the "writer"
							// object's id, photo and nickname are copied onto each row, and the
							// nickname also becomes the title.
							JSONObject jw = jsonO.getJSONObject("writer");
							Dynamic parentDynamic = new Dynamic();
							if(jw.has("userId")&&!jw.isNull("userId"))
								parentDynamic.setMemberId(jw.getString("userId"));
							if(jw.has("figureUrl")&&!jw.isNull("figureUrl"))
								parentDynamic.setMemberImageURL(jw.getString("figureUrl"));
							if(jw.has("nickname")&&!jw.isNull("nickname")){
								parentDynamic.setMemberName(jw.getString("nickname"));
								topMiddleTxt.setText(jw.getString("nickname"));
							}
							
							JSONArray ja = (JSONArray)jsonO.get("rows");
							// If the list holds exactly one entry, that entry is dropped before
							// the page is merged.
							if(dynamics.size()==1){
								dynamics.remove(0);
							}
							int insertAt = 0;
							for(int i=0; i<ja.length(); i++){
								Dynamic dynamic = JsonUtil.jsonToDynamic(ja.getJSONObject(i));
								dynamic.setTotalNum(dynTotal);
								
								dynamic.setMemberId(parentDynamic.getMemberId());
								dynamic.setMemberImageURL(parentDynamic.getMemberImageURL());
								dynamic.setMemberName(parentDynamic.getMemberName());
								
								boolean isExist = false;
								for(Dynamic dy:dynamics){
									// Dynamic.equals decides what counts as a duplicate. For
									// example, with the list [A, B], a refreshed page [C, A]
									// inserts C at 0 and skips A, giving [C, A, B].
									if(dy.equals(dynamic)){//过滤动态列表
										isExist = true;
										break;
									}
								}
								
								if(isExist == false){
								
									// During a refresh new rows go to the top in page order. For a
									// page of A then B, the list starts with A then B.
									if(iRefresh == true){
										getDynamics().add(insertAt++, dynamic);
									}else{
										getDynamics().add(dynamic);
									}
								}
							}
						}
					}
					
				
					// For the own feed, the author name and photo come from the signed-in member
					// rather than from the reply.
					if("/users/me/news/list".equals(jsonO.getString("url"))){
						
						try {
							// Any "ret" other than "0" shows the server's "msg" as a toast and
							// adds no rows.
							if(jsonO.get("ret").equals("0")){
								
								int dynTotal = 0;
								if(jsonO.has("total")){
									dynTotal = jsonO.getInt("total");
								}
								// 成功获取数据，下面对其进行解析
								JSONArray ja = (JSONArray)jsonO.get("rows");
								int insertAt = 0;
								for(int i=0; i<ja.length(); i++){
									Dynamic dynamic = JsonUtil.jsonToDynamic(ja.getJSONObject(i));
									dynamic.setTotalNum(dynTotal);
									
									if(SunflowerApp.getMember() !=null){
										dynamic.setMemberName(SunflowerApp.getMember().getNickname());
										dynamic.setMemberImageURL(SunflowerApp.getMember().getThmPhotoURL());
									}
									
									boolean isExist = false;
									for(Dynamic dy:dynamics){
										if(dy.equals(dynamic)){//过滤动态列表
											isExist = true;
											break;
										}
									}
									
									if(isExist == false){
									
										if(iRefresh == true){
											getDynamics().add(insertAt++, dynamic);
										}else{
											getDynamics().add(dynamic);
										}
									}
								}
								
							}else{
								Toast.makeText(MyDynamicActivity.this, jsonO.getString("msg"), Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
							
						if(count < getDynamics().size()){
							if(iLoadMore == true){
								isOver = false;
							}
						}
						
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								if(getDlView() == null){
									iRefresh = false;
									iLoadMore = false;
								}else{
									mDynAdapter.setDynamics(dynamics);
									mDynAdapter.notifyDataSetChanged();
									if (iRefresh) {
										ptrl.refreshFinish(0);
										iRefresh = false;
									}
									if (iLoadMore) {
										ptrl.loadmoreFinish(0);
										iLoadMore = false;
										isOver = true;
									}
								}
								
							}
						});
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}	
				
				// This runs for every message 0 whatever the url, so the other-user branch also
				// gets its redraw and indicator close here.
				if(count < getDynamics().size()){
					if(iLoadMore == true){
						isOver = false;
					}
				}
				
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						if(getDlView() == null){
							iRefresh = false;
							iLoadMore = false;
						}else{
							mDynAdapter.setDynamics(dynamics);
							mDynAdapter.notifyDataSetChanged();
							if (iRefresh) {
								// Code 0 closes the indicator as a success.
								ptrl.refreshFinish(0);
								iRefresh = false;
							}
							if (iLoadMore) {
								ptrl.loadmoreFinish(0);
								iLoadMore = false;
								isOver = true;
							}
						}
						
					}
				});
				break;
			}
			
		}
	}
}
