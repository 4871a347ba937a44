/*
 * Lists the groups a user has joined and opens a group's details on tap. onCreate reads the shown
 * user's id from the intent and the signed-in user's id from preferences, and initView wires the
 * views. Each onResume sends a request to /users/fgroup/userjoins for the shown user. The handler
 * turns the reply rows into the shared list gl and the list adapter. onItemClick then indexes gl
 * by the tapped position, so clicks always use the rows the handler last loaded.
 */
package com.fenlerio.sunflower.personCenter.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlerio.sunflower.R;
import com.fenlerio.sunflower.application.SunflowerApp;
import com.fenlerio.sunflower.im.activity.GroupDetailActivity;
import com.fenlerio.sunflower.im.entity.Group;
import com.fenlerio.sunflower.main.BaseActivity;
import com.fenlerio.sunflower.net.JsonObjectRequestForResponse;
import com.fenlerio.sunflower.net.JsonUtil;
import com.fenlerio.sunflower.personCenter.adapter.JoinGroupAdapter;
import com.fenlerio.sunflower.preference.SharePreferenceUtil;
import com.fenlerio.sunflower.utils.YKLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人中心--参与的群组列表
 */
public class JoinedGroupActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private String Tag = "JoinedGroupActivity";

    private ImageView topLeftImg;
    private TextView topMiddleTxt;
    private TextView topRightTxt;
    private boolean addIsVisible = false; // 是否显示添加面板
    private ListView mlistView; // 展示已经加入的群组
    private JoinGroupAdapter gAdapter = null; // 适配器

    /**
     * Intent extra key telling which screen opened this one; the four constants below are its
     * known values.
     */
    public static final String WHICH_INTENT ="which_activity";  //是从哪一个activity 转过来的
    public static final int BIND_GAMES = 1;
    public static final int IN_GROUP = 2;
    public static final int MY_DETAIL= 10;
    public static final int ROLE_MAMAGE = 11;

    /**
     * Falls back to 10, the MY_DETAIL value, when the opener sends no WHICH_INTENT extra.
     */
    private int whichActivity;     //用于区分从哪一个activity跳过来
    /**
     * Read from the "KEY" extra with a default of 2.
     */
    private int typeAdapter;
    /**
     * Id of the user whose groups are listed, sent as the request parameter and passed to the
     * adapter.
     */
    private String userId;
    /**
     * Id of the signed-in user from preferences; onItemClick compares it with a group's creator
     * id.
     */
    private String mUserId;

    /**
     * Filled only by the handler; the adapter is built from this same list, so a list position is
     * also an index into it.
     */
    private List<Group> gl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.person_center_joined_groups);
        Intent intent = getIntent();
        typeAdapter = intent.getIntExtra("KEY", 2);
        userId = intent.getStringExtra("userId");
        mUserId = SharePreferenceUtil.getInstance().getUserId();
        YKLog.e(Tag, "114"+(userId==mUserId));
        whichActivity = intent.getIntExtra(WHICH_INTENT, 10);

        initView();
    }


    @SuppressLint("CutPasteId")
    public void initView() {

        topLeftImg = (ImageView) findViewById(R.id.iv_goback);
        topMiddleTxt = (TextView) findViewById(R.id.tv_title);
        topRightTxt = (TextView) findViewById(R.id.tv_more);
        topRightTxt.setText("");
        topMiddleTxt.setText("参与的群组");
        topLeftImg.setOnClickListener(this);

        mlistView = (ListView) findViewById(R.id.group_listview);
        mlistView.setOnItemClickListener(this);
    }

    /**
     * Makes the list tall enough to show every row at once. Each row is measured with unspecified
     * width and height, and the row heights are summed. Dividers between rows and a fixed 100
     * pixels are added on top. For example, 3 rows of 80 px with a 2 px divider give 240 + 2*2 +
     * 100 = 344. The layout params must be MarginLayoutParams, because they are cast to set
     * 10-pixel margins.
     */
    public void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        // With no adapter set yet there is nothing to measure, and the layout is left unchanged.
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            View listItem = null;
            listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0); // 计算子项View的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // The divider count is one less than the row count, because dividers sit only between
        // rows.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1)) + 100;
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        ((ViewGroup.MarginLayoutParams) params).setMargins(10, 10, 10, 10);
        listView.setLayoutParams(params);


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_goback: {
                finish();
                break;
            }
        }
    }

    /**
     * Receives request results; the request made in onResume is handed this handler.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            JSONObject json = (JSONObject) msg.obj;
            switch (msg.what) {
                // Falling through into default only breaks, so it changes nothing.
                case 0:
                    try {
                        // Replies for any other url, or with a ret other than "0", are ignored and
                        // leave the current rows in place.
                        if (json.getString("url").equals("/users/fgroup/userjoins")) {
                            if (json.getString("ret").equals("0")) {

                                YKLog.e(Tag, "123"+json.toString());

                                JSONArray ja = (JSONArray) json.get("rows");

                                YKLog.d(Tag, "Json array len = " + ja.length());
                                //将列表转换成group对象
                                gl = JsonUtil.JsonToGroup(ja);
                                // Also stores the parsed groups on the app-wide member's
                                // joined-group holder, so other screens can read the same list.
                                SunflowerApp.getMember().getJoinedGroup().setGroups(gl);
                                // A new adapter is built on every successful reply, so each resume
                                // replaces the rows instead of appending to them.
                                gAdapter = new JoinGroupAdapter(getApplicationContext(), gl, 1, userId);
                                mlistView.setAdapter(gAdapter);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                default:
                    break;

            }

        }

    };



    /**
     * 点击之后进入群组详情
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        YKLog.i(Tag, "334  onItemClick enter  --->");
        // Relies on gl being set by the handler before any row exists to be tapped.
        Group group = gl.get(position);
        Intent intent = new Intent();
        intent.setClass(this, GroupDetailActivity.class);
        // Group details open in creator mode (type 2) only when the signed-in user created the
        // group; everyone else gets type 1.
        if(mUserId.equals(group.getCreatorId())){     //管理员
            intent.putExtra("type_id", 2);
        }else{
            intent.putExtra("type_id", 1);
        }
        intent.putExtra("group_id", group.getGroupId());
        startActivity(intent);
    }


    @Override
    protected void onResume() {
        super.onResume();
        Map<String, String> param = new HashMap<String, String>();
        param.put("userId", userId);
        // Runs on every resume, so returning from group details reloads the list; the handler
        // picks the reply out by its url field.
        new JsonObjectRequestForResponse(this, 0, "/users/fgroup/userjoins", param, handler, false);
    }
}
