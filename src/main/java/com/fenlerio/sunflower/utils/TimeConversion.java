package com.fenlerio.sunflower.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 时间转换工具类。服务器给出的时间文本为 "yyyy-MM-dd HH:mm:ss"，生日为 "yyyy-MM-dd"
 */
public class TimeConversion {

	private static final String SERVER_PATTERN = "yyyy-MM-dd HH:mm:ss";

	private static final long MINUTE = 60 * 1000L;
	private static final long HOUR = 60 * MINUTE;
	private static final long DAY = 24 * HOUR;
	private static final long MONTH = 30 * DAY;
	private static final long YEAR = 365 * DAY;

	/**
	 * 动态的发布时间：一分钟内为"刚刚"，一小时内为"N分钟前"，一天内为"N小时前"，
	 * 同一年内为"MM-dd HH:mm"，更早为"yyyy-MM-dd"。无法解析的文本原样返回
	 */
	public static String timeConvert(String time) {
		Date date = string2Date(time, SERVER_PATTERN);
		if (date == null) {
			return time;
		}
		long diff = System.currentTimeMillis() - date.getTime();
		if (diff < MINUTE) {
			return "刚刚";
		}
		if (diff < HOUR) {
			return diff / MINUTE + "分钟前";
		}
		if (diff < DAY) {
			return diff / HOUR + "小时前";
		}
		Calendar now = Calendar.getInstance();
		Calendar then = Calendar.getInstance();
		then.setTime(date);
		if (now.get(Calendar.YEAR) == then.get(Calendar.YEAR)) {
			return date2String(date, "MM-dd HH:mm");
		}
		return date2String(date, "yyyy-MM-dd");
	}

	/**
	 * 距今多久：刚刚、N分钟前、N小时前、N天前、N个月前、N年前。无法解析的文本原样返回
	 */
	public static String convertTimeFromNow(String time) {
		Date date = string2Date(time, SERVER_PATTERN);
		if (date == null) {
			return time;
		}
		long diff = System.currentTimeMillis() - date.getTime();
		if (diff < MINUTE) {
			return "刚刚";
		}
		if (diff < HOUR) {
			return diff / MINUTE + "分钟前";
		}
		if (diff < DAY) {
			return diff / HOUR + "小时前";
		}
		if (diff < MONTH) {
			return diff / DAY + "天前";
		}
		if (diff < YEAR) {
			return diff / MONTH + "个月前";
		}
		return diff / YEAR + "年前";
	}

	/**
	 * 两个时刻之间经过的时间，格式为"mm:ss"（超过一小时分钟数继续累加）
	 */
	public static String convertTime(Date now, Date start) {
		long seconds = (now.getTime() - start.getTime()) / 1000;
		if (seconds < 0) {
			seconds = 0;
		}
		return String.format("%02d:%02d", seconds / 60, seconds % 60);
	}

	/**
	 * 消息列表中的时间：今天为"HH:mm"，昨天为"昨天 HH:mm"，今年为"M月d日 HH:mm"，
	 * 更早为"yyyy年M月d日 HH:mm"
	 */
	public static String getTimestampString(Date date) {
		Calendar now = Calendar.getInstance();
		Calendar then = Calendar.getInstance();
		then.setTime(date);
		if (now.get(Calendar.YEAR) == then.get(Calendar.YEAR)) {
			int days = now.get(Calendar.DAY_OF_YEAR) - then.get(Calendar.DAY_OF_YEAR);
			if (days == 0) {
				return date2String(date, "HH:mm");
			}
			if (days == 1) {
				return "昨天 " + date2String(date, "HH:mm");
			}
			return date2String(date, "M月d日 HH:mm");
		}
		return date2String(date, "yyyy年M月d日 HH:mm");
	}

	/**
	 * 按给定格式把文本转成日期，解析失败返回 null
	 */
	public static Date string2Date(String time, String pattern) {
		try {
			return new SimpleDateFormat(pattern).parse(time);
		} catch (ParseException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String date2String(Date date, String pattern) {
		return new SimpleDateFormat(pattern).format(date);
	}

	/**
	 * 由生日（"yyyy-MM-dd"，其后可带时间）算出周岁，今年生日未到则减一
	 */
	public static String calAgeByBirth(String birthday) throws ParseException {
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
		return String.valueOf(age);
	}
}
