package com.pelsalio.chealth.bean;

import com.bannerlayout.Interface.BannerImageSource;
import com.framework.bean.Base;

/**
 * A banner ad (mall/top, mall/top-index): its picture and the page a tap opens.
 */
public class Ad extends Base implements BannerImageSource {

    public String pic;
    public String url;

    @Override
    public Object getBannerImage() {
        return pic;
    }
}
