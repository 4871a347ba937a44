/*
 * Shows users around the app's stored latitude and longitude as a pull-to-refresh list, fetched
 * from /users/find/around_user in pages of 20. onCreate requests page 1 and stores it under the
 * preference key nearby_user. onLoadMore advances that stored page before the reply arrives.
 * NearbyUserHandler merges each reply into the list according to the isRefresh and isLoadMore
 * flags. It ends the layout's spinners, and on any failure during load-more it calls
 * rollBackNearbyPage so the same page is asked for again. Tapping a row opens that player's
 * details.
 */
package com.fenlerio.sunflower.im.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlerio.sunflower.R;
import com.fenlerio.sunflower.application.SunflowerApp;
import com.fenlerio.sunflower.im.entity.NearbyPlayer;
import com.fenlerio.sunflower.im.ui.NearByUserAdapter;
import com.fenlerio.sunflower.main.BaseActivity;
import com.fenlerio.sunflower.net.JsonObjectRequestForResponse;
import com.fenlerio.sunflower.net.JsonUtil;
import com.fenlerio.sunflower.preference.SunflowerPreference;
import com.fenlerio.sunflower.ui.pullToRefresh.PullToRefreshLayout;
import com.fenlerio.sunflower.utils.CommonUtils;
import com.fenlerio.sunflower.utils.YKLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists users near the current location.
 *
 */
public class NearbyUserListActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, PullToRefreshLayout.OnRefreshLoadingMoreListener {
	private final String Tag = "NearbyUserListActivity";
	private TextView defaultMiddleTxt;
	private TextView defaultRightTxt;
	private ImageView defaultLeftTxt;
	private PullToRefreshLayout ptrl;
	private ListView mUserlist;
	private List<NearbyPlayer> mlist;
	private NearByUserAdapter adapter;
    /**
     * Set before a request and read by the handler to choose between replacing the list and
     * appending to it. Both are cleared once the reply is handled.
     */
    private boolean isRefresh = false;
    private boolean isLoadMore = false;
    /**
     * Set by a short load-more page. Only the JSON-error path reads it, to pick the load-more
     * finish code.
     */
    private boolean isLoadFinished = false;

	public List<NearbyPlayer> getMlist() {
		return mlist;
	}

