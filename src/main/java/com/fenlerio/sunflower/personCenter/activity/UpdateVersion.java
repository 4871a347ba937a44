/*
 * Drives the software update screen through one Handler that receives every network and download
 * event. onCreate creates the handler before checkUpdate, so results have somewhere to go. Message
 * 0 fills in version info, -1 shows failure, -2 reports progress, -3 reports a failed download and
 * -4 a finished one with the file path. The update button's label works as the state: a tap reads
 * it to decide between starting, pausing, resuming or installing. Progress and success are saved
 * through SPUtils so reopening the screen restores them.
 */
package com.fenlerio.sunflower.personCenter.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.fenlerio.sunflower.R;
import com.fenlerio.sunflower.main.BaseActivity;
import com.fenlerio.sunflower.net.RequestManager;
import com.fenlerio.sunflower.personCenter.entity.UpdateInfo;
import com.fenlerio.sunflower.ui.roundCornerProgressBar.RoundCornerProgressBar;
import com.fenlerio.sunflower.utils.CommonUtils;
import com.fenlerio.sunflower.utils.SPUtils;
import com.fenlerio.sunflower.utils.YKLog;

import org.json.JSONObject;

/**
 * 版本更新
 */
public class UpdateVersion extends BaseActivity implements View.OnClickListener {
    private static final String Tag = "UpdateVersion";
    private Button updateButton;
    private TextView lastVersion;
    private TextView nativeVersion;
    private TextView failed;
    private UpdateInfo.Rows rows;
    private LinearLayout updateDetails;
    /**
     * Must exist before checkUpdate runs, because CommonUtils.checkUpdate and CommonUtils.update
     * post their results to it.
     */
    private mHandler downloadHandler;
    /**
     * Set only by message -4 in this instance. After the activity is recreated it is null even if
     * the saved success flag is true, so "安装更新" downloads again.
     */
    private String path;
    /**
     * While true, progress and failure messages are ignored, so late messages after a pause do not
     * overwrite "暂停中".
     */
    private boolean pause;
    // 进度条
    private RoundCornerProgressBar progressBar;
    private TextView progressTextView;
    private LinearLayout success;
    private RelativeLayout progressLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_update);

        downloadHandler = new mHandler();
        initView();

        checkUpdate();
    }


    /**
     * 版本更新
     */
    private void checkUpdate() {
        // 后台检测并更新
        CommonUtils.checkUpdate(this, downloadHandler);
    }

    private void initView() {
        findViewById(R.id.default_right_text).setVisibility(View.INVISIBLE);
        findViewById(R.id.default_goback).setOnClickListener(this);
        TextView title = (TextView) findViewById(R.id.default_middle_txt);
        title.setText("软件更新");

        updateButton = (Button) findViewById(R.id.bt_update);
        updateButton.setOnClickListener(this);
        lastVersion = (TextView) findViewById(R.id.last_version);
        nativeVersion = (TextView) findViewById(R.id.native_version);
        failed = (TextView) findViewById(R.id.failed);
        updateDetails = (LinearLayout) findViewById(R.id.ll_update_details);
        success = (LinearLayout) findViewById(R.id.success);

        progressLayout = (RelativeLayout) findViewById(R.id.rl_progress);
        progressBar = (RoundCornerProgressBar) findViewById(R.id.progress);
        progressTextView = (TextView) findViewById(R.id.download_progress);

        // Restores the saved state: success shows a full bar and the install label, while a
        // non-zero saved percentage, e.g. 40, shows "40%" and the resume label.
        int progress = SPUtils.getInt(this, SPUtils.KEY_DOWNLOAD_PROGRESS);
        boolean downloadSuccess = SPUtils.getBoolean(this, SPUtils.KEY_DOWNLOAD_SUCCESS);

        if (downloadSuccess) {
            progressLayout.setVisibility(View.VISIBLE);
            progressBar.setDownloadProgress(100);
            progressTextView.setText("下载完成");
            updateButton.setText("安装更新");
        } else if (progress != 0) {
            progressLayout.setVisibility(View.VISIBLE);
            progressBar.setDownloadProgress(progress);
            progressTextView.setText(progress + "%");
            updateButton.setText("继续下载");
        }

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.default_goback:
                finish();
                break;
            case R.id.bt_update:
                // rows is filled only by message 0, so taps before the version reply arrives only
                // show a toast.
                if (rows == null) {
                    Toast.makeText(this, "获取版本异常，请重试", Toast.LENGTH_SHORT).show();
                    break;
                }
                // The label is read once, before any branch changes it, so each tap runs exactly
                // one of the branches below.
                String button = (String) updateButton.getText();
                YKLog.i(Tag, "button:" + button);

                try {
                    if (button.equals("安装更新")) {
                        YKLog.i(Tag, "安装更新");
                        if (path != null) {
                            CommonUtils.startInstall(this, path);
                        }else{
                            pause = false;
                            // With no downloaded path, install falls back to downloading from the
                            // server URL again.
                            CommonUtils.update(this, rows.getDlUrl(), downloadHandler);
                        }
                    }
                    if (button.equals("暂停下载")) {
                        YKLog.i(Tag, "暂停下载");
                        // Stops the downloader's current work. The saved success flag is reset,
                        // and the saved percentage is kept for resuming.
                        RequestManager.getFileDownloader().clearAll();
                        updateButton.setText("继续下载");
                        progressTextView.setText("暂停中");
                        pause = true;
                        SPUtils.put(this, SPUtils.KEY_DOWNLOAD_SUCCESS, false);
                    }
                    if (button.equals("现在更新") || button.equals("继续下载") || button.equals("重试一下")) {
                        YKLog.i(Tag, "下载...");
                        pause = false;
                        // Stops whatever the downloader still holds before a new download starts.
                        RequestManager.getFileDownloader().clearAll();
                        CommonUtils.update(this, rows.getDlUrl(), downloadHandler);
                        progressLayout.setVisibility(View.VISIBLE);
                        updateButton.setText("暂停下载");
                        // The bar starts from the last saved percentage until new -2 messages
                        // arrive.
                        progressBar.setDownloadProgress(SPUtils.getInt(this, SPUtils.KEY_DOWNLOAD_PROGRESS));
                    }
                } catch (Exception e) {
                    // Any exception from these steps swaps the success panel for the failure
                    // panel.
                    success.setVisibility(View.GONE);
                    failed.setVisibility(View.VISIBLE);
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }


    private class mHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // 下载更新失败
                case -3:
                    YKLog.i(Tag, "DOWNLOAD_FAILED");
                    if (!pause) {
                        progressTextView.setText("下载失败");
                        updateButton.setText("重试一下");
                        SPUtils.put(UpdateVersion.this, SPUtils.KEY_DOWNLOAD_SUCCESS, false);
                    }
                    break;

                // 下载更新成功
                case -4:
                    path = (String) msg.obj;
                    progressTextView.setText("下载完成");
                    updateButton.setText("安装更新");
                    SPUtils.put(UpdateVersion.this, SPUtils.KEY_DOWNLOAD_SUCCESS, true);
                    break;

                // 更新进度
                case -2:
                    if (!pause) {
                        int speed = (Integer) msg.obj;
                        // Clamps overshoot, e.g. 104 becomes 100, before it is shown and saved.
                        if (speed > 100) {
                            speed = 100;
                        }
                        progressBar.setDownloadProgress(speed);
                        progressTextView.setText(speed + "%");
                        // Saved on every update so the screen can show and resume from it after
                        // being reopened.
                        SPUtils.put(UpdateVersion.this, SPUtils.KEY_DOWNLOAD_PROGRESS, speed);
                    }
                    break;

                //请求失败
                case -1:
                    YKLog.i(Tag, "FAILED:" + msg.toString());
                    success.setVisibility(View.GONE);
                    failed.setVisibility(View.VISIBLE);
                    break;

                //请求成功
                case 0:
                    Gson gson = new Gson();
                    // msg.obj is a JSONObject, so it is turned into text and parsed with Gson into
                    // UpdateInfo.
                    UpdateInfo updateInfo = gson.fromJson(((JSONObject) msg.obj).toString(), UpdateInfo.class);
                    if (updateInfo != null) {
                        success.setVisibility(View.VISIBLE);
                        failed.setVisibility(View.GONE);
                        // Only the first element of rows is used, and this assignment is what
                        // enables the update button.
                        rows = updateInfo.getRows()[0];
                        lastVersion.setText("最新版本：" + rows.getLatestVersion());
                        String nativeVersionName = CommonUtils.getNativeVersionName(UpdateVersion.this);
                        if (TextUtils.isEmpty(nativeVersionName)) {
                            nativeVersionName = "获取失败";
                        }
                        nativeVersion.setText("当前版本：" + nativeVersionName);
                        //UI的生成
                        String[] des = rows.getDes();
                        // Each description line becomes its own grey 14sp TextView, appended under
                        // the version details.
                        for (String string : des) {
                            TextView textView = new TextView(UpdateVersion.this);
                            textView.setText(string);
                            textView.setTextSize(14);
                            textView.setTextColor(getResources().getColor(R.color.color_999));
                            updateDetails.addView(textView);
                        }
                    } else {
                        success.setVisibility(View.GONE);
                        failed.setVisibility(View.VISIBLE);
                    }
                    break;
                default:
                    break;
            }
        }
    }


}
