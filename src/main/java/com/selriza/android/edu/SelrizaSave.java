/*
 * Static helpers that persist app values in named SharedPreferences files, opening the file with
 * mode 0 (private) on every call. Most setters write a key and call Editor.commit, which writes
 * synchronously; saveDeviceData instead Java-serializes an object, Base64-encodes it and stores it
 * with apply. Unrelated values share files: the ad flag, agreement, remember value and user JSON
 * live in TB_REMENBERPWD, while train time, lesson record id, contents and face id share the file
 * named by Constant.PROJECT_HOST with the project host. Getters return defaults for missing keys,
 * except getDeviceData and getContents, which can return null.
 */
package com.selriza.android.edu;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.util.Base64;
import android.util.Log;

import com.ad.tibi.lib.http.TibiAdParams;
import com.google.gson.Gson;
import com.selriza.android.edu.entity.Contents;
import com.selriza.android.edu.entity.NamePwd;
import com.selriza.android.edu.entity.PushInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 本地变量存取操作类
 *
 */
public class SelrizaSave {

    /**
     * Stored as an int; only the value 1 is read back as true by isShowAppAllAd.
     */
    public static void saveIsShowAppAllAd(Context context ,int isShowAppAllAd){
        SharedPreferences sp = context.getSharedPreferences("TB_REMENBERPWD", 0);
        Editor editor = sp.edit();
        editor.putInt("isShowAppAllAd", isShowAppAllAd);
        editor.commit();
    }

    public static boolean isShowAppAllAd(Context context){
        SharedPreferences sp = context.getSharedPreferences("TB_REMENBERPWD", 0);
        int result = sp.getInt("isShowAppAllAd",0);
        // Any value other than 1, including the missing-key default 0, gives false.
        return result==1?true:false;
    }

    // 保存广告参数
    public static void saveTibiAdParams(Context context ,TibiAdParams tibiAdParams){
        // The context argument is unused; saveDeviceData takes its context from SelrizaApp.getApp
        // and writes to TB_AD_PARAMS.
        saveDeviceData("adParams",tibiAdParams);
    }
    // 获取广告参数
    public static TibiAdParams getTibiAdParams(Context context){
        // Reads and deserializes the key twice; a missing or unreadable value yields a new default
        // TibiAdParams.
        return getDeviceData("adParams") == null ? new TibiAdParams() : (TibiAdParams)getDeviceData("adParams");
    }

