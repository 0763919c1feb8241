/*
 * Shows, for a selected year, whether the user's safety-responsibility agreement is signed, under
 * review, rejected or unsigned, and opens the agreement screen to sign or update it. The year
 * comes first from the launching intent and is replaced by the dropdown's text on each query.
 * onResume and the query button both call getSignature, whose callback stores docId and id,
 * refills the dropdown and switches between the signed and unsigned layouts. In the signed state a
 * second request, getNewEduCert, fills the web view and subtitle. Both requests hand their
 * disposables to apiUtil, and onDestroy calls unDispose on it.
 */
package com.selriza.android.edu.activity.signature;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ad.tibi.lib.util.ImageLoadUtil;
import com.selriza.android.R;
import com.selriza.android.edu.dao.ApiUtil;
import com.selriza.android.edu.dao.signature.SafeSignatureNet;
import com.selriza.android.edu.dao.signature.SignNew;
import com.selriza.android.edu.dao.signature.Signature;
import com.selriza.android.edu.util.StringUtil;
import com.selriza.android.edu.util.UIHelper;
import com.selriza.android.edu.view.ScroollWebView;
import com.selriza.android.edu.view.ShapeTextView;
import com.selriza.android.edu.view.XCDropDownListView;
import com.selriza.android.library.AppManager;
import com.selriza.android.library.BaseActivity;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class SignatureActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.imgBtnNavigationLeft)
    ImageButton imgBtnNavigationLeft;
    @BindView(R.id.btnNavigationTitle)
    Button btnNavigationTitle;

    @BindView(R.id.ll_has_signature)
    LinearLayout llHasSignature;
    @BindView(R.id.tv_signature_tip)
    TextView tvSignatureTip;

    @BindView(R.id.ll_audit_pass)
    LinearLayout llAuditPass;
    @BindView(R.id.ll_no_signature)
    LinearLayout llNoSignature;

    @BindView(R.id.downListView)
    XCDropDownListView downListView;
    @BindView(R.id.tv_query)
    TextView tvQuery;
    @BindView(R.id.tv_update)
    TextView tvUpdate;
    @BindView(R.id.stv_to_signature_agreement)
    ShapeTextView stvToSignatureAgreement;
    @BindView(R.id.tv_reminder)
    TextView tvReminder;
    @BindView(R.id.tv_user_name)
    TextView tvUserName;
    @BindView(R.id.iv_signature)
    ImageView ivSignature;

    @BindView(R.id.tv_audit_pass_des)
    TextView tvAuditPassDes;

    @BindView(R.id.web)
    ScroollWebView web;
    @BindView(R.id.tv_sub_title)
    TextView tvSubTitle;

    /**
     * Year being queried: set from the intent extra, then from the dropdown's text whenever the
     * query button is pressed.
     */
    String usePeriod;
    /**
     * docId and id hold the last signature result's values and are passed to the agreement screen;
     * the rejected and unsigned branches blank them, so that screen then gets empty strings.
     */
    String docId;
    String id;

    /**
     * Collects the disposable of every request started here, so onDestroy can pass them to
     * unDispose in one place.
     */
    ApiUtil apiUtil = new ApiUtil();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.signature);
        ButterKnife.bind(this);
        initView();
        registerListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, including after the agreement screen opened from
        // onClick closes, so the shown state is reloaded each time.
        getSignature();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (apiUtil != null) {
            apiUtil.unDispose();
        }
    }

    @Override
    public void onBackPressed() {
        // Back leaves through AppManager, the same path as the navigation button, instead of the
        // default finish.
        AppManager.getInstance().finishActivity();
    }

    private void initView(){
        btnNavigationTitle.setText("安全生产责任书");

        // Until the first result arrives, the dropdown holds only the year passed in. The
        // signature result then replaces this list with its own.
        usePeriod=getIntent().getStringExtra("usePeriod");
        List<String> yearList = new ArrayList<>();
        yearList.add(usePeriod);
        downListView.setItemsData(yearList, usePeriod);
    }

    private void registerListener(){
        imgBtnNavigationLeft.setOnClickListener(this);
        tvQuery.setOnClickListener(this);
        tvUpdate.setOnClickListener(this);
        stvToSignatureAgreement.setOnClickListener(this);

        web.setOnCustomScroolChangeListener(new ScroollWebView.ScrollInterface() {
            @Override
            public void onSChanged(int l, int t, int oldl, int oldt) {

            }

            @Override
            public void onContentChange(int newContentHeight) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgBtnNavigationLeft:
                AppManager.getInstance().finishActivity();
                break;
            case R.id.tv_query:
                // Reads the year from the dropdown before querying; later onResume refreshes then
                // reuse this year rather than the intent's.
                usePeriod = downListView.getEditText();
                getSignature();
                break;
            case R.id.tv_update:
                // The update link and the sign button open the same screen with the current id and
                // docId.
                UIHelper.toSignatureAgreement(SignatureActivity.this, id, docId);
                break;
            case R.id.stv_to_signature_agreement:
                UIHelper.toSignatureAgreement(SignatureActivity.this, id, docId);
                break;
        }
    }

    /**
     * 查询所选年度安全生产责任书
     */
    private void getSignature(){
        // The callback gets the parsed Signature; a null result returns early and leaves the
        // previous display unchanged.
        Disposable disposable = SafeSignatureNet.getInstance().getSignature(SignatureActivity.this, 1, usePeriod, 1, new SafeSignatureNet.ISignatureResult() {
            @Override
            public void onSignatureResult(Signature result) {

                if (result == null) {
                    return;
                }

                docId=result.getDocId();
                id=result.getId();

                // The result supplies the year list, with usePeriod kept as the shown selection.
                downListView.setItemsData(result.getYearList(usePeriod), usePeriod);
                int auditState=result.getAuditState();
                if(auditState==300){  //已经签过
                    llNoSignature.setVisibility(View.GONE);
                    llHasSignature.setVisibility(View.VISIBLE);
                    String message=result.getDescription();
                    int lastAuditState=result.getLastAuditState();
                    Log.i("签字审核状态","state-"+auditState+",lastAuditState-"+lastAuditState);
                    // The reminder appears only when the last change request is in state 100, 101
                    // or 300; a non-empty server description wins, otherwise each state has its
                    // own fallback. Example: auditState 300, lastAuditState 101 and an empty
                    // description show the rejection fallback.
                    if(lastAuditState==100||lastAuditState==101||lastAuditState==300){
                        if(StringUtil.isNullOrEmpty(message)){
                            if(lastAuditState==300){
                                message="您的修改签名申请，系统已审核通过，责任书签名已更新！";
                            }else if(lastAuditState==101){
                                message="您的修改签名申请，系统已驳回，原因：xxx";
                            }else{
                                message="您的修改签名申请，系统正在审核，请耐心等待或致电客服询问进度！";
                            }
                        }
                        tvReminder.setVisibility(View.VISIBLE);
                        tvReminder.setText("温馨提示："+message);
                    }else{
                        tvReminder.setVisibility(View.GONE);
                    }
                    tvUserName.setText("甲方驾驶员："+result.getRealName());
                    // With no URL the image is not loaded, so ivSignature keeps whatever it showed
                    // before.
                    if(!StringUtil.isNullOrEmpty(result.getStudentImageUrl())){
                        ImageLoadUtil.loadImage(SignatureActivity.this,result.getStudentImageUrl(),ivSignature);
                    }

                    // Only the signed state fetches the agreement body for this docId.
                    getNewEduCert(String.valueOf(result.getDocId()));

                }else{
                    llNoSignature.setVisibility(View.VISIBLE);
                    llHasSignature.setVisibility(View.GONE);
                    if(auditState==101){  //审核被驳回
                        // Clearing both ids means the agreement screen opened from here gets empty
                        // ids instead of the rejected record's.
                        docId="";id="";
                        llAuditPass.setVisibility(View.VISIBLE);
                        tvSignatureTip.setVisibility(View.GONE);
                        // With an empty description, tvAuditPassDes keeps its earlier text.
                        if(!StringUtil.isNullOrEmpty(result.getDescription())){
                            tvAuditPassDes.setText(result.getDescription());
                        }
                        stvToSignatureAgreement.setVisibility(View.VISIBLE);
                    }else {
                        llAuditPass.setVisibility(View.GONE);
                        tvSignatureTip.setVisibility(View.VISIBLE);

                        String message=result.getDescription();

                        // Under review, any server description is replaced by a fixed message and
                        // the sign button is hidden; docId and id keep the values just read.
                        if(auditState==100){ //审核中
                            message="您在此年度签署安全生产目标责任书还未审核通过，请耐心等待或拨打客服电话咨询！";
                            stvToSignatureAgreement.setVisibility(View.GONE);
                        }else{  //未签署
                            // Every other state counts as unsigned: ids are cleared and the server
                            // description is shown, or a fixed prompt when it is empty.
                            docId="";id="";
                            if(StringUtil.isNullOrEmpty(message)){
                                message="您在此年度下还未签署安全生产目标责任书，赶快去签订后参加学习吧！";
                            }
                            stvToSignatureAgreement.setVisibility(View.VISIBLE);
                        }
                        tvSignatureTip.setText(message);
                    }
                }

            }
        });

        // Registering here lets onDestroy release this request through apiUtil.
        if (apiUtil != null) {
            apiUtil.addDispose(disposable);
        }
    }

    private void getNewEduCert(String docId){
        // Hidden first so an earlier title does not stay when the new response has none.
        tvSubTitle.setVisibility(View.GONE);
        Disposable disposable = SafeSignatureNet.getInstance().getNewEduCert(this, docId, new SafeSignatureNet.INewEduCertResult() {
            @Override
            public void getNewEduCertResult(SignNew info) {
                if(!StringUtil.isNullOrEmpty(info.getContent())){
                    // The HTML is loaded with a null base URL, so relative links in it have no
                    // page to resolve against; empty content leaves the web view as it was.
                    web.loadDataWithBaseURL(null, info.getContent(), "text/html", "utf-8", null);
                }
                if(!StringUtil.isNullOrEmpty(info.getTitle())){
                    tvSubTitle.setText(info.getTitle());
                    tvSubTitle.setVisibility(View.VISIBLE);
                }

            }
        });

        if (apiUtil != null) {
            apiUtil.addDispose(disposable);
        }
    }
}
