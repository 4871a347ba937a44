/*
 * Drives the phone-and-password sign-in screen. It checks the input, posts the credentials to
 * /users/login, and then chains a chat-server login and a profile fetch before it opens
 * MainActivity. One MyHandler receives this fragment's server replies and routes them on each
 * reply's "url" field, so the login reply and the profile reply share one entry point. initCache
 * copies the login reply into preferences and into currentUsername and currentPassword, which
 * login and emLogin then read, so it must run before login(). Once a Member is held, the activity
 * is replaced by MainActivity and the profile is saved to the local database on a background
 * thread.
 */
package com.fenlerio.sunflower.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.fenlerio.sunflower.R;
import com.fenlerio.sunflower.application.SunflowerApp;
import com.fenlerio.sunflower.db.SunflowerDB;
import com.fenlerio.sunflower.im.entity.Member;
import com.fenlerio.sunflower.net.JsonObjectRequestForResponse;
import com.fenlerio.sunflower.net.JsonUtil;
import com.fenlerio.sunflower.preference.SharePreferenceUtil;
import com.fenlerio.sunflower.preference.SunflowerPreference;
import com.fenlerio.sunflower.utils.CommonUtils;
import com.fenlerio.sunflower.utils.RegularUtils;
import com.fenlerio.sunflower.utils.RsaPWDUtils;
import com.fenlerio.sunflower.utils.UmUtils;
import com.fenlerio.sunflower.utils.YKLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登陆页面
 *
 */
public class LoginFragment extends BackHandledFragment implements View.OnClickListener,View.OnLayoutChangeListener{

    private View activityRootView;
    private TextView register;
    private ImageView login_img;
    private LinearLayout login_input_layout;// 登陆界面内容布局
    private TextView findPwd;// 修改密码
    private ImageView login;// 登陆按钮
    private EditText phoneNum;
    private EditText password;

