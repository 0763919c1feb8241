/*
 * Fills a grid of home menu entries, each showing a HomeGrid's icon and name. The icon is passed
 * to ImageLoadUtil with the entry's icon URL. The type given at construction picks one of two
 * blocks inside home_grid_item: 0 shows the main-menu block and any other value shows the
 * other-menu block. The holder's icon and name fields point at the views of whichever block is in
 * use. type is read only when a row is first inflated, so a recycled row keeps the block chosen at
 * that time.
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

import com.ad.tibi.lib.util.ImageLoadUtil;
import com.selriza.android.R;
import com.selriza.android.edu.entity.HomeGrid;

import java.util.List;

public class HomeGridAdapter extends BaseAdapter {

    private List<HomeGrid> homeGrids;
    Context context;

    /**
     * 0 selects the main-menu block; any other value selects the other-menu block.
     */
    int type = 0;

    public HomeGridAdapter(Context context, int type, List<HomeGrid> homeGrids) {
        this.context = context;
        this.type = type;
        this.homeGrids = homeGrids;
    }

    @Override
    public int getCount() {
        return homeGrids == null ? 0 : homeGrids.size();
    }

    @Override
    public Object getItem(int position) {
        return homeGrids.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        HomeGrid homeGrid = homeGrids.get(position);


        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();

            // With a null root, the true attachToRoot flag has no effect and the inflated row
            // itself is returned.
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.home_grid_item, null, true);

            holder.llMainMenu = (LinearLayout) convertView.findViewById(R.id.ll_main_menu);
            holder.llOtherMenu = (LinearLayout) convertView.findViewById(R.id.ll_other_menu);
            // The unused block is set to GONE, so it takes no space in the cell.
            if (type == 0) {
                holder.llMainMenu.setVisibility(View.VISIBLE);
                holder.llOtherMenu.setVisibility(View.GONE);
                holder.icon = (ImageView) convertView.findViewById(R.id.icon);
                holder.tvMenuName = (TextView) convertView.findViewById(R.id.tv_title);
            } else {
                holder.llMainMenu.setVisibility(View.GONE);
                holder.llOtherMenu.setVisibility(View.VISIBLE);

                holder.icon = (ImageView) convertView.findViewById(R.id.iv_other_menu);
                holder.tvMenuName = (TextView) convertView.findViewById(R.id.tv_other_menu_name);

            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The holder's icon already points into the block that type selected, so binding needs no
        // further type check.
        ImageLoadUtil.loadImage(context, homeGrid.getIconUrl(), holder.icon);
        holder.tvMenuName.setText(homeGrid.getName());
        // The entry is stored on the name view's tag, so code holding that view can recover which
        // HomeGrid it shows.
        holder.tvMenuName.setTag(homeGrid);
        return convertView;
    }

    public class ViewHolder {
        private ImageView icon;
        private LinearLayout llMainMenu;
        private LinearLayout llOtherMenu;
        public TextView tvMenuName;

    }
}
