package com.pelsalio.chealth.bean;

import com.framework.bean.Base;

import java.util.List;

/**
 * The health guide for the user's abnormal results (three/abnormal/{sid}): one entry per finding
 * with its introduction, symptoms, health guidance, nursing, care and oral-care advice.
 */
public class HealthGuide extends Base {

    private List<ContentBean> content;

    public List<ContentBean> getContent() {
        return content;
    }

    public static class ContentBean extends Base {

        private String name;
        private String intro;
        private String symptom;
        private String guide;
        private String nursing;
        private String nurse;
        private String oral;

        public String getName() {
            return name;
        }

        public String getIntro() {
            return intro;
        }

        public String getSymptom() {
            return symptom;
        }

        public String getGuide() {
            return guide;
        }

        public String getNursing() {
            return nursing;
        }

        public String getNurse() {
            return nurse;
        }

        public String getOral() {
            return oral;
        }
    }
}
