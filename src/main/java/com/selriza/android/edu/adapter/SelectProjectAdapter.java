/*
 * Lists the user's training entries for a project-picker dialog, one row per UserTrainInfo. Each
 * row shows "project-subject" with a completed or in-progress prefix. Rows reuse their child views
 * through a holder stored as the view tag, and each title view carries its UserTrainInfo as a tag.
 */
package com.selriza.android.edu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selriza.android.R;
import com.selriza.android.edu.entity.UserTrainInfo;

import java.util.List;

public class SelectProjectAdapter extends BaseAdapter {
    List<UserTrainInfo> userTrainList;
    private Context context;

    public SelectProjectAdapter(Context context, List<UserTrainInfo> userTrainList) {
        this.context = context;
        this.userTrainList = userTrainList;
    }

    @Override
    public int getCount() {
        return null == userTrainList ? 0 : userTrainList.size();
    }

    @Override
    public Object getItem(int position) {
        return userTrainList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh view gets a new holder stored as its tag, and a recycled view returns that same
        // holder. The findViewById lookups therefore run once per inflated view.
        ViewHider holder = null;
        if (convertView == null) {
            convertView = LinearLayout.inflate(context,
                    R.layout.item_dialog_select_project, null);
            holder = new ViewHider();
            holder.ivProject = (ImageView) convertView.findViewById(R.id.ivProject);
            holder.tvProjectTitle = (TextView) convertView.findViewById(R.id.tvProjectTitle);
            convertView.setTag(holder);
        } else {
            holder = (ViewHider) convertView.getTag();
        }

        UserTrainInfo info = userTrainList.get(position);
        // Visibility is set in both branches, so a recycled row never keeps the icon state of the
        // item it showed before.
        if (info.isShow()) holder.ivProject.setVisibility(View.VISIBLE);
        else holder.ivProject.setVisibility(View.GONE);

        holder.tvProjectTitle.setTag(info);
        String strName = info.getProjectName() + "-" + info.getSubjectName();
        String strTitle = "";
        // Only train state "6" counts as finished. Every other value, including unknown ones, gets
        // the in-progress prefix.
        if (info.getTrainState().equals("6")) {
            strTitle = "(已完成)" + strName;
        } else {
            strTitle = "(进行中)" + strName;
        }

        holder.tvProjectTitle.setText(strTitle);

        return convertView;
    }

    private class ViewHider {
        private ImageView ivProject;
        private TextView tvProjectTitle;
    }
}
