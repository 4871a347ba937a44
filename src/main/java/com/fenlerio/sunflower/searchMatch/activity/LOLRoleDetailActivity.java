/*
 * Shows one player's profile and match records for the "playerName" and "serverName" extras of the
 * launching Intent. onCreate sends the profile requests and the first page of records through
 * LOLStringRequestForResponse, and MyHandler receives the replies and dispatches on msg.what. Case
 * 1 parses profile HTML with Jsoup into a PlayerDetail for the list header, case 2 reads a tier
 * from JSON, case 3 parses record items into matchSList, which backs rsAdapter, and -1 ends a
 * pending refresh or load-more. Pull-to-refresh and load-more reuse the record request, with the
 * page number kept in the "lol_page" preference. Tapping a record opens
 * LOLStateFightingDetailActivity.
 */
package com.fenlerio.sunflower.searchMatch.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fenlerio.sunflower.R;
import com.fenlerio.sunflower.main.BaseActivity;
import com.fenlerio.sunflower.net.LOLServer;
import com.fenlerio.sunflower.net.LOLStringRequestForResponse;
import com.fenlerio.sunflower.preference.SunflowerPreference;
import com.fenlerio.sunflower.searchMatch.entity.Hero;
import com.fenlerio.sunflower.searchMatch.entity.Match;
import com.fenlerio.sunflower.searchMatch.entity.MatchStat;
import com.fenlerio.sunflower.searchMatch.entity.PlayerDetail;
import com.fenlerio.sunflower.searchMatch.ui.LOLRoleModeAdapter;
import com.fenlerio.sunflower.searchMatch.ui.LOLRoleStateAdapter;
import com.fenlerio.sunflower.ui.pullToRefresh.PullToRefreshLayout;
import com.fenlerio.sunflower.utils.FrescoUtils;
import com.fenlerio.sunflower.utils.ViewTools;
import com.fenlerio.sunflower.utils.YKLog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class LOLRoleDetailActivity extends BaseActivity implements AdapterView.OnItemClickListener, PullToRefreshLayout.OnRefreshLoadingMoreListener{
	private static final String Tag = "RoleDetailActivity";
	private MyHandler myhandler;
	private String server_name, player_name;
	/**
	 * isRefresh and isLoadMore are set by onRefresh and onLoadMore and cleared in MyHandler, which
	 * uses them to pick the merge order and the finish callback; isLoadFinished is set when a
	 * load-more page returns fewer than 8 items.
	 */
	private boolean isRefresh = false, isLoadMore = false, isLoadFinished = false;
	private SimpleDraweeView roleImg;
	private TextView roleName;
	private TextView serverName;
	private TextView level;
	private TextView fighting;
	private ListView match, matchStat;
	private ImageView role_rare_img;
	private TextView range;

	/**
	 * Shared with rsAdapter, so it is changed in place and followed by notifyDataSetChanged rather
	 * than replaced; onItemClick indexes it with position - 1 because of the list header.
	 */
	private List<MatchStat> matchSList;

	private SimpleDraweeView role_hero_1, role_hero_2, role_hero_3, role_hero_4, role_hero_5;

	private LOLRoleStateAdapter rsAdapter;
	/**
	 * 刷新父控件
	 */
	private PullToRefreshLayout ptrl;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		player_name = intent.getStringExtra("playerName");
		server_name = intent.getStringExtra("serverName");
		setContentView(R.layout.role_info);
		// 记录page
		SunflowerPreference.putInt(this, "lol_page", 1);
		// Created before the requests below, because each request is handed this handler to report
		// back to.
		myhandler = new MyHandler();
		initView();
		accessForLOLRoleInfo(server_name, player_name);
		accessaccessForLOLRoleList(1);
	}

	private ImageView topLeftImg;
	private TextView topMiddleTxt;
	private TextView topRightTxt;
	private RelativeLayout default_relayout;
	private LinearLayout list_header;
	/**
	 * 初始化ui
	 */
	public void initView() {
		// Inflated without a parent and later added as the record list's header, so the profile
		// scrolls with the records and list positions are shifted by one.
		list_header = (LinearLayout) View.inflate(this, R.layout.lol_basic_info, null);
		View v = findViewById(R.id.role_info_header);
		v.setBackgroundColor(getResources().getColor(R.color.IrisBlue)); // 设置颜色
		topLeftImg = (ImageView) v.findViewById(R.id.default_goback); // 左返回控件
		topLeftImg.setImageResource(R.drawable.top_default_goback);
		topLeftImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				LOLRoleDetailActivity.this.finish();
			}
		});
		topMiddleTxt = (TextView) v.findViewById(R.id.default_middle_txt); // 标题
		topMiddleTxt.setText("角色详情");
		topMiddleTxt.setTextColor(getResources().getColor(R.color.white));
		topRightTxt = (TextView) v.findViewById(R.id.default_right_text); // 最右控件
		topRightTxt.setText("");

		default_relayout = (RelativeLayout) v.findViewById(R.id.default_relayout);
		default_relayout.setBackgroundResource(0);
		((View) v.findViewById(R.id.header_view)).setVisibility(View.GONE);

		roleImg = (SimpleDraweeView) list_header.findViewById(R.id.role_img);
		roleName = (TextView) list_header.findViewById(R.id.role_name);
		roleName.setText(player_name);
		serverName = (TextView) list_header.findViewById(R.id.server_name);
		serverName.setText(server_name);
		level = (TextView) list_header.findViewById(R.id.role_level);
		range = (TextView) list_header.findViewById(R.id.role_rare);
		role_rare_img = (ImageView) list_header.findViewById(R.id.role_rare_img);
		fighting = (TextView) list_header.findViewById(R.id.role_fighting);
		match = (ListView) list_header.findViewById(R.id.match_list);
		role_hero_1 = (SimpleDraweeView) list_header.findViewById(R.id.hero_1);
		role_hero_2 = (SimpleDraweeView) list_header.findViewById(R.id.hero_2);
		role_hero_3 = (SimpleDraweeView) list_header.findViewById(R.id.hero_3);
		role_hero_4 = (SimpleDraweeView) list_header.findViewById(R.id.hero_4);
		role_hero_5 = (SimpleDraweeView) list_header.findViewById(R.id.hero_5);

		View view = findViewById(R.id.role_info_list);
		ptrl = (PullToRefreshLayout) view.findViewById(R.id.refresh_view);
		matchStat = (ListView) view.findViewById(R.id.fight_record_list);
		// Added before setAdapter, since older platform levels reject a header added after an
		// adapter is set.
		matchStat.addHeaderView(list_header);
		matchSList = new ArrayList<MatchStat>();
		rsAdapter = new LOLRoleStateAdapter(matchSList, LOLRoleDetailActivity.this);
		matchStat.setAdapter(rsAdapter);
		matchStat.setOnItemClickListener(this);
		ptrl.setOnRefreshListener(this);
	}

	/**
	 * 根据名字获取排位等信息
	 * @param serverName2
	 * @param player_name2
	 */
	public void accessForLOLRoleInfo(String serverName2, String player_name2) {
		// The two requests differ only in the last argument, 1 or 2, the same values on which
		// MyHandler's profile-HTML and tier-JSON cases switch.
		new LOLStringRequestForResponse(this, serverName2, player_name2, myhandler, 1);
		new LOLStringRequestForResponse(this, serverName2, player_name2, myhandler, 2);
	}
	/**
	 * 比赛情况
	 * @param page
	 */
	public void accessaccessForLOLRoleList(int page) {
		// Values are URL-encoded as UTF-8, with the server name first mapped through
		// LOLServer.getServer; the page goes as a decimal string, so page 3 is sent as "3".
		Map<String, String> map = new HashMap<String, String>();
		try {
			map.put("playerName", URLEncoder.encode(player_name, "UTF-8"));
			map.put("serverName", URLEncoder.encode(LOLServer.getServer(server_name), "UTF-8"));
			map.put("page", page + "");
			new LOLStringRequestForResponse(this, map, myhandler);
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is a charset every Java platform must support, so this branch only prints the
			// trace and sends no request.
			e.printStackTrace();
		}
	}

	/**
	 * 加载用户信息
	 * @param player
	 */
	public void dealWithplayInfo(PlayerDetail player) {
		// set title img for roleImg
		setImageViewBg(player.getCharaIcon(), roleImg);
		// set text for level
		level.setText("LV" + player.getCharaLevel());
		fighting.setText(player.getCharaFighting());

		// hero
		List<Hero> heroList = player.getHeroList();
		// Only the first five heroes are shown. With 3 heroes, hero_1 to hero_3 become visible and
		// hero_4 and hero_5 keep whatever visibility the layout gives them.
		if(heroList.size()>0){
			for(int i =0;i<heroList.size();i++){
				if(i==0){
					role_hero_1.setVisibility(View.VISIBLE);
					setImageViewBg(heroList.get(i).getIcon(), role_hero_1);
				}
				if(i==1){
					role_hero_2.setVisibility(View.VISIBLE);
					setImageViewBg(heroList.get(i).getIcon(), role_hero_2);
				}
				if(i==2){
					role_hero_3.setVisibility(View.VISIBLE);
					setImageViewBg(heroList.get(i).getIcon(), role_hero_3);
				}
				if(i==3){
					role_hero_4.setVisibility(View.VISIBLE);
					setImageViewBg(heroList.get(i).getIcon(), role_hero_4);
				}
				if(i==4){
					role_hero_5.setVisibility(View.VISIBLE);
					setImageViewBg(heroList.get(i).getIcon(), role_hero_5);
				}
			}
		}
		// fight level
		//加载排位等信息
				List<Match> matchList = player.getMatchList();
				// A new adapter is built on each call, and the height helper runs after setAdapter
				// so it sees the new rows.
				LOLRoleModeAdapter rmAdapter = new LOLRoleModeAdapter(matchList, LOLRoleDetailActivity.this);
				match.setAdapter(rmAdapter);
				ViewTools.setListViewHeightBasedOnChildren(match);
	}
	//根据图片加载英雄
		public void  setImageViewBg(String url,SimpleDraweeView img){
			String imgurl =  url;
			String urlString = null;
			// Takes the text from the last "/" up to the first "_" after it, leading slash included:
			// "a/b/X_1.jpg" gives "/X". Without a "_" after the last "/", the full address is loaded.
			if( imgurl.contains("/")&&imgurl.contains("_")){
				int start = imgurl.lastIndexOf("/");
				int end = imgurl.indexOf("_", start);
				if(end > start){
					urlString = imgurl.substring(start, end);
				}
			}
			if(urlString != null){
				// urlString keeps its leading slash, so "/X" gives the path
				// "/icons/lol/champion//X.png".
				FrescoUtils.setBitmapFromYouKa(img, "/icons/lol/champion/" + urlString + ".png");
			}else{
				 FrescoUtils.setBitmapFromInternet(img,imgurl);
			}
		}
	/**
	 * trim to empty
	 * @param text
	 * @return
	 */
	private String trimToEmpty(String text){
		// Null becomes "", and anything else loses surrounding whitespace, so " ranked " gives
		// "ranked".
		return text == null ? "" : text.trim();
	}

	/**
	 * convert to int
	 * @param text
	 * @return
	 */
	private int convertToInt(String text){
		int result = 0;
		if(text != null){
			// Percent signs and thousands commas are removed before parsing: "1,234" gives 1234
			// and "55%" gives 55. "55.5%" becomes "55.5", which is not an integer, so the result
			// stays 0. The same 0 is returned for null or any other unparsable text.
			String str = text.trim().replace("%", "").replace(",", "");
			try {
				result = new Integer(str);
			} catch (NumberFormatException e) {
			}
		}
		return result;
	}
	/**
	 * convert to double
	 * @param text
	 * @return
	 */
	private double convertToDouble(String text){
		double result = 0;
		if(text != null){
			// Same cleanup as convertToInt, but decimals parse: "55.5%" gives 55.5, and null or
			// bad text gives 0.
			String str = text.trim().replace("%", "").replace(",", "");
			try {
				result = new Double(str);
			} catch (NumberFormatException e) {
			}
		}
		return result;
	}

	/**
	 * set rank image
	 * @param rareTier
	 * @param img
	 */
	public void setRareImage(String rareTier, ImageView img){
		// rareTier must be non-null and must equal one of the seven names exactly; any other text
		// leaves the image unchanged.
		if(rareTier.equals("青铜")){
			img.setImageResource(R.drawable.lol_q);
		}else if(rareTier.equals("白银")){
			img.setImageResource(R.drawable.lol_white);
		}else if(rareTier.equals("黄金")){
			img.setImageResource(R.drawable.lol_h);
		}else if(rareTier.equals("铂金")){
			img.setImageResource(R.drawable.lol_b);
		}else if(rareTier.equals("钻石")){
			img.setImageResource(R.drawable.lol_z);
		}else if(rareTier.equals("大师")){
			img.setImageResource(R.drawable.lol_d);
		}else if(rareTier.equals("王者")){
			img.setImageResource(R.drawable.lol_w);
		}
	}
	class MyHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			// The handler was built with no Looper argument in onCreate, so it is bound to the
			// main thread and may touch views here.
			super.handleMessage(msg);
			switch (msg.what) {

			case -1:// 请求失败
				// A failed request closes whichever pull action is pending, passing 1 rather than
				// the 0 used on success.
				if(isRefresh){
					ptrl.refreshFinish(1);
					isRefresh = false;
				}
				if(isLoadMore){
					ptrl.loadmoreFinish(1);
					isLoadMore = false;
					int failedPage = SunflowerPreference.getInt(LOLRoleDetailActivity.this, "lol_page");
					// Rolls the page back so the next load-more asks for the same page again. If
					// page 3 fails, 2 is stored and the next onLoadMore requests 3.
					SunflowerPreference.putInt(LOLRoleDetailActivity.this, "lol_page", failedPage - 1);
				}
				break;

			case 1:
				// 返回 角色详情总信息
				String info = (String) msg.obj;

				YKLog.e(Tag , info+"");
				// Any missing element, such as first() returning null or a short table row, throws
				// into the catch below. In that case dealWithplayInfo is never called and the
				// header keeps its initial text.
				try {
					YKLog.e("TestlolGameActivity", ""+"it is good"+info);

					Document doc = Jsoup.parse(info, "UTF-8");

					PlayerDetail player = new PlayerDetail();
					Elements infoBox = doc.select("div.intro > div.avatar");
					// Without the avatar block, nothing is filled in and no error is raised.
					if(infoBox != null && infoBox.size() !=0 ){
						// 角色基本信息
						Elements imgs = infoBox.select("img");
						String img = imgs.first().attr("src");
						player.setCharaIcon(img);
						Elements levelBox = infoBox.select("em");
						String level = levelBox.html();
						player.setCharaLevel(level);
						// get chara fight
						String ff = doc.select("div.fighting").select("p").last().select("em > span").first().html();
						player.setCharaFighting(ff);
						// get hero img and played
						player.setHeroList(new ArrayList<Hero>());
						if(doc.getElementById("com-hero") != null && doc.getElementById("com-hero").select("img") != null){
							Elements heroImgs = doc.getElementById("com-hero").select("img");
							int size = heroImgs.size();
							if(size > 0){
								for(int i = 0; i < size; i++){
									Element el =  heroImgs.get(i);
									String icon = el.attr("src");
									String title = el.attr("title");
									// The title is split on runs of spaces and the second token
									// loses its "次" suffix: "Name 12次" gives the name "Name" and
									// played 12. A title without a second token throws and ends
									// the whole profile parse.
									String[] tt = title.split("[ ]+");
									String name = tt[0];
									int played = new Integer(tt[1].replace("次", ""));
									Hero hero = new Hero();
									hero.setIcon(icon);
									hero.setName(name);
									hero.setPlayed(played);
									player.getHeroList().add(hero);
								}
							}
						}
                        // matches info
						player.setMatchList(new ArrayList<Match>());
						// Row 0 is skipped as the header row. Each later row must have at least
						// five cells: mode, played, win percent (kept as text), won and lost.
						Element table = doc.select("div.mod-tabs-bd").select("div.mod-tabs-content").select("table").first();
						Elements trs = table.select("tr");
						int trSize = trs.size();
						if(trSize > 1){
							for(int i = 1; i < trSize; i++){
								Element trEl = trs.get(i);
								Elements tdArr = trEl.select("td");
								String mode = trimToEmpty(tdArr.get(0).html());
								int played = convertToInt(tdArr.get(1).html());
								String winPercent = trimToEmpty(tdArr.get(2).html());
								int won = convertToInt(tdArr.get(3).html());
								int lost = convertToInt(tdArr.get(4).html());
								Match match = new Match();
								match.setMode(mode);
								match.setPlayed(played);
								match.setWinPercent(winPercent);
								match.setWon(won);
								match.setLost(lost);

								player.getMatchList().add(match);
							}
						}

						// 比赛信息
						player.setMatchStatList(new ArrayList<MatchStat>());
						// Each row's first cell must hold an img, whose title and src give the
						// hero. Played is fixed at 0, since this table has no count.
						Element table2 = doc.select("div.clearfix").select("div.bd-r").select("table").first();
						Elements trs2 = table2.select("tr");
						int trSize2 = trs2.size();
						if(trSize2 > 1){
							for(int i = 1; i < trSize2; i++){
								Element trEl = trs2.get(i);
								Elements tdArr = trEl.select("td");
								Element hImg = tdArr.get(0).select("img").first();
								String heroName = hImg.attr("title");
								String heroIcon = hImg.attr("src");
								String mode = trimToEmpty(tdArr.get(1).html());
								String result = trimToEmpty(tdArr.get(2).select("em").html());
								String time = trimToEmpty(tdArr.get(3).html());
								MatchStat stat = new MatchStat();
								Hero hero = new Hero();
								hero.setIcon(heroIcon);
								hero.setName(heroName);
								hero.setPlayed(0);
								stat.setHero(hero);
								stat.setMode(mode);
								stat.setResult(result);
								stat.setTime(time);
								player.getMatchStatList().add(stat);
							}
						}

						dealWithplayInfo(player);
						YKLog.e("lolplayer -- info",""+ player.toString());
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			case 2:// 返回 角色等级等信息
				String jstr = (String) msg.obj;
				YKLog.e(Tag ,"338   " + jstr.toString());
				JSONObject json;
				try {
					json = new JSONObject(jstr);
					String tier = json.getString("tier");
					// org.json's getString returns the text "null" for a JSON null and throws for
					// a missing key. Both "null" and a missing key show no tier, by different
					// paths.
					if(tier != null && !"null".equals(tier)){
						range.setText(tier);
						setRareImage(tier, role_rare_img);
					}else {
						range.setText("暂无排位信息");
					}

				} catch (JSONException e2) {
					e2.printStackTrace();
				}
				break;

			case 3:// 比赛记录

				String jstr2 = (String) msg.obj;
				YKLog.e(Tag ," 362   " + jstr2);
				try {
					Document doc = Jsoup.parse(jstr2, "UTF-8");
					// Matches li elements whose id contains "cli". The id is taken after the first
					// three characters, so "cli123" gives "123".
					Elements matchEls = doc.select("li[id*=cli]");
					//解析lol 对战信息
					int insertAt = 0;
					for(Element element : matchEls){
						YKLog.e("LOLRoleDetailActivity",element.toString());
						MatchStat ms=new MatchStat();
						//获取id
						String cid=element.attr("id");
						String id=cid.substring("cli".length());
						ms.setId(id);
						//获取对战的英雄
						String imgUrl = element.select("img").attr("src");
						YKLog.d(Tag, "406  " + imgUrl);
						Hero hero=new Hero();
						hero.setIcon(imgUrl);
						hero.setName(element.select("img").attr("title"));
						ms.setHero(hero);
						//对战模式
						String mode= element.select("span.game").html();
						ms.setMode(mode);
						//得分
						String result= element.select("em").html();
						ms.setResult(result);
						//日期时间
						String dateStr= element.select("p").html();
						// Keeps the text after the first ';'. With no ';', indexOf returns -1 and
						// the whole string is kept, so "a;b" gives "b" and "ab" gives "ab".
						int index=dateStr.indexOf(";");
						String date= dateStr.substring(index+1,dateStr.length());
						ms.setTime(date);

						YKLog.d(Tag, "416  "+ ms.toString());

						// Records are matched by id against the whole list, so an overlapping page
						// never adds a duplicate.
						boolean isExist = false;
						for (MatchStat m : matchSList) {
							String uid = m.getId();
							if(uid.equals(ms.getId())){
								isExist = true;
								break;
							}
						}
						// On refresh, new records go to the front in page order. Existing [C, D]
						// plus fetched [A, B, C] gives [A, B, C, D]. Otherwise they are appended.
						if (isRefresh && !isExist) {
							matchSList.add(insertAt++, ms);
						} else if(!isExist) {
							matchSList.add(ms);
						}
					}

					// notify adapter
					matchStat.requestLayout();
					rsAdapter.notifyDataSetChanged();
					// finish
					if (isRefresh) {
						if(matchStat != null){
							ptrl.refreshFinish(0);
						}
						isRefresh = false;
					}
					if (isLoadMore) {
						ptrl.loadmoreFinish(0);
					}
					// A load-more page shorter than 8 items marks the end of the records; a short
					// first or refreshed page does not. isLoadMore is cleared either way.
					if (matchEls.size() < 8) {
						if(isLoadMore){
							isLoadFinished = true;
						}
					}
					isLoadMore = false;
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			}
		}
	}
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {

		// Position 0 is the profile header, which has no record behind it.
		if(position<1){
			return;
		}
		MatchStat entity = matchSList.get(position-1);
		// Reuses the launching Intent. The extras below overwrite its own, any other extras are
		// carried along, and setClass retargets it.
		Intent intent=getIntent();
		//id  对战id
		intent.putExtra("id", entity.getId());
		//playerName  玩家名
		intent.putExtra("playerName", player_name);
		intent.putExtra("serverName", server_name);
		//finishTime  对战时间
		intent.putExtra("finishTime", entity.getTime());
		YKLog.e(Tag, "396      "+entity.getId());
		intent.setClass(LOLRoleDetailActivity.this, LOLStateFightingDetailActivity.class);
		startActivity(intent);
	}

	@Override
	public void onRefresh(PullToRefreshLayout refreshView) {
		// Always fetches page 1 and leaves "lol_page" alone, so a later load-more continues after
		// the last loaded page.
		isRefresh = true;
		accessaccessForLOLRoleList(1);
	}

	@Override
	public void onLoadMore(PullToRefreshLayout refreshView) {
		isLoadMore = true;
		int page = SunflowerPreference.getInt(this, "lol_page");
		// A stored -999 is treated as page 1, so the first load-more after it requests page 2.
		if(page == -999){
			page = 1;
		}
		page++;
		accessaccessForLOLRoleList(page);
		// The new page is stored after the request is sent, and the failure case reads and
		// decrements this stored value.
		SunflowerPreference.putInt(this, "lol_page", page);
	}


}
