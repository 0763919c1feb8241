// A plain stand-in for the cloudwalk face liveness SDK's string helper (not rebuilt).
package cn.cloudwalk.libproject.util;

public class StringUtil {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
