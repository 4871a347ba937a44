package com.fenlerio.sunflower.utils;

import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMMessage;
import com.fenlerio.sunflower.application.SunflowerApp;
import com.fenlerio.sunflower.preference.SunflowerPreference;

public class HXSDKUtil {

    /**
     * Returns true only when the action is the invite command and the "slipbutton_prevention"
     * setting is 1. Any other message (text, image, or none) is not an invitation.
     */
    public static boolean isHXInvite(EMMessage message) {
        if (message == null || !(message.getBody() instanceof CmdMessageBody)) return false;
        CmdMessageBody cmdMsgBody = (CmdMessageBody) message.getBody();
        String action = cmdMsgBody.action;
        return null != action && 1 == SunflowerPreference.getInt(SunflowerApp.getInstance().getApplicationContext(), "slipbutton_prevention").intValue() && action.equals("com.fenlerio.sunflower.im.cmd.invite");
    }

}
