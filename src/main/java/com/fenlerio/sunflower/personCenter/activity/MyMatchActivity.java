/*
 * Shows match history from /match/hist in a pull-to-refresh list, and tapping a row opens
 * MatchDetailsActivity with that row's roomId. Every load goes through LoadDateFromServer. The
 * reply comes back to MyMatchActivityHandle as a message; the handler parses it into MatchHist
 * rows, merges them into histList and refreshes MatchHistAdapter, which draws straight from
 * histList. The onRefresh and onLoadMore flags are set before the request and tell the handler
 * where new rows go and which pull gesture to close. Page 1 is requested on every resume and
 * pull-down; load-more uses the page field.
 */
package com.fenlerio.sunflower.personCenter.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.fenlerio.sunflower.R;
import com.fenlerio.sunflower.main.BaseActivity;
import com.fenlerio.sunflower.net.JsonObjectRequestForResponse;
import com.fenlerio.sunflower.personCenter.entity.MatchHist;
import com.fenlerio.sunflower.ui.pullToRefresh.PullToRefreshLayout;
import com.fenlerio.sunflower.utils.CommonUtils;
import com.fenlerio.sunflower.utils.FrescoUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的-> 我的匹配
 */
public class MyMatchActivity extends BaseActivity implements PullToRefreshLayout.OnRefreshLoadingMoreListener{
	private ListView listView;
	private MatchHistAdapter mAdapter;
	private PullToRefreshLayout ptrl;//刷新
	private boolean onRefresh;//刷新
	private boolean onLoadMore;//加载
	/**
	 * Rows in display order. List positions index straight into this list, both in getView and in
	 * the item click listener.
	 */
	private List<MatchHist.Rows> histList;
	private int page =2;//初始page为2，方便加载更多数据
	private MyMatchActivityHandle mHandler;
	private Gson gson;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_match_activity);
		
		initView();
	}
	
	private void initView(){
		((TextView)findViewById(R.id.tv_title)).setText("我的匹配");
		findViewById(R.id.tv_more).setVisibility(View.GONE);
		ImageView iv_goback = (ImageView)findViewById(R.id.iv_goback);
		iv_goback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		View v = findViewById(R.id.list_pr_my_match);
		ptrl = (PullToRefreshLayout) v.findViewById(R.id.refresh_view);
		listView = (ListView) v.findViewById(R.id.pr_listview);
		
		gson = new Gson();
		mHandler = new MyMatchActivityHandle();
		histList = new ArrayList<MatchHist.Rows>();
		
		mAdapter = new MatchHistAdapter();
		
		listView.setAdapter(mAdapter);
		ptrl.setOnRefreshListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long arg3) {
				Intent intent = new Intent();
				// The position maps directly to histList because the adapter reads histList
				// itself, with no copy or filter in between.
				intent.putExtra("roomId", histList.get(position).getRoomId());
				intent.setClass(MyMatchActivity.this, MatchDetailsActivity.class);
				startActivity(intent);
			}
		});
	}
	
	
	private void LoadDateFromServer(int pageNum) {
		try {
			Map<String, String> param = new HashMap<String, String>();
			// The page number goes out as the query parameter "p".
			param.put("p", new StringBuilder(String.valueOf(pageNum)).toString());
			// The reply is posted to mHandler. Its what is the request method and its obj is a
			// JSONObject carrying the url, which is how handleMessage picks this reply out.
			new JsonObjectRequestForResponse(this,
					Request.Method.GET, "/match/hist", param,
					mHandler, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 下拉刷新事件监听
	 */
	@Override
	public void onRefresh(PullToRefreshLayout refreshView) {
		onRefresh = true;
		LoadDateFromServer(1); // 加载最新数据	
	}
	
	
	/**
	 * 上拉加载更多事件监听
	 */
	@Override
	public void onLoadMore(PullToRefreshLayout refreshView) {
		onLoadMore = true;
		LoadDateFromServer(page); //加载更多数据	
	}
	
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// Neither flag is set here, so the handler treats the reply like a refresh: new rows go to
		// the front and no gesture is closed.
		LoadDateFromServer(1); // 加载最新数据	
	}

	
	private class MyMatchActivityHandle extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// Only GET replies are acted on; a POST reply is ignored.
			switch (msg.what) {
			case Request.Method.POST:
				break;

			case Request.Method.GET:
				try {
					if ("/match/hist".equals(((JSONObject) msg.obj)
							.getString("url"))) {
						handleMatchHistFromServer(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}
		}
		
		/**
		 * Closes only the gesture whose flag is set, passing status 0, and clears that flag so a
		 * later reply doesn't close it again.
		 */
		private void finishPull() {
			if (onRefresh) {
				ptrl.refreshFinish(0);
				onRefresh = false;
			}
			if (onLoadMore) {
				ptrl.loadmoreFinish(0);
				onLoadMore = false;
			}
		}
		
		/**
		 * 加载我的匹配数据
		 * @param msg
		 */
		private void handleMatchHistFromServer(Message msg){
			JSONObject json = (JSONObject) msg.obj;
			
			try {
				// A "ret" of "0" counts as success; anything else shows a toast and only closes
				// the pending gesture.
				if (json.get("ret").equals("0")) {
					MatchHist matchHist = gson.fromJson(json.toString(),
							MatchHist.class);
					List<MatchHist.Rows> rows = matchHist.getRows();
					
					// An empty list takes the whole page as is. Otherwise a row is skipped when
					// its roomId is already listed. A refresh or reload puts new rows at the front; a
					// load-more appends them.
					if(histList.size() != 0){
						int insertAt = 0;
						for (MatchHist.Rows row : rows) {
							Boolean isExist = false;
							
							for (int i = 0; i < histList.size(); i++) {
								MatchHist.Rows range = histList.get(i);
								if (range.getRoomId().equals(row.getRoomId())) {
									isExist = true;
								}
							}
							if (!isExist) {
								if (!onLoadMore) {
									// Each new row is inserted after the ones placed before it, so
									// new rows keep their server order at the top.
									histList.add(insertAt++, row);
								} else {
									histList.add(row);
								}
							}
						}
					} else {
						histList.addAll(rows);
					}
					
					
					// The page advances only on a full load-more page of 20. For example, with
					// page 2 a load-more returning 20 rows makes the next one ask for page 3. With
					// 12 rows page stays 2, so the next load-more asks for page 2 again and
					// duplicates are skipped by roomId.
					if (onLoadMore && (rows.size() == 20)) {
						page++;
					}
					
					
					
					// The list is redrawn and the gesture closed in a posted Runnable, after
					// histList has been fully updated.
					runOnUiThread(new Runnable() {// 转主线程
						@Override
						public void run() {
							if (listView == null) {
								onRefresh = false;
								onLoadMore = false;
								return;
							} else {
								mAdapter.notifyDataSetChanged();
							}

							finishPull();
						}
					});
					
					
					
				} else {
					Toast.makeText(MyMatchActivity.this, "加载失败，请重试", Toast.LENGTH_SHORT).show();
					finishPull();
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
				finishPull();
			}
		}
	}
	
	
	private class MatchHistAdapter extends BaseAdapter{
		
		private MatchHistItemHolder holder;
		
		@Override
		public int getCount() {
			return histList.size();
		}

		@Override
		public Object getItem(int position) {
			return histList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row view is inflated only when none is recycled. Its child views are cached in
			// a holder set as the tag, so a recycled view skips the lookups.
			if(convertView == null){			
				convertView = LayoutInflater.from(MyMatchActivity.this).inflate(R.layout.item_match_hist, null);
				holder = new MatchHistItemHolder();
				holder.avatar =	(SimpleDraweeView) convertView.findViewById(R.id.iv_photo);
				holder.gameAvatar = (ImageView)convertView.findViewById(R.id.iv_game_img);
				holder.timeTitle =(TextView)convertView.findViewById(R.id.tv_team_title);
				holder.timeSize =(TextView)convertView.findViewById(R.id.tv_time_size);
				holder.date =(TextView)convertView.findViewById(R.id.tv_date);
				holder.time =(TextView)convertView.findViewById(R.id.tv_time);
				convertView.setTag(holder);	
			}else{
				holder = (MatchHistItemHolder)convertView.getTag();
			}
			
			try {
				final MatchHist.Rows rows = histList.get(position);
				// The avatar shows the captain's figure URL, and tapping it opens that captain's
				// profile by user id.
				FrescoUtils.setBitmapFromYouKa(holder.avatar,rows.getCaptain().getFigureUrl());
				
				holder.avatar.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						CommonUtils.goToPersonDetails(rows.getCaptain().getUserId(),MyMatchActivity.this);
					}
				});
				
				
				holder.timeTitle.setText(rows.getTitle());
				// Team size is shown with the 人 suffix, e.g. 5 becomes "5人".
				holder.timeSize.setText(new StringBuilder(String.valueOf(rows.getTeamsize())).append("人").toString());
				
				// createTime is split on a space. The first part goes to the date view and the
				// second to the time view.
				String[] strings = rows.getCreateTime().split(" ");
				
				holder.date.setText(strings[0]);
				
				holder.time.setText(strings[1]);
				
				// Game ids 1, 2 and 3 map to their own icons; any other number gets the default
				// image.
				switch (Integer.valueOf(rows.getGameId())) {
				case 1:
					holder.gameAvatar.setImageResource(R.drawable.icon_lol);
					break;
				case 2:
					holder.gameAvatar.setImageResource(R.drawable.icon_doat2);
					break;
				case 3:
					holder.gameAvatar.setImageResource(R.drawable.icon_wow);
					break;

				default:
					holder.gameAvatar.setImageResource(R.drawable.default_photo);
					break;
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			
			return convertView;
		}
	}
	
	private class MatchHistItemHolder{
		SimpleDraweeView avatar;
		ImageView gameAvatar;
		TextView timeTitle;
		TextView timeSize;
		TextView date;
		TextView time;
	}
}
