/*
 * Splash screen that first asks the server for the latest app version, then either shows an update
 * dialog or routes the user: first launch to the guide, an invalid session to login, otherwise to
 * the main screen after loading the member profile. Control moves only through Handler callbacks.
 * checkUpdate replies to downloadHandler, which calls checkGuideAndCookie, then sendIsCookieAlive,
 * then either accessToServerForMember or a database load via MyHandler, and finally
 * refreshMemberFromServer. The download dialog listeners and downloadHandler share builder, pause,
 * path and updateDialog. Download progress is kept in SPUtils, so a resumed download restarts the
 * bar where it stopped.
 */
package com.fenlerio.sunflower.main;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.Toast;

import com.google.gson.Gson;
import com.fenlerio.sunflower.R;
import com.fenlerio.sunflower.application.SunflowerApp;
import com.fenlerio.sunflower.db.SunflowerDB;
import com.fenlerio.sunflower.im.entity.Member;
import com.fenlerio.sunflower.net.JsonObjectRequestForResponse;
import com.fenlerio.sunflower.net.JsonUtil;
import com.fenlerio.sunflower.net.RequestManager;
import com.fenlerio.sunflower.personCenter.entity.UpdateInfo;
import com.fenlerio.sunflower.preference.SharePreferenceUtil;
import com.fenlerio.sunflower.ui.CustomDialog;
import com.fenlerio.sunflower.ui.UpdateDialog;
import com.fenlerio.sunflower.utils.CommonUtils;
import com.fenlerio.sunflower.utils.SPUtils;
import com.fenlerio.sunflower.utils.YKLog;
import com.umeng.analytics.AnalyticsConfig;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 闪屏页
 */
