/*
 * Lets the user change the login password, or set or change the pay password, on one screen chosen
 * by the "modify_pwd" intent extra. In pay mode, initView asks the server whether a pay password
 * exists. A handler stores the answer in pwdIsExit and, when none exists, hides the old-password
 * field and retitles the screen. Three text watchers keep the submit button disabled until the
 * visible fields are long enough. On submit, onClick checks that the two new entries match, then
 * either calls accessServerToModifyPwd or builds a bind request; both send RSA-encrypted passwords
 * and close the screen when the server's ret is "0".
 */
package com.fenlerio.sunflower.personCenter.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.listener.Listener;
import com.fenlerio.sunflower.R;
import com.fenlerio.sunflower.main.BaseActivity;
import com.fenlerio.sunflower.net.JsonObjectRequest;
import com.fenlerio.sunflower.net.JsonObjectRequestForResponse;
import com.fenlerio.sunflower.net.RequestManager;
import com.fenlerio.sunflower.ui.EditTextWithEyes;
import com.fenlerio.sunflower.utils.RegularUtils;
import com.fenlerio.sunflower.utils.RsaPWDUtils;
import com.fenlerio.sunflower.utils.YKLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyLoginOrAlipayActivity extends BaseActivity implements  View.OnClickListener{
    private String TAG = "ModifyLoginOrAlipayActivity";
    private RelativeLayout headerRe;
    private TextView defaultMiddleTxt,defaultRightTxt;
    private ImageView defaultLeftTxt;
    private EditTextWithEyes oldPwd,newPwd,newPwdAgain;
    private Button modifySubmit;
    private LinearLayout modi_layout;
    private ProgressDialog pd;
    /**
     * Set only by the exist reply in pay mode. It stays false until then, so a submit before that
     * reply, or after a failed one, takes the bind path in onClick rather than the update path.
     */
    private boolean pwdIsExit;//true:存在,false:不存在

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.modify_login_alipay_pwd);
        initView();
    }

    /**
     * Reads the mode fresh on every call. A missing extra yields 0, which matches neither
     * GOTOMODIFYLOGINPWD (1) nor GOTOMODIFYALIPAYPWD (2), so the title stays as the layout has it
     * and submit does nothing past the match check.
     */
    public int getDataFromintent(){
        int pa = getIntent().getIntExtra("modify_pwd", 0);
        return pa;
    }

    @SuppressWarnings("deprecation")
    public void initProgressBar(){
        // Touching outside the dialog cancels it, which runs the listener below; the message is
        // set last and the dialog is not shown here.
        pd = new ProgressDialog(this);
        pd.setCanceledOnTouchOutside(true);
        pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (!pd.isShowing()){
                    pd.dismiss();
                }
            }
        });
        pd.setMessage("数据加载中,请稍等...");
    }
    public void initView(){
        // Header views are looked up inside the included header view v, while the password fields
        // and button further down come from the activity layout.
        View v = findViewById(R.id.modify_login_alipay_pwd_header);
        defaultLeftTxt = (ImageView) v.findViewById(R.id.default_goback);
        defaultLeftTxt.setClickable(true);
        defaultLeftTxt.setOnClickListener(this);
        headerRe = (RelativeLayout) v.findViewById(R.id.default_relayout);
        defaultMiddleTxt = (TextView) v.findViewById(R.id.default_middle_txt);
        defaultRightTxt = (TextView) v.findViewById(R.id.default_right_text);
        // Login mode only retitles the screen; pay mode also starts the exist query before the
        // password fields are bound.
        if (getDataFromintent() == ModifyPwdActivity.GOTOMODIFYLOGINPWD){
            defaultMiddleTxt.setText("登录密码修改");
        }else if (getDataFromintent() == ModifyPwdActivity.GOTOMODIFYALIPAYPWD){

            // Acts only on messages with what 0 that carry the JSON reply. When ret is "0",
            // rows[0].exist goes into pwdIsExit, and false switches the screen to set mode so the
            // watchers and onClick then ignore oldPwd. Any other ret shows the server's msg and
            // leaves pwdIsExit false. It touches oldPwd, newPwd and newPwdAgain, which are
            // assigned only further down in initView, so it relies on the reply being handled
            // after initView returns.
            Handler handler = new Handler(){
                @Override
                public void dispatchMessage(Message msg) {
                    super.dispatchMessage(msg);
                    if (msg.what == 0){
                        JSONObject json = (JSONObject) msg.obj;
                        try {
                            if (json.getString("ret").equals("0")){
                                pwdIsExit = json.getJSONArray("rows").getJSONObject(0).getBoolean("exist");
                                //如果支付密码不存在，则设置新支付密码，否则为修改支付密码
                                if (pwdIsExit == false){
                                    oldPwd.setVisibility(View.GONE);
                                    newPwd.setHint("密码");
                                    newPwdAgain.setHint("确认密码");
                                    defaultMiddleTxt.setText("支付密码设置");
                                }
                            }else{
                                Toast.makeText(getApplicationContext(), json.getString("msg"),Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            };
            //如果支付密码不存在，则设置支付密码，如果存在，则为修改支付密码
            JsonObjectRequestForResponse jsonForResponse = new JsonObjectRequestForResponse(this, 0, "/users/account/pay_password/exist", null, handler, true);
            // Set right after the query is issued, so the screen first reads as change mode and
            // becomes set mode only if the handler later finds no existing password.
            defaultMiddleTxt.setText("支付密码修改");
        }
        defaultRightTxt.setText("");
        defaultLeftTxt.setOnClickListener(this);
        // These three must be bound before setTextChangeListener, which registers watchers on them
        // that read each other's text.
        oldPwd = (EditTextWithEyes) findViewById(R.id.old_pwd);
        newPwd = (EditTextWithEyes) findViewById(R.id.new_pwd);
        newPwdAgain = (EditTextWithEyes) findViewById(R.id.new_pwd_again);
        setTextChangeListener();
        modifySubmit = (Button) findViewById(R.id.modify_submit);
        // Submit starts disabled with the default_button background. From here on only the
        // watchers toggle it, swapping to default_submit when they enable it.
        modifySubmit.setBackgroundResource(R.drawable.default_button);
        modifySubmit.setEnabled(false);
        modifySubmit.setOnClickListener(this);

    }

    //判断新密码是否与确认密码对称
    public boolean dealWithNewPwd(){
        // Both entries are trimmed before comparing, so "abc123 " and "abc123" count as matching.
        String newPwdNum = newPwd.getText().toString().trim();
        String newPwdNumAgain = newPwdAgain.getText().toString().trim();
        // Only the lengths are logged, not the text.
        YKLog.e(TAG,"newPwdNum length = " + newPwdNum.length() +" newPwdNumAgain length = " + newPwdNumAgain.length());
        if (newPwdNum.equals(newPwdNumAgain)){
            return true;
        }else{
            return false;
        }
    }

    //修改密码
    public void accessServerToModifyPwd(int mode,String url){
        try {
            // Fields are read untrimmed here. The url picks the parameter names: only exactly
            // "/users/updateLoginPwd" sends oldpassword/newpassword, and every other url sends
            // oldPayPassword/newPayPassword. Both values are RSA-encrypted before the rule check,
            // so an exception from encryption lands in the outer catch and nothing is sent or
            // shown.
            Map<String,String> param = new HashMap<String,String>();
            String oldNum = oldPwd.getText().toString();
            String newNum = newPwd.getText().toString();
            YKLog.e(TAG, "oldNum length =" + oldNum.length() + ", newNum length" + newNum.length());
            if (url.equals("/users/updateLoginPwd")){
                param.put("oldpassword", RsaPWDUtils.encryptByPublicKey(oldNum));
                param.put("newpassword", RsaPWDUtils.encryptByPublicKey(newNum));
            } else{
                param.put("oldPayPassword", RsaPWDUtils.encryptByPublicKey(oldNum));
                param.put("newPayPassword", RsaPWDUtils.encryptByPublicKey(newNum));
            }
            // The untrimmed new password must pass RegularUtils.checkPwd; on failure only a toast
            // appears and no request is built.
            if (!RegularUtils.checkPwd(newNum)){
                Toast.makeText(this, R.string.pwd_regular_taost, Toast.LENGTH_SHORT).show();
            }else{
                // mode and url go straight into the request; onClick passes 1 for both the login
                // and the pay update paths.
                JsonObjectRequest jsonRequest = new JsonObjectRequest(mode, url, param, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        YKLog.i("bind_IDCard", ""+ response.toString());
                        try {
                            // Only ret "0" counts as success: it toasts and closes the screen. Any
                            // other ret shows the server's msg and keeps the screen open for
                            // another try. A reply without ret lands in the catch with no toast.
                            if ("0".equals(response.getString("ret"))) {
                                Toast.makeText(ModifyLoginOrAlipayActivity.this, "修改成功！", Toast.LENGTH_SHORT).show();
                                ModifyLoginOrAlipayActivity.this.finish();
                            }else{
                                Toast.makeText(ModifyLoginOrAlipayActivity.this, response.getString("msg"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Listener<Response.ErrorListener>() {

                    @Override
                    public void onSuccess(Response.ErrorListener errorListener) {
                        Toast.makeText(ModifyLoginOrAlipayActivity.this, "网络超时", Toast.LENGTH_SHORT).show();
                    }
                });
                // Cookie sending is switched on before the request goes into the shared queue from
                // RequestManager.
                jsonRequest.setSendCookie();
                RequestManager.getRequestQueue().add(jsonRequest);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View view) {
        // Back closes the screen. Submit first requires the two new entries to match, then routes
        // by mode: login mode, and pay mode with an existing password, both go through
        // accessServerToModifyPwd with method 1, while pay mode without one binds a new pay
        // password here.
        switch (view.getId()){
            case R.id.default_goback:
            this.finish();
                break;
            case R.id.modify_submit:
                if (!dealWithNewPwd()){
                    Toast.makeText(this, "请核对您输入的密码！", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (getDataFromintent()== ModifyPwdActivity.GOTOMODIFYLOGINPWD){
                    accessServerToModifyPwd(1,"/users/updateLoginPwd");
                }else if (getDataFromintent()== ModifyPwdActivity.GOTOMODIFYALIPAYPWD){
                    //支付密码存在，则为修改，否则为设置
                    if (pwdIsExit){
                        accessServerToModifyPwd(1,"/users/account/pay_password/update");
                    }else{
                        // Set mode sends only the new password, as payPassword; oldPwd is not
                        // read.
                        try {
                            // Unlike accessServerToModifyPwd, this path trims the input before
                            // running RegularUtils.checkPwd.
                            String pwd = newPwd.getText().toString().trim();
                            if (!RegularUtils.checkPwd(pwd)){
                                Toast.makeText(this, R.string.pwd_regular_taost, Toast.LENGTH_SHORT).show();
                                return;
                            }
                            YKLog.e(TAG,"newPwd length = " + pwd.length());
                            Map<String,String> param = new HashMap<String, String>();
                            // Encryption runs after the rule check here, so a failing password is
                            // rejected before any RSA work.
                            param.put("payPassword", RsaPWDUtils.encryptByPublicKey(pwd));

                            // Success here closes the screen with no toast; a non-zero ret shows
                            // the server's msg.
                            Handler handler = new Handler(){
                                @Override
                                public void dispatchMessage(Message msg) {
                                    super.dispatchMessage(msg);
                                    if (msg.what == 0){
                                        JSONObject json = (JSONObject) msg.obj;
                                        try {
                                            if (json.getString("ret").equals("0")){
                                                finish();
                                            }else{
                                                Toast.makeText(getApplicationContext(), json.getString("msg"),Toast.LENGTH_SHORT).show();
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            };
                            // Method 1 with the encrypted param map, with the handler above passed
                            // in to take the reply.
                            JsonObjectRequestForResponse jsonForResponse = new JsonObjectRequestForResponse(this, 1, "/users/account/pay_password/bind", param, handler, true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Submit is enabled only while the shown fields each hold at least 6 characters. Example: lengths 6,
     * 6, 5 keep it disabled. Each watcher re-reads the other fields because any one edit can cross
     * the threshold.
     */
    private void setTextChangeListener(){
        // Here s is oldPwd's own text. It has no visibility check; once oldPwd is GONE the user
        // cannot type into it, so this watcher stops firing.
        oldPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String newpwd = newPwd.getText().toString();
                String newpwdA = newPwdAgain.getText().toString();
                if (s.length() >= 6 && newpwd.length() >= 6 && newpwdA.length() >= 6) {
                    YKLog.e(TAG,"370 length >= 6  ");
                    modifySubmit.setBackgroundResource(R.drawable.default_submit);
                    modifySubmit.setEnabled(true);

                } else {
                    YKLog.e(TAG,"370 length < 6  ");
                    modifySubmit.setBackgroundResource(R.drawable.default_button);
                    modifySubmit.setEnabled(false);

                }
            }
        });

        newPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // In this watcher newpwd holds oldPwd's text and s is newPwd's. oldPwd counts only
                // while shown. Example: in set mode with newPwd at 8 and newPwdAgain at 6
                // characters, submit is enabled.
                String newpwd = oldPwd.getText().toString();
                String newpwdA = newPwdAgain.getText().toString();
                if (s.length() >= 6 && (oldPwd.getVisibility() == View.GONE || newpwd.length() >= 6) && newpwdA.length() >= 6) {
                    modifySubmit.setBackgroundResource(R.drawable.default_submit);
                    modifySubmit.setEnabled(true);
                } else {
                    modifySubmit.setBackgroundResource(R.drawable.default_button);
                    modifySubmit.setEnabled(false);
                }
            }
        });

        newPwdAgain.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // This watcher checks newPwd, its own text, and oldPwd while it is shown. With
                // oldPwd hidden and empty in set mode, it is not required.
                String newpwd =newPwd.getText().toString();
                String newpwdA = newPwdAgain.getText().toString();
                // Example: with oldPwd shown at 5 characters, submit stays disabled even when both
                // new fields reach 6.
                if (s.length() >= 6 && (oldPwd.getVisibility() == View.GONE || oldPwd.getText().length() >= 6) && newpwd.length() >= 6 && newpwdA.length() >= 6) {
                    modifySubmit.setBackgroundResource(R.drawable.default_submit);
                    modifySubmit.setEnabled(true);
                } else {
                    modifySubmit.setBackgroundResource(R.drawable.default_button);
                    modifySubmit.setEnabled(false);
                }
            }

        });

    }
}
