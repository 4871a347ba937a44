/*
 * Shows the details of one past match room, identified by the "roomId" intent extra. onCreate
 * first builds the views, the Gson parser and the handler, then asks /match/hist_detail for the
 * room. The handler parses the whole reply into MatchDetail and fills the screen from its first
 * row. That covers the captain avatar, title, game icon, team size, creation date and time, and a
 * grid of member avatars. Tapping the captain or any member avatar opens that user's details
 * through CommonUtils. A reply whose ret is not "0" shows a retry toast.
 */
package com.fenlerio.sunflower.personCenter.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.fenlerio.sunflower.R;
import com.fenlerio.sunflower.main.BaseActivity;
import com.fenlerio.sunflower.net.JsonObjectRequestForResponse;
import com.fenlerio.sunflower.personCenter.entity.MatchDetail;
import com.fenlerio.sunflower.utils.CommonUtils;
import com.fenlerio.sunflower.utils.FrescoUtils;
import com.fenlerio.sunflower.utils.YKLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 匹配组队详情页面
 *
 */
public class MatchDetailsActivity  extends BaseActivity{

    /**
     * Used as the request parameter name, and it is the same string as the intent extra key read
     * in LoadDateFromServer.
     */
    public static final String RoomID = "roomId";

    private static final String Tag = "MyMatchActivity";

    private SimpleDraweeView captainAvatar;
    private TextView teamTitle; // 标题
    private ImageView gameImage; // 图标
    private TextView teamSize;
    private TextView date; //时间，创建的时间---年月日
    private TextView time; // 时间， 创建时间 --- 时分秒
    private GridView gv;


    private Gson gson;
    /**
     * Created in initView and passed to the request, so it must exist before LoadDateFromServer
     * runs.
     */
    private MatchDetailHandle mHandler;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.match_detail_activity);

        // initView must run first, because it creates gson and mHandler, which the request and its
        // reply depend on.
        initView();
        LoadDateFromServer();
    }
    /**
     * 初始化组件
     */
    private void initView() {
        ((TextView)findViewById(R.id.tv_title)).setText("匹配详情");
        findViewById(R.id.tv_more).setVisibility(View.GONE);
        ((ImageView)findViewById(R.id.iv_goback)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MatchDetailsActivity.this.finish();
            }
        });

        captainAvatar = (SimpleDraweeView) findViewById(R.id.iv_captain_avatar);
        teamTitle = (TextView)findViewById(R.id.tv_team_title);
        gameImage = (ImageView) findViewById(R.id.iv_game_img);
        teamSize = (TextView) findViewById(R.id.tv_time_size);
        date = (TextView) findViewById(R.id.tv_date);
        time = (TextView) findViewById(R.id.tv_time);
        gv = (GridView) findViewById(R.id.gv_friends);


        gson = new Gson();
        mHandler = new MatchDetailHandle();
    }

    /**
     * 从服务器获得包括所有列表在内的数据
     */
    private void LoadDateFromServer() {
        Map<String,String> params;
        try {
            params = new HashMap<String,String>();
            // If the extra is missing, the parameter value is null and is still sent.
            params.put(RoomID, getIntent().getStringExtra("roomId"));

            new JsonObjectRequestForResponse(this, 0, "/match/hist_detail", params, mHandler, false);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void goToMyDetailActivity(String fUserId) {
        CommonUtils.goToPersonDetails(fUserId, this);
    }


    /**
     * Caches the avatar view of a grid cell, so a recycled cell skips findViewById.
     */
    static class Holder {
        SimpleDraweeView phone;
    }


    /**
     * Grid adapter over the members array. The count is the array length, and each item id is its
     * position.
     */
    private class mAdapter extends BaseAdapter{

        /**
         * 成员
         */
        private MatchDetail.Members[] members;

        public mAdapter(MatchDetail.Members[] members){
            this.members = members;
        }

        @Override
        public int getCount() {
            return members.length;
        }

        @Override
        public Object getItem(int position) {
            return members[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            // Inflates a cell only when no recycled view is offered; otherwise it reuses the
            // holder stored in the view's tag.
            if(convertView == null){
                holder = new Holder();
                convertView = getLayoutInflater().inflate(R.layout.friend_item_avatar,null);
                holder.phone = (SimpleDraweeView) convertView.findViewById(R.id.iv_avatar);
                convertView.setTag(holder);
            }else {
                holder = (Holder) convertView.getTag();
            }

            final MatchDetail.Members member = members[position];
            FrescoUtils.setBitmapFromYouKa(holder.phone,member.getFigureUrl());
            // The listener is set again on every bind, so a recycled cell opens the member it now
            // shows and not an earlier one.
            holder.phone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goToMyDetailActivity(member.getUserId());
                }
            });
            return convertView;
        }
    }

    private class MatchDetailHandle extends Handler{
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    try {
                        JSONObject json = (JSONObject) msg.obj;
                        // Replies for other urls are ignored; a reply without a url field throws
                        // and is only logged.
                        if ("/match/hist_detail".equals(json.getString("url"))) {
                           handleMatchHistFromServer(msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
            }
        }

        private void handleMatchHistFromServer(Message msg) {
            JSONObject json = (JSONObject) msg.obj;
            try {
                // ret must equal the string "0"; any other value, including a number, shows the
                // failure toast.
                if(json.get("ret").equals("0")){
                    MatchDetail matchDetail = gson.fromJson(json.toString(), MatchDetail.class);
                    YKLog.i(Tag,matchDetail.toString());
                    // Only the first row is shown, so the reply must carry at least one row.
                    final MatchDetail.Rows row = matchDetail.getRows()[0];
                    final MatchDetail.Captain captain = row.getCaptain();
                    FrescoUtils.setBitmapFromYouKa(captainAvatar,captain.getFigureUrl());
                    captainAvatar.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            goToMyDetailActivity(captain.getUserId());
                        }
                    });
                    teamTitle.setText(row.getTitle());

                    // Game ids 1, 2 and 3 get their own icons and any other number gets the
                    // default picture. A non-numeric id throws NumberFormatException here.
                    switch (Integer.valueOf(row.getGameId())){
                        case 1:
                            gameImage.setImageResource(R.drawable.icon_lol);
                            break;
                        case 2:
                            gameImage.setImageResource(R.drawable.icon_doat2);
                            break;
                        case 3:
                            gameImage.setImageResource(R.drawable.icon_wow);
                            break;
                        default:
                            gameImage.setImageResource(R.drawable.default_photo);
                            break;
                    }
                    teamSize.setText(String.valueOf(row.getTeamsize())+"人匹配");
                    // createTime is split on spaces: the part before the first space goes to the
                    // date view and the next part to the time view. A value with no space has no
                    // second part, and strings[1] throws.
                    String[] strings = row.getCreateTime().split(" ");
                    date.setText(strings[0]);
                    time.setText(strings[1]);
                    gv.setAdapter(new mAdapter(row.getMembers()));

                }else {
                    Toast.makeText(MatchDetailsActivity.this,"加载失败，请重试",Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }
}
