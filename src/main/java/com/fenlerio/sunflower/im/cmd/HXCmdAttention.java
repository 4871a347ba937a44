/*
 * Handles an attention command by logging its arrival and, when context or message is null, a
 * parameter error; nothing is broadcast.
 */
package com.fenlerio.sunflower.im.cmd;

import android.content.Context;

import com.easemob.chat.EMMessage;
import com.fenlerio.sunflower.utils.YKLog;

public class HXCmdAttention {

    private final static String Tag = "HXCmdAttention";

    public HXCmdAttention(Context context, EMMessage message) {
        YKLog.d(Tag, "HXCmdAttention");
        if(context == null || message == null) {
            YKLog.d(Tag, "HXCmdAttention constructor param error");
        }
    }

}
