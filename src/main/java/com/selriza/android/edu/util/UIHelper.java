/*
 * Static helpers that open the app's screens. Each face-check method first asks for the camera
 * runtime permission through AndPermission. When it is granted, the method reads vivo-detection
 * flags from the logged-in user's training config and picks LivingActivity or CameraActivity. It
 * then tags the intent with a "from" code and starts it for result with request code 100. When the
 * permission is denied, a one-button dialog appears whose button calls Utils.onExit. The remaining
 * methods just build an intent with extras and start a screen. toTuanyou first fetches the mobile
 * number asynchronously and then opens a web page with that number appended to the URL.
 */
package com.selriza.android.edu.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.selriza.android.edu.SelrizaApp;
import com.selriza.android.edu.activity.CameraActivity;
import com.selriza.android.edu.activity.CollectionActivity;
import com.selriza.android.edu.activity.ErrorExercisesActivity;
import com.selriza.android.edu.activity.LivingActivity;
import com.selriza.android.edu.activity.MainActivity;
import com.selriza.android.edu.activity.NewsActivity;
import com.selriza.android.edu.activity.PersonalCenterActivity;
import com.selriza.android.edu.activity.TrainAndMessageCenterActivity;
import com.selriza.android.edu.activity.WebViewActivity;
import com.selriza.android.edu.activity.signature.SignatureActivity;
import com.selriza.android.edu.activity.signature.SignatureAgreementActivity;
import com.selriza.android.edu.dao.APIClient;
import com.selriza.android.edu.entity.UserInfo;
import com.selriza.android.edu.tuanyou.WebPageNavigationActivity;
import com.selriza.android.library.BaseActivity;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import io.reactivex.disposables.Disposable;

import java.util.List;

import lib.android.timingbar.com.http.callback.SimpleCallBack;
import lib.android.timingbar.com.http.exception.ApiException;

public class UIHelper {

    /**
     * Opens the face-photo screen when the user changes their face photo, using the registration
     * flag IS_REG_VIVO_DETECTION: a value of 1 picks LivingActivity and any other value picks
     * CameraActivity.
     */
    public static void onChangeFacePhoto(Activity activity){

        AndPermission.with(activity).runtime().permission(Manifest.permission.CAMERA).onGranted(new Action<List<String>>() {

            @Override
            public void onAction(List<String> permissions) {
                // The flag is read inside the grant callback, so it reflects the config held by
                // the app object at the moment permission is granted, not when the method was
                // called.
                int regVivoDetection = SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().getConfig().getIS_REG_VIVO_DETECTION();
                Intent intent = new Intent();
                if(regVivoDetection==1){
                    intent.setClass(activity,LivingActivity.class);
                }else {
                    intent.setClass(activity, CameraActivity.class);
                }

                intent.putExtra("from","1");
                // Every face-check method here uses request code 100, so the caller's
                // onActivityResult cannot tell them apart by request code alone.
                activity.startActivityForResult(intent, 100);

            }
        }).onDenied(new Action<List<String>>() {
            @Override
            public void onAction(List<String> permissions) {
                // The new BaseActivity instance only supplies the dialog helper; the dialog is
                // shown on the passed activity. The message tells the user that camera permission
                // is disabled and asks them to enable the camera in the app's permissions.
                new BaseActivity().showOneButtonDialog(activity, false ,"","驾培学堂相机权限已被禁止。请在应用权限中启用摄像头。", "确定", new BaseActivity.MyCallback(){
                    @Override
                    public void onclick() {
                        // Confirming the dialog calls Utils.onExit on the activity, so a denied
                        // permission never reaches a face screen.
                        Utils.onExit(activity);
                    }
                });
            }
        }).start();

    }


    /**
     * In from, "1" is tested against the exam flag and "0" against the learn flag. Any other
     * value, null included, always leads to CameraActivity.
     */
    public static void examCheckFace(String from, Activity activity){

        AndPermission.with(activity).runtime().permission(Manifest.permission.CAMERA).onGranted(new Action<List<String>>() {

            @Override
            public void onAction(List<String> permissions) {
                Intent intent = new Intent();
                int exam = SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().getConfig().getIS_EXAM_VIVO_DETECTION();
                int learn = SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().getConfig().getIS_LEARN_VIVO_DETECTION();
                // Example: with exam=1 and learn=0, from "1" opens LivingActivity and from "0"
                // opens CameraActivity. With exam=0 and learn=1 the results are reversed.
                if((exam==1 && "1".equals(from)) || (learn==1 && "0".equals(from))){
                    intent.setClass(activity,LivingActivity.class);
                }else {
                    intent.setClass(activity, CameraActivity.class);
                }
                // Maps the incoming code to the outgoing one: "1" becomes "2", and everything else
                // becomes "3". Calling equals on the literal means a null from does not throw and
                // also maps to "3".
                if("1".equals(from)){
                    intent.putExtra("from","2");
                }else {
                    intent.putExtra("from","3");
                }
                activity.startActivityForResult(intent, 100);
            }
        }).onDenied(new Action<List<String>>() {
            @Override
            public void onAction(List<String> permissions) {
                new BaseActivity().showOneButtonDialog(activity, false ,"","驾培学堂相机权限已被禁止。请在应用权限中启用摄像头。", "确定", new BaseActivity.MyCallback(){
                    @Override
                    public void onclick() {
                        Utils.onExit(activity);
                    }
                });
            }
        }).start();

    }


