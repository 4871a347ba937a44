package com.fenlerio.sunflower.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

/*
 *微信 sdk 跳转 
 */
public class WXEntryActivity extends WXCallbackActivity {

}
