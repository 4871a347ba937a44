package com.fenlerio.sunflower.im;

/**
 * Constant definitions
 */
public class Constant {

    // application level broadcast action
    public static final String ACCOUNT_REMOVED = "account_removed"; 
    
    // message attribute keys for call messages
    public static final String MESSAGE_ATTR_IS_VOICE_CALL = "is_voice_call";
    /**
     * Attribute key set on call messages to mark a video call.
     */
    public static final String MESSAGE_ATTR_IS_VIDEO_CALL = "is_video_call";
    
}
