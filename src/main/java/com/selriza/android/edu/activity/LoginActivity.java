/*
 * Logs in with account and password and sends the user on according to the number of trainings.
 * onCreate refills the last username from SelrizaSave, takes idCard from the intent or else from
 * the saved NamePwd, wires login and forget-password, shows the forced-logout message and checks
 * for updates. login validates the fields and posts through APIClient.commitLoginData with a
 * LoginCallBack holding the username. A successful reply is kept as UserInfo in SelrizaSave and
 * SelrizaApp before any navigation: several trainings open SelectProjectActivity, one training
 * with the first-retest flag shows the retest dialog, and otherwise the main screen opens.
 */
package com.selriza.android.edu.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.selriza.android.R;
import com.selriza.android.edu.SelrizaApp;
import com.selriza.android.edu.SelrizaSave;
import com.selriza.android.edu.dao.APIClient;
import com.selriza.android.edu.entity.NamePwd;
import com.selriza.android.edu.entity.UserInfo;
import com.selriza.android.edu.entity.UserTrainInfo;
import com.selriza.android.edu.entity.UserTrainInfoConfig;
import com.selriza.android.edu.util.RetestDialogUtil;
import com.selriza.android.edu.util.TelephoneUtil;
import com.selriza.android.edu.util.UIHelper;
import com.selriza.android.edu.util.UpdateController;
import com.selriza.android.library.AppManager;
import com.selriza.android.library.BaseActivity;
import com.selriza.android.library.ToastUtil;
import com.selriza.android.library.exception.HttpException;
import com.selriza.android.library.http.ResponseInfo;
import com.selriza.android.library.http.callback.RequestCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录页面
 */
public class LoginActivity extends BaseActivity {

    private EditText etUserName;
    private EditText etPassword;
    private Button btnLogin;
    private TextView tvForgetPwd;
    /**
     * The activity itself, used where a Context is needed.
     */
    private Context context;
    /**
     * Used only as the forget-password fallback when the account field is empty.
     */
    private String idCard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        context = LoginActivity.this;
        etUserName = (EditText) findViewById(R.id.etUserName);
        etPassword = (EditText) findViewById(R.id.etPassword);
        btnLogin = (Button) findViewById(R.id.btnLogin);
        tvForgetPwd = (TextView) findViewById(R.id.tvForgetPwd);

        // 上次登录的用户名回填
        NamePwd namePwd = SelrizaSave.getNamePwd(context);
        etUserName.setText(namePwd.getUsername());
        idCard = getIntent().getStringExtra("idCard");
        // A non-empty intent extra wins over the saved id card.
        if (idCard == null || "".equals(idCard)) {
            idCard = namePwd.getIdCard();
        }

        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
        tvForgetPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 重设密码按身份证号进行，未登录过时以输入的账号为准
                String account = etUserName.getText().toString().trim();
                Intent intent = new Intent(context, ReSetPwdActivity.class);
                // With an empty account field the stored idCard is sent; with "abc" typed, "abc"
                // is sent instead.
                intent.putExtra("idCard", "".equals(account) ? idCard : account);
                startActivity(intent);
            }
        });

        // 被强制退出时（type 2）显示带过来的提示信息
        String msg = getIntent().getStringExtra("msg");
        // getIntExtra defaults to 0, so the dialog appears only when the caller set type 2 and a
        // non-empty msg.
        if (getIntent().getIntExtra("type", 0) == 2 && msg != null && !"".equals(msg)) {
            showOneButtonDialog(this, false, "注意", msg, "确定", new MyCallback() {
                @Override
                public void onclick() {
                }
            });
        }
        new UpdateController(this).checkUpdateInfo(false);
    }

    private void login() {
        String userName = etUserName.getText().toString().trim();
        // The password is trimmed too, so surrounding spaces never reach the server.
        String password = etPassword.getText().toString().trim();
        if ("".equals(userName)) {
            ToastUtil.showToast(context, "请输入账号", Toast.LENGTH_SHORT);
            return;
        }
        if ("".equals(password)) {
            ToastUtil.showToast(context, "请输入密码", Toast.LENGTH_SHORT);
            return;
        }
        showProgressDialog("登录中...");
        // The username is fixed at the moment of the click, so editing the field during the
        // request does not change what gets saved.
        new APIClient().commitLoginData(userName, password, TelephoneUtil.getVersion(), new LoginCallBack(userName), this);
    }

    private class LoginCallBack extends RequestCallBack<String> {
        private final String userName;

        LoginCallBack(String userName) {
            this.userName = userName;
        }

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            removeProgressDialog();
            try {
                JSONObject obj = new JSONObject(responseInfo.result);
                // A refused login shows the server's msg in a dialog and leaves the screen open;
                // nothing is saved.
                if (!obj.optBoolean("success")) {
                    showOneButtonDialog(LoginActivity.this, true, "系统提示", obj.optString("msg"), "确定", new MyCallback() {
                        @Override
                        public void onclick() {
                        }
                    });
                    return;
                }
                JSONObject data = obj.getJSONObject("data");
                UserInfo userInfo = new UserInfo(data);
                // A login with no trainings stops here as well, before anything is saved, so no
                // user is stored or set on the app.
                if (userInfo.getUserTrainDtoInfoList().size() == 0) {
                    showToast("当前账号没有培训项目");
                    return;
                }
                // 默认选中服务器给出的当前培训，没有则为第一个
                userInfo.setSelectId(0);
                userInfo.setSelectByCurrentId();
                // Saved before navigation so the next screens can read the user from storage as
                // well as from SelrizaApp.
                SelrizaSave.saveUserJson(context, data.toString());
                NamePwd namePwd = new NamePwd();
                namePwd.setUsername(userName);
                namePwd.setIdCard(userInfo.getIdCard());
                namePwd.setSelectId(userInfo.getSelectId());
                // The saved username is what onCreate refills next time, and selectId keeps the
                // chosen training.
                SelrizaSave.saveNamePwd(context, namePwd);
                SelrizaApp.getAppobj().setUserinfo(userInfo);

                UserTrainInfo trainInfo = userInfo.getUserTranInfo();
                // Passed on to whichever screen comes next rather than shown here.
                String loginMsg = trainInfo.getLoginSuccessMsg();
                // With more than one training the user picks one on SelectProjectActivity, and the
                // login screen is closed.
                if (userInfo.getUserTrainDtoInfoList().size() > 1) {
                    Intent intent = new Intent(context, SelectProjectActivity.class);
                    intent.putExtra("fromslect", "login");
                    intent.putExtra("loginMsg", loginMsg);
                    startActivity(intent);
                    AppManager.getInstance().finishActivity(LoginActivity.this);
                    return;
                }
                UserTrainInfoConfig config = trainInfo.getConfig();
                // A null config counts as no retest; this path leaves the login screen open behind
                // the retest dialog.
                if (config != null && config.getIs_show_first_retest() == 1) {
                    RetestDialogUtil.showRetestDialog(context, 1, loginMsg);
                } else {
                    UIHelper.toMain(context, 4, loginMsg);
                    AppManager.getInstance().finishActivity(LoginActivity.this);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                showToast("返回数据异常");
            }
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            // Removes the dialog so the user can try again after a network failure.
            removeProgressDialog();
            Log.i("登录失败", msg);
            showToast("网络连接失败，请稍后再试");
        }
    }
}
