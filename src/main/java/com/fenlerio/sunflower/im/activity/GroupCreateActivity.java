/*
 * Lets the user fill in a group's icon, name, description, address and game, then sends a create
 * or an update request, chosen by the "group_type" extra. Every server reply arrives on
 * GroupCreateHandler, including the "/game/all" request that initData sends at startup, and the
 * handler branches on the reply's "url" field. The chosen game lives in gameid, which is set by
 * the radio-group listener or by setBtnBgWithGame when an existing group is passed in. The icon
 * and location pickers report back through onActivityResult, which fills the fields that the save
 * listener later reads.
 */
package com.fenlerio.sunflower.im.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fenlerio.sunflower.R;
import com.fenlerio.sunflower.application.SunflowerApp;
import com.fenlerio.sunflower.community.activity.CommunityPopmenu;
import com.fenlerio.sunflower.community.activity.PublishLocationActivity;
import com.fenlerio.sunflower.db.SunflowerDB;
import com.fenlerio.sunflower.im.entity.Group;
import com.fenlerio.sunflower.main.BaseActivity;
import com.fenlerio.sunflower.net.JsonObjectRequestForResponse;
import com.fenlerio.sunflower.net.JsonUtil;
import com.fenlerio.sunflower.net.MultipartRequestForResponse;
import com.fenlerio.sunflower.searchMatch.entity.Game;
import com.fenlerio.sunflower.utils.FrescoUtils;
import com.fenlerio.sunflower.utils.SensitiveWordTool;
import com.fenlerio.sunflower.utils.YKLog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupCreateActivity extends BaseActivity implements
		RadioGroup.OnCheckedChangeListener{
	private static final String Tag = "GroupCreateActivity";
	/**
	 * Intent extra key for the mode; its value should be Creat_group or Modify_group.
	 */
	public final static String Group_type = "group_type";
	public final static int Creat_group = 0;
	public final static int Modify_group = 1;
	private ImageView ivLeft;
	private TextView tvMid, tvRight;

	private GroupCreateHandler handler;
	private RadioGroup rg_gamelist;

	private SimpleDraweeView ivavatar;
	private EditText te_groupname;
	private TextView ib_groupaddr;
	private EditText te_groupinfo;
	
	/**
	 * Game id sent to the server as text: "1", "2" or "3". It stays null until a game is picked,
	 * and save refuses to send while it is null.
	 */
	private String gameid;

	private List<Game> mlist;

	private int type;

	/**
	 * Becomes true only after the picker returns a file name; it decides whether a "groupIcon"
	 * file part is attached.
	 */
	private boolean bAvatar = false;
	/**
	 * These default to an empty string and 0.0, so the create request still sends address, lng and
	 * lat when no location was picked.
	 */
	private String addrGroup = "";
	private double lngGroup = 0.0;
	private double latGroup = 0.0;
	private String urlAvatar;

	private Group group;
	
	/**
	 * The group being edited, taken from the "group" extra; after a successful update it is
	 * replaced by the matching joined-group entry.
	 */
	private Group inGroup = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.im_group_create);
		Intent intent = getIntent();
		// With the extra missing, type is -1, so no title is set and save sends no request.
		type = intent.getIntExtra(Group_type, -1);
		inGroup = intent.getParcelableExtra("group");
	
		// Must run after type is read, because the header title is chosen from it.
		initViewHeader();

		ivavatar = (SimpleDraweeView) findViewById(R.id.iv_avatar);
		te_groupname = (EditText) findViewById(R.id.et_groupname);
		ib_groupaddr = (TextView) findViewById(R.id.ib_groupaddr);
		te_groupinfo = (EditText) findViewById(R.id.et_groupinfo);
		rg_gamelist = (RadioGroup) findViewById(R.id.rg_gamelist);
		rg_gamelist.setOnCheckedChangeListener(this);
		// Prefills the form from the passed group. setBtnBgWithGame also sets gameid, so the user
		// can save without picking the game again.
		if (inGroup != null) {
			FrescoUtils.setBitmapFromYouKa(ivavatar, inGroup.getGroupImageURL());
			te_groupname.setText(inGroup.getGroupName());
			ib_groupaddr.setText(inGroup.getAddress());
			te_groupinfo.setText(inGroup.getDescription());
			setBtnBgWithGame(inGroup.getGameName());	
			YKLog.i(Tag, inGroup.getGameName());
		}
		initData();

	}

	private void initViewHeader() {
		ivLeft = (ImageView) findViewById(R.id.default_goback);
		ivLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		tvMid = (TextView) findViewById(R.id.default_middle_txt);
		if (type == Creat_group) {
			tvMid.setText("创建群组");
		} else if (type == Modify_group) {
			tvMid.setText("修改群组");
		}
		tvRight = (TextView) findViewById(R.id.default_right_text);
		tvRight.setText("保存");
		tvRight.setOnClickListener(new GroupCreateOnClickListener());
	}

	private void initData() {
		ivavatar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
			

				// 设置包与类名
				intent.setClass(GroupCreateActivity.this,
						CommunityPopmenu.class);
				// Request code 1 is handled by the avatar branch of onActivityResult.
				intent.putExtra("popmenu_type", 1);
				// 启动Activity
				startActivityForResult(intent,1);
			}
		});

		ib_groupaddr.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent();

				// 设置包与类名
				intent.setClass(GroupCreateActivity.this,
						PublishLocationActivity.class);
				// Request code 2 is handled by the location branch of onActivityResult.
				intent.putExtra("type", 1);
				// 启动Activity
				startActivityForResult(intent,2);

			}
		});

		handler = new GroupCreateHandler();
		// handleMessage recognises the reply by its "url" value "/game/all" and stores the parsed
		// games in mlist.
		new JsonObjectRequestForResponse(this, 0,
				"/game/all", null, handler, false);

	}

	/**
	 * Collects one game name per list entry, in list order.
	 */
	private void initWheelView(List<Game> mlist) {

		String[] ntype = new String[mlist.size()];
		for (int i = 0; i < mlist.size(); i++) {
			ntype[i] = mlist.get(i).getGameName();

		}

	}

	private class GroupCreateHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Only messages with what == 0 are parsed; any other code is ignored.
			case 0:

				JSONObject json = (JSONObject) msg.obj;

				try {
					if ("/game/all".equals(json.getString("url"))) {
						JSONArray array = json.getJSONArray("rows");
						mlist = JsonUtil.JsonToGame(array);
						initWheelView(mlist);
					} else if ("/users/fgroup/update".equals(json
							.getString("url"))) {
						// A "ret" of "0" counts as success; any other value shows the server's
						// "msg" text and leaves the screen open.
						if ("0".equals(json.getString("ret"))) {
							int position = 0;
							if (json.getJSONArray("rows").length() > 0) {
								JSONObject job = json.getJSONArray("rows")
										.getJSONObject(0);
								String fgID = null;
								
								// Position counts the joined-group entries before the one whose id
								// matches fgId. With no match it ends at the list size, so the
								// re-add below appends. With no rows at all the joined list is
								// left as it is.
								if (job.has("fgId")) {
									fgID = job.getString("fgId");
									// The search runs only when a member exists and has at least
									// one joined group; otherwise position stays 0.
									if(SunflowerApp.getMember()!=null && SunflowerApp.getMember().getJoinedGroup().getGroups().size()>0){
										for(Group g:SunflowerApp.getMember().getJoinedGroup().getGroups()){
											if(g.getGroupId().equals(fgID)){;
												inGroup = g;
												// Removing inside the for-each loop works here only
												// because the loop breaks at once, before the
												// iterator advances again.
												SunflowerApp.getMember().getJoinedGroup().getGroups().remove(g);
												break;
											}
											++position;
										}
									}
									
								}
								if(inGroup!=null)
									inGroup.setGroupId(fgID);
								
								// A JSON null read with getString comes back as the text "null",
								// so these checks treat that text as absent and keep the old
								// value.
								if (job.has("groupIcon") && !"null".equals(job.getString("groupIcon"))) {
									String imgUrl = job.getString("groupIcon");
									inGroup.setGroupImageURL(imgUrl);
								}
								

								if (job.has("groupName") && !"null".equals(job.getString("groupName"))) {
									inGroup.setGroupName(job.getString("groupName"));
								}
								if (job.has("groupDes") && !"null".equals(job.getString("groupDes"))) {
									inGroup.setDescription(job.getString("groupDes"));
								}

								if (job.has("address") && !"null".equals(job.getString("address"))) {
									inGroup.setAddress(job.getString("address"));
								}
								if (job.has("gameId") && !"null".equals(job.getString("gameId"))) {
									// Maps the numeric id to a name. For example, gameId 2 gives
									// "DOTA2". A "gameName" field, if present, overrides this
									// below.
									switch (job.getInt("gameId")) {
									case 1:
										inGroup.setGameName("LOL");
										break;
									case 2:
										inGroup.setGameName("DOTA2");
										break;
									case 3:
										inGroup.setGameName("WOW");
										break;
									default:
										break;
									}
								}
								if (job.has("gameName") && !"null".equals(job.getString("gameName"))) {
									inGroup.setGameName(job.getString("gameName"));
								}
								// put the updated group back where the old entry was
								SunflowerApp.getMember().getJoinedGroup().getGroups().add(position, inGroup);
							}
							Toast.makeText(getApplicationContext(),
									"修改成功！" , Toast.LENGTH_SHORT)
									.show();

							// The caller gets the updated group back under the "group" extra.
							Intent intent = new Intent();
							intent.putExtra("group", inGroup);
							setResult(RESULT_OK, intent);
							finish();
						} else {
							Toast.makeText(GroupCreateActivity.this, json.getString("msg"), Toast.LENGTH_SHORT).show();
						}
					}
					else if ("/users/fgroup/create".equals(json.getString("url"))) {
						if ("0".equals(json.getString("ret"))) {
							try {
								if(json.get("ret").equals("0")) {
									JSONArray ja = (JSONArray) json.get("rows");
									// Each parsed group is appended to the member's joined-group
									// list.
									List<Group> gl = JsonUtil.JsonToGroup(ja);
									for (int i = 0; i < gl.size(); i++) {
										SunflowerApp.getMember().getJoinedGroup().addGroups(gl.get(i));
									}
								}
								else {
									Toast.makeText(GroupCreateActivity.this, json.getString("msg"), Toast.LENGTH_SHORT).show();
								}
								
								// Create success returns RESULT_OK with no data intent.
								GroupCreateActivity.this.setResult(RESULT_OK);
								finish();
							} catch (JSONException e) {
								e.printStackTrace();
							}
							
						} else {
							Toast.makeText(GroupCreateActivity.this, json.getString("msg"), Toast.LENGTH_SHORT).show();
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

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case 1:
				try {
					String imgfileName = new String();
					// A result code of 0 reads the "photo" extra; any other code reads the "album"
					// extra.
					if (resultCode == 0) {
						imgfileName = "photo";
					} else {
						imgfileName = "album";
					}
					// Any exception in this block, such as from a null data intent, is caught, and
					// the avatar state stays as it was.
					String fileName =  data.getExtras().getString(imgfileName);
					Uri imgUri = Uri.parse(fileName);
					
					if (fileName != null) {
						ivavatar.setImageURI(imgUri);
						// The local path is kept so save can wrap it in a File for upload.
						urlAvatar = imgUri.getPath();
						bAvatar = true;
					}
	
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
	
			case 2:
				try {
					// If reading the extras fails, the earlier address and coordinates are kept,
					// and the label is still refreshed from addrGroup.
					addrGroup = data.getExtras().getString("position");
					lngGroup = data.getExtras().getDouble("longitude");
					latGroup = data.getExtras().getDouble("latitude");
	
				} catch (Exception e) {
					e.printStackTrace();
				}
				ib_groupaddr.setText(addrGroup);
				
				
				break;
			default:
				break;
		}
		
		
	}

	private class GroupCreateOnClickListener implements View.OnClickListener {
		@SuppressLint("NewApi")
		@Override
		public void onClick(View v) {
			SunflowerDB.getInstance().saveGroup(group);
			// Checks run in order: name, then description, then game. The first one that fails
			// shows its toast and nothing is sent.
			if (te_groupname.getText().toString().isEmpty()) {
				Toast.makeText(GroupCreateActivity.this, "请填写群组名", 1000).show();
			} else if (te_groupinfo.getText().toString().isEmpty()) {
				Toast.makeText(GroupCreateActivity.this, "请填写群组信息", 1000).show();
			} else if (gameid == null) {
				Toast.makeText(GroupCreateActivity.this, "请选择游戏类型", 1000).show();
			} else {
				
				String sw;
				try {
					// Filters name and description joined together. The marker text appearing in
					// the result means a word was replaced, and the save stops.
					sw = SensitiveWordTool.getFilterWords(te_groupname.getText().toString()+te_groupinfo.getText().toString(), "(哗～)");
					if(sw.contains("(哗～)")) {
		    			Toast.makeText(GroupCreateActivity.this, "群名称或信息包含非法内容，请修改！", 3000).show();
		    			return;
		    		}
				} catch (IOException e) {
					e.printStackTrace();
				}
				
				try {
					Map<String, String> param = new HashMap<String, String>();
					// type picks the endpoint; any other value sends nothing.
					switch (type) {
					case Creat_group:

						param.put("fgroupName", te_groupname.getText()
								.toString());
						param.put("groupDes", te_groupinfo.getText().toString());
						param.put("gameId", gameid);
						// Create reads the address from addrGroup, set only by the location
						// picker. Update below reads the label, which may hold the prefilled
						// address.
						param.put("address", addrGroup.trim());
						param.put("lng", String.valueOf(lngGroup));
						param.put("lat", String.valueOf(latGroup));
						param.put("map", "0");

						Map<String, List<File>> fileMap = new HashMap<String, List<File>>();
						if (bAvatar) {
							List<File> groupList = new ArrayList<File>();
							groupList.add(new File(urlAvatar));
							fileMap.put("groupIcon", groupList);
						}
						new MultipartRequestForResponse(GroupCreateActivity.this,
								1,
								"/users/fgroup/create", fileMap, param, handler);
						break;
					
					case Modify_group:
						
						Map<String, List<File>> mfileMap = new HashMap<String, List<File>>();
						if (bAvatar) {
							List<File> fileList = new ArrayList<File>();
							fileList.add(new File(urlAvatar));
							mfileMap.put("groupIcon", fileList);
						}
						Map<String, String> stringMap = new HashMap<String, String>();
						stringMap.put("groupName", te_groupname.getText().toString());
						stringMap.put("groupDes", te_groupinfo.getText().toString());
						stringMap.put("gameId", gameid);
						// Update needs the id of the passed-in group, so this mode relies on the
						// "group" extra.
						stringMap.put("fgId", inGroup.getGroupId());
						stringMap.put("address", ib_groupaddr.getText().toString().trim());
						new MultipartRequestForResponse(GroupCreateActivity.this, 1,
								"/users/fgroup/update", mfileMap, stringMap, handler);
						break;
					default:
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		}
	}
    
	/**
	 * Compares the trimmed name, then checks the matching radio button and sets gameid. Any other
	 * name leaves both unchanged.
	 */
	public void setBtnBgWithGame(String gameName) {
		if (gameName.trim().equals("LOL")) {
			rg_gamelist.check(R.id.lol);
			gameid = "1";
		} else if (gameName.trim().equals("DOTA2")) {
			rg_gamelist.check(R.id.dota2);
			gameid = "2";
		} else if (gameName.trim().equals("WOW")) {
			rg_gamelist.check(R.id.wow);
			gameid = "3";
		}
	}
	/**
	 * Maps each radio button id to its game id; any other id leaves gameid as it was.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.lol:
			gameid ="1";
			break;
		case R.id.dota2:
			gameid = "2";
			break;
		case R.id.wow:
			gameid ="3";
			break;
		default:
			break;
		}
	}

}
