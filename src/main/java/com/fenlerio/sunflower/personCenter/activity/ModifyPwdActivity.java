/*
 * Shows a password menu with a login row and a pay row; each opens ModifyLoginOrAlipayActivity
 * with the "modify_pwd" extra set to GOTOMODIFYLOGINPWD or GOTOMODIFYALIPAYPWD. These two
 * constants are the values that screen's getDataFromintent compares against.
 */
package com.fenlerio.sunflower.personCenter.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenlerio.sunflower.R;
import com.fenlerio.sunflower.main.BaseActivity;

public class ModifyPwdActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Values 1 and 2 must stay distinct from each other and from 0, which the target screen gets
     * when the extra is missing.
     */
    public static final int GOTOMODIFYLOGINPWD=1;
    public static final int GOTOMODIFYALIPAYPWD=2;
    private TextView topMiddleTxt,topRightTxt;
    private ImageView topLeftImg;
    private LinearLayout logigPWd,alipayPwd;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.modify_pwd);
        initView();
    }
    public void initView(){
        alipayPwd = (LinearLayout) findViewById(R.id.modify_alipay_pwd);
        logigPWd = (LinearLayout) findViewById(R.id.modify_login_pwd);
        View v = findViewById(R.id.modify_pwd_header);
        topLeftImg= (ImageView) v.findViewById(R.id.default_goback);
        topMiddleTxt = (TextView) v.findViewById(R.id.default_middle_txt);
        topRightTxt = (TextView)v.findViewById(R.id.default_right_text);
        alipayPwd.setOnClickListener(this);
        logigPWd.setOnClickListener(this);
        topLeftImg.setOnClickListener(this);
        topRightTxt.setText("");
        topMiddleTxt.setText("密码修改");
    }


    @Override
    public void onClick(View view) {
        // One Intent is built for every click but used only by the two row cases. After starting
        // the target screen this menu finishes itself, so leaving that screen does not come back
        // here. Clicks on any other view fall through with no action.
        Intent intent = new Intent();
        switch (view.getId()){
            case R.id.default_goback:
                this.finish();
                break;
            case R.id.modify_login_pwd:
                intent.putExtra("modify_pwd",GOTOMODIFYLOGINPWD);
                intent.setClass(getApplicationContext(),ModifyLoginOrAlipayActivity.class);
                startActivity(intent);
                finish();
                break;
            case  R.id.modify_alipay_pwd:
                intent.putExtra("modify_pwd",GOTOMODIFYALIPAYPWD);
                intent.setClass(getApplicationContext(),ModifyLoginOrAlipayActivity.class);
                startActivity(intent);
                finish();
                break;
        }
    }
}
