/*
 * Builds one selectable row for a group. The row's label shows a status prefix derived from the
 * group's train state, and an optional marker image. Tapping the row passes the group to the
 * GroupInterface callback, if one was given.
 */
package com.selriza.android.edu.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selriza.android.R;
import com.selriza.android.edu.entity.Group;

public class GroupView {

    Context context;
    Group vo;
    boolean isShow;
    GroupInterface event;

    /**
     * The row fills the width, with a 10-pixel margin above and below, and is applied to every
     * view getView creates.
     */
    private LinearLayout.LayoutParams layoutParamsFw;

    public GroupView(Context context, Group vo, boolean isShow, GroupInterface e) {
        this.context = context;
        this.vo = vo;
        this.isShow = isShow;
        this.event = e;
        layoutParamsFw = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParamsFw.setMargins(0, 10, 0, 10);
    }

    public View getView() {
        if (context != null && vo != null) {
            View v = LayoutInflater.from(context).inflate(R.layout.select_project_item, null);
            v.setLayoutParams(layoutParamsFw);
            TextView tvName = (TextView) v.findViewById(R.id.tv_name);
            ImageView iv_select_project = (ImageView) v.findViewById(R.id.iv_select_project);

            String name = vo.getName();
            // A train state of "6" adds the "(已完成)" prefix and "10" adds no prefix. Any other
            // value adds "(进行中)", so "3" shows as "(进行中)" followed by the name.
            String train_state = vo.getTrainState();
            if (train_state.equals("6"))
                name = "(已完成)" + name;
            else if (!train_state.equals("10"))
                name = "(进行中)" + name;
            tvName.setText(name);
            // The marker uses INVISIBLE rather than GONE, so hidden and shown rows keep the same
            // layout width.
            if (isShow)
                iv_select_project.setVisibility(View.VISIBLE);
            else
                iv_select_project.setVisibility(View.INVISIBLE);

            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    if (event != null)
                        event.selectGroup(vo);

                }
            });

            return v;
        }
        return null;
    }

    public interface GroupInterface {
        void selectGroup(Group vo);
    }
}
