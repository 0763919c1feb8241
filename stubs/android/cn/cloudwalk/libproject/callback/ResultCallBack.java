// A plain stand-in for the cloudwalk face liveness SDK (not rebuilt): the listener of a liveness
// check.
package cn.cloudwalk.libproject.callback;

import java.util.HashMap;

public interface ResultCallBack {

    /**
     * @param success      the check passed
     * @param finished     the check ran to its end
     * @param errorMessage why it failed, empty when it passed
     * @param max          best face score
     * @param liveCountInt number of liveness actions done (Bulider.AUTO_SIGN_OUT means timed out)
     * @param images       the best face frame, JPEG bytes
     * @param livesImages  a JPEG frame per liveness action
     */
    void result(boolean success, boolean finished, String errorMessage, double max, int liveCountInt,
                byte[] images, HashMap<Integer, byte[]> livesImages);
}
