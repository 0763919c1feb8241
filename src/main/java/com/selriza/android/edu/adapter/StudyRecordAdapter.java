/*
 * Lists study records as numbered rows with their training content. When the logged-in user's
 * training config enables study detail, each row also shows the study time in minutes. The config
 * is read from the application object on every bind, so a change shows on the next redraw. Holders
 * are kept in view tags, and each title view carries its record as a tag.
 */
package com.selriza.android.edu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selriza.android.R;
import com.selriza.android.edu.SelrizaApp;
import com.selriza.android.edu.entity.StudyRecordInfo;

import java.util.List;

/**
 * className StudyRecordAdapter
 */
public class StudyRecordAdapter extends BaseAdapter {
    private Context context;
    private List<StudyRecordInfo> infos;

    public StudyRecordAdapter(Context context, List<StudyRecordInfo> infos) {
        this.context = context;
        this.infos = infos;
    }


    @Override
    public int getCount() {
        // The list must be non-null, since size() is called on it directly.
        return infos.size();
    }

    @Override
    public Object getItem(int position) {
        return infos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        StudyRecordInfo info = infos.get(position);
        ViewHider holder = null;
        if (convertView == null) {
            convertView = LinearLayout.inflate(context,
                    R.layout.item_study_record, null);
            holder = new ViewHider();
            holder.tvStudyNum = (TextView) convertView.findViewById(R.id.tvStudyNum);
            holder.tvStudyTime = (TextView) convertView.findViewById(R.id.tvStudyTime);
            holder.tvStudyTitle = (TextView) convertView.findViewById(R.id.tvStudyTitle);
            holder.viewLast = convertView.findViewById(R.id.viewLast);
            convertView.setTag(holder);
        } else {
            holder = (ViewHider) convertView.getTag();
        }

        // Row numbers are 1-based, so position 0 shows "1".
        holder.tvStudyNum.setText(position + 1 + "");
        holder.tvStudyTitle.setText(info.getTrainContent());
        // A config value of 1 shows the time, and any other value hides it. Because both branches
        // set visibility, recycled rows are reset either way.
        int isShow = SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().getConfig().getIS_STUDY_DETAIL();
        if (isShow == 1) {
            holder.tvStudyTime.setVisibility(View.VISIBLE);
            holder.tvStudyTime.setText(info.getStudyTimeLength() + "分钟");
        } else {
            holder.tvStudyTime.setVisibility(View.GONE);
        }

        // The trailing view is made visible for the last row only; other rows do not touch it.
        if (position == infos.size() - 1) holder.viewLast.setVisibility(View.VISIBLE);
        holder.tvStudyTitle.setTag(info);

        return convertView;
    }


    class ViewHider {
        TextView tvStudyNum;
        TextView tvStudyTime;
        TextView tvStudyTitle;
        View viewLast;
    }

}
