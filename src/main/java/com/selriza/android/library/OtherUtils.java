package com.selriza.android.library;

import java.util.regex.Pattern;

/**
 * 字符串校验与截取工具
 */
public class OtherUtils
{
	/** 中国大陆手机号：1 开头，第二位 3-9，共 11 位数字 */
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

	private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

	/**
	 * 是否为手机号（首尾空格不计）
	 */
	public static boolean isMobile(String mobile)
	{
		return mobile != null && MOBILE.matcher(mobile.trim()).matches();
	}

	/**
	 * 是否为邮箱地址（首尾空格不计）
	 */
	public static boolean isEmail(String email)
	{
		return email != null && EMAIL.matcher(email.trim()).matches();
	}

	/**
	 * 截取 [start, end) 的子串，越界时不抛异常：null 返回 ""；start 小于 0 按 0 计；end 小于 0
	 * 或超过长度时取到末尾（例如 indexOf(" ") 没找到返回 -1 时得到整个字符串）；start 大于 end 返回 ""。
	 */
	public static String getSubString(String str, int start, int end)
	{
		if (str == null)
		{
			return "";
		}
		int length = str.length();
		if (start < 0)
		{
			start = 0;
		}
		if (end < 0 || end > length)
		{
			end = length;
		}
		if (start >= end)
		{
			return "";
		}
		return str.substring(start, end);
	}
}
