/*
 * Turns each app action into one HTTP request and hands the reply to the caller's callback;
 * nothing here reads a response. Most methods fill a RequestParams and pass it to the shared
 * HttpUtil post method. The later ones build EasyHttp calls and return a Disposable that the
 * caller can use to cancel the request. Session values such as the user's train record,
 * learnExamType, the recorder time and the exam or lesson ids are read from the SelrizaApp object
 * at call time, so the screens must set them before calling. The learning-hours and exam uploads
 * are RSA-encrypted with the private key held in this class.
 */
package com.selriza.android.edu.dao;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.selriza.android.edu.Constant;
import com.selriza.android.edu.SelrizaApp;
import com.selriza.android.edu.SelrizaSave;
import com.selriza.android.edu.activity.LoginActivity;
import com.selriza.android.edu.dao.signature.SignNew;
import com.selriza.android.edu.dao.signature.Signature;
import com.selriza.android.edu.entity.ExamRecordInfo;
import com.selriza.android.edu.entity.MainItem;
import com.selriza.android.edu.entity.NewsClazz;
import com.selriza.android.edu.entity.PracticeDetail;
import com.selriza.android.edu.entity.PracticeRecordAdd;
import com.selriza.android.edu.entity.PushInfo;
import com.selriza.android.edu.entity.UserInfo;
import com.selriza.android.edu.entity.UserTrainInfo;
import com.selriza.android.edu.entity.vo.ExerciseRecordVo;
import com.selriza.android.edu.entity.vo.PracticeVo;
import com.selriza.android.edu.util.HttpUtil;
import com.selriza.android.edu.util.TelephoneUtil;
import com.selriza.android.library.BaseActivity;
import com.selriza.android.library.http.RequestParams;
import com.selriza.android.library.http.callback.RequestCallBack;
import com.selriza.android.library.rsa.Base64Utils;
import com.selriza.android.library.rsa.RSAUtils;
import com.selriza.android.library.view.ProgressDialogView;

import io.reactivex.disposables.Disposable;

import java.io.UnsupportedEncodingException;
import java.util.LinkedHashMap;
import java.util.List;

import lib.android.timingbar.com.http.EasyHttp;
import lib.android.timingbar.com.http.callback.CallBack;
import lib.android.timingbar.com.http.callback.SimpleCallBack;
import lib.android.timingbar.com.http.module.HttpParams;

import org.apache.http.entity.StringEntity;

import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds every server request for the app. Most methods read the current session from SelrizaApp
 * and dereference getUserinfo() directly, so they throw if no user is loaded. Only the EasyHttp
 * methods near the end tolerate a null user. The host depends on the call: the per-project host
 * from SelrizaSave for most, Constant.HOSTSERVER for login, debug log, user info and signatures,
 * and Constant.HOSTSERVER_TBATB for news and certificates.
 */
public class APIClient {
    /**
     * Built eagerly when the class loads, so the key fields below are read at that moment;
     * getInstance hands out this one object. Each object made through the public constructor reads
     * the keys again.
     */
    private static APIClient instance = new APIClient();

    /**
     * These keys are read once, when the shared instance is built during class loading.
     * SelrizaApp.getAppobj() must therefore already return the app object the first time
     * APIClient is touched. The fields are never reassigned, so later changes to the app's keys
     * are not seen here.
     */
    String privateKey = SelrizaApp.getAppobj().getPrivateKey();
    String publicKey = SelrizaApp.getAppobj().getPublicKey();

    /**
     * Field initializers run before this body, and httpUtil has none, so the null check always
     * passes here and the HttpUtil singleton is fetched once per instance.
     */
    public APIClient() {
        if (httpUtil == null) {
            httpUtil = HttpUtil.getInstance();
        }
    }

    /**
     * Shared by almost every request method below; uploadFaceImage calls HttpUtil.getInstance()
     * directly instead.
     */
    HttpUtil httpUtil;

    /**
     * Returns the eagerly created instance, with no lazy creation and no locking.
     */
    public static APIClient getInstance() {
        return instance;
    }

    /**
     * 登录接口
     *
     * @param userName
     * @param password
     * @param version
     * @param loginActivity
     */
    public void commitLoginData(final String userName, final String password, final int version,
                                RequestCallBack<String> callback, LoginActivity loginActivity) {
        // Login goes to the fixed main server rather than the per-project host, because the
        // project is not yet known before the user signs in.
        String url = Constant.HOSTSERVER + "/" + "login";
        // The device agent string is read once and used for both the log line and the request
        // body, so the two always match.
        String phoneAgent = TelephoneUtil.getPhoneAgent();
        Log.i("登录路径=====", url + "," + "debug==" + false);
        // The password is masked in the log, while the other fields are written in clear.
        Log.i("登录参数====", "userName===" + userName + "===password===" + "***" +
                "==version===" + version + "," + "mobileUserAgent==" + phoneAgent);
        // Login sends its fields as body parameters, unlike most calls below, which use
        // query-string parameters.
        RequestParams params = new RequestParams();
        params.addBodyParameter("userName", userName);
        params.addBodyParameter("password", password);
        // The int version is turned into a string by concatenating it with "", for example 43
        // becomes "43".
        params.addBodyParameter("version", version + "");
        params.addBodyParameter("mobileUserAgent",
                phoneAgent);
        httpUtil.post(url, params, callback);
    }

    /**
     * @param mobile   手机号
     * @param callback
     */
    public void commitGetCode(String mobile, RequestCallBack<String> callback) {
        // The URL already ends with "?", and the mobile number is attached as a query parameter
        // even though the request is a POST.
        String url = SelrizaSave.getProjectHost(SelrizaApp.getAppobj()
                .getBaseContext())
                + "/kaptcha?";
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("mobile", mobile);
        httpUtil.post(url, params, callback);
    }

    /**
     * 修改密码接口，type为1时验证原密码
     *
     * @param idCard
     * @param oldPassword
     * @param newPassword
     * @param type        验证原密码传 1
     * @param callback
     */
    public void commitUpdatePwd(String idCard, String oldPassword,
                                String newPassword, String type,
                                RequestCallBack<String> callback) {
        String url = SelrizaSave.getProjectHost(SelrizaApp.getAppobj()
                .getBaseContext())
                + "/update/" + "password?";
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("idCard", idCard);
        params.addQueryStringParameter("type", type);
        params.addQueryStringParameter("newPassword", newPassword);
        // oldPassword is attached only when type is exactly "1". Any other value, including null,
        // sends the change without the old password.
        if ("1".equals(type)) {
            params.addQueryStringParameter("oldPassword", oldPassword);
        }
        httpUtil.post(url, params, callback);
    }

