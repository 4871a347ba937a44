/*
 * Runs a match room's waiting screen. It lays out up to ten player slots from the Room passed in
 * the launching intent, tracks each player's ready state, and lets the captain start the room
 * while other members toggle their readiness. Server calls go through
 * JsonObjectRequestForResponse, and MatchHandler routes each reply by its "url" field to a handle*
 * method. Notices to the other members go out as HX command messages and come back as broadcasts
 * that update playerList and textViewMap or trigger a fresh getMyRoom. Two static timers post to
 * mHandler: timer repeats to refresh the elapsed-time label, and timer2 fires once to auto-start
 * (captain) or auto-leave (member).
 */
package com.fenlerio.sunflower.searchMatch.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fenlerio.sunflower.R;
import com.fenlerio.sunflower.application.SunflowerApp;
import com.fenlerio.sunflower.im.activity.ChatActivity;
import com.fenlerio.sunflower.im.cmd.HXCommand;
import com.fenlerio.sunflower.main.BaseActivity;
import com.fenlerio.sunflower.net.JsonObjectRequestForResponse;
import com.fenlerio.sunflower.net.JsonUtil;
import com.fenlerio.sunflower.searchMatch.entity.Friend;
import com.fenlerio.sunflower.searchMatch.entity.PlayerMatchInfo;
import com.fenlerio.sunflower.searchMatch.entity.Room;
import com.fenlerio.sunflower.utils.CommonUtils;
import com.fenlerio.sunflower.utils.Distance;
import com.fenlerio.sunflower.utils.FrescoUtils;
import com.fenlerio.sunflower.utils.TimeConversion;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MatchActivity extends BaseActivity {


    /**
     * First team's layout, holding slots player1 to player5; RefreshTeamView fills it from
     * playerList entries 0 to 4.
     */
    private LinearLayout group1;


    /**
     * Second team's layout, kept visible only when teamSize is 10; its five slots show playerList
     * entries 5 to 9.
     */
    private LinearLayout group2;


    /**
     * Shows the time elapsed since the room was created, rewritten by setTime on each UPDATE_TIME
     * tick.
     */
    private TextView tv_time;


    /**
     * Taken from the intent extra "matchtype"; shown as the header title and placed into the
     * invitation text sent to friends.
     */
    private String matchType;


    /**
     * Shows the avatar of the group-1 captain found by initCaptainAvatar; tapping it opens that
     * player's details.
     */
    private SimpleDraweeView iv_current_player_avatar;


    private ImageView btn_goback;


    private TextView tv_room_title;


    /**
     * Opens and closes the exit menu popup through ExitMatchOnClickListener.
     */
    private ImageView btn_exit;


    /**
     * Target of the looping radar animation started in onStart.
     */
    private ImageView iv_radar;

    /**
     * The single bottom button; its current text is the state that mButtonOnClickListener switches
     * on, so every setText on it changes what the next press does.
     */
    private Button btn_ready;

    /**
     * Current roster in slot order, where index 0 to 4 maps to group1 and 5 to 9 to group2; seeded
     * from the intent's Room and replaced wholesale by handleGetMyRoomFromServer.
     */
    private ArrayList<PlayerMatchInfo> playerList;

    /**
     * Maps a user id to that player's ready-status label, so a prepare or deprepare broadcast can
     * relabel one slot without redrawing the team; rebuilt by RefreshTeamView.
     */
    private HashMap<String, TextView> textViewMap;

    /**
     * Exit menu; initPopupWindowView builds a new one on every open, and the in-menu handlers set
     * it to null after dismissing it.
     */
    private PopupWindow popupwindow;

    /**
     * Receives every server reply; passed to each JsonObjectRequestForResponse together with the
     * request path it later dispatches on.
     */
    private MatchHandler handler;

    /**
     * Static, so it is shared by every instance of this activity; it drives the repeating
     * UPDATE_TIME tick and must be cancelled and set to null before mTimer will create a new one.
     */
    private static Timer timer;

    /**
     * Static one-shot timer for AUTO_START_EXIT. Because mTimer returns an existing timer
     * untouched, a later request with a different delay has no effect until this is cancelled and
     * nulled; a member's five-minute timer, for example, stays in force when changeStatus asks for
     * a sixty-second one.
     */
    private static Timer timer2;

    /**
     * Room creation time parsed with pattern yyyy-MM-dd HH:mm:ss; the base that setTime measures
     * elapsed time from.
     */
    private Date creatDate;

    /**
     * Room parcel from the intent extra "Room"; supplies the room and chat group ids for requests
     * and commands, the title, team size and location, with lng and lat updated by each my_room
     * reply.
     */
    private Room room;

    /**
     * Chooses the layout: 10 shows both groups, 5 shows group1 only, any other value hides group2
     * and slots 3 to 5. checkRoomState also requires the roster size to equal it exactly.
     */
    private int teamSize;

    /**
     * Message codes handled by mHandler; UPDATE_TIME's value 1 is also what makes mTimer schedule
     * a repeating task instead of a one-shot.
     */
    protected static final int UPDATE_TIME = 1;

    /**
     * Posted when timer2 fires: the captain then starts the room, anyone else leaves it.
     */
    protected static final int AUTO_START_EXIT = 2;

    /**
     * Posted by sendCMDParpare once every prepare command in a round has reported back, with the
     * failure count in obj.
     */
    protected static final int SEND_CMD_PREPARE_OVER = 3;

    /**
     * Deprepare counterpart of SEND_CMD_PREPARE_OVER, handled the same way.
     */
    protected static final int SEND_CMD_DEPREPARE_OVER = 4;

    /**
     * Written only by checkRoomState: true when the roster size equals teamSize.
     */
    private boolean number_OK;

    /**
     * Written only by checkRoomState: true when every player other than the current user has
     * status 1.
     */
    private boolean status_OK;

    /**
     * Created and registered once in initMyBroadcastSeceiver and unregistered in onDestroy.
     */
    private BroadcastReceiver broadcastReceiver;

    /**
     * Roster exactly as carried in the launching Room; copied into playerList and also used as the
     * recipient list after a successful ready request.
     */
    private List<PlayerMatchInfo> players;

    /**
     * playerList size captured at the start of each RefreshTeamView; initCaptainAvatar and
     * changeStatus loop up to it, so it reflects the roster as of the last refresh.
     */
    private int playerNum;

    /**
     * The logged-in player's id; used to skip self when sending commands and to find the user's
     * own roster entry.
     */
    private String mUserId;

    /**
     * First set by comparing mUserId with the room's captain id, then reassigned by
     * initCaptainAvatar on each team refresh; it is a boxed Boolean that conditions unbox.
     */
    private Boolean is_Captain;

    /**
     * Stays true until getMyRoom first runs; while true the distance label shows "0.0km" instead
     * of a computed distance.
     */
    private Boolean bo;

    /**
     * The state the member asked for with the last button press; reducingParpareState flips it
     * back on failure and sendCMDParpare reads it to choose the prepare or deprepare command.
     */
    private Boolean is_ready;

    /**
     * Passed to mTimer for timer; set to false when leaving the room.
     */
    private boolean startTimer;

    private boolean startTimer2;

    /**
     * Main-thread handler for timer ticks and command-round completion; created in initMatchInfo,
     * so mTimer must not be called before that.
     */
    private Handler mHandler;

    /**
     * Sender id of the latest prepare or deprepare broadcast, read by the runnable that updates
     * the roster.
     */
    private String from;

    /**
     * Players whose command failed while the IM connection was still up; cleared at the start of
     * each sendCMDParpare round and copied before a retry.
     */
    private List<PlayerMatchInfo> sendErrPleyerList = new ArrayList<PlayerMatchInfo>();

    private TextView tv_distance;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order below matters: initControlsId creates playerList before initMatchInfo fills
        // it, and initMatchInfo sets room, teamSize, creatDate and mHandler, all of which initView
        // and its timer need.
        super.onCreate(savedInstanceState);
        /**设置布局*/
        setContentView(R.layout.searchmatch_match_view);
        /**创建handler*/
        handler = new MatchHandler();
        /**初始化控件ID*/
        initControlsId();
        /**初始化匹配信息*/
        initMatchInfo();
        /**初始化界面*/
        initView();
        /**初始化广播*/
        initMyBroadcastSeceiver();
        /**定时发送请求退出群聊*/
        initTiming();
    }

    /**
     * 系统自动退出群聊
     */
    private void initTiming() {
        /**5分钟后,系统自动将非队长成员退出房间*/
        if (!is_Captain) {
            // Only members get this five-minute one-shot; when it fires AUTO_START_EXIT calls
            // leaveFromRoom for them.
            timer2 = mTimer(timer2, startTimer2, 2, 5 * 60 * 1000);// 5分钟
        }
    }

    /**
     * 注册广播
     */
    private void initMyBroadcastSeceiver() {
        // Actions this screen reacts to; the broadcasts come from elsewhere in the app when IM
        // commands arrive.
        IntentFilter filter = new IntentFilter();
        filter.addAction("PlAYER_PREPARE");
        filter.addAction("PlAYER_DEPREPARE");
        filter.addAction("NEW_PLAYER_JOIN");
        filter.addAction("PlAYER_EXIT");
        filter.addAction("START_CHAT_ROOM");
        // Guards against registering a second receiver, which onDestroy would never unregister.
        if (broadcastReceiver == null) {
            broadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // A member reported ready: mark their roster entry status 1 and relabel their
                    // slot.
                    if ("PlAYER_PREPARE".equals(intent.getAction())) {
                        from = intent.getStringExtra("from");
                        // For a receiver registered with registerReceiver(receiver, filter),
                        // onReceive runs on the main thread, so this runnable executes at once and
                        // checkRoomState below already sees the new status.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                for (PlayerMatchInfo playerinfo : playerList) {
                                    if (from.equals(playerinfo.getUserId())) {
                                        playerinfo.setStatus(1);
                                    }
                                }
                                TextView textView = textViewMap.get(from);
                                if (textView != null) {
                                    textView.setText("准备");
                                }
                            }
                        });
                        /**队员都已准备且人数已满时,队长开始计时*/
                        if (is_Captain) {
                            // For the captain, once everyone else is ready and the room is full,
                            // the start button becomes usable and a sixty-second auto-start is
                            // scheduled unless timer2 already exists.
                            checkRoomState();
                            if (status_OK && number_OK) {
                                btn_ready.setEnabled(true);
                                timer2 = mTimer(timer2, startTimer2, 2, 60 * 1000);// 60秒后自动开始房间
                            }
                        }
                    }
                    // A member withdrew readiness: mark status 0 and relabel their slot.
                    if ("PlAYER_DEPREPARE".equals(intent.getAction())) {
                        from = intent.getStringExtra("from");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                for (PlayerMatchInfo playerinfo : playerList) {
                                    if (from.equals(playerinfo.getUserId())) {
                                        playerinfo.setStatus(0);
                                    }
                                }
                                TextView textView = textViewMap.get(from);
                                if (textView != null) {
                                    textView.setText("未准备");
                                }
                                /**取消准备*/
                                if (is_Captain) {
                                    if (btn_ready.isEnabled())
                                        btn_ready.setEnabled(false);
                                    if (timer2 != null) {
                                        timer2.cancel();
                                        timer2 = null;
                                    }
                                }
                            }
                        });

                    }
                    // Join and exit both change the roster, so the whole room is fetched again and
                    // the teams are redrawn from the reply.
                    if ("NEW_PLAYER_JOIN".equals(intent.getAction())) {
                        getMyRoom();
                    }
                    if ("PlAYER_EXIT".equals(intent.getAction())) {
                        getMyRoom();
                    }
                    // The room has moved on to its group chat, so this waiting screen closes.
                    if ("START_CHAT_ROOM".equals(intent.getAction())) {
                        finish();
                    }
                }
            };
            registerReceiver(broadcastReceiver, filter);
        }
    }

    /**
     * 初始化控件ID
     */
    private void initControlsId() {
        btn_goback = (ImageView) this.findViewById(R.id.iv_goback);
        tv_room_title = (TextView) this.findViewById(R.id.tv_title);
        // The exit menu icon uses the header's tv_more view.
        btn_exit = (ImageView) this.findViewById(R.id.tv_more);
        /**雷达*/
        iv_radar = (ImageView) this.findViewById(R.id.iv_radar);
        iv_current_player_avatar = (SimpleDraweeView) this.findViewById(R.id.iv_own_avatar);
        // Brought to the front so the captain's avatar draws above the radar image.
        iv_current_player_avatar.bringToFront();
        group1 = (LinearLayout) this.findViewById(R.id.group1);
        group2 = (LinearLayout) this.findViewById(R.id.group2);
        tv_time = (TextView) this.findViewById(R.id.tv_time);
        /**大按钮*/
        btn_ready = (Button) this.findViewById(R.id.default_bottom);
        // Created here because initMatchInfo, which runs next, copies the room's players into it.
        playerList = new ArrayList<PlayerMatchInfo>();
    }


    private void initView() {
        /**group1中第3到第5个头像位*/
        LinearLayout player3 = (LinearLayout) this.group1.findViewById(R.id.player3);
        LinearLayout player4 = (LinearLayout) this.group1.findViewById(R.id.player4);
        LinearLayout player5 = (LinearLayout) this.group1.findViewById(R.id.player5);
        initHeaderAndFooter(matchType);
        TextView tv_team_title = (TextView) this.findViewById(R.id.tv_room_title);
        tv_distance = (TextView) this.findViewById(R.id.tv_distance);
        tv_team_title.setText(room.getTitle());
        // Repeating UPDATE_TIME tick, first fired immediately and then every minute.
        timer = mTimer(timer, startTimer, 1, 1 * 60 * 1000);
        /**显示时间*/
        setTime();
        // Example: teamSize 10 draws both groups; 5 hides group2; 2 hides group2 and slots 3 to 5
        // of group1, leaving two slots.
        if (teamSize == 10) {
            RefreshTeamView(group1);
            RefreshTeamView(group2);
        } else if (teamSize == 5) {
            group2.setVisibility(View.GONE);
            RefreshTeamView(group1);
        } else {
            group2.setVisibility(View.GONE);
            player3.setVisibility(View.GONE);
            player4.setVisibility(View.GONE);
            player5.setVisibility(View.GONE);
            RefreshTeamView(group1);
        }
    }

    private void initMatchInfo() {
        Intent intent = this.getIntent();
        // The Room must be in the intent extras under "Room"; nothing here checks for it, so every
        // later step depends on it.
        room = (Room) intent.getExtras().get("Room");
        bo = true;
        teamSize = room.getTeamSize();
        matchType = intent.getStringExtra("matchtype");
        startTimer = true;
        startTimer2 = true;
        // Parsed with the same pattern the room's createTime string uses, giving the start point
        // for the elapsed-time label.
        creatDate = TimeConversion.string2Date(room.getCreateTime(), "yyyy-MM-dd HH:mm:ss");
        is_ready = false;
        mUserId = SunflowerApp.getMember().getPlayerId();
        // Needs mUserId and room already set on the two lines above it.
        is_Captain = getIsCaptain();
        textViewMap = new HashMap<String, TextView>();
        players = room.getPlayers();
        // Fills playerList from players without adding duplicates.
        addPlayToPlayerList();
        // Created on the main thread, so timer threads and IM callbacks that post here end up
        // running on the UI thread.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case UPDATE_TIME:
                        setTime();
                        break;
                    // Fired by timer2: the captain starts the room, a member leaves it.
                    case AUTO_START_EXIT:
                        if (is_Captain) {
                            StartRoom();
                        } else {
                            leaveFromRoom();
                        }
                        break;
                    // failNum 0 means every recipient got the command, so the labels are
                    // refreshed; otherwise only the failed players are sent the command again.
                    case SEND_CMD_PREPARE_OVER:
                        int failNum = (Integer) msg.obj;
                        if (failNum == 0) {
                            changeStatus();
                        } else {
                            // A copy is passed because sendCMDParpare clears sendErrPleyerList
                            // before sending; send1th is false since the failed list never
                            // contains the current user.
                            sendCMDParpare(new ArrayList<PlayerMatchInfo>(sendErrPleyerList), false);
                        }
                        break;
                    case SEND_CMD_DEPREPARE_OVER:
                        int failNum2 = (Integer) msg.obj;
                        if (failNum2 == 0) {
                            changeStatus();
                        } else {
                            sendCMDParpare(new ArrayList<PlayerMatchInfo>(sendErrPleyerList), false);
                        }
                        break;
                }
            }
        };
    }

    /**
     * 检测房间状态
     */
    private void checkRoomState() {
        // The current user's own entry is skipped, so the captain's own status never blocks the
        // start.
        status_OK = true;
        number_OK = true;
        for (PlayerMatchInfo info : playerList) {
            if (!mUserId.equals(info.getUserId())) {
                if (info.getStatus() == 0) {
                    status_OK = false;
                }
            }
        }
        // Example: with teamSize 5 and four players number_OK is false even if all four are ready.
        if (playerList.size() != teamSize) number_OK = false;
    }

    private Boolean getIsCaptain() {
        // True when the current user's id equals the room's captain id.
        return mUserId.equals(room.getCaptainId());
    }

    /**
     * 将players的集合转换成playList的集合
     */
    private void addPlayToPlayerList() {
        for (int i = 0; i < players.size(); i++) {
            // contains relies on PlayerMatchInfo's equals, so a player already in the list is not
            // added again.
            if (!playerList.contains(players.get(i))) {
                playerList.add(players.get(i));
            }
        }
    }

    /**
     * 返回与退出按钮点击事件
     */
    private void initHeaderAndFooter(String matchType) {
        // The back arrow only closes the screen; it sends no leave request to the server.
        btn_goback.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_room_title.setText(matchType);
        btn_exit.setOnClickListener(new ExitMatchOnClickListener());
    }

    /**
     * 发送给队员准备或取消准备状态
     */
    private void sendCMDParpare(List<PlayerMatchInfo> list, boolean send1th) {
        // With send1th the list is the full roster including the current user, who is skipped
        // below, so one fewer reply is expected: five players give needSendCount 4. With one
        // player nothing is sent and no completion message is posted.
        final int needSendCount;
        if (send1th) {
            needSendCount = list.size() - 1;
        } else {
            needSendCount = list.size();
        }
        // Starts a new round, so failures left over from the previous round are forgotten.
        sendErrPleyerList.clear();
        // The counters are shared by all callbacks of this round; AtomicInteger keeps increments
        // from being lost if callbacks run concurrently.
        final AtomicInteger doneNum = new AtomicInteger();
        final AtomicInteger failNum = new AtomicInteger();
        // 创建对象
        Map<String, String> attrs = new HashMap<String, String>();
        attrs.put("roomid", room.getChatgroupId());
        attrs.put("fromUserId", mUserId);

        // is_ready selects the command: prepare after a press on the ready label, deprepare after
        // a press on the cancel label.
        if (is_ready) {
            for (final PlayerMatchInfo player : list) {
                if (!player.getUserId().equals(mUserId)) {
                    HXCommand.sendHXCmdMessage(player.getUserId(),
                            "com.fenlerio.sunflower.im.cmd.prepare", attrs, new EMCallBack() {

                                public void onSuccess() {
                                    // Whichever reply brings doneNum up to needSendCount posts the
                                    // completion message with the failures counted so far.
                                    if (doneNum.incrementAndGet() == needSendCount) {
                                        Message message = mHandler.obtainMessage();
                                        message.what = SEND_CMD_PREPARE_OVER;
                                        message.obj = failNum.get();
                                        message.sendToTarget();
                                    }
                                }

                                public void onProgress(int arg0, String arg1) {
                                }

                                // A failure while still connected counts as a failure and queues
                                // the player for a retry.
                                public void onError(int arg0, String arg1) {
                                    boolean connected = EMChatManager.getInstance().isConnected();
                                    if (connected) {
                                        failNum.incrementAndGet();
                                        sendErrPleyerList.add(player);
                                        if (doneNum.incrementAndGet() == needSendCount) {
                                            Message message = mHandler.obtainMessage();
                                            message.what = SEND_CMD_PREPARE_OVER;
                                            message.obj = failNum.get();
                                            message.sendToTarget();
                                        }
                                    }
                                    /**未连接，回退准备状态*/
                                    else {
                                        // Without a connection the button state is rolled back and
                                        // doneNum is not incremented, so this round never posts
                                        // its completion message.
                                        reducingParpareState();
                                    }
                                }
                            });
                }
            }
        } else {
            // Same counting and completion logic as the prepare branch, with the deprepare command
            // and message code.
            for (final PlayerMatchInfo player : list) {
                if (!player.getUserId().equals(mUserId)) {
                    HXCommand.sendHXCmdMessage(player.getUserId(),
                            "com.fenlerio.sunflower.im.cmd.deprepare", attrs, new EMCallBack() {

                                public void onSuccess() {
                                    if (doneNum.incrementAndGet() == needSendCount) {
                                        Message message = mHandler.obtainMessage();
                                        message.what = SEND_CMD_DEPREPARE_OVER;
                                        message.obj = failNum.get();
                                        message.sendToTarget();
                                    }
                                }

                                public void onProgress(int arg0, String arg1) {
                                }

                                public void onError(int arg0, String arg1) {
                                    boolean connected = EMChatManager.getInstance().isConnected();
                                    if (connected) {
                                        failNum.incrementAndGet();
                                        sendErrPleyerList.add(player);
                                        if (doneNum.incrementAndGet() == needSendCount) {
                                            Message message = mHandler.obtainMessage();
                                            message.what = SEND_CMD_DEPREPARE_OVER;
                                            message.obj = failNum.get();
                                            message.sendToTarget();
                                        }
                                    }
                                    /**未连接，回退准备状态*/
                                    else {
                                        reducingParpareState();
                                    }
                                }
                            });
                }
            }
        }

    }

    /**
     * 刷新准备或取消准备的状态显示
     */
    private void changeStatus() {
        // Runs after the server accepts a ready change and again after each fully delivered
        // command round.
        runOnUiThread(new Runnable() {
            public void run() {
                for (int i = 0; i < playerNum; i++) {
                    PlayerMatchInfo playerMatchInfo = playerList.get(i);
                    if (mUserId.equals(playerMatchInfo.getUserId())) {

                        // The captain's label stays as set by RefreshTeamView.
                        if (playerMatchInfo.getIs_captain() != 1) {
                            String key = playerMatchInfo.getUserId();
                            TextView textView = textViewMap.get(key);
                            // The button already shows the opposite action, so a button reading
                            // "准备" means the user has just cancelled: their label becomes "未准备"
                            // and a sixty-second timer2 is requested, which for a member ends in
                            // leaveFromRoom. Otherwise the label becomes "准备" and any pending
                            // timer2 is cancelled.
                            if ("准备".equals(btn_ready.getText().toString().trim())) {
                                textView.setText("未准备");
                                timer2 = mTimer(timer2, startTimer2, 2, 60 * 1000);
                            } else {
                                textView.setText("准备");
                                if (timer2 != null) {
                                    timer2.cancel();
                                    timer2 = null;
                                }
                            }
                        }
                    }
                }
                // Re-enables the button that mButtonOnClickListener disabled when it was pressed.
                btn_ready.setEnabled(true);
            }
        });
    }

    /**
     * 退出界面菜单
     */
    public void initPopupWindowView() {
        View contentView = getLayoutInflater().inflate(R.layout.matchroom_extendmenu, null, false);
        // Full-screen content, so a touch anywhere on its background reaches the touch listener
        // below.
        popupwindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // A background drawable is set so that outside touches and the back key can dismiss the
        // popup.
        popupwindow.setBackgroundDrawable(new BitmapDrawable());
        popupwindow.setOutsideTouchable(true);
        popupwindow.setFocusable(true);
        // 设置动画效果
        popupwindow.setAnimationStyle(R.style.AnimationFade_Alpha);
        // A touch on the popup's background closes it; returning false leaves the event
        // unconsumed.
        contentView.setOnTouchListener(new OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // 如果窗口正在显示，则关闭
                if (popupwindow != null && popupwindow.isShowing()) {
                    disMissPop(popupwindow);
                    popupwindow = null;
                }
                return false;
            }
        });
        // 当popupwindow消失的时候，PopupWindow.OnDismissListener
        popupwindow.setOnDismissListener(new poponDismissListener());
        TextView button_1 = (TextView) contentView.findViewById(R.id.button_1);
        TextView button_2 = (TextView) contentView.findViewById(R.id.button_2);
        TextView button_3 = (TextView) contentView.findViewById(R.id.button_3);
        // Invite: the realm id and the current roster go to InviteFriendsActivity, and its result
        // comes back to onActivityResult under request code 0.
        button_1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupwindow != null && popupwindow.isShowing()) {
                    disMissPop(popupwindow);
                    popupwindow = null;
                }
                Intent intent = new Intent();
                intent.putExtra("realmid", room.getRealmId());
                Bundle b = new Bundle();
                b.putParcelableArrayList("playerList", playerList);
                intent.putExtras(b);
                intent.setClass(MatchActivity.this, InviteFriendsActivity.class);
                startActivityForResult(intent, 0);
            }
        });
        // Leave: clears the member's room right away and asks the server to leave; the screen only
        // closes once the leave reply succeeds.
        button_2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupwindow != null && popupwindow.isShowing()) {
                    disMissPop(popupwindow);
                    popupwindow = null;
                }
                SunflowerApp.getMember().setRoom(null);
                leaveFromRoom();
            }
        });
        // Cancel: only closes the menu.
        button_3.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (popupwindow != null && popupwindow.isShowing()) {
                    disMissPop(popupwindow);
                    popupwindow = null;
                }
            }
        });
    }

    /**
     * Also shows the exit icon again, which ExitMatchOnClickListener hid while the menu was open.
     */
    public void disMissPop(PopupWindow popupwindow) {
        popupwindow.dismiss();
        btn_exit.setVisibility(View.VISIBLE);
    }

    public void backgroundAlpha(float bgAlpha) {
        // Sets the whole window's alpha; in this class it is only called with 1f, from the popup's
        // dismiss listener.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;// 透明度
        getWindow().setAttributes(lp);// 更新整个窗口属性
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean b = true;
        // Back closes the screen without a leave request and consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) { // 返回键
            b = true;
            finish();
        } else {
            b = super.onKeyDown(keyCode, event);
        }
        return b;
    }

    // 背景启动动画
    private void startAnima() {
        // 加载雷达动画
        Animation operatingAnim = AnimationUtils.loadAnimation(this, R.anim.searchmatch);
        // 匀速动画
        operatingAnim.setInterpolator(new LinearInterpolator());
        iv_radar.startAnimation(operatingAnim);
    }

    /**
     * 刷新两边队员的显示状态
     *
     * @param v 队伍布局
     */
    private void RefreshTeamView(View v) {
        // Every slot layout reuses the same child ids, so each lookup goes through the slot view
        // first.
        SimpleDraweeView iv_player1_avatar = (SimpleDraweeView) (v.findViewById(R.id.player1).findViewById(R.id.iv_player_avatar));
        SimpleDraweeView iv_player2_avatar = (SimpleDraweeView) (v.findViewById(R.id.player2).findViewById(R.id.iv_player_avatar));
        SimpleDraweeView iv_player3_avatar = (SimpleDraweeView) (v.findViewById(R.id.player3).findViewById(R.id.iv_player_avatar));
        SimpleDraweeView iv_player4_avatar = (SimpleDraweeView) (v.findViewById(R.id.player4).findViewById(R.id.iv_player_avatar));
        SimpleDraweeView iv_player5_avatar = (SimpleDraweeView) (v.findViewById(R.id.player5).findViewById(R.id.iv_player_avatar));
        TextView tv_player1_ready = (TextView) (v.findViewById(R.id.player1).findViewById(R.id.tv_ready_status));
        TextView tv_player2_ready = (TextView) (v.findViewById(R.id.player2).findViewById(R.id.tv_ready_status));
        TextView tv_player3_ready = (TextView) (v.findViewById(R.id.player3).findViewById(R.id.tv_ready_status));
        TextView tv_player4_ready = (TextView) (v.findViewById(R.id.player4).findViewById(R.id.tv_ready_status));
        TextView tv_player5_ready = (TextView) (v.findViewById(R.id.player5).findViewById(R.id.tv_ready_status));

        ArrayList<SimpleDraweeView> imageViewsListTeam = new ArrayList<SimpleDraweeView>();
        imageViewsListTeam.add(iv_player1_avatar);
        imageViewsListTeam.add(iv_player2_avatar);
        imageViewsListTeam.add(iv_player3_avatar);
        imageViewsListTeam.add(iv_player4_avatar);
        imageViewsListTeam.add(iv_player5_avatar);

        ArrayList<TextView> textViewsListTeam = new ArrayList<TextView>();
        textViewsListTeam.add(tv_player1_ready);
        textViewsListTeam.add(tv_player2_ready);
        textViewsListTeam.add(tv_player3_ready);
        textViewsListTeam.add(tv_player4_ready);
        textViewsListTeam.add(tv_player5_ready);
        // Taken before initCaptainAvatar and the loops below, which all read playerNum.
        playerNum = playerList.size();
        // 显示队长的头像在界面上
        initCaptainAvatar();

        if (bo) {
            tv_distance.setText("0.0km");
        } else {
            // The distance is divided by 1000 and printed raw with a "km" suffix: a result of
            // 1534.0 shows as "1.534km".
            double d = Distance.GetDistance(room.getLng(), room.getLat(), SunflowerApp.getLng(), SunflowerApp.getLat()) / 1000.0;
            tv_distance.setText(d + "km");
        }
        // The current user's own status, read only from a non-captain entry; it stays 0 if none
        // matches.
        int status = 0;
        for (int i = 0; i < playerList.size(); i++) {
            PlayerMatchInfo playerMatchInfo = playerList.get(i);
            if (playerMatchInfo.getIs_captain() != 1) {
                if (playerMatchInfo.getUserId().equals(mUserId)) {
                    status = playerMatchInfo.getStatus();
                }
            }
        }
        // The captain's button always reads "开始" and is enabled only when checkRoomState passes,
        // which also requests the sixty-second auto-start.
        if (is_Captain) {
            btn_ready.setText("开始");
            checkRoomState();
            if (status_OK && number_OK) {
                btn_ready.setEnabled(true);
                timer2 = mTimer(timer2, startTimer2, 2, 60 * 1000);// 60秒后自动开始房间
            } else {
                btn_ready.setEnabled(false);
            }
        } else {
            // A member's button offers the action opposite to their current status.
            if (status == 1) {
                btn_ready.setText("取消准备");
            } else {
                btn_ready.setText("准备");
            }
        }
        // A fresh listener per refresh replaces the previous one.
        btn_ready.setOnClickListener(new mButtonOnClickListener());

        // The layout's id tells which group this call is filling.
        final int id = v.getId();

        // group2 maps roster entries from index 5 on to slots 0 up: with seven players, entries 5
        // and 6 take slots 0 and 1.
        if (R.id.group2 == id && playerNum > 5) {
            for (int y = 5, i = 0; y < playerNum; y++, i++) {
                PlayerMatchInfo player5 = playerList.get(y);
                String key = player5.getUserId();
                textViewMap.put(key, textViewsListTeam.get(i));
            }
        } else if (R.id.group1 == id) {
            // group1 takes at most the first five entries.
            for (int i = 0; i < (playerNum > 5 ? 5 : playerNum); i++) {
                PlayerMatchInfo playerInfo = playerList.get(i);
                String key = playerInfo.getUserId();
                textViewMap.put(key, textViewsListTeam.get(i));
            }
        }
        if (R.id.group2 == id && playerNum > 5) {
            for (int i = 5; i < 10; i++) {
                if (i < playerNum) {
                    PlayerMatchInfo playerInfo = playerList.get(i);
                    SimpleDraweeView imageView = imageViewsListTeam.get(i - 5);
                    mAvatarOnClickListener mAvatarOnClickListener = new mAvatarOnClickListener(playerInfo);
                    imageView.setOnClickListener(mAvatarOnClickListener);
                    FrescoUtils.setBitmapFromYouKa(imageView, playerInfo.getAvatar());
                    textViewsListTeam.get(i - 5).setText(playerInfo.getStatus() == 1 ? "准备" : "未准备");
                } else {
                    FrescoUtils.setBitmapFromInternet(imageViewsListTeam.get(i - 5),"res:///2130839729");
                    textViewsListTeam.get(i - 5).setText("等待中");
                }
            }
        } else if (R.id.group1 == id) {
            for (int i = 0; i < 5; i++) {
                if (i < playerNum) {
                    PlayerMatchInfo playerInfo = playerList.get(i);
                    // Only group1 labels a captain entry with "房主"; group2 shows every player's
                    // ready state.
                    if (playerInfo.getIs_captain() == 1) {
                        textViewsListTeam.get(i).setText("房主");
                    } else {
                        textViewsListTeam.get(i).setText(playerInfo.getStatus() == 1 ? "准备" : "未准备");
                    }
                    imageViewsListTeam.get(i).destroyDrawingCache();
                    SimpleDraweeView imageView = imageViewsListTeam.get(i);
                    FrescoUtils.setBitmapFromYouKa(imageView, playerInfo.getAvatar());
                    mAvatarOnClickListener mAvatarOnClickListener = new mAvatarOnClickListener(playerInfo);
                    imageView.setOnClickListener(mAvatarOnClickListener);
                } else {
                    imageViewsListTeam.get(i).destroyDrawingCache();
                    FrescoUtils.setBitmapFromInternet(imageViewsListTeam.get(i),"res:///2130839729");
                    textViewsListTeam.get(i).setText("等待中");
                }
            }
        }
    }

    /**
     * 显示队长的头像在界面上
     */
    private void initCaptainAvatar() {
        // Looks for the entry with groupNo 1 and is_captain 1; if several match the last one wins,
        // and if none match is_Captain and the avatar stay unchanged.
        for (int i = 0; i < playerNum; i++) {
            PlayerMatchInfo playerMatchInfo = playerList.get(i);
            if (playerMatchInfo.getGroupNo() == 1&&playerMatchInfo.getIs_captain()==1) {
                is_Captain = playerMatchInfo.getUserId().equals(mUserId);
                FrescoUtils.setBitmapFromYouKa(iv_current_player_avatar, playerMatchInfo.getAvatar());
                mAvatarOnClickListener mAvatarOnClickListener = new mAvatarOnClickListener(playerMatchInfo);
                iv_current_player_avatar.setOnClickListener(mAvatarOnClickListener);
            }
        }
    }


    // 刷新时间显示
    private void setTime() {
        // Elapsed time from creatDate to now, formatted by TimeConversion.convertTime.
        tv_time.setText(TimeConversion.convertTime(new Date(System.currentTimeMillis()), creatDate));
    }

    /**
     * 定时器的实现
     *
     * @param timer 定时器
     * @param what  发送过来信息的定义编码
     * @param delay 毫秒
     * @return 定时器
     */
    public Timer mTimer(Timer timer, final Boolean startTimer, final int what, long delay) {
        // An existing timer is returned untouched, so callers must cancel and null their field
        // first to reschedule.
        if (timer == null) {
            timer = new Timer();
            TimerTask timerTask = new TimerTask() {
                public void run() {
                    // While the flag passed in is true the task posts a message with the given
                    // what to mHandler, so the work runs on the main thread; otherwise the task
                    // cancels itself.
                    if (startTimer) {
                        Message message = new Message();
                        message.what = what;
                        mHandler.sendMessage(message);
                    } else {
                        this.cancel();
                    }
                }
            };
            // what 1 (UPDATE_TIME) repeats every delay milliseconds starting at once; any other
            // what fires once after delay.
            if (what == 1) {
                timer.schedule(timerTask, 0, delay);
            } else {
                timer.schedule(timerTask, delay);
            }
        }
        return timer;
    }

    /**
     * 请求服务器开始房间
     */

    protected void StartRoom() {
        try {
            Map<String, String> param = new HashMap<String, String>();
            // The reply reaches MatchHandler tagged with the "/match/room/start" path and is
            // handled by handleStartRoomServer.
            new JsonObjectRequestForResponse(this, 1, "/match/room/start", param, handler, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 开始房间后处理服务器返回的Json数据
     */
    public void handleStartRoomServer(Message msg) {
        JSONObject obj = (JSONObject) msg.obj;
        try {
            Object ret = obj.get("ret");
            // ret is compared as the string "0"; any other value leads to a fresh room fetch so
            // the captain sees the current roster.
            if (ret.equals("0")) {

                /**
                 * 开始房间成功
                 * 给房间中其他成员发送开始命令
                 */
                for (final PlayerMatchInfo player : playerList)
                    if (!mUserId.equals((player.getUserId()))) {
                        // 创建对象
                        Map<String, String> attrs = new HashMap<String, String>();
                        // Each other member gets the start command with the chat group id and
                        // chatType "3"; delivery results are ignored.
                        attrs.put("groupId", room.getChatgroupId());
                        attrs.put("chatType", "3"); // chatType 3表示房间的群聊
                        HXCommand.sendHXCmdMessage(player.getUserId(),
                                "com.fenlerio.sunflower.im.cmd.start", attrs, new EMCallBack() {

                            public void onSuccess() {
                            }

                            public void onProgress(int arg0, String arg1) {
                            }

                            public void onError(int arg0, String arg1) {
                            }
                        });
                    }
                // The captain moves to the group chat right after sending, without waiting for the
                // sends to finish.
                goToChatRoom();
            } else {
                getMyRoom();
            }
        } catch (JSONException e) {
            Toast.makeText(this, "哎呀哎呀, 你再试试", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * 通知服务器，点击准备按钮
     */
    private void prepare() {
        try {
            // Ready and cancel use the same request with no parameters; the result comes back to
            // handlePrepareFromServer.
            new JsonObjectRequestForResponse(this, 1, "/match/room/ready", null, handler, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 准备或取消准备后处理服务器返回数据
     * 失败则回退按钮状态
     */
    private void handlePrepareFromServer(Message msg) {
        JSONObject json = (JSONObject) msg.obj;
        try {
            Object ret = json.get("ret");
            // On success, each row that carries a "status" refreshes the labels and notifies the
            // launch roster, minus the current user, of the change.
            if (ret.equals("0")) {
                /**
                 * “准备”或“取消准备”成功
                 */
                JSONArray ja = (JSONArray) json.get("rows");
                for (int i = 0; i < ja.length(); i++) {
                    JSONObject joid = (JSONObject) ja.get(i);
                    if (joid.has("status")) {
                        changeStatus();
                        sendCMDParpare(room.getPlayers(), true);
                    }
                }
            } else {
                // A non-zero ret or unreadable JSON rolls the button back to its state before the
                // press.
                reducingParpareState();
            }
        } catch (JSONException e) {
            reducingParpareState();
            e.printStackTrace();
        }
    }

    // 回退按钮的状态
    private void reducingParpareState() {
        runOnUiThread(new Runnable() {
            public void run() {
                /**回退到操作前的准备状态*/
                if (is_ready) {
                    btn_ready.setText("准备");
                    is_ready = false;
                } else {//取消准备
                    btn_ready.setText("取消准备");
                    is_ready = true;
                }
                // Re-enables the button that was disabled during the request.
                btn_ready.setEnabled(true);
            }
        });
    }

    /**
     * 退出房间
     */
    private void leaveFromRoom() {
        try {
            Map<String, String> param = new HashMap<String, String>();
            // The room id is the only parameter; the reply goes to handleLeaveFromRoomFromServer.
            param.put("roomId", room.getRoomId());
            new JsonObjectRequestForResponse(this, 1, "/match/room/leave", param, handler, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 退出房间后处理服务器数据
     *
     * @param msg 服务器返回的消息
     */
    private void handleLeaveFromRoomFromServer(Message msg) {
        JSONObject json = (JSONObject) msg.obj;
        try {
            Object ret = json.get("ret");
            // Both "0" and "603" count as having left.
            if (ret.equals("0") || ret.equals("603")) {
                /**
                 * 退出房间成功
                 * 给房间中其他人发送退出命令
                 */
                for (final PlayerMatchInfo player : playerList) {
                    if (!mUserId.equals((player.getUserId()))) {
                        // 创建对象
                        Map<String, String> attrs = new HashMap<String, String>();
                        // Each other member gets the exit command, which arrives as a PlAYER_EXIT
                        // broadcast on their side; delivery results are ignored.
                        HXCommand.sendHXCmdMessage(player.getUserId(),
                                "com.fenlerio.sunflower.im.cmd.exit", attrs, new EMCallBack() {

                                    public void onSuccess() {
                                    }

                                    public void onProgress(int arg0, String arg1) {
                                    }

                                    public void onError(int arg0, String arg1) {
                                    }
                                });
                    }
                }

                SunflowerApp.getMember().setRoom(null);
                // Stops both timers so no tick or auto action posts after the screen closes.
                startTimer = false;
                startTimer2 = false;
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
                if (timer2 != null) {
                    timer2.cancel();
                    timer2 = null;
                }

                finish();
            } else {
                // Any other ret keeps the user in the room and only shows a toast.
                Toast.makeText(this, "退出失败", Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void goToChatRoom() {
        // Both static timers are cancelled before leaving, so neither posts to this screen's
        // handler after it closes.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timer2 != null) {
            timer2.cancel();
            timer2 = null;
        }
        Intent intent = new Intent(MatchActivity.this, ChatActivity.class);
        intent.putExtra("groupId", room.getChatgroupId());
        intent.putExtra("roomId", room.getRoomId());
        // chatType 3 marks the room's group chat, matching the value sent in the start command.
        intent.putExtra("chatType", 3);
        intent.putExtra("is_Captain", is_Captain);
        startActivity(intent);
        finish();
        SunflowerApp.getMember().setRoom(null);
    }

    /**
     * 获取自己最新的房间信息
     */
    private void getMyRoom() {
        try {
            // From now on RefreshTeamView shows the computed distance instead of "0.0km".
            bo = false;
            // The reply is handled by handleGetMyRoomFromServer.
            new JsonObjectRequestForResponse(this, 0, "/match/room/my_room", null, handler, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取自己最新的房间信息处理服务器数据
     *
     * @param msg 服务器返回的消息
     */
    private void handleGetMyRoomFromServer(Message msg) {
        JSONObject json = (JSONObject) msg.obj;
        try {
            Object ret = json.get("ret");
            if (ret.equals("0")) {
                JSONArray ja = (JSONArray) json.get("rows");
                for (int i = 0; i < ja.length(); i++) {
                    JSONObject joid = (JSONObject) ja.get(i);
                    // Location fields are optional; the room keeps its old values when they are
                    // absent.
                    if (joid.has("lng")) {
                        room.setLng(joid.getDouble("lng"));
                    }
                    if (joid.has("lat")) {
                        room.setLat(joid.getDouble("lat"));
                    }
                    // playerList is replaced only when the reply carries a non-null players array;
                    // otherwise the old roster stays.
                    if (joid.has("players") && !joid.isNull("players")) {
                        JSONArray jap = (JSONArray) joid.get("players");
                        playerList.clear();
                        for (int j = 0; j < jap.length(); j++) {
                            JSONObject jop = (JSONObject) jap.get(j);
                            PlayerMatchInfo player = JsonUtil.jsonToPlayerMatchInfo(jop);
                            playerList.add(player);
                        }
                    }
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Cleared because RefreshTeamView rebuilds the id-to-label mapping from
                        // the new roster order.
                        textViewMap.clear();
                        // A teamSize above 10 refreshes neither group.
                        if (teamSize == 10) {
                            RefreshTeamView(group1);
                            RefreshTeamView(group2);
                        } else if (teamSize < 10) {
                            RefreshTeamView(group1);
                        }
                    }
                });
                // The captain's start conditions are checked again against the new roster: met,
                // the button is enabled and auto-start requested; not met, the button is disabled
                // and any pending auto-start cancelled.
                if (is_Captain) {
                    checkRoomState();
                    if (status_OK && number_OK) {
                        btn_ready.setEnabled(true);
                        timer2 = mTimer(timer2, startTimer2, 2, 60 * 1000);
                    } else {
                        if (btn_ready.isEnabled())
                            btn_ready.setEnabled(false);
                        if (timer2 != null) {
                            timer2.cancel();
                            timer2 = null;
                        }
                    }
                }
            } else {
                // On a non-zero ret the server's "msg" text is shown.
                Toast.makeText(this, json.getString("msg"), Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // 背景启动动画
        startAnima();
    }

    @Override
    protected void onDestroy() {
        /**注销广播*/
        unregisterReceiver(broadcastReceiver);
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timer2 != null) {
            timer2.cancel();
            timer2 = null;
        }
        // Drops timer and completion messages already queued on mHandler so none run against a
        // destroyed screen.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only request code 0 from the invite screen with result code 0.
        if (requestCode == 0 && resultCode == 0) {
            if (data != null) {
                Bundle b = data.getExtras();
                List<Friend> friends = new ArrayList<Friend>();
                try {
                    // If the "Friends" extra is missing or of another type the method returns
                    // without sending anything.
                    friends.addAll((List<Friend>) b.get("Friends"));
                } catch (Exception e) {
                    return;
                }
                if (!friends.isEmpty()) {
                    for (Friend f : friends) {
                        // Each selected friend other than the current user gets an invite carrying
                        // the room id, the sender's id, nickname, avatar and the team title.
                        if (!f.getUserId().equals(mUserId)) {
                            // 创建对象
                            Map<String, String> attrs = new HashMap<String, String>();
                            attrs.put("com.fenlerio.sunflower.im.cmd.param.content", "邀请你加入" + matchType);
                            attrs.put("roomId", room.getRoomId());
                            attrs.put("userId", SunflowerApp.getMember().getPlayerId());
                            String nickName = SunflowerApp.getMember().getNickname();
                            // A missing nickname or avatar is sent as an empty string.
                            nickName = null == nickName ? "" : nickName;
                            attrs.put("nickName", nickName);
                            String thmPhotoURL = SunflowerApp.getMember().getThmPhotoURL();
                            thmPhotoURL = (null == thmPhotoURL) ? "" : thmPhotoURL;
                            attrs.put("avatar", thmPhotoURL);
                            attrs.put("teamTitle", room.getTitle());

                            HXCommand.sendHXCmdMessage(f.getUserId(),
                                    "com.fenlerio.sunflower.im.cmd.invite", attrs, new EMCallBack() {
                                        public void onSuccess() {
                                        }

                                        public void onProgress(int arg0, String arg1) {
                                        }

                                        public void onError(int arg0, String arg1) {
                                        }
                                    });
                        }
                    }
                }
            }
        }
    }

    /**
     * 事件监听类
     */
    private class MatchHandler extends Handler {
        // 重写handleMessage
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only what 0 is handled; the reply's "url" field names the request it answers and
            // picks the handler.
            switch (msg.what) {
                case 0:
                    try {
                        if ("/match/room/ready".equals(((JSONObject) msg.obj).getString("url"))) {
                            handlePrepareFromServer(msg);
                        } else if ("/match/room/leave".equals(((JSONObject) msg.obj).getString("url"))) {
                            handleLeaveFromRoomFromServer(msg);
                        } else if ("/match/room/my_room".equals(((JSONObject) msg.obj).getString("url"))) {
                            handleGetMyRoomFromServer(msg);
                        } else if ("/match/room/start".equals(((JSONObject) msg.obj).getString("url"))) {
                            handleStartRoomServer(msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }

    /**
     * 按钮监听类
     */
    private class mButtonOnClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            // The button's text decides the action, so it must match one of the literals below
            // exactly.
            String text = btn_ready.getText().toString().toString();
            // The label is switched before the request so a rollback can restore it, and the
            // button stays disabled until changeStatus or reducingParpareState re-enables it.
            if ("准备".equals(text)) {
                is_ready = true;
                btn_ready.setText("取消准备");
                /**通知服务器，点击准备按钮*/
                prepare();
                btn_ready.setEnabled(false);
            } else if ("取消准备".equals(text)) {
                btn_ready.setText("准备");
                is_ready = false;
                /**通知服务器，点击取消准备按钮*/
                prepare();
                btn_ready.setEnabled(false);
            } else if ("返回讨论组".equals(text)) {
                // 返回聊天房间
                goToChatRoom();
                btn_ready.setEnabled(false);
            } else {/**否则提示开始*/
                // The captain's start press: both checks passing asks the server to start;
                // otherwise the toast tells whether players are missing or someone is not ready.
                checkRoomState();
                if (status_OK && number_OK) {
                    /**满足开始条件，请求服务器开始房间*/
                    StartRoom();
                } else if (status_OK) {
                    Toast.makeText(MatchActivity.this, "亲,人数不够喔...", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(MatchActivity.this, "亲,还有人未准备喔 ...", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * 头像监听事件
     */
    private class mAvatarOnClickListener implements OnClickListener {
        /**
         * The player whose details open when the avatar is tapped.
         */
        private PlayerMatchInfo playerMatchInfo;

        public mAvatarOnClickListener(PlayerMatchInfo playerInfo) {
            playerMatchInfo = playerInfo;
        }

        @Override
        public void onClick(View v) {
            /**跳转到个人详情*/
            CommonUtils.goToPersonDetails(playerMatchInfo.getUserId(), MatchActivity.this);
        }
    }

    /**
     * 恢复窗口背景透明度
     */
    class poponDismissListener implements OnDismissListener {
        /**
         * Undoes any window dimming when the exit menu closes.
         */
        @Override
        public void onDismiss() {
            // 在dismiss中恢复透明度
            backgroundAlpha(1f);
        }
    }

    /**
     * 退出菜单栏监听事件
     *
     */
    private class ExitMatchOnClickListener implements OnClickListener {

        public void onClick(View v) {
            // The exit icon toggles the menu: an open menu is closed, otherwise a new one is built
            // and shown.
            if (popupwindow != null && popupwindow.isShowing()) {
                disMissPop(popupwindow);
            } else {
                initPopupWindowView();
                Rect rect = new Rect();
                getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
                // The visible frame's top edge is the status bar height, used as the popup's x
                // offset.
                int statusBarHeight = rect.top;
                popupwindow.showAtLocation(v, Gravity.CENTER, -statusBarHeight, 0);
                btn_exit.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * dp转px
     * @param dpVal dp值
     * @return px值
     */
    public int dpToPx(Context context, float dpVal) {
        // Example: 10 dp on a display with density 2.0 gives 20 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dpVal, context.getResources().getDisplayMetrics());
    }
}