    /**
     * Behaves the same as examCheckFace("0", activity): the choice depends only on the learn flag,
     * and from is always "3".
     */
    public static void learnCheckFace(Activity activity){

        AndPermission.with(activity).runtime().permission(Manifest.permission.CAMERA).onGranted(new Action<List<String>>() {

            @Override
            public void onAction(List<String> permissions) {
                Intent intent = new Intent();
                int learn = SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().getConfig().getIS_LEARN_VIVO_DETECTION();
                if(learn==1){
                    intent.setClass(activity,LivingActivity.class);
                }else {
                    intent.setClass(activity, CameraActivity.class);
                }
                intent.putExtra("from","3");
                activity.startActivityForResult(intent, 100);
            }
        }).onDenied(new Action<List<String>>() {
            @Override
            public void onAction(List<String> permissions) {
                new BaseActivity().showOneButtonDialog(activity, false ,"","驾培学堂相机权限已被禁止。请在应用权限中启用摄像头。", "确定", new BaseActivity.MyCallback(){
                    @Override
                    public void onclick() {
                        Utils.onExit(activity);
                    }
                });
            }
        }).start();

    }

    /**
     * Takes the same path as the single-argument overload, but also adds "trainLessonId" and
     * "currentPosition" extras to the intent. currentPosition is stored as an int, so it must be
     * read back with getIntExtra.
     */
    public static void learnCheckFace(Activity activity, String trainLessonId, int currentPosition){

        AndPermission.with(activity).runtime().permission(Manifest.permission.CAMERA).onGranted(new Action<List<String>>() {

            @Override
            public void onAction(List<String> permissions) {
                Intent intent = new Intent();
                int learn = SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().getConfig().getIS_LEARN_VIVO_DETECTION();
                if(learn==1){
                    intent.setClass(activity,LivingActivity.class);
                }else {
                    intent.setClass(activity, CameraActivity.class);
                }
                Log.i("learnCheckFace====","currentPosition==="+currentPosition);
                intent.putExtra("from","3");
                intent.putExtra("trainLessonId",trainLessonId);
                intent.putExtra("currentPosition",currentPosition);
                activity.startActivityForResult(intent, 100);

            }
        }).onDenied(new Action<List<String>>() {
            @Override
            public void onAction(List<String> permissions) {
                new BaseActivity().showOneButtonDialog(activity, false ,"", "驾培学堂相机权限已被禁止。请在应用权限中启用摄像头。", "确定", new BaseActivity.MyCallback(){
                    @Override
                    public void onclick() {
                        Utils.onExit(activity);
                    }
                });
            }
        }).start();

    }


    /**
     * The screen is chosen by the learn flag alone, whatever from holds; from is passed through
     * unchanged instead of being remapped as in examCheckFace.
     */
    public static void toCheckFace(Activity activity, String from){

        AndPermission.with(activity).runtime().permission(Manifest.permission.CAMERA).onGranted(new Action<List<String>>() {

            @Override
            public void onAction(List<String> permissions) {
                Intent intent = new Intent();
                int learn = SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().getConfig().getIS_LEARN_VIVO_DETECTION();
                if(learn==1){
                    intent.setClass(activity,LivingActivity.class);
                }else {
                    intent.setClass(activity, CameraActivity.class);
                }
                intent.putExtra("from",from);
                activity.startActivityForResult(intent, 100);

            }
        }).onDenied(new Action<List<String>>() {
            @Override
            public void onAction(List<String> permissions) {
                new BaseActivity().showOneButtonDialog(activity, false ,"", "驾培学堂相机权限已被禁止。请在应用权限中启用摄像头。", "确定", new BaseActivity.MyCallback(){
                    @Override
                    public void onclick() {
                        Utils.onExit(activity);
                    }
                });
            }
        }).start();

    }


    /**
     * Starts WebViewActivity without waiting for a result. type goes in as an int extra, and title
     * and weburl as String extras.
     */
    public static void toWebView(Context ctx, int type, String title, String weburl) {
		Intent it = new Intent(ctx, WebViewActivity.class);
		it.putExtra("title", title);
		it.putExtra("weburl", weburl);
        it.putExtra("type", type);
		ctx.startActivity(it);
	}


