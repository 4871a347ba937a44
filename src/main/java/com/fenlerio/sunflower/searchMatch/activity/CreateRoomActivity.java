/*
 * A screen for creating a team-match room. The user picks one of three games, a realm loaded from
 * the server for that game, a team size of 2 or 5, a title and optional invited friends, then
 * posts a create request. Both the realm request and the create request answer through
 * CreateRoomHandler, which routes each message by the JSON "url" field. The realmLoading flag and
 * the clickable states keep the game buttons locked while realms load. If the member already has a
 * room, the screen switches to a "return to room" mode in onResume and in the button's click
 * handler.
 */
package com.fenlerio.sunflower.searchMatch.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fenlerio.sunflower.R;
import com.fenlerio.sunflower.application.SunflowerApp;
import com.fenlerio.sunflower.im.cmd.HXCommand;
import com.fenlerio.sunflower.main.BaseActivity;
import com.fenlerio.sunflower.net.JsonObjectRequestForResponse;
import com.fenlerio.sunflower.net.JsonUtil;
import com.fenlerio.sunflower.searchMatch.entity.Friend;
import com.fenlerio.sunflower.searchMatch.entity.GameLocale;
import com.fenlerio.sunflower.searchMatch.entity.GameRealmServer;
import com.fenlerio.sunflower.searchMatch.entity.Room;
import com.fenlerio.sunflower.searchMatch.ui.NoScrollGridView;
import com.fenlerio.sunflower.ui.wheel.ChangeGameDialog;
import com.fenlerio.sunflower.ui.wheel.ChangeGameDialog.OnAddressCListener;
import com.fenlerio.sunflower.utils.CommonUtils;
import com.fenlerio.sunflower.utils.EditTextLengthFilter;
import com.fenlerio.sunflower.utils.FrescoUtils;
import com.fenlerio.sunflower.utils.SensitiveWordTool;
import com.fenlerio.sunflower.utils.UmUtils;
import com.fenlerio.sunflower.utils.YKLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 创建房间界面
 *  需要提供两个原材料给服务器
 *  1. 选择的对战平台对应的ID
 *  2. 房间人数:2 or 5
 *  <p>
 *  服务器确定创建房间后, 我们得到roomId, 并将这个roomId放到环信的消息里发送给好友
 *
 */
public class CreateRoomActivity extends BaseActivity{
	/**
	 * Log tag for the error text the server sends back when a create request fails.
	 */
	private static final String Tag = "CreateRoomActivity";
	private List<GameLocale> gls;
	private LinearLayout ll_game_server_layout;
	private TextView tv_gameLocale; //选择大区服
	/**
	 * Replaced in initGameData by the intent extra, so it can become null. It is sent as
	 * "realmId", and the invite button only acts when it is non-null and non-empty.
	 */
	private String realmId = ""; //游戏区服
	/**
	 * Stays null until a realm is matched, defaulted or chosen; the dialog uses it to preselect
	 * the current realm.
	 */
	private String realmName = null;
	private RadioGroup gameList; //列出支持的游戏
	private ImageView topLeftImg; //左上角的退出按钮 和 TopView
	private TextView tv_more; //顶部中间的TextView
	private RadioGroup playerNum;
	/**
	 * Team size sent as "teamsize". It is only ever 2 or 5, set by the player-count radio group.
	 */
	private int numOfMember = 2;
	private Map<String,String> umMap = new HashMap<String,String>();
	private mAdapter mAdapter;
	/**
	 * Backing list for the avatar grid. It is cleared when the game or realm changes and replaced
	 * by the invite screen's result; its ids become the memberId parameter and each entry receives
	 * an invite.
	 */
	private List<Friend> friends; //开房请求邀请好友
	/**
	 * Game id 1, 2 or 3, matching the three game radio buttons; used for the realm request and for
	 * analytics.
	 */
	private int gameSelected = 1;
	private EditText et_title;
	private TextView bt_createroom; //创建房间 按钮；返回房间 按钮
	
	private CreateRoomHandler handler;

	// 当股切换时，临时变量
	private Boolean selectChange;

