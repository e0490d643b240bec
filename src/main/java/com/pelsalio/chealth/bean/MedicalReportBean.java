package com.pelsalio.chealth.bean;

import com.framework.bean.Base;

import java.util.List;

/**
 * A page of the user's medical reports (three/report/{sid}/{page}): the page number, the page
 * size and the reports, each with its id (the report page's address ends with it) and its date.
 */
public class MedicalReportBean extends Base {

    private int current_page;
    private int per_page;
    private List<DataBean> data;

    public int getPer_page() {
        return per_page;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean extends Base {

        private String rid;
        private String measure_time;

        public String getRid() {
            return rid;
        }

        public String getMeasure_time() {
            return measure_time;
        }
    }
}
