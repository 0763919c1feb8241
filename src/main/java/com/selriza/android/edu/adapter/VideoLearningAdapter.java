/*
 * Lists video lessons as chapter rows on a dark background. Finished lessons are green, others are
 * white, and the selected index is blue, which wins over both. The adapter also tracks maxIndex,
 * the highest playable index: binding a finished row can raise it, setFinishedLesson marks the
 * selected lesson done and advances it, and callers can read or overwrite it. setVoideIndex picks
 * the selected lesson and setLessonList swaps the data and refreshes. Neither setVoideIndex nor
 * setFinishedLesson refreshes the view on its own.
 */
package com.selriza.android.edu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selriza.android.R;
import com.selriza.android.edu.entity.Lesson;

import java.util.ArrayList;

public class VideoLearningAdapter extends BaseAdapter {
    private Context context;
    /**
     * Position of the selected lesson; it is not range-checked when set.
     */
    private int index = 0;
    private ArrayList<Lesson> lessonList;
    /**
     * Starts at -1, below any valid index.
     */
    private int maxIndex = -1;//记录可播放的最大index

    public VideoLearningAdapter(Context context, ArrayList<Lesson> lessonList) {
        super();
        this.context = context;
        this.lessonList = lessonList;
    }

    @Override
    public int getCount() {
        return null == lessonList ? 0 : lessonList.size();
    }

    @Override
    public Object getItem(int position) {
        // Assumes lessonList is non-null, unlike getCount.
        return lessonList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Hider holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_chapter_selection, null);
            holder = new Hider();
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
            holder.ivIcon = (ImageView) convertView.findViewById(R.id.ivIcon);
            holder.lyChapterSelection = (LinearLayout) convertView.findViewById(R.id.lyChapterSelection);
            holder.vLine = convertView.findViewById(R.id.line);
            convertView.setTag(holder);
        } else {
            holder = (Hider) convertView.getTag();
        }
        holder.tvTitle.setText(lessonList.get(position).getTitle());
        holder.ivIcon.setImageResource(R.drawable.ic_course_play);
        // Background and divider colours are set on every bind, so a recycled row shows the same
        // chapter styling as a fresh one.
        holder.lyChapterSelection.setBackgroundColor(context.getResources().getColor(R.color.c_202c2f));
        holder.vLine.setBackgroundColor(context.getResources().getColor(R.color.c_384e54));
        // Binding a finished row lifts maxIndex to position + 1, never lowering it and never past
        // the last index. With 5 lessons, finished row 2 gives 3; once maxIndex is 4, binding
        // leaves it alone.
        if (lessonList.get(position).getTrainState() == 2) {//已完成
            holder.tvTitle.setTextColor(context.getResources().getColor(R.color.c_10ad6a));
            if (maxIndex < getCount() - 1)
                maxIndex = Math.max(maxIndex, Math.min(position + 1, getCount() - 1));
        } else {
            holder.tvTitle.setTextColor(context.getResources().getColor(R.color.white));
        }

        // This runs after the state colour, so the selected lesson shows blue even when it is
        // finished.
        if (index == position) {
            holder.tvTitle.setTextColor(context.getResources().getColor(R.color.c_00abd8));
        }
        return convertView;
    }

    public void setVoideIndex(int index) {
        this.index = index;
    }

    public void setFinishedLesson() {
        // An index at or past the list size is ignored, and no lesson is marked.
        if (index < lessonList.size()) {
            lessonList.get(index).setTrainState(2);
            // Moves maxIndex to the next lesson only if it has not already passed index. With 5
            // lessons, index 3 gives 4, while index 4 (the last) leaves it unchanged.
            if (maxIndex <= index && index < getCount() - 1) {
                maxIndex = index + 1;
            }
        }
    }


    public int getMaxFinishIndex() {
        return maxIndex;
    }

    public void setMaxFinishIndex(int index) {
        // Replaces maxIndex as given, with no range check. From there, later binds and
        // setFinishedLesson only ever raise it.
        this.maxIndex = index;
    }

    /**
     * 刷新数据
     */
    public void setLessonList(ArrayList<Lesson> lessonList) {
        // A null argument is ignored, which keeps the old list and skips the refresh.
        if (lessonList != null) {
            this.lessonList = lessonList;
            notifyDataSetChanged();
        }

    }

    class Hider {
        private TextView tvTitle;
        private ImageView ivIcon;
        private LinearLayout lyChapterSelection;
        private View vLine;

    }
}
