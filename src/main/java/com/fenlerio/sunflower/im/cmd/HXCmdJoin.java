/*
 * Turns a join command into an in-app "NEW_PLAYER_JOIN" broadcast after logging the message; the
 * broadcast carries no extras, so the sender is not passed on.
 */
package com.fenlerio.sunflower.im.cmd;

import android.content.Context;
import android.content.Intent;

import com.easemob.chat.EMMessage;
import com.fenlerio.sunflower.utils.YKLog;

public class HXCmdJoin {

    private final static String Tag = "HXCmdJoin";

    public HXCmdJoin(Context context, EMMessage message) {
        YKLog.d(Tag, "HXCmdExit");
        if(context != null && message != null) {
            YKLog.i(Tag,message.toString());
            Intent intent = new Intent("NEW_PLAYER_JOIN");
            intent.setPackage(context.getPackageName());
            context.sendBroadcast(intent);
        } else {
            YKLog.d(Tag, "HXCmdExit constructor param error");
        }
    }

}
