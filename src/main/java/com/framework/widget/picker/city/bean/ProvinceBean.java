package com.framework.widget.picker.city.bean;

import java.util.List;

/**
 * One province of assets/province.json, as Gson reads it: {"name": ..., "city": [{"name": ...,
 * "area": [...]}]}.
 */
public class ProvinceBean {
    private String name;
    private List<CityBean> city;

    public String getName() {
        return name;
    }

    public List<CityBean> getCity() {
        return city;
    }

    public static class CityBean {
        private String name;
        private List<String> area;

        public String getName() {
            return name;
        }

        public List<String> getArea() {
            return area;
        }
    }
}
