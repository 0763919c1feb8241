/*
 * Wraps three signature network requests so that each one shows a loading dialog before it starts
 * and dismisses that dialog in its callback, on both success and error. getSignature fetches the
 * current signature record. When asked to check it, it routes on the audit state: a usable record
 * goes to the listener, a pending or rejected one shows a dialog, and any other state opens the
 * signature agreement screen. addSignature uploads a new image and reads a success flag from the
 * JSON reply, and getNewEduCert hands its result to a listener. Every call shares the singleton
 * and its single dialog field, so overlapping requests reuse and dismiss the same dialog.
 */
package com.selriza.android.edu.dao.signature;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.selriza.android.edu.dao.APIClient;
import com.selriza.android.edu.util.StringUtil;
import com.selriza.android.edu.util.UIHelper;
import com.selriza.android.library.AppManager;
import com.selriza.android.library.BaseActivity;
import com.selriza.android.library.ToastUtil;
import com.selriza.android.library.view.ProgressDialogView;

import io.reactivex.disposables.Disposable;

import lib.android.timingbar.com.http.callback.CallBack;
import lib.android.timingbar.com.http.callback.SimpleCallBack;
import lib.android.timingbar.com.http.exception.ApiException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 签名相关的
 */
public class SafeSignatureNet {

    /**
     * Eagerly created single instance; every caller shares it, and with it the one dialog field
     * below.
     */
    private static final SafeSignatureNet instance = new SafeSignatureNet();

    public static SafeSignatureNet getInstance() {
        return instance;
    }

    /**
     * Holds the dialog most recently created by showDialog; dismissDialog resets it to null, so
     * the next showDialog builds a new dialog bound to the current activity.
     */
    ProgressDialogView progressDialogView = null;

