/*
 * Shows an empty "my posts" screen whose header has a back button and an add button. The add
 * button opens the publish screen for a result. When that screen returns with request code 1 and
 * result code 0, this screen opens the post list for the stored user id and closes itself.
 */
package com.fenlerio.sunflower.personCenter.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlerio.sunflower.R;
import com.fenlerio.sunflower.community.activity.MyDynamicActivity;
import com.fenlerio.sunflower.community.activity.PublishDynamicActivity;
import com.fenlerio.sunflower.main.BaseActivity;
import com.fenlerio.sunflower.preference.SharePreferenceUtil;

public class NoDynamicActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_letf;
    private ImageView iv_right;
    private TextView tv_middle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pc_no_dynamic);
        // The back, add and title views are looked up inside the header container, so their ids
        // resolve within that layout.
        View rl = findViewById(R.id.no_dynamic_header);
        iv_letf = (ImageView) rl.findViewById(R.id.default_goback);
        iv_letf.setImageResource(R.drawable.top_default_goback);
        iv_letf.setOnClickListener(this);
        iv_right = (ImageView) rl.findViewById(R.id.default_right_img);
        iv_right.setImageResource(R.drawable.community_add);// 添加动态
        iv_right.setOnClickListener(this);
        tv_middle = (TextView) rl.findViewById(R.id.default_middle_txt);
        tv_middle.setText("我的动态");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.default_goback:
                finish();
                break;
            case R.id.default_right_img:// 添加动态
                // Request code 1 is the value onActivityResult checks for.
                startActivityForResult(new Intent(this, PublishDynamicActivity.class), 1);
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request or result code leaves this screen open as it is.
        if (requestCode == 1 && resultCode == 0) {
            Intent intent = new Intent();
            intent.putExtra("userId", SharePreferenceUtil.getInstance().getUserId());
            intent.setClass(this, MyDynamicActivity.class);
            startActivity(intent);
            // Finishing after starting the list means back from the list does not return to this
            // empty screen.
            finish();
        }
    }
}
