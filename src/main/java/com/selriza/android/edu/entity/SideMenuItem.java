/*
 * Describes a side menu entry and doubles as a holder for the full menu. An instance built with
 * the no-argument constructor serves getList, which fills the list with six fixed entries the
 * first time it finds the list empty. Each entry carries a drawable id for its icon, a title, a
 * show flag and an optional right-side drawable id.
 */
package com.selriza.android.edu.entity;

import com.selriza.android.R;

import java.util.ArrayList;

public class SideMenuItem {

    private int id;
    private int iconId;
    private String title;
    private int isShow;
    private int rightId;

    //侧边菜单项列表
    private ArrayList<SideMenuItem> list = new ArrayList<SideMenuItem>();

    public SideMenuItem() {

    }


    public SideMenuItem(int id, int iconId, String title, int isShow, int rightId) {
        this.id = id;
        this.iconId = iconId;
        this.title = title;
        this.isShow = isShow;
        this.rightId = rightId;
    }

    /**
     * Appends the entries rather than replacing them, so calling it directly on a filled list adds
     * a second set of six. All six have isShow 1, and only the last uses a right-side drawable;
     * the rest use 0.
     */
    public void ininData() {

        SideMenuItem item1 = new SideMenuItem(0, R.drawable.left_side_theory, "理论学习", 1, 0);
        SideMenuItem item2 = new SideMenuItem(1, R.drawable.left_side_exercise, "习题练习", 1, 0);
        SideMenuItem item3 = new SideMenuItem(2, R.drawable.left_side_simulation, "模拟考试", 1, 0);
        SideMenuItem item4 = new SideMenuItem(3, R.drawable.left_side_error_practice, "错题练习", 1, 0);
        SideMenuItem item5 = new SideMenuItem(4, R.drawable.left_side_collection, "我的收藏", 1, 0);
        SideMenuItem item7 = new SideMenuItem(5, R.drawable.left_side_examination, "结业考试", 1, R.drawable.prompt_icon);

        list.add(item1);
        list.add(item2);
        list.add(item3);
        list.add(item4);
        list.add(item5);
        list.add(item7);
    }

    /**
     * Fills lazily whenever the list is empty, including an empty list passed to setList; a null
     * list passed to setList makes this call throw NullPointerException.
     */
    public ArrayList<SideMenuItem> getList() {
        if (list.size() <= 0) {
            ininData();
        }
        return list;
    }

    public void setList(ArrayList<SideMenuItem> list) {
        this.list = list;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getIconId() {
        return iconId;
    }

    public void setIconId(int iconId) {
        this.iconId = iconId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getIsShow() {
        return isShow;
    }

    public void setIsShow(int isShow) {
        this.isShow = isShow;
    }

    public int getRightId() {
        return rightId;
    }

    public void setRightId(int rightId) {
        this.rightId = rightId;
    }

    @Override
    public String toString() {
        return "SideInfo [iconId="+iconId+", title=" + title + ", isShow=" + isShow + ", rightId=" + rightId +"]";
    }
}
