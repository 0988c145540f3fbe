/*
 * Names the history item kinds. Rows store name() and are read back with valueOf, so renaming a
 * constant breaks existing rows.
 */
package com.melsavia.database;

public enum ITEM_TYPE {
    CATEGORY,
    LOCALITY,
    SEARCH_TERM
}
