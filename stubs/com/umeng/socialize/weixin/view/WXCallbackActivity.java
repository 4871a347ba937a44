// Stand-in for the share SDK's com.umeng.socialize.weixin.view.WXCallbackActivity (the SDK is served by no
// registry).
package com.umeng.socialize.weixin.view;

import android.app.Activity;

/**
 * The screen the chat app's share callback opens. With no share SDK there is no reply to handle.
 */
public class WXCallbackActivity extends Activity {
}
