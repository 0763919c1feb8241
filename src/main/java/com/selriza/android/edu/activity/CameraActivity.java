/*
 * Takes a face photo for verification and hands it to FaceUploadUtil, which reports results
 * against the lesson id and question position from the launching intent. initView must run before
 * the picture callback is set, because it creates cameraPreview and faceUploadUtil. An AutoSignOut
 * timer ends the session after the configured idle minutes. The isTakePicture flag links the
 * lifecycle methods: leaving before any photo reports a failed verification through onBack, and
 * the flag keeps that report from being sent twice.
 */
package com.selriza.android.edu.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;

import cn.cloudwalk.libproject.util.AutoSignOut;

import com.selriza.android.R;
import com.selriza.android.edu.SelrizaApp;
import com.selriza.android.edu.util.FaceUploadUtil;
import com.selriza.android.edu.util.Utils;
import com.selriza.android.library.AppManager;
import com.selriza.android.library.BaseActivity;
import com.selriza.android.library.view.ProgressDialogView;

import lib.android.timingbar.com.camera.CameraPreview;
import lib.android.timingbar.com.camera.PictureCallback;

public class CameraActivity extends BaseActivity {

    CameraPreview cameraPreview;

    ProgressDialogView progressDialogView;

    //来源页面，“1”为登录页面前来
    private String type = "";

    /**
     * Sent with the photo in commitFace; it is read from the "trainLessonId" intent extra and is
     * null if that extra is missing.
     */
    private String trainLessonId = "";

    FaceUploadUtil faceUploadUtil;

    //当前题的位置
    int currentPosition = 0;

    /**
     * 超时自动退出
     */
    AutoSignOut autoSignOut;

    /**
     * 是否拍照过
     */
    boolean isTakePicture = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.camera);
        initView();

        cameraPreview.setPictureCallback(new PictureCallback() {
            @Override
            public void onPictureTakenResult(String imagePath) {

            }

            @Override
            public void onPictureTakenResult(Bitmap bitmap) {
                // Set before the upload so that onStop, when this screen later leaves, does not
                // also report "not photographed".
                isTakePicture = true;
                Log.i("CameraActivity", " setPictureCallback拍照成功了" + bitmap);
                if (bitmap != null) {
                    faceUploadUtil.commitFace(bitmap, trainLessonId);
                } else {
                    // A null bitmap is reported as a failed result at the current question
                    // position.
                    faceUploadUtil.onFaceResult("拍照失败。", false, currentPosition);
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.i("camera pause==", "=======================");
        // The app-wide open-camera flag is cleared on every pause, whether or not a photo was
        // taken.
        SelrizaApp.getAppobj().setOpenCamera(false);
        if (isTakePicture) {
            Log.i("camera pause==", "==========停止相机==============" + isTakePicture);
            cameraPreview.stop();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (progressDialogView != null && progressDialogView.isShowing()) {
            progressDialogView.dismiss();
        }
        if (autoSignOut != null) {
            autoSignOut.stopTimer();
        }
        // Leaving without a photo, for example through the home key, counts as an unverified
        // result. onBack sets the flag, so later onStop calls report nothing more.
        if (!isTakePicture) {
            onBack();
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the camera when the screen closes before any picture was taken.
        cameraPreview.stop();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // type comes from the "from" extra and may be null, and "1".equals handles that case. Any
        // value other than "1" reports an unverified result. "1" (opened from the login page) just
        // closes this activity with no result.
        if (!"1".equals(type)) {
            onBack();
        } else {
            AppManager.getInstance().finishActivity(CameraActivity.class);
        }
    }

    private void onBack() {
        // The flag is set first so that the onStop following this path does not send the failure a
        // second time.
        isTakePicture = true;
        faceUploadUtil.onFaceResult("您还未拍照认证！", false, currentPosition);
    }

    private void initView() {
        cameraPreview = (CameraPreview) findViewById(R.id.camera);
        progressDialogView = ProgressDialogView.createDialog(this);
        type = getIntent().getStringExtra("from");
        trainLessonId = getIntent().getStringExtra("trainLessonId");
        // If the extra is missing, the field's default of 0 is kept.
        currentPosition = getIntent().getIntExtra("currentPosition", currentPosition);
        faceUploadUtil = new FaceUploadUtil(type, currentPosition, this, progressDialogView);
        cameraPreview.setSaveBtimap(false);

        //检测未操作自动退出
        int timeOut = SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().getConfig().getONLINE_AUTOMATIC_RETURN();
        // The configured timeout is in minutes and is converted to milliseconds, with a one-second
        // tick; for example, 5 becomes 5 * 60 * 1000 = 300000 ms.
        autoSignOut = new AutoSignOut(timeOut * 60 * 1000, 1 * 1000, signOutInterface);
        autoSignOut.start();
    }

    AutoSignOut.SignOutInterface signOutInterface = new AutoSignOut.SignOutInterface() {
        @Override
        public void onSignOut() {
            // onStop is called directly to dismiss the dialog and stop the timer. If no photo was
            // taken, it also reports the unverified result before the exit message is shown.
            onStop();
            Utils.onExit(CameraActivity.this, "系统检测到您长时间未人脸验证，请重新登录。", 2);
        }
    };
}
