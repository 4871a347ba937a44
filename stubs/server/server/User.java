package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * A user account kept by the stand-in server. The JSON views are the shapes the app reads: the
 * login row (LoginFragment/RegisterInfoActivity.initCache) and the member row
 * (net/JsonUtil.jsonToMember). The list fields start empty; the areas that own them (games,
 * net bars, groups, photos, dynamics, yoka data) fill them.
 */
public class User {

	public final String userId;
	public final String userNo;
	public String tel;
	/** The plain password (the app sends it RSA-encrypted; the server keeps the decrypted text). */
	public String password;
	/** IM password, given to the client at login (userId + impwd log in to the IM service). */
	public final String impwd;
	public String nickname;
	/** 1 male, 2 female (RegisterInfoActivity: "男" -> 1, "女" -> 2). */
	public int gender;
	/** yyyy-MM-dd, or null when unknown. */
	public String birthday;
	/** Server address of the avatar ("/upload/figure/..."), "" when none. */
	public String figureUrl = "";
	/** Area code of assets/area.json, "" when not set. */
	public String cityId = "";
	public String cityName = "";
	/** Personal signature. */
	public String des = "";
	public String inviteCode = "";
	public boolean yokaer;
	public int followNum;
	public int rewardNum;
	public int favourNum;
	/** Last position the client reported (ClientCoords), or null. */
	public Double lng;
	public Double lat;
	public JsonArray games = new JsonArray();
	public JsonArray bars = new JsonArray();
	public JsonArray fgroups = new JsonArray();
	public JsonArray gameCharas = new JsonArray();
	public JsonArray photoWall = new JsonArray();
	public JsonArray newsList = new JsonArray();
	/** The yoka card (hotScore, score, orderNum, ...) of a yokaer, or null. */
	public JsonObject yokaerData;
	/** Wallet: available balance in yuan, and the plain pay password (null until one is set). */
	public double balance;
	public String payPassword;
	/** Ids of the users this user follows (fans are the users whose follows hold this id). */
	public final java.util.Set<String> follows = new java.util.LinkedHashSet<String>();
	/** Ids of the users this user has blocked (/users/blackList/add). */
	public final java.util.Set<String> blackList = new java.util.LinkedHashSet<String>();

	public User(String userId, String userNo, String impwd) {
		this.userId = userId;
		this.userNo = userNo;
		this.impwd = impwd;
	}

	/** Age in whole years from the birthday, or null when the birthday is unknown. */
	public Integer age() {
		if (birthday == null || birthday.isEmpty()) {
			return null;
		}
		try {
			Date birth = new SimpleDateFormat("yyyy-MM-dd").parse(birthday);
			Calendar now = Calendar.getInstance();
			Calendar born = Calendar.getInstance();
			born.setTime(birth);
			int age = now.get(Calendar.YEAR) - born.get(Calendar.YEAR);
			if (now.get(Calendar.MONTH) < born.get(Calendar.MONTH)
					|| (now.get(Calendar.MONTH) == born.get(Calendar.MONTH)
							&& now.get(Calendar.DAY_OF_MONTH) < born.get(Calendar.DAY_OF_MONTH))) {
				age--;
			}
			return age;
		} catch (ParseException e) {
			return null;
		}
	}

	/** The age as text, "" when unknown. */
	public String ageText() {
		Integer age = age();
		return age == null ? "" : String.valueOf(age);
	}

	/** Distance in km between two points (haversine). */
	public static double km(double lng1, double lat1, double lng2, double lat2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	/** Km from this user's position to the other's, or null when either is unknown. */
	public Double kmTo(User other) {
		if (lat == null || lng == null || other.lat == null || other.lng == null) {
			return null;
		}
		return km(lng, lat, other.lng, other.lat);
	}

	/** Km as the distance fields show it, "0.00". */
	public static String kmText(double km) {
		return String.format(Locale.US, "%.2f", km);
	}

	/** {userId, nickname, figureUrl}: the writer of a comment or appraisal, a party of an order. */
	public JsonObject writerRow() {
		JsonObject w = new JsonObject();
		w.addProperty("userId", userId);
		w.addProperty("nickname", nickname);
		w.addProperty("figureUrl", figureUrl);
		return w;
	}

	/** The row of the login and registration replies. */
	public JsonObject loginRow() {
		JsonObject row = new JsonObject();
		row.addProperty("userId", userId);
		row.addProperty("userNo", userNo);
		row.addProperty("tel", tel);
		row.addProperty("nickname", nickname);
		row.addProperty("gender", gender);
		row.addProperty("figureUrl", figureUrl);
		Integer age = age();
		if (age != null) {
			row.addProperty("age", age);
		}
		row.addProperty("impwd", impwd);
		return row;
	}

	/** The member row of /users/me/profile, every key JsonUtil.jsonToMember reads. */
	public JsonObject memberRow() {
		JsonObject row = new JsonObject();
		row.addProperty("userId", userId);
		row.addProperty("userNo", userNo);
		row.addProperty("tel", tel);
		row.addProperty("yokaer", yokaer);
		row.addProperty("figureUrl", figureUrl);
		row.addProperty("nickname", nickname);
		row.addProperty("gender", gender);
		row.addProperty("age", age());
		row.addProperty("birthday", birthday);
		row.addProperty("cityName", cityName);
		row.addProperty("cityId", cityId);
		row.addProperty("des", des);
		row.addProperty("followNum", followNum);
		row.addProperty("rewardNum", rewardNum);
		row.addProperty("favourNum", favourNum);
		row.add("games", games.deepCopy());
		row.add("bars", bars.deepCopy());
		row.add("fgroups", fgroups.deepCopy());
		row.add("gameCharas", gameCharas.deepCopy());
		row.add("photoWall", photoWall.deepCopy());
		row.add("newsList", newsList.deepCopy());
		row.add("yokaerData", yokaerData == null ? JsonNull.INSTANCE : yokaerData.deepCopy());
		return row;
	}
}
