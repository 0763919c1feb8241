/*
 * Keeps process-wide learning-session state in the Application singleton: the signed-in user, the
 * current video contents, face-check results, timer text and exam settings. onCreate stores the
 * instance in a static field first, so getAppobj, getApp and the SelrizaSave calls that need a
 * Context work only after it runs. Several getters fall back to SelrizaSave when the in-memory
 * value is empty: getUserinfo rebuilds the user from stored JSON, and getFaceLogId, getContents
 * and getRecoder_time reload from preferences. setFaceLogId, setContents and setLearing write
 * through to storage so the values survive a process restart.
 */
package com.selriza.android.edu;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import androidx.multidex.MultiDex;

import com.ad.tibi.lib.AdInit;
import com.ad.tibi.lib.http.TibiAdHttp;
import com.google.gson.Gson;
import com.selriza.AdConst;
import com.selriza.android.R;
import com.selriza.android.edu.entity.Contents;
import com.selriza.android.edu.entity.NamePwd;
import com.selriza.android.edu.entity.UserInfo;
import com.selriza.android.edu.entity.UserTrainInfo;
import com.selriza.android.edu.util.HhmmssTimeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SelrizaApp extends Application {

	/**
	 * Set in onCreate and null before it, so static access through getAppobj or getApp only works
	 * once the application has been created.
	 */
	private static SelrizaApp appobj;

	/**
	 * getUserinfo reuses this cache only when it has an id card, train info and a positive train
	 * id; otherwise it rebuilds it from storage.
	 */
	private UserInfo userinfo;// 用户的相关信息
	/**
	 * An empty string means not loaded yet; getFaceLogId then reads the stored value.
	 */
	private String faceLogId = "";// 获取人脸标识码
	private boolean isPass = false;// 人脸认证是否通过
	private boolean flagRecodetime = true;// 是否记录时长
	private boolean isOffline = false;//是否测试离线
	private boolean faceEnable = false;//是否开启人脸识别
	private boolean is_face_learn = true;//是否开启人脸识别(用于区分弹窗和点击)
	private boolean isUpdate = true;//是否在更新课程;
	/**
	 * Starts as a fresh object, so onCreate stores an empty Contents and getContents reloads from
	 * storage only if this is later set to null.
	 */
	private Contents contents = new Contents();//当前视频信息
	/**
	 * "00:00:00" works as the "not set" marker that makes getRecoder_time look at the stored train
	 * time.
	 */
	private String recoder_time = "00:00:00";//计时器时间
	private String updateFaceLogId = "";
	private String face_error_code="";//错误码
	private int examTime = 0;//模拟考试时间
	private int minCompleteTime;
	private String privateKey = "MIICdQIBADANBgkqhkiG9w0BAQEFAASCAl8wggJbAgNKMzCQFUP2JpUAjKLOal9ak3/D6RePUJ3y4jABkQJeLKy8UF28+jSXI1w0UPl7WTwo30duYp7hRFBdM56OnSPWIsgmsOQ6LDbGms5eqcG9G7EhzZwQeJogb+puCg6bstZMeqJd7GuISY2G4OAY4Gefe3SkxFFjX3Z5Ef0EN/hQCIv2nW68PgIYKZEYnSViionZe84NWSFjaCL9QJvCqRoWd/1BnMCI3iu0dx4rwiIaf7d4evuuSgGTBsWTOTmokMB0vyeC5VUu9kq91g722EYVUvb16bsn9ypp2F+PrrTVYyqcjnINFPHayEdfQqYe5byFgnsFoZE9HdpIK4dwq+LBBubqeTB3Y7ejMrKksROIQUan+uZkl2Tir9UZplR6ORAflo3k0R+u/0Kypks99z/WbDHeTFKCj6FVE7lQ2ToION3YZQx6rzUeV+WLhMh3gGKAUWFjzfk0OhuJIdPvKdFOHHTGVaZ/GAR193HvSct6oWMEN5F2x7xm48e48YwWEzVnJ1Tvn4iQCeDhYR4vmA+25PkdYmCF/EzuIWgNsGLnViZFvl9hKoSbnVSdsAOFLkEuwojxUKDECrV6fMMO7aPmOTBhpkau0BZXJgB5QBa9rpIGndHhHcIhubJ4ESP/gp/cJOWMvtLjnAW/E9+7jE5gLkIsIaJqMAtdih2i9IsTS2nqbWlZILKCTyFMQk00npLtVQDnbM6vWtUAWXFzosOHLnTqoLMcB5UK++FXefGZ27XPQtPToCY60qfkUncq+JmW/Ip4lev2OM4dcc2mVdANtG3MJk4iF1DM";
	private String publicKey ="MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCtMjGS0OajtAWWRZTkzhoNLp6RUIqHVegNBfe5+xSmR1QEk1vo3HmxPSMH3MhZYrock+cvTguBy7xp57h7DMMnflwdkvnRbg7Run/SczZGM3mr1tVT5ZgVMX2XkDLLFOZM6dHVOdPD4g8uoTTXyRXrjhn+Pmn3d3a+El5hqEfD2wIDAQAB";
	/**
	 * Can be replaced with null through the setter; addFinishedLessonIds recreates the list in
	 * that case.
	 */
	private ArrayList<String> finishedLessonIds = new ArrayList<>();
	/**
	 * Zero means not loaded; getFinishedTime then takes the value from the user's train info.
	 */
	private int finishedTime = 0;
	private boolean isOpenCamera=false;//是否直接打开相机
	private List<Integer> radomList = new ArrayList<>();
	private boolean isShowDialog = false;//是否显示弹窗
	private boolean isSecondCamera;

	public boolean isSecondCamera() {
		return isSecondCamera;
	}

	public void setSecondCamera(boolean secondCamera) {
		isSecondCamera = secondCamera;
	}

	public boolean isOpenCamera() {
		return isOpenCamera;
	}

	public void setOpenCamera(boolean openCamera) {
		isOpenCamera = openCamera;
	}

	private int miss;//当前视频播放的时间

	/**
	 *
	 * 应用一打开就会执行该方法，把当前的contents存入shared，
	 * 并初始化广告
	 *
	 */
	@Override
	public void onCreate() {

		super.onCreate();

		// Installed before the rest of startup, so an exception thrown by the ad setup below
		// already reaches this handler.
		Thread.setDefaultUncaughtExceptionHandler(AppException.getAppExceptionHandler(this));
		// Must come before the next line, which dereferences appobj, and before any SelrizaSave
		// method that calls getApp.
		appobj = this;
		// Each launch overwrites the previously stored contents with this new empty object.
		SelrizaSave.setContents(appobj.getApplicationContext(), contents);

		// 广告
		TibiAdHttp.initEasyHttp(this);

		// Both ad endpoints are built from Constant.HOSTSERVER_AD, so changing that constant moves
		// the list and click-log calls together.
		TibiAdHttp.AD_INFO_URL = Constant.HOSTSERVER_AD + "/api/ad/manage/position/list";
		TibiAdHttp.AD_CLICK_COUNT_URL = Constant.HOSTSERVER_AD + "/api/ad/log/add";

		// Maps each AdConst position key to an ad-position id; this map goes to initGDTAd together
		// with its app id.
		Map<String, String> map = new HashMap<>();
		map.put(AdConst.AD_SPLASH, "YOUR_GDT_SPLASH_POSITION_ID");
		map.put(AdConst.AD_INTER, "YOUR_GDT_INTER_POSITION_ID");
		//原生广告
		map.put(AdConst.AD_INDEX_TOP, "YOUR_GDT_INDEX_TOP_POSITION_ID");
		map.put(AdConst.AD_INDEX_BOTTOM, "YOUR_GDT_INDEX_BOTTOM_POSITION_ID");
		//banner广告
		map.put(AdConst.AD_THEORY_BOTTOM_BANNER, "YOUR_GDT_THEORY_BOTTOM_BANNER_POSITION_ID");

		map.put(AdConst.AD_EXERCISES_BOTTOM_BANNER, "YOUR_GDT_EXERCISES_BOTTOM_BANNER_POSITION_ID");

		map.put(AdConst.AD_WRONG_PRACTICE_BOTTOM, "YOUR_GDT_WRONG_PRACTICE_BOTTOM_POSITION_ID");
		map.put(AdConst.AD_MY_COLLECT_BOTTOM, "YOUR_GDT_MY_COLLECT_BOTTOM_POSITION_ID");
		map.put(AdConst.AD_TEXT_EXAM_BOTTOM, "YOUR_GDT_TEXT_EXAM_BOTTOM_POSITION_ID");
		AdInit.getSingleAdInit().initGDTAd(this, "YOUR_GDT_APP_ID", map);
		// A separate position map for initCsjAd, which also receives the app name from resources.
		Map<String, String> map1 = new HashMap<>();
		map1.put(AdConst.AD_SPLASH, "YOUR_CSJ_SPLASH_POSITION_ID");
		map1.put(AdConst.AD_INTER, "YOUR_CSJ_INTER_POSITION_ID");
		map1.put(AdConst.AD_WEBVIEW_BANNER, "YOUR_CSJ_WEBVIEW_BANNER_POSITION_ID");
		AdInit.getSingleAdInit().initCsjAd(this, "YOUR_CSJ_APP_ID", getString(R.string.app_name), map1, true);
		// Ad requests time out after 5000 ms, that is 5 seconds.
		AdInit.getSingleAdInit().setAdTimeOutMillis(5000);
		AdInit.getSingleAdInit().initAdhub(this, "YOUR_ADHUB_APP_ID");
	}

	@Override
	protected void attachBaseContext(Context newBase) {
		super.attachBaseContext(newBase);
		// Runs in attachBaseContext, before onCreate, so classes in secondary dex files can be
		// loaded by the time onCreate starts.
		MultiDex.install(newBase);
	}

	public String getUpdateFaceLogId() {
		return updateFaceLogId;
	}

	public void setUpdateFaceLogId(String updateFaceLogId) {
		this.updateFaceLogId = updateFaceLogId;
	}

	public String getFaceErrorCode() {
		return face_error_code;
	}

	public void setFaceErrorCode(String face_error_code) {
		this.face_error_code = face_error_code;
	}

	/*
	 * 获取userinfo的时候，如果内存中的用户信息有身份证号和有效的培训id就直接返回，
	 * 否则从shared中取出用户信息
	 */
	public synchronized UserInfo getUserinfo() {
		// Fast path: the cached user counts only if the id card and train info are both present.
		if (userinfo != null && userinfo.getIdCard() != null && userinfo.getUserTranInfo() != null) {
			// A train id of 0 or below falls through and forces a reload from stored JSON.
			if (userinfo.getUserTranInfo().getUserTrainId() > 0) {
				return userinfo;
			}
		}
		try {
			String jserJson = SelrizaSave.getUserJson(appobj.getApplicationContext());
			Log.i("app", "jserJson=" + jserJson);
			// No stored JSON means no signed-in user, so the method returns null and leaves the
			// cache unchanged.
			if (jserJson == null || "".equals(jserJson)) {
				return null;
			}
			JSONObject obj = new JSONObject(jserJson);
			UserInfo user = new UserInfo(obj);
			Log.i("app", "user=" + user.getUserTranInfo());
			Log.i("app", "user=" + user.getUserTranInfo().getConfig());
			// The select id is kept in the name/password store rather than in the user JSON, so it
			// is merged in here.
			NamePwd pwd = SelrizaSave.getNamePwd(appobj.getApplicationContext());
			user.setSelectId(pwd.getSelectId());
			userinfo = user;
			return user;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public void setUserinfo(UserInfo userinfo) {
		this.userinfo = userinfo;
	}

	//存保存人脸标识码
	public void setFaceLogId(String faceLogId) {
		// Storage is written before the field, so a later getFaceLogId in a new process returns
		// the same id.
		SelrizaSave.setFaceLogId(appobj.getApplicationContext(), faceLogId);
		this.faceLogId = faceLogId;
	}

	public String getFaceLogId() {
		if (faceLogId.equals("")) {
			faceLogId = SelrizaSave.getFaceLogId(appobj.getApplicationContext());
		}
		return faceLogId;
	}

	public void setIsPass(boolean isPass) {
		this.isPass = isPass;
	}

	public boolean getIsPass() {
		return isPass;
	}

	public boolean isFlagRecodetime() {
		return flagRecodetime;
	}

	public void setFlagRecodetime(boolean flagRecodetime) {
		this.flagRecodetime = flagRecodetime;
	}

	public boolean isOffline() {
		return isOffline;
	}

	public void setOffline(boolean offline) {
		isOffline = offline;
	}
	public boolean isFaceEnable() {
		return faceEnable;
	}

	public void setFaceEnable(boolean faceEnable) {
		this.faceEnable = faceEnable;
	}

	public Contents getContents() {
		Log.i("===", "getContents==");
		// Only a null field triggers a reload, so the empty object created at startup is returned
		// as is.
		if (contents == null) {
			contents = SelrizaSave.getContents(appobj.getApplicationContext());
		}
		return contents;
	}

	public void setContents(Contents contents) {
		this.contents = contents;
		// Write-through: the same object is kept in memory and stored as JSON.
		SelrizaSave.setContents(appobj.getApplicationContext(), contents);
	}

	public String getContentsToString() {
		String json = "";
		if (contents != null) {
			Log.i("设置视频信息==", "=======" + contents.getTrainLessonContents());
			// Builds the JSON by string concatenation with four quoted text fields, for example
			// {"examContents":"a","exerciseContents":"b","trainLessonIds":"c","trainLessonContents":"d"};
			// getTrainLessonIds needs this app as its context.
			json = "{\"examContents\":\"" + contents.getExamContents() + "\",\"exerciseContents\":\"" + contents.getExerciseContents() + "\",\"trainLessonIds\":\"" + contents.getTrainLessonIds(this) + "\",\"trainLessonContents\":\"" + contents.getTrainLessonContents() + "\"}";
		}
		return json;
	}

	public boolean isIs_face_learn() {
		return is_face_learn;
	}

	public void setIs_face_learn(boolean is_face_learn) {
		this.is_face_learn = is_face_learn;
	}

	public boolean isLearing() {
		// Reads the learning flag from the train info of the user returned by getUserinfo.
		return getUserinfo().getUserTranInfo().isLearing();
	}

	public void setLearing(boolean isLearing, String trainLessonIds) {
		Log.i("setLearing==", "isLearing=" + isLearing);
		// Changes the cached user's train info in place, then saves the whole user as Gson JSON so
		// that getUserinfo after a restart sees the new flag.
		UserTrainInfo info = getUserinfo().getUserTranInfo();
		info.setLearing(isLearing, trainLessonIds);
		SelrizaApp.getAppobj().getUserinfo().setUserTrainInfo(info);
		SelrizaSave.saveUserJson(appobj.getApplicationContext(), new Gson().toJson(SelrizaApp.getAppobj().getUserinfo()));
	}

	public boolean isUpdate() {
		return isUpdate;
	}

	public void setUpdate(boolean update) {
		isUpdate = update;
	}

	public String getRecoder_time() {
		Log.i("selriZaApp", "getTrainTime=" + SelrizaSave.getTrainTime(appobj.getApplicationContext()));
		// The reload happens only while the timer text is still "00:00:00" and the stored train
		// time is positive; the stored count is formatted with HhmmssTimeUtil.FormatMiss.
		if (recoder_time.equals("00:00:00") && SelrizaSave.getTrainTime(appobj.getApplicationContext()) > 0) {
			recoder_time = HhmmssTimeUtil.FormatMiss(SelrizaSave.getTrainTime(appobj.getApplicationContext()));
		}
		return recoder_time;
	}

	public void setRecoder_time(String recoder_time) {
		this.recoder_time = recoder_time;
		Log.i("计时器设置--", recoder_time);
	}

	public String getUserTrainLessonId() {
		return SelrizaSave.getUserTrainLessonId(appobj.getApplicationContext());
	}

	public static SelrizaApp getAppobj() {
		return appobj;
	}


	public int getExamTime() {
		return examTime;
	}

	public void setExamTime(int examTime) {
		this.examTime = examTime;
	}

	public int getMinCompleteTime() {
		return minCompleteTime;
	}

	public void setMinCompleteTime(int minCompleteTime) {
		this.minCompleteTime = minCompleteTime;
	}

	public String getPrivateKey() {
		return privateKey;
	}

	public String getPublicKey() {
		return publicKey;
	}

	public void setFinishedLessonIds(ArrayList<String> finishedLessonIds) {
		this.finishedLessonIds = finishedLessonIds;
	}

	public int getFinishedTime() {
		// A real value of 0 is indistinguishable from "not loaded", so it is re-read from train
		// info on each call.
		if (finishedTime == 0) {
			finishedTime = SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().getFinishedTime();
		}
		// The result is capped at the total time without changing the field: finished 130 with
		// total 120 returns 120.
		if(finishedTime>getUserinfo().getUserTranInfo().getTotalTime()){
			return getUserinfo().getUserTranInfo().getTotalTime();
		}
		return finishedTime;
	}

	public void setFinishedTime(int finishedTime) {
		this.finishedTime = finishedTime;
	}

	private String examId;

	public String getExamId() {
		return examId;
	}

	public void setExamId(String examId) {
		this.examId = examId;
	}

	public List<Integer> getRadomList() {
		// On null a new empty list is returned but not stored, so items added to it are lost.
		return radomList == null ? new ArrayList<>() : radomList;
	}

	public void setRadomList(List<Integer> radomList) {
		this.radomList = radomList;
	}

	public int getMiss() {
		return miss;
	}

	public void setMiss(int miss) {
		this.miss = miss;
	}


	public ArrayList<String> addFinishedLessonIds(String id) {
		// Appends without checking for duplicates and returns the live list, so callers share this
		// app's copy.
		if (finishedLessonIds != null) {
			this.finishedLessonIds.add(id);
		} else {
			this.finishedLessonIds = new ArrayList<>();
			this.finishedLessonIds.add(id);
		}
		return finishedLessonIds;
	}

	/**
	 * Returns the same instance as getAppobj, typed as Application.
	 */
	public static Application getApp() {
		return appobj;
	}

	public boolean isShowDialog() {
		return isShowDialog;
	}

	public void setShowDialog(boolean showDialog) {
		isShowDialog = showDialog;
	}

	private int learnExamType = 0;

	public int getLearnExamType() {
		return this.learnExamType;
	}

	public void setLearnExamType(int learnExamType) {
		this.learnExamType = learnExamType;
	}
}
