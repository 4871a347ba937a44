/*
 * Shows a paged list fetched 20 rows at a time from /users/blackList in a pull-to-refresh
 * ListView. Every resume and every pull-down runs onRefresh, which reloads page 1. Pulling up runs
 * onLoadMore, which asks for the next page using a counter kept in the "nearby_group" preference.
 * accessServer queues the Volley request and passes a successful response to MyHandler on the main
 * thread. MyHandler then replaces or extends mlist according to the isRefresh and isLoadMore flags
 * and hands the list to BlacklistAdapter. A failed request steps the page counter back and stops
 * the indicators through finishLoading.
 */
package com.fenlerio.sunflower.personCenter.activity;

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
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.listener.Listener;
import com.fenlerio.sunflower.R;
import com.fenlerio.sunflower.im.entity.NearbyOrBlackList;
import com.fenlerio.sunflower.main.BaseActivity;
import com.fenlerio.sunflower.net.JsonObjectRequest;
import com.fenlerio.sunflower.net.JsonUtil;
import com.fenlerio.sunflower.net.RequestManager;
import com.fenlerio.sunflower.personCenter.adapter.BlacklistAdapter;
import com.fenlerio.sunflower.preference.SunflowerPreference;
import com.fenlerio.sunflower.ui.pullToRefresh.PullToRefreshLayout;
import com.fenlerio.sunflower.utils.CommonUtils;
import com.fenlerio.sunflower.utils.YKLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BlackListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
		PullToRefreshLayout.OnRefreshLoadingMoreListener {
	private ImageView defaultLeftTxt;
	private TextView defaultMiddleTxt;
	private TextView defaultRightTxt;
	private ListView mBlacklist;
	private PullToRefreshLayout ptrl;
	private BlacklistAdapter bAdapter;
	/**
	 * isRefresh and isLoadMore record which kind of request is in flight. MyHandler and
	 * finishLoading read them to choose how to merge rows and which indicator to stop, then clear
	 * them.
	 */
	private boolean isRefresh = false;
	private List<NearbyOrBlackList> mlist;
	private boolean isLoadMore = false;
	private boolean isLoadFinished = false;
	public List<NearbyOrBlackList> getMlist() {
		return mlist;
	}
	public void setMlist(List<NearbyOrBlackList> mlist) {
		this.mlist = mlist;
	}
	private MyHandler myHandler;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.private_setting_black_list);
		// Resets the page counter so a new screen starts from page 1; onRefresh repeats this on
		// each reload.
		SunflowerPreference.putInt(BlackListActivity.this, "nearby_group", 1);
		myHandler = new MyHandler();
		mlist = new ArrayList<NearbyOrBlackList>();
		initView();
	}
	public void initView(){
		View v = (View)findViewById(R.id.private_setting_blacklist_header);
		defaultLeftTxt =(ImageView) v.findViewById(R.id.default_goback);
		defaultLeftTxt.setClickable(true);
		defaultMiddleTxt = (TextView)v.findViewById(R.id.default_middle_txt);
		defaultRightTxt = (TextView)v.findViewById(R.id.default_right_text);
		defaultMiddleTxt.setText("黑名单");
		defaultRightTxt.setText("");
		defaultLeftTxt.setOnClickListener(this);
		
		View bl = (View)findViewById(R.id.list_private_setting);
		ptrl = ((PullToRefreshLayout) bl.findViewById(R.id.refresh_view));
		mBlacklist = (ListView)bl.findViewById(R.id.blacklsitview);
		mBlacklist.setOnItemClickListener(this);
		ptrl.setOnRefreshListener(this);
		// The list and adapter are rebuilt here, so a call from onNewIntent shows an empty list
		// until the next response arrives.
		mlist = new ArrayList<NearbyOrBlackList>();
		bAdapter = new BlacklistAdapter(BlackListActivity.this,mlist);
		mBlacklist.setAdapter(bAdapter);
		
		
	}
	/**
	 * Requests one page: p is the 1-based page number and s the page size, fixed at 20, which
	 * MyHandler also uses to detect the last page. The request sends cookies and goes on the
	 * shared RequestManager queue. The response listener only forwards the JSON to myHandler as
	 * message 1.
	 */
	public void accessServer(final int page){
		Map<String, String> param = new HashMap<String, String>();
		param.put("p", ""+page);
		param.put("s", "20");
		JsonObjectRequest jsonRequest = new JsonObjectRequest(
				Request.Method.GET, "/users/blackList", param,
				new Response.Listener<JSONObject>() {
    				@Override
    				public void onResponse(JSONObject response) {
    					Message msg = myHandler.obtainMessage();
						msg.what = 1;
						msg.obj = response;
						myHandler.sendMessage(msg);
    				}
                	},new Listener<Response.ErrorListener>() {

						@Override
						public void onSuccess(Response.ErrorListener response) {
			
						}
						@Override
						public void onError(VolleyError error) {
							super.onError(error);
							// The counter is stepped back only if it still names this failed page.
							// So a failed load-more of page 4 restores 3, and the next pull-up
							// asks for 4 again. Page 1 is never stepped down to 0.
							if (page > 1 && SunflowerPreference.getInt(BlackListActivity.this, "nearby_group") == page)
								SunflowerPreference.putInt(BlackListActivity.this, "nearby_group", page - 1);
							finishLoading();
							Toast.makeText(BlackListActivity.this, "网络超时", Toast.LENGTH_SHORT).show();
						}
						
					});

		jsonRequest.setSendCookie();
		RequestManager.getRequestQueue().add(jsonRequest);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.default_goback:
			finish();
			break;
		default:
			break;
		}
	}
	@Override
	public void onItemClick(AdapterView<?> l, View v, int position, long id) {
		CommonUtils.goToPersonDetails( mlist.get(position).getMemberId(),this, true);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Every return to this screen reloads from page 1 and replaces what was loaded before.
		onRefresh(ptrl);
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		myHandler = new MyHandler();
		mlist = new ArrayList<NearbyOrBlackList>();
		initView();
	}
	@Override
	public void onRefresh(PullToRefreshLayout refreshView) {
		isRefresh = true;
		SunflowerPreference.putInt(BlackListActivity.this, "nearby_group", 1);
		accessServer(1);
	}

	@Override
	public void onLoadMore(PullToRefreshLayout refreshView) {
		isLoadMore = true;
		// The preference holds the last page requested. -999 is read as no stored value and
		// treated as page 1. For example, a stored 3 asks for page 4 and stores 4. The counter is
		// written as soon as the request is queued and stepped back if the request fails.
		int page = SunflowerPreference.getInt(BlackListActivity.this, "nearby_group");
		if(page==-999)	page = 1;
		page++;
		accessServer(page);
		SunflowerPreference.putInt(BlackListActivity.this, "nearby_group",page);
	}

	/**
	 * Stops whichever indicator is running and clears its flag. It is used on network and parse
	 * failures, where MyHandler's own clean-up does not run.
	 */
	private void finishLoading() {
		if (isRefresh) {
			ptrl.refreshFinish(0);
			isRefresh = false;
		}
		if (isLoadMore) {
			ptrl.loadmoreFinish(0);
			isLoadMore = false;
		}
	}

	@SuppressLint("HandlerLeak")
	class MyHandler extends Handler {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				JSONObject json = (JSONObject) msg.obj;
				YKLog.d("JSONObject 146", json.toString());
				try {
					// Only a ret equal to the string "0" updates the list; any other value leaves
					// mlist and the indicators as they are.
					if ("0".equals(json.get("ret"))) {
						// 是否下拉刷新
						if (isRefresh) {
							mlist.clear();
						}
						List<NearbyOrBlackList> list = JsonUtil
								.jsonToNBlack(json.getJSONArray("rows"));
						YKLog.d("black", "150 --- >>" + mlist.toString());
						// 是否加载更多
						if (isLoadMore) {
							// Load-more appends only rows that are not already present, as judged
							// by equals, so rows repeated across pages are not duplicated.
							for (NearbyOrBlackList nob : list) {
								if (!mlist.contains(nob))
									mlist.add(nob);
							}
						} else {
							if (isRefresh) {
								for (NearbyOrBlackList nob : mlist) {
									if (!list.contains(nob))
										list.add(nob);
								}
							}
							// For a refresh or a first load, the parsed page becomes the new
							// mlist, and onItemClick indexes this list from now on.
							setMlist(list);
						}
						if (isRefresh) {
							if(mBlacklist!=null)	ptrl.refreshFinish(0);
							
							isRefresh = false;
						}

						if (isLoadMore) {
							ptrl.loadmoreFinish(0);
						}
						// A page of fewer than 20 rows (the size sent in accessServer) is taken as
						// the last page. isLoadFinished is only set when that short page came from
						// a load-more; isLoadMore is cleared after every page.
						if (list.size() < 20) {
							if (isLoadMore)
								isLoadFinished = true;
						}
						isLoadMore = false;
						// The adapter is pointed at the current mlist because setMlist above may
						// have swapped in a new list object.
						bAdapter.setMlist(getMlist());
						bAdapter.notifyDataSetChanged();
					}

				} catch (JSONException e) {
					e.printStackTrace();
					finishLoading();
					Toast.makeText(BlackListActivity.this, "数据异常", Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
		}
	}
}
