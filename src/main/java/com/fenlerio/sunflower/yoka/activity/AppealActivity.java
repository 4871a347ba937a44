/*
 * Dispute screen for one order, whose number comes from the OrderNo extra. The Is_Appeal extra
 * (default true) picks the mode. Edit mode lets the user choose one of three preset reasons,
 * attach images through CommunityPopmenu and submit. Display mode hides submit and locks the
 * contact fields. imageList and mAdapter are kept index for index. A "0" entry is the add-image
 * slot, and location remembers which cell was tapped so onActivityResult knows which entry to
 * change.
 */
package com.fenlerio.sunflower.yoka.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.fenlerio.sunflower.R;
import com.fenlerio.sunflower.community.activity.CommunityPopmenu;
import com.fenlerio.sunflower.main.BaseActivity;
import com.fenlerio.sunflower.net.MultipartRequestForResponse;
import com.fenlerio.sunflower.personCenter.ui.NoScroolGridView;
import com.fenlerio.sunflower.ui.wheel.ChangeSimpleDialog;
import com.fenlerio.sunflower.utils.YKLog;
import com.fenlerio.sunflower.yoka.ui.ImageAdapter;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 申诉界面
 */
public class AppealActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private static final String Tag = "AppealActivity";
    /**
     * File paths of the chosen images plus at most one trailing "0" add slot, in the same order as
     * mAdapter's cells.
     */
    private ArrayList<String> imageList;
    private TextView submit;
    private Gson gson;
    private AppealHandler mHandler;

    private String orderNo;
    private Boolean isAppeal;
    private NoScroolGridView gv_upgridView, gv_showgridview;
    private ImageAdapter mAdapter;
    public static final String OrderNo = "OrderNo";
    public static final String Is_Appeal = "Is_Appeal";
    private ImageView iv_icon_status1, iv_icon_status2, iv_icon_status3;

    private LinearLayout ll_reason, ll_edit_details, ll_show_details;
    private EditText ed_contact, et_tel, ed_reason;
    private TextView tv_reason, tv_status_time1, tv_status_time2, tv_status_time3, tv_showreson;

    /**
     * Index of the last tapped grid cell; onActivityResult applies its result to this index.
     */
    private int location = 0;

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appeal);
        // initType must come first because initView reads isAppeal and the views found by initId.
        initType();
        initId();
        initView();
    }

    private void initType() {
        Intent intent = getIntent();
        isAppeal = intent.getBooleanExtra(Is_Appeal, true);
        orderNo = intent.getStringExtra(OrderNo);
        imageList = new ArrayList<>();
        gson = new Gson();
        mHandler = new AppealHandler();

    }

    private void initId() {
        findViewById(R.id.iv_goback).setOnClickListener(this);
        ((TextView)findViewById(R.id.tv_title)).setText("申诉");

        submit = (TextView) findViewById(R.id.tv_more);

        iv_icon_status1 = (ImageView) findViewById(R.id.iv_icon_status1);
        tv_status_time1 = (TextView) findViewById(R.id.tv_status_time1);

        iv_icon_status2 = (ImageView) findViewById(R.id.iv_icon_status2);
        tv_status_time2 = (TextView) findViewById(R.id.tv_status_time2);
        
        iv_icon_status3 = (ImageView) findViewById(R.id.iv_icon_status3);
        tv_status_time3 = (TextView) findViewById(R.id.tv_status_time3);
        
        ed_contact = (EditText) findViewById(R.id.ed_contact);
        et_tel = (EditText) findViewById(R.id.et_tel);
        ll_reason = (LinearLayout) findViewById(R.id.ll_reason);
        tv_reason = (TextView) findViewById(R.id.tv_reason);
        ed_reason = (EditText) findViewById(R.id.ed_reason);
        gv_upgridView = (NoScroolGridView) findViewById(R.id.gv_upgridView);

        tv_showreson = (TextView) findViewById(R.id.tv_showreson);
        gv_showgridview = (NoScroolGridView) findViewById(R.id.gv_showgridview);

        ll_edit_details = (LinearLayout) findViewById(R.id.ll_edit_details);
        ll_show_details = (LinearLayout) findViewById(R.id.ll_show_details);

    }

    private void initView() {
        if (isAppeal) {
            ll_edit_details.setVisibility(View.VISIBLE);

            submit.setText("提交");
            submit.setTextColor(getResources().getColor(R.color.photo_bg));
            submit.setOnClickListener(this);
            ll_reason.setOnClickListener(this);
            gv_upgridView.setOnItemClickListener(this);
            mAdapter = new ImageAdapter(this);
            // The list starts with only the add slot, so the first tap always opens the add menu.
            imageList.add("0");
            mAdapter.addImage("0");
            gv_upgridView.setAdapter(mAdapter);
            // Stamps the first status line with the current time as month-day hour:minute.
            String time = new SimpleDateFormat("MM-dd HH:mm").format(new Date(System
                    .currentTimeMillis()));
            tv_status_time1.setText(time);

        } else {

            ll_show_details.setVisibility(View.VISIBLE);
            submit.setVisibility(View.GONE);
            // Display mode only shows a dispute, so the contact fields are disabled and the submit
            // button is hidden.
            ed_contact.setEnabled(false);
            et_tel.setEnabled(false);
            LoadDateFromServer();

        }
    }

    private void LoadDateFromServer() {

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.ll_reason: {
                String[] str = new String[] {
                        "陪玩师未出现", "陪玩师态度恶劣", "陪玩师发布虚假资料"
                };
                ChangeSimpleDialog simpleDialog = new ChangeSimpleDialog(AppealActivity.this, str);

                String string = tv_reason.getText().toString().trim();
                // The current reason is matched back to its preset by a character that only that
                // preset contains. Anything else becomes the third preset, and an empty reason
                // selects the first. For example, the second preset's text contains "劣", so it
                // preselects str[1].
                if (!string.isEmpty()) {

                    if (string.contains("现")) {
                        simpleDialog.setCurrentString(str[0]);
                    } else if (string.contains("劣")) {
                        simpleDialog.setCurrentString(str[1]);
                    } else {
                        simpleDialog.setCurrentString(str[2]);
                    }

                } else {
                    simpleDialog.setCurrentString(str[0]);
                }
                simpleDialog.show();
                // The listener is attached after show() and writes the chosen preset into
                // tv_reason, which sendAppeal2Server later reads.
                simpleDialog
                        .setCurrentListener(new ChangeSimpleDialog.OnCurrentListener() {

                            @Override
                            public void onClick(String currentString) {
                                tv_reason.setText(currentString);
                            }
                        });
                break;
            }

            case R.id.iv_goback:
                finish();
                break;

            case R.id.tv_more:
                sendAppeal2Server();

                break;

            default:
                break;
        }

    }

    private void sendAppeal2Server() {
        Map<String, String> param = new HashMap<>();
        String linkMan = ed_contact.getText().toString().trim();
        String tel = et_tel.getText().toString().trim();
        String reason = tv_reason.getText().toString().trim();
        String des = ed_reason.getText().toString().trim();
        // All four text fields must be non-empty after trimming; otherwise nothing is sent and a
        // toast asks the user to fill them in.
        if (!linkMan.isEmpty() && !tel.isEmpty() && !reason.isEmpty() && !des.isEmpty()) {
            param.put("linkman", linkMan);
            param.put("tel", tel);
            param.put("reason", reason);
            param.put("des", des);
            param.put("orderNo", orderNo);

            // 这里对图片进行封装
            Map<String, List<File>> fileMap = new HashMap<>();
            List<File> fileList = new ArrayList<>();
            // The "0" add slot is skipped, so with no images "pic" maps to an empty list but is
            // still sent.
            for (String url : imageList) {
                if (!url.equals("0")) {
                    fileList.add(new File(url));
                }

            }
            fileMap.put("pic", fileList);

            // 发起申诉请求
            new MultipartRequestForResponse(this, 1, "/yokaer/order/dispute", fileMap, param,
                    mHandler);
        } else {
            Toast.makeText(this, "请补全信息", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        location = position;
        Intent intent = new Intent();
        intent.setClass(AppealActivity.this, CommunityPopmenu.class);
        // The add slot ("0") gets menu type 1. With 8 entries there is no placeholder, so every
        // cell holds an image and gets menu type 8.
        if ("0".equals(imageList.get(position))) {

            intent.putExtra("popmenu_type", 1);
        } else {
            intent.putExtra("popmenu_type", 8);

        }

        // Request code 3; onActivityResult does not check it and acts on resultCode alone.
        startActivityForResult(intent, 3);
        

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == 21) {
            // Deletion removes the same index from both lists, then restores a trailing add slot
            // if none is left. Example: 8 images with no slot, delete index 3, and 7 images plus
            // "0" remain.
            imageList.remove(location);
            mAdapter.deleteImage(location);
            if (imageList.isEmpty() || !"0".equals(imageList.get(imageList.size() - 1))) {
                imageList.add("0");
                mAdapter.addImage("0");
            }
        } else {

            String imgurl = null;

            // A cancel returns resultCode 0 with no data, so the data != null checks leave imgurl
            // null and nothing changes.
            if (resultCode == 0 && data != null) {
                imgurl = data.getStringExtra("photo");
            } else if (resultCode == 1 && data != null) {
                imgurl = data.getStringExtra("album");
            } else if (resultCode == 2 && data != null) {
                Toast.makeText(this, "不能上传该文件", 1000).show();
                // Returns before any list change, so the tapped slot stays as it was.
                return;
            }
            if (imgurl != null) {
                imageList.set(location, imgurl);
                YKLog.i(Tag, imageList.size() + "");
                mAdapter.changeImage(location, imgurl);
                // A new add slot is appended only when the tapped cell was the last one and fewer
                // than 8 entries exist. Example: ["a","0"], fill index 1 with "b", and the list
                // becomes ["a","b","0"]. Filling index 7 of an 8-entry list adds nothing, so at
                // most 8 images are attached.
                if (location == imageList.size() - 1 && imageList.size() < 8) {
                    imageList.add("0");
                    mAdapter.addImage("0");
                }
            }

        }

    }

    /**
     * Receives the reply to the dispute request; every message is passed to Handler's default
     * handling, so the reply does not change the screen.
     */
    private class AppealHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    }

}
