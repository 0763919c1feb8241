/*
 * Shows Lesson rows, each with a title, a finished label and an icon. Their styling depends on
 * whether the lesson is finished and on the from mode passed at construction. Both state branches
 * set the title color, label visibility, label text and icon, so a recycled row never keeps
 * styling from its previous lesson. A row whose position equals index gets a further color and
 * icon override, applied after the state styling.
 */
package com.selriza.android.edu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.selriza.android.R;
import com.selriza.android.edu.entity.Lesson;

import java.util.ArrayList;

public class ChapterSelectionAdapter extends BaseAdapter {
    private Context context;
    /**
     * -1 matches no position, so while it holds this value no row takes the highlight branch in
     * getView.
     */
    private int index = -1;

    private ArrayList<Lesson> lessonList;
    /**
     * Only the value "course" changes behavior: it picks the play drawables instead of the
     * right_internal ones.
     */
    private String from = "";

    public ChapterSelectionAdapter(Context context, String from, ArrayList<Lesson> lessonList) {
        this.context = context;
        this.from = from;
        this.lessonList = lessonList;
    }

    @Override
    public int getCount() {
        return lessonList == null ? 0 : lessonList.size();
    }

    @Override
    public Object getItem(int position) {
        return lessonList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Hider hider = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_chapter_selection, null);
            hider = new Hider();
            hider.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
            hider.tvFinishedState = (TextView) convertView.findViewById(R.id.tvFinishedState);
            hider.ivIcon = (ImageView) convertView.findViewById(R.id.ivIcon);
            convertView.setTag(hider);
        } else {
            hider = (Hider) convertView.getTag();
        }
        final Lesson lesson = lessonList.get(position);
        hider.tvTitle.setText(lesson.getTitle());
        // A trainState of 2 counts as finished. For example, a lesson with state 2 in "course"
        // mode gets a c_10ad6a title, a visible 已完成 label and ic_green_play. Any other state gets
        // the black branch.
        if (lesson.getTrainState() == 2) {
            hider.tvTitle.setTextColor(ContextCompat.getColor(context, R.color.c_10ad6a));
            hider.tvFinishedState.setVisibility(View.VISIBLE);
            hider.tvFinishedState.setText("已完成");
            if ("course".equals(from)) {
                hider.ivIcon.setImageResource(R.drawable.ic_green_play);
            } else {
                hider.ivIcon.setImageResource(R.drawable.green_right_internal_icon);
            }
        } else {
            hider.tvTitle.setTextColor(context.getResources().getColor(R.color.black));
            // INVISIBLE rather than GONE keeps the label's layout space reserved.
            hider.tvFinishedState.setVisibility(View.INVISIBLE);
            hider.tvFinishedState.setText("未");
            if ("course".equals(from)) {
                hider.ivIcon.setImageResource(R.drawable.ic_course_play);
            } else {
                hider.ivIcon.setImageResource(R.drawable.right_internal_icon);
            }
        }
        // This runs last, so for the matching row it overrides the title color set above. In
        // "course" mode it also overrides the icon.
        if (index == position) {
            hider.tvTitle.setTextColor(context.getResources().getColor(R.color.c_00abd8));
            if ("course".equals(from)) {
                hider.ivIcon.setImageResource(R.drawable.ic_course_play);
            }
        }
        return convertView;
    }

    class Hider {
        private TextView tvTitle;
        private TextView tvFinishedState;
        private ImageView ivIcon;
    }
}
