/*
 * Sets window flags on an Activity to draw content behind the status bar and to choose dark or
 * light status bar icons. Both methods do nothing for a null Activity or window.
 */
package com.selriza.android.library.status;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏工具：透明状态栏（内容延伸到状态栏下）与状态栏文字颜色。
 */
public class StateUtils
{
	/**
	 * 状态栏透明，页面内容延伸到状态栏下面
	 */
	public static void transparencyBar(Activity activity)
	{
		if (activity == null || activity.getWindow() == null)
		{
			return;
		}
		Window window = activity.getWindow();
		// From Lollipop on, the translucent flag is cleared, and the layout flags plus a
		// transparent bar color give a clear bar; earlier versions get only the system's
		// translucent tint.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
		{
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			View decorView = window.getDecorView();
			// Existing visibility flags are kept, and only the new bits are added.
			int flags = decorView.getSystemUiVisibility();
			decorView.setSystemUiVisibility(flags | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
					| View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(Color.TRANSPARENT);
		} else
		{
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
	}

	/**
	 * 状态栏文字、图标颜色（Android 6.0 及以上有效）
	 *
	 * @param dark true 为深色文字（用于浅色背景），false 为白色文字
	 */
	public static void setLightStatusBar(Activity activity, boolean dark)
	{
		if (activity == null || activity.getWindow() == null
				|| Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
		{
			return;
		}
		View decorView = activity.getWindow().getDecorView();
		int flags = decorView.getSystemUiVisibility();
		if (dark)
		{
			flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
		} else
		{
			// Clearing only this bit brings back light icons without touching the other flags.
			flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
		}
		decorView.setSystemUiVisibility(flags);
	}
}
