// Stand-in for the XAdapter library (not served by any registry here): only the members this app calls.
package com.xadapter.adapter.multi;

/**
 * A MultiAdapter row: view type, optional id (position), a text and a second text. Rows made
 * without an id have position -1.
 */
public class SimpleMultiItem implements MultiCallBack {

    public int itemType;
    public int position = NO_POSITION;
    public String message;
    public String messageSuffix;

    public SimpleMultiItem(int itemType) {
        this.itemType = itemType;
    }

    public SimpleMultiItem(int itemType, String message, String messageSuffix) {
        this.itemType = itemType;
        this.message = message;
        this.messageSuffix = messageSuffix;
    }

    public SimpleMultiItem(int itemType, int position, String message) {
        this.itemType = itemType;
        this.position = position;
        this.message = message;
    }

    public SimpleMultiItem(int itemType, int position, String message, String messageSuffix) {
        this(itemType, position, message);
        this.messageSuffix = messageSuffix;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    @Override
    public int getPosition() {
        return position;
    }
}
