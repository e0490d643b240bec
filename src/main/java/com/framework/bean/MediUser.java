package com.framework.bean;

import com.google.gson.annotations.SerializedName;

/**
 * A person whose medicine-kit statistics the user may see (medicine/medicine/{sid}): code selects
 * the statistics page, the title names the person in the trend pages' chooser.
 */
public class MediUser extends Ids implements Title {
    @SerializedName("code")
    private String code;
    @SerializedName("name")
    private String name;

    public String getCode() {
        return code;
    }

    @Override
    public String getTitle() {
        return name;
    }
}
