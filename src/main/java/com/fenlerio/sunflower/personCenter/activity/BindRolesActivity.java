/*
 * Fills one role list, either from the logged-in member held in memory or from a
 * /users/personalInfo response parsed by JsonUtil; showRoles is the only place the list changes.
 * Viewing your own roles enables the add button, and its result refreshes the list from the same
 * in-memory member. Tapping a row opens a detail screen only for the two supported games.
 * which_activity is passed on unchanged to the add screen.
 */
package com.fenlerio.sunflower.personCenter.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlerio.sunflower.R;
import com.fenlerio.sunflower.application.SunflowerApp;
import com.fenlerio.sunflower.im.entity.Member;
import com.fenlerio.sunflower.main.BaseActivity;
import com.fenlerio.sunflower.net.JsonObjectRequestForResponse;
import com.fenlerio.sunflower.net.JsonUtil;
import com.fenlerio.sunflower.personCenter.adapter.BindRolesAdapter;
import com.fenlerio.sunflower.preference.SharePreferenceUtil;
import com.fenlerio.sunflower.searchMatch.activity.LOLRoleDetailActivity;
import com.fenlerio.sunflower.searchMatch.activity.WOWRoleDetailActivity;
import com.fenlerio.sunflower.searchMatch.entity.GameRole;
import com.fenlerio.sunflower.utils.YKLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 绑定的游戏角色列表（CommonUtils.goToBindRoles / goToBindRolesForResult 打开）。
 * extra "userId" 为角色所属的用户，"which_activity" 为来源页面（10 个人详情/个人中心，11 匹配）。
 * 自己的角色取自 SunflowerApp 的 member，右上角“添加”进入 AddBindedGameRoleActivity；
 * 他人的角色从 /users/personalInfo 获取。绑定了新角色时以 RESULT_OK 返回。
 */
public class BindRolesActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private static final String Tag = "BindRolesActivity";
	/**
	 * Request code for AddBindedGameRoleActivity, matched in onActivityResult.
	 */
	private static final int ADD_ROLE = 1;

	private String userId;
	private int whichActivity;
	private boolean isMySelf;
	private ListView roleListView;
	private List<GameRole> roleList = new ArrayList<GameRole>();
	private BindRolesAdapter roleAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.person_center_bind_roles);
		Intent intent = getIntent();
		userId = intent.getStringExtra("userId");
		// Defaults to 10 when absent; here it is only forwarded, never read.
		whichActivity = intent.getIntExtra("which_activity", 10);
		// A missing userId means the current user, compared against the id kept in
		// SharePreferenceUtil.
		isMySelf = userId == null || userId.equals(SharePreferenceUtil.getInstance().getUserId());
		initView();
		// Your own roles come from memory without a request; if the member is not loaded, the else
		// branch fetches them by the stored id instead.
		if (isMySelf && SunflowerApp.getMember() != null) {
			showRoles(SunflowerApp.getMember().getBindedGameRoles().getGameRoles());
		} else {
			Map<String, String> param = new HashMap<String, String>();
			param.put("userId", isMySelf ? SharePreferenceUtil.getInstance().getUserId() : userId);
			new JsonObjectRequestForResponse(this, 0, "/users/personalInfo", param, handler, true);
		}
	}

	private void initView() {
		ImageView topLeftImg = (ImageView) findViewById(R.id.default_goback);
		topLeftImg.setOnClickListener(this);
		TextView topMiddleTxt = (TextView) findViewById(R.id.default_middle_txt);
		topMiddleTxt.setText(isMySelf ? "我的游戏角色" : "游戏角色");
		TextView topRightTxt = (TextView) findViewById(R.id.default_right_text);
		if (isMySelf) {
			topRightTxt.setText("添加");
			topRightTxt.setOnClickListener(this);
		} else {
			topRightTxt.setText("");
		}
		roleListView = (ListView) findViewById(R.id.bind_roles_list);
		roleAdapter = new BindRolesAdapter(getApplicationContext(), roleList, 1);
		roleListView.setAdapter(roleAdapter);
		roleListView.setOnItemClickListener(this);
	}

	private void showRoles(List<GameRole> roles) {
		// Refills the list held by the adapter in place rather than replacing the reference; null
		// leaves it empty.
		roleList.clear();
		if (roles != null) {
			roleList.addAll(roles);
		}
		roleAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.default_goback:
			finish();
			break;
		case R.id.default_right_text:
			Intent intent = new Intent(this, AddBindedGameRoleActivity.class);
			intent.putExtra("which_activity", whichActivity);
			startActivityForResult(intent, ADD_ROLE);
			break;
		default:
			break;
		}
	}

	/**
	 * 角色详情（英雄联盟、魔兽世界）
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		GameRole entity = roleList.get(position);
		Intent intent = new Intent();
		intent.putExtra("playerName", entity.getRole());
		intent.putExtra("serverName", entity.getAreaServer());
		// A role matches by game name or by game id string; tapping a role from any other game
		// does nothing.
		if ("LOL".equals(entity.getGameName()) || "1".equals(entity.getGameId())) {
			intent.setClass(this, LOLRoleDetailActivity.class);
			startActivity(intent);
		} else if ("WOW".equals(entity.getGameName()) || "3".equals(entity.getGameId())) {
			intent.setClass(this, WOWRoleDetailActivity.class);
			startActivity(intent);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// AddBindedGameRoleActivity has already added the new role to the member.
		if (requestCode == ADD_ROLE && data != null
				&& "bindsuccess".equals(data.getStringExtra("restlt"))) {
			if (SunflowerApp.getMember() != null) {
				showRoles(SunflowerApp.getMember().getBindedGameRoles().getGameRoles());
			}
			// Set only when a role was added; otherwise the caller gets the default
			// RESULT_CANCELED when this screen finishes.
			setResult(RESULT_OK);
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Only messages with what 0 are handled.
			if (msg.what != 0) {
				return;
			}
			try {
				JSONObject json = (JSONObject) msg.obj;
				// getString throws when url or ret is missing, and the catch below logs it and
				// skips the update.
				if ("/users/personalInfo".equals(json.getString("url"))
						&& "0".equals(json.getString("ret"))) {
					Member member = JsonUtil.jsonToMember(json);
					// A response that JsonUtil cannot turn into a member leaves the list
					// unchanged.
					if (member != null) {
						showRoles(member.getBindedGameRoles().getGameRoles());
					}
				}
			} catch (Exception e) {
				YKLog.e(Tag, "personalInfo " + e.toString());
			}
		}
	};
}
