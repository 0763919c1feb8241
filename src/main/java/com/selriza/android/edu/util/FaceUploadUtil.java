/*
 * Uploads a photo of the user's face together with the stored registration image, reads the
 * server's JSON verdict according to `type`, and hands the result back to the calling activity
 * before closing it. `commitFace` encodes the bitmap, shows a progress dialog while the activity
 * is still alive, and sends the request with `callBack`. `callBack` branches on `type`: "2"/"3"
 * update app-wide study state in `onLeanCallback`, "1" parses a reply string from
 * `UploadFaceUtil`, and "4"/"5" send a second request in `onSelfFinishCallback`. The shared fields
 * `isPass` and `msg` carry the verdict to `onFaceResult`, which sets the result and finishes the
 * activity, so each instance reports once.
 */
package com.selriza.android.edu.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;

import com.selriza.android.edu.SelrizaApp;
import com.selriza.android.edu.SelrizaSave;
import com.selriza.android.edu.dao.APIClient;
import com.selriza.android.library.AppManager;
import com.selriza.android.library.exception.HttpException;
import com.selriza.android.library.http.ResponseInfo;
import com.selriza.android.library.http.callback.RequestCallBack;
import com.selriza.android.library.view.ProgressDialogView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FaceUploadUtil {
	/**
	 * Selects the dialog text, the response branch and the result code; the code handles the
	 * values "1" through "5".
	 */
	private String type = "";
	/**
	 * Handed back unchanged in the result intent so the caller can tell which item was verified.
	 */
	int currentPosition = 0;

	/**
	 * Collects the result extras and is passed to setResult in onFaceResult.
	 */
	private android.content.Intent intent = new Intent();
	/**
	 * Together with msg this starts as "failed"; when the activity is gone or the response sets
	 * neither, these defaults are what gets reported.
	 */
	private boolean isPass = false;
	private String msg = "您注册照上传失败";
	ProgressDialogView mProgressDialogView;
	Activity activity;

	public FaceUploadUtil(String type, int currentPosition, Activity activity,
			ProgressDialogView mProgressDialogView) {
		this.activity = activity;
		this.type = type;
		this.currentPosition = currentPosition;
		this.mProgressDialogView = mProgressDialogView;
	}

	/**
	 * 人像上传认证
	 * 
	 * bitmap 拍摄的人像图片
	 * userRegImg 注册照
	 */
	public void commitFace(Bitmap bitmap, String userRegImg) {
		// The image is encoded before any dialog work, so the request always carries the Base64
		// form of the bitmap.
		String image = ReadImgToBinaryUtil.imgToBase64(null, bitmap, null);
		// The caller may pass no dialog; one is created here, and the same dialog is handed to
		// APIClient with the request.
		if (mProgressDialogView == null) {
			mProgressDialogView = ProgressDialogView.createDialog(this.activity);
		}
		// The dialog is shown only while AppManager still lists this activity's class; the upload
		// below is sent either way.
		if (this.mProgressDialogView != null
				&& this.activity != null
				&& AppManager.getInstance().isActivityExist(
						this.activity.getClass())) {
			Log.i("faceUploadUtil==", "======" + activity);
			String message = "";
			// Type "1" gets the upload wording, and every other type gets the verification
			// wording.
			if ("1".equals(type)) {
				message = "人像上传中，请稍等";
			} else {
				message = "正在为您人像验证，请稍等";
			}
			System.out.println("设置提示信息==" + message);
			mProgressDialogView.setMessage(message);
			mProgressDialogView.show();
		}
		// 网络请求上传人像
		APIClient.getInstance().uploadFaceImage(activity, type, userRegImg,
				image, mProgressDialogView, callBack);
	}

	/**
	 * 人像上传验证的网络回调
	 */
	public RequestCallBack<String> callBack = new RequestCallBack<String>() {

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {

			// The empty branch means "activity alive, continue"; otherwise the default failure is
			// reported at once without parsing the body.
			if (activity != null
					&& AppManager.getInstance().isActivityExist(
							activity.getClass())) {

			} else {
				// 该界面已销毁
				onFaceResult(msg, isPass, currentPosition);
				return;
			}
			String result = responseInfo.result;
			Log.i("faceUploadUtil==", "人像认证==" + result);
			JSONObject json = null;
			try {
				json = new JSONObject(result);
				JSONObject jsonData = null;
				// 验证成功
				if (json.optInt("code") == 1) {
					if (json.has("data")
							&& json.optJSONObject("data") != null) {
						jsonData = json.optJSONObject("data");
						if ("3".equals(type)
								|| "2".equals(type)) {
							Log.i("学习人像验证==",
									"faceLogId=="
											+ jsonData.optString("faceLogId"));
							// Each dismiss is guarded by the showing state, the window and a live
							// activity, so that dismissing does not touch a window that has been
							// torn down.
							if (mProgressDialogView != null
									&& mProgressDialogView.isShowing()
									&& mProgressDialogView.getWindow() != null
									&& activity != null
									&& AppManager.getInstance().isActivityExist(
											activity.getClass())) {
								mProgressDialogView.dismiss();
							}
							onLeanCallback(jsonData);

						} else if ("1".equals(type)) {
							if (mProgressDialogView != null
									&& mProgressDialogView.isShowing()
									&& mProgressDialogView.getWindow() != null
									&& activity != null
									&& AppManager.getInstance().isActivityExist(
											activity.getClass())) {
								mProgressDialogView.dismiss();
							}
							// For type "1" the verdict comes back as a "boolean,message" string;
							// for example "true,OK" sets isPass true and msg "OK". Without a comma
							// both defaults stay, and any first part other than "true" parses as
							// false.
							String face = UploadFaceUtil.getInstance()
									.uploadFaceImageCallback(jsonData);

							if (com.ad.tibi.lib.util.StringUtil.isNotNullOrEmpty(face) && face.contains(",")) {

								String[] array = face.split(",");
								if (array.length > 0) {
									isPass = Boolean.parseBoolean(array[0]);
								}
								if (array.length > 1) {
									msg = array[1];
								}
							}
						} else if ("4".equals(type)
								|| "5".equals(type)) {
							onSelfFinishCallback(jsonData);
						}
					} else {
						// A missing data object only logs the reply; isPass and msg keep their
						// defaults for the report below.
						Utils.putExeptionLog("返回的data为空", "",
								"=result=" + result,
								SelrizaSave.getProjectHost(SelrizaApp.getAppobj().getBaseContext())
										+ "/face/validate" + "?");
					}
				} else {
					// A code other than 1 replaces the default message with the server's msg,
					// which is an empty string if the key is absent.
					msg = json.optString("msg");

					Utils.putExeptionLog("code不为1", "",
							"=result=" + result,
							SelrizaSave.getProjectHost(SelrizaApp.getAppobj().getBaseContext())
									+ "/face/validate" + "?");

				}
			} catch (JSONException e) {
				e.printStackTrace();
				// Reached on malformed JSON and also when onLeanCallback or onSelfFinishCallback
				// throws, for example because "isPass" is missing.
				msg = "验证失败，请重试！";
				Utils.putExeptionLog("结束数据异常", "", "=result="
						+ result,

				SelrizaSave.getProjectHost(SelrizaApp.getAppobj().getBaseContext()) + "/face/validate" + "?");
			}

			// Types "4" and "5" report from the end-of-study request callback once that request is sent.
			if (!(type.equals("4")
					|| type.equals("5")) || !isPass) {
				onFaceResult(msg, isPass, currentPosition);
			}

		}

		@Override
		public void onFailure(HttpException error, String msg) {
			Log.i("faceUploadUtil==", "人像认证失败==" + msg);
			// Unlike onSuccess, a destroyed activity gets no result at all; the method just
			// returns.
			if (activity != null
					&& AppManager.getInstance().isActivityExist(
							activity.getClass())) {

			} else {
				return;
			}
			if (mProgressDialogView != null && mProgressDialogView.isShowing()
					&& activity != null
					&& AppManager.getInstance().isActivityExist(
							activity.getClass())) {
				mProgressDialogView.dismiss();
			}
			Utils.putExeptionLog("连接服务器超时=", "", "error=="
					+ error.getLocalizedMessage(),
					SelrizaSave.getProjectHost(SelrizaApp.getAppobj().getBaseContext())
					+ "/face/validate" + "?");
			System.out.println("人像失败===" + msg);
			// The message is fixed and isPass keeps whatever value it had, normally false.
			onFaceResult("网络异常，请检查网络！", isPass, currentPosition);
		}
	};

	// 学习验证通过后的回调验证（验证失败也需要回调给人像验证）
	private void onLeanCallback(JSONObject jsono) throws JSONException {
		// getBoolean throws JSONException when "isPass" is absent, which sends control to the
		// catch in callBack.
		isPass = jsono.getBoolean("isPass");
		// Study state is updated only for a pass with a faceLogId that differs from the stored
		// one; a pass that repeats the stored id falls to the else branch while isPass stays true.
		if (isPass && jsono.optString("faceLogId") != null
				&& !jsono.optString("faceLogId").equals(SelrizaApp.getAppobj().getFaceLogId())) {
			SelrizaApp.getAppobj().setFaceLogId(jsono.optString("faceLogId"));
			List<Integer> radomList = SelrizaApp.getAppobj().getRadomList();

			if (jsono.has("userTrainLessonId")) {
				String userTrainLessonId = jsono.optString("userTrainLessonId");
				SelrizaSave.setUserTrainLessonId(activity, userTrainLessonId);
			}

			msg = jsono.optString("msg");
			if (jsono.has("isLearing")) {
				Log.i("存在isLearing", "isLearing="
						+ jsono.optBoolean("isLearing"));
				// A present isLearing flag with an empty server message gets a fixed default text
				// before it is stored.
				if (msg == null || "".equals(msg)) {
					msg = "今日已学满最大学时，系统将不再计时";
				}
				SelrizaApp.getAppobj().setLearing(jsono.optBoolean("isLearing"),
						msg);
			}
			if (jsono.has("finishTime")) {// 验证之后的累计学时
				int time = jsono.optInt("finishTime");
				SelrizaApp.getAppobj().setFinishedTime(time);
			}

			// 更新本地的随机验证时间集合
			if (radomList != null) {
				int miss = SelrizaApp.getAppobj().getMiss();
				int secondValidateTime = SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().getConfig()
						.getSECOND_VALIDATE_TIME();
				// Example: with miss 30 and SECOND_VALIDATE_TIME 30, a list head of 28 gives
				// |30-28| = 2 < 3, so the head is consumed; a head of 20 sets the second-photo
				// flag instead. Any miss other than 30 always consumes.
				if (miss != secondValidateTime
						|| (radomList.size() > 0 && (Math.abs(secondValidateTime
								- radomList.get(0)) < 3))) {// 不需要二次拍照时，取出集合中的第一个随机时间

					// 集合将空时重新随机生成1-miss的时间集合
					if (radomList.size() == 0 || radomList.size() == 1) {
						SelrizaApp.getAppobj().getRadomList().clear();
						SelrizaApp.getAppobj().setRadomList(MathUtil.randomCommon(SelrizaApp.getAppobj().getMiss()));

					} else {
						SelrizaApp.getAppobj().getRadomList().remove(0);
					}
				} else {// 计时到达二次验证时间，需要二次拍照
					SelrizaApp.getAppobj().setSecondCamera(true);
				}
			} else {// 本地还没有随机时间集合，生成一个
				SelrizaApp.getAppobj().setRadomList(MathUtil.randomCommon(SelrizaApp.getAppobj().getMiss()));
			}
		} else {
			// getString throws if "msg" is missing, and that throw is also caught in callBack.
			SelrizaApp.getAppobj().setFlagRecodetime(false);
			msg = jsono.getString("msg");
		}

	}

	/**
	 * 结束学习的人像验证回调，验证通过后通知后台结束学习
	 */
	private void onSelfFinishCallback(JSONObject jsono)
			throws JSONException {
		// When isPass is false no request is sent; the outer callback then reports because !isPass
		// holds.
		isPass = jsono.getBoolean("isPass");
		if (isPass) {
			APIClient.getInstance().onSelfFinish(
					new RequestCallBack<String>() {

						@Override
						public void onSuccess(
								ResponseInfo<String> responseInfo) {
							if (mProgressDialogView != null
									&& mProgressDialogView.isShowing()
									&& mProgressDialogView.getWindow() != null
									&& activity != null
									&& AppManager.getInstance()
											.isActivityExist(
													activity.getClass())) {
								mProgressDialogView.dismiss();
							}
							Log.i("onSelfFinishCallback==",
									"人像结束学习通知后台成功=="
											+ responseInfo.result);
							try {
								JSONObject jsono = new JSONObject(
										responseInfo.result);
								msg = jsono.optString("msg");
								// success false turns the verdict into a failure and supplies a
								// fallback message when msg is empty.
								if (jsono.optBoolean("success")) {
									JSONObject jsonObject = jsono
											.optJSONObject("data");
									if (jsonObject != null
											&& jsonObject.has("finishTime")) {
										int finishTime = jsonObject
												.optInt("finishTime");
										Log.i("onSelfFinishCallback==",
												"finishTime==" + finishTime);
										SelrizaApp.getAppobj()
												.setFinishedTime(finishTime);
									}
								} else {
									if (StringUtil.isNullOrEmpty(msg)) {
										msg = "结束学习失败，请重试";
									}
									isPass = false;
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

							onFaceResult(msg, isPass, currentPosition);
						}

						@Override
						public void onFailure(HttpException error,
								String msg) {
							if (mProgressDialogView != null
									&& mProgressDialogView.isShowing()
									&& mProgressDialogView.getWindow() != null
									&& activity != null
									&& AppManager.getInstance()
											.isActivityExist(
													activity.getClass())) {
								mProgressDialogView.dismiss();
							}
							Log.i("onSelfFinishCallback==", "人像结束学习通知后台失败==" + msg);
							// Any network failure here is reported as a failure with a fixed
							// message, whatever isPass held.
							onFaceResult("结束学习失败，请重试", false, currentPosition);
						}
					});
		}
	}

	/**
	 * 返回人像验证结果
	 */
	public void onFaceResult(String msg, Boolean isPass, int currentPosition) {

		// Trace of the mapping: "1" gives 18, "2"/"3" give 20, "4" gives 21, "5" gives 22, and any
		// other type keeps the default 18.
		int resultCode = 18;

		if ("1".equals(type)) {
			resultCode = 18;
		} else if ("2".equals(type)
				|| "3".equals(type)) {
			resultCode = 20;
		} else if ("4".equals(type)) {
			resultCode = 21;
		} else if ("5".equals(type)) {
			resultCode = 22;
		}
		Log.i("拍照成功1111==", "结束拍照页面==========");
		intent.putExtra("isPass", isPass);
		intent.putExtra("msg", msg);
		intent.putExtra("currentPosition", currentPosition);
		// setResult must precede finishing, and activity must be non-null here, since no null
		// check guards it.
		activity.setResult(resultCode, intent);
		AppManager.getInstance().finishActivity(activity);
	}

}
