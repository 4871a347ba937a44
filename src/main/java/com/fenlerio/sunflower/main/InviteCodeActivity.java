/*
 * Lets the user type an invitation code and hands it back to the calling activity as a result.
 */
package com.fenlerio.sunflower.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlerio.sunflower.R;

public class InviteCodeActivity extends BaseActivity implements View.OnClickListener{

    private ImageView topLeftImg;// 返回按钮
    private TextView topMiddleTxt, topRightTxt; // 文字显示部分中间的
    private Button finish;
    private EditText invite_code;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.invite_code);
        initView();
    }

    /**
     * Reuses the header view with id find_pwd_header, retitles it and blanks its right-hand text.
     */
    public void initView(){
        //1、导航栏
        View v = findViewById(R.id.find_pwd_header);
        topLeftImg = (ImageView) v.findViewById(R.id.default_goback);
        topMiddleTxt = (TextView) v.findViewById(R.id.default_middle_txt);
        topRightTxt = (TextView) v.findViewById(R.id.default_right_text);
        topMiddleTxt.setText("邀请码");
        topLeftImg.setOnClickListener(this);
        topRightTxt.setText("");

        //2、完成
        finish = (Button) findViewById(R.id.finish);
        finish.setOnClickListener(this);
        //邀请码
        invite_code = (EditText)findViewById(R.id.invite_code);

    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.default_goback:
                this.finish();
                break;
            // The code is returned as the "invite_code" extra with RESULT_OK, even when it is
            // empty. The back arrow finishes without setResult, so the caller then gets the
            // default RESULT_CANCELED.
            case R.id.finish:
                Intent intent = new Intent();
                String invited_code = invite_code.getText().toString();
                intent.putExtra("invite_code",invited_code);
                setResult(RESULT_OK,intent);
                finish();

                break;
        }
    }
}