	// 大区服列表加载中
	private boolean realmLoading = false;

	
	/**
	 * initViewHeader must run before initGameData, which makes the realm layout unclickable, and
	 * initInvitedFriendsView creates mAdapter, which the game listener later uses.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.searchmatch_createroom_view);
		handler = new CreateRoomHandler();
		friends = new ArrayList<Friend>();
		initViewHeader();
		initGameData();
		initNumOfMemberView();
		initInvitedFriendsView();
		initCreateRoomView();
		initTitleView();
		// Starts the "match_game" analytics event; sendSessionToUm ends it once a create request
		// is built.
		UmUtils.onEventBegin(this,"match_game");
	}

	/**
	 * The flag is raised before the request so onResume keeps the game buttons locked until
	 * handleRealmServerFromServer or the failure branch clears it.
	 */
	private void getGameData(int id){
		realmLoading = true;
		getRealmServerFromServer(id);
	}
	
	
	/**
	 * 设置单选按钮能否点击
	 * @param radioGroup
	 */
	private void setRadioButtonClickable(RadioGroup radioGroup,boolean boolan){
		//获得所有radionButton
		int childCount = radioGroup.getChildCount();
		// Every child must be a RadioButton; any other child view would throw ClassCastException
		// on this cast.
		for (int i = 0; i < childCount; i++) {
			RadioButton radioButton = (RadioButton) radioGroup.getChildAt(i);
			radioButton.setClickable(boolan);
		}
	}

	
	
