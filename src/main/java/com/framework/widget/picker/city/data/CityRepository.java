/*
 * Holds the province, city and area names parsed from province.json in the assets, as one lazily
 * created instance for the whole process. load builds the province array and two maps: province
 * name to its city names, and city name to its area names. The getters read these, and select
 * turns a chosen triple of names into wheel indices that the index getters return afterwards. load
 * must run first, since provinces starts out null.
 */
package com.framework.widget.picker.city.data;

import android.content.Context;
import android.text.TextUtils;

import com.framework.widget.picker.city.bean.ProvinceBean;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/***
 * 省市区的数据仓库
 */

public class CityRepository {
    private static final String PROVINCE_FILE = "province.json";
    private String[] provinces;
    /**
     * Keys are names alone. A city name repeated under two provinces keeps the area array that
     * load put last.
     */
    private Map<String, String[]> cities = new HashMap<>();
    private Map<String, String[]> areas = new HashMap<>();

    public String[] getProvinces() {
        return provinces;
    }

    public String[] getCities(String province) {
        // HashMap.get returns null for a name that load never stored.
        return cities.get(province);
    }

    public String[] getAreas(String city) {
        return areas.get(city);
    }

    /**
     * These indices are shared by every user of the singleton; each select sets them anew.
     */
    private int provinceIndex = 0;
    private int cityIndex = 0;
    private int areaIndex = 0;

    private CityRepository() {
    }

    public int getProvinceIndex() {
        return provinceIndex;
    }

    public int getCityIndex() {
        return cityIndex;
    }

    public int getAreaIndex() {
        return areaIndex;
    }

    /**
     * The JVM initialises Holder on the first getInstance call, which creates the single instance
     * lazily under class-init locking.
     */
    private static final class Holder {
        private static final CityRepository INSTANCE = new CityRepository();
    }

    public static CityRepository getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * 选中的时候，记录省、市、区县各自的索引
     */
    public void select(String province, String city, String area) {
        // Requires load to have filled provinces. A name that is not matched exactly leaves its
        // index at the first entry.
        provinceIndex = cityIndex = areaIndex = 0;
        String[] provinces = getProvinces();
        for (int i = 0, count = provinces.length; i < count; i++) {
            String p = provinces[i];
            // TextUtils.equals compares exactly and is case-sensitive, so untrimmed or differently
            // written names do not match.
            if (TextUtils.equals(province, p)) {
                provinceIndex = i;
                String[] cities = getInstance().getCities(province);
                for (int j = 0, count1 = cities.length; j < count1; j++) {
                    String c = cities[j];
                    if (TextUtils.equals(city, c)) {
                        cityIndex = j;
                        String[] areas = getInstance().getAreas(city);
                        // There is no break, so with duplicates the last match wins: areas [A, B,
                        // A] with area A gives index 2.
                        for (int k = 0, count2 = areas.length; k < count2; k++) {
                            String a = areas[k];
                            if (TextUtils.equals(area, a)) {
                                areaIndex = k;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * If parsing yields nothing, provinces and both maps keep whatever an earlier load left. On a
     * reload, keys are overwritten but never removed.
     */
    public void load(Context context) {
        List<ProvinceBean> provinceBeanList = parseProvinces(context);
        if (provinceBeanList != null && !provinceBeanList.isEmpty()) {
            provinces = new String[provinceBeanList.size()];
            for (int i = 0, count = provinceBeanList.size(); i < count; i++) {
                provinces[i] = provinceBeanList.get(i).getName();
                List<ProvinceBean.CityBean> cityBeanList = provinceBeanList.get(i).getCity();
                String[] cities = new String[cityBeanList.size()];
                for (int j = 0, count1 = cityBeanList.size(); j < count1; j++) {
                    cities[j] = cityBeanList.get(j).getName();
                    List<String> areaBeanList = cityBeanList.get(j).getArea();
                    String[] areas = new String[areaBeanList.size()];
                    for (int k = 0, count2 = areaBeanList.size(); k < count2; k++) {
                        areas[k] = areaBeanList.get(k);
                    }
                    this.areas.put(cities[j], areas);
                }
                this.cities.put(provinceBeanList.get(i).getName(), cities);
            }
        }
    }

    private ArrayList<ProvinceBean> parseProvinces(Context context) {
        ArrayList<ProvinceBean> provinceBeanArrayList = new ArrayList<>();
        try {
            String jasonString = AssetReader.readAsset(context, PROVINCE_FILE);
            // The asset must be a top-level JSON array. An empty string from AssetReader throws
            // here and ends up as an empty list.
            JSONArray jsonArray = new JSONArray(jasonString);
            Gson gson = new Gson();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                ProvinceBean provinceBean = gson.fromJson(jsonObject.toString(), ProvinceBean.class);
                provinceBeanArrayList.add(provinceBean);
            }
        } catch (Exception e) {
            // Any failure is printed, and the list keeps the provinces parsed before it.
            e.printStackTrace();
        }
        return provinceBeanArrayList;
    }
}
