/*
 * Shows the signed-in learner's profile from the app-wide UserInfo and its UserTrainInfo, sends
 * taps on each row to the screen that edits or acts on it, and runs the face-photo update flow.
 * onCreate binds views and reads the user objects, init fills the fields, and setListener points
 * every row at onClick. The face flow runs from a head tap to HeadProtraitDialog, then camera or
 * gallery, crop, a Base64 upload through APIClient, callBack, and finally faceBack, which hands
 * the outcome to UploadFaceUtil. projectState from SelrizaSave decides whether name, mobile and
 * email can be edited. updateFaceNum counts photo attempts across that flow.
 */
package com.selriza.android.edu.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selriza.android.R;
import com.selriza.android.edu.Constant;
import com.selriza.android.edu.SelrizaApp;
import com.selriza.android.edu.SelrizaSave;
import com.selriza.android.edu.dao.APIClient;
import com.selriza.android.edu.entity.UserInfo;
import com.selriza.android.edu.entity.UserTrainInfo;
import com.selriza.android.edu.util.HhmmssTimeUtil;
import com.selriza.android.edu.util.ReadImgToBinaryUtil;
import com.selriza.android.edu.util.UIHelper;
import com.selriza.android.edu.util.UploadFaceUtil;
import com.selriza.android.edu.util.Utils;
import com.selriza.android.edu.view.HeadProtraitDialog;
import com.selriza.android.library.AppManager;
import com.selriza.android.library.BaseActivity;
import com.selriza.android.library.ImageUtil;
import com.selriza.android.library.RoundImageView;
import com.selriza.android.library.ToastUtil;
import com.selriza.android.library.exception.HttpException;
import com.selriza.android.library.http.ResponseInfo;
import com.selriza.android.library.http.callback.RequestCallBack;
import com.selriza.android.library.view.ProgressDialogView;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonalCenterActivity extends BaseActivity implements View.OnClickListener {
    private TextView tvNavigationTitle;
    private ImageButton imgBtnNavigationLeft;
    private RoundImageView rivPersonalCenterHead;
    private TextView orgName;
    private TextView idCard;
    private TextView name;
    private TextView mobile;
    private TextView email;
    private TextView projectName;
    private LinearLayout lyName;
    private LinearLayout lyMobile;
    private LinearLayout lyEmail;
    private LinearLayout lyPayment;
    private LinearLayout lyChangePwd;
    private LinearLayout lyAuthentication;//身份认证
    private LinearLayout lyReview; // 返回复习界面 、 充值续费
    private Button logout;
    /**
     * Set to this activity in init and used for intents, toasts and UIHelper.toMain.
     */
    private Context context;

    private UserInfo userInfo;

    private ImageUtil imageUtil;
    private LinearLayout lyProjectName; // 选择项目
    private ImageView ivName;
    private ImageView ivPhone;
    private ImageView ivEmail;
    private FrameLayout flHeadProtrait;
    /**
     * Request code for the gallery picker; onActivityResult passes the picked Uri on to crop.
     */
    private static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择

    private UserTrainInfo userTrainInfo;

    private Thread thread;

    /**
     * Created in init, dismissed and set to null when an upload reply arrives, and recreated in
     * onActivityResult before the next upload.
     */
    private ProgressDialogView mProgressDialogView;
    /**
     * Raised each time the camera or gallery is opened for a new portrait, and passed to
     * UploadFaceUtil with every upload outcome.
     */
    private int updateFaceNum = 0; // 人像更新次数

    /**
     * Request code for the crop screen; its result carries the cropped bitmap in the data extra.
     */
    private static final int PHOTO_REQUEST_CUT = 3;

    /**
     * Holds the latest portrait dialog so the cancel, camera and album taps can close it; it is
     * given this activity, and those item ids are handled in onClick.
     */
    private HeadProtraitDialog dialog;

    int projectState = 1; //1 正常学习班级, 这个值去 SP 里面取. 作为初始化的依据.


    /**
     * Bound by ButterKnife.bind in onCreate, so it is null before that; shown only when
     * UserTrainInfo marks safe responsibility.
     */
    @BindView(R.id.ll_safe_responsibility)
    LinearLayout llSafeResponsibility;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_center);

        // Must run after setContentView so llSafeResponsibility can be found, and before init,
        // which sets its visibility.
        ButterKnife.bind(this);

        // Both objects are read once here for init and the edit routes, while the head tap and the
        // portrait refresh read the app user again.
        userInfo = SelrizaApp.getAppobj().getUserinfo();
        userTrainInfo = userInfo.getUserTranInfo();

        init();
        setListener();
    }

    private void init() {
        context = PersonalCenterActivity.this;
        tvNavigationTitle = (TextView) findViewById(R.id.btnNavigationTitle);
        tvNavigationTitle.setText(R.string.leftPersonalTitle);

        imgBtnNavigationLeft = (ImageButton) findViewById(R.id.imgBtnNavigationLeft);
        imgBtnNavigationLeft.setImageResource(R.drawable.back);

        flHeadProtrait = (FrameLayout) findViewById(R.id.flHeadProtrait);
        rivPersonalCenterHead = (RoundImageView) findViewById(R.id.rivPersonalCenterHead);
        orgName = (TextView) findViewById(R.id.orgName);
        idCard = (TextView) findViewById(R.id.idCard);
        lyName = (LinearLayout) findViewById(R.id.lyName);
        name = (TextView) findViewById(R.id.name);
        lyMobile = (LinearLayout) findViewById(R.id.lyMobile);
        mobile = (TextView) findViewById(R.id.mobile);
        lyEmail = (LinearLayout) findViewById(R.id.lyEmail);
        email = (TextView) findViewById(R.id.email);
        lyProjectName = (LinearLayout) findViewById(R.id.projectNameLayout);
        projectName = (TextView) findViewById(R.id.projectName);

        lyPayment = (LinearLayout) findViewById(R.id.lyPayment);

        lyChangePwd = (LinearLayout) findViewById(R.id.lyChangePwd);
        lyReview = (LinearLayout) findViewById(R.id.lyReview);
        lyAuthentication = (LinearLayout) findViewById(R.id.lyAuthentication);

        logout = (Button) findViewById(R.id.logout);

        ivName = (ImageView) findViewById(R.id.iv_name);
        ivPhone = (ImageView) findViewById(R.id.iv_phone);
        ivEmail = (ImageView) findViewById(R.id.iv_email);

        mProgressDialogView = ProgressDialogView.createDialog(PersonalCenterActivity.this);
        mProgressDialogView.setMessage("人像上传中，请稍等");
        // A value of 1 means a normal class: the edit icons show and the name, mobile and email
        // rows open the editor. Any other value hides the icons with INVISIBLE, which keeps their
        // space, and onClick ignores those three rows.
        projectState = SelrizaSave.getProjectState(PersonalCenterActivity.this);
        // 正常班级
        if (projectState == 1) {
            setNormalInfoVisible(View.VISIBLE); // 设置控件的显示
        } else { // 其他班级
            setNormalInfoVisible(View.INVISIBLE); // 设置控件的显示
        }
        orgName.setText(userTrainInfo.getOrgName());
        idCard.setText(userInfo.getIdCard());
        name.setText(userInfo.getUserName());
        mobile.setText(userInfo.getMobile());
        // An email stored as the four-letter text null is shown as an empty field.
        if ("null".equals(userInfo.getEmail())) {
            email.setText("");
        } else {
            email.setText(userInfo.getEmail());
        }
        // Project and subject are joined by a hyphen, e.g. Safety and Level 2 give Safety-Level 2.
        projectName.setText(userTrainInfo.getProjectName() + "-" + userTrainInfo.getSubjectName());

        //只有继续教育的学员显示身份认证
        if (Constant.CONTINUESTUDYTRAINID.equals(userTrainInfo.getProjectId())) {
            lyAuthentication.setVisibility(View.VISIBLE);
        } else {
            lyAuthentication.setVisibility(View.GONE);
        }
        if (userTrainInfo.isSafeResponsibility()) {
            llSafeResponsibility.setVisibility(View.VISIBLE);
        } else {
            llSafeResponsibility.setVisibility(View.GONE);
        }
        // The portrait is loaded from the app user's faceUrl and drawn as a rounded image.
        imageUtil = ImageUtil.getInstance(this);
        String faceUrl = SelrizaApp.getAppobj().getUserinfo().getFaceUrl();

        imageUtil.doDisplayImage(rivPersonalCenterHead, faceUrl);
        rivPersonalCenterHead.setType(RoundImageView.TYPE_ROUND);

        // 从学习界面进入且允许更新人像时，直接弹出人像选择框
        if ("studying".equals(getIntent().getStringExtra("from")) && userTrainInfo.getConfig().getIS_UPDATE_USER_FACE() == 1) {

            dialog = new HeadProtraitDialog(this, this);
            dialog.show();
        }

    }

    /**
     * 隐藏姓名，电话，邮箱的修改功能。
     *
     * @param visible View.INVISIBLE or View.VISIBLE
     */
    private void setNormalInfoVisible(int visible) {
        // INVISIBLE hides the edit icons but leaves the row layout in place.
        ivName.setVisibility(visible);
        ivPhone.setVisibility(visible);
        ivEmail.setVisibility(visible);
    }

    /**
     * Every clickable row uses this activity as its listener, so all routing happens in onClick;
     * llSafeResponsibility must already be bound here.
     */
    private void setListener() {
        imgBtnNavigationLeft.setOnClickListener(this);
        lyName.setOnClickListener(this);
        lyChangePwd.setOnClickListener(this);
        lyAuthentication.setOnClickListener(this);

        lyMobile.setOnClickListener(this);
        lyEmail.setOnClickListener(this);

        lyReview.setOnClickListener(this);
        lyPayment.setOnClickListener(this);
        lyProjectName.setOnClickListener(this);
        logout.setOnClickListener(this);

        flHeadProtrait.setOnClickListener(this);
        llSafeResponsibility.setOnClickListener(this);
    }

    /**
     * Handles every row, the navigation button and the portrait dialog's cancel, camera and album
     * items. The back, password, review, project and editable-field routes finish this activity
     * after starting the next screen; the payment, authentication and signature routes leave it
     * open.
     */
    @SuppressWarnings("ConstantConditions")
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.flHeadProtrait:

                // Reads the user from the app again, so the portrait permission is checked against
                // the current config.
                UserInfo userInfo = SelrizaApp.getAppobj().getUserinfo();

                UserTrainInfo userTrainInfo = userInfo.getUserTranInfo();

                if (userTrainInfo.getConfig().getIS_UPDATE_USER_FACE() == 1) {

                    dialog = new HeadProtraitDialog(this, this);
                    dialog.show();
                } else {

                    // When portrait changes are not allowed, a single-button notice replaces the
                    // chooser.
                    showOneButtonDialog(this, false, "", "根据当地政策规定，请到报名点修改注册照。", "确定", null);
                }

                break;

            case R.id.tvCancel:
                if (dialog != null) {
                    dialog.cancel();
                }
                break;
            case R.id.tvPhotograph: // 调用系统相机

                UIHelper.onChangeFacePhoto(this);

                // The counter rises as each capture starts, so UploadFaceUtil can see how many
                // attempts were made.
                updateFaceNum++;
                dialog.cancel();
                break;
            case R.id.tvAlbum: // 从相册中选择
                // Starting the picker throws when no app handles ACTION_PICK for images. The catch
                // shows a toast suggesting the camera and still closes the dialog, and by then the
                // counter has already been raised.
                try {
                    Intent inetm = new Intent(Intent.ACTION_PICK);
                    updateFaceNum++;
                    inetm.setType("image/*");
                    startActivityForResult(inetm, PHOTO_REQUEST_GALLERY);
                    dialog.cancel();
                } catch (Exception e) {
                    Log.i("打开相册异常==", "==============");
                    ToastUtil.showToast(PersonalCenterActivity.this, "打开相册失败，您可以选择相机。", 0);
                    dialog.cancel();
                }

                break;

            case R.id.logout:

                // The cache is cleared first, then the login screen is started before every
                // activity that AppManager tracks is finished.
                Utils.onClearAllCache(PersonalCenterActivity.this);
                Intent intent1 = new Intent(context, LoginActivity.class);
                startActivity(intent1);
                AppManager.getInstance().finishAllActivity();
                break;
            case R.id.imgBtnNavigationLeft:
                // Returns to the main screen through UIHelper.toMain, then finishes this activity;
                // onKeyDown does the same for Back.
                UIHelper.toMain(context, 4, "");
                AppManager.getInstance().finishActivity(this);
                break;
            case R.id.ll_safe_responsibility:
                // Opens the signature screen for the current year taken from HhmmssTimeUtil.
                UIHelper.toSignature(this, HhmmssTimeUtil.getYear());
                break;
            case R.id.lyAuthentication:    //点击身份认证
                intent = new Intent(PersonalCenterActivity.this, CertificateActivity.class);
                startActivity(intent);
                break;
            case R.id.lyChangePwd:    //修改密码
                intent = new Intent(PersonalCenterActivity.this, ModifyPersonalActivity.class);
                // ModifyPersonalActivity receives the current value in name and the field code in
                // from: 0 name, 1 password, 2 mobile, 3 email. The password route sends an empty
                // value.
                intent.putExtra("name", "");
                intent.putExtra("from", "1");
                startActivity(intent);
                AppManager.getInstance().finishActivity(this);
                break;

            case R.id.lyEmail:// 邮箱
                // Email, mobile and name editing open only for projectState 1; otherwise the tap
                // does nothing.
                if (projectState == 1) {
                    intent = new Intent(PersonalCenterActivity.this, ModifyPersonalActivity.class);
                    intent.putExtra("name", email.getText().toString());
                    intent.putExtra("from", "3");
                    startActivity(intent);
                    AppManager.getInstance().finishActivity(this);
                }
                break;
            case R.id.lyMobile:// 手机
                if (projectState == 1) {
                    intent = new Intent(PersonalCenterActivity.this, ModifyPersonalActivity.class);
                    intent.putExtra("name", mobile.getText().toString());
                    intent.putExtra("from", "2");
                    startActivity(intent);
                    AppManager.getInstance().finishActivity(this);
                }
                break;
            case R.id.lyName:// 姓名
                if (projectState == 1) {
                    intent = new Intent(PersonalCenterActivity.this, ModifyPersonalActivity.class);
                    intent.putExtra("name", name.getText().toString());
                    intent.putExtra("from", "0");
                    startActivity(intent);
                    AppManager.getInstance().finishActivity(this);
                }

                break;

            case R.id.lyReview: //返回复习界面
                intent = new Intent(PersonalCenterActivity.this, ReviewOrRechargePaymentActivity.class);
                // from 0 opens review mode and finishes this screen; from 1 below opens payment
                // and keeps this screen on the stack.
                intent.putExtra("from", "0");
                startActivity(intent);
                AppManager.getInstance().finishActivity(this);
                break;

            case R.id.lyPayment: //充值续费
                intent = new Intent(PersonalCenterActivity.this, ReviewOrRechargePaymentActivity.class);
                intent.putExtra("from", "1");
                startActivity(intent);
                break;
            case R.id.projectNameLayout: // 选择项目
                // 如果是离线模式 屏蔽切换班级功能.
                if (!SelrizaApp.getAppobj().isOffline()) {
                    Intent inteselect = new Intent(PersonalCenterActivity.this, SelectProjectActivity.class);
                    inteselect.putExtra("fromslect", "update");
                    startActivity(inteselect);
                    AppManager.getInstance().finishActivity(this);

                } else {

                    new BaseActivity().showToast(this, "离线模式不能切换项目，请登录", Toast.LENGTH_LONG);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The field is cleared before the interrupt, so any later check of thread sees null.
        if (thread != null) {
            Thread tempThread = thread;
            thread = null;
            tempThread.interrupt();
        }
    }

    /**
     * Shared with callBack, which stores the parsed message here before calling faceBack.
     */
    String msg = "";

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Gallery result: the picked image's Uri goes to crop, and a null data intent is ignored.
        if (requestCode == PHOTO_REQUEST_GALLERY) {
            if (data != null) {
                crop(data.getData());
            }
        } else if (requestCode == PHOTO_REQUEST_CUT) {
            if (data != null) {
                // return-data, set in crop, places the cropped bitmap in this extra.
                Bitmap bitmap = data.getParcelableExtra("data");
                // 将图片转成Base64
                String base64 = ReadImgToBinaryUtil.imgToBase64(null, bitmap, null);
                // The dialog is set to null after each reply, so a second upload during the same
                // visit rebuilds it here.
                if (mProgressDialogView == null) {
                    mProgressDialogView = ProgressDialogView.createDialog(PersonalCenterActivity.this);
                    mProgressDialogView.setMessage("人像上传中，请稍等");
                }
                mProgressDialogView.show();
                // The Base64 image and the dialog go to the client, and the reply arrives in
                // callBack.
                APIClient.getInstance().uploadFaceImage(this, "1", "", base64, mProgressDialogView, callBack);
            }
        } else if (18 == resultCode) {
            boolean isPass = data.getBooleanExtra("isPass", false);
            String msg = data.getStringExtra("msg");
            UploadFaceUtil.getInstance().uploadChangeFaceCallback(PersonalCenterActivity.this, isPass, msg, updateFaceNum, new UploadFaceUtil.FaceUploadInterface() {
                @Override
                public void photograph() {
                    UIHelper.onChangeFacePhoto(PersonalCenterActivity.this);
                    updateFaceNum++;
                }

                @Override
                public void displayImage() {
                    imageUtil.doDisplayImage(rivPersonalCenterHead, SelrizaApp.getAppobj().getUserinfo().getFaceUrl());
                }
            });
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // super.onKeyDown still runs after the main screen is opened.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            UIHelper.toMain(context, 4, "");
            AppManager.getInstance().finishActivity(this);
        }

        return super.onKeyDown(keyCode, event);
    }

    // 裁剪
    private void crop(Uri uri) {
        // Asks an app that handles the camera CROP action for a square 1:1 crop scaled to 250 by
        // 250 JPEG, returned inline in the result rather than written to a file.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 250);
        intent.putExtra("outputY", 250);
        intent.putExtra("outputFormat", "JPEG");
        intent.putExtra("noFaceDetection", true); // no face detection
        intent.putExtra("return-data", true);

        // Gives the crop app read and write access to the picked Uri.
        intent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivityForResult(intent, PHOTO_REQUEST_CUT);

    }

    /**
     * Handles the upload reply. Code 1 with a data object takes the pass flag and message from
     * UploadFaceUtil, another code uses the server msg, and JSON that cannot be parsed uses a
     * fixed error text. Both success and failure end in faceBack.
     */
    RequestCallBack<String> callBack = new RequestCallBack<String>() {

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            // The dialog is dismissed only while this activity is still tracked by AppManager,
            // then set to null so the next upload makes a new one.
            if (mProgressDialogView != null && AppManager.getInstance().isActivityExist(PersonalCenterActivity.class)) {
                mProgressDialogView.dismiss();
                mProgressDialogView = null;
            }
            String result = responseInfo.result;
            System.out.println("人像认证==" + result);
            try {
                JSONObject object = new JSONObject(result);

                if (object.optInt("code") == 1) {
                    if (object.has("data") && object.optJSONObject("data") != null) {
                        JSONObject data = object.optJSONObject("data");
                        // The helper returns the flag and the message joined by a comma:
                        // true,saved gives isPass true and msg saved. parseBoolean yields true
                        // only for true in any letter case. Code 1 without a data object leaves
                        // both fields at their previous values.
                        String faceResult = UploadFaceUtil.getInstance().uploadFaceImageCallback(data);
                        String[] split = faceResult.split(",");
                        isPass = Boolean.parseBoolean(split[0]);
                        msg = split[1];
                    }
                } else { // 请求出现服务器异常
                    isPass = false;
                    msg = object.optString("msg");
                }
            } catch (JSONException e) {

                e.printStackTrace();
                isPass = false;
                msg = "请求服务器异常!";

            }

            // 认证回调
            faceBack(isPass, msg);
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            if (mProgressDialogView != null && AppManager.getInstance().isActivityExist(PersonalCenterActivity.class)) {
                mProgressDialogView.dismiss();
                mProgressDialogView = null;
            }

            // 网络请求失败
            faceBack(false, "网络异常，请检查网络！");
        }
    };

    /**
     * Keeps the last parsed result. onSuccess sets it from the data object when code is 1, and
     * clears it on any other code or on a parse error.
     */
    boolean isPass = false;

    /**
     * 换人像 的返回信息，处理是否上传成功。
     */

    public void faceBack(boolean isPass, String msg) {

        // UploadFaceUtil decides what to show from isPass, msg and updateFaceNum. It may call
        // photograph to retry, which here raises the counter and opens the gallery picker, or
        // displayImage, which reloads the portrait from the app user's faceUrl.
        UploadFaceUtil.getInstance().uploadChangeFaceCallback(this, isPass, msg, updateFaceNum, new UploadFaceUtil.FaceUploadInterface() {
            @Override
            public void photograph() { // 跳转到从相册选择
                updateFaceNum++;
                Intent inetm = new Intent(Intent.ACTION_PICK);

                inetm.setType("image/*");
                startActivityForResult(inetm, PHOTO_REQUEST_GALLERY);

            }

            @Override
            public void displayImage() {
                imageUtil.doDisplayImage(rivPersonalCenterHead, SelrizaApp.getAppobj().getUserinfo().getFaceUrl());
            }
        });
    }

}
