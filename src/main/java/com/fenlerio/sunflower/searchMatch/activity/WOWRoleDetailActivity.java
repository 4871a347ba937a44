/*
 * Shows a World of Warcraft character. onCreate takes the player and server names from the Intent,
 * fills the header and basic labels, sizes the tab cursor, then sends a
 * JsonObjectRequestForResponse whose reply arrives in MyHandler as what 0. The handler checks the
 * reply's url field against the request path, converts the reply with JsonUtil into a WowInfo, and
 * dealwithWowInfo fills the labels and binds the PVE and PVP lists, each with a header row
 * prepended. The two tab TextViews toggle which list is visible, while curIndex and position_one
 * drive the sliding cursor under them.
 */
package com.fenlerio.sunflower.searchMatch.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fenlerio.sunflower.R;
import com.fenlerio.sunflower.main.BaseActivity;
import com.fenlerio.sunflower.net.JsonObjectRequestForResponse;
import com.fenlerio.sunflower.net.JsonUtil;
import com.fenlerio.sunflower.searchMatch.entity.WowInfo;
import com.fenlerio.sunflower.searchMatch.entity.WowPVE;
import com.fenlerio.sunflower.searchMatch.entity.WowPVP;
import com.fenlerio.sunflower.searchMatch.ui.WOWRoleDetailAdapter;
import com.fenlerio.sunflower.utils.FrescoUtils;
import com.fenlerio.sunflower.utils.ViewTools;
import com.fenlerio.sunflower.utils.YKLog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

