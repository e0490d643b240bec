package com.pelsalio.chealth.bean;

/**
 * One tab of a tab page: icon and title resources, the TabFragmentType id that makes its
 * fragment, and optional data (a device address) handed to that fragment as "TAG_DATA".
 */
public class TabItem {
    private int iconRes;
    private int titleRes;
    private int type;
    private String data;

    public TabItem(int titleRes, int type) {
        this(0, titleRes, type, null);
    }

    public TabItem(int iconRes, int titleRes, int type) {
        this(iconRes, titleRes, type, null);
    }

    public TabItem(int iconRes, int titleRes, int type, String data) {
        this.iconRes = iconRes;
        this.titleRes = titleRes;
        this.type = type;
        this.data = data;
    }

    public int getTitleRes() {
        return titleRes;
    }

    public int getType() {
        return type;
    }

    public String getData() {
        return data;
    }
}
