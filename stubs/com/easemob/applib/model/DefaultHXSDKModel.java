// Stand-in for the IM SDK applib's com.easemob.applib.model.DefaultHXSDKModel (settings kept in SharedPreferences).
package com.easemob.applib.model;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class DefaultHXSDKModel extends HXSDKModel {

	private static final String PREFERENCES_NAME = "hx_sdk_model";
	private static final String KEY_HX_ID = "hx_id";
	private static final String KEY_PASSWORD = "hx_password";
	private static final String KEY_MSG_SOUND = "setting_msg_sound";
	private static final String KEY_MSG_VIBRATE = "setting_msg_vibrate";
	private static final String KEY_CHATROOM_OWNER_LEAVE = "setting_chatroom_owner_leave";
	private static final String KEY_DISABLED_GROUPS = "disabled_groups";
	private static final String KEY_DISABLED_IDS = "disabled_ids";

	protected Context context = null;

	public DefaultHXSDKModel(Context ctx) {
		context = ctx;
	}

	private SharedPreferences preferences() {
		return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
	}

	@Override
	public boolean saveHXId(String hxId) {
		return preferences().edit().putString(KEY_HX_ID, hxId).commit();
	}

	@Override
	public String getHXId() {
		return preferences().getString(KEY_HX_ID, null);
	}

	@Override
	public boolean savePassword(String pwd) {
		return preferences().edit().putString(KEY_PASSWORD, pwd).commit();
	}

	@Override
	public String getPwd() {
		return preferences().getString(KEY_PASSWORD, null);
	}

	@Override
	public boolean getSettingMsgSound() {
		return preferences().getBoolean(KEY_MSG_SOUND, true);
	}

	@Override
	public void setSettingMsgSound(boolean paramBoolean) {
		preferences().edit().putBoolean(KEY_MSG_SOUND, paramBoolean).apply();
	}

	@Override
	public boolean getSettingMsgVibrate() {
		return preferences().getBoolean(KEY_MSG_VIBRATE, true);
	}

	@Override
	public void setSettingMsgVibrate(boolean paramBoolean) {
		preferences().edit().putBoolean(KEY_MSG_VIBRATE, paramBoolean).apply();
	}

	@Override
	public boolean getUseHXRoster() {
		return false;
	}

	@Override
	public boolean isDebugMode() {
		return false;
	}

	@Override
	public String getAppProcessName() {
		return context.getPackageName();
	}

	@Override
	public boolean isChatroomOwnerLeaveAllowed() {
		return preferences().getBoolean(KEY_CHATROOM_OWNER_LEAVE, true);
	}

	@Override
	public List<String> getDisabledGroups() {
		return readList(KEY_DISABLED_GROUPS);
	}

	@Override
	public List<String> getDisabledIds() {
		return readList(KEY_DISABLED_IDS);
	}

	private List<String> readList(String key) {
		Set<String> values = preferences().getStringSet(key, null);
		return values == null ? null : new ArrayList<String>(values);
	}
}
