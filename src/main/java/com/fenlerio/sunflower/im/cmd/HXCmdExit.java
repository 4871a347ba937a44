/*
 * Turns an exit command into an in-app "PlAYER_EXIT" broadcast carrying the sender's username
 * under "from"; a null context or message only logs an error.
 */
package com.fenlerio.sunflower.im.cmd;

import android.content.Context;
import android.content.Intent;

import com.easemob.chat.EMMessage;
import com.fenlerio.sunflower.utils.YKLog;

public class HXCmdExit {

    private final static String Tag = "HXCmdExit";

    public HXCmdExit(Context context, EMMessage message) {
        YKLog.d(Tag, "HXCmdExit");
        if(context != null && message != null) {
            String username = message.getFrom();
            Intent intent = new Intent("PlAYER_EXIT");
            intent.setPackage(context.getPackageName());
            intent.putExtra("from", username);
            context.sendBroadcast(intent);
        } else {
            YKLog.d(Tag, "HXCmdExit constructor param error");
        }
    }

}
