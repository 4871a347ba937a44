/*
 * Runs the form a user fills in to apply as a play companion: an avatar, a city, online and
 * offline price choices, one to three game rows, audit photos, two ID-card photos, a phone number,
 * an ID number and a followed net bar. onCreate sends three requests, for the price list, the game
 * list and the user's followed net bars. Every JSON reply comes back through Myhandler, which
 * routes it by its "url" field into the fields the pickers read later. Picker dialogs write both
 * the visible text and the Yoka or GameRole model, and the shared role field decides which
 * GameRole a dialog writes to. Chosen images return through onActivityResult, keyed by request
 * code. applicate checks the inputs in a fixed order and posts one multipart request, and a
 * success reply sends the user to MainActivity.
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
import android.widget.Button;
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
import com.fenlerio.sunflower.im.entity.Member;
import com.fenlerio.sunflower.main.BaseActivity;
import com.fenlerio.sunflower.main.MainActivity;
import com.fenlerio.sunflower.net.JsonObjectRequestForResponse;
import com.fenlerio.sunflower.net.JsonUtil;
import com.fenlerio.sunflower.net.MultipartRequestForResponse;
import com.fenlerio.sunflower.personCenter.activity.ChangeDefaultBarActivity;
import com.fenlerio.sunflower.personCenter.activity.ConfigBarActivity;
import com.fenlerio.sunflower.personCenter.ui.NoScroolGridView;
import com.fenlerio.sunflower.searchMatch.entity.Game;
import com.fenlerio.sunflower.searchMatch.entity.GameLocale;
import com.fenlerio.sunflower.searchMatch.entity.GameRole;
import com.fenlerio.sunflower.subscribe.entity.NetCafe;
import com.fenlerio.sunflower.ui.wheel.ChangeAddressDialog;
import com.fenlerio.sunflower.ui.wheel.ChangeGameDialog;
import com.fenlerio.sunflower.ui.wheel.ChangeSimpleDialog;
import com.fenlerio.sunflower.ui.wheel.ChangeSimpleDialog.OnCurrentListener;
import com.fenlerio.sunflower.utils.AreaDataSource;
import com.fenlerio.sunflower.utils.MyActivityManager;
import com.fenlerio.sunflower.utils.YKLog;
import com.fenlerio.sunflower.yoka.entity.Yoka;
import com.fenlerio.sunflower.yoka.entity.YokaPrice;
import com.fenlerio.sunflower.yoka.entity.YokaPrice.Rows;
import com.fenlerio.sunflower.yoka.ui.ImageAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YokaApplicationActivity extends BaseActivity implements
		OnClickListener, OnItemClickListener {
	private String Tag = "YokaApplicationActivity";
	/**
	 * Set through setfTwoBtnClickListener and called only from goToMian, and only when it has been
	 * set.
	 */
	private YokaBtnListener yokaBtnListener;
	private View add;
	// topLayout
	private ImageView topLeftImg;
	private TextView topMiddleTxt;
	private TextView topRightTxt;

	private SimpleDraweeView yoka_img;
	private LinearLayout appli_city;
	private LinearLayout appli_default_addr;
	private TextView appli_city_txt;
	private TextView appli_default_addr_txt;
	private LinearLayout appli_voice_price_up;
	private TextView appli_voice_price_up_txt;
	private LinearLayout appli_voice_price_down;
	private TextView appli_voice_price_down_txt;

	private LinearLayout appli_game;
	private LinearLayout appli_game_server;
	private LinearLayout appli_game_rare;
	private LinearLayout appli_game_level;
	private TextView appli_game_txt;
	private TextView appli_game_server_txt;
	private TextView appli_game_rare_txt;
	private EditText appli_game_rare_edit;
	private EditText appli_game_level_txt;
	private TextView add_appli_game_rare_name;

	private EditText appli_phone_num_txt;
	private EditText appli_game_name_txt;

	private EditText appli_id_num_txt;

	private LinearLayout appli_vedio_price;

	/**
	 * Index of the grid cell last tapped in onItemClick; the POPMENU result removes or replaces
	 * the photo at this index in both yoka.getPhotoUrl() and the adapter.
	 */
	private int location = 0;
	private Button yoka_applicate;
	/**
	 * Shared by the avatar and both ID-card images; img_index, set just before launching, tells
	 * onActivityResult which of the three the result belongs to.
	 */
	public static final int MODIFY_FIGURE = 1; // 修改头像
	/**
	 * Null until the "/game/all" reply arrives; selectGame does nothing while it is null or empty,
	 * and gameNameToId returns "".
	 */
	private List<Game> gameList;
	/**
	 * Holds the most recent "/game/realms" reply. selectGame clears it, which is why serverList
	 * stores copies rather than this list.
	 */
	private List<GameLocale> list;
	/**
	 * Set to true when the game list reply is handled; selectGame shows its dialog only when this
	 * is true.
	 */
	private boolean isGameSelectAlive = false;
	private Yoka yoka;
	/**
	 * Null until a "/yokaer/prices" reply with ret "0" is parsed; until then getPriceFromType
	 * returns null and setPrice opens no dialog.
	 */
	private YokaPrice price;
	/**
	 * The GameRole that the open dialog's listener writes to. It is read when the user picks a
	 * value, not when the dialog is built, so it must point at the right row at that moment.
	 */
	private GameRole role;
	private LinearLayout add_game;
	private LinearLayout add_game_layout;
	private LinearLayout addMyGame;
	/**
	 * Key 0 is the fixed first row; other keys are the random view ids from addGameView. Its size
	 * sets the photo cap (size times 4) and, at 3 or more, hides the add-game button.
	 */
	private Map<Integer, GameRole> roleMap;
	/**
	 * Rebuilt by every getPriceFromType call; maps each listed price name to its row id, and "无"
	 * to "".
	 */
	private Map<String, String> priceId;
	private ImageAdapter imageAdapter;

	public static final int iReqPics = 2; // 修改相册图片

	private Gson gson;

	/**
	 * Rank names offered by the LOL rank wheel; the last entry, "无", is stored like any other
	 * choice.
	 */
	private String[] lolrare = { "青铜", "白银", "黄金", "铂金", "钻石", "大师", "王者", "无" };

	/**
	 * Keyed by img_index (2 or 3), so picking an ID image again replaces the earlier path. Its
	 * values go into auditFile ahead of the grid photos.
	 */
	private Map<Integer, String> idListMap;

	private SimpleDraweeView idDraweeView_1;
	private SimpleDraweeView idDraweeView_2;

	public static final int POPMENU = 3;
	public static final int CONFIG_NETBAR = 4;

	/**
	 * Game id to a copy of that game's realm list, filled from "/game/realms" replies and read by
	 * selectServer.
	 */
	private Map<String, List<GameLocale>> serverList;
	private NoScroolGridView gvPics;

	private Myhandler mHandler;

	/**
	 * Opens MainActivity, tells the listener if one is set, then asks MyActivityManager to finish
	 * every tracked activity. Called only when the registration reply has ret "0".
	 */
	public void goToMian() {
		Intent intent = new Intent(YokaApplicationActivity.this,
				MainActivity.class);
		startActivity(intent);
		if (yokaBtnListener != null) {
			yokaBtnListener.onFTwoBtnClick();
		}
		MyActivityManager.getInstance().finishAllActivity(0);
	}

	/**
	 * Callback that goToMian fires after the application succeeds.
	 */
	public interface YokaBtnListener {

		public void onFTwoBtnClick();
	}

	private Member member;
	/**
	 * Which image the next MODIFY_FIGURE result updates: 1 is the avatar, 2 the first ID-card
	 * image, 3 the second.
	 */
	private Integer img_index = 1;
	private LinearLayout appli_netbar_layout;
	private TextView appli_netbar_txt;
	/**
	 * True only after a follows reply lists at least one net bar. It decides which screen the net
	 * bar row opens, and applicate stops while it is false.
	 */
	private boolean isUserSetBar = false;
	/**
	 * Set once each ID image has been chosen; applicate needs both before it submits.
	 */
	private boolean isUsedIDPhoto_1 = false;
	private boolean isUsedIDPhoto_2 = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yoka_application);
		// The handler must exist before the requests below, since their replies are delivered to
		// it.
		mHandler = new Myhandler();
		member = SunflowerApp.getMember();
		yoka = new Yoka();
		gson = new Gson();
		role = new GameRole();
		idListMap = new HashMap<Integer, String>();
		priceId = new HashMap<String, String>();
		roleMap = new HashMap<Integer, GameRole>();
		serverList = new HashMap<String, List<GameLocale>>();
		// Row 0 is the fixed game row. The watchers that initView attaches capture this same
		// object through the role field, so typed values and dialog choices for the first row both
		// land here.
		roleMap.put(0, role);
		initView();
		// Only the followed-net-bar request needs the user id; the price and game list requests
		// send no parameters.
		Map<String, String> param = new HashMap<String, String>();
		param.put("userId", member.getPlayerId());
		// Replies to all three requests arrive in Myhandler, in whatever order the network returns
		// them.
		new JsonObjectRequestForResponse(YokaApplicationActivity.this,
				0, "/yokaer/prices", null, mHandler, false);
		new JsonObjectRequestForResponse(YokaApplicationActivity.this,
				0, "/game/all", null, mHandler, true);
		new JsonObjectRequestForResponse(YokaApplicationActivity.this,
				0, "/users/netbar/follows", param, mHandler, true);
		
	}

	/**
	 * Chooses the menu type for a tapped photo cell. Type 1 is used when the tapped cell is the
	 * last one and the list is not yet at the cap, or when the last entry is the "0" placeholder.
	 * Otherwise type 8 is used. Example with one game row (cap 4): [a,b,"0"] gives type 1 for
	 * every cell. [a,b,c,d] tapped at index 3 fails both tests and gives type 8.
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		this.location = arg2;
		Intent intent = new Intent();
		intent.setClass(this, CommunityPopmenu.class);
		YKLog.e(Tag, "location = " + location);
		YKLog.e(Tag, "1028  yoka.getPhotoUrl().size() = "
				+ yoka.getPhotoUrl().size());
		if ((arg2 == yoka.getPhotoUrl().size() - 1 && yoka.getPhotoUrl().size() != roleMap
				.size() * 4)
				|| yoka.getPhotoUrl().get(yoka.getPhotoUrl().size() - 1)
						.equals("0")) {
			intent.putExtra("popmenu_type", 1);
		} else {
			intent.putExtra("popmenu_type", 8);
		}
		startActivityForResult(intent, POPMENU);
	}

	/**
	 * Looks up the views and attaches their listeners. It also seeds the photo grid with the "0"
	 * add-placeholder.
	 */
	public void initView() {
		View v = findViewById(R.id.yoka_appli_header);
		topLeftImg = (ImageView) v.findViewById(R.id.default_goback);
		topMiddleTxt = (TextView) v.findViewById(R.id.default_middle_txt);
		topRightTxt = (TextView) v.findViewById(R.id.default_right_text);

		topLeftImg.setOnClickListener(this);
		topMiddleTxt.setText("申请陪玩");
		topRightTxt.setText("");

		yoka_img = (SimpleDraweeView) findViewById(R.id.yoka_img);
		yoka_img.setOnClickListener(this);

		appli_city = (LinearLayout) findViewById(R.id.appli_city);
		appli_city.setOnClickListener(this);

		appli_city_txt = (TextView) findViewById(R.id.appli_city_txt);

		appli_default_addr = (LinearLayout) findViewById(R.id.appli_default_addr);
		appli_default_addr.setOnClickListener(this);
		appli_default_addr_txt = (TextView) findViewById(R.id.appli_default_addr_txt);
		appli_default_addr.setVisibility(View.GONE);

		appli_voice_price_up = (LinearLayout) findViewById(R.id.appli_voice_price_up);
		appli_voice_price_up.setOnClickListener(this);
		appli_voice_price_up_txt = (TextView) findViewById(R.id.appli_voice_price_up_txt);

		appli_voice_price_down = (LinearLayout) findViewById(R.id.appli_voice_price_down);
		appli_voice_price_down.setOnClickListener(this);
		appli_voice_price_down_txt = (TextView) findViewById(R.id.appli_voice_price_down_txt);

		appli_game = (LinearLayout) findViewById(R.id.appli_game);
		appli_game.setOnClickListener(this);
		appli_game_txt = (TextView) findViewById(R.id.appli_game_txt);

		appli_game_server = (LinearLayout) findViewById(R.id.appli_game_server);
		appli_game_server.setOnClickListener(this);
		appli_game_server_txt = (TextView) findViewById(R.id.appli_game_server_txt);

		add_appli_game_rare_name = (TextView) findViewById(R.id.add_appli_game_rare_name);

		appli_game_rare = (LinearLayout) findViewById(R.id.appli_game_rare);
		appli_game_rare.setOnClickListener(this);
		appli_game_rare_txt = (TextView) findViewById(R.id.appli_game_rare_txt);

		appli_game_level = (LinearLayout) findViewById(R.id.appli_game_level);
		appli_game_level.setOnClickListener(this);
		appli_game_level_txt = (EditText) findViewById(R.id.appli_game_level_txt);
		// Each watcher captures the role field as it is at construction, which here is
		// roleMap.get(0), so these three watchers always write to the first row.
		appli_game_level_txt.addTextChangedListener(new GameLevelWatcher());
		appli_phone_num_txt = (EditText) findViewById(R.id.appli_phone_num_txt);
		appli_id_num_txt = (EditText) findViewById(R.id.appli_id_num_txt);
		appli_game_rare_edit = (EditText) findViewById(R.id.appli_game_rare_edit);
		appli_game_rare_edit.addTextChangedListener(new RareWatcher());
		appli_game_name_txt = (EditText) findViewById(R.id.appli_game_name_txt);
		appli_game_name_txt.addTextChangedListener(new GameNameWatcher());

		add_game = (LinearLayout) findViewById(R.id.add_game);
		add_game.setOnClickListener(this);

		add_game_layout = (LinearLayout) findViewById(R.id.add_game_layout);

		addMyGame = (LinearLayout) findViewById(R.id.add_mygame);
		add_photo_layout = (LinearLayout) findViewById(R.id.add_photo_layout);
		add_photo_layout.setOnClickListener(this);
		gvPics = (NoScroolGridView) findViewById(R.id.publish_gridView);
		gvPics.setOnItemClickListener(this);
		imageAdapter = new ImageAdapter(this);
		// The model list and the adapter get the same entry at the same index. They must stay
		// aligned, because location indexes both.
		yoka.getPhotoUrl().add("0");
		imageAdapter.addImage("0");
		gvPics.setAdapter(imageAdapter);
		yoka_applicate = (Button) findViewById(R.id.yoka_applicate);
		yoka_applicate.setOnClickListener(this);

		idDraweeView_1 = (SimpleDraweeView) findViewById(R.id.idcard_img_1);
		idDraweeView_1.setImageResource(R.drawable.yoka_photo_add);
		idDraweeView_1.setOnClickListener(this);
		idDraweeView_2 = (SimpleDraweeView) findViewById(R.id.idcard_img_2);
		idDraweeView_2.setImageResource(R.drawable.yoka_photo_add);
		idDraweeView_2.setOnClickListener(this);

		appli_netbar_layout = (LinearLayout) findViewById(R.id.appli_netbar_layout);
		appli_netbar_layout.setOnClickListener(this);
		appli_netbar_txt = (TextView) findViewById(R.id.appli_netbar_txt);
	}

	/**
	 * Routes taps to the pickers, the image menus, the add-row button, the submit button and the
	 * back arrow.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.yoka_img:
			// img_index must be set before the menu opens, since onActivityResult reads it when
			// the result returns.
			img_index = 1;
			Intent intent1 = new Intent();
			intent1.setClass(this, CommunityPopmenu.class);
			intent1.putExtra("popmenu_type", 1);
			startActivityForResult(intent1, MODIFY_FIGURE);
			break;
		case R.id.appli_city:
			setCity();
			break;
		case R.id.appli_default_addr:
			setArea();
			break;
		case R.id.appli_voice_price_up:
			// Type 2 lists the synchronous voice (online) prices and type 1 the offline prices;
			// see getPriceFromType.
			setPrice(appli_voice_price_up_txt, 2);
			break;
		case R.id.appli_voice_price_down:
			setPrice(appli_voice_price_down_txt, 1);
			break;
		case R.id.appli_netbar_layout:
			// With a followed bar the user changes the default one, otherwise the user first
			// configures one. Both return under CONFIG_NETBAR, which reloads the list.
			if (isUserSetBar) {
				Intent netintent = new Intent(YokaApplicationActivity.this,
						ChangeDefaultBarActivity.class);
				startActivityForResult(netintent, CONFIG_NETBAR);
			} else {
				Intent netintent = new Intent(YokaApplicationActivity.this,
						ConfigBarActivity.class);
				startActivityForResult(netintent, CONFIG_NETBAR);
			}

			break;
		case R.id.appli_game:
			// Points role back at the first row, since a later added row may have left role
			// pointing at itself.
			role = roleMap.get(0);
			selectGame(appli_game_txt, appli_game_server_txt,
					appli_game_server, add_appli_game_rare_name);
			break;
		case R.id.appli_game_server:
			role = roleMap.get(0);
			selectServer(appli_game_server_txt, appli_game_txt.getText()
					.toString());
			break;
		case R.id.appli_game_rare:
			role = roleMap.get(0);
			selectRare(appli_game_rare_txt, appli_game_txt,
					appli_game_rare_edit);
			break;
		case R.id.add_game:
			addGameView();
			break;
		case R.id.add_photo_layout:
			// 选择本地照片
			Intent intent = new Intent();
			intent.setClass(this, CommunityPopmenu.class);
			intent.putExtra("popmenu_type", 1);
			startActivityForResult(intent, iReqPics);
			break;
		case R.id.idcard_img_1:
			img_index = 2;
			Intent intent2 = new Intent();
			intent2.setClass(this, CommunityPopmenu.class);
			intent2.putExtra("popmenu_type", 1);
			startActivityForResult(intent2, MODIFY_FIGURE);
			break;
		case R.id.idcard_img_2:
			img_index = 3;
			Intent intent3 = new Intent();
			intent3.setClass(this, CommunityPopmenu.class);
			intent3.putExtra("popmenu_type", 1);
			startActivityForResult(intent3, MODIFY_FIGURE);
			break;
		case R.id.yoka_applicate:
			applicate();
			break;
		case R.id.default_goback:
			finish();
		default:
			break;
		}
	}

	/**
	 * Checks the inputs one at a time and shows a toast for the first failure, in this order:
	 * avatar, followed net bar, phone, ID number, city, at least one price, both ID images, photo
	 * list. When all pass it builds the request fields and files and posts them to "/yokaer/reg".
	 * Any exception is only printed, with nothing shown to the user.
	 */
	public void applicate() {
		try {
			YKLog.e(Tag, "applicate enter");
			Map<String, String> param = new HashMap<String, String>();

			// The avatar path is set only by a MODIFY_FIGURE result with img_index 1.
			if (yoka.getYokaImageUrl().length() == 0) {
				Toast.makeText(getApplicationContext(), "头像不能为空", 0).show();
			} else {
				String phone = appli_phone_num_txt.getText().toString();
				if (!isUserSetBar) {
					Toast.makeText(getApplicationContext(),
							"亲~申请成为游咖前，须要收藏网吧哟~~", 0).show();
				} else {
					if (phone.length() == 0) {
						Toast.makeText(getApplicationContext(), "电话号码不能为空！", 0)
								.show();
					} else {
						String idcard = appli_id_num_txt.getText().toString();

						if (idcard.length() == 0) {
							Toast.makeText(getApplicationContext(),
									"身份证号码不能为空！", 0).show();
						} else {
							// Only the length is checked: 15 or 18 characters pass, and the
							// content is not inspected.
							if (idcard.length() != 18 && idcard.length() != 15) {
								Toast.makeText(getApplicationContext(),
										"请填写正确的身份证号码！", 0).show();
							} else {
								if (appli_city_txt.getText().toString()
										.length() == 0) {
									Toast.makeText(getApplicationContext(),
											"请填写陪玩城市", 0).show();
								} else {
										boolean onprice = false;
										boolean offprice = false;
										// An empty price text or "无" both count as no price; the
										// check fails only when both prices are unset.
										if (appli_voice_price_up_txt.getText()
												.toString().length() == 0
												|| appli_voice_price_up_txt
														.getText().toString()
														.equals("无")) {
											onprice = true;
										}
										if (appli_voice_price_down_txt.getText()
												.toString().length() == 0
												|| appli_voice_price_down_txt
														.getText().toString()
														.equals("无")) {
											offprice = true;
										}
										if (onprice && offprice) {// 第一个为true
																	// 并且第二个为true
											Toast.makeText(
													this,
													"亲~线上线下陪玩单价必须选择一个",
													0).show();
										} else {
											YKLog.e(Tag,
													"515  isUsedIDPhoto_1 "
															+ isUsedIDPhoto_1
															+ " ,  isUsedIDPhoto_2 = "
															+ isUsedIDPhoto_2);
											if (!isUsedIDPhoto_1
													|| !isUsedIDPhoto_2) {
												Toast.makeText(
														getApplicationContext(),
														"必须上传身份证照片！", 0)
														.show();
											} else {
												// The list always holds at least the "0" placeholder
												// unless that was deleted, so this usually passes.
												if (yoka.getPhotoUrl().size() != 0) {
													// Cleared and rebuilt from roleMap so that pressing
													// submit again does not add the same roles twice; a
													// role already in the list is skipped.
													yoka.getUsualRole().clear();
													Set<Entry<Integer, GameRole>> key = roleMap
															.entrySet();
													for (Iterator<Entry<Integer, GameRole>> it = key
															.iterator(); it
															.hasNext();) {
														Entry<Integer, GameRole> s = it
																.next();
														if (!yoka
																.getUsualRole()
																.contains(
																		s.getValue())) {
															yoka.getUsualRole()
															.add(s.getValue());
														}

													}

													// The city id is looked up from the city name the
													// city dialog stored.
													String cityID = AreaDataSource
															.findAreaCodeByName(yoka
																	.getYokaCity());

													param.put("cityId", cityID); // 城市id
																					// 添加

													AreaDataSource
															.findAreaCodeByName(yoka
																	.getYokaAddress());
													param.put("address", " "); // 县域名称
													// Choosing "无" stores "" through priceId, and then
													// the price key is left out of the request.
													if (!"".equals(yoka
															.getLineOnVoicePrice())) {
														param.put(
																"olPriceId",
																yoka.getLineOnVoicePrice());
													}
													if (!"".equals(yoka
															.getLineOffPrice())) {

														param.put("flPriceId",
																yoka.getLineOffPrice());
													}
													param.put("gender", member
															.getGender());// 性别
													param.put("contract", phone);// 备用联系方式
													param.put("pin", idcard);
													// Each role field is joined with commas in role
													// order. Two roles with realm ids 12 and 40 give
													// realmId "12,40", and charaRank, charaName and
													// charaLv line up by position.
													String realmId = "";
													String charaRank = "";
													String charaName = "";
													String charaLv = "";
													for (int i = 0; i < yoka
															.getUsualRole()
															.size(); i++) {
														if (i > 0) {
															realmId += ",";
															charaRank += ",";
															charaName += ",";
															charaLv += ",";
														}
														realmId += yoka
																.getUsualRole()
																.get(i)
																.getRealmId();
														charaRank += yoka
																.getUsualRole()
																.get(i)
																.getRare();
														charaName += yoka
																.getUsualRole()
																.get(i)
																.getRole();
														charaLv += yoka
																.getUsualRole()
																.get(i)
																.getLevel();
													}
													param.put("realmId",
															realmId);
													param.put("charaRank",
															charaRank);
													param.put("charaName",
															charaName);
													param.put("charaLv",
															charaLv + "");

													// The avatar is sent alone under "avatarFile".
													List<File> fileList = new ArrayList<File>();
													fileList.add(new File(yoka
															.getYokaImageUrl()));

													Map<String, List<File>> fileMap = new HashMap<String, List<File>>();
													fileMap.put("avatarFile",
															fileList);

													List<File> fileList1 = new ArrayList<File>();
													// auditFile holds the ID-card images first, then
													// every grid photo except the "0" placeholder.
													Set<Entry<Integer, String>> idEntry = idListMap
															.entrySet();
													for (Iterator<Entry<Integer, String>> it = idEntry
															.iterator(); it
															.hasNext();) {
														Entry<Integer, String> s = it
																.next();
														fileList1.add(new File(
																s.getValue()));
													}
													for (String url : yoka
															.getPhotoUrl()) {
														if (!url.equals("0")) {
															fileList1.add(new File(
																	url));
														}
													}
													fileMap.put("auditFile",
															fileList1);
													YKLog.e(Tag,
															"MultipartRequestForResponse start"
																	+ param.toString()
																	+ "file =  "
																	+ fileMap.toString());
													YKLog.e(Tag,
															"yoka.getUsualRole() = "
																	+ yoka.getUsualRole());
													// The reply arrives in Myhandler under
													// "/yokaer/reg".
													new MultipartRequestForResponse(
															this, 1,
															"/yokaer/reg",
															fileMap, param,
															mHandler);
												} else {
													Toast.makeText(
															getApplicationContext(),
															"请上传相关图片信息，我们须核对你的相关信息",
															0).show();
												}
											}
										}
								}
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Adds one extra game row with its own pickers, text watchers and remove button, and registers
	 * its GameRole in roleMap.
	 */
	public void addGameView() {
		// From here on, role points at the new row's GameRole; each text watcher keeps the
		// GameRole current when it was made, and the row's click listeners point role back at
		// their own GameRole before a dialog opens.
		role = new GameRole();
		final GameRole rowRole = role;
		// The random number serves as both the inflated view's id and the roleMap key, so the
		// remove button can find this row's entry through add.getId().
		int x = (int) (Math.random() * 1000000000);
		YKLog.e(Tag, x + " size = " + roleMap.size());
		final View add = View.inflate(this, R.layout.yoka_add_role, null);
		add.setId(x);
		add.setTag(role);
		roleMap.put(x, role);
		// Counting row 0, at most three rows exist while the button stays hidden.
		if (roleMap.size() >= 3)
			add_game.setVisibility(View.GONE);

		// Restores the add-placeholder when the grid was full for the old cap. Example: with one
		// row and photos [a,b,c,d], adding a row makes the size 2; then 4 == (2-1)*4, 4 != 8 and
		// there is no "0", so "0" is appended and more photos can be added.
		if ((yoka.getPhotoUrl().size() == (roleMap.size() - 1) * 4)
				&& (yoka.getPhotoUrl().size() != roleMap.size() * 4)
				&& !yoka.getPhotoUrl().contains("0")) {
			yoka.getPhotoUrl().add("0");
			imageAdapter.addImage("0");
		}

		LinearLayout appli_game = (LinearLayout) add
				.findViewById(R.id.add_appli_game);
		final TextView appli_game_txt = (TextView) add
				.findViewById(R.id.add_appli_game_txt);
		final LinearLayout appli_game_server = (LinearLayout) add
				.findViewById(R.id.add_appli_game_server);
		final TextView appli_game_server_txt = (TextView) add
				.findViewById(R.id.add_appli_game_server_txt);
		LinearLayout appli_game_rare = (LinearLayout) add
				.findViewById(R.id.add_appli_game_rare);
		final TextView appli_game_rare_txt = (TextView) add
				.findViewById(R.id.add_appli_game_rare_txt);

		final EditText appli_game_rare_edit = (EditText) add
				.findViewById(R.id.add_appli_game_rare_edit);
		final TextView add_appli_game_rare_name = (TextView) add
				.findViewById(R.id.add_appli_game_rare_name);

		LinearLayout layout = (LinearLayout) add
				.findViewById(R.id.add_appli_game_level);
		EditText appli_game_level_txt = (EditText) add
				.findViewById(R.id.add_appli_game_level_txt);
		EditText appli_game_name_txt = (EditText) add
				.findViewById(R.id.add_appli_game_name_txt);

		appli_game_level_txt.addTextChangedListener(new GameLevelWatcher());

		appli_game_name_txt.addTextChangedListener(new GameNameWatcher());

		appli_game_rare_edit.addTextChangedListener(new RareWatcher());

		ImageView remove_role = (ImageView) add.findViewById(R.id.remove_role);

		appli_game.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				role = rowRole;
				selectGame(appli_game_txt, appli_game_server_txt,
						appli_game_server, add_appli_game_rare_name);
			}
		});
		appli_game_server.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				role = rowRole;
				selectServer(appli_game_server_txt, appli_game_txt.getText()
						.toString());
			}
		});
		appli_game_rare.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				role = rowRole;
				selectRare(appli_game_rare_txt, appli_game_txt,
						appli_game_rare_edit);
			}
		});

		remove_role.setClickable(true);
		// Removes the row's view and GameRole, shows the add button again below three rows, and
		// may append the placeholder. Photos already in the list are kept.
		remove_role.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				addMyGame.removeView(add);
				int id = add.getId();

				YKLog.e(Tag, "" + id);
				roleMap.remove(id);

				if (roleMap.size() < 3)
					add_game.setVisibility(View.VISIBLE);
				// The placeholder is appended only when the list has no "0" and its size is
				// exactly (remaining rows + 1) * 4 + 1.
				if (yoka.getPhotoUrl().size() == (roleMap.size() + 1) * 4 + 1
						&& (yoka.getPhotoUrl().size() != roleMap.size() * 4)
						&& !yoka.getPhotoUrl().contains("0")) {
					yoka.getPhotoUrl().add("0");
					imageAdapter.addImage("0");
				}

			}

		});

		addMyGame.addView(add);
	}

	/**
	 * For the game "LOL", shows the rank text and a rank wheel, and stores the pick in role. For
	 * any other game it swaps in the free-text field, whose RareWatcher stores the rank instead.
	 */
	public void selectRare(final TextView tv, TextView tv1,
			final EditText et) {
		// Compares the trimmed game text shown in the row, so the row's game must be picked first.
		if (tv1.getText().toString().trim().equals("LOL")) {
			tv.setVisibility(View.VISIBLE);
			et.setVisibility(View.GONE);
			final ChangeSimpleDialog changeSimpleDialog = new ChangeSimpleDialog(
					this, lolrare);
			if ("".equals(tv.getText().toString())) {
				// With no rank chosen yet, the wheel starts on "青铜".
				changeSimpleDialog.setCurrentString("青铜");
			} else {
				changeSimpleDialog.setCurrentString(tv.getText().toString());
			}

			changeSimpleDialog.setCurrentListener(new OnCurrentListener() {

				@Override
				public void onClick(String currentString) {
					YKLog.e(Tag, "405" + currentString);
					tv.setText(currentString);
					// Writes to whichever GameRole the role field points at when the user
					// confirms.
					role.setRare(currentString);
				}
			});

			if (changeSimpleDialog != null) {
				changeSimpleDialog.show();
			}
		} else {
			tv.setVisibility(View.GONE);
			et.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Opens the realm picker for the game named in the row. It does nothing when no realm list is
	 * cached for that game's id, for example before its "/game/realms" reply arrives or when the
	 * name matches no game.
	 */
	public void selectServer(final TextView tv, String gameName) {
		if (serverList.get(gameNameToId(gameName)) != null
				&& serverList.get(gameNameToId(gameName)).size() != 0) {
			List<GameLocale> list = serverList.get(gameNameToId(gameName));
			final ChangeGameDialog changeGameDialog = new ChangeGameDialog(this,
					list);
			if ("".equals(tv.getText().toString())) {
				// With no realm chosen, the dialog starts on the first realm of the first locale.
				changeGameDialog.setAddress(list.get(0).getRealmsList().get(0)
						.getRealmServerName());
			} else {
				changeGameDialog.setAddress(tv.getText().toString());
			}
			changeGameDialog
					.setAddresskListener(new ChangeGameDialog.OnAddressCListener() {

						@Override
						public void onClick(String locale,
								String realm) {
							tv.setText(realm);
							String realmId = changeGameDialog
									.getRealmIdFromRealmName(realm);
							// The realm id is stored only when the dialog can resolve the picked
							// name to a non-empty id; otherwise role keeps its previous realm id.
							if (realmId != null && realmId.length() > 0) {
								role.setRealmId(realmId);
							}
						}
					});
			if (changeGameDialog != null) {
				changeGameDialog.show();
			}
		} else {
			return;
		}
	}

	/**
	 * Opens the game wheel for a row: tv1 shows the game, tv2 the realm, lv is the realm row and
	 * tv3 the rank label. The pick updates role and either fixes the realm or requests the realm
	 * list.
	 */
	public void selectGame(final TextView tv1, final TextView tv2,
			final LinearLayout lv, final TextView tv3) {
		// Returns until the "/game/all" reply has filled gameList.
		if (gameList == null || gameList.size() == 0) {
			return;
		}
		String[] gameArray = new String[gameList.size()];
		for (int i = 0; i < gameList.size(); i++) {
			gameArray[i] = gameList.get(i).getGameName();
		}
		final ChangeSimpleDialog changeSimpleDialog = new ChangeSimpleDialog(
				this, gameArray);
		// With no game shown yet, the wheel starts on "LOL".
		if ("".equals(tv1.getText().toString())) {
			changeSimpleDialog.setCurrentString("LOL");
		} else {
			changeSimpleDialog.setCurrentString(tv1.getText().toString());
		}

		changeSimpleDialog.setCurrentListener(new OnCurrentListener() {

			@Override
			public void onClick(String currentString) {
				YKLog.e(Tag, "405" + currentString);
				// Picking the game already shown returns early, so the realm text is not cleared
				// and no new realm request is sent.
				if (tv1.getText().toString().trim().equals(currentString)) {
					return;
				}
				role.setGameName(currentString);

				Game game = null;
				// Clears the shared realm list before the new game's realms are requested;
				// serverList keeps its own copies.
				if (list != null) {
					list.clear();
				}
				for (Game g : gameList) {
					if (currentString.equals(g.getGameName())) {
						game = g;
						break;
					}
				}

				tv1.setText(currentString);
				// The realm text is cleared because it belonged to the previous game; role's realm
				// id is left as it was.
				tv2.setText("");
				if (currentString.equals("WOW")) {
					tv3.setText("装备等级");
				} else {
					tv3.setText("游戏段位/分段");
				}
				// DOTA2 gets no realm picker and a fixed realm id of "40". Every other game
				// requests its realms, and the reply is cached in serverList.
				if (currentString.equals("DOTA2")) {
					lv.setVisibility(View.GONE);
					role.setRealmId("40");
				} else {
					lv.setVisibility(View.VISIBLE);
					Map<String, Object> param = new HashMap<String, Object>();
					param.put("gameId", game.getGameId());
					new JsonObjectRequestForResponse(
							YokaApplicationActivity.this, 0,
							"/game/realms", param, mHandler, true);
				}
			}
		});

		if (isGameSelectAlive && changeSimpleDialog != null) {
			changeSimpleDialog.show();
		}
	}

	/**
	 * Opens a price wheel for one price type and stores the picked row's id in yoka. No dialog
	 * opens while the price list has not arrived.
	 */
	private void setPrice(final TextView tv, final int type) {
		String price = tv.getText().toString().trim();
		final String[] priceStr = getPriceFromType(type);
		if ((priceStr != null) && (priceStr.length > 0)) {
			final ChangeSimpleDialog simpleDialog = new ChangeSimpleDialog(
					YokaApplicationActivity.this, priceStr);
			if (price.length() > 0) {
				simpleDialog.setCurrentString(price);
			} else {
				simpleDialog.setCurrentString(priceStr[0]);
			}
			simpleDialog.show();

			// The listener is set after show(); it runs only when the user confirms, which happens
			// later.
			simpleDialog.setCurrentListener(new OnCurrentListener() {

				@Override
				public void onClick(String currentString) {
					tv.setText(currentString);
					switch (type) {
					case 1:
						// priceId was filled by the getPriceFromType call just above, so it
						// matches the names in this wheel.
						yoka.setLineOffPrice(priceId.get(currentString));
						break;
					case 2:
						yoka.setLineOnVoicePrice(priceId.get(currentString));
						break;
					}
				}
			});
		}
	}

	/**
	 * 1 线下 2同步语音
	 */
	public String[] getPriceFromType(int type) {
		// Null is returned while the prices have not arrived. Otherwise the returned array starts
		// with "无", followed by the names of rows whose type
		// matches, in row order. Rows of types 1, 2, 1 give three entries for type 1 and two for
		// type 2. priceId maps each listed name to its row id so the dialog listener can store the
		// id.
		if (price == null) {
			return null;
		}
		// The first pass only counts matching rows to size the array; the second pass fills it and
		// priceId.
		int count = 0;
		priceId.clear();
		priceId.put("无", "");
		for (Rows rows : price.getRows()) {
			if (Integer.valueOf(rows.getType()).intValue() == type) {
				count++;
			}
		}

		String[] priceStr = new String[count + 1];
		priceStr[0] = "无";
		int i = 1;
		for (Rows rows : price.getRows()) {
			if (Integer.valueOf(rows.getType()).intValue() == type) {
				priceId.put(rows.getName(), rows.getId());
				priceStr[i] = rows.getName();
				i++;
			}

		}
		return priceStr;
	}

	/**
	 * Offers the districts of the city currently shown and stores the pick as the yoka address.
	 * Nothing opens when the city has no district list.
	 */
	public void setArea() {
		String city = appli_city_txt.getText().toString().trim();
		String[] areaStr = AreaDataSource.findCityAreasByCityname(city);
		String area = appli_default_addr_txt.getText().toString().trim();
		if ((areaStr != null) && (areaStr.length > 0)) {
			final ChangeSimpleDialog simpleDialog = new ChangeSimpleDialog(
					YokaApplicationActivity.this, areaStr);
			if (area.length() > 0) {
				simpleDialog.setCurrentString(area);
			} else {
				simpleDialog.setCurrentString(areaStr[0]);
			}
			simpleDialog.show();
			simpleDialog.setCurrentListener(new OnCurrentListener() {

				@Override
				public void onClick(String currentString) {
					appli_default_addr_txt.setText(currentString);
					yoka.setYokaAddress(currentString);
				}
			});
		}
	}

	/**
	 * Opens the province/city picker, starting on the shown city or on "武汉市" when none is set, and
	 * stores only the city name.
	 */
	public void setCity() {
		final ChangeAddressDialog mChangeAddressDialog = new ChangeAddressDialog(
				this);

		String strings = appli_city_txt.getText().toString().trim();
		if (strings == null || strings.length() == 0) {
			mChangeAddressDialog.setAddress("武汉市");

		} else {
			mChangeAddressDialog.setAddress(strings);
		}
		mChangeAddressDialog.show();

		mChangeAddressDialog
				.setAddresskListener(new ChangeAddressDialog.OnAddressCListener() {

					@Override
					public void onClick(String province, String city) {

						appli_city_txt.setText(city);
						yoka.setYokaCity(city);
					}
				});
	}

	private LinearLayout add_photo_layout;

	/**
	 * Handles every result this screen asks for, switched on request code. MODIFY_FIGURE sets the
	 * avatar or an ID image, iReqPics appends a grid photo, POPMENU deletes or replaces the tapped
	 * photo, and CONFIG_NETBAR reloads the followed bars.
	 */
	@Override
	@SuppressLint("NewApi")
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		String where = null;
		switch (requestCode) {

		case MODIFY_FIGURE: {
			if (data != null) {
				// Result code 0 reads the path from the "photo" extra, and 1 or 2 read it from
				// "album".
				if (resultCode == 0 && data != null) {
					where = "photo";
				} else if ((resultCode == 1 || resultCode == 2) && data != null) {
					where = "album";
				}
				Bundle b = data.getExtras();
				String fileUrl = b.getString(where);
				Uri imgUri = Uri.parse(fileUrl);
				// The path goes into yoka or idListMap and the same URI into the matching image
				// view.
				switch (img_index) {
				case 1:
					yoka.setYokaImageUrl(imgUri.getPath());
					yoka_img.setImageURI(imgUri);
					break;
				case 2:
					isUsedIDPhoto_1 = true;
					idListMap.put(img_index, imgUri.getPath());
					idDraweeView_1.setImageURI(imgUri);
					break;
				case 3:
					isUsedIDPhoto_2 = true;
					idListMap.put(img_index, imgUri.getPath());
					idDraweeView_2.setImageURI(imgUri);
					break;

				}

			}
			break;
		}
		case iReqPics: {
			// The cap is 4 photos per game row; with two rows a list already holding 8 entries
			// gets only a toast.
			if (yoka.getPhotoUrl().size() >= roleMap.size() * 4) {
				Toast.makeText(
						this,
						"亲，暂时只能发布" + roleMap.size() * 4 + "张图~",
						Toast.LENGTH_SHORT).show();
				break;
			}

			if (data != null && data.getExtras() != null) {
				// Result code 0 reads the "photo" extra, and any other code reads "album".
				if (resultCode == 0) {
					where = data.getExtras().getString("photo");
				} else {
					where = data.getExtras().getString("album");
				}
				if ((where != null) && (!where.equals(""))) {
					imageAdapter.addImage(where);
					yoka.getPhotoUrl().add(Uri.parse(where).getPath());
				}
			}
			break;
		}
		case POPMENU: {
			// Code 21 deletes the tapped photo from both lists. If the list is below the cap and
			// has no placeholder, "0" is appended so more can be added.
			if (resultCode == 21) {
				yoka.getPhotoUrl().remove(location);
				imageAdapter.deleteImage(location);
				if (yoka.getPhotoUrl().size() < roleMap.size() * 4
						&& !yoka.getPhotoUrl().contains("0")) {
					yoka.getPhotoUrl().add("0");
					imageAdapter.addImage("0");
				}
				break;
			}
			String imgurl = null;
			if (resultCode == 0 && data != null) {
				imgurl = data.getStringExtra("photo");

			} else if (resultCode == 1 && data != null) {
				imgurl = data.getStringExtra("album");
			} else if (resultCode == 2 && data != null) {
				imgurl = data.getStringExtra("album");
			} else {
				break;
			}
			// Any other code with data replaces the tapped entry, which may be the placeholder.
			yoka.getPhotoUrl().set(location, Uri.parse(imgurl).getPath());
			imageAdapter.changeImage(location, imgurl);
			// Replacing the last cell while below the cap appends a new placeholder. Example with
			// cap 4: [a,"0"] tapped at 1 becomes [a,b], and since 2 < 4 it grows to [a,b,"0"].
			if (location == yoka.getPhotoUrl().size() - 1
					&& yoka.getPhotoUrl().size() < roleMap.size() * 4) {
				yoka.getPhotoUrl().add("0");
				imageAdapter.addImage("0");
			}
			break;
		}
		case CONFIG_NETBAR:
			// Reloads whatever result the bar screens returned, so isUserSetBar and the bar name
			// reflect the server.
			Map<String, String> param = new HashMap<String, String>();
			param.put("userId", member.getPlayerId());
			new JsonObjectRequestForResponse(YokaApplicationActivity.this,
					0, "/users/netbar/follows", param, mHandler, true);
			break;

		default:
			break;
		}

	}

	/**
	 * Receives every request reply as a message with what 0 and a JSONObject whose "url" field
	 * names the request. Each branch stores data into the activity's fields.
	 */
	class Myhandler extends Handler {
		@Override
		public void dispatchMessage(Message msg) {
			// The super call runs the normal handling first; the reply parsing below follows it.
			super.dispatchMessage(msg);
			JSONObject json;
			switch (msg.what) {
			case 0:
				json = (JSONObject) msg.obj;

				try {
					if (json.getString("url").equals("/yokaer/prices")) {
						// Prices are kept only on ret "0"; any other reply leaves price null.
						if (json.getString("ret").equals("0")) {

							price = gson.fromJson(json.toString(),
									YokaPrice.class);
						}
					} else if ("/game/all".equals(json
							.getString("url"))) {
						JSONArray array = json.getJSONArray("rows");
						// The game list reply is used without checking "ret".
						isGameSelectAlive = true;
						gameList = JsonUtil.JsonToGame(array);

					} else if ("/game/realms".equals(json
							.getString("url"))) {
						list = JsonUtil.jsonToGameLocale(json);
						if (list.size() > 0) {
							// Cached by the first locale's game id, as a copy so that a later
							// list.clear() in selectGame does not empty the cache. An empty reply
							// caches nothing.
							serverList.put(list.get(0).getGameId(),
									new ArrayList<GameLocale>(list));
							YKLog.e(Tag, "888" + serverList.toString());
						}
					} else if ("/yokaer/reg".equals(json
							.getString("url"))) {

						if (json.getString("ret").equals("0")) {
							// Success leaves the form through goToMian; a failure shows the
							// server's "msg".
							goToMian();
						} else {
							Toast.makeText(YokaApplicationActivity.this,
									json.getString("msg"), 0).show();
						}
					} else if ("/users/netbar/follows".equals(json
							.getString("url"))) {
						if (json.getString("ret").equals("0")) {
							// Any listed bar counts as followed. The bar with priority "1" is
							// shown, and if several have it the last one wins.
							if (json.getJSONArray("rows").length() > 0) {
								isUserSetBar = true;
								List<NetCafe> list = JsonUtil
										.JsonToCafe(json.getJSONArray("rows"));
								for (NetCafe cafe : list) {
									if (cafe.getPriority().equals("1")) {
										appli_netbar_txt.setText(cafe.getName());
									}
								}
								// When no bar has priority "1", the first bar in the reply is
								// shown.
								if ("".equals(appli_netbar_txt.getText())) {
									appli_netbar_txt.setText(list.get(0)
											.getName());
								}
							} else {
								isUserSetBar = false;
							}
						} else {
							Toast.makeText(YokaApplicationActivity.this,
									json.getString("msg"), 0).show();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
		
			default:
				break;
			}
		}

	}

	/**
	 * Returns the id of the first game whose trimmed name equals the trimmed argument, or "" when
	 * the list has not loaded or nothing matches.
	 */
	public String gameNameToId(String name) {
		YKLog.e(Tag, "912 gameIdToName enter" + name);
		String s = "";
		if (gameList != null) {
			for (Game g : gameList) {
				if (g.getGameName().trim().equals(name.trim())) {
					s = g.getGameId();
					YKLog.e(Tag, "919 name = " + name);
					break;
				}
			}
		} else {
			s = "";
		}

		return s;
	}

	/**
	 * Registers the callback that goToMian fires after a successful application.
	 */
	public void setfTwoBtnClickListener(YokaBtnListener fTwoBtnClickListener) {
		this.yokaBtnListener = fTwoBtnClickListener;
	}

	/**
	 * Copies the typed level into the GameRole current when the watcher was created, which ties it
	 * to one row.
	 */
	class GameLevelWatcher implements TextWatcher {
		private final GameRole role = YokaApplicationActivity.this.role;

		@Override
		public void onTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {

		}

		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {

		}

		@Override
		public void afterTextChanged(Editable arg0) {
			// Empty text is ignored, so clearing the field keeps the last stored level.
			if (arg0.toString().length() > 0) {
				try {
					// Non-numeric or out-of-range text throws, is printed, and leaves the level
					// unchanged.
					role.setLevel(Integer.valueOf(arg0.toString()));
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}
	}

	/**
	 * Stores the typed character name into the row's GameRole; clearing the field keeps the last
	 * stored name.
	 */
	class GameNameWatcher implements TextWatcher {
		private final GameRole role = YokaApplicationActivity.this.role;

		@Override
		public void onTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {

		}

		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {

		}

		@Override
		public void afterTextChanged(Editable arg0) {
			if (arg0.toString().length() > 0) {
				role.setRole(arg0.toString());
			}
		}
	}

	/**
	 * Stores a typed rank for games other than LOL; clearing the field keeps the last stored rank.
	 */
	class RareWatcher implements TextWatcher {
		private final GameRole role = YokaApplicationActivity.this.role;

		@Override
		public void onTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {

		}

		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {

		}

		@Override
		public void afterTextChanged(Editable arg0) {
			if (arg0.toString().length() > 0) {
				role.setRare(arg0.toString());
			}

		}
	}

}
