package com.pelsalio.chealth.bean;

import com.framework.bean.Ids;

/** A photo picked for a medicine being added: the path of its (cropped) file. */
public class Image extends Ids {

    private final String path;

    public Image(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
