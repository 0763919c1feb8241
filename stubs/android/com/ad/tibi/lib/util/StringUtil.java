// A plain stand-in for the com.ad.tibi ad SDK's string helpers (not rebuilt).
package com.ad.tibi.lib.util;

public class StringUtil {

    public static boolean isNullOrEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNotNullOrEmpty(String s) {
        return !isNullOrEmpty(s);
    }
}
