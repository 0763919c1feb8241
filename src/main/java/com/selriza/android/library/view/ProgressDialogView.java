/*
 * Builds its whole layout in code: a rounded dark panel holding an indeterminate spinner and a
 * message line that stays hidden until setMessage gives it text. Both factory methods use the
 * LoadProgressDialog style. The second one also stores a BackInterface, which changes
 * onBackPressed to dismiss the dialog and then invoke the callback, in place of the default
 * behaviour.
 */
package com.selriza.android.library.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selriza.android.library.R;

/**
 * 加载进度框：转圈 + 描述语。按返回键时，有 {@link BackInterface} 的交给它处理，否则按普通对话框取消。
 */
public class ProgressDialogView extends Dialog
{
	private TextView tvMessage;
	/**
	 * Null unless it was set by the factory that takes a callback; it decides how onBackPressed
	 * behaves.
	 */
	private BackInterface backInterface;

	public ProgressDialogView(Context context, int theme)
	{
		super(context, theme);
		initView(context);
	}

	public static ProgressDialogView createDialog(Context context)
	{
		return new ProgressDialogView(context, R.style.LoadProgressDialog);
	}

	/**
	 * @param backInterface 按返回键时回调（对话框先关闭）
	 */
	public static ProgressDialogView createDialog(Context context, BackInterface backInterface)
	{
		ProgressDialogView dialog = createDialog(context);
		dialog.backInterface = backInterface;
		return dialog;
	}

	private void initView(Context context)
	{
		// All sizes are dp values scaled by density, so the 20 dp padding is 60 px at density 3.
		float density = context.getResources().getDisplayMetrics().density;
		int padding = (int) (20 * density);

		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		layout.setPadding(padding, padding, padding, padding);
		layout.setMinimumWidth((int) (120 * density));
		GradientDrawable background = new GradientDrawable();
		background.setColor(Color.parseColor("#CC000000"));
		background.setCornerRadius(8 * density);
		layout.setBackground(background);

		ProgressBar progressBar = new ProgressBar(context);
		progressBar.setIndeterminate(true);
		layout.addView(progressBar, new LinearLayout.LayoutParams((int) (40 * density), (int) (40 * density)));

		tvMessage = new TextView(context);
		tvMessage.setTextColor(Color.WHITE);
		tvMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		tvMessage.setGravity(Gravity.CENTER);
		// The message starts hidden, so a dialog with no text shows only the spinner.
		tvMessage.setVisibility(View.GONE);
		LinearLayout.LayoutParams messageParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		messageParams.topMargin = (int) (12 * density);
		layout.addView(tvMessage, messageParams);

		setContentView(layout);
		if (getWindow() != null)
		{
			getWindow().getAttributes().gravity = Gravity.CENTER;
		}
	}

	/**
	 * 设置描述语，null 或空串时只显示转圈
	 */
	public void setMessage(String message)
	{
		tvMessage.setText(message);
		tvMessage.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
	}

	@Override
	public void onBackPressed()
	{
		if (backInterface != null)
		{
			// The callback runs even when the dialog was not showing.
			if (isShowing())
			{
				dismiss();
			}
			backInterface.onBack();
		} else
		{
			// Without a callback the standard Dialog behaviour applies, which cancels the dialog
			// when it is cancelable.
			super.onBackPressed();
		}
	}

	/**
	 * 返回键回调
	 */
	public interface BackInterface
	{
		void onBack();
	}
}
