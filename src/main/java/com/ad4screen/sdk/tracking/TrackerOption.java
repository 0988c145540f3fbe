package com.ad4screen.sdk.tracking;

import com.ad4screen.sdk.common.annotations.KeepNames;

/**
 * A named option given to Tracker.onCreateActivity (opt_partnerid, opt_serviceurl, ...)
 */
@KeepNames
public final class TrackerOption
{
    public String name;
    public String value;
    
    public TrackerOption(final String name, final String value) {
        this.name = name;
        this.value = value;
    }
}
