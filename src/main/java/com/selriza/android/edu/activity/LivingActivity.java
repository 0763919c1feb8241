/*
 * Runs a liveness check through the cloudwalk library and passes the captured face to
 * FaceUploadUtil. onCreate reads the check count and timeout from the user's training config and
 * builds the dialog and uploader. startLive then sets Bulider's static fields and launches
 * LiveActivity with resultCallBack. The callback signs out on the auto-sign-out count, uploads an
 * 80x80 thumbnail through onCommitFace, or reports failure. Back presses and a null library
 * callback on resume also report failure or sign out.
 */
package com.selriza.android.edu.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import cn.cloudwalk.libproject.Bulider;
import cn.cloudwalk.libproject.LiveActivity;
import cn.cloudwalk.libproject.callback.ResultCallBack;

import com.selriza.android.edu.SelrizaApp;
import com.selriza.android.edu.entity.UserTrainInfoConfig;
import com.selriza.android.edu.util.FaceUploadUtil;
import com.selriza.android.edu.util.Utils;
import com.selriza.android.library.BaseActivity;
import com.selriza.android.library.ToastUtil;
import com.selriza.android.library.view.ProgressDialogView;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class LivingActivity extends BaseActivity {
    //这个是活体的授权码
    public static String licence = "MDQwMjE2gh4tZSYrB7Boy3Q6lQrqffc7IlUv5+ax6uIf5+vn1qmw0Gx91uac8Kzm6Nfz9nvq4epqnvBn6fgh7qvh6+Jo4nvb5lOk3+Af3fLz3vhk0+ea5+jy6Qft9+id0+/g8aVm9frr";
    public static int liveLevel = 1;

    String type = "", trainLessonId = "";
    UserTrainInfoConfig config;
    /**
     * The default of 3 is replaced in onCreate by the config's VIVO_CHECK_TIME before startLive
     * reads it.
     */
    public int liveCount = 3;
    private int vivoDetectTimeout=0;
    ProgressDialogView progressDialogView;
    int currentPosition = 0;
    FaceUploadUtil faceUploadUtil;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SelrizaApp.getAppobj().setOpenCamera(true);
        Log.i("livingActivity","onCreate----");
        config =SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().getConfig();
        liveCount = config.getVIVO_CHECK_TIME();
        //检测时间，如果传入的时间小于等于0，则默认10秒
        vivoDetectTimeout=config.getVIVO_DETECT_TIMEOUT();
        if(vivoDetectTimeout<=0){
            vivoDetectTimeout=10;
        }
        progressDialogView =  ProgressDialogView.createDialog(this, new ProgressDialogView.BackInterface() {
            @Override
            public void onBack() {
                LivingActivity.this.onBackPressed();
            }
        });
        type = getIntent().getStringExtra("from");
        trainLessonId = getIntent().getStringExtra("trainLessonId");
        // Falls back to 0, the field's initial value, when the intent has no position; the same
        // value goes to FaceUploadUtil and to every onFaceResult call.
        currentPosition = getIntent().getIntExtra("currentPosition", currentPosition);
        faceUploadUtil = new FaceUploadUtil(type, currentPosition, this, progressDialogView);
        startLive();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isDestory=false;
        Log.i("livingActivity","onResume----");
        // When the library's static callback is null on resume, this screen leaves: it signs out
        // if AUTO_SIGN_OUT holds 10 (startLive sets it to 9), otherwise it goes through
        // onBackPressed.
        if(Bulider.mResultCallBack == null){
            Log.i("livingActivity onResume","回调结果为空====");
            if(Bulider.AUTO_SIGN_OUT==10){
                ToastUtil.showToast(LivingActivity.this,"长时间没有验证，自动退出登录！", Toast.LENGTH_SHORT);
                Utils.onExit(LivingActivity.this);
            }else {
                LivingActivity.this.onBackPressed();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.i("livingActivity","onPause----");
        SelrizaApp.getAppobj().setOpenCamera(false);
        if (progressDialogView != null && progressDialogView.isShowing()) {
            progressDialogView.dismiss();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.i("livingActivity","onStop----");
    }

    /**
     * Set in onDestroy and cleared in onResume; the callback checks it so a result arriving after
     * destruction is not uploaded.
     */
    boolean isDestory=false;
    @Override
    protected void onDestroy() {
        super.onDestroy();
        SelrizaApp.getAppobj().setOpenCamera(false);
        isDestory=true;
    }

    /**
     * Does not call super, so back never finishes the activity here; the failure goes to
     * faceUploadUtil, as it also does from the dialog's back action and from onResume.
     */
    @Override
    public void onBackPressed() {
        faceUploadUtil.onFaceResult("验证失败！", false, currentPosition);
    }

    public void startLive() {
        // The static Bulider fields are set before the builder is made so they apply to this
        // launch; timerCount gets the timeout onCreate forced positive, e.g. a config value of 0
        // becomes 10.
        Bulider.licence=licence;
        Bulider.timerCount=vivoDetectTimeout;
        Bulider.AUTO_SIGN_OUT=9;
        Bulider.onlineAutomaticReturn = SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().getConfig().getONLINE_AUTOMATIC_RETURN();
        // 活体动作类型
        ArrayList<Integer> livesList = new ArrayList<>();
        livesList.add(1005);
        livesList.add(1002);
        livesList.add(1003);
        livesList.add(1000);
        livesList.add(1001);
        livesList.add(1004);
        Bulider bulider = new Bulider()
                .setLicence(licence)
                .isResultPage(true).setLives(livesList, liveCount, true, true, liveLevel);
      bulider .setResultCallBack(resultCallBack).startActivity(this, LiveActivity.class);
    }
    ResultCallBack resultCallBack = new ResultCallBack() {
        @Override
        public void result(boolean success, boolean finished, String errorMessage, double max, int liveCountInt, byte[] images, HashMap<Integer, byte[]> livesImages) {
            Log.i("livingActivity===","活体检测的结果================================");
            // AUTO_SIGN_OUT is 9 after startLive, so a returned count of 9 forces a sign-out with
            // a message instead of any upload.
            if (liveCountInt == Bulider.AUTO_SIGN_OUT) {
                Utils.onExit(LivingActivity.this,"系统检测到您长时间未人脸验证，请重新登录。",2);

            } else if (images != null && images.length > 0 && !isDestory) {

                // Only a non-empty image while the activity is alive is uploaded; a null or empty
                // image, or a destroyed activity, counts as failure.
                onCommitFace(images);
            } else {
                faceUploadUtil.onFaceResult("验证失败！", false, currentPosition);
            }
        }
    };

    // 提交验证图片
    public void onCommitFace(byte[] images) {
        // The decoded bitmap is scaled and centre-cropped to an 80x80 thumbnail, and that Bitmap
        // goes to commitFace with trainLessonId.
        if (images != null) {
            Bitmap bitmap = Bytes2Bimap(images);
            ByteArrayOutputStream bStream = new ByteArrayOutputStream();
            Bitmap thumbnail = ThumbnailUtils.extractThumbnail(bitmap, 80, 80);
            thumbnail.compress(Bitmap.CompressFormat.JPEG, 50, bStream);
            faceUploadUtil.commitFace(thumbnail, trainLessonId);
        } else {
            faceUploadUtil.onFaceResult("验证失败！", false, currentPosition);
        }
    }
    // 将result图片转为bitmap
    public Bitmap Bytes2Bimap(byte[] b) {
        // Returns null for an empty array; BitmapFactory also returns null when the bytes cannot
        // be decoded.
        if (b.length != 0) {
            return BitmapFactory.decodeByteArray(b, 0, b.length);
        } else {
            return null;
        }
    }
}
