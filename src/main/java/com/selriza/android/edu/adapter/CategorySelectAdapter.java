/*
 * Shows Category rows, each with a subject badge and the category name, and passes the Category of
 * a tapped row to the CategorySelectInterface given at construction. getView inflates
 * item_category only when no recycled view is supplied, caches the two TextViews in a Hider stored
 * as the view's tag, then sets the text, badge and click listener for the current position.
 */
package com.selriza.android.edu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selriza.android.R;
import com.selriza.android.edu.entity.Category;

import java.util.List;

/**
 * 选择章节
 */
public class CategorySelectAdapter extends BaseAdapter {
    private Context context;
    private List<Category> list;
    private CategorySelectInterface event;

    public CategorySelectAdapter(Context context, List<Category> list, CategorySelectInterface event) {
        this.context = context;
        this.list = list;
        this.event = event;
    }

    /**
     * The list must be non-null, since its size is read with no guard.
     */
    public int getCount() {
        return list.size();
    }

    public Object getItem(int position) {
        return list.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        Hider hider = null;
        // A null convertView means a new row; otherwise the tag set on first inflate is reused, so
        // findViewById is skipped.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_category, null);
            hider = new Hider();
            hider.tvSubject = (TextView) convertView.findViewById(R.id.tvSubject);
            hider.tvCategoryName = (TextView) convertView.findViewById(R.id.tvCategoryName);
            convertView.setTag(hider);
        } else {
            hider = (Hider) convertView.getTag();
        }

        // sub_id 1 gives the blue 科1 badge and 3 the green 科4 badge; other values set no badge
        // here.
        if (list.get(position).getSub_id() == 1) {
            hider.tvSubject.setText("科1");
            hider.tvSubject.setBackgroundResource(R.drawable.blue);
        } else if (list.get(position).getSub_id() == 3) {
            hider.tvSubject.setText("科4");
            hider.tvSubject.setBackgroundResource(R.drawable.green);
        }
        hider.tvCategoryName.setText(list.get(position).getName());
        // A new listener is set on each bind, so a recycled row reports the Category at its
        // current position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null event makes taps do nothing.
                if (event != null)
                    event.selectCategory(list.get(position));
            }
        });
        return convertView;
    }

    class Hider {
        private TextView tvSubject;
        private TextView tvCategoryName;
    }

    /**
     * Implemented by the host to receive the tapped Category.
     */
    public interface CategorySelectInterface {
        void selectCategory(Category category);
    }

}
