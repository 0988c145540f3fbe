/*
 * Holds a display text and a file name, both set at construction and readable only through
 * getters, with no setters.
 */
package com.melsavia.models.tableviewitems;

public class AboutTableViewItem {
    private String text;
    private String fileName;

    public AboutTableViewItem(String _text, String _filename) {
        text = _text;
        fileName = _filename;
    }

    public String getText() {
        return text;
    }

    public String getFileName() {
        return fileName;
    }
}
