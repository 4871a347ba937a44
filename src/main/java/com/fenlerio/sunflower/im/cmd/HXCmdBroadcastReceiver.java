/*
 * Dispatches an incoming command message by the action of its command body. Prepare, deprepare,
 * exit, attention and join each go to the handler class whose constructor does the work. Invite
 * and follow-or-unfollow are re-broadcast inside this app under the same action. Any other action,
 * null included, is only logged.
 */
package com.fenlerio.sunflower.im.cmd;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMMessage;
import com.fenlerio.sunflower.utils.YKLog;

public class HXCmdBroadcastReceiver extends BroadcastReceiver {

    private final static String Tag = "HXCmdBroadcastReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {

        // Reads the "message" extra, the same key HXCommand.sendCmdBroadcast writes; with no such
        // extra, nothing happens.
        EMMessage message = intent.getParcelableExtra("message");
        if(message != null) {
            // The cast assumes a command body; any other body type throws a ClassCastException.
            CmdMessageBody cmdMsgBody = (CmdMessageBody) message.getBody();
            String action = cmdMsgBody.action;
            if(action != null && action.equals(HXCommand.HX_CMD_Prepare)) {
                new HXCmdPrepare(context, message);
            } else if(action != null && action.equals(HXCommand.HX_CMD_Deprepare)) {
                new HXCmdDeprepare(context, message);
            } else if(action != null && action.equals(HXCommand.HX_CMD_Exit)) {
                new HXCmdExit(context, message);
            } else if(action != null && action.equals(HXCommand.HX_CMD_Attention)) {
                new HXCmdAttention(context, message);
            } else if(action != null && action.equals(HXCommand.HX_CMD_Join)) {
                new HXCmdJoin(context, message);
            } else if(action != null && action.equals(HXCommand.HX_CMD_Invite)) {
                // The re-broadcast carries no extras, so listeners learn only that the action
                // happened, not who sent it.
                Intent intent_invite = new Intent(HXCommand.HX_CMD_Invite);
                intent_invite.setPackage(context.getPackageName());
                context.sendBroadcast(intent_invite);
            } else if(action != null && action.equals(HXCommand.HX_CMD_FollowOrUnfollow)) {
                YKLog.e(Tag, "send-----> " + action);
                Intent it = new Intent(HXCommand.HX_CMD_FollowOrUnfollow);
                it.setPackage(context.getPackageName());
                context.sendBroadcast(it);
            } else {
                YKLog.e(Tag, "Undefined Command = " + action);
            }
        }
    }

}
