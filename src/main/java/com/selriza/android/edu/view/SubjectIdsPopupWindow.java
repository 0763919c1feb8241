package com.selriza.android.edu.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.selriza.android.R;
import com.selriza.android.edu.adapter.PopSubjectIdsAdapter;

/**
 * 题号选择弹窗：按题号网格显示各题的作答状态，点击题号跳转到该题。
 * <p>
 * The grid shares the caller's isRight array, so answers recorded into it show the next time the
 * popup opens. from is passed to PopSubjectIdsAdapter ("0" answer screen, "1" after-class
 * practice).
 */
public class SubjectIdsPopupWindow extends PopupWindow {

    Activity context;
    View view;
    private GridView gvSubjectIds;
    private PopSubjectIdsAdapter adapter;

    public SubjectIdsPopupWindow(Activity c, String[] isRight, int currentPos, String from,
                                 AdapterView.OnItemClickListener l) {
        this.context = c;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.pop_subject_ids, null);
            gvSubjectIds = (GridView) view.findViewById(R.id.gv_subject_ids);
        }
        adapter = new PopSubjectIdsAdapter(context, isRight, currentPos, from == null ? "" : from);
        gvSubjectIds.setAdapter(adapter);
        // The caller jumps to position + 1 and closes the popup itself.
        gvSubjectIds.setOnItemClickListener(l);

        setContentView(view);
        setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // A background is needed for taps outside and the back key to dismiss the popup.
        setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
        // Dismissing by a tap outside also has to undo the dimming of showPop.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(1f);
            }
        });
    }

    /**
     * 设置当前题号（从0开始）并刷新网格
     */
    public void setCurrenPosition(int currenPosition) {
        adapter.setCurrenPosition(currenPosition);
        adapter.notifyDataSetChanged();
        if (currenPosition >= 0 && currenPosition < adapter.getCount()) {
            gvSubjectIds.setSelection(currenPosition);
        }
    }

    /**
     * Shows the popup passed in just below the bar holding the anchor (the title bar), full width,
     * and dims the activity window to 70% opacity.
     */
    public void showPop(SubjectIdsPopupWindow pop, View v) {
        if (context.isFinishing()) {
            return;
        }
        View bar = v.getParent() instanceof View ? (View) v.getParent() : v;
        int[] location = new int[2];
        bar.getLocationOnScreen(location);
        pop.adapter.notifyDataSetChanged();
        pop.showAtLocation(v, Gravity.TOP | Gravity.LEFT, 0, location[1] + bar.getHeight());
        setWindowAlpha(0.7f);
    }

    /**
     * This restores the activity's full opacity after showPop dimmed it.
     */
    public void closePop() {
        this.dismiss();
        setWindowAlpha(1f);
    }

    private void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = alpha;
        context.getWindow().setAttributes(lp);
    }
}
