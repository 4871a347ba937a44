/*
 * Shows one group's detail page inside a pull-to-zoom scroll view and lets the viewer act on it
 * according to their role. onCreate requests the group's detail, and GroupDetailHandler sorts
 * every server reply by its "url" field. A detail reply fills group, memberList and mMemberInfo,
 * then initData binds the views and sets type. type decides what the popup menu offers: editing in
 * GroupCreateActivity, or join, exit and disband requests whose replies come back through the same
 * handler. initData writes into views that onCreate looks up, so it must not run before those
 * lookups.
 */
package com.fenlerio.sunflower.im.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fenlerio.sunflower.R;
import com.fenlerio.sunflower.application.SunflowerApp;
import com.fenlerio.sunflower.im.cmd.HXCommand;
import com.fenlerio.sunflower.im.entity.Group;
import com.fenlerio.sunflower.im.entity.Photo;
import com.fenlerio.sunflower.im.entity.SimpleGroupMember;
import com.fenlerio.sunflower.im.ui.HoListViewAdapter;
import com.fenlerio.sunflower.main.BaseActivity;
import com.fenlerio.sunflower.net.JsonObjectRequestForResponse;
import com.fenlerio.sunflower.net.JsonUtil;
import com.fenlerio.sunflower.personCenter.ui.HorizontalListView;
import com.fenlerio.sunflower.preference.SharePreferenceUtil;
import com.fenlerio.sunflower.ui.pullToZoom.PullToZoomScrollViewEx;
import com.fenlerio.sunflower.utils.CommonUtils;
import com.fenlerio.sunflower.utils.FrescoUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupDetailActivity extends BaseActivity {
	public static final int result_out_group = 20;
	public static final int result_disband_group=21;
	private SimpleDraweeView iv_zoom;
	private String mGroupId;
	private GroupDetailHandler handler;
	/**
	 * Parsed group detail; null until a successful detail reply, and initData and the click
	 * listeners do nothing while it is null.
	 */
	private Group group;
	private List<Photo> photoList;
	private HoListViewAdapter photoListadapter;
	private SimpleDraweeView iv_groupavatar,iv_host_img;
	/**
	 * Members gathered from detail replies. The adapter, the item-click lookup and GroupMemberList
	 * all read this same list.
	 */
	private ArrayList<SimpleGroupMember> memberList;
	private ImageView tv_host_gender;
	private TextView tv_group_id,tv_group_ctime,tv_group_distance,
	                   tv_game_name,tv_group_des,tv_host_nick,tv_host_age,
	                   tv_online_sum,tv_group_addr;
	private LinearLayout gender_age_layout;
	private TextView topMiddleTxt;
	private RelativeLayout topRightTxt;
	private HorizontalListView memberImage;
	private PopupWindow popupwindow;
	/**
	 * Group last parsed by handleJsonFromServer; the join, exit and disband reply branches read
	 * the group name, id and creator from it.
	 */
	private Group groupDataToMember;
	TextView button_1;
	TextView button_2;
	private LinearLayout ll_button_2;
	/**
	 * Viewer's role: 1 for the creator, 2 for someone who may apply to join, 3 for a member who
	 * may leave. It picks the popup labels and the action of button_1.
	 */
	private int type;
	/**
	 * The memberList entry whose userId equals the stored user id; a successful exit removes it
	 * from the list.
	 */
	private SimpleGroupMember mMemberInfo;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.pullzoom_layout);
    	PullToZoomScrollViewEx scrollView = (PullToZoomScrollViewEx) findViewById(R.id.scroll_view);
    	View headView = LayoutInflater.from(this).inflate(R.layout.groupdetail_head_view, null, false);
        View zoomView = LayoutInflater.from(this).inflate(R.layout.zoom_view, null, false);
        View contentView = LayoutInflater.from(this).inflate(R.layout.groupdetail_content_view, null, false);
        scrollView.setHeaderView(headView);
        scrollView.setZoomView(zoomView);
        scrollView.setScrollContentView(contentView);
        iv_zoom=(SimpleDraweeView)zoomView.findViewById(R.id.iv_zoom);
        // Reads the group id from the ID_GroupDetail extra; onNewIntent refreshes it the same way.
        mGroupId=this.getIntent().getStringExtra(ID_GroupDetail);
        handler=new GroupDetailHandler();
        memberList=new ArrayList<SimpleGroupMember>();
        // The handler must already exist here because it is passed to the request that carries the
        // reply back.
        getGroupDetailFromServer(mGroupId);
        initViewHeader(headView);
		iv_groupavatar=(SimpleDraweeView)headView.findViewById(R.id.group_img);
		tv_group_id=(TextView)contentView.findViewById(R.id.group_id);
		tv_group_ctime=(TextView)contentView.findViewById(R.id.group_creat_date);
		tv_group_distance=(TextView)headView.findViewById(R.id.group_distance);
		tv_game_name=(TextView)headView.findViewById(R.id.game_name);
		tv_group_des=(TextView)contentView.findViewById(R.id.group_des);
		iv_host_img=(SimpleDraweeView)contentView.findViewById(R.id.group_host_img);
		tv_host_nick=(TextView)contentView.findViewById(R.id.group_host_nickname);
		tv_host_age=(TextView)contentView.findViewById(R.id.group_host_age);
		tv_host_gender=(ImageView)contentView.findViewById(R.id.group_host_gender);
		gender_age_layout=(LinearLayout)contentView.findViewById(R.id.gender_age_lay_out);
		tv_online_sum=(TextView)contentView.findViewById(R.id.group_online_num);
		tv_group_addr=(TextView)headView.findViewById(R.id.group_address);
		memberImage=(HorizontalListView)contentView.findViewById(R.id.group_member_img);
		memberImage.setOnItemClickListener(new HorizontalListViewListener());
		LinearLayout showMore=(LinearLayout)contentView.findViewById(R.id.ll_group_member);
		mOnClickListener lisener=new mOnClickListener();
		iv_host_img.setOnClickListener(lisener);
		showMore.setOnClickListener(lisener);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int mScreenWidth = dm.widthPixels;
        // The header is 12/16 of the screen width tall, so a 1080 px wide screen gives 1080/16*12
        // = 810 px.
        LinearLayout.LayoutParams localObject = new LinearLayout.LayoutParams(mScreenWidth,(int)(mScreenWidth/16f*12));
        scrollView.setHeaderLayoutParams(localObject);
        scrollView.setParallax(false);
	}

    public void initData() {
		if (group != null) {
			FrescoUtils.setBitmapFromYouKa(iv_groupavatar, group.getGroupImageURL());
			FrescoUtils.frescoFrostedGlass(this, group.getGroupImageURL(),
					iv_zoom);
			topMiddleTxt.setText(group.getGroupName());
			tv_group_id.setText(group.getGroupNo());
			// Shows only the first ten characters of the creation date string.
			tv_group_ctime.setText(group.getCreatDate().substring(0, 10));
			tv_group_distance.setText(group.getDistance()+"km");
			tv_game_name.setText(group.getGameName());
			tv_group_des.setText(group.getDescription());
			FrescoUtils.setBitmapFromYouKa(iv_host_img, group.getCreatorImageURL());
			tv_host_nick.setText(group.getCreatorName());
			tv_host_age.setText(group.getCreatorAge()+"");
			this.setGenderBg(group.getCreatorGender());
			// Shows active over total members, e.g. 3 active of 20 gives "3/20".
			tv_online_sum.setText(group.getActiveNum() + "/" + group.getMemberNum());
			tv_group_addr.setText(group.getAddress());
			// Starts a photo list with one entry per figure URL, then appends one built from the
			// logged-in member's thumbnail and player id.
			photoList = new ArrayList<Photo>();
			if (group.getFigureUrl().size() > 0) {
				for (String imgurl : group.getFigureUrl()) {
					Photo photo = new Photo();
					photo.setImgUrl(imgurl);
					photoList.add(photo);
				}
			}
			photoList.add(new Photo("", SunflowerApp.getMember()
					.getThmPhotoURL(), SunflowerApp.getMember().getPlayerId(),
					null));
			// The member strip is built on memberList, the list that HorizontalListViewListener
			// indexes by position.
			photoListadapter=new HoListViewAdapter(this,memberList);
			memberImage.setAdapter(photoListadapter);
			// Role check: the creator gets 1; isUserInGroup 0 or 1 gives 2, and 2 gives 3. Any
			// other value leaves type as it was.
			if(SharePreferenceUtil.getInstance().getUserId().equals(group.getCreatorId())){
				type=1;
			}else if(group.getIsUserInGroup()==0){
				type=2;
			}else if(group.getIsUserInGroup()==2){
				type=3;
			}else if(group.getIsUserInGroup()==1){
				type=2;
			}
			// The menu trigger becomes visible only once detail data is bound, matching the null
			// check in its click listener.
			topRightTxt.setVisibility(View.VISIBLE);
			initPopupWindowView();
		}
	}
    
    public void initPopupWindowView(){
		// The popup and its views are built once. Later calls only relabel the buttons and rebind
		// their listeners, which is why the exit reply can call this again after changing type.
		if(null == popupwindow){
			View contentView = getLayoutInflater().inflate(R.layout.group_detail_popupwindow, null, false);
			popupwindow = new PopupWindow(contentView,
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			// A background drawable together with outside touch lets a tap outside the popup
			// dismiss it.
			popupwindow.setBackgroundDrawable(new BitmapDrawable());
			popupwindow.setOutsideTouchable(true); 
			popupwindow.setFocusable(true);
			popupwindow.setAnimationStyle(R.style.AnimationFade_Alpha);
			// Touches that no child view handles reach this listener and close the popup.
			// Returning false leaves the event otherwise unhandled.
			contentView.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if(popupwindow != null &&popupwindow.isShowing()){
						popupwindow.dismiss();
					}
					return false;
				}

			});
			popupwindow.setOnDismissListener(new poponDismissListener());
			ll_button_2 = (LinearLayout) contentView.findViewById(R.id.ll_button_2);
			button_1 = (TextView) contentView.findViewById(R.id.button_1);
			button_2 = (TextView) contentView.findViewById(R.id.button_2);
		}
		// Only the creator sees the second button. For types 2 and 3 only button_1 is relabelled,
		// and any other type keeps its previous label.
		if(type==1)
		{
			button_1.setText("\u7f16\u8f91\u7fa4\u7ec4");
			button_2.setText("\u89e3\u6563\u7fa4\u7ec4");
			ll_button_2.setVisibility(View.VISIBLE);
		}else{
			ll_button_2.setVisibility(View.GONE);
			if(type==2)
			{
				button_1.setText("\u7533\u8bf7\u52a0\u5165");
			}else if(type==3){
				button_1.setText("\u9000\u51fa\u8be5\u7fa4");
			}
			

		}
		// The action is chosen from type at click time, so relabelling after a type change also
		// changes what the button does.
		button_1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(popupwindow != null &&popupwindow.isShowing()){
					popupwindow.dismiss();
				}
				switch(type){
				   case 1:
					    Intent intent=new Intent();
						intent.putExtra("group_type", 1);
						intent.putExtra("group", group);
						intent.setClass(GroupDetailActivity.this, GroupCreateActivity.class);
						// Request code 1 is the one onActivityResult accepts for the edit result.
						startActivityForResult(intent, 1);
						break;
				   case 2:
					    Map<String,String> joinParam=new HashMap<String, String>();
					    joinParam.put("fgId", mGroupId);
						// The join reply returns to handler and is recognised there by its "url"
						// of /users/fgroup/join.
						new JsonObjectRequestForResponse(GroupDetailActivity.this, 1, "/users/fgroup/join", joinParam, handler, false);
						break;
				   case 3:
					    Map<String,String> exitParam=new HashMap<String, String>();
					    exitParam.put("fgId", mGroupId);
						new JsonObjectRequestForResponse(GroupDetailActivity.this, 0, "/users/fgroup/exit", exitParam, handler, false);
						break;
				}
			}
		});
		// Reached only from the creator's layout, because ll_button_2 is hidden for every other
		// type.
		button_2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(popupwindow != null &&popupwindow.isShowing()){
					popupwindow.dismiss();
				}
				Map<String,String> disbandParam=new HashMap<String, String>();
				disbandParam.put("fgId", mGroupId);
				new JsonObjectRequestForResponse(GroupDetailActivity.this, 0, "/users/fgroup/disband", disbandParam, handler, false);
			}
		});
	}
    /**
     * Sets the whole window's alpha; the dismiss listener calls it with 1f, so the window is fully
     * opaque after the popup closes.
     */
    public void backgroundAlpha(float bgAlpha){
		WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; 
        getWindow().setAttributes(lp);
	}
	public void initViewHeader(View view){
		RelativeLayout topLeftImg=(RelativeLayout)view.findViewById(R.id.default_goback);
		topMiddleTxt=(TextView)view.findViewById(R.id.default_middle_txt);
		topRightTxt=(RelativeLayout)view.findViewById(R.id.default_right_text);
		topRightTxt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Before the first detail reply the popup is still null, so taps here do nothing.
				if(popupwindow != null){
					Rect rect = new Rect();
					getWindow().getDecorView()
							.getWindowVisibleDisplayFrame(rect);
					// The top of the visible display frame is taken as the status bar height and
					// passed, negated, as the x offset to showAtLocation.
					int statusBarHeight = rect.top;
					popupwindow.showAtLocation(v, Gravity.CENTER, -statusBarHeight, 0);
				}
			}
		});
		topMiddleTxt.setText("");
		topLeftImg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

    /**
     * Sends the group id as fgId. Any exception thrown while building the request is printed and
     * not rethrown, so the page simply stays empty.
     */
    public void getGroupDetailFromServer(String groupId) {
		try {
			Map<String,String> param=new HashMap<String, String>();
			param.put("fgId", groupId);
			new JsonObjectRequestForResponse(GroupDetailActivity.this, 1, "/users/fgroup/detail", param, handler, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
    public static final String ID_GroupDetail = "group_id";
	public static final String ID_Type = "type_id";

    
	/**
	 * Both actions wait for group to be loaded, because their extras come from it.
	 */
	private class mOnClickListener implements OnClickListener{

		@Override
		public void onClick(View v) {
			if(group != null){
				switch(v.getId()){
					case R.id.group_host_img:
						CommonUtils.goToPersonDetails(group.getCreatorId(), GroupDetailActivity.this);
						break;
					case R.id.ll_group_member:
						Intent memberIntent=new Intent();
						memberIntent.putExtra("name", group.getCreatorName());
						memberIntent.putExtra("url", group.getCreatorImageURL());
						memberIntent.putExtra("userId", group.getCreatorId());
						memberIntent.putExtra("time",group.getCreatDate());
						// Sends the current member list along with the creator's details for
						// GroupMemberList to show.
						memberIntent.putParcelableArrayListExtra("member",memberList);
						memberIntent.setClass(GroupDetailActivity.this, GroupMemberList.class);
						startActivity(memberIntent);
						break;
				}
			}
		}
		
	}
	/**
	 * Positions line up with memberList because the strip's adapter was built on that list.
	 */
	private class HorizontalListViewListener implements OnItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			String playerId=memberList.get(position).getUserId();
			CommonUtils.goToPersonDetails(playerId, GroupDetailActivity.this);
		}
	}
	
	/**
	 * Only what == 0 is handled. Each JSON reply is routed by its "url" string to the detail,
	 * join, exit or disband branch.
	 */
	private class GroupDetailHandler extends Handler {
        @Override
        public void handleMessage(Message msg)
        {
        	super.handleMessage(msg);
            switch(msg.what)
            {
	            case 0:
	            {
	            	JSONObject json = (JSONObject) msg.obj;
	            	try {
	            		if ("/users/fgroup/detail".equals(json.getString("url"))) {
	                		handleJsonFromServer(msg);
	            		}else if("/users/fgroup/join".equals(((JSONObject) msg.obj).getString("url")))
	            		{
	            			 // A ret of "0" or "705" both take the success path; any other value
	            			 // shows a toast that appends the server's msg to a fixed prefix.
	            			 if ((!json.get("ret").equals("0"))&&(!json.get("ret").equals("705"))) {
	            		    	Toast.makeText(GroupDetailActivity.this, "\u7533\u8bf7\u5931\u8d25"+json.getString("msg"), Toast.LENGTH_SHORT).show();		
	            			 }else{
	  
	            				 // Builds the attributes of a command message sent to the group
	            				 // creator. A null nickname or avatar becomes an empty string, so
	            				 // the map holds no null values.
	            				 Map<String, String> attrs = new HashMap<String, String>();
	            		    	 attrs.put("com.fenlerio.sunflower.im.cmd.param.content", "\u7533\u8bf7\u52a0\u5165\u7fa4 "+groupDataToMember.getGroupName());
	            		    	 attrs.put("roomId", groupDataToMember.getGroupId());
	            		    	 attrs.put("userId", SunflowerApp.getMember().getPlayerId());
	            		    	 String nick=SunflowerApp.getMember().getNickname();
	            		    	 if(nick==null)
	            		    	 nick="";
	            		    	 attrs.put("nickName", nick);
	            		    	 String img=SunflowerApp.getMember().getThmPhotoURL();
	            		    	 if(img==null)
	            		    	 img="";
	            		    	 attrs.put("avatar",img);
	            		    	 attrs.put("teamTitle", groupDataToMember.getGroupName());
	            		    	 // The callback is empty, so the send's outcome is not checked and
	            		    	 // the toast below shows either way.
	            		    	 HXCommand.sendHXCmdMessage(groupDataToMember.getCreatorId(), "com.fenlerio.sunflower.im.cmd.groupapplication", attrs, new EMCallBack() {
	            		    	     @Override
	            		    	     public void onSuccess() {
	            		    	     }
	            		    	     @Override
	            		    	     public void onProgress(int progress, String status) {
	            		    	     }
	            		    	    
	            		    	     @Override
	            		    	     public void onError(int code, String error) {
	            		    	    	
	            		    	     }
	            		    	});
	            		    	 // The toast text depends on ret: "0" picks the first message and
	            		    	 // "705" picks the second.
	            		    	 Toast.makeText(SunflowerApp.getInstance().getApplicationContext(), json.get("ret").equals("0")?"\u7b49\u5f85\u7fa4\u4e3b\u6279\u51c6\u52a0\u5165":"\u5df2\u7533\u8bf7\uff0c\u7b49\u5f85\u7fa4\u4e3b\u6279\u51c6\u52a0\u5165",
	       					 			Toast.LENGTH_SHORT).show();
	            			 }
	            		}else if("/users/fgroup/exit".equals(((JSONObject) msg.obj).getString("url")))
	            		{
	            			// On success the group is dropped from the member's joined groups and
	            			// the viewer's own entry leaves the strip. type then becomes 2 and the
	            			// popup is relabelled, so the same button now offers joining again.
	            			if (json.get("ret").equals("0")) {
	            				SunflowerApp.getMember().getJoinedGroup().delGroups(groupDataToMember);
        		    	    	Toast.makeText(SunflowerApp.getInstance().getApplicationContext(), "\u9000\u51fa\u6210\u529f", Toast.LENGTH_SHORT).show();
        		    			memberList.remove(mMemberInfo);
        		    			photoListadapter.notifyDataSetChanged();
        		    			type=2;
        		    			initPopupWindowView();
        		    			GroupDetailActivity.this.setResult(8);
        						// This break leaves the switch from inside the try, with the same
        						// effect as the outer break.
        						break;
        					} else {
        						Toast.makeText(SunflowerApp.getInstance().getApplicationContext(), json.getString("msg"),
        								Toast.LENGTH_SHORT).show();
        						break;
        					}
	            		}else if("/users/fgroup/disband".equals(json.getString("url"))){
	            			// The "GroupChange" broadcast goes out before ret is checked, so it is
	            			// sent whether or not the disband succeeded.
	            			sendBroadcast(new Intent("GroupChange"));
	            			if (json.get("ret").equals("0")) {
	            				Toast.makeText(GroupDetailActivity.this.getApplicationContext(), "\u89e3\u6563\u6210\u529f", Toast.LENGTH_SHORT).show();
	            				SunflowerApp.getMember().getJoinedGroup().delGroups(groupDataToMember);
			    				GroupDetailActivity.this.setResult(8);
	                            // The activity closes only when the disband succeeds, passing
	                            // result code 8 back to its caller.
	                            finish();
			    			} else {
								Toast.makeText(SunflowerApp.getInstance().getApplicationContext(), json.getString("msg"),
										Toast.LENGTH_SHORT).show();
								break;
							}
	            		}
	            	} catch (JSONException e) {
	            		// A missing key or a wrongly typed value ends handling here with only a
	            		// stack trace.
	            		e.printStackTrace();
	            	}
		             break;
	            }
	            default:break;
            }
        }
    }
	
    /**
     * Sends the "GroupChange" broadcast on every detail reply, before checking ret.
     */
    private void handleJsonFromServer(Message msg) {
    	JSONObject json = (JSONObject) msg.obj;
    	sendBroadcast(new Intent("GroupChange"));
    	try {
			if (json.get("ret").equals("0")) {
				JSONArray ja = (JSONArray) json.get("rows");
				// Each row overwrites group and appends its members, so with several rows the last
				// group wins while members accumulate. memberList is not cleared here; onNewIntent
				// clears it before re-requesting.
				for (int i = 0; i < ja.length(); i++) {
					JSONObject joid = (JSONObject) ja.get(i);
					group = JsonUtil.JsonToGroup(joid);
					JSONArray jam=(JSONArray) joid.get("members");
					for(int j=0;j<jam.length();j++)
					{
						JSONObject member=(JSONObject) jam.get(j);
						SimpleGroupMember groupMember=JsonUtil.jsonToSimpleGroupMember(member);
						memberList.add(groupMember);
						if(SharePreferenceUtil.getInstance().getUserId().equals(groupMember.getUserId()))
							mMemberInfo=groupMember;
					}
	                groupDataToMember=group;
				}
				// Runs once after the loop. With zero rows group keeps its earlier value, and if
				// that is null initData does nothing.
				initData();
			} else {
				Toast.makeText(SunflowerApp.getInstance().getApplicationContext(), json.getString("msg"),
						Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
    /**
     * Any value other than 1 or 2 uses the same resources as 2, so 0 looks the same as 2.
     */
    public void setGenderBg(int genderId) {
		if (1 == genderId) {// male
			tv_host_gender.setImageResource(R.drawable.male);
			gender_age_layout.setBackgroundResource(R.drawable.male_bg);
		} else if (2 == genderId) {// female
			tv_host_gender.setImageResource(R.drawable.female);
			gender_age_layout.setBackgroundResource(R.drawable.female_bg);
		} else {// default
			tv_host_gender.setImageResource(R.drawable.female);
			gender_age_layout.setBackgroundResource(R.drawable.female_bg);
		}
	}
    class poponDismissListener implements PopupWindow.OnDismissListener{
		@Override
		public void onDismiss() {
			backgroundAlpha(1f);
		}
	}
    
    
    @Override
    protected void onNewIntent(Intent intent) {
    	super.onNewIntent(intent);
    	// Replaces the stored intent so later getIntent calls see the new extras.
    	setIntent(intent);
    	// Clears the old members so the new group's reply does not append to them. group and the
    	// views keep the old values until that reply arrives.
    	memberList.clear();
		mGroupId = intent.getStringExtra(ID_GroupDetail);
		getGroupDetailFromServer(mGroupId);
	}
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	switch (requestCode) {
    		case 1:// edit return
    			if (resultCode == Activity.RESULT_OK && data != null) {
    				group = (Group) data.getParcelableExtra("group");
    				initData();
    			}
    			break;
    	}
    }
}
