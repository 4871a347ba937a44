/*
 * Shows a contact screen with a header and a single call entry. A tap on the header's back image
 * finishes the activity. A tap on call_us opens a non-cancelable confirm dialog, and its positive
 * button builds an ACTION_CALL intent for a fixed tel: URI and hands it to CommonUtils.callOrDial,
 * which starts the call or dial.
 */
package com.fenlerio.sunflower.personCenter.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenlerio.sunflower.R;
import com.fenlerio.sunflower.main.BaseActivity;
import com.fenlerio.sunflower.ui.CustomDialog;
import com.fenlerio.sunflower.utils.CommonUtils;

public class TalkWithUsActivity extends BaseActivity implements View.OnClickListener {
    private String Tag = "AboutYokaActivity";
    private ImageView topLeftImag;
    private TextView topMiddleTxt;
    private TextView topRightTxt;
    private TextView call_us;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.person_center_talk_to_us);
        initView();

    }


    public void initView() {
        // The header is a shared include, so its views are looked up inside v rather than the
        // whole layout.
        View v = findViewById(R.id.recharge_header);
        RelativeLayout layout = (RelativeLayout) v.findViewById(R.id.default_relayout);
        topLeftImag = (ImageView) v.findViewById(R.id.default_goback);

        topLeftImag.setOnClickListener(this);

        topMiddleTxt = (TextView) v.findViewById(R.id.default_middle_txt);
        topMiddleTxt.setText("联系我们");

        topRightTxt = (TextView) v.findViewById(R.id.default_right_text);
        topRightTxt.setText("");

        call_us = (TextView) findViewById(R.id.call_us);
        // Marked clickable explicitly because a TextView is not clickable by default.
        call_us.setClickable(true);
        call_us.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.default_goback:
                finish();
                break;
            case R.id.call_us:
                // 联系客服
                callUs();
                break;

            default:
                break;
        }
    }

    /**
     * The confirm dialog is built with CustomDialog.Builder. Nothing happens to the phone until
     * the positive button is pressed.
     */
    public void callUs() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage("确认拨打？");
        builder.setTitle("提示");
        builder.setPositiveButton(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // 跳转到拨打电话页面
                Intent intent = new Intent(Intent.ACTION_CALL);
                // The number is a fixed literal in the URI, so it can only be changed here.
                intent.setData(Uri.parse("tel:01000000000"));

                CommonUtils.callOrDial(TalkWithUsActivity.this, intent);

            }
        });
        builder.setNegativeButton(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        // With outside touches and Back disabled, the dialog closes only through its two buttons.
        CustomDialog dialog = builder.create(true);

        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();


    }

}
