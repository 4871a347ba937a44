/*
 * Lists rewarders fetched 20 per page from /users/rewarders in a pull-to-refresh list, with a
 * search box that filters by name. getRewards sends the request, and FansHandler passes replies
 * for that URL to handleFansJson. That method merges rows into mFanslist, closes the pull gesture
 * and, when a search has been made, refilters. mFanslist holds everything loaded; once the search
 * text changes, mShownFans holds the filtered subset that the adapter and item clicks use. The
 * load-more page lives in the "reward" preference, and each resume triggers a refresh after a 500
 * ms delay.
 */
package com.fenlerio.sunflower.personCenter.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.fenlerio.sunflower.R;
import com.fenlerio.sunflower.community.entity.Reward;
import com.fenlerio.sunflower.im.IMActivity;
import com.fenlerio.sunflower.im.ui.CharacterParser;
import com.fenlerio.sunflower.im.ui.ClearEditText;
import com.fenlerio.sunflower.main.BaseActivity;
import com.fenlerio.sunflower.net.JsonObjectRequestForResponse;
import com.fenlerio.sunflower.net.JsonUtil;
import com.fenlerio.sunflower.personCenter.ui.MyRewardedAdapter;
import com.fenlerio.sunflower.preference.SunflowerPreference;
import com.fenlerio.sunflower.ui.pullToRefresh.PullToRefreshLayout;
import com.fenlerio.sunflower.utils.CommonUtils;
import com.fenlerio.sunflower.utils.YKLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyRewardedActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, PullToRefreshLayout.OnRefreshLoadingMoreListener,
		IMActivity.SearchToFragmentListener {
	private static final String Tag = "FansFragment";
	private ListView flView;
	private MyRewardedAdapter adapter;

	private PullToRefreshLayout ptrl;
	private ImageView topLeftImg;
	private TextView topMiddleTxt;
	private TextView topRightTxt;

	private ClearEditText search;

	private FansHandler handler;
	List<Reward> mFanslist;// 列表数据
	/**
	 * Null until the search text first changes. After that it is the list the adapter shows and
	 * the one item clicks index into.
	 */
	private List<Reward> mShownFans;
	private boolean iRefresh = false;
	private boolean iLoadMore = false;
	/**
	 * Set when a load-more reply has fewer than 20 rows.
	 */
	private boolean isLoadFinished = false;

	public List<Reward> getmFanslist() {
		return mFanslist;
	}

	public void setmFanslist(List<Reward> mFanslist) {
		this.mFanslist = mFanslist;
	}

	public ListView getFlView() {
		return flView;
	}

	public void setFlView(ListView flView) {
		this.flView = flView;
	}

	public MyRewardedAdapter getAdapter() {
		return adapter;
	}

	public void setAdapter(MyRewardedAdapter adapter) {
		this.adapter = adapter;
	}

	/** 获取打赏用户 */
	public void getRewards(int page) {
		try {
			// 拼接收参
			Map<String, String> param = new HashMap<String, String>();
			param.put("p", String.valueOf(page));
			// "s" is the page size. It matches the 20-row check in handleFansJson that decides
			// whether loading has reached the end.
			param.put("s", "20");
			new JsonObjectRequestForResponse(this, Request.Method.GET,
					"/users/rewarders", param, handler, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.person_center_funs_reward);

		handler = new FansHandler();
		mFanslist = new ArrayList<Reward>();
		// The first page is requested before the list view exists. The reply goes to handler, and
		// the rows land in mFanslist, which the adapter is given below.
		getRewards(1);

		// Resets the stored load-more page, so the first load-more after opening asks for page 2.
		SunflowerPreference.putInt(this, "reward", 1);

		initView();

		adapter = new MyRewardedAdapter(this, handler);
		// The adapter is handed mFanslist itself, so rows merged later show up after
		// notifyDataSetChanged without another setData.
		adapter.setData(getmFanslist());

		View v = findViewById(R.id.list_pc_fans);
		ptrl = (PullToRefreshLayout) v.findViewById(R.id.refresh_view);
		flView = (ListView) v.findViewById(R.id.fr_listview);
		flView.setAdapter(adapter);
		flView.setOnItemClickListener(this);
		ptrl.setOnRefreshListener(this);
	}

	public void initView() {
		topLeftImg = (ImageView) findViewById(R.id.iv_goback);
		topMiddleTxt = (TextView) findViewById(R.id.tv_title);
		topRightTxt = (TextView) findViewById(R.id.tv_more);
		topRightTxt.setText("");
		topMiddleTxt.setText("打赏");
		topLeftImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		search = (ClearEditText) findViewById(R.id.fr_filter_edit);
		search.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Every text change refilters and replaces the adapter's data. An empty query
				// keeps every row, since any name contains the empty string.
				searchData(s.toString().trim());
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {
			}

		});
	}

	/**
	 * 下拉刷新事件监听
	 */
	public void onRefresh(PullToRefreshLayout refreshView) {
		iRefresh = true;
		SunflowerPreference.putInt(this, "reward", 1);
		getRewards(1); // 加载最新数据
	}

	/**
	 * 上拉加载更多事件监听
	 */
	public void onLoadMore(PullToRefreshLayout refreshView) {
		iLoadMore = true;
		// The load-more page is kept in the "reward" preference, not in a field. -999 is
		// treated as page 1, so the first load-more asks for page 2. The stored value grows with
		// every load-more and steps back when the server rejects it; onRefresh resets it to 1.
		int page = SunflowerPreference.getInt(this, "reward");
		if (page == -999) {
			page = 1;
		}

		page++;

		getRewards(page); // 加载更多数据

		SunflowerPreference.putInt(this, "reward", page);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		YKLog.e("FansFragment", "onItemClick enter");
		// Once a search has been made, positions refer to the filtered list, not the full one.
		Reward f = (mShownFans != null ? mShownFans : mFanslist).get(position);
		CommonUtils.goToPersonDetails(f.getMemberId(), this);
	}

	/**
	 * 主线程处理打赏用户返回数据
	 * 
	 * @param msg
	 */
	public void handleFansJson(Message msg) {
		JSONObject json = (JSONObject) msg.obj;
		YKLog.e(Tag, json.toString());
		try {
			if (json.get("ret").equals("0")) {
				JSONArray ja = (JSONArray) json.get("rows");
				YKLog.i(Tag, "Json array len = " + ja.length());

				// A refresh empties the list and refills it from page 1, so the duplicate check
				// below only drops repeats within this reply.
				if (iRefresh)
					getmFanslist().clear();

				int insertAt = 0;
				for (int i = 0; i < ja.length(); i++) {
					JSONObject joid = (JSONObject) ja.get(i);

					Reward fans = JsonUtil.jsonToReward(joid);

					boolean isExist = false;
					Iterator<Reward> fansIt = getmFanslist().iterator();
					while (fansIt.hasNext()) {
						Reward range = (Reward) fansIt.next();
						String uid = range.getPraiseId();
						// Rows count as the same when their praiseId values match.
						if (uid.equals(fans.getPraiseId())) {
							isExist = true;
							break;
						}
					}

					if (iRefresh && !isExist) { // 刷新
						// Each row is inserted after the ones placed before it, so a refresh of
						// A, B, C is shown as A, B, C.
						mFanslist.add(insertAt++, fans);
					} else if (!isExist) { // 加载更多，增加未重复数据
						mFanslist.add(fans);
					}
				}

				flView.requestLayout();

				// 下拉刷新
				if (iRefresh) {
					if (flView != null) {
						ptrl.refreshFinish(0);
					}
					iRefresh = false;
				}

				// 加载成功
				if (iLoadMore) {
					ptrl.loadmoreFinish(0);
				}

				// 根据服务器返回决定是否加载到底
				if (ja.length() < 20) {
					if (iLoadMore) {
						isLoadFinished = true; // 数据加载完毕
					}
				}
				iLoadMore = false;
			} else {
				Toast.makeText(this, "刷新失败,网络超时", Toast.LENGTH_SHORT).show();
				// 下拉刷新
				if (flView != null) {
					// Status 1 is passed to close the refresh gesture as a failure.
					ptrl.refreshFinish(1);
				}
				iRefresh = false;

				// 加载失败
				if (iLoadMore) {
					ptrl.loadmoreFinish(1);
					int page = SunflowerPreference.getInt(this, "reward");
					if (page > 1) {
						SunflowerPreference.putInt(this, "reward", page - 1);
					}
					iLoadMore = false;
				}
			}

			if (adapter != null) {
				adapter.notifyDataSetChanged();
				if (mShownFans != null) {
					// Reapplies the current search text so the filtered list also picks up the
					// newly merged rows.
					searchData(search.getText().toString().trim());
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 根据输入框中的值来过滤数据并更新ListView
	 * 
	 * @param content
	 */
	@SuppressLint("DefaultLocale")
	@Override
	public void searchData(String content) {
		YKLog.e(Tag, "865 content = " + content);
		CharacterParser characterParser = CharacterParser.getInstance();

		List<Reward> funsList = new ArrayList<Reward>();
		for (Iterator iterator = getmFanslist().iterator(); iterator.hasNext();) {
			Reward fan = (Reward) iterator.next();
			// 名称匹配、
			if (fan.getMemberName().equals(content) // 名称相等
					// 名称模糊化
					|| fan.getMemberName().toLowerCase()
							.contains(content.toLowerCase())
					// 名称拼音转换
					|| characterParser.getSelling(fan.getMemberName())
							.startsWith(content)) {
				funsList.add(fan);
			}
		}

		mShownFans = funsList;
		adapter.setData(funsList);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Schedules a single refresh 500 ms after each resume. The task cancels its own timer, so
		// it runs once.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				timer.cancel();
				onRefresh(ptrl);
			}
			// delay为执行run()方法之前延迟多少毫秒
		}, 500);
	}

	private class FansHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// msg.what carries the request method; only GET replies for /users/rewarders reach
			// handleFansJson.
			switch (msg.what) {
			case Request.Method.POST:
				break;

			case Request.Method.GET:
				JSONObject json = (JSONObject) msg.obj;
				try {
					if ("/users/rewarders".equals(json.getString("url"))) {
						YKLog.e(Tag, "239" + msg.obj.toString());
						handleFansJson(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}
		}
	}
}
