/*
 * Runs the two-step password recovery screen: the user enters a phone number and requests a
 * captcha, then enters the captcha and a new password to reset the password. Both steps post a
 * parameter map through JsonObjectRequest on RequestManager's queue. A reply whose ret is "0" is
 * forwarded as a Message to MyHandler, with what 1 for the captcha reply and 0 for the reset
 * reply. The captcha reply supplies captchaKey, which is kept in a field and sent back with the
 * reset, so a reset carries a key only after a captcha request has succeeded. A successful reset
 * opens LoginAndRegisterActivity and closes this screen.
 */
package com.fenlerio.sunflower.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.listener.Listener;
import com.fenlerio.sunflower.R;
import com.fenlerio.sunflower.net.JsonObjectRequest;
import com.fenlerio.sunflower.net.RequestManager;
import com.fenlerio.sunflower.ui.TimeButton;
import com.fenlerio.sunflower.utils.RegularUtils;
import com.fenlerio.sunflower.utils.RsaPWDUtils;
import com.fenlerio.sunflower.utils.YKLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 找回密码：校验手机号码，获取验证码后重置密码
 */
public class FindPwdActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Filled in onCreate from the default display. keyHeight is one third of it, so a display 1920
     * pixels tall gives 640.
     */
    private int screenHeight = 0;// 屏幕的高度
    private int screenWidth = 0;
    private int keyHeight = 0;// 键盘高度

    private ImageView topLeftImg;// 返回按钮
    private TextView topMiddleTxt, topRightTxt; // 文字显示部分中间的
    private EditText phoneNum;// 手机号码
    /**
     * Countdown button that requests the captcha; it is bound and configured in onCreate after
     * initView.
     */
    private TimeButton identifyCode;
    // 获取验证码中得到的captchaKey
    private String captchaKey;
    // 下一步，重置密码
    private Button findPwdNext;
    // 验证码
    private EditText identifyCodeNum;
    // 密码
    private EditText newPwd;
    // 返回登陆
    private RelativeLayout go_back_login;
    /**
     * Created in onCreate on the main thread, so messages sent from the network callbacks are
     * handled on that thread's looper.
     */
    private MyHandler myHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.find_pwd_fir);
        myHandler = new MyHandler();
        // 获取控件
        initView();
        // 1. 获取应用主界面高度
        screenHeight = getWindowManager().getDefaultDisplay().getHeight();
        screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        // 2. 如果主界面高度 - 视图界面高度 > 屏幕的高度 / 3， 则表示输入法弹出了
        keyHeight = screenHeight / 3;

        // 2、验证码
        identifyCode = (TimeButton) findViewById(R.id.find_pwd_require_code_identify);
        // The chained setters set the idle label, the suffix shown during the countdown and a
        // length of 60 * 1000 = 60000. A click goes to onClick, which starts the captcha request.
        identifyCode.setTextAfter("秒后重发").setTextBefore("获取验证码").setLenght(60 * 1000);
        identifyCode.setAfterTextSize(10);
        identifyCode.setOnClickListener(this);
    }

    /**
     * Binds the shared header, the phone, captcha and password fields, and the submit button. The
     * phone and captcha fields use the phone input type, so a phone keypad is offered.
     */
    public void initView() {
        // 1、导航栏
        View v = findViewById(R.id.find_pwd_header);
        topLeftImg = (ImageView) v.findViewById(R.id.default_goback);
        topMiddleTxt = (TextView) v.findViewById(R.id.default_middle_txt);
        topRightTxt = (TextView) v.findViewById(R.id.default_right_text);
        topMiddleTxt.setText("找回密码");
        topLeftImg.setOnClickListener(this);
        topRightTxt.setText("");
        // 2、电话验证码
        phoneNum = (EditText) findViewById(R.id.find_pwd_phone_num);
        phoneNum.setInputType(InputType.TYPE_CLASS_PHONE);
        // 3、验证码
        identifyCodeNum = (EditText) findViewById(R.id.find_code_identify);
        identifyCodeNum.setInputType(InputType.TYPE_CLASS_PHONE);
        // 4、下一步/完成
        findPwdNext = (Button) findViewById(R.id.find_pwd);
        newPwd = (EditText) findViewById(R.id.new_pwd);
        // 下一步/完成按钮不可用
        findPwdNext.setClickable(false);
        findPwdNext.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Dispatches by view id: the back arrow closes with the zoom transition, the code button
        // requests a captcha, and the submit button runs resetPwd.
        switch (view.getId()) {
            case R.id.default_goback:
                this.finish();
                overridePendingTransition(R.anim.zoom_right_in, R.anim.zoom_left_out);
                break;

            case R.id.find_pwd_require_code_identify:
                YKLog.i("find---pwd---", "click--ok");
                accessToServerForCode();
                break;

            case R.id.find_pwd:
                // resetPwd declares throws Exception; catching it here stops a failure inside it
                // from propagating out of the click handler.
                try {
                    resetPwd();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Validates the phone with RegularUtils.checkPhoneNum and, only when it passes, posts it as
     * "tel" to /users/send_mobile_captcha. An invalid number shows a toast and calls
     * setTimerGoingOn(false) on the code button instead of sending anything.
     */
    public void accessToServerForCode() {
        Map<String, String> param = new HashMap<String, String>();
        String phNum = null;
        phNum = phoneNum.getText().toString();
        // 1、对电话号码校验
        if (RegularUtils.checkPhoneNum(phNum) == false) {
            Toast.makeText(this, "请输入正确的手机号码！", Toast.LENGTH_SHORT).show();
            identifyCode.setTimerGoingOn(false);
        } else {

            // Set to true before the request is queued; the error callback below calls reset on
            // the same button.
            identifyCode.setTimerGoingOn(true);
            // 2、发送
            param.put("tel", phNum);
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, "/users/send_mobile_captcha", param,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            YKLog.e("register", "" + response.toString());
                            try {
                                // Only a ret of "0" is forwarded. Any other ret is dropped here
                                // without a message to the user, and a missing ret key lands in
                                // the JSONException catch.
                                if ("0".equals(response.getString("ret"))) {
                                    Message msg = myHandler.obtainMessage();
                                    // what 1 selects the captcha branch of MyHandler, which reads
                                    // captchaKey from the response object.
                                    msg.what = 1;
                                    msg.obj = response;
                                    myHandler.sendMessage(msg);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                    }, new Listener<Response.ErrorListener>() {
                        @Override
                        public void onSuccess(Response.ErrorListener response) {
                        }

                        // On a network error the countdown button is reset and a retry toast is
                        // shown.
                        @Override
                        public void onError(VolleyError error) {
                            super.onError(error);
                            identifyCode.reset();
                            Toast.makeText(FindPwdActivity.this, "获取验证码失败，请重试", Toast.LENGTH_SHORT).show();
                        }
                    });

            RequestManager.getRequestQueue().add(request);
        }
    }

    // 找回密码的第二步,reset
    public void resetPwd() throws Exception {
        // Reads all three fields at submit time. Only the password is checked locally, by
        // RegularUtils.checkPwd, so the phone and captcha go out as typed and the server decides
        // on them.
        String passwd = newPwd.getText().toString();
        String phNum = phoneNum.getText().toString();
        String code = identifyCodeNum.getText().toString();
        if (!RegularUtils.checkPwd(passwd)) {
            Toast.makeText(this, R.string.pwd_regular_taost, Toast.LENGTH_SHORT).show();
        } else {
            // 进行密码加密
            Map<String, String> map = new HashMap<String, String>();

            map.put("tel", phNum);
            // The plain password is not put in the map; only the output of
            // RsaPWDUtils.encryptByPublicKey is sent.
            map.put("password", RsaPWDUtils.encryptByPublicKey(passwd));
            // captchaKey comes from the last successful captcha reply; if none has arrived yet,
            // the field is still null when it is put here.
            map.put("captchaKey", captchaKey);
            map.put("captcha", code);

            YKLog.e("phNum", "" + phNum);
            YKLog.e("captcha", "" + code);

            // 2、发送
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, "/users/reset_pwd", map,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            YKLog.e("RegisterAndFindPwdSecondActivity", "" + response.toString());

                            try {
                                // A ret of "0" goes to MyHandler as what 0; any other ret shows
                                // the server's msg text directly in a toast.
                                if ("0".equals(response.getString("ret"))) {
                                    Message msg = myHandler.obtainMessage();
                                    msg.what = 0;
                                    msg.obj = response;
                                    myHandler.sendMessage(msg);
                                } else {
                                    Toast.makeText(FindPwdActivity.this, response.getString("msg"), Toast.LENGTH_SHORT)
                                            .show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    }, new Listener<Response.ErrorListener>() {
                        @Override
                        public void onSuccess(Response.ErrorListener response) {
                        }
                    });

            // setSendCookie is called only on the reset request, not on the captcha request.
            request.setSendCookie();
            RequestManager.getRequestQueue().add(request);
        }
    }

    /**
     * Hides the soft keyboard using the decor view's window token. peekDecorView returns null
     * before the decor exists, and in that case nothing is done.
     */
    public void closeSoftKeyboard() {
        // 关闭系统输入法
        View view = this.getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes with the same zoom transition as the header arrow, and the key is still
        // passed to super afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.finish();
            overridePendingTransition(R.anim.zoom_right_in, R.anim.zoom_left_out);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * A non-static inner class, so it can reach the activity's fields and methods directly.
     */
    @SuppressLint("HandlerLeak")
    class MyHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // what 0 is a completed reset and what 1 is a captcha reply; any other value does
            // nothing.
            switch (msg.what) {
                case 0:
                    Toast.makeText(getApplicationContext(), "密码修改成功！", Toast.LENGTH_SHORT).show();
                    // Navigates to the login screen and finishes this one, so this form is removed
                    // from the task.
                    startActivity(new Intent(FindPwdActivity.this, LoginAndRegisterActivity.class));
                    overridePendingTransition(R.anim.zoom_right_in, R.anim.zoom_left_out);
                    FindPwdActivity.this.finish();
                    break;

                case 1:
                    JSONObject json = (JSONObject) msg.obj;
                    try {
                        YKLog.e("FindPwdActivity", "347" + json.toString());
                        // ret is checked again here, although the callback sends what 1 only for
                        // ret "0". captchaKey is replaced only when the key is present; otherwise
                        // the previous value stays.
                        if ("0".equals(json.getString("ret"))) {
                            if (json.has("captchaKey"))
                                captchaKey = json.getString("captchaKey");
                            YKLog.i("236", "" + captchaKey);
                            // 完成按钮可用
                            findPwdNext.setClickable(true);
                            // 提交
                            findPwdNext.setOnClickListener(FindPwdActivity.this);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                default:
                    break;
            }
        }
    }
}
