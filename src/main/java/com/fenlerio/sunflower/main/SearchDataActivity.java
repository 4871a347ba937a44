/*
 * Keyword search screen for people or groups. Text typed in the box fills the two choice rows.
 * When the box is not empty, tapping a row sets the search type and posts a paged request to
 * /community/search. The JSON reply arrives in the handler, which parses it with Gson and merges
 * its rows into the single SearchInfo shared with the list adapter. Pull-down refresh reloads page
 * 1, and pull-up loading asks for the next page; the iRefresh and iLoadMore flags tell the handler
 * which merge to apply and are cleared after the list redraws. Tapping a result opens a person or
 * group detail screen, chosen by the type in the reply.
 */
package com.fenlerio.sunflower.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.fenlerio.sunflower.R;
import com.fenlerio.sunflower.community.entity.SearchInfo;
import com.fenlerio.sunflower.im.activity.GroupDetailActivity;
import com.fenlerio.sunflower.im.ui.ClearEditText;
import com.fenlerio.sunflower.net.JsonObjectRequestForResponse;
import com.fenlerio.sunflower.ui.pullToRefresh.PullToRefreshLayout;
import com.fenlerio.sunflower.ui.pullToRefresh.PullableListView;
import com.fenlerio.sunflower.utils.CommonUtils;
import com.fenlerio.sunflower.utils.FrescoUtils;
import com.fenlerio.sunflower.utils.YKLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchDataActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		PullToRefreshLayout.OnRefreshLoadingMoreListener {
	private TextView topMiddleTxt, topRightTxt, search_user, search_group; // 标题栏中，右
	private ImageView topLeftImg; // 标题栏左图片
	private ClearEditText search;
	private LinearLayout search_user_layout, search_group_layout,
			search_comm_layout;
	/**
	 * Keyword of the last sent request, copied from the box each time searchData sends.
	 */
	private String searchContent;
	private PullToRefreshLayout ptrl;
	private PullableListView flView;
	public final String Tag = "SearchDataActivity";
	/**
	 * Set by the pull callbacks before a request and read by the handler to pick the merge mode;
	 * both false means a fresh type search, whose rows replace the list.
	 */
	private boolean iLoadMore = false;
	private boolean iRefresh = false;
	private boolean isOver = true;// 刷新是否已完成
	/**
	 * Page of the last request: reset to 1 on a type search or refresh, raised by one per
	 * load-more.
	 */
	protected int curPage = 1;
	private SearchDataAdapter adapter;
	/**
	 * Result holder shared by reference with the adapter; the handler merges each reply into this
	 * object instead of swapping in the parsed one.
	 */
	private SearchInfo info;
	private Gson gson;
	/**
	 * 1 searches people and 2 searches groups; kept so refresh and load-more repeat the last
	 * chosen kind.
	 */
	private int type = 1;

	public SearchInfo getInfo() {
		return info;
	}

	public void setInfo(SearchInfo info) {
		this.info = info;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Created before initView because the adapter built there receives this object and reads
		// its row count in its constructor.
		info = new SearchInfo();
		gson = new Gson();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_data);
		initView();
	}

	public void initView() {
		topLeftImg = (ImageView) findViewById(R.id.iv_goback);
		topMiddleTxt = (TextView) findViewById(R.id.tv_title);
		topRightTxt = (TextView) findViewById(R.id.tv_more);
		topRightTxt.setText("");
		topMiddleTxt.setText("搜索");
		topLeftImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		search_user_layout = (LinearLayout) findViewById(R.id.search_user);
		search_user_layout.setClickable(false);// 不可点击
		search_user_layout.setOnClickListener(this);
		search_group_layout = (LinearLayout) findViewById(R.id.search_group);
		search_group_layout.setClickable(false);// 不可点击
		search_group_layout.setOnClickListener(this);
		search = (ClearEditText) findViewById(R.id.fr_filter_edit);
		// The watcher fills the choice labels and clears results when the box is emptied; the
		// click listener shows the choice area again.
		search.addTextChangedListener(new MyWatcher());
		search.setOnClickListener(this);

		// 搜索区域
		search_user = (TextView) findViewById(R.id.search_user_txt);
		search_group = (TextView) findViewById(R.id.search_group_txt);
		search_comm_layout = (LinearLayout) findViewById(R.id.search_comm_layout);
		// 搜索出来的结果区域
		View v = findViewById(R.id.search_data_list);
		ptrl = (PullToRefreshLayout) v.findViewById(R.id.refresh_view);
		flView = (PullableListView) v.findViewById(R.id.fight_record_list);
		// 控制listView不能滚动
		flView.setScollMode(3);
		// The adapter gets the same SearchInfo instance, so rows merged into info appear after
		// notifyDataSetChanged.
		adapter = new SearchDataAdapter(SearchDataActivity.this, getInfo());
		flView.setAdapter(adapter);
		flView.setOnItemClickListener(this);
		ptrl.setOnRefreshListener(this);
	}

	/*
	 * 隐藏键盘
	 */
	public void hideKeyboard(View v) {
		InputMethodManager imm = (InputMethodManager) v.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The keyboard is hidden only while the input method is active, for the window that holds
		// the given view.
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
		}
	}

	/**
	 * 搜索数据
	 * 
	 * @param page
	 *            页数
	 * @param type
	 *            类型
	 * @param isLoadMore
	 *            是否是上拉加载
	 */
	private void searchData(final int page, int type, boolean isLoadMore) {
		YKLog.e(Tag, "searchData enter");
		String keyString = search.getText().toString();
		// Load-more is sent even with an empty box, using whatever text is there; other calls need
		// a non-empty keyword or nothing is sent. Example: type 2, page 1 and text abc send p=1,
		// keyword=abc, type=2.
		if (isLoadMore || (keyString != null && keyString.length() != 0)) {
			searchContent = keyString;
			// The choice area closes as soon as a request goes out.
			search_comm_layout.setVisibility(View.GONE);
			Map<String, String> map = new HashMap<String, String>();
			map.put("p", "" + page);
			map.put("keyword", searchContent);
			map.put("type", "" + type);
			// The request object is not kept; the handler passed to it is the one whose
			// dispatchMessage below reads a JSONObject under what 0.
			@SuppressWarnings("unused")
			JsonObjectRequestForResponse request = new JsonObjectRequestForResponse(
					this, 1, "/community/search", map, handler, true);
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			case 0: {
				JSONObject json = (JSONObject) msg.obj;
				YKLog.e(Tag, json.toString());
				try {
					// Only replies whose url field names the search path are used; a reply without
					// url throws JSONException, which is printed, leaving the rows and both flags
					// as they were.
					if (json.getString("url")
							.equals("/community/search")) {
						// The whole reply is mapped onto SearchInfo; this local shadows the field,
						// so getInfo() is the shared holder below.
						SearchInfo info = gson.fromJson(json.toString(), SearchInfo.class);
						YKLog.e(Tag, "185" + info.toString());
						// 刷新
						getInfo().setType(info.getType());
						// Refresh puts the new rows first and appends held rows the reply lacks:
						// held [A,B] and reply [C,A] give [C,A,B]. The duplicate check uses
						// contains, so it rests on how SearchInfo.Rows defines equals.
						if (iRefresh) {
							for (SearchInfo.Rows r : getInfo().getRows()) {
								if (!info.getRows().contains(r)) {
									info.getRows().add(r);
								}
							}
							getInfo().setRows(info.getRows());
						} else if (iLoadMore) {// 加载更多
							for (SearchInfo.Rows r : info.getRows()) {
								if (!getInfo().getRows().contains(r)) {
									getInfo().getRows().add(r);
								}
							}
						} else {// 切换类型的查询
							// A fresh type search replaces the rows outright.
							getInfo().setRows(info.getRows());
						}
						YKLog.e(Tag, "224" + getInfo().toString());
						// Unlocks list scrolling once there is at least one row.
						if (getInfo().getRows().size() > 0) {
							// 设置listView能够滚动
							flView.setScollMode(0);
						}
						// Passes the same shared holder again, so the adapter keeps pointing at
						// it.
						adapter.setList(getInfo());
						// The pull layout is told the refresh or load finished only after the
						// redraw, and each flag is cleared so the next reply is merged in the
						// right mode.
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								if (flView != null) {
									YKLog.d(Tag, "notifyDataSetChanged");
									adapter.notifyDataSetChanged();
									if (iRefresh) {
										ptrl.refreshFinish(0);// 刷新完成
										iRefresh = false;
									}
									if (iLoadMore) {
										ptrl.loadmoreFinish(0);// 加载完成
										iLoadMore = false;
										isOver = true;// 加载完成
									}
								} else {
									// With no list view, no finish call is made, but the flags are
									// still cleared.
									iRefresh = false;
									iLoadMore = false;
								}

							}
						});
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fr_filter_edit: // 点击输入框，显示搜索，找人，找群区域
			// 搜索的区域
			search_comm_layout.setVisibility(View.VISIBLE);
			break;
		case R.id.search_user: // 找人
			// 查询前清空数据
			type = 1;
			curPage = 1;
			searchData(1, type, false);
			// Rows are cleared right after the request call so old results vanish; the reply,
			// handled with both flags false, then replaces them.
			if (getInfo() != null && getInfo().getRows() != null) {
				getInfo().getRows().clear();
				adapter.notifyDataSetChanged();
			}
			break;
		case R.id.search_group: // 找群
			type = 2;
			curPage = 1;
			searchData(1, type, false);
			if (getInfo() != null && getInfo().getRows() != null) {
				getInfo().getRows().clear();
				adapter.notifyDataSetChanged();
			}
			break;
		default:
			break;
		}
	}

	class MyWatcher implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

			// The labels echo the current text; typing ab shows 找人: ab and 找群: ab, and both choice
			// rows become clickable.
			search_user.setText("找人: " + s.toString());
			search_group.setText("找群: " + s.toString());
			search_user_layout.setClickable(true);
			search_group_layout.setClickable(true);
			// 清空数据，禁止listView滚动并隐藏键盘
			if (s.length() == 0 && getInfo() != null
					&& getInfo().getRows() != null) {
				// Only an emptied box clears results, locks scrolling again and hides the
				// keyboard; the null checks skip this when there are no rows yet.
				getInfo().getRows().clear();
				adapter.notifyDataSetChanged();
				flView.setScollMode(3);
				if (search != null) {
					hideKeyboard(search);
				}
			}
		}

		@Override
		public void afterTextChanged(Editable s) {

		}

	}

	/**
	 * 自定义刷新回调
	 */
	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		// Refresh keeps the chosen type and restarts at page 1; with an empty box searchData sends
		// nothing.
		iRefresh = true;
		curPage = 1;
		searchData(1, type, false);
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		iLoadMore = true;
		// The page is raised before the call, so after page 1 the next pull asks for p=2.
		curPage = curPage + 1;
		searchData(curPage, type, true);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int position,
			long id) {
		// Position indexes the shared rows directly; type "1" opens the person's details, any
		// other type opens the group detail screen with the row id as group_id.
		List<SearchInfo.Rows> mlist = getInfo().getRows();
		if (getInfo().getType().equals("1")) {
			CommonUtils.goToPersonDetails(mlist.get(position).getId(),
					SearchDataActivity.this);
		} else {
			Intent intent = new Intent();
			intent.setClass(this, GroupDetailActivity.class);
			intent.putExtra("group_id", mlist.get(position).getId());
			startActivity(intent);
		}
	}

	/**
	 * Adapter over the shared SearchInfo: getView reads rows and type from the activity's info
	 * field, while getItem reads its own list reference, which is set to that same object.
	 */
	class SearchDataAdapter extends BaseAdapter {
		private Context context;
		private SearchInfo list;

		public SearchInfo getList() {
			return list;
		}

		public void setList(SearchInfo list) {
			this.list = list;
		}

		public SearchDataAdapter(Context context, SearchInfo list) {
			this.context = context;
			this.list = list;
			YKLog.e(Tag, "240" + list.getRows().size());
		}

		@Override
		public int getCount() {
			return list == null && list.getRows() != null ? 0 : list.getRows()
					.size();
		}

		@Override
		public Object getItem(int position) {
			return list.getRows().get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			SearchHandler holder;
			// New rows inflate the item layout and cache its child views in a SearchHandler tag;
			// recycled rows reuse the cached holder.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_search_data, null);
				holder = new SearchHandler();
				holder.line = convertView.findViewById(R.id.line);
				holder.photo = (SimpleDraweeView) convertView
						.findViewById(R.id.item_nearby_blacklist_img);
				holder.name = (TextView) convertView
						.findViewById(R.id.item_search_data_name);
				holder.age = (TextView) convertView
						.findViewById(R.id.item_nearby_blacklist_age);
				holder.sex = (ImageView) convertView
						.findViewById(R.id.item_nearby_blacklist_sex);
				holder.genderSexLayout = (LinearLayout) convertView
						.findViewById(R.id.gender_age_lay_out);
				holder.group_member = (TextView) convertView
						.findViewById(R.id.item_search_data_member);
				holder.game = (ImageView) convertView
						.findViewById(R.id.item_nearby_group_game_icon);
				convertView.setTag(holder);
			} else {
				holder = (SearchHandler) convertView.getTag();
			}
			YKLog.e(Tag, "285" + info.toString());
			SearchInfo.Rows r = info.getRows().get(position);
			// 设置头像
			String icon = r.getIcon();
			// A non-empty icon is loaded with setBitmapFromYouKa; a null or empty one falls back
			// to a bundled resource URI chosen by type below.
			if (icon != null && icon.length() != 0) {
				FrescoUtils.setBitmapFromYouKa(holder.photo, icon);
			}

			// Type "1" shows the gender and age block and hides the member count and game icon;
			// groups get the reverse.
			if (info.getType().equals("1")) {// 显示人
				holder.group_member.setVisibility(View.GONE);
				holder.genderSexLayout.setVisibility(View.VISIBLE);
				holder.game.setVisibility(View.GONE);
				if (icon == null || icon.length() == 0) {
					FrescoUtils.setBitmapFromInternet(holder.photo,
							"res:///2130837685");
				}

			} else {// 显示群
				holder.genderSexLayout.setVisibility(View.GONE);
				holder.group_member.setVisibility(View.VISIBLE);
				holder.game.setVisibility(View.VISIBLE);
				if (icon == null || icon.length() == 0) {
					FrescoUtils.setBitmapFromInternet(holder.photo,
							"res:///2130837677");
				}
			}
			if (r.getName() != null) {
				holder.name.setText(r.getName());
				// An empty name is replaced by the row's number; a null name leaves the text view
				// as it was.
				if (r.getName().equals("")) {
					holder.name.setText(r.getNo());
				}
			}
			if (r.getAge() != null) {
				holder.age.setText(r.getAge());
			}
			if (r.getGender() != null) {
				// Gender arrives as a numeric string: 1 gives the male icon and background, while
				// 2 and any other value give the female ones.
				setGenderBg(Integer.valueOf(r.getGender()), holder);
			}
			if (r.getNum() != null && r.getMaxNum() != null) {
				// Shown as current/maximum, e.g. 12/50.
				holder.group_member.setText(r.getNum() + "/" + r.getMaxNum());
			}
			if (r.getGameId() != null) {
				// Game ids 1 to 3 map to their own icons and any other id to the default photo; a
				// null id leaves the icon unchanged.
				switch (Integer.valueOf(r.getGameId())) {
				case 1:
					holder.game.setImageResource(R.drawable.icon_lol);
					break;
				case 2:
					holder.game.setImageResource(R.drawable.icon_doat2);
					break;
				case 3:
					holder.game.setImageResource(R.drawable.icon_wow);
					break;
				default:
					holder.game.setImageResource(R.drawable.default_photo);
					break;
				}
			}
			return convertView;
		}

		public void setGenderBg(int genderId, SearchHandler holder) {
			if (1 == genderId) {
				holder.sex.setImageResource(R.drawable.male);
				holder.genderSexLayout.setBackgroundResource(R.drawable.male_bg);
			} else if (2 == genderId) {
				holder.sex.setImageResource(R.drawable.female);
				holder.genderSexLayout
						.setBackgroundResource(R.drawable.female_bg);
			} else {
				holder.sex.setImageResource(R.drawable.female);
				holder.genderSexLayout
						.setBackgroundResource(R.drawable.female_bg);
			}
		}

	}

	/**
	 * View holder kept in each row's tag so getView avoids repeated findViewById lookups.
	 */
	class SearchHandler {
		public SimpleDraweeView photo;
		public TextView age, name, group_member;
		public ImageView sex, game;
		public View line;
		public LinearLayout genderSexLayout;
	}
}
