/*
 * Builds a menu list from three parallel arrays holding an icon, a topic title and a message
 * string resource, and row i takes entry i of each. The one-argument constructor gives three rows.
 * The two-argument one swaps in two-row arrays that drop the first entry. The count follows the
 * icon array length, and every row also gets a fixed right-arrow icon.
 */
package com.selriza.android.edu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selriza.android.R;

/**
 * 理论学习适配器
 */
public class TheoryStudyAdapter extends BaseAdapter {
    int type = 0;
    private Context mContext;
    /**
     * The three arrays must keep the same length and order, because getView indexes all of them
     * with the same position.
     */
    private int[] intIcId = {R.drawable.about_us, R.drawable.ic_common_problem,
            R.drawable.ic_suggestion};
    private String[] strTitle = {"关于我们", "常见问题", "意见反馈"};
    private int[] intMsgId = {R.string.about_us_content,
            R.string.commonProblem, R.string.suggestion};

    public TheoryStudyAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Two-row variant: the titles, icons and texts drop the about-us entry.
     */
    public TheoryStudyAdapter(Context context, int type) {
        this.mContext = context;
        this.type = type;
        strTitle = new String[]{"常见问题", "意见反馈"};
        intIcId = new int[]{R.drawable.ic_common_problem,
                R.drawable.ic_suggestion};
        intMsgId = new int[]{R.string.commonProblem, R.string.suggestion};
    }

    @Override
    public int getCount() {
        return intIcId.length;
    }

    @Override
    public Object getItem(int position) {
        // The item returned is the row's icon drawable id, not its title or text.
        return intIcId[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;

        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_theory_listview, null);
            holder = new Holder();
            holder.ivItemLeft = (ImageView) convertView.findViewById(R.id.ivItemLeft);
            holder.tvTheorItemTtitle = (TextView) convertView.findViewById(R.id.tvTheorItemTtitle);
            holder.tvTheorItemTopic = (TextView) convertView.findViewById(R.id.tvTheorItemTopic);
            holder.ivItemRight = (ImageView) convertView.findViewById(R.id.ivItemRight);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        holder.ivItemLeft.setImageResource(intIcId[position]);
        holder.tvTheorItemTopic.setText(strTitle[position]);
        // setText with an int loads that string resource. The message text goes to the view named
        // as title, while strTitle goes to the topic view.
        holder.tvTheorItemTtitle.setText(intMsgId[position]);
        holder.ivItemRight.setImageResource(R.drawable.right_internal_icon);

        return convertView;
    }

    class Holder {
        private ImageView ivItemLeft;
        private TextView tvTheorItemTtitle;
        private TextView tvTheorItemTopic;
        private ImageView ivItemRight;

    }

}
