/*
 * Connects each view field of SignatureAgreementActivity to its view by id and detaches them
 * again. The constructor looks up every id under a root view, checks it against the field's
 * declared type and assigns it to the activity. unbind clears the back-reference first and then
 * nulls each of those fields, so the same binder cannot be cleared twice.
 */
package com.selriza.android.edu.activity.signature;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selriza.android.R;
import com.selriza.android.edu.view.ScroollWebView;
import com.selriza.android.edu.view.ShapeTextView;
import com.selriza.android.library.view.draw.HandSignView;

public class SignatureAgreementActivity_ViewBinding implements Unbinder {
  private SignatureAgreementActivity target;

  @UiThread
  public SignatureAgreementActivity_ViewBinding(SignatureAgreementActivity target) {
    // Uses the window's decor view as the search root, which holds the layout set by
    // setContentView, so binding must come after that call.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SignatureAgreementActivity_ViewBinding(SignatureAgreementActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws IllegalStateException naming the quoted field when the id is
    // missing or has another type, so a layout lacking one of these views fails here at bind time.
    target.imgBtnNavigationLeft = Utils.findRequiredViewAsType(source, R.id.imgBtnNavigationLeft, "field 'imgBtnNavigationLeft'", ImageButton.class);
    target.btnNavigationTitle = Utils.findRequiredViewAsType(source, R.id.btnNavigationTitle, "field 'btnNavigationTitle'", Button.class);
    target.llSignatureAgreement = Utils.findRequiredViewAsType(source, R.id.ll_signature_agreement, "field 'llSignatureAgreement'", LinearLayout.class);
    target.tvPartyA = Utils.findRequiredViewAsType(source, R.id.tv_party_a, "field 'tvPartyA'", TextView.class);
    target.tvPartyB = Utils.findRequiredViewAsType(source, R.id.tv_party_b, "field 'tvPartyB'", TextView.class);
    target.web = Utils.findRequiredViewAsType(source, R.id.web, "field 'web'", ScroollWebView.class);
    target.stvSignature = Utils.findRequiredViewAsType(source, R.id.stv_signature, "field 'stvSignature'", ShapeTextView.class);
    target.drawView = Utils.findRequiredViewAsType(source, R.id.draw_view, "field 'drawView'", HandSignView.class);
    target.tvPromit = Utils.findRequiredViewAsType(source, R.id.tv_promit, "field 'tvPromit'", TextView.class);
    target.btnClear = Utils.findRequiredViewAsType(source, R.id.btn_clear, "field 'btnClear'", Button.class);
    target.llHandDraw = Utils.findRequiredViewAsType(source, R.id.ll_hand_draw, "field 'llHandDraw'", LinearLayout.class);
    target.stvPrev = Utils.findRequiredViewAsType(source, R.id.stv_prev, "field 'stvPrev'", ShapeTextView.class);
    target.stvSure = Utils.findRequiredViewAsType(source, R.id.stv_sure, "field 'stvSure'", ShapeTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SignatureAgreementActivity target = this.target;
    // A second call finds target already null and fails instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to its views; after this, using any of
    // them in the activity throws NullPointerException.
    target.imgBtnNavigationLeft = null;
    target.btnNavigationTitle = null;
    target.llSignatureAgreement = null;
    target.tvPartyA = null;
    target.tvPartyB = null;
    target.web = null;
    target.stvSignature = null;
    target.drawView = null;
    target.tvPromit = null;
    target.btnClear = null;
    target.llHandDraw = null;
    target.stvPrev = null;
    target.stvSure = null;
  }
}
