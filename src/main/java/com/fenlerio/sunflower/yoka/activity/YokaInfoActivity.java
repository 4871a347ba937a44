/*
 * Shows the current member's play profile: avatar, nickname, the first game character in the
 * header fields, further characters as inflated rows appended to yoka_info, photos in a grid,
 * prices, contact number and the default play address. onCreate sends "/yokaer/detail" and
 * "/users/netbar/follows" with the member's player id. MyHandler routes each reply by its "url"
 * field, sending detail to initData and follows to the address field. The "修改" link opens
 * ModifyYokaActivity and sets goBack, so the next onResume requests only the detail again.
 * initData first removes the character rows it added before, so a reload does not stack them.
 */
package com.fenlerio.sunflower.yoka.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.fenlerio.sunflower.R;
import com.fenlerio.sunflower.application.SunflowerApp;
import com.fenlerio.sunflower.community.ui.ImageAdapter;
import com.fenlerio.sunflower.main.BaseActivity;
import com.fenlerio.sunflower.net.JsonObjectRequestForResponse;
import com.fenlerio.sunflower.net.JsonUtil;
import com.fenlerio.sunflower.personCenter.ui.NoScroolGridView;
import com.fenlerio.sunflower.subscribe.entity.NetCafe;
import com.fenlerio.sunflower.utils.AreaDataSource;
import com.fenlerio.sunflower.utils.FrescoUtils;
import com.fenlerio.sunflower.utils.YKLog;
import com.fenlerio.sunflower.yoka.entity.YokaInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * <p>
 * Title: YokaInfoActivity
 * </p>
 * <p>
 * Description: 游咖个人资料展示页面
 * </p>
 */
public class YokaInfoActivity extends BaseActivity implements View.OnClickListener {

	private ImageView topLeftImg, game_img;
	private TextView topMiddleTxt, topRightTxt, online_voice, offline;
	private String Tag = "YokaApplicationActivity";
	private TextView yoka_role_level, role_nickname, role_rank, yoka_server_name,yoka_phone_num,yoka_default_addr;
	private SimpleDraweeView yoka_img;
	private LinearLayout yoka_info;
	private ImageAdapter mAdapter;
	private NoScroolGridView yoka_photo_info;
	/**
	 * Views inserted by addGameView. initData removes them from yoka_info before rebuilding, so
	 * every reload starts from the static layout.
	 */
	private List<View> idList;
	private TextView yoka_nickname;
	private Gson gson;
	private MyHandler myHandler;
	// 是否从修改页面返回，返回时需重新获取资料
	private boolean goBack = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		myHandler = new MyHandler();
		gson = new Gson();
		idList = new ArrayList<View>();
		setContentView(R.layout.activity_yoka_info);
		initHeader();
		initView();

