package com.pelsalio.chealth.bean;

import com.framework.bean.Ids;
import com.framework.bean.Title;

/**
 * A list item shown with a picture, a title and a subtitle (IvTitleAdapter); url is the page it
 * opens.
 */
public abstract class IvTitle extends Ids implements Title {

    public abstract String getTitle();

    public abstract String getSubtitle();

    public abstract String getUrl();

    public abstract String getPic();

    /**
     * IvTitle has no state of its own: two items of the same class are equal here, and subclasses
     * compare their fields after this.
     */
    @Override
    public boolean equals(Object obj) {
        return this == obj || (obj != null && getClass() == obj.getClass());
    }

    @Override
    public int hashCode() {
        return getClass().hashCode();
    }
}
