/*
 * Read-only goods category as the server sends it: an id, a title and a picture address, with no
 * setters.
 */
package com.pelsalio.chealth.bean;

import com.framework.bean.Base;

/**
 * A goods category (mall/category/).
 */
public class Category extends Base {

    private int id;
    private String title;
    private String pic;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getPic() {
        return pic;
    }
}
