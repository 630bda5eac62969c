package com.telrara.novel.bean;

import com.google.gson.annotations.SerializedName;

/**
 * One entry of the home's module row (rankings, categories...): its type, page, icon and name.
 */
public class ModuleEntity {

    @SerializedName("type_id")
    private String typeId;
    @SerializedName("type_url")
    private String typeUrl;
    @SerializedName("type_icon")
    private String typeIcon;
    @SerializedName("type_name")
    private String typeName;

    public String getTypeId() {
        return typeId;
    }

    public String getTypeUrl() {
        return typeUrl;
    }

    public String getTypeIcon() {
        return typeIcon;
    }

    public String getTypeName() {
        return typeName;
    }
}
