/*
 * Shows a safety-responsibility agreement as HTML in a WebView, then collects a handwritten
 * signature that is uploaded as a Base64 PNG. Two panels share the screen: the agreement panel,
 * and the drawing panel. The drawing panel appears after the user scrolls the agreement to its end
 * and taps the signature button, or at once when an "id" extra asks to change an existing
 * signature. onCreate binds views, fills the header from the intent and the signed-in user, wires
 * listeners and only then requests the agreement, so a non-empty server title replaces the local
 * one. Confirming a drawn signature opens a dialog whose submit button saves, downscales, encodes
 * and sends the image.
 */
package com.selriza.android.edu.activity.signature;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selriza.android.R;
import com.selriza.android.edu.SelrizaApp;
import com.selriza.android.edu.dao.ApiUtil;
import com.selriza.android.edu.dao.signature.SafeSignatureNet;
import com.selriza.android.edu.dao.signature.SignNew;
import com.selriza.android.edu.entity.UserInfo;
import com.selriza.android.edu.entity.UserTrainInfo;
import com.selriza.android.edu.util.HhmmssTimeUtil;
import com.selriza.android.edu.util.ReadImgToBinaryUtil;
import com.selriza.android.edu.util.StringUtil;
import com.selriza.android.edu.view.ScroollWebView;
import com.selriza.android.edu.view.ShapeTextView;
import com.selriza.android.library.AppManager;
import com.selriza.android.library.BaseActivity;
import com.selriza.android.library.ToastUtil;
import com.selriza.android.library.view.MyDialog;
import com.selriza.android.library.view.draw.HandSignView;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.IOException;

/**
 * @Description: 签名协议
 */
public class SignatureAgreementActivity extends BaseActivity implements View.OnClickListener {

    /**
     * One fixed file in the app's own external files directory (set at each save), shared by every
     * instance. Each save overwrites it, and the submit step reads it back from this path.
     */
    public static String path;

    @BindView(R.id.imgBtnNavigationLeft)
    ImageButton imgBtnNavigationLeft;
    @BindView(R.id.btnNavigationTitle)
    Button btnNavigationTitle;
    @BindView(R.id.ll_signature_agreement)
    LinearLayout llSignatureAgreement;
    @BindView(R.id.tv_party_a)
    TextView tvPartyA;
    @BindView(R.id.tv_party_b)
    TextView tvPartyB;
    @BindView(R.id.web)
    ScroollWebView web;
    @BindView(R.id.stv_signature)
    ShapeTextView stvSignature;
    @BindView(R.id.draw_view)
    HandSignView drawView;//签名
    @BindView(R.id.tv_promit)
    TextView tvPromit;
    @BindView(R.id.btn_clear)
    Button btnClear;
    @BindView(R.id.ll_hand_draw)
    LinearLayout llHandDraw;
    @BindView(R.id.stv_prev)
    ShapeTextView stvPrev;
    @BindView(R.id.stv_sure)
    ShapeTextView stvSure;

    /**
     * Both are read from intent extras in initView and may be null. A null or empty id selects the
     * new-agreement flow; any other value selects the edit-signature flow and is sent with the
     * upload.
     */
    String docId = "";
    String id = "";
    UserInfo userInfo;
    UserTrainInfo userTrainInfo;

