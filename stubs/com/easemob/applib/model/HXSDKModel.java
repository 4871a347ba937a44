// Stand-in for the IM SDK applib's com.easemob.applib.model.HXSDKModel (the settings the helper layer reads).
package com.easemob.applib.model;

import java.util.List;

public abstract class HXSDKModel {

	public abstract boolean saveHXId(String hxId);

	public abstract String getHXId();

	public abstract boolean savePassword(String pwd);

	public abstract String getPwd();

	public abstract boolean getSettingMsgSound();

	public abstract void setSettingMsgSound(boolean paramBoolean);

	public abstract boolean getSettingMsgVibrate();

	public abstract void setSettingMsgVibrate(boolean paramBoolean);

	/** Whether the SDK's own contact list is used. */
	public abstract boolean getUseHXRoster();

	public abstract boolean isDebugMode();

	/** The name of the process the chat runs in. */
	public abstract String getAppProcessName();

	public abstract boolean isChatroomOwnerLeaveAllowed();

	/** Groups whose new messages raise no notification; null when none are set. */
	public abstract List<String> getDisabledGroups();

	/** Users whose new messages raise no notification; null when none are set. */
	public abstract List<String> getDisabledIds();
}
