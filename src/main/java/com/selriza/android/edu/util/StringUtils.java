/*
 * Builds SpannableStringBuilder text that styles occurrences of keywords. It can colour every
 * match, colour or bold only the first match, or handle several keywords at once, each with its
 * own colour and optionally a URLSpan or ClickableSpan. Colours are colour resource IDs, resolved
 * through ContextCompat.getColor against the given context. The multi-keyword overloads work
 * through sourceArr in order and add spans on top of earlier ones without removing them.
 */
package com.selriza.android.edu.util;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.util.Log;

import androidx.core.content.ContextCompat;

public class StringUtils {
    /**
     * spannable设置前景色--ForegroundColorSpan,整个字符串查找关键字
     */

    public static SpannableStringBuilder getSpannableStr(Context context, String str, String keyword,int color) {

        SpannableStringBuilder builder = new SpannableStringBuilder(str);

        // Each search restarts one character past the previous match start, so overlapping matches
        // are all styled; for example, "aa" in "aaa" matches at 0 and 1.
        int index = str.indexOf(keyword);

        while (index != -1) {
            Log.i("StringUtils", "StringUtils getSpannableStr查询到索引位置~" + index);
            // color is a resource ID, not an ARGB value; a new span is created for each match.
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(ContextCompat.getColor(context, color));
            builder.setSpan(foregroundColorSpan, index, index + keyword.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            index++;
            index = str.indexOf(keyword, index);
        }

        return builder;
    }

    public static SpannableStringBuilder getSpannableStrFirst(Context context, String str, String keyword,int color) {

        SpannableStringBuilder builder = new SpannableStringBuilder(str);

        // Only the first match is coloured; if the keyword is absent, the text is returned
        // unstyled.
        int index = str.indexOf(keyword);

        if (index != -1) {
            Log.i("StringUtils", "StringUtils getSpannableStr查询到索引位置~" + index);
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(ContextCompat.getColor(context, color));
            builder.setSpan(foregroundColorSpan, index, index + keyword.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return builder;
    }

    /**
     * 将关键字第一次出现的位置设置为粗体（StyleSpan）
     */

    public static SpannableStringBuilder getSpannableStrBoldFirst(Context context, String str, String keyword) {
        // Only the first occurrence is made bold; if the keyword is absent, the text is returned
        // without styling.
        int index = str.indexOf(keyword);//就第一次出现
        SpannableStringBuilder builder = new SpannableStringBuilder(str);

        if (index != -1) {
            StyleSpan what = new StyleSpan(android.graphics.Typeface.BOLD);
            builder.setSpan(what, index, index + keyword.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return builder;
    }

    public static SpannableStringBuilder getSpannableStr(Context context, String string, String[] sourceArr, int[] colorArr) {
        SpannableStringBuilder builder = new SpannableStringBuilder(string);
        int length = sourceArr.length;
        for (int i = 0; i < length; i++) {
            String word = sourceArr[i];
            int index = string.indexOf(word);
            // When there are fewer colours than keywords, the last colour is reused; with 3
            // keywords and 2 colours, the colour indexes are 0, 1 and 1.
            int colorIndex = colorArr.length > i ? i : colorArr.length - 1;

            while (index != -1) {
                Log.i("StringUtils", "StringUtils getSpannableStr查询到索引位置~" + index);
                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(ContextCompat.getColor(context, colorArr[colorIndex]));
                builder.setSpan(foregroundColorSpan, index, index + word.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // As in the single-keyword version, searching one past the match start also finds
                // overlapping matches.
                index++;
                index = string.indexOf(word, index);
            }

        }

        return builder;
    }

    public static SpannableStringBuilder getSpannableStr(Context context, String string, String[] sourceArr, int[] colorArr, String[] urlArr) {
        //设置显示sourceArr有全部显示主色
        SpannableStringBuilder builder = new SpannableStringBuilder(string);
        int length = sourceArr.length;
        for (int i = 0; i < length; i++) {
            String word = sourceArr[i];
            int index = string.indexOf(word);
            int colorIndex = colorArr.length > i ? i : colorArr.length - 1;

            while (index != -1) {
                Log.i("StringUtils", "StringUtils getSpannableStr查询到索引位置~" + index);

                // urlArr is indexed by i with no fallback, so it must be at least as long as
                // sourceArr.
                URLSpan urlSpan = new URLSpan(urlArr[i]);
                builder.setSpan(urlSpan, index, index + word.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(ContextCompat.getColor(context, colorArr[colorIndex]));
                builder.setSpan(foregroundColorSpan, index, index + word.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                index++;
                index = string.indexOf(word, index);
            }

        }

        return builder;
    }

    public static SpannableStringBuilder getSpannableStr(Context context, String string, String[] sourceArr, int[] colorArr, ClickableSpan[] clickableSpanArr) {
        SpannableStringBuilder builder = new SpannableStringBuilder(string);
        int length = sourceArr.length;
        for (int i = 0; i < length; i++) {
            String word = sourceArr[i];
            int index = string.indexOf(word);
            int colorIndex = colorArr.length > i ? i : colorArr.length - 1;

            while (index != -1) {
                Log.i("StringUtils", "StringUtils getSpannableStr查询到索引位置~" + index);
                // Each keyword uses clickableSpanArr[i], so that array must be at least as long as
                // sourceArr; the colour span is added after it over the same range.
                builder.setSpan(clickableSpanArr[i], index, index + word.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(ContextCompat.getColor(context, colorArr[colorIndex]));
                builder.setSpan(foregroundColorSpan, index, index + word.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                index++;
                index = string.indexOf(word, index);
            }
        }

        return builder;
    }
}
