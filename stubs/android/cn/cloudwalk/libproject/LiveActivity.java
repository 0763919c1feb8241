// A plain stand-in for the cloudwalk face liveness SDK's camera screen (not rebuilt), a device
// stand-in: on start it takes a plain generated frame (a small solid-colour picture), reports it
// as a passed check through Bulider.mResultCallBack and finishes. It checks no licence.
package cn.cloudwalk.libproject;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;

import cn.cloudwalk.libproject.callback.ResultCallBack;

public class LiveActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        byte[] frame = generateFrame();
        HashMap<Integer, byte[]> livesImages = new HashMap<>();
        for (Integer live : Bulider.lives) {
            livesImages.put(live, frame);
        }
        // The number of actions done, never the sign-out value.
        int liveCountInt = Bulider.liveCount != Bulider.AUTO_SIGN_OUT ? Bulider.liveCount : Bulider.liveCount + 1;
        ResultCallBack callBack = Bulider.mResultCallBack;
        if (callBack != null) {
            callBack.result(true, true, "", 1.0, liveCountInt, frame, livesImages);
        }
        finish();
    }

    /** A 240x320 solid-colour frame as JPEG bytes. */
    private static byte[] generateFrame() {
        Bitmap bitmap = Bitmap.createBitmap(240, 320, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(200, 170, 150));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        bitmap.recycle();
        return out.toByteArray();
    }
}
