/*
 * Holds the command action strings shared by the sender and the receiving side, plus two helpers.
 * sendHXCmdMessage builds a command message whose body carries the action and whose attributes
 * carry the params, then sends it to one user through EMChatManager. sendCmdBroadcast goes the
 * other way: it turns a received command message into an in-app broadcast whose action is the
 * command's action, with the message attached. HXCmdBroadcastReceiver reads that message back and
 * dispatches on the same constants.
 */
package com.fenlerio.sunflower.im.cmd;

import android.content.Context;
import android.content.Intent;

import com.easemob.EMCallBack;
import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;

import java.util.Map;

public class HXCommand {

    private final static String Tag = "HXCommand";

    public static final String HX_CMD_Param_Content = "com.fenlerio.sunflower.im.cmd.param.content";

    public static final String HX_CMD_OrderMessage = "com.fenlerio.sunflower.im.cmd.order";

    public static final String HX_CMD_SystemMessage = "com.fenlerio.sunflower.im.cmd.system";

    public static final String HX_CMD_CommentMessage = "com.fenlerio.sunflower.im.cmd.comment";

    public static final String HX_CMD_Prepare = "com.fenlerio.sunflower.im.cmd.prepare";

    public static final String HX_CMD_Deprepare = "com.fenlerio.sunflower.im.cmd.deprepare";

    public static final String HX_CMD_Exit = "com.fenlerio.sunflower.im.cmd.exit";

    public static final String HX_CMD_Start = "com.fenlerio.sunflower.im.cmd.start";

    public static final String HX_CMD_Attention = "com.fenlerio.sunflower.im.cmd.attention";

    public static final String HX_CMD_FollowOrUnfollow = "com.fenlerio.sunflower.im.cmd.follow_or_unfollow";

    public static final String HX_CMD_Join = "com.fenlerio.sunflower.im.cmd.join";

    public static final String HX_CMD_Invite = "com.fenlerio.sunflower.im.cmd.invite";

    public static final String HX_CMD_GroupApplication = "com.fenlerio.sunflower.im.cmd.groupapplication";

    public static final String HX_CMD_GroupApplication_Ack = "com.fenlerio.sunflower.im.cmd.groupapplication.ack";

    public static void sendHXCmdMessage(String toUserId, String action, Map<String, String> params,
                                        EMCallBack callback) {
        // Invalid input returns silently without calling callback. An empty params map still
        // passes, and the command is sent with no attributes.
        if (toUserId == null || toUserId.isEmpty() || action == null || action.isEmpty() || params == null)
            return;

        EMMessage cmdMsg = EMMessage.createSendMessage(EMMessage.Type.CMD);
        CmdMessageBody cmdBody = new CmdMessageBody(action);
        String toUsername = toUserId;
        // The receipt field sets who the message is addressed to.
        cmdMsg.setReceipt(toUsername);
        // Each map entry becomes one string attribute on the message; a later value under the same
        // key would overwrite an earlier one.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            cmdMsg.setAttribute(entry.getKey(), entry.getValue());
        }
        cmdMsg.addBody(cmdBody);
        // Success or failure is reported only through callback, and callback may be null.
        EMChatManager.getInstance().sendMessage(cmdMsg, callback);
    }

    /**
     * Does nothing for a null context or message, or for a null or empty action, since the intent
     * needs an action. The body is cast to CmdMessageBody without a check.
     */
    public static void sendCmdBroadcast(Context context, EMMessage cmdMsg) {
        if (context != null && cmdMsg != null) {
            CmdMessageBody cmdMsgBody = (CmdMessageBody) cmdMsg.getBody();
            String cmdAction = cmdMsgBody.action;
            if (cmdAction != null && !cmdAction.isEmpty()) {
                Intent intent = new Intent(cmdAction);
                // The package restriction limits delivery to this app's receivers.
                intent.setPackage(context.getPackageName());
                intent.putExtra("msgid", cmdMsg.getMsgId());
                // The full message travels as a parcelable extra under "message", the key
                // HXCmdBroadcastReceiver reads; "msgid" carries the message id on its own.
                intent.putExtra("message", cmdMsg);
                // A null permission puts no extra permission requirement on receivers.
                context.sendBroadcast(intent, null);
            }
        }
    }

}
