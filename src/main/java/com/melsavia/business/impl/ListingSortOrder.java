package com.melsavia.business.impl;

/**
 * Enum to define how listing results should be sorted.
 */

public enum ListingSortOrder {
    /**
     * DEFAULT orders listings by save time, newest first.
     */
    DEFAULT,

    DISTANCE
}
