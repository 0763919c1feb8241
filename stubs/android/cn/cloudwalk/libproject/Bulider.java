// A plain stand-in for the cloudwalk face liveness SDK (not rebuilt): it collects the settings of a
// liveness check and starts LiveActivity, which reports through mResultCallBack. No licence is
// checked.
package cn.cloudwalk.libproject;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;

import cn.cloudwalk.libproject.callback.ResultCallBack;

public class Bulider {

    public static String licence;
    /** Seconds allowed for the check. */
    public static int timerCount;
    /** The liveCountInt value that reports "timed out, sign out". */
    public static int AUTO_SIGN_OUT;
    /** Minutes without a check before the user is signed out. */
    public static int onlineAutomaticReturn;
    public static ResultCallBack mResultCallBack;

    static ArrayList<Integer> lives = new ArrayList<>();
    static int liveCount;
    static boolean isResultPage;

    public Bulider setLicence(String licence) {
        Bulider.licence = licence;
        return this;
    }

    public Bulider isResultPage(boolean isResultPage) {
        Bulider.isResultPage = isResultPage;
        return this;
    }

    /**
     * @param lives      the liveness actions to pick from
     * @param liveCount  how many of them to ask for
     * @param isRandom   pick them in random order
     * @param isSound    speak the prompts
     * @param liveLevel  strictness of the check
     */
    public Bulider setLives(ArrayList<Integer> lives, int liveCount, boolean isRandom, boolean isSound, int liveLevel) {
        Bulider.lives = lives != null ? lives : new ArrayList<Integer>();
        Bulider.liveCount = liveCount;
        return this;
    }

    /** Stored at once, so it is there before the check starts. */
    public Bulider setResultCallBack(ResultCallBack resultCallBack) {
        mResultCallBack = resultCallBack;
        return this;
    }

    public void startActivity(Activity activity, Class<?> liveActivityClass) {
        activity.startActivity(new Intent(activity, liveActivityClass));
    }
}
