// A plain stand-in for the timingbar camera library's preview (not rebuilt), a device stand-in
// with its own shutter: a second after it is attached it takes one plain generated picture (a
// solid-colour Bitmap) and hands it to the PictureCallback. It opens no camera.
package lib.android.timingbar.com.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

public class CameraPreview extends View {

    /** Time from attach to the shutter. */
    private static final long SHUTTER_DELAY_MS = 1000;

    private PictureCallback pictureCallback;
    private boolean saveBitmap = true;
    private boolean stopped = false;
    private boolean taken = false;

    private final Runnable shutter = new Runnable() {
        @Override
        public void run() {
            if (stopped || taken || pictureCallback == null) return;
            taken = true;
            Bitmap bitmap = Bitmap.createBitmap(240, 320, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.rgb(200, 170, 150));
            pictureCallback.onPictureTakenResult(bitmap);
        }
    };

    public CameraPreview(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
    }

    public CameraPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }

    public CameraPreview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(Color.BLACK);
    }

    public void setPictureCallback(PictureCallback pictureCallback) {
        this.pictureCallback = pictureCallback;
    }

    /**
     * Whether the picture is also saved to a file. The app passes false; the stand-in hands over
     * the Bitmap only.
     */
    public void setSaveBtimap(boolean saveBitmap) {
        this.saveBitmap = saveBitmap;
    }

    /** Stops the preview; no picture is taken after this. */
    public void stop() {
        stopped = true;
        removeCallbacks(shutter);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!stopped && !taken) {
            postDelayed(shutter, SHUTTER_DELAY_MS);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(shutter);
        super.onDetachedFromWindow();
    }
}
