package com.fenlerio.sunflower.preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenlerio.sunflower.application.SunflowerApp;

/**
 * 本地存储：所有值都放在名为 "sunflower" 的 SharedPreferences 中（SunflowerApp.pickProperties
 * 写入服务器地址的同一个文件）。登录后保存用户信息与 cookie，请求类从这里读取 ip 与 port。
 */
public class SharePreferenceUtil {

	private static final String SP_NAME = "sunflower";

	private static final String KEY_IP = "ip";
	private static final String KEY_PORT = "port";
	private static final String KEY_IMAGE_IP = "imageIp";
	// SetCookieHttpClientStack reads the session id from this key directly.
	private static final String KEY_COOKIE = "cookie";
	private static final String KEY_REGISTER_COOKIE = "registerCookie";
	private static final String KEY_USER_ID = "userId";
	private static final String KEY_USER_NO = "userNo";
	private static final String KEY_ACCOUNT = "account";
	private static final String KEY_NICKNAME = "nickname";
	private static final String KEY_FIGURE_URL = "figureUrl";
	private static final String KEY_GENDER = "gender";
	private static final String KEY_AGE = "age";
	private static final String KEY_BIRTHDAY = "birthday";
	private static final String KEY_CITY_NAME = "cityName";
	private static final String KEY_DES = "des";
	private static final String KEY_IS_FIRST = "isFirst";

	private static SharePreferenceUtil instance;
	private SharedPreferences sp;

	private SharePreferenceUtil(Context context) {
		sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
	}

	public static synchronized SharePreferenceUtil getInstance() {
		if (instance == null) {
			instance = new SharePreferenceUtil(SunflowerApp.applicationContext);
		}
		return instance;
	}

	private void putString(String key, String value) {
		sp.edit().putString(key, value).commit();
	}

	// 服务器地址（由 assets/ip.properties 写入）
	public String getIp() {
		return sp.getString(KEY_IP, "");
	}

	public String getPort() {
		return sp.getString(KEY_PORT, "");
	}

	public String getImageIp() {
		return sp.getString(KEY_IMAGE_IP, "");
	}

	// 登录后的 session id，请求头 Authorization 使用
	public String getCookie() {
		return sp.getString(KEY_COOKIE, "");
	}

	public void setCookie(String cookie) {
		putString(KEY_COOKIE, cookie);
	}

	// 响应头 Set-Cookie 中取出的 cookie
	public void setRegisterCookie(String cookie) {
		putString(KEY_REGISTER_COOKIE, cookie);
	}

	public String getUserId() {
		return sp.getString(KEY_USER_ID, "");
	}

	public void setUserId(String userId) {
		putString(KEY_USER_ID, userId);
	}

	public void setUserNo(String userNo) {
		putString(KEY_USER_NO, userNo);
	}

	// 登录手机号
	public String getAccount() {
		return sp.getString(KEY_ACCOUNT, "");
	}

	public void setAccount(String account) {
		putString(KEY_ACCOUNT, account);
	}

	public String getNickname() {
		return sp.getString(KEY_NICKNAME, "");
	}

	public void setNickname(String nickname) {
		putString(KEY_NICKNAME, nickname);
	}

	public String getFigureUrl() {
		return sp.getString(KEY_FIGURE_URL, "");
	}

	public void setFigureUrl(String figureUrl) {
		putString(KEY_FIGURE_URL, figureUrl);
	}

	public String getGender() {
		return sp.getString(KEY_GENDER, "");
	}

	public void setGender(String gender) {
		putString(KEY_GENDER, gender);
	}

	public void setAge(String age) {
		putString(KEY_AGE, age);
	}

	public String getBirthday() {
		return sp.getString(KEY_BIRTHDAY, "");
	}

	public void setBirthday(String birthday) {
		putString(KEY_BIRTHDAY, birthday);
	}

	public String getCityName() {
		return sp.getString(KEY_CITY_NAME, "");
	}

	public void setCityName(String cityName) {
		putString(KEY_CITY_NAME, cityName);
	}

	// 个性签名
	public String getDes() {
		return sp.getString(KEY_DES, "");
	}

	public void setDes(String des) {
		putString(KEY_DES, des);
	}

	public void setIsFirst(boolean isFirst) {
		sp.edit().putBoolean(KEY_IS_FIRST, isFirst).commit();
	}
}
