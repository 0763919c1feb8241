/*
 * Sends a suggestion or a complaint. The submit button trims the text, refuses empty input with a
 * toast, turns the radio choice into a type, shows a progress dialog and posts through
 * APIClient.commitFeedBack. The shared callBack removes the dialog first in both outcomes, closes
 * the screen when the JSON reply has success true, and otherwise shows the reply's msg while the
 * screen stays open for another try.
 */
package com.selriza.android.edu.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioGroup;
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

/**
 * 投诉与建议
 */
public class FeedBackActivity extends BaseActivity {

    private EditText etFeedBack;
    private RadioGroup rgFeedBackType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        ((Button) findViewById(R.id.btnNavigationTitle)).setText("投诉与建议");
        etFeedBack = (EditText) findViewById(R.id.etFeedBack);
        rgFeedBackType = (RadioGroup) findViewById(R.id.rgFeedBackType);
        ((ImageButton) findViewById(R.id.imgBtnNavigationLeft)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppManager.getInstance().finishActivity(FeedBackActivity.this);
            }
        });
        findViewById(R.id.btnSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = etFeedBack.getText().toString().trim();
                if ("".equals(content)) {
                    ToastUtil.showToast(FeedBackActivity.this, "请输入内容", Toast.LENGTH_SHORT);
                    return;
                }
                // 1 建议，2 投诉
                String type = rgFeedBackType.getCheckedRadioButtonId() == R.id.rbComplaint ? "2" : "1";
                // The dialog is removed in both onSuccess and onFailure.
                showProgressDialog("提交中...");
                new APIClient().commitFeedBack(type, content, callBack);
            }
        });
    }

    /**
     * A field initializer, so the callback exists before onCreate runs and one instance serves
     * every submit.
     */
    RequestCallBack<String> callBack = new RequestCallBack<String>() {
        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            removeProgressDialog();
            try {
                JSONObject obj = new JSONObject(responseInfo.result);
                // optBoolean gives false when "success" is missing, so such a reply takes the msg
                // branch; a missing msg then shows an empty toast.
                if (obj.optBoolean("success")) {
                    showToast("提交成功，感谢您的反馈！");
                    AppManager.getInstance().finishActivity(FeedBackActivity.this);
                } else {
                    showToast(obj.optString("msg"));
                }
            } catch (JSONException e) {
                // A reply that is not JSON only prints the trace; the dialog is already gone and
                // the screen stays open.
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            // Also removes the dialog, so the submit button can be pressed again after a network
            // failure.
            removeProgressDialog();
            Log.i("投诉与建议", msg);
            showToast("网络连接失败，请稍后再试");
        }
    };
}
