/*
 * A centred dialog with three text options: take a photo, pick from the album, or cancel. One
 * caller-supplied click listener receives all three taps, so it has to tell them apart by the
 * clicked view.
 */
package com.selriza.android.edu.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selriza.android.R;

/**
 * 编辑头像 选择 对话框
 */
public class HeadProtraitDialog extends Dialog {

    private View view;
    private TextView tvPhotograph, tvAlbum, tvCancel;

    public HeadProtraitDialog(Context context, View.OnClickListener l) {
        super(context, R.style.LoadProgressDialog);
        // view is always null at this point in a new instance, so the layout is inflated on each
        // construction.
        if (view == null) {
            view = LinearLayout.inflate(context, R.layout.pop_change_head, null);
            tvPhotograph = (TextView) view.findViewById(R.id.tvPhotograph);
            tvAlbum = (TextView) view.findViewById(R.id.tvAlbum);
            tvCancel = (TextView) view.findViewById(R.id.tvCancel);
        }
        tvPhotograph.setOnClickListener(l);
        tvAlbum.setOnClickListener(l);
        tvCancel.setOnClickListener(l);
        setContentView(view);
        
        Window window = this.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
    }

}
