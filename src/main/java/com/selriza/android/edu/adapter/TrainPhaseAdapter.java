/*
 * Shows training phase records as rows, each with the phase name, total, finished and unfinished
 * times, and a finished-state text. Each time value is shown through its string form. Views are
 * cached in a holder stored as the view tag and are filled fresh on every bind.
 */
package com.selriza.android.edu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selriza.android.R;
import com.selriza.android.edu.entity.TrainPhaseRecordInfo;

import java.util.List;

/**
 * className TrainPhaseAdapter
 */
public class TrainPhaseAdapter extends BaseAdapter {
    private Context context;
    private List<TrainPhaseRecordInfo> infos;

    public TrainPhaseAdapter(Context context, List<TrainPhaseRecordInfo> infos) {
        this.context = context;
        this.infos = infos;
    }


    @Override
    public int getCount() {
        // The list must be non-null, since size() is called without a check.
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
        TrainPhaseRecordInfo info = infos.get(position);
        // Inflation and the findViewById lookups happen only when no view is recycled. Otherwise
        // the holder from the tag is reused.
        ViewHider holder = null;
        if (convertView == null) {
            convertView = LinearLayout.inflate(context,
                    R.layout.item_train_phase_record, null);
            holder = new ViewHider();
            holder.tvPhaseName = (TextView) convertView.findViewById(R.id.tvPhaseName);
            holder.tvAllTime = (TextView) convertView.findViewById(R.id.tvAllTime);
            holder.tvCompleteTime = (TextView) convertView.findViewById(R.id.tvCompleteTime);
            holder.tvUnfinishedTime = (TextView) convertView.findViewById(R.id.tvUnfinishedTime);
            holder.tvIsFinish = (TextView) convertView.findViewById(R.id.tvIsFinish);
            holder.viewLast = convertView.findViewById(R.id.viewLast);
            convertView.setTag(holder);
        } else {
            holder = (ViewHider) convertView.getTag();
        }
        holder.tvPhaseName.setText(info.getTrainTermName());
        // The + "" turns the value into a String, so setText shows the value itself. If a getter
        // returned an int, setText(int) would treat it as a resource id.
        holder.tvAllTime.setText(info.getTotalTime() + "");
        holder.tvCompleteTime.setText(info.getFinishedTime() + "");
        holder.tvUnfinishedTime.setText(info.getUnFinishedTime() + "");
        holder.tvIsFinish.setText(info.getIsFinishedValue());
        // Every row, the last included, shows its trailing view.
        holder.viewLast.setVisibility(View.VISIBLE);


        return convertView;
    }


    class ViewHider {
        private TextView tvPhaseName;
        private TextView tvAllTime;
        private TextView tvCompleteTime;
        private TextView tvUnfinishedTime;
        private TextView tvIsFinish;
        private View viewLast;
    }

}
