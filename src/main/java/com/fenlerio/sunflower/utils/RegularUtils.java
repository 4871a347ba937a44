package com.fenlerio.sunflower.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 正则校验工具类：手机号、电话号码、密码，以及把文本中的网址转成超链接
 */
public class RegularUtils {

	/** 11 位手机号：1 开头，第二位为 3-9 */
	private static final String MOBILE = "^1[3-9]\\d{9}$";
	/** 固定电话：可带 3-4 位区号（以 0 开头，可用 - 隔开），本地号 7-8 位 */
	private static final String TELEPHONE = "^(0\\d{2,3}-?)?[1-9]\\d{6,7}$";
	/** 密码：6-16 位字母或数字 */
	private static final String PASSWORD = "^[A-Za-z0-9]{6,16}$";
	/** 网址：http(s):// 或 www. 开头，到空白或中文等非网址字符为止 */
	private static final Pattern URL = Pattern.compile(
			"((https?://)|(www\\.))[A-Za-z0-9\\-._~:/?#\\[\\]@!$&'()*+,;=%]+");

	/**
	 * 校验手机号码
	 */
	public static boolean checkPhoneNum(String phoneNum) {
		return phoneNum.matches(MOBILE);
	}

	/**
	 * 校验联系电话：手机号码或固定电话
	 */
	public static boolean isPhoneNumberValid(String phoneNumber) {
		return phoneNumber.matches(MOBILE) || phoneNumber.matches(TELEPHONE);
	}

	/**
	 * 校验密码：6-16 位字母或数字
	 */
	public static boolean checkPwd(String pwd) {
		return pwd.matches(PASSWORD);
	}

	/**
	 * 把文本中的网址替换成 &lt;a href&gt; 超链接，供 Html.fromHtml 使用。
	 * 例如 "看 www.a.com" 变成 "看 &lt;a href="http://www.a.com"&gt;www.a.com&lt;/a&gt;"
	 */
	public static String transferUrl(String content) {
		Matcher matcher = URL.matcher(content);
		StringBuffer sb = new StringBuffer();
		while (matcher.find()) {
			String url = matcher.group();
			String href = url.startsWith("www.") ? "http://" + url : url;
			matcher.appendReplacement(sb,
					Matcher.quoteReplacement("<a href=\"" + href + "\">" + url + "</a>"));
		}
		matcher.appendTail(sb);
		return sb.toString();
	}
}