    /**
     * Starts MainActivity with no extra flags. The tab position and loginMsg are passed as the
     * "position" and "loginMsg" extras.
     */
    public static void toMain(Context ctx, int position, String loginMsg) {
        Intent intent = new Intent(ctx, MainActivity.class);
        intent.putExtra("position", position);
        intent.putExtra("loginMsg", loginMsg);
        ctx.startActivity(intent);
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP makes the system finish any activities above an existing
     * MainActivity in the task instead of stacking a new copy on top. setFlags replaces every flag
     * already on the intent.
     */
    public static void toMainClearTop(Context ctx, int position) {
        Intent intent = new Intent(ctx, MainActivity.class);
        intent.putExtra("position", position);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Sets the app-wide showDialog state to false before the start call, so the change is
        // already in place when the next screen runs.
        SelrizaApp.getAppobj().setShowDialog(false);
        ctx.startActivity(intent);
    }

    /**
     * type is sent as a String extra, unlike the int type used by toWebView.
     */
    public static void toTrainAndMessageCenter(Context ctx, String type)
	{
        Intent intent = new Intent(ctx, TrainAndMessageCenterActivity.class);
        intent.putExtra("type", type);
		ctx.startActivity(intent);
	}


    /**
     * A plain launch with no extras; the same pattern is used for the collection, error-exercise
     * and news screens below.
     */
    public static void toPersonalCenter(Context ctx)
    {
        Intent intent = new Intent(ctx, PersonalCenterActivity.class);
        ctx.startActivity(intent);
    }


    public static void toCollection(Context ctx)
    {
        Intent intent = new Intent(ctx, CollectionActivity.class);
        ctx.startActivity(intent);
    }


    public static void toErrorExercises(Context ctx)
    {
        Intent intent = new Intent(ctx, ErrorExercisesActivity.class);
        ctx.startActivity(intent);
    }



    public static void toNews(Context ctx)
    {
        Intent intent = new Intent(ctx, NewsActivity.class);
        ctx.startActivity(intent);
    }


    /**
     * Shows a progress dialog, then asks the API for the user's mobile number. The returned
     * Disposable lets the caller cancel the pending request, for example when the screen closes.
     * Both outcomes dismiss the dialog and then open the web page.
     */
    public static Disposable toTuanyou(Context ctx, String url, String mobile, String title) {
        // One instance holds the progress dialog, so both callbacks can dismiss the same dialog
        // through removeProgressDialog.
        final BaseActivity baseActivity = new BaseActivity();
        baseActivity.showProgressDialog(ctx, "正在获取数据...");
        return APIClient.getInstance().getMobile(new SimpleCallBack<UserInfo>() {

            @Override
            public void onError(ApiException e) {
                e.printStackTrace();
                Log.i("获取手机号失败", "s="+e);
                if (baseActivity != null) {
                    baseActivity.removeProgressDialog();
                }
                // On failure the caller-supplied mobile is used instead. The URL is built by plain
                // concatenation, so url "A" with mobile "B" becomes "AB", and a null mobile
                // appends the text "null".
                toTuanYouWeb(ctx, title, url+mobile);
            }

            @Override
            public void onSuccess(UserInfo s) {
                if (baseActivity != null) {
                    baseActivity.removeProgressDialog();
                }
                Log.i("获取手机号成功", "s="+s.getMobile());
                // The server's number replaces the stored one in the app object's user info before
                // the page opens, so later reads see the updated value.
                String tel = s.getMobile();
                //更新本地手机号
                SelrizaApp.getAppobj().getUserinfo().setMobile(tel);
                Log.i("获取手机号成功", "更新手机号 tel="+tel);
                // Here the appended number comes from the server response, not from the mobile
                // argument.
                toTuanYouWeb(ctx, title, url+tel);
            }

        });
    }


    /**
     * Uses the same "title" and "weburl" extra keys as toWebView, but targets
     * WebPageNavigationActivity and sends no type.
     */
    public static void toTuanYouWeb(Context ctx, String title, String weburl) {
        Intent it = new Intent(ctx, WebPageNavigationActivity.class);
        it.putExtra("title", title);
        it.putExtra("weburl", weburl);
        ctx.startActivity(it);
    }


    /**
     * usePeriod is forwarded as a String extra to the signature screen.
     */
    public static void toSignature(Context ctx, String usePeriod) {
        Intent intent = new Intent(ctx, SignatureActivity.class);
        intent.putExtra("usePeriod", usePeriod);
        ctx.startActivity(intent);
    }


    /**
     * Passes both identifiers as String extras under the keys "id" and "docId".
     */
    public static void toSignatureAgreement(Context ctx, String id, String docId) {
        Intent intent = new Intent(ctx, SignatureAgreementActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("docId", docId);
        ctx.startActivity(intent);
    }



}
