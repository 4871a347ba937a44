/*
 * Shows one user's profile page, for the signed-in user or for another user, and offers follow,
 * chat, praise, order and blacklist-removal actions when viewing someone else. onCreate and
 * onNewIntent read the target id from the intent and build the views through initView; for another
 * user they also ask the server for the follow and like relation. onResume loads the member, from
 * the app's in-memory member for oneself, otherwise from the local database and then the server,
 * and also requests post counts, followed net bars and the latest post. Every reply reaches
 * MyHandler: what 0 carries a JSON reply routed by its "url" field, and what 100 carries a Member
 * read from the database. The handler, initData and the click handlers share the member, its
 * group, role and photo lists, and the follow, net-bar and intentState flags.
 */
package com.fenlerio.sunflower.personCenter.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.fenlerio.sunflower.db.SunflowerDB;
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
import com.fenlerio.sunflower.personCenter.adapter.BindRolesAdapter;
import com.fenlerio.sunflower.personCenter.adapter.FavoriteNetCafesAdapter;
import com.fenlerio.sunflower.personCenter.adapter.JoinGroupAdapter;
import com.fenlerio.sunflower.personCenter.adapter.PhotoWallAdapter;
import com.fenlerio.sunflower.personCenter.ui.NoScroolGridView;
import com.fenlerio.sunflower.preference.SharePreferenceUtil;
import com.fenlerio.sunflower.searchMatch.activity.LOLRoleDetailActivity;
import com.fenlerio.sunflower.searchMatch.activity.WOWRoleDetailActivity;
import com.fenlerio.sunflower.searchMatch.entity.Game;
import com.fenlerio.sunflower.searchMatch.entity.GameRole;
import com.fenlerio.sunflower.subscribe.entity.NetCafe;
import com.fenlerio.sunflower.ui.RatingBar;
import com.fenlerio.sunflower.utils.CommonUtils;
import com.fenlerio.sunflower.utils.FrescoUtils;
import com.fenlerio.sunflower.utils.TimeConversion;
import com.fenlerio.sunflower.utils.ViewTools;
import com.fenlerio.sunflower.utils.YKLog;
import com.fenlerio.sunflower.yoka.activity.CreatOrderActivity;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyDetailsActivity extends BaseActivity implements OnClickListener,
		OnItemClickListener {

	private static final String tag = "MyDetails";
	/**
	 * Intent extra keys; callers put the profile owner's id under WHOSE_ID and the entry source
	 * under WHOSE_ACTIVITY.
	 */
	public static final String WHOSE_ID = "user_id";
	public static final String WHOSE_ACTIVITY = "whose_activity";
	public static final int BIND_ROLES = 0x01;
	public static final int IN_GROUP = 0x02;
	public static final int COLLECT_INTENT_BAR = 0x03;
	/**
	 * Request code for the edit-profile screen; onActivityResult refreshes the basic fields when
	 * it returns RESULT_OK.
	 */
	public static final int UPDATE_DETAILS = 0x04;
	/**
	 * Request code for the CommunityPopmenu screen; its result codes 14 and 12 are handled in
	 * onActivityResult.
	 */
	public static final int pop_req = 5;

	private NoScroolGridView photoGrid;
	private TextView nickName, age, cityName, des, userNo, newsTotalNum,
			newestContent, newsUpdateTime;
	private SimpleDraweeView newsImg;;
	private ImageView gender;
	private View netbar_line, group_line, dynamic, bind_line;
	private ListView bindRoles, joinedGroup, protectBars;
	private BindRolesAdapter roleAdapter;
	private JoinGroupAdapter groupAdapter;
	private FavoriteNetCafesAdapter barAdapter;
	private PhotoWallAdapter photoAdapter;
	private Member member;
	private List<GameRole> roleList;
	private List<Group> groupList;
	private List<Photo> photoList;
	private JSONObject jsonObj;
	private ImageView gameIcon_1, gameIcon_2, gameIcon_3;
	private RelativeLayout age_gender_layout;
	private LinearLayout im_youka_yue,nearby_im, nearby_attention,
			online_layout, offline_layout;
	private TextView black_remove;

	private LinearLayout nearByLayout;// 中间一块
	private String userId;
	private ImageView topLeftImg;
	private RatingBar mRatingBar;
	private TextView topMiddleTxt;
	private ImageView topRightImg;
	private TextView yoka_order_num, yoka_comment_num;
	private LinearLayout pc_yoka_layout;
	private MyHandler myHandler;
	/**
	 * Read once when the activity is constructed; every self-or-other decision compares userId
	 * against this value.
	 */
	private String spUserId = SharePreferenceUtil.getInstance().getUserId();
	private TextView hot_num;
	private TextView pc_praise_num;
	private ImageView pc_praise_img;
	private LinearLayout pc_praise_layout;
	/**
	 * Set only when the member came from the local database (message 100); only then does the edit
	 * screen receive the member in its bundle.
	 */
	private boolean intentState = false;
	/**
	 * Follow state for the viewed user, set from the relation reply, a successful follow or an
	 * unfollow result from the pop menu, and passed to CommunityPopmenu.
	 */
	private boolean isAttentioned = false;
	/**
	 * Set from the followed-net-bar reply; for one's own profile it chooses between
	 * ChangeDefaultBarActivity and ConfigBarActivity.
	 */
	private boolean isUserSetBar = false;

	/**
	 * which_activity==0 表明此界面是由一般 “附近”进入。 which_activity==1
	 * 表明此界面是由黑名单列表进入。此时屏蔽中间一块的内容，转而显示“移除黑名单”的按钮。
	 */
	private int which_activity = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.person_details);
		// The handler is built on the main thread, so network replies and the database task's
		// message are handled where views can be touched.
		myHandler = new MyHandler();
		Intent intent = getIntent();
		userId = intent.getStringExtra(WHOSE_ID);
		which_activity = intent.getIntExtra(WHOSE_ACTIVITY, 0);
		initView();
		// One map serves endpoints that read the same target id under different parameter names,
		// so the id is put under all three keys.
		Map<String, String> param = new HashMap<String, String>();
		param.put("followId", userId);
		param.put("userId", userId);
		param.put("targetId", userId);
		// The relation request is only needed for another user's page; a null id is treated as
		// another user here.
		if (userId == null || !userId.equals(spUserId)) {
			new JsonObjectRequestForResponse(MyDetailsActivity.this,
					0, "/users/relation", param,
					myHandler, true);
		}
	}

	public void initView() {
		photoGrid = (NoScroolGridView) findViewById(R.id.person_gridview);
		photoGrid.setOnItemClickListener(this);
		topLeftImg = (ImageView) findViewById(R.id.default_goback);
		topLeftImg.setImageResource(R.drawable.top_default_goback);
		topMiddleTxt = (TextView) findViewById(R.id.default_middle_txt);
		topRightImg = (ImageView) findViewById(R.id.default_right_img);
		topLeftImg.setOnClickListener(this);
		topRightImg.setOnClickListener(this);

		// 如果是本人的头信息
		if (userId != null && userId.equals(spUserId)) {
			topMiddleTxt.setText("个人详情");
			topRightImg.setImageResource(R.drawable.community_dynamic);
		} else {
			topMiddleTxt.setText("");
			topRightImg.setImageResource(R.drawable.community_add);
			// This replaces the activity-level listener set just above, so for another user a tap
			// opens the pop menu, with the current follow state, instead of the default_right_img
			// case in onClick.
			topRightImg.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(MyDetailsActivity.this,
							CommunityPopmenu.class);
					intent.putExtra("pop_attention", isAttentioned);
					intent.putExtra("popmenu_type", 5);
					intent.putExtra("popmenu_dynamic_owner_id", userId);
					startActivityForResult(intent, pop_req);
				}
			});
		}

		// 最新动态
		dynamic = findViewById(R.id.person_details_dynamic);
		newsTotalNum = (TextView) dynamic.findViewById(R.id.my_dynamic_num);
		newestContent = (TextView) dynamic
				.findViewById(R.id.my_dynamic_newest_content);
		newsUpdateTime = (TextView) dynamic.findViewById(R.id.my_dynamic_time);
		newsImg = (SimpleDraweeView) dynamic.findViewById(R.id.my_dynamic_img);
		// The latest-post block is hidden on one's own page and reset to zero or empty text for
		// others until the latest-news reply fills it.
		if (userId.equals(spUserId)) {
			dynamic.setVisibility(View.GONE);
		} else {
			dynamic.setVisibility(View.VISIBLE);
			newsTotalNum.setText("0");
			newestContent.setText("");
			newsUpdateTime.setText("");
			LinearLayout my_dynamic = (LinearLayout) dynamic
					.findViewById(R.id.my_dynamic);
			my_dynamic.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View paramView) {
					// Hands the current member to the app before opening the post list; it is
					// still null if no profile data has loaded yet.
					SunflowerApp.setOtherMember(member);
					Intent intent = new Intent();
					intent.setClass(MyDetailsActivity.this,
							MyDynamicActivity.class);
					intent.putExtra("userId", userId);
					startActivity(intent);
				}
			});
		}

		// 绑定角色
		View bind_role = findViewById(R.id.person_details_bind_role);
		bind_role.setBackgroundColor(Color.WHITE);
		bind_line = bind_role.findViewById(R.id.bind_divider);
		LinearLayout bind_lay_out = (LinearLayout) bind_role
				.findViewById(R.id.my_detail_bind_role);
		LinearLayout my_detail_bind_role_layout = (LinearLayout) bind_role
				.findViewById(R.id.my_detail_bind_role_layout);
		my_detail_bind_role_layout.setClickable(true);
		my_detail_bind_role_layout.setOnClickListener(this);

		// 同一为绑定角色框增加小横线
		View collect_bar = findViewById(R.id.person_details_collect_bar);
		collect_bar.setBackgroundColor(Color.WHITE);
		netbar_line = collect_bar.findViewById(R.id.netbar_divider);

		// 加入的群组
		View join_group = findViewById(R.id.person_details_join_group);
		join_group.setBackgroundColor(Color.WHITE);
		group_line = join_group.findViewById(R.id.group_divider);

		LinearLayout my_detail_in_group_lay_out = (LinearLayout) join_group
				.findViewById(R.id.my_detail_in_group_lay_out);
		my_detail_in_group_lay_out.setClickable(true);
		my_detail_in_group_lay_out.setOnClickListener(this);
		LinearLayout my_detail_collect_bar_layout = (LinearLayout) collect_bar
				.findViewById(R.id.my_detail_collect_bar_layout);
		my_detail_collect_bar_layout.setClickable(true);
		my_detail_collect_bar_layout.setOnClickListener(this);

		protectBars = (ListView) collect_bar
				.findViewById(R.id.protect_internet_bar);
		bindRoles = (ListView) bind_lay_out.findViewById(R.id.bind_roles);
		joinedGroup = (ListView) join_group.findViewById(R.id.in_group);
		joinedGroup.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The adapter shows at most the first two groups of groupList, so a tapped
				// position 0 or 1 indexes the same group in the full list.
				if (groupList == null || groupList.size() == 0) {
					return;
				}
				Intent intent = new Intent();
				intent.setClass(MyDetailsActivity.this,
						GroupDetailActivity.class);
				intent.putExtra("group_id",
						groupList.get(position).getGroupId());
				startActivity(intent);
			}
		});
		// Empty lists let initData and the photo click handler run before data arrives;
		// dealWithJSon or dealWithMember later replace them.
		roleList = new ArrayList<GameRole>();
		groupList = new ArrayList<Group>();
		photoList = new ArrayList<Photo>();

		// 基本设置
		View person_detail = findViewById(R.id.person_details_basic_info);
		nickName = (TextView) person_detail.findViewById(R.id.details_nickname);
		nickName.setText("");
		cityName = (TextView) person_detail.findViewById(R.id.details_address);
		cityName.setText("");
		des = (TextView) person_detail.findViewById(R.id.details_des);
		des.setText("");
		age = (TextView) person_detail.findViewById(R.id.basic_age);
		age.setText("");
		age_gender_layout = (RelativeLayout) person_detail
				.findViewById(R.id.gender_age_lay_out);

		gender = (ImageView) person_detail.findViewById(R.id.basic_gender_img);

		userNo = (TextView) person_detail.findViewById(R.id.details_youka_num);
		userNo.setText("");
		gameIcon_1 = (ImageView) person_detail.findViewById(R.id.usual_game_1);
		gameIcon_2 = (ImageView) person_detail.findViewById(R.id.usual_game_2);
		gameIcon_3 = (ImageView) person_detail.findViewById(R.id.usual_game_3);

		online_layout = (LinearLayout) person_detail
				.findViewById(R.id.online_layout);
		offline_layout = (LinearLayout) person_detail
				.findViewById(R.id.offline_layout);

		// 附近
		nearByLayout = (LinearLayout) findViewById(R.id.nearby_layout);
		black_remove = (TextView) findViewById(R.id.black_remove);
		black_remove.setClickable(true);
		black_remove.setOnClickListener(this);
		nearby_im = (LinearLayout) findViewById(R.id.nearby_im);
		nearby_im.setClickable(true);
		nearby_im.setOnClickListener(this);
		nearby_attention = (LinearLayout) findViewById(R.id.nearby_attention);
		nearby_attention.setClickable(true);
		nearby_attention.setOnClickListener(this);
		im_youka_yue = (LinearLayout) findViewById(R.id.im_youka_yue);
		im_youka_yue.setClickable(true);
		im_youka_yue.setOnClickListener(this);
		// 有咖数据
		View yoka_data = (View) findViewById(R.id.person_details_yoka_info);
		pc_yoka_layout = (LinearLayout) yoka_data
				.findViewById(R.id.pc_yoka_layout);
		mRatingBar = (RatingBar) yoka_data.findViewById(R.id.yoka_ratingbar);
		mRatingBar.setmClickable(false);
		yoka_order_num = (TextView) findViewById(R.id.yoka_order_num);

		yoka_comment_num = (TextView) findViewById(R.id.yoka_comment_num);
		yoka_comment_num.setOnClickListener(this);

		LinearLayout ll_yokerInfo = (LinearLayout) findViewById(R.id.ll_yokerInfo);
		ll_yokerInfo.setOnClickListener(this);

		hot_num = (TextView) findViewById(R.id.hot_num);
		pc_praise_layout = (LinearLayout) findViewById(R.id.pc_praise_layout);
		pc_praise_layout.setOnClickListener(this);
		pc_praise_num = (TextView) findViewById(R.id.pc_praise_num);
		pc_praise_img = (ImageView) findViewById(R.id.pc_praise_img);

		// On one's own page the action bar is hidden and praise is disabled. For another user,
		// entry from the blacklist (which_activity 1) swaps the action bar for the
		// remove-from-blacklist button.
		if (spUserId.equals(userId)) {
			nearByLayout.setVisibility(View.GONE);
			pc_praise_layout.setClickable(false);
		} else {
			nearByLayout.setVisibility(View.VISIBLE);
			black_remove.setVisibility(View.GONE);
			pc_praise_layout.setClickable(true);
			if (which_activity == 1) {
				nearByLayout.setVisibility(View.GONE);
				black_remove.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Sends a praise toggle for the viewed user; the /yokaer/like reply then sets the icon and
	 * moves the shown count up or down by one.
	 */
	private void praise() {
		Map<String, String> param = new HashMap<String, String>();
		param.put("targetId", userId);
		new JsonObjectRequestForResponse(MyDetailsActivity.this,
				1, "/yokaer/like", param, myHandler,
				true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.default_goback:
			finish();
			break;
		// Reached only on one's own page, because initView installs a separate listener on this
		// image for other users.
		case R.id.default_right_img:
			Intent intent = new Intent();
			intent.setClass(MyDetailsActivity.this,
					UpdatePersonDetailsActivity.class);
			if (intentState) {
				Bundle bundle = new Bundle();
				bundle.putParcelable("member", member);
				intent.putExtra("details", bundle);
			}
			MyDetailsActivity.this.startActivityForResult(intent, UPDATE_DETAILS);
			break;
		case R.id.my_detail_bind_role_layout:
			CommonUtils.goToBindRoles(MyDetailsActivity.this, userId, 10);
			break;
		// Another user's bars open in ConfigBarActivity with their id. For oneself, the choice
		// depends on whether the net-bar reply found any followed bars.
		case R.id.my_detail_collect_bar_layout:
			Intent collect_bar = new Intent();
			collect_bar.setClass(MyDetailsActivity.this,
					ConfigBarActivity.class);
			if (!userId.equals(spUserId)) {
				collect_bar.putExtra("userId", userId);
				MyDetailsActivity.this.startActivity(collect_bar);
			} else {
				if(isUserSetBar){					
					startActivity(new Intent(MyDetailsActivity.this,ChangeDefaultBarActivity.class));
				}else{
					startActivity(new Intent(MyDetailsActivity.this,ConfigBarActivity.class));
				}
			}
			break;
		case R.id.my_detail_in_group_lay_out:
			CommonUtils.goToGroups(MyDetailsActivity.this, userId, 10);
			break;
		case R.id.ll_yokerInfo:
			Intent intent2 = new Intent();
			intent2.putExtra("userId", userId);
			intent2.setClass(MyDetailsActivity.this,
					YokerAllOrderAppraisesActivity.class);
			startActivity(intent2);
			break;
		case R.id.pc_praise_layout:
			praise();
			break;
		case R.id.nearby_im:
			// Chat needs both the viewed member and the signed-in member, since their nicknames
			// and avatar URLs go into the chat intent; with no loaded member the tap does nothing.
			if (member != null) {
				Intent chat = new Intent(MyDetailsActivity.this,
						ChatActivity.class);
				chat.putExtra("userId", userId);
				chat.putExtra("chatType", 1);
				chat.putExtra("fromPersonDetails", true);
				chat.putExtra("toNickname", member.getNickname());
				chat.putExtra("toFigureUrl", member.getThmPhotoURL());
				if (SunflowerApp.getMember() == null) {
					Toast.makeText(MyDetailsActivity.this, "请重新登录", 0).show();
					return;
				}
				chat.putExtra("fromNickname", SunflowerApp.getMember()
						.getNickname());
				chat.putExtra("fromFigureUrl", SunflowerApp.getMember()
						.getThmPhotoURL());
				startActivity(chat);
			}
			break;
		// The reply is handled in MyHandler, which records the new attention in the app member and
		// hides this button.
		case R.id.nearby_attention:
			Map<String, String> param = new HashMap<String, String>();
			param.put("followId", userId);
			new JsonObjectRequestForResponse(MyDetailsActivity.this,
					1, "/users/me/follow_user", param,
					myHandler, true);
			break;
		case R.id.im_youka_yue:
			Intent yue = new Intent();
			yue.putExtra("id", userId);
			yue.setClass(MyDetailsActivity.this, CreatOrderActivity.class);
			startActivity(yue);
			break;
		// On success the reply handler shows a toast and closes this screen.
		case R.id.black_remove:
			Map<String, String> bparam = new HashMap<String, String>();
			bparam.put("targetId", userId);
			new JsonObjectRequestForResponse(MyDetailsActivity.this,
					1, "/users/blackList/remove", bparam,
					myHandler, true);
			break;
		default:
			break;
		}
	}

	/**
	 * Requests the full profile; MyHandler parses the reply into member, fills the views, then
	 * requests the followed games.
	 */
	public void accessServerForDetail(String userId) {
		Map<String, String> param = new HashMap<String, String>();
		param.put("userId", userId);
		System.out.println(param.toString());
		new JsonObjectRequestForResponse(MyDetailsActivity.this,
				0, "/users/personalInfo",
				param, myHandler, true);
	}

	/**
	 * 先从数据库读入信息，数据库中没有时再从服务器读取
	 */
	private void loadMemberFromDB(final String userId) {
		// doInBackground reads the database off the main thread. If a member is found it is
		// parceled into message 100 so dealWithMember runs on the main thread. onPostExecute then
		// falls back to the full server profile when nothing was found, or otherwise only
		// refreshes the followed games from the server.
		new AsyncTask<Void, Void, Boolean>() {
			@Override
			protected void onPostExecute(Boolean result) {
				super.onPostExecute(result);
				if (result == false) {
					accessServerForDetail(userId);
				} else {
					Map<String, String> param = new HashMap<String, String>();
					param.put("userId", userId);
					new JsonObjectRequestForResponse(MyDetailsActivity.this,
							0, "/users/game/following",
							param, myHandler, true);
				}
			}
			@Override
			protected Boolean doInBackground(Void... params) {
				Member member = SunflowerDB.getInstance().loadMember(userId);
				if (member == null) {
					return false;
				}
				Bundle bundle = new Bundle();
				bundle.putParcelable("member", member);
				Message msg = Message.obtain();
				msg.what = 100;
				msg.setData(bundle);
				myHandler.sendMessage(msg);
				return true;
			}

		}.execute();
	}

	/**
	 * Reads the first element of "rows" from the stored reply. Scalar fields are optional and
	 * guarded with has, but the four arrays must be present or getJSONArray throws, which the
	 * handler catches and prints. It replaces the group, role and photo lists, so initData must
	 * run after it.
	 */
	public void dealWithJSon() throws JSONException {
		JSONObject json = (JSONObject) jsonObj.getJSONArray("rows").get(0);
		if (json.has("nickname")) {
			nickName.setText(json.getString("nickname"));
			// Only one's own nickname is copied into preferences.
			if (userId != null && userId.equals(spUserId)) {
				SharePreferenceUtil.getInstance().setNickname(
						json.getString("nickname"));
			}
		}

		if (json.has("gender")) {
			setGenderImgBg(json.getInt("gender"));
		}

		if (json.has("age")) {
			age.setText(json.getString("age"));
		}

		if (json.has("des")) {
			des.setText(json.getString("des").trim());
		}
		if (json.has("userNo")) {
			userNo.setText(json.getString("userNo"));
		}

		JSONArray joinedGroup = json.getJSONArray("fgroups");
		groupList = JsonUtil.JsonToGroup(joinedGroup);

		JSONArray bindRole = json.getJSONArray("gameCharas");
		roleList = JsonUtil.JsonToRole(bindRole);
		JSONArray photoWall = json.getJSONArray("photoWall");
		photoList = JsonUtil.JsonToPhotoWall(photoWall);
		JSONArray usual_game = json.getJSONArray("games");
		List<Game> gameList = JsonUtil.JsonToGame(usual_game);
		setGameIcon(gameList);
	}

	/**
	 * One to three games set that many icons and hide the unused ones; an empty list, or more than
	 * three games, leaves the icons as they were.
	 */
	public void setGameIcon(List<Game> gameList) {
		if (gameList.size() > 0) {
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

	// 初始化是数据
	public void dealWithMember(Member member) {
		YKLog.e(tag, "885 dealWithMember entered");
		if (member != null) {
			if (member.getNickname() != null) {
				nickName.setText(member.getNickname());
			}
			if (member.getGender() != null) {
				setGenderImgBg(Integer.valueOf(member.getGender()));
			}
			// Age text is shown only when a birthday is stored.
			if (member.getBirthday() != null) {
				age.setText(member.getAge());
			}

			if (member.getCityName() != null) {
				cityName.setText(member.getCityName());
			}

			if (member.getExplanation() != null) {
				des.setText(member.getExplanation().trim());
			}

			if (member.getUserNo() != null) {
				userNo.setText(member.getUserNo());
			}
			groupList = member.getJoinedGroup().getGroups();

			roleList = member.getBindedGameRoles().getGameRoles();
			photoList = member.getPlayerPhotosWall().getPhotosURL();
			List<Game> gameList = member.getFavoriteGame();
			setGameIcon(gameList);
			initData();
		}
	}

	/**
	 * gameId must parse as an integer, otherwise Integer.valueOf throws. Ids 1 to 3 set the image;
	 * any other id sets the fallback icon as the image.
	 */
	public void setUsuallyGame(ImageView view, String gameId) {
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

	/**
	 * Only 1 picks the male icon and background; 2 and any other value get the female styling.
	 */
	public void setGenderImgBg(int i) {

		if (1 == i) {
			gender.setImageResource(R.drawable.male);
			age_gender_layout.setBackgroundResource(R.drawable.male_bg);
		} else if (2 == i) {
			gender.setImageResource(R.drawable.female);
			age_gender_layout.setBackgroundResource(R.drawable.female_bg);
		} else {
			gender.setImageResource(R.drawable.female);
			age_gender_layout.setBackgroundResource(R.drawable.female_bg);
		}
	}

	/**
	 * The whole body sits in one catch-all try, so a null member, null data or a null list stops
	 * the remaining view updates and only prints the trace.
	 */
	public void initData() {
		try {
			// Another user's nickname becomes the title when it is non-empty; one's own page and a
			// missing nickname fall back to the fixed title.
			if (member != null && member.getNickname() != null
					&& !member.getNickname().isEmpty()
					&& !userId.equals(spUserId)) {
				topMiddleTxt.setText(member.getNickname());
			} else {
				topMiddleTxt.setText("个人详情");
			}
			if (member.isYokaer()) {
				pc_yoka_layout.setVisibility(View.VISIBLE);
			} else {
				pc_yoka_layout.setVisibility(View.GONE);
			}
			cityName.setText(member.getCityName());
			YokaerData data = member.getData();
			yoka_order_num.setText("" + data.getOrderNum());

			yoka_comment_num.setText("" + data.getAppraiseNum());

			hot_num.setText("" + data.getHotScore());
			pc_praise_num.setText("" + data.getLikeNum());
			mRatingBar.setStar(data.getScore());

			if (data.isOnLine()) {
				online_layout.setVisibility(View.VISIBLE);
			} else {
				online_layout.setVisibility(View.GONE);
			}
			if (data.isOffLine()) {
				offline_layout.setVisibility(View.VISIBLE);
			} else {
				offline_layout.setVisibility(View.GONE);
			}
			photoAdapter = new PhotoWallAdapter(MyDetailsActivity.this,
					photoList);
			photoGrid.setAdapter(photoAdapter);
			// The grid is hidden only for a non-null empty list; a null list still leaves it
			// visible.
			if (photoList != null && photoList.size() == 0) {
				photoGrid.setVisibility(View.GONE);
			} else {
				photoGrid.setVisibility(View.VISIBLE);
			}

			// 绑定角色的adapter
			final List<GameRole> gameroles = new ArrayList<GameRole>();
			// Copies at most the first two roles: the loop breaks right after index 1, so five
			// roles give indices 0 and 1, and one role gives just index 0.
			for (int i = 0; i < roleList.size(); i++) {
				gameroles.add(roleList.get(i));
				if (i == 1) {
					break;
				}
			}
			if (gameroles.size() > 0) {
				bind_line.setVisibility(View.VISIBLE);
			} else {
				bind_line.setVisibility(View.GONE);
			}
			roleAdapter = new BindRolesAdapter(getApplicationContext(),
					gameroles, 0);
			bindRoles.setAdapter(roleAdapter);
			// Sized after the adapter is set so the new rows are taken into account.
			ViewTools.setListViewHeightBasedOnChildren(bindRoles);
			bindRoles.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					GameRole entity = gameroles.get(position);
					Intent intent = new Intent();
					intent.putExtra("playerName", entity.getRole());
					intent.putExtra("serverName", entity.getAreaServer());

					// The role's game is matched by name or by id: "LOL" or id "1" opens the LOL
					// detail, "WOW" or id "3" opens the WOW detail, and any other game ignores the
					// tap.
					if ("LOL".equals(entity.getGameName())
							|| "1".equals(entity.getGameId())) {// 英雄联盟
						intent.setClass(MyDetailsActivity.this,
								LOLRoleDetailActivity.class);
					} else if ("WOW".equals(entity.getGameName())
							|| "3".equals(entity.getGameId())) { // 魔兽世界
						intent.setClass(MyDetailsActivity.this,
								WOWRoleDetailActivity.class);
					} else {
						return;
					}
					startActivity(intent);
					
				}
			});

			List<Group> groups = new ArrayList<Group>();
			// Same first-two cut as the roles; groups beyond the second are not shown here.
			for (int i = 0; i < groupList.size(); i++) {
				groups.add(groupList.get(i));
				if (i == 1) {
					break;
				}
			}
			if (groups.size() > 0) {
				group_line.setVisibility(View.VISIBLE);
			} else {
				group_line.setVisibility(View.GONE);
			}
			groupAdapter = new JoinGroupAdapter(getApplicationContext(),
					groups, 0, userId);
			joinedGroup.setAdapter(groupAdapter);
			ViewTools.setListViewHeightBasedOnChildren(joinedGroup);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// list超过两个元素时，从下标1起删除部分元素
	public List<?> removeDataFromList(List<?> list) {
		List<?> tempList = list;
		if (list.size() > 2) {
			for (int i = 1; i < tempList.size(); i++) {
				list.remove(i);
			}
		}
		return tempList;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// Opens the photo viewer on the tapped photo, passing every photo URL so the viewer starts
		// at that position.
		if (photoList != null) {
			ArrayList<String> urlLsit = new ArrayList<String>();
			for (Photo photo : photoList) {
				urlLsit.add(photo.getImgUrl());
			}
			CommonUtils.goToCheckBigPhoto(MyDetailsActivity.this, urlLsit,
					position);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case UPDATE_DETAILS:
			// The basic fields are read back from preferences and the app member. A gender that
			// isn't a number or an unparsable birthday is printed and skipped, and the remaining
			// fields still update.
			if (resultCode == RESULT_OK) {
				nickName
						.setText(SharePreferenceUtil.getInstance().getNickname());
				try {
					setGenderImgBg(Integer.parseInt(SharePreferenceUtil
							.getInstance().getGender()));
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				try {
					age.setText(TimeConversion.calAgeByBirth(SharePreferenceUtil
							.getInstance().getBirthday()));
				} catch (ParseException e) {
					e.printStackTrace();
				}

				cityName.setText(SharePreferenceUtil.getInstance()
						.getCityName());
				des.setText(SharePreferenceUtil.getInstance().getDes());
				setGameIcon(SunflowerApp.getMember().getFavoriteGame());
			}
			break;
		case pop_req:
			// 14 passes the same result to this screen's caller and closes it; 11 is deliberately
			// a no-op.
			if (resultCode == 14) {
				setResult(14);
				finish();
			} else if (resultCode == 11) {

			} else if (resultCode == 12) {// 取消关注
				nearby_attention.setVisibility(View.VISIBLE);
				isAttentioned = false;
				// This local id comes from the pop menu's result and shadows the userId field.
				final String userId = data.getStringExtra("userId");
				if (SunflowerApp.getMember() != null
						&& SunflowerApp.getMember().getAttentions().size() > 0) {
					for (Attentions a : SunflowerApp.getMember()
							.getAttentions()) {
						if (userId.equals(a.getUserId())) {
							SunflowerApp.getMember().getAttentions().remove(a);
							break;
						}
					}
				}
			}
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		YKLog.e(tag, "onResume entered");
		// Only one's own page can use the in-memory app member; other users, and oneself when none
		// is cached, go through the database then the server.
		if (userId != null && userId.equals(spUserId)) {
			member = SunflowerApp.getMember();
			if (member == null) {
				loadMemberFromDB(userId);
			} else {
				dealWithMember(member);
			}
		} else {
			loadMemberFromDB(userId);
		}

		Map<String, String> param = new HashMap<String, String>();
		param.put("followId", userId);
		param.put("userId", userId);
		param.put("targetId", userId);
		// 查询用户动态
		new JsonObjectRequestForResponse(MyDetailsActivity.this,
				0, "/users/dynaInfo", param,
				myHandler, false);
		// 查询用户设置的网吧
		new JsonObjectRequestForResponse(MyDetailsActivity.this,
				0, "/users/netbar/follows", param,
				myHandler, false);
		// 查询用户最新动态
		new JsonObjectRequestForResponse(this, 1,
				"/community/user_news/latest", param, myHandler,
				false);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes getIntent return the new intent, so the id and entry source below come
		// from the new intent, not the original.
		setIntent(intent);
		Intent intent1 = getIntent();
		userId = intent1.getStringExtra(WHOSE_ID);
		which_activity = intent1.getIntExtra(WHOSE_ACTIVITY, 0);
		initView();
		Map<String, String> param = new HashMap<String, String>();
		param.put("followId", userId);
		param.put("userId", userId);
		param.put("targetId", userId);
		if (!userId.equals(spUserId)) {
			new JsonObjectRequestForResponse(MyDetailsActivity.this,
					0, "/users/relation", param,
					myHandler, true);
		}
	}

	@Override
	public void finish() {
		super.finish();
		if (isAttentioned) {
			isAttentioned = false;
		}
	}

	/**
	 * An inner class holding the activity; message 0 routes a JSON reply by its "url" field, and
	 * message 100 delivers a Member from loadMemberFromDB.
	 */
	@SuppressLint("HandlerLeak")
	class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				JSONObject obj = (JSONObject) msg.obj;
				try {
					if ("/users/me/follow_user".equals(obj
							.getString("url"))) {
						// In every branch a "ret" of "0" marks success; otherwise the server's
						// "msg" is shown where the branch has an else.
						if ("0".equals(obj.getString("ret"))) {
							Toast.makeText(getApplicationContext(), "关注成功！", 0)
									.show();
							// After a successful follow, the target is parsed from the first row
							// and added to the app member's attentions only if no entry with the
							// same user id is there, so repeated follows don't add duplicates.
							CommonUtils.sendCMDMsg(userId,
									"com.fenlerio.sunflower.im.cmd.follow_or_unfollow");
							Attentions attentions = JsonUtil
									.jsonToAttention(obj.getJSONArray("rows")
											.getJSONObject(0)
											.getJSONObject("target"));
							boolean isExit = false;
							for (Attentions a : SunflowerApp.getMember()
									.getAttentions()) {
								if (a.getUserId()
										.equals(attentions.getUserId())) {
									isExit = true;
									break;
								}
							}
							if (!isExit) {

								SunflowerApp.getMember().getAttentions()
										.add(attentions);
							}
							nearby_attention.setVisibility(View.GONE);
							isAttentioned = true;
						} else {
							Toast.makeText(getApplicationContext(),
									obj.getString("msg"), 0).show();
						}
					} else if ("/users/personalInfo"
							.equals(obj.getString("url"))) {

						// The raw reply is kept in jsonObj because dealWithJSon reads it. The
						// member parsed from it drives initData, and the order button appears only
						// for a yokaer.
						jsonObj = (JSONObject) msg.obj;
						member = JsonUtil.jsonToMember(jsonObj);
						dealWithJSon();
						initData();
						if (member.isYokaer()) {
							im_youka_yue.setVisibility(View.VISIBLE);
						} else {
							im_youka_yue.setVisibility(View.GONE);
						}
						Map<String, String> param = new HashMap<String, String>();
						param.put("userId", userId);
						new JsonObjectRequestForResponse(MyDetailsActivity.this,
								0, "/users/game/following",
								param, myHandler, true);
					} else if ("/users/blackList/remove".equals(obj
							.getString("url"))) {
						if ("0".equals(obj.getString("ret"))) {
							Toast.makeText(getApplicationContext(), "解除成功！", 0)
									.show();
							finish();
						} else {
							Toast.makeText(getApplicationContext(),
									obj.getString("msg"), 0).show();
						}
					} else if ("/users/dynaInfo".equals(obj
							.getString("url"))) {
						if ("0".equals(obj.getString("ret"))) {
							JSONArray jsonArray = obj.getJSONArray("rows");
							if (jsonArray.length() != 0) {
								JSONObject job = jsonArray.getJSONObject(0);
								if (job.has("newsNum")) {
									if (newsTotalNum != null)
										newsTotalNum.setText(""
												+ job.getInt("newsNum"));
								}
							}
						}
					} else if ("/users/game/following".equals(obj
							.getString("url"))) {
						if ("0".equals(obj.getString("ret"))) {
							JSONArray usual_game = obj.getJSONArray("rows");
							if (usual_game.length() != 0) {
								List<Game> gameList = JsonUtil
										.JsonToGame(usual_game);
								setGameIcon(gameList);
								// The member's favorite-game list is cleared and refilled with the
								// reply's games, so its content mirrors the icons just set.
								member.getFavoriteGame().clear();
								Game[] aGame = new Game[gameList.size()];
								int i = 0;
								for (Game game : gameList) {
									member.getFavoriteGame().add(game);
									aGame[i++] = game;
								}
							}
						}
					} else if ("/users/relation".equals(obj
							.getString("url"))) {
						if ("0".equals(obj.getString("ret"))) {
							JSONArray jsonArray = obj.getJSONArray("rows");
							JSONObject json = jsonArray.getJSONObject(0);
							// The follow button is shown only when the relation says the user is
							// not followed; a missing "following" field keeps the earlier flag.
							if (json.has("following")) {
								isAttentioned = json.getBoolean("following");
							}
							if(isAttentioned){
								nearby_attention.setVisibility(View.GONE);
							}else{
								nearby_attention.setVisibility(View.VISIBLE);
							}
							if (json.has("isLiking")) {
								if (json.getBoolean("isLiking")) {
									pc_praise_img
											.setImageResource(R.drawable.yoka_detail_praise_pressed);
								} else {
									pc_praise_img
											.setImageResource(R.drawable.yoka_detail_praise_default);
								}
							}
						}
					} else if ("/community/user_news/latest"
							.equals(obj.getString("url"))) {
						if ("0".equals(obj.getString("ret"))) {
							JSONArray jsonArray = obj.getJSONArray("rows");
							JSONObject job = jsonArray.getJSONObject(0);
							// On one's own page the block stays hidden. For another user an empty
							// first row hides it, otherwise it shows.
							if (userId.equals(spUserId)) {
								dynamic.setVisibility(View.GONE);
							} else {
								if (job.length() == 0) {
									dynamic.setVisibility(View.GONE);
								} else {
									dynamic.setVisibility(View.VISIBLE);
								}

								// Android's org.json returns the text "null" from getString for a
								// JSON null, so these checks keep that literal out of the views.
								if (job.has("pubTime")
										&& !job.getString("pubTime").equals(
												"null")) {
									newsUpdateTime
											.setText(job.getString("pubTime"));
								}
								if (job.has("content")
										&& !job.getString("content").equals(
												"null")) {
									newestContent.setText(job
											.getString("content"));
								}
								if (job.has("total")) {
									if (!job.getString("total").equals("null")) {
										// 消息数量
									}

								}
								if (job.has("pics")
										&& !job.getString("pics").equals(
												"null")) {
									// Only the first picture is shown; an empty array makes the
									// image INVISIBLE, keeping its space.
									if (job.getJSONArray("pics").length() > 0) {
										newsImg.setVisibility(View.VISIBLE);
										FrescoUtils
												.setBitmapFromYouKa(
														newsImg,
														job.getJSONArray("pics")
																.getString(0));
									} else {
										newsImg.setVisibility(View.INVISIBLE);
									}
								}
							}
						}
					} else if ("/yokaer/like".equals(obj
							.getString("url"))) {
						if ("0".equals(obj.getString("ret"))) {
							JSONArray jsonArray = obj.getJSONArray("rows");
							if (jsonArray.length() != 0) {
								boolean isLiking = jsonArray.getJSONObject(0)
										.getBoolean("liking");
								// The new count is derived from the number currently shown: a
								// displayed "7" becomes "8" when liking turns on, and "6" when it
								// turns off.
								if (isLiking) {
									pc_praise_img
											.setImageResource(R.drawable.yoka_detail_praise_pressed);
									Integer num = Integer
											.valueOf(pc_praise_num.getText()
													.toString());
									num += 1;
									pc_praise_num.setText("" + num);
								} else {
									pc_praise_img
											.setImageResource(R.drawable.yoka_detail_praise_default);
									Integer num = Integer
											.valueOf(pc_praise_num.getText()
													.toString());
									num -= 1;
									pc_praise_num.setText("" + num);
								}
							}
						}
					} else if ("/users/netbar/follows".equals(obj
							.getString("url"))) {
						// Any followed bar sets isUserSetBar, and at most the first two are
						// listed. With no rows the flag is cleared and the previous adapter is
						// left in place.
						if (obj.getJSONArray("rows").length() > 0) {
							isUserSetBar = true;
							List<NetCafe> list = JsonUtil.JsonToCafe(
									obj.getJSONArray("rows"));
							List<NetCafe> nList = new ArrayList<NetCafe>();
							for (int i = 0; i < list.size(); i++) {
								if (i < 2) {
									NetCafe cafe = list.get(i);
									nList.add(cafe);
								} else {
									break;
								}
							}
							if (nList.size() > 0) {
								netbar_line.setVisibility(View.VISIBLE);
							} else {
								netbar_line.setVisibility(View.GONE);
							}
							barAdapter = new FavoriteNetCafesAdapter(
									MyDetailsActivity.this, nList, 0);
							protectBars.setAdapter(barAdapter);
							ViewTools.setListViewHeightBasedOnChildren(protectBars);
						} else {
							isUserSetBar = false;
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 100:
				// Marks that the member came from the database, which lets the edit screen receive
				// it, then fills the views from it.
				intentState = true;
				Bundle b = msg.getData();
				member = (Member) b.getParcelable("member");
				member.getBindedGameRoles().getGameRoles().size();
				dealWithMember(member);
				break;
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		YKLog.e(tag, "onDestroy entered");
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		YKLog.e(tag, "onStop entered");
		
	}
}
