/*
 * Static validators and formatters for text input: emptiness, phone, password and URL patterns,
 * punctuation stripping, and two-decimal money strings.
 */
package com.obdania.moblie.utils;

import java.math.BigDecimal;
import java.util.regex.Pattern;

/**
 * 字符串工具类
 */
public class StringHelper {

	/**
	 * null, "" and "null" all count as empty.
	 */
	public static boolean isEmpty(String str) {
		// Trims before checking, so "  " and " null " also count as empty.
		return str == null || str.trim().length() == 0 || "null".equals(str.trim());
	}

	/**
	 * 手机号：1开头的11位数字
	 */
	public static boolean isMobileNumber(String mobile) {
		return mobile != null && Pattern.matches("^1\\d{10}$", mobile);
	}

	/**
	 * 密码：6到16位的字母或数字
	 */
	public static boolean isPwdFormat(String pwd) {
		return pwd != null && Pattern.matches("^[A-Za-z0-9]{6,16}$", pwd);
	}

	/**
	 * 网址：可带http://或https://，域名至少两段
	 */
	public static boolean isWEBURL(String url) {
		return url != null && Pattern.matches("^(https?://)?[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)+(:\\d+)?(/\\S*)?$", url);
	}

	/**
	 * 去掉标点和空白，只留文字、字母和数字
	 */
	public static String formatSignal(String str) {
		if (str == null) {
			return "";
		}
		// Removes punctuation, symbols and whitespace, so "a-b $1" becomes "ab1".
		return str.replaceAll("[\\p{P}\\p{S}\\s]", "");
	}

	/**
	 * 金额保留两位小数
	 */
	public static String formatMoney(String money) {
		if (isEmpty(money)) {
			return "0.00";
		}
		// Rounds half up, so "2.345" gives "2.35"; input that is not a number throws
		// NumberFormatException.
		return new BigDecimal(money).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
	}
}
