/*
 * Turns a prepare command into an in-app "PlAYER_PREPARE" broadcast that carries the sender's
 * username under "from"; a null context or message only logs an error.
 */
package com.fenlerio.sunflower.im.cmd;

import android.content.Context;
import android.content.Intent;

import com.easemob.chat.EMMessage;
import com.fenlerio.sunflower.utils.YKLog;

public class HXCmdPrepare {

    private final static String Tag = "HXCmdPrepare";

    public HXCmdPrepare(Context context, EMMessage message) {
        YKLog.d(Tag, "HXCmdPrepare");
        if(context != null && message != null) {
            String username = message.getFrom();
            Intent intent = new Intent("PlAYER_PREPARE");
            intent.setPackage(context.getPackageName());
            // Listeners tell players apart by this "from" value.
            intent.putExtra("from", username);
            context.sendBroadcast(intent);
        } else {
            YKLog.d(Tag, "HXCmdPrepare constructor param error");
        }
    }

}