    private int screenHeight = 0;//屏幕高度
    private int screenWidth = 0;
    private int keyHeight = 0;//软件盘弹起后所占高度阀值
    private ImageView iv_login_bg;
    private static final String Tag = "LoginActivity";
    private MyHandler myHandler;
    /**
     * Set to true just before the login request is sent; both chat-login callbacks return without
     * acting while it is false.
     */
    private boolean progressShow;
    private boolean isEmLogin = false;
    /**
     * Chat-login credentials. initCache fills them from the userId and impwd fields of the login
     * reply, not from the text boxes.
     */
    private String currentUsername;
    private String currentPassword;
    private SharePreferenceUtil util;
    private boolean isMemberGetted = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root layout params in login_new are not resolved
        // against container.
        View v = inflater.inflate(R.layout.login_new, null);
        util = SharePreferenceUtil.getInstance();
        myHandler=new MyHandler();
        initView(v);
        screenHeight = this.getActivity().getWindowManager().getDefaultDisplay().getHeight(); //获取屏幕高度
        screenWidth = this.getActivity().getWindowManager().getDefaultDisplay().getWidth();
        // Example: a 1920 px tall screen gives 640, and onLayoutChange compares movements of a
        // view's bottom edge against this threshold.
        keyHeight = screenHeight/3;//弹起高度为屏幕高度的1/3
        /************判断机型像素密度  统计分析*****/
        Display mDisplay = getActivity().getWindowManager().getDefaultDisplay();
        int W = mDisplay.getWidth();
        int H = mDisplay.getHeight();
        YKLog.i("Main", "Width = " + W);
        YKLog.i("Main", "Height = " + H);
        YKLog.i("Main", "density" + getResources().getDisplayMetrics().density);
        return v;
    }

    public void initView(View v){
        phoneNum = (EditText)v.findViewById(R.id.login_phone_num);
        // OR-ing the two class constants (1 and 2) gives 3, which is the value of
        // InputType.TYPE_CLASS_PHONE.
        phoneNum.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_CLASS_NUMBER);
        password = (EditText)v.findViewById(R.id.login_pwd_num);
        findPwd = (TextView)v.findViewById(R.id.login_find_pwd);
        login = (ImageView)v.findViewById(R.id.btn_login);
        login_img = (ImageView)v.findViewById(R.id.login_img);
        YKLog.e("login", "105" + util.getAccount());
        // Pre-fills the phone box with the account saved by a previous successful login, unless
        // the stored account is the empty string.
        if (!"".equals(util.getAccount())){
            YKLog.e("login", "107 " + util.getAccount());
            phoneNum.setText(util.getAccount());
        }

        iv_login_bg = (ImageView)v.findViewById(R.id.iv_login_bg);

        findPwd.setOnClickListener(this);
        login.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the clicked view's id; only findPwd and login get this listener in
        // initView.
        switch (view.getId()){
            case R.id.login_find_pwd:
                startActivity(new Intent(getActivity(), FindPwdActivity.class));
                // Swaps in the zoom transition for the activity just started.
                getActivity().overridePendingTransition(R.anim.zoom_left_in,R.anim.zoom_right_out);
                break;

            case R.id.register:
                YKLog.i("53","enter");
                startActivity(new Intent(getActivity(), RegisterFragment.class));
                getActivity().overridePendingTransition(R.anim.zoom_right_in,R.anim.zoom_left_out);
                break;
            case R.id.btn_login:
                // Sign-in starts with the app server; the chat login only follows once that
                // server's reply reaches MyHandler.
                accessServerForLogin();
                break;
            default:
                break;
        }

    }

    private void initializeContacts() {
    }

    /**
     * Must run after initCache. It stops with a toast if there is no network or if initCache left
     * a credential empty; for example, a reply without "rows" leaves currentUsername null and ends
     * here with the empty-name toast.
     */
    public void login() {
        if (!CommonUtils.isNetWorkConnected(getActivity())) {
            Toast.makeText(getActivity(), R.string.network_isnot_available,
                    Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(currentUsername)) {
            Toast.makeText(getActivity(), R.string.User_name_cannot_be_empty,
                    Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(currentPassword)) {
            Toast.makeText(getActivity(), R.string.Password_cannot_be_empty,
                    Toast.LENGTH_SHORT).show();
            return;
        }

        emLogin();
    }

    private void emLogin() {
        // The credentials here are the IM pair from the login reply. The callback saves them,
        // loads local chat data, and does not start MainActivity; MyHandler does that after
        // login() returns.
        EMChatManager.getInstance().login(currentUsername, currentPassword,
                new EMCallBack() {// 回调
                    @Override
                    public void onSuccess() {
                        // Ignores a success that arrives while no sign-in is in progress.
                        if (!progressShow) {
                            return;
                        }
                        // 登陆成功，保存用户名密码
                        SunflowerApp.getInstance().setUserName(currentUsername);
                        SunflowerApp.getInstance().setPassword(currentPassword);

                        try {
                            // ** 第一次登录或者之前logout后再登录，加载所有本地群和回话
                            // ** manually load all local groups and
                            // conversations in case we are auto login
                            EMGroupManager.getInstance().loadAllGroups();
                            EMChatManager.getInstance().loadAllConversations();

                            initializeContacts();

                        } catch (Exception e) {
                            e.printStackTrace();
                            // 取好友或者群聊失败，不让进入主页面
                            final Activity activity = getActivity();
                            if (activity == null) {
                                return;
                            }
                            activity.runOnUiThread(new Runnable() {
                                public void run() {
                                    SunflowerApp.getInstance().logout(null);
                                    Toast.makeText(activity,
                                            R.string.login_failure_failed, Toast.LENGTH_LONG)
                                            .show();
                                }
                            });
                            return;
                        }
                    }

                    @Override
                    public void onProgress(int progress, String status) {

                    }

                    @Override
                    public void onError(int code, final String message) {
                        final Activity activity = getActivity();
                        // Same gates as onSuccess. The toast is posted through runOnUiThread so
                        // that it shows on the main thread whichever thread delivers the callback,
                        // and it appends the library's message to the Login_failed text.
                        if (!progressShow || activity == null) {
                            return;
                        }
                        activity.runOnUiThread(new Runnable() {
                            public void run() {
                                Toast.makeText(activity,activity.getString(R.string.Login_failed) + message,Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                });
    }

    public void accessServerForLogin(){
        final Map<String,String> param = new HashMap<String,String>();
        String phNum = phoneNum.getText().toString();
        // The phone number is checked first, then the password, so each click shows at most one
        // validation toast and sends nothing if either check fails.
        if (!RegularUtils.checkPhoneNum(phNum)) {
            Toast.makeText(getActivity(),"请输入正确的手机号码！",Toast.LENGTH_SHORT).show();
        }else {
            String pwd = password.getText().toString();
            if (!RegularUtils.checkPwd(pwd)) {
                Toast.makeText(getActivity(),R.string.pwd_regular_taost,Toast.LENGTH_SHORT).show();
            }else {
                try{
                    param.put("tel", phNum);
                    // Only the output of RsaPWDUtils.encryptByPublicKey is sent, never the raw
                    // password. If it throws, progressShow is not yet set and the catch only logs
                    // the stack trace.
                    param.put("password", RsaPWDUtils.encryptByPublicKey(pwd));
                    progressShow = true;
                    // The reply is delivered to myHandler with what 0 and a JSONObject whose "url"
                    // is /users/login.
                    new JsonObjectRequestForResponse(getActivity(),1,
                            "/users/login",param,myHandler,true);
                    UmUtils.onEvent(getActivity(),"login");
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    }
    /*
     * 初始化SharePreUtil
     */
    public void initCache(JSONArray result) throws JSONException{
        // Saves the typed phone number under "account" before reading the reply, then sets the
        // first-use flag.
        SunflowerPreference.putString(getActivity(), "account",phoneNum.getText().toString());
        util.setIsFirst(true);
        // Only the first row is read. An empty rows array makes get(0) throw JSONException, which
        // MyHandler's catch turns into the login_failure_failed toast.
        JSONObject json=(JSONObject) result.get(0);
        if (json.has("userId")) {
            util.setUserId(json.getString("userId"));
            // userId doubles as the chat username that login() requires.
            currentUsername = json.getString("userId");
        }
        if (json.has("figureUrl")) {
            util.setFigureUrl(json.getString("figureUrl"));
        }
        if (json.has("userNo")) {
            util.setUserNo(json.getString("userNo"));
        }
        if (json.has("nickname")) {
            util.setNickname(json.getString("nickname"));
        }
        if (json.has("gender")) {
            util.setGender(json.getString("gender"));
        }
        if (json.has("age")) {
            util.setAge(json.getString("age"));
        }
        if (json.has("impwd")) {
            // impwd becomes the chat password; if it is absent, currentPassword keeps its earlier
            // value, which may be null.
            currentPassword = json.getString("impwd");
        }
        if (json.has("tel")) {
            YKLog.e("login", "470  setAccount enter  --->>");
            // Overwrites the typed number stored above with the server's "tel", if present.
            util.setAccount(json.getString("tel"));
            YKLog.e("login", "472  account = " + util.getAccount());
        }
    }
// ----------------获取Member信息---------------------
    /**
     * 1.启动网络请求获取member
     */
    public void accessToServerForMember() {
        // The reply goes to myHandler, whose profile branch stores the Member, opens MainActivity,
        // saves to the database and finishes the activity.
        new JsonObjectRequestForResponse(this.getActivity(),
                0, "/users/me/profile", null,myHandler,true);
    }


    public void refreshMemberFromServer() {
        // Uses its own handler rather than myHandler, so this reply only updates the in-memory
        // Member and the database and never navigates; callers have already started MainActivity
        // and finished this activity.
        new JsonObjectRequestForResponse(this.getActivity(),
                0, "/users/me/profile", null, new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 0:
                        JSONObject json = (JSONObject) msg.obj;
                        try {
                            // A reply for any other url, or with a what other than 0, is ignored.
                            if ("/users/me/profile"
                                    .equals(json.getString("url"))) {
                                YKLog.d(Tag, json.toString());
                                final Member member = JsonUtil
                                        .jsonToMember(json);
                                if (member != null) {
                                    SunflowerApp.setMember(member);
                                    // The database write runs off the main thread; its result is
                                    // not used.
                                    new AsyncTask<Void, Void, Boolean>() {

                                        @Override
                                        protected Boolean doInBackground(
                                                Void... params) {
                                            SunflowerDB
                                                    .getInstance()
                                                    .saveMember(member);
                                            return true;
                                        }

                                    }.execute();

                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;

                }
            }

        }, true);
    }

// --------------getMember information-------------------

    public AnimationSet getNarrowAnimationSet(boolean isScaleShow){
        // Passing false lets each child animation keep its own interpolator instead of sharing the
        // set's.
        AnimationSet animationSet = new AnimationSet(false);
        if(isScaleShow){
            // Shrinks the view to 45% in both axes around its own center over 1000 ms; fillAfter
            // keeps the shrunken size once it ends.
            ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0.45f, 1.0f, 0.45f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            scaleAnimation.setDuration(1000);
            scaleAnimation.setFillAfter(true);
            // The listener is attached to the scale step only, so with isScaleShow false no end
            // callback fires.
            scaleAnimation.setAnimationListener(myAnimationListener);
            animationSet.addAnimation(scaleAnimation);
        }
        // Moves the view 70 pixels up over the same 1000 ms, in parallel with any scale step.
        TranslateAnimation transAnimation = new TranslateAnimation(0.0f, 0.0f, 0.0f, -70f);
        transAnimation.setDuration(1000);
        transAnimation.setFillAfter(true);
        animationSet.addAnimation(transAnimation);
        animationSet.setFillAfter(true);
        return animationSet;
    }

    /**
     * The same upward 70-pixel move as getNarrowAnimationSet without the scale step, kept in place
     * once it ends.
     */
    private AnimationSet getTranslAnimationSet() {
        AnimationSet animationSet = new AnimationSet(false);
        TranslateAnimation transAnimation = new TranslateAnimation(0.0f, 0.0f, 0.0f, -70f);
        transAnimation.setDuration(1000);
        transAnimation.setFillAfter(true);
        animationSet.addAnimation(transAnimation);
        animationSet.setFillAfter(true);
        return animationSet;
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    private Animation.AnimationListener myAnimationListener = new Animation.AnimationListener() {

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Fires when the scale step of getNarrowAnimationSet finishes.
            Toast.makeText(getActivity(), "动画结束...", Toast.LENGTH_SHORT).show();
        }
    };

    //--------------------------软键盘弹起与隐藏处理-------------------------------------------
    @Override
    public void onLayoutChange(View v, int left, int top, int right,
                               int bottom, int oldLeft, int oldTop, int oldRight,
                               int oldBottom) {
        // Prints the sum of each group of four coordinates, not the separate values.
        System.out.println(oldLeft + oldTop+  oldRight+  oldBottom);
        System.out.println(left + top+ right+bottom);
        // Resets the background to the full screen size captured in onCreateView on each layout
        // change. The checks below treat the bottom edge rising by more than keyHeight as the
        // keyboard opening, and the bottom edge dropping by more than keyHeight, or a first layout
        // from a zero bottom, as the keyboard closing. For example, with keyHeight 640, a bottom
        // that goes from 1920 to 1200 moves 720 and counts as opening.
        FrameLayout.LayoutParams lParams = new FrameLayout.LayoutParams(screenWidth, screenHeight);
        iv_login_bg.setLayoutParams(lParams);

        //现在认为只要控件将Activity向上推的高度超过了1/3屏幕高，就认为软键盘弹起
        if(oldBottom != 0 && bottom != 0 && (oldBottom - bottom > keyHeight)){
        }else if((oldBottom != 0 && bottom != 0 && (bottom - oldBottom > keyHeight))||(oldBottom == 0 && bottom != 0)){
        }

    }

    @Override
    protected boolean onBackPressed() {
        return false;
    }

    /**
     * Receives server replies for this fragment on the thread that created it in onCreateView.
     * what 0 carries a JSONObject reply, and what 1 carries a Member under the "member" key.
     */
    @SuppressLint("HandlerLeak")
    class MyHandler extends Handler {
        @SuppressLint("NewApi")

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages with any other what are ignored.
            switch (msg.what) {
                case 0:
                    JSONObject json=(JSONObject) msg.obj;
                    YKLog.d("LOGIN", ""+json.optString("url"));
                    try {
                        // The "url" field says which request the reply answers, since the login
                        // and profile requests share this handler.
                        if ("/users/login".equals(json.getString("url"))) {
                            // Replies with ret "0" or "103" continue the sign-in; any other ret
                            // shows the server's "msg" text.
                            if ("0".equals(json.getString("ret"))||"103".equals(json.getString("ret"))) {
                                if (json.has("rows")) {
                                    JSONArray array=json.getJSONArray("rows");
                                    // The sessionid is stored as the cookie before initCache runs.
                                    if(json.has("sessionid")){
                                        util.setCookie(json.getString("sessionid"));
                                    }
                                    initCache(array);
                                }
                                YKLog.d("HXLogin", "current username="+currentUsername);
                                // Starts the chat login with the credentials initCache just
                                // filled. The steps below run right after and do not depend on its
                                // outcome.
                                login();//环信登陆
                                if ("0".equals(json.getString("ret"))||"103".equals(json.getString("ret"))) {
                                    // With no Member in memory, the profile is fetched first and
                                    // navigation waits for that reply.
                                    if (SunflowerApp.getMember() == null) {
                                        YKLog.d(Tag,
                                                "Load my profile from Network Server");
                                        accessToServerForMember();
                                    } else {
                                        YKLog.d(Tag,
                                                "Refresh my profile from Network Server");
                                        // With a Member already held, MainActivity opens at once
                                        // and the profile is refreshed in the background. finish()
                                        // then closes the activity that hosts this fragment.
                                        Intent intent = new Intent();
                                        intent.setClass(getActivity(),
                                                MainActivity.class);
                                        startActivity(intent);
                                        refreshMemberFromServer();
                                        getActivity().finish();
                                    }
                                } else {
                                    YKLog.e("332", "failed");
                                    Toast.makeText(getActivity(),""+json.getString("msg"),Toast.LENGTH_SHORT).show();
                                }
                            }else {
                                Toast.makeText(getActivity(),json.getString("msg"),Toast.LENGTH_SHORT).show();
                            }
                        }else if ("/users/me/profile"
                                .equals(json.getString("url"))) {
                            YKLog.d(Tag, json.toString());
                            final Member member = JsonUtil.jsonToMember(json);
                            // If jsonToMember returns null, nothing happens and the user stays on
                            // this screen.
                            if (member != null) {
                                SunflowerApp.setMember(member);
                                YKLog.d(Tag,
                                        "set sunflowerapp member information successfully!");
                                // MainActivity is started before the database save is queued, and
                                // the activity finishes without waiting for that save.
                                startActivity(new Intent(getActivity(),
                                        MainActivity.class));
                                new AsyncTask<Void, Void, Boolean>() {

                                    @Override
                                    protected Boolean doInBackground(Void... params) {
                                        SunflowerDB.getInstance().saveMember(member);
                                        return true;
                                    }

                                }.execute();
                                getActivity().finish();
                            }
                        }
                    }catch (JSONException e) {
                        // Any missing field or bad cast of the reply's JSON ends here with the
                        // generic login-failure toast.
                        e.printStackTrace();
                        Toast.makeText(getActivity(), R.string.login_failure_failed, Toast.LENGTH_SHORT).show();
                    }
                    break;

                case 1:
                    // The Member is stored even when it is null, and the null case then falls back
                    // to fetching the profile from the server.
                    Member member = (Member) msg.getData().getParcelable("member");
                    SunflowerApp.setMember(member);
                    if (member == null) {
                        YKLog.e(Tag,
                                "load member from db successfully! But member is null");
                        YKLog.d(Tag, "Load my profile from Network Server");
                        accessToServerForMember();
                    } else {
                        // A stored Member leads straight to MainActivity, followed by the same
                        // background refresh and finish as the login branch.
                        YKLog.e(Tag,
                                "load member from db successfully!");
                        Intent intent = new Intent();
                        intent.setClass(getActivity(),
                                MainActivity.class);
                        startActivity(intent);
                        YKLog.d(Tag,
                                "Refresh my profile from Network Server");

                        refreshMemberFromServer();
                        getActivity().finish();
                    }
                    break;
            }
        }

    }

}
