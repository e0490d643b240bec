package com.pelsalio.chealth.bean;

import com.framework.bean.Base;

import java.util.List;

/**
 * A page of the health-news feed shown on the Home tab.
 */
public class HomePageBean extends Base {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    /** One news item: its id (the article page), title, summary and picture. */
    public static class ListBean extends Base {
        private String id;
        private String title;
        private String summary;
        private String h5Img;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getSummary() {
            return summary;
        }

        public String getH5Img() {
            return h5Img;
        }
    }
}
