/*
 * Shows one user's profile page: a zooming header with a photo carousel, name, gender and age
 * badge, up to three game icons, prices, rating and counts, over a content area with bound roles,
 * joined groups, favourite net cafes, the latest post and follow, chat, order and like controls.
 * onCreate runs initId to bind every view, then initView reads the target user id from the intent
 * and decides between the own-profile view, drawn from the cached app member, and another user's
 * view, filled by personalInfo, relation and latest-news requests. Every response comes back to
 * MyHandler, which branches on the JSON "url" field and writes shared fields such as member, the
 * three lists and isAttentioned. onResume asks again for post count, net cafes and followed games,
 * and onNewIntent reruns initView for a new user on the same views.
 */
package com.fenlerio.sunflower.yoka.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fenlerio.sunflower.R;
import com.fenlerio.sunflower.application.SunflowerApp;
import com.fenlerio.sunflower.community.activity.CommunityPopmenu;
import com.fenlerio.sunflower.community.activity.MyDynamicActivity;
import com.fenlerio.sunflower.im.activity.ChatActivity;
import com.fenlerio.sunflower.im.activity.GroupDetailActivity;
import com.fenlerio.sunflower.im.entity.Attentions;
import com.fenlerio.sunflower.im.entity.Group;
import com.fenlerio.sunflower.im.entity.Member;
import com.fenlerio.sunflower.im.entity.Photo;
import com.fenlerio.sunflower.im.entity.YokaerData;
import com.fenlerio.sunflower.main.BaseActivity;
import com.fenlerio.sunflower.net.JsonObjectRequestForResponse;
import com.fenlerio.sunflower.net.JsonUtil;
import com.fenlerio.sunflower.personCenter.activity.ChangeDefaultBarActivity;
import com.fenlerio.sunflower.personCenter.activity.ConfigBarActivity;
import com.fenlerio.sunflower.personCenter.activity.UpdatePersonDetailsActivity;
import com.fenlerio.sunflower.personCenter.activity.YokerAllOrderAppraisesActivity;
import com.fenlerio.sunflower.personCenter.adapter.BindRolesAdapter;
import com.fenlerio.sunflower.personCenter.adapter.FavoriteNetCafesAdapter;
import com.fenlerio.sunflower.personCenter.adapter.JoinGroupAdapter;
import com.fenlerio.sunflower.preference.SharePreferenceUtil;
import com.fenlerio.sunflower.searchMatch.activity.LOLRoleDetailActivity;
import com.fenlerio.sunflower.searchMatch.activity.WOWRoleDetailActivity;
import com.fenlerio.sunflower.searchMatch.entity.Game;
import com.fenlerio.sunflower.searchMatch.entity.GameRole;
import com.fenlerio.sunflower.subscribe.entity.NetCafe;
import com.fenlerio.sunflower.ui.RatingBar;
import com.fenlerio.sunflower.ui.photodraweeview.PhotoViewPagerActivity;
import com.fenlerio.sunflower.ui.pullToZoom.PullToZoomScrollViewEx;
import com.fenlerio.sunflower.utils.CommonUtils;
import com.fenlerio.sunflower.utils.FrescoUtils;
import com.fenlerio.sunflower.utils.TimeConversion;
import com.fenlerio.sunflower.utils.ViewTools;
import com.fenlerio.sunflower.utils.YKLog;
import com.fenlerio.sunflower.yoka.ui.CircleViewPager;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YokerDetailsActivity extends BaseActivity implements OnClickListener, OnItemClickListener {
	private static final String Tag = "YokerDetailsActivity";
	private TextView nickName, cityName, des, age;
	private RelativeLayout age_gender_layout;
	/**
	 * Intent extra key holding the id of the user whose profile is shown; public so other screens
	 * can build the intent with it.
	 */
	public static final String WHOSE_ID = "user_id";
	/**
	 * Intent extra read as an int; only the value 1 changes the page, swapping the
	 * follow/chat/order bar for the black-list remove button.
	 */
	private static final String WHOSE_ACTIVITY = "whose_activity";
	public static final int COLLECT_INTENT_BAR = 3;
	/**
	 * Request code for the edit screen; on RESULT_OK onActivityResult reloads the header from
	 * SharePreferenceUtil instead of asking the server again.
	 */
	public static final int UPDATE_DETAILS = 4;
	//pop_req 代表是从popmenu 页面传递过来的
	public static final int pop_req=5;
	private ListView protectBars, joinedGroup, bindRoles;
	/**
	 * Filled either from a Member in dealWithMember or from JSON in dealWithJSon; initData shows
	 * only the first two groups and the first two roles, while photoList feeds the carousel and
	 * the photo viewer.
	 */
	private List<Group> groupList;
	private List<GameRole> roleList;
	private List<Photo> photoList;
	private LinearLayout ll_controlLayout, my_dynamic;
	public static final int BIND_ROLES = 1;
	public static final int IN_GROUP = 2;
	private ImageView iv_attention, gameIcon_1, gameIcon_2, gameIcon_3, gender;
	private CircleViewPager vp;
	/**
	 * The profile being shown: the cached app member for one's own page, the member parsed from
	 * /users/personalInfo, or the parcel from handler message 100; chat and initData read from it.
	 */
	private Member member;
	private BindRolesAdapter roleAdapter;
	private JoinGroupAdapter groupAdapter;
	private FavoriteNetCafesAdapter barAdapter;
	private MyHandler myHandler;
	LinearLayout black_remove;
	private LinearLayout online_layout,offline_layout;
	private PullToZoomScrollViewEx scrollView;
	private TextView topMiddleTxt;
	private int which_activity = 0;
	private ImageView topLeftImg, topRightImg, showMore;
	private SimpleDraweeView newsImg;
	private LinearLayout details;
	private TextView newsTotalNum, newestContent, newsUpdateTime,offLinePrice,onLinePrice,yoka_order_num,hot_num;
	private RatingBar mRatingBar;
	private View bind_line,group_line,dynamic,netbar_line;
	/**
	 * The last /users/personalInfo response; dealWithJSon reads rows[0] from it, so it must be set
	 * before that call.
	 */
	private JSONObject jsonObj;
	private String userId;
	/**
	 * Whether the extra-details panel is open; toggled by rl_show_details and set back to false by
	 * initView.
	 */
	private boolean isShow = false;
	/**
	 * Whether the logged-in user follows the shown user; it picks follow or cancel-follow in
	 * onClick and is set from /users/relation, from follow and unfollow replies and from popmenu
	 * result 12.
	 */
	private boolean isAttentioned=false;
	/**
	 * True once /users/netbar/follows returned at least one row; on one's own page it sends the
	 * net-cafe tap to ChangeDefaultBarActivity instead of ConfigBarActivity.
	 */
	private boolean isUserSetBar=false;
	private boolean isMySelf=false;
	private LinearLayout im_youka_yue;
	private TextView pc_praise_num;
	private ImageView pc_praise_img;

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		YKLog.i(Tag, "onCreate");
		setContentView(R.layout.yoker_details);
		Intent intent = getIntent();
		// initId must come first: initView at once uses scrollView, details, showMore, topRightImg
		// and other views that only initId assigns.
		initId();
		initView(intent);
	}
	
	private boolean getIsMySelf(){
		// True only when someone is logged in, userId is non-empty and it equals the logged-in
		// player id; with nobody logged in every page is treated as another user's.
		return (SunflowerApp.getMember() != null && !TextUtils.isEmpty(userId) && userId.equals(SunflowerApp.getMember().getPlayerId()));
	}

	@SuppressLint("InflateParams")
	private void initView(Intent intent) {
		// With no extra, userId is null, getIsMySelf gives false and the requests carry a null id.
		userId = intent.getStringExtra(WHOSE_ID);
		which_activity = intent.getIntExtra(WHOSE_ACTIVITY, 0);
		isMySelf = getIsMySelf();
		roleList = new ArrayList<GameRole>();
		groupList = new ArrayList<Group>();
		photoList = new ArrayList<Photo>();
		// Made anew on each call, including from onNewIntent, before any request in this method is
		// sent with it.
		myHandler = new MyHandler();
		// These resets matter because onNewIntent reuses the same views: the details panel starts
		// closed with the down arrow each time.
		isShow = false;
		scrollView.setHideHeader(false);
		details.setVisibility(View.GONE);
		showMore.setImageResource(R.drawable.icon_down_white);
		// Own page: the right button goes to the default_right_img branch of onClick, which opens
		// the edit screen, and the post block and control bar are hidden.
		if (isMySelf) {
			topMiddleTxt.setText("个人详情");
			topRightImg.setImageResource(R.drawable.community_dynamic);
			topRightImg.setOnClickListener(this);
			dynamic.setVisibility(View.GONE);
			ll_controlLayout.setVisibility(View.GONE);
			member = SunflowerApp.getMember();
			if (member == null) {
				accessServerForDetail(userId);
			} else {
				dealWithMember(member);
			}
		} else {
			topMiddleTxt.setText("");
			topRightImg.setImageResource(R.drawable.community_add);
			// Another user's page: this listener replaces the activity as the right button's click
			// handler, so onClick's default_right_img branch never runs here; the menu gets type
			// 11 and the owner id, and its result returns under pop_req.
			topRightImg.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					Intent popMenu=new Intent();
					popMenu.setClass(YokerDetailsActivity.this, CommunityPopmenu.class);
					//popMenu_type 当前popMenu页面类型
					popMenu.putExtra("popmenu_type", 11);
					popMenu.putExtra("popmenu_dynamic_owner_id", userId);
					startActivityForResult(popMenu, pop_req);
				}
			});
			my_dynamic.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					SunflowerApp.setOtherMember(member);
					Intent intent=new Intent();
					intent.setClass(YokerDetailsActivity.this, MyDynamicActivity.class);
					intent.putExtra("userId", userId);
					startActivity(intent);
				}
			});
			ll_controlLayout.setVisibility(View.VISIBLE);
			black_remove.setVisibility(View.GONE);
			// A value of 1 swaps the follow/chat/order bar for the button that posts
			// /users/blackList/remove.
			if(which_activity == 1){
				ll_controlLayout.setVisibility(View.GONE);
				black_remove.setVisibility(View.VISIBLE);
			}
			// One map carries the same id under three keys and serves both the relation request
			// and the latest-news request.
			Map<String, String> param = new HashMap<String, String>();
			param.put("followId", userId);
			param.put("userId", userId);
			param.put("targetId", userId);
			// The three requests answer independently; MyHandler tells them apart by the "url"
			// field, and each branch draws its own views, so arrival order does not matter.
			accessServerForDetail(userId);
			new JsonObjectRequestForResponse(YokerDetailsActivity.this, 0, "/users/relation", param, myHandler, false);		
			new JsonObjectRequestForResponse(YokerDetailsActivity.this, 1, "/community/user_news/latest", param, myHandler, false);
		}
		YKLog.i(Tag, "--->initView");
	}

	@SuppressLint("InflateParams")
	public void initId() {
		topLeftImg = (ImageView) findViewById(R.id.default_goback);
		topLeftImg.setImageResource(R.drawable.top_default_goback);
		topMiddleTxt = (TextView) findViewById(R.id.default_middle_txt);
		
		topRightImg = (ImageView) findViewById(R.id.default_right_img);
		topLeftImg.setOnClickListener(this);
		// Filled only at the end of this method, once the display metrics are read for the header
		// size.
		DisplayMetrics metrics = new DisplayMetrics();
		// 下拉放大
		scrollView = (PullToZoomScrollViewEx) findViewById(R.id.scroll_view);
		// Header and content are inflated with no parent and handed to the zoom scroll view; most
		// later lookups search these two trees rather than the activity.
		View headView = LayoutInflater.from(this).inflate(R.layout.yoker_details_header, null, false);
		View contentView = LayoutInflater.from(this).inflate(R.layout.yoker_details_content, null, false);
		scrollView.setHeaderView(headView);
		scrollView.setScrollContentView(contentView);
		vp = (CircleViewPager) headView.findViewById(R.id.circle_viewpager);
		
		details = (LinearLayout) contentView.findViewById(R.id.ll_more_info);
		
		View bind_role=contentView.findViewById(R.id.person_details_bind_role);
		bind_line=contentView.findViewById(R.id.bind_divider);
		LinearLayout bind_lay_out = (LinearLayout) bind_role.findViewById(R.id.my_detail_bind_role);

		LinearLayout my_detail_bind_role_layout = (LinearLayout) bind_role.findViewById(R.id.my_detail_bind_role_layout);
		my_detail_bind_role_layout.setClickable(true);
		my_detail_bind_role_layout.setOnClickListener(this);
		showMore = (ImageView) contentView.findViewById(R.id.iv_show_more);
		
		View collect_bar=contentView.findViewById(R.id.person_details_collect_bar);
		netbar_line=collect_bar.findViewById(R.id.netbar_divider);
		
		View join_group=contentView.findViewById(R.id.person_details_join_group);
		group_line=join_group.findViewById(R.id.group_divider);
		LinearLayout my_detail_in_group_lay_out = (LinearLayout) join_group.findViewById(R.id.my_detail_in_group_lay_out);

		my_detail_in_group_lay_out.setClickable(true);
		my_detail_in_group_lay_out.setOnClickListener(this);

		LinearLayout my_detail_collect_bar_layout = (LinearLayout) collect_bar.findViewById(R.id.my_detail_collect_bar_layout);
		my_detail_collect_bar_layout.setClickable(true);
		my_detail_collect_bar_layout.setOnClickListener(this);
		protectBars = (ListView) collect_bar.findViewById(R.id.protect_internet_bar);
		bindRoles = (ListView) bind_lay_out.findViewById(R.id.bind_roles);
		joinedGroup = (ListView) join_group.findViewById(R.id.in_group);
		// The group adapter gets at most the first two entries of groupList, in the same order, so
		// position indexes groupList directly.
		joinedGroup.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if(groupList != null && groupList.size() != 0){
					Intent intent = new Intent();
					intent.setClass(YokerDetailsActivity.this, GroupDetailActivity.class);
					intent.putExtra("group_id", groupList.get(position).getGroupId());
					startActivity(intent);
				}
			}
		});
		nickName = (TextView) headView.findViewById(R.id.details_nickname);
		// Cleared so layout placeholder text never shows while the profile request is pending.
		nickName.setText("");
		cityName = (TextView) headView.findViewById(R.id.details_address);
		cityName.setText("");
		des = (TextView) headView.findViewById(R.id.details_des);
		des.setText("");
		age = (TextView) headView.findViewById(R.id.basic_age);
		age.setText("");
		age_gender_layout = (RelativeLayout) headView.findViewById(R.id.gender_age_lay_out);
		gender = (ImageView) headView.findViewById(R.id.basic_gender_img);
		gameIcon_1 = (ImageView) headView.findViewById(R.id.usual_game_1);
		gameIcon_2 = (ImageView) headView.findViewById(R.id.usual_game_2);
		gameIcon_3 = (ImageView) headView.findViewById(R.id.usual_game_3);
		//陪玩费用
		online_layout=(LinearLayout) headView.findViewById(R.id.online_layout);
		offline_layout=(LinearLayout) headView.findViewById(R.id.offline_layout);
		dynamic = contentView.findViewById(R.id.person_details_dynamic);

		newsTotalNum = (TextView) dynamic.findViewById(R.id.my_dynamic_num);
		newestContent = (TextView) dynamic.findViewById(R.id.my_dynamic_newest_content);
		newsUpdateTime = (TextView) dynamic.findViewById(R.id.my_dynamic_time);
		newsImg = (SimpleDraweeView) dynamic.findViewById(R.id.my_dynamic_img);
		
		my_dynamic = (LinearLayout) dynamic.findViewById(R.id.my_dynamic);
		ll_controlLayout = (LinearLayout) contentView.findViewById(R.id.ll_control);
		black_remove=(LinearLayout)contentView.findViewById(R.id.black_remove);
		black_remove.setClickable(true);
		black_remove.setOnClickListener(this);
		
		RelativeLayout nearby_im = (RelativeLayout) contentView.findViewById(R.id.nearby_im);
		nearby_im.setClickable(true);
		nearby_im.setOnClickListener(this);
		RelativeLayout nearby_attention = (RelativeLayout) contentView.findViewById(R.id.nearby_attention);
		iv_attention = (ImageView) contentView.findViewById(R.id.iv_attention);
		nearby_attention.setClickable(true);
		nearby_attention.setOnClickListener(this);
		
		//陪玩约
		im_youka_yue=(LinearLayout) contentView.findViewById(R.id.im_youka_yue);
		im_youka_yue.setClickable(true);
		im_youka_yue.setOnClickListener(this);
		mRatingBar=(RatingBar)headView.findViewById(R.id.yoka_ratingbar);
		mRatingBar.setmClickable(false);
		offLinePrice= (TextView) headView.findViewById(R.id.offline_price);
		onLinePrice= (TextView) headView.findViewById(R.id.online_price);
		yoka_order_num= (TextView) headView.findViewById(R.id.yoka_order_num);
		hot_num= (TextView) headView.findViewById(R.id.hot_num);
		
		//点赞
		View pcPraiseLay=contentView.findViewById(R.id.pc_praise_layout);
		pcPraiseLay.setOnClickListener(this);
		pc_praise_num=(TextView) contentView.findViewById(R.id.pc_praise_num);
		pc_praise_img=(ImageView)contentView.findViewById(R.id.pc_praise_img);
		
		// rl_show_details toggles the details panel and ll_yokerInfo opens the order appraisals
		// list; both go through onClick.
		contentView.findViewById(R.id.rl_show_details).setOnClickListener(this);
		contentView.findViewById(R.id.ll_yokerInfo).setOnClickListener(this);
		
		
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int mScreenWidth = metrics.widthPixels;
		int mScreenHeight = metrics.heightPixels;
		// Header height is screen height minus the status bar minus 146dp; e.g. a 1920px screen, a
		// 75px status bar and dip2px(146) of 438 leave 1407px.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mScreenWidth, mScreenHeight - getStatusBarHeight() - ViewTools.dip2px(this, 146));
		scrollView.setHeaderLayoutParams(params);
		YKLog.i(Tag, "--->initId");
	}
	//点赞接口
	private void praise(){
		// Only another user's page sends the like request; the /yokaer/like reply then flips the
		// icon and moves the count.
		if(!isMySelf){
			Map<String, String> loginParam = new HashMap<String, String>();
			loginParam.put("targetId", userId);
			new JsonObjectRequestForResponse(YokerDetailsActivity.this, 1, "/yokaer/like", loginParam, myHandler, true);
		}
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.default_goback:
			finish();
			break;
		case R.id.default_right_img:
			Intent intent = new Intent();
			intent.setClass(this, UpdatePersonDetailsActivity.class);
			// intentState turns true only after handler message 100, and only then does the edit
			// screen get the member as a parcel.
			if (intentState) {
				Bundle bundle = new Bundle();
				bundle.putParcelable("member", member);
				intent.putExtra("details", bundle);
			}
			startActivityForResult(intent, UPDATE_DETAILS);
			break;
		case R.id.my_detail_bind_role_layout:
			CommonUtils.goToBindRoles(this, userId, 10);
			break;
		case R.id.my_detail_collect_bar_layout:
			Intent collect_bar = new Intent();
			collect_bar.setClass(this, ConfigBarActivity.class);
			// For another user the net-cafe tap opens ConfigBarActivity with that user's id; on
			// one's own page isUserSetBar picks between changing the default bar and setting one
			// up.
			if(!isMySelf){
				collect_bar.putExtra("userId", userId);
				startActivity(collect_bar);
			} else {
				if(isUserSetBar){
					startActivity(new Intent(this, ChangeDefaultBarActivity.class));
				} else {
					startActivity(new Intent(this, ConfigBarActivity.class));
				}
			}
			
			break;
		case R.id.my_detail_in_group_lay_out:
			CommonUtils.goToGroups(this, userId, 10);
			break;
		case R.id.ll_yokerInfo:
			Intent intent2=new Intent();
			intent2.putExtra("userId", userId);
			intent2.setClass(this, YokerAllOrderAppraisesActivity.class);
			startActivity(intent2);
			break;
		case R.id.pc_praise_layout:
			praise();
			break;
		case R.id.nearby_im:
			// Chat starts only once member is loaded, since its nickname and thumbnail go into the
			// intent; with nobody logged in a toast appears and break skips startActivity.
			if (member != null) {
				Intent intent1 = new Intent(this, ChatActivity.class);
				intent1.putExtra("userId", userId);
				intent1.putExtra("chatType", 1);
				intent1.putExtra("fromPersonDetails", true);
				intent1.putExtra("toNickname", member.getNickname());
				intent1.putExtra("toFigureUrl", member.getThmPhotoURL());
				if (SunflowerApp.getMember() == null) {
					Toast.makeText(this, "请重新登录", Toast.LENGTH_SHORT).show();
					break;
				}
				intent1.putExtra("fromNickname", SunflowerApp.getMember().getNickname());
				intent1.putExtra("fromFigureUrl", SunflowerApp.getMember().getThmPhotoURL());
				startActivity(intent1);
			}
			break;
		case R.id.nearby_attention:
			
			// isAttentioned picks the endpoint; icon and flag change only when the reply succeeds
			// in MyHandler, so a failed request leaves them as they were.
			if(isAttentioned){
				Map<String, String> param = new HashMap<String, String>();
				param.put("followId", userId);
				//取消关注
				new JsonObjectRequestForResponse(YokerDetailsActivity.this, 1, "/users/me/cancelfollow_user", param, myHandler, true);
			} else {
				Map<String, String> param = new HashMap<String, String>();
				// 关注用户和好ID
				param.put("followId", userId);
				//关注
				new JsonObjectRequestForResponse(YokerDetailsActivity.this, 1, "/users/me/follow_user", param, myHandler, true);
			}
			break;
		case R.id.im_youka_yue:
			Intent yue = new Intent();
			yue.putExtra("id", userId);
			yue.setClass(YokerDetailsActivity.this, CreatOrderActivity.class);
			startActivity(yue);
			break;
		// A successful removal finishes this activity in MyHandler; a failure shows the server's
		// msg.
		case R.id.black_remove:
			Map<String, String> bparam = new HashMap<String, String>();
			bparam.put("targetId", userId);
			new JsonObjectRequestForResponse(YokerDetailsActivity.this, 1, "/users/blackList/remove", bparam, myHandler, true);
			break;
		case R.id.rl_show_details:
			// The same flag hides the header, flips the arrow and shows the panel, so the three
			// stay in step.
			isShow = !isShow;
			scrollView.setHideHeader(isShow);
			showMore.setImageResource(isShow ? R.drawable.icon_up_white : R.drawable.icon_down_white);
			details.setVisibility(isShow ? View.VISIBLE : View.GONE);
			break;
		}
	}

	/**
	 * Set only by handler message 100 and never cleared here.
	 */
	private boolean intentState = false;

	public void accessServerForDetail(String userId) {
		Map<String, String> param = new HashMap<String, String>();
		param.put("userId", userId);
		YKLog.e(Tag, "accessServerForDetail--->"+userId);
		// Answered in the /users/personalInfo branch of MyHandler, which builds member and then
		// calls dealWithJSon and initData.
		new JsonObjectRequestForResponse(YokerDetailsActivity.this, 0, "/users/personalInfo", param, myHandler, true);
	}

	public void dealWithJSon() throws JSONException {
		// Reads rows[0]; an empty rows array or a missing fgroups, gameCharas, photoWall or games
		// key throws JSONException, which MyHandler catches, so initData is then skipped for that
		// reply.
		JSONArray dataArray = jsonObj.getJSONArray("rows");
		JSONObject obj = (JSONObject) dataArray.get(0);
		String url = null;
		if (obj.has("nickname")) {
			nickName.setText(obj.getString("nickname"));
			if (isMySelf) {
				// Only one's own nickname is written back to preferences, so other screens reading
				// it stay current.
				SharePreferenceUtil.getInstance().setNickname(obj.getString("nickname"));
			}
		}
		if (obj.has("gender")) {
			setGenderImgBg(obj.getInt("gender"));
		}
		if (obj.has("age")) {
			age.setText(obj.getString("age"));
		}
		if (obj.has("des")) {
			des.setText(obj.getString("des").trim());
		}
		if(!isMySelf){
			// The avatar URL is the stored ip and port followed by figureUrl; it is built only for
			// another user, and one's own avatar is added in initData.
			if (obj.has("figureUrl")) {
				url = SharePreferenceUtil.getInstance().getIp() + ":" + SharePreferenceUtil.getInstance().getPort() + obj.getString("figureUrl");
			}
		}

		JSONArray joinedGroup = obj.getJSONArray("fgroups");
		groupList = JsonUtil.JsonToGroup(joinedGroup);
		JSONArray bindRole = obj.getJSONArray("gameCharas");
		roleList = JsonUtil.JsonToRole(bindRole);
		JSONArray photoWall = obj.getJSONArray("photoWall");
		photoList = JsonUtil.JsonToPhotoWall(photoWall);
		// viewPager

		if (url != null) {
			// The avatar goes first, then the photos; e.g. two wall photos give [avatar, photo1,
			// photo2], length 3, while with no avatar the array is just the two photos.
			String[] imagesUrl = new String[photoList.size() + 1];
			imagesUrl[0] = url;
			for (int i = 1; i < photoList.size() + 1; i++) {
				imagesUrl[i] = photoList.get(i - 1).getImgUrl();
			}
			vp.setImagesUrl(imagesUrl);
		} else {
			String[] imagesUrl = new String[photoList.size()];
			for (int i = 0; i < photoList.size(); i++) {
				imagesUrl[i] = photoList.get(i).getImgUrl();
			}
			vp.setImagesUrl(imagesUrl);
		}
		JSONArray usual_game = obj.getJSONArray("games");
		List<Game> gameList = JsonUtil.JsonToGame(usual_game);
		setGameIcon(gameList);
	}

	public void setGameIcon(List<Game> gameList){
		// Handles one to three games; with zero or more than three the icons keep their earlier
		// state, and the one-game case sets the first icon without changing its visibility.
		if(gameList.size() > 0){
			switch (gameList.size()) {
			case 1:
				setUsuallyGame(gameIcon_1, gameList.get(0).getGameId());
				gameIcon_2.setVisibility(View.GONE);
				gameIcon_3.setVisibility(View.GONE);
				break;
			case 2:
				gameIcon_2.setVisibility(View.VISIBLE);
				gameIcon_3.setVisibility(View.GONE);
				setUsuallyGame(gameIcon_1, gameList.get(0).getGameId());
				setUsuallyGame(gameIcon_2, gameList.get(1).getGameId());
				break;
			case 3:
				gameIcon_2.setVisibility(View.VISIBLE);
				gameIcon_3.setVisibility(View.VISIBLE);
				setUsuallyGame(gameIcon_1, gameList.get(0).getGameId());
				setUsuallyGame(gameIcon_2, gameList.get(1).getGameId());
				setUsuallyGame(gameIcon_3, gameList.get(2).getGameId());
				break;
			default:
				break;
			}
		}
	}

	public void dealWithMember(Member member) {
		// Used for one's own page and for the parcel from message 100; ends with initData, which
		// reads the lists set here.
		if(member != null){
			if(member.getNickname() != null){
				nickName.setText(member.getNickname());
			}
			if(member.getGender() != null){
				// Gender must be a numeric string: Integer.valueOf throws NumberFormatException on
				// anything else, and nothing here catches it.
				setGenderImgBg(Integer.valueOf(member.getGender()));
			}
			// Age is shown only when a birthday is present, though the text comes from getAge.
			if(member.getBirthday() != null){
				age.setText(member.getAge());
			}
			if(member.getCityName() != null){
				cityName.setText(member.getCityName());
			}
			if(member.getExplanation() != null){
				des.setText(member.getExplanation().trim());
			}
			// getJoinedGroup, getBindedGameRoles and getPlayerPhotosWall must be non-null, since
			// their lists are read at once.
			groupList = member.getJoinedGroup().getGroups();
			roleList = member.getBindedGameRoles().getGameRoles();
			photoList = member.getPlayerPhotosWall().getPhotosURL();
			List<Game> gameList = member.getFavoriteGame();
			setGameIcon(gameList);
			initData();
		}
	}

	public void setUsuallyGame(ImageView view, String gameId) {
		// The game ID must be a numeric string, or Integer.valueOf throws. IDs other than 1 to 3
		// get the generic icon, set as the image.
		switch (Integer.valueOf(gameId)) {
		case 1:
			view.setImageResource(R.drawable.icon_lol);
			break;
		case 2:
			view.setImageResource(R.drawable.icon_doat2);
			break;
		case 3:
			view.setImageResource(R.drawable.icon_wow);
			break;
		default:
			view.setImageResource(R.drawable.icon_other);
			break;
		}
	}

	public void setGenderImgBg(int genderType){
		//男
		if(1 == genderType ){
			gender.setImageResource(R.drawable.male);
			age_gender_layout.setBackgroundResource(R.drawable.male_bg);
		//女
		} else if(2==genderType){
			gender.setImageResource(R.drawable.female);
			age_gender_layout.setBackgroundResource(R.drawable.female_bg);
		//默认
		}else{
			gender.setImageResource(R.drawable.female);
			age_gender_layout.setBackgroundResource(R.drawable.female_bg);
		}
	}

	public void initData() {
		if(member != null){
			// Another user's nickname becomes the title; one's own page, or a missing or empty
			// nickname, shows the fixed title instead.
			if(member.getNickname() != null && !member.getNickname().isEmpty() && !isMySelf){
				topMiddleTxt.setText(member.getNickname());
			}else {
				topMiddleTxt.setText("个人详情");
			}
			cityName.setText(member.getCityName());
			// getData must be non-null; its counts are written with "" + so the like count stays a
			// plain integer that the /yokaer/like branch can parse.
			YokaerData data=member.getData();
			yoka_order_num.setText(""+data.getOrderNum());
			hot_num.setText(""+data.getHotScore());
			pc_praise_num.setText(""+data.getLikeNum());
			mRatingBar.setStar(data.getScore());
			// Each price row is shown only when its mode is on; an empty price leaves the row
			// visible with whatever text it held before.
			if(data.isOnLine()){
				online_layout.setVisibility(View.VISIBLE);
				String onLinePriceString=data.getOnLinePrice();
				if(!TextUtils.isEmpty(onLinePriceString)){
					onLinePrice.setText(onLinePriceString+"元/h");
				}
			}else{
				online_layout.setVisibility(View.GONE);
			}
			//是否可陪玩
			if(data.isOffLine()){
				offline_layout.setVisibility(View.VISIBLE);
				//下陪价格
				String offLinePriceString=data.getOffLinePrice();
				if(!TextUtils.isEmpty(offLinePriceString)){
					offLinePrice.setText(offLinePriceString+"元/h");
				}
			}else{
				offline_layout.setVisibility(View.GONE);
			}
			
			bindRoles = (ListView) findViewById(R.id.bind_roles);
			final List<GameRole> gameroles = new ArrayList<GameRole>();
			// Copies at most two roles: the loop breaks after index 1, so five roles give roles 0
			// and 1, and one role gives just that one.
			for (int i = 0; i < roleList.size(); i++) {
				gameroles.add(roleList.get(i));
				if(i==1){
					break;
				}
			}
			if(gameroles.size() > 0){
				bind_line.setVisibility(View.VISIBLE);
			}else {
				bind_line.setVisibility(View.GONE);
			}
			roleAdapter = new BindRolesAdapter(getApplicationContext(), gameroles, 0);
			bindRoles.setAdapter(roleAdapter);
			// Runs after setAdapter, because the height is worked out from the adapter's rows.
			ViewTools.setListViewHeightBasedOnChildren(bindRoles);
			bindRoles.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					GameRole entity = gameroles.get(position);
					Intent intent = new Intent();
					intent.putExtra("playerName", entity.getRole());
					intent.putExtra("serverName", entity.getAreaServer());
					// A role opens the LOL detail when its name is "LOL" or its id is "1", and the
					// WOW detail for "WOW" or "3"; other games leave the intent with no component,
					// so nothing starts.
					if("LOL".equals(entity.getGameName()) || "1".equals(entity.getGameId())){
						intent.setClass(YokerDetailsActivity.this, LOLRoleDetailActivity.class);
					}else if("WOW".equals(entity.getGameName()) || "3".equals(entity.getGameId())){
						intent.setClass(YokerDetailsActivity.this, WOWRoleDetailActivity.class);
					}
					if (intent.getComponent() != null) {
						startActivity(intent);
					}
				}
			});
			joinedGroup = (ListView) findViewById(R.id.in_group);
			final List<Group> groups = new ArrayList<Group>();
			// Same two-item cap as roles, which keeps the click position in initId lined up with
			// groupList.
			for (int i = 0; i < groupList.size(); i++) {
				groups.add(groupList.get(i));
				if(i==1){
					break;
				}
			}
			if(groups.size() > 0){
				group_line.setVisibility(View.VISIBLE);
			}else {
				group_line.setVisibility(View.GONE);
			}
			groupAdapter = new JoinGroupAdapter(getApplicationContext(), groups, 0, userId);
			joinedGroup.setAdapter(groupAdapter);
			if(isMySelf){
				// One's own page builds the carousel here from the cached member's thumbnail;
				// getIsMySelf has already required a logged-in member.
				String url = SharePreferenceUtil.getInstance().getIp() + ":" + SharePreferenceUtil.getInstance().getPort() + SunflowerApp.getMember().getThmPhotoURL();
				String[] imagesUrl = new String[photoList.size() + 1];
				imagesUrl[0] = url;
				for (int i = 1; i < photoList.size() + 1; i++) {
					imagesUrl[i] = photoList.get(i - 1).getImgUrl();
				}
				vp.setImagesUrl(imagesUrl);
			}
			ViewTools.setListViewHeightBasedOnChildren(joinedGroup);
		}
	}

	public List<?> removeDataFromList(List<?> list) {
		List<?> tempList = list;
		if (list.size() > 2) {
			for (int i = 1; i < tempList.size(); i++) {
				list.remove(i);
			}
		}
		return tempList;
	}

	/**
	 * msg.what 0 brings a JSON reply whose "url" names the request and whose "ret" is "0" on
	 * success (otherwise "msg" is shown); msg.what 100 brings a Member parcel.
	 */
	class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:// 网络请求返回数据
				JSONObject obj = (JSONObject) msg.obj;
				try {
					if ("/users/me/follow_user".equals(obj.getString("url"))) {
						if ("0".equals(obj.getString("ret"))) {
							Toast.makeText(getApplicationContext(),"关注成功！", Toast.LENGTH_SHORT).show();

							CommonUtils.sendCMDMsg(userId, "com.fenlerio.sunflower.im.cmd.follow_or_unfollow");
							// The followed user is read from rows[0].target and added to the
							// cached attention list unless one with the same user id is already
							// there, so following twice adds no duplicate.
							Attentions attentions = JsonUtil.jsonToAttention(obj.getJSONArray("rows").getJSONObject(0).getJSONObject("target"));
							boolean isExit = false;
							for (Attentions a : SunflowerApp.getMember().getAttentions()) {
								if (a.getUserId().equals(
										attentions.getUserId())) {
									isExit = true;
									break;
								}
							}
							if (!isExit) {
								SunflowerApp.getMember().getAttentions().add(attentions);
							}
							
							iv_attention.setImageResource(R.drawable.im_attention_no);
							isAttentioned = true;
						} else {
							Toast.makeText(getApplicationContext(),obj.getString("msg"), Toast.LENGTH_SHORT).show();
						}
					} else if ("/users/me/cancelfollow_user".equals(obj.getString("url"))) {
						if ("0".equals(obj.getString("ret"))) {
							Toast.makeText(getApplicationContext(),"取消关注成功！",
									Toast.LENGTH_SHORT).show();
							// Here rows[0] is read directly, not its target object; the entry is
							// removed from the cached list only after a matching user id was
							// found.
							Attentions attentions = JsonUtil.jsonToAttention(obj.getJSONArray("rows").getJSONObject(0));
							CommonUtils.sendCMDMsg(userId, "com.fenlerio.sunflower.im.cmd.follow_or_unfollow");
							boolean isExit = false;
							for (Attentions a : SunflowerApp.getMember()
									.getAttentions()) {
								if (a.getUserId().equals(
										attentions.getUserId())) {
									isExit = true;
									break;
								}
							}
							if (isExit) {
								SunflowerApp.getMember().getAttentions().remove(attentions);
							}
							
							iv_attention.setImageResource(R.drawable.im_attention_yes);
							isAttentioned = false;
						} else {
							Toast.makeText(getApplicationContext(),obj.getString("msg"), Toast.LENGTH_SHORT).show();
						}
					} else if ("/users/personalInfo".equals(obj.getString("url"))) {
						jsonObj = (JSONObject) msg.obj;
						// member is parsed before dealWithJSon and initData, since initData reads
						// it and the lists that dealWithJSon fills; the order button shows only
						// for members where isYokaer is true.
						member = JsonUtil.jsonToMember(jsonObj);
						YKLog.e(Tag, "jsonToMember--->userId:"+member.getPlayerId());
						dealWithJSon();
						initData();
						if(member.isYokaer()){
							im_youka_yue.setVisibility(View.VISIBLE);
						}else{
							im_youka_yue.setVisibility(View.GONE);
						}
					}else if("/users/blackList/remove".equals(obj.getString("url"))) {
						if("0".equals(obj.getString("ret"))) {
							Toast.makeText(getApplicationContext(), "解除成功！", Toast.LENGTH_SHORT).show();
							finish();
						} else {
							Toast.makeText(getApplicationContext(), obj.getString("msg"), Toast.LENGTH_SHORT).show();
						}
					} else if ("/users/game/following".equals(obj.getString("url"))) {
						if("0".equals(obj.getString("ret"))){
							JSONArray usual_game = obj.getJSONArray("rows");
							// An empty reply keeps the current icons; otherwise the cached
							// member's favourite games are replaced in place with the reply's
							// list.
							if(usual_game.length() != 0){
								List<Game> gameList = JsonUtil.JsonToGame(usual_game);
								setGameIcon(gameList);
								if (member != null) {
									member.getFavoriteGame().clear();
									Game[] aGame=new Game[gameList.size()];
									int i=0;
									for(Game game:gameList){
										member.getFavoriteGame().add(game);
										aGame[i]=game;
										i++;
									}
								}
							}
						}
					} else if ("/community/user_news/latest".equals(obj.getString("url"))) {
						if("0".equals(obj.getString("ret"))) {
							JSONArray jsonArray =  obj.getJSONArray("rows");
							if(jsonArray.length() != 0) {
								// The post block appears only on another user's page; a pubTime
								// that is missing or the string "null" hides the whole block even
								// if content exists.
								if(isMySelf) {
									dynamic.setVisibility(View.GONE);
								} else {
									if(jsonArray.length() == 0){
										dynamic.setVisibility(View.GONE);
									} else {
										dynamic.setVisibility(View.VISIBLE);
										JSONObject job = jsonArray.getJSONObject(0);
										if(job.has("pubTime") && !job.getString("pubTime").equals("null")){
											newsUpdateTime.setText(job.getString("pubTime"));
										} else {
											dynamic.setVisibility(View.GONE);
										}
										if(job.has("content")){
											if(!job.getString("content").equals("null")){
												newestContent.setText(job.getString("content"));
											}
										}
										if(job.has("total")){
											if(job.getString("total").equals("null")){
												
											}
										}
										if(job.has("pics")){
											if(!job.getString("pics").equals("null")){
												// Only the first picture is shown; an empty pics
												// array makes the image INVISIBLE, so it keeps its
												// space.
												if(job.getJSONArray("pics").length() > 0){
													newsImg.setVisibility(View.VISIBLE);
													FrescoUtils.setBitmapFromYouKa(newsImg, job.getJSONArray("pics").getString(0));
												}else{
													newsImg.setVisibility(View.INVISIBLE);
												}
											}
										}
									}
								}
							}
						}
					} else if ("/users/relation".equals(obj.getString("url"))) {
						if("0".equals(obj.getString("ret"))){
							JSONArray jsonArray=obj.getJSONArray("rows");
							if(jsonArray.length()!=0){
								JSONObject json=jsonArray.getJSONObject(0);
								if(json.has("following")){
									// A missing "following" key keeps the previous value, and the
									// icon is redrawn from it either way.
									isAttentioned = json.getBoolean("following");
								}
								if(isAttentioned){
									iv_attention.setImageResource(R.drawable.im_attention_no);
								}else {
									iv_attention.setImageResource(R.drawable.im_attention_yes);
								}
								//是否点过赞
								if(json.has("isLiking")){
									if(json.getBoolean("isLiking")){
										pc_praise_img.setImageResource(R.drawable.icon_praise);
									}else{
										pc_praise_img.setImageResource(R.drawable.icon_praise_no);
									}
								}	
							}	
						}
					} else if ("/users/dynaInfo".equals(obj.getString("url"))) {
						if("0".equals(obj.getString("ret"))){
							JSONArray jsonArray=obj.getJSONArray("rows");
							if(jsonArray.length()!=0){
								JSONObject job = jsonArray.getJSONObject(0);
								if(job.has("newsNum") && newsTotalNum != null) {
									newsTotalNum.setText(job.getInt("newsNum")+"");
								}
							}
						}
					}else if ("/yokaer/like".equals(obj.getString("url"))) {
						if("0".equals(obj.getString("ret"))){
							JSONArray jsonArray=obj.getJSONArray("rows");
							if(jsonArray.length()!=0){
								JSONObject json=jsonArray.getJSONObject(0);
								// liking true adds one to the displayed count and false takes one
								// away; e.g. "12" becomes 13 or 11, worked from the TextView's
								// text, not from the server.
								boolean isLiking=json.getBoolean("liking");
								if(isLiking){
									pc_praise_img.setImageResource(R.drawable.icon_praise);
									Integer num=Integer.valueOf(pc_praise_num.getText().toString());
									num++;
									pc_praise_num.setText(""+num);
								}else{
									pc_praise_img.setImageResource(R.drawable.icon_praise_no);
									Integer num=Integer.valueOf(pc_praise_num.getText().toString());
									num--;
									pc_praise_num.setText(""+num);
								}
								
							}
						
						}
					}else if("/users/netbar/follows".equals(obj.getString("url"))){
						// This branch does not check "ret"; any non-empty rows array marks a bar
						// as set and shows at most the first two cafes.
						if(obj.getJSONArray("rows").length()>0){
							isUserSetBar=true;
							List<NetCafe> list=JsonUtil.JsonToCafe(obj.getJSONArray("rows"));
							List<NetCafe> nList=new ArrayList<NetCafe>();
							for(int i=0;i<list.size();i++){
								NetCafe cafe=list.get(i);
								nList.add(cafe);
								if(i==1){
									break;
								}
							}
							if(nList.size() > 0){
								netbar_line.setVisibility(View.VISIBLE);
							}else{
								netbar_line.setVisibility(View.GONE);
							}
							barAdapter = new FavoriteNetCafesAdapter(YokerDetailsActivity.this, nList, 0);
							protectBars.setAdapter(barAdapter);
							ViewTools.setListViewHeightBasedOnChildren(protectBars);
						}else{
							isUserSetBar=false;
						}
						
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				break;
			case 100:
				// Marks that member came from a parcel, so the edit screen in onClick receives it.
				intentState = true;
				Bundle b = msg.getData();
				member = b.getParcelable("member");
				int roleSize = member.getBindedGameRoles().getGameRoles().size();
				dealWithMember(member);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Opens the full-screen viewer with every wall photo URL and the tapped position as the
		// start index; nothing happens while photoList is null.
		if (photoList != null) {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			ArrayList<String> urlLsit = new ArrayList<String>();
			for (Photo photo : photoList) {
				urlLsit.add(photo.getImgUrl());
			}
			bundle.putStringArrayList("photoWallDetails", urlLsit);
			bundle.putInt("photoWallCurrentNum", position);
			intent.putExtra("photo_bundle", bundle);
			intent.setClass(this, PhotoViewPagerActivity.class);
			startActivity(intent);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		//从UpdatePersonDetailsActivity返回
		case UPDATE_DETAILS:
			// Reloads the header from preferences; a gender that is not a number or a birthday
			// that will not parse is only logged, and that field keeps its old value.
			if (resultCode == RESULT_OK) {
				nickName.setText(SharePreferenceUtil.getInstance().getNickname());
				try {
					setGenderImgBg(Integer.parseInt(SharePreferenceUtil.getInstance().getGender()));
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				try {
					age.setText(TimeConversion.calAgeByBirth(SharePreferenceUtil.getInstance().getBirthday()));
				} catch (ParseException e) {
					e.printStackTrace();
				}
				cityName.setText(SharePreferenceUtil.getInstance().getCityName());
				des.setText(SharePreferenceUtil.getInstance().getDes());
				setGameIcon(SunflowerApp.getMember().getFavoriteGame());
			}
			break;
			//从popMenu页面返回
		case pop_req:
			// Result 12 means the popmenu unfollowed this user: the icon and flag are reset and
			// the matching cached attention is removed.
			if(resultCode == 11){

			}else if(resultCode == 12){
				iv_attention.setImageResource(R.drawable.im_attention_yes);
				isAttentioned = false;
				String userId=data.getStringExtra("userId");
				if(SunflowerApp.getMember() != null && SunflowerApp.getMember().getAttentions().size() > 0){
					for(Attentions a : SunflowerApp.getMember().getAttentions()){
						if(userId.equals(a.getUserId())){
							// break right after remove keeps the for-each loop from moving on
							// after the list has changed, which would throw
							// ConcurrentModificationException.
							SunflowerApp.getMember().getAttentions().remove(a);
							break;
						}
					}
				}
			}
			
			break;
		default:
			break;
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		YKLog.i(Tag, "--->onResume");
		// These three requests go out on every resume, so the post count, net cafes and game icons
		// refresh after returning from the screens that edit them.
		Map<String, String> param = new HashMap<String, String>();
		param.put("userId", userId);
		new JsonObjectRequestForResponse(YokerDetailsActivity.this, 0, "/users/dynaInfo", param, myHandler, false);
		new JsonObjectRequestForResponse(YokerDetailsActivity.this, 0, "/users/netbar/follows", param, myHandler, false);
		new JsonObjectRequestForResponse(YokerDetailsActivity.this, 0, "/users/game/following", param, myHandler, false);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		YKLog.i(Tag, "onNewIntent");
		// setIntent makes later getIntent calls see the new intent; initView then reloads for the
		// new user with the views already bound.
		setIntent(intent);
		initView(intent);
	}

	@Override
	protected void onPause() {
		super.onPause();
		YKLog.i(Tag, "onPause");
	}

	@Override
	protected void onStop() {
		super.onStop();
		YKLog.i(Tag, "onStop");
	}

	@Override
	public void finish() {
		super.finish();
		YKLog.i(Tag, "finish");
		if(isAttentioned){
			isAttentioned = false;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		YKLog.i(Tag, "onDestroy");
		
	}
	
	private int getStatusBarHeight() {
		int result = 0;
		// The height is looked up as the platform dimen status_bar_height; if it is not found or
		// is 0, 75px is used.
		int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			result = getResources().getDimensionPixelSize(resourceId);
		}
		if (result == 0) {
			result = 75;
		}
		return result;
	}
}
