/*
 * Shows the statistics of one finished League match. onCreate reads the match id, player, server
 * and finish time from the launching Intent, builds the views, then starts a
 * LOLStringRequestForResponse that reports back through Myhandler with what 4. The handler parses
 * the returned HTML with Jsoup, turns each row of the two team tables into a FightInfo holding its
 * WeaponInfo items, reads mode and duration from the header spans, and binds both lists to
 * LOLRoleFightCountAdapter. initView must run before the request, because the handler writes into
 * the TextViews and ListViews that initView looks up.
 */
package com.fenlerio.sunflower.searchMatch.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlerio.sunflower.R;
import com.fenlerio.sunflower.main.BaseActivity;
import com.fenlerio.sunflower.net.LOLStringRequestForResponse;
import com.fenlerio.sunflower.searchMatch.entity.FightInfo;
import com.fenlerio.sunflower.searchMatch.entity.WeaponInfo;
import com.fenlerio.sunflower.searchMatch.ui.LOLRoleFightCountAdapter;
import com.fenlerio.sunflower.utils.ViewTools;
import com.fenlerio.sunflower.utils.YKLog;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

// 战境详情界面
public class LOLStateFightingDetailActivity extends BaseActivity implements
		View.OnClickListener {
	// 战局状态的Activity界面
	private static final String Tag = "StateFightingActivity";
	private TextView middleTxt;
	private TextView winTxt ;
	private TextView loseTxt ;
	private ListView winList ;
	private ListView loseList;
	/**
	 * Rows of the winning team (table A) and the losing team (table B), rebuilt on each reply;
	 * each list becomes the data of its own adapter.
	 */
	private List<FightInfo> fWinList; 
	private List<FightInfo> fLoseList;
	private TextView fight_mode ;
	private TextView fight_totalTime ;
	private TextView fight_finishTime ; 
	private String id ;
	private String player_name ;
	private String server_name;
	/**
	 * mode and totalTime keep only the value after the full-width colon of a header span, while
	 * the TextViews get the whole span text.
	 */
	private String totalTime = "" ;
	private String mode = "" ;
	private String finish_time ;
	private String finishTime = "" ;
	
	private LOLRoleFightCountAdapter rfcWAdapter;
	private LOLRoleFightCountAdapter rfcLAdapter;
	
	/**
	 * Created in onCreate on the main thread, so handleMessage runs on the UI thread and may touch
	 * the views directly.
	 */
	class Myhandler extends Handler {
		@SuppressLint("NewApi")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// 获得的是战局的
				case 4 : {
						// msg.obj must be the response HTML as a String; the cast fails for any
						// other type.
						String jstr = (String) msg.obj;
						YKLog.e(Tag,"107"+jstr);
						Document doc = Jsoup.parse(jstr, "UTF-8");
						// The winning list is built only when the page has the element with id
						// zj-table--A; otherwise fWinList keeps whatever it held before.
						if(doc.getElementById("zj-table--A") !=null){
							Elements table_a = doc.getElementById(
									"zj-table--A").select("table");
							// Every tr becomes a FightInfo; select on missing cells gives empty
							// Elements, whose attr and text return empty strings, so a row without
							// td cells still adds an entry with empty fields.
							Elements trList = table_a.select("tr");
							fWinList = new ArrayList<FightInfo>();
							for (Element tr : trList) {
								FightInfo info = new FightInfo();
								// 获得了人物的Icon
								Elements col1 = tr.select("td.col1");
								// 获得了人物的img
								Elements img = col1.select("img");
								info.setRoleImg(img.attr("src"));
								info.setRoleName(img.attr("data-playerName"));
	
								Elements col2 = tr.select("td.col2");
								info.setMoney(col2.text());
	
								// 获得个人数据
								Elements col3 = tr.select("td.col3");
								info.setPersonalData(col3.text());
	
								// 获得出装
								Elements col4 = tr.select("td.col4");
								// Items are the li entries of ul.chuzhuang inside the fourth
								// column.
								Elements drugList = col4.select("ul.chuzhuang")
										.select("li");
								for (Element drug : drugList) {
									WeaponInfo winfo = new WeaponInfo();
									winfo.setImgurl(drug.select("img").attr("src"));
									// Team A reads the item description from the img alt
									// attribute; team B below reads title instead.
									String weaponDes = drug.select("img").attr("alt").trim();
									if(weaponDes == null || "".equals(weaponDes)){
										// Items without a description are skipped, so no unnamed
										// WeaponInfo is added.
										continue ;
									}
									YKLog.e(Tag,"207  weaponDes = "+weaponDes);
									// The name is the text before the first run of spaces, e.g.
									// "Item  +20 attack" gives "Item".
									winfo.setName(weaponDes.split(" +")[0].trim());
									info.getWeapon().add(winfo);
								}
								YKLog.d(Tag, info.getWeapon().toString()) ;
								fWinList.add(info);
							}
						}
						// Same parsing as table A, for the losing team.
						if(doc.getElementById("zj-table--B") != null){
							
						Elements table_b = doc.getElementById(
								"zj-table--B").select("table");
						Elements trlList = table_b.select("tr");
						fLoseList = new ArrayList<FightInfo>();
						for (Element tr : trlList) {
							FightInfo info = new FightInfo();
							Elements col1 = tr.select("td.col1");
							Elements img = col1.select("img");
							info.setRoleImg(img.attr("src"));
							info.setRoleName(img.attr("data-playerName"));
	
							Elements col2 = tr.select("td.col2");
							info.setMoney(col2.text());
	
							Elements col3 = tr.select("td.col3");
							info.setPersonalData(col3.text());
							
	
							Elements col4 = tr.select("td.col4");
							Elements drugList = col4.select("ul.chuzhuang")
									.select("li");
	
							for (Element drug : drugList) {
								WeaponInfo winfo = new WeaponInfo();
								winfo.setImgurl(drug.select("img").attr("src"));
								String weaponDes = drug.select("img").attr("title").trim();
								YKLog.e(Tag,"247 weaponDes = "+weaponDes);
								if(weaponDes == null || "".equals(weaponDes)){
									continue ;
								}
								YKLog.e(Tag,"207  weaponDes = "+weaponDes);
								winfo.setName(weaponDes.split(" +")[0].trim());
								info.getWeapon().add(winfo);
								
							}
							YKLog.d(Tag, info.getWeapon().toString()) ;
							fLoseList.add(info);
						}
						}
						if(doc.select("div.r-top") != null && doc.select("div.r-top").select("span") != null ){
								Elements span = doc.select("div.r-top").select("span") ;
								for(Element s : span){
									String text = s.text() ;
									// Header spans look like label, full-width colon, value; e.g.
									// "类型：排位" splits into "类型" and "排位".
									String[] parts = text.split("：") ;
									text.split(":",1) ;
									if(parts.length > 1){
										YKLog.d(Tag,"pre:  "+parts[0] +",  next:"+ parts[1] ) ;
									}else{
										YKLog.d(Tag,"pre:  "+parts[0] ) ;
									}
									// Only a two-part span counts, so a span with a second
									// full-width colon yields three parts and is ignored; "类型"
									// sets the mode and "时长" sets the duration.
									if(parts.length == 2){
										if("类型".equals(parts[0])){
											YKLog.e(Tag, "类型     true") ;
											mode = parts[1] ;
											fight_mode.setText(text) ;
										}else if("时长".equals(parts[0])){
											YKLog.e(Tag, "时长     true") ;
											totalTime = parts[1] ;
											fight_totalTime.setText(text) ;
										}
									}
								}
						}
						
						// Both adapters get the searched player_name; the boolean is true for the
						// winning list and false for the losing one.
						rfcWAdapter = new LOLRoleFightCountAdapter(fWinList,LOLStateFightingDetailActivity.this,player_name,true);
						winList.setAdapter(rfcWAdapter);
						ViewTools.setListViewHeightBasedOnChildren(winList) ;
						rfcLAdapter = new LOLRoleFightCountAdapter(fLoseList, LOLStateFightingDetailActivity.this,player_name,false);
						loseList.setAdapter(rfcLAdapter);
						ViewTools.setListViewHeightBasedOnChildren(loseList) ;
					break;
				}
			}
		}
	}

	private Myhandler myHandler;
	/**
	 * The extras are read before initView because initView shows finish_time; myHandler is created
	 * before the request that will post to it.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		id = intent.getStringExtra("id") ;
		player_name = intent.getStringExtra("playerName") ;
		server_name = intent.getStringExtra("serverName") ;
		finish_time = intent.getStringExtra("finishTime") ;
		myHandler = new Myhandler();
		setContentView(R.layout.state_fight_detail);
		initView();
		accessForLoLGameFighting(server_name, player_name);
	}

	public void initView() {
		View topv = findViewById(R.id.fight_header);
		ImageView leftImg = (ImageView) topv.findViewById(R.id.default_goback);
		leftImg.setOnClickListener(this);
		middleTxt = (TextView) topv.findViewById(R.id.default_middle_txt);
		middleTxt.setText("战绩统计");
		TextView topRightTxt = (TextView) topv
				.findViewById(R.id.default_right_text);
		topRightTxt.setText("");
		fight_finishTime = (TextView)findViewById(R.id.finish_time) ;
		// If the finishTime extra is missing, string concatenation shows "null" after the label.
		fight_finishTime.setText("结束时间："+finish_time) ;
		fight_totalTime = (TextView)findViewById(R.id.total_time) ;
		fight_mode = (TextView)findViewById(R.id.fight_mode) ;
		
		winTxt = (TextView)findViewById(R.id.fight_win_txt) ;
		// The first two characters are drawn at 16dip and the last two at 12dip, both converted to
		// pixels by ViewTools.dip2px.
		Spannable WordtoSpan = new SpannableString("胜利队伍"); 
		WordtoSpan.setSpan(new AbsoluteSizeSpan(ViewTools.dip2px(LOLStateFightingDetailActivity.this, 16)), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		WordtoSpan.setSpan(new AbsoluteSizeSpan(ViewTools.dip2px(LOLStateFightingDetailActivity.this, 12)), 2, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		winTxt.setText(WordtoSpan) ;
		loseTxt = (TextView)findViewById(R.id.fight_lose_txt) ;
		Spannable WordtoSpan1 = new SpannableString("失败队伍"); 
		WordtoSpan1.setSpan(new AbsoluteSizeSpan(ViewTools.dip2px(LOLStateFightingDetailActivity.this, 16)), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		WordtoSpan1.setSpan(new AbsoluteSizeSpan(ViewTools.dip2px(LOLStateFightingDetailActivity.this, 12)), 2, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		loseTxt.setText(WordtoSpan1) ;
		winList = (ListView)findViewById(R.id.fight_win_list) ;
		loseList = (ListView)findViewById(R.id.fight_lose_list) ;
	}

	public void initProgressBar() {
	}

	/**
	 * Passes the match id field along with server and player; the 4 is the what value that
	 * Myhandler handles, so the two must change together.
	 */
	public void accessForLoLGameFighting(String serverName, String playName) {
		// 访问服务器 设置账号 id
		new LOLStringRequestForResponse(LOLStateFightingDetailActivity.this,
				serverName, playName, id, myHandler, 4);
	}

	/**
	 * Only the back arrow is registered with this listener, and it closes the screen.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.default_goback:
			finish();
			break;
		}
	}

}
