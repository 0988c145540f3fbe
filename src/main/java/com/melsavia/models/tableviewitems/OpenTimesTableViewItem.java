/*
 * Exposes an OpenTimes record to the opening-times rows and forwards the day, the open and close
 * minutes, and the all-day and closed flags on each call. The interface's text and image return
 * null and 0.
 */
package com.melsavia.models.tableviewitems;

import com.melsavia.models.listing.OpenTimes;

public class OpenTimesTableViewItem implements TableViewItem {
    private OpenTimes opentimes;

    public OpenTimesTableViewItem(OpenTimes _opentimes) {
        opentimes = _opentimes;
    }

    @Override
    public String getText() {
        return null;
    }

    @Override
    public int getImgResId() {
        return 0;
    }
    
    public int getDay() {
        return opentimes.getOpentimesDay();
    }

    /**
     * Minutes from midnight, which is the form formatTime in OpeningTimesAdapter converts to
     * HH:MM.
     */
    public int getOpen() {
        return opentimes.getOpentimesOpen();
    }

    public int getClose() {
        return opentimes.getOpentimesClose();
    }

    public boolean getAllDay() {
        return opentimes.isOpentimesAllday();
    }
    
    public boolean getClosed() {
        return opentimes.isClosed();
    }
}