	public void initViewHeader(){
		topLeftImg = (ImageView) findViewById(R.id.iv_goback);
		topLeftImg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Opens the realm dialog. initGameData makes it unclickable until a successful realm
		// response turns clicking back on.
		ll_game_server_layout=(LinearLayout) findViewById(R.id.game_server_layout);
		ll_game_server_layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showChangeGameDialog();
			}
		});
		((TextView)(findViewById(R.id.tv_title))).setText("创建房间");
		tv_more = ((TextView)(findViewById(R.id.tv_more)));
		tv_more.setText("邀请");
		tv_more.setOnClickListener(new InviteOnClickListener());
	}
	
	private void showChangeGameDialog(){
		// The dialog reads gls, the list filled by the latest realm response.
		final ChangeGameDialog changeGameDialog = new ChangeGameDialog(this,gls);
		YKLog.i("Match",gls.size()+"");
		if (realmName!=null&&realmName.length()>0){
			changeGameDialog.setAddress(realmName);
			YKLog.i("Match",realmName);
		}
		changeGameDialog.setAddresskListener(new OnAddressCListener() {
			@Override
			public void onClick(String locale,String realm) {
				//如果更新和原来大区服一样则不需要更新
				String temp = tv_gameLocale.getText().toString().trim();
				// Only a different realm clears the invited friends. The trimmed text drops the
				// leading tab that handleRealmServerFromServer writes, so reselecting the shown
				// realm keeps the list.
				if (!realm.equals(temp)){
					friends.clear();
					mAdapter.notifyDataSetChanged();
				}
				realmName = realm ;//大区服
				tv_gameLocale.setText(realm);
				// If the dialog cannot turn the name into a non-empty id, the previous realmId is
				// kept.
				String realmIdFromName = changeGameDialog.getRealmIdFromRealmName(realm);
				if (realmIdFromName!=null&&realmIdFromName.length()>0){
					realmId = realmIdFromName;
				}
			}

		});
		changeGameDialog.show();
	}
	
	
	//创建房间 选择对战平台 → 获取对战平台ID
	private void initGameData(){
		gls = new ArrayList<GameLocale>();
		Intent intent = getIntent();
		// The extra defaults to 0, which takes the else branch and selects the first game. A value
		// above 3 checks no button but still requests realms for that id.
		gameSelected = intent.getIntExtra("gameSelected", 0);
		// When this extra is missing, realmId is null, so the first-load search in
		// handleRealmServerFromServer matches nothing and no realm is shown.
		realmId= intent.getStringExtra("realmId");
		selectChange = false;
		gameList = (RadioGroup) findViewById(R.id.rg_gamelist);
		tv_gameLocale = ((TextView)(findViewById(R.id.wv_areaserver)));
		// Locked until realms arrive.
		ll_game_server_layout.setClickable(false);
		tv_gameLocale.setText("");
		if (gameSelected!=0){
			switch(gameSelected){
				case 1:
					gameList.check(R.id.game_lol);
					break;
				case 2:
					gameList.check(R.id.game_dota2);
					break;
				case 3:
					gameList.check(R.id.game_wow);
					break;
			}
			getGameData(gameSelected); //默认选择当前游戏
		}else{
			gameList.check(R.id.game_lol);
			getGameData(1); //默认选择第一个游戏
		}
		// The listener is attached after the programmatic check() above, so the initial selection
		// does not fire it, which would set selectChange and clear friends.
		gameList.setOnCheckedChangeListener(new mOnCheckedChangeListener());
	}
	
	/**
	 * 点击游戏RadioButton后, 将该游戏对应的大区服务器清空, 对好友列表清空;
	 * 并获取该游戏对应的大区服务器列表
	 *
	 */
	private class mOnCheckedChangeListener implements OnCheckedChangeListener{

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// An unknown id leaves gameSelected unchanged.
			switch(checkedId){
				case R.id.game_lol:
					gameSelected=1;
					break;
				case R.id.game_dota2:
					gameSelected=2;
					break;
				case R.id.game_wow:
					gameSelected=3;
					break;
			}
			//第2次更新大区服务器, 要先清空对应的内存和列表, 等数据从服务器上拿到后再复制显示
			selectChange = true;
			ll_game_server_layout.setClickable(false);
			// The game buttons stay locked until the realm response arrives;
			// handleRealmServerFromServer unlocks them in every branch it reaches.
			setRadioButtonClickable(gameList, false);//加载期间禁止点击
			tv_gameLocale.setText("");
			getGameData(gameSelected);
			// Invited friends are tied to the previous game's realm, so they are dropped.
			friends.clear();
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 初始化房间人数界面
	 */
	private void initNumOfMemberView(){
		playerNum = (RadioGroup) findViewById(R.id.rg_player_num);
		// The listener is set before the default check, so the default also passes through it;
		// numOfMember is already 2 either way.
		playerNum.setOnCheckedChangeListener(new mCheckedChangeListener());
		//风车默认开房2人
		((RadioButton)findViewById(R.id.playerNum_2)).setChecked(true); 
	}

	private void initTitleView(){
		et_title = (EditText) findViewById(R.id.et_title);
		EditTextLengthFilter f = new EditTextLengthFilter();
		f.setMax(20); // 设置最大长度
		// setFilters replaces any filters declared in the layout with this length filter alone.
		et_title.setFilters(new InputFilter[] { f });
		mTextWacher mTextWacher = new mTextWacher(); 
		et_title.addTextChangedListener(mTextWacher);
	}

	private class mTextWacher implements TextWatcher{
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// A whitespace-only title such as "  " counts as non-empty here and enables the
			// button, but createRoom trims it and sends "".
			if (s.length() > 0) {
				bt_createroom.setEnabled(true);
			}else{
				bt_createroom.setEnabled(false);
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
		}

	}
	
	private class mCheckedChangeListener implements OnCheckedChangeListener{

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			switch(checkedId){
				case R.id.playerNum_2:
					numOfMember = 2;
					break;
				case R.id.playerNum_5:
					numOfMember = 5;
					break;
			}
		}
	}


	/**
	 * 初始化邀请好友界面
	 */
	private void initInvitedFriendsView(){
		NoScrollGridView gv = (NoScrollGridView)findViewById(R.id.gv_friends);
		gv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Tapping an avatar opens that friend's profile.
				CommonUtils.goToPersonDetails(friends.get(position).getUserId(),CreateRoomActivity.this);
			}
		});
		mAdapter = new mAdapter();
		gv.setAdapter(mAdapter);
	}
	
	/**
	 * The adapter reads friends directly, so anyone who mutates the list must call
	 * notifyDataSetChanged.
	 */
	private class mAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			return friends.size();
		}


		@Override
		public Object getItem(int position) {
			return friends.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final Holder holder;
			// Recycled rows reuse the Holder stored in their tag, which avoids repeating the view
			// lookup.
			if (convertView == null) {
				holder = new Holder();
				convertView = getLayoutInflater().inflate(R.layout.friend_item_avatar, null);
				holder.phone=(SimpleDraweeView) convertView.findViewById(R.id.iv_avatar);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}

			Friend friend = friends.get(position);
			FrescoUtils.setBitmapFromYouKa(holder.phone,friend.getAvatar());

			return convertView;
		}
	}
	
	static class Holder {
		SimpleDraweeView phone;	
	}

	/**
	 * 初始化下位创建房间按钮界面
	 */
	private void initCreateRoomView(){
		bt_createroom = (TextView) findViewById(R.id.bt_creatroom);
		bt_createroom.setOnClickListener(new CreateRoomOnClickListener());
	}

	private class CreateRoomOnClickListener implements OnClickListener{

		@Override
		public void onClick(View v) {
			// With an existing room, the button acts as "return to room": it reopens MatchActivity
			// with that room and closes this screen without creating anything.
			Room room2 = SunflowerApp.getMember().getRoom();
			if(room2!=null){
				Intent intent = new Intent();
				intent.putExtra("matchtype", "组队匹配");
				Bundle b = new Bundle();
				b.putParcelable("Room", room2);
				intent.putExtras(b);
				intent.setClass(CreateRoomActivity.this, MatchActivity.class);
				startActivity(intent);
				finish();
				return;
			}
			try {
				// The tool replaces blocked words with the marker, so the marker's presence means
				// the title contains a blocked word. If it throws IOException, the check is
				// skipped and creation goes ahead.
				String filterWords = SensitiveWordTool.getFilterWords(et_title.getText().toString().trim(), "(哗～)");
				if(filterWords.contains("(哗～)")){
					Toast.makeText(CreateRoomActivity.this, "标题信息含有非法字符", Toast.LENGTH_SHORT).show();
					return;
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Disabled to stop duplicate create requests. The handler re-enables it when the
			// server returns an error or the request fails.
			bt_createroom.setEnabled(false);
			createRoom();
		}
	}

	/**
	 * 创建房间
	 * 并返回roomId
	 */
	private void createRoom(){
		try {
			Map<String, String> param = new HashMap<String, String>();
			param.put("realmId", realmId);
			if(et_title==null||et_title.getText()==null){
				param.put("title","");
			}else{
				param.put("title", et_title.getText().toString().trim());
			}
			param.put("teamsize", String.valueOf(numOfMember));
			param.put("lng", String.valueOf(SunflowerApp.getLng()));
			param.put("lat", String.valueOf(SunflowerApp.getLat()));
			// Friend ids are comma-joined, e.g. ids 7 and 9 give "7,9"; the parameter is left out
			// when no friends are invited.
			if(!friends.isEmpty()){
				StringBuilder memberIds = new StringBuilder();
				for (Friend f : friends) {
					if (memberIds.length() > 0) memberIds.append(",");
					memberIds.append(f.getUserId());
				}
				param.put("memberId", memberIds.toString());
			}
			// 1: POST
			@SuppressWarnings("unused")
			JsonObjectRequestForResponse jsonObjectRequestForResponse = new JsonObjectRequestForResponse(this, 1, "/match/room/create", param, handler, true);
			// Analytics are recorded as soon as the request is built, before its outcome is known.
			// The game label comes from id2Game.
			sendSessionToUm(id2Game(gameSelected),String.valueOf(numOfMember));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void handleCreateRoomFromServer(Message msg){
		JSONObject json = (JSONObject)msg.obj;
		try {
			// "ret" is compared as the string "0", so a numeric 0 in the JSON would take the
			// failure branch.
			if (json.get("ret").equals("0")) {
				JSONArray ja = (JSONArray)json.get("rows");
				JSONObject joid;
				Room room = null;
				// Only the last row's room is kept. An empty "rows" array leaves room null and
				// shows the error toast.
				for (int i = 0; i < ja.length(); i++) {
					joid = (JSONObject)ja.get(i);
					//获取room
					room = JsonUtil.jsonToRoom(joid);
				}
				if (room==null){
					bt_createroom.setEnabled(true);
					Toast.makeText(SunflowerApp.getInstance().getApplicationContext(), "系统异常", Toast.LENGTH_SHORT).show();
					bt_createroom.setEnabled(true);
					return;
				}
				//将邀请信息发送到环信服务器上
				if(!friends.isEmpty()){
					for (Friend f : friends) {
						Map<String,String> attrs = new HashMap<String, String>();
						attrs.put("com.fenlerio.sunflower.im.cmd.param.content", "邀请你加入组队匹配");
						attrs.put("roomId", room.getRoomId());
						attrs.put("userId", SunflowerApp.getMember().getPlayerId());
						String nickname = SunflowerApp.getMember().getNickname();
						if(nickname == null){
							nickname = "";
						}
						attrs.put("nickName", nickname);//添加昵称
						String photoURL = SunflowerApp.getMember().getThmPhotoURL();
						if(photoURL==null){
							photoURL = "";
						}
						attrs.put("avatar", photoURL);// 添加头像
						attrs.put("teamTitle", room.getTitle());//添加房间标题
						// The callbacks are empty, so a failed send neither blocks nor reports
						// anything, and navigation continues.
						HXCommand.sendHXCmdMessage(f.getUserId(),"com.fenlerio.sunflower.im.cmd.invite", attrs, new EMCallBack() {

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
				// Storing the room on the member is what puts onResume and the create button into
				// "return to room" mode.
				SunflowerApp.getMember().setRoom(room);
				Intent intent = new Intent();
				intent.putExtra("matchtype", "组队匹配");
				Bundle b = new Bundle();
				b.putParcelable("Room", room);
				intent.putExtras(b);
				intent.setClass(this, MatchActivity.class);
				startActivity(intent);
				//创建成功后直接进入开房界面，并关闭当前界面
				finish();
			}else{
				// Server-side failure: the button is re-enabled, the server's msg is logged and a
				// generic toast is shown.
				bt_createroom.setEnabled(true);
				YKLog.e(Tag, json.getString("msg"));
				Toast.makeText(SunflowerApp.getInstance().getApplicationContext(), "创建房间失败", Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	
	
	private void getRealmServerFromServer(int gameId) {
		try {
			Map<String, String> param = new HashMap<String, String>();
			// The game id is sent as a string, e.g. 2 becomes "2".
			param.put("gameId", gameId+"");
			// 0: GET
			@SuppressWarnings("unused")
			JsonObjectRequestForResponse jsonObjectRequestForResponse = new JsonObjectRequestForResponse(this, 0,
					"/game/realms", param, handler, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * 界面同步显示复制数据
	 */
	private void handleRealmServerFromServer(Message msg) {
		JSONObject json = (JSONObject) msg.obj;
		String realmServerName="";
		// Cleared before parsing, so onResume may unlock the game buttons even if this response
		// fails.
		realmLoading = false;
		try {
			if (json.get("ret").equals("0")) {
				// gls is refilled in place because a dialog opened later reads this same list.
				gls.clear();
				gls.addAll(JsonUtil.jsonToGameLocale(json));
				//第二次更换游戏的时候，只显示最上面的区服
				//第一次加入游戏的时候，如果有指定就找到的当前游戏的该大区服并显示
				if (selectChange){
					// After a game switch, the first realm of the first locale is picked. An empty
					// list would throw IndexOutOfBoundsException, which this method does not
					// catch.
					realmServerName = gls.get(0).getRealmsList().get(0).getRealmServerName();
					realmName = realmServerName;
					// The leading tab is display padding; the dialog listener trims it before
					// comparing names.
					tv_gameLocale.setText("	"+realmServerName);
					realmId = gls.get(0).getRealmsList().get(0).getRealmServerId();
				}else{
					// First load: every locale is searched for the intent's realmId. The break
					// leaves only the inner loop, and with no match the realm text stays blank
					// while realmId is kept.
					for(GameLocale gl: gls){
						List<GameRealmServer> glsList = gl.getRealmsList();
						for (GameRealmServer grs : glsList) {
							if(grs.getRealmServerId().equals(realmId)){
								realmServerName = grs.getRealmServerName();
								realmName = realmServerName;
								tv_gameLocale.setText("	"+realmServerName);
								break;
							}
						}
					}
				}
				ll_game_server_layout.setClickable(true);
				//复制成功后，恢复性能
				setRadioButtonClickable(gameList, true);

			} else {
				// On a server error only the game buttons are unlocked; the realm layout stays
				// unclickable until a later successful load.
				setRadioButtonClickable(gameList, true);
				Toast.makeText(this, json.getString("msg"), Toast.LENGTH_SHORT)
						.show();
			}
		} catch (JSONException e) {
			setRadioButtonClickable(gameList, true);
			e.printStackTrace();
		}
	}
	/**
	 * 邀请好友的点击响应事件
	 */
	private class InviteOnClickListener implements OnClickListener {
		@SuppressLint("NewApi") @Override
		public void onClick(View v) {
			// Friends can only be invited once a realm id is known. The current selection is
			// passed along, so the invite screen can start from it.
			if(realmId!=null && !realmId.isEmpty()){
				Intent intent = new Intent();
				intent.putExtra("realmid", realmId);
				Bundle b = new Bundle();
				if (friends!=null&&friends.size()!=0){
					// This cast holds because friends is created as an ArrayList in onCreate.
					b.putParcelableArrayList("Friends", (ArrayList<? extends Parcelable>) friends);
					intent.putExtras(b);
				}
				intent.setClass(CreateRoomActivity.this, InviteFriendsActivity.class);
				startActivityForResult(intent, 0);
			}
		}
	}

	/**
	 * 好友返回信息后回执
	 * @param requestCode 0
	 * @param resultCode 0
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// resultCode 0 is the value of Activity.RESULT_CANCELED, so the invite screen's selection
		// is applied only when it finishes with that code.
		if(requestCode==0 && resultCode == 0 && data!=null){
			@SuppressWarnings("unchecked")
			List<Friend> friends_new = (List<Friend>) data.getExtras().get("Friends");
			if(friends_new!=null){
				// The returned selection replaces the list wholesale rather than merging with it.
				friends.clear();
				friends.addAll(friends_new);
				mAdapter.notifyDataSetChanged();
			}
		}
	}


	/**
	 * 已有房间时禁止切换游戏、人数和大区服，按钮显示为返回房间；
	 * 否则恢复所有操作，按钮显示为创建房间
	 */
	@Override
	protected void onResume() {
		super.onResume();
		Room room2 = SunflowerApp.getMember().getRoom();
		// While a room exists, game, size, realm and title are all locked.
		if(room2!=null){
			setRadioButtonClickable(gameList, false);
			setRadioButtonClickable(playerNum, false);
			ll_game_server_layout.setClickable(false);
			et_title.setFocusable(false);
			bt_createroom.setText("返回房间");	
		}else{
			// Game buttons and the realm picker stay locked while a realm request is pending.
			if(!realmLoading){
				setRadioButtonClickable(gameList, true);
				ll_game_server_layout.setClickable(true);
			}
			setRadioButtonClickable(playerNum, true);
			et_title.setFocusableInTouchMode(true);
			et_title.requestFocus();
			bt_createroom.setText("创建房间");
		}
	}

	private class CreateRoomHandler extends Handler{

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// what 0 carries a response and -1 a failure; the JSON "url" field then decides which
			// request it belongs to.
			switch (msg.what) {
			case 0:
				try {
					// A missing or unreadable "url" lands in the catch below and shows a retry
					// toast.
					if ("/game/realms".equals(((JSONObject)msg.obj).getString("url"))){
						handleRealmServerFromServer(msg);
					}else if ("/match/room/create".equals(((JSONObject)msg.obj).getString("url"))){
						handleCreateRoomFromServer(msg);
					}
				} catch (JSONException e) {
					Toast.makeText(CreateRoomActivity.this, "系统异常，请重试", Toast.LENGTH_SHORT).show();
				}
				break;
			case -1:
				try {
					if ("/match/room/create".equals(((JSONObject)msg.obj).getString("url"))){
						// A failed create request re-enables the button that was disabled on click.
						// A failed realm request lets the next onResume unlock the game buttons.
						bt_createroom.setEnabled(true);
					}else if ("/game/realms".equals(((JSONObject)msg.obj).getString("url"))){
						realmLoading = false;
					}
				} catch (JSONException e) {
					Toast.makeText(CreateRoomActivity.this, "系统异常，请重试", Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}
				break;
			default:
				break;
			}

		}
	}
	
	  /**
	   * Converts dp to pixels with the screen density and truncates the result, e.g. 10.5 dp at
	   * density 2.0 gives 21 px.
	   */
	  public int dpToPx(Context context, float dpVal)   
	    {   
	        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,   
	                dpVal, context.getResources().getDisplayMetrics());   
	    }  
	  private void sendSessionToUm(String game,String num){
		  // Records team size under the key "mumber" together with the game label, then ends the
		  // event that onCreate began.
		  if(umMap==null)return;
		  umMap.put("game", game);
		  umMap.put("mumber", num);
		  UmUtils.onEvent(this,"match_game",umMap);
		  UmUtils.onEventEnd(this,"match_game");
	  }

	private String id2Game(int gameSelected){
		  String game = null;
		  // Any id other than 1, 2 or 3 returns null as the analytics label.
		  switch(gameSelected){
			 case 1:
			   game="l0l";
			   break;
			 case 2:
			   game="dota2";
			   break;
			 case 3:
			   game="wow";
			   break;
		 }
		  return game;
	}

}
