/*
 * Static and instance helpers for strings: joining and splitting comma-separated lists, checking
 * certificate numbers, testing for null-like text, trimming trailing decimal zeros, and colouring
 * one keyword. listToString and stringToList are instance methods; the rest are static.
 */
package com.selriza.android.edu.util;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import androidx.annotation.Nullable;

import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

public class StringUtil {

    /**
     * 返回以逗号隔开的字符串，即数据list转化为String
     */
    public String listToString(List<String> list) {
        String resultString = "";
        if (list == null || list.size() < 1) {
            return resultString;
        }
        // Commas go only between items, so ["a","b","c"] gives "a,b,c".
        for (int i = 0; i < list.size(); i++) {
            if (i < list.size() - 1) {
                resultString += list.get(i) + ",";
            } else {
                resultString += list.get(i);
            }
        }
        return resultString;
    }

    /**
     * 返回以数组list，即String转化为数组
     */
    public List<String> stringToList(String str) {
        // str must not be null. Leading and trailing commas are removed and runs of commas are
        // collapsed, so ",a,,b," becomes "a,b" and then [a, b]. An empty input gives a one-element
        // list holding "". Arrays.asList returns a fixed-size list.
        str = str.replaceAll("(^,+)|(,+$)", "");
        str = str.replaceAll(",{2,}", ",");
        String[] strarray = str.split(",");
        return Arrays.asList(strarray);
    }

    //判断证书是否为数字
    public static boolean isCertificateNum(String str) {
        // The anchors make the whole string match: one or more digits with an optional final X or
        // x. "12345X" matches, while "12X3" and "" do not.
        Pattern pattern = Pattern.compile("^\\d+[Xx]?$");
        return pattern.matcher(str).find();
    }

    /**
     * 判断字符串是否为空或者长度为0
     */
    public static boolean isNullOrEmpty(@Nullable String string) {
        // The literal texts "null" and "NULL" also count as empty, but "Null" does not.
        return string == null || string.length() == 0 || string.equals("null") || string.equals("NULL");
    }

    /**
     * 去掉字符串中的多余的0:
     * 1、如果有很多0，则不带小数点
     * 2.如果全是0，则返回0
     */
    public static String subZeroAndDot(String s) {
        // Trimming only happens when a dot appears after the first character. For example,
        // "12.500" becomes "12.5", "3.000" becomes "3." and then "3", while ".50" and "100" are
        // returned unchanged.
        if (s.indexOf(".") > 0) {
            s = s.replaceAll("0+?$", "");//去掉多余的0
            s = s.replaceAll("[.]$", "");//如最后一位是.则去掉
        }
        return s;
    }

    /**
     * 获取字符串部分变色
     */
    public static SpannableStringBuilder getStrSpannable(String textMessage, String keyWord, int color) {
        SpannableStringBuilder builder = new SpannableStringBuilder(textMessage);
        ForegroundColorSpan wordColor = new ForegroundColorSpan(color);
        // Only the first occurrence is coloured, and the keyword must be present, because an index
        // of -1 makes setSpan throw.
        builder.setSpan(wordColor, textMessage.indexOf(keyWord), textMessage.indexOf(keyWord) + keyWord.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;

    }

}
