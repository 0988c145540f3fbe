/*
 * Adapts a Category to TableViewItem and reads the name and image resource id from the wrapped
 * category on each call.
 */
package com.melsavia.models.tableviewitems;

import com.melsavia.models.Category;

public class CategoryTableViewItem implements TableViewItem {
    private Category category;

    public CategoryTableViewItem(Category category) {
        this.category = category;
    }

    public String getText() {
        return category.getName();
    }

    public int getImgResId() {
        return category.getImageResId();
    }
}
