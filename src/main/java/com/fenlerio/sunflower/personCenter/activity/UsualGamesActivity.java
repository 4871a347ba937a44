/*
 * Lets a logged-in member choose the games they usually play from the server's game list, then
 * saves that choice to the server. onCreate sends a member with no session to the login screen;
 * otherwise it requests "/game/all". MyHandler handles only message code 0 and tells the two
 * replies apart by their echoed "url" field. The game list reply builds a BindAdapter, whose
 * position-keyed isSelected map holds the ticks. The confirm text sends the ticked ids to
 * "/users/game/follow", and a successful reply rewrites the member's favorite games before the
 * screen closes with a result.
 */
package com.fenlerio.sunflower.personCenter.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlerio.sunflower.R;
import com.fenlerio.sunflower.application.SunflowerApp;
import com.fenlerio.sunflower.im.entity.Member;
import com.fenlerio.sunflower.main.BaseActivity;
import com.fenlerio.sunflower.main.LoginAndRegisterActivity;
import com.fenlerio.sunflower.net.JsonObjectRequestForResponse;
import com.fenlerio.sunflower.net.JsonUtil;
import com.fenlerio.sunflower.searchMatch.entity.Game;
import com.fenlerio.sunflower.utils.YKLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UsualGamesActivity extends BaseActivity implements View.OnClickListener{
	private ImageView topLeftimg;
	private TextView topMiddleTxt;
	private TextView topRightTxt;
	private ListView mlistView;
	private LinearLayout addItem;
	private MyHandler myhandler;
	/**
	 * Starts empty in initView and is replaced by the parsed game list; its indexes are the
	 * adapter positions and the isSelected keys.
	 */
	private List<Game> mlist;
	private List<Map<String, String>> list;
	private BindAdapter mAdapter;
	private Member member;
	private final String Tag = "UsualGamesActivity";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.person_center_usual_game);
		myhandler = new MyHandler();
		initView();
		member = SunflowerApp.getMember();
		// The member is checked before any request because the follow reply and the adapter both
		// read its favorite games.
		if(member == null){
			Toast.makeText(getApplicationContext(), "", Toast.LENGTH_SHORT).show();
			startActivity(new Intent(this,LoginAndRegisterActivity.class));
			finish();
			return;
		}

		new JsonObjectRequestForResponse(this, 0, "/game/all", null, myhandler, true);

	}
	public void initView(){
		View v = findViewById(R.id.usual_game_header);
		topLeftimg = (ImageView) v.findViewById(R.id.default_goback);
		topLeftimg.setOnClickListener(this);
		topMiddleTxt = (TextView) v.findViewById(R.id.default_middle_txt);
		topMiddleTxt.setText("常玩的游戏");
		topRightTxt = (TextView) v.findViewById(R.id.default_right_text);
		topRightTxt.setText("确定");
		topRightTxt.setOnClickListener(this);
		mlist = new ArrayList<Game>();
		mlistView = (ListView) findViewById(R.id.usual_game_listveiw);
	}
	
	/**
	 * Sums the measured height of every row, built with a null convertView and measured
	 * unconstrained, plus one divider between each pair. For example, 3 rows of 40px with 1px
	 * dividers give 40*3 + 1*2 = 122. Returns without changes when no adapter is set.
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) { 
	    // 获取ListView对应的Adapter 
	    ListAdapter listAdapter = listView.getAdapter(); 
	    if (listAdapter == null) { 
	        return; 
	    } 
	 
	    int totalHeight = 0; 
	    for (int i = 0, len = listAdapter.getCount(); i < len; i++) { //listAdapter.getCount()返回数据项的数目 
	        View listItem = listAdapter.getView(i, null, listView); 
	        listItem.measure(0, 0); //计算子项View 的宽高 
	        totalHeight += listItem.getMeasuredHeight(); //统计所有子项的总高度 
	    } 
	 
	    ViewGroup.LayoutParams params = listView.getLayoutParams(); 
	    params.height = totalHeight+listView.getDividerHeight()*(listAdapter.getCount()-1); 
	    //listView.getDividerHeight()获取子项间分隔符占用的高度 
	    //params.height最后得到整个ListView完整显示需要的高度 
	    
	    listView.setLayoutParams(params);
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.default_goback:
			this.finish();
			break;
		case R.id.default_right_text:
			YKLog.i("265", "" + mlist.toString());
			// The adapter exists only after the game list reply arrives, so pressing confirm
			// earlier sends nothing.
			if(mAdapter == null){
				break;
			}

			String idStr = "";
			int num = 0;
			// Joins the ticked games' ids with commas. Ticked positions 0 and 2 holding ids 1 and
			// 3 give "1,3"; with nothing ticked, "gameId" is sent as an empty string.
			for(int i = 0; i < mlist.size(); i++){
				if(mAdapter.getIsSelected().get(i) == true){
					if(num > 0){
						idStr += ",";
					}
					idStr += mlist.get(i).getGameId();
					num++;
				}
			}
			Map<String, String > param = new HashMap<String, String>();
			param.put("gameId", idStr);
			new JsonObjectRequestForResponse(this, 1, "/users/game/follow", param, myhandler, true);
			break;
		default:
			break;
		}
	}
	class MyHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				JSONObject json = (JSONObject) msg.obj;
				YKLog.i(Tag, "" + json.toString());
				try {

					if("/game/all".equals(json.getString("url"))) {
						JSONArray array = json.getJSONArray("rows");
						// The adapter receives this same list object, so mlist indexes and adapter
						// positions stay aligned.
						mlist = JsonUtil.JsonToGame(array);
						mAdapter = new BindAdapter(getApplicationContext(), mlist);
						mlistView.setAdapter(mAdapter);
					}else if("/users/game/follow".equals(json.getString("url"))) {
						String ret = json.getString("ret");
						if("0".equals(ret)) {

							JSONArray array = json.getJSONArray("rows");
							// Only the first row's "gameId" array is read as the member's saved
							// selection.
							JSONObject linjs = array.getJSONObject(0);
							JSONArray id = linjs.getJSONArray("gameId");
							// The favorites are cleared and refilled from the server's ids, so
							// local favorites match what was saved; names come from gameIdToName.
							member.getFavoriteGame().clear();
							YKLog.d(Tag, "363  id = " + id);
							for(int i = 0; i< id.length(); i++) {
								Game game = new Game();
								game.setGameId(id.getString(i));
								game.setGameName(gameIdToName(id.getString(i)));
								member.getFavoriteGame().add(game);
							}
							Intent intent = new Intent();
							// -1 is the value of Activity.RESULT_OK.
							setResult(-1,intent);
							finish();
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
	 * Maps ids 1, 2 and 3 to fixed names and any other number to "其他". A non-numeric id makes
	 * Integer.valueOf throw NumberFormatException.
	 */
	public String gameIdToName(String gameId) {
		String gameName;
		int id = Integer.valueOf(gameId);
		switch (id) {

		case 1:
			gameName = "LOL";
			break;
		case 2:
			gameName = "DOTA2";
			break;
		case 3:
			gameName = "WOW";
			break;
		default:
			gameName = "其他";
			break;
		}
		return gameName;

	}

	class BindAdapter extends BaseAdapter {

		private Context context;
		private LayoutInflater inflater;
		private List<Game> mlist;
		private int selectNum = 0 ;
		private HashMap<Integer, Boolean> isSelected = null;
		/**
		 * Records the positions already seeded from the member's favorites, so a later rebind does
		 * not re-tick a game the user unticked.
		 */
		private HashMap<Integer, Boolean> favoriteApplied = new HashMap<Integer, Boolean>();
		public BindAdapter(Context context,List<Game> mlist) {
			this.context = context;
			this.mlist = mlist;
			System.out.println(mlist.toString());
			inflater = LayoutInflater.from(context);
			isSelected = new HashMap<Integer, Boolean>();
			initDate();
		}
		/**
		 * 初始化checkbox数组 默认都是false全部未选择的状态
		 */
		private void initDate() {
			for (int i = 0; i < mlist.size(); i++) {
				getIsSelected().put(i, false);
			}
		}
		
		@Override
		public int getCount() {
			return mlist.size();
		}

		@Override
		public Object getItem(int position) {
			return mlist.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@SuppressLint("NewApi")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// Rows are inflated only when the ListView has no recycled view; recycled rows reuse
			// the ViewHolder stored in the tag.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = inflater.inflate(R.layout.item_usual_games, null);
				viewHolder.title = (TextView) convertView.findViewById(R.id.item_usual_name);
				viewHolder.rButton = (CheckBox) convertView.findViewById(R.id.item_radio);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			Game game = mlist.get(position);
			// Runs on the first bind of each position and only sets true, so a game already among
			// the member's favorites starts ticked and can still be unticked afterwards.
			if(!favoriteApplied.containsKey(position) && SunflowerApp.getMember().getFavoriteGame().size() > 0){
				favoriteApplied.put(position, true);
				for(Game g : SunflowerApp.getMember().getFavoriteGame()){
					if(g.getGameId().equals(game.getGameId())){
						isSelected.put(position, true);
						BindAdapter.this.setIsSelected(isSelected);
						break;
					}
				}
			}

			viewHolder.title.setText(mlist.get(position).getGameName());
			// A new listener is attached on every bind so it captures this row's position. It
			// flips that position's entry to match the CheckBox, which toggles its own check mark
			// on click.
			viewHolder.rButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(isSelected.get(position)){
						isSelected.put(position, false);
						setIsSelected(isSelected);
					}else {
						isSelected.put(position, true);
						setIsSelected(isSelected);
					}
				}
			});
			// The check state is set after the listener is attached. setChecked does not fire an
			// OnClickListener, so a recycled row shows this position's state without altering the
			// map.
			viewHolder.rButton.setChecked(getIsSelected().get(position));

			return convertView;
		}

		/**
		 * 存放控件
		 */
		class ViewHolder {
			TextView title;
			CheckBox rButton;
		}
		public HashMap<Integer, Boolean> getIsSelected() {
			return isSelected;
		}
		/**
		 * Every shown caller passes the adapter's own map back in, so the reference stays
		 * unchanged.
		 */
		public void setIsSelected(HashMap<Integer, Boolean> isSelected) {
			this.isSelected = isSelected;
		}	
	}
	
}
