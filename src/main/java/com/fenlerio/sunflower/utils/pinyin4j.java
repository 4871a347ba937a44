package com.fenlerio.sunflower.utils;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音（基于 pinyin4j），用于按拼音搜索好友、群、消息
 */
public class pinyin4j {

	/**
	 * 字符串的全部拼音读法：小写、不带声调，多音字的每种读法组合各占一项。
	 * 例如 "重庆" 得到 {"zhongqing", "chongqing"}；非汉字原样保留并转成小写
	 */
	public static Set<String> getPinyin(String src) throws BadHanyuPinyinOutputFormatCombination {
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		format.setVCharType(HanyuPinyinVCharType.WITH_V);

		Set<String> result = new HashSet<String>();
		result.add("");
		for (char c : src.toCharArray()) {
			String[] readings = null;
			if (Character.toString(c).matches("[\\u4E00-\\u9FA5]")) {
				readings = PinyinHelper.toHanyuPinyinStringArray(c, format);
			}
			Set<String> choices = new HashSet<String>();
			if (readings == null || readings.length == 0) {
				choices.add(Character.toString(Character.toLowerCase(c)));
			} else {
				for (String r : readings) {
					choices.add(r);
				}
			}
			Set<String> next = new HashSet<String>();
			for (String prefix : result) {
				for (String choice : choices) {
					next.add(prefix + choice);
				}
			}
			result = next;
		}
		return result;
	}

	/**
	 * 把拼音集合连成一个字符串，各项之间以 "," 隔开
	 */
	public static String makeStringByStringSet(Set<String> stringSet) {
		StringBuilder sb = new StringBuilder();
		Iterator<String> it = stringSet.iterator();
		while (it.hasNext()) {
			sb.append(it.next());
			if (it.hasNext()) {
				sb.append(",");
			}
		}
		return sb.toString();
	}
}