    /**
     * 获取签名
     *
     * @param isSignature 0 需要检验可否签名，其他值 直接返回结果，不需要 判断可否签名
     */
    public Disposable getSignature(Activity mContext, int isLast, String usePeriod, int isSignature,
                                   ISignatureResult event) {
        // If mContext is null, finishing or destroyed, no dialog appears, but the request below is
        // still sent.
        showDialog(mContext);

        // The returned Disposable lets the caller cancel the request; the callbacks below run on
        // the outcome.
        return APIClient.getInstance().getSignature(isLast, usePeriod, new CallBack<Signature>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(ApiException e) {
                // On failure the dialog closes, the server message (or a fallback when it is
                // empty) is toasted, and then the listener receives null.
                dismissDialog();
                Log.i("getSignature", "onError code-" + e.getCode() + ",msg-" + e.getMessage());
                String msg = e.getMessage();
                if (StringUtil.isNullOrEmpty(msg)) {
                    msg = "获取数据失败！";
                }
                ToastUtil.showToast(mContext, msg, Toast.LENGTH_SHORT);
                if (event != null) {
                    // Listeners must accept null here, because this is how a failed request is
                    // reported.
                    event.onSignatureResult(null);
                }
            }

            @Override
            public void onSuccess(Signature data) {
                dismissDialog();
                Log.i("getSignature", "onSuccess signature-" + data);
                // With checking on and a null body, nothing further happens: no dialog, no
                // navigation and no listener call.
                if (isSignature == 0) {//需要 判断可否签名
                    if (data != null) {
                        // Only state 300 reaches the listener in this branch; 100 and 101 show
                        // dialogs, and any other value opens the agreement screen without calling
                        // the listener.
                        int aduitState = data.getAuditState();//100待审核，300可用，101失败
                        // A fresh BaseActivity is created only to reach its dialog helpers, with
                        // mContext passed in as the window owner.
                        BaseActivity baseActivity = new BaseActivity();
                        // A non-empty server description replaces the default text in the pending
                        // and rejected dialogs.
                        String msg = data.getDescription();
                        // 待审核
                        if (aduitState == 100) {
                            if (StringUtil.isNullOrEmpty(msg)) {
                                msg = "您的修改签名申请，系统正在审核，请耐心等待或致电客服询问进度！";
                            }
                            baseActivity.showOneButtonDialog(mContext, true, "温馨提示", msg, "确定", null);
                        } else if (aduitState == 300) {//可用
                            if (event != null) {
                                event.onSignatureResult(data);
                            }
                        } else if (aduitState == 101) { //101：失败
                            if (StringUtil.isNullOrEmpty(msg)) {
                                msg = "您的修改签名申请，系统已驳回";
                            }
                            // Confirming reopens the signature agreement screen; cancel has no
                            // action (null).
                            baseActivity.showTwoButtonDialog(mContext, "温馨提示", msg, "确定", "取消",
                                    new BaseActivity.MyCallback() {
                                        @Override
                                        public void onclick() {
                                            // 重新上传
                                            UIHelper.toSignatureAgreement(mContext, "", "");
                                        }
                                    }, null);
                        } else {
                            //其他状态，进入签名协议重新签名
                            UIHelper.toSignatureAgreement(mContext, "", "");
                        }

                    }
                } else {
                    // With checking off, the record is passed through whatever its audit state,
                    // including null.
                    if (event != null) {
                        event.onSignatureResult(data);
                    }
                }
            }
        });
    }

    /**
     * Callback for getSignature; it may receive null on request failure, and also on success when
     * checking is off and the body is null.
     */
    public interface ISignatureResult {
        public void onSignatureResult(Signature signature);
    }

    /**
     * 上传签名
     */
    public Disposable addSignature(Activity mContext, String imgUrl, String thumFileName) {
        showDialog(mContext);
        // No listener is taken: the outcome is shown only through toasts and, on success, by
        // closing the calling screen.
        return APIClient.getInstance().addSignature(imgUrl, thumFileName, new SimpleCallBack<String>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(ApiException e) {
                dismissDialog();
                String msg = e.getMessage();

                // Falls back to a fixed message when the error carries none.
                if (StringUtil.isNullOrEmpty(msg)) {
                    msg = "上传签名失败!";
                }
                ToastUtil.showToast(mContext, msg, Toast.LENGTH_SHORT);
            }

            @Override
            public void onSuccess(String response) {
                dismissDialog();
                String jsonStr = response;
                // 解析json字符串
                Log.i("上传签名返回==", jsonStr);
                try {
                    JSONObject jsonObject = new JSONObject(jsonStr);
                    // optBoolean yields false when "success" is missing or not boolean-like, so
                    // such replies take the failure branch.
                    boolean success = jsonObject.optBoolean("success");
                    if (success) {
                        // 上传成功，待审核
                        // 关闭界面
                        AppManager.getInstance().finishActivity(mContext.getClass());
                        ToastUtil.showToast(mContext, "已提交您新的签名，等待系统审核！", Toast.LENGTH_SHORT);
                    } else {//上传失败
                        String msg = jsonObject.optString("msg");
                        if (StringUtil.isNullOrEmpty(msg)) {
                            msg = "上传签名失败!";
                        }
                        ToastUtil.showToast(mContext, msg, Toast.LENGTH_SHORT);

                    }

                } catch (JSONException e1) {
                    // A reply that is not valid JSON is only logged; the user sees no message.
                    e1.printStackTrace();
                }

            }
        });
    }

    /**
     * 学生合成新证件照片获取地址
     */
    public Disposable getNewEduCert(Activity activity, String docId, INewEduCertResult event) {
        showDialog(activity);
        return APIClient.getInstance().getNewEduCert(docId, new CallBack<SignNew>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(ApiException e) {
                // Errors are only logged here: there is no toast and the listener is not called.
                e.printStackTrace();
                Log.i("getNewEduCert", "onError e-" + e.getMessage() + "," + e.getCode() + "," + e.getDisplayMessage());
                dismissDialog();
            }

            @Override
            public void onSuccess(SignNew data) {
                dismissDialog();
                // A null body or a null listener ends the call silently after the dialog closes.
                if (data != null && event != null) {
                    event.getNewEduCertResult(data);
                }
            }
        });
    }

    public interface INewEduCertResult {
        public void getNewEduCertResult(SignNew sn);
    }

    /**
     * isDestroyed requires API 17, hence the lint suppression; nothing is shown for an unusable
     * activity, and any earlier dialog is dismissed first.
     */
    @SuppressLint("NewApi")
    private void showDialog(Activity activity) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        // dismissDialog always leaves the field null, so the check below always creates a new
        // dialog for this activity.
        dismissDialog();
        if (progressDialogView == null) {
            progressDialogView = ProgressDialogView.createDialog(activity);
            progressDialogView.setMessage("努力加载中...");
        }
        // Guards against createDialog returning null.
        if (progressDialogView != null) {
            if (!progressDialogView.isShowing()) {
                progressDialogView.show();
            }
        }
    }

    /**
     * The field ends up null in both branches; dismiss is called only when the dialog is actually
     * showing.
     */
    private void dismissDialog() {
        if (progressDialogView != null && progressDialogView.isShowing()) {
            progressDialogView.dismiss();
            progressDialogView = null;
        } else {
            progressDialogView = null;
        }
    }
}
