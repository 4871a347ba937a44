/*
 * Shows every game returned by the server's /game/all request as a list and lets the user pick one
 * to filter groups by. onCreate builds the header and the list view, then sends the request with
 * GroupFilterHandler as its callback. The handler turns the JSON rows into Game objects and passes
 * them to initData, which binds the adapter and the click listener. Picking a row returns that
 * game's id to the caller with result code 1 and closes the screen.
 */
package com.fenlerio.sunflower.im.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.fenlerio.sunflower.R;
import com.fenlerio.sunflower.main.BaseActivity;
import com.fenlerio.sunflower.net.JsonObjectRequestForResponse;
import com.fenlerio.sunflower.net.JsonUtil;
import com.fenlerio.sunflower.searchMatch.entity.Game;
import com.fenlerio.sunflower.utils.YKLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description: 按游戏筛选群
 */

public class GroupFilterActivity extends BaseActivity {
	private ImageView ivLeft;
	private TextView tvMid;
	private TextView tvRight;
	
	private ListView  gvGame;
	private SimpleAdapter adapter;
		
	private GroupFilterHandler handler;
	private List<Game> mlist;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.im_group_filter);
		// The handler must exist before the request below is created, because it is the object
		// that receives the response.
		handler = new GroupFilterHandler();
		initViewHeader();
		initView();
		new JsonObjectRequestForResponse(this, 0, "/game/all", null, handler, false);
	}
	
	private void initViewHeader(){
	    ivLeft = (ImageView) findViewById(R.id.default_goback);
	    ivLeft.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		}) ;
	    tvMid = (TextView) findViewById(R.id.default_middle_txt);
		tvMid.setText("筛选");
		tvRight = (TextView) findViewById(R.id.default_right_text);
		// The right-hand header text is hidden because this screen offers no extra action.
		tvRight.setVisibility(View.GONE);
	}
	
	private void initView(){
		gvGame = (ListView) findViewById(R.id.gv_game_filter);
	}
	
	/**
	 * Rebuilds the adapter from scratch on every call. Each Game becomes a map whose gamename and
	 * gameid keys are bound to tv_gamename and tv_gameid in the row layout.
	 */
	private void initData(List<Game> list) {
		ArrayList<HashMap<String, String>> gamelist = new ArrayList<HashMap<String, String>>();
		for(Game g : list) {
			HashMap<String, String> hm = new HashMap<String, String>();
			hm.put("gamename", g.getGameName());
			hm.put("gameid", g.getGameId());
			gamelist.add(hm);
		}
		adapter = new SimpleAdapter(this, gamelist, R.layout.im_group_filter_item, new String[] { "gamename", "gameid" }, new int[] { R.id.tv_gamename, R.id.tv_gameid });	
		gvGame.setAdapter(adapter);
		gvGame.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				@SuppressWarnings("unchecked")
                HashMap<String, String> hm = (HashMap<String, String>)parent.getItemAtPosition(position);
				Intent intent = new Intent();
				intent.putExtra("gameid", hm.get("gameid"));
				// Result code 1 with the gameid extra is what the calling screen receives. Leaving
				// through the back button skips setResult, so the caller then gets the default
				// cancelled result instead.
				setResult(1, intent);
				finish();
			}
		});
	}
	
	/**
	 * 游戏列表查询结果处理
	 */
	private class GroupFilterHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 0:
					JSONObject json = (JSONObject) msg.obj;
					YKLog.i("UsualGamesActivity", json.toString() + "");
					try {
						// Only the /game/all response fills the list. A response for any other url
						// leaves the list empty, and so does one missing url or rows, which lands
						// in the JSONException catch and is printed.
						if ("/game/all".equals( json.getString("url"))) {
							JSONArray array = ((JSONArray) json.getJSONArray("rows"));
							mlist = JsonUtil.JsonToGame(array);
							initData(mlist);
						} 
	
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					break;
				default:
					break;
			}
		}

	};
}
