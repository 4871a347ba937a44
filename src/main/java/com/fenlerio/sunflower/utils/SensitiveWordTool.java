package com.fenlerio.sunflower.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import com.fenlerio.sunflower.application.SunflowerApp;

/**
 * 本地敏感词过滤。词库为 assets/sensitive_words.txt，每行一个词，首次使用时读入；
 * 英文词不分大小写，同一位置有多个词命中时取最长的一个
 */
public class SensitiveWordTool {

	private static final String WORDS_FILE = "sensitive_words.txt";

	private static List<String> words;

	/**
	 * 把每个敏感词换成与其等长的 "*"
	 */
	public static String getFilterWords(String text) throws IOException {
		return filter(text, null);
	}

	/**
	 * 把每个敏感词换成 replacement，例如 "(哗～)"
	 */
	public static String getFilterWords(String text, String replacement) throws IOException {
		return filter(text, replacement);
	}

	private static String filter(String text, String replacement) throws IOException {
		List<String> list = getWords();
		StringBuilder sb = new StringBuilder();
		int i = 0;
		while (i < text.length()) {
			String hit = null;
			for (String word : list) {
				if (text.regionMatches(true, i, word, 0, word.length())) {
					hit = word;
					break;
				}
			}
			if (hit == null) {
				sb.append(text.charAt(i));
				i++;
			} else {
				if (replacement == null) {
					for (int j = 0; j < hit.length(); j++) {
						sb.append('*');
					}
				} else {
					sb.append(replacement);
				}
				i += hit.length();
			}
		}
		return sb.toString();
	}

	/** 读入词库，按长度从长到短排列 */
	private static synchronized List<String> getWords() throws IOException {
		if (words == null) {
			List<String> list = new ArrayList<String>();
			InputStream in = SunflowerApp.getInstance().getAssets().open(WORDS_FILE);
			BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
			try {
				String line;
				while ((line = reader.readLine()) != null) {
					line = line.trim();
					if (line.length() > 0) {
						list.add(line);
					}
				}
			} finally {
				reader.close();
			}
			Collections.sort(list, new Comparator<String>() {
				@Override
				public int compare(String lhs, String rhs) {
					return rhs.length() - lhs.length();
				}
			});
			words = list;
		}
		return words;
	}
}
