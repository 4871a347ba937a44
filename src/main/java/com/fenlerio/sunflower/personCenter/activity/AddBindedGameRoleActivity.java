/*
 * Android screen that binds a game character to the signed-in member. onCreate requests the game
 * list; picking a game in a wheel dialog either fetches that game's realms or, for DOTA2, hides
 * the server row and asks for an ID. Picking a realm or hiding the keyboard runs a character
 * lookup, and its reply turns the submit button on or off. Every network reply is routed through
 * the shared MyHandler, which dispatches on msg.what and the reply's "url" field and fills fields
 * that later clicks read. Submit therefore depends on an earlier successful lookup, and a "0" ret
 * from the bind call stores the role and finishes the screen.
 */
package com.fenlerio.sunflower.personCenter.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlerio.sunflower.R;
import com.fenlerio.sunflower.application.SunflowerApp;
import com.fenlerio.sunflower.main.BaseActivity;
import com.fenlerio.sunflower.net.JsonObjectRequestForResponse;
import com.fenlerio.sunflower.net.JsonUtil;
import com.fenlerio.sunflower.net.LOLStringRequestForResponse;
import com.fenlerio.sunflower.searchMatch.entity.Dota2RoleInfo;
import com.fenlerio.sunflower.searchMatch.entity.Game;
import com.fenlerio.sunflower.searchMatch.entity.GameLocale;
import com.fenlerio.sunflower.searchMatch.entity.GameRealmServer;
import com.fenlerio.sunflower.searchMatch.entity.GameRole;
import com.fenlerio.sunflower.searchMatch.entity.WowInfo;
import com.fenlerio.sunflower.ui.KeyboardListenLinearLayout;
import com.fenlerio.sunflower.ui.wheel.ChangeGameDialog;
import com.fenlerio.sunflower.ui.wheel.ChangeSimpleDialog;
import com.fenlerio.sunflower.utils.YKLog;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class AddBindedGameRoleActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Games from /game/all with any game named "其它" removed; fills the game picker and is searched
	 * to set game.
	 */
	private List<Game> gameList;
	/**
	 * Changed only when the realm dialog maps the chosen realm name to a non-empty id; submit
	 * sends it as both realmLocaleId and realmId.
	 */
	private String realmId;
	private LinearLayout gameNameLayout;
	private LinearLayout gameServerlayout;
	private TextView gameServerName;
	private TextView gameName;
	private ImageView topLeftImg;
	private TextView topMiddleTxt;
	private EditText gameRoleName;
	private Button addSubmit;
	/**
	 * Realm groups for the chosen game from /game/realms; cleared when the game changes, and a
	 * non-DOTA2 submit stops early while it is null.
	 */
	private List<GameLocale> list;
	private TextView topRightTxt;
	private MyHandler myhandler;
	private String Tag = AddBindedGameRoleActivity.class.getSimpleName();
	/**
	 * Becomes true once the /game/all reply is being handled; the game picker is shown only after
	 * that.
	 */
	private boolean isGameSelectAlive = false;
	private String currentGameName;
	/**
	 * Carries the icon, level and power from the LOL page, or just the icon from the WOW lookup;
	 * all are sent with a non-DOTA2 bind.
	 */
	private GameRole role = new GameRole();
	private TextView add_game_name_or_id;
	private Game game;
	/**
	 * DOTA2 lookup result; the DOTA2 submit reads its name, icon and number, so that lookup must
	 * have found rows first.
	 */
	private Dota2RoleInfo info;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.person_center_add_bind_game_role);
		// Created before the first request because that request delivers its reply to this
		// handler.
		myhandler = new MyHandler();
		new JsonObjectRequestForResponse(this,
				0, "/game/all", null,
				myhandler, true);

		initView();
	}

	public void initView() {
		KeyboardListenLinearLayout layout = (KeyboardListenLinearLayout) findViewById(R.id.layout);
		layout.setOnKeyboardStateChangedListener(new mOnKeyboardStateChangedListener());
		View v = findViewById(R.id.add_game_role_header);
		topLeftImg = (ImageView) v.findViewById(R.id.default_goback);
		topLeftImg.setOnClickListener(this);
		topMiddleTxt = (TextView) v.findViewById(R.id.default_middle_txt);
		topMiddleTxt.setText("添加角色");
		topRightTxt = (TextView) v.findViewById(R.id.default_right_text);
		topRightTxt.setText("");

		gameNameLayout = (LinearLayout) findViewById(R.id.select_game_name);
		gameServerlayout = (LinearLayout) findViewById(R.id.select_game_server);
		gameNameLayout.setOnClickListener(this);
		gameServerlayout.setOnClickListener(this);

		gameRoleName = (EditText) findViewById(R.id.add_game_name);

		gameRoleName.setText("");
		gameRoleName.setHint("请输入角色名");
		gameName = (TextView) findViewById(R.id.game_name);
		addSubmit = (Button) findViewById(R.id.add_submit);
		addSubmit.setOnClickListener(this);
		gameServerName = (TextView) findViewById(R.id.game_server_name);

		add_game_name_or_id = (TextView) findViewById(R.id.add_game_name_or_id);
	}

	@SuppressLint("HandlerLeak")
	class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			try {
				super.handleMessage(msg);
				// Case 0 expects a JSONObject whose "url" names the endpoint it answers; case 1
				// expects an HTML page as a String.
				switch (msg.what) {
				case 0:
					JSONObject json = (JSONObject) msg.obj;
					try {
						if ("/game/all".equals(json
								.getString("url"))) {

							// 解析所有游戏
							JSONArray array = json.getJSONArray("rows");
							isGameSelectAlive = true;
							gameList = JsonUtil.JsonToGame(array);
							// Parsed games are filtered in place before the picker can use them.
							gameList = deleteGame(gameList);
						} else if ("/game/realms".equals(json
								.getString("url"))) {
							list = JsonUtil.jsonToGameLocale(json);
							YKLog.e(Tag, "391" + list.toString());
						} else if ("/users/me/bind_game_character"
								.equals(json.getString("url"))) {
							YKLog.i(Tag, json.toString());
							// 绑定成功
							if ("0".equals(json.getString("ret"))) {
								JSONObject jobj = json.getJSONArray("rows")
										.getJSONObject(0);
								YKLog.i(Tag, jobj.toString());

								GameRole role = JsonUtil.JsonToRole(json);

								SunflowerApp.getMember().getBindedGameRoles()
										.addGameRoles(role);
								Intent intent = new Intent();
								intent.putExtra("restlt", "bindsuccess");
								AddBindedGameRoleActivity.this.setResult(0,
										intent);
								AddBindedGameRoleActivity.this.finish();
							} else if ("210".equals(json.getString("ret"))) {
								YKLog.i(Tag, "账号已被绑定");
								Toast.makeText(AddBindedGameRoleActivity.this,
										"此账号已被绑定", Toast.LENGTH_SHORT).show();
								addSubmit.setEnabled(true);
							} else {
								Toast.makeText(AddBindedGameRoleActivity.this,
										"绑定失败,请重试", Toast.LENGTH_SHORT).show();
								addSubmit.setEnabled(true);
							}
						} else if ("/game/chara/info/wow "
								.equals(json.getString("url"))) {

							// A reply with a non-empty character name counts as found; a fresh
							// GameRole keeps only the icon, so level and power keep their
							// defaults.
							WowInfo info = JsonUtil.jsonToWowInfo(json);

							if (info != null
									&& (!info.getCharaName().equals(""))) {
								role = new GameRole();
								role.setRoleImageURL(info.getCharaIcon());
								addSubmit.setEnabled(true);
							} else {
								Toast.makeText(AddBindedGameRoleActivity.this,
										"请认真核对帐号!", Toast.LENGTH_SHORT).show();
								addSubmit.setEnabled(false);
							}
						} else if ("/game/chara/info/dota2"
								.equals(json.getString("url"))) {

							// No rows means no player matched the typed ID, so submit stays off
							// and info keeps its previous value.
							if (json.getJSONArray("rows").length() == 0) {
								Toast.makeText(AddBindedGameRoleActivity.this,
										"请认真核对帐号!", Toast.LENGTH_SHORT).show();
								addSubmit.setEnabled(false);
								return;
							}
							addSubmit.setEnabled(true);
							info = JsonUtil.jsonToDota2RoleInfo(json);

						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

					break;
				case 1:
					String html = (String) msg.obj;
					try {
						// A missing avatar block under div.intro means the character page was not
						// found.
						Document doc = Jsoup.parse(html, "UTF-8");
						Elements to = doc.select("div.intro > div.avatar");

						if (to == null || to.size() == 0) {
							Toast.makeText(AddBindedGameRoleActivity.this,
									"请认真核对帐号!", Toast.LENGTH_SHORT).show();
							addSubmit.setEnabled(false);
							return;
						}
						Elements img = to.select("img");
						// If the avatar has no img, first() gives null and the resulting exception
						// is caught below, which turns submit off.
						String i = img.first().attr("src");
						role.setRoleImageURL(i);
						Elements levelEm = to.select("em");
						String l = levelEm.html();
						// A non-numeric level or power throws; the catch logs it and turns submit
						// off.
						role.setLevel(new Integer(l));
						// Power is the first span inside the last p of div.fighting; any missing
						// step throws and lands in the catch.
						String ff = doc.select("div.fighting")
								.select("p").last().select("em > span").first()
								.html();
						role.setPower(new Integer(ff));
						addSubmit.setEnabled(true);
					} catch (Exception e) {
						e.printStackTrace();
						addSubmit.setEnabled(false);
					}

					break;
				default:
					break;

				}
			} catch (Exception e) {
				// Outer catch covers anything the inner handlers miss, such as a wrong obj type or
				// a missing "url" key.
				Toast.makeText(AddBindedGameRoleActivity.this, "解析异常,请重试",
						Toast.LENGTH_SHORT).show();
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.default_goback:
			finish();
			break;
		case R.id.select_game_name:
			// 点击之后 弹出菜单
			if (gameList == null || gameList.size() == 0) {
				YKLog.e(Tag, "394 gameList is not null ");
			} else {
				// Names are copied in gameList order so the wheel can show them.
				String[] gameArray = new String[gameList.size()];
				for (int i = 0; i < gameList.size(); i++) {
					gameArray[i] = gameList.get(i).getGameName();
				}
				final ChangeSimpleDialog changeSimpleDialog = new ChangeSimpleDialog(
						this, gameArray);
				// With no game chosen yet the wheel starts on "LOL".
				if ("".equals(gameName.getText().toString())) {
					changeSimpleDialog.setCurrentString("LOL");
				} else {
					changeSimpleDialog.setCurrentString(gameName.getText()
							.toString());
				}
				changeSimpleDialog
						.setCurrentListener(new ChangeSimpleDialog.OnCurrentListener() {

							@Override
							public void onClick(String currentString) {
								YKLog.e(Tag, "405" + currentString);
								// Only a different pick resets state: old realms, server text and
								// the submit button are cleared because the earlier lookup no
								// longer matches.
								if (!gameName.getText().toString().trim()
										.equals(currentString)) {
									if (list != null) {
										list.clear();
									}
									gameName.setText(currentString);
									gameServerName.setText("");
									addSubmit.setEnabled(false);

									for (Game g : gameList) {
										if (currentString.equals(g
												.getGameName())) {
											game = g;
											break;
										}
									}
									// DOTA2 has no realm row and takes an ID; every other game
									// triggers a /game/realms request for its gameId.
									if (currentString.equals("DOTA2")) {
										gameServerlayout.setVisibility(View.GONE);
										add_game_name_or_id.setText("ID");
										gameRoleName.setHint("请输入游戏id");
									} else {
										gameServerlayout
												.setVisibility(View.VISIBLE);
										add_game_name_or_id.setText("角色名");
										gameRoleName.setHint("请输入角色名");
										Map<String, Object> param = new HashMap<String, Object>();
										param.put("gameId", game.getGameId());
										new JsonObjectRequestForResponse(
												AddBindedGameRoleActivity.this,
												0,
												"/game/realms",
												param, myhandler, true);
									}
								}
							}
						});
				// Shown only after the game list reply has been handled.
				if (isGameSelectAlive) {
					if (changeSimpleDialog != null) {
						changeSimpleDialog.show();
					}
				}
			}
			break;
		case R.id.select_game_server:
			// 拉选
			if (list == null || list.size() == 0) {
			} else {
				final ChangeGameDialog changeGameDialog = new ChangeGameDialog(
						this, list);
				if ("".equals(gameServerName.getText().toString())) {
					// With no realm chosen, the wheel starts on the first realm of the first
					// group.
					changeGameDialog.setAddress(((GameRealmServer) list.get(0).getRealmsList()
							.get(0)).getRealmServerName());
				} else {
					changeGameDialog.setAddress(gameServerName.getText()
							.toString());
				}
				changeGameDialog
						.setAddresskListener(new ChangeGameDialog.OnAddressCListener() {

							@Override
							public void onClick(String locale, String realm) {
								gameServerName.setText(realm);
								// If the name maps to no id, the earlier realmId stays; the lookup
								// then runs right away with the new server name.
								String realmId_temp = changeGameDialog
										.getRealmIdFromRealmName(realm);
								if (null != realmId_temp
										&& realmId_temp.length() > 0) {
									realmId = realmId_temp;
								}
								queryGameRole();
							}
						});
				if (changeGameDialog != null) {
					changeGameDialog.show();
				}
			}
			break;
		case R.id.add_submit:
			// 向服务器发送 用户的绑定角色
			if (gameName.getText().toString().trim().equals("DOTA2")) {

				// DOTA2 binds use fixed gameId and realm values plus the fields from info.
				Map<String, String> param = new HashMap<String, String>();
				param.put("gameId", "2");
				param.put("realmLocaleId", "40");
				param.put("realmId", "40");

				param.put("charaName", info.getCharaName());
				param.put("charaIcon", info.getCharaIcon());
				param.put("charaNo", info.getCharaNo());
				new JsonObjectRequestForResponse(this,
						1,
						"/users/me/bind_game_character", param, myhandler,
						true);
			} else {

				Map<String, Object> param = new HashMap<String, Object>();
				// A non-DOTA2 bind needs the realm list loaded; without it the click does nothing.
				if (list == null) {
					YKLog.i(Tag, "list null");
					return;
				}
				param.put("gameId", game.getGameId());// 游戏id
				param.put("realmLocaleId", realmId);
				param.put("realmId", realmId);

				param.put("charaName", gameRoleName.getText().toString().trim());// 角色名
				param.put("charaIcon", role.getRoleImageURL());// 角色照片
				// Level and power are sent as strings built from the values on role.
				param.put("charaLevel", role.getLevel() + "");// 角色等级
				param.put("charaFighting", role.getPower() + "");// 角色评分

				new JsonObjectRequestForResponse(this,
						1,
						"/users/me/bind_game_character", param, myhandler,
						true);
			}
			// Disabled until a failed bind reply turns it back on, which blocks repeat submits
			// while a request is in flight.
			addSubmit.setEnabled(false);

			break;
		}

	}

	private void queryGameRole() {

		// Reads the trimmed server, player and game texts; LOL fetches a page that is handled as
		// HTML, WOW posts realmName and charaName, and DOTA2 does nothing here because its lookup
		// runs when the keyboard hides.
		String serverName = gameServerName.getText().toString().trim();
		String playerName = gameRoleName.getText().toString().trim();
		currentGameName = gameName.getText().toString().trim();
		if (currentGameName.equals("LOL")) {
			new LOLStringRequestForResponse(
					this, serverName, playerName, myhandler, 1);
		} else if (currentGameName.equals("WOW")) {
			Map<String, String> param = new HashMap<String, String>();
			param.put("realmName", serverName);
			param.put("charaName", playerName);
			new JsonObjectRequestForResponse(this,
					1,
					"/game/chara/info/wow ", param, myhandler, true);

		} else if (currentGameName.equals("DOTA2")) {

		}

	}

	public int getDataFromIntentToActitity() {
		// Returns the "which_activity" int extra, or 0 when the extra is absent.
		int act = getIntent().getIntExtra("which_activity", 0);
		return act;
	}

	/**
	 * 去掉名为"其它"的游戏
	 * 
	 * @param list2
	 * @return
	 */
	private List<Game> deleteGame(List<Game> list2) {
		YKLog.e(Tag, "492  " + list2.toString());
		// Removal goes through the iterator so the list can shrink while being walked; the
		// caller's list itself is changed and returned.
		Iterator<Game> iterator = list2.iterator();
		while (iterator.hasNext()) {
			Game game = iterator.next();
			if (game.getGameName().equals("其它")) {
				iterator.remove();
			}
		}
		YKLog.e(Tag, "492  " + list2.toString());
		return list2;
	}

	private class mOnKeyboardStateChangedListener implements
			KeyboardListenLinearLayout.OnKeyboardStateChangedListener {
		@Override
		public void onKeyboardStateChanged(int state) {
			switch (state) {
			// 键盘收起
			case 2:
				// State 2 is the keyboard closing. With role, game and server all filled the
				// normal lookup runs; DOTA2 hides the server row, so it usually falls to the else
				// branch, which sends the typed ID to /game/chara/info/dota2.
				String roleName = AddBindedGameRoleActivity.this.gameRoleName
						.getText().toString().trim();
				String game = AddBindedGameRoleActivity.this.gameName.getText()
						.toString().trim();
				String serverName = AddBindedGameRoleActivity.this.gameServerName
						.getText().toString().trim();
				if (roleName.length() > 0 && game.length() > 0
						&& serverName.length() > 0) {
					queryGameRole();
				} else {
					if (game.equals("DOTA2")) {
						Map<String, String> param = new HashMap<String, String>();
						param.put(
								"charaNo",
								AddBindedGameRoleActivity.this.gameRoleName
										.getText().toString().trim());
						new JsonObjectRequestForResponse(
								AddBindedGameRoleActivity.this,
								0,
								"/game/chara/info/dota2", param,
								myhandler, true);

					}
					// When not all fields are filled, submit is turned off until a lookup reply
					// enables it.
					if (addSubmit.isEnabled()) {
						addSubmit.setEnabled(false);
					}
				}
				break;
			}

		}
	}
}
