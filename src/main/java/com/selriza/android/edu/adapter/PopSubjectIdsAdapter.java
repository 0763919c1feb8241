/*
 * Feeds a grid of numbered question cells, one per entry of the isRight state array, labelled from
 * 1. The from flag picks the style: "0" greys answered entries and highlights the current position
 * in blue with white text, while "1" colours each cell by its correctness code. setCurrenPosition
 * moves the highlight but does not refresh the view, so callers redraw afterwards.
 */
package com.selriza.android.edu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selriza.android.R;

public class PopSubjectIdsAdapter extends BaseAdapter {

    private Context context;
    private String[] isRight = new String[]{};
    private int currenPosition = 0;
    /**
     * Style selector. "0" is the answering screen and "1" is after-class practice; any other value
     * leaves only the number label set.
     */
    private String from = "";

    public PopSubjectIdsAdapter(Context context, String[] isRight, int currenPosition, String from) {
        super();
        this.context = context;
        this.isRight = isRight;
        this.currenPosition = currenPosition;
        this.from = from;
    }

    @Override
    public int getCount() {
        return null == isRight ? 0 : isRight.length;
    }

    @Override
    public Object getItem(int position) {
        return null == isRight ? null : isRight[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (null == convertView) {
            convertView = LayoutInflater.from(context)
                    .inflate(R.layout.item_subjects_ids, null);
        }

        TextView textView = (TextView) convertView.findViewById(R.id.tvSubjectId);
        //设置标记位
        textView.setText((position + 1) + "");
        // A position beyond the array still shows its number but gets no colour or background.
        if (null != isRight && isRight.length > position) {
            String state = isRight[position];
            if (from.equals("0")) {//在答题界面
                // An entry counts as answered when it is non-null, non-empty and not "-1".
                // Answered entries turn grey and the rest turn black.
                System.out.println("state==" + state);
                //判断是否回答过
                if (null != state && !"".equals(state) && !"-1".equals(state)) {
                    textView.setTextColor(context.getResources().getColor(R.color.c_cacaca));//灰色
                } else {
                    textView.setTextColor(context.getResources().getColor(R.color.black));
                }

                // The current cell overrides the grey or black text. Other cells clear their
                // background with resource 0, which also removes a highlight left on a recycled
                // view.
                if (currenPosition == position) {
                    textView.setBackgroundResource(R.drawable.option_blue);
                    textView.setTextColor(context.getResources().getColor(R.color.c_ffffff));
                } else {
                    textView.setBackgroundResource(0);
                }
            } else if (from.equals("1")) {//在做课后练习
                textView.setTextColor(context.getResources().getColor(R.color.c_ffffff));
                if (state.equals("0")) {//要判断是否正确，1：正确；0错误；-1：未回答，不正确
                    textView.setBackgroundResource(R.drawable.exam_error_selector);
                } else if (state.equals("1")) {
                    textView.setBackgroundResource(R.drawable.exam_ture_selector);
                } else {
                    textView.setBackgroundResource(R.drawable.exam_undo_selector);
                }
            }
        }
        return convertView;
    }

    public void setCurrenPosition(int currenPosition) {
        this.currenPosition = -1;
        this.currenPosition = currenPosition;
    }

}
