/*
 * Wraps DealDetails for the deal-details rows and forwards description, title, URL and the
 * validity string to the wrapped object on each call.
 */
package com.melsavia.models.tableviewitems;

import com.melsavia.models.DealDetails;

public class DealDetailsTableViewItem implements TableViewItem {
    private DealDetails dealDetails;

    public DealDetailsTableViewItem(DealDetails _dealDetails) {
        dealDetails = _dealDetails;
    }

    /**
     * The interface's text and image are not used here and return null and 0; rows read the title
     * and description through the dedicated getters.
     */
    @Override
    public String getText() {
        return null;
    }

    @Override
    public int getImgResId() {
        return 0;
    }

    public String getDescription() {
        return dealDetails.getDescription();
    }

    /**
     * Returns the raw validto string, which formatDate expects in year-month-day order.
     */
    public String getValidUntil() {
        return dealDetails.getValidto();
    }

    public String getTitle() {
        return dealDetails.getTitle();
    }

    /**
     * This URL becomes the purchase button's tag, and the click listener parses it and opens it.
     */
    public String getURL() {
        return dealDetails.getUrl();
    }
}
