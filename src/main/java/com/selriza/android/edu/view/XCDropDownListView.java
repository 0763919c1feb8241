/*
 * Drop-down picker built from an inflated row holding an editable text field and an arrow label.
 * setItemsData copies the options into dataList and fills the field. A tap on the row or the field
 * opens a PopupWindow whose ListView is built on the first open and reused after that. Picking an
 * item writes it back to the field and closes the list. showPopWindow sets the arrow label when
 * opening, and the dismiss listener resets it on every close. DropDownAdapter reads dataList
 * directly, so changing the list only needs a notifyDataSetChanged.
 */
package com.selriza.android.edu.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selriza.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 下拉选择框：一个显示选中项的文本框，点击后在下方弹出可选项列表，选中后回填文本框。
 */
public class XCDropDownListView extends LinearLayout {

    private EditText editText;
    private TextView tvArrow;
    private PopupWindow popupWindow = null;
    private ListView listView;
    private DropDownAdapter adapter;
    /**
     * Own copy of the options, only cleared and refilled and never replaced, so the adapter
     * created later keeps seeing the current contents.
     */
    private ArrayList<String> dataList = new ArrayList<String>();

    public XCDropDownListView(Context context) {
        this(context, null);
    }

    public XCDropDownListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public XCDropDownListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // attachToRoot true puts the layout inside this LinearLayout and returns this view, so the
        // lookups below search its children.
        View view = LayoutInflater.from(context).inflate(R.layout.xc_dropdown_list, this, true);
        editText = (EditText) view.findViewById(R.id.xc_dropdown_text);
        tvArrow = (TextView) view.findViewById(R.id.xc_dropdown_arrow);
        View compound = view.findViewById(R.id.xc_dropdown_compound);
        View.OnClickListener toggle = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A second tap while the list is showing closes it instead of opening it again.
                if (popupWindow != null && popupWindow.isShowing()) {
                    closePopWindow();
                } else {
                    showPopWindow();
                }
            }
        };
        // The text field takes the tap itself, so it toggles the list as well as the row.
        compound.setOnClickListener(toggle);
        editText.setOnClickListener(toggle);
    }

    /**
     * 设置下拉数据
     *
     * @param list     可选项
     * @param selected 当前选中项；null 时显示第一项
     */
    public void setItemsData(List<String> list, String selected) {
        // The caller's list is copied, so later changes to it show only after another call; null
        // leaves no options.
        dataList.clear();
        if (list != null) {
            dataList.addAll(list);
        }
        // selected need not be one of the options; it is shown as given.
        if (selected != null) {
            editText.setText(selected);
        } else if (dataList.size() > 0) {
            editText.setText(dataList.get(0));
        } else {
            editText.setText("");
        }
        // adapter is null until the list is first opened; after that it is refreshed in place.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 当前文本框中的内容
     */
    public String getEditText() {
        return editText.getText().toString();
    }

    private void showPopWindow() {
        // With no options the list never opens and the arrow label is left as it was.
        if (dataList.size() == 0) {
            return;
        }
        if (popupWindow == null) {
            listView = new ListView(getContext());
            listView.setBackgroundColor(0xFFFFFFFF);
            listView.setDividerHeight(1);
            listView.setDivider(new ColorDrawable(0xFFE5E5E5));
            adapter = new DropDownAdapter();
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The clicked row's position is the option's index in dataList, since the
                    // adapter maps rows to options one to one.
                    editText.setText(dataList.get(position));
                    closePopWindow();
                }
            });
            popupWindow = new PopupWindow(listView, getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
            // Focusable so that a tap outside or the back key closes the list.
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            // Runs on every dismissal, whether from a pick, a second tap, a tap outside or the
            // back key, so the arrow always returns to the closed state.
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    tvArrow.setText("▼");
                }
            });
        }
        // The width follows this view, which may have been laid out again since the last time.
        popupWindow.setWidth(getWidth());
        // Refreshes the rows in case setItemsData changed the options while the list was closed.
        adapter.notifyDataSetChanged();
        tvArrow.setText("▲");
        popupWindow.showAsDropDown(this);
    }

    private void closePopWindow() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    class DropDownAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public Object getItem(int position) {
            return dataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled: an inflated row is reused and only its text is set again.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.xc_dropdown_item, parent, false);
            }
            TextView tvItem = (TextView) convertView.findViewById(R.id.xc_dropdown_item_text);
            tvItem.setText(dataList.get(position));
            return convertView;
        }
    }
}
