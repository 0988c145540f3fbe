/*
 * Pairs a display text and an image resource id with an Intent, all set at construction, so each
 * row carries its own action next to its label and icon.
 */
package com.melsavia.models.tableviewitems;

import android.content.Intent;

public class IntentActionTableViewItem implements TableViewItem {
    private String text;
    private int imgResId;
    private Intent intent;

    public IntentActionTableViewItem(String _text, int _imgResId, Intent _intent) {
        text = _text;
        imgResId = _imgResId;
        intent = _intent;
    }

    public String getText() {
        return text;
    }

    public int getImgResId() {
        return imgResId;
    }

    /**
     * Returns the stored Intent reference itself, so changes a caller makes to it show up in later
     * reads.
     */
    public Intent getIntent() {
        return intent;
    }
}
