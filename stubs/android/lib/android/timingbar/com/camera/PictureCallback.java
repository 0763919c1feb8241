// A plain stand-in for the timingbar camera library (not rebuilt): how CameraPreview hands over a
// picture.
package lib.android.timingbar.com.camera;

import android.graphics.Bitmap;

public interface PictureCallback {

    /** The picture saved to a file. */
    void onPictureTakenResult(String imagePath);

    /** The picture itself. */
    void onPictureTakenResult(Bitmap bitmap);
}
