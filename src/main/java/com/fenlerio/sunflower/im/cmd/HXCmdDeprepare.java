/*
 * Turns a deprepare command into an in-app "PlAYER_DEPREPARE" broadcast that carries the sender's
 * username under "from"; a null context or message only logs an error.
 */
package com.fenlerio.sunflower.im.cmd;

import android.content.Context;
import android.content.Intent;

import com.easemob.chat.EMMessage;
import com.fenlerio.sunflower.utils.YKLog;

public class HXCmdDeprepare {

    private final static String Tag = "HXCmdDeprepare";

    public HXCmdDeprepare(Context context, EMMessage message) {
        YKLog.d(Tag, "HXCmdDeprepare");
        if(context != null && message != null) {
            String username = message.getFrom();
            Intent intent = new Intent("PlAYER_DEPREPARE");
            // The package restriction keeps the broadcast inside this app.
            intent.setPackage(context.getPackageName());
            intent.putExtra("from", username);
            context.sendBroadcast(intent);
        } else {
            YKLog.d(Tag, "HXCmdDeprepare constructor param error");
        }
    }

}
