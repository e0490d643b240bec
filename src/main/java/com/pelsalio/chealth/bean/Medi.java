/*
 * Describes one medicine from the server and lets it sit in picture-title lists by serving name as
 * the title and company as the subtitle. Equality first requires the exact same class through
 * IvTitle, then compares all five fields, and hashCode is built from the same five.
 */
package com.pelsalio.chealth.bean;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;

/**
 * A medicine as the server describes it (medicine-info, search, a reminder's medicine_info).
 */
public class Medi extends IvTitle {
    @SerializedName("name")
    private String name;
    @SerializedName("code")
    private String code;
    @SerializedName("url")
    private String url;
    @SerializedName("company")
    private String company;
    @SerializedName("pic")
    private String pic;

    public String getName() {
        return name;
    }

    /**
     * Same value as getName.
     */
    public String gettName() {
        return getName();
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    @Override
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    @Override
    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    @Override
    public String getTitle() {
        return name;
    }

    @Override
    public String getSubtitle() {
        return company;
    }

    /**
     * Two medicines are equal when all their fields are.
     */
    @Override
    public boolean equals(Object obj) {
        // IvTitle.equals has already confirmed obj is non-null and of this exact class, so the
        // cast below cannot throw.
        if (!super.equals(obj)) {
            return false;
        }
        Medi other = (Medi) obj;
        // TextUtils.equals treats two nulls as equal, which matches Arrays.hashCode giving two
        // null fields the same hash.
        return TextUtils.equals(name, other.name) && TextUtils.equals(code, other.code)
                && TextUtils.equals(url, other.url) && TextUtils.equals(company, other.company)
                && TextUtils.equals(pic, other.pic);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[]{name, code, url, company, pic});
    }
}