		Map<String, String> param = new HashMap<String, String>();
		param.put("id", SunflowerApp.getMember().getPlayerId());
		param.put("userId", SunflowerApp.getMember().getPlayerId());
		new JsonObjectRequestForResponse(this, 0,
				"/yokaer/detail", param, myHandler, true);
		//陪玩地址
		new JsonObjectRequestForResponse(this, 0,
				"/users/netbar/follows", param, myHandler, true);
	}

	public void initView() {
		yoka_img = (SimpleDraweeView) findViewById(R.id.yoka_img);
		yoka_nickname = (TextView) findViewById(R.id.yoka_nickname);
		game_img = (ImageView) findViewById(R.id.game_img);
		yoka_server_name = (TextView) findViewById(R.id.yoka_server_name);
		yoka_role_level = (TextView) findViewById(R.id.yoka_role_level);
		role_nickname = (TextView) findViewById(R.id.role_nickname);
		role_rank = (TextView) findViewById(R.id.role_rank);
		yoka_default_addr = (TextView) findViewById(R.id.yoka_default_addr);
		online_voice = (TextView) findViewById(R.id.online_voice);
		offline = (TextView) findViewById(R.id.offline);
		yoka_phone_num = (TextView) findViewById(R.id.yoka_phone_num);
		yoka_info = (LinearLayout) findViewById(R.id.yoka_info);
		yoka_photo_info = (NoScroolGridView) findViewById(R.id.yoka_photo_info);
	}

	public void initData(YokaInfo yoka) {
		
			
			// Missing or empty rows leave the screen untouched; only the first row is ever shown.
			if(yoka.getRows() != null && yoka.getRows().size() > 0){

		if (idList.size() > 0) {
			for (View rootView : idList) {
				yoka_info.removeView(rootView);
			}
		}
		YokaInfo.Rows yokaInfo = yoka.getRows().get(0);
		if (yokaInfo.getAvatarUrl() != null) {
			FrescoUtils.setBitmapFromYouKa(yoka_img, yokaInfo.getAvatarUrl());
		}
		if (yokaInfo.getNickname() != null) {
			yoka_nickname.setText(yokaInfo.getNickname());
		}
		if (yokaInfo.getGameCharas() != null && yokaInfo.getGameCharas().size() > 0) {
			YKLog.e(Tag, "112  " + yokaInfo.getGameCharas().size());
			YokaInfo.GameCharas defaultGameChar = yokaInfo.getGameCharas().get(0);
			if (defaultGameChar.getGameId() != null) {
				// A non-numeric game id makes Integer.valueOf throw. MyHandler catches that, so
				// the remaining fields of this load stay unset.
				setGame(Integer.valueOf(defaultGameChar.getGameId()));
			}
			if (defaultGameChar.getRealmName() != null) {
				yoka_server_name.setText(defaultGameChar.getRealmName());
			}
			if (defaultGameChar.getCharaLv() != null) {
				yoka_role_level.setText(defaultGameChar.getCharaLv());
			}
			if (defaultGameChar.getCharaName() != null) {
				role_nickname.setText(defaultGameChar.getCharaName());
			}
			if (defaultGameChar.getCharaRank() != null) {
				role_rank.setText(defaultGameChar.getCharaRank());
			}
			//角色信息展示
			if (yokaInfo.getGameCharas().size() > 1) {
				for (YokaInfo.GameCharas yokaGameCharas : yokaInfo.getGameCharas()) {
					if (!yokaGameCharas.getYkgcId().equals(
							defaultGameChar.getYkgcId())) {
						addGameView(yokaGameCharas);
						YKLog.e(Tag, "1");
					}
				}
			}
		}
        //设置照片
		if (yokaInfo.getPhotos() != null && yokaInfo.getPhotos().size() > 0) {
			// A fresh adapter on each load replaces the photos rather than appending to the
			// previous set.
			mAdapter = new ImageAdapter(YokaInfoActivity.this);
			yoka_photo_info.setAdapter(mAdapter);
			for (String uri : yokaInfo.getPhotos()) {
				mAdapter.addImage(uri);
			}
		}

		String addr = "";
        //设置地址接单城市
		if (yokaInfo.getCityId() != null) {
			addr = addr
					+ AreaDataSource.findCityNameByCode(yokaInfo.getCityId());
		}
		if (yokaInfo.getCountyId() != null) {
			addr = addr
					+ AreaDataSource.findCityNameByCode(yokaInfo.getCountyId());
		}

		if (yokaInfo.getOlPrice() != null
				&& yokaInfo.getOlPrice().getName() != null) {
			// The price names are prefixed with 线上 for online and 线下 for offline.
			online_voice.setText("线上" + yokaInfo.getOlPrice().getName());
		}

		if (yokaInfo.getFlPrice() != null
				&& yokaInfo.getFlPrice().getName() != null) {
			offline.setText("线下" + yokaInfo.getFlPrice().getName());

		}

		if (yokaInfo.getContract() != null) {
			yoka_phone_num.setText(yokaInfo.getContract());
		}
		}
	}

	// 动态添加游戏信息View
	public void addGameView(YokaInfo.GameCharas yokaGameCharas) {

		@SuppressLint("InflateParams")
		View rootView = View.inflate(this, R.layout.yoka_game, null);
		// Only characters with editType 0 get a view. Only those are tracked in idList for later
		// removal.
		if (yokaGameCharas.getEditType().equals(0)) {
			idList.add(rootView);
			TextView appli_game_txt = (TextView) rootView
					.findViewById(R.id.add_appli_game_txt);
			TextView appli_game_server_txt = (TextView) rootView
					.findViewById(R.id.add_appli_game_server_txt);
			TextView appli_game_rare_txt = (TextView) rootView
					.findViewById(R.id.add_appli_game_rare_txt);
			TextView add_appli_game_name_txt = (TextView) rootView
					.findViewById(R.id.add_appli_game_name_txt);
			TextView add_appli_game_level_txt = (TextView) rootView
					.findViewById(R.id.add_appli_game_level_txt);
			if (yokaGameCharas.getGameId() != null) {
				int gameId = Integer.valueOf(yokaGameCharas.getGameId());
				
				 // Uses the same 1/2/3 mapping as setGame's icons; any other id leaves the
				 // layout's default text.
				 if (gameId == 1) {
					appli_game_txt.setText("LOL");
				} else if (gameId == 2) {
					appli_game_txt.setText("DOTA2");
				} else if (gameId == 3) {
					appli_game_txt.setText("WOW");
				}
			}

			if (yokaGameCharas.getRealmId() != null) {
				appli_game_server_txt.setText(yokaGameCharas.getRealmName());
			}
			if (yokaGameCharas.getCharaLv() != null) {
				add_appli_game_level_txt.setText(yokaGameCharas.getCharaLv());
			}
			if (yokaGameCharas.getCharaName() != null) {
				add_appli_game_name_txt.setText(yokaGameCharas.getCharaName());
			}
			if (yokaGameCharas.getCharaRank() != null) {
				appli_game_rare_txt.setText(yokaGameCharas.getCharaRank());
			}
			// The row is added at the end of yoka_info, after the static content, in the order the
			// characters arrive.
			yoka_info.addView(rootView);

		}
	}

	// 设置游咖陪玩游戏图标
	public void setGame(int gameid) {
		// Ids other than 1 to 3 leave the current icon unchanged.
		switch (gameid) {
		case 1:
			game_img.setImageResource(R.drawable.icon_lol);
			break;
		case 2:
			game_img.setImageResource(R.drawable.icon_doat2);
			break;
		case 3:
			game_img.setImageResource(R.drawable.icon_wow);
			break;
		}
	}

	// 自定义Header
	public void initHeader() {
		View yoka_header = findViewById(R.id.yoka_appli_header);
		topLeftImg = (ImageView) yoka_header.findViewById(R.id.default_goback);
		topMiddleTxt = (TextView) yoka_header
				.findViewById(R.id.default_middle_txt);
		topRightTxt = (TextView) yoka_header
				.findViewById(R.id.default_right_text);
		topLeftImg.setOnClickListener(this);
		topMiddleTxt.setText("游咖资料");
		topRightTxt.setText("修改");
		topRightTxt.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.default_goback:
			finish();
			break;
		case R.id.default_right_text:
			// 跳转游咖修改
			startActivity(new Intent(this, ModifyYokaActivity.class));
			// Set only after starting the edit screen; onResume consumes and clears it when the
			// user comes back.
			goBack = true;
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// Only the detail is re-requested, and only with "id"; the default address from the
			// follows request is not refreshed.
			if (goBack) {
				Map<String, String> param = new HashMap<String, String>();
				param.put("id", SunflowerApp.getMember().getPlayerId());
				new JsonObjectRequestForResponse(this, 0,
						"/yokaer/detail", param, myHandler, false);
				goBack = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	class MyHandler extends Handler {
		@Override
		public void dispatchMessage(Message msg) {
			// Default dispatch runs first. The switch then handles only what 0, and any exception
			// while parsing or filling views is printed and swallowed below.
			super.dispatchMessage(msg);
			switch (msg.what) {
			case 0:
				JSONObject j = (JSONObject) msg.obj;
                try {
					if ("/yokaer/detail".equals(j.getString("url"))) {
						YKLog.e(Tag, "93" + j.toString());
						YokaInfo yokerInfo = gson.fromJson(j.toString(),
								YokaInfo.class);
						YKLog.e(Tag, yokerInfo.toString());
						initData(yokerInfo);
					}else if("/users/netbar/follows".equals(j.getString("url"))){
						if("0".equals(j.getString("ret"))){
							List<NetCafe> nlist = JsonUtil.JsonToCafe(j.getJSONArray("rows"));
                        for (NetCafe n : nlist) {
							// If several cafes have priority "1", the last one wins.
							if(n.getPriority().equals("1")){
								yoka_default_addr.setText(n.getName());
							}
						}
                         // Falls back to the first cafe when no priority-1 entry set the text. An
                         // empty list would throw here, and that is caught below.
                         if("".equals(yoka_default_addr.getText())){
                        	 yoka_default_addr.setText(nlist.get(0).getName());
                        	 
                         }
               
						}
						
					}
                	} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			default:
				break;
			}
		}
	}

}
