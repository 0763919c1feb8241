/*
 * Hook called by FileUtil's save methods after a photo file is written.
 */
package com.selriza.android.edu.util.file;

public interface UploadFaceCallback {

    void uploadFace();
}
