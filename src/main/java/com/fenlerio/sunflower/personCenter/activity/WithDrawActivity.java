/*
 * Withdraws an amount from the member's balance to an external payment account. onCreate asks
 * "/users/account/latest_thirdpayno" for the last used account number. An empty reply shows only
 * the typed-account form. Otherwise the masked saved number is appended to the caption, and
 * other_pay_relayout toggles between the two forms through isOtherNOUsed. Submitting validates the
 * amount, balance, name and account, then opens ChargeDialog for the payment password. withDraw
 * posts "/users/account/withdraw", and the handler toasts the result and closes the screen on
 * success.
 */
package com.fenlerio.sunflower.personCenter.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlerio.sunflower.R;
import com.fenlerio.sunflower.application.SunflowerApp;
import com.fenlerio.sunflower.community.ui.ChargeDialog;
import com.fenlerio.sunflower.main.BaseActivity;
import com.fenlerio.sunflower.net.JsonObjectRequestForResponse;
import com.fenlerio.sunflower.utils.YKLog;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WithDrawActivity extends BaseActivity implements View.OnClickListener {
	public static final String TAG = "WithDrawActivity";
	private ImageView defaultLeftTxt;
	private TextView defaultRightTxt;
	private TextView defaultMiddleTxt;
	private EditText money;
	private EditText payPalAccount;
	private EditText payPalName_1;
	private EditText payPalName_2;
	private TextView tv_cation;
	private TextView bindMessage;
	private Button bindSubmit;
	private RelativeLayout other_pay_relayout;
	private LinearLayout ohter_pay_layout;
	private View name_view;
	/**
	 * Caption prefix; dealWithString's masked account number is appended to it.
	 */
	private String cation = "  提现金额将于24小时后转入您的支付宝帐号";
	private String bindmessage = "为确保您的资金安全，请如实填写您的支付宝姓名并通过实名认证！";
	/**
	 * Stays empty until the reply returns at least one row.
	 */
	private String payno = "";
	/**
	 * Starts true and is reset by the account reply and by each click on other_pay_relayout;
	 * withDraw and showPwdDialog read it to choose the name field and the account.
	 */
	private boolean isOtherNOUsed = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.person_center_with_draw);
		initView();
		new JsonObjectRequestForResponse(this, 0, "/users/account/latest_thirdpayno", null, myHandler, true);

	}

	public void initView() {
		View v = findViewById(R.id.bind_card_header);
		defaultLeftTxt = (ImageView) v.findViewById(R.id.default_goback);
		defaultLeftTxt.setClickable(true);
		defaultLeftTxt.setOnClickListener(this);
		defaultMiddleTxt = (TextView) v.findViewById(R.id.default_middle_txt);
		defaultRightTxt = (TextView) v.findViewById(R.id.default_right_text);
		defaultMiddleTxt.setText("提现");
		defaultRightTxt.setText("");
		defaultMiddleTxt.setOnClickListener(this);

		money = (EditText)findViewById(R.id.bind_card_name);
		money.setHint("请输入提现金额");
		payPalAccount = (EditText)findViewById(R.id.bind_card_ph_num);
		payPalAccount.setHint("请输入支付宝帐号");
		payPalName_1 = (EditText)findViewById(R.id.bind_card_ph_name);
		payPalName_2 = (EditText)findViewById(R.id.bind_card_other_name);
		bindMessage = (TextView)findViewById(R.id.bind_message);
		bindMessage.setText(bindmessage);
		bindSubmit = (Button)findViewById(R.id.bind_submit);
		bindSubmit.setText("提现");
		bindSubmit.setOnClickListener(this);
		tv_cation= (TextView) this.findViewById(R.id.tv_cation);
		other_pay_relayout = (RelativeLayout) this.findViewById(R.id.other_pay_relayout);
		other_pay_relayout.setClickable(true);
		other_pay_relayout.setOnClickListener(this);

		ohter_pay_layout = (LinearLayout) this.findViewById(R.id.ohter_pay_layout);
		name_view = (View) this.findViewById(R.id.name_view);

	}

	/**
	 * dispatchMessage is overridden and calls super first, then branches on the reply's "url"
	 * field.
	 */
	private Handler myHandler = new Handler() {
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			case 0:
				JSONObject radioObj = (JSONObject) msg.obj;
				try {
					
					if(radioObj.getString("url").equals("/users/account/latest_thirdpayno")){
						if(radioObj.getString("ret").equals("0")){
							JSONArray array =radioObj.getJSONArray("rows");
							if(array.length() == 0){
								isOtherNOUsed = true;
								tv_cation.setVisibility(View.GONE);
								other_pay_relayout.setVisibility(View.GONE);
								ohter_pay_layout.setVisibility(View.VISIBLE);
								payPalName_1.setVisibility(View.GONE);
								name_view.setVisibility(View.GONE);
							}else{
								isOtherNOUsed = false;
								tv_cation.setVisibility(View.VISIBLE);
								other_pay_relayout.setVisibility(View.VISIBLE);
								ohter_pay_layout.setVisibility(View.GONE);
								// Only the first row's "thirdpayno" is kept, as the saved account.
								payno = radioObj.getJSONArray("rows").getJSONObject(0).getString("thirdpayno");
								YKLog.e("WithDrawActivity", payno);
								String mumString = dealWithString(payno);
								tv_cation.setText(cation+mumString);
							}
							
						}else{
							// A non-zero "ret" shows the server's own "msg" text.
							Toast.makeText(WithDrawActivity.this, radioObj.getString("msg"), Toast.LENGTH_SHORT).show();
						}
					}else if(radioObj.getString("url").equals("/users/account/withdraw")){
						if(radioObj.getString("ret").equals("0")){
							Toast.makeText(WithDrawActivity.this, "提现请求已提交，提现金额将于24小时后转入您的支付宝帐号!", Toast.LENGTH_SHORT).show();
							WithDrawActivity.this.finish();
						}else{
							Toast.makeText(WithDrawActivity.this, radioObj.getString("msg"), Toast.LENGTH_SHORT).show();
						}
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Allows up to 8 integer digits, at most one dot and 1 to 2 decimals. "12.5", "12." and ".5"
	 * match; "12.345" does not. "" and "." also match, so showPwdDialog rejects those separately.
	 */
	public boolean isMoneyMatch(String   money){   
		Pattern p = Pattern.compile("^\\d{0,8}\\.{0,1}(\\d{1,2})?$");   
		Matcher m=p.matcher(money);   
		return m.matches(); 
	}   

	public void withDraw(String psw){
		Map<String, String> param = new HashMap<String,String>();
		String cash = money.getText().toString().trim();
		String pauAccount = payPalAccount.getText().toString().trim();
		// A password shorter than 6 characters sends nothing and shows no message.
		if(psw.length()>=6){
			// 根据当前显示的输入区域选择姓名和帐号
			String payname = "";
			YKLog.e(TAG, "162"+isOtherNOUsed);
			// true means the typed account with payPalName_2; false means payno with payPalName_1.
			if (isOtherNOUsed) {			
				payname=payPalName_2.getText().toString().trim();
			}else{
				payname=payPalName_1.getText().toString().trim();
				pauAccount = payno;
			}
			param.put("money",cash);
			param.put("payno",pauAccount);
			param.put("realName",payname);
			YKLog.e(TAG, "179"+param.toString());
			// The password is added after the parameters are logged, so the log line holds only
			// amount, account and name.
			param.put("payPassword",psw);
			new JsonObjectRequestForResponse(this, 1, "/users/account/withdraw", param, myHandler,true);
		}

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.default_goback:
			this.finish();
			break;
		case R.id.bind_submit:
			showPwdDialog();
			break;
		case R.id.other_pay_relayout:
			// Toggling shows one input area and hides the other, and the flag decides which values
			// withDraw sends.
			if(!isOtherNOUsed){
				isOtherNOUsed = true;
				ohter_pay_layout.setVisibility(View.VISIBLE);
				payPalName_1.setVisibility(View.GONE);
				name_view.setVisibility(View.GONE);
			}else{
				isOtherNOUsed = false;
				ohter_pay_layout.setVisibility(View.GONE);
				payPalName_1.setVisibility(View.VISIBLE);
				name_view.setVisibility(View.VISIBLE);
			}
			break;

		default:
			break;
		}
	}

	private void showPwdDialog(){
		String cash = money.getText().toString().trim();
		String pauAccount = payPalAccount.getText().toString().trim();
		if("".equals(cash)){
			Toast.makeText(this, "请输入提现金额", Toast.LENGTH_SHORT).show();
		}else if(!isMoneyMatch(cash) || ".".equals(cash)){
			YKLog.e(TAG, "money is not match");
			Toast.makeText(this, "金额最多只能输入两位小数", Toast.LENGTH_SHORT).show();
		}else if(Double.valueOf(cash)>Double.valueOf(SunflowerApp.getPayMoney())){
			Toast.makeText(this, "亲~余额不够，请充值！", Toast.LENGTH_SHORT).show();
		}else{
			// 根据当前显示的输入区域选择姓名和帐号
			String payname = "";
			YKLog.e(TAG, "162"+isOtherNOUsed);
			// The same selection as in withDraw, so validation checks the same name and account
			// that will be sent.
			if (isOtherNOUsed) {			
				payname=payPalName_2.getText().toString().trim();
			}else{
				payname=payPalName_1.getText().toString().trim();
				pauAccount = payno;
			}
			if(payname.length()==0){
				Toast.makeText(this, "请输入您的支付宝姓名！", Toast.LENGTH_SHORT).show();
			}else if(null==pauAccount||pauAccount.length()==0){
				Toast.makeText(this, "请输入您的支付宝帐号！", Toast.LENGTH_SHORT).show();
			}else{
				// The dialog passes the entered password to withDraw, which re-reads the fields at
				// that moment.
				ChargeDialog chargeDialog  = new ChargeDialog(this, new ChargeDialog.OnPasswordDialogListener() {

					@Override
					public void check(String psw) {
						withDraw(psw);
					}
				},R.style.mRewardAndPayDialogTheme);
				chargeDialog.show();
			}
		}
	}

	public String dealWithString(String num){
		String ss = "*";
		if(num.contains("@")){
			int index = num.indexOf("@");
			if(index>3){
				ss="***"+num.substring(index-3);
				System.out.println(ss);
			}else{
				ss="*"+num.substring(index-1);
				System.out.println(ss);
			}
		}else{
			if(num.length()>3){
				ss="***"+num.substring(num.length()-3);
			}else{
				ss="*"+num.substring(num.length()-1);
			}
		}


		return ss;
	}
}
