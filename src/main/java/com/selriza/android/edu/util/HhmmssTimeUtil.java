/*
 * Static helpers that turn seconds, clock strings, epoch milliseconds and date strings into each
 * other. Parsing methods catch their exceptions and return 0, null or the current time instead of
 * throwing.
 */
package com.selriza.android.edu.util;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * @ClassName: HhmmssTimeUtil
 * @Description: 00:00:00格式等时间转换
 */

public class HhmmssTimeUtil {
    /**
     * @Description: 秒数转为00:00:00格式
     */
    public static String FormatMiss(int miss) {
        // Example: 3725 gives hh 3725/3600 = 1 → "01", then 125/60 = 2 → "02", then 125%60 = 5 →
        // "05", so "01:02:05". Hours above 99 print with more digits.
        String hh = miss / 3600 > 9 ? (miss / 3600) + "" : "0" + miss / 3600;
        String mm = (miss % 3600) / 60 > 9 ? ((miss % 3600) / 60) + "" : "0" + ((miss % 3600) / 60);
        String ss = (miss % 3600) % 60 > 9 ? ((miss % 3600) % 60) + "" : "0" + (miss % 3600) % 60;
        return hh + ":" + mm + ":" + ss;
    }

    /**
     * @Description: 00:00:00格式转为秒数
     */
    public static long getStartMiss(String creatTime) {
        long mm = 0;
        try {

            // Example: "16:53:07" gives 16*3600 + 53*60 + 7 = 60787. A string without exactly
            // three parts, a non-numeric part or null returns 0.
            String dbCreateTimel[] = creatTime.split(":");// "16:53:07"
            if (dbCreateTimel.length == 3) {
                mm = Long.parseLong(dbCreateTimel[0]) * 3600 + Long.parseLong(dbCreateTimel[1]) * 60
                        + Long.parseLong(dbCreateTimel[2]);
            }
        } catch (Exception e) {
            Log.i("计时器时间转换出错了==", "e===" + e.getLocalizedMessage());
        }
        return mm;
    }

    // long转字符串
    public static String DateToStr(long date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(new Date(date));
    }

    // 字符串转Date
    public static Date StrToDate(String str) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;
        try {
            // Returns null when the string does not match the pattern.
            date = format.parse(str);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * Builds seven labels starting from d, one day apart via getMills: index 0 is prefixed
     * "today", index 1 "tomorrow" (no space before the date), and the rest use the weekday name, a
     * space and MM-dd.
     */
    public static String[] getForMillisecond(long d) {
        String[] days = new String[7];
        SimpleDateFormat format = new SimpleDateFormat("MM-dd");
        for (int i = 0; i < 7; i++) {
            Date date = new Date(getMills(d, i));
            String strDate = format.format(date);
            String week = HhmmssTimeUtil.getWeek(date);
            days[i] = (i == 0 ? "今天 " + strDate : (i == 1 ? "明天" + strDate : week + " " + strDate));
        }

        return days;
    }

    public static String getStrDate(long expiredTime) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String format = null;
        try {
            format = sdf.format(new Date(expiredTime));
        } catch (Exception e) {
            Log.i("HhmmssTimeUtil", "数据转换异常==");
            // If formatting throws, the current time is formatted instead, so a string is always
            // returned.
            format = sdf.format(new Date());
        }
        return format;
    }

    /**
     * @Description: 获取当前时间是星期几
     */
    public static String getWeek(Date date) {
        String[] weekDays = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 indexes weekDays;
        // for example Monday gives 2 - 1 = 1.
        int w = cal.get(Calendar.DAY_OF_WEEK) - 1;
        if (w < 0) {
            w = 0;
        }
        return weekDays[w];
    }

    public static long dateToStamp(String s) {
        Date date = null;
        long ts = 0;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        try {
            date = simpleDateFormat.parse(s);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // An unparseable string leaves date null and yields 0.
        if (date != null) {
            ts = date.getTime();
        }
        return ts;
    }

    // 计算两个日期之间相差的小时数
    public static float getTimeDifferenceHour(String startDate, String endDate) {

        long diff = 0;
        float hour = 0;

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {
            Date stdate = simpleDateFormat.parse(startDate);
            Date eddate = simpleDateFormat.parse(endDate);
            diff = eddate.getTime() - stdate.getTime();
            // Example: two times 90 minutes apart give 5400000 ms / 3600000 = 1.5. The result is
            // negative when the end comes before the start, and 0 on a parse error.
            hour = Float.parseFloat(Long.toString(diff)) / 3600000F;
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return hour;
    }

    /**
     * @return
     * @Description: 获取当前年
     */
    public static String getYear() {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        return String.valueOf(year);
    }


    public static long getMills(long startDate, int day) {
        // The product is computed as an int; it stays in range for the day values 0 to 6 that
        // getForMillisecond passes.
        return startDate + 86400000 * day;
    }
}
