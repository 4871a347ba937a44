/*
 * Shows groups around the app's stored latitude and longitude as a pull-to-refresh list, fetched
 * from /users/fgroup/lookup in pages of 20. onCreate asks for page 1. Pull refresh, load-more, the
 * filter screen and the create-group screen each start another request, and every response is
 * parsed by a new NearbyGroupHandler. The flags isRefresh, isLoadMore, isFilter and isLoadFinished
 * are set before a request. The handler reads them to decide whether rows replace or extend the
 * list, and how to end the layout's spinners. The last requested page is kept in the preference
 * key nearby_group, not in a field, so onCreate resets it to 1.
 */
package com.fenlerio.sunflower.im.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlerio.sunflower.R;
import com.fenlerio.sunflower.application.SunflowerApp;
import com.fenlerio.sunflower.im.entity.Group;
import com.fenlerio.sunflower.im.ui.NearByGroupAdapter;
import com.fenlerio.sunflower.main.BaseActivity;
import com.fenlerio.sunflower.net.JsonObjectRequestForResponse;
import com.fenlerio.sunflower.personCenter.activity.NearbyOrblacklistItemActivity;
import com.fenlerio.sunflower.preference.SharePreferenceUtil;
import com.fenlerio.sunflower.preference.SunflowerPreference;
import com.fenlerio.sunflower.ui.pullToRefresh.PullToRefreshLayout;
import com.fenlerio.sunflower.utils.YKLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists groups near the current location.
 *
 */
public class NearbyGroupListActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, PullToRefreshLayout.OnRefreshLoadingMoreListener {
	private final String Tag = "NearbyGroupListActivity";
	private TextView defaultMiddleTxt;
	private TextView defaultRightTxt;
	private ImageView defaultLeftTxt;
	private TextView tvCreateGroup;
	private PullToRefreshLayout ptrl;
	private ListView mGrouplist;
	/**
	 * Backing list for the adapter. A response that does not append replaces this reference
	 * through setMlist, so the handler points the adapter at getMlist() again after each
	 * successful parse.
	 */
	private List<Group> mlist;
	private NearByGroupAdapter adapter;
	/**
	 * Set just before a request and read when its response arrives. Each is cleared once that
	 * response or a failure has been handled.
	 */
	private boolean isRefresh = false;
	private boolean isLoadMore = false;
	/**
	 * Set when a load-more or filtered reply has fewer than 20 rows. While it is true, onLoadMore
	 * returns without a request until a pull refresh clears it.
	 */
	private boolean isLoadFinished = false;
	/**
	 * True after a game filter is applied. The game query has no page number, so onLoadMore will
	 * not page it.
	 */
	private boolean isFilter = false;

	public List<Group> getMlist() {
		return mlist;
	}

	public void setMlist(List<Group> mlist) {
		this.mlist = mlist;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		YKLog.e(Tag, "onCreate");
		setContentView(R.layout.private_setting_black_list);
		mlist = new ArrayList<Group>();
		adapter = new NearByGroupAdapter(this, mlist, 1);
		initView();
		getNearbyGroup(1);
		// Records page 1 as the last requested page, so the first load-more asks for page 2.
		SunflowerPreference.putInt(NearbyGroupListActivity.this, "nearby_group", 1);
	}

