/*
 * Lets a user set a new password for the account named by the idCard extra. Both entries are
 * checked on the device, then sent with commitUpdatePwd, and the reply decides whether the screen
 * closes.
 */
package com.selriza.android.edu.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.selriza.android.R;
import com.selriza.android.edu.dao.APIClient;
import com.selriza.android.library.AppManager;
import com.selriza.android.library.BaseActivity;
import com.selriza.android.library.ToastUtil;
import com.selriza.android.library.exception.HttpException;
import com.selriza.android.library.http.ResponseInfo;
import com.selriza.android.library.http.callback.RequestCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class ReSetPwdActivity extends BaseActivity {

    private TextView tvNavigationTitle;
    private ImageButton imgBtnNavigationLeft;
    private Button btnResetPwd;
    private EditText txtNewPwd;
    private EditText txtNewPwd2;
    private Context context;
    private String idCard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resetpwd);

        context = ReSetPwdActivity.this;
        init();
        // The launching intent must carry extras holding idCard; getExtras returns null when there
        // are none, and this line then throws.
        idCard = getIntent().getExtras().getString("idCard");
        btnResetPwd.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View arg0) {
                String npwd = txtNewPwd.getText().toString().trim();
                String npwd2 = txtNewPwd2.getText().toString().trim();
                // The checks run in order and stop at the first failure: first entry empty,
                // shorter than 6 characters after trimming, second entry empty, then the two
                // entries differ. Both are trimmed first, so abcdef and abcdef with a trailing
                // space match, while abc12 fails on length.
                if ("".equals(npwd)) {
                    ToastUtil.showToast(context, "请输入新密码", Toast.LENGTH_SHORT);
                    return;
                }else{
                    if (npwd.trim().length()<6) {
                        showToast("密码长度至少为6位");
                        return;
                    }
                }

                if ("".equals(npwd2)) {
                    ToastUtil.showToast(context, "请再次输入新密码", Toast.LENGTH_SHORT);
                    return;
                }
                if (!npwd.equals(npwd2)) {
                    ToastUtil.showToast(context, "两次输入的密码不一致", Toast.LENGTH_SHORT);
                    return;
                }

                // The reset sends the id card, no old password, and type 2.
                String oldPwd = null;
                String newPasswd = npwd;
                String type = "2";
                APIClient client = new APIClient();
                client.commitUpdatePwd(idCard, oldPwd, newPasswd, type, requestCallBack);
            }
        });

        imgBtnNavigationLeft.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                AppManager.getInstance().finishActivity(ReSetPwdActivity.this);
            }
        });
    }
    public void init(){
        txtNewPwd = (EditText) findViewById(R.id.txtNewPwd);
        txtNewPwd2 = (EditText) findViewById(R.id.txtNewPwd2);
        btnResetPwd = (Button) findViewById(R.id.btnResetPwd);
        tvNavigationTitle = (TextView) findViewById(R.id.btnNavigationTitle);
        imgBtnNavigationLeft = (ImageButton) findViewById(R.id.imgBtnNavigationLeft);
        tvNavigationTitle.setText("重设密码");
    }

    /**
     * Code 0 shows the server's msg and keeps the screen open; code 1 confirms and closes it; any
     * other code shows a generic error. A JSON parse error and a network failure are only printed,
     * so the user sees no message.
     */
    RequestCallBack<String> requestCallBack = new RequestCallBack<String>(){
        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            String result = responseInfo.result;
            try {
                JSONObject obj = new JSONObject(result);
                if (obj.optInt("code") == 0) {
                    ToastUtil.showToast(context, obj.optString("msg"), Toast.LENGTH_SHORT);
                }else if (obj.optInt("code") == 1) {
                    Log.i("result=", result);
                    showToast("已重置密码，请登录后再学习！");
                    AppManager.getInstance().finishActivity(ReSetPwdActivity.this);
                } else {
                    // 数据返回错误
                    ToastUtil.showToast(context, "返回数据异常", Toast.LENGTH_SHORT);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            System.out.println("resulteeoe=="+msg);
        }
    };
}