    /**
     * 修改用户信息接口
     *
     * @param idCard
     * @param mobile
     * @param email
     * @param callback
     */
    public void commitUpdateUserInfo(String idCard, String mobile,
                                     String email, String name,
                                     RequestCallBack<String> callback) {
        String url = SelrizaSave.getProjectHost(SelrizaApp.getAppobj()
                .getBaseContext())
                + "/update/user?";
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("idCard", idCard);
        params.addQueryStringParameter("mobile", mobile);
        params.addQueryStringParameter("email", email);
        params.addQueryStringParameter("name", name);
        httpUtil.post(url, params, callback);
    }

    /**
     * 上传学时（加密）
     *
     * @param context
     * @param list
     * @param callback
     */
    public void commitLearnTime(Context context, String list, RequestCallBack<String> callback) {
        // The learning-hours payload is a single string, encrypted with the private key into one
        // "data" parameter, so the server needs the matching public key to read it.
        RequestParams params = new RequestParams();
        // This debug print encrypts the list a second time. The value actually sent comes from the
        // call on the next line.
        System.out.println("上传学时加密参数==" + RSAUtils.doEncryptToStr(list, privateKey));
        params.addQueryStringParameter("data", RSAUtils.doEncryptToStr(list, privateKey));
        String url = SelrizaSave.getProjectHost(SelrizaApp.getAppobj().getBaseContext()) + "/upload/user/train/lessons/" + "new";
        Log.i("学时上传路径", "url=====" + url);
        httpUtil.post(url, params, callback);
    }

    /**
     * 建议投诉接口
     *
     * @param type
     * @param content
     * @param callBack
     */
    public void commitFeedBack(String type, String content, RequestCallBack<String> callBack) {
        String url = SelrizaSave.getProjectHost(SelrizaApp.getAppobj()
                .getBaseContext())
                + "/advise";
        Log.i("投诉与建议路径", "url==" + url);
        RequestParams params = new RequestParams();
        // The idCard comes from the logged-in user, not from an argument, so this throws if no
        // user is loaded.
        String idCard = SelrizaApp.getAppobj().getUserinfo()
                .getIdCard();
        Log.i("参数===", "type===" + type
                + "==idCard==" + idCard
                + "==content==" + content);
        // Feedback goes in the body like login, not in the query string.
        params.addBodyParameter("type", type);
        params.addBodyParameter("idCard", idCard);
        params.addBodyParameter("content", content);
        httpUtil.post(url, params, callBack);
    }

