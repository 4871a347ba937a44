/*
 * Dialog built on the charge password input layout that shows the user's available balance, read
 * from SunflowerApp when the views are built in onCreate. The submit and cancel views both send
 * their clicks to this class's onClick, which switches on the clicked view's id.
 */
package com.fenlerio.sunflower.personCenter.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fenlerio.sunflower.R;
import com.fenlerio.sunflower.application.SunflowerApp;

public class ShareDialog extends Dialog implements android.view.View.OnClickListener {
    private final String Tag = "ChargeDialog";
    /**
     * 回调函数
     */
    private OnPasswordDialogListener mlistener;
    private Context context;
    /**
     * 确定按钮
     **/
    private TextView submit;
    /**
     * 取消按钮
     **/
    private TextView cancle;
    /**
     * 当前余额
     */
    private TextView currentMoney;

    public ShareDialog(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * The theme is passed to Dialog's themed constructor, and the listener is stored in mlistener.
     */
    public ShareDialog(Context context, OnPasswordDialogListener mlistener,
                       int theme) {
        super(context, theme);
        this.mlistener = mlistener;
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_charge_pwd_input);
        initView();
    }


    /**
     * Must run after setContentView, because findViewById searches the layout set in onCreate.
     */
    public void initView() {
        submit = (TextView) findViewById(R.id.charge_submit);
        submit.setOnClickListener(this);
        cancle = (TextView) findViewById(R.id.charge_declrear);
        cancle.setOnClickListener(this);
        currentMoney = (TextView) findViewById(R.id.current_money);
        // The balance is read once, when onCreate runs, so a later change is not shown while this
        // dialog instance keeps its views.
        currentMoney.setText("可用余额：" + SunflowerApp.getPayMoney()
                + "元");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            default:
                break;
        }
    }

    /**
     * 查看的监听事件
     */
    public interface OnPasswordDialogListener {
        void check(String id);
    }

    @SuppressLint("ResourceAsColor")
    public void changeContent(String content) {
    }


}
