/*
 * Shows the stored system notifications as a swipe-to-delete list, reading them from
 * SunflowerApp.hxSDKHelper into sysMessages, which the inner adapter reads on every bind. onCreate
 * must load the data, build the views and adapter, refresh, and then register a receiver; that
 * receiver calls refreshView when a "NewsComing" broadcast arrives, until onDestroy unregisters
 * it. A swipe delete removes the row from the database and from sysMessages. Binding a row with a
 * usable type marks that message read and writes it back, so rows that are merely shown count as
 * read.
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
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fenlerio.sunflower.R;
import com.fenlerio.sunflower.application.SunflowerApp;
import com.fenlerio.sunflower.db.DBHelper;
import com.fenlerio.sunflower.greendao.SystemMessage;
import com.fenlerio.sunflower.main.BaseActivity;
import com.fenlerio.sunflower.ui.RefreshAndSwipListView.PullToRefreshSwipeMenuListView;
import com.fenlerio.sunflower.ui.RefreshAndSwipListView.SwipeMenu;
import com.fenlerio.sunflower.ui.RefreshAndSwipListView.SwipeMenuCreator;
import com.fenlerio.sunflower.ui.RefreshAndSwipListView.SwipeMenuItem;
import com.fenlerio.sunflower.utils.FrescoUtils;
import com.fenlerio.sunflower.utils.TimeConversion;
import com.fenlerio.sunflower.utils.ViewTools;

import java.util.Date;
import java.util.List;

public class SystemMessageActivity extends BaseActivity {
	private ImageView rl_goback;
	private PullToRefreshSwipeMenuListView newsList;
	/**
	 * Created in initView; refreshView dereferences it, so it must exist before refreshView first
	 * runs.
	 */
	private mAdapter mAdapter;
	/**
	 * Backs every adapter call; initData swaps in a fresh list, and the delete handler removes
	 * items from it in place.
	 */
	private List<SystemMessage> sysMessages;
	private BroadcastReceiver broadcastReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_msg_acticity);
		initData();
		initView();
		refreshView();
		// Registered last, so a broadcast can only reach refreshView once the adapter exists.
		initMyBroadcastSeceiver();
	}

	/**
	 * Reloads the list whenever a "NewsComing" broadcast arrives.
	 */
	private void initMyBroadcastSeceiver() {

		IntentFilter filter = new IntentFilter();
		filter.addAction("NewsComing");
		// The null check stops a second registration, since onDestroy only unregisters once.
		if (broadcastReceiver == null) {
			broadcastReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					refreshView();
				}
			};
			registerReceiver(broadcastReceiver, filter);
		}
	}


	private void initView() {
		((TextView) findViewById(R.id.tv_title)).setText("通知消息");
		rl_goback = (ImageView) findViewById(R.id.iv_goback);
		mOnClickListener listener = new mOnClickListener();
		rl_goback.setOnClickListener(listener);
		findViewById(R.id.tv_more).setVisibility(View.GONE);

		newsList = (PullToRefreshSwipeMenuListView) findViewById(R.id.lv_news_list);
		// Pull-to-refresh and load-more are both off; updates arrive only through the broadcast.
		newsList.setPullRefreshEnable(false);
		newsList.setPullLoadEnable(false);

		SwipeMenuCreator creator = new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {

				SwipeMenuItem deleteItem = new SwipeMenuItem(
						SystemMessageActivity.this);
				deleteItem
						.setBackground(new ColorDrawable(Color.rgb(0xFF, 0x39, 0x30)));
				deleteItem.setWidth(ViewTools.dip2px(
						getApplicationContext(), 80.0F));
				deleteItem.setTitle("删除");
				deleteItem.setTitleSize(18);
				deleteItem.setTitleColor(Color.WHITE);
				menu.addMenuItem(deleteItem);
			}
		};
		// set creator
		newsList.setMenuCreator(creator);
		//设置菜单单机监听
		newsList.setOnMenuItemClickListener(new PullToRefreshSwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {
				// The database row is deleted first, while sysMessages.get(position) still returns
				// the swiped message; removing it from the list before that would shift later
				// items down one index.
				DBHelper.getInstance().deleteSystemMessageByKey(sysMessages.get(position));
				sysMessages.remove(position);
				mAdapter.notifyDataSetChanged();
			}
		});

		mAdapter = new SystemMessageActivity.mAdapter();
		newsList.setAdapter(mAdapter);
	}

	private void initData() {
		sysMessages = SunflowerApp.hxSDKHelper.getSystemMessages();
	}

	/**
	 * Holds no state of its own; every call reads the activity's current sysMessages, so a new
	 * list from initData shows up after notifyDataSetChanged.
	 */
	private class mAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return sysMessages.size();
		}

		@Override
		public Object getItem(int position) {
			return sysMessages.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Position doubles as the id, so ids are not stable across deletions.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			if (convertView == null) {
				holder = new Holder();
				convertView = LayoutInflater.from(SystemMessageActivity.this).inflate(R.layout.order_message_item, null);
				holder.photo = (SimpleDraweeView) convertView.findViewById(R.id.iv_photo);
				holder.nickName = (TextView) convertView.findViewById(R.id.tv_nicename);
				holder.content = (TextView) convertView.findViewById(R.id.tv_content);
				holder.time = (TextView) convertView.findViewById(R.id.tv_time);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			SystemMessage sysMessage = sysMessages.get(position);
			int msgType = getMsgType(sysMessage);
			// Type -99 marks a message with no usable type, and such rows are cleared instead of
			// being filled in.
			if (msgType != -99) {
				setData(sysMessage, holder, msgType);
			} else {
				holder.nickName.setText("");
				holder.content.setText("");
				holder.time.setText("");
			}
			return convertView;
		}

		/**
		 * Picks a title from the type, e.g. type -5 gives "钱包消息", while -4 and -7 share "审核结果".
		 * Any type outside -1 to -7 falls to "系统消息".
		 */
		private void setData(SystemMessage systemMessage, Holder holder, int type) {
			String nickName = "";
			if (type == -1 || type == -2) {
				nickName = "举报通知";
			} else if (type == -3) {
				nickName = "申诉结果";
			} else if (type == -4 || type == -7) {
				nickName = "审核结果";
			} else if (type == -5) {
				nickName = "钱包消息";
			} else if (type == -6) {
				nickName = "结算消息";
			} else {
				nickName = "系统消息";
			}

			FrescoUtils.setBitmapFromInternet(holder.photo, "res:///2130839428");
			holder.nickName.setText(nickName);
			holder.content.setText(systemMessage.getContent());
			holder.time.setText(TimeConversion.getTimestampString(new Date(systemMessage.getTime())));
			// Each bind persists the read flag through insertSystemMessage, so scrolling past a
			// row updates the database.
			systemMessage.setUnread(false);
			DBHelper.getInstance().insertSystemMessage(systemMessage);
		}
	}

	/**
	 * View holder cached in the row's tag so recycled rows skip the findViewById calls.
	 */
	static class Holder {
		SimpleDraweeView photo;
		TextView nickName, content, time;
	}

	/**
	 * Returns -99 when the stored type is 0 or when reading it throws, for example type 0 becomes
	 * -99; getView clears such rows instead of filling them.
	 */
	private int getMsgType(SystemMessage sysMsg) {
		int type = -99;
		try {
			type = sysMsg.getType();
			if (type == 0) {
				type = -99;
			}
		} catch (Exception e) {
		}
		return type;
	}


	/**
	 * Reloads the list reference and then redraws, so deletions made elsewhere and new arrivals
	 * both appear.
	 */
	private void refreshView() {
		initData();
		mAdapter.notifyDataSetChanged();
	}

	private class mOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			SystemMessageActivity.this.finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The reference is nulled after unregistering, so a repeated call does not unregister
		// twice.
		if (broadcastReceiver != null) {
			unregisterReceiver(broadcastReceiver);
			broadcastReceiver = null;
		}
	}
}
