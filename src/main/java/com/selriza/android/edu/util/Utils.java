/*
 * Static helpers that reset in-memory training state, log the user out to LoginActivity, prompt
 * for a missing face registration photo, sync training state from the server and send error logs.
 * The full clear sets user fields and then delegates to the partial clear, and both logout methods
 * run the full clear before opening the login screen. Server calls go through APIClient with
 * RequestCallBack objects, so their onSuccess and onFailure run after the method has returned.
 * putTimeException can end the process from inside those callbacks.
 */
package com.selriza.android.edu.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Log;

import com.selriza.android.edu.SelrizaApp;
import com.selriza.android.edu.SelrizaSave;
import com.selriza.android.edu.activity.LoginActivity;
import com.selriza.android.edu.dao.APIClient;
import com.selriza.android.edu.entity.Contents;
import com.selriza.android.edu.entity.UserInfo;
import com.selriza.android.edu.entity.UserTrainInfo;
import com.selriza.android.edu.entity.UserTrainInfoConfig;
import com.selriza.android.library.AppManager;
import com.selriza.android.library.BaseActivity;
import com.selriza.android.library.ToastUtil;
import com.selriza.android.library.exception.HttpException;
import com.selriza.android.library.http.ResponseInfo;
import com.selriza.android.library.http.callback.RequestCallBack;
import com.selriza.android.library.view.ProgressDialogView;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.apache.http.conn.util.InetAddressUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static helpers for login state, cache resets, face-photo prompts and server logging. Most read
 * or write the shared object from SelrizaApp.getAppobj().
 */
public class Utils {

    public static String logStringCache = "";

    /**
     * Stores "ok" for true or "not" for false under the default preferences key "bind_flag".
     */
    public static void setBind(Context context, boolean isBind) {
        String bind;
        if (isBind) {
            bind = "ok";
        } else {
            bind = "not";
        }

        SharedPreferences settings = PreferenceManager
                .getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("bind_flag", bind);
        // commit writes synchronously on the calling thread, unlike apply.
        editor.commit();
    }

    /**
     * Splits on commas, keeping empty pieces, so a string with n commas gives n+1 items. For
     * example "a,,b" gives [a, "", b], and "a," gives [a, ""]. Null or "" returns null, not an
     * empty list.
     */
    public static List<String> getTagsList(String string) {
        if (string == null || string.equals("")) {
            return null;
        }
        int p = '\u002c';
        List<String> list = new ArrayList<String>();
        int index = string.indexOf(p);
        while (index != -1) {
            list.add(string.substring(0, index));
            string = string.substring(index + 1);
            index = string.indexOf(p);
        }
        // The text after the last comma, or the whole string if it has no comma, is always added.
        list.add(string);
        return list;
    }

