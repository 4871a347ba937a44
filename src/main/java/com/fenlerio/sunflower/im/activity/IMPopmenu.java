/*
 * Shows a pop-up menu for either a chat partner or a group, chosen by the type extra: 0 means a
 * one-to-one chat, and 1 means a group, in which case the userid extra holds the group id. For a
 * group, onCreate loads it from the local database and checks whether the logged-in member created
 * it, which decides whether the third entry disbands or leaves the group; for a user, that entry
 * cancels the follow. Each of those actions sends a request whose reply reaches IMPopmenuHandler,
 * which updates local state or shows the server's message and then closes the menu. The second
 * entry opens ChatActivity, while cancel or a touch outside the buttons closes the menu.
 */
package com.fenlerio.sunflower.im.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlerio.sunflower.R;
import com.fenlerio.sunflower.application.SunflowerApp;
import com.fenlerio.sunflower.db.SunflowerDB;
import com.fenlerio.sunflower.im.entity.Group;
import com.fenlerio.sunflower.main.BaseActivity;
import com.fenlerio.sunflower.net.JsonObjectRequestForResponse;
import com.fenlerio.sunflower.utils.CommonUtils;
import com.fenlerio.sunflower.utils.YKLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class IMPopmenu extends BaseActivity {

    private final String Tag = "IMPopmenu";
    private int type;// type=0 单聊 type=1 群聊
    /**
     * Stays false when the group is not in the local database, its creator id is missing, or no
     * member is logged in; the leave option is shown in all these cases.
     */
    private boolean isOwner = false;
    private TextView tvFourth, tvThird, tvSecond, tvCancel;
    private String userId;
    private String userName;// 会话对象的昵称
    private String userAvatar;// 会话对象的头像路径
    private Group group;// type=1 群聊

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        type = intent.getIntExtra("type", 0);
        userId = intent.getStringExtra("userid");
        userName = intent.getStringExtra("userName");
        userAvatar = intent.getStringExtra("userUrl");

        YKLog.d(Tag, "onCreate userId=" + userId + ";type=" + type);
        if (type == 1) {// 如果是群聊
            // In group mode userId holds the group id, which serves both as the database key here
            // and as the fgId sent later.
            group = SunflowerDB.getInstance().loadGroup(userId);
            if (group != null && group.getCreatorId() != null && SunflowerApp.getMember() != null) {
                isOwner = group.getCreatorId().equals(SunflowerApp.getMember().getPlayerId());
            }
        }

        setContentView(R.layout.dialog_dynamic_popmenu);
        // Filling the screen lets taps anywhere outside the buttons reach onTouchEvent, which
        // closes the menu.
        this.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        initView();
    }

    public void initView() {
        tvFourth = (TextView) findViewById(R.id.menu_fourth);
        // Only three entries are used, so the fourth is hidden.
        tvFourth.setVisibility(View.GONE);

        tvThird = (TextView) findViewById(R.id.menu_third);
        if (type == 0) {// type=0 单聊
            tvThird.setText("取消关注");
            tvThird.setOnClickListener(new CancelAttentionOnClickListener());
        } else {// type=1 群聊
            if (isOwner) {// 如果当前登录账号是群主
                tvThird.setText("解散群组");
                tvThird.setOnClickListener(new DeGroupOnClickListener());
            } else {
                tvThird.setText("退出群组");
                tvThird.setOnClickListener(new DeJoinGroupOnClickListener());
            }
        }

        tvSecond = (TextView) findViewById(R.id.menu_second);
        tvSecond.setText("发消息");
        tvSecond.setOnClickListener(new SendMessageOnClickListener());

        tvCancel = (TextView) findViewById(R.id.menu_cancel);
        tvCancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 删除关注
     * 
     * @param userid
     */
    public void deattend(String userid) {
        // A null id sends nothing, so the menu stays open, since only the handler closes it after
        // an action.
        if (userid != null) {
            YKLog.d(Tag, "deattend owner id=" + userid);

            try {
                Map<String, String> param = new HashMap<String, String>();
                param.put("followId", userid);
                new JsonObjectRequestForResponse(this, 1, "/users/me/cancelfollow_user", param, new IMPopmenuHandler(), false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 退出群
     * 
     * @param groupId
     */
    private void deJoinGroup(String groupId) {
        if (groupId != null) {
            YKLog.d(Tag, "dejoin group id=" + groupId);

            try {
                Map<String, String> param = new HashMap<String, String>();
                param.put("fgId", groupId);
                // The leave request passes the group id as fgId. On success the handler removes
                // the group from the member's joined groups.
                new JsonObjectRequestForResponse(this, 0, "/users/fgroup/exit", param, new IMPopmenuHandler(), false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * 解散群
     * 
     * @param groupId
     */
    private void deGroup(String groupId) {
        if (groupId != null) {
            YKLog.d(Tag, "de group id=" + groupId);
            try {
                Map<String, String> param = new HashMap<String, String>();
                param.put("fgId", groupId);
                // Disbanding uses the same fgId parameter as leaving; the two replies are told
                // apart only by the url field.
                new JsonObjectRequestForResponse(this, 0, "/users/fgroup/disband", param, new IMPopmenuHandler(), false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 点击屏幕的时候页面消失
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true marks the touch as consumed while the menu closes.
        finish();
        return true;
    }

    /**
     * Each reply is matched by its url field. A ret equal to the string 0 means success, and any
     * other value shows the server's msg as a toast.
     */
    public class IMPopmenuHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case 0:
                JSONObject json = (JSONObject) msg.obj;
                try {
                    if ("/users/me/cancelfollow_user".equals(json.getString("url"))) {
                        // The result is set before ret is checked, so the caller receives code 0
                        // whether or not the unfollow succeeded.
                        setResult(0);
                        YKLog.i(Tag, "handleMessage WHAT_DeAttend_Player");
                        if (json.get("ret").equals("0")) {
                            // On success, a command message with the follow_or_unfollow action is
                            // sent to the unfollowed user.
                            CommonUtils.sendCMDMsg(userId, "com.fenlerio.sunflower.im.cmd.follow_or_unfollow");
                        } else {
                            Toast.makeText(IMPopmenu.this, json.getString("msg"), Toast.LENGTH_SHORT).show();
                        }
                    } else if ("/users/fgroup/exit".equals(json.getString("url"))) {
                        YKLog.i(Tag, "handleMessage WHAT_DeJoin_Group");
                        if (json.get("ret").equals("0")) {
                            // Removes the group loaded in onCreate from the logged-in member's
                            // joined groups.
                            SunflowerApp.getMember().getJoinedGroup().delGroups(group);
                        } else {
                            Toast.makeText(IMPopmenu.this, json.getString("msg"), Toast.LENGTH_SHORT).show();
                        }
                    } else if ("/users/fgroup/disband".equals(json.getString("url"))) {
                        YKLog.i(Tag, "handleMessage WHAT_DeGroup");
                        if (json.get("ret").equals("0")) {
                            SunflowerApp.getMember().getJoinedGroup().delGroups(group);
                        } else {
                            Toast.makeText(IMPopmenu.this, json.getString("msg"), Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
            }
            // The menu closes after every message, including unrecognised urls and JSON failures.
            finish();
        }

    }

    public class CancelAttentionOnClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            // 删除关注

            YKLog.i("IMPopmenu", "CancelAttention OnClick");
            try {
                deattend(userId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public class DeJoinGroupOnClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            YKLog.d(Tag, "DeJoinGroupOnClick OnClick");
            try {
                // 退出群
                deJoinGroup(userId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public class DeGroupOnClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            try {
                // 解散群
                deGroup(userId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public class SendMessageOnClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            // 发消息
            Intent intent = new Intent(IMPopmenu.this, ChatActivity.class);
            // A one-to-one chat uses chatType 1 and also passes the logged-in member's nickname
            // and avatar. A group chat uses chatType 2 and passes only the group's name and
            // avatar.
            if (type == 0) {// type=0 单聊
                YKLog.d(Tag, "chat begin, userId=" + userId);
                intent.putExtra("chatType", 1);
                intent.putExtra("userId", userId);
                intent.putExtra("toNickname", userName);
                intent.putExtra("toFigureUrl", userAvatar);
                intent.putExtra("fromNickname", SunflowerApp.getMember().getNickname());
                intent.putExtra("fromFigureUrl", SunflowerApp.getMember().getThmPhotoURL());
                startActivity(intent);
            } else {// type=1 群聊
                intent.putExtra("chatType", 2);
                intent.putExtra("groupId", userId);
                intent.putExtra("groupNickname", userName);
                intent.putExtra("groupFigureUrl", userAvatar);
                startActivity(intent);
            }
            // The menu closes once the chat screen has been started.
            finish();
        }
    }
}
