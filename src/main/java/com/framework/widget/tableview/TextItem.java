package com.framework.widget.tableview;

/**
 * Holds the data for one text row of UITableView: an optional icon resource, a title, an optional
 * subtitle, an optional title color and a click flag. Each constructor sets a subset of these. Any
 * field left out keeps its default: icon -1, subtitle null, color -1 and clickable true.
 * UITableView reads the getters when it binds the row.
 */
public class TextItem implements TableItem {

    /**
     * -1 means no icon. UITableView hides the image view for any negative value and uses anything
     * from 0 up as the image view's background.
     */
    private int icon = -1;
    private String title;
    /**
     * Null hides the subtitle view when the row is bound.
     */
    private String subtitle;
    /**
     * -1 keeps the layout's title color. UITableView applies any other value.
     */
    private int titleColor = -1;
    /**
     * When false, UITableView attaches no click handler to the row and hides its chevron.
     */
    private boolean clickable = true;

    public TextItem(int icon, String title) {
        this.icon = icon;
        this.title = title;
    }

    public TextItem(int icon, String title, String subtitle) {
        this.icon = icon;
        this.title = title;
        this.subtitle = subtitle;
    }

    public TextItem(int icon, String title, String subtitle, int titleColor) {
        this.icon = icon;
        this.title = title;
        this.subtitle = subtitle;
        this.titleColor = titleColor;
    }

    public TextItem(String title) {
        this.title = title;
    }

    public TextItem(String title, String subtitle) {
        this.title = title;
        this.subtitle = subtitle;
    }

    public TextItem(String title, String subtitle, int titleColor) {
        this.title = title;
        this.subtitle = subtitle;
        this.titleColor = titleColor;
    }

    /**
     * The only constructor that takes the click flag. The others leave it true.
     */
    public TextItem(String title, String subtitle, boolean clickable) {
        this.title = title;
        this.subtitle = subtitle;
        this.clickable = clickable;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public int getTitleColor() {
        return titleColor;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

    @Override
    public boolean isClickable() {
        return clickable;
    }

    @Override
    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }
}
