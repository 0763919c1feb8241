/*
 * Shows one toast at a time: each shown message is handled on the main thread, where it cancels
 * the toast held in the static field and replaces it.
 */
package com.selriza.android.library;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Toast 提示：新的提示替换还在显示的上一条，避免排队。
 */
public class ToastUtil
{
	private static Toast toast;

	/**
	 * @param context 上下文，为 null 时不提示
	 * @param msg     提示内容，为 null 时不提示
	 * @param time    Toast.LENGTH_LONG（1）为长提示，其他为短提示
	 */
	public static void showToast(Context context, final String msg, int time)
	{
		if (context == null || msg == null)
		{
			return;
		}
		// The application context keeps the static toast from holding an activity.
		final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		// LENGTH_SHORT is 0 and LENGTH_LONG is 1, so a value such as 2000 gives a short toast.
		final int duration = time == Toast.LENGTH_LONG ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
		if (Looper.myLooper() == Looper.getMainLooper())
		{
			show(appContext, msg, duration);
		} else
		{
			new Handler(Looper.getMainLooper()).post(new Runnable()
			{
				@Override
				public void run()
				{
					show(appContext, msg, duration);
				}
			});
		}
	}

	private static void show(Context context, String msg, int duration)
	{
		if (toast != null)
		{
			toast.cancel();
		}
		toast = Toast.makeText(context, msg, duration);
		toast.show();
	}
}
