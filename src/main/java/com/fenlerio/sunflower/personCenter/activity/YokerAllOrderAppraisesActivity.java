/*
 * Lists all reviews written about one user, whose id arrives as the "userId" intent extra.
 * initData sends that id as yokaerId to the reviews endpoint, and the reply comes back to
 * YokerAllOrderAppraisesHandler. A successful reply is parsed with Gson into the rows field and
 * shown through a new MyAdapter. Each row shows the writer's avatar, nickname, formatted time and
 * review text, and tapping the avatar opens that writer's profile.
 */
package com.fenlerio.sunflower.personCenter.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.fenlerio.sunflower.R;
import com.fenlerio.sunflower.main.BaseActivity;
import com.fenlerio.sunflower.net.JsonObjectRequestForResponse;
import com.fenlerio.sunflower.personCenter.entity.AllAppraises;
import com.fenlerio.sunflower.utils.CommonUtils;
import com.fenlerio.sunflower.utils.FrescoUtils;
import com.fenlerio.sunflower.utils.TimeConversion;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class YokerAllOrderAppraisesActivity extends BaseActivity {
    private static final String url_Evaluation = "/yokaer/order_appraises/yk";//查看全部评论
    private ListView list;
    private String userId;
    /**
     * Filled only by a successful reply. MyAdapter reads this field directly, and the adapter is
     * attached only after the field is set.
     */
    private List<AllAppraises.Rows> rows;
    private Gson gson;
    private YokerAllOrderAppraisesHandler mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_appraises);
        // intHeader also creates the handler, the Gson instance and the list view, so it must run
        // before initData sends the request that uses them.
        intHeader();
        initData();
    }

    private void intHeader() {
        findViewById(R.id.iv_goback).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                YokerAllOrderAppraisesActivity.this.finish();
            }
        });
        TextView title = (TextView) this.findViewById(R.id.tv_title);
        title.setText("查看评价");
        findViewById(R.id.tv_more).setVisibility(View.INVISIBLE);
        mHandler = new YokerAllOrderAppraisesHandler();
        gson = new Gson();
        list = (ListView) findViewById(R.id.lv_list);
    }

    private void initData() {

        // If the extra is missing, userId is null and is put into the params unchanged.
        userId = getIntent().getStringExtra("userId");
        LoadDataFromServer();
    }

    private void LoadDataFromServer() {

        // Any exception thrown while building the request is printed and not rethrown.
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("yokaerId", userId);
            new JsonObjectRequestForResponse(this, 0, url_Evaluation, params, mHandler, false);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private class YokerAllOrderAppraisesHandler extends Handler {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    try {
                        JSONObject json = (JSONObject) msg.obj;
                        String url = json.getString("url");
                        if (url_Evaluation.equals(url)) {
                            handlerGetDataFromServer(msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }

        /**
         * 处理从服务器获取的数据
         */
        private void handlerGetDataFromServer(android.os.Message msg) {
            JSONObject json = (JSONObject) msg.obj;
            try {
                // Compares the raw value with the string "0", so this passes only when ret is sent
                // as a JSON string. Any other reply leaves the list as it was.
                if (json.get("ret").equals("0")) {
                    AllAppraises mAeentity = gson.fromJson(json.toString(), AllAppraises.class);
                    rows = mAeentity.getRows();
                    // Each successful reply sets a new adapter instead of notifying an old one;
                    // the adapter reads rows when the list draws.
                    MyAdapter mAdapter = new MyAdapter();
                    list.setAdapter(mAdapter);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return rows.size();
        }

        @Override
        public Object getItem(int position) {
            return rows.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup arg2) {
            MyHolder holder = null;
            // A recycled row is reused when the list offers one. Its MyHolder, stored as the
            // view's tag, saves repeating the child lookups.
            if (convertView == null) {
                getLayoutInflater();
                convertView = YokerAllOrderAppraisesActivity.this.getLayoutInflater().inflate(R.layout.item_appraises,
                        null);
                holder = new MyHolder();
                holder.photo = (SimpleDraweeView) convertView.findViewById(R.id.iv_photo);
                holder.nickName = (TextView) convertView.findViewById(R.id.tv_nickname);
                holder.time = (TextView) convertView.findViewById(R.id.tv_time);
                holder.content = (TextView) convertView.findViewById(R.id.tv_content);
                convertView.setTag(holder);
            } else {
                holder = (MyHolder) convertView.getTag();
            }
            // Any failure here, such as a missing writer or a time that does not fit the pattern,
            // is printed, and the row keeps whatever its recycled views last showed.
            try {

                AllAppraises.Rows mRows = rows.get(position);
                // Declared final so the avatar's click listener can use the writer captured for
                // this row.
                final AllAppraises.Writer yk = mRows.getWriter();
                FrescoUtils.setBitmapFromYouKa(holder.photo, yk.getFigureUrl());
                holder.photo.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        CommonUtils.goToPersonDetails(yk.getUserId(), YokerAllOrderAppraisesActivity.this);
                    }
                });
                holder.nickName.setText(yk.getNickname());

                // writeTime is parsed with this pattern in the default time zone, and
                // TimeConversion turns the resulting Date into the displayed text.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date date = sdf.parse(mRows.getWriteTime());
                holder.time.setText(TimeConversion.getTimestampString(date));
                holder.content.setText(mRows.getContent());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return convertView;
        }
    }

    /**
     * Holds the four child views of one row, so getView looks them up once per inflated view.
     */
    private class MyHolder {
        SimpleDraweeView photo;
        TextView nickName;
        TextView time;
        TextView content;

    }
}
