/*
 * Lists the comment messages held by SunflowerApp.hxSDKHelper in a swipe-to-delete list and
 * reloads them whenever a "NewsComing" broadcast arrives. onCreate runs initData before initView
 * so the adapter has a list to count, then runs refreshView, which needs mAdapter_2 from initView.
 * The receiver is registered last and unregistered in onDestroy. Tapping a row opens
 * DynamicDetailActivity for that comment, tapping a photo opens the sender's profile, and binding
 * a row marks its message read.
 */
package com.fenlerio.sunflower.im.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fenlerio.sunflower.R;
import com.fenlerio.sunflower.application.SunflowerApp;
import com.fenlerio.sunflower.community.activity.DynamicDetailActivity;
import com.fenlerio.sunflower.im.entity.CommentMessage;
import com.fenlerio.sunflower.main.BaseActivity;
import com.fenlerio.sunflower.ui.RefreshAndSwipListView.PullToRefreshSwipeMenuListView;
import com.fenlerio.sunflower.ui.RefreshAndSwipListView.SwipeMenu;
import com.fenlerio.sunflower.ui.RefreshAndSwipListView.SwipeMenuCreator;
import com.fenlerio.sunflower.ui.RefreshAndSwipListView.SwipeMenuItem;
import com.fenlerio.sunflower.utils.CommonUtils;
import com.fenlerio.sunflower.utils.FrescoUtils;
import com.fenlerio.sunflower.utils.ViewTools;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CommentMessageActivity extends BaseActivity{
	private PullToRefreshSwipeMenuListView newsList;

	private List<CommentMessage> commentMessages;

	private ImageView rl_goback;
	private mAdapter mAdapter_2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_msg_acticity);
		initData();
		initView();
		refreshView();
		initMyBroadcastSeceiver();
	}
	
	private void initMyBroadcastSeceiver(){
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("NewsComing");
		// The null check keeps the receiver from being registered twice; onDestroy resets it to
		// null after unregistering.
		if(broadcastReceiver == null){
			broadcastReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					refreshView();
				}};
				registerReceiver(broadcastReceiver, intentFilter);
		}
	}

	private void initView() {
		TextView textView = (TextView) findViewById(R.id.tv_title);
		textView.setText("动态消息");
		rl_goback = (ImageView) findViewById(R.id.iv_goback);
		mOnClickListener clickListener = new mOnClickListener();
		rl_goback.setOnClickListener(clickListener);
		TextView  tvRight= (TextView) findViewById(R.id.tv_more);
		tvRight.setVisibility(View.GONE);
		
		newsList = (PullToRefreshSwipeMenuListView) findViewById(R.id.lv_news_list);
		// Pull refresh and load-more are turned off, so new data arrives only through the
		// broadcast.
		newsList.setPullRefreshEnable(false);
		newsList.setPullLoadEnable(false);

		// step 1. create a MenuCreator
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {

				// create "delete" item
				SwipeMenuItem deleteItem = new SwipeMenuItem(
						CommentMessageActivity.this);
				// set item background
				deleteItem.setBackground(new ColorDrawable(Color.rgb(0xFF, 0x39,0x30)));
				// set item width
				deleteItem.setWidth(ViewTools.dip2px(getApplicationContext(), 80));
				// set item title
				deleteItem.setTitle("删除");
				// set item title fontsize
				deleteItem.setTitleSize(18);
				// set item title font color
				deleteItem.setTitleColor(Color.WHITE);
				// add to menu
				menu.addMenuItem(deleteItem);
			}
		};
		// set creator
		newsList.setMenuCreator(creator);

		// Removes the swiped message from the list the helper returned and redraws the rows.
		newsList.setOnMenuItemClickListener(new PullToRefreshSwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {
				commentMessages.remove(position);
				mAdapter_2.notifyDataSetChanged();
			}
		});
		newsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int postion,
					long arg3) {
				// the list's header takes position 0
				CommentMessage commentMessage = commentMessages.get(postion-1);
				Intent intent = new Intent();
				// The comment id is sent under the "dynamic_id" extra that DynamicDetailActivity
				// reads.
				intent.putExtra("dynamic_id", commentMessage.getCommentId());
				intent.setClass(CommentMessageActivity.this, DynamicDetailActivity.class);
				startActivity(intent);
			}
		});

		mAdapter_2 = new mAdapter();
		newsList.setAdapter(mAdapter_2);
	}

	private void initData() {
		// Runs on every refresh, replacing the list reference so the adapter reads the latest
		// messages.
		commentMessages = SunflowerApp.hxSDKHelper.getCommentMessages();
	}

	private class mOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View arg0) {
			finish();
		}
	}
	private void refreshView(){
		initData();
		mAdapter_2.notifyDataSetChanged();
	}
	private class mAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return commentMessages.size();

		}

		@Override
		public Object getItem(int position) {
			return commentMessages.get(position);

		}

		@Override
		public long getItemId(int position) {
			return position;

		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			Holder holder = null;
			// A new row is inflated only when none is recycled; the Holder kept in the view tag
			// avoids repeated findViewById calls.
			if (convertView == null) {
				convertView = LayoutInflater.from(CommentMessageActivity.this).inflate(
						R.layout.order_message_item, null);
				holder = new Holder();
				holder.photo = (SimpleDraweeView) convertView
						.findViewById(R.id.iv_photo);				
				holder.nickName = (TextView) convertView
						.findViewById(R.id.tv_nicename);
				holder.content = (TextView) convertView
						.findViewById(R.id.tv_content);
				holder.time = (TextView) convertView
						.findViewById(R.id.tv_time);

				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			CommentMessage commentMessage = commentMessages.get(position);
			setData(commentMessage, holder);
			// The listener is set on every bind so a recycled row opens the profile of its current
			// sender.
			setPhotoOnClickListener(holder,commentMessage.getFromId());
			return convertView;
		}

		private void setPhotoOnClickListener(Holder holder,final String id) {
			holder.photo.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					CommonUtils.goToPersonDetails(id, CommentMessageActivity.this);
				}
			});
		}

		private void setData(CommentMessage commentMessage, Holder holder) {
			FrescoUtils.setBitmapFromYouKa(holder.photo, commentMessage.getFromUserUrl());
			holder.nickName.setText(commentMessage.getFromNickName());
			FrescoUtils.setBitmapFromYouKa(holder.photo, commentMessage.getFromUserUrl());
			holder.content.setText(commentMessage.getContent());
			long time = commentMessage.getTime();
			long currentTimeMills = System.currentTimeMillis();
			// One day in milliseconds (86,400,000). For example, a message 50 hours old gives
			// 50/24 = 2 and shows "2天前"; one newer than a day shows its own HH:mm time.
			long timeLim = 1000*60*60*24;
			if(currentTimeMills - time > timeLim){
				int i = (int) ((currentTimeMills - time)/timeLim); 
				holder.time.setText(i+"天前");
			}else{
				SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
				String timeString = sdf.format(new Date(time));
				holder.time.setText(timeString);
			}
			// Every displayed message is marked read as soon as its row is bound.
			commentMessage.setUnread(false);
		}
	}

	/**
	 * Null until initMyBroadcastSeceiver registers it, and reset to null in onDestroy.
	 */
	private BroadcastReceiver broadcastReceiver;
	
	static class Holder {
		SimpleDraweeView photo;
		TextView nickName;
		TextView content;
		TextView time;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters only a receiver that was registered, so a second destroy path does not
		// unregister twice.
		if(broadcastReceiver != null){
			unregisterReceiver(broadcastReceiver);
			broadcastReceiver = null;
		}
	}
}
