/*
 * Handles server replies from face-photo uploads. uploadFaceImageCallback stores the returned face
 * URL, log id and error code in the app object and in the saved user JSON, then returns
 * "isPass,msg". uploadChangeFaceCallback takes that pass flag and message and picks the next step:
 * a retry dialog, a dialog that also offers a manual review request, or displayImage on success.
 * It reads the log id and error code stored by uploadFaceImageCallback, so that method must run
 * first. FaceUploadInterface lets the calling screen retake or show the photo.
 */
package com.selriza.android.edu.util;

import android.app.Activity;
import android.util.Log;

import com.google.gson.Gson;
import com.selriza.android.edu.SelrizaApp;
import com.selriza.android.edu.SelrizaSave;
import com.selriza.android.edu.dao.APIClient;
import com.selriza.android.edu.entity.UserInfo;
import com.selriza.android.library.AppManager;
import com.selriza.android.library.BaseActivity;
import com.selriza.android.library.exception.HttpException;
import com.selriza.android.library.http.ResponseInfo;
import com.selriza.android.library.http.callback.RequestCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加人脸回调处理工具类
 */

public class UploadFaceUtil {

    private static UploadFaceUtil uploadFaceUtil;
    /**
     * Lazily creates one shared instance; synchronized so concurrent first calls get the same
     * object.
     */
    public static synchronized UploadFaceUtil getInstance(){
        if (uploadFaceUtil==null){
            uploadFaceUtil=new UploadFaceUtil();
        }
        return uploadFaceUtil;
    }

    /**
     * @return   isPass,msg
     * 处理人脸上传结果
     */
    public String uploadFaceImageCallback(JSONObject response){

        // Stays false when JSON parsing fails, so the result is "false," plus the server-error
        // message.
        boolean isPass = false;
        String msg = "";
        try {
            // getBoolean throws JSONException when isPass is missing, which goes to the outer
            // catch.
            if (response.getBoolean("isPass") == true) {

                // optString returns "" rather than null for a missing key, so this block runs on
                // every passing response.
                if (response.optString("faceAbsoluteUrl") != null) {
                    SelrizaApp.getAppobj().getUserinfo().setFaceUrl(response.optString("faceAbsoluteUrl"));


                    try {

                        // The saved user JSON is updated so it matches the in-memory face URL;
                        // nothing is saved when no JSON is stored.
                        String userJson = SelrizaSave.getUserJson(SelrizaApp.getApp().getApplicationContext());
                        if (userJson != null && !"".equals(userJson)) {
                            JSONObject object = new JSONObject(userJson);
                            UserInfo userinfo = new UserInfo(object);
                            userinfo.setFaceUrl(response.optString("faceAbsoluteUrl"));
                            SelrizaSave.saveUserJson(SelrizaApp.getApp().getApplicationContext(), new Gson().toJson(userinfo));
                        }

                    } catch (JSONException e) {
                        // A parse failure here skips only the saved copy; the in-memory URL is
                        // already set.
                        e.printStackTrace();
                    }

                }
                // Stored for a later review request.
                SelrizaApp.getAppobj().setUpdateFaceLogId(response.optString("faceLogId"));
                isPass = response.getBoolean("isPass");
                msg = response.getString("msg");
                Log.e("curry==", "setFaceUrl=" + response.optString("faceAbsoluteUrl"));
                Log.e("curry==", "getFaceUrl=" + SelrizaApp.getAppobj().getUserinfo().getFaceUrl());
            } else {
                if (response.optString("faceLogId") != null) {
                    SelrizaApp.getAppobj().setUpdateFaceLogId(response.optString("faceLogId"));
                }

                // An empty code tells uploadChangeFaceCallback to show the plain retry dialog.
                if (response.has("FACE_ERROR_CODE"))
                    SelrizaApp.getAppobj().setFaceErrorCode(response.optString("FACE_ERROR_CODE"));
                else
                    SelrizaApp.getAppobj().setFaceErrorCode("");
                isPass = response.getBoolean("isPass");
                msg = response.getString("msg");

            }
        } catch (JSONException e) {
            msg = "请求服务器异常！";
            e.printStackTrace();
        }
        // For example, a pass with msg "done" returns "true,done".
        return isPass + "," + msg;

    }

    /**
     * 处理人脸更换结果：未通过时提示重试或申请人工审核，通过时显示图像
     */
    public void uploadChangeFaceCallback(final Activity context, boolean isPass, String msg, int faceLevel,final FaceUploadInterface faceUploadInterface){
        // Created only to reach its dialog and toast helpers.
        final BaseActivity baseActivity = new BaseActivity();
        //添加失败，提示
        if (!isPass&&context!=null&& AppManager.getInstance().isActivityExist(context.getClass())){
            // The review option needs faceLevel ≥ 1 and a stored error code; otherwise the
            // two-button retry dialog is shown.
            if (faceLevel>=1&&!"".equals(SelrizaApp.getAppobj().getFaceErrorCode())){
                // Also needs a log id; without one no dialog is shown at all.
                if (!"".equals(SelrizaApp.getAppobj().getUpdateFaceLogId())&&!"".equals(SelrizaApp.getAppobj().getFaceErrorCode())){
                    // Callbacks follow the button labels: cancel does nothing, apply sends a
                    // review request, and retry asks for a new photo.
                    baseActivity.showThreeButtonDialog(context, "温馨提示",
                            msg + "您可选择重新验证或提交人像审核申请！",
                            "取消", "申请", "重试", new BaseActivity.MyCallback() {
                                @Override
                                public void onclick() {
                                }
                            }, new BaseActivity.MyCallback() {
                                @Override
                                public void onclick() {

                                    APIClient.getInstance().commitApply(new RequestCallBack<String>() {
                                        @Override
                                        public void onSuccess(ResponseInfo<String> responseInfo) {
                                            Log.i("人像申请结果=====","rstult===="+responseInfo.result);
                                            try{
                                                JSONObject response = new JSONObject(responseInfo.result);
                                                // The server message is shown only when it is
                                                // non-empty, with a pointer to the review results
                                                // page.
                                                if (!"".equals(response.optString("msg")))
                                                    baseActivity.showToast(context,response.optString("msg")+",详见:个人中心->审核结果。",1);
                                            }catch(JSONException e){
                                                baseActivity.showToast(context,"连接服务器异常！",1);
                                                e.printStackTrace();
                                            }
                                        }

                                        @Override
                                        public void onFailure(HttpException arg0, String arg1) {
                                            Log.i("人像申请结果failure=====","error===="+arg1);
                                            baseActivity.showToast(context,"连接服务器失败！",1);
                                        }
                                    });
                                }
                            }, new BaseActivity.MyCallback() {
                                @Override
                                public void onclick() {
                                    if (faceUploadInterface!=null)
                                        faceUploadInterface.photograph();
                                }
                            });
                }

            }else {
                // The first button retries through photograph, and the second does nothing.
                baseActivity.showTwoButtonDialog(context, "温馨提示", msg, "重试", "取消", new BaseActivity.MyCallback() {
                    @Override
                    public void onclick() {
                        if (faceUploadInterface != null)
                            faceUploadInterface.photograph();
                    }
                }, new BaseActivity.MyCallback() {
                    @Override
                    public void onclick() {
                    }
                });
            }

        }else {
           // On success the caller shows the uploaded image.
           if (faceUploadInterface!=null)
               faceUploadInterface.displayImage();
        }

    }

    /**
     * Implemented by the uploading screen: photograph retakes the picture, and displayImage shows
     * the accepted one.
     */
    public interface FaceUploadInterface {

        void photograph();

        void displayImage();
    }
}
