/*
 * Shows the details of one withdrawal entry chosen on the withdrawal history list. The entry comes
 * not from the intent but from SunflowerApp, where the list screen stores it before starting this
 * activity. setData fills the views after initView has looked them up.
 */
package com.fenlerio.sunflower.personCenter.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlerio.sunflower.R;
import com.fenlerio.sunflower.application.SunflowerApp;
import com.fenlerio.sunflower.main.BaseActivity;
import com.fenlerio.sunflower.personCenter.entity.WithDrawRecord;

/**
 * 本类用于：在提现记录的页面 具体某一项的详细信息
 */
public class WithdrawalsRecordDetailsActivity extends BaseActivity implements
        View.OnClickListener {
    private ImageView defaultLeftTxt;// 返回按钮
    private TextView defaultMiddleTxt, defaultRightTxt;// 抬头文字
    private String Tag = "WithdrawalsRecordActivity";
    private WithDrawRecord.Rows record;
    private TextView with_draw_money_title, with_draw_money,
            with_draw_status, appli_money_date, appli_money_review_date;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.with_draw_records_details);
        initView();
        setData();
    }

    /**
     * Must run before setData, which writes into the text views found here.
     */
    public void initView() {
        View tmp = this.findViewById(R.id.with_draw_record_header);
        defaultLeftTxt = (ImageView) tmp.findViewById(R.id.default_goback);
        defaultLeftTxt.setClickable(true);
        defaultMiddleTxt = (TextView) tmp.findViewById(R.id.default_middle_txt);
        defaultRightTxt = (TextView) tmp.findViewById(R.id.default_right_text);// 获取头部右边的文本控件
        defaultMiddleTxt.setText("提现详情");
        defaultRightTxt.setText("");
        defaultLeftTxt.setOnClickListener(this);
        with_draw_money_title = (TextView) this
                .findViewById(R.id.with_draw_money_title);
        with_draw_money = (TextView) this.findViewById(R.id.with_draw_money);
        with_draw_status = (TextView) this.findViewById(R.id.with_draw_status);
        appli_money_date = (TextView) this.findViewById(R.id.appli_money_date);
        appli_money_review_date = (TextView) this
                .findViewById(R.id.appli_money_review_date);
    }

    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {// 点击事件处理
            case R.id.default_goback:
                finish();
                break;
        }
    }

    private void setData() {
        record = SunflowerApp.getRecord();
        // If no entry has been stored, nothing is written and the views keep their layout texts.
        if (record != null) {
            // The amount appears in both the title and the body, each followed by the yuan sign,
            // so 100 becomes "100元".
            with_draw_money_title.setText(new StringBuilder(
                    String.valueOf(record.getMoney())).append("元").toString());
            with_draw_money.setText(new StringBuilder(
                    String.valueOf(record.getMoney())).append("元").toString());
            appli_money_date.setText(record.getApplyTime());
            appli_money_review_date.setText(record.getApplyTime());
            // Status codes map to texts: 0 is processing, 1 completed and 2 cancelled. Codes 1 and
            // 2 are also grayed with color_999, and any other code leaves the status view as laid
            // out.
            int index = Integer.valueOf(record.getStatus());
            switch (index) {
                case 0:
                    with_draw_status.setText("处理中");
                    break;
                case 1:
                    with_draw_status.setText("已完成");
                    with_draw_status.setTextColor(getResources().getColor(
                            R.color.color_999));
                    break;
                case 2:
                    with_draw_status.setText("已取消");
                    with_draw_status.setTextColor(getResources().getColor(
                            R.color.color_999));
                    break;
            }
        }
    }

}
