/*
 * A popup for picking a whole number from 1 to 99. showPop dims the host activity's window while
 * the popup is shown, and closePop restores full opacity. The OK button is handled by the caller's
 * listener, which reads the choice through getVal.
 */
package com.selriza.android.edu.view;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.PopupWindow;

import com.selriza.android.R;
import com.selriza.android.library.BaseActivity;

public class NumberPickerPop extends PopupWindow {

	BaseActivity context;
	View view;
	private NumberPicker np;
	private Button btnCancel, btnOk;
	/**
	 * Starts at 1 to match the picker's initial value, so getVal returns 1 if the picker is never
	 * moved.
	 */
	int Val = 1;

	public NumberPickerPop(BaseActivity c, View.OnClickListener l) {
		this.context = c;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.number_picker, null);
			np = (NumberPicker) view.findViewById(R.id.np);
			btnCancel = (Button) view.findViewById(R.id.btnCancel);
			btnOk = (Button) view.findViewById(R.id.btnOk);
		}
		np.setMaxValue(99);
		np.setMinValue(1);
		np.setValue(1);

		setContentView(view);
		setOutsideTouchable(true);
		// The width comes from a dimension resource, and the height wraps the picker and its
		// buttons.
		setWidth((int) context.getResources().getDimension(R.dimen.dime300));
		setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);

		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				closePop();
			}
		});
		// A tap outside dismisses the popup too; the window's opacity is restored either way.
		setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				closePop();
			}
		});
		btnOk.setOnClickListener(l);
		np.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				Val = newVal;
			}
		});
	}

	public void closePop() {
		System.out.println("close");
		this.dismiss();
		// Resets the activity window alpha to 1 after dismissing, which undoes the 0.3 dimming
		// applied in showPop.
		WindowManager.LayoutParams lp = context.getWindow().getAttributes();
		lp.alpha = 1f;
		context.getWindow().setAttributes(lp);
	}

	public int getVal() {
		return Val;
	}

	/**
	 * Shows the given popup centred over v, then sets the activity window alpha to 0.3 until
	 * closePop runs.
	 */
	public void showPop(NumberPickerPop np, View v) {
		np.showAtLocation(v, Gravity.CENTER, 0, 0);
		WindowManager.LayoutParams lp = context.getWindow().getAttributes();
		lp.alpha = 0.3f;
		context.getWindow().setAttributes(lp);
	}
}