//魔兽世界
public class WOWRoleDetailActivity extends BaseActivity implements
		View.OnClickListener {

	private static final String Tag = "RoleDetailActivity";

	private ImageView topLeftImg;
	private TextView topMiddleTxt;
	private TextView topRightTxt;
	private RelativeLayout default_relayout;

	private SimpleDraweeView roleImg;
	private TextView roleName;
	private TextView serverName;
	private TextView level;
	private TextView job;
	private TextView group;
	private TextView weapon_score;

	private TextView wow_pve;
	private TextView wow_pep;
	private ListView lv_pvp_List;
	private ListView lv_pve_List;

	private MyHandler myhandler;
	private String player_name;
	private String server_name;
	private WowInfo wowInfo;
	private List<WowPVP> pvpList;
	private List<WowPVE> pveList;
	private WOWRoleDetailAdapter pvpAdapter;
	private WOWRoleDetailAdapter pveAdapter;
	// 游标
	private ImageView ivBottomLine;
	// 每次变化移动的偏移量
	private int position_one;
	
	/**
	 * 0 while the PVE tab is selected, 1 while the PVP tab is; onClick reads it to decide whether
	 * the cursor must move.
	 */
	private int curIndex = 0;
	
	@Override
	 protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		player_name = intent.getStringExtra("playerName");
		server_name = intent.getStringExtra("serverName");
		setContentView(R.layout.wow_role_info);
		myhandler = new MyHandler();
		initView();
		initWidth();
		initProgressBar();
		accessForLOLRoleInfo(server_name, player_name);
	}

	/**
	 * Restyles the shared header (blue background, white title, hidden header_view) and fills the
	 * name and server labels from the Intent values.
	 */
	public void initView() {
		View v = findViewById(R.id.wow_role_info_header);
		topLeftImg = (ImageView) v.findViewById(R.id.default_goback);
		topLeftImg.setImageResource(R.drawable.top_default_goback);
		v.setBackgroundColor(getResources().getColor(R.color.IrisBlue));
		topLeftImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		topMiddleTxt = (TextView) v.findViewById(R.id.default_middle_txt);
		topMiddleTxt.setText("角色详情");
		topMiddleTxt.setTextColor(getResources().getColor(R.color.white));
		topRightTxt = (TextView) v.findViewById(R.id.default_right_text);
		topRightTxt.setText("");
		default_relayout = (RelativeLayout) v
				.findViewById(R.id.default_relayout);
		default_relayout.setBackgroundResource(0);
		v.findViewById(R.id.header_view).setVisibility(View.GONE);
		roleImg = (SimpleDraweeView)findViewById(R.id.role_img);
		roleName = (TextView) findViewById(R.id.role_name);
		roleName.setText(player_name);

		serverName = (TextView) findViewById(R.id.wow_server_name);
		serverName.setText("服务器：" + server_name);

		level = (TextView) findViewById(R.id.wow_role_rank);
		job = (TextView) findViewById(R.id.wow_job);
		group = (TextView) findViewById(R.id.wow_group);
		weapon_score = (TextView) findViewById(R.id.wow_weapon_score);

		wow_pve = (TextView) findViewById(R.id.wow_pve);
		wow_pve.setOnClickListener(this);
		wow_pep = (TextView) findViewById(R.id.wow_pvp);
		wow_pep.setOnClickListener(this);
		lv_pvp_List = (ListView) findViewById(R.id.lv_list_pvp);
		lv_pve_List = (ListView) findViewById(R.id.lv_list_pve);
	}

	private void initWidth() {
		ivBottomLine = (ImageView) findViewById(R.id.iv_bottom_line);
		Display currDisplay = getWindowManager().getDefaultDisplay();
		// Half of the screen width after a 10dip margin on each side; e.g. on a 1080px screen
		// where dip2px(10) returns 30, (1080 - 60) / 2 = 510px.
		int displayWidth = (currDisplay.getWidth() - ViewTools.dip2px(this, 10)
				* 2)
				/ 2;
		ViewGroup.LayoutParams lp = ivBottomLine.getLayoutParams();
		lp.height = ivBottomLine.getLayoutParams().height;
		lp.width = displayWidth;
		ivBottomLine.setLayoutParams(lp);
		position_one = displayWidth;
		YKLog.e(Tag, "displayWidth = " + displayWidth);
		// Slides from position_one back to 0 and, with fillAfter, rests at its layout position,
		// matching curIndex 0.
		TranslateAnimation animation = new TranslateAnimation(position_one, 0,
				0, 0);
		animation.setFillAfter(true);// True:图片停在动画结束位置
		animation.setDuration(300);
		ivBottomLine.startAnimation(animation);
		curIndex = 0;
	}
	
	public void initProgressBar() {
	}

	public void accessForLOLRoleInfo(String serverName, String playerName) {
		// 发送请求，获得信息
		String url = "/game/chara/info/wow ";
		Map<String, String> param = new HashMap<String, String>();
		try {
			// Names are URL-encoded as UTF-8; the catch only prints the trace, so a failure would
			// leave the remaining keys out of param.
			param.put("realmName", URLEncoder.encode(serverName, "utf-8"));
			param.put("charaName", URLEncoder.encode(playerName, "utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// The 0 is the what value MyHandler handles.
		new JsonObjectRequestForResponse(this, 0, url, param,
				myhandler,true);
	}

	@Override
	public void onClick(View v) {
		// The cursor animates only when the tab changes; e.g. at curIndex 0, tapping PVP slides it
		// from 0 to position_one, while tapping PVE again only re-shows the same list.
		Animation animation = null;
		switch (v.getId()) {
		case R.id.wow_pve:
			lv_pvp_List.setVisibility(View.GONE);
			lv_pve_List.setVisibility(View.VISIBLE);
			if (curIndex == 1) {
				animation = new TranslateAnimation(position_one, 0, 0, 0);
				animation.setFillAfter(true);// True:图片停在动画结束位置
				animation.setDuration(300);
				ivBottomLine.startAnimation(animation);
			}
			curIndex = 0;
			break;
		case R.id.wow_pvp:
			lv_pve_List.setVisibility(View.GONE);
			lv_pvp_List.setVisibility(View.VISIBLE);
			if (curIndex == 0) {
				animation = new TranslateAnimation(0, position_one, 0, 0);
				animation.setFillAfter(true);// True:图片停在动画结束位置
				animation.setDuration(300);
				ivBottomLine.startAnimation(animation);
			}
			curIndex = 1;
			break;
		}
	}

	/**
	 * Clears the background and resets the text color of both tabs, then highlights the TextView
	 * with the given id, which must exist in this layout.
	 */
	public void changeBg(int id) {
		wow_pve.setBackgroundResource(0);
		wow_pep.setBackgroundResource(0);
		wow_pve.setTextColor(getResources().getColor(R.color.text_title_color));
		wow_pep.setTextColor(getResources().getColor(R.color.text_title_color));
		((TextView) findViewById(id))
				.setBackgroundResource(R.color.role_wow_bg);
		((TextView) findViewById(id)).setTextColor(getResources().getColor(
				R.color.globe_pressed_color));
	}

	class MyHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// msg.obj must be a JSONObject; the cast fails otherwise.
				JSONObject json = (JSONObject) msg.obj;
				YKLog.e(Tag, "" + json.toString());
				try {
					// getString throws JSONException when the reply has no url key; the catch
					// prints it and the views stay unfilled.
					if ("/game/chara/info/wow ".equals(json.getString("url"))) {
						wowInfo = JsonUtil.jsonToWowInfo(json);
						dealwithWowInfo(wowInfo);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}
		}

	}

	private void dealwithWowInfo(WowInfo info) {
		YKLog.i(Tag, "231 " + info.toString());
		FrescoUtils.setBitmapFromInternet(roleImg, info.getCharaIcon()) ;
		// Shows level and race together, e.g. level 110 and race "Human" give "LV110 Human".
		level.setText("LV" + info.getCharaLevel() + " " + info.getRace());
		group.setText("工会：" + info.getGuild());
		job.setText("职业：" + info.getCharaClass());
		// Equipped item level, then the value of getItemLevel, separated by a slash.
		weapon_score.setText("装备分数：" + info.getItemLevelEquipped() + "/"
				+ info.getItemLevel());

		pveList = info.getPveList();
		YKLog.e(Tag, "247" + pveList.toString());

		// A label row with the column titles is inserted at index 0 of the list held by info, so
		// the adapter draws it as the first row.
		WowPVE pve = new WowPVE();
		pve.setRaidName("副本");
		pve.setNormalKills("英雄");
		pve.setMythicKills("史诗");
		pveList.add(0, pve);
		// The third argument is 1 for the PVE list and 2 for the PVP list.
		pveAdapter = new WOWRoleDetailAdapter(pveList, this, 1);
		lv_pve_List.setAdapter(pveAdapter);
		YKLog.e(Tag, "" + pveList.toString());

		pvpList = info.getPvpList();
		YKLog.e(Tag, "252" + pvpList.toString());
		// PVP header row: mode, rating, games played and win rate.
		WowPVP pvp = new WowPVP();
		pvp.setSlug("模式");
		pvp.setRating("分数");
		pvp.setSeasonPlayed("总场数");
		pvp.setSeasonWon("胜率");
		pvpList.add(0, pvp);
		pvpAdapter = new WOWRoleDetailAdapter(pvpList, this, 2);
		lv_pvp_List.setAdapter(pvpAdapter);
		YKLog.e(Tag, "" + pvpList.toString());
	}

}