    /**
     * 上传考试试卷信息
     *
     * @param info
     * @param callback
     * @param baseActivity
     */
    public void commitExam(ExamRecordInfo info, RequestCallBack<String> callback, BaseActivity baseActivity) {
        // The exam result is sent as one encrypted "data" parameter instead of separate fields.
        String url = SelrizaSave.getProjectHost(SelrizaApp.getAppobj().getBaseContext()) + "/upload/user/train/exams?";
        Log.i("上传考试试卷信息路径", "url=====" + url);
        RequestParams params = new RequestParams();
        // Builds a form-style query string by hand; values are concatenated without URL encoding
        // before encryption. The loginType field is always 1.
        String data = "userTrainId=" + info.getUserTrainId() + "&ids=" + info.getIdsString() + "&answer=" +
                info.getUploadExamAnswers() + "&type=" + info.getExamType() + "&wids=" + info.getErrorsString() +
                "&examPhase=" + info.getExamPhase() + "&examTime=" + info.getExamTime() + "&isPass=" + info.getIsPass()
                + "&score=" + info.getExamScore() + "&startDate=" + info.getStartTime() + "&endDate=" + info.getEndTime()
                + "&examId=" + info.getId() + "&region=" + info.getRegion() + "&learnExamType=" + SelrizaApp.getAppobj().getLearnExamType()
                + "&loginType=" + 1;
        Log.i("试卷提交------", data);
        // dataContent is used only by the print and the decryption check below; the parameter sent
        // is produced by a separate encryption call.
        String dataContent = RSAUtils.doEncryptToStr(data, privateKey);
        System.out.println("试卷提交加密参数==" + dataContent);
        // Decrypts with the public key just to log the plaintext. Any failure is printed and
        // ignored, so it never stops the upload.
        try {
            Log.i("解密结果===", new String(RSAUtils.decryptByPublicKey(Base64Utils.decode(dataContent), publicKey)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Encrypts the same data string again for the parameter, so the request does not depend on
        // whether the check above succeeded.
        params.addQueryStringParameter("data", RSAUtils.doEncryptToStr(data, privateKey));
        httpUtil.post(url, params, callback);
    }

    /**
     * 移除收藏或错题接口，根据type区分
     *
     * @param type
     * @param trainExerciseIds
     * @param callBack
     */
    public void removeCollectOrError(String type,
                                     String trainExerciseIds,
                                     RequestCallBack<String> callBack) {
        String url = SelrizaSave.getProjectHost(SelrizaApp
                .getAppobj().getBaseContext()) + "/remove/user/train/exercises?";

        RequestParams params = new RequestParams();
        // userTrainId is taken from the session's train info, not from the caller. It throws if
        // the user or the train info is absent, and the long is turned into a string by
        // concatenating it with "".
        String userTrainIds = "" + SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().getUserTrainId();
        params.addQueryStringParameter("type", type);
        // Unlike commitRecord, this call and addCollect always work on the current session's
        // training record.
        params.addQueryStringParameter("userTrainId", userTrainIds);
        params.addQueryStringParameter("trainExerciseIds", trainExerciseIds);
        params.addQueryStringParameter("learnExamType", String.valueOf(SelrizaApp.getAppobj().getLearnExamType()));
        httpUtil.post(url, params, callBack);
    }

    /**
     * 收藏题目接口
     *
     * @param trainExerciseIds
     * @param callBack
     */
    public void addCollect(String trainExerciseIds,
                           RequestCallBack<String> callBack) {
        String url = SelrizaSave.getProjectHost(SelrizaApp
                .getAppobj().getBaseContext()) + "/upload/user/train/exercises?";
        RequestParams params = new RequestParams();
        // Uses the same session userTrainId and learnExamType as removeCollectOrError, so
        // collecting and removing act on the same record set.
        params.addQueryStringParameter("userTrainId", "" + SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().getUserTrainId());
        params.addQueryStringParameter("trainExerciseIds", trainExerciseIds);
        params.addQueryStringParameter("learnExamType", String.valueOf(SelrizaApp.getAppobj().getLearnExamType()));
        Log.i("上传收藏", "url-" + url + ",trainExerciseIds=" + trainExerciseIds);
        httpUtil.post(url, params, callBack);
    }

    /**
     * 收藏夹、错题夹等记录获取接口，根据type区分
     *
     * @param type
     * @param userTrainId
     * @param pageNumber   页码
     * @param callback
     */
    public void commitRecord(String userTrainId, String type,
                             int pageNumber, RequestCallBack<String> callback) {
        // learnExamType is read once so that the value sent matches the mode the user was in when
        // the request started.
        int learnExamType = SelrizaApp.getAppobj().getLearnExamType();
        String url = SelrizaSave.getProjectHost(SelrizaApp
        		.getAppobj().getBaseContext()) + "/find/user/train/infos?";

        RequestParams params = new RequestParams();
        params.addQueryStringParameter("userTrainId", userTrainId);
        params.addQueryStringParameter("type", type);
        params.addQueryStringParameter("learnExamType", String.valueOf(learnExamType));
        params.addQueryStringParameter("pageNumber", "" + pageNumber);
        // The page size is fixed at 15 here; the server must page with the same size for
        // pageNumber to line up with what the list screen expects.
        params.addQueryStringParameter("pageSize", "15");
        httpUtil.post(url, params, callback);
    }

    /**
     * 信息列表
     *
     * @param type
     * @param idCard
     * @param pageNumber
     * @param callback
     */
    public void getInfomations(String type, String idCard, int pageNumber,
                               RequestCallBack<String> callback) {
        String url = SelrizaSave.getProjectHost(SelrizaApp
                .getAppobj().getBaseContext()) + "/user/informations?";

        RequestParams params = new RequestParams();
        params.addQueryStringParameter("type", type);
        params.addQueryStringParameter("idCard", idCard);
        params.addQueryStringParameter("pageNumber", "" + pageNumber);
        // Information lists are paged 10 at a time, a different size from the 15 used in
        // commitRecord.
        params.addQueryStringParameter("pageSize", "10");

        httpUtil.post(url, params, callback);
    }

    /**
     * 下载题库接口
     *
     * @param type
     * @param callback
     * @param baseActivity
     */
    public void downLoadExercises(String userTrainId, String type, RequestCallBack<String> callback, BaseActivity baseActivity) {
        String url = SelrizaSave.getProjectHost(SelrizaApp.getAppobj().getBaseContext())
                + "/download/user/train/exercises?";
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("userTrainId", userTrainId);
        params.addQueryStringParameter("type", type);
        params.addQueryStringParameter("learnExamType", String.valueOf(SelrizaApp.getAppobj().getLearnExamType()));
        // The progress dialog is opened before the request is sent, and nothing in this method
        // closes it, so the callback passed in has to dismiss it on both success and failure.
        baseActivity.showProgressDialog("题库更新中，请稍等");
        Log.i("下载收藏", "url--" + url + "userTrainId=" + userTrainId + "type=" + type + "learnExamType=" + SelrizaApp.getAppobj().getLearnExamType());
        httpUtil.post(url, params, callback);
    }

    /**
     * 更新学习位置
     *
     * @param userTrainId
     * @param lessonId
     * @param callback
     */
    public void commitUpdateTerm(long userTrainId, String lessonId, RequestCallBack<String> callback) {
        Log.i("理论学习位置上传===", "userTrainId==" + userTrainId + "lessonId==" + lessonId);
        // The log rebuilds the same URL that the post below builds again; both read the project
        // host at call time.
        Log.i("已完成的视频==", "=======" + "url===" + SelrizaSave.getProjectHost(SelrizaApp.getAppobj()
                .getBaseContext()) + "/update/" + "term?");
        RequestParams params = new RequestParams();
        // The long userTrainId and the lessonId are turned into strings by concatenating them with
        // "". A null lessonId becomes the text "null".
        params.addQueryStringParameter("userTrainId", "" + userTrainId);
        params.addQueryStringParameter("lessonId", "" + lessonId);
        httpUtil.post(SelrizaSave.getProjectHost(SelrizaApp.getAppobj()
                .getBaseContext()) + "/update/" + "term?", params, callback);
    }

    /**
     * 认证登记
     *
     * @param callback
     */
    public void commitUpdateCertificate(String idCard,
                                        String subjectName,
                                        String number,
                                        String date,
                                        String startDate,
                                        String years,
                                        RequestCallBack<String> callback) {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("idCard", idCard);
        params.addQueryStringParameter("subjectName", subjectName);
        params.addQueryStringParameter("number", number);
        params.addQueryStringParameter("date", date);
        params.addQueryStringParameter("startDate", startDate);
        // Only a non-empty years value is parsed. For example, "07" is sent as "7", and a
        // non-numeric value throws NumberFormatException before any request. An empty string is
        // sent as it is, and a null years throws on isEmpty.
        if (!years.isEmpty() && years.length() > 0) {
            params.addQueryStringParameter("years", "" + Integer.parseInt(years));
        } else {
            params.addQueryStringParameter("years", years);
        }

        httpUtil.post(SelrizaSave.getProjectHost(SelrizaApp.getAppobj()
                .getBaseContext()) + "/update/" + "user/authentication?", params, callback);
    }

    /**
     * 获取考试规则
     *
     * @param userTrainIds
     * @param callBack
     */
    public void commitGetExamRules(String userTrainIds,
                                   RequestCallBack<String> callBack) {
        RequestParams params = new RequestParams();
        // userTrainIds is passed through as given; the plural name lets the caller send whatever
        // list format the server accepts in one string.
        params.addQueryStringParameter("userTrainIds", userTrainIds);
        params.addQueryStringParameter("learnExamType", String.valueOf(SelrizaApp.getAppobj().getLearnExamType()));
        System.out.println("userTrainIds==" + userTrainIds);
        httpUtil.post(SelrizaSave.getProjectHost(SelrizaApp.getAppobj()
                .getBaseContext()) + "/user/exam/rule?", params, callBack);
    }

    /**
     * 获取考试试题
     *
     * @param callBack
     */
    public void commitGetExamExercises
    (RequestCallBack<String> callBack) {
        RequestParams params = new RequestParams();
        // Exam questions are fetched for the session's current training record only, so they need
        // no argument.
        params.addQueryStringParameter("userTrainId", "" + SelrizaApp.getAppobj().getUserinfo()
                .getUserTranInfo().getUserTrainId());
        httpUtil.post(SelrizaSave.getProjectHost(SelrizaApp
                .getAppobj().getBaseContext()) + "/user/exam/json" +
                "", params, callBack);
    }

    /**
     * 获取考试时间
     *
     * @param callBack
     */
    public void commitGetExamTime(String userTrainId, int examType,
                                  RequestCallBack<String> callBack) {
        RequestParams params = new RequestParams();
        System.out.println("userTrainId==" + userTrainId + "==examType==" + examType);
        params.addQueryStringParameter("userTrainId", userTrainId);
        // examType is an int and is sent as its decimal string.
        params.addQueryStringParameter("examType", "" + examType);
        httpUtil.post(SelrizaSave.getProjectHost(SelrizaApp.getAppobj()
                .getBaseContext()) + "/user/exam/time?", params, callBack);
    }

    /**
     * 推送更新接口
     *
     * @param callBack
     */
    public void commitUpdateDevice(Context context,
                                   RequestCallBack<String> callBack) {
        RequestParams params = new RequestParams();
        // The push channel and user id come from values saved earlier in SelrizaSave, so this call
        // is meaningful only after push registration has stored them.
        PushInfo pushInfo = SelrizaSave.getPush(context);
        params.addQueryStringParameter("channelId", pushInfo.getChannelId());
        params.addQueryStringParameter("userId", pushInfo.getUserId());
        // The idCard links the saved push ids to the logged-in user, so this also needs a loaded
        // user.
        params.addQueryStringParameter("idCard", SelrizaApp.getAppobj()
                .getUserinfo().getIdCard());
        httpUtil.post(SelrizaSave.getProjectHost(SelrizaApp
                .getAppobj().getBaseContext())
                + "/update/device", params, callBack);
    }

    /**
     * Sends a base64 face image for checking, together with the user's org, project and training
     * identifiers taken from the session.
     */
    public void uploadFaceImage(Activity context, String pervioseType, String trainLessonId, String imgStr, ProgressDialogView myDialog, RequestCallBack<String> callback) {
        String type = pervioseType;
        // Types "4" and "5" are sent to the server as "3", and every later check uses the mapped
        // value. For example, "5" becomes "3", so the isFirst test below treats it like type "3".
        if (type.equals("4") || type.equals("5")) {
            type = "3";
        }
        RequestParams params = new RequestParams();
        UserInfo userinfo = SelrizaApp.getAppobj().getUserinfo();
        params.addBodyParameter("orgCode", userinfo.getUserTranInfo().getOrgCode());
        params.addBodyParameter("idCard", userinfo.getIdCard());
        params.addBodyParameter("projectId", userinfo.getUserTranInfo().getProjectId());
        params.addBodyParameter("type", type);
        // The self-finish flag comes from the training config, so a user without train info or
        // config throws here.
        params.addBodyParameter("isSelfFinishLearn", userinfo
                .getUserTranInfo().getConfig().getIS_SELF_FINISH_LEARN() + "");
        // trainLessonId is optional; null or empty leaves the field out entirely instead of
        // sending a blank value.
        if (trainLessonId != null && !"".equals(trainLessonId)) {
            params.addBodyParameter("trainLessonId", trainLessonId);
        }
        // A non-empty exam id takes priority as userTrainLessonId. Only when it is null or empty
        // is the lesson id stored in the app used.
        if (SelrizaApp.getAppobj().getExamId() != null && !"".equals(SelrizaApp.getAppobj().getExamId())) {
            params.addBodyParameter("userTrainLessonId", SelrizaApp.getAppobj().getExamId());
        } else {
            Log.i("userTrainLessonId==", "===" + SelrizaApp.getAppobj().getUserTrainLessonId());
            params.addBodyParameter("userTrainLessonId", SelrizaApp.getAppobj().getUserTrainLessonId());
        }
        params.addBodyParameter("mobileType", "3");
        Log.i("计时器时间", SelrizaApp.getAppobj().getRecoder_time());
        // isFirst is "1" only when the recorder shows zero time in either the "00:00:00" or the
        // "00:00" form and the mapped type is not "1". For example, recorder "00:00" with type "3"
        // gives "1", and any non-zero time gives "0". A null recorder time throws on the first
        // equals.
        params.addBodyParameter("isFirst", ((SelrizaApp.getAppobj().getRecoder_time().equals("00:00:00") ||
                "00:00".equals(SelrizaApp.getAppobj().getRecoder_time()))
                && !type.equals("1")) ? "1" : "0");
        params.addBodyParameter("userTrainId",
                String.valueOf(SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().getUserTrainId()));
        params.addBodyParameter("imgBase64", imgStr);
        // Adds a Range header with an empty byte range to this request only.
        params.setHeader("Range", "bytes=");
        Log.i("人像验证===", "userTrainLessonId===" + trainLessonId + ",orgCode=" + userinfo.getUserTranInfo().getOrgCode()
                + ",idCard=" + userinfo.getIdCard() + ",projectId=" + userinfo.getUserTranInfo().getProjectId() + ",type=" + type);
        // Serialises the whole RequestParams object with Gson for logging, which includes the
        // base64 image.
        Log.i("人像验证参数==", "==" + (new Gson()).toJson(params));
        Log.i("上传照片", userinfo.getUserTranInfo().getUserTrainLessonId());
        HttpUtil.getInstance().post(
                SelrizaSave.getProjectHost(SelrizaApp.getAppobj()
                        .getBaseContext()) + "/face/validate?", params,
                callback);
    }

    public void commitApply(RequestCallBack<String> callback) {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("idCard", SelrizaApp.getAppobj()
                .getUserinfo().getIdCard());
        // faceLogId comes from the app's stored update-face log id, so the face upload that sets
        // it has to happen before this apply call.
        params.addQueryStringParameter("faceLogId", SelrizaApp.getAppobj().getUpdateFaceLogId());
        // The type is "1" when the stored face URL is exactly the empty string and "2" otherwise,
        // so a null face URL also counts as "2".
        params.addQueryStringParameter("type", "".equals(SelrizaApp.getAppobj()
                .getUserinfo().getFaceUrl()) ? "1" : "2");
        Log.i("人像申请接口路径====", "url====" + "/user/face/apply");
        httpUtil.post(SelrizaSave.getProjectHost(SelrizaApp.getAppobj().getBaseContext()) + "/user/face/apply", params, callback);
    }

    public void commitAudit(RequestCallBack<String> callback) {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("idCard", SelrizaApp.getAppobj()
                .getUserinfo().getIdCard());
        // Only the idCard is sent; the server works out the audit state from the user.
        httpUtil.post(SelrizaSave.getProjectHost(SelrizaApp.getAppobj().getBaseContext()) + "/user/audit", params, callback);
    }

    /**
     * 获得考试id
     *
     * @param callback
     */
    public void getExamId(RequestCallBack<String> callback) {
        Log.i("userTrainId", SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().getUserTrainId() + ", " + SelrizaApp.getAppobj().getFaceLogId());
        // Both ids are put straight into the URL string instead of a RequestParams, and the post
        // is made through the overload that takes no params.
        String userTrainId = "" + SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().getUserTrainId();
        String faceLogId = SelrizaApp.getAppobj().getFaceLogId();
        String getUrl = SelrizaSave.getProjectHost(SelrizaApp.getAppobj().getBaseContext()) + "/save/invalid/user/train/exam?" +
                "userTrainId=" + userTrainId + "&&faceLogId=" + faceLogId;
        httpUtil.post(getUrl, callback);
    }

    /**
     * 刷新记录
     */
    public void getRefreshRecord(RequestCallBack<String> callback) {
        RequestParams params = new RequestParams();
        // Like most calls below, this reads userTrainId from the session and throws if no user or
        // train info is loaded.
        String userTrainId = "" + SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().getUserTrainId();
        Log.i("刷新记录", "userTrainId===" + userTrainId);
        params.addQueryStringParameter("userTrainId", userTrainId);
        httpUtil.post(SelrizaSave.getProjectHost(SelrizaApp.getAppobj().getBaseContext()) + "/refresh/record", params, callback);
    }

    /**
     * 上传时间异常日志
     *
     * @param type 日志内容
     */
    public void putTimeException(String content, RequestCallBack<String> callback) {
        RequestParams params = new RequestParams();
        // The version sent is the fixed string "43", and mobileType is fixed at "1", not taken
        // from the device.
        String userTrainId = "" + SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().getUserTrainId();
        Log.i("上传错误日志", "userTrainId===" + userTrainId + "==content==" + content + ",==version==" + 43);
        params.addQueryStringParameter("userTrainId", userTrainId);
        params.addQueryStringParameter("content", content);
        params.addQueryStringParameter("mobileType", "1");
        params.addQueryStringParameter("version", "43");
        // This log goes to a fixed literal host, not the per-project host or Constant.HOSTSERVER.
        httpUtil.post("http://test.mobile.example" + "/mobile/error/log", params, callback);
    }

    public void putExceptionLog(String type, String contents, String time, String url, RequestCallBack<String> callback) {
        Gson gson = new Gson();
        RequestParams params = new RequestParams();
        // The training info is dereferenced without a null check, so a missing user or train info
        // throws before anything is sent.
        UserTrainInfo trainInfo = SelrizaApp.getAppobj().getUserinfo().getUserTranInfo();
        String userTrainId = "" + trainInfo.getUserTrainId();
        // A blank or "null"/"NULL" contents value is sent as "0". For example, "" and "NULL" both
        // become "0", while "12" is sent as "12".
        String trainTimes = "".equals(contents) || "null".equals(contents) || "NULL".equals(contents) ? "0" : contents;
        // The whole training config is sent as a JSON string so the server can see the settings
        // the client was using.
        params.addQueryStringParameter("config", gson.toJson(trainInfo.getConfig()));
        // Arguments map to differently named fields: type is sent as contents, the contents
        // argument as trainTimes, and time as errors.
        params.addQueryStringParameter("contents", type);
        params.addQueryStringParameter("trainTimes", trainTimes);
        params.addQueryStringParameter("url", url);
        params.addQueryStringParameter("userAgent", TelephoneUtil.getPhoneAgent());
        params.addQueryStringParameter("userTrainId", userTrainId);
        params.addQueryStringParameter("errors", time);
        httpUtil.post(Constant.HOSTSERVER + "/" + "debug/log", params, callback);
    }

    /**
     * 获取学习环节
     *
     * @param callback
     */
    public void getLessonPhase(RequestCallBack<String> callback) {
        String userTrainId = "" + SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().getUserTrainId();
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("userTrainId", userTrainId);
        // Returns the phases for the session's training record; getLessonSection then needs one of
        // their trainLessonId values.
        httpUtil.post(SelrizaSave.getProjectHost(SelrizaApp.getAppobj().getBaseContext()) + "/find/train/lesson/phase", params, callback);
    }

    /**
     * 获得某个环节的单元
     *
     * @param trainLessonId
     * @param callback
     */
    public void getLessonSection(String trainLessonId, RequestCallBack<String> callback) {

        String userTrainId = "" + SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().getUserTrainId();
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("userTrainId", userTrainId);
        // trainLessonId picks the phase whose units are returned, and the training record always
        // comes from the session.
        params.addQueryStringParameter("trainLessonId", trainLessonId);
        httpUtil.post(SelrizaSave.getProjectHost(SelrizaApp.getAppobj().getBaseContext()) + "/find/train/lesson", params, callback);
    }

    public void getContinueLesson(RequestCallBack<String> callback) {
        // isStart is 1 only when the recorder reads exactly "00:00:00"; unlike uploadFaceImage,
        // the short "00:00" form gives 0 here.
        int isStart = SelrizaApp.getAppobj().getRecoder_time().equals("00:00:00") ? 1 : 0;
        String userTrainId = "" + SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().getUserTrainId();
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("userTrainId", userTrainId);
        params.addQueryStringParameter("isStart", String.valueOf(isStart));
        httpUtil.post(SelrizaSave.getProjectHost(SelrizaApp.getAppobj().getBaseContext()) + "/continue/learn", params, callback);
    }

    /**
     * 获取已经完成的视频
     *
     * @param trainLessonId 单元id
     * @param callback
     */
    public void getLessonSectionRecord(String trainLessonId, String isCrossUnit, RequestCallBack<String> callback) {
        String userTrainId = "" + SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().getUserTrainId();
        RequestParams params = new RequestParams();
        // The same exact "00:00:00" test marks whether timing has started, so progress requests
        // made before the first tick send isStart=1.
        int isStart = SelrizaApp.getAppobj().getRecoder_time().equals("00:00:00") ? 1 : 0;
        params.addQueryStringParameter("userTrainId", userTrainId);
        params.addQueryStringParameter("trainLessonId", trainLessonId);
        // isCrossUnit is passed through unchanged as a string.
        params.addQueryStringParameter("isCrossUnit", isCrossUnit);
        params.addQueryStringParameter("isStart", String.valueOf(isStart));
        httpUtil.post(SelrizaSave.getProjectHost(SelrizaApp.getAppobj().getBaseContext()) + "/find/train/lesson/progress", params, callback);
    }

    /**
     * 获取视频上次播放的进度
     */
    public void getLessonProgress(String lessonId, String lastLessonId, String lastLessonProgress, RequestCallBack callBack) {
        String userTrainId = "" + SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().getUserTrainId();
        RequestParams params = new RequestParams();
        // Repeats the recorder-time test so the server knows whether this is the first play of the
        // session.
        int isStart = SelrizaApp.getAppobj().getRecoder_time().equals("00:00:00") ? 1 : 0;
        params.addQueryStringParameter("userTrainId", userTrainId);
        params.addQueryStringParameter("lessonId", lessonId);
        // The previous lesson id and its progress travel with the new lesson id, so the server can
        // record where the last video stopped while returning the new one's resume point.
        params.addQueryStringParameter("lastLessonId", lastLessonId);
        params.addQueryStringParameter("lastLessonProgress", lastLessonProgress);
        params.addQueryStringParameter("isStart", String.valueOf(isStart));
        httpUtil.post(SelrizaSave.getProjectHost(SelrizaApp.getAppobj().getBaseContext()) + "/get/video/last/play/time", params, callBack);
    }

    /**
     * 获取考试信息
     */
    public void getExamInfo(final RequestCallBack callback) {
        RequestParams params = new RequestParams();
        int learnExamType = SelrizaApp.getAppobj().getLearnExamType();
        // The parameter is named userTrainIds but carries the single session userTrainId as a
        // string.
        params.addQueryStringParameter("userTrainIds", "" + SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().getUserTrainId());
        params.addQueryStringParameter("learnExamType", String.valueOf(learnExamType));
        httpUtil.post(SelrizaSave.getProjectHost(SelrizaApp.getAppobj().getBaseContext()) + "/find/all/exam/message", params, callback);
    }

    /**
     * 获取是否可以模拟考试
     *
     * @param regionType
     */
    public void canExam(String regionType, final RequestCallBack callback) {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("userTrainId", "" + SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().getUserTrainId());
        params.addQueryStringParameter("regionType", regionType);
        // Only the session training record and the caller's region type are sent.
        httpUtil.post(SelrizaSave.getProjectHost(SelrizaApp.getAppobj().getBaseContext()) + "/taxi/can/exam", params, callback);
    }

    /**
     * 自主选学完成
     */
    public void onSelfFinish(final RequestCallBack back) {
        RequestParams params = new RequestParams();
        // The lesson id comes from the app's stored value, not an argument, so it must be set
        // before the user finishes a self-selected lesson.
        params.addQueryStringParameter("userTrainLessonId", SelrizaApp.getAppobj().getUserTrainLessonId());
        httpUtil.post(SelrizaSave.getProjectHost(SelrizaApp.getAppobj().getBaseContext()) + "/self/finish", params, back);
    }

    /**
     * 新增记录
     *
     * @param record record
     * @param back
     */
    public void addPracticeRecord(PracticeRecordAdd record, final RequestCallBack back) {
        RequestParams params = new RequestParams();
        // Every field comes from the caller's record except learnExamType, which is always taken
        // from the app at call time.
        params.addQueryStringParameter("userTrainId", record.getUserTrainId());
        params.addQueryStringParameter("idCard", record.getIdCard());
        params.addQueryStringParameter("realName", record.getRealName());
        params.addQueryStringParameter("mobile", record.getMobile());
        params.addQueryStringParameter("orgCode", record.getOrgCode());
        params.addQueryStringParameter("orgName", record.getOrgName());
        params.addQueryStringParameter("sourceType", record.getSourceType());
        params.addQueryStringParameter("projectId", record.getProjectId());
        params.addQueryStringParameter("subjectId", record.getSubjectId());
        params.addQueryStringParameter("categoryId", record.getCategoryId());
        params.addQueryStringParameter("kind", record.getKind());
        params.addQueryStringParameter("learnExamType", String.valueOf(SelrizaApp.getAppobj().getLearnExamType()));
        httpUtil.post(SelrizaSave.getProjectHost(SelrizaApp.getAppobj().getBaseContext()) + "/add/practice/record", params, back);
    }

    /**
     * 添加题目
     *
     * @param id   记录id
     * @param list 多个题目
     */
    public void addPracticeDetail(String id, List<PracticeDetail> list, int result, final RequestCallBack back) {
        RequestParams params = new RequestParams();
        Gson gson = new Gson();
        PracticeVo practiceVo = new PracticeVo();
        practiceVo.setPracticeId(id);
        // The detail list, the result index and the mode are wrapped in one PracticeVo and sent as
        // a JSON body.
        practiceVo.setPracticeDetailAddFormList(list);
        practiceVo.setIndex(result);
        practiceVo.setLearnExamType(SelrizaApp.getAppobj().getLearnExamType());
        try {
            // Explicit UTF-8 keeps non-ASCII text intact. The content type is set to JSON
            // separately so the server parses the body as JSON instead of form data.
            params.setBodyEntity(new StringEntity(gson.toJson(practiceVo), "UTF-8"));
            params.setContentType("application/json");
            Log.i("新增题url==", SelrizaSave.getProjectHost(SelrizaApp.getAppobj().getBaseContext()) + "/add/practice/detail");
            httpUtil.post(SelrizaSave.getProjectHost(SelrizaApp.getAppobj().getBaseContext()) + "/add/practice/detail", params, back);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * 结束练习
     *
     * @param id 记录id
     */
    public void stopPracticeRecord(String id, final RequestCallBack back) {
        RequestParams params = new RequestParams();
        Gson gson = new Gson();
        PracticeVo practiceVo = new PracticeVo();
        // Only the practice id and mode are set; the detail list and index keep PracticeVo's
        // defaults in the JSON sent to the update endpoint.
        practiceVo.setPracticeId(id);
        practiceVo.setLearnExamType(SelrizaApp.getAppobj().getLearnExamType());
        Log.i("结束练习", "url=" + SelrizaSave.getProjectHost(SelrizaApp.getAppobj().getBaseContext()) + "/update/practice/detail");
        try {
            Log.i("结束练习", "params=" + gson.toJson(practiceVo));
            params.setBodyEntity(new StringEntity(gson.toJson(practiceVo), "UTF-8"));
            params.setContentType("application/json");
            httpUtil.post(SelrizaSave.getProjectHost(SelrizaApp.getAppobj().getBaseContext()) + "/update/practice/detail", params, back);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取最后一条记录
     *
     * @param record record
     * @param back
     */
    public void getLastPractice(ExerciseRecordVo record, final RequestCallBack back) {
        RequestParams params = new RequestParams();
        // The record's userTrainId, categoryId and kind select which practice is looked up, and
        // learnExamType narrows it to the current mode.
        params.addQueryStringParameter("userTrainId", record.getUserTrainId());
        params.addQueryStringParameter("categoryId", record.getCategoryId());
        params.addQueryStringParameter("kind", record.getKind());
        params.addQueryStringParameter("learnExamType", String.valueOf(SelrizaApp.getAppobj().getLearnExamType()));
        Log.i("最后一条记录param==", "learnExamType=" + SelrizaApp.getAppobj().getLearnExamType() + "," + record.toString());
        Log.i("最后一条记录url==", SelrizaSave.getProjectHost(SelrizaApp.getAppobj().getBaseContext()) + "/last/practice");
        httpUtil.post(SelrizaSave.getProjectHost(SelrizaApp.getAppobj().getBaseContext()) + "/last/practice", params, back);
    }

    /**
     * 删除记录
     */
    public void clearPractice(ExerciseRecordVo record, final RequestCallBack back) {
        RequestParams params = new RequestParams();
        // Uses the same four keys as getLastPractice, so a clear removes exactly the record that
        // call would return.
        params.addQueryStringParameter("userTrainId", record.getUserTrainId());
        params.addQueryStringParameter("categoryId", record.getCategoryId());
        params.addQueryStringParameter("kind", record.getKind());
        params.addQueryStringParameter("learnExamType", String.valueOf(SelrizaApp.getAppobj().getLearnExamType()));
        httpUtil.post(SelrizaSave.getProjectHost(SelrizaApp.getAppobj().getBaseContext()) + "/clear/practice", params, back);
    }

    /**
     * 是否能模拟考试
     */
    public void getExamValidate(String userTrainId, String subId, String kind, final RequestCallBack back) {
        RequestParams params = new RequestParams();
        // Unlike the other practice calls, this one sends no learnExamType; only the three
        // arguments are sent.
        params.addQueryStringParameter("userTrainId", userTrainId);
        params.addQueryStringParameter("subId", subId);
        params.addQueryStringParameter("kind", kind);
        Log.i("是否能模拟考试", "userTrainId=" + userTrainId + "&subId=" + subId + "&kind=" + kind);
        Log.i("是否能模拟考试url==", SelrizaSave.getProjectHost(SelrizaApp.getAppobj().getBaseContext()) + "/exam/validate");
        httpUtil.post(SelrizaSave.getProjectHost(SelrizaApp.getAppobj().getBaseContext()) + "/exam/validate", params, back);
    }

    /**
     * 获取已完成题目
     */
    public void getPracticeFinishedList(ExerciseRecordVo record, final RequestCallBack back) {
        RequestParams params = new RequestParams();
        // Same key set as getLastPractice and clearPractice, applied to the list of finished
        // questions.
        params.addQueryStringParameter("userTrainId", record.getUserTrainId());
        params.addQueryStringParameter("categoryId", record.getCategoryId());
        params.addQueryStringParameter("kind", record.getKind());
        params.addQueryStringParameter("learnExamType", String.valueOf(SelrizaApp.getAppobj().getLearnExamType()));
        httpUtil.post(SelrizaSave.getProjectHost(SelrizaApp.getAppobj().getBaseContext()) + "/practice/finished", params, back);
    }

    /**
     * 首页新闻
     *
     * @return
     */
    public Disposable getHomeNews(SimpleCallBack<String> callBack) {
        HttpParams map = new HttpParams();
        // A project state of 1 selects the first product code; any other stored state, including
        // an unset one, selects the second.
        if (SelrizaSave.getProjectState(SelrizaApp.getAppobj().getBaseContext()) == 1) {
            map.put("productCode", "prod_jiapeixuetang");
        } else {
            map.put("productCode", "prod_sxjiapeixuetang");
        }
        map.put("usePositionType", "2");
        // Asks for 20 headlines for usePositionType "2" in one request, with no paging.
        map.put("count", "20");
        // EasyHttp builds a GET on the news host with the params as the query string, and the
        // returned Disposable lets the caller cancel the call when its screen goes away.
        return EasyHttp.<String>get("api/home/news").baseUrl(Constant.HOSTSERVER_TBATB)
                .params(map)
                .addConverterFactory(GsonConverterFactory.create())
                .execute(callBack);
    }

    /**
     * 获取新闻栏目
     *
     * @param callBack
     * @return
     */
    public Disposable getNewsClazz(CallBack<List<NewsClazz>> callBack) {
        HttpParams map = new HttpParams();
        // mobileFlag "1" is always sent alongside the same product choice as getHomeNews.
        map.put("mobileFlag", "1");
        if (SelrizaSave.getProjectState(SelrizaApp.getAppobj().getBaseContext()) == 1) {
            map.put("productCode", "prod_jiapeixuetang");
        } else {
            map.put("productCode", "prod_sxjiapeixuetang");
        }
        return EasyHttp.<List<NewsClazz>>get("api/student/news/clazz").baseUrl(Constant.HOSTSERVER_TBATB)
                .params(map)
                .addConverterFactory(GsonConverterFactory.create()) // 指定Json解析器
                .execute(callBack);
    }

    /**
     * 获取新闻列表
     *
     * @param clazzId
     * @param currentPage
     * @param callBack
     * @return
     */
    public Disposable getNewsPage(String clazzId, int currentPage, CallBack<List<MainItem>> callBack) {
        HttpParams map = new HttpParams();
        map.put("newsClazzId", clazzId);
        map.put("currentPage", currentPage + "");
        // Pages of five items are requested. currentPage is sent as given, so the caller sets
        // where numbering starts.
        map.put("pageSize", "5");
        return EasyHttp.<List<MainItem>>get("api/student/news/page").baseUrl(Constant.HOSTSERVER_TBATB)
                .params(map)
                .addConverterFactory(GsonConverterFactory.create()) // 指定Json解析器
                .execute(callBack);
    }

    /**
     * 获取首页菜单参数
     *
     * @param callBack
     * @return
     */
    public Disposable getHomeMenuParams(SimpleCallBack<String> callBack) {
        HttpParams map = new HttpParams();
        // This and the remaining methods check each session object for null and send empty strings
        // instead of throwing, so they can run before login.
        UserInfo info = SelrizaApp.getAppobj().getUserinfo();

        UserTrainInfo trainInfo = info == null ?
                null : info.getUserTranInfo();
        // With no user or no train info, userTrainId is sent as "".
        String userTrainId = trainInfo == null ? "" : trainInfo.getUserTrainId() + "";

        map.put("userTrainId", userTrainId);
        Log.i("getHomeMenuParams", "userTrainId=" + userTrainId);
        Log.i("getHomeMenuParams", "url=" + Constant.GET_HOME_MENU_RESOURCE);
        // The full URL is passed to get(), so no separate baseUrl is set here, unlike the other
        // EasyHttp calls.
        return EasyHttp.<String>get(Constant.HOSTSERVER + Constant.GET_HOME_MENU_RESOURCE).params(map)
                .addConverterFactory(GsonConverterFactory.create())
                .execute(callBack);
    }

    /**
     * 获取更新后的用户信息
     *
     * @param callBack
     * @return
     */
    public Disposable getMobile(SimpleCallBack<UserInfo> callBack) {
        HttpParams map = new HttpParams();
        UserInfo info = SelrizaApp.getAppobj().getUserinfo();
        // An absent user sends an empty userId instead of failing.
        map.put("userId", info == null ? "" : info.getUserId());
        // The reply is converted by Gson straight into a UserInfo for the callback.
        return EasyHttp.<UserInfo>get("get/user/info").baseUrl(Constant.HOSTSERVER + "/").params(map)
                .addConverterFactory(GsonConverterFactory.create())
                .execute(callBack);
    }

    /**
     * 获取电子签名
     *
     * @param isLast
     * @param usePeriod
     * @param callBack
     * @return
     */
    public Disposable getSignature(int isLast, String usePeriod, CallBack<Signature> callBack) {
        HttpParams map = new HttpParams();
        UserInfo info = SelrizaApp.getAppobj().getUserinfo();
        // cardNo and type fall back to "" when no user is loaded.
        map.put("cardNo", info == null ? "" : info.getIdCard());
        // orgCode is added only when a user exists. With no user the key is missing altogether,
        // and with a user but no train info it is "".
        if (info != null) {
            UserTrainInfo trainInfo = info.getUserTranInfo();
            map.put("orgCode", trainInfo == null ? "" : trainInfo.getOrgCode());
        }
        // isLast is sent as its decimal string, for example 1 becomes "1".
        map.put("isLast", String.valueOf(isLast));
        map.put("usePeriod", usePeriod);
        map.put("type", info == null ? "" : info.getIdentityCode());
        return EasyHttp.<Signature>get("get/user/signature").baseUrl(Constant.HOSTSERVER + "/").params(map)
                .addConverterFactory(GsonConverterFactory.create())
                .execute(callBack);
    }

    /**
     * Saves a signature image by posting a JSON body instead of query parameters.
     */
    public Disposable addSignature(String imageBase64, String userSignatureId, SimpleCallBack<String> callBack) {
        // A LinkedHashMap keeps the keys in insertion order, so the JSON fields come out in the
        // order written below.
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        UserInfo info = SelrizaApp.getAppobj().getUserinfo();
        map.put("cardNo", info == null ? "" : info.getIdCard());
        if (info != null) {
            UserTrainInfo trainInfo = info.getUserTranInfo();
            // orgCode and subjectId are present only when a user is loaded, each defaulting to ""
            // when train info is missing.
            map.put("orgCode", trainInfo == null ? "" : trainInfo.getOrgCode());
            map.put("subjectId", trainInfo == null ? "" : trainInfo.getSubjectId());
        }
        // String.valueOf turns a null userSignatureId into the text "null" rather than leaving the
        // field empty.
        map.put("selfId", String.valueOf(userSignatureId));

        map.put("type", info == null ? "" : info.getIdentityCode());
        map.put("applyClient", TelephoneUtil.getPhoneAgent());
        map.put("imageBase64", imageBase64);

        // upJson sends the serialised map as the request body of this POST to the main server.
        return EasyHttp.<String>post("user/signature/save")
                .baseUrl(Constant.HOSTSERVER + "/")
                .upJson(new Gson().toJson(map))
                .addConverterFactory(GsonConverterFactory.create())
                .execute(callBack);
    }

    /**
     * 获取新的电子证书
     *
     * @param idCard
     * @param callBack
     * @return
     */
    public Disposable getNewEduCert(String docId, CallBack<SignNew> callBack) {
        HttpParams map = new HttpParams();
        // The docId argument is sent as selfId.
        map.put("selfId", docId);
        // The certificate is fetched from the news host rather than the main server, and the reply
        // is parsed into a SignNew.
        return EasyHttp.<SignNew>get("api/news/edu/cert").baseUrl(Constant.HOSTSERVER_TBATB)
                .params(map)
                .addConverterFactory(GsonConverterFactory.create())
                .execute(callBack);
    }
}
