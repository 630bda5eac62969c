package com.telrara.novel.bean;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

/**
 * The content server's answer: a status and the page's data.
 */
public class BaseResult {

    @SerializedName("code")
    private int code;
    @SerializedName("data")
    private DataEntity data;

    public static BaseResult objectFromData(String str) {
        return new Gson().fromJson(str, BaseResult.class);
    }

    public DataEntity getData() {
        return data;
    }
}