	public void setMlist(List<NearbyPlayer> mlist) {
		this.mlist = mlist;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.private_setting_black_list);
		mlist = new ArrayList<NearbyPlayer>();
		adapter = new NearByUserAdapter(this, mlist);
		initView();
		getNearbyUser(1);
		SunflowerPreference.putInt(NearbyUserListActivity.this, "nearby_user", 1);
	}

	public void initView() {

		View v = findViewById(R.id.private_setting_blacklist_header);
		defaultLeftTxt = (ImageView) v.findViewById(R.id.default_goback);
		defaultLeftTxt.setClickable(true);
		defaultMiddleTxt = (TextView) v.findViewById(R.id.default_middle_txt);
		defaultRightTxt = (TextView) v.findViewById(R.id.default_right_text);

		defaultMiddleTxt.setText("附近的人");
		defaultRightTxt.setText("");
		defaultLeftTxt.setOnClickListener(this);

		View list = findViewById(R.id.list_private_setting);
		ptrl = ((PullToRefreshLayout) list.findViewById(R.id.refresh_view));
		ptrl.setOnRefreshListener(this);
		mUserlist = (ListView) list.findViewById(R.id.blacklsitview);
		mUserlist.setAdapter(adapter);
		mUserlist.setOnItemClickListener(this);
		ptrl.setOnRefreshListener(this);
	}

	/**
	 * The stored page in nearby_user is advanced by onLoadMore and rolled back on failure.
	 */
	public void getNearbyUser(int page) {
		try {
			Map<String, String> param = new HashMap<String, String>();
			param.put("p", String.valueOf(page));
			param.put("s", String.valueOf(20));
			param.put("lat", "" + SunflowerApp.getLat());
			param.put("lng", "" + SunflowerApp.getLng());
			param.put("range", "8000");
			new JsonObjectRequestForResponse(NearbyUserListActivity.this,
					0, "/users/find/around_user", param, new NearbyUserHandler(), false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@SuppressLint("HandlerLeak")
	class NearbyUserHandler extends Handler {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0: {
				JSONObject json = (JSONObject) msg.obj;
				try {
					if ("/users/find/around_user".equals(json.getString("url"))) {
						if ("0".equals(json.get("ret"))) {
							YKLog.e(Tag, "130" + json.toString());
							JSONArray ja = ((JSONArray) json.get("rows"));
							// Rows are converted to players by JsonUtil.
							List<NearbyPlayer> nplist = JsonUtil.jsonToNearbyPlayer(ja);
							// Load-more appends players not yet listed. Otherwise the new page
							// replaces the list, and on refresh, old players missing from it are
							// kept after it: old [A,B,C] and new [B,D] give [B,D,A,C].
							if (isLoadMore) {
								for (NearbyPlayer np : nplist) {
									if (!mlist.contains(np)) {
										mlist.add(np);
									}
								}
							} else {
								if (isRefresh) {
									for (NearbyPlayer np : mlist) {
										if (!nplist.contains(np)) {
											nplist.add(np);
										}
									}
								}
								setMlist(nplist);
							}
							YKLog.e(Tag, "165" + mlist.toString());
							mUserlist.requestLayout();
							if (isRefresh) {
								if (mUserlist != null) {
									ptrl.refreshFinish(0);
								}
								isRefresh = false;
							}
							if (isLoadMore) {
								ptrl.loadmoreFinish(0);
							}
							if (ja.length() < 20) {
								if (isLoadMore) {
									isLoadFinished = true;
								}
							}
							isLoadMore = false;
						} else {
							// A non-zero ret ends the refresh with code 1. For load-more it ends
							// with code 0 and undoes the page advance.
							Toast.makeText(NearbyUserListActivity.this, "刷新失败,网络超时", Toast.LENGTH_SHORT).show();
							if (isRefresh) {
								if (mUserlist != null) {
									ptrl.refreshFinish(1);
								}
								isRefresh = false;
							}
							if (isLoadMore) {
								ptrl.loadmoreFinish(0);
								rollBackNearbyPage();
								isLoadMore = false;
							}
						}
						if (adapter != null) {
							YKLog.e(Tag, "adapter is not null");
							adapter.setMlist(getMlist());
							adapter.notifyDataSetChanged();
						}
					}
				} catch (JSONException e) {
					// A parse error ends both spinners and resets both flags, whichever gesture
					// was running.
					Toast.makeText(NearbyUserListActivity.this, "刷新失败,请重试", Toast.LENGTH_SHORT).show();
					if (mUserlist != null) {
						ptrl.refreshFinish(1);
					}
					if (isLoadFinished) {
						ptrl.loadmoreFinish(0);
					} else {
						ptrl.loadmoreFinish(1);
					}
					if (isLoadMore) {
						rollBackNearbyPage();
					}
					isRefresh = false;
					isLoadMore = false;
					e.printStackTrace();
				}
			}
			break;
			case -1: {
				// Network failure: both pending gestures end with code 1, and a load-more also
				// gives back its page.
				if (isRefresh) {
					ptrl.refreshFinish(1);
					isRefresh = false;
				}
				if (isLoadMore) {
					ptrl.loadmoreFinish(1);
					rollBackNearbyPage();
					isLoadMore = false;
				}
			}
				break;
			}
		}
	}

	/**
	 * Steps the stored page back by one, but never below 1. A stored 3 becomes 2, so the next
	 * load-more requests page 3 again. A stored 1, or the -999 read for a missing key, is left as
	 * is.
	 */
	private void rollBackNearbyPage() {
		int page = SunflowerPreference.getInt(NearbyUserListActivity.this, "nearby_user");
		if (page > 1) {
			SunflowerPreference.putInt(NearbyUserListActivity.this, "nearby_user", page - 1);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Opens the tapped player's details by player id through CommonUtils.
		CommonUtils.goToPersonDetails(mlist.get(position).getPlayerId(), NearbyUserListActivity.this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.default_goback:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onRefresh(PullToRefreshLayout refreshView) {
		isRefresh = true;
		getNearbyUser(1);
	}

	@Override
	public void onLoadMore(PullToRefreshLayout refreshView) {
		// Set before the request, so the handler appends the reply instead of replacing the list.
		isLoadMore = true;
		int page = SunflowerPreference.getInt(NearbyUserListActivity.this, "nearby_user");
		// no stored page yet
		if (page == -999) {
			page = 1;
		}
		page += 1;
		getNearbyUser(page);
		SunflowerPreference.putInt(NearbyUserListActivity.this, "nearby_user", page);
	}
}
