/*
 * Shows the details of one DOTA2 character whose number arrives in the charaId intent extra.
 * onCreate binds the views and sizes the tab underline, then sends a request to
 * /game/chara/info/dota2; the reply comes back through MyHandler. MyHandler parses the reply into
 * a Dota2RoleInfo, fills the header and attaches adapters to the matches, stats and usual-roles
 * lists. The three tab labels share onClick, which shows one of three panels, recolours the labels
 * and slides the underline from the tab held in curIndex to the tapped one.
 */
package com.fenlerio.sunflower.searchMatch.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fenlerio.sunflower.R;
import com.fenlerio.sunflower.main.BaseActivity;
import com.fenlerio.sunflower.net.JsonObjectRequestForResponse;
import com.fenlerio.sunflower.net.JsonUtil;
import com.fenlerio.sunflower.searchMatch.entity.Dota2RoleInfo;
import com.fenlerio.sunflower.searchMatch.ui.Dota2RoleMatchesAdapter;
import com.fenlerio.sunflower.searchMatch.ui.Dota2RoleStatsAdapter;
import com.fenlerio.sunflower.searchMatch.ui.Dota2UsualRolesAdapter;
import com.fenlerio.sunflower.utils.FrescoUtils;
import com.fenlerio.sunflower.utils.ViewTools;
import com.fenlerio.sunflower.utils.YKLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DOTA2RoleDetailActivity extends BaseActivity implements View.OnClickListener{

	private static final String Tag="DOTA2RoleDetailActivity";
	
	private ImageView topLeftImg;
	private TextView topMiddleTxt,topRightTxt;
	private RelativeLayout default_relayout;
	/**
	 * Character number from the starting intent, sent as the charaNo request parameter.
	 */
	private String charaId;
	private MyHandler handler;
	/**
	 * Last parsed reply; stays null until a response arrives, and also when parsing yields null.
	 */
	private Dota2RoleInfo info;
	private ListView matches_list;
	private ListView stats_list;
	private ListView role_list;
	private TextView dota_role_usual;
	private TextView dota_game_recent;
	private TextView dota_fighting;
	
	private SimpleDraweeView role_img;
	private TextView role_name;
	private TextView role_id;
	private TextView role_fighting;
	private LinearLayout dota_role_layout;
	
	/**
	 * Selected tab: 0 is recent matches, 1 is usual roles and 2 is fighting stats; onClick reads
	 * it to pick where the underline animation starts.
	 */
	private int curIndex;
	private int offset = 0;// 动画图片偏移量
	private int position_one;// 页卡1/页卡0 偏移量
	private int position_two;// 页卡2/页卡0 偏移量
	/**
	 * Underline under the selected tab; the shown code moves it only by TranslateAnimation with
	 * fillAfter, so where it is drawn differs from its layout position.
	 */
	private ImageView ivBottomLine;
	private SimpleDraweeView roleImg;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		charaId=getIntent().getStringExtra("charaId");
		YKLog.e(Tag, "71"+charaId);
		// Must exist before the request below, which is handed this handler to deliver its reply.
		handler=new MyHandler();
		setContentView(R.layout.dota2_role_info);
		initView();
		// initWidth must run before the animation below, because that animation reads
		// position_one, which initWidth sets.
		initWidth();
		
		Map<String, String> param = new HashMap<String, String>();
		param.put("charaNo", charaId);
		// The reply is handled in MyHandler, which picks it out by the url field in the JSON.
		new JsonObjectRequestForResponse(this, 0, "/game/chara/info/dota2", param,
				handler, true);
		
		
		// Slides from tab 1's offset to offset 0, leaving the underline under the first tab to
		// match curIndex 0 set below.
		TranslateAnimation animation = new TranslateAnimation(position_one,
				offset, 0, 0);
		animation.setFillAfter(true);// True:图片停在动画结束位置
		animation.setDuration(300);
		ivBottomLine.startAnimation(animation);
		curIndex = 0;
	}
	
	/**
	 * Binds the header bar and the panels; the stats list and the role layout start hidden, so
	 * only the matches list shows at first.
	 */
	public void initView(){
		View v=findViewById(R.id.dota_role_info_header);
		v.setBackgroundColor(getResources().getColor(R.color.IrisBlue));
		topLeftImg=(ImageView)v.findViewById(R.id.default_goback);
		topLeftImg.setImageResource(R.drawable.top_default_goback);
		topLeftImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		topMiddleTxt=(TextView) v.findViewById(R.id.default_middle_txt);
		topMiddleTxt.setText("角色详情");
		topMiddleTxt.setTextColor(getResources().getColor(R.color.white));
		topRightTxt=(TextView) v.findViewById(R.id.default_right_text);
		topRightTxt.setText("");
		default_relayout=(RelativeLayout) v.findViewById(R.id.default_relayout);
		default_relayout.setBackgroundResource(0);
		View line = v.findViewById(R.id.header_view);
		line.setVisibility(View.GONE);
		
		role_img=(SimpleDraweeView) findViewById(R.id.role_img);
		role_name=(TextView) findViewById(R.id.dota_name);
		role_id=(TextView) findViewById(R.id.dota_id);
		role_fighting=(TextView) findViewById(R.id.dota_fight);
		
		dota_role_layout=(LinearLayout) findViewById(R.id.dota_role_layout);
		
		// All three tab labels route to this activity's onClick, which tells them apart by view
		// id.
		dota_game_recent=(TextView) findViewById(R.id.dota_game_recent);
		dota_game_recent.setClickable(true);
		dota_game_recent.setOnClickListener(this);
		dota_role_usual=(TextView) findViewById(R.id.dota_role_usual);
		dota_role_usual.setClickable(true);
		dota_role_usual.setOnClickListener(this);
		dota_fighting=(TextView) findViewById(R.id.dota_fighting);
		dota_fighting.setClickable(true);
		dota_fighting.setOnClickListener(this);
		
		matches_list=(ListView) findViewById(R.id.dota_match_list);
		stats_list=(ListView) findViewById(R.id.dota_stats_list);
		stats_list.setVisibility(View.GONE);
		role_list=(ListView) findViewById(R.id.dota_role_list);
		dota_role_layout.setVisibility(View.GONE);
	}
	
	/**
	 * Makes the underline one third of the screen width left after a 10dp margin on each side, and
	 * keeps that width as the tab step. For example, on a 1080px screen where dip2px gives 30,
	 * each tab is (1080 - 60) / 3 = 340px, so position_one is 340 and position_two is 680.
	 */
	private void initWidth(){
		ivBottomLine = (ImageView) findViewById(R.id.iv_bottom_line);
		Display currDisplay = getWindowManager().getDefaultDisplay();
		int displayWidth = currDisplay.getWidth();
		displayWidth=(displayWidth-ViewTools.dip2px(this, 10)*2)/3;
		ViewGroup.LayoutParams lp = ivBottomLine.getLayoutParams();
		lp.height = ivBottomLine.getLayoutParams().height;
		lp.width = displayWidth;
		ivBottomLine.setLayoutParams(lp);
		ivBottomLine.setPadding(32, 0, 32, 0);
		
		position_one = displayWidth; // 页卡1
		position_two = position_one * 2; // 页卡2
		YKLog.e(Tag, "displayWidth = " + displayWidth);
	}
	
	@SuppressLint("ResourceAsColor")
	private void setTxtBg(int id){
		dota_game_recent.setTextColor(getResources().getColor(R.color.dota2_item_txt_default));
		dota_role_usual.setTextColor(getResources().getColor(R.color.dota2_item_txt_default));
		dota_fighting.setTextColor(getResources().getColor(R.color.dota2_item_txt_default));
		TextView txt=(TextView) findViewById(id);
		txt.setTextColor(getResources().getColor(R.color.dota2_item_txt_focus));	
	}
	
	@Override
	public void onClick(View v) {
		Animation animation=null;
		// Drops the previous fillAfter animation before a new one is built.
		if (ivBottomLine != null) { // 清除动画
			ivBottomLine.clearAnimation();
		}
		
		switch (v.getId()) {
		case R.id.dota_game_recent:
			setTxtBg(R.id.dota_game_recent);
			matches_list.setVisibility(View.VISIBLE);
			dota_role_layout.setVisibility(View.GONE);
			stats_list.setVisibility(View.GONE);
			// When curIndex is already 0, no animation is built, so tapping the current tab only
			// resets visibility and colours.
			if (curIndex == 1) {
				animation = new TranslateAnimation(position_one, 0, 0, 0);
			}else if (curIndex == 2) {
				animation = new TranslateAnimation(position_two, 0, 0, 0);
			}
			if (animation != null) {
				animation.setFillAfter(true);// True:图片停在动画结束位置
				animation.setDuration(300);
				ivBottomLine.startAnimation(animation);
			}
			curIndex = 0;
			
			break;
		case R.id.dota_role_usual:
			setTxtBg(R.id.dota_role_usual);
			matches_list.setVisibility(View.GONE);
			dota_role_layout.setVisibility(View.VISIBLE);
			stats_list.setVisibility(View.GONE);
			if (curIndex == 0) {
				animation = new TranslateAnimation(0, position_one, 0, 0);
			} else if (curIndex == 2) {
				animation = new TranslateAnimation(position_two, position_one,0, 0);
			}
			if (animation != null) {
				animation.setFillAfter(true);
				animation.setDuration(300);
				ivBottomLine.startAnimation(animation);
			}
			curIndex = 1;
			
			break;
		case R.id.dota_fighting:
			setTxtBg(R.id.dota_fighting);
			matches_list.setVisibility(View.GONE);
			dota_role_layout.setVisibility(View.GONE);
			stats_list.setVisibility(View.VISIBLE);
			if (curIndex == 0) {
				animation = new TranslateAnimation(0, position_two, 0, 0);
			} else if (curIndex == 1) {
				animation = new TranslateAnimation(position_one, position_two,0, 0);
			}
			if (animation != null) {
				animation.setFillAfter(true);
				animation.setDuration(300);
				ivBottomLine.startAnimation(animation);
			}
			curIndex = 2;
			
			break;

		default:
			break;
		}
	}
	
	/**
	 * Created in onCreate with the no-argument constructor, so it runs on the main thread and may
	 * touch views directly. Only message code 0 is handled; any other code is ignored.
	 */
	@SuppressLint("HandlerLeak")
	class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				JSONObject json = (JSONObject) msg.obj;
				YKLog.e(Tag, "99" + json.toString());
				try {
					// Acts only when the reply's url field names this screen's request; a missing
					// url throws JSONException, which is printed and otherwise ignored.
					if ("/game/chara/info/dota2".equals(json
							.getString("url"))) {
						info = JsonUtil.jsonToDota2RoleInfo(json);
						// A null parse leaves every view as it was.
						if (info != null) {
							YKLog.e(Tag, "137" + info.toString());
							FrescoUtils.setBitmapFromInternet(role_img, info.getCharaIcon());
							role_name.setText(info.getCharaName());
							role_id.setText("ID:" + info.getCharaNo());
							role_fighting.setText("战斗力:");
							// Each list gets a new adapter over its part of the parsed info:
							// matchs for recent games, stats for fighting, and heros for usual
							// roles.
							Dota2RoleMatchesAdapter matchesAdapter=new Dota2RoleMatchesAdapter(info.getMatchs(),DOTA2RoleDetailActivity.this);
							matches_list.setAdapter(matchesAdapter);
							Dota2RoleStatsAdapter statsAdapter=new Dota2RoleStatsAdapter(info.getStats(),DOTA2RoleDetailActivity.this);
							stats_list.setAdapter(statsAdapter);
							ViewTools.setListViewHeightBasedOnChildren(stats_list);
							Dota2UsualRolesAdapter uAdapter=new Dota2UsualRolesAdapter(info.getHeros(),DOTA2RoleDetailActivity.this);
							role_list.setAdapter(uAdapter);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}
		}

	}

}