    /**
     * Collects the Disposable of each network call so onDestroy can hand them all back in one
     * place.
     */
    ApiUtil apiUtil = new ApiUtil();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.signature_agreement);
        ButterKnife.bind(this);
        initView();
        registerListener();
        // Runs after initView so docId has already been read from the intent.
        getNewEduCert();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both network calls in this class register their Disposable with apiUtil, so they are
        // released here when the screen is destroyed.
        if (apiUtil != null) {
            apiUtil.unDispose();
        }
    }


    @Override
    public void onBackPressed() {
        // Leaves through AppManager instead of the default back handling; stvPrev in the edit flow
        // calls this too.
        AppManager.getInstance().finishActivity();
    }

    private void initView() {
        docId = getIntent().getStringExtra("docId");
        id = getIntent().getStringExtra("id");
        userInfo = SelrizaApp.getAppobj().getUserinfo();
        // When userTrainInfo is null, the title and party lines keep whatever text the layout
        // gives them.
        userTrainInfo = userInfo.getUserTranInfo();
        if (StringUtil.isNullOrEmpty(id)) {
            if (userTrainInfo != null) {
                // The stv_prev branch of onClick rebuilds this same title when the user returns
                // from the drawing panel.
                btnNavigationTitle.setText(HhmmssTimeUtil.getYear() + "年度" + userTrainInfo.getOrgName() + "安全生产目标责任书");
                tvPartyA.setText("甲方：" + userTrainInfo.getOrgName());
                tvPartyB.setText("乙方：" + userInfo.getUserName());
            }
            llHandDraw.setVisibility(View.GONE);
            llSignatureAgreement.setVisibility(View.VISIBLE);
        } else {
            btnNavigationTitle.setText("修改签名");
            stvPrev.setText("取消");
            llHandDraw.setVisibility(View.VISIBLE);
            llSignatureAgreement.setVisibility(View.GONE);
        }
    }

    private void registerListener() {
        imgBtnNavigationLeft.setOnClickListener(this);
        web.setOnCustomScroolChangeListener(new ScroollWebView.ScrollInterface() {
            @Override
            public void onSChanged(int l, int t, int oldl, int oldt) {
                // The signature button gets its colour and this activity as click listener only
                // here or in onContentChange, so it stays inert until the bottom is reached. The
                // gap is scaled content height minus the viewport's bottom edge: content 1000 at
                // scale 2 gives 2000, height 800 plus scrollY 1180 gives 1980, and the gap of 20
                // is within the 30-pixel margin.
                if (web.getContentHeight() * web.getScale() - (web.getHeight() + web.getScrollY()) <= 30) {
                    Log.i("registerListener", "SignatureAgreementActivity WebView滑动到了底端");
                    stvSignature.setDefaultColor(ContextCompat.getColor(SignatureAgreementActivity.this, R.color.G1));
                    stvSignature.setOnClickListener(SignatureAgreementActivity.this);
                }
            }

            @Override
            public void onContentChange(int contentHeight) {
                // No margin here; this fires when the loaded content already fits without
                // scrolling, e.g. a scaled height of 700 in an 800-high view at scrollY 0 gives
                // -100.
                if (web.getContentHeight() * web.getScale() - (web.getHeight() + web.getScrollY()) <= 0) {
                    stvSignature.setDefaultColor(ContextCompat.getColor(SignatureAgreementActivity.this, R.color.G1));
                    stvSignature.setOnClickListener(SignatureAgreementActivity.this);
                }
            }
        });
        stvPrev.setOnClickListener(this);
        stvSure.setOnClickListener(this);
        btnClear.setOnClickListener(this);
        drawView.setHandWriteInterface(new HandSignView.HandWriteInterface() {
            @Override
            public void onStartWrite(boolean isDraw) {
                // The prompt is hidden while the pad reports a drawing and shown again otherwise,
                // for example after clear.
                if (isDraw) {
                    tvPromit.setVisibility(View.GONE);
                } else {
                    tvPromit.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgBtnNavigationLeft:/*返回键*/
                AppManager.getInstance().finishActivity();
                break;
            case R.id.btn_clear:
                drawView.clear();
                break;
            // Reached only after one of the scroll callbacks has attached this listener.
            case R.id.stv_signature:
                btnNavigationTitle.setText("签字确认");
                llSignatureAgreement.setVisibility(View.GONE);
                llHandDraw.setVisibility(View.VISIBLE);
                break;
            case R.id.stv_prev:
                // In the new-agreement flow this restores the agreement panel and its title; in
                // the edit flow the agreement was never shown, so the screen is left instead.
                if (StringUtil.isNullOrEmpty(id)) {
                    llSignatureAgreement.setVisibility(View.VISIBLE);
                    llHandDraw.setVisibility(View.GONE);
                    if (userTrainInfo != null) {
                        btnNavigationTitle.setText(HhmmssTimeUtil.getYear() + "年度" + userTrainInfo.getOrgName()
                                + "安全生产目标责任书");
                    }
                } else {
                    onBackPressed();
                }
                break;
            case R.id.stv_sure:
                // The upload can only start from the dialog, and the dialog opens only when the
                // pad reports a signature.
                if (drawView.isSign()) {
                    showConfirmSubmitDialog();
                } else {
                    ToastUtil.showToast(SignatureAgreementActivity.this, "您还没有签名", Toast.LENGTH_SHORT);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 获取协议内容
     */
    private void getNewEduCert() {
        Disposable disposable = SafeSignatureNet.getInstance().getNewEduCert(this, docId,
                new SafeSignatureNet.INewEduCertResult() {
                    @Override
                    public void getNewEduCertResult(SignNew model) {
                        // Content and title are applied independently; an empty field leaves what
                        // is already on screen.
                        if (!StringUtil.isNullOrEmpty(model.getContent())) {
                            web.loadDataWithBaseURL(null, model.getContent(),
                                    "text/html", "utf-8", null);
                        }
                        if (!StringUtil.isNullOrEmpty(model.getTitle())) {
                            btnNavigationTitle.setText(model.getTitle());
                        }
                    }
                });
        apiUtil.addDispose(disposable);
    }

    //显示确认对话框
    ImageView ivClose;
    ShapeTextView stvSubmit;
    ShapeTextView stvCancel;

    private void showConfirmSubmitDialog() {
        // The dialog's views are looked up in the inflated layout, not the activity, and the
        // fields are reassigned each time a dialog is built.
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_draw_sign, null ,false);
        ivClose = view.findViewById(R.id.iv_close);
        stvSubmit = view.findViewById(R.id.stv_submit);
        stvCancel = view.findViewById(R.id.stv_cancel);
        final MyDialog dialog = new MyDialog(this, view, R.style.LoadProgressDialog);
        // Touching outside does not close it; the cancel and submit buttons dismiss it.
        dialog.setCanceledOnTouchOutside(false);
        if (!dialog.isShowing()) {
            dialog.show();
        }
        stvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        stvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                // The dialog is closed before the upload starts.
                addSignature();
            }
        });

    }

    /**
     * 提交签名图片
     */
    private void addSignature() {
        try {
            // Fixed file name under the app-specific external files directory, overwritten on each
            // submit.
            path = getExternalFilesDir(null).getAbsolutePath() + File.separator + "qm.png";
            drawView.save(path, true, 10, false);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // inSampleSize 2 halves each dimension while decoding, so an 800×400 signature becomes
            // 400×200, a quarter of the pixels, before Base64 encoding.
            options.inSampleSize = 2;
            String picStr = ReadImgToBinaryUtil.imgToBase64(null,
                    BitmapFactory.decodeFile(path, options), null);
            Log.i("签名图片", picStr + "");
            // id is the intent extra, so in the new-agreement flow a null or empty value is sent.
            Disposable disposable = SafeSignatureNet.getInstance().addSignature(SignatureAgreementActivity.this, picStr, id);
            apiUtil.addDispose(disposable);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
