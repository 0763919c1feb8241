/*
 * Lists notices, one row per Informations, with its title and a shortened update time. A tapped
 * row's Informations is handed to the informationSlect callback given at construction. Rows are
 * recycled through a viewHider stored as the view tag, and the last row additionally shows a
 * closing divider.
 */
package com.selriza.android.edu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selriza.android.R;
import com.selriza.android.edu.entity.Informations;
import com.selriza.android.library.OtherUtils;

import java.util.List;

/**
 * 通知公告
 */
public class InformationsAdapter extends BaseAdapter {
    Context context;
    List<Informations> list = null;
    informationSlect event;

    public InformationsAdapter(Context context, List<Informations> list, informationSlect event) {
        this.context = context;
        this.list = list;
        this.event = event;
    }

    @Override
    public int getCount() {
        // The list must be non-null, since its size is read with no guard.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        viewHider hider = null;
        final Informations informations = list.get(position);
        if (convertView == null) {
            convertView = LinearLayout.inflate(context, R.layout.item_informations, null);
            hider = new viewHider();
            hider.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
            hider.tvDate = (TextView) convertView.findViewById(R.id.tvDate);
            hider.viewLast = convertView.findViewById(R.id.viewLast);
            convertView.setTag(hider);
        } else {
            hider = (viewHider) convertView.getTag();
        }
        hider.tvTitle.setText(informations.getTitle());
        String dates = informations.getUpdateTime();
        // Only values of at least 10 characters are shortened, by passing start 0 and end 10 to
        // OtherUtils.getSubString. A 19-character timestamp, for example, is cut to its first ten
        // characters. Null or shorter values skip setText entirely.
        if (dates != null && dates.length() > 9) {
            hider.tvDate.setText(OtherUtils.getSubString(dates, 0, 10));
        }
        // The listener reads the list at tap time using the position captured for this bind, so a
        // recycled row reports its current notice.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null event makes taps do nothing.
                if (event != null)
                    event.selectInformation(list.get(position));
            }
        });
        // Only the final position turns on the divider. For example, with 3 notices only position
        // 2 shows it.
        if (position == list.size() - 1) {
            hider.viewLast.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    class viewHider {
        private TextView tvTitle; //标题
        private TextView tvDate; //实际推送时间
        private View viewLast;//最后一个分割线

    }

    /**
     * Implemented by the host to receive the notice whose row was tapped.
     */
    public interface informationSlect {
        /**
         * @param infor 选中条目对应的通知
         */
        void selectInformation(Informations infor);
    }

}
