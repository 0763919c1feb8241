/*
 * A centred dialog that lists UserTrainInfo entries through a SelectProjectAdapter and passes item
 * taps to the caller's listener. The list is fixed when the dialog is built.
 */
package com.selriza.android.edu.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.selriza.android.R;
import com.selriza.android.edu.adapter.SelectProjectAdapter;
import com.selriza.android.edu.entity.UserTrainInfo;

import java.util.List;

public class SelectProjectDialog extends Dialog {

	private ListView lvSelectProjct;
	private View view;
	private SelectProjectAdapter adapter;

	public SelectProjectDialog(Context context, List<UserTrainInfo> list, AdapterView.OnItemClickListener l) {
		super(context, R.style.LoadProgressDialog);
		// view is always null at this point in a new instance, so each dialog inflates its own
		// layout and list view.
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.dialog_select_project, null);
			lvSelectProjct = (ListView) view.findViewById(R.id.lvSelectProjct);
		}

		adapter = new SelectProjectAdapter(context, list);
		lvSelectProjct.setAdapter(adapter);
		lvSelectProjct.setOnItemClickListener(l);

		setContentView(view);
		Window window = this.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.gravity = Gravity.CENTER;
		window.setAttributes(lp);
	}
}
