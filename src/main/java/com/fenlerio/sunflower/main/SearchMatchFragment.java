/*
 * Drives the match-search screen: the user picks one of the member's bound game roles from a
 * full-screen popup, then the start button polls the server every two seconds for a random room in
 * that role's realm until a room is found, the user stops, or ten minutes pass. Network replies
 * come back to SearchMatchFragmentHandler, which routes them by the reply's "url" field to
 * handlers that chain random search, room entry and my-room lookup; each success path stores the
 * room on the member and opens MatchActivity. The button text ("开始", "等待中", "返回组队") acts as the
 * search state and is rebuilt from the member's goon flag and room in onResume and
 * onHiddenChanged. A looping background slide animation runs while flag is true.
 */
package com.fenlerio.sunflower.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fenlerio.sunflower.R;
import com.fenlerio.sunflower.application.SunflowerApp;
import com.fenlerio.sunflower.im.cmd.HXCommand;
import com.fenlerio.sunflower.net.JsonObjectRequestForResponse;
import com.fenlerio.sunflower.net.JsonUtil;
import com.fenlerio.sunflower.preference.SharePreferenceUtil;
import com.fenlerio.sunflower.searchMatch.activity.CreateRoomActivity;
import com.fenlerio.sunflower.searchMatch.activity.MatchActivity;
import com.fenlerio.sunflower.searchMatch.entity.BindedGameRoles;
import com.fenlerio.sunflower.searchMatch.entity.GameRole;
import com.fenlerio.sunflower.searchMatch.entity.PlayerMatchInfo;
import com.fenlerio.sunflower.searchMatch.entity.Room;
import com.fenlerio.sunflower.searchMatch.ui.NoScrollListView;
import com.fenlerio.sunflower.searchMatch.ui.SearchButton;
import com.fenlerio.sunflower.ui.CustomDialog;
import com.fenlerio.sunflower.utils.CommonUtils;
import com.fenlerio.sunflower.utils.FrescoUtils;
import com.fenlerio.sunflower.utils.SPUtils;
import com.fenlerio.sunflower.utils.UmUtils;
import com.fenlerio.sunflower.utils.ViewTools;
import com.fenlerio.sunflower.utils.YKLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class SearchMatchFragment extends BackHandledFragment {
	private TextView tv_name;
	private NoScrollListView lv_roles;
	private TextView tv_role;
	private TextView tv_title;
	private View search;
	private SimpleDraweeView iv_role;
	private SearchButton bt_search;
	private static final String Tag = "SearchMatchFragment";
	/**
	 * One map per bound role, then a final "管理角色" entry; a position here indexes both the popup
	 * rows and bindedRoles.getGameRoles().
	 */
	private List<Map<String, Object>> mPopupWindowData;
	private PopupWindow popupwindow;
	private BindedGameRoles bindedRoles;
	private GameRole curSelectedRole = null;
	/**
	 * Set in initData and cleared by getMyRoom, so a failing random search falls back to the
	 * my-room lookup at most once per view creation.
	 */
	private boolean toGetMyroom;
	int bindGameRolesId;
	private String realmId;
	/**
	 * Advanced on each animation run; its parity picks which entry of images each of the two views
	 * gets.
	 */
	private int count = 0;
	/**
	 * Written on the main thread and read by the timer threads; while true the poll and timeout
	 * tasks keep firing, and once false the poll task cancels its timer and the timeout task
	 * cancels itself.
	 */
	volatile boolean startTimer;
	private ImageView imageView, imageView2;
	private Handler animationHandler = new Handler();
	private int[] images;
	/**
	 * Static poll timer shared across instances; startSearch reuses it when present, stopSearch
	 * cancels it and sets it to null.
	 */
	private static Timer timer;
	private TimerTask timerTask;
	protected static final int SEARCH_ROOM = 1;
	protected static final int TIME_IS_OVER = 2;
	private Handler mHandler;
	private Room room;
	private SearchMatchFragmentHandler handler;
	/**
	 * Non-null means the ten-minute timeout has already been armed by searchTime.
	 */
	private static Timer timer2;
	private Runnable runnable;
	//创建房间按钮
	private Button iv_createroom;
	/**
	 * While true the background runnable re-posts itself; onPause and hiding clear it.
	 */
	private boolean flag = true;
	/**
	 * Reused for every analytics event; the "type" key is overwritten before each send.
	 */
	private Map<String,String>umMap = new HashMap<String,String>();
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		UmUtils.onEventBegin(getActivity(), "match");
		// The view is inflated once and kept in search, so a later onCreateView returns the same
		// view and the init steps below run only once.
		if (search == null) {
			search = inflater.inflate(R.layout.fragment_search_match, container, false);
			search.setFocusable(true);
			search.setFocusableInTouchMode(true);
			// initData must come first because it creates mHandler, handler and runnable;
			// initViewHeader creates iv_createroom, which onResume and the search button listener
			// rely on.
			initData();
			// 初始化头部
			initViewHeader(search);
			initSearchButton(search);
	}
		return search;
	}
	private void initData() {
		//标记去获取MyRoom
		toGetMyroom = true;
		handler = new SearchMatchFragmentHandler();
		room = new Room();
		// Created during onCreateView on the main thread, so messages posted from Timer threads
		// are handled on the UI thread where searchRoom and the Toast may run.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case SEARCH_ROOM:
						searchRoom();
						break;
					case TIME_IS_OVER:
						Toast.makeText(getActivity(), "还是没找到房间,换个区服试试吧", Toast.LENGTH_SHORT).show();
						stopSearch();
						break;
					default:
						break;
				}
			}
		};
		// Slides imageView from 0 to -100% of its width while imageView2 slides in from +100% to
		// 0, both linearly over 200 s and held at the end, then re-posts itself after the same 200
		// s while flag holds, so the pair appears to scroll without a break.
		runnable = new Runnable() {
			@Override
			public void run() {
				imageView2.setVisibility(View.VISIBLE);
				TranslateAnimation mTranslateAnimation = new TranslateAnimation(
						Animation.RELATIVE_TO_SELF, 0.0f,
						Animation.RELATIVE_TO_SELF, -1.0f,
						Animation.RELATIVE_TO_SELF, 0.0f,
						Animation.RELATIVE_TO_SELF, 0.0f);
				mTranslateAnimation.setDuration(200000);
				mTranslateAnimation
						.setInterpolator(new LinearInterpolator());
				mTranslateAnimation
						.setFillAfter(true);
				TranslateAnimation mmTranslateAnimation = new TranslateAnimation(
						Animation.RELATIVE_TO_SELF, 1.0f,
						Animation.RELATIVE_TO_SELF, 0.0f,
						Animation.RELATIVE_TO_SELF, 0.0f,
						Animation.RELATIVE_TO_SELF, 0.0f);
				mmTranslateAnimation.setDuration(200000);
				mmTranslateAnimation
						.setInterpolator(new LinearInterpolator());
				mmTranslateAnimation
						.setFillAfter(true);
				imageView.startAnimation(mTranslateAnimation);
				imageView2.startAnimation(mmTranslateAnimation);
				// Example: with count 0, imageView gets images[0], count becomes 1 and imageView2
				// gets images[1]; on the next run the two swap.
				imageView.setBackgroundResource(images[count % 2]);
				count++;
				imageView2.setBackgroundResource(images[count % 2]);
				if (flag) {
					animationHandler.postDelayed(runnable, 200000);
				}

			}
		};

	}
	/**
	 * Called from every onResume: binds the two image views, keeps imageView2 hidden until the
	 * runnable's first run, and posts that run at once.
	 */
	private void initBackgroundAnimation(View search) {
		images = new int []{R.drawable.match_backgroung_image,R.drawable.match_backgroung_image};
		imageView = (ImageView) search.findViewById(R.id.imageView);
		imageView2 = (ImageView) search.findViewById(R.id.imageView2);
		imageView2.setVisibility(View.INVISIBLE);
		animationHandler.postDelayed(runnable, 0);
	}
	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

	}

	@Override
	public void onResume() {
		super.onResume();
		UmUtils.onPageStart(MainActivity.class.getName());
		// The popup data is rebuilt first because setSelectedBindedRole reads mPopupWindowData by
		// position.
		initPopupWindowData();
		bindGameRolesId = SPUtils.getInt(getActivity(), "bindGameRolesId");
		setSelectedBindedRole(bindGameRolesId);
		flag = true;
		initBackgroundAnimation(search);
		flag = true;
		if (runnable != null) {
			animationHandler.postDelayed(runnable, 0);
		}
		// Restores the button from member state: a stored room gives "返回组队", otherwise the goon
		// flag gives "等待中" with the create button hidden, otherwise "开始"; startTimer is resynced
		// from goon.
		if (null != SunflowerApp.getMember()) {
			startTimer = SunflowerApp.getMember().getGoon();
			if (haveBindedGameRoles()) {
				Room room2 = SunflowerApp.getMember().getRoom();
				if (room2 != null) {
					// 隐藏创建房间
					iv_createroom.setVisibility(View.INVISIBLE);
					//按键显示走返回组队
					bt_search.setText("返回组队");
				}else{
						if(startTimer){
							iv_createroom.setVisibility(View.INVISIBLE);
							bt_search.setText("等待中");
						}else{
							iv_createroom.setVisibility(View.VISIBLE);
							bt_search.setText("开始");
						}
				}
				bt_search.invalidate();
			}
		}
	}
	/**
	 * Stops both timers and resets the screen to "开始"; the text is compared before it is reset so
	 * the button's stop animation is skipped when it showed "返回组队". SunflowerApp.getMember() must
	 * be non-null here.
	 */
	private void stopSearch() {
		if (!bt_search.getText().equals("返回组队")) {
			bt_search.stop();
		}
		bt_search.setText("开始");
		// The static field is read once into a local before it is tested and cancelled.
		Timer pollTimer = timer;
		if (pollTimer != null) {
			startTimer = false;
			pollTimer.cancel();
			timer = null;
		}
		if (timer2 != null) {
			startTimer = false;
			timer2.cancel();
			timer2 = null;
		}
		// Clearing goon makes later onResume or onHiddenChanged calls restore the idle "开始" state.
		SunflowerApp.getMember().setGoon(false);
		iv_createroom.setVisibility(View.VISIBLE);
	}
	/**
	 * Arms a single ten-minute timeout (1000 * 60 * 10 = 600000 ms) whose task posts TIME_IS_OVER
	 * while still searching, which shows a toast and calls stopSearch.
	 */
	private void searchTime() {
		if (timer2 == null) {
			timer2 = new Timer();
			TimerTask timerTask = new TimerTask() {

				@Override
				public void run() {
					if (startTimer) {
						Message message = new Message();
						message.what = TIME_IS_OVER;
						mHandler.sendMessage(message);
					} else {
						this.cancel();
					}
				}
			};
			// The task goes onto the poll timer, so searchTime must run after startSearch has
			// created timer, and cancelling that timer also drops this pending timeout.
			timer.schedule(timerTask, 1000 * 60 * 10);
		}
	}
	private void initSearchButton(View v) {
		bt_search = (SearchButton) v.findViewById(R.id.bt_search);
		// Sizes are given in dp and sp and converted to pixels for the current screen.
		bt_search.setTopHeight(ViewTools.dip2px(getActivity(), 48));
		bt_search.setTextSize(ViewTools.sp2px(getActivity(), 35));
		bt_search.bringToFront();
		mOnClickListener listener = new mOnClickListener();
		bt_search.setOnClickListener(listener);
	}

	/**
	 * Polls with no initial delay and a 2000 ms period; each tick posts SEARCH_ROOM to mHandler,
	 * which calls searchRoom on the main thread.
	 */
	public void startSearch() {
		bt_search.start();
		startTimer = true;
		if (timer == null) {
			timer = new Timer();
		}
		// The task captures its own timer so that, once startTimer is false, it cancels that timer
		// and clears the static field only if it still refers to the same timer rather than one
		// created by a later start.
		final Timer pollTimer = timer;
		timerTask = new TimerTask() {

			@Override
			public void run() {
				if (startTimer) {
					Message message = new Message();
					message.what = SEARCH_ROOM;
					mHandler.sendMessage(message);
				} else {
					pollTimer.cancel();
					if (timer == pollTimer) {
						timer = null;
					}
				}
			}
		};
		timer.schedule(timerTask, 0, 2000);
	}


	private void initViewHeader(View v) {

		iv_role = (SimpleDraweeView) v.findViewById(R.id.default_goback);
		iv_role.setOnClickListener(new RoleOnClickListener());

		tv_name = (TextView) v.findViewById(R.id.tv_name);
		tv_role = (TextView) v.findViewById(R.id.tv_role);
		tv_title = (TextView) v.findViewById(R.id.default_middle_txt);
		tv_title.setText("搜索匹配");

		iv_createroom = (Button)v.findViewById(R.id.default_right_img);
		iv_createroom.setOnClickListener(new CreateRoomOnClickListener());
		// With no bound roles the header shows a placeholder resource image and "未绑定角色", and the
		// create-room button is hidden.
		boolean haveBindedGameRoles = haveBindedGameRoles();
		if (haveBindedGameRoles){
			iv_createroom.setVisibility(View.VISIBLE);
		}
		else {
			FrescoUtils.setBitmapFromInternet(iv_role,"res:///2130837682");
			tv_name.setText("未绑定角色");
			tv_role.setVisibility(View.GONE);
			iv_createroom.setVisibility(View.INVISIBLE);

		}


	}

	/**
	 * Also caches the member's binding object in bindedRoles. Returns false with no member, false
	 * when the binding exists with an empty role list, and true when it is null or holds at least
	 * one role; for example two roles give true and zero give false.
	 */
	private boolean haveBindedGameRoles() {

		boolean isBinded = false;
		if (SunflowerApp.getMember() != null) {
			bindedRoles = SunflowerApp.getMember().getBindedGameRoles();

			if (bindedRoles != null) {
				if (!bindedRoles.getGameRoles().isEmpty())
					isBinded = true;
			} else {
				isBinded = true;
			}

		}

		return isBinded;
	}
	private void initPopupWindowData() {

		List<Map<String, Object>> mData = new ArrayList<Map<String, Object>>();

		// haveBindedGameRoles runs first in the condition and refreshes bindedRoles, so the null
		// check sees the current value. The empty "role" string on the manage entry is what
		// getView and setSelectedBindedRole test to tell it apart from a role; for example two
		// roles yield three entries, with index 2 as the manage entry.
		if (haveBindedGameRoles() && bindedRoles != null) {
			bindedRoles = SunflowerApp.getMember().getBindedGameRoles();
			for (GameRole gr : bindedRoles.getGameRoles()) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("icon", gr.getRoleImageURL());
				map.put("name", gr.getRole());
				map.put("role", gr.getAreaServer());
				map.put("roleid", gr.getRoleId());
				map.put("gameId", gr.getGameId());
				map.put("realmId", gr.getRealmId());
				mData.add(map);
			}
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("icon", getActivity().getResources().getResourceName(R.drawable.default_role_bg));
			map.put("name", "管理角色");
			map.put("role", "");
			map.put("roleid", "");
			map.put("gameId", "");
			map.put("realmId", "");
			mData.add(map);
		} else {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("icon", getActivity().getResources().getResourceName(R.drawable.default_role_bg));
			map.put("name", "管理角色");
			map.put("role", "");
			map.put("roleid", "");
			map.put("gameId", "");
			map.put("realmId", "");
			mData.add(map);
		}

		mPopupWindowData = mData;

	}

	/**
	 * Requires initPopupWindowView to have built popupwindow just before.
	 */
	public void showPopupWindow(View v) {
		popupwindow.showAtLocation(v, Gravity.CENTER, 0, 0);
	}

	/**
	 * Builds a new full-screen popup each time it is opened, reusing mPopupWindowData as it was
	 * last built.
	 */
	private void initPopupWindowView() {

		// 获取自定义布局文件的视图
		View customView = getActivity().getLayoutInflater().inflate(R.layout.searchmatch_roleselect_view, null, false);
		// 创建全屏的PopupWindow实例
		popupwindow = new PopupWindow(customView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		// A background drawable is set so that outside-touch dismissal takes effect on older
		// platform versions.
		popupwindow.setBackgroundDrawable(new BitmapDrawable());
		popupwindow.setOutsideTouchable(true);
		popupwindow.setAnimationStyle(R.style.AnimationFade_Alpha);

		// Touches that reach the root view close the popup and drop the reference; returning false
		// leaves the event unconsumed.
		customView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (popupwindow != null && popupwindow.isShowing()) {
					popupwindow.dismiss();
					popupwindow = null;
				}
				return false;
			}
		});

		lv_roles = (NoScrollListView) customView.findViewById(R.id.lv_roles);

		lv_roles.setAdapter(new SimpleAdapter(getActivity(), mPopupWindowData, R.layout.searchmatch_roleselect_listitem,
				new String[] {"icon", "name", "role" }, new int[] { R.id.iv_role, R.id.tv_name, R.id.tv_role }) {
			// 重写数据显示方法
			@Override
			@SuppressLint("NewApi")
			public View getView(final int position, View convertView, ViewGroup parent) {
				// convertView is ignored so each row starts from a freshly inflated layout; the
				// manage row changes gravity, layout params and background, which would otherwise
				// carry over into a reused row.
				View view = super.getView(position, null, parent);

				TextView tv_n = (TextView) view.findViewById(R.id.tv_name);
				TextView tv_r = (TextView) view.findViewById(R.id.tv_role);
				SimpleDraweeView iv_icon = (SimpleDraweeView) view.findViewById(R.id.iv_role);
				// The cast holds because initPopupWindowData only ever adds HashMap entries.
				HashMap<String, Object> map = (HashMap<String, Object>) mPopupWindowData.get(position);
				if (!((String) map.get("role")).isEmpty()) {
					tv_n.setText((String) map.get("name"));
					tv_r.setText((String) map.get("role"));
					tv_r.setVisibility(View.VISIBLE);
					String gameImageUrl = (String) map.get("icon");
					FrescoUtils.setBitmapFromInternet(iv_icon,gameImageUrl);
				} else {
					tv_n.setText("管理角色");
					tv_n.setGravity(Gravity.CENTER);
					tv_r.setVisibility(View.GONE);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					params.gravity = Gravity.CENTER_VERTICAL;
					params.setMargins(ViewTools.dip2px(getActivity(), 20), ViewTools.dip2px(getActivity(), 10),
							ViewTools.dip2px(getActivity(), 10), ViewTools.dip2px(getActivity(), 10));
					iv_icon.setLayoutParams(params);
					iv_icon.setBackgroundResource(R.drawable.list);
				}

				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (popupwindow != null && popupwindow.isShowing()) {
							popupwindow.dismiss();
							popupwindow = null;
						}

						// Every row except the last is a role: its index is persisted under
						// "bindGameRolesId" and applied. The last row is the manage entry; for
						// example, with three entries position 2 opens role management.
						if (position != mPopupWindowData.size() - 1) {
							bindGameRolesId = position;
							SPUtils.put(getActivity(), "bindGameRolesId", position);
							setSelectedBindedRole(position);
						} else {
							// 管理角色
							controlRoles();
						}

					}
				});
				return view;
			}
		});

		setListViewHeightBasedOnChildren(lv_roles);

	}

	/**
	 * Sizes the list to its content: each item's measured height plus one divider is summed and
	 * the widest item sets the width. The cap is the decor height minus the title bar, the bottom
	 * bar, the last item's height and 100 px; for example 1920 - 150 - 140 - 160 - 100 = 1370, so
	 * three 160 px items with 2 px dividers (486 px) are kept whole.
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) {

		// 获取底栏、标题栏和窗口的高度
		int height_foot =getActivity().findViewById(R.id.main_bottom).getHeight();
		int height_head = ((RelativeLayout) search.findViewById(R.id.rl_titlle)).getHeight();
		int height_activity = getActivity().getWindow().getDecorView().getHeight();
		int height_listitem = 0;
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter != null) {
			int listViewHei = 0;
			int listViewWid = 0;

			for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目

				View listItem = listAdapter.getView(i, null, listView);
				// measure(0, 0) passes UNSPECIFIED specs, so each item reports its natural size.
				listItem.measure(0, 0); // 计算子项View 的宽高
				height_listitem = listItem.getMeasuredHeight();
				int measuredWidth = listItem.getMeasuredWidth();

				listViewHei += height_listitem; // 统计所有子项的总高度


				// 统计所有子项的总高度
				listViewHei = listViewHei + listView.getDividerHeight();
				if (listViewWid <= measuredWidth) {
					listViewWid = measuredWidth;
				}
			}


			int height_max = height_activity - height_head - height_foot - height_listitem -100;
			if (listViewHei > height_max) {

				// ListView的最大高度不能超过屏幕高度
				listViewHei = height_max;
			}

			ViewGroup.LayoutParams params = listView.getLayoutParams();
			params.height = listViewHei;
			params.width = listViewWid;
			listView.setLayoutParams(params);
			// Scrolls to the last row, which is the manage entry.
			listView.setSelection(listView.getCount()-1);
		}

	}

	private int gameSelected;
	/**
	 * position indexes mPopupWindowData. Any exception while reading the entry or parsing its
	 * gameId, such as a stale persisted index past the end or the manage entry's non-numeric
	 * gameId, falls back to entry 0, and gameSelected then keeps its previous value.
	 */
	private void setSelectedBindedRole(int position) {
		if (haveBindedGameRoles()) {
			HashMap<String, Object> map;
				try {
					map = (HashMap<String, Object>) mPopupWindowData.get(position);
					gameSelected = Integer.parseInt((String)map.get("gameId"));
				} catch(Exception e) {
					position =0;
					map = (HashMap<String, Object>) mPopupWindowData.get(position);
				}
			realmId = (String) map.get("realmId");
			String tmpImageUrl = (String) map.get("icon");
			FrescoUtils.setBitmapFromInternet(iv_role,tmpImageUrl);

			if (!((String) map.get("role")).isEmpty()) {
				
				tv_name.setText((String) map.get("name"));
				tv_role.setText((String) map.get("role"));
				tv_role.setVisibility(View.VISIBLE);
			} else {
				tv_name.setText((String) map.get("name"));
				tv_name.setGravity(Gravity.CENTER);
				tv_role.setVisibility(View.GONE);
			}
			// curSelectedRole changes only when position falls inside the role list, so choosing
			// the manage entry leaves the previous role in place.
			if (bindedRoles != null) {
				if (bindedRoles.getGameRoles().size() > position)
					curSelectedRole = (GameRole) bindedRoles.getGameRoles().get(position);
			}
		} else {
			FrescoUtils.setBitmapFromInternet(iv_role,"res:///2130837682");
			tv_name.setText("未绑定角色");
			tv_role.setVisibility(View.GONE);
			iv_createroom.setVisibility(View.INVISIBLE);
			curSelectedRole = null;
		}

	}

	private void controlRoles() {
		// Opens role binding; on return, onActivityResult rebuilds the popup data and selects
		// entry 0 when no role had been selected yet.
		CommonUtils.goToBindRolesForResult(getActivity(), SharePreferenceUtil.getInstance().getUserId(), 11, 0);
	}

	// 接口方法定义--start------
	// 接口：搜索对战队伍

	private void searchRoom() {
		// Asks for a random room in the selected role's realm with range "8000"; the reply reaches
		// handler. Any exception, including a null curSelectedRole, is caught and printed, so such
		// a poll tick sends nothing.
		try {

			Map<String, String> param = new HashMap<String, String>();

			param.put("realmId", curSelectedRole.getRealmId());
			param.put("range", "8000");

			new JsonObjectRequestForResponse(getActivity(), 0, "/match/room/random", param, handler, false);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void handleSearchRoomFromServer(Message msg) {

		JSONObject json = (JSONObject) msg.obj;
		try {
			// On "0" the last row parsed becomes room; if rows is empty, room keeps its previous
			// value. Polling stops before enterRoom so no further ticks run while joining.
			if (json.get("ret").equals("0")) {
				JSONArray ja = (JSONArray) json.get("rows");
				for (int i = 0; i < ja.length(); i++) {
					JSONObject joid = (JSONObject) ja.get(i);
					room = JsonUtil.jsonToRoom(joid);
				}
				stopSearch();
				enterRoom();
			} else if (json.get("ret").equals("601") || json.get("ret").equals("605") || json.get("ret").equals("604")) {
				// Codes 601, 605 and 604 trigger the my-room lookup only once; any other code does
				// nothing and the next poll tick tries again.
				if (toGetMyroom)
					getMyRoom();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// 接口：进入房间

	private void enterRoom() {
		try {
			Map<String, String> param = new HashMap<String, String>();

			// The room's creator is sent as captainId.
			param.put("roomId", room.getRoomId());
			param.put("captainId", room.getCreatorId());

			new JsonObjectRequestForResponse(getActivity(), 1, "/match/room/enter", param, handler, false);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void handleEnterRoomFromServer(Message msg) {
		JSONObject json = (JSONObject) msg.obj;
		try {
			// Both "0" and "601" store the room on the member, reset the search and open
			// MatchActivity as "个人匹配"; only "0" replaces room with the returned rows.
			if (json.get("ret").equals("0")) {
				JSONArray ja = (JSONArray) json.get("rows");
				for (int i = 0; i < ja.length(); i++) {
					JSONObject joid = (JSONObject) ja.get(i);
					room = JsonUtil.jsonToRoom(joid);
				}

				SunflowerApp.getMember().setRoom(room);
				Intent intent = new Intent();
				intent.putExtra("matchtype", "个人匹配");
				Bundle b = new Bundle();
				b.putParcelable("Room", room);
				intent.putExtras(b);
				intent.setClass(getActivity(), MatchActivity.class);
				stopSearch();
				startActivity(intent);
			} else if (json.get("ret").equals("601")) {
				// For "601" a join command carrying the chat group, sender, avatar and status "0"
				// is sent to every other player in the room; the callbacks ignore the outcome, so
				// sending does not delay opening the match screen.
				Map<String, String> attrs = new HashMap<String, String>();
				attrs.put("roomid", room.getChatgroupId());
				attrs.put("fromUserId", SunflowerApp.getMember().getPlayerId());
				attrs.put("avatar", SharePreferenceUtil.getInstance().getFigureUrl().trim());
				attrs.put("status", "0");
				List<PlayerMatchInfo> players = room.getPlayers();
				for (int i = 0; i < players.size(); i++) {
					if (!SharePreferenceUtil.getInstance().getUserId().equals(players.get(i).getUserId())) {
						HXCommand.sendHXCmdMessage(players.get(i).getUserId(), "com.fenlerio.sunflower.im.cmd.join", attrs,
								new EMCallBack() {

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
				}

				SunflowerApp.getMember().setRoom(room);
				Intent intent = new Intent();
				intent.putExtra("matchtype", "个人匹配");
				Bundle b = new Bundle();
				b.putParcelable("Room", room);
				intent.putExtras(b);
				intent.setClass(getActivity(), MatchActivity.class);
				stopSearch();
				startActivity(intent);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// 接口：找到自己的房间

	private void getMyRoom() {
		try {
			// The flag is cleared before the request so the automatic fallback cannot fire again,
			// even if this request fails.
			toGetMyroom = false;
			Map<String, String> param = new HashMap<String, String>();

			new JsonObjectRequestForResponse(getActivity(), 0, "/match/room/my_room", param, handler, false);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void handleGetMyRoomFromServer(Message msg) {
		JSONObject json = (JSONObject) msg.obj;
		try {
			// On "0" the room is stored and MatchActivity opens with a type from getMatchType; any
			// other code is ignored.
			if (json.get("ret").equals("0")) {
				JSONArray ja = (JSONArray) json.get("rows");
				for (int i = 0; i < ja.length(); i++) {
					JSONObject joid = (JSONObject) ja.get(i);
					room = JsonUtil.jsonToRoom(joid);
				}

				SunflowerApp.getMember().setRoom(room);
				Intent intent = new Intent();
				intent.putExtra("matchtype", getMatchType());
				Bundle b = new Bundle();
				b.putParcelable("Room", room);
				intent.putExtras(b);
				intent.setClass(getActivity(), MatchActivity.class);
				stopSearch();
				startActivity(intent);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// 接口方法定义--end------

	private class SearchMatchFragmentHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);
			// Only what 0 is handled, and the reply is routed by the "url" it echoes; an unknown
			// url is ignored, and a missing one raises a JSONException that is caught and printed.
			switch (msg.what) {
				case 0:
					try {
						if ("/match/room/random".equals(((JSONObject) msg.obj).getString("url"))) {
							handleSearchRoomFromServer(msg);
							YKLog.i(Tag, "URI_SearchRoom");
						} else if("/match/room/enter".equals(((JSONObject) msg.obj).getString("url"))) {
							YKLog.i(Tag, "URI_EnterRoom");
							handleEnterRoomFromServer(msg);
						} else if("/match/room/my_room".equals(((JSONObject) msg.obj).getString("url"))){
							YKLog.i(Tag, "URI_GetMyRoom");
							handleGetMyRoomFromServer(msg);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;

			}
		}
	}

	/**
	 * Finds the first player with is_captain 1 in group 1 and returns "组队匹配" when that captain is
	 * the current user, otherwise "个人匹配"; with no such player it returns null.
	 */
	private String getMatchType() {
		String s = null;
		for (int i = 0; i < room.getPlayers().size(); i++) {
			PlayerMatchInfo playerMatchInfo = room.getPlayers().get(i);
			if (playerMatchInfo.getIs_captain() == 1 && playerMatchInfo.getGroupNo()==1) {
				String userId = playerMatchInfo.getUserId();
				s = userId.equals(SharePreferenceUtil.getInstance().getUserId()) ? "组队匹配" : "个人匹配";
				break;
			}
		}
		return s;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Refreshes only when no role was selected before, so a user who already has a selection
		// keeps it.
		if (requestCode == 0 && resultCode == Activity.RESULT_OK && curSelectedRole == null) {
			initPopupWindowData();
			setSelectedBindedRole(0);
		}

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// The host must be MainActivity; a conflict is recorded in preference to a removed
		// account.
		if (((MainActivity) getActivity()).isConflict) {
			outState.putBoolean("isConflict", true);
		} else if (((MainActivity) getActivity()).getCurrentAccountRemoved()) {
			outState.putBoolean("account_removed", true);
		}
	}

	private class RoleOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// With roles bound, a tap toggles the role popup; without roles it goes straight to
			// role binding.
			if (haveBindedGameRoles()) {
				if (popupwindow != null && popupwindow.isShowing()) {
					popupwindow.dismiss();
				} else {
					initPopupWindowView();
					showPopupWindow(v);
				}
			} else {
				controlRoles();
			}

		}

	}
//获取创建房间的点击事件
	private class CreateRoomOnClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			// Passes the game id and realm last set by setSelectedBindedRole; gameSelected is 0
			// until a role's gameId has parsed.
			Intent intent = new Intent(getActivity(), CreateRoomActivity.class);
			intent.putExtra("gameSelected", gameSelected);
			intent.putExtra("realmId", realmId);
			startActivity(intent);
			if(umMap!=null){
				umMap.put("type","creat_room");
			UmUtils.onEvent(getActivity(), "match", umMap);
			}
		}
	}
	private class mOnClickListener implements SearchButton.onClickListener {
		private CustomDialog customDialog;
		@Override
		public void onSearchClick() {
			// The trimmed button text selects the action: "开始" starts, "返回组队" looks up the stored
			// room, and any other text, such as "等待中", stops.
			String text = bt_search.getText().toString().trim();
			if (haveBindedGameRoles()) {
				if ("开始".equals(text)) {
					YKLog.i(Tag, "开始");
					bt_search.setText("等待中");
					// goon is set before the timers start so a resume or un-hide during the search
					// restores "等待中"; startSearch must precede searchTime, which schedules on the
					// poll timer.
					SunflowerApp.getMember().setGoon(true);
					iv_createroom.setVisibility(View.INVISIBLE);
					startSearch();
					searchTime();
					if(umMap!=null){
						umMap.put("type","start_match");
					UmUtils.onEvent(getActivity(), "match", umMap);
					}
				} else if ("返回组队".equals(text)) {
					YKLog.i(Tag, "返回组队");
					getMyRoom();

				} else {
					YKLog.i(Tag, "停止");
					stopSearch();
				}

			} else {
				// The unbound-role dialog is built once and reused; it can be closed only by its
				// buttons, not by an outside touch or back.
				if (customDialog == null) {
					CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
					builder.setMessage("\t\t你还未绑定任何游戏角色，无法进行快速匹配，请立即前往绑定");
					builder.setTitle("提示");
					builder.setPositiveButton(new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							CommonUtils.goToBindRolesForResult(getActivity(),
									SharePreferenceUtil.getInstance().getUserId(), 11, 0);
							dialog.dismiss();
						}
					});
					builder.setNegativeButton(new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					customDialog = builder.create(true);
					customDialog.setCanceledOnTouchOutside(false);
					customDialog.setCancelable(false);
				}
				customDialog.show();
			}
		}

		@Override
		public void onStopClick() {
			stopSearch();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Clearing flag stops the animation from re-posting after its next run; a run already
		// queued still executes.
		flag = false;
		UmUtils.onEventEnd(getActivity(), "match");
		UmUtils.onPageEnd(MainActivity.class.getName());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clearing startTimer makes any remaining timer task stop on its next tick, and clearing
		// goon makes the screen start idle next time.
		startTimer = false;
		if (SunflowerApp.getMember() != null) {
			SunflowerApp.getMember().setGoon(false);
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		// Hiding removes any queued animation run; showing re-posts it and resyncs the button as
		// onResume does. With no member the method returns before super.onHiddenChanged is
		// reached.
		if (hidden) {
			flag = false;
			if (runnable != null) {
				animationHandler.removeCallbacks(runnable);
			}
		} else {
			flag = true;
			if (runnable != null) {
				animationHandler.postDelayed(runnable, 0);
			}
			if(SunflowerApp.getMember()==null) return;
			startTimer = SunflowerApp.getMember().getGoon();
			if (haveBindedGameRoles()) {
				Room room2 = SunflowerApp.getMember().getRoom();
				if (room2 != null) {
					// 隐藏创建房间
					iv_createroom.setVisibility(View.INVISIBLE);
					// 按键显示走返回组队
					bt_search.setText("返回组队");
				}else{
					if(startTimer){
						iv_createroom.setVisibility(View.INVISIBLE);
						bt_search.setText("等待中");	
					}else{
						iv_createroom.setVisibility(View.VISIBLE);
						bt_search.setText("开始");
					}
				}
				bt_search.invalidate();
			}

		}
		super.onHiddenChanged(hidden);
	}
	@Override
	protected boolean onBackPressed() {
		// Returns false for every back press; the fragment takes no back action of its own.
		return false;
	}

}
