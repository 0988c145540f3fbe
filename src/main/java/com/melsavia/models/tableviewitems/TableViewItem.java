/*
 * Common contract for list row items: a label text and an image resource id.
 */
package com.melsavia.models.tableviewitems;

public interface TableViewItem {
    public String getText();

    public int getImgResId();
}
