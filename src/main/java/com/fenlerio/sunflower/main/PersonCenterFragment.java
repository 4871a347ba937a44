/*
 * Shows the signed-in user's profile page: a zoomable header with avatar, blurred background,
 * nickname, age, city, description, gender and counters, above a list of entries that each open
 * another screen. The user comes from SunflowerApp, else from the local database on a background
 * task, else from a "/users/me/profile" request. Database and network results are posted to
 * MyHandler, which runs on the main thread and fills the views through dealWithMember or direct
 * text updates. onStart re-renders and requests fresh counters and the latest post. A
 * follow/unfollow broadcast re-requests the counters; the receiver is registered in onCreateView
 * and unregistered in onDestroy.
 */
package com.fenlerio.sunflower.main;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fenlerio.sunflower.R;
import com.fenlerio.sunflower.application.SunflowerApp;
import com.fenlerio.sunflower.community.activity.MyDynamicActivity;
import com.fenlerio.sunflower.community.entity.Dynamic;
import com.fenlerio.sunflower.db.SunflowerDB;
import com.fenlerio.sunflower.im.entity.Member;
import com.fenlerio.sunflower.net.JsonObjectRequestForResponse;
import com.fenlerio.sunflower.net.JsonUtil;
import com.fenlerio.sunflower.personCenter.activity.FansActivity;
import com.fenlerio.sunflower.personCenter.activity.MyAccountActivity;
import com.fenlerio.sunflower.personCenter.activity.MyMatchActivity;
import com.fenlerio.sunflower.personCenter.activity.MyOrderActicity;
import com.fenlerio.sunflower.personCenter.activity.MyRewardedActivity;
import com.fenlerio.sunflower.personCenter.activity.NoDynamicActivity;
import com.fenlerio.sunflower.personCenter.activity.RecordCompanyActivity;
import com.fenlerio.sunflower.personCenter.activity.SystemConfigActivity;
import com.fenlerio.sunflower.personCenter.activity.UpdatePersonDetailsActivity;
import com.fenlerio.sunflower.preference.SharePreferenceUtil;
import com.fenlerio.sunflower.ui.pullToZoom.PullToZoomScrollViewEx;
import com.fenlerio.sunflower.utils.CommonUtils;
import com.fenlerio.sunflower.utils.DealWithImage;
import com.fenlerio.sunflower.utils.FrescoUtils;
import com.fenlerio.sunflower.utils.SPUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonCenterFragment extends BackHandledFragment implements View.OnClickListener {

	private static final String Tag = "PersonCenterFragment";
	/**
	 * Working copy of the user. It is set from SunflowerApp, from a database message (100) or from
	 * a profile response, and stays null until one of these arrives.
	 */
	private Member member;// 用户信息
	private SimpleDraweeView myFigure;// 个人头像单独
	private TextView nickName;// 昵称
	private TextView age;// 年龄
	private TextView city;// 城市
	private TextView describe;// 个人描述
	private ImageView sysConfig;// 系统设置
	private LinearLayout genderAndAgeLay;// 年龄性别背景区域
	private SimpleDraweeView iv_zoom;// 模糊头像
	private ImageView gender;// 性别图标

	private LinearLayout follow_flower;// 粉丝
	private TextView followNum;// 粉丝数量
	private LinearLayout my_reward;// 我的赏金
	private TextView rewardNum;// 赏金数量
	private TextView praiseNum;// 获赞数量

	// 下拉部分
	private LinearLayout my_youka;// 我的游卡
	private ImageView newVersionPoint;// 新版本标识
	private LinearLayout my_match;// 我的赛事
	private LinearLayout my_dynamic;// 我的动态
	private LinearLayout myGameRole;// 我的游戏角色
	private LinearLayout mySchecule;// 我的日程
	private TextView newsTotalNum;// 我的动态总数量
	private TextView newsUpdateTime;// 最新更新时间
	private TextView newestContent;// 最新内容
	private SimpleDraweeView newsImg;// 动态配图
	private LinearLayout myAccount;// 我的账户
	private ImageView detail_edit;// 修改个人信息
	/**
	 * Created in onCreateView before any request or database load, so every result has a target to
	 * post back to.
	 */
	private MyHandler myHandler;
	private View line;
	private BroadcastReceiver broadcastReceiver;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Outer layout; initView looks up the PullToZoomScrollViewEx in it and fills it with three
		// separately inflated parts.
		View view = inflater.inflate(R.layout.creat_order_layout, null);
		member = SunflowerApp.getMember();
		myHandler = new MyHandler();
		initView(view);
		// No app-wide user yet, so look it up by the user id stored in preferences; the view is
		// filled later through MyHandler.
		if (member == null) {
			loadMemberFromDB(SharePreferenceUtil.getInstance().getUserId());
		} else {
			dealWithMember(member);
		}
		initMyBroadcastSeceiver();
		return view;
	}

	/**
	 * 初始化广播
	 */
	private void initMyBroadcastSeceiver() {
		IntentFilter filter= new IntentFilter();
		filter.addAction("com.fenlerio.sunflower.im.cmd.follow_or_unfollow");
		// The null check registers at most one receiver per fragment instance, even if the view is
		// created again, matching the single unregister in onDestroy.
		if (broadcastReceiver == null) {
			broadcastReceiver =new BroadcastReceiver() {
				
				@Override
				public void onReceive(Context context, Intent intent) {
					// The user must exist because its player id is the request parameter.
					if ("com.fenlerio.sunflower.im.cmd.follow_or_unfollow".equals(intent.getAction())
							&& SunflowerApp.getMember() != null) {
						Map<String, String> param = new HashMap<String, String>();
						param.put("userId", SunflowerApp.getMember().getPlayerId());
						// The response reaches MyHandler case 0 and, through its "/users/dynaInfo"
						// branch, refreshes the follower, reward, like and post counts.
						new JsonObjectRequestForResponse(getActivity(), 0, "/users/dynaInfo", param,
								myHandler, false);
					}
				}
			};
			
			getActivity().registerReceiver(broadcastReceiver, filter);
		}
		
	}

	/**
	 * 初始化View，加载数据
	 * 
	 * @param v
	 */
	private void initView(View v) {
		PullToZoomScrollViewEx scrollView = (PullToZoomScrollViewEx) v.findViewById(R.id.scroll_view);
		// The header, the zoom background and the scroll content are inflated on their own and
		// handed to the scroll view further down.
		View person_basic = LayoutInflater.from(getActivity()).inflate(R.layout.person_center_basic, null, false);
		View zoomView = LayoutInflater.from(getActivity()).inflate(R.layout.zoom_view, null, false);
		View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_personcenter, null, false);
		detail_edit = (ImageView) person_basic.findViewById(R.id.basic_edit);
		detail_edit.setOnClickListener(this);
		myAccount = (LinearLayout) contentView.findViewById(R.id.person_center_my_account_Linout);
		myAccount.setOnClickListener(this);
		newVersionPoint = (ImageView) person_basic.findViewById(R.id.new_version_point);
		sysConfig = (ImageView) person_basic.findViewById(R.id.system_config);
		sysConfig.setOnClickListener(this);
		mySchecule = (LinearLayout) contentView.findViewById(R.id.my_schecule);
		mySchecule.setOnClickListener(this);
		nickName = (TextView) person_basic.findViewById(R.id.basic_nickname);
		// Text fields start empty until user data arrives, so no stale layout text shows.
		nickName.setText("");
		age = (TextView) person_basic.findViewById(R.id.basic_age);
		age.setText("");
		city = (TextView) person_basic.findViewById(R.id.basic_address_name);
		city.setText("");
		describe = (TextView) person_basic.findViewById(R.id.basic_describe);
		describe.setText("");
		gender = (ImageView) person_basic.findViewById(R.id.basic_gender_img);
		myFigure = (SimpleDraweeView) person_basic.findViewById(R.id.my_figure);
		myFigure.setOnClickListener(this);
		genderAndAgeLay = (LinearLayout) person_basic.findViewById(R.id.gender_age_lay_out);
		follow_flower = (LinearLayout) person_basic.findViewById(R.id.follow_flower);
		follow_flower.setClickable(true);
		follow_flower.setOnClickListener(this);
		my_reward = (LinearLayout) person_basic.findViewById(R.id.reward);
		my_reward.setClickable(true);
		my_reward.setOnClickListener(this);
		followNum = (TextView) person_basic.findViewById(R.id.follow_num_txt);
		// Counter labels keep only their prefix here; dealWithMember and the handler append the
		// numbers.
		followNum.setText("粉丝/");
		rewardNum = (TextView) person_basic.findViewById(R.id.reward_num_txt);
		rewardNum.setText("赏金/");
		praiseNum = (TextView) person_basic.findViewById(R.id.praise_num_txt);
		praiseNum.setText("获赞/");
		View dynamic = (View) contentView.findViewById(R.id.person_center_my_dynamic);
		my_dynamic = (LinearLayout) dynamic.findViewById(R.id.my_dynamic);
		my_dynamic.setOnClickListener(this);
		newsTotalNum = (TextView) dynamic.findViewById(R.id.my_dynamic_num);
		newsTotalNum.setText("");
		newestContent = (TextView) dynamic.findViewById(R.id.my_dynamic_newest_content);
		newestContent.setText("");
		newsUpdateTime = (TextView) dynamic.findViewById(R.id.my_dynamic_time);
		newsUpdateTime.setText("");
		newsImg = (SimpleDraweeView) dynamic.findViewById(R.id.my_dynamic_img);
		myGameRole = (LinearLayout) contentView.findViewById(R.id.person_center_my_game_role);
		myGameRole.setOnClickListener(this);
		line=(View) contentView.findViewById(R.id.line);
		my_youka=(LinearLayout) contentView.findViewById(R.id.my_youka_layout);
		my_youka.setOnClickListener(this);
		my_match=(LinearLayout) contentView.findViewById(R.id.my_match);
		my_match.setOnClickListener(this);
		iv_zoom = (SimpleDraweeView) zoomView.findViewById(R.id.iv_zoom);
		scrollView.setHeaderView(person_basic);
		scrollView.setZoomView(zoomView);
		scrollView.setScrollContentView(contentView);
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		int mScreenWidth = displayMetrics.widthPixels;
		// Header height is 13/20 of the screen width; for a 1080 px wide screen, 1080 / 20 * 13 =
		// 702 px.
		LinearLayout.LayoutParams localObject = new LinearLayout.LayoutParams(mScreenWidth,
				(int) (mScreenWidth / 20.0F * 13));
		scrollView.setHeaderLayoutParams(localObject);
		scrollView.setParallax(false);

		// The new-version dot follows a stored flag, which defaults to false (hidden).
		if (SPUtils.getBoolean(getActivity(), SPUtils.KEY_NEW_VERSION, false)) {
			newVersionPoint.setVisibility(View.VISIBLE);
		} else {
			newVersionPoint.setVisibility(View.INVISIBLE);
		}
		// The youka entry and its divider show only for a user flagged isYokaer. When the user is
		// still loading from the database this is null and the entry stays hidden until
		// onHiddenChanged runs again.
		if(member != null && member.isYokaer()){
			line.setVisibility(View.VISIBLE);
			my_youka.setVisibility(View.VISIBLE);
		}else{
			line.setVisibility(View.GONE);
			my_youka.setVisibility(View.GONE);
		}
	}

	/**
	 * 显示状态变化时刷新新版本标识和游咖入口
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		// Repeats the new-version and youka checks from initView, since initView runs only once
		// per view and the flag or user may have changed while hidden.
		super.onHiddenChanged(hidden);
		if (SPUtils.getBoolean(getActivity(), SPUtils.KEY_NEW_VERSION, false)) {
			newVersionPoint.setVisibility(View.VISIBLE);
		} else {
			newVersionPoint.setVisibility(View.INVISIBLE);
		}
		if(member != null && member.isYokaer()){
			line.setVisibility(View.VISIBLE);
			my_youka.setVisibility(View.VISIBLE);
		}else{
			line.setVisibility(View.GONE);
			my_youka.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		// Dispatches on the id of the clicked view; each case opens its screen with getActivity()
		// as the context.
		switch (v.getId()) {
		case R.id.person_center_my_account_Linout:// 我的账户
			startActivity(new Intent(getActivity(), MyAccountActivity.class));
			break;
		case R.id.person_center_my_game_role:// 我的游戏角色
			// Opens role binding for the current user's player id with request code 10.
			CommonUtils.goToBindRoles(getActivity(), member.getPlayerId(), 10);
			break;
		case R.id.my_match:// 我的赛事
			startActivity(new Intent(getActivity(), MyMatchActivity.class));
			break;
		case R.id.my_schecule:// 我的日程
			startActivity(new Intent(getActivity(), MyOrderActicity.class));
			break;
		case R.id.my_youka_layout:// 我的游咖
			startActivity(new Intent(getActivity(), RecordCompanyActivity.class));
			break;
		case R.id.my_dynamic:// 我的动态
			Intent dynamic = new Intent();
			dynamic.putExtra("userId", SharePreferenceUtil.getInstance().getUserId());
			// The count text is set by the handler. Empty means no count has arrived, so the tap
			// does nothing; "0" opens NoDynamicActivity, any other number opens MyDynamicActivity.
			String num = newsTotalNum.getText().toString().trim();
			if (!"".equals(num)) {
				if (Integer.valueOf(num) == 0) {
					dynamic.setClass(getActivity(), NoDynamicActivity.class);
				} else {
					dynamic.setClass(getActivity(), MyDynamicActivity.class);
				}
				startActivity(dynamic);
			}
			break;
		case R.id.person_center_basic_info_rel:// 个人信息
		case R.id.person_center_basic_info_rel2:
		// The avatar and the other listed ids all open the details page for the user id stored in
		// preferences.
		case R.id.my_figure:
		case R.id.iv_zoom:
			CommonUtils.goToPersonDetails(SharePreferenceUtil.getInstance().getUserId(), getActivity());
			break;
		case R.id.system_config:// 系统设置
			startActivity(new Intent(getActivity(), SystemConfigActivity.class));
			break;
		case R.id.basic_edit:// 修改个人信息
			startActivity(new Intent(getActivity(), UpdatePersonDetailsActivity.class));
			break;
		case R.id.follow_flower:// 粉丝
			startActivity(new Intent(getActivity(), FansActivity.class));
			break;
		case R.id.reward:// 赏金
			startActivity(new Intent(getActivity(), MyRewardedActivity.class));
			break;
		default:
			break;
		}
	}

	/**
	 * 设置背景颜色
	 * 
	 * @param genderId
	 */
	public void setGenderBg(int genderId) {
		// 1 gives male icon and background, 2 female; any other value also falls back to the
		// female styling.
		if (1 == genderId) {// 说明为男
			gender.setImageResource(R.drawable.male);
			genderAndAgeLay.setBackgroundResource(R.drawable.male_bg);
		} else if (2 == genderId) {// 说明为女
			gender.setImageResource(R.drawable.female);
			genderAndAgeLay.setBackgroundResource(R.drawable.female_bg);
		} else {// 默认为女
			gender.setImageResource(R.drawable.female);
			genderAndAgeLay.setBackgroundResource(R.drawable.female_bg);
		}
	}

	/**
	 * 设置性别图标
	 * 
	 * @param genderId
	 */
	public void setGenderImgBg(int genderId) {
		// Same mapping as setGenderBg: 1 male, 2 female, anything else female. This is the one
		// dealWithMember calls.
		if (1 == genderId) {// 说明为男
			gender.setImageResource(R.drawable.male);
			genderAndAgeLay.setBackgroundResource(R.drawable.male_bg);
		} else if (2 == genderId) {// 说明为女
			gender.setImageResource(R.drawable.female);
			genderAndAgeLay.setBackgroundResource(R.drawable.female_bg);
		} else {// 默认为女
			gender.setImageResource(R.drawable.female);
			genderAndAgeLay.setBackgroundResource(R.drawable.female_bg);
		}
	}

	/**
	 * 对用户进行处理
	 * 
	 * @param member
	 */
	public void dealWithMember(Member member) {
		// Each field is written only when present, so a null field keeps whatever text the view
		// already shows.
		if (member.getNickname() != null) {
			nickName.setText(member.getNickname());
		}
		if (member.getGender() != null) {
			// Gender arrives as a string and is parsed to an int before choosing icon and
			// background.
			setGenderImgBg(Integer.valueOf(member.getGender()));
		}
		if (member.getBirthday() != null) {
			// Birthday only gates the update; the shown text comes from getAge.
			age.setText(member.getAge());
		}
		if (member.getCityName() != null) {
			// The city is cut at the first "市", e.g. "广州市" becomes "广州". A name without that
			// character is not written at all.
			if (!member.getCityName().isEmpty() && member.getCityName().contains("市")) {
				city.setText(member.getCityName().substring(0, member.getCityName().indexOf("市")));
			}
		}
		if (member.getExplanation() != null) {
			describe.setText(member.getExplanation());
		}
		// The literal string "null" or an empty URL means no avatar and shows the default
		// drawable. Otherwise both the avatar and the blurred header use the figure URL from
		// preferences, not the member's own field.
		if ("null".equals(member.getThmPhotoURL()) || "".equals(member.getThmPhotoURL())) {// 没有头像
			myFigure.setImageBitmap(DealWithImage.readBitMap(getActivity(), R.drawable.default_photo_no_frame));
		}else{
			FrescoUtils.setBitmapFromYouKa(myFigure, SharePreferenceUtil.getInstance().getFigureUrl().trim());
			// The frosted-glass version for the zoom header is produced on a background task.
			new AsyncTask<Object, Object, Object>() {
				
				@Override
				protected Object doInBackground(Object... params) {
					FrescoUtils.frescoFrostedGlass(getActivity(), SharePreferenceUtil.getInstance().getFigureUrl().trim(), iv_zoom);
					return null;
				}
			}.execute();
		}
		// Counters from the member object are shown first; a later "/users/dynaInfo" response
		// overwrites them.
		followNum.setText("粉丝/" + member.getFollowNum());
		rewardNum.setText("赏金/" + member.getRewardsNum());
		praiseNum.setText("获赞/" + member.getPraisesNum());
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();
		// Runs each time the fragment starts, but only when an app-wide user exists; otherwise the
		// database or profile path fills the view.
		if (SunflowerApp.getMember() != null) {
			dealWithMember(SunflowerApp.getMember());
			Map<String, String> param = new HashMap<String, String>();
			param.put("userId", SunflowerApp.getMember().getPlayerId());
			// 获取用户各种信息
			new JsonObjectRequestForResponse(getActivity(), 0, "/users/dynaInfo", param, myHandler,
					false);
			// 获取最新的一条动态
			new JsonObjectRequestForResponse(getActivity(), 1, "/community/user_news/latest", param,
					myHandler, false);
		}
	}

	/**
	 * @param userId
	 *            从数据库读取用户的信息
	 */
	private void loadMemberFromDB(final String userId) {
		// On a database hit, doInBackground posts message 100 to MyHandler. On a miss it returns
		// false and onPostExecute falls back to the profile request.
		new AsyncTask<Void, Void, Boolean>() {

			protected void onProgressUpdate(Void... values) {
				super.onProgressUpdate(values);
				getActivity().runOnUiThread(new Runnable() {

					@Override
					public void run() {// 在UI线程中进行
						Toast.makeText(getActivity(), "正在获取数据...", 1000);
					}
				});

			};

			protected void onPostExecute(Boolean result) {
				super.onPostExecute(result);
				if (!result) {
					// Reached only when no stored user was found; the response is handled by the
					// "/users/me/profile" branch of MyHandler.
					new JsonObjectRequestForResponse(getActivity(), 0, "/users/me/profile",
							new HashMap<String, String>(), myHandler, true);
				}
			};

			@Override
			protected Boolean doInBackground(Void... params) {
				Member member = SunflowerDB.getInstance().loadMember(userId);
				if (member == null) {
					return false;
				} else {
					Bundle bundle = new Bundle();
					bundle.putParcelable("member", member);
					Message msg = Message.obtain();
					msg.what = 100;
					msg.setData(bundle);
					// The member travels as a Parcelable in the message bundle so the view update
					// happens on the handler's thread.
					myHandler.sendMessage(msg);
					return true;
				}
			}
		}.execute();
	}

	/**
	 * 处理网络请求结果和数据库读取的用户信息
	 */
	@SuppressLint("HandlerLeak")
	class MyHandler extends Handler {

		@SuppressLint("NewApi")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// 0 covers network responses, told apart by their "url" field; 100 carries a user read
			// from the database.
			switch (msg.what) {
			case 0:// 网络请求返回
				JSONObject json = (JSONObject) msg.obj;
				try {
					// Avatar responses are recognised but change nothing here.
					if ("/users/me/figure".equals(json.getString("url"))) {// 获取头像信息

					} else if ("/users/me/profile".equals(json.getString("url"))) {// 获取用户信息
						// A parsed profile becomes both this fragment's and the app-wide user
						// before the view is filled.
						member = JsonUtil.jsonToMember(json);
						SunflowerApp.setMember(member);
						dealWithMember(member);
					}
					else if ("/users/dynaInfo".equals(json.getString("url")) && "0".equals(json.getString("ret"))) {
						JSONObject job = json.getJSONArray("rows").getJSONObject(0);
						if (job.has("followNum")) {
							followNum.setText("粉丝/" + job.getString("followNum"));
						}
						if (job.has("rewardSum")) {
							rewardNum.setText("赏金/" + job.getInt("rewardSum"));
						}
						if (job.has("newsLikeNum")) {
							praiseNum.setText("获赞/" + job.getInt("newsLikeNum"));
						}
						if (job.has("newsNum")) {//动态数量
							int newsNum = job.getInt("newsNum");
							// If the server reports zero posts but the user holds cached posts,
							// the total stored on the first cached Dynamic is shown instead.
							if (newsNum == 0 && member.getMyDynamics().size() != 0) {
								newsTotalNum.setText(((Dynamic) member.getMyDynamics().get(0)).getTotalNum() + "");
							}else{
								newsTotalNum.setText(job.getInt("newsNum")+"");
							}
						}
					}
					else if ("/community/user_news/latest".equals(json.getString("url"))
							&& "0".equals(json.getString("ret"))) {
						// No rows means the user has no posts: the count becomes "0", which sends
						// a tap on the entry to NoDynamicActivity.
						if (json.getJSONArray("rows") == null || json.getJSONArray("rows").length() == 0) {
							newsTotalNum.setText("0");
							newsUpdateTime.setText("");
							newestContent.setText("");
							newsImg.setVisibility(View.INVISIBLE);
						} else {
							JSONObject job = json.getJSONArray("rows").getJSONObject(0);
							// Fields the server sends as the string "null" are skipped, so the
							// previous text stays.
							if (job.has("pubTime") && !job.getString("pubTime").equals("null")) {
								newsUpdateTime.setText(job.getString("pubTime"));
							}
							if (job.has("content") && !job.getString("content").equals("null")) {
								newestContent.setText(job.getString("content"));
							}
							// Only the first picture is shown; an empty array hides the image.
							if (job.has("pics") && !job.getString("pics").equals("null")) {
								if (job.getJSONArray("pics").length() > 0) {
									newsImg.setVisibility(View.VISIBLE);
									FrescoUtils.setBitmapFromYouKa(newsImg,
											job.getJSONArray("pics").getString(0));
								} else {
									newsImg.setVisibility(View.INVISIBLE);
								}
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			// Database result from loadMemberFromDB; replaces the working copy and fills the view.
			case 100:// 数据库获取用户信息
				Bundle b = msg.getData();
				member = b.getParcelable("member");
				dealWithMember(member);
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected boolean onBackPressed() {
		// Always returns false.
		return false;
	}

	@Override
	public void onDestroy() {
		// Undoes the single registration made in initMyBroadcastSeceiver.
		if (broadcastReceiver != null) {
			getActivity().unregisterReceiver(broadcastReceiver);
		}
		super.onDestroy();
	}
}
