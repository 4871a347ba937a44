/*
 * Edits the signed-in player's profile: nickname, avatar, price labels, phone number and up to
 * three game-role panels, each with its own photo grid. onCreate fires /yokaer/detail and
 * /game/all, and onResume fires /users/netbar/follows; MyHandler tells each response apart by its
 * "url" field and fills the form, caching the game list and realm lists. Each role panel is
 * registered in roleMap and adapterMap under a random view id, which onActivityResult uses to find
 * the right panel after a photo is picked. submit sends the basic fields and, unless a review is
 * pending, a multipart role request, and the screen closes once both success flags are set. info
 * must have arrived before submit, the no-argument addGameView or the avatar and price results
 * run, since they all read it.
 */
package com.fenlerio.sunflower.yoka.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.fenlerio.sunflower.R;
import com.fenlerio.sunflower.application.SunflowerApp;
import com.fenlerio.sunflower.community.activity.CommunityPopmenu;
import com.fenlerio.sunflower.main.BaseActivity;
import com.fenlerio.sunflower.net.JsonObjectRequestForResponse;
import com.fenlerio.sunflower.net.JsonUtil;
import com.fenlerio.sunflower.net.MultipartRequestForResponse;
import com.fenlerio.sunflower.personCenter.activity.ChangeDefaultBarActivity;
import com.fenlerio.sunflower.personCenter.ui.NoScroolGridView;
import com.fenlerio.sunflower.searchMatch.entity.Game;
import com.fenlerio.sunflower.searchMatch.entity.GameLocale;
import com.fenlerio.sunflower.subscribe.entity.NetCafe;
import com.fenlerio.sunflower.ui.wheel.Change3AddressDialog;
import com.fenlerio.sunflower.ui.wheel.Change3AddressDialog.OnAddressCListener;
import com.fenlerio.sunflower.ui.wheel.ChangeGameDialog;
import com.fenlerio.sunflower.ui.wheel.ChangeSimpleDialog;
import com.fenlerio.sunflower.utils.AreaDataSource;
import com.fenlerio.sunflower.utils.FrescoUtils;
import com.fenlerio.sunflower.utils.YKLog;
import com.fenlerio.sunflower.yoka.entity.YokaInfo;
import com.fenlerio.sunflower.yoka.entity.YokaInfo.FlPrice;
import com.fenlerio.sunflower.yoka.entity.YokaInfo.GameCharas;
import com.fenlerio.sunflower.yoka.entity.YokaInfo.OlPrice;
import com.fenlerio.sunflower.yoka.entity.YokaInfo.Rows;
import com.fenlerio.sunflower.yoka.ui.ImageAdapter;
import com.fenlerio.sunflower.yoka.ui.MyLinearLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The screen's state lives in its fields and is shared by the anonymous listeners created per role
 * panel, so one panel's actions can change what another panel's result handler reads.
 */
public class ModifyYokaActivity extends BaseActivity implements OnClickListener {

	private String Tag = "ModifyYokaActivity";
	/**
	 * Request codes passed to startActivityForResult and matched again in onActivityResult.
	 */
	public static final int MODIFY_FIGURE = 1;// 修改头像
	public static final int MODIFY_PRICE = 2;
	private SimpleDraweeView yoka_img;
	private EditText yoka_nickname;
	private LinearLayout modi_addr_layout;
	private TextView modi_addr_txt;
	private LinearLayout yoka_price_layout;
	private TextView online_voice;
	private TextView offline;
	private EditText yoka_phe_num;
	private ImageView topLeftImg;
	private TextView topMiddleTxt;
	private TextView topRightTxt;
	private LinearLayout add_game_layout;
	private LinearLayout add_game;
	private YokaInfo info;
	private Gson gson;
	private List<Game> gameList;
	/**
	 * Becomes true only when the /game/all response arrives; selectGame opens its picker only
	 * after that.
	 */
	private boolean isGameSelectAlive = false;
	private MyHandler myHandler;
	/**
	 * Most recent realm list from a /game/realms response; the same list object is also stored in
	 * serverList under its game id.
	 */
	private List<GameLocale> list;
	/**
	 * Game id to that game's realm list, filled from /game/realms responses and read by
	 * selectServer.
	 */
	private Map<String, List<GameLocale>> serverList;
	/**
	 * View id of each role panel now on screen mapped to its role; its size enforces the
	 * three-panel limit, and its values are what submit sends.
	 */
	private Map<Integer, GameCharas> roleMap;
	/**
	 * Roles loaded from the server whose panels were removed; submit sends them with type 3 so
	 * they are removed on the server side.
	 */
	private List<GameCharas> allRoleMap;
	/**
	 * Fixed rank names offered by selectRare when the selected game is LOL; the first one is the
	 * picker's default.
	 */
	private String[] lolrare = { "青铜", "白银", "黄金", "铂金", "钻石", "大师", "王者" };
	/**
	 * Raw "name&id" strings returned by the price screen; vedioStr is only logged and is never
	 * assigned here.
	 */
	private String voiceStr = "";
	private String vedioStr = "";
	private String offStr = "";
	/**
	 * Grid position last tapped in any role panel; the POPMENU result carries only the panel's
	 * view id, so the position is kept here in between.
	 */
	private int location = 0;
	private NoScroolGridView modi_yoka_gridView;
	private ImageAdapter mAdapter;
	/**
	 * isGameModifyed and isBasicModified must both be true for a response handler to show the
	 * success toast and finish.
	 */
	private boolean isGameModifyed = false;
	private boolean isBasicModified = false;
	/**
	 * Set by initData when any loaded role has a non-zero editType; it locks role panels and stops
	 * submit from sending role changes.
	 */
	private boolean modify_state = false;
	/**
	 * Request code for photo picks made from a role panel's grid.
	 */
	public static final int POPMENU = 3;
	/**
	 * View id of each role panel mapped to the ImageAdapter behind its grid, kept alongside
	 * roleMap under the same key.
	 */
	private Map<Integer, ImageAdapter> adapterMap;

