/*
 * Converts Chinese text between simplified and traditional forms in place inside a StringBuffer,
 * using maps from ConversionDictionary. Each direction scans left to right and at each position
 * tries a 3-character phrase, then a 2-character phrase, then a single character, taking the first
 * match found. Matched text is overwritten character by character, so the buffer length never
 * changes. The String methods wrap the buffer methods, and the instance is created lazily on the
 * first getInstance call.
 */
package com.tormelin.bookread.util;

import android.text.TextUtils;

import com.tormelin.commonlib.utils.LogUtils;

import java.util.HashMap;

/**
 * 简体与繁体中文之间的文本转换
 */
public class ChineseConverter {
	private static ChineseConverter instance;

	public static final ChineseConverter getInstance() {
		if (instance == null) {
			instance = new ChineseConverter();
		}
		return instance;
	}

	/**
	 * 将words逐字写入buffer中从pos开始的位置，simplified参数未使用
	 */
	private void replaceAt(StringBuffer buffer, String words, int pos,
			HashMap<String, String> simplified) {
		// Writes words over the buffer from pos onward; the replacement must fit inside the buffer
		// from pos. A shorter replacement leaves the rest of the matched characters as they were.
		for (int i = 0; i < words.length(); i++) {
			buffer.setCharAt(pos + i, words.charAt(i));
		}
	}

	/**
	 * 用于将字符串中的繁体字转为简体字
	 * 
	 * @param str
	 *            人民日報 為百姓的日常生活和國家的社會考察有著至關重要的作用，它反映了一 一个國家的政治訴求和 文化價值
	 *            觀念。尤其是在商業物流遍布世界的今天，於人對財常生活何進步沒有 太多直接影晌的經濟事件也被無限放大。
	 * @return str 人民日报 为百姓的日常生活和国家的社会考察有着至关重要的作用，它反映了一 一个国家的政治诉求和 文化价值 观念。尤其是在商业物流遍布世界的今天，于人对财常生活何进步没有
	 *         太多直接影晌的经济事件也被无限放大。
	 */
	public String convertToSimplified(String str) {
		// Null or empty input is returned as it is.
		if (!TextUtils.isEmpty(str)) {
			StringBuffer s = new StringBuffer(str);
			convertBufferToSimplified(s);
			str = s.toString();
		}
		return str;
	}
	public void convertBufferToSimplified(StringBuffer s) {
		/*
		 * 获取字典 simplifiedCharMap: 词组繁-简转换字典 simplifiedWordsMap: 单字繁-简替换字典
		 */
		HashMap<String, String> simplifiedCharMap = ConversionDictionary
				.getInstance().getSimplifiedWords();
		HashMap<String, String> simplifiedWordsMap = ConversionDictionary
				.getInstance().getSimplifiedChars();
		int i = 0, strLen = s.length();
		try {
			// Example with length 5: at i=0 a 3-character match writes and moves to i=3; there i+2
			// is not below 5, so only a 2-character phrase (3..5) or single characters are tried.
			while (i < strLen) {
				/* 最长匹配3个连续字符的词组 */
				if (i + 2 < strLen) { // 3个连续字符的词组
					if (simplifiedCharMap.get(s.substring(i, i + 3)) != null) {
						replaceAt(s, simplifiedCharMap.get(s.substring(i,
								i + 3)), i, simplifiedWordsMap);
						i += 3;
						continue;
					}
				}
				/* 最长匹配2个连续字符的词组替换 */
				if (i + 1 < strLen) {
					if (simplifiedCharMap.get(s.substring(i, i + 2)) != null) {
						replaceAt(s, simplifiedCharMap.get(s.substring(i,
								i + 2)), i, simplifiedWordsMap);
						i += 2;
						continue;
					}
				}
				/* 最长匹配1个连续字符 */
				if (simplifiedWordsMap.get(s.substring(i, i + 1)) != null) {
					replaceAt(s, simplifiedWordsMap.get(s.substring(i, i + 1)), i, simplifiedWordsMap);
				} else {
					// An unmapped character is written back as itself, leaving the buffer
					// unchanged at i.
					replaceAt(s, s.substring(i, i + 1), i, simplifiedWordsMap);
				}
				i++;
			}
		} catch (NullPointerException e) {
			// A null map shows up as a NullPointerException at its first lookup; it is logged and
			// the buffer keeps the conversion done so far.
			LogUtils.logException(e);
		}
	}

	/**
	 * 用于将字符串中的简体字转为繁体字
	 * 
	 * @param str
	 *            字符串
	 * @return str 返回转换后的字符串
	 */
	public String convertToTraditional(String str) {
		if (!TextUtils.isEmpty(str)) {
			StringBuffer s = new StringBuffer(str);
			convertBufferToTraditional(s);
			str = s.toString();
		}
		return str;
	}

	/**
	 * Same longest-match scan as convertBufferToSimplified, using the traditional phrase and
	 * character maps.
	 */
	public void convertBufferToTraditional(StringBuffer s) {
		/*
		 * 获取字典 taditionalWordsMap: 词组简-繁转换字典 taditionalCharMap:单字简-繁替换字典
		 */
		HashMap<String, String> taditionalWordsMap = ConversionDictionary
				.getInstance().getTraditionalWords();
		HashMap<String, String> taditionalCharMap = ConversionDictionary
				.getInstance().getTraditionalChars();

		// Unlike the simplified path, missing maps are checked first, and the buffer is left
		// untouched.
		if (taditionalWordsMap == null || taditionalCharMap == null) {
			return;
		}

		int i = 0, strLen = s.length();
		while (i < strLen) {
			/* 最长匹配3个连续字符的词组替换 */
			if (i + 2 < strLen) { // 3个连续字符的词组
				if (taditionalWordsMap.get(s.substring(i, i + 3)) != null) {
					replaceAt(s, taditionalWordsMap.get(s.substring(i, i + 3)),
							i, taditionalCharMap);
					i += 3;
					continue;
				}
			}
			/* 最长匹配2个连续字符的词组替换 */
			if (i + 1 < strLen) { // 最长匹配2个连续字符
				if (taditionalWordsMap.get(s.substring(i, i + 2)) != null) {
					replaceAt(s, taditionalWordsMap.get(s.substring(i, i + 2)),
							i, taditionalCharMap);
					i += 2;
					continue;
				}
			}
			/* 最长匹配1个连续字符 */
			if (taditionalCharMap.get(s.substring(i, i + 1)) != null) {
				replaceAt(s, taditionalCharMap.get(s.substring(i, i + 1)), i,
						taditionalCharMap);
			} else {
				replaceAt(s, s.substring(i, i + 1), i, taditionalCharMap);
			}
			i++;
		}
	}

	/**
	 * 释放转换字典
	 */
	public void releaseDictionary() {
		ConversionDictionary.releaseDictionary();
	}
}
