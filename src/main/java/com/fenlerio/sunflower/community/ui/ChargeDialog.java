/*
 * Shows a dialog that can't be cancelled, collects a payment password, shows the available balance
 * from SunflowerApp, and reports the outcome to an OnPasswordDialogListener. onCreate inflates the
 * layout and initView wires the views, so changeContent works only after the dialog has been
 * created. Submitting six or more characters dismisses the dialog and passes the password,
 * encrypted by RsaPWDUtils.encryptByPublicKey, to check. Cancelling passes an empty string
 * instead. changeContent lets the caller show a failure message and clear the entry for another
 * try.
 */
package com.fenlerio.sunflower.community.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlerio.sunflower.R;
import com.fenlerio.sunflower.application.SunflowerApp;
import com.fenlerio.sunflower.utils.RsaPWDUtils;
import com.fenlerio.sunflower.utils.YKLog;

public class ChargeDialog extends Dialog implements View.OnClickListener{
	private MyEditText chargeEdit;
	private Button submit;
	private Button cancle;
	private Context context;
	/**
	 * Receives the encrypted password on submit or an empty string on cancel; only the
	 * three-argument constructor sets it.
	 */
	private OnPasswordDialogListener mlistener;
	private final String Tag = "ChargeDialog";
	private TextView currentMoney;
	
    public ChargeDialog(Context context) {
		super(context);
		this.context = context;
    }

    public ChargeDialog(Context context , OnPasswordDialogListener listener,int theme) {
        super(context, theme);
        this.mlistener = listener;
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Neither outside touches nor the back key close the dialog, so it ends only through the
        // submit or cancel button.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        setContentView(R.layout.dialog_charge_pwd_input);
        initView();
    }


    public void initView() {
    	chargeEdit=(MyEditText) findViewById(R.id.charge_edit);
    	
    	submit=(Button) findViewById(R.id.charge_submit);
    	submit.setOnClickListener(this);

    	cancle=(Button) findViewById(R.id.charge_declrear);
    	cancle.setOnClickListener(this);
    	
    	currentMoney = (TextView) findViewById(R.id.current_money);
    	currentMoney.setText("可用余额："+SunflowerApp.getPayMoney()+"元");
    	
    }

    @Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.charge_submit:
					String charge_pwd=chargeEdit.getEditNumber();
					YKLog.d(Tag, "charge_pwd entered, length = "+charge_pwd.length());
					// Six characters is the minimum; a shorter entry shows a toast and leaves the
					// dialog open for more input.
					if (charge_pwd.length()<6) {
						Toast.makeText(context, "请输入完整的密码！", Toast.LENGTH_SHORT)
						.show();
						break;
					}else{
						//关闭输入框
						dismiss();
					}
					// The dialog is already dismissed at this point, so if encryption throws, the
					// exception is only printed and the listener is not called.
					try {
						mlistener.check(RsaPWDUtils.encryptByPublicKey(charge_pwd));
					} catch (Exception e) {
						e.printStackTrace();
					}
				break;
			case R.id.charge_declrear:
				mlistener.check("");
				dismiss();
				break;
				
				
		}
	}
	
	@SuppressLint("ResourceAsColor") 
	public void changeContent(String textcontent){
		// Looks the view up on each call and clears chargeEdit, so onCreate must have run first.
		TextView pwd_input_content = (TextView)findViewById(R.id.pwd_input_content);
		pwd_input_content.setText(textcontent);
		chargeEdit.clearText();
		pwd_input_content.setTextColor(getContext().getResources().getColor(R.color.pay_pwd_failed_txt_color));
	}


	public interface OnPasswordDialogListener {
		/**
		 * 检测是否验证通过，参数为加密之后的密码
		 */
		void check(String psw);
	}
	
}
