/*
 * Shows a caller-supplied view as a dialog in the given theme, sized to 85% of the screen width
 * with its height following the content.
 */
package com.selriza.android.library.view;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * 自定义对话框：显示调用方给出的布局，宽度为屏幕宽度的 85%，高度随内容。
 */
public class MyDialog extends Dialog
{
	public MyDialog(Context context, View layout, int style)
	{
		super(context, style);
		// 同一个 View 只能有一个父布局
		if (layout.getParent() instanceof ViewGroup)
		{
			((ViewGroup) layout.getParent()).removeView(layout);
		}
		setContentView(layout);
		Window window = getWindow();
		if (window != null)
		{
			DisplayMetrics metrics = context.getResources().getDisplayMetrics();
			WindowManager.LayoutParams params = window.getAttributes();
			// For example, a 1080 px wide screen gives a 918 px dialog.
			params.width = (int) (metrics.widthPixels * 0.85f);
			params.height = WindowManager.LayoutParams.WRAP_CONTENT;
			window.setAttributes(params);
		}
	}
}
