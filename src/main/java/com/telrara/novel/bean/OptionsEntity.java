/*
 * Gson model with the same four keys as ClassEntity, except that skip_id is parsed as an int, so a
 * non-numeric skip_id makes parsing fail. Missing keys leave the fields at null or 0.
 */
package com.telrara.novel.bean;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class OptionsEntity {

    @SerializedName("skip_id")
    private int skipId;
    @SerializedName("skip_type")
    private int skipType;
    @SerializedName("type_icon")
    private String typeIcon;
    @SerializedName("type_name")
    private String typeName;

    /**
     * Builds a new Gson per call; malformed JSON makes Gson throw JsonSyntaxException.
     */
    public static OptionsEntity objectFromData(String str) {

        return new Gson().fromJson(str, OptionsEntity.class);
    }

    public int getSkipId() {
        return skipId;
    }

    public void setSkipId(int skipId) {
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
