/*
 * Connects each view field of SignatureActivity to its view in a layout, and clears those fields
 * again. The one-argument constructor searches the activity window's decor view; the two-argument
 * one takes any root view. Each lookup passes the view id, a field description for the error
 * message and the expected class to findRequiredViewAsType. unbind works once: it drops the target
 * reference first, then sets every field to null.
 */
package com.selriza.android.edu.activity.signature;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selriza.android.R;
import com.selriza.android.edu.view.ScroollWebView;
import com.selriza.android.edu.view.ShapeTextView;
import com.selriza.android.edu.view.XCDropDownListView;

public class SignatureActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are set; it becomes null in unbind, which is how a second unbind is
   * detected.
   */
  private SignatureActivity target;

  @UiThread
  public SignatureActivity_ViewBinding(SignatureActivity target) {
    // Searches the whole window, so the activity's content view must already be set;
    // SignatureActivity binds right after setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SignatureActivity_ViewBinding(SignatureActivity target, View source) {
    this.target = target;

    // Each lookup throws, naming the field, when the id is missing from the layout or the view has
    // another class; the first failing line decides which field is reported.
    target.imgBtnNavigationLeft = Utils.findRequiredViewAsType(source, R.id.imgBtnNavigationLeft, "field 'imgBtnNavigationLeft'", ImageButton.class);
    target.btnNavigationTitle = Utils.findRequiredViewAsType(source, R.id.btnNavigationTitle, "field 'btnNavigationTitle'", Button.class);
    target.llHasSignature = Utils.findRequiredViewAsType(source, R.id.ll_has_signature, "field 'llHasSignature'", LinearLayout.class);
    target.tvSignatureTip = Utils.findRequiredViewAsType(source, R.id.tv_signature_tip, "field 'tvSignatureTip'", TextView.class);
    target.llAuditPass = Utils.findRequiredViewAsType(source, R.id.ll_audit_pass, "field 'llAuditPass'", LinearLayout.class);
    target.llNoSignature = Utils.findRequiredViewAsType(source, R.id.ll_no_signature, "field 'llNoSignature'", LinearLayout.class);
    target.downListView = Utils.findRequiredViewAsType(source, R.id.downListView, "field 'downListView'", XCDropDownListView.class);
    target.tvQuery = Utils.findRequiredViewAsType(source, R.id.tv_query, "field 'tvQuery'", TextView.class);
    target.tvUpdate = Utils.findRequiredViewAsType(source, R.id.tv_update, "field 'tvUpdate'", TextView.class);
    target.stvToSignatureAgreement = Utils.findRequiredViewAsType(source, R.id.stv_to_signature_agreement, "field 'stvToSignatureAgreement'", ShapeTextView.class);
    target.tvReminder = Utils.findRequiredViewAsType(source, R.id.tv_reminder, "field 'tvReminder'", TextView.class);
    target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'tvUserName'", TextView.class);
    target.ivSignature = Utils.findRequiredViewAsType(source, R.id.iv_signature, "field 'ivSignature'", ImageView.class);
    target.tvAuditPassDes = Utils.findRequiredViewAsType(source, R.id.tv_audit_pass_des, "field 'tvAuditPassDes'", TextView.class);
    target.web = Utils.findRequiredViewAsType(source, R.id.web, "field 'web'", ScroollWebView.class);
    target.tvSubTitle = Utils.findRequiredViewAsType(source, R.id.tv_sub_title, "field 'tvSubTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SignatureActivity target = this.target;
    // A second unbind throws IllegalStateException instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are cleared, so this binding no longer holds the
    // activity.
    this.target = null;

    // From here on, SignatureActivity code that reads these fields gets null.
    target.imgBtnNavigationLeft = null;
    target.btnNavigationTitle = null;
    target.llHasSignature = null;
    target.tvSignatureTip = null;
    target.llAuditPass = null;
    target.llNoSignature = null;
    target.downListView = null;
    target.tvQuery = null;
    target.tvUpdate = null;
    target.stvToSignatureAgreement = null;
    target.tvReminder = null;
    target.tvUserName = null;
    target.ivSignature = null;
    target.tvAuditPassDes = null;
    target.web = null;
    target.tvSubTitle = null;
  }
}
