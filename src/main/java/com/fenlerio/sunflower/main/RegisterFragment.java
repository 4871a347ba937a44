/*
 * Runs the first step of phone registration: the user asks for an SMS captcha for a phone number,
 * then submits the number, captcha and password for server validation. The captcha request posts
 * its success response to MyHandler as message 1, which stores captchaKey and re-enables the
 * register button. Registration sends the RSA-encrypted password with that captchaKey to the
 * validation endpoint. MyHandler case 0 handles the validation reply and opens
 * RegisterInfoActivity with the entered data and any invite code. The countdown button shows the
 * wait between captcha requests and is reset whenever a request fails.
 */
package com.fenlerio.sunflower.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.listener.Listener;
import com.fenlerio.sunflower.R;
import com.fenlerio.sunflower.net.JsonObjectRequest;
import com.fenlerio.sunflower.net.JsonObjectRequestForResponse;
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
 * Registers itself as the click listener for the captcha button, register button, protocol link
 * and invite-code row, and routes each click by view id in onClick.
 */
public class RegisterFragment extends BackHandledFragment implements View.OnClickListener,
        View.OnLayoutChangeListener {
    private String Tag = "RegisterOFragment";
    private EditText phoneNum;
    private EditText identifyCode;
    private ImageView register;
    private EditText registerPwd;
    private CheckBox readRule;
    private LinearLayout protocol_layout;
    private TextView protocol_youka;

    private TimeButton requestIdentify;
    private RelativeLayout go_back_login;
    /**
     * Stays null until a captcha response with ret "0" is handled in MyHandler case 1, so
     * registerNext sends a null captchaKey if it runs before that.
     */
    private String captchaKey = null;
    /**
     * Created in onCreateView; network callbacks hand results to it by message code, 1 for the
     * captcha reply and 0 for validation.
     */
    private MyHandler myHandler;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.register_new, null);
        myHandler = new MyHandler();
        initView(v);

        screenHeight = this.getActivity().getWindowManager().getDefaultDisplay()
                .getHeight(); // 获取屏幕高度
        screenWidth = this.getActivity().getWindowManager().getDefaultDisplay()
                .getWidth(); // 获取屏幕宽度
        // Example: a 1920-pixel-high screen gives a keyHeight of 640.
        keyHeight = screenHeight / 3;// 弹起高度为屏幕高度的1/3

        requestIdentify = (TimeButton) v
                .findViewById(R.id.require_code_identify);
        YKLog.e(Tag, " savedInstanceState = " + savedInstanceState);
        requestIdentify.onCreate(savedInstanceState);
        setRequestIdentify();
        requestIdentify.setOnClickListener(this);

        return v;
    }

    private void setRequestIdentify() {
        // Idle text asks for a code and counting text says seconds until resend; the length is 60
        // * 1000 = 60000.
        requestIdentify.setTextAfter("秒后重发").setTextBefore("获取验证码")
                .setLenght(60 * 1000);
        requestIdentify.setAfterTextSize(10);
    }

    public void initView(View v) {
        phoneNum = (EditText) v.findViewById(R.id.regiter_phone_num);
        // A phone-class input type brings up the numeric dialer keypad for both the number and the
        // captcha fields.
        phoneNum.setInputType(InputType.TYPE_CLASS_PHONE);
        identifyCode = (EditText) v.findViewById(R.id.register_code_identify);
        identifyCode.setInputType(InputType.TYPE_CLASS_PHONE);

        register = (ImageView) v.findViewById(R.id.btn_register);
        register.setClickable(true);

        registerPwd = (EditText) v.findViewById(R.id.register_pwd);
        readRule = (CheckBox) v.findViewById(R.id.register_checkbox);

        readRule.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
                if (arg1) {
                    register.setClickable(false);
                } else {
                    register.setClickable(true);
                }
            }
        });
        register.setOnClickListener(this);
        // Starts unclickable; the register button becomes clickable again from the checkbox
        // listener or from MyHandler case 1 after a successful captcha request.
        register.setClickable(false);
        protocol_layout = (LinearLayout) v.findViewById(R.id.protocol_layout);
        protocol_layout.setClickable(true);
        protocol_layout.setOnClickListener(this);
        protocol_youka = (TextView) v.findViewById(R.id.protocol_youka);
        // Html.fromHtml renders the u tag, so the protocol name is shown underlined like a link.
        protocol_youka.setText(Html
                .fromHtml("<u>游咖用户协议</u>"));
        invite_code = (LinearLayout) v.findViewById(R.id.invite_code);
        invite_code.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.invite_code://输入邀请码验证
                Intent intent = new Intent(getActivity(),InviteCodeActivity.class);
                // invitedCode is the request code that onActivityResult matches to read the
                // entered invite code back.
                startActivityForResult(intent,invitedCode);
                break;
            case R.id.require_code_identify:
                closeSoftKeyboard();
                accessToServerForCode();
                break;

            case R.id.protocol_layout:
                Intent intent2 = new Intent(getActivity(), ProtocolActivity.class);
                startActivity(intent2);
                // Turns the protocol text red once it has been opened, as a visible sign that it
                // was viewed.
                protocol_youka.setTextColor(getResources().getColor(R.color.red));
                break;
            case R.id.go_back_login:
                getActivity().finish();
                getActivity().overridePendingTransition(R.anim.zoom_left_in,
                        R.anim.zoom_right_out);
                break;
            case R.id.btn_register:
                if (readRule.isChecked()) {
                    Toast.makeText(getActivity(), "请阅读相关协议!",
                            Toast.LENGTH_SHORT)
                            .show();
                    return;
                }
                closeSoftKeyboard();
                // registerNext declares Exception because the RSA step can throw; any failure is
                // only printed, and no request is sent.
                try {
                    registerNext();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }

    }
    /**
     * Empty until InviteCodeActivity returns a code; forwarded as "invite_code" to
     * RegisterInfoActivity even when empty.
     */
    private String inviteCode_num = "";
    /**
     * Request code 0x000b, that is 11, identifying the invite-code activity result.
     */
    public static final int invitedCode = 0x000b;
    /**
     * 获取验证码
     */
    public void accessToServerForCode() {
        Map<String, String> param = new HashMap<String, String>();
        String phNum = phoneNum.getText().toString();
        // Input longer than 11 characters containing "#" is checked only on the part before the
        // first "#", e.g. "digits#extra" checks "digits", but the whole text is still sent as tel.
        if(phNum.length()>11&&phNum.contains("#")){
            String[] phs = phNum.split("#");
            if (!RegularUtils.checkPhoneNum(phs[0])) {
                Toast.makeText(getActivity(), "请输入正确的手机号码！", Toast.LENGTH_SHORT).show();
                return;
            }
        }else{
            if (!RegularUtils.checkPhoneNum(phNum)) {
                Toast.makeText(getActivity(), "请输入正确的手机号码！", Toast.LENGTH_SHORT).show();
                requestIdentify.setTimerGoingOn(false);
                return;
            }
        }
        // Starts the countdown only after the number has passed validation.
        requestIdentify.setTimerGoingOn(true);
        param.put("tel", phNum);
        // The body carries only the tel parameter; the success and error listeners below restore
        // the button when the server refuses or the request fails.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
                "/users/send_mobile_captcha", param,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        YKLog.e("register", "" + response.toString());
                        try {
                            // A ret of "0" means success; the response goes to MyHandler on its
                            // thread so captchaKey and the button state are updated there.
                            if ("0".equals(response.getString("ret"))) {
                                Message msg = myHandler.obtainMessage();
                                msg.what = 1;
                                msg.obj = response;
                                myHandler.sendMessage(msg);
                            } else {
                                // Any other ret stops the countdown so the user can ask again
                                // right away, and the server's msg text is shown.
                                requestIdentify.reset();
                                Toast.makeText(
                                        getActivity(), response.getString("msg"),
                                        Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Listener<Response.ErrorListener>() {
            @Override
            public void onSuccess(Response.ErrorListener errorListener) {

            }

            @Override
            public void onError(VolleyError error) {
                // Network or server errors also reset the countdown and show a retry message.
                super.onError(error);
                requestIdentify.reset();
                Toast.makeText(getActivity(), "获取验证码失败，请重试",
                        Toast.LENGTH_SHORT).show();
            }
        });
        // Queues the request on the shared Volley queue; the call returns at once and the
        // listeners run later.
        RequestManager.getRequestQueue().add(request);
    }

    public void registerNext() throws Exception {
        String passwd = registerPwd.getText().toString();
        // Stops at the local password rule check, so nothing is sent for a password that fails it.
        if (!   RegularUtils.checkPwd(passwd) ){
            Toast.makeText(getActivity(), R.string.pwd_regular_taost, Toast.LENGTH_SHORT)
                    .show();
        } else {
            String phNum = phoneNum.getText().toString();
            String code = identifyCode.getText().toString();
            Map<String, String> map = new HashMap<String, String>();
            map.put("tel", phNum);
            // Only the RSA-encrypted password goes over the network here.
            map.put("password", RsaPWDUtils.encryptByPublicKey(passwd));
            map.put("captchaKey", captchaKey);
            map.put("captcha", code);
            YKLog.e("phNum", "" + phNum);
            YKLog.e("captcha", "" + code);
            // The request is built with myHandler; the reply is matched in MyHandler case 0 by its
            // url field equal to this path.
            new JsonObjectRequestForResponse(
                    getActivity(), Request.Method.GET,
                    "/users/mobile_captcha/validate", map, myHandler, true);
        }

    }

    /**
     * Runs network results on the handler's thread and uses the fragment's views and fields
     * directly, so it acts only while the fragment's views exist.
     */
    @SuppressLint("HandlerLeak")
    class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            JSONObject job;
            switch (msg.what) {
                case 0: // 即将注册下一步
                    job = (JSONObject) msg.obj;
                    YKLog.e(Tag, "351 " + job.toString());
                    try {
                        // Other url values fall through without action.
                        if (job.getString("url").equals("/users/mobile_captcha/validate")) {
                            if ("0".equals(job.get("ret"))) {
                                // telValid false means the number is already registered; the
                                // countdown is reset so another number can be tried.
                                if (!job.getBoolean("telValid")) {
                                    Toast.makeText(getActivity(),
                                            "手机号码已注册", Toast.LENGTH_SHORT).show();
                                    requestIdentify.reset();
                                    return;
                                }
                                // A wrong captcha leaves the countdown running, so the same code
                                // can be corrected and resent.
                                if (!job.getBoolean("captchaValid")) {
                                    Toast.makeText(getActivity(),
                                            "验证码错误", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                // Values are read again from the fields at reply time; the next
                                // screen gets the password as typed, not the encrypted form sent
                                // to the server.
                                String passwd = registerPwd.getText().toString();
                                String phNum = phoneNum.getText().toString();
                                String code = identifyCode.getText().toString();
                                Intent intent = new Intent();
                                intent.setClass(getActivity(), RegisterInfoActivity.class);
                                intent.putExtra("tel", phNum);
                                intent.putExtra("password", passwd);
                                intent.putExtra("captchaKey", captchaKey);
                                intent.putExtra("captcha", code);
                                intent.putExtra("invite_code",inviteCode_num);
                                startActivity(intent);
                            } else {
                                Toast.makeText(getActivity(),
                                        job.getString("msg"), Toast.LENGTH_SHORT)
                                        .show();
                                requestIdentify.reset();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                // Reply to the captcha request from accessToServerForCode, which only posts it
                // when ret is "0".
                case 1: // 获取验证码返回
                    job = (JSONObject) msg.obj;
                    try {
                        if ("0".equals(job.get("ret"))) {
                            // Keeps the key that validation needs to match the SMS code to this
                            // request; a later request overwrites it.
                            captchaKey = job.getString("captchaKey");
                            register.setClickable(true);
                            register.setOnClickListener(RegisterFragment.this);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    public void closeSoftKeyboard() {
        // 关闭软键盘
        View view = getActivity().getWindow().peekDecorView();
        // peekDecorView returns null when the window has no decor view yet, in which case there is
        // no keyboard to hide.
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) getActivity()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case invitedCode:
                // Ignores a cancelled result or one with no data, leaving any earlier invite code
                // in place.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    YKLog.e(Tag, "onActivityResult enter");
                    // A null extra is skipped so inviteCode_num never becomes null; an empty
                    // string is still accepted.
                    if (data.getStringExtra("invite_code") != null) {
                        inviteCode_num = data.getStringExtra("invite_code");
                    }
                }
                break;
        }
    }

    @Override
    protected boolean onBackPressed() {
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    private View activityRootView;
    /**
     * Filled in onCreateView from the display size, in pixels.
     */
    private int screenHeight = 0;// 屏幕高度
    private int screenWidth = 0;
    private LinearLayout invite_code;
    private ImageView iv_register_bg;
    private int keyHeight = 0;// 弹起高度为屏幕高度的1/3

    @Override
    public void onLayoutChange(View v, int left, int top, int right,
                               int bottom, int oldleft, int oldTop, int oldRight,
                               int oldBottom) {
        System.out.println(oldleft + oldTop + oldRight + oldBottom);
        System.out.println(left + top + right + bottom);
        FrameLayout.LayoutParams lParams = new FrameLayout.LayoutParams(screenWidth,
                screenHeight);
        iv_register_bg.setLayoutParams(lParams);
        //判断是否弹起不等于键盘布局时弹起
        if ((oldBottom != 0 && bottom != 0 && (oldBottom - bottom > keyHeight))
                || ((oldBottom == 0 || bottom != 0))) {
        }
    }
}