	public void initView() {
		View v = findViewById(R.id.private_setting_blacklist_header);
		defaultLeftTxt = (ImageView) v.findViewById(R.id.default_goback);
		defaultLeftTxt.setClickable(true);
		defaultMiddleTxt = (TextView) v.findViewById(R.id.default_middle_txt);
		defaultRightTxt = (TextView) v.findViewById(R.id.default_right_text);

		defaultMiddleTxt.setText("附近的群组");
		defaultRightTxt.setText("筛选");
		defaultLeftTxt.setOnClickListener(this);
		defaultRightTxt.setOnClickListener(this);

		View bv = findViewById(R.id.default_bottom);
		bv.setVisibility(View.VISIBLE);
		tvCreateGroup = (TextView) bv.findViewById(R.id.tv_mid);
		tvCreateGroup.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				createGroup();
			}
		});

		View list = findViewById(R.id.list_private_setting);
		ptrl = ((PullToRefreshLayout) list.findViewById(R.id.refresh_view));
		ptrl.setOnRefreshListener(this);
		mGrouplist = (ListView) list.findViewById(R.id.blacklsitview);
		mGrouplist.setAdapter(adapter);

		// This anonymous listener, not the activity's own onItemClick, is the one attached to the
		// list. It checks the viewer's role by comparing the stored user id first with the creator
		// id and then with each member id.
		mGrouplist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				YKLog.d("NearbyGroupListActivity", "position=" + position);
				YKLog.d("NearbyGroupListActivity", "groupid=" + mlist.get(position).getGroupId());
				Group group = mlist.get(position);
				Intent intent = new Intent();
				intent.setClass(NearbyGroupListActivity.this, GroupDetailActivity.class);

				// type_id: 2 = creator, 1 = member, 0 = not a member
				if (!SharePreferenceUtil.getInstance().getUserId()
						.equals(group.getCreatorId())) {
					boolean isBreak = false;
					// getMemberId() must not be null, or this for-each throws a
					// NullPointerException.
					for (String mid : group.getMemberId()) {
						if (mid.equals(SharePreferenceUtil.getInstance().getUserId())) {
							intent.putExtra("type_id", 1);
							isBreak = true;
							break;
						}
					}
					if (!isBreak) {
						intent.putExtra("type_id", 0);
					}
				} else {
					intent.putExtra("type_id", 2);
				}
				intent.putExtra("group_id", mlist.get(position).getGroupId());
				startActivity(intent);
			}
		});
	}

	/**
	 * The handler treats fewer than 20 rows as the last page, so the size sent here and the 20
	 * checked there must match.
	 */
	public void getNearbyGroup(int page) {
		YKLog.i(Tag, "getNearbyGroup page=" + page);
		try {
			Map<String, String> param = new HashMap<String, String>();
			param.put("p", String.valueOf(page));
			param.put("s", String.valueOf(20));
			param.put("lat", "" + SunflowerApp.getLat());
			param.put("lng", "" + SunflowerApp.getLng());
			param.put("range", "8000");
			new JsonObjectRequestForResponse(NearbyGroupListActivity.this,
					0, "/users/fgroup/lookup", param, new NearbyGroupHandler(), false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends neither p nor s, so the reply is treated as a single page.
	 */
	public void getNearbyGroupByGameId(String id) {
		YKLog.i(Tag, "getNearbyGroup By Gameid");
		try {
			Map<String, String> param = new HashMap<String, String>();
			param.put("gameId", id);
			param.put("lat", "" + SunflowerApp.getLat());
			param.put("lng", "" + SunflowerApp.getLng());
			param.put("range", "8000");
			new JsonObjectRequestForResponse(NearbyGroupListActivity.this,
					0, "/users/fgroup/lookup", param, new NearbyGroupHandler(), false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.default_goback:
			finish();
			break;
		case R.id.default_right_text:
			filter();
			break;
		default:
			break;
		}
	}

	@SuppressLint("HandlerLeak")
	class NearbyGroupHandler extends Handler {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0: {
				// msg.obj carries the parsed response. Its url field is checked so that only
				// lookup replies are applied.
				JSONObject json = (JSONObject) msg.obj;
				try {
					if ("/users/fgroup/lookup".equals(json.getString("url"))) {
						// json.get returns the stored value unchanged, so ret must be the string
						// "0". Any other value goes to finishLoading.
						if ("0".equals(json.get("ret"))) {
							JSONArray ja = ((JSONArray) json.get("rows"));
							YKLog.e(Tag, "" + ja.toString());
							YKLog.i(Tag, "Json array len = " + ja.length());
							List<Group> groupList = new ArrayList<Group>();
							for (int i = 0; i < ja.length(); i++) {
								Group group = new Group();
								JSONObject joid = (JSONObject) ja.get(i);
								if (!joid.isNull("fgId")) {
									YKLog.e(Tag, "enter fgId set --->181");
									group.setGroupId(joid.getString("fgId"));
								}
								if (!joid.isNull("groupName")) {
									group.setGroupName(joid.getString("groupName"));
								}
								if (!joid.isNull("groupIcon")) {
									group.setGroupImageURL(joid.getString("groupIcon"));
								}
								if (!joid.isNull("groupNo")) {
									group.setGroupNo(joid.getString("groupNo"));
								}
								// When both groupIcon and figureUrl are present, figureUrl is
								// applied second and wins.
								if (!joid.isNull("figureUrl")) {
									group.setGroupImageURL(joid.getString("figureUrl"));
								}
								if (!joid.isNull("distance")) {
									group.setDistance(joid.getString("distance"));
								}
								if (!joid.isNull("num")) {
									group.setActiveNum(joid.getInt("num"));
								}
								if (!joid.isNull("maxnum")) {
									group.setMemberNum(joid.getInt("maxnum"));
								}
								if (!joid.isNull("ownerId")) {
									group.setCreatorId(joid.getString("ownerId"));
								}
								if (!joid.isNull("gameId")) {
									// The gameId value is stored as the group's game name
									// unchanged.
									group.setGameName(joid.getString("gameId"));
								}
								groupList.add(group);
							}
							// Outside load-more the old rows are dropped. Load-more instead
							// appends only rows that contains() does not already find in the list.
							if (!isLoadMore) {
								mlist.clear();
							}
							if (isLoadMore) {
								for (Group group : groupList) {
									if (!mlist.contains(group)) {
										mlist.add(group);
									}
								}
							} else {
								if (isRefresh) {
									for (Group group : mlist) {
										if (!groupList.contains(group)) {
											groupList.add(group);
										}
									}
								}
								setMlist(groupList);
							}
							mGrouplist.requestLayout();
							if (isRefresh) {
								if (mGrouplist != null) {
									ptrl.refreshFinish(0);
								}
								isRefresh = false;
							}
							// Success paths pass 0. finishLoading passes 1. A load that was not
							// load-more also passes 1 here.
							if (isLoadMore) {
								ptrl.loadmoreFinish(0);
							} else {
								ptrl.loadmoreFinish(1);
							}
							// A short page ends paging. For example, a load-more of page 3 that
							// returns 7 rows sets isLoadFinished.
							if (ja.length() < 20) {
								if (isLoadMore || isFilter) {
									YKLog.e(Tag, "296 isLoadMore = " + isLoadMore + ",  isFilter" + isFilter);
									isLoadFinished = true;
								}
							}
							// Cleared only after the append branch and the finish call above have
							// read it.
							isLoadMore = false;
						} else {
							finishLoading();
						}
						// This also runs after a non-zero ret, so the adapter is refreshed with
						// the unchanged list.
						if (adapter != null) {
							adapter.setMlist(getMlist());
							adapter.notifyDataSetChanged();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					finishLoading();
				}
			}

			break;
			// Request failure: ends any pending spinner and leaves the list as it is.
			case -1:
				finishLoading();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Ends whichever gesture is pending with code 1 and clears its flag. The stored page number
	 * stays advanced.
	 */
	private void finishLoading() {
		if (isRefresh) {
			ptrl.refreshFinish(1);
			isRefresh = false;
		}
		if (isLoadMore) {
			ptrl.loadmoreFinish(1);
			isLoadMore = false;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("uId", mlist.get(arg2).getGroupId());
		intent.setClass(this, NearbyOrblacklistItemActivity.class);
		intent.putExtra("nearby_blacklist_details", 2);
		startActivity(intent);
	}

	public void filter() {
		Intent intent = new Intent(this, GroupFilterActivity.class);
		// Request code 1. onActivityResult applies the chosen game only when the filter screen
		// returns result code 1.
		startActivityForResult(intent, 1);
	}
	
	public void createGroup() {
		Intent intent = new Intent();
		intent.putExtra("group_type", 0);
		intent.setClass(NearbyGroupListActivity.this, GroupCreateActivity.class);
		startActivityForResult(intent, 2);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1 && resultCode == 1) {
			// data must be non-null here, since getStringExtra is called on it.
			String gid = data.getStringExtra("gameid");
			YKLog.d("NearbyGroupListActivity", "gid=" + gid);
			isFilter = true;
			getNearbyGroupByGameId(gid);

		} else if(requestCode == 2 && resultCode == -1) {
			getNearbyGroup(1);
		}
	}

	@Override
	public void onRefresh(PullToRefreshLayout refreshView) {
		// A pull-down leaves filter mode and starts the pages again.
		isRefresh = true;
		// Clearing isLoadFinished lets load-more page again after a short last page.
		isLoadFinished = false;
		isFilter = false;
		getNearbyGroup(1);
	}

	@Override
	public void onLoadMore(PullToRefreshLayout refreshView) {
		// Filtered results and finished paging end the gesture at once with code 0 and send no
		// request.
		if (isFilter || isLoadFinished) {
			refreshView.loadmoreFinish(0);
			return;
		}
		isLoadMore = true;
		// Example: a stored 2 gives a request for page 3, and 3 is then stored. A missing key
		// reads as -999, which is treated as 1, so page 2 is requested.
		int page = SunflowerPreference.getInt(NearbyGroupListActivity.this, "nearby_group");
		// no stored page yet
		if (page == -999) {
			page = 1;
		}
		page += 1;
		getNearbyGroup(page);
		SunflowerPreference.putInt(NearbyGroupListActivity.this, "nearby_group", page);
	}
}
