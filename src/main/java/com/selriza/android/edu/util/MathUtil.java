/*
 * Picks distinct random whole-hour offsets from the user's face-check config and returns them as
 * minute values, offset by the given minutes and sorted in ascending order.
 */
package com.selriza.android.edu.util;

import android.util.Log;

import com.selriza.android.edu.SelrizaApp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MathUtil {
    /**
     * Each pick r in [min, max] becomes r*60 + minutes; for example min 1, max 3, n 2 and minutes
     * 10 can give [70, 190].
     */
    public static List<Integer> randomCommon(int minutes) {
        int min = SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().getConfig().getFACE_CHECK_RANDOM_MIN();
        int max = SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().getConfig().getFACE_CHECK_RANDOM_MAX();
        int n = SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().getConfig().getFACE_CHECK_RANDOM_TIMES();
        Log.i("randomCommon==", "RadomList---min=" + min + ",max=" + max + ",n=" + n);
        int temp = 0;
        // if min > max change their number
        if (min > max) {
            temp = max;
            max = min;
            min = temp;
        }
        // check the times of random and the space of min and max
        if (n > max - min + 1 || max < min) {
            List<Integer> lst = new ArrayList<Integer>();
            if (min > 0) {
                lst.add(min * 60 + minutes);
            } else {
                lst.add(minutes + 60);
            }
            return lst;
        }
        List<Integer> lst = new ArrayList<Integer>();
        int i = 0;
        // Duplicates are rejected and drawn again; the loop ends because n fits the range, and n
        // of zero or less returns an empty list.
        while (i < n) {
            // Math.random is below 1, so truncation yields 0 to max - min before min is added.
            int result = (int) (Math.random() * (max - min + 1)) + min;
            boolean isEquel = true;
            for (int j = 0; j < lst.size(); j++) {
                if (result * 60 + minutes == lst.get(j)) {
                    isEquel = false;
                    break;
                }
            }
            if (isEquel) {
                Log.i("随机数====", result + "");
                lst.add(result * 60 + minutes);
                i++;
            }
        }
        Collections.sort(lst);
        return lst;
    }
}