    /**
     * <pre>
     * 获取本地IP地址
     * </pre>
     *
     * @return 本地IP地址
     */
    public static String getLocalIpAddress() {
        // Returns the first non-loopback IPv4 address in enumeration order, or null if there is
        // none or listing the interfaces throws SocketException.
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface
                    .getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf
                        .getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    // IPv6 addresses are skipped because the textual host address is tested with
                    // isIPv4Address.
                    if (!inetAddress.isLoopbackAddress() && InetAddressUtils.isIPv4Address(inetAddress.getHostAddress())) {
                        return inetAddress.getHostAddress().toString();
                    }
                }
            }
        } catch (SocketException e) {
            Log.e("WifiPreferenceIpAddress", e.toString());
        }
        return null;
    }


    /**
     * 清除所有缓存，和服务端没有交互
     *
     * @param mContext
     */
    public static void onClearAllCache(Context mContext) {
        // User info is nulled before onClearCache runs, so that method's finished-time branch
        // never fires on a full clear and the finished time is left unchanged.
        SelrizaApp.getAppobj().setUserinfo(null);
        SelrizaApp.getAppobj().setShowDialog(false);
        SelrizaApp.getAppobj().setMiss(0);
        SelrizaApp.getAppobj().setLearnExamType(0);//清空类型
        onClearCache(mContext);
    }


    /**
     * 清除缓存，非全部
     *
     * @param mContext
     */
    public static void onClearCache(Context mContext) {
        //清除缓存数据
        SelrizaApp.getAppobj().setRecoder_time("00:00:00");
        SelrizaSave.setTrainTime(mContext, 0);//累计学习多长时间
        SelrizaApp.getAppobj().setRadomList(null);
        SelrizaApp.getAppobj().setOpenCamera(false);//是否已经解析完摄像头
        SelrizaApp.getAppobj().setFaceEnable(false);//第i个小节人脸比对失败时，是否允许继续学习
        SelrizaApp.getAppobj().setIs_face_learn(true);//是否进行人脸比对和黑屏


        // Contents gets a new empty instance rather than null, unlike the random list and finished
        // lesson ids below.
        SelrizaApp.getAppobj().setContents(new Contents());//资源目录实体

        SelrizaApp.getAppobj().setFaceLogId("");
        SelrizaSave.setUserTrainLessonId(mContext, "");//用户训练课程id
        SelrizaApp.getAppobj().setExamTime(0);//答题时间 累计
        SelrizaApp.getAppobj().setMinCompleteTime(0);//最小的一课的时长
        SelrizaApp.getAppobj().setFinishedLessonIds(null);//完成的Id集合

        // Reads user info after the fields above are reset. When called directly, a user may still
        // be logged in here.
        UserInfo userInfo = SelrizaApp.getAppobj().getUserinfo();
        UserTrainInfo userTrainInfo = null;
        if (userInfo != null) {
            userTrainInfo = userInfo.getUserTranInfo();
        }
        if (userInfo != null && userTrainInfo != null) {
            UserTrainInfoConfig config = userTrainInfo.getConfig();
            if (config != null) {
                // The finished total is zeroed only when the config flag is 0. With any other
                // value, or no user, train info or config, it is kept.
                if (config.getIS_SELF_FINISH_LEARN() == 0) {
                    SelrizaApp.getAppobj().setFinishedTime(0);// 已完成总时长
                }
            }
        }
        SelrizaApp.getAppobj().setExamId("");//考试id
        SelrizaApp.getAppobj().setSecondCamera(false);//是否已经解析完后置摄像头
    }

    /**
     * 退出登录
     *
     * @param mContext
     */
    public static void onExit(final Activity mContext) {
        // Full clear first, then the login screen is started, then every activity tracked by
        // AppManager is finished.
        onClearAllCache(mContext);
        SelrizaApp.getAppobj().setShowDialog(false);
        mContext.startActivity(new Intent(mContext, LoginActivity.class));
        AppManager.getInstance().finishAllActivity();
    }

    /**
     * 退出登录，并把提示信息和类型带到登录页
     *
     * @param mContext
     */
    public static void onExit(final Activity mContext, String msg, int type) {
        // Same as the plain logout, but passes "type" and "msg" extras for LoginActivity to read.
        onClearAllCache(mContext);
        SelrizaApp.getAppobj().setShowDialog(false);
        Intent intentLogin = new Intent(mContext, LoginActivity.class);
        intentLogin.putExtra("type", type);
        intentLogin.putExtra("msg", msg);
        mContext.startActivity(intentLogin);
        AppManager.getInstance().finishAllActivity();
    }

    /**
     * 检查是否有注册照，没有则弹出提示
     *
     * @param mContext
     */
    public static void isHasPhoto(final Activity mContext,
                                  final ModifyPhotos sensor) {
        // Acts only when the face URL is exactly "". A null URL does not match, so no prompt is
        // shown. getUserinfo() must not be null here, or the call below throws.
        if (mContext != null) {
            if ("".equals(SelrizaApp.getAppobj().getUserinfo().getFaceUrl())) {
                // Stops time recording and marks a dialog as showing before either prompt appears.
                SelrizaApp.getAppobj().setFlagRecodetime(false);
                SelrizaApp.getAppobj().setShowDialog(true);
                // A BaseActivity is created only to call its dialog helpers, with mContext as the
                // host.
                BaseActivity base = new BaseActivity();
                UserInfo useinfo = SelrizaApp.getAppobj().getUserinfo();
                UserTrainInfo userTranInfo = useinfo.getUserTranInfo();
                //允许修改注册照时弹出两个按钮的提示框，否则提示到报名点修改
                if (userTranInfo != null && userTranInfo.getConfig() != null && userTranInfo.getConfig().getIS_UPDATE_USER_FACE() == 1) {

                    // Shown when the config allows face updates (flag 1). Confirm opens the
                    // caller's photo dialog through sensor, and cancel does nothing.
                    base.showTwoButtonDialog(mContext, "温馨提示", "无注册照将无法记录学时，请添加注册照 ",
                            "确定", "取消", new BaseActivity.MyCallback() {
                                @Override
                                public void onclick() {
                                    sensor.showDialog();
                                }
                            }, new BaseActivity.MyCallback() {
                                @Override
                                public void onclick() {


                                }
                            });
                } else {
                    // Used when train info or config is missing or the flag is not 1. It shows a
                    // single-button notice with no callback.
                    base.showOneButtonDialog(mContext, false, "", "根据当地政策规定，请到报名点修改注册照。", "确定", null);
                }

            }
        }
    }


    /**
     * 进入等待页刷新记录
     *
     * @param mContext
     */
    public static void onRefreshRecord(final Context mContext) {
        // The progress dialog is created only for a non-null context, and both callbacks check for
        // null before dismissing.
        ProgressDialogView progressDialogView = null;
        if (mContext != null) {
            progressDialogView = ProgressDialogView.createDialog(mContext);
            progressDialogView.setMessage("同步学习记录中...");
        }
        if (progressDialogView != null)
            progressDialogView.show();
        final ProgressDialogView finalProgressDialogView = progressDialogView;
        APIClient.getInstance().getRefreshRecord(new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                Log.i("刷新记录成功==", "result==" + result);
                if (finalProgressDialogView != null && finalProgressDialogView.isShowing())
                    finalProgressDialogView.dismiss();
                Log.i("刷新记录网络请求", "result===" + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // A response whose "success" is false or missing leaves the train state
                    // unchanged.
                    if (jsonObject.optBoolean("success")) {
                        int data = jsonObject.optInt("data");
                        // optInt returns 0 for a missing or non-numeric "data", and 0 is raised to
                        // 1. For example data 0 stores "1" and data 3 stores "3".
                        data = data == 0 ? 1 : data;
                        UserInfo userinfo = SelrizaApp.getAppobj().getUserinfo();
                        if (userinfo != null && userinfo.getUserTranInfo() != null) {
                            userinfo.getUserTranInfo().setTrainState(String.valueOf(data));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Log.i("刷新记录失败==", "msg===" + msg);
                if (finalProgressDialogView != null && finalProgressDialogView.isShowing())
                    finalProgressDialogView.dismiss();
                if (mContext != null) {
                    ToastUtil.showToast(mContext, "刷新记录连接服务失败！", 0);
                }

            }
        });
    }

    /**
     * 异常信息传到服务器
     *
     * @param content
     * @param isExit
     */
    public static void putTimeException(final Context mContext, String content, final boolean isExit) {
        // With isExit true, the process is ended after the upload whether it succeeds or fails.
        // With false, the reply is only logged.
        Log.i("错误日志", "content==" + content);
        APIClient.getInstance().putTimeException(content, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String msg = responseInfo.result;
                Log.i("视频播放异常更新失败日志成功", "msg===" + msg);
                if (isExit) {
                    // Looper.prepare gives the callback thread a looper so the Toast can be
                    // created. It throws if the thread already has one.
                    Looper.prepare();
                    if (mContext != null) {
                        ToastUtil.showToast(mContext, "程序中途出错了，请亲重新进入哦。", 0);
                    }
                    // System.exit does not return, so Looper.loop below is not reached.
                    System.exit(-1);
                    Looper.loop();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                //不需要回调
                Log.i("视频播放异常更新失败日志失败", "error===" + msg);
                if (isExit) {
                    Looper.prepare();
                    if (mContext != null) {
                        ToastUtil.showToast(mContext, "程序中途出错了，请亲重新进入哦。", 0);
                    }
                    System.exit(-1);
                    Looper.loop();
                }
            }
        });//发送日志到服务器
    }

    /**
     * 错误信息传到服务器
     *
     * @param type
     * @param content
     * @param lesson_id
     * @param video_id
     */
    public static void putExeptionLog(String type, String content, String lesson_id, String video_id
    ) {
        // Fire-and-forget upload. Both outcomes are only logged and nothing is returned to the
        // caller.
        APIClient.getInstance().putExceptionLog(type, content, lesson_id, video_id, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String msg = responseInfo.result;
                Log.i("提交错误信息成功==", "responseInfo===" + msg);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                //不需要回调
                Log.i("提交错误信息失败", "error===" + msg);
            }
        });//发送日志到服务器
    }

    public static String getProductCode(Context mContext) {
        // Project state 2 selects the first product code. Every other value falls back to the
        // default.
        if (SelrizaSave.getProjectState(mContext) == 2) {
            return "prod_sxjiapeixuetang";
        } else {
            return "prod_jiapeixuetang";

        }
    }

}