    public static <T> boolean saveDeviceData(String keyName, T data) {
        // Requires SelrizaApp.onCreate to have run, since getApp returns the instance set there.
        SharedPreferences sp = SelrizaApp.getApp().getApplicationContext().getSharedPreferences("TB_AD_PARAMS", 0);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream oos;
        try {
            oos = new ObjectOutputStream(baos);
            // The object must be Serializable; otherwise writeObject throws, the catch logs it and
            // the method returns false without storing anything.
            oos.writeObject(data);
            // Base64.DEFAULT may insert line breaks; getDeviceData decodes with the same flag.
            String objectVal = new String(Base64.encode(baos.toByteArray(), Base64.DEFAULT));
            // apply writes asynchronously, so true means the write was queued, not that it reached
            // disk.
            sp.edit().putString(keyName, objectVal).apply();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static <T> T getDeviceData(String keyName) {
        SharedPreferences sp = SelrizaApp.getApp().getApplicationContext().getSharedPreferences("TB_AD_PARAMS", 0);
        T obj = null;

        String objectVal = sp.getString(keyName, null);
        if (objectVal == null) {
            return null;
        }

        ObjectInputStream ois;
        try {
            byte[] buffer = Base64.decode(objectVal.getBytes(), Base64.DEFAULT);
            ByteArrayInputStream bais = new ByteArrayInputStream(buffer);
            ois = new ObjectInputStream(bais);
            // The cast is unchecked, so a stored object of another type fails only where the
            // caller uses it; any decode or read error leaves obj null.
            obj = (T) ois.readObject();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return obj;
    }


    //	记住密码
    public static String getIsRemenberPwd(Context context){
        SharedPreferences sp = context.getSharedPreferences("TB_REMENBERPWD", 0);
        // Returns an empty string when nothing has been remembered.
        return sp.getString("remenber", "");
    }
    public static void saveIsRemenberPwd(Context context, String userJson){
        SharedPreferences sp = context.getSharedPreferences("TB_REMENBERPWD", 0);
        Editor editor = sp.edit();
        editor.putString("remenber", userJson);
        editor.commit();
    }

    //	首次加载
    public static boolean getIsFirst(Context context){
        SharedPreferences sp = context.getSharedPreferences("TB_ISFIRST", 0);
        // Defaults to true until saveIsFirst stores false.
        return sp.getBoolean("isfirst",true);
    }

    public static void saveIsFirst(Context context,boolean isFirst){
        SharedPreferences sp = context.getSharedPreferences("TB_ISFIRST", 0);
        Editor editor = sp.edit();
        editor.putBoolean("isfirst", isFirst);
        editor.commit();
    }

    //userinfo
    public static void saveUserJson(Context context, String userJson){
        SharedPreferences sp = context.getSharedPreferences("TB_REMENBERPWD", 0);
        Editor editor = sp.edit();
        // Same file as the remember value; SelrizaApp.getUserinfo parses this JSON.
        editor.putString("userjson", userJson);
        editor.commit();
    }
    public static String getUserJson(Context context){
        SharedPreferences sp = context.getSharedPreferences("TB_REMENBERPWD", 0);
        // The empty default is what getUserinfo treats as "no user".
        return sp.getString("userjson", "");
    }


    //用户名密码保存
    public static NamePwd getNamePwd(Context context){
        SharedPreferences sp = context.getSharedPreferences("TB_NAMEPWD", 0);
        // Always returns an object; missing keys become empty strings and a select id of 0.
        NamePwd namePwd = new NamePwd();
        namePwd.setUsername(sp.getString("name", ""));
        namePwd.setPwd(sp.getString("pwd", ""));
        namePwd.setIdCard(sp.getString("idCard", ""));
        namePwd.setSelectId(sp.getInt("selectId", 0));
        return namePwd;
    }

    public static void saveNamePwd(Context context, NamePwd namePwd){
        SharedPreferences sp = context.getSharedPreferences("TB_NAMEPWD", 0);
        Editor editor = sp.edit();
        // Null fields are skipped, so the previously stored value stays; a null namePwd commits
        // with no changes.
        if(namePwd!=null&&namePwd.getUsername()!=null){
            editor.putString("name", namePwd.getUsername());
        }
        if(namePwd!=null&&namePwd.getPwd()!=null){
            editor.putString("pwd", namePwd.getPwd());
        }
        if(namePwd!=null&&namePwd.getIdCard()!=null){
            editor.putString("idCard", namePwd.getIdCard());
        }
        if(namePwd!=null){
            // The select id is written whenever namePwd is not null, even when it is 0.
            editor.putInt("selectId", namePwd.getSelectId());
        }
        editor.commit();
    }


    /**
     * 存视频播放时间
     * @param context
     * @param videoDuration
     * @return
     */
    public static boolean setVideoDuration(Context context, int videoDuration) {
        SharedPreferences sp = context.getSharedPreferences("VIDEO_DURATION", 0);
        Editor editor = sp.edit();
        editor.putInt("videoDuration", videoDuration);
        // Returns the commit result, so false means the write failed.
        return editor.commit();
    }

    /**
     * 取得视频播放时间
     * @param context
     * @return
     */
    public static int getVideoDuration(Context context, int defaultDuration) {
        SharedPreferences sp = context.getSharedPreferences("VIDEO_DURATION", 0);
        return sp.getInt("videoDuration", defaultDuration); //参数其二是一个默认值
    }


    //百度推送
    // 保存百度推送用户id和channel_id
    public static void savePush(Context context, PushInfo push){
        SharedPreferences sp = context.getSharedPreferences("BAIDU_PUSH", 0);
        Editor editor = sp.edit();
        // push must not be null; both ids are written in one commit.
        editor.putString("userId", push.getUserId());
        editor.putString("channelId", push.getChannelId());
        editor.commit();
    }

    // 获取百度推送用户id和channel_id
    public static PushInfo getPush(Context context){
        SharedPreferences sp = context.getSharedPreferences("BAIDU_PUSH", 0);
        PushInfo push = new PushInfo();
        push.setUserId(sp.getString("userId", ""));
        push.setChannelId(sp.getString("channelId", ""));
        return push;
    }

    //保存工程调测的版本状态
    public static void setProjectState(Context context, int projectState){
        SharedPreferences sp = context.getSharedPreferences(Constant.PROJECT_STATE, 0);
        Editor editor = sp.edit();
        editor.putInt("projectState", projectState);
        editor.commit();
    }

    //获取工程调测的版本状态
    public static int getProjectState(Context context){
        SharedPreferences sp = context.getSharedPreferences(Constant.PROJECT_STATE, 0);
        // Defaults to 1 when no state has been saved.
        return sp.getInt("projectState", 1);
    }

    //保存工程调测的host
    public static void setProjectHost(Context context, String projectHost){
        SharedPreferences sp = context.getSharedPreferences(Constant.PROJECT_HOST, 0);
        Editor editor = sp.edit();
        editor.putString("projectHost", projectHost);
        editor.commit();
    }

    //获取工程调测的host
    public static String getProjectHost(Context context){
        SharedPreferences sp = context.getSharedPreferences(Constant.PROJECT_HOST, 0);
        // Falls back to Constant.HOSTSERVER when no host has been saved.
        return sp.getString("projectHost", Constant.HOSTSERVER);
    }
    //设置记录时间
    public static void setTrainTime(Context context, int time){
        // Shares the PROJECT_HOST file with the host and the other session values below.
        SharedPreferences sp = context.getSharedPreferences(Constant.PROJECT_HOST, 0);
        Editor editor = sp.edit();
        editor.putInt("trainTime",time);
        editor.commit();
    }

    //获取记录时间
    public static int getTrainTime(Context context){
        SharedPreferences sp = context.getSharedPreferences(Constant.PROJECT_HOST, 0);
        // 0 when absent, which SelrizaApp.getRecoder_time treats as no recorded time.
        return sp.getInt("trainTime",0);
    }

    //取培训记录id
    public static String getUserTrainLessonId(Context context){
        SharedPreferences sp = context.getSharedPreferences(Constant.PROJECT_HOST, 0);
        return sp.getString("userTrainLessonId", "");
    }
    public static void setUserTrainLessonId(Context context, String userTrainLessonId){
        Log.i("存培训记录id", "userTrainLessonId=="+userTrainLessonId);
        SharedPreferences sp = context.getSharedPreferences(Constant.PROJECT_HOST, 0);
        Editor editor = sp.edit();
        editor.putString("userTrainLessonId", userTrainLessonId);
        editor.commit();
    }

    public static void setContents(Context context, Contents contents){
        SharedPreferences sp = context.getSharedPreferences(Constant.PROJECT_HOST, 0);
        Editor editor = sp.edit();
        // Stored as Gson JSON text under "contents".
        editor.putString("contents", new Gson().toJson(contents));
        editor.commit();
    }
    public static Contents getContents(Context context){
        SharedPreferences sp = context.getSharedPreferences(Constant.PROJECT_HOST, 0);
        // A missing key gives an empty string, for which Gson returns null.
        return new Gson().fromJson(sp.getString("contents", ""), Contents.class);
    }

    public static void setFaceLogId(Context context, String faceLogId){
        SharedPreferences sp = context.getSharedPreferences(Constant.PROJECT_HOST, 0);
        Editor editor = sp.edit();
        editor.putString("faceLogId", faceLogId);
        editor.commit();
    }
    public static String getFaceLogId(Context context){
        SharedPreferences sp = context.getSharedPreferences(Constant.PROJECT_HOST, 0);
        // Empty when absent, which SelrizaApp.getFaceLogId keeps as its "not loaded" marker.
        return sp.getString("faceLogId", "");
    }

    public static boolean isAgreement(Context context){
        SharedPreferences sp = context.getSharedPreferences("TB_REMENBERPWD", 0);
        // Defaults to false until saveAgreement stores true.
        return sp.getBoolean("agreement", false);
    }

    public static void saveAgreement(Context context, boolean isAgreement){
        SharedPreferences sp = context.getSharedPreferences("TB_REMENBERPWD", 0);
        Editor editor = sp.edit();
        editor.putBoolean("agreement", isAgreement);
        editor.commit();
    }
}
