/*
 * Lets the signed-in member edit their profile: avatar, nickname, signature, gender, city,
 * birthday, favourite games and a horizontal photo wall. initView fills the widgets from the
 * Member held by SunflowerApp. onClick opens pickers or the CommunityPopmenu chooser, and
 * onActivityResult takes back the picked images or game list. Saving runs two sensitive-word
 * checks, then sendInfoToServer posts one multipart edit; photo-wall uploads and deletions go out
 * as separate requests. Every reply reaches MyHandler, which branches on the reply's "url" field
 * to update photoList, the Member, preferences and the local database, using the shared index
 * location that onItemClick sets.
 */
package com.fenlerio.sunflower.personCenter.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fenlerio.sunflower.R;
import com.fenlerio.sunflower.application.SunflowerApp;
import com.fenlerio.sunflower.community.activity.CommunityPopmenu;
import com.fenlerio.sunflower.db.SunflowerDB;
import com.fenlerio.sunflower.im.entity.Member;
import com.fenlerio.sunflower.im.entity.Photo;
import com.fenlerio.sunflower.main.BaseActivity;
import com.fenlerio.sunflower.net.JsonObjectRequestForResponse;
import com.fenlerio.sunflower.net.MultipartRequestForResponse;
import com.fenlerio.sunflower.personCenter.adapter.HorizontalListViewAdapter;
import com.fenlerio.sunflower.personCenter.ui.HorizontalListView;
import com.fenlerio.sunflower.preference.SharePreferenceUtil;
import com.fenlerio.sunflower.searchMatch.entity.Game;
import com.fenlerio.sunflower.ui.wheel.ChangeAddressDialog;
import com.fenlerio.sunflower.ui.wheel.ChangeBirthDialog;
import com.fenlerio.sunflower.ui.wheel.ChangeSimpleDialog;
import com.fenlerio.sunflower.utils.AreaDataSource;
import com.fenlerio.sunflower.utils.FrescoUtils;
import com.fenlerio.sunflower.utils.SensitiveWordTool;
import com.fenlerio.sunflower.utils.TimeConversion;
import com.fenlerio.sunflower.utils.YKLog;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/** 
* @Description: 个人中心里面的多功能页面
*/
@SuppressWarnings("unused")
public class UpdatePersonDetailsActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	/**
	 * Tag passed to YKLog for this screen's log lines.
	 */
	private String TAG = "UpdatePersonDetailsActivity";
	/**
	 * Passed to every network request made here, so all replies are handled in
	 * MyHandler.handleMessage.
	 */
	private MyHandler myHandler;

	private SimpleDraweeView  showImag;
	//对应要上传的那一张editText
	private EditText update_nickname, update_des;
	private List<Photo> photoList;
	private HorizontalListView photoWall;

	private TextView gender, cityName, birthday, usual_game;
	private LinearLayout usualGame;
	private Member member;
	/**
	 * URI string of the new avatar, set from the MODIFY_FIGURE result; sendInfoToServer sends its
	 * path as the "pic" file.
	 */
	private String fileName;
	/**
	 * Index into photoList of the last tapped photo-wall item; the upload sends it as "pos", and
	 * the upload reply, the remove reply and DeletePhoto all index photoList with it.
	 */
	private int location;
	// int 照片地址
	private Map<Integer, String> photowallUrl;

	/**
	 * sendInfoToServer posts nothing unless isFileName is true; gender is sent only when
	 * isSetGender is true and setGender is not -1.
	 */
	private boolean isFileName = false, isSetGender = false, isSetCity = false,
			isSetBasicInfo = true;
	private HorizontalListViewAdapter photoAdapter;
	private ImageView topLeftImg;
	private TextView topMiddleTxt, topRightTxt;
	private int whichToModify = 0;
	/**
	 * -1 means no gender was picked on this screen; otherwise 0, 1 or 2, the codes
	 * setGenderToString reads.
	 */
	private int setGender = -1;
	/**
	 * Request codes; onActivityResult handles only USUAL_GAME, POPMENU and MODIFY_FIGURE.
	 */
	public final static int BIND_ROLES = 1;
	public final static int IN_GROUP = 2;
	public final static int COLLECT_INTENT_BAR = 3;
	public final static int USUAL_GAME = 4;
	public final static int POPMENU = 5;
	public final static int MODIFY_FIGURE = 6;
    /**
     * Static so it can be fetched through getDeletePhoto without a reference to this activity;
     * onItemClick replaces it before each popup and onDestroy clears it.
     */
    public static CommunityPopmenu.DeletePhotoWall deletePhoto;
    
    public static CommunityPopmenu.DeletePhotoWall getDeletePhoto() {
		return deletePhoto;
	}

	@Override
	protected void onDestroy() {
		// DeletePhoto is an inner class that holds this activity, so clearing the static field
		// stops it keeping the destroyed activity reachable.
		deletePhoto = null;
		super.onDestroy();
	}
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update_person_details);
		myHandler = new MyHandler();
		// member must be set before initView, which dereferences it throughout.
		member = getDataFromSunApp();
		// Any exception from initView is only printed, which can leave the screen partly set up.
		try {
			initView();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@SuppressLint("UseSparseArrays")
	public void initView() {
		//照片初始化
		showImag = (SimpleDraweeView) findViewById(R.id.details_main_pic);
		// The stored figure URL is checked against both null and the literal text "null" before it
		// is loaded.
		if(SharePreferenceUtil.getInstance().getFigureUrl()!=null && !"null".equals(SharePreferenceUtil.getInstance().getFigureUrl())){
			FrescoUtils.setBitmapFromYouKa(showImag,SharePreferenceUtil.getInstance().getFigureUrl());
		}
		showImag.setOnClickListener(this);
		
		View v = findViewById(R.id.update_details_header);
		topLeftImg = (ImageView) v.findViewById(R.id.default_goback);
		topMiddleTxt = (TextView) v.findViewById(R.id.default_middle_txt);
		topRightTxt = (TextView) v.findViewById(R.id.default_right_text);
		topLeftImg.setOnClickListener(this);
		topRightTxt.setOnClickListener(this);
		topMiddleTxt.setText(member.getNickname());
		topRightTxt.setText("保存");

		usualGame = (LinearLayout) findViewById(R.id.usual_play_games);
		usualGame.setOnClickListener(this);
		
		// Favourite game names joined with spaces and trimmed, e.g. A and B give "A B".
		StringBuffer gameName = new StringBuffer();
		List<Game> gameList = member.getFavoriteGame();
		for (Game game : gameList) {
			gameName.append(game.getGameName()).append(" ");
		}
		usual_game = (TextView) findViewById(R.id.game_names);
		usual_game.setText(gameName.toString().trim());
		
		update_nickname = (EditText) findViewById(R.id.update_nickName);
		update_nickname.addTextChangedListener(new UpdateNickNameTextWatcher());
		// The watcher is added before setText, so filling the nickname here already runs
		// afterTextChanged and sets isFileName.
		update_nickname.setText(member.getNickname());
		
		update_des = (EditText) findViewById(R.id.update_des);
		update_des.addTextChangedListener(new UpdateDesTextWatcher());
		update_des.setText(member.getExplanation());
		
		gender = (TextView) findViewById(R.id.update_gender);
		gender.setText(setGenderToString(member.getGender()));
		gender.setClickable(true);
		gender.setOnClickListener(this);
		
		cityName = (TextView) findViewById(R.id.update_city_name);
		cityName.setText(member.getCityName());
		cityName.setClickable(true);
		cityName.setOnClickListener(this);
		
		birthday = (TextView) findViewById(R.id.update_birthday);
		// A birthday longer than ten characters keeps only its first ten, e.g. "1990-05-12
		// 00:00:00" shows as "1990-05-12", the dash-separated form onClick splits for the birthday
		// picker.
		if (member.getBirthday().length() > 10)
			birthday.setText(member.getBirthday().substring(0, 10));
		else
			birthday.setText(member.getBirthday());
		birthday.setClickable(true);
		birthday.setOnClickListener(this);

		// 初始化图片墙
		photowallUrl = new HashMap<Integer, String>();
		photoWall = (HorizontalListView) findViewById(R.id.update_detail_photo_wall);
		photoList = new ArrayList<Photo>();

		// Copies the photo entries of the member's photo wall into the list the adapter shows.
		if (getDataFromSunApp() != null
				&& getDataFromSunApp().getPlayerPhotosWall().getPhotosURL()
						.size() > 0) {
			for (Photo pho : getDataFromSunApp().getPlayerPhotosWall()
					.getPhotosURL()) {
				photoList.add(pho);
			}
		}

		// With at most 8 photos an empty Photo is appended as a trailing add slot, e.g. 3 photos
		// give 4 items; onItemClick and the upload reply treat position size-1 as that slot.
		if (photoList.size() <= 8)
			photoList.add(new Photo());
		
		photoAdapter = new HorizontalListViewAdapter(getApplicationContext(),
				photoList, 1);

		photoWall.setAdapter(photoAdapter);
		photoWall.setOnItemClickListener(this);
		
		List<Game> gamelist = member.getFavoriteGame();
		
		// Sets the same space-joined game names again when the list is not empty.
		if(gamelist.size()>0){
			String usualGame = "";
			for (Game game : gamelist) {
				usualGame += game.getGameName();
				usualGame += " ";
			}
			usual_game.setText(usualGame.trim());
			return;
		}
		
	}

	/** 将性别id从Member中取出来 并将其转为中文 */
	public String setGenderToString(String genderId) {
		// Maps "0" to 保密, "1" to 男 and "2" to 女; any other number returns null, and non-numeric
		// text makes Integer.valueOf throw.
		String gender = null;
		switch (Integer.valueOf(genderId)) {
		case 0:
			gender = "保密";
			break;
		case 1:
			gender = "男";
			break;
		case 2:
			gender = "女";
			break;
		}
		return gender;
	}

	/** 从 SunflowerApp 中拿数据 */
	public Member getDataFromSunApp() {
		// Each call asks SunflowerApp again; initView calls it several times.
		Member member = SunflowerApp.getMember();
		return member;
	}

	/** 将页面上信息 post至server*/
	public void sendInfoToServer() {
		try {
			if (isFileName) {
				Map<String, List<File>> fileMap = new HashMap<String, List<File>>();
				// The avatar file is added only when an avatar was picked; the URI string is
				// parsed and its path becomes the File.
				if (fileName != null) {
					List<File> fileList = new ArrayList<File>();
					fileList.add(new File(Uri.parse(fileName).getPath()));
					fileMap.put("pic", fileList);
					member.setThmPhotoURL(Uri.parse(fileName).getPath());
				}

				Map<String, String> stringMap = new HashMap<String, String>();
				String nickname = update_nickname.getText().toString().trim();
				// An empty nickname only shows a toast and nothing is sent; onClick is not told.
				if(TextUtils.isEmpty(nickname)){
					YKLog.e(TAG,"319 nickName enter ");
					Toast.makeText(this, "请填写昵称", Toast.LENGTH_SHORT).show();
				}else{
					stringMap.put("nickname", nickname);
					// The member fields are updated before the server replies. They are saved to
					// the local database only after the server accepts the edit.
					member.setNickname(update_nickname.getText().toString().trim());
					if (isSetGender && setGender != -1) {
						stringMap.put("gender", "" + setGender);
						member.setGender(""+setGender);
					}
					stringMap.put("birthday", birthday.getText().toString().trim());
					member.setBirthday(birthday.getText().toString().trim());

					String addr = cityName.getText().toString();
					// The city code is looked up from the displayed city name, and the name is
					// sent as well.
					stringMap.put("cityId", AreaDataSource.findAreaCodeByName(addr));
					stringMap.put("cityname", addr);
					member.setCityName(cityName.getText().toString());

					String signature = update_des.getText().toString().trim();
					stringMap.put("des", update_des.getText().toString().trim());
					member.setExplanation(update_des.getText().toString().trim());

					// The reply comes back to myHandler and is matched by this path in
					// handleMessage.
					new MultipartRequestForResponse(this, 1,
							"/users/me/basicinfo/edit", fileMap, stringMap, myHandler);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
		case R.id.default_goback:
			finish();
			break;
		case R.id.default_right_text:
			// The nickname is filtered with "(哗～)" as the replacement; if the marker appears, the
			// save stops here.
			String nickName =  update_nickname.getText().toString().trim();
		  	try {
		  		String sw = SensitiveWordTool.getFilterWords(nickName,"(哗～)");
		      	if (sw.contains("(哗～)")){
		      		Toast.makeText(this, "昵称包含非法信息，请修改！", Toast.LENGTH_SHORT).show();
		      		break;
		      	}
	      	} catch (IOException e) {
	      		e.printStackTrace();
	      	}	
		  	String des =  update_des.getText().toString().trim();
		  	try {
		  		// The signature is filtered with the one-argument call and rejected if the result
		  		// contains "*".
		  		String sw = SensitiveWordTool.getFilterWords(des);
		      	if (sw.contains("*")){
		      		Toast.makeText(this, "签名包含非法信息，请修改！", Toast.LENGTH_SHORT).show();
		      		break;
		      	}
	      	} catch (IOException e) {
	      		e.printStackTrace();
	      	}	
			// Reached only when both checks pass or throw.
			sendInfoToServer();
			int size = photowallUrl.size();
			break;
		case R.id.details_main_pic:
			// The chooser's result comes back under MODIFY_FIGURE.
			isFileName = true;
			isSetBasicInfo = false;
			Intent intent1 = new Intent();
			intent1.setClass(this, CommunityPopmenu.class);
			intent1.putExtra("popmenu_type", 1);
			startActivityForResult(intent1, MODIFY_FIGURE);
			whichToModify = 0;
			break;
		case R.id.update_gender:
			isSetGender = true;
			isSetBasicInfo = false;
			String currentGender = gender.getText().toString().trim();
			String[] genders = { "男", "女" };
			ChangeSimpleDialog simpleDialog = new ChangeSimpleDialog(this, genders);
			// The picker starts on the current gender, or on 男 when the field is empty.
			if (currentGender != null && currentGender.length() != 0)
				simpleDialog.setCurrentString(currentGender);
			else
				simpleDialog.setCurrentString("男");
			simpleDialog.show();
			simpleDialog.setCurrentListener(new ChangeSimpleDialog.OnCurrentListener() {
				@Override
				public void onClick(String currentString) {
					gender.setText(currentString);
					// Maps the picked text to a code: "保密" gives 0, text ending in 男 gives 1,
					// anything else 2.
					setGender = (currentString.equals("保密") ? 0
							: (currentString.endsWith("男") ? 1 : 2));
				}
			});
			break;

		case R.id.update_city_name:
			isSetBasicInfo = false;
			isSetCity = true;
			// Setting isFileName here makes the next save post the edit.
			isFileName = true;
			ChangeAddressDialog mChangeAddressDialog = new ChangeAddressDialog(
					this);
			String strings = cityName.getText().toString().trim();
			if (strings != null && strings.length() != 0)
				mChangeAddressDialog.setAddress(strings);
			else
				mChangeAddressDialog.setAddress("武汉市");
			mChangeAddressDialog.show();
			mChangeAddressDialog
					.setAddresskListener(new ChangeAddressDialog.OnAddressCListener() {
						@Override
						public void onClick(String province, String city) {
							// Only the city is shown and later sent; the province is dropped.
							cityName.setText(city);
						}
					});
			break;

		case R.id.update_birthday:
			isSetBasicInfo = false;
			isFileName = true;
			ChangeBirthDialog mChangeBirthDialog = new ChangeBirthDialog(this);

			String birthString = birthday.getText().toString().trim();
			// An empty birthday opens the picker on 2015-6-1.
			if(birthString.length() == 0)
				mChangeBirthDialog.setDate(2015, 6, 1);
			else{
				// A value such as "1990-05-12" splits into "1990", "05", "12", and parseInt turns
				// these into 1990, 5, 12.
				String[] split = birthString.split("-");
				if (split == null || split.length == 0)
					mChangeBirthDialog.setDate(2015, 6, 1);
				else {
					String yearString = split[0];
					String monthString = split[1];
					String dayString = split[2];
					mChangeBirthDialog.setDate(Integer.parseInt(yearString),
							Integer.parseInt(monthString),
							Integer.parseInt(dayString));
				}
			}
			mChangeBirthDialog.show();
			mChangeBirthDialog
					.setBirthdayListener(new ChangeBirthDialog.OnBirthListener() {
						
						@Override
						public void onClick(String year, String month, String day) {
							// Single-digit month and day get a leading zero, e.g. "1990", "5", "3"
							// give "1990-05-03".
							birthday.setText(year + "-"
									+ (month.length() == 1 ? "0" + month : month)
									+ "-"
									+ (day.length() == 1 ? "0" + day : day));
						}
					});
			break;

		case R.id.usual_play_games:
			isSetBasicInfo = false;
			Intent intent = new Intent(this,UsualGamesActivity.class);
			startActivityForResult(intent, USUAL_GAME);
			break;

		}
	}

	// 将当前位置的照片上传至服务器
	public void sendPhotoWallToServer() {

		List<File> wallList = new ArrayList<File>();
		// Uses the path onActivityResult stored under the same location, and sends the index as
		// the "pos" text.
		wallList.add(new File(photowallUrl.get(location)));
		Map<String, List<File>> fileMap = new HashMap<String, List<File>>();
		Map<String, String> stringMap = new HashMap<String, String>();
		fileMap.put("pic", wallList);
		stringMap.put("pos", ""+location);
		new MultipartRequestForResponse(this, 1,
				"/users/me/picshow/upload", fileMap, stringMap, myHandler);
	}

	@SuppressLint("NewApi")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch(requestCode){
			case USUAL_GAME :
				// The returned bundle is not read; the text is rebuilt from
				// member.getFavoriteGame().
				if (resultCode == RESULT_OK && data != null) {
					Bundle bd = data.getBundleExtra("usual_games");
					List<Game> gamelist = member.getFavoriteGame();
					String usualGame = "";
					int i = 0;
					for (Game game : gamelist) {
						// Shows at most three games: i takes 0, 1, 2 and the loop stops at 3, so
						// five games show the first three.
						if(i>2)break;
						usualGame += game.getGameName();
						usualGame += " ";
						i++;
					}
					usual_game.setText(usualGame.trim());
				}
				break;
			case POPMENU:
				String imgurl = null;
				// Result code 0 carries the image under "photo", codes 1 and 2 under "album"; any
				// other code or missing data ends here.
				if (resultCode == 0 && data != null){
					imgurl = data.getStringExtra("photo");
				}else if(resultCode == 1 && data != null){
					imgurl = data.getStringExtra("album");
				}else if (resultCode == 2 && data != null) {
					imgurl = data.getStringExtra("album");
				}else{
					break;
				}
				// The suffix test is case-sensitive, so a name ending in ".JPG" is rejected.
				if(!imgurl.endsWith(".jpg") && !imgurl.endsWith(".jpeg") && !imgurl.endsWith(".png") && !imgurl.endsWith(".gif")){
					Toast.makeText(getApplicationContext(), "暂时仅支持以gif,png,jpg,jpeg结尾的图片文件", Toast.LENGTH_SHORT).show();
					break;
				}
				Uri  imgUri= Uri.parse(imgurl);
				Photo photo = new Photo();
				photo.setImgUrl(imgUri.getPath());
				// Stored under location so sendPhotoWallToServer can read the path back.
				photowallUrl.put(location, photo.getImgUrl());
				
				sendPhotoWallToServer();
				
				// The local list is replaced at once only for a non-slot position; for the
				// trailing add slot the upload reply inserts the new photo.
				if(photoList.size()!=0 && location != photoList.size()-1){
					photoList.set(location, photo);
				}
				photoAdapter.notifyDataSetChanged();  
				break;
			case MODIFY_FIGURE:
				// Returns when the chooser sends back no data.
				if(data==null)return;
				String whereGetFigure = new String();
				// Code 0 reads the "photo" extra, 1 or 2 the "album" extra; any other code leaves
				// the key as an empty string.
				if(resultCode == 0 && data!=null){
					whereGetFigure = "photo";
				}else if((resultCode == 1 || resultCode == 2)&& data!=null){
					whereGetFigure = "album";
				}
				fileName = data.getExtras().getString(whereGetFigure);
				showImag.setImageURI(Uri.parse(fileName));
				// Marks the screen so the next save sends the new avatar.
				isFileName = true;
				break;
		}
	
	}

	public void setMemberToDataOnLoacle() {
		// saveMember runs on a background thread; its result is not used.
		new AsyncTask<Void, Void, Boolean>() {
			protected Boolean doInBackground(Void... params) {
				SunflowerDB.getInstance().saveMember(member);
				return true;
			}

			protected void onPostExecute(Boolean result) {
				super.onPostExecute(result);

			}

			protected void onCancelled() {
				super.onCancelled();
			}
		}.execute();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// Kept for the popup result, the upload, the delete and their replies.
		location = position;
		deletePhoto = new DeletePhoto();
		Intent intent = new Intent();
		intent.setClass(this, CommunityPopmenu.class);
		//防止数据小于8个的时候的判断 防止不为+号的图片弹出一个上传的窗口
		if (photoList.size() <= 9 && position == photoList.size() - 1
				&& TextUtils.isEmpty(photoList.get(position).getPicId())) {
			intent.putExtra("popmenu_type", 1);
		} else {
			intent.putExtra("popmenu_type", 4);
		}

		startActivityForResult(intent, POPMENU);
	}  
	public class DeletePhoto implements CommunityPopmenu.DeletePhotoWall{
		@Override
		public void delete() {
			// Reads the photo at location at the moment delete runs and sends its picId; the
			// remove branch in handleMessage acts on the reply.
			Photo ph = photoList.get(location);
			
			Map<String, String> param = new HashMap<String, String>();
			param.put("photoId", ph.getPicId());
			
			JsonObjectRequestForResponse photoDel = new JsonObjectRequestForResponse(
					UpdatePersonDetailsActivity.this, 1,
					"/users/me/picshow/remove", param, myHandler,true);
		}
	}
	
	class MyHandler extends Handler {
		@SuppressLint("ShowToast")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Only what 0 is handled; msg.obj is a JSONObject whose "url" names the request and
			// whose "ret" of "0" means success.
			switch (msg.what) {
			case 0:
				JSONObject jsonb = (JSONObject) msg.obj;
				YKLog.e(TAG,"362 " + jsonb.toString());
				try {
					if ("/users/me/picshow/remove".equals(jsonb.getString("url"))&&"0".equals(jsonb.getString("ret"))) {
						// Removes the photo both from the shown list and from the member's photo
						// wall.
						Photo p = photoList.get(location);
						photoList.remove(location);
						member.getPlayerPhotosWall().delPhoto(p);
						photoAdapter.notifyDataSetChanged();
						
					}else if ("/users/game/follow".equals(jsonb.getString("url"))&&"0".equals(jsonb.getString("ret"))) {
						Game game = new Game();
						member.getFavoriteGame().add(game);
						StringBuffer gameName = new StringBuffer();
						List<Game> gameList = member.getFavoriteGame();
						usual_game.setText(gameName.toString().trim());
					}else if ("/users/me/basicinfo/edit".equals(jsonb.getString("url"))&&"0".equals(jsonb.getString("ret"))) {
						String imgUrl = null;
						try {
							// If the first row has no figureUrl, imgUrl stays null and the stored
							// avatar is left alone.
							imgUrl = jsonb.getJSONArray("rows").getJSONObject(0).getString("figureUrl");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						if(imgUrl!=null && !"null".equals(imgUrl)){
							SharePreferenceUtil.getInstance().setFigureUrl(imgUrl);
							member.setThmPhotoURL(imgUrl);
						}
						
						// On success each value is read again from the widgets and written to both
						// preferences and the member, then the member is saved, RESULT_OK is set
						// and the screen closes.
						SharePreferenceUtil.getInstance().setNickname(update_nickname.getText().toString().trim());
						member.setNickname(update_nickname.getText().toString().trim());
						
						String addr = cityName.getText().toString();
						
						SharePreferenceUtil.getInstance().setCityName(addr);
						member.setCityName(addr);
						SharePreferenceUtil.getInstance().setBirthday(birthday.getText().toString().trim());
						try {
							// If the birthday does not parse, the age is left unchanged.
							member.setAge(TimeConversion.calAgeByBirth(birthday.getText().toString().trim()));
						} catch (ParseException e) {
							e.printStackTrace();
						}
						SharePreferenceUtil.getInstance().setDes(update_des.getText().toString().trim());
						member.setExplanation(update_des.getText().toString().trim());
						setMemberToDataOnLoacle();
						
						Toast.makeText(getApplicationContext(), "修改成功！", Toast.LENGTH_SHORT).show();
						UpdatePersonDetailsActivity.this.setResult(RESULT_OK);
						UpdatePersonDetailsActivity.this.finish();
					}else if ("/users/me/picshow/upload"
							.equals(jsonb.getString("url"))&&"0".equals(jsonb.getString("ret"))) {
						YKLog.e(TAG,"441 " + "PICSHOW_UPLOAD   " + jsonb.toString());
						Member myBack = getDataFromSunApp();
						Photo photo = new Photo();
						try {
							JSONObject job = jsonb.getJSONArray("rows").getJSONObject(0);
							if (job.has("picUrl") &&!"null".equals(job.getString("picUrl"))) {
								// The full picture address is the stored IP, a colon, the port and
								// the returned picUrl.
								String bcurl = SharePreferenceUtil.getInstance().getIp() + ":" + SharePreferenceUtil.getInstance().getPort() +job.getString("picUrl");
								photo.setImgUrl(bcurl);
							}
							if (job.has("photoId") &&!"null".equals(job.getString("photoId")))
								photo.setPicId(job.getString("photoId"));
							photo.setPicPos(String.valueOf(location));
							// A non-slot position, an empty list or more than 8 items replace the
							// entry at location; otherwise the photo is inserted before the add
							// slot and appended to the wall. E.g. size 4 with location 3 inserts
							// at 3, size becomes 5 and the slot moves to 4; with 9 items the slot
							// at 8 itself is replaced.
							if(photoList.size()==0 || photoList.size()>8 || location != photoList.size()-1){
								photoList.set(location, photo);
								getDataFromSunApp().getPlayerPhotosWall().updatePhoto(location, photo);
							}else{
								photoList.add(location, photo);
								getDataFromSunApp().getPlayerPhotosWall().apendPhotosURL(photo);
							}
							photoAdapter.notifyDataSetChanged();  
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				break;
			}
		}
	}

	class UpdateNickNameTextWatcher implements TextWatcher{

		@Override
		public void beforeTextChanged(CharSequence charSequence, int start,int count, int after) { 
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// The title mirrors the nickname as it is typed.
			topMiddleTxt.setText(s);
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Any nickname change marks the screen so the next save posts the edit.
			isFileName = 	true;
		}
		
	}
	class UpdateDesTextWatcher implements TextWatcher{

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			if(s.length()>20){
			}
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Warns on each change once the text passes 20 characters; the text itself is not cut.
			if(s.length()>20){
				Toast.makeText(UpdatePersonDetailsActivity.this, "个人说明仅限20个字以内！", Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	}
}