	@Override
	@SuppressLint("UseSparseArrays")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		myHandler = new MyHandler();
		gson = new Gson();
		roleMap = new HashMap<Integer, GameCharas>();
		allRoleMap = new ArrayList<GameCharas>();
		serverList = new HashMap<String, List<GameLocale>>();
		adapterMap = new HashMap<Integer, ImageAdapter>();
		setContentView(R.layout.activity_yoka_modify);
		initHeader();
		initView();
		// Both requests answer through myHandler in whatever order they arrive, so gameList may
		// still be null while the detail response is building panels.
		Map<String, String> param = new HashMap<String, String>();
		param.put("id", SunflowerApp.getMember().getPlayerId());
		new JsonObjectRequestForResponse(this, 0,
				"/yokaer/detail", param, myHandler, true);
		new JsonObjectRequestForResponse(this, 0,
				"/game/all", null, myHandler, true);
	}


	/**
	 * Looks up the form views and wires the avatar, address, price and add-game rows to this
	 * activity's onClick.
	 */
	public void initView() {
		yoka_img = (SimpleDraweeView) findViewById(R.id.yoka_img);
		yoka_img.setClickable(true);
		yoka_img.setOnClickListener(this);
		yoka_nickname = (EditText) findViewById(R.id.yoka_nickname);
		modi_addr_layout = (LinearLayout) findViewById(R.id.modi_addr_layout);
		modi_addr_layout.setOnClickListener(this);
		modi_addr_txt = (TextView) findViewById(R.id.modi_addr_txt);
		yoka_price_layout = (LinearLayout) findViewById(R.id.yoka_price_layout);
		yoka_price_layout.setOnClickListener(this);
		online_voice = (TextView) findViewById(R.id.online_voice);
		offline = (TextView) findViewById(R.id.offline);
		yoka_phe_num = (EditText) findViewById(R.id.yoka_phe_num);
		add_game_layout = (LinearLayout) findViewById(R.id.add_game_layout);
		add_game = (LinearLayout) findViewById(R.id.add_game);
		add_game.setOnClickListener(this);
	}

	/**
	 * Fills the shared header layout: the back image finishes and the right text submits.
	 */
	@SuppressLint("ResourceAsColor")
	public void initHeader() {
		View v = findViewById(R.id.yoka_appli_header);
		topLeftImg = (ImageView) v.findViewById(R.id.default_goback);
		topMiddleTxt = (TextView) v.findViewById(R.id.default_middle_txt);
		topRightTxt = (TextView) v.findViewById(R.id.default_right_text);
		topLeftImg.setOnClickListener(this);
		topMiddleTxt.setText("编辑游咖资料");
		topRightTxt.setText("完成");
		topRightTxt.setOnClickListener(this);

	}

	/**
	 * Dispatches clicks from the form rows and header by view id.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.yoka_img:

			// Avatar choices come back in onActivityResult under MODIFY_FIGURE, with extra
			// "popmenu_type" 1.
			Intent i = new Intent();
			i.setClass(ModifyYokaActivity.this, CommunityPopmenu.class);
			i.putExtra("popmenu_type", 1);
			startActivityForResult(i, MODIFY_FIGURE);

			break;
		case R.id.add_game:
			addGameView();
			break;
		case R.id.modi_addr_layout:
			Intent j = new Intent(this, ChangeDefaultBarActivity.class);
			startActivity(j);
			break;
		case R.id.yoka_price_layout:
			Intent intent = new Intent();
			// These locals shadow the voiceStr and offStr fields; the price screen receives the
			// label texts as shown, including their prefix, and the fields change only when its
			// result comes back.
			String voiceStr = online_voice.getText().toString().trim();
			intent.putExtra("onlineVoice", voiceStr);
			String offStr = offline.getText().toString().trim();
			intent.putExtra("offline", offStr);
			intent.setClass(ModifyYokaActivity.this,
					ModifyYokaPriceActivity.class);
			startActivityForResult(intent, MODIFY_PRICE);
			break;
		case R.id.default_goback:
			finish();
			break;
		case R.id.default_right_text:
			submit();
			break;
		default:
			break;
		}

	}

	/**
	 * Opens the address wheel preset from the current address text and writes the picked city and
	 * county codes into the first row of info.
	 */
	private void selectPlace() {
		Change3AddressDialog dialog = new Change3AddressDialog(
				ModifyYokaActivity.this);
		String addr = modi_addr_txt.getText().toString().trim();
		// Without that character in the text no dialog is shown at all; for "X市Y" the split gives
		// ["X","Y"], so the dialog is preset to "X市" with area "Y".
		if (addr.contains("市")) {
			String[] area = addr.split("市");
			// Text beginning with the character yields an empty first part, and the dialog then
			// uses the fixed default city instead.
			if (null == area[0] || area[0].length() == 0) {
				dialog.setAddress("武汉市");
			} else {
				dialog.setAddress(area[0] + "市");
				if (null == area[1] || area[1].length() == 0) {

				} else {
					dialog.setArea(area[1]);
				}
			}
			dialog.show();
			dialog.setAddresskListener(new OnAddressCListener() {

				@Override
				public void onClick(String province, String city, String area) {
					modi_addr_txt.setText(city + area);
					// Only the ids in info change here; the address text shows the names, and
					// submit later sends the cityId.
					info.getRows()
							.get(0)
							.setCityId(AreaDataSource.findAreaCodeByName(city));
					info.getRows()
							.get(0)
							.setCountyId(
									AreaDataSource.findAreaCodeByName(area));
				}
			});
		}

	}

	/**
	 * Fills the form from the first row of the detail response; every field is optional and is
	 * skipped when null.
	 */
	public void initData(YokaInfo info1) {
		if (null != info1.getRows() && info1.getRows().size() > 0) {
			YokaInfo.Rows role = info1.getRows().get(0);
			if (null != role.getAvatarUrl()) {
				FrescoUtils.setBitmapFromYouKa(yoka_img, role.getAvatarUrl());
			}
			if (null != role.getNickname()) {
				yoka_nickname.setText(role.getNickname());
			}

			// Any role with a non-zero editType sets modify_state, and sets isGameModifyed so a
			// later submit can finish on the basic-info response alone; the loop stops at the
			// first such role.
			if (null != role.getGameCharas() && role.getGameCharas().size() > 0 && role.getGameCharas().size() > 0) {
				for (GameCharas gamec : role.getGameCharas()) {
					if (gamec.getEditType() == null || gamec.getEditType() == 0) {
						continue;
					} else {
						isGameModifyed = true;
						modify_state = true;
						break;
					}
				}
			    // Each loaded role gets its own panel through addGameView(GameCharas), which also
			    // adds it to roleMap.
			    for(int i = 0; i < role.getGameCharas().size(); i++) {
			    	addGameView(role.getGameCharas().get(i));
			    }
			}
			// Loaded roles go through the overload that does not check the limit itself, so the
			// add row is hidden here once three panels exist.
			if (roleMap.size() >= 3) {
				add_game.setVisibility(View.GONE);
			}

			// A "0" entry is appended while there are fewer than 8 photos; with none, the
			// top-level photo list is used and gets the same entry.
			if (null != role.getPhotos() && role.getPhotos().size() > 0) {
				if (role.getPhotos().size() < 8) {
					role.getPhotos().add("0");
				}

			} else {
				role.setPhotos(info.getPhotos());
				role.getPhotos().add("0");
			}
			YKLog.e(Tag, "319" + role.getPhotos().toString());

			String addr = "";
			if (null != role.getCityId()) {
				addr += AreaDataSource.findCityNameByCode(role.getCityId());
			}
			if (null != role.getCountyId()) {
				addr += AreaDataSource.findCityNameByCode(role.getCountyId());
			}
			// Price labels are the server name with a fixed online or offline prefix, or empty
			// when no price object or name is set.
			if (null != role.getOlPrice() && null != role.getOlPrice().getName()) {
				online_voice.setText("线上" + role.getOlPrice().getName());
			} else {
				online_voice.setText("");
			}
			if (null != role.getFlPrice() && null != role.getFlPrice().getName()) {
				offline.setText("线下" + role.getFlPrice().getName());
			} else {
				offline.setText("");
			}
			if (null != role.getContract()) {
				yoka_phe_num.setText(role.getContract());
			}
		}
	}

	/**
	 * Builds an empty panel for a new role taken from info's template role, marks it with editType
	 * 1 so submit sends type "1", and registers it before wiring listeners.
	 */
	public void addGameView() {
		final GameCharas role = info.getGameCharas();
		YKLog.e(Tag, "392 role = " + role.toString());
		// The random id is the key shared by the view, roleMap, adapterMap and the POPMENU result
		// extra.
		final int x = (int)(Math.random() * 1000000000);
		final View add = View.inflate(this, R.layout.yoka_modify_role, null);
		add.setId(x);
		add.setTag(role);
		roleMap.put(x, role);
		role.setEditType(1);
		YKLog.e(Tag, x + " size = " + roleMap.size());
		// Three panels is the limit; the remove listener below shows the add row again when the
		// count drops under three.
		if (roleMap.size() >= 3) {
			add_game.setVisibility(View.GONE);
		}
		final LinearLayout appli_game = (LinearLayout) add
				.findViewById(R.id.add_appli_game);
		final TextView appli_game_txt = (TextView) add
				.findViewById(R.id.add_appli_game_txt);
		final LinearLayout appli_game_server = (LinearLayout) add
				.findViewById(R.id.add_appli_game_server);
		final TextView appli_game_server_txt = (TextView) add
				.findViewById(R.id.add_appli_game_server_txt);
		final LinearLayout appli_game_rare = (LinearLayout) add
				.findViewById(R.id.add_appli_game_rare);
		final TextView appli_game_rare_txt = (TextView) add
				.findViewById(R.id.add_appli_game_rare_txt);
		final EditText appli_game_rare_edit = (EditText) add
				.findViewById(R.id.add_appli_game_rare_edit);
		final LinearLayout layout = (LinearLayout) add
				.findViewById(R.id.add_appli_game_level);
		final EditText appli_game_level_txt = (EditText) add
				.findViewById(R.id.add_appli_game_level_txt);
		final EditText appli_game_name_txt = (EditText) add
				.findViewById(R.id.add_appli_game_name_txt);
		NoScroolGridView gridView = (NoScroolGridView) add.findViewById(R.id.modi_yoka_gridView);
		final ImageAdapter mAdapter = new ImageAdapter(this);
		adapterMap.put(x, mAdapter);
		gridView.setAdapter(mAdapter);
		// A new role starts with a single "0" entry in both its url list and its adapter, so
		// positions in the two stay aligned.
		role.getUrlList().add("0");
		mAdapter.addImage("0");
		gridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The dialog type depends on the tapped slot: 1 when the last entry is "0", or
				// when the last slot is tapped and the list is not 4 long; otherwise 8. With
				// ["a","0"] every tap gives 1; with four real photos every tap gives 8.
				location = position;
				Intent intent = new Intent();
				intent.setClass(ModifyYokaActivity.this, CommunityPopmenu.class);
				if (position == role.getUrlList().size() - 1
						&& role.getUrlList()
								.size() != 4 || role
								.getUrlList().get(role.getUrlList().size() - 1)
								.equals("0")) {
					intent.putExtra("popmenu_type", 1);
				} else {
					intent.putExtra("popmenu_type", 8);
				}
				intent.putExtra("popmenu_view_id", x);
				startActivityForResult(intent, POPMENU);
			}
		});

		// The watchers copy only non-empty text into the role, so clearing a field keeps the last
		// non-empty value.
		appli_game_level_txt.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {
				if (s.toString().length() > 0) {
					try {
						role.setCharaLv(s.toString());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
		appli_game_name_txt.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {
				if (s.toString().length() > 0) {
					role.setCharaName(s.toString());
				}
			}
		});
		appli_game_rare_edit.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {
				if (s.toString().length() > 0) {
					role.setCharaRank(s.toString());
				}
			}
		});
		final ImageView remove_role = (ImageView) add
				.findViewById(R.id.remove_role);
		appli_game.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				selectGame(role, appli_game_txt, appli_game_server_txt,
						appli_game_server);
			}

		});
		appli_game_server.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				selectServer(role, appli_game_server_txt,
						appli_game_txt.getText().toString());
			}

		});
		appli_game_rare.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				selectRare(role, appli_game_rare_txt, appli_game_txt, appli_game_rare_edit);
			}

		});
		remove_role.setClickable(true);
		// A new role removed here is simply dropped from roleMap; unlike loaded roles, it is not
		// queued in allRoleMap.
		remove_role.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				add_game_layout.removeView(add);
				int id = add.getId();
				YKLog.e(Tag, id + "");
				roleMap.remove(id);
				if (roleMap.size() < 3) {
					add_game.setVisibility(View.VISIBLE);
				}
			}

		});
		add_game_layout.addView(add);

	}

	/**
	 * tv1 holds the panel's game name: LOL gets a picker over lolrare, and any other game switches
	 * the panel to a free-text rank field.
	 */
	public void selectRare(final GameCharas role, final TextView tv,
			final TextView tv1, final EditText et) {
		if (tv1.getText().toString().trim().equals("LOL")) {
			tv.setVisibility(View.VISIBLE);
			et.setVisibility(View.GONE);

			final ChangeSimpleDialog changeSimpleDialog = new ChangeSimpleDialog(
					ModifyYokaActivity.this, lolrare);
			// An empty rank text presets the picker to the first rank; otherwise it opens on the
			// current text.
			if ("".equals(tv.getText().toString())) {
				changeSimpleDialog.setCurrentString("青铜");

			} else {
				changeSimpleDialog.setCurrentString(tv.getText().toString());
			}
			changeSimpleDialog
					.setCurrentListener(new ChangeSimpleDialog.OnCurrentListener() {
						@Override
						public void onClick(String currentString) {
							YKLog.e(Tag, "405" + currentString);
							tv.setText(currentString);
							role.setCharaRank(currentString);
						}

					});
			if (null != changeSimpleDialog) {
				changeSimpleDialog.show();
			}
		} else {
			// For non-LOL games the tap only swaps which rank view is visible; the rank is then
			// typed into the edit field.
			tv.setVisibility(View.GONE);
			et.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Looks up the cached realms of the panel's game through gameNameToId; when none are cached,
	 * nothing happens.
	 */
	public void selectServer(final GameCharas role, final TextView tv, String gameName) {
		if (null != serverList.get(gameNameToId(gameName))
				&& serverList.get(gameNameToId(gameName)).size() != 0) {
			final List<GameLocale> list = serverList.get(gameNameToId(gameName));
			final ChangeGameDialog changeGameDialog = new ChangeGameDialog(
					ModifyYokaActivity.this, list);
			// With no server chosen yet, the dialog opens on the first realm of the first locale.
			if ("".equals(tv.getText().toString())) {
				changeGameDialog.setAddress(list.get(0).getRealmsList().get(0)
						.getRealmServerName());

			} else {
				changeGameDialog.setAddress(tv.getText().toString());
			}
			changeGameDialog
					.setAddresskListener(new ChangeGameDialog.OnAddressCListener() {
						@Override
						public void onClick(String locale, String realm) {
							// The realm id is looked up by the chosen name, and the role keeps its
							// old id if the lookup returns null or empty.
							String realm_id = "";
							tv.setText(realm);
							realm_id = changeGameDialog
									.getRealmIdFromRealmName(realm);
							if (null != realm_id
									&& realm_id.length() > 0) {
								role.setRealmId(realm_id);
							}
						}
					});
			if (null != changeGameDialog) {
				changeGameDialog.show();
			}
		}
	}

	/**
	 * Picker over all loaded game names; choosing a different game resets the server text and
	 * either fixes the realm or fetches the game's realms.
	 */
	public void selectGame(final GameCharas role, final TextView tv1,
			final TextView tv2, final LinearLayout lv) {
		// Nothing opens until /game/all has been parsed into gameList.
		if (null == gameList || gameList.size() == 0) {
		} else {
			String[] gameArray = new String[gameList.size()];
			for (int i = 0; i < gameList.size(); i++) {
				gameArray[i] = gameList.get(i).getGameName();
			}
			final ChangeSimpleDialog changeSimpleDialog = new ChangeSimpleDialog(
					ModifyYokaActivity.this, gameArray);
			if ("".equals(tv1.getText().toString())) {
				changeSimpleDialog.setCurrentString("LOL");

			} else {
				changeSimpleDialog.setCurrentString(tv1.getText().toString());
			}
			changeSimpleDialog
					.setCurrentListener(new ChangeSimpleDialog.OnCurrentListener() {
						@Override
						public void onClick(String currentString) {
							YKLog.e(Tag, "405" + currentString);
							// Choosing the game already shown does nothing, so the server choice
							// survives.
							if (!tv1.getText().toString().trim()
									.equals(currentString)) {
								role.setGameId(gameNameToId(currentString));
								if (null != list) {
									// Dropping the reference leaves the list object cached in
									// serverList for the game it last came from intact.
									list = null;
								}
								Game game = null;
								for (Game g : gameList) {
									if (currentString.equals(g.getGameName())) {
										game = g;
										break;
									}
								}
								tv1.setText(currentString);
								tv2.setText("");
								// DOTA2 hides the server row and sets a fixed realm id; other
								// games request /game/realms, whose response fills serverList for
								// later selectServer calls.
								if (currentString.equals("DOTA2")) {
									lv.setVisibility(View.GONE);
									role.setRealmId("40");
									
								} else {
									lv.setVisibility(View.VISIBLE);
									Map<String, Object> param = new HashMap<String, Object>();
									param.put("gameId", game.getGameId());
									new JsonObjectRequestForResponse(
											ModifyYokaActivity.this,
											0,
											"/game/realms", param,
											myHandler, true);
								}
							}
						}
					});
			// The listener is wired before this check, but the dialog is shown only once the game
			// list has arrived.
			if (isGameSelectAlive) {
				if (null != changeSimpleDialog) {
					changeSimpleDialog.show();
				}
			}
		}
	}

	/**
	 * Builds a panel for a role loaded from the server, filling its views from the role's fields
	 * after the listeners are attached.
	 */
	public void addGameView(final GameCharas game) {
		final View add = View.inflate(this, R.layout.yoka_modify_role, null);
		final int x = (int)(Math.random() * 1000000000);
		YKLog.e(Tag, x + " size = " + roleMap.size());
		add.setId(x);
		add.setTag(game);
		roleMap.put(x, game);
		final LinearLayout appli_game = (LinearLayout) add
				.findViewById(R.id.add_appli_game);
		final TextView appli_game_txt = (TextView) add
				.findViewById(R.id.add_appli_game_txt);
		final LinearLayout appli_game_server = (LinearLayout) add
				.findViewById(R.id.add_appli_game_server);
		final TextView appli_game_server_txt = (TextView) add
				.findViewById(R.id.add_appli_game_server_txt);
		final LinearLayout appli_game_rare = (LinearLayout) add
				.findViewById(R.id.add_appli_game_rare);
		final TextView appli_game_rare_txt = (TextView) add
				.findViewById(R.id.add_appli_game_rare_txt);
		final EditText appli_game_rare_edit = (EditText) add
				.findViewById(R.id.add_appli_game_rare_edit);
		final LinearLayout layout = (LinearLayout) add
				.findViewById(R.id.add_appli_game_level);
		final EditText appli_game_level_txt = (EditText) add
				.findViewById(R.id.add_appli_game_level_txt);

		final EditText appli_game_name_txt = (EditText) add
				.findViewById(R.id.add_appli_game_name_txt);
		
		MyLinearLayout mody_yoka_layout = (MyLinearLayout) add.findViewById(R.id.mody_yoka_layout);
		// Each panel built while a review is pending calls setIntercept(true) on its
		// MyLinearLayout and shows the pending-review toast, so several loaded roles show it
		// several times.
		if (modify_state) {
			mody_yoka_layout.setIntercept(true);
			Toast.makeText(ModifyYokaActivity.this, "亲~您上次的数据还在审核中，暂时还不能修改其他数据...", Toast.LENGTH_SHORT).show();
		}

		NoScroolGridView gridView = (NoScroolGridView) add
				.findViewById(R.id.modi_yoka_gridView);
		final ImageAdapter mAdapter = new ImageAdapter(this);
		gridView.setAdapter(mAdapter);
		adapterMap.put(x, mAdapter);
		// The adapter mirrors the role's url list entry by entry; a null list is replaced by a
		// list holding only "0" so both start with one aligned entry.
		if (null != game.getUrlList() && game.getUrlList().size() != 0) {
			for (String url : game.getUrlList()) {
				mAdapter.addImage(url);
			}
		} else {
			mAdapter.addImage("0");
			if (game.getUrlList() == null) {
				game.setUrlList(new ArrayList<String>());
				game.getUrlList().add("0");
			}
		}
		gridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				location = position;
				Intent intent = new Intent();
				intent.setClass(ModifyYokaActivity.this, CommunityPopmenu.class);
				// Same slot rule as for new roles: type 1 when the last entry is "0", or when the
				// last slot is tapped and the list is not 4 long, else 8.
				if (position == game.getUrlList().size() - 1
						&& game.getUrlList()
								.size() != 4 || game
								.getUrlList().get(game.getUrlList().size() - 1)
								.equals("0")) {
					intent.putExtra("popmenu_type", 1);
				} else {
					intent.putExtra("popmenu_type", 8);
				}
				intent.putExtra("popmenu_view_id", x);
				startActivityForResult(intent, POPMENU);
			}

		});
		appli_game_level_txt.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {
				if (s.toString().length() > 0) {
					try {
						game.setCharaLv(s.toString());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
		appli_game_name_txt.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {
				if (s.toString().length() > 0) {
					game.setCharaName(s.toString());
				}
			}
		});
		appli_game_rare_edit.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {
				if (s.toString().length() > 0) {
					game.setCharaRank(s.toString());
				}
			}
		});
		appli_game.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				selectGame(game, appli_game_txt,
						appli_game_server_txt, appli_game_server);
			}

		});
		appli_game_server.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				selectServer(game, appli_game_server_txt,
						appli_game_txt.getText().toString());
			}

		});
		appli_game_rare.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				selectRare(game, appli_game_rare_txt, appli_game_txt, appli_game_rare_edit);
			}

		});
		final ImageView remove_role = (ImageView) add
				.findViewById(R.id.remove_role);
		remove_role.setClickable(true);
		remove_role.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				add_game_layout.removeView(add);
				int id = add.getId();
				// Loaded roles removed from the screen are kept so submit can send them with type
				// 3.
				allRoleMap.add(game);
				YKLog.e(Tag, id + "");
				roleMap.remove(id);
				if (roleMap.size() < 3) {
					add_game.setVisibility(View.VISIBLE);
				}

			}

		});
		// Game ids 1, 2 and 3 are shown as LOL, DOTA2 and WOW; only LOL uses the rank picker text,
		// and the others use the editable rank field.
		if (null != game.getGameId()) {
			int id = Integer.valueOf(game.getGameId());
			if (id == 1) {
				appli_game_txt.setText("LOL");
				appli_game_rare_edit.setVisibility(View.GONE);
				appli_game_rare_txt.setVisibility(View.VISIBLE);
			} else if (id == 2) {
				appli_game_txt.setText("DOTA2");
				appli_game_rare_edit.setVisibility(View.VISIBLE);
				appli_game_rare_txt.setVisibility(View.GONE);
			} else if (id == 3) {
				appli_game_txt.setText("WOW");
				appli_game_rare_edit.setVisibility(View.VISIBLE);
				appli_game_rare_txt.setVisibility(View.GONE);
			}
		}
		if (null != game.getRealmId()) {
			appli_game_server_txt.setText(game.getRealmName());
		}
		// These setText calls run after the watchers are attached, so they fire afterTextChanged
		// and write the same values back into the role.
		if (null != game.getCharaLv()) {
			appli_game_level_txt.setText(game.getCharaLv());
		}
		if (null != game.getCharaName()) {
			appli_game_name_txt.setText(game.getCharaName());
		}
		if (null != game.getCharaRank()) {
			appli_game_rare_txt.setText(game.getCharaRank());
			appli_game_rare_edit.setText(game.getCharaRank());
		}
		add_game_layout.addView(add);
	}

	/**
	 * Routes results from the avatar picker, the per-panel photo picker and the price screen by
	 * request code.
	 */
	@Override
	@SuppressLint("NewApi")
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		YKLog.e(Tag, "onActivityResult enter");
		switch (requestCode) {
		case MODIFY_FIGURE:
			String where = null;
			if (null != data) {
				// Result code 0 reads the "photo" extra, and 1 or 2 read "album"; the upload below
				// runs only when one of these matched.
				if (0 == resultCode && null != data) {
					where = "photo";

				} else if ((1 == resultCode || 2 == resultCode) && null != data) {
					where = "album";
				}
				// The file path goes into info, and the same path is uploaded as "avatarFile" in a
				// multipart request separate from submit.
				Uri imgUri = Uri.parse(data.getExtras().getString(where));
				// 把图片展示到对应的ImageView中
				info.getRows().get(0).setAvatarUrl(imgUri.getPath());
				yoka_img.setImageURI(imgUri);

				Map<String, List<File>> fileMap = new HashMap<String, List<File>>();
				List<File> list = new ArrayList<File>();
				list.add(new File(imgUri.getPath()));
				fileMap.put("avatarFile", list);
				if (where != null) {
					new MultipartRequestForResponse(this, 1,
							"/yokaer/avatar/edit", fileMap,
							null, myHandler);
				}
			}
			break;
		// Finds the panel by the "popmenu_view_id" extra and applies the change at the shared
		// location; a missing extra falls back to 0, which matches an adapter only if a panel was
		// given that id.
		case POPMENU:
			YKLog.e(Tag, "POPMENU enter");
			if (null != data) {
				YKLog.e(Tag, "data != null");
				ImageAdapter mAdapter = adapterMap.get(data.getIntExtra("popmenu_view_id", 0));
				GameCharas role = roleMap
						.get(data.getIntExtra("popmenu_view_id", 0));
				if (null != mAdapter) {
					YKLog.e(Tag, "mAdapter != null");
					// Result 21 deletes the slot. With ["a","b","c","d"] and location 1 the list
					// becomes ["a","c","d"], which is shorter than 4 and has no "0", so a "0" slot
					// is appended.
					if (21 == resultCode) {
						role.getUrlList().remove(location);
						mAdapter.deleteImage(location);
						if (role.getUrlList().size() < 4
								&& !role.getUrlList().contains("0")) {
							role.getUrlList().add("0");
							mAdapter.addImage("0");
						}
					} else if (0 == resultCode && null != data) {
						// Results 0, 1 and 2 replace the slot with the picked path, differing only
						// in the extra read. With ["0"] and location 0 the list becomes
						// ["/p","0"], while with ["a","b","c","0"] and location 3 it ends as four
						// photos with no new slot.
						String imgurl;
						imgurl = data.getStringExtra("photo");
						// 把图片展示到对应的ImageView中
						Uri sourceUri = Uri.parse(imgurl);
						YKLog.e(Tag, "1112 imgurl = " + imgurl);
						role.getUrlList().set(location, sourceUri.getPath());
						mAdapter.changeImage(location, imgurl);
						if (location == role.getUrlList().size() - 1
								&& role.getUrlList().size() < 4) {
							role.getUrlList().add("0");
							mAdapter.addImage("0");
						}
					} else if (1 == resultCode && null != data) {
						String imgurl;
						imgurl = data.getStringExtra("album");
						Uri sourceUri = Uri.parse(imgurl);
						YKLog.e(Tag, "1112 imgurl = " + imgurl);
						role.getUrlList().set(location, sourceUri.getPath());
						mAdapter.changeImage(location, imgurl);
						if (location == role.getUrlList().size() - 1
								&& role.getUrlList().size() < 4) {
							role.getUrlList().add("0");
							mAdapter.addImage("0");
						}
					} else if (2 == resultCode && null != data) {
						String imgurl;
						imgurl = data.getStringExtra("album");
						Uri sourceUri = Uri.parse(imgurl);
						YKLog.e(Tag, "1112 imgurl = " + imgurl);
						role.getUrlList().set(location, sourceUri.getPath());
						mAdapter.changeImage(location, imgurl);
						if (location == role.getUrlList().size() - 1
								&& role.getUrlList().size() < 4) {
							role.getUrlList().add("0");
							mAdapter.addImage("0");
						}
					}
				}
			}
			break;
		case MODIFY_PRICE:
			// -1 is Activity.RESULT_OK; a missing "isModifiPrice" extra counts as true.
			if (null != data && resultCode == -1
					&& data.getBooleanExtra("isModifiPrice", true)) {

				voiceStr = data.getStringExtra("onlineVoice");
				offStr = data.getStringExtra("offline");
				YKLog.e(Tag, "828 voiceStr = " + voiceStr + ",vedioStr = "
						+ vedioStr + ",offStr = " + offStr);
				// Each string is "name&id": for "X&5" the name is X and the id 5. The price object
				// comes from info and is stored on the first row, which submit reads; text without
				// "&" hides the label instead.
				if (voiceStr.contains("&")) {
					online_voice.setVisibility(View.VISIBLE);
					String[] voice = voiceStr.split("&");
					YKLog.e(Tag, "1063" + voice[0] + " , " + voice[1] + " , "
							+ info.getRows().get(0).getOlPrice());
					OlPrice olPrice = info.getOlPrice();
					olPrice.setId(voice[1]);
					olPrice.setName(voice[0]);
					info.getRows().get(0).setOlPrice(olPrice);
					online_voice.setText("线上"
							+ info.getRows().get(0).getOlPrice().getName());
				} else {
					online_voice.setText("");
					online_voice.setVisibility(View.GONE);
				}
				if (offStr.contains("&")) {
					offline.setVisibility(View.VISIBLE);
					String[] vedio = offStr.split("&");
					FlPrice flPrice = info.getFlPrice();
					flPrice.setId(vedio[1]);
					flPrice.setName(vedio[0]);
					info.getRows().get(0).setFlPrice(flPrice);
					offline.setText("线下"
							+ info.getRows().get(0).getFlPrice().getName());
				} else {
					offline.setText("");
					offline.setVisibility(View.GONE);
				}
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Receives every network response; what 0 carries a JSONObject whose "url" field names the
	 * request it answers.
	 */
	class MyHandler extends Handler {

		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			case 0:
				JSONObject json = (JSONObject) msg.obj;
				YKLog.e(Tag, "280" + json.toString());
				try {
					// The detail response becomes info, which the rest of the screen reads, and
					// initData then builds the form from it.
					if ("/yokaer/detail".equals(
							json.getString("url"))) {
						info = gson.fromJson(json.toString(), YokaInfo.class);
						YKLog.e(Tag, "274 " + info.toString());
						initData(info);
					} else if ("/game/all"
							.equals(json.getString("url"))) {
						JSONArray array = json.getJSONArray("rows");
						isGameSelectAlive = true;
						gameList = JsonUtil.JsonToGame(array);
					} else if ("/game/realms".equals(
							json.getString("url"))) {
						// The realm list is cached under the game id of its first entry; an empty
						// list is not cached, so selectServer stays silent for that game.
						list = JsonUtil.jsonToGameLocale(json);
						YKLog.e(Tag, "214" + list.toString());
						if (list.size() > 0) {
							serverList.put(list.get(0).getGameId(), list);
							YKLog.e(Tag, "888" + serverList.toString());
						}
					} else if ("/yokaer/info/edit".equals(
							json.getString("url"))) {
						// ret "0" is success; anything else shows the server's msg, clears the
						// flag and keeps the screen open.
						if ("0".equals(json.getString("ret"))) {
							// 修改成功
							isBasicModified = true;
						} else {
							Toast.makeText(ModifyYokaActivity.this,
									json.getString("msg"), Toast.LENGTH_SHORT)
									.show();
							isBasicModified = false;
						}
						// Finishes only when the role side is also marked done, either by a
						// successful role response, by submit, or by initData when a review was
						// pending.
						if (isBasicModified && isGameModifyed) {
							Toast.makeText(ModifyYokaActivity.this, "提交成功",
									Toast.LENGTH_SHORT).show();
							finish();
						}
					} else if ("/yokaer/gamechara/edit".equals(
							json.getString("url"))) {
						if ("0".equals(json.getString("ret"))) {
							// 修改成功
							isGameModifyed = true;
						} else {
							// ret 900, 901 and 902 each show their own fixed toast and return
							// early, leaving isGameModifyed unchanged and skipping the finish
							// check below.
							if ("900".equals(json.getString("ret"))) {
								Toast.makeText(ModifyYokaActivity.this,
										"亲~~你申请的角色还在审核中，此次提交无效，请等待...",
										Toast.LENGTH_SHORT).show();
								return;
							}
							if ("901".equals(json.getString("ret"))) {
								Toast.makeText(ModifyYokaActivity.this,
										"上传的游咖注册申请的附件为空",
										Toast.LENGTH_SHORT).show();
								return;
							}
							if ("902".equals(json.getString("ret"))) {
								Toast.makeText(ModifyYokaActivity.this,
										"游咖注册申请的游戏角色重复",
										Toast.LENGTH_SHORT).show();
								return;
							}
							Toast.makeText(ModifyYokaActivity.this,
									json.getString("msg"), Toast.LENGTH_SHORT)
									.show();
							isGameModifyed = false;
						}
						if (isBasicModified && isGameModifyed) {
							Toast.makeText(ModifyYokaActivity.this, "提交成功",
									Toast.LENGTH_SHORT).show();
							finish();
						}
					} else if ("/users/netbar/follows".equals(
							json.getString("url"))) {
						// The address text shows the name of the net bar whose priority is "1"; if
						// more than one matches, the last one wins.
						if (json.getString("ret").equals("0")) {
							if (json.getJSONArray("rows").length() > 0) {
								List<NetCafe> list = JsonUtil
										.JsonToCafe(json.getJSONArray("rows"));
								for (NetCafe cafe : list) {
									if (cafe.getPriority().equals("1")) {
										modi_addr_txt.setText(cafe
												.getName());
									}
								}
								if ("".equals(modi_addr_txt.getText())) {
									modi_addr_txt.setText(list.get(0).getName());
								}
							}

						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}
		}

	}

	/**
	 * Returns the id of the first game whose trimmed name equals the trimmed argument, or "" when
	 * the game list is missing or nothing matches; name must not be null.
	 */
	public String gameNameToId(String name) {
		YKLog.e(Tag, "912 gameIdToName enter" + name);
		if (null != gameList) {
			String s = "";
			for (Game g : gameList) {
				if (g.getGameName().trim().equals(name.trim())) {
					s = g.getGameId();
					YKLog.e(Tag, "919 name = " + name);
					return s;
				}
			}
		} else {
			return "";
		}
		return "";
	}

	/**
	 * 提交
	 */
	public void submit() {
		// HashMap iteration order is unspecified, but every comma-joined field below is built in
		// the same loop, so entry i of each field belongs to the same role.
		List<GameCharas> gamelist = new ArrayList<GameCharas>();
		Set<Entry<Integer, GameCharas>> set = roleMap.entrySet();
		for (Entry<Integer, GameCharas> entry : set) {
			gamelist.add(entry.getValue());
		}
		// At least one role panel and a non-empty phone number are required before anything is
		// sent.
		if (gamelist.size() == 0) {
			Toast.makeText(this, "必须至少填一个游戏角色", Toast.LENGTH_SHORT).show();
			return;
		}
		// The row and price objects here are the ones updated by selectPlace and the MODIFY_PRICE
		// result.
		Rows row = info.getRows().get(0);
		Map<String, String> param = new HashMap<String, String>();
		param.put("nickname", yoka_nickname.getText().toString());
		
		param.put("cityId", row.getCityId());
		if (null != row.getOlPrice()) {
			param.put("olPriceId", row.getOlPrice().getId());
		}
		if (null != row.getFlPrice()) {
			param.put("flPriceId", row.getFlPrice().getId());
		}
		String num = yoka_phe_num.getText().toString();
		if (num.length() == 0) {
			Toast.makeText(this, "请填写电话号码", Toast.LENGTH_SHORT).show();
			return;
		}
		param.put("contract", num);
		// The basic-info request is sent before the role request, but the two responses may arrive
		// in either order.
		new JsonObjectRequestForResponse(this, 1,
				"/yokaer/info/edit", param, myHandler, true);
		// Volley reads a request's params later, on its own thread: the role request gets a map of its own.
		param = new HashMap<String, String>();

		// With a review pending only basic info is sent, and isGameModifyed is already true from
		// initData, so the basic-info response alone decides whether the screen closes.
		if (!modify_state) {
			isGameModifyed = true;
			String realmId = "";
			String charaRank = "";
			String charaName = "";
			String charaLv = "";
			String ykgcId = "";
			String type = "";
			List<File> fileList = new ArrayList<File>();
			// Each role adds one value to each comma-joined field; two kept roles and one removed
			// role give a type of "1,2,3".
			for (int i = 0; i < gamelist.size(); i++) {
				GameCharas game = gamelist.get(i);
				if (i > 0) {
					realmId += ",";
					charaRank += ",";
					charaName += ",";
					charaLv += ",";
					ykgcId += ",";
					type += ",";
				}
				YKLog.e(Tag, "1041" + game.toString());
				// A role without an id is sent as "#"; null fields are joined by Java string
				// concatenation as the text "null".
				if (null == game.getYkgcId() || game.getYkgcId().length() == 0) {
					game.setYkgcId("#");
				}
				// Every url entry except the "0" placeholder becomes a File under "auditFile", so
				// the photos of all roles go into one flat list.
				if (null != gamelist.get(i).getUrlList()
						&& gamelist.get(i).getUrlList().size() != 0) {
					for (String url : gamelist.get(i).getUrlList()) {
						if (!url.equals("0")) {
							fileList.add(new File(url));
						}
					}
				}
				
				realmId += game.getRealmId();
				charaRank += game.getCharaRank();
				charaName += game.getCharaName();
				charaLv += game.getCharaLv();
				ykgcId += game.getYkgcId();
				// Roles whose editType is 1, such as those created by addGameView(), are sent as
				// type 1; all other shown roles are sent as 2.
				if (game.getEditType() != null && game.getEditType() == 1) {
					type += "1";
				} else {
					type += "2";
				}
			}
			// removed roles are sent with type 3
			for (int i = 0; i < allRoleMap.size(); i++) {
				GameCharas game = allRoleMap.get(i);
				YKLog.e(Tag, "1215" + game.toString());
				if (null == game.getYkgcId() || game.getYkgcId().length() == 0) {
					game.setYkgcId("#");
				}
				if (null != game.getUrlList()
						&& game.getUrlList().size() != 0) {
					for (String url : game.getUrlList()) {
						if (!url.equals("0")) {
							fileList.add(new File(url));
						}
					}
				}
				// gamelist is non-empty here (checked above), so the leading comma always follows
				// an existing entry.
				realmId += "," + game.getRealmId();
				charaRank += "," + game.getCharaRank();
				charaName += "," + game.getCharaName();
				charaLv += "," + game.getCharaLv();
				ykgcId += "," + game.getYkgcId();
				type += ",3";
			}
			YKLog.e(Tag, "ykgcId = " + ykgcId);
			param.put("ykgcId", ykgcId);
			param.put("realmId", realmId);
			param.put("charaRank", charaRank);
			param.put("charaName", charaName);
			param.put("charaLv", charaLv);
			param.put("type", type);
			YKLog.e(Tag, fileList.toString());
			Map<String, List<File>> fileMap = new HashMap<String, List<File>>();
			fileMap.put("auditFile", fileList);
			YKLog.e(Tag, "1256" + fileMap.toString());
			YKLog.e(Tag, "1257" + param.toString());
			// The response comes back to MyHandler under "/yokaer/gamechara/edit", where ret codes
			// 900 to 902 are handled apart from other failures.
			new MultipartRequestForResponse(ModifyYokaActivity.this,
					1,
					"/yokaer/gamechara/edit", fileMap, param,
					myHandler);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {

			// Followed net bars are requested again on every resume, so returning from
			// ChangeDefaultBarActivity refreshes the address text; any exception is only printed.
			Map<String, String> param = new HashMap<String, String>();
			param.put("userId", SunflowerApp.getMember().getPlayerId());
			new JsonObjectRequestForResponse(this, 0,
					"/users/netbar/follows", param, myHandler,
					false);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
