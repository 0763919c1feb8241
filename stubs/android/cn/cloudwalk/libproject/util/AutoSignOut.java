// A plain stand-in for the cloudwalk face liveness SDK's sign-out timer (not rebuilt): a real
// countdown that calls onSignOut when it runs out.
package cn.cloudwalk.libproject.util;

import android.os.CountDownTimer;

public class AutoSignOut {

    public interface SignOutInterface {
        void onSignOut();
    }

    private final long millisInFuture;
    private final long countDownInterval;
    private final SignOutInterface signOutInterface;
    private CountDownTimer timer;

    /**
     * @param millisInFuture    time until sign-out; zero or less means no time limit
     * @param countDownInterval tick of the countdown
     */
    public AutoSignOut(long millisInFuture, long countDownInterval, SignOutInterface signOutInterface) {
        this.millisInFuture = millisInFuture;
        this.countDownInterval = countDownInterval > 0 ? countDownInterval : 1000;
        this.signOutInterface = signOutInterface;
    }

    /** Starts (or starts again) the countdown. */
    public void start() {
        stopTimer();
        if (millisInFuture <= 0) return;
        timer = new CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                timer = null;
                if (signOutInterface != null) {
                    signOutInterface.onSignOut();
                }
            }
        };
        timer.start();
    }

    public void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
