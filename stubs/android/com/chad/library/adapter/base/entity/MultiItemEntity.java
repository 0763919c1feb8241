// A small working replacement for the chad BaseQuickAdapter library: a list item that tells its
// row type.
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {

    int getItemType();
}
