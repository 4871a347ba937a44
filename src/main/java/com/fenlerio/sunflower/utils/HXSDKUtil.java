package com.fenlerio.sunflower.utils;

import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMMessage;
import com.fenlerio.sunflower.application.SunflowerApp;
import com.fenlerio.sunflower.preference.SunflowerPreference;

public class HXSDKUtil {

    /**
     * Returns true only when the action is the invite command and the "slipbutton_prevention"
     * setting is 1. The message body must be a CmdMessageBody.
     */
    public static boolean isHXInvite(EMMessage message) {
        CmdMessageBody cmdMsgBody = (CmdMessageBody) message.getBody();
        String action = cmdMsgBody.action;
        return null != action && 1 == SunflowerPreference.getInt(SunflowerApp.getInstance().getApplicationContext(), "slipbutton_prevention").intValue() && action.equals("com.fenlerio.sunflower.im.cmd.invite");
    }

}
