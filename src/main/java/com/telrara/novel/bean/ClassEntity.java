/*
 * Gson model of one category entry. objectFromData parses a JSON object string, and
 * @SerializedName maps its snake_case keys onto the fields. Keys absent from the JSON leave the
 * fields at null or 0; here skip_id is read as a string.
 */
package com.telrara.novel.bean;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class ClassEntity {

    @SerializedName("skip_id")
    private String skipId;
    @SerializedName("skip_type")
    private int skipType;
    @SerializedName("type_icon")
    private String typeIcon;
    @SerializedName("type_name")
    private String typeName;

    /**
     * Builds a new Gson per call; malformed JSON makes Gson throw JsonSyntaxException.
     */
    public static ClassEntity objectFromData(String str) {

        return new Gson().fromJson(str, ClassEntity.class);
    }

    public String getSkipId() {
        return skipId;
    }

    public void setSkipId(String skipId) {
        this.skipId = skipId;
    }

    public int getSkipType() {
        return skipType;
    }

    public void setSkipType(int skipType) {
        this.skipType = skipType;
    }

    public String getTypeIcon() {
        return typeIcon;
    }

    public void setTypeIcon(String typeIcon) {
        this.typeIcon = typeIcon;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

}