public class WelcomeActivity extends BaseActivity {
  protected static final String Tag = "WelcomeActivity";
  private SharePreferenceUtil util;
  private UpdateDialog.Builder builder;
  private UpdateDialog updateDialog;
  /**
   * One instance receives both the version-check reply (what 0 or -1) and the download events
   * (what -2, -3, -4), so its switch must keep those codes apart.
   */
  private downloadHandler downloadHandler;
  /**
   * Set true on pause or cancel; progress and failure messages that still arrive after the
   * downloader is cleared are then ignored, so the dialog is not pushed back into a downloading or
   * failed state.
   */
  private boolean pause;
  /**
   * File path from a successful download; the install button uses it, and while it is null the
   * download is started again instead.
   */
  private String path;
  private CustomDialog customDialog;
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    AnalyticsConfig.enableEncrypt(true);//开启友盟日志加密
    this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
            WindowManager.LayoutParams.FLAG_FULLSCREEN);//全屏设备
    setContentView(R.layout.activity_welcome);
    this.util = SharePreferenceUtil.getInstance();
    // Must exist before checkUpdate runs, because it is the callback passed to the update check.
    downloadHandler = new downloadHandler();
    YKLog.i(Tag, "--->onCreat");
    // All routing waits on the update check: guide, session and profile steps are started only
    // from downloadHandler once the check replies, fails or its reply cannot be parsed.
    checkUpdate();
  }
  /**
   * 获取到版本号进行一次网络请求看是否需要跳转到主界面还是需要跳转到登录注册界面，先发送有没有cookie，在获取profile
   */
  private void checkGuideAndCookie() {
    // While the flag is false the user goes to the guide and this activity finishes, so the
    // session check runs only on later launches.
    boolean KEY_IS_GUIDE = (boolean) SPUtils.getBoolean(this, SPUtils.KEY_IS_GUIDE);
    //如果则第一次进入则跳转到引导页
    if(!KEY_IS_GUIDE){
      startActivity(new Intent(this, GuideActivity.class));
      finish();
    }else{
      sendIsCookieAlive();
    }
  }
  
  /**
   * 检查更新
   */
  private void checkUpdate() {
    YKLog.i(Tag, "--->checkUpdate");
    CommonUtils.checkUpdate(this, downloadHandler);
  }
  /**
   * 检查是否需要重新登录
   */
  public void sendIsCookieAlive() {
    // The handler below expects what 0 with the JSON response in obj, and -1 when the request
    // fails.
    new JsonObjectRequestForResponse(this, 0, "/users/valid_session", null, new Handler() {

      @Override
      public void handleMessage(Message msg) {
        super.handleMessage(msg);
        try {
          switch (msg.what) {
          case 0:
            JSONObject json = (JSONObject) msg.obj;

            // A reply for a different url is ignored, and the activity then stays open without
            // routing.
            if (json.getString("url").equals("/users/valid_session")) {
              if ("0".equals(json.getString("ret"))) {
                // With a member already in memory the main screen opens at once, and this activity
                // is finished later by refreshMemberFromServer's handler rather than here.
                if(SunflowerApp.getMember() == null){
                  
                  // No stored user id means there is no local copy to load, so the profile comes
                  // from the server.
                  if (util.getUserId() == null || util.getUserId().isEmpty()) {
                    YKLog.d(Tag, "Load my profile from Network Server");
                    accessToServerForMember();
                  } else {
                    YKLog.d(Tag, "Load my profile from DB");
                    SunflowerApp.getInstance().loadDataFromDB(util.getUserId(), new MyHandler());
                  }
                } else {
                  startActivity(new Intent(WelcomeActivity.this,MainActivity.class));
                  YKLog.d(Tag, "Refresh my profile from Network Server");
                  refreshMemberFromServer();
                }
              } else {
                // 跳转到登录注册界面
                startActivity(new Intent(WelcomeActivity.this, LoginAndRegisterActivity.class));
                finish();
              }
            }
            break;
          case -1:
            // connect timeout,check your network and try
            
            Toast.makeText(WelcomeActivity.this, "网络超时，请检查网络", Toast.LENGTH_SHORT).show();
            startActivity(new Intent(WelcomeActivity.this, LoginAndRegisterActivity.class));
            WelcomeActivity.this.finish();
            break;
          }
        } catch (JSONException e) {
          e.printStackTrace();
          // connect timeout,check your network and try
          Toast.makeText(WelcomeActivity.this, "网络超时，请检查网络", Toast.LENGTH_SHORT).show();
          startActivity(new Intent(WelcomeActivity.this, LoginAndRegisterActivity.class));
          WelcomeActivity.this.finish();
        }
      }
    }, false);
  }

  /**
   * 访问服务器获取用户的信息
   */
  public void accessToServerForMember() {
    new JsonObjectRequestForResponse(this, 0, "/users/me/profile", null, new Handler() {

      @Override
      public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
        case 0:
          final JSONObject json = (JSONObject) msg.obj;
          try {
            if ("/users/me/profile".equals(json.getString("url"))) {
                YKLog.d("WelcomeAcitivity---MY_PROFILE", json.toString());
              // The result is stored in SunflowerApp even when it is null; the null case is
              // handled just below.
              Member member = JsonUtil.jsonToMember(json);
              SunflowerApp.setMember(member);
              // 如果返回的结果为空，则跳回登录注册
              if (member != null) {
                startActivity(new Intent(WelcomeActivity.this, MainActivity.class));
                // Member写入数据库
                new AsyncTask<Void, Void, Boolean>(){

                  @Override
                  protected Boolean doInBackground(Void... params) {
                    SunflowerDB.getInstance().saveMember(member);
                    return true;
                  }
                }.execute();
                
                finish();
              } else {
                // connect timeout,check your network and try
                Toast.makeText(WelcomeActivity.this, "网络超时，请检查网络", Toast.LENGTH_SHORT).show();
                startActivity(new Intent(WelcomeActivity.this, LoginAndRegisterActivity.class));
                finish();
              }
            }
          } catch (Exception e) {
            // connect timeout,check your network and try
            Toast.makeText(WelcomeActivity.this, "网络超时，请检查网络", Toast.LENGTH_SHORT).show();
            startActivity(new Intent(WelcomeActivity.this, LoginAndRegisterActivity.class));
            finish();
          }
          break;
        case -1:
          // connect timeout,check your network and try
          Toast.makeText(WelcomeActivity.this, "网络超时，请检查网络", Toast.LENGTH_SHORT).show();
          startActivity(new Intent(WelcomeActivity.this, LoginAndRegisterActivity.class));
          finish();
          break;
        }
      }
    }, false);
  }
  
  /**
   * 刷新服务器里面的用户信息
   */
  public void refreshMemberFromServer() {
    Map params = new HashMap();
    params.put("notLoadingDialog", "");
    new JsonObjectRequestForResponse(this, 0, "/users/me/profile", null, new Handler() {

      @Override
      public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
        case 0:
          final JSONObject json = (JSONObject) msg.obj;
          try {
            if ("/users/me/profile".equals(json.getString("url"))) {
                YKLog.d("WelcomeAcitivity---refreshMemberFromServer", json.toString());
              Member member = JsonUtil.jsonToMember(json);
              // A null result leaves the member already in memory untouched, unlike
              // accessToServerForMember, which overwrites it.
              if (member != null) {
                // 设置Member
                SunflowerApp.setMember(member);
                // 将member数据写入数据库
                new AsyncTask<Void, Void, Boolean>() {
                  @Override
                  protected Boolean doInBackground(Void... params) {
                    SunflowerDB.getInstance().saveMember(member);
                    return true;
                  }
                }.execute();
              }
            }
          } catch (Exception e) {
          }
          // The activity is finished whether the refresh succeeded, failed to parse or timed out.
          finish();
          break;
        case -1:
          finish();
          break;
        }
      }
    }, false);
  }
  
  /**
   * 处理从数据库获得Member时的handler
   */
  class MyHandler extends Handler {
    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      switch (msg.what) {
      case 1:
        Member member = msg.getData().getParcelable("member");
        SunflowerApp.setMember(member);
        // A successful load that finds no member falls back to fetching the profile from the
        // server.
        if (member == null) {
          YKLog.e(Tag, "load member from db successfully! But member is null");
          YKLog.d(Tag, "Load my profile from Network Server");
          accessToServerForMember();
        } else {
          YKLog.e(Tag, "load member from db successfully!");
          Intent intent = new Intent();
          intent.setClass(WelcomeActivity.this, MainActivity.class);
          startActivity(intent);
          // 刷新服务器的用户信息
          YKLog.d(Tag, "Refresh my profile from Network Server");
          refreshMemberFromServer();
        }
        break;
      default:
        break;
      }
    }
  }
  
  /**
   * Handles the version-check reply and the download progress, failure and success events for the
   * update flow.
   */
  private class downloadHandler extends Handler{
    private UpdateInfo.Rows rows;

    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      // The version-check codes (0, -1) and the download codes (-2, -3, -4) do not overlap, so
      // each message runs at most one case across the two switches.
      switch (msg.what) {
        case 0:
          JSONObject json = (JSONObject) msg.obj;
          YKLog.i(Tag, json.toString());
          try {
            if ("/app_version".equals(json.getString("url"))) {
              UpdateInfo updateInfo = new Gson().fromJson(((JSONObject) msg.obj).toString(), UpdateInfo.class);
              // Only the first row is used; an empty rows array throws, and the catch below then
              // continues with normal routing.
              rows = updateInfo.getRows()[0];
              if(updateInfo != null && CommonUtils.isNeedUpdate(WelcomeActivity.this, rows.getLatestVersion())){ //未安装最新版本  下载
                SPUtils.put(WelcomeActivity.this, SPUtils.KEY_NEW_VERSION, true);//需要更新
                String versionName = SPUtils.getString(WelcomeActivity.this, SPUtils.KEY_VERSION_NAME);
                // A download saved for another version is discarded; for example, saved name "2.0"
                // with latest "2.1" deletes the download directory so the old file is not resumed
                // or installed.
                if(!TextUtils.isEmpty(versionName) && !versionName.equals(rows.getLatestVersion())){//如果已经下载过，但是版本号与保存下载信息的文件名不同则删除
                  CommonUtils.deleteDownloadFile(WelcomeActivity.this, new File(CommonUtils.DOWNLOAD_PATH));//删除下载目录的文件
                }
                showDownloadDialog(rows);
              } else {//已经安装最新版本  进入主页面
                SPUtils.put(WelcomeActivity.this, SPUtils.KEY_NEW_VERSION,false);//不需要更新
                // Resets the stored progress so a later update dialog starts from 0.
                SPUtils.put(WelcomeActivity.this, SPUtils.KEY_DOWNLOAD_PROGRESS, 0);//版本更新到新版本  初始化下载进度为0
                checkGuideAndCookie();
              }
            }
          } catch (Exception e) {
            checkGuideAndCookie();
            e.printStackTrace();
          }
          break;

        case -1:
          YKLog.i(Tag, "FAILED:" + msg.toString());
          checkGuideAndCookie();
          break;
      }
      
      switch(msg.what){
        // Failure is shown only when the user has not paused, because clearing the downloader on
        // pause can also end in a failure message.
        case -3://下载失败
          YKLog.i(Tag, "DOWNLOAD_FAILED");
          if (!pause) {
            builder.downloadFailed();
            SPUtils.put(WelcomeActivity.this, SPUtils.KEY_DOWNLOAD_SUCCESS, false);
          }
          break;
  
        case -4://下载成功
          YKLog.i(Tag, "DOWNLOAD_SUCCESS");
          SPUtils.put(WelcomeActivity.this, SPUtils.KEY_DOWNLOAD_SUCCESS, true);
          SPUtils.put(WelcomeActivity.this, SPUtils.KEY_VERSION_NAME, rows.getLatestVersion());
          // For this code obj carries the downloaded file path, kept for the install button.
          path = (String) msg.obj;
          builder.downloadSuccess();
          break;
  
        case -2://下载进度
          if (!pause) {
            // Progress is also saved, so pressing continue later calls startDownload with the
            // stored value and the bar resumes from there.
            Integer downloadProgerss = (Integer) msg.obj;
            builder.onDownload(downloadProgerss);
            SPUtils.put(WelcomeActivity.this, SPUtils.KEY_DOWNLOAD_PROGRESS, downloadProgerss);
          }
          break;
      }
    }
    
    
    /**
     * The positive button has no fixed action; it dispatches on its current label text, which the
     * builder changes as the download starts, pauses, fails or finishes.
     */
    private void showDownloadDialog(final UpdateInfo.Rows rows) {
      builder = new UpdateDialog.Builder(WelcomeActivity.this).setTitle("版本更新");
      
      builder.setMessage(rows.getDes());
          // 设置更新按钮
      builder.setPositiveButton(new DialogInterface.OnClickListener() {
  
        @Override
        public void onClick(DialogInterface dialog, int which) {
          String positiveButtonText = builder.getPositiveButtonText();
          YKLog.i(Tag, "positiveButtonText:" + positiveButtonText);
          if (!TextUtils.isEmpty(positiveButtonText)) {
            // These three labels all start or resume the download; clearAll cancels any download
            // still running before a new one begins.
            if (positiveButtonText.equals("现在更新") || positiveButtonText.equals("继续更新") || positiveButtonText.equals("重试一下")) {//更新
              YKLog.i(Tag, "--->更新");
              pause = false;
              RequestManager.getFileDownloader().clearAll();
              CommonUtils.update(WelcomeActivity.this, rows.getDlUrl(), downloadHandler);
              int progress = SPUtils.getInt(WelcomeActivity.this, SPUtils.KEY_DOWNLOAD_PROGRESS);
              builder.startDownload(progress);
            }
  
            if (positiveButtonText.equals("安装更新")) {//安装更新
              YKLog.i(Tag, "--->安装更新");
              // Without a path in this session, for example after a restart, the file is
              // downloaded again instead of being installed.
              if (path != null) {
                CommonUtils.startInstall(WelcomeActivity.this, path);
              } else {
                pause = false;
                CommonUtils.update(WelcomeActivity.this, rows.getDlUrl(), downloadHandler);
              }
            }
  
            if (positiveButtonText.equals("暂停更新")) {//暂停更新
              YKLog.i(Tag, "--->暂停更新");
              RequestManager.getFileDownloader().clearAll();
              builder.pauseDownload();
              SPUtils.put(WelcomeActivity.this, SPUtils.KEY_DOWNLOAD_SUCCESS, false);
              pause = true;
            }
          }
        }
      });        
          //设置取消按钮
      builder.setNegativeButton(new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
          YKLog.i(Tag, "--->取消升级/取消更新");
          RequestManager.getFileDownloader().clearAll();
          pause = true;
          dialog.dismiss();
          // Only the exact string "true" marks a forced update; any other value lets the user skip
          // the update and continue to routing.
          if (rows.getForceUpdate().equals("true")) {
            YKLog.i(Tag, "--->强制升级版本,显示提示");
            CustomDialog.Builder customBuilder = new CustomDialog.Builder(WelcomeActivity.this)
                    .setTitle("提示")
                    .setMessage("亲，你的版本已经过时了，为了不影响使用请更新到最新版本");
            
            customBuilder.setPositiveButton(new DialogInterface.OnClickListener() {
  
              @Override
              public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Dismissing the notice shows the update dialog again, so a forced update leaves
                // no way past this screen.
                if(updateDialog != null)
                  updateDialog.show();
              }
            });
            customDialog = customBuilder.create(false);
            customDialog.setCanceledOnTouchOutside(false);
            customDialog.setCancelable(false);
            customDialog.show();
          } else{
            checkGuideAndCookie();
          }
        }
      });
      // The dialog cannot be closed by back or an outside touch, so the user must pick one of its
      // buttons.
      updateDialog = builder.create(rows.getForceUpdate().equals("true"));
      updateDialog.setCanceledOnTouchOutside(false);
      updateDialog.setCancelable(false);
      updateDialog.show();
    }
  }
}
