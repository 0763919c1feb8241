/*
 * Shows a face-verification example whose prompt text has an inline icon in place of a
 * placeholder, and relays the outcome of a face check back to its caller. Re-certification
 * launches the check, and any result that returns is forwarded with result code 20 plus isPass and
 * msg, after which this screen finishes. The back key also returns code 20, with isPass false and
 * a message. TheoryExercisesActivity reads this code 20 result in its onActivityResult.
 */
package com.selriza.android.edu.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selriza.android.R;
import com.selriza.android.edu.util.UIHelper;
import com.selriza.android.library.AppManager;
import com.selriza.android.library.BaseActivity;

/**
 * 验证示例
 */
public class VerifivationExamplesActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvVerifyPrompt;
    private String strVerifyPrompt;
    private LinearLayout lyReCertification;
    private ImageButton imgBtnNavigationLeft;
    private Button btnNavigationTitle;
    private Intent intent;
    private String from = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verification_examples);
        initView();
        initText();
    }

    private void initView() {
        tvVerifyPrompt = (TextView) findViewById(R.id.tvVerifyPrompt);
        // The prompt text is captured from the layout here so initText can place the icon in it.
        strVerifyPrompt = tvVerifyPrompt.getText().toString();
        lyReCertification = (LinearLayout) findViewById(R.id.lyReCertification);
        imgBtnNavigationLeft = (ImageButton) findViewById(R.id.imgBtnNavigationLeft);
        btnNavigationTitle = (Button) findViewById(R.id.btnNavigationTitle);

        imgBtnNavigationLeft.setImageResource(R.drawable.back);
        btnNavigationTitle.setText("验证示例");
        imgBtnNavigationLeft.setOnClickListener(this);
        lyReCertification.setOnClickListener(this);
        intent = getIntent();
        from = intent.getStringExtra("from");
        // The caller must pass a non-null "from". The value "verifyExamples" hides the
        // re-certification button, leaving a view-only example.
        if (from.equals("verifyExamples")){
            lyReCertification.setVisibility(View.GONE);
        }
    }

    private void initText() {
        // The layout's prompt text must contain this placeholder, because indexOf returns -1
        // otherwise and the span range would not be valid.
        String imagText = "图片位置";
        // The image span covers exactly the placeholder characters, from start to start + length.
        int start = strVerifyPrompt.indexOf(imagText);
        int end = start + imagText.length();
        SpannableStringBuilder spannableString = new SpannableStringBuilder(strVerifyPrompt);
        Drawable drawable = getResources().getDrawable(R.drawable.ic_blue_verification);
        // ImageSpan draws within the drawable's bounds, so these are set to the icon's intrinsic
        // size before the span is created.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        ImageSpan span = new ImageSpan(drawable);//ImageSpan.ALIGN_BOTTOM 底部对齐
        spannableString.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvVerifyPrompt.setText(spannableString);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgBtnNavigationLeft:// 返回
                AppManager.getInstance().finishActivity(this);
                break;
            case R.id.lyReCertification:// 重新认证
                UIHelper.learnCheckFace(this);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        System.out.println("verif");
        intent = new Intent();
        // Every returning result is forwarded whatever its request or result code. A null data
        // gives isPass false and a null msg.
        boolean isPass = data != null && data.getBooleanExtra("isPass", false);
        String msg = data != null ? data.getStringExtra("msg") : null;
        intent.putExtra("isPass", isPass);
        intent.putExtra("msg", msg);
        setResult(20, intent);
        AppManager.getInstance().finishActivity(VerifivationExamplesActivity.this);

    }

    /**
     * 返回键监听
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Pressing back counts as a failed check, so the caller sees code 20 with isPass false.
        // super.onKeyDown then still runs.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:// 返回键
                intent = new Intent();
                intent.putExtra("isPass", false);
                intent.putExtra("msg", "还未拍照认证。");
                setResult(20, intent);
                AppManager.getInstance().finishActivity(VerifivationExamplesActivity.this);

                break;

        }
        return super.onKeyDown(keyCode, event);
    }
}
