/*
 * Runs a face photo change with verification. showDialog opens HeadProtraitDialog, whose buttons
 * start the camera through UIHelper or a gallery pick and count each attempt in updateFaceNum. The
 * server's verification response reaches callBack, which reduces it to a pass flag and a message
 * and hands them to faceBack. faceBack dismisses the progress dialog and passes the result and
 * attempt count to UploadFaceUtil, whose photograph hook counts another attempt and reopens the
 * gallery.
 */
package com.selriza.android.edu.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.selriza.android.R;
import com.selriza.android.edu.view.HeadProtraitDialog;
import com.selriza.android.library.exception.HttpException;
import com.selriza.android.library.http.ResponseInfo;
import com.selriza.android.library.http.callback.RequestCallBack;
import com.selriza.android.library.view.ProgressDialogView;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyPhotos {
    /**
     * Gallery and crop results come back to the hosting activity's onActivityResult under these
     * request codes, so the activity must match them.
     */
    private static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
    private static final int PHOTO_REQUEST_CUT = 3;// 结果
    private Activity context;
    HeadProtraitDialog headProtrait;
    /**
     * Counts camera, gallery and retry attempts but not cancels, and is never reset inside this
     * class.
     */
    private int updateFaceNum = 0;
    /**
     * Created once in the constructor and set to null after its first dismissal; this class does
     * not recreate it.
     */
    private ProgressDialogView mProgressDialogView;

    public ModifyPhotos(Activity context) {
        this.context = context;
        mProgressDialogView = ProgressDialogView.createDialog(context);
        mProgressDialogView.setMessage("正在为您人像验证，请稍等");
    }

    /**
     * Every choice closes the dialog; the null checks cover clicks made before showDialog has
     * created it.
     */
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tvPhotograph:// 摄像
                    UIHelper.onChangeFacePhoto(context);
                    updateFaceNum += 1;
                    if (headProtrait != null) {
                        headProtrait.cancel();
                    }
                    break;
                case R.id.tvAlbum:// 相册
                    Intent intentFromGallery = new Intent(Intent.ACTION_PICK);
                    updateFaceNum += 1;
                    // 设置文件类型
                    intentFromGallery.setType("image/*");
                    context.startActivityForResult(intentFromGallery, PHOTO_REQUEST_GALLERY);
                    if (headProtrait != null) {
                        headProtrait.cancel();
                    }
                    break;
                case R.id.tvCancel:// 取消
                    if (headProtrait != null) {
                        headProtrait.cancel();
                    }
                    break;
            }
        }
    };

    public void showDialog() {
        headProtrait = new HeadProtraitDialog(context, listener);
        headProtrait.show();
    }

    /**
     * Asks a system crop activity for a square 250 by 250 JPEG returned as bitmap data in the
     * result, under PHOTO_REQUEST_CUT.
     */
    private void crop(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // 设置是否可裁剪
        intent.putExtra("crop", "true");
        // 裁剪框比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // 输出图片大小
        intent.putExtra("outputX", 250);
        intent.putExtra("outputY", 250);
        intent.putExtra("outputFormat", "JPEG");// 图片格式
        intent.putExtra("noFaceDetection", true);// 头像识别
        intent.putExtra("return-data", true);// 是否将数据保留在Bitmap中返回
        context.startActivityForResult(intent, PHOTO_REQUEST_CUT);
    }

    /**
     * Shared across responses: when code is 1 but data is absent or null, the values from the
     * previous response are kept (false and empty at first).
     */
    String msg = "";
    boolean isPass = false;
    RequestCallBack<String> callBack = new RequestCallBack<String>() {
        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            String result = responseInfo.result;
            System.out.println("人像认证==" + result);


            try {
                JSONObject js = new JSONObject(result);
                if (js.optInt("code") == 1) {
                    if (js.has("data")) {
                        if (js.optJSONObject("data") != null) {
                            JSONObject json = js.optJSONObject("data");
                            // The helper's string is split on commas: the first part becomes the
                            // flag, where anything but "true" in any case gives false, and only
                            // the second part becomes the message.
                            String[] strs = UploadFaceUtil.getInstance().uploadFaceImageCallback(json).split(",");
                            isPass = Boolean.parseBoolean(strs[0]);
                            msg = strs[1];
                        }
                    }
                } else {
                    isPass = false;
                    msg = js.optString("msg");
                }

            } catch (JSONException e) {
                e.printStackTrace();
                isPass = false;
                msg = "请求服务器异常!";
            }
            faceBack(isPass, msg);

        }

        @Override
        public void onFailure(HttpException error, String msg) {
            // Reports a failed check with a fixed network error message.
            faceBack(false, "网络异常，请检查网络！");
            if (mProgressDialogView != null) {
                mProgressDialogView.dismiss();
                mProgressDialogView = null;
            }
        }
    };

    /**
     * Runs for both success and failure replies, so the progress dialog is always dismissed before
     * UploadFaceUtil shows the outcome.
     */
    public void faceBack(boolean isPass, String str) {
        if (mProgressDialogView != null) {
            mProgressDialogView.dismiss();
            mProgressDialogView = null;
        }
        UploadFaceUtil.getInstance().uploadChangeFaceCallback(context, isPass, str, updateFaceNum, new UploadFaceUtil.FaceUploadInterface() {
            @Override
            public void photograph() {
                // A retry from UploadFaceUtil counts as a new attempt before the gallery reopens
                // under the same request code.
                updateFaceNum += 1;
                Intent intentFromGallery = new Intent(Intent.ACTION_PICK);
                // 设置文件类型
                intentFromGallery.setType("image/*");
                context.startActivityForResult(intentFromGallery, PHOTO_REQUEST_GALLERY);
            }

            @Override
            public void displayImage() {

            }
        });

    }


}
