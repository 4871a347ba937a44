/*
 * Shows the user's account balance and score and links to recharge, withdrawal, consumption
 * records and withdrawal records. Every onResume calls getBalance, and its reply is posted to
 * MyHandler as a message with what 1. On ret "0" the handler fills the balance and score views,
 * stores the balance through SunflowerApp.setPayMoney and in money, and saves the score in
 * SunflowerPreference under "record". The recharge click passes on the balance from the view, and
 * the withdraw click passes on money.
 */
package com.fenlerio.sunflower.personCenter.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.listener.Listener;
import com.fenlerio.sunflower.R;
import com.fenlerio.sunflower.application.SunflowerApp;
import com.fenlerio.sunflower.main.BaseActivity;
import com.fenlerio.sunflower.net.JsonObjectRequest;
import com.fenlerio.sunflower.net.RequestManager;
import com.fenlerio.sunflower.preference.SunflowerPreference;
import com.fenlerio.sunflower.utils.YKLog;

import org.json.JSONException;
import org.json.JSONObject;

public class MyAccountActivity extends BaseActivity implements View.OnClickListener {
    private ImageView topLeftImg;
    private TextView topMiddleTxt,topRightTxt,balance,integration,withdrawals,recharge;
    /**
     * Last balance from a successful reply that had availAmount. It is null until then, and that
     * null is what the withdraw click passes on.
     */
    private String money;
    private LinearLayout consumption_record,with_draw_record;
    private MyHandler myHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.person_center_account_mine);
        // Created before onResume first runs getBalance, so a reply finds the handler set. A
        // Handler built on the main thread dispatches there, which lets handleMessage update
        // views.
        myHandler = new MyHandler();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, so balance and score are fetched again, for example
        // after coming back from recharge.
        getBalance();
    }

    public void initView(){
        balance = (TextView) findViewById(R.id.my_account_balance);
        integration = (TextView) findViewById(R.id.integration);
        withdrawals = (TextView) findViewById(R.id.withdrawals);
        withdrawals.setClickable(true);
        withdrawals.setOnClickListener(this);
        View v = findViewById(R.id.myaccount_header);
        topLeftImg = (ImageView) v.findViewById(R.id.default_goback);
        topMiddleTxt = (TextView) v.findViewById(R.id.default_middle_txt);
        topMiddleTxt.setText("我的账户");
        //充值按钮
        withdrawals = (TextView)v.findViewById(R.id.default_right_text);
        withdrawals.setText("充值");
        topLeftImg.setOnClickListener(this);
        withdrawals.setOnClickListener(this);
        consumption_record = (LinearLayout) findViewById(R.id.consumption_record);
        consumption_record.setClickable(true);
        consumption_record.setOnClickListener(this);
        with_draw_record = (LinearLayout)findViewById(R.id.with_draw_record);
        with_draw_record.setClickable(true);
        with_draw_record.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.default_goback:
                finish();
                break;
            case R.id.default_right_text:
                //充值
                Intent intent = new Intent();
                intent.setClass(this,AccountRechargeActivity.class);
                // Passes the balance text as currently shown, which is whatever the view holds if
                // no reply has arrived yet.
                String money = balance.getText().toString().trim();
                intent.putExtra("money", money);
                startActivity(intent);
                break;
            case R.id.withdrawals:
                //提现
                Intent intent1 = new Intent();
                intent1.setClass(this,WithDrawActivity.class);
                // Uses the money field rather than the view text, unlike the recharge case.
                intent1.putExtra("money",this.money);
                startActivity(intent1);
                break;
            case R.id.consumption_record:
                //消费记录
                Intent intent2 = new Intent();
                intent2.setClass(this,ConsumptionActivity.class);
                // type 1 is passed as is to ConsumptionActivity.
                intent2.putExtra("type", 1);
                startActivity(intent2);
                break;
            case R.id.with_draw_record:
                //提现记录
                Intent with_draw_record = new Intent();
                with_draw_record.setClass(this, WithdrawalsRecordActivity.class);
                startActivity(with_draw_record);
                break;
        }


    }

    /**
     * Method 0 with no params. The success listener only forwards the raw JSON to myHandler, so
     * parsing and view updates happen in handleMessage. onSuccess is empty and onError only defers
     * to the Listener base class, so no message is shown here.
     */
    public void getBalance(){
        JsonObjectRequest request = new JsonObjectRequest(0, "/users/account/balance", null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Message msg = myHandler.obtainMessage();
                msg.what = 1;
                msg.obj = response;
                myHandler.sendMessage(msg);
            }
        }, new Listener<Response.ErrorListener>() {
            @Override
            public void onSuccess(Response.ErrorListener errorListener) {

            }

            @Override
            public void onError(VolleyError error) {
                super.onError(error);
            }

        });
        // Cookie sending is switched on before the request goes into the shared queue.
        request.setSendCookie();
        RequestManager.getRequestQueue().add(request);
    }
    class MyHandler extends Handler{
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1:
                    JSONObject json = (JSONObject) msg.obj;
                    YKLog.i("MyAccountActivity", "" + json.toString());
                    String balance_money;
                    try {
                        // Only ret "0" is used, and availAmount and score are each applied only if
                        // present, so a reply missing one leaves that part at its previous value.
                        // Example: {"ret":"0","score":"12"} updates the score view and the saved
                        // "record" but leaves the balance view, the SunflowerApp pay money and
                        // money unchanged. A non-zero ret changes nothing and shows nothing.
                        if ("0".equals(json.getString("ret"))) {
                            if (json.has("availAmount")) {
                                balance_money = json.getString("availAmount");
                                balance.setText(balance_money);
                                SunflowerApp.setPayMoney(balance_money);
                                money = balance_money;
                            }
                            if (json.has("score")) {
                                String record =json.getString("score");
                                integration.setText(record);
                                SunflowerPreference.putString(MyAccountActivity.this, "record", record);
                            }
                        }
                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    }

}
