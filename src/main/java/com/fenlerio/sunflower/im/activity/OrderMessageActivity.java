/*
 * Shows the current user's order notifications in a swipeable list and keeps them in step with
 * local storage. onCreate has to run its steps in order: the views and listeners are wired, the
 * list is loaded from SunflowerApp.hxSDKHelper, the adapter is attached, and only then is the
 * receiver registered, because refreshView needs the adapter to exist. The field orderMessages is
 * shared by the adapter, the row-click handler and the swipe-delete handler. A "NewsComing"
 * broadcast reloads that field and redraws the list. Binding a row marks its message read and
 * writes it back through DBHelper.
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
import com.fenlerio.sunflower.db.DBHelper;
import com.fenlerio.sunflower.greendao.OrderMessage;
import com.fenlerio.sunflower.main.BaseActivity;
import com.fenlerio.sunflower.personCenter.activity.OrderDetail;
import com.fenlerio.sunflower.ui.RefreshAndSwipListView.PullToRefreshSwipeMenuListView;
import com.fenlerio.sunflower.ui.RefreshAndSwipListView.SwipeMenu;
import com.fenlerio.sunflower.ui.RefreshAndSwipListView.SwipeMenuCreator;
import com.fenlerio.sunflower.ui.RefreshAndSwipListView.SwipeMenuItem;
import com.fenlerio.sunflower.utils.CommonUtils;
import com.fenlerio.sunflower.utils.FrescoUtils;
import com.fenlerio.sunflower.utils.TimeConversion;
import com.fenlerio.sunflower.utils.ViewTools;
import com.fenlerio.sunflower.utils.YKLog;

import java.util.Date;
import java.util.List;

public class OrderMessageActivity extends BaseActivity {
    public static final String tag = "OrderMessageActivity";
    private ImageView rl_goback;
    private PullToRefreshSwipeMenuListView newsList;
    private mAdapter adapter;
    /**
     * Reassigned by initData on every refresh. Every reader goes through this field rather than
     * keeping its own copy, so they all see the latest list.
     */
    private List<OrderMessage> orderMessages;
    private BroadcastReceiver broadcastReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_msg_acticity);
        initControlsId();
        initData();
        showInfo();
        // Runs last because onReceive calls refreshView, which calls notifyDataSetChanged on the
        // adapter that showInfo just created.
        initMyBroadcastSeceiver();
    }

    private void initMyBroadcastSeceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("NewsComing");
        // The null check keeps the receiver from being registered twice. onDestroy unregisters it
        // and sets it back to null.
        if (broadcastReceiver == null) {
            broadcastReceiver = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    refreshView();
                }

            };
            registerReceiver(broadcastReceiver, intentFilter);
        }
    }

    private void initControlsId() {
        TextView tv_title = (TextView) this.findViewById(R.id.tv_title);
        tv_title.setText("订单消息");

        rl_goback = (ImageView) this.findViewById(R.id.iv_goback);
        mOnClickListener listener = new mOnClickListener();
        rl_goback.setOnClickListener(listener);
        this.findViewById(R.id.tv_more).setVisibility(View.GONE);

        newsList = (PullToRefreshSwipeMenuListView) findViewById(R.id.lv_news_list);
        // Both pull-to-refresh and load-more are turned off, so the list changes only through
        // initData, a broadcast or a swipe delete.
        newsList.setPullRefreshEnable(false);
        newsList.setPullLoadEnable(false);
        // step 1. create a MenuCreator
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        OrderMessageActivity.this);
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xFF, 0x39,
                        0x30)));
                // set item width
                deleteItem
                        .setWidth(ViewTools.dip2px(getApplicationContext(), 80));
                deleteItem.setTitle("删除");
                deleteItem.setTitleSize(18);
                deleteItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };
        // set creator
        newsList.setMenuCreator(creator);

        newsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                            @Override
                                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                                //item是可以点击的，点击后跳转到后续界面。
                                                OrderMessage orderMessage = orderMessages.get(position - 1);
                                                Integer status = orderMessage.getStatus();
                                                // When the message has no status, the click does
                                                // nothing.
                                                if (status != null) {
                                                    // Only statuses -1 and -2 pass through unchanged;
                                                    // every other status becomes -99. For example,
                                                    // status 3 opens OrderDetail with OrderType -99.
                                                    int type = -99;
                                                    if (status == -1) {
                                                        type = -1;
                                                    }
                                                    if (status == -2) {
                                                        type = -2;
                                                    }
                                                    Intent intent = new Intent();
                                                    intent.setClass(OrderMessageActivity.this, OrderDetail.class);
                                                    intent.putExtra("OrderType", type);
                                                    intent.putExtra("OrderNo", orderMessage.getOrderId());
                                                    YKLog.i(tag, type + "");
                                                    startActivity(intent);
                                                }
                                            }
                                        }
        );

        newsList.setOnMenuItemClickListener(new PullToRefreshSwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(final int position, SwipeMenu menu, int index) {
                // Deletes the database row first, then removes the same entry from the in-memory
                // list, then redraws. The position is used as given, with no minus-one shift.
                DBHelper.getInstance().deleteOrderMessageByKey(orderMessages.get(position));
                orderMessages.remove(position);
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void initData() {
        // The list comes from the app-wide SDK helper rather than straight from DBHelper.
        orderMessages = SunflowerApp.hxSDKHelper.getOrderMessages();
    }

    private void showInfo() {
        adapter = new mAdapter();
        newsList.setAdapter(adapter);
    }

    /**
     * 刷新消息界面
     */
    private void refreshView() {
        initData();
        // The adapter reads orderMessages on each call, so notifying it is enough to show the list
        // that initData just fetched.
        adapter.notifyDataSetChanged();
    }


    private class mOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            OrderMessageActivity.this.finish();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (broadcastReceiver != null) {
            // Setting the field to null after unregistering matches the null check used when
            // registering.
            unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
        }
    }

    /**
     * Caches the four row views in the row's tag so that recycled rows skip findViewById.
     */
    static class Holder {
        SimpleDraweeView photo;
        TextView nickName;
        TextView content;
        TextView time;
    }

    private class mAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The row count follows the current list. An empty list shows no rows, and a null list
            // would throw here.
            return orderMessages.size();
        }

        @Override
        public Object getItem(int position) {
            return orderMessages.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are just positions, so an id changes when an earlier row is deleted.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder h = null;
            // Inflates a new row only when there is no recycled view. Otherwise it reuses the
            // Holder stored in the view's tag.
            if (convertView == null) {
                h = new Holder();
                convertView = LayoutInflater.from(OrderMessageActivity.this).inflate(R.layout.order_message_item, null);
                h.photo = (SimpleDraweeView) convertView.findViewById(R.id.iv_photo);
                h.nickName = (TextView) convertView.findViewById(R.id.tv_nicename);
                h.content = (TextView) convertView.findViewById(R.id.tv_content);
                h.time = (TextView) convertView.findViewById(R.id.tv_time);
                convertView.setTag(h);
            } else {
                h = (Holder) convertView.getTag();
            }

            OrderMessage orderMessage = orderMessages.get(position);

            setData(orderMessage, h);

            // The click listener is set again on every bind, so a recycled row opens the profile
            // of the sender it now shows, not the previous one.
            setPhotoOnClickListener(h, orderMessage.getFromId());

            return convertView;
        }

        private void setPhotoOnClickListener(Holder h, final String id) {
            h.photo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the sender's profile using the fromId captured for this row.
                    CommonUtils.goToPersonDetails(id, OrderMessageActivity.this);
                }
            });
        }

        @SuppressWarnings("deprecation")
        private void setData(OrderMessage orderMessage, Holder h) {
            FrescoUtils.setBitmapFromYouKa(h.photo, orderMessage.getFromUserUrl());
            h.nickName.setText(orderMessage.getFromName());
            FrescoUtils.setBitmapFromYouKa(h.photo, orderMessage.getFromUserUrl());
            h.content.setText(orderMessage.getContent());

            // getTime is read as epoch milliseconds and turned into a Date before formatting.
            h.time.setText(TimeConversion.getTimestampString(new Date(orderMessage.getTime())));
            // Simply showing a row counts as reading it. The message is marked read and saved
            // again every time the row is bound, including on scroll.
            orderMessage.setUnread(false);
            DBHelper.getInstance().insertOrderMessage(orderMessage);
        }
    }


}
