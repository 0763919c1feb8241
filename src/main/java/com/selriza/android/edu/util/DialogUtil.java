/*
 * Shows one caller-supplied view in a Dialog: initDialog builds and shows it, and closeDialog
 * dismisses it if it is showing.
 */
package com.selriza.android.edu.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.selriza.android.R;

/**
 * Shows a custom view as a dialog (transparent, no title), 80% of the screen width.
 */
public class DialogUtil {
    private Context context;
    private View view;
    private Dialog dialog;

    public DialogUtil(Context context, View view) {
        this.context = context;
        this.view = view;
    }

    /**
     * 创建并显示对话框; nothing is shown on a finishing activity.
     */
    public void initDialog() {
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        // A new Dialog is built on every call and the field keeps only the latest one, so
        // closeDialog closes just that one.
        dialog = new Dialog(context, R.style.LoadProgressDialog);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            // Pixel width truncated to an int, e.g. a 1080-pixel-wide screen gives 864.
            lp.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8);
            window.setAttributes(lp);
        }
        dialog.show();
    }

    /**
     * 关闭对话框
     */
    public void closeDialog() {
        // Before initDialog, or after it returned early, dialog is null and nothing happens.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
