/*
 * Lists practice exam records, one row per ExamRecordInfo, with a 1-based sequence number, score,
 * exam type and a colored pass label. Rows are recycled through a viewHider kept in the view tag,
 * and each bind rewrites the texts for the record at that position. The last row additionally
 * shows its closing divider.
 */
package com.selriza.android.edu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selriza.android.R;
import com.selriza.android.edu.entity.ExamRecordInfo;
import com.selriza.android.edu.util.StringUtil;

import java.util.List;

/**
 * 练习历史记录
 */
public class ExamRecordAdapter extends BaseAdapter {


    private List<ExamRecordInfo> arrayList;
    private Context context;

    public ExamRecordAdapter(Context context, List<ExamRecordInfo> list) {
        arrayList = list;
        this.context = context;
    }


    @Override
    public int getCount() {
        // The list must be non-null, since its size is read with no guard.
        return arrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return arrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ExamRecordInfo examRecordInfo = arrayList.get(position);
        viewHider hider = null;
        if (convertView == null) {
            convertView = LinearLayout.inflate(context, R.layout.item_exam_record, null);
            hider = new viewHider();
            hider.tvExamNum = (TextView) convertView.findViewById(R.id.tvExamNum);
            hider.tvExamType = (TextView) convertView.findViewById(R.id.tvExamType);
            hider.tvExamScore = (TextView) convertView.findViewById(R.id.tvExamScore);
            hider.tvIsPass = (TextView) convertView.findViewById(R.id.tvIsPass);
            hider.viewLast = convertView.findViewById(R.id.viewLast);
            convertView.setTag(hider);
        } else {
            hider = (viewHider) convertView.getTag();
        }
        // Java evaluates left to right, so position + 1 is added before concatenation. For
        // example, position 0 displays "1", not "01".
        hider.tvExamNum.setText(position + 1 + "");
        // The score is turned into a string, passed through StringUtil.subZeroAndDot, and then 分
        // is appended.
        hider.tvExamScore.setText(StringUtil.subZeroAndDot(examRecordInfo.getExamScore() + "") + "分");
        hider.tvExamType.setText(examRecordInfo.getExamType());
        //0是不及格 1是及格
        if (examRecordInfo.getIsPass() == 0) {
            // Any isPass value other than 0 falls to the else branch and is shown as passed.
            hider.tvIsPass.setText("未通过");
            hider.tvIsPass.setTextColor(context.getResources().getColor(R.color.c_ff4a4a));
        } else {
            hider.tvIsPass.setText("通过");
            hider.tvIsPass.setTextColor(context.getResources().getColor(R.color.c_10ad6a));
        }
        // The divider is shown only for the final position. For example, with 5 records only
        // position 4 shows it.
        if (position == arrayList.size() - 1) {
            hider.viewLast.setVisibility(View.VISIBLE);
        }
        // The record is kept on the type view's tag, so code holding that view can get the record
        // back.
        hider.tvExamType.setTag(arrayList.get(position));
        return convertView;
    }

    class viewHider {
        private TextView tvExamNum; //序号
        private TextView tvExamScore;//考试成绩
        private TextView tvExamType;//考试类型
        private TextView tvIsPass;//是否通过
        private View viewLast;//最后一个分割线
    }

}
