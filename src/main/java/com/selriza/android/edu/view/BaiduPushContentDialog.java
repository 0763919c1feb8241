/*
 * Builds a white rounded dialog entirely in code: a bold title, a scrollable body, a one-pixel
 * divider and an OK text button that dismisses it. The constructor assembles the views and sizes
 * the window once, while showDialog later fills the body kept in tvContent and shows it, so one
 * instance can be shown again with new text. Tapping outside closes it too.
 */
package com.selriza.android.edu.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.selriza.android.R;

/**
 * 推送消息内容对话框：从通知栏打开应用时显示推送的正文。
 */
public class BaiduPushContentDialog extends Dialog {

    /**
     * Kept as a field because the body text is only known when showDialog runs, after
     * construction.
     */
    private TextView tvContent;

    public BaiduPushContentDialog(Activity context) {
        super(context, R.style.LoadProgressDialog);
        float density = context.getResources().getDisplayMetrics().density;
        // Base padding converted from dp to pixels, e.g. 16dp at density 2.0 gives 32 px; halves
        // and three-quarters of it are used below.
        int padding = (int) (16 * density);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(6 * density);
        root.setBackground(bg);

        TextView tvTitle = new TextView(context);
        tvTitle.setText("消息通知");
        tvTitle.setTextColor(Color.parseColor("#333333"));
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        tvTitle.setTypeface(Typeface.DEFAULT_BOLD);
        tvTitle.setGravity(Gravity.CENTER);
        // Half bottom padding here plus half top padding on the body gives one full padding
        // between title and text, e.g. 16 + 16 = 32 px at density 2.0.
        tvTitle.setPadding(padding, padding, padding, padding / 2);
        root.addView(tvTitle, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // A long message scrolls instead of pushing the button off screen.
        ScrollView scrollView = new ScrollView(context);
        tvContent = new TextView(context);
        tvContent.setTextColor(Color.parseColor("#666666"));
        tvContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        // Adds 4dp of extra space to each line; the multiplier 1 keeps the font's normal line
        // height.
        tvContent.setLineSpacing(4 * density, 1f);
        tvContent.setPadding(padding, padding / 2, padding, padding);
        scrollView.addView(tvContent, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Weight 1 lets the text area shrink first when the dialog would be taller than the screen.
        root.addView(scrollView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

        View line = new View(context);
        line.setBackgroundColor(Color.parseColor("#e5e5e5"));
        // The height 1 is raw pixels, not dp, so the divider stays one pixel thick at every
        // density.
        root.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

        TextView tvOk = new TextView(context);
        tvOk.setText("确定");
        tvOk.setTextColor(Color.parseColor("#00abd8"));
        tvOk.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tvOk.setGravity(Gravity.CENTER);
        // Multiplying before dividing keeps integer precision, e.g. 42 * 3 / 4 = 31 where 42 / 4 *
        // 3 would give 30.
        tvOk.setPadding(padding, padding * 3 / 4, padding, padding * 3 / 4);
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        root.addView(tvOk, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        setContentView(root);
        setCanceledOnTouchOutside(true);

        Window window = this.getWindow();
        // Without a window, the default width and gravity of the dialog style stay in effect.
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            // 80% of the screen width, centred.
            lp.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8f);
            lp.gravity = Gravity.CENTER;
            window.setAttributes(lp);
        }
    }

    /**
     * 显示推送内容。Nothing is shown for an empty content or a finishing activity.
     */
    public void showDialog(Activity activity, String content) {
        // Trimming makes whitespace-only content count as empty; returning here leaves any earlier
        // text untouched.
        if (activity == null || activity.isFinishing() || content == null || "".equals(content.trim())) {
            return;
        }
        // The text is set before show, so the first layout already measures the full message.
        tvContent.setText(content);
        show();
    }
}
